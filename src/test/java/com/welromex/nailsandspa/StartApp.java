package com.welromex.nailsandspa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.Backend;

/**
 * Starts the app as a launcher would, against the stand-in of its server, and prints the screen it
 * settles on: {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Points the app at the stand-in server (the host_name setting) and at its stand-ins of the outside services, as a user's config would. */
    public static void useLocalServer() {
        // a new process: the app's state holder starts empty
        NailSpaApplication.getInstance().releaseInstance();
        // the libraries' init providers of the manifest, which Android creates when the process starts
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "com.welromex.nailsapp.firebaseinitprovider");
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.welromex.nailsapp.FacebookInitProvider");
        Backend.start();
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("host_name", Backend.HOST)
                .putString("google_maps_url", "http://" + Backend.HOST).putString("pinterest_url", "http://" + Backend.HOST)
                .putString("weather_url", "http://" + Backend.HOST).commit();
        RetrofitAPI.release();
        GoogleMapsAPI.release();
    }

    /** Sends the launcher intent and follows the screens the app opens until it settles, past the intro slides; returns the last one. */
    public static Activity launch() {
        return Screens.passIntro(Screens.start(null));
    }

    /** Follows the screens that {@code current} opens until the app settles. */
    public static Activity follow(Activity current) {
        return follow(current, null);
    }

    /** Runs the main looper while the server calls come back, starting each activity the app asks for. */
    public static Activity follow(ActivityController<? extends Activity> controller) {
        return follow(controller.get(), null);
    }

    private static Activity follow(Activity current, Void unused) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current;
    }

    /** The text of the visible views under {@code view}, one per line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void start() {
        useLocalServer();
        Activity shown = launch();
        System.out.println("Showing: " + shown.getClass().getSimpleName());
        System.out.println(visibleText(shown.getWindow().getDecorView()));
    }
}
