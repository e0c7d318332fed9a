/*
 * Shows where a delivery cart's receiver is on a map, with the distance, an estimated time and a
 * driving route from the device's position. onCreate reads the cart from the intent, fills in the
 * labels and starts loading the map. onMapReady asks for fine location permission and then always
 * runs setUpMap, which places the target marker, registers for GPS updates and starts the retrying
 * getCurrentLocation. When the cart has no coordinates, its address is geocoded, and the marker
 * and route are added from that callback once the map exists. When the GPS provider is switched
 * off, a location settings dialog opens, and its result comes back through onActivityResult to
 * retry the location lookup.
 */
package com.welromex.content.ui.bigdatatrace;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.constant.AvoidType;
import com.akexorcist.googledirection.constant.TransportMode;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.util.DirectionConverter;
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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.maps.google.DirectionGoogle;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own callback for map readiness, Play services connection events, GPS
 * provider changes and view clicks, so every listener registration below passes this.
 */
public class OrderShipperDetailActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, LocationListener {
    /**
     * Camera animation length in milliseconds, passed to animateCamera.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Intent extra key for the parcelable CartData.Cart; onCreate reads mCart from it and
     * dereferences it at once, so callers must supply it.
     */
    public static final String CART_DATA = "cart_data";
    /**
     * Request code that ties the settings resolution started in showConfirmTurnOnGPS to the branch
     * in onActivityResult.
     */
    private static final int COD_REQUEST_GPS = 123;
    /**
     * Minimum movement in metres between GPS updates, for requestLocationUpdates.
     */
    private static final int MIN_DISTANCE_UPDATE = 5;
    /**
     * Minimum time in milliseconds between GPS updates, for requestLocationUpdates.
     */
    private static final int MIN_TIME_UPDATE = 5000;
    private static final float ZOOM_NORMAL = 14.5f;
    @BindView(R.id.name_textView) TextView mNameTextView;
    @BindView(R.id.address_textView) TextView mAddressTextView;
    @BindView(R.id.distance_textView) TextView mDistanceTextView;
    CartData.Cart mCart;
    /**
     * Receiver position, taken from the cart or from geocoding; it stays null until one of these
     * sets it, and updateDistanceCart reads it without a null check.
     */
    LatLng mTargetLatLng;

    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mGoogleMap;
    private LocationManager mLocationManager;
    private Marker mCartMarker;

