/*
 * Keeps the last known location in a static field, null until setLastLocation is called, and
 * reports whether location providers are enabled. EventsLoader and MappaActivity read the stored
 * location.
 */
package it.cyrovia.app.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtils {

    private static Location lastLocation;

    public static Location getLastLocation() {
        return lastLocation;
    }

    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts here; isLocationEnabled also accepts the network provider.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** The position of the given coordinates, or null for missing or bad text. */
    public static LatLng parseLatLng(String latitude, String longitude) {
        try {
            // Example: "45.5" and "9.2" give a position. A null string throws NullPointerException
            // and "abc" throws NumberFormatException, and both are caught.
            return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }
}
