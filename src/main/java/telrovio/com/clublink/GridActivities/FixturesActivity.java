/*
 * Shows one fixture read from JSON cached in shared preferences: its title, address, formatted
 * date, holes, two prices and phone, plus a map marker and buttons for directions, dialling, email
 * and adding the date to the calendar. onCreate has to run its steps in a fixed order. Preferences
 * come first, because the toolbar and button colours need toolbarColor and the parser needs the
 * cached JSON. The intent extras come before parsing, because they choose the JSON key. Parsing
 * fills the n-prefixed fields and cLat and cLon, which the map callback and the button handlers
 * read later.
 */
package telrovio.com.clublink.GridActivities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own map callback: onCreate passes this to getMapAsync, and the map arrives
 * later through onMapReady.
 */
public class FixturesActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Used as the log tag on both failure paths of getLocalJson.
     */
    private String TAG = FixturesActivity.class.getSimpleName();

    SharedPreferences sharedPreferences;

    Button mDirections;
    Button mPhone;
    Button mEmail;
    String cusId;
    String cusTitle;
    String cLat;
    String cLon;
    /**
     * Holds the whole cached JSON text stored under "jsonData"; getLocalJson reads the array
     * stored at key cusId.
     */
    String data;
    String clubId;
    String clubName;
    String toolbarColor;
    String dName;
    /**
     * Epoch milliseconds of the fixture day. Because it is a field, a failed parse in
     * addToCalendar keeps the previous value, or 0 if no parse has succeeded yet.
     */
    long dMili;
    /**
     * Long-form date text shown in tTime. It stays null, or keeps its earlier value, when nTime
     * does not parse.
     */
    String fixDate;

    private Tracker mTracker;

    TextView tTitle;
    TextView tAddress;
    TextView tTime;
    TextView tHoles;
    TextView tPrice1;
    TextView tPrice2;

    String nTitle;
    String nAddress;
    String nTime;
    String nHoles;
    String nPrice1;
    String nPrice2;
    String nMapTitle;
    String nMapSubtitle;
    String nPhone;
    String nEmail;
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixtures);

        // Both coordinates start empty so that onMapReady can tell that no coordinates were loaded
        // and skip the map setup.
        cLat = "";
        cLon = "";

        mDirections = findViewById(R.id.fixtures_directions);
        mPhone = findViewById(R.id.fixtures_phone);
        mEmail = findViewById(R.id.fixtures_email);

        tTitle = findViewById(R.id.fixtures_title);
        tAddress = findViewById(R.id.fixtures_address);
        tTime = findViewById(R.id.fixtures_time);
        tHoles = findViewById(R.id.fixtures_holes);
        tPrice1 = findViewById(R.id.fixtures_price1);
        tPrice2 = findViewById(R.id.fixtures_price2);

        // Order matters: toolbarColor and data must be loaded before the toolbar, parser and
        // buttons use them, and cusId must be set before getLocalJson looks it up.
        getSharedPreferences();
        setToolbarAndTitile();
        getBundleData();
        getLocalJson();
        setButtonColor();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is requested after parsing, so cLat, cLon and nMapTitle are already filled when
        // onMapReady runs.
        mapFragment.getMapAsync(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void getBundleData() {

        Bundle extras = getIntent().getExtras();

        // Its callers pass no "mid": the data then is under the tile's id, itemFixtures.
        if (extras != null) {
            // With extras present but no "mid", the two-argument getString returns "itemFixtures",
            // which matches the branch used when there are no extras at all.
            cusId = extras.getString("mid", "itemFixtures");
            cusTitle = extras.getString("pageTitle");
            System.out.println("CUSID " + cusId +" custitlae " + cusTitle);
        }else if (extras == null) {
            cusId = "itemFixtures";
            cusTitle = "";
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        //Flurry Info
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("App Usage", "Fixtures");
        // The Flurry event name is the club id from preferences; onStart runs after onCreate, so
        // clubId is already set here.
        FlurryAgent.logEvent(clubId, articleParams);


    }



    public void getLocalJson(){

        // A value that is not a JSON object, or that lacks an array under cusId, ends in the catch
        // below and leaves the views empty.
        if (data != null) {
            try {
                JSONObject jsonObj0 = new JSONObject(data);
                // Getting JSON Array node
                JSONArray dealsF = jsonObj0.getJSONArray(cusId);
                System.out.println("all " + dealsF);

                // Each element overwrites the same fields and views, so with several entries the
                // screen shows the last one. getString throws if any key is missing, which stops
                // the loop at that entry.
                for (int i = 0; i < dealsF.length(); i++) {
                    JSONObject deal = dealsF.getJSONObject(i);

                    nPhone = deal.getString("phone");
                    nEmail = deal.getString("email");
                    cLat = deal.getString("lat");
                    cLon = deal.getString("lon");
                    System.out.println("cLon " + cLon);
                    nTitle = deal.getString("title");
                    nAddress = deal.getString("address");
                    nTime = deal.getString("time");
                    nHoles = deal.getString("holes");
                    nPrice1 = deal.getString("price1");
                    nPrice2 = deal.getString("price2");
                    nMapTitle = deal.getString("mapTitle");
                    nMapSubtitle = deal.getString("mapSubtitle");

                    try {
                        // Turns "yyyy-MM-dd" text into a day-name, month-name, day and year line.
                        // The output pattern uses the device's default locale, so the names follow
                        // the device language.
                        Date oldDate = new SimpleDateFormat("yyyy-MM-dd").parse(nTime);
                        SimpleDateFormat sdf3 = new SimpleDateFormat("EEEE, MMMM dd yyyy");
                        fixDate = sdf3.format(oldDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tTitle.setText(nTitle);
                    tAddress.setText(nAddress);
                    tTime.setText(fixDate);
                    tHoles.setText(nHoles);
                    tPrice1.setText(nPrice1);
                    tPrice2.setText(nPrice2);
                    mPhone.setText(nPhone);

                }
            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }

    }

    public void gDirections(View view){
        // Builds a turn-by-turn navigation URI; for example, cLat "1.5" and cLon "2.5" give
        // "google.navigation:q=1.5,2.5".
        Uri gmmIntentUri = Uri.parse("google.navigation:q="+cLat+","+cLon);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricting the intent to the Google Maps package means no other app can handle it; if
        // that app is absent, startActivity throws ActivityNotFoundException.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }


    public void addToCalendar(){
        if (nTime == null) return; // no fixture was loaded

        try {
            // Parses with Locale.ENGLISH, and getTime yields midnight of that day in the device
            // time zone.
            dMili = new SimpleDateFormat( "yyyy-MM-dd", Locale.ENGLISH ).parse( nTime ).getTime();

        } catch( ParseException e ) {
            Log.e( "log",e.getMessage(), e );
        }

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", nTitle);
        // Begin and end are the same instant and allDay is true, so the calendar app proposes a
        // single all-day event that the user still confirms.
        intent.putExtra("beginTime", dMili);
        intent.putExtra("endTime", dMili);
        intent.putExtra("allDay", true);
        intent.putExtra("eventLocation", nAddress);
        startActivity(intent);
    }

    public void gPhone(View view){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        intent.setData(Uri.parse("tel:"+nPhone));
        startActivity(intent);

    }

    public void gEmail(View view){

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL must be a String array, even for one recipient.
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { nEmail });
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, nTitle);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        // The chooser lets the user pick any app that handles text/plain sends; its title is
        // empty.
        startActivity(Intent.createChooser(intent, ""));

    }

    //Getting the shared preferences
    public void getSharedPreferences(){
        //Getting an instance of a shared preferences
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        //Getting the current toolbar color
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        // Each value has a default, so these reads return a string even when the preferences were
        // never written.
        clubId = sharedPreferences.getString("clubId", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
        data = sharedPreferences.getString("jsonData", "123");

    }

    public void setButtonColor(){
        // An empty colour falls back to the built-in green. A non-empty string that is not a valid
        // colour makes parseColor throw IllegalArgumentException.
        if (toolbarColor.isEmpty()) {
            mDirections.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
            mPhone.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
            mEmail.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            mDirections.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            mPhone.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            mEmail.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Skips the marker, location layer and camera when getLocalJson set no latitude.
        if (!cLat.equals("")) {
            mMap = googleMap;

            // Non-numeric coordinate text throws NumberFormatException here.
            double lat1 = Double.parseDouble(cLat);
            double lon1 = Double.parseDouble(cLon);

            LatLng sandton = new LatLng(lat1, lon1);

            // showInfoWindow opens the title bubble immediately instead of waiting for a tap.
            mMap.addMarker(new MarkerOptions()
                    .position( sandton )
                    .title(nMapTitle))
                    .showInfoWindow();

            // The my-location layer needs location permission, or the map call throws.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            }
            // Centres the camera on the fixture at zoom 15, close enough to show nearby streets.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sandton, 15));
        }


    }

    //Custom ActionBar
    public void setToolbarAndTitile(){

        //Setting the toolbar and title
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater li = getLayoutInflater();
        // Inflated without a parent, so its layout comes from params when the view is set on the
        // action bar.
        View customView = li.inflate(R.layout.app_bar_fixtures, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        //Title name
        TextView myTitleText = customView.findViewById(R.id.actionbar_textview);
        // The title comes from a string resource; cusTitle from the extras is not used here.
        myTitleText.setText(getResources().getString(R.string.fixtures_title));

        actionBar.setCustomView(customView, params);

        //Setting the toolbar
        actionBar.setDisplayShowCustomEnabled(true);
        // Hides the default title so that only the custom view's text is shown.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        //Setting the toolbar color
        if (toolbarColor.isEmpty()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //behaviour of the action bar buttons
        int id = item.getItemId();

        //For the back button
        if (id == android.R.id.home){
            //On pressing the back button
            finish();
        }

        //The refresh item adds the fixture to the calendar
        if (id == R.id.action_refresh){
            addToCalendar();
        }
        // The superclass is still called after the home and calendar cases, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
