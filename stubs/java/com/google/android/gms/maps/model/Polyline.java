// Stand-in for the Google Maps Android API's Polyline (com.google.android.gms.maps.model), part of a
// map renderer that is not rebuilt: a line on the map, which can be removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    /** The map side of a line: removes it. */
    public interface Host {
        void remove(Polyline polyline);
    }

    private final Host mHost;
    private final List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;

    public Polyline(Host host, PolylineOptions options) {
        mHost = host;
        mPoints = new ArrayList<>(options.points);
        mWidth = options.width;
        mColor = options.color;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    public void remove() {
        mHost.remove(this);
    }
}
