// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), which no
// registry serves: shows an image with a crop frame of a fixed aspect ratio that the finger drags
// about, with guidelines (thirds) drawn always, only while touched, or never.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The constructor is package-private and takes no AttributeSet, so this view cannot be inflated
 * from XML or built outside its package, while the library's CropImageView has public constructors
 * for both.
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Where the image is drawn, and the crop frame inside it, in view coordinates. */
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private Bitmap mBitmap;
    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    private float mAspect = 1f;
    private boolean mTouching;
    private float mLastX;
    private float mLastY;

    CropImageView(Context context) {
        super(context);
    }

    void setup(Bitmap bitmap, Guidelines guidelines, int aspectX, int aspectY) {
        mBitmap = bitmap;
        mGuidelines = guidelines;
        mAspect = aspectX > 0 && aspectY > 0 ? aspectX / (float) aspectY : bitmap.getWidth() / (float) bitmap.getHeight();
        layoutFrame();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    /** Fits the image in the view and puts the largest frame of the aspect ratio in its middle. */
    private void layoutFrame() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        float cropW = Math.min(w, h * mAspect);
        float cropH = cropW / mAspect;
        mCropRect.set(mImageRect.centerX() - cropW / 2f, mImageRect.centerY() - cropH / 2f,
                mImageRect.centerX() + cropW / 2f, mImageRect.centerY() + cropH / 2f);
    }

    /** The part of the image inside the frame, at the image's own resolution. */
    Bitmap getCroppedImage() {
        float scale = mBitmap.getWidth() / mImageRect.width();
        int x = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
        int y = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
        int w = Math.min(mBitmap.getWidth() - x, Math.round(mCropRect.width() * scale));
        int h = Math.min(mBitmap.getHeight() - y, Math.round(mCropRect.height() * scale));
        return Bitmap.createBitmap(mBitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    /**
     * A drag here only moves the frame, clamped to the image, and its size stays the one
     * layoutFrame picked; in the library's view, dragging a corner or an edge also resizes the
     * crop window.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
                dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
                mCropRect.offset(dx, dy);
                break;
            default:
                mTouching = false;
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        // Dim everything outside the frame.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mPaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mPaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStrokeWidth(3);
        canvas.drawRect(mCropRect, mPaint);
        if (mGuidelines == Guidelines.ON || (mGuidelines == Guidelines.ON_TOUCH && mTouching)) {
            mPaint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = mCropRect.left + mCropRect.width() * i / 3f;
                float y = mCropRect.top + mCropRect.height() * i / 3f;
                canvas.drawLine(x, mCropRect.top, x, mCropRect.bottom, mPaint);
                canvas.drawLine(mCropRect.left, y, mCropRect.right, y, mPaint);
            }
        }
    }
}
