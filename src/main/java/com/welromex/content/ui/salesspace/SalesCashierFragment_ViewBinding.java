/*
 * Connects SalesCashierFragment's view fields to views found by id in the inflated layout and
 * attaches its two click handlers, then releases them all in unbind. The constructor looks up each
 * id in the given root view and casts it to the field's type, and a view that is missing or has
 * the wrong type makes construction fail with a message naming the field. The edit label and the
 * payment button are looked up once, serving both as a field and as a click source, and their
 * clicks call editCustomer and proceedCashier. unbind nulls every field and removes both
 * listeners, and calling it a second time throws.
 */
package com.welromex.content.ui.salesspace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class SalesCashierFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as already cleared.
   */
  private SalesCashierFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View editLabelView;

  private View paymentButtonView;

  @UiThread
  public SalesCashierFragment_ViewBinding(final SalesCashierFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing or the
    // view has another type.
    target.mCustomerInfoLabel = Utils.findRequiredViewAsType(source, R.id.customer_info_label, "field 'mCustomerInfoLabel'", TextView.class);
    // One lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.edit_label, "field 'mEditLabel' and method 'editCustomer'");
    target.mEditLabel = Utils.castView(view, R.id.edit_label, "field 'mEditLabel'", TextView.class);
    editLabelView = view;
    // The debouncing listener ignores repeated taps in quick succession before calling the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editCustomer();
      }
    });
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.name_label, "field 'mNameLabel'", TextView.class);
    target.mCustomerIdLabel = Utils.findRequiredViewAsType(source, R.id.customer_id_label, "field 'mCustomerIdLabel'", TextView.class);
    target.mPointLabel = Utils.findRequiredViewAsType(source, R.id.point_label, "field 'mPointLabel'", TextView.class);
    target.mUsingPointLabel = Utils.findRequiredViewAsType(source, R.id.using_point_label, "field 'mUsingPointLabel'", TextInputLayout.class);
    target.mDetailBillLabel = Utils.findRequiredViewAsType(source, R.id.detail_bill_label, "field 'mDetailBillLabel'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_label, "field 'mAmountLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.payment_button, "field 'mPaymentButton' and method 'proceedCashier'");
    target.mPaymentButton = Utils.castView(view, R.id.payment_button, "field 'mPaymentButton'", Button.class);
    paymentButtonView = view;
    // Taps on the payment button reach proceedCashier, which decides between paying and the
    // printer dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proceedCashier();
      }
    });
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mPointTextView = Utils.findRequiredViewAsType(source, R.id.point_textView, "field 'mPointTextView'", TextView.class);
    target.mUsingPointEditText = Utils.findRequiredViewAsType(source, R.id.using_point_editText, "field 'mUsingPointEditText'", EditText.class);
    // Plain View fields need no cast, only the lookup.
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    target.mRetryTextView = Utils.findRequiredViewAsType(source, R.id.retry_textView, "field 'mRetryTextView'", TextView.class);
    target.mItemsListView = Utils.findRequiredViewAsType(source, R.id.items_listView, "field 'mItemsListView'", ListView.class);
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mCustomerInfoView = Utils.findRequiredView(source, R.id.customer_info_view, "field 'mCustomerInfoView'");
    target.mWalkInLabel = Utils.findRequiredViewAsType(source, R.id.walk_in_label, "field 'mWalkInLabel'", TextView.class);
    target.mAmountToPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountToPayTextView'", TextView.class);
    target.mUsingPointsTextView = Utils.findRequiredViewAsType(source, R.id.point_using_textView, "field 'mUsingPointsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesCashierFragment target = this.target;
    // A second unbind is rejected because the target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after unbinding.
    target.mCustomerInfoLabel = null;
    target.mEditLabel = null;
    target.mNameLabel = null;
    target.mCustomerIdLabel = null;
    target.mPointLabel = null;
    target.mUsingPointLabel = null;
    target.mDetailBillLabel = null;
    target.mAmountLabel = null;
    target.mPaymentButton = null;
    target.mNameTextView = null;
    target.mCustomerIdTextView = null;
    target.mPointTextView = null;
    target.mUsingPointEditText = null;
    target.mStatusView = null;
    target.mStatusTextView = null;
    target.mRetryTextView = null;
    target.mItemsListView = null;
    target.mAmountTextView = null;
    target.mCustomerInfoView = null;
    target.mWalkInLabel = null;
    target.mAmountToPayTextView = null;
    target.mUsingPointsTextView = null;

    // Removing the listeners stops the views from calling into a fragment that is no longer bound.
    editLabelView.setOnClickListener(null);
    editLabelView = null;
    paymentButtonView.setOnClickListener(null);
    paymentButtonView = null;
  }
}
