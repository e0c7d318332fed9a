/*
 * Caches a feed row's title, description and background image views, and sends a tap anywhere on
 * the row to PinterestActivity.viewDetailFeed with the holder's adapter position. The click does
 * nothing when the constructor's context is any other type.
 */
package com.welromex.content.pinterest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welromex.content.ui.PinterestActivity;
import com.welromex.nailsapp.R;

public class PinFeedHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Package-private so PinFeedsAdapter in the same package sets these views directly.
     */
    TextView name_textView;
    TextView description_textView;
    ImageView background_imageView;

    private Context mContext;

    public PinFeedHolders(View itemView, Context context) {
        super(itemView);
        itemView.setOnClickListener(this);

        mContext = context;
        name_textView = (TextView)itemView.findViewById(R.id.name_textView);
        description_textView = (TextView) itemView.findViewById(R.id.description_textView);
        background_imageView = (ImageView) itemView.findViewById(R.id.background_imageView);
    }

    @Override
    public void onClick(View view) {
        if (mContext instanceof PinterestActivity) {
            ((PinterestActivity) mContext).viewDetailFeed(getAdapterPosition());
        }
    }
}
