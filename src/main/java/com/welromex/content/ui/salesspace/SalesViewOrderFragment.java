/*
 * Shows the items and total of one order, fetched by its id, in a read-only list. The order id
 * travels in the arguments bundle built by newInstance and is read back in onCreate. onViewCreated
 * binds the views, sets the translated labels and starts the first request through getOrderData. A
 * usable response fills the list and the amount; anything else goes to getOrderDataError, which
 * shows a status block whose retry text calls getOrderData again. The host activity must implement
 * OnFragmentInteractionListener, or attaching throws.
 */
package com.welromex.content.ui.salesspace;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.OrderMapsFragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Read-only view of a table's open order: its items and total, loaded with getCartDataByOrderID.
 * A failed load shows a retry text.
 */
public class SalesViewOrderFragment extends Fragment {
    /**
     * Key shared by newInstance, which writes the order id into the arguments bundle, and
     * onCreate, which reads it back.
     */
    private static final String ARG_ORDER_ID = "order_id";

    /**
     * Stays 0 when the fragment has no arguments, so the request then asks for order 0.
     */
    private int mOrderId;
    private OnFragmentInteractionListener mListener;

    private ListView mItemsListView;
    private TextView mAmountTextView;
    private View mStatusView;
    private TextView mStatusTextView;
    private TextView mRetryTextView;
    private ProgressBar mProgressBar;

    public SalesViewOrderFragment() {
        // Required empty public constructor
    }

    /**
     * The id goes in the arguments bundle rather than a field, because the framework restores
     * arguments when it recreates the fragment with the empty constructor.
     */
    public static Fragment newInstance(int orderId) {
        SalesViewOrderFragment fragment = new SalesViewOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrderId = getArguments().getInt(ARG_ORDER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_view_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mItemsListView = (ListView) view.findViewById(R.id.items_listView);
        mAmountTextView = (TextView) view.findViewById(R.id.amount_textView);
        mStatusView = view.findViewById(R.id.status_view);
        mStatusTextView = (TextView) view.findViewById(R.id.status_textView);
        mRetryTextView = (TextView) view.findViewById(R.id.retry_textView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        ((TextView) view.findViewById(R.id.detail_bill_label)).setText(
                NailSpaApplication.getInstance().getStringTranslated("detail_bill"));
        ((TextView) view.findViewById(R.id.amount_label)).setText(
                NailSpaApplication.getInstance().getStringTranslated("amount"));
        mRetryTextView.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
        // Retrying runs the whole load again, hiding the status block and showing the spinner
        // until the new reply comes back.
        mRetryTextView.setOnClickListener(v -> getOrderData());

        getOrderData();
    }

    private void getOrderData() {
        // Hides an earlier error before a retry, so only the spinner is visible while the request
        // runs.
        mStatusView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(getActivity()).getCartDataByOrderID(mOrderId).enqueue(new Callback<CartData.Cart.Response>() {
            @Override
            public void onResponse(@NonNull Call<CartData.Cart.Response> call, @NonNull Response<CartData.Cart.Response> response) {
                // The reply can arrive after the fragment has left its activity; stopping here
                // keeps it from touching the views or the activity.
                if (getActivity() == null) return;
                mProgressBar.setVisibility(View.GONE);
                // A reply counts only when the HTTP call succeeded, a body came back, the server's
                // success flag is true and data is present. A 200 reply with success false also
                // goes to the error block.
                if (response.isSuccessful() && response.body() != null && response.body().success
                        && response.body().data != null) {
                    CartData.Cart cart = response.body().data;
                    // When items is null the list keeps whatever adapter it already had, and the
                    // amount is still set.
                    if (cart.items != null) {
                        mItemsListView.setAdapter(new OrderMapsFragment.ItemsAdapter(cart.items, getActivity()));
                    }
                    // The total is the formatted amount followed by a space and the application's
                    // currency unit.
                    mAmountTextView.setText(Utils.formatNumber(cart.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
                } else {
                    getOrderDataError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CartData.Cart.Response> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                mProgressBar.setVisibility(View.GONE);
                getOrderDataError();
            }
        });
    }

    /**
     * Leaves the list and amount as they were and only reveals the status block with its
     * translated message and retry text.
     */
    private void getOrderDataError() {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("get_order_data_error"));
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails fast with a RuntimeException when the host context does not implement the listener, so
     * mListener is never null while the fragment is attached.
     */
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
        // Dropping the reference stops onButtonPressed from calling into an activity that has
        // gone.
        super.onDetach();
        mListener = null;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
