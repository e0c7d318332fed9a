/*
 * Copies five views of a WriteReviewActivity layout into its fields and later clears them. The
 * constructor looks up each view id under a source view and fails when a view is absent or, for
 * the four text views, of another type. unbind nulls the same fields and may run only once per
 * binding.
 */
package com.welromex.content.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class WriteReviewActivity_ViewBinding implements Unbinder {
    private WriteReviewActivity target;

    @UiThread
    public WriteReviewActivity_ViewBinding(WriteReviewActivity target) {
        // The decor view is the search root, so the activity's content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WriteReviewActivity_ViewBinding(WriteReviewActivity target, View source) {
        this.target = target;

        target.mProductNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mProductNameTextView'", TextView.class);
        target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
        target.mOldPriceTextView = Utils.findRequiredViewAsType(source, R.id.old_price_textView, "field 'mOldPriceTextView'", TextView.class);
        target.mDiscountPercentTextView = Utils.findRequiredViewAsType(source, R.id.discount_percent_textView, "field 'mDiscountPercentTextView'", TextView.class);
        target.mRatingHeaderView = Utils.findRequiredView(source, R.id.rating_header_view, "field 'mRatingHeaderView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WriteReviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind hits the exception above.
        this.target = null;

        target.mProductNameTextView = null;
        target.mPriceTextView = null;
        target.mOldPriceTextView = null;
        target.mDiscountPercentTextView = null;
        target.mRatingHeaderView = null;
    }
}
