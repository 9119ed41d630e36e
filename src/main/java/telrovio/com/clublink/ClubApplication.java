/*
 * Sets up the process once at start: it deletes some cached files on the first launch only, reads
 * the saved club id and member email, then starts analytics, crash reporting, Flurry, default
 * fonts and OneSignal push handling. The two push handlers share the m* fields. The received
 * handler parses the push data into them and, for a signed-in member, calls addToDatabase, which
 * snapshots them into a Volley POST. The opened handler overwrites them from the opened push and
 * starts one activity chosen by its "screen" value. getInstance returns null until onCreate has
 * finished, and the request queue and tracker are created on first use.
 */
package telrovio.com.clublink;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import telrovio.com.clublink.Adapter.SQLiteHandler;
import telrovio.com.clublink.GridActivities.AppSettingsActivity;
import telrovio.com.clublink.GridActivities.BookATaxiActivity;
import telrovio.com.clublink.GridActivities.BrowserActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.ContactActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.GalleryActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.ProBookLessonActivity;
import telrovio.com.clublink.GridActivities.CustomGridActivity;
import telrovio.com.clublink.GridActivities.CustomListActivity;
import telrovio.com.clublink.GridActivities.ECaddyActivity;
import telrovio.com.clublink.GridActivities.FindUsActivity;
import telrovio.com.clublink.GridActivities.FixturesActivity;
import telrovio.com.clublink.GridActivities.LiveScoringActivity;
import telrovio.com.clublink.GridActivities.LiveScoringListActovity;
import telrovio.com.clublink.GridActivities.LoyaltyCardActivity;
import telrovio.com.clublink.GridActivities.NewWeatherActivity;
import telrovio.com.clublink.GridActivities.NewsActivity;
import telrovio.com.clublink.GridActivities.NewsFragments.NewsDetailsActivity;
import telrovio.com.clublink.GridActivities.OurSponsorsActivity;
import telrovio.com.clublink.GridActivities.PageActivity;
import telrovio.com.clublink.GridActivities.ResultsActivity;
import telrovio.com.clublink.GridActivities.TeeTinesActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass that wires up analytics, crash reporting, fonts and push handling once per
 * process, and holds the fields of a push: the received handler's for addToDatabase, the opened
 * handler's to route it.
 */
