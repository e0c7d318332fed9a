/*
 * Binds a list of ImageModel entries to rows inflated from list_item_rotary_view. Each row's image
 * is loaded from the entry's URL with Picasso, and its caption is shown only when one is present.
 * The constructor keeps the caller's list object itself, not a copy. It also fills the public
 * mPosition array with indexes sized to the list at that moment, while getItemCount reads the live
 * list size, so the two can differ if the list changes later.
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

public class RotaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    public final int[] mPosition;

    public RotaryAdapter(Context context, ArrayList<ImageModel> imageModels) {
        this.context = context;
        this.mImageModels = imageModels;
        // Sized once at construction, so entries added to the list afterwards have no slot in this
        // array.
        mPosition = new int[mImageModels.size()];

        // Identity mapping: for a list of 3 items the array becomes {0, 1, 2}.
        for (int i = 0; mPosition.length > i; i++) {
            mPosition[i] = i;
        }
    }

    /**
     * Holds the image and caption views found once per inflated row, so each bind reuses them
     * instead of searching the row's views again.
     */
    public static class MyItemHolder extends RecyclerView.ViewHolder {
        public ImageView mImg;
        public TextView mCaptionTextView;

        public MyItemHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.c_imageView);
            mCaptionTextView = (TextView) itemView.findViewById(R.id.caption_textView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rotary_view, parent, false);
        RecyclerView.ViewHolder viewHolder = new MyItemHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageModel imageModel = mImageModels.get(position);
        // fit() waits until the ImageView has been measured and then scales the image to its
        // bounds, and centerInside keeps the whole image visible without cropping.
        Picasso.with(context).load(imageModel.getUrl()).fit().centerInside().into(((MyItemHolder) holder).mImg);
        // A null or empty caption hides and clears the caption view.
        if (imageModel.getCaption() != null && !imageModel.getCaption().isEmpty()) {
            ((MyItemHolder) holder).mCaptionTextView.setVisibility(View.VISIBLE);
            ((MyItemHolder) holder).mCaptionTextView.setText(imageModel.getCaption());
        } else {
            ((MyItemHolder) holder).mCaptionTextView.setText(null);
            ((MyItemHolder) holder).mCaptionTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mImageModels.size();
    }
}
