/*
 * Covers the POS clients page: listing the salon's clients, adding one, editing one, refusing a
 * second client with a used e-mail, and adding a photo to a client's library. setUp launches the
 * POS with the salon menus and the saved admin sign-in, then opens the clients page into the
 * shared pos field. The helpers read the client list as text, fill and send the new-client form,
 * and open a client's photos. Each test then checks the stored tenants or pictures rather than
 * only the screen.
 */
package com.welromex.content.ui.mobilepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ClientsFragmentTest {
    /**
     * The POS opened on the clients page by setUp, which every test and helper reads from.
     */
    private POSActivity pos;

    @Before
    public void setUp() {
        Screens.fresh();
        Screens.addSalonMenus();
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        pos = (POSActivity) StartApp.launch();
        ((ViewPager) pos.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The reply to the page change is handled before any test reads the clients list.
        StartApp.follow(pos);
    }

    /**
     * The list is read as text each time this is called, so a check made after an add sees the
     * updated list.
     */
    private String clients() {
        return StartApp.visibleText(pos.mClientsFragment.getView().findViewById(R.id.clients_recyclerView));
    }

    /** Fills and sends the new-client form opened from the POS menu; returns the form. */
    private CreateTenantUserActivity addClient(String name, String email, String phone) {
        // The form is opened from the POS menu, so the POS is the activity that will later receive
        // its result.
        shadowOf(pos).clickMenuItem(R.id.action_add_one);
        CreateTenantUserActivity form = (CreateTenantUserActivity) StartApp.follow(pos);
        ((EditText) form.findViewById(R.id.full_name_editText)).setText(name);
        ((EditText) form.findViewById(R.id.email_editText)).setText(email);
        ((EditText) form.findViewById(R.id.phone_editText)).setText(phone);
        form.findViewById(R.id.create_button).performClick();
        StartApp.follow(form);
        // The form is returned so callers can check whether it closed and read its intent.
        return form;
    }

    /** The salon's clients are listed in the POS; a new client is stored and listed. */
    @Test
    public void posAddsAClient() {
        // Both clients are listed from the start; the stored tenants hold these two.
        assertTrue(clients(), clients().contains("Anna Tran") && clients().contains("Bao Ngo"));

        CreateTenantUserActivity form = addClient("Chi Do", "chi@example.com", "+84 90 800 0003");
        assertTrue(form.isFinishing());
        Intent request = shadowOf(pos).getNextStartedActivityForResult().intent;
        // The closed form's intent is given back to the POS as its result, through the shadow.
        shadowOf(pos).receiveResult(request, Activity.RESULT_OK, form.getIntent());
        StartApp.follow(pos);

        // Index 2 is the third stored tenant, the one just added after the two already there.
        JsonObject stored = Screens.stored("tenants").get(2).getAsJsonObject();
        assertEquals("chi@example.com", stored.get("email").getAsString());
        // The tenant_id the form puts in its intent equals the stored user_id of the new tenant.
        assertEquals(stored.get("user_id").getAsInt(), form.getIntent().getIntExtra("tenant_id", 0));
        assertTrue(clients(), clients().contains("Chi Do"));
    }

    /** Opens the client's photos from the detail; their list comes after the first frame has made the menu, as over a network. */
    private static Activity openPhotos(Activity detail) {
        // Only the started intent is taken from the click; the photos screen is built from it by
        // hand below.
        detail.findViewById(R.id.photos_view).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        Activity photos;
        // The store's lock is held while the screen is set up and the main looper idles, so any
        // work that synchronizes on the same store has to wait until the screen's first frame and
        // menu exist.
        synchronized (Backend.start().store()) {
            photos = Robolectric.buildActivity(ClientPhotosActivity.class, open).setup().get();
            // The main looper is run for 100 ms of simulated time so that tasks posted during
            // set-up can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Once the lock is released, the waiting reply is handled and the photo list fills.
        return StartApp.follow(photos);
    }

    /** A photo picked and cropped for a client is stored in the client's library, and listed when the photos open again. */
    @Test
    public void aClientsPhotoIsAddedAndListed() throws java.io.IOException {
        // Tapping the client's name opens the client detail, from which the photos and the edit
        // action are reached.
        Activity detail = Screens.clickText(pos, pos.mClientsFragment.getView(), "Anna Tran");
        Activity photos = openPhotos(detail);
        shadowOf(photos).clickMenuItem(R.id.action_add);
        Screens.pickAndCrop(photos);
        // The dialog is looked up by its tag; if it is not shown, this returns null and the next
        // line throws.
        AddPhotoDialogFragment add = (AddPhotoDialogFragment) photos.getFragmentManager().findFragmentByTag("photo_dialog");
        ((EditText) add.getDialog().findViewById(R.id.description_editText)).setText("French tips");
        add.getDialog().findViewById(R.id.save_button).performClick();
        StartApp.follow(photos);

        // The picture is the first one stored, and it belongs to user_id 1, the client whose
        // detail was opened.
        JsonObject stored = Screens.stored("pictures").get(0).getAsJsonObject();
        assertEquals(1, stored.get("user_id").getAsInt());
        assertEquals("French tips", stored.get("description").getAsString());
        // A second photos screen is opened to check that the stored picture is listed when the
        // photos open again.
        RecyclerView listed = openPhotos(detail).findViewById(R.id.photos_recyclerView);
        assertEquals(1, listed.getAdapter().getItemCount());
    }

    /** A client edited from the detail, keeping the e-mail, is stored with the new phone. */
    @Test
    public void aClientIsEdited() {
        Activity detail = Screens.clickText(pos, pos.mClientsFragment.getView(), "Anna Tran");
        ((Toolbar) detail.findViewById(R.id.client_toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        CreateTenantUserActivity form = (CreateTenantUserActivity) StartApp.follow(detail);
        ((EditText) form.findViewById(R.id.phone_editText)).setText("+84 90 800 0099");
        form.findViewById(R.id.create_button).performClick();
        StartApp.follow(form);
        assertTrue(form.isFinishing());
        // The first stored tenant keeps its record and now has the new phone in tel.
        assertEquals("+84 90 800 0099", Screens.stored("tenants").get(0).getAsJsonObject().get("tel").getAsString());
    }

    /** A second client with an e-mail already used is refused, and the form stays open. */
    @Test
    public void aUsedEmailIsRefused() {
        CreateTenantUserActivity form = addClient("Anna T.", "anna@example.com", "+84 90 800 0009");
        // The form stays open after the refused save.
        assertTrue(!form.isFinishing());
        // Still two tenants, so the refused client was not stored.
        assertEquals(2, Screens.stored("tenants").size());
    }
}
