/*
 * Binds QuickDealFragment's two views for ButterKnife: the constructor looks up the list and user
 * info view by id in the inflated layout and assigns them to the fragment's fields, and unbind
 * clears those fields again.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.nailsapp.R;

public class QuickDealFragment_ViewBinding implements Unbinder {
  private QuickDealFragment target;

  @UiThread
  public QuickDealFragment_ViewBinding(QuickDealFragment target, View source) {
    this.target = target;

    target.servicesListView = Utils.findRequiredViewAsType(source, R.id.service_listView, "field 'servicesListView'", ListView.class);
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.user_info_view, "field 'userInfoView'", UserInfoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickDealFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.servicesListView = null;
    target.userInfoView = null;
  }
}
