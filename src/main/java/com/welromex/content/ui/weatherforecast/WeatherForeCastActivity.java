/*
 * Hosts the weather forecast screen: onCreate lays out the page, binds the title views, tints the
 * status bar and title bar with the skin's dark primary colour, sets the title text and then
 * places the forecast fragment into root_view. Tapping the title bar, pressing back or choosing
 * the home item all close the activity; the first two also empty the fragment back stack before
 * finishing.
 */
package com.welromex.content.ui.weatherforecast;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

public class WeatherForeCastActivity extends AppCompatActivity implements WeatherForeCastFragment.OnFragmentInteractionListener, View.OnClickListener {

    @BindView(R.id.title_textView)
    TextView titleTextView;
    @BindView(R.id.title_view)
    View titleView;
    /**
     * Single tag used both to look up an existing forecast fragment and to add a new one, so the
     * two uses must stay equal.
     */
    private static final String TAG_WEATHER = "weather";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_weather_fore_cast);
        // Binding must come before any use of titleTextView or titleView below, which are null
        // until then.
        ButterKnife.bind(this);
        // setStatusBarColor only exists from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // change the status bar color
            window.setStatusBarColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());
        }
        // A "title" extra in the launching intent wins; without it the translated
        // "weather_forecast" string is shown.
        if (getIntent() != null && getIntent().getStringExtra("title") != null)
            titleTextView.setText(getIntent().getStringExtra("title"));
        else {
            titleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("weather_forecast"));
        }
        titleView.setOnClickListener(this);

        titleView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());
        showWeatherForecastFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        // Because the forecast fragment sits on the back stack, default back handling would pop it
        // and leave an empty container; clearing the whole stack and finishing closes the screen
        // in one press.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        finish();
    }

    private void showWeatherForecastFragment() {

        // Reuses a fragment already registered under the tag, for example one restored after the
        // activity is recreated, instead of creating a second instance.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_WEATHER);
        if (fragment == null) {
            fragment = WeatherForeCastFragment.newInstance();
        }
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        ft.replace(R.id.root_view, fragment, TAG_WEATHER);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_view) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            finish();
        }
    }
}
