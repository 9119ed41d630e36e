/*
 * Lists news entries whose category is "Ladies", taken from the JSON cached under "jsonData" in
 * the "ShaPreferences" preferences, and may show one sponsor banner. onCreateView runs
 * getLocalJson, then setUpListView, then checkSponsor, and shows the no-news text when no entry
 * matched. checkSponsor enables the banner only when "sponsor-screens" mentions "News";
 * randomArray then picks an ad by the "adposition" counter stored in that same preferences file
 * and logs views and clicks to Flurry under the club id. Because the counter lives in shared
 * preferences, other screens that read "adposition" advance the same rotation.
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

public class LadiesFragment extends Fragment {
    private GoogleAnalytics sAnalytics;
    private Tracker mTracker;
    private static final String TAG = LadiesFragment.class.getSimpleName();
    private ListView lv;
    SharedPreferences sharedPreferences;
    /**
     * Backing list for the SimpleAdapter; the adapter keeps this very list, so items must be added
     * before setUpListView builds it.
     */
    ArrayList<HashMap<String, String>> newsList;
    /**
     * Row fields are set on each tap; the four ad fields keep the ad shown by randomArray until
     * the banner is clicked.
     */
    String title,description,imageurl,date,getData,clubName,clubId,getColor,mLink,mTitle,mImage,mFullPage;
    ImageView adBanner;
    TextView noNews;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ladies, container, false);
        // The host must be a NewsActivity, or this cast throws ClassCastException.
        NewsActivity newsActivity = (NewsActivity)getActivity();
        sharedPreferences = getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        // Every parser below reads this same cached document again from preferences rather than
        // sharing one parsed object.
        getData = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName","123");
        clubId = sharedPreferences.getString("clubId","123");
        getColor = newsActivity.sendColor();
        newsList = new ArrayList<>();
        adBanner = rootView.findViewById(R.id.advbanner);
        noNews =rootView.findViewById(R.id.no_news_corse);
        lv = rootView.findViewById(R.id.listAll);
        // getLocalJson must fill newsList before setUpListView creates the adapter, and
        // checkSponsor uses lv and adBanner, so the views are looked up first.
        getLocalJson();
        setUpListView();
        checkSponsor();
        if(newsList.isEmpty()){
            noNews.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Keeps only entries whose category equals "Ladies", case-sensitive. A missing key throws and
     * ends the loop, keeping earlier matches; the no-news text shows only when there are none.
     */
    public void getLocalJson(){
        if (getData != null) {
            try {
                JSONObject jsonObj = new JSONObject(getData);
                JSONArray juJsonArray = jsonObj.getJSONArray("news");
                for (int i = 0; i < juJsonArray.length(); i++) {
                    JSONObject aux = juJsonArray.getJSONObject(i);
                    String title = aux.getString("title");
                    String category = aux.getString("category");
                    // The unconverted HTML is kept under "html" for the detail screen, and the
                    // next line makes a plain-text copy for the row preview.
                    String html = aux.getString("description");
                    String description = Html.fromHtml(aux.getString("description"))  .toString();
                    String image = aux.getString("image");
                    String date = aux.getString("date");
                    if (category.equals("Ladies")) {
                        HashMap<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("title", title);
                        eventMap.put("description", description);
                        eventMap.put("image", image);
                        eventMap.put("date", date);
                        eventMap.put("html",html);
                        newsList.add(eventMap);
                    }

                }
            } catch (final JSONException e) {
                if (newsList.isEmpty()) noNews.setVisibility(View.VISIBLE);

            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }
    /**
     * SimpleAdapter matches the keys to the view ids by array index: title to news_title, date to
     * news_date, description to news_description, image to news_image and html to news_html.
     */
    public void setUpListView(){
        ListAdapter adapter = new SimpleAdapter(getActivity(), newsList, R.layout.news_list, new String[]{"title","date","description","image","html"}, new int[]{R.id.news_title,R.id.news_date,R.id.news_description,R.id.news_image,R.id.news_html});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click reads the texts from the row view itself rather than looking up
                // newsList by position; the image URL is read from the news_image text view.
                title = ((TextView)view.findViewById(R.id.news_title)).getText().toString();
                description = ((TextView)view.findViewById(R.id.news_description)).getText().toString();
                date = ((TextView)view.findViewById(R.id.news_date)).getText().toString();
                imageurl = ((TextView)view.findViewById(R.id.news_image)).getText().toString();
                Intent details = new Intent(getActivity(), NewsDetailsActivity.class);
                details.putExtra("details", description);
                details.putExtra("image", imageurl);
                details.putExtra("title",title);
                // getText is passed without toString, so this extra is a CharSequence while the
                // others are Strings.
                details.putExtra("html",((TextView)view.findViewById(R.id.news_html)).getText());
                startActivity(details);
            }
        });
    }
    /**
     * Searches the serialized "sponsor-screens" array for the substring "News"; a match pads the
     * list and loads an ad, while no match or a missing key hides the banner.
     */
    public void checkSponsor(){
        String categoriesJson = sharedPreferences.getString("jsonData","123");
        if(categoriesJson!=null){
            try {
                JSONObject jsonObject = new JSONObject(categoriesJson);
                JSONArray categoryids = jsonObject.getJSONArray("sponsor-screens");
                if(categoryids.toString().contains("News")){
                    // The list gets 150 pixels of bottom padding before the banner loads.
                    lv.setPadding(0, 0, 0, 150);
                    randomArray();
                }else{
                    adBanner.setVisibility(View.GONE);
                }

            } catch(JSONException e){
                Log.e(TAG, "Couldn't get json from server.");
                adBanner.setVisibility(View.GONE);
            }
        }else{
            Log.e(TAG, "Couldn't get json from server.");
        }


    }
    /**
     * Reads "admanager" entries, each needing image, adID, link and fullpageimage; if one is
     * malformed, the entries before it are still used. It then displays one ad and installs the
     * click handler.
     */
    public void randomArray(){
        final String bannerData = sharedPreferences.getString("jsonData","");
        final ArrayList<HashMap<String,String>> ads = new ArrayList<>();
        if(bannerData!=null){
            try{
                JSONObject jsonObject = new JSONObject(bannerData);
                JSONArray contacts = jsonObject.getJSONArray("admanager");
                for(int i = 0 ; i < contacts.length() ; i++){
                    JSONObject ard = contacts.getJSONObject(i);
                    String image =ard.getString("image");
                    String advid = ard.getString("adID");
                    String link = ard.getString("link");
                    String fullpage = ard.getString("fullpageimage");
                    HashMap<String,String> adMap = new HashMap<>();
                    adMap.put("image",image);
                    adMap.put("id",advid);
                    adMap.put("link",link);
                    adMap.put("fullPage",fullpage);
                    ads.add(adMap);

                }
            }catch (JSONException e){
                Log.e(TAG,"Json parsing error BANNER: "+e.getMessage());
            }

        }else{
            Log.e(TAG, "Couldn't get json from server.");
        }
        // Rotate through the ads: show the stored position and save the next one
        int adPosition = sharedPreferences.getInt("adposition",0);
        System.out.println("bannersize "+ads.size());
        // For example, with two ads a stored 0 shows ad 0 and saves 1, a stored 1 shows ad 1 and
        // saves 2, and a stored 2 falls past the end, so ad 0 shows and 1 is saved. An empty list
        // also saves 1.
        if(adPosition<ads.size()){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition",adPosition + 1);
            // commit writes synchronously, so the next screen that reads "adposition" sees the new
            // value.
            editor.commit();

        }else{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition",1);
            editor.commit();
            adPosition = 0;
        }
        if(ads.isEmpty()){
            System.out.println("BANNER EMPTY");
        }else{
            HashMap<String,String> hash = ads.get(adPosition);
            mLink = hash.get("link");
            mTitle = hash.get("id");
            mImage = hash.get("image");
            mFullPage = hash.get("fullPage");
            // Any image URL containing "gif" is handed to Glide, which plays animated GIFs; other
            // URLs are loaded by Picasso.
            if(mImage.contains("gif")){
                Glide.with(this).load(mImage).into(adBanner);
            }else{
                Picasso.get().load(mImage).into(adBanner);
            }
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Ads Displayed", mTitle);
            // Logged as a Flurry event named after the club id, with the ad id under "Ads
            // Displayed".
            FlurryAgent.logEvent(clubId,articleParams);
        }
        adBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullPage == null) return; // no ad was loaded
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Ads Clicked", mTitle);
                // The click is logged the same way as the display, under "Ads Clicked".
                FlurryAgent.logEvent(clubId,articleParams);
                // Fewer than two characters in the full-page value sends the user to
                // BrowserActivity with the link and ad id; otherwise ImageActivity also receives
                // the full-page image.
                if(mFullPage.length()<2){
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    Bundle linkpass = new Bundle();
                    linkpass.putString("website",mLink);
                    linkpass.putString("name",mTitle);
                    intent.putExtras(linkpass);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), ImageActivity.class);
                    Bundle linkpass = new Bundle();
                    linkpass.putString("website",mLink);
                    linkpass.putString("name",mTitle);
                    linkpass.putString("fullPage",mFullPage);
                    intent.putExtras(linkpass);
                    startActivity(intent);
                }
            }
        });
    }
}
