package com.welromex.nailsandspa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.ui.IntroductionActivity;
import com.welromex.nailsapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import stub.backend.Backend;

/** The steps the tests share: the server's data, starting and signing in, the drawer, dialogs and screens. */
public final class Screens {
    /** The seed's users and their passwords: the company's admin, the POS admin and a customer. */
    public static final String ADMIN = "minh@rosa-nails.example";
    public static final String ADMIN_PASSWORD = "admin123";
    public static final String POS_ADMIN = "lan@rosa-nails.example";
    public static final String POS_ADMIN_PASSWORD = "pos123";
    public static final String CUSTOMER = "anna@example.com";
    public static final String CUSTOMER_PASSWORD = "nails123";

    /** A dialog's positive button (OK, Yes). */
    public static final int OK = DialogInterface.BUTTON_POSITIVE;

    private Screens() {
    }

    /** A process's fresh start: the stand-in from its seed, and no app state left from an earlier test. */
    public static void fresh() {
        Backend.stop();
        StartApp.useLocalServer();
        NailSpaApplication.getInstance().releaseInstance();
    }

    /** The app's settings on the device. */
    public static SharedPreferences prefs() {
        return Utils.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The server's record of the seed's app (live), to change before the start. */
    public static JsonObject app() {
        return Backend.start().store().app("NAILS_APP");
    }

    /** The company's profile in the app's record (live). */
    public static JsonObject profile() {
        return app().getAsJsonObject("profile");
    }

    /** The POS area's records of this kind (orders, reservations, tenants...), as the server keeps them (live). */
    public static JsonArray stored(String kind) {
        return app().getAsJsonObject("pos").getAsJsonArray(kind);
    }

    /** The cart (order) with this id that the server holds (live), or null. */
    public static JsonObject storedCart(int id) {
        for (JsonElement cart : app().getAsJsonObject("orders").getAsJsonArray("carts")) {
            if (cart.getAsJsonObject().get("id").getAsInt() == id) return cart.getAsJsonObject();
        }
        return null;
    }

    /** The server's record of the app's user with this e-mail (live), or null. */
    public static JsonObject user(String email) {
        return Backend.start().store().user("NAILS_APP", email);
    }

    /** The seed's customer, saved as the sign-in screen saves it, so the start signs in. */
    public static void savedSignIn() {
        savedSignIn(CUSTOMER, CUSTOMER_PASSWORD);
    }

    /** Saved credentials of this user, which the start signs in with. */
    public static void savedSignIn(String email, String password) {
        prefs().edit().putString("login_email", email).putString("login_password", password).commit();
    }

    /** Starts PendingActivity as a launcher would, with these extras (none: null) and the permissions it asks for granted, and follows the screens, without passing the intro. */
    public static Activity start(Intent extras) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), PendingActivity.class.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return StartApp.follow(Robolectric.buildActivity(PendingActivity.class, intent).setup());
    }

    /** Passes the intro slides, if shown, as a user taps Done. */
    public static Activity passIntro(Activity shown) {
        if (shown instanceof IntroductionActivity) {
            ((IntroductionActivity) shown).onDonePressed();
            return StartApp.follow(shown);
        }
        return shown;
    }

    /** Thao Dien is 12 hours from the device and opened an hour ago at its own time, for two more hours. */
    public static void thaoDienOpenAtItsOwnTime() {
        int device = Math.round(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f);
        int zone = device > 0 ? device - 12 : device + 12;
        LocalTime now = LocalTime.now(ZoneOffset.ofHours(zone));
        JsonObject thaoDien = app().getAsJsonArray("shops").get(1).getAsJsonObject();
        thaoDien.addProperty("timezone", zone);
        thaoDien.getAsJsonObject("opening").addProperty("from", now.minusHours(1).toString().substring(0, 5));
        thaoDien.getAsJsonObject("opening").addProperty("to", now.plusHours(2).toString().substring(0, 5));
    }

    /** The device is at this place, as its GPS last found it. */
    public static void deviceAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Adds an entry to the app's drawer on the server (the app reads it at its start), after the
     * entries there, with an id of its own; returns it (live) for more fields.
     */
    public static JsonObject addMenuItem(String code, String name) {
        JsonArray menu = app().getAsJsonArray("graphical_stuff");
        JsonObject item = new JsonObject();
        item.addProperty("id", 100 + menu.size());
        item.addProperty("code", code);
        item.addProperty("type", "MENUITEM");
        item.addProperty("menu_name", name);
        item.addProperty("picture", "/files/menu_setting.png");
        item.addProperty("description", "");
        item.addProperty("ordinal", 10 + menu.size());
        item.addProperty("platform", "All");
        menu.add(item);
        return item;
    }

    /** The salon's drawer entries of the POS, sales, reservation and CRM screens, and the phrases of their swipe menus. */
    public static void addSalonMenus() {
        Backend.start().store().phrases(1).addProperty("view", "View");
        Backend.start().store().phrases(1).addProperty("cancel", "Cancel");
        JsonObject pos = addMenuItem("POS", "Salon POS");
        pos.addProperty("id", 30);
        pos.add("child", new JsonParser().parse(
                "[{\"id\":\"31\",\"parent_id\":\"30\",\"name\":\"QUICKORDER\",\"real_name\":\"Checkout\"},"
                + "{\"id\":\"32\",\"parent_id\":\"30\",\"name\":\"CLIENTS\",\"real_name\":\"Clients\"},"
                + "{\"id\":\"33\",\"parent_id\":\"30\",\"name\":\"CALENDAR\",\"real_name\":\"Calendar\"},"
                + "{\"id\":\"34\",\"parent_id\":\"30\",\"name\":\"CASHIERREPORT\",\"real_name\":\"Report\"}]"));
        addMenuItem("SALESPLACES", "Chairs");
        addMenuItem("RESERVATION", "Booking");
        addMenuItem("CRM", "Messages");
        addMenuItem("PUSHNOTIFICATION", "Broadcast");
    }

    /** Taps the drawer entry with this code, lets the drawer close (some entries wait for it) and follows what it opens. */
    public static Activity tapMenu(Activity main, String code) {
        ListView list = main.findViewById(R.id.menu_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (code.equals(((GraphicalStuff) list.getAdapter().getItem(i)).getCode())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return StartApp.follow(main);
            }
        }
        throw new AssertionError("no drawer item " + code);
    }

    /** Clicks the view with this id and runs the main looper (the app's buttons take no second tap until it has). */
    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap in the middle of a child view, as touch events to its parent (a list or grid). */
    public static void fingerTap(View parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lays the screen out again, as the next frame would, so lists show their changes. */
    public static void relayout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** The names of the drawer items a user sees, one per line. */
    public static String menuNames(Activity main) {
        ListView list = main.findViewById(R.id.menu_listView);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(StartApp.visibleText(list.getAdapter().getView(i, null, list)));
        }
        return names.toString();
    }

    /** The text of the visible views of the screen, one per line. */
    public static String text(Activity activity) {
        return StartApp.visibleText(activity.getWindow().getDecorView());
    }

    /** Clicks the first view under root that shows this text (or its clickable container), and follows the screen it opens. */
    public static Activity clickText(Activity screen, View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return StartApp.follow(screen);
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message box (a support or framework AlertDialog) shown last, once the main looper has run; progress wheels aside. */
    public static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof android.support.v7.app.AlertDialog || shown.get(i) instanceof android.app.AlertDialog) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no message shown");
    }

    /** The message of the message box shown last. */
    public static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE...) of the message box shown last, and runs the main looper. */
    public static void tapDialog(int which) {
        Dialog dialog = dialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a new picture in the chooser the screen opened, taps Crop on the crop screen and follows the screen with the result. */
    public static Activity pickAndCrop(Activity screen) throws IOException {
        File picture = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(screen).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = StartApp.follow(screen);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        buttons.getChildAt(1).performClick();
        shadowOf(screen).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return StartApp.follow(screen);
    }
}
