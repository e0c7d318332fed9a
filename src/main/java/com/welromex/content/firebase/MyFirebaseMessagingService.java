/*
 * Handles Firebase Cloud Messaging pushes, routing each one by its "type" data field to a screen
 * that is already open, to a new notification, or to both. handleIntent intercepts NEW_ORDER
 * pushes before the default handling and opens a dialog activity when overlays are allowed.
 * onMessageReceived reads the title, body, type, id and start_class. It then either updates the
 * current activity in place or picks the activity a notification tap should open, and passes the
 * result to sendNotification. The current activity and user are shared state read from
 * NailSpaApplication.
 */
package com.welromex.content.firebase;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.carousel.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.WorkPlaceActivity;
import com.welromex.content.ui.bigdatatrace.NewOrderDialogActivity;
import com.welromex.content.ui.loyalty.ItemsActivity;
import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.quickorder.QuickOrderActivity;
import com.welromex.content.ui.reservation.CRMActivity;
import com.welromex.content.ui.reservation.ListCRMActivity;
import com.welromex.content.ui.reservation.ListReservationActivity;
import com.welromex.content.ui.reservation.ReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void handleIntent(Intent intent) {
        // A NEW_ORDER push opens NewOrderDialogActivity directly only when Utils.canDrawOverlays
        // is true. The new-task flag is needed to start an activity from a service context.
        // Because super.handleIntent is skipped here, the library's default handling, which would
        // call onMessageReceived, does not run for this intent.
        if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equalsIgnoreCase("NEW_ORDER") && Utils.canDrawOverlays(this)) {
            Intent it = new Intent(this, NewOrderDialogActivity.class);
            it.putExtras(intent.getExtras());
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        }
        else {
            // Any other intent goes through the default handling, including NEW_ORDER when
            // overlays are not allowed.
            super.handleIntent(intent);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Get message from RemoteMessage.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // A data-only message has no notification part, so title and body start as null. The title
        // then falls back to the app name, while the body may stay null.
        String title = notification != null ? notification.getTitle() : null;
        String messageBody = notification != null ? notification.getBody() : null;
        // Stays null unless a case below sets it; sendNotification then substitutes an empty
        // intent.
        Intent targetIntent = null;
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Log.d(TAG, "New Push Notification");
        if (title == null || title.isEmpty()) {
            title = getString(R.string.app_name);
        }
        // The activity currently shown, as tracked by the application. It may be null, and it
        // decides whether a push updates a screen in place.
        Activity activity = NailSpaApplication.getInstance().getCurrentActivity();
        Map<String, String> datas = remoteMessage.getData();
        if (datas != null && !datas.isEmpty()) {
            String type;
            // type defaults to an empty string because a switch on a null String throws. An empty
            // type falls to the default case.
            if (datas.get("type") == null) {
                type = "";
            }
            else {
                type = datas.get("type");
            }
            
            // id stays 0 when the field is missing or not an integer; for example, "12a" fails
            // parseInt and leaves 0. The RESERVATION and CRM cases treat 0 as no specific item.
            int id = 0;
            String strId = datas.get("id");
            if (strId != null &&!strId.isEmpty()) {
                try {
                    id = Integer.parseInt(strId);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            
            String start_class;
            if (datas.get("start_class") == null) {
                start_class = "";
            }
            else {
                start_class = datas.get("start_class");
            }
            switch (type) {
                case "ORDER":
                    // When the order screen is already open it only reloads, and targetIntent
                    // stays null, yet a notification is still posted below.
                    if (activity instanceof QuickOrderActivity) {
                        ((QuickOrderActivity) activity).reloadOrderList();
                    }
                    else{
                        targetIntent = new Intent(this, QuickOrderActivity.class);
                        targetIntent.putExtra("id",id);
                        targetIntent.putExtra("start_class",start_class);
                    }
                    break;
                case "RESERVATION":
                    // A message for the reservation already on screen is passed to that screen,
                    // and the method returns early, so no notification is posted. An id of 0 opens
                    // the reservation list instead of a single reservation.
                    if (activity instanceof ReservationActivity && id == ((ReservationActivity)activity).getReservation().getId()) {
                        ((ReservationActivity)activity).receiveNewMessage(messageBody);
                        return;
                    }
                    else {
                        if (id == 0) {
                            targetIntent = new Intent(this, ListReservationActivity.class);
                            targetIntent.putExtra("id",id);
                        }
                        else {
                            targetIntent = new Intent(this, ReservationActivity.class);
                            targetIntent.putExtra("id", id);
                            targetIntent.putExtra("is_open", false);
                        }
                    }
                    break;
                case "CRM":
                    // Unlike the RESERVATION case, this branch does not return. After the message
                    // is passed to the open CRM screen, a notification with an empty intent is
                    // still posted.
                    if (activity instanceof CRMActivity && id == ((CRMActivity)activity).getReservation().getId()) {
                        ((CRMActivity)activity).receiveNewMessage(messageBody);
                    }
                    else {
                        if (id == 0) {
                            targetIntent = new Intent(this, ListCRMActivity.class);
                            targetIntent.putExtra("id",id);
                        }
                        else {
                            targetIntent = new Intent(this, CRMActivity.class);
                            targetIntent.putExtra("id", id);
                            targetIntent.putExtra("is_open", false);
                        }
                    }
                    break;
                case "CHANGE_POINTS":
                    // Points are refreshed only when getCurrentUser returns a user. Otherwise nothing
                    // is fetched and only the notification is shown.
                    if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                        // The request runs asynchronously. onResponse writes credit, debit and
                        // total_items into the current user only when the HTTP call succeeds and
                        // the JSON "success" flag is true; a null total_items becomes 0. Failures
                        // are ignored.
                        Call<ResponseBody> callback = RetrofitAPI.getInstance(this).getTotalLoyaltyByUser(APIs.getApplicationId(this), String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
                        Callback<ResponseBody> response = new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(@NonNull Call<ResponseBody> transfer, @NonNull Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body().string());
                                        boolean isSuccess = jsonObject.getBoolean("success");
                                        if (isSuccess) {
                                            JSONObject dataobject = jsonObject.getJSONObject("data");
                                            float Credit = (float) dataobject.getDouble("credit");
                                            float Debit = (float) dataobject.getDouble("debit");
                                            NailSpaApplication.getInstance().getCurrentUser().setCredit(Credit);
                                            NailSpaApplication.getInstance().getCurrentUser().setDebit(Debit);
                                            int totalItems = jsonObject.isNull("total_items") ? 0 : jsonObject.getInt("total_items");
                                            NailSpaApplication.getInstance().getCurrentUser().setTotalItems(totalItems);
                                        }

                                    }
                                    catch (JSONException | IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ResponseBody> transfer, @NonNull Throwable t) {
                            }
                        };

                        callback.enqueue(response);
                        // These reloads start right after enqueue and do not wait for the response
                        // handled above.
                        if (activity != null) {
                            if (activity instanceof ItemsActivity) {
                                ((ItemsActivity)activity).loadMyPoints(true);
                            }
                            else if (activity instanceof LoyaltyActivity) {
                                ((LoyaltyActivity)activity).loadMyPoints(true);
                            }
                            else if (activity instanceof WorkPlaceActivity) {
                                ((WorkPlaceActivity)activity).reloadMyPoints();
                            }
                            else if (activity instanceof Main2Activity && ((Main2Activity)activity).mStartUpFragment != null) {
                                ((Main2Activity)activity).mStartUpFragment.loadMyPoints(true);
                            }
                        }
                    }
                    // targetIntent is left null here, so the notification carries an empty intent.
                    break;
                case "NEW_ORDER":
                    // NEW_ORDER always returns without posting a notification. When Main2Activity
                    // is not the current activity, this case has no visible effect.
                    if (activity != null && activity instanceof Main2Activity) {
                        ((Main2Activity)activity).showNewOrder(id, true);
                    }
                    return;
                default:
                    // Unknown or empty types open PendingActivity, carrying start_class and id.
                    targetIntent = new Intent(this, PendingActivity.class);
                    targetIntent.putExtra("start_class",start_class);
                    targetIntent.putExtra("id",id);
                    break;
            }
        }
        // Also reached for messages with no data at all, in which case targetIntent is null.
        sendNotification(title, messageBody, targetIntent, sound);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody, Intent targetIntent, Uri sound) {
        PendingIntent pendingIntent;
        // Without a target, an empty intent with FLAG_CANCEL_CURRENT is used. With a target,
        // FLAG_ONE_SHOT lets the pending intent be sent only once.
        if (targetIntent == null) {
            targetIntent = new Intent();
            pendingIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        else {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, targetIntent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(com.welromex.nailsapp.R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 111 means each new push replaces the notification currently shown rather
        // than adding another one.
        notificationManager.notify(111, notificationBuilder.build());
    }
}
