/*
 * Binds a `StartUpFragment`'s view fields to views looked up by id in a source view, and routes
 * taps on the membership card view to the fragment's `openMembershipCard` through a debouncing
 * listener. unbind nulls every bound field, removes that click listener and clears the target. A
 * second unbind call throws instead of clearing twice.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.shared.LockableScrollView;
import com.welromex.nailsapp.R;

public class StartUpFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private StartUpFragment target;

  /**
   * Keeps the membership card view so unbind can detach its click listener.
   */
  private View view2131821546;

  @UiThread
  public StartUpFragment_ViewBinding(final StartUpFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required; the quoted text names the field or method in the error raised when
    // the id is absent.
    target.mLoyaltyView = Utils.findRequiredView(source, R.id.loyalty_view, "field 'mLoyaltyView'");
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mMyPointsTextView = Utils.findRequiredViewAsType(source, R.id.my_points_textView, "field 'mMyPointsTextView'", TextView.class);
    target.mMainScrollView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mMainScrollView'", LockableScrollView.class);
    target.mMyPointLabel = Utils.findRequiredViewAsType(source, R.id.my_point_label, "field 'mMyPointLabel'", TextView.class);
    target.mMemberCardImageView = Utils.findRequiredViewAsType(source, R.id.membership_card_imageView, "field 'mMemberCardImageView'", ImageView.class);
    target.mMCLabel = Utils.findRequiredViewAsType(source, R.id.membership_card_label, "field 'mMCLabel'", TextView.class);
    target.mStartUpView = Utils.findRequiredView(source, R.id.startup_view, "field 'mStartUpView'");
    target.mGalleryView = Utils.findRequiredView(source, R.id.gallery_view, "field 'mGalleryView'");
    view = Utils.findRequiredView(source, R.id.membership_card_view, "method 'openMembershipCard'");
    view2131821546 = view;
    // A debouncing listener collapses rapid repeated taps before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMembershipCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartUpFragment target = this.target;
    // Fails fast on a second unbind rather than nulling fields of a fragment already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoyaltyView = null;
    target.mCustomerIdTextView = null;
    target.mMyPointsTextView = null;
    target.mMainScrollView = null;
    target.mMyPointLabel = null;
    target.mMemberCardImageView = null;
    target.mMCLabel = null;
    target.mStartUpView = null;
    target.mGalleryView = null;

    // Removing the listener stops the card view from keeping the fragment reachable through the
    // click handler.
    view2131821546.setOnClickListener(null);
    view2131821546 = null;
  }
}
