/*
 * Binds the view fields of ExperienceDetailActivity. Each field is found by its id under a root
 * view and cast to the field's type, and unbind later sets them all back to null.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.nailsapp.R;

public class ExperienceDetailActivity_ViewBinding implements Unbinder {
  private ExperienceDetailActivity target;

  @UiThread
  public ExperienceDetailActivity_ViewBinding(ExperienceDetailActivity target) {
    // Given only the activity, the binding uses the window's decor view as the root, so every id
    // in the content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExperienceDetailActivity_ViewBinding(ExperienceDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type, so a layout missing any of these ids cannot be bound.
    target.mExperienceImageView = Utils.findRequiredViewAsType(source, R.id.experience_imageView, "field 'mExperienceImageView'", ImageView.class);
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'mTimeTextView'", RelativeTimeTextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'mDescriptionTextView'", TextView.class);
    target.mViewsTextView = Utils.findRequiredViewAsType(source, R.id.views_textView, "field 'mViewsTextView'", TextView.class);
    target.mPhotosRecyclerView = Utils.findRequiredViewAsType(source, R.id.photos_recyclerView, "field 'mPhotosRecyclerView'", RecyclerView.class);
    target.mVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.videos_recyclerView, "field 'mVideoRecyclerView'", RecyclerView.class);
    // mVideoView is kept as a plain View, so no cast is applied.
    target.mVideoView = Utils.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExperienceDetailActivity target = this.target;
    // target is cleared first, so a second call to unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExperienceImageView = null;
    target.mAvatarImageView = null;
    target.mNameTextView = null;
    target.mTimeTextView = null;
    target.mDescriptionTextView = null;
    target.mViewsTextView = null;
    target.mPhotosRecyclerView = null;
    target.mVideoRecyclerView = null;
    target.mVideoView = null;
  }
}
