/*
 * Wires the fragment's view fields and three click handlers to the views of an inflated layout.
 * The constructor looks up each id in source and casts it to the field's type. On the cancel, edit
 * and ok views it installs debouncing listeners that call cancelOrder, editOrder and
 * dismissDialog, and it keeps those three views so unbind can detach them again. unbind clears
 * every field and listener and is allowed to succeed only once.
 */
package com.welromex.content.ui.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class OrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already cleared.
   */
  private OrderDetailsFragment target;

  /**
   * Cancel-order view, kept only so that unbind can remove its click listener.
   */
  private View view2131821591;

  /**
   * Edit view, kept so that unbind can remove its click listener.
   */
  private View view2131821592;

  /**
   * Ok view. It has no matching field in the fragment, so this is the only reference used to
   * detach its listener.
   */
  private View view2131821593;

  @UiThread
  public OrderDetailsFragment_ViewBinding(final OrderDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.date_textView, "field 'mDateTextView'", TextView.class);
    target.mStatusLabel = Utils.findRequiredViewAsType(source, R.id.status_label, "field 'mStatusLabel'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mTypeTextView = Utils.findRequiredViewAsType(source, R.id.order_type_textView, "field 'mTypeTextView'", TextView.class);
    target.mProductsLabel = Utils.findRequiredViewAsType(source, R.id.products_label, "field 'mProductsLabel'", TextView.class);
    target.mProductsListView = Utils.findRequiredViewAsType(source, R.id.products_listView, "field 'mProductsListView'", ListView.class);
    // The cancel view serves as both a field and a click target, so it is looked up once, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.cancel_order_textView, "field 'mCancelTextView' and method 'cancelOrder'");
    target.mCancelTextView = Utils.castView(view, R.id.cancel_order_textView, "field 'mCancelTextView'", TextView.class);
    view2131821591 = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call cancelOrder
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelOrder();
      }
    });
    target.mProductsView = Utils.findRequiredViewAsType(source, R.id.products_view, "field 'mProductsView'", ViewGroup.class);
    target.mFeeShipTextView = Utils.findRequiredViewAsType(source, R.id.fee_ship_textView, "field 'mFeeShipTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_label, "field 'mTimeTextView'", TextView.class);
    target.mToAddressTextView = Utils.findRequiredViewAsType(source, R.id.to_address_label, "field 'mToAddressTextView'", TextView.class);
    target.mFromAddressTextView = Utils.findRequiredViewAsType(source, R.id.from_address_label, "field 'mFromAddressTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_textView, "field 'mEditTextView' and method 'editOrder'");
    target.mEditTextView = Utils.castView(view, R.id.edit_textView, "field 'mEditTextView'", TextView.class);
    view2131821592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editOrder();
      }
    });
    target.mPointUsedTextView = Utils.findRequiredViewAsType(source, R.id.point_used_textView, "field 'mPointUsedTextView'", TextView.class);
    target.mShipperInfoView = Utils.findRequiredViewAsType(source, R.id.shipper_info_view, "field 'mShipperInfoView'", ViewGroup.class);
    target.mShipperInfoLabel = Utils.findRequiredViewAsType(source, R.id.shipper_info_label, "field 'mShipperInfoLabel'", TextView.class);
    target.mShipperNameTextView = Utils.findRequiredViewAsType(source, R.id.shipper_name_textView, "field 'mShipperNameTextView'", TextView.class);
    target.mShipperPhoneTextView = Utils.findRequiredViewAsType(source, R.id.shipper_phone_textView, "field 'mShipperPhoneTextView'", TextView.class);
    target.mShipperPhoneLabel = Utils.findRequiredViewAsType(source, R.id.shipper_phone_label, "field 'mShipperPhoneLabel'", TextView.class);
    target.mPlateNumberTextView = Utils.findRequiredViewAsType(source, R.id.number_plate_textView, "field 'mPlateNumberTextView'", TextView.class);
    // Only the click handler needs this view, so it is stored for unbind and not assigned to the
    // fragment.
    view = Utils.findRequiredView(source, R.id.ok_textView, "method 'dismissDialog'");
    view2131821593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsFragment target = this.target;
    // A second call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mDateTextView = null;
    target.mStatusLabel = null;
    target.mStatusTextView = null;
    target.mAmountTextView = null;
    target.mTypeTextView = null;
    target.mProductsLabel = null;
    target.mProductsListView = null;
    target.mCancelTextView = null;
    target.mProductsView = null;
    target.mFeeShipTextView = null;
    target.mTimeTextView = null;
    target.mToAddressTextView = null;
    target.mFromAddressTextView = null;
    target.mEditTextView = null;
    target.mPointUsedTextView = null;
    target.mShipperInfoView = null;
    target.mShipperInfoLabel = null;
    target.mShipperNameTextView = null;
    target.mShipperPhoneTextView = null;
    target.mShipperPhoneLabel = null;
    target.mPlateNumberTextView = null;

    // The listeners capture the fragment, so detaching them lets the views stop holding a
    // reference to it after unbind.
    view2131821591.setOnClickListener(null);
    view2131821591 = null;
    view2131821592.setOnClickListener(null);
    view2131821592 = null;
    view2131821593.setOnClickListener(null);
    view2131821593 = null;
  }
}
