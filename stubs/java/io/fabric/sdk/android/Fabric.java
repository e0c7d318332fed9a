// Stand-in for Fabric (io.fabric.sdk.android), the host of the Crashlytics service, which is not
// rebuilt: Fabric.with starts the given kits once per process.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
            for (Kit kit : kits) {
                kit.onStart(context.getApplicationContext());
            }
        }
        return sInstance;
    }
}
