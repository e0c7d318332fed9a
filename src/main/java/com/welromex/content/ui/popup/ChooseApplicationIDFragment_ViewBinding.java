/*
 * Binds the views of the application-id dialog layout to ChooseApplicationIDFragment's fields, and
 * attaches click listeners to its four buttons. The constructor looks up the two step containers
 * without a type and the input, list and labels with a type check. It gives the browse, start,
 * back and cancel buttons each a debounced listener. Every listener sends the clicked view to the
 * fragment's single onClick, which chooses the action by the view's id. unbind sets all fields to
 * null and removes all four listeners, and it can run only once.
 */
package com.welromex.content.ui.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class ChooseApplicationIDFragment_ViewBinding implements Unbinder {
  /**
   * Bound fragment; unbind sets it to null, and that null is how a second unbind call is detected.
   */
  private ChooseApplicationIDFragment target;

  /**
   * Each of these four fields keeps one button so unbind can remove its listener; they belong, in
   * order, to browse, start, back and cancel.
   */
  private View view2131820859;

  private View view2131821692;

  private View view2131821214;

  private View view2131821052;

  @UiThread
  public ChooseApplicationIDFragment_ViewBinding(final ChooseApplicationIDFragment target,
      View source) {
    this.target = target;

    // The step containers are only needed as plain Views for visibility changes, so they are
    // fetched without a cast.
    target.mStep1View = Utils.findRequiredView(source, R.id.application_id_step_1_view, "field 'mStep1View'");
    target.mStep2View = Utils.findRequiredView(source, R.id.application_id_step_2_view, "field 'mStep2View'");
    target.mPhoneOrIdEditText = Utils.findRequiredViewAsType(source, R.id.input_editText, "field 'mPhoneOrIdEditText'", EditText.class);
    target.mApplicationIdListView = Utils.findRequiredViewAsType(source, R.id.application_id_listView, "field 'mApplicationIdListView'", ListView.class);
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextView.class);
    target.mTitle2Label = Utils.findRequiredViewAsType(source, R.id.title_2_label, "field 'mTitle2Label'", TextView.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextView.class);
    target.mDescription2Label = Utils.findRequiredViewAsType(source, R.id.description2_label, "field 'mDescription2Label'", TextView.class);
    target.mBrowseLabel = Utils.findRequiredViewAsType(source, R.id.browse_label, "field 'mBrowseLabel'", TextView.class);
    target.mStartLabel = Utils.findRequiredViewAsType(source, R.id.start_textView, "field 'mStartLabel'", TextView.class);
    target.mBackLabel = Utils.findRequiredViewAsType(source, R.id.back_label, "field 'mBackLabel'", TextView.class);
    target.mCancelLabel = Utils.findRequiredViewAsType(source, R.id.cancel_label, "field 'mCancelLabel'", TextView.class);
    // The buttons are not stored in the fragment; only their click handler is wired. The reused
    // local variable is copied into a field each time so that unbind can reach every button.
    View view = Utils.findRequiredView(source, R.id.browse_button, "method 'onClick'");
    view2131820859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so that onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_button, "method 'onClick'");
    view2131821692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    view2131821214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClick'");
    view2131821052 = view;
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
    ChooseApplicationIDFragment target = this.target;
    // A second unbind throws here instead of working on bindings that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStep1View = null;
    target.mStep2View = null;
    target.mPhoneOrIdEditText = null;
    target.mApplicationIdListView = null;
    target.mTitleLabel = null;
    target.mTitle2Label = null;
    target.mDescriptionLabel = null;
    target.mDescription2Label = null;
    target.mBrowseLabel = null;
    target.mStartLabel = null;
    target.mBackLabel = null;
    target.mCancelLabel = null;

    // Each listener is removed before its field is set to null, while the button can still be
    // reached.
    view2131820859.setOnClickListener(null);
    view2131820859 = null;
    view2131821692.setOnClickListener(null);
    view2131821692 = null;
    view2131821214.setOnClickListener(null);
    view2131821214 = null;
    view2131821052.setOnClickListener(null);
    view2131821052 = null;
  }
}
