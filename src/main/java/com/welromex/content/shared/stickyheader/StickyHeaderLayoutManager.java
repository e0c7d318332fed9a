package com.welromex.content.shared.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout manager for a {@link SectioningAdapter} that keeps the header of the section at
 * the top of the list pinned there while the section scrolls under it. The next section's header
 * pushes it up and out.
 *
 * <p>Items, ghost headers and footers are laid out top to bottom in adapter order (the "flow").
 * Headers are not part of the flow: each ghost header is given its header's height, and the header
 * is drawn over it, or pinned at the top for the first section on screen.
 *
 * <p>The scroll state is the first flow position on screen and its top offset. Every layout and
 * scroll lays out the visible rows again from that anchor, reusing the scrapped views.
 */
public class StickyHeaderLayoutManager extends RecyclerView.LayoutManager {

    private SectioningAdapter mAdapter;
    private int mFirstPosition = 0;
    private int mFirstTop = 0;

    public StickyHeaderLayoutManager() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        setAdapter(view.getAdapter());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        setAdapter(newAdapter);
        mFirstPosition = 0;
        mFirstTop = 0;
        removeAllViews();
    }

    private void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null && !(adapter instanceof SectioningAdapter)) {
            throw new ClassCastException("StickyHeaderLayoutManager needs a SectioningAdapter");
        }
        mAdapter = (SectioningAdapter) adapter;
    }

    /**
     * Keeps the anchor on the same row when rows are added or removed above it.
     */
    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (positionStart <= mFirstPosition && mFirstPosition > 0) {
            mFirstPosition += itemCount;
        }
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (positionStart + itemCount <= mFirstPosition) {
            mFirstPosition -= itemCount;
        } else if (positionStart <= mFirstPosition) {
            // The anchor row itself went away: the next row takes its place.
            mFirstPosition = positionStart;
        }
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        // The whole data set changed: the old anchor means nothing any more.
        mFirstPosition = 0;
        mFirstTop = 0;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }
        mFirstPosition = position;
        mFirstTop = 0;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mAdapter == null || state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mFirstPosition = 0;
            mFirstTop = 0;
            return;
        }
        if (mFirstPosition >= state.getItemCount()) {
            mFirstPosition = state.getItemCount() - 1;
            mFirstTop = 0;
        }
        // The anchor must be a flow row; a header in its place gives way to its ghost.
        if (!isFlow(mFirstPosition)) {
            int next = nextFlow(mFirstPosition, state);
            mFirstPosition = next >= 0 ? next : 0;
        }
        // A layout may follow removals at the end: normalise as a scroll of zero would.
        scrollBy(0, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mAdapter == null || state.getItemCount() == 0) {
            return 0;
        }
        return scrollBy(dy, recycler, state);
    }

    /**
     * Moves the content up by dy (down for a negative dy), clamped to the ends of the list, lays
     * it out again, and returns how far it really moved.
     */
    private int scrollBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapped first, so measuring reuses the views already bound.
        detachAndScrapAttachedViews(recycler);
        int consumed = dy;
        mFirstTop -= dy;
        consumed += normaliseAnchor(recycler, state);

        int bottom = layoutFlow(recycler, state);
        int height = getHeight() - getPaddingBottom();
        if (bottom < height) {
            // The end of the list is above the bottom edge: move the content back down, but not
            // past the top of the list.
            int gap = height - bottom;
            mFirstTop += gap;
            consumed -= gap;
            consumed += normaliseAnchor(recycler, state);
            layoutFlow(recycler, state);
        }
        layoutHeaders(recycler, state);

        // Views scrapped above and not reused go back to the pool.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        return consumed;
    }

    /**
     * Moves the anchor to the flow row that covers the top edge. Returns how far the content had to
     * be moved up because it was dragged below the start of the list (0 when it was not).
     */
    private int normaliseAnchor(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int top = getPaddingTop();
        while (mFirstTop > top) {
            int previous = previousFlow(mFirstPosition);
            if (previous < 0) {
                int excess = mFirstTop - top;
                mFirstTop = top;
                return excess;
            }
            mFirstPosition = previous;
            mFirstTop -= measureFlowHeight(previous, recycler);
        }
        while (true) {
            int height = measureFlowHeight(mFirstPosition, recycler);
            int next = nextFlow(mFirstPosition, state);
            if (next < 0 || mFirstTop + height > top) {
                break;
            }
            mFirstTop += height;
            mFirstPosition = next;
        }
        return 0;
    }

    /**
     * Lays out the flow rows from the anchor down to the bottom edge. Returns the bottom of the last
     * row when the end of the list was reached, or Integer.MAX_VALUE when rows go on below the edge.
     */
    private int layoutFlow(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int limit = getHeight() - getPaddingBottom();
        int top = mFirstTop;
        int position = mFirstPosition;
        while (position >= 0 && top < limit) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            int height = measureFlowView(view, position, recycler);
            layoutDecoratedWithMargins(view, left, top, right, top + height);
            top += height;
            position = nextFlow(position, state);
        }
        return position < 0 ? top : Integer.MAX_VALUE;
    }

    /**
     * Adds the headers of the sections on screen over their ghosts. The first section's header is
     * pinned at the top edge and pushed up by the end of its section.
     */
    private void layoutHeaders(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int flowCount = getChildCount();
        if (flowCount == 0) {
            return;
        }
        int topEdge = getPaddingTop();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();

        List<Integer> sections = new ArrayList<>();
        List<Integer> sectionTops = new ArrayList<>();
        List<Integer> sectionBottoms = new ArrayList<>();
        List<Integer> ghostTops = new ArrayList<>();
        for (int i = 0; i < flowCount; i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            int section = mAdapter.getSectionForAdapterPosition(position);
            int last = sections.size() - 1;
            if (last < 0 || sections.get(last) != section) {
                sections.add(section);
                sectionTops.add(getDecoratedTop(child));
                sectionBottoms.add(getDecoratedBottom(child));
                ghostTops.add(mAdapter.getItemViewBaseType(position) == SectioningAdapter.TYPE_GHOST_HEADER
                        ? getDecoratedTop(child) : null);
            } else {
                sectionBottoms.set(last, getDecoratedBottom(child));
            }
        }

        for (int i = 0; i < sections.size(); i++) {
            int headerPosition = mAdapter.getAdapterPositionForSectionHeader(sections.get(i));
            if (headerPosition == RecyclerView.NO_POSITION || headerPosition >= state.getItemCount()) {
                continue;
            }
            View header = recycler.getViewForPosition(headerPosition);
            addView(header);
            measureChildWithMargins(header, 0, 0);
            int height = heightWithMargins(header);
            int headerTop;
            if (i == 0) {
                Integer ghostTop = ghostTops.get(0);
                headerTop = ghostTop != null && ghostTop > topEdge ? ghostTop : topEdge;
                // Pushed up by the end of the section so the next header never overlaps it.
                headerTop = Math.min(headerTop, sectionBottoms.get(0) - height);
            } else {
                Integer ghostTop = ghostTops.get(i);
                headerTop = ghostTop != null ? ghostTop : sectionTops.get(i);
            }
            layoutDecoratedWithMargins(header, left, headerTop, right, headerTop + height);
        }
    }

    /**
     * Measures a flow row and returns its height; a ghost header takes its header's height.
     */
    private int measureFlowView(View view, int position, RecyclerView.Recycler recycler) {
        if (mAdapter.getItemViewBaseType(position) == SectioningAdapter.TYPE_GHOST_HEADER) {
            int headerHeight = measureHeaderHeight(position - 1, recycler);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = headerHeight;
            measureChildWithMargins(view, 0, 0);
            return heightWithMargins(view);
        }
        measureChildWithMargins(view, 0, 0);
        return heightWithMargins(view);
    }

    private int measureFlowHeight(int position, RecyclerView.Recycler recycler) {
        if (mAdapter.getItemViewBaseType(position) == SectioningAdapter.TYPE_GHOST_HEADER) {
            return measureHeaderHeight(position - 1, recycler);
        }
        View view = recycler.getViewForPosition(position);
        measureChildWithMargins(view, 0, 0);
        int height = heightWithMargins(view);
        recycler.recycleView(view);
        return height;
    }

    private int measureHeaderHeight(int headerPosition, RecyclerView.Recycler recycler) {
        View header = recycler.getViewForPosition(headerPosition);
        measureChildWithMargins(header, 0, 0);
        int height = heightWithMargins(header);
        recycler.recycleView(header);
        return height;
    }

    private int heightWithMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    private boolean isFlow(int position) {
        return mAdapter.getItemViewBaseType(position) != SectioningAdapter.TYPE_HEADER;
    }

    private int nextFlow(int position, RecyclerView.State state) {
        for (int p = position + 1; p < state.getItemCount(); p++) {
            if (isFlow(p)) {
                return p;
            }
        }
        return -1;
    }

    private int previousFlow(int position) {
        for (int p = position - 1; p >= 0; p--) {
            if (isFlow(p)) {
                return p;
            }
        }
        return -1;
    }

    // Scroll bar extents, estimated from the rows on screen.

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        int count = state.getItemCount();
        if (getChildCount() == 0 || count == 0) {
            return 0;
        }
        int average = Math.max(1, getAverageChildHeight());
        return Math.max(count * average, getHeight());
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, mFirstPosition * getAverageChildHeight() - mFirstTop);
    }

    private int getAverageChildHeight() {
        int total = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            total += getDecoratedMeasuredHeight(getChildAt(i));
        }
        return count == 0 ? 0 : total / count;
    }
}
