/*
 * Adapter that shows one row per feed, with the feed's image as background, its title and its
 * plain-text description. Holders get the adapter's context so their clicks can reach
 * PinterestActivity. Rows are bound by index from the list given to the constructor.
 */
package com.welromex.content.pinterest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.welromex.nailsapp.R;

import java.util.List;

public class PinFeedsAdapter extends RecyclerView.Adapter<PinFeedHolders> {

    private List<PinFeed> mPinFeeds;
    private Context mContext;

    /**
     * The list is kept by reference, so later changes to it show up in getItemCount and binding.
     */
    public PinFeedsAdapter(Context context, List<PinFeed> pinFeeds) {
        this.mPinFeeds = pinFeeds;
        this.mContext = context;
    }

    @Override
    public PinFeedHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent keeps the root's XML layout params.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pin_feeds, parent, false);
        // mContext, not the parent's context, is what PinFeedHolders checks against
        // PinterestActivity on click.
        PinFeedHolders holders = new PinFeedHolders(layoutView, mContext);
        return holders;
    }

    @Override
    public void onBindViewHolder(PinFeedHolders holders, int position) {
        PinFeed pinFeed = mPinFeeds.get(position);

        // getImage() must not be null here. An empty image makes no load, so background_imageView
        // is cleared on this bind.
        if (!pinFeed.getImage().isEmpty()) {
            Picasso.with(mContext).load(pinFeed.getImage()).into(holders.background_imageView);
        } else {
            // Cancels any load still pending from this holder's earlier bind, so it cannot land on
            // the view after it is cleared.
            Picasso.with(mContext).cancelRequest(holders.background_imageView);
            holders.background_imageView.setImageDrawable(null);
        }

        holders.name_textView.setText(pinFeed.title);
        // The first bind of a feed derives and caches its description text; later binds reuse it.
        holders.description_textView.setText(pinFeed.getDescriptionText());
    }

    @Override
    public int getItemCount() {
        return this.mPinFeeds.size();
    }
}
