/*
 * Robolectric tests for the notification topic list. clubTopics stores a club JSON with two topics
 * under "jsonData", and topics() builds a fresh NotificationsSettings and waits for its list to
 * fill. One test sends OneSignal tags, turns a topic on and rebuilds the screen to check that the
 * choice survives into a new activity. The other checks that the list appears even when no tags
 * have been sent.
 */
package telrovio.com.clublink.GridActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingsTest {

    @Test
    public void topicSwitchedOnStaysOn() throws Exception {
        clubTopics();
        OneSignal.sendTag("clubid", "501"); // as choosing the club does
        OneSignal.sendTag("competitions", "on");

        ListView list = topics();
        // Row 2 holds the second topic, so rows 1 and 2 follow the JSON order and row 0 is another
        // row.
        assertEquals("Social Events", ((TextView) list.getChildAt(2).findViewById(R.id.notifications_settings_text)).getText().toString());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.notifications_settings_ch)).isChecked());
        CheckBox social = list.getChildAt(2).findViewById(R.id.notifications_settings_ch);
        assertFalse(social.isChecked());
        // The click toggles the box. topics() then builds a new activity, so the assert checks
        // stored state rather than this view.
        social.performClick();

        assertTrue(((CheckBox) topics().getChildAt(2).findViewById(R.id.notifications_settings_ch)).isChecked());
    }

    @Test
    public void topicsListedBeforeTheDeviceHasTags() throws Exception {
        clubTopics();
        // Three rows for two topics, with no tags sent at all.
        assertEquals(3, topics().getChildCount());
    }

    private static void clubTopics() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"notificationTopics\":[{\"notificationID\":\"competitions\",\"notificationName\":\"Competitions\"},"
                        + "{\"notificationID\":\"social\",\"notificationName\":\"Social Events\"}]}").commit();
    }

    private static ListView topics() throws InterruptedException {
        ListView list = Robolectric.buildActivity(NotificationsSettings.class).setup().get().findViewById(R.id.list);
        // Waits up to 50 rounds of 100 ms for at least three rows and returns the list even on
        // timeout, leaving the caller's asserts to fail.
        for (int i = 0; i < 50 && list.getChildCount() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }
}
