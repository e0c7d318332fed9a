/*
 * Binds Hobby objects to RecyclerView cells built from list_item_hobby, reading each hobby's
 * picture, name and selected flag at bind time. The list is the caller's own object, so selection
 * changes made on it appear after the caller notifies the adapter; the adapter itself only reads
 * the hobbies. Pictures load through Picasso, with a default image when a hobby has none.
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
import com.welromex.content.object.Hobby;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * The hobbies of the profile screen in a grid: picture and name; a selected hobby is marked and
 * the others are dimmed. The screen toggles a hobby itself and calls notifyDataSetChanged.
 */
public class HobbiesAdapter extends RecyclerView.Adapter<HobbiesAdapter.ViewHolder> {
    /**
     * Opacity of hobbies that are not selected: they are drawn at 40%, selected ones at 100%.
     */
    private static final float ALPHA_UNSELECTED = 0.4f;

    private final Context mContext;
    private final List<Hobby> mHobbies;
    /**
     * Fixed at construction and applied to every cell alike.
     */
    private final boolean isShowName;

    /**
     * @param isShowName true to write each hobby's name under its picture.
     */
    public HobbiesAdapter(Context context, List<Hobby> hobbies, boolean isShowName) {
        mContext = context;
        mHobbies = hobbies;
        this.isShowName = isShowName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_hobby, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Hobby hobby = mHobbies.get(position);
        if (hobby.getPicture() != null && !hobby.getPicture().isEmpty()) {
            Picasso.with(mContext).load(hobby.getPicture()).fit().centerInside().into(holder.mPictureImageView);
        } else {
            // Cancels any load still pending for this reused ImageView, so an earlier hobby's
            // picture cannot arrive later over the default image.
            Picasso.with(mContext).cancelRequest(holder.mPictureImageView);
            holder.mPictureImageView.setImageResource(R.drawable.bg_default_images);
        }
        holder.mNameTextView.setVisibility(isShowName ? View.VISIBLE : View.GONE);
        holder.mNameTextView.setText(hobby.getName());
        // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected cells keep
        // the same layout.
        holder.mSelectedImageView.setVisibility(hobby.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setAlpha(hobby.isSelected() ? 1f : ALPHA_UNSELECTED);
        // Also mirrors the flag into the View's selected state, for drawables that depend on it.
        holder.itemView.setSelected(hobby.isSelected());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mHobbies == null ? 0 : mHobbies.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mPictureImageView;
        final ImageView mSelectedImageView;
        final TextView mNameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mPictureImageView = itemView.findViewById(R.id.picture_imageView);
            mSelectedImageView = itemView.findViewById(R.id.selected_imageView);
            mNameTextView = itemView.findViewById(R.id.name_textView);
        }
    }
}
