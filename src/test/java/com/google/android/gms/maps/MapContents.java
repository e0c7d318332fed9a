package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

/** What the app put on a map stand-in, for tests. */
public final class MapContents {
    private MapContents() {
    }

    public static List<Marker> markers(GoogleMap map) {
        return new ArrayList<>(map.mMarkers);
    }

    public static List<Polygon> polygons(GoogleMap map) {
        return new ArrayList<>(map.mPolygons);
    }

    /** A user's tap on the marker. */
    public static void tap(GoogleMap map, Marker marker) {
        map.markerTapped(marker);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The map of a map view, or of a map fragment (support or framework) that has its view. */
    public static GoogleMap mapOf(Object fragment) {
        final GoogleMap[] map = new GoogleMap[1];
        if (fragment instanceof MapView) {
            ((MapView) fragment).getMapAsync(googleMap -> map[0] = googleMap);
        } else if (fragment instanceof SupportMapFragment) {
            ((SupportMapFragment) fragment).getMapAsync(googleMap -> map[0] = googleMap);
        } else {
            ((MapFragment) fragment).getMapAsync(googleMap -> map[0] = googleMap);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return map[0];
    }
}
