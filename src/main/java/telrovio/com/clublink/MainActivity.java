/*
 * Runs the club app's home screen: it loads branding and settings from the private
 * "ShaPreferences" store, shows a grid of feature tiles, and opens a screen or action for each
 * tile based on the tile's item ID text. The navigation drawer handles favourites, club change,
 * login and logout. Grid content comes from the cached "jsonData" JSON when the stored server
 * version ("versionnumber") equals the cached one ("versioncodelocal"); otherwise the GetGrid task
 * fetches it and caches it. On every start, getVersion asks the server for the current version and
 * branding, and a new version runs GetGrid again. Parsed geofence entries go to
 * populateGeofenceList for registration, and checkSponsor with randomArray rotates a sponsor
 * banner; most fields are shared state written by the two tasks and read by click handlers.
 */
package telrovio.com.clublink;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import telrovio.com.clublink.Adapter.GridItem;
import telrovio.com.clublink.Adapter.GridViewAdapter;
import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.Adapter.SQLiteHandler;
import telrovio.com.clublink.Adapter.SessionManager;
import telrovio.com.clublink.GridActivities.AppSettingsActivity;
import telrovio.com.clublink.GridActivities.BookATaxiActivity;
import telrovio.com.clublink.GridActivities.BrowserActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.ContactActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.GalleryActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.ProActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.ProBookLessonActivity;
import telrovio.com.clublink.GridActivities.ContactList;
import telrovio.com.clublink.GridActivities.CustomGridActivity;
import telrovio.com.clublink.GridActivities.CustomListActivity;
import telrovio.com.clublink.GridActivities.ECaddyActivity;
import telrovio.com.clublink.GridActivities.FindUsActivity;
import telrovio.com.clublink.GridActivities.FixturesActivity;
import telrovio.com.clublink.GridActivities.FootballLivescoringListActivity;
import telrovio.com.clublink.GridActivities.HandicapCalculator;
import telrovio.com.clublink.GridActivities.ImageActivity;
import telrovio.com.clublink.GridActivities.LiveScoringListActovity;
import telrovio.com.clublink.GridActivities.LoyaltyCardActivity;
import telrovio.com.clublink.GridActivities.NewWeatherActivity;
import telrovio.com.clublink.GridActivities.NewsActivity;
import telrovio.com.clublink.GridActivities.OurSponsorsActivity;
import telrovio.com.clublink.GridActivities.PageActivity;
import telrovio.com.clublink.GridActivities.ResultsActivity;
import telrovio.com.clublink.GridActivities.TeeTinesActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for both drawer item selection and geofence removal completion;
 * removeGeofences passes this, so the result arrives in onComplete.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnCompleteListener<Void> {

    /**
     * Log tag used by every Log.e and Log.w call in this class, so these messages can be filtered
     * under the class name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Item ID of the last tapped tile, read from the tile's hidden grid_item_id text view rather
     * than from mGridData by position.
     */
    String clickedItem;
    /**
     * versionCode holds the stored "versionnumber" and is compared with the cached version in
     * onCreate. data holds the cached JSON text, and fontSize is the tile text size as a string,
     * parsed to a float for every tile.
     */
    String url, imageVersion, updatedVersion, name, email, getFav, data, fontSize, showAd, clubLat, clubLon, clubId;
    /**
     * versionCodeLocal is the cached version read at onCreate; versionCodeLocal1 is the same key
     * read again after getVersion finishes, because onCreate or GetGrid may have rewritten it
     * since.
     */
    String logourl, logourl2, versionCode, versionCodeLocal, versionCodeLocal1, adminEmail, clubPath, clubName;
    /**
     * Grid colour strings come from "grid-customization-main". An empty value keeps the layout's
     * default, and a non-empty value must be a format Color.parseColor accepts, or drawing throws
     * IllegalArgumentException.
     */
    String mIconColor, mFontColor, mBoxColor, mSeparatorColor, backgroundurl, toolbarColor, liveData;
    TextView clubNameS;
    /**
     * Android version code reported by the server. optInt leaves it 0 when the key is absent, and
     * an installed version code is positive, so the update prompt cannot appear in that case.
     */
    int vAndroidVersion = 0;
    AlertDialog dialog;
    private String finalURL;
    /**
     * Tiles shown in the grid. getLocal clears and refills this list; GetGrid replaces it with a
     * new list on its worker thread, and setGrid builds the adapter over whichever list is
     * current.
     */
    private ArrayList<GridItem> mGridData;
    /**
     * Built fresh by every setGrid call; GetGrid.onPostExecute then hands it the new list through
     * setGridData.
     */
    private GridViewAdapter mGridAdapter;
    private ProgressBar mProgressBar;
    private TextView txtName, txtEmail;
    private ImageView logo, logo2, background;
    /**
     * Progress dialog shown while GetGrid fetches; it is created only when the activity is not
     * finishing.
     */
    private ProgressDialog pDialog;
    private SessionManager session;
    private SQLiteHandler db;
    private GridView mGridView;
    private Tracker mTracker;
    private GoogleAnalytics sAnalytics;
    // Geofencing
    private ArrayList<Geofence> mGeofenceList;
    /**
     * Cleared in onCreate. getGeofencePendingIntent returns it when it is set, and otherwise
     * builds a new one each call.
     */
    private PendingIntent mGeofencePendingIntent;
    private GeofencingClient mGeofencingClient;
    /**
     * Worked out, 12 × 60 × 60 × 1000 = 43,200,000 ms. Each geofence built in populateGeofenceList
     * gets this lifetime.
     */
    private static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;
    // Expiration duration in milliseconds (12 hours).
    static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS =
            GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;
    /**
     * Geofences keyed by their "text" value, so two entries with the same text keep only the later
     * one. Each value list is ordered [lat, lon, text, radius], and populateGeofenceList reads it
     * by indexes 0 to 3.
     */
    private Map<String, List<String>> geoList;
    /**
     * mLat, mLon, mText and mRadius hold the last geofence parsed; mLat still null after parsing
     * means none was read, which skips registration. mTitle, mLink, mImage and mFullPage describe
     * the banner currently shown and are read by openWebsite.
     */
    String mTitle, mLink, mImage, mRadius, mText, mFullPage, mEmail, mLat, mLon, firstURL,
            mGeofenceDate;
    /**
     * Branding values from the version check, compared in getVersion.onPostExecute with the values
     * loaded at onCreate; logo1Url and logo2Url are the tap targets of the two logos.
     */
    String vBackgroundUrl, vLogoUrl, vToolbarColor, logo1Url, logo2Url;
    /**
     * Push-notification user ID. It keeps its initial value until the callback registered in
     * onCreate runs, and onStart adds it to the version-check URL.
     */
    String UUID = "";
    /**
     * d1 and d2 are epoch milliseconds set in populateGeofenceList: the stored geofence date plus
     * two days, and today at midnight.
     */
    Long d1,d2;
    Date date1, date2;
    boolean isShowingAlert;

    // Key for the notification message extra
    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";
    /**
     * Builds an intent that reopens this activity with a message stored under the NOTIFICATION_MSG
     * extra key.
     */
    public static Intent makeNotificationIntent(Context context, String msg) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(NOTIFICATION_MSG, msg);
        return intent;
    }

    /**
     * Both fields point at the "ShaPreferences" store. sharedPreferences1 is reopened in
     * getVersion.onPostExecute to read the cached version at that moment.
     */
    SharedPreferences sharedPreferences, sharedPreferences1;
    /**
     * Last server version that started a GetGrid from getVersion in this activity instance. It
     * stops the same new version from starting a second fetch on a later onStart.
     */
    String versionTwo;

    // Geofence add/remove operations
    private enum PendingGeofenceTask {
        ADD, REMOVE, NONE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order because each one uses fields set by the step before it:
        // preferences first, then the views that show them, then the URL and the cache decision.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isShowingAlert = false;
        logo = findViewById(R.id.logo1);
        logo2 = findViewById(R.id.logo2);
        background = findViewById(R.id.background);
        mGridView = findViewById(R.id.gridView);
        clubNameS =  findViewById(R.id.club_name);
        mGridData = new ArrayList<>();
        mGeofenceList = new ArrayList<>();
        session = new SessionManager(getApplicationContext());
        db = new SQLiteHandler(getApplicationContext());
        mFullPage = "";
        logourl2 = "";
        liveData = "";
        showAd = "";
        versionTwo = "";
        fontSize = "14";
        vBackgroundUrl = vLogoUrl = vToolbarColor = "";
        mIconColor = mFontColor = mBoxColor = mSeparatorColor = "";
        // Must run before setToolbar, setUI and the finalURL line, since those read the logo,
        // background, colour, club ID and email that this call loads into fields.
        getSharedPreferences();
        setToolbar();
        setUI();
        // Stores the push user ID as soon as it is available, so a later onStart can add it to the
        // version-check query.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                UUID = userId;
            }
        });
        firstURL = "https://clubsite.example/clubnet/MobileApp/index.php?clubid=";
        // With the stored defaults (clubId "123" and an empty member email), the query ends in
        // clubid=123&email=&device=android.
        finalURL = firstURL + clubId + "&email=" + mEmail + "&device=android";
        // Records that the home screen has been opened. commit writes synchronously, so the flag
        // is saved before this method continues.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("firstOpen", false);
        editor.commit();
        // Left null here so that getGeofencePendingIntent builds the intent on its first use.
        mGeofencePendingIntent = null;
        // Initialize the GeofencingClient
        mGeofencingClient = LocationServices.getGeofencingClient(this);
        // Name and email come from the local user table only for a logged-in session; otherwise
        // they stay null, and menuIcons shows them only when "validated" is 1.
        if (session.isLoggedIn()) {
            HashMap<String, String> user = db.getUserDetails();
            name = user.get("name");
            email = user.get("email");
        }
        // Runs after name and email are loaded, because it writes them into the drawer header.
        menuIcons();
        System.out.println(versionCode + " versionnnnn " + versionCodeLocal);
        // Example: if "versionnumber" is "42" and "versioncodelocal" is "42", getLocal renders
        // from cached JSON without any network call. Any difference starts GetGrid instead,
        // including an empty local value on first run, or the "0" written by logout, club change
        // or a failed fetch.
        if(versionCode.equals(versionCodeLocal)) {
            getLocal();
            System.out.println("versioncode local");
        } else {
            // GetGrid runs asynchronously, so the grid stays empty until its onPostExecute builds
            // the adapter.
            new GetGrid().execute();
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            // This is written before GetGrid finishes. If the fetch fails, GetGrid writes "0" back,
            // so the next start fetches again.
            editor1.putString("versioncodelocal",versionCode);
            editor1.commit();
            System.out.println("versioncode live");
        }
        // Attaches the club ID and member email to crash reports, so a crash can be matched to a
        // club and member.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("clubID", clubId);
        crashlytics.setCustomKey("email", mEmail);
    }

    // Opens the first logo url in the browser.
    public void onLogo1Clicked(View view) {
        // An empty URL means no link is set for this logo, so the tap does nothing. The value
        // comes from preferences at start or from the "logos" node that GetGrid parses.
        if (!logo1Url.equals("")) {
            Intent intent = new Intent(this, BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("website", logo1Url);
            bundle.putString("name", clubName);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    // Opens the second logo url in the browser.
    public void onLogo2Clicked(View view) {
        // Same behaviour as the first logo, but for the second logo's link.
        if (!logo2Url.equals("")) {
            Intent intent = new Intent(this, BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("website", logo2Url);
            bundle.putString("name", clubName);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    // Getting local settings.
    public void getSharedPreferences() {
        // All reads use defaults when a key is missing. "123" for clubId, jsonData and favorites
        // acts as the marker for nothing stored, and the favourites code tests for exactly that
        // value.
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        clubName = sharedPreferences.getString("clubName","ClubLink");
        logourl = sharedPreferences.getString("clubLogo","http://media.example/clublink/logo_club.png");
        logo1Url = sharedPreferences.getString("logo1Url","");
        logo2Url = sharedPreferences.getString("logo2Url","");
        logourl2 = sharedPreferences.getString("clubLogo2","");
        backgroundurl = sharedPreferences.getString("clubBackground","http://media.example/clublink/background_club.jpg");
        toolbarColor = sharedPreferences.getString("clubToolbarColor","#8ab52e");
        clubId = sharedPreferences.getString("clubId","123");
        data = sharedPreferences.getString("jsonData","123");
        getFav = sharedPreferences.getString("favorites","123");
        mEmail = sharedPreferences.getString("memberEmail","");
        mGeofenceDate = sharedPreferences.getString("geofenceDate","");
        // Written by getVersion when the server reports a different version; onCreate compares it
        // with versioncodelocal.
        versionCode = sharedPreferences.getString("versionnumber","");
        versionCodeLocal = sharedPreferences.getString("versioncodelocal","");
        adminEmail = sharedPreferences.getString("adminEmail","");
        clubPath = sharedPreferences.getString("clubPath","/GolfClubs/Ireland/testsite");
        fontSize = sharedPreferences.getString("fontSize","14");
    }

    // Configuring toolbar.
    public void setToolbar() {
        // The toolbar becomes the action bar. A custom view is inflated and attached but kept
        // hidden, and the default title is turned off.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT
                , ActionBar.LayoutParams.MATCH_PARENT
                , Gravity.CENTER);
        actionBar.setCustomView(mCustomView, layoutParams);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the toolbar's menu button to the drawer; syncState sets the icon to match whether
        // the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer item taps are routed to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
    }

    // Setting UI.
    public void setUI() {
        // Setting club logo.
        if(logourl.isEmpty()) {
            // An empty logo URL shows the bundled default logo and hides the club name text;
            // otherwise the club name keeps its layout visibility.
            Picasso.get()
                    .load(R.drawable.logo_default)
                    .into(logo);
            clubNameS.setVisibility(View.GONE);
        } else {
            if (logourl.contains("http://")) {
                logourl = logourl.replace("http://", "https://");
            }
            Picasso.get()
                    .load(logourl)
                    .into(logo);
        }
        // Setting optional logo.
        if (!logourl2.equals("")) {
            if (logourl2.contains("http://")) {
                logourl2 = logourl2.replace("http://", "https://");
            }
            Picasso.get()
                    .load(logourl2)
                    .into(logo2);
            logo2.setVisibility(View.VISIBLE);
        } else {
            logo2.setVisibility(View.GONE);
        }
        // Setting club background.
        if(backgroundurl.isEmpty()) {
            Picasso.get()
                    .load(R.drawable.background_default)
                    .into(background);
            // The toolbar colour, "#8ab52e" by default, is set as the ImageView background, so it
            // shows behind the loaded image. An empty string skips it.
            if (!toolbarColor.equals(""))
                background.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
        } else {
            if (backgroundurl.contains("http://")) {
                backgroundurl = backgroundurl.replace("http://", "https://");
            }
            Picasso.get()
                    .load(backgroundurl)
                    .into(background);
            if (!toolbarColor.equals(""))
                background.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    // Setting grid layout.
    public void setGrid() {
        // The anonymous adapter subclass restyles every tile in getView from the colour and size
        // fields. Because it reads them when a tile is drawn, values that getLocal sets after
        // calling setGrid still reach tiles drawn after getLocal returns.
        mGridAdapter = new GridViewAdapter(MainActivity.this, R.layout.grid_item_layout, mGridData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Changing text size from database
                TextView title = view.findViewById(R.id.grid_item_title);
                // A fontSize of "14" becomes 14f, in scaled pixels. A value that is not a number
                // throws NumberFormatException here for every tile.
                title.setTextSize(Float.parseFloat(fontSize));
                // Changing icon color from database
                if (!mIconColor.isEmpty()) {
                    ImageView icon = view.findViewById(R.id.grid_item_image);
                    icon.setColorFilter(Color.parseColor(mIconColor));
                }
                // Changing font color from database
                if (!mFontColor.isEmpty()) {
                    title.setTextColor(Color.parseColor(mFontColor));
                }
                // Changing box background from database
                if (!mBoxColor.isEmpty()) {
                    LinearLayout item = view.findViewById(R.id.setbg);
                    item.setBackground(new ColorDrawable(Color.parseColor(mBoxColor)));
                }
                return view;
            }
        };
        // Grid view
        mGridView.setAdapter(mGridAdapter);
        // Row click
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Get grid item ID
                clickedItem = ((TextView) v.findViewById(R.id.grid_item_id)).getText().toString();
                // Get grid item Title
                String itemName = ((TextView) v.findViewById(R.id.grid_item_title)).getText().toString();
                // News
                if(clickedItem.equals("itemNews")) {
                    Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                    startActivity(intent);
                // Fixtures
                } else if (clickedItem.equals("itemFixtures")) {
                    Intent intent = new Intent(MainActivity.this, FixturesActivity.class);
                    startActivity(intent);
                // 3D Course Guide
                } else if (clickedItem.contains("itemEcaddy")) {
                    // For this one club ID, the guide opens only for a validated account whose
                    // stored member club is this club; any other club opens it directly.
                    if(clubId.equals("K54678-458234-DSIRFF")) {
                        int vl; String al, muc;
                        al = sharedPreferences.getString("validated", "0");
                        muc = sharedPreferences.getString("memberClub","");
                        // "validated" is stored as a numeric string ("0" on logout or club change,
                        // "0" by default). Any other text would throw NumberFormatException here.
                        vl = Integer.parseInt(al);
                        if(vl ==1 && muc.equals(clubId)) {
                            Intent intent = new Intent(MainActivity.this, ECaddyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("itemID", clickedItem);
                            bundle.putString("name", itemName);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Alert")
                                    .setMessage("To access 3D Guide you need to be Registered.")
                                    .setPositiveButton("REGISTER", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Finishes the home screen after opening login, so
                                            // returning later creates a new home screen that
                                            // reloads the session and user details.
                                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                    })
                                    .setNegativeButton("CLOSE", null)
                                    .show();
                        }
                    } else {
                        Intent intent = new Intent(MainActivity.this, ECaddyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("itemID", clickedItem);
                        bundle.putString("name", itemName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                // Tee Times
                } else if (clickedItem.equals("itemTeeTimes")) {
                    Intent intent = new Intent(MainActivity.this, TeeTinesActivity.class);
                    startActivity(intent);
                // Book A Taxi
                } else if (clickedItem.equals("itemBookATaxi")) {
                    Intent intent = new Intent(MainActivity.this, BookATaxiActivity.class);
                    startActivity(intent);
                // Results
                } else if (clickedItem.equals("itemResults")) {
                    Intent intent = new Intent(MainActivity.this, ResultsActivity.class);
                    startActivity(intent);
                // Live Scoring
                } else if (clickedItem.equals("itemLiveScoring")) {
                    Intent intent = new Intent(MainActivity.this, LiveScoringListActovity.class);
                    startActivity(intent);
                // Our Sponsors
                } else if (clickedItem.equals("itemOurSponsors")) {
                    Intent intent = new Intent(MainActivity.this, OurSponsorsActivity.class);
                    startActivity(intent);
                // App Settings
                } else if (clickedItem.equals("itemAppSettings")) {
                    Intent intent = new Intent(MainActivity.this, AppSettingsActivity.class);
                    startActivity(intent);
                // Loyalty Card
                } else if (clickedItem.equals("itemLoyaltyCard")) {
                    Intent intent = new Intent(MainActivity.this, LoyaltyCardActivity.class);
                    startActivity(intent);
                // Contact
                } else if (clickedItem.equals("itemContact")) {
                    Intent intent = new Intent(MainActivity.this, ContactActivity.class);
                    startActivity(intent);
                // Handicap Calculator
                } else if (clickedItem.equals("itemHandicapCalculator")) {
                    Intent intent = new Intent(MainActivity.this, HandicapCalculator.class);
                    startActivity(intent);
                // Gallery
                } else if (clickedItem.equals("itemGallery")) {
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    startActivity(intent);
                // Find Us
                } else if (clickedItem.equals("itemFindUs")) {
                    Intent intent = new Intent(MainActivity.this, FindUsActivity.class);
                    startActivity(intent);
                // Pro: lessons and the pro shop
                } else if (clickedItem.equals("itemPro")) {
                    Intent intent = new Intent(MainActivity.this, ProActivity.class);
                    startActivity(intent);
                // Book a Lesson || I'm Playing
                } else if (clickedItem.equals("itemBookALesson") || clickedItem.equals("itemImPlaying")) {
                    Intent intent = new Intent(MainActivity.this, ProBookLessonActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("item", clickedItem);
                    bundle.putString("itemName", itemName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                // Notifications
                } else if (clickedItem.equals("itemNotifications")) {
                    Intent intent = new Intent(MainActivity.this, NotificationsActivity.class);
                    startActivity(intent);
                // Football Livescoring
                } else if (clickedItem.equals("itemFootballLivescoring")) {
                    // The football, GAA and rugby tiles all open the same list screen; the "type"
                    // extra ("2", "3" or "4") is the only difference between them.
                    Intent intent = new Intent(MainActivity.this, FootballLivescoringListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                // Gaa Livescoring
                } else if (clickedItem.equals("itemGAALivescoring")) {
                    Intent intent = new Intent(MainActivity.this, FootballLivescoringListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "3");
                    intent.putExtras(bundle);
                    startActivity(intent);
                // Rugby Livescoring
                } else if (clickedItem.equals("itemRugbyLivescoring")) {
                    Intent intent = new Intent(MainActivity.this, FootballLivescoringListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "4");
                    intent.putExtras(bundle);
                    startActivity(intent);
                // Test Geofence
                } else if (clickedItem.equals("testGeo")) {
                    Intent intent = new Intent(MainActivity.this, TestGeo.class);
                    startActivity(intent);
                // Weather
                } else if (clickedItem.equals("itemWeather")) {
                    Intent intent = new Intent(MainActivity.this, NewWeatherActivity.class);
                    startActivity(intent);
                // List Contact
                } else if (clickedItem.equals("itemContactList")) {
                    Intent intent = new Intent(MainActivity.this, ContactList.class);
                    startActivity(intent);
                // Open web page
                } else if(clickedItem.contains("http")) {
                    Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("website", clickedItem);
                    bundle.putString("name", itemName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                // Custom Page
                } else if (clickedItem.contains("custom")) {
                    Intent intent = new Intent(MainActivity.this, PageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mid", clickedItem);
                    bundle.putString("pageTitle", itemName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                // Custom Grid
                } else if (clickedItem.contains("cgrid")) {
                    // Custom Members Grid
                    if (clickedItem.contains("Members")) {
                        // The same "validated" parse rule applies as in the course guide branch.
                        // The stored "member" value is "Yes", "No", or empty after logout and club
                        // change.
                        int vl; String al, member, muc;
                        al = sharedPreferences.getString("validated", "0");
                        member = sharedPreferences.getString("member", "No");
                        muc = sharedPreferences.getString("memberClub","");
                        vl = Integer.parseInt(al);

                        // Access is granted to a validated member of this club, or when the stored
                        // admin email equals one fixed address. For the denials: member "No" and
                        // validated gives "not a member"; member "Yes" but not validated gives
                        // "not validated"; any other combination, such as an empty member value,
                        // gives "not a member".
                        if ((member.equals("Yes") && vl == 1 && muc.equals(clubId)) || adminEmail.equals("admin@clubsite.example")) {
                            Intent intent = new Intent(MainActivity.this, CustomGridActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("mid", clickedItem);
                            bundle.putString("pageTitle", itemName);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (member.equals("No") && vl == 1) {
                            System.out.println("MEM EX1");
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Alert")
                                    .setMessage("You are not a member")
                                    .setPositiveButton("CLOSE", null)
                                    .show();
                        } else if (member.equals("Yes") && vl == 0) {
                            System.out.println("MEM EX2");
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Alert")
                                    .setMessage("Your account is not validated")
                                    .setPositiveButton("CLOSE", null)
                                    .show();
                        } else {
                            System.out.println("MEM EX3");
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Alert")
                                    .setMessage("You are not a member")
                                    .setPositiveButton("CLOSE", null)
                                    .show();
                        }
                    // Any Other Custom Grid
                    } else {
                            Intent intent = new Intent(MainActivity.this, CustomGridActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("mid", clickedItem);
                            bundle.putString("pageTitle", itemName);
                            intent.putExtras(bundle);
                            startActivity(intent);
                    }
                // Custom List
                } else if (clickedItem.contains("clist")) {
                    // Custom lists get the same "mid" and "pageTitle" extras as custom pages and
                    // grids.
                    Intent intent = new Intent(MainActivity.this, CustomListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mid", clickedItem);
                    bundle.putString("pageTitle", itemName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                // Call to number
                } else if(clickedItem.contains("tel://")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(clickedItem));
                    startActivity(intent);
                // Send Email
                } else if (clickedItem.contains("@")) {
                    // Any ID containing "@" that passed every earlier test is treated as an email
                    // address; the chooser lets the user pick a mail app.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { clickedItem });
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ClubNet App");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    MainActivity.this.startActivity(Intent.createChooser(intent, ""));
                }
            }
        });
    }

    // Setting share text.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share button is handled here; the share text carries the app's store links.
        // Every item still goes on to the superclass.
        if(item.getItemId() == R.id.sharebtn) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ClubNet Application");
            shareIntent.putExtra(
                    android.content.Intent.EXTRA_TEXT,
                    "Download the Clubnet Application: "
                            + "\niOS https://itunes.apple.com/us/app/clubnet/id1313872344?mt=8"
                            + " \nAndroid: https://play.google.com/store/apps/details?id=telrovio.com.clublink&hl=en"
            );
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
        return super.onOptionsItemSelected(item);
    }

    // Getting local data.
    public void getLocal() {
        // Clearing first means repeated calls rebuild the list instead of adding duplicate tiles.
        mGridData.clear();
        // Get all grid items
        try {
            // data is the cached JSON read at onCreate. A JSONException from here or any later
            // required key stops parsing and shows a toast.
            JSONObject jsonObj = new JSONObject(data);
            // Grid items node is json Array node
            JSONArray grid = jsonObj.optJSONArray("grid");
            boolean notificationsItem = false;
            // Each tile takes its name, icon and item ID through opt getters, so a missing key
            // becomes an empty string instead of an error.
            for (int i = 0; i < grid.length(); i++) {
                JSONObject c = grid.optJSONObject(i);
                String name = c.optString("name");
                String image = c.optString("icon");
                String itemID = c.optString("itemID");
                GridItem item = new GridItem();
                item.setTitle(name);
                item.setImage(image);
                item.setItemID(itemID);
                // Add grid image
                mGridData.add(item);
                if(itemID.equals("itemNotifications"))
                    notificationsItem = true;
            }
            // Adding Notifications item
            if(!notificationsItem) {
                // Whenever the grid array parses, a Notifications tile is present. For example,
                // five items with no "itemNotifications" produce six tiles, with Notifications
                // last.
                GridItem item = new GridItem();
                item.setTitle("Notifications");
                item.setImage("https://clubnet.clubsite.example/MobileApp/icons/white_icon_notification.png");
                item.setItemID("itemNotifications");
                mGridData.add(item);
            }
            // The adapter is built before the colours below are read; it still styles tiles
            // correctly because getView reads the colour fields only when tiles are drawn.
            setGrid();
            // Getting grid customizations from database
            JSONArray jSONArray = jsonObj.getJSONArray("grid-customization-main");
            // Only the first customization object is used.
            JSONObject c = jSONArray.optJSONObject(0);
            mFontColor = c.getString("fontColor");
            mBoxColor = c.getString("boxBackgroundColor");
            mSeparatorColor = c.getString("separatorColor");
            mIconColor = c.getString("iconColor");
            // Geofence Node
            JSONArray geofence = jsonObj.getJSONArray("geofence");
            // A new map is built on every parse, so geofences removed on the server drop out of
            // the next registration.
            geoList = new HashMap<String, List<String>>();
            // looping through All Geofence
            for (int i = 0; i < geofence.length(); i++) {
                JSONObject b = geofence.getJSONObject(i);
                mLat = b.getString ("lat");
                mLon = b.getString ("lon");
                mText = b.getString ("text");
                mRadius = b.getString ("radius");
                // Geofence
                List<String> geoData = new ArrayList<String>();
                geoData.add(mLat);
                geoData.add(mLon);
                geoData.add(mText);
                geoData.add(mRadius);
                geoList.put(mText,geoData);
            }

            // mLat is still null when the geofence array was empty on the first parse. In that
            // case there is nothing to register.
            if(mLat == null) {
                System.out.println("NO GEOFENCE DATA!");
            } else {
                System.out.println("GEOFENCE POPULATED!");
                populateGeofenceList();
            }
        } catch (final JSONException e) {
            Log.e(TAG, "Json parsing error: " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Json parsing error: " + e.getMessage(),
                            Toast.LENGTH_LONG)
                            .show();
                }
            });
        }
        // Runs whether or not parsing succeeded, so the banner is decided from the cached JSON in
        // both cases.
        checkSponsor();
    }

    // Setting backPressed() so the app closes with the back button.
    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only with the drawer closed does it ask to close the
        // app, and "Yes" finishes this activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("ClubNet")
                    .setMessage("Are you sure you want to close application?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }

                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the home menu to the toolbar, which includes the share button handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Changing club clears club-specific keys and sets versioncodelocal to "0", so the next
        // home screen fetches fresh grid data. The member email and password are kept.
        if (id == R.id.nav_manage) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("skipLogin", false);
            editor.putString("localNotification", "");
            editor.putString("member", "");
            editor.putString("logo1Url", "");
            editor.putString("logo2Url", "");
            editor.putString("clubLogo2", "");
            editor.putString("pagepinNumber", "");
            editor.putString("validated", "0");
            editor.putString("versioncodelocal", "0");
            editor.commit();
            // Opens the start screen and finishes this one, so Back cannot return to the old
            // club's grid.
            Intent clubPage = new Intent(this, StartActivity.class);
            startActivity(clubPage);
            finish();
        } else if (id == R.id.nav_favorites) {
            // club111 and club555 are the whole favourites document holding only this club.
            // club222 is a bare entry; club333 is an entry followed by a comma (not the last);
            // club444 is an entry preceded by a comma (the last of several). Removal works by
            // exact text match, so the stored entry must have been built from the same six current
            // values.
            String club111 = "{\"favorites\":[{\"id\":\"" + clubId + "\","
                    + "\"name\":\"" + clubName + "\", "
                    + "\"logourl\":\"" + logourl + "\","
                    + "\"backgroundurl\":\"" + backgroundurl + "\","
                    + "\"toolbarcolor\":\"" + toolbarColor + "\","
                    + "\"clubPath\":\"" + clubPath + "\""
                    + "}]}";
            String club222 = "{\"id\":\"" + clubId + "\","
                    + "\"name\":\"" + clubName + "\", "
                    + "\"logourl\":\"" + logourl + "\","
                    + "\"backgroundurl\":\"" + backgroundurl + "\","
                    + "\"toolbarcolor\":\"" + toolbarColor + "\","
                    + "\"clubPath\":\"" + clubPath + "\""
                    + "}";
            String club333 = "{\"id\":\"" + clubId + "\","
                    + "\"name\":\"" + clubName + "\", "
                    + "\"logourl\":\"" + logourl + "\","
                    + "\"backgroundurl\":\"" + backgroundurl + "\","
                    + "\"toolbarcolor\":\"" + toolbarColor + "\","
                    + "\"clubPath\":\"" + clubPath + "\""
                    + "},";
            String club444 = ",{\"id\":\"" + clubId + "\","
                    + "\"name\":\"" + clubName + "\", "
                    + "\"logourl\":\"" + logourl + "\","
                    + "\"backgroundurl\":\"" + backgroundurl + "\","
                    + "\"toolbarcolor\":\"" + toolbarColor + "\","
                    + "\"clubPath\":\"" + clubPath + "\""
                    + "}";
            String club555 = "{\"favorites\":[{\"id\":\"" + clubId + "\","
                    + "\"name\":\"" + clubName + "\", "
                    + "\"logourl\":\"" + logourl + "\","
                    + "\"backgroundurl\":\"" + backgroundurl + "\","
                    + "\"toolbarcolor\":\"" + toolbarColor + "\","
                    + "\"clubPath\":\"" + clubPath + "\""
                    + "}]}";
            String favoriteOld = sharedPreferences.getString("favorites", "123");
            // "123" (key absent) or "" (last favourite removed) means no document exists yet, so a
            // new one-entry document is written.
            if(favoriteOld.equals("123") || favoriteOld.equals("")) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("favorites", club111);
                editor.commit();
                Toast.makeText(this, "Added to favourites!", Toast.LENGTH_LONG).show();
                menuIcons();
            } else {
                // This is a substring test on the whole stored JSON text; finding the club ID
                // anywhere selects the removal path.
                if(favoriteOld.contains(clubId)) {
                    String favoriteString = sharedPreferences.getString("favorites", "123");
                    // Example with A and B stored as {"favorites":[{A},{B}]}: removing A matches
                    // "{A}," and leaves {"favorites":[{B}]}. Removing B matches ",{B}" and leaves
                    // {"favorites":[{A}]}. A lone entry matches only the whole document, which is
                    // cleared to "".
                    if (favoriteString.contains(club333)) {
                        String updateFavorite = favoriteString.replace(club333, "");
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("favorites", updateFavorite);
                        editor.commit();
                        Toast.makeText(this, "Removed from favourites!", Toast.LENGTH_LONG).show();
                        menuIcons();
                    } else if (favoriteString.contains(club444)) {
                        String updateFavorite = favoriteString.replace(club444, "");
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("favorites", updateFavorite);
                        editor.commit();
                        Toast.makeText(this, "Removed from favourites!", Toast.LENGTH_LONG).show();
                        menuIcons();
                    } else if (favoriteString.contains(club555)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("favorites", "");
                        editor.commit();
                        Toast.makeText(this, "Removed from favourites!", Toast.LENGTH_LONG).show();
                        menuIcons();
                    }
                } else {
                    // Adding drops the closing "]}" (two characters) and appends ",{entry}]}". For
                    // example, {"favorites":[{A}]} becomes {"favorites":[{A},{B}]}.
                    String fovoriteNew = favoriteOld.substring(0, favoriteOld.length() - 2);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("favorites", fovoriteNew + "," + club222 + "]}");
                    editor.commit();
                    Toast.makeText(this, "Added to favourites!", Toast.LENGTH_LONG).show();
                    menuIcons();
                }
            }
        } else if (id == R.id.logout) {
            // Logout ends the session, empties the local user table, erases stored member
            // credentials and club membership, and sets versioncodelocal to "0" so the grid is
            // fetched again.
            session.setLogin(false);
            db.deleteUsers();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("skipLogin", false);
            editor.putString("localNotification", "");
            editor.putString("memberEmail","");
            editor.putString("memberPassword","");
            editor.putString("memberClub","");
            editor.putString("pagepinNumber","");
            editor.putString("member", "");
            editor.putString("validated", "0");
            editor.putString("versioncodelocal", "0");
            editor.commit();
            Intent clubPage = new Intent(this, StartActivity.class);
            startActivity(clubPage);
            finish();
        } else if (id == R.id.login) {
            // Login clears the current session and user table but keeps the stored member email,
            // then opens the login screen and finishes this one.
            session.setLogin(false);
            db.deleteUsers();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("skipLogin", false);
            editor.putString("localNotification", "");
            editor.commit();
            Intent clubPage = new Intent(this, LoginActivity.class);
            startActivity(clubPage);
            finish();
        } else if (id == R.id.privacy) {
            openPrivacy();
        } else if (id == R.id.settings) {
            Intent settings = new Intent(this, AppSettingsActivity.class);
            startActivity(settings);
        }

        // Every item closes the drawer, including the items that have just finished this activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // Checking heart icon in menu.
    public void menuIcons() {
        // Refreshes the drawer after a favourites change or at start: it sets the heart icon and
        // chooses which of login and logout is shown.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu nav_Menu = navigationView.getMenu();
        MenuItem nav_Item = nav_Menu.findItem(R.id.nav_favorites);
        MenuItem nav_logout = nav_Menu.findItem(R.id.logout);
        MenuItem nav_login = nav_Menu.findItem(R.id.login);

        // These are the same three entry forms onNavigationItemSelected removes, so the heart is
        // filled exactly when one of its removal matches would succeed.
        String club333 = "{\"id\":\"" + clubId + "\","
                + "\"name\":\"" + clubName + "\", "
                + "\"logourl\":\"" + logourl + "\","
                + "\"backgroundurl\":\"" + backgroundurl + "\","
                + "\"toolbarcolor\":\"" + toolbarColor + "\","
                + "\"clubPath\":\"" + clubPath + "\""
                + "},";
        String club444 = ",{\"id\":\"" + clubId + "\","
                + "\"name\":\"" + clubName + "\", "
                + "\"logourl\":\"" + logourl + "\","
                + "\"backgroundurl\":\"" + backgroundurl + "\","
                + "\"toolbarcolor\":\"" + toolbarColor + "\","
                + "\"clubPath\":\"" + clubPath + "\""
                + "}";
        String club555 = "{\"favorites\":[{\"id\":\"" + clubId + "\","
                + "\"name\":\"" + clubName + "\", "
                + "\"logourl\":\"" + logourl + "\","
                + "\"backgroundurl\":\"" + backgroundurl + "\","
                + "\"toolbarcolor\":\"" + toolbarColor + "\","
                + "\"clubPath\":\"" + clubPath + "\""
                + "}]}";
        String favorites = sharedPreferences.getString("favorites","123");
        if(favorites.contains(club333)) {
            nav_Item.setIcon(R.drawable.ic_hearth);
        } else if(favorites.contains(club444)) {
            nav_Item.setIcon(R.drawable.ic_hearth);
        } else if(favorites.contains(club555)) {
            nav_Item.setIcon(R.drawable.ic_hearth);
        } else {
            nav_Item.setIcon(R.drawable.ic_hearth_blank);
        }
        // The header views are looked up again on each call because the header belongs to the
        // navigation view, not to the activity layout.
        View hView =  navigationView.getHeaderView(0);
        txtName = hView.findViewById(R.id.name);
        txtEmail = hView.findViewById(R.id.email);
        // Logout and club change store "validated" as "0". The length check keeps an empty value
        // from reaching parseInt.
        String vl = sharedPreferences.getString("validated","0");
        int va = 0;
        if(vl.length()>0)
            va = Integer.parseInt(vl);
        // Only a validated account ("1") shows the member name and email and hides Login; every
        // other value shows "Guest" and hides Logout.
        if(va == 1) {
            txtName.setText(name);
            txtEmail.setText(email);
            nav_login.setVisible(false);
        } else {
            txtName.setText("Guest");
            txtEmail.setText("");
            nav_logout.setVisible(false);
        }
    }

    // Setting custom font to all TextView.
    @Override
    protected void attachBaseContext(Context newBase){
        // Wrapping the base context lets the ViewPump interceptors, which set the custom font, act
        // on every view this activity inflates. It has to happen here, before onCreate inflates
        // the layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // Logging home screen usage and checking for an update.
    public void onStart() {
        // Runs on every start, including each return from another screen, so the usage event and
        // the version check repeat each time.
        super.onStart();
        ClubApplication application = (ClubApplication) getApplication();
        // FlurryAgent
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("App Usage","Home");
        // The Flurry event name is the club ID, with "Home" recorded under "App Usage".
        FlurryAgent.logEvent(clubId,articleParams);
        if (!checkPermissions()) {
            Toast.makeText(getApplicationContext(),"Please Allow Location permission", Toast.LENGTH_LONG).show();
        }
        // The query carries the club ID, the member email and the push user ID held at this
        // moment.
        url = "https://clubsite.example/clubnet/MobileApp/versioncode.php?clubid="+clubId+"&email="+mEmail+"&notificationID="+UUID;
        new getVersion().execute();
    }

    // Checking an advertise on HomeScreen. Refreshing when app is closed on another page.
    public void onResume(){
        super.onResume();
        // Each resume calls checkSponsor, which goes through randomArray when ads are enabled for
        // Home, so returning to this screen moves the banner on to the next ad.
        checkSponsor();
    }

    // GEOFENCING.

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_ENTER, a device already inside a geofence when it is added gets an
        // enter event straight away.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(mGeofenceList);
        return builder.build();
    }

    private void addGeofences() {
        // Without fine location permission, nothing is registered and only a toast is shown.
        if (!checkPermissions()) {
            Toast.makeText(getApplicationContext(),"Please Allow Location permission", Toast.LENGTH_LONG).show();
            return;
        }
        // The listeners are registered with this activity, so the Task API removes them when the
        // activity stops.
        mGeofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent())
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        System.out.println("GEOFENCE ADDED");
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        System.out.println("GEOFENCE ADDED");
                    }
                });
    }

    // It's possible to remove geofences using the GeofencingApi.
    public void removeGeofencesButtonHandler(View view) {
        // Silent version of removeGeofences: without permission it returns without the toast.
        if (!checkPermissions()) {
            return;
        }
        removeGeofences();
    }

    public void removeGeofences() {
        if (!checkPermissions()) {
            Toast.makeText(getApplicationContext(),"Please Allow Location permission", Toast.LENGTH_LONG).show();
            return;
        }
        // The result goes to onComplete, because this activity implements OnCompleteListener.
        mGeofencingClient.removeGeofences(getGeofencePendingIntent()).addOnCompleteListener(this);
    }

    // Called when removing geofences completes.
    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // On failure, GeofenceErrorMessages turns the task's exception into a readable message,
        // which is logged as a warning.
        if (task.isSuccessful()) {
            System.out.println("GEOFENCE ADDED");
        } else {
            // Get the status code for the error and log it using a user-friendly message.
            String errorMessage = GeofenceErrorMessages.getErrorString(this,
                    task.getException());
            Log.w(TAG, errorMessage);
            System.out.println("GEOFENCE ERROR");
        }
    }

    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // Geofence transitions are delivered as broadcasts to GeofenceBroadcastReceiver. With
        // request code 0 and the same target, each call yields a PendingIntent equal to the one
        // used to add, which is what lets removeGeofences find the registered geofences.
        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        // FLAG_UPDATE_CURRENT specifies that if the PendingIntent already exists then the
        // current PendingIntent should be updated.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void populateGeofenceList() {
        // Each entry's date key is "geofenceDate" followed by the geofence text. A stored value
        // longer than five characters is read as a dd/MM/yyyy date.
        for (Map.Entry<String, List<String>> entry : geoList.entrySet())
        {
            List<String> geofenceData = entry.getValue();
            String geoid = "geofenceDate" + geofenceData.get(2);
            String localdate = sharedPreferences.getString(geoid, "");
            System.out.println("localdate " + localdate + " geoid " + geoid);

            if (localdate.length() > 5) {
                // Both today and the stored date go through the same pattern, so time of day is
                // dropped and the comparison is by calendar day.
                String currentdate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    Date current = sdf.parse(currentdate);
                    Date stored = sdf.parse(localdate);
                    d2 = current.getTime();
                    // Stored date plus two days
                    d1 = stored.getTime() + 172800000L;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 172,800,000 ms is two days. A geofence is registered when today is later than
                // the stored day plus two days: day N+2 gives equal values and is skipped, while
                // day N+3 or later registers it.
                if (d1 < d2) {
                    mGeofenceList.add(new Geofence.Builder()
                            // Set the request ID, string to identify the geofence.
                            .setRequestId(geofenceData.get(2))
                            // Set the circular region of this geofence.
                            .setCircularRegion(
                                    Double.parseDouble(geofenceData.get(0)),
                                    Double.parseDouble(geofenceData.get(1)),
                                    Float.parseFloat(geofenceData.get(3))
                            )
                            // Set the expiration duration of the geofence. This geofence gets
                            // automatically removed after this period of time.
                            .setExpirationDuration(GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                            // Set the transition types
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build());
                } else {
                    System.out.println("GEOFENCE DATE BIGGER!");
                    // vn stays 0 when the cached version is not a number, for example "", and 0 is
                    // below 315.
                    int vn = 0;
                    try {
                        vn = Integer.parseInt(versionCodeLocal);
                        // is an integer!
                    } catch (NumberFormatException e) {
                        // not an integer!
                        System.out.println("Could not parse " + e);
                    }
                    // For these two club IDs, a geofence is registered even inside the two-day
                    // window: one when the cached version is below 315, the other in every case.
                    if(clubId.equals("56GASA-983837-ISDSSD") && vn < 315) {
                        mGeofenceList.add(new Geofence.Builder()
                                // Set the request ID, string to identify the geofence.
                                .setRequestId(geofenceData.get(2))
                                // Set the circular region of this geofence.
                                .setCircularRegion(
                                        Double.parseDouble(geofenceData.get(0)),
                                        Double.parseDouble(geofenceData.get(1)),
                                        Float.parseFloat(geofenceData.get(3))
                                )
                                // Set the expiration duration of the geofence. This geofence gets
                                // automatically removed after this period of time.
                                .setExpirationDuration(GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                                // Set the transition types
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                                .build());
                    }
                    if(clubId.equals("B72362-739752-HSRTWS")) {
                        mGeofenceList.add(new Geofence.Builder()
                                // Set the request ID, string to identify the geofence.
                                .setRequestId(geofenceData.get(2))
                                // Set the circular region of this geofence.
                                .setCircularRegion(
                                        Double.parseDouble(geofenceData.get(0)),
                                        Double.parseDouble(geofenceData.get(1)),
                                        Float.parseFloat(geofenceData.get(3))
                                )
                                // Set the expiration duration of the geofence. This geofence gets
                                // automatically removed after this period of time.
                                .setExpirationDuration(GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                                // Set the transition types
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                                .build());
                    }
                }
            } else {
                // A geofence with no stored date, or one of five characters or fewer, is always
                // registered.
                mGeofenceList.add(new Geofence.Builder()
                        // Set the request ID, string to identify the geofence.
                        .setRequestId(geofenceData.get(2))
                        // Set the circular region of this geofence.
                        .setCircularRegion(
                                Double.parseDouble(geofenceData.get(0)),
                                Double.parseDouble(geofenceData.get(1)),
                                Float.parseFloat(geofenceData.get(3))
                        )
                        // Set the expiration duration of the geofence. This geofence gets
                        // automatically removed after this period of time.
                        .setExpirationDuration(GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                        // Set the transition types
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build());
            }
        }
        System.out.println("FENCE LIST " + mGeofenceList);
        // addGeofences runs only when at least one geofence was built, since the request builder
        // requires one.
        if(mGeofenceList.size()>0) {
            addGeofences();
        }
    }
    
    private boolean checkPermissions() {
        // Only fine location is checked; geofencing here depends on this single permission.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Checking if ads is set on Home. If not it will hide.
    public void checkSponsor() {
        // Reads the cached JSON, not liveData. A missing "sponsor-screens" array, or text that
        // does not parse (the "123" default), is logged and leaves the banner as it was.
        String jsonStr = sharedPreferences.getString("jsonData","123");
        ImageView sponsor = findViewById(R.id.advbanner);
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray adArray = jsonObj.getJSONArray("sponsor-screens");
                // This is a substring test on the serialized array, so ["Home","News"] matches, as
                // would any entry containing "Home" within longer text.
                boolean found = adArray.toString().contains("Home");
                if(found) {
                    randomArray();
                } else {
                    sponsor.setVisibility(View.GONE);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    // Getting live or local data for ad.
    public void randomArray() {
        // Prefers the raw response GetGrid stored in this session and falls back to the cached
        // JSON, so a fresh fetch changes the ads before the next start.
        System.out.println("livedata: " + liveData);
        String data;
        if(!liveData.equals("")) {
            data = liveData;
        } else {
            data = sharedPreferences.getString("jsonData","");
        }
        // Each banner needs all four keys. A missing key throws, which ends the loop, but the
        // entries already added stay in the list.
        ArrayList<HashMap<String, String>> bannerList = new ArrayList<>();

        if (data != null) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                // Getting JSON Array node
                JSONArray banner = jsonObj.getJSONArray("admanager");

                // Looping through All Events
                for (int i = 0; i < banner.length(); i++) {
                    JSONObject c = banner.getJSONObject(i);
                    String image = c.getString("image");
                    String id = c.getString("adID");
                    String link = c.getString("link");
                    String fullPage = c.getString("fullpageimage");

                    // Events
                    HashMap<String, String> event = new HashMap<>();
                    event.put("image", image);
                    event.put("id", id);
                    event.put("link", link);
                    event.put("fullPage", fullPage);
                    bannerList.add(event);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
        // The stored "adposition" is the index to show now, and the next index is stored. With
        // three banners the shown index cycles 0, 1, 2: at stored 3, 3 is not below 3, so 1 is
        // stored and index 0 is shown. A shorter list resets the same way.
        int adPosition = 0;
        adPosition = sharedPreferences.getInt("adposition", 0);
        System.out.println("bannersize " + bannerList.size());
        if(adPosition < bannerList.size()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition",adPosition+1);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition",1);
            editor.commit();
            adPosition = 0;
        }
        // With no banners, only the rotation counter changes (to 1) and no image is loaded.
        if(bannerList.isEmpty()) {
            System.out.println("BANNER EMPTY");
        } else {
            Random r = new Random();
            ImageView sponsor = findViewById(R.id.advbanner);
            HashMap<String, String> sponsorArray = bannerList.get(adPosition);
            mLink = sponsorArray.get("link");
            mTitle = sponsorArray.get("id");
            mImage = sponsorArray.get("image");
            mFullPage = sponsorArray.get("fullPage");
            // Changing add image
            if(mImage.contains("gif")) {
                // A URL containing "gif" anywhere is loaded with Glide, which plays animated
                // images; every other URL goes through Picasso.
                Glide.with(this).load(mImage).into(sponsor);
            } else {
                Picasso.get()
                        .load(mImage)
                        .into(sponsor);
            }
            ClubApplication application = (ClubApplication) getApplication();
            sAnalytics = GoogleAnalytics.getInstance(this);
            mTracker = application.getDefaultTracker();
            // One analytics event per banner shown, with the club name as category and the ad ID
            // as label.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(clubName)
                    .setAction("Ads Displayed")
                    .setLabel(mTitle)
                    .setValue(1)
                    .build());
        }
    }

    // Opening link on advertise.
    public void openWebsite(View v) {
        // The click is logged with the same category and label as the display event, so shown and
        // clicked counts can be compared per ad.
        ClubApplication application = (ClubApplication) getApplication();
        sAnalytics = GoogleAnalytics.getInstance(this);
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(clubName)
                .setAction("Ads Clicked")
                .setLabel(mTitle)
                .setValue(1)
                .build());
        System.out.println("FULLPAGE " + mFullPage);
        // A full-page value shorter than two characters counts as none, and the link opens in the
        // browser. Otherwise the image screen gets the link and the full-page image.
        if(mFullPage.length()<2) {
            Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("website", mLink);
            bundle.putString("name", mTitle);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(MainActivity.this, ImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("website", mLink);
            bundle.putString("name", mTitle);
            bundle.putString("fullPage", mFullPage);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public void openPrivacy() {
        // Opens the privacy policy page in the in-app browser with a fixed title.
        Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("website","https://clubsite.example/privacy_policy_2018.html");
        bundle.putString("name", "Privacy Policy");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Async task class to get json by making http call
     */
    private class GetGrid extends AsyncTask<Void, Void, Void> {

        /**
         * Shows a blocking dialog unless the activity is already finishing, because a dialog
         * cannot be shown on a finishing window.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            if(!isFinishing()){
                pDialog = new ProgressDialog(MainActivity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs on a worker thread. The three cases are: a response was received (parse and
            // cache it); no response but cached text exists (rebuild from the cache); neither
            // (show a toast).
            HttpAdapter sh = new HttpAdapter();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(finalURL);
            System.out.println("finaliurlll " + finalURL);
            // Replaces the list field instead of clearing it; onPostExecute builds the adapter
            // over this new list.
            mGridData = new ArrayList<>();
            if (jsonStr != null) {
                System.out.println("versioncode live");
                try {
                    // The response is cached as jsonData once it parses, so an error page or a
                    // malformed body leaves the previous cache as it was.
                    liveData = jsonStr;
                    // liveData is already set before this parse, so randomArray prefers this text
                    // even if parsing fails here.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("jsonData",jsonStr);
                    editor.commit();
                    // Grid items node is json Array node
                    JSONArray grid = jsonObj.optJSONArray("grid");
                    boolean notificationsItem = false;
                    // This is the same tile building as getLocal, including adding a Notifications
                    // tile when none is listed.
                    for (int i = 0; i < grid.length(); i++) {
                        JSONObject c = grid.optJSONObject(i);
                        String name = c.optString("name");
                        String image = c.optString("icon");
                        String itemID = c.optString("itemID");
                        GridItem item = new GridItem();
                        item.setTitle(name);
                        item.setImage(image);
                        item.setItemID(itemID);
                        // Add grid image
                        mGridData.add(item);
                        if(itemID.equals("itemNotifications"))
                            notificationsItem = true;
                    }
                    // Adding Notifications item
                    if(!notificationsItem) {
                        GridItem item = new GridItem();
                        item.setTitle("Notifications");
                        item.setImage("https://clubnet.clubsite.example/MobileApp/icons/white_icon_notification.png");
                        item.setItemID("itemNotifications");
                        mGridData.add(item);
                    }
                    // Constructing logos
                    JSONArray data = jsonObj.getJSONArray("logos");
                    // The logo links and second logo are saved so the next start's setUI and the
                    // logo tap handlers use them without a fetch.
                    JSONObject d = data.optJSONObject(0);
                    logo1Url = d.getString("logo1URL");
                    logo2Url = d.getString("logo2URL");
                    logourl2 = d.getString("logo2");
                    editor.putString("logo1Url", logo1Url);
                    editor.putString("logo2Url", logo2Url);
                    editor.putString("clubLogo2", logourl2);
                    editor.commit();
                    // Getting grid customizations from database
                    JSONArray jSONArray = jsonObj.getJSONArray("grid-customization-main");
                    // Only the first customization object is read; its colours are applied when
                    // tiles are drawn.
                    JSONObject c = jSONArray.optJSONObject(0);
                    mFontColor = c.getString("fontColor");
                    mBoxColor = c.getString("boxBackgroundColor");
                    mSeparatorColor = c.getString("separatorColor");
                    mIconColor = c.getString("iconColor");
                    // Geofence Node
                    JSONArray geofence = jsonObj.getJSONArray("geofence");
                    geoList = new HashMap<String, List<String>>();
                    // looping through All Geofence
                    for (int i = 0; i < geofence.length(); i++) {
                        JSONObject b = geofence.getJSONObject(i);
                        mLat = b.getString ("lat");
                        mLon = b.getString ("lon");
                        mText = b.getString ("text");
                        mRadius = b.getString ("radius");
                        // Geofence
                        List<String> geoData = new ArrayList<String>();
                        geoData.add(mLat);
                        geoData.add(mLon);
                        geoData.add(mText);
                        geoData.add(mRadius);
                        geoList.put(mText,geoData);
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // A missing later node (logos, customization or geofence) also ends up here.
                    // Tiles added before the failure stay in mGridData and are shown, and the next
                    // start fetches again.
                    sharedPreferences.edit().putString("versioncodelocal", "0").commit(); // not read whole
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }
            } else if (data!=null) {
                // data is the cached text read at onCreate; this branch rebuilds the grid from it
                // but writes nothing back to the cache.
                System.out.println("versioncode local");
                sharedPreferences.edit().putString("versioncodelocal", "0").commit(); // not fetched
                try {
                    // With the "123" default, parsing fails and the catch below only logs the
                    // error.
                    JSONObject jsonObj2 = new JSONObject(data);
                    // Grid items node is json Array node
                    JSONArray grid = jsonObj2.getJSONArray("grid");
                    boolean notificationsItem = false;
                    for (int i = 0; i < grid.length(); i++) {
                        JSONObject c = grid.optJSONObject(i);
                        String name = c.optString("name");
                        String image = c.optString("icon");
                        String itemID = c.optString("itemID");
                        GridItem item = new GridItem();
                        item.setTitle(name);
                        item.setImage(image);
                        item.setItemID(itemID);
                        // Add grid image
                        mGridData.add(item);
                        if(itemID.equals("itemNotifications"))
                            notificationsItem = true;
                    }
                    // Adding Notifications item
                    if(!notificationsItem) {
                        GridItem item = new GridItem();
                        item.setTitle("Notifications");
                        item.setImage("https://clubnet.clubsite.example/MobileApp/icons/white_icon_notification.png");
                        item.setItemID("itemNotifications");
                        mGridData.add(item);
                    }
                    // Getting grid customizations from database
                    JSONArray jSONArray = jsonObj2.getJSONArray("grid-customization-main");
                    JSONObject c = jSONArray.optJSONObject(0);
                    mFontColor = c.getString("fontColor");
                    mBoxColor = c.getString("boxBackgroundColor");
                    mSeparatorColor = c.getString("separatorColor");
                    mIconColor = c.getString("iconColor");
                    // Geofence Node
                    JSONArray geofence = jsonObj2.getJSONArray("geofence");
                    geoList = new HashMap<String, List<String>>();
                    // looping through All Geofence
                    for (int i = 0; i < geofence.length(); i++) {
                        JSONObject b = geofence.getJSONObject(i);
                        mLat = b.getString ("lat");
                        mLon = b.getString ("lon");
                        mText = b.getString ("text");
                        mRadius = b.getString ("radius");
                        // Geofence
                        List<String> geoData = new ArrayList<String>();
                        geoData.add(mLat);
                        geoData.add(mLon);
                        geoData.add(mText);
                        geoData.add(mRadius);
                        geoList.put(mText,geoData);
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Couldn't get json from server.");
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            } else {
                // No response and no cached text: the grid stays empty and a toast is shown from
                // the UI thread.
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once doInBackground finishes. It dismisses the dialog, then
            // builds the grid, the second logo, the geofences and the banner from the fields the
            // worker set.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The adapter has to be rebuilt here, because doInBackground replaced mGridData with a
            // new list object.
            setGrid();
            // Updating parsed JSON data into the grid
            mGridAdapter.setGridData(mGridData);
            if (!logourl2.equals("")) {
                Picasso.get()
                        .load(logourl2)
                        .into(logo2);
                logo2.setVisibility(View.VISIBLE);
            } else {
                logo2.setVisibility(View.GONE);
            }
            if(mLat == null) {
                System.out.println("NO GEOFENCE DATA!");
            } else {
                System.out.println("GEOFENCE ADD");
                populateGeofenceList();
            }
            // Runs after jsonData has been cached, so the banner decision uses the freshly fetched
            // data when the fetch succeeded.
            checkSponsor();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("showAd", "Yes");
            editor.commit();
            // The separator colour paints the GridView's own background, behind the tiles.
            if(!mSeparatorColor.isEmpty())
                mGridView.setBackground(new ColorDrawable(Color.parseColor(mSeparatorColor)));
        }
    }

    // Checking available update on the server.
    private class getVersion extends AsyncTask<Void, Void, Void> {

        /**
         * Needs no setup: the check runs silently, without a progress dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // When several version objects are returned, the values of the last one are the ones
            // kept. Missing keys give "" (or 0 for the version code), and a failed request leaves
            // the fields as they were, so updatedVersion stays null until a response arrives.
            HttpAdapter sh = new HttpAdapter();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);
            System.out.println("URLLL " + url);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Version node is json Array node
                    JSONArray version = jsonObj.getJSONArray("versioncode");
                    for (int i = 0; i < version.length(); i++) {
                        JSONObject v = version.optJSONObject(i);
                        updatedVersion = v.optString("versionnumber");
                        imageVersion = v.optString("versionimage");
                        clubLat = v.optString("lat");
                        clubLon = v.optString("lon");
                        vBackgroundUrl = v.optString("background");
                        vLogoUrl = v.optString("logo");
                        vToolbarColor = v.optString("toolbarColor");
                        vAndroidVersion = v.optInt("androidVersionCode");
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            // The cached version is reread here because onCreate or GetGrid may have rewritten it
            // since the activity started.
            sharedPreferences1 = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
            versionCodeLocal1 = sharedPreferences1.getString("versioncodelocal", "");
            editor.putString("versionimage", imageVersion);
            editor.putString("clubLat",clubLat);
            editor.putString("clubLon",clubLon);
            editor.commit();
            System.out.println("Image version " + imageVersion);
            super.onPostExecute(result);
            if(updatedVersion != null) {
                // Example: the server says "43", and both the cached version and versionTwo are
                // "42". versionTwo becomes "43", "versionnumber" is saved and GetGrid runs.
                // GetGrid does not update versioncodelocal, so later starts in this instance see
                // "43" equal to versionTwo and skip; the next launch's onCreate finds "43" against
                // "42" and fetches, then records "43".
                if (!updatedVersion.equals(versionCodeLocal1) && !updatedVersion.equals(versionTwo)) {
                    versionTwo = updatedVersion;
                    System.out.println("Version is different local " + versionCodeLocal1 + " live " + updatedVersion);
                    editor.putString("versionnumber", updatedVersion);
                    editor.commit();
                    new GetGrid().execute();
                } else {
                    System.out.println("Version is the same");
                }
            }
            // A changed, non-empty background is saved and loaded straight away, upgraded to https
            // when it is plain http.
            if(!vBackgroundUrl.equals(backgroundurl) && !vBackgroundUrl.isEmpty()) {
                editor.putString("clubBackground", vBackgroundUrl);
                editor.commit();
                if(vBackgroundUrl.contains("http://")) {
                    vBackgroundUrl = vBackgroundUrl.replace("http://","https://");
                }
                Picasso.get()
                        .load(vBackgroundUrl)
                        .into(background);
            }
            // A changed logo follows the same rule as the background.
            if(!vLogoUrl.equals(logourl) && !vLogoUrl.isEmpty()) {
                editor.putString("clubLogo", vLogoUrl);
                editor.commit();
                if(vLogoUrl.contains("http://")) {
                    vLogoUrl = vLogoUrl.replace("http://","https://");
                }
                Picasso.get()
                        .load(vLogoUrl)
                        .into(logo);
            }
            // A toolbar colour change is only saved; setUI applies it the next time the activity
            // is created.
            if(!vToolbarColor.equals(toolbarColor) && !vToolbarColor.isEmpty()) {
                editor.putString("clubToolbarColor",vToolbarColor);
                editor.commit();
            }
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                int verCode = pInfo.versionCode;
                int av = sharedPreferences1.getInt("updateVersion",0);
                // Example: installed code 50, server 52, stored "updateVersion" 0 gives the
                // prompt. Either button stores 52, so the prompt returns only when the server
                // reports a higher code such as 53.
                if (verCode < vAndroidVersion && av != vAndroidVersion) {
                    MaterialStyledDialog dialog = new MaterialStyledDialog.Builder(MainActivity.this)
                            .setIcon(new IconicsDrawable(MainActivity.this)
                                    .icon(MaterialDesignIconic.Icon.gmi_alert_circle_o)
                                    .color(Color.WHITE))
                            .withDialogAnimation(true)
                            .setTitle("App Update Available")
                            .setDescription("New Clubnet update is available on Play Store. Please update your application.")
                            .setHeaderColor(R.color.colorRed)
                            .setPositiveText("Update")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("updateVersion",vAndroidVersion);
                                    editor.commit();
                                    // Open Play Store
                                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        // The market: scheme opens the store app; when no activity
                                        // can handle it, the web store page opens instead.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            })
                            .setNegativeText("Later")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Choosing "Later" also stores the server code, which silences
                                    // the prompt for this version.
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("updateVersion",vAndroidVersion);
                                    editor.commit();
                                }
                            })
                            .show();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
