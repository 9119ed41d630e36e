/*
 * Holds the club service endpoint prefixes and the geofence settings. Each URL ends with a query
 * parameter and "=", so callers append the value, such as a club id or email. The geofence
 * settings are one named landmark, a radius, an expiry time and a preferences key.
 */
package telrovio.com.clublink;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class Constants {
    public static final String URL_BASE_LOGIN = "https://clubservice.example/clubnet/Booking/php/userloginappnew.php?jsondata=";
    public static final String URL_BASE_REG = "https://clubservice.example/clubnet/Booking/php/registermemberapp.php?jsondata=";
    public static final String URL_DATA = "https://clubservice.example/clubnet/MobileApp/index.php?clubid=";
    public static final String URL_GOLFCLUB = "https://clubservice.example/clubnet/MobileApp/golfclub.php?country=";
    public static final String URL_START = "https://clubservice.example/clubnet/MobileApp/clubs.php?email=";
    public static final String URL_VERSIONCODE = "https://clubservice.example/clubnet/MobileApp/versioncode.php?clubid=";
    private static final String PACKAGE_NAME = "com.google.android.gms.location.Geofence";
    /**
     * Filled with its single entry by the static block below.
     */
    static final HashMap<String, LatLng> BAY_AREA_LANDMARKS = new HashMap<>();
    /**
     * 1609 metres, about one mile.
     */
    static final float GEOFENCE_RADIUS_IN_METERS = 1609.0f;
    private static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 milliseconds.
     */
    static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;
    static final String GEOFENCES_ADDED_KEY = "com.google.android.gms.location.Geofence.GEOFENCES_ADDED_KEY";

    static {
        BAY_AREA_LANDMARKS.put("GOOGLE", new LatLng(53.989053d, -6.392719d));
    }
}
