/*
 * Runs the daily number screen. focusPair, numPadClick and moveClick edit mPairs and mFocusedPair,
 * and showPairs redraws every pair button from those fields and mPicked after each change. mPicked
 * locks all input: it is set when the server accepts a submission or reports that today's pick
 * exists, and the count-down timer clears it at the next draw. onCreate starts the pick check and
 * the loading of direct ads and hobbies. onStart starts the banner ads, slider cycling and
 * count-down, which onStop halts. Draw results and past choices open in ResultsLotteryFragment
 * dialogs.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.AdsUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.HobbiesAdapter;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.DirectAds;
import com.welromex.content.object.Hobby;
import com.welromex.content.object.Lottery;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.GridAutofitLayoutManager;
import com.welromex.content.ui.popup.ResultsLotteryFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The daily number game. The user fills six two-digit pairs with the number pad (the sixth is the
 * red pair) and sends them once a day; the buttons above show the draw results and the user's
 * past choices, and a count-down runs to the next draw. Ads fill the rest of the screen, and a
 * user with no hobbies is asked to pick some so that the ads suit them.
 */
public class LotteryActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener {
    /**
     * The draw takes place every day at this hour, local time.
     */
    private static final int DRAW_HOUR = 18;
    /**
     * mPairs, pairButtons and the six pair arguments of the submit request all hold exactly this
     * many entries.
     */
    private static final int PAIRS = 6;
    /**
     * How many days before today showResults asks results for, ending today.
     */
    private static final int RESULT_DAYS = 30;

    @BindView(R.id.pair1_button)
    Button mPair1Button;
    @BindView(R.id.pair2_button)
    Button mPair2Button;
    @BindView(R.id.pair3_button)
    Button mPair3Button;
    @BindView(R.id.pair4_button)
    Button mPair4Button;
    @BindView(R.id.pair5_button)
    Button mPair5Button;
    @BindView(R.id.pair6_button)
    Button mPair6Button;
    /**
     * Takes the place of mPair6Button once the pick is sent; showPairs makes exactly one of the
     * two visible.
     */
    @BindView(R.id.pair6_red_button)
    Button mPair6RedButton;
    @BindView(R.id.ad_mob_view)
    RelativeLayout mAdsView;
    @BindView(R.id.lottery_view)
    View mLotteryView;
    /**
     * The number pad area, hidden while mPicked is true.
     */
    @BindView(R.id.pick_lottery_view)
    View mPickLotteryView;
    /**
     * Hidden at the start of loadHobbies and shown only by showHobbies, when the user has no hobby
     * selected.
     */
    @BindView(R.id.ads_hobbies_view)
    View mAdsHobbiesView;
    @BindView(R.id.news_button)
    Button mNewsButton;
    @BindView(R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.ads_native_view)
    RelativeLayout mAdsNativeView;
    @BindView(R.id.hobbies_recyclerView)
    RecyclerView mHobbiesRecyclerView;
    @BindView(R.id.hobbies_textView)
    TextView mHobbiesTextView;
    /**
     * This button and mCountDown2Button always receive the same count-down text.
     */
    @BindView(R.id.count_down_button)
    Button mCountDownButton;
    @BindView(R.id.count_down2_button)
    Button mCountDown2Button;
    /**
     * Ads at even list positions go to this slider and odd ones to mDirectAds2Slider.
     */
    @BindView(R.id.direct_ads_sliderLayout)
    SliderLayout mDirectAdsSlider;
    @BindView(R.id.direct_ads2_sliderLayout)
    SliderLayout mDirectAds2Slider;
    @BindView(R.id.your_choices_button)
    Button mYourChoicesButton;
    @BindView(R.id.results_button)
    Button mResultsButton;
    @BindView(R.id.counter_rating_view)
    View mCounterRatingView;

