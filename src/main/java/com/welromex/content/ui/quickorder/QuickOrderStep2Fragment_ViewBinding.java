/*
 * Wires a step-two quick order fragment to its inflated layout and tears that wiring down again.
 * The constructor finds each required view by id under the given root, stores it in a field of the
 * fragment, and hooks the back and next buttons to the fragment's backStep and nextStep methods.
 * unbind reverses this, and it may run only once per binding, after construction and after the
 * fragment no longer needs its views.
 */
package com.welromex.content.ui.quickorder;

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

/**
 * Holds the fragment between construction and unbind; a null target means the bindings have
 * already been cleared.
 */
public class QuickOrderStep2Fragment_ViewBinding implements Unbinder {
  private QuickOrderStep2Fragment target;

  /**
   * Raw reference to the back button, kept here because unbind must detach its listener after the
   * fragment's own field has been nulled.
   */
  private View backButtonView;

  private View nextButtonView;

  /**
   * Must run on the UI thread with a root that already contains every listed id; a missing id or a
   * view of another type makes the lookup throw, and that exception message is built from the
   * quoted description.
   */
  @UiThread
  public QuickOrderStep2Fragment_ViewBinding(final QuickOrderStep2Fragment target, View source) {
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
    // The button is looked up as a plain View first so the same object can be stored both as the
    // typed field and as the raw view that gets the listener.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'backStep'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", Button.class);
    backButtonView = view;
    // The debouncing listener drops a second click that arrives in quick succession, so a double
    // tap triggers backStep only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    nextButtonView = view;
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

  /**
   * Clears the fragment's view fields and the click listeners so the views no longer hold
   * references to the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    QuickOrderStep2Fragment target = this.target;
    // Calling unbind a second time fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Listeners are removed through the locally kept views, since the fragment's button fields
    // were already set to null above.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
