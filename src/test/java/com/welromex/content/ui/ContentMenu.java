package com.welromex.content.ui;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import java.util.List;

import stub.backend.Backend;

/** The company's drawer menu, as its admin sets it on the server and a user taps it. */
public final class ContentMenu {
    private ContentMenu() {
    }

    /** Adds an entry to the company's drawer menu on the server; the app reads it at its start. */
    public static void add(String code, String name) {
        add(code, name, "");
    }

    /** The same, with the entry's description (the address of a web link). */
    public static void add(String code, String name, String description) {
        JsonArray menu = Backend.start().store().app("NAILS_APP").getAsJsonArray("graphical_stuff");
        JsonObject stuff = new JsonObject();
        stuff.addProperty("id", 100 + menu.size());
        stuff.addProperty("code", code);
        stuff.addProperty("type", "MENUITEM");
        stuff.addProperty("menu_name", name);
        stuff.addProperty("picture", "/files/logo.png");
        stuff.addProperty("description", description);
        stuff.addProperty("ordinal", 10 + menu.size());
        stuff.addProperty("platform", "All");
        menu.add(stuff);
    }

    /** Taps the drawer entry with this code and returns the screen the app settles on. */
    public static Activity choose(Activity main, String code) {
        List<GraphicalStuff> stuffs = NailSpaApplication.getInstance().getGraphicalStuffs();
        for (int i = 0; i < stuffs.size(); i++) {
            if (code.equals(stuffs.get(i).getCode())) {
                ListView menu = main.findViewById(R.id.menu_listView);
                menu.performItemClick(null, i, i);
                return StartApp.follow(main);
            }
        }
        throw new AssertionError("no drawer entry " + code);
    }

    /** Taps OK in the dialog on screen. */
    public static void confirm() {
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Saved credentials, with which the app signs in at its start. */
    public static void signInAtStart() {
        com.welromex.content.Utilities.Utils.getSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("login_email", "anna@example.com").putString("login_password", "nails123").commit();
    }
}
