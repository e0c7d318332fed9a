/*
 * Screen for creating a new land record or editing an existing one, chosen by whether the
 * launching Intent carries a Land under TAG_LAND. onCreate binds the views and fills translated
 * labels and the photo strip, then loadBundle either fetches a fresh land code from the server or
 * pre-fills the form from the Land. Photos come from EasyImage through openChooserWithGallery and
 * onActivityResult, and addToListPhoto keeps them in mPhotoList ahead of one trailing entry
 * created in initWidgets. On save, tryAddLand validates the form, then addLand or editLand posts a
 * multipart form from getMultipartBody while a progress dialog stays up until the Retrofit
 * callback runs.
 */
package com.welromex.content.ui.bigdatatrace;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.PhotosPickerAdapter;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Land;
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
import retrofit2.Callback;
import retrofit2.Response;

public class CreateLandActivity extends AppCompatActivity {

    @BindView(R.id.land_code_textView)
    TextView mLandCodeTextView;

    @BindView(R.id.name_textView)
    TextView mNameTextView;

    @BindView(R.id.description_editText)
    EditText mDescriptionEditText;

    @BindView(R.id.address_textView)
    EditText mAddressEditText;

    @BindView(R.id.area_editText)
    EditText mAreaEditText;

    @BindView(R.id.photos_recyclerView)
    RecyclerView mPhotosRecyclerView;

    @BindView(R.id.photos_label)
    TextView mPhotoLabel;

    @BindView(R.id.address_label)
    TextInputLayout mAddressLabel;

    @BindView(R.id.description_label)
    TextInputLayout mDescriptionLabel;

    @BindView(R.id.area_label)
    TextInputLayout mAreaLabel;

    @BindView(R.id.save_button)
    Button mSaveButton;

    /**
     * onActivityResult hands results to EasyImage only for this code and REQUEST_OPEN_CAMERA; any
     * other request code is ignored.
     */
    private static final int REQUEST_PICKER_IMAGE = 7460;

    private static final int REQUEST_OPEN_CAMERA = 7459;

    /**
     * Intent extra key read in loadBundle; a Land under this key switches the screen into edit
     * mode.
     */
    public static final String TAG_LAND = "land";

    /**
     * Photo strip backing list, shared with the adapter. It always ends with the entry added in
     * initWidgets, because every later insert goes at size() - 1 or at index 0, so a size of 1
     * means no photo has been chosen yet.
     */
    private ArrayList<PhotoPicker> mPhotoList;

    private ACProgressFlower mACProgressFlower;

    /**
     * Null means create mode; non-null means edit mode, which decides the title, the save path and
     * whether a land code is sent.
     */
    private Land mLand;

    /**
     * Land code for a new land, filled by getLandCode or by a code returned from a rejected
     * addLand; getMultipartBody sends it only when creating.
     */
    String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bind must follow setContentView, because the @BindView fields are looked up in the
        // inflated layout.
        setContentView(R.layout.activity_create_land);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is set as the action bar before the skin is applied and before
        // getSupportActionBar is queried below.
        Utils.applySkinFromServer(CreateLandActivity.this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Create-mode title; loadBundle replaces it with the edit title when a Land was passed
            // in.
            getSupportActionBar().setTitle(
                    String.format(
                            Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("create_x"),
                            NailSpaApplication.getInstance().getStringTranslated("land")
                    )
            );
        }

        // initWidgets must run first: loadBundle inserts the Land's photos into mPhotoList, which
        // only exists once initWidgets has created it.
        initWidgets();
        loadBundle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean postDetail = false;

        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow just closes the screen with no result set, unless
                // removePhoto already set RESULT_OK.
                finish();
                postDetail = true;
                break;

