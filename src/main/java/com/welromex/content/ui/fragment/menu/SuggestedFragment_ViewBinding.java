/*
 * Binds SuggestedFragment's list and title fields to their views by ID in the inflated layout, and
 * sets them back to null on unbind.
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

public class SuggestedFragment_ViewBinding implements Unbinder {
  private SuggestedFragment target;

  @UiThread
  public SuggestedFragment_ViewBinding(SuggestedFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type; the quoted
    // field name is there for that error message.
    target.mSuggestedListView = Utils.findRequiredViewAsType(source, R.id.suggested_apps_listView, "field 'mSuggestedListView'", ListView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestedFragment target = this.target;
    // Calling unbind a second time throws, because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuggestedListView = null;
    target.mTitleTextView = null;
  }
}
