package com.welromex.content.ui.mobilepos;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cashier report of the POS (tab CASHIERREPORT): the bills of a period from getListOrderBillByTime,
 * with a dashboard of their count, total amount and points used. Tapping the dashboard chooses the
 * period (today, the last 7 days or the last 30 days).
 */
public class POSReportFragment extends Fragment {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final int[] PERIOD_DAYS = {1, 7, 30};
    private static final String[] PERIOD_KEYS = {"today", "last_7_days", "last_30_days"};

    @BindView(R.id.order_listView)
    ListView mOrderListView;

    private TextView mPeriodTextView;
    private TextView mBillsTextView;
    private TextView mAmountTextView;
    private TextView mPointsTextView;
    private TextView mStatusTextView;
    private ProgressBar mProgressBar;

    private Unbinder mUnbinder;
    private OnFragmentInteractionListener mListener;
    private final List<CartData.Cart> mBills = new ArrayList<>();
    private BillsAdapter mBillsAdapter;
    private int mPeriodIndex = 0;

    public POSReportFragment() {
        // Required empty public constructor
    }

    public static POSReportFragment newInstance() {
        return new POSReportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posreport, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mPeriodTextView = (TextView) view.findViewById(R.id.period_textView);
        mBillsTextView = (TextView) view.findViewById(R.id.bills_textView);
        mAmountTextView = (TextView) view.findViewById(R.id.total_amount_textView);
        mPointsTextView = (TextView) view.findViewById(R.id.points_textView);
        mStatusTextView = (TextView) view.findViewById(R.id.status_textView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBillsAdapter = new BillsAdapter();
        mOrderListView.setAdapter(mBillsAdapter);
        getReport();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) mUnbinder.unbind();
    }

    @OnClick(R.id.dashboard_view)
    public void openDashBoard() {
        String[] periods = new String[PERIOD_KEYS.length];
        for (int i = 0; i < PERIOD_KEYS.length; i++) {
            periods[i] = NailSpaApplication.getInstance().getStringTranslated(PERIOD_KEYS[i]);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(NailSpaApplication.getInstance().getStringTranslated("choose_a_date"))
                .setSingleChoiceItems(periods, mPeriodIndex, (dialog, which) -> {
                    mPeriodIndex = which;
                    dialog.dismiss();
                    getReport();
                })
                .setNegativeButton(NailSpaApplication.getInstance().getStringTranslated("cancel"), null)
                .show();
    }

    /**
     * Loads the bills from the first day of the chosen period up to today, both inclusive.
     */
    private void getReport() {
        Calendar to = Calendar.getInstance();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 1 - PERIOD_DAYS[mPeriodIndex]);
        final String fromDate = Utils.getDate(from.getTimeInMillis(), DATE_FORMAT);
        final String toDate = Utils.getDate(to.getTimeInMillis(), DATE_FORMAT);
        mPeriodTextView.setText(fromDate.equals(toDate) ? toDate : fromDate + " - " + toDate);

        mProgressBar.setVisibility(View.VISIBLE);
        mStatusTextView.setVisibility(View.GONE);
        RetrofitAPI.getInstance(getActivity()).getListOrderBillByTime(APIs.getApplicationId(getActivity()), fromDate, toDate)
                .enqueue(new Callback<CartData>() {
                    @Override
                    public void onResponse(@NonNull Call<CartData> call, @NonNull Response<CartData> response) {
                        if (getActivity() == null || mOrderListView == null) return;
                        mProgressBar.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            showBills(response.body().data);
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CartData> call, @NonNull Throwable t) {
                        if (getActivity() == null || mOrderListView == null) return;
                        mProgressBar.setVisibility(View.GONE);
                        showError();
                    }
                });
    }

    private void showBills(List<CartData.Cart> bills) {
        mBills.clear();
        if (bills != null) mBills.addAll(bills);
        mBillsAdapter.notifyDataSetChanged();

        float amount = 0f, points = 0f;
        for (CartData.Cart cart : mBills) {
            amount += cart.amount;
            points += cart.point_used;
        }
        mBillsTextView.setText(String.format(Locale.getDefault(), "%s: %d",
                NailSpaApplication.getInstance().getStringTranslated("bills"), mBills.size()));
        mAmountTextView.setText(Utils.formatNumber(amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        mPointsTextView.setText(NailSpaApplication.getInstance().getPointsString() + ": " + Utils.formatNumber(points));

        if (mBills.isEmpty()) {
            mStatusTextView.setVisibility(View.VISIBLE);
            mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("data_empty"));
            mStatusTextView.setOnClickListener(null);
        }
    }

    private void showError() {
        mStatusTextView.setVisibility(View.VISIBLE);
        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_from_server")
                + "\n" + NailSpaApplication.getInstance().getStringTranslated("retry"));
        mStatusTextView.setOnClickListener(v -> getReport());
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

    /**
     * One row per bill: its name, amount, points used and status.
     */
    private class BillsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBills.size();
        }

        @Override
        public CartData.Cart getItem(int position) {
            return mBills.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_tenant_cart, parent, false);
            }
            CartData.Cart cart = getItem(position);
            ((TextView) convertView.findViewById(R.id.name_textView)).setText(Utils.fromHtml(cart.getName()));
            ((TextView) convertView.findViewById(R.id.amount_textView)).setText(
                    NailSpaApplication.getInstance().getStringTranslated("amount") + ": " + Utils.formatNumber(cart.amount)
                            + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            ((TextView) convertView.findViewById(R.id.point_used_textView)).setText(
                    NailSpaApplication.getInstance().getPointsString() + ": " + Utils.formatNumber(cart.point_used));
            TextView statusTextView = (TextView) convertView.findViewById(R.id.status_textView);
            ImageView statusImageView = (ImageView) convertView.findViewById(R.id.status_imageView);
            if (cart.status_string != null && !cart.status_string.isEmpty()) {
                // Status 6 and 4 are failed orders, as in the client's transactions.
                statusImageView.setImageResource(cart.status == 6 || cart.status == 4 ? R.drawable.ic_fail : R.drawable.ic_success);
                statusTextView.setText(cart.status_string);
                statusImageView.setVisibility(View.VISIBLE);
                statusTextView.setVisibility(View.VISIBLE);
            } else {
                statusImageView.setVisibility(View.GONE);
                statusTextView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
