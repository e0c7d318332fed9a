/*
 * Device helpers that read the display metrics and configuration, empty the cache folder, and
 * place phone calls or write contacts through the contacts provider. The class keeps no state.
 * callAndInsertPhone runs the others in a fixed order: contactExists first, insertNewContact only
 * when that returns false, then callPhone. Errors from the file system, the dialer and the
 * contacts provider are caught and printed, so callers get false or nothing instead of an
 * exception.
 */
package com.welromex.content.Utilities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Screen measures, the cache folder, phone calls and contacts.
 */
public class DeviceUtil {
    /** Height of the tab bar of the main screen, in dp. */
    private static final int TAB_BAR_HEIGHT_DP = 48;

    /**
     * Empties the app's cache folder.
     */
    public static void deleteCache(Context context) {
        // Any exception, including the one a null context raises at getCacheDir, is printed and
        // does not reach the caller.
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries; the
     * directory passed in is deleted too. The walk stops at the first child that cannot be removed
     * and returns false, leaving the rest in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * The result is truncated: 1080 px at density 2.75 gives 392.7, returned as 392.
     */
    public static int getScreenWidthOfDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * Example: 48 dp at density 3.0 gives 144.0 px; getFullScreenStartupContent truncates the
     * result with an int cast.
     */
    public static float convertDpToPixel(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        // Uses the system Resources, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getFullScreenStartupContent(Activity activity, boolean pHasTabBar) {
        return getFullScreenStartupContent(activity, pHasTabBar, 0);
    }

    /**
     * Height in pixels left for a home-page section shown full screen: the screen less the status
     * bar and the action bar, less the tab bar when pHasTabBar, less pOffset pixels.
     */
    public static int getFullScreenStartupContent(Activity activity, boolean pHasTabBar, int pOffset) {
        Resources resources = activity.getResources();
        int height = resources.getDisplayMetrics().heightPixels;
        // getIdentifier returns 0 when the platform has no such dimension, and then nothing is
        // taken off.
        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            height -= resources.getDimensionPixelSize(statusBarId);
        }
        TypedValue typedValue = new TypedValue();
        // A theme without actionBarSize leaves the height unchanged; otherwise the packed
        // dimension is converted to pixels.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            height -= TypedValue.complexToDimensionPixelSize(typedValue.data, resources.getDisplayMetrics());
        }
        if (pHasTabBar) {
            // Example: 1920 px high, 72 px status bar, and at density 3.0 a 56 dp action bar and
            // 48 dp tab bar (168 and 144 px), with pOffset 100: 1920 - 72 - 168 - 144 - 100 =
            // 1436.
            height -= (int) convertDpToPixel(TAB_BAR_HEIGHT_DP, activity);
        }
        // Clamped so a large offset never yields a negative height.
        return Math.max(height - pOffset, 0);
    }

    /**
     * Calls the number; without the CALL_PHONE permission the dialer opens with it instead.
     */
    public static void callPhone(Context context, String phone) {
        if (context == null || phone == null || phone.isEmpty()) {
            return;
        }
        // ACTION_CALL needs CALL_PHONE, while ACTION_DIAL only fills in the dialer and needs no
        // permission, so DIAL is the fallback.
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // A context that is not an Activity has no task, so the new activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the number as a contact when the phone book lacks it, then calls it when pIsCall.
     */
    public static void callAndInsertPhone(Context context, String phone, String email, String name, String website, boolean pIsCall) {
        if (context == null || phone == null || phone.isEmpty()) {
            return;
        }
        // The insert's boolean result is ignored, so the call is placed whether or not the contact
        // was saved.
        if (!contactExists(context, phone)) {
            insertNewContact(context, phone, email, name, website);
        }
        if (pIsCall) {
            callPhone(context, phone);
        }
    }

    /**
     * True when a contact has this number; false also when the contacts cannot be read.
     */
    public static boolean contactExists(Context context, String phone) {
        if (phone == null || phone.isEmpty()
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Uri.encode keeps characters such as '#' or '/' from splitting the number across path
        // segments of the filter URI.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        String[] projection = {ContactsContract.PhoneLookup._ID};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
            // A null cursor or an empty result both count as no match; the finally block closes
            // the cursor on every path.
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds a contact with the number, and the e-mail, name and website that are not empty.
     *
     * @return true when the contact was saved.
     */
    public static boolean insertNewContact(Context context, String phone, String email, String name, String website) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The null account type and name create a local contact that is tied to no sync account.
        // Every later row takes RAW_CONTACT_ID by back reference to index 0, so this insert must
        // stay first in the list.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        if (name != null && !name.isEmpty()) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build());
        }
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .build());
        if (email != null && !email.isEmpty()) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }
        if (website != null && !website.isEmpty()) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Website.URL, website)
                    .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK)
                    .build());
        }
        try {
            // Any failure, for example a SecurityException when WRITE_CONTACTS is not granted, is
            // printed and reported as false.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Diagonal of the screen in inches.
     */
    public static double getSixeScreenInch(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 x 1920 px at xdpi and ydpi 400 gives 2.7 and 4.8 in, and sqrt(7.29 +
        // 23.04) ≈ 5.51 in.
        double widthInch = metrics.widthPixels / (double) metrics.xdpi;
        double heightInch = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(widthInch * widthInch + heightInch * heightInch);
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
