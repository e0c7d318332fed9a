/*
 * Wires CashierScanFragment to its inflated layout. The constructor stores the edit text and five
 * buttons in the fragment's fields and attaches debouncing click listeners. The four type buttons
 * go to changeInputClick, and the find and QR buttons go to onClick. Each view with a listener is
 * also kept here so that unbind can detach it. Call unbind once; a second call throws because
 * target is already null.
 */
package com.welromex.content.ui.loyalty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class CashierScanFragment_ViewBinding implements Unbinder {
  private CashierScanFragment target;

  private View customerIdButtonView;

  private View phoneButtonView;

  private View nameButtonView;

  private View walkInButtonView;

  private View findButtonView;

  private View scanQrcodeButtonView;

  @UiThread
  public CashierScanFragment_ViewBinding(final CashierScanFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout mismatch
    // fails as soon as the fragment binds.
    target.mCustomerEditText = Utils.findRequiredViewAsType(source, R.id.customer_id_ediText, "field 'mCustomerEditText'", AutoCompleteTextView.class);
    View view = Utils.findRequiredView(source, R.id.customer_id_button, "field 'mCustomerIdButton' and method 'changeInputClick'");
    target.mCustomerIdButton = Utils.castView(view, R.id.customer_id_button, "field 'mCustomerIdButton'", Button.class);
    customerIdButtonView = view;
    // The debouncing listener drops further clicks until the main thread has handled the first
    // one, so a double tap switches the search type only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    // The find button is bound to both a field and onClick, so that selectType can enable or
    // disable it and a tap still reaches onClick.
    view = Utils.findRequiredView(source, R.id.find_customer_button, "field 'mFindButton' and method 'onClick'");
    target.mFindButton = Utils.castView(view, R.id.find_customer_button, "field 'mFindButton'", Button.class);
    findButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The QR button is only a click source, so no fragment field is set for it.
    view = Utils.findRequiredView(source, R.id.scan_qrcode_button, "method 'onClick'");
    scanQrcodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first; the null check below turns a second unbind into an exception.
    CashierScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the released views.
    target.mCustomerEditText = null;
    target.mCustomerIdButton = null;
    target.mPhoneButton = null;
    target.mNameButton = null;
    target.mWalkInButton = null;
    target.mFindButton = null;

    // Removing each listener stops a view that is still referenced elsewhere from calling into the
    // fragment after release.
    customerIdButtonView.setOnClickListener(null);
    customerIdButtonView = null;
    phoneButtonView.setOnClickListener(null);
    phoneButtonView = null;
    nameButtonView.setOnClickListener(null);
    nameButtonView = null;
    walkInButtonView.setOnClickListener(null);
    walkInButtonView = null;
    findButtonView.setOnClickListener(null);
    findButtonView = null;
    scanQrcodeButtonView.setOnClickListener(null);
    scanQrcodeButtonView = null;
  }
}
