package com.welromex.content.products.overview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.welromex.nailsapp.R;

/**
 * One picture page of a product or service picture slider: the picture alone, without a
 * description bar, and a spinner while it loads.
 */
public class ImageSliderView extends BaseSliderView {

    public ImageSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.slider_item_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.slider_image);
        // Loads the url, file or resource given to image() and hides the spinner when done.
        bindEventAndShow(view, imageView);
        return view;
    }
}
