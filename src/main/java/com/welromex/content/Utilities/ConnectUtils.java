package com.welromex.content.Utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.welromex.nailsandspa.NailSpaApplication;

/**
 * Hands a link, an e-mail or a text message to the app on the device that handles it.
 */
public class ConnectUtils {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * Opens the address in a browser; an address without a scheme is taken as http.
     */
    public static void openUrlWithBrowser(Context context, String url) {
        if (context == null || url == null || url.trim().isEmpty()) {
            return;
        }
        String address = url.trim();
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = "http://" + address;
        }
        startOrTell(context, new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }

    /**
     * Opens the Facebook page in the Facebook app when it is installed, else in a browser.
     */
    public static void connectToFacebook(Context context, String url) {
        if (context == null) {
            return;
        }
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + url));
            intent.setPackage(FACEBOOK_PACKAGE);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            openUrlWithBrowser(context, url);
        }
    }

    /**
     * Opens a new e-mail to the address, with the subject filled in, in the user's mail app.
     */
    public static void sendEmailUseApp(Context context, String email, String subject) {
        if (context == null || email == null || email.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
        startOrTell(context, Intent.createChooser(intent, NailSpaApplication.getInstance().getStringTranslated("send_email")));
    }

    /**
     * Opens a new text message to the number, with the body filled in, in the messaging app.
     */
    public static void sendSms(Context context, String phone, String body) {
        if (context == null || phone == null || phone.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone, null));
        intent.putExtra("sms_body", body == null ? "" : body);
        startOrTell(context, intent);
    }

    private static void startOrTell(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, NailSpaApplication.getInstance().getStringTranslated("no_app_to_open"), Toast.LENGTH_SHORT).show();
        }
    }
}
