/*
 * Binds TransportFragment's address inputs, fee labels, images and progress bars to views under a
 * caller-supplied root, and routes taps on five views to the fragment's booking and location
 * handlers. There is no window-based constructor, so the caller must pass the inflated fragment
 * view. Three of the clickable views are never stored on the fragment and exist only as listener
 * hosts, so this object keeps references to all five in order to detach them. unbind nulls the
 * fragment's fields and then the listeners, and throws if it runs a second time.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.nailsapp.R;

public class TransportFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; nulled at the start of unbind.
   */
  private TransportFragment target;

  private View bookNowButtonView;
  private View cancelButtonView;
  /**
   * These three views have no matching field on the fragment, so the only references to them for
   * unbinding are kept here.
   */
  private View reverseView;
  private View currentView;
  private View targetView;

  @UiThread
  public TransportFragment_ViewBinding(final TransportFragment target, View source) {
    this.target = target;

    View view;
    // Looked up as InstantAutoComplete, so the view under this id must be that type or a subclass,
    // otherwise the cast check throws.
    target.mCurrentAddressEditText = Utils.findRequiredViewAsType(source, R.id.current_address, "field 'mCurrentAddressEditText'", InstantAutoComplete.class);
    target.mTargetAddressEditText = Utils.findRequiredViewAsType(source, R.id.target_address, "field 'mTargetAddressEditText'", InstantAutoComplete.class);
    target.mTargetImageView = Utils.findRequiredViewAsType(source, R.id.target_imageView, "field 'mTargetImageView'", ImageView.class);
    target.mBookNowView = Utils.findRequiredViewAsType(source, R.id.book_now_view, "field 'mBookNowView'", ViewGroup.class);
    target.mFeeShipTextView = Utils.findRequiredViewAsType(source, R.id.fee_ship_textView, "field 'mFeeShipTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.book_now_button, "field 'mBookNowButton' and method 'bookTransport'");
    target.mBookNowButton = Utils.castView(view, R.id.book_now_button, "field 'mBookNowButton'", Button.class);
    bookNowButtonView = view;
    // The debouncing listener drops a tap that arrives before the main thread has re-enabled
    // clicks after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookTransport();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'cancelTarget'");
    target.mCancelButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelTarget();
      }
    });
    target.mFeeShipLabel = Utils.findRequiredViewAsType(source, R.id.fee_ship_label, "field 'mFeeShipLabel'", TextView.class);
    target.mCenterImageView = Utils.findRequiredViewAsType(source, R.id.center_imageView, "field 'mCenterImageView'", ImageView.class);
    target.mCurrentProgressBar = Utils.findRequiredViewAsType(source, R.id.current_progressBar, "field 'mCurrentProgressBar'", ProgressBar.class);
    target.mTargetProgressBar = Utils.findRequiredViewAsType(source, R.id.target_progressBar, "field 'mTargetProgressBar'", ProgressBar.class);
    // Found only to host a click listener; the description therefore names just the method.
    view = Utils.findRequiredView(source, R.id.reverse_view, "method 'reverseClick'");
    reverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.current_view, "method 'moveToCurrentLocation'");
    currentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToCurrentLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.target_view, "method 'targetViewClick'");
    targetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.targetViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransportFragment target = this.target;
    if (target == null) {
      // Calling unbind twice is an error rather than a no-op.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Only the eleven fragment fields are nulled; the three listener-only views were never
    // assigned to the fragment.
    target.mCurrentAddressEditText = null;
    target.mTargetAddressEditText = null;
    target.mTargetImageView = null;
    target.mBookNowView = null;
    target.mFeeShipTextView = null;
    target.mBookNowButton = null;
    target.mCancelButton = null;
    target.mFeeShipLabel = null;
    target.mCenterImageView = null;
    target.mCurrentProgressBar = null;
    target.mTargetProgressBar = null;

    // Listeners are removed so the views stop holding the fragment through the anonymous handlers.
    bookNowButtonView.setOnClickListener(null);
    bookNowButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    reverseView.setOnClickListener(null);
    reverseView = null;
    currentView.setOnClickListener(null);
    currentView = null;
    targetView.setOnClickListener(null);
    targetView = null;
  }
}
