/*
 * A fragment for the cashier step, showing a customer's points and coupons and working out what is
 * left to pay on a bill. The host activity hands over the customer, balance, coupons, bill total
 * and points in use through setCashierData, and onStart copies them into the views. Two text
 * watchers keep the amount to pay equal to the original bill minus the points used, and never
 * below zero. Processing joins the chosen coupon ids, builds the selected items as JSON and sends
 * both with the amounts to proceedCashier. The fragment casts its activity to CashierActivity
 * throughout, so it must be hosted there.
 */
package com.welromex.content.ui.loyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.CouponAdapter;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.content.ui.DetailBillActivity;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashierProcessFragment extends Fragment {
    @BindView(R.id.points_label)
    TextView mPointsLabel;
    @BindView(R.id.total_pay_label)
    TextView mTotalPayLabel;
    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;
    @BindView(R.id.customer_id_label)
    TextView mCustomerIdLabel;
    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.wow_point_textView)
    TextView mWowPointTextView;
    @BindView(R.id.customer_coupons_label)
    TextView mCouponsLabel;
    @BindView(R.id.customer_coupons_listView)
    ListView mCouponsListView;
    @BindView(R.id.value_label)
    TextView mValueLabel;
    @BindView(R.id.exp_date_label)
    TextView mExpDateLabel;
    @BindView(R.id.i_want_to_pay_label)
    TextView mWantToPayLabel;
    @BindView(R.id.i_want_to_pay_ediText)
    EditText mIWantPayEditText;
    @BindView(R.id.original_bill_label)
    TextView mOriginalBillLabel;
    @BindView(R.id.original_bill_value_editText)
    EditText mOriginalEditText;
    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;
    @BindView(R.id.process_button)
    Button mProcessButton;
    @BindView(R.id.detail_bill_button)
    Button mDetailBillButton;
    @BindView(R.id.process_label)
    TextView mProcessLabel;
    @BindView(R.id.restart_label)
    TextView mRestartLabel;
    @BindView(R.id.cancel_label)
    TextView mCancelLabel;
    private OnFragmentInteractionListener mListener;
    /**
     * Coupon list from setCashierData; loadCustomerInfo swaps null or empty for a list holding one
     * default Coupon, so after onStart the loops in calculatorWantPay and processCashier always
     * have at least one element.
     */
    private List<Coupon> mCoupons;
    private String mCustomerId;
    /**
     * Customer's points balance from setCashierData; the base that mTotalPoints is rebuilt from.
     */
    private float mBalance;
    private float mTotalPoints;
    /**
     * Zero selects the proceedCashier call that takes no cart id.
     */
    private int mCartId;
    /**
     * Bill total written into the original-bill field by loadCustomerInfo; a detail-bill result
     * overwrites it.
     */
    private float mAmount;
    private float mUsingPoint;
    /**
     * While false, the original-bill watcher skips recalculation. onActivityResult clears it
     * around its own setText and restores it 500 ms later.
     */
    private boolean enableOriginalWatcher = true;
    /**
     * Set once a detail-bill result arrives; onStart then skips loadCustomerInfo, so the returned
     * total is not replaced by the values from setCashierData.
     */
    public boolean isActivityCallBack = false;

    /**
     * Defaults let onViewCreated and loadCustomerInfo run even when setCashierData was never
     * called; an empty customer id then triggers the retry dialog.
     */
    public CashierProcessFragment() {
        // Required empty public constructor
        mCustomerId = "";
        mBalance = 0;
        mTotalPoints = 0;
    }

    /**
     * No arguments bundle is used; all data lives in fields filled by setCashierData, which has to
     * run before onViewCreated.
     */
    public static CashierProcessFragment newInstance() {
        CashierProcessFragment fragment = new CashierProcessFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener interface throws at once; onDetach drops the
        // reference again.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cashier_process, container, false);
        // Binding has to come before setLanguage, because every label it sets is a bound view.
        ButterKnife.bind(this, view);

        setLanguage();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK together with REQUEST_DETAIL_BILL is acted on; every other result is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DetailBillActivity.REQUEST_DETAIL_BILL:
                    if (null != data) {
                        // Muting the watcher stops the setText below from triggering its own
                        // recalculation; the explicit call then computes once. Example: totals 120
                        // with 30 in the want field shows 90.
                        enableOriginalWatcher = false;
                        float total = data.getFloatExtra("totals", 0.0F);
                        mAmount = total;
                        isActivityCallBack = true;
                        mOriginalEditText.setText(Utils.formatFloat(total));
                        calculateAndShowAmount();
                        // The Handler is tied to the calling thread's looper, so the flag is
                        // re-enabled on that thread after 500 ms, once the text change has been
                        // handled.
                        new Handler().postDelayed(() -> enableOriginalWatcher = true, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A services type of zero hides the detail-bill button; any other value shows it.
        final int type = NailSpaApplication.getInstance().getCompanyProfile().getServicesType();
        if (type != 0) {
            mDetailBillButton.setVisibility(View.VISIBLE);
        } else {
            mDetailBillButton.setVisibility(View.GONE);
        }
        // An empty customer id means no usable cashier data; the dialog's button sends the
        // activity back to the scan screen.
        if (mCustomerId.isEmpty()) {
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("please_try_again"), (dialog, which) -> {

                ((CashierActivity) getActivity()).showScanFragment();
            });
        }

        // Both watchers are in place before onStart runs, so the setText calls in loadCustomerInfo
        // already go through them.
        mIWantPayEditText.addTextChangedListener(new CashierNumberTextWatcher(mIWantPayEditText,
                NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));
        mOriginalEditText.addTextChangedListener(new OriginalBillNumberTextWatcher(mOriginalEditText,
                NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));
        // On Done, the field loses focus and the keyboard is hidden. An empty field becomes "0",
        // and a value above mTotalPoints is clamped to it: with 50 points, typing 80 becomes 50.
        mIWantPayEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mIWantPayEditText.clearFocus();
                Utils.hideKeyboard(getActivity());
                if (mIWantPayEditText.getText().toString().isEmpty()) {
                    mIWantPayEditText.setText("0");
                } else if (Utils.parseNumber(mIWantPayEditText.getText().toString()) > mTotalPoints) {
                    mIWantPayEditText.setText(Utils.formatFloat(mTotalPoints));
                }
                handled = true;
            }
            return handled;
        });
        // Unlike the want field, the original bill only has empty input replaced with "0"; it has
        // no upper limit.
        mOriginalEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mOriginalEditText.clearFocus();
                Utils.hideKeyboard(getActivity());
                if (mOriginalEditText.getText().toString().isEmpty()) {
                    mOriginalEditText.setText("0");
                }
                handled = true;
            }
            return handled;
        });
    }

    /**
     * Only stores the values and leaves the views alone; loadCustomerInfo moves them onto the
     * screen in onStart. The coupon list reference is kept and may be added to later.
     */
    public void setCashierData(int id, String customerId, float balance, List<Coupon> coupons,
                               float amount, float usingPoint) {
        mCartId = id;
        mCustomerId = customerId;
        mBalance = balance;
        mCoupons = coupons;
        mAmount = amount;
        mUsingPoint = usingPoint;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isActivityCallBack) {
            loadCustomerInfo();
        }
    }

    /**
     * Fills every label from translated strings. "my_s" and "total_payable_point" are format
     * strings that receive the application's points name.
     */
    private void setLanguage() {
        mPointsLabel.setText(
                String.format(NailSpaApplication.getInstance().
                                getStringTranslated("my_s"),
                        NailSpaApplication.getInstance().getPointsString()));
        mTotalPayLabel.setText(String.format(
                NailSpaApplication.getInstance().
                        getStringTranslated("total_payable_point"),
                NailSpaApplication.getInstance().getPointsString()));
        mCustomerIdLabel.setText(
                String.format(Locale.getDefault(), "%s: ",
                        NailSpaApplication.getInstance().
                                getStringTranslated("customer_id")));
        mCouponsLabel.setText(NailSpaApplication.getInstance().
                getStringTranslated("customer_coupons_"));
        mValueLabel.setText(NailSpaApplication.getInstance().
                getStringTranslated("value"));
        mExpDateLabel.setText(NailSpaApplication.getInstance().
                getStringTranslated("exp_date"));
        mWantToPayLabel.setText(NailSpaApplication.getInstance().
                getStringTranslated("i_want_to_pay"));
        mOriginalBillLabel.setText(NailSpaApplication.getInstance().
                getStringTranslated("original_bill_value"));
        mAmountLabel.setText(NailSpaApplication.getInstance().
                getStringTranslated("amount_to_pay"));
        mProcessLabel.setText(NailSpaApplication.getInstance().
                getStringTranslated("process"));
        mRestartLabel.setText(NailSpaApplication.getInstance().
                getStringTranslated("restart"));
        mCancelLabel.setText(NailSpaApplication.getInstance().
                getStringTranslated("cancel"));
        mDetailBillButton.setText(NailSpaApplication.getInstance().
                getStringTranslated("detail_bill"));
    }


    /**
     * Reads both fields as text and passes them down the chain of overloads to the float version.
     */
    private void calculateAndShowAmount() {
        final String wantPay = mIWantPayEditText.getText().toString();
        final String original = mOriginalEditText.getText().toString();
        calculateAndShowAmount(wantPay, original);
    }

    private void calculateAndShowAmount(String want, String original) {
        calculateAndShowAmount(Utils.parseNumber(want), Utils.parseNumber(original));
    }

    /**
     * Amount to pay is original minus want only when want is smaller, otherwise 0. Example:
     * original 100, want 30 gives 70; want 120 gives 0.
     */
    private void calculateAndShowAmount(float want, float original) {
        float amount = 0;
        if (want < original) {
            amount = original - want;
        }
        mAmountPayTextView.setText(Utils.formatNumber(amount));
    }

    /**
     * Shows the id and balance, then sets up the coupon adapter, which receives this fragment.
     */
    private void loadCustomerInfo() {
        mCustomerIdTextView.setText(mCustomerId);
        mWowPointTextView.setText(Utils.formatNumber(mBalance));

        if (mCoupons == null) {
            mCoupons = new ArrayList<>();
            mCoupons.add(new Coupon());
        } else if (mCoupons.isEmpty()) {
            mCoupons.add(new Coupon());
        }
        final CouponAdapter mCouponAdapter = new CouponAdapter(getActivity(),
                mCoupons, this);
        mCouponsListView.setAdapter(mCouponAdapter);
        // mTotalPoints must be set before the want field below, because that setText fires the
        // watcher that clamps to mTotalPoints.
        mTotalPoints = mBalance;
        // The original bill is written before the want field, so the want watcher's recalculation
        // sees the new bill.
        mOriginalEditText.setText(Utils.formatFloat(mAmount));
        mIWantPayEditText.setText(Utils.formatFloat(mUsingPoint));
        mTotalPayTextView.setText(Utils.formatNumber(mTotalPoints));
        mCouponAdapter.notifyDataSetChanged();
    }

    /**
     * Sums the chosen coupon values, cutting the running sum to int at each step. Values 10.5 and
     * 20.7 give 0+10.5→10, then 10+20.7→30.
     */
    public void calculatorWantPay() {
        int chooseValue = 0;
        for (Coupon coupon : mCoupons) {
            if (coupon.isChoosed()) {
                chooseValue = (int) (chooseValue + coupon.getValue());
            }
        }
        // Total payable becomes balance plus the coupon sum, but the want field receives only the
        // coupon sum. That setText also triggers the watcher's recalculation before the explicit
        // one below.
        mTotalPoints = mBalance + chooseValue;
        mTotalPayTextView.setText(Utils.formatNumber(mTotalPoints));
        mIWantPayEditText.setText(Utils.formatNumber(chooseValue));

        final String want = mIWantPayEditText.getText().toString();
        final String original = mOriginalEditText.getText().toString();
        calculateAndShowAmount(want, original);
    }

    /**
     * The button is disabled and the progress dialog shown before the request; success or
     * processError turns both back.
     */
    private void processCashier() {
        showProcessing(true);
        String coupons = "";
        // Chosen coupon ids are joined with commas and the trailing comma is removed: ids 4 and 9
        // give "4,9", and no choice gives "".
        for (Coupon coupon : mCoupons) {
            if (coupon.isChoosed()) {
                coupons = coupons + coupon.getCouponId() + ",";
            }
        }
        if (coupons.length() > 1) {
            coupons = coupons.substring(0, coupons.length() - 1);
        }
        // Builds a JSON object keyed by service id for each service with a selected count above
        // zero. Locale.US keeps the %d digits ASCII. Service 7 with count 2 and unit 1 gives
        // {"7":{"price":p,"amount":2,"unit":1}}, where p is the Utils.formatFloat price in quotes.
        String itemJson = "{";
        final List<Service> services = NailSpaApplication.getInstance().getServices();
        for (Service service : services) {
            if (service.getCountSelected() > 0) {
                itemJson = itemJson + String.format(Locale.US, "\"%d\":{\"price\":\"%s\",\"amount\":%d,\"unit\":%d},",
                        service.getId(), Utils.formatFloat(service.getValue(true)),
                        service.getCountSelected(), service.getUnitCount());
            }
        }
        // Removes the trailing comma; when no service is selected the text stays "{" and becomes
        // "{}".
        if (itemJson.length() > 1) {
            itemJson = itemJson.substring(0, itemJson.length() - 1);
        }
        itemJson = itemJson + "}";
        Call<CartData.BillResponse> processCashier;
        // A non-zero cart id picks the overload that also takes mCartId. The two calls pass the
        // same amounts, but their trailing user id and customer id arguments come in different
        // orders.
        if (mCartId != 0) {
            processCashier = RetrofitAPI
                    .getInstance(getActivity()).proceedCashier(APIs.getApplicationId(getActivity()),
                            NailSpaApplication.getInstance().
                                    getCurrentUser().getId(),
                            mCustomerId, coupons,
                            Utils.parseNumber(mOriginalEditText.getText().toString()),
                            Utils.parseNumber(mIWantPayEditText.getText().toString()),
                            Utils.parseNumber(mAmountPayTextView.getText().toString()),
                            itemJson, mCartId, mCustomerId,
                            NailSpaApplication.getInstance().
                                    getCurrentUser().getId());
        } else {
            processCashier = RetrofitAPI
                    .getInstance(getActivity()).proceedCashier(APIs.getApplicationId(getActivity()),
                            NailSpaApplication.getInstance().
                                    getCurrentUser().getId(),
                            mCustomerId, coupons,
                            Utils.parseNumber(mOriginalEditText.getText().toString()),
                            Utils.parseNumber(mIWantPayEditText.getText().toString()),
                            Utils.parseNumber(mAmountPayTextView.getText().toString()),
                            itemJson,
                            NailSpaApplication.getInstance().
                                    getCurrentUser().getId(), mCustomerId);
        }
        final Callback<CartData.BillResponse> response = new Callback<CartData.BillResponse>() {
            @Override
            public void onResponse(@NonNull Call<CartData.BillResponse> call,
                                   @NonNull Response<CartData.BillResponse> response) {

                // A non-2xx status, a missing body or a false success flag all go to processError,
                // and so does a network failure in onFailure.
                if (!response.isSuccessful() || response.body() == null ||
                        !response.body().success) {

                    processError();
                    return;
                }
                showProcessing(false);
                // If building the balance message throws, a generic success dialog is shown
                // instead; both paths clear the bill and return to scanning.
                try {
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("successfully"),
                            String.format(NailSpaApplication.getInstance().
                                            getStringTranslated("cashier_successfully"),
                                    NailSpaApplication.getInstance().getPointsString(),
                                    Utils.formatNumber(response.body().getBalance())), (dialog, which) -> {

                        // Clearing the original bill before switching means the next customer
                        // starts with an empty bill field.
                        mOriginalEditText.setText("");
                        ((CashierActivity) getActivity()).showScanFragment();
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Utils.showDialog(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                            NailSpaApplication.getInstance().getStringTranslated("successfully"), (dialog, which) -> {

                        mOriginalEditText.setText("");
                        ((CashierActivity) getActivity()).showScanFragment();
                    });
                }
            }

            @Override
            public void onFailure(@NonNull Call<CartData.BillResponse> call,
                                  @NonNull Throwable t) {

                processError();
            }
        };
        processCashier.enqueue(response);
    }

    /**
     * Hides the progress dialog, re-enables the button and shows a retry dialog that has no click
     * handler.
     */
    final void processError() {
        showProcessing(false);
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().
                        getStringTranslated("sorry"),
                NailSpaApplication.getInstance().
                        getStringTranslated("please_try_again"), null);
    }

    /**
     * The button is always enabled as the opposite of the progress state, so it cannot be pressed
     * again while a request is pending.
     */
    final void showProcessing(boolean show) {
        mProcessButton.setEnabled(!show);
        if (show) {
            ((CashierActivity) getActivity()).showProgressDialog();
        } else {
            ((CashierActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Opens the points history for the current customer, passing the id under "c_id".
     */
    public void showDetailPoints() {
        Intent intent = new Intent(getActivity(), DetailPointsActivity.class);
        intent.putExtra("c_id", mCustomerId);
        startActivity(intent);
    }

    /**
     * A single handler serves five views, told apart by their ids.
     */
    @OnClick({R.id.cancel_button, R.id.wow_points_view, R.id.restart_button, R.id.process_button, R.id.detail_bill_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wow_points_view:
                showDetailPoints();
                break;
            case R.id.detail_bill_button:
                Intent intent = new Intent(getActivity(), DetailBillActivity.class);
                // Started from the activity, so the result goes to the activity. This fragment's
                // onActivityResult only sees REQUEST_DETAIL_BILL if the activity passes it on.
                getActivity().startActivityForResult(intent, DetailBillActivity.REQUEST_DETAIL_BILL);
                break;
            case R.id.process_button:
                processCashier();
                break;
            // Restart clears the bill and goes back to scanning; cancel instead finishes the whole
            // activity.
            case R.id.restart_button:
                mOriginalEditText.setText("");
                ((CashierActivity) getActivity()).showScanFragment();
                break;
            case R.id.cancel_button:
                getActivity().finish();
                break;
        }
    }

    /**
     * Forwards to the host only while attached, since onDetach sets the listener to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Number watcher for the want field. After the base formatting it clamps to mTotalPoints and
     * refreshes the amount to pay.
     */
    private class CashierNumberTextWatcher extends NumberTextWatcher {

        CashierNumberTextWatcher(EditText et, String decimalFormat) {
            super(et, decimalFormat);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // The clamping setText re-enters this method, but on the second pass the value is
            // within the limit, so it stops there.
            if (Utils.parseNumber(mIWantPayEditText.getText().toString()) > mTotalPoints) {
                mIWantPayEditText.setText(Utils.formatFloat(mTotalPoints));
            }
            calculateAndShowAmount(mIWantPayEditText.getText().toString(),
                    mOriginalEditText.getText().toString());
        }
    }

    /**
     * Number watcher for the original bill. It recalculates only while enableOriginalWatcher is
     * true, so onActivityResult can write the returned total without a second recalculation.
     */
    private class OriginalBillNumberTextWatcher extends NumberTextWatcher {

        OriginalBillNumberTextWatcher(EditText et, String decimalFormat) {
            super(et, decimalFormat);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (enableOriginalWatcher) {
                calculateAndShowAmount(mIWantPayEditText.getText().toString(),
                        mOriginalEditText.getText().toString());
            }
        }
    }

}
