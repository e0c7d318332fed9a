/*
 * Shows the third step of a cashier order: the bill of selected services, the customer's details,
 * and controls for a discount code, loyalty points and coupons. Each time the view is built or
 * started, the fragment reads the shared QuickOrder from the host POSActivity. It writes
 * usingPoints, couponsValue and couponIds back into that same object, so choices made here remain
 * in the order. For a known customer, coupons are fetched asynchronously. When they arrive,
 * earlier choices are restored from couponIds and the amount to pay is recomputed as amount minus
 * points minus coupons, floored at zero.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.DetailsBillServicesAdapter;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.CouponList;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.mobilepos.POSActivity;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A host-bound fragment: the activity must implement OnFragmentInteractionListener and must be a
 * POSActivity, because showOrderData casts it to reach the order.
 */
public class CashierOrderStep3Fragment extends Fragment {

    @BindView(R.id.walk_in_label)
    TextView mWalkInLabel;
    @BindView(R.id.customer_info_view)
    View mCustomerInfoView;
    @BindView(R.id.id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.phone_textView)
    TextView mPhoneTextView;
    @BindView(R.id.email_textView)
    TextView mEmailTextView;
    @BindView(R.id.payment_view)
    View mPaymentView;

    @BindView(R.id.payments_radioGroup)
    RadioGroup mPaymentsRadioGroup;

    @BindView(R.id.total_label)
    TextView mTotalLabel;
    @BindView(R.id.products_label)
    TextView mProductsLabel;
    @BindView(R.id.detail_bill_listView)
    ListView mDetailBillListView;
    @BindView(R.id.total_textView)
    TextView mTotalTextView;
    @BindView(R.id.discount_view)
    ViewGroup mDiscountView;
    @BindView(R.id.discount_code_textView)
    TextView mDiscountTextView;
    @BindView(R.id.discount_input_view)
    ViewGroup mDiscountInputView;
    @BindView(R.id.discount_code_label)
    TextView mDiscountLabel;
    @BindView(R.id.apply_label)
    TextView mApplyLabel;
    @BindView(R.id.discount_editText)
    EditText mDiscountEditText;

    @BindView(R.id.using_point_view)
    View mUsingPointView;
    @BindView(R.id.using_point_input_view)
    View mUsingPointInputView;
    @BindView(R.id.using_point_label)
    TextView mUsingPointLabel;
    @BindView(R.id.apply_point_label)
    TextView mApplyPointLabel;
    @BindView(R.id.using_point_textView)
    TextView mUsingPointTextView;
    /**
     * The button that confirms the points entry; applyPoint is bound to its id.
     */
    @BindView(R.id.apply_point_button)
    Button mApplyPointTextView;
    @BindView(R.id.using_point_editText)
    EditText mUsingPointEditText;

    @BindView(R.id.coupons_view)
    View mCouponsView;
    @BindView(R.id.coupons_label)
    TextView mCouponsLabel;
    @BindView(R.id.coupons_listView)
    ListView mCouponsListView;
    @BindView(R.id.coupons_status_label)
    TextView mCouponsStatusLabel;
    @BindView(R.id.coupons_processBar)
    ProgressBar mCouponsProcessBar;

    @BindView(R.id.apply_button)
    Button mApplyButton;

    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;
    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;
    @BindView(R.id.total_pay_label)
    TextView mTotalPayLabel;
    @BindView(R.id.coupons_value_view)
    View mCouponsValueView;
    @BindView(R.id.coupons_value_label)
    TextView mCouponsValueLabel;
    @BindView(R.id.coupons_value_textView)
    TextView mCouponsValueTextView;

    /**
     * The three payment choices inside mPaymentsRadioGroup; setLanguage gives them translated
     * labels, and the last one includes the company profile name.
     */
    @BindView(R.id.cash_radioButton)
    RadioButton mCashRadioGroup;
    @BindView(R.id.credit_radioButton)
    RadioButton mCreditRadioGroup;
    @BindView(R.id.other_radioButton)
    RadioButton mOtherRadioGroup;

    /**
     * Assigned in onAttach and cleared in onDetach, so it is null whenever the fragment is
     * detached; onButtonPressed checks for that.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The activity's order object, re-read on every showOrderData call; the points, coupon value
     * and coupon ids set in this fragment are written straight into it.
     */
    private QuickOrder mQuickOrder;
    /**
     * Stays null until a coupon response returns a non-empty list; the adapter and
     * changeCouponSelected iterate it, and the adapter is only created after it is assigned.
     */
    private List<Coupon> mCoupons;

