/*
 * Tests the forgot-password dialog opened from the sign-in screen. setUp types the seed user's
 * e-mail, opens the dialog and keeps it, and the helpers read fields and press apply on that same
 * dialog. Each test presses apply first to ask for a code and then again with the code and a new
 * password. Codes and passwords are read back from the first user in the stub store.
 */
package com.welromex.content.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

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

/** Forgot password: the server mails a code for the account's e-mail; the code and a new password reset it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordFragmentTest {
    private Activity login;
    private Dialog dialog;

    @Before
    public void setUp() {
        Screens.fresh();
        // The e-mail is typed on the sign-in screen before the dialog opens, so the dialog can
        // start with it already filled in.
        Activity main = Screens.passIntro(Screens.start(null));
        main.findViewById(R.id.nav_login_button).performClick();
        login = StartApp.follow(main);
        ((EditText) login.findViewById(R.id.edit_text_email)).setText("anna@example.com");
        login.findViewById(R.id.get_password_button).performClick();
        StartApp.follow(login);
        // The dialog fragment is looked up by its tag forgot_fm in the framework fragment manager,
        // not the support one.
        dialog = ((DialogFragment) login.getFragmentManager().findFragmentByTag("forgot_fm")).getDialog();
    }

    private EditText field(int id) {
        return dialog.findViewById(id);
    }

    private void apply() {
        // Every apply is followed on the sign-in screen, so the server's answer is handled before
        // the caller asserts.
        dialog.findViewById(R.id.apply_button).performClick();
        StartApp.follow(login);
    }

    private static String savedCode() {
        // Yields "" when the user holds no reset_token, which is what a completed reset must
        // leave.
        return Store.string(Backend.start().store().users().get(0), "reset_token", "");
    }

    @Test
    public void codeFromTheMailSetsANewPassword() {
        assertEquals("anna@example.com", field(R.id.input_editText).getText().toString());
        apply();
        // The code and password fields show only after the first apply has sent a code to the
        // e-mail.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.token_view).getVisibility());

        field(R.id.token_editText).setText(savedCode());
        field(R.id.password_editText).setText("roses2027");
        field(R.id.re_password_editText).setText("roses2027");
        apply();
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("change_password_success"), Screens.dialogMessage());
        Screens.tapDialog(Screens.OK);
        // After OK the dialog is closed, the new password is stored and the saved code is cleared.
        assertFalse(dialog.isShowing());
        assertEquals("roses2027", Store.string(Backend.start().store().users().get(0), "password", ""));
        assertEquals("", savedCode());
    }

    @Test
    public void unknownEmailWrongCodeAndShortPasswordAreRefused() {
        field(R.id.input_editText).setText("nobody@example.com");
        apply();
        // An unknown e-mail puts the error on its own field and leaves the code fields hidden.
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("email_not_exist"), String.valueOf(field(R.id.input_editText).getError()));
        assertEquals(View.GONE, dialog.findViewById(R.id.token_view).getVisibility());

        field(R.id.input_editText).setText("anna@example.com");
        apply();
        field(R.id.password_editText).setText("abc");
        field(R.id.re_password_editText).setText("abc");
        field(R.id.token_editText).setText(savedCode());
        apply();
        // A three-letter password is refused on its field even with the right code.
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("password_length"), String.valueOf(field(R.id.password_editText).getError()));

        field(R.id.password_editText).setText("roses2027");
        field(R.id.re_password_editText).setText("roses2027");
        // Uses a code that surely differs from the saved one: "000000", or "111111" if the saved
        // code happens to be "000000".
        field(R.id.token_editText).setText("000000".equals(savedCode()) ? "111111" : "000000");
        apply();
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), Screens.dialogMessage());
        // The stored password is still the seed one, and the dialog stays open for another try.
        assertEquals("nails123", Store.string(Backend.start().store().users().get(0), "password", ""));
        assertTrue(dialog.isShowing());
    }
}
