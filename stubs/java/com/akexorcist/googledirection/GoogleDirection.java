// Stand-in for GoogleDirectionLibrary's GoogleDirection (com.akexorcist.googledirection), which no
// registry serves: a client of the Google Directions web service over HTTP (OkHttp, Gson). It asks
// for the route between two points, with the features to avoid and the travel mode, and answers the
// DirectionCallback on the main thread; with no network the callback gets the failure. The service's
// scheme and host come from the app's "google_maps_url" setting, by default Google's.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class GoogleDirection {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String mServerKey;
    private LatLng mOrigin;
    private LatLng mDestination;
    private final List<String> mAvoid = new ArrayList<>();
    private String mTransportMode;

    private GoogleDirection(String serverKey) {
        mServerKey = serverKey;
    }

    public static GoogleDirection withServerKey(String serverKey) {
        return new GoogleDirection(serverKey);
    }

    public GoogleDirection from(LatLng origin) {
        mOrigin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        mDestination = destination;
        return this;
    }

    /** One of AvoidType's values; each call adds one. */
    public GoogleDirection avoid(String avoid) {
        mAvoid.add(avoid);
        return this;
    }

    /** One of TransportMode's values, or another mode the service knows, such as "transit". */
    public GoogleDirection transportMode(String transportMode) {
        mTransportMode = transportMode;
        return this;
    }

    public void execute(final DirectionCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl.Builder url = HttpUrl.parse(APIs.getServiceUrl(null, "google_maps_url", "https://maps.googleapis.com")
                + "/maps/api/directions/json").newBuilder()
                .addQueryParameter("origin", point(mOrigin))
                .addQueryParameter("destination", point(mDestination))
                .addQueryParameter("key", mServerKey);
        if (!mAvoid.isEmpty()) {
            url.addQueryParameter("avoid", TextUtils.join("|", mAvoid));
        }
        if (mTransportMode != null) {
            url.addQueryParameter("mode", mTransportMode);
        }
        CLIENT.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> callback.onDirectionFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("Directions service answered HTTP " + response.code());
                    }
                    final String body = response.body().string();
                    final Direction direction = new Gson().fromJson(body, Direction.class);
                    if (direction == null) {
                        throw new IOException("Empty reply from the directions service");
                    }
                    main.post(() -> callback.onDirectionSuccess(direction, body));
                } catch (final IOException | RuntimeException e) {
                    main.post(() -> callback.onDirectionFailure(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static String point(LatLng latLng) {
        return String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude);
    }
}
