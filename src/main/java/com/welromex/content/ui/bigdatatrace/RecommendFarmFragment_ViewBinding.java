/*
 * Looks up each view by id in the source view when the binding is built and stores it in the
 * fragment's field, then clears those fields on unbind so the fragment stops holding the views.
 * The quoted field name goes into the error raised when a required view is missing. One binding
 * serves one target and can be unbound only once.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsapp.R;

/**
 * Binds RecommendFarmFragment's land list, status view and pull-to-refresh layout, as the
 * annotation processor would for its @BindView fields.
 */
public class RecommendFarmFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind. Null afterwards marks the binding as spent.
   */
  private RecommendFarmFragment target;

  @UiThread
  public RecommendFarmFragment_ViewBinding(RecommendFarmFragment target, View source) {
    this.target = target;

    target.mLandRecyclerView = Utils.findRequiredViewAsType(source, R.id.farm_recyclerView, "field 'mLandRecyclerView'", RecyclerView.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mStatusView'", StatusView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFarmFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so any later unbind call fails at the check above.
    this.target = null;

    target.mLandRecyclerView = null;
    target.mStatusView = null;
    target.mSwipeRefreshLayout = null;
  }
}
