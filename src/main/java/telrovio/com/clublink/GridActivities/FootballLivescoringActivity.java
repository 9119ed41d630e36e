/*
 * Shows the football matches of one chosen competition for the current club, with an optional
 * sponsor banner. onCreate takes the competition name and type from the launching extras and the
 * club settings from the "ShaPreferences" store, then builds the fetch URL from the club id.
 * onStart and refB each run GetData, which downloads every live scoring entry on a worker thread
 * and keeps those of competition type 2, 3 or 4 whose eventname equals the chosen competition.
 * onPostExecute binds those rows to the list and then calls checkSponsor, which may show a banner
 * chosen by randomArray from a position stored in the same preferences. Tapping a row opens the
 * details screen, and openWebsite acts on the last banner shown.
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

public class FootballLivescoringActivity extends AppCompatActivity {

    private String TAG = LiveScoringActivity.class.getSimpleName();
    private ListView lv;

    String type, clubId, clubName, cupname, toolbarColor, backgroundurl;
    SharedPreferences sharedPreferences;
    private Tracker mTracker;
    Context context;

    /**
     * Rows shown in the list, one map per match. doInBackground replaces the whole list on each
     * fetch, and the click listener reads it by the tapped position.
     */
    ArrayList<HashMap<String, String>> mResults;

    /**
     * finalURL is the base address plus clubId, so it is only complete after getSharedPreferences
     * has run in onCreate.
     */
    String firstURL;
    String finalURL;
    private ProgressDialog pDialog;

    ImageView adBanner;
    ImageView livescorignBg;

    // Banner
    String mLink, mbImage, mTitle, mFullPage;

    private GoogleAnalytics sAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football_livescoring);

        adBanner = findViewById(R.id.advbanner);

        mResults = new ArrayList<>();
        lv = findViewById(R.id.list);
        livescorignBg = findViewById(R.id.livescoring_bg);

        // The launching intent must carry extras, because cupname is read here and is compared
        // against every kept entry later in GetData.
        Bundle extras = getIntent().getExtras();
        cupname = extras.getString("cupname");
        type = extras.getString("type");
        // This must run before setToolbarAndTitle and the background choice, because those read
        // toolbarColor and backgroundurl, and before finalURL is built from clubId.
        getSharedPreferences();
        setToolbarAndTitle();

        // An empty stored background falls back to the bundled drawable. When the key is absent,
        // the preference default is a URL, so the drawable is used only when an empty string was
        // saved.
        if (backgroundurl.isEmpty()) {
            Picasso.get().load(R.drawable.background_default).into(livescorignBg);
        } else {
            Picasso.get().load(backgroundurl).into(livescorignBg);
        }

        firstURL = "https://app.example/clubnet/MobileApp/footballlivescoring.php?clubid=";
        // With the default clubId "123" the request goes to footballlivescoring.php?clubid=123,
        // and the result is filtered locally by competition name.
        finalURL = firstURL + clubId;
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("App Usage", "LiveScoring");
        FlurryAgent.logEvent(clubId, eventParams);
        // onStart runs each time the screen becomes visible again, so coming back from the details
        // screen fetches and redraws the list.
        new FootballLivescoringActivity.GetData().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismiss the progress dialog when the activity is destroyed
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * The View parameter matches the signature of a layout onClick handler. Each call starts
     * another fetch with its own progress dialog.
     */
    public void refB(View view) {
        new FootballLivescoringActivity.GetData().execute();
    }

    /**
     * Builds a new click listener and adapter around the current mResults on every call. This is
     * how each fetch's new list reaches the screen, and it keeps the tapped position pointing into
     * the same list the adapter shows.
     */
    public void setList() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(FootballLivescoringActivity.this, FootballLivescoringDetailsActivity.class);
                Bundle b = new Bundle();
                // The details screen gets the entry's comp_id, not its own id, together with this
                // screen's type extra.
                b.putString("id", mResults.get(position).get("compId"));
                b.putString("type", type);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        // Row keys map to views in the same order. The "eventname" key holds the competition_name
        // value, and "name" holds the "home vs away" text.
        SimpleAdapter adapter = new SimpleAdapter(
                FootballLivescoringActivity.this, mResults,
                R.layout.list_livescoring, new String[]{"eventname", "name", "date", "winnerOne", "winnerTwo", "status", "updated"},
                new int[]{R.id.livescoring_title, R.id.livescoring_clubvsclub, R.id.livescoring_date, R.id.livescoring_home, R.id.livescoring_away,
                        R.id.livescoring_status, R.id.livescoring_updated}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView livescoringStatus = v.findViewById(R.id.livescoring_status);
                // The status text "FT" gets a red background and any other value gets green. The
                // colour is set on every getView because recycled rows keep the previous
                // background.
                if (livescoringStatus.getText().toString().equals("FT")) {
                    livescoringStatus.setBackground(new ColorDrawable(Color.parseColor("#d31717")));
                } else {
                    livescoringStatus.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
                }

                return v;
            }
        };
        lv.setAdapter(adapter);
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetData extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread before the download. Because the dialog cannot be cancelled, the
         * screen is blocked until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(FootballLivescoringActivity.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // A new list is filled on the background thread, so the adapter keeps the list it shows
            // until onPostExecute hands the new one to a new adapter; each fetch replaces rather
            // than appends.
            mResults = new ArrayList<>();
            // Creating service handler class instance
            HttpAdapter sh = new HttpAdapter();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(finalURL);

            // When no response arrives, mResults stays the empty list made above, so onPostExecute
            // clears the screen and shows only the toast.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // A missing "livescoring" key, or a missing field in any entry, throws and
                    // ends the loop. Entries added before that point stay in mResults and are
                    // still shown.
                    JSONArray contacts = jsonObj.getJSONArray("livescoring");

                    // looping through all livescoring entries
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        String compType = c.getString("competition_type");

                        if (compType.equals("2") || compType.equals("3") || compType.equals("4")) {
                            String id = c.getString("id");
                            String compId = c.getString("comp_id");
                            String appdate = c.getString("appdate");

                            String cName = c.getString("competition_name");

                            String pin = c.getString("securepin");
                            String points = c.getString("points_available");
                            String status = c.getString("comp_status");
                            String descript = c.getString("description");
                            String updated = c.getString("lastupdated");
                            c.getString("eventname");
                            String winnerOne = c.getString("winnerOne");
                            String winnerTwo = c.getString("winnerTwo");
                            String home = c.getString("home");
                            String away = c.getString("away");
                            String name = home + " vs " + away;

                            // The match is exact and case-sensitive against the name passed in by
                            // the competition list screen.
                            if (cupname.equals(c.getString("eventname"))) {

                                // Server timestamps use the UK locale. "yyyy-MM-dd HH:mm:ss" is
                                // shown as "dd/MM/yyyy HH:mm", and "yyyy-MM-dd" as "dd/MM/yyyy".
                                // A value left unparsed (empty, in another format, or the date after an
                                // update time that failed) is shown as sent.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
                                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

                                Date conDate = null;
                                Date conDate1 = null;
                                try {
                                    conDate = dateFormat.parse(updated);
                                    conDate1 = dateFormat1.parse(appdate);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String formattedUpdated = conDate == null ? updated : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK).format(conDate);
                                String formattedDate = conDate1 == null ? appdate : new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(conDate1);

                                // tmp hash map for single entry
                                HashMap<String, String> contact = new HashMap<String, String>();

                                // adding each child node to HashMap key => value
                                contact.put("id", id); //id
                                // "compId" is the key the click listener passes on. "type" here
                                // holds the entry's competition_type, separate from the activity's
                                // type field.
                                contact.put("compId", compId); //compId
                                contact.put("date", formattedDate); //Event Date
                                contact.put("type", compType); //Type
                                contact.put("name", name); //home vs away
                                contact.put("pin", pin); //Pin
                                contact.put("points", points); //Points
                                contact.put("status", status); //Status
                                contact.put("descript", descript); //Description
                                contact.put("updated", formattedUpdated); //Last updated
                                contact.put("eventname", cName); //Competition name
                                contact.put("winnerOne", winnerOne);
                                contact.put("winnerTwo", winnerTwo);
                                // adding entry to result list
                                mResults.add(contact);
                            }
                        }
                    }
                } catch (final JSONException e) {
                    // doInBackground runs on a worker thread, so the toast has to be posted to the
                    // UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG)
                                    .show();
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
                                Toast.LENGTH_LONG).show();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after every fetch, refreshes included, so each one rebinds the
            // list and reruns the banner choice. That means the stored ad position moves on each
            // time.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            /**
             * Updating parsed JSON data into ListView
             * */
            setList();
            checkSponsor();

        }

    }

    /**
     * This no-argument method is separate from the Context.getSharedPreferences(String, int)
     * overload it calls. The defaults apply when a key has never been stored.
     */
    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
        backgroundurl = sharedPreferences.getString("clubBackground", "http://media.example/images/background.jpg");
    }

    /**
     * Replaces the standard title with a custom view, shows its refresh icon and hides the two
     * extra text views.
     */
    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();

        View customNav = getLayoutInflater().inflate(R.layout.app_bar_livescoring, null); // layout which contains title and image for navigation bar

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);


        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(getResources().getString(R.string.lives_coring_title));

        ImageView refresh = customNav.findViewById(R.id.topRefresh);
        refresh.setVisibility(View.VISIBLE);

        TextView tv1 = customNav.findViewById(R.id.actionbar_textview1);
        tv1.setVisibility(View.GONE);
        TextView tv2 = customNav.findViewById(R.id.actionbar_textview2);
        tv2.setVisibility(View.GONE);

        actionBar.setCustomView(customNav, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // An empty colour falls back to the default green. A non-empty value must be a format
        // Color.parseColor accepts, otherwise it throws.
        if (toolbarColor.isEmpty()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }

    }

    // react to the user tapping returning arrow
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in setToolbarAndTitle, and finish returns to
        // the previous screen.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reads the club JSON cached under "jsonData". The default "123" is not a JSON object, so when
     * nothing is cached the parse fails and is only logged, and the banner view is left as the
     * layout defines it.
     */
    public void checkSponsor() {
        String message = sharedPreferences.getString("jsonData", "123");
        if (message != null) {
            try {
                JSONObject jsonObj = new JSONObject(message);
                // Getting JSON Array node
                JSONArray sponArray = jsonObj.getJSONArray("sponsor-screens");

                // The test is a substring match on the whole array's JSON text, so any element
                // containing "Livescoring" turns the banner on.
                if (sponArray.toString().contains("Livescoring")) {
                    randomArray();
                } else {
                    // Without a matching sponsor screen the banner is hidden and the list loses
                    // the padding that made room for it.
                    adBanner.setVisibility(View.GONE);
                    lv.setPadding(0, 0, 0, 0);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    /**
     * Builds the banner list from the cached "admanager" array and shows the one at a rotating
     * index kept in preferences, so the rotation carries on between visits.
     */
    public void randomArray() {
        String message = sharedPreferences.getString("jsonData", "");
        ArrayList<HashMap<String, String>> bannerList = new ArrayList<HashMap<String, String>>();
        if (message != null) {
            try {
                JSONObject jsonObj = new JSONObject(message);
                // Getting JSON Array node
                JSONArray bannerAr = jsonObj.getJSONArray("admanager");
                for (int i = 0; i < bannerAr.length(); i++) {
                    JSONObject c = bannerAr.getJSONObject(i);

                    String imagename = c.getString("image");
                    String name = c.getString("adID");
                    String link = c.getString("link");
                    String fullpageimage = c.getString("fullpageimage");
                    // tmp hash map for single banner
                    HashMap<String, String> bannerItem = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    bannerItem.put("image", imagename);
                    bannerItem.put("id", name);
                    bannerItem.put("link", link);
                    bannerItem.put("fullPage", fullpageimage);

                    // adding banner to banner list
                    bannerList.add(bannerItem);

                }
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }

        // With 3 banners, stored positions 0, 1 and 2 show those banners and store 1, 2 and 3. A
        // stored 3 is not below 3, so 1 is stored and banner 0 is shown, giving the cycle 0, 1, 2,
        // 0. An empty list stores 1 and shows nothing.
        int bannpos = sharedPreferences.getInt("adposition", 0);
        System.out.println("bannersize " + bannerList.size());
        if (bannpos < bannerList.size()) {
            // increment Value
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", bannpos + 1);
            editor.commit();

        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", 1);
            editor.commit();
            bannpos = 0;
        }
        if (bannerList.isEmpty()) {
            System.out.println("BANNER EMPTY");
        } else {
            Random rand = new Random();
            HashMap<String, String> bannerAd = bannerList.get(bannpos);
            mLink = bannerAd.get("link");
            mTitle = bannerAd.get("id");
            mbImage = bannerAd.get("image");
            mFullPage = bannerAd.get("fullPage");
            // Any image URL containing "gif" is loaded with Glide, and all other URLs with
            // Picasso.
            if (mbImage.contains("gif")) {
                Glide
                        .with(this)
                        .load(mbImage)
                        .into(adBanner);
            } else {
                Picasso.get().load(mbImage).into(adBanner);
            }

            Map<String, String> eventBanners = new HashMap<>();
            eventBanners.put("Ads Displayed", mTitle);
            // Logs the shown ad's id under the club id, paired with the "Ads Clicked" event in
            // openWebsite.
            FlurryAgent.logEvent(clubId, eventBanners);
        }
    }

    /**
     * Uses the fields filled by the last randomArray call, so it opens the banner currently on
     * screen.
     */
    public void openWebsite(View view) {
        if (mFullPage == null) return; // no ad was loaded
        Map<String, String> eventBanners = new HashMap<>();
        eventBanners.put("Ads Clicked", mTitle);
        FlurryAgent.logEvent(clubId, eventBanners);

        // short full-page value means no full-page image: open the link instead
        if (mFullPage.length() < 2) {
            Intent intent = new Intent(this, BrowserActivity.class);
            Bundle b = new Bundle();
            b.putString("website", mLink);
            b.putString("name", mTitle);
            intent.putExtras(b);
            startActivity(intent);
        } else {
            // The image screen gets the link as well as the full-page image.
            Intent intent = new Intent(this, ImageActivity.class);
            Bundle b = new Bundle();
            b.putString("website", mLink);
            b.putString("name", mTitle);
            b.putString("fullPage", mFullPage);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

}
