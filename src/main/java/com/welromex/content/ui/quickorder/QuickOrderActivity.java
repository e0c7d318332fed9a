/*
 * Shows the signed-in user's quick orders in a pull-to-refresh list that can be filtered by an
 * order status fetched from the server. The user can open an order's detail popup, create or edit
 * an order in CreateQuickOrderActivity, and cancel an order after confirming. onCreate builds the
 * lists before the first load; each load fills mAllCarts with everything and mCarts with what is
 * shown. Filtering, cancelling and reloading all change these two lists in place and then refresh
 * the adapter, and reloading clears both before fetching again. When the load returns no orders,
 * the user is sent straight to the create screen, and returning from it without a result closes
 * this screen.
 */
package com.welromex.content.ui.quickorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.CartDataAdapter;
import com.welromex.content.adapter.TimesSpinnerArrayAdapter;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.popup.OrderDetailsFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

public class QuickOrderActivity extends AppCompatActivity {
    /**
     * Request codes for the create and edit screens; onActivityResult reloads the list when either
     * returns RESULT_OK.
     */
    public static final int REQUEST_CREATE = 1;
    public static final int REQUEST_EDIT = 2;
    /**
     * Intent extra key holding an order id; once the orders load, that order's detail popup is
     * opened.
     */
    public static final String TAG_ORDER_ID = "id";
    /**
     * Fragment tag used to find an already shown detail popup, so only one is ever added.
     */
    private static final String TAG_ORDER_DETAIL = "order_detail";
    @BindView(R.id.order_listView)
    ListView mOrderListView;
    @BindView(R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.content_quick_order)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.filter_label)
    TextView mFilterLabel;
    @BindView(R.id.filter_spinner)
    Spinner mFilterSpinner;
    @BindView(R.id.filter_view)
    CardView mFilterView;
    CartDataAdapter mCartDataAdapter;
    /**
     * Orders currently shown, which is the list the adapter was built on; it only changes in
     * place, followed by notifyDataSetChanged.
     */
    List<CartData.Cart> mCarts;
    /**
     * Every order from the last load; filtering copies from here into mCarts, so it must hold the
     * full set.
     */
    List<CartData.Cart> mAllCarts;
    private ACProgressFlower mACProgressFlower;
    /**
     * When true, the add button is shown and an empty load opens the create screen; when false,
     * the button is hidden and an empty-order dialog is shown instead.
     */
    private boolean isAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_order);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                String mTitleString = getIntent().getStringExtra("title");
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(mTitleString);
                }
            }
        }


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if (isAdd) {
            fab.setOnClickListener(view -> moveToCreateQuickOrder());
        } else {
            fab.setVisibility(View.GONE);
        }

        // Without a company profile the screen is not set up, and PendingActivity is started with
        // the same extras.
        if (NailSpaApplication.getInstance().getCompanyProfile() == null) {
            Intent intent = new Intent(this, PendingActivity.class);
            intent.putExtras(getIntent().getExtras());
            intent.addFlags(268533760);
            startActivity(intent);
        } else {
            // Only allow a pull-to-refresh reload when no load is already in progress
            mSwipeRefreshLayout.setOnRefreshListener(() -> {
                if (mLoadingView.getVisibility() == View.GONE) {
                    reloadOrderList();
                }
            });
            // initOrderListView must run before getCartDataByUser, because it creates mCarts and
            // mAllCarts, which the load callback fills.
            getStatusOrder();
            initOrderListView();
            getCartDataByUser();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared reference only if it still points here, so an activity that registered
        // itself in its own onResume is left in place.
        if (NailSpaApplication.getInstance().getCurrentActivity() == this)
            NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reload and Up are handled here; any other item goes to the superclass, whose result is
        // returned.
        boolean dispatched = true;

        int id = item.getItemId();
        switch (id) {
            case R.id.action_reload:
                reloadOrderList();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                dispatched = super.onOptionsItemSelected(item);
                break;
        }

        return dispatched;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE:
                case REQUEST_EDIT:
                    reloadOrderList();
                    break;
            }
        } else {
            // A cancelled create screen with no orders loaded means the user has nothing to see,
            // so this screen closes as well.
            if (mAllCarts.isEmpty()) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.gc();
    }

    public void reloadOrderList() {
        // Runs on the UI thread so it can be called from any thread; it empties both lists, resets
        // the filter to "all" and fetches again.
        runOnUiThread(() -> {
            mCarts.clear();
            mAllCarts.clear();
            mCartDataAdapter.notifyDataSetChanged();
            mFilterSpinner.setSelection(0);
            getCartDataByUser();
        });
    }

    private void moveToCreateQuickOrder() {
        Intent intent = new Intent(this, CreateQuickOrderActivity.class);
        startActivityForResult(intent, REQUEST_CREATE);
    }

    public void moveToEditQuickOrder(CartData.Cart cart) {
        // The cart is passed through the application object, not the intent; the boolean "cart"
        // extra only flags that one was handed over.
        NailSpaApplication.getInstance().mCurrentCart = cart;
        Intent intent = new Intent(this, CreateQuickOrderActivity.class);
        intent.putExtra("cart", true);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    private void getStatusOrder() {
        Call<RetrofitAPI.ResponseStringList> getOrderStatus = RetrofitAPI.getInstance(this).getOrderStatus();
        retrofit2.Callback<RetrofitAPI.ResponseStringList> response = new retrofit2.Callback<RetrofitAPI.ResponseStringList>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.ResponseStringList> call, @NonNull Response<RetrofitAPI.ResponseStringList> response) {
                // Any failure or missing list passes null, which leaves the filter view unchanged.
                if (response.isSuccessful() && response.body().success && response.body().data != null) {
                    initFilterStatus(response.body().data);
                } else {
                    initFilterStatus(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.ResponseStringList> call, @NonNull Throwable t) {
                initFilterStatus(null);
            }
        };
        getOrderStatus.enqueue(response);
    }

    /**
     * The status names become spinner entries after an "all" entry is expected at position 0,
     * matching the mapping in filterByStatus.
     */
    private void initFilterStatus(List<String> status) {
        if (status != null) {
            mFilterView.setVisibility(View.VISIBLE);
            mFilterLabel.setText(NailSpaApplication.getInstance().getStringTranslated("filter_by"));

            TimesSpinnerArrayAdapter timesSpinnerArrayAdapter = new TimesSpinnerArrayAdapter(this,
                    R.layout.list_item_spinner, status.toArray(new CharSequence[status.size()]));
            timesSpinnerArrayAdapter.setDropDownViewResource(R.layout.list_item_spinner_dropdown);
            // The adapter's stored selection starts at 0, so the spinner's first report of
            // position 0 does not trigger a filter.
            timesSpinnerArrayAdapter.setSelection(0);
            mFilterSpinner.setAdapter(timesSpinnerArrayAdapter);
            mFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Filters only when the position really changed, then records the new one so a
                    // repeated report of it is ignored.
                    if (timesSpinnerArrayAdapter.getSelection() != position) {
                        filterByStatus(position);
                    }
                    timesSpinnerArrayAdapter.setSelection(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void filterByStatus(int position) {
        // Spinner position 0 means "all"; later positions map to status values starting at 0
        int statusInt = position - 1;
        // With both lists empty there is nothing to filter, so the adapter is not refreshed. For
        // example, position 3 keeps only carts whose status is 2.
        if (!mCarts.isEmpty() || !mAllCarts.isEmpty()) {
            if (statusInt == -1) {
                mCarts.clear();
                mCarts.addAll(mAllCarts);
            } else {
                mCarts.clear();
                for (CartData.Cart cart : mAllCarts) {
                    if (cart.status == statusInt) {
                        mCarts.add(cart);
                    }
                }
            }

            mCartDataAdapter.notifyDataSetChanged();
        }
    }

    private void initOrderListView() {
        mCarts = new ArrayList<>();
        mAllCarts = new ArrayList<>();
        mCartDataAdapter = new CartDataAdapter(this, mCarts, null);
        mOrderListView.setAdapter(mCartDataAdapter);
        mOrderListView.setOnItemClickListener((parent, view, position, id) -> viewOrder(position));
        mOrderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Pull-to-refresh is enabled only while the first row is fully at the top, so
            // scrolling up inside the list does not start a reload.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOrderListView.getChildAt(0) != null) {
                    mSwipeRefreshLayout.setEnabled(
                            mOrderListView.getFirstVisiblePosition() == 0 &&
                                    mOrderListView.getChildAt(0).getTop() == 0);
                }
            }
        });
    }

    public void viewOrder(int position) {
        // Positions outside mCarts are ignored, so a stale click after the list shrank does
        // nothing.
        if (position > -1 && position < mCarts.size()) {
            CartData.Cart cart = mCarts.get(position);
            viewOrder(cart);
        }
    }

    private void viewOrder(CartData.Cart cart) {
        // Reuses a popup already registered under the tag, and shows it only if it is not yet
        // added, so repeated taps or a deep link do not stack popups.
        OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment) getFragmentManager().findFragmentByTag(TAG_ORDER_DETAIL);
        if (orderDetailsFragment == null) {
            orderDetailsFragment = OrderDetailsFragment.newInstance();
        }

        if (!orderDetailsFragment.isAdded()) {
            orderDetailsFragment.mCart = cart;
            orderDetailsFragment.show(getFragmentManager(), TAG_ORDER_DETAIL);
        }
    }

    public void cancelOrder(CartData.Cart cart) {
        if (cart == null) return;

        // Asks for confirmation first; the request is sent only when the user says yes.
        Utils.showDialogYesNo(this,
                NailSpaApplication.getInstance().getCompanyProfile().getName(),
                String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_x_confirm"), Utils.fromHtml(cart.getName())),
                (dialog, which) -> {
                    // The progress dialog cannot be cancelled and is dismissed in both callbacks.
                    showProgressDialog();

                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    builder.addFormDataPart("id", String.valueOf(cart.id));
                    MultipartBody requestBody = builder.build();
                    Call<RetrofitAPI.Response> cancelCartData = RetrofitAPI.getInstance(this).cancelCartData(requestBody);
                    retrofit2.Callback<RetrofitAPI.Response> responseCallback = new retrofit2.Callback<RetrofitAPI.Response>() {
                        @Override
                        public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                            if (response.isSuccessful() && response.body().success) {
                                // On success the cart is removed from both lists so it also stays
                                // gone after a later filter change.
                                mCarts.remove(cart);
                                mAllCarts.remove(cart);
                                mCartDataAdapter.notifyDataSetChanged();
                            } else if (response.isSuccessful() || response.message() == null || response.message().isEmpty()) {
                                showCancelError("");
                            } else {
                                showCancelError(response.message());
                            }
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                            showCancelError("");
                            dismissProgressDialog();
                        }
                    };

                    cancelCartData.enqueue(responseCallback);
                });
    }

    /**
     * An empty message falls back to the translated "please try again" text.
     */
    final void showCancelError(String errorMessage) {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                errorMessage.isEmpty() ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : errorMessage, null);

    }

    /**
     * Appends the results to both lists without clearing them, so callers that reload must clear
     * first, as reloadOrderList does.
     */
    private void getCartDataByUser() {

        // While this view is visible, pull-to-refresh is ignored, which prevents overlapping
        // loads.
        showLoadingView(true);
        Call<CartData> getCartDataByUser = RetrofitAPI.getInstance(this).getCartDataByUser(APIs.getApplicationId(this),
                "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        retrofit2.Callback<CartData> response = new retrofit2.Callback<CartData>() {
            @Override
            public void onResponse(@NonNull Call<CartData> call, @NonNull Response<CartData> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        if (response.body().data.isEmpty()) {
                            if (isAdd) {
                                moveToCreateQuickOrder();
                            } else {
                                showOrderEmpty();
                            }
                        } else {
                            // Both lists get every order, so the shown list starts unfiltered.
                            for (CartData.Cart cart : response.body().data) {
                                mCarts.add(cart);
                                mAllCarts.add(cart);
                            }
                            mCartDataAdapter.notifyDataSetChanged();
                            showLoadingView(false);
                            // Runs after the lists are filled so that a deep-linked order id can
                            // be found.
                            openOrderDetail();
                        }
                    } else {
                        getOrderError();
                    }
                } else {
                    getOrderError();
                }
                // Stops the refresh spinner on every reply path, whether it succeeded or failed.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(@NonNull Call<CartData> call, @NonNull Throwable t) {
                getOrderError();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
        getCartDataByUser.enqueue(response);
    }

    private void openOrderDetail() {
        if (getIntent() != null) {
            int orderId = getIntent().getIntExtra(TAG_ORDER_ID, -1);
            // -1 is the default for a missing extra and means no order was requested.
            if (orderId != -1) {
                // Every cart with a matching id is passed on, but viewOrder shows the popup at
                // most once.
                for (CartData.Cart cart : mAllCarts) {
                    if (cart.id == orderId) {
                        viewOrder(cart);
                    }
                }
            }
        }
    }

    private void showOrderEmpty() {
        showLoadingView(false);
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("oops"), NailSpaApplication.getInstance().getStringTranslated("your_order_is_empty"),
                (dialogInterface, i) -> finish());
    }

    private void getOrderError() {
        showLoadingView(false);
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                null);
    }

    private void showLoadingView(boolean flag) {
        if (flag) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void showProgressDialog() {
        // The dialog is built once and reused; later calls only show it if it is hidden.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