    /**
     * Counts getCurrentLocation attempts over the whole activity lifetime; it is never reset, so
     * once three attempts are used, later calls (including those from onActivityResult) do
     * nothing.
     */
    private int mTryGetLocation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_shipper_detail);
        ButterKnife.bind(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getIntent() != null) {
            // The cart must be present: the title, showCartInfo and the click handlers all
            // dereference mCart.
            mCart = getIntent().getParcelableExtra(CART_DATA);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(mCart.getName(false));
            }
            Utils.applySkinFromServer(this, toolbar, null);

            // Runs before the map exists, so the geocoding path inside it checks mGoogleMap before
            // it draws anything.
            showCartInfo();
            createGoogleApiClientIfNeeded();
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady runs later, on the main thread, with the loaded map.
            mapFragment.getMapAsync(this);
            // Nammu must be initialised before the askForPermission calls in onMapReady and
            // callToReceiver.
            Nammu.init(this);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            // Paired with the disconnect in onStop, so the client is connected only while the
            // activity is visible.
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again what onPause removed, once setUpMap has made the location manager.
        if (mLocationManager != null && ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: updates are removed only when a location permission is held and
        // setUpMap has created the location manager.
        if (mGoogleApiClient != null) {
            if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mLocationManager != null) {
                    mLocationManager.removeUpdates(this);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case COD_REQUEST_GPS:
                // Any result other than cancel, such as RESULT_OK after GPS is switched on,
                // retries the location lookup; a cancel only explains that no location is
                // available.
                if (resultCode != Activity.RESULT_CANCELED) {
                    getCurrentLocation();
                } else {
                    Utils.showDialog(this,
                            NailSpaApplication.getInstance().getCompanyProfile().getName(),
                            NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"),
                            null);
                }
                break;
        }
    }

    @OnClick(R.id.call_button)
    public void callToReceiver() {
        // With the permission already granted, the call starts at once; otherwise it starts only
        // after the user grants it, and a refusal does nothing.
        if (ActivityCompat.checkSelfPermission(this, permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, permission.CALL_PHONE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    DeviceUtil.callPhone(OrderShipperDetailActivity.this, mCart.delivery_phone);
                }

                @Override
                public void permissionRefused() {

                }
            });
        } else {
            DeviceUtil.callPhone(this, mCart.delivery_phone);
        }
    }

    /**
     * Picks one of three cases: known coordinates mean the distance is requested straight away; an
     * address alone is geocoded first; with neither, a dialog is shown whose button closes the
     * activity.
     */
    private void showCartInfo() {
        mTargetLatLng = mCart.getReceiveLatLng();
        mNameTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "Người nhận hàng: <b>%s</b>", mCart.receiver)));
        mAddressTextView.setText(String.format(Locale.getDefault(), "%s: %s", NailSpaApplication.getInstance().getStringTranslated("address_from"), mCart.receive_address));
        if (mTargetLatLng != null) {
            // GPSTracker supplies the current position, which is the origin of the distance
            // request.
            updateDistanceCart(new GPSTracker(this).getPosition());
        } else if (mCart.receive_address != null && !mCart.receive_address.isEmpty()) {
            setLatLngFromAddress(mCart.receive_address);
        } else {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    "Không tìm địa chỉ nhận hàng. Vui lòng thử lại sau!", (dialog, which) -> finish());
        }

    }

    /**
     * Geocodes the address and keeps only the first result, writing it back into the cart because
     * addCartMarker reads the position from mCart, not from mTargetLatLng.
     */
    private void setLatLngFromAddress(String receiveAddress) {
        Call<GeocodeGoogle> geocode = GoogleMapsAPI.getInstance().geocodeAddress(receiveAddress);
        geocode.enqueue(new Callback<GeocodeGoogle>() {
            @Override
            public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK") && response.body().results != null && !response.body().results.isEmpty()) {
                    mTargetLatLng = response.body().results.get(0).geometry.location.getLatLng();
                    mCart.receive_map_latitude = mTargetLatLng.latitude;
                    mCart.receive_map_longitude = mTargetLatLng.longitude;
                    updateDistanceCart(new GPSTracker(OrderShipperDetailActivity.this).getPosition());
                    // If the map is not ready yet, the marker is added later by setUpMap, and its
                    // getCurrentLocation call draws the route.
                    if (mGoogleMap != null) {
                        addCartMarker();
                        directionToLocation(new GPSTracker(OrderShipperDetailActivity.this).getPosition(), mTargetLatLng);
                    }
                } else {
                    // Unlike the no-address case in showCartInfo, this dialog's button does
                    // nothing, so the activity stays open without a target.
                    Utils.showDialog(OrderShipperDetailActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            "Không thể tìm thấy địa chỉ nhận hàng!", (dialog, which) -> {

                            });
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {
                Utils.showDialog(OrderShipperDetailActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        "Không thể tìm thấy địa chỉ nhận hàng!", (dialog, which) -> {

                        });
            }
        });
    }

    /**
     * Requests directions between the current position and mTargetLatLng, only to show distance
     * and time. The coordinates are formatted with Locale.US so the decimal separator is a dot:
     * for example 10.5 and 106.7 become "10.500000,106.700000", whereas a comma locale would give
     * "10,500000,106,700000" and break the pair.
     */
    final void updateDistanceCart(LatLng currentLatLng) {
        Call<DirectionGoogle> getDirection = GoogleMapsAPI.getInstance().getDirection(
                String.format(Locale.US, "%f,%f", currentLatLng.latitude, currentLatLng.longitude),
                String.format(Locale.US, "%f,%f", mTargetLatLng.latitude, mTargetLatLng.longitude),
                "false");
        Callback<DirectionGoogle> response = new Callback<DirectionGoogle>() {
            @Override
            public void onResponse(@NonNull Call<DirectionGoogle> call, @NonNull Response<DirectionGoogle> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().status.equalsIgnoreCase("OK")) {
                        // Only the first leg of the first route is used: its text goes to the
                        // label as is, and its numeric value is turned into an estimate by
                        // Utils.estimateTimeByMeter.
                        showDistanceOrder(response.body().routes.get(0).legs.get(0).distance.text,
                                Utils.estimateTimeByMeter(response.body().routes.get(0).legs.get(0).distance.value));
                    }
                }
            }

            // A failed request leaves the distance label as it was.
            @Override
            public void onFailure(@NonNull Call<DirectionGoogle> call, @NonNull Throwable t) {

            }
        };
        getDirection.enqueue(response);
    }

    private void showDistanceOrder(String distance, String estimate) {
        // The distance is bolded through HTML, followed by the estimate in brackets.
        mDistanceTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "Khoảng cách: <b>%s</b> (%s)", distance, estimate)));
    }

    /**
     * Only builds the client; onStart connects it.
     */
    private void createGoogleApiClientIfNeeded() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy location request. The
     * intervals (30 s, fastest 5 s) only describe that request for the check; no updates are
     * requested with it. setAlwaysShow makes the prompt appear even if the user declined it
     * before.
     */
    private void showConfirmTurnOnGPS() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
        }
        if (mGoogleApiClient != null) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(result1 -> {
                Status status = result1.getStatus();
                switch (status.getStatusCode()) {
                    // Only RESOLUTION_REQUIRED is handled: the system dialog opens and its outcome
                    // reaches onActivityResult under COD_REQUEST_GPS. Other status codes lead to
                    // no action.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(OrderShipperDetailActivity.this, COD_REQUEST_GPS);
                        } catch (SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            });
        }
    }

    /**
     * Changes only the target and zoom, keeping the map's current tilt and bearing; it does
     * nothing before the map is ready.
     */
    private void moveToLocationOnMap(LatLng latLng, float zoom, int animation) {
        if (mGoogleMap != null) {
            CameraPosition newCamPos = new CameraPosition(
                    latLng,
                    zoom,
                    mGoogleMap.getCameraPosition().tilt,
                    mGoogleMap.getCameraPosition().bearing);
            mGoogleMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(newCamPos), animation, null);
        }
    }

    /**
     * Tries up to three times in all to get a fix, then centres the map on it and draws the route
     * to the cart. A latitude or longitude of exactly 0 counts as no fix. When GPS is on but has
     * no fix, it retries after 1000 ms: a first call from setUpMap with no fix leads to retries at
     * about 1 s and 2 s, then it stops. With GPS off, there is no retry here.
     */
    public void getCurrentLocation() {
        GPSTracker mGPSTracker = new GPSTracker(this);
        if (mTryGetLocation < 3) {
            mTryGetLocation++;
            if (mGPSTracker.canGetLocation() && mGPSTracker.getLatitude() != 0 && mGPSTracker.getLongitude() != 0) {
                moveToLocationOnMap(mGPSTracker.getPosition(), ZOOM_NORMAL, ANIMATION_DURATION);
                directionToLocation(mGPSTracker.getPosition(), mCart.getReceiveLatLng());
            } else {
                if (mGPSTracker.isGPSEnabled()) {
                    // Handler() binds to the calling thread's looper, which is the main thread
                    // here, so the retry runs on the UI thread.
                    new Handler().postDelayed(() -> getCurrentLocation(), 1000);
                }
            }
        }
    }

    /**
     * Runs whether permission was granted or refused, so each permission-dependent step checks the
     * permission itself.
     */
    public void setUpMap() {
        // Falls back to the terrain map type when Utils.setGoogleMapColor reports that no custom
        // style was applied.
        if (!Utils.setGoogleMapColor(mGoogleMap, this)) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
        if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without the permission the GPS provider would throw a SecurityException
        if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }

        addCartMarker();
        getCurrentLocation();

    }

    /**
     * Removes any earlier marker before adding the new one, so repeated calls from setUpMap and
     * the geocode callback leave exactly one target marker.
     */
    private void addCartMarker() {
        if (mCart.getReceiveLatLng() != null && mGoogleMap != null) {
            if (mCartMarker != null) {
                mCartMarker.remove();
            }
            mCartMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(mCart.getReceiveLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_target_marker)));
        }
    }

    /**
     * Requests a driving route that avoids ferries and highways, and draws the first leg of the
     * first route as a 5-width polyline. Each successful call adds a further polyline; earlier
     * ones are not removed. A null origin or destination skips the request.
     */
    public void directionToLocation(LatLng origin, LatLng destination) {
        if (origin != null && destination != null) {
            GoogleDirection.withServerKey(getResources().getString(R.string.google_api))
                    .from(origin)
                    .to(destination)
                    .avoid(AvoidType.FERRIES)
                    .avoid(AvoidType.HIGHWAYS)
                    .transportMode(TransportMode.DRIVING)
                    .execute(new DirectionCallback() {
                        @Override
                        public void onDirectionSuccess(Direction direction, String rawBody) {
                            if (direction.isOK()) {
                                ArrayList<LatLng> directionPositionList = direction.getRouteList().get(0)
                                        .getLegList().get(0).getDirectionPoint();
                                mGoogleMap.addPolyline(DirectionConverter.createPolyline(OrderShipperDetailActivity.this, directionPositionList, 5, ContextCompat.getColor(OrderShipperDetailActivity.this, R.color.colorPrimaryDarkTwo)));
                                // The camera is fitted to the two endpoints only, not to every
                                // point of the route, so a route that bends outward can run past
                                // the edge.
                                List<LatLng> latLngs = new ArrayList<>();
                                latLngs.add(destination);
                                latLngs.add(origin);
                                fixZoom(latLngs);
                            }
                        }

                        @Override
                        public void onDirectionFailure(Throwable t) {

                        }
                    });
        }
    }

    /**
     * Builds bounds around all the given points and moves the camera without animation, with 50 dp
     * of padding converted to pixels for this screen.
     */
    private void fixZoom(List<LatLng> points) {
        LatLngBounds.Builder bc = new LatLngBounds.Builder();
        for (LatLng item : points) {
            bc.include(item);
        }
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), (int) DeviceUtil.convertDpToPixel(50, this)));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is stored first because setUpMap and every later drawing call read mGoogleMap.
        this.mGoogleMap = map;
        if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, new String[]{permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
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

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Turning GPS off while the activity listens leads to the settings prompt, whose result
        // restarts getCurrentLocation.
        showConfirmTurnOnGPS();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away after a suspension; onConnected has nothing to redo.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed Play services connection shows a dialog whose button closes the activity.
        Utils.showDialogConnectPlayServicesFailed(this, (dialog, which) -> finish());
    }
}
