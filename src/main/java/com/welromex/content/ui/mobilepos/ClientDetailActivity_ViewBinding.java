/*
 * Binds a ClientDetailActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's fields, and gives four views debounced click listeners. Those
 * listeners forward to callToClient, viewPhotos, sendMessage and deleteClient. The binding keeps
 * the activity and the four clickable views so that unbind can later null the activity's fields
 * and detach the listeners. Call unbind at most once per instance; a second call throws.
 */
package com.welromex.content.ui.mobilepos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class ClientDetailActivity_ViewBinding implements Unbinder {
  /**
   * A null value here means unbind has already run, which is how a repeated unbind is detected.
   */
  private ClientDetailActivity target;

  /**
   * These view fields hold only the clickable views. They are never written to the activity and
   * exist so unbind can remove their listeners.
   */
  private View view2131820924;

  private View view2131820931;

  private View view2131820921;

  private View view2131820927;

  @UiThread
  public ClientDetailActivity_ViewBinding(ClientDetailActivity target) {
    // Searches the whole window decor view, so the activity's content view must already be set, or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientDetailActivity_ViewBinding(final ClientDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted string names the field in that error message.
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.client_collapsing, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.client_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.client_appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mHeaderImageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'mHeaderImageView'", ImageView.class);
    target.mPhotosImageView = Utils.findRequiredViewAsType(source, R.id.photos_imageView, "field 'mPhotosImageView'", ImageView.class);
    target.mMessageImageView = Utils.findRequiredViewAsType(source, R.id.message_imageView, "field 'mMessageImageView'", ImageView.class);
    target.mDeleteImageView = Utils.findRequiredViewAsType(source, R.id.delete_imageView, "field 'mDeleteImageView'", ImageView.class);
    target.mPhotosLabel = Utils.findRequiredViewAsType(source, R.id.photos_label, "field 'mPhotosLabel'", TextView.class);
    target.mMessageLabel = Utils.findRequiredViewAsType(source, R.id.message_label, "field 'mMessageLabel'", TextView.class);
    target.mDeleteLabel = Utils.findRequiredViewAsType(source, R.id.delete_label, "field 'mDeleteLabel'", TextView.class);
    target.mContactLabel = Utils.findRequiredViewAsType(source, R.id.contact_label, "field 'mContactLabel'", TextView.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email_view, "field 'mEmailView'", ViewGroup.class);
    target.mOtherContactView = Utils.findRequiredViewAsType(source, R.id.other_contact_view, "field 'mOtherContactView'", ViewGroup.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    target.mOtherContactTextView = Utils.findRequiredViewAsType(source, R.id.other_contact_textView, "field 'mOtherContactTextView'", TextView.class);
    target.mAppointmentListView = Utils.findRequiredViewAsType(source, R.id.appointment_listView, "field 'mAppointmentListView'", ListView.class);
    target.mTransactionsListView = Utils.findRequiredViewAsType(source, R.id.transactions_listView, "field 'mTransactionsListView'", ListView.class);
    target.mAppointmentStatusTextView = Utils.findRequiredViewAsType(source, R.id.appointment_status_textView, "field 'mAppointmentStatusTextView'", TextView.class);
    // The cart_status_textView id is bound to the transactions status field.
    target.mTransactionsStatusTextView = Utils.findRequiredViewAsType(source, R.id.cart_status_textView, "field 'mTransactionsStatusTextView'", TextView.class);
    target.mAppointmentProgressBar = Utils.findRequiredViewAsType(source, R.id.appointment_progressBar, "field 'mAppointmentProgressBar'", ProgressBar.class);
    target.mTransactionProgressBar = Utils.findRequiredViewAsType(source, R.id.transaction_progressBar, "field 'mTransactionProgressBar'", ProgressBar.class);
    // The local view variable is reused for each clickable view, so each one is saved in its own
    // field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.phone_view, "method 'callToClient'");
    view2131820931 = view;
    // DebouncingOnClickListener swallows rapid repeat clicks, so a double tap triggers
    // callToClient only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the final constructor parameter, not this.target, so the listener keeps working
        // from its captured reference without reading the binding's field.
        target.callToClient();
      }
    });
    view = Utils.findRequiredView(source, R.id.photos_view, "method 'viewPhotos'");
    view2131820921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewPhotos();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_view, "method 'sendMessage'");
    view2131820924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    // Delete follows the same pattern; the activity decides what deleteClient actually does on
    // click.
    view = Utils.findRequiredView(source, R.id.delete_view, "method 'deleteClient'");
    view2131820927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClient();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity is copied to a local and the field is cleared first, so any later unbind sees
    // null and throws instead of clearing twice.
    ClientDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the view hierarchy once the
    // bindings are released.
    target.mCollapsingToolbarLayout = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mHeaderImageView = null;
    target.mPhotosImageView = null;
    target.mMessageImageView = null;
    target.mDeleteImageView = null;
    target.mPhotosLabel = null;
    target.mMessageLabel = null;
    target.mDeleteLabel = null;
    target.mContactLabel = null;
    target.mEmailView = null;
    target.mOtherContactView = null;
    target.mPhoneTextView = null;
    target.mEmailTextView = null;
    target.mOtherContactTextView = null;
    target.mAppointmentListView = null;
    target.mTransactionsListView = null;
    target.mAppointmentStatusTextView = null;
    target.mTransactionsStatusTextView = null;
    target.mAppointmentProgressBar = null;
    target.mTransactionProgressBar = null;

    // Each listener is removed before its view reference is dropped. Otherwise the view would keep
    // an anonymous listener that still holds the activity.
    view2131820931.setOnClickListener(null);
    view2131820931 = null;
    view2131820921.setOnClickListener(null);
    view2131820921 = null;
    view2131820924.setOnClickListener(null);
    view2131820924 = null;
    view2131820927.setOnClickListener(null);
    view2131820927 = null;
  }
}
