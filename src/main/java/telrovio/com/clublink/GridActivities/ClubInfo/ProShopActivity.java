/*
 * Shows the club's pro shop items as a grid, plus an ad banner when the sponsor list names this
 * screen, all read from the JSON cached in the "ShaPreferences" store. onCreate reads the stored
 * colour, club id and JSON, builds the adapter over an empty list, then fills that list from the
 * "proshop" array and hands it to the adapter. Each onStart logs usage and rechecks the sponsor
 * list; randomArray then takes the next ad in turn, keeping its place under "adposition", and
 * fills the fields that openWebsite reads when the banner is tapped. Tapping a grid cell opens
 * ProShopDetailsActivity and closes this screen.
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
import android.view.ViewGroup;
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

public class ProShopActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    private static final String TAG = "ProShopActivity";
    private GoogleAnalytics sAnalytics;
    private Tracker mTracker;

    String toolbarColor;
    String clubId;
    String name;
    String details, data, clubName;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private GridViewAdapter mGridAdapter;
    private ArrayList<GridItem> mGridData;

    private ProgressDialog pDialog;
    private String finalURL;

    /**
     * Banner fields set by randomArray and read by openWebsite; they stay null until a banner has
     * been chosen.
     */
    String mLink;
    ImageView adBanner;
    String mbImage, mTitleBanner, mFullPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_shop);

        mGridView = findViewById(R.id.grid_pro_shop);
        adBanner = findViewById(R.id.advbanner);
        // Initialize the ArrayList that will contain the data
        mGridData = new ArrayList<>();
        // The order matters: preferences must be read before the toolbar uses toolbarColor and the
        // parser uses data, and setGrid must create the adapter before it is given the filled
        // list.
        getSharedPreferences();
        setToolbarAndTitle();
        setGrid();
        getLocalJson();
        mGridAdapter.setGridData(mGridData);
    }

    @Override
    public void onStart() {
        super.onStart();

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("App Usage", "Pro Shop");

        // The club id is the Flurry event name, so usage is grouped per club with the screen named
        // in the parameters.
        FlurryAgent.logEvent(clubId, articleParams);

        // Runs on every start, not only on creation, so each return to this screen moves the
        // banner on by one.
        checkSponsor();
    }

    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        data = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
    }

    public void setToolbarAndTitle(){
        final ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = getLayoutInflater();

        View mCustomView = mInflater.inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(getResources().getString(R.string.pro_shop_title));
        actionBar.setCustomView(mCustomView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // An empty stored colour falls back to the default; a non-empty value that is not a valid
        // colour string makes parseColor throw.
        if (toolbarColor.isEmpty()){
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    public void setGrid(){
        mGridAdapter = new GridViewAdapter(this, R.layout.pro_list_shop, mGridData);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                GridItem item = (GridItem) parent.getItemAtPosition(position);

                // The detail text and title come from the text views of the tapped cell, while the
                // image URL comes from the GridItem itself.
                details = ((TextView) v.findViewById(R.id.grid_item_id))
                        .getText().toString();
                name = ((TextView) v.findViewById(R.id.grid_item_title))
                        .getText().toString();

                Intent intent = new Intent(ProShopActivity.this, ProShopDetailsActivity.class);
                intent.putExtra("details", details);
                intent.putExtra("image", item.getImage());
                startActivity(intent);
                // This screen closes as the details open, so backing out of the details does not
                // come back to this grid.
                finish();
            }
        });
    }

    public void getLocalJson(){
        if (data != null) {
            try {
                // A stored value that is not a JSON object, such as the default, or a missing
                // "proshop" array, throws here; the error is logged and the grid stays empty.
                JSONObject jsonObj = new JSONObject(data);
                // Getting JSON Array node
                JSONArray data = jsonObj.getJSONArray("proshop");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject c = data.getJSONObject(i);
                    // optString yields an empty string for a missing key, so an item with missing
                    // fields is still added, just blank.
                    String mDetails = c.optString("details");
                    String mName = c.optString("text");
                    String mImage = c.optString("image");

                    GridItem item = new GridItem();
                    item.setTitle(mName);
                    item.setImage(mImage);
                    item.setItemID(mDetails);
                    mGridData.add(item);

                }
            } catch (JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void checkSponsor(){
        String data = sharedPreferences.getString("jsonData", "123");
        if (data != null) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                // Getting JSON Array node
                JSONArray sponsorScreens = jsonObj.getJSONArray("sponsor-screens");
                // Matches against the text of the whole array, so any entry containing "ProShop"
                // anywhere in its text turns the banner on.
                boolean showBanner = sponsorScreens.toString().contains("ProShop");
                if (showBanner) {
                    randomArray();

                } else {
                    adBanner.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    public void randomArray() {
        String data = sharedPreferences.getString("jsonData", "");
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        if (data != null) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                // Getting JSON Array node
                JSONArray data1 = jsonObj.getJSONArray("admanager");

                for (int i=0; i<data1.length();i++){
                    String id, image, link, fullPageImage;
                    JSONObject jsonObject = data1.getJSONObject(i);
                    // getString throws when a key is missing, which ends the loop; ads parsed
                    // before the bad entry stay in rows and can still be shown.
                    image = jsonObject.getString("image");
                    id = jsonObject.getString("adID");
                    link = jsonObject.getString("link");
                    fullPageImage = jsonObject.getString("fullpageimage");

                    HashMap<String, String> bData = new HashMap<String, String>();
                    bData.put("image", image);
                    bData.put("id", id);
                    bData.put("link", link);
                    bData.put("fullPage", fullPageImage);
                    rows.add(bData);

                }

            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }

        // Rotate through the banners, remembering the next position between calls
        int sBannerPosition = sharedPreferences.getInt("adposition", 0);
        System.out.println("bannersize " + rows.size());

        // With no ads, stored 0 is not below 0, so 1 is saved and the position reset, but nothing
        // is shown below.
        if (sBannerPosition < rows.size()) {
            SharedPreferences.Editor editor= sharedPreferences.edit();
            editor.putInt("adposition", sBannerPosition + 1);
            editor.commit();
        } else {
            SharedPreferences.Editor editor= sharedPreferences.edit();
            editor.putInt("adposition", 1);
            editor.commit();
            sBannerPosition = 0;
        }

        // When no ad parsed, nothing is loaded and the banner fields keep any earlier values.
        if(rows.isEmpty()) {
            System.out.println("BANNER EMPTY");
        } else {
            Random objGenerator = new Random();
            HashMap<String, String> banners = rows.get(sBannerPosition);

            mLink = banners.get("link");
            mTitleBanner = banners.get("id");
            mbImage = banners.get("image");
            mFullPage = banners.get("fullPage");

            // Any URL containing "gif" anywhere goes to Glide, which can play animated images;
            // every other URL goes to Picasso.
            if (mbImage.contains("gif")) {
                Glide.with(this)
                        .load(mbImage)
                        .into(adBanner);
            } else {
                Picasso.get().load(mbImage).into(adBanner);
            }

            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Ads Displayed", mTitleBanner);

            FlurryAgent.logEvent(clubId, articleParams);

        }

    }

    public void openWebsite(View view){
        if (mFullPage == null) return; // no ad was loaded

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Ads Clicked", mTitleBanner);

        FlurryAgent.logEvent(clubId, articleParams);

        // mFullPage is set only once a banner has been shown; before that the tap returned above.
        if (mFullPage.length() < 2) {
            Intent intent = new Intent(this, BrowserActivity.class);
            Bundle b = new Bundle();
            b.putString("website", mLink);
            b.putString("name", mTitleBanner);
            intent.putExtras(b);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ImageActivity.class);
            Bundle b = new Bundle();
            b.putString("website", mLink);
            b.putString("name", mTitleBanner);
            b.putString("fullPage", mFullPage);
            intent.putExtras(b);
            startActivity(intent);
        }
    }
}
