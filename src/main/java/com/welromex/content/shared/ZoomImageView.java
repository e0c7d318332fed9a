/*
 * Keeps one Matrix, mMatrix, as the image matrix and changes it in three ways: resetMatrix
 * rebuilds the base fit or fill transform, zoomBy scales it about a focus point, and a scroll
 * moves it, each followed by keepInside so the picture covers the view or stays centred. mZoom is
 * the zoom relative to that base, kept between 1 and MAX_ZOOM; a value of 1 always means the base
 * transform is showing, which is how a scroll and a double tap decide what to do. onTouchEvent
 * feeds both gesture detectors, and resetMatrix runs again whenever the drawable, the view size or
 * the fit mode changes.
 */
package com.welromex.content.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.welromex.content.gallery.ImageModel;

/**
 * An ImageView the user can zoom with two fingers or a double tap, and pan while zoomed. The
 * picture first fits inside the view, or fills it (cropped) after setScale(true). When an
 * ImageModel is attached, the picture that arrives is kept on it, so the gallery can show it
 * again at once.
 */
public class ZoomImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private boolean isFillView = false;
    private float mZoom = 1f;
    private ImageModel mImageModel;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At base zoom a drag does nothing, so the picture cannot be pushed off centre.
                if (mZoom > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    setImageMatrix(mMatrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles the zoom: when zoomed in it goes back to the base fit;
                // otherwise it zooms by DOUBLE_TAP_ZOOM about the tap point.
                if (mZoom > 1f) {
                    resetMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * @param isFill true: the picture fills the whole view, cropped; false: it fits inside it.
     */
    public void setScale(boolean isFill) {
        isFillView = isFill;
        resetMatrix();
    }

    /**
     * The model whose picture this view shows; the loaded bitmap is stored on it.
     */
    public void setImageModel(ImageModel imageModel) {
        mImageModel = imageModel;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The matrix is rebuilt for the new picture because the old transform was computed for the
        // previous drawable's size.
        super.setImageDrawable(drawable);
        if (mImageModel != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                mImageModel.setPicture(bitmap);
            }
        }
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture the view acts as a plain ImageView, and the pager around it gets the
        // events as usual.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed the pager around the view must not take the drag.
        if (getParent() != null) {
            // A second finger also stops the parent from intercepting, so a pinch that starts at
            // base zoom is not taken as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(mZoom > 1f || event.getPointerCount() > 1);
        }
        // Every event is consumed, so the detectors see the whole gesture from the first down to
        // the last up.
        return true;
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // mZoom is reset even when the early return below is taken, so a later gesture starts from
        // base zoom.
        mZoom = 1f;
        // If the superclass constructor calls setImageDrawable, this method runs before the field
        // initialisers, while mMatrix is still null. A zero view size or a drawable with no
        // intrinsic size leaves the matrix alone, and onSizeChanged or setImageDrawable calls this
        // method again later.
        if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scaleX = getWidth() / dw;
        float scaleY = getHeight() / dh;
        // Example: a 1000x500 view and a 2000x2000 picture give scaleX 0.5 and scaleY 0.25. Fit
        // takes 0.25, so the picture is 500x500 and moved right by 250; fill takes 0.5, so it is
        // 1000x1000 and moved up by 250, which crops the top and bottom.
        float scale = isFillView ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: at zoom 3 a factor of 2 is capped to 4, so the factor applied is 4/3; at zoom
        // 1.2 a factor of 0.8 gives 0.96, which is raised to 1 and goes back to the base
        // transform.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
        if (newZoom == 1f) {
            resetMatrix();
            return;
        }
        // The matrix already carries mZoom, so only the ratio between the new and old zoom is
        // applied on top of it.
        float applied = newZoom / mZoom;
        mZoom = newZoom;
        mMatrix.postScale(applied, applied, focusX, focusY);
        keepInside();
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the picture over the view: centred along a side where it is smaller than the view,
     * with no gap at the edges where it is larger.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The picture's bounds are mapped through the current matrix to find where it is on screen
        // now.
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
        float dx = 0;
        float dy = 0;
        if (mRect.width() <= getWidth()) {
            // Example: a view 800 wide and a picture 1600 wide from 50 to 1650 is wider than the
            // view and starts 50 in, so dx is -50 and its left edge goes back to 0.
            dx = (getWidth() - mRect.width()) / 2f - mRect.left;
        } else if (mRect.left > 0) {
            dx = -mRect.left;
        } else if (mRect.right < getWidth()) {
            dx = getWidth() - mRect.right;
        }
        if (mRect.height() <= getHeight()) {
            dy = (getHeight() - mRect.height()) / 2f - mRect.top;
        } else if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < getHeight()) {
            dy = getHeight() - mRect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }
}
