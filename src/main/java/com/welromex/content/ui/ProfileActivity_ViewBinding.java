/*
 * Connects ProfileActivity's view fields and click handlers to the views of its layout, and later
 * undoes that link. The one-argument constructor uses the window's decor view as the search root
 * and passes it to the two-argument constructor. That constructor assigns each required view into
 * a field of the target and attaches debouncing click listeners that call editAvatar,
 * changLanguage, backAction and logoutAction. The four view fields keep the clicked views so that
 * unbind can detach their listeners. unbind nulls the target's fields and can succeed only once
 * per binding.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

/**
 * 个人资料
 */

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind; a null value is how unbind recognises a
   * binding that was already cleared.
   */
  private ProfileActivity target;

  /**
   * Keeps the avatar view only so unbind can remove the click listener attached to it.
   */
  private View view2131820807;

  /**
   * Keeps the language_view view; it has no field on the target, so this is the only reference
   * unbind can use to detach its listener.
   */
  private View view2131821223;

  /**
   * Keeps the back_button view so unbind can remove its click listener.
   */
  private View view2131821214;

  /**
   * Keeps the logout_imageView view so unbind can remove its click listener.
   */
  private View view2131821215;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Searching from the decor view covers the activity's whole view tree, so every id below must
    // exist anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field so that error says what needed it.
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    // The avatar view is both a field and a click target, so it is found once as a plain View,
    // cast for the field and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.avatar_imageView, "field 'mAvatarImageView' and method 'editAvatar'");
    target.mAvatarImageView = Utils.castView(view, R.id.avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    view2131820807 = view;
    // A DebouncingOnClickListener ignores a second click that arrives before the first one's
    // debounce is reset, so a fast double tap calls editAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAvatar();
      }
    });
    target.mUploadStatusTextView = Utils.findRequiredViewAsType(source, R.id.upload_status_textView, "field 'mUploadStatusTextView'", TextView.class);
    target.mCustomerIdLabel = Utils.findRequiredViewAsType(source, R.id.customer_id_label, "field 'mCustomerIdLabel'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
    target.mPermissionLabel = Utils.findRequiredViewAsType(source, R.id.permission_label, "field 'mPermissionLabel'", TextView.class);
    target.mPermissionTextView = Utils.findRequiredViewAsType(source, R.id.permission_textView, "field 'mPermissionTextView'", TextView.class);
    target.mHobbiesTextView = Utils.findRequiredViewAsType(source, R.id.hobbies_textView, "field 'mHobbiesTextView'", TextView.class);
    target.mHobbiesView = Utils.findRequiredView(source, R.id.hobbies_view, "field 'mHobbiesView'");
    target.mHobbiesRecyclerView = Utils.findRequiredViewAsType(source, R.id.hobbies_recyclerView, "field 'mHobbiesRecyclerView'", RecyclerView.class);
    target.mLanguageView = Utils.findRequiredView(source, R.id.language_info_view, "field 'mLanguageView'");
    target.mLanguageLabel = Utils.findRequiredViewAsType(source, R.id.language_label, "field 'mLanguageLabel'", TextView.class);
    target.mLanguageIcon = Utils.findRequiredViewAsType(source, R.id.language_imageView, "field 'mLanguageIcon'", ImageView.class);
    target.mLanguageTextView = Utils.findRequiredViewAsType(source, R.id.language_textView, "field 'mLanguageTextView'", TextView.class);
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.mSelectLanguageLabel = Utils.findRequiredViewAsType(source, R.id.select_language_label, "field 'mSelectLanguageLabel'", TextView.class);
    target.mLanguageRecyclerView = Utils.findRequiredViewAsType(source, R.id.language_recyclerView, "field 'mLanguageRecyclerView'", RecyclerView.class);
    target.mDimView = Utils.findRequiredView(source, R.id.dim_view, "field 'mDimView'");
    // This view is looked up only for its click handler; nothing on the target holds it.
    view = Utils.findRequiredView(source, R.id.language_view, "method 'changLanguage'");
    view2131821223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'backAction'");
    view2131821214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_imageView, "method 'logoutAction'");
    view2131821215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A second call to unbind reaches this check with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomerIdTextView = null;
    target.mNameTextView = null;
    target.mEmailTextView = null;
    target.mAvatarImageView = null;
    target.mUploadStatusTextView = null;
    target.mCustomerIdLabel = null;
    target.mTitleTextView = null;
    target.mPermissionLabel = null;
    target.mPermissionTextView = null;
    target.mHobbiesTextView = null;
    target.mHobbiesView = null;
    target.mHobbiesRecyclerView = null;
    target.mLanguageView = null;
    target.mLanguageLabel = null;
    target.mLanguageIcon = null;
    target.mLanguageTextView = null;
    target.bottomSheet = null;
    target.mSelectLanguageLabel = null;
    target.mLanguageRecyclerView = null;
    target.mDimView = null;

    // The anonymous listeners capture the target, so clearing them stops these views from keeping
    // the activity reachable after unbinding.
    view2131820807.setOnClickListener(null);
    view2131820807 = null;
    view2131821223.setOnClickListener(null);
    view2131821223 = null;
    view2131821214.setOnClickListener(null);
    view2131821214 = null;
    view2131821215.setOnClickListener(null);
    view2131821215 = null;
  }
}
