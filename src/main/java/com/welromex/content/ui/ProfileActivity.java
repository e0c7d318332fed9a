/*
 * Shows the signed-in user's profile and lets them change their avatar, hobbies and language, or
 * log out. onCreate fills the labels and fields from the application's current user, shows cached
 * hobbies or fetches them, then sets up the language bottom sheet and fetches the language list
 * for it. An avatar change goes through a permission check, the EasyImage chooser, a square crop
 * and then a multipart upload, and mCurrentUri holds the cropped file until the upload succeeds. A
 * language change updates the user on the server, stores that language's phrases in the shared
 * SnappyDB store and restarts this screen. Logout signs out, clears the saved login fields and
 * re-registers the push token with is_login 0, then either restarts the app or finishes with
 * EXTRA_LOGOUT set.
 */
package com.welromex.content.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.HobbiesAdapter;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.Hobby;
import com.welromex.content.object.Language;
import com.welromex.content.object.TranslatedPhrase;
import com.welromex.content.object.TranslatedPhraseResponse;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.GridAutofitLayoutManager;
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

public class ProfileActivity extends AppCompatActivity {
    /**
     * Result-intent extra that logoutCheckForceLogon sets to true when logout ends by finishing
     * this screen with RESULT_OK rather than by restarting the app.
     */
    public static final String EXTRA_LOGOUT = "logout";
    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;
    private ACProgressFlower mACProgressFlower;
    /**
     * Cropped avatar image that has not yet been uploaded. onActivityResult sets it after a
     * successful crop, and only a successful upload clears it, so editAvatar can retry the upload
     * from it.
     */
    private Uri mCurrentUri = null;

