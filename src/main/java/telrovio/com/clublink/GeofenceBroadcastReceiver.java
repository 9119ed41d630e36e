/*
 * Passes each geofence broadcast unchanged to GeofenceTransitionsJobIntentService's work queue,
 * where the processing happens.
 */
package telrovio.com.clublink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofenceTransitionsJobIntentService.enqueueWork(context, intent);
    }
}
