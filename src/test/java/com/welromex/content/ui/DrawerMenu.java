package com.welromex.content.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.backend.Backend;

/** Test helper: the drawer items the server sends, the seed user's sign-in at the start, and dialogs. */
public final class DrawerMenu {
    private DrawerMenu() {
    }

    /** Adds an item to the app's drawer on the server, as the app's owner would in its back office. */
    public static void addItem(String code, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("id", 100 + code.hashCode() % 100);
        item.addProperty("code", code);
        item.addProperty("type", "MENUITEM");
        item.addProperty("menu_name", name);
        item.addProperty("picture", "/files/menu_setting.png");
        item.addProperty("description", "");
        item.addProperty("ordinal", 50);
        item.addProperty("platform", "All");
        Backend.start().store().app("NAILS_APP").getAsJsonArray("graphical_stuff").add(item);
    }

    /** The seed user's record on the server (live), to give it rights before the start. */
    public static JsonObject seedUser() {
        return Backend.start().store().user("NAILS_APP", "anna@example.com");
    }

    /** Saved credentials, which make the start sign the seed user in. */
    public static void signInAtStart() {
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("login_email", "anna@example.com").putString("login_password", "nails123").commit();
    }

    /** Taps the drawer item with this code and follows the screen it opens. */
    public static Activity open(Activity main, String code) {
        List<GraphicalStuff> items = NailSpaApplication.getInstance().getGraphicalStuffs();
        ListView list = main.findViewById(R.id.menu_listView);
        for (int i = 0; i < items.size(); i++) {
            if (code.equals(items.get(i).getCode())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return StartApp.follow(main);
            }
        }
        throw new AssertionError("no drawer item " + code);
    }

    public static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the latest dialog (DialogInterface.BUTTON_POSITIVE, ...). */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
