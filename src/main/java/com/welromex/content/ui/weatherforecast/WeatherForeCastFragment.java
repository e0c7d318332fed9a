/*
 * Shows the current weather and a horizontal list of daily forecasts for the device's position.
 * onCreateView binds the views with ButterKnife, sets the translated labels and today's date, and
 * installs the forecast adapter. onActivityCreated then takes the application's weather client and
 * calls refreshData, which sends two independent requests: current condition and forecast. Their
 * callbacks fill the header through showCurrentWeather and the shared mDayForecasts list through
 * showForecast, or show a toast through showError. The host activity must implement
 * OnFragmentInteractionListener, or attaching throws.
 */
package com.welromex.content.ui.weatherforecast;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.ApiKeyRequiredException;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.BaseWeather;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.DayForecast;
import com.survivingwithandroid.weather.lib.model.Weather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.shared.openweathermap.WeatherIconMapper;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Current weather and the coming days' forecast at the device's position, read through the
 * application's OpenWeatherMap client. Use {@link #newInstance} to create it; the host activity
 * must implement {@link OnFragmentInteractionListener}.
 */
public class WeatherForeCastFragment extends Fragment {
    @BindView(R.id.header_view)
    View headerView;
    @BindView(R.id.temp_textView)
    TextView tempTextView;
    @BindView(R.id.location_name_textView)
    TextView locationNameTextView;
    @BindView(R.id.icon_imageView)
    ImageView iconImageView;
    @BindView(R.id.wind_label)
    TextView windLabel;
    @BindView(R.id.wind_textView)
    TextView windTextView;
    @BindView(R.id.real_feed_label)
    TextView realFeedLabel;
    @BindView(R.id.real_feed_textView)
    TextView realFeedTextView;
    @BindView(R.id.humidity_label)
    TextView humidityLabel;
    @BindView(R.id.humidity_textView)
    TextView humidityTextView;
    @BindView(R.id.pressure_label)
    TextView pressureLabel;
    @BindView(R.id.pressure_textView)
    TextView pressureTextView;
    @BindView(R.id.detail_label)
    TextView detailsLabel;
    @BindView(R.id.weather_name_textView)
    TextView weatherNameTextView;
    @BindView(R.id.date_textView)
    TextView dateForecastTextView;
    @BindView(R.id.forecast_recyclerView)
    RecyclerView forecastRecyclerView;
    @BindView(R.id.forecast_title)
    TextView titleTextView;

    /**
     * Set in onActivityCreated; refreshData checks it before every request.
     */
    private WeatherClient weatherClient;
    /**
     * Kept so onDestroyView can release the bound views; ButterKnife's unbind sets them back to
     * null.
     */
    private Unbinder mUnbinder;
    private OnFragmentInteractionListener mListener;
    /**
     * Shared by the fragment and ForecastAdapter: showForecast replaces its contents and the
     * adapter reads positions from it. It is final, so the adapter always reads the same list
     * object.
     */
    private final List<DayForecast> mDayForecasts = new ArrayList<>();
    private ForecastAdapter mForecastAdapter;

    public WeatherForeCastFragment() {
        // Required empty public constructor
    }

