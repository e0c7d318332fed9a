/*
 * Shows one shop; onCreate binds the views with ButterKnife, reads the extras, translates the
 * labels and shows the shop parsed from the extras straight away when it is present.
 * loadShopDetail then fetches the server's copy and calls showShop again, so every show method
 * must cope with being run twice. showShop fills every section from mShop, which must not be null
 * when it is called: contact rows, status, clocks, weekly hours, holidays and services. It then
 * starts the weather request and sets the Facebook share content. Network and weather callbacks
 * check isFinishing and mUnbinder, which onDestroy clears, before touching any view. The public
 * click handlers do nothing while mShop is still null. sendMessage validates the contact form and
 * posts it, and isSending blocks a second send while one is in flight.
 */
package com.welromex.content.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ServicesOnlyAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopDetailResponse;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.ImageCollapsingToolbarLayout;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.MultipartBody;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Details of one shop: picture header, opening status, contact (call, e-mail, directions), the
 * opening hours both in the shop's time and in the user's time, public holidays, the weather at
 * the shop, its services, a form that sends a message to the shop, and sharing.
 *
 * Started with the shop as Gson JSON under EXTRA_SHOP_JSON and its id and name under
 * EXTRA_SHOP_ID and EXTRA_SHOP_NAME (the keys NavigatorActivity uses). The shop from the extras is
 * shown at once and refreshed from getDetailShop.
 */
public class ShopDetailsActivity extends AppCompatActivity {
    /**
     * These extra keys are shared with NavigatorActivity, so the sender and this screen always
     * agree on them.
     */
    public static final String EXTRA_SHOP_ID = NavigatorActivity.EXTRA_SHOP_ID;
    public static final String EXTRA_SHOP_NAME = NavigatorActivity.EXTRA_SHOP_NAME;
    public static final String EXTRA_SHOP_JSON = NavigatorActivity.EXTRA_SHOP_JSON;
    /**
     * Passed to Shop's per-day time getters, which place it between the opening time and the
     * closing time.
     */
    private static final String HOURS_SEPARATOR = " - ";

    /**
     * The view fields below are used only after ButterKnife.bind in onCreate, and nothing else in
     * this class assigns them.
     */
    ImageCollapsingToolbarLayout mCollapsingToolbarLayout;
    Button mDirectionButton;
    TextView mPhoneTextView;
    TextView mEmailTextView;
    TextView mAddressTextView;
    View mShopTimeZoneView;
    View mYourTimeView;
    TextView mShopTimeZoneTextView;
    TextView mYourTimeTextView;
    TextView mHolidaysTextView;
    /**
     * Each day has two groups of three views, name, hours and a "today" mark. The plain fields
     * belong to the shop's clock, and the ones with C belong to the user's clock.
     */
    TextView mMondayTitleTextView;
    TextView mMondayTextView;
    TextView mMondayTimeTextView;
    TextView mMondayTitleCTextView;
    TextView mMondayCTextView;
    TextView mMondayCTimeTextView;
    TextView mTuesdayTitleTextView;
    TextView mTuesdayTextView;
    TextView mTuesdayTimeTextView;
    TextView mTuesdayTitleCTextView;
    TextView mTuesdayCTextView;
    TextView mTuesdayCTimeTextView;
    TextView mWednesdayTitleTextView;
    TextView mWednesdayTextView;
    TextView mWednesdayTimeTextView;
    TextView mWednesdayTitleCTextView;
    TextView mWednesdayCTextView;
    TextView mWednesdayCTimeTextView;
    TextView mThursdayTitleTextView;
    TextView mThursdayTextView;
    TextView mThursdayTimeTextView;
    TextView mThursdayTitleCTextView;
    TextView mThursdayCTextView;
    TextView mThursdayCTimeTextView;
    TextView mFridayTitleTextView;
    TextView mFridayTextView;
    TextView mFridayTimeTextView;
    TextView mFridayTitleCTextView;
    TextView mFridayCTextView;
    TextView mFridayCTimeTextView;
    TextView mSaturdayTitleTextView;
    TextView mSaturdayTextView;
    TextView mSaturdayTimeTextView;
    TextView mSaturdayTitleCTextView;
    TextView mSaturdayCTextView;
    TextView mSaturdayCTimeTextView;
    TextView mSundayTitleTextView;
    TextView mSundayTextView;
    TextView mSundayTimeTextView;
    TextView mSundayTitleCTextView;
    TextView mSundayCTextView;
    TextView mSundayCTimeTextView;
    View mCurrentWeatherView;
    View mWeatherView;
    AppCompatEditText mYourNameEditText;
    AppCompatEditText mPhoneEditText;
    AppCompatEditText mEmailEditText;
    AppCompatEditText mOtherContactEditText;
    EditText mMessageEditText;
    ActionProcessButton mSendButton;
    Button mShareFacebook;
    TextView mContactLabel;
    TextView mCheckUsFacebookLabel;
    TextView mWorkingHourLabel;
    TextView mShopTimeLabel;
    TextView mYourTimeLabel;
    TextView mWeatherLabel;
    TextView mSendMessageLabel;
    TextInputLayout mYourNameLabel;
    TextInputLayout mYourEmailLabel;
    TextInputLayout mYourPhoneLabel;
    TextInputLayout mOtherContactLabel;
    ListView mServicesListView;
    TextView mServicesLabel;
    ProgressBar mServicesProcessBar;
    View mServicesView;
    ShareButton mShareButton;
    TextView mTitleTextView;
    Button mStatusButton;

