/*
 * Shows a confirmation dialog for moving an order to a new status and reports the user's choice
 * back to the owning order-history screen. The caller must set the public status labels, ids and
 * mOrderHistoryFragment before the dialog is built. onCreateDialog inflates the layout, binds
 * views with ButterKnife and picks one of two modes. With no second status it shows a single
 * yes/no prompt; with a second status it offers two radio choices, and choosing the second one
 * reveals a reason spinner that getListReason fills asynchronously. updateStatus reads this view
 * state, calls mOrderHistoryFragment.updateStatus and dismisses the dialog.
 */
package com.welromex.content.ui.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Reason;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.OrderHistoryFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateOrderStatusFragment extends DialogFragment {

	@BindView(R.id.title_label)
	/*package*/ TextView mTitleTextView;

	@BindView(R.id.status_textView)
	/*package*/ TextView mStatusTextView;

	@BindView(R.id.choose_view)
	/*package*/ View mChooseView;

	@BindView(R.id.status_1_radioButton)
	/*package*/ RadioButton mChoose1RadioButton;

	@BindView(R.id.status_2_radioButton)
	/*package*/ RadioButton mChoose2RadioButton;

	@BindView(R.id.choose_radioGroup)
	/*package*/ RadioGroup mChooseGroupButton;

	@BindView(R.id.update_button)
	/*package*/ Button mUpdateButton;

	@BindView(R.id.cancel_button)
	/*package*/ Button mCancelButton;

	@BindView(R.id.reason_view)
	/*package*/ View mReasonView;

	@BindView(R.id.reason_spinner)
	/*package*/ Spinner mReasonSpinner;

	@BindView(R.id.reason_editText)
	/*package*/ EditText mReasonEditText;

	/**
	 * Caller-supplied labels and ids. When mNext2Status is null, mCurrentStatus is read with
	 * equalsIgnoreCase, so it must be non-null in that mode; a non-null mNext2Status switches the
	 * dialog into two-choice mode.
	 */
	public String mCurrentStatus;
	public String mNextStatus;
	public String mNext2Status;
	public int mNextStatusId;
	public int mNext2StatusId;

	/**
	 * Receives the result through updateStatus(statusId, reasonId, reasonText), so it must be set
	 * before the update button can be pressed.
	 */
	public OrderHistoryFragment mOrderHistoryFragment;

	public static UpdateOrderStatusFragment newInstance() {
		return new UpdateOrderStatusFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns whatever the base class returns; the visible content comes from onCreateDialog.
		// Here only the dialog window's background is replaced by the rounded drawable, and any
		// exception is printed rather than rethrown.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		try {
			if (getDialog() != null && getDialog().getWindow() != null) {
				getDialog().getWindow().setBackgroundDrawableResource(R.drawable.corners_bg_dialog);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the base Fragment's private child manager by reflection after the normal
			// detach; if the field does not exist or cannot be set, the error is rethrown as a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View view = inflater.inflate(R.layout.fragment_update_order_status, null);
		// Binding has to come before any view access below, because the generated binding fills
		// every annotated field.
		ButterKnife.bind(this, view);
		// Single-choice mode. The prompt depends on whether the current and next labels differ
		// (ignoring case) and on mNextStatusId. Ids 5 and 6 get fixed questions in both sub-cases,
		// and any other id embeds the labels in bold HTML.
		if (mNext2Status == null) {
			if (!mCurrentStatus.equalsIgnoreCase(mNextStatus)) {
				if (mNextStatusId == 5) {
					mStatusTextView.setText("Bạn chắc chắn đã giao hàng nhận tiền thành công?");
				} else if (mNextStatusId == 6) {
					mStatusTextView.setText("Bạn chắc chắn đã trả hàng thành công?");
				} else {
					mStatusTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "Bạn có chắc chắn muốn cập nhật trạng thái từ <b>%s</b> sang <b>%s</b> không?", mCurrentStatus, mNextStatus)));
				}
			} else {
				if (mNextStatusId == 5) {
					mStatusTextView.setText("Bạn chắc chắn đã giao hàng nhận tiền thành công?");
				} else if (mNextStatusId == 6) {
					mStatusTextView.setText("Bạn chắc chắn đã trả hàng thành công?");
				} else {
					mStatusTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "Bạn đã <b>%s</b>?", mNextStatus)));
				}
			}
			// Hides the radio choices, which leaves only the update and cancel buttons.
			mChooseView.setVisibility(View.GONE);
		} else {
			mStatusTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "Bạn muốn cập nhật từ trạng thái <b>%s</b> sang:", mCurrentStatus)));
			mChooseView.setVisibility(View.VISIBLE);
			mChoose1RadioButton.setText(mNextStatus);
			mChoose2RadioButton.setText(mNext2Status);

			// The adapter wraps the same list object that getListReason appends to, so
			// notifyDataSetChanged in the callback is enough to refresh the spinner. The list
			// stays empty until the request returns.
			mReasons = new ArrayList<>();
			adapter = new ArrayAdapter<>(getActivity(), R.layout.default_spinner_item, mReasons);
			adapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
			mReasonSpinner.setAdapter(adapter);
			getListReason();

			mReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The last entry is the free-text reason appended after the server list, so
					// selecting it shows the text box and keyboard. For example, three server
					// reasons give four entries, and only position 3 opens the editor.
					if (position == mReasons.size() - 1) {
						mReasonEditText.setVisibility(View.VISIBLE);
						mReasonEditText.requestFocus();
						Utils.showKeyboard(mReasonEditText, getActivity());
					} else {
						mReasonEditText.setVisibility(View.GONE);
						mReasonEditText.clearFocus();
						Utils.hideKeyboard(getActivity());
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// Ties the reason block to the second radio button. updateStatus later checks this
			// block's visibility to decide whether a reason is required.
			mChooseGroupButton.setOnCheckedChangeListener((group, checkedId) -> {
				if (checkedId == R.id.status_2_radioButton) {
					mReasonView.setVisibility(View.VISIBLE);
				} else {
					mReasonView.setVisibility(View.GONE);
				}
			});
		}
		builder.setView(view);

		// Create the AlertDialog object and return it
		return builder.create();
	}

	private List<Reason> mReasons;
	private ArrayAdapter<Reason> adapter;

	private void getListReason() {
		// The request is asynchronous, so the reasons arrive after the dialog is already shown.
		RetrofitAPI.getInstance(getActivity()).getListReason().enqueue(new Callback<Reason.Response>() {
			@Override
			public void onResponse(@NonNull Call<Reason.Response> call, @NonNull Response<Reason.Response> response) {
				// Reasons are added only on a successful response with a true success flag. On an
				// unsuccessful response the list stays empty and nothing is selectable.
				if (response.isSuccessful() && response.body().success) {
					for (Reason reason : response.body().data) {
						mReasons.add(reason);
					}
					// Appended last on purpose, because the spinner listener treats the final
					// position as the free-text choice.
					mReasons.add(new Reason("Lý do khác"));
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(@NonNull Call<Reason.Response> call, @NonNull Throwable t) {
				t.printStackTrace();
				// On a network failure the free-text entry is the only choice offered.
				mReasons.add(new Reason("Lý do khác"));
				adapter.notifyDataSetChanged();
			}
		});
	}

	@OnClick(R.id.update_button)
	public void updateStatus() {
		// Only the two label fields are cleared; the ids used below stay intact.
		mCurrentStatus = null;
		mNextStatus = null;
		// The reason block is visible only in two-choice mode after the second option was checked,
		// so a reason is required. When the block is hidden, mNextStatusId is sent with no reason.
		if (mReasonView.getVisibility() == View.VISIBLE) {
			int status;
			// The first radio button maps to mNextStatusId; anything else, including no checked
			// button, maps to mNext2StatusId.
			if (mChooseGroupButton.getCheckedRadioButtonId() == R.id.status_1_radioButton) {
				status = mNextStatusId;
			} else {
				status = mNext2StatusId;
			}
			Reason reason = (Reason) (mReasonSpinner.getSelectedItem());
			// getSelectedItem is null while the spinner is empty, for example before the reasons
			// arrive. In that case the user is asked to pick a reason and the dialog stays open.
			if (reason == null) {
				Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), "Vui lòng chọn lý do trả hàng!", null);
				return;
			}
			// Free text is sent only when the chosen reason has a null id; a reason from the
			// server sends its id with an empty string.
			mOrderHistoryFragment.updateStatus(status, reason.id, reason.id == null ? mReasonEditText.getText().toString().trim() : "");
		} else {
			mOrderHistoryFragment.updateStatus(mNextStatusId, null, "");
		}
		// Dismisses only after the result has been handed to the order-history screen; the early
		// return above skips this.
		dismissDialog();
	}

	@OnClick(R.id.cancel_button)
	public void dismissDialog() {
		dismiss();
	}
}
