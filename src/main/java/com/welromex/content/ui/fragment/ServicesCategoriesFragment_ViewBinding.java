/*
 * Connects ServicesCategoriesFragment's list and loading-indicator fields to their views in the
 * inflated layout, and clears them again on unbind.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import pl.openrnd.multilevellistview.MultiLevelListView;

public class ServicesCategoriesFragment_ViewBinding implements Unbinder {
  private ServicesCategoriesFragment target;

  @UiThread
  public ServicesCategoriesFragment_ViewBinding(ServicesCategoriesFragment target, View source) {
    this.target = target;

    // Required lookups with a type check; a view that is missing or of the wrong type fails at
    // bind time instead of later.
    target.mServicesListView = Utils.findRequiredViewAsType(source, R.id.services_listView, "field 'mServicesListView'", MultiLevelListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.avloadingIndicatorView, "field 'mLoadingView'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesCategoriesFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServicesListView = null;
    target.mLoadingView = null;
  }
}
