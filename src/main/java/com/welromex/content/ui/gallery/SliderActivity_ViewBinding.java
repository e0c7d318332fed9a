/*
 * Binds the grid RecyclerView field of SliderActivity, either from the activity's decor view or
 * from a given root view, and clears it again in unbind. The target is nulled on unbind, so a
 * second unbind throws instead of passing silently.
 */
package com.welromex.content.ui.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class SliderActivity_ViewBinding implements Unbinder {
  private SliderActivity target;

  @UiThread
  public SliderActivity_ViewBinding(SliderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SliderActivity_ViewBinding(SliderActivity target, View source) {
    this.target = target;

    // Fails at bind time if no view has this id or if the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pictures_listView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SliderActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
