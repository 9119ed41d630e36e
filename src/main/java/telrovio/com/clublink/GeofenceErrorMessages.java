package telrovio.com.clublink;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Readable messages for the errors of the geofencing API.
 */
class GeofenceErrorMessages {

    static String getErrorString(Context context, Exception e) {
        if (e instanceof ApiException)
            return getErrorString(context, ((ApiException) e).getStatusCode());
        return context.getString(R.string.geofence_unknown_error);
    }

    static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return context.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return context.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return context.getString(R.string.geofence_too_many_pending_intents);
            default:
                return context.getString(R.string.geofence_unknown_error);
        }
    }
}
