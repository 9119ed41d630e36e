/*
 * Robolectric test for the sponsor details screen. It is built from an intent whose extras carry
 * every sponsor field, and the test checks the name and distance labels. Tapping the website
 * button must start BrowserActivity with the sponsor's website and name.
 */
package telrovio.com.clublink.GridActivities.SponsorsFragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telrovio.com.clublink.GridActivities.BrowserActivity;
import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class SponsorDetailsActivityTest {

    @Test
    public void sponsorShowsItsDetailsAndOpensItsWebsite() {
        Bundle extras = new Bundle();
        extras.putString("name", "Fairway Motors");
        extras.putString("address", "Main Street");
        extras.putString("distance", "2.35 km");
        extras.putString("phone", "+353 1 555 0199");
        extras.putString("website", "https://clubsite.example/motors");
        extras.putString("email", "sales@motors.example");
        extras.putString("lat", "53.3");
        extras.putString("lon", "-6.2");
        SponsorDetailsActivity details = Robolectric.buildActivity(SponsorDetailsActivity.class,
                new Intent().putExtras(extras)).setup().get();
        assertEquals("Fairway Motors", ((TextView) details.findViewById(R.id.sponsors_details_name)).getText().toString());
        // The distance extra is shown behind a "Distance: " prefix, e.g. "2.35 km" becomes
        // "Distance: 2.35 km".
        assertEquals("Distance: 2.35 km", ((TextView) details.findViewById(R.id.sponsors_details_distance)).getText().toString());

        // The click's started intent is recorded by the shadow rather than run, so the next line
        // can read its class and extras.
        details.findViewById(R.id.get_website).performClick();
        Intent browser = shadowOf(details).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://clubsite.example/motors", browser.getStringExtra("website"));
        assertEquals("Fairway Motors", browser.getStringExtra("name"));
    }
}
