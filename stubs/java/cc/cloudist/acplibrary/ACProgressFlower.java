// Stand-in for ACProgressLite's ACProgressFlower (cc.cloudist.acplibrary), which no registry serves:
// a progress dialog with a turning "flower" of petals above its text, built with a Builder.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a dialog whose content is a rounded dark box holding a FlowerView and, when text is set,
 * a label in the theme colour. Once the view is attached, a posted Runnable moves the highlighted
 * petal one step per tick and redraws, and detaching removes that Runnable.
 */
public class ACProgressFlower extends Dialog {

    /**
     * This stub fixes twelve petals and one step every 80 ms, while the library's Builder lets the
     * petal count and speed be set.
     */
    private static final int PETALS = 12;
    private static final long TICK_MS = 80;

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = builder.context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(builder.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);

        int size = (int) (56 * density);
        box.addView(new FlowerView(builder), new LinearLayout.LayoutParams(size, size));
        if (builder.text != null) {
            TextView label = new TextView(builder.context);
            label.setText(builder.text);
            label.setTextColor(builder.themeColor);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize > 0 ? builder.textSize : 14 * density);
            label.setGravity(Gravity.CENTER);
            label.setPadding(0, pad / 2, 0, 0);
            box.addView(label);
        }
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Draws the petals; one petal at a time takes the theme colour, turning in the set direction. */
    private static class FlowerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Builder style;
        private int active;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                int step = style.direction == ACProgressConstant.DIRECT_ANTI_CLOCKWISE ? PETALS - 1 : 1;
                active = (active + step) % PETALS;
                invalidate();
                postDelayed(this, TICK_MS);
            }
        };

        FlowerView(Builder style) {
            super(style.context);
            this.style = style;
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            postDelayed(tick, TICK_MS);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(tick);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy);
            paint.setStrokeWidth(radius / 5f);
            for (int i = 0; i < PETALS; i++) {
                paint.setColor(i == active ? style.themeColor : style.fadeColor);
                canvas.save();
                canvas.rotate(i * 360f / PETALS, cx, cy);
                canvas.drawLine(cx, cy - radius * 0.45f, cx, cy - radius * 0.9f, paint);
                canvas.restore();
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int direction = ACProgressConstant.DIRECT_CLOCKWISE;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;
        private String text;
        private int textSize;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** Text size in pixels. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
