/*
 * Selects a club named by the "club" query parameter of the launching data URI, without showing
 * the nearby list. A background AsyncTask fetches that club's JSON into the shared jsondata field,
 * and onPostExecute parses it on the main thread. It then stores the club profile in the same
 * "ShaPreferences" keys that NearbyFragment writes, sends the club id as a push tag and opens
 * LoginActivity.
 */
package telrovio.com.clublink.StartFragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.LoginActivity;
import telrovio.com.clublink.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestClubActivity extends AppCompatActivity {
    String clubID, jsondata;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_club);

        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);

        // The activity must be started with a data URI; the club parameter is passed to the
        // request as it stands.
        Uri data = getIntent().getData();
        clubID = data.getQueryParameter("club");

        new GetData().execute();

    }

    /**
     * doInBackground only fetches data; all JSON handling and UI work happen in onPostExecute,
     * which AsyncTask runs on the main thread after the fetch.
     */
    private class GetData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpAdapter sh = new HttpAdapter();

            // Making a request to url and getting response
            String url = "https://clubnet.example/MobileApp/getTestClubData.php?clubID=" + clubID;
            String jsonStr = sh.makeServiceCall(url);

            // jsondata stays null when the request returns nothing, and onPostExecute then does
            // nothing and the activity stays open.
            if (jsonStr != null) {
                jsondata = jsonStr;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(jsondata != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsondata);

                    // If parsing fails before the first entry is stored, no preferences are
                    // written and no activity is started.
                    JSONArray contacts = jsonObj.getJSONArray("golfclub");
                    for(int i = 0; i < contacts.length(); i++){
                        JSONObject c = contacts.getJSONObject(i);
                        String name = c.getString("name");
                        // read only to require the field
                        c.getString("address");
                        String logo = c.getString("logo");
                        String background = c.getString("background");
                        String toolbarColor = c.getString("toolbarColor");
                        String id = c.getString("id");
                        String clubpath = c.getString("clubpath");
                        // read only to require the field
                        c.getString("lock");

                        OneSignal.sendTag("clubid", id);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("clubName", name)
                                .putString("clubLogo", logo)
                                .putString("clubBackground", background)
                                .putString("clubToolbarColor", toolbarColor)
                                .putString("clubId", id)
                                .putString("clubPath", clubpath)
                                .putString("fontSize", "14")
                                .putString("lock", "no")
                                .putString("logo1Url", "")
                                .putString("logo2Url", "")
                                .putString("clubLogo2", "")
                                .commit();

                        Intent intent = new Intent(TestClubActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (final JSONException e) {
                }
            }
        }
    }
}
