/*
 * Butter Knife binding for NewsFragment. The constructor finds three views in the source view by
 * id and assigns them to the fragment's fields, failing if any is missing or has the wrong type.
 * unbind sets those fields back to null.
 */
package com.welromex.content.ui.fragment.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  @UiThread
  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadingView'");
    target.mNewFeedsListView = Utils.findRequiredViewAsType(source, R.id.new_feeds_listView, "field 'mNewFeedsListView'", ListView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    // A second unbind throws, because the first one nulled target. The fields are then cleared
    // through the local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mNewFeedsListView = null;
    target.mTitleTextView = null;
  }
}
