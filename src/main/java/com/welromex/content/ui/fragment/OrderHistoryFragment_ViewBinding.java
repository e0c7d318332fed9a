/*
 * Binds six view fields of OrderHistoryFragment and attaches click listeners to two container
 * views that call showHistory and showMaps. unbind clears the fields and removes the listeners,
 * and only one unbind is allowed.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class OrderHistoryFragment_ViewBinding implements Unbinder {
  private OrderHistoryFragment target;

  /**
   * Kept only so unbind can detach the listener from the history view.
   */
  private View view7f0f00ca;

  /**
   * Kept only so unbind can detach the listener from the maps view.
   */
  private View view7f0f00cd;

  @UiThread
  public OrderHistoryFragment_ViewBinding(final OrderHistoryFragment target, View source) {
    this.target = target;

    View view;
    target.mFilterLabel = Utils.findRequiredViewAsType(source, R.id.filter_label, "field 'mFilterLabel'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    target.mFilterSpinner = Utils.findRequiredViewAsType(source, R.id.filter_spinner, "field 'mFilterSpinner'", Spinner.class);
    target.mHistoryLabel = Utils.findRequiredViewAsType(source, R.id.history_label, "field 'mHistoryLabel'", TextView.class);
    target.mMapsLabel = Utils.findRequiredViewAsType(source, R.id.maps_label, "field 'mMapsLabel'", TextView.class);
    target.mOrderRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_recyclerView, "field 'mOrderRecyclerView'", RecyclerView.class);
    // This view and the maps view are not stored on the fragment and only their clicks are used,
    // yet a missing view still throws.
    view = Utils.findRequiredView(source, R.id.history_view, "method 'showHistory'");
    view7f0f00ca = view;
    // The debouncing listener lets one click through and ignores further clicks until the main
    // thread has handled it, so a burst of taps calls showHistory once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHistory();
      }
    });
    // Same pattern as the history view, routed to showMaps.
    view = Utils.findRequiredView(source, R.id.maps_view, "method 'showMaps'");
    view7f0f00cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMaps();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderHistoryFragment target = this.target;
    // Checked first, so a repeated unbind throws before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterLabel = null;
    target.mStatusTextView = null;
    target.mFilterSpinner = null;
    target.mHistoryLabel = null;
    target.mMapsLabel = null;
    target.mOrderRecyclerView = null;

    // The listeners are removed so that a click after unbind cannot call into a fragment whose
    // fields are now null.
    view7f0f00ca.setOnClickListener(null);
    view7f0f00ca = null;
    view7f0f00cd.setOnClickListener(null);
    view7f0f00cd = null;
  }
}
