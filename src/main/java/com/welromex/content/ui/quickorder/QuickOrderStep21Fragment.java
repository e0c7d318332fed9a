/*
 * Collects the delivery details for one step of the quick-order flow: destination address, phone,
 * receiving time, receiver name, note, and a pickup ("receive") address that may be a shop.
 * onCreateView pre-fills the fields from SharedPreferences and the current user. onActivityCreated
 * then takes the QuickOrder owned by CreateQuickOrderActivity and restores an edited order. The
 * map buttons geocode an address with Google Maps and open a map picker or shop list, whose
 * results return through onActivityResult. nextStep geocodes the destination, then the receive
 * address unless a chosen shop supplies it, writes everything into the shared QuickOrder, asks the
 * server for the shipping fee and moves to step 3 on success.
 */
package com.welromex.content.ui.quickorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.object.maps.google.DirectionGoogle;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.DigitalMapsActivity;
import com.welromex.content.ui.NavigatorActivity;
import com.welromex.content.ui.bigdatatrace.object.FeeShip;
import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.content.ui.login.RegisterActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the listener for both picker dialogs: onDateSet replaces the time field with the date
 * and opens the time picker, and onTimeSet appends the time, so a completed pick reads "yyyy-MM-dd
 * HH:mm".
 */
public class QuickOrderStep21Fragment extends Fragment
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult:
     * REQUEST_LOCATION for the map coordinate picker, REQUEST_LOCATION_SHOPS for the shop list
     * map.
     */
    public static final int REQUEST_LOCATION = 3, REQUEST_LOCATION_SHOPS = 4;

    private static final String TAG_DATE_PICKER = "DatePickerDialog";
    private static final String TAG_TIME_PICKER = "TimePickerDialog";
    /**
     * Built on the first showProgressDialog call and reused after that; it is non-cancelable, so
     * each network chain must dismiss it on every outcome.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * Date parsed from the time field when that field gains focus. When null, the date picker
     * starts at today and the time picker at one hour from now.
     */
    private Date mDateSelected = null;

    /**
     * Shop picked from the drop-down or the shop map. It is cleared when the receive field becomes
     * empty. While set, getReceiveAddress and nextStep take the address and coordinates from it
     * instead of parsing or geocoding the "|"-containing text.
     */
    Shop mCurrentShop = null;
    /**
     * When true, focusing the receive field fetches the nearest shops again. Editing the
     * destination address sets it, and showing a fresh drop-down clears it.
     */
    private boolean isNewAddress = true;
    /**
     * True when the location picker was opened from the receive map button.
     */
    private boolean mIsPickingReceive = false;

    /**
     * Host activity, checked in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Order state shared with CreateQuickOrderActivity; this fragment changes its delivery object
     * in place rather than keeping a copy.
     */
    QuickOrder mQuickOrder;

    @BindView(R.id.receive_label)
    TextInputLayout mFromAddressLabel;
    @BindView(R.id.receive_address_textView)
    InstantAutoComplete mReceiveEditText;

    @BindView(R.id.address_label)
    TextInputLayout mAddressLabel;
    @BindView(R.id.address_textView)
    AppCompatAutoCompleteTextView mAddressEditText;

    /**
     * Focus target used to pull focus off the address inputs, so their focus-lost listeners run
     * and the keyboard can close.
     */
    @BindView(R.id.focus_editText)
    EditText mFocusEditText;

    @BindView(R.id.phone_label)
    TextInputLayout mPhoneLabel;
    @BindView(R.id.phone_textView)
    AppCompatEditText mPhoneEditText;

    @BindView(R.id.time_label)
    TextInputLayout mTimeLabel;
    @BindView(R.id.time_textView)
    AppCompatEditText mTimeEditText;
    @BindView(R.id.name_label)
    TextInputLayout mNameLabel;
    @BindView(R.id.name_textView)
    AppCompatEditText mNameEditText;
    @BindView(R.id.description_label)
    TextInputLayout mDescriptionLabel;
    @BindView(R.id.description_textView)
    AppCompatEditText mDescriptionEditText;

    /**
     * Holds the last used destination address, phone and receiver name under the keys "address_d",
     * "phone_d" and "receiver_name".
     */
    SharedPreferences preferences;

    @BindView(R.id.delivery_label)
    TextView mSendToLabel;
    @BindView(R.id.receive_title_label)
    TextView mSendFromLabel;
    @BindView(R.id.back_button)
    Button mBackButton;
    @BindView(R.id.next_button)
    Button mNextButton;

    /**
     * Visible only while a route distance is known.
     */
    @BindView(R.id.distance_textView)
    TextView mDistanceTextView;

    public QuickOrderStep21Fragment() {
    }

    public static QuickOrderStep21Fragment newInstance() {
        return new QuickOrderStep21Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be inflated and bound before loadDeliveryOfflineData writes into them.
        View rootView = inflater.inflate(R.layout.fragment_quick_oder_step2_1, container, false);

        ButterKnife.bind(this, rootView);

        preferences = Utils.getSharedPreferences(getActivity());

        // Runs before onActivityCreated, so loadOrderData can later overwrite these defaults when
        // an existing order is being edited.
        loadDeliveryOfflineData();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be CreateQuickOrderActivity; any other host throws
        // ClassCastException here.
        mQuickOrder = ((CreateQuickOrderActivity) getActivity()).getQuickOder();

        // initWidgets runs afterwards and, unless the namespace check skips it, may replace the
        // receive text restored here with a shop or company address.
        loadOrderData();

        initWidgets();

        // Needs the bound views, so it has to follow the inflation in onCreateView.
        setLanguage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOCATION:
                    if (data != null) {
                        // Missing extras fall back to 0, so an empty result becomes the coordinate
                        // (0, 0).
                        double lat = data.getDoubleExtra("new_lat", 0),
                                lng = data.getDoubleExtra("new_lng", 0);
                        // mIsPickingReceive was set in mapClick just before the picker opened and
                        // chooses which coordinate to replace; the address text itself is left as
                        // typed.
                        if (mIsPickingReceive) {
                            mQuickOrder.delivery.receiveLatLng = new LatLng(lat, lng);
                        } else {
                            mQuickOrder.delivery.latLng = new LatLng(lat, lng);
                        }
                    }
                    break;
                case REQUEST_LOCATION_SHOPS:
                    if (data != null) {
                        // The shop's toString text fills both the field and receiveAddress.
                        // mCurrentShop is set so nextStep reuses the shop's own coordinates; the
                        // text is not empty, so the field's TextWatcher keeps the shop.
                        Shop shop = data.getParcelableExtra("shop_selected");
                        if (shop != null) {
                            mCurrentShop = shop;
                            mQuickOrder.delivery.receiveAddress = shop.toString();
                            mQuickOrder.delivery.receiveLatLng = shop.getLatLng();
                            mReceiveEditText.setText(shop.toString());
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetched again in case it is still unset. If it stays null, the dialog closes the
        // activity when confirmed.
        if (mQuickOrder == null) mQuickOrder = ((CreateQuickOrderActivity) getActivity()).getQuickOder();

        if (mQuickOrder == null) {
            Utils.showDialog(getActivity(),
                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                    (dialog, which) -> getActivity().finish());

        } else {
            // A distance of 0 means no route has been computed yet, so the label stays hidden.
            if (mQuickOrder.delivery.distance != 0) {
                mDistanceTextView.setVisibility(View.VISIBLE);
                mDistanceTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                        NailSpaApplication.getInstance().getStringTranslated("moving_distance"),
                        String.valueOf(mQuickOrder.delivery.distanceString)));
            } else {
                mDistanceTextView.setVisibility(View.GONE);
            }

            // For transport orders with both addresses already stored, the fields are refilled and
            // the route is requested only if no distance is known.
            if (mQuickOrder.isTransport && mQuickOrder.delivery.address != null && mQuickOrder.delivery.receiveAddress != null) {
                mAddressEditText.setText(mQuickOrder.delivery.address);
                mReceiveEditText.setText(mQuickOrder.delivery.receiveAddress);
                if (mQuickOrder.delivery.distance == 0) {
                    calculateDistance();
                }
            }

            Utils.hideKeyboard(getActivity());
        }

    }

    /**
     * Forwards to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the listener fails immediately rather than later on first
        // use.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @OnClick({R.id.map_button, R.id.map_receive_button})
    public void mapClick(View view) {
        // True for the destination map button and false for the receive map button.
        final boolean isToAddress = view.getId() == R.id.map_button;
        // For non-transport orders, the receive button lists the shops nearest the destination
        // text on a map (isShowOnMaps true) instead of geocoding a typed address.
        if (view.getId() == R.id.map_receive_button && !mQuickOrder.isTransport) {
            getListShopNearest(mAddressEditText.getText().toString(), null, true);
        } else {
            // getReceiveAddress reduces a shop entry to a plain address before geocoding.
            String address = isToAddress ? mAddressEditText.getText().toString().trim() : getReceiveAddress();
            // A non-empty address is geocoded, and DigitalMapsActivity opens on the first result;
            // the chosen point returns under REQUEST_LOCATION.
            if (!address.isEmpty()) {
                showProgressDialog();
                Call<GeocodeGoogle> geocode = GoogleMapsAPI.getInstance().geocodeAddress(address);

                Callback<GeocodeGoogle> response = new Callback<GeocodeGoogle>() {
                    @Override
                    public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                        // A detached fragment stops here, because starting an activity needs one.
                        if (getActivity() == null) return;
                        if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")
                                && response.body().results != null && !response.body().results.isEmpty()) {
                            Intent intent = new Intent(getActivity(), DigitalMapsActivity.class);
                            intent.putExtra("address", address);
                            intent.putExtra("lat", response.body().results.get(0).geometry.location.lat);
                            intent.putExtra("lng", response.body().results.get(0).geometry.location.lng);
                            // Recorded only once the picker is about to open, so onActivityResult
                            // knows which of the two coordinates it is replacing.
                            mIsPickingReceive = !isToAddress;
                            startActivityForResult(intent, REQUEST_LOCATION);

                        } else {
                            Utils.showDialog(getActivity(),
                                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                    NailSpaApplication.getInstance().getStringTranslated("can_not_get_location_form_your_address"),
                                    null);
                        }
                        // Reached after both the success and the error branch.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {
                        dismissProgressDialog();
                    }
                };

                geocode.enqueue(response);
            } else {
                // With an empty destination, the device position is reverse-geocoded into the
                // field; the picker does not open, so the button has to be pressed again.
                if (isToAddress) {
                    com.google.android.gms.maps.model.LatLng latLngnow = new GPSTracker(getActivity()).getPosition();
                    if (latLngnow != null) {
                        Call<GeocodeGoogle> geocode = GoogleMapsAPI.getInstance()
                                .geocodeLatLng(String.format(Locale.US, "%f, %f", latLngnow.latitude, latLngnow.longitude));
                        Callback<GeocodeGoogle> positionResponse = new Callback<GeocodeGoogle>() {
                            @Override
                            public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                                // Only the first result's formatted address is used. A failure
                                // leaves the field empty, and no progress dialog is involved on
                                // this path.
                                if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")
                                        && response.body().results != null && !response.body().results.isEmpty()) {
                                    mAddressEditText.setText(response.body().results.get(0).formatted_address);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {

                            }
                        };

                        geocode.enqueue(positionResponse);
                    } else {
                        // No device position is available, so the empty destination is flagged for
                        // the user to type.
                        Toast.makeText(getActivity(),
                                NailSpaApplication.getInstance().getStringTranslated("gps_disable"),
                                Toast.LENGTH_SHORT).show();
                        mAddressEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_address"));
                        mAddressEditText.requestFocus();
                    }
                } else {
                    // Focus moves to the receive field only when the destination is already
                    // filled.
                    Toast.makeText(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("please_fill_address"),
                            Toast.LENGTH_LONG).show();
                    if (!mAddressEditText.getText().toString().trim().isEmpty()) mReceiveEditText.requestFocus();
                }
            }
        }
    }

    @OnClick(R.id.back_button)
    public void backStep() {
        // Transport orders close the activity; supplier-cart orders go back to step 1 and all
        // others to step 2.
        if (((CreateQuickOrderActivity) getActivity()).getQuickOder().isTransport) {
            getActivity().finish();
        } else if (((CreateQuickOrderActivity) getActivity()).getQuickOder().isSupplierCart){
                ((CreateQuickOrderActivity) getActivity()).showStep1Fragment();
        } else {
            ((CreateQuickOrderActivity) getActivity()).showStep2Fragment();
        }

    }

    @OnClick(R.id.next_button)
    public void nextStep() {
        // Both checks run before returning, so both field errors can show at once.
        boolean isGood = true;

        final String address = mAddressEditText.getText().toString().trim();
        if (address.isEmpty()) {
            mAddressEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_address"));
            isGood = false;
        }
        if (mPhoneEditText.getText().toString().trim().isEmpty()) {
            mPhoneEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
            isGood = false;
        }

        // The chain is: geocode the destination, store the fields, handle the receive address,
        // then getFeeShip. The progress dialog stays up until getFeeShip's callback finishes or an
        // error dialog's button is pressed.
        if (isGood) {
            showProgressDialog();
            Call<GeocodeGoogle> geocode = GoogleMapsAPI.getInstance().geocodeAddress(address);
            Callback<GeocodeGoogle> response = new Callback<GeocodeGoogle>() {
                @Override
                public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                    if (getActivity() == null) return;
                    if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")
                            && response.body().results != null && !response.body().results.isEmpty()) {
                        // The order is updated only after the destination geocodes, so a rejected
                        // address leaves the previous delivery values untouched.
                        mQuickOrder.delivery.address = address;
                        mQuickOrder.delivery.latLng = response.body().results.get(0).geometry.location.getLatLng();
                        mQuickOrder.delivery.phone = mPhoneEditText.getText().toString().trim();
                        mQuickOrder.delivery.time = mTimeEditText.getText().toString().trim();
                        mQuickOrder.delivery.receiverName = mNameEditText.getText().toString().trim();

                        mQuickOrder.description = mDescriptionEditText.getText().toString().trim();

                        // Saved so that loadDeliveryOfflineData pre-fills these fields next time;
                        // each apply writes one key.
                        preferences.edit().putString("address_d", mQuickOrder.delivery.address).apply();
                        preferences.edit().putString("phone_d", mQuickOrder.delivery.phone).apply();
                        preferences.edit().putString("receiver_name", mQuickOrder.delivery.receiverName).apply();
                        // Unlike the other fields this text is not trimmed, so leading or trailing
                        // spaces reach the geocoder and the fee request.
                        final String receiveAddress = mReceiveEditText.getText().toString();

                        // With no receive address, the shop and receive fields are cleared and the
                        // fee is requested for the destination alone; the response may still
                        // supply a shop.
                        if (receiveAddress.isEmpty()) {
                            mQuickOrder.delivery.shop = null;
                            mQuickOrder.delivery.receiveLatLng = null;
                            mQuickOrder.delivery.receiveAddress = null;
                            getFeeShip(address);
                        } else {
                            mQuickOrder.delivery.receiveAddress = receiveAddress;
                            // Text containing "|" is treated as a shop entry. If the shop object
                            // is known, its coordinates and address are used without a geocode.
                            if (receiveAddress.contains("|")) {
                                if (mCurrentShop != null) {
                                    mQuickOrder.delivery.shop = mCurrentShop;
                                    mQuickOrder.delivery.receiveLatLng = mCurrentShop.getLatLng();
                                    // "Shop A|12 Main St" stores "12 Main St"; "Shop A|" splits
                                    // into one part, so the whole text is kept.
                                    String[] addressParts = receiveAddress.split("\\|");
                                    mQuickOrder.delivery.receiveAddress = addressParts.length > 1 ? addressParts[1] : receiveAddress;

                                    // The fee request sends the shop's own address, not the split
                                    // display text.
                                    getFeeShip(address, mQuickOrder.delivery.shop.getAddress());
                                } else {
                                    // The shop object is unknown, so the whole text, "|" included,
                                    // is geocoded.
                                    Call<GeocodeGoogle> geocode = GoogleMapsAPI.getInstance().geocodeAddress(receiveAddress);
                                    Callback<GeocodeGoogle> receiveCallback = new Callback<GeocodeGoogle>() {
                                        @Override
                                        public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                                            if (getActivity() == null) return;
                                            if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")
                                                    && response.body().results != null && !response.body().results.isEmpty()) {
                                                mQuickOrder.delivery.receiveLatLng = response.body().results.get(0).geometry.location.getLatLng();
                                                mQuickOrder.delivery.shop = null;
                                                getFeeShip(address, receiveAddress);

                                            } else {
                                                // The progress dialog stays up behind this dialog;
                                                // its button refocuses the receive field and then
                                                // dismisses the progress dialog.
                                                Utils.showDialog(getActivity(),
                                                        NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                                        NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"),
                                                        (dialog, which) -> {
                                                            mReceiveEditText.requestFocus();
                                                            dismissProgressDialog();
                                                        });
                                            }
                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {
                                            Utils.showDialog(getActivity(),
                                                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                                    NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"),
                                                    (dialog, which) -> {
                                                        mReceiveEditText.requestFocus();
                                                        dismissProgressDialog();
                                                    });
                                        }
                                    };

                                    geocode.enqueue(receiveCallback);
                                }
                            } else {
                                // A plain typed receive address is geocoded, and any previously
                                // chosen shop is dropped from the order.
                                Call<GeocodeGoogle> geocode = GoogleMapsAPI.getInstance().geocodeAddress(receiveAddress);
                                Callback<GeocodeGoogle> receiveCallback = new Callback<GeocodeGoogle>() {
                                    @Override
                                    public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                                        if (getActivity() == null) return;
                                        if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")
                                                && response.body().results != null && !response.body().results.isEmpty()) {
                                            mQuickOrder.delivery.receiveLatLng = response.body().results.get(0).geometry.location.getLatLng();
                                            mQuickOrder.delivery.shop = null;
                                            getFeeShip(address, receiveAddress);

                                        } else {
                                            Utils.showDialog(getActivity(),
                                                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                                    NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"),
                                                    (dialog, which) -> {
                                                        mReceiveEditText.requestFocus();
                                                        dismissProgressDialog();
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {
                                        Utils.showDialog(getActivity(),
                                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                                NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"),
                                                (dialog, which) -> {
                                                    mReceiveEditText.requestFocus();
                                                    dismissProgressDialog();
                                                });
                                    }
                                };

                                geocode.enqueue(receiveCallback);
                            }
                        }
                    } else {
                        // The destination could not be geocoded, so the user is sent back to that
                        // field.
                        Utils.showDialog(getActivity(),
                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"),
                                (dialog, which) -> {
                                    mAddressEditText.requestFocus();
                                    dismissProgressDialog();
                                });
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {
                    Utils.showDialog(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"),
                            (dialog, which) -> {
                                mAddressEditText.requestFocus();
                                dismissProgressDialog();
                            });
                }
            };
            geocode.enqueue(response);
        }
    }

    private void setLanguage() {
        // Every visible label comes from getStringTranslated keys, so it follows the application's
        // language rather than Android string resources.
        mSendToLabel.setText(NailSpaApplication.getInstance().getStringTranslated("send_to") + ":");
        mSendFromLabel.setText(NailSpaApplication.getInstance().getStringTranslated("send_from") + ":");
        mAddressLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("address"));
        mFromAddressLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("from_address"));
        mPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("phone_number"));
        // Two translated strings are combined into one hint through "%s (%s)".
        mTimeLabel.setHint(String.format(
                Locale.getDefault(),
                "%s (%s)",
                NailSpaApplication.getInstance().getStringTranslated("receiving_time"),
                NailSpaApplication.getInstance().getStringTranslated("plus_or_minus_minutes")));
        mNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("receiver_name"));
        mDescriptionLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("order_note"));
        mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mNextButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
    }

    private void initWidgets() {
        // Focusing the time field opens the date picker, seeded from the field's current text when
        // that text is not empty. Picking a date then chains to the time picker.
        mTimeEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!mTimeEditText.getText().toString().trim().isEmpty()) {
                    mDateSelected = Utils.getDate(mTimeEditText.getText().toString());
                    showDatePicker();
                } else {
                    mDateSelected = null;
                    showDatePicker();
                }
            }
        });
        // Done on the keyboard moves focus to the hidden field; the receive field's focus-lost
        // handler then recalculates the distance.
        mReceiveEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideKeyboard(getActivity());
                mFocusEditText.requestFocus();
            }
            return false;
        });
        mReceiveEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field forgets the chosen shop, so a newly typed address is geocoded
                // instead of using stale shop coordinates.
                if (mReceiveEditText.getText().toString().isEmpty()) mCurrentShop = null;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mReceiveEditText.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter set in getListShopNearest holds Shop objects, so the clicked item can be
            // cast directly.
            mCurrentShop = (Shop) mReceiveEditText.getAdapter().getItem(position);
            mFocusEditText.requestFocus();
        });
        // On gaining focus, the destination is required first and the nearest shops are fetched if
        // the destination changed or no list exists yet. On losing focus, the route distance is
        // recomputed.
        mReceiveEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (mAddressEditText.getText().toString().isEmpty()) {
                    // This message is a fixed literal and does not pass through
                    // getStringTranslated.
                    Utils.showDialog(getActivity(), "", "Vui lòng nhập địa chỉ nhận hàng trước!",
                            (dialog, which) -> mAddressEditText.requestFocus());
                } else {
                    if (isNewAddress || mReceiveEditText.getAdapter() == null)
                        getListShopNearest(mAddressEditText.getText().toString(), null, false);
                }
            } else {
                calculateDistance();
            }
        });

        mAddressEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideKeyboard(getActivity());
                mFocusEditText.requestFocus();
                // Marks the destination as changed, so the shop list reloads the next time the
                // receive field gains focus.
                isNewAddress = true;
            }
            return false;
        });
        mAddressEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // The distance is recomputed only when one is already shown, and the destination is
            // marked changed for the shop list.
            if (!hasFocus && mDistanceTextView.getVisibility() == View.VISIBLE) {
                calculateDistance();
                isNewAddress = true;
            }
        });
        // Destination suggestions come from RegisterActivity's places adapter, using the
        // google_api string resource as its key.
        mAddressEditText.setAdapter(new RegisterActivity.GooglePlacesAutocompleteAdapter(getActivity(),
                android.R.layout.simple_list_item_1, getResources().getString(R.string.google_api)));

        // Skipped when the facebook_name_space resource equals "mua_rau"; otherwise the receive
        // field is pre-filled from the shop of the ordered services.
        if (!getString(R.string.facebook_name_space).equalsIgnoreCase("mua_rau")) {
            // -1 means no child service has been seen yet.
            int shopId = -1;

            for (Service service : mQuickOrder.services) {
                if (service.getChilds() != null) {
                    for (Service childService : service.getChilds()) {
                        // Child shop ids 5, 5, 7 in one parent give 5, then 7, and that parent's
                        // loop stops. Later parents keep scanning and compare against 7.
                        if (shopId == -1) {
                            shopId = childService.shop_id;
                        } else {
                            if (shopId != childService.shop_id) {
                                shopId = childService.shop_id;
                                break;
                            }
                        }
                    }
                }
            }

            // An id of 0 uses the company address. Any other id, -1 included when no service has
            // children, is looked up in the application's shop list, and the field is left
            // unchanged if nothing matches.
            if (shopId != 0) {
                for (Shop shop : NailSpaApplication.getInstance().getShops()) {
                    if (shop.getId() == shopId) {
                        // A shop without an address falls back to the company address.
                        if (shop.getAddress() != null && !shop.getAddress().isEmpty()) {
                            mReceiveEditText.setText(shop.getAddress());
                        } else {
                            mReceiveEditText.setText(NailSpaApplication.getInstance().getCompanyProfile().mCompanyAddress);
                        }
                        break;
                    }
                }
            } else
                mReceiveEditText.setText(NailSpaApplication.getInstance().getCompanyProfile().mCompanyAddress);
        }
    }

    private void loadOrderData() {
        // Applies only to orders being edited. The receiver name is not restored here, so the
        // value from preferences or the user profile stays.
        if (mQuickOrder.isEdit) {
            mAddressEditText.setText(mQuickOrder.delivery.address);
            mPhoneEditText.setText(mQuickOrder.delivery.phone);
            mTimeEditText.setText(mQuickOrder.delivery.time);
            mDescriptionEditText.setText(mQuickOrder.description);

            mReceiveEditText.setText(mQuickOrder.delivery.receiveAddress);
        }
    }

    /**
     * For text containing "|", the chosen shop's address is returned; without a shop, the second
     * token is returned, or the first if there is only one. StringTokenizer skips empty tokens, so
     * both "Shop A|12 Main St" and "|12 Main St" yield "12 Main St".
     */
    private String getReceiveAddress() {
        String receiveAddress = mReceiveEditText.getText().toString().trim();
        if (receiveAddress.contains("|")) {
            if (mCurrentShop != null) {
                receiveAddress = mCurrentShop.getAddress();
            } else {
                StringTokenizer st = new StringTokenizer(receiveAddress, "|");
                if (st.hasMoreElements()) {
                    receiveAddress = st.nextToken();
                    if (st.hasMoreElements()) {
                        receiveAddress = st.nextToken();
                    }
                }
            }
        }
        return receiveAddress;
    }

    private void calculateDistance() {
        // Requests a route from the receive address to the destination, passing the string "false"
        // as the third argument.
        Call<DirectionGoogle> getDirection = GoogleMapsAPI.getInstance()
                .getDirection(getReceiveAddress(), mAddressEditText.getText().toString(), "false");
        Callback<DirectionGoogle> response = new Callback<DirectionGoogle>() {
            @Override
            public void onResponse(@NonNull Call<DirectionGoogle> call, @NonNull Response<DirectionGoogle> response) {
                if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")
                        && response.body().routes != null
                        && !response.body().routes.isEmpty()) {
                    mDistanceTextView.setVisibility(View.VISIBLE);
                    // Only the first leg of the first route is read. Its text is kept for display
                    // and its numeric value is stored in distance, which onResume uses to decide
                    // whether to recompute.
                    mQuickOrder.delivery.distanceString = response.body().routes.get(0).legs.get(0).distance.text;
                    mDistanceTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                            NailSpaApplication.getInstance().getStringTranslated("moving_distance"),
                            mQuickOrder.delivery.distanceString));
                    mQuickOrder.delivery.distance = response.body().routes.get(0).legs.get(0).distance.value;
                } else {
                    // Any failure hides the label but leaves the last stored distance in the
                    // order.
                    mDistanceTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<DirectionGoogle> call, @NonNull Throwable t) {
                mDistanceTextView.setVisibility(View.GONE);
            }
        };

        getDirection.enqueue(response);
    }

    /**
     * A null position sends an empty latlng parameter; every call in this class passes null, so
     * the search relies on the address text alone.
     */
    private void getListShopNearest(String address, com.google.android.gms.maps.model.LatLng latLngnow, boolean isShowOnMaps) {
        showProgressDialog();
        String latlng = latLngnow == null ? "" : String.format(Locale.US, "%f,%f",
                latLngnow.latitude, latLngnow.longitude);
        Call<ShopResponse> getListShopNearest = RetrofitAPI.getInstance(getActivity())
                .getListShopNearest(APIs.getApplicationId(getActivity()), address, latlng);
        Callback<ShopResponse> response = new Callback<ShopResponse>() {
            @Override
            public void onResponse(@NonNull Call<ShopResponse> call, @NonNull Response<ShopResponse> response) {
                if (getActivity() == null) return;
                // The returned shops become the receive field's drop-down; isShowOnMaps decides
                // between opening the shop map and showing the drop-down.
                if (response.isSuccessful() && response.body().success && response.body().shops != null) {
                    ArrayAdapter<Shop> arrayAdapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_list_item_1, response.body().shops);
                    mReceiveEditText.setAdapter(arrayAdapter);
                    if (isShowOnMaps) {
                        Intent intent = new Intent(getActivity(), NavigatorActivity.class);
                        // The cast needs the response list to be an ArrayList whose Shop items are
                        // Parcelable, as putParcelableArrayListExtra requires.
                        intent.putParcelableArrayListExtra("shop_list", (ArrayList<? extends Parcelable>) response.body().shops);
                        startActivityForResult(intent, REQUEST_LOCATION_SHOPS);
                    } else {
                        mReceiveEditText.showDropDown();
                        isNewAddress = false;
                    }
                }
                // Reached on both outcomes unless the fragment has been detached.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<ShopResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
            }
        };

        getListShopNearest.enqueue(response);
    }

    private void loadDeliveryOfflineData() {
        // Empty preferences give an empty destination field.
        mAddressEditText.setText(preferences.getString("address_d", ""));

        String phone = preferences.getString("phone_d", "");
        // Fallback order: saved phone, then the user's phone, then the user's email when the phone
        // is empty and Utils.isValidEmail rejects that email.
        if (phone.isEmpty()) {
            phone = NailSpaApplication.getInstance().getCurrentUser().getPhone();
            if (phone.isEmpty() && !Utils.isValidEmail(NailSpaApplication.getInstance().getCurrentUser().getEmail())) {
                phone = NailSpaApplication.getInstance().getCurrentUser().getEmail();
            }
        }
        mPhoneEditText.setText(phone);

        String name = preferences.getString("receiver_name", "");

        // An unsaved receiver name defaults to the user's full name.
        if (name.isEmpty()) name = NailSpaApplication.getInstance().getCurrentUser().getFullName();

        mNameEditText.setText(name);

        // The default receiving time is five minutes from now, formatted by
        // Utils.formatDateString.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 5);
        mTimeEditText.setText(Utils.formatDateString(now.getTime()));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's months are 0-based, so monthOfYear 0 with day 5 becomes "-01-05".
        String selectedDate = String.format(Locale.US, "%d-%02d-%02d",
                year, monthOfYear + 1, dayOfMonth);
        // The date replaces the whole field, and the time picker then appends the time; cancelling
        // that picker leaves the date alone in the field.
        mTimeEditText.setText(selectedDate);
        showTimePicker();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // The leading space separates the time from the date, for example 9:05 appends " 09:05";
        // showDatePicker later splits on that space.
        mTimeEditText.append(String.format(Locale.US, " %02d:%02d", hourOfDay, minute));
    }

    /**
     * Passing an empty receive address leaves out the receive_address part.
     */
    final void getFeeShip(String address) {
        getFeeShip(address, "");
    }

    final void getFeeShip(String address, String receiveAddress) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Sent as a multipart form with user_address, the items JSON and, if given,
        // receive_address.
        builder.addFormDataPart("user_address", address);
        builder.addFormDataPart("items", mQuickOrder.getItemsJson());
        if (!receiveAddress.isEmpty()) builder.addFormDataPart("receive_address", receiveAddress);
        Call<FeeShip.Response> getFeeShip = RetrofitAPI.getInstance(getActivity())
                .getFeeShip(APIs.getApplicationId(getActivity()), builder.build());
        Callback<FeeShip.Response> response = new Callback<FeeShip.Response>() {
            @Override
            public void onResponse(@NonNull Call<FeeShip.Response> call, @NonNull Response<FeeShip.Response> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.body().success) {
                    // A shop in the response overrides the delivery shop, the receive address and
                    // the receive coordinates.
                    Shop shop = response.body().feeShip.shop;
                    if (shop != null) {
                        mQuickOrder.delivery.shop = shop;
                        mQuickOrder.delivery.receiveAddress = shop.getAddress();
                        mQuickOrder.delivery.receiveLatLng = shop.getLatLng();
                    }
                    // The fee is stored before step 3 is shown, so that step can read it from the
                    // shared order.
                    mQuickOrder.fee_ship = response.body().feeShip.totalFeeShip;

                    ((CreateQuickOrderActivity) getActivity()).showStep3Fragment();

                    Utils.hideKeyboard(getActivity());
                } else {
                    // Shows an error dialog; the progress dialog is dismissed just below.
                    getFeeShipFailed();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<FeeShip.Response> call, @NonNull Throwable t) {
                getFeeShipFailed();
                dismissProgressDialog();
            }
        };

        getFeeShip.enqueue(response);
    }

    private void getFeeShipFailed() {
        Utils.showDialog(getActivity(),
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("cannot_get_fee_ship"),
                null);
    }

    private void showDatePicker() {
        // Defaults to today with a "choose a date" title; a parsed field date moves the start
        // there and switches to the edit title.
        String title = NailSpaApplication.getInstance().getStringTranslated("choose_a_date");
        Calendar now = Calendar.getInstance();
        if (mDateSelected != null) {
            now.setTime(mDateSelected);
            // The "edit_x" translation is used as a format string whose %s is filled with the
            // translated word for date.
            title = String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated("edit_x"),
                    NailSpaApplication.getInstance().getStringTranslated("date"));
        }

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, month, day);
        dpd.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        dpd.setTitle(title);
        dpd.setCancelable(true);
        Calendar cal = Calendar.getInstance();
        // The earlier of today and the date part, before the first space, of the current field
        // text becomes the earliest selectable date. With an empty field the minimum is today.
        if (!mTimeEditText.getText().toString().trim().isEmpty()) {
            // Only the part before the first space is parsed, using yyyy-MM-dd.
            Date fieldDate = Utils.getDate(mTimeEditText.getText().toString().trim().split(" ")[0], "yyyy-MM-dd");
            if (fieldDate.before(cal.getTime())) cal.setTime(fieldDate);
        }
        dpd.setMinDate(cal);
        // Shown through the activity's platform FragmentManager rather than the support one this
        // fragment belongs to.
        dpd.show(getActivity().getFragmentManager(), TAG_DATE_PICKER);
    }

    private void showTimePicker() {
        String title = NailSpaApplication.getInstance().getStringTranslated("choose_a_time");
        Calendar now = Calendar.getInstance();
        if (mDateSelected != null) {
            now.setTime(mDateSelected);
        } else {
            // Without a parsed date, the time picker starts one hour from now.
            now.add(Calendar.HOUR, 1);
        }

        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // true opens the picker in 24-hour mode, matching the %02d:%02d text appended in
        // onTimeSet.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, hour, minute, true);
        // Limits the minute choices to steps of 15 (00, 15, 30, 45), with any hour allowed.
        timePickerDialog.setTimeInterval(1, 15);
        timePickerDialog.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        timePickerDialog.setTitle(title);
        timePickerDialog.setCancelable(true);
        timePickerDialog.show(getActivity().getFragmentManager(), TAG_TIME_PICKER);
    }

    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower
                    .Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            mACProgressFlower.setCancelable(false);
        }
        // The isShowing check prevents a second show while a chain is running, and a finishing
        // activity shows nothing.
        if (!mACProgressFlower.isShowing() && !getActivity().isFinishing()) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // Skipped while the activity is finishing or detached, when its window is already going away.
        Activity activity = getActivity();
        // Skipped while the activity is finishing or the fragment is detached; the dialog then
        // stays as it is.
        if (activity != null && !activity.isFinishing()) {
            if (mACProgressFlower != null) {
                if (mACProgressFlower.isShowing()) {
                    mACProgressFlower.dismiss();
                }
            }
        }
    }

    /**
     * Lets the host receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
