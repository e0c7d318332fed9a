/*
 * Connects ServiceDetailsActivity's view fields to views found by id under a root view, and sends
 * clicks on the buy-now button and the add-to-cart image to addToMainCart. The one-argument
 * constructor takes the window's decor view as that root. Each lookup carries a text naming the
 * field, used in the error when the view is missing or of the wrong type. unbind clears every
 * field and both click listeners, and can run only once.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsapp.R;

public class ServiceDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null here and throws.
   */
  private ServiceDetailsActivity target;

  /**
   * Both clickable views are kept so unbind can remove their listeners.
   */
  private View buyNowButtonView;

  private View addToCartImageButtonView;

  @UiThread
  public ServiceDetailsActivity_ViewBinding(ServiceDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceDetailsActivity_ViewBinding(final ServiceDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mPicturesSliderLayout = Utils.findRequiredViewAsType(source, R.id.pictures_sliderLayout, "field 'mPicturesSliderLayout'", SliderLayout.class);
    target.mContentWebView = Utils.findRequiredViewAsType(source, R.id.content_webView, "field 'mContentWebView'", WebView.class);
    // The description names both the field and the method, since this one view serves both.
    view = Utils.findRequiredView(source, R.id.buy_now_button, "field 'mBuyNowButton' and method 'addToMainCart'");
    target.mBuyNowButton = Utils.castView(view, R.id.buy_now_button, "field 'mBuyNowButton'", Button.class);
    buyNowButtonView = view;
    // The debouncing listener ignores a click that comes right after another, so one quick double
    // tap does not add the service twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToMainCart(p0);
      }
    });
    // cart_view is bound as a plain View, so no cast or type check is made.
    target.mCartView = Utils.findRequiredView(source, R.id.cart_view, "field 'mCartView'");
    view = Utils.findRequiredView(source, R.id.add_to_cart_imageButton, "field 'mCartImageView' and method 'addToMainCart'");
    target.mCartImageView = Utils.castView(view, R.id.add_to_cart_imageButton, "field 'mCartImageView'", ImageView.class);
    addToCartImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToMainCart(p0);
      }
    });
    target.mUpTextView = Utils.findRequiredViewAsType(source, R.id.up_textView, "field 'mUpTextView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mPagerIndicator'", PagerIndicator.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceDetailsActivity target = this.target;
    // Stops a second unbind from dereferencing the cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicturesSliderLayout = null;
    target.mContentWebView = null;
    target.mBuyNowButton = null;
    target.mCartView = null;
    target.mCartImageView = null;
    target.mUpTextView = null;
    target.mImageView = null;
    target.mNameTextView = null;
    target.mPriceTextView = null;
    target.mPagerIndicator = null;
    target.mScrollView = null;

    // Removes the listeners that hold the target, then drops the view references.
    buyNowButtonView.setOnClickListener(null);
    buyNowButtonView = null;
    addToCartImageButtonView.setOnClickListener(null);
    addToCartImageButtonView = null;
  }
}
