package com.welromex.content.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered by the main screen while the signed-in user is online with GPS tracking on: each
 * time the network or the location providers change, it sends the device's position to the
 * server (receiveGpsTracker), as the online switch does.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NailSpaApplication application = NailSpaApplication.getApplication();
        if (application == null || application.getCurrentUser() == null || application.getCompanyProfile() == null) {
            return;
        }
        if (!Utils.getSharedPreferences(context).getBoolean("gps_tracker", false) || !Utils.isNetworkAvailable(context)) {
            return;
        }
        LatLng latLng = new GPSTracker(context).getPosition();
        if (latLng == null) {
            return;
        }
        Call<RetrofitAPI.Response> receiveGpsTracker = RetrofitAPI.getInstance(context)
                .receiveGpsTracker(application.getCurrentUser().getId(), application.getCompanyProfile().getId(),
                        Utils.getDateTimeNowWithFormat(), latLng.latitude, latLng.longitude, 0, "");
        receiveGpsTracker.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                // Nothing to show: the next change sends the position again.
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
