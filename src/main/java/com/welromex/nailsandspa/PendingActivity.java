/*
 * Drives the app's launch screen through a chain of asynchronous steps, each callback starting the
 * next: permissions, first-run detection, translations, company profile, introductions, skin, then
 * application data and login, ending in navigation to the introductions, login or main screen.
 * Responses are cached in SharedPreferences so a step can fall back to the last stored copy when
 * offline or when a request fails. The isFirstRun flag, derived from stored first-run, version and
 * profile-modified values, decides which steps fetch fresh data and which reuse the cache. The
 * static mActive flag keeps error and update dialogs from being built while the activity is
 * stopped.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.CompanyProfileResponse;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Introduction;
import com.welromex.content.object.IntroductionResponse;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.object.Skin;
import com.welromex.content.object.TranslatedPhrase;
import com.welromex.content.object.TranslatedPhraseResponse;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.IntroductionActivity;
import com.welromex.content.ui.popup.ChooseApplicationIDFragment;
import com.welromex.content.ui.popup.InputApplicationIDFragment;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Beyond the logo and first-run label it does no view work of its own; most of its work is
 * Retrofit requests whose callbacks call back into this activity's methods, so the launch chain
 * continues only while this instance is alive.
 */
public class PendingActivity extends Activity {

    /**
     * Static, so it is shared by every instance of this activity; it starts true so dialogs raised
     * during the first onCreate, before onStart, can still appear. Set true in onStart and false
     * in onStop, and checked before each error or update dialog is built.
     */
    static boolean mActive = true;

