/*
 * Tests app startup from the launcher. With the default app id, it reaches the home screen with
 * the server's menu and registers the device's push token. An unknown app id stops on the pending
 * screen with an error dialog and no registration. A signed-in user whose startup menu is not the
 * point-of-sale one lands on the home screen.
 */
package com.welromex.nailsandspa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.Main2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.backend.Backend;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PendingActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void launcherOpensTheHomeAndMenuTheServerHolds() {
        Activity shown = StartApp.launch();

        assertTrue(shown instanceof Main2Activity);
        String home = Screens.text(shown);
        assertTrue(home, home.contains("Rosa Nails & Spa"));
        assertTrue(home, home.contains("Offers of the month"));
        String items = Screens.menuNames(shown);
        assertTrue(items, items.contains("About us"));
        assertTrue(items, items.contains("Contact"));

        // the device's push token is registered, and the customer id the server gives it is kept
        List<JsonObject> registrations = Backend.start().store().registrations();
        assertEquals(1, registrations.size());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Store.string(registrations.get(0), "token", ""));
        // The two sides use different fallbacks, a dash on one and empty on the other, so a
        // missing customer id fails the comparison instead of matching.
        assertEquals(Store.string(registrations.get(0), "customer_id", "-"), Utils.getSharedPreferences(shown).getString("customer_id", ""));
    }

    @Test
    public void unknownAppIdEndsInTheCanNotGetDataDialog() {
        // The app id is written to the preferences before launch, so startup asks for an app the
        // server lacks.
        Screens.prefs().edit().putString("application_id", "NO_SUCH_APP").commit();

        Activity shown = StartApp.launch();

        assertTrue(shown instanceof PendingActivity);
        assertTrue(Screens.dialog().isShowing());
        String message = Screens.dialogMessage();
        assertTrue(message, message.contains("Current AppId: NO_SUCH_APP"));
        Screens.tapDialog(Screens.OK);
        assertTrue(shown.isFinishing());
        // Closing the dialog finishes the screen, and no token was registered.
        assertEquals(0, Backend.start().store().registrations().size());
    }

    @Test
    public void startupMenuOtherThanPosOpensTheHome() {
        Screens.savedSignIn();
        // Sets the stored user's startup menu to a value other than the POS one.
        Screens.user(Screens.CUSTOMER).addProperty("startup_menu", "STARTUP");

        assertTrue(StartApp.launch() instanceof Main2Activity);
    }
}
