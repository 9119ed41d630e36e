/*
 * Shows per-hole golf course data for one course, read from a JSON string cached in shared
 * preferences: par and index for two sets, a hole image, and the distance from the device to the
 * front, centre and back of the green. onCreate reads the settings and the cached JSON, keeps only
 * the holes of the course named by the launching intent, then asks for location permission. The
 * location callback draws the first hole in full through setData and redraws only the distances
 * through updateLabels on later fixes. The navigation buttons, the hole picker and the unit switch
 * change holeNumber or the unit and then redraw. setData calls checkSponsor, which through
 * randomArray picks the sponsor banner for the current hole and stores its link for openWebsite.
 */
package telrovio.com.clublink.GridActivities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by all the handlers: holeNumber is a 1-based position in
 * eCaddyList, lat and lon hold the latest fix, and measureX and measureSuf hold the current unit.
 * Many methods index eCaddyList with holeNumber - 1, so holeNumber must stay between 1 and the
 * list size whenever the list is not empty.
 */
public class ECaddyActivity extends AppCompatActivity {
    private String TAG = ECaddyActivity.class.getSimpleName();
    SharedPreferences sharedPreferences;
    /**
     * Holds one map per hole of the selected course, in the order the holes appear in the cached
     * JSON. holeNumber selects an entry by its position, not by its "hole" value.
     */
    ArrayList<HashMap<String, String>> eCaddyList;
    ImageView imgEcaddty;
    ImageView adBanner;
    TextView holeA, holeB, parA, parB, indexA, indexB,hfront,hback,hcenter,marq, eCaddySwitch;
    /**
     * eCaddyMeasure is "meters" or "yards" as stored under settingsDistance. measureSuf is the
     * one-letter suffix appended to each distance.
     */
    String eCaddyMeasure, measureSuf, ecaddyId, imageVersion;
    /**
     * mLink, mTitleBanner, mbImage and mFullPage describe the banner chosen by randomArray and are
     * read by openWebsite when the banner is tapped. cID is the course id matched in getLocalData
     * and is used to filter ads.
     */
    String toolbarColor, clubId, mLink,mTitle,mTitleBanner,clubName,mbImage,mFullPage,clubPath,cID;
    GPSTracker gps;
    /**
     * measureX multiplies the metres returned by Location.distanceTo: 1.0 for metres and 1.0935133
     * for yards. lat and lon start at 0.0 and are replaced on each location fix.
     */
    Double measureX, lat,lon;
    /**
     * getData is 0 until the first fix has been drawn with setData. It is then 1, so later fixes
     * only refresh the distances.
     */
    int holeNumber, getData, getPosition;
    private FusedLocationProviderClient mFusedLocationClient;
    protected Location mLastLocation;
    private Tracker mTracker;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to this
     * activity's location request.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private GoogleAnalytics sAnalytics;

    /**
     * Sets up views, settings and unit, then loads the holes. holeNumber is set to 1 before
     * getLocalData because getLocalData may start the location request, and that request's
     * callback indexes the list with holeNumber.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecaddy);
        eCaddyList = new ArrayList<>();
        getData = 0;
        getPosition = 0;
        mbImage ="";
        lat = 0.0;
        lon = 0.0;

        // The itemID extra names the course and is matched in getLocalData. The name extra becomes
        // the toolbar title and the analytics value logged in onStart.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ecaddyId = extras.getString("itemID");
            mTitle = extras.getString("name");
        }

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        imgEcaddty = findViewById(R.id.ecaddy_image);
        holeA = findViewById(R.id.ecaddy_hole);
        holeB = findViewById(R.id.ecaddy_hole_b);
        parA = findViewById(R.id.ecaddy_par_a);
        parB = findViewById(R.id.ecaddy_par_b);
        indexA = findViewById(R.id.ecaddy_index_a);
        indexB = findViewById(R.id.ecaddy_index_b);
        hfront = findViewById(R.id.ecaddy_front);
        hback = findViewById(R.id.ecaddy_back);
        hcenter = findViewById(R.id.ecaddy_center);
        adBanner = findViewById(R.id.advbanner);
        eCaddySwitch=findViewById(R.id.ecaddy_switch);
        marq=findViewById(R.id.marque_scrolling_text);
        // Selecting the view lets a marquee TextView scroll, because Android animates marquee text
        // only on a selected or focused view.
        marq.setSelected(true);

         // Must run before the unit check below and before setToolbarAndTitle, since both read
         // fields that this call fills.
         getSharedePreferences ();

        System.out.println ( "MEASURE " + eCaddyMeasure );

        // Only these two stored values set measureX and measureSuf. Distances are metres times
        // measureX, so 150 m shows as "150M", or in yards 150 × 1.0935133 = 164.03, shown as
        // "164Y".
        if (eCaddyMeasure.equals ( "meters" ))  {
            System.out.println("MEASURE2 "+eCaddyMeasure);
            measureX = 1.00;
            measureSuf = "M";
        } else if (eCaddyMeasure.equals ( "yards" )) {
            measureX = 1.0935133;
            measureSuf = "Y";
        }

        setToolbarAndTitle();

        holeNumber = 1;

        getLocalData();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    /**
     * onStart runs after onCreate, so sharedPreferences is already set when checkSponsor reads it.
     * The Flurry event is named by the club id and carries the screen title as its value.
     */
    @Override
    public void onStart() {
        super.onStart();

        Map<String, String> articleParams = new HashMap<String, String>();

        articleParams.put("App Usage",mTitle);
        FlurryAgent.logEvent(clubId, articleParams);
        checkSponsor();

    }


