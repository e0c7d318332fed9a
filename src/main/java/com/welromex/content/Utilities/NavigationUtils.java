package com.welromex.content.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welromex.content.ui.login.LogInActivity;

/**
 * Opens the sign-in screen.
 */
public class NavigationUtils {

    public static void moveToLogin(Context context) {
        moveToLogin(context, false, -1);
    }

    /**
     * @param isRequestLogon true when the app cannot go on without a user (start-up, end of the
     *                       introduction): the sign-in screen replaces the current one and leads
     *                       to the main screen; false when it is opened on top of a screen that
     *                       gets the result back.
     * @param requestCode    request code for the result, or -1 for none.
     */
    public static void moveToLogin(Context context, boolean isRequestLogon, int requestCode) {
        Intent intent = new Intent(context, LogInActivity.class);
        intent.putExtra(LogInActivity.TAG_REQUEST_LOGON, isRequestLogon);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (requestCode >= 0 && !isRequestLogon) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (isRequestLogon) {
                activity.finish();
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
