/*
 * Shows one order's items and total at checkout, lets the user attach a customer and spend that
 * customer's points against the total, then either posts the sale or, for users who are not
 * cashiers, only shows a printer dialog. The order id, table id and merge cart id travel from
 * newInstance through the arguments into onCreate. Once the views are bound, onActivityCreated
 * loads the cart and picks the button's mode. Choosing a customer starts CashierActivity for a
 * result, and onActivityResult fills in the customer panel and the point balance that caps the
 * points field. mAmount, mBalance and the walk-in label's visibility are what proceedCashier
 * finally sends, and one progress dialog is shared by both network calls.
 */
package com.welromex.content.ui.salesspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.OrderMapsFragment;
import com.welromex.content.ui.loyalty.CashierActivity;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesCashierFragment extends Fragment {

    /**
     * Request code that onActivityResult matches to recognise the customer picker's reply.
     */
    private static final int REQUEST_CUSTOMER = 11;

    /**
     * Read from the arguments in onCreate and sent with the payment request.
     */
    private int mOrderId;
    private int mTableId;
    /**
     * Cart total from the last successful load; stays 0 until the cart arrives.
     */
    private float mAmount = 0f;
    /**
     * Point balance of the chosen customer, 0 for a walk-in or after a cancelled pick; it is the
     * upper limit for points used.
     */
    private float mBalance = 0f;
    /**
     * True sends the payment; false only shows the printer dialog. Set in onActivityCreated from
     * the current user's cashier flag.
     */
    private boolean isPayment = true;
    /**
     * Holds "0" when no merge cart id was given.
     */
    private String mMergeCartId;

    @BindView(R.id.customer_info_label) TextView mCustomerInfoLabel;
    @BindView(R.id.edit_label) TextView mEditLabel;
    @BindView(R.id.name_label) TextView mNameLabel;
    @BindView(R.id.customer_id_label) TextView mCustomerIdLabel;
    @BindView(R.id.point_label) TextView mPointLabel;
    @BindView(R.id.using_point_label) TextInputLayout mUsingPointLabel;
    @BindView(R.id.detail_bill_label) TextView mDetailBillLabel;
    @BindView(R.id.amount_label) TextView mAmountLabel;
    @BindView(R.id.payment_button) Button mPaymentButton;
    @BindView(R.id.name_textView) TextView mNameTextView;
    @BindView(R.id.customer_id_textView) TextView mCustomerIdTextView;
    @BindView(R.id.point_textView) TextView mPointTextView;
    @BindView(R.id.using_point_editText) EditText mUsingPointEditText;
    @BindView(R.id.status_view) View mStatusView;
    @BindView(R.id.status_textView) TextView mStatusTextView;
    @BindView(R.id.retry_textView) TextView mRetryTextView;
    @BindView(R.id.items_listView) ListView mItemsListView;
    @BindView(R.id.amount_textView) TextView mAmountTextView;
    @BindView(R.id.customer_info_view) View mCustomerInfoView;
    @BindView(R.id.walk_in_label) TextView mWalkInLabel;
    @BindView(R.id.amount_to_pay_textView) TextView mAmountToPayTextView;
    @BindView(R.id.point_using_textView) TextView mUsingPointsTextView;

    private OnFragmentInteractionListener mListener;

    public SalesCashierFragment() { }

    /**
     * A null merge cart id is stored as "0", so the fragment always has a string to send with the
     * payment.
     */
    public static SalesCashierFragment newInstance(int orderId, int tableId, String merge_cart_id) {
        SalesCashierFragment fragment = new SalesCashierFragment();
        Bundle args = new Bundle();
        args.putInt("order_id", orderId);
        args.putInt("table_id", tableId);
        args.putString("merge_cart_id", merge_cart_id == null? "0": merge_cart_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrderId = getArguments().getInt("order_id");
            mTableId = getArguments().getInt("table_id");
            // The default "0" matches newInstance's substitute and covers arguments that lack the
            // key.
            mMergeCartId = getArguments().getString("merge_cart_id", "0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_cashier, container, false);
        // Views must be bound here, before onActivityCreated and the network callbacks write to
        // them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views exist when the load starts showing progress
        // and status.
        getOrderData();
        // Cashiers get a payment button; other users get a print-bill button that only shows a
        // dialog.
        if (NailSpaApplication.getInstance().getCurrentUser().isCashier()) {
            isPayment = true;
            mPaymentButton.setText(NailSpaApplication.getInstance().getStringTranslated("payment"));
        } else {
            isPayment = false;
            mPaymentButton.setText(NailSpaApplication.getInstance().getStringTranslated("print_bill"));
        }
    }

    /**
     * Forwards to the host, and does nothing while the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so a detached fragment does not keep the activity.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUSTOMER) {
            // A customer was chosen: the customer panel replaces the walk-in label, and that
            // label's visibility later decides which customer id proceedCashier sends.
            if (resultCode == Activity.RESULT_OK && data != null) {
                mCustomerInfoView.setVisibility(View.VISIBLE);
                mWalkInLabel.setVisibility(View.GONE);
                mCustomerIdTextView.setText(data.getStringExtra("customer_id"));
                mNameTextView.setText(data.getStringExtra("customer_name"));
                // A missing balance extra reads as 0, which hides the points field below.
                mBalance = data.getFloatExtra("balance", 0f);
                mPointTextView.setText(Utils.formatNumber(mBalance));
                if (mBalance == 0f) {
                    mUsingPointLabel.setVisibility(View.GONE);
                } else {
                    mUsingPointLabel.setVisibility(View.VISIBLE);
                }
                // Each edit is parsed again; an empty or unparsable entry counts as 0 points.
                // Example: amount 100 and balance 30, typing 50 resets the text to "30.0", uses 30
                // points and shows 70 to pay. That setText runs this watcher again, but 30.0 is
                // not above the balance, so the second pass only redraws the same values.
                mUsingPointEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void afterTextChanged(Editable editable) {
                        float usingPoint = 0f;
                        if (!mUsingPointEditText.getText().toString().isEmpty()) {
                            try {
                                usingPoint = Float.parseFloat(mUsingPointEditText.getText().toString());
                            } catch (NumberFormatException e) {
                                usingPoint = 0f;
                            }
                        }
                        // Points used can never exceed the customer's balance
                        if (usingPoint > mBalance) {
                            mUsingPointEditText.setText(String.valueOf(mBalance));
                            usingPoint = mBalance;
                        }
                        mAmountToPayTextView.setText(Utils.formatNumber(mAmount - usingPoint) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
                        mUsingPointsTextView.setText(Utils.formatNumber(usingPoint));
                    }
                });
                // The Done key clears focus, and returning false leaves the event unconsumed so
                // default handling still runs.
                mUsingPointEditText.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mUsingPointEditText.clearFocus();
                    }
                    return false;
                });
            } else {
                // A cancelled or empty result falls back to a walk-in. Clearing the text also
                // resets the amount to pay to the full total if a watcher is already installed.
                mBalance = 0f;
                mUsingPointEditText.setText("");
                mWalkInLabel.setVisibility(View.VISIBLE);
                mCustomerInfoView.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.edit_label)
    public void editCustomer() {
        // The reply arrives in onActivityResult under REQUEST_CUSTOMER.
        Intent intent = new Intent(getActivity(), CashierActivity.class);
        intent.putExtra(" request_customer", true);
        startActivityForResult(intent, REQUEST_CUSTOMER);
    }

    /**
     * Built lazily on first use and reused by both the cart load and the payment call.
     */
    private ACProgressFlower mACProgressFlower;

    /**
     * Hides any earlier error view, so a retry starts from a clean screen. Success needs an HTTP
     * success, the body's success flag and non-null data; any other outcome shows the retry view.
     * The dialog is dismissed on every path.
     */
    private void getOrderData() {
        showProgressDialog();
        mStatusView.setVisibility(View.GONE);
        RetrofitAPI.getInstance(getActivity()).getCartDataByOrderID(mOrderId).enqueue(new Callback<CartData.Cart.Response>() {
            @Override
            public void onResponse(Call<CartData.Cart.Response> call, Response<CartData.Cart.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    CartData.Cart cart = response.body().data;
                    if (cart != null) {
                        // Reuses the item adapter from OrderMapsFragment to list the cart's items.
                        mItemsListView.setAdapter(new OrderMapsFragment.ItemsAdapter(cart.items, getActivity()));
                        mAmount = cart.amount;
                        String total = Utils.formatNumber(mAmount) + " " + NailSpaApplication.getInstance().mCurrencyUnit;
                        mAmountTextView.setText(total);
                        // Amount to pay starts equal to the total until points are entered.
                        mAmountToPayTextView.setText(total);
                    } else {
                        getOrderDataError();
                    }
                } else {
                    getOrderDataError();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CartData.Cart.Response> call, Throwable t) {
                getOrderDataError();
                dismissProgressDialog();
            }
        });
    }

    private void getOrderDataError() {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("get_order_data_error"));
        mRetryTextView.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
        // Retry simply calls getOrderData again, which shows the dialog and hides this view.
        mRetryTextView.setOnClickListener(view -> getOrderData());
    }

    @OnClick(R.id.payment_button)
    public void proceedCashier() {
        // Only payment mode talks to the server; the print-bill mode just shows a dialog.
        if (isPayment) {
            showProgressDialog();
            // Points are parsed like the watcher does, so empty or bad text sends 0. Amounts go
            // out as float strings, for example total 100 and 30 points send "100.0", "30.0" and
            // "70.0".
            float points = 0f;
            if (!mUsingPointEditText.getText().toString().isEmpty()) {
                try {
                    points = Float.parseFloat(mUsingPointEditText.getText().toString());
                } catch (NumberFormatException e) {
                    points = 0f;
                }
            }
            // A walk-in sale is sent with customer id "0"
            RetrofitAPI.getInstance(getActivity()).proceedCashierSales(APIs.getApplicationId(getActivity()),
                    NailSpaApplication.getInstance().getCurrentUser().getId(),
                    mWalkInLabel.getVisibility() == View.VISIBLE? "0": mCustomerIdTextView.getText().toString(),
                    "",
                    String.valueOf(mAmount),
                    String.valueOf(points),
                    String.valueOf(mAmount - points),
                    mOrderId,
                    mTableId,
                    0,
                    mMergeCartId,
                    NailSpaApplication.getInstance().getCurrentUser().getId())
                    .enqueue(new Callback<CartData.BillResponse>() {
                @Override
                public void onResponse(@NonNull Call<CartData.BillResponse> call, @NonNull Response<CartData.BillResponse> response) {
                    // On success the dialog's button calls onBackPressed to leave the checkout
                    // screen; any other reply shows the retry-later error.
                    if (response.isSuccessful() && response.body().success) {
                        Utils.showDialog(getActivity(),
                                NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                NailSpaApplication.getInstance().getStringTranslated("your_order_payment_successfully"),
                                (dialog, which) -> getActivity().onBackPressed());
                    } else {
                        cashierError();
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<CartData.BillResponse> call, @NonNull Throwable t) {
                    cashierError();
                    dismissProgressDialog();
                }
            });
        } else {
            // Nothing is sent in this mode, and the dialog has no button handler.
            Utils.showDialog(getActivity(),
                    NailSpaApplication.getInstance().getStringTranslated("print"),
                    NailSpaApplication.getInstance().getStringTranslated("printer_not_yet_setup"), null);
        }
    }

    /**
     * Shared by a rejected reply and a network failure.
     */
    final void cashierError() {
        Utils.showDialog(getActivity(),
                NailSpaApplication.getInstance().getStringTranslated("error"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    /**
     * Does nothing while the activity is finishing. The dialog cannot be cancelled, so it stays up
     * until a callback dismisses it, and isShowing stops a second show while one is already
     * visible.
     */
    public void showProgressDialog() {
        if (!getActivity().isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait")  + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY)
                        .build();
                mACProgressFlower.setCancelable(false);
            }

            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // Also checks getActivity() for null, since it runs from network callbacks that can arrive
        // after the fragment is detached.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        }
    }

    /**
     * Host contract checked in onAttach; the fragment passes a Uri through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
