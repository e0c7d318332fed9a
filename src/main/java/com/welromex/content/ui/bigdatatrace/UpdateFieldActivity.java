/*
 * Lets the user redraw one outline of a field on a Google map by walking to each corner and
 * recording the current GPS fix as a numbered point. The field being edited is held in the
 * application singleton's mCurrentEditField. If that is empty, the field is fetched by the id
 * passed under LAND_ID. Every location of the field is drawn as a polygon, but only the outline at
 * mCurrentIndex gets markers and can be edited. LocationManager GPS updates fill mCurrentLocation,
 * which addPoint consumes and then clears. Tapping a marker's info window deletes that point.
 * updatePoints writes the points back into the shared field and posts them as a multipart form.
 * Setup starts only once the map is ready and the location permission prompt has been answered.
 */
package com.welromex.content.ui.bigdatatrace;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Field;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The onClick, onConnected, onStatusChanged and onProviderEnabled callbacks are empty; only the
 * map, connection-failure, location and provider-disabled callbacks do work.
 */
public class UpdateFieldActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, LocationListener {

    /**
     * Intent extra key for the int id of the field to fetch when the application holds no field; a
     * missing extra reads as -1, and then nothing is requested.
     */
    public static final String LAND_ID = "land_id";
    public static final String LAND_NAME = "land_name";
    /**
     * Zoom level used both when jumping to the user's position and when centring on the edited
     * outline.
     */
    public static final float ZOOM_DETAIL = 16.5f;

    /**
     * Request code passed to startResolutionForResult in showConfirmTurnOnGPS and matched in
     * onActivityResult.
     */
    private static final int COD_REQUEST_GPS = 123;
    /**
     * LocationManager takes this as metres: a GPS update is delivered only after moving at least 1
     * metre.
     */
    private static final int MIN_DISTANCE_UPDATE = 1;
    private static final int ANIMATION_DURATION = 500;
    /**
     * Minimum time in milliseconds between GPS updates, so at most one fix every 2 seconds.
     */
    private static final int MIN_TIME_UPDATE = 2000;

    private GoogleMap mGoogleMap;
    /**
     * Index into the field's locations of the outline being edited; nothing in this class changes
     * it, so the first location is the one edited.
     */
    private int mCurrentIndex = 0;
    /**
     * Polygons currently drawn for the field, one per location with coordinates, plus the polygon
     * rebuilt by addPoint.
     */
    private List<Polygon> mPolygons;
    private List<Marker> mCurrentMarkers;
    private Polygon mCurrentPolygon;
    /**
     * Ordered corners of the edited outline. Marker snippets hold 1-based positions in this list,
     * and it can be the same list object returned by location.getLatLngs().
     */
    private List<LatLng> mCurrentPoints;
    private ACProgressFlower mACProgressFlower;
    private GoogleApiClient mGoogleApiClient;
    private LocationManager mLocationManager;
    /**
     * Latest GPS fix. addPoint sets it back to null, so each point needs a fresh update or a
     * GPSTracker fallback.
     */
    private LatLng mCurrentLocation;
    /**
     * Runs the delayed retries of getCurrentLocation; onDestroy clears it so no retry fires after
     * the activity is gone.
     */
    private final Handler mLocationHandler = new Handler();

    @BindView(R.id.add_point_button) Button mAddButton;
    @BindView(R.id.update_button) Button mUpdateButton;
    @BindView(R.id.restart_button) Button mRestart;

