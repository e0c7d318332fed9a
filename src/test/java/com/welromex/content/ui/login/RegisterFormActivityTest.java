/*
 * Drives the sign-up form of a company whose users register through a group, from the main
 * screen's register button to the stored account. Before each test, setUp starts from
 * Screens.fresh(), switches registration on in the profile, passes the intro and opens the form
 * into the shared field. The register helper fills and sends that form so each test can check one
 * outcome: a member stored in the chosen group, a form that refuses to send without a group, or an
 * e-mail already taken.
 */
package com.welromex.content.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;
import stub.backend.Store;

/** Sign-up by form (a company whose users sign up by 2): the member joins one of the app's groups. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFormActivityTest {
    /**
     * The form opened by setUp; formWithoutAGroupAsksForOne replaces it with a form opened after
     * the groups are emptied, and register always works on whatever this field holds.
     */
    private Activity form;

    @Before
    public void setUp() {
        Screens.fresh();
        JsonObject profile = Screens.profile();
        // Both profile values are set before the app is started below, so the started app already
        // sees them when the register button is tapped.
        profile.addProperty("user_registration", 1);
        profile.addProperty("user_registration_by", 2);
        Activity main = Screens.passIntro(Screens.start(null));
        main.findViewById(R.id.nav_register_button).performClick();
        form = StartApp.follow(main);
    }

    /**
     * The group argument is a spinner position, not a group id: position 1 here ends up as
     * group_id 2 in memberJoinsTheChosenGroup.
     */
    private void register(String email, int group) {
        ((EditText) form.findViewById(R.id.full_name_editText)).setText("Mai Le");
        ((EditText) form.findViewById(R.id.email_editText)).setText(email);
        ((EditText) form.findViewById(R.id.phone_editText)).setText("0908555666");
        ((Spinner) form.findViewById(R.id.group_spinner)).setSelection(group);
        form.findViewById(R.id.register_button).performClick();
        // The reply to the tap is handled before the caller asserts; the screen this returns is
        // not needed, since the tests keep reading the form itself.
        StartApp.follow(form);
    }

    @Test
    public void memberJoinsTheChosenGroup() {
        assertTrue(form instanceof RegisterFormActivity);
        Spinner groups = form.findViewById(R.id.group_spinner);
        // Two entries are offered, and position 1 carries the label checked next.
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("Thao Dien members", groups.getAdapter().getItem(1).toString());

        register("mai@example.com", 1);
        JsonObject mai = Screens.user("mai@example.com");
        assertEquals("mai@example.com", Store.string(mai, "email", ""));
        // The stored id is 2 while the chosen position was 1, so this checks that the id comes
        // from the group itself and not from the spinner index.
        assertEquals(2, Store.integer(mai, "group_id", 0));
        assertEquals(String.format(NailSpaApplication.getInstance().getStringTranslated("register_form_success_description"), "mai@example.com"),
                Screens.dialogMessage());
    }

    /** With no group to choose, the form asks for one and sends nothing. */
    @Test
    public void formWithoutAGroupAsksForOne() {
        // The groups are emptied before a second start, because the form made in setUp was already
        // built with the groups.
        Backend.start().store().section("groups").add("NAILS_APP", new JsonArray());
        Activity main = Screens.passIntro(Screens.start(null));
        main.findViewById(R.id.nav_register_button).performClick();
        form = StartApp.follow(main);
        register("mai@example.com", 0);
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("please_select_a_group"),
                ((TextView) form.findViewById(R.id.error_group_textView)).getText().toString());
        // A null user means no account was created.
        assertEquals(null, Screens.user("mai@example.com"));
    }

    @Test
    public void takenEmailIsShownAtTheField() {
        register("anna@example.com", 0);
        assertEquals("This email is already registered",
                ((TextView) form.findViewById(R.id.invalid_email_textView)).getText().toString());
        assertEquals("Anna Tran", Store.string(Screens.user("anna@example.com"), "fullname", ""));
        // Exactly one stored user has this e-mail, so the refused sign-up added no duplicate.
        assertEquals(1, Backend.start().store().users().stream().filter(u -> u.get("email").getAsString().equals("anna@example.com")).count());
    }
}
