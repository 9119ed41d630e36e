/*
 * Builds the team tab of the news screen. It reads the club's cached JSON from shared preferences,
 * keeps only news items whose category is "Sponsors", lists them, and opens a details screen for a
 * tapped row. Once the list is built, checkSponsor decides whether a banner ad appears. If it
 * does, randomArray picks the next ad in a rotation whose position is kept in the same preferences
 * file, and wires the banner tap to a browser or full-page image screen. The fields mLink, mTitle,
 * mImage and mFullPage carry the chosen ad from randomArray to the banner's click listener.
 */
package telrovio.com.clublink.GridActivities.NewsFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

public class SponsorsFragment extends Fragment {

    private static final String TAG = "SponsorsFragment";

    private ListView lv;

    ImageView adBanner;

    String title, description, date, getData, clubName, clubId, imageurl, getColor;
    /**
     * Details of the ad shown in the banner. They are set by randomArray only when at least one ad
     * was parsed, and are read later by the banner click listener, so they stay null until then.
     */
    String mLink, mTitle, mImage, mFullPage;

    SharedPreferences sharedPreferences;
    ArrayList<HashMap<String, String>> newsList;
    TextView noNews;

    private Tracker mTracker;
    private GoogleAnalytics sAnalytics;

    //LifeCycle methods goes here
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View Sponsor = inflater.inflate(R.layout.fragment_sponsors, container,
                false);

        // The host activity must be a NewsActivity; under any other host this cast throws
        // ClassCastException before a view is returned.
        NewsActivity na = (NewsActivity) getActivity();

        // The "123" defaults mark missing values. For jsonData that string is not a JSON object,
        // so parsing it later throws and the list stays empty.
        sharedPreferences = getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        getData = sharedPreferences.getString("jsonData","123");
        clubName = sharedPreferences.getString("clubName","123");
        clubId = sharedPreferences.getString("clubId","123");
        getColor = na.sendColor();

        newsList = new ArrayList<HashMap<String, String>>();

        adBanner = Sponsor.findViewById(R.id.advbanner);
        noNews = Sponsor.findViewById(R.id.no_news_corse);

        lv = Sponsor.findViewById(R.id.listAll);

        // Order matters: newsList must be filled before setUpListView hands it to the adapter, and
        // checkSponsor needs lv already found because it may change its padding.
        getLocalJson();
        setUpListView();
        checkSponsor();

        if(newsList.isEmpty()){
            noNews.setVisibility(View.VISIBLE);
        }

