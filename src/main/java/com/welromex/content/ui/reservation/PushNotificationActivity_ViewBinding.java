/*
 * Binds the push-notification screen's text editor, its label, the send button, the history list,
 * the loading indicator and the photo strip to PushNotificationActivity fields. A click on the
 * button calls sendPushNotification. Every lookup is required and typed, so a missing id or a
 * mismatched view type stops construction. unbind clears the six fields and detaches the button
 * listener, and it throws if called a second time.
 */
package com.welromex.content.ui.reservation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class PushNotificationActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbound, which is what the guard in unbind checks.
   */
  private PushNotificationActivity target;

  /**
   * Kept only so its listener can be removed on unbind.
   */
  private View sendButtonView;

  @UiThread
  public PushNotificationActivity_ViewBinding(PushNotificationActivity target) {
    // Uses the decor view, so the search covers the full window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushNotificationActivity_ViewBinding(final PushNotificationActivity target, View source) {
    this.target = target;

    target.mContentEditText = Utils.findRequiredViewAsType(source, R.id.content_editText, "field 'mContentEditText'", EditText.class);
    target.mContentLabel = Utils.findRequiredViewAsType(source, R.id.content_label, "field 'mContentLabel'", TextInputLayout.class);
    // The error text names both the field and sendPushNotification, because one lookup feeds both.
    View view = Utils.findRequiredView(source, R.id.send_button, "field 'mSendButton' and method 'sendPushNotification'");
    target.mSendButton = Utils.castView(view, R.id.send_button, "field 'mSendButton'", ActionProcessButton.class);
    sendButtonView = view;
    // Because of debouncing, a burst of taps before the main thread handles the first one still
    // sends only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendPushNotification();
      }
    });
    target.mHistoryListView = Utils.findRequiredViewAsType(source, R.id.history_listView, "field 'mHistoryListView'", ListView.class);
    // This indicator's id is taken from cc.solart.turbo.R, not from the app's R.
    target.mLoadingView = Utils.findRequiredViewAsType(source, cc.solart.turbo.R.id.loading_view, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mPhotosView = Utils.findRequiredViewAsType(source, R.id.photos_recyclerView, "field 'mPhotosView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushNotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeat call runs into the guard.
    this.target = null;

    target.mContentEditText = null;
    target.mContentLabel = null;
    target.mSendButton = null;
    target.mHistoryListView = null;
    target.mLoadingView = null;
    target.mPhotosView = null;

    // Without this, the button's listener would keep a reference to the activity after unbinding.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
