package com.welromex.content.retrofit;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.GPSTracker;

import java.util.Locale;

import okhttp3.MultipartBody;

/**
 * Helpers shared by the screens that build multipart requests for RetrofitAPI.
 */
public class APIUtils {

    private APIUtils() {
    }

    /**
     * Adds the device position as "lat_lng" ("lat,lng", as the server reads it) when one is known.
     * Without a position the request is sent without the field.
     */
    public static void addCurrentLatLngToBuilder(MultipartBody.Builder builder, Context context) {
        if (context == null) return;
        GPSTracker gpsTracker = new GPSTracker(context);
        LatLng latLng = gpsTracker.getPosition();
        if (latLng != null) {
            builder.addFormDataPart("lat_lng", String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
        }
    }
}
