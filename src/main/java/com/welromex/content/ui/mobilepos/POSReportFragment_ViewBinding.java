/*
 * Connects POSReportFragment to its layout. The order list view is assigned to mOrderListView, and
 * taps on the dashboard area call openDashBoard through a debounced listener. unbind clears the
 * field and the listener; a second call throws because the target is already null.
 */
package com.welromex.content.ui.mobilepos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class POSReportFragment_ViewBinding implements Unbinder {
  private POSReportFragment target;

  /**
   * Kept so that unbind can remove its click listener.
   */
  private View dashboardView;

  @UiThread
  public POSReportFragment_ViewBinding(final POSReportFragment target, View source) {
    this.target = target;

    View view;
    target.mOrderListView = Utils.findRequiredViewAsType(source, R.id.order_listView, "field 'mOrderListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.dashboard_view, "method 'openDashBoard'");
    dashboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDashBoard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    POSReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderListView = null;

    dashboardView.setOnClickListener(null);
    dashboardView = null;
  }
}
