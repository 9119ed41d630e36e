/*
 * Shows a club's news for one category, plus a rotating sponsor banner, both built from the JSON
 * document cached under "jsonData" in the "ShaPreferences" preferences. onCreateView reads that
 * cache and takes the category from the fragment arguments. It fills newsList through
 * getLocalJson, which binds the list in setUpListView, and then calls checkSponsor, which calls
 * randomArray only when the sponsor screens mention "News". Tapping a row opens
 * NewsDetailsActivity with the row's text, and tapping the banner opens BrowserActivity or
 * ImageActivity. The banner's place in the rotation is kept across calls in the "adposition"
 * preference.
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

public class MensFragment extends Fragment {

    SharedPreferences sharedPreferences;

    String getData;
    String title;
    String date;
    String description;
    String imageurl;
    String getColor;
    String newsID;
    /**
     * Rows for the list, one map per shown news item with the keys title, description, image, date
     * and html; getLocalJson fills it and setUpListView's adapter reads it.
     */
    ArrayList<HashMap<String, String>> newsList;
    private ListView lv;
    TextView noNews;
    ImageView adBanner;
    String clubName;
    String clubId;
    /**
     * The banner that randomArray picked; the banner's click listener reads these fields at click
     * time, so they stay null until a banner has been picked.
     */
    String mLink;
    String mTitle;
    String mImage;
    String mFullPage;

    private GoogleAnalytics sAnalytics;
    private Tracker mTracker;

    /**
     * Argument key under which newInstance stores the category name that onCreateView reads back.
     */
    public static final String EXTRA_MESSAGE="EXTRA_MESSAGE";


    private static final String TAG = MensFragment.class.getSimpleName();

    /**
     * Builds the fragment with the category name as its only argument; onCreateView reads it back
     * from the arguments, so a fragment created any other way has null arguments there.
     */
    public static final MensFragment
    newInstance(String message)
    {
        MensFragment f = new MensFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString(EXTRA_MESSAGE, message);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState )
    {
        View rootView = inflater.inflate( R.layout.fragment_mens,parent,false );

        // The host must be a NewsActivity, or this cast fails.
        NewsActivity sendActivity = (NewsActivity) getActivity();
        sharedPreferences = getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        // Missing keys fall back to "123"; as jsonData that text is not a JSON object, so parsing
        // throws and the empty-news message shows.
        getData = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "123");
        clubId = sharedPreferences.getString("clubId", "123");
        getColor = sendActivity.sendColor();
        newsID = sendActivity.sendPosition();

        newsList = new ArrayList<>();
        adBanner = rootView.findViewById(R.id.advbanner);
        noNews = rootView.findViewById(R.id.no_news_corse);
        lv = rootView.findViewById(R.id.listAll);

        Bundle bundle = this.getArguments();
        // This replaces the value taken from sendPosition above, so the filter category always
        // comes from newInstance's argument.
        newsID = bundle.getString(EXTRA_MESSAGE);

        // The views must be looked up before these calls: getLocalJson binds lv, and checkSponsor
        // pads lv and shows or hides adBanner.
        getLocalJson();

        checkSponsor();

        // This covers both "no item matched" and a failed parse, where getLocalJson has already
        // shown the message.
        if (newsList.isEmpty()){
            noNews.setVisibility(View.VISIBLE);
        }




        return rootView;
    }

        /**
         * Walks the "news" array and keeps each item whose "category" exactly equals newsID, or
         * every item when newsID is "AllCategories". Each item needs title, category, description,
         * image and date. A missing key throws JSONException, which stops the loop, skips
         * setUpListView and shows the empty message.
         */
        public void getLocalJson()
        {
            if (getData != null) {
                try {

                    System.out.println("NEWS IDDD" + newsID);
                    JSONObject jsonObj = new JSONObject(getData);
                    JSONArray news = jsonObj.getJSONArray("news");
                    for (int i = 0; i < news.length(); i++) {
                        JSONObject c = news.getJSONObject(i);

                        String newsTitle = c.getString("title");
                        String newsID1 = c.getString("category");
                        String html = c.getString("description");
                        // The list shows this text with tags removed and entities decoded, so
                        // "&amp;" becomes "&". The raw HTML is kept under "html" for the detail
                        // screen.
                        String description = Html.fromHtml(c.getString("description")).toString();
                        String imageLink = c.getString("image");
                        String date = c.getString("date");

                        if (newsID.equals("AllCategories")) {
                            System.out.println("CATEGORRY ISS ALLLLLLL");
                            HashMap<String, String> newsHashmap = new HashMap<>();
                            newsHashmap.put("title", newsTitle);
                            newsHashmap.put("description", description);
                            newsHashmap.put("image", imageLink);
                            newsHashmap.put("date", date);
                            newsHashmap.put("html", html);
                            newsList.add(newsHashmap);
                        }
                        else if (newsID1.equals(newsID)) {
                            System.out.println("CATEGORRY ISS " + newsID);
                            HashMap<String, String> newsHashmap = new HashMap<>();
                            newsHashmap.put("title", newsTitle);
                            newsHashmap.put("description", description);
                            newsHashmap.put("image", imageLink);
                            newsHashmap.put("date", date);
                            newsHashmap.put("html", html);
                            newsList.add(newsHashmap);
                        }

                    }

                    setUpListView();

                } catch (JSONException e) {
                    noNews.setVisibility(View.VISIBLE);
                }
            }
            else{
                Log.e(TAG, "Couldn't get json from server.");
            }

        }

        /**
         * Binds newsList to the rows: the adapter pairs each key with the view at the same index,
         * so "image" and "html" become text in news_image and news_html, which the click handler
         * reads back.
         */
        public void setUpListView() {

            SimpleAdapter adapter = new SimpleAdapter(getActivity(), newsList,
                    R.layout.news_list, new String[]{"title", "date", "description", "image", "html"}, new int[]{R.id.news_title, R.id.news_date, R.id.news_description
                         , R.id.news_image, R.id.news_html});
                 lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView news_title = view.findViewById(R.id.news_title);
                    TextView news_description = view.findViewById(R.id.news_description);
                    TextView news_date = view.findViewById(R.id.news_date);
                    TextView news_image = view.findViewById(R.id.news_image);

                    // The tapped item is rebuilt from the row's views rather than from newsList,
                    // so the image URL is the text shown in news_image.
                    title = news_title.getText().toString();
                    description = news_description.getText().toString();
                    date = news_date.getText().toString();
                    imageurl = news_image.getText().toString();

                    Intent detailed = new Intent(getActivity(), NewsDetailsActivity.class);
                    detailed.putExtra("details", description);
                    detailed.putExtra("image", imageurl);
                    detailed.putExtra("title", title);
                    TextView news_html = view.findViewById(R.id.news_html);
                    // Passes the CharSequence from the row's html view as the extra.
                    detailed.putExtra("html", news_html.getText());
                    startActivity(detailed);


                }
            });
        }

    /**
     * Decides whether a banner shows. When the "sponsor-screens" array mentions "News", the list
     * gets 150 pixels of bottom padding and randomArray loads a banner. Otherwise, and on a parse
     * failure, the banner is hidden.
     */
    public void checkSponsor () {

        // This reads the same cached "jsonData" as getLocalJson. A document without
        // "sponsor-screens" logs here and hides the banner.
        String getDatas = sharedPreferences.getString("jsonData", "123");

        if (getDatas != null) {
            try {
                JSONObject jsonObj = new JSONObject(getDatas);
                JSONArray sponsor = jsonObj.getJSONArray("sponsor-screens");
                String sponsorLocalString = sponsor.toString();

                // This is a substring test over the array's JSON text, so any entry containing
                // "News", even inside a longer word, matches.
                if (sponsorLocalString.contains("News")) {
                    lv.setPadding(0,0,0,150);

                    randomArray();

                }
                else {
                    adBanner.setVisibility(View.GONE);
                }

            }

            catch (JSONException e) {

                Log.e(TAG, "Couldn't get json from server.");
                adBanner.setVisibility(View.GONE);

            }

        } else {
            // Only logs here; the banner keeps the visibility the layout gave it.
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    /**
     * Collects the "admanager" entries, picks one by rotation, loads its image and sets the
     * banner's click action. Each entry needs image, adID, link and fullpageimage. A parse error
     * stops collecting but keeps the entries read before it.
     */
    public void randomArray (){

        String getDatas = sharedPreferences.getString("jsonData", "");
        ArrayList<HashMap<String, String>> listBanner = new ArrayList<>();

        if (getDatas != null) {
            try {
                JSONObject jsonObj = new JSONObject(getDatas);
                JSONArray admanager = jsonObj.getJSONArray("admanager");

                for (int i = 0; i < admanager.length(); i++) {
                    JSONObject c = admanager.getJSONObject(i);
                    String imageLink = c.getString("image");
                    String linkId = c.getString("adID");
                    String name = c.getString("link");
                    String fullpagelink = c.getString("fullpageimage");


                    HashMap<String, String> banner = new HashMap<>();

                    banner.put("image", imageLink);
                    banner.put("id", linkId);
                    banner.put("link", name);
                    banner.put("fullPage", fullpagelink);

                    listBanner.add(banner);

                }

            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());

            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");

        }

        // Rotates through the banners, storing the position for the next call
        int oldposition = sharedPreferences.getInt("adposition", 0);
        int bannersize = listBanner.size();
        System.out.println("bannersize " + bannersize);

        // Shows the stored index and saves the next one; once the index reaches the list size, it
        // wraps to 0 and saves 1. With three banners, successive calls show 0, 1, 2, then 0 again.
        // With no banners it saves 1 and shows nothing.
        if (oldposition < bannersize){

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", oldposition + 1);
            // commit writes the next index synchronously before returning.
            editor.commit();

        }
        else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", 1);
            editor.commit();
            oldposition = 0;

        }
        if (listBanner.isEmpty()){
            System.out.println ("BANNER EMPTY");
        }

        else {
            Random ran = new Random();

            // oldposition is in range here, since both branches above leave it below the list size
            // whenever the list is non-empty.
            HashMap<String, String> getBanner = listBanner.get(oldposition);
            mLink = getBanner.get("link");
            mTitle = getBanner.get("id");
            mImage = getBanner.get("image");
            mFullPage = getBanner.get("fullPage");

            // Any URL containing "gif" anywhere loads through Glide, which plays animated images;
            // all others load through Picasso.
            if (mImage.contains("gif")) {
                Glide
                        .with(this)
                        .load(mImage)
                        .into(adBanner);

            } else {
                Picasso.get().load(mImage).into(adBanner);
            }

            Map<String, String> ads = new HashMap<>();
            ads.put("Ads Displayed", mTitle);
            // Logs a Flurry event named by clubId whose parameter records the shown ad's adID.
            FlurryAgent.logEvent(clubId, ads);
        }

        // The listener is set even when no banner was picked; the null check below then makes taps
        // do nothing.
        adBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullPage == null) return; // no ad was loaded

                Map<String, String> ads = new HashMap<>();
                ads.put("Ads Clicked", mTitle);
                FlurryAgent.logEvent(clubId, ads);

                // A fullpageimage shorter than two characters counts as absent, so the link opens
                // in BrowserActivity; otherwise ImageActivity also receives the full-page image.
                if (mFullPage.length() < 2) {

                    Intent web = new Intent(getActivity(), BrowserActivity.class);
                    Bundle basket = new Bundle();
                    basket.putString("website", mLink);
                    basket.putString("name", mTitle);
                    web.putExtras(basket);
                    startActivity(web);

                } else {


                    Intent webImage = new Intent(getActivity(), ImageActivity.class);
                    Bundle basket = new Bundle();
                    basket.putString("website", mLink);
                    basket.putString("name", mTitle);
                    basket.putString("fullPage", mFullPage);
                    webImage.putExtras(basket);
                    startActivity(webImage);

                }

            }
        });

    }
}
