/*
 * Binds the views of a WebContentFragment layout to that fragment's fields, connects the Google
 * Play and App Store buttons to its onClickStore handler, and undoes both on unbind. The
 * constructor looks up each required view by id in the given source view and casts it where a
 * specific type is needed. A missing or mistyped view makes the lookup fail at bind time. The two
 * button views are kept in fields so unbind can take their listeners off again. unbind may run
 * once per binding; a second call finds target null and throws.
 */
package com.welromex.content.ui.fragment.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.michaldrabik.tapbarmenulib.TapBarMenu;
import com.welromex.nailsapp.R;

public class WebContentFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null marks a binding that has already been cleared.
   */
  private WebContentFragment target;

  /**
   * Kept only so unbind can remove the click listener installed on this button.
   */
  private View googlePlayButtonView;

  private View appStoreButtonView;

  @UiThread
  public WebContentFragment_ViewBinding(final WebContentFragment target, View source) {
    this.target = target;

    View view;
    target.mContextWebView = Utils.findRequiredViewAsType(source, R.id.content_webView, "field 'mContextWebView'", WebView.class);
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.version_textView, "field 'mVersionTextView'", TextView.class);
    target.mGooglePlayView = Utils.findRequiredView(source, R.id.google_play_view, "field 'mGooglePlayView'");
    target.mAppStoreView = Utils.findRequiredView(source, R.id.app_store_view, "field 'mAppStoreView'");
    target.mQRGooglePlayImageView = Utils.findRequiredViewAsType(source, R.id.qr_google_play_imageView, "field 'mQRGooglePlayImageView'", ImageView.class);
    target.mQRAppStoreImageView = Utils.findRequiredViewAsType(source, R.id.qr_app_store_imageView, "field 'mQRAppStoreImageView'", ImageView.class);
    target.mAboutView = Utils.findRequiredView(source, R.id.about_extent_view, "field 'mAboutView'");
    target.mDownloadsView = Utils.findRequiredView(source, R.id.downloads_view, "field 'mDownloadsView'");
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
    target.mDownloadLabel = Utils.findRequiredViewAsType(source, R.id.download_available_label, "field 'mDownloadLabel'", TextView.class);
    target.mTapBarMenu = Utils.findRequiredViewAsType(source, R.id.tapBarMenu, "field 'mTapBarMenu'", TapBarMenu.class);
    target.mBottomMenuView = Utils.findRequiredViewAsType(source, R.id.bottom_menu_view, "field 'mBottomMenuView'", RelativeLayout.class);
    // Both store buttons call the same onClickStore, which receives the clicked view and so can
    // tell the two apart.
    view = Utils.findRequiredView(source, R.id.google_play_button, "method 'onClickStore'");
    googlePlayButtonView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a fast double tap does not call onClickStore twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStore(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_store_button, "method 'onClickStore'");
    appStoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStore(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be cleared first, so a repeated unbind is caught by the null
    // check.
    WebContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContextWebView = null;
    target.mVersionTextView = null;
    target.mGooglePlayView = null;
    target.mAppStoreView = null;
    target.mQRGooglePlayImageView = null;
    target.mQRAppStoreImageView = null;
    target.mAboutView = null;
    target.mDownloadsView = null;
    target.mTitleTextView = null;
    target.mDownloadLabel = null;
    target.mTapBarMenu = null;
    target.mBottomMenuView = null;

    // Removing the listeners stops the buttons from keeping the anonymous listeners alive, because
    // those listeners hold a reference to the fragment.
    googlePlayButtonView.setOnClickListener(null);
    googlePlayButtonView = null;
    appStoreButtonView.setOnClickListener(null);
    appStoreButtonView = null;
  }
}
