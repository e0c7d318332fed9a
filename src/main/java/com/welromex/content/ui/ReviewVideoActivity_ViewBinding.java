/*
 * Fills ReviewVideoActivity's video view and description text view from a root view, and unbind
 * clears them again so the activity holds no views after it.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class ReviewVideoActivity_ViewBinding implements Unbinder {
  private ReviewVideoActivity target;

  @UiThread
  public ReviewVideoActivity_ViewBinding(ReviewVideoActivity target) {
    // Uses the window's decor view as the root to search in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReviewVideoActivity_ViewBinding(ReviewVideoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or has another type, so a layout
    // without these ids fails here.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'mDescriptionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewVideoActivity target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled; the local copy is what gets cleared.
    this.target = null;

    target.mVideoView = null;
    target.mDescriptionTextView = null;
  }
}
