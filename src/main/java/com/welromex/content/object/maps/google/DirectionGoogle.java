package com.welromex.content.object.maps.google;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a Directions web service reply, with only the route distances read from it.
 */
public class DirectionGoogle {

    @SerializedName("status")
    public String status;

    @SerializedName("routes")
    public List<Route> routes;

    public static class Route {
        @SerializedName("legs")
        public List<Leg> legs;
    }

    public static class Leg {
        @SerializedName("distance")
        public Distance distance;
    }

    public static class Distance {
        /**
         * In meters.
         */
        @SerializedName("value")
        public int value;

        /**
         * The same distance written for reading, e.g. "5.2 km".
         */
        @SerializedName("text")
        public String text;
    }
}
