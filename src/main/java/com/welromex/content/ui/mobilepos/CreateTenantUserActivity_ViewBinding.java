/*
 * Connects CreateTenantUserActivity to its layout: the constructor looks up each view by id under
 * a root view, stores it into the activity's fields, and makes the avatar image and the create
 * button call updateAvatar and addTenantUser when clicked. The two clickable views are also kept
 * here so unbind can detach their listeners after nulling the activity's fields. A binding is
 * meant to be unbound once; a second unbind throws because target is already null.
 */
package com.welromex.content.ui.mobilepos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.nailsapp.R;

public class CreateTenantUserActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private CreateTenantUserActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View avatarImageView;
  private View createButton;

  @UiThread
  public CreateTenantUserActivity_ViewBinding(CreateTenantUserActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateTenantUserActivity_ViewBinding(final CreateTenantUserActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mFullNameEditText = Utils.findRequiredViewAsType(source, R.id.full_name_editText, "field 'mFullNameEditText'", EditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_editText, "field 'mEmailEditText'", EditText.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_editText, "field 'mPhoneEditText'", EditText.class);
    target.mAdditionsPhoneEditText = Utils.findRequiredViewAsType(source, R.id.additions_phone_editText, "field 'mAdditionsPhoneEditText'", EditText.class);
    target.mFullNameLabel = Utils.findRequiredViewAsType(source, R.id.full_name_label, "field 'mFullNameLabel'", TextInputLayout.class);
    target.mEmailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'mEmailLabel'", TextInputLayout.class);
    target.mPhoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'mPhoneLabel'", TextInputLayout.class);
    target.mAdditionsPhoneLabel = Utils.findRequiredViewAsType(source, R.id.additions_phone_label, "field 'mAdditionsPhoneLabel'", TextInputLayout.class);
    target.mProfileView = Utils.findRequiredViewAsType(source, R.id.profile_view, "field 'mProfileView'", CardView.class);
    View view;
    // Found as a plain View first because the same view is both cast into a field and given a
    // listener; the message names both uses.
    view = Utils.findRequiredView(source, R.id.avatar_imageView, "field 'mAvatarImageView' and method 'updateAvatar'");
    target.mAvatarImageView = Utils.castView(view, R.id.avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    avatarImageView = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself after the
    // current one, so a fast double tap starts updateAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateAvatar();
      }
    });
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create_button, "field 'mCreateButton' and method 'addTenantUser'");
    target.mCreateButton = Utils.castView(view, R.id.create_button, "field 'mCreateButton'", ActionProcessButton.class);
    createButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTenantUser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateTenantUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind fails at the check above.
    this.target = null;

    target.mFullNameEditText = null;
    target.mEmailEditText = null;
    target.mPhoneEditText = null;
    target.mAdditionsPhoneEditText = null;
    target.mFullNameLabel = null;
    target.mEmailLabel = null;
    target.mPhoneLabel = null;
    target.mAdditionsPhoneLabel = null;
    target.mProfileView = null;
    target.mAvatarImageView = null;
    target.mNameTextView = null;
    target.mPhoneTextView = null;
    target.mCreateButton = null;

    // Listeners are removed because the anonymous listeners reach the activity through the
    // captured target.
    avatarImageView.setOnClickListener(null);
    avatarImageView = null;
    createButton.setOnClickListener(null);
    createButton = null;
  }
}
