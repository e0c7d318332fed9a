/*
 * Uploads one video to YouTube through an authorized client and reports its progress in a
 * notification. upload builds the video's metadata, sends it with the file stream through a
 * chunked resumable uploader, and updates one notification, under a fixed id, on each state
 * change. It then returns the inserted video, or null when the upload failed. A recoverable
 * authorization error becomes a local broadcast carrying the consent intent instead of a failure
 * notice. Once a video exists, checkIfProcessed asks YouTube for its status and
 * deleteNotificationUpload removes the notice.
 */
package com.welromex.content.youtube;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;
import com.welromex.content.ui.CreateExperienceActivity;
import com.welromex.nailsapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Uploads one video file to the chosen account's YouTube channel in resumable chunks, showing the
 * progress in a notification, and checks afterwards whether YouTube has finished processing it.
 */
public class ResumableUpload {
    private static final String TAG = "ResumableUpload";
    /**
     * One id for every upload, so each new upload replaces the previous notification, and
     * deleteNotificationUpload and the cancel calls target the same notice.
     */
    private static final int UPLOAD_NOTIFICATION_ID = 1001;
    /**
     * Notification channel id, created on first use on Android O and later.
     */
    private static final String CHANNEL_ID = "video_upload";
    /**
     * Media type sent with the stream, matching any video subtype.
     */
    private static final String VIDEO_FILE_FORMAT = "video/*";

    /**
     * Returns the inserted video, or null when the upload failed. An authorization problem is
     * handed to CreateExperienceActivity through a local broadcast, so it can ask the user.
     */
    public static Video upload(YouTube youtube, final InputStream fileInputStream,
                               final long fileSize, final Uri mFileUri, final String path,
                               final Context context, String title, String description) {
        // The same manager and builder are captured by the progress listener and the failure
        // paths, so every state updates one notification.
        final NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification posted to a channel that does not exist is not
        // shown, so the channel has to exist before the first notify.
        createChannel(notifyManager);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle(title)
                .setContentText(description)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true);
        // A thumbnail needs a file path; with a null path, or when no frame can be read, the
        // notification simply has no large icon.
        if (path != null) {
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            if (thumbnail != null) builder.setLargeIcon(thumbnail);
        }

        // Metadata of the new video: public privacy status plus the given title and description.
        Video videoObjectDefinedInCode = new Video();
        VideoStatus status = new VideoStatus();
        status.setPrivacyStatus("public");
        videoObjectDefinedInCode.setStatus(status);

        VideoSnippet snippet = new VideoSnippet();
        snippet.setTitle(title);
        snippet.setDescription(description);
        videoObjectDefinedInCode.setSnippet(snippet);

        InputStreamContent mediaContent = new InputStreamContent(VIDEO_FILE_FORMAT, fileInputStream);
        // The declared length is the total size the uploader reports progress against; it should
        // equal the stream's real byte count.
        mediaContent.setLength(fileSize);

