/*
 * Tests the EXPERIENCE list and its submit service. Two entries must be shown, newest first. A
 * click on the first opens ExperienceDetailActivity with two photos and raises the stored view
 * count of the second stored record to 2. Submitting runs SubmitExperienceService directly with an
 * intent carrying the app id, user id, title, description and two PhotoPickers. The stored record
 * must then hold the title and the file's name as its first uploaded picture, and the open list
 * must show it first.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.services.SubmitExperienceService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExperienceActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    private static JsonArray experiences() {
        // Returns the experiences array of the stored content in storage order, which is not the
        // order shown on screen.
        return Screens.app().getAsJsonObject("content").getAsJsonArray("experiences");
    }

    /** The published experiences, newest first; opening one shows its pictures and counts a view. */
    @Test
    public void listsExperiencesAndOpensOne() {
        Screens.addMenuItem("EXPERIENCE", "Stories");
        Activity list = Screens.tapMenu(StartApp.launch(), "EXPERIENCE");
        assertTrue(list instanceof ExperienceActivity);
        RecyclerView recycler = list.findViewById(R.id.experience_recyclerView);
        String shown = StartApp.visibleText(recycler);
        // Only two rows are shown, although storage holds at least three. The shown text is used
        // as the failure message, so a mismatch prints what was listed.
        assertEquals(shown, 2, recycler.getChildCount());
        assertTrue(shown, shown.indexOf("Spa pedicure day") < shown.indexOf("My first gel manicure") && shown.contains("Anna Tran"));

        // The first row is the newest entry. Its view count is read from index 1 in storage below.
        recycler.getChildAt(0).performClick();
        Activity detail = StartApp.follow(list);
        assertTrue(detail instanceof ExperienceDetailActivity);
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.photos_recyclerView)).getAdapter().getItemCount());
        assertEquals(2, experiences().get(1).getAsJsonObject().get("views").getAsInt());
    }

    /** A post sent by the app's submit service is stored, and the open list reloads with it first. */
    @Test
    public void submittedExperienceIsListedFirst() throws Exception {
        Screens.savedSignIn();
        Screens.addMenuItem("EXPERIENCE", "Stories");
        Activity list = Screens.tapMenu(StartApp.launch(), "EXPERIENCE");
        File photo = File.createTempFile("nails", ".jpg");
        // Four bytes are written into the file that the first picker points to.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ArrayList<PhotoPicker> photos = new ArrayList<>();
        photos.add(new PhotoPicker(Uri.fromFile(photo)));
        // The second picker has no Uri; the stored uploads must still begin with the real file.
        photos.add(new PhotoPicker());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitExperienceService.class)
                .putExtra("app_id", "NAILS_APP").putExtra("user_id", 1)
                .putExtra("title", "Wedding nails").putExtra("description", "Pearl tips for the big day.")
                .putParcelableArrayListExtra("photos", photos);
        // handleIntent runs the service's work on the test thread, so storage is updated by the
        // time it returns.
        Robolectric.buildIntentService(SubmitExperienceService.class, intent).handleIntent();
        StartApp.follow(list);

        // The new record is appended at index 3 in storage, while the list must show it first.
        JsonObject stored = experiences().get(3).getAsJsonObject();
        assertEquals("Wedding nails", stored.get("title").getAsString());
        assertEquals(photo.getName(), stored.getAsJsonArray("uploaded_pictures").get(0).getAsString());
        RecyclerView recycler = list.findViewById(R.id.experience_recyclerView);
        assertTrue(StartApp.visibleText(recycler.getChildAt(0)).contains("Wedding nails"));
    }
}
