/*
 * Hosts two sponsor tabs in a ViewPager and gives them the device position and club colour through
 * its public getters. onCreate builds the pager first. It then starts location at once, or asks
 * for fine location permission and starts it from onRequestPermissionsResult. Fixes from
 * MyLocation are copied on the UI thread into mLat and mLon. Only the first fix, spotted by mLat
 * still being null, makes the adapter rebuild both tabs; later fixes just refresh the stored
 * strings.
 */
package telrovio.com.clublink.GridActivities;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.material.tabs.TabLayout;

import telrovio.com.clublink.GridActivities.SponsorsFragments.SponsorListFragment;
import telrovio.com.clublink.GridActivities.SponsorsFragments.SponsorsMapFragment;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The club's sponsors in two tabs, a list sorted by distance and a map. The tabs ask this screen
 * for the device's position (sendLat, sendLon: null while unknown) and the club's colour; they are
 * made again when the first fix arrives.
 */
public class OurSponsorsActivity extends AppCompatActivity {
    /**
     * onRequestPermissionsResult matches this code, so only this screen's own prompt starts
     * location.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    SharedPreferences sharedPreferences;
    /**
     * mLat and mLon hold the last fix as decimal text, for example 51.5 becoming "51.5". Both stay
     * null until a fix arrives, and they stay null if permission is denied.
     */
    String toolbarColor, clubId, mLat, mLon;
    /**
     * Kept as a field so the first fix can tell it to rebuild the tabs.
     */
    SponsorsPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_sponsors);
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        setToolbarAndTitle();
        ViewPager viewPager = findViewById(R.id.viewpager);
        adapter = new SponsorsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // If permission is already granted, location starts now. Otherwise the system prompt is
        // shown and onCreate returns with no position.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Our Sponsors");
        FlurryAgent.logEvent(clubId, params);
    }

    public void getLocation() {
        new MyLocation().getLocation(this, new MyLocation.LocationResult() {
            @Override
            public void gotLocation(final Location location) {
                // The fix is moved onto the UI thread, so the fields and notifyDataSetChanged are
                // touched on the same thread as the fragments that read them.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Checked before mLat is written. Later fixes find a non-null mLat and
                        // skip the rebuild, so the tabs are not made again for every fix.
                        boolean first = mLat == null;
                        mLat = String.valueOf(location.getLatitude());
                        mLon = String.valueOf(location.getLongitude());
                        if (first)
                            adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array comes back when the prompt is cancelled. A refusal or a
        // cancel leaves the position null and the tabs as they were first made.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getLocation();
    }

    /**
     * Returns null until the first fix, and a caller must handle that.
     */
    public String sendLat() {
        return mLat;
    }

    public String sendLon() {
        return mLon;
    }

    public String sendColor() {
        return toolbarColor;
    }

    /**
     * Index 0 is the list tab and index 1 is the map tab. getItem, getCount and getPageTitle must
     * agree on that order and on the count of two.
     */
    class SponsorsPagerAdapter extends FragmentPagerAdapter {
        SponsorsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Every call builds a new fragment. This matters because POSITION_NONE below makes the
            // pager ask again after notifyDataSetChanged.
            return position == 0 ? new SponsorListFragment() : new SponsorsMapFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.sponsors_list : R.string.sponsors_map);
        }

        // Each tab reads the position when its view is made, so a new position makes both again.
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(R.string.sponsors_title);
        actionBar.setCustomView(customNav, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // An empty stored colour falls back to the default green.
        if (toolbarColor.isEmpty())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        else
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen; the item still goes to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Inflation goes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
