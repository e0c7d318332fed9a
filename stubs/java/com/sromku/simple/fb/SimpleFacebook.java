// Stand-in for Simple Facebook's SimpleFacebook (com.sromku.simple.fb), a Facebook sign-in wrapper
// whose service is not rebuilt: no user is ever signed in, a login attempt fails, and a profile
// request fails for want of a signed-in user. Failures are logged (with the stack trace when
// Logger.DEBUG_WITH_STACKTRACE is set).
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Logger;

public final class SimpleFacebook {

    private static final String TAG = "SimpleFacebook";

    private static SimpleFacebook sInstance = new SimpleFacebook();
    private static SimpleFacebookConfiguration sConfiguration;

    private Activity mActivity;

    private SimpleFacebook() {
    }

    public static void setConfiguration(SimpleFacebookConfiguration configuration) {
        sConfiguration = configuration;
    }

    public static synchronized SimpleFacebook getInstance(Activity activity) {
        sInstance.mActivity = activity;
        return sInstance;
    }

    public static synchronized SimpleFacebook getInstance() {
        return sInstance;
    }

    /** Facebook sign-in is not available here, so nobody is signed in. */
    public boolean isLogin() {
        return false;
    }

    public void login(OnLoginListener listener) {
        String reason = "Facebook sign-in is not available" + (sConfiguration == null ? "" : " for " + sConfiguration);
        log(reason);
        listener.onFail(reason);
    }

    public void getProfile(Profile.Properties properties, OnProfileListener listener) {
        listener.onThinking();
        String reason = "No Facebook user is signed in; cannot read " + properties;
        log(reason);
        listener.onFail(reason);
    }

    /** No sign-in screen is ever started, so results only get logged. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "result " + resultCode + " for request " + requestCode + " in " + mActivity + ": no sign-in running");
    }

    private static void log(String message) {
        if (Logger.DEBUG_WITH_STACKTRACE) {
            Log.d(TAG, message, new Exception(message));
        } else {
            Log.d(TAG, message);
        }
    }
}
