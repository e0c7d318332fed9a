/*
 * Shows a Google map of the shops that carry coupons and lets a signed-in user claim a shop's
 * first coupon when standing within 50 m of it. onCreate builds a Play services client and asks
 * for the map asynchronously. onMapReady requests fine-location permission and then always runs
 * setUpMap, which wires the info window and calls getCurrentLocation. getCurrentLocation centres
 * the camera and calls loadCoupons, which adds a marker per shop and sets each shop's distance
 * flag. Tapping a marker fills the shared info window from the application's shop list and sets
 * mCurrentCoupon, which the Get button sends to the server through getCoupon.
 */
package com.welromex.content.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.Shop;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.NavigatorFragment;
import com.welromex.content.ui.map.MapWrapperLayout;
import com.welromex.content.ui.map.OnInfoWindowElemTouchListener;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own map, Play services and LocationManager listener; among the LocationListener
 * callbacks, only onProviderDisabled acts, by asking the user to turn location on.
 */
public class CouponFinderActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, LocationListener {

    /**
     * Request code for the login screen; onActivityResult matches it to retry the claim after
     * signing in.
     */
    private static final int REQUEST_SIGN_IN = 1;
    /**
     * Compared with Location.distanceTo, which returns metres, using a strict less-than: a shop
     * 49.9 m away qualifies, one at exactly 50 m does not.
     */
    private static final int DISTANCE_GET = 50;//m
    /**
     * Minimum time between GPS updates in milliseconds, passed to requestLocationUpdates.
     */
    private static final int MIN_TIME_UPDATE = 5000; // 5 sec
    /**
     * Minimum movement in metres between GPS updates, passed to requestLocationUpdates.
     */
    private static final int MIN_DISTANCE_UPDATE = 5; // 5 m
    /**
     * Passed to startResolutionForResult; the user's answer to the enable-location dialog returns
     * to onActivityResult under this code.
     */
    private static final int COD_REQUEST_GPS = 123;
    /**
     * Zoom used when centring on the user; ZOOM_DETAIL is used when a marker is tapped.
     */
    private static final float ZOOM_NORMAL = 14.5f;
    private static final float ZOOM_DETAIL = 15.5f;
    /**
     * Camera animation length in milliseconds for moveToLocationOnMap.
     */
    private static final int ANIMATION_DURATION = 500;

    private GoogleMap mGoogleMap;
    private GoogleApiClient mGoogleApiClient;

    private LocationManager mLocationManager;

    /**
     * Coupon in the open info window: set by getInfoContents, cleared when the marker index is
     * invalid or after a successful claim, and read by getCoupon.
     */
    private Coupon mCurrentCoupon;

    private ImageView mAvatarImageView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mValueTextView;
    private TextView mExpDateTextView;
    private Button mGetButton;
    private TextView mComeCloserLabel;

    /**
     * A single inflated view reused as the info window for every marker, so its child views always
     * hold the last marker's data.
     */
    private ViewGroup mInfoWindow;
    /**
     * Last tapped marker, kept so its info window can be hidden after a successful claim.
     */
    private Marker mCurrentMarker;

    private ACProgressFlower mACProgressFlower;

    /**
     * Counts calls to getCurrentLocation; it is only incremented, so the three-attempt limit spans
     * the whole life of the activity, including retries started from onActivityResult.
     */
    private int mTryGetLocation = 0;

    // ==========================================Activity Environment==============================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_finder);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(CouponFinderActivity.this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // getStringExtra returns null when no "title" extra was sent, leaving the toolbar
            // without a title.
            if (getIntent() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }

        // The client must exist before onStart, which is where it is connected.
        createGoogleApiClientIfNeeded();

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map is not usable until onMapReady runs, so all map setup is deferred to setUpMap.
        mapFragment.getMapAsync(this);
    }

    // =======================================With Action Bar======================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SIGN_IN:
                // A login that returns a non-empty "email" extra is taken as success and
                // immediately claims the coupon that was open before signing in.
                if (data != null && !data.getExtras().getString("email", "").isEmpty()) {
                    getCoupon();
                }
                break;
            case COD_REQUEST_GPS:
                switch (resultCode) {
                    // The user declined to enable location, so the screen cannot work; the
                    // dialog's button closes the activity.
                    case Activity.RESULT_CANCELED:
                        Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                                NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"),
                                (dialog, which) -> finish());

                        break;
                    // Any other result, such as RESULT_OK, tries to read the position again, which
                    // uses up one more of the three attempts.
                    default:
                        getCurrentLocation();
                        break;
                }
                break;

        }
    }

    //  ====================================Google Map + GPS========================================
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop, so the client is connected only while the activity
        // is visible.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mLocationManager is null until setUpMap runs, so the first registration happens there;
        // this call re-registers on later resumes.
        if (mLocationManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes updates only if a location permission is still granted. Updates are requested
        // in setUpMap, and again when the activity resumes.
        if (mGoogleApiClient != null && mLocationManager != null
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only if connected, matching the connect in onStart.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        System.gc();
    }


    /**
     * The client carries only the LocationServices API, which showConfirmTurnOnGPS uses for its
     * settings check.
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

    public void getCurrentLocation() {
        // A new tracker is created on every call, so each retry reads the position afresh.
        GPSTracker mGPSTracker = new GPSTracker(CouponFinderActivity.this);
        // give up after three attempts
        if (mTryGetLocation >= 3) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslatedParse("can_not_get_your_location"),
                    (dialog, which) -> finish());
            return;
        } else {
            mTryGetLocation++;
        }

        // A latitude or longitude of exactly zero is treated as no fix rather than a real
        // position.
        if (mGPSTracker.canGetLocation() && mGPSTracker.getLatitude() != 0 && mGPSTracker.getLongitude() != 0) {
            moveToLocationOnMap(mGPSTracker.getPosition(), ZOOM_NORMAL, ANIMATION_DURATION);
            loadCoupons(mGPSTracker.getPosition());
        } else {

            // GPS is on but has no fix yet: retry shortly
            if (mGPSTracker.isGPSEnabled()) {
                // Each retry runs one second later on the calling thread's looper: calls at 0 s, 1
                // s and 2 s can succeed, and a still-failing call at 3 s shows the dialog. With
                // GPS off no retry is scheduled at all.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCurrentLocation();
                    }
                }, 1000);
            }
        }

    }

    private void showConfirmTurnOnGPS() {
        // Builds and connects a client if none exists, as the settings check below needs one.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
        }

        if (mGoogleApiClient != null) {
            // This request only describes the accuracy wanted for the settings check (high
            // accuracy, 30 s interval, 5 s fastest); it does not start location updates.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            // Asks Play services to always show the enable-location dialog when settings fall
            // short.
            builder.setAlwaysShow(true);
            //create location settings request
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(result1 -> {
                final Status status = result1.getStatus();
                // Only RESOLUTION_REQUIRED leads to action: the system dialog opens and its answer
                // comes back through onActivityResult. Other status codes leave the screen
                // unchanged.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(CouponFinderActivity.this, COD_REQUEST_GPS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            });

        }
    }

    /**
     * Needs mGoogleMap to be set, so it runs from setUpMap after onMapReady.
     */
    private void initWidgets() {

        //  ============================Info Window================================================
        mInfoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_info_window_coupon, null);
        mTitleTextView = (TextView) mInfoWindow.findViewById(R.id.title_textView);
        mDescriptionTextView = (TextView) mInfoWindow.findViewById(R.id.description_textView);
        mAvatarImageView = (ImageView) mInfoWindow.findViewById(R.id.imageView);
        mValueTextView = (TextView) mInfoWindow.findViewById(R.id.value_textView);
        mExpDateTextView = (TextView) mInfoWindow.findViewById(R.id.exp_date_textView);
        mComeCloserLabel = (TextView) mInfoWindow.findViewById(R.id.come_close_label);
        mComeCloserLabel.setText(NailSpaApplication.getInstance().getStringTranslated("please_come_close"));


        // ===========================================Map Wrapper==================================
        final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
        if (mapWrapperLayout != null) {
            // The wrapper receives the map and a 59 dp value converted to pixels for the current
            // screen density.
            mapWrapperLayout.init(mGoogleMap, (int) DeviceUtil.convertDpToPixel(59, this));
        }
        mGetButton = (Button) mInfoWindow.findViewById(R.id.get_button);
        mGetButton.setText(NailSpaApplication.getInstance().getStringTranslated("get"));


        // ====================================On marker clicked===================================
        // Setting custom OnTouchListener which deals with the pressed state
        // so it shows up
        OnInfoWindowElemTouchListener mGetCouponListener = new OnInfoWindowElemTouchListener(mGetButton) {
            @Override
            protected void onClickConfirmed(View v, final Marker marker) {
                // A signed-out user is offered the login screen instead; answering yes opens it,
                // and a successful login returns through REQUEST_SIGN_IN to claim the coupon.
                if (NailSpaApplication.getInstance().getCurrentUser() == null) {
                    Utils.showDialogYesNo(CouponFinderActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                                    NailSpaApplication.getInstance().getStringTranslated("request_login"),
                                    (dialog, which) ->
                                            moveLoginActivity()
                            , null);
                } else {
                    getCoupon();
                }
            }
        };
        mGetButton.setOnTouchListener(mGetCouponListener);

        // Returning null from getInfoWindow keeps the map's default frame and makes it call
        // getInfoContents for the body.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // The snippet holds the shop's index in the application's shop list, written by
                // addMarkerOnGoogleMap; parseInt throws if it is not a number.
                int currentIndex = Integer.parseInt(marker.getSnippet());
                // The index must lie in range (for five shops, 0 to 4) and the shop must still
                // have coupons; otherwise no window is shown.
                if (currentIndex <= NailSpaApplication.getInstance().getShops().size() - 1
                        && currentIndex >= 0
                        && NailSpaApplication.getInstance().getShops().get(currentIndex).getCoupons() != null
                        && !NailSpaApplication.getInstance().getShops().get(currentIndex).getCoupons().isEmpty()) {
                    // Only the shop's first coupon is ever offered.
                    mCurrentCoupon = NailSpaApplication.getInstance().getShops().get(currentIndex).getCoupons().get(0);
                    mTitleTextView.setText(mCurrentCoupon.getName());

                    if (mCurrentCoupon.getResizeImage() != null
                            && !mCurrentCoupon.getResizeImage().isEmpty()) {
                        // The coupon image is loaded from its URL when present, else the default
                        // drawable, with the marker handed to the callback.
                        Picasso.with(CouponFinderActivity.this).load(mCurrentCoupon.getResizeImage())
                                .into(mAvatarImageView, new NavigatorFragment.MarkerCallback(marker));
                    } else {
                        Picasso.with(CouponFinderActivity.this).load(R.drawable.ic_coupon_default)
                                .into(mAvatarImageView, new NavigatorFragment.MarkerCallback(marker));
                    }

                    mDescriptionTextView.setText(mCurrentCoupon.getDescription());
                    mValueTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                            NailSpaApplication.getInstance().getStringTranslated("value"),
                            Utils.formatNumber(mCurrentCoupon.getValue())));
                    mExpDateTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                            NailSpaApplication.getInstance().getStringTranslated("exp_date"),
                            mCurrentCoupon.getExpDate()));

                    if (mapWrapperLayout != null)
                        mapWrapperLayout.setMarkerWithInfoWindow(marker, mInfoWindow);

                    // The Get button is enabled and the come-closer hint hidden only when
                    // loadCoupons last found the shop within DISTANCE_GET.
                    if (NailSpaApplication.getInstance().getShops().get(currentIndex).isGoodDistance() == true) {
                        mGetButton.setEnabled(true);
                        mComeCloserLabel.setVisibility(View.INVISIBLE);
                    } else {
                        mGetButton.setEnabled(false);
                        mComeCloserLabel.setVisibility(View.VISIBLE);
                    }

                    return mInfoWindow;
                }

                // Cleared so that a press on Get after an invalid marker sends nothing.
                mCurrentCoupon = null;

                return null;
            }
        });

        // Stores the marker, opens its info window (which runs getInfoContents) and zooms to
        // ZOOM_DETAIL; returning true stops the map's default click behaviour.
        mGoogleMap.setOnMarkerClickListener(marker -> {
            if (mGoogleMap == null)
                return false;


            mCurrentMarker = marker;

            // Open the info window for the marker
            marker.showInfoWindow();

            moveToLocationOnMap(marker.getPosition(), ZOOM_DETAIL, ANIMATION_DURATION);

            // Event was handled by our code do not launch default behaviour.
            return true;

        });
    }

    final void moveLoginActivity() {
        // The login screen is opened only with a network connection; otherwise a message is shown
        // and nothing else happens.
        if (Utils.isNetworkAvailable(this)) {
            NavigationUtils.moveToLogin(this, false, REQUEST_SIGN_IN);
        } else
            Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
    }

    /**
     * Needs a logged-in user. Callers check getCurrentUser or come back from a successful login first.
     */
    final void getCoupon() {

        // Does nothing when no coupon is selected, for example after a successful claim has
        // cleared it.
        if (mCurrentCoupon != null) {
            showProgressDialog();
            // Sends the coupon id and the signed-in user's id; getCurrentUser must not be null
            // here.
            Call<RetrofitAPI.Response> receiveCoupon = RetrofitAPI.getInstance(CouponFinderActivity.this)
                    .receiveCoupon(mCurrentCoupon.getCouponId(), NailSpaApplication.getInstance().getCurrentUser().getId());

            receiveCoupon.enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        // On success the info window closes and the selection is cleared, so the
                        // same coupon is not sent again without reopening a marker.
                        if (response.body().success) {
                            if (mCurrentMarker != null) {
                                mCurrentMarker.hideInfoWindow();
                            }

                            mCurrentCoupon = null;
                        }

                        // The server's message is shown whether or not success is set; an empty or
                        // null message falls back to the translated "successfully" text.
                        Utils.showDialog(CouponFinderActivity.this,
                                NailSpaApplication.getInstance().getCompanyProfile().getName(),
                                response.body().message != null
                                        && !response.body().message.isEmpty() ? response.body().message :
                                        NailSpaApplication.getInstance().getStringTranslated("successfully"), null);
                    } else {
                        // A non-2xx HTTP status gets the same generic retry dialog as a network
                        // failure.
                        reciveCouponError();
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                    dismissProgressDialog();
                    reciveCouponError();
                }
            });
        }
    }

    private void reciveCouponError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                null);
    }

    private void addMarkerOnGoogleMap(Shop shop) {
        // Shops without a position get no marker. The snippet is the list index from indexOf,
        // which uses equals, so of two equal shops both markers carry the first one's index.
        if (shop.getLatLng() != null)
            mGoogleMap.addMarker(new MarkerOptions()
                    .title(shop.getName())
                    .snippet(NailSpaApplication.getInstance().getShops().indexOf(shop) + "")
                    .position(shop.getLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(NailSpaApplication.getInstance()
                            .resizeDrawbleIcon(R.drawable.ic_marker_gift,
                                    getResources().getDimensionPixelSize(R.dimen.marker_size),
                                    getResources().getDimensionPixelSize(R.dimen.marker_size)))))
            ;
    }

    private void moveToLocationOnMap(LatLng latLngNew, float zoom, int duration) {
        // Does nothing before onMapReady; otherwise it animates to the new target and zoom,
        // keeping the current tilt and bearing.
        if (mGoogleMap != null) {

            CameraPosition camPos = new CameraPosition(
                    latLngNew,
                    zoom,
                    mGoogleMap.getCameraPosition().tilt, // use old tilt
                    mGoogleMap.getCameraPosition().bearing // use old bearing
            );
            CameraUpdate camUpd3 = CameraUpdateFactory.newCameraPosition(camPos);
            mGoogleMap.animateCamera(camUpd3, duration, null);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;
        // Both the granted and refused paths run setUpMap, so the map appears either way; without
        // permission only the my-location layer and GPS updates are skipped.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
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
        initWidgets();

        // Falls back to the terrain map type when no colour style was applied.
        if (!Utils.setGoogleMapColor(mGoogleMap, this)) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        // The my-location layer needs both fine and coarse permission here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.setTrafficEnabled(true);
        mGoogleMap.setIndoorEnabled(true);
        mGoogleMap.setBuildingsEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        // Runs before mLocationManager is assigned; the registration below is the first one, since
        // onResume skipped it while the manager was null.
        getCurrentLocation();
        mLocationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
    }

    private void loadCoupons(LatLng latLng) {
        // One Location object is reused for every shop in the loop, with only its coordinates
        // changing.
        final Location currentLocation = new Location("Current Location");
        currentLocation.setLatitude(latLng.latitude);
        currentLocation.setLongitude(latLng.longitude);
        Location shopLocation = new Location("Shop Location");
        for (Shop shop : NailSpaApplication.getInstance().getShops()) {
            // Skipped shops get no marker and keep whatever distance flag they already had.
            if (shop.getCoupons() == null || shop.getCoupons().isEmpty() || shop.getLatLng() == null)
                continue;

            // add shop on mGoogleMap
            addMarkerOnGoogleMap(shop);

            //Picasso shop coupon image
            String couponImage = shop.getCoupons().get(0).getResizeImage();
            // Prefetches the first coupon's image into Picasso's cache so the info window can show
            // it quickly.
            if (couponImage != null && !couponImage.isEmpty())
                Picasso.with(CouponFinderActivity.this).load(couponImage).fetch();

            //check distance
            shopLocation.setLatitude(Double.parseDouble(shop.getLatitude()));
            shopLocation.setLongitude(Double.parseDouble(shop.getLongitude()));

            // Example: a shop 30 m away is flagged true and enables Get, one 80 m away is flagged
            // false and shows the come-closer label.
            if (currentLocation.distanceTo(shopLocation) < DISTANCE_GET) {
                shop.setGoodDistance(true);
            } else {
                shop.setGoodDistance(false);
            }
        }
    }

    private void calDistance(Location currentLocation) {
        Location shopLocation = new Location("Shop Location");
        for (Shop shop : NailSpaApplication.getInstance().getShops()) {
            // Unlike loadCoupons, shops that are skipped here are explicitly reset to false, and
            // no markers are added.
            if (shop.getCoupons().isEmpty() || shop.getLatLng() == null) {
                shop.setGoodDistance(false);
                continue;
            }

            //check distance
            shopLocation.setLatitude(Double.parseDouble(shop.getLatitude()));
            shopLocation.setLongitude(Double.parseDouble(shop.getLongitude()));

            if (currentLocation.distanceTo(shopLocation) < DISTANCE_GET) {
                shop.setGoodDistance(true);
            } else {
                shop.setGoodDistance(false);
            }
        }
    }

    // ==========================================Google Map Map===================================
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed Play services connection shows a dialog whose button closes the activity.
        Utils.showDialogConnectPlayServicesFailed(this, (dialog, which) -> finish());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
        // Fires when the GPS provider is turned off while updates are registered, and asks the
        // user to turn location back on.
        showConfirmTurnOnGPS();
    }

    public void showProgressDialog() {
        // Builds one non-cancelable dialog on first use and reuses it after that.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);

        }
        // Skips show() when the dialog is already visible, so overlapping requests do not stack
        // dialogs.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing before the first showProgressDialog, when no dialog exists yet.
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
