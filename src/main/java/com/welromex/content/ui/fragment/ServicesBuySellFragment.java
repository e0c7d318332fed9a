/*
 * Shows the buy/sell prices of services for one date and one "times" entry. The user can pick
 * another date with a date picker or another times value with a spinner. The list starts from the
 * services held by the application object, and the first service's apply date and total times set
 * up the date label and the spinner, whose entries count down from the total to 1. Picking a date
 * requests every times value for that date ("0"), while picking a spinner entry requests that
 * entry for the current date; both paths go through loadBuySellServicesTime. On success that
 * method replaces the list contents in place and updates the spinner; on failure it restores the
 * previous labels and shows an error dialog, with mCurrentDate and mCurrentTimes holding the last
 * loaded state.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.BuySellPricesAdapter;
import com.welromex.content.adapter.TimesSpinnerArrayAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.WrapContentListView;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ServicesBuySellFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ServicesBuySellFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ServicesBuySellFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Tag under which the date picker is added to the activity's fragment manager, so onResume can
     * find a picker that survived recreation.
     */
    private static final String TAG_DATE_PICKER = "DatePickerDialog";

    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed does nothing while
     * it is null.
     */
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.date_textView)
    TextView mDateTextView;
    @BindView(R.id.apply_from_textView)
    TextView mApplyFromTextView;
    @BindView(R.id.times_spinner)
    Spinner mTimesSpinner;
    @BindView(R.id.service_listView)
    WrapContentListView mServicesListView;
    private BuySellPricesAdapter mBuySellPricesAdapter;
    /**
     * Services on screen; the adapter is given this same list object, so loads change it in place
     * and notify the adapter rather than replacing it.
     */
    private List<Service> mServiceList;
    /**
     * Spinner labels, highest count first.
     */
    private CharSequence[] mTimes;
    private TimesSpinnerArrayAdapter mTimesSpinnerArrayAdapter;
    private ACProgressFlower mACProgressFlower;
    /**
     * Date whose prices are shown; it is set from the first service's apply date, replaced only
     * after a successful load, and defaulted to now when null.
     */
    private Date mCurrentDate;
    /**
     * Spinner value of the last successful load as a string; the error paths pass it to
     * refreshDateTimes to reselect the previous entry.
     */
    private String mCurrentTimes;

    public ServicesBuySellFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ServicesBuySellFragment.
     */
    public static ServicesBuySellFragment newInstance() {
        return new ServicesBuySellFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here, at attach time.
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
        View view = inflater.inflate(R.layout.fragment_services_buy_sell, container, false);
        ButterKnife.bind(this, view);
        // Keeps a list set earlier through setServiceList unless it is null or empty, and
        // otherwise falls back to the application's services.
        if (mServiceList == null || mServiceList.isEmpty()) {
            // Get data from application object
            mServiceList = NailSpaApplication.getInstance().getServices();
        }
        mServicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on services whose parent ID is 0 open nothing.
                if (mServiceList.get(position).getParentID() == 0 || mServiceList == null || position >= mServiceList.size()) {
                    return;
                }
                showServiceDetail(mServiceList.get(position));

            }
        });
        mBuySellPricesAdapter = new BuySellPricesAdapter(getActivity(), mServiceList);
        mServicesListView.setAdapter(mBuySellPricesAdapter);
        // Must run after the adapter setup, since it reads the first service and sets the date,
        // apply-from and spinner views.
        initTimesSpinner();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Only takes effect if called before onCreateView, which otherwise keeps this list; it does
     * not refresh the adapter.
     */
    public void setServiceList(List<Service> serviceList) {
        this.mServiceList = serviceList;
    }

    private void showServiceDetail(Service service) {
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        // The service is passed as a Gson JSON string under the key "service_json".
        intent.putExtra("service_json", new Gson().toJson(service));
        startActivity(intent);
    }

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

    @Override
    public void onResume() {
        super.onResume();
        // Keep listener to current event
        DatePickerDialog dpdDate = (DatePickerDialog) getActivity().getFragmentManager().findFragmentByTag(TAG_DATE_PICKER);
        if (dpdDate != null) {
            dpdDate.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        NumberFormat formatter = new DecimalFormat("00");
        // The picker's month is zero-based, so 1 is added, and both parts are zero-padded:
        // monthOfYear 2 and dayOfMonth 7 give "/03/07" after the year, parsed with the matching
        // pattern.
        Date date = Utils.getDate(year + "/" + formatter.format(monthOfYear + 1) + "/" + formatter.format(dayOfMonth), "yyyy/MM/dd");
        // mCurrentDate changes only if this load succeeds.
        loadBuySellServicesTime(date, "0");
    }

    private void initTimesSpinner() {
        // Stays 0 when there are no services, which leaves the spinner empty.
        int length = 0;
        if (mServiceList != null && !mServiceList.isEmpty()) {
            mCurrentDate = Utils.getDate(mServiceList.get(0).getApplyDate(), "yyyy-MM-dd");
            length = mServiceList.get(0).getTotalTimes();
        }
        mTimes = new CharSequence[length];
        // Fills from the highest count down: with length 3, index 0 gets "3", index 1 "2" and
        // index 2 "1".
        for (int i = length; i >= 1; i--) {
            mTimes[length - i] = i + "";
        }
        mTimesSpinnerArrayAdapter = new TimesSpinnerArrayAdapter(getActivity(), R.layout.list_item_spinner, mTimes);
        mTimesSpinnerArrayAdapter.setDropDownViewResource(R.layout.list_item_spinner_dropdown);
        // The adapter's selection records the last handled position, so the listener below can
        // tell a real change from a repeat.
        mTimesSpinnerArrayAdapter.setSelection(0);
        mTimesSpinner.setAdapter(mTimesSpinnerArrayAdapter);
        mTimesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reloads only when the position differs from the recorded one; the first callback
                // after setAdapter, at position 0, matches the recorded 0 and loads nothing.
                if (mTimesSpinnerArrayAdapter.getSelection() != position) {
                    loadBuySellServicesTime(mCurrentDate, mTimesSpinner.getSelectedItem().toString());
                }
                mTimesSpinnerArrayAdapter.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The starting value is the total, which is the label at position 0.
        mCurrentTimes = length + "";
        refreshDateTimes(null);
    }

    private void changeItemTimesSpinner(int length) {
        // Builds the same descending labels as initTimesSpinner and swaps in a new adapter with
        // selection 0; the listener set there reads this field, so it checks the new adapter.
        mTimes = new CharSequence[length];
        for (int i = length; i >= 1; i--) {
            mTimes[length - i] = i + "";
        }
        mTimesSpinnerArrayAdapter = new TimesSpinnerArrayAdapter(getActivity(), R.layout.list_item_spinner, mTimes);
        mTimesSpinnerArrayAdapter.setDropDownViewResource(R.layout.list_item_spinner_dropdown);
        mTimesSpinnerArrayAdapter.setSelection(0);
        mTimesSpinner.setAdapter(mTimesSpinnerArrayAdapter);
    }

    private void refreshDateTimes(String times) {
        if (mCurrentDate == null) {
            mCurrentDate = Calendar.getInstance().getTime();
        }
        String month = (String) DateFormat.format("MM", mCurrentDate);
        String year = (String) DateFormat.format("yyyy", mCurrentDate);
        String day = (String) DateFormat.format("dd", mCurrentDate);
        // The label is shown day first, as dd/MM/yyyy.
        mDateTextView.setText(String.format("%s/%s/%s", day, month, year));
        if (mServiceList != null && !mServiceList.isEmpty()) {
            // Shows the first five characters of the first service's applied-from time, e.g.
            // "08:30:00" gives "08:30", or "00:00" when it is null or empty.
            mApplyFromTextView.setText((mServiceList.get(0).getAppliedFrom() != null && !mServiceList.get(0).getAppliedFrom().isEmpty()) ? mServiceList.get(0).getAppliedFrom().substring(0, 5) : "00:00");
            if (times != null && !times.isEmpty()) {

                int spinnerPosition = this.mTimesSpinnerArrayAdapter.getPosition(times + "");
                // The adapter's recorded selection is set before the spinner's, so the selection
                // callback sees no change and does not start another load.
                mTimesSpinnerArrayAdapter.setSelection(spinnerPosition);
                mTimesSpinner.setSelection(spinnerPosition);
            }
        } else {
            // Reached when there are no services, including on the error paths.
            Toast.makeText(getActivity(), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("no_x_to_display"), NailSpaApplication.getInstance().getServicesName()), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadBuySellServicesTime(Date date, String times) {
        showProgressDialog();
        String month = (String) DateFormat.format("MM", date);
        String year = (String) DateFormat.format("yyyy", date);
        String day = (String) DateFormat.format("dd", date);
        // The last request argument is always "0"; the chosen times value goes in the second
        // argument and the date as yyyy-MM-dd.
        String requestTimes = "0";
        RetrofitAPI.getInstance(getActivity())
                .getBuySellServiceByTime(APIs.getApplicationId(getActivity()), times, String.format("%s-%s-%s", year, month, day), requestTimes)
                .enqueue(new Callback<ServicesResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ServicesResponse> call, @NonNull Response<ServicesResponse> response) {
                        // An unsuccessful status, a false success flag or empty data all count as
                        // no data: the labels and spinner go back to mCurrentTimes and an error
                        // dialog is shown, while the list and mCurrentDate stay as they were.
                        if (!response.isSuccessful() || !response.body().success || response.body().data == null || response.body().data.isEmpty()) {
                            refreshDateTimes(mCurrentTimes);
                            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"), null);
                        } else {
                            // Contents are replaced in place so the adapter, which holds the same
                            // list, shows them after notifyDataSetChanged.
                            mServiceList.clear();
                            for (Service service : response.body().data) {
                                mServiceList.add(service);
                            }
                            mBuySellPricesAdapter.notifyDataSetChanged();
                            mCurrentDate = date;
                            int length = response.body().times;
                            // The response's date and total times are stored on the first service,
                            // where initTimesSpinner reads them when the view is built again.
                            mServiceList.get(0).setApplyDate(response.body().date);
                            mServiceList.get(0).setTotalTimes(response.body().times);
                            if (times.equalsIgnoreCase("0")) { // load all times in date
                                refreshDateTimes(null);
                                // For a new date the spinner is rebuilt with the returned count at
                                // position 0 and mCurrentTimes becomes that total; for a single
                                // times value the entries stay and only that value is reselected.
                                changeItemTimesSpinner(length);
                                mCurrentTimes = length + "";
                            } else {
                                mCurrentTimes = times;
                                refreshDateTimes(times);
                            }
                        }
                        // Runs after both branches, so the dialog is dismissed whether data came
                        // back or not.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ServicesResponse> call, @NonNull Throwable t) {
                        dismissProgressDialog();
                        refreshDateTimes(mCurrentTimes);
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"), null);
                    }
                });
    }

    @OnClick(R.id.date_textView)
    public void changeDate() {
        showDatePicker();
    }

    private void showDatePicker() {
        // Two-digit text such as "03" parses to 3 and is passed to the picker as 2.
        int month = Integer.parseInt(DateFormat.format("MM", mCurrentDate).toString());
        int year = Integer.parseInt(DateFormat.format("yyyy", mCurrentDate).toString());
        int day = Integer.parseInt(DateFormat.format("dd", mCurrentDate).toString());
        // The picker takes a zero-based month
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, month - 1, day);
        dpd.setTitle(NailSpaApplication.getInstance().getStringTranslated("selected_Date_price_list"));
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        // Stops the picker from offering dates after the current day.
        dpd.setMaxDate(cal);
        // Added under TAG_DATE_PICKER so onResume can look it up.
        dpd.show(getActivity().getFragmentManager(), TAG_DATE_PICKER);
    }

    private void showProgressDialog() {
        // Built once on first use and reused after that; setCancelable(false) keeps it on screen
        // until a callback dismisses it.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading_"))
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // Avoids a second show while an earlier load is still running.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    private void dismissProgressDialog() {
        // Skips the dismiss when no dialog has been built yet.
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called only through onButtonPressed while a host is attached.
         */
        void onFragmentInteraction(Uri uri);
    }
}