        try {
            // The part string names the resource parts the reply should include.
            YouTube.Videos.Insert videoInsert = youtube.videos().insert("snippet,statistics,status",
                    videoObjectDefinedInCode, mediaContent);
            MediaHttpUploader uploader = videoInsert.getMediaHttpUploader();
            // Turning off direct upload makes the uploader send the file in chunks in a resumable
            // session rather than in one request.
            uploader.setDirectUploadEnabled(false);
            // Runs on the uploading thread at each state change and after each chunk; states not
            // listed, such as INITIATION_COMPLETE, leave the notification as it is.
            uploader.setProgressListener(httpUploader -> {
                switch (httpUploader.getUploadState()) {
                    case INITIATION_STARTED:
                        // Progress is measured in bytes, with the file size as the maximum and
                        // nothing sent yet.
                        builder.setContentText("Initiation started").setProgress((int) fileSize, 0, false);
                        notifyManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
                        break;
                    case MEDIA_IN_PROGRESS:
                        // Bytes uploaded so far against the file size, with the file name taken
                        // from the last segment of its URI.
                        builder.setContentText("Uploading " + mFileUri.getLastPathSegment())
                                .setProgress((int) fileSize, (int) httpUploader.getNumBytesUploaded(), false);
                        notifyManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
                        break;
                    case MEDIA_COMPLETE:
                        // An indeterminate bar while the file is sent but the API call has not
                        // returned yet.
                        builder.setContentText("Upload completed, processing")
                                .setProgress(0, 0, true);
                        notifyManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
                        break;
                    default:
                        break;
                }
            });
            // Blocks until the upload ends, so it must run off the main thread. The reply is the
            // video YouTube created, holding the id checkIfProcessed needs.
            return videoInsert.execute();
        } catch (final GooglePlayServicesAvailabilityIOException availabilityException) {
            Log.e(TAG, "GooglePlayServicesAvailabilityIOException", availabilityException);
            notifyFailedUpload(context, builder, notifyManager);
        } catch (UserRecoverableAuthIOException userRecoverableException) {
            Log.i(TAG, String.format("UserRecoverableAuthIOException: %s", userRecoverableException.getMessage()));
            // The user has to grant access, so CreateExperienceActivity receives the consent
            // intent by local broadcast and the progress notice is removed instead of shown as
            // failed.
            requestAuth(context, userRecoverableException);
            notifyManager.cancel(UPLOAD_NOTIFICATION_ID);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
            notifyFailedUpload(context, builder, notifyManager);
        }
        // Reached only through one of the catches.
        return null;
    }

    private static void createChannel(NotificationManager notifyManager) {
        // Created once; later calls find the channel by id and skip creating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notifyManager.getNotificationChannel(CHANNEL_ID) == null) {
            notifyManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Video upload", NotificationManager.IMPORTANCE_LOW));
        }
    }

    private static void requestAuth(Context context, UserRecoverableAuthIOException userRecoverableException) {
        Intent authIntent = userRecoverableException.getIntent();
        // The consent intent travels as an extra under the key CreateExperienceActivity reads,
        // inside a broadcast with its action.
        Intent runReqAuthIntent = new Intent(CreateExperienceActivity.REQUEST_AUTHORIZATION_INTENT);
        runReqAuthIntent.putExtra(CreateExperienceActivity.REQUEST_AUTHORIZATION_INTENT_PARAM, authIntent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(runReqAuthIntent);
        Log.d(TAG, "Sent broadcast " + CreateExperienceActivity.REQUEST_AUTHORIZATION_INTENT);
    }

    private static void notifyFailedUpload(Context context, NotificationCompat.Builder builder, NotificationManager notifyManager) {
        // A non-ongoing notice with the progress bar removed, so the user can dismiss it.
        builder.setContentText("Upload failed")
                .setProgress(0, 0, false)
                .setOngoing(false);
        notifyManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
        Log.e(TAG, "Upload failed on " + context.getPackageName());
    }

    /**
     * Removes the upload progress notification once the video is ready.
     */
    public static void deleteNotificationUpload(Context context) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the shared id, which removes whatever upload notification is current.
        notifyManager.cancel(UPLOAD_NOTIFICATION_ID);
    }

    /**
     * True once YouTube reports the video's processing as "succeeded" (or its upload as
     * "processed"); false while it is still processing or when the status can't be read.
     */
    public static boolean checkIfProcessed(Video video, YouTube youtube) {
        try {
            // Asks only for the processing details and status parts, the two fields read below.
            YouTube.Videos.List list = youtube.videos().list("processingDetails,status");
            list.setId(video.getId());
            VideoListResponse response = list.execute();
            List<Video> videos = response.getItems();
            // Filtering by one id should return exactly one video; none or several are treated as
            // not processed.
            if (videos == null || videos.size() != 1) {
                Log.e(TAG, "Can not find video " + video.getId());
                return false;
            }
            Video found = videos.get(0);
            // Processing reported as succeeded is enough, whatever the upload status says.
            if (found.getProcessingDetails() != null && "succeeded".equals(found.getProcessingDetails().getProcessingStatus())) {
                return true;
            }
            // Otherwise an upload status of processed also counts; any other value, or missing
            // parts, returns false.
            return found.getStatus() != null && "processed".equals(found.getStatus().getUploadStatus());
        } catch (IOException e) {
            Log.e(TAG, "Error fetching video metadata", e);
            return false;
        }
    }
}
