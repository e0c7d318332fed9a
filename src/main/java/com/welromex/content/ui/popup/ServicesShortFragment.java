/*
 * Shows a blurred dialog listing every service whose parent ID is non-zero and lets the user set
 * selection counts through the list adapter. On OK, the services with a positive count go to a
 * ScheduleAppointmentActivity host. The caller sets the title before showing, and the saved state
 * bundle keeps it across recreation. Cancel simply closes the dialog.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.content.adapter.ShortServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.ui.mobilepos.ScheduleAppointmentActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ServicesShortFragment extends BlurDialogFragment {
    /**
     * Bundle key under which the title survives recreation.
     */
    private static final String STATE_TITLE = "state_title";
    private String title;

    public static ServicesShortFragment newInstance() {
        ServicesShortFragment fragment = new ServicesShortFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved bundle, so the title comes only from setTitle.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(STATE_TITLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_TITLE, title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_select_short_services_layout, null);

        ListView staffListView = (ListView) v.findViewById(R.id.staff_listView);

        List<Service> services = new ArrayList<>();
        // Takes services straight from the application's list; entries with parent ID 0 are left
        // out.
        for (Service service : NailSpaApplication.getInstance().getServices()) {
            if (service.getParentID() != 0) {
                // Resets the count on the service object taken from the application, so each
                // opening of the dialog starts with nothing selected.
                service.setCountSelected(0);
                services.add(service);
            }
        }

        ShortServicesAdapter shortServicesAdapter =
                new ShortServicesAdapter(getActivity(), services);
        staffListView.setAdapter(shortServicesAdapter);

        // Cancel
        TextView cancelTextView = (TextView) v.findViewById(R.id.cancel_textView);
        cancelTextView.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        // OK
        TextView okTextView = (TextView) v.findViewById(R.id.ok_textView);
        okTextView.setText(NailSpaApplication.getInstance().getStringTranslated("ok"));
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is read from the same services list the adapter edits, after the
                // dialog has been asked to close.
                dismissDialog();
                List<Service> selectedServices = new ArrayList<>();
                for (Service service : services) {
                    // Only services with a count above zero are passed on; if none qualify, an
                    // empty list is still sent.
                    if (service.getCountSelected() > 0) {
                        selectedServices.add(service);
                    }
                }

                // Only a ScheduleAppointmentActivity host receives the selection; with any other
                // host the choice is dropped and the dialog just closes.
                if (getActivity() instanceof ScheduleAppointmentActivity) {
                    ((ScheduleAppointmentActivity) getActivity()).setServicesSelected
                            (selectedServices);
                } else {
                    dismissDialog();
                }
            }
        });

        // Title
        TextView serviceDetailTitleTextView = (TextView) v.findViewById
                (R.id.service_details_title_textView);
        // Uses the title from setTitle or from the saved bundle; it is null if neither supplied
        // one.
        serviceDetailTitleTextView.setText(title);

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
