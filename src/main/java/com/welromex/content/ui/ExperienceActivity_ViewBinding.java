/*
 * Finds the views ExperienceActivity marks with BindView, assigns them to its fields and reads the
 * column count from resources. unbind nulls the view fields and forgets the target, so it may run
 * only once per binding.
 */
package com.welromex.content.ui;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class ExperienceActivity_ViewBinding implements Unbinder {
  private ExperienceActivity target;

  @UiThread
  public ExperienceActivity_ViewBinding(ExperienceActivity target) {
    // Searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExperienceActivity_ViewBinding(ExperienceActivity target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted field name in its message if the id is missing or
    // has the wrong type.
    target.mExperienceRecyclerView = Utils.findRequiredViewAsType(source, R.id.experience_recyclerView, "field 'mExperienceRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshView = Utils.findRequiredViewAsType(source, R.id.experience_swipeView, "field 'mSwipeRefreshView'", SwipeRefreshLayout.class);
    target.mLoadMoreView = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadMoreView'");
    target.mUploadingView = Utils.findRequiredView(source, R.id.posting_view, "field 'mUploadingView'");
    target.mUplodingLabel = Utils.findRequiredViewAsType(source, R.id.uploading_label, "field 'mUplodingLabel'", TextView.class);

    Context context = source.getContext();
    // A plain integer rather than a view, so unbind leaves it alone.
    target.experiences_columns = context.getResources().getInteger(R.integer.experiences_columns);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExperienceActivity target = this.target;
    // A second unbind throws; the target is cleared before its view fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExperienceRecyclerView = null;
    target.mSwipeRefreshView = null;
    target.mLoadMoreView = null;
    target.mUploadingView = null;
    target.mUplodingLabel = null;
  }
}
