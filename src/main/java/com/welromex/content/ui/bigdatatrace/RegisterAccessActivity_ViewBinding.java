/*
 * Connects the access-registration activity to its form layout. It fills the text, label,
 * auto-complete, edit-text and spinner fields, and binds the save button as both a field and a
 * debounced trigger for save(). unbind nulls every field and removes the click listener, and a
 * second call throws. Each lookup both requires the id to exist and checks the view's type.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.nailsapp.R;

@SuppressWarnings("CheckResult")
public class RegisterAccessActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is set to null on unbind to mark the bindings as cleared.
   */
  private RegisterAccessActivity target;

  /**
   * Save button reference kept only so unbind can detach its listener.
   */
  private View saveView;

  @UiThread
  public RegisterAccessActivity_ViewBinding(RegisterAccessActivity target) {
    // Uses the decor view as the root, so ids are found anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterAccessActivity_ViewBinding(final RegisterAccessActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has a different class; the
    // quoted text names the field in that error.
    target.mLandNameTextView = Utils.findRequiredViewAsType(source, R.id.land_name_textView, "field 'mLandNameTextView'", TextView.class);
    target.mCodeTextView = Utils.findRequiredViewAsType(source, R.id.verify_code_textView, "field 'mCodeTextView'", TextView.class);
    target.mProductLabel = Utils.findRequiredViewAsType(source, R.id.product_label, "field 'mProductLabel'", TextInputLayout.class);
    target.mProductAutoComplete = Utils.findRequiredViewAsType(source, R.id.product_autoComplete, "field 'mProductAutoComplete'", InstantAutoComplete.class);
    target.mContractLabel = Utils.findRequiredViewAsType(source, R.id.contract_label, "field 'mContractLabel'", TextInputLayout.class);
    // The contract_editText id must hold an InstantAutoComplete, or this typed lookup fails.
    target.mContractAutoComplete = Utils.findRequiredViewAsType(source, R.id.contract_editText, "field 'mContractAutoComplete'", InstantAutoComplete.class);
    target.mProcedureLable = Utils.findRequiredViewAsType(source, R.id.procedure_label, "field 'mProcedureLable'", TextInputLayout.class);
    target.mProcedureAutoComplete = Utils.findRequiredViewAsType(source, R.id.procedure_autoComplete, "field 'mProcedureAutoComplete'", InstantAutoComplete.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_label, "field 'mAmountLabel'", TextInputLayout.class);
    target.mAmountEditText = Utils.findRequiredViewAsType(source, R.id.amount_editText, "field 'mAmountEditText'", EditText.class);
    target.mDateLabel = Utils.findRequiredViewAsType(source, R.id.date_label, "field 'mDateLabel'", TextInputLayout.class);
    target.mDateEditText = Utils.findRequiredViewAsType(source, R.id.date_editText, "field 'mDateEditText'", EditText.class);
    target.mHarvestLabel = Utils.findRequiredViewAsType(source, R.id.harvest_date_label, "field 'mHarvestLabel'", TextInputLayout.class);
    target.mHarvestEditText = Utils.findRequiredViewAsType(source, R.id.harvest_date_editText, "field 'mHarvestEditText'", EditText.class);
    target.mQuantityLabel = Utils.findRequiredViewAsType(source, R.id.quantity_label, "field 'mQuantityLabel'", TextInputLayout.class);
    target.mQuantityEditText = Utils.findRequiredViewAsType(source, R.id.quantity_editText, "field 'mQuantityEditText'", EditText.class);
    target.mUnitSpinner = Utils.findRequiredViewAsType(source, R.id.unit_spinner, "field 'mUnitSpinner'", Spinner.class);
    target.mFocusEditText = Utils.findRequiredViewAsType(source, R.id.focus_editText, "field 'mFocusEditText'", EditText.class);
    // The save button is looked up once, then cast for the field and reused as the click target.
    view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'save'");
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", Button.class);
    saveView = view;
    // The debounced listener drops a repeat click that arrives before it re-enables, so a fast
    // double tap does not call save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterAccessActivity target = this.target;
    // Throws on a second call, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLandNameTextView = null;
    target.mCodeTextView = null;
    target.mProductLabel = null;
    target.mProductAutoComplete = null;
    target.mContractLabel = null;
    target.mContractAutoComplete = null;
    target.mProcedureLable = null;
    target.mProcedureAutoComplete = null;
    target.mAmountLabel = null;
    target.mAmountEditText = null;
    target.mDateLabel = null;
    target.mDateEditText = null;
    target.mHarvestLabel = null;
    target.mHarvestEditText = null;
    target.mQuantityLabel = null;
    target.mQuantityEditText = null;
    target.mUnitSpinner = null;
    target.mFocusEditText = null;
    target.mSaveButton = null;

    // Removing the listener drops the anonymous callback that still references the activity.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
