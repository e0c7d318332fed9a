/*
 * Looks up the views of a PartOfEventListActivity layout by id, stores them in that activity's
 * fields, and clears those fields on unbind. The one-argument constructor uses the window's decor
 * view as the search root and hands off to the two-argument constructor, which does the lookups.
 * unbind may run only once per instance.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class PartOfEventListActivity_ViewBinding implements Unbinder {
  private PartOfEventListActivity target;

  @UiThread
  public PartOfEventListActivity_ViewBinding(PartOfEventListActivity target) {
    // The decor view spans the whole window, so any view in the activity's content can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PartOfEventListActivity_ViewBinding(PartOfEventListActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is not found under source, and the message carries
    // the quoted field name. The typed variant also checks the view's class.
    target.mPartListView = Utils.findRequiredViewAsType(source, R.id.members_listView, "field 'mPartListView'", ListView.class);
    // Untyped lookups return a plain View, so mNoPartView and mDescriptionView accept any kind of
    // view.
    target.mNoPartView = Utils.findRequiredView(source, R.id.no_customer_view, "field 'mNoPartView'");
    target.mNoPartLabel = Utils.findRequiredViewAsType(source, R.id.no_customer_label, "field 'mNoPartLabel'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'mDescriptionTextView'", TextView.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextView.class);
    target.mPartsLabel = Utils.findRequiredViewAsType(source, R.id.members_label, "field 'mPartsLabel'", TextView.class);
    target.mDescriptionView = Utils.findRequiredView(source, R.id.description_view, "field 'mDescriptionView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PartOfEventListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the check above rather than
    // touch the activity again.
    this.target = null;

    target.mPartListView = null;
    target.mNoPartView = null;
    target.mNoPartLabel = null;
    target.mDescriptionTextView = null;
    target.mDescriptionLabel = null;
    target.mPartsLabel = null;
    target.mDescriptionView = null;
  }
}
