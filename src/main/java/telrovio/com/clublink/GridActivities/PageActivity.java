/*
 * Shows one custom content page chosen by the "mid" intent extra: its HTML text in a WebView and
 * an optional image, both read from the club JSON cached in shared preferences, under a
 * club-colored action bar. onCreate fixes the order of steps: preferences and extras are read
 * first, because the toolbar and the JSON lookup depend on them, and then the page fields are
 * filled and drawn. Page ids containing "coursestatus" get an edit control in the action bar.
 * After a password match stored in preferences, that control lets the user post new text to a
 * remote endpoint. Each onStart may also show a sponsor banner from the "admanager" list, rotating
 * through it by a stored position, and tapping the banner opens the ad's link or full-page image.
 */
package telrovio.com.clublink.GridActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import telrovio.com.clublink.GridActivities.ClubInfo.GalleryDetailsActivity;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageActivity extends AppCompatActivity {

    /**
     * Log tag used for the JSON parsing errors logged below.
     */
    private String TAG = PageActivity.class.getSimpleName();
    ImageView sImage;
    TextView sText;
    /**
     * Page id from the "mid" extra; it is the key of this page's array in the cached JSON and,
     * when it contains "coursestatus", the switch that shows the edit control.
     */
    String cusId;
    String cusTitle;
    WebView newsWeb;
    /**
     * HTML body and image URL of the page; onCreate sets both to empty strings first so
     * setTextAndImage can run even when no page entry was parsed.
     */
    String mText;
    String mImage;
    Button mZoom;
    SharedPreferences sharedPreferences;
    ImageView adBanner;
    String clubId;
    String toolbarColor;
    /**
     * Whole cached club JSON string; "123" is the fallback when nothing is stored, and it is not a
     * JSON object, so parsing it throws.
     */
    String data;
    String clubName;
    /**
     * Value the password prompt compares against, taken from the page entry's "clubid" field; it
     * stays empty until getLocalJson finds an entry.
     */
    String pin;


    private GoogleAnalytics sAnalytics;
    private Tracker mTracker;
    /**
     * Fields of the banner chosen by randomArray; they stay null until a banner is shown, which
     * openWebsite checks through mFullPage.
     */
    String mbImage, mTitleBanner, mLink, mFullPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        // An empty pin keeps the editor closed, because the edit click opens it only when pin is
        // non-empty.
        pin = "";
        sImage = findViewById(R.id.aboutus_img);
        sText = findViewById(R.id.aboutus_text);
        adBanner = findViewById(R.id.advbanner);
        mZoom = findViewById(R.id.button_zoom);
        newsWeb = findViewById(R.id.news_web);
        mText = "";
        mImage = "";
        // Order matters: setToolbarAndTitle needs toolbarColor and cusId, getLocalJson needs data
        // and cusId, and setTextAndImage needs the values that getLocalJson fills.
        getSharedPreferences();
        getBundle();
        setToolbarAndTitle();
        getLocalJson();
        setTextAndImage();
        // The zoom button takes the club color, and an empty stored value leaves the button's own
        // background; Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse.
        if (!toolbarColor.isEmpty())
            mZoom.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry event is keyed by the club id, with the page title as the "App Usage" value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", cusTitle);
        FlurryAgent.logEvent(clubId, params);
        // Runs on every start, so each return to this screen can advance the stored banner
        // position.
        this.checkSponsor();
    }

    public void getSharedPreferences() {
        // Every screen here reads the same private preference file; the second arguments are used
        // when a key was never written.
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        data = sharedPreferences.getString("jsonData","123");
        clubName = sharedPreferences.getString("clubName", "FairwayApp");

    }

    /**
     * Opens the image viewer with the image URL and the image view's on-screen position and size
     * in pixels; the View parameter lets it serve as a click handler.
     */
    public void zoomImage(View view) {
        Intent i = new Intent(this, GalleryDetailsActivity.class);
        int[] screenLocation = new int[2];
        sImage.getLocationOnScreen(screenLocation);
        i.putExtra("left", screenLocation[0]).
                putExtra("top", screenLocation[1]).
                putExtra("width", sImage.getWidth()).
                putExtra("height", sImage.getHeight()).
                putExtra("title", "Image").
                putExtra("image", mImage);
        startActivity(i);
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        // Inflated without a parent; the LayoutParams below give it its size inside the action
        // bar.
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_custom_page, null); // layout which contains your button.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        //Your toolbar title text view be control its properties here
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(cusTitle);
        //Your toolbar button be control its properties here.
        TextView ibEdit = customNav.findViewById(R.id.actionbar_textview1);
        System.out.println("CUSID " + cusId);
        // Only page ids containing "coursestatus", in any letter case, get a visible edit control;
        // for other pages it is INVISIBLE, so it still takes its space in the layout.
        if (cusId.toLowerCase().contains("coursestatus")) {
            ibEdit.setVisibility(View.VISIBLE);
            ibEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    System.out.println("EDITTT4");
                    // The editor opens only when the value saved after an earlier correct password
                    // equals this page's pin and pin is non-empty; otherwise the password prompt
                    // is shown instead.
                    if (sharedPreferences.getString("pagepinNumber", "").equals(pin) && !pin.equals("")) {
                        AlertDialog.Builder dialogBuilders = new AlertDialog.Builder(PageActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.popup_edit_status, null);
                        final EditText editText = dialogView.findViewById(R.id.pageContent);
                        // The HTML is shown as styled text, and the text sent later is the field's
                        // plain characters, so the markup in mText is not sent back.
                        editText.setText(Html.fromHtml(mText));
                        dialogBuilders.setView(dialogView);
                        final AlertDialog dialog = dialogBuilders.create();
                        final Button saveButton = dialogView.findViewById(R.id.saveButton);
                        final Button backButton = dialogView.findViewById(R.id.backButton);
                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The edit dialog closes before the upload starts, and the outcome
                                // is reported in separate alert dialogs.
                                dialog.dismiss();
                                System.out.println("SVEEEEEEEE");
                                OkHttpClient client = new OkHttpClient();

                                // The form carries two fields: the club id and the edited content.
                                RequestBody requestBody = new MultipartBody.Builder()
                                        .setType(MultipartBody.FORM)
                                        .addFormDataPart("clubid", clubId)
                                        .addFormDataPart("content", editText.getText().toString())
                                        .build();


                                // The later post call replaces the empty body given to method, so
                                // the multipart form is what gets sent.
                                final Request request = new Request.Builder()
                                        .url("https://portal.example/MobileApp/updateCourseStatus.php")
                                        .method("POST", RequestBody.create(null, new byte[0]))
                                        .post(requestBody)
                                        .build();
                                // enqueue runs the request off the main thread, and OkHttp calls
                                // both callbacks on a worker thread, which is why every dialog and
                                // WebView change below is posted with runOnUiThread.
                                client.newCall(request).enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, final IOException e) {
                                        System.out.println("error12 "+e);
                                        PageActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AlertDialog.Builder(PageActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setTitle(getResources().getString(R.string.alert))
                                                        .setMessage("Course status not updated")
                                                        .setPositiveButton(getResources().getString(R.string.ok), null)
                                                        .show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {

                                        // A response body can be read only once, so it is read
                                        // here before the success check and used only for logging.
                                        final String mMessage = response.body().string();
                                        System.out.println("RESULT "+mMessage);
                                        // A non-2xx status shows the same failure alert as a
                                        // network error.
                                        if (!response.isSuccessful()) {
                                            PageActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new AlertDialog.Builder(PageActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setTitle(getResources().getString(R.string.alert))
                                                            .setMessage("Course status not updated")
                                                            .setPositiveButton(getResources().getString(R.string.ok), null)
                                                            .show();
                                                }
                                            });
                                        } else {
                                        PageActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
                                                builder.setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setTitle(getResources().getString(R.string.alert))
                                                        .setMessage("Course status updated successfully")
                                                        .setPositiveButton(getResources().getString(R.string.ok), null)
                                                        .show();
                                                // On success the WebView shows the edited text
                                                // locally instead of reloading it from the server;
                                                // mText keeps the text loaded at creation, so
                                                // reopening the editor starts from that text.
                                                newsWeb.loadDataWithBaseURL("", editText.getText().toString(), "text/html", "UTF-8", null);

                                            }
                                        });





                                        }
                                    }
                                });




                            }
                        });
                        backButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        System.out.println("PIN NOT QUEALSSS");
                        AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
                        builder.setTitle(getResources().getString(R.string.enter_password));
                        final EditText input = new EditText(PageActivity.this);
                        // The input type masks the typed characters as a password.
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        builder.setView(input);
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // A correct entry only saves the pin under "pagepinNumber"; the
                                // user must tap the edit control again to reach the editor, and
                                // from then on the saved value skips this prompt for as long as it
                                // matches.
                                if (input.getText().toString().equals(pin)) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("pagepinNumber", pin);
                                    // commit writes synchronously, so the next tap already sees
                                    // the saved value.
                                    editor.commit();
                                    System.out.println("PINNNNNN");

                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
                                    builder.setIcon(android.R.drawable.ic_dialog_alert)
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
            });
        } else {
            ibEdit.setVisibility(View.INVISIBLE);
        }
        //Apply the view to the actionbar
        actionBar.setCustomView(customNav, params);
        //Finally show the custom actionbar view and hide the title bar
        actionBar.setDisplayShowCustomEnabled(true);
        // The default title is hidden because the custom view carries it; the up arrow enabled
        // here is handled in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // An empty stored color falls back to the same green used as the preference default; any
        // other value must be parseable by Color.parseColor, or it throws.
        if (toolbarColor.isEmpty())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        else
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
    }
    /**
     * Reads the page id and title from the intent; when there are no extras, only the title is
     * set, to an empty string.
     */
    public void getBundle() {
        //bundle
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cusId = extras.getString("mid");
            cusTitle = extras.getString("pageTitle");

        } else if (extras == null) {
            System.out.println("Null");
            cusTitle = "";
        }


    }
    /**
     * Reads the array stored under cusId in the cached JSON; if it has several entries, each one
     * overwrites the previous, so the last one wins. A missing key, a string that is not a JSON
     * object such as the default "123", or an entry without "text", "image" or "clubid" throws
     * JSONException, which is only logged. Fields set before the failing read keep their new
     * values, and the rest keep their old ones.
     */
    public void getLocalJson() {
        if (data != null) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                // Getting data JSON Array nodes
                JSONArray news = jsonObj.getJSONArray(cusId);

                for (int j = 0; j < news.length(); j++) {
                    JSONObject c = news.getJSONObject(j);
                    System.out.println("CCCCCCCCC "+c);
                    mText = c.getString("text");
                    mImage = c.getString("image");
                    pin = c.getString("clubid");

                }
            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");

            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }
    public void setTextAndImage() {

        // Text of five characters or fewer is not loaded, so the WebView stays blank.
        if (mText.length() > 5) {
            System.out.println("TESTTT");
            newsWeb.loadDataWithBaseURL("", mText, "text/html", "UTF-8", null);

        }

        // Without an image URL, both the image and its zoom button are removed from the layout.
        if (mImage.isEmpty()) {
            sImage.setVisibility(View.GONE);
            mZoom.setVisibility(View.GONE);
        } else {
            Picasso.get().load(mImage).into(sImage);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Shows a banner only when the "sponsor-screens" array contains "CustomPage"; otherwise the
     * banner view is hidden. On a parse failure the banner view is left as the layout set it.
     */
    public void checkSponsor() {
        String jsonStr = sharedPreferences.getString("jsonData","123");
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // Getting data JSON Array nodes
                JSONArray sponsorScreens = jsonObj.getJSONArray("sponsor-screens");
                // This is a substring match on the array's JSON text, so any entry that merely
                // contains "CustomPage" also matches.
                if (sponsorScreens.toString().contains("CustomPage")) {
                    randomArray();
                }
                else {
                    adBanner.setVisibility(View.GONE);

                }
            } catch (final JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");

            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }
    /**
     * Builds the banner list from "admanager", shows the banner at the stored rotation position,
     * then logs it to Flurry.
     */
    public void randomArray() {
        final String mJsonString = sharedPreferences.getString("jsonData", "");

        ArrayList<HashMap<String, String>> bannerData = new ArrayList<>();
        if (mJsonString != null) {
            // A parse failure is logged and leaves in the list only the banners read before it.
            try {
                JSONObject jsonObj = new JSONObject(mJsonString);

                // Getting data JSON Array nodes
                JSONArray bannerAd = jsonObj.getJSONArray("admanager");

                // looping through all banners
                for (int i = 0; i < bannerAd.length(); i++) {
                    JSONObject c = bannerAd.getJSONObject(i);
                    // These locals shadow the fields of the same names, so the page's mImage is
                    // untouched; the banner fields are set only further down.
                    String mImage = c.getString("image");
                    String mId = c.getString("adID");
                    String mLink = c.getString("link");
                    String mFullPage = c.getString("fullpageimage");
                    HashMap<String, String> banner = new HashMap<>();
                    // adding each child node to HashMap key => value

                    banner.put("image", mImage);
                    banner.put("id", mId);
                    banner.put("link", mLink);
                    banner.put("fullPage", mFullPage);


                    // adding banner to banner list
                    bannerData.add(banner);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error BANNER: " + e.getMessage());

            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");

        }
        // The rotation index is kept in preferences across starts. With three banners: stored 0
        // shows banner 0 and stores 1, and stored 2 shows banner 2 and stores 3. Stored 3 is out
        // of range, so banner 0 is shown and 1 is stored, which gives the sequence 0, 1, 2, 0, 1
        // and so on. With no banners the else branch stores 1 and nothing is shown.
        int pos = sharedPreferences.getInt("adposition", 0);

        System.out.println("bannersize "+bannerData.size());
        if (pos < bannerData.size()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", pos + 1);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("adposition", 1);
            editor.commit();
            pos = 0;

        }
        if (bannerData.isEmpty()) {
            System.out.println("BANNER EMPTY");

        }
        else {

            Random random = new Random();
            HashMap<String, String> itemData = bannerData.get(pos);
            mLink = itemData.get("link");
            mTitleBanner = itemData.get("id");
            mbImage = itemData.get("image");
            mFullPage = itemData.get("fullPage");
            // URLs containing "gif" anywhere are loaded with Glide, and all others with Picasso.
            if (mbImage.contains("gif")) {
                Glide.with(this).load(mbImage).into(adBanner);
            } else {
                Picasso.get().load(mbImage).into(adBanner);
            }
            // One "Ads Displayed" event is logged per shown banner, keyed by the club id.
            Map<String, String> params = new HashMap<String, String>();
            params.put("Ads Displayed", mTitleBanner);
            FlurryAgent.logEvent(clubId, params);
        }
    }
    /**
     * Click handler for the banner: it logs the click, then opens the link in BrowserActivity when
     * the full-page value has fewer than two characters, or opens ImageActivity with both the link
     * and the full-page value otherwise.
     */
    public void openWebsite(View v) {
        if (mFullPage == null) return; // no ad was loaded
        Map<String, String> params = new HashMap<String, String>();
        params.put("Ads Clicked", mTitleBanner);
        FlurryAgent.logEvent(clubId, params);
        if (mFullPage.length() < 2) {
            Intent intent = new Intent(PageActivity.this, BrowserActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("website", mLink);
            bundle.putString("name", mTitleBanner);
            intent.putExtras(bundle);
            startActivity(intent);


        } else {
            Intent intent = new Intent(PageActivity.this, ImageActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("website", mLink);
            bundle.putString("name", mTitleBanner);
            bundle.putString("fullPage", mFullPage);
            intent.putExtras(bundle);
            startActivity(intent);


        }




    }

}
