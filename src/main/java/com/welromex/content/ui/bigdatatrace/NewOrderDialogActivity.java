/*
 * Full-screen prompt offering a newly placed order to the signed-in user, who can accept it, deny
 * it or open its details. onCreate resolves the user and order ids and the order coordinates from
 * the intent, then getOrderDistance asks the Google Directions service for the route from the
 * device position. showNewOrder then shows the message, starts the blinking and the looping sound,
 * and schedules an automatic close after 15 seconds. The button handlers stop the alert and call
 * the backend, and the shared mMediaPlayer and blinking flag tie the alert to stopSound.
 */
package com.welromex.content.ui.bigdatatrace;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.object.maps.google.DirectionGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewOrderDialogActivity extends Activity implements View.OnClickListener {

    private TextView mMessageTextView;
    private MediaPlayer mMediaPlayer;
    private View mProcessingView, mThanksView, mOrderInfoView;

    /**
     * -1 marks an id that could not be resolved; onCreate finishes the activity while either id is
     * still -1.
     */
    private int mUserId = -1, mOrderId = -1;
    private int mCountBlinked = 0;
    /**
     * Window brightness saved before blinking starts, restored when blinking ends.
     */
    private float currentBrightness = 0;
    private LatLng mLatLng;
    private boolean blinking = true;
    /**
     * Travel estimate in minutes sent with the accept request; it stays 0 when no route was found.
     */
    private int mEstimate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_order_dialog);

        // The signed-in user comes first, and the id stored in shared preferences under
        // "lg_user_id" is the fallback.
        User user = NailSpaApplication.getInstance().getCurrentUser();
        if (user != null) {
            mUserId = user.getId();
        } else {
            mUserId = Utils.getSharedPreferences(this).getInt("lg_user_id", -1);
        }

        if (mUserId == -1) {
            finish();
        } else {
            if (getIntent() != null) {
                // The order id arrives as a string extra "id" and is parsed to an int.
                mOrderId = Integer.parseInt(getIntent().getStringExtra("id"));
            }

            if (mOrderId == -1) {
                finish();
            } else {
                // Expected as "lat,lng", e.g. "10.77, 106.69" gives LatLng(10.77, 106.69); a parse
                // error leaves mLatLng null, so the distance shows as N/A.
                String coords = getIntent().getStringExtra("coords");
                if (coords != null) {
                    try {
                        String[] coordParts = coords.split(",");
                        mLatLng = new LatLng(Double.parseDouble(coordParts[0].trim()), Double.parseDouble(coordParts[1].trim()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                mMessageTextView = findViewById(R.id.message_textView);
                mProcessingView = findViewById(R.id.processing_view);
                mThanksView = findViewById(R.id.thanks_view);
                mOrderInfoView = findViewById(R.id.order_info_view);

                findViewById(R.id.denied_button).setOnClickListener(this);
                findViewById(R.id.accept_button).setOnClickListener(this);
                findViewById(R.id.thanks_button).setOnClickListener(this);
                findViewById(R.id.detail_button).setOnClickListener(this);

                // Views and listeners are set before this call because every result path ends in
                // showNewOrder, which writes to mMessageTextView.
                getOrderDistance();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thanks_button:
                finish();
                break;

            case R.id.detail_button:
                showDetailOrder();
                break;

            case R.id.denied_button:
                // Clearing the flag first makes the next scheduled setScreenBrightness step
                // restore the saved brightness instead of blinking again.
                blinking = false;
                stopSound();
                deniedOrder();
                // Denial is fire-and-forget: the activity closes at once without waiting for the
                // server reply.
                finish();
                break;

            case R.id.accept_button:
                blinking = false;
                stopSound();
                receiveOrder();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs again after a button already stopped the sound; the catch in stopSound absorbs the
        // error from the released player.
        stopSound();
    }

    private void getOrderDistance() {
        GPSTracker gps = new GPSTracker(this);
        LatLng currentLatLng = gps.getPosition();
        if (currentLatLng != null && mLatLng != null) {

            // Locale.US keeps a dot as the decimal separator, so "%f" gives e.g.
            // "10.770000,106.690000" whatever the device locale.
            Call<DirectionGoogle> getDirection = GoogleMapsAPI.getInstance().getDirection(
                    String.format(Locale.US, "%f,%f", currentLatLng.latitude, currentLatLng.longitude),
                    String.format(Locale.US, "%f,%f", mLatLng.latitude, mLatLng.longitude), "false");

            Callback<DirectionGoogle> response = new Callback<DirectionGoogle>() {
                @Override
                public void onResponse(@NonNull Call<DirectionGoogle> call, @NonNull Response<DirectionGoogle> response) {
                    if (response.isSuccessful() && response.body() != null &&
                            response.body().status.equalsIgnoreCase("OK") && response.body().routes != null && !response.body().routes.isEmpty()) {

                        // Only the first leg of the first route is read; its distance.value is in
                        // meters, and Utils converts it to minutes here and to display text below.
                        mEstimate = Utils.estimateMinutesByMeter(response.body().routes.get(0).legs.get(0).distance.value);
                        showNewOrder(response.body().routes.get(0).legs.get(0).distance.text,
                                Utils.estimateTimeByMeter(response.body().routes.get(0).legs.get(0).distance.value));
                    } else {
                        showNewOrder("N/A", "N/A");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<DirectionGoogle> call, @NonNull Throwable t) {
                    showNewOrder("N/A", "N/A");
                }
            };
            getDirection.enqueue(response);

        } else {
            showNewOrder("N/A", "N/A");
        }
    }

    private void showNewOrder(String distance, String estimate) {
        mMessageTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "Đơn hàng <b>#%s</b> vừa được đặt mới. <br>Khoảng cách: %s (dự kiến %s) <br><br>Bạn có muốn nhận đơn hàng này không?", getIntent().getStringExtra("code"), distance, estimate)));

        blinksScreen();

        // Created only once the distance is known, so mMediaPlayer is still null if the activity
        // closes before this point; stopSound's catch covers that case.
        mMediaPlayer = MediaPlayer.create(this, R.raw.ding_sound); // audio file saved on res \ raw
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();

        // Stop the ringing and close the dialog after 15 seconds
        new Handler().postDelayed(() -> {
            try {
                runOnUiThread(() -> {
                    stopSound();
                    finish();
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }, 15000);
    }

    private void stopSound() {
        try {
            blinking = false;
            // stop and release sit together in the try, so a null or already released player does
            // not reach the caller.
            mMediaPlayer.stop();
            mMediaPlayer.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void receiveOrder() {
        showProcessing();

        // Passes mEstimate, so the server receives 0 minutes when the route lookup failed.
        Call<RetrofitAPI.Response> checkOrderWaiting = RetrofitAPI.getInstance(this).checkOrderWaiting(mUserId, mOrderId, mEstimate);
        Callback<RetrofitAPI.Response> response = new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful()) {
                    // A reply with success false shows the server's message but leaves the
                    // activity open on the processing view.
                    if (response.body().success) {
                        showSuccess();
                    } else {
                        Utils.showDialog(NewOrderDialogActivity.this, "", response.body().message, null);
                    }
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                showError();
            }
        };

        checkOrderWaiting.enqueue(response);
    }

    private void showError() {
        // Closing the error dialog also closes this activity.
        Utils.showDialog(this, "Lỗi", "Không thể nhận đơn hàng này.", (dialog, which) -> finish());
    }

    private void showProcessing() {
        mProcessingView.setVisibility(View.VISIBLE);
        mOrderInfoView.setVisibility(View.GONE);
        mThanksView.setVisibility(View.GONE);
    }

    private void showSuccess() {
        mProcessingView.setVisibility(View.GONE);
        mOrderInfoView.setVisibility(View.GONE);
        mThanksView.setVisibility(View.VISIBLE);

    }

    private void deniedOrder() {
        Call<RetrofitAPI.Response> orderDenied = RetrofitAPI.getInstance(this).orderDenied(mUserId, mOrderId);

        orderDenied.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {

            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {

            }
        });
    }

    private void blinksScreen() {
        blinking = true;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Saved so the blink loop can return the window to its previous setting, which may be the
        // "no override" value rather than a real level.
        currentBrightness = lp.screenBrightness;

        setScreenBrightness(100);
    }

    private void setScreenBrightness(int percent) {
        // Each call sets one level and schedules the next after 500 ms; the value is read when the
        // callback runs, after the increment, so calls with counts 0 to 30 alternate 100%, 10%,
        // 100%… (31 steps, about 15.5 s), and the call that sees count 31 or blinking false
        // restores the brightness.
        if (mCountBlinked <= 30 && blinking) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // screenBrightness takes a 0–1 fraction, so 100 becomes 1.0 and 10 becomes 0.1.
            lp.screenBrightness = percent / 100f;
            getWindow().setAttributes(lp);

            new Handler().postDelayed(() -> setScreenBrightness(mCountBlinked % 2 == 0 ? 100 : 10), 500);

            mCountBlinked++;
        } else {
            // Resetting lets a later blinksScreen call run a full cycle again.
            mCountBlinked = 0;

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = currentBrightness;
            getWindow().setAttributes(lp);
        }
    }

    private void showDetailOrder() {

        Call<CartData.Cart.Response> getOrderById = RetrofitAPI.getInstance(this).getOrderById(mOrderId);
        getOrderById.enqueue(new Callback<CartData.Cart.Response>() {
            @Override
            public void onResponse(@NonNull Call<CartData.Cart.Response> call, @NonNull Response<CartData.Cart.Response> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    Intent intent = new Intent(NewOrderDialogActivity.this, OrderShipperDetailActivity.class);
                    // The order payload fetched here goes to the detail screen as the "cart_data"
                    // extra; this prompt then finishes so it is not left behind it.
                    intent.putExtra("cart_data", response.body().data);
                    startActivity(intent);
                    finish();
                } else {
                    getOrderError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CartData.Cart.Response> call, @NonNull Throwable t) {
                getOrderError();
            }
        });
    }

    private void getOrderError() {
        // Like showError, closing the dialog finishes the activity, so a failed lookup never
        // leaves the prompt open.
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                "Không thể xem chi tiết đơn hàng. Vui lòng vào danh sách đơn hàng của bạn!", (d, w) -> finish());
    }
}
