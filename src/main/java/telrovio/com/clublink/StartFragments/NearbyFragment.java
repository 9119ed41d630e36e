/*
 * Shows the host activity's club list ordered by distance from the device and, when a club is
 * tapped, selects it and opens login. onCreateView runs a fixed pipeline: the unit preference and
 * the activity's JSON and coordinates are read first, then getLocalJson builds sponsorsList with
 * numeric distances, and setList sorts it and copies it into sponsorsListUpd with the unit
 * appended for display. The click handler reads the row back from its bound views, writes the
 * chosen club into the "ShaPreferences" file and replaces this screen with LoginActivity.
 */
package telrovio.com.clublink.StartFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.onesignal.OneSignal;

import telrovio.com.clublink.LoginActivity;
import telrovio.com.clublink.R;
import telrovio.com.clublink.StartActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFragment extends Fragment{
    private static final String TAG = NearbyFragment.class.getSimpleName();
    private ListView lv;
    /**
     * One map per club, with "distance" holding a bare number so setList can parse it for sorting.
     */
    ArrayList<HashMap<String, String>> sponsorsList;
    /**
     * Display copy of sponsorsList in sorted order, with the unit appended to "distance"; the
     * adapter and the click handler's position both index into this list.
     */
    ArrayList<HashMap<String, String>> sponsorsListUpd;
    /**
     * mDistanceMeter is the unit preference; only "km" is treated specially, and any other value,
     * including the empty default, means miles.
     */
    String getJson, getLat, getLon, mDistanceMeter;
    String mName;
    String mAddress;
    String mDistance;
    String mLogo;
    String mBackground;
    String mToolbarColor;
    String mClubPath;
    String mID;
    Double mLat, mLon;
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: getLocalJson needs mDistanceMeter and the
        // activity's data, and setList needs the filled sponsorsList.
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        sponsorsList = new ArrayList<>();
        sponsorsListUpd = new ArrayList<>();

        lv = view.findViewById(R.id.nearby_list);

        getSharedPreferences();
        getActivityData();
        getLocalJson();
        setList();

        return view;
    }

    public void getSharedPreferences(){
        sharedPreferences = getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        mDistanceMeter = sharedPreferences.getString("distance", "");
    }

    /**
     * The host must be a StartActivity, or the cast throws. mLat and mLon are parsed only when a
     * latitude was supplied, and getLocalJson checks the same getLat to decide whether it can use
     * them.
     */
    public void getActivityData(){
        StartActivity activity = (StartActivity) getActivity();
        getJson = activity.sendJsonDAta();
        getLat = activity.sendLat();
        System.out.println("PICKAa " + getLat);
        getLon = activity.sendLon();
        if(getLat != null){
            mLat = Double.parseDouble(getLat);
            mLon = Double.parseDouble(getLon);
        }
    }

    /**
     * Any missing field or non-array "golfclub" throws JSONException and ends the loop, but clubs
     * already added stay in sponsorsList. With no JSON, the list stays empty.
     */
    public void getLocalJson(){
        if (getJson != null) {
            try {
                JSONObject jsonObj = new JSONObject(getJson);

                JSONArray contacts = jsonObj.getJSONArray("golfclub");
                for(int i = 0; i < contacts.length(); i++){
                    JSONObject c = contacts.getJSONObject(i);
                    String name = c.getString("name");
                    String address = c.getString("address");
                    String logo = c.getString("logo");
                    String background = c.getString("background");
                    String toolbarColor = c.getString("toolbarColor");
                    String lon = c.getString("lon");
                    String lat = c.getString("lat");
                    String id = c.getString("id");
                    String clubpath = c.getString("clubpath");
                    String lock = c.getString("lock");
                    float meters;

                    DecimalFormat df2 = new DecimalFormat("#0.00");
                    // Without a device location every distance is 0, so the later stable sort
                    // keeps the JSON order.
                    if(getLat != null) {
                        double mLat1 = Double.parseDouble(lat);
                        double mLon1 = Double.parseDouble(lon);

                        Location loc1 = new Location("");
                        loc1.setLatitude(mLat);
                        loc1.setLongitude(mLon);

                        Location loc2 = new Location("");
                        loc2.setLatitude(mLat1);
                        loc2.setLongitude(mLon1);

                        // Metres per mile by default, or 1000 for kilometres. Example: 2414 m in
                        // miles gives 2414/1609 = 1.50, formatted as "1.50".
                        int distanceCoef = 1609;
                        if(mDistanceMeter.equals("km")){
                            distanceCoef = 1000;
                        }

                        meters = (loc1.distanceTo(loc2))/distanceCoef;
                        System.out.println("METERS " + loc1.distanceTo(loc2));
                    }else{
                        meters = 0;
                    }
                    // Locales with a comma decimal separator would give "1,50", which
                    // Double.parseDouble in setList rejects, so commas are turned into dots.
                    String distance = df2.format(meters).replace(",", ".");

                    HashMap<String, String> contact = new HashMap<>();
                    contact.put("name", name);
                    contact.put("address", address);
                    contact.put("logo", logo);
                    contact.put("background", background);
                    contact.put("toolbarColor", toolbarColor);
                    contact.put("id", id);
                    contact.put("clubpath", clubpath);
                    contact.put("distance", distance);
                    contact.put("lock", lock);

                    sponsorsList.add(contact);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    public void setList(){
        // Sorting has to happen here, before the unit suffix is appended, because "1.50 km" would
        // no longer parse as a number.
        Collections.sort(sponsorsList, new Comparator<HashMap<String, String>>()
        {
            public int compare(HashMap<String, String> e1, HashMap<String, String> e2)
            {
                return Double.valueOf(Double.parseDouble(e1.get("distance"))).compareTo(Double.valueOf(Double.parseDouble(e2.get("distance"))));
            }
        });

        for(int i=0; i<sponsorsList.size(); ++i){
            HashMap<String, String> contact = new HashMap<>();
            contact.put("name", sponsorsList.get(i).get("name"));
            contact.put("address", sponsorsList.get(i).get("address"));
            contact.put("logo", sponsorsList.get(i).get("logo"));
            contact.put("background", sponsorsList.get(i).get("background"));
            contact.put("toolbarColor", sponsorsList.get(i).get("toolbarColor"));
            contact.put("clubpath", sponsorsList.get(i).get("clubpath"));
            contact.put("lock", sponsorsList.get(i).get("lock"));
            contact.put("id", sponsorsList.get(i).get("id"));
            // Only the display copy gets the unit, for example "1.50 km".
            contact.put("distance", sponsorsList.get(i).get("distance") + " " + mDistanceMeter);
            sponsorsListUpd.add(contact);
        }

        // Hidden columns such as logo, id and clubpath are bound to views only so the click
        // handler can read them back from the row; "lock" is not bound and is taken from
        // sponsorsListUpd instead.
        SimpleAdapter adapter = new SimpleAdapter(
                getActivity(), sponsorsListUpd,
                R.layout.nearby_list, new String[]{"name", "address", "distance", "logo", "background", "toolbarColor", "id", "clubpath"},
                new int[]{R.id.nearby_title, R.id.nearby_address, R.id.nearby_distance, R.id.nearby_logo, R.id.nearby_background, R.id.nearby_toolbar,
                        R.id.nearby_id, R.id.nearby_clubpath});

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mName = ((TextView) view.findViewById(R.id.nearby_title)).getText().toString();
                mAddress = ((TextView) view.findViewById(R.id.nearby_address)).getText().toString();
                mDistance = ((TextView) view.findViewById(R.id.nearby_distance)).getText().toString();
                mLogo = ((TextView) view.findViewById(R.id.nearby_logo)).getText().toString();
                mBackground = ((TextView) view.findViewById(R.id.nearby_background)).getText().toString();
                mToolbarColor = ((TextView) view.findViewById(R.id.nearby_toolbar)).getText().toString();
                mClubPath = ((TextView) view.findViewById(R.id.nearby_clubpath)).getText().toString();
                mID = ((TextView) view.findViewById(R.id.nearby_id)).getText().toString();

                // The club id is sent as a push tag, so notifications can be targeted to the
                // selected club.
                OneSignal.sendTag("clubid", mID);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Fields not taken from the row are reset to defaults. commit() writes
                // synchronously, so LoginActivity sees the new club as soon as it starts.
                editor.putString("clubName", mName)
                        .putString("clubLogo", mLogo)
                        .putString("clubBackground", mBackground)
                        .putString("clubToolbarColor", mToolbarColor)
                        .putString("clubId", mID)
                        .putString("clubPath", mClubPath)
                        .putString("fontSize", "14")
                        .putString("lock", sponsorsListUpd.get(position).get("lock"))
                        .putString("logo1Url", "")
                        .putString("logo2Url", "")
                        .putString("clubLogo2", "")
                        .commit();

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // This screen is finished so that Back does not return to the club picker.
                getActivity().finish();
            }
        });
    }
}
