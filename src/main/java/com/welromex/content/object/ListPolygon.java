package com.welromex.content.object;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getListPolygon: the areas drawn on the navigator map, each an outline of points in
 * drawing order.
 */
public class ListPolygon {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("coords")
        public List<Coords> coords;
    }

    public static class Coords {
        @SerializedName("lat")
        public double lat;
        @SerializedName("lng")
        public double lng;

        /**
         * Builds a new LatLng on every call.
         */
        public LatLng getLatlng() {
            return new LatLng(lat, lng);
        }
    }
}
