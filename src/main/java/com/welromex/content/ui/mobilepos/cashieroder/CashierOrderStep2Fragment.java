/*
 * Lets a cashier attach a customer to the quick order held by the POS activity. The customer can
 * be found by customer id, full name or phone, by scanning a QR code, or the order can be marked
 * as walk-in. selectType sets mCurrentType, and that value is sent as the search field both by the
 * find button and by the autocomplete adapter. It also saves the chosen mode under "cashier_by",
 * and onViewCreated restores it. A found customer is written into the shared QuickOrder, and a
 * second request then fills in its loyalty balance.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.content.ui.mobilepos.POSActivity;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.IOException;
import java.util.ArrayList;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must implement OnFragmentInteractionListener, which onAttach checks, and must be a
 * POSActivity, which onViewCreated casts to.
 */
public class CashierOrderStep2Fragment extends Fragment {

    @BindView(R.id.customer_info_label) TextView mCustomerInfoLabel;
    @BindView(R.id.find_customer_button) ImageButton mFindButton;
    @BindView(R.id.customer_id_button) Button mCustomerIdButton;
    @BindView(R.id.phone_button) Button mPhoneButton;
    @BindView(R.id.name_button) Button mNameButton;
    /**
     * The single input used by every lookup mode. selectType resets its hint, input type and text
     * each time the mode changes.
     */
    @BindView(R.id.customer_id_ediText) AutoCompleteTextView mCustomerEditText;
    @BindView(R.id.customer_view) View mCustomerView;
    @BindView(R.id.name_textView) TextView mNameTextView;
    @BindView(R.id.email_view) View mEmailView;
    @BindView(R.id.email_textView) TextView mEmailTextView;
    @BindView(R.id.phone_view) View mPhoneView;
    @BindView(R.id.phone_textView) TextView mPhoneTextView;
    @BindView(R.id.walk_in_button) Button mWalkInButton;
    @BindView(R.id.or_label) TextView mOrLabel;

    /**
     * The button drawn in the filled style. It is null until the first selectType call, which is
     * why selectType checks it before restyling.
     */
    private Button mCurrentButton;
    /**
     * Holds one of "customer_id", "fullname", "phone" or "walk_in", and only selectType sets it.
     * It stays null if the stored mode matches no case.
     */
    private String mCurrentType;

    /**
     * The order object owned by the POS activity. This fragment writes its customer,
     * customerBalance and isWalkin fields.
     */
    private QuickOrder mQuickOrder;

    @BindView(R.id.scan_qrcode_button) Button mScanQRCodeButton;

    private OnFragmentInteractionListener mListener;

    public CashierOrderStep2Fragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, because all starting state comes from shared preferences and the host
     * activity.
     */
    public static CashierOrderStep2Fragment newInstance() {
        return new CashierOrderStep2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cashier_order_step2, container, false);
        // Binding has to come before the setText calls below, since the bound fields are null
        // until then.
        ButterKnife.bind(this, view);

