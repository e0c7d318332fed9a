/*
 * Connects a TablesHolder to its row layout: the constructor looks up each view by its resource id
 * inside the row view and stores it in the matching holder field, and unbind later clears those
 * fields. TablesHolder's constructor starts this through ButterKnife.bind, so the lookups run once
 * for each created row.
 */
package com.welromex.content.ui.salesspace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.nailsapp.R;

public class SalesSpacesFragment$TablesHolder_ViewBinding implements Unbinder {
  private SalesSpacesFragment.TablesHolder target;

  @UiThread
  public SalesSpacesFragment$TablesHolder_ViewBinding(SalesSpacesFragment.TablesHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the row or the view is not of the
    // given class, and the quoted field name goes into that error message; TablesHolder catches
    // the exception, so the fields after the failing one stay unset.
    target.status_textView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'status_textView'", TextView.class);
    target.name_textView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'name_textView'", TextView.class);
    target.cashier_view = Utils.findRequiredView(source, R.id.cashier_view, "field 'cashier_view'");
    target.view_order_view = Utils.findRequiredView(source, R.id.view_order_view, "field 'view_order_view'");
    target.add_item = Utils.findRequiredView(source, R.id.add_item, "field 'add_item'");
    target.running_view = Utils.findRequiredView(source, R.id.running_view, "field 'running_view'");
    target.add_view = Utils.findRequiredView(source, R.id.add_view, "field 'add_view'");
    target.payment_label = Utils.findRequiredViewAsType(source, R.id.payment_label, "field 'payment_label'", TextView.class);
    target.view_order_label = Utils.findRequiredViewAsType(source, R.id.view_order_label, "field 'view_order_label'", TextView.class);
    target.add_item_label = Utils.findRequiredViewAsType(source, R.id.add_item_label, "field 'add_item_label'", TextView.class);
    target.more_imageView = Utils.findRequiredViewAsType(source, R.id.more_imageView, "field 'more_imageView'", ImageView.class);
    // The field timeTextView is filled from the id time_textView, so the field name and the id do
    // not match here.
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'timeTextView'", RelativeTimeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesSpacesFragment.TablesHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once; nulling the fields drops the holder's references to the row views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status_textView = null;
    target.name_textView = null;
    target.cashier_view = null;
    target.view_order_view = null;
    target.add_item = null;
    target.running_view = null;
    target.add_view = null;
    target.payment_label = null;
    target.view_order_label = null;
    target.add_item_label = null;
    target.more_imageView = null;
    target.timeTextView = null;
  }
}
