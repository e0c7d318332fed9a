/*
 * Assigns CreateExperienceActivity's annotated fields to the views of its layout and sets them
 * back to null on unbind. No click listeners are registered here, so unbind only has fields to
 * clear.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class CreateExperienceActivity_ViewBinding implements Unbinder {
  private CreateExperienceActivity target;

  /**
   * Uses the window's decor view as the search root, so the content view must be set before
   * binding.
   */
  @UiThread
  public CreateExperienceActivity_ViewBinding(CreateExperienceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateExperienceActivity_ViewBinding(CreateExperienceActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the stated
    // type; the quoted string names the field in that error.
    target.mPhotosView = Utils.findRequiredViewAsType(source, R.id.photos_recyclerView, "field 'mPhotosView'", RecyclerView.class);
    target.mVideosView = Utils.findRequiredViewAsType(source, R.id.videos_recyclerView, "field 'mVideosView'", RecyclerView.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_editText, "field 'mDescriptionEditText'", EditText.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextInputLayout.class);
    target.mTitleEditText = Utils.findRequiredViewAsType(source, R.id.title_editText, "field 'mTitleEditText'", EditText.class);
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextInputLayout.class);
    target.photoLabel = Utils.findRequiredViewAsType(source, R.id.photos_label, "field 'photoLabel'", TextView.class);
    target.videoLabel = Utils.findRequiredViewAsType(source, R.id.videos_label, "field 'videoLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateExperienceActivity target = this.target;
    // Calling unbind a second time throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards all eight bound fields are null, so code that runs later must not use them.
    target.mPhotosView = null;
    target.mVideosView = null;
    target.mDescriptionEditText = null;
    target.mDescriptionLabel = null;
    target.mTitleEditText = null;
    target.mTitleLabel = null;
    target.photoLabel = null;
    target.videoLabel = null;
  }
}
