/*
 * Starts updates on each enabled provider, GPS and network. It hands the newest cached fix to the
 * callback at once, then forwards every fix the listener receives. When the context is an activity
 * that is finishing or destroyed, the next fix unregisters the listener instead of being
 * delivered.
 */
package telrovio.com.clublink.GridActivities;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Delivers fixes of the device's position from the platform's LocationManager: the latest known
 * fix at once, then each new fix of the GPS and network providers, until the calling activity
 * finishes. The caller checks the location permission first.
 */
public class MyLocation {

    /**
     * Receives each fix. The cached fix arrives on the caller's thread before getLocation returns.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    public boolean getLocation(Context context, final LocationResult result) {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                    lm.removeUpdates(this);
                } else {
                    result.gotLocation(location);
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
        };
        // started ends true if at least one provider was enabled. False means no updates were
        // requested, and only a cached fix could have been delivered.
        boolean started = false;
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (lm.isProviderEnabled(provider)) {
                // Zero time and zero distance ask for every fix. With no looper given, updates go
                // to the calling thread's looper.
                lm.requestLocationUpdates(provider, 0, 0, listener);
                started = true;
                Location known = lm.getLastKnownLocation(provider);
                // Keeps the newer of the two cached fixes. For example, a GPS fix at time 1000 and
                // a network fix at time 2000 leave the network fix.
                if (known != null && (last == null || known.getTime() > last.getTime()))
                    last = known;
            }
        }
        if (last != null)
            result.gotLocation(last);
        return started;
    }
}
