/*
 * Connects LogInActivity's annotated fields and click handler to views in a given root view. The
 * constructor looks up each required view, casts it to the field's type, and gives the three
 * buttons a debouncing listener that calls OnClickButton. The binding keeps its own references to
 * those buttons so unbind can remove their listeners. unbind can succeed only once, and it leaves
 * the target's bound fields null.
 */
package com.welromex.content.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.welromex.nailsapp.R;

public class LogInActivity_ViewBinding implements Unbinder {
  private LogInActivity target;

  private View mRegisterButtonView;
  private View mLoginButtonView;
  private View mForgetPassButtonView;

  @UiThread
  public LogInActivity_ViewBinding(LogInActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogInActivity_ViewBinding(final LogInActivity target, View source) {
    this.target = target;

    View view;
    // The field description string is used in the exception thrown when the view is missing or has
    // another type.
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_email, "field 'mEmailEditText'", AppCompatEditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'mPasswordEditText'", ShowHidePasswordEditText.class);
    target.mSignInWithFacebook = Utils.findRequiredView(source, R.id.sign_in_facebook_view, "field 'mSignInWithFacebook'");
    view = Utils.findRequiredView(source, R.id.login_register_button, "field 'mRegisterButton' and method 'OnClickButton'");
    target.mRegisterButton = Utils.castView(view, R.id.login_register_button, "field 'mRegisterButton'", Button.class);
    mRegisterButtonView = view;
    // The debouncing listener drops clicks that arrive before a previous click has been handled,
    // so a fast double tap calls OnClickButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClickButton(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_button, "field 'mLoginButton' and method 'OnClickButton'");
    target.mLoginButton = Utils.castView(view, R.id.sign_in_button, "field 'mLoginButton'", Button.class);
    mLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClickButton(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_password_button, "field 'mForgetPassButton' and method 'OnClickButton'");
    target.mForgetPassButton = Utils.castView(view, R.id.get_password_button, "field 'mForgetPassButton'", Button.class);
    mForgetPassButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClickButton(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogInActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mSignInWithFacebook = null;
    target.mRegisterButton = null;
    target.mLoginButton = null;
    target.mForgetPassButton = null;

    // Removing the listeners drops their references to the activity, so the views no longer reach
    // it after unbinding.
    mRegisterButtonView.setOnClickListener(null);
    mRegisterButtonView = null;
    mLoginButtonView.setOnClickListener(null);
    mLoginButtonView = null;
    mForgetPassButtonView.setOnClickListener(null);
    mForgetPassButtonView = null;
  }
}
