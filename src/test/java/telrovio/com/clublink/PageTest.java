/*
 * Robolectric tests of PageActivity, the club's custom pages, plus helpers that other test classes
 * share. loadClub caches a club's JSON, open starts a page, and shown reads what the page put into
 * its WebView. Editing goes through the action bar's text control. A first tap asks for the PIN in
 * an AlertDialog, and a right PIN lets the next tap open the editor dialog. Saving in the editor
 * is answered by a message dialog.
 */
package telrovio.com.clublink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.GridActivities.ClubInfo.GalleryDetailsActivity;
import telrovio.com.clublink.GridActivities.PageActivity;

/** The club's custom pages: a page with its picture, the course status page's PIN and its update. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {

    /** The club JSON as MainActivity keeps it in "jsonData" after loading the home grid. */
    static void loadClub(String clubId) {
        Robolectric.setupContentProvider(PicassoProvider.class); // the device starts it from the manifest; Robolectric does not
        // The fetch runs synchronously on the test thread, so the JSON is ready before any
        // activity is built. The newsCategories check fails here, not later, when the response is
        // null or is not club JSON.
        String json = new HttpAdapter().makeServiceCall("https://clubsite.example/clubnet/MobileApp/index.php?clubid=" + clubId + "&email=&device=android");
        assertTrue(json != null && json.contains("newsCategories"));
        // commit() writes at once because activities read these keys when they start; calling
        // loadClub again refetches and overwrites jsonData.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("clubId", clubId).putString("clubToolbarColor", "#2e7d32").putString("jsonData", json).commit();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idling the main looper and sleeping 100 ms, about ten seconds in
        // all. Idling runs results that background work posted to the main thread. The condition
        // is checked once more for the assertion.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Started as a home grid tile whose id contains "custom" starts it. */
    static PageActivity open(String mid, String title) {
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("mid", mid).putExtra("pageTitle", title);
        return Robolectric.buildActivity(PageActivity.class, tile).setup().get();
    }

    static String shown(PageActivity page) {
        // Only content passed to loadDataWithBaseURL is seen here, and only the last such call.
        return shadowOf((WebView) page.findViewById(R.id.news_web)).getLastLoadDataWithBaseURL().data;
    }

    static TextView edit(PageActivity page) {
        return page.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_textview1);
    }

    static EditText field(Dialog d) {
        // The PIN field is the first child of AlertDialog's custom panel, where a view given
        // through setView is placed.
        return (EditText) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    /** Taps the edit control, types the PIN and presses OK; returns the dialog shown next. */
    static Dialog enterPin(PageActivity page, String pin) {
        edit(page).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        field(ask).setText(pin);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the OK handler's work, and any dialog it shows, run before the latest dialog
        // is read.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void customPageWithPicture() {
        // A club with no toolbar colour of its own
        loadClub("501");
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit().putString("clubToolbarColor", "").commit();
        PageActivity page = open("customhistory", "Club History");
        assertTrue(shown(page).contains("founded in 1927"));
        // The history page offers no editing, and its control is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, edit(page).getVisibility());
        page.findViewById(R.id.button_zoom).performClick();
        Intent zoom = shadowOf(page).getNextStartedActivity();
        assertEquals(GalleryDetailsActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("https://media.example/clubnet/ballyfern_background.png", zoom.getStringExtra("image"));
    }

    @Test
    public void pinRefusedThenAccepted() {
        loadClub("501");
        PageActivity page = open("customcoursestatus", "Course Status");
        assertEquals(View.VISIBLE, edit(page).getVisibility());
        // A wrong PIN is answered with the wrong_password text. The right PIN then lets the second
        // tap open the editor, which the pageContent field proves.
        assertEquals(page.getString(R.string.wrong_password), message(enterPin(page, "1111")));
        enterPin(page, "4321");
        edit(page).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pageContent) != null);
    }

    @Test
    public void courseStatusSeenOnNextLoad() throws InterruptedException {
        loadClub("502");
        // The PIN was entered right on an earlier visit
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit().putString("pagepinNumber", "4321").commit();
        PageActivity page = open("customcoursestatus", "Course Status");
        edit(page).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.pageContent)).setText("Course closed: frost");
        editor.findViewById(R.id.saveButton).performClick();
        // The identity check comes first, so message() is read only from a dialog shown after the
        // save, never from the editor itself.
        waitFor(() -> ShadowDialog.getLatestDialog() != editor && message(ShadowDialog.getLatestDialog()).contains("updated successfully"));

        // The page shows the new text after a fresh fetch only if the update was stored where the
        // club JSON comes from, not just on screen.
        loadClub("502");
        assertEquals("Course closed: frost", shown(open("customcoursestatus", "Course Status")));
    }
}
