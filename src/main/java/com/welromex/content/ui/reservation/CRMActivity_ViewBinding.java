/*
 * Looks up the views of a CRMActivity layout by resource id, stores them in the activity's fields,
 * and wires two click handlers to activity methods; unbind reverses all of this. Every lookup is
 * required, so construction fails at once if the layout lacks any of these ids or holds a view of
 * the wrong type. Construction must happen on the UI thread after the activity's content is set.
 * The binding keeps the activity and the two clickable views so that unbind can null the fields
 * and detach the listeners, and unbind may run only once.
 */
package com.welromex.content.ui.reservation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.nailsapp.R;

public class CRMActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign that it has already
   * run.
   */
  private CRMActivity target;

  /**
   * Kept only so unbind can remove the send button's click listener.
   */
  private View sendButtonView;
  private View servicesInterestedView;

  @UiThread
  public CRMActivity_ViewBinding(CRMActivity target) {
    // Binds against the window's decor view, so the whole activity hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CRMActivity_ViewBinding(final CRMActivity target, View source) {
    this.target = target;

    target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.reservation_message_editText, "field 'mMessageEditText'", EditText.class);
    // One lookup serves both the field and the click handler, so the error text names both.
    View view = Utils.findRequiredView(source, R.id.reservation_send_button, "field 'mSendButton' and method 'onClick'");
    target.mSendButton = Utils.castView(view, R.id.reservation_send_button, "field 'mSendButton'", ActionProcessButton.class);
    sendButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a burst of taps on send reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so onClick can tell which view it came from.
        target.onClick(p0);
      }
    });
    // The local view variable is reused for the second clickable view, whose lookup also feeds
    // both a field and showServicesList.
    view = Utils.findRequiredView(source, R.id.services_interested_textView, "field 'mServicesInterestedTextView' and method 'showServicesList'");
    target.mServicesInterestedTextView = Utils.castView(view, R.id.services_interested_textView, "field 'mServicesInterestedTextView'", TextView.class);
    servicesInterestedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showServicesList();
      }
    });
    target.mMessageLabel = Utils.findRequiredViewAsType(source, R.id.your_message_label, "field 'mMessageLabel'", TextInputLayout.class);
    target.mMessageView = Utils.findRequiredView(source, R.id.reservation_message_view, "field 'mMessageView'");
    target.mNewMessageEditText = Utils.findRequiredViewAsType(source, R.id.text_message_editText, "field 'mNewMessageEditText'", EditText.class);
    target.mSendMessageImg = Utils.findRequiredViewAsType(source, R.id.send_message_imageView, "field 'mSendMessageImg'", ImageView.class);
    target.mMessageRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_recyclerView, "field 'mMessageRecyclerView'", RecyclerView.class);
    // This id comes from cc.solart.turbo.R rather than the app's R, so the layout must use that
    // library's loading view id.
    target.mLoadingView = Utils.findRequiredView(source, cc.solart.turbo.R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingTextView = Utils.findRequiredViewAsType(source, R.id.loading_textView, "field 'mLoadingTextView'", TextView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    target.mPublicConversationLabel = Utils.findRequiredViewAsType(source, R.id.public_conversation_label, "field 'mPublicConversationLabel'", TextView.class);
    target.mPhotosView = Utils.findRequiredViewAsType(source, R.id.photos_recyclerView, "field 'mPhotosView'", RecyclerView.class);
    target.mPhotosLabel = Utils.findRequiredViewAsType(source, R.id.photos_label, "field 'mPhotosLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CRMActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call hits the guard above.
    this.target = null;

    target.mMessageEditText = null;
    target.mSendButton = null;
    target.mServicesInterestedTextView = null;
    target.mMessageLabel = null;
    target.mMessageView = null;
    target.mNewMessageEditText = null;
    target.mSendMessageImg = null;
    target.mMessageRecyclerView = null;
    target.mLoadingView = null;
    target.mLoadingTextView = null;
    target.mEmailTextView = null;
    target.mPublicConversationLabel = null;
    target.mPhotosView = null;
    target.mPhotosLabel = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    servicesInterestedView.setOnClickListener(null);
    servicesInterestedView = null;
  }
}
