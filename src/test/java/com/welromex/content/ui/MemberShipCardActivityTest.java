/*
 * Robolectric tests of the membership card opened by a click on the home tab's card view. The
 * first test reads the shown name and customer id and decodes the QR image with ZXing to check
 * that it carries the same id. The second builds the card activity from the intent that the main
 * screen tried to start, so the test controls its lifecycle and can destroy it before delayed work
 * runs.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The membership card a signed-in user opens from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class MemberShipCardActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void cardShowsTheCustomerAndItsCode() throws Exception {
        Screens.savedSignIn();
        Main2Activity main = (Main2Activity) Screens.passIntro(Screens.start(null));
        // The click goes to the card view inside the main screen's start-up fragment.
        main.mStartUpFragment.getView().findViewById(R.id.membership_card_view).performClick();
        Activity card = StartApp.follow(main);

        assertTrue(card instanceof MemberShipCardActivity);
        assertEquals("Rosa Nails & Spa", ((TextView) card.findViewById(R.id.app_name_textView)).getText().toString());
        assertEquals("Anna Tran", ((TextView) card.findViewById(R.id.name_textView)).getText().toString());
        assertEquals("10000001", ((TextView) card.findViewById(R.id.customer_id_textView)).getText().toString());
        BitmapDrawable code = (BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_coder_imageView)).getDrawable();
        // The QR image must encode the same customer id that the text shows.
        assertEquals("10000001", decode(code.getBitmap()));
    }

    /** Closed at once while promotions show below the card: their late start finds the screen gone and does nothing. */
    @Test
    public void closingAtOnceWithPromotionsBelow() {
        // Set before sign-in, so the profile asks for promotions below the card.
        Screens.profile().addProperty("show_below_member_ship_card", 1);
        Screens.savedSignIn();
        Main2Activity main = (Main2Activity) Screens.passIntro(Screens.start(null));
        main.mStartUpFragment.getView().findViewById(R.id.membership_card_view).performClick();
        // Built from the main screen's next started intent, so the test owns the card's lifecycle
        // instead of following it.
        ActivityController<MemberShipCardActivity> card = Robolectric.buildActivity(MemberShipCardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        card.get().onBackPressed();
        // Back press, then pause, stop and destroy all run before any time passes, so the
        // promotions' delayed start meets a destroyed screen.
        card.pause().stop().destroy();
        // Advances the clock one second so posted delayed work runs; the test passes if nothing
        // throws and the screen stays destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(card.get().isDestroyed());
    }

    /**
     * Copies the bitmap's ARGB pixels into an int array, feeds them to ZXing as luminance,
     * binarizes and reads a QR code. QRCodeReader throws if it finds no code, which fails the
     * calling test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
