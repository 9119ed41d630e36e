/*
 * Builds a list of news items whose category is "Seniors" from the club JSON cached in shared
 * preferences, and may show a rotating sponsor banner below it. onCreateView reads the preferences
 * and then calls getLocalJson to fill newsList. It next calls setUpListView to bind that list and
 * open a detail screen on tap, and finally checkSponsor, which may call randomArray to pick and
 * load one banner. Each of these steps parses the cached "jsonData" string on its own. randomArray
 * keeps its rotation index under "adposition" in the same preferences file, and stores the chosen
 * ad in fields that the banner click listener reads later.
 */
package telrovio.com.clublink.GridActivities.NewsFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import telrovio.com.clublink.GridActivities.BrowserActivity;
import telrovio.com.clublink.GridActivities.ImageActivity;
import telrovio.com.clublink.GridActivities.NewsActivity;
import telrovio.com.clublink.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeniorsFragment extends Fragment {

    private static final String TAG = SeniorsFragment.class.getSimpleName();

    /**
     * Rows for the adapter; each map holds title, description, image, date and html keys, and only
     * getLocalJson fills it.
     */
    ArrayList<HashMap<String, String>> newsList;
    private ListView lv;
    private Tracker mTracker;
    private GoogleAnalytics sAnalytics;
    /**
     * The chosen ad's values, set by randomArray and read when the banner is tapped; they stay
     * null until an ad is loaded.
     */
    String mImage;
    String mLink;
    String mTitle;
    String mFullPage;

    SharedPreferences sharedPreferences;

    TextView noNews;
    ImageView adBanner;

    String clubName,clubId;
    String title;
    String imageurl;
    String description;
    String date;

    String getData;
    String getColor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_seniors, container, false);
        // The cast requires the host activity to be NewsActivity; its sendColor result is stored
        // below.
        NewsActivity ca = (NewsActivity)getActivity();


        sharedPreferences = this.getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        // When "jsonData" is absent the default "123" comes back. It is not a JSON object, so
        // later parses throw JSONException and take their catch paths rather than the null
        // branches.
        getData = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "123");
        clubId  = sharedPreferences.getString("clubId","123");
        getColor = ca.sendColor();

        newsList = new ArrayList<>();

        adBanner = rootView.findViewById(R.id.advbanner);
        noNews = rootView.findViewById(R.id.no_news_corse);

        lv = rootView.findViewById(R.id.listAll);

        // Order matters: newsList must be filled before setUpListView hands it to the adapter, and
        // checkSponsor needs lv and adBanner already looked up.
        getLocalJson();
        setUpListView();
        checkSponsor();

        // Covers both a feed with no Seniors items and a parse failure on the very first entry.
        if(newsList.isEmpty()){
            noNews.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Parses the "news" array and keeps only entries whose category equals "Seniors" exactly,
     * case-sensitive. Every entry needs title, category, description, image and date. getString
     * throws on a missing key, which ends the loop, but items added before that entry stay in
     * newsList.
     */
    public void getLocalJson() {
        if (getData != null) {
            try {
                JSONObject jsonObj = new JSONObject(getData);
                JSONArray news = jsonObj.getJSONArray("news");
                for (int i = 0; i < news.length(); i++) {
                    JSONObject c = news.getJSONObject(i);

                    String title = c.getString("title");
                    String category = c.getString("category");

                    // The raw markup is kept under "html" for the detail screen, while description
                    // holds the tag-stripped text shown in the list row.
                    String html = c.getString("description");
                    String description = Html.fromHtml(c.getString("description")).toString();
                    String imageurl = c.getString("image");
                    String date = c.getString("date");
                    //adding each child node to HashMap key => value
                    if(category.equals("Seniors")) {
                        HashMap<String, String> lNews = new HashMap<String, String>();
                        lNews.put("title", title);
                        lNews.put("description", description);
                        lNews.put("image", imageurl);
                        lNews.put("date", date);
                        lNews.put("html", html);
                        newsList.add(lNews);
                    }
                }
            } catch (JSONException e) {
                if (newsList.isEmpty()) noNews.setVisibility(View.VISIBLE);
            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    /**
     * Each key is bound to the view id at the same position in the second array, so "title" goes
     * to news_title, "image" to news_image, and so on. Both arrays must keep the same length and
     * order.
     */
    public void setUpListView() {
        ListAdapter adapter = new SimpleAdapter(
                getActivity(), newsList,
                R.layout.news_list, new String[]{"title", "date", "description",
                "image", "html"}, new int[]{R.id.news_title,
                R.id.news_date, R.id.news_description, R.id.news_image, R.id.news_html});

        // updating listview
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Values are read back from the tapped row's TextViews rather than from newsList.
                // The casts need each of these ids to be a TextView in news_list.
                title = ((TextView)view.findViewById(R.id.news_title)).getText().toString();
                description = ((TextView)view.findViewById(R.id.news_description)).getText().toString();
                date = ((TextView)view.findViewById(R.id.news_date)).getText().toString();
                imageurl = ((TextView)view.findViewById(R.id.news_image)).getText().toString();

                Intent in = new Intent(getActivity(), NewsDetailsActivity.class);
                in.putExtra("details",description);
                in.putExtra("image", imageurl);
                in.putExtra("title",title);
                // The html extra is passed as a CharSequence, since getText() is used here without
                // toString().
                in.putExtra("html", ((TextView)view.findViewById(R.id.news_html)).getText());
                startActivity(in);
            }
        });
    }

    /**
     * Shows the banner only when the serialized "sponsor-screens" array contains "News" anywhere.
     * This is a substring test, so a longer screen name containing "News" also matches. Otherwise
     * the banner is hidden. A missing key or unparseable JSON logs and hides the banner too.
     */
    public void checkSponsor() {
        String getJson = sharedPreferences.getString("jsonData", "123");
        if (getJson != null) {
            try {
                JSONObject jsonObj = new JSONObject(getJson);
                //Get Json array data from the Sponsor-Screens  array
                JSONArray sponArray = jsonObj.getJSONArray("sponsor-screens");
                String toStringSponsor = sponArray.toString();

                //Check if the string is in Json Array.
                if (toStringSponsor.contains("News"))
                {   lv.setPadding(0, 0, 0, 150);
                    randomArray();
                } else {
                    //Ad Banner at the bottom will be hidden.
                    adBanner.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
                adBanner.setVisibility(View.GONE);
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    /**
     * Collects every "admanager" entry, then picks one by a rotating index kept in preferences,
     * loads its image and logs the display. A parse error partway through keeps the ads read so
     * far, and the rotation and click listener still run.
     */
    public void randomArray() {
        String sponsorUrl = sharedPreferences.getString("jsonData", "");
        ArrayList<HashMap<String, String>> bannerArray = new ArrayList<>();
        if (sponsorUrl != null) {
            try {
                JSONObject jsonObj = new JSONObject(sponsorUrl);
                JSONArray banner = jsonObj.getJSONArray("admanager");
                for (int b = 0; b < banner.length(); b++) {
                    JSONObject f = banner.getJSONObject(b);
                    String image = f.getString("image");
                    String ID = f.getString("adID");
                    String link = f.getString("link");
                    String fullPageImg = f.getString("fullpageimage");
                    HashMap<String, String> feed = new HashMap<>();

                    feed.put("image", image);
                    feed.put("id", ID);
                    feed.put("link", link);
                    feed.put("fullPage", fullPageImg);

                    bannerArray.add(feed);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }

        // Rotate through the banners, remembering the next position between views
        int adPosition = sharedPreferences.getInt("adposition", 0);
        System.out.println("bannersize "+bannerArray.size());

        // The stored value is the index to show now; it advances by one per call and wraps once it
        // reaches the size. With 3 ads, stored values 0, 1, 2, 3 show ads 0, 1, 2, then 0, and
        // store 1 after the wrap. With no ads, the else branch stores 1 and nothing is shown.
        // SocialFragment reads and writes the same key, so both fragments advance one shared
        // counter.
        if(adPosition < bannerArray.size()){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", adPosition + 1);
            // commit writes synchronously, so the next banner pick reads the updated index.
            editor.commit();
        }else{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", 1);
            editor.commit();
            adPosition = 0;
        }

        if (bannerArray.isEmpty()) {
            System.out.println("BANNER EMPTY");
        } else {
            HashMap<String, String> advertisements = bannerArray.get(adPosition);

            mLink = advertisements.get("link");
            mTitle = advertisements.get("id");
            mImage = advertisements.get("image");
            mFullPage = advertisements.get("fullPage");


            // Any URL containing "gif" anywhere goes to Glide, which can play animated GIFs; every
            // other URL goes to Picasso.
            if(mImage.contains("gif")){
                Glide.with(this).load(mImage).into(adBanner);
            }else{
                Picasso.get().load(mImage).into(adBanner);
            }

            Map<String, String> logAd = new HashMap<>();
            logAd.put("Ads Displayed", mTitle);
            // The club id serves as the event name, with the ad's adID as the parameter value.
            FlurryAgent.logEvent(clubId, logAd);
        }

        // The listener is attached even when no ad loaded; the null check on mFullPage then makes
        // taps do nothing.
        adBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullPage == null) return; // no ad was loaded
                Map<String, String> logClick = new HashMap<>();
                logClick.put("Ads Clicked", mTitle);
                FlurryAgent.logEvent(clubId, logClick);

                // A fullpageimage value shorter than two characters, such as "" or "0", opens the
                // ad link in BrowserActivity. Anything longer opens ImageActivity with the
                // full-page image, the link and the ad id.
                if (mFullPage.length() < 2) {
                    Intent website = new Intent(getActivity(), BrowserActivity.class);
                    Bundle betty = new Bundle();
                    betty.putString("website", mLink);
                    betty.putString("name", mTitle);
                    website.putExtras(betty);
                    startActivity(website);
                }else{
                    Intent screen = new Intent(getActivity(), ImageActivity.class);
                    Bundle betty = new Bundle();
                    betty.putString("website", mLink);
                    betty.putString("name", mTitle);
                    betty.putString("fullPage", mFullPage);
                    screen.putExtras(betty);
                    startActivity(screen);
                }
            }
        });
    }

}
