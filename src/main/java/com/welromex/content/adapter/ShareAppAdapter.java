/*
 * Lists apps the user can share to, each row showing the app's name and icon. The icon is loaded
 * with Picasso from the item's iconDrawable and scaled to fit the view. Rows are inflated once and
 * reused through a Holder kept in the tag.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.ShareApp;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * Adapter hiển thị danh sách ứng dụng chia sẻ
 */

public class ShareAppAdapter extends BaseAdapter {

    private List<ShareApp> mShareApps;

    /**
     * Kept only for Picasso.with on each bind.
     */
    private Context mContext;

    /**
     * Each adapter keeps the inflater of the context it was created with.
     */
    private LayoutInflater inflater = null;

    public ShareAppAdapter(Context context, List<ShareApp> shareApps) {
        this.mShareApps = shareApps;
        mContext = context;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mShareApps.size();
    }

    @Override
    public ShareApp getItem(int position) {
        return mShareApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShareApp shareApp = getItem(position);

        final Holder viewHolder;
        View rowView = convertView;
        // With no recycled row, the layout is inflated and its two views are cached. Otherwise the
        // Holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new Holder();
            rowView = inflater.inflate(R.layout.list_item_share_app, null);

            viewHolder.mNameTextView = (TextView) rowView.findViewById(R.id.name_textView);
            viewHolder.mIconImageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) rowView.getTag();
        }

        viewHolder.mNameTextView.setText(shareApp.name);

        // fit() waits for the view to be measured and resizes the image to it, centerInside keeps
        // the image's proportions within those bounds, and into() replaces any load still pending
        // for this recycled view.
        Picasso.with(mContext).load(shareApp.iconDrawable).fit().centerInside().into(viewHolder.mIconImageView);

        return rowView;
    }

    /**
     * Caches a share row's views so rebinding skips the lookups by id.
     */
    public class Holder {
        TextView mNameTextView;
        ImageView mIconImageView;
    }
}
