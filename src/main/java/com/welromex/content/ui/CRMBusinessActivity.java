/*
 * Shows the current user's reservations in pages of 15, with optional filtering by a customer
 * picked from an autocomplete list and by a from/to date range. Every load goes through
 * getCRMList, which picks a request overload from the filters, then fills the shared mReservations
 * list and rebuilds the page-number strip from the server's total_data count. The mReservations
 * list, the selected customer id, the date fields and the current page number are shared state
 * read by each reload. Tapping a row or the floating button opens CRMActivity for a result, and
 * the result either removes the row at its index or reloads from page 0.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.CRMBusinessAdapter;
import com.welromex.content.adapter.CustomerAutoCompleteAdapter;
import com.welromex.content.adapter.PagingsAdapter;
import com.welromex.content.object.CustomerList;
import com.welromex.content.object.Reservation;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.reservation.CRMActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CRMBusinessActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Intent extra keys shared with CRMActivity; CANCEL_INDEX is sent with the row position and
     * read back from the result to know which row to remove.
     */
    public static final String EXTRA_OBJECT = "reservation_json";
    public static final String EXTRA_IS_OPEN = "is_open";

    public static final String CANCEL_INDEX = "cancel_index";
    private static final String TAG_DATE_PICKER = "DatePickerDialog";

    /**
     * True while the search panel is visible; showSearchView flips it to choose between opening
     * and closing the panel.
     */
    private boolean isSearchShowing = false;
    /**
     * Records which date field the open picker belongs to, so onDateSet writes the chosen date
     * into the right EditText.
     */
    private boolean mCurrentSelectFromDate = true;

    /**
     * Page size, used both as the request length and to turn a page number into a start index and
     * the total count into a page count.
     */
    public static final int LENGTH_LOAD_MORE = 15;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult:
     * REQUEST_CANCEL for an opened row, REQUEST_CREATE_OK for a new entry.
     */
    public static final int REQUEST_CANCEL = 1;
    private static final int REQUEST_CREATE_OK = 12;



    @BindView(R.id.header_view)
    View mHeaderView;

    @BindView(R.id.crm_listView)
    ListView mCRMListView;

    @BindView(R.id.search_view)
    View mSearchView;

    @BindView(R.id.from_date_label)
    TextView mFromDateLabel;
    @BindView(R.id.from_date_textView)
    EditText mFromDateEditText;

    @BindView(R.id.to_date_label)
    TextView mToDateLabel;
    @BindView(R.id.to_date_textView)
    EditText mToDateEditText;

    @BindView(R.id.customer_label)
    TextView mCustomerLabel;
    @BindView(R.id.customer_editText)
    AutoCompleteTextView mCustomerAutoCompleteTextView;

    @BindView(com.carousel.R.id.search_button)
    Button mSearchButton;

    @BindView(R.id.no_crm_textView)
    TextView mNoCRMTextView;

    private Menu mMenu;

    private CustomerAutoCompleteAdapter mAdapter;
    private CRMBusinessAdapter mCRMBusinessAdapter;

    @BindView(R.id.paging_recyclerView)
    RecyclerView mPagingRecyclerView;
    private PagingsAdapter mPagingsAdapter;


    /**
     * Single list instance handed to CRMBusinessAdapter; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to refresh the view.
     */
    private List<Reservation> mReservations = new ArrayList<>();

    /**
     * User id of the customer picked from the dropdown; 0 means no customer filter.
     */
    private int mCustomerSelected = 0;

    private ACProgressFlower mACProgressFlower;

    private String mNameString;

    /**
     * Original height of the paging strip, saved the first time it is collapsed to 0 so it can be
     * restored when results span more than one page.
     */
    private int mCurrentPagerHeight = 0;
    /**
     * Set when a filtered search has run, so closing the search panel knows to reload the
     * unfiltered list.
     */
    private boolean isSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmbusiness);

        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utils.applySkinFromServer(this, toolbar, null);

        // set Up ActionBar - Show Back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title extra becomes the action bar title and is later used in the "no results"
            // text and passed to CRMActivity; it stays null if the extra is absent.
            if (getIntent() != null) {
                mNameString = getIntent().getStringExtra("title");
                getSupportActionBar().setTitle(mNameString);
            } else {
                mNameString = getString(R.string.mobile_crm);
            }
        }
        // Widgets are set up before translateAndInitWidgets, which reads mNameString, and the
        // first page is requested last with every filter still empty.
        intWidgets();
        translateAndInitWidgets();
        getCRMList(0);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(view -> createCRMActivity());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crm_business, menu);
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                showSearchView();
                break;
            case R.id.action_reload:
                // Reload keeps the current filters but drops the shown rows, resets the page
                // marker and fetches from index 0.
                mReservations.clear();
                if (mCRMBusinessAdapter != null) mCRMBusinessAdapter.notifyDataSetChanged();
                setCurrentPager(0);
                getCRMList(0);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CANCEL: {
                // A missing extra yields -1 and is skipped; otherwise the int overload of
                // List.remove drops the row at the position that showDetailCRM sent.
                if (data == null || data.getIntExtra(CANCEL_INDEX, -1) == -1) break;
                mReservations.remove(data.getIntExtra(CANCEL_INDEX, 0));
                mCRMBusinessAdapter.notifyDataSetChanged();
                break;
            }
            case REQUEST_CREATE_OK: {
                // A missing success extra defaults to true, so it is treated as a successful
                // create and the list reloads from the first page.
                if (data == null || !data.getBooleanExtra("success", true)) break;
                mReservations.clear();
                if (mCRMBusinessAdapter != null) mCRMBusinessAdapter.notifyDataSetChanged();
                setCurrentPager(0);
                getCRMList(0);
                break;
            }
        }
    }

    private void translateAndInitWidgets() {
        mSearchButton.setText(NailSpaApplication.getInstance().getStringTranslated("search"));
        mToDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("to_date"));
        mFromDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("from_date"));
        mCustomerLabel.setText(NailSpaApplication.getInstance().getStringTranslated("customer"));

        mNoCRMTextView.setText(String.format(Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("no_x_found"), mNameString));

        // Gaining focus opens the picker; when the field already holds a yyyy-MM-dd date, that
        // date is parsed and used as the picker's starting value.
        mFromDateEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!mFromDateEditText.getText().toString().trim().isEmpty()) {
                    showDatePicker(true, Utils.getDate(mFromDateEditText.getText().toString(), "yyyy-MM-dd"));
                } else {
                    showDatePicker(true, null);
                }
            }
        });
        mToDateEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!mToDateEditText.getText().toString().trim().isEmpty()) {
                    showDatePicker(false, Utils.getDate(mToDateEditText.getText().toString(), "yyyy-MM-dd"));
                } else {
                    showDatePicker(false, null);
                }
            }
        });
        mCRMListView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions past the end of mReservations are ignored so get(position) in
            // showDetailCRM stays in range.
            if (position < mReservations.size())
                showDetailCRM(position);
        });
    }

    private void createCRMActivity() {
        // With no network the create screen is not opened; a dialog titled with the company name
        // is shown instead.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
            return;
        }
        Intent intent = new Intent(this, CRMActivity.class);
        intent.putExtra("title", mNameString);
        intent.putExtra(EXTRA_IS_OPEN, false);
        startActivityForResult(intent, REQUEST_CREATE_OK);
    }

    /**
     * Passes the whole reservation as Gson JSON plus its list position, which comes back through
     * CANCEL_INDEX if CRMActivity returns RESULT_OK.
     */
    private void showDetailCRM(int position) {
        Intent intent = new Intent(this, CRMActivity.class);
        intent.putExtra("title", mReservations.get(position).mName);
        intent.putExtra(EXTRA_IS_OPEN, true);
        intent.putExtra(EXTRA_OBJECT, new Gson().toJson(mReservations.get(position)));
        intent.putExtra("email", mReservations.get(position).mEmail);
        intent.putExtra(CANCEL_INDEX, position);
        startActivityForResult(intent, REQUEST_CANCEL);
    }

    private void showDatePicker(boolean isFrom, Date currentDate) {
        String name = "";
        if (isFrom) {
            name = NailSpaApplication.getInstance().getStringTranslated("from_date");
        } else {
            name = NailSpaApplication.getInstance().getStringTranslated("to_date");
        }
        Calendar now = Calendar.getInstance();
        // With an existing date the picker starts on it and the title is wrapped in the translated
        // "edit_x" format; otherwise it starts on today.
        if (currentDate != null) {
            now.setTime(currentDate);
            name = String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated("edit_x"), name);
        }
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, month, day);
        dpd.setCancelText(R.string.cancel);
        dpd.setTitle(name);
        dpd.setCancelable(true);
        // For the to-date picker the earliest selectable day is the from date when one is entered,
        // and today when the from field is empty.
        Calendar cal = Calendar.getInstance();
        if (!mFromDateEditText.getText().toString().trim().isEmpty())
            cal.setTime(Utils.getDate(mFromDateEditText.getText().toString().trim(), "yyyy-MM-dd"));
        if (!isFrom) {
            dpd.setMinDate(cal);
        }
        mCurrentSelectFromDate = isFrom;
        dpd.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    /**
     * Toggles the search panel and swaps the icon of the second menu item between cancel and
     * search.
     */
    private void showSearchView() {
        if (!isSearchShowing) {
            isSearchShowing = true;
            if (mMenu != null)
                mMenu.getItem(1).setIcon(R.drawable.ic_cancel_white_none_border);
            mSearchView.setVisibility(View.VISIBLE);

            mCustomerAutoCompleteTextView.requestFocus();
        } else {
            isSearchShowing = false;
            if (mMenu != null)
                mMenu.getItem(1).setIcon(R.drawable.ic_search_white);
            mSearchView.setVisibility(View.GONE);

            // reset values.
            mCustomerSelected = 0;
            mCustomerAutoCompleteTextView.setText("");
            mFromDateEditText.setText("");
            mToDateEditText.setText("");

            if (isSearching) {
                setCurrentPager(0);
                getCRMList(0);
                isSearching = false;
            }
        }
    }

    @OnClick(com.carousel.R.id.search_button)
    public void searchAction() {
        // At least one of customer, from date or to date must be set; with none, a dialog is shown
        // and nothing is requested.
        if (mCustomerSelected == 0 && mFromDateEditText.getText().toString().trim().isEmpty()
                && mToDateEditText.getText().toString().trim().isEmpty()) {
            Utils.showDialog(this, NailSpaApplication.getInstance()
                            .getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("please_enter_search_info"), null);
            return;
        }
        mCustomerAutoCompleteTextView.clearFocus();
        mFromDateEditText.clearFocus();
        mToDateEditText.clearFocus();
        // Every search starts again at page 0, since the old page index may not exist in the
        // filtered result.
        isSearching = true;
        setCurrentPager(0);
        getCRMList(0);
    }

    private void intWidgets() {
        // The Done key only hides the keyboard; it does not start a search.
        mCustomerAutoCompleteTextView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideKeyboard(CRMBusinessActivity.this);
                handled = true;
            }
            return handled;
        });
        try {
            mAdapter = new CustomerAutoCompleteAdapter(this,
                    android.R.layout.simple_dropdown_item_1line);
            mCustomerAutoCompleteTextView.setAdapter(mAdapter);
            // Only picking a dropdown entry sets mCustomerSelected; typing text alone leaves the
            // previous id unchanged.
            mCustomerAutoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {
                CustomerList.Data customer = (CustomerList.Data) parent.getItemAtPosition(position);
                mCustomerSelected = customer.user_id;
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setCurrentPager(int id) {
        // The paging adapter only exists once more than one page of results was loaded.
        if (mPagingsAdapter == null) return;
        mPagingsAdapter.mCurrentPagerNumber = id;
        mPagingsAdapter.notifyDataSetChanged();
    }

    /**
     * Expects mPagingsAdapter to exist, which only happens after a response whose total exceeds
     * one page. Page 2 gives start index 2 * 15 = 30; choosing the page already shown does
     * nothing.
     */
    public void showPagerNumber(int pagerNumber) {
        if (pagerNumber == mPagingsAdapter.mCurrentPagerNumber) return;
        setCurrentPager(pagerNumber);
        getCRMList(pagerNumber * LENGTH_LOAD_MORE);
    }

    /**
     * The progress dialog is shown before the request and dismissed in both callbacks, including
     * on parse errors, because the dismiss sits after the try block.
     */
    public void getCRMList(int startIndex) {
        showProgressDialog();
        String fromDate = mFromDateEditText.getText().toString().trim(), toDate = mToDateEditText.getText().toString().trim();
        Call<ResponseBody> getListReservation;
        // Customer plus at least one date: the customer id and both date strings are sent, with an
        // empty string for any date that was left blank.
        if (mCustomerSelected != 0 && (!fromDate.isEmpty() || !toDate.isEmpty())) {
            getListReservation = RetrofitAPI.getInstance(CRMBusinessActivity.this)
                    .getListReservation(APIs.getApplicationId(this),
                            NailSpaApplication.getInstance().getCurrentUser().getId(),
                            String.format(Locale.US, "%d,%d", 4, 6),
                            startIndex, LENGTH_LOAD_MORE,
                            mCustomerSelected, fromDate, toDate);
        } else if (mCustomerSelected != 0 && fromDate.isEmpty() && toDate.isEmpty()) {
            getListReservation = RetrofitAPI.getInstance(CRMBusinessActivity.this)
                    .getListReservation(APIs.getApplicationId(this),
                            NailSpaApplication.getInstance().getCurrentUser().getId(),
                            String.format(Locale.US, "%d,%d", 4, 6),
                            startIndex, LENGTH_LOAD_MORE,
                            mCustomerSelected);
        } else if ((fromDate.isEmpty() && toDate.isEmpty()) || mCustomerSelected != 0) {
            getListReservation = RetrofitAPI.getInstance(CRMBusinessActivity.this)
                    .getListReservation(APIs.getApplicationId(this),
                            NailSpaApplication.getInstance().getCurrentUser().getId(),
                            String.format(Locale.US, "%d,%d", 4, 6),
                            startIndex, LENGTH_LOAD_MORE);
        } else {
            Calendar calendar = Calendar.getInstance();
            if (toDate.isEmpty()) {
                toDate = Utils.getDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
            } else if (fromDate.isEmpty()) {
                calendar.add(Calendar.YEAR, -1);
                fromDate = Utils.getDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
            }
            getListReservation = RetrofitAPI.getInstance(CRMBusinessActivity.this)
                    .getListReservation(APIs.getApplicationId(this),
                            NailSpaApplication.getInstance().getCurrentUser().getId(),
                            String.format(Locale.US, "%d,%d", 4, 6),
                            startIndex, LENGTH_LOAD_MORE,
                            fromDate, toDate);
        }

        getListReservation.enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // Rows and paging are only updated when the HTTP call succeeds and the
                        // JSON success flag is true; otherwise the current rows stay as they were.
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getBoolean("success")) {
                                    JSONArray jsonarray = jsonObject.getJSONArray("data");
                                    // An empty data array is passed on as null so showReservations
                                    // switches to the empty-state view.
                                    if (jsonarray.length() > 0) {
                                        // Reservation date fields are parsed with the yyyy-MM-dd
                                        // HH:mm:ss pattern.
                                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                        Type listType = new TypeToken<List<Reservation>>() {
                                        }.getType();
                                        List<Reservation> reservations = gson.fromJson(jsonarray.toString(), listType);
                                        showReservations(reservations);
                                    } else {
                                        showReservations(null);
                                    }
                                    // total_data is the count across all pages, not the size of
                                    // this page, and sizes the page strip.
                                    showPaging(jsonObject.getInt("total_data"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        dismissProgressDialog();
                    }
                });
    }

    private void showPaging(int totalReservations) {
        // One page or less hides the strip by setting its height to 0 instead of changing its
        // visibility.
        if (totalReservations <= LENGTH_LOAD_MORE) {
            ViewGroup.LayoutParams params = mPagingRecyclerView.getLayoutParams();
            if (mCurrentPagerHeight == 0) mCurrentPagerHeight = params.height;
            params.height = 0;
            mPagingRecyclerView.setLayoutParams(params);
            return;
        } else if (mCurrentPagerHeight != 0) {
            ViewGroup.LayoutParams params = mPagingRecyclerView.getLayoutParams();
            params.height = mCurrentPagerHeight;
            mPagingRecyclerView.setLayoutParams(params);
        }
        // Page count is the ceiling of total / 15: 31 gives 2 plus 1 for the remainder, so 3
        // pages; 30 gives exactly 2.
        int totalPager = totalReservations / LENGTH_LOAD_MORE;
        if (totalReservations % LENGTH_LOAD_MORE != 0) totalPager++;
        // The adapter and a single-row horizontal layout are created on the first multi-page
        // response; later responses only update the page count.
        if (mPagingsAdapter == null) {
            mPagingsAdapter = new PagingsAdapter(this, totalPager);
            mPagingRecyclerView.setHasFixedSize(true);
            StaggeredGridLayoutManager staggeredGridLayoutManager
                    = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            mPagingRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            mPagingRecyclerView.setAdapter(mPagingsAdapter);
        } else {
            mPagingsAdapter.mPagerNumber = totalPager;
            mPagingsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents of mReservations rather than the list object, so the adapter built on
     * the first call keeps seeing current data.
     */
    private void showReservations(List<Reservation> reservationList) {
        mReservations.clear();
        if (reservationList != null) {
            showEmptyCRM(false);
            for (Reservation reservation : reservationList) {
                mReservations.add(reservation);
            }
        } else {
            showEmptyCRM(true);
        }
        if (mCRMBusinessAdapter == null) {
            mCRMBusinessAdapter = new CRMBusinessAdapter(this, mReservations);
            mCRMListView.setAdapter(mCRMBusinessAdapter);
        } else {
            mCRMBusinessAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty results hide the header and page strip and show the "no results" text; the normal
     * views are only restored when the strip is currently GONE.
     */
    private void showEmptyCRM(boolean show) {
        if (show) {
            // empty data
            mPagingRecyclerView.setVisibility(View.GONE);
            mHeaderView.setVisibility(View.GONE);
            mNoCRMTextView.setVisibility(View.VISIBLE);
        } else if (mPagingRecyclerView.getVisibility() == View.GONE) {
            mPagingRecyclerView.setVisibility(View.VISIBLE);
            mHeaderView.setVisibility(View.VISIBLE);
            mNoCRMTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built once and reused; it cannot be dismissed by the user and is only shown if
     * not already visible. Exceptions while building or showing it are ignored.
     */
    private void showProgressDialog() {
        try {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Safe to call when the dialog was never created, because of the null check.
     */
    private void dismissProgressDialog() {
        try {
            if (mACProgressFlower != null)
                mACProgressFlower.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * monthOfYear is zero-based, so 1 is added: month index 0 and day 5 produce "-01-05", matching
     * the yyyy-MM-dd pattern the focus listeners and getCRMList read back.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        if (mCurrentSelectFromDate) {
            mFromDateEditText.setText(date);
        } else {
            mToDateEditText.setText(date);
        }
    }
}
