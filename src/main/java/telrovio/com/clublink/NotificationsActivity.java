/*
 * Shows the club's push notifications, cached as JSON in the "ShaPreferences" store, as a list,
 * and opens the matching app screen when one is tapped. onCreate reads the stored settings first,
 * then builds one map per notification that the user's membership state allows, then styles the
 * action bar and binds the list. The list rows carry every notification field in their own
 * TextViews. The click handler reads those values back from the tapped row and routes on the
 * "screen" value. Each time the screen becomes visible, a Flurry event is logged under the club
 * id.
 */
package telrovio.com.clublink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;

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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity{

    private SQLiteHandler db;
    SharedPreferences sharedPreferences;
    /**
     * One map per visible notification, keyed by the same names the SimpleAdapter in setList binds
     * to row views; filled only by getData.
     */
    ArrayList<HashMap<String, String>> mResults;
    private Tracker mTracker;
    /**
     * The m-prefixed strings are scratch values holding the notification being parsed in getData's
     * loop; after the loop they keep the last entry read.
     */
    String clubId, data, mFullText, mFullTitle, mImage, toolbarColor, clubName, mEmail, mStatus;
    String mScreen, mScreenText, mScreenTitle, mWebsite, mWebsiteTitle, mDate;
    String mLocalNotification;
    private ListView lv;
    private String TAG = NotificationActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        mResults = new ArrayList<HashMap<String, String>>();
        lv = findViewById(R.id.list);

        // Must run before getData, which reads sharedPreferences, data and clubId set here.
        getSharedPreferences();
        getData();




        setToolbarAndTitle();

        // The empty-state text is shown only when getData added nothing, including when parsing
        // failed before the first entry.
        if(mResults.isEmpty()){
            TextView textView = findViewById(R.id.notifications_empty);
            textView.setVisibility(View.VISIBLE);
        }
        // Runs after getData so the adapter is built over the already filled list.
        setList();

    }

    /**
     * Loads club branding, the cached JSON and the member e-mail from the private preferences
     * file; absent keys fall back to the defaults given here.
     */
    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        // When no JSON is cached, the default "123" is not a JSON object, so getData's parse
        // throws and no notifications are listed.
        data = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
        mEmail = sharedPreferences.getString("memberEmail", "");
    }

    /**
     * Replaces the action bar title with a centred custom view reading "Notifications", enables
     * the Up arrow handled in onOptionsItemSelected, and tints the bar with the club colour.
     */
    public void setToolbarAndTitle() {

        ActionBar actionBar = getSupportActionBar();
        View mCustomView = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        TextView textView = mCustomView.findViewById(R.id.actionbar_textview);
        textView.setText("Notifications");
        actionBar.setCustomView(mCustomView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // An empty stored colour would make Color.parseColor throw, so the default green is used
        // in that case.
        if(toolbarColor.isEmpty()){
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }


    }

    /**
     * Fills mResults from the "notifications" array in the cached JSON, applying the same
     * visibility rule to every entry.
     */
    public void getData(){
        String validated = sharedPreferences.getString("validated", "0");
        String mem = sharedPreferences.getString("member", "No");
        String memClub = sharedPreferences.getString("memberClub", "");

        // Integer.parseInt throws NumberFormatException if the stored value is not numeric.
        int val = Integer.parseInt(validated);

        if(data != null){
            // The catch sits outside the loop, so a missing key in any entry stops parsing there,
            // and entries added before it stay in the list.
            try {
                JSONObject jsonObj = new JSONObject(data);
                JSONArray jsonArray = jsonObj.getJSONArray("notifications");
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonContent = jsonArray.getJSONObject(i);
                    mScreen = jsonContent.getString("screen");
                    mScreenText = jsonContent.getString("message");
                    mScreenTitle = jsonContent.getString("title");
                    mImage = jsonContent.getString("screenImage");
                    mWebsite = jsonContent.getString("website");
                    mWebsiteTitle = jsonContent.getString("websiteTitle");
                    mFullText = jsonContent.getString("screenText");
                    mFullTitle = jsonContent.getString("screenTitle");
                    mDate = jsonContent.getString("convertedDate");
                    // The "email" field is used here as an audience marker; only the values
                    // "visitor" and "member" change what is shown.
                    mStatus = jsonContent.getString("email");

                    // A user is treated as a full member only when "member" is "Yes" and
                    // "validated" is 1; for example "Yes" with "0" gives false.
                    Boolean member = false;
                    if(mem.equals("Yes") ){
                        member = (val == 1);
                    }



                    // Full members of this very club see every entry except those marked
                    // "visitor"; anyone else, including members of another club, sees every entry
                    // except those marked "member". The non-short-circuit & evaluates all three
                    // parts, none of which has side effects.
                    if(mem.equals("Yes") & member & memClub.equals(clubId)) {
                        if (mStatus.equals("visitor")) {

                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("screen", mScreen);
                            map.put("screentext", mScreenText);
                            map.put("screentitle", mScreenTitle);
                            map.put("image", mImage);
                            map.put("website", mWebsite);
                            map.put("websitetitle", mWebsiteTitle);
                            map.put("fullText", mFullText);
                            map.put("fullTitle", mFullTitle);
                            map.put("date", mDate);
                            mResults.add(map);
                        }

                    } else {
                        if(mStatus.equals("member")){

                        } else{
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("screen", mScreen);
                            map.put("screentext", mScreenText);
                            map.put("screentitle", mScreenTitle);
                            map.put("image", mImage);
                            map.put("website", mWebsite);
                            map.put("websitetitle", mWebsiteTitle);
                            map.put("fullText", mFullText);
                            map.put("fullTitle", mFullTitle);
                            map.put("date", mDate);
                            mResults.add(map);
                        }

                    }

                }
            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    /**
     * Sets the click router first and then binds mResults to the row layout; the router depends on
     * that binding, since it reads the hidden fields back from the row's TextViews rather than
     * from mResults.
     */
    public void setList(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent;
                Bundle bundle = new Bundle();
                // Each TextView here holds the value stored under the matching adapter key, such
                // as "fullText" in notifications_full_text.
                TextView screen = view.findViewById(R.id.notifications_screen);
                String scr = screen.getText().toString();

                TextView full_text = view.findViewById(R.id.notifications_full_text);
                String text = full_text.getText().toString();

                TextView full_title = view.findViewById(R.id.notifications_full_title);
                String title = full_title.getText().toString();

                TextView image = view.findViewById(R.id.notifications_full_image);
                String img = image.getText().toString();

                TextView web = view.findViewById(R.id.notifications_website);
                String website = web.getText().toString();

                TextView webTitle = view.findViewById(R.id.notifications_website_title);
                String webTit = webTitle.getText().toString();

                // The chain is tested in order, and exact matches come before the substring tests
                // near the end. For example "itemEcaddy12" reaches the ECaddy screen with the
                // whole value as its id. A value matching nothing does nothing on tap.
                if (scr.equals("itemNews")) {
                    intent = new Intent(NotificationsActivity.this, NewsActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemFixtures")) {
                    intent = new Intent(NotificationsActivity.this, FixturesActivity.class);
                    startActivity(intent);
                } else if (scr.contains("itemEcaddy")) {
                    intent = new Intent(NotificationsActivity.this, ECaddyActivity.class);
                    bundle.putString("itemID", scr);
                    bundle.putString("name", title);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if(scr.equals("custom")){
                    intent = new Intent(NotificationsActivity.this, NotificationActivity.class);
                    bundle.putString("title", title);
                    bundle.putString("text", text);
                    bundle.putString("image", img);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(scr.equals("itemNewsDetails")){
                    intent = new Intent(NotificationsActivity.this, NewsDetailsActivity.class);
                    // For news details, the notification's full text carries the article id.
                    bundle.putString("id", text);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if(scr.equals("website")){
                    intent = new Intent(NotificationsActivity.this, BrowserActivity.class);
                    bundle.putString("website", website);
                    bundle.putString("name", webTit);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if(scr.equals("itemTeeTimes")){
                    intent = new Intent(NotificationsActivity.this, TeeTinesActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemBookATaxi")) {
                    intent = new Intent(NotificationsActivity.this, BookATaxiActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemResults")) {
                    intent = new Intent(NotificationsActivity.this, ResultsActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemLiveScoring")) {
                    // An empty full text opens the list of live-scoring competitions; otherwise
                    // the text is passed on as the competition name.
                    if (text.equals("")) {
                        intent = new Intent(NotificationsActivity.this, LiveScoringListActovity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(NotificationsActivity.this, LiveScoringActivity.class);
                        bundle.putString("cupname", text);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (scr.equals("itemOurSponsors")) {
                    intent = new Intent(NotificationsActivity.this, OurSponsorsActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemAppSettings")) {
                    intent = new Intent(NotificationsActivity.this, AppSettingsActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemLoyaltyCard")) {
                    intent = new Intent(NotificationsActivity.this, LoyaltyCardActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemContact")) {
                    intent = new Intent(NotificationsActivity.this, ContactActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemGallery")) {
                    intent = new Intent(NotificationsActivity.this, GalleryActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemFindUs")) {
                    intent = new Intent(NotificationsActivity.this, FindUsActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemWeather")) {
                    intent = new Intent(NotificationsActivity.this, NewWeatherActivity.class);
                    startActivity(intent);
                } else if (scr.equals("itemBookALesson")) {
                    intent = new Intent(NotificationsActivity.this, ProBookLessonActivity.class);
                    startActivity(intent);
                }else if(scr.contains("http")) {
                    intent = new Intent(NotificationsActivity.this, BrowserActivity.class);
                    bundle.putString("website", scr);
                    bundle.putString("name", title);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if(scr.contains("custom")) {
                    intent = new Intent(NotificationsActivity.this, PageActivity.class);
                    bundle.putString("mid", scr);
                    bundle.putString("pageTitle", title);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if(scr.contains("cgrid")) {
                    // Grids whose id contains "Members" are gated on membership. The preferences
                    // are read again at tap time, so the check uses the current state rather than
                    // the state at load.
                    if (scr.contains("Members")) {
                        String validated = sharedPreferences.getString("validated", "0");
                        String mem = sharedPreferences.getString("member", "No");
                        String memClub = sharedPreferences.getString("memberClub", "");

                        int val = Integer.parseInt(validated);

                        // Only a validated member of this same club gets through, and return skips
                        // the alert dialogs below.
                        if (mem.equals("Yes")) {
                            Boolean member = (val == 1);
                            member = (memClub.equals(clubId) & member);
                            if (member) {
                                intent = new Intent(NotificationsActivity.this, CustomGridActivity.class);
                                bundle.putString("mid", scr);
                                bundle.putString("pageTitle", title);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                return;
                            }
                        }
                        // Dialog choice: "No" with validated 1 and "Yes" with validated 0 get
                        // specific messages. Every other case gets "You are not a member". For
                        // example "Yes" with 1 but a different memberClub, or "No" with 0, both
                        // land in the final branch.
                        if (mem.equals("No") && val == 1) {
                            System.out.println("MEM EX1");
                            new AlertDialog.Builder(NotificationsActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Alert")
                                    .setMessage("You are not a member")
                                    .setPositiveButton("CLOSE", null)
                                    .show();
                        } else if (mem.equals("Yes") && val == 0) {
                            System.out.println("MEM EX2");
                            new AlertDialog.Builder(NotificationsActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Alert")
                                    .setMessage("Your account is not validated")
                                    .setPositiveButton("CLOSE", null)
                                    .show();
                        } else {
                            System.out.println("MEM EX3");
                            new AlertDialog.Builder(NotificationsActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Alert")
                                    .setMessage("You are not a member")
                                    .setPositiveButton("CLOSE", null)
                                    .show();
                        }
                    } else {
                        // Non-member grids open directly with the full value as their id.
                        intent = new Intent(NotificationsActivity.this, CustomGridActivity.class);
                        bundle.putString("mid", scr);
                        bundle.putString("pageTitle", title);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if(scr.contains("clist")) {
                    intent = new Intent(NotificationsActivity.this, CustomListActivity.class);
                    bundle.putString("mid", scr);
                    bundle.putString("pageTitle", title);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // The key array and id array are matched by position, so both must stay the same length
        // and order for each field to land in the right TextView.
        SimpleAdapter adapter = new SimpleAdapter(
                NotificationsActivity.this, mResults,
                R.layout.list_notifications, new String[]{"screen", "screentext", "screentitle", "image", "website", "websitetitle", "fullText", "fullTitle", "date"},
                new int[]{R.id.notifications_screen, R.id.notifications_text, R.id.notifications_title, R.id.notifications_full_image, R.id.notifications_website, R.id.notifications_website_title, R.id.notifications_full_text, R.id.notifications_full_title, R.id.notifications_date});
        lv.setAdapter(adapter);
    }

    /**
     * The event name is the club id, and it is logged on every start, including when the user
     * comes back from a screen opened from this list.
     */
    @Override
    public void onStart(){
        super.onStart();
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("App Usage", "Notifications");

        FlurryAgent.logEvent(clubId, articleParams);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the Up arrow is handled; it closes this screen, and super still runs for every
        // item.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated for this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
