// Stand-in for EasyDialog (com.michael.easydialog), which no registry serves: a tip bubble with an
// arrow, shown above (gravity 0) or below (gravity 1) the view it is attached to, over a full-screen
// backdrop in the outside colour; it fades in and out with the given alpha animations.
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class EasyDialog {

    private static final int GRAVITY_TOP = 0;

    private final Context mContext;
    private final Dialog mDialog;
    private final FrameLayout mRoot;
    private final LinearLayout mBubble;
    private final FrameLayout mContentBox;
    private final ArrowView mArrow;
    private View mAttachedView;
    private int mGravity = GRAVITY_TOP;
    private int mBackgroundColor = Color.WHITE;
    private boolean mTouchOutsideDismiss = true;
    private boolean mMatchParent = true;
    private int mMarginLeft;
    private int mMarginRight;
    private int mShowDuration;
    private float[] mShowValues;
    private int mDismissDuration;
    private float[] mDismissValues;

    public EasyDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mRoot = new FrameLayout(context);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTouchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        mBubble = new LinearLayout(context);
        mBubble.setOrientation(LinearLayout.VERTICAL);
        mBubble.setClickable(true);
        mContentBox = new FrameLayout(context);
        mArrow = new ArrowView(context);
        mDialog.setContentView(mRoot);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public EasyDialog setLayout(View layout) {
        mContentBox.removeAllViews();
        mContentBox.addView(layout);
        return this;
    }

    /** 0 puts the bubble above the attached view, 1 below it. */
    public EasyDialog setGravity(int gravity) {
        // Any gravity other than 0 puts the bubble below the attached view in this stub, while
        // EasyDialog also has left and right gravities that place it beside the view.
        mGravity = gravity;
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        mAttachedView = attachedView;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        mShowDuration = duration;
        mShowValues = values;
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        mDismissDuration = duration;
        mDismissValues = values;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        mTouchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        mMatchParent = matchParent;
        return this;
    }

    /** Margins in pixels between the bubble and the screen's sides. */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        mMarginLeft = left;
        mMarginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        mRoot.setBackgroundColor(color);
        return this;
    }

    public EasyDialog show() {
        GradientDrawable box = new GradientDrawable();
        box.setColor(mBackgroundColor);
        box.setCornerRadius(6 * mContext.getResources().getDisplayMetrics().density);
        mContentBox.setBackground(box);
        mArrow.color = mBackgroundColor;
        mArrow.pointsUp = mGravity != GRAVITY_TOP;

        int arrowSize = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        mBubble.removeAllViews();
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize * 2, arrowSize);
        if (mArrow.pointsUp) {
            mBubble.addView(mArrow, arrowParams);
        }
        mBubble.addView(mContentBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!mArrow.pointsUp) {
            mBubble.addView(mArrow, arrowParams);
        }
        FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(
                mMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleParams.setMargins(mMarginLeft, 0, mMarginRight, 0);
        mRoot.removeAllViews();
        mRoot.addView(mBubble, bubbleParams);
        mBubble.setAlpha(0f);
        mDialog.show();
        // Placed once the bubble has its size, just before it is first drawn.
        mRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                placeBubble();
                if (mShowValues != null && mShowValues.length > 0) {
                    ObjectAnimator.ofFloat(mBubble, View.ALPHA, mShowValues).setDuration(mShowDuration).start();
                } else {
                    mBubble.setAlpha(1f);
                }
                return true;
            }
        });
        return this;
    }

    /** Puts the bubble next to the attached view, its arrow pointing at the view's centre. */
    private void placeBubble() {
        int[] root = new int[2];
        mRoot.getLocationOnScreen(root);
        float anchorCenterX = mRoot.getWidth() / 2f;
        float anchorTop = mRoot.getHeight() / 2f;
        float anchorBottom = anchorTop;
        if (mAttachedView != null) {
            int[] anchor = new int[2];
            mAttachedView.getLocationOnScreen(anchor);
            anchorCenterX = anchor[0] - root[0] + mAttachedView.getWidth() / 2f;
            anchorTop = anchor[1] - root[1];
            anchorBottom = anchorTop + mAttachedView.getHeight();
        }
        float left = anchorCenterX - mBubble.getWidth() / 2f;
        left = Math.max(mMarginLeft, Math.min(left, mRoot.getWidth() - mMarginRight - mBubble.getWidth()));
        mBubble.setX(left);
        mBubble.setY(mGravity == GRAVITY_TOP ? anchorTop - mBubble.getHeight() : anchorBottom);
        mArrow.setTranslationX(Math.max(0, Math.min(anchorCenterX - left - mArrow.getWidth() / 2f,
                mBubble.getWidth() - mArrow.getWidth())));
    }

    public void dismiss() {
        if (!mDialog.isShowing()) {
            return;
        }
        if (mDismissValues != null && mDismissValues.length > 0) {
            Animator fade = ObjectAnimator.ofFloat(mBubble, View.ALPHA, mDismissValues).setDuration(mDismissDuration);
            fade.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
            fade.start();
        } else {
            mDialog.dismiss();
        }
    }

    /** The bubble's triangular pointer. */
    private static class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        int color;
        boolean pointsUp;

        ArrowView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(color);
            path.reset();
            float w = getWidth();
            float h = getHeight();
            if (pointsUp) {
                path.moveTo(0, h);
                path.lineTo(w / 2f, 0);
                path.lineTo(w, h);
            } else {
                path.moveTo(0, 0);
                path.lineTo(w / 2f, h);
                path.lineTo(w, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
