/*
 * Binds a ProductSummaryFragment to its inflated layout. The constructor finds every required view
 * by id, casts it to the field's type and stores it on the fragment, covering the header prices
 * and rating, picture slider, other options, delivery address and options, seller and policy
 * labels, review preview, and the you-may-like and recently-viewed lists. Three views also get
 * click listeners, and all of them call the fragment's single onClick method. unbind reverses this
 * once, nulling the fragment's view fields and removing those listeners.
 */
package com.welromex.content.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsapp.R;

import io.techery.properratingbar.ProperRatingBar;

public class ProductSummaryFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; null afterwards marks the bindings as
   * released.
   */
  private ProductSummaryFragment target;

  /**
   * This field and the next two keep the clickable views so unbind can detach their listeners;
   * each one is set when its listener is added.
   */
  private View writeReviewTextViewView;

  private View viewAllReviewsTextViewView;

  private View viewDetailTextViewView;

  @UiThread
  public ProductSummaryFragment_ViewBinding(final ProductSummaryFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing from the
    // layout or the view has another type, so construction stops before the fragment can see a
    // null bound field.
    target.mProductNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mProductNameTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
    target.mOldPriceTextView = Utils.findRequiredViewAsType(source, R.id.old_price_textView, "field 'mOldPriceTextView'", TextView.class);
    target.mDiscountPercentTextView = Utils.findRequiredViewAsType(source, R.id.discount_percent_textView, "field 'mDiscountPercentTextView'", TextView.class);
    target.mHeaderTotalRatingTextView = Utils.findRequiredViewAsType(source, R.id.total_rating_textView, "field 'mHeaderTotalRatingTextView'", TextView.class);
    target.mHeaderRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'mHeaderRatingView'", ProperRatingBar.class);
    target.mSliderLayout = Utils.findRequiredViewAsType(source, R.id.pictures_sliderLayout, "field 'mSliderLayout'", SliderLayout.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mPagerIndicator'", PagerIndicator.class);
    target.mProductsShopTextView = Utils.findRequiredViewAsType(source, R.id.products_of_shop_textView, "field 'mProductsShopTextView'", TextView.class);
    // The other-options label and its list come as a pair; the RecyclerView is only bound here,
    // and no adapter or layout manager is set on it.
    target.mOtherOptionsLabel = Utils.findRequiredViewAsType(source, R.id.more_products_label, "field 'mOtherOptionsLabel'", TextView.class);
    target.mOtherOptionRecyclerView = Utils.findRequiredViewAsType(source, R.id.more_productsRecyclerView, "field 'mOtherOptionRecyclerView'", RecyclerView.class);
    target.mDeliveryOptionsLabel = Utils.findRequiredViewAsType(source, R.id.delivery_label, "field 'mDeliveryOptionsLabel'", TextView.class);
    // findRequiredView without a type fetches plain View containers. It is used here and below for
    // the address and delivery-option blocks, whose fields are declared as View.
    target.mAddessSelectView = Utils.findRequiredView(source, R.id.address_select_view, "field 'mAddessSelectView'");
    target.mAddessSelectedView = Utils.findRequiredView(source, R.id.address_selected_view, "field 'mAddessSelectedView'");
    target.mCancelEditDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.cancel_edit_delivery_textView, "field 'mCancelEditDeliveryTextView'", TextView.class);
    target.mProvinceCityTextView = Utils.findRequiredViewAsType(source, R.id.province_city_textView, "field 'mProvinceCityTextView'", TextView.class);
    target.mCountyDistrictTextView = Utils.findRequiredViewAsType(source, R.id.county_district_textView, "field 'mCountyDistrictTextView'", TextView.class);
    target.mAddressSelectedTextView = Utils.findRequiredViewAsType(source, R.id.address_selected_textView, "field 'mAddressSelectedTextView'", TextView.class);
    target.mChangeAddressTextView = Utils.findRequiredViewAsType(source, R.id.change_address_textView, "field 'mChangeAddressTextView'", TextView.class);
    // Each delivery option is bound as a container plus a name text and a time text, in the order
    // fast, standard, then saving.
    target.mFastDeliveryView = Utils.findRequiredView(source, R.id.delivery_fast_view, "field 'mFastDeliveryView'");
    target.mFastDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_fast_textView, "field 'mFastDeliveryTextView'", TextView.class);
    target.mTimeFastDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_fast_date_textView, "field 'mTimeFastDeliveryTextView'", TextView.class);
    target.mStandardDeliveryView = Utils.findRequiredView(source, R.id.standard_delivery_view, "field 'mStandardDeliveryView'");
    target.mStandardDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_standard_textView, "field 'mStandardDeliveryTextView'", TextView.class);
    target.mTimeStandardDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_standard_date_textView, "field 'mTimeStandardDeliveryTextView'", TextView.class);
    target.mSavingDeliveryView = Utils.findRequiredView(source, R.id.saving_delivery_view, "field 'mSavingDeliveryView'");
    target.mSavingDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_saving_textView, "field 'mSavingDeliveryTextView'", TextView.class);
    target.mTimeSavingDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_saving_date_textView, "field 'mTimeSavingDeliveryTextView'", TextView.class);
    // The seller, return, genuine and payment labels are only bound here; no text is set on them
    // in this class.
    target.mCashLabel = Utils.findRequiredViewAsType(source, R.id.cash_on_delivery_label, "field 'mCashLabel'", TextView.class);
    target.mSoldLabel = Utils.findRequiredViewAsType(source, R.id.sold_fulfilled_textView, "field 'mSoldLabel'", TextView.class);
    target.mShopTextView = Utils.findRequiredViewAsType(source, R.id.shop_name_textView, "field 'mShopTextView'", TextView.class);
    target.mFreeReturnLabel = Utils.findRequiredViewAsType(source, R.id.free_return_police_textView, "field 'mFreeReturnLabel'", TextView.class);
    target.mGenuineLabel = Utils.findRequiredViewAsType(source, R.id.genuine_product_textView, "field 'mGenuineLabel'", TextView.class);
    target.mSecuredPaymentsLabel = Utils.findRequiredViewAsType(source, R.id.secure_pay_textView, "field 'mSecuredPaymentsLabel'", TextView.class);
    // The write-review view is both a field and a click target, so it is found untyped once, cast
    // for the field, and kept in writeReviewTextViewView for unbind.
    View view = Utils.findRequiredView(source, R.id.write_review_textView, "field 'mWriteReviewTextView' and method 'onClick'");
    target.mWriteReviewTextView = Utils.castView(view, R.id.write_review_textView, "field 'mWriteReviewTextView'", TextView.class);
    writeReviewTextViewView = view;
    // The clicked view p0 is passed through, and its id is how the fragment's single onClick can
    // tell this view apart from the view-all and view-detail ones.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mReviewShortListView = Utils.findRequiredViewAsType(source, R.id.review_short_listView, "field 'mReviewShortListView'", ListView.class);
    // The local view is reused for the next clickable view; the earlier view is already kept in
    // its own field, so its listener is unaffected.
    view = Utils.findRequiredView(source, R.id.view_all_reviews_textView, "field 'mViewAllReviewsTextView' and method 'onClick'");
    target.mViewAllReviewsTextView = Utils.castView(view, R.id.view_all_reviews_textView, "field 'mViewAllReviewsTextView'", TextView.class);
    viewAllReviewsTextViewView = view;
    // Uses the same debouncing as above: a tap that arrives before the listener re-enables is
    // dropped rather than calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This short total-rating text is separate from the header one bound near the top.
    target.mTotalRatingTextView = Utils.findRequiredViewAsType(source, R.id.total_rating_short_textView, "field 'mTotalRatingTextView'", TextView.class);
    target.mRatingReviewsView = Utils.findRequiredView(source, R.id.rating_reviews_view, "field 'mRatingReviewsView'");
    // Each of the two lists at the end is bound as a title text, a view-all text and a
    // RecyclerView; unlike the review view-all, these view-all texts get no listener here.
    target.mYouMayLikeTextView = Utils.findRequiredViewAsType(source, R.id.you_may_like_textView, "field 'mYouMayLikeTextView'", TextView.class);
    target.mAllAllYouMayLikeTextView = Utils.findRequiredViewAsType(source, R.id.view_all_you_like_textView, "field 'mAllAllYouMayLikeTextView'", TextView.class);
    target.mYouMayLikeRecyclerView = Utils.findRequiredViewAsType(source, R.id.you_may_like_recyclerView, "field 'mYouMayLikeRecyclerView'", RecyclerView.class);
    target.mRecentlyTextView = Utils.findRequiredViewAsType(source, R.id.recently_viewed_textView, "field 'mRecentlyTextView'", TextView.class);
    target.mViewAllRecentlyTextView = Utils.findRequiredViewAsType(source, R.id.view_recently_textView, "field 'mViewAllRecentlyTextView'", TextView.class);
    target.mRecentlyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recently_viewed_recyclerView, "field 'mRecentlyRecyclerView'", RecyclerView.class);
    // The view-detail text has no field on the fragment, only a click listener, so it is kept only
    // in viewDetailTextViewView and the lookup message names only the method.
    view = Utils.findRequiredView(source, R.id.view_detail_textView, "method 'onClick'");
    viewDetailTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductSummaryFragment target = this.target;
    // Calling unbind a second time throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field means the fragment no longer holds views from a destroyed layout.
    target.mProductNameTextView = null;
    target.mPriceTextView = null;
    target.mOldPriceTextView = null;
    target.mDiscountPercentTextView = null;
    target.mHeaderTotalRatingTextView = null;
    target.mHeaderRatingView = null;
    target.mSliderLayout = null;
    target.mPagerIndicator = null;
    target.mProductsShopTextView = null;
    target.mOtherOptionsLabel = null;
    target.mOtherOptionRecyclerView = null;
    target.mDeliveryOptionsLabel = null;
    target.mAddessSelectView = null;
    target.mAddessSelectedView = null;
    target.mCancelEditDeliveryTextView = null;
    target.mProvinceCityTextView = null;
    target.mCountyDistrictTextView = null;
    target.mAddressSelectedTextView = null;
    target.mChangeAddressTextView = null;
    target.mFastDeliveryView = null;
    target.mFastDeliveryTextView = null;
    target.mTimeFastDeliveryTextView = null;
    target.mStandardDeliveryView = null;
    target.mStandardDeliveryTextView = null;
    target.mTimeStandardDeliveryTextView = null;
    target.mSavingDeliveryView = null;
    target.mSavingDeliveryTextView = null;
    target.mTimeSavingDeliveryTextView = null;
    target.mCashLabel = null;
    target.mSoldLabel = null;
    target.mShopTextView = null;
    target.mFreeReturnLabel = null;
    target.mGenuineLabel = null;
    target.mSecuredPaymentsLabel = null;
    target.mWriteReviewTextView = null;
    target.mReviewShortListView = null;
    target.mViewAllReviewsTextView = null;
    target.mTotalRatingTextView = null;
    target.mRatingReviewsView = null;
    target.mYouMayLikeTextView = null;
    target.mAllAllYouMayLikeTextView = null;
    target.mYouMayLikeRecyclerView = null;
    target.mRecentlyTextView = null;
    target.mViewAllRecentlyTextView = null;
    target.mRecentlyRecyclerView = null;

    // Each anonymous listener captures the fragment, so it is removed from its view before the
    // view reference is dropped; these three are the only listeners the constructor set.
    writeReviewTextViewView.setOnClickListener(null);
    writeReviewTextViewView = null;
    viewAllReviewsTextViewView.setOnClickListener(null);
    viewAllReviewsTextViewView = null;
    viewDetailTextViewView.setOnClickListener(null);
    viewDetailTextViewView = null;
  }
}
