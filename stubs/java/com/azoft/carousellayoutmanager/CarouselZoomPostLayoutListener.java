// Stand-in for CarouselLayoutManager's CarouselZoomPostLayoutListener
// (com.azoft.carousellayoutmanager), which no registry serves: shrinks each item by its distance
// from the centre, so the centred item is the largest.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float offsetFromCenter, int orientation) {
        float scale = 1f / (1f + 0.4f * Math.abs(offsetFromCenter));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
