package com.welromex.content;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

/** Shared steps of the POS, sales, reservation and CRM tests (issue 6). */
public final class PosSupport {
    public static final String ADMIN = "minh@rosa-nails.example";
    public static final String ADMIN_PASSWORD = "admin123";
    public static final String POS_ADMIN = "lan@rosa-nails.example";
    public static final String POS_ADMIN_PASSWORD = "pos123";
    public static final String CUSTOMER = "anna@example.com";
    public static final String CUSTOMER_PASSWORD = "nails123";

    private PosSupport() {
    }

    /** Saved credentials, which PendingActivity signs in with at the start. */
    public static void saveLogin(String email, String password) {
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("login_email", email).putString("login_password", password).commit();
    }

    /**
     * Adds the salon's drawer entries (the server's graphical stuff) for this area's screens, and
     * the phrases of its swipe menus.
     */
    public static void addSalonMenus() {
        Backend.start().store().phrases(1).addProperty("view", "View");
        Backend.start().store().phrases(1).addProperty("cancel", "Cancel");
        JsonArray menus = app().getAsJsonArray("graphical_stuff");
        menus.add(menu(30, "POS", "Salon POS", "[{\"id\":\"31\",\"parent_id\":\"30\",\"name\":\"QUICKORDER\",\"real_name\":\"Checkout\"},"
                + "{\"id\":\"32\",\"parent_id\":\"30\",\"name\":\"CLIENTS\",\"real_name\":\"Clients\"},"
                + "{\"id\":\"33\",\"parent_id\":\"30\",\"name\":\"CALENDAR\",\"real_name\":\"Calendar\"},"
                + "{\"id\":\"34\",\"parent_id\":\"30\",\"name\":\"CASHIERREPORT\",\"real_name\":\"Report\"}]"));
        menus.add(menu(35, "SALESPLACES", "Chairs", "[]"));
        menus.add(menu(36, "RESERVATION", "Booking", "[]"));
        menus.add(menu(37, "CRM", "Messages", "[]"));
        menus.add(menu(38, "PUSHNOTIFICATION", "Broadcast", "[]"));
    }

    private static JsonObject menu(int id, String code, String name, String children) {
        JsonObject menu = new JsonObject();
        menu.addProperty("id", id);
        menu.addProperty("code", code);
        menu.addProperty("type", "MENUITEM");
        menu.addProperty("menu_name", name);
        menu.addProperty("picture", "/files/menu_setting.png");
        menu.addProperty("description", "");
        menu.addProperty("ordinal", id);
        menu.addProperty("platform", "All");
        menu.add("child", new JsonParser().parse(children));
        return menu;
    }

    /** The seed's app record (live). */
    public static JsonObject app() {
        return Backend.start().store().app("NAILS_APP");
    }

    /** This area's records of the app, as the server keeps them. */
    public static JsonArray stored(String kind) {
        return app().getAsJsonObject("pos").getAsJsonArray(kind);
    }

    /** Clicks the first view under root that shows this text (or its clickable container), and follows the screen it opens. */
    public static Activity clickText(Activity screen, android.view.View root, String text) {
        android.view.View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        return StartApp.follow(screen);
    }

    private static android.view.View withText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the drawer entry with this code and follows the screen it opens. */
    public static Activity openDrawer(Activity main, String code) {
        ListView menu = main.findViewById(R.id.menu_listView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (code.equals(((GraphicalStuff) menu.getAdapter().getItem(i)).getCode())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return StartApp.follow(main);
            }
        }
        throw new AssertionError("no drawer entry " + code);
    }
}