    /**
     * The two digits of each pair, "" while empty.
     */
    private final String[] mPairs = {"", "", "", "", "", ""};
    /**
     * Index from 0 to 5 of the pair the number pad writes to. moveClick wraps it round, while
     * numPadClick stops advancing it at the last pair.
     */
    private int mFocusedPair = 0;
    /**
     * True once today's numbers are sent or found on the server. Every input method returns early
     * while it holds, and only onFinish of the count-down resets it.
     */
    private boolean mPicked = false;
    /**
     * Non-null from startCountDown until onStop, which cancels it so that no ticks run while the
     * screen is hidden.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        // Must run before setLanguage and showPairs, which use the bound buttons.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        setLanguage();
        // Draws the empty pairs as "--" at once; checkSelectedToday may later lock the pad and
        // fill in the server's numbers.
        showPairs();
        checkSelectedToday();
        loadDirectAds();
        loadHobbies();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The ad loads, slider cycling and count-down start here and stop in onStop, so they run
        // only while the screen is visible.
        AdsUtils.loadAdModGoogle(this, mAdsView);
        AdsUtils.loadAdModGoogle(this, mAdsNativeView);
        mDirectAdsSlider.startAutoCycle();
        mDirectAds2Slider.startAutoCycle();
        // The count-down is rebuilt from the current time on every start, so it stays right after
        // the screen has been in the background.
        startCountDown();
    }

    @Override
    protected void onStop() {
        // The timer is also set to null so that startCountDown always builds a fresh one on the
        // next onStart.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mDirectAdsSlider.stopAutoCycle();
        mDirectAds2Slider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setLanguage() {
        NailSpaApplication app = NailSpaApplication.getInstance();
        mNewsButton.setText(app.getStringTranslated("news"));
        mYourChoicesButton.setText(app.getStringTranslated("your_choices"));
        mResultsButton.setText(app.getStringTranslated("results"));
    }

    private Button[] pairButtons() {
        // The order matches the indices of mPairs; the red sixth button is handled apart in
        // showPairs.
        return new Button[]{mPair1Button, mPair2Button, mPair3Button, mPair4Button, mPair5Button, mPair6Button};
    }

    /**
     * Writes the pairs into their buttons and marks the one the number pad writes to. Once the
     * numbers are sent the sixth pair shows in its red button.
     */
    private void showPairs() {
        Button[] buttons = pairButtons();
        for (int i = 0; i < PAIRS; i++) {
            // An empty pair shows "--", a half pair "7" shows "7", and a full pair "07" shows
            // "07".
            buttons[i].setText(mPairs[i].isEmpty() ? "--" : mPairs[i]);
            // While picked no button is marked; otherwise only the focused pair is selected and
            // drawn in the focus colour.
            buttons[i].setSelected(!mPicked && i == mFocusedPair);
            buttons[i].setTextColor(!mPicked && i == mFocusedPair
                    ? ContextCompat.getColor(this, R.color.p7_pair_focus) : Color.BLACK);
        }
        // The red button always gets the sixth pair's text, but it is visible only once the pick
        // is sent.
        mPair6RedButton.setText(mPairs[PAIRS - 1].isEmpty() ? "--" : mPairs[PAIRS - 1]);
        mPair6Button.setVisibility(mPicked ? View.GONE : View.VISIBLE);
        mPair6RedButton.setVisibility(mPicked ? View.VISIBLE : View.GONE);
        mPickLotteryView.setVisibility(mPicked ? View.GONE : View.VISIBLE);
    }

    public void focusPair(View view) {
        if (mPicked) {
            return;
        }
        int id = view.getId();
        // Any id other than the first five, including the sixth pair's button, focuses the last
        // pair.
        if (id == R.id.pair1_button) mFocusedPair = 0;
        else if (id == R.id.pair2_button) mFocusedPair = 1;
        else if (id == R.id.pair3_button) mFocusedPair = 2;
        else if (id == R.id.pair4_button) mFocusedPair = 3;
        else if (id == R.id.pair5_button) mFocusedPair = 4;
        else mFocusedPair = 5;
        showPairs();
    }

    /**
     * Appends the digit to the focused pair; a full pair starts again, and the second digit moves
     * the focus to the next pair.
     */
    public void numPadClick(View view) {
        if (mPicked) {
            return;
        }
        // The digit is the tapped button's own label, so each pad key must be labelled with a
        // single digit.
        String digit = ((Button) view).getText().toString();
        String pair = mPairs[mFocusedPair];
        // Example: on pair "" a tap of 4 gives "4"; a tap of 2 then gives "42" and moves the focus
        // on; a later 7 on "42" gives "7", starting the pair again.
        pair = pair.length() >= 2 ? digit : pair + digit;
        mPairs[mFocusedPair] = pair;
        // On the last pair the focus stays put, so further digits keep restarting that pair.
        if (pair.length() == 2 && mFocusedPair < PAIRS - 1) {
            mFocusedPair++;
        }
        showPairs();
    }

    /**
     * clear_button empties the focused pair; next_button moves the focus on, round to the first.
     */
    public void moveClick(View view) {
        if (mPicked) {
            return;
        }
        if (view.getId() == R.id.clear_button) {
            // Clearing leaves the focus where it is.
            mPairs[mFocusedPair] = "";
        } else {
            // From the last pair (index 5), next wraps round to index 0.
            mFocusedPair = (mFocusedPair + 1) % PAIRS;
        }
        showPairs();
    }

