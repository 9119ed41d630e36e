/*
 * Shows one news article, with its body HTML in both a TextView and a WebView, a title, a header
 * image and a rotating sponsor banner. The article is looked up by the "id" intent extra in the
 * club JSON cached in SharedPreferences under "jsonData". Without an id, the html, title and image
 * extras are shown as given. If no body was found, GetGrid fetches the club JSON, caches it and
 * renders the match in onPostExecute. onStart logs analytics and runs checkSponsor, which calls
 * randomArray to pick a banner by a stored, advancing index; zoomImage and openWebsite are click
 * handlers that open other activities.
 */
package telrovio.com.clublink.GridActivities.NewsFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.ClubApplication;
import telrovio.com.clublink.GridActivities.BrowserActivity;
import telrovio.com.clublink.GridActivities.ClubInfo.GalleryDetailsActivity;
import telrovio.com.clublink.GridActivities.ImageActivity;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared state: onCreate and GetGrid.doInBackground fill details, title and mImage,
 * while onCreate and onPostExecute read them to fill the views.
 */
public class NewsDetailsActivity extends AppCompatActivity {

    WebView newsWeb;
    private String TAG = NewsDetailsActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    TextView sText;
    TextView sTitle;
    ImageView sImage;
    ImageView adBanner;
    String mImage;
    /**
     * Raw cached club JSON, or "123" when nothing is stored, which fails to parse as an object.
     */
    String getData;
    SharedPreferences sharedPreferences;
    String toolbarColor;
    String clubId;
    String data;
    String clubName;
    String newsID;
    private Tracker mTracker;
    LinearLayout newsLinear;
    /**
     * Article body HTML; it stays an empty string until a matching entry is found, and that empty
     * value is what triggers the network fetch at the end of onCreate.
     */
    String details;
    String title;
    String firstURL;
    /**
     * Built in onCreate from clubId and the member email, then requested by GetGrid.
     */
    private String finalURL;
    String liveData;
    Button mZoom;
    private GoogleAnalytics sAnalytics;
    /**
     * Banner fields set by randomArray and read by openWebsite; mFullPage stays null when no
     * banner was chosen.
     */
    String mFullPage, mTitleBanner, mEmail, mLink, mbImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        sImage = findViewById(R.id.aboutus_img);
        sText = findViewById(R.id.aboutus_text);
        sTitle = findViewById(R.id.aboutus_title);
        adBanner = findViewById(R.id.advbanner);
        mZoom = findViewById(R.id.button_zoom);
        newsWeb = findViewById(R.id.news_web);
        newsLinear = findViewById(R.id.newsLinear);

        // Preferences must load first because setToolbarAndTitle and the rendering below read
        // toolbarColor, and the lookup reads getData.
        getSharedPreferences();
        setToolbarAndTitle();

        //get news id from intent
        newsID = "";
        // Empty strings rather than null, so the equals and isEmpty checks below have a value even
        // when no entry matches.
        mImage = "";
        liveData = "";
        details = "";
        Bundle extras = getIntent().getExtras();
        // Only a non-null "id" extra replaces the empty default, so a missing extra takes the path
        // that reads the html extras.
        if (extras != null) {
            if (extras.getString("id") != null)
                newsID = extras.getString("id");
        }

