/*
 * A blurred dialog that shows reservation time slots in a grid and returns the chosen start hour
 * to a ReservationActivity. The caller has to supply the slots through setTimePickers before the
 * dialog is created, because onCreateDialog gives that list to the adapter and the tap handler
 * reads it by position. Tapping a slot whose canSelect flag is set passes its hour to the activity
 * and closes the dialog; taps on other slots do nothing. The close button dismisses without a
 * choice, and the overrides at the end set the blur.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welromex.content.adapter.TimePickerAdapter;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.TimePicker;
import com.welromex.content.shared.GridAutofitLayoutManager;
import com.welromex.content.ui.reservation.ReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.List;

/**
 * Show time setting in reservation
 */

public class ChooseTimeReservationFragment extends BlurDialogFragment {
	private RecyclerView mTimeRecyclerView;

    // List Time picker
    private List<TimePicker> timePickers;

	private TimePickerAdapter mTimePickerAdapter;

	public ChooseTimeReservationFragment() {
		//Empty constructor
	}
	
	public static ChooseTimeReservationFragment newInstance() {
		return new ChooseTimeReservationFragment();
	}

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called before onCreateDialog, since that is the only place the list is read into the
     * adapter.
     */
    public void setTimePickers(List<TimePicker> timePickers) {
        this.timePickers = timePickers;
    }

	@NonNull
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_choose_time_reservation_layout, null);
		mTimeRecyclerView = (RecyclerView) view.findViewById(R.id.time_recyclerView);
		// The layout manager gets the time_picker_size dimension converted to whole pixels.
		GridAutofitLayoutManager gridLayoutManager = new GridAutofitLayoutManager(getActivity(), getResources().getDimensionPixelSize(R.dimen.time_picker_size));
		mTimeRecyclerView.setLayoutManager(gridLayoutManager);
		// Tells RecyclerView that changes to the adapter's content do not change the
		// RecyclerView's own size.
		mTimeRecyclerView.setHasFixedSize(true);
		mTimePickerAdapter = new TimePickerAdapter(timePickers);
		mTimeRecyclerView.setAdapter(mTimePickerAdapter);
        mTimeRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A slot with canSelect false ignores the tap, and the dialog stays open.
                if(timePickers.get(position).canSelect) {
                    ((ReservationActivity) getActivity()).setFromTimeSelected(timePickers.get(position).hour);
                    dismissDialog();
                }
            }
        }));

        view.findViewById(R.id.close_dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        //Set language
        ((TextView)view.findViewById(R.id.service_details_title_textView)).setText(NailSpaApplication.getInstance().getStringTranslated("from_time"));
        ((Button)view.findViewById(R.id.selected_button)).setSelected(true);
        ((TextView)view.findViewById(R.id.free_time_textView)).setText(NailSpaApplication.getInstance().getStringTranslated("free_time"));
        ((TextView)view.findViewById(R.id.close_time_textView)).setText(NailSpaApplication.getInstance().getStringTranslated("close_time"));
        ((TextView)view.findViewById(R.id.selected_textView)).setText(NailSpaApplication.getInstance().getStringTranslated("selected_time"));

		builder.setView(view);
		return builder.create();
	}

    private void dismissDialog() {
        this.dismiss();
    }

    /**
     * Blur settings for BlurDialogFragment: the background is scaled down by 2 and blurred with
     * radius 3, the action bar is blurred as well, and no dimming or debug output is added.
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
        return 2.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }
}
