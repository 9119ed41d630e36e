/*
 * Shows the live-scoring rows of one cup for the club saved in shared preferences, with a rotating
 * sponsor banner beside the list. onCreate reads the club settings, styles the action bar and
 * background, and builds the request URL from the club id; every onStart and every refB call then
 * runs a GetData task. GetData fetches the JSON on a worker thread, keeps only rows whose event
 * name matches the "cupname" extra, and turns each into a map of display strings in mResults. Back
 * on the UI thread it rebinds the list through setList and calls checkSponsor, which shows the
 * next banner from the cached "jsonData" preference and stores the rotation index under
 * "adposition". Tapping a row opens the details screen with that row's competition id, and
 * openWebsite opens the current banner's link or full-page image.
 */
package telrovio.com.clublink.GridActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveScoringActivity extends AppCompatActivity {

    private ProgressDialog pDialog;
    private ListView lv;
    /**
     * Club values are filled by getSharedPreferences and cupname by the launching intent, all in
     * onCreate before any load starts.
     */
    String toolbarColor,clubId, clubName, backgroundurl,cupname;
    private String TAG = LiveScoringActivity.class.getSimpleName();
    SharedPreferences sharedPreferences;
    /**
     * Holds one map per shown row; GetData swaps in a fresh list on each load, and setList's
     * adapter and click listener both read it.
     */
    ArrayList<HashMap<String, String>> mResults;
    ImageView adBanner,livescorignBg;
    Context context;
    /**
     * Fields of the banner last picked by randomArray; they stay null until a banner is shown,
     * which openWebsite checks through mFullPage.
     */
    String mTitle, mbImage, mLink,mFullPage;
    private Tracker mTracker;
    private GoogleAnalytics sAnalytics;
    /**
     * Request address with the club id appended; set once in onCreate and read by every GetData
     * run.
     */
    String firstURL,finalURL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_scoring);

        //Ads Banner
        adBanner = findViewById(R.id.advbanner);

        //Result Arraylits
        mResults = new ArrayList<>();

        lv = findViewById(R.id.list);
        livescorignBg=findViewById(R.id.livescoring_bg);

        //cupname
        cupname=getIntent().getExtras().getString("cupname");

        // Has to run before setToolbarAndTitle and the background load below, since both read
        // values this call stores in fields.
        getSharedPreferences();

        setToolbarAndTitle();

        // An empty stored background falls back to the bundled default image instead of asking
        // Picasso to load an empty path.
        if (backgroundurl.isEmpty()){
            Picasso.get().load(R.drawable.background_default).into(livescorignBg);
        }else {
            Picasso.get().load(backgroundurl).into(livescorignBg);
        }

        firstURL =  "https://clubscores.example/clubnet/MobileApp/livescoring.php?clubid=";

        // Built here so onStart, which runs after onCreate, already has a complete URL to hand to
        // GetData.
        finalURL = firstURL+clubId;
    }


    /**
     * Runs on every return to the foreground, so the list reloads and the banner advances each
     * time, and a usage event is logged under the club id.
     */
    public void onStart() {
        super.onStart();

        Map<String, String> params = new HashMap<>();
        params.put("App Usage","LiveScoring");
        FlurryAgent.logEvent(clubId, params);

        new GetData().execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog still showing when the screen goes away during a load.
        if(pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reloads on demand; it takes a View so it can serve as a click handler, and each call starts
     * a separate GetData task.
     */
    public void refB(View view){
        new GetData().execute();
    }

    private class GetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(LiveScoringActivity.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            // Not cancelable, so the user waits for the load to finish; onPostExecute or onDestroy
            // closes it.
            pDialog.setCancelable(false);
            pDialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            // A new list is filled on the worker thread, so the ListView adapter keeps the rows it
            // shows until onPostExecute rebuilds it over this list.
            mResults = new ArrayList<>();

            HttpAdapter sh = new HttpAdapter();

            // A null result means no usable response, and it goes to the else branch further down,
            // which only shows a toast.
            String jsonStr = sh.makeServiceCall(finalURL);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray livescoring = jsonObj.getJSONArray("livescoring");

                    for (int i = 0; i < livescoring.length(); i++) {
                        JSONObject c = livescoring.getJSONObject(i);

                        // Each key is read with getString, so any entry missing one of these keys
                        // throws JSONException. This happens before the cup filter, so the loop
                        // ends there and keeps only the rows added before it.
                        String id = c.getString("id");
                        String compId = c.getString("comp_id");
                        String appDate = c.getString("appdate");
                        String compType = c.getString("competition_type");
                        String eventName = c.getString("competition_name");
                        String pin = c.getString("securepin");
                        String points = c.getString("points_available");
                        String status = c.getString("comp_status");
                        String description = c.getString("description");
                        String lastUpdated = c.getString("lastupdated");
                        String eventname = c.getString("eventname");
                        String winnerOne = c.getString("winnerOne");
                        String winnerTwo = c.getString("winnerTwo");
                        // The shown name joins both sides, e.g. home "Ayr" and away "Troon" give
                        // "Ayr vs Troon".
                        String teams = c.getString("home") +" vs "+c.getString("away");

                        if (cupname.equals(c.getString("eventname"))){

                            // Status codes "1" and "2" become words that getView later colours;
                            // any other value is shown as the server sent it.
                            if (status.equals("1")) {
                                status = "Live";
                            } else if (status.equals("2")) {
                                status = "Finished";
                            }

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                            Date date = null;
                            Date dateX = null;
                            // Both parses share one try, so if lastUpdated fails to parse, appDate
                            // is never parsed either and both display fields end up empty.
                            try {
                                date = simpleDateFormat.parse(lastUpdated);
                                dateX = dt.parse(appDate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
                            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);

                            // Turns a "yyyy-MM-dd HH:mm:ss" stamp into day-first "dd/MM/yyyy
                            // HH:mm", dropping the seconds.
                            String updated = date != null ? simpleDateFormat1.format(date) : "";

                            String formattedDate = dateX != null ? simpleDateFormat2.format(dateX) : "";


                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("id", id);
                            hashMap.put("compId", compId);
                            hashMap.put("date", formattedDate);
                            hashMap.put("type", compType);
                            hashMap.put("name", teams);
                            hashMap.put("pin", pin);
                            hashMap.put("points", points);
                            hashMap.put("status", status);
                            hashMap.put("descript", description);
                            hashMap.put("updated", updated);
                            // The "eventname" key holds the competition_name value, which the
                            // adapter shows as the row title, not the cup name used for filtering.
                            hashMap.put("eventname",eventName );
                            hashMap.put("winnerOne",winnerOne );
                            hashMap.put("winnerTwo",winnerTwo );

                            mResults.add(hashMap);


                        }




                    }

                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // Toasts must run on the UI thread, while doInBackground runs on a worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }

            // The result is unused; onPostExecute reads mResults directly.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A screen closed while loading (rotated, say) gets no list or banner: Glide refuses a
            // destroyed activity.
            if (isDestroyed()) return;
            // Rebuilt after every load so the list reflects the new mResults, then the
            // sponsor banner advances one position per load.
            setList();
            checkSponsor();
        }
    }

    /**
     * Sets a new adapter over mResults each time it runs, so the list shows the rows of the latest
     * load even though GetData replaced the list object.
     */
    public void setList(){

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(LiveScoringActivity.this, LiveScoringDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Looks up the row in mResults when it is tapped and sends its comp_id, not its
                // own id, under the key "id".
                bundle.putString("id", mResults.get(position).get("compId"));

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

                /**
                 * Updating parsed JSON data into ListView
                 * */
        SimpleAdapter adapter = new SimpleAdapter(LiveScoringActivity.this, mResults,
                R.layout.list_livescoring, new String[]{ "eventname", "name", "date","winnerOne","winnerTwo", "status","updated" }, new int[]{R.id.livescoring_title,R.id.livescoring_clubvsclub, R.id.livescoring_date,R.id.livescoring_home,R.id.livescoring_away, R.id.livescoring_status, R.id.livescoring_updated }) {

            // Colours the status cell per row; rows with any other status get the layout's own
            // green back, which a recycled convertView may have left red.
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Get the row view for the current item
                View view = super.getView(position,convertView,parent);

                // super.getView has already bound the "status" value, so the text read here is the
                // word set in doInBackground.
                TextView mStatus = view.findViewById(R.id.livescoring_status);

                if (mStatus.getText().toString().equals("Live")){
                    mStatus.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
                }else if (mStatus.getText().toString().equals("Finished")){
                    mStatus.setBackground(new ColorDrawable(Color.parseColor("#d31717")));

                }else {
                    mStatus.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
                }

                return view;
            }
        };
        lv.setAdapter(adapter);
    }

    public void getSharedPreferences(){

        // Every value has a default, so a club that was never saved still gets a green toolbar,
        // club id "123" and a stock background address.
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId=sharedPreferences.getString("clubId","123");
        clubName=sharedPreferences.getString("clubName","ClubLink");
        backgroundurl=sharedPreferences.getString("clubBackground","http://assets.example/clublink/background.jpg");
    }
    public void setToolbarAndTitle(){

        ActionBar actionBar;
        actionBar=getSupportActionBar();
        LayoutInflater mInflater = getLayoutInflater();

        // Inflated with a null parent because the action bar takes the view through setCustomView
        // along with explicit layout params.
        View mCustomView = mInflater.inflate(R.layout.app_bar_livescoring, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        String title=getResources().getString(R.string.lives_coring_title);
        mTitleTextView.setText(title);
        ImageView imageView = mCustomView.findViewById(R.id.topRefresh);
        // Shows the refresh icon in the bar; the other two title views of this shared layout are
        // hidden.
        imageView.setVisibility(View.VISIBLE);

        TextView mTitleTextView1 = mCustomView.findViewById(R.id.actionbar_textview1);
        mTitleTextView1.setVisibility(View.GONE);
        TextView mTitleTextView2 = mCustomView.findViewById(R.id.actionbar_textview2);
        mTitleTextView2.setVisibility(View.GONE);

        actionBar.setCustomView(mCustomView, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);


        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // An empty saved colour falls back to the same green used as the preference default.
        if (toolbarColor.isEmpty()){
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        }else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        switch (item.getItemId()) {
            // The up arrow just closes this screen and returns to whatever screen lies below it in
            // the back stack.
            case android.R.id.home:
                finish();
                break;

        }


        return super.onOptionsItemSelected(item);
    }

    public void checkSponsor(){

        // When "jsonData" was never saved, the default "123" is not a JSON object, so the parse
        // below throws and the banner is left as the layout has it.
        String jsonCheck=sharedPreferences.getString("jsonData","123");

        if (jsonCheck!=null){

            try {
                JSONObject jObj = new JSONObject(jsonCheck);


                // The array is turned into one string and searched for "Livescoring", so any entry
                // that contains that text, even inside a longer value, turns the banner on.
                String sponsor = jObj.getJSONArray("sponsor-screens").toString();

                if (sponsor.contains("Livescoring")){


                    randomArray();
                }else {
                    adBanner.setVisibility(View.GONE);
                    // With the banner hidden, the list's padding is cleared as well.
                    lv.setPadding(0,0,0,0);
                }


            }catch (JSONException e){
                Log.e(TAG, "Couldn't get json from server.");

            }

        }else {
            Log.e(TAG, "Couldn't get json from server.");
        }


    }

    public void randomArray() {

        // Unlike checkSponsor, an absent entry gives "", which also fails to parse and leaves
        // bannerList empty.
        String jsonCheck=sharedPreferences.getString("jsonData","");

        ArrayList<HashMap<String, String>> bannerList = new ArrayList<>();

        if(jsonCheck!=null) {

            try {
                JSONObject jObj = new JSONObject(jsonCheck);

                JSONArray sponsorBanner =jObj.getJSONArray("admanager");
                // A JSONException partway through keeps the banners already added, so rotation
                // then runs over that shorter list.
                for( int i=0; i<sponsorBanner.length(); i++ )
                {
                    JSONObject jsonChildNode = sponsorBanner.getJSONObject(i);
                    String image = jsonChildNode.getString("image");
                    String id = jsonChildNode.getString("adID");
                    String link =jsonChildNode.getString("link");
                    String fullPage=jsonChildNode.getString("fullpageimage");

                    HashMap<String, String> mAds = new HashMap<>();
                    mAds.put("image", image);
                    mAds.put("id", id);
                    mAds.put("link", link);
                    mAds.put("fullPage", fullPage);


                    bannerList.add(mAds);

                }
            }catch (JSONException e){
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());
            }
        }else {
            Log.e(TAG, "Couldn't get json from server.");
        }

        // The stored index is the banner to show now, and the stored value moves one ahead for the
        // next load.
        int intiger=sharedPreferences.getInt("adposition",0);

        System.out.println("bannersize "+bannerList.size());
        // With 3 banners, loads show index 0, 1 and 2, storing 1, 2 and 3. The next load finds 3,
        // which is not below 3, so it stores 1 and shows 0 again. With no banners, 1 is stored and
        // nothing is shown.
        if (intiger<bannerList.size()){


            int adposition=intiger;
            adposition++;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition",adposition);
            editor.commit();
        }else {

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition",1);
            editor.commit();

            intiger=0;

        }


        if (bannerList.isEmpty()) {
            System.out.println("BANNER EMPTY");
        } else {
            Random r = new Random();

            int rand2 =intiger;

            mLink = bannerList.get(rand2).get("link");
            mTitle = bannerList.get(rand2).get("id");
            mbImage = bannerList.get(rand2).get("image");
            mFullPage = bannerList.get(rand2).get("fullPage");

            // Any address containing "gif" goes to Glide, which can play animated images; all
            // others go to Picasso.
            if (mbImage.contains("gif")){

                Glide.with(this).load(mbImage).into(adBanner);


            }else{
                Picasso.get().load(mbImage).into(adBanner);
            }


            Map<String, String> params = new HashMap<>();
            params.put("Ads Displayed", mTitle);
            // Each banner shown is logged as an event under the club id, with the banner's adID as
            // the value.
            FlurryAgent.logEvent(clubId, params);


        }

    }

    public void openWebsite(View view){
        if (mFullPage == null) return; // no ad was loaded

        Map<String, String> params = new HashMap<>();
        params.put("Ads Clicked", mTitle);
        FlurryAgent.logEvent(clubId, params);


        // A fullpageimage value shorter than two characters counts as absent, so the link opens in
        // the in-app browser; otherwise the image screen gets the link, title and full-page image.
        if (mFullPage.length()<2){
            Intent intent = new Intent(LiveScoringActivity.this, BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("website", mLink);
            bundle.putString("name", mTitle);
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            Intent intent = new Intent(LiveScoringActivity.this, ImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("website", mLink);
            bundle.putString("name", mTitle);
            bundle.putString("fullPage", mFullPage);
            intent.putExtras(bundle);
            startActivity(intent);

        }



    }
}
