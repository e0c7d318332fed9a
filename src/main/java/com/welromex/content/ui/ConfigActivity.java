/*
 * Lets the user point the app at another API host and application id, and checks them against that
 * server before saving. The change button leads to checkInput, which validates the fields and
 * reduces the address to a host name. checkNewConfig then builds a one-off Retrofit client for
 * that host and requests the company profile. Only a successful reply whose connect key matches
 * the typed key reaches changeHostName. That method stores the new values and, once the user
 * confirms, wipes local data and relaunches the app. The button's progress value doubles as its
 * state: 0 or 100 idle, 1 busy, -1 error.
 */
package com.welromex.content.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfileResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Màn hình hỗ trợ cấu hình server API
 */
public class ConfigActivity extends AppCompatActivity {
    @BindView(R.id.application_server_editText)
    EditText mApplicationServerEditText;
    @BindView(R.id.application_id_editText)
    EditText mApplicationIdEditText;
    @BindView(R.id.change_button)
    ActionProcessButton mChangeButton;
    @BindView(R.id.connect_key_editText)
    EditText mConnectKeyEditText;

    /**
     * Set only when a network is available at creation; changeHostName clears every entry through
     * it.
     */
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Without a connection, a dialog is shown whose button finishes the activity; initData
        // below still fills the fields.
        if (Utils.isNetworkAvailable(this)) {
            mPreferences = Utils.getSharedPreferences(this);
        } else {
            Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initData() {
        // Prefills the current host and application id, which checkInput later compares against to
        // detect an unchanged submit.
        mApplicationServerEditText.setText(APIs.getHostName(this));
        mApplicationIdEditText.setText(APIs.getApplicationId(this));
        // Endless mode gives the button an ongoing progress animation instead of a percentage.
        mChangeButton.setMode(ActionProcessButton.Mode.ENDLESS);
    }

    @OnClick(R.id.change_button)
    public void changeSetting(View view) {
        // Progress 0 (idle or reset) or 100 (succeeded) accepts the tap. Any other value, such as
        // 1 while a check runs or -1 while an error shows, ignores it, so only one check runs at a
        // time.
        if (mChangeButton.getProgress() == 0 || mChangeButton.getProgress() == 100) {
            checkInput();
        }
    }

    private void checkInput() {
        String newHostName = mApplicationServerEditText.getText()
                .toString();
        String newApplicationId = mApplicationIdEditText.getText()
                .toString();
        // Empty fields are rejected first, host before id, and focus moves to the offending field.
        if (newHostName.isEmpty()) {
            mApplicationServerEditText.requestFocus();
            mApplicationServerEditText.setError(NailSpaApplication.getInstance().getStringTranslated("setting_web_server_null"));
        } else if (newApplicationId.isEmpty()) {
            mApplicationIdEditText.requestFocus();
            mApplicationIdEditText.setError(NailSpaApplication.getInstance().getStringTranslated("setting_application_id_null"));
        } else {
            URL url;
            try {
                // Parsing keeps only the host, so a typed address that carries a port or path is
                // reduced to the bare host name before comparison and storage.
                url = new URL(Utils.formatWebAddress(newHostName));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mApplicationServerEditText.requestFocus();
                mApplicationServerEditText.setError(NailSpaApplication.getInstance().getStringTranslated("wrong_domain"));
                return;
            }

            newHostName = url.getHost();

            // Both values are compared ignoring case, so re-entering the current settings in
            // different capitals still counts as unchanged and sends no request.
            if (newHostName.equalsIgnoreCase(APIs.getHostName(this)) && newApplicationId.equalsIgnoreCase(APIs.getApplicationId(this))) {
                Toast.makeText(this,
                        NailSpaApplication.getInstance().getStringTranslated("setting_application_old_server"),
                        Toast.LENGTH_LONG).show();
                mApplicationServerEditText.requestFocus();
            } else {
                checkNewConfig(newHostName, newApplicationId);
            }
        }
    }

    private void checkNewConfig(final String newHostName, final String newApplicationId) {
        // Progress 1 marks the check as running; the button stays disabled until a result handler
        // resets it.
        mChangeButton.setProgress(1);
        mChangeButton.setEnabled(false);
        mChangeButton.setText(NailSpaApplication.getInstance().getStringTranslated("processing"));

        // Connect and read limits are ten seconds each; a timeout reaches onFailure and is
        // reported as a wrong server.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        // The scheme is fixed to plain http and no port is set, so the check always goes to the
        // default http port of the parsed host.
        HttpUrl url = new HttpUrl.Builder()
                .scheme("http")
                .host(newHostName)
                .build();
        RetrofitAPI.RESTful restful = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetrofitAPI.RESTful.class);

        // Sends the typed application id to the candidate server; the saved settings stay
        // untouched until the check passes.
        Call<CompanyProfileResponse> getCompanyProfile = restful.getCompanyProfile(newApplicationId);
        Callback<CompanyProfileResponse> response = new Callback<CompanyProfileResponse>() {
            @Override
            public void onResponse(@NonNull Call<CompanyProfileResponse> call, @NonNull Response<CompanyProfileResponse> response) {
                if (response.isSuccessful()) {
                    // A 2xx reply whose success flag is false is treated as an unknown application
                    // id, not as a bad server.
                    if (response.body().success) {
                        // The typed connect key is trimmed and compared, ignoring case, with the
                        // key in the returned profile; only a match saves the settings.
                        if (mConnectKeyEditText.getText().toString().trim().equalsIgnoreCase(response.body().profile.connectKey)) {
                            mChangeButton.setProgress(100);
                            mChangeButton.setText(NailSpaApplication.getInstance().getStringTranslated("success"));

                            changeHostName(newHostName, newApplicationId);
                        } else {
                            mConnectKeyEditText.setError(NailSpaApplication.getInstance().getStringTranslated("wrong_connect_key"));
                            mConnectKeyEditText.requestFocus();

                            mChangeButton.setProgress(-1);
                            mChangeButton.setText(NailSpaApplication.getInstance().getStringTranslated("error"));
                            // After two seconds the button returns to progress 0 with a retry
                            // label and is re-enabled, so changeSetting accepts taps again.
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                mChangeButton.setProgress(0);
                                mChangeButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
                                mChangeButton.setEnabled(true);
                            }, 2000);
                        }
                    } else {
                        mApplicationIdEditText.setError(NailSpaApplication.getInstance().getStringTranslated("wrong_application_id"));
                        mApplicationIdEditText.requestFocus();

                        mChangeButton.setProgress(-1);
                        mChangeButton.setText(NailSpaApplication.getInstance().getStringTranslated("error"));
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            mChangeButton.setProgress(0);
                            mChangeButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
                            mChangeButton.setEnabled(true);
                        }, 2000);
                    }
                } else {
                    // A non-2xx status and a transport failure in onFailure both end in
                    // wrongServer.
                    wrongServer();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CompanyProfileResponse> call, @NonNull Throwable t) {
                wrongServer();
            }
        };
        getCompanyProfile.enqueue(response);
    }

    /**
     * Shows the error state and dialog, and resets the button to retry after one second, shorter
     * than the two seconds used for key or id errors.
     */
    final void wrongServer() {
        mChangeButton.setProgress(-1);
        mChangeButton.setText(NailSpaApplication.getInstance().getStringTranslated("error"));
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            mChangeButton.setProgress(0);
            mChangeButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
            mChangeButton.setEnabled(true);
        }, 1000);
        Utils.showDialog(this, R.string.wrong_server, NailSpaApplication.getInstance().getStringTranslated("setting_change_server_error"), null);
    }

    final void changeHostName(String newHostName, String newId) {
        // Every stored preference is wiped before the new host and id are written, so no setting
        // from the previous server remains.
        mPreferences.edit().clear().apply();
        APIs.setHostName(this, newHostName);
        APIs.setApplicationId(this, newId);
        // The full reset runs only when the user answers the success dialog. The cache, the
        // NailSpa.db database, the Retrofit instance, the schema and the application instance are
        // all released before the relaunch.
        Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("setting_change_server_success"), (dialog, which) -> {
            DeviceUtil.deleteCache(this);
            deleteDatabase("NailSpa.db");
            RetrofitAPI.release();
            APIs.setSchema(null);
            NailSpaApplication.getInstance().releaseInstance();

            restartApplication();
        });
    }

    private void restartApplication() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        // CLEAR_TOP on the launcher intent brings the launch activity forward and removes
        // activities above it in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
