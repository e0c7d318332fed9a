/*
 * Runs a cashier flow for admin users: a scan fragment leads to a QR scan screen, and the scanned
 * code or a chosen open cart identifies a customer, whose loyalty balance, coupons and selected
 * services then fill a process fragment. Once a customer id is set, network calls run as a chain:
 * the loyalty total gives the balance, the coupon list loads next, and parseOrderData fills
 * services, points and chosen coupons from either the QR text or a cart. The fields mCustomerId,
 * mQRDataString and mCartData carry the current request between these asynchronous callbacks, and
 * the entry points set them before calling findUserByCustomerId. When started with the
 * request-customer extra, the chain ends by returning the customer's id, name and balance to the
 * caller instead of showing the process fragment. A progress dialog stays up while the chain runs
 * and is dismissed where it ends in a fragment, a result or an error dialog.
 */
package com.welromex.content.ui.loyalty;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.CouponList;
import com.welromex.content.object.Service;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.DetailBillActivity;
import com.welromex.content.ui.popup.CartDataChooseFragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registered as the interaction listener for both the scan and the process fragments.
 */
public class CashierActivity extends AppCompatActivity implements CashierScanFragment.OnFragmentInteractionListener, CashierProcessFragment.OnFragmentInteractionListener {

    /**
     * Set by the first back press outside the scan fragment and cleared by a Handler 2000 ms
     * later. A second press inside that window finishes the activity.
     */
    private boolean mDoubleBackToExitPressedOnce = false;
    /**
     * Kept so the hint toast can be cancelled when the activity closes.
     */
    private Toast mExitToast;
    /**
     * Intent extra key read in onCreate. When its value is true, the activity looks up a customer
     * and returns them through setResult instead of opening the process fragment.
     */
    public static final String TAG_REQUEST_CUSTOMER = " request_customer";
    private static final String TAG_FRAGMENT_SCAN = "fm_scan";
    private static final String TAG_FRAGMENT_PROCESS = "fm_process";
    /**
     * Tag of the fragment last shown by showScanFragment or showProcessFragment, and empty before
     * the first one. It stops the same fragment being shown twice and decides how back behaves.
     */
    private String mCurrentFragment = "";
    /**
     * Customer id sent with the loyalty, coupon and findCustomer requests.
     */
    private String mCustomerId = "";
    /**
     * Credit minus debit from the loyalty response, and it can be negative. showProcessFragment
     * clamps it to 0, while responseCustomer returns it unchanged.
     */
    private float mBalance = 0;
    /**
     * Open cart chosen from the cart list. When it is non-null, parseOrderData reads the order
     * from it instead of from the QR text.
     */
    private CartData.Cart mCartData;
    private ACProgressFlower mACProgressFlower;
    /**
     * Coupons fetched for the current customer. parseOrderData marks the ones named by the QR text
     * or the cart as chosen on these objects before handing the list to the process fragment.
     */
    private List<Coupon> mCoupons;
    /**
     * Full QR text when it had ';' fields, otherwise null. It also decides whether a failed
     * loyalty lookup shows the invalid-QR dialog or the unknown-customer dialog.
     */
    private String mQRDataString;
    private static final String TAG_FRAGMENT_CART_DATA = "fm_cart";
    public boolean mRequestCustomer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar title comes from the "title" extra.
            if (getIntent() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }
        if(getIntent() != null) {
            // In request-customer mode the title taken from the extra is replaced with the
            // translated search title.
            mRequestCustomer = getIntent().getBooleanExtra(TAG_REQUEST_CUSTOMER, false);
            if (mRequestCustomer) {
                getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("search_customer"));
            }
        }
        // Only users whose getCurrentUser() reports isAdmin() reach the scanner. Everyone else gets a
        // dialog whose positive button closes the activity.
        if(NailSpaApplication.getInstance().getCurrentUser() != null && NailSpaApplication.getInstance().getCurrentUser().isAdmin()){
            // EasyImage is configured only on the admin path, and onDestroy clears the
            // configuration again.
            EasyImage.configuration(this)
                    .setImagesFolderName(getPackageName())
                    .saveInAppExternalFilesDir()
                    .setCopyExistingPicturesToPublicLocation(true);
            showScanFragment();
        }else{
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("error"), NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the action bar holds only the home arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The up arrow runs the same back logic, so outside the scan fragment it takes two
            // taps to close.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 111 is the request code that moveToQRScanActivity uses for QRCodeActivity. An empty
            // or missing "code" extra is ignored, which leaves the user on the current screen.
            case 111:
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == RESULT_OK) {
                    if (!data.getExtras().getString("code", "").isEmpty()) {
                        scanQRCodeSuccess(data.getExtras().getString("code"));
                    }
                }
                break;
            // Results for REQUEST_DETAIL_BILL are handed to the process fragment, found by its tag, if
            // it is attached.
            case DetailBillActivity.REQUEST_DETAIL_BILL:
                CashierProcessFragment cashierProcessFragment = (CashierProcessFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_PROCESS);
                if (cashierProcessFragment != null) {
                    cashierProcessFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nammu gets the result so that the PermissionCallback registered in scanQRCode is
        // invoked.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // On the scan fragment one press closes the activity, and elsewhere the first press only
        // shows the toast. Popping the whole back stack first removes both cashier fragments
        // before finish.
        if (mDoubleBackToExitPressedOnce || mCurrentFragment.equalsIgnoreCase(TAG_FRAGMENT_SCAN)) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (mExitToast != null) {
                mExitToast.cancel();
            }
            finish();
        } else {
            mDoubleBackToExitPressedOnce = true;
            mExitToast = Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("back_click_again_close_cashier"), Toast.LENGTH_SHORT);
            mExitToast.show();
            // For example, a press at 0 ms followed by one at 1500 ms closes the activity. A
            // second press at 2500 ms only shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDoubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        EasyImage.clearConfiguration(this);
        NailSpaApplication.getInstance().restartSelectedServices();
        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Reuses a scan fragment found by tag, or else creates one. The mCurrentFragment check keeps a
     * second scan entry off the back stack.
     */
    public void showScanFragment() {
        if (!mCurrentFragment.equalsIgnoreCase(TAG_FRAGMENT_SCAN)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Enter and exit animations here run the opposite way from those used for the process
            // fragment, so moving back to scanning slides in from the left.
            ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_SCAN);
            if (fragment == null) {
                fragment = CashierScanFragment.newInstance();
            }
            ft.replace(R.id.root_layout, fragment, TAG_FRAGMENT_SCAN);
            ft.addToBackStack(TAG_FRAGMENT_SCAN);
            ft.commit();
            mCurrentFragment = TAG_FRAGMENT_SCAN;
        }
    }

    /**
     * The transaction runs only when the process fragment is not already current. While it is
     * current, a call here just dismisses the progress dialog and the new data is not applied.
     */
    private void showProcessFragment(int useToCartId, String customerId, float balance, @Nullable List<Service> serviceItems, List<Coupon> couponItems,float sumTotal, float amount) {
        dismissProgressDialog();
        if (!mCurrentFragment.equalsIgnoreCase(TAG_FRAGMENT_PROCESS)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            CashierProcessFragment cashierProcessFragment = (CashierProcessFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_PROCESS);
            if (cashierProcessFragment == null) {
                cashierProcessFragment = CashierProcessFragment.newInstance();
            }
            // Negative balances are passed as 0, so credit 10 and debit 15 give -5, which becomes
            // 0.
            cashierProcessFragment.setCashierData(useToCartId, customerId, balance < 0 ? 0 : balance, couponItems, sumTotal, amount);
            cashierProcessFragment.isActivityCallBack = false;
            ft.replace(R.id.root_layout, cashierProcessFragment, TAG_FRAGMENT_PROCESS);
            ft.addToBackStack(TAG_FRAGMENT_PROCESS);
            ft.commit();
            mCurrentFragment = TAG_FRAGMENT_PROCESS;
        }
    }

    /**
     * If the camera permission is missing, Nammu asks for it. A refusal shows a dialog whose
     * button calls scanQRCode again, so the request repeats.
     */
    public void scanQRCode() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    moveToQRScanActivity();
                }

                @Override
                public void permissionRefused() {
                    Utils.showDialogYesNo(CashierActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("qr_camera_grants_the_permission"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            scanQRCode();
                        }
                    });
                }
            });
        } else {
            moveToQRScanActivity();
        }
    }

    final void moveToQRScanActivity() {
        Intent intent = new Intent(CashierActivity.this, QRCodeActivity.class);
        // The title and description texts depend on mRequestCustomer, and the scan result comes
        // back to onActivityResult under code 111.
        intent.putExtra("title", mRequestCustomer ? NailSpaApplication.getInstance().getStringTranslated("search_customer") : NailSpaApplication.getInstance().getStringTranslated("scan_loyalty_qr_code"));
        intent.putExtra("description", mRequestCustomer ? NailSpaApplication.getInstance().getStringTranslated("scan_customer_qr_code") : NailSpaApplication.getInstance().getStringTranslated("fill_customer_loyalty_qr_code"));
        startActivityForResult(intent, 111);
    }

    // QR data is either a bare 8-character customer id or a ';'-separated list of fields
    private void scanQRCodeSuccess(String QRData) {
        // The only caller, onActivityResult, already rejects empty text, so this branch acts as a
        // guard.
        if (QRData.isEmpty()) {
            showInvalidQRCode();
        } else {
            // A cart code ('-' in the first field) puts the customer id at index 1, others at 0.
            // "ABCD1234;5;c1" gives ABCD1234, and "R-7;ABCD1234;5;c1;3-2" also gives ABCD1234. Any
            // text without ';' must be exactly 8 characters long.
            String[] datas = QRData.split(";");
            // Both QR forms clear mCartData so that parseOrderData reads the text. The bare-id
            // form sets mQRDataString to null, so no order data is parsed from it.
            if (datas.length >= 2) {
                mCustomerId = datas[0].split("-").length > 1 ? datas[1] : datas[0];
                mQRDataString = QRData;
                mCartData = null;
                showProgressDialog();
                findUserByCustomerId();
            } else {
                if (QRData.length() == 8) {
                    mCustomerId = QRData;
                    mQRDataString = null;
                    mCartData = null;
                    showProgressDialog();
                    findUserByCustomerId();
                } else {
                    showInvalidQRCode();
                }
            }
        }
    }

    private void showInvalidQRCode() {
        // Confirming the dialog restarts the camera flow through scanQRCode.
        Utils.showDialogYesNo(CashierActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("qr_code_is_valid"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scanQRCode();
            }
        });
    }

    /**
     * Entry point for a customer id with optional QR text. In request-customer mode it goes
     * straight to the loyalty lookup, and otherwise it first fetches the customer's carts.
     */
    public void getBillOfCustomer(@NonNull String businessId, @Nullable final String datas) {
        showProgressDialog();
        mCustomerId = businessId;
        mQRDataString = datas;
        mCartData = null;
        if (mRequestCustomer) {
            findUserByCustomerId();
        } else {
            // The same businessId fills both id arguments of the cart query.
            Call<CartData> getBills = RetrofitAPI.getInstance(this).getCartDataByCustomerId(APIs.getApplicationId(this), businessId, businessId);
            getBills.enqueue(new retrofit2.Callback<CartData>() {
                @Override
                public void onResponse(@NonNull Call<CartData> call, @NonNull Response<CartData> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().success) {
                        List<CartData.Cart> carts = response.body().data;
                        // Paid carts (order_paid == 1) are removed in place through the iterator.
                        // If none remain, or the call fails in any way, the flow falls back to the
                        // loyalty lookup with no cart.
                        for (Iterator<CartData.Cart> i = carts.iterator(); i.hasNext(); ) {
                            CartData.Cart cart = i.next();
                            if (cart.order_paid == 1) {
                                i.remove();
                            }
                        }
                        if (carts.isEmpty()) {
                            findUserByCustomerId();
                        } else {
                            showChooseCustomerBill(carts);
                        }
                    } else {
                        findUserByCustomerId();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CartData> call, @NonNull Throwable t) {
                    findUserByCustomerId();
                }
            });
        }
    }

    private void getTotalLoyaltyCustomerError() {
        dismissProgressDialog();
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("customer_id_not_exists"), null);
    }

    /**
     * Reuses a picker found by tag in the framework FragmentManager, not the support one that
     * holds the cashier fragments.
     */
    private void showChooseCustomerBill(List<CartData.Cart> carts) {
        dismissProgressDialog();
        CartDataChooseFragment cartDataChooseFragment = (CartDataChooseFragment) getFragmentManager().findFragmentByTag(TAG_FRAGMENT_CART_DATA);
        if (cartDataChooseFragment == null) {
            cartDataChooseFragment = CartDataChooseFragment.newInstance();
        }
        cartDataChooseFragment.setMobileOrderBills(carts);
        cartDataChooseFragment.show(getFragmentManager(), TAG_FRAGMENT_CART_DATA);
    }

    /**
     * Keeps the mCustomerId set by getBillOfCustomer and clears the QR text, so parseOrderData
     * builds the order from this cart.
     */
    public void loadCartData(CartData.Cart cart) {
        showProgressDialog();
        mCartData = cart;
        mQRDataString = null;
        findUserByCustomerId();
    }

    /**
     * First step of the lookup chain. On success it stores the balance and moves on to the coupon
     * load, and any failure ends in a dialog with the progress dialog dismissed.
     */
    public void findUserByCustomerId() {
        Call<ResponseBody> infoRequest = RetrofitAPI.getInstance(this).getTotalLoyaltyByUser(APIs.getApplicationId(this), mCustomerId);
        infoRequest.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // A parse or read error here is reported as an unknown customer.
                        JSONObject jsonAll = new JSONObject(response.body().string());
                        if (jsonAll.getBoolean("success")) {
                            JSONObject jsonObject = jsonAll.getJSONObject("data");
                            float credit = (float) jsonObject.getDouble("credit");
                            float debit = (float) jsonObject.getDouble("debit");
                            // For example, credit 120.5 and debit 20 give a balance of 100.5.
                            mBalance = credit - debit;
                            loadAllCouponsByCustomerId();
                        } else {
                            // With no QR text (a typed id or a cart), a failed lookup means the
                            // customer is unknown. With QR text it counts as a bad code, and the
                            // user is offered a rescan.
                            if (mQRDataString == null || mQRDataString.isEmpty())
                                getTotalLoyaltyCustomerError();
                            else {
                                dismissProgressDialog();
                                showInvalidQRCode();
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        getTotalLoyaltyCustomerError();
                    }
                } else {
                    getTotalLoyaltyCustomerError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                getTotalLoyaltyCustomerError();
            }
        });
    }

    /**
     * Second step of the chain. parseOrderData runs only with a non-null coupon list, which it
     * loops over when marking chosen coupons.
     */
    private void loadAllCouponsByCustomerId() {
        Call<CouponList> getCoupons = RetrofitAPI.getInstance(this).getCouponByCustomer(APIs.getApplicationId(this), mCustomerId);
        getCoupons.enqueue(new retrofit2.Callback<CouponList>() {
            @Override
            public void onResponse(@NonNull Call<CouponList> call, @NonNull Response<CouponList> response) {
                if (response.isSuccessful() && response.body().success) {
                    mCoupons = response.body().coupons;
                    if (mCoupons != null) {
                        parseOrderData();
                    } else {
                        loadCouponsError();
                    }
                } else {
                    loadCouponsError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CouponList> call, @NonNull Throwable t) {
                loadCouponsError();
            }
        });
    }

    private void loadCouponsError() {
        dismissProgressDialog();
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("can_not_get_coupons_customer"), null);
    }

    /**
     * Builds the order to show: from the QR text when there is no cart, or else from the chosen
     * cart. With neither, the services list is empty and the totals are zero.
     */
    private void parseOrderData() {
        List<Service> serviceList = new ArrayList<>();
        float totalSum = 0;
        float amountData = 0;
        int useToCartId = 0;
        if (mCartData == null && mQRDataString != null && !mQRDataString.isEmpty()) {
            // Fields: cart reference, customer id, used points, coupon ids, "serviceId-count" pairs
            String[] datas = mQRDataString.split(";");

            try {
                // A cart QR needs at least five fields. For example,
                // "R-7;ABCD1234;5;c1,c2;3-2,9-1" gives cart id 7, 5 points, coupons c1 and c2,
                // service 3 twice and service 9 once.
                if (datas.length > 1 && datas[0].split("-").length > 1) {
                    if (datas.length < 5) {
                        dismissProgressDialog();
                        showInvalidQRCode();
                        return;
                    }
                    // The cart id is the text after the first '-' of the first field.
                    useToCartId = Integer.parseInt(datas[0].split("-")[1]);
                    amountData = Float.parseFloat(datas[2]);
                    String[] couponsId = datas[3].split(",");
                    for (String couponId : couponsId) {
                        for (Coupon coupon : mCoupons) {
                            // Coupon ids are compared ignoring case, and ids not found in mCoupons
                            // are skipped.
                            if (coupon.getId().equalsIgnoreCase(couponId)) {
                                coupon.setChoosed(true);
                                break;
                            }
                        }
                    }
                    String[] serviceIds = datas[4].split(",");
                    for (String item : serviceIds) {
                        // Each service entry must be "id-count". An empty or dash-less entry stops
                        // with the invalid-QR dialog, while ids missing from the application's
                        // services are skipped.
                        if (item == null || item.isEmpty() || item.split("-").length < 2) {
                            dismissProgressDialog();
                            showInvalidQRCode();
                            return;
                        }
                        int serviceId = Integer.parseInt(item.split("-")[0]);
                        int amount = Integer.parseInt(item.split("-")[1]);
                        for (Service service : NailSpaApplication.getInstance().getServices()) {
                            if (service.getId() == serviceId) {
                                service.setCountSelected(amount);
                                serviceList.add(service);
                                // Adds getValue(true) times the count, so a service worth 12.5
                                // picked twice adds 25.
                                totalSum += service.getValue(true) * service.getCountSelected();
                                break;
                            }
                        }
                    }
                } else if (datas.length > 1) {
                    amountData = Float.parseFloat(datas[1]);
                } else {
                    dismissProgressDialog();
                    showInvalidQRCode();
                    return;
                }
            } catch (NumberFormatException e) {
                dismissProgressDialog();
                showInvalidQRCode();
                return;
            }

        } else if (mCartData != null) {
            useToCartId = mCartData.id;
            // The cart's own amount is the total unless it is 0, in which case the sum rebuilt
            // from its items replaces it.
            totalSum = mCartData.amount;
            amountData = mCartData.point_used;
            // Unlike the QR path, this loop does not stop at the first match, so every coupon with
            // an equal id gets marked.
            for (String couponId : mCartData.coupons) {
                for (Coupon coupon : mCoupons) {
                    if (coupon.getId().equalsIgnoreCase(couponId)) {
                        coupon.setChoosed(true);
                    }
                }
            }
            float sum = 0;
            for (CartData.Item item : mCartData.items) {
                for (Service service : NailSpaApplication.getInstance().getServices()) {
                    if (service.getId() == item.id) {
                        service.setCountSelected(item.amount);
                        serviceList.add(service);
                        sum += (service.getValue(true) * service.getCountSelected());
                        break;
                    }
                }
            }
            if (totalSum == 0)
                totalSum = sum;
        }
        // In request-customer mode the parsed order is not shown. The customer's name is fetched
        // and returned instead, falling back to the id when nothing matches or the call fails.
        if (mRequestCustomer) {
            RetrofitAPI.getInstance(this).findCustomer(APIs.getApplicationId(this), APIs.getApplicationId(this), "customer_id", mCustomerId).enqueue(new retrofit2.Callback<User.UserShort.Response>() {
                @Override
                public void onResponse(Call<User.UserShort.Response> call, Response<User.UserShort.Response> response) {
                    // Only the first match's fullname is used.
                    if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                        responseCustomer(response.body().data.get(0).fullname);
                    } else {
                        responseCustomer(mCustomerId);
                    }
                }

                @Override
                public void onFailure(Call<User.UserShort.Response> call, Throwable t) {
                    responseCustomer(mCustomerId);
                }
            });
        } else {
            showProcessFragment(useToCartId, mCustomerId, mBalance, serviceList, mCoupons, totalSum, amountData);
        }

    }

    /**
     * Writes the balance, customer_id and customer_name extras onto the launching intent and
     * returns it as the RESULT_OK data.
     */
    private void responseCustomer(String fullName) {
        dismissProgressDialog();
        getIntent().putExtra("balance", mBalance);
        getIntent().putExtra("customer_id", mCustomerId);
        getIntent().putExtra("customer_name", fullName);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Builds one non-cancelable dialog on first use and then reuses it. Skipping show while it is
     * visible keeps repeated calls along the chain from stacking dialogs.
     */
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this).direction(100)
                    .themeColor(Color.WHITE).text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...").textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size)).fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    public void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
