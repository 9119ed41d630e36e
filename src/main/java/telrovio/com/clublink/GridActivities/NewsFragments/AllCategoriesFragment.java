/*
 * Shows every news item from the club JSON cached in shared preferences as a list, with a rotating
 * sponsor banner below it. onCreateView reads the cached JSON and club fields. It then runs
 * getLocalJson to fill newsList, setUpListView to bind that list and open NewsDetailsActivity on a
 * tap, and checkSponsor, which calls randomArray only when the sponsor screens mention News.
 * randomArray picks the ad at the stored "adposition" index, advances that index, loads the ad
 * image, and keeps the chosen ad in the m-prefixed fields for the banner's click handler. The
 * fragment must be hosted by NewsActivity, whose sendColor value is read on creation.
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

public class AllCategoriesFragment extends Fragment {


    /**
     * clubName, clubId and getData come from preferences in onCreateView; getData is the whole
     * cached JSON string that getLocalJson parses. title, description, date and imageurl are only
     * set by the item click handler.
     */
    String clubName,clubId, title, description, date, imageurl,getData,html;
    SharedPreferences sharedPreferences;
    private ListView lv;
    /**
     * Holds one map per listed item, with keys title, image, description, html and date. This same
     * list object is handed to the SimpleAdapter, so it must be filled before setUpListView runs.
     */
    ArrayList<HashMap<String, String>> newsList;
    String getColor;

    /**
     * The ad chosen by randomArray, kept so the banner click handler can use it later. mFullPage
     * stays null until an ad is picked, and the handler tests for that.
     */
    String mImage, mTitle, mLink, mFullPage;

    ImageView adBanner;

    TextView noNews;
    private static final String TAG = "AllCategoriesFragment";

    private GoogleAnalytics sAnalytics;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_categories, container, false);
        // The "jsonData" entry in this preferences file is the cached response that the news,
        // sponsor-screen and ad parsing all read.
        sharedPreferences = this.getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);

        clubName = sharedPreferences.getString("clubName", "123");
        getData = sharedPreferences.getString("jsonData","123");
        clubId = sharedPreferences.getString("clubId", "123");

        // The cast throws ClassCastException if this fragment is placed in any other activity.
        NewsActivity activity = (NewsActivity) getActivity();
        getColor = activity.sendColor();


        newsList = new ArrayList<HashMap<String, String>>();
        adBanner = view.findViewById(R.id.advbanner);
        // These views are looked up before getLocalJson runs, because its catch block may show
        // noNews and checkSponsor uses lv and adBanner.
        noNews = view.findViewById(R.id.no_news_corse);

        lv = view.findViewById(R.id.listAll);


        //Parse the news items
        getLocalJson();

        //Put the event listener on the ListView
        setUpListView();

        checkSponsor();

        // This handles a news array that parsed fine but had no items, a case the catch path in
        // getLocalJson never reaches.
        if(newsList.isEmpty()){
            noNews.setVisibility(View.VISIBLE);
        }

        return view;
    }
    /**
     * Fills newsList with one map per element of the "news" array. getString throws on any missing
     * key, so one bad item stops the loop. Items added before it stay listed, and the empty-state
     * text is shown only when there are none.
     */
    public void getLocalJson(){

        if (getData != null) {
            try {
                JSONObject jsonObj = new JSONObject(getData);
                // Getting JSON Array node
                JSONArray news = jsonObj.getJSONArray("news");

                System.out.println(news);
                // looping through all news items
                for ( int i = 0; i < news.length(); i++) {
                    JSONObject c = news.getJSONObject(i);
                    String title = c.getString("title");
                    // html keeps the raw description markup for the detail screen. description is
                    // the same text run through Html.fromHtml, so "<b>Open</b>" is stored as
                    // "Open".
                    String html = c.getString("description");
                    String image = c.getString("image");

                    String description = Html.fromHtml(c.getString("description")).toString();
                    String date = c.getString("date");


                    // tmp hash map for single news item
                    HashMap<String, String> newsVariable = new HashMap<String, String>();

                    // adding each child node to HashMap key => VALUE
                    newsVariable.put("title", title);
                    newsVariable.put("image", image);
                    newsVariable.put("description", description);
                    newsVariable.put("html", html);
                    newsVariable.put("date", date);

                    // adding news item to news list
                    newsList.add(newsVariable);

                }
            } catch (final JSONException e) {
                if (newsList.isEmpty()) noNews.setVisibility(View.VISIBLE);


            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");

        }
    }

    public void setUpListView(){
        // Each map is bound to a news_list row. The key order matches the id order, so "image"
        // lands in news_image as its URL text and "html" lands in news_html.
        SimpleAdapter adapter = new SimpleAdapter(
                getActivity(), newsList,
                R.layout.news_list, new String[]{"title", "date", "description","image","html"}, new int[]{
                R.id.news_title,R.id.news_date,R.id.news_description, R.id.news_image,R.id.news_html});

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {

                // Values are read back from the tapped row's views rather than from newsList, and
                // news_image is read as a TextView holding the URL.
                title = ((TextView) v.findViewById(R.id.news_title)).getText().toString();
                description = ((TextView) v.findViewById(R.id.news_description)).getText().toString();
                date= ((TextView) v.findViewById(R.id.news_date)).getText().toString();
                imageurl= ((TextView) v.findViewById(R.id.news_image)).getText().toString();


                Intent i = new Intent(getActivity(), NewsDetailsActivity.class);
                // The "details" extra carries the tag-free description, while "html" below passes
                // the raw markup as the view's CharSequence.
                i.putExtra("details", description);
                i.putExtra("image", imageurl);
                i.putExtra("title", title);

                i.putExtra("html", ((TextView) v.findViewById(R.id.news_html)).getText());
                startActivity(i);
            }
        });
    }

    public void checkSponsor(){
        // This re-reads "jsonData" from preferences. The "123" default is not a JSON object, so it
        // throws in the constructor and ends up hiding the banner.
        String localJSON = sharedPreferences.getString("jsonData", "123");
        if (localJSON != null) {
            try {
                JSONObject jsonObj = new JSONObject(localJSON);
                // Getting JSON Array node
                JSONArray sponsorArray = jsonObj.getJSONArray("sponsor-screens");
                String data = sponsorArray.toString();
                // The test matches the text "News" anywhere in the serialized array, so any entry
                // whose text contains that substring turns the banner on.
                if (data.contains("News")) {
                    // setPadding takes pixels, so this leaves 150 pixels of space below the list's
                    // last row.
                    lv.setPadding(0,0,0, 150);
                    randomArray();
                } else {

                    // With no News sponsor screen, randomArray never runs, so the banner also gets
                    // no click listener.
                    adBanner.setVisibility(View.GONE);
                }


            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
                // A missing "sponsor-screens" key or unparseable JSON hides the banner too.
                adBanner.setVisibility(View.GONE);

            }

        } else {

            Log.e(TAG, "Couldn't get json from server.");

        }
    }

    /**
     * Builds the ad list from the "admanager" array and chooses one ad by the stored rotation
     * index. It then shows that ad's image in adBanner, logs the display to Flurry, and sets the
     * banner's tap handling.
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
                    // An ad missing image, adID, link or fullpageimage throws and ends the loop.
                    // Ads read before it are kept and still take part in the rotation.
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

        // Worked example with 3 ads: a stored 2 shows index 2 and stores 3. The next call finds 3
        // not below 3, wraps to index 0 and stores 1. With no ads, 0 is not below 0, so 1 is
        // stored and nothing is shown.
        if(i < admanager.size()) {

            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putInt("adposition", i + 1);
            // commit writes synchronously, so the next call that reads "adposition" sees the
            // advanced value.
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
            // For a non-negative stored position, i is in range here: either it was below the list
            // size, or it was reset to 0 on a non-empty list.
            HashMap<String, String> randomAd = admanager.get(i);
            mLink = randomAd.get("link");
            mTitle = randomAd.get("id");
            mImage = randomAd.get("image");
            mFullPage = randomAd.get("fullPage");


            // Any URL containing "gif" goes to Glide, which can play animated GIFs. Every other
            // URL is loaded by Picasso.
            if(mImage.contains("gif")) {
                Glide.with(this).load(mImage).into(adBanner);
            }else {
                Picasso.get().load(mImage).into(adBanner);
            }

            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Ads Displayed", mTitle);
            // The Flurry event name is the club id, with the shown ad's adID as the "Ads
            // Displayed" value.
            FlurryAgent.logEvent(clubId, articleParams);
        }

        adBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullPage == null) return; // no ad was loaded
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Ads Clicked", mTitle);
                FlurryAgent.logEvent(clubId, articleParams);
                // A fullpageimage shorter than 2 characters, such as a one-character value, counts
                // as none and opens the ad link in BrowserActivity. Longer values open
                // ImageActivity with both the link and the full-page image.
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
