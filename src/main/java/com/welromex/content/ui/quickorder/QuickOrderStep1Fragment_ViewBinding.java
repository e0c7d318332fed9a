/*
 * Connects QuickOrderStep1Fragment's annotated fields to views in its layout and wires the Next
 * and statistic views to nextStep and showSelectedItemOnly. Each required view is looked up by ID,
 * and a missing one raises an error. The click handlers are debounced so that rapid repeated taps
 * do not fire twice. unbind clears the fields and listeners.
 */
package com.welromex.content.ui.quickorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class QuickOrderStep1Fragment_ViewBinding implements Unbinder {
  private QuickOrderStep1Fragment target;

  private View nextButtonView;

  private View statisticView;

  @UiThread
  public QuickOrderStep1Fragment_ViewBinding(final QuickOrderStep1Fragment target, View source) {
    this.target = target;

    View view;
    target.mProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.products_recyclerView, "field 'mProductsRecyclerView'", RecyclerView.class);
    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    // One lookup both fills mNextButton and hooks the nextStep click, so the view is also kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
    target.mCountItemTextView = Utils.findRequiredViewAsType(source, R.id.count_items_textView, "field 'mCountItemTextView'", TextView.class);
    // The statistic view has no field of its own; it is kept only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.statistic_view, "method 'showSelectedItemOnly'");
    statisticView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectedItemOnly();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickOrderStep1Fragment target = this.target;
    // Clearing target first makes a second unbind fail, and nulling the fields and listeners
    // releases the views from the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductsRecyclerView = null;
    target.mTotalLabel = null;
    target.mTotalTextView = null;
    target.mNextButton = null;
    target.mCountItemTextView = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    statisticView.setOnClickListener(null);
    statisticView = null;
  }
}
