/*
 * Robolectric test of the share screen, opened from a SHAREAPP menu entry that setUp adds before
 * launch. It checks that the copy choice puts the Play Store link built from the app's package
 * name on the clipboard.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAppActivityTest {

    @Before
    public void startServer() {
        Screens.fresh();
        Screens.addMenuItem("SHAREAPP", "Tell a friend");
    }

    /** The app's store link is shared; "copy" puts it on the clipboard. */
    @Test
    public void storeLinkIsCopied() {
        Activity screen = Screens.tapMenu(StartApp.launch(), "SHAREAPP");
        assertTrue(screen instanceof ShareAppActivity);
        GridView choices = screen.findViewById(R.id.share_gridView);
        // Six share choices are listed; position 4 is the copy choice, its view is made through
        // the adapter, and performItemClick gets 4 as both position and id.
        assertEquals(6, choices.getAdapter().getCount());
        choices.performItemClick(choices.getAdapter().getView(4, null, choices), 4, 4);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected link ends with the package name read from the screen itself, so the check
        // holds for any package id the build uses.
        assertEquals("https://play.google.com/store/apps/details?id=" + screen.getPackageName(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
