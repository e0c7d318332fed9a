/*
 * Binds GPSTrackerActivity's views and click handlers. Each field is found by its id under a root
 * view and cast, and five clickable views send their clicks to selectFromTime, selectToTime or
 * togglePlay. The clickable views are kept in fields so that unbind can remove their listeners and
 * clear the activity's fields. A null target marks that unbind has already run.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class GPSTrackerActivity_ViewBinding implements Unbinder {
  private GPSTrackerActivity target;

  /**
   * These views are kept only so unbind can remove their listeners. current_view and target_view
   * have no matching field in the activity.
   */
  private View fromTimeView;
  private View toTimeView;
  private View playFabView;
  private View currentView;
  private View targetView;

  @UiThread
  public GPSTrackerActivity_ViewBinding(GPSTrackerActivity target) {
    // Given only the activity, its window's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GPSTrackerActivity_ViewBinding(final GPSTrackerActivity target, View source) {
    this.target = target;

    View view;
    // The same view fills mFromTimeTextView and also receives the click. The lookup throws if the
    // id is absent, and the cast throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.from_date_textView, "field 'mFromTimeTextView' and method 'selectFromTime'");
    target.mFromTimeTextView = Utils.castView(view, R.id.from_date_textView, "field 'mFromTimeTextView'", TextView.class);
    fromTimeView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the main thread
    // re-enables it, so a fast double tap calls selectFromTime once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectFromTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_date_textView, "field 'mToTimeTextView' and method 'selectToTime'");
    target.mToTimeTextView = Utils.castView(view, R.id.to_date_textView, "field 'mToTimeTextView'", TextView.class);
    toTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectToTime();
      }
    });
    // bottomSheet, mSpeedEditText and mStatusTextView are bound without click handlers.
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    view = Utils.findRequiredView(source, R.id.start_fab, "field 'mPlayFabButton' and method 'togglePlay'");
    target.mPlayFabButton = Utils.castView(view, R.id.start_fab, "field 'mPlayFabButton'", FloatingActionButton.class);
    playFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePlay();
      }
    });
    target.mSpeedEditText = Utils.findRequiredViewAsType(source, R.id.speed_textView, "field 'mSpeedEditText'", AppCompatEditText.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    // current_view repeats the from-time action and target_view below repeats the to-time action,
    // so each selection can be started from two views.
    view = Utils.findRequiredView(source, R.id.current_view, "method 'selectFromTime'");
    currentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectFromTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.target_view, "method 'selectToTime'");
    targetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectToTime();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GPSTrackerActivity target = this.target;
    // A second call to unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFromTimeTextView = null;
    target.mToTimeTextView = null;
    target.bottomSheet = null;
    target.mPlayFabButton = null;
    target.mSpeedEditText = null;
    target.mStatusTextView = null;

    // Each listener holds the activity as its target, so the listeners are removed before the
    // views are dropped from this binding.
    fromTimeView.setOnClickListener(null);
    fromTimeView = null;
    toTimeView.setOnClickListener(null);
    toTimeView = null;
    playFabView.setOnClickListener(null);
    playFabView = null;
    currentView.setOnClickListener(null);
    currentView = null;
    targetView.setOnClickListener(null);
    targetView = null;
  }
}
