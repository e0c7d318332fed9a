/*
 * Binds the registration form's widgets to fields of RegisterFormActivity and wires the register
 * button to verifyAndCreateUser, then undoes all of it in unbind. The constructor looks up each
 * widget by id under the source view and assigns it to the activity's field. A lookup throws if
 * the id is absent or the view is of another class, so the layout must contain every listed id.
 * unbind may run only once: it nulls every bound field and detaches the button's click listener,
 * and a second call throws.
 */
package com.welromex.content.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class RegisterFormActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity's fields; it becomes null after unbind, which is how a
   * repeated unbind is detected.
   */
  private RegisterFormActivity target;

  /**
   * Holds the register button apart from the activity's field so unbind can still remove its
   * listener after that field has been nulled.
   */
  private View view2131821282;

  @UiThread
  public RegisterFormActivity_ViewBinding(RegisterFormActivity target) {
    // Uses the whole window hierarchy as the search root, so this only works after the activity
    // has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterFormActivity_ViewBinding(final RegisterFormActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only feeds the exception message when this id is missing or its view
    // is not an EditText.
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.full_name_editText, "field 'mNameEditText'", EditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_editText, "field 'mEmailEditText'", EditText.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_editText, "field 'mPhoneEditText'", EditText.class);
    target.mProvinceEditText = Utils.findRequiredViewAsType(source, R.id.province_editText, "field 'mProvinceEditText'", EditText.class);
    target.mNameInvalidTextView = Utils.findRequiredViewAsType(source, R.id.invalid_name_textView, "field 'mNameInvalidTextView'", TextView.class);
    target.mEmailInvalidTextView = Utils.findRequiredViewAsType(source, R.id.invalid_email_textView, "field 'mEmailInvalidTextView'", TextView.class);
    target.mPhoneInvalidTextView = Utils.findRequiredViewAsType(source, R.id.invalid_phone_textView, "field 'mPhoneInvalidTextView'", TextView.class);
    target.mCartIdInvalidTextView = Utils.findRequiredViewAsType(source, R.id.invalid_cart_id_textView, "field 'mCartIdInvalidTextView'", TextView.class);
    target.mNameInvalidView = Utils.findRequiredViewAsType(source, R.id.invalid_name_panel, "field 'mNameInvalidView'", LinearLayout.class);
    target.mEmailInvalidView = Utils.findRequiredViewAsType(source, R.id.invalid_email_panel, "field 'mEmailInvalidView'", LinearLayout.class);
    target.mPhoneInvalidView = Utils.findRequiredViewAsType(source, R.id.invalid_phone_panel, "field 'mPhoneInvalidView'", LinearLayout.class);
    target.mCartIdInvalidView = Utils.findRequiredViewAsType(source, R.id.invalid_cart_id_panel, "field 'mCartIdInvalidView'", LinearLayout.class);
    target.mGroupLabel = Utils.findRequiredViewAsType(source, R.id.group_label, "field 'mGroupLabel'", TextView.class);
    target.mGroupSpinner = Utils.findRequiredViewAsType(source, R.id.group_spinner, "field 'mGroupSpinner'", Spinner.class);
    target.mGroupErrorView = Utils.findRequiredViewAsType(source, R.id.group_panel, "field 'mGroupErrorView'", LinearLayout.class);
    target.mGroupInvalidTextView = Utils.findRequiredViewAsType(source, R.id.error_group_textView, "field 'mGroupInvalidTextView'", TextView.class);
    target.mCountryLabel = Utils.findRequiredViewAsType(source, R.id.country_textInput, "field 'mCountryLabel'", TextInputLayout.class);
    target.mCountryEditText = Utils.findRequiredViewAsType(source, R.id.country_editText, "field 'mCountryEditText'", EditText.class);
    target.mPassportLabel = Utils.findRequiredViewAsType(source, R.id.passport_textInput, "field 'mPassportLabel'", TextInputLayout.class);
    target.mPassportEditText = Utils.findRequiredViewAsType(source, R.id.passport_editText, "field 'mPassportEditText'", EditText.class);
    // The button is fetched once and then cast, because the same view both fills mRegisterButton
    // and receives the click listener.
    view = Utils.findRequiredView(source, R.id.register_button, "field 'mRegisterButton' and method 'verifyAndCreateUser'");
    target.mRegisterButton = Utils.castView(view, R.id.register_button, "field 'mRegisterButton'", Button.class);
    view2131821282 = view;
    // The debouncing listener suppresses clicks that arrive while an earlier one is still being
    // dispatched, which limits duplicate calls to verifyAndCreateUser from a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, which here is always the register button.
        target.verifyAndCreateUser(p0);
      }
    });
    // These labels are bound after the button only by order of listing; no lookup depends on
    // another.
    target.mEmailLabel = Utils.findRequiredViewAsType(source, R.id.email_textInput, "field 'mEmailLabel'", TextInputLayout.class);
    target.mPhoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_textInput, "field 'mPhoneLabel'", TextInputLayout.class);
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.full_name_textInput, "field 'mNameLabel'", TextInputLayout.class);
    target.mProvinceLabel = Utils.findRequiredViewAsType(source, R.id.province_textInput, "field 'mProvinceLabel'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before any work, so a second unbind
    // hits the null check and throws instead of running again.
    RegisterFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding views after unbinding.
    target.mNameEditText = null;
    target.mEmailEditText = null;
    target.mPhoneEditText = null;
    target.mProvinceEditText = null;
    target.mNameInvalidTextView = null;
    target.mEmailInvalidTextView = null;
    target.mPhoneInvalidTextView = null;
    target.mCartIdInvalidTextView = null;
    target.mNameInvalidView = null;
    target.mEmailInvalidView = null;
    target.mPhoneInvalidView = null;
    target.mCartIdInvalidView = null;
    target.mGroupLabel = null;
    target.mGroupSpinner = null;
    target.mGroupErrorView = null;
    target.mGroupInvalidTextView = null;
    target.mCountryLabel = null;
    target.mCountryEditText = null;
    target.mPassportLabel = null;
    target.mPassportEditText = null;
    target.mRegisterButton = null;
    target.mEmailLabel = null;
    target.mPhoneLabel = null;
    target.mNameLabel = null;
    target.mProvinceLabel = null;

    // The listener is detached through the saved reference because target.mRegisterButton was
    // already nulled above.
    view2131821282.setOnClickListener(null);
    view2131821282 = null;
  }
}
