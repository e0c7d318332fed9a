/*
 * Robolectric tests of registering a land for tracing. A helper opens the first waiting land from
 * the farm tasks, picks a product so its process fills in, and types the planting plan; each test
 * then saves. One test checks the stored registration. The other first posts a competing
 * registration with the same code straight to the stub backend over HTTP, so the save meets a
 * taken code and the form moves on to the next one. Registrations are found by land id in the
 * backend's records.
 */
package com.welromex.content.ui.bigdatatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;
import stub.backend.TraceApi;

@RunWith(RobolectricTestRunner.class)
public class RegisterAccessActivityTest {

    @Before
    public void startServer() {
        Screens.fresh();
        Screens.addMenuItem("TRACE", "Farm tasks");
        Screens.savedSignIn();
    }

    /** The land waiting for its registration ("Pine slope"), filled in with coffee as a farmer would. */
    private static RegisterAccessActivity openFilledForm() {
        Activity recommend = Screens.tapMenu(StartApp.launch(), "TRACE");
        RecyclerView lands = recommend.findViewById(R.id.farm_recyclerView);
        // Measuring and laying out the list by hand creates its row views, so the first row can be
        // clicked.
        lands.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lands.layout(0, 0, 480, 4000);
        lands.findViewHolderForAdapterPosition(0).itemView.performClick();
        RegisterAccessActivity form = (RegisterAccessActivity) StartApp.follow(recommend);
        // The form opens on the code DK0003 offered for the land, which both tests rely on.
        assertEquals("Mã đăng ký: DK0003", ((TextView) form.findViewById(R.id.verify_code_textView)).getText().toString());

        // the farmer picks "Arabica coffee" in the product list; its only process is filled in
        AutoCompleteTextView product = form.findViewById(R.id.product_autoComplete);
        // Instead of opening the dropdown, the test hands the product's item listener a ListView
        // over the same adapter, so position 0 is read from that adapter after CAF is typed.
        ListView dropDown = new ListView(form);
        dropDown.setAdapter(product.getAdapter());
        product.setText("CAF");
        product.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // Following the form lets the chosen product's processes load; with a single process, the
        // procedure field is filled in.
        StartApp.follow(form);
        assertEquals("QT-CAF | VietGAP coffee", ((TextView) form.findViewById(R.id.procedure_autoComplete)).getText().toString());
        ((EditText) form.findViewById(R.id.date_editText)).setText("20/12/2026");
        ((EditText) form.findViewById(R.id.harvest_date_editText)).setText("20/03/2027");
        ((EditText) form.findViewById(R.id.quantity_editText)).setText("3");
        ((EditText) form.findViewById(R.id.amount_editText)).setText("500");
        return form;
    }

    /**
     * Returns the first stored registration for the given land, or null when there is none; the
     * taken-code test expects null for land 3.
     */
    private static JsonObject registrationOfLand(int landId) {
        for (com.google.gson.JsonElement element : TraceApi.records("trace", "registrations")) {
            if (element.getAsJsonObject().get("land_id").getAsInt() == landId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A land is registered for tracing with a product, its process and the planting plan. */
    @Test
    public void landIsRegisteredForTracing() {
        RegisterAccessActivity form = openFilledForm();
        form.findViewById(R.id.save_button).performClick();
        StartApp.follow(form);
        assertEquals("Đăng kí truy xuất thành công. Vui lòng chờ chúng tôi xác nhận thông tin Ruộng của bạn!", Screens.dialogMessage());

        JsonObject registration = registrationOfLand(3);
        assertEquals("DK0003", registration.get("code").getAsString());
        // The coffee process has id 1, and the date typed as 20/12/2026 is stored as 2026-12-20
        // under planing_date.
        assertEquals(1, registration.get("process_arable_id").getAsInt());
        assertEquals("2026-12-20", registration.get("planing_date").getAsString());
        assertEquals(0, registration.get("status").getAsInt());
    }

    /** A code taken meanwhile: the server's message shows and the form carries on with the new code. */
    @Test
    public void takenCodeIsReplacedByTheServersNewOne() throws IOException {
        RegisterAccessActivity form = openFilledForm();
        // meanwhile another registration (of the farmer's other land) takes the code
        MultipartBody other = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", "1").addFormDataPart("land_id", "6").addFormDataPart("code", "DK0003")
                .addFormDataPart("product_id", "2").addFormDataPart("process_arable_id", "2").addFormDataPart("planing_date", "01/12/2026").build();
        // Posted directly, outside the app, for land 6 with code DK0003; the response is closed
        // unread.
        new OkHttpClient().newCall(new Request.Builder().url("http://" + Backend.HOST + "/mobile_module/api/addEditProductRegistration")
                .post(other).build()).execute().close();
        form.findViewById(R.id.save_button).performClick();
        StartApp.follow(form);
        // The save is refused with the server's message, the form takes DK0004 in place of DK0003,
        // and nothing is stored for land 3.
        assertTrue(Screens.dialogMessage().contains("DK0003 is already used"));
        assertEquals("Mã đăng ký: DK0004", ((TextView) form.findViewById(R.id.verify_code_textView)).getText().toString());
        assertEquals(null, registrationOfLand(3));
    }
}
