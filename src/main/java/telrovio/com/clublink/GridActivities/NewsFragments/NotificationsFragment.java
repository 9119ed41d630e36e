/*
 * Shows the club's cached notifications as a tappable list and, on some clubs, a sponsor banner
 * under it, all read from the JSON stored under "jsonData" in the "ShaPreferences" preferences.
 * onCreateView runs getLocalJson to filter the "notifications" array into newsList by the user's
 * membership state, then setUpListView binds that list and routes each tap by the entry's "screen"
 * value to another activity, then checkSponsor decides whether the banner shows and, if so,
 * randomArray loads the next ad in turn. The ad index is persisted in the same preferences, so
 * each view creation that shows the banner advances it. Fields such as mLink, mTitle, mImage and
 * mFullPage are written by the banner loader and read later by its click handler.
 */
package telrovio.com.clublink.GridActivities.NewsFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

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
import telrovio.com.clublink.GridActivities.ImageActivity;
import telrovio.com.clublink.GridActivities.LiveScoringActivity;
import telrovio.com.clublink.GridActivities.LiveScoringListActovity;
import telrovio.com.clublink.GridActivities.LoyaltyCardActivity;
import telrovio.com.clublink.GridActivities.NewWeatherActivity;
import telrovio.com.clublink.GridActivities.NewsActivity;
import telrovio.com.clublink.GridActivities.OurSponsorsActivity;
import telrovio.com.clublink.GridActivities.PageActivity;
import telrovio.com.clublink.GridActivities.ResultsActivity;
import telrovio.com.clublink.GridActivities.TeeTinesActivity;
import telrovio.com.clublink.NotificationActivity;
import telrovio.com.clublink.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by NewsActivity; it keeps no saved state of its own and rebuilds the list and
 * banner from preferences each time its view is created.
 */
public class NotificationsFragment extends Fragment {

