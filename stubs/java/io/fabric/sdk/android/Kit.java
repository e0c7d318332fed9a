// Stand-in for Fabric's Kit (io.fabric.sdk.android), which no registry serves: a service that
// Fabric.with starts for the app.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected abstract void onStart(Context context);
}
