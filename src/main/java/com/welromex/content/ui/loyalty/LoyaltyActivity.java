/*
 * Shows the signed-in customer's loyalty balance and coupons, and a QR code that carries the
 * amount they want to pay and the coupons they have chosen. It also lets them scan a QR code to
 * add a coupon and replace their avatar. onCreate shows a progress dialog and calls loadMyPoints.
 * When the network is up, every path there ends in loadCouponFromServer, which fills the list,
 * rebuilds the QR code and dismisses the dialog. mTotalPayable, mCouponList and mCurrentUri are
 * shared by the balance, QR and avatar code. The avatar path runs chooser, then EasyImage result,
 * then crop, then upload; a scan runs QRCodeActivity, then server validation, then addNewCoupon.
 */
package com.welromex.content.ui.loyalty;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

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
import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.content.ui.fragment.menu.LoyaltyFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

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

public class LoyaltyActivity extends AppCompatActivity implements LoyaltyFragment.OnFragmentInteractionListener {

    /**
     * Tag under which the coupon picture dialog is registered, so showAvatarCouponPicture can find
     * and reuse an existing instance instead of adding a second one.
     */
    private static final String TAG_DETAIL_COUPON = "fm_detail_coupon";
    @BindView(R.id.user_info_view) UserInfoView mUserInfoView;
    @BindView(R.id.total_payable_label) TextView mTotalPayLabel;
    @BindView(R.id.total_pay_point_textView) TextView mTotalPayTextView;
    @BindView(R.id.my_coupons_label) TextView mMyCounponsLabel;
    @BindView(R.id.value_label) TextView mValueLabel;
    @BindView(R.id.exp_date_label) TextView mExpDateLabel;

    @BindView(R.id.my_coupons_listView) ListView mCouponsListView;
    @BindView(R.id.i_want_to_pay_editText) EditText mWantToPayEditText;
    @BindView(R.id.want_to_label) TextView mWantToLabel;

    /**
     * Cropped avatar that has not been uploaded yet. It is set when cropping succeeds and cleared
     * only after a successful upload, so tapping the avatar again after a failed upload re-sends
     * this file instead of opening the chooser.
     */
    private Uri mCurrentUri = null;
    private ACProgressFlower mACProgressFlower;

    private CouponAdapter mCouponAdapter;
    /**
     * Stays null until coupons load or a scanned coupon arrives. When the server returns no
     * coupons, it holds a single new Coupon(). addNewCoupon drops index 0 when that entry's id is
     * empty, before appending the real coupon.
     */
    private List<Coupon> mCouponList;
    /**
     * The user's balance plus the values of the chosen coupons. It caps what can be typed into the
     * pay field and is the amount put in the QR code when the field parses to zero.
     */
    private float mTotalPayable = 0;