    /**
     * Log tag for the JSON failure messages below.
     */
    private static final String TAG = NotificationsFragment.class.getSimpleName();
    /**
     * Set in onCreateView and reused by every later method and by the click handlers, so none of
     * them may run before onCreateView.
     */
    SharedPreferences sharedPreferences;
    /**
     * getData holds the raw cached JSON text, and getColor holds the value returned by the host
     * activity's sendColor.
     */
    String getData,getColor;
    /**
     * Rows for the list, one map per notification that passed the membership filter; the adapter
     * and the click handler both index into this same list, so list position equals index here.
     */
    ArrayList<HashMap<String, String>> newsList;
    private ListView lv;
    ImageView adBanner;
    TextView noNews;
    private Tracker mTracker;
    private GoogleAnalytics sAnalytics;
    /**
     * Scratch fields overwritten on every loop pass in getLocalJson; mLink, mTitle, mImage and
     * mFullPage are overwritten again by randomArray and then hold the banner's current ad.
     */
    String imageurl,date,description,title,mScreen,mScreenText,mScreenTitle,mImage,mWebsite,mWebsiteTitle,clubName,mFullText,mFullTitle,
            mDate,mLink,mTitle,mFullPage,mEmail,mStatus,clubId;
    /**
     * Bundle key under which newInstance stores its message argument.
     */
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    /**
     * Factory that creates the fragment with its message already in the arguments bundle, so the
     * value survives when the system recreates the fragment.
     */
    public static final NotificationsFragment newInstance(String message)
    {
        NotificationsFragment f = new NotificationsFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString(EXTRA_MESSAGE, message);
        f.setArguments(bdl);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The third argument is false because the fragment manager attaches the returned view to
        // the container itself.
        View rootView = inflater.inflate(
                R.layout.fragment_notifications, container, false);

        // The cast requires the host to be NewsActivity; any other host throws ClassCastException
        // here.
        NewsActivity activity = (NewsActivity)getActivity();
        sharedPreferences = getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        // When nothing is stored the default "123" is not a JSON object, so the JSONObject
        // constructor in getLocalJson throws and the list stays empty.
        getData = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName","123");
        getColor = activity.sendColor();
        clubId = sharedPreferences.getString("clubId","123");
        // A fresh list per view creation, so returning to this fragment does not duplicate rows.
        newsList = new ArrayList<HashMap<String, String>>();
        adBanner = rootView.findViewById(R.id.advbanner);
        noNews = rootView.findViewById(R.id.no_news_corse);

        // The list view must be found before checkSponsor runs, since that method may change its
        // padding.
        lv = rootView.findViewById(R.id.listAll);

        // newsList has to be filled before setUpListView, because the adapter is built over the
        // list as it stands and nothing later tells it about changes.
        getLocalJson();
        setUpListView();

        System.out.println("notificationsssss");

        // Runs after the list is set up; it may add bottom padding to the list and load an ad into
        // adBanner, or hide the banner.
        checkSponsor();

        // Only an empty filtered list shows the no-news text, whether it is empty because parsing
        // failed or because every notification was filtered out.
        if (newsList.isEmpty()) {
            noNews.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Parses the cached "notifications" array into newsList, keeping or dropping each entry by its
     * "email" audience tag and the user's stored membership state.
     */
    public void getLocalJson() {
        if (getData != null) {
            try {

                // Membership state saved elsewhere in the app: "validated" is read as a number
                // string, "member" as "Yes" or "No", and "memberClub" as the id of the club the
                // user belongs to.
                String validated = sharedPreferences.getString("validated", "0");
                String member = sharedPreferences.getString("member", "No");
                String memberClub = sharedPreferences.getString("memberClub", "");

                // "validated" must hold a decimal integer; only JSONException is caught around
                // this parse.
                int mValidated = Integer.parseInt(validated);

                // Every notification must carry all ten keys read below, because getString throws
                // JSONException on a missing key; that ends the loop, and entries added before it
                // stay in the list.
                JSONObject jsonObj = new JSONObject(getData);

                // Getting data JSON Array nodes
                JSONArray news = jsonObj.getJSONArray("notifications");

                for (int i = 0; i < news.length(); i++) {

                    JSONObject c = news.getJSONObject(i);

                    mScreen = c.getString("screen");
                    mScreenText = c.getString("message");
                    mScreenTitle = c.getString("title");
                    mImage = c.getString("screenImage");
                    mWebsite = c.getString("website");
                    mWebsiteTitle = c.getString("websiteTitle");
                    mFullText = c.getString("screenText");
                    mFullTitle = c.getString("screenTitle");
                    mDate = c.getString("convertedDate");
                    // Despite its key name, "email" is used as the audience tag, where "visitor"
                    // and "member" are the values tested below.
                    mStatus = c.getString("email");

                    // A member is a user with member "Yes", validated 1 and memberClub equal to
                    // this clubId, and such users see everything not tagged "visitor"; everyone
                    // else sees everything not tagged "member". For example, an entry tagged
                    // "member" is listed only for a validated member of this club, and an entry
                    // with any other tag such as "all" is listed for both.
                    if (member.equals("Yes") && mValidated == 1 & memberClub.equals(clubId)) {

                        // tmp hash map for single notification
                        if (!mStatus.equals("visitor")) {
                            // The map keys here are the ones setUpListView binds and the click
                            // handler reads; "message" becomes "screentext" for the row, while
                            // "screenText" becomes "fullText" for the opened screen.
                            HashMap<String, String> news2 = new HashMap<String, String>();

                            news2.put("screen", mScreen);
                            news2.put("screentext", mScreenText);
                            news2.put("screentitle", mScreenTitle);
                            news2.put("image", mImage);
                            news2.put("website", mWebsite);
                            news2.put("websitetitle", mWebsiteTitle);
                            news2.put("fullText", mFullText);
                            news2.put("fullTitle", mFullTitle);
                            news2.put("date", mDate);

                            newsList.add(news2);
                        }

                    } else if (!mStatus.equals("member")) {

                        // Same row layout as the member branch, so both kinds of user get
                        // identical keys.
                        HashMap<String, String> news2 = new HashMap<String, String>();

                        news2.put("screen", mScreen);
                        news2.put("screentext", mScreenText);
                        news2.put("screentitle", mScreenTitle);
                        news2.put("image", mImage);
                        news2.put("website", mWebsite);
                        news2.put("websitetitle", mWebsiteTitle);
                        news2.put("fullText", mFullText);
                        news2.put("fullTitle", mFullTitle);
                        news2.put("date", mDate);

                        newsList.add(news2);

                    }



                }
            } catch (JSONException e) {
                // Reached when the stored text is not a JSON object, lacks "notifications", or has
                // an entry with a missing key.
                Log.e(TAG, "Couldn't get json from server.");
            }

        } else {
            // Only reached if preferences hold an explicit null, since the read supplies a
            // non-null default.
            Log.e(TAG, "Couldn't get json from server.");
        }

    }
    /**
     * Binds newsList to the row layout and installs the tap router that opens a screen chosen by
     * each row's "screen" value.
     */
    public void setUpListView(){
        // The "screentext" summary fills both the description view and the html view, and the
        // "image" string goes to the image view; the two arrays pair up by index, so they must
        // stay the same length and order.
        SimpleAdapter adapter = new SimpleAdapter(
                getActivity(), newsList,
                R.layout.news_list_notifications, new String[]{
                "screentitle", "date","screentext","image","screentext"
        }, new int[]{
                R.id.news_title,R.id.news_date,R.id.news_description,R.id.news_image,R.id.news_html
        });
        // The adapter reads newsList directly, so rows appear in the filtered JSON order.
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Locals that shadow the fields of the same names, so a tap does not disturb the
                // banner's state.
                String mScreen,mScreenText,mScreenTitle,mImage,mWebsite,mWebsiteTitle;

                // The position maps straight to newsList because the adapter was built over that
                // list with no sorting or filtering.
                mScreen = newsList.get(position).get("screen");
                // The opened screens get the long "screenText" and "screenTitle" values, not the
                // short message shown in the row.
                mScreenText = newsList.get(position).get("fullText");
                mScreenTitle = newsList.get(position).get("fullTitle");
                mImage = newsList.get(position).get("image");
                mWebsite = newsList.get(position).get("website");
                mWebsiteTitle = newsList.get(position).get("websitetitle");

                // Branches are tested in order and the first match wins: exact names come before
                // the substring tests, so "custom" alone opens NotificationActivity while a value
                // that only contains "custom" opens PageActivity, and a value containing "http"
                // opens the browser even if it also contains "custom", "cgrid" or "clist". A value
                // that matches nothing does nothing.
                if (mScreen.equals("itemNews")) {
                    Intent newsIntent = new Intent(getActivity(), NewsActivity.class);

                    startActivity(newsIntent);
                } else if (mScreen.equals("itemFixtures")) {
                    Intent fixturesIntent = new Intent(getActivity(), FixturesActivity.class);

                    startActivity(fixturesIntent);
                } else if (mScreen.contains("itemEcaddy")) {
                    // Matched by substring, so the full "screen" value is passed on as itemID for
                    // the caddy screen to pick its item.
                    Intent ecaddyIntent = new Intent(getActivity(), ECaddyActivity.class);

                    // String into intent
                    Bundle extras = new Bundle();
                    extras.putString("itemID", mScreen);
                    extras.putString("name", mScreenTitle);
                    ecaddyIntent.putExtras(extras);
                    startActivity(ecaddyIntent);
                }  else if (mScreen.equals("custom")) {
                    // Shows the notification's own title, long text and image on a plain page
                    // rather than opening an app feature.
                    Intent customIntent = new Intent(getActivity(), NotificationActivity.class);

                    Bundle extras = new Bundle();
                    extras.putString("title", mScreenTitle);
                    extras.putString("text", mScreenText);
                    extras.putString("image", mImage);

                    customIntent.putExtras(extras);
                    startActivity(customIntent);
                }  else if (mScreen.equals("itemNewsDetails")) {
                    // Here the long text field carries the news article id rather than readable
                    // text.
                    Intent newsDetailsIntent = new Intent(getActivity(), NewsDetailsActivity.class);

                    Bundle extras = new Bundle();
                    // The "id" key carries the "screenText" value.
                    extras.putString("id", mScreenText);
                    newsDetailsIntent.putExtras(extras);
                    startActivity(newsDetailsIntent);
                }else if (mScreen.equals("website")) {
                    // Opens the notification's separate "website" field, titled by "websiteTitle".
                    Intent webIntent = new Intent(getActivity(), BrowserActivity.class);

                    // String into intent
                    Bundle extras = new Bundle();
                    extras.putString("website", mWebsite);
                    extras.putString("name", mWebsiteTitle);
                    webIntent.putExtras(extras);
                    startActivity(webIntent);

                } else if (mScreen.equals("itemTeeTimes")) {
                    Intent teeIntent = new Intent(getActivity(), TeeTinesActivity.class);

                    startActivity(teeIntent);
                } else if (mScreen.equals("itemBookATaxi")) {
                    Intent taxiIntent = new Intent(getActivity(), BookATaxiActivity.class);

                    startActivity(taxiIntent);
                } else if (mScreen.equals("itemResults")) {
                    Intent resultsIntent = new Intent(getActivity(), ResultsActivity.class);

                    startActivity(resultsIntent);
                } else if (mScreen.equals("itemLiveScoring")) {

                    // An empty long text opens the list of all live-scoring events, and any other
                    // text is taken as the cup name to open directly.
                    if (mScreenText.equals("")) {
                        Intent liveScoringlist = new Intent(getActivity(), LiveScoringListActovity.class);

                        startActivity(liveScoringlist);
                    } else {
                        Intent liveScoringItent = new Intent(getActivity(), LiveScoringActivity.class);

                        Bundle extras = new Bundle();
                        extras.putString("cupname", mScreenText);
                        liveScoringItent.putExtras(extras);

                        startActivity(liveScoringItent);
                    }

                } else if (mScreen.equals("itemOurSponsors")) {
                    Intent sponsorsIntent = new Intent(getActivity(), OurSponsorsActivity.class);

                    startActivity(sponsorsIntent);
                } else if (mScreen.equals("itemAppSettings")) {
                    Intent appsettingsIntent = new Intent(getActivity(), AppSettingsActivity.class);
                    startActivity(appsettingsIntent);
                } else if (mScreen.equals("itemLoyaltyCard")) {
                    Intent loyyaltycardIntent = new Intent(getActivity(), LoyaltyCardActivity.class);
                    startActivity(loyyaltycardIntent);
                } else if (mScreen.equals("itemContact")) {
                    Intent contactIntent = new Intent(getActivity(), ContactActivity.class);
                    startActivity(contactIntent);
                } else if (mScreen.equals("itemGallery")) {
                    Intent galleryIntent = new Intent(getActivity(), GalleryActivity.class);
                    startActivity(galleryIntent);
                } else if (mScreen.equals("itemFindUs")) {
                    Intent findusIntent = new Intent(getActivity(), FindUsActivity.class);
                    startActivity(findusIntent);
                } else if (mScreen.equals("itemWeather")) {
                    Intent weatherIntent = new Intent(getActivity(), NewWeatherActivity.class);
                    startActivity(weatherIntent);
                } else if (mScreen.equals("itemBookALesson")) {
                    Intent bookALesson = new Intent(getActivity(), ProBookLessonActivity.class);
                    startActivity(bookALesson);
                } else if (mScreen.contains("http")) {
                    // The "screen" value itself is the URL here, and the notification title is
                    // used as the page name.
                    Intent website = new Intent(getActivity(), BrowserActivity.class);

                    // String into intent
                    Bundle extras = new Bundle();
                    extras.putString("website", mScreen);
                    extras.putString("name", mScreenTitle);
                    website.putExtras(extras);
                    startActivity(website);

                } else if (mScreen.contains("custom")) {

                    // The whole "screen" value is passed as the page id, so the opened page gets
                    // the same string that matched here.
                    Intent customActivity = new Intent(getActivity(), PageActivity.class);

                    Bundle extras = new Bundle();
                    extras.putString("mid", mScreen);
                    extras.putString("pageTitle", mScreenTitle);
                    customActivity.putExtras(extras);
                    startActivity(customActivity);

                } else if (mScreen.contains("cgrid")) {

                    // Custom grids whose id contains "Members" are gated on the membership state,
                    // re-read at tap time so a change made since the list was built applies.
                    if (mScreen.contains("Members") ) {

                        // The same three preference values and defaults that getLocalJson used for
                        // filtering.
                        String validated = sharedPreferences.getString("validated", "0");
                        String member = sharedPreferences.getString("member", "No");
                        String memberClub = sharedPreferences.getString("memberClub", "");

                        int mValidated = Integer.parseInt(validated);

                        // Cases map as follows: "Yes", 1 and the same club opens the grid; "No"
                        // and 1 says not a member; "Yes" and 0 says not validated; anything else,
                        // such as "Yes", 1 and a different club, falls to the final not-a-member
                        // alert.
                        if (member.equals("Yes") && mValidated == 1 & memberClub.equals(clubId)) {

                            // Already validated
                            Intent customGrid = new Intent(getActivity(), CustomGridActivity.class);

                            // String into intent
                            Bundle extras = new Bundle();
                            extras.putString("mid", mScreen);
                            extras.putString("pageTitle", mScreenTitle);
                            customGrid.putExtras(extras);
                            startActivity(customGrid);

                        } else if (member.equals("No") && mValidated == 1){

                            // Not a member
                            System.out.println("MEM EX1");

                            // The dialog's close button has a null listener, so tapping it only
                            // dismisses the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Alert")
                                    .setMessage("You are not a member")
                                    .setPositiveButton("CLOSE", null)
                                    .show();
                        } else if (member.equals("Yes") && mValidated == 0){

                            //Email not validated
                            System.out.println("MEM EX2");
                            // Shown to a member whose account still has validated 0.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Alert")
                                    .setMessage("Your account is not validated")
                                    .setPositiveButton("CLOSE", null)
                                    .show();

                        }else {
                            // no record in the server
                            System.out.println("MEM EX3");
                            // Also shown when the stored values fit no earlier case, for example
                            // no stored membership at all, which gives "No" and 0.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Alert")
                                    .setMessage("You are not a member")
                                    .setPositiveButton("CLOSE", null)
                                    .show();
                        }
                    } else {
                        // Grids without "Members" in their id open for every user with no
                        // membership check.
                        Intent customGrid = new Intent(getActivity(), CustomGridActivity.class);

                        // String into intent
                        Bundle extras = new Bundle();
                        extras.putString("mid", mScreen);
                        extras.putString("pageTitle", mScreenTitle);
                        customGrid.putExtras(extras);
                        startActivity(customGrid);

                    }

                }else if (mScreen.contains("clist")) {

                    // The whole "screen" value is passed as the list id.
                    Intent clist = new Intent(getActivity(), CustomListActivity.class);

                    // String into intent
                    Bundle extras = new Bundle();
                    extras.putString("mid", mScreen);
                    extras.putString("pageTitle", mScreenTitle);
                    clist.putExtras(extras);
                    startActivity(clist);

                }

            }
        });
    }
    /**
     * Shows the banner only when the cached "sponsor-screens" array mentions "News"; otherwise, or
     * on a parse failure, it hides the banner.
     */
    public void checkSponsor(){

        // Re-reads the same cached JSON that getLocalJson parsed; with no stored data the "123"
        // default fails to parse and the catch hides the banner.
        String jsonSponsor = sharedPreferences.getString("jsonData", "123");

        if (jsonSponsor!=null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonSponsor);
                JSONArray screens = jsonObj.getJSONArray("sponsor-screens");

                // Matches on the array's JSON text, so any entry containing "News" as a substring,
                // not only an exact "News", turns the banner on.
                if (screens.toString().contains("News")) {

                    // Adds 150 px bottom padding to the list while the banner is shown.
                    lv.setPadding(0, 0, 0, 150);

                    // Loads the ad and sets its click handler; in the hidden branches no handler
                    // is set.
                    randomArray();

                } else {
                    // Sponsor screen not present
                    adBanner.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A missing or unparsable "sponsor-screens" hides the banner, and shows the
                // empty-state text only over an empty list.
                if (newsList.isEmpty()) noNews.setVisibility(View.VISIBLE);
                // GONE rather than INVISIBLE, so the banner takes no layout space.
                adBanner.setVisibility(View.GONE);
            }
        } else {
            // Only reached on an explicit stored null, since the read has a non-null default.
            Log.e(TAG, "Couldn't get json from server.");
        }
    }
    /**
     * Despite its name, picks ads in strict rotation, not at random: it loads the "admanager" ad
     * at the persisted "adposition", stores the next index, logs a display event, and sets the
     * banner's tap handler.
     */
    public void randomArray() {

        // An empty default cannot parse, so with no stored data the catch logs the error and
        // adList stays empty.
        String jsonSponsor = sharedPreferences.getString("jsonData", "");

        ArrayList<HashMap<String, String>> adList = new ArrayList<HashMap<String, String>>();

        if (jsonSponsor != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonSponsor);
                // Each ad needs "image", "adID", "link" and "fullpageimage"; a missing key throws,
                // ending the loop, and the ads read before it are kept.
                JSONArray adsArray = jsonObj.getJSONArray("admanager");

                for (int i = 0; i < adsArray.length(); i++) {
                    JSONObject c = adsArray.getJSONObject(i);
                    String image = c.getString("image");

                    String adID = c.getString("adID");
                    String link = c.getString("link");

                    String fullPage = c.getString("fullpageimage");

                    // tmp hash map for single ad item
                    HashMap<String, String> adListAll = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    adListAll.put("image", image);
                    adListAll.put("id", adID);
                    adListAll.put("link", link);
                    adListAll.put("fullPage", fullPage);

                    // adding ad to ads list
                    adList.add(adListAll);

                }
            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());

            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
        // Index of the ad to show now, carried over from the previous call.
        int adposition = sharedPreferences.getInt("adposition", 0);


        System.out.println("bannersize " + adList.size());

        // Store the next position; the current one is shown now
        if (adposition < adList.size()) {
            // With three ads and a stored 2, this call shows index 2 and stores 3; the next call
            // then takes the else branch.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", adposition + 1);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // 1 is written for the next call, and adposition is reset to 0 so this call shows the
            // first ad.
            editor.putInt("adposition", 1);
            // Continuing the example, a stored 3 is not below 3, so index 0 is shown now and 1 is
            // stored; with no ads at all, 1 is stored and nothing is shown.
            editor.commit();
            adposition = 0;
        }

        // Leaves mLink, mTitle and mFullPage unset when there are no ads, which the click guard
        // below relies on.
        if (adList.isEmpty()) {
            System.out.println("BANNER EMPTY");
        } else {
            Random rem = new Random();
            // Safe to index because adposition was just kept below adList.size() or reset to 0,
            // and this branch runs only when the list is non-empty.
            HashMap<String, String> bannerItem = adList.get(adposition);
            mLink = bannerItem.get("link");
            mTitle = bannerItem.get("id");
            mImage = bannerItem.get("image");
            mFullPage = bannerItem.get("fullPage");

            // The test looks for "gif" anywhere in the image URL, not just at the end, and such
            // images go to Glide while all others go to Picasso.
            if (mImage.contains("gif")) {
                Glide.with(this).load(mImage).into(adBanner);
            } else {
                Picasso.get().load(mImage).into(adBanner);
            }

            // The Flurry event name is the club id, with the ad id under "Ads Displayed", so
            // displays can be counted per club and per ad.
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Ads Displayed", mTitle); //Capture keyword params
            //Standard Event & params Logging
            FlurryAgent.logEvent(clubId, articleParams);

        }

        // Set even when no ad loaded, so the handler reads the fields at tap time rather than
        // capturing values now.
        adBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFullPage stays null when no ad was loaded, which turns the tap into a no-op.
                if (mFullPage == null) return; // no ad was loaded

                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Ads Clicked", mTitle); //Capture keyword params
                //Standard Event & params Logging
                FlurryAgent.logEvent(clubId, articleParams);

                // A "fullpageimage" shorter than 2 characters, such as an empty string, counts as
                // no full-page image, so the ad's link opens in the browser.
                if (mFullPage.length()<2) {
                    Intent webIntent = new Intent(getActivity(), BrowserActivity.class);
                    // String into intent
                    Bundle extras = new Bundle();
                    extras.putString("website", mLink);
                    extras.putString("name", mTitle);
                    webIntent.putExtras(extras);
                    startActivity(webIntent);
                } else {
                    // With a full-page image, the image screen gets the link and title together
                    // with the image URL.
                    Intent webIntent = new Intent(getActivity(), ImageActivity.class);
                    // String into intent
                    Bundle extras = new Bundle();
                    extras.putString("website", mLink);
                    extras.putString("name", mTitle);
                    extras.putString("fullPage", mFullPage);
                    webIntent.putExtras(extras);
                    startActivity(webIntent);
                }

            }
        });
    }

}