    /*----------------------------------------------- Overriding Methods ---------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_field);
        // Must run before the buttons are touched below (setEnabled, translateLanguage), because
        // it assigns the @BindView fields.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(UpdateFieldActivity.this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                // The title comes from the "title" intent extra; if the extra is absent the title
                // is set to null.
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }
        // The client is built here so that onStart has something to connect.
        createGoogleApiClientIfNeeded();
        SupportMapFragment mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The rest of the setup waits for onMapReady, because mGoogleMap is null until then.
        mSupportMapFragment.getMapAsync(this);
        // Update stays disabled until the outline has at least three points.
        mUpdateButton.setEnabled(false);
        translateLanguage();
        final SharedPreferences preferences = Utils.getSharedPreferences(UpdateFieldActivity.this);
        // Show tutorial alert for the first time
        if (preferences.getBoolean("show_measure_guide", true)) {
            Utils.showDialog(UpdateFieldActivity.this,
                    "Hướng dẫn đo ruộng",
                    "+ Bước 1: Di chuyển đến góc ruộng của bạn bàn nhấn \"Thêm Điểm\". \n" +
                    "+ Bước 2: Di chuyển đến góc ruộng tiếp theo và nhấn \"Thêm điểm\" đến khi ruộng của bạn được vẽ hoàn tất trên bản đồ.\n" +
                    "+ Bước 3: Nhấn \"Cập Nhật\" để hoàn tất đo ruộng", (dialog, which) -> {
                // The guide flag is cleared only from the dialog's button callback, so the guide
                // keeps appearing until that button is pressed.
                preferences.edit().putBoolean("show_measure_guide", false).apply();
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case COD_REQUEST_GPS:
                // Any result other than RESULT_CANCELED is taken to mean GPS was switched on, so a
                // new location attempt starts. On cancel the user is told and the screen closes
                // when the dialog button is pressed.
                if (resultCode != RESULT_CANCELED) {
                    getCurrentLocation();
                } else {
                    Utils.showDialog(UpdateFieldActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                            NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"), (dialog, which) -> finish());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null check guards against a client that was never built; createGoogleApiClientIfNeeded
        // normally runs first in onCreate.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mLocationManager stays null until setUpMap runs, so on the first resume before the map
        // is ready this is skipped; setUpMap registers the listener itself.
        if (mLocationManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the GPS listener while paused, pairing with the registration in onResume and
        // setUpMap.
        if (mGoogleApiClient != null && mLocationManager != null && (ActivityCompat.checkSelfPermission(UpdateFieldActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(UpdateFieldActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            mLocationManager.removeUpdates(UpdateFieldActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects the Play Services client that onStart connected.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Drops pending getCurrentLocation retries so they cannot touch the map after the activity
        // is destroyed.
        mLocationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to Nammu so the PermissionCallback given in onMapReady is invoked.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.restart_button)
    public void restartPoints() {
        // Asks for confirmation only when there is at least one point to clear.
        if (mCurrentPoints != null && !mCurrentPoints.isEmpty()) {
            Utils.showDialogYesNo(UpdateFieldActivity.this, "", NailSpaApplication.getInstance().
                    getStringTranslated("delete_all_selected_point"), (dialogInterface, i) -> {
                // Clears the edited outline from the list and the map, removes all its markers and
                // disables Update and Restart, so the user starts again from zero points.
                mPolygons.remove(mCurrentPolygon);
                mCurrentPoints.clear();
                mRestart.setEnabled(false);
                for (Marker marker : mCurrentMarkers) {
                    marker.remove();
                }
                mCurrentPolygon.remove();
                mCurrentMarkers.clear();
                mUpdateButton.setEnabled(false);
                // With no pending fix, falls back to GPSTracker's position just to recentre the
                // camera on the user.
                if (mCurrentLocation == null) {
                    mCurrentLocation = new GPSTracker(UpdateFieldActivity.this).getPosition();
                }

                if (mCurrentLocation != null) {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(mCurrentLocation), 300, null);
                }
            });
        }
    }

    @OnClick(R.id.update_button)
    public void updatePoints() {
        // Replaces the edited location's coords in the shared field with the current points, as
        // string latitude/longitude pairs. The shared field therefore holds the edit even if the
        // request fails.
        NailSpaApplication.getInstance().mCurrentEditField.locations.get(mCurrentIndex).coords = new ArrayList<>();
        for (LatLng latLng : mCurrentPoints) {
            NailSpaApplication.getInstance().mCurrentEditField.locations.get(mCurrentIndex).coords.add(new Field.Point(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude)));
        }
        final MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The location id is sent only when it is non-null and non-empty.
        if (NailSpaApplication.getInstance().mCurrentEditField.locations.get(mCurrentIndex).id != null && !NailSpaApplication.getInstance().mCurrentEditField.locations.get(mCurrentIndex).id.isEmpty()) {
            builder.addFormDataPart("id", NailSpaApplication.getInstance().mCurrentEditField.locations.get(mCurrentIndex).id);
        }
        // The parent_id is the field's id, and coords is the string Field.getCoordsCode builds
        // from the coords just written.
        builder.addFormDataPart("parent_id", String.valueOf(NailSpaApplication.getInstance().mCurrentEditField.id));
        builder.addFormDataPart("coords", NailSpaApplication.getInstance().mCurrentEditField.getCoordsCode(mCurrentIndex));
        MultipartBody requestBody = builder.build();
        showProgressDialog();
        Call<RetrofitAPI.Response> editDrawingLocation = RetrofitAPI.getInstance(UpdateFieldActivity.this).editDrawingLocation(requestBody);
        Callback<RetrofitAPI.Response> callback = new Callback<RetrofitAPI.Response>() {

            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                // Success needs both an HTTP success code and the body's success flag. Only then
                // is RESULT_OK set, and the screen closes after the user acknowledges the dialog.
                if (response.isSuccessful() && response.body().success) {
                    Utils.showDialog(UpdateFieldActivity.this, NailSpaApplication.getInstance().getStringTranslated("congratulations"), NailSpaApplication.getInstance().getStringTranslated("update_successfully"), (dialogInterface, i) -> {
                        setResult(RESULT_OK);
                        finish();
                    });
                } else {
                    errorUpdate();
                }
                // The progress dialog is dismissed on every outcome, including network failure
                // below.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                errorUpdate();
                dismissProgressDialog();
            }
        };
        editDrawingLocation.enqueue(callback);
    }

    @OnClick(R.id.add_point_button)
    public void addPoint() {
        // If no GPS update arrived since the last point, asks GPSTracker once for a position.
        if (mCurrentLocation == null) {
            mCurrentLocation = new GPSTracker(UpdateFieldActivity.this).getPosition();
        }
        // With no position at all the tap does nothing, and no message is shown.
        if (mCurrentLocation != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(mCurrentLocation), 300, null);
            mCurrentPoints.add(mCurrentLocation);
            mCurrentMarkers.add(addMarkerOnGoogleMap(mCurrentLocation, mCurrentPoints.size()));
            // The polygon is rebuilt from the whole point list on every tap. Adding a third point,
            // for example, removes the two-vertex shape and draws a triangle in its place.
            if (mCurrentPolygon != null) {
                mCurrentPolygon.remove();
                if (mPolygons.contains(mCurrentPolygon)) {
                    mPolygons.remove(mCurrentPolygon);
                }
            }
            mCurrentPolygon = addPolygon(mCurrentPoints);
            mPolygons.add(mCurrentPolygon);
            // Three or more points make a closed area, so Update is enabled at 3 and stays
            // disabled at 1 or 2.
            if (mCurrentPoints.size() > 2) {
                mUpdateButton.setEnabled(true);
            } else {
                mUpdateButton.setEnabled(false);
            }
            mRestart.setEnabled(true);
            // Cleared so the next tap cannot add the same fix again.
            mCurrentLocation = null;
        }
    }

    /*----------------------------------------------- Support Methods ---------------------------------------------------*/
    private void translateLanguage() {
        // Button labels come from the application's translation table rather than from Android
        // string resources.
        mAddButton.setText(NailSpaApplication.getInstance().getStringTranslated("add_point"));
        mUpdateButton.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
        mRestart.setText(NailSpaApplication.getInstance().getStringTranslated("restart"));
    }

