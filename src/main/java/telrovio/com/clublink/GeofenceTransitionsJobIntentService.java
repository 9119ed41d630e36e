package telrovio.com.clublink;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles the geofence transitions that GeofenceBroadcastReceiver hands on: entering a club
 * geofence shows a notification with the geofence's text that opens the app, and stores today
 * under "geofenceDate" + that text, which MainActivity reads to leave the geofence out for two
 * days.
 */
public class GeofenceTransitionsJobIntentService extends JobIntentService {
    private static final String TAG = GeofenceTransitionsJobIntentService.class.getSimpleName();
    private static final int JOB_ID = 573;
    private static final String CHANNEL_ID = "geofence";

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            Log.e(TAG, GeofenceErrorMessages.getErrorString(this, geofencingEvent.getErrorCode()));
            return;
        }
        if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
            for (Geofence geofence : geofencingEvent.getTriggeringGeofences())
                enterGeofence(this, geofence.getRequestId());
        }
    }

    static void enterGeofence(Context context, String text) {
        context.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("geofenceDate" + text, new SimpleDateFormat("dd/MM/yyyy").format(new Date()))
                .commit();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.geofence_channel), NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, text.hashCode(),
                MainActivity.makeNotificationIntent(context, text), PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(text.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(context.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).getString("clubName", "ClubLink"))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
