package com.welromex.content.shared.openweathermap;

import com.survivingwithandroid.weather.lib.provider.IProviderType;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapCodeProvider;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProvider;

/**
 * The provider type handed to WeatherClient.ClientBuilder: it names the weather library's own
 * OpenWeatherMap provider and its weather-code provider, which the builder instantiates.
 */
public class OpenweathermapProviderType implements IProviderType {

    @Override
    public String getProviderClass() {
        return OpenweathermapProvider.class.getName();
    }

    @Override
    public String getCodeProviderClass() {
        return OpenweathermapCodeProvider.class.getName();
    }
}
