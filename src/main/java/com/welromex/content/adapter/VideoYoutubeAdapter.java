/*
 * Feeds a RecyclerView of YouTube videos. Each VideoListViewHolders is built from
 * video_youtube_item_list with the adapter's context, and binding fills in the caption, a
 * reference time taken from the publish date and a thumbnail loaded with Picasso.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.VideoListViewHolders;
import com.welromex.content.object.VideoYoutube;
import com.welromex.nailsapp.R;

import java.util.List;

public class VideoYoutubeAdapter extends RecyclerView.Adapter<VideoListViewHolders> {
    private List<VideoYoutube> mVideoYoutubeList;
    private Context mContext;

    public VideoYoutubeAdapter(Context context, List<VideoYoutube> videoYoutubes) {
        mVideoYoutubeList = videoYoutubes;
        mContext = context;
    }

    @Override
    public VideoListViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_youtube_item_list, parent, false);
        // The holder receives the context given to the adapter, not the parent view's context.
        VideoListViewHolders rcv = new VideoListViewHolders(layoutView, mContext);
        return rcv;
    }

    @Override
    public void onBindViewHolder(VideoListViewHolders holder, int position) {
        // fill the information for video
        VideoYoutube videoYoutube = mVideoYoutubeList.get(position);
        holder.mCaptionTextView.setText(videoYoutube.getCaption());

        String urlThumbnail;
        holder.mTimeTextView.setReferenceTime(videoYoutube.getPublishedDate().getTime());

        // show the thumbnail of video on list view
        if (!videoYoutube.getThumbnail().isEmpty()) {
            urlThumbnail = videoYoutube.getThumbnail().get(0); // get the first thumbnail of the video.
            if (!urlThumbnail.isEmpty()) {
                Picasso.with(mContext).load(urlThumbnail).fit().centerInside().into(holder.mThumbnailImageView);
            } else {
                Picasso.with(mContext).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mThumbnailImageView);
            }
        } else {
            Picasso.with(mContext).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mThumbnailImageView);
        }
    }

    // get the total number of videos in the list.
    @Override
    public int getItemCount() {
        return this.mVideoYoutubeList.size();
    }
}
