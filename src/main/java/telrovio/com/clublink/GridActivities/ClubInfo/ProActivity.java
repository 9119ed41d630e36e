/*
 * Shows a grid of "Pro" options built from JSON cached in shared preferences, plus a rotating
 * sponsor banner. onCreate reads the preferences, styles the action bar, attaches an adapter to an
 * empty list, fills that list from the "progrid" array and passes it to the adapter. Tapping a
 * cell compares the id text in the cell with two known values and opens either the lesson booking
 * screen or the shop screen. Each onStart logs usage and runs checkSponsor, which either hides the
 * banner or lets randomArray load the ad at a stored position that advances on every run;
 * openWebsite then opens that ad.
 */
package telrovio.com.clublink.GridActivities.ClubInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import telrovio.com.clublink.Adapter.GridItem;
import telrovio.com.clublink.Adapter.GridViewAdapter;
import telrovio.com.clublink.GridActivities.BrowserActivity;
import telrovio.com.clublink.GridActivities.ImageActivity;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProActivity extends AppCompatActivity {

    private static final String TAG = "ProActivity";
    private GoogleAnalytics sAnalytics;
    private Tracker mTracker;
    private ProgressDialog pDialog;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private GridViewAdapter mGridAdapter;
    private ArrayList<GridItem> mGridData;
    private String finalURL;
    SharedPreferences sharedPreferences;
    /**
     * clickedItem holds the id text of the last tapped cell; the other strings are filled from
     * preferences by getSharedPreferences.
     */
    String toolbarColor,clickedItem,clubId,data,clubName;
    ImageView adBanner;
    /**
     * Details of the ad chosen by randomArray, read later by openWebsite; all stay null while no
     * ad has been chosen.
     */
    String mLink,mTitle,mbImage,mFullPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);

        adBanner = findViewById(R.id.advbanner);

        mGridView = findViewById(R.id.grid_pro);

        mGridData = new ArrayList<>();

        // Has to come first: setToolbarAndText reads toolbarColor and getLocalJson reads data, and
        // both are set here.
        getSharedPreferences();

        setToolbarAndText();

        // The adapter is created over the same mGridData list that getLocalJson fills next, and it
        // must exist before the setGridData call below.
        setGrid();

        getLocalJson();

        mGridAdapter.setGridData(mGridData);

    }

    @Override
    public void onStart()  {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Pro");
        // The event name is the club id read in onCreate, so usage is grouped per club.
        FlurryAgent.logEvent(clubId, params);
        // Runs on every start, so returning to this screen moves the banner on to the next ad.
        checkSponsor();

    }

    public void getSharedPreferences() {
        // Every screen reads the same "ShaPreferences" file, so the key names here must match
        // the ones the writer uses.
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);

        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        // With no cached JSON, data is "123", which is not a JSON object, so getLocalJson logs the
        // exception and the grid stays empty.
        clubId = sharedPreferences.getString("clubId", "123");
        data = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
    }

    public void setToolbarAndText() {
        ActionBar mActionBar = getSupportActionBar();
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText("Pro");
        mActionBar.setCustomView(mCustomView, mLayoutParams);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        // An empty stored colour falls back to the default green; any other value must be in a
        // form Color.parseColor accepts, such as "#8ab52e".
        if(toolbarColor.isEmpty()){
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#8ab52e"));
            mActionBar.setBackgroundDrawable(colorDrawable);
        }else{
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(toolbarColor));
            mActionBar.setBackgroundDrawable(colorDrawable);
        }
    }

    public void setGrid(){
        mGridAdapter = new GridViewAdapter(this, R.layout.pro_list, mGridData);
        mGridView.setAdapter(mGridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Each cell's grid_item_id text carries the item's id; values other than the two
                // below do nothing when tapped.
                TextView itemId = view.findViewById(R.id.grid_item_id);
                clickedItem = itemId.getText().toString();

                System.out.println(clickedItem);

                if(clickedItem.equals("proBookALesson")){
                    Intent i = new Intent(ProActivity.this, ProBookLessonActivity.class);
                    startActivity(i);
                }else if(clickedItem.equals("proShop")){
                    Intent i = new Intent(ProActivity.this, ProShopActivity.class);
                    startActivity(i);
                }

            }
        });
    }

    public void getLocalJson(){
        String jsonStr = data;

        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // getJSONArray throws a JSONException when "progrid" is missing, so the catch
                // leaves the grid empty.
                JSONArray book = jsonObj.getJSONArray("progrid");

                // looping through all grid entries
                for (int i = 0; i < book.length(); i++) {

                    // getJSONObject throws a JSONException for an entry that is not an object, so
                    // the grid keeps the entries read before it.
                    JSONObject j = book.getJSONObject(i);

                    // optString yields an empty string for a missing key, so an entry without
                    // "image" or "name" still gets a cell.
                    String id = j.optString("proid");
                    String title = j.optString("name");
                    String image = j.optString("image");

                    GridItem item = new GridItem();
                    item.setTitle(title);
                    item.setImage(image);
                    item.setItemID(id);
                    mGridData.add(item);

                }
            }catch(JSONException e){
                Log.e(TAG, "Couldn't get json from server.");
            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow in the action bar closes this screen.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void  checkSponsor() {

        // Reads the preferences again rather than using data; without cached JSON the default
        // "123" fails to parse and the banner keeps its layout visibility.
        String jsonStr = sharedPreferences.getString("jsonData", "123");

        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // When "sponsor-screens" is missing, the exception skips both branches and the
                // banner keeps its layout visibility.
                JSONArray TV = jsonObj.getJSONArray("sponsor-screens");

                String allScreens = TV.toString();
                // Matches the substring "Pro" anywhere in the array's JSON text, so an entry such
                // as "ProShop" also turns the banner on.
                if(allScreens.contains("Pro")){
                    randomArray();
                }else{
                    adBanner.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }


    }

    public void randomArray(){

        // The "" default fails to parse, which leaves bannerList empty.
        String jsonStr = sharedPreferences.getString("jsonData", "");

        final ArrayList<Map<String,String>> bannerList = new ArrayList<Map<String, String>>();
        if (jsonStr != null) {

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                JSONArray TV = jsonObj.getJSONArray("admanager");


                for (int i = 0; i < TV.length(); i++) {
                    JSONObject c = TV.getJSONObject(i);
                    // getString throws on a missing key, which ends the loop; ads read before that
                    // entry are kept.
                    String image = c.getString("image");
                    String adID = c.getString("adID");
                    String link = c.getString("link");
                    String fullPage = c.getString("fullpageimage");

                    Map<String, String> bannerMap = new HashMap<String, String>();
                    bannerMap.put("image", image);
                    bannerMap.put("id", adID);
                    bannerMap.put("link", link);
                    bannerMap.put("fullPage", fullPage);
                    bannerList.add(bannerMap);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());
            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }



        // Round-robin rotation: a stored position inside the list is used and the next one is
        // stored; otherwise ad 0 is used and 1 is stored. With three ads the stored values 0, 1,
        // 2, 3 show ads 0, 1, 2, 0. An empty list always stores 1 and shows nothing.
        int position = sharedPreferences.getInt("adposition", 0);

        System.out.println("bannersize " + bannerList.size());
        if (position < bannerList.size()){
            SharedPreferences.Editor editorPosition = sharedPreferences.edit();
            editorPosition.putInt("adposition", position + 1);
            // commit writes the new position before returning, so the next run starts from it.
            editorPosition.commit();
        }else{
            SharedPreferences.Editor editorPosition = sharedPreferences.edit();
            editorPosition.putInt("adposition", 1);
            editorPosition.commit();
            position = 0;
        }

        if(bannerList.isEmpty()){

            System.out.println("BANNER EMPTY");

        }else{

            Random rand = new Random();
            Map<String, String> adBanner2 = bannerList.get(position);
            mLink = adBanner2.get("link");
            mTitle = adBanner2.get("id");
            mbImage = adBanner2.get("image");
            mFullPage = adBanner2.get("fullPage");
            // Any URL containing "gif" goes to Glide, which can play animated GIFs; every other
            // URL is loaded by Picasso.
            if(mbImage.contains("gif")){
                Glide.with(this).load(mbImage).into(adBanner);
            }else {
                Picasso.get().load(mbImage).into(adBanner);
            }

            Map<String, String> params = new HashMap<String, String>();
            // Logs which ad id was shown, under the club id.
            params.put("Ads Displayed", mTitle);
            FlurryAgent.logEvent(clubId, params);

        }
    }

    /**
     * Click handler for the banner, wired from the layout. It needs randomArray() to have chosen
     * an ad; without one, mFullPage is null and the tap does nothing.
     */
    public void openWebsite(View v) {
        if (mFullPage == null) return; // no ad was loaded

        Map<String, String> params = new HashMap<String, String>();
        params.put("Ads Clicked", mTitle);
        FlurryAgent.logEvent(clubId, params);

        // A fullpageimage of zero or one character opens the ad's link in BrowserActivity;
        // anything longer opens ImageActivity with the link, the name and that image.
        if(mFullPage.length()<2){
            Intent activity = new Intent(ProActivity.this, BrowserActivity.class);
            Bundle b = new Bundle();
            b.putString("website", mLink);
            b.putString("name", mTitle);
            activity.putExtras(b);
            startActivity(activity);
        }
        else{
            Intent activity = new Intent(ProActivity.this, ImageActivity.class);
            Bundle b = new Bundle();
            b.putString("website", mLink);
            b.putString("name", mTitle);
            b.putString("fullPage", mFullPage);
            activity.putExtras(b);
            startActivity(activity);
        }



    }

}
