/*
 * Tests sign-up from the drawer against the stub backend's users and trace records. setUp allows
 * sign-up in the profile, passes the intro and opens the register screen. signUp fills that screen
 * and submits it, and applyTheEmailedCode adds a sign-up and a reopened screen whose confirmation
 * dialog gets the code read from the stub store. registerAs covers companies with
 * user_registration_by 5, where a type selection comes before the form. A new account is always
 * read as the last user in the store.
 */
package com.welromex.content.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.backend.Backend;
import stub.backend.Store;
import stub.backend.TraceApi;

/** Signing up from the drawer: the server stores the account, to be confirmed by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private Activity main;
    /**
     * openRegister replaces this screen, so the helpers always act on the newest register screen.
     */
    private Activity register;

    @Before
    public void setUp() {
        Screens.fresh();
        // the company lets users sign up (user_registration 0 hides the sign-up button)
        Screens.profile().addProperty("user_registration", 1);
        main = Screens.passIntro(Screens.start(null));
        openRegister();
    }

    private void openRegister() {
        main.findViewById(R.id.nav_register_button).performClick();
        register = StartApp.follow(main);
    }

    /**
     * The names and phone are fixed; only the e-mail and password vary between calls.
     */
    private void signUp(String email, String password) {
        ((EditText) register.findViewById(R.id.first_name_editText)).setText("Linh");
        ((EditText) register.findViewById(R.id.last_name_editText)).setText("Pham");
        ((EditText) register.findViewById(R.id.email_register_editText)).setText(email);
        ((EditText) register.findViewById(R.id.password_register_editText)).setText(password);
        ((EditText) register.findViewById(R.id.phone_register_editText)).setText("0908123456");
        register.findViewById(R.id.sign_up_button_2).performClick();
        StartApp.follow(register);
    }

    private static String emailError(Activity register) {
        return ((TextView) register.findViewById(R.id.invalid_register_email_textView)).getText().toString();
    }

    @Test
    public void newAccountIsStoredAndAwaitsConfirmation() {
        assertTrue(register instanceof RegisterActivity);
        signUp("linh@example.com", "tulips22");

        List<JsonObject> users = Backend.start().store().users();
        // The new account is read as the last one in the store's user list.
        JsonObject linh = users.get(users.size() - 1);
        assertEquals("linh@example.com", Store.string(linh, "email", ""));
        assertEquals("Linh Pham", Store.string(linh, "fullname", ""));
        assertEquals("NAILS_APP", Store.string(linh, "app_id", ""));
        // Status stays 0 until the account is confirmed; the default -1 tells a missing field
        // apart from 0.
        assertEquals(0, Store.integer(linh, "status", -1));
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("confirm_account_with_email"), Screens.dialogMessage());
        Screens.tapDialog(Screens.OK);
        assertTrue(register.isFinishing());
    }

    /** The account is confirmed later, with the e-mailed code, from the register screen's menu. */
    @Test
    public void accountIsConfirmedFromTheMenu() {
        // The code is applied, and the follow lets the server's answer arrive before the asserts.
        applyTheEmailedCode();
        StartApp.follow(register);

        List<JsonObject> users = Backend.start().store().users();
        assertEquals(1, Store.integer(users.get(users.size() - 1), "status", -1));
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("your_account_has_been_successfully_created"), Screens.dialogMessage());
        Screens.tapDialog(Screens.OK);
        // The screen's intent carries the confirmed e-mail under "email" when it finishes.
        assertEquals("linh@example.com", register.getIntent().getStringExtra("email"));
        assertTrue(register.isFinishing());
    }

    /** The screen is recreated (the device rotated) while the code is being checked: the answer that comes back afterwards does not crash the app. */
    @Test
    public void confirmationAnsweredAfterRotationDoesNotCrash() {
        applyTheEmailedCode();
        // The screen is recreated between the click and the follow, so the answer is handled after
        // recreation; the account must still end up with status 1.
        register.recreate();
        StartApp.follow(register);

        List<JsonObject> users = Backend.start().store().users();
        assertEquals(1, Store.integer(users.get(users.size() - 1), "status", -1));
    }

    /** Linh signs up, opens the confirmation from the register screen's menu and applies the e-mailed code. */
    private void applyTheEmailedCode() {
        signUp("linh@example.com", "tulips22");
        // OK closes the first register screen, and openRegister then opens a new one from the main
        // screen.
        Screens.tapDialog(Screens.OK);
        openRegister();
        Toolbar toolbar = register.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only if the confirm item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_confirm_account, 0));
        StartApp.follow(register);
        // The confirmation dialog is looked up by its tag fm_confirm in the framework fragment
        // manager.
        Dialog confirm = ((DialogFragment) register.getFragmentManager().findFragmentByTag("fm_confirm")).getDialog();
        List<JsonObject> users = Backend.start().store().users();
        ((EditText) confirm.findViewById(R.id.token_edit_text)).setText(Store.string(users.get(users.size() - 1), "confirm_token", ""));
        confirm.findViewById(R.id.apply_button).performClick();
    }

    /** The company's sign-up screen for a farmer or a shipper (user_registration_by 5), filled with a name and a password. */
    private static Activity registerAs(Activity main, int type, String login) {
        // With user_registration_by 5, the register button first opens a selection screen, and
        // type is the id of the view tapped there.
        main.findViewById(R.id.nav_register_button).performClick();
        Activity select = StartApp.follow(main);
        select.findViewById(type).performClick();
        Activity register = StartApp.follow(select);
        ((EditText) register.findViewById(R.id.first_name_editText)).setText("Hoa");
        ((EditText) register.findViewById(R.id.last_name_editText)).setText("Vo");
        ((EditText) register.findViewById(R.id.email_register_editText)).setText(login);
        ((EditText) register.findViewById(R.id.password_register_editText)).setText("lotus123");
        return register;
    }

    /** A farmer signs up in a cooperative with new lands, a shipper with a phone, an address and a plate. */
    @Test
    public void farmerAndShipperSignUpsAreStored() {
        // This test changes the profile after setUp has already opened a screen, so it calls
        // Screens.fresh and starts its own main screen.
        Screens.fresh();
        JsonObject profile = Screens.profile();
        profile.addProperty("user_registration", 1);
        profile.addProperty("user_registration_by", 5);
        Activity main = Screens.passIntro(Screens.start(null));
        // Lands are counted before the sign-up, so the check below does not depend on how many
        // lands the seed data holds.
        int lands = TraceApi.records("trace", "lands").size();

        Activity farmer = registerAs(main, R.id.farmer_view, "hoa@example.com");
        ((EditText) farmer.findViewById(R.id.land_number_editText)).setText("2");
        ((EditText) farmer.findViewById(R.id.htx_editText)).setText("HTX-DL01");
        farmer.findViewById(R.id.sign_up_button_2).performClick();
        StartApp.follow(farmer);
        JsonObject hoa = Screens.user("hoa@example.com");
        assertEquals(1, Store.integer(hoa, "user_type", 0));
        assertEquals(1, Store.integer(hoa, "cooperative_id", 0));
        // A land number of 2 adds two land records, and the first added one, at index lands,
        // belongs to the new user.
        assertEquals(lands + 2, TraceApi.records("trace", "lands").size());
        assertEquals(hoa.get("id"), TraceApi.records("trace", "lands").get(lands).getAsJsonObject().get("user_id"));

        // The shipper passes an empty login and signs up with a phone instead; the form shows the
        // shipper fields and hides the farmer ones.
        Activity shipper = registerAs(main, R.id.shipper_view, "");
        assertEquals(View.VISIBLE, shipper.findViewById(R.id.shipper_view).getVisibility());
        assertEquals(View.VISIBLE, shipper.findViewById(R.id.phone_name_textInput).getVisibility());
        assertEquals(View.GONE, shipper.findViewById(R.id.farmer_view).getVisibility());
        ((EditText) shipper.findViewById(R.id.phone_register_editText)).setText("0908765432");
        ((EditText) shipper.findViewById(R.id.address_editText)).setText("12 Le Loi, District 1");
        ((EditText) shipper.findViewById(R.id.plate_number_editText)).setText("59-X2 111.22");
        shipper.findViewById(R.id.sign_up_button_2).performClick();
        StartApp.follow(shipper);
        List<JsonObject> users = Backend.start().store().users();
        JsonObject vo = users.get(users.size() - 1);
        assertEquals("Hoa Vo", Store.string(vo, "fullname", ""));
        assertEquals("0908765432", Store.string(vo, "phone", ""));
        assertEquals(3, Store.integer(vo, "user_type", 0));
        assertEquals("59-X2 111.22", Store.string(vo, "number_plate", ""));
        assertEquals("12 Le Loi, District 1", Store.string(vo, "address", ""));
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("confirm_account_with_email"), Screens.dialogMessage());
    }

    /** A farmer's sign-up that the server refuses for its password (no e-mail error) tells the user so. */
    @Test
    public void farmerRefusedForAShortPasswordIsTold() {
        Screens.fresh();
        JsonObject profile = Screens.profile();
        profile.addProperty("user_registration", 1);
        profile.addProperty("user_registration_by", 5);
        Activity farmer = registerAs(Screens.passIntro(Screens.start(null)), R.id.farmer_view, "hoa@example.com");
        ((EditText) farmer.findViewById(R.id.password_register_editText)).setText("lotus");
        farmer.findViewById(R.id.sign_up_button_2).performClick();
        StartApp.follow(farmer);
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("register_fail_description"), Screens.dialogMessage());
        assertEquals(null, Screens.user("hoa@example.com"));
    }

    @Test
    public void takenOrInvalidEmailIsRefused() {
        int users = Backend.start().store().users().size();
        signUp("ANNA@example.com", "tulips22");
        // An e-mail that differs from the seed user's only in case is still refused as taken, with
        // the server's message on the e-mail field.
        assertEquals("This email is already registered", emailError(register));

        signUp("linh.example.com", "tulips22");
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"), emailError(register));
        // Neither refused sign-up adds a user, and the screen stays open.
        assertEquals(users, Backend.start().store().users().size());
        assertTrue(!register.isFinishing());
    }

    /** A shipper's sign-up: the address field offers the places the map service knows that hold the typed text. */
    @Test
    public void aShippersAddressIsOfferedFromTheKnownPlaces() {
        // With user_registration_by 6, the register button leads straight to the shipper form,
        // without the selection screen that registerAs goes through.
        Screens.profile().addProperty("user_registration_by", 6);
        Activity main = Screens.passIntro(Screens.start(null));
        main.findViewById(R.id.nav_register_button).performClick();
        Activity shipper = StartApp.follow(main);
        AutoCompleteTextView address = shipper.findViewById(R.id.address_editText);
        address.setText("thao");
        // The follow lets the place lookup for the typed text answer before the adapter is read;
        // exactly one place is offered.
        StartApp.follow(shipper);
        assertEquals(1, address.getAdapter().getCount());
        assertEquals("Thao Dien, Vietnam", address.getAdapter().getItem(0));
    }
}
