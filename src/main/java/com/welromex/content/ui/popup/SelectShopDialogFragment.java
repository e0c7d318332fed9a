/*
 * Lists the shops held by the application in a blurred dialog. It borrows the staff dialog layout
 * and its ids. The shop list is read once when the dialog is built, and the click handler indexes
 * that same list. The overrides below tune how BlurDialogFragment blurs the screen behind the
 * dialog.
 */
package com.welromex.content.ui.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.welromex.content.adapter.SelectShopAdapter;
import com.welromex.content.object.Shop;
import com.welromex.content.ui.reservation.ReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.List;

/**
 * Dialog listing the company's shops. Tapping one hands it to the ReservationActivity host and
 * closes the dialog. Built like StaffDialogFragment, on the same dialog layout.
 */
public class SelectShopDialogFragment extends BlurDialogFragment {

    /**
     * The fully qualified class name, usable as the fragment manager tag when showing the dialog.
     */
    public static final String TAG = SelectShopDialogFragment.class.getName();

    public static SelectShopDialogFragment newInstance() {
        return new SelectShopDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The layout's list and close button keep their staff-dialog ids.
        View v = inflater.inflate(R.layout.dialog_select_staff_layout, null);
        ListView shopListView = (ListView) v.findViewById(R.id.staff_listView);

        // The list is captured once, so the position a click reports indexes the same list the
        // adapter displays.
        final List<Shop> shops = NailSpaApplication.getInstance().getShops();
        shopListView.setAdapter(new SelectShopAdapter(getActivity(), shops));
        shopListView.setOnItemClickListener((adapterView, view, position, l) -> {
            // Under a host other than ReservationActivity, a tap just closes the dialog.
            if (getActivity() instanceof ReservationActivity) {
                ((ReservationActivity) getActivity()).setCurrentShop(shops.get(position));
            }
            dismiss();
        });

        Button closeButton = (Button) v.findViewById(R.id.close_dialog_btn);
        closeButton.setOnClickListener(view -> dismiss());
        builder.setView(v);
        return builder.create();
    }

    /**
     * The blur library's debug logging is off.
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * The background is blurred but not dimmed.
     */
    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    /**
     * The action bar is blurred along with the content.
     */
    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    /**
     * The background is downscaled by half before blurring, with a blur radius of 3.
     */
    @Override
    protected float getDownScaleFactor() {
        return 2.0F;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }
}