    /**
     * Init GoogleApi
     */
    private void createGoogleApiClientIfNeeded() {
        // Builds the client only once, with this activity as both the connection and the failure
        // listener.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(UpdateFieldActivity.this)
                    .addOnConnectionFailedListener(UpdateFieldActivity.this)
                    .addApi(LocationServices.API).build();
        }
    }

    /**
     * Shows an error, unlike loadLandError, it leaves the screen open so Update can be pressed
     * again.
     */
    final void errorUpdate() {
        Utils.showDialog(UpdateFieldActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    /**
     * Get current location and move to location
     */
    public void getCurrentLocation() {
        GPSTracker mGPSTracker = new GPSTracker(UpdateFieldActivity.this);
        // A position only counts when GPSTracker can locate and neither coordinate is exactly 0;
        // otherwise the method treats it as no fix yet.
        if (mGPSTracker.canGetLocation() && mGPSTracker.getLatitude() != 0 && mGPSTracker.getLongitude() != 0) {
            moveToLocationOnMap(mGPSTracker.getPosition(), ZOOM_DETAIL, ANIMATION_DURATION);
        } else {
            if (mGPSTracker.isGPSEnabled()) {
                // Retries every 3 seconds while GPS is enabled; when GPS is off no retry is
                // scheduled.
                mLocationHandler.postDelayed(UpdateFieldActivity.this::getCurrentLocation, 3000);
            }
        }
    }

    private void moveToLocationOnMap(LatLng latLng, float zoom, int animation) {
        if (mGoogleMap != null) {
            // Keeps the camera's current tilt and bearing, so only the centre and zoom change.
            CameraPosition newCamPos = new CameraPosition(latLng, zoom, mGoogleMap.getCameraPosition().tilt, mGoogleMap.getCameraPosition().bearing);
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos), animation, null);
        }
    }

    /**
     * Checks the device location settings against a high-accuracy request. If they can be fixed,
     * the system dialog is shown, and its answer comes back to onActivityResult with
     * COD_REQUEST_GPS.
     */
    private void showConfirmTurnOnGPS() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            // A client created here is connected at once, because the settings check below needs
            // it.
            mGoogleApiClient.connect();
        }
        if (mGoogleApiClient != null) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // These 30 s and 5 s intervals only describe the request used for the settings check;
            // the actual updates come from LocationManager.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            final PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                    .checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(result1 -> {
                final Status status = result1.getStatus();
                // Only RESOLUTION_REQUIRED is acted on; every other status, success included, is
                // ignored.
                switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied.
                    // But could be fixed by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        status.startResolutionForResult(UpdateFieldActivity.this, COD_REQUEST_GPS);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
                default:
                    break;
                }
            });
        }
    }

    /*----------------------------------------------- Implement Methods ---------------------------------------------------*/
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away after a suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A Play Services connection failure is treated as fatal, and the screen closes from the
        // dialog's button.
        Utils.showDialogConnectPlayServicesFailed(UpdateFieldActivity.this, (dialog, which) -> finish());
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // setUpMap runs whether permission is granted or refused. When refused, the my-location
        // layer and GPS updates are skipped, because each checks the permission again.
        this.mGoogleMap = map;
        MapsInitializer.initialize(UpdateFieldActivity.this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(UpdateFieldActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    setUpMap();
                }

                @Override
                public void permissionRefused() {
                    setUpMap();
                }
            });
        } else {
            setUpMap();
        }
    }

    public void setUpMap() {
        mGoogleMap.setOnInfoWindowClickListener(marker -> {
            // Converts the 1-based number in the snippet to a list index. Snippet "3" gives index
            // 2, while "0" would stay 0.
            final int finalIndex = Integer.parseInt(marker.getSnippet()) > 0 ? Integer.parseInt(marker.getSnippet()) - 1 : Integer.parseInt(marker.getSnippet());
            Utils.showDialogYesNo(UpdateFieldActivity.this, "", NailSpaApplication.getInstance().getStringTranslated("delete_point_confirm"), (dialogInterface, which) -> {
                // After the point is removed, the polygon is redrawn and every marker is recreated
                // numbered 1..n. Each snippet then matches its position in mCurrentPoints again.
                mCurrentPoints.remove(finalIndex);
                mCurrentPolygon.remove();
                mCurrentPolygon = addPolygon(mCurrentPoints);
                for (Marker pointMarker : mCurrentMarkers) {
                    pointMarker.remove();
                }
                mCurrentMarkers.clear();
                for (int j = 0; j < mCurrentPoints.size(); j++) {
                    mCurrentMarkers.add(addMarkerOnGoogleMap(mCurrentPoints.get(j), j + 1));
                }
                runOnUiThread(() -> {
                    // Marker count equals point count after the rebuild, so this applies the same
                    // three-point rule as addPoint.
                    if (mCurrentMarkers.size() > 2) {
                        mUpdateButton.setEnabled(true);
                    } else {
                        mUpdateButton.setEnabled(false);
                    }
                });
            });
        });
        // Returning true stops the map's default marker handling; the info window is opened
        // explicitly so its click can offer deletion.
        mGoogleMap.setOnMarkerClickListener(marker -> {
            marker.showInfoWindow();
            return true;
        });
        // Falls back to satellite imagery when the custom map style cannot be applied.
        final boolean success = Utils.setGoogleMapColor(mGoogleMap, UpdateFieldActivity.this);
        if (!success) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.setTrafficEnabled(false);
        mGoogleMap.setIndoorEnabled(false);
        mGoogleMap.setBuildingsEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        // Starts centring on the user, then registers for GPS updates, and last draws the field,
        // whose camera move replaces the earlier one when an edited outline exists.
        getCurrentLocation();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
        loadPointsField();
    }

    private void loadPointsField() {
        // Reuses the field already held by the application; otherwise it is fetched by the LAND_ID
        // extra.
        if (NailSpaApplication.getInstance().mCurrentEditField == null) {
            final int landId = getIntent().getIntExtra(LAND_ID, -1);
            if (landId != -1) {
                showProgressDialog();
                Call<Field.Response> drawingMapById = RetrofitAPI.getInstance(UpdateFieldActivity.this).drawingMapById(landId);
                Callback<Field.Response> response = new Callback<Field.Response>() {

                    @Override
                    public void onResponse(@NonNull Call<Field.Response> call, @NonNull Response<Field.Response> response) {
                        if (response.isSuccessful() && response.body().success && response.body().field != null) {
                            // The fetched field is stored in the application singleton, where
                            // updatePoints later reads and modifies it.
                            NailSpaApplication.getInstance().mCurrentEditField = response.body().field;
                            showFieldDetails();
                        } else {
                            loadLandError();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<Field.Response> call, @NonNull Throwable t) {
                        loadLandError();
                        dismissProgressDialog();
                    }
                };
                drawingMapById.enqueue(response);
            }
        } else {
            showFieldDetails();
        }
    }

    /**
     * Closes the screen after the user acknowledges, since there is no field to edit.
     */
    private void loadLandError() {
        Utils.showDialog(UpdateFieldActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), (dialogInterface, i) -> finish());
    }

    private void showFieldDetails() {
        // Draws a polygon for every location that has coordinates but markers only for the edited
        // one. The camera is centred on the edited outline at ZOOM_DETAIL.
        mPolygons = new ArrayList<>();
        mCurrentMarkers = new ArrayList<>();
        for (int i = 0; i < NailSpaApplication.getInstance().mCurrentEditField.locations.size(); i++) {
            final Field.Location location = NailSpaApplication.getInstance().mCurrentEditField.locations.get(i);
            if (location.coords != null) {
                for (int j = 0; j < location.coords.size(); j++) {
                    final Field.Point point = location.coords.get(j);
                    if (i == mCurrentIndex) {
                        mCurrentMarkers.add(addMarkerOnGoogleMap(point.getLatLng(), j + 1));
                    }
                }
                final List<LatLng> latLngs = location.getLatLngs();
                mPolygons.add(addPolygon(latLngs, ContextCompat.getColor(this, R.color.LimeGreen), ContextCompat.getColor(this, R.color.polygon_fill_color)));
                if (i == mCurrentIndex) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Utils.getPolygonCenterPoint(latLngs), UpdateFieldActivity.ZOOM_DETAIL));
                    // Keeps the list from getLatLngs as the editable points, so later adds and
                    // deletes change that same list.
                    mCurrentPoints = latLngs;
                }
            }
        }
        // When the edited location had coordinates, its drawn polygon becomes the current polygon.
        // Otherwise editing starts from an empty list with Restart disabled.
        if (mCurrentPoints != null && !mPolygons.isEmpty()) {
            mCurrentPolygon = mPolygons.get(mCurrentIndex);
        } else {
            mCurrentPoints = new ArrayList<>();
            mRestart.setEnabled(false);
        }
    }

    /**
     * Draws with the default lime border and the polygon fill colour used throughout this screen.
     */
    private Polygon addPolygon(List<LatLng> vals) {
        return addPolygon(vals, ContextCompat.getColor(this, R.color.LimeGreen), ContextCompat.getColor(this, R.color.polygon_fill_color));
    }

    private Polygon addPolygon(List<LatLng> vals, @ColorInt int borderColor, @ColorInt int fillColor) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(vals);
        polygonOptions.strokeColor(borderColor);
        // Stroke width is in screen pixels.
        polygonOptions.strokeWidth(7.0f);
        polygonOptions.fillColor(fillColor);
        return mGoogleMap.addPolygon(polygonOptions);
    }

    private Marker addMarkerOnGoogleMap(LatLng latlng, int index) {
        // The title is the translated "remove" text shown in the info window. The snippet carries
        // the point's 1-based number, which the info-window listener parses.
        return mGoogleMap.addMarker(new MarkerOptions().title(NailSpaApplication.getInstance().getStringTranslated("remove"))
                .snippet(index + "")
                .position(latlng)
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(getMarkerBitmapFromView(index)))));
    }

    /**
     * Inflates the marker layout, writes the number, measures it without constraints, and draws it
     * into an ARGB bitmap of exactly the measured size.
     */
    private Bitmap getMarkerBitmapFromView(int index) {
        View customMarkerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.point_index_custom_marker, null);
        TextView pointTextView = (TextView) customMarkerView.findViewById(R.id.point_index_textView);
        pointTextView.setText(String.valueOf(index));
        customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = customMarkerView.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        }
        customMarkerView.draw(canvas);
        return returnedBitmap;
    }

    public void showProgressDialog() {
        // Built once, made non-cancelable and reused. Showing only when hidden keeps repeated
        // calls from stacking dialogs.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(UpdateFieldActivity.this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update overwrites the previous fix; only the latest is kept for the next addPoint.
        mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // When GPS is switched off, the user is asked to turn location back on.
        showConfirmTurnOnGPS();
    }
}
