/*
 * Sizes a wrap_content list by measuring every item before the RecyclerView lays it out. onMeasure
 * asks measureScrapChild about each position, and that method writes the item's size, margins
 * included, into mMeasuredDimension. onMeasure sums or takes the maximum of those sizes, adds
 * padding, and then applies the parent's measure spec. Every item is bound and measured once per
 * measure pass, so the cost grows with the item count.
 */
package com.welromex.content.shared;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A LinearLayoutManager for lists nested in other lists or scroll views: a list whose size is
 * wrap_content measures its items and takes their total size along its orientation (and the
 * largest item across it), so that it shows all of its rows instead of none.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scratch output of measureScrapChild: [0] is the width and [1] the height of the last
     * measured item, margins included, overwritten for each position.
     */
    private final int[] mMeasuredDimension = new int[2];

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // RecyclerView calls the layout manager's onMeasure only while auto-measure is off; with
        // it on, this override would be bypassed.
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            // Items get an unspecified size along the orientation, so they report their natural
            // length, and get the parent's spec across it.
            if (!measureScrapChild(recycler, i,
                    getOrientation() == HORIZONTAL
                            ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : widthSpec,
                    getOrientation() == HORIZONTAL
                            ? heightSpec : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))) {
                continue;
            }
            if (getOrientation() == HORIZONTAL) {
                width += mMeasuredDimension[0];
                height = Math.max(height, mMeasuredDimension[1]);
            } else {
                height += mMeasuredDimension[1];
                width = Math.max(width, mMeasuredDimension[0]);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // Example, vertical list: items 48, 48 and 60 tall with 8 padding top and bottom give 172.
        // AT_MOST 150 cuts this to 150, EXACTLY uses the given size, and UNSPECIFIED keeps 172.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    private boolean measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec) {
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
        view.measure(childWidthSpec, childHeightSpec);
        mMeasuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        mMeasuredDimension[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
        // Returns the view to the recycled pool so the layout pass can bind it again.
        recycler.recycleView(view);
        return true;
    }
}
