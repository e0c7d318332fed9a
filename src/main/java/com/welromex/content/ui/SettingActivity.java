/*
 * Builds a settings screen whose two switches save booleans to the app's shared preferences the
 * moment they are toggled. A button deletes the cache and then shows a dialog, and another button
 * opens ConfigActivity. The notification switch also calls sendNotificationSetting, which posts
 * the new value to the server only when a user is signed in. That request runs asynchronously and
 * its outcome is not read, so the saved preference does not depend on it.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's settings: receiving push notifications (pref "push_notification", also sent to the
 * server with toggleNotification for a signed-in user), sharing the position while online (pref
 * "gps_tracker", read by Main2Activity), clearing the cache and the server / app id (ConfigActivity).
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar must already be the support action bar when the skin is applied and the
        // title set, which is why setSupportActionBar comes first.
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        NailSpaApplication app = NailSpaApplication.getInstance();

        SwitchCompat notificationSwitch = findViewById(R.id.notification_switch);
        notificationSwitch.setText(app.getStringTranslated("push_notification"));
        // Notifications default to on until the user turns them off, while position sharing below
        // defaults to off.
        notificationSwitch.setChecked(Utils.getSharedPreferences(this).getBoolean("push_notification", true));
        // The listener is attached after setChecked, so restoring the saved state does not fire it
        // and does not send a request to the server.
        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Utils.getSharedPreferences(this).edit().putBoolean("push_notification", isChecked).apply();
            sendNotificationSetting(isChecked);
        });

        SwitchCompat gpsSwitch = findViewById(R.id.gps_tracker_switch);
        gpsSwitch.setText(app.getStringTranslated("gps_tracker"));
        gpsSwitch.setChecked(Utils.getSharedPreferences(this).getBoolean("gps_tracker", false));
        // Only the preference changes here; nothing is sent to the server for this switch.
        gpsSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                Utils.getSharedPreferences(this).edit().putBoolean("gps_tracker", isChecked).apply());

        Button clearCacheButton = findViewById(R.id.clear_cache_button);
        clearCacheButton.setText(app.getStringTranslated("clear_cache"));
        clearCacheButton.setOnClickListener(v -> {
            DeviceUtil.deleteCache(this);
            // The dialog has an empty title and no click listener, and it appears once deleteCache
            // returns.
            Utils.showDialog(this, "", app.getStringTranslated("successfully"), null);
        });

        findViewById(R.id.config_button).setOnClickListener(v -> startActivity(new Intent(this, ConfigActivity.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells the server whether to push to this user; the answer is not needed.
     */
    private void sendNotificationSetting(boolean enabled) {
        // Without a signed-in user nothing is sent, but the caller has already saved the
        // preference locally.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        // The server receives "1" for enabled and "0" for disabled.
        builder.addFormDataPart("value", enabled ? "1" : "0");
        // The call is queued off the main thread, and both callbacks are empty, so a failed
        // request leaves nothing on screen.
        RetrofitAPI.getInstance(this).toggleNotification(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
            }
        });
    }
}
