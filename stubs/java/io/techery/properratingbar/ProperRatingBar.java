// Stand-in for ProperRatingBar (io.techery.properratingbar), which no registry serves: a row of
// five stars, as many of them lit as the rating set.
package io.techery.properratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProperRatingBar extends View {

    /**
     * There are always five stars and no XML attribute is read, so the tick count, symbol and
     * colors cannot be set from a layout, and touches never change the rating; the library's bar
     * reads these from attributes and, when made clickable, lets the user pick a tick.
     */
    private static final int TICKS = 5;
    private static final String STAR = "\u2605";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRating;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProperRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Ratings below 0 or above 5 light no star or all of them. */
    public void setRating(int rating) {
        mRating = Math.max(0, Math.min(TICKS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float tick = mPaint.getTextSize() * 1.2f;
        int width = (int) (tick * TICKS) + getPaddingLeft() + getPaddingRight();
        int height = (int) tick + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tick = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) TICKS;
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                - (mPaint.descent() + mPaint.ascent()) / 2f;
        for (int i = 0; i < TICKS; i++) {
            mPaint.setColor(i < mRating ? 0xFFFFB300 : 0xFFBDBDBD);
            canvas.drawText(STAR, getPaddingLeft() + tick * i + tick / 2f, baseline, mPaint);
        }
    }
}
