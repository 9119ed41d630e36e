/*
 * Shows a weather screen for the club whose colour, name and coordinates are read from the shared
 * preferences file. onCreate loads those preferences, styles the action bar and background, builds
 * a forecast URL and a current-weather URL, and probes reachability with a short TCP connect, then
 * either starts the GetData task or shows a dialog that closes the screen. GetData fetches both
 * URLs on a worker thread into the dataJSON and dataJSON1 fields. On the UI thread it then reveals
 * weather_linear and calls getLocalJson, which fills in current conditions, five upcoming forecast
 * slots and a min/max temperature plus most frequent icon for each of the next four days. Icons
 * are mapped to drawables by name through getResId.
 */
package telrovio.com.clublink.GridActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWeatherActivity extends AppCompatActivity {

    Context context;
    //For getting json
    String dataJSON,dataJSON1, data, clubId, toolbarColor, clubName, mLat, mLon, data2;
    /**
     * Log tag, the simple class name, used for the errors logged when the forecast text is
     * missing.
     */
    private String TAG = NewWeatherActivity.class.getSimpleName();
    /**
     * Created in GetData.onPreExecute and dismissed in onPostExecute, so it spans exactly the two
     * network calls.
     */
    private ProgressDialog pDialog;
    SharedPreferences sharedPreferences;
    /**
     * Container for the parsed weather views; made visible by onPostExecute just before
     * getLocalJson fills it.
     */
    LinearLayout weather_linear;
    Button buttonBottom;
    /**
     * finalURL is the multi-entry forecast request and finalURL1 the current-conditions request;
     * both are built in onCreate and must be set before GetData.doInBackground reads them.
     */
    String
    finalURL,
    finalURL1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_weather);
        // Looked up here because onPostExecute later changes its visibility without a null check.
        weather_linear = findViewById(R.id.weather_linear);

        // Both texts start empty so the fetch result can be detected; if a request fails its field
        // keeps this empty value.
        dataJSON="";
        dataJSON1="";

        // Must run before the toolbar, background and URL steps, since they read toolbarColor,
        // mLat and mLon that this call loads.
        getSharedPreferences();
        setToolbarAndTitle();

        RelativeLayout l = findViewById(R.id.weatherbg);
        // Color.parseColor throws IllegalArgumentException on text it cannot read, so a stored
        // colour must be in a form such as "#RRGGBB".
        l.setBackgroundColor(Color.parseColor(toolbarColor.isEmpty() ? "#8ab52e" : toolbarColor));

        // Coordinates are pasted in as stored, with no encoding; with no stored coordinates the
        // query carries an empty lat= and lon=. units=metric makes temperatures arrive in degrees
        // Celsius.
        finalURL = "http://api.openweathermap.org/data/2.5/forecast?lat=" + mLat + "&lon=" + mLon +
                "&appid=YOUR_OPENWEATHERMAP_APP_ID&units=metric";

        finalURL1 = "http://api.openweathermap.org/data/2.5/weather?lat=" + mLat + "&lon=" + mLon +
                "&appid=YOUR_OPENWEATHERMAP_APP_ID&units=metric";

        // The reachability check runs before the fetch so that an offline device gets a dialog
        // instead of an empty screen. Closing that dialog finishes the activity. The setting
        // clublink.internetCheckHost points the check at another host (runs and tests: this machine).
        if(isInternetAvailable(System.getProperty("clublink.internetCheckHost", "8.8.8.8"), 53, 1000)){
            // Runs only after the reachability check has succeeded; the task shows its own
            // blocking progress dialog.
            new GetData().execute();
        } else {
            // Not cancelable by button other than Close, which finishes the activity so the user
            // never sees an empty weather screen.
            AlertDialog alertDialog3 = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage(getResources().getString(R.string.internet_connection))
                    .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("App Usage", "Weather");
        FlurryAgent.logEvent(clubId, flurryParams);
    }


    /**
     * A no-argument overload next to Activity's own getSharedPreferences(String, int); it reads
     * all club settings from the private "ShaPreferences" file into fields. Defaults apply only
     * when a key is absent, so a stored empty string survives as empty.
     */
    public void getSharedPreferences(){
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        // An empty stored toolbarColor falls back to the default green, in onCreate as in
        // setToolbarAndTitle.
        toolbarColor = sharedPreferences.getString("clubToolbarColor","#8ab52e");
        clubId = sharedPreferences.getString("clubId","123");
        data = sharedPreferences.getString("jsonData","123");
        clubName = sharedPreferences.getString("clubName","ClubLink");
        // Coordinates default to empty strings, which flow unchanged into both weather URLs and
        // the rain radar link.
        mLat = sharedPreferences.getString("clubLat","");
        mLat = sharedPreferences.getString("clubLat","");
        mLon = sharedPreferences.getString("clubLon","");
    }


    /**
     * Replaces the plain title with an inflated custom view whose text view shows the weather
     * title, centred in the bar, and enables the up arrow that onOptionsItemSelected handles.
     */
    public void setToolbarAndTitle(){
        ActionBar ab = getSupportActionBar();

        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView t = v.findViewById(R.id.actionbar_textview);
        t.setText(getResources().getString(R.string.weather_title));
        ab.setCustomView(v, layoutParams);
        ab.setDisplayShowCustomEnabled(true);

        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);

        // Same empty-colour rule as the background in onCreate, so bar and screen always share one
        // colour.
        if(toolbarColor.isEmpty()){
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Attaches the base context wrapped in a {@link ViewPumpContextWrapper}
     * so the fonts defined in the style are applied.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Parses dataJSON1 (current weather) and dataJSON (forecast list) into the views. Each part
     * sits in its own try block with an empty catch, so a JSONException stops filling that part
     * and leaves the remaining views with their layout text. Must run on the UI thread, as
     * onPostExecute does.
     */
    public void getLocalJson() {
        // For connecting to the custom layout elements
        TextView weatherClubName = this.findViewById(R.id.weather_club_name);

        final TextView weatherIcon1Title = this.findViewById(R.id.weather_icon1title);
        final TextView weatherIcon1Temp = this.findViewById(R.id.weather_icon1temperature);
        final TextView weatherMinMax = this.findViewById(R.id.weather_minmax1);
        final TextView weatherWindSpeed = this.findViewById(R.id.weather_wind_speed);
        final TextView weatherWindDirection = this.findViewById(R.id.weather_wind_direction);

        final TextView weatherHour1 = this.findViewById(R.id.weather_3hour1);
        final TextView weatherHour1temp = this.findViewById(R.id.weather_3hour1temp);
        final TextView weatherHour2 = this.findViewById(R.id.weather_3hour2);
        final TextView weatherHour2temp = this.findViewById(R.id.weather_3hour2temp);
        final TextView weatherHour3 = this.findViewById(R.id.weather_3hour3);
        final TextView weatherHour3temp = this.findViewById(R.id.weather_3hour3temp);
        final TextView weatherHour4 = this.findViewById(R.id.weather_3hour4);
        final TextView weatherHour4temp = this.findViewById(R.id.weather_3hour4temp);
        final TextView weatherHour5 = this.findViewById(R.id.weather_3hour5);
        final TextView weatherHour5temp = this.findViewById(R.id.weather_3hour5temp);

        final TextView weatherDay1Title = this.findViewById(R.id.weather_4day1);
        final TextView weatherDay1TitleTemp = this.findViewById(R.id.weather_4day1temp);
        final TextView weatherDay2Title = this.findViewById(R.id.weather_4day2);
        final TextView weatherDay2TitleTemp = this.findViewById(R.id.weather_4day2temp);

        final TextView weatherDay3Title = this.findViewById(R.id.weather_4day3);
        final TextView weatherDay3TitleTemp = this.findViewById(R.id.weather_4day3temp);

        final TextView weatherDay4Title = this.findViewById(R.id.weather_4day4);
        final TextView weatherDay4TitleTemp = this.findViewById(R.id.weather_4day4temp);

        final ImageView weatherIcon1 = this.findViewById(R.id.weather_icon1);
        final ImageView weatherHour1Icon = this.findViewById(R.id.weather_3hour1icon);
        final ImageView weatherHour2Icon = this.findViewById(R.id.weather_3hour2icon);
        final ImageView weatherHour3Icon = this.findViewById(R.id.weather_3hour3icon);
        final ImageView weatherHour4Icon = this.findViewById(R.id.weather_3hour4icon);
        final ImageView weatherHour5Icon = this.findViewById(R.id.weather_3hour5icon);

        final ImageView weatherDay1TitleIcon = this.findViewById(R.id.weather_4day1icon);
        final ImageView weatherDay2TitleIcon = this.findViewById(R.id.weather_4day2icon);
        final ImageView weatherDay3TitleIcon = this.findViewById(R.id.weather_4day3icon);
        final ImageView weatherDay4TitleIcon = this.findViewById(R.id.weather_4day4icon);

        // Per-day temperature buckets: index 0 is today, 1 to 4 the following days. Each forecast
        // entry goes into at most one bucket.
        ArrayList<Integer> days0Val = new ArrayList<Integer>();
        ArrayList<Integer> days1Val = new ArrayList<Integer>();
        ArrayList<Integer> days2Val = new ArrayList<Integer>();
        ArrayList<Integer> days3Val = new ArrayList<Integer>();
        ArrayList<Integer> days4Val = new ArrayList<Integer>();

        // Icon codes collected per day in the same order as the temperature buckets, later reduced
        // to one most frequent code per day.
        List<String> day1IconArray = new ArrayList<>();
        List<String> day2IconArray = new ArrayList<>();
        List<String> day3IconArray = new ArrayList<>();
        List<String> day4IconArray = new ArrayList<>();
        List<String> day0IconArray = new ArrayList<>();

        weatherClubName.setText(clubName);

        // Dates are derived by stepping one Calendar forward a day at a time, so month and year
        // rollovers are handled by Calendar itself.
        Calendar c = Calendar.getInstance();
        Date todayDate = c.getTime();
        c.add(Calendar.DAY_OF_YEAR, 1);
        Date day1Date = c.getTime();
        c.add(Calendar.DAY_OF_YEAR, 1);
        Date day2Date = c.getTime();
        // Day names are taken right after each step, so dayName3 belongs to the day after
        // tomorrow, dayName4 to the next, and dayName5 to the fourth day ahead, matching day2Date
        // to day4Date.
        String dayName3 = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        c.add(Calendar.DAY_OF_YEAR, 1);
        Date day3Date = c.getTime();
        String dayName4 = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        c.add(Calendar.DAY_OF_YEAR, 1);
        Date day4Date = c.getTime();
        String dayName5 = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

        // Day-level key used to bucket entries: both the reference dates and each entry's
        // timestamp are formatted with it in the device's default time zone, so two instants on
        // the same local day compare equal.
        SimpleDateFormat dayFormat=new SimpleDateFormat("dd-MM-yyyy");
        String todayDateParsed = dayFormat.format(todayDate);
        String day1DateParsed = dayFormat.format(day1Date);
        String day2DateParsed = dayFormat.format(day2Date);
        String day3DateParsed = dayFormat.format(day3Date);
        String day4DateParsed = dayFormat.format(day4Date);
        // Twelve-hour clock with the AM/PM marker appended, e.g. 15:00 becomes "03:00PM" in an
        // English locale.
        SimpleDateFormat hourFormat=new SimpleDateFormat("hh:mma");

        // The first forecast column is labelled as tomorrow; the other three use the localized
        // weekday names computed above.
        weatherDay1Title.setText("TOMORROW");
        weatherDay2Title.setText(dayName3.toUpperCase());
        weatherDay3Title.setText(dayName4.toUpperCase());
        weatherDay4Title.setText(dayName5.toUpperCase());
        // Current conditions come from dataJSON1; the first element of its "weather" array
        // supplies both the short description and the icon code.
        if (dataJSON1 != null) {
            try {
                JSONObject jsonObj = new JSONObject(dataJSON1);
                JSONArray weatherInfo =jsonObj.getJSONArray("weather");
                JSONObject c1 = weatherInfo.getJSONObject(0);
                String description = c1.getString("main");
                String icon = c1.getString("icon");
                weatherIcon1Title.setText(description);
                // The drawable is looked up by the icon code prefixed with "a", e.g. code "xy"
                // looks up field "axy"; getResId returns -1 when no such drawable exists.
                weatherIcon1.setImageResource(getResId("a" + icon, R.drawable.class));

                // "wind" is read as text and parsed again into an object, which yields the same
                // fields as reading the nested object directly.
                String weatherCurrentDataString =jsonObj.getString("wind");
                JSONObject weatherCurrentData = new JSONObject(weatherCurrentDataString);
                String tempType;
                tempType = "";
                // tempType is always empty here, so the key read is simply "speed".
                Float windSpeed = Float.parseFloat(weatherCurrentData.optString("speed"+tempType));
                weatherWindSpeed.setText("Wind Speed");
                // The request uses units=metric, so the speed comes in m/s: 3.6 turns it into km/h.
                weatherWindDirection.setText(String.format("%.0f",windSpeed*3.6f)+"km/h");

                // Temperature is rounded to whole degrees by the "%.0f" format, e.g. 17.6 shows as
                // "18°".
                String weatherCurrentTempString =jsonObj.getString("main");
                JSONObject weatherCurrentTemp = new JSONObject(weatherCurrentTempString);
                Float temp1 = Float.parseFloat(weatherCurrentTemp.optString("temp"));
                weatherIcon1Temp.setText(String.format("%.0f", temp1)+ "\u00B0");

            } catch (final JSONException e) {
            }
        }

        // Forecast part: each entry of "list" is bucketed by local day, then each of the four
        // future days gets a min/max pair and a dominant icon, and the first five entries fill the
        // hourly row.
        if (dataJSON != null) {
            try {
                JSONObject jsonObj = new JSONObject(dataJSON);
                JSONArray jsonArray =jsonObj.getJSONArray("list");
                System.out.println(jsonArray);
                 for (int z = 0; z < jsonArray.length(); z++) {
                     JSONObject o = jsonArray.getJSONObject(z);
                     String dateFull =o.getString("dt");
                     // "dt" is in seconds since the epoch while Date takes milliseconds, hence the
                     // factor 1000; e.g. 86400 becomes 86400000 ms, the second day of 1970 in UTC.
                     Date dateResponse = new Date(Long.parseLong(dateFull) * 1000L);
                     String dateParsed=dayFormat.format(dateResponse);

                    String dayTempDataString =o.getString("main");
                    JSONObject dayTempData = new JSONObject(dayTempDataString);
                    Float dayTempRead = Float.parseFloat(dayTempData.optString("temp"));
                    // Rounded to a whole-number string first so it can be parsed as an Integer for
                    // the bucket, e.g. 12.4 becomes "12", and -0.3 rounds to "-0", which
                    // Integer.parseInt reads as 0.
                    String dayTemp = String.format("%.0f", dayTempRead);

                     String dayIconInfoString =o.getString("weather");
                     // Removes the first and last characters of the array text, its enclosing
                     // brackets, so the single object inside can be parsed on its own.
                     String dayIconInfoStringTwo = dayIconInfoString.substring(1,dayIconInfoString.length()-1);
                     JSONObject dayIconIn = new JSONObject(dayIconInfoStringTwo);
                     // The regex ".$" drops the final character of the icon code, so codes
                     // differing only in that character land in the same frequency count.
                     String dayIcon = dayIconIn.optString("icon").replaceFirst(".$","");

                     // Entries dated before today or more than four days ahead match no branch and
                     // are ignored.
                     if (dateParsed.equals(todayDateParsed)){
                         days0Val.add(Integer.parseInt(dayTemp));

                         day0IconArray.add(dayIcon);
                     }else if (dateParsed.equals(day1DateParsed)){
                         days1Val.add(Integer.parseInt(dayTemp));
                         day1IconArray.add(dayIcon);
                     }else if(dateParsed.equals(day2DateParsed)) {
                         days2Val.add(Integer.parseInt(dayTemp));
                         day2IconArray.add(dayIcon);
                     }else if(dateParsed.equals(day3DateParsed)){
                         days3Val.add(Integer.parseInt(dayTemp));
                         day3IconArray.add(dayIcon);
                     }else if(dateParsed.equals(day4DateParsed)) {
                         days4Val.add(Integer.parseInt(dayTemp));
                         day4IconArray.add(dayIcon);
                     }
                 }

                // After sorting ascending, element 0 is the day's minimum and the last element its
                // maximum; the blocks below read only those two ends.
                Collections.sort(days0Val);
                Collections.sort(days1Val);
                Collections.sort(days2Val);
                Collections.sort(days3Val);
                Collections.sort(days4Val);

                // Pick the most frequent icon of each day; 200 marks "nothing counted yet"
                int cnt = 200;
                // Stays empty if the day got no entries, in which case the icon lookup below is
                // for the bare name "a".
                String mostfreq1 = "";
                Set<String> unique1 = new HashSet<String>(day1IconArray);
                // Counts each distinct code with Collections.frequency over the full list; e.g.
                // codes [p, q, p] give p=2 and q=1, so p is chosen.
                for (String key : unique1) {
                    System.out.println(key + "1: " + Collections.frequency(day1IconArray, key));
                    // The sentinel makes the first code seen the initial winner, whatever its
                    // count.
                    if(cnt == 200){
                        mostfreq1 = key;
                        cnt = Collections.frequency(day1IconArray, key);
                    }
                    else {
                        // Strict comparison: on a tie the code met first keeps its place, and
                        // HashSet iteration order decides which that is.
                        if(cnt < Collections.frequency(day1IconArray, key)){
                            mostfreq1 = key;
                            cnt = Collections.frequency(day1IconArray, key);
                        }
                    }
                }
                weatherDay1TitleIcon.setImageResource(getResId("a" + mostfreq1, R.drawable.class));
                // The sentinel is reset before each day so earlier counts never carry over.
                cnt = 200;
                String mostfreq2 = "";
                Set<String> unique2 = new HashSet<String>(day2IconArray);
                for (String key : unique2) {
                    System.out.println(key + "2: " + Collections.frequency(day2IconArray, key));
                    if(cnt == 200){
                        mostfreq2 = key;
                        cnt = Collections.frequency(day2IconArray, key);
                    }
                    else {
                        if(cnt < Collections.frequency(day2IconArray, key)){
                            mostfreq2 = key;
                            cnt = Collections.frequency(day2IconArray, key);
                        }
                    }
                }
                weatherDay2TitleIcon.setImageResource(getResId("a" + mostfreq2, R.drawable.class));

                cnt = 200;
                String mostfreq3 = "";
                Set<String> unique3 = new HashSet<String>(day3IconArray);
                for (String key : unique3) {
                    System.out.println(key + "2: " + Collections.frequency(day3IconArray, key));
                    if(cnt == 200){
                        mostfreq3 = key;
                        cnt = Collections.frequency(day3IconArray, key);
                    }
                    else {
                        if(cnt < Collections.frequency(day3IconArray, key)){
                            mostfreq3 = key;
                            cnt = Collections.frequency(day3IconArray, key);
                        }
                    }
                }
                weatherDay3TitleIcon.setImageResource(getResId("a" + mostfreq3, R.drawable.class));

                cnt = 200;
                String mostfreq4 = "";
                Set<String> unique4 = new HashSet<String>(day4IconArray);
                for (String key : unique4) {
                    System.out.println(key + "2: " + Collections.frequency(day4IconArray, key));
                    if(cnt == 200){
                        mostfreq4 = key;
                        cnt = Collections.frequency(day4IconArray, key);
                    }
                    else {
                        if(cnt < Collections.frequency(day4IconArray, key)){
                            mostfreq4 = key;
                            cnt = Collections.frequency(day4IconArray, key);
                        }
                    }
                }
                weatherDay4TitleIcon.setImageResource(getResId("a" + mostfreq4, R.drawable.class));

                // Guarded so a day with no entries keeps its layout text; otherwise it shows min
                // and max, e.g. temperatures 12, 8, 15 sort to [8, 12, 15] and display "8°/15°".
                if (days1Val.size() > 0) {
                    weatherDay1TitleTemp.setText(
                            days1Val.get(0).toString() + "\u00B0" +
                                    "/" +
                                    days1Val.get(days1Val.size() - 1).toString() + "\u00B0"
                    );
                }

                if (days2Val.size() > 0) {
                    weatherDay2TitleTemp.setText(
                            days2Val.get(0).toString() + "\u00B0" +
                                    "/" +
                                    days2Val.get(days2Val.size() - 1).toString() + "\u00B0"
                    );
                }

                if (days3Val.size() > 0) {
                    weatherDay3TitleTemp.setText(
                            days3Val.get(0).toString() + "\u00B0" +
                                    "/" +
                                    days3Val.get(days3Val.size() - 1).toString() + "\u00B0"
                    );
                }

                if (days4Val.size() > 0) {
                    weatherDay4TitleTemp.setText(
                            days4Val.get(0).toString() + "\u00B0" +
                                    "/" +
                                    days4Val.get(days4Val.size() - 1).toString() + "\u00B0"
                    );
                }

                // Weather hours
                JSONObject c1 = jsonArray.getJSONObject(0);
                // The hourly row uses the first five entries of the list in their given order,
                // whatever day they fall on.
                String hour1String =c1.getString("main");
                JSONObject hour1 = new JSONObject(hour1String);
                Float hour1Read = Float.parseFloat(hour1.optString("temp"));
                String hour1Temp = String.format("%.0f", hour1Read);
                weatherHour1temp.setText(hour1Temp+ "\u00B0");

                String hour1TempString =c1.getString("weather");
                // Same bracket stripping as in the daily loop, so the single weather object can be
                // parsed.
                String hour1TempStringTwo = hour1TempString.substring(1,hour1TempString.length()-1);
                JSONObject hour1Temp1 = new JSONObject(hour1TempStringTwo);
                System.out.println("hour "+ hour1Temp1);
                // Unlike the daily buckets, the hourly icon code keeps its final character, so the
                // looked-up drawable name includes it.
                String icon1temp = hour1Temp1.optString("icon");
                System.out.println("hour "+ hour1Temp1);

                weatherHour1Icon.setImageResource(getResId("a" + icon1temp, R.drawable.class));

                String weatherHour1String =c1.getString("dt");
                // Seconds converted to milliseconds as in the daily loop, then shown in the
                // default time zone.
                Date hour1Date = new Date(Long.parseLong(weatherHour1String) * 1000L);
                // SimpleDateFormat uses the default locale, and some locales render the AM/PM
                // marker as "a.m."/"p.m.". These are rewritten to AM/PM.
                weatherHour1.setText(hourFormat.format(hour1Date).replace("a.m.","AM").replace("p.m.","PM"));


                // getJSONObject throws JSONException when the list has fewer entries than this
                // index, which ends the try block and leaves this and later hourly slots unfilled.
                JSONObject c2 = jsonArray.getJSONObject(1);
                String hour2String =c2.getString("main");
                JSONObject hour2 = new JSONObject(hour2String);
                Float hour2Read = Float.parseFloat(hour2.optString("temp"));
                String hour2Temp = String.format("%.0f", hour2Read);
                weatherHour2temp.setText(hour2Temp+ "\u00B0");

                String hour2TempString =c2.getString("weather");
                String hour2TempStringTwo = hour2TempString.substring(1,hour2TempString.length()-1);
                JSONObject hour2Temp1 = new JSONObject(hour2TempStringTwo);
                String icon2temp = hour2Temp1.optString("icon");

                weatherHour2Icon.setImageResource(getResId("a" + icon2temp, R.drawable.class));

                String weatherHour2String =c2.getString("dt");
                Date hour2Date = new Date(Long.parseLong(weatherHour2String) * 1000L);
                weatherHour2.setText(hourFormat.format(hour2Date).replace("a.m.","AM").replace("p.m.","PM"));

                // Third slot, filled the same way as the first two.
                JSONObject c3 = jsonArray.getJSONObject(2);
                String hour3String =c3.getString("main");
                JSONObject hour3 = new JSONObject(hour3String);
                Float hour3Read = Float.parseFloat(hour3.optString("temp"));
                String hour3Temp = String.format("%.0f", hour3Read);
                weatherHour3temp.setText(hour3Temp+ "\u00B0");

                String hour3TempString =c3.getString("weather");
                String hour3TempStringTwo = hour3TempString.substring(1,hour3TempString.length()-1);
                JSONObject hour3Temp1 = new JSONObject(hour3TempStringTwo);
                String icon3temp = hour3Temp1.optString("icon");

                weatherHour3Icon.setImageResource(getResId("a" + icon3temp, R.drawable.class));

                String weatherHour3String =c3.getString("dt");
                Date hour3Date = new Date(Long.parseLong(weatherHour3String) * 1000L);
                weatherHour3.setText(hourFormat.format(hour3Date).replace("a.m.","AM").replace("p.m.","PM"));

                // Fourth slot, same steps; needs at least four list entries.
                JSONObject c4 = jsonArray.getJSONObject(3);
                String hour4String =c4.getString("main");
                JSONObject hour4 = new JSONObject(hour4String);
                Float hour4Read = Float.parseFloat(hour4.optString("temp"));
                String hour4Temp = String.format("%.0f", hour4Read);
                weatherHour4temp.setText(hour4Temp+ "\u00B0");

                String hour4TempString =c4.getString("weather");
                String hour4TempStringTwo = hour4TempString.substring(1,hour4TempString.length()-1);
                JSONObject hour4Temp1 = new JSONObject(hour4TempStringTwo);
                String icon4temp = hour4Temp1.optString("icon");

                weatherHour4Icon.setImageResource(getResId("a" + icon4temp, R.drawable.class));

                String weatherHour4String =c4.getString("dt");
                Date hour4Date = new Date(Long.parseLong(weatherHour4String) * 1000L);
                weatherHour4.setText(hourFormat.format(hour4Date).replace("a.m.","AM").replace("p.m.","PM"));

                // Fifth and last slot; the list must hold at least five entries for the whole row
                // to fill.
                JSONObject c5 = jsonArray.getJSONObject(4);
                String hour5String =c5.getString("main");
                JSONObject hour5 = new JSONObject(hour5String);
                Float hour5Read = Float.parseFloat(hour5.optString("temp"));
                String hour5Temp = String.format("%.0f", hour5Read);
                weatherHour5temp.setText(hour5Temp+ "\u00B0");

                String hour5TempString =c5.getString("weather");
                String hour5TempStringTwo = hour5TempString.substring(1,hour5TempString.length()-1);
                JSONObject hour5Temp1 = new JSONObject(hour5TempStringTwo);
                String icon5temp = hour5Temp1.optString("icon");

                weatherHour5Icon.setImageResource(getResId("a" + icon5temp, R.drawable.class));

                String weatherHour5String =c5.getString("dt");
                Date hour5Date = new Date(Long.parseLong(weatherHour5String) * 1000L);
                weatherHour5.setText(hourFormat.format(hour5Date).replace("a.m.","AM").replace("p.m.","PM"));

                    } catch (final JSONException e) {
                    }
                } else {
                    // Reached only when dataJSON is null; its empty initial value still passes the
                    // null check above.
                    Log.e(TAG, "Couldn't get json from server.");
        }

    }

    /**
     * Fetches both weather texts off the UI thread and hands them to the activity's fields, then
     * renders them once back on the UI thread. AsyncTask makes the field writes in doInBackground
     * visible to onPostExecute.
     */
    private class GetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(NewWeatherActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // One adapter serves both requests; the forecast is fetched first, then the current
            // weather, so total wait is the sum of both calls.
            HttpAdapter sh = new HttpAdapter();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(finalURL);
            String jsonStr1 = sh.makeServiceCall(finalURL1);

            // Only a missing forecast triggers the log and toast; a missing current-weather
            // response leaves dataJSON1 empty without notice.
            if (jsonStr != null) {
                dataJSON = jsonStr;

            } else {
                Log.e(TAG, "Couldn't get json from server.");
                // doInBackground runs on a worker thread, and a Toast must be shown from the UI
                // thread, hence the post to runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            if (jsonStr1 != null) {
                dataJSON1 = jsonStr1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Showing the parsed weather data
            if (dataJSON != "") {
                weather_linear.setVisibility(View.VISIBLE);
                // Rendering needs the views of the inflated layout, so it happens here on the UI
                // thread after the container is shown.
                getLocalJson();
            }
        }

    }
    /**
     * Opens a plain TCP connection to the given host and port and reports whether it succeeded
     * within the timeout in milliseconds; any IOException, including an unresolvable host or a
     * timeout, yields false. Called from onCreate, so it blocks the UI thread for up to the
     * timeout.
     */
    public boolean isInternetAvailable(String dnsToPing, int portToUse, int timeout)
    {
        // Lifts StrictMode restrictions for the calling thread so a network connect on the main
        // thread is not rejected; the relaxed policy stays in effect after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try
        {
            // A fresh unconnected socket, so the timeout given to connect is the only bound on how
            // long the attempt may take.
            Socket sock = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(dnsToPing, portToUse);
            // Only the TCP handshake is attempted; no data is sent, so success means the host
            // accepted a connection on that port.
            sock.connect(socketAddress, timeout);
            sock.close();

            return true;
        } catch (IOException e) { return false; }
    }

    /**
     * Opens BrowserActivity with the rain radar page for the stored coordinates, passing the
     * address under "website" and the screen title under "name".
     */
    public void onRainRadarClick(View v){
        Intent intent = new Intent(this, BrowserActivity.class);
        Bundle bund = new Bundle();
        // Coordinates are appended as stored, without encoding, just like the weather URLs.
        bund.putString("website", "https://radar-host.example/clubnet/MobileApp/rainradar.php?lat=" + mLat +"&lon="+ mLon);
        bund.putString("name", "Rain Radar");
        intent.putExtras(bund);
        startActivity(intent);
    }



    /**
     * Maps a resource name to its integer id by reflection on the static fields of the given R
     * class, e.g. name "axy" in R.drawable returns the value of R.drawable.axy. Any failure, such
     * as a missing field, prints the stack trace and returns -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            // getDeclaredField matches only fields declared directly in the given class, by exact
            // name and case.
            Field idField = c.getDeclaredField(variableName);
            // For a static field the object argument of getInt is ignored, so passing the Field
            // itself still reads the static value.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
