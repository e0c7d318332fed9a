// Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager), which no registry serves: a
// RecyclerView layout manager that lines items up with the centred one in the middle of the list,
// lets a PostLayoutListener transform each child by its distance from the centre, and tells its
// listeners, once the layout or scroll pass is over, when another item becomes the centred one.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends LinearLayoutManager {

    /** Called when another adapter position becomes the one nearest the centre. */
    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    /** Transforms a laid-out child; offsetFromCenter is in item sizes, negative before the centre. */
    public interface PostLayoutListener {
        void transformChild(View child, float offsetFromCenter, int orientation);
    }

    private final List<OnCenterItemSelectionListener> mSelectionListeners = new ArrayList<>();
    private PostLayoutListener mPostLayoutListener;
    private RecyclerView mRecyclerView;
    private int mCenterPosition = RecyclerView.NO_POSITION;

    /**
     * Only the open-ended layout (circleLayout false, as the app asks for) is rebuilt here; items do
     * not wrap around from the last to the first.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        super(null, orientation, false);
        if (circleLayout) {
            throw new UnsupportedOperationException("circular carousel layout is not available");
        }
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mPostLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        mSelectionListeners.add(listener);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        view.setClipToPadding(false);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        centerEnds();
        afterMove();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        afterMove();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        afterMove();
        return scrolled;
    }

    /** Pads the list so that the first and the last item can also reach the centre. */
    private void centerEnds() {
        final RecyclerView view = mRecyclerView;
        if (view == null || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        boolean horizontal = getOrientation() == HORIZONTAL;
        int side = horizontal ? Math.max(0, (getWidth() - child.getWidth()) / 2)
                : Math.max(0, (getHeight() - child.getHeight()) / 2);
        final int left = horizontal ? side : view.getPaddingLeft();
        final int top = horizontal ? view.getPaddingTop() : side;
        final int right = horizontal ? side : view.getPaddingRight();
        final int bottom = horizontal ? view.getPaddingBottom() : side;
        if (left != view.getPaddingLeft() || top != view.getPaddingTop()
                || right != view.getPaddingRight() || bottom != view.getPaddingBottom()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setPadding(left, top, right, bottom);
                }
            });
        }
    }

    private float offsetFromCenter(View child) {
        if (getOrientation() == HORIZONTAL) {
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            return (childCenter - getWidth() / 2f) / Math.max(1, child.getWidth());
        }
        float childCenter = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
        return (childCenter - getHeight() / 2f) / Math.max(1, child.getHeight());
    }

    private View centerChild() {
        View best = null;
        float bestOffset = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = Math.abs(offsetFromCenter(child));
            if (offset < bestOffset) {
                bestOffset = offset;
                best = child;
            }
        }
        return best;
    }

    private void afterMove() {
        if (mPostLayoutListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                mPostLayoutListener.transformChild(child, offsetFromCenter(child), getOrientation());
            }
        }
        View center = centerChild();
        int position = center == null ? RecyclerView.NO_POSITION : getPosition(center);
        if (position != mCenterPosition) {
            mCenterPosition = position;
            if (position != RecyclerView.NO_POSITION && mRecyclerView != null) {
                // after the layout or scroll pass, when the listeners may change the adapter
                mRecyclerView.post(() -> {
                    for (OnCenterItemSelectionListener listener : new ArrayList<>(mSelectionListeners)) {
                        listener.onCenterItemChanged(position);
                    }
                });
            }
        }
    }

    /** Pixels to scroll so that the item nearest the centre sits exactly in it. */
    int distanceToCenter() {
        View center = centerChild();
        if (center == null) {
            return 0;
        }
        float offset = offsetFromCenter(center);
        int size = getOrientation() == HORIZONTAL ? center.getWidth() : center.getHeight();
        return Math.round(offset * size);
    }
}
