/*
 * Drives the golf live scoring screens from the list of cups through competitions and match
 * details to the admin screen, and holds the helpers FootballLivescoringTest shares. Tests store a
 * club id, build each screen with Robolectric, and use waitUntil to idle the main looper while
 * background loads finish. Rows are read through freshly built row views, and dialogs through the
 * latest one shown, so each step acts on what the screen last opened. Some tests replace the
 * AsyncTask executor to control when a load runs and when its result reaches the screen.
 */
package telrovio.com.clublink.GridActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.R;

/** Golf live scoring against the club server stand-in: list, competition, match details, admin. */
@RunWith(RobolectricTestRunner.class)
public class LiveScoringTest {

    @Test
    public void golfListToDetails() {
        club("501");
        // the club JSON as MainActivity keeps it: its sponsor-screens and admanager drive the banner
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit().putString("jsonData",
                new HttpAdapter().makeServiceCall("https://clubsite.example/clubnet/MobileApp/index.php?clubid=501")).commit();
        Activity cups = Robolectric.buildActivity(LiveScoringListActovity.class).setup().get();
        ListView lv = loaded(cups, 2);
        // The status marker shows on the chosen cup's row and is hidden on another cup's.
        int senior = rowWith(lv, R.id.name, "Senior Cup");
        assertEquals(View.VISIBLE, row(lv, senior).findViewById(R.id.livescoring_status).getVisibility());
        assertEquals(View.GONE, row(lv, rowWith(lv, R.id.name, "Barton Shield")).findViewById(R.id.livescoring_status).getVisibility());

        Activity comps = Robolectric.buildActivity(LiveScoringActivity.class, click(cups, lv, senior)).setup().get();
        lv = loaded(comps, 2);
        // With the club JSON kept, the competitions banner opens BrowserActivity with the ad's
        // site in the website extra.
        comps.findViewById(R.id.advbanner).performClick();
        Intent ad = shadowOf(comps).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://clubsite.example/ads/motors", ad.getStringExtra("website"));
        // Opens the row whose status reads Live.
        Activity details = Robolectric.buildActivity(LiveScoringDetailsActivity.class,
                click(comps, lv, rowWith(lv, R.id.livescoring_status, "Live"))).setup().get();
        lv = loaded(details, 3);
        // The title joins the cup name with both clubs.
        assertEquals("Senior Cup Ballyfern v Greystones", text(details, R.id.livescoring_details_title));
        assertEquals("J. Byrne", text(row(lv, 0), R.id.livescoring_details_list_home));
        assertEquals("LIVE", text(row(lv, 0), R.id.livescoring_details_list_status));
        // The details banner opens a different ad, a full-page image shown by ImageActivity.
        details.findViewById(R.id.advbanner).performClick();
        ad = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://media.example/clubnet/ad_hotel_full.png", ad.getStringExtra("fullPage"));
    }

    @Test
    public void golfAdminEntryAndEndSeenOnNextLoad() {
        club("502");
        Intent open = new Intent().putExtra("id", "carrigmore-g1");
        Activity details = Robolectric.buildActivity(LiveScoringDetailsActivity.class, open).setup().get();
        loaded(details, 3);
        ((LiveScoringDetailsActivity) details).adminview(null);
        // The PIN prompt accepts 1234 and starts the admin screen, whose intent is reused later.
        answerPin("1234");
        Intent admin = shadowOf(details).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(LiveScoringAdminActivity.class, admin).setup().get();
        ListView lv = loaded(a, 3);

        View row = row(lv, 0);
        // The score button opens two dialogs in turn: first the margin, then the hole.
        row.findViewById(R.id.livescoring_details_admin_score).performClick();
        button(ShadowDialog.getLatestDialog(), "3 Up").performClick();
        button(ShadowDialog.getLatestDialog(), "15").performClick();
        row.findViewById(R.id.livescoring_details_admin_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.admin_input)).setText("Fine drive");
        // The comment typed in the input dialog goes into the row before the whole page is saved.
        input.findViewById(R.id.saveButton).performClick();
        a.findViewById(R.id.livescoring_details_admin_save).performClick();
        // The save is done once the latest dialog shows the success message.
        waitUntil(() -> "Updated Successfully!".equals(message(ShadowDialog.getLatestDialog())));

        details = Robolectric.buildActivity(LiveScoringDetailsActivity.class, open).setup().get();
        lv = loaded(details, 3);
        assertEquals("3 Up", text(row(lv, 0), R.id.livescoring_details_list_score));
        assertEquals("15", text(row(lv, 0), R.id.livescoring_details_list_hole));
        // The reloaded details show the comment with a Comment: prefix.
        assertEquals("Comment: Fine drive", text(row(lv, 0), R.id.livescoring_details_list_comment));

        a.findViewById(R.id.livescoring_details_admin_finish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each poll builds a new admin screen and waits for its rows, until the ended competition
        // shows a Start Competition button.
        waitUntil(() -> {
            Activity again = Robolectric.buildActivity(LiveScoringAdminActivity.class, admin).setup().get();
            loaded(again, 3);
            return text(again, R.id.livescoring_details_admin_finish).equals("Start Competition");
        });
    }

