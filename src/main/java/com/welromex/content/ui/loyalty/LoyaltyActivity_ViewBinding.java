/*
 * Binds nine of LoyaltyActivity's fields to views found by id under a root view, with no click
 * handlers. Each lookup requires the view to exist and to match the field's type, and fails with
 * the field's name otherwise. unbind nulls the same nine fields and may run only once.
 */
package com.welromex.content.ui.loyalty;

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

public class LoyaltyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here means the bindings were already released.
   */
  private LoyaltyActivity target;

  @UiThread
  public LoyaltyActivity_ViewBinding(LoyaltyActivity target) {
    // Searches the whole window through the decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoyaltyActivity_ViewBinding(LoyaltyActivity target, View source) {
    this.target = target;

    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.my_coupons_listView, "field 'mCouponsListView'", ListView.class);
    target.mWantToPayEditText = Utils.findRequiredViewAsType(source, R.id.i_want_to_pay_editText, "field 'mWantToPayEditText'", EditText.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_payable_label, "field 'mTotalPayLabel'", TextView.class);
    // The view with id user_info_view must be a UserInfoView, or binding fails at this line.
    target.mUserInfoView = Utils.findRequiredViewAsType(source, R.id.user_info_view, "field 'mUserInfoView'", UserInfoView.class);
    target.mWantToLabel = Utils.findRequiredViewAsType(source, R.id.want_to_label, "field 'mWantToLabel'", TextView.class);
    target.mMyCounponsLabel = Utils.findRequiredViewAsType(source, R.id.my_coupons_label, "field 'mMyCounponsLabel'", TextView.class);
    target.mValueLabel = Utils.findRequiredViewAsType(source, R.id.value_label, "field 'mValueLabel'", TextView.class);
    target.mExpDateLabel = Utils.findRequiredViewAsType(source, R.id.exp_date_label, "field 'mExpDateLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Only fields are cleared, because this binding attaches no listeners.
    target.mCouponsListView = null;
    target.mWantToPayEditText = null;
    target.mTotalPayTextView = null;
    target.mTotalPayLabel = null;
    target.mUserInfoView = null;
    target.mWantToLabel = null;
    target.mMyCounponsLabel = null;
    target.mValueLabel = null;
    target.mExpDateLabel = null;
  }
}