        return Sponsor;
    }

    //Collects the news items of the "Sponsors" category from the stored club data
    public void getLocalJson(){
        if (getData != null) {
            try {
                JSONObject jsonObj = new JSONObject(getData);
                // Getting JSON Array node
                JSONArray news = jsonObj.getJSONArray("news");
                // getString throws when an item lacks title, description, category or date, which
                // ends the loop; items already added stay in newsList.
                for (int i = 0; i < news.length(); i++) {
                    JSONObject c = news.getJSONObject(i);
                    String title = c.getString("title");
                    String desc = c.getString("description");
                    String category = c.getString("category");
                    // The description is kept twice: as plain text with the HTML markup removed
                    // for the list row, and raw under "html" for the details screen.
                    Spanned des = Html.fromHtml(c.getString("description"));
                    String des2 = des.toString();
                    String date = c.getString("date");

                    // This is an exact, case-sensitive match, so "sponsors" is skipped.
                    if(category.equals("Sponsors")){
                        HashMap<String, String> newsItem = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        newsItem.put("title", title);
                        newsItem.put("description", des2);
                        newsItem.put("date",date);
                        newsItem.put("html",desc);
                        // adding item to news list
                        newsList.add(newsItem);
                    }
                }
            } catch (JSONException e) {
                if (newsList.isEmpty()) noNews.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    // List view set up here to call SimpleAdapter for tags of news_list
    public void setUpListView(){
        // Each key maps to the view id at the same index. The item maps hold no "image" entry, so
        // newsList supplies no value for news_image.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), newsList,
                R.layout.news_list, new String[]{ "title","date", "description",
                "image", "html" }, new int[]{R.id.news_title,R.id.news_date,R.id.news_description,
                R.id.news_image, R.id.news_html});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Pass the tapped item's data to the details screen
                title = ((TextView) view.findViewById(R.id.news_title)).getText().toString();
                description = ((TextView) view.findViewById(R.id.news_description)).getText().toString();
                date = ((TextView) view.findViewById(R.id.news_date)).getText().toString();
                imageurl = ((TextView) view.findViewById(R.id.news_image)).getText().toString();

                Intent d = new Intent(getActivity(),NewsDetailsActivity.class);
                d.putExtra("details",description);
                d.putExtra("image",imageurl);
                d.putExtra("title",title);
                // The HTML text is passed as the CharSequence from getText, not converted to a
                // String like the other extras.
                d.putExtra("html", ((TextView) view.findViewById(R.id.news_html)).getText());
                startActivity(d);
            }
        });
    }

    //Shows the sponsor banner when the news screen is listed among the sponsor screens, otherwise hides it
    public void checkSponsor(){
        // The "123" default is not valid JSON, so when no data is stored the parse throws and the
        // banner is hidden.
        String clubData = sharedPreferences.getString("jsonData","123");
        if (clubData != null) {
            try {
                JSONObject jsonObj = new JSONObject(clubData);
                // Getting JSON Array node
                JSONArray sponser = jsonObj.getJSONArray("sponsor-screens");
                // The whole array is searched as JSON text, so any entry that merely contains
                // "News", such as "NewsFeed", also enables the banner.
                if(sponser.toString().contains("News")){
                    // A bottom padding of 150 pixels leaves room so the last rows are not hidden
                    // under the banner.
                    lv.setPadding(0,0,0,150);
                    randomArray();
                }else{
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

    //Loads the next ad of the stored rotation position into the banner
    public void randomArray() {

        // An empty default cannot be parsed, so without stored data the catch below leaves
        // jsonlist empty.
        String clubData = sharedPreferences.getString("jsonData",
                "");

        ArrayList<HashMap<String, String>> jsonlist = new ArrayList<HashMap<String, String>>();

        if (clubData != null) {

            try {
                JSONObject jsonObj = new JSONObject(clubData);
                // Getting JSON Array node
                JSONArray adman = jsonObj.getJSONArray("admanager");
                // An ad missing image, adID, link or fullpageimage throws and stops parsing; the
                // rotation then runs over the ads read so far.
                for (int i = 0; i < adman.length(); i++) {
                    JSONObject c = adman.getJSONObject(i);
                    String imageU = c.getString("image");
                    String ids = c.getString("adID");
                    String website = c.getString("link");
                    String fullPage = c.getString("fullpageimage");

                    // tmp hash map for single ad
                    HashMap<String, String> news = new HashMap<String, String>();
                    news.put("image",imageU);
                    news.put("id",ids);
                    news.put("link",website);
                    news.put("fullPage", fullPage);
                    // adding ad to ad list
                    jsonlist.add(news);
                }

            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: "
                        + e.getMessage());
            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }

        int rand;

        // adposition is the index of the next ad to show. It persists in the preferences file
        // across fragment instances, and TeamFragment uses the same key.
        int num = sharedPreferences.getInt("adposition", 0);

        System.out.println("bannersize " + jsonlist.size());

        // With three ads, stored positions 0, 1 and 2 show ads 0, 1 and 2 and store 1, 2 and 3. At
        // 3 the check fails, so ad 0 is shown and 1 is stored, restarting the cycle. With no ads,
        // 0 is not below 0, so 1 is stored and nothing is shown.
        if(num < jsonlist.size()){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", (num + 1));
            editor.commit();
            rand = num;
        }else{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", 1);
            editor.commit();
            rand = 0;
        }

        // rand is used only when at least one ad exists, so get never runs on an empty list.
        if (jsonlist.isEmpty()) {
            System.out.println("BANNER EMPTY");
        } else {
            Random rnd = new Random();
            HashMap<String, String> newadname = jsonlist.get(rand);
            mLink = newadname.get("link");
            mTitle = newadname.get("id");
            mImage = newadname.get("image");
            mFullPage = newadname.get("fullPage");
            // Any URL containing "gif" anywhere goes to Glide, which can play animated GIFs; other
            // images load through Picasso.
            if(mImage.contains("gif")){
                Glide.with(this).load(mImage).into(adBanner);
            }else{
                Picasso.get().load(mImage).into(adBanner);
            }

            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Ads Displayed", mTitle);
            // The Flurry event is named by the club id, with the ad id as the parameter value.
            FlurryAgent.logEvent(clubId, articleParams);
        }
        // The listener is attached even when no ad was loaded; the null check on mFullPage then
        // makes those taps do nothing.
        adBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFullPage == null) return; // no ad was loaded

                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Ads Clicked", mTitle);
                FlurryAgent.logEvent(clubId, articleParams);

                // A fullpageimage value shorter than two characters counts as absent, so the tap
                // opens the ad link in the browser screen; otherwise the image screen receives the
                // link and the full-page image.
                if(mFullPage.length() < 2) {
                    Intent go = new Intent(getActivity(), BrowserActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("website", mLink);
                    bun.putString("name",mTitle);
                    go.putExtras(bun);
                    startActivity(go);
                }else{
                    Intent go = new Intent(getActivity(), ImageActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("website", mLink);
                    bun.putString("name",mTitle);
                    bun.putString("fullPage",mFullPage);
                    go.putExtras(bun);
                    startActivity(go);
                }

            }
        });
    }
}
