/*
 * Shows one client's details on a screen with a collapsing header, taking the client from the
 * application singleton's mClient field and finishing when it is null. onCreate binds the views
 * and sets up the toolbar. showDetailClient then fills the contact rows and starts two
 * asynchronous Retrofit requests, for appointments and for cart transactions; each request fills
 * its own list through an adapter or shows a "no items" message. Click handlers can call, open
 * photos, send an SMS or delete the client. mUserTenant is the shared state every handler reads,
 * and a confirmed delete returns RESULT_OK to the caller.
 */
package com.welromex.content.ui.mobilepos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import cc.cloudist.acplibrary.ACProgressFlower;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientDetailActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Threshold, in percent of the app bar's total scroll range, at which onOffsetChanged flips
     * mIsImageHidden.
     */
    private static final int PERCENTAGE_TO_SHOW_IMAGE = 20;
    /**
     * Request code passed to the client's viewPhotos call.
     */
    public static final int REQUEST_AVATAR = 12;

    /**
     * The client shown by this screen, set once in onCreate; every click handler, onResume and the
     * request builders dereference it.
     */
    User.Tenant mUserTenant;

    @BindView(R.id.client_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.client_appbar)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.client_collapsing)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    @BindView(R.id.avatar_imageView)
    ImageView mHeaderImageView;

    @BindView(R.id.photos_label)
    TextView mPhotosLabel;

    @BindView(R.id.message_label)
    TextView mMessageLabel;

    @BindView(R.id.delete_label)
    TextView mDeleteLabel;

    @BindView(R.id.contact_label)
    TextView mContactLabel;

    @BindView(R.id.phone_textView)
    TextView mPhoneTextView;

    @BindView(R.id.email_view)
    ViewGroup mEmailView;

    @BindView(R.id.email_textView)
    TextView mEmailTextView;

    @BindView(R.id.other_contact_view)
    ViewGroup mOtherContactView;

    @BindView(R.id.other_contact_textView)
    TextView mOtherContactTextView;

    @BindView(R.id.appointment_listView)
    ListView mAppointmentListView;

    @BindView(R.id.appointment_progressBar)
    ProgressBar mAppointmentProgressBar;

    @BindView(R.id.appointment_status_textView)
    TextView mAppointmentStatusTextView;

    @BindView(R.id.transactions_listView)
    ListView mTransactionsListView;

    @BindView(R.id.transaction_progressBar)
    ProgressBar mTransactionProgressBar;

    @BindView(R.id.cart_status_textView)
    TextView mTransactionsStatusTextView;

    @BindView(R.id.photos_imageView)
    ImageView mPhotosImageView;

    @BindView(R.id.message_imageView)
    ImageView mMessageImageView;

    @BindView(R.id.delete_imageView)
    ImageView mDeleteImageView;

    /**
     * Set to true once the bar has collapsed by at least PERCENTAGE_TO_SHOW_IMAGE percent, and
     * back to false below that.
     */
    private boolean mIsImageHidden;
    /**
     * Total scroll range of the app bar, cached on the first offset callback while it is still
     * zero.
     */
    private int mMaxScrollSize;

    /**
     * Lazily built progress dialog, shown while the delete request runs; one instance is reused
     * across calls.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        ButterKnife.bind(this);

        // The first item of the inflated menu gets the translated "edit" title, so this depends on
        // the edit action staying at index 0.
        mToolbar.inflateMenu(R.menu.menu_client_detail);
        mToolbar.getMenu().getItem(0).setTitle(NailSpaApplication.getInstance().getStringTranslated("edit"));
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            boolean flag = false;
            switch (menuItem.getItemId()) {
                case R.id.action_edit:
                    // Starts editing the client with request code 111; the listener returns true
                    // only for this item, so other items fall through as unhandled.
                    mUserTenant.edit(this, 111);
                    flag = true;
                    break;
            }
            return flag;
        });
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Registers this activity so onOffsetChanged receives every collapse offset of the app
        // bar.
        mAppBarLayout.addOnOffsetChangedListener(this);

        Utils.applySkinFromServer(this, mToolbar, null);

        if (null != getIntent()) {

            // The client comes from the application singleton rather than from intent extras; the
            // intent check only guards against a null intent.
            mUserTenant = NailSpaApplication.getInstance().mClient;

            if (null != mUserTenant) {

                mCollapsingToolbarLayout.setTitle(mUserTenant.fullname);

                // Fills the contact rows and starts both network loads, so mUserTenant must be
                // non-null before this call.
                showDetailClient();
            } else {
                finish();
            }

        } else {
            finish();
        }

        // Nammu must be initialised before callToClient asks for a permission through it.
        Nammu.init(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's permission result to Nammu, which is what triggers the
        // PermissionCallback passed in callToClient.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int currentOffset) {

        // The range is read lazily because it is only known after layout; a zero cache value means
        // "not read yet".
        if (0 == mMaxScrollSize) {
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        }

        // Offsets are zero or negative while collapsing, hence abs; for example a range of 400 and
        // an offset of -100 give 100*100/400 = 25 percent, which is at least 20, so the flag
        // becomes true.
        int currentScrollPercentage = (Math.abs(currentOffset) * 100)
                / mMaxScrollSize;

        if (currentScrollPercentage >= PERCENTAGE_TO_SHOW_IMAGE) {
            if (!mIsImageHidden) {
                mIsImageHidden = true;
            }
        }

        if (currentScrollPercentage < PERCENTAGE_TO_SHOW_IMAGE) {
            if (mIsImageHidden) {
                mIsImageHidden = false;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the header is reloaded from the current avatar field; a null or
        // empty avatar falls back to the gray-blue drawable.
        if (null != mUserTenant.avatar && !mUserTenant.avatar.isEmpty()) {
            Picasso.with(this).load(mUserTenant.avatar).fit().centerInside().into(mHeaderImageView);
        } else {
            Picasso.with(this).load(R.drawable.bg_gray_blue).fit().centerInside().into(mHeaderImageView);
        }
    }

    @OnClick(R.id.call_to_view)
    public void callToClient() {
        // Without CALL_PHONE the call is placed only from the granted callback; a refusal does
        // nothing, so no call is made.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, Manifest.permission.CALL_PHONE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    DeviceUtil.callPhone(ClientDetailActivity.this, mUserTenant.tel);
                }

                @Override
                public void permissionRefused() {

                }
            });
        } else {
            DeviceUtil.callPhone(this, mUserTenant.tel);
        }
    }

    @OnClick(R.id.view_photos)
    public void viewPhotos() {
        mUserTenant.viewPhotos(this, REQUEST_AVATAR);
    }

    @OnClick(R.id.send_message)
    public void sendMessage() {
        // Opens an SMS to the client's phone number with an empty body.
        ConnectUtils.sendSms(this, mUserTenant.tel, "");
    }

    @OnClick(R.id.delete)
    public void deleteClient() {

        // Asks for confirmation with an empty title and a translated message into which the
        // client's full name is formatted; the delete runs only from the positive button's lambda.
        Utils.showDialogYesNo(this,
                "",
                String.format(
                        Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"),
                        mUserTenant.fullname
                ),
                (dialog, which) -> {
                    // The progress dialog is shown before the request is enqueued and dismissed in
                    // both onResponse and onFailure.
                    showProgressDialog();

                    Call<RetrofitAPI.Response> callArray = RetrofitAPI.getInstance(this).deleteTenantUser(mUserTenant.id);
                    Callback<RetrofitAPI.Response> arrayCallback = new Callback<RetrofitAPI.Response>() {
                        @Override
                        public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                            // Success needs both an HTTP 2xx status and the body's success flag;
                            // anything else shows the generic delete error.
                            if (response.isSuccessful() && response.body().success) {

                                Utils.showDialog(ClientDetailActivity.this,
                                        NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                        String.format(
                                                Locale.getDefault(),
                                                NailSpaApplication.getInstance().getStringTranslated("deleted_x"),
                                                mUserTenant.fullname
                                        ),
                                        (dialog1, which1) -> {
                                            // RESULT_OK tells the caller the client was deleted;
                                            // it is set and the screen closed only when the user
                                            // dismisses the success dialog.
                                            ClientDetailActivity.this.setResult(RESULT_OK);
                                            ClientDetailActivity.this.finish();
                                        }
                                );
                            } else {
                                deleteError();
                            }

                            // Dismissed after the result dialog is shown, on both the success and
                            // the error branch.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                            deleteError();
                            dismissProgressDialog();
                        }
                    };
                    // Runs asynchronously; Retrofit delivers these callbacks on Android's main
                    // thread, so they can touch views directly.
                    callArray.enqueue(arrayCallback);
                }
        );
    }

    /**
     * Shows a translated "sorry / can not delete" dialog with no click listener, so the screen
     * stays open after a failed delete.
     */
    final void deleteError() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_delete"),
                null
        );
    }

    private void showDetailClient() {
        //Show all detail item of client
        mPhoneTextView.setText(mUserTenant.tel);
        if (null != mUserTenant.email && !mUserTenant.email.isEmpty()) {
            mEmailView.setVisibility(View.VISIBLE);
            mEmailTextView.setText(mUserTenant.email);
            // Tapping the email row opens an email app addressed to the client, passing the
            // client's full name along.
            mEmailView.setOnClickListener(view ->
                    ConnectUtils.sendEmailUseApp(ClientDetailActivity.this,
                            mUserTenant.email,
                            mUserTenant.fullname));
        } else {
            mEmailView.setVisibility(View.GONE);
        }
        if (null != mUserTenant.additional_phones && !mUserTenant.additional_phones.isEmpty()) {
            mOtherContactView.setVisibility(View.VISIBLE);
            mOtherContactTextView.setText(mUserTenant.additional_phones);
            // The extra-phone text is passed unchanged as the SMS recipient, and the message body
            // is empty.
            mOtherContactView.setOnClickListener(view ->
                    ConnectUtils.sendSms(ClientDetailActivity.this,
                            mUserTenant.additional_phones,
                            ""));
        } else {
            mOtherContactView.setVisibility(View.GONE);
        }

        // Both requests are enqueued back to back and complete independently, each driving its own
        // list and progress bar.
        getReservations();
        getCartDataOfTenantUser();
    }

    /**
     * Read-only adapter over the loaded reservations; the item id is simply the list position.
     */
    private class ReservationSimpleAdapter extends BaseAdapter {

        /**
         * Caches the two text views in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView mDateTextView;
            TextView mTimeTextView;
        }

        private List<Reservation> mReservation;

        ReservationSimpleAdapter(List<Reservation> reservations) {
            mReservation = reservations;
        }

        @Override
        public int getCount() {
            return mReservation.size();
        }

        @Override
        public Reservation getItem(int index) {
            return mReservation.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            ViewHolder holder;

            // A null convertView means a new row: inflate it and store a fresh holder; otherwise
            // reuse the holder stored on the recycled view.
            if (null == convertView) {
                view = getLayoutInflater().inflate(R.layout.list_item_tenant_appointment, null);
                holder = new ViewHolder();
                holder.mDateTextView = (TextView) view.findViewById(R.id.date_textView);
                holder.mTimeTextView = (TextView) view.findViewById(R.id.time_textView);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Reservation reservation = getItem(index);

            // Each label is a translated prefix followed by the value, built as "<date label>:
            // <reserve date>".
            holder.mDateTextView.setText(NailSpaApplication.getInstance().getStringTranslated("date") + ": " + reservation.getReserveDate());
            // Builds "<from label>: <from time> - <to label>: <to time>" from the reservation's
            // hour-minute strings.
            holder.mTimeTextView.setText(
                    NailSpaApplication.getInstance().getStringTranslated("from") + ": " +
                            reservation.getFromTimeHM() +
                            " - " + NailSpaApplication.getInstance().getStringTranslated("to") + ": " +
                            reservation.getToTimeHM());

            return view;
        }
    }

    private void getReservations() {
        mAppointmentProgressBar.setVisibility(View.VISIBLE);
        // Passes the application id, the logged-in user's id, three fixed numeric arguments and
        // this client's id.
        Call<Reservation.Response> getListReservationTenant = RetrofitAPI.getInstance(this).getListReservationTenant(
                APIs.getApplicationId(this),
                NailSpaApplication.getInstance().getCurrentUser().getId(),
                3,
                0,
                5,
                mUserTenant.id
        );
        Callback<Reservation.Response> contactCallback = new Callback<Reservation.Response>() {
            @Override
            public void onResponse(@NonNull Call<Reservation.Response> call, @NonNull Response<Reservation.Response> response) {
                // An empty or null data list is handled like a failure, so the user sees the "no
                // appointment" message.
                if (response.isSuccessful() && response.body().success && null != response.body().data && !response.body().data.isEmpty()) {
                    mAppointmentListView.setAdapter(new ReservationSimpleAdapter(response.body().data));
                } else {
                    loadReservationError();
                }
                // The progress bar is hidden on every outcome, success or failure.
                mAppointmentProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<Reservation.Response> call, @NonNull Throwable t) {
                loadReservationError();
                mAppointmentProgressBar.setVisibility(View.GONE);
            }
        };
        getListReservationTenant.enqueue(contactCallback);
    }

    /**
     * Shows the status text with the translated "this_client_has_no_x" template filled with the
     * translated word "appointment".
     */
    private void loadReservationError() {
        mAppointmentStatusTextView.setVisibility(View.VISIBLE);
        mAppointmentStatusTextView.setText(String.format(
                Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("this_client_has_no_x"),
                NailSpaApplication.getInstance().getStringTranslated("appointment")
        ));
    }

    /**
     * Read-only adapter over the client's cart records, with the same view-holder recycling as the
     * reservation adapter.
     */
    private class CartDataAdapter extends BaseAdapter {

        class ViewHolder {
            TextView mNameTextView;
            TextView mAmountTextView;
            TextView mPointTextView;
            TextView mStatusTextView;
            ImageView mStatusImageView;
        }

        private List<CartData.Cart> mCarts;

        CartDataAdapter(List<CartData.Cart> carts) {
            mCarts = carts;
        }

        @Override
        public int getCount() {
            return mCarts.size();
        }

        @Override
        public CartData.Cart getItem(int index) {
            return mCarts.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            ViewHolder holder;

            if (null == convertView) {
                view = getLayoutInflater().inflate(R.layout.list_item_tenant_cart, null);
                holder = new ViewHolder();
                holder.mNameTextView = (TextView) view.findViewById(R.id.name_textView);
                holder.mAmountTextView = (TextView) view.findViewById(R.id.amount_textView);
                holder.mPointTextView = (TextView) view.findViewById(R.id.point_used_textView);
                holder.mStatusTextView = (TextView) view.findViewById(R.id.status_textView);
                holder.mStatusImageView = (ImageView) view.findViewById(R.id.status_imageView);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CartData.Cart cart = getItem(index);

            // The cart name goes through Utils.fromHtml, so it is rendered as markup rather than
            // shown as plain text.
            holder.mNameTextView.setText(Utils.fromHtml(cart.getName()));
            // Formatted amount followed by the application's currency unit, and on the next row
            // the formatted points used after the translated points label.
            holder.mAmountTextView.setText(NailSpaApplication.getInstance().getStringTranslated("amount") + ": " + Utils.formatNumber(cart.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            holder.mPointTextView.setText(NailSpaApplication.getInstance().getPointsString() + ": " + Utils.formatNumber(cart.point_used));

            // Rows are recycled, so visibility is set on both branches; otherwise a reused row
            // could keep an earlier cart's status.
            if (null != cart.status_string && !cart.status_string.isEmpty()) {

                // Status 6 and 4 are shown as failed carts
                if (6 == cart.status || 4 == cart.status) {
                    holder.mStatusImageView.setImageResource(R.drawable.ic_fail);
                } else {
                    holder.mStatusImageView.setImageResource(R.drawable.ic_success);
                }
                holder.mStatusTextView.setText(cart.status_string);

                holder.mStatusImageView.setVisibility(View.VISIBLE);
                holder.mStatusTextView.setVisibility(View.VISIBLE);
            } else {
                holder.mStatusImageView.setVisibility(View.GONE);
                holder.mStatusTextView.setVisibility(View.GONE);
            }

            return view;
        }
    }

    private void getCartDataOfTenantUser() {
        mTransactionProgressBar.setVisibility(View.VISIBLE);
        // Requests carts by application id, the logged-in user's id and this client's id.
        Call<CartData> getCartDataByTenantUser = RetrofitAPI.getInstance(this).getCartDataByTenantUser(
                APIs.getApplicationId(this),
                NailSpaApplication.getInstance().getCurrentUser().getId(),
                mUserTenant.id
        );
        Callback<CartData> cartDataCallback = new Callback<CartData>() {
            @Override
            public void onResponse(@NonNull Call<CartData> call, @NonNull Response<CartData> response) {
                // As with reservations, an empty list falls through to the "no transaction"
                // message.
                if (response.isSuccessful() && response.body().success && null != response.body().data && !response.body().data.isEmpty()) {
                    mTransactionsListView.setAdapter(new CartDataAdapter(response.body().data));
                } else {
                    loadCartDataError();
                }
                mTransactionProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<CartData> call, @NonNull Throwable t) {
                loadCartDataError();
                mTransactionProgressBar.setVisibility(View.GONE);
            }
        };
        getCartDataByTenantUser.enqueue(cartDataCallback);
    }

    /**
     * Shows the same "this_client_has_no_x" template as for appointments, filled with the
     * translated word "transaction".
     */
    private void loadCartDataError() {
        mTransactionsStatusTextView.setVisibility(View.VISIBLE);
        mTransactionsStatusTextView.setText(String.format(
                Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("this_client_has_no_x"),
                NailSpaApplication.getInstance().getStringTranslated("transaction")
        ));
    }

    /**
     * Show progress dialog
     */
    public void showProgressDialog() {
        // Does nothing once the activity is finishing; the dialog is built on first use with a
        // translated "please wait..." text.
        if (!isFinishing()) {
            if (null == this.mACProgressFlower) {
                this.mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY)
                        .build();
                // Not cancelable, so the user cannot dismiss it while the delete request is
                // pending.
                this.mACProgressFlower.setCancelable(false);
            }
            // The isShowing check keeps repeated calls from showing the same dialog again.
            if (!this.mACProgressFlower.isShowing()) {
                this.mACProgressFlower.show();
            }
        }
    }

    /**
     * Hide Progress Dialog
     */
    public void dismissProgressDialog() {
        // Skips dismissal if the activity is finishing or the dialog was never built.
        if (!isFinishing() && null != this.mACProgressFlower) {
            this.mACProgressFlower.dismiss();
        }
    }
}
