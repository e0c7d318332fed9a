/*
 * Exercises the quick-order flow against the local backend. It covers the orders list with its
 * filter and cancel, checkout of services with points, online payment and delivery, and the
 * transport tab that books a ride between two addresses. Each test starts from a fresh, signed-in,
 * launched app and reaches checkout through the helpers, which open the orders screen, pick two
 * classic manicures and move past the first step. Saved carts are read back from the backend by
 * number, 1001 being the new one, and their fields, alarms, notifications and dialogs are checked.
 * Delivery tests add the delivering flag to the company profile and relaunch before checkout.
 */
package com.welromex.content.ui.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.android.gms.maps.MapContents;
import com.google.gson.JsonObject;
import com.welromex.content.ui.NavigatorActivity;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class QuickOrderActivityTest {

    /**
     * Runs before each test, so every test begins with a fresh app, a saved sign-in and one launch
     * already done, and the helpers can open screens directly.
     */
    @Before
    public void setUp() {
        Screens.fresh();
        Screens.savedSignIn();
        StartApp.launch();
    }

    /** The drawer's QUICKORDER entry opens this screen with the entry's name as title. */
    static Activity open(Class<? extends Activity> screen) {
        // The title extra is the one the drawer entry would pass; setup takes the activity through
        // create, start and resume before follow is called.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "My orders");
        return StartApp.follow(Robolectric.buildActivity(screen, intent).setup());
    }

    /** Opens checkout with the list's add button, picks two classic manicures (12 each) and goes on to the points and coupons. */
    public static CreateQuickOrderActivity checkoutTwoManicures() {
        Activity orders = open(QuickOrderActivity.class);
        Screens.tap(orders, R.id.fab);
        CreateQuickOrderActivity checkout = (CreateQuickOrderActivity) StartApp.follow(orders);
        RecyclerView services = (RecyclerView) checkout.findViewById(R.id.products_recyclerView);
        // The first row of the product list must be the manicure group with Classic manicure
        // listed first; the assertion message prints the row's text when it is not.
        View manicures = services.getChildAt(0);
        assertTrue(StartApp.visibleText(manicures), StartApp.visibleText(manicures).startsWith("Manicure\nClassic manicure"));
        View classic = manicures.findViewById(R.id.up_button);
        classic.performClick();
        // the list lays out its change before the next tap
        Screens.relayout(checkout);
        // The row is fetched again after the layout instead of reusing classic, since the layout
        // may have bound the row to a different view. Two taps give quantity 2 at 12 each, the 24
        // the saved cart later carries.
        services.getChildAt(0).findViewById(R.id.up_button).performClick();
        // next leads from the choice of services to the points step that the callers fill in.
        Screens.tap(checkout, R.id.next_button);
        StartApp.follow(checkout);
        return checkout;
    }

    /** The same, paying the points given. */
    static CreateQuickOrderActivity checkoutTwoManicures(String points) {
        CreateQuickOrderActivity checkout = checkoutTwoManicures();
        ((EditText) checkout.findViewById(R.id.i_want_to_pay_editText)).setText(points);
        Screens.tap(checkout, R.id.next_button);
        return checkout;
    }

    /** A long press on a service in checkout opens its details to read only: even where services sell online, no cart row shows. */
    @Test
    public void aLongPressInCheckoutOpensTheServiceWithoutTheCart() {
        // With the flag set on the loaded profile, the cart row could show, so its absence below
        // comes from opening through a long press.
        NailSpaApplication.getInstance().getCompanyProfile().service_buy_online = 1;
        Activity orders = open(QuickOrderActivity.class);
        Screens.tap(orders, R.id.fab);
        Activity checkout = StartApp.follow(orders);
        View service = ((RecyclerView) checkout.findViewById(R.id.products_recyclerView)).getChildAt(0).findViewById(R.id.up_button);
        while (!(service.getParent() instanceof RecyclerView)) service = (View) service.getParent();
        service.performLongClick();
        Activity details = StartApp.follow(checkout);
        // One second of main-looper time passes, letting posted work run before the cart view is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(details instanceof ServiceDetailsActivity);
        assertEquals(View.GONE, details.findViewById(R.id.cart_view).getVisibility());
    }

    @Test
    public void myOrdersListsTheUsersOpenCartsAndCancelsOne() {
        QuickOrderActivity shown = (QuickOrderActivity) open(QuickOrderActivity.class);

        ListView list = (ListView) shown.findViewById(R.id.order_listView);
        // The signed-in user has three open carts, listed from #RN-0003 down.
        assertEquals(3, list.getAdapter().getCount());
        String first = StartApp.visibleText(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.contains("#RN-0003") && first.contains("Delivering"));

        // Position 1 is #RN-0002, as the rotation test below also shows; the view argument is
        // null, so only the position and id reach the listener, and the dialog tagged order_detail
        // opens once the looper idles.
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment detail = (android.app.DialogFragment) shown.getFragmentManager().findFragmentByTag("order_detail");
        detail.getDialog().findViewById(R.id.cancel_order_textView).performClick();
        Screens.tapDialog(Screens.OK);
        StartApp.follow(shown);

        // With #RN-0002 cancelled, two rows remain and #RN-0001 moves to position 1; on the
        // backend, cart 2 now has status 4.
        assertEquals(2, list.getAdapter().getCount());
        String left = StartApp.visibleText(list.getAdapter().getView(1, null, list));
        assertTrue(left, left.contains("#RN-0001"));
        assertEquals(4, Screens.storedCart(2).get("status").getAsInt());
    }

    /** The order's details stay open, with the same order, when the screen turns. */
    @Test
    public void theOrderDetailsStayOpenWhenTheScreenTurns() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickOrderActivity.class).putExtra("title", "My orders");
        ActivityController<QuickOrderActivity> screen = Robolectric.buildActivity(QuickOrderActivity.class, intent).setup();
        StartApp.follow(screen);
        ((ListView) screen.get().findViewById(R.id.order_listView)).performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity as a rotation does; the detail fragment is
        // found by tag in the new instance and is still titled with #RN-0002.
        screen.recreate();
        StartApp.follow(screen);
        android.app.DialogFragment detail = (android.app.DialogFragment) screen.get().getFragmentManager().findFragmentByTag("order_detail");
        String title = ((TextView) detail.getDialog().findViewById(R.id.title_textView)).getText().toString();
        assertTrue(title, title.contains("#RN-0002"));
    }

    @Test
    public void theStatusFilterKeepsTheCartsOfTheChosenStatus() {
        QuickOrderActivity shown = (QuickOrderActivity) open(QuickOrderActivity.class);
        Spinner filter = (Spinner) shown.findViewById(R.id.filter_spinner);
        assertEquals("All", filter.getAdapter().getItem(0).toString());

        // Item 1 keeps only #RN-0002, once the looper idles so the selection listener has run.
        filter.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) shown.findViewById(R.id.order_listView);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(StartApp.visibleText(list.getAdapter().getView(0, null, list)).contains("#RN-0002"));
    }

    /** Leaving checkout without an order keeps the list open while a filter hides every cart. */
    @Test
    public void leavingCheckoutKeepsTheListWhenTheFilterShowsNoCart() {
        QuickOrderActivity shown = (QuickOrderActivity) open(QuickOrderActivity.class);
        Spinner filter = (Spinner) shown.findViewById(R.id.filter_spinner);
        // The last filter item matches none of the three carts, so the list is empty before
        // checkout opens.
        filter.setSelection(filter.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) shown.findViewById(R.id.order_listView)).getAdapter().getCount());

        Screens.tap(shown, R.id.fab);
        // The checkout started from the add button is answered at once with RESULT_CANCELED and no
        // data, as if the user backed out; the list screen must stay open.
        shadowOf(shown).receiveResult(shadowOf(shown).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertFalse(shown.isFinishing());
    }

    @Test
    public void checkoutSavesTheChosenServicesAsAnOrderAndChecksItLater() throws Exception {
        // Zero points keeps the amount at the full 2 × 12 = 24, saved with an item amount of 2 and
        // marked as a quote only.
        CreateQuickOrderActivity checkout = checkoutTwoManicures("0");
        Screens.tap(checkout, R.id.quote_me_button);
        StartApp.follow(checkout);

        JsonObject saved = Screens.storedCart(1001);
        assertEquals(24f, saved.get("amount").getAsFloat(), 0.001f);
        assertEquals(2, saved.getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsInt());
        assertEquals(1, saved.get("quotation_only").getAsInt());
        Screens.tapDialog(Screens.OK);
        assertTrue(checkout.isFinishing());
        // Closing the confirmation finishes checkout and leaves exactly one alarm scheduled.
        AlarmManager alarms = (AlarmManager) checkout.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // 15 minutes later no shop has accepted it: the user is told
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        StartApp.follow(checkout);
        // The first posted notification names the order by its number 1001 with the RN prefix.
        NotificationManager notifications = (NotificationManager) checkout.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification waiting = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your order RN-1001 is still waiting to be accepted", shadowOf(waiting).getContentText().toString());
    }

    @Test
    public void onlinePaymentOpensTheServersPaymentPageOfTheNewOrder() throws IOException {
        CreateQuickOrderActivity checkout = checkoutTwoManicures("0");
        ((RadioButton) checkout.findViewById(R.id.credit_radioButton)).setChecked(true);
        Screens.tap(checkout, R.id.quote_me_button);
        StartApp.follow(checkout);

        WebView page = (WebView) checkout.findViewById(R.id.payment_webView);
        // The page address ends with the application id, the new cart's number 1001, and 1.
        assertEquals("http://" + Backend.HOST + "/paymentGateway/index/NAILS_APP/1001/1", shadowOf(page).getLastLoadedUrl());
        assertEquals(0, Screens.storedCart(1001).get("quotation_only").getAsInt());

        // the server's page shows the order's amount; its Pay link pays and sends the browser on to the success address
        HttpURLConnection index = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // With \A as the delimiter, next returns the whole response body as one token.
        String html = new Scanner(index.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("Amount: " + Screens.storedCart(1001).get("amount").getAsString()));
        Matcher pay = Pattern.compile("href=\"([^\"]+)\">Pay<").matcher(html);
        assertTrue(html, pay.find());
        // The Pay href is resolved against the index page's URL, so a relative link works.
        HttpURLConnection paying = (HttpURLConnection) new URL(index.getURL(), pay.group(1)).openConnection();
        // Redirects are not followed, so the Location header of the pay answer can be read; asking
        // for that header sends the request, and after it the backend marks cart 1001 paid.
        paying.setInstanceFollowRedirects(false);
        String done = new URL(paying.getURL(), paying.getHeaderField("Location")).toString();
        assertEquals(1, Screens.storedCart(1001).get("order_paid").getAsInt());
        // The screen's WebViewClient must take over the success address instead of letting the
        // page load it; its OK dialog then finishes checkout with RESULT_OK.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, done));
        Screens.tapDialog(Screens.OK);
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
    }

    /** The company delivers (its profile on the server says so); the app reads that at its next start. */
    static Activity startDelivering() {
        // The flag is added to the backend's profile, so it reaches the app only through the
        // launch that follows.
        Screens.profile().addProperty("is_delivery", 1);
        return StartApp.launch();
    }

    /** Checkout of two manicures with delivery to the typed address, from the shop the form proposes. */
    static CreateQuickOrderActivity deliverTo(String address) {
        startDelivering();
        CreateQuickOrderActivity checkout = checkoutTwoManicures("0");
        // Before any delivery address is typed, the pickup field already holds the proposed shop's
        // address.
        assertEquals("5 Quoc Huong, Thu Duc City", ((EditText) checkout.findViewById(R.id.receive_address_textView)).getText().toString());
        ((EditText) checkout.findViewById(R.id.address_textView)).setText(address);
        Screens.tap(checkout, R.id.next_button);
        StartApp.follow(checkout);
        return checkout;
    }

    @Test
    public void checkoutWithDeliverySavesTheGeocodedAddressesAndTheFee() {
        CreateQuickOrderActivity checkout = deliverTo("15 Pasteur Street");
        Screens.tap(checkout, R.id.quote_me_button);
        StartApp.follow(checkout);

        // The typed address is saved with its geocoded point, and the pickup with the shop's
        // point. For the fee, 1 + 0.5 × 4.57 = 3.285, which getAsInt reads back as 3.
        JsonObject saved = Screens.storedCart(1001);
        assertEquals("15 Pasteur Street", saved.get("delivery_address").getAsString());
        assertEquals(10.779, saved.get("delivery_map_latitude").getAsDouble(), 1e-4);
        assertEquals(106.699, saved.get("delivery_map_longitude").getAsDouble(), 1e-4);
        assertEquals("5 Quoc Huong, Thu Duc City", saved.get("receive_address").getAsString());
        assertEquals(10.803, saved.get("receive_map_latitude").getAsDouble(), 1e-4);
        // 1 plus 0.5 a km for the 4.57 km from the shop
        assertEquals(3, saved.get("fee_ship").getAsInt());
    }

    /** The pickup field drops down the shops nearest first to the delivery address; the Map button shows them too. */
    @Test
    public void thePickupIsChosenAmongTheShopsNearestFirst() {
        startDelivering();
        CreateQuickOrderActivity checkout = checkoutTwoManicures("0");
        ((EditText) checkout.findViewById(R.id.address_textView)).setText("Thao Dien");
        // The Map button opens the navigator with two shop markers, the same two the drop-down
        // lists.
        Screens.tap(checkout, R.id.map_receive_button);
        Activity map = StartApp.follow(checkout);
        assertTrue(map instanceof NavigatorActivity);
        assertEquals(2, MapContents.markers(MapContents.mapOf(((NavigatorActivity) map).getSupportFragmentManager().findFragmentById(R.id.map))).size());

        AutoCompleteTextView pickup = (AutoCompleteTextView) checkout.findViewById(R.id.receive_address_textView);
        // Focusing the field opens its drop-down after follow; for a Thao Dien address, the Thao
        // Dien shop comes first.
        pickup.requestFocus();
        StartApp.follow(checkout);
        assertTrue(pickup.isPopupShowing());
        assertEquals("Rosa Nails - Thao Dien | 5 Quoc Huong, Thu Duc City", pickup.getAdapter().getItem(0).toString());
        assertEquals(2, pickup.getAdapter().getCount());
        // Choosing the second entry replaces the proposed shop, so the saved pickup becomes that
        // shop's address.
        pickup.setListSelection(1);
        pickup.performCompletion();
        Screens.tap(checkout, R.id.next_button);
        StartApp.follow(checkout);
        Screens.tap(checkout, R.id.quote_me_button);
        StartApp.follow(checkout);
        assertEquals("12 Le Loi, District 1, Ho Chi Minh City", Screens.storedCart(1001).get("receive_address").getAsString());
    }

    /** The user leaves checkout as the summary opens: the bargain list that comes after finds no screen and is dropped. */
    @Test
    public void theBargainListAfterLeavingCheckoutIsDropped() {
        startDelivering();
        CreateQuickOrderActivity checkout = checkoutTwoManicures("0");
        ((EditText) checkout.findViewById(R.id.address_textView)).setText("15 Pasteur Street");
        checkout.findViewById(R.id.next_button).performClick();
        // the fee's answer opens the summary, which asks for the bargain list
        while (checkout.getSupportFragmentManager().findFragmentByTag(CreateQuickOrderActivity.TAG_STEP3) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The activity is paused, stopped and destroyed through the instrumentation, and follow
        // then lets the pending answer arrive; with no assertion, the test passes only if handling
        // that answer throws nothing.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(checkout);
        instrumentation.callActivityOnStop(checkout);
        instrumentation.callActivityOnDestroy(checkout);
        StartApp.follow(checkout);
    }

    @Test
    public void anAddressTheMapServiceDoesNotKnowIsRefused() {
        // The map service finds no point for this address, so a translated error dialog shows, no
        // cart is saved and focus returns to the address field.
        CreateQuickOrderActivity checkout = deliverTo("1 Nowhere Street");
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"), Screens.dialogMessage());
        Screens.tapDialog(Screens.OK);
        assertEquals(null, Screens.storedCart(1001));
        assertTrue(checkout.findViewById(R.id.address_textView).isFocused());
    }

    /** The transport tab books a ride from the device's place to a typed address. */
    @Test
    public void transportIsBookedFromTwoAddresses() {
        // Tab 4 is given the TRANSPORT code, and the device is placed at Thao Dien's coordinates
        // before the relaunch reads them.
        JsonObject profile = Screens.profile();
        profile.addProperty("tab_4", "Transport");
        profile.addProperty("tab_code_4", "TRANSPORT");
        Screens.deviceAt(10.803, 106.733);
        Activity main = startDelivering();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        StartApp.follow(main);
        assertEquals("Thao Dien", ((TextView) main.findViewById(R.id.current_address)).getText().toString());

        TextView target = (TextView) main.findViewById(R.id.target_address);
        target.setText("Ben Thanh market");
        // Done on the target field prices the ride, and the fee shown begins with 4.
        target.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartApp.follow(main);
        assertTrue(((TextView) main.findViewById(R.id.fee_ship_textView)).getText().toString().startsWith("4"));
        Screens.tap(main, R.id.book_now_button);
        CreateQuickOrderActivity booking = (CreateQuickOrderActivity) StartApp.follow(main);
        Screens.tap(booking, R.id.next_button);
        StartApp.follow(booking);
        Screens.tap(booking, R.id.quote_me_button);
        StartApp.follow(booking);

        // The ride saves the target as the delivery address and the device's place as the receive
        // address, with no items; the saved fee of 4 matches the one shown before booking.
        JsonObject saved = Screens.storedCart(1001);
        assertEquals("Ben Thanh market", saved.get("delivery_address").getAsString());
        assertEquals(10.7725, saved.get("delivery_map_latitude").getAsDouble(), 1e-4);
        assertEquals("Thao Dien", saved.get("receive_address").getAsString());
        assertEquals(10.803, saved.get("receive_map_latitude").getAsDouble(), 1e-4);
        assertEquals(0, saved.getAsJsonArray("items").size());
        // 1 plus 0.5 a km for the 5.11 km between the two
        assertEquals(4, saved.get("fee_ship").getAsInt());
    }

    /** The transport tab of a delivering user at Thao Dien, with Ben Thanh market typed as the target. */
    private static Activity transportFromThaoDienToBenThanh() {
        // Sets up the same way as the test above and stops once the ride is priced, so tests can
        // continue from the typed target.
        Screens.profile().addProperty("tab_4", "Transport");
        Screens.profile().addProperty("tab_code_4", "TRANSPORT");
        Screens.deviceAt(10.803, 106.733);
        Activity main = startDelivering();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        StartApp.follow(main);
        TextView target = (TextView) main.findViewById(R.id.target_address);
        target.setText("Ben Thanh market");
        target.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartApp.follow(main);
        return main;
    }

    /** A cash advance changed after Done, then ordered without Done, is the total the ride is saved with. */
    @Test
    public void aCashAdvanceChangedAfterDoneIsTheTotalSaved() {
        Activity main = transportFromThaoDienToBenThanh();
        Screens.tap(main, R.id.book_now_button);
        CreateQuickOrderActivity booking = (CreateQuickOrderActivity) StartApp.follow(main);
        Screens.tap(booking, R.id.next_button);
        StartApp.follow(booking);
        // Done confirms 50, then 80 is typed without Done; since both the saved advance and the
        // amount are 80, quoting reads the field's current text.
        EditText advance = (EditText) booking.findViewById(R.id.cash_advance_editText);
        advance.setText("50");
        advance.onEditorAction(EditorInfo.IME_ACTION_DONE);
        advance.setText("80");
        Screens.tap(booking, R.id.quote_me_button);
        StartApp.follow(booking);

        JsonObject saved = Screens.storedCart(1001);
        assertEquals(80f, saved.get("cash_advance").getAsFloat(), 0.001f);
        assertEquals(80f, saved.get("amount").getAsFloat(), 0.001f);
    }

    /** With a target set, confirming the from address prices the ride to the target. */
    @Test
    public void confirmedFromAddressIsPricedToTheTarget() {
        Activity main = transportFromThaoDienToBenThanh();
        ((TextView) main.findViewById(R.id.current_address)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartApp.follow(main);
        // Thao Dien to Ben Thanh, as above; from Thao Dien to itself it would be the base fee 1
        assertTrue(((TextView) main.findViewById(R.id.fee_ship_textView)).getText().toString().startsWith("4"));
    }

    @Test
    public void pointsSpentMeanwhileAreRefusedWithTheServersReason() {
        // The form asks to pay 42 points, and a debit of 30 for user 1 is added to the backend's
        // loyalty records only after that, so the refusal can only come from the server's check
        // when quoting.
        CreateQuickOrderActivity checkout = checkoutTwoManicures("42");
        // meanwhile the points are spent at the salon
        JsonObject spent = new JsonObject();
        spent.addProperty("user_id", 1);
        spent.addProperty("debit", 30);
        Screens.app().getAsJsonObject("orders").getAsJsonArray("loyalty").add(spent);
        Screens.tap(checkout, R.id.quote_me_button);
        StartApp.follow(checkout);

        // The server's reason is shown as the dialog message, and cart 1001 is never created.
        assertEquals("Not enough points", Screens.dialogMessage());
        assertEquals(null, Screens.storedCart(1001));
    }
}
