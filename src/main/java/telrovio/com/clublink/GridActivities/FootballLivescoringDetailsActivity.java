/*
 * Shows one live match. On start, and each time a countdown ends, a background fetch loads the
 * match JSON into two lists of rows (match events and comments) and into header fields. On the UI
 * thread it then rebuilds both list adapters, fills the score header, restarts the countdown and
 * rotates a sponsor banner taken from JSON cached in shared preferences. The fields are shared
 * state: the fetch writes them on a worker thread and onPostExecute reads them after it returns.
 * The bell button posts a subscription form to a second endpoint, and the admin button compares a
 * stored pin with the one the server sent before opening the admin screen. getSharedPreferences
 * has to run before any colouring or URL building in onCreate, because toolbarColor and clubId
 * come from it.
 */
package telrovio.com.clublink.GridActivities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;
import com.tapadoo.alerter.Alerter;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootballLivescoringDetailsActivity extends AppCompatActivity {
    /**
     * The tag is taken from LiveScoringDetailsActivity, not from this class, so this screen's log
     * lines carry that class's simple name.
     */
    private String TAG = LiveScoringDetailsActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private ListView lv;
    ListView listComments;
    String firstURL;
    String finalURL;
    private Tracker mTracker;
    private GoogleAnalytics sAnalytics;
    String UUID;
    String compId;
    SharedPreferences sharedPreferences;
    String clubName;
    String type;
    TextView mName;
    String pin;
    TextView mHome;
    TextView mAway;
    String nName;
    String nHome;
    String nAway;
    String nHomeName;
    String nAwayName;
    TextView mHomeName;
    TextView mAwayName;
    TextView autoRefresh;
    /**
     * Null until the first fetch completes. Every path that starts a fetch or a new countdown
     * cancels it first, so at most one countdown is running when a new one is built.
     */
    CountDownTimer cTimer = null;
    TextView match_time;
    ArrayList<HashMap<String, String>> mResults;
    ArrayList<HashMap<String, String>> mComments;
    /**
     * Copied from the server's "currentTime" on each fetch. It is shown in the match clock,
     * compared with "FT" to switch to the finished state, and passed to the admin screen as
     * "currentMinute".
     */
    String currentTime = "";
    /**
     * Mirrors the server's "subscribedToNotifications" flag after every fetch. Between fetches the
     * bell button flips it locally.
     */
    boolean isSubscribedOnNotifications = false;
    /**
     * Countdown length in seconds. tim multiplies it by 1000, so 120 gives a 120000 ms timer that
     * ticks about once a second.
     */
    int mSeconds = 120;
    /**
     * Read once in onCreate from OneSignal's device subscription state. While false, the bell only
     * shows an alert asking the user to enable notifications.
     */
    boolean userStatus;
    String clubId;
    /**
     * Competition id as the server reports it in "lscoring". It is separate from compId, which
     * comes from the launching intent; only the notification form uses this one.
     */
    String comp_id;
    String goalsHome = "";
    String goalsAway = "0";
    /**
     * Starts as "No", so onPostExecute hides the dot until a fetch supplies a value. A fetch
     * without an "lscoring" section leaves the previous value in place.
     */
    String subscribedToNotifications = "No";
    TextView txtNoAditionalData;
    int currenView = 0;
    LinearLayout gradient;

    ImageView imgPitch;
    String mLink;
    String mTitle;
    String mbImage;
    String mFullPage;
    ImageView adBanner;
    /**
     * 0 while the timeline tab is selected and 1 for the comments tab. It decides which list's
     * emptiness controls the "no additional data" text after a fetch.
     */
    int currentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.activity_football_livescoring_details);

        adBanner = findViewById(R.id.advbanner);
        gradient = findViewById(R.id.gradient);

        // Starts on the timeline tab, matching the green highlight given to the timeline view
        // further down.
        currentView = 0;

        refreshButton = findViewById(R.id.refresh_button);

        imgNotifications = findViewById(R.id.imgNotifications);
        linear_menu = findViewById(R.id.linear_menu);
        lv = findViewById(R.id.list);
        imgPitch = findViewById(R.id.imgPitch);
        listComments = findViewById(R.id.listComments);
        match_time_circle = findViewById(R.id.match_time_circle);
        notificationDot = findViewById(R.id.notificationDot);
        comments = findViewById(R.id.viewComments);
        timeline = findViewById(R.id.viewTimeline);
        btnTimeline = findViewById(R.id.btnTimeline);
        txtNoAditionalData = findViewById(R.id.txtNoAditionalData);
        btnComments = findViewById(R.id.btnComments);
        match_time = findViewById(R.id.match_time);
        autoRefresh = findViewById(R.id.livescoring_details_autorefresh);
        mHome = findViewById(R.id.livescoring_details_home);
        mAway = findViewById(R.id.livescoring_details_away);
        mName = findViewById(R.id.livescoring_details_title);
        mAwayName = findViewById(R.id.livescoring_details_away_name);
        mHomeName = findViewById(R.id.livescoring_details_home_name);

        // compId goes into the fetch URL and to the admin screen, and type picks the
        // sport-specific drawables and labels. type is dereferenced right after this block, so the
        // launching intent has to carry it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            compId = extras.getString("id");
            type = extras.getString("type");
        }
        // Type "3" enlarges both score texts to 25 sp and swaps in the pitch_gaa drawable. setList
        // later uses the same value to pick that sport's event labels and icon.
        if (type.equals("3")){
            mHome.setTextSize(25);
            mAway.setTextSize(25);
            imgPitch.setImageDrawable(getResources().getDrawable(R.drawable.pitch_gaa));
        }
        // Type "4" only swaps the pitch drawable here. The matching rugby labels and icon are
        // chosen per row in setList.
        if (type.equals("4")){
            imgPitch.setImageDrawable(getResources().getDrawable(R.drawable.pitch_rugby));
        }

        // Loads toolbarColor, clubId and clubName. The toolbar, gradient and tab colours below,
        // and the URL built later, all read these fields, so this call has to stay first.
        getSharedPreferences();
        setToolbarAndTitle();
        // Non-cancelable progress dialog that GetData shows before each fetch and dismisses
        // afterwards.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);

        // Fades from the toolbar colour to the same colour with alpha 0xA6 (166 of 255, about
        // 65%). For example "#8ab52e" gives "#A68ab52e", which Color.parseColor reads as AARRGGBB.
        // This expects toolbarColor to be a six-digit #RRGGBB value; an eight-digit colour would
        // produce ten hex digits and fail to parse.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(toolbarColor), Color.parseColor("#A6"+toolbarColor.replace("#",""))});
        gd.setCornerRadius(0f);
        gradient.setForeground(gd);

        linear_menu.setBackgroundColor(Color.parseColor(toolbarColor));

        // The timeline tab starts highlighted in #66b84c and the comments tab in the toolbar
        // colour. The two tab listeners below swap this pair.
        timeline.setBackgroundColor(Color.parseColor("#66b84c"));
        comments.setBackgroundColor(Color.parseColor(toolbarColor));
        btnTimeline.setBackgroundColor(Color.parseColor(toolbarColor));
        btnComments.setBackgroundColor(Color.parseColor(toolbarColor));

        // Starts empty, so the first URL carries an empty userNotificationID. The OneSignal
        // callback replaces it once an id is known.
        UUID = "";
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                UUID = userId;
                // Rebuilds the URL with the new id, so fetches that start after the callback
                // identify this device. If the callback runs before firstURL is assigned, the
                // prefix here is null, but the assignment that follows firstURL rebuilds the URL
                // with UUID already set.
                finalURL = firstURL + clubId + "&competitionid=" + compId + "&userNotificationID=" + UUID;
            }
        });

        // The device-level subscription is read once. A change made in system settings while this
        // screen is open is not seen until onCreate runs again.
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        userStatus = status.getSubscriptionStatus().getSubscribed();

        firstURL = "https://api.scoring.example/MobileApp/footballlivescoring.php?clubid=";
        // With clubId "123", compId "45" and no OneSignal id yet, this appends
        // "123&competitionid=45&userNotificationID=" to firstURL. The values are concatenated as
        // they are, without URL encoding.
        finalURL = firstURL + clubId + "&competitionid=" + compId + "&userNotificationID=" + UUID;

        // The timeline tab hides only the comments list; the event list's own visibility is never
        // changed here.
        btnTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeline.setBackgroundColor(Color.parseColor("#66b84c"));
                comments.setBackgroundColor(Color.parseColor(toolbarColor));
                listComments.setVisibility(View.GONE);
                currentView = 0;

                // The empty-state text follows whichever list the selected tab now shows.
                if (mResults.size() == 0) {
                    txtNoAditionalData.setVisibility(View.VISIBLE);
                } else {
                    txtNoAditionalData.setVisibility(View.GONE);
                }

            }
        });
        // The comments tab makes the comments list visible and sets currentView to 1, so later
        // fetches check mComments for the empty-state text.
        btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeline.setBackgroundColor(Color.parseColor(toolbarColor));
                comments.setBackgroundColor(Color.parseColor("#66b84c"));
                listComments.setVisibility(View.VISIBLE);
                currentView = 1;

                if (mComments.size() == 0) {
                    txtNoAditionalData.setVisibility(View.VISIBLE);
                } else {
                    txtNoAditionalData.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("App Usage", "LiveScoringDetails");
        FlurryAgent.logEvent(clubId, articleParams);

        // Cancels any running countdown before fetching, so returning to the screen refreshes at
        // once. The fetch's onPostExecute starts a fresh countdown.
        if (cTimer != null) {
            cTimer.cancel();
        }
        new GetData().execute();
    }


    /**
     * Bound from the layout as a click handler. The dot and the local flag flip immediately,
     * before the POST completes, and the request's outcome never reverts them. The next fetch
     * resets both from the server's flag.
     */
    public void subscribeToNotifications(View view) {
        if (userStatus) {
            if (isSubscribedOnNotifications) {
                Alerter.create(this)
                        .setTitle("Notifications")
                        .setBackgroundColorRes(R.color.colorRed)
                        .setText("Unsubscribed from notifications for this match")
                        .setDuration(2000)
                        .show();
                notificationDot.setVisibility(View.GONE);
                isSubscribedOnNotifications = false;
                // The status sent is "1" when leaving the subscribed state and "0" when entering
                // it.
                updateNotificationStatus("1");
            } else {
                Alerter.create(this)
                        .setTitle("Notifications")
                        .setBackgroundColorRes(R.color.colorGreen)
                        .setText("Subscribed on score notifications for this match")
                        .setDuration(2000)
                        .show();
                notificationDot.setVisibility(View.VISIBLE);
                isSubscribedOnNotifications = true;
                updateNotificationStatus("0");
            }
        } else {
            Alerter.create(this)
                    .setTitle("Notifications")
                    .setBackgroundColorRes(R.color.colorRed)
                    .setText("Please allow notifications under App Settings -> Notification Settings")
                    .setDuration(2000)
                    .show();
        }
    }

    /**
     * Sends a multipart form to the notifications endpoint. comp_id and UUID are whatever the last
     * fetch and the OneSignal callback have set so far. The call is enqueued, so this method
     * returns before the server answers.
     */
    public void updateNotificationStatus(String status) {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody;
        formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("clubid", clubId)
                .addFormDataPart("status", status)
                .addFormDataPart("comp_id", comp_id)
                .addFormDataPart("userNotificationID", UUID)
                .build();

        // Request.Builder's post() overrides the method and the empty body set just before it, so
        // the multipart form is what actually goes out as the POST body.
        Request request = new Request.Builder()
                .url("https://api.scoring.example/MobileApp/livescoringNotifications.php")
                .method("POST", RequestBody.create(null, new byte[0]))
                .post(formBody)
                .build();

        // OkHttp runs these callbacks on its own worker thread. The responses are only printed,
        // and the posts to the UI thread change nothing on screen.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("error12 " + e);

                FootballLivescoringDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. It is read before the success check, so the text
                // is printed for failed statuses as well.
                String myResponse = response.body().string();

                System.out.println("RESULT " + myResponse);

                if (!response.isSuccessful()) {
                    FootballLivescoringDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    FootballLivescoringDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("good");
                        }
                    });
                }
            }
        });
    }

    LinearLayout match_time_circle;
    View notificationDot;
    View comments;
    View timeline;
    Button btnTimeline;
    Button btnComments;

    /**
     * Bound from the layout as the manual refresh button. Like onStart, it cancels the countdown
     * and fetches again; the new countdown starts when that fetch completes.
     */
    public void refV(View view) {
        if (cTimer != null) {
            cTimer.cancel();
        }
        new GetData().execute();
    }

    /**
     * Restarts the auto-refresh countdown. The guard stops a fetch that completes after the screen
     * has closed from scheduling yet another fetch.
     */
    public void tim() {
        if (cTimer != null) {
            cTimer.cancel();
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // With mSeconds 120, the timer runs for 120000 ms with 1000 ms ticks. Each tick shows the
        // whole seconds left, zero-padded to two digits: 95000 ms shows "95", 5000 ms shows "05",
        // and the first tick shows "120".
        cTimer = new CountDownTimer(mSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;

                autoRefresh.setText(getResources().getString(R.string.auto_refresh) + " " + String.format("%02d", seconds) + " " + getResources().getString(R.string.seconds));
            }

            // Starts the next fetch, and that fetch's onPostExecute calls tim again. This loop
            // continues until the screen closes or the match reaches "FT".
            public void onFinish() {
                new GetData().execute();
            }
        };
        cTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        if (cTimer != null) {
            cTimer.cancel();
        }
    }

    /**
     * Rebuilds both list adapters from the lists the last fetch produced. It runs from
     * onPostExecute after every fetch, replacing the previous adapters.
     */
    public void setList() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(position);
            }
        });
        String[] from = {"minutehome", "minuteaway", "valuehome", "valueaway"};
        int[] to = {R.id.timehome, R.id.timeaway, R.id.valuehome, R.id.valueaway};
        // The rows this adapter shows: a fetch fills a new mResults on its background thread
        final ArrayList<HashMap<String, String>> mResults = this.mResults;

        // Binds the two minute keys and the two player keys to four text views. getView then
        // chooses the side, icon, label and height for each row from its "type" and minute fields.
        SimpleAdapter adapter = new SimpleAdapter(this, mResults,
                R.layout.list_football_livescoring_details, from, to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ImageView imgh = v.findViewById(R.id.imghome);
                ImageView imgh2 = v.findViewById(R.id.imghome2);
                ImageView imga2 = v.findViewById(R.id.imgaway2);
                View lineTop = v.findViewById(R.id.timelineLineTop);
                View lineBottom = v.findViewById(R.id.timelineLineBottom);
                // The timeline connector lines and the dot are tinted with the club colour on
                // every bind.
                lineTop.setBackgroundColor(Color.parseColor(toolbarColor));
                lineBottom.setBackgroundColor(Color.parseColor(toolbarColor));

                ImageView imga = v.findViewById(R.id.imgaway);
                TextView vala = v.findViewById(R.id.valuehome2);
                TextView valh = v.findViewById(R.id.valueaway2);

                ImageView circle = v.findViewById(R.id.circle_livescoring);
                circle.setColorFilter(Color.parseColor(toolbarColor));

                // The last row drops its lower connector and the first row drops its upper one.
                // Because every position has its own view type, a row view is recycled only for
                // the same position, so the one-way GONE on the bottom line does not spread to
                // other rows.
                if (position == mResults.size() - 1){
                    lineBottom.setVisibility(View.GONE);
                }

                if (position == 0){
                    lineTop.setVisibility(View.GONE);
                } else {
                    lineTop.setVisibility(View.VISIBLE);
                }
                // An empty "minutehome" means the fetch built the row from home_or_away 1. Such
                // rows get the icon in imgh and the label in vala (R.id.valuehome2); other rows
                // use imga and valh. For example, type "goal" with minutehome "" shows the ball in
                // imgh and "(GOAL)" in vala, with valh hidden.
                if (mResults.get(position).get("type").equals("goal")) {
                    if (mResults.get(position).get("minutehome").equals("")){
                        imgh.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.ball));
                        imga.setVisibility(View.GONE);
                        imgh.setVisibility(View.VISIBLE);
                        vala.setText("(GOAL)");
                        vala.setVisibility(View.VISIBLE);
                        valh.setVisibility(View.GONE);
                    } else {
                        imga.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.ball));
                        imga.setVisibility(View.VISIBLE);
                        imgh.setVisibility(View.GONE);
                        valh.setText("(GOAL)");
                        vala.setVisibility(View.GONE);
                        valh.setVisibility(View.VISIBLE);
                    }
                }

                // Penalty, free-kick and own-goal rows follow the goal pattern: the same ball icon
                // and side choice, with a different label.
                if (mResults.get(position).get("type").equals("goal-penalty")) {
                    if (mResults.get(position).get("minutehome").equals("")){
                        imgh.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.ball));
                        imga.setVisibility(View.GONE);
                        imgh.setVisibility(View.VISIBLE);
                        vala.setText("(PENALTY)");
                        vala.setVisibility(View.VISIBLE);
                        valh.setVisibility(View.GONE);
                    } else {
                        imga.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.ball));
                        imga.setVisibility(View.VISIBLE);
                        imgh.setVisibility(View.GONE);
                        valh.setText("(PENALTY)");
                        vala.setVisibility(View.GONE);
                        valh.setVisibility(View.VISIBLE);
                    }
                }

                if (mResults.get(position).get("type").equals("goal-free-kick")) {
                    if (mResults.get(position).get("minutehome").equals("")){
                        imgh.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.ball));
                        imga.setVisibility(View.GONE);
                        imgh.setVisibility(View.VISIBLE);
                        vala.setText("(FREE KICK)");
                        vala.setVisibility(View.VISIBLE);
                        valh.setVisibility(View.GONE);
                    } else {
                        imga.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.ball));
                        imga.setVisibility(View.VISIBLE);
                        imgh.setVisibility(View.GONE);
                        valh.setText("(FREE KICK)");
                        vala.setVisibility(View.GONE);
                        valh.setVisibility(View.VISIBLE);
                    }
                }

                if (mResults.get(position).get("type").equals("own-goal")) {
                    if (mResults.get(position).get("minutehome").equals("")){
                        imgh.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.ball));
                        imga.setVisibility(View.GONE);
                        imgh.setVisibility(View.VISIBLE);
                        vala.setText("(OWN GOAL)");
                        vala.setVisibility(View.VISIBLE);
                        valh.setVisibility(View.GONE);
                    } else {
                        imga.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.ball));
                        imga.setVisibility(View.VISIBLE);
                        imgh.setVisibility(View.GONE);
                        valh.setText("(OWN GOAL)");
                        vala.setVisibility(View.GONE);
                        valh.setVisibility(View.VISIBLE);
                    }
                }

                // Card and substitution rows set only an icon and leave vala and valh as the
                // layout or an earlier branch left them, so they show no label.
                if (mResults.get(position).get("type").equals("yellow-card")) {
                    if (mResults.get(position).get("minutehome").equals("")){
                        imgh.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.yellow_card));
                        imga.setVisibility(View.GONE);
                        imgh.setVisibility(View.VISIBLE);
                    } else {
                        imga.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.yellow_card));
                        imga.setVisibility(View.VISIBLE);
                        imgh.setVisibility(View.GONE);
                    }
                }
                if (mResults.get(position).get("type").equals("red-card")) {
                    if (mResults.get(position).get("minutehome").equals("")){
                        imgh.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.red_card));
                        imga.setVisibility(View.GONE);
                        imgh.setVisibility(View.VISIBLE);
                    } else {
                        imga.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.red_card));
                        imga.setVisibility(View.VISIBLE);
                        imgh.setVisibility(View.GONE);
                    }
                }
                // A second yellow uses the separate imgh2 and imga2 views, so imgh and imga keep
                // whatever the layout or an earlier branch gave them.
                if (mResults.get(position).get("type").equals("2nd-yellow-card")) {
                    if (mResults.get(position).get("minutehome").equals("")) {
                        imgh2.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.yellow_to_red));
                        imga2.setVisibility(View.GONE);
                        imgh2.setVisibility(View.VISIBLE);
                    } else {
                        imga2.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.yellow_to_red));
                        imga2.setVisibility(View.VISIBLE);
                        imgh2.setVisibility(View.GONE);
                    }
                }
                if (mResults.get(position).get("type").equals("substitution-in")) {
                    if (mResults.get(position).get("minutehome").equals("")){
                        imgh.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.substitution_in));
                        imga.setVisibility(View.GONE);
                        imgh.setVisibility(View.VISIBLE);
                    } else {
                        imga.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.substitution_in));
                        imga.setVisibility(View.VISIBLE);
                        imgh.setVisibility(View.GONE);
                    }
                }
                if (mResults.get(position).get("type").equals("substitution-out")) {
                    if (mResults.get(position).get("minutehome").equals("")){
                        imgh.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.substitution_out));
                        imga.setVisibility(View.GONE);
                        imgh.setVisibility(View.VISIBLE);
                    } else {
                        imga.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.substitution_out));
                        imga.setVisibility(View.VISIBLE);
                        imgh.setVisibility(View.GONE);
                    }
                }
                // Type "3" runs after the general checks, so its labels replace theirs and it adds
                // "point" and "free-point". The icon step at the end of this block does not depend
                // on the event type, so on type "3" every row ends with the goal_gaa icon,
                // including card and substitution rows.
                if (type.equals("3")){
                    if (mResults.get(position).get("type").equals("goal")) {
                        if (mResults.get(position).get("minutehome").equals("")){
                            vala.setText("(GOAL)");
                            vala.setVisibility(View.VISIBLE);
                            valh.setVisibility(View.GONE);
                        } else {
                            valh.setText("(GOAL)");
                            vala.setVisibility(View.GONE);
                            valh.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mResults.get(position).get("type").equals("goal-penalty")) {
                        if (mResults.get(position).get("minutehome").equals("")){
                            vala.setText("(PENALTY)");
                            vala.setVisibility(View.VISIBLE);
                            valh.setVisibility(View.GONE);
                        } else {
                            valh.setText("(PENALTY)");
                            vala.setVisibility(View.GONE);
                            valh.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mResults.get(position).get("type").equals("point")) {
                        if (mResults.get(position).get("minutehome").equals("")){
                            vala.setText("(POINT)");
                            vala.setVisibility(View.VISIBLE);
                            valh.setVisibility(View.GONE);
                        } else {
                            valh.setText("(POINT)");
                            vala.setVisibility(View.GONE);
                            valh.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mResults.get(position).get("type").equals("free-point")) {
                        if (mResults.get(position).get("minutehome").equals("")){
                            vala.setText("(FREE POINT)");
                            vala.setVisibility(View.VISIBLE);
                            valh.setVisibility(View.GONE);
                        } else {
                            valh.setText("(FREE POINT)");
                            vala.setVisibility(View.GONE);
                            valh.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mResults.get(position).get("type").equals("own-goal")) {
                        if (mResults.get(position).get("minutehome").equals("")){
                            vala.setText("(OWN GOAL)");
                            vala.setVisibility(View.VISIBLE);
                            valh.setVisibility(View.GONE);
                        } else {
                            valh.setText("(OWN GOAL)");
                            vala.setVisibility(View.GONE);
                            valh.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mResults.get(position).get("minutehome").equals("")) {
                        imgh.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.goal_gaa));
                        imga.setVisibility(View.GONE);
                        imgh.setVisibility(View.VISIBLE);
                    } else {
                        imga.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.goal_gaa));
                        imga.setVisibility(View.VISIBLE);
                        imgh.setVisibility(View.GONE);
                    }
                }

                // Type "4" adds the rugby labels. As with type "3", the closing icon step applies
                // to every row, so all rows end with the ball_rugby icon.
                if (type.equals("4")){
                    if (mResults.get(position).get("type").equals("try")) {
                        if (mResults.get(position).get("minutehome").equals("")){
                            vala.setText("(TRY)");
                            vala.setVisibility(View.VISIBLE);
                            valh.setVisibility(View.GONE);
                        } else {
                            valh.setText("(TRY)");
                            vala.setVisibility(View.GONE);
                            valh.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mResults.get(position).get("type").equals("penalty-try")) {
                        if (mResults.get(position).get("minutehome").equals("")){
                            vala.setText("(PENALTY TRY)");
                            vala.setVisibility(View.VISIBLE);
                            valh.setVisibility(View.GONE);
                        } else {
                            valh.setText("(PENALTY TRY)");
                            vala.setVisibility(View.GONE);
                            valh.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mResults.get(position).get("type").equals("penalty")) {
                        if (mResults.get(position).get("minutehome").equals("")){
                            vala.setText("(PENALTY)");
                            vala.setVisibility(View.VISIBLE);
                            valh.setVisibility(View.GONE);
                        } else {
                            valh.setText("(PENALTY)");
                            vala.setVisibility(View.GONE);
                            valh.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mResults.get(position).get("type").equals("drop-goal")) {
                        if (mResults.get(position).get("minutehome").equals("")){
                            vala.setText("(DROP GOAL)");
                            vala.setVisibility(View.VISIBLE);
                            valh.setVisibility(View.GONE);
                        } else {
                            valh.setText("(DROP GOAL)");
                            vala.setVisibility(View.GONE);
                            valh.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mResults.get(position).get("type").equals("conversion")) {
                        if (mResults.get(position).get("minutehome").equals("")){
                            vala.setText("(CONVERSION)");
                            vala.setVisibility(View.VISIBLE);
                            valh.setVisibility(View.GONE);
                        } else {
                            valh.setText("(CONVERSION)");
                            vala.setVisibility(View.GONE);
                            valh.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mResults.get(position).get("minutehome").equals("")){
                        imgh.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.ball_rugby));
                        imga.setVisibility(View.GONE);
                        imgh.setVisibility(View.VISIBLE);
                        if (mResults.get(position).get("valuehome").equals("")){
                            // Layout heights are in raw pixels, not dp. The general step that
                            // follows runs under the same condition and sets 250, so for such a
                            // row that value is the one that remains.
                            vala.getLayoutParams().height = 220;
                            vala.requestLayout();
                        }
                    } else {
                        imga.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.ball_rugby));
                        imga.setVisibility(View.VISIBLE);
                        imgh.setVisibility(View.GONE);
                        if (mResults.get(position).get("valueaway").equals("")){
                            valh.getLayoutParams().height = 220;
                            valh.requestLayout();
                        }
                    }
                }

                // Runs after both sport blocks and gives the label view on a row's shown side a
                // 250 px height when that side's player value is empty. For example, minutehome ""
                // with valuehome "" (the server sent an empty playerA) sizes vala to 250 px.
                if (mResults.get(position).get("minutehome").equals("")){
                    if (mResults.get(position).get("valuehome").equals("")) {
                        vala.getLayoutParams().height = 250;
                        vala.requestLayout();
                    }
                } else {
                    if (mResults.get(position).get("valueaway").equals("")) {
                        valh.getLayoutParams().height = 250;
                        valh.requestLayout();
                    }
                }
                return v;
            }

            // One view type per row, so recycled rows never carry over another row's layout changes
            public int getViewTypeCount() {
                // ListView needs at least one view type, so an empty list reports 1 instead of a
                // count of 0.
                if(mResults.size()==0){
                    return 1;
                }
                return getCount();
            }

            // Each position is its own type, which is valid because the types run from 0 to
            // getCount() minus 1.
            public int getItemViewType(int position) {
                return position;
            }
        };

        lv.setAdapter(adapter);

        // Tapping a comment only prints its position.
        listComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(position);
            }
        });

        String[] fromc = {"chat"};
        int[] toc = {R.id.comment};

        // Each comment row maps its "chat" value into R.id.comment. The getView override returns
        // the base view unchanged.
        SimpleAdapter adapterC = new SimpleAdapter(this, mComments,
                R.layout.list_livescoring_comments, fromc, toc) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                return v;
            }
        };

        listComments.setAdapter(adapterC);
    }

    /**
     * Divides by the display density; at density 2.0, 100 px gives 50 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by density and adds 0.5 before truncating, so the result is in pixels, rounded to
     * the nearest whole value. At density 2.75, 10 gives 27.5 + 0.5 = 28.
     */
    public int convertToDp(int sizeInDp) {
        float scale = getResources().getDisplayMetrics().density;
        sizeInDp = (int) (sizeInDp * scale + 0.5f);
        return sizeInDp;
    }

    /**
     * Club colour as a #RRGGBB string. getSharedPreferences sets it, and the toolbar, gradient,
     * tabs and every list row are tinted with it.
     */
    String toolbarColor;

    /**
     * This no-argument method is separate from the platform's two-argument getSharedPreferences,
     * which it calls. Missing keys fall back to the defaults passed here.
     */
    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        // An empty stored colour takes the default green, as setToolbarAndTitle does, for every
        // view this screen colours with it
        if (toolbarColor.isEmpty()) {
            toolbarColor = "#8ab52e";
        }
        // clubId ends up in the fetch URL, the notification form and each analytics event name.
        clubId = sharedPreferences.getString("clubId", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
    }

    ImageView imgNotifications;
    LinearLayout linear_menu;
    ImageView refreshButton;

    /**
     * Replaces the title with a custom bar view that shows actionbar_textview1 and hides the
     * refresh icon and the second text view. The home button is enabled, and onOptionsItemSelected
     * handles its click.
     */
    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View v = getLayoutInflater().inflate(R.layout.app_bar_livescoring, null);
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView tv = v.findViewById(R.id.actionbar_textview);
        tv.setText(getResources().getString(R.string.lives_coring_title));
        ImageView topRefresh = v.findViewById(R.id.topRefresh);
        topRefresh.setVisibility(View.GONE);
        TextView tv1 = v.findViewById(R.id.actionbar_textview1);
        tv1.setVisibility(View.VISIBLE);
        TextView tv2 = v.findViewById(R.id.actionbar_textview2);
        tv2.setVisibility(View.GONE);
        actionBar.setCustomView(v, p);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        if (toolbarColor.isEmpty()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow closes this screen and returns to the one that opened it.
            case android.R.id.home:

                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so ViewPump's
        // interceptors apply to every view this screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    /**
     * Bound from the layout. pin comes from the last fetch, and pinNumber holds the last pin
     * entered correctly, so a match skips the prompt. Before any fetch, pin is null: neither the
     * stored value nor any typed text equals it, so the dialog opens and every entry is rejected.
     * If the server's pin changes, the stored one stops matching and the prompt returns.
     */
    public void adminview(View view) {
        if (sharedPreferences.getString("pinNumber", "").equals(pin)) {
            Intent i;
            i = new Intent(FootballLivescoringDetailsActivity.this, FootballLivescoringAdminActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", compId);
            bundle.putString("type", type);
            bundle.putString("currentMinute", currentTime);

            i.putExtras(bundle);
            startActivity(i);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.enter_password));
            final EditText input = new EditText(this);
            // Masks the entry as a password.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setView(input);

            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @SuppressLint("ApplySharedPref")
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String m_Text = input.getText().toString();
                    if (m_Text.equals(pin)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("pinNumber", pin);
                        // commit writes synchronously, so the pin is saved before the admin screen
                        // starts. The annotation silences the lint warning that suggests apply.
                        editor.commit();

                        Intent i;
                        i = new Intent(FootballLivescoringDetailsActivity.this, FootballLivescoringAdminActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("id", compId);
                        bundle.putString("type", type);
                        bundle.putString("currentMinute", currentTime);

                        i.putExtras(bundle);
                        startActivity(i);
                    } else {

                        new AlertDialog.Builder(FootballLivescoringDetailsActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getResources().getString(R.string.alert))
                                .setMessage(getResources().getString(R.string.wrong_password))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    }
                }
            });

            builder.show();
        }
    }

    /**
     * Reads the cached app JSON. When the key is missing, the default "123" is not a JSON object,
     * so the constructor throws and only a log line follows; the banner stays as the layout set
     * it.
     */
    public void checkSponsor() {
        String jsonStr = sharedPreferences.getString("jsonData", "123");
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray jsonSponsor = jsonObj.getJSONArray("sponsor-screens");

                // This is a substring test on the whole array's JSON text, so any entry containing
                // "Livescoring" anywhere enables the banner. Otherwise the banner is hidden and
                // the list padding is cleared.
                if (jsonSponsor.toString().contains("Livescoring")) {
                    randomArray();
                } else {
                    adBanner.setVisibility(View.GONE);
                    lv.setPadding(0, 0, 0, 0);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    /**
     * Collects the "admanager" entries and shows one chosen by a rotating index kept in
     * preferences, not by chance. If parsing fails partway through, the entries read before the
     * failure are still used.
     */
    public void randomArray() {
        String jsonStr = sharedPreferences.getString("jsonData", "");
        ArrayList<HashMap<String, String>> b = new ArrayList<>();

        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                JSONArray jsonBanner = jsonObj.getJSONArray("admanager");

                for (int i = 0; i < jsonBanner.length(); i++) {
                    JSONObject c = jsonBanner.getJSONObject(i);

                    String image = c.getString("image");
                    String id = c.getString("adID");
                    String link = c.getString("link");
                    String fullPage = c.getString("fullpageimage");

                    HashMap<String, String> bn = new HashMap<>();

                    bn.put("image", image);
                    bn.put("id", id);
                    bn.put("link", link);
                    bn.put("fullPage", fullPage);

                    b.add(bn);
                }

            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());

            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
        // With 3 banners, a stored 0 shows index 0 and stores 1, and a stored 2 shows index 2 and
        // stores 3. A stored 3 is not below 3, so index 0 is shown and 1 is stored. The cycle is
        // 0, 1, 2, 0 across fetches and screens that share the key.
        int currentPosition = sharedPreferences.getInt("adposition", 0);
        System.out.println("bannersize " + b.size());
        if (currentPosition < b.size()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", currentPosition+1);
            editor.commit();
        } else  {
            currentPosition = 0;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", 1);
            editor.commit();

        }
        // With no banners the index is still reset to 1, but nothing is loaded and the banner
        // fields keep their previous values.
        if (b.isEmpty()) {
            System.out.println("BANNER EMPTY");
        } else {
            Random rand = new Random();
            HashMap<String, String> b1 = b.get(currentPosition);

            mLink = b1.get("link");
            mTitle = b1.get("id");
            mbImage = b1.get("image");
            mFullPage = b1.get("fullPage");


            // Any URL containing "gif" goes to Glide, which can play animated images; all other
            // images go through Picasso.
            if (mbImage.contains("gif")){
                Glide.with(this).load(mbImage).into(adBanner);
            } else {
                Picasso.get().load(mbImage).into(adBanner);
            }

            // Logs one impression per shown banner, keyed by its adID, under clubId as the event
            // name.
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("Ads Displayed", mTitle);
            FlurryAgent.logEvent(clubId, articleParams);
        }
    }

    public void openWebsite(View view) {
        // mFullPage is set only when randomArray shows a banner.
        if (mFullPage == null) return; // no ad was loaded
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Ads Clicked", mTitle);
        FlurryAgent.logEvent(clubId, articleParams);

        // A fullpageimage value shorter than two characters, such as "" or "0", opens the link in
        // the in-app browser. Anything longer opens the image screen, which also receives the link
        // and title.
        if (mFullPage.length() < 2) {
            Intent intent = new Intent(FootballLivescoringDetailsActivity.this, BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("website", mLink);
            bundle.putString("name", mTitle);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(FootballLivescoringDetailsActivity.this, ImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("website", mLink);
            bundle.putString("name", mTitle);
            bundle.putString("fullPage", mFullPage);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * One instance per fetch. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread, so the fields it writes are read only after it returns.
     */
    private class GetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing a dialog on a finishing activity would fail, so the dialog is skipped in
            // that case.
            if(!isFinishing()){
                pDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpAdapter sh = new HttpAdapter();
            // Fresh lists are built on every fetch, so rows from earlier fetches never pile up.
            // setList binds the new lists afterwards.
            mResults = new ArrayList<>();
            mResults.clear();

            mComments = new ArrayList<>();
            mComments.clear();

            goalsHome = "";
            goalsAway = "";
            // A null response skips all parsing and leads to the "couldn't get json" toast; both
            // lists are then left empty.
            String jsonStr = sh.makeServiceCall(finalURL);
            System.out.println("URL " + finalURL);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Each "matchplay" entry becomes one timeline row. "playing" supplies the
                    // event type, "position" the minute and "playerA" the name shown. Every key is
                    // read with getString or getInt, which throw when a key is absent; the catch
                    // is then reached, keeping the rows already added and skipping the sections
                    // that follow.
                    if (jsonObj.has("matchplay")) {
                        JSONArray jsonCompetitions = jsonObj.getJSONArray("matchplay");

                        for (int i = 0; i < jsonCompetitions.length(); i++) {
                            JSONObject c = jsonCompetitions.getJSONObject(i);

                            String playerA = c.getString("playerA");
                            String playerB = c.getString("playerB");
                            String playing = c.getString("playing");
                            String current = c.getString("current_score");
                            int position = c.getInt("position");
                            int home_or_away = c.getInt("home_or_away");
                            String winner = c.getString("winner");
                            String comments = getResources().getString(R.string.comment) + ": " + c.getString("comment");

                            HashMap<String, String> mResult = new HashMap<>();

                            // An entry with position 23, home_or_away 1, playing "goal" and
                            // playerA "X" becomes minutehome "", minuteaway "23'", valuehome "X"
                            // and valueaway "". Any other home_or_away mirrors this onto the
                            // opposite keys. getView picks the row's side from whether minutehome
                            // is empty.
                            if (home_or_away == 1) {
                                mResult.put("minutehome", "");
                                mResult.put("minuteaway", position + "'");
                                mResult.put("type", playing);
                                mResult.put("valuehome", playerA);
                                mResult.put("valueaway", "");
                            } else {

                                mResult.put("minutehome", position + "'");
                                mResult.put("minuteaway", "");
                                mResult.put("type", playing);
                                mResult.put("valuehome", "");
                                mResult.put("valueaway", playerA);
                            }

                            mResults.add(mResult);

                        }
                    }

                    if (jsonObj.has("lscoring")) {
                        JSONArray jsonLiveScoring = jsonObj.getJSONArray("lscoring");

                        // Each entry overwrites the same header fields, so when several are
                        // present the last one wins.
                        for (int i = 0; i < jsonLiveScoring.length(); i++) {
                            JSONObject c = jsonLiveScoring.getJSONObject(i);

                            nName = c.getString("competition_name");
                            comp_id = c.getString("comp_id");
                            nHome = c.getString("winnerOne");
                            nAway = c.getString("winnerTwo");
                            nHomeName = c.getString("home");
                            nAwayName = c.getString("away");
                            // The admin pin that adminview checks against.
                            pin = c.getString("securepin");
                            currentTime = c.getString("currentTime");
                            subscribedToNotifications = c.getString("subscribedToNotifications");

                        }
                    }

                    if (jsonObj.has("comments")) {
                        JSONArray jsonComments = jsonObj.getJSONArray("comments");

                        for (int i = 0; i < jsonComments.length(); i++) {
                            JSONObject c = jsonComments.getJSONObject(i);

                            String chat = c.getString("chat");

                            HashMap<String, String> mResult = new HashMap<>();

                            mResult.put("chat", chat);

                            mComments.add(mResult);

                        }
                    }
                } catch (final JSONException e) {
                    // On a parse error the lists keep the rows parsed so far, and header fields
                    // not yet reached keep their values from the previous fetch.
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread: it dismisses the dialog, rebinds the lists, fills the header,
            // restarts the countdown and rotates the banner, then applies the notification flag,
            // the finished-match state and the empty-state text, in that order.
            super.onPostExecute(result);

            if(!isFinishing()){
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            // The adapters are rebuilt before the header is filled, so a fetch that failed still
            // rebinds the lists, now empty.
            setList();
            mName.setText(nName);

            mHome.setText(nHome);
            mAway.setText(nAway);

            mHomeName.setText(nHomeName);
            mAwayName.setText(nAwayName);

            // The countdown restarts on every fetch, and the banner rotates on every fetch as
            // well, which is every 120 seconds while the match is live.
            tim();
            checkSponsor();

            match_time.setText(currentTime);

            // The server's flag overrides any local toggle from the bell on every refresh.
            if (subscribedToNotifications.equals("Yes")) {
                notificationDot.setVisibility(View.VISIBLE);
                isSubscribedOnNotifications = true;
            } else {
                notificationDot.setVisibility(View.GONE);
                isSubscribedOnNotifications = false;
            }

            // Only the exact text "FT" counts as finished. The countdown started a moment earlier
            // is cancelled, and the refresh and notification controls are hidden, so no further
            // automatic fetch happens; onStart still refetches.
            if (currentTime.equals("FT")) {
                autoRefresh.setVisibility(View.GONE);
                match_time_circle.setBackground(ContextCompat.getDrawable(FootballLivescoringDetailsActivity.this, R.drawable.circle_red));
                refreshButton.setVisibility(View.GONE);
                if (cTimer != null) {
                    cTimer.cancel();
                }
                imgNotifications.setVisibility(View.GONE);
                notificationDot.setVisibility(View.GONE);
            }

            // Applies the same empty-state rule as the tab buttons to whichever tab is selected
            // after this fetch.
            if (currentView == 0) {
                if (mResults.size() == 0) {
                    txtNoAditionalData.setVisibility(View.VISIBLE);
                } else {
                    txtNoAditionalData.setVisibility(View.GONE);
                }
            } else if (currentView == 1) {
                if (mComments.size() == 0) {
                    txtNoAditionalData.setVisibility(View.VISIBLE);
                } else {
                    txtNoAditionalData.setVisibility(View.GONE);
                }
            }
        }
    }
}
