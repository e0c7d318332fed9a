/*
 * Assigns GalleryShowFragment's view fields from the inflated layout and sends clicks on the
 * header bar to scrollToThis. unbind reverses both and may run only once.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.solart.turbo.R;

public class GalleryShowFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so a second unbind finds null and throws.
   */
  private GalleryShowFragment target;

  private View view7f0f007b;

  @UiThread
  public GalleryShowFragment_ViewBinding(final GalleryShowFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with the given description when the id is not
    // in the layout.
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mRootView = Utils.findRequiredView(source, com.welromex.nailsapp.R.id.root_view, "field 'mRootView'");
    target.mMainView = Utils.findRequiredView(source, com.welromex.nailsapp.R.id.main_view, "field 'mMainView'");
    target.mHeaderTextView = Utils.findRequiredViewAsType(source, com.welromex.nailsapp.R.id.header_textView, "field 'mHeaderTextView'", TextView.class);
    view = Utils.findRequiredView(source, com.welromex.nailsapp.R.id.header_view, "field 'mHeaderView' and method 'scrollToThis'");
    target.mHeaderView = view;
    // Kept so unbind can remove the click listener from this same view.
    view7f0f007b = view;
    // The debouncing listener lets one click through and ignores further clicks until the main
    // thread has handled the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToThis();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryShowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mRootView = null;
    target.mMainView = null;
    target.mHeaderTextView = null;
    target.mHeaderView = null;

    // Removing the listener keeps clicks from reaching a fragment whose view fields are already
    // null.
    view7f0f007b.setOnClickListener(null);
    view7f0f007b = null;
  }
}
