/*
 * Pager adapter that makes one ImageView for each model. It uses the model's in-memory bitmap when
 * present, or else loads its URL with Picasso. mCrop picks between fill-and-crop and fit-whole,
 * for both the view and the Picasso request.
 */
package com.welromex.content.ui.gallery;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welromex.content.gallery.ImageModel;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * One picture a page, for the cover-flow and slider gallery styles; a tap hands the page's position
 * to the listener.
 */
class PhotoPagerAdapter extends PagerAdapter {
    interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    private final List<ImageModel> mImageModels;
    /** Crops the picture to fill the page, or fits it whole inside. */
    private final boolean mCrop;
    private final OnPhotoClickListener mListener;

    PhotoPagerAdapter(List<ImageModel> imageModels, boolean crop, OnPhotoClickListener listener) {
        mImageModels = imageModels;
        mCrop = crop;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return mImageModels == null ? 0 : mImageModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView that instantiateItem returned, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(mCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        ImageModel imageModel = mImageModels.get(position);
        // A bitmap already on the model wins, and no network load is started.
        if (imageModel.getPicture() != null) {
            imageView.setImageBitmap(imageModel.getPicture());
        } else if (mCrop) {
            Picasso.with(container.getContext()).load(imageModel.getUrl())
                    .placeholder(R.drawable.bg_default_images).fit().centerCrop().into(imageView);
        } else {
            Picasso.with(container.getContext()).load(imageModel.getUrl())
                    .placeholder(R.drawable.bg_default_images).fit().centerInside().into(imageView);
        }
        imageView.setContentDescription(imageModel.getCaption());
        // The position is captured per page, so each tap reports the page that was created for it.
        imageView.setOnClickListener(v -> mListener.onPhotoClick(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added to the container.
        container.removeView((View) object);
    }
}
