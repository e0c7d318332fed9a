/*
 * Shows the last quick-order step: a bill of the selected services (or a typed cash advance on
 * transport orders), the delivery fee with an optional percentage bargain, points used, and a
 * payment choice, then hands the totals to the host activity. onActivityCreated reads the order
 * object shared with CreateQuickOrderActivity, wires the cash-advance field and payment radio
 * group, then fills labels and totals. For delivery orders it also loads the bargain percentages
 * and sets up a bottom sheet holding a map. The amount to pay is recomputed by refreshAmountToPay
 * from fields that the bill, cash-advance and bargain code update, and tapping the fee detail
 * draws the route between the two order points.
 */
package com.welromex.content.ui.quickorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.DetailsBillServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.MapViewInScrollView;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a CreateQuickOrderActivity, since several methods cast getActivity() to it. It
 * must also implement OnFragmentInteractionListener, or onAttach throws.
 */
public class QuickOrderStep3Fragment extends Fragment implements OnMapReadyCallback {

    private static final String TAG = "QuickOrderStep3Fragment";
    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.apply_bargain_button)
    Button mApplyBargainButton;
    @BindView(R.id.bargain_spinner)
    Spinner mBargainSpinner;
    @BindView(R.id.bargain_view)
    ViewGroup mBargainView;
    /**
     * Bottom sheet holding the route map and fee details; initBottomSheet shows it for delivery
     * orders, and onActivityCreated hides it otherwise.
     */
    @BindView(R.id.bottom_sheet)
    View bottomSheet;
    /**
     * Assigned only in initBottomSheet, which runs only when the order has delivery, so it stays
     * null for orders without delivery.
     */
    public BottomSheetBehavior mBottomSheetBehavior;
    @BindView(R.id.cash_advance_editText)
    EditText mCashAdvanceEditText;
    @BindView(R.id.description_textView)
    TextView mCashAdvanceDescriptionTextView;
    @BindView(R.id.detail_bill_listView)
    ListView mDetailBillListView;
    @BindView(R.id.discount_code_label)
    TextView mDiscountLabel;
    @BindView(R.id.discount_code_textView)
    TextView mDiscountTextView;
    @BindView(R.id.discount_input_view)
    ViewGroup mDiscountInputView;
    @BindView(R.id.distance_textView)
    TextView mDistanceTextView;
    @BindView(R.id.fee_ship_detail_textView)
    TextView mFeeShipDetailTextView;
    @BindView(R.id.fee_ship_detail_view)
    ViewGroup mFeeShipDetailView;
    @BindView(R.id.fee_ship_label)
    TextView mFeeShipLabel;
    @BindView(R.id.fee_ship_textView)
    TextView mFeeShipTextView;
    @BindView(R.id.fee_ship_view)
    ViewGroup mFeeShipView;
    @BindView(R.id.fee_ship_progressBar)
    ProgressBar mFeedShipProgressBar;
    @BindView(R.id.from_address_label)
    TextView mFromAddressLabel;
    @BindView(R.id.shop_address_textView)
    TextView mFromAddressTextView;
    @BindView(R.id.shop_name_textView)
    TextView mFromShopTextView;
    @BindView(R.id.discount_editText)
    EditText mDiscountEditText;
    @BindView(R.id.payments_radioGroup)
    RadioGroup mPaymentsRadioGroup;
    @BindView(R.id.products_label)
    TextView mProductsLabel;
    @BindView(R.id.quote_me_button)
    Button mQuoteMeButton;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;
    @BindView(R.id.payments_label)
    TextView mPaymentsLabel;
    @BindView(R.id.apply_label)
    TextView mApplyLabel;
    @BindView(R.id.total_label)
    TextView mTotalLabel;
    @BindView(R.id.total_pay_label)
    TextView mTotalPayLabel;
    @BindView(R.id.bargain_label)
    TextView mShipBargainLabel;
    @BindView(R.id.apply_button)
    Button mApplyButton;
    @BindView(R.id.to_address_label)
    TextView mToAddressLabel;
    @BindView(R.id.to_address_textView)
    TextView mToAddressTextView;
    @BindView(R.id.cod_radioButton)
    RadioButton mCODRadioGroup;
    @BindView(R.id.credit_radioButton)
    RadioButton mCreditRadioGroup;
    @BindView(R.id.other_radioButton)
    RadioButton mOtherRadioGroup;
    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;
    @BindView(R.id.discount_view)
    ViewGroup mDiscountView;
    @BindView(R.id.total_textView)
    TextView mTotalTextView;
    @BindView(R.id.detail_ship_label)
    TextView mFeeShipDetailLabel;
    @BindView(R.id.separator_view)
    View mSeparatorView;
    /**
     * MapView that gets its lifecycle calls forwarded by hand from this fragment (see
     * initBottomSheet and the onResume, onPause and onDestroyView overrides).
     */
    @BindView(R.id.map)
    MapViewInScrollView mapView;
    private OnFragmentInteractionListener mListener;
    /**
     * Null until onMapReady runs; showDetailFeeShip and the direction callback draw markers and
     * the route on it.
     */
    private GoogleMap mGoogleMap;
    /**
     * Order state owned by the activity and shared by reference; this fragment reads it everywhere
     * and writes cashAdvance and the receive province, district and ward back into it.
     */
    private QuickOrder mQuickOrder;
    /**
     * Sum of selected service prices, or the typed cash advance on transport orders; showOderData
     * resets it to 0 when any selected price is zero.
     */
    private float mTotalAmount = 0;
    /**
     * Last amount computed by refreshAmountToPay, never below 0.
     */
    private float mTotalAmountPay = 0;
    /**
     * Subtracted in refreshAmountToPay; it starts at 0.
     */
    private float mDiscount = 0;
    /**
     * Money taken off the fee by the chosen bargain; negative when the percent is negative, which
     * raises the shown fee.
     */
    private float mBargainFeeShip = 0;
    /**
     * Signed bargain percent from mBargainList, or 0 for no bargain; passed to saveCartData when
     * the order is confirmed.
     */
    private int mBargainFeeShipPerent = 0;
    /**
     * Percentages from the server, in spinner order but shifted by one, since spinner position 0
     * is the no-bargain entry. Null until getListBargain succeeds.
     */
    private List<Integer> mBargainList;
    // whether online payment is selected
    private boolean isOnlinePayment = false;
    public QuickOrderStep3Fragment() {
    }

    /**
     * Takes no arguments; all order data comes from the host activity in onActivityCreated.
     */
    public static QuickOrderStep3Fragment newInstance() {
        QuickOrderStep3Fragment fragment = new QuickOrderStep3Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_oder_step3, container, false);
        // Binding must happen before onActivityCreated, which touches the bound views right away.
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Forwards the URI to the host only while attached; after onDetach mListener is null and the
     * call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener, so
        // mListener is never a wrong type.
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
        // Dropped so the fragment holds no reference to a detached activity.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is resumed with the fragment; initBottomSheet also resumes it once right
        // after creating it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause, the reverse of the resume order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed before the fragment view goes, while mapView is still bound.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // getMapAsync may call back after the activity has gone; nothing is set up then and
        // mGoogleMap stays null.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mGoogleMap = googleMap;
        // Utils.setGoogleMapColor returning false means no colour was applied, so the terrain type
        // is used instead.
        if (!Utils.setGoogleMapColor(mGoogleMap, getActivity())) {
            // set map type
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }


        // Check permissions to enable location
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Enable the my location layer if the permission has been granted.
            mGoogleMap.setMyLocationEnabled(true);
        }

        // Zoom buttons are hidden; gestures still zoom.
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);


    }

    @OnClick(R.id.quote_me_button)
    public void quoteMeAction() {
        // On transport orders the cash advance is parsed into the order (empty means 0) and used
        // as the total. The call below passes true as its first argument when cash on delivery is
        // selected, plus the total and the signed bargain percent; the fee and points are not
        // added here.
        if (mQuickOrder.isTransport) {
            if (mCashAdvanceEditText.getText().toString().trim().isEmpty()) {
                mQuickOrder.cashAdvance = 0;
            } else {
                mQuickOrder.cashAdvance = Utils.parseNumber(mCashAdvanceEditText.getText().toString().trim());
            }
            // On transport orders the cash advance stands in for the product total, as the Done
            // action sets it; the field is read again here, so an edit made after Done counts.
            mTotalAmount = mQuickOrder.cashAdvance;
        }
        ((CreateQuickOrderActivity) getActivity()).saveCartData(!isOnlinePayment, 0, mTotalAmount, mBargainFeeShipPerent);
    }

    @OnClick(R.id.discount_code_textView)
    public void showDiscountInput() {
        // Swaps the read-only discount row for the input row; applyDiscount swaps them back.
        mDiscountView.setVisibility(View.GONE);
        mDiscountInputView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.apply_button)
    public void applyDiscount() {
        // The input row is hidden and the keyboard closed before the code is looked at, so the
        // dialog appears over the restored summary.
        mDiscountInputView.setVisibility(View.GONE);
        mDiscountView.setVisibility(View.VISIBLE);
        Utils.hideKeyboard(getActivity());
        // Any non-empty code shows the mismatch dialog; an empty field closes silently. mDiscount
        // is not changed here.
        if (!mDiscountEditText.getText().toString().trim().isEmpty()) {
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("discount_not_match"), null);
        }

    }

    @OnClick(R.id.fee_ship_textView)
    public void showBargainInput() {
        // Swaps the fee detail row for the bargain picker; applyBargain swaps them back.
        mFeeShipDetailView.setVisibility(View.GONE);
        mBargainView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.apply_bargain_button)
    public void applyBargain() {

        // With no bargain list loaded the picker stays open and nothing changes.
        if (mBargainList == null || mBargainList.isEmpty()) {
            return;
        }
        mBargainView.setVisibility(View.GONE);
        mFeeShipDetailView.setVisibility(View.VISIBLE);
        // Spinner position 0 is the no-bargain entry added in getListBargain, so choosing it
        // resets both bargain fields and shows the full fee.
        if (mBargainSpinner.getSelectedItemPosition() == 0) {
            mShipBargainLabel.setText(NailSpaApplication.getInstance().getStringTranslated("bargain") + " "
                    + NailSpaApplication.getInstance().getStringTranslated("fee_ship").toLowerCase());
            mBargainFeeShip = 0;
            mBargainFeeShipPerent = 0;
            mFeeShipTextView.setText(Utils.formatNumber(mQuickOrder.fee_ship) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        } else {
            // Position is shifted down by one to index mBargainList. Example: list [10, -5],
            // position 2 gives -5.
            mBargainFeeShipPerent = mBargainList.get(mBargainSpinner.getSelectedItemPosition() - 1);
            // Percent of the fee. Example: 10% of a 30000 fee gives 3000, shown fee 27000; -10%
            // gives -3000, shown fee 33000.
            mBargainFeeShip = (mBargainFeeShipPerent * mQuickOrder.fee_ship) / 100;
            // Label shows the direction word by sign, the absolute percent, and the absolute
            // amount with "+" for a raise or "-" for a cut, e.g. "- 3000" for 10% of 30000.
            mShipBargainLabel.setText(String.format(Locale.getDefault(), "%s %s %d%% (%s%s %s) %s",
                    NailSpaApplication.getInstance().getStringTranslated("bargained"), mBargainFeeShipPerent < 0 ? "tăng" : "giảm", Math.abs(mBargainFeeShipPerent),
                    mBargainFeeShipPerent < 0 ? "+" : "-", Utils.formatNumber(Math.abs(mBargainFeeShip)), NailSpaApplication.getInstance().mCurrencyUnit, NailSpaApplication.getInstance()
                            .getStringTranslated("fee_ship").toLowerCase()));
            // Shown fee is the fee minus the bargain amount; the stored fee_ship itself is left
            // unchanged.
            mFeeShipTextView.setText(Utils.formatNumber(mQuickOrder.fee_ship - mBargainFeeShip) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        }
        // The bargain amount feeds into the amount to pay, so that total is rebuilt after every
        // choice, including the reset.
        refreshAmountToPay();
    }

    @OnClick(R.id.fee_ship_detail_textView)
    public void showDetailFeeShip() {

        // Both points are needed for markers, distance and the route; without either only a toast
        // is shown.
        if (mQuickOrder.delivery.receiveLatLng == null || mQuickOrder.delivery.latLng == null) {
            Toast.makeText(getActivity(), "Không có thông tin chi tiết!", Toast.LENGTH_LONG).show();
            return;
        }
        mToAddressTextView.setText(mQuickOrder.delivery.address);
        // With a shop the "from" side shows the shop name and address; otherwise it shows the
        // typed receive address and hides the second line.
        if (mQuickOrder.delivery.shop != null) {
            mFromShopTextView.setText(mQuickOrder.delivery.shop.getName());
            mFromAddressTextView.setText(mQuickOrder.delivery.shop.getAddress());
            mFromAddressTextView.setVisibility(View.VISIBLE);
        } else {
            mFromShopTextView.setText(mQuickOrder.delivery.receiveAddress);
            mFromAddressTextView.setVisibility(View.GONE);
        }
        // A distance string already on the order is preferred; otherwise one is computed from the
        // two points, and "N/A" is shown if that also yields null.
        String distance = mQuickOrder.delivery.distanceString;
        if (distance == null) {
            distance = Utils.calculateDistanceString(mQuickOrder.delivery.latLng, mQuickOrder.delivery.receiveLatLng);
        }
        if (distance != null) {
            mDistanceTextView.setText(distance);
        } else {
            mDistanceTextView.setText("N/A");
        }
        // The detail line shows the unbargained fee_ship, not the bargained figure shown in the
        // fee row.
        mFeeShipDetailTextView.setText(String.format(Locale.getDefault(), " - %s: %s %s",
                NailSpaApplication.getInstance().getStringTranslated("fee_ship"),
                String.valueOf(Utils.formatNumber(mQuickOrder.fee_ship)), NailSpaApplication.getInstance().mCurrencyUnit));
        // One marker per order point, each with its own icon; markers are added on every tap, so
        // repeated taps add more markers on the map.
        if (mQuickOrder.delivery.receiveLatLng != null) {
            mGoogleMap.addMarker(new MarkerOptions()
                    .position(mQuickOrder.delivery.latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_target_marker))
                    .title(mQuickOrder.delivery.receiveAddress));
        }

        if (mQuickOrder.delivery.latLng != null) {
            mGoogleMap.addMarker(new MarkerOptions()
                    .position(mQuickOrder.delivery.receiveLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker))
                    .title(mQuickOrder.delivery.address));
        }
        // Route runs from the receive point to the delivery point and is drawn asynchronously, so
        // the sheet may open before the line appears.
        directionToLocation(mQuickOrder.delivery.receiveLatLng, mQuickOrder.delivery.latLng);
        // The sheet's peek height is 0, so only the expanded state shows it.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Direction to target location.
     */
    public void directionToLocation(LatLng sourcePosition, LatLng destinationPosition) {
        // Either end missing means no request is sent.
        if (sourcePosition == null || destinationPosition == null) {
            return;
        }

        // Asks the directions service for a driving route that avoids ferries and highways, using
        // the key from the string resources; the result arrives in the callback below.
        GoogleDirection.withServerKey(getResources().getString(R.string.google_api))
                .from(sourcePosition)
                .to(destinationPosition)
                .avoid("ferries")
                .avoid("highways")
                .transportMode("driving")
                .execute(new DirectionCallback() {
                    @Override
                    public void onDirectionSuccess(Direction direction, String rawBody) {
                        // The callback can arrive after the fragment leaves its activity; drawing
                        // then would need a context, so it stops.
                        if (getActivity() == null) return;
                        if (direction.isOK()) {
                            // Only the first leg of the first route is drawn, as a 5-width
                            // polyline in the app's dark primary colour.
                            ArrayList<LatLng> directionPositionList = direction.getRouteList().get(0).getLegList().get(0)
                                    .getDirectionPoint();
                            //Draw the polyline
                            mGoogleMap.addPolyline(DirectionConverter.createPolyline(getActivity(), directionPositionList, 5,
                                    ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo)));
                            // The camera is fitted to the two end points, not to every point of
                            // the route.
                            List<LatLng> latLngs = new ArrayList<>();
                            latLngs.add(destinationPosition);
                            latLngs.add(sourcePosition);
                            fixZoom(latLngs);
                        } else {
                            // A non-OK status only logs the raw response body; the map is left
                            // without a route.
                            Log.d(TAG, rawBody);
                        }
                    }

                    @Override
                    public void onDirectionFailure(Throwable t) {
                        // Network or parse failures are only logged.
                        Log.d(TAG, t.toString());
                    }
                });
    }

    /**
     * Try to fix zoom map for a list of LatLng
     */
    private void fixZoom(List<LatLng> points) {
        // Builds bounds that include every given point and moves the camera there with 50 dp of
        // padding converted to pixels; the list must not be empty, since building empty bounds
        // throws.
        LatLngBounds.Builder bc = new LatLngBounds.Builder();

        for (LatLng item : points) {
            bc.include(item);
        }
        //Fix zoom
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), (int) DeviceUtil.convertDpToPixel(50, getActivity())));
    }

    /**
     * Fills every label from the app's translation table. It runs after the radio listener has set
     * the confirm text, and then sets that text again from the edit flag.
     */
    private void setLanguage() {
        mTotalPayLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"),
                NailSpaApplication.getInstance().getPointsString()));
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("amount_to_pay"));
        if (mQuickOrder.isEdit) {
            mQuoteMeButton.setText(NailSpaApplication.getInstance().getStringTranslated("update_order"));
        } else {
            mQuoteMeButton.setText(NailSpaApplication.getInstance().getStringTranslated("order_confirmation"));
        }
        mTotalLabel.setText(NailSpaApplication.getInstance().getStringTranslated("total"));
        // Transport orders label the bill total as a cash advance, since that total comes from the
        // typed field.
        mProductsLabel.setText(NailSpaApplication.getInstance().getStringTranslated(mQuickOrder.isTransport ? "cash_advance" : "products"));
        // Fee and bargain labels are only filled for delivery orders; otherwise their section is
        // hidden.
        if (mQuickOrder.haveDelivery) {
            mFeeShipDetailLabel.setText(NailSpaApplication.getInstance().getStringTranslated("details"));
            mShipBargainLabel.setText(NailSpaApplication.getInstance().getStringTranslated("bargain") + " "
                    + NailSpaApplication.getInstance().getStringTranslated("fee_ship").toLowerCase());
            mFeeShipLabel.setText(NailSpaApplication.getInstance().getStringTranslated("fee_ship"));
        }
        mDiscountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("discount_code"));
        mApplyLabel.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        mApplyBargainButton.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        mPaymentsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("payments"));
        mApplyButton.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        mDiscountEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("enter_the_discount_code_here"));
        mCODRadioGroup.setText(NailSpaApplication.getInstance().getStringTranslated("payment_on_delivery"));
        mCreditRadioGroup.setText(NailSpaApplication.getInstance().getStringTranslated("credit_debit_card"));
        // Card payment cannot be chosen when editing an order; cash on delivery and the other
        // option stay enabled.
        if (mQuickOrder.isEdit) {
            mCreditRadioGroup.setEnabled(false);
        } else {
            mCreditRadioGroup.setEnabled(true);
        }
        // The third payment option's label is a translated pattern with the company profile name
        // filled in.
        mOtherRadioGroup.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("payment_by_x_account"), NailSpaApplication.getInstance().getCompanyProfile().getName()));
        mFromAddressLabel.setText(NailSpaApplication.getInstance().getStringTranslated("address_from"));
        mToAddressLabel.setText(NailSpaApplication.getInstance().getStringTranslated("address_to"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read first, since every step below depends on the order's flags.
        mQuickOrder =
                ((CreateQuickOrderActivity) getActivity()).getQuickOder();
        // Transport orders show the cash-advance input, whose value replaces the product total.
        if (mQuickOrder.isTransport) {
            mCashAdvanceEditText.setVisibility(View.VISIBLE);
            mCashAdvanceDescriptionTextView.setVisibility(View.VISIBLE);
            mCashAdvanceDescriptionTextView.setText(String.format(Locale.getDefault(), "(%s)", NailSpaApplication.getInstance().mCurrencyUnit));
            mCashAdvanceEditText.setHint(String.format(Locale.getDefault(), "%s (%s)",
                    NailSpaApplication.getInstance().getStringTranslated("enter_cash_advance"), NailSpaApplication.getInstance().mCurrencyUnit));
            // On Done the field is parsed into mTotalAmount (empty becomes "0" in the field and 0
            // in the total), then the amount to pay and total line are refreshed.
            mCashAdvanceEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mCashAdvanceEditText.clearFocus();
                    Utils.hideKeyboard(getActivity());
                    mCashAdvanceEditText.setCursorVisible(false);
                    String cashAdvanceString = mCashAdvanceEditText.getText().toString().trim();
                    if (cashAdvanceString.isEmpty()) {
                        cashAdvanceString = "0";
                        mCashAdvanceEditText.setText(cashAdvanceString);
                        mTotalAmount = 0;
                    } else {
                        mTotalAmount = Utils.parseNumber(cashAdvanceString);
                    }
                    refreshAmountToPay();
                    mTotalTextView.setText( String.format(Locale.getDefault(),"%s %s",
                             Utils.formatNumber(mTotalAmount), NailSpaApplication.getInstance().mCurrencyUnit));
                }
                // Returning false lets the IME action continue to its default handling.
                return false;
            });

            // When editing, the saved cash advance is put back into the field.
            if (mQuickOrder.isEdit) {
                mCashAdvanceEditText.setText(Utils.formatNumber(mQuickOrder.cashAdvance));
            }
            // The number watcher is attached after the edit-mode text is set, so that setText does
            // not pass through it.
            mCashAdvanceEditText.addTextChangedListener(new NumberTextWatcher(mCashAdvanceEditText, NailSpaApplication.getInstance().getCompanyProfile()
                    .getFormatDigitString()));
        } else {
            mProductsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("products"));
        }
        // Only delivery orders load bargains and build the map sheet; others hide the fee row and
        // the sheet.
        if (mQuickOrder.haveDelivery) {
            mFeeShipView.setVisibility(View.VISIBLE);
            getListBargain();
            initBottomSheet(savedInstanceState);
        } else {
            bottomSheet.setVisibility(View.GONE);
            mFeeShipView.setVisibility(View.GONE);
        }
        // Tracks the payment choice in isOnlinePayment and updates the confirm button text; IDs
        // other than the two handled leave both unchanged.
        mPaymentsRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.cod_radioButton:
                    if (mQuickOrder.isEdit) {
                        mQuoteMeButton.setText(NailSpaApplication.getInstance().getStringTranslated("update_order"));
                    } else {
                        mQuoteMeButton.setText(NailSpaApplication.getInstance().getStringTranslated("order_confirmation"));
                    }

                    isOnlinePayment = false;
                    break;
                case R.id.credit_radioButton:
                    // Card payment gets a combined confirm-and-pay label whether or not the order
                    // is being edited.
                    mQuoteMeButton.setText(NailSpaApplication.getInstance().getStringTranslated("order_confirmation") + " & " + NailSpaApplication.getInstance().getStringTranslated("online_payment"));
                    isOnlinePayment = true;
                    break;
                default:
                    break;
            }
        });
        // Checking cash on delivery fires the listener above, so the listener must be set first to
        // keep isOnlinePayment false and set the button text.
        initWidgets();
        setLanguage();
        // Runs last, once labels and the default payment are set, so totals and fee text are not
        // overwritten afterwards.
        showOderData();
    }

    private void initBottomSheet(Bundle savedInstanceState) {
        bottomSheet.setVisibility(View.VISIBLE);
        // Behaviour is looked up from the sheet view, which must sit in a CoordinatorLayout for
        // BottomSheetBehavior.from to work.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Disable auto collapse behavior
        mBottomSheetBehavior.setPeekHeight(0);
        // A zero peek height hides the sheet when collapsed; it is set again on every collapse so
        // the sheet never peeks.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior.setPeekHeight(0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // Layout is requested before the map view is created inside the sheet that has just been
        // made visible.
        mapView.requestLayout();
        // MapView does not follow the fragment lifecycle on its own, so onCreate and onResume are
        // forwarded by hand before requesting the map; onResume, onPause and onDestroyView forward
        // the rest.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    private void initWidgets() {
        // Cash on delivery is the default payment on every entry to this step, including edits.
        mPaymentsRadioGroup.check(mCODRadioGroup.getId());
    }


    private void getListBargain() {
        // Loads the allowed bargain percentages asynchronously; the spinner stays empty until the
        // response arrives.
        Call<RetrofitAPI.ResponseIntList> getListBargain = RetrofitAPI.getInstance(getActivity()).getListBargain();
        Callback<RetrofitAPI.ResponseIntList> response = new Callback<RetrofitAPI.ResponseIntList>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.ResponseIntList> call, @NonNull Response<RetrofitAPI.ResponseIntList> response) {
                // The response can land after the view is gone; the views would then be unusable,
                // so it stops.
                if (getActivity() == null || getView() == null) return;
                // A failed call, an unsuccessful body or an empty list hides the bargain label and
                // separator, leaving only the plain fee.
                if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                    ArrayList<String> bargain = new ArrayList<>();
                    // Entry 0 is always "no bargain", so spinner positions are one ahead of
                    // mBargainList indexes.
                    bargain.add(NailSpaApplication.getInstance().getStringTranslated("no") + " " + NailSpaApplication.getInstance().getStringTranslated("bargain"));
                    // Pattern filled per entry with a sign-chosen direction word and the absolute
                    // percent, e.g. -5 gives the raise word and 5%.
                    String partten = NailSpaApplication.getInstance().getStringTranslated("bargain") + " %s %d%% " + NailSpaApplication.getInstance().getStringTranslated("fee_ship").toLowerCase();
                    mBargainList = response.body().data;
                    for (Integer bInt : response.body().data) {
                        bargain.add(String.format(Locale.getDefault(), partten, bInt < 0 ? "tăng" : "giảm", Math.abs(bInt)));
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.default_spinner_item, bargain);
                    arrayAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
                    mBargainSpinner.setAdapter(arrayAdapter);
                    // When editing an order with a saved bargain, the matching entry is selected
                    // (index i at position i + 1) and applied.
                    if (mQuickOrder.isEdit && mQuickOrder.bargain != 0) {
                        for (int i = 0; i < mBargainList.size(); i++) {
                            if (mQuickOrder.bargain == mBargainList.get(i)) {
                                mBargainSpinner.setSelection(i + 1);
                            }
                        }
                        // Applying at once brings the saved bargain back into the fee and total;
                        // with no match the selection stays at 0 and the bargain is reset to none.
                        applyBargain();
                    }
                    mShipBargainLabel.setVisibility(View.VISIBLE);
                    mSeparatorView.setVisibility(View.VISIBLE);
                } else {
                    mShipBargainLabel.setVisibility(View.GONE);
                    mSeparatorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.ResponseIntList> call, @NonNull Throwable t) {
                // On network failure the bargain option is hidden, as with an empty list.
                mShipBargainLabel.setVisibility(View.GONE);
                mSeparatorView.setVisibility(View.GONE);
            }
        };
        getListBargain.enqueue(response);
    }

    private void showOderData() {
        // get list service selected.
        List<Service> services = new ArrayList<>();
        // Recomputed from scratch each time, so calling this again does not double the total.
        mTotalAmount = 0;
        // Set when any selected child has price 0, which makes the totals show "N/A".
        boolean isNAAmountPay = false;
        // Only children of each parent service count, and only those with a selected count above
        // zero; e.g. count 2 at 100000 adds 200000.
        if (mQuickOrder.services != null) {
            for (Service service : mQuickOrder.services) {
                //service parent loop service childs inside
                for (Service service1 : service.getChilds()) {
                    // get list service childs that have been selected
                    if (service1.getCountSelected() > 0) {
                        // if price of service is zero
                        if (service1.getValue(true) == 0) {
                            isNAAmountPay = true;
                        }
                        // A zero-priced child is still listed in the bill even though the totals
                        // become "N/A".
                        services.add(service1);
                        //calculate the total amount
                        mTotalAmount += (service1.getCountSelected() * service1.getValue(true));
                    }
                }
            }
        }
        // The bill list shows exactly the selected children gathered above.
        DetailsBillServicesAdapter detailsBillServicesAdapter = new DetailsBillServicesAdapter(getActivity(), services);
        mDetailBillListView.setAdapter(detailsBillServicesAdapter);
        // With known prices the total is shown and the amount to pay recomputed; otherwise both
        // read "N/A" and the total is zeroed so it adds nothing.
        if (!isNAAmountPay) {
            mTotalTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mTotalAmount), NailSpaApplication.getInstance().mCurrencyUnit));
            refreshAmountToPay();
        } else {
            mAmountPayTextView.setText("N/A");
            mTotalAmount = 0;
            mTotalTextView.setText("N/A");
        }
        // Points used are shown as a plain number without the currency unit.
        mTotalPayTextView.setText(Utils.formatNumber(mQuickOrder.usingPoints));
        if (mQuickOrder.haveDelivery) {
            mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mQuickOrder.fee_ship),
                    NailSpaApplication.getInstance().mCurrencyUnit));

            // Province, district and ward for the receive point are looked up only for delivery
            // orders.
            getDetailReceiveAddress();
        }
    }

    /**
     * Get detail address from receive address
     * it fills in the receive province, district and ward
     */
    private void getDetailReceiveAddress() {
        // Without a receive point no lookup is sent and the order's receive fields keep their
        // values.
        if (mQuickOrder.delivery.receiveLatLng != null) {
            // Locale.US keeps a dot as decimal separator in the "lat, lng" query, e.g. "10.500000,
            // 106.250000", whatever the device locale.
            Call<GeocodeGoogle> geocodeLatLng = GoogleMapsAPI.getInstance().geocodeLatLng(String.format(Locale.US, "%f, %f",
                    mQuickOrder.delivery.receiveLatLng.latitude, mQuickOrder.delivery.receiveLatLng.longitude));
            Callback<GeocodeGoogle> callback = new Callback<GeocodeGoogle>() {
                @Override
                public void onResponse(@NonNull Call<GeocodeGoogle> call, @NonNull Response<GeocodeGoogle> response) {
                    // Only a successful response with status "OK" is read; other responses leave
                    // the order untouched.
                    if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")) {
                        String province = "";
                        String district = "";
                        String ward = "";
                        // Only the first result is scanned; for each component every type is
                        // checked, and a later match of the same type replaces an earlier one.
                        for (GeocodeGoogle.AddressComponents component : response.body().results.get(0).address_components) {
                            for (String type : component.types) {
                                switch (type) {
                                    case "administrative_area_level_1": {
                                        province = component.long_name;
                                        break;
                                    }
                                    case "administrative_area_level_2": {

                                        district = component.long_name;
                                        break;
                                    }
                                    case "sublocality_level_1": {
                                        ward = component.long_name;
                                        break;
                                    }
                                }
                            }
                        }
                        // All three are written together, so a missing component becomes an empty
                        // string rather than keeping an old value.
                        mQuickOrder.delivery.receiveProvince = province;
                        mQuickOrder.delivery.receiveDistrict = district;
                        mQuickOrder.delivery.receiveWard = ward;
                    }
                }

                // Lookup failures are ignored; the receive fields keep their previous values.
                @Override
                public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {

                }
            };
            geocodeLatLng.enqueue(callback);
        }
    }

    /**
     * Recalculates and shows the amount to pay.
     */
    private void refreshAmountToPay() {
        // Example: total 200000 + fee 30000 - points 50000 - discount 0 - bargain 3000 = 177000. A
        // negative bargain adds to the sum instead.
        mTotalAmountPay = mTotalAmount + mQuickOrder.fee_ship - mQuickOrder.usingPoints - mDiscount - mBargainFeeShip;
        // Points and discounts larger than the bill clamp the amount to 0 instead of showing a
        // negative figure.
        if (mTotalAmountPay <= 0)
            mTotalAmountPay = 0;
        mAmountPayTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mTotalAmountPay), NailSpaApplication.getInstance().mCurrencyUnit));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed while the fragment is attached.
         */
        void onFragmentInteraction(Uri uri);
    }
}