    /**
     * Reads the club settings from the private "ShaPreferences" file. Each key has a default, so a
     * fresh install still gets a colour, club id, path, unit and image version.
     */
    public void getSharedePreferences (){
        sharedPreferences = getSharedPreferences ( "ShaPreferences", Context.MODE_PRIVATE );
        toolbarColor =sharedPreferences.getString("clubToolbarColor","#8ab52e");
        clubId =sharedPreferences.getString("clubId","123");
        clubName =sharedPreferences.getString("clubName","ClubLink");
        eCaddyMeasure = sharedPreferences.getString ( "settingsDistance","meters" );
        clubPath = sharedPreferences.getString("clubPath","/GolfClubs/Ireland/testsite");
        // imageVersion is appended to each hole image URL as the id query value, so a new value
        // produces a new URL.
        imageVersion = sharedPreferences.getString("versionimage","0");

        System.out.println("ecady "+eCaddyMeasure);
    }


    /**
     * Replaces the default action bar title with a centred custom view showing mTitle and enables
     * the up button, which onOptionsItemSelected handles.
     */
    public void setToolbarAndTitle(){

            ActionBar actionBar = getSupportActionBar();
            View mCustomView = getLayoutInflater ().inflate ( R.layout.app_bar_activity, null );
            ActionBar.LayoutParams params = new
                    ActionBar.LayoutParams ( ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER );
            TextView mTitleTextView = mCustomView.findViewById ( R.id.actionbar_textview );
            mTitleTextView.setText ( mTitle );
            actionBar.setCustomView ( mCustomView, params );
            actionBar.setDisplayShowCustomEnabled ( true );
            actionBar.setDisplayShowTitleEnabled ( false );
            actionBar.setDisplayHomeAsUpEnabled ( true );
            actionBar.setDisplayShowHomeEnabled ( true );
            actionBar.setHomeButtonEnabled ( true );
            // An empty stored colour falls back to the default green. Any other string goes to
            // Color.parseColor, which throws IllegalArgumentException for a value it cannot parse.
            if (toolbarColor.isEmpty ()){

                actionBar.setBackgroundDrawable ( new ColorDrawable ( Color.parseColor ("#8ab52e" )) );

            } else{

                actionBar.setBackgroundDrawable ( new ColorDrawable ( Color.parseColor ( toolbarColor )) );
            }


    }


