// Stand-in for the Google Maps Android API's Polygon (com.google.android.gms.maps.model), part of a
// map renderer that is not rebuilt: an area on the map, which can be removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    /** The map side of an area: removes it. */
    public interface Host {
        void remove(Polygon polygon);
    }

    private final Host mHost;
    private final List<LatLng> mPoints;
    private final float mStrokeWidth;
    private final int mStrokeColor;
    private final int mFillColor;

    public Polygon(Host host, PolygonOptions options) {
        mHost = host;
        mPoints = new ArrayList<>(options.points);
        mStrokeWidth = options.strokeWidth;
        mStrokeColor = options.strokeColor;
        mFillColor = options.fillColor;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void remove() {
        mHost.remove(this);
    }
}
