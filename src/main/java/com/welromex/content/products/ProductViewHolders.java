/*
 * Holds the views of one product row so the adapter can fill them without repeated lookups. A tap
 * anywhere on the row calls ProductsActivity.viewDetailProduct with the row's adapter position.
 */
package com.welromex.content.products;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welromex.content.ui.ProductsActivity;
import com.welromex.nailsapp.R;

import io.techery.properratingbar.ProperRatingBar;

public class ProductViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView mThumbnailImageView;
    public TextView mNameTextView;
    public TextView mPriceTextView;
    public TextView mDiscountTextView;
    public TextView mDiscountPercentTextView;
    public ProperRatingBar mRatingView;
    /**
     * Must be a ProductsActivity; onClick casts it, and any other context throws
     * ClassCastException.
     */
    private Context mContext;

    public ProductViewHolders(View itemView, Context context) {
        super(itemView);
        // The listener is set on the root item view, so a tap anywhere on the row counts.
        itemView.setOnClickListener(this);
        mContext = context;
        mThumbnailImageView = (ImageView) itemView.findViewById(R.id.thumbnail_imageView);
        mNameTextView = (TextView) itemView.findViewById(R.id.name_textView);
        mPriceTextView = (TextView) itemView.findViewById(R.id.price_textView);
        mDiscountTextView = (TextView) itemView.findViewById(R.id.discount_textView);
        mDiscountPercentTextView = (TextView) itemView.findViewById(R.id.discount_percent_textView);
        mRatingView = (ProperRatingBar) itemView.findViewById(R.id.rating_view);
    }

    /**
     * Reads the position at click time rather than storing one, because the holder is reused for
     * different rows.
     */
    @Override
    public void onClick(View view) {
        ((ProductsActivity) mContext).viewDetailProduct(getAdapterPosition());
    }
}