    /**
     * Parses the cached JSON, keeps the holes of the selected course, then starts location so that
     * the first fix can draw hole 1. If parsing throws, location is not requested and the screen
     * stays blank until refresh is pressed; with an empty list, setData then only prints LIST
     * EMPTY.
     */
    public void getLocalData() {

        // A missing key gives "", which new JSONObject rejects with a JSONException that lands in
        // the catch below.
        String jsonStr = sharedPreferences.getString ( "jsonData","" );
        if (jsonStr != null) {
            try {

                JSONObject jsonObj = new JSONObject ( jsonStr );

                // Getting JSON Array node
                JSONArray ecaddyJson = jsonObj.getJSONArray ( "ecaddy" );


                // looping through all holes
                for (int i = 0; i < ecaddyJson.length (); i++) {
                    // getString throws JSONException if any of the listed keys is absent from an
                    // entry, even an entry of another course. That stops the loop and skips the
                    // permission step below.
                    JSONObject c = ecaddyJson.getJSONObject ( i );

                    String hole = c.getString ( "hole" );
                    String courseid = c.getString ( "courseid" );
                    String hole_par_A = c.getString ( "hole_par_A" );
                    String hole_index_A = c.getString ( "hole_index_A" );
                    String hole_par_B = c.getString ( "hole_par_B" );
                    String hole_index_B = c.getString ( "hole_index_B" );
                    String front_lat = c.getString ( "front_lat" );
                    String front_lon = c.getString ( "front_lon" );
                    String centre_lat = c.getString ( "centre_lat" );
                    String centre_lng = c.getString ( "centre_lng" );
                    String back_lat = c.getString ( "back_lat" );
                    String back_lng = c.getString ( "back_lng" );
                    String description = c.getString ( "description" );
                    String flyby = c.getString ( "flyby" );

                    // only keep holes of the selected course
                    if (ecaddyId.replace ( "itemEcaddy", "" ).equals ( courseid )) {

                        HashMap<String, String> ecaddy = new HashMap<> ();

                        ecaddy.put ( "hole", hole );
                        ecaddy.put ( "courseId", courseid );
                        ecaddy.put ( "holeParA", hole_par_A );
                        ecaddy.put ( "holeIndexA", hole_index_A );
                        ecaddy.put ( "holeParB", hole_par_B );
                        ecaddy.put ( "holeIndexB", hole_index_B );
                        ecaddy.put ( "frontLat", front_lat );
                        ecaddy.put ( "frontLon", front_lon );
                        ecaddy.put ( "centerLat", centre_lat );
                        ecaddy.put ( "centerLon", centre_lng );
                        ecaddy.put ( "backLat", back_lat );
                        ecaddy.put ( "backLon", back_lng );
                        ecaddy.put ( "holeDescription", description );
                        ecaddy.put ( "flyby", flyby );

                        // Every kept entry has the same courseid, so cID ends up as the selected
                        // course's id. It stays null if no entry matched.
                        cID = courseid;

                        eCaddyList.add ( ecaddy );



                    }
                }


                // Permission is checked only after the list is filled, because a granted
                // permission leads straight to a location fix and then to setData, which reads the
                // list.
                if (!checkPermissions()) {
                    requestPermissions();
                } else {
                    getLastLocation();
                }


            } catch (final JSONException e) {
                // The error is logged and dropped. The list keeps any entries added before the
                // failing one, and location is not requested.
                Log.e ( TAG, "Json parsing error BANNER: " + e.getMessage () );


            }
        } else {
            Log.e ( TAG, "Couldn't get json from server." );
        }


    }

    /**
     * Draws the hole at position holeNumber in full: the distances, the hole number, par and index
     * for both sets, the hole image, and the banner through checkSponsor. It is called on the
     * first fix and on every hole change.
     */
    public void setData ()   {

        if (eCaddyList.isEmpty())   {

            System.out.println ( "LIST EMPTY" );

        } else {
            HashMap<String, String> ecaddy = eCaddyList.get ( holeNumber - 1 );

            String hole = ecaddy.get ( "hole" );
            String courseid = ecaddy.get ( "courseId" );
            String hole_par_A = ecaddy.get ( "holeParA" );
            String hole_index_A = ecaddy.get ( "holeIndexA" );
            String hole_par_B = ecaddy.get ( "holeParB" );
            String hole_index_B = ecaddy.get ( "holeIndexB" );
            String front_lat = ecaddy.get ( "frontLat" );
            String front_lon = ecaddy.get ( "frontLon" );
            String centre_lat = ecaddy.get ( "centerLat" );
            String centre_lon = ecaddy.get ( "centerLon" );
            String back_lat = ecaddy.get ( "backLat" );
            String back_lon = ecaddy.get ( "backLon" );
            String description = ecaddy.get ( "holeDescription" );
            String flyby = ecaddy.get ( "flyby" );

            // avoid null error
            String latText = String.valueOf ( lat );

            // An empty front latitude means the hole has no green coordinates, so all three
            // distances show the out-of-range text.
            if (front_lat.equals("") || latText.equals ( "null" )) {

                hfront.setText ( getResources ().getString ( R.string.out_of_range ));
                hcenter.setText ( getResources ().getString ( R.string.out_of_range ));
                hback.setText ( getResources ().getString ( R.string.out_of_range ));

            } else {

                //location
                Location userLocation = new Location ( "" );
                userLocation.setLatitude ( lat );
                userLocation.setLongitude ( lon );

                //round double to int
                DecimalFormat decimalFormat = new DecimalFormat ( "#" );

                Location ecaddyFront = new Location ( "" );
                ecaddyFront.setLatitude ( Double.parseDouble ( front_lat ) );
                ecaddyFront.setLongitude ( Double.parseDouble ( front_lon ) );

                // distanceTo returns metres as a float. Multiplying by measureX converts the value
                // to the chosen unit before the 2000 limit is applied.
                Double distance = userLocation.distanceTo ( ecaddyFront ) * measureX;

                // The 2000 limit is in the displayed unit. 1900 m shows "1900M" in metres, but in
                // yards it becomes about 2077.7 and shows as out of range.
                if (distance < 2000) {
                    hfront.setText ( decimalFormat.format ( distance ) + measureSuf );
                } else {
                    hfront.setText ( getResources ().getString ( R.string.out_of_range ) );

                }

                Location ecaddyCenter = new Location ( "" );
                ecaddyCenter.setLatitude ( Double.parseDouble ( centre_lat ) );
                ecaddyCenter.setLongitude ( Double.parseDouble ( centre_lon ) );

                Double distanceCenter = userLocation.distanceTo ( ecaddyCenter ) * measureX;

                if (distanceCenter < 2000) {
                    hcenter.setText ( decimalFormat.format ( distanceCenter ) + measureSuf );
                } else {
                    hcenter.setText ( getResources ().getString ( R.string.out_of_range ));
                }

                Location ecaddyBack = new Location ( "" );
                ecaddyBack.setLatitude ( Double.parseDouble ( back_lat ) );
                ecaddyBack.setLongitude ( Double.parseDouble ( back_lon ) );

                Double distanceBack = userLocation.distanceTo ( ecaddyBack ) * measureX;

                if (distanceBack < 2000) {
                    hback.setText ( decimalFormat.format ( distanceBack ) + measureSuf );
                } else {
                    hback.setText ( getResources ().getString ( R.string.out_of_range ));
                }
            }


            // These labels show the "hole" value from the JSON, while the image URL below uses
            // holeNumber, the list position.
            holeA.setText ( hole );
            holeB.setText ( hole );
            parA.setText ( hole_par_A );
            parB.setText ( hole_par_B );
            indexA.setText ( hole_index_A );
            indexB.setText ( hole_index_B );

            String holetxt;

            // Pads single digits to two, so position 7 requests "07.jpg" and position 12 requests
            // "12.jpg".
            if (holeNumber < 10){
                holetxt = "0"+ String.valueOf ( holeNumber );

            }else{
                holetxt = String.valueOf ( holeNumber );

            }

            // The URL is built from the club path, this hole's course id, the padded position and
            // the image version.
            String url = "https://media.example/clubnet"+ clubPath + "/" + courseid + '/' + holetxt +".jpg?id="+imageVersion;

            Picasso.get ()
                    .load ( url )
                    .into ( imgEcaddty );

            // Rechecks the banner because randomArray picks an ad by the current holeNumber.
            checkSponsor();

        }
    }


