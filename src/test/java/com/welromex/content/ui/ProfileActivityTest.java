/*
 * Robolectric tests drive the profile screen after a saved sign-in and check what it shows. They
 * also check what its language, avatar and logout actions leave in the backend's store, in the
 * app's current user and in the login preferences. Every test opens the screen the same way
 * through openProfile, and StartApp.follow yields the screen a tap led to, which is then asserted
 * on. The FileImageDecoder shadow applies to every test of the class, so the cropped avatar in
 * pickedAndCroppedAvatarIsStored can be decoded.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.ImageDecoder;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welromex.content.ui.login.LogInActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import stub.backend.Backend;
import stub.backend.Store;

/** The signed-in user's profile: details, hobbies, language, and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileActivityTest.FileImageDecoder.class)
public class ProfileActivityTest {

    /**
     * ImageView decodes file: pictures (the cropped avatar) with ImageDecoder from a file
     * descriptor; Robolectric's default graphics mode has no decoder for SDK 35's form of that
     * call (the native mode has no Linux Arm build), so the descriptor is read as a stream.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            // Wraps the descriptor in a FileInputStream and passes it to the stream form of
            // nCreate with an 8192-byte buffer, so the picture is decoded from the bytes read
            // through the descriptor.
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
        }
    }

    /**
     * Runs before every test, so each one starts from Screens.fresh() and then a saved sign-in;
     * the logout tests rely on that sign-in to have a user to forget.
     */
    @Before
    public void setUp() {
        Screens.fresh();
        Screens.savedSignIn();
    }

    /**
     * Starts the app with no extra, passes the intro, and taps the main screen's
     * nav_user_info_view; the returned activity is whatever that tap opened, which the first test
     * asserts is a ProfileActivity.
     */
    private static Activity openProfile() {
        Activity main = Screens.passIntro(Screens.start(null));
        main.findViewById(R.id.nav_user_info_view).performClick();
        return StartApp.follow(main);
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or a subclass, or the test
     * fails with a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndSwitchesTheLanguage() {
        Activity profile = openProfile();
        assertTrue(profile instanceof ProfileActivity);
        assertEquals("10000001", text(profile, R.id.customer_id_textView));
        assertEquals("Anna Tran", text(profile, R.id.name_textView));
        assertEquals("anna@example.com", text(profile, R.id.email_textView));
        assertEquals("English", text(profile, R.id.language_textView));
        // The expected hobbies hint is the translated please_select_x_hobbies format with 2 filled
        // in, so the check follows the translation rather than a fixed English sentence; the list
        // below offers 4 hobbies.
        assertEquals(String.format(NailSpaApplication.getInstance().getStringTranslated("please_select_x_hobbies"), 2),
                text(profile, R.id.hobbies_textView));
        assertEquals(4, ((RecyclerView) profile.findViewById(R.id.hobbies_recyclerView)).getAdapter().getItemCount());

        RecyclerView languages = profile.findViewById(R.id.language_recyclerView);
        assertEquals(2, languages.getAdapter().getItemCount());
        // A view holder is made by hand and bound to position 1, the second of the two languages,
        // instead of being looked up on screen; clicking its item view acts as a tap on the
        // Vietnamese row.
        RecyclerView.ViewHolder vietnamese = languages.getAdapter().createViewHolder(languages, 0);
        languages.getAdapter().bindViewHolder(vietnamese, 1);
        vietnamese.itemView.performClick();
        // Confirming the dialog leads to a profile screen again; follow returns the screen shown
        // afterwards, and the label is read from that one, not from the old instance.
        Screens.tapDialog(Screens.OK);
        Activity reopened = StartApp.follow(profile);

        // The first stored user's app_language becomes 2, and the app's translation table switches
        // too, as the Vietnamese text for the home key shows.
        assertEquals(2, Store.integer(Backend.start().store().users().get(0), "app_language", 0));
        assertEquals("Tiếng Việt", text(reopened, R.id.language_textView));
        assertEquals("Trang chủ", NailSpaApplication.getInstance().getStringTranslated("home"));
    }

    /** An avatar picked and cropped becomes the user's picture on the server, which the app then shows. */
    @Test
    public void pickedAndCroppedAvatarIsStored() throws java.io.IOException {
        Activity profile = openProfile();
        // Tapping the avatar asks first; only after OK does pickAndCrop supply and crop an image,
        // whose upload result is then read from the user's server record.
        profile.findViewById(R.id.avatar_imageView).performClick();
        Screens.tapDialog(Screens.OK);
        Screens.pickAndCrop(profile);

        String picture = Screens.user("anna@example.com").get("picture").getAsString();
        assertTrue(picture, picture.startsWith("/files/avatar_1_"));
        assertEquals("http://" + Backend.HOST + picture, NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl());
    }

    @Test
    public void logoutForgetsTheUser() {
        Activity profile = openProfile();
        // The logout tap opens a confirmation; OK carries it out and follow runs the work it
        // started before the checks.
        profile.findViewById(R.id.logout_imageView).performClick();
        Screens.tapDialog(Screens.OK);
        StartApp.follow(profile);

        assertTrue(profile.isFinishing());
        assertNull(NailSpaApplication.getInstance().getCurrentUser());
        // The default "x" differs from the expected "", so a key that was removed instead of
        // emptied fails as well; both login_email and login_password must be kept as empty
        // strings.
        assertEquals("", Screens.prefs().getString("login_email", "x"));
        assertEquals("", Screens.prefs().getString("login_password", "x"));
    }

    /** Logging out tells the server that the device's token no longer has a signed-in user. */
    @Test
    public void logoutMarksTheDeviceSignedOut() {
        Activity profile = openProfile();
        profile.findViewById(R.id.logout_imageView).performClick();
        Screens.tapDialog(Screens.OK);
        StartApp.follow(profile);

        // The first device registration's is_login flag must read 0 once logout has been followed;
        // -1 is passed as the fallback argument.
        assertEquals(0, Store.integer(Backend.start().store().registrations().get(0), "is_login", -1));
    }

    @Test
    public void logoutOfACompanyThatForcesSignInRestartsAtSignIn() {
        // With force_logon set to 1 on the company profile before the screen opens, the screen
        // shown after logout and the intro is LogInActivity, and the current user is cleared.
        Screens.profile().addProperty("force_logon", 1);
        Activity profile = openProfile();
        profile.findViewById(R.id.logout_imageView).performClick();
        Screens.tapDialog(Screens.OK);
        Activity shown = Screens.passIntro(StartApp.follow(profile));

        assertTrue(shown instanceof LogInActivity);
        assertNull(NailSpaApplication.getInstance().getCurrentUser());
    }
}
