/*
 * Robolectric tests of the news screens: NewsActivity's tab pager and lists, and
 * NewsDetailsActivity. The details screen is opened from a row, from a notification id alone, or
 * from explicit html, title and image extras. Each test first caches club 501 through
 * PageTest.loadClub, because these screens build from the "jsonData" preference, and any change to
 * that JSON is made before an activity is built. Navigation is checked by taking the next started
 * Intent from the shadow and, where the target matters, building that activity from the same
 * Intent.
 */
package telrovio.com.clublink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import telrovio.com.clublink.GridActivities.ClubInfo.GalleryDetailsActivity;
import telrovio.com.clublink.GridActivities.NewsActivity;
import telrovio.com.clublink.GridActivities.NewsFragments.AllCategoriesFragment;
import telrovio.com.clublink.GridActivities.NewsFragments.CourseUpdatesFragment;
import telrovio.com.clublink.GridActivities.NewsFragments.JuniorsFragment;
import telrovio.com.clublink.GridActivities.NewsFragments.LadiesFragment;
import telrovio.com.clublink.GridActivities.NewsFragments.MensFragment;
import telrovio.com.clublink.GridActivities.NewsFragments.NewsDetailsActivity;
import telrovio.com.clublink.GridActivities.NewsFragments.NotificationsFragment;
import telrovio.com.clublink.GridActivities.NewsFragments.SeniorsFragment;
import telrovio.com.clublink.GridActivities.NewsFragments.SocialFragment;
import telrovio.com.clublink.GridActivities.NewsFragments.SponsorsFragment;
import telrovio.com.clublink.GridActivities.NewsFragments.TeamFragment;

/** News: the category tabs, a row to its article, an article fetched by id, the notifications tab, and a banner with no ad. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Clicks row i of a list as a tap does, with the row view the adapter binds. */
    static void tapRow(ListView list, int i) {
        // The row view is made fresh, with no convertView, and the position is passed again as the
        // row id, so a listener that reads either argument sees i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Idling the main looper after selecting the tab lets the pager attach that tab's fragment and
     * create its view. The list is then read from getItem(tab), which works only if the adapter
     * returns the same fragment instance the pager shows, because a new instance would have no
     * view. Every tab, the notifications tab included, is read through the listAll id.
     */
    static ListView page(NewsActivity news, int tab) {
        ViewPager pager = news.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listAll);
    }

    @Test
    public void newsListToArticle() {
        PageTest.loadClub("501");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        TabLayout tabs = news.findViewById(R.id.tabs);
        // Club 501 gives five tabs; the label of tab 2 ties page(news, 2) to the Ladies category,
        // which holds one article, while tab 0 lists all four.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Ladies", tabs.getTabAt(2).getText().toString());
        assertEquals(1, page(news, 2).getCount());
        ListView all = page(news, 0);
        assertEquals(4, all.getCount());

        // Row 1 of the all-categories list is the Ladies article, so the started Intent must carry
        // enough for NewsDetailsActivity to show that title and text.
        tapRow(all, 1);
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, article).setup().get();
        assertEquals("Ladies Open Week", ((TextView) details.findViewById(R.id.aboutus_title)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.aboutus_text)).getText().toString().startsWith("Entries are open"));

        details.findViewById(R.id.button_zoom).performClick();
        Intent zoom = shadowOf(details).getNextStartedActivity();
        assertEquals(GalleryDetailsActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("https://media.example/clubnet/news_ladies.png", zoom.getStringExtra("image"));

        // The banner opens a screen whose "website" extra holds an ad link, so club 501's cached
        // JSON must hold at least one ad.
        details.findViewById(R.id.advbanner).performClick();
        assertTrue(shadowOf(details).getNextStartedActivity().getExtras().getString("website").startsWith("https://clubsite.example/ads/"));
    }

    @Test
    public void articleFetchedById() throws InterruptedException {
        // A push for an article that the cached club JSON does not hold yet
        PageTest.loadClub("501");
        // With the cached JSON blanked, article 3 can't be read from it, so the screen has only
        // the "id" extra and must fetch the article itself.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit().putString("jsonData", "").commit();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class).putExtra("id", "3");
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, push).setup().get();
        TextView title = details.findViewById(R.id.aboutus_title);
        // The title arrives after an asynchronous fetch, so waitFor polls it while idling the main
        // looper, for about ten seconds at most.
        PageTest.waitFor(() -> title.getText().toString().equals("Greens hollow-tined"));
        assertEquals(View.GONE, details.findViewById(R.id.button_zoom).getVisibility());
    }

    @Test
    public void notificationsTabOpensItsScreen() {
        PageTest.loadClub("501");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = page(news, 4);
        assertEquals(6, list.getCount()); // a visitor does not see the members' notification
        tapRow(list, 0);
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void bannerTappedWithNoAdLoaded() throws Exception {
        // A club whose sponsor screens name News but that has no ads
        PageTest.loadClub("501");
        Context app = RuntimeEnvironment.getApplication();
        String json = app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).getString("jsonData", "");
        // The JSON is rewritten with an empty "admanager" array and committed before any screen is
        // created, so every banner below is built from JSON with no ads.
        app.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", new JSONObject(json).put("admanager", new JSONArray()).toString()).commit();
        Fragment[] screens = {new AllCategoriesFragment(), new CourseUpdatesFragment(), new JuniorsFragment(), new LadiesFragment(),
                MensFragment.newInstance("1"), new SeniorsFragment(), new SocialFragment(), new SponsorsFragment(), new TeamFragment(),
                NotificationsFragment.newInstance("Notifications")};
        for (Fragment screen : screens) {
            // A fresh NewsActivity per screen keeps its shadow's queue of started activities to
            // this screen's tap. commitNow attaches the fragment at once, so getView() is not null
            // on the next line.
            NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
            news.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
            screen.getView().findViewById(R.id.advbanner).performClick();
            // Null means the banner tap started no activity.
            assertNull(shadowOf(news).getNextStartedActivity());
        }
        // The details screen is also built from direct html, title and an empty image, with no id,
        // and its banner is checked the same way.
        Intent article = new Intent(app, NewsDetailsActivity.class).putExtra("html", "<p>Entries are open</p>").putExtra("title", "Open Week").putExtra("image", "");
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, article).setup().get();
        details.findViewById(R.id.advbanner).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