    /**
     * Recomputes only the three distances for the current hole from the current lat, lon and unit;
     * the labels, image and banner stay as setData left them. Used for later location fixes and
     * for unit switches. Unlike setData it has no null test on lat, so lat and lon must hold
     * values before it runs.
     */
    public void updateLabels ()   {

        if (eCaddyList.isEmpty()) {
            System.out.println ( "LIST EMPTY" );
            return;
        }

        HashMap<String, String>  ecaddy = eCaddyList.get(holeNumber-1);

        String front_lat = ecaddy.get("frontLat");
        String front_lon = ecaddy.get("frontLon");
        String centre_lat = ecaddy.get("centerLat");
        String centre_lon = ecaddy.get("centerLon");
        String back_lat = ecaddy.get("backLat");
        String back_lon = ecaddy.get("backLon");

        // Same rule as in setData: with no front latitude, every distance shows as out of range.
        if (front_lat.equals("")) {

            hfront.setText ( getResources ().getString ( R.string.out_of_range ));
            hcenter.setText ( getResources ().getString ( R.string.out_of_range ));
            hback.setText ( getResources ().getString ( R.string.out_of_range ));

        }else {

            //location
            Location userLocation = new Location("");
            userLocation.setLatitude(lat);
            userLocation.setLongitude(lon);

            //round double to int
            DecimalFormat decimalFormat = new DecimalFormat("#");

            Location ecaddyFront = new Location("");
            ecaddyFront.setLatitude(Double.parseDouble(front_lat));
            ecaddyFront.setLongitude(Double.parseDouble(front_lon));

            Double distance = userLocation.distanceTo(ecaddyFront) * measureX;

            if (distance < 2000) {
                hfront.setText(decimalFormat.format(distance) + measureSuf);
            } else {
                hfront.setText(getResources ().getString ( R.string.out_of_range ));
            }

            Location ecaddyCenter = new Location("");
            ecaddyCenter.setLatitude(Double.parseDouble(centre_lat));
            ecaddyCenter.setLongitude(Double.parseDouble(centre_lon));

            Double distanceCenter = userLocation.distanceTo(ecaddyCenter) * measureX;

            if (distanceCenter < 2000) {
                hcenter.setText(decimalFormat.format(distanceCenter) + measureSuf);
            } else {
                hcenter.setText(getResources ().getString ( R.string.out_of_range ));
            }

            Location ecaddyBack = new Location("");
            ecaddyBack.setLatitude(Double.parseDouble(back_lat));
            ecaddyBack.setLongitude(Double.parseDouble(back_lon));

            Double distanceBack = userLocation.distanceTo(ecaddyBack) * measureX;

            if (distanceBack < 2000) {
                hback.setText(decimalFormat.format(distanceBack) + measureSuf);
            } else {
                hback.setText(getResources ().getString ( R.string.out_of_range ));
            }
        }




    }