    public CashierOrderStep3Fragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; all order data comes from the host activity at view time.
     */
    public static CashierOrderStep3Fragment newInstance() {
        CashierOrderStep3Fragment fragment = new CashierOrderStep3Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cashier_order_step3, container, false);
        // Binding has to happen before showOrderData and setLanguage, since both write to the
        // bound views.
        ButterKnife.bind(this, view);
        // onStart calls showOrderData again, so on first display a known customer's coupons are
        // requested twice.
        showOrderData();
        // setLanguage also attaches the points TextWatcher; it runs only here, so each inflated
        // view gets exactly one watcher.
        setLanguage();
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
        // A host that does not implement the listener makes attachment fail with a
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
    public void onStart() {
        super.onStart();
        // Re-reading the order on every start keeps the bill and customer section in line with
        // changes made in earlier steps.
        showOrderData();
        // Only cashier users see the payment method section.
        if (NailSpaApplication.getInstance().getCurrentUser().isCashier()) {
            mPaymentView.setVisibility(View.VISIBLE);

            mPaymentsRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    default:
                        break;
                }
            });
        } else {
            mPaymentView.setVisibility(View.GONE);
        }
    }

    private void setLanguage() {
        mDiscountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("discount_code"));

        mApplyLabel.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        mApplyPointLabel.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        // The translated template receives the application's name for points as its argument; the
        // same pattern builds the points hint below.
        mTotalPayLabel.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("total_payable_point"),
                NailSpaApplication.getInstance().getPointsString()));
        mUsingPointEditText.setHint(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("enter_x"),
                NailSpaApplication.getInstance().getPointsString()));

        mCouponsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("coupons"));

        mUsingPointEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamp the entered points to the customer's balance and to the remaining amount
                String in = mUsingPointEditText.getText().toString().trim();
                // An empty field counts as zero, so clearing the input does not make parseFloat
                // throw.
                if (in.isEmpty()) in = "0";
                float usingPoint = Float.parseFloat(in);
                // setText re-enters this watcher with the clamped value, which then passes both
                // checks, so the recursion ends after one round. Example: with balance 50, typing
                // 60 becomes 50.
                if (usingPoint > mQuickOrder.customerBalance) {
                    mUsingPointEditText.setText(Utils.formatFloat(mQuickOrder.customerBalance));
                    Utils.hideKeyboard(getActivity());
                } else {
                    // The second cap is the amount minus coupons, floored at zero. Example: amount
                    // 80, coupons 20, balance 100, typing 70 becomes 60. With amount 30 and
                    // coupons 50, the cap is 0.
                    if (usingPoint > Math.max(0, mQuickOrder.amount - mQuickOrder.couponsValue)) {
                        mUsingPointEditText.setText(Utils.formatFloat(Math.max(0, mQuickOrder.amount - mQuickOrder.couponsValue)));
                        Utils.hideKeyboard(getActivity());
                    }
                }
            }
        });

        mCashRadioGroup.setText(NailSpaApplication.getInstance().getStringTranslated("cash"));
        mCreditRadioGroup.setText(NailSpaApplication.getInstance().getStringTranslated("credit_debit_card"));
        mOtherRadioGroup.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance()
                .getStringTranslated("payment_by_x_account"), NailSpaApplication.getInstance().getCompanyProfile().getName()));
    }

    private void showOrderData() {
        // getQuickOder returns the activity's shared order; a host other than POSActivity fails
        // this cast with a ClassCastException.
        mQuickOrder = ((POSActivity) getActivity()).getQuickOder();
        // A walk-in sale or missing customer hides everything tied to a customer account: details,
        // points and coupons.
        if (mQuickOrder.isWalkin || mQuickOrder.customer == null) {
            mCustomerInfoView.setVisibility(View.GONE);
            mWalkInLabel.setVisibility(View.VISIBLE);
            mUsingPointView.setVisibility(View.GONE);
            mCouponsView.setVisibility(View.GONE);
            mCouponsValueView.setVisibility(View.GONE);
        } else {
            mCouponsView.setVisibility(View.VISIBLE);
            mCustomerInfoView.setVisibility(View.VISIBLE);
            mWalkInLabel.setVisibility(View.GONE);

            mCouponsValueView.setVisibility(View.VISIBLE);
            mCouponsValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("coupons_value"));

            mCustomerIdTextView.setText(mQuickOrder.customer.customer_id);
            mNameTextView.setText(mQuickOrder.customer.fullname);
            mPhoneTextView.setText(mQuickOrder.customer.phone);
            mEmailTextView.setText(mQuickOrder.customer.email);
            mTotalPayTextView.setText(Utils.formatNumber(mQuickOrder.customerBalance));

            // The points row appears only when the customer has a positive balance to spend.
            if (mQuickOrder.customerBalance > 0) {
                mUsingPointView.setVisibility(View.VISIBLE);
            } else {
                mUsingPointView.setVisibility(View.GONE);
            }

            // Only a known customer is fetched, because the request needs customer_id.
            getCouponsOfCustomer();
        }

        // Flattens the two-level service tree. Every child with at least one selection, under any
        // parent, becomes a bill line, whatever its value.
        List<Service> services = new ArrayList<>();
        if (mQuickOrder.services != null) {
            for (Service service : mQuickOrder.services) {
                for (Service service1 : service.getChilds()) {
                    if (service1.getCountSelected() > 0) {
                        if (service1.getValue(true) == 0) {
                        }
                        services.add(service1);
                    }
                }
            }
        }
        DetailsBillServicesAdapter detailsBillServicesAdapter = new DetailsBillServicesAdapter(getActivity(), services);
        mDetailBillListView.setAdapter(detailsBillServicesAdapter);

        // Both totals start at the full order amount. The amount to pay is reduced only once
        // applyPoint runs or the coupon response triggers changeCouponSelected.
        String total = Utils.formatNumber(mQuickOrder.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit;
        mTotalTextView.setText(total);
        mAmountPayTextView.setText(total);
    }

    /**
     * Swaps the collapsed discount row for its input row.
     */
    @OnClick(R.id.discount_view)
    public void showDiscountInput() {
        mDiscountView.setVisibility(View.GONE);
        mDiscountInputView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.apply_button)
    public void applyDiscount() {
        // Only swaps the rows back; this method writes nothing into the order.
        mDiscountInputView.setVisibility(View.GONE);
        mDiscountView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.using_point_view)
    public void showPointInput() {
        // With a zero amount, tapping the points row does nothing, because there is nothing to pay
        // with points.
        if (mQuickOrder.amount > 0) {
            mUsingPointView.setVisibility(View.GONE);
            mUsingPointInputView.setVisibility(View.VISIBLE);
            mUsingPointEditText.requestFocus();
        }
    }

    @OnClick(R.id.apply_point_button)
    public void applyPoint() {
        mUsingPointInputView.setVisibility(View.GONE);
        Utils.hideKeyboard(getActivity(), false);
        mUsingPointView.setVisibility(View.VISIBLE);

        String in = mUsingPointEditText.getText().toString().trim();
        // Stores the entered points in the shared order, with an empty field counting as zero; the
        // watcher has already clamped the text to the balance and remaining amount.
        mQuickOrder.usingPoints = Float.parseFloat(in.isEmpty() ? "0" : in);

        // The label switches to "edit" once points are applied and back to "apply" when they are
        // cleared.
        if (mQuickOrder.usingPoints > 0) {
            mUsingPointTextView.setText(Utils.formatNumber(mQuickOrder.usingPoints));
            mApplyPointLabel.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
        } else {
            mUsingPointTextView.setText("");
            mApplyPointLabel.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        }
        // Example: amount 100, points 30, coupons 20 leaves 50. With points 90 and coupons 20 the
        // result is -10, which is shown as 0.
        float left = mQuickOrder.amount - mQuickOrder.usingPoints - mQuickOrder.couponsValue;
        mAmountPayTextView.setText(Utils.formatNumber(left > 0 ? left : 0) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
    }

    // Recomputes the selected coupons' total and the amount left to pay
    private void changeCouponSelected() {
        float couponValue = 0;
        // couponIds is rebuilt from the coupons' chosen flags on every call, so an unchecked
        // coupon drops out of the order.
        mQuickOrder.couponIds.clear();
        for (Coupon coupon : mCoupons) {
            if (coupon.isChoosed()) {
                couponValue += coupon.getValue();
                mQuickOrder.couponIds.add(String.valueOf(coupon.getCouponId()));
            }
        }
        // Uses the points already stored in the order. Example: amount 100, points 10, coupons 15
        // + 25 gives 50.
        float t = mQuickOrder.amount - mQuickOrder.usingPoints - couponValue;

        // Saved into the order so that the points watcher and applyPoint subtract the same coupon
        // total.
        mQuickOrder.couponsValue = couponValue;
        mCouponsValueTextView.setText(Utils.formatNumber(couponValue));
        mAmountPayTextView.setText((Utils.formatNumber(t > 0 ? t : 0) + " " + NailSpaApplication.getInstance().mCurrencyUnit));
    }

    private void getCouponsOfCustomer() {
        // The status label is hidden and the spinner shown while the request runs; both callbacks
        // hide the spinner again.
        mCouponsStatusLabel.setVisibility(View.GONE);
        mCouponsProcessBar.setVisibility(View.VISIBLE);
        // With enqueue, Retrofit on Android delivers the callbacks on the main thread, so they can
        // update views directly.
        RetrofitAPI.getInstance(getActivity()).getCouponByCustomer(APIs.getApplicationId(getActivity()), mQuickOrder.customer.customer_id)
                .enqueue(new Callback<CouponList>() {
                    @Override
                    public void onResponse(@NonNull Call<CouponList> call, @NonNull Response<CouponList> response) {
                        if (response.isSuccessful() && response.body().success) {
                            // An empty or absent list only shows the "not available" message;
                            // mCoupons and the list adapter are left as they were.
                            if (response.body().coupons == null || response.body().coupons.isEmpty()) {
                                mCouponsStatusLabel.setVisibility(View.VISIBLE);
                                mCouponsStatusLabel.setText(NailSpaApplication.getInstance().getStringTranslated("not_available_coupon"));
                            } else {
                                mCoupons = response.body().coupons;
                                for (Coupon coupon : mCoupons) {
                                    // Restores earlier choices from the order's coupon ids, so
                                    // returning to this step keeps the same coupons selected.
                                    coupon.setChoosed(mQuickOrder.couponIds.contains(String.valueOf(coupon.getCouponId())));
                                }
                                // Totals are recomputed before the adapter is set, so the coupon
                                // value and amount to pay reflect the restored selection.
                                changeCouponSelected();
                                mCouponsListView.setAdapter(new CouponsSelectAdapter());
                            }
                        } else {
                            // An unsuccessful HTTP response and a body with success false both
                            // show the retry message.
                            loadCouponsError();
                        }
                        mCouponsProcessBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<CouponList> call, @NonNull Throwable t) {
                        loadCouponsError();
                        mCouponsProcessBar.setVisibility(View.GONE);
                    }
                });
    }

    private void loadCouponsError() {
        mCouponsStatusLabel.setVisibility(View.VISIBLE);
        mCouponsStatusLabel.setText(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
    }

    /**
     * Lists mCoupons with a switch per row; toggling a switch updates that coupon's chosen flag
     * and recomputes the order totals.
     */
    class CouponsSelectAdapter extends BaseAdapter {

        class ViewHolder {
            View row_view;
            RoundedImageView avatar_imageView;
            TextView name_textView;
            TextView value_date_textView;
            TextView exp_date_textView;
            SwitchButton use_switchButton;
        }

        private CouponsSelectAdapter() {
        }

        @Override
        public int getCount() {
            return mCoupons.size();
        }

        @Override
        public Coupon getItem(int i) {
            return mCoupons.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; the holder kept in the
            // view's tag saves repeated findViewById calls.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_coupons_select, null);
                holder = new ViewHolder();
                holder.row_view = view.findViewById(R.id.row_view);
                holder.avatar_imageView = (RoundedImageView) view.findViewById(R.id.avatar_imageView);
                holder.name_textView = (TextView) view.findViewById(R.id.name_textView);
                holder.value_date_textView = (TextView) view.findViewById(R.id.value_date_textView);
                holder.exp_date_textView = (TextView) view.findViewById(R.id.exp_date_textView);
                holder.use_switchButton = (SwitchButton) view.findViewById(R.id.use_switchButton);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Coupon coupon = getItem(i);

            // An empty picture path shows the default coupon image. Otherwise the URL is loaded
            // with the same image as the error fallback.
            if (coupon.getPicture().isEmpty()) {
                Picasso.with(CashierOrderStep3Fragment.this.getActivity())
                        .load(R.drawable.ic_coupon_default)
                        .fit().centerInside()
                        .into(holder.avatar_imageView);
            } else {
                Picasso.with(CashierOrderStep3Fragment.this.getActivity())
                        .load(coupon.getPicture())
                        .fit().centerInside()
                        .error(R.drawable.ic_coupon_default)
                        .into(holder.avatar_imageView);
            }
            holder.name_textView.setText(coupon.getName());
            holder.exp_date_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <b>%s</b>", NailSpaApplication.getInstance().getStringTranslated("exp_date"), coupon.getExpDate())));
            holder.value_date_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <b>%s</b>", NailSpaApplication.getInstance().getStringTranslated("value"), Utils.formatNumber(coupon.getValue()))));
            // The old listener is removed before setChecked. Otherwise a recycled row's listener,
            // still holding another coupon, would fire and change that coupon's choice.
            holder.use_switchButton.setOnCheckedChangeListener(null);
            holder.use_switchButton.setChecked(coupon.isChoosed());
            // Each toggle updates the coupon and recomputes couponIds, the coupon value and the
            // amount to pay.
            holder.use_switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                coupon.setChoosed(isChecked);
                changeCouponSelected();
            });

            return view;
        }

    }

    /**
     * The host activity must implement this; onButtonPressed forwards a Uri to it while the
     * fragment is attached.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
