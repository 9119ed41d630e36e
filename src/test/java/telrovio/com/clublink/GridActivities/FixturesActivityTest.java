/*
 * Checks FixturesActivity against fixture JSON stored in shared preferences. The first test reads
 * the shown fields and taps the phone button. The second stores JSON with no fixtures and taps a
 * menu item.
 */
package telrovio.com.clublink.GridActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class FixturesActivityTest {

    @Test
    public void fixtureFromTheTileShowsItsDataAndDials() {
        // A single fixture stored under the itemFixtures key.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"itemFixtures\":[{\"title\":\"Open Week\",\"address\":\"Club House\",\"time\":\"2024-06-01\","
                        + "\"holes\":\"18 holes\",\"price1\":\"Members 20\",\"price2\":\"Visitors 40\",\"phone\":\"+353 1 555 0100\","
                        + "\"email\":\"office@club.example\",\"lat\":\"53.3\",\"lon\":\"-6.2\",\"mapTitle\":\"Club\",\"mapSubtitle\":\"\"}]}").commit();
        FixturesActivity fixtures = Robolectric.buildActivity(FixturesActivity.class).setup().get();
        assertEquals("Open Week", ((TextView) fixtures.findViewById(R.id.fixtures_title)).getText().toString());
        // The stored time is reformatted with the weekday and the month name spelled out.
        assertEquals("Saturday, June 01 2024", ((TextView) fixtures.findViewById(R.id.fixtures_time)).getText().toString());
        assertEquals("Visitors 40", ((TextView) fixtures.findViewById(R.id.fixtures_price2)).getText().toString());

        Button phone = fixtures.findViewById(R.id.fixtures_phone);
        phone.performClick();
        // The tap starts a dial intent, not a call. Its data is "tel:" followed by the stored
        // number, with its spaces kept.
        Intent dial = shadowOf(fixtures).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+353 1 555 0100", dial.getDataString());
    }

    @Test
    public void calendarWithNoFixtureLoadedDoesNothing() {
        // JSON with no itemFixtures key, so no fixture is loaded.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{}").commit();
        FixturesActivity fixtures = Robolectric.buildActivity(FixturesActivity.class).setup().get();
        // With nothing loaded, the menu item with id action_refresh must start no activity.
        shadowOf(fixtures).clickMenuItem(R.id.action_refresh);
        assertNull(shadowOf(fixtures).getNextStartedActivity());
    }
}
