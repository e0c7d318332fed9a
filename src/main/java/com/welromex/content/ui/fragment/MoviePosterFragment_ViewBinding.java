/*
 * Assigns MoviePosterFragment's four view fields from the inflated layout, checking each view's
 * type, and clears them again in unbind, which may be called only once.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.nailsapp.R;

public class MoviePosterFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check at the start of unbind relies on this.
   */
  private MoviePosterFragment target;

  @UiThread
  public MoviePosterFragment_ViewBinding(MoviePosterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view is
    // not of the given class.
    target.mCaptionTextView = Utils.findRequiredViewAsType(source, R.id.caption_textView, "field 'mCaptionTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'mTimeTextView'", RelativeTimeTextView.class);
    target.mDirectAdsSlider = Utils.findRequiredViewAsType(source, R.id.direct_ads_sliderLayout, "field 'mDirectAdsSlider'", SliderLayout.class);
    target.mAdsView = Utils.findRequiredViewAsType(source, R.id.ad_mob_view, "field 'mAdsView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoviePosterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCaptionTextView = null;
    target.mTimeTextView = null;
    // With this field null, the fragment's null checks make pending ad replies return early.
    target.mDirectAdsSlider = null;
    target.mAdsView = null;
  }
}
