/*
 * Static helpers shared across the app. They cover shrinking images, the app's SharedPreferences
 * file, formatting and parsing of text, URLs, numbers, dates and clock times, map styling and
 * distances, opening files, keyboard and network checks, applying the server skin, routing to the
 * start screen, resetting and restarting the app, and alert dialogs. The class keeps no state of
 * its own; skin, current user, decimal format, translated strings and the snappydb handle come
 * from NailSpaApplication.getInstance(). Clock-time conversion runs parseTime, then parseTimeZone,
 * then SimpleDateFormat. The reset path runs from the reconnect button in showDialogCanNotGetData
 * to reconnectApplication, then restartApplication, which starts PendingActivity.
 */
package com.welromex.content.Utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.snappydb.SnappydbException;
import com.welromex.content.object.Skin;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.mobilepos.POSActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
import com.welromex.nailsapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only static members, so no instance is ever needed; every date formatter is created inside the
 * method that uses it, so no formatter state is shared between calls or threads.
 */
public class Utils {

    /**
     * String constants shared with other code; the value, not the constant name, is what gets
     * stored or looked up, so changing a value stops matching anything written under the old one.
     */
    public static final String SKIN_PRIMARY_LIGHT_COLOR = "light_color";
    public static final String STARTUP_STRING = "startup_string";
    public static final String STUFF_STRING = "stuff_json";

    public static final String SELECTED_INDICATION_COLOR = "selected_indicator_color";
    public static final String UNSELECTED_INDICATION_COLOR = "unselected_indicator_color";
    public static final String TEXT_INTRODUCTION_COLOR = "text_color";

    public static final String PRE_SERVICER_JSON = "services";

    public static final String MAIN_CART_SERVICE_IDS = "main_cart_ids";

    public static final String LOGIN_USER_ID = "lg_user_id";
    public static final String LOGIN_FULL_NAME = "lg_full_name";
    public static final String LOGIN_EMAIL = "login_email";
    public static final String LOGIN_PASSWORD = "login_password";

    public static final String CUSTOMER_ID = "customer_id";
    public static final String FACEBOOK_USER_ID = "fb_user_id";

    public static final String LAST_CONFIG_TIME = "last_config";

    /**
     * restartApplication uses this as a key in the NS_PREFERENCES file and resets it to false on
     * every restart.
     */
    public static final String IS_GROUP_APP = "is_group_app";
    public static final String IS_SYNC_APP = "is_sync_app";

    public static final String HOST_NAME = "host_name";
    public static final String APPLICATION_ID = "application_id";
    public static final String SUB_APPLICATION_ID = "sub_application_id";
    public static final String COMPANY_APP_ID = "cpn_app_id";

    public static final String TITLE = "title";
    public static final String CODE_LOGO = "logo_url";
    public static final String DESCRIPTION = "description";

    public static final String GPS_TRACKER_ON = "gps_tracker";

    public static final String PRE_SETTING_PUSH_NOTIFICATION = "push_notification";

    /**
     * A 24-hour pattern with seconds, used by every overload here that takes no explicit format:
     * getDate(String), formatDateString(Date), getDateTimeNowWithFormat() and
     * compareTwoDate(String, String).
     */
    public static final String FORMAT_DATE_DEFAULT = "yyyy-MM-dd HH:mm:ss";
    public static final String TAG_RESPONSE_DATA = "data";
    public static final String TAG_RESPONSE_ERRORS = "errors";
    public static final String TAG_RESPONSE_PROFILE = "profile";
    public static final String TAG_RESPONSE_SKIN = "skin";
    public static final String TAG_RESPONSE_SUCCESS = "success";
    public static final String TAG_CURRENT_CASHIER_BY = "cashier_by";

    /**
     * Shrinks the image in place: the same File is overwritten with a downsampled JPEG and
     * returned. Null means the read, decode or write failed, and the file may then already be
     * truncated.
     */
    @Nullable
    public static File reduceImageSize(File file) {
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // A bounds-only decode allocates no pixels; it only fills outWidth and outHeight with
            // the source image's dimensions for the scale search below.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();
            // The new size we want to scale to
            final int REQUIRED_SIZE = 75;
            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles the sample size while both halved sides stay at least 75 px. For 1000x800:
            // 500x400 gives 2, 250x200 gives 4, 125x100 gives 8, then 62x50 fails, so scale is 8
            // and the decoded bitmap is about 125x100.
            while (true) {
                if ((o.outWidth / scale / 2 >= REQUIRED_SIZE) && (o.outHeight / scale / 2 >= REQUIRED_SIZE)) {
                    scale *= 2;
                } else {
                    break;
                }
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize keeps one pixel in every scale per side, so memory drops by about scale
            // squared; a power of two suits the decoder's subsampling.
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);
            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // createNewFile does nothing when the file exists; opening the FileOutputStream
            // truncates the original before the compressed bytes are written.
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);

