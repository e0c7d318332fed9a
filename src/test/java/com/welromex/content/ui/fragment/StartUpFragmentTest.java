/*
 * Checks the home tab built from the start-up sections, once for a guest and once for a signed-in
 * user. home() starts the app with a null argument, passes the intro, and returns the start-up
 * fragment's view for the text and visibility checks.
 */
package com.welromex.content.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's sections from the server's start-up screen, for a guest and for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class StartUpFragmentTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    private static View home() {
        Activity main = Screens.passIntro(Screens.start(null));
        return ((Main2Activity) main).mStartUpFragment.getView();
    }

    @Test
    public void guestSeesTheSectionsWithoutTheCard() {
        View home = home();
        String shown = StartApp.visibleText(home);
        assertTrue(shown, shown.contains("Offers of the month"));
        assertTrue(shown, shown.contains("Manicure"));
        assertEquals(View.GONE, home.findViewById(R.id.loyalty_view).getVisibility());
    }

    @Test
    public void signedInUserSeesTheCardAndTheSectionMeantForUsers() {
        // The middle start-up section gets an ABOUT section under after_logged_on, and the
        // signed-in assertions expect it in place of the offers section.
        JsonObject middle = Screens.app().getAsJsonArray("startup").get(1).getAsJsonObject();
        JsonObject afterLogon = new JsonObject();
        afterLogon.addProperty("object", "ABOUT");
        middle.add("after_logged_on", afterLogon);
        // Saved before home() starts the app.
        Screens.savedSignIn();

        View home = home();
        String shown = StartApp.visibleText(home);
        assertTrue(shown, shown.contains("About us"));
        assertFalse(shown, shown.contains("Offers of the month"));
        // The loyalty view, hidden for the guest, is visible here and carries the customer id.
        assertEquals(View.VISIBLE, home.findViewById(R.id.loyalty_view).getVisibility());
        assertEquals("10000001", ((TextView) home.findViewById(R.id.customer_id_textView)).getText().toString());
    }
}
