/*
 * Binds the views of a MyCartStep3Fragment layout to the fragment's fields and clears them again.
 * The constructor finds each required view by id in the source view and casts it to the field's
 * type. It also gives the back button a debounced click listener that calls backStep. unbind later
 * sets every field to null and removes that listener, and it can run only once per binding.
 */
package com.welromex.content.ui.mycart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class MyCartStep3Fragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is also how a second unbind
   * call is detected.
   */
  private MyCartStep3Fragment target;

  /**
   * Back-button view kept here so that unbind can still remove its click listener after the
   * fragment's own field has been cleared.
   */
  private View view2131821214;

  @UiThread
  public MyCartStep3Fragment_ViewBinding(final MyCartStep3Fragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // class, so a layout mismatch fails here instead of leaving a null field.
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_pay_label, "field 'mTotalPayLabel'", TextView.class);
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    target.mDetailBillListView = Utils.findRequiredViewAsType(source, R.id.detail_bill_listView, "field 'mDetailBillListView'", ListView.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mQRCodeImageView = Utils.findRequiredViewAsType(source, R.id.qr_code_imageView, "field 'mQRCodeImageView'", ImageView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    // The back button is looked up once as a plain View. That single view is then cast for the
    // field and used for the listener, so both refer to the same object.
    View view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'backStep'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", Button.class);
    view2131821214 = view;
    // A DebouncingOnClickListener drops a repeat click that arrives before the previous one is
    // handled, so a quick double tap calls backStep only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backStep();
      }
    });
    target.mProductsLabel = Utils.findRequiredViewAsType(source, R.id.products_label, "field 'mProductsLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCartStep3Fragment target = this.target;
    // A second unbind throws here rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalPayLabel = null;
    target.mAmountPayTextView = null;
    target.mDetailBillListView = null;
    target.mTotalPayTextView = null;
    target.mQRCodeImageView = null;
    target.mTotalTextView = null;
    target.mAmountLabel = null;
    target.mBackButton = null;
    target.mProductsLabel = null;

    view2131821214.setOnClickListener(null);
    view2131821214 = null;
  }
}