            // Quality 100 means the size saving comes only from the lower pixel count; whatever
            // the input format, the file now holds JPEG data under its old name.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            return file;

        } catch (Exception e) {
            // Catching Exception also covers a null bitmap from an undecodable file (the compress
            // call then throws), so callers must check for null.
            return null;
        }
    }

    /**
     * Every helper here reads and writes the single private file NS_PREFERENCES;
     * reconnectApplication wipes it whole, restartApplication changes only three keys.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("NS_PREFERENCES", Context.MODE_PRIVATE);
    }

    public static String formatWebAddress(String website) {
        String website2 = website;
        if (!website.contains("http://") && !website.contains("https://")) {
            website2 = "http://" + website;
        }
        String last = website2.substring(website2.length() - 1, website2.length());
        if (!last.equalsIgnoreCase("/")) {
            website2 += "/";
        }
        website2 = website2.replace("www.", "");
        return website2;
    }

    /**
     * On API 24 and up the two-argument form is required; FROM_HTML_MODE_LEGACY gives the same
     * block spacing as the older single-argument call used below that level.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }

        return result;
    }

    /**
     * Before API 23 the overlay permission is granted at install time, so true is returned without
     * asking the system.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return android.provider.Settings.canDrawOverlays(context);
    }

    /**
     * Turns a distance into a travel-time label with hour and minute suffixes; with 500 m per
     * minute, 45000 m is 90 minutes and renders as 1 hour 30 minutes.
     */
    public static String estimateTimeByMeter(int meter) {
        int minutes = estimateMinutesByMeter(meter);
        if (minutes < 60) {
            return minutes + " phút";
        } else {
            // Integer division and remainder split the minutes; under 60 the hour part is omitted,
            // so 29999 m (59 minutes) shows only minutes.
            int hours = minutes / 60;
            minutes = minutes % 60;
            return hours + " giờ " + minutes + " phút";
        }
    }

    /**
     * Assumes 500 m per minute (30 km/h) and truncates, so anything under 500 m gives 0 minutes.
     */
    public static int estimateMinutesByMeter(int meter) {
        return meter / 500;
    }

    /**
     * Matches on the fully qualified class name of each running service reported by
     * ActivityManager.getRunningServices; returns false when none matches.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Help:
     * Youtube sample url:
     * https://www.youtube.com/watch?v=B6LXTztg_pE --> ID: B6LXTztg_pE
     * https://www.youtube.com/watch?v=B6LXTzts&t=49s --> ID: B6LXTzts
     * https://www.youtube.com/embed/rk2CkNvdKWo --> ID: rk2CkNvdKWo
     */
    @SuppressWarnings("checkstyle:LineLength")
    public static String getYoutubeIdFromUrl(String video_url) {
        // The lookbehind anchors just after "watch?v=", "/videos/" or "embed/", and the match runs
        // up to the first '#', '&' or '?'; only the first match is used, and an empty string means
        // no id was found.
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(video_url);
        if (matcher.find()) {
            return matcher.group();
        }

        return "";
    }

    public static boolean setGoogleMapColor(GoogleMap googleMap, Context context) {
        Skin skin = NailSpaApplication.getInstance().getSkin();
        // A missing skin or an empty map colour name falls back to the standard style, just as an
        // unknown name does in the switch default below.
        if (skin == null || skin.google_map_color == null || skin.google_map_color.isEmpty()) {
            return googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.standard_style_json));
        }

        int resource;
        // Names are matched case-sensitively and must equal the server's spelling exactly,
        // including "Sliver"; any other value falls through to the standard style.
        switch (skin.google_map_color) {
            case "Aubergine":
                resource = R.raw.aubergine_style_json;
                break;
            case "Dark":
                resource = R.raw.dark_style_json;
                break;
            case "Night":
                resource = R.raw.night_style_json;
                break;
            case "Retro":
                resource = R.raw.retro_style_json;
                break;
            case "Sliver":
                resource = R.raw.sliver_style_json;
                break;
            case "Standard":
            default:
                resource = R.raw.standard_style_json;
                break;
        }

        // Returns GoogleMap.setMapStyle's result, which is false when the style JSON could not be
        // parsed.
        return googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, resource));
    }

    public static void moveToMainActivity(Activity activity) {
        moveToMainActivity(activity, null);
    }

    public static void moveToMainActivity(Activity activity, @Nullable Bundle extras) {
        // The POS screen is chosen only when the user's startup menu is "POS", ignoring case. An
        // unset, empty or other menu goes to Main2Activity.
        if (NailSpaApplication.getInstance().getCurrentUser() != null
                && NailSpaApplication.getInstance().getCurrentUser().startup_menu != null
                && !NailSpaApplication.getInstance().getCurrentUser().startup_menu.isEmpty()
                && NailSpaApplication.getInstance().getCurrentUser().startup_menu.equalsIgnoreCase("POS")) {
            // The "is_main" flag is added before the caller's extras, so an "is_main" key in
            // extras replaces it.
            Intent intent = new Intent(activity, POSActivity.class);
            intent.putExtra("is_main", true);
            if (extras != null) {
                intent.putExtras(extras);
            }
            // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so
            // the start screen becomes the new root and Back leaves the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, Main2Activity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Tính khoảng cách giữa tọa độ hiện tại và cửa hàng.
     *
     * @param currentLatLng    Vị trí hiện tại.
     * @param destinationLatLng Vị trí cửa hàng.
     * @return Trả vể quãng đường đi (đơn vị là mét), -1 nếu không tính được.
     */
    @SuppressLint("DefaultLocale")
    public static float calculateDistance(LatLng currentLatLng, LatLng destinationLatLng) {
        // -1 is the "cannot compute" sentinel that calculateDistanceString checks for.
        float distance = -1;

        // A destination whose latitude or longitude is exactly 0 counts as unset, so points on the
        // equator or prime meridian also return -1.
        if (currentLatLng == null || destinationLatLng == null
                || destinationLatLng.latitude == 0 || destinationLatLng.longitude == 0) {
            return distance;
        }

        try {
            Location loc1 = new Location("Current Location");
            loc1.setLatitude(currentLatLng.latitude);
            loc1.setLongitude(currentLatLng.longitude);

            Location loc2 = new Location("Distance Location");
            loc2.setLatitude(destinationLatLng.latitude);
            loc2.setLongitude(destinationLatLng.longitude);

            // Location.distanceTo gives the WGS84 ellipsoid distance in metres; any exception
            // leaves the -1 sentinel in place.
            distance = loc1.distanceTo(loc2);
        } catch (Exception e) {
        }

        return distance;
    }

    /**
     * Tính khoảng cách giữa tọa độ hiện tại và cửa hàng.
     *
     * @param currentLatLng    Vị trí hiện tại.
     * @param destinationLatLng Vị trí cửa hàng.
     * @return Chuỗi quãng đường đi (đơn vị m hoặc km).
     */
    public static String calculateDistanceString(LatLng currentLatLng, LatLng destinationLatLng) {
        float distance = calculateDistance(currentLatLng, destinationLatLng);
        String distanceRet;
        // The -1 sentinel is shown as "0km" instead of an error text.
        if (distance == -1) {
            distanceRet = "0km";
        } else if (distance < 1000) {
            // Under 1 km the metres are truncated, not rounded: 742.9 gives 742 followed by the
            // translated "m" unit.
            distanceRet = String.format(Locale.getDefault(), "%d%s", (int) distance,
                    NailSpaApplication.getInstance().getStringTranslated("m"));
        } else {
            // From 1 km one decimal is shown, rounded half-up with the device locale's separator:
            // 2345 m gives 2.3 (or 2,3) followed by the translated "km" unit.
            distanceRet = String.format(Locale.getDefault(), "%.1f%s", distance / 1000,
                    NailSpaApplication.getInstance().getStringTranslated("km"));
        }
        return distanceRet;
    }

    /**
     * tìm điểm trung tâm của các điểm lặt lng
     */
    public static LatLng getPolygonCenterPoint(List<LatLng> polygonPointsList) {
        LatLng centerLatLng;

        // Returns the centre of the bounding box around all points, not the area centroid; for an
        // L-shaped polygon it can lie outside the shape.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygonPointsList.size(); i++) {
            builder.include(polygonPointsList.get(i));
        }
        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, so
        // an empty list fails here.
        LatLngBounds bounds = builder.build();

        centerLatLng = bounds.getCenter();

        return centerLatLng;
    }

    public static CharSequence noTrailingWhiteLines(CharSequence text) {
        // Only trailing '\n' characters are removed; a trailing "\r\n" stops at the '\r', and
        // spaces are kept.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }
        return text;
    }

    public static String getImgTagFromString(String html) {
        String picture = "";
        // Group 1 captures the src value quoted with single or double quotes; only the first <img>
        // is used, and an empty string means none was found.
        Pattern pattern = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
        Matcher m = pattern.matcher(html);
        if (m.find()) {
            picture = m.group(1);
        }
        return picture;
    }

    /**
     * Picks a MIME type by substring match on the whole path, checked top to bottom, so the first
     * listed extension found anywhere in the path wins: ".docx" is caught by ".doc", and a folder
     * name containing ".pdf" makes any file open as PDF.
     */
    @SuppressWarnings("checkstyle:linelength")
    public static void openFile(File url, Context context) {

        try {
            Uri uri = Uri.fromFile(url);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A Word file and a Word 2007+ file both get the older msword type, because the first
            // test already matches both.
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx") || url.toString().contains(".csv")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP/RAR archive
                intent.setDataAndType(uri, url.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // The wildcard type leaves the choice of viewer to the system when no known
                // extension matched.
                intent.setDataAndType(uri, "*/*");
            }
            // NEW_TASK is required when context is not an Activity, for example an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught; other exceptions from startActivity propagate to
            // the caller.
            Toast.makeText(context, NailSpaApplication.getInstance().getStringTranslated("no_application_found_open_file"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the content resolver for the MediaStore DATA column of the first row; only cursor
     * cleanup is handled here, so a null cursor, a missing column or an empty result surfaces as
     * an exception or a null string.
     */
    @Nullable
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // moveToFirst's result is not checked; on an empty cursor the following getString
            // throws.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Áp dụng skin tùy chỉnh cho App.
     *
     * @param activity  Activity hiện tại.
     * @param toolbar   - {@link Toolbar}
     * @param textTitle - {@link TextView}
     */
    public static void applySkinFromServer(AppCompatActivity activity, Toolbar toolbar, TextView textTitle) {
        // Does nothing when no skin has been loaded, leaving the theme's default colours.
        if (NailSpaApplication.getInstance().getSkin() != null) {

            Skin skin = NailSpaApplication.getInstance().getSkin();

            if (toolbar != null) {
                // Header font colour goes to the toolbar title; the action bar background only
                // changes when a support action bar exists, which requires the toolbar to have
                // been set as the action bar.
                toolbar.setTitleTextColor(NailSpaApplication.getInstance().getSkin().getHeaderFontColor());
                if (activity.getSupportActionBar() != null) {
                    activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(skin.getPrimaryLightColor()));
                }
            }
            if (textTitle != null) {
                textTitle.setTextColor(NailSpaApplication.getInstance().getSkin().getHeaderFontColor());
            }
            // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
            // status bar.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.setStatusBarColor(skin.getPrimaryDarkColor());
            }
        }
    }

    public static String formatFloat(float d) {
        // A whole float prints without a decimal part (3.0f becomes "3"), otherwise Float.toString
        // is used (2.5f becomes "2.5"); Locale.US keeps '.' and ASCII digits on every device.
        if (d == (long) d) {
            return String.format(Locale.US, "%d", (long) d);
        } else {
            return String.format(Locale.US, "%s", d);
        }
    }

    /**
     * Uses the application's shared DecimalFormat, so grouping and decimal separators match
     * parseNumber.
     */
    public static String formatNumber(float number) {
        return NailSpaApplication.getInstance().getDecimalFormat().format(number);
    }

    /**
     * Null, empty or unparsable text gives 0. DecimalFormat.parse reads only a leading number, so
     * "12abc" gives 12 instead of failing.
     */
    public static float parseNumber(@Nullable String numberStr) {
        float resuflt = 0;
        if (numberStr != null && !numberStr.isEmpty()) {
            try {
                resuflt = NailSpaApplication.getInstance().getDecimalFormat().parse(numberStr).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return resuflt;
    }

    /**
     * Normalises a clock string to "HH:mm" by parsing and formatting in the same GMT offset, so no
     * shift happens: "9:05 PM" becomes "21:05". Any failure returns "N/A".
     */
    public static String formatGMTTime(String time, int timeZoneOffSet) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        dateFormat.setTimeZone(parseTimeZone(timeZoneOffSet));

        String formattedDate = "N/A";
        try {
            // parseTime can leave text after the minutes (for "9:05 PM" it yields "21:05 ");
            // SimpleDateFormat.parse(String) stops after the pattern, so the extra is ignored.
            Date myDate = dateFormat.parse(parseTime(time));
            formattedDate = dateFormat.format(myDate);
        } catch (Exception e) {
        }
        return formattedDate;
    }

    /**
     * Reads the time as local time at GMT+timeZoneOffSet and renders it in the device zone, or in
     * fixed "EST" when the device zone's short standard name is EST. With a GMT+9 device, API 22,
     * "14:00" and offset 7: 14:00 GMT+7 is 07:00 UTC, shown as "16:00".
     */
    public static String convertGMTTime(String time, int timeZoneOffSet) {
        String formattedDate;
        // getDisplayName(false, SHORT) gives the standard-time abbreviation, so this branch is
        // chosen all year for a device zone whose standard name is EST, and output then uses a
        // fixed UTC-5 zone.
        if (TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).equalsIgnoreCase("EST")) {
            DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            TimeZone estTimeZone = TimeZone.getTimeZone("EST");
            sdf.setTimeZone(estTimeZone);

            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the source offset is raised by one hour. In the example above offset
                // 8 makes 14:00 equal 06:00 UTC, shown as "15:00".
                timeZoneOffSet += 1;
            }
            dateFormat.setTimeZone(parseTimeZone(timeZoneOffSet));
            formattedDate = "N/A";
            try {
                Date date = dateFormat.parse(parseTime(time));
                formattedDate = sdf.format(date);
            } catch (Exception e) {
            }
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timeZoneOffSet += 1;
            }
            dateFormat.setTimeZone(parseTimeZone(timeZoneOffSet));
            formattedDate = "N/A";
            try {
                Date myDate = dateFormat.parse(parseTime(time));
                // An "HH:mm" parse lands on the epoch day, so the device zone's offset for that
                // date is applied, not today's daylight-saving offset.
                dateFormat.setTimeZone(TimeZone.getDefault());
                formattedDate = dateFormat.format(myDate);
            } catch (Exception e) {
            }
        }
        return formattedDate;
    }

    private static TimeZone parseTimeZone(int intTimeZone) {
        TimeZone tz;
        // Builds custom zone ids: 0 gives "GMT", 7 gives "GMT+7", -5 gives "GMT-5" (the minus
        // comes from the number itself). TimeZone.getTimeZone returns GMT for any id it cannot
        // parse.
        if (intTimeZone == 0) {
            tz = TimeZone.getTimeZone("GMT");
        } else
            tz = TimeZone.getTimeZone("GMT" + (intTimeZone > 0 ? "+" : "") + intTimeZone);
        return tz;
    }

    /**
     * Turns 12- or 24-hour text into "H:mm"-style text for the parsers above. Non-numeric hour or
     * minute text throws NumberFormatException, which both callers turn into "N/A".
     */
    public static String parseTime(String time) throws Exception {
        String result;

        // The markers are matched case-sensitively in upper case; "7pm" falls to the last branch,
        // where non-digits are dropped and it reads as "07:00".
        if (time.contains("AM")) {
            String[] times = time.split(":");
            if (times.length > 1) {
                // Hour modulo 12 maps "12:30AM" to "0:30"; the hour is not zero-padded and the
                // minute keeps any text left after removing "AM".
                result = (Integer.parseInt(times[0]) % 12) + ":" + times[1].replace("AM", "");
            } else {
                result = (Integer.parseInt(time.replace("AM", "")) % 12) + ":00";
            }
        } else if (time.contains("PM")) {
            String[] times = time.split(":");
            if (times.length > 1) {
                // Modulo 12 plus 12 maps "12:15PM" to "12:15" and "7:15PM" to "19:15".
                result = (Integer.parseInt(times[0]) % 12 + 12) + ":" + times[1].replace("PM", "");
            } else {
                result = (Integer.parseInt(time.replace("PM", "")) % 12 + 12) + ":00";
            }
        } else {
            String[] times = time.split(":");
            if (times.length > 1) {
                // Without a marker every non-digit is stripped and both parts are padded to two
                // digits: "9:5" becomes "09:05", "7h" becomes "07:00".
                result = String.format(Locale.US, "%02d", Integer.parseInt(times[0].replaceAll("[\\D]", ""))) + ':' +
                        String.format(Locale.US, "%02d", Integer.parseInt(times[1].replaceAll("[\\D]", "")));
            } else {
                result = String.format(Locale.US, "%02d", Integer.parseInt(time.replaceAll("[\\D]", ""))) + ":00";
            }
        }

        return result;
    }

    /**
     * Format lại kiểu ngày.
     *
     * @param originDateStr Ngày cần convert.
     * @param originFormat  Format cũ.
     * @param targetFormat  Format cần convert tới.
     * @return String của format mới.
     * @throws ParseException Khi không parse được ngày.
     */
    public static String formatDateString(String originDateStr, String originFormat, String targetFormat) throws ParseException {
        // ParseException propagates to the caller, unlike getDate(String, String), which swallows
        // it.
        SimpleDateFormat fromUser = new SimpleDateFormat(originFormat, Locale.getDefault());
        Date date = fromUser.parse(originDateStr);

        SimpleDateFormat myFormat = new SimpleDateFormat(targetFormat, Locale.getDefault());
        return myFormat.format(date);
    }

    /**
     * Format date thành string.
     *
     * @param date      Date muốn format.
     * @param formatStr Format ngày.
     * @return Chuỗi sau khi format.
     */
    public static String formatDateString(Date date, String formatStr) {
        // Formats in the device's default zone and locale.
        SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.getDefault());
        return format.format(date);
    }

    /**
     * Format date thành string theo format mặc định {@link Utils#FORMAT_DATE_DEFAULT}.
     *
     * @param date Ngày cần format.
     * @return String theo format mặc định.
     */
    public static String formatDateString(Date date) {
        // Same as the two-argument overload with FORMAT_DATE_DEFAULT.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE_DEFAULT, Locale.getDefault());
        return format.format(date);
    }

    /**
     * Clears focus as well as hiding the keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, true);
    }

    /**
     * Ẩn bàn phím
     *
     * @param activity        Activity hiện tại.
     * @param isCallClearFocus Set true để ẩn bàn phím mềm và clear focus của view.
     */
    public static void hideKeyboard(Activity activity, boolean isCallClearFocus) {
        // check if no view has focus:
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            if (isCallClearFocus) {
                // Focus is cleared before hiding, so the view has already lost focus when the
                // keyboard request is made.
                view.clearFocus();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view's window token identifies the window whose soft keyboard is closed;
            // flag 0 hides it however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText editText, Context context) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT lets the system ignore the request, for example when a hardware
            // keyboard is attached or the view does not have focus.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * check network connection
     */
    @SuppressWarnings("checkstyle:LineLength")
    public static boolean isNetworkAvailable(final Context context) {
        // True only when an active network exists and reports itself connected; this does not
        // prove the server is reachable.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Lấy ngày bằng mili giây.
     *
     * @param milliSeconds Mili giây.
     * @param dateFormat   Format của ngày.
     * @return String bằng ngày format.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default zone, so the same millisecond value prints
        // differently on devices in different zones.
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Lấy ngày bằng mili giây.
     *
     * @param milliSeconds Mili giây.
     * @return Date.
     */
    public static Date getDate(long milliSeconds) {
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return calendar.getTime();
    }

    /**
     * Lấy Date từ {@link String}.
     *
     * @param dateString Chuỗi chứa ngày.
     * @param dateFormat Format của {@link String} ngày.
     * @return Đối tượng {@link Date}
     */
    public static Date getDate(String dateString, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // Starts as the current time, so an unparsable string silently yields "now" instead of
        // null.
        Date data = new Date();
        try {
            data = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Lấy Date từ {@link String} theo format mặc định {@link Utils#FORMAT_DATE_DEFAULT}.
     *
     * @param dateString Chuỗi ngày.
     * @return Đối tượng theo format {@link Date}
     */
    public static Date getDate(String dateString) {
        // Uses FORMAT_DATE_DEFAULT and inherits the current-time fallback on parse failure.
        return getDate(dateString, FORMAT_DATE_DEFAULT);
    }

    /**
     * Get date time now with format.
     *
     * @param dateFormat Date format
     * @return DateTime with format
     */
    public static String getDateTimeNowWithFormat(String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        return formatter.format(calendar.getTime());
    }

    /**
     * Get date time now with format {@link Utils#FORMAT_DATE_DEFAULT}.
     *
     * @return DateTime with format
     */
    public static String getDateTimeNowWithFormat() {
        // Current time in FORMAT_DATE_DEFAULT, device zone.
        return getDateTimeNowWithFormat(FORMAT_DATE_DEFAULT);
    }

    //return 0: bằng nhau, 1: date1 > date2, -1: date1 < date2
    private static int compareTwoDate(String dateString1, String dateString2, String dateFormat) {
        // Zero means equal or unparsable; callers cannot tell the two apart.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        int result;

        try {
            Date date1 = formatter.parse(dateString1);
            Date date2 = formatter.parse(dateString2);

            // Date.compareTo gives a negative, zero or positive result by millisecond value.
            result = date1.compareTo(date2);

        } catch (ParseException e) {
            e
                    .printStackTrace();
            result = 0;
        }

        return result;
    }

    /**
     * So sánh hai ngày.
     *
     * @param dateString1 Ngày cần so sánh 1.
     * @param dateString2 Ngày cần so sánh 2.
     * @return 0: bằng nhau, 1: date1 &gt; date2, -1: date1 &lt; date2.
     */
    public static int compareTwoDate(String dateString1, String dateString2) {
        // Both strings must be in FORMAT_DATE_DEFAULT or the result is 0.
        return compareTwoDate(dateString1, dateString2, FORMAT_DATE_DEFAULT);
    }

    /**
     * Khởi động lại ứng dụng (xoá toàn bộ thiết lập, khởi tạo lại từ đầu).
     *
     * @param activity Activity hiện tại.
     */
    private static void reconnectApplication(Activity activity) {
        // clear all shared preferences
        getSharedPreferences(activity).edit().clear().apply();

        // reset host name and application id to default
        APIs.setApplicationId(activity, "NAILS_APP");
        // Resets the application id and host to fixed defaults, then clears the cache, deletes the
        // NailSpa.db database, releases the app instance and restarts in non-reload mode, which
        // releases the instance a second time.
        APIs.setHostName(activity, "app-server.example");

        // clear cache directory
        DeviceUtil.deleteCache(activity);

        // delete database
        activity.deleteDatabase("NailSpa.db");

        // release instance
        NailSpaApplication.getInstance().releaseInstance();

        // restart application
        restartApplication(activity);
    }

    /**
     * Khởi động lại Activity.
     *
     * @param activity Activity hiện tại.
     */
    public static void restartApplication(Activity activity, boolean isReload) {

        // close snappy database
        if (NailSpaApplication.getInstance().snappydb != null) {
            // snappydb is only set to null after a successful close; on SnappydbException the old
            // handle stays in place.
            try {
                NailSpaApplication.getInstance().snappydb.close();
                NailSpaApplication.getInstance().snappydb = null;
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }

        // clear some value of shared preferences
        SharedPreferences.Editor editor = Utils.getSharedPreferences(activity).edit();
        {
            // reset setting value
            editor.putInt("shop_startup_type", -1);
            // Both startup settings go back to -1 and the group flag to false; every other
            // preference key stays as it is.
            editor.putInt("service_showing_type", -1);
            // clear is group app
            editor.putBoolean(Utils.IS_GROUP_APP, false);
        }
        editor.apply();

        // PendingActivity is always the restart target.
        Intent i = new Intent(activity, PendingActivity.class);
        // In reload mode the instance is kept and PendingActivity gets "application_id" set to the
        // default id.
        if (isReload) {
            i.putExtra("application_id", "NAILS_APP");
        } else {
            // Otherwise the app instance is released first and CLEAR_TOP finishes every activity
            // above an existing PendingActivity in the task.
            NailSpaApplication.getInstance().releaseInstance();

            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(i);
    }

    /**
     * Non-reload restart, as used by reconnectApplication.
     */
    public static void restartApplication(Activity activity) {
        restartApplication(activity, false);
    }

    /**
     * Hiển thị dialog khi Google play services connect fail.
     *
     * @param context Đối tượng Context.
     */
    public static void showDialogConnectPlayServicesFailed(final Activity context, final DialogInterface.OnClickListener clickListener) {
        // The dialog cannot be dismissed by Back or an outside touch, so the user must pick one of
        // the two buttons.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(NailSpaApplication.getApplication().getStringTranslated("google_play_services_connect_failed"))
                .setTitle(NailSpaApplication.getInstance().getStringTranslated("error"))
                .setCancelable(false)
                .setNeutralButton(NailSpaApplication.getInstance().getStringTranslated("try_it"), (dialog, which) -> {
                    // The neutral button finishes the calling activity before opening the Google
                    // Play Services store page.
                    context.finish();
                    ConnectUtils.openUrlWithBrowser(context, "https://play.google.com/store/apps/details?id=com.google.android.gms");
                })
                .setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("cancel"), clickListener);
        // The positive (cancel) button runs the caller's listener; the dialog then closes.
        alertDialog.show();
    }

    public static void showDialogCanNotGetData(Activity activity, DialogInterface.OnClickListener clickListener) {
        // A finishing activity gets no dialog, so showing on a dying window is skipped.
        if (!activity.isFinishing()) {
            // The title is the company profile name, or the carousel library's app_name string
            // when no profile is loaded.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(NailSpaApplication.getInstance().getCompanyProfile() == null ? activity.getString(com.carousel.R.string.app_name) : NailSpaApplication.getInstance().getCompanyProfile().getName())
                    .setCancelable(false)
                    .setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("ok"), clickListener);
            String message;
            // Offline shows only the offline message and an OK button; online adds the version,
            // application id, host name and a reconnect button.
            if (!isNetworkAvailable(activity)) {
                message = NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_offline");
            } else {
                message = NailSpaApplication.getInstance().getStringTranslated("can_not_get_data");
                // version
                message += "\nCurrent Version: " + getCurrentVersion();
                message += "\nCurrent AppId: " + APIs.getApplicationId(activity);
                message += "\nCurrent Server: " + APIs.getHostName(activity);
                // Reconnect runs reconnectApplication, which wipes preferences, cache and database
                // before restarting.
                alertDialog.setNeutralButton(NailSpaApplication.getInstance().getStringTranslated("reconnect"), (dialog, which) -> reconnectApplication(activity));
            }
            alertDialog.setMessage(message);
            alertDialog.show();
        }
    }

    public static String getCurrentVersion() {
        // A fixed string shown in the error dialog; it does not read the package version.
        return "0.0.3";
    }

    /**
     * Every showDialog overload resolves resource ids with getString and ends in the String,
     * String version.
     */
    public static void showDialog(Activity activity, int title, int description, DialogInterface.OnClickListener onOKClickListener) {
        showDialog(activity, activity.getResources().getString(title), activity.getResources().getString(description), onOKClickListener);
    }

    public static void showDialog(Activity activity, String title, int description, DialogInterface.OnClickListener onOKClickListener) {
        showDialog(activity, title, activity.getResources().getString(description), onOKClickListener);
    }

    public static void showDialog(Activity activity, int title, String description, DialogInterface.OnClickListener onOKClickListener) {
        showDialog(activity, activity.getResources().getString(title), description, onOKClickListener);
    }

    /**
     * Skips showing when the activity is null or finishing; the dialog is not cancelable and has
     * only an OK button.
     */
    public static void showDialog(Activity activity, String title, String description, DialogInterface.OnClickListener onOKClickListener) {
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(description)
                    .setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("ok"), onOKClickListener)
                    .show();
        }
    }

    /**
     * Uses the translated yes and no labels with no listener for No; a null listener still
     * dismisses the dialog when tapped.
     */
    public static void showDialogYesNo(Activity activity, String title, String description, DialogInterface.OnClickListener onYesClickListener) {
        showDialogYesNo(activity, title, description, onYesClickListener, null);
    }

    public static void showDialogYesNo(Activity activity, int title, int description, DialogInterface.OnClickListener onYesClickListener) {
        showDialogYesNo(activity, activity.getResources().getString(title), activity.getResources().getString(description), onYesClickListener, null);
    }

    public static void showDialogYesNo(Activity activity, int title, int description, DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnClickListener onNoClickListener) {
        showDialogYesNo(activity, activity.getResources().getString(title), activity.getResources().getString(description), onYesClickListener, onNoClickListener);
    }

    public static void showDialogYesNo(Activity activity, String title, String description, DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnClickListener onNoClickListener) {
        // Looks up the translated "yes" and "no" labels at call time.
        showDialogYesNo(activity, title, description, onYesClickListener, onNoClickListener,
                NailSpaApplication.getInstance().getStringTranslated("yes"), NailSpaApplication.getInstance().getStringTranslated("no"));
    }

    public static void showDialogYesNo(Activity activity, String title, String description, DialogInterface.OnClickListener onYesClickListener,
                                       DialogInterface.OnClickListener onNoClickListener, String Yes, String No) {
        // Same null and finishing guard as showDialog; Yes is the positive button, No the
        // negative.
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(description)
                    .setPositiveButton(Yes, onYesClickListener)
                    .setNegativeButton(No, onNoClickListener)
                    .show();
        }
    }

    public static void showDialogYesNo(Activity activity, String title, String description, DialogInterface.OnClickListener onYesClickListener,
                                       DialogInterface.OnClickListener onNoClickListener, String Yes, String No, @DrawableRes int icon) {
        // Same as the overload above with an icon added; the icon is a drawable resource id.
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(description)
                    .setPositiveButton(Yes, onYesClickListener)
                    .setNegativeButton(No, onNoClickListener)
                    .setIcon(icon)
                    .show();
        }
    }

    /**
     * Chuyển {@link String} sang latitude, longitude.
     *
     * @param strAddress Địa chỉ cần tìm tọa độ.
     * @param context    Đối tượng Context.
     * @return LatLng.
     */
    @Nullable
    public static LatLng getLocationFromAddress(String strAddress, Context context) {
        LatLng location;

        // Geocoder depends on a platform backend; when none is available the lookup throws, and
        // the catch below turns that into null.
        Geocoder coder = new Geocoder(context);
        List<Address> address;

        try {
            // Up to five matches are requested, but only the first is used.
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }

            Address location2 = address.get(0);
            double latitude = location2.getLatitude();
            double longitude = location2.getLongitude();

            location = new LatLng(location2.getLatitude(), location2.getLongitude());
        } catch (Exception ex) {
            // Null is returned for no match and for any failure, so callers cannot tell the two
            // apart.
            ex.printStackTrace();
            location = null;
        }
        return location;
    }

    /**
     * Kiểm tra {@link CharSequence} có phải là Email chuẩn không.
     *
     * @param target CharSequence cần kiểm tra.
     * @return True nếu đó là Email chuẩn.
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null gives false; otherwise the whole sequence must match Android's email pattern.
        return (target != null) && (Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Kiểm tra {@link String} có phải là URL chuẩn không.
     *
     * @param url Chuỗi URL.
     * @return True nếu đó là URL chuẩn.
     */
    public static boolean isValidWebAddress(String url) {
        return URLUtil.isValidUrl(url) && url.contains(".");
    }
}