        // Labels come from translated strings looked up by key, not from the layout's own text.
        mScanQRCodeButton.setText(NailSpaApplication.getInstance().getStringTranslated("scan_qr_code"));
        mOrLabel.setText(NailSpaApplication.getInstance().getStringTranslated("or"));
        mCustomerInfoLabel.setText(NailSpaApplication.getInstance().getStringTranslated("customer_info"));
        mCustomerIdButton.setText(NailSpaApplication.getInstance().getStringTranslated("customer_id"));
        mPhoneButton.setText(NailSpaApplication.getInstance().getStringTranslated("phone"));
        mNameButton.setText(NailSpaApplication.getInstance().getStringTranslated("name"));
        mWalkInButton.setText(NailSpaApplication.getInstance().getStringTranslated("walk_in"));
        return view;
    }

    /**
     * Forwards to the host only while attached, because onDetach sets the listener back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onAttach so that the views are already bound when initWidgets
        // and selectType use them.
        mQuickOrder = ((POSActivity) getActivity()).getQuickOder();
        initWidgets();
        // Restores the last lookup mode, with customer id as the default. For example, a stored 2
        // selects the phone button and sets mCurrentType to "phone".
        int type = Utils.getSharedPreferences(getActivity()).getInt("cashier_by", 0);
        switch (type) {
            case 0:
                selectType(mCustomerIdButton, 0);
                break;

            case 1:
                selectType(mNameButton, 1);
                break;

            case 2:
                selectType(mPhoneButton, 2);
                break;

            case 3:
                selectType(mWalkInButton, 3);
                // Only the walk-in case touches isWalkin during a restore. The other modes leave
                // whatever value the order already holds.
                mQuickOrder.isWalkin = true;
                break;

            // An unknown stored value selects no button and leaves mCurrentType unset.
            default:
                break;
        }

        // Runs after the restore, so in walk-in mode it replaces the "WALK-IN" text that
        // selectType just wrote.
        mCustomerEditText.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the disable in scanQrCode, so the button becomes usable again whatever the scan
        // returned.
        mScanQRCodeButton.setEnabled(true);
        switch (requestCode) {
            case 111:
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == Activity.RESULT_OK) {
                    // Only a non-empty "code" extra triggers a search. Switching to id mode first
                    // matters because selectType clears the input, and doing it afterwards would
                    // erase the scanned code.
                    if (!data.getExtras().getString("code", "").isEmpty()) {
                        changeInputClick(mCustomerIdButton);
                        mCustomerEditText.setText(data.getExtras().getString("code"));
                        verifyInput();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void initWidgets() {
        // The keyboard's search action runs the same lookup as the find button. Other actions
        // return false and keep their default handling.
        mCustomerEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyboard(getActivity());
                mCustomerEditText.clearFocus();
                verifyInput();
                handled = true;
            }
            return handled;
        });

        // Suggestions come from the server through FindUserAdapter's filter, not from a local
        // list.
        mCustomerEditText.setAdapter(new FindUserAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line));
        // Fills the input with the field that matches the current mode, so a name search shows the
        // full name. For any other type the text is left as is, but the customer is still shown
        // and stored.
        mCustomerEditText.setOnItemClickListener((parent, view, position, id) -> {
            User.UserShort userShort = (User.UserShort) parent.getItemAtPosition(position);
            if (mCurrentType.equalsIgnoreCase("customer_id")) {
                mCustomerEditText.setText(userShort.customer_id);
            } else if (mCurrentType.equalsIgnoreCase("fullname")) {
                mCustomerEditText.setText(userShort.fullname);
            } else if (mCurrentType.equalsIgnoreCase("phone")) {
                mCustomerEditText.setText(userShort.phone);
            }
            showCustomerInfo(userShort);
            mCustomerEditText.clearFocus();
            Utils.hideKeyboard(getActivity());
        });
    }

    @OnClick(R.id.scan_qrcode_button)
    public void scanQrCode() {
        // The button stays disabled until onActivityResult re-enables it, or the camera permission
        // is refused, so repeated taps cannot start several scans.
        mScanQRCodeButton.setEnabled(false);
        scanQRCode();
    }

    /**
     * The three customer modes clear the walk-in flag and the walk-in button sets it.
     * onActivityResult also calls this directly with the id button.
     */
    @OnClick(value = {R.id.customer_id_button, R.id.phone_button, R.id.name_button, R.id.walk_in_button})
    public void changeInputClick(View view) {
        switch (view.getId()) {
            case R.id.customer_id_button:
                selectType(mCustomerIdButton, 0);
                mQuickOrder.isWalkin = false;
                break;

            case R.id.phone_button:
                selectType(mPhoneButton, 2);
                mQuickOrder.isWalkin = false;
                break;

            case R.id.name_button:
                selectType(mNameButton, 1);
                mQuickOrder.isWalkin = false;
                break;

            case R.id.walk_in_button:
                selectType(mWalkInButton, 3);
                mQuickOrder.isWalkin = true;
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.find_customer_button)
    public void verifyInput() {
        // Blank or whitespace-only input sends no request and shows the required error with the
        // keyboard reopened.
        if (mCustomerEditText.getText().toString().trim().isEmpty()) {
            mCustomerEditText.setError(NailSpaApplication.getInstance().getStringTranslated("is_required"));
            mCustomerEditText.requestFocus();
            Utils.showKeyboard(mCustomerEditText, getActivity());
        } else {
            // The trimmed text is searched under the current mode. The application id fills both
            // of the first two parameters.
            Call<User.UserShort.Response> findCustomer = RetrofitAPI.getInstance(getActivity())
                    .findCustomer(APIs.getApplicationId(getActivity()), APIs.getApplicationId(getActivity()), mCurrentType, mCustomerEditText.getText().toString().trim());

            Callback<User.UserShort.Response> response = new Callback<User.UserShort.Response>() {
                @Override
                public void onResponse(@NonNull Call<User.UserShort.Response> call, @NonNull Response<User.UserShort.Response> response) {
                    // Only the first match is used, so with three results the first one is shown.
                    // An unsuccessful response, a false success flag, an empty list and a network
                    // failure all lead to the same not-found dialog.
                    if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                        showCustomerInfo(response.body().data.get(0));
                    } else {
                        notFoundCustomer();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<User.UserShort.Response> call, @NonNull Throwable t) {
                    notFoundCustomer();
                }
            };
            findCustomer.enqueue(response);
        }
    }

    private void notFoundCustomer() {
        Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().getStringTranslated("customer_id_not_exists"), null);
    }

    private void showCustomerInfo(User.UserShort userShort) {
        // The email and phone rows appear only when the value is non-null and non-empty. Otherwise
        // they are hidden, so no values from an earlier customer stay on screen.
        mCustomerView.setVisibility(View.VISIBLE);
        mNameTextView.setText(userShort.fullname);
        if (userShort.email != null && !userShort.email.isEmpty()) {
            mEmailTextView.setText(userShort.email);
            mEmailView.setVisibility(View.VISIBLE);
        } else {
            mEmailView.setVisibility(View.GONE);
        }

        if (userShort.phone != null && !userShort.phone.isEmpty()) {
            mPhoneTextView.setText(userShort.phone);
            mPhoneView.setVisibility(View.VISIBLE);
        } else {
            mPhoneView.setVisibility(View.GONE);
        }

        // The customer is stored right away. customerBalance starts at 0 and is updated later, only
        // if the balance call succeeds, so no earlier customer's balance stays with this one.
        mQuickOrder.customer = userShort;
        mQuickOrder.customerBalance = 0;

        // Get Balances
        Call<User.Loyalty.Response> call = RetrofitAPI.getInstance(getActivity()).getTotalLoyaltyByUserObject(APIs.getApplicationId(getActivity()), userShort.user_id);
        call.enqueue(new Callback<User.Loyalty.Response>() {
            @Override
            public void onResponse(@NonNull Call<User.Loyalty.Response> call, @NonNull Response<User.Loyalty.Response> response) {
                // On failure the balance stays at 0 and a toast is shown, but the customer remains
                // attached to the order.
                if (response.isSuccessful() && response.body().success) {
                    mQuickOrder.customerBalance = response.body().data.getBalance();

                } else {
                    getLoyaltyError();
                }
            }

            @Override
            public void onFailure(Call<User.Loyalty.Response> call, Throwable t) {
                getLoyaltyError();
            }
        });
    }

    /**
     * Used for both the unsuccessful-response path and the network-failure path of the balance
     * request.
     */
    private void getLoyaltyError() {
        Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_customer_points"), Toast.LENGTH_LONG).show();
    }

    public void scanQRCode() {
        // With the permission already held, the scanner opens directly. Otherwise Nammu asks for
        // it and opens the scanner only after it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(getActivity(), Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    moveToQRScanActivity();
                }

                @Override
                public void permissionRefused() {
                    // Answering yes in the dialog calls scanQRCode again, which asks for the
                    // permission once more.
                    mScanQRCodeButton.setEnabled(true);
                    // Show dialog and ask user again
                    Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("qr_camera_grants_the_permission"), (di, i) -> scanQRCode());
                }
            });
        } else {
            moveToQRScanActivity();
        }
    }

    /**
     * Request code 111 must match the case in onActivityResult, or the scanned code is ignored.
     * The title and description extras set the scanner's text.
     */
    final void moveToQRScanActivity() {
        Intent intent = new Intent(getActivity(), QRCodeActivity.class);
        intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("search_customer"));
        intent.putExtra("description", NailSpaApplication.getInstance().getStringTranslated("scan_customer_qr_code"));
        // Started from the fragment so that the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, 111);
    }

    /**
     * The index means 0 for customer id, 1 for name, 2 for phone and 3 for walk-in. The same
     * numbers are stored in preferences and read back in onViewCreated.
     */
    private void selectType(Button newSelected, int index) {
        if (mCurrentButton != null) {
            mCurrentButton.setBackgroundResource(R.drawable.button_border_primary_10dp);
            mCurrentButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
        }
        // Clearing the input on every mode change keeps text typed for one field from being
        // searched as another.
        mCustomerEditText.setText("");

        // The new selection gets the filled style, and the previous one was reset to the bordered
        // style above.
        newSelected.setBackgroundResource(R.drawable.button_primary_10dp);
        newSelected.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));

        switch (index) {
            case 0:
                mCurrentType = "customer_id";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("customer_id"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mFindButton.setEnabled(true);
                break;

            case 1:
                mCurrentType = "fullname";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("full_name"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                mFindButton.setEnabled(true);
                break;

            case 2:
                mCurrentType = "phone";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("phone"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mFindButton.setEnabled(true);
                break;

            case 3:
                // Walk-in puts fixed text in the input, disables the find button, drops any
                // customer already on the order and hides the customer panel.
                mCurrentType = "walk_in";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("walk_in"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                mCustomerEditText.setText("WALK-IN");
                Utils.hideKeyboard(getActivity());
                mFindButton.setEnabled(false);
                if (mQuickOrder.customer != null) {
                    mQuickOrder.customer = null;
                }
                mCustomerView.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Remembered so that the next call can restore this button's unselected style.
        mCurrentButton = newSelected;

        SharedPreferences pref = Utils.getSharedPreferences(getActivity());
        // apply() writes in the background, so the mode is saved without blocking the click.
        pref.edit().putInt("cashier_by", index).apply();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Keeps its own list in mData and overrides getCount and getItem, so the ArrayAdapter's
     * internal storage is not used.
     */
    private class FindUserAdapter extends ArrayAdapter<User.UserShort> implements Filterable {
        private ArrayList<User.UserShort> mData = new ArrayList<>();

        FindUserAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public User.UserShort getItem(int position) {
            return mData.get(position);
        }

        @Override
        public Filter getFilter() {

            Filter myFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns empty results with a count of 0, and no request is
                    // made.
                    if (constraint != null) {
                        Call<User.UserShort.Response> findCustomer = RetrofitAPI.getInstance(getActivity())
                                .findCustomer(APIs.getApplicationId(getActivity()), APIs.getApplicationId(getActivity()), mCurrentType, constraint.toString());

                        // Filtering runs off the main thread, so a blocking execute() is used. If
                        // it throws IOException, the previous list is returned unchanged.
                        ArrayList<User.UserShort> data = mData;
                        try {
                            data = findCustomer.execute().body().data;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // publishResults stores these values in mData on the UI thread. The
                        // adapter serves getCount and getItem straight from mData.
                        filterResults.values = data;
                        filterResults.count = data.size();
                    }
                    return filterResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    // Results without values keep the old list. A count of 0 invalidates the
                    // dropdown, and a positive count refreshes it.
                    if (results != null && results.values != null) {
                        mData = (ArrayList<User.UserShort>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }};
            return myFilter;
        }
    }
}
