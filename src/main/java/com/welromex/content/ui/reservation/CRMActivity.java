/*
 * Runs a screen that either composes a new CRM request or shows an existing one as a message
 * thread, where the signed-in user can reply with text and photos. onCreate resolves the current
 * user id, then loadBundle reads the intent extras to decide between the two modes, sets up the
 * widgets and starts a Retrofit fetch of the details. loadDetailsReservation rebuilds
 * mMessagesList, which MessagesAdapter shares. sendCRM posts a multipart form built from
 * mReservation, the typed text and mPhotoList, and showSendCRMResponse treats an empty message
 * argument as success. For admins, each successful fetch queues another one 15 seconds later on
 * mReloadHandler, which onDestroy clears.
 */
package com.welromex.content.ui.reservation;

import android.Manifest;
import android.app.Activity;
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
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.PhotosPickerAdapter;
import com.welromex.content.db.DBHelper;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.Message;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.object.Reservation;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.popup.ServicesShortFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The slider and page-change listener methods below all have empty bodies, so those interfaces add
 * no behaviour here.
 */
public class CRMActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    /**
     * Read with getStringExtra and parsed to an int in loadBundle. The bundle path reads the same
     * "id" key again with getInt.
     */
    public static final String EXTRA_ID_RESERVATION = "id";
    /**
     * On the bundle path, a non-empty value shows the email together with the public conversation
     * label. An empty or absent value hides both and retitles the screen.
     */
    public static final String EXTRA_CUSTOMER_EMAIL = "email";
    /**
     * Lets showServicesList find a dialog that is already attached, so a second one is not stacked
     * on top.
     */
    private static final String TAG_SELECT_SERVICES = "select_services";
    @BindView(R.id.reservation_send_button)
    ActionProcessButton mSendButton;
    @BindView(R.id.reservation_message_editText)
    EditText mMessageEditText;
    @BindView(R.id.services_interested_textView)
    TextView mServicesInterestedTextView;
    @BindView(R.id.reservation_message_view)
    View mMessageView;
    @BindView(R.id.message_recyclerView)
    RecyclerView mMessageRecyclerView;
    @BindView(R.id.send_message_imageView)
    ImageView mSendMessageImg;
    @BindView(R.id.text_message_editText)
    EditText mNewMessageEditText;
    @BindView(R.id.your_message_label)
    TextInputLayout mMessageLabel;
    @BindView(R.id.photos_label)
    TextView mPhotosLabel;
    @BindView(R.id.photos_recyclerView)
    RecyclerView mPhotosView;
    @BindView(R.id.loading_textView)
    TextView mLoadingTextView;
    @BindView(R.id.public_conversation_label)
    TextView mPublicConversationLabel;
    @BindView(R.id.email_textView)
    TextView mEmailTextView;
    @BindView(cc.solart.turbo.R.id.loading_view)
    View mLoadingView;
    /**
     * The request being composed or viewed. It comes from a JSON extra, from the details response,
     * or from a fresh instance in setEditWidgets. sendCRM reads its subject, message and id.
     */
    Reservation mReservation;
    MessagesAdapter mMessagesAdapter;
    /**
     * 0 stands for no signed-in user. In that case the send icon asks for a login instead of
     * sending, and the id is read again when the login screen returns.
     */
    int mCurrentUserId;
    /**
     * Shared by reference with MessagesAdapter, so every change here must be followed by
     * notifyDataSetChanged. Index 0 holds the most recently inserted message.
     */
    List<Message> mMessagesList = new ArrayList<>();
    /**
     * The reply added to the list before the server confirms it. On failure it is removed by
     * object identity, not by position, because a reload may have shifted the positions.
     */
    private Message mPendingMessage;
    private String mNameString;
    private ArrayList<PhotoPicker> mPhotoList;
    private ACProgressFlower mACProgressFlower;
    /**
     * Starts as true and is settled by loadBundle. true keeps the compose form and hides both the
     * thread and the options menu.
     */
    private boolean isNew = true;
    /**
     * The reservation id passed to getDetailReservation on every fetch, including the admin
     * auto-reload.
     */
    private int mCurrentId;
    /**
     * Request codes sorted by onActivityResult. The camera and picker codes are both routed to
     * EasyImage.
     */
    private static final int REQUEST_LOGIN = 2;
    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;
    /**
     * Kept so that showToast can cancel the previous toast rather than queue behind it.
     */
    private Toast mToast = null;
    /**
     * Carries only the admin auto-reload. Because of that, removeCallbacksAndMessages(null) on it
     * stops the reload chain without touching the one-off delays, which are posted on new
     * Handlers.
     */
    private final Handler mReloadHandler = new Handler();
    /**
     * Checked before re-posting a reload, so a response that arrives after onDestroy does not
     * start a new 15-second cycle.
     */
    private boolean mIsDestroyed = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm);

        ButterKnife.bind(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        // The "CRM" fallback applies only when getIntent returns null. A launched activity has an
        // intent, so a missing "title" extra leaves mNameString null.
        if (getIntent() != null) {
            mNameString = getIntent().getStringExtra("title");
        }else {
            mNameString = "CRM";
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(mNameString);
        }

        // Must run before any chooser opens. Picked and captured images are saved in the app's
        // external files folder and also copied to the public pictures location.
        EasyImage.configuration(this).setImagesFolderName(getPackageName()).saveInAppExternalFilesDir().setCopyExistingPicturesToPublicLocation(true);

        // Resolved before loadBundle, because the details response compares owner ids against
        // mCurrentUserId to mark which messages were sent by this user.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            mCurrentUserId = 0;
        } else {
            mCurrentUserId = NailSpaApplication.getInstance().getCurrentUser().getId();
        }

        // loadBundle must run first. It calls setListenerMessageWidgets, which creates
        // mMessagesAdapter before any details response tries to notify it.
        loadBundle();
        //Config widgets
        setupRecyclerViews();
        translatedLanguage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered with the application only between onResume and onPause, so the application
        // sees this screen only while it is in the foreground.
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onCreateOptionsMenu runs after onCreate, so isNew has already been settled by
        // loadBundle. New requests and signed-out users get no reload or cancel actions.
        if (!isNew && NailSpaApplication.getInstance().getCurrentUser() != null) {
            getMenuInflater().inflate(R.menu.menu_crm, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_reload:
                // The list is cleared first because loadDetailsReservation only appends to and
                // inserts into mMessagesList. Without the clear, the thread would be duplicated.
                mMessagesList.clear();
                loadDetailsReservation(true);
                break;
            case R.id.cancel_reservation_settings:
                Utils.showDialogYesNo(this,
                        getCRMNameLabel("cancel_x"),
                        getCRMNameLabel("cancel_x_confirm"),
                        (dialog, which) -> {
                            // The confirmation runs later, so mReservation is checked at that
                            // moment rather than when the dialog was opened.
                            if (mReservation != null) {
                                cancelReservation(mReservation);
                            }
                        });
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onDestroy() {
        // The flag is set and the queued reload removed before super.onDestroy. An in-flight
        // details response therefore neither re-posts a reload nor leaves one pending.
        mIsDestroyed = true;
        mReloadHandler.removeCallbacksAndMessages(null);
        EasyImage.clearConfiguration(this);
        NailSpaApplication.getInstance().restartSelectedServices();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to Nammu is what delivers the permissionGranted callback registered in
        // openChooserWithGallery.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQUEST_LOGIN:
                // Returning from the login screen re-reads the user, so a successful login enables
                // sending without rebuilding the screen.
                if (NailSpaApplication.getInstance().getCurrentUser() == null) {
                    mCurrentUserId = 0;
                } else {
                    mCurrentUserId = NailSpaApplication.getInstance().getCurrentUser().getId();
                }
                break;
            case REQUEST_OPEN_CAMERA:
            case REQUEST_PICKER_IMAGE:
                EasyImage.handleActivityResult(requestCode, resultCode, intent, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                    }

                    @Override
                    public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                        if (imageFiles != null && !imageFiles.isEmpty()) {
                            // Only the first file is added, even when several are picked at once.
                            addToListPhoto(imageFiles.get(0));
                        }
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        //Remove the taken photo if the camera was canceled
                        if (source == EasyImage.ImageSource.CAMERA) {
                            // A cancelled capture can still leave an empty photo file behind, so
                            // that file is deleted here.
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CRMActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
                break;
        }
    }

    private void setupRecyclerViews() {
        mPhotosView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPhotosView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The list is reused if it already exists, because PhotosPickerAdapter and sendCRM hold
        // the same instance.
        if (mPhotoList == null) {
            mPhotoList = new ArrayList<>();
        } else {
            mPhotoList.clear();
        }
        // The trailing no-argument PhotoPicker stays last. addToListPhoto inserts in front of it,
        // and sendCRM skips the entries whose isAdd() is true.
        mPhotoList.add(new PhotoPicker());
        mPhotosView.swapAdapter(new PhotosPickerAdapter(this, mPhotoList), true);
    }

    public void addToListPhoto(File fileImage) {
        if (fileImage != null) {
            File file = Utils.reduceImageSize(fileImage);
            PhotoPicker photoPicker = new PhotoPicker(Uri.fromFile(file));
            // Inserts at size - 1, in front of the trailing entry. For example, [P] becomes
            // [photo1, P], and then [photo1, photo2, P].
            mPhotoList.add(mPhotoList.size() - 1, photoPicker);
            mPhotosView.getAdapter().notifyDataSetChanged();

            // Posted so that the scroll runs after the adapter change has been laid out.
            mPhotosView.post(() -> mPhotosView.smoothScrollToPosition(mPhotoList.size()));
        } else {
            Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
        }
    }

    public void openChooserWithGallery() {
        // The count includes the trailing entry, so at most 10 photos can be added. With 10 photos
        // the size is 11, and the toast is shown instead.
        if (mPhotoList.size() < 11) {
            System.gc();
            // Both storage and camera permissions must already be granted to open the chooser
            // directly. If the user refuses either one, nothing happens.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
            } else {
                Nammu.askForPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        EasyImage.openChooserWithGallery(CRMActivity.this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
                    }

                    @Override
                    public void permissionRefused() {

                    }
                });
            }
        } else {
            showToast("Maximum 10 images");
        }
    }

    final String getCRMNameLabel(final String label) {
        String text = label;
        try {
            // The translated text is treated as a format pattern with "CRM" as its argument. If
            // the key's text is null or not a valid pattern, the exception is swallowed and the
            // raw key is returned.
            text = String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated(label), "CRM");
        } catch (Exception ex) {
        }
        return text;
    }

    private void translatedLanguage() {
        // Fills every visible label from the translation table, including the services summary
        // shown on the interested-services text.
        mServicesInterestedTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("x_interested"), NailSpaApplication.getInstance().getServicesName()));
        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("send"));
        mMessageLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_message"));
        mPhotosLabel.setText(NailSpaApplication.getInstance().getStringTranslated("photos"));
        mLoadingTextView.setText(String.format(Locale.getDefault(), "%s...", NailSpaApplication.getInstance().getStringTranslated("loading")));
        mPublicConversationLabel.setText(NailSpaApplication.getInstance().getStringTranslated("public_conversation"));
    }

    @OnClick(R.id.services_interested_textView)
    public void showServicesList() {
        // An existing fragment is reused, and the isAdded check stops a second show from the same
        // click burst. The title is set only when a new instance is created.
        ServicesShortFragment servicesShortFragment = (ServicesShortFragment) getFragmentManager().findFragmentByTag(TAG_SELECT_SERVICES);
        if (servicesShortFragment == null) {
            servicesShortFragment = ServicesShortFragment.newInstance();
            servicesShortFragment.setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("x_interested"), NailSpaApplication.getInstance().getServicesName()));
        }
        if (!servicesShortFragment.isAdded()) {
            servicesShortFragment.show(getFragmentManager(), TAG_SELECT_SERVICES);
        }
    }

    private void loadBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            //Reservation id passed as a string extra
            String idStr = intent.getStringExtra(EXTRA_ID_RESERVATION);
            int id = -1;
            if(idStr != null && !idStr.isEmpty()){
                id = Integer.parseInt(idStr);
            }
            // String-id path, for example "42" gives mCurrentId 42. setEditWidgets is skipped
            // here, so mReservation stays null until the details response assigns it and calls
            // setEditWidgets.
            if (id != -1) {
                isNew = false;
                setListenerMessageWidgets();
                mCurrentId = id;
                loadDetailsReservation(true);
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The request is new only when is_open is false and the int id is 0. For
                    // example, is_open true with id 0 opens an existing thread from
                    // reservation_json.
                    isNew = !bundle.getBoolean("is_open") && bundle.getInt("id", 0) == 0;
                    if (!isNew) {
                        setListenerMessageWidgets();
                    } else if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("create_x"), mNameString));
                    }
                    // Runs after isNew is settled. For a new request it also supplies the empty
                    // Reservation that onClick and sendCRM fill in.
                    setEditWidgets();

                    if (!isNew) {
                        if (bundle.getInt("id", 0) == 0) {
                            // Replaces the Reservation that setEditWidgets just created. If the
                            // decoded id is 0, no fetch is made and the thread stays empty.
                            mReservation = new Gson().fromJson(bundle.getString("reservation_json"), Reservation.class);
                            String email = bundle.getString(EXTRA_CUSTOMER_EMAIL);
                            if(email != null && !email.isEmpty()){
                                mEmailTextView.setVisibility(View.VISIBLE);
                                mEmailTextView.setText(email);
                                mPublicConversationLabel.setVisibility(View.VISIBLE);
                            }else {
                                mEmailTextView.setVisibility(View.GONE);
                                mPublicConversationLabel.setVisibility(View.GONE);
                                if(getSupportActionBar() != null){
                                    getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("public_conversation"));
                                }
                            }
                            if (mReservation.getId() != 0) {
                                mCurrentId = mReservation.getId();
                                loadDetailsReservation(true);
                            }
                        } else {
                            mCurrentId = bundle.getInt("id");
                            loadDetailsReservation(true);
                        }
                    }
                }
            }
        } else {
            // Without an intent there is nothing to show, so the screen closes.
            finish();
        }
    }

    final void setEditWidgets() {
        if (isNew) {
            mSendButton.setVisibility(View.VISIBLE);
            mMessageLabel.setVisibility(View.VISIBLE);
            // The services text is hidden in both modes. It only becomes visible where other code
            // shows it.
            mServicesInterestedTextView.setVisibility(View.GONE);
            mMessageView.setVisibility(View.GONE);
        } else {
            mSendButton.setVisibility(View.GONE);
            mMessageLabel.setVisibility(View.GONE);
            mServicesInterestedTextView.setVisibility(View.GONE);
            mMessageView.setVisibility(View.VISIBLE);
        }
        // Guarantees that mReservation is non-null once this returns. A new request always starts
        // from a blank Reservation.
        if (isNew || mReservation == null) {
            mReservation = new Reservation();
        }
    }

    private void setListenerMessageWidgets() {
        mSendMessageImg.setOnClickListener(v -> {
            // Signed-out users are offered the login screen. It returns through REQUEST_LOGIN,
            // which refreshes mCurrentUserId.
            if (mCurrentUserId == 0) {
                Utils.showDialogYesNo(CRMActivity.this,
                        NailSpaApplication.getInstance().getCompanyProfile().getName(),
                        NailSpaApplication.getInstance().getStringTranslated("request_login"),
                        (dialog, which) -> NavigationUtils.moveToLogin(CRMActivity.this, false, REQUEST_LOGIN),
                        null);
            } else {
                String message = mNewMessageEditText.getText().toString();
                if (!message.isEmpty()) {
                    Utils.hideKeyboard(CRMActivity.this);
                    mNewMessageEditText.clearFocus();
                    // The icon stays disabled until sendCRM's callback re-enables it, which blocks
                    // double sends.
                    mSendMessageImg.setEnabled(false);
                    sendCRM(false);
                } else {
                    mNewMessageEditText.requestFocus();
                }
            }
        });

        mNewMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is tinted only while the trimmed text is non-blank. Whitespace-only
                // input keeps it untinted.
                if (s.toString().trim().length() == 0) {
                    mSendMessageImg.setColorFilter(null);
                } else {
                    mSendMessageImg.setColorFilter(ContextCompat.getColor(CRMActivity.this, R.color.colorPrimaryDarkTwo));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNewMessageEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Routes the keyboard's send action through the icon's click listener, so the
                // login and empty-text checks apply there too.
                mSendMessageImg.performClick();
                handled = true;
            }
            return handled;
        });
        mNewMessageEditText.setHint(NailSpaApplication.getApplication().getStringTranslated("text_messages"));
        mMessageRecyclerView.setHasFixedSize(true);
        // A single-column vertical staggered grid, which behaves as a plain vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mMessageRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        mMessagesAdapter = new MessagesAdapter(this, mMessagesList);
        mMessageRecyclerView.setAdapter(mMessagesAdapter);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void showAttachInSlider(List<String> list, int position) {
        final ArrayList<ImageModel> arrayList = new ArrayList<>();
        ImageModel imageModel;
        for (String item : list) {
            // Each attachment string becomes the second ImageModel field. The photo viewer opens
            // at the tapped position.
            imageModel = new ImageModel("", item, "");
            arrayList.add(imageModel);
        }
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", arrayList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    public void receiveNewMessage(String message) {
        Message newMessage = new Message();
        // Requires mReservation to be set. The incoming message is tagged with the reservation id
        // and marked as not sent by this user.
        newMessage.setId(mReservation.getId());
        newMessage.setMessage(message);
        newMessage.setCreated(Utils.getDateTimeNowWithFormat());
        newMessage.setSend(false);

        showNewMessageUI(newMessage);
    }

    final void loadDetailsReservation(final boolean isLoading) {
        // Background reloads pass false, so the thread stays visible while the request runs.
        if (isLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            mMessageRecyclerView.setVisibility(View.GONE);
        }

        RetrofitAPI.getInstance(this).getDetailReservation(mCurrentId).enqueue(new Callback<Reservation.ResponseDetail>() {
            @Override
            public void onResponse(@NonNull Call<Reservation.ResponseDetail> call, @NonNull Response<Reservation.ResponseDetail> response) {
                // Both the HTTP status and the body's success flag must hold. Otherwise nothing is
                // added and no reload is queued, which ends an admin reload chain.
                if (response.isSuccessful() && response.body().success) {
                    Reservation data = response.body().data;
                    if (data != null) {
                        // Covers the string-id path in loadBundle, where no Reservation existed
                        // before this response.
                        if (mReservation == null) {
                            mReservation = data;
                            setEditWidgets();
                        }
                        //First message is the reservation itself
                        Message message = new Message();
                        message.setId(data.getId());
                        message.setCreated(data.getCreated());
                        message.setOwner(mCurrentUserId);
                        message.setMessage(data.getMessage());
                        // A message counts as sent when its owner matches the current user. That
                        // flag drives which side the adapter uses for it.
                        message.setSend(data.getOwnerId() == mCurrentUserId);
                        message.attachments = data.attachments;

                        mMessagesList.add(message);

                        if (data.getMessagesList() != null) {
                            for (Message item : data.getMessagesList()) {
                                // Messages whose text is null or blank are left out of the thread.
                                if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                    item.setSend(item.getOwner() == mCurrentUserId);
                                    mMessagesList.add(0, item);
                                }
                            }
                        }

                        mMessagesAdapter.notifyDataSetChanged();

                        if (!mIsDestroyed && NailSpaApplication.getInstance().getCurrentUser() != null && NailSpaApplication.getInstance().getCurrentUser().isAdmin()) {
                            //Reload periodically for admins
                            mReloadHandler.postDelayed(() -> {
                                mMessagesList.clear();
                                loadDetailsReservation(false);
                            }, 15000);
                        }

                    } else {
                        // A successful response with no data closes the screen.
                        finish();
                    }
                }
                // The spinner is hidden after any response, successful or not, but only when this
                // call was the one that showed it.
                if (isLoading) {
                    mLoadingView.setVisibility(View.GONE);
                    mMessageRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Reservation.ResponseDetail> call, @NonNull Throwable t) {
                if (isLoading) {
                    mLoadingView.setVisibility(View.GONE);
                    mMessageRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showNewMessageUI(Message message) {
        mMessagesList.add(0, message);
        // Posted to the UI thread so that the public receiveNewMessage can be used from a caller
        // on another thread.
        runOnUiThread(() -> mMessagesAdapter.notifyDataSetChanged());
    }

    private void removeMessage(int position) {
        // position must be a valid index into mMessagesList.
        mMessagesList.remove(position);
        mMessagesAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.reservation_send_button)
    public void onClick(View view) {
        final String message = mMessageEditText.getText().toString();
        // Counts characters, including spaces, not words. For example, "hello nail" is 10
        // characters and passes.
        if (message.length() < 10) {
            mMessageEditText.setError(NailSpaApplication.getInstance().getStringTranslated("message_required_10_words"));
        } else {
            // Stored on mReservation because sendCRM reads the new request's text from there, not
            // from the editor.
            mReservation.setMessage(message);
            mSendButton.setEnabled(false);
            sendCRM(true);
        }
    }

    private void cancelReservation(final Reservation reservation) {
        // Progress 1 puts the button in its in-progress state while the cancel call runs.
        mSendButton.setProgress(1);
        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("canceling"));
        mSendButton.setEnabled(false);

        Call<RetrofitAPI.Response> call = RetrofitAPI.getInstance(this).cancelReservation(reservation.getId());
        call.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    // Removes the local copy for this reservation and user, then returns
                    // RESULT_OK. The result carries cancel_index exactly as it was received, or -1
                    // if it was absent.
                    new DBHelper(CRMActivity.this).deleteReservation(reservation.getId(), mCurrentUserId);
                    getIntent().putExtra("success", true);
                    getIntent().putExtra("cancel_index", getIntent().getIntExtra("cancel_index", -1));
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {
                    mSendButton.setProgress(0);
                    Utils.showDialog(CRMActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("error"),
                            getCRMNameLabel("cancel_your_x_error"),
                            (dialog, which) -> new Handler().postDelayed(() -> {
                                mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
                                enableSendButton();
                            }, 2000));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                mSendButton.setProgress(0);
                mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
                enableSendButton();
            }
        });
    }

    private void sendCRM(final boolean isNew) {
        // Captured before the editor is cleared below, so the callbacks can still hand back the
        // unsent text.
        final String messageText = mNewMessageEditText.getText().toString();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("user_id", mCurrentUserId + "");
        builder.addFormDataPart("subject", mReservation.getSubject());
        // Every request from this screen is posted with the same fixed type value.
        builder.addFormDataPart("type", "4");
        boolean isReload = false;
        if (!isNew) {
            // parent_id attaches the reply to the existing reservation. A new request sends the
            // text stored by onClick instead.
            builder.addFormDataPart("parent_id", String.valueOf(mReservation.getId()));
            builder.addFormDataPart("message", messageText);
        } else {
            builder.addFormDataPart("message", mReservation.getMessage());
        }
        // A size above 1 means at least one photo besides the trailing entry. Photo sends show a
        // blocking dialog and set isReload, so the thread is refetched after success instead of
        // being updated locally.
        if (mPhotoList != null && mPhotoList.size() > 1) {
            showProgressDialog();
            isReload = true;
            for (PhotoPicker item : mPhotoList) {
                if (!item.isAdd()) {
                    File file = new File(item.getUri().getPath());
                    // Each photo is sent as a repeated image[] part with the image/jpeg type.
                    // Entries whose isAdd() is true are skipped.
                    builder.addFormDataPart("image[]", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
                }
            }
        } else if (!isNew) {
            // A text-only reply appears at once and is remembered in mPendingMessage. On success
            // it stays in the list; on failure showSendCRMResponse removes it.
            Message message = new Message();
            message.setId(mReservation.getId());
            message.setMessage(messageText);
            message.setCreated(Utils.getDateTimeNowWithFormat());
            message.setSend(true);

            showNewMessageUI(message);
            mPendingMessage = message;

            mNewMessageEditText.setText("");
            mSendMessageImg.setEnabled(false);
        }

        MultipartBody requestBody = builder.build();
        Call<ResponseBody> call = RetrofitAPI.getInstance(this).addReservation(requestBody);
        // A final copy is needed so the anonymous callback can read the flag.
        final boolean finalIsReload = isReload;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Only a successful HTTP status is handled as sent. Otherwise the unsent text is
                // passed back, as in onFailure.
                showSendCRMResponse(response.isSuccessful() ? "" : (isNew ? mReservation.getMessage() : messageText), isNew, finalIsReload);
                mSendMessageImg.setEnabled(true);
                dismissProgressDialog();
                enableSendButton();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                showSendCRMResponse(isNew ? mReservation.getMessage() : messageText, isNew, finalIsReload);
                mSendMessageImg.setEnabled(true);
                dismissProgressDialog();
                enableSendButton();
            }
        });
    }

    final void enableSendButton() {
        // Re-enables the button after 1000 ms on a new main-thread Handler, not on mReloadHandler.
        new Handler().postDelayed(() -> mSendButton.setEnabled(true), 1000);
    }

    private void showSendCRMResponse(final String message, final boolean isNew, final boolean isReload) {
        // An empty message means the send succeeded. A non-empty one is the text that could not be
        // sent.
        if (message.isEmpty()) {
            if (isNew) {
                //New reservation
                mSendButton.setProgress(100);
                mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("success"));
                Utils.showDialog(this,
                        NailSpaApplication.getInstance().getStringTranslated("success"),
                        getCRMNameLabel("create_x_success_reservation"),
                        (dialog, which) -> {
                            getIntent().putExtra("success", true);
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        });
            } else {
                //Send message
                if (isReload) {
                    // The queued admin reload is dropped before refetching, so only one reload
                    // chain keeps running.
                    mReloadHandler.removeCallbacksAndMessages(null);
                    mMessagesList.clear();
                    loadDetailsReservation(false);
                }
                // Resets the photo list to the single trailing entry, ready for the next message.
                mPhotoList.clear();
                mPhotoList.add(new PhotoPicker());
                mPhotosView.getAdapter().notifyDataSetChanged();

                mNewMessageEditText.setText("");
            }
        } else if(isNew){
            Utils.showDialog(this,
                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    getCRMNameLabel("create_x_error_reservation"),
                    (dialog, which) -> new Handler().postDelayed(() -> {
                        // Like the cancel error, retry becomes available about 3 seconds after the
                        // dialog is dismissed.
                        mSendButton.setProgress(0);
                        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
                        enableSendButton();
                    }, 2000));
        } else {
            // Photo sends add no local message. Otherwise removes the message added locally by
            // sendCRM, wherever it now sits in the list.
            if (!isReload) {
                mMessagesList.remove(mPendingMessage);
                mMessagesAdapter.notifyDataSetChanged();
            }
            Utils.showDialog(this,
                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("can_not_send_message"),
                    null);
            // Puts the unsent text back in the editor so the user can send it again.
            mNewMessageEditText.setText(message);
        }
    }

    public Reservation getReservation() {
        return mReservation;
    }

    public void showProgressDialog() {
        // Built only once and not cancelable. Later calls show it again only if it is not already
        // showing.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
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

    public void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    private void showToast(final String message) {
        if (mToast != null) {
            // Cancelling the previous toast makes rapid repeats replace one another instead of
            // queueing.
            mToast.cancel();
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
