/*
 * Runs a map screen where the user picks a from point and a to point, either by typing or choosing
 * an address or by panning the map while an address field has focus, and then books a delivery
 * between them. Typed addresses are geocoded into coordinates, and the map centre is
 * reverse-geocoded back into field text. Once both points exist, a transit route is drawn and a
 * shipping fee is requested; the book button passes both addresses and the fee to the order
 * screen. In parallel, GPS fixes set the from point and drive a lookup of nearby shippers that
 * repeats every 15 seconds and shows them as markers with a call button. The map must be ready
 * (onMapReady, then setUpMap) before most helpers run, because they dereference mGoogleMap, and
 * all of them share mCurrentLocation, mTargetLocation, the marker fields and the editing mode in
 * mChangingEditText.
 */
package com.welromex.content.ui.bigdatatrace;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Point;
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
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.bigdatatrace.object.FeeShip;
import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.content.ui.login.RegisterActivity;
import com.welromex.content.ui.map.MapWrapperLayout;
import com.welromex.content.ui.map.OnInfoWindowElemTouchListener;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own map-ready callback, Play services client listener, GPS LocationListener and
 * camera listener, so every asynchronous event in the screen lands in this one object and shares
 * its fields.
 */
public class TransportFragment extends Fragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener,
        LocationListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraIdleListener {

    /**
     * The host must implement this: onAttach throws otherwise. The only caller in this class is
     * onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Pin drawn over the map centre while the user pans to pick a point; onCameraMoveStarted shows
     * it and onCameraIdle hides it.
     */
    @BindView(R.id.center_imageView)
    ImageView mCenterImageView;
    @BindView(R.id.fee_ship_label)
    TextView mFeeShipLabel;
    @BindView(R.id.fee_ship_textView)
    TextView mFeeShipTextView;
    @BindView(R.id.current_progressBar)
    ProgressBar mCurrentProgressBar;
    /**
     * From-address field. Its text is sent to the fee request and to the order screen, apart from
     * the coordinates held in mCurrentLocation.
     */
    @BindView(R.id.current_address)
    InstantAutoComplete mCurrentAddressEditText;
    @BindView(R.id.target_progressBar)
    ProgressBar mTargetProgressBar;
    @BindView(R.id.target_imageView)
    ImageView mTargetImageView;
    @BindView(R.id.target_address)
    InstantAutoComplete mTargetAddressEditText;

    private static final String TAG = "NavigatorFragment";
    private OnFragmentInteractionListener mListener;
    /**
     * From point. It is set by a GPS fix, by a location update, by geocoding a typed address or by
     * the map centre after a pan. setCurrentAddress makes it null while its geocode is pending,
     * and the 15-second shipper loop reads it each time it runs.
     */
    private LatLng mCurrentLocation;
    /**
     * To point. removeTargetMarker also sets it to null, so cancelTarget and setTargetAddress both
     * discard it.
     */
    private LatLng mTargetLocation;
    private GoogleMap mGoogleMap;
    private GoogleApiClient mGoogleApiClient;
    /**
     * ZOOM_NORMAL is used when the first GPS fix centres the map; ZOOM_DETAIL is used when a
     * shipper marker is tapped.
     */
    private final static float ZOOM_NORMAL = 13.5F;
    private final static float ZOOM_DETAIL = 15.5F;
    /**
     * Passed to requestLocationUpdates: an update comes at most every 2000 ms and only after the
     * device has moved at least 2 m.
     */
    private final static int MIN_DISTANCE_UPDATE = 2; //meter
    private final static int MIN_TIME_UPDATE = 2000; //millisecond
    /**
     * Request code for the location-settings dialog. onActivityResult retries getting the location
     * for this code whatever the result code is.
     */
    public static final int COD_REQUEST_GPS = 123;
    private LocationManager mLocationManager;
    private MapView mapView;
    /**
     * Shippers from the last non-empty list response. Each shipper marker's snippet holds an index
     * into this list.
     */
    private List<User> mUsers = null;
    private User mShipper = null;
    /**
     * Shipper markers currently on the map. They are removed and rebuilt on each successful list
     * response, and created lazily by addMarkerOnMap.
     */
    private List<Marker> mMarkers;
    /**
     * Last fee received. It is assigned only on a successful fee response, so it stays 0 until one
     * arrives and keeps the previous value when a later request fails.
     */
    private float mFeeShip = 0;
    /**
     * Address history stored under "places_history", newest first and without duplicates.
     */
    private ArrayList<String> mHistorySearch;

    /**
     * Which field, if any, a map pan currently writes to. Only the two non-NONE values let camera
     * gestures and camera idle change an address.
     */
    private static final int EDITING_NONE = 0;
    private static final int EDITING_CURRENT_ADDRESS = 1;
    private static final int EDITING_TARGET_ADDRESS = 2;

    /**
     * Set to an editing mode 300 ms after a field gains focus, and back to NONE when it loses
     * focus. Because onCameraIdle clears the focus, one pan picks one point.
     */
    private int mChangingEditText = EDITING_NONE;
    private Circle mCircle;
    private Polyline mPolyline;

    /**
     * Becomes false in onStop. getShippers does nothing while it is false, so the polling loop
     * stops at its next run; onResume sets it to true again and restarts the loop.
     */
    private boolean isVisible = true;
    private Marker mCurrentMarker;
    private Marker mTargetMarker;
    private ImageView mAvatarImageView;
    private TextView mTitleTextView;
    private TextView mNumberTextView;
    /**
     * One info window view is inflated in initWidgets and filled again for every shipper marker
     * shown.
     */
    private ViewGroup mInfoWindow;
    private TextView mAddressTextView;
    private Button mCallButton;
    /**
     * True from the start of a shipper list request until the 15-second timer fires. getShippers
     * refuses to start while it is set, so GPS updates cannot start a second polling chain.
     */
    private boolean isGettingShipper = false;

    /**
     * Duration in ms of the camera animation after a marker tap.
     */
    private static final int ANIMATION_DURATION = 500;

    @BindView(R.id.book_now_view)
    ViewGroup mBookNowView;

    @BindView(R.id.book_now_button)
    Button mBookNowButton;

    @BindView(R.id.cancel_button)
    Button mCancelButton;
    private int radiusCircle = 5000;


    public static TransportFragment newInstance() {
        TransportFragment fragment = new TransportFragment();
        return fragment;
    }

    public TransportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife fills the @BindView fields from this view, so none of them may be used
        // before onCreateView returns.
        View view = inflater.inflate(R.layout.fragment_transport, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The client is built here so that onStart, which runs after view creation, can connect
        // it.
        createGoogleApiClientIfNeeded();
        // The target icon stays grey until a target address is resolved; setTargetAddress and
        // getAddressFromLatLng clear the filter.
        mTargetImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.separatorColor));
        mapView = (MapView) view.findViewById(R.id.map);
        // A MapView that is not hosted in a MapFragment needs the lifecycle calls forwarded by
        // hand. getMapAsync then calls onMapReady once the map exists.
        mapView.requestLayout();
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
        // Nammu must be initialised before onMapReady or callPhoneToShop ask it for permissions.
        Nammu.init(getActivity()); // For asking permissions

        try {
            // A missing key or a read error both give an empty list, so addToHistoryList can rely
            // on mHistorySearch being non-null.
            mHistorySearch = NailSpaApplication.getInstance().snappydb.getObject("places_history", ArrayList.class);
            if (mHistorySearch == null) {
                mHistorySearch = new ArrayList<>();
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
            mHistorySearch = new ArrayList<>();
        }

        mCurrentAddressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the DONE action commits the typed text. Returning false leaves the event
                // unconsumed so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String address = mCurrentAddressEditText.getText().toString().trim();
                    addToHistoryList(address);
                    setCurrentAddress(address);
                }
                return false;
            }
        });

        // The suggestion adapter receives the API key string resource and the device position as a
        // new GPSTracker reports it while the view is built; the target field gets the same
        // adapter setup below.
        mCurrentAddressEditText.setAdapter(new RegisterActivity.GooglePlacesAutocompleteAdapter(getActivity(), android.R.layout.simple_list_item_1, getResources().getString(R.string.google_api), true, (new GPSTracker(getActivity()).getPosition()), R.layout.list_item_place_auto_complete));
        mCurrentAddressEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The chosen suggestion's toString() is used as the address text, is stored in the
                // history and is geocoded.
                String address = mCurrentAddressEditText.getAdapter().getItem(position).toString();
                addToHistoryList(address);
                setCurrentAddress(address);
            }
        });

        mCurrentAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // With an empty field the drop-down is opened at once, so suggestions appear
                // before any typing.
                if (b) {
                    if (mCurrentAddressEditText.getText().toString().isEmpty()) {
                        mCurrentAddressEditText.showDropDown();
                    }
                    // Editing stays NONE while the camera animates for 250 ms to the from point,
                    // so the camera-idle event from that animation does not overwrite the address.
                    // Picking is switched on only after 300 ms, once the animation has ended.
                    mChangingEditText = EDITING_NONE;
                    moveToLocationOnMap(mCurrentLocation, 0, 250);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mChangingEditText = EDITING_CURRENT_ADDRESS;
                        }
                    }, 300);
                } else {
                    // Losing focus, which includes the clearFocus in onCameraIdle and
                    // setCurrentAddress, stops map pans from changing this address.
                    mChangingEditText = EDITING_NONE;
                }
            }
        });

        mTargetAddressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String address = mTargetAddressEditText.getText().toString().trim();
                    addToHistoryList(address);
                    setTargetAddress(address);
                }
                return false;
            }
        });
        mTargetAddressEditText.setAdapter(new RegisterActivity.GooglePlacesAutocompleteAdapter(getActivity(), android.R.layout.simple_list_item_1, getResources().getString(R.string.google_api), true, (new GPSTracker(getActivity()).getPosition()), R.layout.list_item_place_auto_complete));
        mTargetAddressEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                String address = mTargetAddressEditText.getAdapter().getItem(position).toString();
                addToHistoryList(address);
                setTargetAddress(address);
            }
        });

        mTargetAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Same focus handling as the from field: the camera animates 250 ms to the
                    // target point, and target picking is switched on after 300 ms.
                    if (mTargetAddressEditText.getText().toString().isEmpty()) {
                        mTargetAddressEditText.showDropDown();
                    }
                    mChangingEditText = EDITING_NONE;
                    moveToLocationOnMap(mTargetLocation, 0, 250);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mChangingEditText = EDITING_TARGET_ADDRESS;
                        }
                    }, 300);
                } else {
                    mChangingEditText = EDITING_NONE;
                }
            }
        });

        // Button labels and hints come from the application's translated strings, not from string
        // resources.
        setTranslateLanguage();
    }

    /**
     * Duplicates are ignored. A new address goes to the front, and the whole list is written back
     * to the database on each add. If the write fails, the change is only logged and stays in
     * memory.
     */
    private void addToHistoryList(String address) {
        if (!mHistorySearch.contains(address)) {
            mHistorySearch.add(0, address);
            try {
                NailSpaApplication.getInstance().snappydb.put("places_history", mHistorySearch);
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Main2Activity) getActivity()).mTransportFragment = this;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume clears the target, its marker and the route, so returning from the order
        // screen starts with an empty destination.
        cancelTarget();

        // Restarts shipper polling that onStop halted, but only once a from point and a logged-in
        // user exist.
        if (!isVisible && mCurrentLocation != null && NailSpaApplication.getInstance().getCurrentUser() != null) {
            isVisible = true;
            getShippers(mCurrentLocation);
        }
        // Registers again the GPS updates that onPause removed. mLocationManager stays null until
        // setUpMap has run with permission, so nothing is registered before that.
        if (mLocationManager != null && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
        mapView.onResume();
    }

    public void onButtonPressed(Uri uri) {
        // mListener is null before onAttach and after onDetach; the call is skipped then.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host does not implement the interaction callback.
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
        mListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets Nammu run the PermissionCallback given in onMapReady or callPhoneToShop.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the location-settings dialog, the location is retried for any result code.
        // getCurrentLocation(false) then keeps polling every 2 s until a fix arrives.
        switch (requestCode) {
            case COD_REQUEST_GPS:
                getCurrentLocation();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is built in onViewCreated, so it exists here on a normal start and connects
        // each time the fragment starts.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
        if (mGoogleApiClient != null) {
            // Removes the GPS updates that setUpMap and onResume registered.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mLocationManager != null) {
                    mLocationManager.removeUpdates(this);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects the client started in onStart. Setting isVisible to false makes the next
        // shipper loop run end the polling.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        isVisible = false;
    }

    @Override
    public void onDestroyView() {
        // The MapView must be destroyed before the view goes away.
        mapView.onDestroy();
        super.onDestroyView();
    }

    private void setTranslateLanguage() {
        mBookNowButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
        mCancelButton.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        mTargetAddressEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("target_input_label"));
        mCurrentAddressEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("current_address_input_label"));
        mFeeShipLabel.setText(NailSpaApplication.getInstance().getStringTranslated("fee_ship"));
    }

    @OnClick(R.id.reverse_imageView)
    public void reverseClick() {
        // Swaps the field texts and the coordinates together, so each marker and the route stay
        // matched to their field.
        String fromAddress = mCurrentAddressEditText.getText().toString();
        mCurrentAddressEditText.setText(mTargetAddressEditText.getText().toString());
        mTargetAddressEditText.setText(fromAddress);

        LatLng latLng = mTargetLocation;
        mTargetLocation = mCurrentLocation;
        mCurrentLocation = latLng;

        // The route is drawn again only if both points are known, because directionToLocation
        // ignores a null end.
        removePolygons();
        directionToLocation(mCurrentLocation, mTargetLocation);

        addCurrentMarker(mCurrentAddressEditText.getText().toString(), mCurrentLocation);
        // The target marker is redrawn with the one-argument overload, which removes the old
        // marker and sets no title.
        addTargetMarker(mTargetLocation);

        // The fee is requested again with the swapped texts; getFeeShip does nothing if either
        // text is empty.
        getFeeShip(mCurrentAddressEditText.getText().toString().trim(), mTargetAddressEditText.getText().toString().trim());
    }

    @OnClick(R.id.book_now_button)
    public void bookTransport() {

        // Without a logged-in user, a yes/no dialog is shown. Yes opens login if the network is
        // available, and otherwise shows a connection error; booking does not continue from here
        // either way.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            Utils.showDialogYesNo(
                    getActivity(),
                    NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("request_login"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Utils.isNetworkAvailable(getActivity())) {
                                NavigationUtils.moveToLogin(getActivity());
                            } else {
                                Utils.showDialog(
                                        getActivity(),
                                        NailSpaApplication.getInstance().getCompanyProfile().getName(),
                                        NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"),
                                        null
                                );
                            }
                        }
                    },
                    null
            );
        } else {
            // The order screen gets the trimmed texts of both fields, the last fee stored (0 if no
            // fee request has succeeded) and a transport flag set to true.
            Intent intent = new Intent(getActivity(), CreateQuickOrderActivity.class);
            intent.putExtra("from_address", mCurrentAddressEditText.getText().toString().trim());
            intent.putExtra("to_address", mTargetAddressEditText.getText().toString().trim());
            intent.putExtra("fee_ship", mFeeShip);
            intent.putExtra("transport", true);
            startActivity(intent);
        }
    }

    @OnClick(R.id.cancel_button)
    public void cancelTarget() {
        // The field and the booking panel are reset only if the panel is showing. The target
        // marker, target point and route are removed in every case, while the from marker stays.
        if (mBookNowView.getVisibility() == View.VISIBLE) {
            mTargetAddressEditText.setText("");
            mBookNowView.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mTargetImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.separatorColor));
        }
        removeTargetMarker();
        removePolygons();
    }

    @OnClick(R.id.current_imageView)
    public void moveToCurrentLocation() {
        // Focusing the field starts the focus listener's sequence: the camera moves to the from
        // point and picking by panning is enabled after 300 ms.
        mCurrentAddressEditText.requestFocus();
        Utils.showKeyboard(mCurrentAddressEditText, getActivity());
    }

    @OnClick(R.id.target_view)
    public void targetViewClick() {
        mTargetAddressEditText.requestFocus();
        Utils.showKeyboard(mTargetAddressEditText, getActivity());
    }

    private void setCurrentAddress(String address) {
        // The old from point is cleared first, so no route or fee uses it while the new geocode is
        // pending.
        mCurrentLocation = null;
        removePolygons();
        Utils.hideKeyboard(getActivity());
        mCurrentAddressEditText.clearFocus();
        // An empty address removes the from marker and hides the booking panel. mCurrentLocation
        // stays null until GPS or a pan sets it again.
        if (address.isEmpty()) {
            removeCurrentMarker();
            mBookNowView.setVisibility(View.GONE);
        } else {
            // The fee is requested only when a target has text, using the new from address and
            // the target field's text.
            if (!mTargetAddressEditText.getText().toString().trim().isEmpty()) {
                getFeeShip(address, mTargetAddressEditText.getText().toString().trim());
            }
            // The geocode runs asynchronously. An HTTP error, a status other than OK or an empty
            // result list leaves the from point null and no marker drawn, and a network failure is
            // ignored.
            Call<GeocodeGoogle> geocode = GoogleMapsAPI.getInstance().geocodeAddress(address);
            Callback<GeocodeGoogle> geocodeCallback = new Callback<GeocodeGoogle>() {
                @Override
                public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                    if (response.isSuccessful()) {
                        // Only a status of "OK" with at least one result counts, and the first
                        // result's coordinates are used.
                        if (response.body().status.equalsIgnoreCase("OK") && response.body().results != null && !response.body().results.isEmpty()) {
                            mCurrentLocation = response.body().results.get(0).geometry.location.getLatLng();
                            // The route is drawn only when the target point is known too; the
                            // from marker always moves to the new from point.
                            if (mCurrentLocation != null && mTargetLocation != null) {
                                directionToLocation(mCurrentLocation, mTargetLocation);
                            }
                            addCurrentMarker(address, mCurrentLocation);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {

                }
            };
            geocode.enqueue(geocodeCallback);
        }
    }

    private void setTargetAddress(String address) {
        // The old target point, route and marker are removed before the new address is resolved.
        // This is why the titled addTargetMarker overload below can add a marker without removing
        // one.
        mTargetLocation = null;
        removePolygons();
        removeTargetMarker();
        Utils.hideKeyboard(getActivity());
        mTargetAddressEditText.clearFocus();
        // Clearing the colour filter shows the target icon in full colour; an empty address sets
        // it back to grey.
        mTargetImageView.setColorFilter(null);
        if (address.isEmpty()) {
            mTargetImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.separatorColor));
            mBookNowView.setVisibility(View.GONE);
        } else {
            // The fee request starts right away with the field texts and does not wait for the
            // geocode.
            getFeeShip(mCurrentAddressEditText.getText().toString().trim(), address);
            Call<GeocodeGoogle> geocode = GoogleMapsAPI.getInstance().geocodeAddress(address);
            Callback<GeocodeGoogle> geocodeCallback = new Callback<GeocodeGoogle>() {
                @Override
                public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                    if (response.isSuccessful()) {
                        if (response.body().status.equalsIgnoreCase("OK") && response.body().results != null && !response.body().results.isEmpty()) {
                            mTargetLocation = response.body().results.get(0).geometry.location.getLatLng();
                            if (mTargetLocation != null) {
                                // If the from point is still null, for example while its own
                                // geocode is pending, no route is drawn and only the marker
                                // appears.
                                directionToLocation(mCurrentLocation, mTargetLocation);
                                addTargetMarker(address, mTargetLocation);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {

                }
            };
            geocode.enqueue(geocodeCallback);
        }
    }

    /**
     * Does nothing unless both texts are non-empty. While the request runs, the panel shows a
     * "getting fee" text with both buttons hidden, and the buttons come back on any outcome.
     * Overlapping requests are not cancelled, so the response that arrives last sets the text.
     */
    private void getFeeShip(String userAddress, String shopAddress) {
        if (!userAddress.isEmpty() && !shopAddress.isEmpty()) {
            mBookNowView.setVisibility(View.VISIBLE);
            mBookNowButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s...", NailSpaApplication.getInstance().getStringTranslated("getting"), NailSpaApplication.getInstance().getStringTranslated("fee_ship").toLowerCase()));
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The second argument goes into "user_address" and the first into "receive_address";
            // items is sent as an empty JSON object.
            builder.addFormDataPart("user_address", shopAddress);
            builder.addFormDataPart("items", "{}");
            builder.addFormDataPart("receive_address", userAddress);
            Call<FeeShip.Response> getFeeShip = RetrofitAPI.getInstance(getActivity()).getFeeShip(APIs.getApplicationId(getActivity()), builder.build());
            Callback<FeeShip.Response> response = new Callback<FeeShip.Response>() {
                @Override
                public void onResponse(@NonNull Call<FeeShip.Response> call, @NonNull Response<FeeShip.Response> response) {
                    // The fee is shown only when the HTTP call succeeds and the body's success
                    // flag is true. Any other response, or a network failure below, shows "N/A"
                    // and leaves mFeeShip unchanged.
                    if (response.isSuccessful() && response.body().success) {
                        mFeeShip = response.body().feeShip.totalFeeShip;
                        mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mFeeShip), NailSpaApplication.getInstance().mCurrencyUnit));
                    } else {
                        mFeeShipTextView.setText("N/A");
                    }
                    mBookNowButton.setVisibility(View.VISIBLE);
                    mCancelButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(@NonNull Call<FeeShip.Response> call, @NonNull Throwable t) {
                    mFeeShipTextView.setText("N/A");
                    mBookNowButton.setVisibility(View.VISIBLE);
                    mCancelButton.setVisibility(View.VISIBLE);
                }
            };
            getFeeShip.enqueue(response);
        }
    }

    /**
     * Starts one round of shipper polling. It needs a logged-in user, a live activity, isVisible
     * set, and no round already in flight.
     */
    private void getShippers(LatLng latLng) {
        if (NailSpaApplication.getInstance().getCurrentUser() != null) {
            if (getActivity() != null && !getActivity().isFinishing() && isVisible && !isGettingShipper) {
                // Locale.US keeps a dot as the decimal separator. %f prints six decimals, so a
                // point at 10.5, 106.7 is sent as "10.500000, 106.700000".
                Call<GeocodeGoogle> geocodeLatLng = GoogleMapsAPI.getInstance().geocodeLatLng(String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude));
                Callback<GeocodeGoogle> callback = new Callback<GeocodeGoogle>() {
                    @Override
                    public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                        // Only an HTTP success with status OK continues. Otherwise no list request
                        // or timer follows, and polling resumes only when a later location update
                        // or onResume calls getShippers again.
                        if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")) {
                            String province = "", district = "", ward = "";

                            // Every component of the first result is scanned by type. A later
                            // component of the same type replaces an earlier one, and a type that
                            // never appears leaves its value as "".
                            for (GeocodeGoogle.AddressComponents addressComponents : response.body().results.get(0).address_components) {
                                for (String type : addressComponents.types) {
                                    switch (type) {
                                        case "administrative_area_level_1":
                                            province = addressComponents.long_name;
                                            break;
                                        case "administrative_area_level_2":
                                            district = addressComponents.long_name;
                                            break;
                                        case "sublocality_level_1":
                                            ward = addressComponents.long_name;
                                            break;
                                    }
                                }
                            }
                            getShipperListByProvince(latLng, province, district, ward);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {
                    }
                };
                geocodeLatLng.enqueue(callback);
            }
        }
    }


    private void getShipperListByProvince(LatLng latLng, String province, String district, String ward) {

        if (NailSpaApplication.getInstance().getCurrentUser() != null) {
            // Set before the request so getShippers stays blocked until loopGetShippers clears the
            // flag 15 seconds after this request completes.
            isGettingShipper = true;
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
            if (latLng != null) {
                // Coordinates use the same Locale.US six-decimal format as the geocode, but
                // without the space after the comma.
                builder.addFormDataPart("coords", String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
            }
            builder.addFormDataPart("province", province);
            builder.addFormDataPart("district", district);
            builder.addFormDataPart("ward", ward);
            Call<User.UserListResponse> getShipperList = RetrofitAPI.getInstance(getActivity()).getShipperList(APIs.getApplicationId(getActivity()), builder.build());
            Callback<User.UserListResponse> response = new Callback<User.UserListResponse>() {
                @Override
                public void onResponse(@NonNull Call<User.UserListResponse> call, @NonNull Response<User.UserListResponse> response) {
                    // Markers are replaced only by a non-empty list. An empty or failed response
                    // keeps the old markers and mUsers, so their indexes still match.
                    if (response.isSuccessful() && response.body().success && response.body().users != null && !response.body().users.isEmpty()) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (mMarkers != null) {
                                for (Marker marker : mMarkers) {
                                    marker.remove();
                                }
                                mMarkers.clear();
                            }
                            mUsers = response.body().users;
                            // The index counts every user, including those without coordinates, so
                            // a snippet always matches the position in mUsers. With users A (no
                            // position) and B, only B gets a marker, and its snippet is "1".
                            int index = 0;
                            for (User user : mUsers) {
                                LatLng latLng = user.getLatLng();
                                if (latLng != null) {
                                    addMarkerOnMap(latLng, user.getFullName(), index, R.drawable.ic_motor_shipper);
                                }
                                index++;
                            }
                        }
                    }
                    // The next round is scheduled after every response and every failure, so the
                    // chain continues until getShippers declines to run.
                    loopGetShippers();
                }

                @Override
                public void onFailure(@NonNull Call<User.UserListResponse> call, @NonNull Throwable t) {
                    loopGetShippers();
                }
            };
            getShipperList.enqueue(response);
        }
    }

    /**
     * Loop check shipper
     */
    private void loopGetShippers() {
        // Waits 15000 ms, then clears the in-flight flag and polls from the from point as it is at
        // that moment. If the fragment has stopped, getShippers does nothing and the chain ends
        // with the flag cleared, so onResume can start it again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isGettingShipper = false;
                getShippers(mCurrentLocation);
            }
        }, 15000);
    }


    /**
     * Unlike the one-argument overload, this does not remove an existing marker. It relies on the
     * caller having removed it, as setTargetAddress does.
     */
    private void addTargetMarker(String address, LatLng latLng) {
        mTargetMarker = mGoogleMap.addMarker(new MarkerOptions().title(address).position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_target_marker)));
    }

    /**
     * add marker to map
     *
     * @param latLng  vi do, kinh do
     * @param title   title
     * @param snippet index of the shipper in the list
     * @param icon    icon
     */
    private void addMarkerOnMap(LatLng latLng, String title, int snippet, int icon) {
        // Markers are skipped until the map is ready. The snippet stores the list index as text,
        // and getInfoContents parses it back.
        if (latLng != null && mGoogleMap != null) {
            if (mMarkers == null) {
                mMarkers = new ArrayList<>();
            }
            mMarkers.add(mGoogleMap.addMarker(
                    new MarkerOptions()
                            .title(title)
                            .snippet(snippet + "")
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(icon))));
        }
    }


    private void createGoogleApiClientIfNeeded() {
        // Built once; the same client is kept across the start and stop cycles.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }


    public void getCurrentLocation() {
        getCurrentLocation(false);
    }

    /**
     * @param showRequestEnableGPS show request enable gps
     */
    public void getCurrentLocation(final boolean showRequestEnableGPS) {
        GPSTracker mGPSTracker = new GPSTracker(getActivity());
        if (!mGPSTracker.canGetLocation() || mGPSTracker.getLatitude() == 0 || mGPSTracker.getLongitude() == 0) {
            if (showRequestEnableGPS && !mGPSTracker.isGPSEnabled()) {
                showConfirmTurnOnGPS();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCurrentLocation(showRequestEnableGPS);
                    }
                }, 2000);
            }
        } else {
            mCurrentLocation = mGPSTracker.getPosition();
            // Zoom 13.5 with 0 ms takes the moveToLocationOnMap branch that jumps the camera and
            // keeps the current tilt and bearing.
            moveToLocationOnMap(mGPSTracker.getPosition(), ZOOM_NORMAL, 0);
            showCircle(mCurrentLocation);
            getShippers(mCurrentLocation);
            changeCurrentMarker();
        }
    }

    private void showCircle(LatLng latLng) {
    }

    private void showConfirmTurnOnGPS() {
        // onProviderDisabled can call this before onViewCreated has built a client, so one is
        // created and connected here if needed.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(
                    LocationServices.API).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
        }
        if (mGoogleApiClient != null) {
            // Describes a high-accuracy request, with a 30 s interval and 5 s fastest interval, so
            // the check reports whether the current settings meet it. setAlwaysShow asks for the
            // dialog to be shown in any case.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000); // 30 second update interval
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback() {
                @Override
                public void onResult(@NonNull Result result) {
                    final LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
                    final Status status = locationSettingsResult.getStatus();
                    // Only RESOLUTION_REQUIRED is handled: it opens the system dialog, whose
                    // result comes back with COD_REQUEST_GPS. Other status codes are ignored.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(getActivity(), COD_REQUEST_GPS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private void initWidgets() {
        // A single info window layout is inflated without a parent and reused; getInfoContents
        // fills it for each shipper marker.
        mInfoWindow = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.layout_info_window_transport, null);
        mCallButton = (Button) mInfoWindow.findViewById(R.id.call_button);
        mNumberTextView = (TextView) mInfoWindow.findViewById(R.id.number_textView);
        // The Maps SDK draws info window contents as an image, so the call button gets a touch
        // listener that works with the wrapper layout set up below instead of a normal click
        // listener.
        OnInfoWindowElemTouchListener callListener = new OnInfoWindowElemTouchListener(mCallButton) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                callPhoneToShop();
            }
        };
        mCallButton.setOnTouchListener(callListener);
        mTitleTextView = (TextView) mInfoWindow.findViewById(R.id.title_textView);
        mAvatarImageView = (ImageView) mInfoWindow.findViewById(R.id.imageView);
        mAddressTextView = (TextView) mInfoWindow.findViewById(R.id.address_textView);
        final MapWrapperLayout mapWrapperLayout = (com.welromex.content.ui.map.MapWrapperLayout) getActivity().findViewById(R.id.map_relative_layout);
        if (mapWrapperLayout != null) {
            mapWrapperLayout.init(mGoogleMap, (int) DeviceUtil.convertDpToPixel(59, getActivity()));
        }

        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(final Marker marker) {
                // The from and target markers have no snippet, so returning null gives them the
                // default title-only window.
                if (marker.getSnippet() == null) {
                    return null;
                } else {
                    // The snippet is parsed back into an index. A failed lookup in mUsers is
                    // logged and falls back to the default window. The shipper found becomes
                    // mShipper, and the call button uses it.
                    int index = Integer.parseInt(marker.getSnippet());
                    try {
                        mShipper = mUsers.get(index);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return null;
                    }
                    mTitleTextView.setText(mShipper.getFullName());
                    if (mShipper.getAvatarUrl() != null && !mShipper.getAvatarUrl().isEmpty() && Utils.isValidWebAddress(mShipper.getAvatarUrl())) {
                        // Picasso loads asynchronously, and the window is a snapshot taken when
                        // this method returns. MarkerCallback shows the window again after loading
                        // so that the avatar appears.
                        Picasso.with(getActivity().getApplicationContext()).load(mShipper.getAvatarUrl())
                                .error(R.drawable.ic_avatar_gray_no_border).into(mAvatarImageView, new MarkerCallback(marker)); // Error image.
                    } else {
                        Picasso.with(getActivity().getApplicationContext()).load(R.drawable.ic_avatar_gray_no_border)
                                .error(R.drawable.ic_avatar_gray_no_border).into(mAvatarImageView, new MarkerCallback(marker)); // Error image.
                    }
                    mNumberTextView.setText(String.valueOf(mShipper.number_plate));
                    mAddressTextView.setText(String.valueOf(mShipper.address));
                    // Setting up the infoWindow with current's marker info
                    if (mapWrapperLayout != null) {
                        mapWrapperLayout.setMarkerWithInfoWindow(marker, mInfoWindow);
                    }
                    return mInfoWindow;
                }
            }
        });
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false when the map is gone lets the SDK's default marker handling run.
                if (mGoogleMap == null) {
                    return false;
                }
                marker.showInfoWindow();
                // The zoom is set first so the projection below works at the detail scale. The
                // camera then centres on a point 100 dp above the marker, which leaves the marker
                // 100 dp below centre with space for its window. Returning true suppresses the
                // default centring.
                mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_DETAIL));
                int heightOffSet = (int) DeviceUtil.convertDpToPixel(100, getActivity());
                Point mappoint = mGoogleMap.getProjection().toScreenLocation(marker.getPosition());
                mappoint.set(mappoint.x, mappoint.y - heightOffSet);
                moveToLocationOnMap(mGoogleMap.getProjection().fromScreenLocation(mappoint), ZOOM_DETAIL, ANIMATION_DURATION);
                return true;
            }
        });
        // These two listeners drive picking an address by panning.
        mGoogleMap.setOnCameraMoveStartedListener(this);
        mGoogleMap.setOnCameraIdleListener(this);
    }

    /**
     * Draw the route between two locations on the map
     *
     * @param origin
     * @param destination
     */
    public void directionToLocation(LatLng origin, LatLng destination) {
        // Nothing happens unless both ends are known. Any previous route is removed before the
        // request.
        if (origin != null && destination != null) {
            removePolygons();
            // Requests a transit route that avoids ferries and highways. Only the first leg of the
            // first route is drawn, and the camera is then fitted to both ends.
            GoogleDirection.withServerKey(getResources().getString(R.string.google_api))
                    .from(origin)
                    .to(destination)
                    .avoid("ferries")
                    .avoid("highways")
                    .transportMode("transit")
                    .execute(new DirectionCallback() {
                        @Override
                        public void onDirectionSuccess(Direction direction, String rawBody) {
                            if (direction.isOK()) {
                                final ArrayList<LatLng> directionPositionList = direction.getRouteList().get(0).getLegList().get(0).getDirectionPoint();
                                mPolyline = mGoogleMap.addPolyline(DirectionConverter.createPolyline(getActivity(), directionPositionList, getResources().getInteger(R.integer.stroke_width_polygon), ContextCompat.getColor(getActivity(), R.color.level_1)));
                                List<LatLng> latLngs = new ArrayList<>();
                                latLngs.add(destination);
                                latLngs.add(origin);
                                fixZoom(latLngs);
                            } else {
                                Log.d(TAG, rawBody);
                            }
                        }

                        @Override
                        public void onDirectionFailure(Throwable t) {
                            Log.d(TAG, t.toString());
                        }
                    });
        }
    }

    /**
     * remove polygons on map
     */
    private void removePolygons() {
        // Only the polyline held in mPolyline is removed. The field keeps pointing at it after
        // removal.
        if (mPolyline != null) {
            mPolyline.remove();
        }
    }

    /**
     * Fix zoom map with width and height is screen
     *
     * @param latLngs list marker fixed
     */
    private void fixZoom(List<LatLng> latLngs) {
        // Fits the points into a square as wide as the screen with 50 dp padding. On a
        // 1080-pixel-wide screen the bounds are fitted into 1080 × 1080 px.
        LatLngBounds.Builder bc = new LatLngBounds.Builder();
        for (LatLng item : latLngs) {
            bc.include(item);
        }
        int widthScreen = DeviceUtil.getScreenWidth();
        int heightScreen = widthScreen;

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), widthScreen, heightScreen, (int) DeviceUtil.convertDpToPixel(50, getActivity())));
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Only user gestures start picking. Programmatic moves, such as the focus animation or the
        // route fit, are just logged.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            Log.d(TAG, "Google Map -> The user gestured on the map..");
            // Panning while editing shows a placeholder text and spinner in the field being
            // edited, removes that point's marker and the route, and shows the matching centre pin
            // for aiming.
            if (mChangingEditText == EDITING_CURRENT_ADDRESS) {
                mCurrentProgressBar.setVisibility(View.VISIBLE);
                mTargetProgressBar.setVisibility(View.GONE);
                mCurrentAddressEditText.setText(NailSpaApplication.getInstance().getStringTranslated("locating_the_from_address"));
                removeCurrentMarker();
                removePolygons();
                mCenterImageView.setImageResource(R.drawable.ic_current_location);
                mCenterImageView.setVisibility(View.VISIBLE);
            } else if (mChangingEditText == EDITING_TARGET_ADDRESS) {
                mCurrentProgressBar.setVisibility(View.GONE);
                mTargetProgressBar.setVisibility(View.VISIBLE);
                mTargetAddressEditText.setText(NailSpaApplication.getInstance().getStringTranslated("locating_the_to_address"));
                removeTargetMarker();
                removePolygons();
                mCenterImageView.setImageResource(R.drawable.ic_target_marker);
                mCenterImageView.setVisibility(View.VISIBLE);
            }
        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
            Log.d(TAG, "Google Map -> The user tapped something on the map.");
        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
            Log.d(TAG, "Google Map -> The app moved the camera.");
        }
    }

    @Override
    public void onCameraIdle() {
        Log.d(TAG, "Google Map -> The camera has stopped moving.");
        // This fires after every camera move, including programmatic ones, so the address is
        // changed only while an editing mode is active. The camera target, which is the screen
        // centre, becomes the picked point.
        LatLng centerLatlng = mGoogleMap.getCameraPosition().target;
        if (mChangingEditText == EDITING_CURRENT_ADDRESS) {
            removePolygons();
            mCurrentLocation = centerLatlng;
            getAddressFromLatLng(centerLatlng, mCurrentAddressEditText);
            // The from marker gets the translated "send_from" label as its title; the field text
            // is filled by the reverse geocode.
            addCurrentMarker(NailSpaApplication.getInstance().getStringTranslated("send_from"), centerLatlng);
            if (mTargetLocation != null) {
                directionToLocation(centerLatlng, mTargetLocation);
            }
            // Clearing focus sets the mode back to NONE through the focus listener, so later
            // camera moves do not overwrite this pick.
            mCurrentAddressEditText.clearFocus();
            Utils.hideKeyboard(getActivity());
        } else if (mChangingEditText == EDITING_TARGET_ADDRESS) {
            removePolygons();
            mTargetLocation = centerLatlng;
            if (mCurrentLocation != null) {
                directionToLocation(mCurrentLocation, centerLatlng);
            }
            getAddressFromLatLng(centerLatlng, mTargetAddressEditText);
            // The one-argument overload removes the previous target marker itself.
            addTargetMarker(centerLatlng);
            mTargetAddressEditText.clearFocus();
            Utils.hideKeyboard(getActivity());
        }
        // The centre pin is hidden after every camera stop, whether or not a pick happened.
        mCenterImageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Call to phone of shop
     */
    private void callPhoneToShop() {
        // Works on mShipper, which is the shipper whose info window was filled most recently, and
        // does nothing if that shipper has no phone number. If permission is missing, Nammu asks
        // for it, and a refusal does nothing.
        if (mShipper != null && mShipper.getPhone() != null && !mShipper.getPhone().isEmpty()) {
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                Nammu.askForPermission(getActivity(), Manifest.permission.CALL_PHONE,
                        new PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                callToShipper(false);
                            }

                            @Override
                            public void permissionRefused() {
                            }
                        });
            } else {
                callToShipper(false);
            }
        }
    }

    /**
     * Call to phone of shipper
     *
     * @param isInsert add phone to contacts
     */
    private void callToShipper(boolean isInsert) {
        // Both callers pass false, so the call goes out without saving a contact.
        if (isInsert) {
            DeviceUtil.callAndInsertPhone(getActivity(), mShipper.getPhone(), mShipper.getEmail() == null ? "" : mShipper.getEmail(), mShipper.getFullName() == null ? "" : mShipper.getFullName(), "", true);
        } else {
            DeviceUtil.callPhone(getActivity(), mShipper.getPhone());
        }
    }

    /**
     * Move to location on map with animate
     *
     * @param zoom
     * @param animationTime
     */
    private void moveToLocationOnMap(LatLng latLng, float zoom, int animationTime) {
        // Does nothing if the map is not ready or the point is null. A zoom of 0 keeps the current
        // zoom, and an animationTime of 0 jumps instead of animating. The focus listeners pass
        // (point, 0, 250), which animates for 250 ms at the current zoom.
        if (mGoogleMap != null && latLng != null) {
            CameraPosition newCamPos = new CameraPosition(
                    latLng,
                    zoom,
                    mGoogleMap.getCameraPosition().tilt,
                    mGoogleMap.getCameraPosition().bearing);
            if (zoom == 0) {
                if (animationTime == 0) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                } else {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), animationTime, null);
                }
            } else {
                if (animationTime == 0) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(newCamPos));
                } else {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos), animationTime, null);
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The map is stored before the permission request, because setUpMap runs whether the
            // permission is granted or refused.
            mGoogleMap = googleMap;
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        setUpMap();
                    }

                    @Override
                    public void permissionRefused() {
                        // Without permission, setUpMap still styles the map and polls for a fix,
                        // but registers no GPS updates.
                        setUpMap();
                    }
                });
            } else {
                setUpMap();
            }
        }
    }

    public void setUpMap() {
        // initWidgets runs first because it installs the marker and camera listeners on
        // mGoogleMap.
        initWidgets();
        // load google map style
        if (!Utils.setGoogleMapColor(mGoogleMap, getActivity())) {
            // When the custom map style is not applied, the map falls back to terrain type.
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
        getCurrentLocation();
        // Fine or coarse permission enables the GPS updates that onPause removes and onResume
        // registers again; the SDK's own location dot and zoom buttons are turned off.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reconnected at once.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Utils.showDialogConnectPlayServicesFailed(getActivity(), null);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each GPS update replaces the from point and, through changeCurrentMarker, the from field
        // text and marker with the device position. getShippers ignores the update while a polling
        // round is in flight.
        mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        showCircle(mCurrentLocation);
        getShippers(mCurrentLocation);
        changeCurrentMarker();
    }

    private void changeCurrentMarker() {
        if (mCurrentLocation != null) {
            // The reverse geocode fills the field asynchronously; the marker is placed at once
            // with the translated label as its title.
            getAddressFromLatLng(mCurrentLocation, mCurrentAddressEditText);
            addCurrentMarker(NailSpaApplication.getInstance().getStringTranslated("send_from"), mCurrentLocation);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // A provider coming back on polls again for a fix.
        getCurrentLocation();
    }

    @Override
    public void onProviderDisabled(String s) {
        // A provider being turned off checks the location settings and may show the system dialog.
        showConfirmTurnOnGPS();
    }

    private void addCurrentMarker(String address, LatLng latLng) {
        // Replaces the single from marker; a null point only removes the old one.
        if (mCurrentMarker != null) {
            mCurrentMarker.remove();
        }
        if (latLng != null) {
            mCurrentMarker = mGoogleMap.addMarker(new MarkerOptions().title(address).position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)));
        }
    }

    private void removeCurrentMarker() {
        if (mCurrentMarker != null) {
            mCurrentMarker.remove();
        }
        mCurrentMarker = null;
    }

    private void addTargetMarker(LatLng latLng) {
        if (mTargetMarker != null) {
            mTargetMarker.remove();
        }
        if (latLng != null) {
            mTargetMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_target_marker)));
        }
    }

    private void removeTargetMarker() {
        // Besides removing the marker, this clears the target point, so every caller also forgets
        // the destination.
        if (mTargetMarker != null) {
            mTargetMarker.remove();
        }
        mTargetLocation = null;
        mTargetMarker = null;
    }

    private void getAddressFromLatLng(LatLng latLng, final EditText editText) {
        // Uses the same Locale.US "lat, lng" format as getShippers. The result is written into
        // whichever field is passed in.
        Call<GeocodeGoogle> geocode = GoogleMapsAPI.getInstance().geocodeLatLng(String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude));
        Callback<GeocodeGoogle> geocodeCallback = new Callback<GeocodeGoogle>() {
            @Override
            public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                // On success, the first result's formatted address is written into the field, the
                // target icon loses its grey filter when the target was filled, and the fee is
                // requested if both fields now have text.
                if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK") && response.body().results != null && !response.body().results.isEmpty()) {
                    editText.setText(response.body().results.get(0).formatted_address);
                    String currentAddressStr = mCurrentAddressEditText.getText().toString().trim();
                    String targetAddressStr = mTargetAddressEditText.getText().toString().trim();
                    if (editText == mTargetAddressEditText) {
                        mTargetImageView.setColorFilter(null);
                    }
                    if (!currentAddressStr.isEmpty() && !targetAddressStr.isEmpty()) {
                        getFeeShip(currentAddressStr, targetAddressStr);
                    }
                } else {
                    // Any unsuccessful result, and any network failure below, empties the field.
                    // Both spinners are hidden in every case.
                    editText.setText("");
                }
                mTargetProgressBar.setVisibility(View.GONE);
                mCurrentProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {
                editText.setText("");
                mTargetProgressBar.setVisibility(View.GONE);
                mCurrentProgressBar.setVisibility(View.GONE);
            }
        };
        geocode.enqueue(geocodeCallback);
    }

    /**
     * Static, so it holds only the marker and no reference to the fragment. After a successful
     * image load, it hides and shows the window again if it is still open, which renders a new
     * snapshot with the avatar; load errors are left to Picasso's error image.
     */
    private static class MarkerCallback implements com.squareup.picasso.Callback {
        Marker marker = null;

        MarkerCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onError() {
        }

        @Override
        public void onSuccess() {
            if (marker != null
                    && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
        }
    }
}
