package com.welromex.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user fine-tune a delivery point on the map. It opens centred on the "lat"/"lng" found
 * for the typed "address"; the user drags the map under the fixed pin, and "done" returns the map
 * centre as "new_lat"/"new_lng" (RESULT_OK). Back returns nothing, so the caller keeps its point.
 */
public class DigitalMapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener {

    private static final float DEFAULT_ZOOM = 17f;

    private MapView mMapView;
    private TextView mAddressTextView;
    private GoogleMap mGoogleMap;
    private LatLng mSelectedLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_maps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("map"));
        }

        double lat = getIntent().getDoubleExtra("lat", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);
        mSelectedLatLng = new LatLng(lat, lng);

        mAddressTextView = (TextView) findViewById(R.id.address_textView);
        String address = getIntent().getStringExtra("address");
        mAddressTextView.setText(address != null ? address : formatLatLng(mSelectedLatLng));

        Button doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
        doneButton.setOnClickListener(v -> returnLocation());

        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        mMapView.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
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
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mSelectedLatLng, DEFAULT_ZOOM));
        mGoogleMap.setOnCameraIdleListener(this);
    }

    @Override
    public void onCameraIdle() {
        // The pin is drawn over the centre of the map, so the centre is the chosen point.
        mSelectedLatLng = mGoogleMap.getCameraPosition().target;
        showAddressOf(mSelectedLatLng);
    }

    /**
     * Shows the address of the point (a reverse geocode), or its coordinates until one arrives or
     * when none is found.
     */
    private void showAddressOf(final LatLng latLng) {
        mAddressTextView.setText(formatLatLng(latLng));
        Call<GeocodeGoogle> geocode = GoogleMapsAPI.getInstance()
                .geocodeLatLng(String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude));
        geocode.enqueue(new Callback<GeocodeGoogle>() {
            @Override
            public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                // An answer for a point the user has since moved away from is dropped.
                if (latLng != mSelectedLatLng || isFinishing()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null && "OK".equalsIgnoreCase(response.body().status)
                        && response.body().results != null && !response.body().results.isEmpty()) {
                    mAddressTextView.setText(response.body().results.get(0).formatted_address);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {
                // The coordinates stay shown.
            }
        });
    }

    private void returnLocation() {
        Intent data = new Intent();
        data.putExtra("new_lat", mSelectedLatLng.latitude);
        data.putExtra("new_lng", mSelectedLatLng.longitude);
        setResult(RESULT_OK, data);
        finish();
    }

    private static String formatLatLng(LatLng latLng) {
        return String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude);
    }
}
