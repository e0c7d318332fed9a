/*
 * Binds the views of a third quick order step fragment, covering totals, a bill list, cash
 * advance, shipping fee details, discount and bargain inputs, payment choices, addresses and a
 * map. The constructor resolves every required view under the root by id, assigns it to the
 * matching fragment field, and attaches debounced click listeners to six views: the quote button,
 * the apply label, the fee detail label, the bargain label, and two apply buttons. Each listener
 * forwards to one fragment method. unbind later nulls every field and detaches those listeners,
 * and the binding is single use because the target reference is cleared on the first unbind.
 */
package com.welromex.content.ui.quickorder;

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
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.shared.MapViewInScrollView;
import com.welromex.nailsapp.R;

/**
 * Each clickable view below is held twice: once in a fragment field, and once in a private field
 * here so its listener can still be removed after the fragment's field is nulled.
 */
public class QuickOrderStep3Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call, which sets it to null to mark the
   * binding as spent.
   */
  private QuickOrderStep3Fragment target;

  /**
   * Raw view whose click calls quoteMeAction; cleared in unbind.
   */
  private View quoteMeButtonView;

  /**
   * Raw view of the apply label whose click calls showDiscountInput.
   */
  private View applyLabelView;

  /**
   * Raw view of the ship detail label whose click calls showDetailFeeShip.
   */
  private View feeShipDetailLabelView;

  /**
   * Raw view of the bargain label whose click calls showBargainInput.
   */
  private View shipBargainLabelView;

  /**
   * Raw view of the apply button whose click calls applyDiscount.
   */
  private View applyButtonView;

  /**
   * Raw view of the apply bargain button whose click calls applyBargain.
   */
  private View applyBargainButtonView;

  /**
   * Runs on the UI thread; every id must exist under the source root and match the requested
   * class, otherwise the lookup throws with the quoted description in its message and the fragment
   * is left partly bound.
   */
  @UiThread
  public QuickOrderStep3Fragment_ViewBinding(final QuickOrderStep3Fragment target, View source) {
    this.target = target;

    View view;
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_pay_label, "field 'mTotalPayLabel'", TextView.class);
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    target.mDetailBillListView = Utils.findRequiredViewAsType(source, R.id.detail_bill_listView, "field 'mDetailBillListView'", ListView.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    // Plain lookup followed by a cast, so the one view object can become both the typed fragment
    // field and the listener holder.
    view = Utils.findRequiredView(source, R.id.quote_me_button, "field 'mQuoteMeButton' and method 'quoteMeAction'");
    target.mQuoteMeButton = Utils.castView(view, R.id.quote_me_button, "field 'mQuoteMeButton'", Button.class);
    quoteMeButtonView = view;
    // The debouncing listener ignores a repeat click that comes right after the first, which stops
    // one quick double tap from running quoteMeAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quoteMeAction();
      }
    });
    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
    target.mProductsLabel = Utils.findRequiredViewAsType(source, R.id.products_label, "field 'mProductsLabel'", TextView.class);
    target.mCashAdvanceEditText = Utils.findRequiredViewAsType(source, R.id.cash_advance_editText, "field 'mCashAdvanceEditText'", EditText.class);
    target.mCashAdvanceDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'mCashAdvanceDescriptionTextView'", TextView.class);
    target.mFeeShipTextView = Utils.findRequiredViewAsType(source, R.id.fee_ship_textView, "field 'mFeeShipTextView'", TextView.class);
    target.mFeedShipProgressBar = Utils.findRequiredViewAsType(source, R.id.fee_ship_progressBar, "field 'mFeedShipProgressBar'", ProgressBar.class);
    target.mDiscountLabel = Utils.findRequiredViewAsType(source, R.id.discount_code_label, "field 'mDiscountLabel'", TextView.class);
    // A TextView is made clickable here; tapping the apply label calls showDiscountInput rather
    // than applying anything itself.
    view = Utils.findRequiredView(source, R.id.apply_label, "field 'mApplyLabel' and method 'showDiscountInput'");
    target.mApplyLabel = Utils.castView(view, R.id.apply_label, "field 'mApplyLabel'", TextView.class);
    applyLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDiscountInput();
      }
    });
    target.mDiscountTextView = Utils.findRequiredViewAsType(source, R.id.discount_code_textView, "field 'mDiscountTextView'", TextView.class);
    target.mFeeShipLabel = Utils.findRequiredViewAsType(source, R.id.fee_ship_label, "field 'mFeeShipLabel'", TextView.class);
    // Container groups such as this one are bound only as ViewGroup, so the fragment can toggle or
    // fill them without knowing their concrete layout type.
    target.mFeeShipDetailView = Utils.findRequiredViewAsType(source, R.id.fee_ship_detail_view, "field 'mFeeShipDetailView'", ViewGroup.class);
    // Tapping the detail ship label calls showDetailFeeShip on the fragment.
    view = Utils.findRequiredView(source, R.id.detail_ship_label, "field 'mFeeShipDetailLabel' and method 'showDetailFeeShip'");
    target.mFeeShipDetailLabel = Utils.castView(view, R.id.detail_ship_label, "field 'mFeeShipDetailLabel'", TextView.class);
    feeShipDetailLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetailFeeShip();
      }
    });
    // Tapping the bargain label calls showBargainInput on the fragment.
    view = Utils.findRequiredView(source, R.id.bargain_label, "field 'mShipBargainLabel' and method 'showBargainInput'");
    target.mShipBargainLabel = Utils.castView(view, R.id.bargain_label, "field 'mShipBargainLabel'", TextView.class);
    shipBargainLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBargainInput();
      }
    });
    target.mPaymentsLabel = Utils.findRequiredViewAsType(source, R.id.payments_label, "field 'mPaymentsLabel'", TextView.class);
    // No class is passed, so the separator is stored as a plain View with no cast check.
    target.mSeparatorView = Utils.findRequiredView(source, R.id.separator_view, "field 'mSeparatorView'");
    target.mPaymentsRadioGroup = Utils.findRequiredViewAsType(source, R.id.payments_radioGroup, "field 'mPaymentsRadioGroup'", RadioGroup.class);
    // These three fields are bound as RadioButton to the individual button ids, while the group
    // itself is the field bound just above.
    target.mCODRadioGroup = Utils.findRequiredViewAsType(source, R.id.cod_radioButton, "field 'mCODRadioGroup'", RadioButton.class);
    target.mCreditRadioGroup = Utils.findRequiredViewAsType(source, R.id.credit_radioButton, "field 'mCreditRadioGroup'", RadioButton.class);
    target.mOtherRadioGroup = Utils.findRequiredViewAsType(source, R.id.other_radioButton, "field 'mOtherRadioGroup'", RadioButton.class);
    target.mDiscountView = Utils.findRequiredViewAsType(source, R.id.discount_view, "field 'mDiscountView'", ViewGroup.class);
    target.mDiscountInputView = Utils.findRequiredViewAsType(source, R.id.discount_input_view, "field 'mDiscountInputView'", ViewGroup.class);
    target.mDiscountEditText = Utils.findRequiredViewAsType(source, R.id.discount_editText, "field 'mDiscountEditText'", EditText.class);
    // The apply button under the discount input calls applyDiscount.
    view = Utils.findRequiredView(source, R.id.apply_button, "field 'mApplyButton' and method 'applyDiscount'");
    target.mApplyButton = Utils.castView(view, R.id.apply_button, "field 'mApplyButton'", Button.class);
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyDiscount();
      }
    });
    target.mBargainView = Utils.findRequiredViewAsType(source, R.id.bargain_view, "field 'mBargainView'", ViewGroup.class);
    target.mBargainSpinner = Utils.findRequiredViewAsType(source, R.id.bargain_spinner, "field 'mBargainSpinner'", Spinner.class);
    // The button next to the bargain spinner calls applyBargain.
    view = Utils.findRequiredView(source, R.id.apply_bargain_button, "field 'mApplyBargainButton' and method 'applyBargain'");
    target.mApplyBargainButton = Utils.castView(view, R.id.apply_bargain_button, "field 'mApplyBargainButton'", Button.class);
    applyBargainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyBargain();
      }
    });
    target.mFromAddressLabel = Utils.findRequiredViewAsType(source, R.id.from_address_label, "field 'mFromAddressLabel'", TextView.class);
    target.mFromShopTextView = Utils.findRequiredViewAsType(source, R.id.shop_name_textView, "field 'mFromShopTextView'", TextView.class);
    target.mFromAddressTextView = Utils.findRequiredViewAsType(source, R.id.shop_address_textView, "field 'mFromAddressTextView'", TextView.class);
    target.mToAddressLabel = Utils.findRequiredViewAsType(source, R.id.to_address_label, "field 'mToAddressLabel'", TextView.class);
    target.mToAddressTextView = Utils.findRequiredViewAsType(source, R.id.to_address_textView, "field 'mToAddressTextView'", TextView.class);
    target.mFeeShipDetailTextView = Utils.findRequiredViewAsType(source, R.id.fee_ship_detail_textView, "field 'mFeeShipDetailTextView'", TextView.class);
    target.mDistanceTextView = Utils.findRequiredViewAsType(source, R.id.distance_textView, "field 'mDistanceTextView'", TextView.class);
    // The bottom sheet is bound as a plain View, like the separator.
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    // The map is bound as the project's MapViewInScrollView type, so the cast fails if the layout
    // declares a different map class under this id.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapViewInScrollView.class);
    target.mFeeShipView = Utils.findRequiredViewAsType(source, R.id.fee_ship_view, "field 'mFeeShipView'", ViewGroup.class);
  }

  /**
   * Clears all view references held by the fragment and detaches the six click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    QuickOrderStep3Fragment target = this.target;
    // A second call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so even a failure later in this method leaves the binding
    // marked as spent.
    this.target = null;

    target.mTotalPayLabel = null;
    target.mAmountPayTextView = null;
    target.mDetailBillListView = null;
    target.mTotalPayTextView = null;
    target.mTotalTextView = null;
    target.mAmountLabel = null;
    target.mQuoteMeButton = null;
    target.mTotalLabel = null;
    target.mProductsLabel = null;
    target.mCashAdvanceEditText = null;
    target.mCashAdvanceDescriptionTextView = null;
    target.mFeeShipTextView = null;
    target.mFeedShipProgressBar = null;
    target.mDiscountLabel = null;
    target.mApplyLabel = null;
    target.mDiscountTextView = null;
    target.mFeeShipLabel = null;
    target.mFeeShipDetailView = null;
    target.mFeeShipDetailLabel = null;
    target.mShipBargainLabel = null;
    target.mPaymentsLabel = null;
    target.mSeparatorView = null;
    target.mPaymentsRadioGroup = null;
    target.mCODRadioGroup = null;
    target.mCreditRadioGroup = null;
    target.mOtherRadioGroup = null;
    target.mDiscountView = null;
    target.mDiscountInputView = null;
    target.mDiscountEditText = null;
    target.mApplyButton = null;
    target.mBargainView = null;
    target.mBargainSpinner = null;
    target.mApplyBargainButton = null;
    target.mFromAddressLabel = null;
    target.mFromShopTextView = null;
    target.mFromAddressTextView = null;
    target.mToAddressLabel = null;
    target.mToAddressTextView = null;
    target.mFeeShipDetailTextView = null;
    target.mDistanceTextView = null;
    target.bottomSheet = null;
    target.mapView = null;
    target.mFeeShipView = null;

    // Listener removal goes through this binding's own view fields, because the fragment's
    // matching fields were nulled in the lines above; each raw view field is then released too.
    quoteMeButtonView.setOnClickListener(null);
    quoteMeButtonView = null;
    applyLabelView.setOnClickListener(null);
    applyLabelView = null;
    feeShipDetailLabelView.setOnClickListener(null);
    feeShipDetailLabelView = null;
    shipBargainLabelView.setOnClickListener(null);
    shipBargainLabelView = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    applyBargainButtonView.setOnClickListener(null);
    applyBargainButtonView = null;
  }
}
