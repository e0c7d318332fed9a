package com.welromex.content.shared;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical grid that fits as many columns of the given width (in pixels) as the RecyclerView's
 * width allows, at least one, and recomputes them when the width changes.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {
    private int mColumnWidth;
    private int mLastWidth;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        // The span count is only a placeholder until the first layout knows the width.
        super(context, 1);
        mColumnWidth = columnWidth > 0 ? columnWidth : 1;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        if (width > 0 && width != mLastWidth) {
            int totalSpace = width - getPaddingRight() - getPaddingLeft();
            setSpanCount(Math.max(1, totalSpace / mColumnWidth));
            mLastWidth = width;
        }
        super.onLayoutChildren(recycler, state);
    }
}
