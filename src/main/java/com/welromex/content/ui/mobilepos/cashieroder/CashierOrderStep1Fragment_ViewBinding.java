/*
 * Finds the fragment's four views by id and assigns them to its fields, and makes clicks on the
 * total text view call showSelectedItemOnly through a debouncing listener. A missing view or a
 * wrong type fails at construction. unbind clears the fields and the click listener, and may be
 * called only once.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class CashierOrderStep1Fragment_ViewBinding implements Unbinder {
  private CashierOrderStep1Fragment target;

  /**
   * Holds the clickable total view so unbind can remove its listener after the fragment's field
   * has been cleared.
   */
  private View view2131820839;

  @UiThread
  public CashierOrderStep1Fragment_ViewBinding(final CashierOrderStep1Fragment target,
      View source) {
    this.target = target;

    View view;
    target.mProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.products_recyclerView, "field 'mProductsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.total_selected_textView, "field 'mTotalTextView' and method 'showSelectedItemOnly'");
    target.mTotalTextView = Utils.castView(view, R.id.total_selected_textView, "field 'mTotalTextView'", TextView.class);
    view2131820839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectedItemOnly();
      }
    });
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mCurrencyLabel = Utils.findRequiredViewAsType(source, R.id.currency_label, "field 'mCurrencyLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashierOrderStep1Fragment target = this.target;
    // Clearing target first makes any later unbind call fail here, before any fields are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductsRecyclerView = null;
    target.mTotalTextView = null;
    target.mAmountTextView = null;
    target.mCurrencyLabel = null;

    view2131820839.setOnClickListener(null);
    view2131820839 = null;
  }
}
