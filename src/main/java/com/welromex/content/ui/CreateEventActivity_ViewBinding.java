/*
 * Connects CreateEventActivity's annotated fields to the views in its layout and sends clicks on
 * the create button to createEvent. The constructor looks up every bound id under the source view
 * and fails if one is missing or has the wrong type. unbind reverses all of this and may be called
 * only once.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.nailsapp.R;

public class CreateEventActivity_ViewBinding implements Unbinder {
  private CreateEventActivity target;

  /**
   * Kept here so unbind can remove the click listener after it has dropped its reference to the
   * activity.
   */
  private View createButtonView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set, as
   * onCreate does before binding.
   */
  @UiThread
    public CreateEventActivity_ViewBinding(CreateEventActivity target) {
        this(target, target.getWindow().getDecorView());
    }

  @UiThread
  public CreateEventActivity_ViewBinding(final CreateEventActivity target, View source) {
    this.target = target;

    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.name_label, "field 'mNameLabel'", TextInputLayout.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.name_editText, "field 'mNameEditText'", AppCompatEditText.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextInputLayout.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_editText, "field 'mDescriptionEditText'", AppCompatEditText.class);
    // A single lookup serves both the field and the click handler; the debouncing listener drops a
    // second click in quick succession, so a double tap does not call createEvent twice.
    View view = Utils.findRequiredView(source, R.id.create_button, "field 'mCreateButton' and method 'createEvent'");
    target.mCreateButton = Utils.castView(view, R.id.create_button, "field 'mCreateButton'", ActionProcessButton.class);
    createButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createEvent();
        }
      });
      target.mPlaceLabel = Utils.findRequiredViewAsType(source, R.id.place_label, "field 'mPlaceLabel'", TextInputLayout.class);
	  target.mPlaceEditText = Utils.findRequiredViewAsType(source, R.id.place_editText, "field 'mPlaceEditText'", AppCompatEditText.class);
	  target.mFromDateLabel = Utils.findRequiredViewAsType(source, R.id.from_date_label, "field 'mFromDateLabel'", TextInputLayout.class);
	  target.mFromDateEditText = Utils.findRequiredViewAsType(source, R.id.from_date_editText, "field 'mFromDateEditText'", AppCompatEditText.class);
	  target.mToDateLabel = Utils.findRequiredViewAsType(source, R.id.to_date_label, "field 'mToDateLabel'", TextInputLayout.class);
	  target.mToDateEditText = Utils.findRequiredViewAsType(source, R.id.to_date_editText, "field 'mToDateEditText'", AppCompatEditText.class);
	  target.mAreaSpinner = Utils.findRequiredViewAsType(source, R.id.area_spinner, "field 'mAreaSpinner'", Spinner.class);
	  target.mObjectSpinner = Utils.findRequiredViewAsType(source, R.id.object_spinner, "field 'mObjectSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventActivity target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null the activity must not touch its bound views, or it will get a
    // NullPointerException.
    target.mNameLabel = null;
    target.mNameEditText = null;
    target.mDescriptionLabel = null;
    target.mDescriptionEditText = null;
    target.mCreateButton = null;
    target.mPlaceLabel = null;
    target.mPlaceEditText = null;
    target.mFromDateLabel = null;
    target.mFromDateEditText = null;
    target.mToDateLabel = null;
    target.mToDateEditText = null;
    target.mAreaSpinner = null;
    target.mObjectSpinner = null;

    createButtonView.setOnClickListener(null);
    createButtonView = null;
  }
}
