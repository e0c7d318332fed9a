package com.welromex.content.shared.flip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A page-curl book drawn with Canvas. Pages come from a PageProvider. Dragging from the right half
 * of the page curls the current page over to show the next one; dragging from the left half brings
 * the previous page back. The fold follows the finger: it is the perpendicular bisector between the
 * grabbed page corner and the touch point, the curled part is the page mirrored across that line.
 */
public class CurlView extends View {
    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    private static final int CURL_NONE = 0;
    private static final int CURL_NEXT = 1;
    private static final int CURL_PREVIOUS = 2;
    private static final long ANIMATION_DURATION = 300;

    /**
     * Supplies the number of pages and fills a page's textures for a given size and index.
     */
    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    /**
     * Told the new size whenever the view is resized.
     */
    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private PageProvider mPageProvider;
    private SizeChangedObserver mSizeChangedObserver;
    private int mCurrentIndex = 0;
    private boolean mAllowLastPageCurl = true;
    private int mViewMode = SHOW_ONE_PAGE;

    private final SparseArray<CurlPage> mPages = new SparseArray<>();
    private final RectF mPageRect = new RectF();
    private final RectF mLeftPageRect = new RectF();

    private int mCurlState = CURL_NONE;
    private final PointF mCorner = new PointF();
    private final PointF mPointer = new PointF();
    private ValueAnimator mAnimator;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaperPaint = new Paint();
    private final Paint mBackTintPaint = new Paint();
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mSrcRect = new Rect();
    private final Matrix mReflection = new Matrix();

    public CurlView(Context context) {
        super(context);
        init();
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaperPaint.setColor(Color.WHITE);
        mBackTintPaint.setColor(0x88FFFFFF);
        mEdgePaint.setColor(0x55000000);
        mEdgePaint.setStyle(Paint.Style.STROKE);
        mEdgePaint.setStrokeWidth(1f);
    }

    public void setPageProvider(PageProvider pageProvider) {
        mPageProvider = pageProvider;
        clearPages();
        if (mPageProvider != null && mCurrentIndex > mPageProvider.getPageCount()) {
            mCurrentIndex = mPageProvider.getPageCount();
        }
        invalidate();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Shows the page at index (clamped to the pages the provider has) without animation.
     */
    public void setCurrentIndex(int index) {
        stopCurl();
        int count = getPageCount();
        mCurrentIndex = Math.max(0, count == 0 ? 0 : Math.min(index, count - 1));
        invalidate();
    }

    /**
     * Whether the last page can be curled away to show the empty back of the book.
     */
    public void setAllowLastPageCurl(boolean allowLastPageCurl) {
        mAllowLastPageCurl = allowLastPageCurl;
    }

    /**
     * SHOW_ONE_PAGE uses the whole view for the current page; SHOW_TWO_PAGES shows the previous
     * page on the left half and curls the right one.
     */
    public void setViewMode(int viewMode) {
        if (viewMode != SHOW_ONE_PAGE && viewMode != SHOW_TWO_PAGES) {
            throw new IllegalArgumentException("Unknown view mode " + viewMode);
        }
        if (mViewMode != viewMode) {
            mViewMode = viewMode;
            updatePageRects(getWidth(), getHeight());
            clearPages();
            invalidate();
        }
    }

    /**
     * Asks the provider for the visible pages again, e.g. after the host was paused.
     */
    public void onResume() {
        clearPages();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePageRects(w, h);
        clearPages();
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCurl();
        super.onDetachedFromWindow();
    }

    private void updatePageRects(int w, int h) {
        if (mViewMode == SHOW_TWO_PAGES) {
            mLeftPageRect.set(0, 0, w / 2f, h);
            mPageRect.set(w / 2f, 0, w, h);
        } else {
            mLeftPageRect.setEmpty();
            mPageRect.set(0, 0, w, h);
        }
    }

    private int getPageCount() {
        return mPageProvider == null ? 0 : mPageProvider.getPageCount();
    }

    private void clearPages() {
        mPages.clear();
    }

    /**
     * The page at index, filled by the provider at the page size on first use; null past the
     * provider's pages.
     */
    private CurlPage getPage(int index) {
        if (index < 0 || index >= getPageCount() || mPageRect.isEmpty()) {
            return null;
        }
        CurlPage page = mPages.get(index);
        if (page == null) {
            page = new CurlPage();
            mPageProvider.updatePage(page, (int) mPageRect.width(), (int) mPageRect.height(), index);
            mPages.put(index, page);
            // Keeps only the pages around the current one.
            for (int i = mPages.size() - 1; i >= 0; i--) {
                if (Math.abs(mPages.keyAt(i) - mCurrentIndex) > 2) {
                    mPages.removeAt(i);
                }
            }
        }
        return page;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageRect.isEmpty()) {
            return;
        }
        if (mViewMode == SHOW_TWO_PAGES) {
            drawFlat(canvas, getPage(mCurrentIndex - 1), mLeftPageRect);
        }
        switch (mCurlState) {
            case CURL_NEXT:
                drawFlat(canvas, getPage(mCurrentIndex + 1), mPageRect);
                drawCurl(canvas, getPage(mCurrentIndex));
                break;
            case CURL_PREVIOUS:
                drawFlat(canvas, getPage(mCurrentIndex), mPageRect);
                drawCurl(canvas, getPage(mCurrentIndex - 1));
                break;
            default:
                drawFlat(canvas, getPage(mCurrentIndex), mPageRect);
                break;
        }
    }

