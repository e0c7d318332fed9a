// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves: a
// ListView whose rows slide aside under a horizontal swipe (or smoothOpenMenu) to show the buttons
// that the SwipeMenuCreator put in the row's menu; a tap on a button goes to the
// OnMenuItemClickListener, and the menu closes unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * Of the library's listeners only the menu-item click listener exists in this stub, with no swipe
 * or menu-state listener and no open or close interpolator as SwipeMenuListView has.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final long ANIMATION_MS = 200;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /** Positive: the menu sits at the right and opens by swiping left; negative: the reverse. */
    private int mDirection = 1;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mSwiping;
    private MenuLayout mTouchRow;
    private MenuLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Slides the row at the given adapter position open, closing any other open row. */
    public void smoothOpenMenu(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof MenuLayout) {
            MenuLayout row = (MenuLayout) child;
            if (mOpenRow != null && mOpenRow != row) {
                mOpenRow.slideTo(0);
            }
            row.slideTo(row.openOffset());
            mOpenRow = row;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startsSwipe(ev)) {
                    mTouchRow.setOffset(mStartOffset + ev.getX() - mDownX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    float open = mTouchRow.openOffset();
                    // Only the distance dragged decides here, so a quick short fling leaves the
                    // row closed, where SwipeMenuListView also opens the menu on a fling in the
                    // menu's direction.
                    boolean opens = Math.abs(mTouchRow.offset()) > Math.abs(open) / 2;
                    mTouchRow.slideTo(opens ? open : 0);
                    mOpenRow = opens ? mTouchRow : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = getChildAt(position - getFirstVisiblePosition());
        mTouchRow = child instanceof MenuLayout ? (MenuLayout) child : null;
        mStartOffset = mTouchRow == null ? 0 : mTouchRow.offset();
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.slideTo(0);
            mOpenRow = null;
        }
    }

    /** A mostly horizontal move past the touch slop on a row with a menu starts a swipe. */
    private boolean startsSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mTouchRow != null && mTouchRow.hasMenu() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            // The press on the row or a button must not turn into a click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            mTouchRow.dispatchTouchEvent(cancel);
            cancel.recycle();
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    /** One row: the adapter's view above its menu buttons, which show as the view slides aside. */
    private class MenuLayout extends FrameLayout {
        private final LinearLayout mMenuView;
        private final SwipeMenu mMenu;
        private View mContentView;
        private int mPosition;

        MenuLayout(Context context) {
            super(context);
            mMenu = new SwipeMenu(context);
            if (mMenuCreator != null) {
                mMenuCreator.create(mMenu);
            }
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                mMenuView.addView(createButton(mMenu.getMenuItems().get(i), i));
            }
            mMenuView.setVisibility(INVISIBLE);
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    mDirection > 0 ? Gravity.END : Gravity.START));
        }

        private View createButton(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                    if (!keepOpen) {
                        slideTo(0);
                        if (mOpenRow == MenuLayout.this) {
                            mOpenRow = null;
                        }
                    }
                }
            });
            button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            return button;
        }

        void bind(View contentView, int position) {
            mPosition = position;
            if (contentView != mContentView) {
                if (mContentView != null) {
                    removeView(mContentView);
                }
                mContentView = contentView;
                addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            setOffset(0);
        }

        View getContentView() {
            return mContentView;
        }

        boolean hasMenu() {
            return !mMenu.getMenuItems().isEmpty();
        }

        float openOffset() {
            int width = 0;
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
            return mDirection > 0 ? -width : width;
        }

        float offset() {
            return mContentView == null ? 0 : mContentView.getTranslationX();
        }

        void setOffset(float offset) {
            if (mContentView == null) {
                return;
            }
            float open = openOffset();
            offset = open < 0 ? Math.max(open, Math.min(0, offset)) : Math.min(open, Math.max(0, offset));
            mContentView.animate().cancel();
            mContentView.setTranslationX(offset);
            mMenuView.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }

        void slideTo(final float offset) {
            if (mContentView == null) {
                return;
            }
            mMenuView.setVisibility(VISIBLE);
            mContentView.animate().translationX(offset).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mMenuView.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
                }
            }).start();
        }
    }

    /** Wraps each row the app's adapter makes in a MenuLayout. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout row = convertView instanceof MenuLayout ? (MenuLayout) convertView : new MenuLayout(getContext());
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            row.bind(mAdapter.getView(position, row.getContentView(), row), position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
