/*
 * Connects ListReservationActivity to its layout by putting the reservation list, the empty-state
 * container and label, the loading indicator and the content view into the activity's fields. Taps
 * on the empty-state label call addFirstReservation with the tapped view. unbind clears the five
 * fields and the listener, and it may run only once.
 */
package com.welromex.content.ui.reservation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ListReservationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to refuse a second call.
   */
  private ListReservationActivity target;

  /**
   * Kept only for removing the label's listener in unbind.
   */
  private View emptyReservationLabelView;

  @UiThread
  public ListReservationActivity_ViewBinding(ListReservationActivity target) {
    // Uses the decor view as the search root, covering the full window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListReservationActivity_ViewBinding(final ListReservationActivity target, View source) {
    this.target = target;

    target.mReservationListView = Utils.findRequiredViewAsType(source, R.id.reservation_listView, "field 'mReservationListView'", SwipeMenuListView.class);
    target.mEmptyReservationView = Utils.findRequiredViewAsType(source, R.id.empty_reservation_view, "field 'mEmptyReservationView'", LinearLayout.class);
    // A single lookup feeds both the field and the click handler; a missing id fails here with a
    // message naming both.
    View view = Utils.findRequiredView(source, R.id.empty_reservation_textView, "field 'mEmptyReserationLabel' and method 'addFirstReservation'");
    target.mEmptyReserationLabel = Utils.castView(view, R.id.empty_reservation_textView, "field 'mEmptyReserationLabel'", TextView.class);
    emptyReservationLabelView = view;
    // Debouncing makes rapid repeated taps call addFirstReservation once, not several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFirstReservation(p0);
      }
    });
    // The loading indicator's id comes from cc.solart.turbo.R and must resolve to an
    // AVLoadingIndicatorView.
    target.mLoadingView = Utils.findRequiredViewAsType(source, cc.solart.turbo.R.id.loading_view, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListReservationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeat call trips the check above.
    this.target = null;

    target.mReservationListView = null;
    target.mEmptyReservationView = null;
    target.mEmptyReserationLabel = null;
    target.mLoadingView = null;
    target.mContentView = null;

    // Without this the label would keep a listener that references the activity.
    emptyReservationLabelView.setOnClickListener(null);
    emptyReservationLabelView = null;
  }
}