    /**
     * Sends the pairs filled with two digits; others are left out of the form. At least one pair
     * is needed.
     */
    public void submitLottery() {
        // Nothing is sent with no signed-in user or once today's numbers are already sent.
        if (NailSpaApplication.getInstance().getCurrentUser() == null || mPicked) {
            return;
        }
        String[] pairs = new String[PAIRS];
        boolean any = false;
        for (int i = 0; i < PAIRS; i++) {
            // A one-digit pair such as "7" counts as empty and is sent as null, not as "07".
            pairs[i] = mPairs[i].length() == 2 ? mPairs[i] : null;
            // any becomes true as soon as one pair has two digits and stays true.
            any |= pairs[i] != null;
        }
        if (!any) {
            Utils.showDialog(this, "", NailSpaApplication.getInstance().getStringTranslated("please_select_your_numbers"), null);
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        // The six pair arguments follow index order, with the sixth being the red pair.
        RetrofitAPI.getInstance(this).receiveCustomerSelectedLottery(APIs.getApplicationId(this),
                NailSpaApplication.getInstance().getCurrentUser().getId(),
                pairs[0], pairs[1], pairs[2], pairs[3], pairs[4], pairs[5])
                .enqueue(new Callback<RetrofitAPI.ResponseError>() {
                    @Override
                    public void onResponse(@NonNull Call<RetrofitAPI.ResponseError> call, @NonNull Response<RetrofitAPI.ResponseError> response) {
                        mLoadingView.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            // Locks the pad and swaps in the red sixth button; the typed pairs
                            // stay on screen as sent.
                            mPicked = true;
                            showPairs();
                            Utils.showDialog(LotteryActivity.this, NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                    NailSpaApplication.getInstance().getStringTranslated("your_numbers_were_sent"), null);
                        } else {
                            // The server's error text is shown when the reply carries one;
                            // otherwise the generic try-again message is used.
                            String message = response.body() != null && response.body().error != null ? response.body().error
                                    : NailSpaApplication.getInstance().getStringTranslated("please_try_again");
                            Utils.showDialog(LotteryActivity.this, NailSpaApplication.getInstance().getStringTranslated("oops"), message, null);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<RetrofitAPI.ResponseError> call, @NonNull Throwable t) {
                        mLoadingView.setVisibility(View.GONE);
                        Utils.showDialog(LotteryActivity.this, NailSpaApplication.getInstance().getStringTranslated("oops"),
                                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                    }
                });
    }

    /**
     * A success reply means today's numbers were already sent: they are fetched and shown, and
     * the number pad is hidden.
     */
    private void checkSelectedToday() {
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            return;
        }
        final int userId = NailSpaApplication.getInstance().getCurrentUser().getId();
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).checkCustomerSelectedLottery(APIs.getApplicationId(this), userId)
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                        mLoadingView.setVisibility(View.GONE);
                        // A failed or negative reply leaves the pad usable and shows no dialog.
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            mPicked = true;
                            showPairs();
                            // Today's numbers are fetched only after the check says they exist.
                            loadTodaySelection(userId);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
    }

