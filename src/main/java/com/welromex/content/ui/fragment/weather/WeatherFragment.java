/*
 * Base class for weather screens: it takes a WeatherClient from the application once the activity
 * exists and treats the host activity as the listener for finished requests.
 */
package com.welromex.content.ui.fragment.weather;

import android.app.Fragment;
import android.os.Bundle;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.welromex.nailsandspa.NailSpaApplication;

public abstract class WeatherFragment extends Fragment {

    protected WeatherClient weatherClient;

    protected WeatherEventListener getListener() {
        // Throws ClassCastException if the host activity does not implement WeatherEventListener.
        return (WeatherEventListener) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // weatherClient is null until this runs, so subclasses must not use it earlier.
        weatherClient = NailSpaApplication.getInstance().getClient(getActivity());
    }

    public abstract void refreshData();

    public interface WeatherEventListener {
        void requestCompleted();
    }
}
