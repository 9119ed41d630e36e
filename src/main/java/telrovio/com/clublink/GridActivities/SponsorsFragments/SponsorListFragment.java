/*
 * Builds the sponsor list for its host, OurSponsorsActivity. It takes the user's coordinates from
 * that activity, then reads the distance unit and a cached JSON document from shared preferences.
 * Each entry of the document's "sponsors" array becomes a map with a formatted distance, and the
 * list is sorted by that distance and bound to a ListView. onCreateView runs the steps in order:
 * activity data and preferences first, because parsing needs the location and unit, then parsing,
 * then setList. Tapping a row reads the bound texts back from that row and opens
 * SponsorDetailsActivity with them as extras.
 */
package telrovio.com.clublink.GridActivities.SponsorsFragments;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import telrovio.com.clublink.GridActivities.OurSponsorsActivity;
import telrovio.com.clublink.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorListFragment extends Fragment {

    /**
     * Parsed sponsors, whose distance is a bare number such as "1.50" so the sort can parse it.
     */
    ArrayList<HashMap<String,String>> sponsorsList;
    /**
     * Display copies made after sorting, whose distance carries the unit, e.g. "1.50 km".
     */
    ArrayList<HashMap<String,String>> sponsorsListUpd;
    SharedPreferences sharedPreferences;
    private static final String TAG = SponsorListFragment.class.getSimpleName();
    String getLat, getLon, getJson, getColor, mDistanceMeter, mName, mAddress, mPhone, mWebsite, mDistance, mEmail, mLatA, mLonA;
    Double mLat, mLon;

    private ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sponsor_list, container, false);

        // Both lists are recreated on each view creation, so a rebuilt view starts from empty
        // lists instead of appending to old rows.
        sponsorsList = new ArrayList<>();
        sponsorsListUpd = new ArrayList<>();

        lv = rootView.findViewById(R.id.listAll);

        getActivityData();
        getSharedPreferences();
        getLocalJson();

        setList();

        return rootView;
    }


    public void getActivityData(){
        //get the activity and collect data
        OurSponsorsActivity oSa = (OurSponsorsActivity) getActivity();
        getLat = oSa.sendLat();
        getLon = oSa.sendLon();
        getColor = oSa.sendColor();

        // A null latitude stands for no location and zeroes both coordinates; otherwise both
        // strings are parsed as doubles.
        if(getLat == null) {
            mLat = 0.0;
            mLon = 0.0;
        }else {
        mLat = Double.parseDouble(getLat);
        mLon = Double.parseDouble(getLon);
        }
    }


    public void getSharedPreferences(){
        sharedPreferences = getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        // "km" selects kilometres; anything else, including the empty default, is treated as miles
        // in getLocalJson.
        mDistanceMeter = sharedPreferences.getString("distance", "");
        // The "123" default is not a JSON object, so with nothing cached the parse in getLocalJson
        // throws and is logged, and the list stays empty.
        getJson = sharedPreferences.getString("jsonData", "123");
    }


    public void getLocalJson(){

        if (getJson != null) {
            try {
                // Getting JSON Array
                JSONObject newjsonObj = null;
                newjsonObj = new JSONObject(getJson);
                JSONArray sponsorsJsonObject = newjsonObj.getJSONArray("sponsors");

                // An exception stops the loop at the failing entry: sponsors added before it stay
                // in the list and the rest are dropped.
                for (int i = 0; i < sponsorsJsonObject.length(); i++) {
                    JSONObject sponsoersRes = sponsorsJsonObject.getJSONObject(i);
                    // getString throws JSONException when a key is missing, so each entry needs
                    // all eight keys.
                    String name = sponsoersRes.getString("name");
                    String address = sponsoersRes.getString("address");
                    String phone = sponsoersRes.getString("phone");
                    String logo = sponsoersRes.getString("logo");
                    String website = sponsoersRes.getString("website");
                    String email = sponsoersRes.getString("email");
                    String lon = sponsoersRes.getString("lon");
                    String lat = sponsoersRes.getString("lat");

                    // fixed '.' separator so the distance can be parsed again when sorting
                    DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    float resultMeters = 0.0f;
                    int convertFactor;

                    // A latitude of exactly 0.0 counts as no location: the distance then stays 0
                    // and shows as "0.00" for every sponsor.
                    if (mLat != 0.0){

                        double pointLat = Double.parseDouble(lat);
                        double pointLon = Double.parseDouble(lon);

                        Location startPoint=new Location("");
                        startPoint.setLatitude(mLat);
                        startPoint.setLongitude(mLon);

                        Location endPoint=new Location("");
                        endPoint.setLatitude(pointLat);
                        endPoint.setLongitude(pointLon);


                        // meters per kilometre or per mile
                            if (mDistanceMeter.equals("km")) {
                                convertFactor = 1000;
                            } else {
                                convertFactor = 1609;
                            }

                        // distanceTo gives metres as a float, and dividing gives km or miles, e.g.
                        // 2414 m / 1609 = 1.5003, later formatted as "1.50".
                        resultMeters = startPoint.distanceTo(endPoint) / convertFactor;

                        System.out.println("METERS " + startPoint.distanceTo(endPoint));
                    }

                    // tmp hashmap for single sponsor
                    HashMap<String, String> sponsors = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    sponsors.put("name", name);
                    sponsors.put("address", address);
                    sponsors.put("phone", phone);
                    sponsors.put("logo", logo);
                    sponsors.put("website", website);
                    sponsors.put("email", email);
                    sponsors.put("lon", lon);
                    sponsors.put("lat", lat);
                    // "#0.00" with US symbols keeps a leading digit, two decimals and a '.'
                    // separator, e.g. 0.5 becomes "0.50", which the sort comparator can parse
                    // back.
                    sponsors.put("distance", df.format(resultMeters));

                    // adding sponsor to results list
                    sponsorsList.add(sponsors);
                }
            } catch (final JSONException | NumberFormatException e) {
                Log.e(TAG, "Couldn't get json from server.safsaasafas");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    public void setList(){

        //sort by distance
        Collections.sort(sponsorsList, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {

                // Sorts ascending by numeric value; Collections.sort is stable, so equal
                // distances, such as all "0.00" without a location, keep their JSON order.
                return Double.valueOf(Double.parseDouble(o1.get("distance"))).compareTo(Double.parseDouble(o2.get("distance")));
            }

        });


        // build the list view data
        for (int i = 0 ; i < sponsorsList.size(); i++) {
            // tmp hash map for single sponsor
            HashMap<String, String> getNewSponsors = new HashMap<String, String>();

            // adding each child node to HashMap key => value
            getNewSponsors.put("name", sponsorsList.get(i).get("name"));
            getNewSponsors.put("address", sponsorsList.get(i).get("address"));
            getNewSponsors.put("phone", sponsorsList.get(i).get("phone"));
            getNewSponsors.put("logo", sponsorsList.get(i).get("logo"));
            getNewSponsors.put("website", sponsorsList.get(i).get("website"));
            getNewSponsors.put("email", sponsorsList.get(i).get("email"));
            getNewSponsors.put("lon", sponsorsList.get(i).get("lon"));
            getNewSponsors.put("lat", sponsorsList.get(i).get("lat"));
            // The unit is added only to these copies; sorting has to finish first because "1.50
            // km" would not parse as a number.
            getNewSponsors.put("distance", sponsorsList.get(i).get("distance") + " "+mDistanceMeter);

            // adding sponsor to list
            sponsorsListUpd.add(getNewSponsors);
        }

    // Each key binds to the view at the same array index; "logo" is stored but not bound, so it
    // never reaches the row or the details screen.
    ListAdapter adaptor = new SimpleAdapter(getActivity(), sponsorsListUpd,
                R.layout.sponsors_list, new String[]{"name", "address", "distance", "phone", "website", "email", "lat", "lon"}, new int[]{R.id.sponsors_title, R.id.sponsors_address, R.id.sponsors_distance, R.id.sponsors_phone, R.id.sponsors_website, R.id.sponsors_email, R.id.sponsors_lat, R.id.sponsors_lon});

        lv.setAdapter(adaptor);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {

                // Values come from the tapped row's views, not from sponsorsListUpd, so they are
                // the bound display texts with the distance unit included.
                mName = ((TextView) view.findViewById(R.id.sponsors_title)).getText().toString();
                mAddress = ((TextView) view.findViewById(R.id.sponsors_address)).getText().toString();
                mDistance = ((TextView) view.findViewById(R.id.sponsors_distance)).getText().toString();
                mPhone = ((TextView) view.findViewById(R.id.sponsors_phone)).getText().toString();
                mWebsite = ((TextView) view.findViewById(R.id.sponsors_website)).getText().toString();
                mEmail = ((TextView) view.findViewById(R.id.sponsors_email)).getText().toString();
                mLatA = ((TextView) view.findViewById(R.id.sponsors_lat)).getText().toString();
                mLonA = ((TextView) view.findViewById(R.id.sponsors_lon)).getText().toString();

                // The keys must match those SponsorDetailsActivity.getData reads; it shows the
                // distance after "Distance: " and parses lat and lon for its map marker.
                Intent intent = new Intent(getActivity(), SponsorDetailsActivity.class);
                Bundle extras = new Bundle();
                extras.putString("name",mName);
                extras.putString("address",mAddress);
                extras.putString("distance",mDistance);
                extras.putString("phone",mPhone);
                extras.putString("website",mWebsite);
                extras.putString("email",mEmail);
                extras.putString("lat",mLatA);
                extras.putString("lon",mLonA);
                intent.putExtras(extras);
                startActivity(intent);

            }



        });
    }

}
