/*
 * Computes a centred framing rectangle from the view's size and the screen orientation, and draws
 * over it on every frame. The rectangle is rebuilt on each size change, on setupViewFinder and on
 * setSquareViewFinder. Until the view has a positive size it stays null and nothing is drawn. Each
 * draw paints four mask bands, eight corner strokes and a laser line. The laser draw then
 * schedules the next redraw, so the alpha of the line keeps cycling for as long as the view keeps
 * drawing.
 */
package com.welromex.content.shared.barcodescanner.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.welromex.nailsapp.R;

/**
 * Darkens the camera preview outside the framing rectangle, outlines the rectangle's corners and
 * draws a blinking laser line across its middle. Only the part of each frame inside the
 * rectangle is decoded.
 */
public class ViewFinderView extends View implements IViewFinder {
    /**
     * Alpha steps for the laser, rising to full and falling back. One step is used per draw, so
     * with the 80 ms delay a full pulse of 8 steps takes 640 ms.
     */
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    /**
     * Margin in pixels added on every side of the rectangle when scheduling a redraw, so the
     * border strokes drawn on its edges are refreshed too.
     */
    private static final int POINT_SIZE = 10;
    private static final long ANIMATION_DELAY = 80L;
    /**
     * Fractions of the view's width and height taken by the rectangle. The square mode takes 5/8
     * of the width in portrait or of the height in landscape.
     */
    private static final float LANDSCAPE_WIDTH_RATIO = 5f / 8;
    private static final float LANDSCAPE_HEIGHT_RATIO = 5f / 8;
    private static final float PORTRAIT_WIDTH_RATIO = 6f / 8;
    private static final float PORTRAIT_HEIGHT_RATIO = 3f / 8;
    private static final float SQUARE_DIMENSION_RATIO = 5f / 8;

    /**
     * Null until the view first has a positive size; onDraw draws nothing while it is null.
     */
    private Rect mFramingRect;
    private int mScannerAlpha;
    private boolean mSquareViewFinder;

    protected final Paint mFinderMaskPaint = new Paint();
    protected final Paint mBorderPaint = new Paint();
    protected final Paint mLaserPaint = new Paint();
    protected int mBorderLineLength;

    public ViewFinderView(Context context) {
        super(context);
        init();
    }

    public ViewFinderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mFinderMaskPaint.setColor(ContextCompat.getColor(getContext(), R.color.p7_finder_mask));
        mBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.p7_finder_border));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Stroke width and corner arm length scale with density, so they keep the same physical
        // size (4 and 24 density-independent pixels) on any screen.
        mBorderPaint.setStrokeWidth(4 * density);
        mBorderPaint.setAntiAlias(true);
        mLaserPaint.setColor(ContextCompat.getColor(getContext(), R.color.p7_finder_laser));
        mLaserPaint.setStyle(Paint.Style.FILL);
        mBorderLineLength = (int) (24 * density);
    }

    @Override
    public void setupViewFinder() {
        updateFramingRect();
        invalidate();
    }

    /**
     * A square finder keeps the same size in portrait and landscape.
     */
    public void setSquareViewFinder(boolean set) {
        mSquareViewFinder = set;
        updateFramingRect();
        invalidate();
    }

    @Override
    public Rect getFramingRect() {
        return mFramingRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getFramingRect() == null) {
            return;
        }
        drawViewFinderMask(canvas);
        drawViewFinderBorder(canvas);
        drawLaser(canvas);
    }

    public void drawViewFinderMask(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Rect framingRect = getFramingRect();
        canvas.drawRect(0, 0, width, framingRect.top, mFinderMaskPaint);
        // The side and bottom bands start at right + 1 and bottom + 1, so the rectangle's last
        // column and row stay unmasked.
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, mFinderMaskPaint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, mFinderMaskPaint);
        canvas.drawRect(0, framingRect.bottom + 1, width, height, mFinderMaskPaint);
    }

    public void drawViewFinderBorder(Canvas canvas) {
        Rect r = getFramingRect();
        int l = mBorderLineLength;
        // Two strokes per corner, each mBorderLineLength long, running along the edges away from
        // that corner.
        canvas.drawLine(r.left, r.top, r.left + l, r.top, mBorderPaint);
        canvas.drawLine(r.left, r.top, r.left, r.top + l, mBorderPaint);
        canvas.drawLine(r.right, r.top, r.right - l, r.top, mBorderPaint);
        canvas.drawLine(r.right, r.top, r.right, r.top + l, mBorderPaint);
        canvas.drawLine(r.left, r.bottom, r.left + l, r.bottom, mBorderPaint);
        canvas.drawLine(r.left, r.bottom, r.left, r.bottom - l, mBorderPaint);
        canvas.drawLine(r.right, r.bottom, r.right - l, r.bottom, mBorderPaint);
        canvas.drawLine(r.right, r.bottom, r.right, r.bottom - l, mBorderPaint);
    }

    /**
     * Draws the laser line with the next alpha step and schedules a redraw of its area.
     */
    public void drawLaser(Canvas canvas) {
        Rect framingRect = getFramingRect();
        mLaserPaint.setAlpha(SCANNER_ALPHA[mScannerAlpha]);
        // Wraps back to 0 after the eighth step.
        mScannerAlpha = (mScannerAlpha + 1) % SCANNER_ALPHA.length;
        // For a rectangle with top 600 and height 720, middle is 960, and the laser fills rows 959
        // to 961.
        int middle = framingRect.height() / 2 + framingRect.top;
        canvas.drawRect(framingRect.left + 2, middle - 1, framingRect.right - 1, middle + 2, mLaserPaint);
        // Only the area around the rectangle is invalidated. That redraw calls drawLaser again,
        // which keeps the pulse going.
        postInvalidateDelayed(ANIMATION_DELAY,
                framingRect.left - POINT_SIZE,
                framingRect.top - POINT_SIZE,
                framingRect.right + POINT_SIZE,
                framingRect.bottom + POINT_SIZE);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        updateFramingRect();
    }

    /**
     * Centres the framing rectangle in the view, sized from the view and the orientation.
     */
    public synchronized void updateFramingRect() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout the size is 0, and the previous rectangle (null at first) is kept.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int width;
        int height;
        // Any orientation other than landscape, including undefined, is treated as portrait.
        boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        if (mSquareViewFinder) {
            width = height = (int) (SQUARE_DIMENSION_RATIO * (portrait ? viewWidth : viewHeight));
        } else if (portrait) {
            // In a 1080 x 1920 portrait view, the width is 810 and the height is 720, which gives
            // offsets 135 and 600.
            width = (int) (PORTRAIT_WIDTH_RATIO * viewWidth);
            height = (int) (PORTRAIT_HEIGHT_RATIO * viewHeight);
        } else {
            width = (int) (LANDSCAPE_WIDTH_RATIO * viewWidth);
            height = (int) (LANDSCAPE_HEIGHT_RATIO * viewHeight);
        }
        // The clamp matters in square mode, where 5/8 of one side can exceed the other side; the
        // result is then no longer square.
        width = Math.min(width, viewWidth);
        height = Math.min(height, viewHeight);
        int leftOffset = (viewWidth - width) / 2;
        int topOffset = (viewHeight - height) / 2;
        mFramingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
    }
}
