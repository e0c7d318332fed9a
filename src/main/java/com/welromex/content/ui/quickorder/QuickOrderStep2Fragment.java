/*
 * Runs the points-and-coupons step of a quick order: the customer picks coupons and enters how
 * many points to pay, and the screen shows what is left to pay on the bill. onCreateView binds
 * views, takes the QuickOrder shared with CreateQuickOrderActivity and attaches the coupon list.
 * When the pay field is empty or "0" after inflation, it also fills the labels, shows the balance,
 * loads coupons from the user's cache or the server, and attaches the input handlers. A text
 * watcher clamps the pay field to the total payable (balance plus chosen coupon values) and to the
 * bill, updating the amount-to-pay view. The back and next buttons store the entered points in the
 * QuickOrder before asking the activity to show another step.
 */
package com.welromex.content.ui.quickorder;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Toast;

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

public class QuickOrderStep2Fragment extends Fragment {

    @BindView(R.id.my_point_label)
    TextView mMyPointLabel;
    @BindView(R.id.my_points_textView)
    TextView mMyPointsTextView;
    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;
    @BindView(R.id.i_want_to_pay_editText)
    EditText mWantToPayEditText;
    @BindView(R.id.total_payable_label)
    TextView mTotalPayLabel;
    @BindView(R.id.my_coupons_listView)
    ListView mCouponsListView;
    @BindView(R.id.back_button)
    Button mBackButton;
    @BindView(R.id.next_button)
    Button mNextButton;
    @BindView(R.id.my_coupons_label)
    TextView mMyCounponsLabel;
    @BindView(R.id.value_label)
    TextView mValueLabel;
    @BindView(R.id.exp_date_label)
    TextView mExpDateLabel;
    @BindView(R.id.want_to_label)
    TextView mWantLabel;
    @BindView(R.id.original_bill_label)
    TextView mOriginalBillLabel;
    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.original_bill_textView)
    TextView mOriginalBillTextView;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed does nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;
    private CouponAdapter mCouponAdapter;
    /**
     * The adapter holds this same list, so it is only ever changed in place (clear/add) and
     * followed by notifyDataSetChanged; swapping in a new list would leave the adapter showing the
     * old one.
     */
    private List<Coupon> mCouponList;
    private QuickOrder mQuickOrder;
    /**
     * Balance plus the values of chosen coupons; the upper limit for the pay field. It stays 0 if
     * loadMyPoints found no network.
     */
    private float mTotalPayable = 0;
    /**
     * Order total, read again on every onCreateView; the second limit the watcher applies to the
     * pay field.
     */
    private float mAmountBill;

    public QuickOrderStep2Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment QuickOrderStep2Fragment.
     */
    public static QuickOrderStep2Fragment newInstance() {
        QuickOrderStep2Fragment fragment = new QuickOrderStep2Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quick_oder_step2, container, false);
        ButterKnife.bind(this, view);
        // Requires the host activity to be a CreateQuickOrderActivity, otherwise this cast throws.
        mQuickOrder = ((CreateQuickOrderActivity) getActivity()).getQuickOder();
        // Must run before loadMyPoints, which iterates mCouponList and may notify the adapter;
        // both would still be null on the first pass.
        intWidgets();

        if (mWantToPayEditText.getText().toString().isEmpty() || mWantToPayEditText.getText().toString().equalsIgnoreCase("0")) {
            setLanguage();
            loadMyPoints();
            // The watcher is attached after loadMyPoints, so that method's setText does not
            // pass through the clamping logic.
            mWantToPayEditText.addTextChangedListener(new UsingPointNumberTextWatcher(mWantToPayEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));
            // On Done, an empty field becomes "0" and a value above mTotalPayable is replaced with
            // the total-payable text. For example, with 150 payable, typing 200 sets the field to
            // "150", and the watcher then clamps that again to the bill.
            mWantToPayEditText.setOnEditorActionListener((v, actionId, event) -> {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mWantToPayEditText.clearFocus();
                    Utils.hideKeyboard(getActivity());
                    if (mWantToPayEditText.getText().toString().isEmpty())
                        mWantToPayEditText.setText("0");
                    else if (Utils.parseNumber(mWantToPayEditText.getText().toString()) > mTotalPayable)
                        mWantToPayEditText.setText(mTotalPayTextView.getText());
                    handled = true;
                }
                return handled;
            });
        }
        // Both bill views start at the full total; the amount-to-pay view changes only when the
        // watcher later reacts to the pay field.
        mAmountBill = ((CreateQuickOrderActivity) getActivity()).getQuickOder().getTotalAmount();
        mOriginalBillTextView.setText(Utils.formatNumber(mAmountBill));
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
     * Keeps the existing list and adapter across view recreation and only re-attaches the adapter
     * to the newly inflated ListView, so coupon choices made earlier survive.
     */
    private void intWidgets() {
        if (mCouponList == null) {
            mCouponList = new ArrayList<>();
        }
        if (mCouponAdapter == null) {
            mCouponAdapter = new CouponAdapter(getActivity(), mCouponList, this);
        }
        mCouponsListView.setAdapter(mCouponAdapter);
    }

    @OnClick(R.id.back_button)
    public void backStep() {
        // Stored so that, on return to this step, loadMyPoints puts the same value back in the pay
        // field.
        mQuickOrder.usingPoints = Utils.parseNumber(mWantToPayEditText.getText().toString());
        ((CreateQuickOrderActivity) getActivity()).showStep1Fragment();
    }

    @OnClick(R.id.next_button)
    public void nextStep() {
        mQuickOrder.usingPoints = Utils.parseNumber(mWantToPayEditText.getText().toString());
        // Orders with delivery go to the step 21 screen; all others skip straight to step 3.
        if (mQuickOrder.haveDelivery)
            ((CreateQuickOrderActivity) getActivity()).showStep21Fragment();
        else
            ((CreateQuickOrderActivity) getActivity()).showStep3Fragment();
        Utils.hideKeyboard(getActivity());
    }

    private void setLanguage() {
        mTotalPayLabel.setText(
                String.format(
                        NailSpaApplication.getInstance().getStringTranslated("total_payable_point"),
                        NailSpaApplication.getInstance().getPointsString()
                )
        );

        // The translated "my_s" text, plus " :", is used as the format, with the points name as
        // its argument.
        mMyPointLabel.setText(String.format(Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("my_s") + " :", NailSpaApplication.getInstance().getPointsString()));
        mMyCounponsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("my_coupon") + ":");
        mValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("value"));
        mExpDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("exp_date"));
        mWantLabel.setText(NailSpaApplication.getInstance().getStringTranslated("i_want_to_pay"));
        mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mNextButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
        mOriginalBillLabel.setText(NailSpaApplication.getInstance().getStringTranslated("original_bill_value"));
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("amount_to_pay"));
    }

    private void loadMyPoints() {
        // When offline, only a message is shown: totals are not computed, the pay field is not
        // prefilled and coupons are not loaded.
        if (Utils.isNetworkAvailable(getActivity())) {
            float chooseValue = 0;
            // Coupons still marked as chosen from an earlier visit count toward the total, e.g.
            // balance 120 plus a chosen 30 coupon gives mTotalPayable 150.
            for (Coupon coupon : mCouponList) {
                if (coupon.isChoosed()) chooseValue += coupon.getValue();
            }
            float balance = NailSpaApplication.getInstance().getCurrentUser().getBalance();
            mTotalPayable = balance + chooseValue;
            mMyPointsTextView.setText(Utils.formatNumber(balance));
            mTotalPayTextView.setText(Utils.formatNumber(mTotalPayable));
            // The previously saved points are written before the watcher is attached, so this
            // value is not clamped.
            mWantToPayEditText.setText(Utils.formatNumber(mQuickOrder.usingPoints));
            loadCouponFromServer();
        } else {
            mMyPointsTextView.setText(NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"));
        }
    }

    /**
     * Rebuilds couponIds from scratch out of the chosen coupons and recomputes mTotalPayable. It
     * sets the pay field to the sum of the chosen coupon values only, not the balance: with
     * balance 120 and coupons 30 and 20 chosen, the total payable is 170 and the field becomes
     * "50". That setText passes through the watcher once it is attached.
     */
    public void calculatorWantPay() {
        float chooseValue = 0;
        mQuickOrder.couponIds.clear();
        for (Coupon coupon : mCouponList) {
            if (coupon.isChoosed()) {
                chooseValue += coupon.getValue();
                mQuickOrder.addCouponId(String.valueOf(coupon.getCouponId()));
            }
        }
        mTotalPayable = NailSpaApplication.getInstance().getCurrentUser().getBalance() + chooseValue;
        String stringPay = Utils.formatNumber(mTotalPayable);
        mTotalPayTextView.setText(stringPay);
        mWantToPayEditText.setText(Utils.formatNumber(chooseValue));
    }


    private void loadCouponFromServer() {
        // The user's cached coupons are reused without a network call; they are copied into the
        // adapter's list.
        if (NailSpaApplication.getInstance().getCurrentUser().mCoupons != null) {
            mCouponList.clear();
            for (Coupon coupon : NailSpaApplication.getInstance().getCurrentUser().mCoupons) {
                mCouponList.add(coupon);
            }
            // When there are no coupons, a single blank Coupon is added so the list is not empty.
            if (mCouponList.isEmpty()) mCouponList.add(new Coupon());
            mCouponAdapter.notifyDataSetChanged();
        } else {
            ((CreateQuickOrderActivity) getActivity()).showProgressDialog();
            Call<CouponList> getCouponByCustomer =
                    RetrofitAPI.getInstance(getActivity()).getCouponByCustomer(APIs.getApplicationId(getActivity()),
                            "" + NailSpaApplication.getInstance().getCurrentUser().getId());
            Callback<CouponList> response = new Callback<CouponList>() {
                @Override
                public void onResponse(@NonNull Call<CouponList> call, @NonNull Response<CouponList> response) {
                    // Only a successful response carrying the success flag updates the lists;
                    // otherwise the lists stay as they were and only the dialog is dismissed.
                    if (response.isSuccessful() && response.body().success) {
                        List<Coupon> couponList = response.body().coupons;
                        mCouponList.clear();
                        // The user's cache is emptied or created and refilled below, so later
                        // visits take the cached branch above.
                        if (NailSpaApplication.getInstance().getCurrentUser().mCoupons != null)
                            NailSpaApplication.getInstance().getCurrentUser().mCoupons.clear();
                        else
                            NailSpaApplication.getInstance().getCurrentUser().mCoupons = new ArrayList<>();
                        if (couponList != null && !couponList.isEmpty()) {
                            for (Coupon coupon : couponList) {
                                NailSpaApplication.getInstance().getCurrentUser().mCoupons.add(coupon);
                                mCouponList.add(coupon);
                            }
                        } else {
                            mCouponList.add(new Coupon());
                        }
                        mCouponAdapter.notifyDataSetChanged();
                    }
                    // The callback can arrive after the fragment has been detached, when
                    // getActivity returns null.
                    if (getActivity() != null)
                        ((CreateQuickOrderActivity) getActivity()).dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<CouponList> call, @NonNull Throwable t) {
                    // Returns early with no message if the fragment has been detached.
                    if (getActivity() == null) return;
                    ((CreateQuickOrderActivity) getActivity()).dismissProgressDialog();
                    Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"), Toast.LENGTH_SHORT).show();
                }
            };
            getCouponByCustomer.enqueue(response);
        }
    }

    private class UsingPointNumberTextWatcher extends NumberTextWatcher {

        UsingPointNumberTextWatcher(EditText et, String decimalFormat) {
            super(et, decimalFormat);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // An empty field is treated as 0 points.
            float total = Utils.parseNumber(mWantToPayEditText.getText().toString().isEmpty() ? "0" : mWantToPayEditText.getText().toString());
            // Exceeding the total payable: the field is reset to mTotalPayable, and that setText
            // re-enters this method. For example, with 150 payable and a bill of 100, typing 200
            // sets "150" and shows max(100 − 150, 0) = 0. The re-entry then sees 150 > 100 and
            // takes the next branch, ending at "100".
            if (total > mTotalPayable) {
                mWantToPayEditText.setText(Utils.formatFloat(mTotalPayable));
                total = mAmountBill - mTotalPayable;
                mAmountPayTextView.setText(Utils.formatFloat(
                        (total < 0) ? 0 : total
                ));
            } else if (total > mAmountBill) {
                mWantToPayEditText.setText(Utils.formatFloat(mAmountBill));
                mAmountPayTextView.setText("0");
            } else {
                // The normal case: with a bill of 100 and 40 points, 60 is shown as still to pay.
                mAmountPayTextView.setText(Utils.formatNumber(mAmountBill - total));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