    private void drawFlat(Canvas canvas, CurlPage page, RectF rect) {
        if (page == null) {
            return;
        }
        drawTexture(canvas, page.getTexture(CurlPage.SIDE_FRONT), rect);
    }

    private void drawTexture(Canvas canvas, Bitmap bitmap, RectF rect) {
        if (bitmap == null || bitmap.isRecycled()) {
            canvas.drawRect(rect, mPaperPaint);
        } else {
            mSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, mSrcRect, rect, mBitmapPaint);
        }
    }

    /**
     * Draws the turning page folded along the bisector of corner and pointer: its flat part, the
     * shadow cast on the page below, and its mirrored back.
     */
    private void drawCurl(Canvas canvas, CurlPage page) {
        float dx = mPointer.x - mCorner.x;
        float dy = mPointer.y - mCorner.y;
        float length = (float) Math.hypot(dx, dy);
        if (length < 1f) {
            drawFlat(canvas, page, mPageRect);
            return;
        }
        // Unit normal of the fold line, pointing from the corner towards the pointer.
        float nx = dx / length;
        float ny = dy / length;
        float mx = (mPointer.x + mCorner.x) / 2f;
        float my = (mPointer.y + mCorner.y) / 2f;

        Path keptPart = clipPage(mx, my, nx, ny, true);
        Path foldedPart = clipPage(mx, my, nx, ny, false);

        // The flat part of the turning page.
        if (page != null) {
            canvas.save();
            canvas.clipPath(keptPart);
            drawTexture(canvas, page.getTexture(CurlPage.SIDE_FRONT), mPageRect);
            canvas.restore();
        }

        // The shadow the fold casts on the uncovered page below.
        float shadowWidth = Math.min(length / 2f, mPageRect.width() / 8f);
        if (shadowWidth > 1f) {
            mShadowPaint.setShader(new LinearGradient(mx, my, mx - nx * shadowWidth, my - ny * shadowWidth,
                    0x66000000, 0x00000000, Shader.TileMode.CLAMP));
            canvas.save();
            canvas.clipPath(foldedPart);
            canvas.drawRect(mPageRect, mShadowPaint);
            canvas.restore();
        }

        // The back of the folded part: the page mirrored across the fold line.
        float a = 1 - 2 * nx * nx;
        float b = -2 * nx * ny;
        float d = 1 - 2 * ny * ny;
        mReflection.setValues(new float[]{
                a, b, mx - (a * mx + b * my),
                b, d, my - (b * mx + d * my),
                0, 0, 1});
        canvas.save();
        canvas.concat(mReflection);
        canvas.clipPath(foldedPart);
        Bitmap back = page == null ? null : page.getTexture(CurlPage.SIDE_BACK);
        drawTexture(canvas, back, mPageRect);
        canvas.drawRect(mPageRect, mBackTintPaint);
        canvas.drawPath(foldedPart, mEdgePaint);
        canvas.restore();
    }

    /**
     * The page rectangle cut by the fold line through (mx, my) with normal (nx, ny): the part away
     * from the corner when kept is true, else the part on the corner's side.
     */
    private Path clipPage(float mx, float my, float nx, float ny, boolean kept) {
        float[][] corners = {
                {mPageRect.left, mPageRect.top}, {mPageRect.right, mPageRect.top},
                {mPageRect.right, mPageRect.bottom}, {mPageRect.left, mPageRect.bottom}};
        List<float[]> polygon = new ArrayList<>();
        for (int i = 0; i < corners.length; i++) {
            float[] p = corners[i];
            float[] q = corners[(i + 1) % corners.length];
            float sp = side(p, mx, my, nx, ny);
            float sq = side(q, mx, my, nx, ny);
            boolean pIn = kept ? sp >= 0 : sp < 0;
            boolean qIn = kept ? sq >= 0 : sq < 0;
            if (pIn) {
                polygon.add(p);
            }
            if (pIn != qIn) {
                float t = sp / (sp - sq);
                polygon.add(new float[]{p[0] + (q[0] - p[0]) * t, p[1] + (q[1] - p[1]) * t});
            }
        }
        Path path = new Path();
        for (int i = 0; i < polygon.size(); i++) {
            float[] p = polygon.get(i);
            if (i == 0) path.moveTo(p[0], p[1]);
            else path.lineTo(p[0], p[1]);
        }
        path.close();
        return path;
    }

    /**
     * Positive on the pointer's side of the fold line, negative on the corner's side.
     */
    private static float side(float[] p, float mx, float my, float nx, float ny) {
        return (p[0] - mx) * nx + (p[1] - my) * ny;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPageRect.isEmpty() || (mAnimator != null && mAnimator.isRunning())) {
            return true;
        }
        float x = event.getX();
        float y = Math.max(mPageRect.top, Math.min(event.getY(), mPageRect.bottom));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startCurl(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurlState != CURL_NONE) {
                    movePointer(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurlState != CURL_NONE) {
                    finishCurl();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startCurl(float x, float y) {
        int count = getPageCount();
        float middle = mPageRect.centerX();
        // The grabbed corner is the right one at the height of the touch half.
        mCorner.set(mPageRect.right, y < mPageRect.centerY() ? mPageRect.top : mPageRect.bottom);
        if (x >= middle) {
            boolean lastPage = mCurrentIndex >= count - 1;
            if (mCurrentIndex < count && (!lastPage || mAllowLastPageCurl)) {
                mCurlState = CURL_NEXT;
                movePointer(x, y);
            }
        } else if (mCurrentIndex > 0) {
            mCurlState = CURL_PREVIOUS;
            movePointer(x, y);
        }
        invalidate();
    }

    private void movePointer(float x, float y) {
        // The page can't be pulled further than its own width from the spine.
        float minX = mPageRect.left - mPageRect.width();
        mPointer.set(Math.max(minX, Math.min(x, mCorner.x - 0.5f)), y);
    }

    /**
     * Completes the turn when the pointer passed the middle of the page, else lays the page back.
     */
    private void finishCurl() {
        final boolean turned = mPointer.x < mPageRect.centerX();
        final float targetX = turned ? mPageRect.left - mPageRect.width() : mCorner.x;
        final float targetY = mCorner.y;
        final float startX = mPointer.x;
        final float startY = mPointer.y;
        final int state = mCurlState;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            mPointer.set(startX + (targetX - startX) * f, startY + (targetY - startY) * f);
            invalidate();
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (state == CURL_NEXT && turned) {
                    mCurrentIndex++;
                } else if (state == CURL_PREVIOUS && !turned) {
                    mCurrentIndex--;
                }
                mCurlState = CURL_NONE;
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopCurl() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mCurlState = CURL_NONE;
    }
}
