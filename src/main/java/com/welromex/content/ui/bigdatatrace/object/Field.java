package com.welromex.content.ui.bigdatatrace.object;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a field (a piece of farm land) and the areas drawn on the map for it. Each area
 * is an outline of points in drawing order.
 */
public class Field {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    /**
     * The "" default is kept when the key is absent, so it can be tested with isEmpty.
     */
    @SerializedName("address")
    public String address = "";

    @SerializedName("description")
    public String description;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("picture")
    public String picture;

    @SerializedName("locations")
    public List<Location> locations;

    /**
     * The points of the area at index, written as the JSON list they are read from, e.g.
     * [{"lat":"10.5","lng":"106.2"}], as editDrawingLocation takes them.
     */
    public String getCoordsCode(int index) {
        return new Gson().toJson(locations.get(index).coords);
    }

    /**
     * One area drawn for the field. id is null or empty for an area not saved yet.
     */
    public static class Location {
        @SerializedName("id")
        public String id;

        @SerializedName("coords")
        public List<Point> coords;

        /**
         * A new list on every call, empty when there are no points.
         */
        public List<LatLng> getLatLngs() {
            List<LatLng> latLngs = new ArrayList<>();
            if (coords != null) {
                for (Point point : coords) {
                    latLngs.add(point.getLatLng());
                }
            }
            return latLngs;
        }
    }

    /**
     * A point of an area, its latitude and longitude kept as the text they travel as.
     */
    public static class Point {
        @SerializedName("lat")
        public String lat;

        @SerializedName("lng")
        public String lng;

        public Point(String lat, String lng) {
            this.lat = lat;
            this.lng = lng;
        }

        /**
         * A value that is not a number throws NumberFormatException.
         */
        public LatLng getLatLng() {
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        }
    }

    /**
     * Reply of drawingMapById.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("field")
        public Field field;

        public Response() {
        }
    }
}
