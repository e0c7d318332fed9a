/*
 * Looks up every view that CashierOrderStep3Fragment uses under the given root view and stores
 * each in the fragment's fields. It also wires four click targets to fragment methods: apply_label
 * calls showDiscountInput, apply_point_label calls showPointInput, apply_point_button calls
 * applyPoint and apply_button calls applyDiscount. The constructor does all lookups and wiring at
 * once, and unbind reverses it by nulling the fragment's fields and detaching the four listeners.
 * Between those two calls the instance holds the fragment and the four clickable views, and unbind
 * may run only once per construction.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class CashierOrderStep3Fragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment that receives the views. unbind sets it to null, and that null is how a
   * second unbind call is detected.
   */
  private CashierOrderStep3Fragment target;

  /**
   * These four views are kept only so unbind can remove their click listeners: view2131821654
   * holds apply_label, view2131821647 holds apply_point_label, view2131821651 holds
   * apply_point_button and view2131821237 holds apply_button.
   */
  private View view2131821654;

  private View view2131821647;

  private View view2131821651;

  private View view2131821237;

  /**
   * Marked for the UI thread because it touches views and sets listeners. source is the root
   * searched for every id.
   */
  @UiThread
  public CashierOrderStep3Fragment_ViewBinding(final CashierOrderStep3Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id under source and casts it to the given class.
    // ButterKnife throws an IllegalStateException naming the quoted field if the id is missing or
    // the view has another type, so a layout lacking any of these ids fails here instead of later
    // with a null field.
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_pay_label, "field 'mTotalPayLabel'", TextView.class);
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    target.mDetailBillListView = Utils.findRequiredViewAsType(source, R.id.detail_bill_listView, "field 'mDetailBillListView'", ListView.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
    target.mProductsLabel = Utils.findRequiredViewAsType(source, R.id.products_label, "field 'mProductsLabel'", TextView.class);
    // For a view that is both stored and clickable, the untyped view is found first. castView then
    // checks its type for the field, and the same reference is kept for unbinding. The description
    // names both the field and the method so a missing id reports each.
    view = Utils.findRequiredView(source, R.id.apply_label, "field 'mApplyLabel' and method 'showDiscountInput'");
    target.mApplyLabel = Utils.castView(view, R.id.apply_label, "field 'mApplyLabel'", TextView.class);
    view2131821654 = view;
    // ButterKnife's DebouncingOnClickListener drops a tap that arrives before the previous one has
    // been processed, so a rapid double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDiscountInput();
      }
    });
    // Views found with findRequiredView and no type are stored as plain View; only the presence of
    // the id is checked.
    target.mCustomerInfoView = Utils.findRequiredView(source, R.id.customer_info_view, "field 'mCustomerInfoView'");
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    target.mWalkInLabel = Utils.findRequiredViewAsType(source, R.id.walk_in_label, "field 'mWalkInLabel'", TextView.class);
    target.mUsingPointView = Utils.findRequiredView(source, R.id.using_point_view, "field 'mUsingPointView'");
    target.mUsingPointLabel = Utils.findRequiredViewAsType(source, R.id.using_point_label, "field 'mUsingPointLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.apply_point_label, "field 'mApplyPointLabel' and method 'showPointInput'");
    target.mApplyPointLabel = Utils.castView(view, R.id.apply_point_label, "field 'mApplyPointLabel'", TextView.class);
    view2131821647 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPointInput();
      }
    });
    target.mUsingPointTextView = Utils.findRequiredViewAsType(source, R.id.using_point_textView, "field 'mUsingPointTextView'", TextView.class);
    target.mUsingPointInputView = Utils.findRequiredView(source, R.id.using_point_input_view, "field 'mUsingPointInputView'");
    target.mUsingPointEditText = Utils.findRequiredViewAsType(source, R.id.using_point_editText, "field 'mUsingPointEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.apply_point_button, "field 'mApplyPointTextView' and method 'applyPoint'");
    target.mApplyPointTextView = Utils.castView(view, R.id.apply_point_button, "field 'mApplyPointTextView'", Button.class);
    view2131821651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyPoint();
      }
    });
    target.mDiscountLabel = Utils.findRequiredViewAsType(source, R.id.discount_code_label, "field 'mDiscountLabel'", TextView.class);
    target.mDiscountTextView = Utils.findRequiredViewAsType(source, R.id.discount_code_textView, "field 'mDiscountTextView'", TextView.class);
    // These two are cast to ViewGroup, so the layout must use a container type for discount_view
    // and discount_input_view.
    target.mDiscountView = Utils.findRequiredViewAsType(source, R.id.discount_view, "field 'mDiscountView'", ViewGroup.class);
    target.mDiscountInputView = Utils.findRequiredViewAsType(source, R.id.discount_input_view, "field 'mDiscountInputView'", ViewGroup.class);
    target.mDiscountEditText = Utils.findRequiredViewAsType(source, R.id.discount_editText, "field 'mDiscountEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.apply_button, "field 'mApplyButton' and method 'applyDiscount'");
    target.mApplyButton = Utils.castView(view, R.id.apply_button, "field 'mApplyButton'", Button.class);
    view2131821237 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyDiscount();
      }
    });
    target.mPaymentView = Utils.findRequiredView(source, R.id.payment_view, "field 'mPaymentView'");
    // The cash, credit and other buttons are looked up one by one beside their group, so the
    // layout needs all three ids.
    target.mPaymentsRadioGroup = Utils.findRequiredViewAsType(source, R.id.payments_radioGroup, "field 'mPaymentsRadioGroup'", RadioGroup.class);
    target.mCashRadioGroup = Utils.findRequiredViewAsType(source, R.id.cash_radioButton, "field 'mCashRadioGroup'", RadioButton.class);
    target.mCreditRadioGroup = Utils.findRequiredViewAsType(source, R.id.credit_radioButton, "field 'mCreditRadioGroup'", RadioButton.class);
    target.mOtherRadioGroup = Utils.findRequiredViewAsType(source, R.id.other_radioButton, "field 'mOtherRadioGroup'", RadioButton.class);
    target.mCouponsView = Utils.findRequiredView(source, R.id.coupons_view, "field 'mCouponsView'");
    target.mCouponsStatusLabel = Utils.findRequiredViewAsType(source, R.id.coupons_status_label, "field 'mCouponsStatusLabel'", TextView.class);
    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.coupons_listView, "field 'mCouponsListView'", ListView.class);
    target.mCouponsLabel = Utils.findRequiredViewAsType(source, R.id.coupons_label, "field 'mCouponsLabel'", TextView.class);
    target.mCouponsProcessBar = Utils.findRequiredViewAsType(source, R.id.coupons_processBar, "field 'mCouponsProcessBar'", ProgressBar.class);
    target.mCouponsValueView = Utils.findRequiredView(source, R.id.coupons_value_view, "field 'mCouponsValueView'");
    target.mCouponsValueLabel = Utils.findRequiredViewAsType(source, R.id.coupons_value_label, "field 'mCouponsValueLabel'", TextView.class);
    target.mCouponsValueTextView = Utils.findRequiredViewAsType(source, R.id.coupons_value_textView, "field 'mCouponsValueTextView'", TextView.class);
  }

  /**
   * Undoes the constructor: it marks the binding as used, nulls every field it set and detaches
   * the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    CashierOrderStep3Fragment target = this.target;
    // Working through a local copy lets the field be cleared first. A second unbind then finds
    // null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalPayLabel = null;
    target.mAmountPayTextView = null;
    target.mDetailBillListView = null;
    target.mTotalPayTextView = null;
    target.mTotalTextView = null;
    target.mAmountLabel = null;
    target.mTotalLabel = null;
    target.mProductsLabel = null;
    target.mApplyLabel = null;
    target.mCustomerInfoView = null;
    target.mCustomerIdTextView = null;
    target.mNameTextView = null;
    target.mPhoneTextView = null;
    target.mEmailTextView = null;
    target.mWalkInLabel = null;
    target.mUsingPointView = null;
    target.mUsingPointLabel = null;
    target.mApplyPointLabel = null;
    target.mUsingPointTextView = null;
    target.mUsingPointInputView = null;
    target.mUsingPointEditText = null;
    target.mApplyPointTextView = null;
    target.mDiscountLabel = null;
    target.mDiscountTextView = null;
    target.mDiscountView = null;
    target.mDiscountInputView = null;
    target.mDiscountEditText = null;
    target.mApplyButton = null;
    target.mPaymentView = null;
    target.mPaymentsRadioGroup = null;
    target.mCashRadioGroup = null;
    target.mCreditRadioGroup = null;
    target.mOtherRadioGroup = null;
    target.mCouponsView = null;
    target.mCouponsStatusLabel = null;
    target.mCouponsListView = null;
    target.mCouponsLabel = null;
    target.mCouponsProcessBar = null;
    target.mCouponsValueView = null;
    target.mCouponsValueLabel = null;
    target.mCouponsValueTextView = null;

    // The anonymous listeners capture the fragment. Removing them stops these views from keeping
    // the fragment reachable or calling it after unbinding.
    view2131821654.setOnClickListener(null);
    view2131821654 = null;
    view2131821647.setOnClickListener(null);
    view2131821647 = null;
    view2131821651.setOnClickListener(null);
    view2131821651 = null;
    view2131821237.setOnClickListener(null);
    view2131821237 = null;
  }
}
