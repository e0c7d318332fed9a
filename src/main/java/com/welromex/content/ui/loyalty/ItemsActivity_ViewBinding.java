/*
 * Binds ItemsActivity's view fields to views found by id under a root view, and attaches click
 * handlers. The constructors look up each required view and cast it to the field's type; a missing
 * view or wrong type ends binding with an exception whose message names the field. Four views also
 * route clicks to target methods: editAvatar, showDetailPoints, showDetailItems and
 * showDetailBillActivity. Those four views are also kept in this object's own fields. unbind must
 * be called at most once: it nulls every target field, removes the four listeners, and throws if
 * the bindings were already cleared.
 */
package com.welromex.content.ui.loyalty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ItemsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are active; unbind sets it to null and uses that to detect a
   * second call.
   */
  private ItemsActivity target;

  /**
   * These four keep the clickable views so unbind can detach their listeners after the target's
   * fields are already nulled.
   */
  private View avatarImageView_view;
  private View myPointsTextView_view;
  private View myItemsTextView_view;
  private View sellButton_view;

  @UiThread
  public ItemsActivity_ViewBinding(ItemsActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's layout is
    // reachable; setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ItemsActivity_ViewBinding(final ItemsActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception message when the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.avatar_imageView, "field 'mAvatarImageView' and method 'editAvatar'");
    // castView checks that the found view is an ImageView before storing it, and fails with the
    // field name if it is not.
    target.mAvatarImageView = Utils.castView(view, R.id.avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    avatarImageView_view = view;
    // ButterKnife's debouncing listener drops clicks that arrive before its reset runs on the main
    // thread, so a fast double tap calls editAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAvatar();
      }
    });
    target.mUploadStatusTextView = Utils.findRequiredViewAsType(source, R.id.upload_status_textView, "field 'mUploadStatusTextView'", TextView.class);
    // Stored as a plain View, so no type check is made for this field.
    target.mLoyaltyView = Utils.findRequiredView(source, R.id.loyalty_view, "field 'mLoyaltyView'");
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    // The same view serves as both the points field and the trigger for showDetailPoints.
    view = Utils.findRequiredView(source, R.id.my_points_textView, "field 'mMyPointsTextView' and method 'showDetailPoints'");
    target.mMyPointsTextView = Utils.castView(view, R.id.my_points_textView, "field 'mMyPointsTextView'", TextView.class);
    myPointsTextView_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetailPoints();
      }
    });
    target.mQrCodeImageView = Utils.findRequiredViewAsType(source, R.id.qr_coder_imageView, "field 'mQrCodeImageView'", ImageView.class);
    target.mLoadingQrCodeAVI = Utils.findRequiredViewAsType(source, R.id.loading_qr_code_avi, "field 'mLoadingQrCodeAVI'", AVLoadingIndicatorView.class);
    target.mLoadingQrCodeTextView = Utils.findRequiredViewAsType(source, R.id.loading_qr_code_textView, "field 'mLoadingQrCodeTextView'", TextView.class);
    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.my_coupons_listView, "field 'mCouponsListView'", ListView.class);
    target.mWantToSellEditText = Utils.findRequiredViewAsType(source, R.id.i_want_to_sell_editText, "field 'mWantToSellEditText'", EditText.class);
    target.mTotalSellItemsTextView = Utils.findRequiredViewAsType(source, R.id.total_sell_item_textView, "field 'mTotalSellItemsTextView'", TextView.class);
    target.mPointsLabel = Utils.findRequiredViewAsType(source, R.id.points_label, "field 'mPointsLabel'", TextView.class);
    target.mTotalSellLabel = Utils.findRequiredViewAsType(source, R.id.total_sell_label, "field 'mTotalSellLabel'", TextView.class);
    // The field is mItemsTextView, while the layout id is my_items_textView.
    view = Utils.findRequiredView(source, R.id.my_items_textView, "field 'mItemsTextView' and method 'showDetailItems'");
    target.mItemsTextView = Utils.castView(view, R.id.my_items_textView, "field 'mItemsTextView'", TextView.class);
    myItemsTextView_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetailItems();
      }
    });
    target.mItemsDotsLabel = Utils.findRequiredViewAsType(source, R.id.items_dots_label, "field 'mItemsDotsLabel'", TextView.class);
    target.mItemsLabel = Utils.findRequiredViewAsType(source, R.id.items_label, "field 'mItemsLabel'", TextView.class);
    target.mMyCounponsLabel = Utils.findRequiredViewAsType(source, R.id.my_coupons_label, "field 'mMyCounponsLabel'", TextView.class);
    target.mValueLabel = Utils.findRequiredViewAsType(source, R.id.value_label, "field 'mValueLabel'", TextView.class);
    target.mExpDateLabel = Utils.findRequiredViewAsType(source, R.id.exp_date_label, "field 'mExpDateLabel'", TextView.class);
    target.mWantLabel = Utils.findRequiredViewAsType(source, R.id.want_to_label, "field 'mWantLabel'", TextView.class);
    // The sell button's clicks go to showDetailBillActivity.
    view = Utils.findRequiredView(source, R.id.sell_button, "field 'mSellButton' and method 'showDetailBillActivity'");
    target.mSellButton = Utils.castView(view, R.id.sell_button, "field 'mSellButton'", Button.class);
    sellButton_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetailBillActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is already null.
    ItemsActivity target = this.target;
    if (target == null) {
      // A second unbind on the same binding ends here, before any field is touched.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mAvatarImageView = null;
    target.mUploadStatusTextView = null;
    target.mLoyaltyView = null;
    target.mCustomerIdTextView = null;
    target.mMyPointsTextView = null;
    target.mQrCodeImageView = null;
    target.mLoadingQrCodeAVI = null;
    target.mLoadingQrCodeTextView = null;
    target.mCouponsListView = null;
    target.mWantToSellEditText = null;
    target.mTotalSellItemsTextView = null;
    target.mPointsLabel = null;
    target.mTotalSellLabel = null;
    target.mItemsTextView = null;
    target.mItemsDotsLabel = null;
    target.mItemsLabel = null;
    target.mMyCounponsLabel = null;
    target.mValueLabel = null;
    target.mExpDateLabel = null;
    target.mWantLabel = null;
    target.mSellButton = null;

    // Setting the listener to null breaks the link from the view to the anonymous listener, and
    // through it to the activity.
    avatarImageView_view.setOnClickListener(null);
    avatarImageView_view = null;
    myPointsTextView_view.setOnClickListener(null);
    myPointsTextView_view = null;
    myItemsTextView_view.setOnClickListener(null);
    myItemsTextView_view = null;
    sellButton_view.setOnClickListener(null);
    sellButton_view = null;
  }
}
