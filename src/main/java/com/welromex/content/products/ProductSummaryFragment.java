/*
 * Fills the product overview screen from state that is already loaded, so nothing is fetched here.
 * onCreateView binds the layout fields. onViewCreated then translates the labels and, when the
 * application holds a current product, shows its header, its picture and three product rows; the
 * delivery block and the review summary are shown in every case. The data comes from the
 * application singleton (current product, category products, recently viewed list, currency unit,
 * user) and from the host activity's review list. Tapping a product card makes it the
 * application's current product, moves it to the front of the recently viewed list and restarts
 * the detail activity.
 */
package com.welromex.content.products;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ReviewsAdapter;
import com.welromex.content.object.User;
import com.welromex.content.products.overview.ImageSliderView;
import com.welromex.content.ui.ProductDetailActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import io.techery.properratingbar.ProperRatingBar;

/**
 * Overview tab of a product (the application's mCurrentProduct): picture, price and discount,
 * rating, the other products of its category, delivery to the user's address, the sale terms, the
 * first reviews, products the user may like and the ones he viewed lately. The host is a
 * ProductDetailActivity.
 */
public class ProductSummaryFragment extends Fragment {
    /**
     * Caps the count handed to ReviewsAdapter and is the threshold for the view-all link. For
     * example, 5 reviews give a count of 3 and show the link; 2 reviews give 2 and hide it.
     */
    private static final int SHORT_REVIEWS = 3;

    /**
     * Bound by ButterKnife in onCreateView and released in onDestroyView, so these fields are
     * usable only while the fragment's view exists.
     */
    @BindView(R.id.name_textView) TextView mProductNameTextView;
    @BindView(R.id.price_textView) TextView mPriceTextView;
    @BindView(R.id.old_price_textView) TextView mOldPriceTextView;
    @BindView(R.id.discount_percent_textView) TextView mDiscountPercentTextView;
    @BindView(R.id.total_rating_textView) TextView mHeaderTotalRatingTextView;
    @BindView(R.id.rating_view) ProperRatingBar mHeaderRatingView;
    @BindView(R.id.pictures_sliderLayout) SliderLayout mSliderLayout;
    @BindView(R.id.custom_indicator) PagerIndicator mPagerIndicator;
    @BindView(R.id.products_of_shop_textView) TextView mProductsShopTextView;
    @BindView(R.id.more_products_label) TextView mOtherOptionsLabel;
    @BindView(R.id.more_productsRecyclerView) RecyclerView mOtherOptionRecyclerView;
    @BindView(R.id.delivery_label) TextView mDeliveryOptionsLabel;
    @BindView(R.id.address_select_view) View mAddessSelectView;
    @BindView(R.id.address_selected_view) View mAddessSelectedView;
    @BindView(R.id.cancel_edit_delivery_textView) TextView mCancelEditDeliveryTextView;
    @BindView(R.id.province_city_textView) TextView mProvinceCityTextView;
    @BindView(R.id.county_district_textView) TextView mCountyDistrictTextView;
    @BindView(R.id.address_selected_textView) TextView mAddressSelectedTextView;
    @BindView(R.id.change_address_textView) TextView mChangeAddressTextView;
    @BindView(R.id.delivery_fast_view) View mFastDeliveryView;
    @BindView(R.id.delivery_fast_textView) TextView mFastDeliveryTextView;
    @BindView(R.id.delivery_fast_date_textView) TextView mTimeFastDeliveryTextView;
    @BindView(R.id.standard_delivery_view) View mStandardDeliveryView;
    @BindView(R.id.delivery_standard_textView) TextView mStandardDeliveryTextView;
    @BindView(R.id.delivery_standard_date_textView) TextView mTimeStandardDeliveryTextView;
    @BindView(R.id.saving_delivery_view) View mSavingDeliveryView;
    @BindView(R.id.delivery_saving_textView) TextView mSavingDeliveryTextView;
    @BindView(R.id.delivery_saving_date_textView) TextView mTimeSavingDeliveryTextView;
    @BindView(R.id.cash_on_delivery_label) TextView mCashLabel;
    @BindView(R.id.sold_fulfilled_textView) TextView mSoldLabel;
    @BindView(R.id.shop_name_textView) TextView mShopTextView;
    @BindView(R.id.free_return_police_textView) TextView mFreeReturnLabel;
    @BindView(R.id.genuine_product_textView) TextView mGenuineLabel;
    @BindView(R.id.secure_pay_textView) TextView mSecuredPaymentsLabel;
    @BindView(R.id.write_review_textView) TextView mWriteReviewTextView;
    @BindView(R.id.review_short_listView) ListView mReviewShortListView;
    @BindView(R.id.view_all_reviews_textView) TextView mViewAllReviewsTextView;
    @BindView(R.id.total_rating_short_textView) TextView mTotalRatingTextView;
    @BindView(R.id.rating_reviews_view) View mRatingReviewsView;
    @BindView(R.id.you_may_like_textView) TextView mYouMayLikeTextView;
    @BindView(R.id.view_all_you_like_textView) TextView mAllAllYouMayLikeTextView;
    @BindView(R.id.you_may_like_recyclerView) RecyclerView mYouMayLikeRecyclerView;
    @BindView(R.id.recently_viewed_textView) TextView mRecentlyTextView;
    @BindView(R.id.view_recently_textView) TextView mViewAllRecentlyTextView;
    @BindView(R.id.recently_viewed_recyclerView) RecyclerView mRecentlyRecyclerView;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Kept so that onDestroyView can release the bindings made in onCreateView.
     */
    private Unbinder mUnbinder;

