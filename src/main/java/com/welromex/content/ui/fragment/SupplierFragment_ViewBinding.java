/*
 * Binds the progress indicator and supplier list of a SupplierFragment's layout into its fields,
 * and unbind nulls them again; unbind works once per instance and throws IllegalStateException if
 * called a second time.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SupplierFragment_ViewBinding implements Unbinder {
  private SupplierFragment target;

  @UiThread
  public SupplierFragment_ViewBinding(SupplierFragment target, View source) {
    this.target = target;

    // Both lookups throw when the id is missing under source, so neither field is null after
    // construction.
    target.mAVLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mAVLoadingIndicatorView'", AVLoadingIndicatorView.class);
    target.mSupplierListView = Utils.findRequiredViewAsType(source, R.id.supplier_listView, "field 'mSupplierListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupplierFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAVLoadingIndicatorView = null;
    target.mSupplierListView = null;
  }
}
