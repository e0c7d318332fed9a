/*
 * Uploads a user experience in the background. It shows a "sending" notification, gathers text
 * fields, YouTube links and photo files from the start intent into a multipart form, and posts it
 * with RetrofitAPI. The request runs synchronously on the IntentService worker thread, and its
 * outcome is fed by hand through a Callback into publishResults. That method swaps the progress
 * notification for a success or error one under the same id. When an ExperienceActivity is in
 * front, it also hides that activity's uploading view and reloads its list on the UI thread.
 */
package com.welromex.content.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.welromex.content.object.CreateUserExperience;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.ExperienceActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitExperienceService extends IntentService {

    /**
     * The progress and result notifications share this id, so the result takes the place of the
     * "sending" one.
     */
    private static int UPLOAD_NOTIFICATION_ID = 1001;

    public SubmitExperienceService() {
        super("SubmitExperienceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(NailSpaApplication.getInstance().getCompanyProfile().getName())
                        .setContentText(NailSpaApplication.getInstance().getStringTranslated("sending_your_experience"))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(UPLOAD_NOTIFICATION_ID, notificationBuilder.build());

        String app_id = intent.getStringExtra("app_id");
        // Defaults to -1 when the extra is missing, and is still sent as the string "-1".
        int user_id = intent.getIntExtra("user_id", -1);
        String description = intent.getStringExtra("description");
        String title = intent.getStringExtra("title");
        ArrayList<VideoPicker> videoList;
        videoList = intent.getParcelableArrayListExtra("videos");
        ArrayList<PhotoPicker> photoList;
        photoList = intent.getParcelableArrayListExtra("photos");

        // create upload string
        String arrayVideo = "";
        if (videoList != null && !videoList.isEmpty()) {
            for (VideoPicker videoPicker : videoList) {
                // Entries whose isAdd() is true are skipped, as are videos without a YouTube URL.
                if (!videoPicker.isAdd()) {
                    if (videoPicker.getUrlYoutube() != null) {
                        arrayVideo = arrayVideo + videoPicker.getUrlYoutube() + ",";
                    }
                }

            }
            // Drops the trailing comma, so "u1,u2," becomes "u1,u2". Only strings longer than
            // three characters are trimmed, and an empty string stays empty, which is what the
            // "videos" part gets when no link qualifies.
            if (arrayVideo.length() > 3)
                arrayVideo = arrayVideo.substring(0, arrayVideo.length() - 1);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", app_id);
        builder.addFormDataPart("user_id", user_id + "");
        builder.addFormDataPart("description", description);
        builder.addFormDataPart("title", title);
        builder.addFormDataPart("videos", arrayVideo);

        File file;
        if (photoList != null && !photoList.isEmpty()) {
            for (PhotoPicker photoPicker : photoList) {
                if (!photoPicker.isAdd()) {
                    file = new File(photoPicker.getUri().getPath());
                    // Each photo is sent as its own "pictures[]" part named after the file, typed
                    // image/jpeg whatever its real format.
                    builder.addFormDataPart("pictures[]",
                            file.getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), file));
                }
            }
        }
        MultipartBody requestBody = builder.build();
        // execute() blocks this worker thread, so onHandleIntent finishes after the callback has run.
        Call<CreateUserExperience> callExperiences = RetrofitAPI.getInstance(this)
                .createUserExperience(requestBody);
        // This callback is invoked directly below rather than enqueued, so both outcomes reach
        // publishResults on this worker thread.
        Callback<CreateUserExperience> repos = new Callback<CreateUserExperience>() {
            @Override
            public void onResponse(@NonNull Call<CreateUserExperience> call, @NonNull Response<CreateUserExperience> response) {
                if (response.isSuccessful()) {
                    CreateUserExperience createUserExperience = response.body();
                    if (createUserExperience.success) {
                        publishResults("");
                    } else {
                        publishResults("errors");
                    }
                } else {
                    // A non-2xx status is passed on as its code text, so 500 becomes "500"; like
                    // "errors", any non-empty text selects the error notification.
                    publishResults(response.code() + "");
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateUserExperience> call, @NonNull Throwable t) {
                publishResults("errors");
            }
        };

        try {
            // execute throws IOException on a network failure or timeout, and the catch routes
            // that to onFailure.
            repos.onResponse(callExperiences, callExperiences.execute());
        } catch (IOException e) {
            repos.onFailure(callExperiences, e);
        }
    }

    /**
     * An empty string means success; any other text is treated as an error, and that text itself
     * is never shown.
     */
    private void publishResults(String error) {
        // Only an ExperienceActivity that is current and not finishing gets refreshed; otherwise
        // just the notification changes.
        if (NailSpaApplication.getInstance().getCurrentActivity() != null
                && !NailSpaApplication.getInstance().getCurrentActivity().isFinishing()
                && NailSpaApplication.getInstance().getCurrentActivity() instanceof ExperienceActivity) {
            final ExperienceActivity activity = (ExperienceActivity) NailSpaApplication.getInstance().getCurrentActivity();
            // This method runs on the worker thread, so the view work is posted to the activity's
            // UI thread.
            activity.runOnUiThread(() -> {
                try {
                    activity.hideUploadingView();
                    activity.getExperiences(true);
                } catch (Exception e) {
                    // Failures while refreshing are printed and swallowed, so they do not affect
                    // the result notification.
                    e.printStackTrace();
                }
            });
        }
        String title;
        String content;
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification is cancelled before the result is posted under the same id.
        notificationManager.cancel(UPLOAD_NOTIFICATION_ID);
        if (error.isEmpty()) {
            title = NailSpaApplication.getInstance().getStringTranslated("submit_experience_success");
            content = NailSpaApplication.getInstance().getStringTranslated("thank_for_share_experience");
        } else {
            title = NailSpaApplication.getInstance().getStringTranslated("submit_experience_error");
            content = NailSpaApplication.getInstance().getStringTranslated("please_try_again");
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
    }
}
