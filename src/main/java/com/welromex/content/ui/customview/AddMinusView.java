/*
 * Compound counter widget made of a minus control, a count label and a plus control, all inflated
 * from a layout into this horizontal LinearLayout. Clicks on plus and minus change mTotalSelected,
 * refresh the label, and then notify optional listeners. Clicks never take the count below 0, and
 * the minus control is disabled and tinted light at 0. XML attributes choose a starting count of 0
 * or 1, a square button size and a label text size. Only the two-argument constructor inflates and
 * wires the children. An instance built with the one-argument constructor has no child views, and
 * its setSelected would fail.
 */
package com.welromex.content.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welromex.nailsandspa.R;

public class AddMinusView extends LinearLayout {

    Context mContext;

    ImageView mMinusImageView;
    ImageView mAddImageView;
    TextView mTotalTextView;
    View mMinusView;
    View mAddView;

    /**
     * Current count, kept in step with the label text by each click handler and by setSelected.
     */
    int mTotalSelected;

    OnClickListener onMinus;
    OnClickListener onAdd;

    boolean isStartZero;

    /**
     * Button edge in pixels read from XML, where 0 keeps the sizes from the layout file.
     */
    int height;

    /**
     * Label size in pixels, where 0 keeps the layout's text size.
     */
    float textSize;

    public AddMinusView(Context context) {
        super(context);
    }

    public AddMinusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The TypedArray must be recycled after reading, which happens once all three attributes
        // are taken.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddMinusView, 0, 0);

        isStartZero = a.getBoolean(R.styleable.AddMinusView_start_zero, false);

        height = a.getDimensionPixelSize(R.styleable.AddMinusView_height, 0);

        textSize = a.getDimensionPixelSize(R.styleable.AddMinusView_total_text_size, 0);


        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Inflating with this as root attaches the layout's views directly to this widget.
        LayoutInflater.from(context).inflate(com.welromex.nailsapp.R.layout.view_add_minus, this);

        // Must run after the attributes are read, since it applies height, textSize and
        // isStartZero.
        intWidgets();
    }

    private void intWidgets() {
        mMinusImageView = findViewById(com.welromex.nailsapp.R.id.minus_imageView);
        mAddImageView = findViewById(com.welromex.nailsapp.R.id.add_imageView);
        mTotalTextView = findViewById(com.welromex.nailsapp.R.id.total_textView);

        // The same value sets width and height, so both buttons become squares of that edge.
        if (height != 0) {
            mMinusImageView.getLayoutParams().height = height;
            mMinusImageView.getLayoutParams().width = height;
            mMinusImageView.requestLayout();

            mAddImageView.getLayoutParams().height = height;
            mAddImageView.getLayoutParams().width = height;
            mAddImageView.requestLayout();
        }

        if (textSize != 0) {
            // COMPLEX_UNIT_PX because the size is already in pixels. The default sp unit would
            // scale it a second time.
            mTotalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        mMinusView = findViewById(com.welromex.nailsapp.R.id.minus_view);
        mAddView = findViewById(com.welromex.nailsapp.R.id.add_view);

        // From 2 the count goes to 1 and minus stays enabled. From 1 it goes to 0 and minus is
        // disabled. The listener runs after the label update, so it can read the new value through
        // getTotalSelected.
        mMinusView.setOnClickListener(v -> {
            if (mTotalSelected > 1) {
                mTotalSelected--;
            } else {
                mTotalSelected = 0;
                enableMinus(false);
            }

            mTotalTextView.setText(String.valueOf(mTotalSelected));

            if (onMinus != null) {
                onMinus.onClick(mMinusView);
            }
        });

        mAddView.setOnClickListener(v -> {
            // Going from 0 to 1 re-enables minus. Higher counts just increment.
            if (mTotalSelected == 0) {
                mTotalSelected = 1;
                enableMinus(true);
            } else {
                mTotalSelected++;
            }

            mTotalTextView.setText(String.valueOf(mTotalSelected));

            if (onAdd != null) {
                onAdd.onClick(mAddView);
            }
        });


        // Sets up the starting state; at 0 the minus control starts disabled.
        if (isStartZero) {
            mTotalTextView.setText("0");
            mTotalSelected = 0;
            enableMinus(false);
        } else {
            mTotalTextView.setText("1");
            mTotalSelected = 1;
            enableMinus(true);
        }

    }

    public void setOnMinusListerner(OnClickListener onMinus) {
        this.onMinus = onMinus;
    }

    public void setOnAddListerner(OnClickListener onAdd) {
        this.onAdd = onAdd;
    }

    public int getTotalSelected() {
        return mTotalSelected;
    }

    /**
     * Changes only the count and the label. The minus control keeps whatever enabled state and
     * tint it had.
     */
    public void setSelected(int total) {
        mTotalSelected = total;
        mTotalTextView.setText(String.valueOf(total));
    }

    /**
     * Besides toggling clickability, recolors the minus icon to the dark text color when enabled
     * and the light one when disabled.
     */
    private void enableMinus(boolean isEnabled) {
        mMinusView.setEnabled(isEnabled);

        if (isEnabled) {
            mMinusImageView.setColorFilter(ContextCompat.getColor(mContext, com.welromex.nailsapp.R.color.textDarkPrimary));
        } else {
            mMinusImageView.setColorFilter(ContextCompat.getColor(mContext, com.welromex.nailsapp.R.color.textLightPrimary));
        }
    }
}
