/*
 * Fills FieldListActivity's mFieldsRecyclerView from the layout and nulls it again in unbind. A
 * second unbind throws because target is already cleared.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class FieldListActivity_ViewBinding implements Unbinder {
  private FieldListActivity target;

  @UiThread
  public FieldListActivity_ViewBinding(FieldListActivity target) {
    // The decor view root means the RecyclerView id is searched for across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FieldListActivity_ViewBinding(FieldListActivity target, View source) {
    this.target = target;

    // Throws if fields_recyclerView is absent or is not a RecyclerView.
    target.mFieldsRecyclerView = Utils.findRequiredViewAsType(source, R.id.fields_recyclerView, "field 'mFieldsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FieldListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFieldsRecyclerView = null;
  }
}
