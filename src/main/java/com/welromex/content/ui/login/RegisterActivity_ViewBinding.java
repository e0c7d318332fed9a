/*
 * Connects a RegisterActivity to its inflated views in the constructor and disconnects it in
 * unbind, so each is meant to run once, in that order. The constructor looks up each required view
 * by id, stores it straight into the activity's fields, and then wires the sign-up button to
 * verifyAndCreateUser. unbind nulls those fields and removes the listener so that neither side
 * holds the other.
 */
package com.welromex.content.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.welromex.nailsapp.R;

/**
 * Binds RegisterActivity's e-mail, password and phone fields and its sign-up click handler to
 * views, as its @BindView and @OnClick annotations ask. unbind clears them again.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also uses that null to detect a second call.
   */
  private RegisterActivity target;

  /**
   * Kept only so unbind can remove the click listener that was set on it.
   */
  private View mSignUpButtonView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message naming the field when the id is missing or its
    // view is of another type.
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_register_editText, "field 'mEmailEditText'", EditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password_register_editText, "field 'mPasswordEditText'", ShowHidePasswordEditText.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_register_editText, "field 'mPhoneEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sign_up_button_2, "method 'verifyAndCreateUser'");
    mSignUpButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap leads to one
    // verifyAndCreateUser call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.verifyAndCreateUser(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mPhoneEditText = null;

    // Removing the listener drops the anonymous class's reference to target.
    mSignUpButtonView.setOnClickListener(null);
    mSignUpButtonView = null;
  }
}
