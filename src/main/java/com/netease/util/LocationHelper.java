package com.netease.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.netease.wbhd.api.BlogApi;

/**
 * Asks Android's LocationManager for position updates while a place is being picked. The first
 * fix received is fed to the app's location request (BlogApi.requestLocation, event 4865), which
 * reads the device's last known position and reports it as {latitude, longitude} to the listeners
 * still waiting for a location.
 */
public class LocationHelper implements LocationListener {

    private final LocationManager locationManager;

    private boolean locating;

    private boolean fixReported;

    public LocationHelper(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts listening on the network and GPS providers that are enabled. Without the location
     * permission, or with no provider enabled, nothing is started.
     */
    public void startLocating() {
        if (locationManager == null || locating) {
            return;
        }
        fixReported = false;
        String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
        for (String provider : providers) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0L, 0.0F, this);
                    locating = true;
                }
            } catch (SecurityException e) {
                // no location permission granted
            } catch (IllegalArgumentException e) {
                // the device has no such provider
            }
        }
    }

    public void stopLocating() {
        if (locationManager != null && locating) {
            locationManager.removeUpdates(this);
        }
        locating = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && !fixReported) {
            fixReported = true;
            BlogApi.getInstance().requestLocation();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
