// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager (network, and GPS
// when the option opens it) for the fixes and to android.location.Geocoder for the city, and calls the
// registered BDLocationListeners with each fix (updates come on the main thread, requestLocation's last known
// fix on the calling thread).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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
    };

    private static Geocoder geocoder;

    /** The one Geocoder every LocationClient asks for the city (a host may set it up, e.g. a test's shadow). */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext() != null ? context.getApplicationContext()
                    : context, Locale.getDefault());
        }
        return geocoder;
    }

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The Baidu service key; not needed here. */
    public void setAK(String key) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started || manager == null) {
            return;
        }
        started = true;
        for (String provider : providers()) {
            try {
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates,
                        Looper.getMainLooper());
            } catch (RuntimeException e) {
                Log.w("LocationClient", "no updates from " + provider + ": " + e);
            }
        }
    }

    public void stop() {
        if (started && manager != null) {
            manager.removeUpdates(updates);
        }
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Delivers the newest last known fix now, if there is one; later fixes come as they arrive. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        Location best = null;
        for (String provider : providers()) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (RuntimeException e) {
                Log.w("LocationClient", "no last fix from " + provider + ": " + e);
            }
        }
        if (best != null) {
            deliver(best);
        }
    }

    private List<String> providers() {
        List<String> result = new ArrayList<String>();
        List<String> all = manager.getAllProviders();
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            result.add(LocationManager.NETWORK_PROVIDER);
        }
        if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
            result.add(LocationManager.GPS_PROVIDER);
        }
        return result;
    }

    private void deliver(Location location) {
        String city = null;
        try {
            List<Address> found = geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
            }
        } catch (Exception e) {
            Log.w("LocationClient", "no city for the fix: " + e);
        }
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), city);
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(fix);
        }
    }
}
