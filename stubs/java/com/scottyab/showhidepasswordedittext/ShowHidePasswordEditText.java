// Stand-in for ShowHidePasswordEditText (com.scottyab.showhidepasswordedittext), which no registry
// serves: a password EditText with an eye sign at its end; a tap on the sign shows or hides the
// typed password.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ShowHidePasswordEditText extends AppCompatEditText {

    private final EyeDrawable mEye;
    private boolean mVisible;

    public ShowHidePasswordEditText(Context context) {
        this(context, null);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // The eye always takes the hint colour and is drawn in code, unlike the library, which
        // reads its own attributes (such as tint_color, drawable_show and drawable_hide) for the
        // sign's tint and images.
        mEye = new EyeDrawable(getCurrentHintTextColor());
        mEye.setBounds(0, 0, size, size);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setPasswordVisible(false);
    }

    private void setPasswordVisible(boolean visible) {
        mVisible = visible;
        int selection = getSelectionEnd();
        setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        if (selection >= 0 && getText() != null && selection <= getText().length()) {
            setSelection(selection);
        }
        mEye.crossed = !visible;
        setCompoundDrawablesRelative(null, null, mEye, null);
        mEye.invalidateSelf();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            int edge = mEye.getBounds().width() + getPaddingEnd();
            boolean onEye = rtl ? event.getX() <= edge : event.getX() >= getWidth() - edge;
            if (onEye) {
                setPasswordVisible(!mVisible);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** An eye outline with its pupil; crossed out while the password is hidden. */
    private static class EyeDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean crossed;

        EyeDrawable(int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            paint.setStrokeWidth(w / 12f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawOval(w * 0.08f, h * 0.28f, w * 0.92f, h * 0.72f, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(w / 2f, h / 2f, w / 8f, paint);
            if (crossed) {
                canvas.drawLine(w * 0.15f, h * 0.85f, w * 0.85f, h * 0.15f, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
