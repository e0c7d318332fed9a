/*
 * Connects the shipper-detail activity to its layout. It fills three text fields and routes
 * debounced clicks on the call view to callToReceiver. unbind clears those fields and removes the
 * listener, and it may run only once.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

@SuppressWarnings("CheckResult")
public class OrderShipperDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null here means the bindings were already cleared.
   */
  private OrderShipperDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View callView;

  @UiThread
  public OrderShipperDetailActivity_ViewBinding(OrderShipperDetailActivity target) {
    // Uses the window's decor view as the lookup root, so ids are searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderShipperDetailActivity_ViewBinding(final OrderShipperDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mDistanceTextView = Utils.findRequiredViewAsType(source, R.id.distance_textView, "field 'mDistanceTextView'", TextView.class);
    target.mAddressTextView = Utils.findRequiredViewAsType(source, R.id.address_textView, "field 'mAddressTextView'", TextView.class);
    // A missing id makes this lookup throw, and the quoted text names the member in that error.
    view = Utils.findRequiredView(source, R.id.call_view, "method 'callToReceiver'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callToReceiver();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderShipperDetailActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextView = null;
    target.mDistanceTextView = null;
    target.mAddressTextView = null;

    callView.setOnClickListener(null);
    callView = null;
  }
}
