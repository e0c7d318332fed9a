/*
 * Covers the popups a group app shows to pick the member app it should become. When the app starts
 * with a group id, the chooser searches members by name and either opens the chosen one or, with
 * no match, ends in an error dialog. When the app starts with no id extra, the input popup lets
 * the user type an id, which the server checks before the app switches. Each case is confirmed by
 * the stored application id, the group flag and the company profile that gets loaded.
 */
package com.welromex.content.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

/** A group app asks which member app to open: browsed (browse_able) or typed (not browse_able). */
@RunWith(RobolectricTestRunner.class)
public class ApplicationIdPopupTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /**
     * Finds a popup by its fragment tag and returns the dialog it shows; the cast requires that
     * the tag name a platform DialogFragment.
     */
    private static Dialog popup(Activity pending, String tag) {
        return ((android.app.DialogFragment) pending.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void browsedMemberOpensAsTheApp() {
        // Launching with the group's id NAILS_GROUP brings up the chooser tagged fm_choose_id.
        Activity pending = Screens.start(new Intent().putExtra("application_id", "NAILS_GROUP"));
        Dialog chooser = popup(pending, "fm_choose_id");
        ((EditText) chooser.findViewById(R.id.input_editText)).setText("rosa");
        chooser.findViewById(R.id.browse_button).performClick();
        StartApp.follow(pending);

        // Searching "rosa" leaves exactly one member, and its row shows the company name.
        ListView members = chooser.findViewById(R.id.application_id_listView);
        assertEquals(1, members.getAdapter().getCount());
        View row = members.getAdapter().getView(0, null, members);
        assertEquals("Rosa Nails & Spa", ((TextView) row.findViewById(R.id.name_textView)).getText().toString());
        members.performItemClick(row, 0, 0);
        chooser.findViewById(R.id.start_button).performClick();

        Activity main = Screens.passIntro(StartApp.follow(pending));
        assertTrue(main instanceof Main2Activity);
        // The member's own id, NAILS_APP, replaces the group's id in the preferences, and the
        // member's company profile is the one loaded.
        assertEquals("NAILS_APP", Screens.prefs().getString("application_id", ""));
        assertEquals("Rosa Nails & Spa", NailSpaApplication.getInstance().getCompanyProfile().getCompanyName());
    }

    @Test
    public void browsingWithoutMatchEndsInCanNotGetData() {
        Activity pending = Screens.start(new Intent().putExtra("application_id", "NAILS_GROUP"));
        Dialog chooser = popup(pending, "fm_choose_id");
        ((EditText) chooser.findViewById(R.id.input_editText)).setText("no such salon");
        chooser.findViewById(R.id.browse_button).performClick();
        StartApp.follow(pending);

        // With no match the chooser closes and a message dialog takes its place; tapping its OK
        // ends the pending screen.
        assertTrue(!chooser.isShowing());
        Screens.tapDialog(Screens.OK);
        assertTrue(pending.isFinishing());
    }

    @Test
    public void typedIdIsCheckedOnTheServerBeforeTheAppSwitches() {
        // commit writes synchronously, so the stored id is in place before the screen starts; with
        // no intent extra, the input popup fm_input_id opens instead of the chooser.
        Screens.prefs().edit().putString("application_id", "NAILS_CLUB").commit();
        Activity pending = Screens.start(null);
        Dialog input = popup(pending, "fm_input_id");
        EditText appId = input.findViewById(R.id.app_id_editText);

        appId.setText("NO_SUCH_APP");
        input.findViewById(R.id.connect_button).performClick();
        StartApp.follow(pending);
        // An unknown id puts the translated error on the field and leaves NAILS_CLUB stored.
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("wrong_application_id"), String.valueOf(appId.getError()));
        assertEquals("NAILS_CLUB", Screens.prefs().getString("application_id", ""));

        // The lowercase id is accepted and stored exactly as typed, and the app is flagged as a
        // group app.
        appId.setText("nails_app");
        input.findViewById(R.id.connect_button).performClick();
        Activity main = Screens.passIntro(StartApp.follow(pending));
        assertTrue(main instanceof Main2Activity);
        assertEquals("nails_app", Screens.prefs().getString("application_id", ""));
        assertTrue(Screens.prefs().getBoolean("is_group_app", false));
        assertEquals("Rosa Nails & Spa", NailSpaApplication.getInstance().getCompanyProfile().getCompanyName());
    }
}
