/*
 * Wires the views of a SupplierDetailFragment's layout into the fragment's fields and connects
 * three of them to the fragment's click handlers, then undoes all of it in unbind. The constructor
 * looks up each required view under the given source view, casting where a field has a narrower
 * type. It keeps a private reference to each clickable view so unbind can remove that view's
 * listener later. unbind works once per instance: it clears the target reference first, so a
 * second call throws IllegalStateException.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SupplierDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; it becomes null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private SupplierDetailFragment target;

  /**
   * Clickable view kept only so unbind can detach its listener; the same applies to the two fields
   * below.
   */
  private View view2131821855;

  private View view2131820836;

  private View view2131821214;

  @UiThread
  public SupplierDetailFragment_ViewBinding(final SupplierDetailFragment target, View source) {
    this.target = target;

    // One holder is reused for each clickable view, so the field, the stored reference and the
    // listener all receive the same View instance.
    View view;
    // Each lookup throws if the id is not found under source, so all thirteen fields are non-null
    // once the constructor returns.
    target.mAVLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mAVLoadingIndicatorView'", AVLoadingIndicatorView.class);
    target.mHeaderView = Utils.findRequiredView(source, R.id.header_supplier_view, "field 'mHeaderView'");
    target.mSupplierTextView = Utils.findRequiredViewAsType(source, R.id.supplier_name_textView, "field 'mSupplierTextView'", TextView.class);
    target.mTopView = Utils.findRequiredView(source, R.id.top_view, "field 'mTopView'");
    target.mMidView = Utils.findRequiredView(source, R.id.middle_view, "field 'mMidView'");
    target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
    view = Utils.findRequiredView(source, R.id.services_button, "field 'mServicesButton' and method 'showServicesListView'");
    target.mServicesButton = Utils.castView(view, R.id.services_button, "field 'mServicesButton'", Button.class);
    view2131821855 = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a double tap
    // calls showServicesListView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showServicesListView();
      }
    });
    view = Utils.findRequiredView(source, R.id.cart_view, "field 'mCartView' and method 'showSupplierCart'");
    // mCartView is a plain View, so no cast is needed here, unlike the two buttons.
    target.mCartView = view;
    view2131820836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSupplierCart();
      }
    });
    target.mItemView = Utils.findRequiredView(source, R.id.items_view, "field 'mItemView'");
    target.mItemsTextView = Utils.findRequiredViewAsType(source, R.id.total_selected_textView, "field 'mItemsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'backToList'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", Button.class);
    view2131821214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToList();
      }
    });
    target.mPackageListView = Utils.findRequiredViewAsType(source, R.id.package_listView, "field 'mPackageListView'", ListView.class);
    target.mServicesView = Utils.findRequiredView(source, R.id.services_view, "field 'mServicesView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SupplierDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before anything else, so a second call fails at the check above
    // instead of clearing fields again.
    this.target = null;

    target.mAVLoadingIndicatorView = null;
    target.mHeaderView = null;
    target.mSupplierTextView = null;
    target.mTopView = null;
    target.mMidView = null;
    target.mBottomView = null;
    target.mServicesButton = null;
    target.mCartView = null;
    target.mItemView = null;
    target.mItemsTextView = null;
    target.mBackButton = null;
    target.mPackageListView = null;
    target.mServicesView = null;

    // The stored references still hold the clickable views after the target's fields are nulled,
    // so the listeners can be removed here.
    view2131821855.setOnClickListener(null);
    view2131821855 = null;
    view2131820836.setOnClickListener(null);
    view2131820836 = null;
    view2131821214.setOnClickListener(null);
    view2131821214 = null;
  }
}
