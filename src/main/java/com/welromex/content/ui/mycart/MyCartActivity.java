/*
 * Runs a three-step cart flow inside one container (root_view). Only one step fragment is shown at
 * a time, and mCurrentStep records which one. showStep is the only place that swaps fragments,
 * sets the title and starts the animation; onBackPressed walks the same tags in reverse. The step
 * fragments share mMyCart through getMyCart and setMyCart, and they share one progress dialog.
 * Step 2 needs that dialog open while its coupons load. Step 3 calls saveCartDataToServer, whose
 * answer comes back to the step 3 fragment as an order id. onActivityResult passes the bill
 * screen's result on to step 1.
 */
package com.welromex.content.ui.mycart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.MyCart;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.DetailBillActivity;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The saved carts ("CART" menu entry), in three steps: 1. pick or build a cart (kept on the device
 * by DBHelper), 2. spend points and coupons on it, 3. confirm: the cart is saved on the server as
 * an unpaid order and shown as a QR code for the cashier to scan. The activity holds the current
 * cart for all three steps.
 */
public class MyCartActivity extends AppCompatActivity implements MyCartStep1Fragment.OnFragmentInteractionListener,
        MyCartStep2Fragment.OnFragmentInteractionListener, MyCartStep3Fragment.OnFragmentInteractionListener {

    /**
     * The tags name the fragments in the fragment manager and also serve as the step state. Their
     * string order ("..._1" < "..._2" < "..._3") decides the animation direction in showStep.
     */
    private static final String TAG_STEP1 = "my_cart_step_1";
    private static final String TAG_STEP2 = "my_cart_step_2";
    private static final String TAG_STEP3 = "my_cart_step_3";

    /**
     * This cart is shared by all steps. It stays null until a step sets it, and while it is null
     * saveCartDataToServer does nothing.
     */
    private MyCart mMyCart;
    /**
     * The value is empty until the first showStep. Empty means no animation for the first
     * fragment, and it makes back press finish the activity.
     */
    private String mCurrentStep = "";
    /**
     * The dialog is created on first use and reused by every later show and dismiss.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // showStep1Fragment runs after this line and replaces the title whenever the
            // translated step title is not blank.
            if (getIntent() != null && getIntent().getStringExtra("title") != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }

        showStep1Fragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow uses the same step-back logic as the system back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back walks the steps backwards; from the first step it closes the screen.
        switch (mCurrentStep) {
            case TAG_STEP3:
                showStep2Fragment();
                break;
            case TAG_STEP2:
                showStep1Fragment();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bill screen was started by step 1 through this activity: a new selection becomes a
        // new cart, an edit updates the current one.
        if (requestCode == MyCartStep1Fragment.REQUEST_DETAILS_BILL && resultCode == Activity.RESULT_OK) {
            MyCartStep1Fragment step1 = (MyCartStep1Fragment) getSupportFragmentManager().findFragmentByTag(TAG_STEP1);
            if (step1 != null) {
                // A missing result intent, or one without EXTRA_NEW, counts as a new selection
                // because the extra defaults to true.
                if (data == null || data.getBooleanExtra(DetailBillActivity.EXTRA_NEW, true)) {
                    step1.selectedSuccess();
                } else {
                    step1.updateMyCart();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // The bill screen marks counts on the application's service list; they are cleared on the
        // way out.
        NailSpaApplication.getInstance().restartSelectedServices();
        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    public MyCart getMyCart() {
        return mMyCart;
    }

    public void setMyCart(@Nullable MyCart myCart) {
        mMyCart = myCart;
    }

    public void showStep1Fragment() {
        showStep(TAG_STEP1, NailSpaApplication.getInstance().getStringTranslated("my_cart"));
    }

    public void showStep2Fragment() {
        showStep(TAG_STEP2, NailSpaApplication.getInstance().getPointsString() + " & "
                + NailSpaApplication.getInstance().getStringTranslated("coupons"));
    }

    public void showStep3Fragment() {
        showStep(TAG_STEP3, NailSpaApplication.getInstance().getStringTranslated("summary"));
    }

    private void showStep(String tag, String title) {
        // Showing the step that is already current does nothing, so no duplicate transaction or
        // progress dialog is started.
        if (mCurrentStep.equals(tag)) {
            return;
        }
        // A blank translated title keeps the current title.
        if (getSupportActionBar() != null && title != null && !title.trim().isEmpty()) {
            getSupportActionBar().setTitle(title);
        }

        // For example, from "my_cart_step_1" to "my_cart_step_2" compareTo is negative, so the new
        // fragment enters from the right. From step 3 back to step 1 it is positive, so it enters
        // from the left. On the very first call no animation is set.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Moving to a later step slides in from the right, going back slides in from the left.
        if (mCurrentStep.compareTo(tag) < 0 && !mCurrentStep.isEmpty()) {
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        } else if (!mCurrentStep.isEmpty()) {
            transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        }

        // A fragment already registered under the tag is reused; otherwise the step's fragment is
        // created. Any unrecognised tag falls back to step 1.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            switch (tag) {
                case TAG_STEP2:
                    fragment = MyCartStep2Fragment.newInstance();
                    break;
                case TAG_STEP3:
                    fragment = MyCartStep3Fragment.newInstance();
                    break;
                default:
                    fragment = MyCartStep1Fragment.newInstance();
                    break;
            }
        }
        // Online, step 2 loads the customer's coupons and closes the dialog when they arrive.
        if (TAG_STEP2.equals(tag) && Utils.isNetworkAvailable(this)) {
            // The dialog opens before the commit, so it is already showing when step 2 starts
            // loading. Offline it stays closed.
            showProgressDialog();
        }
        transaction.replace(R.id.root_view, fragment, tag);
        transaction.commit();
        // commit() only schedules the transaction, so the fragment may not be attached yet when
        // mCurrentStep changes.
        mCurrentStep = tag;
    }

    /**
     * Saves the current cart on the server as an unpaid order (a quote, paid later at the
     * cashier), then has step 3 show its QR code. serverCart is the order to update, or null to
     * create one.
     */
    public void saveCartDataToServer(@Nullable CartData.Cart serverCart) {
        // Without a cart or a signed-in user, nothing is sent and no dialog appears.
        if (mMyCart == null || NailSpaApplication.getInstance().getCurrentUser() == null) {
            return;
        }
        // The dialog is non-cancelable, so the user waits for the request to finish.
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("itemJson", mMyCart.getItemsJson());
        builder.addFormDataPart("point_used", String.valueOf(mMyCart.getUsingPoints()));
        builder.addFormDataPart("couponIds", mMyCart.getCouponsString());
        builder.addFormDataPart("description", "");
        // These three fixed fields send the order as a quote that is neither paid nor tied to a
        // payment type.
        builder.addFormDataPart("quotation_only", "1");
        builder.addFormDataPart("order_paid", "0");
        builder.addFormDataPart("payment_type", "0");
        builder.addFormDataPart("amount", String.valueOf(mMyCart.getAmountToPay()));
        // With cart_id the server updates that existing order; without it a new order is created.
        if (serverCart != null) {
            builder.addFormDataPart("cart_id", String.valueOf(serverCart.id));
        }
        // The signed-in user's id goes into three separate fields.
        String customer = String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId());
        builder.addFormDataPart("current_user_id", customer);
        builder.addFormDataPart("customer", customer);
        builder.addFormDataPart("user_id", customer);

        Call<CartDataResponse> saveCartData = RetrofitAPI.getInstance(this).saveCartData(builder.build());
        saveCartData.enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(@NonNull Call<CartDataResponse> call, @NonNull Response<CartDataResponse> response) {
                // The dialog closes on every outcome before the result is examined.
                dismissProgressDialog();
                // Success requires an HTTP success status, a body, its success flag and a
                // MobileOrderBillApplication. Anything else falls to the error dialog.
                if (response.isSuccessful() && response.body() != null && response.body().success
                        && response.body().data != null && response.body().data.MobileOrderBillApplication != null) {
                    MyCartStep3Fragment step3 = (MyCartStep3Fragment) getSupportFragmentManager().findFragmentByTag(TAG_STEP3);
                    // If the user has left step 3 while the request ran, the returned id is not
                    // used.
                    if (step3 != null && step3.isAdded()) {
                        step3.loadCodeString(response.body().data.MobileOrderBillApplication.id);
                    }
                } else {
                    // Retrofit gives no parsed body for unsuccessful HTTP codes, so those cases
                    // show the generic retry message.
                    String message = response.body() != null ? response.body().message : null;
                    showSaveError(message);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CartDataResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
                showSaveError(null);
            }
        });
    }

    private void showSaveError(@Nullable String message) {
        // No dialog is shown on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                message == null || message.isEmpty() ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : message,
                null);
    }

    public void showProgressDialog() {
        // The dialog is built once with the translated "please_wait" text and reused after that.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // These checks avoid showing the dialog twice or on a finishing activity.
        if (!mACProgressFlower.isShowing() && !isFinishing()) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // This does nothing when the dialog was never created or is already hidden, so every
        // callback can call it unconditionally.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