    @BindView(R.id.customer_id_label)
    TextView mCustomerIdLabel;
    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.permission_label)
    TextView mPermissionLabel;
    @BindView(R.id.permission_textView)
    TextView mPermissionTextView;
    @BindView(R.id.language_label)
    TextView mLanguageLabel;

    @BindView(R.id.language_textView)
    TextView mLanguageTextView;

    @BindView(R.id.language_imageView)
    ImageView mLanguageIcon;

    @BindView(R.id.avatar_imageView)
    ImageView mAvatarImageView;

    @BindView(R.id.title_textView)
    TextView mTitleTextView;

    @BindView(R.id.upload_status_textView)
    TextView mUploadStatusTextView;

    @BindView(R.id.name_textView)
    TextView mNameTextView;

    @BindView(R.id.email_textView)
    TextView mEmailTextView;

    @BindView(R.id.select_language_label)
    TextView mSelectLanguageLabel;

    @BindView(R.id.hobbies_textView)
    TextView mHobbiesTextView;

    @BindView(R.id.hobbies_view)
    View mHobbiesView;

    @BindView(R.id.language_info_view)
    View mLanguageView;
    @BindView(R.id.hobbies_recyclerView)
    RecyclerView mHobbiesRecyclerView;
    /**
     * Built in showHobbies and used by the item click listener to redraw the grid after a hobby's
     * selection is toggled.
     */
    private HobbiesAdapter mHobbiesAdapter;
    @BindView(R.id.bottom_sheet)
    View bottomSheet;
    @BindView(R.id.dim_view)
    View mDimView;
    @BindView(R.id.language_recyclerView)
    RecyclerView mLanguageRecyclerView;
    /**
     * Copied from the current user in onCreate because logout sets the application user to null
     * before logoutSuccess reads this value.
     */
    private String userStartupCode;
    /**
     * Null until getListLanguages gets a successful response. changLanguage checks it before
     * expanding the sheet, and LanguageAdapter reads rows from it.
     */
    private List<Language> languages;
    private SharedPreferences mPreferences;
    /**
     * Created in getListLanguages, which onCreate calls, so dispatchTouchEvent and backAction can
     * use it only after onCreate has finished.
     */
    private BottomSheetBehavior mBottomSheetBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        mTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("profile"));
        // Utils.applySkinFromServer is given the title view, which must already be bound by
        // ButterKnife.
        Utils.applySkinFromServer(this, null, mTitleTextView);

        // The EasyImage configuration lasts until onDestroy clears it. The chooser and openCamera
        // calls below rely on it for the folder and storage location of captured images.
        EasyImage.configuration(this)
                .setImagesFolderName(getPackageName())
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);

        mPreferences = Utils.getSharedPreferences(this);
        userStartupCode = NailSpaApplication.getInstance().getCurrentUser().startup_menu;
        // The order matters: getListLanguages creates mBottomSheetBehavior, which back presses and
        // touch dispatch use. The hobbies and languages requests run asynchronously and fill their
        // views when they return.
        translatedLanguage();
        loadProfile();
        loadHobbies();
        getListLanguages();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open language sheet and only leaves the screen on a second
        // press, as handled in backAction.
        backAction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to Nammu lets the PermissionCallback passed to Nammu.askForPermission in
        // openChooserWithGallery be called with the outcome.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Clears the EasyImage configuration set in onCreate. It runs before super.onDestroy so
        // the activity is still valid when passed in.
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The crop screen returns here. A success stores and uploads the cropped file, a crop
            // error shows a dialog, and any other result code, such as a back press from the crop
            // screen, opens the camera again.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    mCurrentUri = result.getUri();
                    setAvatarAndPostToServer(mCurrentUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("error_crop_image"), null);
                } else {
                    EasyImage.openCamera(this, 0);
                }
                break;
            }
            // Results under either request code are handed to EasyImage, which reports through the
            // callback below. Only the first picked file is cropped, and an empty or null list
            // does nothing.
            case REQUEST_OPEN_CAMERA:
            case REQUEST_PICKER_IMAGE: {
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                    }

                    @Override
                    public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                        if (imageFiles != null && !imageFiles.isEmpty()) {
                            cropImage(Uri.fromFile(imageFiles.get(0)));
                        }
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        if (source == EasyImage.ImageSource.CAMERA) {
                            // When the user cancels the camera, the photo file EasyImage reserved
                            // for the shot is deleted so it does not remain in storage.
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(ProfileActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Collapse the language sheet when touching outside of it
        if (event.getAction() == MotionEvent.ACTION_DOWN && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            // getGlobalVisibleRect gives screen coordinates, matching getRawX and getRawY.
            // Returning true consumes the down event, so the tap that closes the sheet does not
            // also reach the view underneath.
            Rect outRect = new Rect();
            bottomSheet.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void translatedLanguage() {
        // The "%s" format passes each translated label through unchanged.
        mCustomerIdLabel.setText(String.format(Locale.getDefault(), "%s", NailSpaApplication.getInstance().getStringTranslated("customer_id")));
        mPermissionLabel.setText(String.format(Locale.getDefault(), "%s", NailSpaApplication.getInstance().getStringTranslated("level")));
        mSelectLanguageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("set_your_language"));
    }

    /**
     * Nothing is filled in when there is no current user. The views then keep their layout
     * defaults.
     */
    private void loadProfile() {
        User user = NailSpaApplication.getInstance().getCurrentUser();
        if (user != null) {
            mCustomerIdTextView.setText(user.getCustomerId());
            mNameTextView.setText(user.getFullName());
            // An email containing "fb.com" is shown as a translated sign-in label instead of the
            // address itself.
            if (user.getEmail().contains("fb.com")) {
                mEmailTextView.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in_with_facebook"));
            } else {
                mEmailTextView.setText(user.getEmail());
            }
            // With an avatar URL, Picasso loads it with ic_avatar as the error image, and the
            // status label becomes "edit". Without one, the label invites the user to upload an
            // avatar.
            if (!NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl().isEmpty()) {
                Picasso.with(this).load(NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl()).fit().centerCrop().error(R.drawable.ic_avatar).into(mAvatarImageView);
                mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
            } else {
                mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("upload_avatar"));
            }
            // The role label is checked in order: admin gives business manager, then user type 1
            // or a level above 1 gives staff, and anything else gives customer. For example, type
            // 0 with level 2 shows staff, and type 0 with level 1 shows customer.
            if (user.isAdmin()) {
                mPermissionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("business_manager"));
            } else if (user.type == 1 || user.level > 1) {
                mPermissionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("staff"));
            } else {
                mPermissionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("customer"));
            }

            // The language row is hidden when no language id is set (0) or the name is empty. When
            // shown, tapping it opens the language sheet through changLanguage.
            if (user.language_id == 0 || user.language_name == null || user.language_name.isEmpty()) {
                mLanguageView.setVisibility(View.GONE);
            } else {
                mLanguageView.setVisibility(View.VISIBLE);
                mLanguageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("language"));
                // Without an icon URL, English gets the bundled UK flag and every other language
                // hides the icon. With a URL, the icon is loaded from it.
                if (user.language_icon == null || user.language_icon.isEmpty()) {
                    if(user.language_name.equalsIgnoreCase("English")) {
                        Picasso.with(this).load(R.drawable.ic_country_united_kingdom).fit().centerInside().into(mLanguageIcon);
                    }else {
                        mLanguageIcon.setVisibility(View.GONE);
                    }
                } else {
                    Picasso.with(this).load(user.language_icon).fit().centerInside().into(mLanguageIcon);
                }
                mLanguageTextView.setText(user.language_name);
            }
        }
    }

    /**
     * Uses the hobbies cached on the application when there are any. Otherwise the section stays
     * hidden while the list is fetched for the current user's id, or for an empty id when there is
     * no user.
     */
    private void loadHobbies() {
        if(NailSpaApplication.getInstance().getHobbies() != null && !NailSpaApplication.getInstance().getHobbies().isEmpty()) {
            showHobbies(NailSpaApplication.getInstance().getHobbies());
        }else {
            mHobbiesView.setVisibility(View.GONE);
            RetrofitAPI.getInstance(this).getListHobbies(NailSpaApplication.getInstance().getCurrentUser() != null ? String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()) : "").enqueue(new Callback<Hobby.Response>() {
                @Override
                public void onResponse(@NonNull Call<Hobby.Response> call, @NonNull Response<Hobby.Response> response) {
                    // Only a successful, non-empty response is cached on the application and
                    // shown. Failures and empty lists leave the section hidden.
                    if (response.isSuccessful() && response.body().success) {
                        if (!response.body().data.isEmpty()) {
                            NailSpaApplication.getInstance().setHobbies(response.body().data);
                            showHobbies(response.body().data);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Hobby.Response> call, @NonNull Throwable t) {

                }
            });
        }
    }

    /**
     * Makes the hobbies section visible with a grid sized to fit items of hobbies_item_size. Each
     * tap on an item flips that hobby's selection, redraws the grid and sends the new selection to
     * the server.
     */
    private void showHobbies(final List<Hobby> hobbies) {
        if (!hobbies.isEmpty()) {
            mHobbiesView.setVisibility(View.VISIBLE);
            // One third of the hobbies, rounded up
            int index = hobbies.size() / 3 + (hobbies.size() % 3 == 0 ? 0 : 1);
            // The count is passed as the argument of the translated please_select_x_hobbies
            // format, so that string must take one integer.
            mHobbiesTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("please_select_x_hobbies"), index));

            GridAutofitLayoutManager gridLayoutManager = new GridAutofitLayoutManager(this, getResources().getDimensionPixelSize(R.dimen.hobbies_item_size));
            mHobbiesRecyclerView.setLayoutManager(gridLayoutManager);
            mHobbiesRecyclerView.setHasFixedSize(true);
            mHobbiesAdapter = new HobbiesAdapter(this, hobbies, true);
            mHobbiesRecyclerView.setAdapter(mHobbiesAdapter);
            // Taps are caught with a touch listener on the RecyclerView rather than on each item
            // view. The position it reports indexes into the same hobbies list given to the
            // adapter.
            mHobbiesRecyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            hobbies.get(position).invertSelected();
                            mHobbiesAdapter.notifyDataSetChanged();
                            changeHobbiesSelected();
                        }
                    })
            );
        } else {
            mHobbiesView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a comma-separated id list from the application's cached hobbies and sends it for the
     * current user. Nothing is sent when the cache is null. The response and any failure are
     * ignored.
     */
    private void changeHobbiesSelected() {
        String ids = "";
        if (NailSpaApplication.getInstance().getHobbies() != null) {
            for (Hobby hobby : NailSpaApplication.getInstance().getHobbies()) {
                if (hobby != null && hobby.isSelected()) {
                    // For example, selected hobbies with ids 4 and 9 give "4,9,", and the trailing
                    // comma is cut below to leave "4,9". With nothing selected, an empty string is
                    // sent.
                    ids += hobby.getId() + ",";
                }
            }
            if (!ids.isEmpty()) {
                ids = ids.substring(0, ids.length() - 1);
            }
            RetrofitAPI.getInstance(ProfileActivity.this).editUserInfoHobbies(NailSpaApplication.getInstance().getCurrentUser().getId(), ids).enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {

                }

                @Override
                public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {

                }
            });
        }
    }

    /**
     * Opens the crop screen with guidelines, a fixed 1:1 aspect and a requested 1080 by 1080
     * output. The output is written back to the input URI, so the cropped image replaces the
     * picked file, and onActivityResult receives it under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setRequestedSize(1080, 1080)
                .setOutputUri(imageUri)
                .start(this);
    }

    /**
     * A tap on the avatar retries a pending upload when mCurrentUri is set. Otherwise it asks for
     * confirmation before replacing an existing avatar, or opens the chooser directly when there
     * is none.
     */
    @OnClick(R.id.avatar_imageView)
    public void editAvatar() {
        if (mCurrentUri != null) {
            setAvatarAndPostToServer(mCurrentUri);
        } else if (!NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl().isEmpty()) {
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("edit_avatar"), NailSpaApplication.getInstance().getStringTranslated("would_you_like_to_change_your_avatar"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    openChooserWithGallery();
                }
            }, null);
        } else {
            openChooserWithGallery();
        }
    }

    /**
     * The chooser opens at once only when both storage-write and camera permissions are granted.
     * Otherwise Nammu asks for both, the chooser opens from the granted callback, and a refusal
     * does nothing.
     */
    private void openChooserWithGallery() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        } else {
            Nammu.askForPermission(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    new PermissionCallback() {
                        @Override
                        public void permissionGranted() {

                            EasyImage.openChooserWithGallery(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
                        }

                        @Override
                        public void permissionRefused() {
                        }
                    }
            );
        }
    }

    /**
     * Shows the chosen image locally at once, then uploads it as multipart form data. A null URI
     * only shows a toast.
     */
    private void setAvatarAndPostToServer(Uri resultUri) {
        if (resultUri != null) {
            mAvatarImageView.setImageURI(resultUri);
            mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("uploading_"));
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The URI is read as a file path, which works for the file URI written by the crop
            // screen. The part is always labelled image/jpeg.
            File file = new File(resultUri.getPath());
            builder.addFormDataPart("avatar", file.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), file));
            builder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
            RetrofitAPI.getInstance(this).editUserInfoAvatar(builder.build()).enqueue(new Callback<RetrofitAPI.ResponsePicture>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitAPI.ResponsePicture> call, @NonNull Response<RetrofitAPI.ResponsePicture> response) {
                    // On success the status label returns to "edit", mCurrentUri is cleared so a
                    // later tap does not upload again, and the in-memory user gets the server's
                    // picture URL. On an error response or failure, mCurrentUri is kept so tapping
                    // the avatar retries.
                    if (response.isSuccessful() && response.body().success) {
                        mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
                        Toast.makeText(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_success"), Toast.LENGTH_SHORT).show();
                        mCurrentUri = null;
                        NailSpaApplication.getInstance().getCurrentUser().setAvatarUrl(response.body().data.picture);
                    } else {
                        Toast.makeText(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RetrofitAPI.ResponsePicture> call, @NonNull Throwable t) {
                    Toast.makeText(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_photo"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the non-cancelable progress dialog on first use and reuses it afterwards. It is shown
     * only if not already showing, so overlapping calls do not stack dialogs.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) (getResources().getDimension(R.dimen.progress_dialog_text_size)))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Does nothing if the dialog was never built.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    @OnClick(R.id.language_info_view)
    public void changLanguage(){
        // The sheet can only open after the language list has loaded with at least one entry.
        if (languages != null && !languages.isEmpty()) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @OnClick(R.id.back_imageView)
    public void backAction() {
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }else {
            // Leaving normally returns RESULT_CANCELED with the starting intent, which does not
            // carry EXTRA_LOGOUT.
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @OnClick(R.id.logout_imageView)
    public void logoutAction() {
        Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("logout"), NailSpaApplication.getInstance().getStringTranslated("logout_confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onLogout();
                    }
                });
    }

    /**
     * With no current user, logout completes locally without calling the server. Otherwise the
     * progress dialog stays up through the sign-out call and the token update, and updateToken or
     * an error branch dismisses it.
     */
    public void onLogout() {
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            logoutSuccess();
        } else {
            showProgressDialog();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("", "");
            Call<RetrofitAPI.Response> signOut = RetrofitAPI.getInstance(ProfileActivity.this).signOut(builder.build());
            signOut.enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                    if (response.isSuccessful() && response.body().success) {
                        // On successful sign-out the saved login email, password and fb_user_id
                        // are emptied, and lg_user_id is set to -1.
                        mPreferences.edit().putString("login_password", "").apply();
                        mPreferences.edit().putString("login_email", "").apply();
                        mPreferences.edit().putString("fb_user_id", "").apply();
                        mPreferences.edit().putInt("lg_user_id", -1).apply();
                        // updateToken receives the user id now because the next line sets the
                        // application user to null before its asynchronous callback runs.
                        updateToken(NailSpaApplication.getInstance().getCurrentUser().getId());
                        NailSpaApplication.getInstance().setUser(null);
                        NailSpaApplication.getInstance().setHobbies(null);
                    } else {
                        dismissProgressDialog();
                        Utils.showDialog(ProfileActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                NailSpaApplication.getInstance().getStringTranslated("can_not_logout"), null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                    dismissProgressDialog();
                    Utils.showDialog(ProfileActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("can_not_logout"), null);
                }
            });
        }
    }

    /**
     * Subscribes to the news topic, then, when a push token exists, posts it with is_login 0 for
     * this user id. logoutSuccess runs whether the post succeeds, fails or is skipped for a null
     * or empty token.
     */
    private void updateToken(int userId) {
        // Subscribe to the news topic
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("app_id", APIs.getApplicationId(this));
            builder.addFormDataPart("token", token);
            builder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
            builder.addFormDataPart("user_id", String.valueOf(userId));
            builder.addFormDataPart("platform", "Android");
            builder.addFormDataPart("is_login", "0");

            Call<RetrofitAPI.Response> updateAppRegisToken = RetrofitAPI.getInstance(this).updateAppRegisToken(builder.build());
            updateAppRegisToken.enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                    dismissProgressDialog();
                    logoutSuccess();
                }

                @Override
                public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                    dismissProgressDialog();
                    logoutSuccess();
                }
            });
        } else {
            dismissProgressDialog();
            logoutSuccess();
        }
    }

    /**
     * The "POS" startup code empties last_config, sets is_sync_app and restarts the application. A
     * null, empty or other code falls through to the force-logon check.
     */
    private void logoutSuccess() {
        if (userStartupCode == null || userStartupCode.isEmpty()) {
            logoutCheckForceLogon();
        } else {
            switch (userStartupCode) {
                case "POS":
                    Utils.getSharedPreferences(this).edit().putString("last_config", "").putBoolean("is_sync_app", true).apply();
                    Utils.restartApplication(ProfileActivity.this);
                    break;
                default:
                    logoutCheckForceLogon();
                    break;
            }
        }
    }

    /**
     * A company profile with force logon does the same preference reset and restart. Otherwise
     * this screen finishes with RESULT_OK and EXTRA_LOGOUT set to true on its intent for the
     * caller to read.
     */
    private void logoutCheckForceLogon() {
        if (NailSpaApplication.getInstance().getCompanyProfile().isForceLogon()) {
            Utils.getSharedPreferences(this).edit().putString("last_config", "").putBoolean("is_sync_app", true).apply();
            Utils.restartApplication(ProfileActivity.this);
        } else {
            getIntent().putExtra(EXTRA_LOGOUT, true);
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }

    /**
     * Sets up the language sheet and then fetches the list. A peek height of 0 hides the collapsed
     * sheet completely, and the dim view follows the slide, with alpha going from 0 when collapsed
     * to 1 when expanded.
     */
    private void getListLanguages() {
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The dim view is hidden only once the sheet settles collapsed, because onSlide
                // makes it visible again on any movement.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mDimView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                mDimView.setVisibility(View.VISIBLE);
                mDimView.setAlpha(slideOffset);
            }
        });
        RetrofitAPI.getInstance(this).getListLanguages(APIs.getApplicationId(this)).enqueue(new Callback<Language.Response>() {
            @Override
            public void onResponse(@NonNull Call<Language.Response> call, @NonNull Response<Language.Response> response) {
                // The adapter is attached only on a successful response. On failure the list stays
                // null and the sheet never opens.
                if (response.isSuccessful() && response.body().success) {
                    languages = response.body().data;
                    mLanguageRecyclerView.setLayoutManager(new LinearLayoutManager(ProfileActivity.this, LinearLayoutManager.VERTICAL, false));
                    mLanguageRecyclerView.setAdapter(new LanguageAdapter());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Language.Response> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Finishes and restarts this activity with its own intent, with transitions turned off, so
     * onCreate runs again and rebuilds every label and field.
     */
    private void refreshActivity() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Stores each returned phrase in SnappyDB under its nameSpace key, opening the database and
     * keeping it on the application if none is open yet, then restarts the screen.
     */
    private void getListTranslatedPhrase(final int languageId) {
        RetrofitAPI.getInstance(this).getListTranslatedPhrase(APIs.getApplicationId(this), languageId).enqueue(new Callback<TranslatedPhraseResponse>() {
            @Override
            public void onResponse(@NonNull Call<TranslatedPhraseResponse> call, @NonNull Response<TranslatedPhraseResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    try {
                        DB snappydb;
                        if (NailSpaApplication.getInstance().snappydb == null) {
                            snappydb = DBFactory.open(ProfileActivity.this);
                            NailSpaApplication.getInstance().snappydb = snappydb;
                        } else {
                            snappydb = NailSpaApplication.getInstance().snappydb;
                        }
                        for (TranslatedPhrase translatedPhrase : response.body().data) {
                            snappydb.put(translatedPhrase.nameSpace, translatedPhrase.getTranslatedPhrase());
                        }
                        // The restart is reached only after every phrase has been stored. A
                        // SnappydbException skips it, and the progress dialog is still dismissed
                        // below.
                        refreshActivity();
                    } catch (SnappydbException e) {
                        e.printStackTrace();
                    }
                }
               dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<TranslatedPhraseResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Shows progress and sends the new language id. On success the in-memory user takes the
     * language's id, flag link and name before the phrases are fetched, so the restarted screen
     * shows the new language row. Any error shows a long toast.
     */
    private void updateUserLanguage(final Language language) {
        showProgressDialog();
        RetrofitAPI.getInstance(this).updateUserLanguage(NailSpaApplication.getInstance().getCurrentUser().getId(), language.id).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    NailSpaApplication.getInstance().getCurrentUser().language_id = language.id;
                    NailSpaApplication.getInstance().getCurrentUser().language_icon = language.link_flag;
                    NailSpaApplication.getInstance().getCurrentUser().language_name = language.name;
                    getListTranslatedPhrase(language.id);
                }else {
                    updateUserLanguageFailed();
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                updateUserLanguageFailed();
                dismissProgressDialog();
            }
        });
    }

    private void updateUserLanguageFailed(){
        Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("change_language_failed"), Toast.LENGTH_LONG).show();
    }

    /**
     * Binds the languages list into the bottom sheet. It reads the activity's languages field
     * directly, so it is only attached once that list is set.
     */
    class LanguageAdapter extends RecyclerView.Adapter<LanguageHolder> {

        private LanguageAdapter() {}

        @Override
        public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LanguageHolder(getLayoutInflater().inflate(R.layout.list_item_language, parent, false));
        }

        @Override
        public void onBindViewHolder(LanguageHolder holder, int position) {
            // English always uses the bundled UK flag, even when a flag link exists. Other rows
            // load their link, and rows without one clear the image.
            final Language language = languages.get(position);
            holder.name_textView.setText(language.name);
            if(language.name.equalsIgnoreCase("English")) {
                Picasso.with(ProfileActivity.this).load(R.drawable.ic_country_united_kingdom).fit().centerInside().into(holder.flag_imageView);
            }else if (language.link_flag != null && !language.link_flag.isEmpty()) {
                Picasso.with(ProfileActivity.this).load(language.link_flag).fit().centerInside().into(holder.flag_imageView);
            } else {
                // Cancelling the pending Picasso request is needed because holders are recycled,
                // and a flag still loading for an earlier row could otherwise land in this row.
                Picasso.with(ProfileActivity.this).cancelRequest(holder.flag_imageView);
                holder.flag_imageView.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking a language different from the user's current one asks for
                    // confirmation and then starts the update. Picking the current one only closes
                    // the sheet.
                    if (NailSpaApplication.getInstance().getCurrentUser().language_id != language.id) {
                        Utils.showDialogYesNo(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("change_language"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("change_language_confirm_x"), language.name), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                updateUserLanguage(language);
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                        });
                    }else {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }
    }

    /**
     * Looks up the row's name and flag views once when the holder is created, so binding does not
     * search the view tree again.
     */
    private class LanguageHolder extends RecyclerView.ViewHolder {
        public TextView name_textView;
        ImageView flag_imageView;
        LanguageHolder(View itemView) {
            super(itemView);
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
            flag_imageView = (ImageView) itemView.findViewById(R.id.flag_imageView);
        }
    }
}
