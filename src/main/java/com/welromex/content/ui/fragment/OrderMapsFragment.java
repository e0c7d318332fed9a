package com.welromex.content.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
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
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.object.maps.google.DirectionGoogle;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.quickorder.CartData;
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

public class OrderMapsFragment extends Fragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener,
        LocationListener
{

    private static final float ZOOM_NORMAL = 15.5f;
    private static final String TAG = "OrderMapsFragment";
    private static final int COD_REQUEST_GPS = 11;
    private static final int MIN_TIME_UPDATE = 1000 * 3;
    private static final int MIN_DISTANCE_UPDATE = 1;
    public static final String TAG_NEW_ORDER_ID = "new_order_id";

    private static final String TAG_SHOW_DENIED_CONFIRM = "denied_confirm";
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mGoogleMap;
    private LatLng mCurrentLocation;

    private int radiusCircle = 5000;
    private BottomSheetBehavior mBottomSheetBehavior;

    private CartData.Cart mCartData;
    private List<CartData.Cart> mOrderList;
    private List<Marker> mMarkers;

    private List<Marker> mMarkerShippers;

    @BindView(R.id.receive_fab)
    FloatingActionButton mFab;
    @BindView(R.id.bottom_view)
    View mBottomView;
    @BindView(R.id.bottom_sheet)
    View bottomSheet;
    @BindView(R.id.code_textView)
    TextView mCodeTextView;
    @BindView(R.id.time_textView)
    TextView mTimeTextView;
    @BindView(R.id.phone_textView)
    TextView mPhoneTextView;
    @BindView(R.id.fee_ship_textView)
    TextView mFeeShipTextView;
    @BindView(R.id.type_textView)
    TextView mTypeTextView;
    @BindView(R.id.from_address_textView)
    TextView mFromAddressTextView;
    @BindView(R.id.to_address_textView)
    TextView mToAddressTextView;
    @BindView(R.id.name_textView)
    TextView mReceiverTextView;
    @BindView(R.id.status_textView)
    TextView mStatusTextView;
    @BindView(R.id.money_textView)
    TextView mMoneyTextView;
    @BindView(R.id.receive_button)
    Button mReceiveButton;
    @BindView(R.id.cancel_button)
    Button mCancelButton;

    private Circle mCircle;

    private OnFragmentInteractionListener mListener;
    private SharedPreferences mPreferences;
    private LocationManager mLocationManager;
    private MapView mapView;

    private boolean isVisible = true;
    private boolean isGettingOrder = false;
    private final Handler mLoopHandler = new Handler();
    private boolean mIsFabHidden;
    private ACProgressFlower mACProgressFlower = null;

    public static OrderMapsFragment newInstance()
    {
        OrderMapsFragment fragment = new OrderMapsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_order_maps, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ((Main2Activity) getActivity()).mOrderMapsFragment = this;

        // A peek height of 0 hides the collapsed sheet completely. Only showDetailOrder expands
        // it.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setPeekHeight(0);

        createGoogleApiClientIfNeeded();
        mPreferences = Utils.getSharedPreferences(getActivity());

        mapView = (MapView) view.findViewById(R.id.map);

        mapView.requestLayout();
        mapView.onCreate(savedInstanceState);
        // The map view gets onCreate here, at view creation; onResume, onPause and onDestroyView
        // forward the rest of its lifecycle.
        mapView.onResume();

        mapView.getMapAsync(this);
        Nammu.init(getActivity());

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // The peek height is reset to 0 on every collapse, so the sheet never stays
                    // partly visible.
                    mBottomSheetBehavior.setPeekHeight(0);
                    if (!mIsFabHidden) {
                        mIsFabHidden = true;
                        mFab.show();
                    }
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED)
                    mFab.hide();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The sheet counts as closed when less than 10% open. mIsFabHidden is set true
                // when the FAB is shown and false when hidden. It only keeps show/hide from
                // running on every slide frame.
                if (slideOffset < 0.1) {
                    if (!mIsFabHidden) {
                        mIsFabHidden = true;
                        mFab.show();
                    }
                } else {
                    if (mIsFabHidden) {
                        mIsFabHidden = false;
                        mFab.hide();
                    }
                }
            }
        });

        // Without a logged-in user this asks to log in, and login opens only when a network is
        // available. With a user it opens the order history, if the activity holds that fragment.
        mFab.setOnClickListener(view1 -> {
            if (NailSpaApplication.getInstance().getCurrentUser() == null) {
                Utils.showDialogYesNo(
                        getActivity(),
                        NailSpaApplication.getInstance().getCompanyProfile().getName(),
                        NailSpaApplication.getInstance().getStringTranslated("request_login"),
                        (dialog, which) -> {
                            // Move to login
                            if (Utils.isNetworkAvailable(getActivity())) {
                                NavigationUtils.moveToLogin(getActivity());
                            } else {
                                // Show dialog
                                Utils.showDialog(
                                        getActivity(),
                                        NailSpaApplication.getInstance().getCompanyProfile().getName(),
                                        NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"),
                                        null);
                            }
                        },
                        null);
            } else
                if (((Main2Activity) getActivity()).mOrderShipperFragment != null)
                    ((Main2Activity) getActivity()).mOrderShipperFragment.showOrderHistory();
        });

        mReceiveButton.setText(NailSpaApplication.getInstance().getStringTranslated("receive"));
        mCancelButton.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; any other context throws
        // at attach.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
        mPreferences = null;
        ((Main2Activity) getActivity()).mOrderMapsFragment = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case COD_REQUEST_GPS:
                // Any result but RESULT_CANCELED from the enable-location prompt retries getting
                // the position.
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    getCurrentLocation();
                }
                else
                {
                    Utils.showDialog(getActivity(),
                            NailSpaApplication.getInstance().getCompanyProfile().getName(),
                            NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"), null);
                }
                break;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (mGoogleApiClient != null) mGoogleApiClient.connect();
        // After onStop, fetches run again and the order poll that ended meanwhile starts again; a
        // poll still pending keeps isGettingOrder set, which skips this reload.
        if (!isVisible) {
            isVisible = true;
            getListOrder(true);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Shippers are fetched once per resume, from the device position at that moment.
        getShippers(new GPSTracker(getActivity()).getPosition());
        if (mLocationManager != null && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        mapView.onResume();
    }

    @Override
    public void onPause()
    {
        mapView.onPause();
        super.onPause();

        // Updates are removed only when a location permission is held. requestLocationUpdates in
        // setUpMap and onResume are the matching registrations.
        if (mGoogleApiClient != null
                && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
        {
            if(mLocationManager != null) mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.disconnect();
        }

        System.gc();
        // Until onStart sets it again, order and shipper fetches and their response handlers do
        // nothing.
        isVisible = false;
    }

    @Override
    public void onDestroyView()
    {
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Entry point for loading orders around one specific order id. It bypasses the in-flight guard
     * in getListOrderByProvince.
     */
    public void getListOrder(int orderId) {
        getListOrderByProvince(true, orderId);
    }

    /**
     * -1 means no specific order.
     */
    private void getListOrder(boolean reload) {
        getListOrderByProvince(reload, -1);
    }

    private void getListOrderByProvince(boolean reload, int orderId)
    {
        if (getActivity() == null || getActivity().isFinishing() || !isVisible) return;
        if (mGoogleMap == null) return;
        // A fetch already in flight blocks plain reloads. A call with a specific order id
        // (anything but -1) still goes through, so a new order is always looked up.
        if (isGettingOrder && !(orderId != -1)) return;

        LatLng latLng = new GPSTracker(getActivity()).getPosition();
        locationInfo(
                latLng,
                reload,
                orderId);
    }

    /**
     * Every fetch that reaches a response or failure ends here. 15 s later (1000 * 15 = 15000 ms)
     * the flag is cleared and a full reload runs, so orders keep polling. A poll still pending is
     * dropped first, so a fetch that bypassed the guard leaves one poll, not two.
     */
    private void loopReceiveOrder() {
        mLoopHandler.removeCallbacksAndMessages(null);
        mLoopHandler.postDelayed(() -> {
            isGettingOrder = false;
            getListOrder(true);
        }, 1000 * 15);
    }

    private void getListOrder(
            boolean reload,
            int orderId,
            String province,
            String district,
            String ward,
            LatLng latLng)
    {
        if (NailSpaApplication.getInstance().getCurrentUser() == null) return;

        if (reload && mOrderList != null)
            mOrderList.clear();

        // This stays true until loopReceiveOrder's delayed task or closeViewCurrentOrder clears
        // it. Until then, reloads without an order id are dropped.
        isGettingOrder = true;
        // Coordinates go as "lat,lng" with a dot decimal separator.
        Call<CartData> getListOrder = RetrofitAPI
                .getInstance(getActivity())
                .getListOrder(
                        NailSpaApplication.getInstance().getCurrentUser().getId(),
                        province,
                        district,
                        ward,
                        String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
        Callback<CartData> response = new Callback<CartData>()
        {
            @Override
            public void onResponse(@NonNull Call<CartData> call, @NonNull Response<CartData> response)
            {
                if (response.isSuccessful()
                        && response.body().success
                        && getActivity() != null
                        && !getActivity().isFinishing()
                        && isVisible)
                {
                    // The list holds only carts with a receive position. i counts the same carts,
                    // so a marker's snippet equals its cart's position in mOrderList. The new
                    // order takes an index but gets no marker, which keeps the later indexes
                    // aligned.
                    mOrderList = new ArrayList<>();
                    int i = 0;
                    CartData.Cart newOrder = null;

                    if (mCurrentLocation == null)
                    {
                        mCurrentLocation = new GPSTracker(getActivity()).getPosition();
                    }

                    // Old order markers are removed only on reload. Without reload, new markers
                    // are added next to the old ones.
                    if (reload)
                    {
                        if (mMarkers != null) {
                            // Remove markers
                            for (Marker marker : mMarkers) {
                                marker.remove();
                            }
                            // Clear markers
                            mMarkers.clear();
                        }
                    }

                    for (CartData.Cart cart : response.body().data)
                    {
                        LatLng latLng = cart.getReceiveLatLng();
                        if (latLng != null) {
                            mOrderList.add(cart);
                            // The new order is shown in a confirm dialog instead of a marker. Only
                            // one cart, the last with a matching id, becomes newOrder.
                            if (cart.id == orderId) {
                                newOrder = cart;
                            } else {
                                addOrderOnMap(latLng, "", i, R.drawable.ic_order_marker);
                            }

                            i++;
                        }
                    }

                    // Has new order
                    if (newOrder != null) {
                        calDistanceToNewOrder(newOrder);
                    }
                }
                loopReceiveOrder();
            }

            @Override
            public void onFailure(@NonNull Call<CartData> call, @NonNull Throwable t) {
                loopReceiveOrder();
            }
        };
        getListOrder.enqueue(response);
    }

    /**
     * Uses the device position and the order's location. When either is missing, or the route
     * lookup fails, the dialog shows "N/A" and a 0 distance.
     */
    private void calDistanceToNewOrder(CartData.Cart newOrder) {
        // Check current address and order address
        LatLng latLngFrom = new GPSTracker(getActivity()).getPosition();
        LatLng latLngTo = newOrder.getLocation();

        if (latLngFrom == null || latLngTo == null) {
            showNewOrder(
                    newOrder,
                    "N/A",
                    0);
            return;
        }

        // Called api to calculate distance between two point
        Call<DirectionGoogle> getDirection = GoogleMapsAPI
                .getInstance()
                .getDirection(
                        String.format(Locale.US, "%f,%f",latLngFrom.latitude, latLngFrom.longitude),
                        String.format(Locale.US, "%f,%f", latLngTo.latitude, latLngTo.longitude),
                        "false");

        Callback<DirectionGoogle> response = new Callback<DirectionGoogle>() {
            @Override
            public void onResponse(@NonNull Call<DirectionGoogle> call, @NonNull Response<DirectionGoogle> response) {
                if (response.isSuccessful() &&
                        response.body().status.equalsIgnoreCase("OK")
                        && response.body().routes != null &&
                        !response.body().routes.isEmpty()) {
                    // In a Directions response, distance.text is the readable form and
                    // distance.value is the distance in meters. Only the first leg of the first
                    // route is used.
                    showNewOrder(
                            newOrder,
                            response.body().routes.get(0).legs.get(0).distance.text,
                            response.body().routes.get(0).legs.get(0).distance.value);
                } else {
                    showNewOrder(
                            newOrder,
                            "N/A",
                            0);
                }
            }

            @Override
            public void onFailure(@NonNull Call<DirectionGoogle> call, @NonNull Throwable t) {
                showNewOrder(
                        newOrder,
                        "N/A",
                        0);
            }
        };
        getDirection.enqueue(response);
    }

    /**
     * Plays a looping ding and asks the user to accept or deny a new order. timeEstimate carries a
     * distance in meters, as passed by calDistanceToNewOrder, and 0 when no route was found.
     */
    private void showNewOrder(CartData.Cart newOrder,
                              String distance,
                              int timeEstimate) {
        // Show confirm
        MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.ding_sound);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getApplication().getStringTranslated("new_order"))
                .content(Utils.fromHtml(String.format(Locale.getDefault(),
                        "%s vừa được đặt mới. <br>" +
                                "Khoảng cách: %s (dự kiến %s) <br><br>" +
                                "Bạn có muốn nhận đơn hàng này không?", newOrder.getName(), distance,
                        Utils.estimateTimeByMeter(timeEstimate))))
                .positiveText(NailSpaApplication.getApplication().getStringTranslated("accept_order"))
                .negativeText(NailSpaApplication.getApplication().getStringTranslated("no_thanks"))
                .btnStackedGravity(GravityEnum.END)
                .onPositive((dialog1, which) -> {
                    // The server gets an estimate in minutes derived from the route distance in
                    // meters.
                    receiveOrder(
                            newOrder,
                            Utils.estimateMinutesByMeter(timeEstimate));
                    mediaPlayer.stop();
                    mediaPlayer.release();
                })
                .onNegative((dialog1, which) -> {
                    // isNew is true, so denying here leaves the bottom sheet and any shown order
                    // as they are.
                    deniedOrder(newOrder, true);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                })
                .stackingBehavior(StackingBehavior.ALWAYS)
                .show();

        // After 15 s the sound stops and the dialog closes even without an answer. The catch is
        // there because a button handler may already have stopped and released the player, and
        // stop() on a released MediaPlayer throws IllegalStateException.
        new Handler().postDelayed(() -> {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                dialog.dismiss();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }, 1000 * 15);
    }

    /**
     * Reverse-geocodes the position and then fetches orders for that area. A null position returns
     * without fetching and without scheduling the next poll.
     */
    private void locationInfo(
            LatLng latLng,
            boolean reload,
            int orderId)
    {
        if (latLng == null) return;

        Call<GeocodeGoogle> geocodeLatLng = GoogleMapsAPI
                .getInstance()
                .geocodeLatLng(String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude));
        Callback<GeocodeGoogle> callback = new Callback<GeocodeGoogle>()
        {
            @Override
            public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response)
            {
                if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK"))
                {
                    String province = "";
                    String district = "";
                    String ward = "";
                    // Only the first geocode result is read. If several components share a type,
                    // the last one wins.
                    for (GeocodeGoogle.AddressComponents address_component : response.body().results.get(0).address_components)
                    {
                        for (String type : address_component.types)
                        {
                            switch (type)
                            {
                                // Mapping: sublocality_level_1 → ward, administrative_area_level_2
                                // → district, administrative_area_level_1 → province. A missing
                                // type leaves that field as "".
                                case "sublocality_level_1":
                                    ward = address_component.long_name;
                                    break;

                                case "administrative_area_level_2":
                                    district = address_component.long_name;
                                    break;

                                case "administrative_area_level_1":
                                    province = address_component.long_name;
                                    break;
                            }
                        }
                    }

                    getListOrder(reload, orderId, province, district, ward, latLng);
                }
                else
                {
                    // A non-OK status or a failed call still fetches orders, with empty area names
                    // and only the coordinates.
                    getListOrder(reload, orderId, "", "", "", latLng);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t)
            {
                getListOrder(reload, orderId, "", "", "", latLng);
            }
        };
        geocodeLatLng.enqueue(callback);
    }

    @OnClick(R.id.receive_button)
    public void receiveOrderClick()
    {
        showProgressDialog();

        LatLng currentLocation = new GPSTracker(getActivity()).getPosition();
        // mCartData is set by showDetailOrder; the receive button is reached only from that sheet.
        // The progress dialog shown above is dismissed in receiveOrder's callbacks, and every path
        // here ends in receiveOrder.
        if (currentLocation != null && mCartData.getLocation() != null) {
            Call<DirectionGoogle> getDirection = GoogleMapsAPI
                    .getInstance()
                    .getDirection(
                            String.format(Locale.US, "%f,%f",currentLocation.latitude, currentLocation.longitude),
                            String.format(Locale.US, "%f,%f", mCartData.receive_map_latitude, mCartData.receive_map_longitude),
                            "false");
            Callback<DirectionGoogle> response = new Callback<DirectionGoogle>()
            {
                @Override
                public void onResponse(@NonNull Call<DirectionGoogle> call, @NonNull Response<DirectionGoogle> response)
                {
                    if (response.isSuccessful() &&
                            response.body() != null &&
                            response.body().status.equalsIgnoreCase("OK")
                            && response.body().routes != null &&
                            !response.body().routes.isEmpty()) {
                        receiveOrder(
                                mCartData,
                                Utils.estimateMinutesByMeter(response.body().routes.get(0).legs.get(0).distance.value));
                    } else {
                        // Without a route the estimate sent is 0.
                        receiveOrder(
                                mCartData,
                                0);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<DirectionGoogle> call, @NonNull Throwable t)
                {
                    receiveOrder(
                            mCartData,
                            0);
                }
            };
            getDirection.enqueue(response);
        } else {
            receiveOrder(
                    mCartData,
                    0);
        }
    }

    /**
     * Needs a logged-in user, since getCurrentUser().getId() is read here. On success, confirming the
     * dialog closes the sheet and restarts polling, and the order history is reloaded when
     * present.
     */
    private void receiveOrder(CartData.Cart cartData, int estimate) {
        Call<RetrofitAPI.Response> checkOrderWaiting = RetrofitAPI
                .getInstance(getActivity())
                .checkOrderWaiting(
                        NailSpaApplication.getInstance().getCurrentUser().getId(),
                        cartData.id,
                        estimate);
        Callback<RetrofitAPI.Response> response = new Callback<RetrofitAPI.Response>()
        {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().success)
                    {
                        Utils.showDialog(
                                getActivity(),
                                NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                "Bạn đã nhận vận chuyển đơn hàng này thành công.", (dialog, which) -> {
                                    closeViewCurrentOrder();
                                });

                        // Reload order history
                        if (getActivity() instanceof Main2Activity) {
                            if (((Main2Activity) getActivity()).mOrderHistoryFragment != null) {
                                ((Main2Activity) getActivity()).mOrderHistoryFragment.getListOrderByUser();
                            }
                        }
                    }
                    else
                    {
                        Utils.showDialog(getActivity(), "", response.body().message, null);
                    }
                }
                else
                {
                    receiveOrderError();
                }

                // The progress dialog is dismissed on every response, success or not.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t)
            {
                receiveOrderError();
                dismissProgressDialog();
            }
        };
        checkOrderWaiting.enqueue(response);
    }

    final void receiveOrderError()
    {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                "Không thể nhận vận chuyển đơn hàng lúc này. Vui lòng thử lại!", null);
    }

    /**
     * Fills the bottom sheet and sets mCartData, which the receive, cancel and call actions read.
     */
    private void showDetailOrder(CartData.Cart cartData)
    {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        mCartData = cartData;
        mCodeTextView.setText(String.format(Locale.getDefault(), "#%s", String.valueOf(cartData.order_code)));
        if (cartData.delivery_time == null || cartData.delivery_time.isEmpty())
        {
            mTimeTextView.setVisibility(View.GONE);
        }
        else
        {
            mTimeTextView.setVisibility(View.VISIBLE);
            mTimeTextView.setText(String.format(Locale.getDefault(), "Thời gian giao hàng: %s", cartData.delivery_time));
        }
        mPhoneTextView.setText(cartData.delivery_phone);
        // bargain 0 shows the plain fee_ship. Otherwise the fee comes from getFeeShip() with the
        // percentage appended, e.g. "(… 10%)".
        if (cartData.bargain == 0)
        {
            mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s %s",
                    NailSpaApplication.getInstance().getStringTranslated("fee_ship"),
                    Utils.formatNumber(cartData.fee_ship),
                    NailSpaApplication.getInstance().mCurrencyUnit));
        }
        else
        {
            mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s %s (%s %d%%)",
                    NailSpaApplication.getInstance().getStringTranslated("fee_ship"),
                    Utils.formatNumber(cartData.getFeeShip()),
                    NailSpaApplication.getInstance().mCurrencyUnit,
                    NailSpaApplication.getInstance().getStringTranslated("bargained"),
                    cartData.bargain));
        }
        // A positive cash_advance labels the amount as an advance instead of a total.
        if (cartData.cash_advance > 0) {
            mTypeTextView.setText("Tiền ứng: " + Utils.formatNumber(cartData.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        } else {
            mTypeTextView.setText(NailSpaApplication.getInstance().getStringTranslated("total") + ": " + Utils.formatNumber(cartData.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        }
        mFromAddressTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                NailSpaApplication.getInstance().getStringTranslated("address_from"),
                mCartData.receive_address));
        mToAddressTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                NailSpaApplication.getInstance().getStringTranslated("address_to"),
                mCartData.delivery_address));
        mReceiverTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                NailSpaApplication.getInstance().getStringTranslated("receiver_name"),
                mCartData.receiver));

        // Status
        if (cartData.order_paid == 1) {
            mStatusTextView.setText(String.format(Locale.getDefault(), "Phương thức thanh toán: %s", "Đã thanh toán"));
            mMoneyTextView.setVisibility(View.GONE);
        } else {
            mStatusTextView.setText(String.format(Locale.getDefault(), "Phương thức thanh toán: %s", "Giao hàng và nhận tiền"));
            mMoneyTextView.setVisibility(View.VISIBLE);
            mMoneyTextView.setText(String.format(Locale.getDefault(), "Số tiền cần thu: %s %s",
                    Utils.formatNumber(cartData.amount + cartData.getFeeShip()),
                    NailSpaApplication.getInstance().mCurrencyUnit));
        }
    }

    // Add order marker on map; the snippet holds the index in mOrderList
    private Marker addOrderOnMap(LatLng latLng, String title, int i, int icMarker)
    {
        if (mMarkers == null)
            mMarkers = new ArrayList<>();
        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                .title(title)
                .snippet(String.valueOf(i))
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(icMarker)));
        mMarkers.add(marker);
        return marker;
    }

    // Add shipper on map
    private void addShipperOnMap(LatLng latLng, String title, int i, int icMarker)
    {
        // Shipper markers get no snippet, so a click on one opens no order. mMarkerShippers is
        // created by the caller before any shipper is added.
        if (latLng == null || mGoogleMap == null) return;

        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(icMarker)));
        mMarkerShippers.add(marker);
    }

    //Khởi tạo các đối tượng
    private void initWidgets() {
        // A tap on empty map closes the order sheet and reloads orders.
        mGoogleMap.setOnMapClickListener(lng -> {
            closeViewCurrentOrder();
        });

        mGoogleMap.setOnMarkerClickListener(marker -> {
            // Order markers carry their list index in the snippet. Shipper markers have none, so
            // clicks on them skip this branch. Returning true consumes every marker click, which
            // stops the map's default info window and camera move.
            if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) // Order marker
            {
                int id = Integer.parseInt(marker.getSnippet());
                // The snippet can be out of range if mOrderList was rebuilt after the marker was
                // added. Such a click then opens no sheet.
                if (id > -1 && id < mOrderList.size())
                    showDetailOrder(mOrderList.get(id));

                // This shifts the camera target below the marker by half the bottom view's height,
                // so the marker shows above the sheet. Example: a 600 px bottom view gives offset
                // 300, so the marker ends up 300 px above screen center. Zoom 0 keeps the current
                // zoom, and the move animates over 250 ms.
                Point mappoint = mGoogleMap.getProjection().toScreenLocation(marker.getPosition());
                int offset = mBottomView.getHeight() / 2;
                mappoint.set(mappoint.x, mappoint.y + offset);
                moveToLocationOnMap(mGoogleMap.getProjection().fromScreenLocation(mappoint), 0, 250);
            }
            return true;
        });
    }

    @OnClick(R.id.cancel_button)
    public void orderDeniedClick()
    {
        // Once "don't show again" was checked, cancel denies at once without asking.
        if (mPreferences.getBoolean(TAG_SHOW_DENIED_CONFIRM, false))
        {
            deniedOrder(mCartData, false);
        }
        else
        {
            new MaterialDialog.Builder(getActivity())
                    .title("Không nhận đơn hàng")
                    .content("Đơn hàng sẽ không được hiển thị trên bản đồ nếu bạn không nhận.")
                    .positiveText("Không nhận")
                    .negativeText("Đóng")
                    .onPositive((dialog, which) -> {
                        deniedOrder(mCartData, false);
                        // The preference is saved only when the user confirms with the box
                        // checked.
                        if (dialog.isPromptCheckBoxChecked()) {
                            mPreferences.edit().putBoolean(TAG_SHOW_DENIED_CONFIRM, true).apply();
                        }
                    })
                    .checkBoxPrompt("Không hiển thị lại", false, null)
                    .show();
        }
    }

    /**
     * Denies the order on the server. isNew true (from the new-order dialog) leaves the sheet
     * open. Failures are only logged.
     */
    private void deniedOrder(CartData.Cart cartData, boolean isNew)
    {
        showProgressDialog();
        Call<RetrofitAPI.Response> orderDenied = RetrofitAPI
                .getInstance(getActivity())
                .orderDenied(
                        NailSpaApplication.getInstance().getCurrentUser().getId(),
                        cartData.id);
        Callback<RetrofitAPI.Response> response = new Callback<RetrofitAPI.Response>()
        {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response)
            {
                if (response.isSuccessful() && response.body().success)
                {
                    if (!isNew)
                    {
                        closeViewCurrentOrder();
                    }
                }
                else
                {
                    orderDeniedError();
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t)
            {
                orderDeniedError();
                dismissProgressDialog();
            }
        };
        orderDenied.enqueue(response);
    }

    private void orderDeniedError()
    {
        Log.d(TAG, "Denied order error!");
    }

    /**
     * The flag is cleared first so this reload is not blocked by a pending poll. Then the sheet
     * collapses and the selected order is dropped.
     */
    public void closeViewCurrentOrder()
    {
        isGettingOrder = false;
        getListOrder(true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mCartData = null;
    }

    @OnClick(R.id.phone_textView)
    public void callToOrder()
    {
        // Calling needs both CALL_PHONE and READ_CONTACTS. If either is missing both are
        // requested, and a refusal does nothing.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
            // No call without a selected order and a non-empty phone number.
            if (mCartData != null && mCartData.delivery_phone != null && !mCartData.delivery_phone.isEmpty())
            {
                DeviceUtil.callPhone(getActivity(), mCartData.delivery_phone);
            }
        }
        else
        {
            // Check call phone and read contacts permissions
            Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS}, new PermissionCallback()
            {
                @Override
                public void permissionGranted()
                {
                    if (mCartData != null && mCartData.delivery_phone != null && !mCartData.delivery_phone.isEmpty())
                    {
                        DeviceUtil.callPhone(getActivity(), mCartData.delivery_phone);
                    }
                }

                @Override
                public void permissionRefused()
                {

                }
            });
        }
    }

    private void createGoogleApiClientIfNeeded()
    {
        if (mGoogleApiClient == null)
        {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    //Hàm lấy vị trí hiện tại của user
    public  void getCurrentLocation()
    {
        GPSTracker mGPSTracker = new GPSTracker(getActivity());
        if (mGPSTracker.canGetLocation()
                && mGPSTracker.getLatitude() != 0
                && mGPSTracker.getLongitude() != 0)
        {
            // Get current location
            mCurrentLocation = mGPSTracker.getPosition();

            // Move camera
            moveToLocationOnMap(mCurrentLocation, ZOOM_NORMAL, 0);

            // Show circle
            showCircle(mCurrentLocation);
        }
        else if (mGPSTracker.isGPSEnabled())
        {
            // Wait get location
            new Handler().postDelayed(this::getCurrentLocation, 2000);
        }
    }

    private void showCircle(LatLng position)
    {
    }

    //Diaglog hỏi bật GPS
    private void showConfirmTurnOnGPS()
    {
        if (mGoogleApiClient == null)
        {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
        }
        if (mGoogleApiClient != null)
        {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // 30 s interval and 5 s fastest interval are what the settings check is judged
            // against.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // This drops the prompt's "never" option.
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(result1 -> {
                final Status status = result1.getStatus();
                switch (status.getStatusCode())
                {
                    // Only RESOLUTION_REQUIRED prompts the user. Any other status does nothing
                    // here.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try
                        {
                            status.startResolutionForResult(getActivity(), COD_REQUEST_GPS);
                        }
                        catch (IntentSender.SendIntentException e)
                        {
                        }
                        break;
                }
            });
        }
    }

    //Hàm đổi tọa độ google map
    private void moveToLocationOnMap(LatLng position, float zoom, int duration) {

        if (mGoogleMap != null) {
            CameraUpdate update;
            if (zoom > 0) {
                update = CameraUpdateFactory.newCameraPosition(new CameraPosition(position, zoom,
                        mGoogleMap.getCameraPosition().tilt, mGoogleMap.getCameraPosition().bearing));
            } else {
                update = CameraUpdateFactory.newLatLng(position);
            }

            if (duration == 0)
                mGoogleMap.moveCamera(update);
            else
                mGoogleMap.animateCamera(update, duration, null);
        }
    }

    /**
     * The map is set up whether the permission is granted or refused. Only the my-location layer
     * depends on it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        mGoogleMap = googleMap;
        // Ask for location permission; the map is set up either way
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback()
            {
                @Override
                public void permissionGranted()
                {
                    setUpMap();
                }

                @Override
                public void permissionRefused()
                {
                    setUpMap();
                }
            });
        }
        else
        {
            setUpMap();
        }
    }

    public void setUpMap()
    {
        initWidgets();
        if (!Utils.setGoogleMapColor(mGoogleMap, getActivity()))
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        // The my-location layer is turned on only when fine location is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        getCurrentLocation();
        // The orders around the device load once the map is ready, and their poll starts here.
        getListOrder(true);

        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // GPS updates at most every 3000 ms (1000 * 3) or after 1 m of movement. onPause removes
        // them.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        // Not use
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        // Reconnects at once after a suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        Utils.showDialogConnectPlayServicesFailed(getActivity(), null);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Keeps mCurrentLocation current for the order fetch, which only fills it when null.
        mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        showCircle(mCurrentLocation);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s)
    {
    }

    @Override
    public void onProviderDisabled(String s) {
        // Turning GPS off triggers the enable-location prompt.
        showConfirmTurnOnGPS();
    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * --------------------- Adapters -------------------------
     */

    public static class ItemsAdapter extends BaseAdapter
    {
        private List<CartData.Item> mItems;
        private Context mConText;

        public ItemsAdapter(List<CartData.Item> items, Context context)
        {
            mItems = items;
            mConText = context;
        }

        @Override
        public int getCount()
        {
            return mItems.size();
        }

        @Override
        public CartData.Item getItem(int position)
        {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder;
            if (convertView == null)
            {
                holder = new Holder();
                LayoutInflater inflater = (LayoutInflater) mConText.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_products_item, null);
                holder.name_textView = (TextView) convertView.findViewById(R.id.name_textView);
                holder.price_textView = (TextView) convertView.findViewById(R.id.price_textView);
                holder.amount_textView = (TextView) convertView.findViewById(R.id.amount_textView);
                holder.icon_imageView = (ImageView) convertView.findViewById(R.id.icon_imageView);
                holder.options_textView = (TextView) convertView.findViewById(R.id.options_textView);
                holder.currency_label = (TextView) convertView.findViewById(R.id.unit_label);
                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }

            CartData.Item cartItem = getItem(position);
            holder.name_textView.setText(String.valueOf(cartItem.name));
            holder.price_textView.setText(Utils.formatNumber(cartItem.price));
            holder.currency_label.setText(NailSpaApplication.getInstance().mCurrencyUnit);
            if (cartItem.unit_text == null || cartItem.unit_text.isEmpty())
            {
                // With no unit text the amount shows as "x3"; with one it shows as "3 <unit>".
                holder.amount_textView.setText(String.format(Locale.getDefault(), "x%s", String.valueOf(cartItem.amount)));
            }
            else
            {
                holder.amount_textView.setText(String.format(Locale.getDefault(), "%s %s",
                        String.valueOf(cartItem.amount), String.valueOf(cartItem.unit_text)));
            }

            if (cartItem.option_orther == null || cartItem.option_orther.isEmpty())
            {
                holder.options_textView.setVisibility(View.GONE);
            }
            else
            {
                holder.options_textView.setVisibility(View.VISIBLE);
                holder.options_textView.setText(cartItem.option_orther);
            }
            if (cartItem.image == null || cartItem.image.isEmpty())
            {
                // Items without an image show the launcher icon.
                Picasso.with(mConText).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.icon_imageView);
            }
            else
            {
                Picasso.with(mConText).load(cartItem.image).fit().centerInside().into(holder.icon_imageView);
            }
            return convertView;
        }

        public class Holder
        {
            TextView name_textView, price_textView, amount_textView, options_textView;
            ImageView icon_imageView;
            TextView currency_label;
        }
    }

    /**
     * Reverse-geocodes the position and then loads shippers for that area. A non-OK status or
     * failure shows no shippers and leaves existing markers.
     */
    private void getShippers(
            LatLng latLng)
    {
        if (NailSpaApplication.getInstance().getCurrentUser() == null) return;
        if (getActivity() == null || getActivity().isFinishing() || !isVisible) return;
        if (latLng == null) return;

        Call<GeocodeGoogle> geocodeLatLng = GoogleMapsAPI
                .getInstance()
                .geocodeLatLng(String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude));
        Callback<GeocodeGoogle> callback = new Callback<GeocodeGoogle>()
        {
            @Override
            public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response)
            {
                if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK"))
                {
                    String province = "";
                    String district = "";
                    String ward = "";
                    for (GeocodeGoogle.AddressComponents address_component : response.body().results.get(0).address_components)
                    {
                        for (String type : address_component.types)
                        {
                            switch (type)
                            {
                                case "sublocality_level_1":
                                    ward = address_component.long_name;
                                    break;

                                case "administrative_area_level_2":
                                    district = address_component.long_name;
                                    break;

                                case "administrative_area_level_1":
                                    province = address_component.long_name;
                                    break;
                            }
                        }
                    }

                    getShipperListByProvince(latLng, province, district, ward);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t)
            {

            }
        };
        geocodeLatLng.enqueue(callback);
    }

    private void getShipperListByProvince(
            LatLng latLng,
            String province,
            String disctric,
            String ward)
    {
        // Build data
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
        // coords is left out when there is no position. The area fields are always sent, possibly
        // empty.
        if (latLng != null)
            builder.addFormDataPart(
                    "coords",
                    String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
        builder.addFormDataPart("province", province);
        builder.addFormDataPart("district", disctric);
        builder.addFormDataPart("ward", ward);

        Call<User.UserListResponse> getShipperList = RetrofitAPI.getInstance(getActivity())
                .getShipperList(
                        APIs.getApplicationId(getActivity()),
                        builder.build());
        Callback<User.UserListResponse> response = new Callback<User.UserListResponse>()
        {
            @Override
            public void onResponse(@NonNull Call<User.UserListResponse> call, @NonNull Response<User.UserListResponse> response)
            {
                if (response.isSuccessful() &&
                        response.body().success &&
                        response.body().users != null &&
                        !response.body().users.isEmpty() &&
                        isVisible &&
                        getActivity() != null &&
                        !getActivity().isFinishing())
                {
                    // Remove all old shipper markers; the order markers stay
                    if (mMarkerShippers != null) {
                        // Remove markers
                        for (Marker marker : mMarkerShippers) {
                            marker.remove();
                        }
                        // Clear markers
                        mMarkerShippers.clear();
                    }

                    int i = 0;
                    if (mMarkerShippers == null)
                        mMarkerShippers = new ArrayList<>();
                    else {
                        // Old shipper markers are taken off the map before the new set is drawn.
                        for (Marker marker : mMarkerShippers) {
                            marker.remove();
                        }
                    }

                    for (User user : response.body().users)
                    {
                        LatLng latLng = user.getLatLng();
                        if (latLng != null) {
                            addShipperOnMap(latLng, user.getFullName(), i, R.drawable.ic_motor_shipper);
                        }

                        i++;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<User.UserListResponse> call, @NonNull Throwable t)
            {

            }
        };
        getShipperList.enqueue(response);
    }

    /**
     * Built once and reused. It cannot be cancelled, so the user waits for the request's callback.
     */
    private void showProgressDialog()
    {
        if (mACProgressFlower == null)
        {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing())
        {
            mACProgressFlower.show();
        }
    }

    final void dismissProgressDialog()
    {
        // Safe to call when the dialog was never built or is already closed.
        if (mACProgressFlower != null && mACProgressFlower.isShowing())
        {
            mACProgressFlower.dismiss();
        }
    }
}