    private void loadTodaySelection(int userId) {
        // Only the first entry of the returned data is used, as today's pick.
        RetrofitAPI.getInstance(this).getCustomerSelectedLottery(APIs.getApplicationId(this), String.valueOf(userId), 0, 1)
                .enqueue(new Callback<Lottery.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<Lottery.Response> call, @NonNull Response<Lottery.Response> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().success
                                && response.body().data != null && !response.body().data.isEmpty()) {
                            Lottery lottery = response.body().data.get(0);
                            int[] values = {lottery.getPair1(), lottery.getPair2(), lottery.getPair3(),
                                    lottery.getPair4(), lottery.getPair5(), lottery.getPair6()};
                            for (int i = 0; i < PAIRS; i++) {
                                // %02d pads each value to two digits, e.g. 7 becomes "07",
                                // matching what the pad would have typed.
                                mPairs[i] = String.format(Locale.US, "%02d", values[i]);
                            }
                            showPairs();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Lottery.Response> call, @NonNull Throwable t) {
                    }
                });
    }

    /**
     * news_button opens the news, your_choices_button the user's past numbers, results_button the
     * draws of the last thirty days.
     */
    public void showOptions(View view) {
        int id = view.getId();
        if (id == R.id.news_button) {
            Intent intent = new Intent(this, NewActivity.class);
            intent.putExtra("title", mNewsButton.getText().toString());
            startActivity(intent);
        } else if (id == R.id.your_choices_button) {
            // This dialog is given no list here, unlike the one built in showResults.
            ResultsLotteryFragment fragment = ResultsLotteryFragment.newInstance(true);
            fragment.setTitle(mYourChoicesButton.getText().toString());
            fragment.show(getFragmentManager(), "your_choices");
        } else {
            showResults();
        }
    }

    private void showResults() {
        Calendar to = Calendar.getInstance();
        Calendar from = Calendar.getInstance();
        // The range runs from thirty days before today through today, both sent as yyyy-MM-dd.
        from.add(Calendar.DAY_OF_MONTH, -RESULT_DAYS);
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getResultLottery(APIs.getApplicationId(this),
                Utils.formatDateString(from.getTime(), "yyyy-MM-dd"), Utils.formatDateString(to.getTime(), "yyyy-MM-dd"))
                .enqueue(new Callback<Lottery.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<Lottery.Response> call, @NonNull Response<Lottery.Response> response) {
                        mLoadingView.setVisibility(View.GONE);
                        // The reply may arrive after the screen has started closing, and then no
                        // dialog is shown.
                        if (isFinishing()) {
                            return;
                        }
                        // An empty but non-null list still opens the results dialog; only a failed
                        // reply or null data shows the no_data message.
                        if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                            ResultsLotteryFragment fragment = ResultsLotteryFragment.newInstance(false);
                            fragment.setTitle(mResultsButton.getText().toString());
                            fragment.setLotteryList(response.body().data);
                            fragment.show(getFragmentManager(), "results");
                        } else {
                            Utils.showDialog(LotteryActivity.this, "", NailSpaApplication.getInstance().getStringTranslated("no_data"), null);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Lottery.Response> call, @NonNull Throwable t) {
                        mLoadingView.setVisibility(View.GONE);
                        showDialogCanNotConnect();
                    }
                });
    }

    private void showDialogCanNotConnect() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("oops"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    /**
     * Both count-down buttons tell when the next draw is.
     */
    public void countDownClick(View view) {
        Utils.showDialog(this, "", String.format(Locale.getDefault(), "%s: %s",
                NailSpaApplication.getInstance().getStringTranslated("next_draw"),
                Utils.formatDateString(nextDraw().getTime(), "dd/MM/yyyy HH:mm")), null);
    }

    private Calendar nextDraw() {
        Calendar draw = Calendar.getInstance();
        draw.set(Calendar.HOUR_OF_DAY, DRAW_HOUR);
        draw.set(Calendar.MINUTE, 0);
        draw.set(Calendar.SECOND, 0);
        draw.set(Calendar.MILLISECOND, 0);
        // If the draw hour today is already past, or exactly now, the draw moves to tomorrow; e.g.
        // at 17:30 it is today 18:00, at 19:00 it is tomorrow 18:00.
        if (!draw.after(Calendar.getInstance())) {
            draw.add(Calendar.DAY_OF_MONTH, 1);
        }
        return draw;
    }

    /**
     * Counts down the time left to the next draw, second by second; at the draw the count starts
     * again for the following day and a new pick is allowed.
     */
    private void startCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Milliseconds from now until the next draw, computed fresh on each call.
        long left = nextDraw().getTimeInMillis() - System.currentTimeMillis();
        mCountDownTimer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                // The hours are not wrapped: 3725 seconds left shows 01:02:05.
                String text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
                mCountDownButton.setText(text);
                mCountDown2Button.setText(text);
            }

            @Override
            public void onFinish() {
                // At the draw the pairs, focus and lock are reset locally, and the next day's
                // count starts; the server is not asked again whether a pick exists.
                mPicked = false;
                for (int i = 0; i < PAIRS; i++) {
                    mPairs[i] = "";
                }
                mFocusedPair = 0;
                showPairs();
                startCountDown();
            }
        }.start();
    }

    private void loadDirectAds() {
        // Ads already cached on the application are reused with no request, and a fetched list is
        // stored there for next time.
        if (NailSpaApplication.getInstance().getDirectAds() != null && !NailSpaApplication.getInstance().getDirectAds().isEmpty()) {
            showDirectAds(NailSpaApplication.getInstance().getDirectAds());
            return;
        }
        RetrofitAPI.getInstance(this).getListMobileDirectAdv(APIs.getApplicationId(this))
                .enqueue(new Callback<DirectAds.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<DirectAds.Response> call, @NonNull Response<DirectAds.Response> response) {
                        if (!response.isSuccessful() || response.body() == null || !response.body().success
                                || response.body().data == null || response.body().data.isEmpty()) {
                            // An empty or failed reply hides both sliders.
                            mDirectAdsSlider.setVisibility(View.GONE);
                            mDirectAds2Slider.setVisibility(View.GONE);
                        } else {
                            NailSpaApplication.getInstance().setDirectAds(response.body().data);
                            showDirectAds(response.body().data);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DirectAds.Response> call, @NonNull Throwable t) {
                        mDirectAdsSlider.setVisibility(View.GONE);
                        mDirectAds2Slider.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The ads are split between the two sliders: even positions in the first, odd ones in the
     * second; with a single ad the second slider is hidden.
     */
    private void showDirectAds(List<DirectAds> directAdsList) {
        for (int i = 0; i < directAdsList.size(); i++) {
            DirectAds item = directAdsList.get(i);
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.description(item.getDescription())
                    .image(item.getPicture())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            textSliderView.bundle(new Bundle());
            // The link rides in the slide's bundle so that onSliderClick can read it back.
            textSliderView.getBundle().putString("link", item.getLink());
            (i % 2 == 0 ? mDirectAdsSlider : mDirectAds2Slider).addSlider(textSliderView);
        }
        mDirectAdsSlider.setVisibility(View.VISIBLE);
        // The second slider stays visible only when there are at least two ads, since with one ad
        // it holds nothing.
        mDirectAds2Slider.setVisibility(directAdsList.size() > 1 ? View.VISIBLE : View.GONE);
        for (SliderLayout slider : new SliderLayout[]{mDirectAdsSlider, mDirectAds2Slider}) {
            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            slider.setDuration(6000);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        String link = slider.getBundle().getString("link");
        // A slide with a null or empty link does nothing when tapped.
        if (link != null && !link.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /**
     * A user with no hobby selected is asked to pick some; each tap is saved at once.
     */
    private void loadHobbies() {
        mAdsHobbiesView.setVisibility(View.GONE);
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            return;
        }
        RetrofitAPI.getInstance(this).getListHobbies(String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()))
                .enqueue(new Callback<Hobby.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<Hobby.Response> call, @NonNull Response<Hobby.Response> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().success
                                && response.body().data != null && !response.body().data.isEmpty()) {
                            // The list is cached on the application even when the prompt is not
                            // shown.
                            NailSpaApplication.getInstance().setHobbies(response.body().data);
                            for (Hobby hobby : response.body().data) {
                                // Any one selected hobby ends the check without showing the
                                // prompt.
                                if (hobby.isSelected()) {
                                    return;
                                }
                            }
                            showHobbies(response.body().data);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Hobby.Response> call, @NonNull Throwable t) {
                    }
                });
    }

    private void showHobbies(final List<Hobby> hobbies) {
        mAdsHobbiesView.setVisibility(View.VISIBLE);
        // This is size divided by three, rounded up: 7 hobbies give 2 + 1 = 3, and 9 give 3.
        int index = hobbies.size() / 3 + (hobbies.size() % 3 == 0 ? 0 : 1);
        // The translated text is used as the format pattern, so it must hold one integer
        // placeholder for index.
        mHobbiesTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("please_select_x_hobbies"), index));
        mHobbiesRecyclerView.setLayoutManager(new GridAutofitLayoutManager(this, getResources().getDimensionPixelSize(R.dimen.hobbies_item_size)));
        final HobbiesAdapter adapter = new HobbiesAdapter(this, hobbies, true);
        mHobbiesRecyclerView.setAdapter(adapter);
        mHobbiesRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each tap toggles one hobby and at once saves the whole selection.
                hobbies.get(position).invertSelected();
                adapter.notifyDataSetChanged();
                saveHobbies(hobbies);
            }
        }));
    }

    private void saveHobbies(List<Hobby> hobbies) {
        // Joins the selected ids with commas, e.g. selected ids 3 and 8 give "3,8"; with none
        // selected the string is empty.
        StringBuilder ids = new StringBuilder();
        for (Hobby hobby : hobbies) {
            if (hobby.isSelected()) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(hobby.getId());
            }
        }
        // The reply is ignored in both callbacks, so a failed save leaves the local selection as
        // toggled.
        RetrofitAPI.getInstance(this).editUserInfoHobbies(NailSpaApplication.getInstance().getCurrentUser().getId(), ids.toString())
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                    }

                    @Override
                    public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                    }
                });
    }
}
