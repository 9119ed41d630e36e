/*
 * Robolectric tests that start MainActivity for a club id and drive its grid, its navigation
 * drawer and OneSignal push delivery. They check which activity each action starts and what is
 * left in "ShaPreferences". The helpers share a pattern: waitFor polls a condition while idling
 * the main looper, next() waits for and pops the next started intent, and home() stores the club
 * id and waits until the grid is filled from the club's data. The tests depend on the HTTP answers
 * for club ids 501, 502 and 503, and on no answer for 999.
 */
package telrovio.com.clublink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;
import java.util.function.BooleanSupplier;

import telrovio.com.clublink.Adapter.GridItem;
import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.GridActivities.ClubInfo.ProActivity;
import telrovio.com.clublink.GridActivities.ECaddyActivity;
import telrovio.com.clublink.GridActivities.LiveScoringListActovity;
import telrovio.com.clublink.GridActivities.NewsActivity;

/** The home grid, its drawer and pushes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, but the store lives in the application, so values
     * written in one step stay visible until that test ends.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 150 rounds of idling the main looper and then sleeping 100 ms, about fifteen
        // seconds. The final assert fails the test if the condition is still false.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent next() throws InterruptedException {
        // Peeks until an intent exists, then pops it, so successive calls return started
        // activities one at a time in order.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private MainActivity home() throws InterruptedException {
        return home("501");
    }

    private MainActivity home(String club) throws InterruptedException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // versioncodelocal starts at "0", which the logout and fetch-failure tests later read
        // back.
        prefs.edit().putString("clubId", club).putString("versioncodelocal", "0").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridView);
        // More than five adapter items means at least six tiles, so the grid has been filled
        // rather than just attached.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 5);
        return main;
    }

    @Test
    public void gridTileOpensItsScreen() throws Exception {
        GridView grid = home().findViewById(R.id.gridView);
        View news = grid.getAdapter().getView(0, null, grid);
        // Position 0 is expected to be the news tile.
        grid.performItemClick(news, 0, 0);
        assertEquals(NewsActivity.class.getName(), next().getComponent().getClassName());
        tap(grid, "itemPro");
        assertEquals(ProActivity.class.getName(), next().getComponent().getClassName());
        tap(grid, "itemBookALesson");
        // This tile is checked by the "itemName" extra it passes on, not by the activity class.
        assertEquals("Book a Lesson", next().getStringExtra("itemName"));
    }

    private static void tap(GridView grid, String itemID) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Finds the tile by its GridItem id rather than its position, and clicks the first
            // match. If none matches it throws an AssertionError naming the id.
            if (((GridItem) grid.getAdapter().getItem(i)).getItemID().equals(itemID)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError(itemID);
    }

    @Test
    public void updatePromptOnlyForANewerAndroidVersion() throws Exception {
        home(); // 501's androidVersionCode is the manifest's versionCode, 1
        // Waits until clubLat is stored, so the club's data has been handled before the test
        // checks that no prompt is showing.
        waitFor(() -> !prefs.getString("clubLat", "").isEmpty());
        assertFalse(updatePrompt());
        home("502"); // androidVersionCode 2
        waitFor(HomeTest::updatePrompt);
        // the prompt's icon draws with the iconic font that aapt takes from its AAR's assets
        app.getAssets().open("fonts/material-design-iconic-font-v2.2.0.ttf").close();
    }

    private static boolean updatePrompt() {
        // Any MaterialDialog that is showing counts as the update prompt.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog && d.isShowing());
    }

    @Test
    public void favouriteAddedAndRemovedInDrawer() throws Exception {
        MainActivity main = home();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The same menu item toggles the favourite: the first selection adds club 501 to the JSON
        // under "favorites", and the second leaves an empty string.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_favorites));
        assertTrue(prefs.getString("favorites", "").contains("\"id\":\"501\""));
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_favorites));
        // The default "x" distinguishes a key stored as "" from a removed one.
        assertEquals("", prefs.getString("favorites", "x"));
    }

    @Test
    public void logoutThenNotificationsOpen() throws Exception {
        prefs.edit().putString("validated", "1").putString("memberEmail", "sean@mail.example").commit();
        MainActivity main = home();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.logout));
        assertEquals(StartActivity.class.getName(), next().getComponent().getClassName());
        // memberEmail must be stored as "", not removed, since a missing key would return the
        // default "x".
        assertEquals("", prefs.getString("memberEmail", "x"));
        // "validated" was stored as "" here, which NotificationsActivity parsed as a number.
        Robolectric.buildActivity(NotificationsActivity.class).setup();
        main = home();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_manage));
        assertEquals(StartActivity.class.getName(), next().getComponent().getClassName());
        // home() had set "0", so the value is still "0" after nav_manage.
        assertEquals("0", prefs.getString("versioncodelocal", ""));
    }

    @Test
    public void pushOpensItsScreen() throws Exception {
        home();
        // Drops the intents started by home(), so next() returns the one started by the push.
        shadowOf(app).clearNextStartedActivities();
        // "screen" selects the activity to open, and the other keys are sent empty apart from the
        // title and the message "101".
        JSONObject push = new JSONObject().put("screen", "itemECaddy").put("screentext", "").put("screentitle", "")
                .put("image", "").put("website", "").put("websitetitle", "").put("title", "Course Guide").put("message", "101");
        OneSignal.deliverNotification(push);
        Intent opened = next();
        assertEquals(ECaddyActivity.class.getName(), opened.getComponent().getClassName());
        // the message names the course, whose holes the guide keeps
        ECaddyActivity guide = Robolectric.buildActivity(ECaddyActivity.class, opened).setup().get();
        guide.findViewById(R.id.ecaddy_next).performClick();
        // One press of next leaves the hole label at "2".
        assertEquals("2", ((TextView) guide.findViewById(R.id.ecaddy_hole)).getText().toString());
    }

    @Test
    public void pushOpensTheScreenOfItsOwnData() throws Exception {
        // a live scoring push without a message, the first push received: the list of competitions
        OneSignal.deliverNotification(new JSONObject().put("screen", "itemLiveScoring"));
        assertEquals(LiveScoringListActovity.class.getName(), next().getComponent().getClassName());
        OneSignal.deliverNotification(new JSONObject().put("screen", "itemNews"));
        assertEquals(NewsActivity.class.getName(), next().getComponent().getClassName());
        // a plain push, without data, after the news one: the home grid, not the news
        OneSignal.deliverNotification(null);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void membersPushesStoredEachWithItsOwnData() throws Exception {
        // Sets the club id and email directly on the application, as if they had been read at
        // start.
        ClubApplication club = (ClubApplication) app;
        club.mClubId = "503"; // as read at start for a member of 503
        club.mEmail = "sean@mail.example";
        // Snapshot of the live threads, taken before the request queue is reached. Dispatcher
        // threads missing from it are the ones joined below, up to five seconds each.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        club.getRequestQueue().stop(); // both pushes arrive before the queue sends the first
        for (Thread dispatcher : Thread.getAllStackTraces().keySet()) {
            // the stopped dispatchers end first, so none takes a push with its interrupt pending
            if (!running.contains(dispatcher) && (dispatcher instanceof NetworkDispatcher || dispatcher instanceof CacheDispatcher)) dispatcher.join(5000);
        }
        // Two news pushes with distinct titles, both delivered while the queue is stopped.
        for (String title : new String[]{"Winter greens", "Car park closed"}) {
            OneSignal.deliverNotification(new JSONObject().put("screen", "itemNews").put("screentext", "").put("screentitle", "")
                    .put("image", "").put("website", "").put("websitetitle", "").put("title", title).put("message", ""));
        }
        // Restarting the queue lets the requests queued by both pushes go out.
        club.getRequestQueue().start();
        waitFor(() -> {
            // Polls club 503's data until both titles appear, which shows that each push was
            // stored with its own title rather than one overwriting the other.
            String json = new HttpAdapter().makeServiceCall("https://clubsite.example/clubnet/MobileApp/index.php?clubid=503&email=&device=android");
            return json.contains("\"Winter greens\"") && json.contains("\"Car park closed\"");
        });
    }

    @Test
    public void gridFetchFailingIsFetchedAgain() throws Exception {
        // a club the server does not answer for and nothing cached, as on a first start offline
        Robolectric.setupContentProvider(PicassoProvider.class);
        // versionnumber "7" is stored alongside versioncodelocal "0" for a club with no answer.
        prefs.edit().putString("clubId", "999").putString("versionnumber", "7").putString("versioncodelocal", "0").commit();
        GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.gridView);
        // Waits only for an adapter, since no tiles can arrive for this club.
        waitFor(() -> grid.getAdapter() != null);
        // The failed fetch must leave versioncodelocal at "0", not at the stored versionnumber
        // "7".
        assertEquals("0", prefs.getString("versioncodelocal", ""));
    }
}
