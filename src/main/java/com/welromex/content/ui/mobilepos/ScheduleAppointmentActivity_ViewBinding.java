/*
 * Wires the activity's views and click handlers. The constructor finds each view by id, assigns it
 * to the activity's package-private fields, and attaches click listeners that forward to the
 * activity's handler methods. References to the clicked views are kept so that unbind can detach
 * their listeners and clear the activity's fields. unbind works once; a second call throws.
 */
package com.welromex.content.ui.mobilepos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class ScheduleAppointmentActivity_ViewBinding implements Unbinder {
  private ScheduleAppointmentActivity target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View selectClientView;

  private View scheduleButtonView;

  private View staffView;

  private View dateView;

  private View timeView;

  @UiThread
  public ScheduleAppointmentActivity_ViewBinding(ScheduleAppointmentActivity target) {
    // The activity form binds against the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleAppointmentActivity_ViewBinding(final ScheduleAppointmentActivity target,
      View source) {
    this.target = target;

    View view;
    // The findRequired helpers fail with the given field description when the id is absent or the
    // view has the wrong type.
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.date_textView, "field 'mDateTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'mTimeTextView'", TextView.class);
    // The client row is both a bound field and a click target, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.select_client_view, "field 'mSelectClientView' and method 'selectClient'");
    target.mSelectClientView = Utils.castView(view, R.id.select_client_view, "field 'mSelectClientView'", ViewGroup.class);
    selectClientView = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs after the
    // first, so a fast double tap runs selectClient once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectClient();
      }
    });
    target.mClientNameTextView = Utils.findRequiredViewAsType(source, R.id.client_name, "field 'mClientNameTextView'", TextView.class);
    target.mStaffTextView = Utils.findRequiredViewAsType(source, R.id.employee_name, "field 'mStaffTextView'", TextView.class);
    target.mServicesListView = Utils.findRequiredViewAsType(source, R.id.services_listView, "field 'mServicesListView'", ListView.class);
    // Bindings that are only click handlers keep no field on the activity, just the view for
    // unbind.
    view = Utils.findRequiredView(source, R.id.schedule_button, "method 'addScheduleAppointment'");
    scheduleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addScheduleAppointment();
      }
    });
    view = Utils.findRequiredView(source, R.id.staff_view, "method 'showFragmentSelectStaff'");
    staffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFragmentSelectStaff();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_view, "method 'selectDate'");
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_view, "method 'selectTime'");
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTime();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleAppointmentActivity target = this.target;
    // Nulling target first makes any repeat call hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these stops the activity from holding views after unbinding.
    target.mDateTextView = null;
    target.mTimeTextView = null;
    target.mSelectClientView = null;
    target.mClientNameTextView = null;
    target.mStaffTextView = null;
    target.mServicesListView = null;

    // Removing the listeners drops their references to the activity.
    selectClientView.setOnClickListener(null);
    selectClientView = null;
    scheduleButtonView.setOnClickListener(null);
    scheduleButtonView = null;
    staffView.setOnClickListener(null);
    staffView = null;
    dateView.setOnClickListener(null);
    dateView = null;
    timeView.setOnClickListener(null);
    timeView = null;
  }
}
