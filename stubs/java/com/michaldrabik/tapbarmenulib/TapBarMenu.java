// Stand-in for TapBarMenu (com.michaldrabik.tapbarmenulib), which no registry serves: a bar that,
// closed, is a round button showing a menu sign and, opened, spreads out to show the menu items it
// holds (its child views).
package com.michaldrabik.tapbarmenulib;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class TapBarMenu extends LinearLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mOpened;

    public TapBarMenu(Context context) {
        this(context, null);
    }

    public TapBarMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapBarMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        setLayoutTransition(new LayoutTransition());
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        // The colour, size and closed icon are fixed here and attrs are passed on only to
        // LinearLayout, unlike the library, which reads its own tbm_ attributes for these.
        mPaint.setColor(0xFF3F51B5);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showItems(false);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void open() {
        mOpened = true;
        showItems(true);
        invalidate();
    }

    public void close() {
        mOpened = false;
        showItems(false);
        invalidate();
    }

    private void showItems(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mBounds.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(0xFF3F51B5);
        canvas.drawRoundRect(mBounds, radius, radius, mPaint);
        if (!mOpened) {
            // Closed: three short white lines, the menu sign.
            mPaint.setColor(0xFFFFFFFF);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float half = radius / 3f;
            float gap = radius / 4f;
            mPaint.setStrokeWidth(radius / 10f);
            for (int i = -1; i <= 1; i++) {
                canvas.drawLine(cx - half, cy + i * gap, cx + half, cy + i * gap, mPaint);
            }
        }
    }
}
