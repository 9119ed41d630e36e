/*
 * Builds a screen of tappable items from one array of the cached club JSON, the array named by the
 * "mid" extra, and routes taps to other screens. onCreate sets the content view from mLayout,
 * reads the "mid" and "pageTitle" extras and the cached preferences, and styles the action bar. It
 * then parses the array into GridItem objects and binds them through GridViewAdapter using
 * mItemLayout. A tap reads the item id and name back from the tapped cell's views and passes them
 * to the static openItem, which maps the id to an Intent through the SCREENS table and then a
 * chain of string tests. An id containing "cgrid" or "clist" opens another instance of this class
 * or its list subclass, so custom pages can nest.
 */
package telrovio.com.clublink.GridActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import telrovio.com.clublink.Adapter.GridItem;
import telrovio.com.clublink.Adapter.GridViewAdapter;
import telrovio.com.clublink.GridActivities.ClubInfo.ContactActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.GalleryActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.ProActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.ProBookLessonActivity;
import telrovio.com.clublink.NotificationsActivity;
import telrovio.com.clublink.R;
import telrovio.com.clublink.TestGeo;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The items under key "mid" of the club JSON (name, icon, itemID, as in "grid") as a grid; a tap
 * opens what the item id names, as the home grid does for its tiles. CustomListActivity shows
 * the same as a list.
 */
