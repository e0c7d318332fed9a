/*
 * Connects PinterestActivity's four view fields to views in its layout and clears them on unbind.
 * The one-argument constructor searches the whole window through the decor view, and unbind works
 * only once per instance.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.solart.turbo.R;

public class PinterestActivity_ViewBinding implements Unbinder {
  private PinterestActivity target;

  @UiThread
  public PinterestActivity_ViewBinding(PinterestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PinterestActivity_ViewBinding(PinterestActivity target, View source) {
    this.target = target;

    // R here is the cc.solart.turbo library's class, so the loading view's id belongs to that
    // library. The other three ids use the app's R by full name.
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mPinsRecyclerView = Utils.findRequiredViewAsType(source, com.welromex.nailsapp.R.id.pin_recyclerView, "field 'mPinsRecyclerView'", RecyclerView.class);
    target.mDimView = Utils.findRequiredView(source, com.welromex.nailsapp.R.id.dim, "field 'mDimView'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, com.welromex.nailsapp.R.id.content_pinterest, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PinterestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws at the check above because target is already null.
    this.target = null;

    target.mLoadingView = null;
    target.mPinsRecyclerView = null;
    target.mDimView = null;
    target.mSwipeRefreshLayout = null;
  }
}
