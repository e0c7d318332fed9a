/*
 * Builds one bold, capitalised TextView tab per adapter page when setViewPager is called, and
 * registers an inner listener on the pager. As the pager moves, that listener drives two things:
 * the TabStrip's bar (via its selected position and fraction) and the row's horizontal scroll (via
 * scrollToTab). It then forwards each event to the optional outside listener. Layout options and
 * text colour are read while the tabs are built, so set them before setViewPager. Tabs are not
 * rebuilt when the adapter changes unless setViewPager is called again.
 */
package com.welromex.content.shared.observablescrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one for each page of a ViewPager, titled with the adapter's page titles. Tapping
 * a tab shows its page, and a bar under the tabs follows the pager as it scrolls. The row scrolls
 * sideways when the tabs don't fit.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 14;
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    /**
     * Holds only the TextViews made in populateTabStrip, which is why setTabTextColor can cast
     * every child.
     */
    private final TabStrip mTabStrip;
    /**
     * Pixels kept to the left of the selected tab, e.g. 24dp at density 2 gives 48px; the cast
     * truncates.
     */
    private final int mTitleOffset;
    private ViewPager mViewPager;
    /**
     * Kept so a later setViewPager can detach it from the previous pager.
     */
    private InternalViewPagerListener mPageListener;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private boolean mDistributeEvenly;
    /**
     * Stored so tabs created later pick up a colour set earlier.
     */
    private int mTextColor = Color.WHITE;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the row's width, which the equal-weight layout needs to fill
        // the row.
        setFillViewport(true);
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Tabs share the row's width equally when set, otherwise each is as wide as its title.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Only populateTabStrip reads this, so a change has no effect on tabs already built.
        mDistributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int color) {
        mTabStrip.mIndicatorPaint.setColor(color);
        // The colour is read only in onDraw, so the strip must redraw.
        mTabStrip.invalidate();
    }

    public void setTabTextColor(int color) {
        mTextColor = color;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * The listener gets the pager's events, as it would if it were set on the pager itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Called after the internal handling of each event, never in its place.
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Without this the old pager would keep moving the bar and scroll of this row.
        if (mViewPager != null && mPageListener != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        // Runs even for a null pager, so passing null clears the row.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            mPageListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // With no adapter the row stays empty.
        if (adapter == null) {
            return;
        }
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            tabView.setTextColor(mTextColor);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setAllCaps(true);
            CharSequence title = adapter.getPageTitle(i);
            tabView.setText(title != null ? title : "");
            // Zero width with weight 1 gives equal shares, e.g. three tabs in a 360px row get
            // 120px each.
            LinearLayout.LayoutParams lp = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Copied into a final local so each tab's lambda captures its own index.
            final int position = i;
            tabView.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            mTabStrip.addView(tabView, lp);
            tabView.setSelected(i == mViewPager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Shows the current page's tab once the view is in a window.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = mTabStrip.getChildCount();
        // Ignores an empty strip and indices outside it, as the pager can report positions the
        // tabs don't cover.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        // positionOffset here is in pixels, not a fraction.
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        // The first tab at rest scrolls to 0; otherwise the offset is kept in view, e.g. left 400
        // with offset 48 scrolls to 352.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= mTitleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, the pager's idle state, until the first state change arrives.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = mTabStrip.getChildAt(position);
            // The fraction scaled by the tab's width, e.g. 0.5 of a 200px tab gives 100px.
            int extraOffset = (int) (positionOffset * selectedTitle.getWidth());
            scrollToTab(position, extraOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the bar and scroll; only an
            // idle change must jump them here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Every tab is updated so exactly the selected one is marked.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * Holds the tab views and draws the selection bar under the selected tab, sliding it towards
     * the next tab while the pager moves.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * Package-visible so setSelectedIndicatorColors can change its colour directly.
         */
        final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorThickness;
        private int mSelectedPosition;
        /**
         * Fraction from 0 to 1 of the way towards the next tab.
         */
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is cleared, and the bar would never appear.
            setWillNotDraw(false);
            mIndicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
            mIndicatorPaint.setColor(Color.WHITE);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int childCount = getChildCount();
            // The selected position can lag behind a smaller set of tabs, so it is checked before
            // use.
            if (childCount == 0 || mSelectedPosition >= childCount) {
                return;
            }
            View selectedTitle = getChildAt(mSelectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // Interpolates linearly, e.g. fraction 0.25 from tab 0..100 to tab 100..260 gives
            // 25..140; the last tab has no next tab and stays put.
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                View nextTitle = getChildAt(mSelectedPosition + 1);
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
            }
            int height = getHeight();
            // The bar sits along the bottom edge, e.g. 3dp at density 2 is 6px tall.
            canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
        }
    }
}
