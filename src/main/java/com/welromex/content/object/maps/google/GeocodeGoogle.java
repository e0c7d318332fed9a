/*
 * Gson model of a geocoding JSON response: a status string and a list of results, each with
 * address components, a formatted address and geometry holding a location. Gson fills the public
 * fields by the key named in each @SerializedName, so JSON keys must match those strings exactly;
 * an absent key leaves an object field null and a double at 0.0.
 */
package com.welromex.content.object.maps.google;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeocodeGoogle {

    @SerializedName("status")
    public String status;

    @SerializedName("results")
    public List<Results> results;

    public static class Results {
        @SerializedName("address_components")
        public List<AddressComponents> address_components;

        @SerializedName("formatted_address")
        public String formatted_address;

        @SerializedName("geometry")
        public Geometry geometry;
    }

    public static class AddressComponents {
        @SerializedName("long_name")
        public String long_name;

        @SerializedName("types")
        public List<String> types;
    }

    public static class Geometry {

        @SerializedName("location")
        public Location location;

        @SerializedName("location_type")
        public String location_type;
    }

    public static class Location {

        @SerializedName("lat")
        public double lat;

        @SerializedName("lng")
        public double lng;

        /**
         * Builds a new LatLng on every call; if the JSON had no lat or lng, the result is (0.0,
         * 0.0).
         */
        public LatLng getLatLng() {
            return new LatLng(lat, lng);
        }
    }
}
