package com.welromex.content.shared;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView tinted by a ColorStateList that follows its state: a tab icon takes one colour
 * when its tab is selected and another when it is not.
 */
public class TintableImageView extends AppCompatImageView {
    private ColorStateList mTint;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColorFilter(ColorStateList tint) {
        mTint = tint;
        updateTintColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTintColor();
    }

    private void updateTintColor() {
        if (mTint != null) {
            super.setColorFilter(mTint.getColorForState(getDrawableState(), mTint.getDefaultColor()));
        }
    }
}
