/*
 * Connects SalesAddTableActivity's view fields to its layout and wires two clickable containers to
 * showAllProducts and showSelectedItems. unbind clears every field and both listeners, and it
 * throws if called again.
 */
package com.welromex.content.ui.salesspace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.welromex.nailsapp.R;

public class SalesAddTableActivity_ViewBinding implements Unbinder {
  private SalesAddTableActivity target;

  private View allItemView;
  private View selectedView;

  @UiThread
  public SalesAddTableActivity_ViewBinding(SalesAddTableActivity target) {
    // The window's decor view is used as the root, so ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SalesAddTableActivity_ViewBinding(final SalesAddTableActivity target, View source) {
    this.target = target;

    View view;
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    // The field mUnitLabel is bound to the id price_label. Any rename of either must keep this
    // pairing.
    target.mUnitLabel = Utils.findRequiredViewAsType(source, R.id.price_label, "field 'mUnitLabel'", TextView.class);
    // The message names both the field and the method, so a missing id shows which binding failed.
    view = Utils.findRequiredView(source, R.id.all_item_view, "field 'mAllItemView' and method 'showAllProducts'");
    target.mAllItemView = Utils.castView(view, R.id.all_item_view, "field 'mAllItemView'", LinearLayout.class);
    allItemView = view;
    // Clicks are debounced, so rapid taps on this container call showAllProducts only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAllProducts();
      }
    });
    target.mAllItemTextView = Utils.findRequiredViewAsType(source, R.id.all_item_textView, "field 'mAllItemTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.selected_view, "field 'mSelectedView' and method 'showSelectedItems'");
    target.mSelectedView = Utils.castView(view, R.id.selected_view, "field 'mSelectedView'", LinearLayout.class);
    selectedView = view;
    // This container gets the same debouncing; it calls showSelectedItems.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectedItems();
      }
    });
    target.mSelectedTextView = Utils.findRequiredViewAsType(source, R.id.selected_textView, "field 'mSelectedTextView'", TextView.class);
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.smartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    // This field is bound as a plain View, so no type check is made for it.
    target.mSelectedFrameLayout = Utils.findRequiredView(source, R.id.selected_frameLayout, "field 'mSelectedFrameLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesAddTableActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing target before the fields means any later unbind call fails at the check above.
    this.target = null;

    target.mNameTextView = null;
    target.mUnitLabel = null;
    target.mAllItemView = null;
    target.mAllItemTextView = null;
    target.mSelectedView = null;
    target.mSelectedTextView = null;
    target.mAmountTextView = null;
    target.mViewPager = null;
    target.mSmartTabLayout = null;
    target.mSelectedFrameLayout = null;

    // Both stored views drop their listeners, so neither keeps the activity reachable through its
    // click handler.
    allItemView.setOnClickListener(null);
    allItemView = null;
    selectedView.setOnClickListener(null);
    selectedView = null;
  }
}
