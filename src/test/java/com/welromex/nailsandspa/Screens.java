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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
import java.util.List;

import javax.imageio.ImageIO;

import stub.backend.Backend;

/** Steps the start, home and sign-in tests share: starting with extras, signing in, dialogs and drawer items. */
public final class Screens {
    private Screens() {
    }

    /** A process's fresh start: the stand-in from its seed, and no app state left from an earlier test. */
    public static void fresh() {
        Backend.stop();
        StartApp.useLocalServer();
        NailSpaApplication.getInstance().releaseInstance();
    }

    public static SharedPreferences prefs() {
        return Utils.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The seed's user, saved as the sign-in screen saves it, so the start signs in. */
    public static void savedSignIn() {
        prefs().edit().putString("login_email", "anna@example.com").putString("login_password", "nails123").commit();
    }

    /** Starts PendingActivity with these extras (none: null) and follows the screens, without passing the intro. */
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

    /** The server's record of the user with this e-mail (a copy), or null. */
    public static JsonObject user(String email) {
        for (JsonObject user : Backend.start().store().users()) {
            if (email.equalsIgnoreCase(user.get("email").getAsString())) {
                return user;
            }
        }
        return null;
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

    /** Adds a drawer item to the app on the server (before the start reads the menu). */
    public static void addMenuItem(String code, String name, int ordinal) {
        JsonObject item = new JsonObject();
        item.addProperty("id", 100 + ordinal);
        item.addProperty("code", code);
        item.addProperty("type", "MENUITEM");
        item.addProperty("menu_name", name);
        item.addProperty("picture", "/files/menu_setting.png");
        item.addProperty("description", "");
        item.addProperty("ordinal", ordinal);
        item.addProperty("platform", "All");
        Backend.start().store().app("NAILS_APP").getAsJsonArray("graphical_stuff").add(item);
    }

    /** Taps the drawer item with this code and follows what it opens. */
    public static Activity tapMenu(Activity main, String code) {
        ListView list = main.findViewById(R.id.menu_listView);
        List<GraphicalStuff> stuffs = NailSpaApplication.getInstance().getGraphicalStuffs();
        for (int i = 0; i < stuffs.size(); i++) {
            if (stuffs.get(i).getCode().equals(code)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return StartApp.follow(main);
            }
        }
        throw new AssertionError("no drawer item " + code);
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

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE...) of the dialog shown last. */
    public static void tapDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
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

    public static final int OK = DialogInterface.BUTTON_POSITIVE;
}
