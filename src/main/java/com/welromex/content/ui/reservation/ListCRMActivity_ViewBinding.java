/*
 * Binds five views of a ListCRMActivity layout to the activity's fields and sends clicks on the
 * empty-list label to addFirstReservation. unbind nulls those fields and detaches the listener.
 * Each lookup is required, so construction fails at once when the layout lacks one of these ids. A
 * second call to unbind throws.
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

public class ListCRMActivity_ViewBinding implements Unbinder {
  private ListCRMActivity target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View emptyReservationLabelView;

  @UiThread
  public ListCRMActivity_ViewBinding(ListCRMActivity target) {
    // Searches the whole window through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListCRMActivity_ViewBinding(final ListCRMActivity target, View source) {
    this.target = target;

    target.mReservationListView = Utils.findRequiredViewAsType(source, R.id.reservation_listView, "field 'mReservationListView'", SwipeMenuListView.class);
    target.mEmptyReservationView = Utils.findRequiredViewAsType(source, R.id.empty_reservation_view, "field 'mEmptyReservationView'", LinearLayout.class);
    // The view is found once as a plain View and then cast, so the same instance backs both the
    // field and the click handler.
    View view = Utils.findRequiredView(source, R.id.empty_reservation_textView, "field 'mEmptyReserationLabel' and method 'addFirstReservation'");
    target.mEmptyReserationLabel = Utils.castView(view, R.id.empty_reservation_textView, "field 'mEmptyReserationLabel'", TextView.class);
    emptyReservationLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed to addFirstReservation.
        target.addFirstReservation(p0);
      }
    });
    // Typed lookup of an id from cc.solart.turbo.R; any view under that id that is not an
    // AVLoadingIndicatorView makes the cast fail.
    target.mLoadingView = Utils.findRequiredViewAsType(source, cc.solart.turbo.R.id.loading_view, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListCRMActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReservationListView = null;
    target.mEmptyReservationView = null;
    target.mEmptyReserationLabel = null;
    target.mLoadingView = null;
    target.mContentView = null;

    // Detaching the listener removes its reference to the activity.
    emptyReservationLabelView.setOnClickListener(null);
    emptyReservationLabelView = null;
  }
}
