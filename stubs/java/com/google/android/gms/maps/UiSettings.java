// Stand-in for the Google Maps Android API's UiSettings (com.google.android.gms.maps), part of a map
// renderer that is not rebuilt: whether the map shows its zoom buttons and lets a drag move it.
package com.google.android.gms.maps;

public final class UiSettings {

    private final MapView mHost;
    private boolean mZoomControlsEnabled;
    private boolean mScrollGesturesEnabled = true;

    UiSettings(MapView host) {
        mHost = host;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
        mHost.updateControls();
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
    }

    boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }

    boolean isScrollGesturesEnabled() {
        return mScrollGesturesEnabled;
    }
}
