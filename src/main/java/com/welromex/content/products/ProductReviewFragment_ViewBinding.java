/*
 * Binds a ProductReviewFragment to its inflated layout. The constructor finds each required view
 * by id, casts it to the field's type and stores it on the fragment, then hooks the write-review
 * button to the fragment's writeReview method. unbind reverses this once, nulling the view fields
 * and detaching the click listener.
 */
package com.welromex.content.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.nailsapp.R;

import io.techery.properratingbar.ProperRatingBar;

public class ProductReviewFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the bindings as released.
   */
  private ProductReviewFragment target;

  /**
   * Kept only so unbind can remove the listener from the same view it was set on.
   */
  private View writeReviewView;

  @UiThread
  public ProductReviewFragment_ViewBinding(final ProductReviewFragment target, View source) {
    this.target = target;

    target.mProductNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mProductNameTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
    target.mOldPriceTextView = Utils.findRequiredViewAsType(source, R.id.old_price_textView, "field 'mOldPriceTextView'", TextView.class);
    target.mDiscountPercentTextView = Utils.findRequiredViewAsType(source, R.id.discount_percent_textView, "field 'mDiscountPercentTextView'", TextView.class);
    target.mHeaderTotalRatingTextView = Utils.findRequiredViewAsType(source, R.id.total_rating_textView, "field 'mHeaderTotalRatingTextView'", TextView.class);
    target.mHeaderRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'mHeaderRatingView'", ProperRatingBar.class);
    // The button is both a field and a click target, so it is found untyped once; castView then
    // checks that it is an ActionProcessButton.
    View view = Utils.findRequiredView(source, R.id.write_review_button, "field 'mWriteReView' and method 'writeReview'");
    target.mWriteReView = Utils.castView(view, R.id.write_review_button, "field 'mWriteReView'", ActionProcessButton.class);
    writeReviewView = view;
    // The debouncing listener drops taps that arrive before it re-enables, so a double tap reaches
    // writeReview once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.writeReview();
      }
    });
    target.mReviewListView = Utils.findRequiredViewAsType(source, R.id.review_listView, "field 'mReviewListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductReviewFragment target = this.target;
    // A second unbind fails fast here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductNameTextView = null;
    target.mPriceTextView = null;
    target.mOldPriceTextView = null;
    target.mDiscountPercentTextView = null;
    target.mHeaderTotalRatingTextView = null;
    target.mHeaderRatingView = null;
    target.mWriteReView = null;
    target.mReviewListView = null;

    // The anonymous listener captures the fragment, so it is removed before the view reference is
    // dropped.
    writeReviewView.setOnClickListener(null);
    writeReviewView = null;
  }
}
