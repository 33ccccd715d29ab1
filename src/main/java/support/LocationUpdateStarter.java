/*
 * Starts location updates for a LocationService by picking a provider and registering the
 * listener. It does nothing when there is no manager or no enabled provider, and it only logs a
 * refused permission.
 */
package support;

import android.annotation.SuppressLint;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

import com.sellerex.titan.LocationService;

import resources.AppUtils;

/**
 * Run on the UI thread once location permission is granted: asks the service's location manager
 * for updates from the best enabled provider, delivered to the listener.
 */
public final class LocationUpdateStarter implements Runnable {
    /**
     * Minimum time between updates, 1000 ms. The 0 metres passed beside it sets no distance
     * threshold.
     */
    private static final long MIN_TIME_MS = 1000L;

    private final LocationService service;
    private final LocationListener listener;

    public LocationUpdateStarter(LocationService service, LocationListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        LocationManager manager = service.locationManager;
        if (manager == null) {
            return;
        }
        // An empty Criteria asks for nothing in particular, and true limits the choice to enabled
        // providers. With every provider off it returns null, and no request is made or retried
        // here.
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            return;
        }
        try {
            manager.requestLocationUpdates(provider, MIN_TIME_MS, 0f, listener);
        } catch (SecurityException e) {
            AppUtils.logException("LocationUpdateStarter", "Location updates refused", e);
        }
    }
}
