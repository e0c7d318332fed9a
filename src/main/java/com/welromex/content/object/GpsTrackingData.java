package com.welromex.content.object;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one recorded GPS position, with the keys receiveGpsTracker sends it under.
 */
public class GpsTrackingData {
    @SerializedName("timestamp")
    private String mTime;
    @SerializedName("latitude")
    private double mLatitude;
    @SerializedName("longitude")
    private double mLongitude;
    @SerializedName("comment")
    public String comment;

    /**
     * When the position was recorded, as the server wrote it.
     */
    public String getTime() {
        return mTime;
    }

    /**
     * Builds a new LatLng on every call.
     */
    public LatLng getLatLng() {
        return new LatLng(mLatitude, mLongitude);
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<GpsTrackingData> data;
    }
}
