/*
 * Connects POSCashierFragment to its inflated layout. The constructor looks up the two labels, the
 * two arrows and the navigator bar by id and stores them in the fragment's fields. It then
 * attaches click listeners to the next and back areas that call nextStep and backStep. unbind
 * reverses all of this and can run only once.
 */
package com.welromex.content.ui.mobilepos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class POSCashierFragment_ViewBinding implements Unbinder {
  private POSCashierFragment target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View nextView;

  private View backView;

  @UiThread
  public POSCashierFragment_ViewBinding(final POSCashierFragment target, View source) {
    this.target = target;

    View view;
    target.mBackTextView = Utils.findRequiredViewAsType(source, R.id.back_textView, "field 'mBackTextView'", TextView.class);
    target.mBackImageView = Utils.findRequiredViewAsType(source, R.id.back_imageView, "field 'mBackImageView'", ImageView.class);
    target.mNextTextView = Utils.findRequiredViewAsType(source, R.id.next_textView, "field 'mNextTextView'", TextView.class);
    target.mNextImageView = Utils.findRequiredViewAsType(source, R.id.next_imageView, "field 'mNextImageView'", ImageView.class);
    target.mNavigatorView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mNavigatorView'");
    view = Utils.findRequiredView(source, R.id.next_view, "method 'nextStep'");
    nextView = view;
    // A debounced listener, so rapid repeated taps do not each advance a step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_view, "method 'backStep'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backStep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    POSCashierFragment target = this.target;
    // target is cleared first, so a second unbind call throws instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackTextView = null;
    target.mBackImageView = null;
    target.mNextTextView = null;
    target.mNextImageView = null;
    target.mNavigatorView = null;

    nextView.setOnClickListener(null);
    nextView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
