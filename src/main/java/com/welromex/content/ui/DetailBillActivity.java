/*
 * Shows a bill for the services or items selected in the application-wide service list, totals it,
 * and either hands the result back to the caller or, in sell mode, posts the selection to the
 * server. onCreate reads intent flags that choose one of three done paths (sell, my-cart, plain
 * total). It fills the list from the local service list, or in sell mode from the user's owned
 * items fetched over Retrofit. updateUI recomputes the count and total from the shared list on
 * every resume. A progress dialog covers each network call and is dismissed in both callbacks.
 */
package com.welromex.content.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.DetailBillAdapter;
import com.welromex.content.object.ItemByUser;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailBillActivity extends AppCompatActivity {

    public static final String EXTRA_TOTALS = "totals";
    public static final String EXTRA_IS_SELL = "is_sell";
    public static final String EXTRA_NEW = "new";
    public static final int REQUEST_DETAIL_BILL = 22;

    @BindView(R.id.items_textView)
    TextView mItemsTextView;

    @BindView(R.id.service_listView)
    ListView mServicesListView;

    @BindView(R.id.total_textView)
    TextView mTotalTextView;

    @BindView(R.id.total_label)
    TextView mTotalLabel;

    @BindView(R.id.done_button)
    Button mDoneButton;

    /**
     * Recomputed by updateUI; doneDetailBill and sellItemsOfUser treat zero as nothing selected.
     */
    private float mTotal = 0;
    private boolean isSellItems = false;
    /**
     * When true, prices come from the separate buy and sell fields instead of the single price.
     */
    private boolean isBuySell = false;
    private boolean isMyCartBill = false;
    /**
     * Read from the "edit" extra; only matters in my-cart mode, where it decides the value of
     * EXTRA_NEW.
     */
    private boolean isEditMyCartBill = false;
    private ACProgressFlower mACProgressFlower;
    /**
     * Subset of the shared services that the user owns, filled only in sell mode after a non-empty
     * successful response.
     */
    private List<Service> mServiceOfUser;
    private DetailBillAdapter mDetailBillAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_bill);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this,toolbar,null);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // services type 2 means items are bought and sold
        isBuySell = NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 2;

        // All flags default to false, so a launch without extras totals the selection and returns
        // it.
        isSellItems = getIntent().getBooleanExtra(EXTRA_IS_SELL, false);
        isMyCartBill = getIntent().getBooleanExtra("my_cart", false);
        isEditMyCartBill = getIntent().getBooleanExtra("edit", false);

        translatedLanguages();

        // Sell mode needs the user's holdings from the server, while the other mode lists the
        // local services directly.
        if (isSellItems) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("sell_your_items"), NailSpaApplication.getInstance().getItemsString()));
            loadItemsByUser();
        } else {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("select_x"), NailSpaApplication.getInstance().getItemsString()));
            loadServices();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate never computes the total itself, so the first figures appear here, which runs
        // after onCreate; later resumes pick up selection changes made elsewhere.
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In sell mode the shared selection is passed to restartSelectedServices when the screen
        // goes away, whether or not a sale happened.
        if (isSellItems) NailSpaApplication.getInstance().restartSelectedServices();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean revalue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like back, so no result is set here and the caller gets the
                // default cancelled result.
                onBackPressed();
                revalue = true;
                break;
            default:
                revalue = super.onOptionsItemSelected(item);
        }
        return revalue;
    }

    private void translatedLanguages() {
        // Labels come from the app's translated strings rather than resources; the button reads
        // "sell" in sell mode and "done" otherwise.
        mTotalLabel.setText(NailSpaApplication.getInstance().getStringTranslated("total") + ":");
        if (isSellItems)
            mDoneButton.setText(NailSpaApplication.getInstance().getStringTranslated("sell"));
        else mDoneButton.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
    }

    @OnClick(R.id.done_button)
    public void doneDetailBill() {
        // The result intent is the launching intent with extras added, so the caller also gets
        // back every extra it sent. In my-cart mode a zero total shows a toast and keeps the
        // screen open; otherwise EXTRA_NEW is true for a new cart bill and false when editing.
        if (isSellItems) sellItemsOfUser();
        else if (isMyCartBill) {
            if (mTotal != 0) {
                if (isEditMyCartBill) {
                    getIntent().putExtra(EXTRA_NEW, false);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {
                    getIntent().putExtra(EXTRA_NEW, true);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            } else {
                Toast.makeText(this, String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("you_have_not_selected_any_x_to_sell"), NailSpaApplication.getInstance().getItemsString()), Toast.LENGTH_LONG).show();
            }
        } else {
            // Plain mode returns the float total under EXTRA_TOTALS.
            getIntent().putExtra(EXTRA_TOTALS, mTotal);
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }

    public void updateUI() {
        // Reset first because this runs on every resume and would otherwise add to the previous
        // sum.
        mTotal = 0;
        int items_current = 0;
        for (Service s : NailSpaApplication.getInstance().getServices()) {
            // Only entries with a non-zero parent ID count. In buy-sell mode a sale uses the buy
            // price: buy 4.5 with 2 selected adds 9.0. Buying uses the sell price.
            if (s.getParentID()!=0) {
                if (isBuySell) {
                    mTotal += (isSellItems ? s.getBuy() : s.getSell()) * s.getCountSelected();
                } else {
                    mTotal += s.getPriceFloat() * s.getCountSelected();
                }
                // The count weighs selections by unit size: 3 selected with unit count 2 adds 6.
                items_current += s.getCountSelected() * s.getUnitCount();
            }
        }
        // Without a custom items word, the x_items or x_item template is chosen by plurality, so 0
        // uses the singular form; otherwise the number is followed by the app's items word.
        if (!NailSpaApplication.getInstance().isHasItems())
            if (items_current > 1)
                mItemsTextView.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("x_items"), items_current));
            else mItemsTextView.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("x_item"), items_current));
        else mItemsTextView.setText(String.format("%d " + NailSpaApplication.getInstance().getItemsString(), items_current));

        mTotalTextView.setText(Utils.formatNumber(mTotal));
    }

    private void loadServices() {
        // The adapter gets the shared list itself, so edits made through it are what updateUI
        // later sums.
        mDetailBillAdapter = new DetailBillAdapter(this, NailSpaApplication.getInstance().getServices(), isSellItems);
        mServicesListView.setAdapter(mDetailBillAdapter);
    }

    private void loadItemsByUser() {
        showProgressDialog();
        // Asks the server for the items held by the current user of this application.
        RetrofitAPI.getInstance(this).getListItemsByUser(APIs.getApplicationId(this), NailSpaApplication.getInstance().getCurrentUser().getId()).enqueue(new Callback<ItemByUser.Response>() {
            @Override
            public void onResponse(@NonNull Call<ItemByUser.Response> call, @NonNull Response<ItemByUser.Response> response) {
                // On failure, an empty body or missing data, no adapter is set and the list stays
                // empty; the dialog is still dismissed below.
                if (response.isSuccessful() && response.body().success && response.body().data != null && !response.body().data.isEmpty()) {
                    mServiceOfUser = new ArrayList<>();
                    // Each shared service is scanned against the response. A match needs the same
                    // ID and a positive total amount; the service is then added and given the
                    // response's amount. When the parent ID is 0 the inner loop exits at once, so
                    // top-level entries never match.
                    for (Service s : NailSpaApplication.getInstance().getServices()) {
                        for (ItemByUser iu : response.body().data) {
                            if (s.getParentID()!=0) {
                                if (s.getId() == iu.getItemId() && iu.getTotalAmout() > 0) {
                                    mServiceOfUser.add(s);
                                    s.setTotalItems(iu.getAmount());
                                    break;
                                }
                            }else break;
                        }
                    }
                    mDetailBillAdapter = new DetailBillAdapter(DetailBillActivity.this, mServiceOfUser, isSellItems);
                    mServicesListView.setAdapter(mDetailBillAdapter);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<ItemByUser.Response> call, @NonNull Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void showProgressDialog() {
        // Built once and reused; not cancelable, so the user cannot dismiss it while a request is
        // running.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // Guards against a second show when one request follows another before dismissal.
        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    final void dismissProgressDialog() {
        // The null check covers a dismiss before any dialog was ever built.
        if (mACProgressFlower != null && mACProgressFlower.isShowing())
            mACProgressFlower.dismiss();
    }

    private void sellItemsOfUser() {
        // A zero total means nothing priced was selected, so no request is sent.
        if (mTotal == 0) {
            Toast.makeText(this, String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("you_have_not_selected_any_x_to_sell"), NailSpaApplication.getInstance().getItemsString()), Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog();
            // Builds a JSON object by hand, keyed by service ID, for every service with a positive
            // count: service 7 with 2 selected and unit 1 becomes
            // "7":{"price":…,"amount":2,"unit":1}. Locale.US keeps the digits ASCII.
            String items = "{";
            for (Service s : NailSpaApplication.getInstance().getServices())
                if (s.getCountSelected() > 0)
                    items += String.format(Locale.US, "\"%d\":{\"price\":\"%s\",\"amount\":%d,\"unit\":%d},", s.getId(), Utils.formatFloat(s.getValue(false)), s.getCountSelected(), s.getUnitCount());
            // Length above 1 means at least one entry was added, so its trailing comma is removed;
            // with none the result is "{}".
            if (items.length() > 1)
                items = items.substring(0, items.length() - 1);
            items = items + "}";
            RetrofitAPI.getInstance(this)
                    .proceedSellItems(APIs.getApplicationId(this), "" + NailSpaApplication.getInstance().getCurrentUser().getId(), mTotal, items).enqueue(new Callback<CartData.BillResponse>() {
                @Override
                public void onResponse(@NonNull Call<CartData.BillResponse> call, @NonNull Response<CartData.BillResponse> response) {
                    // On success the shared selection is reset and the user's credit, debit and
                    // item totals are copied from the response. The screen closes only when the
                    // dialog is confirmed, returning a total of 0.
                    if (response.isSuccessful() && response.body().success) {
                        NailSpaApplication.getInstance().restartSelectedServices();
                        NailSpaApplication.getInstance().getCurrentUser().setCredit(response.body().total_credit);
                        NailSpaApplication.getInstance().getCurrentUser().setDebit(response.body().total_debit);
                        NailSpaApplication.getInstance().getCurrentUser().setTotalItems(response.body().total_items);
                        Utils.showDialog(DetailBillActivity.this, NailSpaApplication.getInstance().getStringTranslated("successfully"), String.format(NailSpaApplication.getInstance().getStringTranslated("cashier_successfully"), NailSpaApplication.getInstance().getPointsString(),response.body().getBalance()), (dialog, which) -> {
                            getIntent().putExtra(EXTRA_TOTALS, 0f);
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        });
                    } else {
                        // Failures use the company name as the dialog title and keep the screen
                        // open with the selection unchanged.
                        Utils.showDialog(DetailBillActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("unable_perform_transactions"), null);
                    }
                    // Dismissed after the result dialog is shown, for both outcomes.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<CartData.BillResponse> call, @NonNull Throwable t) {
                    dismissProgressDialog();
                    Utils.showDialog(DetailBillActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("unable_perform_transactions"), null);
                }
            });
        }
    }

}
