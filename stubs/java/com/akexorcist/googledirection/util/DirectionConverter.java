// Stand-in for GoogleDirectionLibrary's DirectionConverter (com.akexorcist.googledirection.util),
// which no registry serves: turns a route's points into polyline options for the map.
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class DirectionConverter {

    private DirectionConverter() {
    }

    /** A line through the points, width in dp, in the given colour. */
    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> points, int width, int color) {
        float px = width * context.getResources().getDisplayMetrics().density;
        return new PolylineOptions().addAll(points).width(px).color(color);
    }
}
