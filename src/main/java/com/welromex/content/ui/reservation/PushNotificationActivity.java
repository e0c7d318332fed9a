/*
 * Shows a screen where the user writes a message, attaches up to ten photos and sends them to the
 * server as one multipart form, beside a paged list of past notifications. History is fetched in
 * pages of LENGTH_LOAD_MORE items, using mItemLoaded as the offset. The isLoading and isEndList
 * flags keep the scroll listener and the layout listener from starting overlapping or needless
 * requests. The photo list keeps a no-argument PhotoPicker as its last entry, and picked images
 * are inserted before it. Sending disables the inputs, and the result handlers restore them and
 * add the sent text to the history.
 */
package com.welromex.content.ui.reservation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.NotificationHistoryAdapter;
import com.welromex.content.adapter.PhotosPickerAdapter;
import com.welromex.content.object.ListNotification;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushNotificationActivity extends AppCompatActivity {
    /**
     * Page size sent as the limit of each history request, paired with mItemLoaded as the offset.
     */
    private static final int LENGTH_LOAD_MORE = 15;

    @BindView(R.id.content_editText)
    EditText mContentEditText;
    @BindView(R.id.history_listView)
    ListView mHistoryListView;
    @BindView(R.id.send_button)
    ActionProcessButton mSendButton;
    @BindView(R.id.loading_view)
    AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.content_label)
    TextInputLayout mContentLabel;

    @BindView(R.id.photos_recyclerView)
    RecyclerView mPhotosView;
    private ArrayList<PhotoPicker> mPhotoList;

    private ACProgressFlower mACProgressFlower;

    private List<ListNotification.Notification> mNotifications;
    private NotificationHistoryAdapter mNotificationHistoryAdapter;

    private String mNameString;
    /**
     * Starts true so the scroll and layout listeners cannot start a fetch before the first request
     * made in initNotificationHistory has finished.
     */
    private boolean isLoading = true;
    /**
     * Set once the loaded count reaches the server's total, or after any failed request, and after
     * that no further pages are requested.
     */
    private boolean isEndList = false;
    /**
     * Offset of the next page, counted from the items actually received rather than from pages
     * requested.
     */
    private int mItemLoaded = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        // Default title, replaced by the "title" intent extra; this name is also used in the field
        // hint and in the error messages.
        mNameString = getString(R.string.push_notification);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent() != null) {
                mNameString = getIntent().getStringExtra("title");
                getSupportActionBar().setTitle(mNameString);
            }
        }
        // Must run after mNameString is set, because the hint is formatted with it.
        translatedLanguage();
        initNotificationHistory();

        setupRecyclerViews();

        // Image picker settings for this screen; onDestroy clears them again.
        EasyImage.configuration(this)
                .setImagesFolderName(getPackageName())
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);
    }

    @Override
    protected void onDestroy() {
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results on to Nammu so the PermissionCallback registered in
        // openChooserWithGallery is called.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with these two request codes are handed to EasyImage; any other code is
        // ignored.
        switch (requestCode) {
            case REQUEST_OPEN_CAMERA:
            case REQUEST_PICKER_IMAGE:
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    }

                    @Override
                    public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                        if (imageFiles != null && !imageFiles.isEmpty()) {
                            // Only the first file is used, even when several are returned.
                            addToListPhoto(imageFiles.get(0));
                        }
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // Remove the photo taken by the camera if picking was canceled
                        if (source == EasyImage.ImageSource.CAMERA) {
                            // A photo the camera wrote before the user cancelled is deleted, so
                            // unused files do not build up.
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(PushNotificationActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void translatedLanguage() {
        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("send"));
        // The translated pattern gets the screen name substituted into it, so the hint reads like
        // "content of" followed by the title.
        mContentLabel.setHint(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("content_of_x"), mNameString));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerViews() {
        // Photos scroll sideways in one row, and the over-scroll glow is turned off.
        mPhotosView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPhotosView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        if (mPhotoList == null) {
            mPhotoList = new ArrayList<>();
        } else {
            mPhotoList.clear();
        }
        // The no-argument PhotoPicker is the trailing entry that pushNotificationWithAPI skips
        // through isAdd().
        mPhotoList.add(new PhotoPicker());
        PhotosPickerAdapter mAdapter = new PhotosPickerAdapter(this, mPhotoList);
        // Passing true drops the views kept from any earlier adapter.
        mPhotosView.swapAdapter(mAdapter, true);
    }

    public void addToListPhoto(File imageFile) {
        // With no logged-in user the app is restarted from the dialog, because sending later reads
        // the current user's id.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                    (dialog, which) -> Utils.restartApplication(PushNotificationActivity.this));
        } else if (imageFile != null) {
            // The reduced copy, not the picked file, is what gets shown and uploaded.
            File file = Utils.reduceImageSize(imageFile);
            PhotoPicker photoPicker = new PhotoPicker(Uri.fromFile(file));
            // Inserts just before the trailing entry; for example [A, add] becomes [A, B, add].
            mPhotoList.add(mPhotoList.size() - 1, photoPicker);
            mPhotosView.getAdapter().notifyDataSetChanged();
            // Posted so the scroll runs after the changed adapter has been laid out.
            mPhotosView.post(() -> mPhotosView.smoothScrollToPosition(mPhotoList.size()));
        } else {
            Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
        }
    }

    public void openChooserWithGallery() {
        // The size includes the trailing entry, so fewer than 11 means at most 9 photos so far;
        // with 10 photos the size is 11 and only the toast is shown.
        if(mPhotoList.size() < 11){
            System.gc();
            // The chooser opens directly only when both storage and camera permissions are already
            // granted; otherwise they are requested first.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
            } else { // permission is not granted
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };
                Nammu.askForPermission(this, permissions, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        EasyImage.openChooserWithGallery(PushNotificationActivity.this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
                    }

                    @Override
                    public void permissionRefused() {
                    }
                });
            }
        } else{
            showToast("Maximum 10 images");
        }
    }

    private void initNotificationHistory() {
        mNotifications = new ArrayList<>();
        mNotificationHistoryAdapter = new NotificationHistoryAdapter(this, mNotifications);
        mHistoryListView.setAdapter(mNotificationHistoryAdapter);

        mHistoryListView.setOnItemClickListener((parent, view, position, id) -> {
            // Ignores any position beyond the loaded notifications; a tapped entry copies its
            // message (or an empty string) into the editor for reuse.
            if (position < mNotifications.size()) {
                mContentEditText.setText(mNotifications.get(position).message == null ? "" : mNotifications.get(position).message);
            }
        });

        mHistoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom is reached when the visible range ends at the last item; for example
                // first 5 plus 10 visible equals a total of 15. A total of 0 is excluded so an
                // empty list does not trigger this.
                if (firstVisibleItem + visibleItemCount == totalItemCount &&
                        totalItemCount != 0) {
                    // The flag is set before the request starts, so repeated scroll callbacks
                    // start only one fetch.
                    if (!isLoading && !isEndList) {
                        isLoading = true;
                        getListNotificationHistory();
                    }
                }
            }
        });

        ViewTreeObserver vto = mHistoryListView.getViewTreeObserver();
        // When the loaded items do not fill the list, the user cannot scroll and onScroll would
        // never load more. This listener fetches the next page after 500 ms instead, setting
        // isLoading at once so later layout passes in that delay do not queue duplicates.
        vto.addOnGlobalLayoutListener(() -> {
            if (!willMyListScroll()) {
                if (!isLoading && !isEndList) {
                    isLoading = true;
                    mHistoryListView.postDelayed(this::getListNotificationHistory, 500);
                }
            }
        });

        // First page, with mItemLoaded still 0.
        getListNotificationHistory();
    }

    /**
     * Returns true for an empty adapter, so the layout listener never fetches while nothing is
     * loaded. Otherwise it returns true only if the last visible row extends below the list's
     * bottom edge, meaning there is more to scroll.
     */
    boolean willMyListScroll() {
        boolean is_can_scroll = true;

        if (!mHistoryListView.getAdapter().isEmpty()) {
            is_can_scroll = false;
            try {
                int lastPosition = mHistoryListView.getLastVisiblePosition();
                // getChildAt indexes only the rows currently shown, so the adapter position is
                // shifted by the first visible position.
                int lastChildIndex = lastPosition - mHistoryListView.getFirstVisiblePosition();
                if (lastPosition > 0 && mHistoryListView.getChildAt(lastChildIndex) != null && mHistoryListView.getChildAt(lastChildIndex).getBottom() > mHistoryListView.getHeight()) {
                    is_can_scroll = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return is_can_scroll;
    }

    private void getListNotificationHistory() {
        // Also set here because onCreate calls this directly, not through the listeners.
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        Call<ListNotification> getListNotificationHistory = RetrofitAPI.getInstance(this).
                getListNotificationHistory(APIs.getApplicationId(this), mItemLoaded, LENGTH_LOAD_MORE);
        Callback<ListNotification> response = new Callback<ListNotification>() {
            @Override
            public void onResponse(@NonNull Call<ListNotification> call, @NonNull Response<ListNotification> response) {
                if (response.isSuccessful()) {
                    // The total reported by the server is compared with the running count below to
                    // detect the last page.
                    ListNotification listNotification = response.body();
                    if (listNotification.success) {
                        for (ListNotification.Notification notification : listNotification.data) {
                            mItemLoaded++;
                            mNotifications.add(notification);
                        }
                        // For example, with a total of 32, the third page brings the count to 32
                        // and stops paging.
                        if (mItemLoaded >= listNotification.total) {
                            isEndList = true;
                        }

                        // isLoading is cleared only after the list has been updated, so a listener
                        // that fires during the update cannot request the same offset again.
                        mNotificationHistoryAdapter.notifyDataSetChanged();
                        isLoading = false;
                        mLoadingView.setVisibility(View.GONE);
                    } else {
                        // A response with success false is handled like a network failure and ends
                        // paging.
                        errorGetNotificationHistory();
                    }
                } else {
                    errorGetNotificationHistory();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListNotification> call, @NonNull Throwable t) {
                errorGetNotificationHistory();
            }
        };
        getListNotificationHistory.enqueue(response);
    }

    private void errorGetNotificationHistory() {
        // After any error paging stops for good on this screen; nothing retries automatically.
        isEndList = true;
        isLoading = false;
        mLoadingView.setVisibility(View.GONE);
    }

    @OnClick(R.id.send_button)
    public void sendPushNotification() {
        // Text made only of whitespace counts as empty and shows an error naming the screen.
        if (mContentEditText.getText().toString().trim().isEmpty()) {
            mContentEditText.setError(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("please_fill_content_of_x"), mNameString));
        } else {
            // A progress value of 1 to 99 puts the process button into its loading look, and both
            // inputs are locked until a result arrives.
            mSendButton.setProgress(1);
            mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("sending"));
            mSendButton.setEnabled(false);
            mContentEditText.setEnabled(false);

            pushNotificationWithAPI(mContentEditText.getText().toString().trim());
        }
    }

    private void pushNotificationWithAPI(String content) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        // Assumes a logged-in user; the id is sent as a string form field.
        builder.addFormDataPart("user_id", NailSpaApplication.getInstance().getCurrentUser().getId() + "");
        builder.addFormDataPart("message", content);
        if (mPhotoList != null) {
            // More than one entry means at least one real photo beside the trailing entry, and
            // only then is the blocking progress dialog shown.
            if (mPhotoList.size() > 1) {
                showProgressDialog();

                for (PhotoPicker photoPicker : mPhotoList) {
                    // The trailing entry has no file and is skipped.
                    if (!photoPicker.isAdd()) {
                        File file = new File(photoPicker.getUri().getPath());
                        // Every photo goes under the same "image[]" field name and is labelled
                        // image/jpeg.
                        builder.addFormDataPart("image[]", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
                    }
                }
            }
        }

        MultipartBody requestBody = builder.build();
        Call<ResponseBody> pushNotificationForAllCustomer = RetrofitAPI.getInstance(this).pushNotificationForAllCustomer(requestBody);
        Callback<ResponseBody> response = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is expected to be JSON with a boolean "success" and, on
                        // success, a "message" string.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getBoolean("success")) {
                            String message = jsonObject.getString("message");
                            showPushResult(message);
                        } else {
                            showPushError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is unreadable or not valid JSON is treated as a failed send.
                        showPushError();
                    }
                } else {
                    showPushError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                showPushError();
            }
        };
        pushNotificationForAllCustomer.enqueue(response);
    }

    private void showPushError() {
        dismissProgressDialog();
        // -1 shows the button's error state; the text field is unlocked, but the button stays
        // disabled until the dialog is confirmed.
        mSendButton.setProgress(-1);
        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("error"));
        mContentEditText.setEnabled(true);

        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("unsuccessfully"),
                String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("push_notification_error"), mNameString),
                (dialog, which) -> new Handler().postDelayed(() -> {
                    mSendButton.setProgress(0);
                    mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
                    mSendButton.setEnabled(true);
                }, 1500));
    }

    private void showPushResult(String message) {
        dismissProgressDialog();
        // 100 shows the button's completed state until the dialog is confirmed.
        mSendButton.setProgress(100);
        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("success"));
        mContentEditText.setEnabled(true);

        // add to history
        ListNotification.Notification notification = new ListNotification.Notification();
        // Read before the dialog handler clears the field. The entry is built locally and stamped
        // with the device's current time, not refetched from the server.
        notification.message = mContentEditText.getText().toString();
        notification.created = Calendar.getInstance().getTime();
        // Inserted at the top so the newest message appears first.
        mNotifications.add(0, notification);
        mNotificationHistoryAdapter.notifyDataSetChanged();

        // The server message may contain HTML line breaks, which become newlines for the plain
        // dialog text.
        String s = message.replace("<br>", "\n");
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("congratulations"), s,
                (dialog, which) -> {
                    mSendButton.setProgress(0);
                    mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("send"));
                    mSendButton.setEnabled(true);
                    mContentEditText.setEnabled(true);
                    mContentEditText.setText("");
                });

        // The photos are reset to just the trailing entry right away, without waiting for the
        // dialog.
        mPhotoList.clear();
        mPhotoList.add(new PhotoPicker());
        mPhotosView.getAdapter().notifyDataSetChanged();
    }

    public void showProgressDialog() {
        // Built once and then reused. It cannot be cancelled, so the user cannot dismiss it while
        // the upload runs.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        // Checked so repeated sends do not try to show a dialog that is already visible.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // Safe to call when no upload dialog was ever created, which happens on text-only sends.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    private Toast mToast = null;
    /**
     * Cancels the previous toast so repeated taps replace the message instead of queueing several.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
