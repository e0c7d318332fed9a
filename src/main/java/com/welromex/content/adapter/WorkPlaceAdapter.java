/*
 * Binds GraphicalStuff entries to RecyclerView tiles built from list_item_work_place, each showing
 * a name and an icon loaded by Picasso from the entry's picture. The list is the caller's own and
 * is read at bind time, so the tiles and the caller's position-based click handling stay in step
 * only while both use this same list. Entries with no picture, and pictures that fail to load,
 * both fall back to the launcher icon.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * Tiles of the workplace hub: one icon and name per menu entry (loyalty, cashier, items, cart).
 * Clicks are handled by the caller's item touch listener, by position in the same list.
 */
public class WorkPlaceAdapter extends RecyclerView.Adapter<WorkPlaceAdapter.TileHolder> {

    private final Context mContext;
    private final List<GraphicalStuff> mGraphicalStuffs;

    public WorkPlaceAdapter(Context context, List<GraphicalStuff> graphicalStuffs) {
        mContext = context;
        mGraphicalStuffs = graphicalStuffs;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context so the tile takes the RecyclerView's theme; image
        // loading uses the stored context instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work_place, parent, false);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        GraphicalStuff graphicalStuff = mGraphicalStuffs.get(position);
        holder.mNameTextView.setText(graphicalStuff.getName());
        // Entries without a picture keep the launcher icon.
        if (graphicalStuff.getPicture() != null && !graphicalStuff.getPicture().isEmpty()) {
            // fit() waits until the ImageView is measured and scales the picture to its size, and
            // centerInside keeps the whole picture visible.
            Picasso.with(mContext).load(graphicalStuff.getPicture()).fit().centerInside()
                    .error(R.mipmap.ic_launcher).into(holder.mIconImageView);
        } else {
            // Drops any load still running for this reused tile, so a previous entry's icon cannot
            // replace the launcher icon later.
            Picasso.with(mContext).cancelRequest(holder.mIconImageView);
            holder.mIconImageView.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public int getItemCount() {
        return mGraphicalStuffs.size();
    }

    /**
     * Holds a tile's icon and name views, looked up once per created tile.
     */
    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView mIconImageView;
        final TextView mNameTextView;

        TileHolder(View itemView) {
            super(itemView);
            mIconImageView = (ImageView) itemView.findViewById(R.id.icon_imageView);
            mNameTextView = (TextView) itemView.findViewById(R.id.name_textView);
        }
    }
}
