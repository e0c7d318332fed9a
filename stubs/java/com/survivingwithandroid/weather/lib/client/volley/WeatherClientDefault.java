// Stand-in for weatherlib's volley client, WeatherClientDefault
// (com.survivingwithandroid.weather.lib.client.volley), which no registry serves: the WeatherClient
// that WeatherClient.ClientBuilder.httpClient(...) instantiates. The served weatherlib's provider
// builds each URL and parses each reply; this class fetches them off the main thread with OkHttp and
// answers the listener on the main thread. The app's "weather_url" setting (scheme and host) takes the
// place of the provider's host, which is its default.
package com.survivingwithandroid.weather.lib.client.volley;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.ApiKeyRequiredException;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.request.Params;
import com.survivingwithandroid.weather.lib.request.WeatherProviderFeature;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;
import com.survivingwithandroid.weather.lib.response.GenericResponseParser;
import com.welromex.content.Utilities.APIs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WeatherClientDefault extends WeatherClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** The host of the OpenWeatherMap provider's URLs. */
    private static final String PROVIDER_URL = "http://api.openweathermap.org";

    private final Handler mMain = new Handler(Looper.getMainLooper());

    /** Turns a reply body into the listener's result. */
    private interface Parser<T> {
        T parse(byte[] body) throws WeatherLibException;
    }

    /** Hands a result to the listener. */
    private interface Delivery<T> {
        void deliver(T result);
    }

    public WeatherClientDefault() {
        // WeatherClient.handleLocation asks for one location update; it arrives here.
        locListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    searchCityByLocation(location, cityListener);
                } catch (ApiKeyRequiredException e) {
                    cityListener.onWeatherError(new WeatherLibException(e));
                }
            }
        };
    }

    private <T> void fetch(String url, final WeatherClientListener listener, final Parser<T> parser, final Delivery<T> delivery) {
        if (url.startsWith(PROVIDER_URL)) {
            url = APIs.getServiceUrl(ctx, "weather_url", PROVIDER_URL) + url.substring(PROVIDER_URL.length());
        }
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mMain.post(() -> listener.onConnectionError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + call.request().url());
                    }
                    final T result = parser.parse(response.body().bytes());
                    mMain.post(() -> delivery.deliver(result));
                } catch (final IOException e) {
                    mMain.post(() -> listener.onConnectionError(e));
                } catch (final WeatherLibException e) {
                    mMain.post(() -> listener.onWeatherError(e));
                } catch (final RuntimeException e) {
                    mMain.post(() -> listener.onWeatherError(new WeatherLibException(e)));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public void getCurrentCondition(String cityId, WeatherEventListener listener) throws ApiKeyRequiredException {
        getCurrentCondition(new WeatherRequest(cityId), listener);
    }

    @Override
    public void getCurrentCondition(WeatherRequest request, WeatherEventListener listener) throws ApiKeyRequiredException {
        fetch(provider.getQueryCurrentWeatherURL(request), listener,
                body -> provider.getCurrentCondition(text(body)), listener::onWeatherRetrieved);
    }

    @Override
    public void searchCity(String pattern, CityEventListener listener) throws ApiKeyRequiredException {
        fetch(provider.getQueryCityURL(pattern), listener,
                body -> provider.getCityResultList(text(body)), listener::onCityListRetrieved);
    }

    @Override
    public void searchCity(double lat, double lon, CityEventListener listener) throws ApiKeyRequiredException {
        fetch(provider.getQueryCityURLByCoord(lat, lon), listener,
                body -> provider.getCityResultList(text(body)), listener::onCityListRetrieved);
    }

    @Override
    protected void searchCityByLocation(Location location, CityEventListener listener) throws ApiKeyRequiredException {
        fetch(provider.getQueryCityURLByLocation(location), listener,
                body -> provider.getCityResultList(text(body)), listener::onCityListRetrieved);
    }

    @Override
    public void searchCityByLocation(Criteria criteria, CityEventListener listener) throws LocationProviderNotFoundException {
        handleLocation(criteria, listener);
    }

    @Override
    public void getForecastWeather(String cityId, ForecastWeatherEventListener listener) throws ApiKeyRequiredException {
        getForecastWeather(new WeatherRequest(cityId), listener);
    }

    @Override
    public void getForecastWeather(WeatherRequest request, ForecastWeatherEventListener listener) throws ApiKeyRequiredException {
        fetch(provider.getQueryForecastWeatherURL(request), listener,
                body -> provider.getForecastWeather(text(body)), listener::onWeatherRetrieved);
    }

    @Override
    public void getHourForecastWeather(String cityId, HourForecastWeatherEventListener listener) throws ApiKeyRequiredException {
        getHourForecastWeather(new WeatherRequest(cityId), listener);
    }

    @Override
    public void getHourForecastWeather(WeatherRequest request, HourForecastWeatherEventListener listener) throws ApiKeyRequiredException {
        fetch(provider.getQueryHourForecastWeatherURL(request), listener,
                body -> provider.getHourForecastWeather(text(body)), listener::onWeatherRetrieved);
    }

    @Override
    public void getHistoricalWeather(String cityId, Date startDate, Date endDate, HistoricalWeatherEventListener listener) {
        getHistoricalWeather(new WeatherRequest(cityId), startDate, endDate, listener);
    }

    @Override
    public void getHistoricalWeather(WeatherRequest request, Date startDate, Date endDate, HistoricalWeatherEventListener listener) {
        fetch(provider.getQueryHistoricalWeatherURL(request, startDate, endDate), listener,
                body -> provider.getHistoricalWeather(text(body)), listener::onWeatherRetrieved);
    }

    @Override
    public void getDefaultProviderImage(String icon, WeatherImageListener listener) {
        getImage(provider.getQueryImageURL(icon), listener);
    }

    @Override
    public void getWeatherImage(String city, Params params, WeatherImageListener listener) {
        getImage(provider.getQueryLayerURL(city, params), listener);
    }

    @Override
    public void getImage(String url, WeatherImageListener listener) {
        fetch(url, listener, body -> {
            Bitmap image = BitmapFactory.decodeByteArray(body, 0, body.length);
            if (image == null) {
                throw new WeatherLibException("Not an image: " + url);
            }
            return image;
        }, listener::onImageReady);
    }

    @Override
    public <T extends WeatherProviderFeature, S> void getProviderWeatherFeature(WeatherRequest request, T feature,
            GenericResponseParser<S> parser, GenericRequestWeatherEventListener<S> listener) {
        fetch(feature.getURL(), listener, body -> parser.parseData(text(body)), listener::onResponseRetrieved);
    }
}
