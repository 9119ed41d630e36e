/*
 * Shows the live match-play scores of one competition and refreshes them every two minutes.
 * onCreate builds the request URL from the competition id in the launching Intent and the club id
 * in shared preferences. Each onStart, each refresh tap and each countdown finish runs GetData,
 * which downloads and parses the JSON on a worker thread. Its onPostExecute puts the rows in the
 * list, fills the competition header, restarts the countdown and picks a sponsor banner. The same
 * load stores the competition's pin, which adminview checks before opening the admin screen.
 */
package telrovio.com.clublink.GridActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveScoringDetailsActivity extends AppCompatActivity {

    private String TAG = LiveScoringDetailsActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    /**
     * Rows of the list, one map per match with the keys playerA, playerB, playing, cScore,
     * position, winner and comment; each finished load replaces the whole list rather than editing
     * it.
     */
    ArrayList<HashMap<String, String>> mResults;
    /**
     * pin stays null until a load has read at least one competition entry, so adminview cannot
     * match it before then.
     */
    String firstURL, finalURL, compId, clubName, clubId, pin;

    /**
     * At most one countdown exists at a time, because every place that starts a load or a
     * countdown first cancels this one.
     */
    CountDownTimer cTimer = null;
    int mSeconds = 120;
    private ListView lv;
    TextView autoRefresh, mHome, mAway, mName, mAwayName, mHomeName;
    /**
     * Written on the worker thread in doInBackground and read on the main thread in onPostExecute;
     * AsyncTask orders these, so the header sees the values of the finished run.
     */
    String nName, nHome, nAway, nHomeName, nAwayName;

    SharedPreferences sharedPreferences;

    // Toolbar color string
    String mTitle, mLink, mbImage, mFullPage, toolbarColor;
    ImageView adBanner;

    private Tracker mTracker;

    /*
     * *************
     * GOOGLE ANALYTICS
     * *************
     */

    private GoogleAnalytics sAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_scoring_details);

        adBanner = findViewById(R.id.advbanner);

        lv = findViewById(R.id.list);
        autoRefresh = findViewById(R.id.livescoring_details_autorefresh);
        mHome = findViewById(R.id.livescoring_details_home);
        mAway = findViewById(R.id.livescoring_details_away);
        mName = findViewById(R.id.livescoring_details_title);
        mAwayName = findViewById(R.id.livescoring_details_away_name);
        mHomeName = findViewById(R.id.livescoring_details_home_name);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            compId = extras.getString("id");

        }

        pDialog = new ProgressDialog(this);
        // Progress dialog shown while loading data
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);
        // Must run before setToolbarAndTitle, which reads toolbarColor, and before the URL is
        // built, which needs clubId.
        getSharedPreferences();
        setToolbarAndTitle();

        firstURL = "https://scores.example/clubnet/MobileApp/livescoring.php?clubid=";

        // With the default club id "123" and an extra id of "45", the query ends in
        // clubid=123&competitionid=45; the URL is fixed here and reused by every later load.
        finalURL = firstURL + clubId + "&competitionid=" + compId;


    }

    /**
     * Runs on every return to the screen, so coming back from the admin or browser screen always
     * reloads the scores.
     */
    @Override
    public void onStart() {
        super.onStart();

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("App Usage", "LiveScoringDetails");
        // The club id is the event name and the screen name the parameter, so usage is grouped per
        // club.
        FlurryAgent.logEvent(clubId, articleParams);

        // Stops a countdown still running from an earlier visit, so it cannot fire during this
        // load; onPostExecute starts a fresh one.
        if (cTimer != null) {
            cTimer.cancel();
        }

        new GetData().execute();
    }

    // REFRESH BUTTON

    public void refV(View view) {
        // Takes a View so it can serve as a click handler; it cancels the countdown for the same
        // reason as onStart, and the load restarts it.
        if (cTimer != null) {
            cTimer.cancel();
        }

        new GetData().execute();
    }

    public void tim() {
        // A refresh tapped while a load ran lands twice: only one countdown may run.
        if (cTimer != null) {
            cTimer.cancel();
        }
        // Counts 120000 ms down in 1000 ms ticks; onFinish starts a load, and that load's
        // onPostExecute calls tim again, so the cycle repeats until onStart, refV or onDestroy
        // cancels it.
        cTimer = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {

                // 95500 ms remaining gives 95; the text shows the total seconds, so 95 shows as
                // "95" and 7 as "07", never minutes and seconds.
                int progress = (int) (millisUntilFinished / 1000);

                int minutes = progress / 60;

                String formattedTime = String.format("%02d",
                        progress);

                autoRefresh.setText(getResources().getString(R.string.auto_refresh) + " " + formattedTime + " " + getResources().getString(R.string.seconds));

            }

            public void onFinish() {

                new GetData().execute();
            }
        };

        cTimer.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog still showing from outliving its window when the screen
        // closes mid-load.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Without this the countdown could finish after the screen is gone and start a load for
        // it.
        if (cTimer != null) {
            cTimer.cancel();
        }
    }

    public void setList() {

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView,
                                    int position, long id) {

                System.out.println(position);

            }
        });

        // SimpleAdapter pairs the keys with the view ids in order, so cScore is written into both
        // score views; getView then decides which of the two is shown.
        SimpleAdapter adapter = new SimpleAdapter(this, mResults,
                R.layout.list_livescoring_details, new String[]{"playerA", "playerB",
                "playing", "cScore", "cScore", "position", "comment"}, new int[]{R.id.livescoring_details_list_home,
                R.id.livescoring_details_list_away, R.id.livescoring_details_list_hole,
                R.id.livescoring_details_list_score,
                R.id.livescoring_details_list_score1,
                R.id.livescoring_details_list_status,
                R.id.livescoring_details_list_comment}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Text is rebound by super.getView on each call, but background and visibility are
                // not, so the next lines reset both before the row's own rules apply.
                if (position < mResults.size()) {

                    TextView textScore = view.findViewById(R.id.livescoring_details_list_score);

                    TextView textScore1 = view.findViewById(R.id.livescoring_details_list_score1);

                    TextView textInfo = view.findViewById(R.id.livescoring_details_list_status);

                    // A recycled row may have one score hidden or coloured: start from the layout's.
                    textScore.setBackground(new ColorDrawable(Color.parseColor("#707070")));
                    textScore1.setBackground(new ColorDrawable(Color.parseColor("#707070")));
                    textScore.setVisibility(View.VISIBLE);
                    textScore1.setVisibility(View.VISIBLE);

                    // Position "1" colours and shows only the first score and "2" only the second;
                    // "0" shows the all-square text in both, which the next bind overwrites again
                    // with cScore before this check reruns.
                    if (mResults.get(position).get("position").equals("1")) {

                        textScore.setBackground(new ColorDrawable(Color.parseColor("#960001")));
                        textScore.setVisibility(View.VISIBLE);
                        textScore1.setVisibility(View.INVISIBLE);

                    } else if (mResults.get(position).get("position").equals("2")) {

                        textScore1.setBackground(new ColorDrawable(Color.parseColor("#000096")));
                        textScore1.setVisibility(View.VISIBLE);
                        textScore.setVisibility(View.INVISIBLE);

                    } else if (mResults.get(position).get("position").equals("0")) {

                        textScore.setText(getResources().getString(R.string.all_square));
                        textScore1.setText(getResources().getString(R.string.all_square));

                    }

                    // Checked first, so an empty playing value shows not started even when a
                    // winner is set, and its grey resets any colour the position step gave the
                    // first score.
                    if (mResults.get(position).get("playing").equals("") || mResults.get(position).get("playing").isEmpty()) {

                        textInfo.setText(getResources().getString(R.string.not_started));
                        textInfo.setBackground(new ColorDrawable(Color.parseColor("#707070")));
                        textScore.setBackground(new ColorDrawable(Color.parseColor("#707070")));

                    } else if (mResults.get(position).get("winner").equals("0")) {

                        textInfo.setText(getResources().getString(R.string.finished));
                        textInfo.setBackground(new ColorDrawable(Color.parseColor("#ff0016")));


                    } else if (mResults.get(position).get("winner").equals("1")) {

                        textInfo.setText(getResources().getString(R.string.finished));
                        textInfo.setBackground(new ColorDrawable(Color.parseColor("#ff0016")));
                    } else if (mResults.get(position).get("winner").equals("2")) {
                        textInfo.setText(getResources().getString(R.string.finished));
                        textInfo.setBackground(new ColorDrawable(Color.parseColor("#ff0016")));
                    } else if (!mResults.get(position).get("playing").equals(""))

                    {
                        textInfo.setText(getResources().getString(R.string.live));
                        textInfo.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));

                    }

                }

                return view;
            }
        };

        lv.setAdapter(adapter);

    }

    /*
     * ________________________________ Shared Preferences
     * ________________________________
     */
    public void getSharedPreferences() {
        // This two-argument call is the platform method; the no-argument method it sits in only
        // shares its name.
        sharedPreferences = getSharedPreferences("ShaPreferences",
                Context.MODE_PRIVATE);

        // The defaults apply when the keys were never saved: the standard toolbar colour, club id
        // "123" and the app name.
        toolbarColor = sharedPreferences.getString("clubToolbarColor",
                "#8ab52e");

        clubId = sharedPreferences.getString("clubId", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
    }


    /*
     * ________________________________
     *
     * TOOLBAR
     * ________________________________
     */
    public void setToolbarAndTitle() {

        ActionBar actionBar = getSupportActionBar();

        // The action bar shows this inflated layout instead of its own title, filling the bar's
        // width and height and centred.
        View actionBarView = getLayoutInflater().inflate(R.layout.app_bar_livescoring, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView textview = actionBarView
                .findViewById(R.id.actionbar_textview);
        textview.setText(getResources().getString(R.string.lives_coring_title));

        ImageView refresh = actionBarView
                .findViewById(R.id.topRefresh);

        // The bar's own refresh icon is hidden and its first extra text shown; the second extra
        // text stays hidden.
        refresh.setVisibility(View.GONE);

        TextView updated = actionBarView
                .findViewById(R.id.actionbar_textview1);
        updated.setVisibility(View.VISIBLE);

        TextView updte = actionBarView
                .findViewById(R.id.actionbar_textview2);
        updte.setVisibility(View.GONE);


        actionBar.setCustomView(actionBarView, params);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        // An empty saved colour falls back to the default; a non-empty value that is not a valid
        // colour string makes parseColor throw IllegalArgumentException here.
        if (toolbarColor.isEmpty())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color
                    .parseColor("#8ab52e")));
        else

            actionBar.setBackgroundDrawable(new ColorDrawable(Color
                    .parseColor(toolbarColor)));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int pos = item.getItemId();
        // The Up arrow just finishes this screen, returning to whatever screen opened it.
        if (pos == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes every view this activity inflates through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void adminview(View view) {

        // A pin saved from an earlier correct entry skips the dialog; while pin is still null
        // neither this check nor the typed text can match, so the wrong-password alert follows.
        if (sharedPreferences.getString("pinNumber", "").equals(pin)) {

            Intent send = new Intent(LiveScoringDetailsActivity.this, LiveScoringAdminActivity.class);
            Bundle b = new Bundle();
            // The admin screen receives the same competition id this screen was opened with.
            b.putString("id", compId);
            send.putExtras(b);
            startActivity(send);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LiveScoringDetailsActivity.this);
            builder.setTitle(getResources().getString(R.string.enter_password));

            // Set up the input
            final EditText input = new EditText(LiveScoringDetailsActivity.this);
            // Specify the type of input expected
            input.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // A correct entry is saved, so later taps go straight in until the
                    // competition's pin changes; commit writes it before the admin screen starts.
                    if (input.getText().toString().equals(pin)) {
                        SharedPreferences.Editor edit = sharedPreferences
                                .edit();
                        edit.putString("pinNumber", pin);
                        edit.commit();
                        Intent send = new Intent(LiveScoringDetailsActivity.this, LiveScoringAdminActivity.class);
                        Bundle b = new Bundle();
                        b.putString("id", compId);
                        send.putExtras(b);
                        startActivity(send);

                    } else {
                        new AlertDialog.Builder(LiveScoringDetailsActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getResources().getString(R.string.alert))
                                .setMessage(getResources().getString(R.string.wrong_password))
                                .setPositiveButton(getResources().getString(R.string.ok), null).show();

                    }

                }
            });

            builder.show();

        }
    }

    // ADVERTISINGMANAGER

    public void checkSponsor() {
        // Reads the JSON cached in preferences; the default "123" is not a JSON object, so with
        // nothing cached the constructor throws and only the log line results.
        String jsonStr = sharedPreferences.getString("jsonData", "123");
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);

                // Screens that show a sponsor banner
                JSONArray sFeed = json
                        .getJSONArray("sponsor-screens");

                // Matches on the array's whole text, so any entry containing the substring counts,
                // e.g. a longer screen name that starts with it.
                if (sFeed.toString().contains("Livescoring"))
                    randomArray();

                else {

                    // With no banner the list's padding, kept for the banner, is removed as well.
                    adBanner.setVisibility(View.GONE);
                    lv.setPadding(0, 0, 0, 0);

                }
            } catch (JSONException e) {

                Log.e(TAG, "Couldn't get json from server.");

            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");

        }
    }

    /**
     * Parses the cached ad list and shows one banner, moving the stored rotation index one step on
     * each call.
     */
    public void randomArray() {
        String jsonStr = sharedPreferences.getString("jsonData", "");
        ArrayList<HashMap<String, String>> bannerList = new ArrayList<>();

        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);

                // Getting banner node
                JSONArray bFeed = json
                        .getJSONArray("admanager");

                // looping through All banners
                for (int i = 0; i < bFeed.length(); i++) {
                    JSONObject c = bFeed.getJSONObject(i);

                    String image = c.getString("image");
                    String mediaID = c.getString("adID");
                    String link = c.getString("link");
                    String fullPage = c.getString("fullpageimage");


                    HashMap<String, String> banner = new HashMap<>();

                    banner.put("image", image);
                    banner.put("id", mediaID);
                    banner.put("link", link);
                    banner.put("fullPage", fullPage);

                    // adding banner to banner list
                    bannerList.add(banner);

                }

            } catch (JSONException e) {

                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());
            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");

        }

        // Rotate through the banners, one further on each call
        int pos = sharedPreferences.getInt("adposition", 0);

        System.out.println("bannersize " + bannerList.size());

        // With three banners the stored index goes 0, 1, 2 and the banner at that index is shown;
        // at 3 it shows banner 0 and stores 1. A list shorter than the stored index wraps the same
        // way, and the index is written even when the list is empty.
        if (pos < bannerList.size()) {
            SharedPreferences.Editor add = sharedPreferences.edit();
            add.putInt("adposition", pos + 1);
            add.commit();

        } else {
            SharedPreferences.Editor add = sharedPreferences.edit();
            add.putInt("adposition", 1);
            add.commit();
            pos = 0;
        }

        if (bannerList.isEmpty()) {
            System.out.println("BANNER EMPTY");
        } else {
            Random randomNum = new Random();

            HashMap<String, String> map = bannerList.get(pos);

            mLink = map.get("link");
            mTitle = map.get("id");
            mbImage = map.get("image");
            mFullPage = map.get("fullPage");


            // Any image URL containing "gif" is loaded with Glide, which can play animated GIFs;
            // all others go through Picasso.
            if (mbImage.contains("gif")) {

                Glide.with(this)
                        .load(mbImage)
                        .into(adBanner);

            } else {
                Picasso.get().load(mbImage).into(adBanner);
            }

            // Each display is logged under the club id with the banner's id, pairing with the
            // click log in openWebsite.
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Ads Displayed", mTitle);
            FlurryAgent.logEvent(clubId, articleParams);

        }
    }

    public void openWebsite(View v) {
        if (mFullPage == null) return; // no ad was loaded

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Ads Clicked", mTitle);
        FlurryAgent.logEvent(clubId, articleParams);

        // A fullPage value shorter than two characters, e.g. "" or "0", opens the link in the
        // browser screen; a longer one opens the image screen, which also gets the link.
        if (mFullPage.length() < 2) {
            Intent html = new Intent(LiveScoringDetailsActivity.this,
                    BrowserActivity.class);
            Bundle b = new Bundle();
            b.putString("website", mLink);
            b.putString("name", mTitle);
            html.putExtras(b);
            startActivity(html);

        } else {
            Intent html = new Intent(LiveScoringDetailsActivity.this,
                    ImageActivity.class);
            Bundle b = new Bundle();
            b.putString("website", mLink);
            b.putString("name", mTitle);
            b.putString("fullPage", mFullPage);
            html.putExtras(b);
            startActivity(html);
        }

    }


    /*
     * ______________________ ASYNC TASK ______________________
     */

    private class GetData extends AsyncTask<Void, Void, Void> {
        // Filled on the worker thread; onPostExecute hands it to mResults, which the list on
        // screen reads, so that list keeps its rows until then.
        ArrayList<HashMap<String, String>> results;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing a dialog on a closing activity would attach it to a window about to go away.
            if (!isFinishing())
                pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // A fresh list each run means the list mResults still holds, and the screen still
            // shows, is never changed while this runs.
            results = new ArrayList<HashMap<String, String>>();
            results.clear();

            HttpAdapter sh = new HttpAdapter();

            // Making a request to url and getting response

            String jsonStr = sh.makeServiceCall(finalURL);

            // A null response counts as a failed load; only a toast and a log line follow, and
            // onPostExecute still runs with an empty list.
            if (jsonStr != null) {
                try {
                    JSONObject json = new JSONObject(jsonStr);

                    // Both arrays are required; if either is missing the JSONException skips all
                    // parsing, so the list is cleared and the header keeps its previous text.
                    JSONArray feedmp = json.getJSONArray("matchplay");
                    JSONArray feedls = json.getJSONArray("lscoring");


                    // looping through all matches
                    for (int i = 0; i < feedmp.length(); i++) {
                        // A match missing any key throws here; matches already added stay in
                        // results and are shown.
                        JSONObject c = feedmp.getJSONObject(i);

                        String playerA = c.getString("playerA");
                        String playerB = c.getString("playerB");
                        String playing = c.getString("playing");
                        String cScore = c.getString("current_score");
                        String position = c.getString("position");
                        String winner = c.getString("winner");
                        // The comment is stored with its localised label already added, ready to
                        // bind as shown.
                        String comment = getResources().getString(R.string.comment) + ": " + c.getString("comment");


                        HashMap<String, String> mplay = new HashMap<String, String>();

                        mplay.put("playerA", playerA);
                        mplay.put("playerB", playerB);
                        mplay.put("playing", playing);
                        mplay.put("cScore", cScore);
                        mplay.put("position", position);
                        mplay.put("winner", winner);
                        mplay.put("comment", comment);

                        // adding match to results
                        results.add(mplay);
                    }


                    // looping through competition info; the last entry wins
                    for (int i = 0; i < feedls.length(); i++) {
                        JSONObject c = feedls.getJSONObject(i);


                        nName = c.getString("competition_name");

                        // Competition Name, Home, Away

                        nHome = c.getString("winnerOne");
                        nAway = c.getString("winnerTwo");
                        nHomeName = c.getString("home");
                        nAwayName = c.getString("away");

                        // The pin comes from the same entry as the header text, so it is the last
                        // entry's.
                        pin = c.getString("securepin");

                    }

                } catch (final JSONException e) {

                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // Toasts must be shown from the main thread, while this catch runs on the
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    getApplicationContext(),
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
                        Toast.makeText(
                                getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG).show();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed before the finishing check below, so it is closed even when
            // nothing else is updated.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (!isFinishing())
                if (pDialog.isShowing())
                    pDialog.dismiss();
            // A screen closing or closed while loading gets no list, countdown or banner.
            if (isFinishing() || isDestroyed()) return;

            /**
             * Updating parsed JSON data into ListView
             * */

            mResults = results;
            // The list gets a new adapter, so every row is rebound from the new results; the
            // header and the next countdown follow.
            setList();
            mName.setText(nName);
            mHome.setText(nHome);
            mAway.setText(nAway);
            mHomeName.setText(nHomeName);
            mAwayName.setText(nAwayName);

            tim();

            // Runs after each load, so each refresh also moves the banner rotation one step.
            checkSponsor();

        }

    }

}
