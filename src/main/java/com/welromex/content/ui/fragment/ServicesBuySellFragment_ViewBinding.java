/*
 * Connects ServicesBuySellFragment's annotated fields to views in the inflated layout and sends
 * clicks on the date text to changeDate. unbind clears the fields and the listener, and may be
 * called only once per binding.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.shared.WrapContentListView;
import com.welromex.nailsapp.R;

public class ServicesBuySellFragment_ViewBinding implements Unbinder {
  private ServicesBuySellFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View viewDateTextView;

  @UiThread
  public ServicesBuySellFragment_ViewBinding(final ServicesBuySellFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup: if the id is missing, binding fails here with a message naming the field
    // and the method.
    view = Utils.findRequiredView(source, R.id.date_textView, "field 'mDateTextView' and method 'changeDate'");
    target.mDateTextView = Utils.castView(view, R.id.date_textView, "field 'mDateTextView'", TextView.class);
    viewDateTextView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, then calls changeDate.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeDate();
      }
    });
    target.mTimesSpinner = Utils.findRequiredViewAsType(source, R.id.times_spinner, "field 'mTimesSpinner'", Spinner.class);
    target.mApplyFromTextView = Utils.findRequiredViewAsType(source, R.id.apply_from_textView, "field 'mApplyFromTextView'", TextView.class);
    target.mServicesListView = Utils.findRequiredViewAsType(source, R.id.service_listView, "field 'mServicesListView'", WrapContentListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesBuySellFragment target = this.target;
    // A second call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTextView = null;
    target.mTimesSpinner = null;
    target.mApplyFromTextView = null;
    target.mServicesListView = null;

    // Removing the listener stops the view from holding a reference back to the fragment.
    viewDateTextView.setOnClickListener(null);
    viewDateTextView = null;
  }
}
