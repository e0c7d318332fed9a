/*
 * Shows shops as markers on a Google Map, together with service-area polygons fetched from the
 * server. The shops are either a list passed in by the caller, in which case the screen acts as a
 * picker, or the application's stored shops. onCreate reads the intent and requests the map;
 * onMapReady then asks for fine location permission and runs setUpMap whether it is granted or
 * refused. setUpMap builds the info window, loads polygons and markers, positions the camera and
 * registers GPS updates. Each marker's snippet holds its shop's index in mInputShops, which the
 * info window uses to set mCurrentShop for the call, view and select buttons.
 */
package com.welromex.content.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.ListPolygon;
import com.welromex.content.object.Shop;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.NavigatorFragment;
import com.welromex.content.ui.map.MapWrapperLayout;
import com.welromex.content.ui.map.OnInfoWindowElemTouchListener;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity itself is passed as the map-ready, Play services connection, click and location
 * listener.
 */
public class NavigatorActivity extends AppCompatActivity implements OnMapReadyCallback, ConnectionCallbacks,
        OnConnectionFailedListener, View.OnClickListener, LocationListener {

    private static final String TAG = "NavigatorActivity";
    /**
     * Keys for extras sent to ShopDetailsActivity in viewShopDetail.
     */
    public static final String EXTRA_SHOP_ID = "id";
    public static final String EXTRA_SHOP_NAME = "name";
    public static final String EXTRA_SHOP_JSON = "shop";
    /**
     * A list under this key puts the screen in pick mode, and the chosen shop goes back to the
     * caller under EXTRA_SHOP_SELECTED.
     */
    public static final String EXTRA_SHOPS_LIST = "shop_list";
    public static final String EXTRA_SHOP_SELECTED = "shop_selected";
    /**
     * Request code given to startResolutionForResult in showConfirmTurnOnGPS and matched again in
     * onActivityResult.
     */
    private static final int COD_REQUEST_GPS = 123;
    /**
     * ZOOM_NORMAL is used for the first camera move; the closer ZOOM_DETAIL is used when a marker
     * is tapped.
     */
    private static final float ZOOM_NORMAL = 14.5f;
    private static final float ZOOM_DETAIL = 16.5f;
    /**
     * Camera animation length in milliseconds.
     */
    private static final int ANIMATION_DURATION = 500;

    private GoogleMap mGoogleMap;
    /**
     * One inflated info window view is reused for every marker; initWidgets caches its child views
     * in the fields below.
     */
    private ViewGroup mInfoWindow;

    private ImageView mAvatarImageView;
    /**
     * Shop whose info window was built most recently; the call, view and select buttons all act on
     * it.
     */
    private Shop mCurrentShop;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private ImageView mStatusImageView;
    private TextView mStatusTextView;
    private TextView mAddressTextView;
    private View mDescriptionView;
    private View mStatusView;
    private View mSelectView;
    private ACProgressFlower mACProgressFlower;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Marker snippets store indexes into this list, so its order must not change once markers are
     * added.
     */
    private List<Shop> mInputShops;
    /**
     * True when the shops came from the intent; in that case the info window shows the select
     * button instead of the open/closed status row.
     */
    private boolean isChooseShop = false;

    /**
     * GPS updates need at least 5 meters of movement and 5000 ms (5 s) between them.
     */
    private static final int MIN_DISTANCE_UPDATE = 5;
    private static final int MIN_TIME_UPDATE = 5 * 1000;
    private LocationManager mLocationManager;
    /**
     * Counts getCurrentLocation attempts; on the fourth call the retries stop and a dialog is
     * shown instead.
     */
    private int mTryGetLocation = 0;

    /**
     * Holds Picasso targets until their load ends, because Picasso keeps only weak references to
     * targets and an unheld one could be collected before its callback runs.
     */
    private final List<Target> mTargets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigator);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            if (getIntent() != null) {
                // The title comes from the "title" extra; if the extra is absent, the title is set
                // to null.
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }

        if (getIntent() != null) {
            // If there is no list extra, mInputShops stays null and showShops later falls back to
            // the application's shops.
            mInputShops = getIntent().getParcelableArrayListExtra(EXTRA_SHOPS_LIST);
            if (mInputShops != null) {
                isChooseShop = true;
            }
        }
        // The client is built here but is connected only in onStart.
        createGoogleApiClientIfNeeded();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Map setup waits for onMapReady, so mGoogleMap stays null until then.
        mapFragment.getMapAsync(this);

        // Nammu must be initialised with the activity before askForPermission is used.
        Nammu.init(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the results lets Nammu invoke the PermissionCallback registered for the
        // request.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case COD_REQUEST_GPS:
                // Any result other than cancel means the user accepted the settings change, so the
                // location lookup runs again. Cancel shows a dialog whose button closes the
                // screen.
                if (resultCode != RESULT_CANCELED) {
                    getCurrentLocation();
                } else {
                    Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                            NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"),
                            (dialog, which) -> finish()
                    );
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The connection outcome arrives in onConnected, onConnectionSuspended or
        // onConnectionFailed.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mLocationManager is set only in setUpMap, so nothing is registered here until the map
        // has been set up once.
        if (mLocationManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mLocationManager != null && mGoogleApiClient != null && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Updates are first registered in setUpMap, and registered again in onResume.
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        // Asks the VM for a garbage collection, which it may ignore.
        System.gc();
    }

    /**
     * Fetches the polygons for this application id with Retrofit and draws each one. Retrofit on
     * Android runs the callbacks on the main thread, so they can touch mGoogleMap directly.
     */
    private void getPolygonValues() {
        Call<ListPolygon> getListPolygon = RetrofitAPI.getInstance(this).getListPolygon(APIs.getApplicationId(this));

        getListPolygon.enqueue(new Callback<ListPolygon>() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onResponse(@NonNull Call<ListPolygon> call, @NonNull Response<ListPolygon> response) {
                // If the HTTP status fails or the body's success flag is false, nothing is drawn;
                // onFailure also draws nothing.
                if (response.isSuccessful() && response.body().success) {
                    List<ListPolygon.Data> listPolygon = response.body().data;
                    for (ListPolygon.Data data : listPolygon) {
                        // Each Data entry becomes its own polygon; for example, two entries of
                        // four coords each give two four-sided shapes.
                        List<LatLng> polygonVal = new ArrayList<>();
                        for (ListPolygon.Coords coords : data.coords) {
                            polygonVal.add(coords.getLatlng());
                        }
                        showPolygonOnMap(polygonVal);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListPolygon> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Stroke colour, width and fill come from resources. mGoogleMap is already set here because
     * the request starts in setUpMap.
     */
    private void showPolygonOnMap(List<LatLng> polygonVal) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(polygonVal);
        polygonOptions.strokeColor(ContextCompat.getColor(this, R.color.OrangeRed));
        polygonOptions.strokeWidth(getResources().getInteger(R.integer.stroke_width_polygon));
        polygonOptions.fillColor(ContextCompat.getColor(this, R.color.polygon_fill_color));
        mGoogleMap.addPolygon(polygonOptions);
    }

    /**
     * Adds one marker for each shop that has a location. Shops without a location are skipped but
     * keep their index, so the snippets still match positions in mInputShops.
     */
    private void showShops() {
        if (mInputShops == null) {
            mInputShops = NailSpaApplication.getInstance().getShops();
        }

        // When is_default_marker is 1, every shop uses the bundled drawable. Any other value loads
        // each shop's own image asynchronously before its marker is added.
        if (NailSpaApplication.getInstance().getCompanyProfile().is_default_marker == 1) {
            for (int i = 0; i < mInputShops.size(); i++) {
                LatLng shopLatlng = mInputShops.get(i).getLatLng();
                if (shopLatlng != null) {
                    addShopOnMap(shopLatlng, mInputShops.get(i).getName(), i, R.drawable.ic_shop_marker);
                }
            }
        } else {
            for (int i = 0; i < mInputShops.size(); i++) {
                // The anonymous Target can only capture an effectively final copy of i.
                final int finalI = i;
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        LatLng shopLatlng = mInputShops.get(finalI).getLatLng();
                        if (shopLatlng != null) {
                            addShopOnMap(shopLatlng, mInputShops.get(finalI).getName(), finalI, bitmap);
                        }
                        // Releases the strong reference once the bitmap has been delivered.
                        mTargets.remove(this);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        mTargets.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                mTargets.add(target);
                // The logo is preferred over the picture. If both are missing or empty, the
                // launcher icon is loaded instead; for example, an empty logo and a set picture
                // use the picture URL.
                String urlImage = "";
                if (mInputShops.get(i).logo != null && !mInputShops.get(i).logo.isEmpty()) {
                    urlImage = mInputShops.get(i).logo;
                } else if (mInputShops.get(i).getPicture() != null && !mInputShops.get(i).getPicture().isEmpty()) {
                    urlImage = mInputShops.get(i).getPicture();
                }
                if (!urlImage.isEmpty()) {
                    Picasso.with(this)
                            .load(urlImage)
                            .into(target);
                } else {
                    Picasso.with(this)
                            .load(R.mipmap.ic_launcher)
                            .into(target);
                }
            }
    }
    }

    /**
     * The snippet carries the list index as text; for example, position 3 becomes "3", which
     * getInfoContents parses back.
     */
    private void addShopOnMap(LatLng latLng, String title, int position, int drawableRes) {
        mGoogleMap.addMarker(new MarkerOptions()
                .title(title)
                .snippet(position + "")
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(drawableRes))
        );
    }

    /**
     * Works like the resource overload, but the loaded bitmap is scaled to a square marker_size
     * pixels on each side, without filtering.
     */
    private void addShopOnMap(LatLng latLng, String title, int position, Bitmap bitmap) {
        mGoogleMap.addMarker(new MarkerOptions()
                .title(title)
                .snippet(position + "")
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(bitmap,
                                getResources().getDimensionPixelSize(R.dimen.marker_size),
                                getResources().getDimensionPixelSize(R.dimen.marker_size), false))));
    }

    /**
     * Creating google api client object
     */
    private void createGoogleApiClientIfNeeded() {
        // An existing client is kept, so a client that may already be connected is not replaced.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Method to get current location of user
     */
    public void getCurrentLocation() {
        GPSTracker mGPSTracker = new GPSTracker(this);
        // After three attempts, shows a dialog whose button closes the screen instead of retrying.
        if (mTryGetLocation >= 3) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslatedParse("can_not_get_your_location"),
                    (dialog, which) -> finish()
            );
        } else {
            mTryGetLocation++;
            // A latitude or longitude of exactly 0 counts as no position yet. If GPS is on but has
            // no position, the lookup polls again after one second. If GPS is off, nothing more
            // happens here.
            if (mGPSTracker.canGetLocation() && mGPSTracker.getLatitude() != 0 && mGPSTracker.getLongitude() != 0) {
                moveToLocationOnMap(mGPSTracker.getPosition(), ZOOM_NORMAL, ANIMATION_DURATION);
            } else if (mGPSTracker.isGPSEnabled()) {
                // new Handler() binds to the calling thread's looper, which here is the main
                // thread.
                new Handler().postDelayed(this::getCurrentLocation, 1000);
            }
        }
    }

    /**
     * Asks the user to turn on the location settings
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
            // A high-accuracy request with a 30 s interval and a 5 s fastest interval, used only
            // to check whether the current settings satisfy it.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            // Only RESOLUTION_REQUIRED is acted on. It opens the system dialog for turning
            // location on, and the answer comes back to onActivityResult under COD_REQUEST_GPS.
            // Other status codes are ignored.
            result.setResultCallback(locationSettingsResult -> {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(this, COD_REQUEST_GPS);
                        } catch (IntentSender.SendIntentException e) {
                            // ignore.
                        }
                        break;
                }
            });
        }
    }

    // Init process to show popup when click marker on maps
    private void initWidgets() {
        // INITIALIZING WIDGETS
        mInfoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_info_window_navigator, null);
        mTitleTextView = (TextView) mInfoWindow.findViewById(R.id.title_textView);
        mDescriptionTextView = (TextView) mInfoWindow.findViewById(R.id.description_textView);
        mAvatarImageView = (ImageView) mInfoWindow.findViewById(R.id.imageView);
        final Button mCallButton = (Button) mInfoWindow.findViewById(R.id.call_button);
        final Button mViewButton = (Button) mInfoWindow.findViewById(R.id.view_button);
        mStatusTextView = (TextView) mInfoWindow.findViewById(R.id.status_textView);
        mStatusImageView = (ImageView) mInfoWindow.findViewById(R.id.status_imageView);
        mAddressTextView = (TextView) mInfoWindow.findViewById(R.id.address_textView);
        mDescriptionView = mInfoWindow.findViewById(R.id.description_view);
        mStatusView = mInfoWindow.findViewById(R.id.status_view);
        mSelectView = mInfoWindow.findViewById(R.id.select_view);
        final Button mSelectButton = (Button) mInfoWindow.findViewById(R.id.select_button);
        // The wrapper gets the map and a 59 dp offset converted to pixels; getInfoContents later
        // gives it each marker and the info window view.
        final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
        if (mapWrapperLayout != null) {
            mapWrapperLayout.init(mGoogleMap, (int) DeviceUtil.convertDpToPixel(59, this));
        }

        // The map draws info windows as static images, so these buttons respond through
        // OnInfoWindowElemTouchListener touch listeners rather than ordinary clicks. Each button
        // acts on mCurrentShop.
        mCallButton.setOnTouchListener(new OnInfoWindowElemTouchListener(mCallButton) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                checkPermission();
            }
        });
        mViewButton.setOnTouchListener(new OnInfoWindowElemTouchListener(mViewButton) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                viewShopDetail();
            }
        });
        mSelectButton.setOnTouchListener(new OnInfoWindowElemTouchListener(mSelectButton) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // Returns the chosen shop to the caller with RESULT_OK by reusing the starting
                // intent as the result.
                getIntent().putExtra(EXTRA_SHOP_SELECTED, mCurrentShop);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the map's default frame, and the map then calls
                // getInfoContents for the body.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Recovers the list index from the snippet; addShopOnMap gives each marker a
                // numeric snippet.
                int index = Integer.parseInt(marker.getSnippet());
                try {
                    // A failed lookup is logged and leaves mCurrentShop holding whatever it held
                    // before.
                    mCurrentShop = mInputShops.get(index);
                } catch (Exception e) {
                    Log.e(TAG, "Can't get shop with index: " + index);
                }

                if (mCurrentShop == null) {
                    return null;
                }

                if (isChooseShop) {
                    mStatusView.setVisibility(View.GONE);
                    mSelectView.setVisibility(View.VISIBLE);
                } else {
                    mStatusView.setVisibility(View.VISIBLE);
                    mSelectView.setVisibility(View.GONE);
                }

                // A shop without a name shows the company profile name.
                mTitleTextView.setText(mCurrentShop.getName() == null ?
                        NailSpaApplication.getInstance().getCompanyProfile().getName() : mCurrentShop.getName());

                // Here the picture is preferred over the logo, the reverse of the order used for
                // marker images. The launcher icon is the last fallback.
                if (mCurrentShop.getPicture() != null && !mCurrentShop.getPicture().isEmpty()) {
                    Picasso.with(getApplicationContext())
                            .load(mCurrentShop.getPicture())
                            .into(mAvatarImageView, new NavigatorFragment.MarkerCallback(marker));
                } else if (mCurrentShop.logo != null && !mCurrentShop.logo.isEmpty()) {
                    Picasso.with(getApplicationContext())
                            .load(mCurrentShop.logo)
                            .into(mAvatarImageView, new NavigatorFragment.MarkerCallback(marker));
                } else {
                    Picasso.with(getApplicationContext())
                            .load(R.mipmap.ic_launcher)
                            .into(mAvatarImageView, new NavigatorFragment.MarkerCallback(marker));
                }

                mAddressTextView.setText(mCurrentShop.getAddress());

                if (!mCurrentShop.getDescription().isEmpty()) {
                    mDescriptionTextView.setText(mCurrentShop.getDescription());
                    mDescriptionView.setVisibility(View.VISIBLE);
                } else {
                    mDescriptionView.setVisibility(View.GONE);
                }

                // Get status shop, is Open, Closed or N/A
                int status = mCurrentShop.getStatus();
                switch (status) {
                    case Shop.OPEN:
                        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("open"));
                        mStatusImageView.setImageResource(R.drawable.ic_status_open);
                        break;
                    case Shop.CLOSED:
                        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("closed"));
                        mStatusImageView.setImageResource(R.drawable.ic_status_closed);
                        break;
                    default:
                        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("na"));
                        mStatusImageView.setImageResource(R.drawable.ic_status_na);
                        break;
                }
                // Hands the marker and view to the wrapper before the view is returned for
                // display.
                if (mapWrapperLayout != null) {
                    mapWrapperLayout.setMarkerWithInfoWindow(marker, mInfoWindow);
                }
                return mInfoWindow;
            }
        });

        // SETTING GOOGLE MAP'S LISTENERS
        mGoogleMap.setOnMarkerClickListener(marker -> {
            if (mGoogleMap == null) {
                return false;
            }

            // Returning true consumes the tap, so the map's default camera move does not run.
            // Instead, the info window opens and the camera animates to the marker at ZOOM_DETAIL.
            marker.showInfoWindow();
            moveToLocationOnMap(marker.getPosition(), ZOOM_DETAIL, ANIMATION_DURATION);
            return true;
        });
    }

    /**
     * Does nothing unless the current shop has a non-empty phone number. CALL_PHONE is requested
     * first; once granted, READ_CONTACTS is also needed for callToShop(true). Refusing that pair
     * still places a call through callToShop(false). Refusing CALL_PHONE at the first prompt ends
     * the flow with no call.
     */
    private void checkPermission() {
        if (mCurrentShop != null && mCurrentShop.getPhone() != null && !mCurrentShop.getPhone().isEmpty()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Nammu.askForPermission(this, Manifest.permission.CALL_PHONE, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        if (ActivityCompat.checkSelfPermission(NavigatorActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(NavigatorActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            callToShop(true);
                        } else {
                            Nammu.askForPermission(NavigatorActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS},
                                    new PermissionCallback() {
                                        @Override
                                        public void permissionGranted() {
                                            callToShop(true);
                                        }

                                        @Override
                                        public void permissionRefused() {
                                            callToShop(false);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void permissionRefused() {

                    }
                });
            } else {
                // CALL_PHONE is already granted here, so only the pair check and request remain,
                // with the same outcomes as after a first-time grant.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    callToShop(true);
                } else {
                    Nammu.askForPermission(this,
                            new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS},
                            new PermissionCallback() {
                                @Override
                                public void permissionGranted() {
                                    callToShop(true);
                                }

                                @Override
                                public void permissionRefused() {
                                    callToShop(false);
                                }
                            });
                }
            }
        }
    }

    /**
     * With both permissions, the call goes through DeviceUtil.callAndInsertPhone, with empty
     * strings passed for a null email or name. Without them, only DeviceUtil.callPhone is used.
     */
    private void callToShop(boolean hasPermission) {
        if (hasPermission) {
            DeviceUtil.callAndInsertPhone(this,
                    mCurrentShop.getPhone(),
                    mCurrentShop.getEmail() == null ? "" : mCurrentShop.getEmail(),
                    mCurrentShop.getName() == null ? "" : mCurrentShop.getName(), "", true);
        } else {
            DeviceUtil.callPhone(this, mCurrentShop.getPhone());
        }
    }

    /**
     * Sends the shop as Gson JSON, plus its id and name as separate extras; nothing happens if no
     * shop has been chosen.
     */
    private void viewShopDetail() {
        if (mCurrentShop != null) {
            Intent intent = new Intent(NavigatorActivity.this, ShopDetailsActivity.class);
            intent.putExtra(EXTRA_SHOP_JSON, new Gson().toJson(mCurrentShop));
            intent.putExtra(EXTRA_SHOP_ID, mCurrentShop.getId());
            intent.putExtra(EXTRA_SHOP_NAME, mCurrentShop.getName());
            startActivity(intent);
        }
    }

    /**
     * Method to move map to position, zoom level and animation time
     */
    private void moveToLocationOnMap(LatLng target, float zoom, int durationInMs) {
        // Keeps the current tilt and bearing and changes only the target and zoom; the call does
        // nothing before the map is ready.
        if (mGoogleMap != null) {
            CameraPosition newCamPos =
                    new CameraPosition(target, zoom, mGoogleMap.getCameraPosition().tilt, mGoogleMap.getCameraPosition().bearing);
            CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(newCamPos);
            mGoogleMap.animateCamera(camUpdate, durationInMs, null);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Both a grant and a refusal continue to setUpMap, which checks the permission again
        // before enabling location features.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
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

    /**
     * This is where we call some settings for map
     */
    public void setUpMap() {
        // initWidgets must run first because it installs the info window adapter and marker click
        // listener on mGoogleMap.
        initWidgets();

        // Falls back to the terrain map type when Utils.setGoogleMapColor returns false.
        if (!Utils.setGoogleMapColor(mGoogleMap, this)) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }

        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        // Polygons appear later, when the network reply arrives; markers appear now or as their
        // images load.
        getPolygonValues();
        showShops();

        // The company location is preferred for the first camera position; only when it is missing
        // does getCurrentLocation look up the device.
        LatLng shopLatLng = NailSpaApplication.getInstance().getCompanyProfile().getLatLng();
        if (shopLatLng != null) {
            moveToLocationOnMap(shopLatLng, ZOOM_NORMAL, ANIMATION_DURATION);
        } else {
            getCurrentLocation();
        }

        // Setting mLocationManager here also enables the registration in onResume and the removal
        // in onPause.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
    }

    /**
     * Location updates are received but not used.
     */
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
        // Losing a provider, such as GPS being switched off, triggers the prompt to turn location
        // back on.
        showConfirmTurnOnGPS();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(final int cause) {
        // Reconnects immediately after a suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows a dialog whose button closes the screen.
        Utils.showDialogConnectPlayServicesFailed(this, (dialog, which) -> finish());
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Builds the spinner only once and reuses it afterwards. The user cannot cancel it, and show
     * is skipped while it is already visible.
     */
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Does nothing if showProgressDialog has never built the spinner.
     */
    public void dismissProgressDialog() {
        if (mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }
}