    @Test
    public void wrongPinIsRefused() {
        club("501");
        Activity details = Robolectric.buildActivity(LiveScoringDetailsActivity.class,
                new Intent().putExtra("id", "ballyfern-g2")).setup().get();
        loaded(details, 3);
        ((LiveScoringDetailsActivity) details).adminview(null);
        answerPin("0000");
        // A wrong PIN shows a message dialog and starts no admin screen.
        assertEquals("Wrong password", message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void reloadKeepsTheRowsShownUntilItLands() {
        club("503");
        Intent open = new Intent().putExtra("id", "loughshee-g1");
        Activity comps = Robolectric.buildActivity(LiveScoringActivity.class, new Intent().putExtra("cupname", "Senior Cup")).setup().get();
        ListView lv = loaded(comps, 2);
        int live = rowWith(lv, R.id.livescoring_status, "Live");
        // the admin gives the first match to player 2
        Activity a = Robolectric.buildActivity(LiveScoringAdminActivity.class, open).setup().get();
        // The winner button opens a dialog listing choices, and tapping position 3 picks the
        // winner.
        row(loaded(a, 3), 0).findViewById(R.id.livescoring_details_admin_winner).performClick();
        ListView winners = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        winners.performItemClick(row(winners, 3), 3, 3);
        a.findViewById(R.id.livescoring_details_admin_save).performClick();
        waitUntil(() -> "Updated Successfully!".equals(message(ShadowDialog.getLatestDialog())));

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the reload runs now, its result waits on the looper
        ((LiveScoringActivity) comps).refB(null);
        // Right after refB the row still shows the old away score of 0. Only idling the looper
        // lets the result land and show 1.
        assertEquals("0", text(row(lv, live), R.id.livescoring_away));
        ShadowLooper.idleMainLooper();
        assertEquals("1", text(row(lv, live), R.id.livescoring_away));
    }

    @Test
    public void bannerTappedWithNoAdOpensNothing() {
        club("501"); // no club JSON kept, so no ad is chosen
        Activity[] screens = {
                Robolectric.buildActivity(LiveScoringActivity.class, new Intent().putExtra("cupname", "Senior Cup")).setup().get(),
                Robolectric.buildActivity(LiveScoringDetailsActivity.class, new Intent().putExtra("id", "ballyfern-g2")).setup().get()};
        for (Activity screen : screens) {
            loaded(screen, 2);
            screen.findViewById(R.id.advbanner).performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void loadsLandingOnAClosedScreenStartNothing() {
        club("501");
        // a club whose ads are GIFs, which go to Glide
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit().putString("jsonData",
                new HttpAdapter().makeServiceCall("https://clubsite.example/clubnet/MobileApp/index.php?clubid=501")
                        .replace(".png", ".gif")).commit();
        ActivityController<LiveScoringActivity> comps = Robolectric.buildActivity(LiveScoringActivity.class,
                new Intent().putExtra("cupname", "Senior Cup")).setup();
        loaded(comps.get(), 2);
        ActivityController<LiveScoringDetailsActivity> details = Robolectric.buildActivity(LiveScoringDetailsActivity.class,
                new Intent().putExtra("id", "ballyfern-g2")).setup();
        loaded(details.get(), 3);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // loads run now, their results wait on the looper
        comps.get().refB(null); // loads still running when the screens close
        details.get().refV(null);
        comps.pause().stop().destroy();
        details.pause().stop().destroy();
        // Clearing the countdown makes any later tick show up as non-empty text.
        TextView countdown = details.get().findViewById(R.id.livescoring_details_autorefresh);
        countdown.setText("");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the loads land; no countdown ticks on
        assertEquals("", countdown.getText().toString());
    }

    // ---- helpers shared with FootballLivescoringTest

    static void club(String clubId) {
        // The system starts this provider with the app; Robolectric does not.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("clubId", clubId).commit();
    }

    /**
     * Polls the condition for up to 20 seconds of real time. Each round idles the main looper so
     * posted results run, then sleeps 50 ms so background loads can progress. A timeout or an
     * interrupt fails the test.
     */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen's list once its load has filled it with at least n rows. */
    static ListView loaded(Activity a, int n) {
        ListView lv = a.findViewById(R.id.list);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= n);
        return lv;
    }

    /**
     * Builds a new row view from the current adapter with no view to reuse, so it reflects the
     * adapter's data now and not what was last drawn.
     */
    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Takes either an Activity or a View to search. The id must name a TextView or the cast fails.
     */
    static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Scans rows in order and returns the first whose view with that id has exactly that text. No
     * match fails the test.
     */
    static int rowWith(ListView lv, int id, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (text(row(lv, i), id).equals(text)) return i;
        }
        throw new AssertionError("no row with " + text);
    }

    /** Taps a row and returns the intent of the screen it starts. */
    static Intent click(Activity a, ListView lv, int position) {
        // The row view and the position, also passed as the id, go to the list's click listener.
        lv.performItemClick(row(lv, position), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Types the PIN into the first EditText of the latest dialog and presses its positive button.
     * It then idles the looper so the check's outcome is shown.
     */
    static void answerPin(String pin) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(prompt.getWindow().getDecorView(), EditText.class, null)).setText(pin);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Null when there is no dialog or the dialog has no standard message view.
     */
    static String message(Dialog d) {
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /**
     * The first Button in the dialog whose text equals the label.
     */
    static Button button(Dialog d, String label) {
        return (Button) find(d.getWindow().getDecorView(), Button.class, label);
    }

    /** The first view of that type (and text, when given) in the tree. */
    static View find(View v, Class<?> type, String label) {
        // Searches depth-first, parent before children. The label test reads the view as a
        // TextView, which Buttons and EditTexts are.
        if (type.isInstance(v) && (label == null || ((TextView) v).getText().toString().equals(label))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
