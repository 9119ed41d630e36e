/*
 * Lists golf clubs and lets the user pick one. onCreateView runs four steps in order: read the
 * "ShaPreferences" store, take the JSON text from StartActivity, turn its "golfclub" array into
 * one string map per club, then bind those maps to the list and search box. Picking a row copies
 * the club's values from the row's views into the shared preferences and tags the device for push
 * notifications with the club id. It then opens LoginActivity and finishes the host activity.
 * Typing in the search box narrows the list through the adapter's filter.
 */
package telrovio.com.clublink.StartFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.onesignal.OneSignal;

import telrovio.com.clublink.LoginActivity;
import telrovio.com.clublink.R;
import telrovio.com.clublink.StartActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ByClub extends Fragment {

    private ListView lv;
    SearchView sv;

    String mName;
    String mAddress;
    String mDistance;
    String mLogo;
    String mBackground;
    String mToolbarColor;
    String mClubPath;
    String mID;
    String mDistanceMeter;
    String getJson;

    /**
     * One map per club, keyed name, address, logo, background, toolbarColor, id, clubpath and
     * lock. getLocalJson fills it before setList builds the adapter over it.
     */
    ArrayList<HashMap<String, String>> sponsorsList;
    ArrayList<HashMap<String, String>> sponsorsListUpd;
    SharedPreferences sharedPreferences;

    private static final String TAG = ByClub.class.getSimpleName();

    public ByClub() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_by_club, container, false);

        sponsorsList = new ArrayList<>();
        sponsorsListUpd = new ArrayList<>();

        lv = rootView.findViewById(R.id.nearby_list);
        sv = rootView.findViewById(R.id.searchView1);

        // Order matters here. The click handler in setList writes through sharedPreferences, and
        // getLocalJson parses the text that getActivityData fetched.
        getSharedPreferences();
        getActivityData();
        getLocalJson();
        setList();

        return rootView;

    }

    public void getSharedPreferences() {
        sharedPreferences = getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        mDistanceMeter = sharedPreferences.getString("distance", "");
    }

    public void getActivityData() {

        // The cast assumes the fragment sits in StartActivity. Any other host throws
        // ClassCastException.
        StartActivity fa = (StartActivity) getActivity();
        getJson = fa.sendJsonDAta();

    }

    public void getLocalJson() {

        if (getJson != null) {
            try {
                // A parse error or missing key stops the loop, and clubs added before it stay in
                // the list.
                JSONObject jsonObj = new JSONObject(getJson);
                // Getting JSON Array node
                JSONArray sponsors = jsonObj.getJSONArray("golfclub");
                // looping through all golf clubs
                for (int i = 0; i < sponsors.length(); i++) {
                    JSONObject c = sponsors.getJSONObject(i);
                    String name = c.getString("name");
                    String address = c.getString("address");
                    String logo = c.getString("logo");
                    String background = c.getString("background");
                    String toolbarColor = c.getString("toolbarColor");
                    String id = c.getString("id");
                    String clubPath = c.getString("clubpath");
                    String lock = c.getString("lock");

                    HashMap<String, String> contact = new HashMap<>();
                    // adding each child node to HashMap key => value
                    contact.put("name", name);
                    contact.put("address", address);
                    contact.put("logo", logo);
                    contact.put("background", background);
                    contact.put("toolbarColor", toolbarColor);
                    contact.put("id", id);
                    contact.put("clubpath", clubPath);
                    contact.put("lock", lock);

                    // adding club to club list
                    sponsorsList.add(contact);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());

            }


        } else {
            Log.e(TAG, "Couldn't get json from server.");

        }

    }

    public void setList() {
        // The from keys and the view ids pair up by position, so for example "lock" lands in
        // nearby_lock. Each row's TextViews then hold that club's values for the click handler to
        // read back.
        final SimpleAdapter adapter = new SimpleAdapter(getActivity(), sponsorsList, R.layout.byclub_list, new String[]{"name", "logo", "background", "toolbarColor", "id", "clubpath", "lock"},
                new int[]{R.id.nearby_title, R.id.nearby_logo, R.id.nearby_background, R.id.nearby_toolbar, R.id.nearby_id, R.id.nearby_clubpath, R.id.nearby_lock});

        lv.setAdapter(adapter);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Values are read from the clicked row's views rather than from sponsorsList by
                // position. This way they always match the row shown, even while a search filter
                // has reordered the rows.
                String itemName = ((TextView) arg1.findViewById(R.id.nearby_title)).getText().toString();
                String itemAddress = ((TextView) arg1.findViewById(R.id.nearby_address)).getText().toString();
                String itemDistance = ((TextView) arg1.findViewById(R.id.nearby_distance)).getText().toString();

                mName = itemName;
                mAddress = itemAddress;
                mDistance = itemDistance;


                String itemLogo = ((TextView) arg1.findViewById(R.id.nearby_logo)).getText().toString();
                String itemBackground = ((TextView) arg1.findViewById(R.id.nearby_background)).getText().toString();
                String itemToolbar = ((TextView) arg1.findViewById(R.id.nearby_toolbar)).getText().toString();
                String itemClubPath = ((TextView) arg1.findViewById(R.id.nearby_clubpath)).getText().toString();
                String itemClubId = ((TextView) arg1.findViewById(R.id.nearby_id)).getText().toString();

                mLogo = itemLogo;
                mBackground = itemBackground;
                mToolbarColor = itemToolbar;
                mClubPath = itemClubPath;
                mID = itemClubId;

                // Creating a OneSignal tag for personal push notifications
                OneSignal.sendTag("clubid", mID);

                String itemLock = ((TextView) arg1.findViewById(R.id.nearby_lock)).getText().toString();


                // fontSize, logo1Url, logo2Url and clubLogo2 are overwritten, so values stored for
                // a previously chosen club are replaced. commit writes synchronously, so the new
                // club is saved before LoginActivity starts.
                SharedPreferences.Editor editor;
                editor = sharedPreferences.edit();
                editor.putString("clubName", mName);
                editor.putString("clubLogo", mLogo);
                editor.putString("clubBackground", mBackground);
                editor.putString("clubToolbarColor", mToolbarColor);
                editor.putString("clubId", mID);
                editor.putString("clubPath", mClubPath);
                editor.putString("fontSize", "14");
                editor.putString("lock", itemLock);
                editor.putString("logo1Url", "");
                editor.putString("logo2Url", "");
                editor.putString("clubLogo2", "");
                editor.commit();


                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                // Finishing the host means pressing back from LoginActivity does not return to
                // this list.
                getActivity().finish();


                return;
            }
        });


        sv.setQueryHint("Search..");

        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // SimpleAdapter's filter keeps rows where some word of any bound value starts with
                // the typed text, ignoring case. For example, "oak" matches "Royal Oak". An empty
                // query brings every club back.
                adapter.getFilter().filter(newText);

                // Returning false leaves the SearchView's own handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });


    }


}
