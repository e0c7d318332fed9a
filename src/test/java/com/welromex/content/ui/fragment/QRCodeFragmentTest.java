/*
 * Feeds made-up camera preview frames holding generated QR codes to the home page's scanner and
 * checks where each code leads. startServer places the QR scanner in the home page's middle
 * section, saves a sign-in and registers a back camera turned 90 degrees. Each test launches the
 * app, finds the ZXingScannerView by walking the view tree, waits for its camera and fixes its
 * size. It then calls onPreviewFrame with an NV21 frame from frame(). Results are read from the
 * activity that follows, the shown dialogs, and the stub trace API's stored records.
 */
package com.welromex.content.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welromex.content.shared.barcodescanner.ZXingScannerView;
import com.welromex.content.ui.ScanHistoryActivity;
import com.welromex.content.ui.bigdatatrace.TraceVerifiedActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stub.backend.TraceApi;

@RunWith(RobolectricTestRunner.class)
public class QRCodeFragmentTest {

    @Before
    public void startServer() throws Exception {
        Screens.fresh();
        // the home page's middle section is the QR scanner
        Screens.app().getAsJsonArray("startup").get(1).getAsJsonObject().addProperty("object", "QRSCAN");
        Screens.savedSignIn();
        // the phone's back camera
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Id 0 is the only camera registered, so Camera.open() in the tests, which opens the first
        // back-facing camera, gets this one.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The scanner of the home page, laid out, with its camera open. */
    private static ZXingScannerView scanner(Activity main) {
        ZXingScannerView scanner = scanner(main.getWindow().getDecorView());
        // Runs up to 50 rounds of follow, stopping once the rotation count leaves 0, which is
        // taken here as the sign that the camera is set up; after 50 rounds it goes on regardless.
        for (int i = 0; i < 50 && scanner.getRotationCount() == 0; i++) {
            StartApp.follow(main);
        }
        // Gives the scanner an exact 480 by 640 size and position before frames are fed to it.
        scanner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        scanner.layout(0, 0, 480, 640);
        return scanner;
    }

    /**
     * Searches depth-first, children in index order, and returns the first scanner found, or null
     * if the tree has none, which makes the Activity overload fail on getRotationCount.
     */
    private static ZXingScannerView scanner(View view) {
        if (view instanceof ZXingScannerView) {
            return (ZXingScannerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ZXingScannerView found = scanner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A preview frame (NV21) of the camera's size, showing the QR code of the text in its middle. */
    private static byte[] frame(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code takes two fifths of the shorter side: a 640 by 480 preview gives 480 * 2 / 5 =
        // 192 pixels.
        int side = Math.min(size.width, size.height) * 2 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, Collections.singletonMap(EncodeHintType.MARGIN, 1));
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution,
        // width * height * 3 / 2 bytes in all; the fill of 128 leaves the chroma neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        // Only the luma plane is written: module pixels get 0, all others 255, with the code
        // centred; for 640 by 480 and side 192, left is 224 and top is 144.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean black = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                frame[y * size.width + x] = black ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /** The camera shows a trace QR code; the scan is kept and the product's trace opens. */
    @Test
    public void scannedTraceCodeOpensTheProductsTraceAndIsKept() throws Exception {
        Activity main = StartApp.launch();
        ZXingScannerView scanner = scanner(main);
        Camera camera = Camera.open();
        scanner.onPreviewFrame(frame("http://trace-origin.example/DK0002/264418", camera), camera);
        shadowOf(Looper.getMainLooper()).idle();

        Activity trace = StartApp.follow(main);
        assertTrue(trace.toString(), trace instanceof TraceVerifiedActivity);
        assertEquals("Da Lat strawberry", ((TraceVerifiedActivity) trace).getSupportActionBar().getTitle().toString());
        String shown = Screens.text(trace);
        assertTrue(shown, shown.contains("264418") && shown.contains("HD-2026-001"));
        assertEquals(4, TraceApi.records("trace", "registrations").get(1).getAsJsonObject().get("num_trace").getAsInt());

        JsonArray scans = TraceApi.records("trace", "scans");
        // Two scans exist afterwards, with the new one at index 1; unknownCodeIsRefused expects
        // one, so the stub data hold one scan to begin with and a refused code adds none.
        assertEquals(2, scans.size());
        assertEquals("http://trace-origin.example/DK0002/264418", scans.get(1).getAsJsonObject().get("url").getAsString());

        main.findViewById(R.id.history_button).performClick();
        Activity history = StartApp.follow(main);
        assertTrue(history instanceof ScanHistoryActivity);
        assertTrue(Screens.text(history).contains("Da Lat strawberry"));
    }

    /** A code that is no trace, sponsor or voucher code is refused. */
    @Test
    public void unknownCodeIsRefused() throws Exception {
        Activity main = StartApp.launch();
        ZXingScannerView scanner = scanner(main);
        Camera camera = Camera.open();
        // Counting first lets the check require exactly one new dialog, whatever the launch itself
        // showed.
        int dialogs = ShadowDialog.getShownDialogs().size();
        scanner.onPreviewFrame(frame("hello", camera), camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("unknown_qr_code"), Screens.dialogMessage());
        assertEquals(1, TraceApi.records("trace", "scans").size());
    }

    /** A voucher code is received; once the user confirms, scanning goes on. */
    @Test
    public void receivedVoucherLetsScanningGoOn() throws Exception {
        // Coupon 1's code is set to the very text scanned below.
        Screens.app().getAsJsonObject("orders").getAsJsonArray("coupons").get(1).getAsJsonObject().addProperty("code", "WELCOME;3");
        Activity main = StartApp.launch();
        ZXingScannerView scanner = scanner(main);
        Camera camera = Camera.open();
        scanner.onPreviewFrame(frame("WELCOME;3", camera), camera);
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.follow(main);
        Screens.tapDialog(Screens.OK);
        // The hidden dim view is the sign checked that scanning has resumed.
        assertEquals(View.GONE, main.findViewById(R.id.dim_view).getVisibility());
    }
}
