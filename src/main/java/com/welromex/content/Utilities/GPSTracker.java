package com.welromex.content.Utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

/**
 * The device's current position, read from the location providers when it is created: the most
 * recent last known fix of the GPS and network providers that are on and allowed.
 */
public class GPSTracker {
    private final Context mContext;
    private boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;
    private boolean canGetLocation = false;
    private Location mLocation;
    private double mLatitude;
    private double mLongitude;

    public GPSTracker(Context context) {
        mContext = context;
        getLocation();
    }

    private void getLocation() {
        if (mContext == null) {
            return;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean fine = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return;
        }
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        try {
            if (isNetworkEnabled) {
                pickNewest(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            if (isGPSEnabled && fine) {
                pickNewest(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (mLocation != null) {
            mLatitude = mLocation.getLatitude();
            mLongitude = mLocation.getLongitude();
        }
    }

    private void pickNewest(Location location) {
        if (location != null && (mLocation == null || location.getTime() > mLocation.getTime())) {
            mLocation = location;
        }
    }

    /**
     * True when a location provider is on and the app may use it.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public boolean isGPSEnabled() {
        return isGPSEnabled;
    }

    /**
     * 0 when no position is known.
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * 0 when no position is known.
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * The position, or null when none is known.
     */
    public LatLng getPosition() {
        return mLocation == null ? null : new LatLng(mLatitude, mLongitude);
    }
}
