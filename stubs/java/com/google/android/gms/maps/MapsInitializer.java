// Stand-in for the Google Maps Android API's MapsInitializer (com.google.android.gms.maps), part of a
// map renderer that is not rebuilt: readies the factories (marker images) before a map exists.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        BitmapDescriptorFactory.initialize(context);
    }
}
