/*
 * Shows the signed-in customer's loyalty screen: avatar, point balance, item count, coupon list
 * and a QR code that encodes what the customer wants to pay. onCreate calls loadUserInfo, which
 * calls loadMyPoints, which calls loadCouponFromServer; once coupons arrive, loadCodeString builds
 * the QR text and showQRCode draws it. A modal progress dialog opened by loadUserInfo or
 * scanQRCodeSuccess is closed from the network callbacks. Scanning a coupon QR code, cropping and
 * uploading an avatar, and the bill detail screen all report back through onActivityResult.
 * Choosing coupons feeds calculatorWantPay, which rewrites the amount field and regenerates the QR
 * code.
 */
package com.welromex.content.ui.loyalty;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.CouponAdapter;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.CouponList;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.content.ui.DetailBillActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Response;

public class ItemsActivity extends AppCompatActivity {

    /**
     * Request code for QRCodeActivity; its result carries the scanned text in the "code" extra.
     */
    private static final int REQUEST_SCAN_QR_CODE = 0x01;
    /**
     * Request code for DetailBillActivity; a returned "totals" extra of exactly 0 triggers a
     * reload of the user data.
     */
    private static final int REQUEST_DETAIL_BILL = 0x02;

    @BindView(R.id.want_to_label)
    TextView mWantLabel;
    @BindView(R.id.loyalty_view)
    View mLoyaltyView;
    @BindView(R.id.i_want_to_sell_editText)
    EditText mWantToSellEditText;
    @BindView(R.id.my_points_textView)
    TextView mMyPointsTextView;
    @BindView(R.id.my_coupons_label)
    TextView mMyCounponsLabel;
    @BindView(R.id.qr_coder_imageView)
    ImageView mQrCodeImageView;
    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.avatar_imageView)
    ImageView mAvatarImageView;
    @BindView(R.id.upload_status_textView)
    TextView mUploadStatusTextView;
    @BindView(R.id.my_coupons_listView)
    ListView mCouponsListView;
    @BindView(R.id.loading_qr_code_avi)
    AVLoadingIndicatorView mLoadingQrCodeAVI;
    @BindView(R.id.loading_qr_code_textView)
    TextView mLoadingQrCodeTextView;
    @BindView(R.id.value_label)
    TextView mValueLabel;
    @BindView(R.id.exp_date_label)
    TextView mExpDateLabel;
    @BindView(R.id.sell_button)
    Button mSellButton;
    @BindView(R.id.items_dots_label)
    TextView mItemsDotsLabel;
    @BindView(R.id.my_items_textView)
    TextView mItemsTextView;
    @BindView(R.id.points_label)
    TextView mPointsLabel;
    @BindView(R.id.items_label)
    TextView mItemsLabel;
    @BindView(R.id.total_sell_item_textView)
    TextView mTotalSellItemsTextView;
    @BindView(R.id.total_sell_label)
    TextView mTotalSellLabel;

    /**
     * Coupons shown in the list and scanned for chosen entries when building the QR text. It stays
     * null until loadCouponFromServer succeeds or addNewCoupon creates it.
     */
    private List<Coupon> mCouponList;
    private CouponAdapter mCouponAdapter;

    /**
     * Cropped avatar that has not yet uploaded successfully; non-null means editAvatar retries
     * that upload instead of opening the picker again.
     */
    private Uri mCurrentUri = null;
    /**
     * Fragment tag that lets showAvatarCouponPicture reuse an existing coupon picture dialog.
     */
    private static final String TAG_DETAIL_COUPON = "fm_detail_coupon";

    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;

    /**
     * Created lazily by showProgressDialog and reused, so repeated show calls never stack dialogs.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);
        // Binding must follow setContentView, because the @BindView fields and @OnClick handlers
        // are resolved from the inflated layout.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent() != null) {
                // The "title" extra is only the first title; setLanguage replaces it when the app
                // has items enabled.
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }

        // Runs after the action bar is set, because it may overwrite the title set just above.
        setLanguage();

        // EasyImage keeps its files in the app's external files folder under the package name;
        // onDestroy clears this configuration.
        EasyImage.configuration(this)
                .setImagesFolderName(getPackageName())
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);

        // Starts the loading chain; the progress dialog it opens is closed only by the coupon
        // callbacks or by the offline branch of loadMyPoints.
        loadUserInfo();

        // Formats typed amounts with the company's digit format; loadCodeString later parses the
        // same text back with Utils.parseNumber.
        mWantToSellEditText.addTextChangedListener(new NumberTextWatcher(mWantToSellEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity for the time it is in the
        // foreground.
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The owner check matters because the next activity's onResume runs before this onStop;
        // clearing without it would unregister that activity.
        if (NailSpaApplication.getInstance().getCurrentActivity() == this)
            NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_loyalty, menu);
        // Returning true shows the inflated menu, including the scan QR code item handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True means the item was handled here; the default case takes its value from the
        // superclass.
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.settings_scan_qr_code:
                scanQRCode();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN_QR_CODE:
                if (resultCode == RESULT_OK) {
                    // An empty default lets a result without a code pass without starting
                    // validation.
                    final String code = data.getExtras().getString("code", "");
                    if (!code.isEmpty()) {
                        scanQRCodeSuccess(data.getExtras().getString("code"));
                    }
                }
                break;
            case REQUEST_DETAIL_BILL:
                if (resultCode == RESULT_OK) {
                    // A missing extra gives -1, so only an explicit 0 reloads the user data.
                    final float status = data.getFloatExtra("totals", -1);
                    if (status == 0) {
                        loadUserInfo();
                    }
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Read before checking resultCode so the crop library's result object is available
                // for both the success and error branches.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // Kept so that a failed upload can be retried later from editAvatar.
                    mCurrentUri = result.getUri();
                    setAvatarAndPostToServer(mCurrentUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("error_crop_image"), null);
                } else {
                    // Any other result, such as the user cancelling the crop, reopens the camera
                    // so a new photo can be taken.
                    EasyImage.openCamera(this, 0);
                }
                break;
            case REQUEST_OPEN_CAMERA:
            case REQUEST_PICKER_IMAGE:
                // EasyImage decodes its own camera or gallery result and calls back one of the
                // methods below.
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                    }

                    @Override
                    public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                        if (imageFiles != null && !imageFiles.isEmpty()) {
                            // Only the first picked file is used; it goes to cropImage, whose
                            // result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            cropImage(Uri.fromFile(imageFiles.get(0)));
                        }
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {

                        if (source == EasyImage.ImageSource.CAMERA) {
                            // A cancelled camera capture can leave an empty photo file behind, so
                            // it is deleted here.
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(ItemsActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to Nammu is what fires the PermissionCallback objects passed in scanQRCode
        // and openChooserWithGallery.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {

        // Runs before super.onDestroy to undo the EasyImage configuration applied in onCreate.
        EasyImage.clearConfiguration(this);

        super.onDestroy();
    }

    /**
     * Fills the labels with translated strings from the application; the "my_s" and
     * "total_sellable_items" strings act as format patterns whose %s receives the points or items
     * word.
     */
    private void setLanguage() {
        if (NailSpaApplication.getInstance().isHasItems() && getSupportActionBar() != null) {
            // When items are enabled the items word becomes the screen title, replacing the
            // intent's "title".
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getItemsString());
        }
        mPointsLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("my_s"), NailSpaApplication.getInstance().getPointsString()));
        mTotalSellLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_sellable_items"), NailSpaApplication.getInstance().getItemsString()));
        mItemsLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("my_s"), NailSpaApplication.getInstance().getItemsString()));
        mMyCounponsLabel.setText(String.format(Locale.getDefault(), "%s:", NailSpaApplication.getInstance().getStringTranslated("my_coupon")));
        mValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("value"));
        mExpDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("exp_date"));
        mWantLabel.setText(NailSpaApplication.getInstance().getStringTranslated("i_want_to_pay"));
        mSellButton.setText(NailSpaApplication.getInstance().getStringTranslated("sell"));
        mLoadingQrCodeTextView.setText(NailSpaApplication.getInstance().getStringTranslated("getting_qr_code"));
    }

    @OnClick(R.id.my_items_label)
    public void showDetailItems() {
        Toast.makeText(this, "Coming soon", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.total_sell_label)
    public void showDetailBillActivity() {
        Intent intent = new Intent(this, DetailBillActivity.class);
        intent.putExtra("is_sell", true);
        // Opened for a result so that a returned total of 0 can reload balances and items.
        startActivityForResult(intent, REQUEST_DETAIL_BILL);
    }

    /**
     * Fetches the customer's coupons, fills the list and then builds the QR code. Both callbacks
     * dismiss the progress dialog, so this request closes the dialog opened by loadUserInfo.
     */
    private void loadCouponFromServer() {
        Call<CouponList> getCouponByCustomer = RetrofitAPI.getInstance(this).getCouponByCustomer(APIs.getApplicationId(this), "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        retrofit2.Callback<CouponList> response = new retrofit2.Callback<CouponList>() {
            @Override
            public void onResponse(@NonNull Call<CouponList> call, @NonNull Response<CouponList> response) {
                if (response.isSuccessful() && response.body().success) {
                    List<Coupon> coupons = response.body().coupons;
                    if (coupons != null && !coupons.isEmpty()) {
                        // The server list is used as is; it becomes the list the adapter and
                        // loadCodeString read.
                        mCouponList = coupons;
                    } else {
                        mCouponList = new ArrayList<>();
                        // With no coupons, one default Coupon is shown as a placeholder row;
                        // addNewCoupon removes it before the first scanned coupon is added.
                        mCouponList.add(new Coupon());
                    }
                    mCouponAdapter = new CouponAdapter(ItemsActivity.this, mCouponList);
                    mCouponsListView.setAdapter(mCouponAdapter);
                    // The QR code is built only after a successful load; on failure the loading
                    // indicator stays visible.
                    loadCodeString();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<CouponList> call, @NonNull Throwable t) {
                dismissProgressDialog();
            }
        };
        getCouponByCustomer.enqueue(response);
    }

    /**
     * Them mot coupon vao list hien thi
     * Truong hop lan dau add coupon thi xoa di temp coupon nay di
     *
     * @param coupon Coupon
     */
    private void addNewCoupon(Coupon coupon) {
        // mCouponList is set by loadCouponFromServer, which always leaves at least one entry. If
        // it has not loaded yet, an empty list and adapter are created here. An entry with an
        // empty id is the placeholder row and is dropped before the first real coupon is added.
        if (mCouponList == null) {
            mCouponList = new ArrayList<>();
            mCouponAdapter = new CouponAdapter(this, mCouponList);
            mCouponsListView.setAdapter(mCouponAdapter);
        } else if (mCouponList.get(0).getId().isEmpty()) {
            mCouponList.remove(0);
        }
        mCouponList.add(coupon);
        // The adapter wraps this same list object, so notifying it is enough to show the change.
        mCouponAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the amount field to the cached balance plus the values of every chosen coupon, then
     * redraws the QR code. For example, a balance of 10 and chosen coupons worth 5 and 2.5 give
     * 17.5, formatted by Utils.formatNumber.
     */
    public void calculatorWantPay() {
        float chooseValue = 0;
        // Reads mCouponList directly, so it must run after the coupon list exists.
        for (Coupon coupon : mCouponList) {
            if (coupon.isChoosed()) {
                chooseValue += coupon.getValue();
            }
        }

        final float mSellPayable = NailSpaApplication.getInstance().getCurrentUser().getBalance() + chooseValue;
        final String payValue = Utils.formatNumber(mSellPayable);
        mWantToSellEditText.setText(payValue);
        // Must come after setText, because loadCodeString reads the amount back from the edit
        // text.
        loadCodeString();

    }

    /**
     * Opens the QR scanner, asking for camera permission first when it is not granted. Refusal
     * shows a yes/no dialog whose positive answer calls this method again, which asks again.
     */
    final void scanQRCode() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent intent = new Intent(ItemsActivity.this, QRCodeActivity.class);
                    startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
                }

                @Override
                public void permissionRefused() {
                    Utils.showDialogYesNo(ItemsActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("qr_camera_grants_the_permission"), (dialog, which) -> {
                        scanQRCode();
                    });
                }
            });
        } else {
            Intent intent = new Intent(this, QRCodeActivity.class);
            startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
        }
    }


    /**
     * Sends the scanned code with the user id to the server. A returned coupon is added to the
     * list; otherwise validError shows the server message or a generic retry text. Both callbacks
     * close the progress dialog opened at the start.
     */
    private void scanQRCodeSuccess(@NonNull final String code) {
        showProgressDialog();
        Call<Coupon.Response> validateQRcode = RetrofitAPI.getInstance(this).validateQRcode(APIs.getApplicationId(this), NailSpaApplication.getInstance().getCurrentUser().getId(), code);

        retrofit2.Callback<Coupon.Response> callback = new retrofit2.Callback<Coupon.Response>() {
            @Override
            public void onResponse(@NonNull Call<Coupon.Response> call, @NonNull Response<Coupon.Response> response) {
                if (response.isSuccessful()) {
                    // Success alone is not enough; a successful reply without a coupon falls
                    // through to the message branches.
                    if (response.body().success && response.body().coupon != null) {
                        addNewCoupon(response.body().coupon);
                    } else if (response.body().message != null) {
                        validError(response.body().message);
                    } else {
                        validError(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                    }
                } else {
                    validError(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<Coupon.Response> call, @NonNull Throwable t) {
                validError(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                dismissProgressDialog();
            }
        };
        validateQRcode.enqueue(callback);
    }

    /**
     * Shows the error, and dismissing it opens a second dialog that offers to rescan; accepting
     * calls scanQRCode again.
     */
    private void validError(String message) {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), message, (dialog, which) -> {
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("retry"), NailSpaApplication.getInstance().getStringTranslated("would_you_like_to_rescan_now"), (dialog1, which1) -> {
                scanQRCode();
            });
        });
    }

    /**
     * Refreshes the avatar, customer id, balance, coupons and item count. It shows the progress
     * dialog and the QR loading indicator; both are hidden later by the network callbacks and by
     * showQRCode.
     */
    public void loadUserInfo() {
        showProgressDialog();
        // Profile
        if (!NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl().isEmpty()) {
            // Picasso loads the avatar asynchronously and falls back to the default avatar
            // drawable if loading fails.
            Picasso.with(this).load(NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl()).error(R.drawable.ic_avatar).into(mAvatarImageView);
            mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
        } else {
            mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("upload_avatar"));
        }
        // Loyalty
        mLoadingQrCodeAVI.setVisibility(View.VISIBLE);
        mLoadingQrCodeTextView.setVisibility(View.VISIBLE);
        mLoyaltyView.setVisibility(View.VISIBLE);

        if (!NailSpaApplication.getInstance().getCurrentUser().getCustomerId().isEmpty()) {
            // The user's customer id is used when present; otherwise the value stored in shared
            // preferences is used, with a fixed default when none is stored.
            mCustomerIdTextView.setText(NailSpaApplication.getInstance().getCurrentUser().getCustomerId());
        } else {
            mCustomerIdTextView.setText(Utils.getSharedPreferences(this).getString("customer_id", "00000000"));
        }
        loadMyPoints();

        if (NailSpaApplication.getInstance().isHasItems()) {
            // The item count is requested only when the app has items enabled.
            getMyItems();
        }

    }


    /**
     * Uses the cached balance when possible rather than forcing a fetch.
     */
    public void loadMyPoints() {
        loadMyPoints(false);
    }

    /**
     * Shows the balance and loads coupons. With reLoad false and a cached credit other than -1,
     * the cached balance is shown and no loyalty request is made. Otherwise the cached balance (or
     * "..." when the balance is -1 or reLoad is true) is shown first and the loyalty totals are
     * fetched.
     */
    public void loadMyPoints(boolean reLoad) {
        if (Utils.isNetworkAvailable(this)) {
            // Check cache balance
            if (NailSpaApplication.getInstance().getCurrentUser().getCredit() != -1 && !reLoad) {
                updateMyPoints(NailSpaApplication.getInstance().getCurrentUser().getBalanceFormated());
                // Coupons load in both branches, since that request is what closes the progress
                // dialog.
                loadCouponFromServer();
            } else {
                // Load local first then server
                if (NailSpaApplication.getInstance().getCurrentUser().getBalance() != -1 && !reLoad) {
                    // display old balance first
                    String balanceStr = Utils.formatNumber((NailSpaApplication.getInstance().getCurrentUser().getBalance()));
                    updateMyPoints(balanceStr);
                } else {
                    updateMyPoints("...");
                }
                loadCouponFromServer();
                RetrofitAPI.getInstance(this).getTotalLoyaltyByUserObject(APIs.getApplicationId(this), NailSpaApplication.getInstance().getCurrentUser().getId() + "").enqueue(new retrofit2.Callback<User.Loyalty.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<User.Loyalty.Response> call, @NonNull Response<User.Loyalty.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            // Stores debit and credit on the user, so the next call without reLoad
                            // takes the cached path.
                            NailSpaApplication.getInstance().getCurrentUser().setDebit(response.body().data.debit);
                            NailSpaApplication.getInstance().getCurrentUser().setCredit(response.body().data.credit);
                            // The shown figure is the balance computed by the response's data
                            // object, formatted by Utils.formatNumber.
                            updateMyPoints(Utils.formatNumber(response.body().data.getBalance()));
                        } else {
                            updateMyPoints("...");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<User.Loyalty.Response> call, @NonNull Throwable t) {
                        updateMyPoints("...");
                    }
                });
            }
        } else {
            // Offline, no request starts, so the progress dialog has to be closed here.
            updateMyPoints(NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"));
            dismissProgressDialog();
        }
    }

    private void updateMyPoints(final String mMyPoints) {
        // Posts to the UI thread so it can be called from any thread.
        runOnUiThread(() -> mMyPointsTextView.setText(mMyPoints));
    }

    /**
     * Get total item ma user co
     */
    private void getMyItems() {
        mItemsTextView.setText("...");
        RetrofitAPI.getInstance(this).getNumOfItemsByUser(APIs.getApplicationId(this), NailSpaApplication.getInstance().getCurrentUser().getId() + "").enqueue(new retrofit2.Callback<RetrofitAPI.ResponseTotal>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseTotal> call, Response<RetrofitAPI.ResponseTotal> response) {
                if (response.isSuccessful() && response.body().success) {
                    // The same total fills both the items count and the sellable items count, and
                    // is cached on the user.
                    mItemsTextView.setText(String.valueOf(response.body().total));
                    mTotalSellItemsTextView.setText(String.valueOf(response.body().total));
                    NailSpaApplication.getInstance().getCurrentUser().setTotalItems(response.body().total);
                } else {
                    // "N/A" marks an unsuccessful reply; a failed request shows the same text.
                    mItemsTextView.setText("N/A");
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.ResponseTotal> call, Throwable t) {
                mItemsTextView.setText("N/A");
            }
        });
    }

    /**
     * Kiem tra coupon va tinh tong de code ra QR code
     */
    private void loadCodeString() {
        // Parses the formatted amount text, so the QR code reflects what is in the field,
        // including edits made by the user.
        final float wantToSell = Utils.parseNumber(mWantToSellEditText.getText().toString());
        // The text is the customer id, the amount and each chosen coupon id, each followed by ";".
        // For id "C1", amount 25 and chosen coupons "a" and "b" it is "C1;25.0;a;b;".
        String codeString = NailSpaApplication.getInstance().getCurrentUser().getCustomerId() + ";" + wantToSell + ";";

        for (Coupon coupon : mCouponList) {
            if (coupon.isChoosed()) {
                codeString += coupon.getId() + ";";
            }
        }
        showQRCode(codeString);
    }

    private void showQRCode(String codeString) {


        // The QR bitmap is square, with both sides taken from the qr_code_size dimension.
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(codeString,
                null,
                "TEXT_TYPE",
                BarcodeFormat.QR_CODE.toString(),
                getResources().getDimensionPixelSize(R.dimen.qr_code_size),
                getResources().getDimensionPixelSize(R.dimen.qr_code_size));
        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            mQrCodeImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // When encoding fails the image view keeps its previous bitmap, but the loading
            // indicator below is still hidden.
            e.printStackTrace();
        }
        // Hides the indicator that loadUserInfo made visible, the first time a code is drawn after
        // it.
        if (mLoadingQrCodeAVI.getVisibility() == View.VISIBLE) {
            mLoadingQrCodeAVI.setVisibility(View.GONE);
            mLoadingQrCodeTextView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.upload_status_textView)
    public void editAvatar() {
        // A leftover cropped image means the last upload did not succeed, so it is uploaded again
        // without picking a new photo.
        if (mCurrentUri != null) {
            setAvatarAndPostToServer(mCurrentUri);
        } else if (!NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl().isEmpty()) {
            // With an existing avatar the user confirms before replacing it; with none the chooser
            // opens straight away.
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("edit_avatar"), NailSpaApplication.getInstance().getStringTranslated("would_you_like_to_change_your_avatar"), (dialog, which) -> openChooserWithGallery());
        } else {
            openChooserWithGallery();
        }
    }

    /**
     * Opens EasyImage's chooser with camera and gallery once storage and camera permissions are
     * both granted; otherwise it asks for both through Nammu and opens the chooser only if they
     * are granted.
     */
    private void openChooserWithGallery() {
        // Check native permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                ) {
            EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        } else {
            Nammu.askForPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(ItemsActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }


    private void cropImage(Uri imageUri) {
        // Crops to a square with a requested size of 1080 by 1080 and writes the result over the
        // source file, because the output URI is the input URI.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setRequestedSize(1080, 1080)
                .setOutputUri(imageUri)
                .start(this);
    }

    /**
     * Shows the cropped image at once, then uploads it as a multipart form. A successful reply
     * updates the user's avatar URL and clears mCurrentUri; a failed one keeps it so editAvatar
     * can retry.
     */
    private void setAvatarAndPostToServer(Uri resultUri) {
        if (resultUri != null) {
            mAvatarImageView.setImageURI(resultUri);
            mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("uploading_"));
            // post to server
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The file is built from the URI path, so only file URIs such as the one cropImage
            // produces point at a real file.
            File file = new File(resultUri.getPath());
            // Uploaded under the "avatar" field with an image/jpeg media type, alongside the
            // "user_id" field.
            builder.addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            builder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
            Call<RetrofitAPI.ResponsePicture> postAvatarToServer = RetrofitAPI.getInstance(this).editUserInfoAvatar(builder.build());
            postAvatarToServer.enqueue(new retrofit2.Callback<RetrofitAPI.ResponsePicture>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitAPI.ResponsePicture> call, @NonNull Response<RetrofitAPI.ResponsePicture> response) {
                    if (response.isSuccessful() && response.body().success) {
                        mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
                        Toast.makeText(ItemsActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_success"), Toast.LENGTH_SHORT).show();
                        mCurrentUri = null;
                        // Storing the new URL makes later calls to loadUserInfo and editAvatar
                        // treat the user as having an avatar.
                        NailSpaApplication.getInstance().getCurrentUser().setAvatarUrl(response.body().data.picture);
                    } else {
                        Toast.makeText(ItemsActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RetrofitAPI.ResponsePicture> call, @NonNull Throwable t) {
                    Toast.makeText(ItemsActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_photo"), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.my_points_label)
    public void showDetailPoints() {
        Intent intent = new Intent(this, DetailPointsActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a coupon's picture and name in a dialog fragment, reusing the instance found by
     * TAG_DETAIL_COUPON if one is attached.
     */
    public void showAvatarCouponPicture(String pictureUrl, String name) {

        PictureCouponFragment fm = (PictureCouponFragment) getFragmentManager().findFragmentByTag(TAG_DETAIL_COUPON);
        if (fm == null) {
            fm = PictureCouponFragment.newInstance();
        }
        fm.setUrl(pictureUrl);
        fm.setName(name);
        // The URL and name are set before show so the fragment has them when it displays.
        fm.show(getFragmentManager(), TAG_DETAIL_COUPON);
    }

    private void showProgressDialog() {
        // Built once with a fixed style and translated loading text; later calls reuse the same
        // dialog.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            // Not cancellable, so the user cannot dismiss it while a request that will close it is
            // still running.
            mACProgressFlower.setCancelable(false);
        }
        // Skips show when already visible, since loadUserInfo and scanQRCodeSuccess may both
        // request it.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }


    private void dismissProgressDialog() {
        // Safe to call before any dialog exists and when the dialog is already hidden, as the
        // coupon and scan callbacks may both call it.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
