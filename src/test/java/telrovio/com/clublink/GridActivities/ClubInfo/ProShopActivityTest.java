/*
 * Checks the pro shop and the shared sponsor banner. A shop tile opens its details screen with
 * that item's details text. With a sponsor ad for the screen, the banner opens the full-page ad,
 * and the ad then opens the sponsor link in the in-app browser. With no sponsor screens listed,
 * the banner on four screens starts nothing. Each test writes its own club JSON before building a
 * screen.
 */
package telrovio.com.clublink.GridActivities.ClubInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import telrovio.com.clublink.GridActivities.BrowserActivity;
import telrovio.com.clublink.GridActivities.ECaddyActivity;
import telrovio.com.clublink.GridActivities.ImageActivity;
import telrovio.com.clublink.GridActivities.PageActivity;
import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class ProShopActivityTest {

    @Test
    public void shopItemOpensItsDetails() {
        Robolectric.setupContentProvider(PicassoProvider.class); // the device starts it from the manifest; Robolectric does not
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"proshop\":[{\"text\":\"Putter\",\"details\":\"Blade putter, 34 in.\",\"image\":\"https://clubsite.example/putter.png\"},"
                        + "{\"text\":\"Glove\",\"details\":\"Leather glove, all sizes\",\"image\":\"\"}]}").commit();
        ProShopActivity shop = Robolectric.buildActivity(ProShopActivity.class).setup().get();
        GridView grid = shop.findViewById(R.id.grid_pro_shop);
        shadowOf(Looper.getMainLooper()).idle();
        // The second tile shows the second proshop entry's text, so grid order follows the JSON
        // array.
        assertEquals("Glove", ((TextView) grid.getChildAt(1).findViewById(R.id.grid_item_title)).getText().toString());

        // Position and id 1 select that same entry.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(shop).getNextStartedActivity();
        assertEquals(ProShopDetailsActivity.class.getName(), started.getComponent().getClassName());

        ProShopDetailsActivity details = Robolectric.buildActivity(ProShopDetailsActivity.class, started).setup().get();
        // The details screen shows that entry's details field.
        assertEquals("Leather glove, all sizes", ((TextView) details.findViewById(R.id.pro_shop_details)).getText().toString());
    }

    @Test
    public void bannerOpensItsFullPageAdThenTheSponsorsWebsite() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // ProShop is listed in sponsor-screens and admanager holds a single ad, so the banner has
        // exactly one ad it can show.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"proshop\":[],\"sponsor-screens\":[\"ProShop\"],\"admanager\":[{\"adID\":\"Fairway Motors\","
                        + "\"image\":\"https://clubsite.example/ad.png\",\"link\":\"https://clubsite.example/motors\","
                        + "\"fullpageimage\":\"https://clubsite.example/ad-full.png\"}]}").commit();
        ProShopActivity shop = Robolectric.buildActivity(ProShopActivity.class).setup().get();
        // A tap on the banner opens the full-page image, not the sponsor link.
        shop.findViewById(R.id.advbanner).performClick();
        Intent started = shadowOf(shop).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), started.getComponent().getClassName());

        ImageActivity ad = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
        ad.findViewById(R.id.ads_image).performClick();
        Intent browser = shadowOf(ad).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The link reaches the browser screen in the website extra.
        assertEquals("https://clubsite.example/motors", browser.getStringExtra("website"));
    }

    @Test
    public void bannerTappedWithNoAdLoadedDoesNothing() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // No sponsor screens in the club data: no ad is picked and the banner stays as laid out.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"proshop\":[],\"progrid\":[]}").commit();
        // One intent holds the extras that any of the four screens may read, so it can start all
        // of them.
        Intent open = new Intent().putExtra("mid", "customhistory").putExtra("pageTitle", "Club History")
                .putExtra("itemID", "itemEcaddy101").putExtra("name", "Course Guide");
        for (Class<? extends Activity> screen : Arrays.asList(ProShopActivity.class, ProActivity.class, PageActivity.class, ECaddyActivity.class)) {
            Activity a = Robolectric.buildActivity(screen, open).setup().get();
            a.findViewById(R.id.advbanner).performClick();
            // null means the banner tap started no activity.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
