/*
 * Decides on open whether to go straight on to the home screen; otherwise it colours the action
 * bar and tab strip from the stored club colour, may ask for fine location, and then runs one
 * background request for the club list. Only after that request returns are the last known
 * position read and the three tab fragments created. The fragments pull the JSON text and
 * coordinates through the public getters, so jsondata, mLat and mLon must be filled before the
 * adapter is set on the pager.
 */
package telrovio.com.clublink;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.StartFragments.ByClub;
import telrovio.com.clublink.StartFragments.FavoritesFragment;
import telrovio.com.clublink.StartFragments.NearbyFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The club picker and launcher: fetches the club list and the device's position, then shows the
 * Nearby, By club and Favourites tabs, whose fragments read both through the send* methods.
 * A returning user who logged in or skipped login goes straight on to the home grid.
 */
public class StartActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    SharedPreferences sharedPreferences;
    /**
     * Shared between the background task, onPostExecute and the fragments' getter calls; mLat and
     * mLon stay null until getLocation finds a cached fix.
     */
    String toolbarColor, memberEmail, jsondata, mLat, mLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preference file name is read by the other screens and tests, so skipLogin,
        // firstOpen, the club colour and the member email all come from that shared store.
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        // MainActivity sets skipLogin back to false on change club, logout and login.
        if (sharedPreferences.getBoolean("skipLogin", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // finish does not end onCreate, so the return is what stops the layout from being
            // inflated and the request from starting for a closing activity.
            return;
        }
        setContentView(R.layout.activity_start);
        // The default applies only when the key is absent; a stored empty string is caught later
        // in setToolbarAndTitle.
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        memberEmail = sharedPreferences.getString("memberEmail", "");
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // Must follow the findViewById calls, since setToolbarAndTitle colours tabLayout and would
        // hit a null field otherwise.
        setToolbarAndTitle();
        // The location permission is asked on the first open only; MainActivity clears firstOpen.
        if (!checkPermissions() && sharedPreferences.getBoolean("firstOpen", true)) {
            // Request code 1 is never checked; onRequestPermissionsResult fetches the clubs
            // whatever the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            // Reached when permission is already granted, or when it is missing but this is not
            // the first open, so the user is asked at most once.
            new GetClubs().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for a granted or denied answer alike; without permission getLocation later leaves
        // both coordinates null.
        new GetClubs().execute();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the ViewPump interceptors apply to every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void setToolbarAndTitle() {
        ActionBar bar = getSupportActionBar();
        // Inflated with no parent; the layout params below centre it horizontally and make it fill
        // the bar's height.
        View viewActionBar = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView textviewTitle = viewActionBar.findViewById(R.id.actionbar_textview);
        textviewTitle.setText(getResources().getString(R.string.start_title));
        bar.setCustomView(viewActionBar, layoutParams);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        // Color.parseColor throws on an empty string, so an empty stored value falls back to the
        // default colour.
        if (toolbarColor.isEmpty()) {
            toolbarColor = "#8ab52e";
        }
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        // The tab strip gets the same parsed colour as the bar.
        tabLayout.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
    }

    private boolean checkPermissions() {
        // Only fine location counts; coarse permission alone reads as not granted.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The last known position from GPS or the network, or null for both values while unknown.
     */
    public void getLocation() {
        // Without permission the coordinates keep their earlier values, null on first run, and no
        // location call is made.
        if (!checkPermissions()) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, and the network provider only when GPS has no cached fix; neither
        // call waits for a new fix.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            // Stored as decimal strings, e.g. latitude 54.8463 becomes "54.8463", because the
            // getters hand Strings to the fragments.
            mLat = String.valueOf(location.getLatitude());
            mLon = String.valueOf(location.getLongitude());
        }
    }

    /**
     * Read by the tab fragments once the adapter exists; it returns whatever the last club request
     * returned.
     */
    public String sendJsonDAta() {
        return jsondata;
    }

    public String sendLat() {
        // null until getLocation has found a position.
        return mLat;
    }

    public String sendLon() {
        return mLon;
    }

    /**
     * Fetches the club list; the tabs are made after it, since the fragments read it once.
     */
    private class GetClubs extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            HttpAdapter sh = new HttpAdapter();
            // Runs off the main thread; the stored member email is appended to the start URL
            // unchanged, so with no stored email only the bare URL is requested.
            jsondata = sh.makeServiceCall(Constants.URL_START + memberEmail);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The activity may have closed while the request ran; building fragments for it then
            // is skipped.
            if (isFinishing()) {
                return;
            }
            // Called here rather than in onCreate, so the position is read after any permission
            // dialog has been answered and before any fragment can ask for it.
            getLocation();
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            // Tab order is Nearby, By club, Favourites; the pager position indexes both adapter
            // lists.
            adapter.addFrag(new NearbyFragment(), getString(R.string.start_tab_nearby));
            adapter.addFrag(new ByClub(), getString(R.string.start_tab_by_club));
            adapter.addFrag(new FavoritesFragment(), getString(R.string.start_tab_favorites));
            viewPager.setAdapter(adapter);
            // Tab labels come from getPageTitle, which is why every fragment is added together
            // with its title.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFrag fills in step, so index i of
     * one always belongs to index i of the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions 0 to getCount() - 1; any other index throws
            // IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
