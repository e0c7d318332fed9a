/*
 * Adapter that shows one row per board, with the board's name, the time since it was last modified
 * and a grid of up to eight thumbnails from its feeds. Holders are built with the adapter's own
 * context, which is what lets a row's click reach the boards activity. Binding reads the list
 * passed to the constructor by index, so that list and the RecyclerView's view of it must stay in
 * step.
 */
package com.welromex.content.pinterest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsapp.R;

import java.util.List;

public class PinBoardsAdapter extends RecyclerView.Adapter<PinBoardHolders> {

    /**
     * Held by reference, not copied; getItemCount reads its current size on each call.
     */
    private List<PinBoards.PinBoard> mPinBoards;
    private Context mContext;

    public PinBoardsAdapter(Context context, List<PinBoards.PinBoard> pinBoards) {
        this.mPinBoards = pinBoards;
        this.mContext = context;
    }

    @Override
    public PinBoardHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent applies the layout_width/height set on the XML root.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_board, parent, false);
        // Passes mContext rather than parent.getContext(), because PinBoardHolders.onClick only
        // acts when this context is a PinterestBoardsActivity.
        PinBoardHolders holders = new PinBoardHolders(layoutView , mContext);
        return holders;
    }

    @Override
    public void onBindViewHolder(PinBoardHolders holders, int position) {
        PinBoards.PinBoard pinBoard = mPinBoards.get(position);

        holders.name_textView.setText(pinBoard.name);
        // modified must be non-null; getTime() gives epoch milliseconds, which
        // RelativeTimeTextView shows as an elapsed time.
        holders.time_textView.setReferenceTime(pinBoard.modified.getTime());

        // Feed index i fills slot i in the order pic_11, pic_12, pic_21 … pic_42. For a board with
        // 3 feeds, pic_11, pic_12 and pic_21 load images and the other five get the default
        // drawable. Setting the default explicitly replaces whatever a recycled holder showed for
        // an earlier board.
        List<PinFeed> pinFeeds = pinBoard.getPinFeeds();
        // getImage() must not return null here; an empty string means no image was found and is
        // treated like a missing feed.
        if (pinFeeds.size() > 0 && !pinFeeds.get(0).getImage().isEmpty()) {
            loadPicture(pinFeeds.get(0).getImage(), holders.pic_11);
        } else {
            holders.pic_11.setImageResource(R.drawable.bg_default_images);
        }
        if (pinFeeds.size() > 1 && !pinFeeds.get(1).getImage().isEmpty()) {
            loadPicture(pinFeeds.get(1).getImage(), holders.pic_12);
        } else {
            holders.pic_12.setImageResource(R.drawable.bg_default_images);
        }
        if (pinFeeds.size() > 2 && !pinFeeds.get(2).getImage().isEmpty()) {
            loadPicture(pinFeeds.get(2).getImage(), holders.pic_21);
        } else {
            holders.pic_21.setImageResource(R.drawable.bg_default_images);
        }
        if (pinFeeds.size() > 3 && !pinFeeds.get(3).getImage().isEmpty()) {
            loadPicture(pinFeeds.get(3).getImage(), holders.pic_22);
        } else {
            holders.pic_22.setImageResource(R.drawable.bg_default_images);
        }
        if (pinFeeds.size() > 4 && !pinFeeds.get(4).getImage().isEmpty()) {
            loadPicture(pinFeeds.get(4).getImage(), holders.pic_31);
        } else {
            holders.pic_31.setImageResource(R.drawable.bg_default_images);
        }
        if (pinFeeds.size() > 5 && !pinFeeds.get(5).getImage().isEmpty()) {
            loadPicture(pinFeeds.get(5).getImage(), holders.pic_32);
        } else {
            holders.pic_32.setImageResource(R.drawable.bg_default_images);
        }
        if (pinFeeds.size() > 6 && !pinFeeds.get(6).getImage().isEmpty()) {
            loadPicture(pinFeeds.get(6).getImage(), holders.pic_41);
        } else {
            holders.pic_41.setImageResource(R.drawable.bg_default_images);
        }
        if (pinFeeds.size() > 7 && !pinFeeds.get(7).getImage().isEmpty()) {
            loadPicture(pinFeeds.get(7).getImage(), holders.pic_42);
        } else {
            holders.pic_42.setImageResource(R.drawable.bg_default_images);
        }
    }

    private void loadPicture(String url, ImageView v_Image) {
        // fit() waits until the ImageView has been measured and scales the image to its bounds;
        // centerCrop() fills those bounds and crops the overflow.
        Picasso.with(mContext).load(url).fit().centerCrop().into(v_Image);
    }
    @Override
    public int getItemCount() {
        return this.mPinBoards.size();
    }
}
