/*
 * Robolectric tests of the start flow: StartActivity's club picker tabs, LoginActivity's login,
 * register and skip, and TestClubActivity's link. Outcomes are read from the "ShaPreferences"
 * keys, SessionManager and SQLiteHandler. Started screens are read from the application's shadow,
 * so a start is seen whichever activity or fragment made it. Steps that go over the network end
 * asynchronously, so next() and the waits poll while idling the main looper.
 */
package telrovio.com.clublink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import telrovio.com.clublink.Adapter.SQLiteHandler;
import telrovio.com.clublink.Adapter.SessionManager;
import telrovio.com.clublink.StartFragments.ByClub;
import telrovio.com.clublink.StartFragments.FavoritesFragment;
import telrovio.com.clublink.StartFragments.NearbyFragment;
import telrovio.com.clublink.StartFragments.TestClubActivity;

/** The start: club picker, login, skip and the test-club link, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new instance and Robolectric a new application for each test, so preferences
     * written in one test are not seen in the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Works like PageTest.waitFor, but allows up to 150 rounds, about fifteen seconds.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent next() throws InterruptedException {
        // Peeking first means the wait does not consume the start. getNextStartedActivity then
        // removes it, so the following call sees the next start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The picker with its list fetched, showing the given tab; returns that tab's list. */
    private ListView tab(int position, Class<? extends Fragment> type) throws InterruptedException {
        // The permission is granted before the activity is built, so the picker has location
        // access from its first lifecycle step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = start.findViewById(R.id.viewpager);
        // The pager gets its adapter only later, so no tab can be chosen before it appears.
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        // Fragments are found by type in the fragment manager. The favourites tab uses
        // favorite_list and the other tabs use nearby_list, and a missing fragment fails with its
        // type's name.
        for (Fragment f : start.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(type == FavoritesFragment.class ? R.id.favorite_list : R.id.nearby_list);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void byClubSearchPicksClub() throws Exception {
        ListView list = tab(1, ByClub.class);
        // The list holds three clubs before the search. setQuery without submitting filters on the
        // text alone, and the count drops asynchronously, so the test waits before expecting the
        // one match.
        assertEquals(3, list.getAdapter().getCount());
        ((SearchView) ((View) list.getParent()).findViewById(R.id.searchView1)).setQuery("carrig", false);
        waitFor(() -> list.getAdapter().getCount() < 3);
        assertEquals(1, list.getAdapter().getCount());
        click(list, 0);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Picking a club stores its id and name before the login screen opens.
        assertEquals("502", prefs.getString("clubId", ""));
        assertEquals("Carrigmore Golf & Country Club", prefs.getString("clubName", ""));
    }

    @Test
    public void nearbySortedByDistance() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(54.6);
        here.setLongitude(-5.9);
        // The last known GPS fix is set before the picker is built, and from this position club
        // 503 sorts first.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ListView list = tab(0, NearbyFragment.class);
        click(list, 0);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("503", prefs.getString("clubId", ""));
        // Club 503's lock setting ends up in "lock"; the skip test shows that "yes" hides the
        // guest button.
        assertEquals("yes", prefs.getString("lock", ""));
    }

    @Test
    public void favouritePicked() throws Exception {
        // One stored favourite, club 501, and a fontSize preset to 18 so that its reset on picking
        // can be seen.
        prefs.edit().putString("favorites", "{\"favorites\":[{\"id\":\"501\",\"name\":\"Ballyfern Golf Club\", \"logourl\":\"l\",\"backgroundurl\":\"b\",\"toolbarcolor\":\"#2e7d32\",\"clubPath\":\"/ballyfern\"}]}").putString("fontSize", "18").commit();
        click(tab(2, FavoritesFragment.class), 0);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("501", prefs.getString("clubId", ""));
        assertEquals("14", prefs.getString("fontSize", "")); // the last club's size does not carry over
    }

    /**
     * Builds the login screen with its three fields filled; the caller presses the button.
     */
    private LoginActivity login(String email, String password, String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        return login;
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyField() throws Exception {
        prefs.edit().putString("clubId", "501").commit();
        login("sean@mail.example", "", "").findViewById(R.id.btn_login).performClick();
        // An empty password is refused at once with a toast and no wait, before any request.
        assertEquals(app.getString(R.string.login_fill_in), ShadowToast.getTextOfLatestToast());
        login("sean@mail.example", "wrong", "").findViewById(R.id.btn_login).performClick();
        // A wrong password is refused in a reply that comes back as a toast, hence the wait.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        login("sean@mail.example", "fairway1", "").findViewById(R.id.btn_login).performClick();
        // A right password opens the home grid and sets the member keys, the session and the local
        // user record.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("1", prefs.getString("validated", ""));
        assertEquals("Yes", prefs.getString("member", ""));
        assertEquals("501", prefs.getString("memberClub", ""));
        assertEquals("sean@mail.example", prefs.getString("memberEmail", ""));
        assertTrue(new SessionManager(app).isLoggedIn());
        assertEquals("Sean Byrne", new SQLiteHandler(app).getUserDetails().get("name"));
    }

    @Test
    public void registerThenNotValidated() throws Exception {
        prefs.edit().putString("clubId", "502").commit();
        login("new@mail.example", "pw1", "New Member").findViewById(R.id.btn_register).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Registering opens the home grid too but leaves validated at 0, while the given name is
        // already stored locally.
        assertEquals("0", prefs.getString("validated", ""));
        assertEquals("New Member", new SQLiteHandler(app).getUserDetails().get("name"));
    }

    @Test
    public void skipGoesOnAsGuestUnlessLocked() throws Exception {
        prefs.edit().putString("lock", "yes").commit();
        // A locked club hides the skip button altogether.
        assertEquals(View.GONE, login("", "", "").findViewById(R.id.btn_skip).getVisibility());
        prefs.edit().putString("lock", "no").commit();
        login("", "", "").findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("0", prefs.getString("validated", ""));
        // Skipping starts the home grid as a guest, with validated at 0 and no session.
        assertFalse(new SessionManager(app).isLoggedIn());
        // From now on the launcher goes straight to the home grid.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void testClubLinkPicksClub() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://clubnet.example/testclub?club=502"));
        // The manifest's intent filter routes this https link to TestClubActivity, and its club
        // query value becomes the clubId.
        assertEquals(TestClubActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(TestClubActivity.class, link).setup();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("502", prefs.getString("clubId", ""));
    }
}
