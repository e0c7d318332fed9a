/*
 * Shows one image with a caption as a carousel panel. Every constructor funnels into the
 * four-argument one, which inflates carousel_image_view_item into this panel and sets the caption
 * at once; the image comes afterwards through setImageUrl or setImageResId. CarouselActivity
 * creates one panel per picture and adds it to the carousel.
 */
package com.welromex.content.ui.gallery.carousel.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsapp.R;

/**
 * <p>
 * An ImagePanel class which hold panel with an image and a caption.
 * </p>
 */

public class ImagePanel extends FrameLayout {

    private Context mContext;
    private ImageView mImageViewHolder;
    private TextView mTextViewHolder;

    public ImagePanel(Context context, String caption) {
        this(context, null, caption);
    }

    public ImagePanel(Context context, AttributeSet attrs, String caption) {
        this(context, attrs, 0, caption);
    }

    public ImagePanel(Context context, AttributeSet attrs, int defStyleAttr, String caption) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initImagePanel(caption);
    }

    /**
     * Set image with a resource drawable
     */
    public void setImageResId(int resId) {
        mImageViewHolder.setImageResource(resId);
    }

    /**
     * Set image with a url
     */
    public void setImageUrl(String url) {
        // fit() waits until the ImageView is measured, then centerInside scales the image down to
        // lie wholly within it while keeping its aspect ratio.
        Picasso.with(mContext)
                .load(url)
                .fit()
                .centerInside()
                .into(mImageViewHolder);
    }

    private void initImagePanel(String caption) {
        // With attachToRoot true the returned view is this panel itself, so the FrameLayout cast
        // holds.
        FrameLayout mPanelContainer = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.carousel_image_view_item, this, true);
        mImageViewHolder = (ImageView) mPanelContainer.findViewById(R.id.imageView);
        mTextViewHolder = (TextView) mPanelContainer.findViewById(R.id.caption_textView);
        mTextViewHolder.setText(caption);
    }
}
