/*
 * Connects CarouselActivity's mCarouselView field to the R.id.carouselView view and clears it
 * again. The one-argument constructor searches the window's decor view, and findRequiredViewAsType
 * fails if the view is absent or not a CarouselView. unbind nulls both the field and the target,
 * so a second unbind throws IllegalStateException.
 */
package com.welromex.content.ui.gallery.carousel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.carousel.CarouselView;
import com.welromex.nailsapp.R;

public class CarouselActivity_ViewBinding implements Unbinder {
    private CarouselActivity target;

    @UiThread
    public CarouselActivity_ViewBinding(CarouselActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CarouselActivity_ViewBinding(CarouselActivity target, View source) {
        this.target = target;
        target.mCarouselView = Utils.findRequiredViewAsType(source, R.id.carouselView, "field 'mCarouselView'", CarouselView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CarouselActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mCarouselView = null;
    }
}
