/*
 * Fills the forecast fragment's view fields from its inflated root view and clears them on unbind.
 * The constructor looks up each of seventeen ids under source and stores the result in the
 * matching field of the target, casting to TextView, ImageView or RecyclerView where the field
 * needs it; unbind nulls the same seventeen fields so they hold no views once unbound.
 */
package com.welromex.content.ui.weatherforecast;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class WeatherForeCastFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a repeated call.
   */
  private WeatherForeCastFragment target;

  @UiThread
  public WeatherForeCastFragment_ViewBinding(WeatherForeCastFragment target, View source) {
    this.target = target;

    // headerView stays a plain View; every other field below is checked against its declared type,
    // so changing a view's class in the layout breaks this binding.
    target.headerView = Utils.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.tempTextView = Utils.findRequiredViewAsType(source, R.id.temp_textView, "field 'tempTextView'", TextView.class);
    target.locationNameTextView = Utils.findRequiredViewAsType(source, R.id.location_name_textView, "field 'locationNameTextView'", TextView.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon_imageView, "field 'iconImageView'", ImageView.class);
    target.windLabel = Utils.findRequiredViewAsType(source, R.id.wind_label, "field 'windLabel'", TextView.class);
    target.windTextView = Utils.findRequiredViewAsType(source, R.id.wind_textView, "field 'windTextView'", TextView.class);
    target.realFeedLabel = Utils.findRequiredViewAsType(source, R.id.real_feed_label, "field 'realFeedLabel'", TextView.class);
    target.realFeedTextView = Utils.findRequiredViewAsType(source, R.id.real_feed_textView, "field 'realFeedTextView'", TextView.class);
    target.humidityLabel = Utils.findRequiredViewAsType(source, R.id.humidity_label, "field 'humidityLabel'", TextView.class);
    target.humidityTextView = Utils.findRequiredViewAsType(source, R.id.humidity_textView, "field 'humidityTextView'", TextView.class);
    target.pressureLabel = Utils.findRequiredViewAsType(source, R.id.pressure_label, "field 'pressureLabel'", TextView.class);
    target.pressureTextView = Utils.findRequiredViewAsType(source, R.id.pressure_textView, "field 'pressureTextView'", TextView.class);
    // Some ids differ from field names: detailsLabel reads detail_label, dateForecastTextView
    // reads date_textView and titleTextView reads forecast_title, so renaming either side needs
    // the other updated here.
    target.detailsLabel = Utils.findRequiredViewAsType(source, R.id.detail_label, "field 'detailsLabel'", TextView.class);
    target.weatherNameTextView = Utils.findRequiredViewAsType(source, R.id.weather_name_textView, "field 'weatherNameTextView'", TextView.class);
    target.dateForecastTextView = Utils.findRequiredViewAsType(source, R.id.date_textView, "field 'dateForecastTextView'", TextView.class);
    target.forecastRecyclerView = Utils.findRequiredViewAsType(source, R.id.forecast_recyclerView, "field 'forecastRecyclerView'", RecyclerView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.forecast_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherForeCastFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field mirrors the lookups above; a field added there must also be nulled
    // here.
    target.headerView = null;
    target.tempTextView = null;
    target.locationNameTextView = null;
    target.iconImageView = null;
    target.windLabel = null;
    target.windTextView = null;
    target.realFeedLabel = null;
    target.realFeedTextView = null;
    target.humidityLabel = null;
    target.humidityTextView = null;
    target.pressureLabel = null;
    target.pressureTextView = null;
    target.detailsLabel = null;
    target.weatherNameTextView = null;
    target.dateForecastTextView = null;
    target.forecastRecyclerView = null;
    target.titleTextView = null;
  }
}
