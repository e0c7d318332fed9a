/*
 * Connects MemberShipCardActivity to its layout by looking up each annotated view by id and
 * storing it in the matching field, then clears those fields again on unbind. The one-argument
 * constructor searches the activity's whole window, while the two-argument one searches a given
 * view. Both constructors and unbind are marked for the UI thread, and unbind may run only once
 * per binding.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.RoundedImageView;
import com.welromex.content.shared.ImageLinearLayout;
import com.welromex.nailsapp.R;

public class MemberShipCardActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private MemberShipCardActivity target;

  @UiThread
  public MemberShipCardActivity_ViewBinding(MemberShipCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberShipCardActivity_ViewBinding(MemberShipCardActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing from the source view or
    // the view is not of the expected class, so a layout change fails here rather than as a later
    // null.
    target.mApplicationNameTextView = Utils.findRequiredViewAsType(source, R.id.app_name_textView, "field 'mApplicationNameTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mQRCodeImageView = Utils.findRequiredViewAsType(source, R.id.qr_coder_imageView, "field 'mQRCodeImageView'", ImageView.class);
    target.mMCLabel = Utils.findRequiredViewAsType(source, R.id.membership_card_label, "field 'mMCLabel'", TextView.class);
    target.mMainView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainView'", ImageLinearLayout.class);
    target.mAvatarImagView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'mAvatarImagView'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberShipCardActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mApplicationNameTextView = null;
    target.mNameTextView = null;
    target.mCustomerIdTextView = null;
    target.mQRCodeImageView = null;
    target.mMCLabel = null;
    target.mMainView = null;
    target.mAvatarImagView = null;
  }
}
