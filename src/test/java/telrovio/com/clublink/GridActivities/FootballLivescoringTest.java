/*
 * Exercises the team-sport live scoring screens: cups, matches, match details and admin. It reuses
 * LiveScoringTest's polling and view helpers through its static import. Each test sets a club id,
 * builds a screen from an intent carrying a match id and a type, waits for its list to fill, then
 * reads rows or drives the admin screen. Admin changes are checked by building a fresh details or
 * admin screen, so they must survive a full reload and not just a local update.
 */
package telrovio.com.clublink.GridActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telrovio.com.clublink.GridActivities.LiveScoringTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import telrovio.com.clublink.R;

/** Football/GAA/rugby live scoring against the club server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FootballLivescoringTest {

    @Test
    public void footballListToDetails() {
        club("501");
        Activity cups = Robolectric.buildActivity(FootballLivescoringListActivity.class,
                new Intent().putExtra("type", "2")).setup().get();
        ListView lv = loaded(cups, 2);
        // With type 2 the list holds at least two cups. The status marker shows on one cup's row
        // and is hidden on the other's.
        int today = rowWith(lv, R.id.name, "League Cup");
        assertEquals(View.VISIBLE, row(lv, today).findViewById(R.id.livescoring_status).getVisibility());
        assertEquals(View.GONE, row(lv, rowWith(lv, R.id.name, "Junior League")).findViewById(R.id.livescoring_status).getVisibility());

        // click returns the intent the tapped cup row starts, so the matches screen opens with
        // whatever extras the list put on it.
        Activity matches = Robolectric.buildActivity(FootballLivescoringActivity.class, click(cups, lv, today)).setup().get();
        lv = loaded(matches, 2);
        Activity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class,
                click(matches, lv, rowWith(lv, R.id.livescoring_clubvsclub, "Rovers vs Athletic"))).setup().get();
        // The first event row puts the scorer in valuehome and the event kind, in brackets, in
        // valuehome2.
        lv = loaded(details, 3);
        assertEquals("Rovers", text(details, R.id.livescoring_details_home_name));
        assertEquals("C. Ryan", text(row(lv, 0), R.id.valuehome));
        assertEquals("(GOAL)", text(row(lv, 0), R.id.valuehome2));
    }

    @Test
    public void adminEventAndCommentSeenOnDetails() {
        club("502");
        Intent open = new Intent().putExtra("id", "carrigmore-21").putExtra("type", "2");
        Activity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class, open).setup().get();
        loaded(details, 3);
        ((FootballLivescoringDetailsActivity) details).adminview(null);
        // adminview is the click handler, called here with no view. It prompts for a PIN, and the
        // right PIN starts the admin screen. That intent is kept so each admin step can reopen it.
        answerPin("1234");
        Intent admin = shadowOf(details).getNextStartedActivity();

        Activity a = admin(admin);
        // A goal gets a side and a source: the first radio option of each group is chosen before
        // the name and minute are filled in.
        choose(a, "Goal");
        check(a, R.id.linear_home_away, 0);
        check(a, R.id.linear_goal_scored_from, 0);
        ((EditText) a.findViewById(R.id.txtPlayerName)).setText("A. Tester");
        // Tapping the minute opens a picker dialog, and finishing it writes 44 into the field with
        // nothing typed.
        a.findViewById(R.id.txtMinute).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("44", text(a, R.id.txtMinute));
        a.findViewById(R.id.livescoring_details_admin_save).performClick();
        // The save counts as done once the admin screen is finishing.
        waitUntil(a::isFinishing);

        a = admin(admin);
        choose(a, "Add Comment");
        ((EditText) a.findViewById(R.id.txtComment)).setText("Into the last minute");
        a.findViewById(R.id.livescoring_details_admin_save).performClick();
        waitUntil(a::isFinishing);

        details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class, open).setup().get();
        // The reloaded timeline has a fourth row. The new goal is found by its minute, shown as
        // 44'. The comment is the last row of the separate comment list.
        ListView lv = loaded(details, 4);
        assertEquals("A. Tester", text(row(lv, rowWith(lv, R.id.timeaway, "44'")), R.id.valuehome));
        ListView comments = details.findViewById(R.id.listComments);
        assertEquals("Into the last minute", text(row(comments, comments.getAdapter().getCount() - 1), R.id.comment));
    }

    @Test
    public void gaaAdminEditAndDeleteSeenOnDetails() {
        club("501");
        // The admin screen opens straight from this intent, with no PIN step, and takes
        // currentMinute from it.
        Intent open = new Intent().putExtra("id", "ballyfern-31").putExtra("type", "3").putExtra("currentMinute", "33'");
        Activity a = admin(open);
        choose(a, "Edit/Delete Existing Record");
        // Edit on the first record opens a dialog holding that record's fields. Saving it finishes
        // the admin screen.
        row(a.findViewById(R.id.list), 0).findViewById(R.id.btnEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.txtPlayerName)).setText("E. Edited");
        edit.findViewById(R.id.btnSave).performClick();
        waitUntil(a::isFinishing);

        // A fresh admin screen lists the records again. Deleting the second one and confirming
        // reloads the list with one fewer row, which the wait reads through whatever adapter is
        // current.
        ListView records = admin(open).findViewById(R.id.list);
        int count = records.getAdapter().getCount();
        row(records, 1).findViewById(R.id.btnDelete).performClick();
        button(ShadowDialog.getLatestDialog(), "Yes").performClick();
        waitUntil(() -> records.getAdapter().getCount() == count - 1);

        Activity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class, open).setup().get();
        ListView lv = loaded(details, 2);
        // Details built after both changes show the edited name on the first row and the expected
        // record on the second.
        assertEquals("E. Edited", text(row(lv, 0), R.id.valuehome));
        assertEquals("K. Brady", text(row(lv, 1), R.id.valuehome));
    }

    @Test
    public void matchWithNoEventsStartsFromAdmin() {
        club("502");
        // With no events recorded, the finish button reads Start Match. Confirming it makes a
        // fresh admin screen read End Match.
        Intent open = new Intent().putExtra("id", "carrigmore-23").putExtra("type", "2").putExtra("currentMinute", "FT");
        Activity a = admin(open);
        waitUntil(() -> text(a, R.id.livescoring_details_admin_finish).equals("Start Match"));
        a.findViewById(R.id.livescoring_details_admin_finish).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each poll builds a new admin screen, so the label comes from a fresh load.
        waitUntil(() -> text(admin(open), R.id.livescoring_details_admin_finish).equals("End Match"));
    }

    @Test
    public void subscribingToAMatch() {
        club("503");
        Intent open = new Intent().putExtra("id", "loughshee-21").putExtra("type", "2");
        Activity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class, open).setup().get();
        loaded(details, 3);
        // The dot starts hidden and shows right after the bell is tapped. subscribedOnLoad then
        // checks that a new details screen for the same match also shows it.
        View dot = details.findViewById(R.id.notificationDot);
        assertEquals(View.GONE, dot.getVisibility());
        details.findViewById(R.id.imgNotifications).performClick();
        assertEquals(View.VISIBLE, dot.getVisibility());

        waitUntil(() -> subscribedOnLoad(open));
    }

    @Test
    public void matchNeverUpdatedIsListed() {
        club("503");
        Activity matches = Robolectric.buildActivity(FootballLivescoringActivity.class,
                new Intent().putExtra("cupname", "Junior League").putExtra("type", "2")).setup().get();
        ListView lv = loaded(matches, 2);
        // A match that was never updated shows an empty updated field.
        assertEquals("", text(row(lv, rowWith(lv, R.id.livescoring_clubvsclub, "Harps vs Celtic")), R.id.livescoring_updated));
    }

    @Test
    public void reloadKeepsTheRowsShown() {
        club("503");
        Intent open = new Intent().putExtra("cupname", "Senior Cup").putExtra("id", "loughshee-41").putExtra("type", "4")
                .putExtra("currentMinute", "FT");
        FootballLivescoringActivity matches = Robolectric.buildActivity(FootballLivescoringActivity.class, open).setup().get();
        FootballLivescoringDetailsActivity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class, open).setup().get();
        // Three lists (matches, match timeline and admin records), with their current adapters and
        // the row counts they show.
        ListView[] lists = {loaded(matches, 2), loaded(details, 3), admin(open).findViewById(R.id.list)};
        ListAdapter[] shown = {lists[0].getAdapter(), lists[1].getAdapter(), lists[2].getAdapter()};
        int[] n = {2, 3, shown[2].getCount()};
        List<Runnable> fetches = new ArrayList<>();
        // From here every AsyncTask is added to fetches instead of running, so the reloads can run
        // later on a chosen thread.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        // a record deleted: the admin list reloads, and the timeline's next fetch has one row fewer
        row(lists[2], 0).findViewById(R.id.btnDelete).performClick();
        button(ShadowDialog.getLatestDialog(), "Yes").performClick();
        // The confirmed delete queues the admin reload. refB and refV then queue reloads of the
        // matches and the timeline.
        waitUntil(() -> !fetches.isEmpty());
        matches.refB(null);
        details.refV(null);

        // While the fetches run on another thread, the main thread keeps checking that no shown
        // adapter changed its count. A ListView drawing an adapter whose count changed without
        // notice fails.
        Thread fetching = new Thread(() -> fetches.forEach(Runnable::run));
        fetching.start();
        while (fetching.isAlive()) {
            for (int i = 0; i < 3; i++) assertEquals(n[i], shown[i].getCount());
        }
        // Each old adapter must still build its last row after the fetches ran, so its data was
        // not shrunk in place.
        for (int i = 0; i < 3; i++) shown[i].getView(n[i] - 1, null, lists[i]);
        // Idling inside waitUntil delivers the results, which must swap new adapters into all
        // three lists.
        waitUntil(() -> lists[0].getAdapter() != shown[0] && lists[1].getAdapter() != shown[1] && lists[2].getAdapter() != shown[2]);
    }

    @Test
    public void leftDuringAFetchStartsNoAutoRefresh() {
        club("503");
        ActivityController<FootballLivescoringDetailsActivity> c = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class,
                new Intent().putExtra("id", "loughshee-31").putExtra("type", "3")).setup();
        ListView lv = loaded(c.get(), 3);
        ListAdapter shown = lv.getAdapter();
        // The screen is paused and stopped, a reload is started, and the screen is destroyed
        // before that reload lands.
        c.pause().stop();
        c.get().refV(null);
        c.destroy();
        // The reload still sets a new adapter. After that, the countdown text must stay the same
        // over ten simulated seconds, so no auto-refresh started.
        waitUntil(() -> lv.getAdapter() != shown);
        String countdown = text(c.get(), R.id.livescoring_details_autorefresh);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(countdown, text(c.get(), R.id.livescoring_details_autorefresh));
    }

    @Test
    public void bannerWithNoAdOpensNothing() {
        club("503");
        // The livescoring screens are listed for sponsor banners, but admanager holds no ad.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"sponsor-screens\": [\"Livescoring\"], \"admanager\": []}").commit();
        Intent open = new Intent().putExtra("cupname", "Senior Cup").putExtra("id", "loughshee-42").putExtra("type", "4");
        // The matches and details screens get the same intent, and each must start nothing when
        // its banner is tapped.
        for (Class<? extends Activity> screen : List.of(FootballLivescoringActivity.class, FootballLivescoringDetailsActivity.class)) {
            Activity a = Robolectric.buildActivity(screen, open).setup().get();
            loaded(a, 2);
            a.findViewById(R.id.advbanner).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void matchOpensWithAnEmptyClubColour() {
        club("503");
        // An empty club colour is stored, and the details screen must still build and show the
        // home team.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("clubToolbarColor", "").commit();
        Activity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class,
                new Intent().putExtra("id", "loughshee-42").putExtra("type", "4")).setup().get();
        loaded(details, 3);
        assertEquals("Garryowen", text(details, R.id.livescoring_details_home_name));
    }

    /**
     * Builds a new details screen for the match and reports whether its notification dot shows
     * once its rows load.
     */
    static boolean subscribedOnLoad(Intent open) {
        Activity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class, open).setup().get();
        loaded(details, 3);
        return details.findViewById(R.id.notificationDot).getVisibility() == View.VISIBLE;
    }

    /** The admin screen once its records are loaded. */
    static Activity admin(Intent intent) {
        // Waits for an adapter only, not a row count, so an admin screen with no records still
        // returns.
        Activity a = Robolectric.buildActivity(FootballLivescoringAdminActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.list);
        waitUntil(() -> lv.getAdapter() != null);
        return a;
    }

    static void choose(Activity a, String item) {
        // Calls the spinner's listener directly, with no view, for every item equal to the label.
        // No looper idle is needed, and an unknown label changes nothing.
        Spinner s = a.findViewById(R.id.spinner1);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).equals(item)) s.getOnItemSelectedListener().onItemSelected(s, null, i, i);
        }
    }

    static void check(Activity a, int group, int option) {
        // The group id names a LinearLayout whose first child is the RadioGroup. The assertion
        // fails if the click checked no button.
        RadioGroup rg = (RadioGroup) ((LinearLayout) a.findViewById(group)).getChildAt(0);
        rg.getChildAt(option).performClick();
        assertTrue(rg.getCheckedRadioButtonId() != -1);
    }
}
