/*
 * Fills the three annotated view fields of HistoryShipperActivity by id and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view. Each lookup throws if
 * the id is missing or has the wrong type, and the message names the field.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class HistoryShipperActivity_ViewBinding implements Unbinder {
  private HistoryShipperActivity target;

  @UiThread
  public HistoryShipperActivity_ViewBinding(HistoryShipperActivity target) {
    // Uses the whole window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryShipperActivity_ViewBinding(HistoryShipperActivity target, View source) {
    this.target = target;

    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    target.mShippedListView = Utils.findRequiredViewAsType(source, R.id.shipping_listView, "field 'mShippedListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryShipperActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalLabel = null;
    target.mTotalTextView = null;
    target.mShippedListView = null;
  }
}