    public ProductSummaryFragment() {
        // Required empty public constructor
    }

    public static ProductSummaryFragment newInstance() {
        return new ProductSummaryFragment();
    }

    /**
     * The host must implement OnFragmentInteractionListener; attaching to any other context throws
     * at once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_summary, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * translate runs first so that the label visibility set later by bindProducts applies to
     * translated labels. Without a current product, the header, slider and product rows stay as
     * inflated.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        translate();
        ProductList.Product product = NailSpaApplication.getInstance().mCurrentProduct;
        if (product != null) {
            showProduct(product);
            showPictures(product);
            showOtherProducts(product);
        }
        showDelivery();
        showReviews();
    }

    /**
     * The slider is stopped whenever the fragment stops, even though showPictures already stops it
     * for a single picture.
     */
    @Override
    public void onStop() {
        mSliderLayout.stopAutoCycle();
        super.onStop();
    }

    /**
     * mUnbinder is nulled after unbinding, so a repeated call does nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /**
     * Every key is looked up on the application singleton, so the texts follow its current
     * language.
     */
    private String tr(String key) {
        return NailSpaApplication.getInstance().getStringTranslated(key);
    }

    /**
     * Shows the translation of key, or keeps the layout's own text while there is none.
     */
    private void label(TextView textView, String key) {
        // A label keeps the layout's text when the translation is empty.
        String text = tr(key);
        if (!text.isEmpty()) textView.setText(text);
    }

    /**
     * Every label here goes through label(), except the shop name and the products-of header,
     * which are always overwritten.
     */
    private void translate() {
        label(mOtherOptionsLabel, "other_products");
        label(mDeliveryOptionsLabel, "delivery_options");
        label(mCancelEditDeliveryTextView, "cancel");
        label(mChangeAddressTextView, "change");
        label(mFastDeliveryTextView, "fast_delivery");
        label(mStandardDeliveryTextView, "standard_delivery");
        label(mSavingDeliveryTextView, "saving_delivery");
        label(mCashLabel, "cash_on_delivery");
        label(mSoldLabel, "sold_and_fulfilled_by");
        mShopTextView.setText(NailSpaApplication.getInstance().getCompanyProfile().getName());
        // The translated prefix and the company name are joined by one space, e.g. "Products of"
        // and "Shop" give "Products of Shop". An empty translation leaves a leading space, because
        // this line bypasses label().
        mProductsShopTextView.setText(String.format("%s %s", tr("products_of"), NailSpaApplication.getInstance().getCompanyProfile().getName()));
        label(mFreeReturnLabel, "free_return_policy");
        label(mGenuineLabel, "genuine_product");
        label(mSecuredPaymentsLabel, "secure_payments");
        label(mWriteReviewTextView, "write_review");
        label(mViewAllReviewsTextView, "view_all_reviews");
        label(mYouMayLikeTextView, "you_may_like");
        label(mAllAllYouMayLikeTextView, "view_all");
        label(mRecentlyTextView, "recently_viewed");
        label(mViewAllRecentlyTextView, "view_all");
    }

