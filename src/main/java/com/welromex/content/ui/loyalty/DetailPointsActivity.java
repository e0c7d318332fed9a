/*
 * Shows the loyalty points history of one customer in a list, loaded with a single Retrofit
 * request. onCreate sets up the toolbar, the translated title and the skin. It then picks the
 * customer id, taking the intent extra when present and otherwise the current user's id, and
 * starts the request. The pending Call and the lazily built progress dialog are kept in fields, so
 * onDestroy can cancel the one and dismiss the other. A failed request or an unsuccessful body
 * shows a message dialog whose button finishes the activity.
 */
package com.welromex.content.ui.loyalty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.AdsUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.DetailPointsAdapter;
import com.welromex.content.object.Loyalty;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailPointsActivity extends AppCompatActivity {

  /**
   * Intent extra key for the customer whose points are shown; a null or empty value falls back to
   * the logged-in user.
   */
  public static final String EXTRA_CUSTOMER_ID = "c_id";
  /**
   * Null until the first showProgressDialog call, then reused for every later show and dismiss.
   */
  private ACProgressFlower mACProgressFlower;
  /**
   * Holds the in-flight request so onDestroy can cancel it; a cancelled call reports through
   * onFailure with isCanceled() true.
   */
  private Call<Loyalty.Response> mDetailPointsCall;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_points);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // Must run after setSupportActionBar, since setLanguage writes the title through
    // getSupportActionBar().
    setLanguage();

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    Utils.applySkinFromServer(this, toolbar, null);

    // Both null and "" fail this test. For example, an intent without the extra loads the current
    // user's numeric id, turned into a String by concatenating it with "".
    if (getIntent() != null &&
        getIntent().getStringExtra(EXTRA_CUSTOMER_ID) != null &&
        !getIntent().getStringExtra(EXTRA_CUSTOMER_ID).isEmpty()) {
      getDetailPointList(getIntent().getStringExtra(EXTRA_CUSTOMER_ID));
    } else {
      getDetailPointList(NailSpaApplication.getInstance().getCurrentUser().getId() + "");
    }

    AdsUtils.loadAdModGoogle(this, (RelativeLayout) findViewById(R.id.ad_mob_view));
  }

  @Override
  protected void onDestroy() {
    // Cancelling first makes the callback return early in onFailure, instead of opening a dialog
    // on a destroyed activity; dismissing the dialog avoids leaking its window.
    if (mDetailPointsCall != null) {
      mDetailPointsCall.cancel();
    }
    dismissProgressDialog();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void setLanguage() {
    if (getSupportActionBar() != null) {
      // The translated title is used as a format pattern, with the app's points term as its
      // argument.
      getSupportActionBar().setTitle(String.format(
          NailSpaApplication.getInstance().getStringTranslated("title_activity_detail_points"),
          NailSpaApplication.getInstance().getPointsString()));
    }
  }

  private void getDetailPointList(String customer_id) {
    showProgressDialog();
    // The request is scoped by the application id and the chosen customer id.
    mDetailPointsCall = RetrofitAPI.getInstance(this)
        .getListLoyaltyByUser(APIs.getApplicationId(this), customer_id);
    mDetailPointsCall.enqueue(new Callback<Loyalty.Response>() {
          @Override
          public void onResponse(@NonNull Call<Loyalty.Response> call,
                                 @NonNull Response<Loyalty.Response> response) {
            // Both conditions must hold. A non-2xx HTTP status and a body whose success flag is
            // false both fall to the dialog branch.
            if (response.isSuccessful() && response.body().success) {
              ListView detailListView = (ListView) findViewById(R.id.details_listView);
              DetailPointsAdapter detailPointsAdapter =
                  new DetailPointsAdapter(DetailPointsActivity.this, response.body().data);
              detailListView.setAdapter(detailPointsAdapter);
            } else {
              // Pressing the dialog button finishes the activity, so an empty or failed history
              // never leaves a blank screen behind.
              Utils.showDialog(DetailPointsActivity.this,
                  NailSpaApplication.getInstance().getCompanyProfile().getName(),
                  NailSpaApplication.getInstance().getStringTranslated("no_available_transaction"),
                  (dialog, which) -> DetailPointsActivity.this.finish());
            }
            // Runs after either branch, so the spinner is hidden whether or not the data arrived.
            dismissProgressDialog();
          }

          @Override
          public void onFailure(@NonNull Call<Loyalty.Response> call, @NonNull Throwable t) {
            // A cancel comes only from onDestroy here, so the activity is closing and no dialog
            // should appear.
            if (call.isCanceled()) {
              return;
            }
            dismissProgressDialog();
            Utils.showDialog(DetailPointsActivity.this,
                NailSpaApplication.getInstance().getCompanyProfile().getName(),
                NailSpaApplication.getInstance().getStringTranslated("no_available_transaction"),
                (dialog, which) -> DetailPointsActivity.this.finish());
          }
        });
  }

  private void showProgressDialog() {
    // Built once with setCancelable(false), so the back key cannot hide it while the request is
    // pending.
    if (mACProgressFlower == null) {
      mACProgressFlower = new ACProgressFlower.Builder(this)
          .direction(100)
          .themeColor(Color.WHITE)
          .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
          .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
          .fadeColor(Color.DKGRAY).build();
      mACProgressFlower.setCancelable(false);
    }

    // The isShowing guard stops a second show() on a dialog that is already visible.
    if (!mACProgressFlower.isShowing()) {
      mACProgressFlower.show();
    }
  }

  final void dismissProgressDialog() {
    // Does nothing if the dialog was never built or is already hidden, so onDestroy can call it
    // unconditionally.
    if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
      mACProgressFlower.dismiss();
    }
  }
}
