/*
 * Connects the views of UpdateOrderStatusFragment to its annotated fields and routes clicks on the
 * update and cancel buttons to updateStatus and dismissDialog. The constructor looks up every id
 * in the inflated source view and keeps the two clickable views so unbind can detach their
 * listeners. unbind nulls the fragment's view fields and these references; calling it a second
 * time throws.
 */
package com.welromex.content.ui.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class UpdateOrderStatusFragment_ViewBinding implements Unbinder {
  private UpdateOrderStatusFragment target;

  private View view2131821476;

  private View view2131821052;

  @UiThread
  public UpdateOrderStatusFragment_ViewBinding(final UpdateOrderStatusFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts, so a layout that lacks the id or uses another
    // widget type fails here rather than at first use.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    target.mChooseView = Utils.findRequiredView(source, R.id.choose_view, "field 'mChooseView'");
    target.mChoose1RadioButton = Utils.findRequiredViewAsType(source, R.id.status_1_radioButton, "field 'mChoose1RadioButton'", RadioButton.class);
    target.mChoose2RadioButton = Utils.findRequiredViewAsType(source, R.id.status_2_radioButton, "field 'mChoose2RadioButton'", RadioButton.class);
    target.mChooseGroupButton = Utils.findRequiredViewAsType(source, R.id.choose_radioGroup, "field 'mChooseGroupButton'", RadioGroup.class);
    // One view serves as both the field and the click source, so its description string names both
    // for error messages.
    view = Utils.findRequiredView(source, R.id.update_button, "field 'mUpdateButton' and method 'updateStatus'");
    target.mUpdateButton = Utils.castView(view, R.id.update_button, "field 'mUpdateButton'", Button.class);
    view2131821476 = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap does
    // not report the status twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'dismissDialog'");
    target.mCancelButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelButton'", Button.class);
    view2131821052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
    target.mReasonView = Utils.findRequiredView(source, R.id.reason_view, "field 'mReasonView'");
    target.mReasonSpinner = Utils.findRequiredViewAsType(source, R.id.reason_spinner, "field 'mReasonSpinner'", Spinner.class);
    target.mReasonEditText = Utils.findRequiredViewAsType(source, R.id.reason_editText, "field 'mReasonEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateOrderStatusFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind fails on this check instead of
    // dereferencing cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mStatusTextView = null;
    target.mChooseView = null;
    target.mChoose1RadioButton = null;
    target.mChoose2RadioButton = null;
    target.mChooseGroupButton = null;
    target.mUpdateButton = null;
    target.mCancelButton = null;
    target.mReasonView = null;
    target.mReasonSpinner = null;
    target.mReasonEditText = null;

    // Removing the listeners drops the anonymous listeners that still reference the fragment
    // through target.
    view2131821476.setOnClickListener(null);
    view2131821476 = null;
    view2131821052.setOnClickListener(null);
    view2131821052 = null;
  }
}
