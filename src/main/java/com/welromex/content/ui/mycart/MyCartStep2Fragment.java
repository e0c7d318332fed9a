/*
 * The second step of the cart flow lets the customer choose how many points to spend against the
 * cart's bill, and coupons fetched from the server raise the amount that may be spent. On first
 * view creation it translates the labels, shows the current user's balance and requests that
 * customer's coupons. Loaded coupons that the cart already marks as chosen are ticked, and
 * calculatorWantPay folds them into the payable total. A text watcher caps the typed amount at the
 * payable total and at the bill, and shows what is left to pay. Back and Next both store the typed
 * amount in the cart as its using-points before they switch step.
 */
package com.welromex.content.ui.mycart;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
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
import com.welromex.content.object.CouponList;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by MyCartActivity, because every cart read and every step switch casts
 * getActivity() to it; onAttach also requires the host to implement OnFragmentInteractionListener
 * and throws otherwise.
 */
public class MyCartStep2Fragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.my_coupons_listView)
    ListView mCouponsListView;

    @BindView(R.id.my_points_textView)
    TextView mMyPointsTextView;

    @BindView(R.id.i_want_to_pay_editText)
    EditText mWantToPayEditText;

    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;

    @BindView(R.id.total_payable_label)
    TextView mTotalPayLabel;
    @BindView(R.id.my_point_label)
    TextView mMyPointLabel;
    @BindView(R.id.my_coupons_label)
    TextView mMyCounponsLabel;
    @BindView(R.id.value_label)
    TextView mValueLabel;
    @BindView(R.id.exp_date_label)
    TextView mExpDateLabel;
    @BindView(R.id.want_to_label)
    TextView mWantLabel;
    @BindView(R.id.back_button)
    Button mBackButton;
    @BindView(R.id.next_button)
    Button mNextButton;

    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;

    @BindView(R.id.original_bill_textView)
    TextView mOriginalBillTextView;
    @BindView(R.id.original_bill_label)
    TextView mOriginalBillLabel;
    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;

    /**
     * Upper bound for the typed amount. It is the user's balance, plus the value of ticked coupons
     * once calculatorWantPay runs. It stays 0 when the device is offline, so any positive entry is
     * then cut back to 0.
     */
    private float mTotalPayable = 0;
    /**
     * The cart's total bill, read on every onCreateView; it is the watcher's second cap and the
     * base of the amount-to-pay figure.
     */
    private float mAmountBill;

    /**
     * Coupons shown in the list; when the server returns none or null, it holds a single
     * default-constructed Coupon.
     */
    private List<Coupon> mCouponList;
    private CouponAdapter mCouponAdapter;

    public MyCartStep2Fragment() {
        // Required empty public constructor
    }

    public static MyCartStep2Fragment newInstance() {
        return new MyCartStep2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_cart_step2, container, false);
        ButterKnife.bind(this, view);

        // The labels, balance, coupon request, watcher and Done handler are installed only when
        // the field is empty or reads exactly "0"; the bill figures below are set on every call.
        if (mWantToPayEditText.getText().toString().isEmpty() || mWantToPayEditText.getText().toString().equalsIgnoreCase("0")) {
            setLanguage();
            loadMyPoints();
            // Registered after loadMyPoints, so that method's setText("0") reaches the field
            // before any capping runs.
            mWantToPayEditText.addTextChangedListener(new CashierNumberTextWatcher(mWantToPayEditText,
                    NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));
            mWantToPayEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // On Done the keyboard closes and the field is normalised: an empty field
                    // becomes "0", and a value above mTotalPayable is replaced by the text of the
                    // total-payable field.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mWantToPayEditText.clearFocus();
                        Utils.hideKeyboard(getActivity());
                        if (mWantToPayEditText.getText().toString().isEmpty())
                            mWantToPayEditText.setText("0");
                        else if (Utils.parseNumber(mWantToPayEditText.getText().toString()) > mTotalPayable) {
                            mWantToPayEditText.setText(mTotalPayTextView.getText());
                        }
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        // Both bill fields start equal to the cart total; afterwards the watcher rewrites only the
        // amount-to-pay field as the entry changes.
        mAmountBill = ((MyCartActivity) getActivity()).getMyCart().getTotalBill();
        mOriginalBillTextView.setText(Utils.formatNumber(((MyCartActivity) getActivity()).getMyCart().getTotalBill()));
        mAmountPayTextView.setText(Utils.formatNumber(mAmountBill));
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public void onStart() {
        super.onStart();
    }

    /**
     * The parsed field text becomes the cart's using-points before the fragment returns to step 1,
     * so the entry is kept in the cart across the step change.
     */
    @OnClick(R.id.back_button)
    public void backStep() {
        ((MyCartActivity) getActivity()).getMyCart().setUsingPoints(Utils.parseNumber(mWantToPayEditText.getText().toString()));
        ((MyCartActivity) getActivity()).showStep1Fragment();
    }

    /**
     * Step 3 reads this using-points value from the cart for its totals and for the QR content.
     */
    @OnClick(R.id.next_button)
    public void nextStep() {
        ((MyCartActivity) getActivity()).getMyCart().setUsingPoints(Utils.parseNumber(mWantToPayEditText.getText().toString()));
        ((MyCartActivity) getActivity()).showStep3Fragment();
    }

    /**
     * Texts come from NailSpaApplication's translated strings; the total-payable and my-points
     * labels are format strings filled with getPointsString().
     */
    private void setLanguage() {
        mTotalPayLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"), NailSpaApplication.getInstance().getPointsString()));
        mMyPointLabel.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("my_s") + " :", NailSpaApplication.getInstance().getPointsString()));
        mMyCounponsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("my_coupon") + ":");
        mValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("value"));
        mExpDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("exp_date"));
        mWantLabel.setText(NailSpaApplication.getInstance().getStringTranslated("i_want_to_pay"));
        mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mNextButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
        mOriginalBillLabel.setText(NailSpaApplication.getInstance().getStringTranslated("original_bill_value"));
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("amount_to_pay"));
    }

    /**
     * When online, it shows the balance in both the my-points and the total-payable fields, stores
     * it as mTotalPayable, resets the entry to "0" and requests coupons. When offline, only the
     * my-points field changes, to a connect-to-internet message, and mTotalPayable keeps its
     * value.
     */
    private void loadMyPoints() {
        if (Utils.isNetworkAvailable(getActivity())) {
            mTotalPayable = NailSpaApplication.getInstance().getCurrentUser().getBalance();
            String balanceStr = Utils.formatNumber(mTotalPayable);
            mMyPointsTextView.setText(balanceStr);
            mTotalPayTextView.setText(balanceStr);

            mWantToPayEditText.setText("0");
            loadCouponFromServer();
        } else {
            mMyPointsTextView.setText(NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"));
        }
    }

    /**
     * The loaded coupons that the cart holds as chosen show ticked and take the cart's objects'
     * place, so ticking or unticking them changes what the cart sends.
     */
    private void loadCurrentCoupons() {
        List<Coupon> cartCoupons = ((MyCartActivity) getActivity()).getMyCart().getCoupons();
        boolean chosen = false;
        for (Coupon coupon : mCouponList) {
            for (int i = 0; i < cartCoupons.size(); i++) {
                // Only cart coupons marked chosen are matched, by id. For example, a chosen cart
                // coupon with id 7 makes loaded coupon 7 ticked, and that loaded object replaces
                // it in the cart's list.
                if (cartCoupons.get(i).isChoosed() && cartCoupons.get(i).getId().equals(coupon.getId())) {
                    coupon.setChoosed(true);
                    cartCoupons.set(i, coupon);
                    chosen = true;
                }
            }
        }
        // Totals are recomputed only when at least one match was found; with no earlier choice the
        // balance-only figures from loadMyPoints remain.
        if (chosen) {
            calculatorWantPay();
        }
    }

    /**
     * Sums the values of the ticked coupons and adds each ticked one to the cart. It then sets
     * mTotalPayable to balance plus that sum and writes the result to both the total field and the
     * entry field. For example, a balance of 100 with ticked coupons of 20 and 30 gives 150 in
     * both. Writing the entry passes through the watcher, which may cap it at mAmountBill.
     */
    public void calculatorWantPay() {
        float chooseValue = 0;
        for (Coupon coupon : mCouponList) {
            if (coupon.isChoosed()) {
                chooseValue += coupon.getValue();
                ((MyCartActivity) getActivity()).getMyCart().addCoupons(coupon);
            }
        }
        mTotalPayable = NailSpaApplication.getInstance().getCurrentUser().getBalance() + chooseValue;
        String payValue = Utils.formatNumber(mTotalPayable);
        mTotalPayTextView.setText(payValue);
        mWantToPayEditText.setText(payValue);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Asks for the current user's coupons under this application's id, with the user id sent as a
     * string.
     */
    private void loadCouponFromServer() {
        Call<CouponList> couponListCall = RetrofitAPI.getInstance(getActivity()).getCouponByCustomer(APIs.getApplicationId(getActivity()),
                "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        Callback<CouponList> listCallback = new Callback<CouponList>() {
            @Override
            public void onResponse(@NonNull Call<CouponList> call, @NonNull Response<CouponList> response) {
                // The fragment may already be detached when the reply arrives; without a host the
                // cart and the progress dialog can't be reached, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // When the call fails or the body's success flag is false, the list is left
                // unchanged, but the progress dialog is still dismissed.
                if (response.isSuccessful() && response.body().success) {
                    List<Coupon> list = response.body().coupons;
                    if (list == null || list.isEmpty()) {
                        mCouponList = new ArrayList<>();
                        mCouponList.add(new Coupon());
                    } else {
                        mCouponList = list;
                    }
                    // The adapter receives this fragment as well as the list.
                    mCouponAdapter = new CouponAdapter(getActivity(), mCouponList, MyCartStep2Fragment.this);
                    mCouponsListView.setAdapter(mCouponAdapter);
                    loadCurrentCoupons();
                }
                ((MyCartActivity) getActivity()).dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<CouponList> call, @NonNull Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ((MyCartActivity) getActivity()).dismissProgressDialog();
            }
        };
        couponListCall.enqueue(listCallback);
    }

    /**
     * Keeps the amount entered in the edittext within the user's payable points and the bill amount,
     * and updates the remaining amount to pay.
     */
    private class CashierNumberTextWatcher extends NumberTextWatcher {
        /**
         * @param et to add TextChangedListener
         */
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
            // An empty field counts as 0.
            float total = Utils.parseNumber(mWantToPayEditText.getText().toString().isEmpty() ? "0" : mWantToPayEditText.getText().toString());
            // The cases are checked in order. If the entry is above mTotalPayable, it is cut to
            // mTotalPayable and the amount to pay becomes bill minus payable, floored at 0; for
            // example, bill 80, payable 50 and entry 60 give entry 50 and 30 to pay. Otherwise, if
            // the entry is above the bill, it is cut to the bill and 0 is left to pay. Otherwise
            // the amount to pay is bill minus entry; for example, bill 80 and entry 30 leave 50.
            if (total > mTotalPayable) {
                mWantToPayEditText.setText(Utils.formatFloat(mTotalPayable));
                float pointUsing = mAmountBill - mTotalPayable;
                mAmountPayTextView.setText(Utils.formatFloat(pointUsing < 0 ? 0 : pointUsing));
            } else if (total > mAmountBill) {
                mWantToPayEditText.setText(Utils.formatFloat(mAmountBill));
                mAmountPayTextView.setText("0");
            } else {
                mAmountPayTextView.setText(Utils.formatNumber(mAmountBill - total));
            }
        }
    }
}