    /**
     * Set in onCreate and cleared in onDestroy; a null value tells late callbacks that the views
     * are gone.
     */
    private Unbinder mUnbinder;
    /**
     * Null until the JSON extra parses or a server reply arrives. Every method that reads it after
     * onCreate either checks for null or runs only from showShop.
     */
    private Shop mShop;
    /**
     * Read only when no shop came with the intent; it defaults to 0 when the extra is missing.
     */
    private int mShopId;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<Service> mServices = new ArrayList<>();
    private ServicesOnlyAdapter mServicesAdapter;
    /**
     * True from just before the send request is queued until either of its callbacks runs.
     */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Binding must come before translate, fillContactForm and showShop, because they all use
        // the bound fields.
        mUnbinder = ButterKnife.bind(this);
        // Nammu has to be initialised before callShop can ask for the phone permission through it.
        Nammu.init(this);

        String name = getIntent().getStringExtra(EXTRA_SHOP_NAME);
        mShopId = getIntent().getIntExtra(EXTRA_SHOP_ID, 0);
        String json = getIntent().getStringExtra(EXTRA_SHOP_JSON);
        if (json != null) {
            mShop = new Gson().fromJson(json, Shop.class);
        }
        // An absent name shows as empty text until showShop replaces it with the shop's own name.
        mCollapsingToolbarLayout.setTitle(name == null ? "" : name);
        mTitleTextView.setText(name == null ? "" : name);

