package com.welromex.content.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.welromex.content.object.CompanyProfile;
import com.welromex.nailsandspa.BuildConfig;
import com.welromex.nailsandspa.NailSpaApplication;

/**
 * The server the app talks to: its application id, host name and scheme. The id and host are
 * kept in the "NS_PREFERENCES" file (Utils.getSharedPreferences) under the keys
 * Utils.APPLICATION_ID and Utils.HOST_NAME, the same keys RetrofitAPI and PendingActivity read.
 */
public class APIs {
    private static final String SCHEMA_HTTP = "http";
    private static final String SCHEMA_HTTPS = "https";
    private static final String API_PATH = "/mobile_module/api/";

    /**
     * The scheme in use once read from the company profile; null until then, and again after
     * setSchema(null) (a new host or app id).
     */
    private static String sSchema;

    /**
     * The app's context, for callers that hand none (UserInfoView.loadMyPoints(boolean), the
     * clients of the outside services).
     */
    private static Context sContext;

    private static SharedPreferences preferences(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return Utils.getSharedPreferences(sContext);
    }

    public static String getApplicationId(Context context) {
        String applicationId = preferences(context).getString(Utils.APPLICATION_ID, "");
        return applicationId.isEmpty() ? BuildConfig.APPLICATION_ID_DEFAULT : applicationId;
    }

    public static void setApplicationId(Context context, String applicationId) {
        preferences(context).edit().putString(Utils.APPLICATION_ID, applicationId).apply();
    }

    public static String getHostName(Context context) {
        String hostName = preferences(context).getString(Utils.HOST_NAME, "");
        return hostName.isEmpty() ? BuildConfig.HOST_NAME_DEFAULT : hostName;
    }

    public static void setHostName(Context context, String hostName) {
        preferences(context).edit().putString(Utils.HOST_NAME, hostName).apply();
    }

    /**
     * The scheme and host of an outside web service (Google Maps, Pinterest, OpenWeatherMap), kept
     * under its own key beside the host name; unset, it is the service's real address.
     */
    public static String getServiceUrl(Context context, String key, String realUrl) {
        return preferences(context).getString(key, realUrl);
    }

    /**
     * The scheme of the server: plain http unless the company profile names https.
     *
     * @param pSchemeOnly true for the bare scheme ("http"), as HttpUrl.Builder.scheme() takes it;
     *                    false for the URL prefix ("http://").
     */
    public static String getSchema(boolean pSchemeOnly) {
        String schema = sSchema;
        if (schema == null) {
            CompanyProfile profile = NailSpaApplication.getInstance().getCompanyProfile();
            schema = profile != null && SCHEMA_HTTPS.equalsIgnoreCase(profile.schema) ? SCHEMA_HTTPS : SCHEMA_HTTP;
            // Kept only once a profile has said which one to use.
            if (profile != null) {
                sSchema = schema;
            }
        }
        return pSchemeOnly ? schema : schema + "://";
    }

    /**
     * Sets the scheme ("http" or "https"); null forgets it, so the next getSchema reads the
     * company profile again.
     */
    public static void setSchema(String schema) {
        sSchema = schema == null ? null : schema.toLowerCase();
    }

    /**
     * Full address of an endpoint that takes the application id as its last path segment, e.g.
     * "getFacebookNewFeed/" gives "http://host/mobile_module/api/getFacebookNewFeed/APP_ID".
     */
    public static String getApiWithApplicationId(Context context, String api) {
        return getSchema(false) + getHostName(context) + API_PATH + api + getApplicationId(context);
    }
}
