/*
 * Connects RegistryStampActivity's view fields and save button to the views of its layout, and
 * later clears them. The constructor looks up each view by id in a source view, casts it to the
 * field's type and assigns it to the target. The save button gets a listener that calls
 * registryStamp. unbind sets every field back to null and detaches that listener, and it can run
 * once per binding.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class RegistryStampActivity_ViewBinding implements Unbinder {
  private RegistryStampActivity target;

  private View saveButtonView;

  @UiThread
  public RegistryStampActivity_ViewBinding(RegistryStampActivity target) {
    // Searches the window's decor view, so it covers the content set by setContentView and must be
    // called after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistryStampActivity_ViewBinding(final RegistryStampActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the description string names the
    // field in that error.
    target.mLandNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mLandNameTextView'", TextView.class);
    target.mCodeEditText = Utils.findRequiredViewAsType(source, R.id.title_editText, "field 'mCodeEditText'", AppCompatEditText.class);
    target.mDateEditText = Utils.findRequiredViewAsType(source, R.id.date_editText, "field 'mDateEditText'", AppCompatEditText.class);
    target.mNumTraceEditText = Utils.findRequiredViewAsType(source, R.id.num_trace_editText, "field 'mNumTraceEditText'", AppCompatEditText.class);
    target.mQuantityEditText = Utils.findRequiredViewAsType(source, R.id.quantity_editText, "field 'mQuantityEditText'", AppCompatEditText.class);
    target.mProductEditText = Utils.findRequiredViewAsType(source, R.id.products_editText, "field 'mProductEditText'", AppCompatEditText.class);
    target.mContractEditText = Utils.findRequiredViewAsType(source, R.id.contract_editText, "field 'mContractEditText'", AppCompatEditText.class);
    target.mDateHarvestEditText = Utils.findRequiredViewAsType(source, R.id.date_harvest_editText, "field 'mDateHarvestEditText'", AppCompatEditText.class);
    target.mPersonHarvestEditText = Utils.findRequiredViewAsType(source, R.id.person_harvest_editText, "field 'mPersonHarvestEditText'", AppCompatEditText.class);
    target.mQuantityHarvestEditText = Utils.findRequiredViewAsType(source, R.id.quantity_harvest_editText, "field 'mQuantityHarvestEditText'", AppCompatEditText.class);
    // Kept in a field so unbind can detach the listener later.
    View view = Utils.findRequiredView(source, R.id.save_button, "method 'registryStamp'");
    saveButtonView = view;
    // The debouncing listener ignores further clicks until a reset posted to the main thread has
    // run, so a fast double tap calls registryStamp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registryStamp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistryStampActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLandNameTextView = null;
    target.mCodeEditText = null;
    target.mDateEditText = null;
    target.mNumTraceEditText = null;
    target.mQuantityEditText = null;
    target.mProductEditText = null;
    target.mContractEditText = null;
    target.mDateHarvestEditText = null;
    target.mPersonHarvestEditText = null;
    target.mQuantityHarvestEditText = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
