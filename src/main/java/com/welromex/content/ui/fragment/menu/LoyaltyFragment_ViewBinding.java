/*
 * Binds the five views of a LoyaltyFragment's layout, namely the coupon list, amount field, total
 * text, total label and user info view, into its fields; unbind nulls them and throws
 * IllegalStateException if called a second time.
 */
package com.welromex.content.ui.fragment.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.nailsapp.R;

public class LoyaltyFragment_ViewBinding implements Unbinder {
  private LoyaltyFragment target;

  @UiThread
  public LoyaltyFragment_ViewBinding(LoyaltyFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not of the given class, so
    // LoyaltyFragment can use these fields without null checks between binding and unbind.
    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.my_coupons_listView, "field 'mCouponsListView'", ListView.class);
    target.mWantToPayEditText = Utils.findRequiredViewAsType(source, R.id.i_want_to_pay_editText, "field 'mWantToPayEditText'", EditText.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_payable_label, "field 'mTotalPayLabel'", TextView.class);
    target.mUserInfoView = Utils.findRequiredViewAsType(source, R.id.user_info_view, "field 'mUserInfoView'", UserInfoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the check above catches a repeated call.
    this.target = null;

    target.mCouponsListView = null;
    target.mWantToPayEditText = null;
    target.mTotalPayTextView = null;
    target.mTotalPayLabel = null;
    target.mUserInfoView = null;
  }
}
