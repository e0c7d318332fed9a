// Stand-in for the Google Maps Android API's BitmapDescriptorFactory
// (com.google.android.gms.maps.model), part of a map renderer that is not rebuilt: makes marker
// images from bitmaps or drawable resources. Resources are read through the context that
// MapsInitializer.initialize (or any MapView) gave, as with the real API.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class BitmapDescriptorFactory {

    private static Context sContext;

    private BitmapDescriptorFactory() {
    }

    /** Called by MapsInitializer.initialize. */
    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    public static synchronized BitmapDescriptor fromResource(int resourceId) {
        if (sContext == null) {
            throw new IllegalStateException("BitmapDescriptorFactory is not initialized: call MapsInitializer.initialize first");
        }
        Drawable drawable = ContextCompat.getDrawable(sContext, resourceId);
        if (drawable == null) {
            throw new IllegalArgumentException("No drawable " + resourceId);
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }
}
