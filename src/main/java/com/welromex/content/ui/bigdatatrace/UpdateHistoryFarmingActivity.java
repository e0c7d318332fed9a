/*
 * Lets a user view and edit one step of a land's farming history: the step data is fetched, shown
 * in a form with photo, video and voice lists, then saved back as a multipart form or handed to
 * UploadService when new videos must be uploaded first. onCreate reads the land and step list from
 * the Intent, builds the widgets, and then getArableStep loads the chosen step; choosing another
 * step in the spinner goes through loadArableData to getArableStep again. showArableDetail fills
 * the form and sets canEdit, which the media actions and the save button follow. The three media
 * lists each keep an "add" placeholder as their last entry, and new items are inserted just before
 * it. save validates the form, copies the values into mArableStep, and then calls updateArableStep
 * or starts the upload service and finishes.
 */
package com.welromex.content.ui.bigdatatrace;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.PhotosPickerAdapter;
import com.welromex.content.adapter.VideosPickerAdapter;
import com.welromex.content.adapter.VoiceRecordPickerAdapter;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.object.VoiceRecordPicker;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.ReviewVideoActivity;
import com.welromex.content.ui.ReviewYoutubeActivity;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.object.Cooperative;
import com.welromex.content.ui.bigdatatrace.updatefarming.ArableStep;
import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.content.youtube.Auth;
import com.welromex.content.youtube.UploadService;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Also acts as the listener for the execution date picker; onDateSet writes the chosen day into
 * the date field.
 */
public class UpdateHistoryFarmingActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = "UpdateHistoryFarming";
    /**
     * Intent extra keys: TAG_LAND carries the parcelable LandRegistered, TAG_STEPS the list of its
     * steps, and TAG_STEP the step value to open first.
     */
    public static final String TAG_LAND = "land";
    public static final String TAG_STEP = "step";
    public static final String TAG_STEPS = "steps";

    private static final String TAG_DATE_PICKER = "DatePickerDialog";

    /**
     * Put into the returned Intent by save when the step is handed to UploadService, so the caller
     * can tell that an upload is still running.
     */
    public static final String EXTRA_UPLOADING = "uploading";

    /**
     * Action of the local broadcast that UploadBroadcastReceiver listens for; the PARAM extra
     * holds the Intent to start for Google authorization.
     */
    public static final String REQUEST_AUTHORIZATION_INTENT = "com.google.example.yt.RequestAuth";
    public static final String REQUEST_AUTHORIZATION_INTENT_PARAM = "com.google.example.yt.RequestAuth.param";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the two highest are
     * both routed to EasyImage.handleActivityResult.
     */
    private static final int RESULT_VIDEO_CAP = 12;
    private static final int REQUEST_ACCOUNT_PICKER = 13;
    private static final int REQUEST_AUTHORIZATION = 14;
    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;

    //Record audio
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    /**
     * Paired by index with output_formats through currentFormat: index 0 is MPEG_4 with ".m4a",
     * index 1 is THREE_GPP with ".3gp".
     */
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".m4a";

    @BindView(R.id.photos_label)
    TextView mPhotosLabel;
    @BindView(R.id.videos_label)
    TextView mVideosLabel;
    @BindView(R.id.description_editText)
    EditText mDescriptionEditText;
    @BindView(R.id.photos_recyclerView)
    RecyclerView mPhotosRecyclerView;
    @BindView(R.id.videos_recyclerView)
    RecyclerView mVideosRecyclerView;
    @BindView(R.id.save_button)
    Button mSaveButton;
    @BindView(R.id.title_editText)
    EditText mTitleEditText;
    @BindView(R.id.title_label)
    TextInputLayout mTitleLabel;
    @BindView(R.id.description_label)
    TextInputLayout mDescriptionLabel;
    @BindView(R.id.people_ditText)
    EditText mPeopleEditText;
    @BindView(R.id.people_label)
    TextInputLayout mPeopleLabel;
    @BindView(R.id.date_editText)
    EditText mDateEditText;
    @BindView(R.id.date_label)
    TextInputLayout mDateLabel;
    @BindView(R.id.steps_spinner)
    Spinner mStepsSpinner;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.quantity_editText)
    EditText mQuantityEditText;
    @BindView(R.id.quantity_label)
    TextInputLayout mQuantityLabel;
    @BindView(R.id.unit_spinner)
    Spinner mUnitSpinner;
    @BindView(R.id.fertilizer_list_view)
    LinearLayout mFertilizerListView;
    @BindView(R.id.voice_label)
    TextView mVoicesLabel;
    @BindView(R.id.voices_recyclerView)
    RecyclerView mVoicesRecyclerView;
    /**
     * Target of requestFocus after an editor's DONE action or a cooperative pick, so focus moves
     * off the field that was edited.
     */
    @BindView(R.id.focus_editText)
    EditText mForcusEdiText;
    @BindView(R.id.farming_label)
    TextView mFarmingLabel;
    @BindView(R.id.quarantine_time_editText)
    EditText mQuarantineEditText;
    @BindView(R.id.quarantine_time_label)
    TextInputLayout mQuarantineLabel;
    /**
     * Free-text field with a drop-down of cooperatives; its text is saved as purchase_address.
     */
    @BindView(R.id.htx_editText)
    InstantAutoComplete mHTXAutoComplete;
    @BindView(R.id.htx_textInput)
    TextInputLayout mHTXLabel;
    @BindView(R.id.harvest_label)
    TextView mHarvestTitleLabel;
    /**
     * Holds the fertilizer and pesticide sections; only shown when the step is not a harvest step
     * and has a non-empty listPesFer.
     */
    @BindView(R.id.fertilizer_view)
    ViewGroup mFerPesView;
    @BindView(R.id.harvest_view)
    ViewGroup mHarvestView;
    @BindView(R.id.fertilizer_view2)
    ViewGroup mFertilizerView;
    @BindView(R.id.fertilizer_label)
    TextView mFertilizerLabel;
    @BindView(R.id.fertilizer_name_label)
    TextView mFertilizerNameLabel;
    @BindView(R.id.fertilizer_amount_label)
    TextView mFertilizerAmoutLabel;
    @BindView(R.id.fertilizer_unit_label)
    TextView mFertilizerUnitLabel;
    @BindView(R.id.pesticide_view)
    ViewGroup mPesticideView;
    @BindView(R.id.pesticide_label)
    TextView mPesticideLabel;
    @BindView(R.id.pesticide_name_label)
    TextView mPesticideNameLabel;
    @BindView(R.id.pesticide_amount_label)
    TextView mPesticideAmoutLabel;
    @BindView(R.id.pesticide_unit_label)
    TextView mPesticideUnitLabel;
    @BindView(R.id.pesticide_list_view)
    LinearLayout mPesticideListView;

    /**
     * Set from GPSTracker once location permission is present; stays null while permission is
     * missing, and then updateArableStep sends no "coords" part.
     */
    private LatLng mCurrentLatlng;

    private ACProgressFlower mACProgressFlower;

    /**
     * Land taken from the Intent; its id and name are used for every fetch and for the upload-lock
     * key.
     */
    private LandRegistered mLandRegistered;

    /**
     * Each list ends with a placeholder picker whose isAdd() marks it as the "add" button; real
     * items sit before it, so the list is never empty after setupRecyclerViews.
     */
    private ArrayList<VideoPicker> mVideosList;
    private ArrayList<PhotoPicker> mPhotoList;
    private ArrayList<VoiceRecordPicker> mVoiceList;

    /**
     * Static, so one player is shared by every instance of this activity; playVoiceRecord replaces
     * it and stopPlayVoice or finishThis releases it.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Created once and re-registered on every onResume, so authorization requests are acted on
     * only while the activity is in the foreground.
     */
    private UploadBroadcastReceiver mBroadcastReceiver;
    /**
     * OAuth2 credential for the YouTube scopes; its selected account is the one the upload service
     * is told to use.
     */
    private GoogleAccountCredential mCredential;
    private String mChosenAccountName;
    private SharedPreferences mPreferences;

    /**
     * Steps shown in the steps spinner, in the order given by the Intent; may be null when the
     * extra is absent.
     */
    private ArrayList<LandRegistered.Step> mStepList;

    /**
     * Step currently shown; replaced on each successful fetch and filled with the form values by
     * save before it is sent.
     */
    private ArableStep mArableStep;

    /**
     * Position in mStepList of the step named by TAG_STEP, or 0 when nothing matches; used for the
     * first spinner selection and as the fallback step in updateArableStep.
     */
    private int mStepIndex;

    /**
     * One amount field and one unit spinner per named listPesFer entry, appended in list order by
     * showFertilizerList; save pairs them with listPesFer by that order.
     */
    private List<EditText> mFertilyzerEditTexts;
    private List<Spinner> mFertilyzerUnitSpinners;

    /**
     * True once the user adds media or starts recording; checkExits asks for confirmation only
     * while it is true, and a fetch or a finished save resets it.
     */
    boolean isEdited = false;

    private String recordingFileName;
    private MediaRecorder recorder = null;
    /**
     * Index into output_formats and file_exts; it stays 0 here, so recordings are MPEG_4 files
     * ending in ".m4a".
     */
    private int currentFormat = 0;
    private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP};

    public boolean isRecording = false;
    public boolean isPlaying = false;
    /**
     * False when the loaded step's status is 2 or 4; then fields are disabled, the save button is
     * hidden, and the media actions show a toast and stop.
     */
    public boolean canEdit = true;

    /**
     * Cooperatives from the last successful list fetch; used as the drop-down content of
     * mHTXAutoComplete.
     */
    private List<Cooperative> cooperatives;

    /**
     * Spinner position of the step last accepted by loadArableData; the spinner returns there when
     * the user picks a step that is being uploaded.
     */
    int mPriviousStep = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_history_farming);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("update_your_farming_history"));
        }

        // Both extras are read before initWidgets, which needs mLandRegistered.name and builds the
        // steps adapter from mStepList.
        mLandRegistered = getIntent().getParcelableExtra(TAG_LAND);
        mStepList = getIntent().getParcelableArrayListExtra(TAG_STEPS);

        String sepString = getIntent().getStringExtra(TAG_STEP);

        // Finds the index of the requested step by a case-insensitive match on its value; a later
        // match overwrites an earlier one, and with no match or no list the index stays 0.
        mStepIndex = 0;
        if (mStepList != null) {
            for (LandRegistered.Step step : mStepList) {
                if (step.step.equalsIgnoreCase(sepString)) {
                    mStepIndex = mStepList.indexOf(step);
                }
            }
        }
        // The starting step counts as accepted, so a blocked selection in loadArableData can
        // return to it.
        mPriviousStep = mStepIndex;

        // initWidgets creates the media lists and adapters that showArableDetail fills, so it has
        // to run before any fetch can complete.
        initWidgets();

        setLanguage();

        // Picks the step to fetch: the step named in the Intent, otherwise the last entry of
        // mStepList, or "1" when there is no list or it is empty.
        if (sepString == null) {
            if (mStepList == null || mStepList.isEmpty())
                getArableStep("1");
            else
                getArableStep(mStepList.get(mStepList.size() - 1).step);
        } else getArableStep(sepString);

        EasyImage.configuration(this)
                .setImagesFolderName(getPackageName())
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);

        // mPreferences must be set before loadAccount, which reads the saved account name from it.
        mPreferences = Utils.getSharedPreferences(this);

        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(Auth.SCOPES));
        mCredential.setBackOff(new ExponentialBackOff());

        // The account name comes from saved state after a restart, otherwise from preferences; it
        // may still be null, and save then asks for an account only when a new video needs
        // uploading.
        if (savedInstanceState != null) {
            mChosenAccountName = savedInstanceState.getString("accountName");
        } else {
            loadAccount();
        }
        mCredential.setSelectedAccountName(mChosenAccountName);

        System.gc();

        // Reads the position at once when permission is already granted, or after the user grants
        // it; a refusal leaves mCurrentLatlng null.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    mCurrentLatlng = new GPSTracker(UpdateHistoryFarmingActivity.this).getPosition();
                }

                @Override
                public void permissionRefused() {

                }
            });
        } else {
            mCurrentLatlng = new GPSTracker(this).getPosition();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow takes the same route as the back key, so unsaved edits
                // are confirmed in both cases.
                checkExits();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBroadcastReceiver == null)
            mBroadcastReceiver = new UploadBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(REQUEST_AUTHORIZATION_INTENT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        checkExits();
    }

    /**
     * Finishes at once when nothing was edited; otherwise finishes only after the user confirms
     * the discard dialog, and closing it by other means keeps the screen open.
     */
    private void checkExits() {
        if (isEdited) {
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("change_discard_confirm"), NailSpaApplication.getInstance().getStringTranslated("change_not_update"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finishThis();
                }
            });
        } else {
            finishThis();
        }
    }

    /**
     * Releases the shared player and the recorder only when they are active, so audio resources
     * are not left open after the activity closes.
     */
    private void finishThis() {
        if (isPlaying && mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (isRecording && recorder != null) {
            recorder.release();
            recorder = null;
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "accountName" key that loadAccount and saveAccount use in preferences.
        outState.putString("accountName", mChosenAccountName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // A recorded video is added only when the camera app returns RESULT_OK with a content
            // Uri in the Intent data.
            case RESULT_VIDEO_CAP:
                if (resultCode == RESULT_OK) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        addToListVideos(uri);
                    }
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The picked account is applied to the credential and saved in preferences, so
                // later launches pick it up through loadAccount.
                if (resultCode == RESULT_OK && intent != null && intent.getExtras() != null) {
                    String accountName = intent.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        mChosenAccountName = accountName;
                        mCredential.setSelectedAccountName(accountName);
                        saveAccount();
                    }
                }
                break;
            case REQUEST_OPEN_CAMERA:
            case REQUEST_PICKER_IMAGE:
                EasyImage.handleActivityResult(requestCode, resultCode, intent, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    }

                    @Override
                    public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                        if (imageFiles == null || imageFiles.isEmpty()) {
                            return;
                        }
                        addToListPhoto(imageFiles.get(0));
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        //Remove the taken photo if it was canceled
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(UpdateHistoryFarmingActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Fills every label and hint with translated text from the application instance; the
     * quarantine hint has the lower-cased "date" word in brackets after the main text.
     */
    private void setLanguage() {
        mPhotosLabel.setText(NailSpaApplication.getInstance().getStringTranslated("photos"));
        mVideosLabel.setText(NailSpaApplication.getInstance().getStringTranslated("videos"));
        mVoicesLabel.setText(NailSpaApplication.getInstance().getStringTranslated("record_list"));

        mDescriptionLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("description"));
        mTitleLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("title"));
        mPeopleLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("execution_person"));
        mDateLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("execution_date"));
        mSaveButton.setText(NailSpaApplication.getInstance().getStringTranslated("save"));

        mFarmingLabel.setText(NailSpaApplication.getInstance().getStringTranslated("farming_info"));
        mQuarantineLabel.setHint(String.format(Locale.getDefault(), "%s (%s)",
                NailSpaApplication.getInstance().getStringTranslated("quarantine_time"),
                NailSpaApplication.getInstance().getStringTranslated("date").toLowerCase()
        ));

        mHarvestTitleLabel.setText(NailSpaApplication.getInstance().getStringTranslated("harvest"));

        mHTXLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("where_to_buy"));
        mQuantityLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("quantity"));

        mFertilizerNameLabel.setText(NailSpaApplication.getInstance().getStringTranslated("name"));
        mFertilizerAmoutLabel.setText(NailSpaApplication.getInstance().getStringTranslated("lieu_luong"));
        mFertilizerUnitLabel.setText(NailSpaApplication.getInstance().getStringTranslated("unit"));

        mPesticideNameLabel.setText(NailSpaApplication.getInstance().getStringTranslated("name"));
        mPesticideAmoutLabel.setText(NailSpaApplication.getInstance().getStringTranslated("lieu_luong"));
        mPesticideUnitLabel.setText(NailSpaApplication.getInstance().getStringTranslated("unit"));
    }

    /**
     * The shared watcher only switches the save button from disabled to canEdit, so typing never
     * disables it and never enables it on a locked step.
     */
    private void initWidgets() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!mSaveButton.isEnabled())
                    mSaveButton.setEnabled(canEdit);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mTitleEditText.addTextChangedListener(textWatcher);
        mDescriptionEditText.addTextChangedListener(textWatcher);
        mQuantityEditText.addTextChangedListener(textWatcher);
        mPeopleEditText.addTextChangedListener(textWatcher);
        // DONE on the person field moves focus to mForcusEdiText and hides the keyboard, ending
        // the edit instead of jumping to the next field.
        mPeopleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    mForcusEdiText.requestFocus();
                    Utils.hideKeyboard(UpdateHistoryFarmingActivity.this);
                    return true;
                }
                return false;
            }
        });

        // Focusing the date field opens the picker at the date already typed, parsed with
        // "dd/MM/yyyy", the same format that onDateSet and showArableDetail write; an empty field
        // opens today.
        mDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!mDateEditText.getText().toString().trim().isEmpty()) {
                        showDatePicker(Utils.getDate(mDateEditText.getText().toString(), "dd/MM/yyyy"));
                    } else showDatePicker(null);
                }
            }
        });

        // With no step list the spinner gets an empty adapter, so no selection event can reach
        // loadArableData.
        ArrayAdapter<LandRegistered.Step> adapter = new ArrayAdapter<>(this, R.layout.default_spinner_item,
                mStepList != null ? mStepList : new ArrayList<LandRegistered.Step>());
        adapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
        mStepsSpinner.setAdapter(adapter);
        mStepsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                loadArableData(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Default units with "---" at position 0; save stores the selected position as the unit,
        // and a harvest step swaps in its own unit list.
        ArrayAdapter<String> units = new ArrayAdapter<>(this, R.layout.default_spinner_item_padding_5dp, new String[]{"---", "kg", "tấn", "ml", "lít", "gr"});
        units.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
        mUnitSpinner.setAdapter(units);

        // Posted so the first selection is applied after the spinner is laid out; the change of
        // selection goes through onItemSelected and loadArableData like a user pick.
        mStepsSpinner.post(new Runnable() {
            @Override
            public void run() {
                mStepsSpinner.setSelection(mStepIndex);
            }
        });

        mNameTextView.setText(mLandRegistered.name);

        setupRecyclerViews();
    }

    /**
     * Blocks opening a step whose upload is still running and otherwise fetches the selected step.
     * The key is "<land id>-<step>", for example land 12 and step "3" give "12-3", compared
     * without case against the key that save stores before starting UploadService.
     */
    final void loadArableData(int position) {
        String arableId = String.format(Locale.getDefault(),
                "%s-%s",
                mLandRegistered.id,
                ((LandRegistered.Step) mStepsSpinner.getAdapter().getItem(position)).step);

        if (arableId.equalsIgnoreCase(NailSpaApplication.getInstance().mUploadingArableStep)) {
            Utils.showDialog(UpdateHistoryFarmingActivity.this,
                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("this_step_updating"),
                    null);
            // Returns the spinner to the last accepted step and skips the fetch, so the form keeps
            // showing the step it was showing.
            mStepsSpinner.setSelection(mPriviousStep);
            return;
        }

        // Recorded before the fetch, so a later blocked pick returns here even if this fetch
        // fails.
        mPriviousStep = position;
        getArableStep(((LandRegistered.Step) mStepsSpinner.getAdapter().getItem(position)).step);
    }

    /**
     * Gives each media list a horizontal layout and a fresh adapter holding just the placeholder
     * item, so the lists are reset to an empty state on each call.
     */
    private void setupRecyclerViews() {
        //Photos
        mPhotosRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPhotosRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (mPhotoList == null)
            mPhotoList = new ArrayList<>();
        else mPhotoList.clear();

        // The placeholder is the "add" item; every add method inserts before it, so it stays last.
        mPhotoList.add(new PhotoPicker()); //Add default
        mPhotosRecyclerView.swapAdapter(new PhotosPickerAdapter(this, mPhotoList), true);

        //Videos
        mVideosRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVideosRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (mVideosList == null)
            mVideosList = new ArrayList<>();
        else mVideosList.clear();

        mVideosList.add(new VideoPicker());
        mVideosRecyclerView.swapAdapter(new VideosPickerAdapter(this, mVideosList), true);

        //Voices
        mVoicesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVoicesRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (mVoiceList == null)
            mVoiceList = new ArrayList<>();
        else mVoiceList.clear();

        mVoiceList.add(new VoiceRecordPicker());
        mVoicesRecyclerView.swapAdapter(new VoiceRecordPickerAdapter(this, mVoiceList), true);
    }

    /**
     * Load the saved Google account name
     */
    private void loadAccount() {
        // Null when no account was ever saved; invalidateOptionsMenu asks for the options menu to
        // be built again.
        mChosenAccountName = mPreferences.getString("accountName", null);
        invalidateOptionsMenu();
    }

    /**
     * Show a dialog that lets the user select a Google account
     */
    private void chooseAccount() {
        // The result comes back to onActivityResult under REQUEST_ACCOUNT_PICKER, where the name
        // is applied and saved.
        startActivityForResult(mCredential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    private void saveAccount() {
        mPreferences.edit().putString("accountName", mChosenAccountName).apply();
    }

    /**
     * Broadcast receiver that starts authorization requests sent by the upload
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts the authorization Intent sent by the upload service; its result comes back
            // under REQUEST_AUTHORIZATION.
            if (intent.getAction().equals(REQUEST_AUTHORIZATION_INTENT)) {
                Log.d(TAG, "Request auth received - executing the intent");
                Intent toRun = intent.getParcelableExtra(REQUEST_AUTHORIZATION_INTENT_PARAM);
                startActivityForResult(toRun, REQUEST_AUTHORIZATION);
            }
        }
    }

    /**
     * Clears the edit flag, shows the progress dialog, and fetches the step for the current user
     * and land. On success the detail is shown before the dialog is dismissed; on an error
     * response or a failure the dialog is only dismissed and the form keeps its old content.
     */
    private void getArableStep(String stepId) {
        isEdited = false;

        showProgressDialog();
        Call<ArableStep.Response> arableStep = RetrofitAPI.getInstance(this)
                .arableStep(NailSpaApplication.getInstance().getCurrentUser().getId(),
                        mLandRegistered.id,
                        stepId);
        arableStep.enqueue(new Callback<ArableStep.Response>() {
            @Override
            public void onResponse(@NonNull Call<ArableStep.Response> call, @NonNull Response<ArableStep.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    showArableDetail(response.body().data);
                    dismissProgressDialog();
                } else getArableError();
            }

            @Override
            public void onFailure(@NonNull Call<ArableStep.Response> call, @NonNull Throwable t) {
                getArableError();
            }
        });
    }

    private void getArableError() {
        dismissProgressDialog();
    }

    /**
     * Fills the form from a fetched step: sets canEdit from the status, shows the harvest view or
     * the fertilizer and pesticide view, refills the three media lists with each placeholder last,
     * and enables or disables the inputs to match canEdit.
     */
    private void showArableDetail(ArableStep arableStep) {
        mArableStep = arableStep;
        // Clears the row lists from the previous step, so save does not read amount fields of rows
        // that are no longer shown when the new step has no listPesFer.
        if (mFertilyzerEditTexts != null) mFertilyzerEditTexts.clear();
        if (mFertilyzerUnitSpinners != null) mFertilyzerUnitSpinners.clear();

        // Statuses 2 and 4 lock the step; any other status allows editing.
        canEdit = !(mArableStep.getStatus() == 4 || mArableStep.getStatus() == 2);

        // Harvest steps use the step's own unitList for the unit spinner and fill the cooperative
        // drop-down; the rest use fertilizer and pesticide rows.
        if (arableStep.is_harvest == 1) {
            mHarvestView.setVisibility(View.VISIBLE);
            mFerPesView.setVisibility(View.GONE);

            ArrayAdapter<String> units = new ArrayAdapter<>(this,
                    R.layout.default_spinner_item_padding_5dp, arableStep.unitList);
            units.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
            mUnitSpinner.setAdapter(units);

            Call<Cooperative.Response> responseCall = RetrofitAPI.getInstance(this)
                    .getCooperativeList();
            responseCall.enqueue(new Callback<Cooperative.Response>() {
                @Override
                public void onResponse(@NonNull Call<Cooperative.Response> call,
                                       @NonNull Response<Cooperative.Response> response) {
                    // The list is used only when the call succeeds with a non-empty list; after a
                    // failure the field still takes free text but has no suggestions.
                    if (response.isSuccessful() && response.body().success
                            && !response.body().data.isEmpty()) {
                        cooperatives = response.body().data;
                        ArrayAdapter<Cooperative> adapter = new ArrayAdapter<>(
                                UpdateHistoryFarmingActivity.this,
                                android.R.layout.simple_list_item_1,
                                cooperatives
                        );
                        mHTXAutoComplete.setAdapter(adapter);
                        // A cooperative_id of 0 leaves the field as it is; otherwise the name of
                        // the cooperative with that id is written into the field.
                        if (mArableStep.cooperative_id != 0) {
                            for (Cooperative cooperative : cooperatives) {
                                if (mArableStep.cooperative_id == cooperative.id) {
                                    mHTXAutoComplete.setText(cooperative.name);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Cooperative.Response> call,
                                      @NonNull Throwable t) {

                }
            });

            // The drop-down opens as soon as the field gets focus, before the user types anything.
            mHTXAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mHTXAutoComplete.showDropDown();
                    }
                }
            });
            mHTXAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Cooperative cooperative = (Cooperative) parent.getItemAtPosition(position);
                    mHTXAutoComplete.setText(cooperative.name);
                    mForcusEdiText.requestFocus();
                    Utils.hideKeyboard(UpdateHistoryFarmingActivity.this);
                }
            });

        } else {
            mHarvestView.setVisibility(View.GONE);

            // An empty or missing listPesFer hides the whole section and leaves the quarantine
            // field untouched.
            if (arableStep.listPesFer == null || arableStep.listPesFer.isEmpty()) {

                mFerPesView.setVisibility(View.GONE);

            } else {
                mFerPesView.setVisibility(View.VISIBLE);
                showFertilizerList(arableStep.listPesFer, canEdit);

                mQuarantineEditText.setText(arableStep.quarantineTime);
                mQuarantineEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_DONE) {
                            mForcusEdiText.requestFocus();
                            Utils.hideKeyboard(UpdateHistoryFarmingActivity.this);
                            return true;
                        }
                        return false;
                    }
                });
                mQuarantineEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Moves the cursor to the end of the existing text when the field
                            // gains focus.
                            mQuarantineEditText.setSelection(mQuarantineEditText.length());
                        }
                    }
                });
            }
        }

        mTitleEditText.setText(arableStep.title);
        mDescriptionEditText.setText(arableStep.description);
        mPeopleEditText.setText(arableStep.execution_person);
        // The saved unit is used as a spinner position and applied only when it is in range. For
        // example, with a four-entry unitList a saved unit of 5 is skipped and the spinner keeps
        // its current selection.
        if (arableStep.getUnit() < mUnitSpinner.getAdapter().getCount())
            mUnitSpinner.setSelection(arableStep.getUnit());

        // Server images, videos and recordings each become a picker before a new placeholder, so
        // fetched items and the "add" item show in the same list.
        mPhotoList.clear();
        for (String image : arableStep.image_list) {
            mPhotoList.add(new PhotoPicker(image));
        }
        mPhotoList.add(new PhotoPicker());
        mPhotosRecyclerView.getAdapter().notifyDataSetChanged();

        mVideosList.clear();
        for (String videoId : arableStep.videos) {
            mVideosList.add(new VideoPicker(videoId));
        }
        mVideosList.add(new VideoPicker());
        mVideosRecyclerView.getAdapter().notifyDataSetChanged();

        mVoiceList.clear();
        for (String voice : arableStep.recording) {
            mVoiceList.add(new VoiceRecordPicker(voice));
        }
        mVoiceList.add(new VoiceRecordPicker());
        mVoicesRecyclerView.getAdapter().notifyDataSetChanged();

        mQuantityEditText.setText(arableStep.quantity);

        // With no saved execution date the field gets today's date as day/month/year; Calendar
        // months start at 0, so day 7 of month index 0 gives "07/01/" followed by the year.
        if (arableStep.execution_date != null && !arableStep.execution_date.isEmpty()) {
            mDateEditText.setText(arableStep.execution_date);
        } else {
            Calendar calendar = Calendar.getInstance();
            String date = String.format(Locale.getDefault(), "%02d/%02d/%d",
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.YEAR)
            );

            mDateEditText.setText(date);
        }
        if (arableStep.getUnit() < mUnitSpinner.getAdapter().getCount())
            mUnitSpinner.setSelection(arableStep.getUnit());

        ((PhotosPickerAdapter) mPhotosRecyclerView.getAdapter()).setEdit(canEdit);
        mPhotosRecyclerView.getAdapter().notifyDataSetChanged();

        mTitleEditText.setEnabled(canEdit);
        mDescriptionEditText.setEnabled(canEdit);
        mPeopleEditText.setEnabled(canEdit);
        mUnitSpinner.setEnabled(canEdit);
        mSaveButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);

        mQuantityEditText.setEnabled(canEdit);
        mDateEditText.setEnabled(canEdit);
        mQuarantineEditText.setEnabled(canEdit);
        mHTXAutoComplete.setEnabled(canEdit);
    }

    /**
     * Builds one row per named entry, with a name, an amount field and a unit spinner, in the
     * fertilizer container when is_fertilizer is 1 and in the pesticide container otherwise, and
     * shows only the sections that received rows.
     */
    private void showFertilizerList(List<ArableStep.ListPesFer> listPesFer, final boolean canEdit) {
        if (mFertilizerListView.getChildCount() > 0)
            mFertilizerListView.removeAllViews();
        if (mPesticideListView.getChildCount() > 0)
            mPesticideListView.removeAllViews();

        // The rows are appended to these lists in the same order as the named entries, which is
        // the order save relies on.
        if (mFertilyzerEditTexts == null) mFertilyzerEditTexts = new ArrayList<>();
        else mFertilyzerEditTexts.clear();

        if (mFertilyzerUnitSpinners == null) mFertilyzerUnitSpinners = new ArrayList<>();
        else mFertilyzerUnitSpinners.clear();

        boolean hasFer = false;
        boolean hasPes = false;

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!mSaveButton.isEnabled())
                    mSaveButton.setEnabled(canEdit);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        for (final ArableStep.ListPesFer listPesFer1 : listPesFer) {
            // Unnamed entries get no row and no slot in the row lists; save skips them the same
            // way.
            if (listPesFer1.name == null || listPesFer1.name.isEmpty()) continue;

            View view = getLayoutInflater().inflate(R.layout.list_item_fertilizer, null);

            TextView name_textView = (TextView) view.findViewById(R.id.name_textView);
            final EditText amount_editText = (EditText) view.findViewById(R.id.amount_editText);
            Spinner unit_spinner = (Spinner) view.findViewById(R.id.unit_spinner);

            amount_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        amount_editText.setSelection(amount_editText.length());
                    }
                }
            });

            name_textView.setText(listPesFer1.name);
            amount_editText.setText(listPesFer1.quantity);
            amount_editText.setEnabled(canEdit);
            amount_editText.addTextChangedListener(textWatcher);

            // These units have no "---" entry, so the stored unit is the position plus 1: unit 1
            // selects "kg" and unit 3 selects "ml", and save writes the position plus 1 back.
            ArrayAdapter<String> units = new ArrayAdapter<>(this, R.layout.default_spinner_item_padding_5dp, new String[]{"kg", "tấn", "ml", "lít", "gr"});
            units.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
            unit_spinner.setAdapter(units);
            // Any unit selection, including the one set while the row is built, sets the save
            // button to canEdit.
            unit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    mSaveButton.setEnabled(canEdit);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            unit_spinner.setSelection(listPesFer1.unit - 1);

            mFertilyzerEditTexts.add(amount_editText);
            mFertilyzerUnitSpinners.add(unit_spinner);

            if (listPesFer1.is_fertilizer == 1) {
                mFertilizerListView.addView(view);
                hasFer = true;
            } else {
                mPesticideListView.addView(view);
                hasPes = true;
            }
        }

        if (hasFer) {
            mFertilizerLabel.setText(NailSpaApplication.getInstance().getStringTranslated("fertilizer"));
            mFertilizerView.setVisibility(View.VISIBLE);
        } else {
            mFertilizerView.setVisibility(View.GONE);
        }
        if (hasPes) {
            mPesticideLabel.setText(NailSpaApplication.getInstance().getStringTranslated("pesticide"));
            mPesticideView.setVisibility(View.VISIBLE);
        } else {
            mPesticideView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the EasyImage chooser once both storage and camera permissions are granted, asking for
     * them first when needed; the picked image returns through onActivityResult to addToListPhoto.
     */
    public void openChooserWithGallery() {
        if (!canEdit) {
            Toast.makeText(this, "Bạn không được cập nhật bước này!", Toast.LENGTH_SHORT).show();
            return;
        }

        System.gc();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
        } else {
            Nammu.askForPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(UpdateHistoryFarmingActivity.this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    /**
     * A picker with a local Uri is a video not yet uploaded and opens ReviewVideoActivity with its
     * Uri and index; otherwise it is treated as an uploaded video and its YouTube id opens
     * ReviewYoutubeActivity.
     */
    public void viewVideo(VideoPicker videoPicker, int id) {
        if (videoPicker.getUri() != null) {
            Intent intent = new Intent(this, ReviewVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("uri", videoPicker.getUri().toString());
            bundle.putInt("index", id);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            moveToListVideosActivity(videoPicker.getIdYoutube(), NailSpaApplication.getInstance().getStringTranslated("review_video"));
        }
    }

    private void moveToListVideosActivity(String id, String name) {
        Intent intent = new Intent(this, ReviewYoutubeActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);

        startActivity(intent);
    }

    /**
     * Needs the same two permissions as the photo chooser before launching the camera app; a
     * refusal does nothing.
     */
    public void recordVideo() {
        if (!canEdit) {
            Toast.makeText(this, "Bạn không được cập nhật bước này!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openRecordVideo();
        } else {
            Nammu.askForPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    openRecordVideo();
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    private void openRecordVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // An EXTRA_VIDEO_QUALITY of 1 asks the camera app for high quality; the result arrives
        // under RESULT_VIDEO_CAP.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(takeVideoIntent, RESULT_VIDEO_CAP);
    }

    public void addToListPhoto(File fileStorage) {
        // When getCurrentUser() returns null, nothing is added, and confirming the dialog restarts the
        // application.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            Utils.showDialog(this,
                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("full_memory_create_x_experience"), NailSpaApplication.getInstance().getStringTranslated("photos")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.restartApplication(UpdateHistoryFarmingActivity.this);
                        }
                    });
            return;
        }

        if (fileStorage != null) {
            // The picker holds the file returned by Utils.reduceImageSize, not the picked file,
            // and that is the file sent later.
            File file = Utils.reduceImageSize(fileStorage);
            isEdited = true;
            mSaveButton.setEnabled(canEdit);
            PhotoPicker photoPicker = new PhotoPicker(Uri.fromFile(file));
            // Inserting at size - 1 keeps the placeholder last: a list of [photo, add] becomes
            // [photo, new, add].
            mPhotoList.add(mPhotoList.size() - 1, photoPicker);
            mPhotosRecyclerView.getAdapter().notifyDataSetChanged();
            // Scrolling is posted so it runs after the adapter change has been laid out, bringing
            // the new item and the placeholder into view.
            mPhotosRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mPhotosRecyclerView.smoothScrollToPosition(mPhotoList.size());
                }
            });
        } else {
            Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
        }
    }

    /**
     * Adds a locally captured video before the placeholder; such pickers have a Uri, which makes
     * save route the step through UploadService.
     */
    public void addToListVideos(Uri fileStorage) {
        if (fileStorage != null) {
            isEdited = true;
            mSaveButton.setEnabled(canEdit);
            VideoPicker videoPicker = new VideoPicker(fileStorage);
            mVideosList.add(mVideosList.size() - 1, videoPicker);
            mVideosRecyclerView.getAdapter().notifyDataSetChanged();
            mVideosRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mVideosRecyclerView.smoothScrollToPosition(mVideosList.size());
                }
            });
        } else {
            Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
        }
    }

    /**
     * Prepares synchronously and starts at once; isPlaying is set only when that succeeds. The
     * completion listener redraws the voice list when playback ends.
     */
    public void playVoiceRecord(VoiceRecordPicker voiceRecordPicker) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, voiceRecordPicker.getUri());
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPlaying = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mVoicesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Releases the shared player and clears it, so the next playVoiceRecord creates a new one.
     */
    public void stopPlayVoice() {
        isPlaying = false;
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Builds a path in a folder named after the company profile under the external storage root,
     * creating the folder when needed; the file is "voice_" plus the current milliseconds plus the
     * extension, for example "voice_123456.m4a".
     */
    private String getFilename() {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, NailSpaApplication.getInstance().getCompanyProfile().getName());
        if (!file.exists()) {
            file.mkdirs();
        }

        return (file.getAbsolutePath() + "/" + "voice_" + System.currentTimeMillis() + file_exts[currentFormat]);
    }

    /**
     * Stops a running recording, or starts one when the microphone permission is granted, asking
     * for it first otherwise.
     */
    public void toggleRecordVoice() {
        if (isRecording) {
            stopRecording();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                Nammu.askForPermission(this, Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        startRecording();
                    }

                    @Override
                    public void permissionRefused() {

                    }
                });
            }
        }
    }

    /**
     * Both recorder listeners only log the codes they receive; they do not stop the recording.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            Log.d(TAG, "Error: " + what + ", " + extra);
        }
    };

    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            Log.d(TAG, "Warning: " + what + ", " + extra);
        }
    };

    /**
     * Marks the form as edited and sets up an AMR_NB recording from the microphone into a new
     * file. When prepare throws, the recorder is released and the file name is cleared, so a later
     * stopRecording adds nothing.
     */
    public void startRecording() {
        isEdited = true;
        mSaveButton.setEnabled(canEdit);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(output_formats[currentFormat]);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        recordingFileName = getFilename();
        recorder.setOutputFile(recordingFileName);

        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);

        try {
            recorder.prepare();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            recordingFileName = null;
            return;
        }

        recorder.start();
        isRecording = true;
    }

    /**
     * Stops and releases the recorder, then adds the recorded file to the voice list; clearing
     * recordingFileName keeps the same file from being added twice.
     */
    public void stopRecording() {
        if (null != recorder) {
            recorder.stop();
            recorder.reset();
            recorder.release();

            recorder = null;
        }

        if (recordingFileName != null) {
            addToVoiceList(Uri.fromFile(new File(recordingFileName)));
            recordingFileName = null;
        }

        isRecording = false;
    }

    /**
     * Inserts the new recording just before the placeholder and scrolls to it after layout; a null
     * Uri is ignored.
     */
    public void addToVoiceList(Uri fileStorage) {
        if (fileStorage != null) {
            VoiceRecordPicker voiceRecordPicker = new VoiceRecordPicker(fileStorage);
            mVoiceList.add(mVoiceList.size() - 1, voiceRecordPicker);
            mVoicesRecyclerView.getAdapter().notifyDataSetChanged();
            mVoicesRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mVoicesRecyclerView.smoothScrollToPosition(mVoiceList.size());
                }
            });
        }
    }

    @OnClick(R.id.save_button)
    public void save() {
        // Nothing can be saved until a fetch has succeeded and set mArableStep.
        if (mArableStep == null) return;

        boolean isGood = true;

        String title = mTitleEditText.getText().toString().trim();

        if (title.isEmpty()) {
            mTitleEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_title"));
            mTitleEditText.requestFocus();
            isGood = false;
        }

        // Videos get the description, or the title when the description is blank; the same
        // fallback is applied again in updateArableStep.
        String desc = mDescriptionEditText.getText().toString().trim().isEmpty() ? title : mDescriptionEditText.getText().toString();

        // Only pickers with a local Uri count as new videos, and they get the title and
        // description used for the upload.
        boolean newVideo = false;
        for (VideoPicker videoPicker : mVideosList) {
            if (videoPicker.getUri() != null) {
                newVideo = true;
                videoPicker.setTitle(title);
                videoPicker.setDescription(desc);
            }
        }

        // Uploading needs an account, so the picker is opened and this save is cancelled; the user
        // saves again after choosing one.
        if (newVideo && (mChosenAccountName == null)) {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("please_select_account"), Toast.LENGTH_LONG).show();
            chooseAccount();
            isGood = false;
        }

        if (mPeopleEditText.getText().toString().isEmpty()) {
            mPeopleEditText.setError("Vui lòng nhập tên người thực hiện");
            isGood = false;
        }

        if (mDateEditText.getText().toString().isEmpty()) {
            mDateEditText.setError("Vui lòng nhập ngày thực hiện");
            isGood = false;
        }

        if (mArableStep.is_harvest == 1) {
            if (mQuantityEditText.getText().toString().isEmpty()) {
                mQuantityEditText.setError("Vui lòng nhập sản lượng");
                isGood = false;
            }
            if (mHTXAutoComplete.getText().toString().isEmpty()) {
                mHTXAutoComplete.setError("Vui lòng nhập nơi mua nhận");
                isGood = false;
            }
        }

        if (mFertilyzerEditTexts != null && !mFertilyzerEditTexts.isEmpty()) {
            for (EditText editText : mFertilyzerEditTexts) {
                if (editText.getText().toString().isEmpty()) {
                    editText.setError("Vui lòng nhập liều lượng");
                    isGood = false;
                }
            }
        }

        // The photo and voice checks return at once, even when other fields already failed. A size
        // below 2 means only the placeholder is present; an active recording counts as a voice
        // because it is stopped and added below.
        if (mPhotoList.size() < 2) {
            Utils.showDialog(this, "", "Vui lòng thêm tối thiểu một hình ảnh!", null);
            return;
        }

        if (mVoiceList.size() < 2 && !isRecording) {
            Utils.showDialog(this, "", "Bạn chưa có bản ghi âm nào!", null);
            return;
        }

        if (!isGood) return;

        // Stopping adds the recording to mVoiceList, so it is part of what gets sent or uploaded.
        if (isRecording) {
            stopRecording();
            Toast.makeText(this, "Tự động dừng ghi âm", Toast.LENGTH_SHORT).show();
        }

        // Copies the form into mArableStep, which updateArableStep or the upload service then
        // reads; the description is stored as typed, without the title fallback.
        mArableStep.title = title;
        mArableStep.description = mDescriptionEditText.getText().toString();
        mArableStep.execution_person = mPeopleEditText.getText().toString();
        mArableStep.execution_date = mDateEditText.getText().toString();

        mArableStep.quantity = mQuantityEditText.getText().toString();
        // The unit is the spinner position as text, so on the default list "---" is 0 and "kg" is
        // 1.
        mArableStep.setUnit(mUnitSpinner.getSelectedItemPosition() + "");

        mArableStep.quarantineTime = mQuarantineEditText.getText().toString().trim();
        mArableStep.purchase_address = mHTXAutoComplete.getText().toString().trim();

        // Named entries of listPesFer are paired in order with the rows of mFertilyzerEditTexts
        // and mFertilyzerUnitSpinners. Those rows are appended in listPesFer order by
        // showFertilizerList, which skips unnamed entries.
        if (mArableStep.is_harvest != 1 && mArableStep.listPesFer != null) {
            int row = 0;
            for (int i = 0; i < mArableStep.listPesFer.size(); i++) {
                ArableStep.ListPesFer listPesFer = mArableStep.listPesFer.get(i);
                if (listPesFer.name == null || listPesFer.name.isEmpty()) continue;
                listPesFer.quantity = mFertilyzerEditTexts.get(row).getText().toString().trim();
                listPesFer.unit = mFertilyzerUnitSpinners.get(row).getSelectedItemPosition() + 1;
                row++;
            }
        }

        // Without new videos the step is posted directly. Otherwise, after the user closes the
        // notice, the step goes to the application instance, the lists and account go to
        // UploadService, the upload-lock key is set, and the activity returns RESULT_OK with
        // EXTRA_UPLOADING.
        if (!newVideo) {
            updateArableStep();
        } else {
            Utils.showDialog(this,
                    NailSpaApplication.getInstance().getStringTranslated("thank_you"),
                    NailSpaApplication.getInstance().getStringTranslated("updating_farming_history_in_notification"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NailSpaApplication.getInstance().mArableStep = mArableStep;
                            Intent mIntentService = new Intent(UpdateHistoryFarmingActivity.this, UploadService.class);
                            mIntentService.putExtra("app_id", APIs.getApplicationId(UpdateHistoryFarmingActivity.this));
                            mIntentService.putExtra("user_id", NailSpaApplication.getInstance().getCurrentUser().getId());
                            mIntentService.putParcelableArrayListExtra("videos", mVideosList);
                            mIntentService.putParcelableArrayListExtra("photos", mPhotoList);
                            mIntentService.putParcelableArrayListExtra("voices", mVoiceList);
                            mIntentService.putExtra("accountName", mChosenAccountName);
                            mIntentService.putExtra("api", 2);

                            // Same "<land id>-<step>" form as the key that loadArableData checks,
                            // so this step cannot be reopened for editing while it uploads.
                            NailSpaApplication.getInstance().mUploadingArableStep = String.format(Locale.getDefault(), "%s-%s", mArableStep.land_id, mArableStep.step);

                            startService(mIntentService);

                            getIntent().putExtra(EXTRA_UPLOADING, true);
                            setResult(RESULT_OK, getIntent());

                            finish();
                        }
                    }
            );
        }
    }

    /**
     * Sends the step as a multipart form to the step endpoint through a Retrofit instance built
     * here, with 60-second connect and read timeouts and a Gson date format of "yyyy-MM-dd
     * HH:mm:ss".
     */
    private void updateArableStep() {
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));

        // arable_id is sent only when the step already has one.
        if (mArableStep.arable_id != null
                && !mArableStep.arable_id.isEmpty())
            builder.addFormDataPart("arable_id", mArableStep.arable_id);
        builder.addFormDataPart("product_registration_id", mArableStep.product_registration_id);
        builder.addFormDataPart("land_id", mArableStep.land_id);

        builder.addFormDataPart("title", mArableStep.title);
        builder.addFormDataPart("description", mArableStep.description.isEmpty() ? mArableStep.title : mArableStep.description);
        builder.addFormDataPart("execution_person", mArableStep.execution_person);
        builder.addFormDataPart("execution_date", mArableStep.getExecutionDate());
        builder.addFormDataPart("is_harvest", String.valueOf(mArableStep.is_harvest));

        // Harvest fields are added only for harvest steps; the unit is the saved spinner position.
        if (mArableStep.is_harvest == 1) {
            builder.addFormDataPart("quantity", mArableStep.quantity);
            builder.addFormDataPart("unit", String.valueOf(mArableStep.getUnit()));
            builder.addFormDataPart("purchase_address", mArableStep.purchase_address);
            builder.addFormDataPart("harvest_id", mArableStep.harvest_id);
        }

        // Parallel array fields, one value of each per listPesFer entry including unnamed ones, so
        // index n of every array belongs to the same entry; null ids are sent as empty strings.
        if (mArableStep.listPesFer != null) {
            builder.addFormDataPart("quarantine_period", mArableStep.quarantineTime);

            for (ArableStep.ListPesFer listPesFer : mArableStep.listPesFer) {
                builder.addFormDataPart("his_id[]", listPesFer.his_id == null ? "" : listPesFer.his_id);
                builder.addFormDataPart("fertilizer_id[]", listPesFer.fertilizer_id == null ? "" : listPesFer.fertilizer_id);
                builder.addFormDataPart("pesticide_id[]", listPesFer.pesticide_id == null ? "" : listPesFer.pesticide_id);
                builder.addFormDataPart("his_unit[]", String.valueOf(listPesFer.unit));
                builder.addFormDataPart("his_quantity[]", listPesFer.quantity);
                builder.addFormDataPart("is_other[]", String.valueOf(listPesFer.is_other));
            }
        }

        //Images List
        for (PhotoPicker photoPicker : mPhotoList) {
            // The placeholder and pickers without a Uri are skipped; each local photo is sent as
            // an "image/jpeg" file part named after its file.
            if (photoPicker.isAdd()) continue;

            if (photoPicker.getUri() != null) {
                File file1 = new File(photoPicker.getUri().getPath());
                builder.addFormDataPart("image_list[]", file1.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file1));
            }
        }

        //Video
        for (VideoPicker videoPicker : mVideosList) {
            // Only videos with a YouTube URL are sent, as plain values; local videos take the
            // UploadService route instead.
            if (videoPicker.isAdd()) continue;

            if (videoPicker.getUrlYoutube() != null && !videoPicker.getUrlYoutube().isEmpty()) {
                builder.addFormDataPart("videos[]", videoPicker.getUrlYoutube());
            }
        }

        //Voice
        for (VoiceRecordPicker voiceRecordPicker : mVoiceList) {
            if (voiceRecordPicker.isAdd()) continue;

            // Voice files are sent with media type "audio/*", using the file name taken from the Uri
            // path.
            if (voiceRecordPicker.getUri() != null) {
                File file2 = new File(voiceRecordPicker.getUri().getPath());
                builder.addFormDataPart("recording[]", file2.getName(), RequestBody.create(MediaType.parse("audio/*"), file2));
            }
        }

        // Locale.US keeps a dot as the decimal mark; latitude 10.5 and longitude 106.25 give
        // "10.500000,106.250000". No position means no coords part.
        if (mCurrentLatlng != null)
            builder.addFormDataPart("coords", String.format(Locale.US, "%f,%f", mCurrentLatlng.latitude, mCurrentLatlng.longitude));

        MultipartBody body = builder.build();

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        OkHttpClient okHttp = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // A stored full address is reduced to its host.
        String domain = APIs.getHostName(this);
        // A value containing ':' or '/' is formatted with Utils.formatWebAddress, parsed, and
        // reduced to its host; a bare host name is used as is. Only scheme and host go into the
        // base URL.
        HttpUrl apiHost = new HttpUrl.Builder()
                .scheme(APIs.getSchema(true))
                .host(domain.contains(":") || domain.contains("/") ? HttpUrl.parse(Utils.formatWebAddress(domain)).host() : domain)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiHost)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttp)
                .build();
        RetrofitAPI.RESTful restful = retrofit.create(RetrofitAPI.RESTful.class);

        // Uses the step value of the loaded step, falling back to the step at mStepIndex in the
        // Intent's list when it is empty.
        String step = (mArableStep.step != null && !mArableStep.step.isEmpty())
                ? mArableStep.step
                : mStepList.get(mStepIndex).step;

        Call<RetrofitAPI.Response> arableStepPost = restful.arableStepPost(
                NailSpaApplication.getInstance().getCurrentUser().getId(),
                mArableStep.land_id,
                step,
                body
        );
        arableStepPost.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                // On success the dialog confirms the update, the save button is disabled until the
                // next edit, and RESULT_OK is set for the caller without finishing.
                if (response.isSuccessful() && response.body().success) {
                    dismissProgressDialog();
                    Utils.showDialog(UpdateHistoryFarmingActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("success"),
                            NailSpaApplication.getInstance().getStringTranslated("your_farming_history_has_been_updated"),
                            null);
                    isEdited = false;
                    mSaveButton.setEnabled(false);
                    setResult(RESULT_OK);
                } else updateArableError();
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                updateArableError();
            }
        });
    }

    /**
     * Show progress dialog
     */
    public void showProgressDialog() {
        // Built once and reused; it cannot be cancelled by the user, and show is skipped when it
        // is already showing or the activity is finishing.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing() && !isFinishing())
            mACProgressFlower.show();
    }

    /**
     * Guards against dismissing while the activity is finishing or when the dialog was never built
     * or is not showing.
     */
    public void dismissProgressDialog() {
        if (!isFinishing() && mACProgressFlower != null && mACProgressFlower.isShowing())
            mACProgressFlower.dismiss();
    }

    /**
     * Opens the picker at the given date, or today when it is null; the title comes from the
     * translated "execution_date" text.
     */
    private void showDatePicker(Date date) {
        Calendar now = Calendar.getInstance();
        if (date != null) now.setTime(date);

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, month, day);
        dpd.setCancelText(R.string.cancel);
        dpd.setTitle(NailSpaApplication.getInstance().getStringTranslated("execution_date"));
        dpd.setCancelable(true);

        Calendar cal = Calendar.getInstance();
        if (!mDateEditText.getText().toString().trim().isEmpty()) {
            cal.setTime(Utils.getDate(mDateEditText.getText().toString().trim(), "dd/MM/yyyy"));
        }

        dpd.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Writes day/month/year with a one-based month, the format the field's focus listener
        // parses with "dd/MM/yyyy".
        mDateEditText.setText(String.format(Locale.getDefault(), "%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year));
    }

    /**
     * Clears the edit flag, so leaving after a failed save no longer asks for confirmation.
     */
    private void updateArableError() {
        isEdited = false;
        dismissProgressDialog();
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("can_not_update_please_try_again"), null);
    }

    /**
     * Asks the server to remove a stored media link of the given type from this step; a rejection
     * or failure is only logged, and the local lists are not changed here.
     */
    public void delImgArable(String link, String type) {
        if (!canEdit) {
            Toast.makeText(this, "Bạn không được cập nhật bước này!", Toast.LENGTH_SHORT).show();
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("arable_id", String.valueOf(mArableStep.arable_id));
        builder.addFormDataPart("link", link);
        builder.addFormDataPart("type", type);

        MultipartBody body = builder.build();

        Call<RetrofitAPI.Response> arableStepPost = RetrofitAPI.getInstance(this)
                .delImgArable(body);
        arableStepPost.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                if (!response.isSuccessful() || !response.body().success) {
                    canNotDelete();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                canNotDelete();
            }
        });
    }

    /**
     * Only writes a debug log line; the user is not told that the removal failed.
     */
    private void canNotDelete() {
        Log.d(TAG, "Can not delete with API delImgArable");
    }
}
