/*
 * A RecyclerView row holder for the video list that finds its thumbnail, caption and relative-time
 * views once. A tap anywhere on the row calls ListVideosActivity.playVideo with the row's adapter
 * position.
 */
package com.welromex.content.object;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.ui.ListVideosActivity;
import com.welromex.nailsapp.R;

public class VideoListViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView mCaptionTextView;
    public RelativeTimeTextView mTimeTextView;
    public ImageView mThumbnailImageView;
    private Context mContext;

    public VideoListViewHolders(View v, Context context) {
        super(v);
        v.setOnClickListener(this);
        mContext = context;
        mThumbnailImageView = v.findViewById(R.id.thumbnail_imageView);
        mCaptionTextView = v.findViewById(R.id.caption_textView);
        mTimeTextView = v.findViewById(R.id.time_textView);
    }

    /**
     * Casts the stored context, so the holder must be built with a ListVideosActivity as context.
     * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed.
     */
    @Override
    public void onClick(View view) {
        ((ListVideosActivity) mContext).playVideo(getAdapterPosition());
    }
}
