package com.welromex.content.ui.bigdatatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.TraceApi;

@RunWith(RobolectricTestRunner.class)
public class TraceVerifiedActivityTest {

    @Before
    public void startServer() {
        Screens.fresh();
    }

    /** After the start, the trace screen of a scanned trace address, as the QR scanner opens it. */
    private static TraceVerifiedActivity open(String productCode) {
        StartApp.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TraceVerifiedActivity.class)
                .putExtra("product_code", productCode);
        return (TraceVerifiedActivity) StartApp.follow(Robolectric.buildActivity(TraceVerifiedActivity.class, intent).setup());
    }

    /** A trace code whose verify code doesn't match is not traced: the server's message shows and the screen closes. */
    @Test
    public void wrongVerifyCodeShowsTheServersMessageAndCloses() {
        TraceVerifiedActivity trace = open("http://trace-origin.example/DK0002/000000");
        assertEquals("This product is not registered for tracing", Screens.dialogMessage());
        Screens.tapDialog(Screens.OK);
        assertTrue(trace.isFinishing());
        assertEquals(3, TraceApi.records("trace", "registrations").get(1).getAsJsonObject().get("num_trace").getAsInt());
    }

    /** The farming diary shows the day each step was done (stored 05/09/2026 and 20/10/2026). */
    @Test
    public void theFarmingDiaryShowsTheDayOfEachStep() {
        String diary = Screens.text(open("http://trace-origin.example/DK0002/264418"));
        assertTrue(diary, diary.contains("05, September 2026") && diary.contains("20, October 2026"));
    }
}