        translate();
        mServicesAdapter = new ServicesOnlyAdapter(this, mServices);
        mServicesListView.setAdapter(mServicesAdapter);
        mServicesListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ServiceDetailsActivity.class);
            // The tapped service travels to ServiceDetailsActivity as Gson JSON under
            // "service_json".
            intent.putExtra("service_json", new Gson().toJson(mServices.get(position)));
            startActivity(intent);
        });
        fillContactForm();

        if (mShop != null) {
            // The shop from the extras is shown immediately, so the screen is filled before the
            // network reply.
            showShop();
        }
        // The request runs even when a shop came with the extras, so the details are refreshed
        // every time the screen opens.
        loadShopDetail();
    }

    @Override
    protected void onDestroy() {
        if (mUnbinder != null) {
            // Clearing the field is the signal that the loadShopDetail, loadWeather and
            // sendMessage callbacks check before they update views.
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result to Nammu is what makes the PermissionCallback in callShop run.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private String tr(String key) {
        return NailSpaApplication.getInstance().getStringTranslated(key);
    }

    /**
     * The translation of key, or this screen's own text while there is none.
     */
    private String tr(String key, int fallback) {
        String text = tr(key);
        // An empty translation means there is none, so the app's resource string is used instead.
        return text.isEmpty() ? getString(fallback) : text;
    }

    /**
     * Shows the translation of key, or keeps the layout's own text while there is none.
     */
    private void label(TextView textView, String key) {
        String text = tr(key);
        // With no translation the view keeps whatever text the layout gave it.
        if (!text.isEmpty()) textView.setText(text);
    }

    private void hint(TextInputLayout layout, String key) {
        String text = tr(key);
        if (!text.isEmpty()) layout.setHint(text);
    }

    private void hint(EditText editText, String key) {
        String text = tr(key);
        if (!text.isEmpty()) editText.setHint(text);
    }

    private void translate() {
        label(mContactLabel, "contact");
        label(mCheckUsFacebookLabel, "check_us_on_facebook");
        label(mWorkingHourLabel, "working_hour");
        label(mShopTimeLabel, "shop_time");
        label(mYourTimeLabel, "your_time");
        label(mWeatherLabel, "weather");
        label(mSendMessageLabel, "send_message");
        // The services heading takes the app's configured services name rather than a translation
        // key.
        mServicesLabel.setText(NailSpaApplication.getInstance().getServicesName());
        hint(mYourNameLabel, "your_name");
        hint(mYourEmailLabel, "email");
        hint(mYourPhoneLabel, "phone");
        hint(mOtherContactLabel, "other_contact");
        hint(mMessageEditText, "message");
        label(mSendButton, "send");
        label(mDirectionButton, "direction");
        label(mHolidaysTextView, "public_holidays");
        label(mShareFacebook, "share_on_facebook");
        TextView[] titles = {mMondayTitleTextView, mTuesdayTitleTextView, mWednesdayTitleTextView, mThursdayTitleTextView,
                mFridayTitleTextView, mSaturdayTitleTextView, mSundayTitleTextView};
        TextView[] titlesC = {mMondayTitleCTextView, mTuesdayTitleCTextView, mWednesdayTitleCTextView, mThursdayTitleCTextView,
                mFridayTitleCTextView, mSaturdayTitleCTextView, mSundayTitleCTextView};
        String[] keys = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
        // Maps the Monday-first order of keys to Calendar constants, which are the indexes into
        // the weekdays array.
        int[] days = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
                Calendar.SATURDAY, Calendar.SUNDAY};
        // Without a translation the day is named in the device's language.
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        for (int i = 0; i < keys.length; i++) {
            // The first time through, i=0 gives Calendar.MONDAY (2), so weekdays[2] names Monday
            // in the device's language; label then replaces it only when a translation exists.
            titles[i].setText(weekdays[days[i]]);
            titlesC[i].setText(weekdays[days[i]]);
            label(titles[i], keys[i]);
            label(titlesC[i], keys[i]);
        }
    }

    /**
     * A signed-in user's name, e-mail and phone are filled in for him.
     */
    private void fillContactForm() {
        // For a guest the form stays empty, but a message can still be sent.
        User user = NailSpaApplication.getInstance().getCurrentUser();
        if (user != null) {
            mYourNameEditText.setText(user.getFullName());
            mEmailEditText.setText(user.getEmail());
            mPhoneEditText.setText(user.getPhone());
        }
    }

    private void loadShopDetail() {
        // The id inside the parsed shop wins; the bare id extra is the fallback when no JSON came.
        int shopId = mShop != null ? mShop.getId() : mShopId;
        mServicesProcessBar.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getDetailShop(shopId, DeviceUtil.getTimeZoneID()).enqueue(new Callback<ShopDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<ShopDetailResponse> call, @NonNull Response<ShopDetailResponse> response) {
                // Replies that arrive after the screen is closing or destroyed are dropped before
                // any view is touched.
                if (isFinishing() || mUnbinder == null) return;
                mServicesProcessBar.setVisibility(View.GONE);
                // All four conditions must hold: HTTP success, a body, its success flag, and
                // non-null data.
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    Shop shop = response.body().data;
                    // The distance is worked out by the list the user came from.
                    if (mShop != null && shop.getDistance() == -1) shop.setDistance(mShop.getDistance());
                    mShop = shop;
                    showShop();
                } else if (mShop == null) {
                    Utils.showDialog(ShopDetailsActivity.this, tr("sorry"), tr("data_do_not_exist"), (dialog, which) -> finish());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ShopDetailResponse> call, @NonNull Throwable t) {
                if (isFinishing() || mUnbinder == null) return;
                mServicesProcessBar.setVisibility(View.GONE);
                // A network failure is handled the same way, closing the screen only when nothing
                // is shown.
                if (mShop == null) {
                    Utils.showDialog(ShopDetailsActivity.this, tr("sorry"), tr("data_do_not_exist"), (dialog, which) -> finish());
                }
            }
        });
    }

    private void showShop() {
        mCollapsingToolbarLayout.setTitle(mShop.getName());
        mTitleTextView.setText(mShop.getName());
        // A missing or empty picture falls back to the shop's logo for the header image.
        String picture = mShop.getPicture() != null && !mShop.getPicture().isEmpty() ? mShop.getPicture() : mShop.logo;
        mCollapsingToolbarLayout.setImageUrl(picture);

        showText(mPhoneTextView, mShop.getPhone());
        showText(mEmailTextView, mShop.getEmail());
        String address = mShop.getAddress() == null ? "" : mShop.getAddress();
        String distance = mShop.getDistanceString(false);
        // The distance text is appended after a space only when getDistanceString returns
        // something.
        showText(mAddressTextView, distance.isEmpty() ? address : address + " " + distance);
        // Without a position, navigation has no target, so the button is disabled.
        mDirectionButton.setEnabled(mShop.getLatLng() != null);

        // Status now, in the shop's own clock.
        Date shopDate = mShop.getCurrentShopDate();
        Calendar shopCalendar = Calendar.getInstance();
        // With no shop date the calendar keeps the device's current time.
        if (shopDate != null) shopCalendar.setTime(shopDate);
        // This is called with the shop's calendar before getDisplayStatus and getStatus are read
        // back just below.
        mShop.getStatus(shopCalendar, false);
        mStatusButton.setText(mShop.getDisplayStatus());
        // An open shop is shown in green and a closed one in orange; any other status gets the
        // grey-blue background.
        switch (mShop.getStatus()) {
            case Shop.OPEN:
                mStatusButton.setBackgroundResource(R.drawable.bg_green_corners_8dp);
                break;
            case Shop.CLOSED:
                mStatusButton.setBackgroundResource(R.drawable.bg_orange_rounded_start_only);
                break;
            default:
                mStatusButton.setBackgroundResource(R.drawable.bg_gray_blue);
                break;
        }

        showTimes(shopDate);
        showHours();
        // The holidays row is hidden when the list is null or empty, matching the guard in
        // viewHolidays.
        mHolidaysTextView.setVisibility(mShop.getPublicHolidays() == null || mShop.getPublicHolidays().isEmpty() ? View.GONE : View.VISIBLE);
        showServices();
        // The weather arrives asynchronously, so showShop returns before that section is filled.
        loadWeather();
        // The share content is rebuilt each time, so it follows the server's copy of the shop.
        prepareShare();
    }

    private void showText(TextView textView, String text) {
        // Null or empty text hides the whole row instead of showing a blank line.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The shop's clock and the user's clock; the user's is only shown when they differ.
     */
    private void showTimes(Date shopDate) {
        // Both clocks use the same minute-precision pattern, so their strings can be compared
        // directly.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
        String yourTime = format.format(new Date());
        if (shopDate != null) {
            String shopTime = format.format(shopDate);
            // An offset of 7 prints "(GMT+7)", 0 prints "(GMT+0)" and -5 prints "(GMT-5)", because
            // the minus sign comes from %d itself.
            mShopTimeZoneTextView.setText(String.format(Locale.getDefault(), "%s (GMT%s%d)", shopTime,
                    mShop.getTimeZone() >= 0 ? "+" : "", mShop.getTimeZone()));
            mShopTimeZoneView.setVisibility(View.VISIBLE);
            // Equal strings mean both clocks read the same minute and date, so the user's row
            // would repeat the shop's and is hidden.
            mYourTimeView.setVisibility(shopTime.equals(yourTime) ? View.GONE : View.VISIBLE);
        } else {
            // Without a shop date there is no shop clock to show, so only the user's time stays
            // visible.
            mShopTimeZoneView.setVisibility(View.GONE);
            mYourTimeView.setVisibility(View.VISIBLE);
        }
        mYourTimeTextView.setText(yourTime);
    }

    /**
     * Each day: its name, its hours ("closed" when none) and a "today" mark; once in the shop's
     * time and once in the user's.
     */
    private void showHours() {
        String[] shopHours = {mShop.getMondayTime(HOURS_SEPARATOR, true), mShop.getTuesdayTime(HOURS_SEPARATOR, true),
                mShop.getWednesdayTime(HOURS_SEPARATOR, true), mShop.getThursdayTime(HOURS_SEPARATOR, true),
                mShop.getFridayTime(HOURS_SEPARATOR, true), mShop.getSaturdayTime(HOURS_SEPARATOR, true),
                mShop.getSundayTime(HOURS_SEPARATOR, true)};
        // The same seven getters, called with false, fill the user's-time column.
        String[] yourHours = {mShop.getMondayTime(HOURS_SEPARATOR, false), mShop.getTuesdayTime(HOURS_SEPARATOR, false),
                mShop.getWednesdayTime(HOURS_SEPARATOR, false), mShop.getThursdayTime(HOURS_SEPARATOR, false),
                mShop.getFridayTime(HOURS_SEPARATOR, false), mShop.getSaturdayTime(HOURS_SEPARATOR, false),
                mShop.getSundayTime(HOURS_SEPARATOR, false)};
        TextView[] hours = {mMondayTextView, mTuesdayTextView, mWednesdayTextView, mThursdayTextView,
                mFridayTextView, mSaturdayTextView, mSundayTextView};
        TextView[] todays = {mMondayTimeTextView, mTuesdayTimeTextView, mWednesdayTimeTextView, mThursdayTimeTextView,
                mFridayTimeTextView, mSaturdayTimeTextView, mSundayTimeTextView};
        TextView[] hoursC = {mMondayCTextView, mTuesdayCTextView, mWednesdayCTextView, mThursdayCTextView,
                mFridayCTextView, mSaturdayCTextView, mSundayCTextView};
        TextView[] todaysC = {mMondayCTimeTextView, mTuesdayCTimeTextView, mWednesdayCTimeTextView, mThursdayCTimeTextView,
                mFridayCTimeTextView, mSaturdayCTimeTextView, mSundayCTimeTextView};

        Calendar shopCalendar = Calendar.getInstance();
        if (mShop.getCurrentShopDate() != null) shopCalendar.setTime(mShop.getCurrentShopDate());
        // The shop's "today" follows the shop's clock, and the user's follows the device, so the
        // two marks can fall on different rows near midnight.
        int shopDay = dayIndex(shopCalendar);
        int yourDay = dayIndex(Calendar.getInstance());
        for (int i = 0; i < 7; i++) {
            // An empty hours string means the day is closed, and it shows the translated or
            // built-in "closed" text.
            hours[i].setText(shopHours[i].isEmpty() ? tr("closed", R.string.p4_closed) : shopHours[i]);
            hoursC[i].setText(yourHours[i].isEmpty() ? tr("closed", R.string.p4_closed) : yourHours[i]);
            todays[i].setText(i == shopDay ? tr("today", R.string.p4_today) : "");
            // Only the row for today shows a visible mark; every other row is blanked and hidden,
            // which clears any mark left by an earlier showShop.
            todays[i].setVisibility(i == shopDay ? View.VISIBLE : View.GONE);
            todaysC[i].setText(i == yourDay ? tr("today", R.string.p4_today) : "");
            todaysC[i].setVisibility(i == yourDay ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Monday is 0 and Sunday 6.
     */
    private int dayIndex(Calendar calendar) {
        // Calendar counts Sunday as 1 and Saturday as 7. Sunday gives (1+5)%7 = 6, Monday gives
        // (2+5)%7 = 0, and Saturday gives 12%7 = 5.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private void showServices() {
        mServices.clear();
        // A null service list is treated as empty, and the section is then hidden.
        if (mShop.services != null) {
            mServices.addAll(mShop.services);
        }
        // The adapter holds mServices, so this is enough to refresh the list.
        mServicesAdapter.notifyDataSetChanged();
        mServicesView.setVisibility(mServices.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Current weather at the shop's position; the weather section hides when there is none.
     */
    private void loadWeather() {
        final LatLng latLng = mShop.getLatLng();
        // With no position there is nothing to query, and the section stays hidden.
        if (latLng == null) {
            mWeatherView.setVisibility(View.GONE);
            return;
        }
        final TextView weatherTextView = (TextView) mCurrentWeatherView.findViewById(R.id.weather_textView);
        try {
            WeatherClient client = NailSpaApplication.getInstance().getClient(this);
            client.getCurrentCondition(new WeatherRequest(latLng.longitude, latLng.latitude), new WeatherClient.WeatherEventListener() {
                @Override
                public void onWeatherRetrieved(CurrentWeather currentWeather) {
                    // The result is ignored when the screen is gone or the reply has no weather
                    // data.
                    if (isFinishing() || mUnbinder == null || currentWeather == null || currentWeather.weather == null) return;
                    String description = currentWeather.weather.currentCondition.getDescr();
                    // "%.0f" rounds the temperature to whole degrees, so 21.6 shows as "22°"; a
                    // null description leaves a leading space.
                    weatherTextView.setText(String.format(Locale.getDefault(), "%s %.0f°",
                            description == null ? "" : description, currentWeather.weather.temperature.getTemp()));
                    mWeatherView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onWeatherError(WeatherLibException e) {
                    // Both error callbacks hide the section, but only while the views are still
                    // bound.
                    if (!isFinishing() && mUnbinder != null) mWeatherView.setVisibility(View.GONE);
                }

                @Override
                public void onConnectionError(Throwable throwable) {
                    if (!isFinishing() && mUnbinder != null) mWeatherView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Any exception from getting the client or starting the request also hides the
            // section.
            mWeatherView.setVisibility(View.GONE);
        }
    }

    private String getShareText() {
        // Builds the shop name, then the address, the phone and a map link, each on its own line;
        // empty parts are skipped.
        StringBuilder text = new StringBuilder(mShop.getName() == null ? "" : mShop.getName());
        if (!TextUtils.isEmpty(mShop.getAddress())) text.append("\n").append(mShop.getAddress());
        if (!TextUtils.isEmpty(mShop.getPhone())) text.append("\n").append(mShop.getPhone());
        LatLng latLng = mShop.getLatLng();
        if (latLng != null) {
            text.append("\n").append(getMapUrl(latLng));
        }
        return text.toString();
    }

    private String getMapUrl(LatLng latLng) {
        // Locale.US keeps the decimal point a '.', where a comma-decimal locale would break the
        // query. %f prints six decimals, so 48.8584, 2.2945 becomes "q=48.858400,2.294500".
        return String.format(Locale.US, "https://maps.google.com/maps?q=%f,%f", latLng.latitude, latLng.longitude);
    }

    private ShareLinkContent getShareContent() {
        // The share text goes in the quote, and the map link is added as the content URL only when
        // a position exists.
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setQuote(getShareText());
        LatLng latLng = mShop.getLatLng();
        if (latLng != null) builder.setContentUrl(Uri.parse(getMapUrl(latLng)));
        return builder.build();
    }

    private void prepareShare() {
        // The Facebook ShareButton gets fresh content on every showShop, so it follows the latest
        // shop data.
        mShareButton.setShareContent(getShareContent());
    }

    /**
     * Direction, call and e-mail buttons.
     */
    public void OnClickButton(View view) {
        // The buttons do nothing until a shop has loaded.
        if (mShop == null) return;
        switch (view.getId()) {
            case R.id.direction_button:
                LatLng latLng = mShop.getLatLng();
                if (latLng != null) {
                    // The "google.navigation:" URI asks a navigation app for turn-by-turn
                    // directions to the coordinates, with Locale.US keeping the decimal points.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US,
                            "google.navigation:q=%f,%f", latLng.latitude, latLng.longitude)));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No navigation app: the position opens in whatever shows maps or links.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMapUrl(latLng))));
                    }
                }
                break;
            case R.id.shop_detail_call_btn:
                callShop();
                break;
            case R.id.shop_detail_emai_btn:
                if (!TextUtils.isEmpty(mShop.getEmail())) {
                    // The button does nothing when the shop has no e-mail address.
                    ConnectUtils.sendEmailUseApp(this, mShop.getEmail(), mShop.getName());
                }
                break;
        }
    }

    private void callShop() {
        // A shop with no phone number does nothing.
        if (TextUtils.isEmpty(mShop.getPhone())) return;
        // The call goes straight through when CALL_PHONE is already granted; otherwise Nammu asks
        // for it, and a refusal simply does nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            DeviceUtil.callPhone(this, mShop.getPhone());
        } else {
            Nammu.askForPermission(this, Manifest.permission.CALL_PHONE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    DeviceUtil.callPhone(ShopDetailsActivity.this, mShop.getPhone());
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    /**
     * Lists the shop's public holidays.
     */
    public void viewHolidays(View view) {
        // The same empty check that hides the holidays row guards this method.
        if (mShop == null || mShop.getPublicHolidays() == null || mShop.getPublicHolidays().isEmpty()) return;
        StringBuilder text = new StringBuilder();
        for (Shop.Holiday holiday : mShop.getPublicHolidays()) {
            // The entries are separated by newlines, each as "date" or "date: description" when a
            // description exists.
            if (text.length() > 0) text.append("\n");
            text.append(holiday.getDate());
            if (!TextUtils.isEmpty(holiday.getDescription())) text.append(": ").append(holiday.getDescription());
        }
        new AlertDialog.Builder(this)
                .setTitle(tr("public_holidays"))
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Sends the contact form to the shop as a message (addReservation, CRM type).
     */
    public void sendMessage() {
        // Returns while no shop is loaded or while an earlier send is still running.
        if (mShop == null || isSending) return;
        String name = mYourNameEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String phone = mPhoneEditText.getText().toString().trim();
        String other = mOtherContactEditText.getText().toString().trim();
        String message = mMessageEditText.getText().toString().trim();

        // Old errors are cleared first, so only the problems from this attempt are shown.
        mYourNameLabel.setError(null);
        mYourEmailLabel.setError(null);
        mYourPhoneLabel.setError(null);
        boolean valid = true;
        if (name.isEmpty()) {
            mYourNameLabel.setError(tr("please_enter_your_name"));
            valid = false;
        }
        // E-mail is optional, but when it is entered it must be valid.
        if (!email.isEmpty() && !Utils.isValidEmail(email)) {
            mYourEmailLabel.setError(tr("invalid_email"));
            valid = false;
        }
        // At least one of e-mail, phone or other contact is required; the error is shown on the
        // phone field.
        if (email.isEmpty() && phone.isEmpty() && other.isEmpty()) {
            mYourPhoneLabel.setError(tr("please_enter_a_contact"));
            valid = false;
        }
        if (message.isEmpty()) {
            mMessageEditText.setError(tr("please_enter_message"));
            valid = false;
        }
        // All checks run before this return, so every invalid field is marked at once.
        if (!valid) return;

        // The body is the message, a blank line, the name, and then one labelled line for each
        // contact entered, for example "text\n\nname\nphone: number".
        StringBuilder body = new StringBuilder(message);
        body.append("\n\n").append(name);
        if (!phone.isEmpty()) body.append("\n").append(tr("phone")).append(": ").append(phone);
        if (!email.isEmpty()) body.append("\n").append(tr("email")).append(": ").append(email);
        if (!other.isEmpty()) body.append("\n").append(tr("other_contact")).append(": ").append(other);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        User user = NailSpaApplication.getInstance().getCurrentUser();
        // A guest is sent as user_id "0".
        builder.addFormDataPart("user_id", user != null ? String.valueOf(user.getId()) : "0");
        builder.addFormDataPart("shop_id", String.valueOf(mShop.getId()));
        // The subject is the translated "contact", then " - ", then the sender's name.
        builder.addFormDataPart("subject", String.format("%s - %s", tr("contact"), name));
        builder.addFormDataPart("message", body.toString());
        builder.addFormDataPart("type", "4");

        // The flag is set and the button disabled before the request is queued, so a second tap
        // cannot queue another send.
        isSending = true;
        mSendButton.setMode(ActionProcessButton.Mode.ENDLESS);
        mSendButton.setProgress(1);
        mSendButton.setEnabled(false);
        RetrofitAPI.getInstance(this).sendMessageToShop(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                // The flag is reset before the lifecycle check, so it is cleared even when the
                // screen is closing.
                isSending = false;
                if (isFinishing() || mUnbinder == null) return;
                mSendButton.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    // On success the button returns to normal and only the message is cleared; the
                    // contact fields stay for the next message.
                    mSendButton.setProgress(0);
                    mMessageEditText.setText("");
                    Toast.makeText(ShopDetailsActivity.this, tr("send_message_success"), Toast.LENGTH_SHORT).show();
                } else {
                    // The button shows its error state with "retry", and it is enabled again, so
                    // the user can try once more.
                    mSendButton.setProgress(-1);
                    mSendButton.setText(tr("retry"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                isSending = false;
                if (isFinishing() || mUnbinder == null) return;
                mSendButton.setEnabled(true);
                mSendButton.setProgress(-1);
                // A network failure ends in the same retry state as a rejected reply.
                mSendButton.setText(tr("retry"));
            }
        });
    }

    public void sharePhotoOnFacebookClick(View view) {
        if (mShop == null) return;
        // The Facebook dialog gets the same content as the ShareButton.
        ShareDialog.show(this, getShareContent());
    }

    /**
     * Shares the shop through any app that takes text.
     */
    public void sharePhotoOnGooglePlus(View view) {
        if (mShop == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mShop.getName());
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        // The chooser is titled with the translated "share", and the shop name goes in the subject
        // for apps that use one.
        startActivity(Intent.createChooser(intent, tr("share")));
    }
}
