/*
 * Lists the club's golf competitions from the live scoring feed and opens LiveScoringActivity for
 * the chosen one. onCreate reads preferences, styles the action bar and starts the GetData task.
 * That task shows a blocking progress dialog and downloads this club's feed off the main thread.
 * It collapses the feed's entries into one row per event name, marking a row live when any of its
 * entries is dated today. When the task finishes, it dismisses the dialog and setList binds the
 * rows and the click handler; until then the list has no adapter.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The golf counterpart of FootballLivescoringListActivity: the club's golf competitions (the
 * distinct "eventname" values of the golf feed that LiveScoringActivity filters by), each opening
 * LiveScoringActivity with that name as "cupname". A cup played today gets the live badge.
 */
public class LiveScoringListActovity extends AppCompatActivity {

    private String TAG = LiveScoringListActovity.class.getSimpleName();
    private ListView lv;

    String clubId, clubName, toolbarColor;
    SharedPreferences sharedPreferences;

    /**
     * Row maps with keys "cupname" and "isLive" ("yes" or "no"). They are filled on the worker
     * thread and read by the UI only after onPostExecute.
     */
    ArrayList<HashMap<String, String>> mResults;
    String firstURL;
    String finalURL;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football_livescoring_list);

        mResults = new ArrayList<>();
        lv = findViewById(R.id.list);
        // Calls this class's no-argument getSharedPreferences, not the platform method. It must
        // run before setToolbarAndTitle, which reads toolbarColor, and before finalURL is built
        // from clubId.
        getSharedPreferences();
        setToolbarAndTitle();

        firstURL = "https://clubscores.example/clubnet/MobileApp/livescoring.php?clubid=";
        // With no stored club id, the default "123" is sent as the clubid query value.
        finalURL = firstURL + clubId;
        new LiveScoringListActovity.GetData().execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("App Usage", "Live Scoring List");
        FlurryAgent.logEvent(clubId, eventParams);
    }

    public void setList() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(LiveScoringListActovity.this, LiveScoringActivity.class);
                Bundle b = new Bundle();
                // position indexes mResults directly, which works because the adapter is built
                // over that same list in the same order.
                b.putString("cupname", mResults.get(position).get("cupname"));
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        SimpleAdapter adapter = new SimpleAdapter(
                LiveScoringListActovity.this, mResults,
                R.layout.list_livescoring_list, new String[]{"cupname"},
                new int[]{R.id.name}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView livescoringStatus = v.findViewById(R.id.livescoring_status);

                // Visibility is set in both branches because row views are recycled; a reused view
                // that showed the badge would otherwise keep it for a cup that is not live.
                if (mResults.get(position).get("isLive").equals("yes")) {
                    livescoringStatus.setVisibility(View.VISIBLE);
                } else {
                    livescoringStatus.setVisibility(View.GONE);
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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(LiveScoringListActovity.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            // Non-cancelable, so neither the back key nor a tap outside closes the dialog while
            // the download runs.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Cleared first so a repeated run does not append duplicates to earlier rows.
            mResults.clear();
            HttpAdapter sh = new HttpAdapter();

            String jsonStr = sh.makeServiceCall(finalURL);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray livescoring = jsonObj.getJSONArray("livescoring");
                    // Only the calendar date in the device's time zone is compared. appdate must
                    // use exactly this yyyy-MM-dd form, so a value with a time part never matches.
                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
                    // index of each cup already listed, by name
                    HashMap<String, HashMap<String, String>> cups = new HashMap<>();

                    for (int i = 0; i < livescoring.length(); i++) {
                        JSONObject c = livescoring.getJSONObject(i);

                        // Example: entries (Cup A, earlier day), (Cup A, today) and (Cup B,
                        // earlier day) give two rows in first-seen order, Cup A live and Cup B
                        // not. A later non-live entry never clears a live mark.
                        String cupname = c.getString("eventname");
                        String live = c.getString("appdate").equals(today) ? "yes" : "no";

                        HashMap<String, String> contact = cups.get(cupname);
                        if (contact == null) {
                            contact = new HashMap<String, String>();
                            contact.put("cupname", cupname);
                            contact.put("isLive", live);
                            cups.put(cupname, contact);
                            mResults.add(contact);
                        } else if (live.equals("yes")) {
                            contact.put("isLive", live);
                        }
                    }
                } catch (final JSONException e) {
                    // A missing key or malformed JSON stops parsing at that entry; rows built so
                    // far remain and are still shown.
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // Toasts must be shown on the main thread, so errors found in the background
                    // are posted back with runOnUiThread.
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
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            // setList runs even after a failed fetch, so the screen shows whatever rows were
            // parsed, possibly none.
            setList();
        }

    }

    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();

        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        // The title is a fixed string resource; the club name read into clubName is not used on
        // this screen.
        tv.setText(getResources().getString(R.string.select_competition));

        actionBar.setCustomView(customNav, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        if (toolbarColor.isEmpty()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    // react to the user tapping returning arrow
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
