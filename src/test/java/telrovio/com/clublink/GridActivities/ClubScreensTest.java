/*
 * Opens club screens over one shared set of club data and checks what each shows and which intents
 * its taps start. setUp stores the club name, its position and a JSON object with one array per
 * screen. start builds an activity and drains the main looper; tap clicks a list row and returns
 * the next started intent; text reads a TextView. For the loyalty card, login state is set through
 * the session and user database helpers.
 */
package telrovio.com.clublink.GridActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrovio.com.clublink.Adapter.SQLiteHandler;
import telrovio.com.clublink.Adapter.SessionManager;
import telrovio.com.clublink.GridActivities.ClubInfo.ContactActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.GalleryActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.GalleryDetailsActivity;
import telrovio.com.clublink.NotificationActivity;
import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class ClubScreensTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Several screens load images through Picasso, so its provider is started before any
        // activity.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // clubLat and clubLon feed the directions test; cgridMore and clistLinks are the arrays
        // the custom grid and list read through the mid extra.
        app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("clubName", "Lough Shee").putString("clubLat", "54.8463").putString("clubLon", "-5.8219")
                .putString("jsonData", "{"
                        + "\"contact\":[{\"address\":\"Shore Road\",\"phone\":\"+353 1 555 0100\",\"email\":\"office@clubsite.example\",\"website\":\"https://clubsite.example\"}],"
                        + "\"gallery\":[{\"title\":\"First\",\"image\":\"https://media.example/01.jpg\"},{\"title\":\"Second\",\"image\":\"https://media.example/02.jpg\"}],"
                        + "\"teetimes\":[{\"url\":\"https://clubsite.example/teetimes\"}],"
                        + "\"taxis\":[{\"name\":\"Town Cabs\",\"phone\":\"0111\"},{\"name\":\"Shore Taxis\",\"phone\":\"0222\"}],"
                        + "\"contacts\":[{\"name\":\"Ann\",\"role\":\"Secretary\",\"phone\":\"0333\",\"email\":\"ann@clubsite.example\"},"
                        + "{\"name\":\"Bob\",\"role\":\"Captain\",\"phone\":\"\",\"email\":\"bob@clubsite.example\"}],"
                        + "\"cgridMore\":[{\"name\":\"Contact\",\"icon\":\"\",\"itemID\":\"itemContact\"},{\"name\":\"List\",\"icon\":\"\",\"itemID\":\"clistLinks\"}],"
                        + "\"clistLinks\":[{\"name\":\"Site\",\"icon\":\"\",\"itemID\":\"https://clubsite.example/links\"},{\"name\":\"Call\",\"icon\":\"\",\"itemID\":\"tel://0444\"}]}")
                .commit();
    }

    /**
     * Tests pass a null intent when the screen reads no extras.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        // Drains anything posted to the main looper during setup before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent tap(Activity a, int list, int position) {
        AbsListView lv = a.findViewById(list);
        // Uses the adapter's own row view rather than a laid-out child; returns null when the tap
        // started nothing.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void contactDialsComposesAndOpensTheWebsite() {
        ContactActivity a = start(ContactActivity.class, null);
        assertEquals("Shore Road", text(a, R.id.contact_address));
        a.findViewById(R.id.contact_phone).performClick();
        // The stored number goes into a tel: URI unchanged, spaces included.
        assertEquals("tel:+353 1 555 0100", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.contact_email).performClick();
        // Email opens through a chooser, not a direct mail intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.contact_website).performClick();
        // The website opens in the app's browser screen through the website extra.
        assertEquals("https://clubsite.example", shadowOf(a).getNextStartedActivity().getStringExtra("website"));
    }

    @Test
    public void galleryOpensThePictureLarge() {
        Intent details = tap(start(GalleryActivity.class, null), R.id.gallery_grid, 1);
        // Row 1 hands the second picture's image URL to the details screen, which then shows its
        // title.
        assertEquals("https://media.example/02.jpg", details.getStringExtra("image"));
        assertEquals("Second", text(start(GalleryDetailsActivity.class, details), R.id.gallery_details_title));
    }

    @Test
    public void findUsGivesDirectionsToTheClub() {
        FindUsActivity a = start(FindUsActivity.class, null);
        a.findViewById(R.id.find_us_directions).performClick();
        // Worked example: the club at 54.8463,-5.8219 gives a geo URI with the coordinates twice,
        // the second time followed by the club name in brackets with its space encoded as %20.
        assertEquals("geo:54.8463,-5.8219?q=54.8463,-5.8219(Lough%20Shee)", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void teeTimesShowsTheBookingPage() {
        TeeTinesActivity a = start(TeeTinesActivity.class, null);
        // The first teetimes entry's url is loaded into the web view.
        assertEquals("https://clubsite.example/teetimes", shadowOf((WebView) a.findViewById(R.id.browser_web)).getLastLoadedUrl());
    }

    @Test
    public void taxiTapDials() {
        // Row 1 dials the second taxi's number.
        assertEquals("tel:0222", tap(start(BookATaxiActivity.class, null), R.id.list, 1).getDataString());
    }

    @Test
    public void contactListDialsOrEmails() {
        ContactList a = start(ContactList.class, null);
        // Row 0 has a phone number and dials it; row 1 has an empty phone and opens the email
        // chooser instead.
        assertEquals("tel:0333", tap(a, R.id.list, 0).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, tap(a, R.id.list, 1).getAction());
    }

    @Test
    public void loyaltyCardShowsTheMemberOrAsksToLogIn() {
        // Without login, the name field shows the login prompt string.
        assertEquals(app.getString(R.string.loyalty_login), text(start(LoyaltyCardActivity.class, null), R.id.loyalty_name));
        new SessionManager(app).setLogin(true);
        // Both the login flag and a stored user are set; the card then shows the club name from
        // preferences and the stored user's name.
        new SQLiteHandler(app).addUser("Ann Member", "ann@clubsite.example");
        LoyaltyCardActivity a = start(LoyaltyCardActivity.class, null);
        assertEquals("Lough Shee", text(a, R.id.loyalty_club));
        assertEquals("Ann Member", text(a, R.id.loyalty_name));
    }

    @Test
    public void customGridAndListOpenWhatTheirItemsName() {
        // mid names the JSON array the grid shows.
        Intent grid = new Intent(app, CustomGridActivity.class).putExtra("mid", "cgridMore").putExtra("pageTitle", "More");
        CustomGridActivity a = start(CustomGridActivity.class, grid);
        // itemContact opens the contact screen, while an itemID naming another array opens a list
        // with that array as its mid.
        assertEquals(ContactActivity.class.getName(), tap(a, R.id.list, 0).getComponent().getClassName());
        Intent list = tap(a, R.id.list, 1);
        assertEquals("clistLinks", list.getStringExtra("mid"));
        CustomListActivity l = start(CustomListActivity.class, list);
        assertEquals("https://clubsite.example/links", tap(l, R.id.list, 0).getStringExtra("website"));
        assertEquals("tel://0444", tap(l, R.id.list, 1).getDataString());
    }

    @Test
    public void settingsStoreTheTextSizeAndOpenNotificationSettings() {
        AppSettingsActivity a = start(AppSettingsActivity.class, null);
        ((Spinner) a.findViewById(R.id.settings_font_size)).setSelection(3);
        // The selection listener runs from the looper, so the looper is drained before the
        // preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18", app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).getString("fontSize", ""));
        a.findViewById(R.id.settings_notifications).performClick();
        assertEquals(NotificationsSettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationShowsTitleAndText() {
        // Title, text and an empty image arrive as extras, in the same form a push would open the
        // screen with.
        Intent push = new Intent(app, NotificationActivity.class).putExtra("title", "Course closed").putExtra("text", "Frost").putExtra("image", "");
        NotificationActivity a = start(NotificationActivity.class, push);
        assertEquals("Course closed", text(a, R.id.notification_title));
        assertEquals("Frost", text(a, R.id.notification_text));
    }
}
