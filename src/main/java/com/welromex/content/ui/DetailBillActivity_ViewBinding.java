/*
 * Connects DetailBillActivity's view fields to the layout's views by ID and routes clicks on the
 * done button to doneDetailBill. The constructor looks up each view as required, so a missing ID
 * or wrong type fails there. unbind nulls the fields and detaches the listener, and may run only
 * once.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class DetailBillActivity_ViewBinding implements Unbinder {
  private DetailBillActivity target;

  private View doneButtonView;

  @UiThread
  public DetailBillActivity_ViewBinding(DetailBillActivity target) {
    // Binds against the window's decor view, so the content view must already be set; onCreate
    // calls setContentView before binding for that reason.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailBillActivity_ViewBinding(final DetailBillActivity target, View source) {
    this.target = target;

    target.mItemsTextView = Utils.findRequiredViewAsType(source, R.id.items_textView, "field 'mItemsTextView'", TextView.class);
    target.mServicesListView = Utils.findRequiredViewAsType(source, R.id.service_listView, "field 'mServicesListView'", ListView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
    // One lookup serves both the field and the click listener; the view is kept so unbind can
    // detach the listener.
    View view = Utils.findRequiredView(source, R.id.done_button, "field 'mDoneButton' and method 'doneDetailBill'");
    target.mDoneButton = Utils.castView(view, R.id.done_button, "field 'mDoneButton'", Button.class);
    doneButtonView = view;
    // The debouncing listener ignores rapid repeat taps, so one tap sends at most one sell request
    // or result.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneDetailBill();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailBillActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemsTextView = null;
    target.mServicesListView = null;
    target.mTotalTextView = null;
    target.mTotalLabel = null;
    target.mDoneButton = null;

    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
