/*
 * Shows the club's location on a Google map and offers directions there. onCreate reads the club
 * id, name and coordinates from the "ShaPreferences" store, styles the action bar and asks the map
 * fragment for its map. onMapReady then places a titled marker and zooms to it. getDirections
 * hands the same coordinates to any app that handles geo: URIs. The coordinates are kept as
 * strings and parsed to doubles only when the map is ready.
 */
package telrovio.com.clublink.GridActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A map with a marker at the club (preferences clubLat and clubLon, stored by MainActivity from
 * versioncode.php) and directions there through a geo: intent.
 */
public class FindUsActivity extends AppCompatActivity implements OnMapReadyCallback {
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId, clubName, clubLat, clubLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_us);
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
        // Defaults of "0" put the marker at latitude 0, longitude 0 when no coordinates were
        // stored. Stored values must parse as decimal numbers, such as "53.35".
        clubLat = sharedPreferences.getString("clubLat", "0");
        clubLon = sharedPreferences.getString("clubLon", "0");
        setToolbarAndTitle();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.find_us_map);
        // The callback arrives later on the main thread, after onCreate has filled the preference
        // fields it reads.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Find Us");
        FlurryAgent.logEvent(clubId, params);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        LatLng club = new LatLng(Double.parseDouble(clubLat), Double.parseDouble(clubLon));
        // showInfoWindow opens the marker's title bubble at once, so the club name shows without a
        // tap.
        map.addMarker(new MarkerOptions().position(club).title(clubName)).showInfoWindow();
        // Zoom level 15 frames the club at street scale, centred on the marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(club, 15));
    }

    public void getDirections(View view) {
        // For lat "53.35", lon "-6.26" and name "Golf Club" this builds
        // "geo:53.35,-6.26?q=53.35,-6.26(Golf%20Club)". The name is encoded so spaces and
        // punctuation cannot break the query, and the bracketed label names the pin in the map
        // app.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + clubLat + "," + clubLon + "?q=" + clubLat + "," + clubLon + "(" + Uri.encode(clubName) + ")"));
        startActivity(intent);
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(R.string.find_us_title);
        actionBar.setCustomView(customNav, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // An empty stored colour falls back to the default green; any other value must be a form
        // Color.parseColor accepts.
        if (toolbarColor.isEmpty())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        else
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
