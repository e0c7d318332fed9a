/*
 * Binds MyCartStep2Fragment's view fields to the views in its layout by id, and routes back and
 * next clicks to backStep and nextStep; unbind undoes this. The constructor must run on the
 * inflated view before the fragment touches any of those fields. Every lookup is a required one,
 * so a missing id or a wrong view type fails at bind time with the quoted field name. unbind may
 * run only once, since a second call finds no target and throws IllegalStateException.
 */
package com.welromex.content.ui.mycart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class MyCartStep2Fragment_ViewBinding implements Unbinder {
  private MyCartStep2Fragment target;

  /**
   * Back button view, kept so that unbind can detach its click listener.
   */
  private View view2131821214;

  /**
   * Next button view, kept for the same reason.
   */
  private View view2131821160;

  @UiThread
  public MyCartStep2Fragment_ViewBinding(final MyCartStep2Fragment target, View source) {
    this.target = target;

    View view;
    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.my_coupons_listView, "field 'mCouponsListView'", ListView.class);
    target.mMyPointsTextView = Utils.findRequiredViewAsType(source, R.id.my_points_textView, "field 'mMyPointsTextView'", TextView.class);
    target.mWantToPayEditText = Utils.findRequiredViewAsType(source, R.id.i_want_to_pay_editText, "field 'mWantToPayEditText'", EditText.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_payable_label, "field 'mTotalPayLabel'", TextView.class);
    target.mMyPointLabel = Utils.findRequiredViewAsType(source, R.id.my_point_label, "field 'mMyPointLabel'", TextView.class);
    target.mMyCounponsLabel = Utils.findRequiredViewAsType(source, R.id.my_coupons_label, "field 'mMyCounponsLabel'", TextView.class);
    target.mValueLabel = Utils.findRequiredViewAsType(source, R.id.value_label, "field 'mValueLabel'", TextView.class);
    target.mExpDateLabel = Utils.findRequiredViewAsType(source, R.id.exp_date_label, "field 'mExpDateLabel'", TextView.class);
    target.mWantLabel = Utils.findRequiredViewAsType(source, R.id.want_to_label, "field 'mWantLabel'", TextView.class);
    // Each button is looked up once and then serves as both the field value and the click source,
    // which is why the message names both the field and the method.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'backStep'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", Button.class);
    view2131821214 = view;
    // DebouncingOnClickListener ignores a click that follows another too closely and otherwise
    // forwards it to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    view2131821160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    target.mOriginalBillTextView = Utils.findRequiredViewAsType(source, R.id.original_bill_textView, "field 'mOriginalBillTextView'", TextView.class);
    target.mOriginalBillLabel = Utils.findRequiredViewAsType(source, R.id.original_bill_label, "field 'mOriginalBillLabel'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCartStep2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.mCouponsListView = null;
    target.mMyPointsTextView = null;
    target.mWantToPayEditText = null;
    target.mTotalPayTextView = null;
    target.mTotalPayLabel = null;
    target.mMyPointLabel = null;
    target.mMyCounponsLabel = null;
    target.mValueLabel = null;
    target.mExpDateLabel = null;
    target.mWantLabel = null;
    target.mBackButton = null;
    target.mNextButton = null;
    target.mAmountPayTextView = null;
    target.mOriginalBillTextView = null;
    target.mOriginalBillLabel = null;
    target.mAmountLabel = null;

    // Removing the listeners stops the button views from calling into the fragment.
    view2131821214.setOnClickListener(null);
    view2131821214 = null;
    view2131821160.setOnClickListener(null);
    view2131821160 = null;
  }
}
