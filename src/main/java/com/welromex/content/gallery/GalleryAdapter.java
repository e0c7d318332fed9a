/*
 * Binds ImageModel entries to cells inflated from list_item_gallery_photo. For each bind it picks,
 * in order, a bitmap the model already holds, a Picasso download of its url, or the default
 * background, then shows or hides the caption. Count and contents come from the list at the moment
 * of each call.
 */
package com.welromex.content.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

/**
 * Grid cells of a gallery: each picture, cropped to a square cell, with its caption when it has
 * one. Holds the caller's list itself, so appending to it and notifying shows the new pictures.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PictureHolder> {
    private final Context mContext;
    private final ArrayList<ImageModel> mImageModels;

    public GalleryAdapter(Context context, ArrayList<ImageModel> imageModels) {
        mContext = context;
        mImageModels = imageModels;
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery_photo, parent, false);
        return new PictureHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureHolder holder, int position) {
        ImageModel imageModel = mImageModels.get(position);
        // A recycled holder may still have a download pending from an earlier position; cancelling
        // stops that late image from landing over this item's picture.
        Picasso.with(mContext).cancelRequest(holder.mImageView);
        // A held bitmap wins even when a url is also set, so no download is started.
        if (imageModel.getPicture() != null) {
            holder.mImageView.setImageBitmap(imageModel.getPicture());
        } else if (imageModel.getUrl() != null && !imageModel.getUrl().isEmpty()) {
            Picasso.with(mContext).load(imageModel.getUrl()).placeholder(R.drawable.bg_default_images)
                    .fit().centerCrop().into(holder.mImageView);
        } else {
            // Null or empty url and no bitmap: the default background, with no request made.
            holder.mImageView.setImageResource(R.drawable.bg_default_images);
        }
        String caption = imageModel.getCaption();
        // Visibility is set on both branches because a recycled holder may still have the caption
        // GONE from an item without one.
        if (caption == null || caption.isEmpty()) {
            holder.mCaptionTextView.setVisibility(View.GONE);
        } else {
            holder.mCaptionTextView.setVisibility(View.VISIBLE);
            holder.mCaptionTextView.setText(caption);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows nothing.
        return mImageModels == null ? 0 : mImageModels.size();
    }

    static class PictureHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;
        final TextView mCaptionTextView;

        PictureHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imageView);
            mCaptionTextView = itemView.findViewById(R.id.caption_textView);
        }
    }
}
