package com.welromex.content.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import stub.backend.Backend;

/** Shared steps of the shop, map and catalogue tests: the seed's app, drawer entries and sign-in. */
public final class Part4Screens {
    private Part4Screens() {
    }

    /** The live record of the seed's app, to change before launch(). */
    public static JsonObject app() {
        return Backend.start().store().app("NAILS_APP");
    }

    public static JsonObject profile() {
        return app().getAsJsonObject("profile");
    }

    /** Adds a drawer entry to the server's menu of the app. */
    public static void addMenu(String code, String name) {
        JsonObject stuff = new JsonObject();
        stuff.addProperty("id", 100 + app().getAsJsonArray("graphical_stuff").size());
        stuff.addProperty("code", code);
        stuff.addProperty("type", "MENUITEM");
        stuff.addProperty("menu_name", name);
        stuff.addProperty("picture", "/files/menu_findus.png");
        stuff.addProperty("description", "");
        stuff.addProperty("ordinal", 50);
        stuff.addProperty("platform", "All");
        app().getAsJsonArray("graphical_stuff").add(stuff);
    }

    /** Saved credentials of the seed's user, so the start signs in. */
    public static void signInOnStart() {
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("login_email", "anna@example.com").putString("login_password", "nails123").commit();
    }

    /** Taps the drawer entry with this code and follows the screen it opens. */
    public static Activity tapMenu(Activity main, String code) {
        List<GraphicalStuff> stuffs = NailSpaApplication.getInstance().getGraphicalStuffs();
        ListView menu = main.findViewById(R.id.menu_listView);
        for (int i = 0; i < stuffs.size(); i++) {
            if (code.equals(stuffs.get(i).getCode())) {
                menu.performItemClick(null, i, i);
                // some entries wait for the drawer to close first
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return StartApp.follow(main);
            }
        }
        throw new AssertionError("no menu entry " + code);
    }

    public static String text(Activity activity) {
        return StartApp.visibleText(activity.getWindow().getDecorView());
    }
}
