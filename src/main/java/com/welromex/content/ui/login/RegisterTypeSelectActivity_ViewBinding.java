/*
 * Binds RegisterTypeSelectActivity's three labels and routes clicks on the farmer and shipper
 * views to moveToRegister. Both click targets are kept in private fields so unbind can detach
 * their listeners after nulling the labels, and unbind throws if called twice.
 */
package com.welromex.content.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class RegisterTypeSelectActivity_ViewBinding implements Unbinder {
  private RegisterTypeSelectActivity target;

  /**
   * Saved farmer view, used only so unbind can remove its listener; the activity has no field for
   * it.
   */
  private View view2131821273;

  private View view2131821278;

  @UiThread
  public RegisterTypeSelectActivity_ViewBinding(RegisterTypeSelectActivity target) {
    // Searches the full window hierarchy, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterTypeSelectActivity_ViewBinding(final RegisterTypeSelectActivity target,
      View source) {
    this.target = target;

    View view;
    target.mHelloLabel = Utils.findRequiredViewAsType(source, R.id.hello_label, "field 'mHelloLabel'", TextView.class);
    target.mIMShipperLabel = Utils.findRequiredViewAsType(source, R.id.im_shipper_label, "field 'mIMShipperLabel'", TextView.class);
    target.mIMFarmerLabel = Utils.findRequiredViewAsType(source, R.id.im_farmer_label, "field 'mIMFarmerLabel'", TextView.class);
    // Only a method is bound to this view, so the reference lives solely in this class.
    view = Utils.findRequiredView(source, R.id.farmer_view, "method 'moveToRegister'");
    view2131821273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets moveToRegister tell farmer from shipper by its id.
        target.moveToRegister(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shipper_view, "method 'moveToRegister'");
    view2131821278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToRegister(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterTypeSelectActivity target = this.target;
    // A null target means unbind already ran, so repeating it fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHelloLabel = null;
    target.mIMShipperLabel = null;
    target.mIMFarmerLabel = null;

    // Both listeners are removed so neither view keeps a reference to the activity through its
    // click handler.
    view2131821273.setOnClickListener(null);
    view2131821273 = null;
    view2131821278.setOnClickListener(null);
    view2131821278 = null;
  }
}
