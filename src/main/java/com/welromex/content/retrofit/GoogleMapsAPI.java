/*
 * Lazily builds one Retrofit client for the Google Maps web endpoints and hands it out as a shared
 * RESTful proxy. getInstance creates it on first use with a Gson date format and 15-second
 * timeouts. Later calls return the cached object until release drops it. The next call after that
 * builds a fresh proxy and recomputes the base URL.
 */
package com.welromex.content.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welromex.content.object.Experience;
import com.welromex.content.object.maps.google.DirectionGoogle;
import com.welromex.content.object.maps.google.GeocodeGoogle;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GoogleMapsAPI {

    /**
     * Cached proxy; null means it has not been built yet or was released.
     */
    private static GoogleMapsAPI.RESTful me = null;

    public static void release() {
        me = null;
    }

    public static GoogleMapsAPI.RESTful getInstance() {
        if (me == null) {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .build();

            // The base URL is computed only here, so a release followed by getInstance picks up
            // whatever APIs.getServiceUrl returns at that time.
            me = new Retrofit.Builder()
                    .baseUrl(com.welromex.content.Utilities.APIs.getServiceUrl(null, "google_maps_url", "https://maps.googleapis.com"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build()
                    .create(GoogleMapsAPI.RESTful.class);
        }
        return me;
    }

    public interface RESTful {

        /**
         * Paths begin with "/", so each one resolves against the host of the base URL and any path
         * part of that URL is dropped.
         */
        @GET("/maps/api/autocomplete/json")
        Call<Experience> autocomplete(
                @Query("key") String api_key,
                @Query("components") String filter,
                @Query("input") String key_word);

        /**
         * All three values go out as raw query parameters, so callers must format origin and
         * destination themselves.
         */
        @GET("/maps/api/directions/json")
        Call<DirectionGoogle> getDirection(
                @Query("origin") String current_location,
                @Query("destination") String destination,
                @Query("sensor") String sensor);

        // search by address name
        @GET("/maps/api/geocode/json")
        Call<GeocodeGoogle> geocodeAddress(
                @Query("address") String address);

        // search by lat, lng
        @GET("/maps/api/geocode/json")
        Call<GeocodeGoogle> geocodeLatLng(
                @Query("latlng") String latlng);
    }
}
