// Stand-in for GoogleDirectionLibrary's Leg (com.akexorcist.googledirection.model), which no
// registry serves: one leg of a route; its points are decoded from the encoded polylines of its
// steps (the Directions service's polyline encoding).
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Leg {

    @SerializedName("steps")
    private List<Step> stepList = new ArrayList<>();

    /** Every point of the leg's path, step after step. */
    public ArrayList<LatLng> getDirectionPoint() {
        ArrayList<LatLng> points = new ArrayList<>();
        for (Step step : stepList) {
            if (step.polyline != null && step.polyline.points != null) {
                points.addAll(decode(step.polyline.points));
            }
        }
        return points;
    }

    /** Each value is a signed delta in 1e-5 degrees, in 5-bit chunks offset by 63, lowest first. */
    private static List<LatLng> decode(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int[] index = {0};
        int lat = 0;
        int lng = 0;
        while (index[0] < encoded.length()) {
            lat += nextValue(encoded, index);
            if (index[0] >= encoded.length()) {
                break;
            }
            lng += nextValue(encoded, index);
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    private static int nextValue(String encoded, int[] index) {
        int shift = 0;
        int result = 0;
        int chunk;
        do {
            chunk = encoded.charAt(index[0]++) - 63;
            result |= (chunk & 0x1F) << shift;
            shift += 5;
        } while (chunk >= 0x20 && index[0] < encoded.length());
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }

    private static class Step {
        @SerializedName("polyline")
        EncodedPolyline polyline;
    }

    private static class EncodedPolyline {
        @SerializedName("points")
        String points;
    }
}