        //from saved preferences
        if (newsID.equals("")) {
        } else {
            //get news details
            if (getData != null) {
                // With the "123" default the parse throws; the empty catch then leaves details
                // empty, so the fetch runs.
                try {
                    JSONObject jsonObject = new JSONObject(getData);

                    JSONArray news = jsonObject.getJSONArray("news");

                    // Every entry is scanned, so if ids repeat, the last match wins; an entry
                    // missing any key read here throws and ends the scan, but a match found
                    // earlier is kept.
                    for (int i = 0; i < news.length(); i++) {
                        JSONObject c = news.getJSONObject(i);

                        String id = c.getString("id");
                        String title = c.getString("title");
                        String desc = c.getString("description");
                        String image = c.getString("image");

                        String html = c.getString("description");
                        Spanned result = Html.fromHtml(html);
                        String fullPageData = result.toString();

                        String date = c.getString("date");

                        // Ids are compared as strings, so "7" matches only the exact text "7".
                        if (id.equals(newsID)) {
                            details = desc;
                            this.title = title;
                            mImage = image;
                        }
                    }
                } catch (JSONException e) {
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }
        if (newsID.equals("")) {
            // Without an id, the caller supplies the content itself through the html, title and
            // image extras.
            System.out.println("NEWSID EMPTY");
            details = getIntent().getExtras().getString("html");
            title = getIntent().getExtras().getString("title");
            mImage = getIntent().getExtras().getString("image");
        }

        System.out.println("det " + details);
        // Renders only when a body is present; otherwise the views are filled later by
        // GetGrid.onPostExecute.
        if (!details.equals("")) {
            // Literal backslash-n pairs go first, then every remaining backslash; for example the
            // text <p>Hi\n</p>, where \n is two characters, becomes <p>Hi</p>. Reversing the order
            // would leave a stray n behind.
            details = details.replace("\\n", "");
            details = details.replace("\\", "");

            // Html.fromHtml plus LinkMovementMethod makes the anchors in the body tappable inside
            // the TextView.
            sText.setText(Html.fromHtml(details));
            sText.setMovementMethod(LinkMovementMethod.getInstance());
            sText.setLinksClickable(true);
            newsWeb.getSettings().setJavaScriptEnabled(true);
            newsWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            newsWeb.getSettings().setDomStorageEnabled(true);
            // loadData takes the same HTML as an inline page with the given MIME type and
            // encoding, with JavaScript and DOM storage enabled just above.
            newsWeb.loadData(details, "text/html", "UTF-8");
            newsWeb.loadData(details, "text/html", "UTF-8");
            System.out.println(details);
            sTitle.setText(title);
            // An empty image URL hides both the image and its zoom button.
            if (mImage.isEmpty()) {
                sImage.setVisibility(View.GONE);
                mZoom.setVisibility(View.GONE);
            } else
                Picasso.get().load(mImage).into(sImage);

            // Color.parseColor throws on a string it cannot parse, so the stored color must be a
            // valid color string.
            if (!toolbarColor.isEmpty()) {
                mZoom.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            }
        }


        firstURL = "https://appservice.example/clubnet/MobileApp/index.php?clubid=";
        finalURL = firstURL + clubId + "&email=" + Uri.encode(mEmail);

        // Nothing was rendered from the cache or the extras, so the article is fetched from the
        // server.
        if (details.equals("")) {
            System.out.println("test12 " + newsID);

            new GetGrid().execute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //Analytics
        mTracker = ((ClubApplication) getApplication()).getDefaultTracker();
        // A screen view and a usage event are sent on each start, with the club name as the event
        // category.
        mTracker.setScreenName("News Details");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //Analytics
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(clubName)
                .setAction("App Usage")
                .setLabel("News Details")
                .setValue(1)
                .build());

        // Runs on every start, so returning to the screen advances the banner rotation.
        checkSponsor();

    }

    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        // Each value falls back to a fixed default when absent; data and getData both hold the
        // same "jsonData" string.
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        data = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "SampleApp");
        getData = sharedPreferences.getString("jsonData", "123");
        mEmail = sharedPreferences.getString("memberEmail", "");

    }

    //zoom on image
    public void zoomImage(View v) {
        Intent myIntent = new Intent(this, GalleryDetailsActivity.class);

        //coordinates of imageview
        int[] location = new int[2];
        sImage.getLocationOnScreen(location);
        // The image view's on-screen position and size travel with the image URL to
        // GalleryDetailsActivity.
        myIntent.putExtra("left", location[0]).putExtra("top", location[1]).putExtra("width", sImage.getWidth()).putExtra("height",
                sImage.getHeight());

        myIntent.putExtra("title", "Image");
        myIntent.putExtra("image", mImage);

        //start next activty
        startActivity(myIntent);
    }

    public void setToolbarAndTitle() {
        // setting up toolbar
        ActionBar actionBar = getSupportActionBar();

        // A custom view replaces the default title and is centered in the action bar; the up
        // button it enables is handled in onOptionsItemSelected.
        View mCustomView = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams mParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        // actionbar text
        TextView actionbarTextView = mCustomView.findViewById(R.id.actionbar_textview);
        actionbarTextView.setText(getResources().getString(R.string.news_title));

        actionBar.setCustomView(mCustomView, mParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // An empty stored color falls back to the same default used when the preference is absent.
        if (toolbarColor.isEmpty()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    //when clicking back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Finishes the activity to go back; super still runs for every item.
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    //wrap context with ViewPump
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /// BANNER CODE
    public void checkSponsor() {
        String jsonData = sharedPreferences.getString("jsonData", "123");
        if (jsonData != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONArray sponsor = jsonObject.getJSONArray("sponsor-screens");
                // The banner is shown when the text "CustomPage" appears anywhere in the
                // serialized sponsor-screens array; otherwise it is hidden. A parse failure only
                // logs and leaves the banner as laid out.
                if (sponsor.toString().contains("CustomPage")) {
                    randomArray();
                } else {
                    adBanner.setVisibility(View.GONE);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    public void randomArray() {

        String jsonData = sharedPreferences.getString("jsonData", "");

        // One map per ad, with keys image, id, link and fullPage.
        final ArrayList<HashMap<String, String>> messageList = new ArrayList<HashMap<String, String>>();

        if (jsonData != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);

                JSONArray admanager = jsonObject.getJSONArray("admanager");

                // A parse error partway through keeps the ads already added, so the rotation works
                // over a shorter list.
                for (int i = 0; i < admanager.length(); i++) {
                    JSONObject c = admanager.getJSONObject(i);

                    String image = c.getString("image");
                    String id = c.getString("adID");
                    String link = c.getString("link");
                    String fullpageimage = c.getString("fullpageimage");

                    HashMap<String, String> admanage = new HashMap<String, String>();

                    admanage.put("image", image);
                    admanage.put("id", id);
                    admanage.put("link", link);
                    admanage.put("fullPage", fullpageimage);

                    messageList.add(admanage);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }

        // Stored index rotation: with 3 ads, stored values 0, 1 and 2 show ads 0, 1 and 2 and
        // store 1, 2 and 3. A stored 3 fails the check, so ad 0 is shown and 1 is stored, giving
        // the cycle 0, 1, 2, 0.
        int position = sharedPreferences.getInt("adposition", 0);
        System.out.println("bannersize " + messageList.size());
        if (position < messageList.size()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", position + 1);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", 1);
            editor.commit();
            position = 0;
        }

        // With no ads, nothing is loaded and the banner fields stay null, which openWebsite checks
        // for.
        if (messageList.isEmpty())
            System.out.println("BANNER EMPTY");
        else {
            Random r = new Random();
            int rand = position;

            // The ad is picked by the rotation index, which the branch above keeps below the list
            // size.
            HashMap<String, String> checker = messageList.get(rand);

            mLink = checker.get("link");
            mTitleBanner = checker.get("id");
            mbImage = checker.get("image");
            mFullPage = checker.get("fullPage");

            // Any URL containing "gif" anywhere goes through Glide, which can play animated GIFs;
            // all other URLs use Picasso.
            if (mbImage.contains("gif")) {
                Glide.with(this)
                        .load(mbImage)
                        .into(adBanner);
            } else {
                Picasso.get().load(mbImage).into(adBanner);
            }

            //Flurry
            Map<String, String> articleParams = new HashMap<String, String>();
            // The Flurry event is named by the club id, with the ad id as its parameter;
            // openWebsite logs clicks the same way.
            articleParams.put("Ads Displayed", mTitleBanner);
            FlurryAgent.logEvent(clubId, articleParams);
        }
    }


    public void openWebsite(View v) {
        if (mFullPage == null) return; // no ad was loaded
        //Flurry
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Ads Clicked", mTitleBanner);
        FlurryAgent.logEvent(clubId, articleParams);

        // A fullPage value shorter than 2 characters, such as "" or "0", counts as no full-page
        // image and opens the link in BrowserActivity; a longer value goes to ImageActivity along
        // with the link.
        if (mFullPage.length() < 2) {
            Intent myIntent = new Intent(this, BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("website", mLink);
            bundle.putString("name", mTitleBanner);
            myIntent.putExtras(bundle);
            startActivity(myIntent);
        } else {
            Intent myIntent = new Intent(NewsDetailsActivity.this, ImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("website", mLink);
            bundle.putString("name", mTitleBanner);
            bundle.putString("fullPage", mFullPage);
            myIntent.putExtras(bundle);
            startActivity(myIntent);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs off it. The
     * fields set in the background are read only after the task finishes.
     */
    private class GetGrid extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(NewsDetailsActivity.this);
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            HttpAdapter sh = new HttpAdapter();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(finalURL);

            // The response is cached only once it parses, so an error page or malformed body
            // leaves the stored data as it was.
            if (jsonStr != null) {
                try {
                    liveData = jsonStr;
                    JSONObject jsonObject = new JSONObject(liveData);
                    // commit writes synchronously, which is acceptable here because this runs off
                    // the main thread.
                    sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("jsonData", liveData);
                    editor.commit();

                    // A body that parses but has no news array is still stored, since the write
                    // happens before this lookup throws.
                    JSONArray news = jsonObject.getJSONArray("news");

                    for (int i = 0; i < news.length(); i++) {
                        JSONObject c = news.getJSONObject(i);

                        String id = c.getString("id");
                        String title = c.getString("title");
                        String desc = c.getString("description");
                        String image = c.getString("image");

                        String html = c.getString("description");
                        Spanned result = Html.fromHtml(html);
                        String fullPageData = result.toString();

                        String date = c.getString("date");

                        if (id.equals(newsID)) {
                            System.out.println("same " + id + " " + newsID);

                            // Writes the outer activity's fields, which onPostExecute then
                            // renders.
                            details = desc;
                            NewsDetailsActivity.this.title = title;
                            mImage = image;
                        } else {
                            System.out.println("wrong " + id + " " + newsID);
                        }
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // Toasts must be shown on the main thread, hence runOnUiThread from the
                    // background method.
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
            } else {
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
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog != null && pDialog.isShowing()) {
                // Dismissed only while showing, so a dialog that was never shown or is already
                // closed is left alone.
                pDialog.dismiss();
            }

            if (details != null) {
                // Same backslash stripping as in onCreate, applied to the freshly fetched body.
                details = details.replace("\\n", "");
                details = details.replace("\\", "");

                sText.setText(Html.fromHtml(details));
                sText.setMovementMethod(LinkMovementMethod.getInstance());
                sText.setLinksClickable(true);

                newsWeb.getSettings().setJavaScriptEnabled(true);
                newsWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                newsWeb.getSettings().setDomStorageEnabled(true);
                // Unlike onCreate, the page is loaded once here, after the WebView settings are
                // applied.
                newsWeb.loadData(details, "text/html", "UTF-8");
                sTitle.setText(title);
                if (mImage.isEmpty()) {
                    sImage.setVisibility(View.GONE);
                    mZoom.setVisibility(View.GONE);
                } else
                    Picasso.get().load(mImage).into(sImage);

                // The zoom button takes the club toolbar color, the same as in onCreate.
                if (!toolbarColor.isEmpty()) {
                    mZoom.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
                }
            }

        }

    }

}
