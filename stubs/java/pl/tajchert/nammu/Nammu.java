// Stand-in for Nammu (pl.tajchert.nammu), which no registry serves: asks for runtime permissions
// through ActivityCompat and answers the PermissionCallback, at once when every permission is
// already granted, else when the activity forwards onRequestPermissionsResult.
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

public final class Nammu {

    /** Request codes stay below 256, as FragmentActivity requires. */
    private static final int FIRST_REQUEST_CODE = 100;
    private static final int LAST_REQUEST_CODE = 255;

    private static Context sContext;
    private static final SparseArray<PermissionCallback> sPending = new SparseArray<>();
    private static int sNextRequestCode = FIRST_REQUEST_CODE;

    private Nammu() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        askForPermission(activity, new String[]{permission}, callback);
    }

    public static synchronized void askForPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        Context context = sContext != null ? sContext : activity;
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.permissionGranted();
            return;
        }
        int requestCode = sNextRequestCode;
        sNextRequestCode = sNextRequestCode == LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : sNextRequestCode + 1;
        sPending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Answers the callback of a request made here; results of other requests are left alone. */
    public static synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = sPending.get(requestCode);
        if (callback == null) {
            return;
        }
        sPending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
