/*
 * Runs the screen that adds a new client or edits an existing one, choosing the mode from the
 * "tenant_user" intent extra. In edit mode the client comes from the application's shared mClient,
 * fills the form and a profile card, and can get a new avatar. The avatar path is: the edit view
 * click, then a permission check, then the EasyImage chooser, then onActivityResult, then
 * cropImage, then the crop result, then setAvatarAndPostToServer. The create button validates the
 * fields and posts a multipart form to the create or edit endpoint, and on success returns the
 * client id as the activity result. Back and Up both go through checkEditedAndClose, which asks
 * before discarding typed changes.
 */
package com.welromex.content.ui.mobilepos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.dd.processbutton.iml.ActionProcessButton;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.File;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Whether mUserTenant is null is the single switch between add and edit mode: it picks the
 * endpoint, the form fields sent, the button labels and the close check.
 */
public class CreateTenantUserActivity extends AppCompatActivity {

    /**
     * Requests whose results onActivityResult hands to EasyImage.handleActivityResult; both codes
     * are treated the same way.
     */
    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;
    /**
     * Null in add mode; in edit mode it is the same object the application's mClient refers to, so
     * the avatar update below changes that shared object too.
     */
    private User.Tenant mUserTenant;
    /**
     * Built lazily by showProgressDialog on first use and reused afterwards.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * A translated "add client" or "edit client" label, used for both the action bar title and the
     * create button text.
     */
    private String mTitle;
    @BindView(R.id.full_name_label)
    TextInputLayout mFullNameLabel;
    @BindView(R.id.full_name_editText)
    EditText mFullNameEditText;
    @BindView(R.id.email_label)
    TextInputLayout mEmailLabel;
    @BindView(R.id.email_editText)
    EditText mEmailEditText;
    @BindView(R.id.phone_label)
    TextInputLayout mPhoneLabel;
    @BindView(R.id.phone_editText)
    EditText mPhoneEditText;
    @BindView(R.id.additions_phone_label)
    TextInputLayout mAdditionsPhoneLabel;
    @BindView(R.id.additions_phone_editText)
    EditText mAdditionsPhoneEditText;
    @BindView(R.id.create_button)
    ActionProcessButton mCreateButton;
    @BindView(R.id.profile_view)
    CardView mProfileView;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.phone_textView)
    TextView mPhoneTextView;
    @BindView(R.id.avatar_imageView)
    ImageView mAvatarImageView;
    /**
     * Holds the latest cropped image, which is the file that setAvatarAndPostToServer uploads.
     */
    private Uri mCurrentUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tenant_user);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getIntent() != null) {
            // The default of true means a launch without this extra opens in add mode.
            if (getIntent().getBooleanExtra("tenant_user", true)) {
                mTitle = NailSpaApplication.getInstance().getStringTranslated("add") + " " +
                        NailSpaApplication.getInstance().getStringTranslated("client");
            } else {
                mTitle = NailSpaApplication.getInstance().getStringTranslated("edit") + " " +
                        NailSpaApplication.getInstance().getStringTranslated("client");
                // Only edit mode sets mUserTenant, so add mode leaves it null for the rest of the
                // activity's life.
                mUserTenant = NailSpaApplication.getInstance().mClient;
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(mTitle);
        }
        Utils.applySkinFromServer(this, toolbar, null);
        // make translation
        translate();
        if (mUserTenant != null) {
            mProfileView.setVisibility(View.VISIBLE);
            // The profile card and the live text watchers exist only in edit mode, since only this
            // branch calls showTenantInfo.
            showTenantInfo();
        } else {
            mProfileView.setVisibility(View.GONE);
        }
        // Configure where the image picker stores pictures.
        EasyImage.configuration(this)
                .setImagesFolderName(getPackageName())
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                ret = true;
                // Up is routed through the same discard check as the Back button instead of
                // closing directly.
                checkEditedAndClose();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The crop library returns its result here after cropImage starts it.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    mCurrentUri = result.getUri();
                    setAvatarAndPostToServer(mCurrentUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Utils.showDialog(this,
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("error_crop_image"),
                            null);
                } else {
                    // Any result other than OK or a crop error, such as a cancelled crop, reopens
                    // the camera with type 0.
                    EasyImage.openCamera(this, 0);
                }
                break;
            case REQUEST_OPEN_CAMERA:
            case REQUEST_PICKER_IMAGE:
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    }

                    @Override
                    public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                        // Only the first picked file is used; it goes on to the cropper, whose
                        // result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        if (imageFiles != null && !imageFiles.isEmpty()) {
                            File imageFile = imageFiles.get(0);
                            cropImage(Uri.fromFile(imageFile));
                        }
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // Only a cancelled camera shot leaves a file behind, so only that case
                        // deletes the last photo taken.
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CreateTenantUserActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        checkEditedAndClose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to Nammu so the PermissionCallback registered in
        // openChooserWithGallery gets called.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The chooser opens at once only if both storage and camera are already granted; if either is
     * missing, both are requested together and the chooser opens from permissionGranted, while a
     * refusal does nothing.
     */
    private void openChooserWithGallery() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(this,
                    NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"),
                    0);
        } else {
            Nammu.askForPermission(this, new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA
            }, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(CreateTenantUserActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"),
                            0);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    /**
     * Shows the cropped image locally first and then uploads it through the edit endpoint, so it
     * expects mUserTenant to be set (edit mode); a null uri only shows a toast.
     */
    private void setAvatarAndPostToServer(Uri resultUri) {
        if (resultUri != null) {
            showProgressDialog();

            // set avatar
            mAvatarImageView.setImageURI(resultUri);
            // put avatar to server
            File file = new File(resultUri.getPath());
            MultipartBody.Builder builderMultipart = new MultipartBody.Builder();
            builderMultipart.setType(MultipartBody.FORM);
            // The text fields come from mUserTenant, not from the edit texts, so form changes not
            // yet saved are not sent with the avatar.
            builderMultipart.addFormDataPart("tenant_user_id", String.valueOf(mUserTenant.id));
            builderMultipart.addFormDataPart("full_name", mUserTenant.fullname);
            builderMultipart.addFormDataPart("tel", mUserTenant.tel);
            builderMultipart.addFormDataPart("additional_phones", mUserTenant.additional_phones);
            // The part is always labelled image/jpeg, whatever format the picked file has.
            builderMultipart.addFormDataPart("avatar", file.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), file));
            // build
            Call<User.Tenant.ResponseClient> request = RetrofitAPI.getInstance(this)
                    .editTenantUser(builderMultipart.build());
            Callback<User.Tenant.ResponseClient> response = new Callback<User.Tenant.ResponseClient>() {
                @Override
                public void onResponse(@NonNull Call<User.Tenant.ResponseClient> call,
                                       @NonNull Response<User.Tenant.ResponseClient> response) {
                    // On success only the avatar URL is copied back, because the image view
                    // already shows the local file.
                    if (response.isSuccessful() && response.body().success && response.body().data != null) {
                        mUserTenant.avatar = response.body().data.avatar;
                    } else {
                        Toast.makeText(CreateTenantUserActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                                Toast.LENGTH_SHORT).show();
                    }
                    // The progress dialog is closed on success, on an unsuccessful response, and
                    // on a network failure, so the non-cancelable dialog never stays up.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<User.Tenant.ResponseClient> call, @NonNull Throwable t) {
                    Toast.makeText(CreateTenantUserActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                            Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                }
            };
            request.enqueue(response);
        } else {
            Toast.makeText(this,
                    NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_photo"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Crops to a 1:1 square with a requested size of 1440 by 1440 and writes the output over the
     * input file, because the output uri equals imageUri.
     */
    private void cropImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setRequestedSize(1440, 1440)
                .setOutputUri(imageUri)
                .start(this);
    }

    /**
     * In edit mode it compares the form with the stored client, ignoring case and trimming every
     * field except additional phones; for example, a stored "Anna" against a typed "anna " counts
     * as unchanged and closes at once. In add mode only a non-blank full name triggers the
     * confirmation before finishing.
     */
    private void checkEditedAndClose() {
        if (mUserTenant != null) {
            if (mUserTenant.fullname.equalsIgnoreCase(mFullNameEditText.getText().toString().trim())
                    && mUserTenant.email.equalsIgnoreCase(mEmailEditText.getText().toString().trim())
                    && mUserTenant.additional_phones.equalsIgnoreCase(mAdditionsPhoneEditText.getText().toString())
                    && mUserTenant.tel.equalsIgnoreCase(mPhoneEditText.getText().toString().trim())) {
                finish();
            } else {
                Utils.showDialogYesNo(this, "",
                        NailSpaApplication.getInstance().getStringTranslated("change_not_update"),
                        (di, i) -> finish());
            }
        } else if (!mFullNameEditText.getText().toString().trim().isEmpty()) {
            Utils.showDialogYesNo(this, "",
                    NailSpaApplication.getInstance().getStringTranslated("cancel_create_client"),
                    (di, i) -> finish());
        } else {
            finish();
        }
    }

    private void translate() {
        // The button uses the same add or edit label as the title, until a request replaces it
        // with a progress or error text.
        mCreateButton.setText(mTitle);
        mFullNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("full_name"));
        mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email"));
        mPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("phone_number"));
        mAdditionsPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("additions_phone"));
    }

    private void showTenantInfo() {
        mFullNameEditText.setText(mUserTenant.fullname);
        mPhoneEditText.setText(mUserTenant.tel);
        mEmailEditText.setText(mUserTenant.email);
        // In edit mode the email is shown but cannot be edited.
        mEmailEditText.setEnabled(false);
        mAdditionsPhoneEditText.setText(mUserTenant.additional_phones);

        mNameTextView.setText(mUserTenant.fullname);
        mPhoneTextView.setText(mUserTenant.tel);

        // A null or empty avatar URL shows the gray outline placeholder instead of loading from
        // the network.
        if (mUserTenant.avatar == null || mUserTenant.avatar.isEmpty()) {
            Picasso.with(this)
                    .load(R.drawable.ic_avatar_outline_gray1)
                    .fit()
                    .centerInside()
                    .into(mAvatarImageView);
        } else {
            Picasso.with(this)
                    .load(mUserTenant.avatar)
                    .fit()
                    .centerInside()
                    .into(mAvatarImageView);
        }

        // Mirrors each change to the name field into the profile card; only afterTextChanged does
        // any work.
        mFullNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mNameTextView.setText(mFullNameEditText.getText().toString());
            }
        });
        // Does the same for the phone number in the profile card.
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPhoneTextView.setText(mPhoneEditText.getText().toString());
            }
        });
    }

    @OnClick(R.id.edit_view)
    public void updateAvatar() {
        // Starts the avatar flow that ends in setAvatarAndPostToServer.
        openChooserWithGallery();
    }

    /**
     * Runs every check before deciding, so all invalid fields show their errors at once; for
     * example, a blank name together with "abc" as the email marks both fields. Name and phone are
     * required, while email is optional but must be valid if given.
     */
    @OnClick(R.id.create_button)
    public void addTenantUser() {
        String fullName = mFullNameEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String phone = mPhoneEditText.getText().toString().trim();
        String addtionsPhone = mAdditionsPhoneEditText.getText().toString().trim();
        boolean isGood = true;

        if (fullName.isEmpty()) {
            mFullNameEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
            isGood = false;
        }
        if (!email.isEmpty() && !Utils.isValidEmail(email)) {
            mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
            isGood = false;
        }
        if (phone.isEmpty()) {
            mPhoneEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
            isGood = false;
        }

        if (isGood) {
            // add tenant user
            mCreateButton.setProgress(1);
            mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated((mUserTenant == null) ? "creating" : "updating") + "...");
            // disable all interactive view
            enableWidgets(false);
            Call<User.Tenant.ResponseClient> request;
            // request to server
            MultipartBody.Builder builderMultipart = new MultipartBody.Builder();
            builderMultipart.setType(MultipartBody.FORM);
            // A new client is tied to this app through app_id, while an edit names the existing
            // client by tenant_user_id.
            if (mUserTenant == null) {
                builderMultipart.addFormDataPart("app_id", APIs.getApplicationId(this));
            } else {
                builderMultipart.addFormDataPart("tenant_user_id", String.valueOf(mUserTenant.id));
            }
            builderMultipart.addFormDataPart("full_name", fullName);
            // A blank email is left out of the form entirely, while additional_phones below is
            // always sent, even when empty.
            if (!email.isEmpty()) {
                builderMultipart.addFormDataPart("email", email);
            }
            builderMultipart.addFormDataPart("tel", phone);
            builderMultipart.addFormDataPart("additional_phones", addtionsPhone);
            if (mUserTenant == null) {
                request = RetrofitAPI.getInstance(this).createTenantUser(builderMultipart.build());
            } else {
                request = RetrofitAPI.getInstance(this).editTenantUser(builderMultipart.build());
            }
            Callback<User.Tenant.ResponseClient> response = new Callback<User.Tenant.ResponseClient>() {
                @Override
                public void onResponse(@NonNull Call<User.Tenant.ResponseClient> call, @NonNull Response<User.Tenant.ResponseClient> response) {
                    // Success needs both an HTTP success status and the body's own success flag;
                    // anything else goes to createUserError.
                    if (response.isSuccessful() && response.body().success) {
                        mCreateButton.setProgress(0);
                        mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated("successfully"));
                        // The id returned by the server becomes the activity result before the
                        // screen closes.
                        createUserSuccess(response.body().data.user_id);
                    } else {
                        createUserError();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<User.Tenant.ResponseClient> call, @NonNull Throwable t) {
                    createUserError();
                }
            };
            request.enqueue(response);
        }
    }

    /**
     * Turns all four input fields and the create button on or off together.
     */
    private void enableWidgets(boolean isEnable) {
        mCreateButton.setEnabled(isEnable);
        mFullNameEditText.setEnabled(isEnable);
        mEmailEditText.setEnabled(isEnable);
        mPhoneEditText.setEnabled(isEnable);
        mAdditionsPhoneEditText.setEnabled(isEnable);
    }

    /**
     * Puts the button into its error state and shows a "cannot ... right now" message filled with
     * the lowercased translated "add" or "edit"; only when that dialog is confirmed are the
     * widgets re-enabled and the button label restored.
     */
    private void createUserError() {
        mCreateButton.setProgress(-1);
        mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated("error"));
        Utils.showDialog(CreateTenantUserActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                (mUserTenant == null) ?
                        String.format(Locale.getDefault(),
                                NailSpaApplication.getInstance().getStringTranslated("cannot_x_right_now"),
                                NailSpaApplication.getInstance().getStringTranslated("add").toLowerCase()) :
                        String.format(Locale.getDefault(),
                                NailSpaApplication.getInstance().getStringTranslated("cannot_x_right_now"),
                                NailSpaApplication.getInstance().getStringTranslated("edit").toLowerCase()),
                (dialogInterface, i) -> {
                    enableWidgets(true);
                    mCreateButton.setProgress(0);
                    mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated((mUserTenant == null) ? "create" : "update"));
                });
    }

    private void createUserSuccess(int userId) {
        // Puts the id into the activity's own launching intent and returns that intent as the
        // result data, under the key "tenant_id".
        getIntent().putExtra("tenant_id", userId);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Does nothing while the activity is finishing, builds the non-cancelable dialog only once,
     * and avoids showing it a second time if it is already visible.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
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
    }

    /**
     * Skipped while the activity is finishing, and also when the dialog was never built.
     */
    public void dismissProgressDialog() {
        if (!isFinishing()) {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        }
    }
}
