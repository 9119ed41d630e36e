/*
 * Shows one sponsor's name, address and distance from intent extras, pins the sponsor's
 * coordinates on a map, and offers directions, dialling, email and an in-app website screen.
 * onCreate must find the buttons and read the club colour before tinting them. getData must fill
 * the coordinate and name fields before the asynchronous onMapReady callback and the action
 * methods read them. Each action method builds an intent from those fields and starts it.
 */
package telrovio.com.clublink.GridActivities.SponsorsFragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import telrovio.com.clublink.GridActivities.BrowserActivity;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SponsorDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    TextView sName, sAddress, sDistance;
    Button mDirections, mPhone, mEmail, mWebsite;
    /**
     * Filled by getData from the extras; cLat and cLon stay as text and are parsed only when the
     * map is ready.
     */
    String dName, cLat, cLon, sWebsite, sEmail, sPhone;
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_details);

        // The buttons must be found before setButtonColor runs, because it calls setBackground on
        // each of them.
        mDirections = findViewById(R.id.get_route_button);
        mPhone = findViewById(R.id.get_phne);
        mEmail = findViewById(R.id.get_email);
        mWebsite = findViewById(R.id.get_website);

        getSharedPreferences();
        setTooblarAndTitle();
        setButtonColor();
        getData();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this activity; by then getData has already
        // run earlier in this same onCreate.
        mapFragment.getMapAsync(this);

    }

    public void getSharedPreferences(){
        sharedPreferences =getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
    }

    public void setTooblarAndTitle(){

        ActionBar mActionBar = getSupportActionBar();

        View mCustomView = getLayoutInflater().inflate(R.layout.app_bar_activity, null);

        ActionBar.LayoutParams mActionBarLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(getResources().getString(R.string.sponsors_title));

        mActionBar.setCustomView(mCustomView, mActionBarLayoutParams);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

        //set toolbar color by getting color from shared prefs
        if(toolbarColor.isEmpty()){
            // Same fallback as the buttons: an empty stored colour uses the default, otherwise the
            // stored text is parsed.
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        }else {
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }

    }

    public void setButtonColor(){

        // Tints all four action buttons with the club colour so they match the action bar; an
        // empty preference falls back to the default value.
        if(toolbarColor.isEmpty()){
            mDirections.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
            mPhone.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
            mEmail.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
            mWebsite.setBackground(new ColorDrawable(Color.parseColor("#8ab52e")));
        }else {
            mDirections.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            mPhone.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            mEmail.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            mWebsite.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    public void getData(){

        Bundle b = getIntent().getExtras();

        if (b != null)
        {
            String getName = b.getString("name");
            String getAddress = b.getString("address");
            String getDistance = b.getString("distance");
            cLat = b.getString("lat");
            cLon = b.getString("lon");
            // dName repeats the name extra; it is what the map marker title and the website screen
            // receive.
            dName = b.getString("name");
            sWebsite = b.getString("website");
            sPhone = b.getString("phone");
            sEmail = b.getString("email");

             sName = findViewById(R.id.sponsors_details_name);
             sAddress = findViewById(R.id.sponsors_details_address);
             sDistance = findViewById(R.id.sponsors_details_distance);

            sName.setText(getName);
            sAddress.setText(getAddress);
            // Coming from SponsorListFragment the value already ends with the unit, so this reads
            // like "Distance: 1.50 km"; a missing extra shows as "Distance: null".
            sDistance.setText("Distance: "+getDistance);

        }else if (b == null){
            System.out.println("Null");
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // Up arrow from setTooblarAndTitle closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the context here, before onCreate inflates any views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Manipulates the map once available.
     * Adds a marker at the sponsor's position, enables the my-location layer
     * and moves the camera to the sponsor.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Coordinates arrive as text; a sponsor whose lat or lon is empty or not a number gets no
        // marker.
        double lat, lon;
        try {
            lat = Double.parseDouble(cLat);
            lon = Double.parseDouble(cLon);
        } catch (NumberFormatException e) {
            return;
        }

        // Add a marker at the sponsor and move the camera
        LatLng corkClub = new LatLng(lat, lon);

        // showInfoWindow opens the marker's title bubble straight away instead of waiting for a
        // tap.
        mMap.addMarker(new MarkerOptions().position(corkClub).title(dName)).showInfoWindow();
        // Enabling the my-location layer requires location permission to have been granted at
        // runtime, otherwise the map call throws a SecurityException.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
        // Zoom level 15 centres the camera close in on the sponsor, whether or not the location
        // layer was enabled.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(corkClub, 15));
    }

    public void getDirections(View v){
        // Builds a navigation URI such as google.navigation:q=10.5,-3.25 from the raw coordinate
        // strings and limits the intent to the Maps app package; if no activity handles it,
        // startActivity throws ActivityNotFoundException.
        Uri gmmIntentUri = Uri.parse("google.navigation:q="+cLat+","+cLon);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    public void callPhone(View v){
        // ACTION_DIAL only opens the dialler with the tel: number filled in; the user still places
        // the call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+sPhone));
        startActivity(intent);
    }

    public void sendEmail(View v){
        // EXTRA_EMAIL has to be a String array even for one recipient; the chooser, with an empty
        // title, lists the apps that accept a plain-text send.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { sEmail });
        intent.putExtra(Intent.EXTRA_SUBJECT, "ClubNet App");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent,""));
    }

    public void getWebsite(View v){
        // Starts the in-app browser screen, passing the sponsor's website and name under the keys
        // "website" and "name".
        Intent intent = new Intent(this, BrowserActivity.class);
        Bundle extras = new Bundle();
        extras.putString("website",sWebsite);
        extras.putString("name",dName);
        intent.putExtras(extras);
        startActivity(intent);
    }
}
