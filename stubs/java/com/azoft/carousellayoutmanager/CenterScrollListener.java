// Stand-in for CarouselLayoutManager's CenterScrollListener (com.azoft.carousellayoutmanager), which
// no registry serves: when a scroll comes to rest, it glides the nearest item into the centre.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof CarouselLayoutManager) {
            CarouselLayoutManager carousel = (CarouselLayoutManager) layoutManager;
            int distance = carousel.distanceToCenter();
            if (distance != 0) {
                if (carousel.getOrientation() == CarouselLayoutManager.HORIZONTAL) {
                    recyclerView.smoothScrollBy(distance, 0);
                } else {
                    recyclerView.smoothScrollBy(0, distance);
                }
            }
        }
    }
}
