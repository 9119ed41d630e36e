/*
 * Builds a map of sponsors. onCreateView loads the sponsors JSON from the shared "ShaPreferences"
 * store and the device position from OurSponsorsActivity into fields, then asks the child map
 * fragment for its map. When the map arrives, onMapReady adds one titled marker per sponsor and
 * moves the camera to the device or to the last sponsor read. It turns on the location layer when
 * coarse location is granted. It also installs an info window that shows each marker's multi-line
 * snippet.
 */
package telrovio.com.clublink.GridActivities.SponsorsFragments;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import telrovio.com.clublink.GridActivities.OurSponsorsActivity;
import telrovio.com.clublink.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows every sponsor from the stored JSON as a map marker and centres the camera on the device
 * position passed in by OurSponsorsActivity.
 */
public class SponsorsMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Set only in onMapReady, so it is null until the map callback has run.
     */
    private GoogleMap mMap;
    String getJson;
    /**
     * Device latitude and longitude parsed in onCreateView. A value of 0 in both marks that
     * OurSponsorsActivity gave no latitude.
     */
    double mLat;
    double mLon;

    private static final String TAG = SponsorsMapFragment.class.getSimpleName();

    SharedPreferences sharedPreferences;

    public SponsorsMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sponsors_map, container, false);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.main_branch_map);
        // Registers this fragment as the callback. onMapReady reads getJson, mLat and mLon, which
        // the lines below fill in.
        mapFragment.getMapAsync(this);

        OurSponsorsActivity ourSponsorsActivity = ((OurSponsorsActivity)getActivity());
        sharedPreferences = getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        // With nothing stored under "jsonData" the fallback "123" is used. It is not a JSON
        // object, so onMapReady's parse throws, logs and adds no markers.
        getJson = sharedPreferences.getString("jsonData","123");

        // Positions arrive as text, for example "40.1" and "-8.4", and are parsed into mLat and
        // mLon below.
        String deviceLat = ourSponsorsActivity.sendLat();
        String deviceLon = ourSponsorsActivity.sendLon();

        if (deviceLat == null){
            mLat = 0;
            mLon = 0;
        }else {
                // A device at exactly latitude 0 is treated below as "no position" because the
                // zero check cannot tell it from this default.
                mLat = Double.parseDouble(deviceLat);
                mLon = Double.parseDouble(deviceLon);
        }


        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;


        // These keep the last sponsor parsed, so with no device position the camera falls back to
        // that sponsor, or to 0,0 if none parsed.
        double lat = 0;
        double lon = 0;
        if (getJson != null) {
            try {

                LatLng currentLatLng;

                // Expects an object with a "sponsors" array whose entries each hold name, address,
                // phone, website, email, lat and lon. A missing key throws JSONException.
                JSONObject jsonObj = new JSONObject(getJson);
                // Getting JSON Array node
                JSONArray sponsors = jsonObj.getJSONArray("sponsors");
                // looping through all sponsors
                for (int i = 0; i < sponsors.length(); i++) {
                    JSONObject c = sponsors.getJSONObject(i);
                    String name = c.getString("name");
                    String address = c.getString("address");
                    String phone = c.getString("phone");
                    String website = c.getString("website");
                    String email = c.getString("email");
                    String sponsorLon = c.getString("lon");
                    String sponsorLat = c.getString("lat");


                    // A non-numeric lat or lon throws NumberFormatException, which the catch
                    // below handles as it does bad JSON.
                    lat = Double.parseDouble(sponsorLat);
                    lon = Double.parseDouble(sponsorLon);

                    // Create a LatLng object out of latitude and longitude
                    currentLatLng = new LatLng(lat, lon);

                    // The title holds the name, and the snippet joins four labelled lines with \n,
                    // for example "Address: 1 Main St\nPhone: ...". The custom info window set up
                    // below shows this snippet.
                    mMap.addMarker(
                            new MarkerOptions()
                                    .position(currentLatLng)
                                    .snippet("Address: " + address + "\n"
                                            + "Phone: " + phone + "\n"
                                            + "Website: " + website + "\n"
                                            + "Email: " + email
                                    )
                                    .title(name)
                    );
                }
            } catch (final JSONException | NumberFormatException e) {
                // An error ends the loop, so markers added for earlier sponsors stay on the map
                // and lat and lon keep the last values assigned.
                Log.e(TAG, "Couldn't get json from server.");


            }


        } else {
            Log.e(TAG, "Couldn't get json from server.");

        }

        LatLng currentLatLng;
        int mZoom;

        // Zoom 5 gives a wide regional view around a sponsor; zoom 12 frames the device's own area.
        if (mLat == 0){
            // Example: with no device position and a last sponsor at 53.3, -6.2, the camera goes
            // to 53.3, -6.2 at zoom 5. With the device at 40.1, -8.4, it goes there at zoom 12.
            currentLatLng = new LatLng(lat, lon);
            mZoom = 5;
        }else {
            currentLatLng = new LatLng(mLat, mLon);
            mZoom = 12;
        }

        // Only coarse location is checked. Without it the location dot and button stay off, but
        // the markers and camera still work.
        if (checkPermissions()) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        }


        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, mZoom));

        // getInfoWindow returns null, which keeps the map's default window frame and asks
        // getInfoContents for the inside. getInfoContents fills map_custom's two TextViews from
        // the marker's title and snippet.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker mMarker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {


                // Inflated fresh for each opened window with no parent, since the map draws the
                // returned view itself.
                View v = getActivity().getLayoutInflater().inflate(R.layout.map_custom, null);

                TextView mapTitle = v.findViewById(R.id.map_title);
                TextView mapSnipet = v.findViewById(R.id.map_snippet);
                mapTitle.setText(marker.getTitle());
                mapSnipet.setText(marker.getSnippet());

                return v;
            }

        });


    }

    /**
     * Reports whether ACCESS_COARSE_LOCATION is granted to the host activity. It does not request
     * the permission.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }


}
