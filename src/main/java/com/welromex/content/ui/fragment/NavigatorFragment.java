/*
 * Shows shops and server-supplied polygons on a map, with a custom info window for each shop
 * marker and actions to call the shop or open its details. Once the map view delivers its map,
 * onMapReady asks for fine location if it is missing, and setUpMap then runs whether or not
 * permission was granted. setUpMap builds the info window, styles the map, requests the polygons,
 * places a marker per shop and centers the camera on the company location or on the device
 * position. Each marker's snippet holds its shop's index in mShops, and the info window adapter
 * parses it back, so the markers and mShops must stay in step. The isStartup and isFullScreen
 * flags, set by the host before the view appears, choose the small or full info window and the map
 * height.
 */
package com.welromex.content.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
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
import com.welromex.content.shared.MapViewInScrollView;
import com.welromex.content.ui.FindUsActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.ShopDetailsActivity;
import com.welromex.content.ui.map.MapWrapperLayout;
import com.welromex.content.ui.map.OnInfoWindowElemTouchListener;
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
 * The host context must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class NavigatorFragment extends Fragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, LocationListener {

    private static final String TAG = "NavigatorFragment";

    /**
     * Zoom used when centering on the company or device position; ZOOM_DETAIL below is used when a
     * marker is tapped.
     */
    private static final float ZOOM_NORMAL = 13.5f;
    private static final float ZOOM_DETAIL = 15.5f;

    /**
     * Camera animation length in milliseconds for marker taps; moveToLocationOnMap treats 0 as an
     * instant move.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * The GPS provider delivers an update at most every 5000 ms and only after 5 m of movement.
     */
    private static final int MIN_TIME_UPDATE = 5*1000;
    private static final int MIN_DISTANCE_UPDATE = 5;
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    private static final int COD_REQUEST_GPS = 123;


    private OnFragmentInteractionListener mListener;
    private GoogleMap mGoogleMap;
    private LatLng mCurrentLocation;
    private MapViewInScrollView mapView;
    private LocationManager mLocationManager;
    /**
     * Picasso keeps only a weak reference to a Target, so this list holds each pending
     * marker-image load until it succeeds or fails and removes itself.
     */
    private final List<Target> mTargets = new ArrayList<>();
    /**
     * Created lazily by addMarkerOnMap on the first marker, so it stays null until a marker has
     * been placed.
     */
    private List<Marker> mMarkers;
    /**
     * When true, shops come from the application, the map is half the screen width tall, the small
     * info window is used and tapping the window opens the shop details.
     */
    public boolean isStartup = false;
    /**
     * Shops whose list positions are written into marker snippets; replaced on every getShops
     * call.
     */
    private List<Shop> mShops = null;
    /**
     * Checked before isStartup in onResume, so a full-screen map keeps its height even when
     * isStartup is also set.
     */
    public boolean isFullScreen = false;

    // InfoWindow
    private Shop mCurrentShop;
    /**
     * A single view reused for every marker; getInfoContents refills it each time a window is
     * drawn.
     */
    private ViewGroup mInfoWindow;
    private TextView mTitleTextView;
    private ImageView mAvatarImageView;
    private TextView mAddressTextView;
    private TextView mDescriptionTextView;
    private TextView mStatusTextView;
    private ImageView mStatusImageView;
    private View mDescriptionView;
    private Button mCallButton;
    private Button mViewButton;
    /**
     * Built once in onViewCreated, connected in onStart and disconnected in onStop; also used by
     * the location-settings check.
     */
    private GoogleApiClient mGoogleApiClient;
    private Circle mCircle;
    private int radiusCircle = 5000;

    public static NavigatorFragment newInstance() {
        return new NavigatorFragment();
    }

    public NavigatorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_navigator, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The client has to exist before onStart, which only connects it when it is non-null.
        createGoogleApiClientIfNeeded();

        mapView = (MapViewInScrollView) view.findViewById(R.id.map);
        // The MapView needs its lifecycle forwarded by hand: onCreate with the saved state, then
        // onResume, before getMapAsync later hands the map to onMapReady.
        mapView.requestLayout();
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        mapView.getMapAsync(this);

        // Nammu must be initialised with the activity before any askForPermission call;
        // onRequestPermissionsResult forwards results back to it.
        Nammu.init(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: on a 1080 px wide screen in startup mode, the map height becomes 540 px.
        if(isFullScreen){
            mapView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(),true);
        }else if(isStartup){
            mapView.getLayoutParams().height = DeviceUtil.getScreenWidth()/2;
        }
        // Registers updates again after onPause removed them; mLocationManager is only set in
        // setUpMap, so a resume before the map is ready registers nothing.
        if (mLocationManager != null && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
        mapView.onResume();
    }

    /**
     * Forwards the URI to the host only while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment no longer holds the detached host.
        mListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nammu needs the raw result to fire the matching PermissionCallback.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // COD_REQUEST_GPS is the result of the settings dialog started by showConfirmTurnOnGPS:
        // any result other than cancel retries getCurrentLocation, and a cancel shows a dialog
        // titled with the company name.
        switch (requestCode) {
            case COD_REQUEST_GPS:
                if (resultCode != FragmentActivity.RESULT_CANCELED) {
                    getCurrentLocation();
                }else {
                    // Location could not be obtained
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(),
                            NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"), null);
                }
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated runs before onStart, so the client is normally already built here.
        if(mGoogleApiClient!=null){
            mGoogleApiClient.connect();
        }

    }

    @Override
    public void onPause() {
        // The map view is paused before the fragment's own super call.
        mapView.onPause();
        super.onPause();
        // Updates are removed only when the client exists and either fine or coarse location is
        // granted.
        if (mGoogleApiClient != null && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting only a connected client avoids disconnecting twice; onStart connects
        // again.
        if(mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
        System.gc();
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed together with the fragment's view, before super tears the view
        // down.
        mapView.onDestroy();
        super.onDestroyView();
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
     * Each entry in the response becomes its own polygon on the map. Unsuccessful responses,
     * network failures and a response that comes after the fragment is detached draw nothing.
     */
    private void getPolygonValues() {
        // The polygon list is requested for this application's id and loaded asynchronously.
        Call<ListPolygon> getListPolygon = RetrofitAPI
                .getInstance(getActivity())
                .getListPolygon(APIs.getApplicationId(getActivity()));
        Callback<ListPolygon> response = new Callback<ListPolygon>() {
            @Override
            public void onResponse(@NonNull Call<ListPolygon> call, @NonNull Response<ListPolygon> response) {
                // The callback can arrive after the user has left; a detached fragment has no
                // activity for the colours and resources used in showPolygonOnMap.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Only a successful HTTP response whose body also reports success is drawn.
                    if (response.body().success) {
                        List<ListPolygon.Data> listPolygon = response.body().data;
                        for (ListPolygon.Data data : listPolygon) {
                            List<LatLng> polygonVal = new ArrayList<>();
                            // Coordinates are added in the order received, which sets the
                            // polygon's outline order.
                            for(ListPolygon.Coords coords : data.coords){
                                polygonVal.add(coords.getLatlng());
                            }
                            showPolygonOnMap(polygonVal);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListPolygon> call, @NonNull Throwable t) {

            }
        };
        // Retrofit on Android delivers enqueue callbacks on the main thread, so the map can be
        // drawn on directly in onResponse.
        getListPolygon.enqueue(response);

    }

    /**
     * Stroke colour, stroke width and fill all come from resources; within this class it is only
     * reached through setUpMap, after onMapReady has set mGoogleMap.
     */
    private void showPolygonOnMap(List<LatLng> polygonVal) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(polygonVal);
        polygonOptions.strokeColor(ContextCompat.getColor(getActivity(), R.color.OrangeRed));
        polygonOptions.strokeWidth(getResources().getInteger(R.integer.stroke_width_polygon));
        polygonOptions.fillColor(ContextCompat.getColor(getActivity(), R.color.polygon_fill_color));
        mGoogleMap.addPolygon(polygonOptions);
    }

    /**
     * Removes every marker from the map and empties the list; pending image loads in mTargets are
     * not cancelled here.
     */
    public void showLoadingMore(){
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /**
     * Drops pending image targets and rebuilds the markers from the current shop list; existing
     * markers stay on the map, and showLoadingMore removes them.
     */
    public void notifyDataSetChanged(){
        mTargets.clear();
        getShops();
    }

    private void getShops() {
        // The method is reached from delayed retries and host calls, so it does nothing once the
        // fragment has lost its activity.
        if(getActivity()==null || !isAdded()){
            return;
        }
        // In startup mode the shops come from the application; while that list is empty, a retry
        // is scheduled every 2.5 s and the loops below add nothing.
        if(isStartup){
            mShops = NailSpaApplication.getInstance().getShops();
            if(mShops.isEmpty()){
                // Retry later while the shops are not loaded yet
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getShops();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 2500);
            }
        }else if(getActivity() instanceof Main2Activity){
            // Shares the list held by the host's list fragment, so the snippet indices match that
            // list; under any other host, mShops keeps its previous value.
            mShops = ((Main2Activity) getActivity()).mShopsListMapsFragment.mShopList;
        }else if(getActivity() instanceof FindUsActivity){
            mShops = ((FindUsActivity) getActivity()).mShopsListMapsFragment.mShopList;
        }
        // A value of 1 puts the same drawable on every shop, added at once; otherwise each shop's
        // image is loaded asynchronously and its marker appears whenever that load finishes.
        if (NailSpaApplication.getInstance().getCompanyProfile().is_default_marker == 1) {
            for (int i = 0; i < mShops.size(); i++) {
                addMarkerOnMap(mShops.get(i).getLatLng(), mShops.get(i).getName(), i, R.drawable.ic_shop_marker);
            }
        }else {
            for (int i = 0; i < mShops.size(); i++) {
                // The loop index is copied into a final local so the anonymous Target can use it
                // later; the snippet still carries this index whatever order the loads finish in.
                final int finalI = i;
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // mShops is read again when the bitmap arrives, so the shop is looked up
                        // in whatever list the field holds at that time.
                        LatLng shopLatlng = mShops.get(finalI).getLatLng();
                        addMarkerOnMap(shopLatlng, mShops.get(finalI).getName(), finalI,
                                bitmap);
                        // The finished target removes itself so that the list only holds loads
                        // still pending.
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

                // Image precedence for markers is the logo, then the picture, then the launcher
                // icon; the info window below tries the picture before the logo.
                String url = "";
                if (mShops.get(i).logo != null && !mShops.get(i).logo.isEmpty()) {
                    url = mShops.get(i).logo;
                } else if (mShops.get(i).getPicture() != null && !mShops.get(i).getPicture().isEmpty()) {
                    url = mShops.get(i).getPicture();
                }

                if (!url.isEmpty()) {
                    Picasso.with(getActivity()).load(url).into(target);
                } else {
                    Picasso.with(getActivity()).load(R.mipmap.ic_launcher).into(target);
                }
            }
        }

    }

    /**
     * Places a drawable marker only when the shop has a position and the map is ready; the index
     * becomes the snippet text, so the shop at position 3 gets snippet "3".
     */
    private void addMarkerOnMap(LatLng latLng, String title, int index, int image) {

        if (latLng != null && mGoogleMap != null) {
            if (mMarkers == null) {
                mMarkers = new ArrayList<>();
            }
            Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                    .title(title)
                    .snippet(index + "")
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(image)));
            mMarkers.add(marker);
        }
    }

    /**
     * Bitmap version, called from the Picasso targets: the image is scaled to a marker_size square
     * without filtering, and nothing is added once the activity is gone or finishing.
     */
    private void addMarkerOnMap(LatLng latLng, String title, int index, Bitmap image) {
        if (mMarkers == null) {
            mMarkers = new ArrayList<>();
        }
        if(latLng != null && getActivity() != null && !getActivity().isFinishing()) {
            Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                    .title(title)
                    .snippet(index + "")
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(
                            Bitmap.createScaledBitmap(image,
                                    getResources().getDimensionPixelSize(R.dimen.marker_size),
                                    getResources().getDimensionPixelSize(R.dimen.marker_size),
                                    false))));
            mMarkers.add(marker);
        }
    }

    /**
     * Builds the client only once; connecting is left to onStart.
     */
    private void createGoogleApiClientIfNeeded() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * A fix counts only when the tracker can locate and both coordinates are non-zero; the camera
     * then jumps to it at ZOOM_NORMAL without animation.
     */
    public void getCurrentLocation() {
        GPSTracker mGPSTracker = new GPSTracker(getActivity());
        if (mGPSTracker.canGetLocation()
                && mGPSTracker.getLatitude() != 0 && mGPSTracker.getLongitude() != 0) {
            // Move to current location on map
            moveToLocationOnMap(mGPSTracker.getPosition(), ZOOM_NORMAL, 0);
            showCircle(mCurrentLocation);
            if(mShops != null){
                for (Shop shop : mShops){
                    // A distance of -1 marks a shop not yet measured, so shops that already have a
                    // distance keep it.
                    if(shop.getDistance() == -1f){
                        shop.setDistance(Utils.calculateDistance(mGPSTracker.getPosition(),
                                shop.getLatLng()));
                    }
                }
            }
        } else if(mGPSTracker.isGPSEnabled()){
            // Gps is on but no location yet, try again later
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCurrentLocation();
                }
            }, 2000);
        }
    }

    private void showCircle(LatLng latLng) {
    }

    /**
     * Reached from onProviderDisabled; it builds and connects a client only if none exists, then
     * asks the location settings service whether high-accuracy updates can run.
     */
    private void showConfirmTurnOnGPS() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
        }

        if (mGoogleApiClient != null) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A 30 s interval, with updates allowed as often as every 5 s, describes the request
            // the settings check has to satisfy.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult( LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        // Only RESOLUTION_REQUIRED is acted on; settings that are already
                        // satisfied or cannot be changed produce no dialog.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(getActivity(), COD_REQUEST_GPS);
                            } catch (IntentSender.SendIntentException ignored) {
                            }
                            break;

                    }
                }
            });
        }
    }

    /**
     * The info window is inflated without a parent because the map draws it by itself, outside the
     * fragment's layout.
     */
    @SuppressLint("InflateParams")
    private void initWidgets() {
        if(isStartup){
            // The small layout only looks up the title, avatar and address views; the description,
            // status and button fields stay unset, and getInfoContents touches them only when
            // isStartup is false.
            mInfoWindow = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.layout_info_window_navigator_small, null);
        }else{
            mInfoWindow = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.layout_info_window_navigator, null);
            mDescriptionTextView = (TextView) mInfoWindow.findViewById(R.id.description_textView);
            mCallButton = (Button) mInfoWindow.findViewById(R.id.call_button);
            mViewButton = (Button) mInfoWindow.findViewById(R.id.view_button);
            mStatusTextView = (TextView) mInfoWindow.findViewById(R.id.status_textView);
            mStatusImageView = (ImageView) mInfoWindow.findViewById(R.id.status_imageView);
            mDescriptionView = mInfoWindow.findViewById(R.id.description_view);

            // Add touch listener for button call in info window
            OnInfoWindowElemTouchListener callListener = new OnInfoWindowElemTouchListener(mCallButton) {
                @Override
                protected void onClickConfirmed( View v,  Marker marker) {
                    callPhoneToShop();
                }
            };
            mCallButton.setOnTouchListener(callListener);

            // Add touch listener for button view in info window
            OnInfoWindowElemTouchListener viewListener = new OnInfoWindowElemTouchListener(mViewButton) {
                @Override
                protected void onClickConfirmed( View v,  Marker marker) {
                    viewShopDetail();
                }
            };
            mViewButton.setOnTouchListener(viewListener);
        }
        mTitleTextView = (TextView) mInfoWindow.findViewById(R.id.title_textView);
        mAvatarImageView = (ImageView) mInfoWindow.findViewById(R.id.imageView);
        mAddressTextView = (TextView) mInfoWindow.findViewById(R.id.address_textView);

        final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) getActivity().findViewById(R.id.map_relative_layout);
        if(mapWrapperLayout != null) {
            // The wrapper is initialised with the map, so this has to run after onMapReady has set
            // mGoogleMap.
            mapWrapperLayout.init(mGoogleMap, (int)DeviceUtil.convertDpToPixel(59, getActivity()));
        }
        // Returning null from getInfoWindow keeps the map's default frame and places
        // getInfoContents inside it.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                            @Override
                                            public View getInfoWindow( Marker marker) {
                                                return null;
                                            }

                                            @Override
                                            public View getInfoContents(final Marker marker) {
                                                // The snippet is parsed back to a list index, so
                                                // snippet "2" selects mShops.get(2); if the lookup
                                                // throws, it is logged and mCurrentShop keeps its
                                                // earlier value.
                                                int index = Integer.parseInt(marker.getSnippet());

                                                try {
                                                    mCurrentShop = mShops.get(index);
                                                } catch (Exception e) {
                                                    Log.e(TAG, "Can't get shop with index: " + index);
                                                }
                                                if (mCurrentShop == null) {
                                                    return null;
                                                }

                                                // Set title for info window
                                                mTitleTextView.setText(mCurrentShop.getName() == null ?
                                                        NailSpaApplication.getInstance().getCompanyProfile().getName()
                                                        : mCurrentShop.getName());

                                                // Set image for info window
                                                if (mCurrentShop.getPicture() != null && !mCurrentShop.getPicture().isEmpty()) {
                                                    // Each load passes a MarkerCallback because the
                                                    // window is a drawn snapshot and has to be redrawn
                                                    // once the image arrives.
                                                    Picasso.with(getActivity().getApplicationContext())
                                                            .load(mCurrentShop.getPicture())
                                                            .into(mAvatarImageView, new MarkerCallback(marker));
                                                } else if (mCurrentShop.logo != null && !mCurrentShop.logo.isEmpty()) {
                                                    Picasso.with(getActivity().getApplicationContext())
                                                            .load(mCurrentShop.logo)
                                                            .into(mAvatarImageView, new MarkerCallback(marker));
                                                } else {
                                                    Picasso.with(getActivity().getApplicationContext())
                                                            .load(R.mipmap.ic_launcher)
                                                            .into(mAvatarImageView, new MarkerCallback(marker));
                                                }

                                                // Set address for info window
                                                mAddressTextView.setText(String.format(Locale.getDefault(), "%s %s",
                                                        mCurrentShop.getAddress(),mCurrentShop.getDistanceString(false)));

                                                // The description, status and touch routing exist
                                                // only in the full layout.
                                                if(!isStartup) {
                                                    // Set description for info window
                                                    if(!mCurrentShop.getDescription().isEmpty()){
                                                        mDescriptionTextView.setText(mCurrentShop.getDescription());
                                                        mDescriptionView.setVisibility(View.VISIBLE);
                                                    }else{
                                                        mDescriptionView.setVisibility(View.GONE);
                                                    }

                                                    // Set status(opening/closing) for info window
                                                    switch (mCurrentShop.getStatus()) {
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

                                                    // Registers the marker and its window with the
                                                    // wrapper so that touches on the drawn buttons reach
                                                    // the listeners set above.
                                                    if(mapWrapperLayout != null) {
                                                        mapWrapperLayout.setMarkerWithInfoWindow(marker, mInfoWindow);
                                                    }
                                                }
                                                return mInfoWindow;
                                            }
                                        }
        );

        // A tap shows the window, zooms to ZOOM_DETAIL, then aims the camera above the marker so
        // the window fits on screen. Example: a marker at screen point (500, 800) with an OFFSET
        // of 300 px gives (500, 500), which is turned back into a LatLng and animated to over 500
        // ms.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (mGoogleMap == null) {
                    return false;
                }

                marker.showInfoWindow();
                // The zoom is applied first so that the projection used below converts the pixel
                // offset at the detail scale.
                mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_DETAIL));

                final int OFFSET;
                if(isStartup){
                    OFFSET = getResources().getDimensionPixelSize(R.dimen.height_infowindow_small);
                }else{
                    OFFSET = (int) DeviceUtil.convertDpToPixel(100, getActivity());
                }

                Point mappoint = mGoogleMap.getProjection().toScreenLocation(marker.getPosition());
                mappoint.set(mappoint.x, mappoint.y - OFFSET);
                moveToLocationOnMap(mGoogleMap.getProjection().fromScreenLocation(mappoint),
                        ZOOM_DETAIL, ANIMATION_DURATION);
                // Returning true stops the map's own tap handling, which would otherwise re-centre
                // the camera on the marker.
                return true;
            }
        });

        // Only the small window opens details on tap; the full window uses its own view button.
        if(isStartup){
            mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                                        @Override
                                                        public void onInfoWindowClick(Marker marker) {
                                                            viewShopDetail();
                                                        }
                                                    }
            );
        }
    }

    /**
     * Call phone to shop.
     */
    private void callPhoneToShop() {
        // Nothing happens for a shop without a phone number. Without CALL_PHONE, that permission
        // is asked for first; after a grant, the number is saved only if READ_CONTACTS is also
        // granted, and a refusal of the combined request still places the call without saving.
        if (mCurrentShop != null && mCurrentShop.getPhone() != null && !mCurrentShop.getPhone().isEmpty()) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Ask for permission
                Nammu.askForPermission(getActivity(), Manifest.permission.CALL_PHONE, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        // Permission granted
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                                == PackageManager.PERMISSION_GRANTED) {
                            // Call and save phone number
                            callToShop(true);
                        } else {
                            // Check permission read contacts
                            Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS},
                                    new PermissionCallback() {
                                        @Override
                                        public void permissionGranted() {
                                            // Permission granted call and save phone number
                                            callToShop(true);
                                        }

                                        @Override
                                        public void permissionRefused() {
                                            // Permission refused, call not save phone number
                                            callToShop(false);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void permissionRefused() {
                        // Permission refused
                    }
                });

            } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                // Permission has already been granted
                // Call and save phone number
                callToShop(true);
            } else {
                // Check permission read contacts
                Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS},
                        new PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                // Permission granted call and save phone number
                                callToShop(true);
                            }

                            @Override
                            public void permissionRefused() {
                                // Permission refused, call not save phone number
                                callToShop(false);
                            }
                        });
            }
        }
    }

    /**
     * With isInsert, the number is dialled and saved with the shop's email and name, each
     * defaulting to an empty string when null; otherwise it is only dialled.
     */
    private void callToShop(boolean isInsert) {
        if (isInsert) {
            DeviceUtil.callAndInsertPhone(getActivity(), mCurrentShop.getPhone(), mCurrentShop.getEmail() == null ? ""
                            : mCurrentShop.getEmail(), mCurrentShop.getName() == null ? "" : mCurrentShop.getName(),
                    "", true);
        } else {
            DeviceUtil.callPhone(getActivity(), mCurrentShop.getPhone());
        }
    }


    /**
     * View shop detail.
     */
    private void viewShopDetail() {
        if (mCurrentShop != null) {
            // Go shop
            Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
            // The whole shop goes over as JSON, and its id and name are also sent as separate
            // extras.
            intent.putExtra("shop", new Gson().toJson(mCurrentShop));
            intent.putExtra("id", mCurrentShop.getId());
            intent.putExtra("name", mCurrentShop.getName());
            startActivity(intent);
        }
    }

    /**
     * Keeps the current tilt and bearing and changes only the target and zoom; the animation value
     * is a duration in milliseconds, and 0 means jump.
     */
    private void moveToLocationOnMap(LatLng latLng, float zoom, int animation) {
        if (mGoogleMap != null) {
            CameraPosition newCamPos = new CameraPosition(
                    latLng,
                    zoom,
                    mGoogleMap.getCameraPosition().tilt,
                    mGoogleMap.getCameraPosition().bearing
            );
            if(animation == 0) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(newCamPos));
            } else{
                mGoogleMap.animateCamera(
                        CameraUpdateFactory.newCameraPosition(newCamPos),
                        animation, null);
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The map can arrive after the activity has started finishing; nothing is set up then.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }

        mGoogleMap = googleMap;

        // setUpMap runs whether the permission is granted or refused; only the my-location layer
        // and GPS updates inside it depend on the permission.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permissions ask for permission
            Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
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
     * Setup google map
     */
    public void setUpMap() {
        // initWidgets must come first because it installs the info window adapter and marker
        // listeners before any marker is added.
        initWidgets();

        // When custom map styling cannot be applied, the terrain map type is used instead.
        if (!Utils.setGoogleMapColor(mGoogleMap, getActivity())) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        getPolygonValues();
        getShops();
        // A configured company location takes precedence; without one, the camera follows the
        // device position.
        if (NailSpaApplication.getInstance().getCompanyProfile().getLatLng() == null) {
            getCurrentLocation(); // Get current location from gps
        } else {
            moveToLocationOnMap(NailSpaApplication.getInstance().getCompanyProfile().getLatLng(), ZOOM_NORMAL, 0);
        }

        // Get location changed
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }

        // Change my position location in google map
        if(!isStartup){
            try {
                // Looks up the map's own location button through view ids inside the MapView and
                // pins it to the bottom right with 30 px margins; any failure is printed and
                // leaves the button where it was.
                View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0); // position on right bottom
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlp.setMargins(0, 0, 30, 30);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects right away when the connection is suspended.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Any connection failure shows the play-services failure dialog.
        Utils.showDialogConnectPlayServicesFailed(getActivity(), null);
    }

    @Override
    public void onLocationChanged( Location location) {
        // Update location
        mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        showCircle(mCurrentLocation);
    }

    @Override
    public void onStatusChanged( String s, int i,  Bundle bundle) {

    }

    @Override
    public void onProviderEnabled( String s) {

    }

    @Override
    public void onProviderDisabled( String s) {
        // Turning the GPS provider off triggers the location-settings check, which may offer a
        // dialog to turn it back on.
        showConfirmTurnOnGPS();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Static, so a pending image load holds only the marker and not the fragment.
     */
    public static class MarkerCallback implements com.squareup.picasso.Callback {
        Marker marker = null;

        public MarkerCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onError() {

        }

        @Override
        public void onSuccess() {
            // Refresh the info window once the image is loaded
            if (marker != null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
        }
    }
}
