/*
 * Binds the views of a LotteryActivity layout to that activity's fields and sends their clicks to
 * its handler methods, implementing butterknife's Unbinder so the links can be dropped later. The
 * constructor looks up each view under a root view and casts it to the field's declared type. It
 * then attaches a debouncing click listener that calls back into the activity. The activity
 * reference and every clickable view are kept in private fields, and unbind uses them to clear the
 * activity's fields and detach the listeners. Construct once after the layout is in place, and
 * call unbind at most once.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsapp.R;

public class LotteryActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind sets it to null, and unbind
   * relies on that to detect a repeated call.
   */
  private LotteryActivity target;

  /**
   * Each of these private fields keeps one clickable view only so that unbind can remove its
   * listener. For views bound only to a method, such as the submit, keypad, clear and next
   * buttons, this is the only reference the binding holds.
   */
  private View view2131821141;

  private View view2131821142;

  private View view2131821143;

  private View view2131821144;

  private View view2131821145;

  private View view2131821146;

  private View view2131821147;

  private View view2131821164;

  private View view2131821170;

  private View view2131821139;

  private View view2131821163;

  private View view2131821162;

  private View view2131821161;

  private View view2131821149;

  private View view2131821150;

  private View view2131821151;

  private View view2131821152;

  private View view2131821153;

  private View view2131821154;

  private View view2131821155;

  private View view2131821156;

  private View view2131821157;

  private View view2131821159;

  private View view2131821158;

  private View view2131821160;

  /**
   * Uses the activity window's decor view as the search root. It must run after the activity's
   * content view is set, or the required lookups below fail.
   */
  @UiThread
  public LotteryActivity_ViewBinding(LotteryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. Every lookup is required, so a layout missing one of these ids,
   * or holding the wrong widget class at one, makes the constructor throw partway. The fields and
   * listeners set before that point stay set.
   */
  @UiThread
  public LotteryActivity_ViewBinding(final LotteryActivity target, View source) {
    this.target = target;

    // Reused scratch variable. Each clickable view is found, cast into its activity field if it
    // has one, stored in its private field, then given a listener, in that order.
    View view;
    // The description string only feeds the error message thrown when the id is not found under
    // the source view.
    view = Utils.findRequiredView(source, R.id.pair1_button, "field 'mPair1Button' and method 'focusPair'");
    target.mPair1Button = Utils.castView(view, R.id.pair1_button, "field 'mPair1Button'", Button.class);
    view2131821141 = view;
    // The debouncing listener drops a tap that arrives while an earlier debounced click is still
    // pending, so a quick double tap does not call focusPair twice. The clicked view is passed on
    // as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    // The pair buttons all route to the same focusPair method, with the pressed button arriving as
    // its argument.
    view = Utils.findRequiredView(source, R.id.pair2_button, "field 'mPair2Button' and method 'focusPair'");
    target.mPair2Button = Utils.castView(view, R.id.pair2_button, "field 'mPair2Button'", Button.class);
    view2131821142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pair3_button, "field 'mPair3Button' and method 'focusPair'");
    target.mPair3Button = Utils.castView(view, R.id.pair3_button, "field 'mPair3Button'", Button.class);
    view2131821143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pair4_button, "field 'mPair4Button' and method 'focusPair'");
    target.mPair4Button = Utils.castView(view, R.id.pair4_button, "field 'mPair4Button'", Button.class);
    view2131821144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pair5_button, "field 'mPair5Button' and method 'focusPair'");
    target.mPair5Button = Utils.castView(view, R.id.pair5_button, "field 'mPair5Button'", Button.class);
    view2131821145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pair6_button, "field 'mPair6Button' and method 'focusPair'");
    target.mPair6Button = Utils.castView(view, R.id.pair6_button, "field 'mPair6Button'", Button.class);
    view2131821146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    // The red sixth-pair button is bound like the other six and also goes to focusPair.
    view = Utils.findRequiredView(source, R.id.pair6_red_button, "field 'mPair6RedButton' and method 'focusPair'");
    target.mPair6RedButton = Utils.castView(view, R.id.pair6_red_button, "field 'mPair6RedButton'", Button.class);
    view2131821147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    // These lookups attach no listener. findRequiredViewAsType does the lookup and the same type
    // check that castView does for the clickable views.
    target.mAdsView = Utils.findRequiredViewAsType(source, R.id.ad_mob_view, "field 'mAdsView'", RelativeLayout.class);
    // These three are fetched with findRequiredView, which does no cast, so only the id's presence
    // is checked here.
    target.mLotteryView = Utils.findRequiredView(source, R.id.lottery_view, "field 'mLotteryView'");
    target.mPickLotteryView = Utils.findRequiredView(source, R.id.pick_lottery_view, "field 'mPickLotteryView'");
    target.mAdsHobbiesView = Utils.findRequiredView(source, R.id.ads_hobbies_view, "field 'mAdsHobbiesView'");
    // The news, your-choices and results buttons all call showOptions with the clicked view.
    view = Utils.findRequiredView(source, R.id.news_button, "field 'mNewsButton' and method 'showOptions'");
    target.mNewsButton = Utils.castView(view, R.id.news_button, "field 'mNewsButton'", Button.class);
    view2131821164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOptions(p0);
      }
    });
    // This id comes from the cc.solart.turbo library's R class rather than the app's own R, so the
    // layout must use that library's id for the loading view.
    target.mLoadingView = Utils.findRequiredView(source, cc.solart.turbo.R.id.loading_view, "field 'mLoadingView'");
    target.mAdsNativeView = Utils.findRequiredViewAsType(source, R.id.ads_native_view, "field 'mAdsNativeView'", RelativeLayout.class);
    target.mHobbiesRecyclerView = Utils.findRequiredViewAsType(source, R.id.hobbies_recyclerView, "field 'mHobbiesRecyclerView'", RecyclerView.class);
    target.mHobbiesTextView = Utils.findRequiredViewAsType(source, R.id.hobbies_textView, "field 'mHobbiesTextView'", TextView.class);
    // Both countdown buttons share countDownClick and pass it the pressed button.
    view = Utils.findRequiredView(source, R.id.count_down_button, "field 'mCountDownButton' and method 'countDownClick'");
    target.mCountDownButton = Utils.castView(view, R.id.count_down_button, "field 'mCountDownButton'", Button.class);
    view2131821170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countDownClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.count_down2_button, "field 'mCountDown2Button' and method 'countDownClick'");
    target.mCountDown2Button = Utils.castView(view, R.id.count_down2_button, "field 'mCountDown2Button'", Button.class);
    view2131821139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countDownClick(p0);
      }
    });
    // Both slider fields must be the slider library's SliderLayout; any other widget at either id
    // fails the type check.
    target.mDirectAdsSlider = Utils.findRequiredViewAsType(source, R.id.direct_ads_sliderLayout, "field 'mDirectAdsSlider'", SliderLayout.class);
    target.mDirectAds2Slider = Utils.findRequiredViewAsType(source, R.id.direct_ads2_sliderLayout, "field 'mDirectAds2Slider'", SliderLayout.class);
    view = Utils.findRequiredView(source, R.id.your_choices_button, "field 'mYourChoicesButton' and method 'showOptions'");
    target.mYourChoicesButton = Utils.castView(view, R.id.your_choices_button, "field 'mYourChoicesButton'", Button.class);
    view2131821163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOptions(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.results_button, "field 'mResultsButton' and method 'showOptions'");
    target.mResultsButton = Utils.castView(view, R.id.results_button, "field 'mResultsButton'", Button.class);
    view2131821162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOptions(p0);
      }
    });
    target.mCounterRatingView = Utils.findRequiredView(source, R.id.counter_rating_view, "field 'mCounterRatingView'");
    // Submit has no activity field, and submitLottery takes no argument, so the clicked view is
    // not passed on.
    view = Utils.findRequiredView(source, R.id.submit_button, "method 'submitLottery'");
    view2131821161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitLottery();
      }
    });
    // The ten keypad buttons, b0 through b9, have no activity fields and each calls numPadClick
    // with the pressed view.
    view = Utils.findRequiredView(source, R.id.b0_button, "method 'numPadClick'");
    view2131821149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b1_button, "method 'numPadClick'");
    view2131821150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b2_button, "method 'numPadClick'");
    view2131821151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b3_button, "method 'numPadClick'");
    view2131821152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b4_button, "method 'numPadClick'");
    view2131821153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b5_button, "method 'numPadClick'");
    view2131821154 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b6_button, "method 'numPadClick'");
    view2131821155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b7_button, "method 'numPadClick'");
    view2131821156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b8_button, "method 'numPadClick'");
    view2131821157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b9_button, "method 'numPadClick'");
    view2131821159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    // Clear and next share moveClick, which receives the pressed button.
    view = Utils.findRequiredView(source, R.id.clear_button, "method 'moveClick'");
    view2131821158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "method 'moveClick'");
    view2131821160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the reference into a local before nulling the field, so the rest of the method can
    // still reach the activity.
    LotteryActivity target = this.target;
    // A second call finds target null and throws here. Without this check, the later
    // setOnClickListener calls would run on private view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout's views. Each of the
    // 23 fields assigned in the constructor is cleared here.
    target.mPair1Button = null;
    target.mPair2Button = null;
    target.mPair3Button = null;
    target.mPair4Button = null;
    target.mPair5Button = null;
    target.mPair6Button = null;
    target.mPair6RedButton = null;
    target.mAdsView = null;
    target.mLotteryView = null;
    target.mPickLotteryView = null;
    target.mAdsHobbiesView = null;
    target.mNewsButton = null;
    target.mLoadingView = null;
    target.mAdsNativeView = null;
    target.mHobbiesRecyclerView = null;
    target.mHobbiesTextView = null;
    target.mCountDownButton = null;
    target.mCountDown2Button = null;
    target.mDirectAdsSlider = null;
    target.mDirectAds2Slider = null;
    target.mYourChoicesButton = null;
    target.mResultsButton = null;
    target.mCounterRatingView = null;

    // Removing the listener breaks the link from the view back to the activity through the
    // anonymous listener, and then the private field is cleared. The same two steps repeat for all
    // 25 clickable views stored in the constructor.
    view2131821141.setOnClickListener(null);
    view2131821141 = null;
    view2131821142.setOnClickListener(null);
    view2131821142 = null;
    view2131821143.setOnClickListener(null);
    view2131821143 = null;
    view2131821144.setOnClickListener(null);
    view2131821144 = null;
    view2131821145.setOnClickListener(null);
    view2131821145 = null;
    view2131821146.setOnClickListener(null);
    view2131821146 = null;
    view2131821147.setOnClickListener(null);
    view2131821147 = null;
    view2131821164.setOnClickListener(null);
    view2131821164 = null;
    view2131821170.setOnClickListener(null);
    view2131821170 = null;
    view2131821139.setOnClickListener(null);
    view2131821139 = null;
    view2131821163.setOnClickListener(null);
    view2131821163 = null;
    view2131821162.setOnClickListener(null);
    view2131821162 = null;
    view2131821161.setOnClickListener(null);
    view2131821161 = null;
    view2131821149.setOnClickListener(null);
    view2131821149 = null;
    view2131821150.setOnClickListener(null);
    view2131821150 = null;
    view2131821151.setOnClickListener(null);
    view2131821151 = null;
    view2131821152.setOnClickListener(null);
    view2131821152 = null;
    view2131821153.setOnClickListener(null);
    view2131821153 = null;
    view2131821154.setOnClickListener(null);
    view2131821154 = null;
    view2131821155.setOnClickListener(null);
    view2131821155 = null;
    view2131821156.setOnClickListener(null);
    view2131821156 = null;
    view2131821157.setOnClickListener(null);
    view2131821157 = null;
    view2131821159.setOnClickListener(null);
    view2131821159 = null;
    view2131821158.setOnClickListener(null);
    view2131821158 = null;
    // After the next button is detached, the binding holds no references and cannot be bound or
    // unbound again.
    view2131821160.setOnClickListener(null);
    view2131821160 = null;
  }
}
