/*
 * Drives the CRM entry of the side menu. An admin gets CRMBusinessActivity listing customer
 * threads, narrows them by a from-date, and opens one in CRMActivity. A plain customer gets
 * ListCRMActivity instead. Before each test the app is reset and the salon menus are added; each
 * test signs in before launching.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.welromex.content.ui.reservation.CRMActivity;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CRMBusinessActivityTest {
    @Before
    public void setUp() {
        Screens.fresh();
        Screens.addSalonMenus();
    }

    /** An admin's CRM lists every customer's threads, narrows them by date and opens one. */
    @Test
    public void adminSearchesCustomerThreadsByDate() {
        Screens.savedSignIn(Screens.ADMIN, Screens.ADMIN_PASSWORD);
        // tapMenu returns the activity the CRM entry opened. The cast fails the test if an admin
        // is not sent to CRMBusinessActivity.
        CRMBusinessActivity crm = (CRMBusinessActivity) Screens.tapMenu(StartApp.launch(), "CRM");
        ListView rows = crm.findViewById(R.id.crm_listView);
        // With no dates entered, all three threads are listed.
        assertEquals(3, rows.getAdapter().getCount());

        ((EditText) crm.findViewById(R.id.from_date_textView)).setText("2026-12-12");
        // The search button's id comes from the com.carousel resource package, not from the app's
        // own R.
        crm.findViewById(com.carousel.R.id.search_button).performClick();
        StartApp.follow(crm);
        // Setting the from-date leaves exactly one thread, and its row shows the customer's name
        // and e-mail on two lines.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(StartApp.visibleText(rows).contains("Bao Ngo\nbao@example.com"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // follow returns the CRMActivity started by the row click, and its message list must show
        // that thread's text.
        CRMActivity thread = (CRMActivity) StartApp.follow(crm);
        assertTrue(StartApp.visibleText(thread.findViewById(R.id.message_recyclerView)).contains("Is there parking"));
    }

    /** A date picked on a device whose language writes other digits still reaches the server as yyyy-MM-dd. */
    @Test
    public void aPickedDateIsSentInLatinDigits() {
        Screens.savedSignIn(Screens.ADMIN, Screens.ADMIN_PASSWORD);
        CRMBusinessActivity crm = (CRMBusinessActivity) Screens.tapMenu(StartApp.launch(), "CRM");
        Locale locale = Locale.getDefault();
        // Arabic is set as the default locale so that number formatting writes non-Latin digits.
        // The finally block restores the previous locale so that later tests are not affected.
        Locale.setDefault(new Locale("ar"));
        try {
            // onDateSet is called directly, as the date picker would call it. The month is
            // zero-based, so month 11 must appear as 12 in the field checked below.
            crm.onDateSet(null, 2026, 11, 12);
            ((EditText) crm.findViewById(R.id.to_date_textView)).setText("2026-12-31");
            crm.findViewById(com.carousel.R.id.search_button).performClick();
            StartApp.follow(crm);
        } finally {
            Locale.setDefault(locale);
        }
        // The field must hold Latin digits even though the default locale was Arabic when the text
        // was written.
        assertEquals("2026-12-12", ((EditText) crm.findViewById(R.id.from_date_textView)).getText().toString());
        // The search with the picked range must still match one thread, which shows the date went
        // out in a form the server accepts.
        assertEquals(1, ((ListView) crm.findViewById(R.id.crm_listView)).getAdapter().getCount());
    }

    /** A customer (no admin) choosing CRM gets their own list, not the business view. */
    @Test
    public void customerGetsTheirOwnList() {
        Screens.savedSignIn();
        // Only the simple class name is compared.
        assertEquals("ListCRMActivity", Screens.tapMenu(StartApp.launch(), "CRM").getClass().getSimpleName());
    }
}
