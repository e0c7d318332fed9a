/*
 * Binds the views of a QuickOrderStep21Fragment layout to that fragment's fields and wires its
 * four clickable views to fragment methods, then undoes all of it in unbind. The constructor looks
 * up each required view by id in the source view, casts it to the expected widget type and assigns
 * it to the matching field on the target. The four clickable views are also kept in this object's
 * own fields so that unbind can detach their listeners later. unbind clears the target first, so
 * it can succeed only once per constructed binding; a second call throws.
 */
package com.welromex.content.ui.quickorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.nailsapp.R;

public class QuickOrderStep21Fragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private QuickOrderStep21Fragment target;

  /**
   * Holds the back button view so unbind can remove its listener; the next three fields do the
   * same for the next, map and receive-map buttons.
   */
  private View view2131821214;
  private View view2131821160;
  private View view2131821786;
  private View view2131821789;

  @UiThread
  public QuickOrderStep21Fragment_ViewBinding(final QuickOrderStep21Fragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception whose message names the field when the id is missing
    // from the layout or the view has another type, so a layout change surfaces here rather than
    // as a later null.
    target.mSendToLabel = Utils.findRequiredViewAsType(source, R.id.delivery_label, "field 'mSendToLabel'", TextView.class);
    target.mSendFromLabel = Utils.findRequiredViewAsType(source, R.id.receive_title_label, "field 'mSendFromLabel'", TextView.class);
    target.mDistanceTextView = Utils.findRequiredViewAsType(source, R.id.distance_textView, "field 'mDistanceTextView'", TextView.class);
    target.mAddressLabel = Utils.findRequiredViewAsType(source, R.id.address_label, "field 'mAddressLabel'", TextInputLayout.class);
    target.mFromAddressLabel = Utils.findRequiredViewAsType(source, R.id.receive_label, "field 'mFromAddressLabel'", TextInputLayout.class);
    target.mPhoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'mPhoneLabel'", TextInputLayout.class);
    target.mTimeLabel = Utils.findRequiredViewAsType(source, R.id.time_label, "field 'mTimeLabel'", TextInputLayout.class);
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.name_label, "field 'mNameLabel'", TextInputLayout.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextInputLayout.class);
    target.mAddressEditText = Utils.findRequiredViewAsType(source, R.id.address_textView, "field 'mAddressEditText'", AppCompatAutoCompleteTextView.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneEditText'", AppCompatEditText.class);
    target.mTimeEditText = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'mTimeEditText'", AppCompatEditText.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameEditText'", AppCompatEditText.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'mDescriptionEditText'", AppCompatEditText.class);
    target.mReceiveEditText = Utils.findRequiredViewAsType(source, R.id.receive_address_textView, "field 'mReceiveEditText'", InstantAutoComplete.class);
    // The view is looked up once and then used both for the typed field and for the click
    // listener, so the description names the field and the method together.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'backStep'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", Button.class);
    view2131821214 = view;
    // The debouncing listener drops rapid repeat clicks, so backStep is not run twice by a double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    view2131821160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
    target.mFocusEditText = Utils.findRequiredViewAsType(source, R.id.focus_editText, "field 'mFocusEditText'", EditText.class);
    // This button has no field, only a handler; both map buttons call the same mapClick and pass
    // the clicked view, which is the only thing telling the two apart.
    view = Utils.findRequiredView(source, R.id.map_button, "method 'mapClick'");
    view2131821786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mapClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_receive_button, "method 'mapClick'");
    view2131821789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mapClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickOrderStep21Fragment target = this.target;
    // A second unbind lands here because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the binding no longer refers to the fragment even if
    // a later step fails.
    this.target = null;

    // Every bound field is reset so the fragment keeps no references to views from the destroyed
    // layout.
    target.mSendToLabel = null;
    target.mSendFromLabel = null;
    target.mDistanceTextView = null;
    target.mAddressLabel = null;
    target.mFromAddressLabel = null;
    target.mPhoneLabel = null;
    target.mTimeLabel = null;
    target.mNameLabel = null;
    target.mDescriptionLabel = null;
    target.mAddressEditText = null;
    target.mPhoneEditText = null;
    target.mTimeEditText = null;
    target.mNameEditText = null;
    target.mDescriptionEditText = null;
    target.mReceiveEditText = null;
    target.mBackButton = null;
    target.mNextButton = null;
    target.mFocusEditText = null;

    // Each anonymous listener captures the target, so removing it stops the views from keeping the
    // fragment reachable.
    view2131821214.setOnClickListener(null);
    view2131821214 = null;
    view2131821160.setOnClickListener(null);
    view2131821160 = null;
    view2131821786.setOnClickListener(null);
    view2131821786 = null;
    view2131821789.setOnClickListener(null);
    view2131821789 = null;
  }
}