    /**
     * A null title shows an empty name. The price is formatted by Utils.formatNumber and followed
     * by the currency unit, as "<number> <unit>".
     */
    private void showProduct(ProductList.Product product) {
        mProductNameTextView.setText(product.title != null ? product.title.vi : "");
        String unit = NailSpaApplication.getInstance().mCurrencyUnit;
        mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(product.price), unit));
        // Any non-zero value, positive or negative, counts as a discount; -0.0f compares equal to
        // 0.0f and so counts as none.
        if (product.is_discount != 0.0f) {
            mOldPriceTextView.setVisibility(View.VISIBLE);
            mDiscountPercentTextView.setVisibility(View.VISIBLE);
            mOldPriceTextView.setText(Utils.formatNumber(product.price));
            mDiscountPercentTextView.setText("-0%");
        } else {
            mOldPriceTextView.setVisibility(View.GONE);
            mDiscountPercentTextView.setVisibility(View.GONE);
        }
        // The cast truncates toward zero, so a rating of 4.9 shows 4 stars.
        mHeaderRatingView.setRating((int) product.rating);
        // %02d pads to two digits: 3 reviews show "(03)" and 120 show "(120)". The count is 0 when
        // the host is not a ProductDetailActivity.
        mHeaderTotalRatingTextView.setText(String.format(Locale.getDefault(), "(%02d)", getReviews().size()));
    }

    /**
     * Old pages are removed first, so calling this again does not stack pages. A null or empty
     * picture hides both the slider and its indicator.
     */
    private void showPictures(ProductList.Product product) {
        mSliderLayout.removeAllSliders();
        if (product.picture == null || product.picture.isEmpty()) {
            mSliderLayout.setVisibility(View.GONE);
            mPagerIndicator.setVisibility(View.GONE);
            return;
        }
        // ImageSliderView draws the picture alone, with a spinner while it loads from the
        // product's picture string.
        ImageSliderView sliderView = new ImageSliderView(getActivity());
        sliderView.image(product.picture).setScaleType(BaseSliderView.ScaleType.CenterInside);
        mSliderLayout.addSlider(sliderView);
        mSliderLayout.setCustomIndicator(mPagerIndicator);
        // One picture: no cycling.
        mSliderLayout.stopAutoCycle();
        // With a single page, the indicator would show only one dot, so it is hidden after being
        // attached.
        mPagerIndicator.setVisibility(View.GONE);
    }

    /**
     * Other products of the same category; the ones the user may like are those with the best
     * rating; and the products he viewed lately.
     */
    private void showOtherProducts(ProductList.Product product) {
        // The current product is excluded by reference, not by content. A null category list
        // leaves this empty, which hides both the row and its label.
        List<ProductList.Product> others = new ArrayList<>();
        List<ProductList.Product> current = NailSpaApplication.getInstance().mCurrentProducts;
        if (current != null) {
            for (ProductList.Product p : current) {
                if (p != product) others.add(p);
            }
        }
        bindProducts(mOtherOptionRecyclerView, others, mOtherOptionsLabel);

        // A copy is sorted, so the category row keeps its order. Sorting is by rating, highest
        // first: 3, 5, 4 become 5, 4, 3. Ties keep category order, because Collections.sort is
        // stable.
        List<ProductList.Product> liked = new ArrayList<>(others);
        Collections.sort(liked, (a, b) -> Float.compare(b.rating, a.rating));
        bindProducts(mYouMayLikeRecyclerView, liked, mYouMayLikeTextView);

        // The order of the application's list is kept; openProduct puts the latest tap first.
        List<ProductList.Product> recently = new ArrayList<>();
        for (ProductList.Product p : NailSpaApplication.getInstance().mRecentlyProducts) {
            if (p != product) recently.add(p);
        }
        bindProducts(mRecentlyRecyclerView, recently, mRecentlyTextView);
        // Every product is already in the rows, so there is no longer list to open.
        mAllAllYouMayLikeTextView.setVisibility(View.GONE);
        mViewAllRecentlyTextView.setVisibility(View.GONE);
    }

    /**
     * The layout manager and adapter are set even when the row is hidden. The adapter keeps this
     * exact list as its data.
     */
    private void bindProducts(RecyclerView recyclerView, List<ProductList.Product> products, TextView label) {
        // Row and label share one visibility, so an empty list hides the heading as well.
        int visibility = products.isEmpty() ? View.GONE : View.VISIBLE;
        recyclerView.setVisibility(visibility);
        label.setVisibility(visibility);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ProductCardsAdapter(products));
    }

    /**
     * Delivery goes to the signed-in user's address; without one, the user is asked to choose it
     * when ordering.
     */
    private void showDelivery() {
        // When there is no user, or the address is null or empty, the selection view is shown with
        // translated province and district prompts instead of an address.
        User user = NailSpaApplication.getInstance().getCurrentUser();
        String address = user != null ? user.address : null;
        if (address != null && !address.isEmpty()) {
            mAddessSelectedView.setVisibility(View.VISIBLE);
            mAddessSelectView.setVisibility(View.GONE);
            mAddressSelectedTextView.setText(address);
        } else {
            mAddessSelectedView.setVisibility(View.GONE);
            mAddessSelectView.setVisibility(View.VISIBLE);
            mProvinceCityTextView.setText(tr("province_city"));
            mCountyDistrictTextView.setText(tr("county_district"));
        }
        // Change always switches to the selection view, even when an address is already shown.
        mChangeAddressTextView.setOnClickListener(v -> {
            mAddessSelectedView.setVisibility(View.GONE);
            mAddessSelectView.setVisibility(View.VISIBLE);
            mProvinceCityTextView.setText(tr("province_city"));
            mCountyDistrictTextView.setText(tr("county_district"));
        });
        // The lambda captures the address read above, so cancel goes back to that address. When
        // there was none, cancel leaves the selection view showing.
        mCancelEditDeliveryTextView.setOnClickListener(v -> showDeliveryAddress(address));
        // No delivery dates are known before an order is made.
        mTimeFastDeliveryTextView.setVisibility(View.GONE);
        mTimeStandardDeliveryTextView.setVisibility(View.GONE);
        mTimeSavingDeliveryTextView.setVisibility(View.GONE);
    }

    /**
     * Only visibility changes; the address text set in showDelivery is still in place.
     */
    private void showDeliveryAddress(String address) {
        if (address != null && !address.isEmpty()) {
            mAddessSelectedView.setVisibility(View.VISIBLE);
            mAddessSelectView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the host activity's own list, not a copy. Any other host gets a new empty list.
     */
    private List<Review> getReviews() {
        if (getActivity() instanceof ProductDetailActivity) {
            return ((ProductDetailActivity) getActivity()).mReviews;
        }
        return new ArrayList<>();
    }

    /**
     * For example, 5 reviews show "(05)", a count of 3, the rating block and the view-all link. 3
     * reviews hide the link, because 3 > 3 is false. 0 reviews also hide the rating block.
     */
    private void showReviews() {
        List<Review> reviews = getReviews();
        mTotalRatingTextView.setText(String.format(Locale.getDefault(), "(%02d)", reviews.size()));
        mReviewShortListView.setAdapter(new ReviewsAdapter(getActivity(), reviews, Math.min(SHORT_REVIEWS, reviews.size())));
        mRatingReviewsView.setVisibility(reviews.isEmpty() ? View.GONE : View.VISIBLE);
        mViewAllReviewsTextView.setVisibility(reviews.size() > SHORT_REVIEWS ? View.VISIBLE : View.GONE);
    }

    /**
     * Clicks are ignored unless the host is a ProductDetailActivity, which handles writing a
     * review and switching pages.
     */
    @OnClick({R.id.write_review_textView, R.id.view_all_reviews_textView, R.id.view_detail_textView})
    public void onClick(View view) {
        if (!(getActivity() instanceof ProductDetailActivity)) return;
        ProductDetailActivity activity = (ProductDetailActivity) getActivity();
        switch (view.getId()) {
            case R.id.write_review_textView:
                activity.writeAReview();
                break;
            case R.id.view_all_reviews_textView:
                activity.showPage(ProductDetailActivity.PAGE_REVIEWS);
                break;
            case R.id.view_detail_textView:
                activity.showPage(ProductDetailActivity.PAGE_DETAIL);
                break;
        }
    }

    /**
     * Small product cards; a tapped card becomes the product shown.
     */
    private class ProductCardsAdapter extends RecyclerView.Adapter<ProductCardsAdapter.CardHolder> {
        /**
         * The same list object that bindProducts received, not a copy.
         */
        private final List<ProductList.Product> mProducts;

        ProductCardsAdapter(List<ProductList.Product> products) {
            mProducts = products;
        }

        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_products, parent, false));
        }

        /**
         * The plain discount text is always hidden; only the percent badge follows is_discount,
         * with the same non-zero rule as the header. The click listener captures this position's
         * product.
         */
        @Override
        public void onBindViewHolder(CardHolder holder, int position) {
            ProductList.Product product = mProducts.get(position);
            holder.nameTextView.setText(product.title != null ? product.title.vi : "");
            holder.priceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(product.price),
                    NailSpaApplication.getInstance().mCurrencyUnit));
            holder.discountTextView.setVisibility(View.GONE);
            holder.discountPercentTextView.setVisibility(product.is_discount != 0.0f ? View.VISIBLE : View.GONE);
            holder.discountPercentTextView.setText("-0%");
            holder.ratingView.setRating((int) product.rating);
            // A null or empty picture loads the launcher icon instead, so a recycled holder never
            // keeps another product's image.
            if (product.picture != null && !product.picture.isEmpty()) {
                Picasso.with(getActivity()).load(product.picture).fit().centerInside().into(holder.thumbnailImageView);
            } else {
                Picasso.with(getActivity()).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.thumbnailImageView);
            }
            holder.itemView.setOnClickListener(v -> openProduct(product));
        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }

        /**
         * Looks up the card's views once per holder, so binding does not search the view tree
         * again.
         */
        class CardHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnailImageView;
            final TextView nameTextView;
            final TextView priceTextView;
            final TextView discountTextView;
            final TextView discountPercentTextView;
            final ProperRatingBar ratingView;

            CardHolder(View itemView) {
                super(itemView);
                thumbnailImageView = (ImageView) itemView.findViewById(R.id.thumbnail_imageView);
                nameTextView = (TextView) itemView.findViewById(R.id.name_textView);
                priceTextView = (TextView) itemView.findViewById(R.id.price_textView);
                discountTextView = (TextView) itemView.findViewById(R.id.discount_textView);
                discountPercentTextView = (TextView) itemView.findViewById(R.id.discount_percent_textView);
                ratingView = (ProperRatingBar) itemView.findViewById(R.id.rating_view);
            }
        }
    }

    /**
     * The application state is set before startActivity so that the new activity reads the tapped
     * product. remove then add(0) keeps one entry and moves it to the front: tapping C in [A, B,
     * C] gives [C, A, B], and a new D gives [D, A, B, C]. The current activity then finishes.
     */
    private void openProduct(ProductList.Product product) {
        NailSpaApplication application = NailSpaApplication.getInstance();
        application.mCurrentProduct = product;
        application.mRecentlyProducts.remove(product);
        application.mRecentlyProducts.add(0, product);
        startActivity(new Intent(getActivity(), ProductDetailActivity.class));
        getActivity().finish();
    }

    /**
     * Forwards the uri to the host only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Hosts must implement this, as onAttach enforces.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
