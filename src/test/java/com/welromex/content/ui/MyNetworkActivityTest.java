package com.welromex.content.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyNetworkActivityTest {

    @Before
    public void startServer() {
        Backend.stop();
        StartApp.useLocalServer();
        DrawerMenu.addItem("MYNETWORK", "My network");
        DrawerMenu.signInAtStart();
    }

    /** Job 67: a user who may see the network tree gets their sponsor code and its QR code to invite others. */
    @Test
    public void showsTheSponsorCodeAndItsQrCode() {
        DrawerMenu.seedUser().addProperty("is_view_tree", 1);
        DrawerMenu.seedUser().addProperty("sponsor_url", "http://localhost/signUpSponsor/100001");
        Activity screen = DrawerMenu.open(StartApp.launch(), "MYNETWORK");
        assertTrue(screen instanceof MyNetworkActivity);
        String shown = StartApp.visibleText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Anna Tran") && shown.contains("100001") && shown.contains("signUpSponsor/100001"));
        assertTrue(((ImageView) screen.findViewById(R.id.qr_imageView)).getDrawable() != null);
    }
}
