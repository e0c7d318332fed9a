/*
 * Shows one order's details in a dialog over a blurred background. The caller assigns mCart, and
 * the saved-state bundle carries it across recreation. onCreateDialog inflates the layout, binds
 * its views with ButterKnife and fills each row from the cart, hiding rows whose data is null or
 * empty. The status and paid flags decide whether the edit and cancel actions appear, and those
 * actions pass the cart to the hosting QuickOrderActivity and then close the dialog. Tapping the
 * shipper's phone number asks for confirmation, checks the call and contacts permissions, and
 * either dials at once or requests the permissions first; the last overrides set how the base
 * class blurs.
 */
package com.welromex.content.ui.popup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.fragment.OrderMapsFragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.QuickOrderActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class OrderDetailsFragment extends BlurDialogFragment {

    @BindView(R.id.title_textView)
    TextView mTitleTextView;

    @BindView(R.id.date_textView)
    TextView mDateTextView;

    @BindView(R.id.status_label)
    TextView mStatusLabel;

    @BindView(R.id.status_textView)
    TextView mStatusTextView;

    @BindView(R.id.amount_textView)
    TextView mAmountTextView;

    @BindView(R.id.order_type_textView)
    TextView mTypeTextView;

    @BindView(R.id.products_label)
    TextView mProductsLabel;

    @BindView(R.id.products_listView)
    ListView mProductsListView;

    @BindView(R.id.cancel_order_textView)
    TextView mCancelTextView;

    @BindView(R.id.products_view)
    ViewGroup mProductsView;

    @BindView(R.id.fee_ship_textView)
    TextView mFeeShipTextView;

    @BindView(R.id.time_label)
    TextView mTimeTextView;

    @BindView(R.id.to_address_label)
    TextView mToAddressTextView;

    @BindView(R.id.from_address_label)
    TextView mFromAddressTextView;

    @BindView(R.id.edit_textView)
    TextView mEditTextView;

    @BindView(R.id.point_used_textView)
    TextView mPointUsedTextView;

    @BindView(R.id.shipper_info_view)
    ViewGroup mShipperInfoView;

    @BindView(R.id.shipper_info_label)
    TextView mShipperInfoLabel;

    @BindView(R.id.shipper_name_textView)
    TextView mShipperNameTextView;

    @BindView(R.id.shipper_phone_textView)
    TextView mShipperPhoneTextView;

    @BindView(R.id.shipper_phone_label)
    TextView mShipperPhoneLabel;

    @BindView(R.id.number_plate_textView)
    TextView mPlateNumberTextView;


    /**
     * Bundle key that onSaveInstanceState writes the cart under and onCreate reads it back from,
     * so both must use the same constant.
     */
    private static final String STATE_CART = "state_cart";
    /**
     * Assigned by the caller on the instance returned from newInstance(), and kept in the saved
     * state for a recreated fragment.
     */
    public CartData.Cart mCart;
    /**
     * Created on the first dialog build that has items. Any later build on the same instance only
     * calls notifyDataSetChanged on it and never gives it mCart's current item list, so a replaced
     * cart does not reach the product list.
     */
    private OrderMapsFragment.ItemsAdapter mItemsAdapter;

    /**
     * Returns an instance with no arguments, so the caller must set mCart before the dialog is
     * shown; onCreateDialog dereferences it as its first step after binding.
     */
    public static OrderDetailsFragment newInstance() {
        return new OrderDetailsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only when the fragment is recreated; on a first creation mCart
        // keeps whatever the caller assigned.
        if (savedInstanceState != null) {
            mCart = savedInstanceState.getParcelable(STATE_CART);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the cart as a Parcelable lets a recreated fragment rebuild the same dialog
        // without the caller setting mCart again.
        outState.putParcelable(STATE_CART, mCart);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_order_detail, null);
        // Every view field stays null until this call fills it from dialogView, so it must come
        // before the first field access below; it also attaches the edit, cancel and ok click
        // handlers.
        ButterKnife.bind(this, dialogView);

        mTitleTextView.setText(Utils.fromHtml(mCart.getName()));
        mDateTextView.setText(NailSpaApplication.getInstance().getStringTranslated("order_date") + " " +
                Utils.formatDateString(mCart.getOrderDate(), "dd MMMM, yyyy"));
        mStatusLabel.setText(NailSpaApplication.getInstance().getStringTranslated("status") + ":");
        // A non-empty status string drives the status row and the actions. Otherwise the else
        // branch relabels the row as the order type and shows quote_me or online_payment instead.
        if (mCart.status_string != null && !mCart.status_string.isEmpty()) {
            mStatusTextView.setText(mCart.status_string);
            // Statuses 4 and 6 are shown in red and hide the cancel action. Among the other
            // statuses, values below 2 show cancel and only 0 also shows edit. For example, status
            // 1 shows cancel and hides edit, and status 3 hides both.
            if (mCart.status == 4 || mCart.status == 6) {
                mStatusTextView.setTextColor(
                        ContextCompat.getColor(getActivity(), R.color.RedLight));
                mCancelTextView.setVisibility(View.GONE);
            } else {
                mStatusTextView.setTextColor(
                        ContextCompat.getColor(getActivity(), R.color.textPrimary));

                if (mCart.status < 2) {
                    mCancelTextView.setVisibility(View.VISIBLE);
                    mCancelTextView.setText(String.format(Locale.US, NailSpaApplication.getInstance().getStringTranslated("cancel_x"), NailSpaApplication.getInstance().getStringTranslated("order")));

                    if (mCart.status == 0) {
                        mEditTextView.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
                        mEditTextView.setVisibility(View.VISIBLE);
                    } else {
                        mEditTextView.setVisibility(View.GONE);
                    }
                } else {
                    mCancelTextView.setVisibility(View.GONE);
                    mEditTextView.setVisibility(View.GONE);
                }
            }
        } else {
            mStatusLabel.setText(NailSpaApplication.getInstance().getStringTranslated("type") + ":");
            // A quotation_only value of exactly 1 selects quote_me, and any other value selects
            // online_payment.
            mStatusTextView.setText(mCart.quotation_only == 1 ? NailSpaApplication.getInstance().getStringTranslated("quote_me") : NailSpaApplication.getInstance().getStringTranslated("online_payment"));
            mCancelTextView.setText(String.format(Locale.US, NailSpaApplication.getInstance().getStringTranslated("cancel_x"), NailSpaApplication.getInstance().getStringTranslated("order")));
        }

        // This runs after the status branches so that a paid order hides both actions, whatever
        // its status allowed.
        if (mCart.order_paid == 1) {
            mEditTextView.setVisibility(View.GONE);
            mCancelTextView.setVisibility(View.GONE);
        }


        // The total is amount plus getFeeShip() minus point_used, followed by the currency unit.
        // For example, amount 100, fee 20 and 10 points give 110.
        mAmountTextView.setText(
                Utils.formatNumber(mCart.amount + mCart.getFeeShip() - mCart.point_used)
                        + " " + NailSpaApplication.getInstance().mCurrencyUnit
        );

        mTypeTextView.setText(mCart.order_paid == 1 ?
                NailSpaApplication.getInstance().getStringTranslated("already_paid") :
                NailSpaApplication.getInstance().getStringTranslated("payment_on_delivery"));

        // The whole product section, label included, is hidden when the item list is null or
        // empty.
        if (mCart.items == null || mCart.items.isEmpty()) {
            mProductsView.setVisibility(View.GONE);
        } else {
            mProductsView.setVisibility(View.VISIBLE);
            mProductsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("products"));
            if (mItemsAdapter == null) {
                mItemsAdapter = new OrderMapsFragment.ItemsAdapter(mCart.items, getActivity());
                mProductsListView.setAdapter(mItemsAdapter);
            } else {
                mItemsAdapter.notifyDataSetChanged();
            }
        }

        // With bargain 0 the row shows the raw fee_ship field. Otherwise it shows getFeeShip() and
        // the bargain as a percentage: for bargain 15, "%d%%" renders as "15%" inside the
        // parentheses.
        if (mCart.bargain == 0) {
            mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s %s",
                    NailSpaApplication.getInstance().getStringTranslated("fee_ship"),
                    Utils.formatNumber(mCart.fee_ship),
                    NailSpaApplication.getInstance().mCurrencyUnit
            ));
        } else {
            mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s %s (%s %d%%)",
                    NailSpaApplication.getInstance().getStringTranslated("fee_ship"),
                    Utils.formatNumber(mCart.getFeeShip()),
                    NailSpaApplication.getInstance().mCurrencyUnit,
                    NailSpaApplication.getInstance().getStringTranslated("bargained"),
                    mCart.bargain
            ));
        }

        // The points row appears only for a non-zero point_used, so a negative value is shown as
        // well.
        if(mCart.point_used != 0){
            mPointUsedTextView.setVisibility(View.VISIBLE);
            mPointUsedTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                    NailSpaApplication.getInstance().getStringTranslated("point_used"),
                    Utils.formatNumber(mCart.point_used)));
        }else{
            mPointUsedTextView.setVisibility(View.GONE);
        }

        // A null or empty delivery time hides the row; otherwise the row shows the time after the
        // translated label and is made visible.
        if (mCart.delivery_time == null || mCart.delivery_time.isEmpty()) {
            mTimeTextView.setVisibility(View.GONE);
        } else {
            mTimeTextView.setText(String.format(Locale.getDefault(), "%s:  %s",
                    NailSpaApplication.getInstance().getStringTranslated("receiving_time"),
                    mCart.delivery_time == null ? "" : mCart.delivery_time
            ));
            mTimeTextView.setVisibility(View.VISIBLE);
        }

        if (mCart.delivery_address == null || mCart.delivery_address.isEmpty()) {
            mToAddressTextView.setVisibility(View.GONE);
        } else {
            mToAddressTextView.setText(String.format(Locale.getDefault(), "%s:  %s",
                    NailSpaApplication.getInstance().getStringTranslated("send_to"),
                    mCart.delivery_address
            ));
        }

        if (mCart.receive_address == null || mCart.receive_address.isEmpty()) {
            mFromAddressTextView.setVisibility(View.GONE);
        } else {
            mFromAddressTextView.setText(String.format(Locale.getDefault(), "%s:  %s",
                    NailSpaApplication.getInstance().getStringTranslated("send_from"),
                    mCart.receive_address
            ));
            mFromAddressTextView.setVisibility(View.VISIBLE);
        }

        // The shipper block, which holds the name, phone and plate rows, is shown only when a
        // shipper name is present.
        if (mCart.shipper_name == null || mCart.shipper_name.isEmpty()) {
            mShipperInfoView.setVisibility(View.GONE);
        } else {

            // shipper info
            mShipperInfoView.setVisibility(View.VISIBLE);
            mShipperInfoLabel.setText(NailSpaApplication.getInstance().getStringTranslated("shipper_info"));

            if(mCart.shipper_name !=null && !mCart.shipper_name.isEmpty()) {
                mShipperNameTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                        NailSpaApplication.getInstance().getStringTranslated("name"),
                        mCart.shipper_name));
            }

            mShipperPhoneLabel.setText(NailSpaApplication.getInstance().getStringTranslated("phone") + ":");
            // The click listener is attached only when a phone number exists, so an empty number
            // leaves that row not clickable.
            if(mCart.shipper_phone != null && !mCart.shipper_phone.isEmpty()){
                mShipperPhoneTextView.setText(mCart.shipper_phone == null ? "" : mCart.shipper_phone);
                // A yes/no dialog shows the number first. On yes, the code dials directly only if
                // both CALL_PHONE and READ_CONTACTS are already granted. Otherwise it asks Nammu
                // for both, dials when they are granted, and does nothing when they are refused.
                mShipperPhoneTextView.setOnClickListener(v -> {
                    Utils.showDialogYesNo(getActivity(), "",
                            String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("make_call_to_x"), mCart.shipper_phone),
                            (dialog, which) -> {
                                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                    DeviceUtil.callPhone(getActivity(), mCart.shipper_phone);
                                } else {
                                    Nammu.askForPermission(getActivity(),
                                            new String[]{
                                                    Manifest.permission.CALL_PHONE,
                                                    Manifest.permission.READ_CONTACTS},
                                            new PermissionCallback() {
                                                @Override
                                                public void permissionGranted() {
                                                    DeviceUtil.callPhone(getActivity(), mCart.shipper_phone);
                                                }

                                                @Override
                                                public void permissionRefused() {

                                                }
                                            });
                                }
                            });
                });
            }

            // A null plate number leaves only the label and colon.
            mPlateNumberTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                    NailSpaApplication.getInstance().getStringTranslated("plate_number"),
                    mCart.number_plate == null ? "" : mCart.number_plate));
        }

        builder.setView(dialogView);

        return builder.create();
    }

    /**
     * Casts the host to QuickOrderActivity, so the dialog must be shown from that activity. It
     * hands over the current cart for editing and then closes the dialog.
     */
    @OnClick(R.id.edit_textView)
    public void editOrder() {
        ((QuickOrderActivity) getActivity()).moveToEditQuickOrder(mCart);
        dismissDialog();
    }

    /**
     * Bound to the ok view, and also called after the edit and cancel actions hand off the cart.
     */
    @OnClick(R.id.ok_textView)
    public void dismissDialog() {
        dismiss();
    }

    /**
     * Like editOrder, it requires a QuickOrderActivity host and passes it the cart to cancel
     * before dismissing.
     */
    @OnClick(R.id.cancel_order_textView)
    public void cancelOrder() {
        ((QuickOrderActivity) getActivity()).cancelOrder(mCart);
        dismissDialog();
    }

    /**
     * Together with the overrides below, this tunes BlurDialogFragment: its debug mode is off,
     * dimming is off, and the action bar is included in the blur.
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    /**
     * The background snapshot is scaled down by 2 before blurring, and the blur radius is 3.
     */
    @Override
    protected float getDownScaleFactor() {
        return 2;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }
}
