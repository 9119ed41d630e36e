/*
 * Shows club news as swipeable tabs, one tab per news category. onCreate loads the club's settings
 * from shared preferences first, because the action bar, the tab colour and the category list
 * built by setupViewPager all read those fields. setupViewPager parses the stored club JSON into
 * newsList and adds one page per entry in the same order. That makes a tab position also an index
 * into newsList, which the tab listener relies on to keep currentID. The send* methods expose the
 * colour, the selected category id, the next id and the current page index to callers.
 */
package telrovio.com.clublink.GridActivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;

import telrovio.com.clublink.GridActivities.NewsFragments.MensFragment;
import telrovio.com.clublink.GridActivities.NewsFragments.NotificationsFragment;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Assigned only in onCreate, to "Mens", and returned unchanged by sendNext.
     */
    String nextID;
    /**
     * Category id of the most recently selected tab, or "AllCategories" until the user picks one.
     */
    String currentID;
    String toolbarColor;


    String clubId;
    /** Tracker for Goolge Analytics **/
    private Tracker mTracker;

    /**
     * One map per parsed category, with keys "news" (display name) and "newsID" (category id);
     * index i matches tab and page i.
     */
    ArrayList<HashMap<String, String>> newsList;
    String jsondata = null;
    private String TAG = NewsActivity.class.getSimpleName();
    String clubName;
    SharedPreferences sharedPreferences;
    int currentIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        currentID = "AllCategories";
        nextID="Mens";
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // Must run before setToolbarAndTitle and setupViewPager, which read the toolbarColor and
        // jsondata loaded here.
        getSharedPreferences();
        setToolbarAndTitle();

        // An empty stored colour falls back to the default green. A non-empty one must be a string
        // Color.parseColor accepts, since that method throws IllegalArgumentException otherwise.
        if(toolbarColor.isEmpty()){
            tabLayout.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
        }
        else{
            tabLayout.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // The listener is added after setupWithViewPager, so any selection made while the tabs are
        // set up does not reach it, and currentID keeps its default until the user picks a tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int pos = tab.getPosition();
                System.out.println("TESTTT "+pos);
                // pos indexes newsList directly because setupViewPager adds exactly one page per
                // newsList entry, in order; selecting the third tab stores newsList.get(2)'s
                // category id.
                currentID=newsList.get(pos).get("newsID");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

        // Each start, including a return to this screen, logs a Flurry event named by the club id
        // with the parameter "App Usage" = "News".
        Map<String, String> purchaseParams = new HashMap<String, String>();
        purchaseParams.put("App Usage","News");
        FlurryAgent.logEvent(clubId, purchaseParams);
    }



    /**
     * Reads the club's colour, JSON, name and id, with fallbacks when a key is missing, then
     * clears "currentTab". commit writes synchronously, so the cleared value is stored before
     * onCreate goes on.
     */
    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        // With the fallback "123" the text is not a JSON object, so setupViewPager's parse throws,
        // the error is logged and no tabs are created.
        jsondata = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "123");
        clubId = sharedPreferences.getString("clubId", "123");

        SharedPreferences.Editor editor = null;
        editor = sharedPreferences.edit();
        editor.putString("currentTab","");
        editor.commit();
    }

    /**
     * Sets the title and color of the actionbar.
     */
    public void setToolbarAndTitle(){

        ActionBar bar= getSupportActionBar();
        ActionBar.LayoutParams layoutParams;
        View viewActionBar = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView textviewTitle = viewActionBar.findViewById(R.id.actionbar_textview);
        textviewTitle.setText(getResources().getString(R.string.news_title));
        bar.setCustomView(viewActionBar, layoutParams);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setHomeButtonEnabled(true);

        // Same empty-colour fallback as the tab strip in onCreate.
        if(toolbarColor.isEmpty()){
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        }
        else{
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case has no break, so after finish() control falls through and the superclass
        // result is returned.
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Holds the pages in three parallel lists that addFrag fills at the same index; getItem hands
     * back the fragment already created instead of building one.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final List<String> mFragmentId = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title,String newsId) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            mFragmentId.add(newsId);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        newsList = new ArrayList<>();

        if (jsondata != null) {
            try {
                JSONObject mainObject = new JSONObject(jsondata);
                JSONArray newsListArray = mainObject.getJSONArray("newsCategories");


                // A JSONException part way through keeps the entries parsed before it, drops the
                // rest and is logged.
                for (int i = 0; i < newsListArray.length(); i++) {
                    JSONObject interstObject = newsListArray.getJSONObject(i);

                    HashMap<String, String> newsListMap = new HashMap<>();
                    newsListMap.put("news", interstObject.getString("categoryName"));
                    newsListMap.put("newsID", interstObject.getString("categoryID"));
                    newsList.add(newsListMap);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }
        }else {
            Log.e(TAG, "Couldn't get json from server.");
        }


        for (int i = 0; i < newsList.size(); i++) {

            // A category named exactly "Notifications" gets a NotificationsFragment and every
            // other category gets a MensFragment, both given the category id. For example,
            // [{"categoryName":"Notifications","categoryID":"9"},{"categoryName":"Sport","categoryID":"4"}]
            // gives a notifications tab followed by a Sport tab.
            if(newsList.get(i).get("news").equals("Notifications")){
                adapter.addFrag(NotificationsFragment.newInstance(newsList.get(i).get("newsID")), newsList.get(i).get("news"), newsList.get(i).get("newsID"));
            }
            else{
                adapter.addFrag(MensFragment.newInstance(newsList.get(i).get("newsID")), newsList.get(i).get("news"), newsList.get(i).get("newsID"));
            }

        }


        viewPager.setAdapter(adapter);
        // ViewPager raises a limit below 1 to its default of 1, so neighbouring pages are still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
    }


    public String sendColor(){
        return toolbarColor;
    }

    public String sendPosition(){
        return currentID;
    }

    public String sendNext(){
        return nextID;
    }

    /**
     * The current page index, which equals the newsList index of the visible category.
     */
    public int sendCurrent(){
        return viewPager.getCurrentItem();
    }

    /**
     * ViewPump wraps the base context so that views inflated by this activity pass through
     * ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