public class CustomGridActivity extends AppCompatActivity {
    private String TAG = CustomGridActivity.class.getSimpleName();
    // Tiles that open a screen with no extras, by item id, as on the home grid.
    static final Map<String, Class<?>> SCREENS = new HashMap<>();
    static {
        // Keys here are matched exactly and before every substring test in openItem, so an id
        // added here wins over any later rule that would also catch it.
        SCREENS.put("itemNews", NewsActivity.class);
        SCREENS.put("itemFixtures", FixturesActivity.class);
        SCREENS.put("itemTeeTimes", TeeTinesActivity.class);
        SCREENS.put("itemBookATaxi", BookATaxiActivity.class);
        SCREENS.put("itemResults", ResultsActivity.class);
        SCREENS.put("itemLiveScoring", LiveScoringListActovity.class);
        SCREENS.put("itemOurSponsors", OurSponsorsActivity.class);
        SCREENS.put("itemAppSettings", AppSettingsActivity.class);
        SCREENS.put("itemLoyaltyCard", LoyaltyCardActivity.class);
        SCREENS.put("itemContact", ContactActivity.class);
        SCREENS.put("itemHandicapCalculator", HandicapCalculator.class);
        SCREENS.put("itemGallery", GalleryActivity.class);
        SCREENS.put("itemFindUs", FindUsActivity.class);
        SCREENS.put("itemNotifications", NotificationsActivity.class);
        SCREENS.put("testGeo", TestGeo.class);
        SCREENS.put("itemWeather", NewWeatherActivity.class);
        SCREENS.put("itemContactList", ContactList.class);
        SCREENS.put("itemPro", ProActivity.class);
    }
    ArrayList<GridItem> mGridData;
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId, data, mId, mTitle;
    // CustomListActivity sets its own list layouts here.
    int mLayout = R.layout.activity_custom_grid, mItemLayout = R.layout.grid_item_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is read from a field so that a subclass's instance initializer, which runs
        // during construction and so before onCreate, can swap in its own layouts.
        setContentView(mLayout);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, mId and mTitle stay null: getLocalJson then finds no array, the
            // screen is empty, and the action bar shows no title.
            mId = extras.getString("mid");
            mTitle = extras.getString("pageTitle");
        }
        mGridData = new ArrayList<>();
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        data = sharedPreferences.getString("jsonData", "123");
        setToolbarAndTitle();
        getLocalJson();
        setGrid();
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", mTitle);
        FlurryAgent.logEvent(clubId, params);
    }

    public void getLocalJson() {
        try {
            // The extra names the array key directly, so this code serves any custom grid or list
            // the JSON defines. optString below turns a missing field into "" instead of aborting
            // the loop.
            JSONArray items = new JSONObject(data).getJSONArray(mId);
            for (int i = 0; i < items.length(); i++) {
                JSONObject c = items.getJSONObject(i);
                GridItem item = new GridItem();
                item.setTitle(c.optString("name"));
                item.setImage(c.optString("icon"));
                item.setItemID(c.optString("itemID"));
                mGridData.add(item);
            }
        } catch (final JSONException e) {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    public void setGrid() {
        // Typed as AbsListView so the same code works whether the layout holds a GridView or a
        // ListView with id list.
        AbsListView items = findViewById(R.id.list);
        items.setAdapter(new GridViewAdapter(this, mItemLayout, mGridData));
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The id and name come from the tapped cell's TextViews, not from mGridData. Every
                // item layout used here must therefore contain views with ids grid_item_id and
                // grid_item_title.
                openItem(CustomGridActivity.this,
                        ((TextView) v.findViewById(R.id.grid_item_id)).getText().toString(),
                        ((TextView) v.findViewById(R.id.grid_item_title)).getText().toString());
            }
        });
    }

    // Opens the screen that an item id names, as MainActivity's grid does.
    static void openItem(Activity activity, String clickedItem, String itemName) {
        Intent intent = null;
        Bundle bundle = new Bundle();
        // The position in this list sets the feed type passed on: football 0 gives "2", GAA 1
        // gives "3", rugby 2 gives "4". Any other id gives -1, which skips that branch.
        int sport = Arrays.asList("itemFootballLivescoring", "itemGAALivescoring", "itemRugbyLivescoring").indexOf(clickedItem);
        if (SCREENS.containsKey(clickedItem)) {
            intent = new Intent(activity, SCREENS.get(clickedItem));
        } else if (clickedItem.contains("itemEcaddy")) {
            intent = new Intent(activity, ECaddyActivity.class);
            bundle.putString("itemID", clickedItem);
            bundle.putString("name", itemName);
        } else if (clickedItem.equals("itemBookALesson") || clickedItem.equals("itemImPlaying")) {
            intent = new Intent(activity, ProBookLessonActivity.class);
            bundle.putString("item", clickedItem);
            bundle.putString("itemName", itemName);
        } else if (sport >= 0) {
            intent = new Intent(activity, FootballLivescoringListActivity.class);
            bundle.putString("type", String.valueOf(sport + 2));
        } else if (clickedItem.contains("http")) {
            intent = new Intent(activity, BrowserActivity.class);
            bundle.putString("website", clickedItem);
            bundle.putString("name", itemName);
        } else if (clickedItem.contains("custom")) {
            intent = new Intent(activity, PageActivity.class);
            bundle.putString("mid", clickedItem);
            bundle.putString("pageTitle", itemName);
        } else if (clickedItem.contains("cgrid") || clickedItem.contains("clist")) {
            intent = new Intent(activity, clickedItem.contains("cgrid") ? CustomGridActivity.class : CustomListActivity.class);
            bundle.putString("mid", clickedItem);
            bundle.putString("pageTitle", itemName);
        } else if (clickedItem.contains("tel://")) {
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(clickedItem));
        } else if (clickedItem.contains("@")) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { clickedItem });
            intent.putExtra(Intent.EXTRA_SUBJECT, "ClubNet App");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            // The send intent is wrapped in a chooser, so the empty bundle added below lands on
            // the chooser rather than on the send intent.
            intent = Intent.createChooser(intent, "");
        }
        // An id matching no rule leaves intent null, so the tap does nothing.
        if (intent != null) {
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        // The title comes from the "pageTitle" extra, unlike the fixed string resources the other
        // screens use.
        tv.setText(mTitle);
        actionBar.setCustomView(customNav, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        if (toolbarColor.isEmpty())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        else
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Home finishes this instance only, returning to the grid or list that opened it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
