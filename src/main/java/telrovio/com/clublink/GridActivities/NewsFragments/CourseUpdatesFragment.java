/*
 * Lists only the cached news items whose category is "CourseUpdates", with the same sponsor banner
 * handling as the all-news list. onCreateView loads the cached JSON and club fields from
 * preferences. getLocalJson then filters items into newsList, setUpListView binds them and opens
 * NewsDetailsActivity on a tap, and checkSponsor decides whether randomArray shows an ad.
 * randomArray shares the "adposition" counter in preferences with AllCategoriesFragment, so moving
 * between the two lists keeps advancing one rotation. The host activity must be NewsActivity.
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseUpdatesFragment extends Fragment {

    private static final String TAG = "CourseUpdatesFragment";

    /**
     * Holds only the filtered items, one map each with keys title, description, image, html and
     * date. The adapter is given this same list object.
     */
    ArrayList<HashMap<String, String>> newsList;
    SharedPreferences sharedPreferences;
    /**
     * The whole cached JSON string, read once in onCreateView and parsed by getLocalJson.
     */
    String getData;
    TextView noNews;
    String clubName;
    String description, title, imageurl,date;
    private ListView lv;
    String getColor;
    ImageView adBanner;

    /**
     * The ad picked by randomArray, read later by the banner click handler. mFullPage is null
     * until an ad has been chosen.
     */
    String mImage, mTitle, mLink, mFullPage;
    String clubId;


    private GoogleAnalytics sAnalytics;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_course_updates, container, false);

        // The cast throws ClassCastException unless the host is NewsActivity.
        NewsActivity activity = (NewsActivity) this.getActivity();
        sharedPreferences = this.getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);

        // The "123" default is not a JSON object, so with no cached data getLocalJson lands in its
        // catch and the empty-state text appears.
        getData = sharedPreferences.getString("jsonData","123");

        clubName = sharedPreferences.getString("clubName", "123");
        clubId = sharedPreferences.getString("clubId", "123");

        getColor = activity.sendColor();


        newsList = new ArrayList<HashMap<String, String>>();
        lv = view.findViewById(R.id.listAll);
        noNews = view.findViewById(R.id.no_news_corse);
        // These lookups must come before getLocalJson and checkSponsor, which use noNews, lv and
        // adBanner.
        adBanner = view.findViewById(R.id.advbanner);

        getLocalJson();


        setUpListView();

        checkSponsor();


        // This catches a parse that succeeded but kept nothing, for example when no item has the
        // CourseUpdates category.
        if(newsList.isEmpty()){
            noNews.setVisibility(View.VISIBLE);
        }


        return view;
    }

    /**
     * Parses the cached "news" array and keeps only matching items. Every item, kept or not, must
     * have title, category, description, image and date, because getString throws on a missing key
     * and the catch ends the whole loop.
     */
    public void getLocalJson(){

        if (getData != null) {
            try {
                JSONObject jsonObj = new JSONObject(getData);
                // Getting JSON Array node
                JSONArray news = jsonObj.getJSONArray("news");

                // looping through all news items
                for ( int i = 0; i < news.length(); i++) {
                    JSONObject c = news.getJSONObject(i);
                    String title = c.getString("title");
                    String category = c.getString("category");
                    String html = c.getString("description");
                    // html keeps the raw markup for the detail screen. description is plain text
                    // from Html.fromHtml, so "<i>Closed</i>" is stored as "Closed".
                    String description = Html.fromHtml(c.getString("description")).toString();
                    String image = c.getString("image");
                    String date = c.getString("date");

                    //Filter
                    if(category.equals("CourseUpdates")) {

                        // tmp hash map for single news item
                        HashMap<String, String> newsVariable = new HashMap<String, String>();

                        // adding each child node to HashMap key => VALUE
                        newsVariable.put("title", title);
                        newsVariable.put("description", description);
                        newsVariable.put("image", image);
                        newsVariable.put("html", html);
                        newsVariable.put("date", date);

                        // adding news item to news list
                        newsList.add(newsVariable);
                    }
                }
            } catch (final JSONException e) {
                // Items kept before a failing entry stay in the list, and noNews is shown only
                // when none were kept.
                if (newsList.isEmpty()) noNews.setVisibility(View.VISIBLE);


            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");

        }
    }

    public void setUpListView(){
        // The String keys and view ids pair up by position: title to news_title, date to
        // news_date, and so on, with "html" bound into news_html.
        SimpleAdapter adapter = new SimpleAdapter(
                getActivity(), newsList,
                R.layout.news_list, new String[]{"title", "date", "description","image","html"}, new int[]{
                R.id.news_title,R.id.news_date,R.id.news_description, R.id.news_image,R.id.news_html});

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {

                // The tapped row's own views supply the values, and news_image is read as a
                // TextView holding the image URL text.
                title = ((TextView) v.findViewById(R.id.news_title)).getText().toString();
                description = ((TextView) v.findViewById(R.id.news_description)).getText().toString();
                date= ((TextView) v.findViewById(R.id.news_date)).getText().toString();
                imageurl= ((TextView) v.findViewById(R.id.news_image)).getText().toString();
                Intent i = new Intent(getActivity(), NewsDetailsActivity.class);
                // "details" gets the tag-free description, and "html" below passes the row's raw
                // markup as a CharSequence.
                i.putExtra("details", description);
                i.putExtra("image", imageurl);
                i.putExtra("title", title);

                i.putExtra("html", ((TextView) v.findViewById(R.id.news_html)).getText());
                startActivity(i);
            }
        });
    }

    public void checkSponsor(){
        // A default "123" cannot be parsed as a JSON object and ends up in the catch, which hides
        // the banner.
        String localJSON = sharedPreferences.getString("jsonData", "123");
        if (localJSON != null) {
            try {
                JSONObject jsonObj = new JSONObject(localJSON);
                // Getting JSON Array node
                JSONArray sponsorArray = jsonObj.getJSONArray("sponsor-screens");
                String data = sponsorArray.toString();
                // This is a substring test on the serialized sponsor array, so any entry whose
                // text contains "News" enables the banner.
                if (data.contains("News")) {
                    // Padding is in pixels, which reserves 150 below the list content.
                    lv.setPadding(0,0,0, 150);
                    randomArray();
                } else {

                    // Without a News sponsor screen the banner is hidden and never gets a click
                    // listener.
                    adBanner.setVisibility(View.GONE);
                }


            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
                // A missing "sponsor-screens" key hides the banner the same way as bad JSON.
                adBanner.setVisibility(View.GONE);

            }

        } else {

            Log.e(TAG, "Couldn't get json from server.");

        }
    }

    /**
     * Collects the ads from "admanager" and shows the one at the shared rotation index, loading
     * its image and logging the display. It then sets the banner click to open either the ad link
     * or its full-page image.
     */
    public void randomArray() {

        String advData = sharedPreferences.getString("jsonData", "");
        ArrayList<HashMap<String, String>> admanager = new ArrayList<HashMap<String, String>>();
        if (advData != null) {
            try {
                JSONObject jsonObj = new JSONObject(advData);
                // Getting JSON Array node
                JSONArray adsDisplay = jsonObj.getJSONArray("admanager");


                // looping through all ads
                for ( int i = 0; i < adsDisplay.length(); i++) {
                    // A missing image, adID, link or fullpageimage key throws and stops the loop,
                    // but ads already added are still used.
                    JSONObject a = adsDisplay.getJSONObject(i);
                    String img = a.getString("image");
                    String id = a.getString("adID");
                    String link = a.getString("link");
                    String fullPage = a.getString("fullpageimage");

                    HashMap<String, String> ad = new HashMap<String, String>();
                    ad.put("image", img);
                    ad.put("id", id);
                    ad.put("link", link);
                    ad.put("fullPage", fullPage);

                    admanager.add(ad);

                }
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());

            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");

        }

        // Rotate through the ads using the stored position
        int i = sharedPreferences.getInt("adposition",0);

        System.out.println("bannersize " + admanager.size() );

        // Worked example with 2 ads: a stored 1 shows index 1 and stores 2. The next call sees 2
        // not below 2, shows index 0 and stores 1. An empty list also stores 1 and shows nothing.
        if(i < admanager.size()) {

            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putInt("adposition", i + 1);
            // commit saves synchronously, so the next read of "adposition" sees the new value.
            editor.commit();

        }else{
            i = 0;
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putInt("adposition", 1);
            editor.commit();


        }

        if (admanager.isEmpty()) {
            System.out.println("BANNER EMPTY");
        } else{
            Random rand = new Random();
            // When the stored value is not negative, i is a valid index here, because an
            // out-of-range value was reset to 0 and the list is non-empty.
            HashMap<String, String> randomAd = admanager.get(i);
            mLink = randomAd.get("link");
            mTitle = randomAd.get("id");
            mImage = randomAd.get("image");
            mFullPage = randomAd.get("fullPage");


            // URLs containing "gif" anywhere are loaded with Glide, which handles animated GIFs.
            // All others use Picasso.
            if(mImage.contains("gif")) {
                Glide.with(this).load(mImage).into(adBanner);
            }else {
                Picasso.get().load(mImage).into(adBanner);
            }

            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Ads Displayed", mTitle);
            // Logs to Flurry under the club id as the event name, with the ad's adID as the "Ads
            // Displayed" parameter.
            FlurryAgent.logEvent(clubId, articleParams);
        }

        adBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullPage == null) return; // no ad was loaded
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Ads Clicked", mTitle);
                FlurryAgent.logEvent(clubId, articleParams);
                // A fullpageimage of 0 or 1 characters sends the tap to BrowserActivity with the
                // ad link. Anything longer opens ImageActivity, which also gets the full-page
                // image.
                if(mFullPage.length()<2) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("website", mLink);
                    bundle.putString("name", mTitle);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), ImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("website", mLink);
                    bundle.putString("name", mTitle);
                    bundle.putString("fullPage", mFullPage);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }

            }
        });
    }


}
