/*
 * Runs a multi-step order screen: it builds one QuickOrder from the intent and from
 * application-wide state, swaps step fragments in one container, and finally posts the order as a
 * multipart form. onCreate either starts a transport order at the time-and-address step or calls
 * loadBundle. loadBundle fills the service list from the application catalogs, marks quantities
 * from the main cart or a saved cart, prunes unselected entries and opens step 1. mCurrentStep
 * records the visible step so that checkBackStep can choose the previous one, and getQuickOder,
 * the public showStep methods and saveCartData are the entry points open to other classes.
 * saveCartData sends the order: a quote ends in a result dialog and a 15-minute check alarm, and
 * any other order opens the payment page in PaymentFragment.
 */
package com.welromex.content.ui.quickorder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.APIUtils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.services.CheckOrderService;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the step fragments and implements each fragment's interaction listener; the single
 * onFragmentInteraction method below serves all five interfaces and does nothing.
 */
public class CreateQuickOrderActivity extends AppCompatActivity
        implements QuickOrderStep1Fragment.OnFragmentInteractionListener, QuickOrderStep2Fragment.OnFragmentInteractionListener
            ,QuickOrderStep21Fragment.OnFragmentInteractionListener, QuickOrderStep3Fragment.OnFragmentInteractionListener,
        PaymentFragment.OnFragmentInteractionListener {

    /**
     * Request code of the check-order alarm's PendingIntent; Android treats PendingIntents with
     * the same request code and an equal intent as one.
     */
    public static final int REQUEST_ALARM = 11;
    public static final String TAG = "CreateOrderActivity";
    /**
     * These step tags serve as fragment-manager tags, back stack names and mCurrentStep values at
     * once, so the switch in checkBackStep needs them to stay distinct.
     */
    public static final String TAG_STEP1 = "step_1";
    public static final String TAG_STEP2 = "step_2";
    public static final String TAG_STEP21 = "step_21";
    public static final String TAG_STEP3 = "step_3";
    public static final String TAG_ONLINE_PAYMENT = "payment";
    /**
     * Intent extra keys read by onCreate and loadBundle; the two addresses and the fee are read
     * only when TAG_TRANSPORT is true.
     */
    public static final String TAG_TO_ADDRESS = "to_address";
    public static final String TAG_FROM_ADDRESS = "from_address";
    public static final String TAG_TRANSPORT = "transport";
    public static final String TAG_FEE_SHIP = "fee_ship";
    public static final String TAG_CART = "cart";
    public static final String TAG_MAIN_CART = "main_cart";
    /**
     * When this extra is present the order becomes a supplier cart, and its value is sent as
     * app_id instead of the app's own id.
     */
    public static final String TAG_APPLICATION_ID = "applicationId";
    public static final String TAG_PACKAGE_ID = "package_id";
    public static final String TAG_PACKAGE_NAME = "package_name";


    /**
     * The one order object that every step edits; onCreate creates it, and getQuickOder creates it
     * lazily if it is still null.
     */
    private QuickOrder mQuickOrder;
    /**
     * Tag of the visible step; it stays empty until the first showStep call, and checkBackStep
     * closes the activity for an empty or unknown value.
     */
    private String mCurrentStep = "";
    /**
     * Built on the first showProgressDialog call and reused after that.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * Public flag read only by checkBackStep: when it is true, leaving step 1 of a plain order
     * asks for confirmation first.
     */
    public boolean isEdited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_oder);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        // Initiate Back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        mQuickOrder = new QuickOrder();
        // The delivery form fields and the back routes from step 3 depend on this value; only a
        // profile value of exactly 1 turns delivery on.
        mQuickOrder.haveDelivery = NailSpaApplication.getInstance().getCompanyProfile().is_delivery == 1;

        // A transport order has no services: the list stays empty, both addresses come from the
        // extras, and a missing fee defaults to 0, which saveCartData then leaves out.
        if (getIntent().getBooleanExtra(TAG_TRANSPORT, false)) {
            mQuickOrder.isTransport = true;
            mQuickOrder.services = new ArrayList<>();
            mQuickOrder.delivery.address = getIntent().getStringExtra(TAG_TO_ADDRESS);
            mQuickOrder.delivery.receiveAddress = getIntent().getStringExtra(TAG_FROM_ADDRESS);
            mQuickOrder.fee_ship = getIntent().getFloatExtra(TAG_FEE_SHIP, 0);

            // Go to step 2.1 screen
            showStep21Fragment();
        } else {
           loadBundle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow takes the same route as the back key.
            case android.R.id.home: {
                checkBackStep();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never pops the fragment back stack; checkBackStep
        // picks the previous step or closes the activity instead.
        checkBackStep();
    }

    /**
     * Picks the starting step from the intent: a supplier cart when an application id extra is
     * present, otherwise the main cart, a saved cart being edited, or a new order with every count
     * at zero. With no intent it only opens step 1 and leaves the service list unfilled.
     */
    private void loadBundle() {
        if (getIntent() != null) {
            mQuickOrder.services = new ArrayList<>();
            if (getIntent().getStringExtra(TAG_APPLICATION_ID) == null) {
                // Both catalogs are merged into one list of top-level entries, application
                // services first and then shop services, and each catalog entry's count is reset
                // before the new Service is built from it.
                for (Service service : NailSpaApplication.getInstance().getServices()) {
                    // Clear all selected services
                    service.setCountSelected(0);
                    if (service.getParentID() == 0) // Add parent services only
                        mQuickOrder.services.add(new Service(service));
                }
                for (Service service : NailSpaApplication.getInstance().mShopServices) {
                    service.setCountSelected(0);
                    if (service.getParentID() == 0)
                        mQuickOrder.services.add(new Service(service));
                }

                // For the main cart, quantities come from the stored main-cart items, and
                // unselected entries are then pruned so step 1 lists only what is in the cart.
                if (getIntent().getBooleanExtra(TAG_MAIN_CART, false)) {
                    getAmountServerFromItems(NailSpaApplication.getInstance().mMainCartItems);
                    mQuickOrder.isMainCart = true;

                    clearNotSelectedServices();
                    showStep1Fragment();
                } else {
                    CartData.Cart cart = null;
                    // The saved cart is used only when the intent asks for it; in any other case
                    // mCurrentCart is ignored and a new order starts with all counts at zero.
                    if (getIntent().getBooleanExtra(TAG_CART, false)) {
                        cart = NailSpaApplication.getInstance().mCurrentCart;
                    }

                    if (cart != null) { // Update selected data for services
                        mQuickOrder.usingPoints = cart.point_used;
                        mQuickOrder.cartId = cart.id;
                        // delivery is replaced by the cart's object before receiverName is written
                        // into it, so these two lines must stay in this order.
                        mQuickOrder.delivery = cart.getDelivery();
                        mQuickOrder.isEdit = true;
                        mQuickOrder.description = cart.description;
                        mQuickOrder.bargain = cart.bargain;
                        mQuickOrder.delivery.receiverName = cart.receiver;
                        mQuickOrder.cashAdvance = cart.cash_advance;

                        // This must run after the service list is built, because it sets counts on
                        // the children found in that list.
                        getAmountServerFromItems(cart.items);

                        // Add coupon ids
                        for (String couponId : cart.coupons) {
                            mQuickOrder.couponIds.add(couponId);
                        }

                        // A cart with no items was saved as a transport order, so it reopens at
                        // the time-and-address step and its service list is not pruned.
                        if (cart.items.isEmpty()) { // Transport order
                            mQuickOrder.isTransport = true;
                            showStep21Fragment();
                        } else {
                            clearNotSelectedServices();
                            showStep1Fragment();
                        }
                    } else {
                        showStep1Fragment();
                    }
                }
            } else { // Supplier cart
                // Supplier services skip the count reset done in the other branches, so counts
                // already held in that catalog are kept and decide what survives pruning.
                mQuickOrder.isSupplierCart = true;
                for (Service service : NailSpaApplication.getInstance().mSupplierServices) {
                    if (service.getParentID() == 0) // Add parent services only
                        mQuickOrder.services.add(service);
                }

                clearNotSelectedServices();
                showStep1Fragment();
            }
        } else {
            showStep1Fragment();
        }
    }

    // Remove services not selected
    private void clearNotSelectedServices() {
        // Two-level pruning with explicit iterators, so entries can be removed during the loop.
        // Example: a parent whose children have counts 0, 3 and 0 keeps only the middle child; a
        // parent whose children all have count 0, or that has no children, is dropped. The
        // children lists of the listed services are changed in place.
        for (Iterator<Service> iter = mQuickOrder.services.listIterator(); iter.hasNext(); ) {
            Service service = iter.next();
            if (service.getChilds().isEmpty()) {
                iter.remove();
                continue;
            }

            // Clear service not selected
            boolean isExist = false;
            for (Iterator<Service> iter1 = service.getChilds().listIterator(); iter1.hasNext(); ) {
                Service service1 = iter1.next();
                if (service1.getCountSelected() > 0)
                    isExist =  true;
                else
                    iter1.remove();
            }

            // Remove parent has no child
            if (!isExist)
                iter.remove();
        }
    }

    /**
     * Each cart item sets the count on the first child whose id matches; only children are
     * searched, items without a match are ignored, and a later item with the same id overwrites
     * the earlier count.
     */
    private void getAmountServerFromItems(List<CartData.Item> items) {
        // Stop at the first matching service for each item
        nextItem:
        for (CartData.Item item : items) {
            for (Service service : mQuickOrder.services) {
                for (Service service1 : service.getChilds()) {
                    if (service1.getId() == item.id) {
                        service1.setCountSelected(item.amount);
                        continue nextItem;
                    }
                }
            }
        }
    }

    /**
     * Save cart data to server
     *
     * @param isQuote  a flag that indicates order payment status (saved cart or quote only)
     */
    public void saveCartData(final boolean isQuote, int paymentType, float amount, int bargain) {
        // The dialog shown here is dismissed by showSaveResult or openPaymentWebView, one of which
        // runs on every callback path.
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Body data
        if (mQuickOrder.isSupplierCart)
            builder.addFormDataPart("app_id", getIntent().getStringExtra(TAG_APPLICATION_ID));
        else
            builder.addFormDataPart("app_id", APIs.getApplicationId(this));

        // Services are sent as item JSON; a transport order has no item list and sends its cash
        // advance instead.
        if (!mQuickOrder.isTransport)
            builder.addFormDataPart("itemJson", mQuickOrder.getItemsJson());
        else // Transport
            builder.addFormDataPart("cash_advance", String.valueOf(mQuickOrder.cashAdvance));

        builder.addFormDataPart("point_used", String.valueOf(mQuickOrder.usingPoints));
        builder.addFormDataPart("couponIds", mQuickOrder.getCouponIds());
        builder.addFormDataPart("description", mQuickOrder.description);
        // order_paid is always sent as 0, even when the flow goes on to online payment.
        builder.addFormDataPart("quotation_only", isQuote ? "1" : "0");
        builder.addFormDataPart("order_paid", "0");
        builder.addFormDataPart("payment_type", String.valueOf(paymentType));

        // A cartId of -1 marks a new order; an edited cart sends its id so that the existing cart
        // is the one saved.
        if (mQuickOrder.cartId != -1) {
            builder.addFormDataPart("cart_id", String.valueOf(mQuickOrder.cartId));
        }

        builder.addFormDataPart("amount", String.valueOf(amount));

        // The delivery fields, fee, receive fields and bargain are sent only when the company
        // offers delivery; bargain is otherwise dropped even though it is passed in.
        if (mQuickOrder.haveDelivery) { // Send delivery info
            builder.addFormDataPart("delivery_address", mQuickOrder.delivery.address);
            builder.addFormDataPart("delivery_time", mQuickOrder.delivery.time);
            builder.addFormDataPart("receiver", mQuickOrder.delivery.receiverName);
            builder.addFormDataPart("delivery_phone", mQuickOrder.delivery.phone);

            // A zero fee is left out rather than sent as 0.
            if (mQuickOrder.fee_ship != 0) {
                builder.addFormDataPart("fee_ship", String.valueOf(mQuickOrder.fee_ship));
            }

            if (mQuickOrder.delivery.latLng != null) {
                builder.addFormDataPart("delivery_map_latitude", String.valueOf(mQuickOrder.delivery.latLng.latitude));
                builder.addFormDataPart("delivery_map_longitude", String.valueOf(mQuickOrder.delivery.latLng.longitude));
            }

            if (mQuickOrder.delivery.receiveAddress != null && !mQuickOrder.delivery.receiveAddress.isEmpty()) {
                builder.addFormDataPart("receive_address", mQuickOrder.delivery.receiveAddress);
            }

            builder.addFormDataPart("bargain", String.valueOf(bargain));

            // Province, district and ward are sent only together with the receive coordinates,
            // each turned into text with String.valueOf.
            if (mQuickOrder.delivery.receiveLatLng != null) {
                builder.addFormDataPart("receive_map_latitude", String.valueOf(mQuickOrder.delivery.receiveLatLng.latitude));
                builder.addFormDataPart("receive_map_longitude", String.valueOf(mQuickOrder.delivery.receiveLatLng.longitude));
                // Add district info
                builder.addFormDataPart("receive_province", String.valueOf(mQuickOrder.delivery.receiveProvince));
                builder.addFormDataPart("receive_district", String.valueOf(mQuickOrder.delivery.receiveDistrict));
                builder.addFormDataPart("receive_ward", String.valueOf(mQuickOrder.delivery.receiveWard));
            }
        }
        // The same user id fills three form fields.
        String customer = NailSpaApplication.getInstance().getCurrentUser().getId() + "";
        builder.addFormDataPart("current_user_id", customer);
        builder.addFormDataPart("customer", customer);
        builder.addFormDataPart("user_id", customer);
        APIUtils.addCurrentLatLngToBuilder(builder, this);

        // Finish building body
        MultipartBody body = builder.build();

        // The client is created with a timeout argument of 60; a timeout reaches onFailure as a
        // SocketTimeoutException.
        RetrofitAPI.RESTful resTful = RetrofitAPI.getInstanceWithTimeOut(CreateQuickOrderActivity.this, 60);
        Call<CartDataResponse> saveCartData = resTful.saveCartData(body);
        saveCartData.enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(@NonNull Call<CartDataResponse> call, @NonNull Response<CartDataResponse> response) {
                // Success needs an HTTP success code, a parsed body and the body's own success
                // flag; any other result shows a failure dialog, with the server message when the
                // body has one.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().success) {
                        // A quote ends with the saved dialog; any other order opens the payment
                        // page with the returned order id.
                        if (isQuote) {
                            showSaveResult(true, response.body().data.MobileOrderBillApplication.id,
                                    response.body().data.MobileOrderBillApplication.order_code, null);
                        } else
                            openPaymentWebView(response.body().data.MobileOrderBillApplication.id);

                        // Remove used coupons from the user
                        if (!mQuickOrder.couponIds.isEmpty() && NailSpaApplication.getInstance().getCurrentUser().mCoupons != null) {
                            // Removing inside a for-each loop works here only because break leaves
                            // the inner loop at once; each coupon id, compared ignoring case,
                            // removes at most one coupon.
                            for (String id : mQuickOrder.couponIds) {
                                for (Coupon coupon : NailSpaApplication.getInstance().getCurrentUser().mCoupons) {
                                    if (id.equalsIgnoreCase(coupon.getId())) {
                                        NailSpaApplication.getInstance().getCurrentUser().mCoupons.remove(coupon);
                                        break;
                                    }
                                }
                            }
                        }
                    } else
                        showSaveResult(false, 0, "", response.body().message != null ? response.body().message : "");
                } else
                    showSaveResult(false, 0, "", null);
            }

            @Override
            public void onFailure(@NonNull Call<CartDataResponse> call, @NonNull Throwable t) {
                // Only a timeout gets its own translated message; other failures fall back to the
                // generic retry text.
                if (t instanceof SocketTimeoutException) {
                    showSaveResult(false, 0, "",
                            NailSpaApplication.getInstance().getStringTranslatedParse("save_cart_timeout"));
                } else
                    showSaveResult(false, 0, "", null);
            }
        });
    }


    /**
     * The cart is cleared before payment starts, so leaving the payment page does not bring it
     * back.
     */
    private void openPaymentWebView(int orderId) {
        dismissProgressDialog();
        clearMainCart();

        // Scheme, host, application id, order id and user id. For order 42 and user 7 the path ends
        // in "paymentGateway/index/<appId>/42/7". Locale.US keeps the digits ASCII.
        String urlPayment = String.format(Locale.US, "%s%s/paymentGateway/index/%s/%d/%d", APIs.getSchema(false), APIs.getHostName(this),
                APIs.getApplicationId(this), orderId, NailSpaApplication.getInstance().getCurrentUser().getId());

        // Guarded like the showStep methods, so a second call while the payment page is visible
        // adds no back stack entry and ignores the new URL; an existing PaymentFragment is reused
        // and given the URL.
        if (!mCurrentStep.equalsIgnoreCase(TAG_ONLINE_PAYMENT)) {
            setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("online_payment"));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Forward animation: the payment page enters from the right.
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

            PaymentFragment fragment = (PaymentFragment) getSupportFragmentManager().findFragmentByTag(TAG_ONLINE_PAYMENT);
            if (fragment == null)
                fragment = PaymentFragment.newInstance(urlPayment);
            else
                fragment.setUrlPayment(urlPayment);
            transaction.replace(R.id.root_view, fragment, TAG_ONLINE_PAYMENT);
            transaction.addToBackStack(TAG_ONLINE_PAYMENT);
            transaction.commit();

            mCurrentStep = TAG_ONLINE_PAYMENT;
        }
    }


    /**
     * Public end point of online payment: the dialog's button returns RESULT_OK and closes the
     * activity.
     */
    public void finishOnlinePayment() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                NailSpaApplication.getInstance().getStringTranslated("your_order_payment_successfully"),
                (dialog, which) -> {
                    setResult(RESULT_OK);
                    finish();
                });
    }

    /**
     * On success the cart is cleared at once, but RESULT_OK, the alarm and finish wait for the
     * dialog button. On failure the activity stays open, and only a null error is replaced by the
     * translated retry text, so an empty server message is shown as it is.
     */
    private void showSaveResult(boolean isSuccess, int orderId, String orderCode, String error) {
        dismissProgressDialog();
        if (isSuccess) {
            clearMainCart();
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                    NailSpaApplication.getInstance().getStringTranslated("order_your_saved"),
                    (dialog, which) -> {
                        setResult(RESULT_OK);
                        startCheckOrderByAlarm(orderId, orderCode);
                        finish();
                    });
        } else
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    error == null ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : error, null);
    }

    /**
     * Schedules one wall-clock wake-up alarm 15 minutes from now that broadcasts to
     * CheckOrderService, with the order code under "name" and the id under "id".
     */
    private void startCheckOrderByAlarm(int orderId, String orderCode) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 15);
        // Start Alarm
        Intent intent = new Intent(getBaseContext(), CheckOrderService.class);
        intent.putExtra("name", orderCode);
        intent.putExtra("id", orderId);
        // AlarmManager.set replaces any alarm already set for an equal PendingIntent, so this
        // request code holds at most one pending check.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), REQUEST_ALARM,
                intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Empties the cart this order came from: the in-memory main cart and its saved id string, or
     * the supplier catalog through restartSupplierServices. A plain or transport order clears
     * nothing.
     */
    private void clearMainCart() {
        if (mQuickOrder.isMainCart) { // Clear cart
            NailSpaApplication.getInstance().mMainCartItems.clear();
            Utils.getSharedPreferences(this).edit().putString("main_cart_ids", "").apply();
        } else if (mQuickOrder.isSupplierCart) {
            NailSpaApplication.getInstance().restartSupplierServices();
        }
    }

    /**
     * Each case picks the screen shown on back: step 2 goes to step 1; step 2.1 goes to step 2, to
     * step 1 for a supplier cart, or closes a transport order; step 3 goes to step 2.1 with
     * delivery and to step 2 without it.
     */
    private void checkBackStep() {
        switch (mCurrentStep) {
            case TAG_STEP1: // Select services
                // Leaving step 1 of the main cart writes the current quantities back instead of
                // discarding them: every remaining child becomes a cart item, and the preference
                // string gets " id-count " for each child. For example, ids 5 and 8 with counts 2
                // and 1 give " 5-2  8-1 ".
                if (mQuickOrder.isMainCart) { // Save selected services to cart
                    NailSpaApplication.getInstance().mMainCartItems.clear();

                    String ids = "";
                    for (Service service : mQuickOrder.services) {
                        for (Service service1 : service.getChilds()) {
                            // Children set back to 0 in step 1 are stored too, with a count of 0.
                            NailSpaApplication.getInstance().mMainCartItems.add(new CartData.Item(service1.getId(), service1.getCountSelected(), service1.getUnitCount()));

                            ids = ids + String.format(Locale.getDefault(), " %d-%d ", service1.getId(), service1.getCountSelected());
                        }
                    }
                    // Save ids to Preference
                    Utils.getSharedPreferences(this).edit().putString("main_cart_ids", ids).apply();
                    finish();
                } else if (mQuickOrder.isSupplierCart) {
                    finish();
                } else {
                    // The confirmation text differs for a new order (cartId -1) and an edited one;
                    // confirming also drops mCurrentCart, and cancelling leaves the user on step
                    // 1.
                    if (isEdited) {
                        String description;
                        if (mQuickOrder.cartId == -1) {
                            description = NailSpaApplication.getInstance().getStringTranslated("order_discard_confirm");
                        } else {
                            description = NailSpaApplication.getInstance().getStringTranslated("order_not_update");
                        }
                        Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                                description,
                                (dialog, which) -> {
                            NailSpaApplication.getInstance().mCurrentCart = null;
                            finish();
                        });
                    } else
                        finish();
                }
                break;
            case TAG_STEP2: // Using points and coupons
                showStep1Fragment();
                break;
            case TAG_STEP21: // Time and address
                if (mQuickOrder.isTransport)
                    finish();
                else if (mQuickOrder.isSupplierCart) {
                    showStep1Fragment();
                } else
                    showStep2Fragment();
                break;
            case TAG_STEP3: // Summary
                // With delivery, the first back press on step 3 only collapses an expanded bottom
                // sheet; the next one goes to step 2.1.
                if (mQuickOrder.haveDelivery) {
                    QuickOrderStep3Fragment fragment = (QuickOrderStep3Fragment)
                            getSupportFragmentManager().findFragmentByTag(TAG_STEP3);
                    if (fragment != null && fragment.mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        fragment.mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        showStep21Fragment();
                    }
                } else {
                    showStep2Fragment();
                }
                break;
            // Leaving payment asks first and then returns RESULT_OK, because saveCartData had
            // already succeeded before the payment page opened.
            case TAG_ONLINE_PAYMENT:
                Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("cancel_online_payment"),
                        NailSpaApplication.getInstance().getStringTranslated("cancel_online_payment_confirm"),
                        (dialog, which) -> {
                            setResult(RESULT_OK);
                            finish();
                });
                break;
            // Reached while mCurrentStep is still empty, before any step was shown.
            default:
                finish();
                break;
        }
    }


    /**
     * Returns the shared order, and creates an empty one if onCreate has not set it yet.
     */
    public QuickOrder getQuickOder() {
        if (mQuickOrder == null)
            mQuickOrder = new QuickOrder();

        return mQuickOrder;
    }

    private void setTitleActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Each showStep method does nothing if its step is already current. Otherwise it reuses a
     * fragment found by its tag, replaces the root_view container, pushes a back stack entry named
     * after the step and records the step in mCurrentStep.
     */
    public void showStep1Fragment() {
        if (!mCurrentStep.equalsIgnoreCase(TAG_STEP1)) {
            // The title follows the cart kind; a plain order shows the translated "select" word
            // followed by the services name.
            if (mQuickOrder.isMainCart)
                setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("my_cart"));
            else if (mQuickOrder.isSupplierCart) {
                setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("supplier_cart"));
            } else
                setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("select") + " " + NailSpaApplication.getInstance().getServicesName());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Step 1 always uses the backward animation, entering from the left.
            transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right,
                    R.anim.exit_to_left);

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STEP1);
            if (fragment == null)
                fragment = QuickOrderStep1Fragment.newInstance();
            transaction.replace(R.id.root_view, fragment, TAG_STEP1);
            transaction.addToBackStack(TAG_STEP1);
            transaction.commit();

            mCurrentStep = TAG_STEP1;
        }
    }

    public void showStep2Fragment() {
        if (!mCurrentStep.equalsIgnoreCase(TAG_STEP2)) {
            setTitleActionBar(NailSpaApplication.getInstance().getPointsString() + " & " +
                    NailSpaApplication.getInstance().getStringTranslated("coupons"));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Coming from step 1 it slides in from the right as a forward move; from any other
            // step it uses the backward animation.
            if (mCurrentStep.equalsIgnoreCase(TAG_STEP1))
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            else
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right,
                        R.anim.exit_to_left);

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STEP2);
            if (fragment == null)
                fragment = QuickOrderStep2Fragment.newInstance();
            transaction.replace(R.id.root_view, fragment, TAG_STEP2);
            transaction.addToBackStack(TAG_STEP2);
            transaction.commit();

            mCurrentStep = TAG_STEP2;
        }
    }

    public void showStep21Fragment() {
        if (!mCurrentStep.equalsIgnoreCase(TAG_STEP21)) {
            setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("time_and_address"));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Forward only when coming from step 2; from any other step, or at start, it enters
            // from the left.
            if (mCurrentStep.equalsIgnoreCase(TAG_STEP2))
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            else
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right,
                        R.anim.exit_to_left);

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STEP21);
            if (fragment == null)
                fragment = QuickOrderStep21Fragment.newInstance();
            transaction.replace(R.id.root_view, fragment, TAG_STEP21);
            transaction.addToBackStack(TAG_STEP21);
            transaction.commit();

            mCurrentStep = TAG_STEP21;
        }
    }

    public void showStep3Fragment() {
        if (!mCurrentStep.equalsIgnoreCase(TAG_STEP3)) {
            setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("summary"));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Forward when coming from step 2 or step 2.1, backward otherwise.
            if (mCurrentStep.equalsIgnoreCase(TAG_STEP21) || mCurrentStep.equalsIgnoreCase(TAG_STEP2))
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            else
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right,
                        R.anim.exit_to_left);


            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STEP3);
            if (fragment == null)
                fragment = QuickOrderStep3Fragment.newInstance();
            transaction.replace(R.id.root_view, fragment, TAG_STEP3);
            transaction.addToBackStack(TAG_STEP3);
            transaction.commit();

            mCurrentStep = TAG_STEP3;
        }
    }

    /**
     * Shared by all five listener interfaces; no fragment interaction is handled here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Built once and marked non-cancelable so back cannot close it while a request runs; show is
     * skipped when the dialog is already visible or the activity is finishing.
     */
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing() && !isFinishing())
            mACProgressFlower.show();
    }

    /**
     * Does nothing when the dialog was never built, is not showing, or the activity is finishing.
     */
    public void dismissProgressDialog() {
        if (!isFinishing() && mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
