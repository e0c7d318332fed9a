/*
 * Shows ImageModel entries as tiles and loads each image through Picasso at most once per model,
 * because the decoded bitmap is cached on the model and later binds reuse it. Each holder owns one
 * Picasso Target. loadImage records which model the holder now shows and starts a load into that
 * target, and the target's success callback writes the bitmap to both the view and that model.
 * Tapping a tile casts the adapter's context to Main2Activity and passes it the whole list with
 * the tapped position, so the context must be that activity or the tap throws ClassCastException.
 */
package com.welromex.content.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

public class TileSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();

    public TileSliderAdapter(Context context, ArrayList<ImageModel> imageModels) {
        this.mContext = context;
        this.mImageModels = imageModels;
    }

    public static class MyItemHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;

        /**
         * Kept as a field because Picasso holds only a weak reference to a Target, so a target
         * referenced nowhere else could be collected before its callback runs.
         */
        private Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                mImageView.setImageBitmap(bitmap);
                // mImageModel is read at callback time, so the bitmap is cached on whichever model
                // was most recently assigned to this holder.
                if(mImageModel!=null) {
                    mImageModel.setPicture(bitmap);
                }
            }

            // A failed load leaves both the view and the model's picture unchanged, so the next
            // bind of that model tries the load again.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        public ImageModel mImageModel;

        public MyItemHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.item_img);
        }

        public void loadImage(final ImageModel imageModel, final Context context) {
            mImageModel = imageModel;
            if (imageModel.getUrl() != null && !imageModel.getUrl().isEmpty()) {
                // A width of 0 in resize lets Picasso keep the aspect ratio and scale only to the
                // height given by width_item_tile_image_view.
                Picasso.with(context).load(imageModel.getUrl()).resize(0, context.getResources().getDimensionPixelOffset(R.dimen.width_item_tile_image_view)).into(target);
            } else {
                // A null or empty URL falls back to the launcher icon, which reaches the same
                // target and is therefore also cached on the model.
                Picasso.with(context).load(R.mipmap.ic_launcher).into(target);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tile_slider_photo, parent, false);
        RecyclerView.ViewHolder viewHolder = new MyItemHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageModel imageModel = mImageModels.get(position);

        if (imageModel.getPicture() == null) {
            ((MyItemHolder) holder).loadImage(imageModel, mContext);
        } else {
            // Cancelling first stops a still-running load for the model this recycled row showed
            // before from landing on the new model.
            Picasso.with(mContext).cancelRequest(((MyItemHolder) holder).target);
            ((MyItemHolder) holder).mImageModel = imageModel;
            ((MyItemHolder) holder).mImageView.setImageBitmap(imageModel.getPicture());
        }
        ((MyItemHolder) holder).mImageView.setOnClickListener(new View.OnClickListener() {
            // position is the value captured when this row was bound.
            @Override
            public void onClick(View v) {
                ((Main2Activity) mContext).onOpenDetails(mImageModels, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageModels.size();
    }
}
