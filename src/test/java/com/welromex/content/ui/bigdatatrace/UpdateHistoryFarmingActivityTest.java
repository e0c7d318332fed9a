/*
 * Robolectric tests of recording a step in a land's farming diary. One test saves the due step
 * with a photo and a voice note, after the form first refuses to save without any photo. The other
 * test adds a video too: its upload service must fail while the diary service still stores the
 * step. The openDueStep helper reaches the form through the farm tasks and fills in the person and
 * the fertilizer amount. In the video test, the test starts both services itself: it waits for
 * each one to be requested, runs the upload on a worker thread, runs the diary service on the test
 * thread, and then checks the stored entry.
 */
package com.welromex.content.ui.bigdatatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.services.UpdateHistoryFarmingService;
import com.welromex.content.youtube.UploadService;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import stub.backend.TraceApi;

@RunWith(RobolectricTestRunner.class)
public class UpdateHistoryFarmingActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() {
        Screens.fresh();
        Screens.addMenuItem("TRACE", "Farm tasks");
        Screens.savedSignIn();
    }

    /** From the farm tasks, the land whose diary is due opens on its next step, "Fertilizing". */
    private UpdateHistoryFarmingActivity openDueStep() {
        Activity recommend = Screens.tapMenu(StartApp.launch(), "TRACE");
        RecyclerView lands = recommend.findViewById(R.id.farm_recyclerView);
        lands.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lands.layout(0, 0, 480, 4000);
        // Position 1 of the farm tasks is the land whose diary step is due; in the registration
        // tests, position 0 leads to the registration form instead.
        lands.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity diary = StartApp.follow(recommend);
        assertTrue(diary.toString(), diary instanceof UpdateHistoryFarmingActivity);
        assertEquals("Fertilizing", ((EditText) diary.findViewById(R.id.title_editText)).getText().toString());
        ((EditText) diary.findViewById(R.id.people_ditText)).setText("Anna Tran");
        ViewGroup fertilizers = diary.findViewById(R.id.fertilizer_list_view);
        // A single fertilizer row is expected for this step, and its amount is set to 25.
        assertEquals(1, fertilizers.getChildCount());
        ((EditText) fertilizers.getChildAt(0).findViewById(R.id.amount_editText)).setText("25");
        return (UpdateHistoryFarmingActivity) diary;
    }

    /**
     * Each call creates a new file in the temporary folder holding a green 200x200 JPEG; the same
     * kind of content is written under the .m4a and .mp4 names.
     */
    private File file(String name) throws IOException {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    /** The next start of this service, waiting up to a minute for another thread to start it. */
    private static Intent startedService(Class<?> type) throws InterruptedException {
        // Polls every 100 ms for up to 60000 ms, idling the main looper each time so that posted
        // work can start services.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Drains the queue of started services; intents of other classes are consumed here and
            // will not be seen by a later call.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    return intent;
                }
            }
        }
        // Fails the test when no start of the wanted class arrives within the minute.
        throw new AssertionError(type + " was not started");
    }

    /**
     * Returns the first diary record whose land id and step both match, compared as strings, or
     * null when none match.
     */
    private static JsonObject diaryEntry(String landId, String step) {
        for (com.google.gson.JsonElement entry : TraceApi.records("trace", "diary")) {
            JsonObject record = entry.getAsJsonObject();
            if (record.get("land_id").getAsString().equals(landId) && record.get("step").getAsString().equals(step)) {
                return record;
            }
        }
        return null;
    }

    /** A gallery's video, as a picker hands it over: a content uri with its file path and data. */
    public static class VideoProvider extends ContentProvider {
        /**
         * Static, so the test can set it before the provider is created; a query or open before it
         * is set has no file to use.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A single-row cursor with the DATA column, so a reader that resolves the uri to a
            // path gets this file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A read-only descriptor of the same file, for readers that open the uri itself.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /** A step of the farming diary is recorded with its photo, voice note and fertilizer. */
    @Test
    public void dueStepIsRecordedWithPhotoAndVoice() throws IOException {
        UpdateHistoryFarmingActivity diary = openDueStep();
        // Saving with no photo is refused with a dialog; the step is saved only after a photo is
        // added.
        diary.findViewById(R.id.save_button).performClick();
        assertEquals("Vui lòng thêm tối thiểu một hình ảnh!", Screens.dialogMessage());
        Screens.tapDialog(Screens.OK);

        diary.addToListPhoto(file("field.jpg"));
        diary.addToVoiceList(Uri.fromFile(file("voice.m4a")));
        diary.findViewById(R.id.save_button).performClick();
        StartApp.follow(diary);

        // Land 4, step 2 is the entry just stored, with one image and one recording.
        JsonObject entry = diaryEntry("4", "2");
        assertEquals("Anna Tran", entry.get("execution_person").getAsString());
        assertEquals(1, entry.getAsJsonArray("image_list").size());
        assertEquals(1, entry.getAsJsonArray("recording").size());
        assertEquals(Activity.RESULT_OK, shadowOf(diary).getResultCode());
    }

    /** A new video goes to YouTube first; the upload can't reach Google, and the step is still recorded without it. */
    @Test
    public void videoUploadThatFailsStillRecordsTheStep() throws Exception {
        // the Google account the user picked for YouTube
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("anna@gmail.example", "com.google"));
        // Stores the chosen account's name under the upload service's key; the same account was
        // added to the AccountManager shadow just above.
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(UploadService.ACCOUNT_KEY, "anna@gmail.example").commit();
        UpdateHistoryFarmingActivity diary = openDueStep();
        diary.addToListPhoto(file("field.jpg"));
        diary.addToVoiceList(Uri.fromFile(file("voice.m4a")));
        VideoProvider.file = file("clip.mp4");
        Robolectric.setupContentProvider(VideoProvider.class, "media.test");
        Uri video = Uri.parse("content://media.test/video/1");
        // Reads of this uri through the content resolver return a 4096-byte stream.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(video, () -> new ByteArrayInputStream(new byte[4096]));
        diary.addToListVideos(video);
        diary.findViewById(R.id.save_button).performClick();
        // After the dialog is confirmed the form is finishing, while the services are still
        // waiting to run.
        Screens.tapDialog(Screens.OK);
        assertTrue(diary.isFinishing());

        // the IntentService works off the main thread, as on a device
        Intent upload = startedService(UploadService.class);
        // Robolectric creates the service, but onHandleIntent is protected, so the test reaches it
        // by reflection on IntentService.
        UploadService service = Robolectric.buildIntentService(UploadService.class, upload).create().get();
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        // The upload runs on its own thread while this thread goes on to wait for the diary
        // service; reflection errors are rethrown unchecked.
        Thread worker = new Thread(() -> {
            try {
                onHandleIntent.invoke(service, upload);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        // Waits for the diary service to be started, then runs it on the test thread through
        // handleIntent.
        Robolectric.buildIntentService(UpdateHistoryFarmingService.class, startedService(UpdateHistoryFarmingService.class)).create().handleIntent();
        StartApp.follow(diary);

        JsonObject entry = diaryEntry("4", "2");
        // The step is stored with no video, since the upload failed, but still with its photo.
        assertEquals(0, entry.getAsJsonArray("videos").size());
        assertEquals(1, entry.getAsJsonArray("image_list").size());
    }
}
