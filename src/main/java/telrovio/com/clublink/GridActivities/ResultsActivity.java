/*
 * Lists the club's results from the "results" array of the JSON cached in preferences and opens a
 * detail screen for a tapped row. onCreate reads preferences, sets up the club-colored action bar,
 * parses each entry into a map of text, title and date, and then binds the maps to the list
 * through a SimpleAdapter. The detail screen gets its values from the tapped row's text views.
 * Each start logs a "Results" usage event to Flurry, keyed by the club id.
 */
package telrovio.com.clublink.GridActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;

import telrovio.com.clublink.GridActivities.Results.ResultsDetailsActivity;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsActivity extends AppCompatActivity {
    private String TAG = ResultsActivity.class.getSimpleName();
    private ListView lv;
    ArrayList<HashMap<String, String>> mResults;
    /**
     * Scratch values for the entry being parsed; after getLocalJson they hold only the last
     * entry's values.
     */
    String mText, mTitle, mDate;
    SharedPreferences sharedPreferences;
    String toolbarColor;
    String data;
    String clubId;
    String clubName;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        lv = findViewById(R.id.list);
        // The list must exist before getLocalJson adds to it and setList hands it to the adapter.
        mResults = new ArrayList<>();
        // Order matters: the preferences supply the color and JSON that the next steps read, and
        // the list is filled before the adapter is built.
        getSharedPreferences();
        setToolbarAndTitle();
        getLocalJson();
        setList();
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Results");
        FlurryAgent.logEvent(clubId, params);
    }

    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        // Same preference file and fallbacks as PageActivity: a green toolbar, club id "123" and
        // JSON "123".
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        data = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "FairwayApp");
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        // The title view is as wide as its content and centered in the action bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        //Your toolbar title text view be control its properties
        TextView tv = customNav.findViewById(R.id.actionbar_textview);

        tv.setText("Results");

        //Apply the view to the actionbar
        actionBar.setCustomView(customNav, params);
        //Finally show the custom actionbar view and hide the title bar
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // An empty stored color falls back to the default green; any other value must parse with
        // Color.parseColor, or it throws.
        if (toolbarColor.isEmpty())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        else
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));

    }

    /**
     * Each entry needs "text", "title" and "date". A missing key, or a string that is not a JSON
     * object such as the default "123", throws an exception that is only logged. Entries added
     * before the failure stay in the list, so the list may be partial or empty.
     */
    public void getLocalJson() {
        if (data != null) {
            try {
                JSONObject jsonObj = new JSONObject(data);

                // Getting data JSON Array nodes
                JSONArray news = jsonObj.getJSONArray("results");

                // looping through all results
                for (int j = 0; j < news.length(); j++) {
                    JSONObject c = news.getJSONObject(j);
                    mText = c.getString("text");
                    mTitle = c.getString("title");
                    mDate = c.getString("date");

                    // tmp hash map for single result
                    HashMap<String, String> results = new HashMap<>();

                    // adding each child node to HashMap key => value
                    results.put("text", mText);
                    results.put("title", mTitle);
                    results.put("date", mDate);

                    // adding result to result list
                    mResults.add(results);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");

            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }
    public void setList() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Values are read back from the tapped row's views rather than from mResults, so
                // they are the strings that SimpleAdapter bound for this position.
                String title = ((TextView) view.findViewById(R.id.results_title)).getText().toString();
                String text = ((TextView) view.findViewById(R.id.results_text)).getText().toString();
                String date = ((TextView) view.findViewById(R.id.results_date)).getText().toString();
                Intent intent = new Intent(ResultsActivity.this, ResultsDetailsActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("date", date);
                bundle.putString("text", text);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });



        // The from and to arrays pair by index: "text" to results_text, "title" to results_title
        // and "date" to results_date. Reordering one array without the other swaps the fields
        // shown.
        ListAdapter adapter = new SimpleAdapter(ResultsActivity.this, mResults,
                R.layout.list_results, new String[]{"text", "title",
                "date"}, new int[]{R.id.results_text, R.id.results_title,
                R.id.results_date});

        lv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
