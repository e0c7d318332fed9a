/*
 * Lists scan history entries, each row showing the entry's name, its creation time shown relative
 * to now, and an icon loaded through Picasso. Rows are inflated once and reused through a Holder
 * kept in the tag. Every bind rewrites the name, the time and the icon, so nothing from a recycled
 * row's previous entry remains.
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
import com.squareup.picasso.Picasso;
import com.welromex.content.object.ScanHistory;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * Adapter hiển thị lịch sử quét mã
 */

public class ScanHistoryAdapter extends BaseAdapter {

    private List<ScanHistory> mScanHistories;
    /**
     * Kept only for Picasso.with, which each bind calls to load the icon.
     */
    private Context mContext;

    /**
     * Each adapter keeps the inflater of the context it was created with.
     */
    private LayoutInflater inflater = null;

    public ScanHistoryAdapter(Context context, List<ScanHistory> scanHistories) {
        this.mScanHistories = scanHistories;
        mContext = context;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mScanHistories.size();
    }

    @Override
    public ScanHistory getItem(int position) {
        return mScanHistories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScanHistory history = getItem(position);

        final Holder viewHolder;
        View rowView = convertView;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // three views are cached. Otherwise the cached Holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new Holder();
            rowView = inflater.inflate(R.layout.list_item_scan_history, null);

            viewHolder.mNameTextView = (TextView) rowView.findViewById(R.id.name_textView);
            viewHolder.mTimeTextView = (RelativeTimeTextView) rowView.findViewById(R.id.time_textView);
            viewHolder.mIconImageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) rowView.getTag();
        }

        viewHolder.mNameTextView.setText(history.name);
        // setReferenceTime takes epoch milliseconds from created.getTime(), so created must be
        // non-null for every entry.
        viewHolder.mTimeTextView.setReferenceTime(history.created.getTime());

        // A null or empty picture falls back to the launcher icon. Both branches go through
        // Picasso, whose into() replaces any load still pending for this recycled view, so an
        // older entry's image does not land here.
        if (history.picture != null && !history.picture.isEmpty()) {
            Picasso.with(mContext).load(history.picture).fit().centerInside().into(viewHolder.mIconImageView);
        } else {
            Picasso.with(mContext).load(R.mipmap.ic_launcher)
                    .into(viewHolder.mIconImageView);
        }

        return rowView;
    }

    /**
     * Caches a history row's views so rebinding skips the lookups by id.
     */
    public class Holder {
        TextView mNameTextView;
        RelativeTimeTextView mTimeTextView;
        ImageView mIconImageView;
    }
}
