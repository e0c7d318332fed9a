package com.welromex.content.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.QuickOrderActivity;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks a placed order 15 minutes later. CreateQuickOrderActivity sets an alarm whose broadcast
 * lands here with the order's "id" and "name" (its code). The server is asked whether the order has
 * been accepted (checkOrderAccept); if it has not, the user gets a notification that opens the
 * order in QuickOrderActivity. An accepted order, or a failed check, shows nothing.
 */
public class CheckOrderService extends BroadcastReceiver {

    /**
     * Notification id; a newer check replaces an older one, as the alarm does.
     */
    private static final int NOTIFICATION_ID = 112;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final int orderId = intent.getIntExtra("id", 0);
        final String orderCode = intent.getStringExtra("name");
        if (orderId <= 0) {
            return;
        }

        // The broadcast stays alive until the network answer has been handled.
        final PendingResult pendingResult = goAsync();
        final Context appContext = context.getApplicationContext();
        RetrofitAPI.getInstance(appContext).checkOrderAccept(orderId).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().success) {
                    notifyOrderWaiting(appContext, orderId, orderCode, response.body().message);
                }
                pendingResult.finish();
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                pendingResult.finish();
            }
        });
    }

    private void notifyOrderWaiting(Context context, int orderId, String orderCode, String serverMessage) {
        Intent targetIntent = new Intent(context, QuickOrderActivity.class);
        targetIntent.putExtra(QuickOrderActivity.TAG_ORDER_ID, orderId);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, orderId, targetIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String title = orderCode != null && !orderCode.isEmpty()
                ? String.format(Locale.getDefault(), "%s #%s", NailSpaApplication.getInstance().getStringTranslated("order"), orderCode)
                : NailSpaApplication.getInstance().getStringTranslated("order");
        String body = serverMessage != null && !serverMessage.isEmpty()
                ? serverMessage
                : NailSpaApplication.getInstance().getStringTranslated("waiting");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(com.welromex.nailsapp.R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