    /**
     * onActivityResult sends both this code and the picker code (7460) to EasyImage.
     */
    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = REQUEST_OPEN_CAMERA + 1;
    /**
     * Request code for QRCodeActivity; its result carries the scanned text in the "code" extra.
     */
    private static final int REQUEST_SCAN_QR_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty);
        ButterKnife.bind(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Applies the server-provided skin to the toolbar before any title changes are made.
        Utils.applySkinFromServer(this, toolbar, null);
        // enable show back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent() != null) {
                // Takes the title from the launching intent's "title" extra; setLanguage below may
                // replace it with the custom points term.
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }

        }

        setLanguage();

        // EasyImage saves captures in the app's external files folder, in a subfolder named after
        // the package, and copies picked pictures to a public location. onDestroy clears this
        // configuration again.
        EasyImage.configuration(this)
                .setImagesFolderName(getPackageName())
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);

        // Shown before any loading starts. loadCouponFromServer dismisses it in both callbacks, or
        // the offline branch of loadMyPoints does.
        showProgressDialog();
        initUserInfoView();

        // Formats digits as they are typed, using the company profile's number format string.
        mWantToPayEditText.addTextChangedListener(new NumberTextWatcher(mWantToPayEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));
        mWantToPayEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // On Done, an empty field becomes "0", which loadCodeString treats as the full
                // total. An amount above mTotalPayable is clamped to the displayed total; for
                // example, with a total of 120, entering 150 puts 120 back. Either way, the QR
                // code is rebuilt.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mWantToPayEditText.clearFocus();
                    Utils.hideKeyboard(LoyaltyActivity.this);
                    if (mWantToPayEditText.getText().toString().isEmpty()) {
                        mWantToPayEditText.setText("0");
                    }
                    else if (Utils.parseNumber(mWantToPayEditText.getText().toString()) > mTotalPayable) {
                        mWantToPayEditText.setText(mTotalPayTextView.getText());
                    }

                    loadCodeString();
                    return true;
                }
                // Returning false lets other editor actions get the default handling.
                return false;
            }
        });
        loadMyPoints();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the current activity for the application-wide lookups.
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the registration only if it still points here. A newer activity has already
        // registered itself in its own onResume by the time this onStop runs, and clearing
        // unconditionally would erase that.
        if (NailSpaApplication.getInstance().getCurrentActivity() == this)
            NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_loyalty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items report true; anything else defers to the superclass result.
        boolean r = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.settings_scan_qr_code:
                scanQRCode();
                break;

            default:
                r = super.onOptionsItemSelected(item);
                break;
        }
        return r;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPEN_CAMERA:
            case REQUEST_PICKER_IMAGE:
                // Only the first picked file goes on to cropping; picker errors are ignored.
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    }

                    @Override
                    public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                        if (imagesFiles != null && !imagesFiles.isEmpty()) {
                            cropImage(Uri.fromFile(imagesFiles.get(0)));
                        }
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // A capture the user cancelled still leaves a photo file behind, so that
                        // file is deleted here.
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(LoyaltyActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // Kept in mCurrentUri so a failed upload can be retried from editAvatar.
                    mCurrentUri = result.getUri();
                    setAvatarAndPostToServer(mCurrentUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Utils.showDialog(this,
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("error_crop_image"),
                            null);
                }
                else {
                    // Any other result, such as backing out of the crop screen, reopens the camera
                    // straight away.
                    EasyImage.openCamera(this, 0);
                }
                break;
            case REQUEST_SCAN_QR_CODE:
                if (resultCode == RESULT_OK) {
                    // The "" default keeps an absent code from reaching the server check.
                    String code = data.getExtras().getString("code", "");
                    if (!code.isEmpty()) {
                        scanQRCodeSuccess(data.getExtras().getString("code"));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to Nammu so the permission callbacks registered in scanQRCode and
        // openChooserWithGallery get called.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Releases the EasyImage configuration set up in onCreate.
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    private void setLanguage() {
        // A server-defined points term other than "Points" replaces the screen title.
        if (!NailSpaApplication.getInstance().getPointsString().equalsIgnoreCase("Points") && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getPointsString());
        }
        // The translated "total_payable_point" text is used as a format pattern, and the points
        // term is filled into it.
        mTotalPayLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"), NailSpaApplication.getInstance().getPointsString()));
        mWantToLabel.setText(NailSpaApplication.getInstance().getStringTranslated("i_want_to_pay"));
        mMyCounponsLabel.setText(String.format(Locale.getDefault(), "%s:", NailSpaApplication.getInstance().getStringTranslated("my_coupon")));
        mValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("value"));
        mExpDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("exp_date"));
    }

    private void initUserInfoView() {
        mUserInfoView.setItemsClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the items area only shows a placeholder toast.
                Toast.makeText(LoyaltyActivity.this, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });

        mUserInfoView.setPointsClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailPoints = new Intent(LoyaltyActivity.this, DetailPointsActivity.class);
                startActivity(detailPoints);
            }
        });

        mUserInfoView.setAvatarClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAvatar();
            }
        });
    }

    private void editAvatar() {
        // Three cases are handled. A pending cropped image is re-uploaded, an existing server
        // avatar asks for confirmation before choosing a new one, and no avatar opens the chooser
        // directly.
        if (mCurrentUri != null) {
            setAvatarAndPostToServer(mCurrentUri);
        }
        else if (!NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl().isEmpty()) {
            Utils.showDialogYesNo(this,
                    NailSpaApplication.getInstance().getStringTranslated("edit_avatar"),
                    NailSpaApplication.getInstance().getStringTranslated("would_you_like_to_change_your_avatar"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openChooserWithGallery();
                        }
                    }, null);
        }
        else {
            openChooserWithGallery();
        }
    }

    private void loadCouponFromServer() {
        // Requests the current user's coupons, passing the user id as a string.
        retrofit2.Call<CouponList> call = RetrofitAPI
                .getInstance(this)
                .getCouponByCustomer(APIs.getApplicationId(this), "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        call.enqueue(new retrofit2.Callback<CouponList>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<CouponList> call, @NonNull retrofit2.Response<CouponList> response) {
                // On a failed or unsuccessful response, the list and adapter are left as they
                // were. The progress dialog is dismissed either way.
                if (response.isSuccessful() && response.body().success) {
                    final List<Coupon> list = response.body().coupons;
                    if (list != null && !list.isEmpty()) {
                        mCouponList = list;
                    } else {
                        mCouponList = new ArrayList<>();
                        mCouponList.add(new Coupon());
                    }

                    // A new adapter is built on each successful load and bound to the list view.
                    mCouponAdapter = new CouponAdapter(LoyaltyActivity.this, mCouponList);
                    mCouponsListView.setAdapter(mCouponAdapter);
                    // Rebuilds the QR code now that the coupon choices are known.
                    loadCodeString();
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<CouponList> call, @NonNull Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void addNewCoupon(Coupon coupon) {
        // For the first coupon ever, a fresh list and adapter are created here. A later coupon
        // first removes the single entry with an empty id that loadCouponFromServer adds when
        // there were none.
        if (mCouponList == null) {
            mCouponList = new ArrayList<>();
            mCouponAdapter = new CouponAdapter(LoyaltyActivity.this, mCouponList);
            mCouponsListView.setAdapter(mCouponAdapter);
        }
        else if (mCouponList.get(0).getId().isEmpty()) {
            mCouponList.remove(0);
        }
        mCouponList.add(coupon);
        // Refreshes the list view from the shared list that the adapter was given.
        mCouponAdapter.notifyDataSetChanged();
    }

    /**
     * Adds up the values of the chosen coupons on top of the balance. For example, a balance of 50
     * with chosen coupons worth 10 and 5 gives 65. That figure becomes both the total and the pay
     * field, and the QR code is then rebuilt. mCouponList must already be set when this is called.
     */
    public void calculatorWantPay() {
        float val = 0f;
        for (Coupon coupon : mCouponList) {
            if (coupon.isChoosed()) {
                val += coupon.getValue();
            }
        }
        mTotalPayable = NailSpaApplication.getInstance().getCurrentUser().getBalance() + val;

        final String tmp = Utils.formatNumber(mTotalPayable);
        mTotalPayTextView.setText(tmp);
        mWantToPayEditText.setText(tmp);
        loadCodeString();
    }

    //---------------------------------------------------------------------------------------------
    // scan qr code
    final void scanQRCode() {
        // Without camera permission, Nammu asks for it first. If it is refused, a yes/no dialog
        // appears whose yes calls scanQRCode again, which asks once more.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    final Intent intent = new Intent(LoyaltyActivity.this, QRCodeActivity.class);
                    startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
                }

                @Override
                public void permissionRefused() {
                    Utils.showDialogYesNo(LoyaltyActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("qr_camera_grants_the_permission"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    scanQRCode();
                                }
                            });
                }
            });
        }
        else {
            final Intent intent = new Intent(this, QRCodeActivity.class);
            startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
        }
    }

    /**
     * Sends the scanned code with the app id and user id for validation. A success that carries a
     * coupon adds it to the list. Otherwise the server's message, or a generic "please try again",
     * is shown. Every callback path dismisses the dialog.
     */
    private void scanQRCodeSuccess(String code) {
        // check with server and show loading before
        showProgressDialog();
        retrofit2.Call<Coupon.Response> call = RetrofitAPI
                .getInstance(this)
                .validateQRcode(APIs.getApplicationId(this),
                        NailSpaApplication.getInstance().getCurrentUser().getId(),
                        code);
        call.enqueue(new retrofit2.Callback<Coupon.Response>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<Coupon.Response> call, @NonNull retrofit2.Response<Coupon.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success && response.body().coupon != null) {
                        addNewCoupon(response.body().coupon);
                    }
                    else if (response.body().message != null) {
                        validError(response.body().message);
                    }
                    else {
                        validError(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                    }
                }
                else {
                    validError(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<Coupon.Response> call, @NonNull Throwable t) {
                validError(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                dismissProgressDialog();
            }
        });
    }

    /**
     * Shows the error. Closing it opens a retry yes/no dialog, and its yes starts a new scan.
     */
    private void validError(String error) {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                error,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Utils.showDialogYesNo(LoyaltyActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("retry"),
                                NailSpaApplication.getInstance().getStringTranslated("would_you_like_to_rescan_now"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        scanQRCode();
                                    }
                                });
                    }
                });
    }

    /**
     * Uses cached totals when the user's credit is already known.
     */
    public void loadMyPoints() {
        loadMyPoints(false);
    }

    /**
     * A credit of -1 marks totals as not loaded. When the credit is known and forceLoad is false,
     * the cached balance is shown at once and no totals request is made. Otherwise debit and
     * credit are fetched and stored on the user, and the balance is read back from it. Coupons are
     * loaded afterwards whether or not that request succeeds.
     */
    public void loadMyPoints(boolean forceLoad) {
        if (Utils.isNetworkAvailable(this)) {
            if (NailSpaApplication.getInstance().getCurrentUser().getCredit() != -1 && !forceLoad) {
                mTotalPayable = NailSpaApplication.getInstance().getCurrentUser().getBalance();
                final String balance = Utils.formatNumber(mTotalPayable);
                mUserInfoView.setPointsValue(this, balance, false);
                mTotalPayTextView.setText(balance);
                mWantToPayEditText.setText(balance);
                loadCouponFromServer();
                return;
            }
            RetrofitAPI
                    .getInstance(this)
                    .getTotalLoyaltyByUserObject(APIs.getApplicationId(this),  "" + NailSpaApplication.getInstance().getCurrentUser().getId())
                    .enqueue(new retrofit2.Callback<User.Loyalty.Response>() {
                        @Override
                        public void onResponse(@NonNull retrofit2.Call<User.Loyalty.Response> call, @NonNull retrofit2.Response<User.Loyalty.Response> response) {
                            if (response.isSuccessful() && response.body().success) {
                                NailSpaApplication.getInstance().getCurrentUser().setDebit(response.body().data.debit);
                                NailSpaApplication.getInstance().getCurrentUser().setCredit(response.body().data.credit);
                                mTotalPayable = NailSpaApplication.getInstance().getCurrentUser().getBalance();
                                final String balance = Utils.formatNumber(mTotalPayable);
                                mUserInfoView.setPointsValue(LoyaltyActivity.this, balance, false);
                                mTotalPayTextView.setText(balance);
                                // Unlike the cached path, the pay field here is filled with
                                // formatFloat rather than formatNumber.
                                mWantToPayEditText.setText(Utils.formatFloat(mTotalPayable));
                            }

                            loadCouponFromServer();
                        }

                        @Override
                        public void onFailure(@NonNull retrofit2.Call<User.Loyalty.Response> call, @NonNull Throwable t) {
                            loadCouponFromServer();
                        }
                    });
        }
        else {
            // Offline, neither totals nor coupons are requested; the dialog is closed and a toast
            // asks for a connection.
            dismissProgressDialog();
            Toast.makeText(LoyaltyActivity.this, NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds "customerId;amount;" followed by "id;" for each chosen coupon. For example, customer
     * C12 paying 30 with coupons a and b chosen gives "C12;30.0;a;b;", because the float amount is
     * concatenated as 30.0. An amount that parses to 0 is replaced with mTotalPayable.
     */
    private void loadCodeString() {
        float payable = Utils.parseNumber(mWantToPayEditText.getText().toString());
        if (payable == 0f) {
            payable = mTotalPayable;
        }

        String code = NailSpaApplication
                .getInstance()
                .getCurrentUser().getCustomerId()
                + ";" + payable + ";";
        // coupons may not be loaded yet if the request failed
        if (mCouponList != null) {
            for (Coupon coupon : mCouponList) {
                if (coupon.isChoosed()) {
                    code = code + coupon.getId() + ";";
                }
            }
        }
        // The string is rendered as the QR code inside the user info view.
        mUserInfoView.showQRCode(code);
    }

    //---------------------------------------------------------------------------------------------
    // for avatar
    private void openChooserWithGallery() {
        // Storage and camera permissions are both required. If either is refused, nothing happens
        // and the chooser never opens.
        if (ContextCompat.checkSelfPermission(LoyaltyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(LoyaltyActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(LoyaltyActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        } else {
            Nammu.askForPermission(LoyaltyActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(LoyaltyActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    private void cropImage(Uri uri) {
        // Crops to a square with guidelines, requesting 1080 by 1080. The output overwrites the
        // source URI, and the result comes back to onActivityResult under the crop request code.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setRequestedSize(1080, 1080)
                .setOutputUri(uri)
                .start(this);
    }

    /**
     * Shows the image locally with an "uploading" status before the request completes. The request
     * is a multipart form with the file as "avatar" (image/jpeg) and the user id as "user_id". On
     * success, mCurrentUri is cleared and the returned picture URL is stored on the user. On
     * failure, the status returns to "upload_avatar" and mCurrentUri stays set so a tap retries.
     */
    private void setAvatarAndPostToServer(Uri resultUri) {
        if (resultUri != null) {
            mUserInfoView.showAvatarUri(resultUri);
            mUserInfoView.setStatusAvatarString(NailSpaApplication.getInstance().getStringTranslated("uploading_"));
            final MultipartBody.Builder body = new MultipartBody.Builder();
            body.setType(MultipartBody.FORM);

            // upload picture
            File file = new File(resultUri.getPath());
            // create RequestBody instance from file
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            // the form part also carries the actual file name
            body.addFormDataPart("avatar", file.getName(), requestFile);

            // add user id for post
            body.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getCurrentUser().getId());

            RetrofitAPI.getInstance(this)
                    .editUserInfoAvatar(body.build())
                    .enqueue(new retrofit2.Callback<RetrofitAPI.ResponsePicture>() {
                        @Override
                        public void onResponse(@NonNull Call<RetrofitAPI.ResponsePicture> call, @NonNull Response<RetrofitAPI.ResponsePicture> response) {
                            if (response.isSuccessful() && response.body().success) {
                                mUserInfoView.setStatusAvatarString(NailSpaApplication.getInstance().getStringTranslated("edit"));
                                Toast.makeText(LoyaltyActivity.this,
                                        NailSpaApplication.getInstance().getStringTranslated("upload_avatar_success"),
                                        Toast.LENGTH_SHORT).show();
                                mCurrentUri = null;
                                NailSpaApplication.getInstance().getCurrentUser().setAvatarUrl(response.body().data.picture);
                            }
                            else {
                                mUserInfoView.setStatusAvatarString(NailSpaApplication.getInstance().getStringTranslated("upload_avatar"));
                                Toast.makeText(LoyaltyActivity.this,
                                        NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<RetrofitAPI.ResponsePicture> call, @NonNull Throwable t) {
                            mUserInfoView.setStatusAvatarString(NailSpaApplication.getInstance().getStringTranslated("upload_avatar"));
                            Toast.makeText(LoyaltyActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        else {
            // Reached when the crop result had no URI.
            Toast.makeText(LoyaltyActivity.this,
                    NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_photo"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses a dialog already registered under TAG_DETAIL_COUPON, or creates a new one, then sets
     * the picture URL and name before showing it.
     */
    public void showAvatarCouponPicture(String url, String name) {
        PictureCouponFragment detailCouponFragment = (PictureCouponFragment) getFragmentManager().findFragmentByTag(TAG_DETAIL_COUPON);
        if (detailCouponFragment == null) {
            detailCouponFragment = PictureCouponFragment.newInstance();
        }
        detailCouponFragment.setUrl(url);
        detailCouponFragment.setName(name);
        detailCouponFragment.show(getFragmentManager(), TAG_DETAIL_COUPON);
    }

    /**
     * Builds one non-cancelable dialog lazily and reuses it. Because it is only shown when not
     * already visible, a scan started during loading does not stack a second dialog.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    private void dismissProgressDialog() {
        // Safe to call before the dialog exists or when it is already hidden.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Required by LoyaltyFragment's listener interface; this screen takes no action on it.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
