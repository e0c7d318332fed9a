/*
 * The constructor fills SalesSpacesFragment's five view fields from source and hooks three
 * tappable areas to filterTables. unbind reverses this, clearing the fields and listeners. It can
 * run only once; a second call throws.
 */
package com.welromex.content.ui.salesspace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsapp.R;

/**
 * The ButterKnife binding of SalesSpacesFragment's @BindView fields and its filterTables click
 * handler, in the form of the other generated bindings (no annotation processor runs here).
 */
public class SalesSpacesFragment_ViewBinding implements Unbinder {
  /**
   * This is nulled by unbind, and the null marks the bindings as cleared.
   */
  private SalesSpacesFragment target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View allView;
  private View freeView;
  private View openedView;

  @UiThread
  public SalesSpacesFragment_ViewBinding(final SalesSpacesFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view has another type, and the message
    // names the field.
    target.mSalesPlacesRecyclerView = Utils.findRequiredViewAsType(source, R.id.sales_places_recyclerView, "field 'mSalesPlacesRecyclerView'", RecyclerView.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mStatusView'", StatusView.class);
    target.mAllLabel = Utils.findRequiredViewAsType(source, R.id.all_label, "field 'mAllLabel'", TextView.class);
    target.mFreeLabel = Utils.findRequiredViewAsType(source, R.id.free_label, "field 'mFreeLabel'", TextView.class);
    target.mOpenedLabel = Utils.findRequiredViewAsType(source, R.id.opened_label, "field 'mOpenedLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.all_view, "method 'filterTables'");
    allView = view;
    // The debouncing listener ignores a click that follows another too quickly, so one burst of
    // taps runs filterTables once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three areas call the same method with the tapped view, so filterTables must tell
        // them apart by the view passed in.
        target.filterTables(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.free_view, "method 'filterTables'");
    freeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTables(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.opened_view, "method 'filterTables'");
    openedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTables(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesSpacesFragment target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSalesPlacesRecyclerView = null;
    target.mStatusView = null;
    target.mAllLabel = null;
    target.mFreeLabel = null;
    target.mOpenedLabel = null;

    // Removing the listeners stops the views from calling back into the released fragment.
    allView.setOnClickListener(null);
    allView = null;
    freeView.setOnClickListener(null);
    freeView = null;
    openedView.setOnClickListener(null);
    openedView = null;
  }
}
