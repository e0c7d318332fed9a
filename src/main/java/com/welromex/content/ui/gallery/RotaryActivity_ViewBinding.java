/*
 * Binds the carousel RecyclerView field of RotaryActivity and clears it again. The one-argument
 * constructor looks the view up in the activity's window decor view. unbind nulls both the field
 * and the stored target, so a second call throws.
 */
package com.welromex.content.ui.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class RotaryActivity_ViewBinding implements Unbinder {
  private RotaryActivity target;

  @UiThread
  public RotaryActivity_ViewBinding(RotaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RotaryActivity_ViewBinding(RotaryActivity target, View source) {
    this.target = target;

    // Fails at bind time if no view has this id or if the view is not a RecyclerView.
    target.mCarouselRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_vertical, "field 'mCarouselRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RotaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCarouselRecyclerView = null;
  }
}
