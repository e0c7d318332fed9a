/*
 * Connects TraceFarmingDetailFragment's recycler view and status text view to views found in a
 * source view, and clears them in unbind. Only the two-argument constructor exists, so the caller
 * must pass the fragment's inflated view.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class TraceFarmingDetailFragment_ViewBinding implements Unbinder {
  private TraceFarmingDetailFragment target;

  @UiThread
  public TraceFarmingDetailFragment_ViewBinding(TraceFarmingDetailFragment target, View source) {
    this.target = target;

    // Throws if either id is missing or has another type.
    target.mFarmingStepRecyclerView = Utils.findRequiredViewAsType(source, R.id.farming_step_recyclerView, "field 'mFarmingStepRecyclerView'", RecyclerView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TraceFarmingDetailFragment target = this.target;
    // Bindings can be cleared once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFarmingStepRecyclerView = null;
    target.mStatusTextView = null;
  }
}
