/*
 * Shows the photo library of the client held in NailSpaApplication.mClient as a grid, fetched from
 * the server into mPictures, which backs the inner adapter. Adding a photo runs in a chain of
 * steps: the camera/gallery chooser result goes to EasyImage, then to cropImage, and the crop
 * result opens AddPhotoDialogFragment with the cropped file. A long click or the select action
 * turns on selectMode, where taps toggle each picture's selected flag and the add action deletes
 * the selected pictures in one request. A tap outside select mode opens PhotoDetailActivity, and
 * an OK result reloads the list.
 */
package com.welromex.content.ui.mobilepos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.User;
import com.welromex.content.object.UserPicture;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.customview.StatusView;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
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

public class ClientPhotosActivity extends AppCompatActivity {
    private static final String TAG = "ClientPhotosActivity";
    @BindView(R.id.status_view)
    StatusView mStatusView;
    @BindView(R.id.photos_recyclerView)
    RecyclerView mPhotosRecyclerView;
    @BindInt(R.integer.user_picture_columns)
    int mColumns;
    /**
     * Request codes matched in onActivityResult so that picker results are handed to
     * EasyImage.handleActivityResult.
     */
    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;
    /**
     * Tag used to find an already attached add-photo dialog so it is reused instead of stacked.
     */
    private static final String TAG_ADD_PHOTO_DIALOG = "photo_dialog";
    /**
     * Request code for PhotoDetailActivity; a RESULT_OK answer makes the list reload from the
     * server.
     */
    private static final int REQUEST_REMOVE = 123;
    private ACProgressFlower mACProgressFlower;
    /**
     * Backing list of the adapter; the adapter reads this field on every call, so replacing the
     * whole list (as getPicturesOfClient does) is picked up without a new adapter.
     */
    private List<UserPicture> mPictures;
    /**
     * Client whose photos are shown; if it is null the activity finishes before anything else is
     * set up.
     */
    private User.Tenant mUserTenant;
    /**
     * Uri of the last cropped image, which is also the file handed to the add-photo dialog.
     */
    private Uri mCurrentUri = null;
    /**
     * When true, taps toggle selection, the select buttons are visible and the add menu item acts
     * as delete.
     */
    private boolean selectMode = false;
    /**
     * Kept from onCreateOptionsMenu so the select item's visibility and the icons of items 0 and 1
     * can be changed later.
     */
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_photos);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Leaves without setting up views when there is no intent or no current client, so the
        // later steps can assume mUserTenant is set.
        if (getIntent() == null) {
            finish();
        } else {
            mUserTenant = NailSpaApplication.getInstance().mClient;
            if (mUserTenant == null) {
                finish();
            } else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    getSupportActionBar().setTitle(String.format(Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("photo_of_x"), mUserTenant.fullname));
                }

                Utils.applySkinFromServer(this, toolbar, null);

                // Must run before getPicturesOfClient, which clears mPictures and notifies the
                // adapter created here.
                initPictureRecyclerView();

                getPicturesOfClient();

                // Picked and captured images are stored in the app's external files dir under a
                // folder named after the package, and existing pictures are also copied to a
                // public location.
                EasyImage.configuration(this)
                        .setImagesFolderName(getPackageName())
                        .saveInAppExternalFilesDir()
                        .setCopyExistingPicturesToPublicLocation(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation leaves select mode first and only closes the screen when not
                // selecting.
                if (selectMode) {
                    toggleSelectMode();
                } else {
                    finish();
                }

                result = true;
                break;
            case R.id.action_select:
                if (!selectMode) { //Turn on select mode
                    toggleSelectMode();
                }
                result = true;
                break;
            case R.id.action_add:
                // In select mode the add item means delete; with nothing selected only a toast is
                // shown.
                if (selectMode) {
                    if (getTotalSelected() > 0) {
                        deleteSelected();
                    } else {
                        Toast.makeText(ClientPhotosActivity.this, NailSpaApplication.getInstance().getStringTranslated("not_picture_selected"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    openChooserWithGallery();
                }

                result = true;
                break;
        }

        // Items not handled above fall through to the default handling.
        if (!result)
            result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_client_photos, menu);
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Clear any configuration from EasyImage
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    /**
     * Routes the add-photo chain (picker result → crop → dialog) and the detail screen's result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPEN_CAMERA: // for pick image from camera
            case REQUEST_PICKER_IMAGE: // for pick image from gallery
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    }

                    @Override
                    public void onImagesPicked(List<File> listFiles, EasyImage.ImageSource source, int type) {
                        // Only the first picked file is cropped; any further files are ignored.
                        if (listFiles != null && !listFiles.isEmpty())
                            cropImage(Uri.fromFile(listFiles.get(0)));
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // A cancelled camera capture can leave an empty file behind, so it is
                        // deleted here.
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(ClientPhotosActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // A successful crop opens the add-photo dialog with the cropped file; an error
                // shows a message.
                if (resultCode == Activity.RESULT_OK) {
                    mCurrentUri = result.getUri();
                    // Show add photo dialog
                    showAddPhotoDialog(new File(mCurrentUri.getPath()));
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("error_crop_image"), null);
                } else {
                    // Any other crop result, such as the user backing out, reopens the camera.
                    EasyImage.openCamera(this, 0);
                }
                break;

            case REQUEST_REMOVE:
                if (resultCode == Activity.RESULT_OK)
                    getPicturesOfClient();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves select mode first instead of closing the screen.
        if (selectMode)
            toggleSelectMode();
        else
            super.onBackPressed();
    }

    /**
     * Init picture recycler view
     */
    private void initPictureRecyclerView() {
        mPictures = new ArrayList<>();
        mPhotosRecyclerView.setHasFixedSize(true);
        // Grid column count comes from the user_picture_columns integer resource.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mColumns);
        mPhotosRecyclerView.setLayoutManager(gridLayoutManager);
        mPhotosRecyclerView.setAdapter(new UserPicturesAdapter());
    }

    /**
     * Return user of tenant
     *
     * @return tenant
     */
    public User.Tenant getUserTenant() {
        return mUserTenant;
    }

    /**
     * Add pictures to {@link ClientPhotosActivity#mPictures}
     * and notify to recycler view
     *
     * @param picture picture
     */
    public void addPhotoToList(UserPicture picture) {
        // Appends one picture and refreshes the menu, status view and grid.
        mPictures.add(picture);
        pictureListChangedNotification();
    }

    /**
     * Empty list: hides the select action and shows the empty state; otherwise hides the status
     * view and refreshes the grid. The empty branch does not notify the adapter, because
     * getPicturesOfClient does that itself right after clearing.
     */
    private void pictureListChangedNotification() {
        if (mPictures.isEmpty()) {
            mMenu.findItem(R.id.action_select).setVisible(false);
            pictureEmptyOrError();
        } else {
            mMenu.findItem(R.id.action_select).setVisible(true);
            mStatusView.setVisibility(View.GONE);
            mPhotosRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Update client's avatar
     *
     * @param file new avatar
     */
    public void updateAvatarClient(File file) {
        // Sends the client's current id, name and phones together with the new avatar as a JPEG
        // form part. On success only the avatar URL is copied back into mUserTenant, and a failure
        // is just logged.
        MultipartBody.Builder multipartBody = new MultipartBody.Builder();
        multipartBody.setType(MultipartBody.FORM);
        multipartBody.addFormDataPart("tenant_user_id", String.valueOf(mUserTenant.id));
        multipartBody.addFormDataPart("full_name", mUserTenant.fullname);
        multipartBody.addFormDataPart("tel", mUserTenant.tel);
        multipartBody.addFormDataPart("additional_phones", mUserTenant.additional_phones);
        multipartBody.addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));

        Call<User.Tenant.ResponseClient> callback = RetrofitAPI.getInstance(this).editTenantUser(multipartBody.build());
        Callback<User.Tenant.ResponseClient> responseCallback = new Callback<User.Tenant.ResponseClient>() {
            @Override
            public void onResponse(@NonNull Call<User.Tenant.ResponseClient> call, @NonNull Response<User.Tenant.ResponseClient> response) {
                if (response.isSuccessful() && response.body().success && (response.body().data != null))
                    mUserTenant.avatar = response.body().data.avatar;
            }

            @Override
            public void onFailure(@NonNull Call<User.Tenant.ResponseClient> call, @NonNull Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
            }
        };
        callback.enqueue(responseCallback);
    }

    /**
     * Load photo of client
     */
    private void getPicturesOfClient() {
        // Clearing and notifying first empties the grid and shows the progress spinner while the
        // request is in flight.
        mPictures.clear();
        mPhotosRecyclerView.getAdapter().notifyDataSetChanged();
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setShowProgressBar(View.VISIBLE);
        Call<UserPicture.Response> response = RetrofitAPI.getInstance(this).getListUserPictureLibrary(mUserTenant.user_id);
        Callback<UserPicture.Response> callback = new Callback<UserPicture.Response>() {
            @Override
            public void onResponse(@NonNull Call<UserPicture.Response> call, @NonNull Response<UserPicture.Response> response) {
                // The list is replaced only when the call succeeds and returns at least one
                // picture. Otherwise it stays cleared, so an empty server list, a failed call or
                // success=false all end in the "no_photo_found" state with the select action
                // hidden.
                if (response.isSuccessful() && response.body().success && (!response.body().data.isEmpty())) {
                    mPictures = response.body().data;
                }

                pictureListChangedNotification();
            }

            @Override
            public void onFailure(@NonNull Call<UserPicture.Response> call, @NonNull Throwable t) {
                // A network failure is shown the same way as an empty library.
                pictureListChangedNotification();
            }
        };

        response.enqueue(callback);
    }

    /**
     * Switches the status view from spinner to the empty-library icon and texts.
     */
    private void pictureEmptyOrError() {
        mStatusView.setIconDrawable(R.drawable.ic_photos);
        mStatusView.setShowProgressBar(View.GONE);
        mStatusView.setStatusText(NailSpaApplication.getInstance().getStringTranslated("no_photo_found"));
        mStatusView.setReloadText(NailSpaApplication.getInstance().getStringTranslated("add_photo_description"));
    }

    /**
     * Open chooser with gallery
     */
    private void openChooserWithGallery() {
        // The chooser opens only when both storage-write and camera permissions are held.
        // Otherwise both are requested; a grant opens the chooser, and a refusal does nothing.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(ClientPhotosActivity.this,
                    NailSpaApplication.getInstance().getStringTranslated("select_source"), 0);
        } else {
            Nammu.askForPermission(this, new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(ClientPhotosActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("select_source"), 0);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    /**
     * Crop image
     *
     * @param imageUri the image need to crop
     */
    private void cropImage(Uri imageUri) {
        // The crop size comes from the company profile, and the output is written over the input
        // uri, so the cropped image replaces the picked file. The result comes back under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(NailSpaApplication.getInstance().getCompanyProfile().width_image_resize,
                        NailSpaApplication.getInstance().getCompanyProfile().height_image_resize)
                .setOutputUri(imageUri)
                .start(this);
    }


    private void deleteSelected() {
        // After confirmation, joins the ids of selected pictures with commas and trims the
        // trailing one: ids 5 and 9 give "5,9," and then "5,9".
        Utils.showDialogYesNo(this, "",
                String.format(Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"),
                        NailSpaApplication.getInstance().getStringTranslated("selected")),
                (dialogInterface, i) -> {
                    showProgressDialog();
                    String ids = "";
                    for (UserPicture picture : mPictures) {
                        if (picture.selected) {
                            ids += picture.id + ",";
                        }
                    }

                    // Guard for the empty string, where length()-1 would be -1.
                    if (!ids.isEmpty()) {
                        ids = ids.substring(0, ids.length() - 1);
                    }

                    removePicture(ids);
                });
    }

    private void removePicture(String ids) {
        // Calling this again after deleteSelected already showed the dialog does nothing, because
        // showProgressDialog skips a dialog that is already showing.
        showProgressDialog();

        MultipartBody.Builder multipartBody = new MultipartBody.Builder();
        multipartBody.setType(MultipartBody.FORM);
        // All ids go in one request as a single comma-separated "id" field.
        multipartBody.addFormDataPart("id", ids);

        Call<RetrofitAPI.Response> callback = RetrofitAPI.getInstance(this).deleteUserPictureLibrary(multipartBody.build());
        Callback<RetrofitAPI.Response> responseCallback = new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                // Reloads whenever any HTTP response arrives, whatever its status or body, so the
                // grid reflects the server state.
                getPicturesOfClient();

                dismissProgressDialog();
                // Both outcomes close the dialog and leave select mode; this expects selectMode to
                // be true here, since toggleSelectMode flips it.
                toggleSelectMode();
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                dismissProgressDialog();
                toggleSelectMode();
            }
        };

        callback.enqueue(responseCallback);
    }

    /**
     * Show dialog and add new photo
     *
     * @param file need to add
     */
    private void showAddPhotoDialog(File file) {
        // Reuses an existing fragment found by tag, sets its file, then shows it.
        AddPhotoDialogFragment dialog = (AddPhotoDialogFragment) getFragmentManager()
                .findFragmentByTag(TAG_ADD_PHOTO_DIALOG);
        if (dialog == null) {
            dialog = AddPhotoDialogFragment.newInstance();
        }
        dialog.mFile = file;
        dialog.show(getFragmentManager(), TAG_ADD_PHOTO_DIALOG);
    }

    private void toggleSelectMode() {
        // Turning off restores the client title, clears every selected flag and removes the icons.
        // Turning on shows the selection count and sets share and delete icons on menu items 0 and
        // 1, which depends on their order in menu_client_photos.
        if (selectMode) { //Turn off select mode
            selectMode = false;
            mPhotosRecyclerView.getAdapter().notifyDataSetChanged();

            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(String.format(Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("photo_of_x"), mUserTenant.fullname));

            for (UserPicture picture : mPictures) {
                picture.selected = false;
            }

            mMenu.getItem(0).setIcon(null);
            mMenu.getItem(1).setIcon(null);
        } else { //Turn on select mode
            selectMode = true;
            updateSelectedCount();

            mMenu.getItem(0).setIcon(android.R.drawable.ic_menu_share);
            mMenu.getItem(1).setIcon(android.R.drawable.ic_menu_delete);

            mPhotosRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void showDetailPicture(int index) {
        // Passes every picture, not only the tapped one, so the detail screen can page through
        // them starting at index. The "remove" flag is passed along with them.
        ArrayList<ImageModel> models = new ArrayList<>();
        for (UserPicture picture : mPictures) {
            models.add(new ImageModel(picture.id, "", picture.picture, picture.description));
        }
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", models);
        intent.putExtra("position", index);
        intent.putExtra("remove", true);
        startActivityForResult(intent, REQUEST_REMOVE);
    }

    private int getTotalSelected() {
        // Counts the pictures whose selected flag is set, by a full pass over mPictures.
        int count = 0;

        for (UserPicture picture : mPictures) {
            if (picture.selected)
                count++;
        }

        return count;
    }

    private void updateSelectedCount() {
        // Title shows the count, for example selected_x formatted with 3 when three pictures are
        // selected.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated("selected_x"), getTotalSelected()));
    }

    public void showProgressDialog() {
        if (!isFinishing()) {
            // Built lazily once and reused; it cannot be cancelled by the user, and nothing is
            // shown while the activity is finishing.
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // Skipped while finishing or when the dialog was never created.
        if (!isFinishing() && mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }

    /**
     * {@link RecyclerView.Adapter} for pictures of client
     */
    private class UserPicturesAdapter extends RecyclerView.Adapter<UserPictureViewHolder> {

        @Override
        public UserPictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserPictureViewHolder(getLayoutInflater().inflate(R.layout.list_item_user_pictures, parent, false));
        }

        @Override
        public void onBindViewHolder(UserPictureViewHolder holder, int position) {
            // Images load through Picasso with a gray placeholder. The select button is shown only
            // in select mode and mirrors the picture's selected flag.
            UserPicture userPicture = mPictures.get(position);

            //Load picture
            Picasso.with(getApplicationContext())
                    .load(userPicture.picture)
                    .placeholder(R.drawable.bg_gray_blue)
                    .fit().centerInside()
                    .into(holder.item_img);

            if (selectMode) {
                holder.select_button.setVisibility(View.VISIBLE);
                holder.select_button.setSelected(userPicture.selected);
            } else {
                holder.select_button.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the live field, so a list swapped in by getPicturesOfClient is counted
            // correctly.
            return mPictures.size();
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} for pictures of client
     */
    class UserPictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView item_img;
        Button select_button;

        UserPictureViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            item_img = (ImageView) itemView.findViewById(R.id.item_img);
            select_button = (Button) itemView.findViewById(R.id.select_button);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 while the layout is updating, hence the range checks
            // below.
            int index = getAdapterPosition();
            if (selectMode) {
                if (index >= 0 && index < mPictures.size()) {
                    // Flips the flag and updates this row's button directly without rebinding,
                    // then refreshes the count in the title.
                    mPictures.get(index).selected = !mPictures.get(index).selected;
                    select_button.setSelected(mPictures.get(index).selected);
                    updateSelectedCount();
                }
            } else if (index >= 0 && index < mPictures.size()) {
                showDetailPicture(index);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            int index = getAdapterPosition();
            // Marks the picture and toggles select mode. When select mode is off it turns on, and
            // the count is refreshed. When select mode is already on, the toggle turns it off and
            // clears every flag, including the one just set.
            if (index >= 0 && index < mPictures.size()) {
                mPictures.get(index).selected = true;
                toggleSelectMode();
                if (selectMode) updateSelectedCount();
                result = true;
            }
            return result;
        }
    }
}
