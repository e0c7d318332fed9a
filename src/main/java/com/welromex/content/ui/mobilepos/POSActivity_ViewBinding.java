/*
 * Binds the POS activity's app_info_view click to moveToMainActivity, on top of the base
 * activity's bindings, and removes that listener on unbind.
 */
package com.welromex.content.ui.mobilepos;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.ui.MainBaseActivity_ViewBinding;
import com.welromex.nailsapp.R;

public class POSActivity_ViewBinding extends MainBaseActivity_ViewBinding {
  private POSActivity target;

  /**
   * Kept so unbind can remove its click listener.
   */
  private View view2131822214;

  @UiThread
  public POSActivity_ViewBinding(POSActivity target) {
    // Uses the window's decor view as the root for view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public POSActivity_ViewBinding(final POSActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.app_info_view, "method 'moveToMainActivity'");
    view2131822214 = view;
    // Repeated rapid clicks are dropped before moveToMainActivity runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToMainActivity();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131822214.setOnClickListener(null);
    view2131822214 = null;

    super.unbind();
  }
}
