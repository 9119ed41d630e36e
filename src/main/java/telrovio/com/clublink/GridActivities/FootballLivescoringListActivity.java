/*
 * Lists the club's live scoring competitions and opens the match list for the one tapped. onCreate
 * loads the club settings and the optional "type" extra, builds the list URL, and starts GetData
 * only if a TCP connection to a test host succeeds within one second; otherwise an alert closes
 * the screen. GetData fills mResults with each competition's name and its "today" flag, and
 * onPostExecute binds them through setList. Tapping a row passes the competition name and type to
 * FootballLivescoringActivity, which filters its matches by that name.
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
import android.os.StrictMode;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootballLivescoringListActivity extends AppCompatActivity {


    private String TAG = LiveScoringListActovity.class.getSimpleName();
    private ListView lv;

    String clubId, clubName, toolbarColor;
    SharedPreferences sharedPreferences;
    private Tracker mTracker;

    ArrayList<HashMap<String, String>> mResults;
    String firstURL;
    String finalURL;
    /**
     * Stays empty when the intent has no extras. If extras exist without a "type" key, getString
     * gives null and the URL ends in "type=null".
     */
    String type = "";
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football_livescoring_list);

        mResults = new ArrayList<>();
        lv = findViewById(R.id.list);
        getSharedPreferences();
        setToolbarAndTitle();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
        }
        firstURL = "https://app.example/clubnet/MobileApp/footballlivescoringlist.php?clubid=";
        // With clubId "123" and no extras the result is
        // footballlivescoringlist.php?clubid=123&type=.
        finalURL = firstURL + clubId + "&type=" + type;
        System.out.println(finalURL);
        if (isInternetAvailable(System.getProperty("clublink.internetCheckHost", "8.8.8.8"), 53, 1000)) {
            // The list is fetched once, in onCreate, so coming back from a competition does not
            // refresh it.
            new FootballLivescoringListActivity.GetData().execute();
        } else {
            // Without a connection no fetch happens, and the alert's only button closes the
            // screen.
            new AlertDialog.Builder(FootballLivescoringListActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Alert")
                    .setMessage("Internet connection required! Please check your internet connection!")
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            finish();
                        }
                    }).show();
        }


    }


    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("App Usage", "Live Scoring List");
        FlurryAgent.logEvent(clubId, eventParams);
    }

    /**
     * Binds only "cupname" to the row's text. The live marker is set by hand in getView from the
     * row's "isLive" value.
     */
    public void setList() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(FootballLivescoringListActivity.this, FootballLivescoringActivity.class);
                Bundle b = new Bundle();
                // The next screen compares this name exactly against each match's eventname.
                b.putString("cupname", mResults.get(position).get("cupname"));
                b.putString("type", type);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        SimpleAdapter adapter = new SimpleAdapter(
                FootballLivescoringListActivity.this, mResults,
                R.layout.list_livescoring_list, new String[]{"cupname"},
                new int[]{R.id.name}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView livescoringStatus = v.findViewById(R.id.livescoring_status);


                // "isLive" holds the server's "today" field. Only the exact string "yes" shows the
                // marker, and every other value hides it, which also resets recycled rows.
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
            pDialog = new ProgressDialog(FootballLivescoringListActivity.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Empties the same list object rather than replacing it, so each fetch rebuilds the
            // rows from scratch.
            mResults.clear();
            // Creating service handler class instance
            HttpAdapter sh = new HttpAdapter();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(finalURL);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // A missing "livescoringlist" key, or a missing field in any entry, ends the
                    // loop. Rows added before it remain and are shown.
                    JSONArray contacts = jsonObj.getJSONArray("livescoringlist");

                    // looping through all competitions
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);

                        String cupname = c.getString("cupname");
                        String live = c.getString("today");


                        // tmp hash map for single competition
                        HashMap<String, String> contact = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        contact.put("cupname", cupname); //Event name
                        contact.put("isLive", live);


                        // adding competition to result list
                        mResults.add(contact);


                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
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

        /**
         * Runs on the UI thread, dismisses the dialog and binds whatever mResults now holds, which
         * may be empty.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            /**
             * Updating parsed JSON data into ListView
             * */

            setList();

        }

    }

    /**
     * Club settings come from the same "ShaPreferences" store as the match screen, with defaults
     * when a key is absent.
     */
    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
    }

    /**
     * Uses the plain app bar layout with the "select competition" title, and colours the bar from
     * toolbarColor, falling back to green when it is empty.
     */
    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();

        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null); // layout which contains title and image for navigation bar

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView tv = customNav.findViewById(R.id.actionbar_textview);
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

    /**
     * Returns true only if a TCP connection to ip:port opens within timeout milliseconds. It tests
     * that one endpoint, not the scoring server. The relaxed thread policy stays in force on the
     * calling thread after this returns.
     */
    public boolean isInternetAvailable(String ip, int port, int timeout) {

        // allows the blocking socket check on the calling thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try (Socket sock = new Socket()) {
            // A numeric address needs no name lookup. A host name that cannot be resolved makes
            // connect throw, and the method returns false.
            SocketAddress socketAddress = new InetSocketAddress(ip, port);

            // Any IOException, including a timeout after the given milliseconds, makes this return
            // false. The socket is closed either way.
            sock.connect(socketAddress, timeout);
            sock.close();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
