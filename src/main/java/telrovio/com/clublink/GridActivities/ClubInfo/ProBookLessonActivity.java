/*
 * Serves one form for two requests, chosen by the "item" extra: booking a lesson and telling the
 * club you are playing. onCreate picks the mode and the title and hides the fields the second mode
 * does not use. It then, in order, reads preferences, builds the toolbar, reads the mode's texts
 * and email settings from the cached JSON, fills the headings and wires the date and time pickers;
 * for lesson booking it also adds radio buttons for the game areas. The fields that getLocalJson
 * sets are shared with setText, setRadio and sendBooking. sendBooking composes an email from the
 * fields and opens a chooser, and when the chooser returns, this screen closes in favour of
 * MainActivity.
 */
package telrovio.com.clublink.GridActivities.ClubInfo;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import telrovio.com.clublink.MainActivity;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProBookLessonActivity extends AppCompatActivity {

    private Tracker mTracker;
    private GoogleAnalytics sAnalytics;
    private String TAG = ProBookLessonActivity.class.getSimpleName();
    EditText datefield,timefield,namefield,phonefield,emailfield;
    LinearLayout mLinearLayout;
    SharedPreferences sharedPreferences;
    Calendar myCalendar;
    /**
     * mTitle through mRadioValues come from the JSON config, type and itemName from the intent,
     * and mGameAreas from the chosen radio button.
     */
    String Title,itemName,toolbarColor,clubId,data,clubName,mTitle,mSubtitle,mSendTo,mEmailSubject,
            mRadioTitle,mRadioSubtitle,mRadioValues,type,zarez,mGameAreas;
    String[] radioList;
    TextView title,subtitle,radioTitle,radioSubTitle;
    ImageView adBanner;
    String mLink,mTitleBanner,mbImage,mFullPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_book_lesson);

        // ClubLink Card Fields
        datefield = findViewById(R.id.book_a_lesson_date);
        timefield = findViewById(R.id.book_a_lesson_time);
        namefield = findViewById(R.id.book_a_lesson_name);
        phonefield = findViewById(R.id.book_a_lesson_telephone);
        emailfield = findViewById(R.id.book_a_lesson_email);

        // ClubLink Card Text Views

        title = findViewById(R.id.book_a_lesson_title);
        subtitle = findViewById(R.id.book_a_lesson_subtitle);
        radioTitle = findViewById(R.id.book_a_lesson_areas);
        radioSubTitle = findViewById(R.id.book_a_lesson_areas_sub);

        Bundle extras = getIntent().getExtras();
        // Started without extras (push, notifications list, Pro grid), it is the lesson booking.
        type = extras == null ? "itemBookALesson" : extras.getString("item");
        itemName = extras == null ? "Book a Lesson" : extras.getString("itemName");
        // Title has to be set here, before setToolbarAndTitle puts it in the action bar.
        if(type.equals("itemBookALesson")){
            Title = itemName;
        }else if(type.equals("itemImPlaying")){

            // This mode keeps only the date, time and name fields, and sendBooking leaves phone
            // and email out of its message to match.
            emailfield.setVisibility(View.GONE);
            subtitle.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            radioSubTitle.setVisibility(View.GONE);
            radioTitle.setVisibility(View.GONE);
            phonefield.setVisibility(View.GONE);

            Title = itemName;

        }

        // Shared Prefs

        getSharedPreferences();

        // Toolbar

        setToolbarAndTitle();

        //JSON get Data

        getLocalJson();

        //Set Text

        setText();

        //Set Calendar

        setCalendar();

        //Set Radio

        if(type.equals("itemBookALesson")){
            // Must follow getLocalJson, which sets the mRadioValues that setRadio splits.
            setRadio();
        }



    }

    @Override
    public void onStart()  {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Book a Lesson");
        // Logged on every start, under the club id read in onCreate.
        FlurryAgent.logEvent(clubId, params);

    }

    public void getSharedPreferences(){
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);

        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        // Without cached JSON the default "123" is not a JSON object, so getLocalJson logs the
        // exception and every config field stays null.
        data = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");

    }

    public void setToolbarAndTitle(){

        ActionBar mActionBar = getSupportActionBar();
        ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        LayoutInflater mInflator = getLayoutInflater();
        View mCustomView = mInflator.inflate(R.layout.app_bar_activity, null);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(Title);
        mActionBar.setCustomView(mCustomView, mLayoutParams);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        if(toolbarColor.isEmpty()){
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#8ab52e"));
            mActionBar.setBackgroundDrawable(colorDrawable);
        }else{
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(toolbarColor));
            mActionBar.setBackgroundDrawable(colorDrawable);
        }

    }

    public void getLocalJson(){

        String jsonStr = data;

        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                if(type.equals("itemBookALesson")){
                    JSONArray book = jsonObj.getJSONArray("book-a-lesson");
                    // Each entry overwrites the same fields, so the last entry in the array wins;
                    // getString throws on a missing key, and only the fields read before it stay
                    // set.
                    for (int i = 0; i < book.length(); i++) {
                        JSONObject event = book
                                .getJSONObject(i);

                        mTitle = event.getString("title");
                        mSubtitle = event.getString("subtitle");
                        mSendTo = event.getString("sendto");
                        mEmailSubject = event.getString("emailSubject");
                        mRadioTitle = event.getString("radioTitle");
                        mRadioSubtitle = event.getString("radioSubtitle");
                        mRadioValues = event.getString("radioValues");
                    }
                }else if(type.equals("itemImPlaying")){
                    // Same as above, but reads only the title, subtitle and email settings; this
                    // mode has no radio values, and setRadio is not run for it.
                    JSONArray book = jsonObj.getJSONArray("im-playing");
                    for (int i = 0; i < book.length(); i++) {
                        JSONObject event = book
                                .getJSONObject(i);

                        mTitle = event.getString("title");
                        mSubtitle = event.getString("subtitle");
                        mSendTo = event.getString("sendto");
                        mEmailSubject = event.getString("emailSubject");
                    }
                }


            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    public void setText(){
        if(type.equals("itemBookALesson")){
            // A null mTitle means no config was read, so the headings keep the text from the
            // layout.
            if(mTitle!=null){
                title.setText(mTitle);
                subtitle.setText(mSubtitle);
                radioTitle.setText(mRadioTitle);
                radioSubTitle.setText(mRadioSubtitle);
            }
        }else if(type.equals("itemImPlaying")){

        }

    }

    public void setRadio(){
        // Splits on plain commas without trimming: "Driving, Putting" gives "Driving" and "
        // Putting", and split drops trailing empty values.
        zarez = ",";
        System.out.println("RADIOO " + mRadioValues);
        if(mRadioValues!=null) {
            radioList = mRadioValues.split(zarez);

            mLinearLayout = findViewById(R.id.book_a_lesson_layout);

            // One button per value; the group lets only one of them be checked at a time.
            RadioButton rb[] = new RadioButton[radioList.length];

            // The buttons are added with no id, so RadioGroup gives each one a generated id; the
            // listener receives that id as checkedId and looks the button up by it.
            RadioGroup rg = new RadioGroup(this); //create the RadioGroup
            rg.setOrientation(RadioGroup.VERTICAL);

            for(int i=0; i<radioList.length; i++){
                rb[i]  = new RadioButton(this);
                rg.addView(rb[i]);
                rb[i].setText(radioList[i]);
            }

            // The group is added after the existing children of book_a_lesson_layout.
            mLinearLayout.addView(rg);

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup rg, int checkedId) {
                    RadioButton rb = findViewById(checkedId);

                    Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                    // mGameAreas stays null until a choice is made, and the string concatenation
                    // in sendBooking then writes "null" for it.
                    mGameAreas = rb.getText().toString();

                }
            });
        }



    }

    public void setCalendar(){
        // Starts at the current date; onDateSet writes each pick back here, so the picker reopens
        // on the last chosen date.
        myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based, like Calendar.MONTH, so the value is stored
                // unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }


        };





        datefield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ProBookLessonActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        timefield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the date picker, this one always opens at the current time, not at the
                // last selection.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                // The false argument gives a 12-hour picker, which matches the AM/PM text written
                // to the field.
                mTimePicker = new TimePickerDialog(ProBookLessonActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String strDateFormat = "HH:mm"; // The format
                        // Builds a time string only to reformat it: hour 14 and minute 5 give
                        // "14:5", which parses under "HH:mm" and prints as "02:05 PM" with "hh:mm
                        // aa", using the device locale's AM/PM marker.
                        String strInStringTime = selectedHour+":"+selectedMinute; // The input time in a string format
                        SimpleDateFormat sSdf = new SimpleDateFormat(strDateFormat); // The format in which the string time is
                        Date dDate = null;
                        try {
                            dDate = sSdf.parse(strInStringTime); // The time from string to a date in the specified format
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat dDf = new SimpleDateFormat("hh:mm aa"); // The format in which date should be
                        String strOutStringTime = dDf.format(dDate); // The output string time

                        timefield.setText(strOutStringTime);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle(getResources().getString(R.string.select_time));
                mTimePicker.show();

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated here pass through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Both modes send through any app that handles message/rfc822, addressed to mSendTo with
     * mEmailSubject; the body lists each field as "label: value", and the lines are joined by a
     * newline followed by a space.
     */
    public void sendBooking(View v){
        String name = namefield.getText().toString();
        String date = datefield.getText().toString();
        String time = timefield.getText().toString();
        String telephone = phonefield.getText().toString();
        String email = emailfield.getText().toString();

        if(type.equals("itemBookALesson")){
            Intent mEmailIntent = new Intent(Intent.ACTION_SEND);
            mEmailIntent.setType("message/rfc822");
            mEmailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{mSendTo});
            mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, mEmailSubject);

            // The labels come from string resources, so they follow the app's language, while the
            // values are sent exactly as typed.
            mEmailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.name) + ": " + name + "\n " + getResources().getString(R.string.date)
                    +": " +  date + "\n " + getResources().getString(R.string.time) + ": " + time + "\n " + getResources().getString(R.string.phone) + ": " + telephone + "\n " +
                    getResources().getString(R.string.email) + ": " + email + "\n " + getResources().getString(R.string.game_areas) + ": " + mGameAreas);
            // If no activity is found, the exception is caught and nothing else happens, so the
            // form stays open with its entries.
            try {
                //start email intent
                startActivityForResult(Intent.createChooser(mEmailIntent, getResources().getString(R.string.email_client)), 0);
            }
            catch (ActivityNotFoundException e) {


            }
        }else if(type.equals("itemImPlaying")){
            Intent mEmailIntent = new Intent(Intent.ACTION_SEND);
            mEmailIntent.setType("message/rfc822");
            mEmailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{mSendTo});
            mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, mEmailSubject);

            // The message starts with the configured title and subtitle, then a blank line, then
            // the name, date and time.
            mEmailIntent.putExtra(Intent.EXTRA_TEXT, mTitle + "\n" + mSubtitle + "\n\n " + getResources().getString(R.string.name) + ": " + name + "\n " + getResources().getString(R.string.date)
                    +": " +  date + "\n " + getResources().getString(R.string.time) + ": " + time);
            try {
                //start email intent
                startActivityForResult(Intent.createChooser(mEmailIntent, getResources().getString(R.string.email_client)), 0);
            }
            catch (ActivityNotFoundException e) {


            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one sendBooking uses; resultCode is not checked, so even backing
        // out of the chooser closes this form and opens MainActivity.
        switch (requestCode) {
            case 0:
               finish();
                Intent i = new Intent(ProBookLessonActivity.this, MainActivity.class);
                startActivity(i);

                break;
        }
    }

    private void updateLabel() {

        String myFormat = "dd MMM yyyy";
        // Locale.UK keeps the month abbreviation in English whatever the device language, so the
        // field reads as day, short month name, four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.UK);

        datefield.setText(sdf.format(myCalendar.getTime()));
    }





}
