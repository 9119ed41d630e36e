/*
 * Robolectric tests for the sponsors list, sorted by distance from the device. setUp grants
 * location permissions, stores three sponsors out of order and sets a last known GPS fix at 54.0,
 * -6.0. sponsorList picks a unit in AppSettingsActivity before it opens OurSponsorsActivity, so
 * the chosen unit is in place when the list is built. All sponsors share longitude -6.0 with the
 * fix, so their distances follow from latitude alone.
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
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrovio.com.clublink.GridActivities.SponsorsFragments.SponsorDetailsActivity;
import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {
    Application app;

    /**
     * Builds one sponsor's JSON with fixed fields. The name and lat are pasted in unescaped, so
     * they must not contain quotes, and an empty lat yields "lat":"".
     */
    static String sponsor(String name, String lat) {
        return "{\"name\":\"" + name + "\",\"address\":\"Main St\",\"phone\":\"0123\",\"logo\":\"\",\"website\":\"https://clubsite.example\","
                + "\"email\":\"a@clubsite.example\",\"lat\":\"" + lat + "\",\"lon\":\"-6.0\"}";
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // "Far" at 54.1, "Near" at 54.01 and "Middle" at 54.05 are stored out of order, so the
        // sorted list can be checked.
        app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit().putString("distance", "km").putString("jsonData",
                "{\"sponsors\":[" + sponsor("Far", "54.1") + "," + sponsor("Near", "54.01") + "," + sponsor("Middle", "54.05") + "]}").commit();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(54.0);
        here.setLongitude(-6.0);
        // This fix is 0.01 degrees of latitude from "Near", about 1.11 km, 0.05 from "Middle",
        // about 5.56 km, and 0.1 from "Far", about 11.12 km.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    // The unit is chosen in the settings screen, then the sponsors screen is opened.
    ListView sponsorList(int unit) {
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        // The unit is passed as a view id, and clicking it stores the choice before the sponsors
        // screen is opened.
        settings.findViewById(unit).performClick();
        OurSponsorsActivity a = Robolectric.buildActivity(OurSponsorsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) a.findViewById(R.id.listAll);
    }

    static String row(ListView lv, int position, int id) {
        // Builds the row view straight from the adapter with no recycled view, so it works without
        // a layout pass on the ListView.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    // The list shows the sponsors nearest first, in the unit chosen in the settings, and a tap
    // opens the sponsor's details.
    @Test
    public void sponsorsByDistanceInKilometres() {
        ListView lv = sponsorList(R.id.settings_km);
        assertEquals("Near", row(lv, 0, R.id.sponsors_title));
        assertEquals("Middle", row(lv, 1, R.id.sponsors_title));
        assertEquals("Far", row(lv, 2, R.id.sponsors_title));
        // 0.01 degrees of latitude is about 1.112 km, shown to two decimals as "1.11 km".
        assertEquals("1.11 km", row(lv, 0, R.id.sponsors_distance));

        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(SponsorDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Near", details.getStringExtra("name"));
        // The details intent carries the distance already formatted, with its unit.
        assertEquals("1.11 km", details.getStringExtra("distance"));
    }

    @Test
    public void milesSettingShowsMiles() {
        // 1.112 km divided by 1.609 km per mile is about 0.691, shown as "0.69 miles".
        assertEquals("0.69 miles", row(sponsorList(R.id.settings_miles), 0, R.id.sponsors_distance));
    }

    // A sponsor stored with no position does not stop the list that measures from the device.
    @Test
    public void sponsorWithNoPositionLeavesTheListOpen() {
        // Replaces the three sponsors with two, the second having an empty lat.
        app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"sponsors\":[" + sponsor("Near", "54.01") + "," + sponsor("Unplaced", "") + "]}").commit();
        // "Near" must still come first at 1.11 km, so the empty position must not stop the list
        // from being built.
        assertEquals("1.11 km", row(sponsorList(R.id.settings_km), 0, R.id.sponsors_distance));
    }
}
