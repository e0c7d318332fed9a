/*
 * Connects CashierProcessFragment to its inflated layout. The constructor finds each required view
 * in source, stores it in the fragment's fields, and sends clicks on five views to the fragment's
 * single onClick method through debouncing listeners. Views that carry a listener are also kept in
 * this object's own fields, so that unbind can detach their listeners later. Construct it on the
 * UI thread once the layout exists, and call unbind once when the views go away; a second call
 * throws.
 */
package com.welromex.content.ui.loyalty;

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

public class CashierProcessFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private CashierProcessFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the four View fields below
   * follow the same pattern.
   */
  private View detailBillButtonView;

  private View processButtonView;

  private View restartButtonView;

  private View cancelButtonView;

  private View wowPointsView;

  @UiThread
  public CashierProcessFragment_ViewBinding(final CashierProcessFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has a different type, so a layout mismatch fails at bind time rather than as a later null.
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mWowPointTextView = Utils.findRequiredViewAsType(source, R.id.wow_point_textView, "field 'mWowPointTextView'", TextView.class);
    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.customer_coupons_listView, "field 'mCouponsListView'", ListView.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mIWantPayEditText = Utils.findRequiredViewAsType(source, R.id.i_want_to_pay_ediText, "field 'mIWantPayEditText'", EditText.class);
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    target.mOriginalEditText = Utils.findRequiredViewAsType(source, R.id.original_bill_value_editText, "field 'mOriginalEditText'", EditText.class);
    // This view is both a field and a click source, so it is found once as a plain View, cast for
    // the field, and then given a listener.
    View view = Utils.findRequiredView(source, R.id.detail_bill_button, "field 'mDetailBillButton' and method 'onClick'");
    target.mDetailBillButton = Utils.castView(view, R.id.detail_bill_button, "field 'mDetailBillButton'", Button.class);
    detailBillButtonView = view;
    // The debouncing listener drops further clicks until the main thread has handled the first
    // one, so a rapid double tap calls onClick once; all five listeners pass the clicked view to
    // the same onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPointsLabel = Utils.findRequiredViewAsType(source, R.id.points_label, "field 'mPointsLabel'", TextView.class);
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_pay_label, "field 'mTotalPayLabel'", TextView.class);
    target.mCustomerIdLabel = Utils.findRequiredViewAsType(source, R.id.customer_id_label, "field 'mCustomerIdLabel'", TextView.class);
    target.mCouponsLabel = Utils.findRequiredViewAsType(source, R.id.customer_coupons_label, "field 'mCouponsLabel'", TextView.class);
    target.mValueLabel = Utils.findRequiredViewAsType(source, R.id.value_label, "field 'mValueLabel'", TextView.class);
    target.mExpDateLabel = Utils.findRequiredViewAsType(source, R.id.exp_date_label, "field 'mExpDateLabel'", TextView.class);
    target.mWantToPayLabel = Utils.findRequiredViewAsType(source, R.id.i_want_to_pay_label, "field 'mWantToPayLabel'", TextView.class);
    target.mOriginalBillLabel = Utils.findRequiredViewAsType(source, R.id.original_bill_label, "field 'mOriginalBillLabel'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    target.mProcessLabel = Utils.findRequiredViewAsType(source, R.id.process_label, "field 'mProcessLabel'", TextView.class);
    target.mRestartLabel = Utils.findRequiredViewAsType(source, R.id.restart_label, "field 'mRestartLabel'", TextView.class);
    target.mCancelLabel = Utils.findRequiredViewAsType(source, R.id.cancel_label, "field 'mCancelLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.process_button, "field 'mProcessButton' and method 'onClick'");
    target.mProcessButton = Utils.castView(view, R.id.process_button, "field 'mProcessButton'", Button.class);
    processButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Restart, cancel and wow points are needed only for their clicks, so no fragment field is set
    // for them and the description names only the method.
    view = Utils.findRequiredView(source, R.id.restart_button, "method 'onClick'");
    restartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wow_points_view, "method 'onClick'");
    wowPointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before this.target is cleared, so that the fragment's fields can still be
    // nulled through it below.
    CashierProcessFragment target = this.target;
    // Guards against a double release: a second call finds target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the released view hierarchy.
    target.mCustomerIdTextView = null;
    target.mWowPointTextView = null;
    target.mCouponsListView = null;
    target.mTotalPayTextView = null;
    target.mIWantPayEditText = null;
    target.mAmountPayTextView = null;
    target.mOriginalEditText = null;
    target.mDetailBillButton = null;
    target.mPointsLabel = null;
    target.mTotalPayLabel = null;
    target.mCustomerIdLabel = null;
    target.mCouponsLabel = null;
    target.mValueLabel = null;
    target.mExpDateLabel = null;
    target.mWantToPayLabel = null;
    target.mOriginalBillLabel = null;
    target.mAmountLabel = null;
    target.mProcessLabel = null;
    target.mRestartLabel = null;
    target.mCancelLabel = null;
    target.mProcessButton = null;

    // Each listener captures the fragment, so clearing it stops a view that is still referenced
    // elsewhere from calling into the fragment after release.
    detailBillButtonView.setOnClickListener(null);
    detailBillButtonView = null;
    processButtonView.setOnClickListener(null);
    processButtonView = null;
    restartButtonView.setOnClickListener(null);
    restartButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    wowPointsView.setOnClickListener(null);
    wowPointsView = null;
  }
}
