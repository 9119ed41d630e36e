/*
 * Robolectric tests of NotificationsActivity over club 501 as PageTest.loadClub caches it. One
 * test walks every row and checks which screen each opens and with what extra. The other writes
 * the signed-in member preferences before the activity is built and checks which titles the list
 * then holds.
 */
package telrovio.com.clublink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Notifications tile: the club's notifications, each opening the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Each row is built fresh through the adapter rather than read from the list's children, so
     * rows that would be off screen are counted too.
     */
    static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            t.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.notifications_title)).getText().toString());
        return t;
    }

    @Test
    public void notificationOpensItsScreen() {
        PageTest.loadClub("501");
        NotificationsActivity a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        // One entry per list row, in list order: the target's simple class name, then an extra key
        // and its expected value, or null when only the class is checked.
        String[][] opens = {
                {"NewsDetailsActivity", "id", "1"},
                {"NotificationActivity", "text", "The course is closed until 12:00 due to frost. Tee times will be moved."},
                {"LiveScoringActivity", "cupname", "Senior Cup"},
                {"PageActivity", "mid", "customhistory"},
                {"NewsActivity", null, null},
                {"NewWeatherActivity", null, null}};
        assertEquals(opens.length, list.getCount());
        for (int i = 0; i < opens.length; i++) {
            NewsTest.tapRow(list, i);
            Intent next = shadowOf(a).getNextStartedActivity();
            // The pattern strips everything up to the last dot, so
            // telrovio.com.clublink.GridActivities.NewsActivity and .NewsActivity both become
            // NewsActivity.
            assertEquals(opens[i][0], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            if (opens[i][1] != null) assertEquals(opens[i][2], next.getStringExtra(opens[i][1]));
        }
    }

    @Test
    public void membersSeeMembersNotificationsAndNotVisitors() {
        PageTest.loadClub("501");
        // These are the three values StartTest sees LoginActivity store after a right password.
        // They are written before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("member", "Yes").putString("validated", "1").putString("memberClub", "501").commit();
        NotificationsActivity a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        List<String> shown = titles(a.findViewById(R.id.list));
        assertEquals(true, shown.contains("Tee times"));
        assertEquals(false, shown.contains("Open day"));
    }
}