    /**
     * True when this launch should refresh cached data: set in loadPreferences on the first
     * networked run or after a versionCode increase, and again in parseCompanyProfile when the
     * profile's modified value changes. Read by the translation, introduction, skin, startup and
     * graphical stuff steps, and passed on to IntroductionActivity.
     */
    private boolean isFirstRun = false;
    private TextView mFirstTimeTextView;
    private ImageView mLogoImageView;
    /**
     * Becomes true when a fetched introduction is marked as startup, or, when no fetch happens,
     * when the local database holds at least one introduction; LoaderAsyncTask then opens
     * IntroductionActivity.
     */
    private boolean isShowIntroductions;
    private SharedPreferences mPreferences;
    /**
     * This tag and TAG_CHOOSE_ID let the fragment manager find a dialog that is already added, so
     * re-entering the flow reuses it instead of stacking a second copy.
     */
    private static final String TAG_INOUT_ID = "fm_input_id";
    public static final String TAG_START_CLASS = "start_class";
    private static final String TAG_CHOOSE_ID = "fm_choose_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the launch chain starts, so failures in any later step
        // are covered.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_pending);
        // Nammu must be initialised with this activity before askForPermission is used in
        // requestLocationPermission.
        Nammu.init(this);
        // Starts the launch chain; every later step is reached from this call through callbacks.
        requestLocationPermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so dialogs are only built while the activity is between onStart and
        // onStop.
        mActive = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        mActive = false;
    }

    /**
     * Applies colours and logo stored on an earlier launch: light_color and logo_url are written
     * later in this chain, by getSkinFromJson and loadDataApplication, so on the very first run
     * both are empty and the defaults are used.
     */
    private void applySkin() {
        mLogoImageView = (ImageView) findViewById(R.id.pending_logo_imageView);
        mFirstTimeTextView = (TextView) findViewById(R.id.first_time_textView);
        // applySkin is only called from loadPreferences, right after isFirstRun has been decided
        // for this launch.
        if (isFirstRun) {
            mFirstTimeTextView.setVisibility(View.VISIBLE);
        } else {
            mFirstTimeTextView.setVisibility(View.GONE);
        }
        String color = mPreferences.getString("light_color", "");
        // The stored value must be a colour string that Color.parseColor accepts, such as #RRGGBB;
        // it tints the window background and, from Lollipop on, the status bar.
        if (!color.isEmpty()) {
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(color));
            // Window.setStatusBarColor exists only from API 21, hence the version check in both
            // branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.parseColor(color));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }

        String logo = mPreferences.getString("logo_url", "");
        if (!logo.isEmpty()) {
            // fit() scales the image to the ImageView's measured size and centerInside keeps its
            // aspect ratio within those bounds.
            Picasso.with(this).load(logo).fit().centerInside().into(mLogoImageView);
        }
    }

    /**
     * Decides isFirstRun, then applies the skin and moves on to translations. The first_run_app
     * flag is cleared only once a network is seen, so an offline first launch counts as a first
     * run again next time. Example: with versionCode 12 and stored c_version 11 on a later launch,
     * c_version becomes 12 and isFirstRun is true; with both at 12, isFirstRun is false.
     */
    private void loadPreferences() {
        mPreferences = Utils.getSharedPreferences(this);
        // Stays 0 when the package cannot be found, which turns off the version comparison below.
        int currentVer = 0;
        try {
            currentVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mPreferences.getBoolean("first_run_app", true)) {
            if (Utils.isNetworkAvailable(this)) {
                mPreferences.edit().putBoolean("first_run_app", false).apply();
                isFirstRun = true;
            } else {
                // When the activity is stopped no dialog is built and the code falls through with
                // isFirstRun unchanged, continuing the chain like a normal launch.
                if (mActive) {
                    new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.app_name)
                            .setCancelable(false)
                            .setMessage(R.string.please_connect_to_integer)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    PendingActivity.this.finish();
                                }
                            })
                            .setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Retry re-runs the whole check; once a network is present it
                                    // continues the chain from here.
                                    loadPreferences();
                                }
                            })
                            .show();
                    // Stops here so the chain waits until the user retries or leaves.
                    return;
                }
            }
        } else if (currentVer != 0 && currentVer > mPreferences.getInt("c_version", 0)) {
            mPreferences.edit().putInt("c_version", currentVer).apply();
            isFirstRun = true;
        } else {
            isFirstRun = false;
        }
        applySkin();
        loadTranslatesLanguage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to Nammu, which dispatches them to the PermissionCallback registered in
        // requestLocationPermission.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for location, camera and storage together. The chain continues whether permissions are
     * granted or refused; loadTranslatesLanguage checks the storage permission again itself before
     * fetching phrases.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            voidCheckUpdate();
        } else {
            Nammu.askForPermission(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    voidCheckUpdate();
                }

                @Override
                public void permissionRefused() {
                    voidCheckUpdate();
                }
            });
        }
    }

    private void voidCheckUpdate() {
        loadPreferences();
    }

    /**
     * On a networked first run with storage permission, fetches translated phrases and writes each
     * into SnappyDB keyed by its nameSpace; otherwise only makes sure the application holds an
     * open SnappyDB handle so earlier phrases stay readable. Either way, and whether the request
     * succeeds, fails or reports success false, the chain continues with loadApplicationIdList.
     */
    private void loadTranslatesLanguage() {
        if (isFirstRun && Utils.isNetworkAvailable(this)
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Call<TranslatedPhraseResponse> response = RetrofitAPI.getInstance(this).getListTranslatedPhrase(APIs.getApplicationId(this));
            response.enqueue(new Callback<TranslatedPhraseResponse>() {
                @Override
                public void onResponse(@NonNull Call<TranslatedPhraseResponse> call, @NonNull Response<TranslatedPhraseResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().success) {
                            try {
                                // The opened handle is kept on the application object, replacing
                                // any handle stored there before.
                                DB snappydb = DBFactory.open(PendingActivity.this);
                                NailSpaApplication.getInstance().snappydb = snappydb;
                                for (TranslatedPhrase phrase : response.body().data) {
                                    // A repeated nameSpace overwrites the earlier value, so the
                                    // last phrase in the list wins.
                                    snappydb.put(phrase.nameSpace, phrase.getTranslatedPhrase());
                                }
                            } catch (SnappydbException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    loadApplicationIdList();
                }

                @Override
                public void onFailure(@NonNull Call<TranslatedPhraseResponse> call, @NonNull Throwable t) {
                    loadApplicationIdList();
                }
            });
        } else {
            try {
                // Opened only when no handle is held yet, so an existing one is reused.
                if (NailSpaApplication.getInstance().snappydb == null) {
                    NailSpaApplication.getInstance().snappydb = DBFactory.open(this);
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
            loadApplicationIdList();
        }
    }

    /**
     * Chooses the application id, fetches the company profile as raw text and hands it to
     * parseCompanyProfile. Each failure path (HTTP error, read error, network failure) passes an
     * empty string, which parseCompanyProfile turns into the error dialog. Offline, the last
     * cached profile text is used instead.
     */
    private void loadApplicationIdList() {
        String applicationId = APIs.getApplicationId(this);
        // A non-empty application_id extra in the launching intent overrides the stored id for
        // this request, and RetrofitAPI.release() is called before the request below obtains its
        // instance.
        if (getIntent() != null && getIntent().getStringExtra("application_id") != null && !getIntent().getStringExtra("application_id").isEmpty()) {
            applicationId = getIntent().getStringExtra("application_id");
            RetrofitAPI.release();
        }
        if (Utils.isNetworkAvailable(this)) {
            Call<ResponseBody> profileCall = RetrofitAPI.getInstance(this).getCompanyProfileString(applicationId);
            // Copied to a final local because the anonymous callback can only capture final or
            // effectively final variables.
            final String finalApplicationId = applicationId;
            profileCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        String strProfile;
                        try {
                            strProfile = response.body().string();
                            parseCompanyProfile(strProfile, finalApplicationId);
                        } catch (IOException e) {
                            e.printStackTrace();
                            parseCompanyProfile("", finalApplicationId);
                        }
                    } else {
                        parseCompanyProfile("", finalApplicationId);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    parseCompanyProfile("", finalApplicationId);
                }
            });
        } else {
            // Read from the same key parseCompanyProfile writes to; it is empty when no profile
            // was ever stored, which leads to the error dialog.
            parseCompanyProfile(mPreferences.getString("getCompanyProfile/", ""), applicationId);
        }
    }

    /**
     * Turns the raw profile into a CompanyProfile and picks the next step: a group application
     * without browsing either continues (when already marked group or sync) or asks for an id; a
     * group application with browsing opens the chooser; any other application goes straight to
     * introductions. The raw text is cached whenever it parses as a JSON object, even when its
     * success flag is false.
     */
    private void parseCompanyProfile(String strProfile, final String applicationId) {
        if (strProfile.isEmpty()) {
            showLoadCompanyProfileError();
        } else {
            CompanyProfile profile = null;
            try {
                JSONObject jsonObject = new JSONObject(strProfile);
                mPreferences.edit().putString("getCompanyProfile/", strProfile).apply();
                // A missing success or profile key throws JSONException, caught below, which
                // leaves profile null and leads to the error dialog.
                if (jsonObject.getBoolean("success")) {
                    Gson gson = new Gson();
                    profile = gson.fromJson(jsonObject.getJSONObject("profile").toString(), CompanyProfile.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (profile != null) {
                // A changed modified value marks this launch as a first run so later steps
                // refetch. A null modified never equals the stored string, so it sets first run on
                // each launch.
                if (!mPreferences.getString("last_config", "").equalsIgnoreCase(profile.modified)) {
                    isFirstRun = true;
                    mPreferences.edit().putString("last_config", profile.modified).apply();
                }
                mPreferences.edit().putInt("cpn_app_id", profile.getId()).apply();
                if (profile.isGroupType()) {
                    if (profile.browser_able == 0) {
                        NailSpaApplication.getInstance().setCompanyProfile(profile, this);
                        // Either flag means an id has already been settled for this group
                        // application, so the chain continues; is_group_app is written by
                        // setApplicationInfo.
                        if (mPreferences.getBoolean("is_group_app", false) || mPreferences.getBoolean("is_sync_app", false)) {
                            RetrofitAPI.release();
                            loadIntroductions();
                        } else {
                            mPreferences.edit().putBoolean("is_sync_app", false).apply();
                            // Nothing further runs in this method after the dialog opens;
                            // setApplicationInfo is the method in this class that restarts the
                            // chain with a new id.
                            showInputApplicationId();
                        }
                    } else {
                        // The id used for this request is handed to the chooser dialog.
                        showBrowseApplicationId(applicationId);
                    }
                } else {
                    NailSpaApplication.getInstance().setCompanyProfile(profile, this);
                    RetrofitAPI.release();
                    loadIntroductions();
                }
            } else {
                showLoadCompanyProfileError();
            }
        }
    }

    private void showLoadCompanyProfileError() {
        if (mActive) {
            Utils.showDialogCanNotGetData(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PendingActivity.this.finish();
                }
            });
        }
    }

    /**
     * Looks the dialog up by tag first, so a call while it is already added neither creates nor
     * shows a second copy; setCancelable(false) stops Back or an outside tap from dismissing it.
     */
    private void showInputApplicationId() {
        InputApplicationIDFragment fragment = (InputApplicationIDFragment) getFragmentManager().findFragmentByTag(TAG_INOUT_ID);
        if (fragment == null) {
            fragment = InputApplicationIDFragment.newInstance();
            fragment.setCancelable(false);
        }
        if (!fragment.isAdded()) {
            fragment.show(getFragmentManager(), TAG_INOUT_ID);
        }
    }

    private void showBrowseApplicationId(String applicationId) {
        ChooseApplicationIDFragment fragment = (ChooseApplicationIDFragment) getFragmentManager().findFragmentByTag(TAG_CHOOSE_ID);
        if (fragment == null) {
            fragment = ChooseApplicationIDFragment.newInstance();
            fragment.setCancelable(false);
        }
        // Assigned on every call, including when an existing fragment is reused, so the dialog
        // always holds the latest id.
        fragment.mApplicationId = applicationId;
        if (!fragment.isAdded()) {
            fragment.show(getFragmentManager(), TAG_CHOOSE_ID);
        }
    }

    /**
     * Applies a newly input or chosen application id. A null value shows the error dialog;
     * otherwise the local state of the previous application is discarded and the chain restarts
     * from loadCompanyProfile. inputOrChooseId true marks the app as a group app, so
     * parseCompanyProfile continues on later launches instead of asking again.
     */
    public void setApplicationInfo(String details, boolean inputOrChooseId) {
        if (details == null) {
            if (mActive) {
                Utils.showDialogCanNotGetData(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PendingActivity.this.finish();
                    }
                });
            }
        } else {
            // Host name and current application id are read before the clear so they can be
            // written back; every other preference, including first_run_app and c_version, is
            // lost, so the next launch is treated as a first run again.
            String oldHostName = mPreferences.getString("host_name", "");
            String appId = mPreferences.getString("application_id", "");
            // apply() updates the in-memory preferences at once, so the reads and writes that
            // follow already see the cleared state.
            mPreferences.edit().clear().apply();
            if (!oldHostName.isEmpty()) {
                APIs.setHostName(this, oldHostName);
            }
            if (!appId.isEmpty()) {
                APIs.setApplicationId(this, appId);
            }
            if (inputOrChooseId) {
                mPreferences.edit().putBoolean("is_group_app", true).apply();
            }
            // Cache files and the NailSpa.db database are deleted and releaseInstance is called on
            // the application object before the new id is stored.
            DeviceUtil.deleteCache(this);
            deleteDatabase("NailSpa.db");
            NailSpaApplication.getInstance().releaseInstance();
            System.gc();
            // Stored after the restore above, so the new id replaces the old one that was written
            // back.
            APIs.setApplicationId(this, details);
            // Released after the id changes, so the RetrofitAPI.getInstance call in
            // loadCompanyProfile is made after the switch.
            RetrofitAPI.release();
            loadCompanyProfile();
        }
    }

    /**
     * Fetches the profile for the stored application id and, on a successful response carrying a
     * profile, sets it and continues with loadIntroductions. Does nothing when the application
     * already holds a profile. Each failure shows the error dialog, whose button finishes the
     * activity.
     */
    public void loadCompanyProfile() {
        if (NailSpaApplication.getInstance().getCompanyProfile() == null) {
            Call<CompanyProfileResponse> call = RetrofitAPI.getInstance(this).getCompanyProfile(APIs.getApplicationId(this));
            call.enqueue(new Callback<CompanyProfileResponse>() {
                @Override
                public void onResponse(@NonNull Call<CompanyProfileResponse> call,
                                       @NonNull Response<CompanyProfileResponse> response) {
                    if (response.isSuccessful() && response.body().success) {
                        // A successful reply without a profile is handled like a failed request.
                        if (response.body().profile == null) {
                            if (mActive) {
                                Utils.showDialogCanNotGetData(PendingActivity.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PendingActivity.this.finish();
                                    }
                                });
                            }
                        } else {
                            NailSpaApplication.getInstance().setCompanyProfile(response.body().profile, PendingActivity.this);
                            RetrofitAPI.release();
                            loadIntroductions();
                        }
                    } else {
                        if (mActive) {
                            Utils.showDialogCanNotGetData(PendingActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PendingActivity.this.finish();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CompanyProfileResponse> call, @NonNull Throwable t) {
                    if (mActive) {
                        Utils.showDialogCanNotGetData(PendingActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PendingActivity.this.finish();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * On a networked first run, syncs introductions into the local DBHelper database, then
     * continues to getSkin in every case, including request failure and an unsuccessful response.
     * Without a network or on a normal launch, introductions are shown whenever at least one is
     * stored.
     */
    final void loadIntroductions() {
        if (Utils.isNetworkAvailable(this) && isFirstRun) {
            Call<IntroductionResponse> listCall = RetrofitAPI.getInstance(this).getIntroductionScreen(APIs.getApplicationId(this));
            listCall.enqueue(new Callback<IntroductionResponse>() {
                @Override
                public void onResponse(@NonNull Call<IntroductionResponse> call, @NonNull Response<IntroductionResponse> response) {
                    if (response.isSuccessful() && response.body().success) {
                        ArrayList<Integer> ids = new ArrayList<>();
                        DBHelper helper = new DBHelper(PendingActivity.this);
                        for (Introduction introduction : response.body().data) {
                            // Each fetched introduction is inserted when new, or updated when
                            // Utils.compareTwoDate of the stored and fetched modified values is
                            // negative; in that case the stored image URL is also invalidated in
                            // Picasso's cache so the image is loaded again.
                            Introduction introductionDB = helper.getIntroduction(introduction.getId());
                            ids.add(introduction.getId());
                            if (introductionDB == null) {
                                helper.insertIntroduction(introduction);
                            } else {
                                if (Utils.compareTwoDate(introductionDB.getModified(), introduction.getModified()) < 0) {
                                    helper.updateIntroduction(introduction);
                                    try {
                                        // Any error while invalidating is caught so the loop goes
                                        // on with the next introduction.
                                        Picasso.with(PendingActivity.this).invalidate(introductionDB.getUrlImage());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            if (introduction.isStartup()) {
                                isShowIntroductions = true;
                            }
                        }
                        // Colours for the introduction screen are stored from the response even
                        // when it lists no introductions.
                        mPreferences.edit().putString("text_color", response.body().text_color).apply();
                        mPreferences.edit().putString("selected_indicator_color", response.body().selected_indicator_color).apply();
                        mPreferences.edit().putString("unselected_indicator_color", response.body().unselected_indicator_color).apply();
                        // Skipped when the response lists no introductions, so stored entries are
                        // left as they are in that case.
                        if (!ids.isEmpty()) {
                            helper.deleteIntroductionNotIds(ids);
                        }
                    }
                    getSkin();
                }

                @Override
                public void onFailure(@NonNull Call<IntroductionResponse> call, @NonNull Throwable t) {
                    getSkin();
                }
            });
        } else {
            if (new DBHelper(this).getNumberIntroductions() > 0) {
                isShowIntroductions = true;
            }
            getSkin();
        }
    }

    /**
     * Starts the data requests for the main app and then the login step. Promotions, services,
     * startup screens and graphical stuff are requested independently, and none of them is awaited
     * before tryLogin, so navigation can happen before they complete. A device token is registered
     * only while no customer_id is stored.
     */
    private void loadDataApplication() {
        getListPromotion();
        Call<ServicesResponse> callServices = RetrofitAPI.getInstance(this).getServices(APIs.getApplicationId(this));
        callServices.enqueue(new Callback<ServicesResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServicesResponse> call, @NonNull Response<ServicesResponse> response) {
                // Flattens the tree into one list: each parent that has children is followed by
                // its children, and parents without children are left out. The first entry then
                // gets the appliedFrom of the last child seen plus the response's times and date.
                // Example: A with a1, a2 and B with none gives [A, a1, a2], and A's appliedFrom
                // becomes a2's.
                List<Service> serviceList = new ArrayList<>();
                if (response.isSuccessful() && response.body().success) {
                    if (response.body().data != null && !response.body().data.isEmpty()) {
                        if (!response.body().data.isEmpty()) {
                            String service1 = "";
                            for (Service service : response.body().data) {
                                if (!service.getChilds().isEmpty()) {
                                    serviceList.add(service);
                                    for (Service subService : service.getChilds()) {
                                        serviceList.add(subService);
                                        service1 = subService.getAppliedFrom();
                                    }
                                }
                            }
                            if (!serviceList.isEmpty()) {
                                serviceList.get(0).setAppliedFrom(service1);
                            }
                        }
                        if (!serviceList.isEmpty()) {
                            serviceList.get(0).setTotalTimes(response.body().times);
                            serviceList.get(0).setApplyDate(response.body().date);
                        }
                        NailSpaApplication.getInstance().setServices(serviceList);
                    } else {
                        NailSpaApplication.getInstance().setServices(serviceList);
                    }
                } else {
                    NailSpaApplication.getInstance().setServices(serviceList);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServicesResponse> call, @NonNull Throwable t) {
                // Every branch, this one included, sets a services list, possibly empty, on the
                // application.
                NailSpaApplication.getInstance().setServices(new ArrayList<Service>());
            }
        });
        getStartupScreen();
        getStuffList();
        if (mPreferences.getString("customer_id", "").isEmpty()) {
            createAppRegisterToken();
        }
        // Requires the company profile to be set; parseCompanyProfile and loadCompanyProfile set
        // it before loadIntroductions leads here. The logo URL is stored for applySkin on the next
        // launch.
        mPreferences.edit().putString("logo_url", NailSpaApplication.getInstance().getCompanyProfile().logoUrl).apply();
        tryLogin();
    }

    /**
     * Fetches the skin on a first run or when none is cached; otherwise parses the cached text.
     * HTTP errors, read errors and network failures fall back to the cached skin through
     * continueWithCachedSkin.
     */
    public void getSkin() {
        if (isFirstRun || mPreferences.getString("skin", "").isEmpty()) {
            Call<ResponseBody> getSkin = RetrofitAPI.getInstance(this).getSkin(APIs.getApplicationId(this));
            getSkin.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String strSkin = response.body().string();
                            // The raw text is cached before parsing, so a body that fails to parse
                            // is still reused on later launches.
                            mPreferences.edit().putString("skin", strSkin).apply();
                            getSkinFromJson(strSkin);
                        } catch (IOException e) {
                            e.printStackTrace();
                            continueWithCachedSkin();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        continueWithCachedSkin();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    continueWithCachedSkin();
                }
            });
        } else {
            getSkinFromJson(mPreferences.getString("skin", ""));
        }
    }

    /**
     * With no cached skin it skips parsing and goes straight to loadDataApplication, because
     * getSkinFromJson with an empty string would call getSkin again.
     */
    private void continueWithCachedSkin() {
        String cachedSkin = mPreferences.getString("skin", "");
        if (cachedSkin.isEmpty()) {
            loadDataApplication();
        } else {
            getSkinFromJson(cachedSkin);
        }
    }

    /**
     * Stores the promotion response on the application only when it succeeds with at least one
     * promotion; in any other case the application's previous value is left as it was.
     */
    public void getListPromotion() {
        Call<PromotionResponse> getListPromotion = RetrofitAPI.getInstance(this).getListPromotion(APIs.getApplicationId(this));
        getListPromotion.enqueue(new Callback<PromotionResponse>() {
            @Override
            public void onResponse(@NonNull Call<PromotionResponse> call, @NonNull Response<PromotionResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().success && !response.body().promotions.isEmpty()) {
                        NailSpaApplication.getInstance().mPromotionResponse = response.body();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PromotionResponse> call, @NonNull Throwable t) {

            }
        });
    }

    // Parse Skin from String Json
    private void getSkinFromJson(String strJsonSkin) {
        // An empty string starts a new fetch through getSkin instead of continuing; non-empty
        // input always continues to loadDataApplication, even when parsing fails.
        if (strJsonSkin == null || strJsonSkin.isEmpty()) {
            getSkin();
        } else {
            try {
                Gson gson = new Gson();
                Skin.Response response = gson.fromJson(strJsonSkin, Skin.Response.class);
                if (response != null && response.skin != null) {
                    NailSpaApplication.getInstance().setSkin(response.skin);
                    // light_color is read by applySkin on the next launch; without a parsed skin
                    // the value is taken from the colorPrimaryDark resource.
                    mPreferences.edit().putString("light_color", response.skin.getPrimaryDark()).apply();
                } else {
                    mPreferences.edit().putString("light_color", getString(R.color.colorPrimaryDark)).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadDataApplication();
        }
    }

    /**
     * Uses the cached startup text on a normal launch when one exists; otherwise fetches it,
     * caches the raw text and parses it. On request failure or an HTTP error nothing is set, so
     * the application's startup data stays as it was.
     */
    private void getStartupScreen() {
        String strStartup = mPreferences.getString("startup_string", "");
        if (!isFirstRun && !strStartup.isEmpty()) {
            getStartupFromStringJson(strStartup);
        } else {
            Call<ResponseBody> callStartup = RetrofitAPI.getInstance(this).getStartUpScreen(APIs.getApplicationId(this));
            callStartup.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String str = response.body().string();
                            mPreferences.edit().putString("startup_string", str).apply();
                            getStartupFromStringJson(str);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                }
            });
        }
    }

    /**
     * Keeps only entries whose object and type are non-null and whose type is non-empty. A JSON
     * error stops the scan, but entries collected before it are still set; a success of false sets
     * an empty list.
     */
    private void getStartupFromStringJson(String json) {
        List<JSONObject> jsonObjectList = new ArrayList<>();
        try {
            JSONObject jsonRoot = new JSONObject(json);
            if (jsonRoot.getBoolean("success")) {
                JSONArray jsonArray = jsonRoot.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (!jsonObject.isNull("object") && !jsonObject.isNull("type") && !jsonObject.getString("type").isEmpty()) {
                        jsonObjectList.add(jsonArray.getJSONObject(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NailSpaApplication.getInstance().setStartUpData(jsonObjectList);
    }

    /**
     * Same cache rule as getSkin: refetch on a first run or when nothing is cached. A failed
     * request or read passes an empty string to parseStuffJson.
     */
    private void getStuffList() {
        String stuffJson = mPreferences.getString("stuff_json", "");
        if (isFirstRun || stuffJson.isEmpty()) {
            Call<ResponseBody> getGraphicalStuff = RetrofitAPI.getInstance(this).getGraphicalStuff(APIs.getApplicationId(this));
            getGraphicalStuff.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    String strJson = "";
                    if (response.isSuccessful()) {
                        try {
                            strJson = response.body().string();
                            mPreferences.edit().putString("stuff_json", strJson).apply();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    parseStuffJson(strJson);
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    parseStuffJson("");
                }
            });
        } else {
            parseStuffJson(stuffJson);
        }
    }

    /**
     * Gson returns null for an empty string, so failed fetches set nothing; only a response with
     * success true reaches loadGraphicalStuff.
     */
    private void parseStuffJson(String json) {
        Gson gson = new Gson();
        GraphicalStuff.Response response = null;
        try {
            response = gson.fromJson(json, GraphicalStuff.Response.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (response != null) {
            if (response.success) {
                loadGraphicalStuff(response.data);
            }
        }
    }

    /**
     * Restores or refreshes the signed-in user, then starts LoaderAsyncTask to navigate in every
     * branch. Offline with stored credentials, the user is rebuilt from the cached id and name;
     * online with a Facebook id, the account goes through signUpWithFacebook; in every other case
     * an email and password sign-in is sent, with empty strings when nothing is stored.
     */
    private void tryLogin() {
        final String login_email = mPreferences.getString("login_email", "");
        String login_password = mPreferences.getString("login_password", "");
        String facebook_user_id = mPreferences.getString("fb_user_id", "");
        if (!Utils.isNetworkAvailable(this) && !login_email.isEmpty() && (!login_password.isEmpty() || !facebook_user_id.isEmpty())) {
            int user_id = mPreferences.getInt("lg_user_id", -1);
            String user_name = mPreferences.getString("lg_full_name", "");
            if (user_id != 0 && !user_name.isEmpty()) {
                NailSpaApplication.getInstance().setUser(new User(user_id, user_name, login_email));
            }
            new LoaderAsyncTask().execute();
        } else if (!facebook_user_id.isEmpty() && !login_email.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("email", login_email);
            builder.addFormDataPart("id", facebook_user_id);
            builder.addFormDataPart("full_name", "");
            builder.addFormDataPart("app_id", APIs.getApplicationId(this));
            // user_type 1 is sent only when the profile's registration mode is SIGN_UP_FARMER.
            if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FARMER) {
                builder.addFormDataPart("user_type", "1");
            }
            Call<User.Response> registerFBCall = RetrofitAPI.getInstance(this).signUpWithFacebook(builder.build());
            registerFBCall.enqueue(new Callback<User.Response>() {
                @Override
                public void onResponse(@NonNull Call<User.Response> call,
                                       @NonNull Response<User.Response> response) {
                    SimpleFacebook.getInstance(PendingActivity.this).login(new OnLoginListener() {
                        @Override
                        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }

                        @Override
                        public void onFail(String reason) {

                        }
                    });
                    // An error response has no body
                    if (response.body() != null) {
                        NailSpaApplication.getInstance().setUser(response.body().user);
                    }
                    // Navigation proceeds whether or not the sign-up reply carried a user.
                    new LoaderAsyncTask().execute();
                }

                @Override
                public void onFailure(@NonNull Call<User.Response> call, @NonNull Throwable t) {
                    SimpleFacebook.getInstance(PendingActivity.this).login(new OnLoginListener() {
                        @Override
                        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }

                        @Override
                        public void onFail(String reason) {

                        }
                    });
                    new LoaderAsyncTask().execute();
                }
            });
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("email", login_email);
            builder.addFormDataPart("password", login_password);
            builder.addFormDataPart("app_id", APIs.getApplicationId(this));
            // The position is added only when GPSTracker returns one.
            GPSTracker gps = new GPSTracker(this);
            LatLng currentPosition = gps.getPosition();
            if (currentPosition != null) {
                // Locale.US keeps a dot as the decimal separator, and %f prints six decimals: 10.5
                // and 106.7 give 10.500000,106.700000.
                builder.addFormDataPart("lat_lng", String.format(Locale.US, "%f,%f", currentPosition.latitude, currentPosition.longitude));
            }
            MultipartBody requestBody = builder.build();
            Call<User.Response> call = RetrofitAPI.getInstance(this).signIn(requestBody);
            call.enqueue(new Callback<User.Response>() {
                @Override
                public void onResponse(@NonNull Call<User.Response> call,
                                       @NonNull Response<User.Response> response) {
                    // A user is set only on a successful response with a non-null user; in any
                    // other case navigation goes ahead without setting one here.
                    if (response.isSuccessful() && response.body().success && response.body().user != null) {
                        NailSpaApplication.getInstance().setUser(response.body().user);
                    }
                    new LoaderAsyncTask().execute();
                }

                @Override
                public void onFailure(@NonNull Call<User.Response> call,
                                      @NonNull Throwable t) {
                    new LoaderAsyncTask().execute();
                }
            });
        }
    }

    /**
     * Its background step does nothing; onPostExecute runs on the main thread and picks the
     * destination: introductions on a first run or when introductions should show, login when the
     * profile forces logon and no user is set, otherwise the main screen with the launching
     * intent's extras.
     */
    private class LoaderAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isFirstRun || isShowIntroductions) {
                moveToIntroductionsActivity();
            } else {
                if (NailSpaApplication.getInstance().getCompanyProfile().isForceLogon()) {
                    if (NailSpaApplication.getInstance().getCurrentUser() == null) {
                        moveToLogin();
                    } else {
                        Utils.moveToMainActivity(PendingActivity.this, getIntent().getExtras());
                    }
                } else {
                    Utils.moveToMainActivity(PendingActivity.this, getIntent().getExtras());
                }
            }
        }
    }

    /**
     * Subscribes to the news topic and registers the device's messaging token with the server,
     * storing the customer_id it returns. When no token is available yet nothing is sent, and
     * since customer_id stays empty, loadDataApplication calls this again on the next launch.
     */
    private void createAppRegisterToken() {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("app_id", APIs.getApplicationId(this));
            builder.addFormDataPart("token", token);
            builder.addFormDataPart("platform", "Android");
            MultipartBody requestBody = builder.build();
            Call<ResponseBody> call = RetrofitAPI.getInstance(this).createAppRegisToken(requestBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call,
                                       @NonNull Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            String strJson = response.body().string();
                            JSONObject jsonObject = new JSONObject(strJson);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // A missing data object throws JSONException, caught below; a JSON
                            // null customer_id becomes empty and is not stored.
                            String customer_id = data.isNull("customer_id") ? "" : data.getString("customer_id");
                            if (!customer_id.isEmpty()) {
                                mPreferences.edit().putString("customer_id", customer_id).apply();
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                }
            });
        }
    }

    private void moveToIntroductionsActivity() {
        Intent intent = new Intent(this, IntroductionActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and everything below it from the
        // task, so Back from the introductions does not return to the launch screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("is_first", isFirstRun);
        startActivity(intent);
    }

    /**
     * Takes the items coded NOAVATAR and INTRODUCTION_OK_BUTTON, compared without case, into their
     * own slots on the application, then sorts what is left by GraphicalStuff's natural order and
     * stores it. When a code occurs more than once, the last match is the one taken.
     */
    private void loadGraphicalStuff(List<GraphicalStuff> data) {
        GraphicalStuff noAvatarStuff = null;
        GraphicalStuff okButtonStuff = null;
        for (GraphicalStuff mStuff : data) {
            if (mStuff.getCode().equalsIgnoreCase("NOAVATAR")) {
                noAvatarStuff = mStuff;
            } else if (mStuff.getCode().equalsIgnoreCase("INTRODUCTION_OK_BUTTON")) {
                okButtonStuff = mStuff;
            }
        }
        if (noAvatarStuff != null) {
            NailSpaApplication.getInstance().setNoAvatarStuff(noAvatarStuff);
            data.remove(noAvatarStuff);
        }
        if (okButtonStuff != null) {
            NailSpaApplication.getInstance().mOkIntroductionStuff = okButtonStuff;
            data.remove(okButtonStuff);
        }
        Collections.sort(data);
        NailSpaApplication.getInstance().setGraphicalStuffs(data);
    }

    private void moveToLogin() {
        NavigationUtils.moveToLogin(this, true, -1);
    }

    /**
     * Reads the published version from the app's store page with Jsoup and compares it with the
     * installed one. Any exception or NoClassDefFoundError yields null, which continues with
     * loadPreferences, as does an equal or older version. A newer one, while the activity is
     * active, opens a yes/no dialog whose first button opens the store page and whose second
     * continues with loadPreferences.
     */
    class GetVersionCode extends AsyncTask<Void, String, String> {
        private GetVersionCode() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Dots are removed and the digits compared as integers: installed 1.2.3 gives 123
                // and online 1.2.10 gives 1210, so the update dialog is shown. Both strings must
                // hold only digits and dots, since Integer.valueOf throws otherwise.
                if (Integer.valueOf(Utils.getCurrentVersion().replace(".", "")) < Integer.valueOf(onlineVersion.replace(".", ""))) {
                    if (mActive) {
                        Utils.showDialogYesNo(PendingActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("update_version"),
                                NailSpaApplication.getInstance().getStringTranslated("update_version_description"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ConnectUtils.openUrlWithBrowser(PendingActivity.this, "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en");
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        loadPreferences();
                                    }
                                });
                    }
                } else {
                    loadPreferences();
                }
            } else {
                loadPreferences();
            }
        }
    }
}
