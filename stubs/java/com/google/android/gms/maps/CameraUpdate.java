// Stand-in for the Google Maps Android API's CameraUpdate (com.google.android.gms.maps), part of a
// map renderer that is not rebuilt: a change of the camera, applied to a map of a given size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    private final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        return mChange.apply(current, width, height, density);
    }
}
