/*
 * Computes a golf course handicap from a handicap index and slope, then a playing handicap from
 * that course handicap and a chosen game-type percentage. onCreate loads the club colour from
 * shared preferences, builds the action bar, tints the controls in that colour and wires two
 * spinners whose chosen labels are kept in gameTypeSelected and holesSelected. The course-handicap
 * button checks the fields, stores its result in the ch field and displays it. The
 * playing-handicap button reads ch, so it can only give a result after a course handicap has been
 * calculated. Two further buttons open web pages.
 */
package telrovio.com.clublink.GridActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.tapadoo.alerter.Alerter;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class HandicapCalculator extends AppCompatActivity {

    private EditText handicapIndex;
    private RelativeLayout handicapIndexBG;

    private EditText slope;
    private RelativeLayout slopeBG;
    private Button calculateHandicap;

    private EditText gameType;
    private RelativeLayout gameTypeBG;

    private RelativeLayout holesBG;

    private Button calculateHandicapPlay;
    private Button btnSeeCurrentHI;

    private TextView handicapIndexResult;
    private EditText courseRating;
    private RelativeLayout courseRatingBG;
    private LinearLayout linCourseRating;
    String toolbarColor;
    String clubId;
    String clubName;
    private  Button viewHandicapTables;

    private EditText par;
    private RelativeLayout parBG;
    private LinearLayout linPar;

    private TextView handicapIndexPlayResult;

    private Tracker mTracker;
    SharedPreferences sharedPreferences;

    /**
     * Course handicap from the last successful calculation, shared by both button listeners; it
     * starts at 0 and keeps its value when inputs change until the course button is pressed again.
     */
    float ch = 0;
    private String TAG = LiveScoringActivity.class.getSimpleName();
    Spinner dropdown;
    ArrayAdapter<String> adapter;
    /**
     * Both selections hold the chosen spinner label; an empty string means the blank first entry
     * is selected.
     */
    private String gameTypeSelected = "";
    private String holesSelected = "";
    /**
     * Index 0 is a blank placeholder, so no game type is chosen by default; these labels are
     * compared literally in the playing-handicap listener, so renaming one here needs the same
     * change there.
     */
    final String[] items = new String[]{"","Singles (95%)", "Match Play (100%)","Fourball (85%)"};


    Spinner dropdown1;
    ArrayAdapter<String> adapter1;

    /**
     * Same blank-first pattern; "9-Holes" is matched literally both to show the extra fields and
     * to pick the nine-hole formula.
     */
    final String[] holes = new String[]{"","9-Holes", "18-Holes"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handicap_calculator);

        // Must run before setToolbarAndTitle and the tinting below, because both read
        // toolbarColor. An empty stored value takes the default green; Color.parseColor throws if
        // any other value is not a valid colour string.
        getSharedPreferences();
        setToolbarAndTitle();

        handicapIndex = findViewById(R.id.txt_handicap_index);
        handicapIndexBG = findViewById(R.id.relative_hi_bg);
        slope = findViewById(R.id.txt_slope);
        slopeBG = findViewById(R.id.relative_slope_bg);
        calculateHandicap = findViewById(R.id.btn_calculate_handicap);
        gameType = findViewById(R.id.txt_game_type) ;
        gameTypeBG = findViewById(R.id.relative_game_type_bg);
        holesBG = findViewById(R.id.relative_holes_bg);
        calculateHandicapPlay = findViewById(R.id.btn_calculate_handicap_play);
        btnSeeCurrentHI = findViewById(R.id.btn_current_hi);
        handicapIndexResult = findViewById(R.id.txt_handicap_index_result);
        courseRating = findViewById(R.id.txt_course_rating);
        courseRatingBG = findViewById(R.id.relative_course_rating_bg);
        linCourseRating = findViewById(R.id.lin_course_rating);
        viewHandicapTables = findViewById(R.id.btn_handicap_tables);

        par = findViewById(R.id.txt_par);
        parBG = findViewById(R.id.relative_par_bg);
        linPar = findViewById(R.id.lin_par);
        handicapIndexPlayResult = findViewById(R.id.txt_handicap_index_play_result);


        // Built once and reused to tint every input background and button in the club colour.
        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(toolbarColor.isEmpty() ? "#8ab52e" : toolbarColor));
        handicapIndexBG.setBackgroundTintList(colorStateList);
        slopeBG.setBackgroundTintList(colorStateList);
        calculateHandicap.setBackgroundTintList(colorStateList);
        gameTypeBG.setBackgroundTintList(colorStateList);
        holesBG.setBackgroundTintList(colorStateList);
        calculateHandicapPlay.setBackgroundTintList(colorStateList);
        btnSeeCurrentHI.setBackgroundTintList(colorStateList);
        viewHandicapTables.setBackgroundTintList(colorStateList);

        dropdown = findViewById(R.id.spinner1);
        dropdown1 = findViewById(R.id.spinner2);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        dropdown.setAdapter(adapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the label is recorded; its multiplier is worked out when the
                // playing-handicap button is pressed.
                gameTypeSelected = items[i];
                handicapIndex.clearFocus();
                slope.clearFocus();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, holes);
        dropdown1.setAdapter(adapter1);
        dropdown1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                holesSelected = holes[position];
                // Course rating and par appear only for nine holes, the only formula that reads
                // them; hiding them does not clear their text, so earlier entries still feed a
                // later nine-hole calculation.
                if(holes[position].equals("9-Holes")){
                    linCourseRating.setVisibility(View.VISIBLE);
                    linPar.setVisibility(View.VISIBLE);
                } else {
                    linCourseRating.setVisibility(View.GONE);
                    linPar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        calculateHandicap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handicapIndex.clearFocus();
                slope.clearFocus();

                // Index and slope must both be non-empty before parsing; course rating and par are
                // optional and stay 0 when left blank.
                if(!handicapIndex.getText().toString().equals("") && !slope.getText().toString().equals("")){
                    float hi, slop;

                    float cr = 0.0f;

                    float par = 0.0f;
                    try {
                        hi = Float.parseFloat(handicapIndex.getText().toString());
                        slop = Float.parseFloat(slope.getText().toString());
                        if(!courseRating.getText().toString().equals("")){
                            cr = Float.parseFloat(courseRating.getText().toString());
                        }
                    } catch (NumberFormatException e) {
                        // A field holding only a sign or a decimal point is not a number.
                        Alerter.create(HandicapCalculator.this)
                                .setTitle("Error!")
                                .setBackgroundColorRes(R.color.colorRed)
                                .setText("Please enter a number in each field")
                                .setDuration(2000)
                                .show();
                        return;
                    }

                    if(!HandicapCalculator.this.par.getText().toString().equals("")){
                        par = Float.parseFloat(HandicapCalculator.this.par.getText().toString());
                    }

                    // The bounds are inclusive: -11 and 54 pass, 54.1 is rejected, and the slope
                    // range is only checked once the index is in range.
                    if(hi<-11 || hi>54){
                        Alerter.create(HandicapCalculator.this)
                                .setTitle("Error!")
                                .setBackgroundColorRes(R.color.colorRed)
                                .setText("Please check Index of Your handicap value. Min value " + "-11"+", Max value " + "54")
                                .setDuration(2000)
                                .show();
                    } else if (slop<60 || slop>150){
                        Alerter.create(HandicapCalculator.this)
                                .setTitle("Error!")
                                .setBackgroundColorRes(R.color.colorRed)
                                .setText("Please check Slope value. Min value " + "60"+", Max value " + "150")
                                .setDuration(2000)
                                .show();
                    } else {

                        // With valid index and slope but no hole count chosen, ch keeps its
                        // previous value and nothing new is shown.
                        if (holesSelected.equals("")) {
                            Alerter.create(HandicapCalculator.this)
                                    .setTitle("Error!")
                                    .setBackgroundColorRes(R.color.colorRed)
                                    .setText("Please select number of Holes")
                                    .setDuration(2000)
                                    .show();

                        } else if (holesSelected.equals("9-Holes")) {

                            // Nine holes: half the index scaled by slope, plus course rating minus par
                            float part1 = cr - par;


                            // Slope is divided by 113; for a slope of 120, part3 is about 1.062.
                            float part3 = slop / 113;

                            float part2 = hi / 2;
                            float part4 = part2 * part3;

                            // Example: rating 35, par 36, index 18, slope 120 gives -1 + 9 × 1.062
                            // ≈ 8.56, which is displayed as 9.
                            ch = part1 + part4;

                        }  else {
                            // Eighteen holes ignore course rating and par. Example: index 18,
                            // slope 130 gives 18 × 1.150 ≈ 20.71, displayed as 21.
                            ch = hi*(slop/113);
                        }

                        System.out.println("CHHH "+ hi*slop/113);

                        // %.0f rounds half up and only affects the text; ch keeps its fraction for
                        // the playing-handicap step, and the default locale is used.
                        String chHandicapIndexForCourse = String.format("%.0f", ch);

                        SpannableString ss1=  new SpannableString("Your handicap for the course: ");
                        // 30 is the length of the label text, so the size and colour spans cover
                        // exactly the label.
                        ss1.setSpan(new AbsoluteSizeSpan(40), 0, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 30, 0);

                        SpannableString ss2=  new SpannableString(chHandicapIndexForCourse);
                        ss2.setSpan(new AbsoluteSizeSpan(70), 0, chHandicapIndexForCourse.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // The number is drawn larger than the label and in the club colour, with
                        // the same empty-value fallback as the tinting.
                        ss2.setSpan(new ForegroundColorSpan(Color.parseColor(toolbarColor.isEmpty() ? "#8ab52e" : toolbarColor)), 0, chHandicapIndexForCourse.length(), 0);

                        CharSequence finalText = TextUtils.concat(ss1, " ", ss2);
                        handicapIndexResult.setText(finalText);
                        handicapIndexResult.setVisibility(View.VISIBLE);

                    }

                } else {
                    Alerter.create(HandicapCalculator.this)
                            .setTitle("Error!")
                            .setBackgroundColorRes(R.color.colorRed)
                            .setText("Please enter values in field Handicap of your index and Slope")
                            .setDuration(2000)
                            .show();
                }
            }
        });

        calculateHandicapPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handicapIndex.clearFocus();
                slope.clearFocus();

                // "0.0" marks that no game type is chosen and is checked for a few lines below.
                String gameTypeP = "0.0";
                if(gameTypeSelected.equals("Singles (95%)")){
                    gameTypeP = "0.95";
                } else if (gameTypeSelected.equals("Match Play (100%)")){
                    gameTypeP = "1.00";
                } else if (gameTypeSelected.equals("Fourball (85%)")){
                    gameTypeP = "0.85";

                }

                if(!handicapIndex.getText().toString().equals("") && !slope.getText().toString().equals("") ){
                    // ch stays 0 until a course handicap has been computed, so this branch stops
                    // the playing calculation before one exists.
                    if(ch==0.0f){
                        Alerter.create(HandicapCalculator.this)
                                .setTitle("Error!")
                                .setBackgroundColorRes(R.color.colorRed)
                                .setText("Please calculate handicap for course before calculating playing handicap!")
                                .setDuration(2000)
                                .show();
                    } else if(gameTypeP.equals("0.0")) {
                        Alerter.create(HandicapCalculator.this)
                                .setTitle("Error!")
                                .setBackgroundColorRes(R.color.colorRed)
                                .setText("Please select Game Type!")
                                .setDuration(2000)
                                .show();
                    } else {

                        // The course handicap is rounded to a whole number first and then scaled.
                        // Example: ch 20.71 rounds to 21, Singles gives 21 × 0.95 = 19.95,
                        // formatted as 20.
                        String chHandicapIndexForPlay = String.format("%.0f", Math.round(ch)*Float.valueOf(gameTypeP));

                        SpannableString ss1=  new SpannableString("Your playing handicap: ");
                        // 23 is the length of "Your playing handicap: ", so the spans cover only
                        // the label.
                        ss1.setSpan(new AbsoluteSizeSpan(40), 0, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 23, 0);

                        SpannableString ss2=  new SpannableString(chHandicapIndexForPlay);
                        ss2.setSpan(new AbsoluteSizeSpan(70), 0, chHandicapIndexForPlay.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ss2.setSpan(new ForegroundColorSpan(Color.parseColor(toolbarColor.isEmpty() ? "#8ab52e" : toolbarColor)), 0, chHandicapIndexForPlay.length(), 0);

                        CharSequence finalText = TextUtils.concat(ss1, " ", ss2);
                        handicapIndexPlayResult.setText(finalText);
                        handicapIndexPlayResult.setVisibility(View.VISIBLE);
                    }

                } else {
                    Alerter.create(HandicapCalculator.this)
                            .setTitle("Error!")
                            .setBackgroundColorRes(R.color.colorRed)
                            .setText("Please enter values in field Handicap of your index and Slope")
                            .setDuration(2000)
                            .show();
                }

            }
        });


        // Opens a fixed web page in whichever app handles ACTION_VIEW for it.
        btnSeeCurrentHI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.golfireland.ie/my-golf-login"));
                startActivity(intent);
            }
        });

        // Passes the page and title to BrowserActivity under the "website" and "name" keys, the
        // same keys ImageActivity forwards.
        viewHandicapTables.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HandicapCalculator.this, BrowserActivity.class);
                Bundle extras = new Bundle();
                extras.putString("website", "https://www.w3.org/WAI/ER/tests/xhtml/testfiles/resources/pdf/dummy.pdf");
                extras.putString("name", "Handicap Tables");
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
    }


    /**
     * The defaults apply only when a key is absent; a stored empty colour string is instead
     * handled where toolbarColor is used.
     */
    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor","#8ab52e");
        clubId = sharedPreferences.getString("clubId","123");
        clubName = sharedPreferences.getString("clubName","ClubLink");
    }


    /**
     * Replaces the action-bar title with a centred custom view; it reads toolbarColor, so
     * getSharedPreferences must run first.
     */
    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        TextView wTitle = customView.findViewById(R.id.actionbar_textview);
        wTitle.setText("Handicap Calculator");
        actionBar.setCustomView(customView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // An empty stored colour falls back to the default green; any other string that is not a
        // valid colour makes Color.parseColor throw.
        if (toolbarColor.isEmpty()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this activity, returning to the screen that started it.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    /**
     * Rounds to the nearest integer but takes halves downward for positive values. Example: 2.6
     * becomes 3.1 and gives 3, 2.4 becomes 2.9 and gives 2, while 2.5 becomes 3.0 with no fraction
     * left, so the test is true and (int)2.5 = 2 is returned.
     */
    public static int math(float value){
        float rounded = value + 0.5f;
        int whole = (int) rounded;
        return (rounded - whole) % 2 == 0 ? (int)value : whole;
    }
}
