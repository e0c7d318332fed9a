/*
 * Fills the view fields of a CreateLandActivity from its layout and connects the save button to
 * tryAddLand, then undoes both in unbind. The constructor looks up each view by id under the given
 * root and casts it to the field's type. The save button's view is kept in a field so unbind can
 * detach its click listener later. unbind clears the target first, so a second call finds it null
 * and throws.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class CreateLandActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private CreateLandActivity target;

  /**
   * Same view as target.mSaveButton, kept here so unbind can remove its listener after the
   * target's field is nulled.
   */
  private View view2131820997;

  @UiThread
  public CreateLandActivity_ViewBinding(CreateLandActivity target) {
    // Uses the window's decor view as the root, so every id is searched for across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateLandActivity_ViewBinding(final CreateLandActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted string names the field in that error.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mLandCodeTextView = Utils.findRequiredViewAsType(source, R.id.land_code_textView, "field 'mLandCodeTextView'", TextView.class);
    target.mAreaLabel = Utils.findRequiredViewAsType(source, R.id.area_label, "field 'mAreaLabel'", TextInputLayout.class);
    target.mAreaEditText = Utils.findRequiredViewAsType(source, R.id.area_editText, "field 'mAreaEditText'", EditText.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextInputLayout.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_editText, "field 'mDescriptionEditText'", EditText.class);
    target.mPhotoLabel = Utils.findRequiredViewAsType(source, R.id.photos_label, "field 'mPhotoLabel'", TextView.class);
    target.mPhotosRecyclerView = Utils.findRequiredViewAsType(source, R.id.photos_recyclerView, "field 'mPhotosRecyclerView'", RecyclerView.class);
    target.mAddressLabel = Utils.findRequiredViewAsType(source, R.id.address_label, "field 'mAddressLabel'", TextInputLayout.class);
    target.mAddressEditText = Utils.findRequiredViewAsType(source, R.id.address_textView, "field 'mAddressEditText'", EditText.class);
    // The button is found once as a plain View and then cast, so one reference serves the field,
    // the listener and view2131820997.
    view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'tryAddLand'");
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", Button.class);
    view2131820997 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a double tap runs tryAddLand once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryAddLand();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateLandActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so unbind cannot run twice on the same activity.
    this.target = null;

    target.mNameTextView = null;
    target.mLandCodeTextView = null;
    target.mAreaLabel = null;
    target.mAreaEditText = null;
    target.mDescriptionLabel = null;
    target.mDescriptionEditText = null;
    target.mPhotoLabel = null;
    target.mPhotosRecyclerView = null;
    target.mAddressLabel = null;
    target.mAddressEditText = null;
    target.mSaveButton = null;

    // Detaching the listener drops the anonymous class's reference to the activity, so the button
    // no longer calls tryAddLand.
    view2131820997.setOnClickListener(null);
    view2131820997 = null;
  }
}
