package com.welromex.content.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonParser;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

/** Job 22: the suppliers list, and a supplier's own catalogue under its application id. */
@RunWith(RobolectricTestRunner.class)
public class SupplierFragmentTest {

    @Before
    public void setUp() {
        Backend.stop();
        StartApp.useLocalServer();
        NailSpaApplication.getInstance().releaseInstance();
        Backend.start().store().app("NAILS_CLUB").add("services", new JsonParser().parse(
                "[{\"id\": 20, \"name\": \"Gel polish\"}, {\"id\": 21, \"parent_id\": 20, \"name\": \"Red gel polish\", \"price\": \"8\"}]"));
    }

    @Test
    public void aSupplierShowsItsOwnPackages() {
        Main2Activity main = (Main2Activity) StartApp.launch();
        SupplierFragment suppliers = SupplierFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, suppliers).commitNow();
        StartApp.follow(main);
        String text = StartApp.visibleText(suppliers.getView());
        assertTrue(text, text.contains("Nail Salons Club") && text.contains("Polish and tools for salons"));

        ListView list = suppliers.getView().findViewById(R.id.supplier_listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartApp.follow(main);
        suppliers.getView().findViewById(R.id.services_button).performClick();
        StartApp.follow(main);
        text = StartApp.visibleText(suppliers.getView().findViewById(R.id.supplier_detail_container));
        assertTrue(text, text.contains("Nail Salons Club") && text.contains("Gel polish"));
        assertFalse(text, text.contains("Manicure"));
    }
}
