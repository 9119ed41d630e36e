/*
 * Drives the course guide screen through Robolectric, using hole data put in the shared
 * preferences that the screen reads. Each test writes the club JSON, builds ECaddyActivity from an
 * intent naming the tile, then clicks its views and reads their text. The first test also grants
 * location permissions, enables the GPS provider and feeds simulated fixes. It idles the main
 * looper after each fix so the update reaches the screen before the distances are read.
 */
package telrovio.com.clublink.GridActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class CourseGuideTest {

    /**
     * Builds the JSON of one hole of course 101, where only the hole number and front latitude
     * vary. Every longitude is -6.0, so each distance runs along a meridian. The hole number ends
     * the fly-by link, so the video check can tell holes apart.
     */
    static String hole(String n, String frontLat) {
        return "{\"hole\":\"" + n + "\",\"courseid\":\"101\",\"hole_par_A\":\"4\",\"hole_index_A\":\"7\",\"hole_par_B\":\"4\",\"hole_index_B\":\"8\","
                + "\"front_lat\":\"" + frontLat + "\",\"front_lon\":\"-6.0\",\"centre_lat\":\"54.0020\",\"centre_lng\":\"-6.0\","
                + "\"back_lat\":\"54.0030\",\"back_lng\":\"-6.0\",\"description\":\"\",\"flyby\":\"https://media.example/flyby" + n + ".mp4\"}";
    }

    /**
     * A GPS-provider fix at the given point, stamped with the current time.
     */
    static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // A fix of the device gives the distances to the green; new fixes, the unit switch and the
    // hole buttons and the hole picker change them, and the fly-by opens the video.
    @Test
    public void distancesFollowTheFixesTheUnitAndTheHole() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Stores two holes of course 101, with fronts at latitude 54.0010 and 54.0015, plus empty
        // sponsor and ad lists.
        app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"ecaddy\":[" + hole("1", "54.0010") + "," + hole("2", "54.0015") + "],\"sponsor-screens\":[],\"admanager\":[]}")
                .commit();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(app, ECaddyActivity.class).putExtra("itemID", "itemEcaddy101").putExtra("name", "Course Guide");
        ECaddyActivity a = Robolectric.buildActivity(ECaddyActivity.class, intent).setup().get();

        // From latitude 54.0, a thousandth of a degree north is about 111 metres, so the front at
        // 54.0010 reads 111M and the centre at 54.0020 reads 223M.
        shadowOf(lm).simulateLocation(fix(54.0, -6.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(a, R.id.ecaddy_hole));
        assertEquals("111M", text(a, R.id.ecaddy_front));
        assertEquals("223M", text(a, R.id.ecaddy_center));

        // Moving to 54.0005 halves the gap to the front: 0.0005 degree is about 56 metres.
        shadowOf(lm).simulateLocation(fix(54.0005, -6.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("56M", text(a, R.id.ecaddy_front));

        // The switch converts the shown distance without a new fix: 56 metres is about 61 yards.
        a.findViewById(R.id.ecaddy_switch).performClick();
        assertEquals("61Y", text(a, R.id.ecaddy_front));

        // Hole 2's front at 54.0015 is 0.001 degree from the last fix, about 111 metres. It shows
        // as 122Y because yards stay selected.
        a.findViewById(R.id.ecaddy_next).performClick();
        assertEquals("2", text(a, R.id.ecaddy_hole));
        assertEquals("122Y", text(a, R.id.ecaddy_front));

        // The picker dialog's hole 1 button brings back hole 1, again 61Y from the same fix.
        a.findViewById(R.id.ecaddy_select).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ecaddy_hole1).performClick();
        assertEquals("1", text(a, R.id.ecaddy_hole));
        assertEquals("61Y", text(a, R.id.ecaddy_front));

        // On hole 2 the fly-by starts VideoActivity. Building that intent shows that the current
        // hole's link reaches the VideoView.
        a.findViewById(R.id.ecaddy_next).performClick();
        a.findViewById(R.id.ecaddy_flyby).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        assertEquals("https://media.example/flyby2.mp4",
                shadowOf((android.widget.VideoView) v.findViewById(R.id.video_view)).getVideoURIString());
    }

    // The tile names course 101: a hole of course 1, an id that "101" contains, is not in its guide.
    // With no club colour stored, the hole picker takes the default green.
    @Test
    public void guideKeepsOnlyTheNamedCoursesHoles() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // hole() writes "101" only as the course id, so the replace moves hole 9 to course 1 while
        // hole 1 stays on course 101.
        app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit().putString("clubToolbarColor", "")
                .putString("jsonData", "{\"ecaddy\":[" + hole("9", "54.0010").replace("\"101\"", "\"1\"") + "," + hole("1", "54.0010") + "]}")
                .commit();
        Intent intent = new Intent(app, ECaddyActivity.class).putExtra("itemID", "itemEcaddy101").putExtra("name", "Course Guide");
        ECaddyActivity a = Robolectric.buildActivity(ECaddyActivity.class, intent).setup().get();
        a.findViewById(R.id.ecaddy_select).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ecaddy_hole1).performClick();
        assertEquals("1", text(a, R.id.ecaddy_hole));
    }
}
