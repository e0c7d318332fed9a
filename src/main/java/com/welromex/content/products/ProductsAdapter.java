/*
 * Shows a list of products in a RecyclerView. onCreateViewHolder inflates a product row, and
 * onBindViewHolder fills it with the name, price with currency unit, discount views, rating and
 * thumbnail of the product at that position. getItemCount reports the list size.
 */
package com.welromex.content.products;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

public class ProductsAdapter extends RecyclerView.Adapter<ProductViewHolders> {

    /**
     * The caller's list is held by reference, not copied.
     */
    private List<ProductList.Product> mProducts;
    /**
     * Passed to every holder for its click handling, and used as Picasso's context.
     */
    private Context mContext;

    public ProductsAdapter(Context context, List<ProductList.Product> products) {
        this.mProducts = products;
        this.mContext = context;
    }

    @Override
    public ProductViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params apply.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_products, parent, false);
        return new ProductViewHolders(layoutView, mContext);
    }

    @Override
    public void onBindViewHolder(ProductViewHolders holder, int position) {
        ProductList.Product product = mProducts.get(position);
        holder.mNameTextView.setText(product.title.vi);
        holder.mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s"
                , Utils.formatNumber(product.price)
                , NailSpaApplication.getInstance().mCurrencyUnit));
        // Both branches set visibility because holders are reused; without the GONE branch a
        // recycled row could keep discount views from an earlier product.
        if (product.is_discount != 0.0f) {
            holder.mDiscountTextView.setVisibility(View.VISIBLE);
            holder.mDiscountPercentTextView.setVisibility(View.VISIBLE);
            holder.mDiscountTextView.setText(Utils.formatNumber(product.price));
            holder.mDiscountPercentTextView.setText("-0%");
        } else {
            holder.mDiscountTextView.setVisibility(View.GONE);
            holder.mDiscountPercentTextView.setVisibility(View.GONE);
        }

        // The rating is truncated, not rounded, so 4.7 becomes 4.
        holder.mRatingView.setRating((int) product.rating);
        // An empty picture string falls back to the launcher icon; fit scales the image to the
        // ImageView's size and centerInside keeps all of it visible.
        if (!product.picture.isEmpty()) {
            Picasso.with(mContext).load(product.picture).fit().centerInside().into(holder.mThumbnailImageView);
        } else {
            Picasso.with(mContext).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mThumbnailImageView);
        }
    }

    @Override
    public int getItemCount() {
        return this.mProducts.size();
    }
}
