/*
 * Binds TraceVerifiedActivity's view fields to views in its layout and routes taps on four of them
 * to the activity's cart and quantity methods. Either constructor performs every lookup at once,
 * and each lookup is required, so a missing id or wrong view type throws before the activity can
 * use a half-bound screen. The four clicked views are also kept in this object's own fields so
 * that unbind can detach their listeners after it has nulled the activity's fields. unbind may run
 * only once per binding.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.shared.observablescrollview.SlidingTabLayout;
import com.welromex.nailsapp.R;

public class TraceVerifiedActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private TraceVerifiedActivity target;

  /**
   * Held here as well as on the activity so that unbind can still reach these views to clear their
   * listeners.
   */
  private View buyNowButtonView;
  private View removeButtonView;
  private View addButtonView;
  private View cartView;

  @UiThread
  public TraceVerifiedActivity_ViewBinding(TraceVerifiedActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TraceVerifiedActivity_ViewBinding(final TraceVerifiedActivity target, View source) {
    this.target = target;

    View view;
    // The description string only goes into the exception message when the id is missing or the
    // view has the wrong type.
    view = Utils.findRequiredView(source, R.id.buy_now_button, "field 'mBuyNowButton' and method 'addToMainCart'");
    target.mBuyNowButton = Utils.castView(view, R.id.buy_now_button, "field 'mBuyNowButton'", Button.class);
    buyNowButtonView = view;
    // The debouncing listener drops a tap that follows another before the main thread has
    // re-enabled clicks, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This is the only handler that is passed the tapped view; the others take no arguments.
        target.addToMainCart(p0);
      }
    });
    target.mHeaderView = Utils.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mToolbarView = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
    target.mPager = Utils.findRequiredViewAsType(source, R.id.trace_pager, "field 'mPager'", ViewPager.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.remove_button, "field 'mRemoveButton' and method 'removeOne'");
    target.mRemoveButton = Utils.castView(view, R.id.remove_button, "field 'mRemoveButton'", Button.class);
    removeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_button, "field 'mAddButton' and method 'addOne'");
    target.mAddButton = Utils.castView(view, R.id.add_button, "field 'mAddButton'", Button.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addOne();
      }
    });
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mTotalAmountTextView = Utils.findRequiredViewAsType(source, R.id.total_selected_textView, "field 'mTotalAmountTextView'", TextView.class);
    target.mLikeImageView = Utils.findRequiredViewAsType(source, R.id.like_imageView, "field 'mLikeImageView'", ImageView.class);
    target.mShareImageView = Utils.findRequiredViewAsType(source, R.id.share_imageView, "field 'mShareImageView'", ImageView.class);
    target.mBuyView = Utils.findRequiredView(source, R.id.buy_view, "field 'mBuyView'");
    // Bound as a plain View, so no cast is made and any view type with this id is accepted.
    view = Utils.findRequiredView(source, R.id.cart_view, "field 'mCartView' and method 'moveToMainCart'");
    target.mCartView = view;
    cartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToMainCart();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TraceVerifiedActivity target = this.target;
    // A second unbind throws instead of being ignored.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled, so any later call fails the check above.
    this.target = null;

    target.mBuyNowButton = null;
    target.mHeaderView = null;
    target.mToolbarView = null;
    target.mPager = null;
    target.mSlidingTabLayout = null;
    target.mRemoveButton = null;
    target.mAddButton = null;
    target.mAmountTextView = null;
    target.mTotalAmountTextView = null;
    target.mLikeImageView = null;
    target.mShareImageView = null;
    target.mBuyView = null;
    target.mCartView = null;

    // Detaching the listeners drops their references to the activity captured by the anonymous
    // classes.
    buyNowButtonView.setOnClickListener(null);
    buyNowButtonView = null;
    removeButtonView.setOnClickListener(null);
    removeButtonView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    cartView.setOnClickListener(null);
    cartView = null;
  }
}
