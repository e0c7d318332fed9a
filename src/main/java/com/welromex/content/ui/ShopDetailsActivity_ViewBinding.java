/*
 * Binds the shop details screen's views to fields of a ShopDetailsActivity and routes clicks on
 * seven views to its handler methods, then undoes all of that in unbind. The two-argument
 * constructor does every lookup against a source view. The one-argument form uses the activity
 * window's decor view as that source. Each clickable view is also kept in a private field so that
 * unbind can detach its listener later. unbind may run only once per binding: it clears the target
 * reference first, so a second call throws IllegalStateException.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.share.widget.ShareButton;
import com.welromex.content.shared.ImageCollapsingToolbarLayout;
import com.welromex.nailsapp.R;

public class ShopDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. It is set in the constructor and nulled by unbind, and
   * that null also marks the binding as already released.
   */
  private ShopDetailsActivity target;

  /**
   * These views carry click listeners and are kept only so unbind can remove those listeners. The
   * direction, call and email views all route to OnClickButton, which receives the clicked view as
   * its argument.
   */
  private View directionButtonView;
  private View holidaysView;
  private View sendButtonView;
  private View shareFacebookView;
  private View sharePlusView;
  private View callButtonView;
  private View emailButtonView;

  /**
   * Convenience form for an activity: it binds against the whole window hierarchy, so it has to
   * run after the content view is set, or the required lookups will not find the views.
   */
  @UiThread
  public ShopDetailsActivity_ViewBinding(ShopDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up each required view by id under source, casts it to the field's widget type and
   * assigns it to the activity. A missing id or a wrong type makes the ButterKnife utility throw,
   * with the description string naming the field. A view that also has a click binding is fetched
   * once into the local view, cast into its field, remembered in a private reference and then
   * given a listener.
   */
  @UiThread
  public ShopDetailsActivity_ViewBinding(final ShopDetailsActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each view that gets both a field and a listener.
    View view;
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mCollapsingToolbarLayout'", ImageCollapsingToolbarLayout.class);
    // The direction button is stored twice: as the typed activity field and as the untyped
    // reference that unbind uses to remove the listener.
    view = Utils.findRequiredView(source, R.id.direction_button, "field 'mDirectionButton' and method 'OnClickButton'");
    target.mDirectionButton = Utils.castView(view, R.id.direction_button, "field 'mDirectionButton'", Button.class);
    directionButtonView = view;
    // ButterKnife's debouncing listener ignores a click that arrives while another debounced click
    // is still being handled in the same main-thread pass. A quick double tap therefore reaches
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickButton(p0);
      }
    });
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    target.mAddressTextView = Utils.findRequiredViewAsType(source, R.id.address_textView, "field 'mAddressTextView'", TextView.class);
    // The two time containers are bound as plain View, so no widget type is checked for them.
    target.mShopTimeZoneView = Utils.findRequiredView(source, R.id.shop_time_zone_view, "field 'mShopTimeZoneView'");
    target.mYourTimeView = Utils.findRequiredView(source, R.id.your_time_view, "field 'mYourTimeView'");
    target.mShopTimeZoneTextView = Utils.findRequiredViewAsType(source, R.id.shop_time_zone_textView, "field 'mShopTimeZoneTextView'", TextView.class);
    target.mYourTimeTextView = Utils.findRequiredViewAsType(source, R.id.your_time_textView, "field 'mYourTimeTextView'", TextView.class);
    // The holidays title text is clickable and forwards the clicked view to viewHolidays.
    view = Utils.findRequiredView(source, R.id.title_public_holiday_tv, "field 'mHolidaysTextView' and method 'viewHolidays'");
    target.mHolidaysTextView = Utils.castView(view, R.id.title_public_holiday_tv, "field 'mHolidaysTextView'", TextView.class);
    holidaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewHolidays(p0);
      }
    });
    // Three text views for each weekday, Monday to Sunday: title, value and time. All 21 ids must
    // exist in the layout.
    target.mMondayTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_monday_textView, "field 'mMondayTitleTextView'", TextView.class);
    target.mMondayTextView = Utils.findRequiredViewAsType(source, R.id.monday_textView, "field 'mMondayTextView'", TextView.class);
    target.mMondayTimeTextView = Utils.findRequiredViewAsType(source, R.id.monday_time_textView, "field 'mMondayTimeTextView'", TextView.class);
    target.mTuesdayTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_tuesday_textView, "field 'mTuesdayTitleTextView'", TextView.class);
    target.mTuesdayTextView = Utils.findRequiredViewAsType(source, R.id.tuesday_textView, "field 'mTuesdayTextView'", TextView.class);
    target.mTuesdayTimeTextView = Utils.findRequiredViewAsType(source, R.id.tuesday_time_textView, "field 'mTuesdayTimeTextView'", TextView.class);
    target.mWednesdayTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_wednesday_textView, "field 'mWednesdayTitleTextView'", TextView.class);
    target.mWednesdayTextView = Utils.findRequiredViewAsType(source, R.id.wednesday_textView, "field 'mWednesdayTextView'", TextView.class);
    target.mWednesdayTimeTextView = Utils.findRequiredViewAsType(source, R.id.wednesday_time_textView, "field 'mWednesdayTimeTextView'", TextView.class);
    target.mThursdayTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_thursday_textView, "field 'mThursdayTitleTextView'", TextView.class);
    target.mThursdayTextView = Utils.findRequiredViewAsType(source, R.id.thursday_textView, "field 'mThursdayTextView'", TextView.class);
    target.mThursdayTimeTextView = Utils.findRequiredViewAsType(source, R.id.thursday_time_textView, "field 'mThursdayTimeTextView'", TextView.class);
    target.mFridayTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_friday_textView, "field 'mFridayTitleTextView'", TextView.class);
    target.mFridayTextView = Utils.findRequiredViewAsType(source, R.id.friday_textView, "field 'mFridayTextView'", TextView.class);
    target.mFridayTimeTextView = Utils.findRequiredViewAsType(source, R.id.friday_time_textView, "field 'mFridayTimeTextView'", TextView.class);
    target.mSaturdayTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_saturday_textView, "field 'mSaturdayTitleTextView'", TextView.class);
    target.mSaturdayTextView = Utils.findRequiredViewAsType(source, R.id.saturday_textView, "field 'mSaturdayTextView'", TextView.class);
    target.mSaturdayTimeTextView = Utils.findRequiredViewAsType(source, R.id.saturday_time_textView, "field 'mSaturdayTimeTextView'", TextView.class);
    target.mSundayTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_sunday_textView, "field 'mSundayTitleTextView'", TextView.class);
    target.mSundayTextView = Utils.findRequiredViewAsType(source, R.id.sunday_textView, "field 'mSundayTextView'", TextView.class);
    target.mSundayTimeTextView = Utils.findRequiredViewAsType(source, R.id.sunday_time_textView, "field 'mSundayTimeTextView'", TextView.class);
    // A second full set of the same three-per-day views, with ids carrying a c_ marker. Each of
    // these 21 ids is required just like the first set.
    target.mMondayTitleCTextView = Utils.findRequiredViewAsType(source, R.id.title_monday_c_textView, "field 'mMondayTitleCTextView'", TextView.class);
    target.mMondayCTextView = Utils.findRequiredViewAsType(source, R.id.monday_c_textView, "field 'mMondayCTextView'", TextView.class);
    target.mMondayCTimeTextView = Utils.findRequiredViewAsType(source, R.id.monday_c_time_textView, "field 'mMondayCTimeTextView'", TextView.class);
    target.mTuesdayTitleCTextView = Utils.findRequiredViewAsType(source, R.id.title_tuesday_c_textView, "field 'mTuesdayTitleCTextView'", TextView.class);
    target.mTuesdayCTextView = Utils.findRequiredViewAsType(source, R.id.tuesday_c_textView, "field 'mTuesdayCTextView'", TextView.class);
    target.mTuesdayCTimeTextView = Utils.findRequiredViewAsType(source, R.id.tuesday_c_time_textView, "field 'mTuesdayCTimeTextView'", TextView.class);
    target.mWednesdayTitleCTextView = Utils.findRequiredViewAsType(source, R.id.title_wednesday_c_textView, "field 'mWednesdayTitleCTextView'", TextView.class);
    target.mWednesdayCTextView = Utils.findRequiredViewAsType(source, R.id.wednesday_c_textView, "field 'mWednesdayCTextView'", TextView.class);
    target.mWednesdayCTimeTextView = Utils.findRequiredViewAsType(source, R.id.wednesday_c_time_textView, "field 'mWednesdayCTimeTextView'", TextView.class);
    target.mThursdayTitleCTextView = Utils.findRequiredViewAsType(source, R.id.title_thursday_c_textView, "field 'mThursdayTitleCTextView'", TextView.class);
    target.mThursdayCTextView = Utils.findRequiredViewAsType(source, R.id.thursday_c_textView, "field 'mThursdayCTextView'", TextView.class);
    target.mThursdayCTimeTextView = Utils.findRequiredViewAsType(source, R.id.thursday_c_time_textView, "field 'mThursdayCTimeTextView'", TextView.class);
    target.mFridayTitleCTextView = Utils.findRequiredViewAsType(source, R.id.title_friday_c_textView, "field 'mFridayTitleCTextView'", TextView.class);
    target.mFridayCTextView = Utils.findRequiredViewAsType(source, R.id.friday_c_textView, "field 'mFridayCTextView'", TextView.class);
    target.mFridayCTimeTextView = Utils.findRequiredViewAsType(source, R.id.friday_c_time_textView, "field 'mFridayCTimeTextView'", TextView.class);
    target.mSaturdayTitleCTextView = Utils.findRequiredViewAsType(source, R.id.title_saturday_c_textView, "field 'mSaturdayTitleCTextView'", TextView.class);
    target.mSaturdayCTextView = Utils.findRequiredViewAsType(source, R.id.saturday_c_textView, "field 'mSaturdayCTextView'", TextView.class);
    target.mSaturdayCTimeTextView = Utils.findRequiredViewAsType(source, R.id.saturday_c_time_textView, "field 'mSaturdayCTimeTextView'", TextView.class);
    target.mSundayTitleCTextView = Utils.findRequiredViewAsType(source, R.id.title_sunday_c_textView, "field 'mSundayTitleCTextView'", TextView.class);
    target.mSundayCTextView = Utils.findRequiredViewAsType(source, R.id.sunday_c_textView, "field 'mSundayCTextView'", TextView.class);
    target.mSundayCTimeTextView = Utils.findRequiredViewAsType(source, R.id.sunday_c_time_textView, "field 'mSundayCTimeTextView'", TextView.class);
    // The weather containers are bound as plain View without a type check.
    target.mCurrentWeatherView = Utils.findRequiredView(source, R.id.currentWeatherFrag, "field 'mCurrentWeatherView'");
    target.mWeatherView = Utils.findRequiredView(source, R.id.weather_adv_view, "field 'mWeatherView'");
    // Four contact inputs must be AppCompatEditText, while the message field only has to be an
    // EditText, so either widget passes its cast.
    target.mYourNameEditText = Utils.findRequiredViewAsType(source, R.id.your_name_editText, "field 'mYourNameEditText'", AppCompatEditText.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_editText, "field 'mPhoneEditText'", AppCompatEditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_editText, "field 'mEmailEditText'", AppCompatEditText.class);
    target.mOtherContactEditText = Utils.findRequiredViewAsType(source, R.id.contact_other_editText, "field 'mOtherContactEditText'", AppCompatEditText.class);
    target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.message_editText, "field 'mMessageEditText'", EditText.class);
    // The send button must be an ActionProcessButton. Its listener calls sendMessage with no
    // argument, unlike the other handlers, which receive the clicked view.
    view = Utils.findRequiredView(source, R.id.contact_send_button, "field 'mSendButton' and method 'sendMessage'");
    target.mSendButton = Utils.castView(view, R.id.contact_send_button, "field 'mSendButton'", ActionProcessButton.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    // The photo-share button is cast to a plain Button and gets a listener. This is separate from
    // the ShareButton bound further down.
    view = Utils.findRequiredView(source, R.id.share_facebook_button, "field 'mShareFacebook' and method 'sharePhotoOnFacebookClick'");
    target.mShareFacebook = Utils.castView(view, R.id.share_facebook_button, "field 'mShareFacebook'", Button.class);
    shareFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharePhotoOnFacebookClick(p0);
      }
    });
    target.mContactLabel = Utils.findRequiredViewAsType(source, R.id.contact_label, "field 'mContactLabel'", TextView.class);
    target.mCheckUsFacebookLabel = Utils.findRequiredViewAsType(source, R.id.check_us_facebook_label, "field 'mCheckUsFacebookLabel'", TextView.class);
    target.mWorkingHourLabel = Utils.findRequiredViewAsType(source, R.id.working_hour_label, "field 'mWorkingHourLabel'", TextView.class);
    target.mShopTimeLabel = Utils.findRequiredViewAsType(source, R.id.shop_time_label, "field 'mShopTimeLabel'", TextView.class);
    target.mYourTimeLabel = Utils.findRequiredViewAsType(source, R.id.your_time_label, "field 'mYourTimeLabel'", TextView.class);
    target.mWeatherLabel = Utils.findRequiredViewAsType(source, R.id.weather_label, "field 'mWeatherLabel'", TextView.class);
    target.mSendMessageLabel = Utils.findRequiredViewAsType(source, R.id.send_message_label, "field 'mSendMessageLabel'", TextView.class);
    // These four labels must be TextInputLayout containers. A plain TextView with one of these ids
    // would fail the cast.
    target.mYourNameLabel = Utils.findRequiredViewAsType(source, R.id.your_name_label, "field 'mYourNameLabel'", TextInputLayout.class);
    target.mYourEmailLabel = Utils.findRequiredViewAsType(source, R.id.your_email_label, "field 'mYourEmailLabel'", TextInputLayout.class);
    target.mYourPhoneLabel = Utils.findRequiredViewAsType(source, R.id.your_phone_label, "field 'mYourPhoneLabel'", TextInputLayout.class);
    target.mOtherContactLabel = Utils.findRequiredViewAsType(source, R.id.other_contact_label, "field 'mOtherContactLabel'", TextInputLayout.class);
    // The services section: a list, its label, a loading bar and a plain View container.
    target.mServicesListView = Utils.findRequiredViewAsType(source, R.id.service_listView, "field 'mServicesListView'", ListView.class);
    target.mServicesLabel = Utils.findRequiredViewAsType(source, R.id.services_label, "field 'mServicesLabel'", TextView.class);
    target.mServicesProcessBar = Utils.findRequiredViewAsType(source, R.id.services_loading, "field 'mServicesProcessBar'", ProgressBar.class);
    target.mServicesView = Utils.findRequiredView(source, R.id.services_view, "field 'mServicesView'");
    // The ShareButton and the status button get fields but no click listener in this binding.
    target.mShareButton = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'mShareButton'", ShareButton.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
    target.mStatusButton = Utils.findRequiredViewAsType(source, R.id.status_button, "field 'mStatusButton'", Button.class);
    // From here on, three views get a listener but no activity field. That is why each description
    // names only a method, and only these private references keep hold of the views.
    view = Utils.findRequiredView(source, R.id.share_gplus_button, "method 'sharePhotoOnGooglePlus'");
    sharePlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharePhotoOnGooglePlus(p0);
      }
    });
    // The call and email buttons share OnClickButton with the direction button. The handler
    // receives the view itself, from which its id is available.
    view = Utils.findRequiredView(source, R.id.shop_detail_call_btn, "method 'OnClickButton'");
    callButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_detail_emai_btn, "method 'OnClickButton'");
    emailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickButton(p0);
      }
    });
  }

  /**
   * Releases the activity's view references and detaches every listener this binding set, so those
   * views no longer call back into the activity. Subclasses overriding it must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reading target and then nulling it makes a repeated call fail fast with
    // IllegalStateException instead of running the teardown again.
    ShopDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is set back to null, so the activity must not use
    // any of them after unbind.
    target.mCollapsingToolbarLayout = null;
    target.mDirectionButton = null;
    target.mPhoneTextView = null;
    target.mEmailTextView = null;
    target.mAddressTextView = null;
    target.mShopTimeZoneView = null;
    target.mYourTimeView = null;
    target.mShopTimeZoneTextView = null;
    target.mYourTimeTextView = null;
    target.mHolidaysTextView = null;
    target.mMondayTitleTextView = null;
    target.mMondayTextView = null;
    target.mMondayTimeTextView = null;
    target.mTuesdayTitleTextView = null;
    target.mTuesdayTextView = null;
    target.mTuesdayTimeTextView = null;
    target.mWednesdayTitleTextView = null;
    target.mWednesdayTextView = null;
    target.mWednesdayTimeTextView = null;
    target.mThursdayTitleTextView = null;
    target.mThursdayTextView = null;
    target.mThursdayTimeTextView = null;
    target.mFridayTitleTextView = null;
    target.mFridayTextView = null;
    target.mFridayTimeTextView = null;
    target.mSaturdayTitleTextView = null;
    target.mSaturdayTextView = null;
    target.mSaturdayTimeTextView = null;
    target.mSundayTitleTextView = null;
    target.mSundayTextView = null;
    target.mSundayTimeTextView = null;
    target.mMondayTitleCTextView = null;
    target.mMondayCTextView = null;
    target.mMondayCTimeTextView = null;
    target.mTuesdayTitleCTextView = null;
    target.mTuesdayCTextView = null;
    target.mTuesdayCTimeTextView = null;
    target.mWednesdayTitleCTextView = null;
    target.mWednesdayCTextView = null;
    target.mWednesdayCTimeTextView = null;
    target.mThursdayTitleCTextView = null;
    target.mThursdayCTextView = null;
    target.mThursdayCTimeTextView = null;
    target.mFridayTitleCTextView = null;
    target.mFridayCTextView = null;
    target.mFridayCTimeTextView = null;
    target.mSaturdayTitleCTextView = null;
    target.mSaturdayCTextView = null;
    target.mSaturdayCTimeTextView = null;
    target.mSundayTitleCTextView = null;
    target.mSundayCTextView = null;
    target.mSundayCTimeTextView = null;
    target.mCurrentWeatherView = null;
    target.mWeatherView = null;
    target.mYourNameEditText = null;
    target.mPhoneEditText = null;
    target.mEmailEditText = null;
    target.mOtherContactEditText = null;
    target.mMessageEditText = null;
    target.mSendButton = null;
    target.mShareFacebook = null;
    target.mContactLabel = null;
    target.mCheckUsFacebookLabel = null;
    target.mWorkingHourLabel = null;
    target.mShopTimeLabel = null;
    target.mYourTimeLabel = null;
    target.mWeatherLabel = null;
    target.mSendMessageLabel = null;
    target.mYourNameLabel = null;
    target.mYourEmailLabel = null;
    target.mYourPhoneLabel = null;
    target.mOtherContactLabel = null;
    target.mServicesListView = null;
    target.mServicesLabel = null;
    target.mServicesProcessBar = null;
    target.mServicesView = null;
    target.mShareButton = null;
    target.mTitleTextView = null;
    target.mStatusButton = null;

    // The listeners captured target, so detaching them drops the views' link to the activity. None
    // of these references can be null here: the constructor assigns all seven or throws before the
    // binding exists.
    directionButtonView.setOnClickListener(null);
    directionButtonView = null;
    holidaysView.setOnClickListener(null);
    holidaysView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    shareFacebookView.setOnClickListener(null);
    shareFacebookView = null;
    sharePlusView.setOnClickListener(null);
    sharePlusView = null;
    callButtonView.setOnClickListener(null);
    callButtonView = null;
    emailButtonView.setOnClickListener(null);
    emailButtonView = null;
  }
}
