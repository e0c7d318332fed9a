/*
 * Finds each required view of a CRMBusinessActivity by id, assigns it to the matching activity
 * field, and routes search button clicks to searchAction; unbind undoes all of this. The
 * activity's content view must be set before construction, because a required id that is absent
 * makes the lookup throw. The binding keeps the target and the search button so that unbind can
 * clear the fields and the listener, once only.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class CRMBusinessActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private CRMBusinessActivity target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View searchButtonView;

  @UiThread
  public CRMBusinessActivity_ViewBinding(CRMBusinessActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CRMBusinessActivity_ViewBinding(final CRMBusinessActivity target, View source) {
    this.target = target;

    target.mCRMListView = Utils.findRequiredViewAsType(source, R.id.crm_listView, "field 'mCRMListView'", ListView.class);
    target.mPagingRecyclerView = Utils.findRequiredViewAsType(source, R.id.paging_recyclerView, "field 'mPagingRecyclerView'", RecyclerView.class);
    target.mCustomerAutoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.customer_editText, "field 'mCustomerAutoCompleteTextView'", AutoCompleteTextView.class);
    target.mCustomerLabel = Utils.findRequiredViewAsType(source, R.id.customer_label, "field 'mCustomerLabel'", TextView.class);
    target.mFromDateLabel = Utils.findRequiredViewAsType(source, R.id.from_date_label, "field 'mFromDateLabel'", TextView.class);
    target.mToDateLabel = Utils.findRequiredViewAsType(source, R.id.to_date_label, "field 'mToDateLabel'", TextView.class);
    target.mFromDateEditText = Utils.findRequiredViewAsType(source, R.id.from_date_textView, "field 'mFromDateEditText'", EditText.class);
    target.mToDateEditText = Utils.findRequiredViewAsType(source, R.id.to_date_textView, "field 'mToDateEditText'", EditText.class);
    // The search button id comes from com.carousel.R, not the app's R, so it must exist in that
    // resource set. The description names both the field and the click method for the error
    // message.
    View view = Utils.findRequiredView(source, com.carousel.R.id.search_button, "field 'mSearchButton' and method 'searchAction'");
    target.mSearchButton = Utils.castView(view, com.carousel.R.id.search_button, "field 'mSearchButton'", Button.class);
    searchButtonView = view;
    // The debouncing listener suppresses clicks that follow too quickly on one another, so a rapid
    // double tap does not run searchAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchAction();
      }
    });
    target.mSearchView = Utils.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
    target.mHeaderView = Utils.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    target.mNoCRMTextView = Utils.findRequiredViewAsType(source, R.id.no_crm_textView, "field 'mNoCRMTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CRMBusinessActivity target = this.target;
    // A second unbind throws instead of passing silently, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCRMListView = null;
    target.mPagingRecyclerView = null;
    target.mCustomerAutoCompleteTextView = null;
    target.mCustomerLabel = null;
    target.mFromDateLabel = null;
    target.mToDateLabel = null;
    target.mFromDateEditText = null;
    target.mToDateEditText = null;
    target.mSearchButton = null;
    target.mSearchView = null;
    target.mHeaderView = null;
    target.mNoCRMTextView = null;

    // Detaching the listener stops the button from calling back into the activity after its fields
    // have been cleared.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