    public static WeatherForeCastFragment newInstance() {
        return new WeatherForeCastFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws on a host that does not implement the listener, so mListener is never null while
        // attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_fore_cast, container, false);
        // Binding has to happen before the labels below are set, since the annotated fields are
        // null until then.
        mUnbinder = ButterKnife.bind(this, view);
        NailSpaApplication application = NailSpaApplication.getInstance();
        windLabel.setText(application.getStringTranslatedParse("Wind"));
        realFeedLabel.setText(application.getStringTranslatedParse("Real feel"));
        humidityLabel.setText(application.getStringTranslatedParse("Humidity"));
        pressureLabel.setText(application.getStringTranslatedParse("Pressure"));
        detailsLabel.setText(application.getStringTranslatedParse("Details"));
        titleTextView.setText(application.getStringTranslatedParse("Forecast"));
        // Today's date, not the forecast's, in the default locale's day name, for example a
        // weekday followed by day/month/year.
        dateForecastTextView.setText(new SimpleDateFormat("EEEE, dd/MM/yyyy", Locale.getDefault()).format(new Date()));
        // The header takes the application skin's dark primary color.
        headerView.setBackgroundColor(application.getSkin().getPrimaryDarkColor());

        // Days are laid out left to right in one scrolling row.
        forecastRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is made before any data exists; it shows nothing until showForecast fills
        // mDayForecasts and notifies it.
        mForecastAdapter = new ForecastAdapter();
        forecastRecyclerView.setAdapter(mForecastAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The client is taken here rather than in onCreateView, so it is read only once an
        // activity is attached.
        super.onActivityCreated(savedInstanceState);
        // The application's shared OpenWeatherMap client; null when it could not be built.
        weatherClient = NailSpaApplication.getInstance().getClient(getActivity());
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because onDestroyView can run for a fragment whose view was never bound. The
        // null check in showCurrentWeather depends on this unbind, since a late reply then finds
        // tempTextView null.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Forwards to the host only while attached; mListener is null before onAttach and after
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Asks the weather client for the current condition and the daily forecast at the device's
     * position.
     */
    public void refreshData() {
        // Without a client no request is possible, so the user gets the same toast as for a failed
        // request.
        if (weatherClient == null) {
            showError();
            return;
        }
        // A new tracker on each refresh reads the device's current position.
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        // The request takes longitude first and latitude second, in that order.
        WeatherRequest request = new WeatherRequest(gpsTracker.getLongitude(), gpsTracker.getLatitude());
        // The two requests are independent. Either can fail on its own, so one refresh can show
        // the current weather with an error toast, or two toasts.
        try {
            weatherClient.getCurrentCondition(request, new WeatherClient.WeatherEventListener() {
                @Override
                public void onWeatherRetrieved(CurrentWeather currentWeather) {
                    showCurrentWeather(currentWeather);
                }

                @Override
                public void onWeatherError(WeatherLibException e) {
                    showError();
                }

                @Override
                public void onConnectionError(Throwable throwable) {
                    showError();
                }
            });
            weatherClient.getForecastWeather(request, new WeatherClient.ForecastWeatherEventListener() {
                @Override
                public void onWeatherRetrieved(WeatherForecast forecast) {
                    showForecast(forecast);
                }

                @Override
                public void onWeatherError(WeatherLibException e) {
                    showError();
                }

                @Override
                public void onConnectionError(Throwable throwable) {
                    showError();
                }
            });
        } catch (ApiKeyRequiredException e) {
            showError();
        }
    }

    /**
     * Fills the header from the current-condition reply.
     */
    private void showCurrentWeather(CurrentWeather currentWeather) {
        Weather weather = currentWeather.weather;
        // Returns when the views are gone, because the reply arrived after onDestroyView unbound
        // them, or when the reply carries no weather.
        if (tempTextView == null || weather == null) {
            return;
        }
        BaseWeather.WeatherUnit unit = currentWeather.getUnit();
        // Any missing unit becomes an empty string, so the texts below show bare numbers instead
        // of the word null.
        String tempUnit = unit != null && unit.tempUnit != null ? unit.tempUnit : "";
        if (weather.location != null) {
            String country = weather.location.getCountry();
            // The city, plus a comma and the country when the country is not empty. A reply with
            // only a city shows just the city.
            locationNameTextView.setText(weather.location.getCity() + (country == null || country.isEmpty() ? "" : ", " + country));
        }
        // The temperature is rounded to a whole number with the unit appended without a space:
        // 21.6 with an empty unit shows "22".
        tempTextView.setText(String.format(Locale.getDefault(), "%.0f%s", weather.temperature.getTemp(), tempUnit));
        weatherNameTextView.setText(weather.currentCondition.getDescr());
        iconImageView.setImageResource(WeatherIconMapper.getWeatherResource(weather.currentCondition.getIcon(), weather.currentCondition.getWeatherId()));
        // Wind speed keeps one decimal and adds a space before its unit: 3.25 with an empty unit
        // shows "3.3 ".
        windTextView.setText(String.format(Locale.getDefault(), "%.1f %s", weather.wind.getSpeed(), unit != null && unit.speedUnit != null ? unit.speedUnit : ""));
        realFeedTextView.setText(String.format(Locale.getDefault(), "%.0f%s", weather.currentCondition.getFeelsLike(), tempUnit));
        // The doubled percent sign prints a literal "%": a humidity of 63.0 shows "63%".
        humidityTextView.setText(String.format(Locale.getDefault(), "%.0f%%", weather.currentCondition.getHumidity()));
        pressureTextView.setText(String.format(Locale.getDefault(), "%.0f %s", weather.currentCondition.getPressure(), unit != null && unit.pressureUnit != null ? unit.pressureUnit : ""));
    }

    /**
     * Replaces the whole day list, so a refresh never adds days to an older forecast. A reply
     * without a forecast list leaves the list empty.
     */
    private void showForecast(WeatherForecast forecast) {
        mDayForecasts.clear();
        if (forecast.getForecast() != null) {
            mDayForecasts.addAll(forecast.getForecast());
        }
        // The adapter exists only once onCreateView has run; the unit is passed on before
        // notifying, so every row is bound with the new unit.
        if (mForecastAdapter != null) {
            mForecastAdapter.setTempUnit(forecast.getUnit() != null ? forecast.getUnit().tempUnit : "");
            mForecastAdapter.notifyDataSetChanged();
        }
    }

    private void showError() {
        // A toast needs a context. A reply can arrive after the fragment is detached, and isAdded
        // keeps the toast from showing then.
        if (getActivity() != null && isAdded()) {
            Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslatedParse("Can not get weather data"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * A non-static inner class, so it reads the fragment's mDayForecasts directly and holds no
     * copy of its own.
     */
    private class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.DayHolder> {
        private String mTempUnit = "";
        /**
         * One formatter per adapter, reused for every row: abbreviated day name, then day/month.
         */
        private final SimpleDateFormat mDayFormat = new SimpleDateFormat("EEE dd/MM", Locale.getDefault());

        void setTempUnit(String tempUnit) {
            // A null unit becomes empty, so row texts never contain the word null.
            mTempUnit = tempUnit == null ? "" : tempUnit;
        }

        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_forecast_day, parent, false));
        }

        @Override
        public void onBindViewHolder(DayHolder holder, int position) {
            // Assumes position is within mDayForecasts; the sizes agree because getItemCount reads
            // the same list.
            DayForecast day = mDayForecasts.get(position);
            // The library's timestamps are in seconds.
            holder.date.setText(mDayFormat.format(new Date(day.timestamp * 1000L)));
            // Minimum, then maximum, both rounded, with the unit after the maximum: 12.4 and 19.6
            // with an empty unit show "12 / 20".
            if (day.forecastTemp != null) {
                holder.temp.setText(String.format(Locale.getDefault(), "%.0f / %.0f%s", day.forecastTemp.min, day.forecastTemp.max, mTempUnit));
            }
            // A day without weather or condition keeps the name and icon its recycled row last
            // showed.
            if (day.weather != null && day.weather.currentCondition != null) {
                holder.name.setText(day.weather.currentCondition.getDescr());
                holder.icon.setImageResource(WeatherIconMapper.getWeatherResource(day.weather.currentCondition.getIcon(), day.weather.currentCondition.getWeatherId()));
            }
        }

        @Override
        public int getItemCount() {
            return mDayForecasts.size();
        }

        /**
         * Holds the four row views, looked up once when the row is inflated instead of on every
         * bind.
         */
        class DayHolder extends RecyclerView.ViewHolder {
            final TextView date;
            final ImageView icon;
            final TextView temp;
            final TextView name;

            DayHolder(View itemView) {
                super(itemView);
                date = itemView.findViewById(R.id.date_textView);
                icon = itemView.findViewById(R.id.icon_imageView);
                temp = itemView.findViewById(R.id.temp_textView);
                name = itemView.findViewById(R.id.weather_name_textView);
            }
        }
    }
}
