/*
 * Robolectric tests of the farmer's land list against the stubbed trace backend, each reached
 * through the FIELD menu item added in setup. One test creates a land with a generated JPEG photo,
 * then checks the stored record and the list refreshed through the activity result. The other test
 * tries to delete an active land, then one that is not active. Both expect the backend to start
 * with six lands.
 */
package com.welromex.content.ui.bigdatatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.backend.TraceApi;

@RunWith(RobolectricTestRunner.class)
public class LandListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() {
        Screens.fresh();
        Screens.addMenuItem("FIELD", "My lands");
        Screens.savedSignIn();
    }

    /**
     * Row count of the land list's adapter, which the tests compare with the number of lands
     * stored.
     */
    private static int landCount(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.land_recyclerView)).getAdapter().getItemCount();
    }

    /** The farmer's lands are listed, and a new one is created with its photo; it waits for approval. */
    @Test
    public void newLandIsCreatedAndListed() throws IOException {
        LandListActivity lands = (LandListActivity) Screens.tapMenu(StartApp.launch(), "FIELD");
        // Six lands at the start, so the new one is expected to get code R0007 and make the
        // seventh row.
        assertEquals(6, landCount(lands));

        lands.findViewById(R.id.fab).performClick();
        CreateLandActivity create = (CreateLandActivity) StartApp.follow(lands);
        ((EditText) create.findViewById(R.id.address_textView)).setText("Ward 3, Da Lat");
        ((EditText) create.findViewById(R.id.area_editText)).setText("750");
        File photo = folder.newFile("land.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 200x200 bitmap compressed to JPEG at quality 80 gives a real image file to
            // attach.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        create.addToListPhoto(photo);
        create.findViewById(R.id.save_button).performClick();
        StartApp.follow(create);
        Screens.tapDialog(Screens.OK);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        JsonArray stored = TraceApi.records("trace", "lands");
        JsonObject land = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("R0007", land.get("code").getAsString());
        assertEquals(750, land.get("area").getAsInt());
        // Status 0 is the new land waiting for approval.
        assertEquals(0, land.get("status").getAsInt());
        assertTrue(land.get("image").getAsString().endsWith(".jpg"));

        // The create screen was started for a result; handing RESULT_OK back to the lands screen
        // makes it reload, after which seven rows show.
        shadowOf(lands).receiveResult(shadowOf(lands).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        StartApp.follow(lands);
        assertEquals(7, landCount(lands));
    }

    /** Only a land that is not active can be deleted: the server refuses the others. */
    @Test
    public void onlyALandNotActiveIsDeleted() {
        LandListActivity lands = (LandListActivity) Screens.tapMenu(StartApp.launch(), "FIELD");
        // Position 0 is an active land: the server refuses, its message shows and the list keeps
        // six rows.
        lands.delLand(0);
        Screens.tapDialog(Screens.OK);
        StartApp.follow(lands);
        assertEquals("An active land cannot be deleted", Screens.dialogMessage());
        assertEquals(6, landCount(lands));

        // Position 5, the last row, is not active, so deleting it brings both the list and the
        // stored lands down to five.
        lands.delLand(5);
        Screens.tapDialog(Screens.OK);
        StartApp.follow(lands);
        assertEquals(5, landCount(lands));
        assertEquals(5, TraceApi.records("trace", "lands").size());
    }
}
