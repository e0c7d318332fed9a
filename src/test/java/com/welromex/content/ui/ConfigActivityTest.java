/*
 * Tests the server and application-id setting reached from Settings. setUp opens that screen from
 * a fresh start after the intro and keeps it in config. The change helper fills the id and connect
 * key, waits out the button's error delay, submits and follows. A valid pair must save the new id
 * and host, clear the saved login e-mail and, after OK, restart into PendingActivity with the
 * fm_choose_id fragment. A wrong key or an unknown id must put an error on its field and leave the
 * saved id alone.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.backend.Backend;

/** The server / app id setting, opened from Settings: checked with the connect key on the new server, then the app starts again on it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    /**
     * Holds the config screen opened in setUp; field and change both read from and act on it.
     */
    private Activity config;

    @Before
    public void setUp() {
        Screens.fresh();
        // The intro is passed before the menu is used. The SETTING entry opens the screen whose
        // config button leads to the config screen.
        Activity setting = Screens.tapMenu(Screens.passIntro(Screens.start(null)), "SETTING");
        setting.findViewById(R.id.config_button).performClick();
        config = StartApp.follow(setting);
    }

    private EditText field(int id) {
        return config.findViewById(id);
    }

    private void change(String appId, String connectKey) {
        field(R.id.application_id_editText).setText(appId);
        field(R.id.connect_key_editText).setText(connectKey);
        // the button takes a new try once its error state has shown for two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The two-second idle runs before the click so that an earlier failure's error state has
        // ended. Without it, the second change in wrongKeyOrUnknownIdChangesNothing would not be
        // attempted.
        config.findViewById(R.id.change_button).performClick();
        StartApp.follow(config);
    }

    @Test
    public void newAppIdWithItsKeyRestartsTheAppOnIt() {
        assertTrue(config instanceof ConfigActivity);
        assertEquals(Backend.HOST, field(R.id.application_server_editText).getText().toString());
        assertEquals("NAILS_APP", field(R.id.application_id_editText).getText().toString());
        // A saved login e-mail is written first so the test can check below that the change clears
        // it.
        Screens.prefs().edit().putString("login_email", "anna@example.com").commit();

        // The key is given with surrounding spaces, and the change must still succeed with it.
        change("NAILS_GROUP", " ROSA-GROUP ");
        assertEquals("NAILS_GROUP", Screens.prefs().getString("application_id", ""));
        assertEquals(Backend.HOST, Screens.prefs().getString("host_name", ""));
        assertEquals("", Screens.prefs().getString("login_email", ""));

        // The OK tap restarts the app; the screen that follows must be PendingActivity showing the
        // fm_choose_id fragment.
        Screens.tapDialog(Screens.OK);
        Activity restarted = StartApp.follow(config);
        assertTrue(restarted instanceof PendingActivity);
        assertNotNull(restarted.getFragmentManager().findFragmentByTag("fm_choose_id"));
    }

    @Test
    public void wrongKeyOrUnknownIdChangesNothing() {
        // The id is one that works with its proper key, so this failure comes from the key alone
        // and the error lands on the key field.
        change("NAILS_GROUP", "rosa-2026");
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("wrong_connect_key"),
                String.valueOf(field(R.id.connect_key_editText).getError()));

        // An unknown id puts the error on the id field instead.
        change("NO_SUCH_APP", "rosa-group");
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("wrong_application_id"),
                String.valueOf(field(R.id.application_id_editText).getError()));
        // The default passed is NAILS_APP, so this passes whether the preference still holds
        // NAILS_APP or was never written.
        assertEquals("NAILS_APP", Screens.prefs().getString("application_id", "NAILS_APP"));
    }
}
