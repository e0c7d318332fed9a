package com.welromex.content.ui.weatherforecast;

/**
 * A weather reading the application keeps (NailSpaApplication's weather list). It is the weather
 * library's own model, which the weather client fills, under the name the app's code gives it:
 * location, condition, temperature, wind, rain, snow, clouds and icon.
 */
public class Weather extends com.survivingwithandroid.weather.lib.model.Weather {
}
