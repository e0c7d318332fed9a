/*
 * Binds ProductDetailFragment's annotated fields to views in an inflated layout, and clears them
 * again. The constructor looks up each view by id in source and assigns it to the matching field.
 * findRequiredViewAsType throws, naming the field, if a view is missing or of the wrong type.
 * unbind() nulls every field and can be called once; a second call throws. The fields bound and
 * cleared here must match the fragment's @BindView fields.
 */
package com.welromex.content.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class ProductDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind, which marks the bindings as cleared.
   */
  private ProductDetailFragment target;

  @UiThread
  public ProductDetailFragment_ViewBinding(ProductDetailFragment target, View source) {
    this.target = target;

    // The quoted text is used only in the exception message when the lookup fails.
    target.mProductNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mProductNameTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
    target.mOldPriceTextView = Utils.findRequiredViewAsType(source, R.id.old_price_textView, "field 'mOldPriceTextView'", TextView.class);
    target.mDiscountPercentTextView = Utils.findRequiredViewAsType(source, R.id.discount_percent_textView, "field 'mDiscountPercentTextView'", TextView.class);
    // findRequiredView without a type because mRatingHeaderView is declared as a plain View.
    target.mRatingHeaderView = Utils.findRequiredView(source, R.id.rating_header_view, "field 'mRatingHeaderView'");
    target.mProductDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.product_description_label, "field 'mProductDescriptionLabel'", TextView.class);
    target.mDetailProductWebView = Utils.findRequiredViewAsType(source, R.id.detail_product_webView, "field 'mDetailProductWebView'", WebView.class);
    target.mKeySpecificationsLabel = Utils.findRequiredViewAsType(source, R.id.key_specifications_label, "field 'mKeySpecificationsLabel'", TextView.class);
    target.mWhatInBoxLabel = Utils.findRequiredViewAsType(source, R.id.what_in_box_label, "field 'mWhatInBoxLabel'", TextView.class);
    target.mWhatInBoxTextView = Utils.findRequiredViewAsType(source, R.id.what_in_box_textView, "field 'mWhatInBoxTextView'", TextView.class);
    target.mFeaturesLabel = Utils.findRequiredViewAsType(source, R.id.features_label, "field 'mFeaturesLabel'", TextView.class);
    target.mFeaturesTextView = Utils.findRequiredViewAsType(source, R.id.features_textView, "field 'mFeaturesTextView'", TextView.class);
    target.mWarrantyLabel = Utils.findRequiredViewAsType(source, R.id.warranty_information_label, "field 'mWarrantyLabel'", TextView.class);
    target.mWarrantyTextView = Utils.findRequiredViewAsType(source, R.id.warranty_information_textView, "field 'mWarrantyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailFragment target = this.target;
    // Guards against a second unbind: after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this object no longer refers to the fragment.
    this.target = null;

    // Nulling each view lets the inflated hierarchy be freed while the fragment object itself
    // lives on.
    target.mProductNameTextView = null;
    target.mPriceTextView = null;
    target.mOldPriceTextView = null;
    target.mDiscountPercentTextView = null;
    target.mRatingHeaderView = null;
    target.mProductDescriptionLabel = null;
    target.mDetailProductWebView = null;
    target.mKeySpecificationsLabel = null;
    target.mWhatInBoxLabel = null;
    target.mWhatInBoxTextView = null;
    target.mFeaturesLabel = null;
    target.mFeaturesTextView = null;
    target.mWarrantyLabel = null;
    target.mWarrantyTextView = null;
  }
}
