/*
 * Collects a title, a description, photos and recorded videos for a new experience, then hands
 * them to a background service. Two horizontal lists show the picked media, and each ends in a
 * placeholder entry; photos come back through EasyImage and videos from the camera app, both via
 * onActivityResult. A Google account name, restored from saved state or from preferences, is set
 * on an OAuth2 credential. On submit the input is checked, then UploadService starts if any video
 * was added, otherwise SubmitExperienceService. While the activity is resumed, a local receiver
 * starts the authorization intents sent to it.
 */
package com.welromex.content.ui;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.PhotosPickerAdapter;
import com.welromex.content.adapter.VideosPickerAdapter;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.services.SubmitExperienceService;
import com.welromex.content.youtube.Auth;
import com.welromex.content.youtube.UploadService;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class CreateExperienceActivity extends AppCompatActivity {
    private static final String TAG = "CreateExperience";

    /**
     * Request codes for startActivityForResult. onActivityResult picks its branch by code alone,
     * so none of these may equal another code it switches on.
     */
    private static final int RESULT_VIDEO_CAP = 2;
    private static final int REQUEST_ACCOUNT_PICKER = 3;
    private static final int REQUEST_AUTHORIZATION = 4;
    /**
     * The action the local receiver filters on, and the extra key under which that broadcast
     * carries the Intent to start.
     */
    public static final String REQUEST_AUTHORIZATION_INTENT = "com.google.example.yt.RequestAuth";
    public static final String REQUEST_AUTHORIZATION_INTENT_PARAM = "com.google.example.yt.RequestAuth.param";
    @BindView(R.id.title_label)
    TextInputLayout mTitleLabel;
    @BindView(R.id.title_editText)
    EditText mTitleEditText;
    @BindView(R.id.description_label)
    TextInputLayout mDescriptionLabel;
    @BindView(R.id.description_editText)
    EditText mDescriptionEditText;
    @BindView(R.id.photos_recyclerView)
    RecyclerView mPhotosView;
    @BindView(R.id.videos_recyclerView)
    RecyclerView mVideosView;
    @BindView(R.id.photos_label)
    TextView photoLabel;
    @BindView(R.id.videos_label)
    TextView videoLabel;
    /**
     * Names the kind of item being created; it fills the create_x toolbar format and the
     * full_memory_create_x_experience message.
     */
    private String mTitle;
    /**
     * The last toast shown by showToast, kept so the next call can cancel it.
     */
    private Toast mToast = null;
    /**
     * Backs the photo adapter. Real photos sit before the trailing placeholder, and the whole
     * list, placeholder included, is passed to the services.
     */
    private ArrayList<PhotoPicker> mPhotoList;
    /**
     * Codes routed to EasyImage.handleActivityResult in onActivityResult.
     */
    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;
    private ArrayList<VideoPicker> mVideosList;
    private ACProgressFlower mACProgressFlower;
    private SharedPreferences mPreferences;
    private GoogleAccountCredential mCredential;
    /**
     * Null until an account is loaded or picked, and verifyExperience refuses to submit while it
     * is null. It is stored under accountName in both the instance state and the preferences.
     */
    private String mChosenAccountName;
    /**
     * Created once in onResume and reused; it is registered only between onResume and onPause.
     */
    private UploadBroadcastReceiver mBroadcastReceiver;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_experience);
        // Binding must follow setContentView so the annotated views exist; setLanguage and
        // setupRecyclerViews below depend on them.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The title extra is read only when an action bar exists; otherwise mTitle stays null.
            if (getIntent() != null)
                mTitle = getIntent().getStringExtra("title");
            else
                mTitle = NailSpaApplication.getInstance().getStringTranslated("experience");

            getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("create_x"), mTitle));

        }
        setLanguage();
        setupRecyclerViews();
        // Picked or taken images are stored in the app's external files directory, in a folder
        // named after the package, and copies are also placed in a public location.
        EasyImage.configuration(this)
                .setImagesFolderName(getPackageName())
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);
        mPreferences = Utils.getSharedPreferences(this);
        // Initialize credentials and service object.
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(Auth.SCOPES))
                .setBackOff(new ExponentialBackOff());

        // A recreated activity keeps the account it had before, while a fresh start reads
        // preferences. Either way the name may be null, which leaves the credential without an
        // account until chooseAccount runs.
        if (savedInstanceState != null) {
            mChosenAccountName = savedInstanceState.getString("accountName");
        } else {
            loadAccount();
        }
        mCredential.setSelectedAccountName(mChosenAccountName);
        FloatingActionButton fab = findViewById(R.id.fab);
        // Submitting goes through verifyExperience, which validates the input before starting any
        // service.
        fab.setOnClickListener(view -> verifyExperience());

        System.gc();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new UploadBroadcastReceiver();
        }

        // Registered here and removed in onPause, so authorization requests arrive only while the
        // activity is in the foreground. A local broadcast sent while the activity is paused is
        // not delivered to it.
        IntentFilter intentFilter = new IntentFilter(REQUEST_AUTHORIZATION_INTENT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public void onStart() {
        super.onStart();

        // Runs on every start while GET_ACCOUNTS is missing. An explanatory dialog leads to the
        // permission request, and a refusal closes the activity; granting does nothing further
        // here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager
                .PERMISSION_GRANTED)
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("get_your_account_title"), NailSpaApplication.getInstance().getStringTranslated("get_your_account_description"),
                    (dialog1, which) -> Nammu.askForPermission(CreateExperienceActivity.this, Manifest.permission.GET_ACCOUNTS, new PermissionCallback() {
                        @Override
                        public void permissionGranted() {

                        }

                        @Override
                        public void permissionRefused() {
                            CreateExperienceActivity.this.finish();
                        }
                    }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen account across recreation; onCreate reads it back under the same key.
        outState.putString("accountName", mChosenAccountName);
    }


    @Override
    protected void onDestroy() {
        // Clears the EasyImage configuration set in onCreate before the superclass teardown.
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    /**
     * Create the main activity menu
     *
     * @param menu Menu to use,
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_create_experience, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button and the back key both go through exitActivityConfirm, so entered
        // content is not dropped without a prompt. menu_accounts reopens the account chooser.
        switch (item.getItemId()) {
            case android.R.id.home:
                exitActivityConfirm();
                return true;
            case R.id.menu_accounts:
                chooseAccount();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        exitActivityConfirm();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to Nammu is what delivers the PermissionCallback results used in onStart,
        // openChooserWithGallery and recordVideo; without it those callbacks never fire.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_ACCOUNT_PICKER:
                // Only a successful pick that carries an account name changes anything. The name
                // is applied to the credential and persisted, so loadAccount finds it on the next
                // fresh start.
                if (resultCode == RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        mChosenAccountName = accountName;
                        mCredential.setSelectedAccountName(accountName);
                        saveAccount();
                    }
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
                        // Only the first returned file is added, even when several come back.
                        if (imageFiles != null && !imageFiles.isEmpty()) {
                            addToListPhoto(imageFiles.get(0));
                        }
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // The camera may already have created a file for a canceled shot, so that
                        // file is deleted here; a canceled gallery pick leaves nothing to remove.
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CreateExperienceActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }

                });
                break;
            case RESULT_VIDEO_CAP:
                // The captured clip's content URI is appended to the video list only on success.
                if (resultCode == RESULT_OK) {
                    Uri contentUri = data.getData();
                    if (contentUri != null) {
                        addToListVideos(contentUri);
                    }
                }
                break;

        }
    }

    /**
     * Leaves at once when nothing was entered: both fields are blank after trimming and each list
     * holds only its placeholder (size 1). Otherwise a yes/no dialog asks first, and only the
     * positive answer finishes.
     */
    private void exitActivityConfirm() {
        if (mTitleEditText.getText().toString().trim().isEmpty() &&
                mDescriptionEditText.getText().toString().trim().isEmpty() &&
                mPhotoList.size() <= 1 &&
                mVideosList.size() <= 1) {
            finish();
        } else
            Utils.showDialogYesNo(this, "", NailSpaApplication.getInstance().getStringTranslated("confirm_cancel_experience"),
                    (dialog, which) -> finish());
    }

    private void loadAccount() {
        // Null when no account was ever saved; the options menu is rebuilt afterwards.
        mChosenAccountName = mPreferences.getString("accountName", null);
        invalidateOptionsMenu();
    }

    /**
     * Starts an activity in Google Play Services so the user can pick an
     * account.
     */
    private void chooseAccount() {
        // The picked account returns to onActivityResult under REQUEST_ACCOUNT_PICKER.
        Intent intent = mCredential.newChooseAccountIntent();
        startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
    }

    private void saveAccount() {
        // apply writes asynchronously; loadAccount reads the same key.
        mPreferences.edit().putString("accountName", mChosenAccountName).apply();
    }

    private void setLanguage() {
        // Labels and hints come from the application's translated strings, not from layout
        // resources.
        photoLabel.setText(NailSpaApplication.getInstance().getStringTranslatedParse("photos"));
        videoLabel.setText(NailSpaApplication.getInstance().getStringTranslatedParse("videos"));
        mDescriptionLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("description"));
        mTitleLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("title"));

    }

    public void openChooserWithGallery() {
        System.gc();
        // Both storage-write and camera permissions must be held before the chooser opens. If
        // either is missing, both are requested, and a refusal leaves the screen unchanged.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
        } else
            Nammu.askForPermission(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            EasyImage.openChooserWithGallery(CreateExperienceActivity.this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
                        }

                        @Override
                        public void permissionRefused() {

                        }
                    });
    }

    private void setupRecyclerViews() {
        mPhotosView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPhotosView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Each list is reset to a single placeholder entry, so a size of 1 means nothing has been
        // added.
        if (mPhotoList == null)
            mPhotoList = new ArrayList<>();
        else
            mPhotoList.clear();
        mPhotoList.add(new PhotoPicker());
        // Passing true to swapAdapter drops the views held for any previous adapter.
        mPhotosView.swapAdapter(new PhotosPickerAdapter(this, mPhotoList), true);

        mVideosView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVideosView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        if (mVideosList == null)
            mVideosList = new ArrayList<>();
        else
            mVideosList.clear();
        mVideosList.add(new VideoPicker());
        mVideosView.swapAdapter(new VideosPickerAdapter(this, mVideosList), true);
    }

    public void viewVideo(VideoPicker videoPicker, int position) {
        // Passes the video's URI as a string and its list position. The activity is started
        // without a result, so nothing here changes after the review.
        Intent intent = new Intent(CreateExperienceActivity.this, ReviewVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uri", videoPicker.getUri().toString());
        bundle.putInt("index", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void recordVideo() {
        // Uses the same permission gate as openChooserWithGallery: recording starts at once when
        // both permissions are held, or after the user grants them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
            openRecordVideo();
        } else
            Nammu.askForPermission(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            openRecordVideo();
                        }

                        @Override
                        public void permissionRefused() {

                        }
                    });
    }

    private void openRecordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // An EXTRA_VIDEO_QUALITY of 1 asks the camera app for high quality; the clip returns under
        // RESULT_VIDEO_CAP.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, RESULT_VIDEO_CAP);
    }

    public void addToListPhoto(File photoFile) {
        // Without a current user, the photo is discarded and a dialog offers to restart the
        // application instead.
        if (NailSpaApplication.getInstance().getCurrentUser() == null)
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("thank_you"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("full_memory_create_x_experience"), mTitle),
                    (dialog, which) -> Utils.restartApplication(CreateExperienceActivity.this));
        else if (photoFile != null) {
            // The image is shrunk first, and the PhotoPicker wraps the file URI of the returned
            // file.
            photoFile = Utils.reduceImageSize(photoFile);
            PhotoPicker photo = new PhotoPicker(Uri.fromFile(photoFile));
            // Inserting at size - 1 keeps the placeholder last. From [placeholder], the first
            // photo goes to index 0, giving [p1, placeholder]; the next goes to index 1, giving
            // [p1, p2, placeholder].
            mPhotoList.add(mPhotoList.size() - 1, photo);
            mPhotosView.getAdapter().notifyDataSetChanged();
            // The scroll is posted so it runs after the adapter change is laid out.
            mPhotosView.post(() -> mPhotosView.smoothScrollToPosition(mPhotoList.size()));
        } else
            Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
    }

    public void addToListVideos(Uri uri) {
        if (uri != null) {
            VideoPicker video = new VideoPicker(uri);
            // Follows the same insert-before-placeholder rule as the photo list.
            mVideosList.add(mVideosList.size() - 1, video);
            mVideosView.getAdapter().notifyDataSetChanged();
            mVideosView.post(() -> mVideosView.smoothScrollToPosition(mVideosList.size()));
        } else
            Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
    }

    private void verifyExperience() {
        // The checks run in order and stop at the first failure: title, description, at least one
        // real photo, then a chosen account. Nothing is sent until all of them pass.
        String titleText = mTitleEditText.getText().toString().trim();

        if (titleText.isEmpty())
            mTitleEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_title"));
        else {
            String descText = mDescriptionEditText.getText().toString().trim();
            if (descText.isEmpty())
                mDescriptionEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_description"));
            // the list always holds the trailing "add" placeholder
            else if (mPhotoList.size() <= 1)
                showToast(NailSpaApplication.getInstance().getStringTranslatedParse("please_select_at_least_one_photo"));
            else if (mChosenAccountName == null){
                // With no account, the user is told and the chooser opens at once; after picking,
                // the user must tap submit again.
                Toast.makeText(this,NailSpaApplication.getInstance().getStringTranslated("please_select_account") ,Toast.LENGTH_LONG).show();
                chooseAccount();
            } else {
                // Each video whose isAdd() is false gets a numbered title and the description,
                // both taken from the untrimmed field text. For the title Spa day and two videos,
                // the titles become Spa day - 1 and Spa day - 2.
                int addedVideos = 0;
                for (VideoPicker vp : mVideosList) {
                    if (!vp.isAdd()) {
                        addedVideos++;
                        vp.setTitle(mTitleEditText.getText().toString() + " - " + addedVideos);
                        vp.setDescription(mDescriptionEditText.getText().toString());
                    }
                }
                // The video count decides the route. With none, SubmitExperienceService sends the
                // photos; with any, UploadService gets the photos, the videos and the account
                // name.
                if (addedVideos == 0)
                    startSubmitExperienceService();
                else
                    startUploadService();
                // The service is already running when this dialog appears; the activity reports
                // RESULT_OK and closes only when the dialog is confirmed.
                Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("thank_you"), NailSpaApplication.getInstance().getStringTranslated("sending_experience_description"), (dialog, which) -> {
                    setResult(RESULT_OK);
                    finish();
                });
            }
        }
    }

    private void startSubmitExperienceService() {
        Intent intent = new Intent(this, SubmitExperienceService.class);
        intent.putExtra("app_id", APIs.getApplicationId(this));
        // The user id comes from getCurrentUser(). A photo can only be added while that returns a
        // user, and at least one photo is required before this runs.
        intent.putExtra("user_id", NailSpaApplication.getInstance().getCurrentUser().getId());
        intent.putExtra("title", mTitleEditText.getText().toString());
        intent.putExtra("description", mDescriptionEditText.getText().toString());
        // The photo list goes out with its trailing placeholder entry.
        intent.putParcelableArrayListExtra("photos", mPhotoList);
        startService(intent);
    }

    private void startUploadService() {
        Intent intent = new Intent(CreateExperienceActivity.this, UploadService.class);
        intent.putExtra("app_id", APIs.getApplicationId(this));
        intent.putExtra("user_id", NailSpaApplication.getInstance().getCurrentUser().getId());
        intent.putExtra("title", mTitleEditText.getText().toString());
        intent.putExtra("description", mDescriptionEditText.getText().toString());
        // The videos carry the titles and descriptions set in verifyExperience; the chosen account
        // name travels with them.
        intent.putParcelableArrayListExtra("videos", mVideosList);
        intent.putParcelableArrayListExtra("photos", mPhotoList);
        intent.putExtra("accountName", mChosenAccountName);
        intent.putExtra("api", 1);
        startService(intent);
    }

    private void showToast(String text) {
        // Cancelling the previous toast makes repeated prompts replace each other instead of
        // queueing.
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showProgressDialog() {
        // The dialog is built once and reused, and the user cannot dismiss it. show is skipped
        // while it is already visible, so repeated calls do not stack dialogs.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never built.
        if (mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }


    /**
     * BroadcastReceiver to receive authorization requests from the upload service.
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {

        /**
         * Receives an authorization request and starts the intent it carries.
         *
         * @param context The context in which this BroadcastReceiver is running.
         * @param intent  The Intent with the authorization intent to run.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the authorization action is handled. The Intent it carries is started for a
            // result under REQUEST_AUTHORIZATION through the enclosing activity.
            if (intent.getAction().equals(REQUEST_AUTHORIZATION_INTENT)) {
                Log.d(TAG, "Request auth received - executing the intent");
                Intent toRun = intent.getParcelableExtra(REQUEST_AUTHORIZATION_INTENT_PARAM);
                startActivityForResult(toRun, REQUEST_AUTHORIZATION);
            }
        }
    }
}
