/*
 * Binds ConfigActivity's three text fields and change button from the window's layout, routes
 * button clicks to changeSetting, and clears everything again in unbind. The activity's content
 * view must be set first, and unbind may run only once.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.nailsapp.R;

public class ConfigActivity_ViewBinding implements Unbinder {
  private ConfigActivity target;

  /**
   * Retained so that unbind can detach the click listener.
   */
  private View changeButtonView;

  @UiThread
  public ConfigActivity_ViewBinding(ConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
    this.target = target;

    target.mApplicationServerEditText = Utils.findRequiredViewAsType(source, R.id.application_server_editText, "field 'mApplicationServerEditText'", EditText.class);
    target.mApplicationIdEditText = Utils.findRequiredViewAsType(source, R.id.application_id_editText, "field 'mApplicationIdEditText'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.change_button, "field 'mChangeButton' and method 'changeSetting'");
    target.mChangeButton = Utils.castView(view, R.id.change_button, "field 'mChangeButton'", ActionProcessButton.class);
    changeButtonView = view;
    // The debounced listener passes the clicked view on to changeSetting, whose own progress check
    // is a second guard against overlapping checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeSetting(p0);
      }
    });
    target.mConnectKeyEditText = Utils.findRequiredViewAsType(source, R.id.connect_key_editText, "field 'mConnectKeyEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigActivity target = this.target;
    // Thrown on a second call, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApplicationServerEditText = null;
    target.mApplicationIdEditText = null;
    target.mChangeButton = null;
    target.mConnectKeyEditText = null;

    changeButtonView.setOnClickListener(null);
    changeButtonView = null;
  }
}
