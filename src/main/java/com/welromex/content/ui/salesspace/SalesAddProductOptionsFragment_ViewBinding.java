/*
 * Connects SalesAddProductOptionsFragment's annotated view fields to views in its inflated layout
 * and sends clicks on the add button to AddItem. unbind undoes both, and it may run only once per
 * binding.
 */
package com.welromex.content.ui.salesspace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.AddMinusView;
import com.welromex.nailsapp.R;

public class SalesAddProductOptionsFragment_ViewBinding implements Unbinder {
  private SalesAddProductOptionsFragment target;

  private View addButtonView;

  @UiThread
  public SalesAddProductOptionsFragment_ViewBinding(
      final SalesAddProductOptionsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is missing from the layout or the view has
    // the wrong type.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
    target.mUnitLabel = Utils.findRequiredViewAsType(source, R.id.unit_label, "field 'mUnitLabel'", TextView.class);
    target.mSelectedLabel = Utils.findRequiredViewAsType(source, R.id.selected_label, "field 'mSelectedLabel'", TextView.class);
    target.mSelectedListView = Utils.findRequiredViewAsType(source, R.id.selected_listView, "field 'mSelectedListView'", ListView.class);
    target.mOptionsLabel = Utils.findRequiredViewAsType(source, R.id.options_label, "field 'mOptionsLabel'", TextInputLayout.class);
    target.mOptionsEditText = Utils.findRequiredViewAsType(source, R.id.options_textView, "field 'mOptionsEditText'", EditText.class);
    target.mOptionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.options_recyclerView, "field 'mOptionsRecyclerView'", RecyclerView.class);
    target.mAddMinusView = Utils.findRequiredViewAsType(source, R.id.add_minus_view, "field 'mAddMinusView'", AddMinusView.class);
    target.mNormalAddMinusView = Utils.findRequiredViewAsType(source, R.id.normal_add_minus_view, "field 'mNormalAddMinusView'", AddMinusView.class);
    target.mNormal = Utils.findRequiredView(source, R.id.normal_view, "field 'mNormal'");
    // The add button is found once, used as both the field and the click source, and kept in
    // addButtonView so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.add_button, "field 'mAddButton' and method 'AddItem'");
    target.mAddButton = Utils.castView(view, R.id.add_button, "field 'mAddButton'", Button.class);
    addButtonView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap does not run AddItem twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AddItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesAddProductOptionsFragment target = this.target;
    // Clearing target first makes a second unbind fail here rather than setting fields on a
    // fragment that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mNameTextView = null;
    target.mPriceTextView = null;
    target.mUnitLabel = null;
    target.mSelectedLabel = null;
    target.mSelectedListView = null;
    target.mOptionsLabel = null;
    target.mOptionsEditText = null;
    target.mOptionsRecyclerView = null;
    target.mAddMinusView = null;
    target.mNormalAddMinusView = null;
    target.mNormal = null;
    target.mAddButton = null;

    // Removing the listener ensures the button no longer holds the anonymous class, which refers
    // to the fragment.
    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