            default:
                postDetail = super.onOptionsItemSelected(item);
                break;
        }

        return postDetail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPEN_CAMERA:
            case REQUEST_PICKER_IMAGE:
                // EasyImage resolves the returned Intent or camera file and reports through the
                // callback below.
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    }

                    @Override
                    public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                        if (imageFiles != null && !imageFiles.isEmpty()) {
                            // Only the first file is used, so picking several images at once adds
                            // just one photo.
                            addToListPhoto(imageFiles.get(0));
                        }
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // A cancelled camera capture can leave an empty file behind, so it is
                        // deleted; a cancelled gallery pick has no file to remove.
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CreateLandActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
                break;
        }
    }


    private void initWidgets() {
        mSaveButton.setText(
                NailSpaApplication.getInstance().getStringTranslated("save")
        );

        mAddressLabel.setHint(
                NailSpaApplication.getInstance().getStringTranslated("address")
        );

        mPhotoLabel.setText(
                NailSpaApplication.getInstance().getStringTranslated("photos")
        );

        mDescriptionLabel.setHint(
                NailSpaApplication.getInstance().getStringTranslated("description")
        );

        // The hint becomes the translated word followed by " (m2)", so the area field is read as
        // square metres.
        mAreaLabel.setHint(
                String.format(
                        Locale.getDefault(),
                        "%s (m2)",
                        NailSpaApplication.getInstance().getStringTranslated("area")
                )
        );

        mPhotosRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPhotosRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Reusing and clearing the list means a second call cannot leave old photos behind.
        if (mPhotoList == null) {
            mPhotoList = new ArrayList<>();
        } else {
            mPhotoList.clear();
        }

        // This entry is added before any photo, so later inserts at size() - 1 keep it last.
        mPhotoList.add(new PhotoPicker());
        // swapAdapter with true drops the old adapter's views along with any previous list
        // binding.
        mPhotosRecyclerView.swapAdapter(new PhotosPickerAdapter(this, mPhotoList, true, true), true);

        // The "name - code" line is shown only when there is a current user with both farmer_name
        // and farmer_code set; otherwise the layout's text stays.
        if (NailSpaApplication.getInstance().getCurrentUser() != null && !(NailSpaApplication.getInstance().getCurrentUser().farmer_code == null || NailSpaApplication.getInstance().getCurrentUser().farmer_name == null)) {
            mNameTextView.setText(
                    String.format(
                            Locale.getDefault(),
                            "%s - %s",
                            NailSpaApplication.getInstance().getCurrentUser().farmer_name,
                            NailSpaApplication.getInstance().getCurrentUser().farmer_code
                    )
            );
        }
    }

    private void loadBundle() {
        mLand = getIntent().getParcelableExtra(TAG_LAND);

        // With no Land passed in, a new code has to come from the server before save can go ahead.
        if (mLand == null) {
            getLandCode();
        } else {
            mLandCodeTextView.setText(
                    String.format(
                            Locale.getDefault(),
                            "%s: %s",
                            "Mã Ruộng",
                            mLand.code
                    )
            );

            // Edit mode overrides the create title set in onCreate.
            getSupportActionBar().setTitle(
                    String.format(
                            Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("edit_x"),
                            NailSpaApplication.getInstance().getStringTranslated("land")
                    )
            );

            mDescriptionEditText.setText(mLand.description);
            // area is shown as String.valueOf, so a stored 0 appears as "0" rather than an empty
            // field.
            mAreaEditText.setText(String.valueOf(mLand.area));
            mAddressEditText.setText(mLand.address);

            // The main image goes to index 0 and is marked isHome, so getMultipartBody sends it as
            // "image". Example: image plus gallery g1 and g2 turns [entry] into [image, entry],
            // then [image, g1, entry], then [image, g1, g2, entry].
            if (mLand.image != null && !mLand.image.isEmpty()) {
                PhotoPicker photoPicker = new PhotoPicker(mLand.image);
                photoPicker.isHome = true;
                mPhotoList.add(0, photoPicker);
            }

            for (String s : mLand.gallery) {
                // Gallery photos go just before the trailing entry and keep their order; they are
                // not marked isHome.
                mPhotoList.add(mPhotoList.size() - 1, new PhotoPicker(s));
            }
        }
    }

    /**
     * Receives the file chosen through EasyImage. Without a current user, a dialog is shown and
     * pressing its button restarts the application, so no photo is added.
     */
    public void addToListPhoto(File fileUri) {
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            Utils.showDialog(
                    this,
                    NailSpaApplication.getInstance().getStringTranslated("thank_you"),
                    String.format(
                            Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("full_memory_create_x_experience"),
                            NailSpaApplication.getInstance().getStringTranslated("land")
                    ),
                    (dialogInterface, i) -> Utils.restartApplication(CreateLandActivity.this)
            );
        } else if (fileUri != null) {
            // The reduced file is used from here on, so the uploaded part is built from it.
            fileUri = Utils.reduceImageSize(fileUri);
            PhotoPicker photoPicker = new PhotoPicker(Uri.fromFile(fileUri));
            // Size 1 means only the trailing entry is present, so the first photo added becomes
            // the home image. Example: [entry] becomes [photo(home), entry]; a second pick gives
            // [photo(home), photo2, entry].
            if (mPhotoList.size() == 1) {
                photoPicker.isHome = true;
            }
            mPhotoList.add(mPhotoList.size() - 1, photoPicker);
            mPhotosRecyclerView.getAdapter().notifyDataSetChanged();
            // Posting the scroll lets the RecyclerView lay out the new item before scrolling to
            // the end.
            mPhotosRecyclerView.post(() -> mPhotosRecyclerView.smoothScrollToPosition(mPhotoList.size()));
        } else {
            Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
        }
    }

    public void openChooserWithGallery() {
        System.gc();
        // Both storage write and camera permission are needed because the chooser offers camera
        // and gallery together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(
                    this,
                    NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"),
                    0
            );
        } else {
            // Nammu asks for both permissions and opens the chooser only if they are granted; a
            // refusal does nothing, so the user has to tap again.
            Nammu.askForPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
            }, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(
                            CreateLandActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"),
                            0
                    );
                }

                @Override
                public void permissionRefused() {

                }

            });
        }
    }

    @OnClick(R.id.save_button)
    public void tryAddLand() {
        String description = mDescriptionEditText.getText().toString();

        String addressS = mAddressEditText.getText().toString();

        boolean good = true;

        if (addressS.isEmpty()) {
            mAddressEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_address"));
            good = false;
        }

        // Fewer than 2 entries means only the trailing entry is left, so no photo has been picked.
        if (mPhotoList.size() < 2) {
            Toast.makeText(
                    this,
                    NailSpaApplication.getInstance().getStringTranslated("please_select_at_least_one_photo"),
                    Toast.LENGTH_LONG
            ).show();
            good = false;
        }

        // Only create mode needs mCode; while getLandCode is still retrying, save is blocked with
        // a waiting message.
        if (mLand == null && (mCode == null || mCode.isEmpty())) {
            Utils.showDialog(
                    this,
                    "",
                    "Chúng tôi đang lấy mã ruộng, vui lòng chờ trong giây lát và thử lại!",
                    null
            );
            good = false;
        }

        if (good) {
            if (mLand != null) {
                editLand(description, addressS);
            } else {
                addLand(description, addressS);
            }
        }
    }

    /**
     * Builds the form for both save paths. newLand adds the "code" part, which editLand leaves
     * out.
     */
    private MultipartBody getMultipartBody(boolean newLand, String description, String address) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // getCurrentUser() is dereferenced here, so a save needs a logged-in user.
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));

        if (newLand) {
            builder.addFormDataPart("code", mCode);
        }

        // An empty description is sent as a single space instead of an empty part.
        builder.addFormDataPart("description", description.isEmpty() ? " " : description);
        builder.addFormDataPart("address", address);
        // An empty area field is sent as "0"; any other text is sent as typed with no numeric
        // check.
        builder.addFormDataPart(
                "area",
                mAreaEditText.getText().toString().isEmpty() ? "0" : mAreaEditText.getText().toString()
        );

        for (PhotoPicker photoPicker : mPhotoList) {
            // Entries for which isAdd() is true, and those whose getUri() is null, add no part to
            // the form.
            if (!photoPicker.isAdd()) {
                if (photoPicker.getUri() == null) {
                    continue;
                }

                // The isHome photo goes as "image" and all others as "gallery[]". Example: [home,
                // p2, entry] yields one "image" part and one "gallery[]" part.
                if (photoPicker.isHome) {
                    // The file is read from the Uri path, which matches the file Uris made by
                    // Uri.fromFile in addToListPhoto.
                    File file = new File(photoPicker.getUri().getPath());
                    builder.addFormDataPart(
                            "image",
                            file.getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), file)
                    );
                } else {
                    File file = new File(photoPicker.getUri().getPath());
                    builder.addFormDataPart(
                            "gallery[]",
                            file.getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), file)
                    );
                }
            }
        }

        return builder.build();
    }

    @SuppressWarnings("ConstantConditions")
    private void editLand(String description, String address) {
        showProgressDialog();

        // Edits the record with mLand.id, sending the form without a code.
        Call<RetrofitAPI.Response> call = RetrofitAPI.getInstance(this).editLand(mLand.id, getMultipartBody(false, description, address));
        call.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                // The success dialog's button sets RESULT_OK and finishes; a non-2xx status,
                // success false or a failed call all show editLandError.
                if (response.isSuccessful() && response.body().success) {
                    Utils.showDialog(
                            CreateLandActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                            "Ruộng của bạn đã được cập nhật!",
                            (dialogInterface, i) -> {
                                setResult(RESULT_OK);
                                finish();
                            }
                    );
                } else {
                    editLandError();
                }

                // The progress dialog is dismissed after the result dialog has been shown, on both
                // paths.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                editLandError();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Shows a fixed error message with the translated "sorry" title and no button action, leaving
     * the form as it is so the user can retry.
     */
    final void editLandError() {
        Utils.showDialog(
                CreateLandActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                "Không thể sửa ruộng của bạn. Vui lòng kiểm tra lại thông tin và thử lại!",
                null
        );
    }

    @SuppressWarnings("ConstantConditions")
    private void addLand(String description, String address) {
        showProgressDialog();

        // Creates a new record, sending mCode with the form.
        Call<RetrofitAPI.ResponseCode> call = RetrofitAPI.getInstance(this).addLand(getMultipartBody(true, description, address));
        call.enqueue(new Callback<RetrofitAPI.ResponseCode>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.ResponseCode> call, @NonNull Response<RetrofitAPI.ResponseCode> response) {
                if (response.isSuccessful() && response.body().success) {
                    // The first_land_created flag defaults to true, so the first success on this
                    // device shows a different message. It is cleared only when that dialog's
                    // button is pressed, so dismissing the dialog any other way keeps the
                    // first-land message for next time.
                    SharedPreferences prefs = Utils.getSharedPreferences(CreateLandActivity.this);
                    if (prefs.getBoolean("first_land_created", true)) {
                        Utils.showDialog(
                                CreateLandActivity.this,
                                "Tuyệt Vời",
                                "Ruộng đầu tiên của bạn đã được tạo thành công. \nVui lòng chờ chúng tôi xác nhận!",
                                (dialogInterface, i) -> {
                                    prefs.edit().putBoolean("first_land_created", false).apply();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                        );
                    } else {
                        Utils.showDialog(
                                CreateLandActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                String.format(
                                        Locale.getDefault(),
                                        NailSpaApplication.getInstance().getStringTranslated("create_x_success_reservation"),
                                        NailSpaApplication.getInstance().getStringTranslated("land")
                                ),
                                (dialogInterface, i) -> {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                        );
                    }
                } else if (response.isSuccessful() && !response.body().success && response.body().code != null && !response.body().code.isEmpty()) {
                    Utils.showDialog(
                            CreateLandActivity.this,
                            "",
                            response.body().message,
                            null
                    );

                    mCode = response.body().code;
                    mLandCodeTextView.setText(
                            String.format(
                                    Locale.getDefault(),
                                    "%s: %s",
                                    "Mã Ruộng",
                                    response.body().code
                            )
                    );
                } else {
                    // Any other response, including a non-2xx status, falls back to the generic
                    // create error.
                    createLandError();
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.ResponseCode> call, @NonNull Throwable t) {
                createLandError();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Create failure dialog using the translated "create_x_error_reservation" pattern filled with
     * the word for land; it has no button action, so the form stays open.
     */
    final void createLandError() {
        Utils.showDialog(
                CreateLandActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                String.format(
                        Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("create_x_error_reservation"),
                        NailSpaApplication.getInstance().getStringTranslated("land")
                ),
                null
        );
    }

    /**
     * Asks the server to delete one stored photo of the land named by link. It reads mLand.id, so
     * it only works in edit mode.
     */
    public void removePhoto(String link) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("land_id", String.valueOf(mLand.id));
        builder.addFormDataPart("link", link);

        MultipartBody body = builder.build();

        Call<RetrofitAPI.Response> call = RetrofitAPI.getInstance(this).delImgLand(body);
        call.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    // RESULT_OK is set without finishing, so the caller sees the change even if
                    // the user then leaves with the up arrow; a failed call or a rejected request
                    // changes nothing.
                    setResult(RESULT_OK);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Requests a new land code, retrying until one arrives or the activity finishes.
     */
    private void getLandCode() {
        Call<RetrofitAPI.ResponseCode> call = RetrofitAPI.getInstance(this).getLandCode();
        call.enqueue(new Callback<RetrofitAPI.ResponseCode>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.ResponseCode> call, @NonNull Response<RetrofitAPI.ResponseCode> response) {
                // Only a successful response with a non-empty code is taken; it sets mCode and
                // fills the label that tryAddLand relies on.
                if (response.isSuccessful() && response.body().success && !response.body().code.isEmpty()) {
                    mCode = response.body().code;
                    mLandCodeTextView.setText(
                            String.format(
                                    Locale.getDefault(),
                                    "%s: %s",
                                    "Mã Ruộng",
                                    mCode
                            )
                    );
                } else {
                    // Each retry is enqueued right away with no delay; isFinishing() stops the
                    // loop once the screen is closing.
                    if (!isFinishing()) {
                        getLandCode();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.ResponseCode> call, @NonNull Throwable t) {
                if (!isFinishing())
                    getLandCode();
            }
        });
    }

    /**
     * Show progress dialog.
     */
    public void showProgressDialog() {
        // Built lazily on first use and then reused for every request; it cannot be cancelled by
        // the user, so the screen stays blocked until dismissProgressDialog runs.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        // The isShowing check keeps repeated calls from showing it twice, and isFinishing() keeps
        // it off a window that is closing.
        if (!mACProgressFlower.isShowing() && !isFinishing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Dismiss progress dialog.
     */
    public void dismissProgressDialog() {
        // Safe to call before any dialog exists or after it has been hidden, since every case is
        // checked first; while finishing it is left alone.
        if (!isFinishing() && mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

}
