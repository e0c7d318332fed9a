/*
 * Connects the activity's two title fields to their views and clears them again: the one-argument
 * constructor searches from the window's decor view, the two-argument one from any given root
 * view.
 */
package com.welromex.content.ui.weatherforecast;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class WeatherForeCastActivity_ViewBinding implements Unbinder {
  private WeatherForeCastActivity target;

  @UiThread
  public WeatherForeCastActivity_ViewBinding(WeatherForeCastActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeatherForeCastActivity_ViewBinding(WeatherForeCastActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id fails at once with an error naming the field.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'titleTextView'", TextView.class);
    target.titleView = Utils.findRequiredView(source, R.id.title_view, "field 'titleView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherForeCastActivity target = this.target;
    // unbind works once; a second call throws because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.titleView = null;
  }
}
