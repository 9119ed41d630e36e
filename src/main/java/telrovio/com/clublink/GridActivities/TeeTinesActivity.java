/*
 * Takes the URL of the first "teetimes" entry from the cached club JSON. It puts that URL and a
 * title into this activity's own intent before the inherited onCreate runs, so the extras are
 * already in place.
 */
package telrovio.com.clublink.GridActivities;

import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import telrovio.com.clublink.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The club's tee-time booking page, its URL from the club JSON ("teetimes"), shown as
 * BrowserActivity shows a page.
 */
public class TeeTinesActivity extends BrowserActivity {
    private String TAG = TeeTinesActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String data = getSharedPreferences("ShaPreferences", MODE_PRIVATE).getString("jsonData", "123");
        try {
            // If the text is not JSON, the key is missing or the array is empty, no "website"
            // extra is added and only a log line is written.
            getIntent().putExtra("website", new JSONObject(data).getJSONArray("teetimes").getJSONObject(0).getString("url"));
        } catch (final JSONException e) {
            Log.e(TAG, "Couldn't get json from server.");
        }
        // The title is added on both paths, even when the lookup fails.
        getIntent().putExtra("name", getString(R.string.tee_times_title));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Tee Times");
        FlurryAgent.logEvent(clubId, params);
    }
}
