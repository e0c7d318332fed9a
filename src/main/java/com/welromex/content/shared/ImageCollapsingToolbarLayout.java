package com.welromex.content.shared;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsapp.R;

/**
 * Collapsing toolbar with a picture behind it. The picture fills the expanded header, moves with a
 * parallax effect as it collapses, and is hidden under the toolbar's scrim once collapsed.
 */
public class ImageCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private ImageView mImageView;

    public ImageCollapsingToolbarLayout(Context context) {
        super(context);
        init(context);
    }

    public ImageCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setCollapseMode(LayoutParams.COLLAPSE_MODE_PARALLAX);
        // Behind the toolbar and any other child from the layout.
        addView(mImageView, 0, params);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * Loads the header picture; an empty url shows the default header image.
     */
    public void setImageUrl(String url) {
        if (url != null && !url.isEmpty()) {
            Picasso.with(getContext()).load(url).placeholder(R.drawable.bg_default_images)
                    .error(R.drawable.bg_default_images).fit().centerCrop().into(mImageView);
        } else {
            mImageView.setImageResource(R.drawable.bg_default_images);
        }
    }
}
