/*
 * Binds a CashierOrderStep2Fragment to the views of its layout. The constructor finds each
 * required view by resource id, stores it in the fragment's fields, and attaches debounced click
 * listeners that forward to the fragment's changeInputClick, verifyInput or scanQrCode methods.
 * The six clickable views are also kept in this object so that unbind can detach their listeners.
 * unbind is meant to run once after construction: it nulls the fragment's view fields and
 * listeners, and a second call throws IllegalStateException.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class CashierOrderStep2Fragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; a null value marks the binding as already cleared.
   */
  private CashierOrderStep2Fragment target;

  /**
   * These six references let unbind remove the listeners even after the fragment's own fields have
   * been nulled.
   */
  private View customerIdButtonView;
  private View phoneButtonView;
  private View nameButtonView;
  private View walkInButtonView;
  private View findCustomerButtonView;
  private View scanQrCodeButtonView;

  @UiThread
  public CashierOrderStep2Fragment_ViewBinding(final CashierOrderStep2Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted field name is used in that error message.
    target.mCustomerEditText = Utils.findRequiredViewAsType(source, R.id.customer_id_ediText, "field 'mCustomerEditText'", AutoCompleteTextView.class);
    // The view is looked up once and used twice: it is cast into the fragment field, and it also
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.customer_id_button, "field 'mCustomerIdButton' and method 'changeInputClick'");
    target.mCustomerIdButton = Utils.castView(view, R.id.customer_id_button, "field 'mCustomerIdButton'", Button.class);
    customerIdButtonView = view;
    // The debouncing listener drops a second rapid tap, so the fragment method is not triggered
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four input-mode buttons share changeInputClick, and passing p0 lets the fragment
        // tell which button was tapped.
        target.changeInputClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_button, "field 'mPhoneButton' and method 'changeInputClick'");
    target.mPhoneButton = Utils.castView(view, R.id.phone_button, "field 'mPhoneButton'", Button.class);
    phoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.name_button, "field 'mNameButton' and method 'changeInputClick'");
    target.mNameButton = Utils.castView(view, R.id.name_button, "field 'mNameButton'", Button.class);
    nameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.walk_in_button, "field 'mWalkInButton' and method 'changeInputClick'");
    target.mWalkInButton = Utils.castView(view, R.id.walk_in_button, "field 'mWalkInButton'", Button.class);
    walkInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_customer_button, "field 'mFindButton' and method 'verifyInput'");
    target.mFindButton = Utils.castView(view, R.id.find_customer_button, "field 'mFindButton'", ImageButton.class);
    findCustomerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the input-mode buttons, the find button's handler receives no view argument.
        target.verifyInput();
      }
    });
    // The container views are bound as plain View with no type check; only the text views inside
    // them are checked as TextView.
    target.mCustomerView = Utils.findRequiredView(source, R.id.customer_view, "field 'mCustomerView'");
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mPhoneView = Utils.findRequiredView(source, R.id.phone_view, "field 'mPhoneView'");
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
    target.mEmailView = Utils.findRequiredView(source, R.id.email_view, "field 'mEmailView'");
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scan_qrcode_button, "field 'mScanQRCodeButton' and method 'scanQrCode'");
    target.mScanQRCodeButton = Utils.castView(view, R.id.scan_qrcode_button, "field 'mScanQRCodeButton'", Button.class);
    scanQrCodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanQrCode();
      }
    });
    target.mOrLabel = Utils.findRequiredViewAsType(source, R.id.or_label, "field 'mOrLabel'", TextView.class);
    target.mCustomerInfoLabel = Utils.findRequiredViewAsType(source, R.id.customer_info_label, "field 'mCustomerInfoLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashierOrderStep2Fragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are reset, so any later unbind call hits the guard
    // above.
    this.target = null;

    target.mCustomerEditText = null;
    target.mCustomerIdButton = null;
    target.mPhoneButton = null;
    target.mNameButton = null;
    target.mWalkInButton = null;
    target.mFindButton = null;
    target.mCustomerView = null;
    target.mNameTextView = null;
    target.mPhoneView = null;
    target.mPhoneTextView = null;
    target.mEmailView = null;
    target.mEmailTextView = null;
    target.mScanQRCodeButton = null;
    target.mOrLabel = null;
    target.mCustomerInfoLabel = null;

    // Each anonymous listener captures the final target fragment. Detaching the listeners stops
    // the views from keeping the fragment reachable after unbind.
    customerIdButtonView.setOnClickListener(null);
    customerIdButtonView = null;
    phoneButtonView.setOnClickListener(null);
    phoneButtonView = null;
    nameButtonView.setOnClickListener(null);
    nameButtonView = null;
    walkInButtonView.setOnClickListener(null);
    walkInButtonView = null;
    findCustomerButtonView.setOnClickListener(null);
    findCustomerButtonView = null;
    scanQrCodeButtonView.setOnClickListener(null);
    scanQrCodeButtonView = null;
  }
}
