/*
 * Uploads a farming history step. It shows a progress notification, then turns the ArableStep held
 * by the application into a multipart form, together with photo, YouTube and voice items from the
 * start intent, and posts it with arableStepPost. Instead of the shared RetrofitAPI client, it
 * builds its own Retrofit instance with 60-second timeouts and a base URL made of scheme plus
 * host. The call runs synchronously on the worker thread, and its outcome goes through a Callback
 * into publishResults. That method replaces the progress notification and clears the application's
 * mUploadingArableStep.
 */
package com.welromex.content.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.object.VoiceRecordPicker;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.updatefarming.ArableStep;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateHistoryFarmingService extends IntentService {

    /**
     * This id differs from SubmitExperienceService's, so the two services' notifications do not
     * replace each other.
     */
    private static int UPLOAD_NOTIFICATION_ID = 1011;

    public UpdateHistoryFarmingService() {
        // The string only names the IntentService worker thread.
        super("SubmitExperienceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(NailSpaApplication.getInstance().getCompanyProfile().getName())
                        .setContentText(NailSpaApplication.getInstance().getStringTranslated("updating_your_farming_history"))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(UPLOAD_NOTIFICATION_ID, notificationBuilder.build());

        // This extra goes to arableStepPost. The form's own "user_id" part comes from getCurrentUser()
        // instead.
        int user_id = intent.getIntExtra("user_id", -1);
        // The step is read from application state, not from the intent, so mArableStep must be set
        // and non-null before the service starts.
        ArableStep mArableStep = NailSpaApplication.getInstance().mArableStep;
        ArrayList<VideoPicker> videoList;
        videoList = intent.getParcelableArrayListExtra("videos");
        ArrayList<PhotoPicker> photoList;
        photoList = intent.getParcelableArrayListExtra("photos");
        ArrayList<VoiceRecordPicker> voiceList;
        voiceList = intent.getParcelableArrayListExtra("voices");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
        // arable_id is sent only when it is non-empty; the other step fields go in as they are.
        if (mArableStep.arable_id != null && !mArableStep.arable_id.isEmpty())
            builder.addFormDataPart("arable_id", mArableStep.arable_id);
        builder.addFormDataPart("product_registration_id", mArableStep.product_registration_id);
        builder.addFormDataPart("land_id", mArableStep.land_id);
        builder.addFormDataPart("title", mArableStep.title);
        // An empty description is replaced by the title, so title "Watering" with description ""
        // sends "Watering" for both parts.
        builder.addFormDataPart("description", mArableStep.description.isEmpty() ? mArableStep.title : mArableStep.description);
        builder.addFormDataPart("execution_person", mArableStep.execution_person);
        builder.addFormDataPart("execution_date", mArableStep.getExecutionDate());
        builder.addFormDataPart("is_harvest", String.valueOf(mArableStep.is_harvest));
        // Only harvest steps (is_harvest 1) carry quantity, unit and an empty purchase_address.
        if (mArableStep.is_harvest == 1) {
            builder.addFormDataPart("quantity", mArableStep.quantity);
            builder.addFormDataPart("unit", String.valueOf(mArableStep.getUnit()));
            builder.addFormDataPart("purchase_address", "");
        }

        if (mArableStep.listPesFer != null) {
            builder.addFormDataPart("quarantine_period", mArableStep.quarantineTime);
            // Each entry appends exactly one value to each of the six array parts, with null ids
            // sent as "", so the n-th values of all six arrays belong to the same entry.
            for (ArableStep.ListPesFer listPesFer : mArableStep.listPesFer) {
                builder.addFormDataPart("his_id[]", listPesFer.his_id == null ? "" : listPesFer.his_id);
                builder.addFormDataPart("fertilizer_id[]", listPesFer.fertilizer_id == null ? "" : listPesFer.fertilizer_id);
                builder.addFormDataPart("pesticide_id[]", listPesFer.pesticide_id == null ? "" : listPesFer.pesticide_id);
                builder.addFormDataPart("his_unit[]", String.valueOf(listPesFer.unit));
                builder.addFormDataPart("his_quantity[]", listPesFer.quantity);
                builder.addFormDataPart("is_other[]", String.valueOf(listPesFer.is_other));
            }
        }

        File file;

        // The "photos", "videos" and "voices" extras must all be present, because these three
        // loops read the lists without a null check. Entries with isAdd() true or without a URI
        // are skipped.
        for (PhotoPicker photoPicker : photoList) {
            if (!photoPicker.isAdd() && photoPicker.getUri() != null) {
                file = new File(photoPicker.getUri().getPath());
                builder.addFormDataPart("image_list[]",
                        file.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file));
            }
        }

        // Each YouTube link becomes its own "videos[]" part; empty links are skipped.
        for (VideoPicker videoPicker : videoList) {
            if (!videoPicker.isAdd() && videoPicker.getUrlYoutube() != null && !videoPicker.getUrlYoutube().isEmpty()) {
                builder.addFormDataPart("videos[]", videoPicker.getUrlYoutube());
            }
        }

        for (VoiceRecordPicker voiceRecordPicker : voiceList) {
            if (!voiceRecordPicker.isAdd() && voiceRecordPicker.getUri() != null) {
                file = new File(voiceRecordPicker.getUri().getPath());

                builder.addFormDataPart("recording[]",
                        file.getName(),
                        RequestBody.create(MediaType.parse("audio/*"), file));
            }
        }

        MultipartBody requestBody = builder.build();

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        // The client is built per upload, so these 60-second read and connect timeouts apply to
        // this request only.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .build();

        // The base URL carries only scheme and host, a stored full address reduced to its host. The
        // endpoint path comes from arableStepPost.
        String domain = APIs.getHostName(this);
        // A plain host such as "example.com" is used as is. A value containing ':' or '/' goes
        // through Utils.formatWebAddress and HttpUrl.parse, and only its host is kept, so any port
        // or path is dropped and the scheme's default port applies.
        HttpUrl url = new HttpUrl.Builder()
                .scheme(APIs.getSchema(true))
                .host(domain.contains(":") || domain.contains("/") ? HttpUrl.parse(Utils.formatWebAddress(domain)).host() : domain)
                .build();

        RetrofitAPI.RESTful mRESTful = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()
                .create(RetrofitAPI.RESTful.class);

        // The user_id extra, land_id and step are passed to arableStepPost alongside the form.
        Call<RetrofitAPI.Response> arableStepPost = mRESTful.arableStepPost(user_id, mArableStep.land_id, mArableStep.step, requestBody);
        Callback<RetrofitAPI.Response> response = new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                // Success needs both a 2xx status and success in the body. A 200 reply with
                // success false reaches publishResults as "200" and counts as an error.
                if (response.isSuccessful() && response.body().success) {
                    publishResults("");
                } else {
                    publishResults(response.code() + "");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                publishResults("errors");
            }
        };

        try {
            response.onResponse(arableStepPost, arableStepPost.execute());
        } catch (IOException e) {
            // An IOException from execute, such as a timeout, is reported as "errors".
            response.onFailure(arableStepPost, e);
        }
    }

    /**
     * Empty text selects the success messages and anything else the failure ones; both build their
     * content from two translated strings joined by a space.
     */
    private void publishResults(String error) {
        String title;
        String content;
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification is cancelled first and the result is posted under the same id,
        // so only the result stays visible.
        notificationManager.cancel(UPLOAD_NOTIFICATION_ID);
        if (error.isEmpty()) {
            title = NailSpaApplication.getInstance().getStringTranslated("congratulations");
            content = String.format(Locale.getDefault(), "%s %s",
                    NailSpaApplication.getInstance().getStringTranslated("update_your_farming_history"),
                    NailSpaApplication.getInstance().getStringTranslated("successfully"));
        } else {
            title = NailSpaApplication.getInstance().getStringTranslated("sorry");
            content = String.format(Locale.getDefault(), "%s %s",
                    NailSpaApplication.getInstance().getStringTranslated("update_your_farming_history"),
                    NailSpaApplication.getInstance().getStringTranslated("unsuccessfully"));
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);
        notificationManager.notify(UPLOAD_NOTIFICATION_ID, notificationBuilder.build());
        // This is cleared on success and failure alike; mArableStep itself is left in place.
        NailSpaApplication.getInstance().mUploadingArableStep = null;
    }
}
