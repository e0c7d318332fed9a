/*
 * Shows a paged list of reservations loaded from the server, with swipe menus to cancel or view
 * each one and an empty-state view when nothing is loaded. onCreate builds the list and asks for a
 * first page of 30. Scrolling to the last row asks for 15 more, using the number already loaded as
 * the offset, and each page is appended to mReservationList, which the adapter reads directly. The
 * paging fields (isLoading, isEndList, mItemLoaded, mTotalItem) are shared by the load, scroll and
 * reset paths, so a reset must clear all of them before loading again. An OK result from the
 * detail screen or a manual reload starts a fresh reset.
 */
package com.welromex.content.ui.reservation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.BaseSwipListAdapter;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.Reservation;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ListCRMActivity extends AppCompatActivity {

    /**
     * Intent key under which moveToCRMActivity passes the selected reservation, serialized to JSON
     * with Gson; the key for the open flag is written as the literal "is_open", which has the same
     * value as EXTRA_IS_OPEN.
     */
    public final static String EXTRA_OBJECT = "reservation_json";
    public final static String EXTRA_IS_OPEN = "is_open";
    @BindView(R.id.content_view)
    View mContentView;
    @BindView(R.id.empty_reservation_view)
    LinearLayout mEmptyReservationView;
    @BindView(R.id.reservation_listView)
    SwipeMenuListView mReservationListView;
    @BindView(cc.solart.turbo.R.id.loading_view)
    AVLoadingIndicatorView mLoadingView;
    private CRMsAdapter mCRMsAdapter;
    @BindView(R.id.empty_reservation_textView)
    TextView mEmptyReserationLabel;
    /**
     * Single backing list for the adapter; positions from list and swipe callbacks index straight
     * into it, so it must only change on the UI thread before notifyDataSetChanged is called.
     */
    private List<Reservation> mReservationList;
    private ACProgressFlower mACProgressFlower;
    private String mNameString;
    /**
     * Starts true so the scroll listener cannot fire a second request while the first page from
     * onCreate is still in flight.
     */
    private boolean isLoading = true;
    private boolean isEndList = false;
    /**
     * Count of reservations appended so far; it is sent as the offset of the next page request and
     * compared with mTotalItem to detect the end.
     */
    private int mItemLoaded = 0;
    /**
     * -1 means the total is not yet known; it is read once, from "total_data" in the first
     * non-empty response, and reset to -1 on every reload.
     */
    private int mTotalItem = -1;
    /**
     * Page size for scroll-triggered loads; the first load and a manual reload request twice this,
     * 30 rows.
     */
    private static final int LENGTH_LOAD_MORE = 15;
    private static final int REQUEST_CREATE_OK = 1;
    private static final int REQUEST_LOGIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_crm);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title extra names the kind of item shown, and mNameString is substituted into
            // every prompt, label and dialog text below; without the extra, a translated default
            // is used.
            if (getIntent() != null && getIntent().getStringExtra("title") != null) {
                mNameString = getIntent().getStringExtra("title");
                getSupportActionBar().setTitle(mNameString);
            } else {
                mNameString = getString(R.string.mobile_crm);
            }
        }

        // Must exist before setupListView, because the adapter created there reads this list in
        // getCount.
        mReservationList = new ArrayList<>();
        setupListView();

        showProgressDialog();
        loadCRMList(LENGTH_LOAD_MORE * 2);

        FloatingActionButton fab = findViewById(R.id.fab);
        // The button opens the creation screen: not in open mode and with no reservation, so
        // moveToCRMActivity first requires a logged-in user.
        if (fab != null)
            fab.setOnClickListener(view -> moveToCRMActivity(false, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered as current only between onResume and onPause, where it is
        // cleared again.
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a cancelled login or detail screen, only dismisses
        // the progress dialog.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE_OK:
                    // getBooleanExtra defaults to true, so an OK result whose intent lacks
                    // "success" still reloads; a null intent does not.
                    if (data != null && data.getBooleanExtra("success", true)) {
                        isEndList = false;
                        mItemLoaded = 0;
                        mTotalItem = -1;
                        mReservationList.clear();
                        mCRMsAdapter.notifyDataSetChanged();
                        // Unlike reloadCRMList, this reset requests a single page of 15 rows and
                        // does not show the progress dialog.
                        loadCRMList();
                    }
                    break;
                case REQUEST_LOGIN:
                    // After a successful login, go straight on to the creation screen that first
                    // asked for it.
                    moveToCRMActivity(false, null);
                    break;
            }

        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_reload:
                reloadCRMList();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    /**
     * Manual reload from the menu: clears every paging field and the list, then requests a double
     * page of 30 rows behind the progress dialog.
     */
    private void reloadCRMList() {
        isEndList = false;
        mItemLoaded = 0;
        mTotalItem = -1;
        mReservationList.clear();
        mCRMsAdapter.notifyDataSetChanged();
        showProgressDialog();
        loadCRMList(LENGTH_LOAD_MORE * 2);
    }

    private void loadCRMList() {
        loadCRMList(LENGTH_LOAD_MORE);
    }

    /**
     * Requests loadMore rows starting at offset mItemLoaded; for example, the first load asks for
     * offset 0 and limit 30, and the next scroll asks for offset 30 and limit 15. Every path of
     * the callback clears isLoading and dismisses the dialog, so a new page can be requested
     * afterwards.
     */
    private void loadCRMList(final int loadMore) {
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        // A user id of 0 is sent when nobody is logged in; the "%d,%d" value is formatted with
        // Locale.US so the digits are always ASCII.
        Call<ResponseBody> getListReservation = RetrofitAPI.getInstance(this).getListReservation(
                APIs.getApplicationId(this),
                NailSpaApplication.getInstance().getCurrentUser() == null ? 0 : NailSpaApplication.getInstance().getCurrentUser().getId(),
                String.format(Locale.US, "%d,%d", 4, 6), mItemLoaded, loadMore);
        getListReservation.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonarray = jsonObject.getJSONArray("data");
                            // An empty "data" array is handled like an error: with a total of 40
                            // and 40 rows already loaded, it just marks the end of the list.
                            if (jsonarray.length() > 0) {
                                // Reservation dates in the response arrive as "yyyy-MM-dd
                                // HH:mm:ss" strings, so Gson needs this format to parse them into
                                // Date fields.
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                Type listType = new TypeToken<List<Reservation>>() {
                                }.getType();
                                List<Reservation> reservations = gson.fromJson(jsonarray.toString(), listType);
                                for (Reservation reservation : reservations) {
                                    mItemLoaded++;
                                    mReservationList.add(reservation);
                                }

                                // With total_data 40, the first page of 30 leaves isEndList false;
                                // the next page brings 10, so mItemLoaded becomes 40 and reaches
                                // 40, which ends paging.
                                if (mTotalItem == -1)
                                    mTotalItem = jsonObject.getInt("total_data");
                                if (mItemLoaded >= mTotalItem)
                                    isEndList = true;
                                mCRMsAdapter.notifyDataSetChanged();
                                reloadUI();

                                if (mReservationList.isEmpty()) {
                                    checkAndShowReservationRequest();
                                }
                                mLoadingView.setVisibility(View.GONE);
                            } else {
                                errorGetReservationList();
                                // No rows at all, so the one-time prompt pointing at the add
                                // button may appear.
                                if (mReservationList.isEmpty()) {
                                    checkAndShowReservationRequest();
                                }
                            }
                        } else { // Request fail
                            errorGetReservationList();
                        }
                        reloadUI();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorGetReservationList();
                    }
                } else {//request not success
                    errorGetReservationList();
                }
                isLoading = false;
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                errorGetReservationList();
                isLoading = false;
                dismissProgressDialog();
            }
        });
    }

    /**
     * Marks the end of the list when the loaded count has reached the known total. While the total
     * is still -1, any count qualifies: a failed first load gives 0 >= -1, so scrolling stops
     * retrying until a reload resets the fields.
     */
    private void errorGetReservationList() {
        if (mItemLoaded >= mTotalItem)
            isEndList = true;
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * The preference defaults to true and is set to false once the prompt is hidden, so the prompt
     * is shown until the user dismisses it the first time.
     */
    private void checkAndShowReservationRequest() {
        if (Utils.getSharedPreferences(this).getBoolean("show_reservation", true)) {
            new MaterialTapTargetPrompt.Builder(ListCRMActivity.this)
                    .setTarget(findViewById(R.id.fab))
                    .setPrimaryText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("send_first_x"), mNameString))
                    .setSecondaryText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("send_first_x_description"), mNameString))
                    .setBackgroundColour(NailSpaApplication.getInstance().getSkin().getPrimaryLightColor())
                    .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                        @Override
                        public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                            Utils.getSharedPreferences(ListCRMActivity.this).edit().putBoolean("show_reservation", false).apply();
                        }

                        @Override
                        public void onHidePromptComplete() {

                        }
                    })
                    .show();
        }
    }

    /**
     * Switches between the empty-state view and the list content according to whether any
     * reservation is loaded.
     */
    private void reloadUI() {
        if (mReservationList.isEmpty()) {
            mEmptyReservationView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            mEmptyReserationLabel.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("empty_x_description"), mNameString));
        } else {
            mEmptyReservationView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    private void setupListView() {
        // The cancel item is added before the view item, so in the click listener index 0 means
        // cancel and index 1 means view; reordering these lines would swap the actions.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem openItem = new SwipeMenuItem(ListCRMActivity.this);
            openItem.setBackground(R.color.Silver);
            openItem.setWidth((int) DeviceUtil.convertDpToPixel(90, ListCRMActivity.this));
            openItem.setTitle(NailSpaApplication.getInstance().getStringTranslated("view"));
            openItem.setTitleSize(16);
            openItem.setTitleColor(Color.WHITE);

            SwipeMenuItem deleteItem = new SwipeMenuItem(ListCRMActivity.this);
            deleteItem.setBackground(R.color.OrangeRed);
            deleteItem.setWidth((int) DeviceUtil.convertDpToPixel(90, ListCRMActivity.this));
            deleteItem.setTitle(NailSpaApplication.getInstance().getStringTranslated("cancel"));
            deleteItem.setTitleSize(16);
            deleteItem.setTitleColor(Color.WHITE);

            menu.addMenuItem(deleteItem);
            menu.addMenuItem(openItem);
        };
        mReservationListView.setMenuCreator(creator);
        // Returning false from this listener lets the list close the swipe menu after cancel or
        // view; any other index reopens the menu and returns true.
        mReservationListView.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    Utils.showDialogYesNo(ListCRMActivity.this, String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_x"), mNameString),
                            String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_x_confirm"), mNameString),
                            (dialog, which) -> {
                                // The position is read only when the confirmation is accepted, so
                                // the reservation is taken from the list as it is at that moment.
                                cancelReservation(mReservationList.get(position));
                            });
                    return false;
                case 1:
                    moveToCRMActivity(true, mReservationList.get(position));
                    return false;
                default:
                    mReservationListView.smoothOpenMenu(position);
                    break;
            }
            return true;
        });
        mReservationListView.setOnItemClickListener((parent, view, position, id) -> {
            // Logged-out users can only view, so a tap opens the item directly; logged-in users
            // get the swipe menu.
            if (NailSpaApplication.getInstance().getCurrentUser() == null)//not logged in: just view
                moveToCRMActivity(true, mReservationList.get(position));
            else
                mReservationListView.smoothOpenMenu(position);
        });
        mReservationListView.setSwipeDirection(-1);
        mCRMsAdapter = new CRMsAdapter();
        mReservationListView.setAdapter(mCRMsAdapter);
        mReservationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Fires when the last row is visible; the totalItemCount check keeps an empty list
                // from triggering loads. Setting isLoading here, before the request, stops the
                // repeated onScroll calls from starting duplicate page requests.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (isLoading || isEndList)
                        return;
                    isLoading = true;
                    loadCRMList();
                }
            }
        });
    }

    /**
     * Cancels on the server and only on success removes the item from the list, by object, and
     * from the local database under the current user's id. The empty view is refreshed only when
     * the list becomes empty, since a non-empty list is already showing.
     */
    private void cancelReservation(final Reservation reservation) {
        showProgressDialog();
        Call<RetrofitAPI.Response> cancelReservation = RetrofitAPI.getInstance(this).cancelReservation(reservation.getId());
        cancelReservation.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    mReservationList.remove(reservation);
                    new DBHelper(ListCRMActivity.this).deleteReservation(reservation.getId(), NailSpaApplication.getInstance().getCurrentUser().getId());
                    mCRMsAdapter.notifyDataSetChanged();
                    if (mReservationList.isEmpty()) {
                        reloadUI();
                    }
                } else {
                    Utils.showDialog(ListCRMActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_your_x_error"), mNameString), null);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                dismissProgressDialog();
                Utils.showDialog(ListCRMActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_your_x_error"), mNameString), null);
            }
        });
    }

    /**
     * Viewing (isOpen true) is allowed without a login, but creating needs a logged-in user;
     * otherwise a yes/no dialog offers login with REQUEST_LOGIN, whose OK result calls this again.
     * A network check runs before the detail screen starts.
     */
    private void moveToCRMActivity(final boolean isOpen, final Reservation reservation) {
        if (isOpen || NailSpaApplication.getInstance().getCurrentUser() != null) {
            if (Utils.isNetworkAvailable(this)) {
                Intent intent = new Intent(ListCRMActivity.this, CRMActivity.class);
                intent.putExtra("title", mNameString);
                intent.putExtra("is_open", isOpen);
                if (reservation != null) {
                    intent.putExtra(EXTRA_OBJECT, new Gson().toJson(reservation));
                    //update state of reservation is read
                    reservation.is_read = 1;
                    mCRMsAdapter.notifyDataSetChanged();
                    updateUnreadMessages(reservation.getId());
                }
                // Both viewing and creating use REQUEST_CREATE_OK, so an OK result with success
                // from either reloads the list.
                startActivityForResult(intent, REQUEST_CREATE_OK);
            } else {
                Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
            }
        } else {
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> NavigationUtils.moveToLogin(ListCRMActivity.this, false, REQUEST_LOGIN), null);
        }
    }

    /**
     * Reports the reservation as read to the server; both callbacks are empty, so the result does
     * not affect the local read flag.
     */
    private void updateUnreadMessages(final int reservationId) {
        Call<RetrofitAPI.Response> updateUnreadMessages = RetrofitAPI.getInstance(this).updateUnreadMessages(APIs.getApplicationId(this), String.valueOf(reservationId));
        updateUnreadMessages.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {

            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Flags only the first reservation with a matching id; the adapter refresh is posted with
     * runOnUiThread so the row's icon updates on the UI thread whichever thread calls this.
     */
    public void setNewMessageForReservationId(final int reservationId) {
        for (int i = 0; i < mReservationList.size(); i++) {
            if (mReservationList.get(i).getId() == reservationId) {
                mReservationList.get(i).setNewMessage(true);
                break;
            }
        }
        runOnUiThread(() -> mCRMsAdapter.notifyDataSetChanged());
    }

    /**
     * The empty-state button does the same as the floating button: it opens creation, asking for a
     * login if needed.
     */
    @OnClick(R.id.empty_reservation_button)
    public void addFirstReservation(View view) {
        moveToCRMActivity(false, null);
    }

    /**
     * Reads mReservationList of the enclosing activity directly, so any change to that list must
     * be followed by notifyDataSetChanged; item ids are simply positions.
     */
    class CRMsAdapter extends BaseSwipListAdapter {

        private CRMsAdapter() {
        }

        @Override
        public int getCount() {
            return mReservationList.size();
        }

        @Override
        public Reservation getItem(int position) {
            return mReservationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ListCRMActivity.this, R.layout.list_item_reservation, null);
                // The ViewHolder constructor stores itself as the view's tag, which is why its
                // result is not kept here and is read back with getTag below.
                new ViewHolder(convertView);
            }
            final Reservation reservation = getItem(position);
            if (reservation != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                // bound on every call so recycled rows open their current item
                holder.mNewMessageImg.setOnClickListener(v -> {
                    // Opens the item in view mode, then clears its new-message flag so the icon
                    // hides on the next refresh.
                    moveToCRMActivity(true, getItem(position));
                    mReservationList.get(position).setNewMessage(false);
                    runOnUiThread(() -> mCRMsAdapter.notifyDataSetChanged());
                });
                String name = reservation.getName();
                // A null or empty name falls back to a translated placeholder before HTML
                // formatting.
                if (name == null || name.isEmpty())
                    name = NailSpaApplication.getInstance().getStringTranslated("no_title");
                holder.nNameTextView.setText(Utils.fromHtml(name));
                // If the creation date cannot be parsed, the exception is ignored and no reference
                // time is set for this row.
                try {
                    Date date = Utils.getDate(reservation.getCreated());
                    holder.nDescriptionTextView.setReferenceTime(date.getTime());
                } catch (Exception ignored) {
                }
                holder.mNewMessageImg.setVisibility(reservation.isNewMessage() ? View.VISIBLE : View.GONE);

                // A read flag of 1 shows the name in normal weight; any other value shows it in
                // bold as unread.
                if (reservation.is_read == 1)//read
                    holder.nNameTextView.setTypeface(null, Typeface.NORMAL);
                else
                    holder.nNameTextView.setTypeface(null, Typeface.BOLD);
            }
            return convertView;
        }

        @Override
        public boolean getSwipEnableByPosition(int position) {
            // Every row can be swiped.
            return true;
        }

        /**
         * Caches the row's child views so getView does not call findViewById on each bind.
         */
        class ViewHolder {
            TextView nNameTextView;
            RelativeTimeTextView nDescriptionTextView;
            ImageView mNewMessageImg;

            public ViewHolder(View v) {
                nNameTextView = v.findViewById(R.id.name_textView);
                nDescriptionTextView = v.findViewById(R.id.description_textView);
                mNewMessageImg = v.findViewById(R.id.new_message_button);
                // The icon tint is set once when the row is inflated, since recycled rows keep it.
                mNewMessageImg.setColorFilter(ContextCompat.getColor(ListCRMActivity.this, R.color.colorPrimaryDarkTwo));
                v.setTag(this);
            }
        }
    }

    /**
     * The dialog is built once, made non-cancelable and reused; show is skipped when it is already
     * visible, and any exception while building or showing is ignored.
     */
    private void showProgressDialog() {
        try {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                        .textSize((int) (getResources().getDimension(R.dimen.progress_dialog_text_size)))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing())
                mACProgressFlower.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Safe to call when the dialog was never built or is already hidden; any exception from
     * dismiss is ignored.
     */
    private void dismissProgressDialog() {
        try {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