public class ClubApplication extends Application {
    /**
     * Default tag for queued requests; addToRequestQueue uses it when no tag is given, so
     * cancelPendingRequests(TAG) cancels those requests.
     */
    public static final String TAG = ClubApplication.class.getSimpleName();
    /**
     * Assigned as the last step of onCreate.
     */
    private static ClubApplication mInstance;
    /**
     * Read from "ShaPreferences" in onCreate, with "123" when no club id is saved; sent with every
     * stored push and set as a crash key.
     */
    String mClubId;
    /**
     * "" when no member email is saved, and then received pushes are not posted to the server.
     */
    String mEmail;
    String mImage;
    String mLocalNotification;
    String mMessage;
    /**
     * Raw JSON text of the last received push's data, kept as a string so it can be wrapped and
     * parsed again.
     */
    String mNot;
    /**
     * Created by getRequestQueue on first use and shared by every request sent through this class.
     */
    private RequestQueue mRequestQueue;
    /**
     * Routing key read from the push; the opened handler compares it to exact names and then to
     * substrings.
     */
    String mScreen;
    String mScreenText;
    String mScreenTitle;
    String mTitle;
    String mWebsite;
    String mWebsiteTitle;
    private SQLiteHandler db;
    private GoogleAnalytics sAnalytics;
    /**
     * Built lazily by getDefaultTracker from sAnalytics.
     */
    private Tracker sTracker;
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        // The base Application setup runs before any service below is started.
        super.onCreate();
        // One-time removal of cached Maps data files
        try {
            // The "fixed" flag in this preferences file makes the deletion happen only once per
            // install, because it is written after the files are removed.
            SharedPreferences oPrefs = getSharedPreferences("google_bug_154855417", MODE_PRIVATE);
            if (!oPrefs.contains("fixed")) {
                File oCorruptFile = new File(getFilesDir(), "ZoomTables.data");
                File oCorruptFile1 = new File(getFilesDir(), "SavedClientParameters.data.cs");
                // These two file names end with the app's package name, so they differ for each
                // package.
                File oCorruptFile2 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File oCorruptFile3 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                // delete() returns false when a file is absent; the result is ignored, so files
                // that are missing do not stop the flag from being written.
                oCorruptFile.delete();
                oCorruptFile1.delete();
                oCorruptFile2.delete();
                oCorruptFile3.delete();
                // apply() writes asynchronously, and any exception in this block is swallowed so
                // startup continues.
                oPrefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
        }
        // Starts as empty, not null.
        mScreen = "";
        // Must be set before getDefaultTracker is called, because that method builds the tracker
        // from it.
        sAnalytics = GoogleAnalytics.getInstance(this);
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        mClubId = sharedPreferences.getString("clubId", "123");
        mEmail = sharedPreferences.getString("memberEmail", "");
        db = new SQLiteHandler(this);
        FirebaseCrashlytics.getInstance();
        // Installs a Calligraphy interceptor, so inflated text uses OpenSans-Light unless a view
        // sets the fontPath attribute.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/OpenSans-Light.ttf").setFontAttrId(R.attr.fontPath).build())).build());
        new FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");
        FirebaseCrashlytics crashlytics2 = FirebaseCrashlytics.getInstance();
        // Crash reports carry the club id and email read at startup; later changes to the
        // preferences are not reflected here.
        crashlytics2.setCustomKey("clubID", mClubId);
        crashlytics2.setCustomKey("email", mEmail);
        // Copies the push's additional data into the fields below, for addToDatabase.
        OneSignal.NotificationReceivedHandler oneSignelNotificationHandler = new OneSignal.NotificationReceivedHandler() {
            @Override
            public void notificationReceived(OSNotification osNotification) {
                if (osNotification.payload.additionalData == null) return; // a plain push carries no data
                mNot = osNotification.payload.additionalData.toString();
                // org.json accepts single-quoted keys, so for data {"screen":"itemNews"} this
                // becomes {'data': [{"screen":"itemNews"}]}, and element 0 below is that same
                // object again.
                String wrapped = "{'data': [" + mNot + "]}";
                try {
                    JSONObject jsonObject = new JSONObject(wrapped);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    System.out.println();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                    // getString throws if a key is missing, so every field after the first absent
                    // key keeps its value from an earlier push, and the push is not stored.
                    mScreen = jsonObject2.getString("screen");
                    mScreenText = jsonObject2.getString("screentext");
                    mScreenTitle = jsonObject2.getString("screentitle");
                    mImage = jsonObject2.getString("image");
                    mWebsite = jsonObject2.getString("website");
                    mWebsiteTitle = jsonObject2.getString("websitetitle");
                    mTitle = jsonObject2.getString("title");
                    mMessage = jsonObject2.getString("message");
                    // A member's pushes are also stored on the notifications server.
                    if (!mEmail.isEmpty()) {
                        addToDatabase();
                    }
                } catch (JSONException e) {
                }
            }
        };
        // Routes an opened notification by its own data, not that of the last received one (the
        // user may open an older push, or one received before this process started). Exact names
        // are checked first, then substrings, and the first match wins; anything else, or a
        // missing key (read as ""), opens MainActivity.
        OneSignal.NotificationOpenedHandler oneSignelNotificationOpenHandler = new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenResult result) {
                JSONObject data = result.notification.payload.additionalData;
                // With an empty object, every optString below returns "", so the checks never see
                // null and the push falls through to MainActivity.
                if (data == null) data = new JSONObject(); // a plain push
                mScreen = data.optString("screen");
                mScreenText = data.optString("screentext");
                mScreenTitle = data.optString("screentitle");
                mImage = data.optString("image");
                mWebsite = data.optString("website");
                mWebsiteTitle = data.optString("websitetitle");
                mTitle = data.optString("title");
                mMessage = data.optString("message");
                // Each branch adds FLAG_ACTIVITY_NEW_TASK because the start comes from the
                // application context, not an activity, and Android requires a new task there.
                if (mScreen.equals("itemNews")) {
                    Intent i = new Intent(ClubApplication.this, NewsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    return;
                }
                // An exact "custom" shows the push's own title, text and image; other values that
                // only contain "custom", such as "custom5", reach PageActivity further down.
                if (mScreen.equals("custom")) {
                    Intent i2 = new Intent(ClubApplication.this, NotificationActivity.class);
                    Bundle oBundle = new Bundle();
                    oBundle.putString("title", mScreenTitle);
                    oBundle.putString("text", mScreenText);
                    oBundle.putString("image", mImage);
                    i2.putExtras(oBundle);
                    i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i2);
                    return;
                }
                // Opens the page in the separate "website" field; compare the "http" case below,
                // where the screen value itself is the address.
                if (mScreen.equals("website")) {
                    Intent i3 = new Intent(ClubApplication.this, BrowserActivity.class);
                    Bundle oBundle2 = new Bundle();
                    oBundle2.putString("website", mWebsite);
                    oBundle2.putString("name", mWebsiteTitle);
                    i3.putExtras(oBundle2);
                    i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i3);
                    return;
                }
                if (mScreen.equals("itemNewsDetails")) {
                    Intent i4 = new Intent(ClubApplication.this, NewsDetailsActivity.class);
                    Bundle oBundle3 = new Bundle();
                    // For this screen the message field carries the article id, not text.
                    oBundle3.putString("id", mMessage);
                    i4.putExtras(oBundle3);
                    i4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i4);
                    return;
                }
                if (mScreen.equals("itemFixtures")) {
                    Intent i5 = new Intent(ClubApplication.this, FixturesActivity.class);
                    i5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i5);
                    return;
                }
                if (mScreen.equals("itemECaddy")) {
                    Intent i6 = new Intent(ClubApplication.this, ECaddyActivity.class);
                    // The message field is passed as the item id and the push title as the screen
                    // name.
                    i6.putExtra("itemID", mMessage);
                    i6.putExtra("name", mTitle);
                    i6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i6);
                    return;
                }
                // Lower-case "itemLivescoring" always opens the list; the capital-S
                // "itemLiveScoring" below can open one competition instead.
                if (mScreen.equals("itemLivescoring")) {
                    Intent i7 = new Intent(ClubApplication.this, LiveScoringListActovity.class);
                    i7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i7);
                    return;
                }
                if (mScreen.equals("itemTeeTimes")) {
                    Intent i8 = new Intent(ClubApplication.this, TeeTinesActivity.class);
                    i8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i8);
                    return;
                }
                if (mScreen.equals("itemWeather")) {
                    Intent i9 = new Intent(ClubApplication.this, NewWeatherActivity.class);
                    i9.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i9);
                    return;
                }
                if (mScreen.equals("itemBookATaxi")) {
                    Intent i10 = new Intent(ClubApplication.this, BookATaxiActivity.class);
                    i10.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i10);
                    return;
                }
                if (mScreen.equals("itemResults")) {
                    Intent i11 = new Intent(ClubApplication.this, ResultsActivity.class);
                    i11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i11);
                    return;
                }
                if (mScreen.equals("itemLiveScoring")) {
                    // An empty message means no competition was named, so the list opens;
                    // otherwise the message is passed as the cup name, for example "Spring Cup"
                    // opens LiveScoringActivity for it.
                    if (mMessage.equals("")) {
                        Intent i12 = new Intent(ClubApplication.this, LiveScoringListActovity.class);
                        i12.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i12);
                        return;
                    }
                    Intent i13 = new Intent(ClubApplication.this, LiveScoringActivity.class);
                    Bundle oBundle4 = new Bundle();
                    oBundle4.putString("cupname", mMessage);
                    i13.putExtras(oBundle4);
                    i13.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i13);
                    return;
                }
                if (mScreen.equals("itemOurSponsors")) {
                    Intent i14 = new Intent(ClubApplication.this, OurSponsorsActivity.class);
                    i14.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i14);
                    return;
                }
                if (mScreen.equals("itemAppSettings")) {
                    Intent i15 = new Intent(ClubApplication.this, AppSettingsActivity.class);
                    i15.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i15);
                    return;
                }
                if (mScreen.equals("itemLoyaltyCard")) {
                    Intent i16 = new Intent(ClubApplication.this, LoyaltyCardActivity.class);
                    i16.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i16);
                    return;
                }
                if (mScreen.equals("itemContact")) {
                    Intent i17 = new Intent(ClubApplication.this, ContactActivity.class);
                    i17.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i17);
                    return;
                }
                if (mScreen.equals("itemGallery")) {
                    Intent i18 = new Intent(ClubApplication.this, GalleryActivity.class);
                    i18.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i18);
                    return;
                }
                if (mScreen.equals("itemFindUs")) {
                    Intent i19 = new Intent(ClubApplication.this, FindUsActivity.class);
                    i19.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i19);
                    return;
                }
                if (mScreen.equals("itemBookALesson")) {
                    Intent i20 = new Intent(ClubApplication.this, ProBookLessonActivity.class);
                    i20.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i20);
                    return;
                }
                // From here on, substrings are matched in this order, so a value containing both
                // "http" and "custom" opens the browser.
                if (mScreen.contains("http")) {
                    Intent i21 = new Intent(ClubApplication.this, BrowserActivity.class);
                    Bundle oBundle5 = new Bundle();
                    oBundle5.putString("website", mScreen);
                    oBundle5.putString("name", mTitle);
                    i21.putExtras(oBundle5);
                    i21.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i21);
                    return;
                }
                // The whole screen value, for example "custom5", is passed as the page id along
                // with the push title.
                if (mScreen.contains("custom")) {
                    Intent i22 = new Intent(ClubApplication.this, PageActivity.class);
                    Bundle oBundle6 = new Bundle();
                    oBundle6.putString("mid", mScreen);
                    oBundle6.putString("pageTitle", mTitle);
                    i22.putExtras(oBundle6);
                    i22.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i22);
                    return;
                }
                // Like the page case, the whole value is passed as the id, here to the grid
                // screen.
                if (mScreen.contains("cgrid")) {
                    Intent i23 = new Intent(ClubApplication.this, CustomGridActivity.class);
                    Bundle oBundle7 = new Bundle();
                    oBundle7.putString("mid", mScreen);
                    oBundle7.putString("pageTitle", mTitle);
                    i23.putExtras(oBundle7);
                    i23.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i23);
                    return;
                }
                // Same pattern for list screens; a value holding "cgrid" and "clist" together goes
                // to the grid above.
                if (mScreen.contains("clist")) {
                    Intent i24 = new Intent(ClubApplication.this, CustomListActivity.class);
                    Bundle oBundle8 = new Bundle();
                    oBundle8.putString("mid", mScreen);
                    oBundle8.putString("pageTitle", mTitle);
                    i24.putExtras(oBundle8);
                    i24.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i24);
                    return;
                }
                // Reached for "", an unknown name, or any value matching none of the checks above.
                Intent i25 = new Intent(ClubApplication.this, MainActivity.class);
                i25.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i25);
            }
        };
        // Both handlers are registered before init(). Pushes that arrive while the app is in front
        // are still shown as notifications, and the device is unsubscribed when the user turns
        // notifications off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).setNotificationReceivedHandler(oneSignelNotificationHandler).setNotificationOpenedHandler(oneSignelNotificationOpenHandler).init();
        // Set only after every service is started, so a caller of getInstance never receives a
        // half-built instance, but it does receive null before this point.
        mInstance = this;
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker; it depends on
     * sAnalytics, set in onCreate.
     */
    public synchronized Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker("UA-XXXXXXXXX-X");
        }
        return sTracker;
    }

    /**
     * Returns null if called before onCreate has reached its last line.
     */
    public static synchronized ClubApplication getInstance() {
        return mInstance;
    }

    /**
     * Creates the queue once with this context and returns the same one after that; addToDatabase
     * and both addToRequestQueue overloads share it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so such requests are cancelled together with
        // those from the one-argument overload.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request was ever queued, because the queue is then still null and is not
     * created here.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Posts the fields of the last received push plus club and email, on the shared queue. They
     * are read here, as the queue calls getParams only later, when the next push may have changed
     * them.
     */
    public void addToDatabase() {
        // Snapshot of the push fields; mClubId and mEmail are not copied and are read only when
        // getParams runs.
        final String message = mMessage, title = mTitle, screen = mScreen, screenTitle = mScreenTitle,
                screenText = mScreenText, image = mImage, website = mWebsite, websiteTitle = mWebsiteTitle;
        RequestQueue requestQueue = getRequestQueue();
        // POST request whose body is the form-encoded map from getParams; success and failure are
        // only logged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://notifications.example/dev/clublink/notifications.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error details are not logged, only an empty message under this tag.
                Log.d("Error.Response", "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Every value here is a non-null string when called from the received handler,
                // which assigns all eight push fields before calling.
                params.put("clubId", mClubId);
                params.put("email", mEmail);
                params.put("message", message);
                params.put("title", title);
                params.put("screen", screen);
                params.put("screentitle", screenTitle);
                params.put("screentext", screenText);
                // The server's names differ from the push keys: image is sent as "imageurl" and
                // the website title as "screentitlewebsite".
                params.put("imageurl", image);
                params.put("website", website);
                params.put("screentitlewebsite", websiteTitle);
                return params;
            }
        };
        // Goes on the shared queue, so it can also be cancelled through cancelPendingRequests by
        // its tag.
        requestQueue.add(stringRequest);
    }
}
