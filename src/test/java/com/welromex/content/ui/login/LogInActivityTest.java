/*
 * Tests the sign-in screen against the stub backend. signIn fills the e-mail and password, taps
 * sign-in and returns what StartApp.follow returns, which the forced sign-in test uses as the next
 * screen. The tests check the saved e-mail preference and the user's and device's records in the
 * stub store. They also check the drawer's header, refusals shown as a dialog or on a field, and
 * the force_logon profile flag.
 */
package com.welromex.content.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.MainBaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;
import stub.backend.Store;

/** Signing in from the drawer, a refused sign-in, and the sign-in a company forces at the start. */
@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    private static Activity signIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        return StartApp.follow(login);
    }

    private static JsonObject anna() {
        // The first user in the stub store is the seed account that the tests sign in as.
        return Backend.start().store().users().get(0);
    }

    @Test
    public void signInFromTheDrawerShowsTheUserThere() {
        Activity main = Screens.passIntro(Screens.start(null));
        main.findViewById(R.id.nav_login_button).performClick();
        Activity login = StartApp.follow(main);
        assertTrue(login instanceof LogInActivity);

        signIn(login, "anna@example.com", "nails123");
        // A successful sign-in finishes the sign-in screen and saves the e-mail in preferences.
        assertTrue(login.isFinishing());
        assertEquals("anna@example.com", Screens.prefs().getString("login_email", ""));
        assertEquals(1, Store.integer(anna(), "is_online", 0));
        // the device's token, registered at the start, now belongs to the signed-in user
        JsonObject device = Backend.start().store().registrations().get(0);
        assertEquals(1, Store.integer(device, "user_id", 0));
        assertEquals(1, Store.integer(device, "is_login", 0));

        ((MainBaseActivity) main).updateLoginSuccessUi();
        assertEquals("Anna Tran", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
        assertEquals("anna@example.com", ((TextView) main.findViewById(R.id.nav_email_textView)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.nav_login_view).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndEmptyFieldsAreNotSent() {
        Activity main = Screens.passIntro(Screens.start(null));
        main.findViewById(R.id.nav_login_button).performClick();
        Activity login = StartApp.follow(main);

        signIn(login, "anna@example.com", "nails321");
        // The server's own message is shown, not a translated string, and no user becomes current.
        assertEquals("The e-mail or the password is wrong", Screens.dialogMessage());
        assertNull(NailSpaApplication.getInstance().getCurrentUser());
        Screens.tapDialog(Screens.OK);

        // Resetting ShadowDialog clears the last dialog recorded, so the null check below sees
        // only dialogs from the empty sign-in.
        ShadowDialog.reset();
        signIn(login, "", "");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, login.findViewById(R.id.invalid_login_email_panel).getVisibility());
        // is_online is still 0 after the empty sign-in.
        assertEquals(Store.integer(anna(), "is_online", 0), 0);
        assertTrue(!login.isFinishing());
    }

    /** Where users sign up with an e-mail (by 2), a malformed one is refused before it is sent. */
    @Test
    public void malformedEmailIsRefusedWhereUsersSignUpByEmail() {
        // user_registration_by 2 is set before start, so the sign-in screen checks the e-mail's
        // form.
        Screens.profile().addProperty("user_registration_by", 2);
        Activity main = Screens.passIntro(Screens.start(null));
        main.findViewById(R.id.nav_login_button).performClick();
        Activity login = StartApp.follow(main);

        ShadowDialog.reset();
        signIn(login, "anna.example.com", "nails123");
        // An e-mail with no @ gets no dialog; the error shows on the sign-in screen itself.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"),
                ((TextView) login.findViewById(R.id.invalid_login_email_textView)).getText().toString());
    }

    @Test
    public void forcedSignInComesBeforeTheMainScreen() {
        // With force_logon set to 1, passing the intro lands on the sign-in screen, and signing in
        // then leads to Main2Activity.
        Screens.profile().addProperty("force_logon", 1);
        Activity login = Screens.passIntro(Screens.start(null));
        assertTrue(login instanceof LogInActivity);

        Activity main = signIn(login, "anna@example.com", "nails123");
        assertTrue(main instanceof Main2Activity);
        assertEquals("Anna Tran", NailSpaApplication.getInstance().getCurrentUser().getFullName());
    }
}
