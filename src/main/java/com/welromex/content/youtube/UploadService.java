/*
 * Uploads the videos passed in an intent to YouTube one at a time on the IntentService worker
 * thread, then hands the intent's extras to a follow-up service. onHandleIntent builds an OAuth2
 * credential for the named account and a YouTube client, keeps the intent in mIntent and starts
 * uploadNextVideo. That method picks the first video still needing upload and passes it to
 * tryUploadAndShowSelectableNotification, which retries a failed upload after a short pause and,
 * after a success, records the YouTube id and polls until the video is processed. Once no eligible
 * video is left, the TAG_API extra selects which submitting service receives the original extras.
 */
package com.welromex.content.youtube;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.carousel.R;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.common.collect.Lists;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.services.SubmitExperienceService;
import com.welromex.content.services.UpdateHistoryFarmingService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UploadService extends IntentService {


    private static final String TAG = "UploadService";

    public static final String ACCOUNT_KEY = "accountName";

    /**
     * Start of the current processing poll; reset by uploadComplete before each polling loop.
     */
    private static long mStartTime;

    /**
     * With a 10 second interval, a 20 minute limit allows roughly 120 status checks per video.
     */
    private static final int PROCESSING_TIMEOUT_SEC = 20 * 60; // 20 minutes;
    private static final int PROCESSING_POLL_INTERVAL_SEC = 10; // Poll every 10 second

    private static final int MAX_RETRY = 5;
    private static final int UPLOAD_REATTEMPT_DELAY_SEC = 2;

    private ArrayList<VideoPicker> videosList;
    private Intent mIntent;
    public static final String TAG_TITLE = "title";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_API = "api";
    public static final String TAG_USER_ID = "user_id";
    public static final String TAG_APP_ID = "app_id";
    public static final String TAG_VOICES = "voices";
    public static final String TAG_VIDEOS = "videos";
    public static final String TAG_PHOTOS = "photos";
    public static final int EXPERIENCE = 1;
    public static final int HISTORY_FARM = 2;

    GoogleAccountCredential credential;
    final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = new GsonFactory();

    private YouTube youtube;

    public UploadService() {
        super("YTUploadService");
    }

    private static void sleepMillis(int duration) throws InterruptedException {
        Log.d(TAG, String.format("Sleeping for [%d] ms ...", duration));
        Thread.sleep(duration);
        Log.d(TAG, String.format("Sleeping for [%d] ms ... done", duration));
    }

    private static boolean timeoutExpired(long startTime, int timeoutSeconds) {
        long currTime = System.currentTimeMillis();
        long elapsed = currTime - startTime;

        // Both sides are milliseconds; for the 1200 second timeout the limit is 1,200,000, well
        // inside int range.
        return elapsed >= timeoutSeconds * 1000;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String chosenAccountName = intent.getStringExtra(ACCOUNT_KEY);
        videosList = intent.getParcelableArrayListExtra(TAG_VIDEOS);

        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Lists.newArrayList(Auth.SCOPES));
        credential.setSelectedAccountName(chosenAccountName);
        // Token fetches by the credential back off exponentially between retries.
        credential.setBackOff(new ExponentialBackOff());
        String appName = getResources().getString(R.string.app_name);

        youtube = new YouTube.Builder(transport, jsonFactory, credential).setApplicationName(appName)
                .build();
        // uploadNextVideo reads mIntent and videosList, so both must be set before the call.
        mIntent = intent;
        uploadNextVideo();
    }


    private void uploadNextVideo() {
        for (VideoPicker videoPicker : videosList) {
            // A video qualifies only with a uri and title, when isAdd is false, when it has no
            // YouTube url yet and while fewer than MAX_RETRY attempts are counted; the first match
            // is uploaded and the method returns, leaving the next video to the call made after
            // that upload.
            if (videoPicker.getUri() != null && videoPicker.getTitle() != null && !videoPicker.isAdd() && videoPicker.getUrlYoutube() == null && videoPicker.tryUpload < MAX_RETRY) {
                try {
                    tryUploadAndShowSelectableNotification(youtube, videoPicker);
                } catch (InterruptedException e) {
                }
                return;
            }
        }

        // All videos handled: hand the original extras over to the submitting service
        switch (mIntent.getIntExtra(TAG_API, -1)) {
            // A missing TAG_API (read as -1) or any value other than EXPERIENCE or HISTORY_FARM
            // starts no service.
            case EXPERIENCE:
                Intent intent = new Intent(this, SubmitExperienceService.class);
                // Forwards the incoming intent's extras to the follow-up service.
                intent.putExtras(mIntent);
                startService(intent);
                break;
            case HISTORY_FARM:
                intent = new Intent(this, UpdateHistoryFarmingService.class);
                intent.putExtras(mIntent);
                startService(intent);
                break;
        }
    }


    private void tryUploadAndShowSelectableNotification(final YouTube youtube,
                                                        final VideoPicker videoPicker) throws InterruptedException {
        Video returnedVideo;
        while (true) {
            returnedVideo = tryUpload(videoPicker.getUri(), youtube, videoPicker.getTitle(), videoPicker.getDescription());
            if (returnedVideo != null) {
                // Stores the new video id on the picker before continuing with the remaining
                // videos, then waits for this video's processing.
                videoPicker.setIdYoutube(returnedVideo.getId());
                uploadNextVideo();
                uploadComplete(returnedVideo, youtube);
                return;
            } else {
                Log.e(TAG, String.format("Failed to upload %s", videoPicker.getUri().toString()));
                // Post-increment compares the old count: starting from 0, failures at counts 0
                // through 4 each earn a retry, and the sixth failed attempt, at count 5, gives up
                // with tryUpload at 6.
                if (videoPicker.tryUpload++ < MAX_RETRY) {
                    Log.i(TAG, String.format("Will retry to upload the video ([%d] out of [%d] reattempts)",
                            videoPicker.tryUpload, MAX_RETRY));
                    // Waits 2 seconds between attempts of the same video.
                    sleepMillis(UPLOAD_REATTEMPT_DELAY_SEC * 1000);
                } else {
                    Log.e(TAG, String.format("Giving up on trying to upload %s after %d attempts",
                            videoPicker.getUri().toString(), videoPicker.tryUpload));
                    break;
                }
            }
        }

        // Reached only after giving up on this video; the upload chain moves on to the next
        // eligible one.
        uploadNextVideo();
    }

    private void uploadComplete(Video video, YouTube youtube) throws InterruptedException {
        boolean videoIsProcessed = false;

        mStartTime = System.currentTimeMillis();
        while (!videoIsProcessed) {
            // Each check queries YouTube through ResumableUpload; the loop ends when processing is
            // reported, when 20 minutes have passed, or by interruption from the sleep.
            videoIsProcessed = ResumableUpload.checkIfProcessed(video, youtube);
            if (videoIsProcessed) {
                // Let's remove the notification (if any)
                ResumableUpload
                        .deleteNotificationUpload(getApplicationContext());
                break;
            } else {
                Log.d(TAG, String.format("Video [%s] is not processed yet, will retry after [%d] seconds",
                        video.getId(), PROCESSING_POLL_INTERVAL_SEC));
            }

            // The timeout is checked before sleeping, so no final 10 second wait follows the last
            // check.
            if (UploadService.timeoutExpired(mStartTime, PROCESSING_TIMEOUT_SEC)) {
                Log.d(TAG, String.format("Bailing out polling for processing status after [%d] seconds",
                        PROCESSING_TIMEOUT_SEC));
                break;
            }

            UploadService.sleepMillis(PROCESSING_POLL_INTERVAL_SEC * 1000);
        }
    }

    private Video tryUpload(Uri uri, YouTube youtube, String title, String description) {
        InputStream mFileInputStream = null;

        long mFileSize = 0;
        Video video = null;
        try {
            // The size comes from a separate file descriptor that is closed right away; the
            // content itself is read through a new input stream.
            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r");
            mFileSize = pfd.getStatSize();
            try {
                pfd.close();
            } catch (IOException e) {
                // Ignore
            }
            mFileInputStream = getContentResolver().openInputStream(uri);
            String filePath = null;

            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                // A provider without a DATA column for this uri leaves the path null; the upload
                // then goes on without a thumbnail.
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
                cursor.close();
            }
            video = ResumableUpload.upload(youtube, mFileInputStream,
                    mFileSize, uri, filePath, getApplicationContext(), title, description);
        } catch (FileNotFoundException e) {
            // A uri that cannot be opened is logged and null is returned, which the caller counts
            // as a failed attempt.
            Log.e(getApplicationContext().toString(), e.getMessage());
        } finally {
            // The stream is closed here whatever the upload outcome.
            try {
                if (mFileInputStream != null) {
                    mFileInputStream.close();
                }
            } catch (IOException e) {
                // Ignore
            }
        }

        return video;
    }

}
