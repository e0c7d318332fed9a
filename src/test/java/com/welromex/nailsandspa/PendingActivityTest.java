package com.welromex.nailsandspa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.backend.Backend;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PendingActivityTest {

    @Before
    public void setUp() {
        Backend.stop();
        StartApp.useLocalServer();
    }

    @Test
    public void launcherOpensTheHomeAndMenuTheServerHolds() {
        Activity shown = StartApp.launch();

        assertTrue(shown instanceof Main2Activity);
        String home = StartApp.visibleText(shown.getWindow().getDecorView());
        assertTrue(home, home.contains("Rosa Nails & Spa"));
        assertTrue(home, home.contains("Offers of the month"));
        ListView menu = (ListView) shown.findViewById(R.id.menu_listView);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            items.append(StartApp.visibleText(menu.getAdapter().getView(i, null, menu)));
        }
        assertTrue(items.toString(), items.toString().contains("About us"));
        assertTrue(items.toString(), items.toString().contains("Contact"));

        // the device's push token is registered, and the customer id the server gives it is kept
        List<JsonObject> registrations = Backend.start().store().registrations();
        assertEquals(1, registrations.size());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Store.string(registrations.get(0), "token", ""));
        assertEquals(Store.string(registrations.get(0), "customer_id", "-"), Utils.getSharedPreferences(shown).getString("customer_id", ""));
    }

    @Test
    public void unknownAppIdEndsInTheCanNotGetDataDialog() {
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("application_id", "NO_SUCH_APP").commit();

        Activity shown = StartApp.launch();

        assertTrue(shown instanceof PendingActivity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Current AppId: NO_SUCH_APP"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isFinishing());
        assertEquals(0, Backend.start().store().registrations().size());
    }
}
