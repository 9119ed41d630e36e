/*
 * Checks the geofence flow under Robolectric. An enter event given to the broadcast receiver
 * queues the transitions job, and that job's work posts one notification and records the day. A
 * tap in TestGeo's list is checked for the same effects. Further tests check whether MainActivity
 * registers geofences depending on the stored enter date, and that a Play services error code maps
 * to its string resource. setUp stores two geofences in the shared preferences these screens read.
 */
package telrovio.com.clublink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    Application app;
    /**
     * Built once per test instance in the same day/month/year form the job writes and MainActivity
     * reads.
     */
    String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so screens built later in the test see this JSON.
        app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit().putString("jsonData", "{\"geofence\":["
                + "{\"lat\":\"54.8463\",\"lon\":\"-5.8219\",\"text\":\"Welcome to the club\",\"radius\":\"300\"},"
                + "{\"lat\":\"54.8503\",\"lon\":\"-5.8189\",\"text\":\"Free range balls today\",\"radius\":\"150\"}]}").commit();
    }

    Notification onlyNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fails unless exactly one notification was posted, so a second post by the job is caught
        // as well.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    // Play services' enter broadcast goes through the receiver to the job, which notifies with the
    // geofence's text, opening the app, and stores today as the date MainActivity counts two
    // days from.
    @Test
    public void enteringAGeofenceNotifiesAndStoresToday() {
        // The request id equals the geofence message, and the notification text asserted below is
        // taken from it.
        Geofence fence = new Geofence.Builder().setRequestId("Welcome to the club").setCircularRegion(54.8463, -5.8219, 300)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        // Each geofence travels in the event as marshalled parcel bytes in a list extra, beside
        // the transition type extra.
        fences.add(parcel.marshall());
        Intent event = new Intent(app, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);

        // The receiver only queues work; the job's work is then run directly on a built service
        // with the same event intent.
        new GeofenceBroadcastReceiver().onReceive(app, event);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the first pending job is checked, and it must target the transitions job service.
        assertEquals(GeofenceTransitionsJobIntentService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        Robolectric.buildService(GeofenceTransitionsJobIntentService.class).create().get().onHandleWork(event);

        Notification n = onlyNotification();
        assertEquals("Welcome to the club", shadowOf(n).getContentText());
        // The notification's tap target is read from the saved intent inside its pending intent.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The key is geofenceDate followed by the request id.
        assertEquals(today, app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).getString("geofenceDateWelcome to the club", ""));
    }

    @Test
    public void testGeoRunsWhatEnteringAGeofenceDoes() {
        TestGeo a = Robolectric.buildActivity(TestGeo.class).setup().get();
        ListView lv = a.findViewById(R.id.list);
        // Taps the second row, so position and id are both 1.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        // Draining the main looper lets any work posted by the tap finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Free range balls today", shadowOf(onlyNotification()).getContentText());
        assertEquals(today, app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).getString("geofenceDateFree range balls today", ""));
    }

    // MainActivity adds the club's geofences unless each was entered less than two days ago.
    boolean homeAddsGeofencesEnteredOn(String day) throws InterruptedException {
        // MainActivity's grid images need Picasso's provider to be running.
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // versioncodelocal "0" and both enter dates are stored; the two date keys must match that
        // club's geofence messages exactly for the dates to count.
        app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit().putString("clubId", "501").putString("versioncodelocal", "0")
                .putString("geofenceDateWelcome to Ballyfern Golf Club", day)
                .putString("geofenceDateBallyfern practice ground: free range balls today", day).commit();
        GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.gridView);
        // Polls up to 150 times at 100 ms, about 15 seconds, until the grid holds at least 5
        // items, since the home data arrives in the background.
        for (int i = 0; i < 150 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 5); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // FLAG_NO_CREATE returns null unless a matching broadcast PendingIntent already exists, so
        // non-null means geofences were registered with it.
        return PendingIntent.getBroadcast(app, 0, new Intent(app, GeofenceBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE) != null;
    }

    @Test
    public void geofenceEnteredInTheLastTwoDaysIsLeftOut() throws InterruptedException {
        assertFalse(homeAddsGeofencesEnteredOn(today));
        // Entered today is left out; entered three days ago (3 × 86,400,000 ms earlier) is added.
        // Both calls share one app, so the second overwrites the dates of the first.
        assertTrue(homeAddsGeofencesEnteredOn(new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 3 * 86400000L))));
    }

    @Test
    public void geofencingErrorsReadAsText() {
        // The exception's status code selects the message resource.
        assertEquals(app.getString(R.string.geofence_not_available), GeofenceErrorMessages.getErrorString(app,
                new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE))));
    }
}
