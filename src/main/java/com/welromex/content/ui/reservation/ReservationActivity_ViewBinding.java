/*
 * Looks up each view of the reservation screen by resource id, stores it in the matching field of
 * a ReservationActivity, and wires click listeners on eight of them back to the activity. The
 * constructor does all lookups and wiring in one pass, and unbind undoes both. It clears the
 * activity's view fields and detaches those eight listeners. Any id missing from the layout, or a
 * view of the wrong type, fails inside the constructor rather than later when the field is used.
 */
package com.welromex.content.ui.reservation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.nailsapp.R;

/**
 * Implements Butter Knife's Unbinder, so the owner keeps this object and calls unbind when the
 * views should be released.
 */
public class ReservationActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; its null value is also the marker that unbind already
   * ran.
   */
  private ReservationActivity target;

  /**
   * Only views that got a click listener are kept here, so unbind can remove exactly those
   * listeners; views bound without a listener need no such handle.
   */
  private View dateButtonView;
  private View fromTimeButtonView;
  private View selectShopButtonView;
  private View staffButtonView;
  private View sendButtonView;
  private View staffLayoutView;
  private View shopLayoutView;
  private View servicesInterestedTextView;

  @UiThread
  public ReservationActivity_ViewBinding(ReservationActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window; the content view must already be set, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReservationActivity_ViewBinding(final ReservationActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is only used to build the error message if the id is not found or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.reservation_date_button, "field 'mDateButton' and method 'onClick'");
    // castView checks that the found view really is a Button and throws with the description
    // otherwise, so the field assignment never receives a mismatched type.
    target.mDateButton = Utils.castView(view, R.id.reservation_date_button, "field 'mDateButton'", Button.class);
    dateButtonView = view;
    // Each debouncing listener drops repeated taps that arrive before the previous one is handled,
    // then forwards the tapped view to the activity's shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Seven views share this one onClick, so the activity must tell them apart by the id of
        // the view passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reservation_from_time_button, "field 'mFromTimeButton' and method 'onClick'");
    target.mFromTimeButton = Utils.castView(view, R.id.reservation_from_time_button, "field 'mFromTimeButton'", Button.class);
    fromTimeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reservation_shop_button, "field 'mSelectShopButton' and method 'onClick'");
    target.mSelectShopButton = Utils.castView(view, R.id.reservation_shop_button, "field 'mSelectShopButton'", Button.class);
    selectShopButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reservation_staff_button, "field 'mStaffButton' and method 'onClick'");
    target.mStaffButton = Utils.castView(view, R.id.reservation_staff_button, "field 'mStaffButton'", Button.class);
    staffButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which finds and casts in one call,
    // and are not kept in a local field because there is nothing to detach later.
    target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.reservation_message_editText, "field 'mMessageEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reservation_send_button, "field 'mSendButton' and method 'onClick'");
    // The send button is bound as an ActionProcessButton, so the layout element must be that class
    // or a subclass, not a plain Button.
    target.mSendButton = Utils.castView(view, R.id.reservation_send_button, "field 'mSendButton'", ActionProcessButton.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reservation_staff_view, "field 'mStaffView' and method 'onClick'");
    // A LinearLayout container is clickable here too, and its clicks land in the same onClick as
    // the buttons.
    target.mStaffView = Utils.castView(view, R.id.reservation_staff_view, "field 'mStaffView'", LinearLayout.class);
    staffLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAvatarStaffImageView = Utils.findRequiredViewAsType(source, R.id.avatar_staff_imageView, "field 'mAvatarStaffImageView'", ImageView.class);
    target.mNameStaffTextView = Utils.findRequiredViewAsType(source, R.id.staff_name_textView, "field 'mNameStaffTextView'", TextView.class);
    target.mDescriptionStaffTextView = Utils.findRequiredViewAsType(source, R.id.staff_description_textView, "field 'mDescriptionStaffTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reservation_shop_view, "field 'mShopView' and method 'onClick'");
    target.mShopView = Utils.castView(view, R.id.reservation_shop_view, "field 'mShopView'", LinearLayout.class);
    shopLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAvatarShopImageView = Utils.findRequiredViewAsType(source, R.id.avatar_shop_imageView, "field 'mAvatarShopImageView'", ImageView.class);
    target.mNameShopTextView = Utils.findRequiredViewAsType(source, R.id.shop_name_textView, "field 'mNameShopTextView'", TextView.class);
    target.mDescriptionShopTextView = Utils.findRequiredViewAsType(source, R.id.shop_description_textView, "field 'mDescriptionShopTextView'", TextView.class);
    target.mCreateDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.title_reservation_textView, "field 'mCreateDescriptionTextView'", TextView.class);
    // Bound as a plain View with no cast, so any view type in the layout is accepted for this id.
    target.mCreateView = Utils.findRequiredView(source, R.id.reservation_create_view, "field 'mCreateView'");
    view = Utils.findRequiredView(source, R.id.services_interested_textView, "field 'mServicesInterestedTextView' and method 'showServicesList'");
    target.mServicesInterestedTextView = Utils.castView(view, R.id.services_interested_textView, "field 'mServicesInterestedTextView'", TextView.class);
    servicesInterestedTextView = view;
    // This listener ignores the tapped view and calls showServicesList, which takes no argument,
    // instead of the shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showServicesList();
      }
    });
    target.mMessageLabel = Utils.findRequiredViewAsType(source, R.id.your_message_label, "field 'mMessageLabel'", TextInputLayout.class);
    target.mCreateDescriptionView = Utils.findRequiredView(source, R.id.description_view, "field 'mCreateDescriptionView'");
    target.mReservationView = Utils.findRequiredView(source, R.id.reservation_view, "field 'mReservationView'");
    target.mMessageView = Utils.findRequiredView(source, R.id.reservation_message_view, "field 'mMessageView'");
    target.mNewMessageEditText = Utils.findRequiredViewAsType(source, R.id.text_message_editText, "field 'mNewMessageEditText'", EditText.class);
    target.mSendMessageImg = Utils.findRequiredViewAsType(source, R.id.send_message_imageView, "field 'mSendMessageImg'", ImageView.class);
    target.mMessageListView = Utils.findRequiredViewAsType(source, R.id.reservation_message_listView, "field 'mMessageListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local before nulling it, so the rest of the method can still clear
    // the activity's fields after the marker is reset.
    ReservationActivity target = this.target;
    // A second call finds target already null and throws, so unbind may run at most once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field lets the views be collected even if the activity outlives its
    // layout, and any later use of a field shows up as a null reference.
    target.mDateButton = null;
    target.mFromTimeButton = null;
    target.mSelectShopButton = null;
    target.mStaffButton = null;
    target.mMessageEditText = null;
    target.mSendButton = null;
    target.mStaffView = null;
    target.mAvatarStaffImageView = null;
    target.mNameStaffTextView = null;
    target.mDescriptionStaffTextView = null;
    target.mShopView = null;
    target.mAvatarShopImageView = null;
    target.mNameShopTextView = null;
    target.mDescriptionShopTextView = null;
    target.mCreateDescriptionTextView = null;
    target.mCreateView = null;
    target.mServicesInterestedTextView = null;
    target.mMessageLabel = null;
    target.mCreateDescriptionView = null;
    target.mReservationView = null;
    target.mMessageView = null;
    target.mNewMessageEditText = null;
    target.mSendMessageImg = null;
    target.mMessageListView = null;

    // Each anonymous listener captures the activity, so removing it from the view drops that
    // reference as well; the handle is then nulled so this object holds no views either.
    dateButtonView.setOnClickListener(null);
    dateButtonView = null;
    fromTimeButtonView.setOnClickListener(null);
    fromTimeButtonView = null;
    selectShopButtonView.setOnClickListener(null);
    selectShopButtonView = null;
    staffButtonView.setOnClickListener(null);
    staffButtonView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    staffLayoutView.setOnClickListener(null);
    staffLayoutView = null;
    shopLayoutView.setOnClickListener(null);
    shopLayoutView = null;
    servicesInterestedTextView.setOnClickListener(null);
    servicesInterestedTextView = null;
  }
}
