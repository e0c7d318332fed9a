/*
 * Renders feed posts, each with a relative timestamp, an optional link block (name, description
 * and a separator), a message and a picture. Each optional part is hidden when its source value is
 * null or empty. Every branch sets visibility explicitly, so a recycled row never carries sections
 * over from the previous post. A picture that fails to load is replaced with the launcher icon.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.welromex.content.object.NewFeed;
import com.welromex.nailsapp.R;

import java.util.List;

public class NewFeedsAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext;
    private List<NewFeed> mNewFeeds;

    public NewFeedsAdapter(Context mContext, List<NewFeed> newFeeds) {
        mNewFeeds = newFeeds;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mNewFeeds.size();
    }

    @Override
    public NewFeed getItem(int position) {
        return mNewFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The post is fetched before inflation because every later branch reads it.
        final NewFeed newFeed = getItem(position);
        Holder holder;

        View rowView = convertView;

        if (rowView == null) {
            holder = new Holder();

            rowView = inflater.inflate(R.layout.list_item_new_feed, null);

            holder.mTimeTextView = (RelativeTimeTextView) rowView.findViewById(R.id.time_textView);
            holder.mLinkView = rowView.findViewById(R.id.link_view);
            holder.mImageView = (ImageView) rowView.findViewById(R.id.imageView);
            holder.mLinkTextView = (TextView) rowView.findViewById(R.id.link_textView);
            holder.mNameTextView = (TextView) rowView.findViewById(R.id.name_textView);
            holder.mMessageTextView = (TextView) rowView.findViewById(R.id.message_textView);
            holder.mSeparatorView = rowView.findViewById(R.id.link_separator_view);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        // The creation time is given in milliseconds as a reference; the view renders it as time
        // elapsed relative to now.
        holder.mTimeTextView.setReferenceTime(newFeed.getCreatedTime().getTime());

        // The link block is hidden when the name is null, the name equals "Timeline Photos"
        // ignoring case, or the link is null. An empty but non-null name still shows the block,
        // only without the name line.
        if(newFeed.getName()==null || newFeed.getName().equalsIgnoreCase("Timeline Photos") || newFeed.getLink()==null)
            holder.mLinkView.setVisibility(View.GONE);
        else {
            holder.mLinkView.setVisibility(View.VISIBLE);

            if(!newFeed.getName().isEmpty()) {
                holder.mNameTextView.setVisibility(View.VISIBLE);
                holder.mNameTextView.setText(newFeed.getName());
            }
            else
                holder.mNameTextView.setVisibility(View.GONE);

            // The description and its separator appear only when the link is non-empty and a
            // description exists. Example: name "Article", link "" shows just the name inside the
            // block.
            if(!newFeed.getLink().isEmpty()) {
                if(newFeed.getDescription()==null || newFeed.getDescription().isEmpty()) {
                    holder.mLinkTextView.setVisibility(View.GONE);
                    holder.mSeparatorView.setVisibility(View.GONE);
                }
                else {
                    holder.mLinkTextView.setText(newFeed.getDescription());
                    holder.mLinkTextView.setVisibility(View.VISIBLE);
                    holder.mSeparatorView.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.mLinkTextView.setVisibility(View.GONE);
                holder.mSeparatorView.setVisibility(View.GONE);
            }
        }

        if(newFeed.getMessage()==null || newFeed.getMessage().isEmpty())
            holder.mMessageTextView.setVisibility(View.GONE);
        else {
            holder.mMessageTextView.setText(newFeed.getMessage());
            holder.mMessageTextView.setVisibility(View.VISIBLE);
        }

        // Whether an image shows is decided by getPicture, but the image actually loaded is
        // getFullPicture.
        if(newFeed.getPicture()==null || newFeed.getPicture().isEmpty())
            holder.mImageView.setVisibility(View.GONE);
        else {
            holder.mImageView.setVisibility(View.VISIBLE);

            // The anonymous Callback needs a final reference to reach the holder's ImageView in
            // onError.
            final Holder finalHolder = holder;
            Picasso.with(mContext).load(newFeed.getFullPicture()).into(holder.mImageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // On failure, a second request loads the launcher icon into the same
                    // ImageView.
                    Picasso.with(mContext)
                        .load(R.mipmap.ic_launcher)
                        .into(finalHolder.mImageView);
                }
            });
        }

        return rowView;
    }

    /**
     * Caches one row's views; it is stored in the row tag on inflation.
     */
    public class Holder {
        RelativeTimeTextView mTimeTextView;
        ImageView mImageView;
        TextView mLinkTextView, mNameTextView, mMessageTextView;
        View mLinkView, mSeparatorView;
    }
}
