/*
 * Connects the fragment's annotated fields and click handlers to views in the inflated dialog
 * layout, and undoes that in unbind. The constructor finds each view by id, casts it to the
 * field's type and stores it on the target. Views that have handlers also get a
 * DebouncingOnClickListener and are kept in the numbered view fields, so unbind can remove the
 * listeners later. The scan and cancel buttons have no field on the fragment and are held only
 * here. unbind clears the target's fields and listeners and may run once.
 */
package com.welromex.content.ui.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class InputApplicationIDFragment_ViewBinding implements Unbinder {
  private InputApplicationIDFragment target;

  private View view2131821721;

  private View view2131821723;

  private View view2131821718;

  private View view2131821692;

  private View view2131821122;

  private View view2131821052;

  @UiThread
  public InputApplicationIDFragment_ViewBinding(final InputApplicationIDFragment target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing from source, naming the quoted field or
    // method in the message, so a layout without any of these views fails at bind time rather than
    // at first use.
    target.mAppIdEditText = Utils.findRequiredViewAsType(source, R.id.app_id_editText, "field 'mAppIdEditText'", EditText.class);
    target.mAppIdLabel = Utils.findRequiredViewAsType(source, R.id.app_id_label, "field 'mAppIdLabel'", TextInputLayout.class);
    target.mScanLabel = Utils.findRequiredViewAsType(source, R.id.scan_label, "field 'mScanLabel'", TextView.class);
    target.mCancelLabel = Utils.findRequiredViewAsType(source, R.id.cancel_label, "field 'mCancelLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.connect_button, "field 'mConnectButton' and method 'onClick'");
    target.mConnectButton = Utils.castView(view, R.id.connect_button, "field 'mConnectButton'", Button.class);
    view2131821721 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Connect, demo, scan and cancel all go to the same onClick, which branches on the view
        // id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_button, "field 'mDemoButton' and method 'onClick'");
    target.mDemoButton = Utils.castView(view, R.id.demo_button, "field 'mDemoButton'", Button.class);
    view2131821723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFindView = Utils.findRequiredView(source, R.id.find_view, "field 'mFindView'");
    target.mAppView = Utils.findRequiredView(source, R.id.app_view, "field 'mAppView'");
    target.mShopImageView = Utils.findRequiredViewAsType(source, R.id.shop_imageView, "field 'mShopImageView'", ImageView.class);
    target.mAppNameTextView = Utils.findRequiredViewAsType(source, R.id.app_name_textView, "field 'mAppNameTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rescan_button, "field 'mRescanButton' and method 'cancelCurrentCompany'");
    target.mRescanButton = Utils.castView(view, R.id.rescan_button, "field 'mRescanButton'", Button.class);
    view2131821718 = view;
    // The rescan and start buttons call their own handlers instead of the shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelCurrentCompany();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_button, "field 'mStartButton' and method 'startNewCompany'");
    target.mStartButton = Utils.castView(view, R.id.start_button, "field 'mStartButton'", Button.class);
    view2131821692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startNewCompany();
      }
    });
    // Looked up with the id from cc.solart.turbo's R class, matching the annotation on
    // mLoadingView.
    target.mLoadingView = Utils.findRequiredView(source, cc.solart.turbo.R.id.loading_view, "field 'mLoadingView'");
    target.mWaitLabel = Utils.findRequiredViewAsType(source, R.id.wait_label, "field 'mWaitLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scan_button, "method 'onClick'");
    view2131821122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClick'");
    view2131821052 = view;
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
    InputApplicationIDFragment target = this.target;
    // Setting target to null right after this check makes any second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields keeps the fragment from holding on to the dialog's views.
    target.mAppIdEditText = null;
    target.mAppIdLabel = null;
    target.mScanLabel = null;
    target.mCancelLabel = null;
    target.mConnectButton = null;
    target.mDemoButton = null;
    target.mFindView = null;
    target.mAppView = null;
    target.mShopImageView = null;
    target.mAppNameTextView = null;
    target.mRescanButton = null;
    target.mStartButton = null;
    target.mLoadingView = null;
    target.mWaitLabel = null;

    // The stored views are needed because the scan and cancel buttons cannot be reached through
    // any field on the target.
    view2131821721.setOnClickListener(null);
    view2131821721 = null;
    view2131821723.setOnClickListener(null);
    view2131821723 = null;
    view2131821718.setOnClickListener(null);
    view2131821718 = null;
    view2131821692.setOnClickListener(null);
    view2131821692 = null;
    view2131821122.setOnClickListener(null);
    view2131821122 = null;
    view2131821052.setOnClickListener(null);
    view2131821052 = null;
  }
}
