package telrovio.com.clublink.GridActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telrovio.com.clublink.GridActivities.LiveScoringTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        int today = rowWith(lv, R.id.name, "League Cup");
        assertEquals(View.VISIBLE, row(lv, today).findViewById(R.id.livescoring_status).getVisibility());
        assertEquals(View.GONE, row(lv, rowWith(lv, R.id.name, "Junior League")).findViewById(R.id.livescoring_status).getVisibility());

        Activity matches = Robolectric.buildActivity(FootballLivescoringActivity.class, click(cups, lv, today)).setup().get();
        lv = loaded(matches, 2);
        Activity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class,
                click(matches, lv, rowWith(lv, R.id.livescoring_clubvsclub, "Rovers vs Athletic"))).setup().get();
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
        answerPin("1234");
        Intent admin = shadowOf(details).getNextStartedActivity();

        Activity a = admin(admin);
        choose(a, "Goal");
        check(a, R.id.linear_home_away, 0);
        check(a, R.id.linear_goal_scored_from, 0);
        ((EditText) a.findViewById(R.id.txtPlayerName)).setText("A. Tester");
        a.findViewById(R.id.txtMinute).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("44", text(a, R.id.txtMinute));
        a.findViewById(R.id.livescoring_details_admin_save).performClick();
        waitUntil(a::isFinishing);

        a = admin(admin);
        choose(a, "Add Comment");
        ((EditText) a.findViewById(R.id.txtComment)).setText("Into the last minute");
        a.findViewById(R.id.livescoring_details_admin_save).performClick();
        waitUntil(a::isFinishing);

        details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class, open).setup().get();
        ListView lv = loaded(details, 4);
        assertEquals("A. Tester", text(row(lv, rowWith(lv, R.id.timeaway, "44'")), R.id.valuehome));
        ListView comments = details.findViewById(R.id.listComments);
        assertEquals("Into the last minute", text(row(comments, comments.getAdapter().getCount() - 1), R.id.comment));
    }

    @Test
    public void gaaAdminEditAndDeleteSeenOnDetails() {
        club("501");
        Intent open = new Intent().putExtra("id", "ballyfern-31").putExtra("type", "3").putExtra("currentMinute", "33'");
        Activity a = admin(open);
        choose(a, "Edit/Delete Existing Record");
        row(a.findViewById(R.id.list), 0).findViewById(R.id.btnEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.txtPlayerName)).setText("E. Edited");
        edit.findViewById(R.id.btnSave).performClick();
        waitUntil(a::isFinishing);

        ListView records = admin(open).findViewById(R.id.list);
        int count = records.getAdapter().getCount();
        row(records, 1).findViewById(R.id.btnDelete).performClick();
        button(ShadowDialog.getLatestDialog(), "Yes").performClick();
        waitUntil(() -> records.getAdapter().getCount() == count - 1);

        Activity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class, open).setup().get();
        ListView lv = loaded(details, 2);
        assertEquals("E. Edited", text(row(lv, 0), R.id.valuehome));
        assertEquals("K. Brady", text(row(lv, 1), R.id.valuehome));
    }

    @Test
    public void matchWithNoEventsStartsFromAdmin() {
        club("502");
        Intent open = new Intent().putExtra("id", "carrigmore-23").putExtra("type", "2").putExtra("currentMinute", "FT");
        Activity a = admin(open);
        waitUntil(() -> text(a, R.id.livescoring_details_admin_finish).equals("Start Match"));
        a.findViewById(R.id.livescoring_details_admin_finish).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        waitUntil(() -> text(admin(open), R.id.livescoring_details_admin_finish).equals("End Match"));
    }

    @Test
    public void subscribingToAMatch() {
        club("503");
        Intent open = new Intent().putExtra("id", "loughshee-21").putExtra("type", "2");
        Activity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class, open).setup().get();
        loaded(details, 3);
        View dot = details.findViewById(R.id.notificationDot);
        assertEquals(View.GONE, dot.getVisibility());
        details.findViewById(R.id.imgNotifications).performClick();
        assertEquals(View.VISIBLE, dot.getVisibility());

        waitUntil(() -> subscribedOnLoad(open));
    }

    static boolean subscribedOnLoad(Intent open) {
        Activity details = Robolectric.buildActivity(FootballLivescoringDetailsActivity.class, open).setup().get();
        loaded(details, 3);
        return details.findViewById(R.id.notificationDot).getVisibility() == View.VISIBLE;
    }

    /** The admin screen once its records are loaded. */
    static Activity admin(Intent intent) {
        Activity a = Robolectric.buildActivity(FootballLivescoringAdminActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.list);
        waitUntil(() -> lv.getAdapter() != null);
        return a;
    }

    static void choose(Activity a, String item) {
        Spinner s = a.findViewById(R.id.spinner1);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).equals(item)) s.getOnItemSelectedListener().onItemSelected(s, null, i, i);
        }
    }

    static void check(Activity a, int group, int option) {
        RadioGroup rg = (RadioGroup) ((LinearLayout) a.findViewById(group)).getChildAt(0);
        rg.getChildAt(option).performClick();
        assertTrue(rg.getCheckedRadioButtonId() != -1);
    }
}
