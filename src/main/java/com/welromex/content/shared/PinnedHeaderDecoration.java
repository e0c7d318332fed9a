/*
 * Draws a separately built copy of a header row over the list; the real row is never moved. Each
 * onDrawOver first calls createPinnedHeader, which scans backward with isPinnedHeader for the
 * nearest header at or above the first visible row. It then builds, binds, measures and lays out a
 * view holder for that header and caches it with its position. The cache is dropped on any adapter
 * data change through mDataObserver, on an adapter swap, or when no header applies, so the next
 * draw rebuilds it.
 */
package com.welromex.content.shared;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the group header of the first visible row drawn at the top of a RecyclerView (the letter
 * headers of the contact lists). Item view types registered with registerTypePinnedHeader are
 * headers when their creator returns true for the position. The next header pushes the pinned one
 * up as it arrives.
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Decides whether the item of a registered type at adapterPosition is pinned.
     */
    public interface PinnedHeaderCreator {
        boolean create(RecyclerView parent, int adapterPosition);
    }

    /**
     * Creators keyed by item view type; registering the same type again replaces the earlier
     * creator.
     */
    private final SparseArray<PinnedHeaderCreator> mTypePinnedHeaderFactories = new SparseArray<>();

    /**
     * The adapter the data observer is registered on, tracked so the observer can move when the
     * list gets a new adapter.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * A holder made outside the list only for drawing. It is never attached to the RecyclerView
     * and is rebuilt only when the header position changes or the cache is dropped.
     */
    private RecyclerView.ViewHolder mPinnedHeaderHolder;
    private int mPinnedHeaderPosition = RecyclerView.NO_POSITION;

    /**
     * Every kind of data change clears the cached header, since its bound content or its position
     * may be out of date.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            resetPinnedHeader();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            resetPinnedHeader();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            resetPinnedHeader();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            resetPinnedHeader();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            resetPinnedHeader();
        }
    };

    public void registerTypePinnedHeader(int itemType, PinnedHeaderCreator pinnedHeaderCreator) {
        mTypePinnedHeaderFactories.put(itemType, pinnedHeaderCreator);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        createPinnedHeader(parent);

        if (mPinnedHeaderHolder == null) return;
        View header = mPinnedHeaderHolder.itemView;
        int headerHeight = header.getMeasuredHeight();
        int top = 0;
        // The first header row below the pinned one pushes it up once it reaches its bottom edge.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > mPinnedHeaderPosition && isPinnedHeader(parent, position)) {
                int childTop = child.getTop();
                if (childTop < headerHeight) {
                    // Example: a header 40 tall with the next header row's top at 25 gives top =
                    // -15, drawing the pinned header 15 pixels above the list's top.
                    top = childTop - headerHeight;
                }
                break;
            }
        }

        int saveCount = c.save();
        // The header was laid out at 0,0, so this translation alone positions it: left padding
        // across, the push-up offset down.
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restoreToCount(saveCount);
    }

    private void resetPinnedHeader() {
        mPinnedHeaderHolder = null;
        mPinnedHeaderPosition = RecyclerView.NO_POSITION;
    }

    @SuppressWarnings("unchecked")
    private void createPinnedHeader(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != mAdapter) {
            if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mDataObserver);
            mAdapter = adapter;
            if (mAdapter != null) mAdapter.registerAdapterDataObserver(mDataObserver);
            resetPinnedHeader();
        }
        // With no adapter or no laid-out rows there is nothing to pin.
        if (adapter == null || parent.getChildCount() == 0) {
            resetPinnedHeader();
            return;
        }

        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = findPinnedHeaderPosition(parent, firstPosition);
        if (headerPosition == RecyclerView.NO_POSITION) {
            resetPinnedHeader();
            return;
        }
        // Same header as on the last draw: the cached holder is reused without rebinding.
        if (mPinnedHeaderHolder != null && headerPosition == mPinnedHeaderPosition) return;

        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(headerPosition));
        adapter.bindViewHolder(holder, headerPosition);
        View header = holder.itemView;

        ViewGroup.LayoutParams params = header.getLayoutParams();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int heightSpec;
        // The width matches the list's inner width. A fixed layout height is used exactly;
        // otherwise the header may take up to the list's height.
        if (params != null && params.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        }
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // Layout is needed because the view is never attached; without it the draw would have no
        // size.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        mPinnedHeaderHolder = holder;
        mPinnedHeaderPosition = headerPosition;
    }

    private int findPinnedHeaderPosition(RecyclerView parent, int fromPosition) {
        if (fromPosition == RecyclerView.NO_POSITION || mAdapter == null) return RecyclerView.NO_POSITION;
        // Scans back from the first visible row, clamped to the last item: with headers at 0 and 5
        // and row 7 first visible, 5 is pinned.
        for (int position = Math.min(fromPosition, mAdapter.getItemCount() - 1); position >= 0; position--) {
            if (isPinnedHeader(parent, position)) return position;
        }
        return RecyclerView.NO_POSITION;
    }

    private boolean isPinnedHeader(RecyclerView parent, int position) {
        // Out-of-range positions and types without a registered creator are never headers.
        if (mAdapter == null || position < 0 || position >= mAdapter.getItemCount()) return false;
        PinnedHeaderCreator creator = mTypePinnedHeaderFactories.get(mAdapter.getItemViewType(position));
        return creator != null && creator.create(parent, position);
    }
}