    /**
     * The up arrow enabled in setToolbarAndTitle arrives as android.R.id.home and closes the
     * screen. The item is still passed on to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId ()) {

            case android.R.id.home:

                finish ();
                break;

        }

        return super.onOptionsItemSelected ( item );

    }


    /**
     * Shows or hides the banner depending on whether the cached sponsor-screens array mentions
     * this screen. The default "123" is not a JSON object, so a missing cache throws
     * JSONException, which is logged and leaves the banner visibility unchanged.
     */
    public void checkSponsor ()   {

        String jsonStr = sharedPreferences.getString ( "jsonData","123" );

        if (jsonStr != null) {
            try {


                JSONObject jsonObj = new JSONObject(jsonStr);

                // Getting JSON Array node
                JSONArray sponsorJSon = jsonObj.getJSONArray("sponsor-screens");
                String tempStr = sponsorJSon.toString();

                // The test is a case-sensitive substring search over the text of the whole array,
                // so "Ecaddy" anywhere in any entry counts.
                if (tempStr.contains("Ecaddy")){
                    randomArray();

                } else{
                    adBanner.setVisibility (ImageView.GONE);
                }



            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");

            }

        } else {
            Log.e ( TAG, "Couldn't get json from server." );

        }


    }


    /**
     * Finds the ad for the current hole among the cached admanager entries and shows it in
     * adBanner. It stores the ad's link, id and full-page image for openWebsite. If the data
     * cannot be parsed, the list stays empty, the fields stay "" and the banner is hidden.
     */
    public void randomArray(){

        String jsonStr = sharedPreferences.getString ( "jsonData","" );

        ArrayList<HashMap<String, String>> banList = new ArrayList<>();

            if (jsonStr != null) {
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray bannerJson = jsonObj.getJSONArray("admanager");


                    // looping through All Banners
                    for (int i = 0; i < bannerJson.length(); i++) {
                        JSONObject c = bannerJson.getJSONObject(i);

                        String image = c.getString("image");
                        String clubid = c.getString("clubid");
                        String id = c.getString("adID");
                        String link = c.getString("link");
                        String position = c.getString("position");
                        String fPImage = c.getString("fullpageimage");

                        //only load local ads
                        if (clubid.equals(cID) || clubid.length() < 2) {
                            HashMap<String, String> banner = new HashMap<>();

                            banner.put("image", image);
                            banner.put("id", id);
                            banner.put("link", link);
                            banner.put("position", position);
                            banner.put("fullPage", fPImage);

                            banList.add(banner);


                        }
                    }

                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());


                }
            } else {
                Log.e ( TAG, "Couldn't get json from server." );
            }

            int i = getPosition;

        System.out.println ( "bannersize " + banList.size () );

        // Cleared before the search so that an ad from the previous hole is not kept when the new
        // hole has none.
        mLink = "";
        mTitleBanner = "";
        mbImage = "";
        mFullPage ="";

        for (i =0; i < banList.size(); i++){
            HashMap<String,String> cd = banList.get(i);

            int hole = 0;

            try {
                // position is compared with holeNumber. A value that does not parse leaves 0,
                // which never equals holeNumber, so that ad is never shown.
                hole = Integer.parseInt(cd.get("position"));
            } catch (final NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }

            // Each match overwrites the previous one, so with two ads at position 3, the later one
            // in the JSON is shown on hole 3.
            if ( hole == holeNumber){

                mLink =  cd.get("link");
                mTitleBanner = cd.get("id");
                mbImage = cd.get("image");
                mFullPage = cd.get ( "fullPage" );

            }

        }

        // An image value of five characters or fewer is treated as no ad and hides the banner.
        if (mbImage.length() > 5){

            adBanner.setVisibility (ImageView.VISIBLE);


            if (banList.isEmpty()) {

                System.out.println ( "BANNER EMPTY" );

            } else {

                // Any URL containing "gif" is loaded with Glide, which can play animated GIFs.
                // Other images are loaded with Picasso.
                if  (mbImage.contains ( "gif" )){

                    Glide.with(this).load(mbImage).into(adBanner);
                }else {

                    Picasso.get()
                            .load(mbImage)
                            .into(adBanner);

                }


                // Logs the ad id as displayed, with the club id as the event name, once per banner
                // load.
                Map<String, String> articleParams = new HashMap<String, String>();

                articleParams.put("Ads Displayed",mTitleBanner);
                FlurryAgent.logEvent(clubId,articleParams);
            }

        } else {
            adBanner.setVisibility (ImageView.GONE);
        }

    }

    /**
     * Button handler that asks for a new fix. Once the first fix has been drawn, the result only
     * updates the distances through updateLabels.
     */
    public void refresh (View view){

        if (!checkPermissions()) {
            requestPermissions();
        } else {
            getLastLocation();
        }

    }

    /**
     * Opens the current ad. mFullPage is null only before randomArray has ever run, and it is ""
     * afterwards when no ad matched.
     */
    public void openWebsite (View view)   {
        if (mFullPage == null) return; // no ad was loaded

        Map<String, String> articleParams = new HashMap<String, String>();

        articleParams.put("Ads Clicked",mTitleBanner);
        FlurryAgent.logEvent(clubId,articleParams);

        // A full-page value shorter than two characters opens the link in BrowserActivity.
        // Otherwise ImageActivity receives the link, the ad id and the full-page image.
        if (mFullPage.length() < 2){
            Intent intent = new Intent (this, BrowserActivity.class);
            Bundle b = new Bundle();
            b.putString("website", mLink);
            b.putString("name", mTitleBanner);
            intent.putExtras(b);
            startActivity(intent);

        }else{

            Intent intent = new Intent (this, ImageActivity.class);
            Bundle b = new Bundle();
            b.putString("website", mLink);
            b.putString("name", mTitleBanner);
            b.putString("fullPage",mFullPage);
            intent.putExtras(b);
            startActivity(intent);

        }
    }


    /**
     * Steps to the next list position and redraws. At the last position, for example 9 on a
     * nine-entry list, and on an empty list, it shows the max-holes alert instead.
     */
    public void goNext (View view)   {

        if(holeNumber < eCaddyList.size()){
            holeNumber++;
            setData();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder (this );
            builder.setIcon ( android.R.drawable.ic_dialog_alert );
            builder.setTitle(getResources ().getString ( R.string.alert ));
            builder.setMessage ( getResources ().getString ( R.string.max_holes ));
            builder.setPositiveButton(getResources ().getString ( R.string.close ), null);
            builder.show();
        }


    }

    /**
     * Steps back one position. At position 1 it shows the min-holes alert, so holeNumber never
     * drops below 1.
     */
    public void goPrevious (View view)   {

        if (holeNumber == 1){
            AlertDialog.Builder builder = new AlertDialog.Builder (this );
            builder.setIcon ( android.R.drawable.ic_dialog_alert );
            builder.setTitle(getResources ().getString ( R.string.alert ));
            builder.setMessage ( getResources ().getString ( R.string.min_holes )  );
            builder.setPositiveButton(getResources ().getString ( R.string.close ), null);
            builder.show();
        } else{
            holeNumber--;
            setData();
        }


    }

    /**
     * Toggles between metres and yards and saves the choice with commit, so the next launch starts
     * in the same unit. It then redraws the distances with updateLabels from the same lat and lon.
     * The switch label names the unit the next tap would select.
     */
    public void changeMeasure (View view)   {

        // A stored value other than these two leaves everything unchanged.
        if (eCaddyMeasure.equals ( "meters" ))  {

            eCaddyMeasure = "yards";
            measureX = 1.0935133;
            measureSuf = "Y";
            eCaddySwitch.setText (getResources ().getString ( R.string.switch_meters ));
            SharedPreferences.Editor meterYards = sharedPreferences.edit();
            meterYards.putString("settingsDistance", "yards");
            meterYards.commit();
            updateLabels();

        } else if (eCaddyMeasure.equals ( "yards" ))  {

            eCaddyMeasure = "meters";
            measureX = 1.00;
            measureSuf = "M";
            eCaddySwitch.setText (getResources ().getString ( R.string.switch_yeards ));
            SharedPreferences.Editor meterYards = sharedPreferences.edit();
            meterYards.putString("settingsDistance", "meters");
            meterYards.commit();
            updateLabels();

        }

    }

    /**
     * Shows the current hole's description in a dialog, rendering the stored text as HTML. An
     * empty list or an empty description shows the not-available text.
     */
    public void holeDescription (View view)   {

        //  Holenumber
        String description = "";

        if (eCaddyList.isEmpty())   {


            System.out.println ( "LIST EMPTY" );


        } else {

            HashMap<String, String>  ecaddy = eCaddyList.get(holeNumber-1);

            description = ecaddy.get("holeDescription");

        }

        // The dialog layout has its own title bar and close button, both coloured below from the
        // club colour.
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder (this );
        View mView = getLayoutInflater().inflate(R.layout.hole_description, null);
        TextView descriptionView = mView.findViewById( R.id. details_description );
        Button closeButton =   mView.findViewById ( R.id. closeButton );
        LinearLayout toolbar=mView.findViewById ( R.id. news_title_top_linear );

        if (description.equals("")) {

            descriptionView.setText (getResources ().getString ( R.string.desctiption_not_awailable ));

        } else{
            // From Android N the fromHtml overload that takes a mode is used. The one-argument
            // form serves older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
            } else {
                descriptionView.setText(Html.fromHtml(description));

            }

        }

        // toolbarColor comes from getString with a non-null default, so this check is always true.
        // An empty colour takes the toolbar's default green; a badly formed one would make
        // parseColor throw.
        if (toolbarColor !=null){
            toolbar.setBackground (new ColorDrawable(Color.parseColor(toolbarColor.isEmpty() ? "#8ab52e" : toolbarColor)));
            closeButton.setBackground (new ColorDrawable(Color.parseColor(toolbarColor.isEmpty() ? "#8ab52e" : toolbarColor)));

        }

        Button mAccept = mView.findViewById( R.id. closeButton );

        mBuilder.setView(mView);
        final android.app.AlertDialog dialog = mBuilder.create();
        dialog.show();
        // The close button only cancels the dialog and does not touch the screen state.
        mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });

    }
    /**
     * Opens the current hole's flyby value in VideoActivity under the "website" key. An empty list
     * or an empty value shows the not-available alert instead.
     */
    public void flyby (View view)   {

        //  Holenumber
        String flyby = "";

        if (eCaddyList.isEmpty())   {

            System.out.println ( "LIST EMPTY" );


        } else {

            HashMap<String, String>  ecaddy = eCaddyList.get(holeNumber-1);

             flyby = ecaddy.get("flyby");

           }

        // flyby was read with getString, so it is never null for a stored hole. The "" test covers
        // both an empty list and a hole without a video.
        if (!flyby.equals("")) {

            Intent intent = new Intent (this, VideoActivity.class);
            Bundle b = new Bundle();
            b.putString("website", flyby);
            intent.putExtras(b);
            startActivity(intent);

        } else{


            AlertDialog.Builder builder = new AlertDialog.Builder (this );
            builder.setIcon ( android.R.drawable.ic_dialog_alert );
            builder.setTitle(getResources ().getString ( R.string.alert ));
            builder.setMessage ( getResources ().getString ( R.string.flyby_not_available )  );
            builder.setPositiveButton(getResources ().getString ( R.string.close ), null);
            builder.show();
        }

    }

    /**
     * Alert used by the hole picker when a hole number lies beyond the course's list.
     */
    public void displayAlert (){


        AlertDialog.Builder builder = new AlertDialog.Builder (this );
        builder.setIcon ( android.R.drawable.ic_dialog_alert );
        builder.setTitle(getResources ().getString ( R.string.alert ));
        builder.setMessage ( getResources ().getString ( R.string.hole_not_available ));
        builder.setPositiveButton(getResources ().getString ( R.string.close ), null);
        builder.show();

    }

    /**
     * Shows a dialog of eighteen hole buttons tinted with the club colour. Button n sets
     * holeNumber to n, redraws with setData and closes the dialog only when the list has at least
     * n entries. Otherwise the alert shows and the dialog stays open, so on a nine-entry list
     * buttons 10 to 18 never change the hole.
     */
    public void selectHole (View view)   {

        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder (this );
        View mView = getLayoutInflater().inflate(R.layout.hole_select, null);

        Button closeButton =   mView.findViewById ( R.id. closeButton );
        Button hole1 =   mView.findViewById ( R.id. ecaddy_hole1 );
        Button hole2 =   mView.findViewById ( R.id. ecaddy_hole2 );
        Button hole3 =   mView.findViewById ( R.id. ecaddy_hole3 );
        Button hole4 =   mView.findViewById ( R.id. ecaddy_hole4 );
        Button hole5 =   mView.findViewById ( R.id. ecaddy_hole5 );
        Button hole6 =   mView.findViewById ( R.id. ecaddy_hole6 );
        Button hole7 =   mView.findViewById ( R.id. ecaddy_hole7 );
        Button hole8 =   mView.findViewById ( R.id. ecaddy_hole8 );
        Button hole9 =   mView.findViewById ( R.id. ecaddy_hole9 );
        Button hole10 =   mView.findViewById ( R.id. ecaddy_hole10 );
        Button hole11 =   mView.findViewById ( R.id. ecaddy_hole11 );
        Button hole12 =   mView.findViewById ( R.id. ecaddy_hole12 );
        Button hole13 =   mView.findViewById ( R.id. ecaddy_hole13 );
        Button hole14 =   mView.findViewById ( R.id. ecaddy_hole14 );
        Button hole15 =   mView.findViewById ( R.id. ecaddy_hole15 );
        Button hole16 =   mView.findViewById ( R.id. ecaddy_hole16 );
        Button hole17 =   mView.findViewById ( R.id. ecaddy_hole17 );
        Button hole18 =   mView.findViewById ( R.id. ecaddy_hole18 );

        LinearLayout toolbar=mView.findViewById ( R.id. news_title_top_linear );

        // Same colour rule as in holeDescription: an empty colour takes the default green.
        if (toolbarColor !=null){
            toolbar.setBackground (new ColorDrawable(Color.parseColor(toolbarColor.isEmpty() ? "#8ab52e" : toolbarColor)));
            closeButton.setBackground (new ColorDrawable(Color.parseColor(toolbarColor.isEmpty() ? "#8ab52e" : toolbarColor)));
        }


        Button mAccept = mView.findViewById( R.id. closeButton );

        mBuilder.setView(mView);
        final android.app.AlertDialog dialog = mBuilder.create();
        dialog.show();
        mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });

        // Button n selects the nth kept entry in JSON order, the same positions that goNext and
        // goPrevious step through.
        hole1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (1 <= eCaddyList.size()) {

                    holeNumber = 1;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (2 <= eCaddyList.size()) {

                    holeNumber = 2;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }

            }
        });

        hole3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (3 <= eCaddyList.size()) {

                    holeNumber = 3;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (4 <= eCaddyList.size()) {

                    holeNumber = 4;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (5 <= eCaddyList.size()) {

                    holeNumber = 5;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (6 <= eCaddyList.size()) {

                    holeNumber = 6;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (7 <= eCaddyList.size()) {

                    holeNumber = 7;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (8 <= eCaddyList.size()) {

                    holeNumber = 8;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (9 <= eCaddyList.size()) {

                    holeNumber = 9;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (10 <= eCaddyList.size()) {

                    holeNumber = 10;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (11 <= eCaddyList.size()) {

                    holeNumber = 11;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (12 <= eCaddyList.size()) {

                    holeNumber = 12;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (13 <= eCaddyList.size()) {

                    holeNumber = 13;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (14 <= eCaddyList.size()) {

                    holeNumber = 14;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (15 <= eCaddyList.size()) {

                    holeNumber = 15;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (16 <= eCaddyList.size()) {

                    holeNumber = 16;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (17 <= eCaddyList.size()) {

                    holeNumber = 17;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });

        hole18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (18 <= eCaddyList.size()) {

                    holeNumber = 18;
                    setData();
                    dialog.cancel();
                } else {

                    displayAlert();
                }
            }
        });
    }

    /**
     * Receives each fix from MyLocation. The first fix draws the whole hole through setData and
     * sets getData; later fixes only refresh the distances.
     */
    MyLocation.LocationResult locationResult = new MyLocation.LocationResult()
    {
        @Override
        public void gotLocation(final Location location)
        {
            //Got the location!
            System.out.println("GOT LOC "+ location.getLatitude ()+" " + location.getLongitude());
            // lat and lon are stored before the UI work is posted, so the posted setData or
            // updateLabels reads this fix.
            lat = location.getLatitude();
            lon = location.getLongitude();
            if ( getData == 0) {

                // runOnUiThread puts the view updates on the main thread, or runs them at once if
                // the callback is already on it.
                runOnUiThread(new Runnable() {
                    public void run() {

                        setData();
                    }
                });

                // Set right after posting rather than when setData runs, so a second fix arriving
                // in the meantime already takes the updateLabels path.
                getData = 1;
            }
            else {
                runOnUiThread(new Runnable() {
                    public void run() {

                        updateLabels();
                    }
                });

            }

        }
    };

    /**
     * Starts a new MyLocation request on every call. The answer comes back through locationResult.
     */
    private void getLastLocation() {



        MyLocation myLocation = new MyLocation();
        myLocation.getLocation(this, locationResult);
    }

    private void showSnackbar(String text){
    }
    /**
     * Shows an indefinite snackbar, which stays on screen until it is dismissed or its action is
     * tapped.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE).setAction(getString(actionStringId), listener).show();
    }
    /**
     * Tests only the coarse location permission.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for fine location. The answer returns in onRequestPermissionsResult with
     * REQUEST_PERMISSIONS_REQUEST_CODE.
     */
    private void startLocationPermissionRequest() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Decides whether to explain first. When a rationale is due, the request waits for the
     * snackbar's OK; otherwise it is made at once.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            // Tapping OK on the rationale snackbar makes the actual request.
            showSnackbar(R.string.permission_rationale, android.R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            startLocationPermissionRequest();
                        }
                    });

        } else {
            Log.i(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request previously
            // and the device has checked "Never ask again"
            startLocationPermissionRequest();

        }
    }
    /**
     * Only the first grant result is examined, since exactly one permission is requested. On a
     * grant it fetches a location; on a denial a snackbar offers to open the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        // Results for other request codes are ignored apart from the log line.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                getLastLocation();

            } else {
                // Permission denied.

                // Notify the user for permission denial.
                showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The settings page is built for the fixed package name
                                // telrovio.com.clublink rather than one read from the context.
                                Uri uri = Uri.fromParts("package",
                                        "telrovio.com.clublink", null);
                                intent.setData(uri);
                                // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own
                                // task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    /**
     * Wrapping the base context with ViewPump lets any ViewPump interceptors act on the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }



}
