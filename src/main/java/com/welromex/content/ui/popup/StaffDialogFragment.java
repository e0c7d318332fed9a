/*
 * Shows a blurred dialog listing the application's staff and, when a row is tapped, passes that
 * staff member to the host activity and closes. The list is the application's own mStaffs, used
 * directly, so each adapter position maps straight to the entry at that index.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.welromex.content.adapter.StaffAdapter;
import com.welromex.content.object.Staff;
import com.welromex.content.ui.mobilepos.ScheduleAppointmentActivity;
import com.welromex.content.ui.reservation.ReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.List;

public class StaffDialogFragment extends BlurDialogFragment {

    /**
     * Fully qualified class name, available for use as a fragment tag.
     */
    public static final String TAG = StaffDialogFragment.class.getName();

    public static StaffDialogFragment newInstance() {
        StaffDialogFragment fragment = new StaffDialogFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_select_staff_layout, null);

        ListView staffListView = (ListView) v.findViewById(R.id.staff_listView);

        // The same list object is both shown and indexed on click, so it must not change while the
        // dialog is open.
        List<Staff> staffs = NailSpaApplication.getApplication().mStaffs;

        StaffAdapter staffAdapter = new StaffAdapter(getActivity(), staffs);
        staffListView.setAdapter(staffAdapter);

        // Routes the tap by host type: ReservationActivity gets the staff member with the flag
        // true, and ScheduleAppointmentActivity gets it through setStaff. Any other host gets
        // nothing, and the dialog closes in every case.
        staffListView.setOnItemClickListener((adapterView, view, position, l) -> {
            if (getActivity() instanceof ReservationActivity) {
                ((ReservationActivity) getActivity()).setCurrentStaff(staffs.get(position), true);
            } else if (getActivity() instanceof ScheduleAppointmentActivity) {
                ((ScheduleAppointmentActivity) getActivity()).setStaff(staffs.get(position));
            }
            dismissDialog();
        });

        Button closeButton = (Button) v.findViewById(R.id.close_dialog_btn);
        // Closes without choosing anyone, so no host method is called.
        closeButton.setOnClickListener(view -> {
            dismissDialog();
        });
        builder.setView(v);

        return builder.create();
    }

    private void dismissDialog() {
        this.dismiss();
    }

    /**
     * Blur settings: no debug output, no dimming, action bar blurred, scale-down factor 2, radius
     * 3.
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected float getDownScaleFactor() {
        return 2.0F;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

}
