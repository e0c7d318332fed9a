/*
 * Robolectric test of the network screen from the drawer's MYNETWORK item, for a saved signed-in
 * user whose record allows viewing the tree and carries a sponsor URL.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNetworkActivityTest {

    @Before
    public void startServer() {
        Screens.fresh();
        Screens.addMenuItem("MYNETWORK", "My network");
        Screens.savedSignIn();
    }

    /** A user who may see the network tree gets their sponsor code and its QR code to invite others. */
    @Test
    public void showsTheSponsorCodeAndItsQrCode() {
        // is_view_tree 1 lets this user see the screen; sponsor_url is the link to share.
        Screens.user(Screens.CUSTOMER).addProperty("is_view_tree", 1);
        Screens.user(Screens.CUSTOMER).addProperty("sponsor_url", "http://localhost/signUpSponsor/10000001");
        Activity screen = Screens.tapMenu(StartApp.launch(), "MYNETWORK");
        assertTrue(screen instanceof MyNetworkActivity);
        String shown = Screens.text(screen);
        assertTrue(shown, shown.contains("Anna Tran") && shown.contains("10000001") && shown.contains("signUpSponsor/10000001"));
        // Only checks that a QR image was set, not what it encodes.
        assertTrue(((ImageView) screen.findViewById(R.id.qr_imageView)).getDrawable() != null);
    }
}
