/*
 * Records live match events for one competition and lets stored events be edited or deleted.
 * onCreate reads the competition id, current minute and a type code from the intent, builds radio
 * groups and a spinner of event kinds for that type, and starts GetNewData to load the stored rows
 * into mResults and the match status into compStatus. The spinner choice sets currentView and
 * which form sections are visible; radio listeners write server codes into mGoal, mCard, mPoint
 * and mHomeAway, which saveFootballData posts. Row buttons open setCustomDialog, which edits
 * through the vm* fields and saveEditedData or removes a row through deleteRecord. The Finish
 * button toggles the match between started and ended with a separate request.
 */
package telrovio.com.clublink.GridActivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.flurry.android.FlurryAgent;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.tapadoo.alerter.Alerter;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.ClubApplication;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below carry form state between the spinner, radio listeners, dialogs and network
 * callbacks; GetNewData also writes mResults, tempCompId and compStatus from its background
 * thread, while the rest are touched from listeners and runOnUiThread blocks.
 */
public class FootballLivescoringAdminActivity extends AppCompatActivity {

    TextView mHome, mAway, mAwayName, mHomeName;
    TextView txtSave, txtFinish;
    /**
     * mResults holds one map per stored event, keyed id, playerName, type, minute and homeoraway;
     * GetNewData replaces it on each load, and setList, setCustomDialog and the popup handlers
     * index it by list position.
     */
    ArrayList<HashMap<String, String>> mResults, mList;
    ListView lv;
    /**
     * Starts as the intent id, then GetNewData overwrites it with each matchplay entry's
     * competition_id; setFinal sends it and the status lookup compares against it.
     */
    String tempCompId;
    private ProgressDialog pDialog;
    String clubId, clubName, compId, toolbarColor;
    SharedPreferences sharedPreferences;
    private String TAG = LiveScoringAdminActivity.class.getSimpleName();
    TextView mName;
    /**
     * Step counter for the score and hole popup: 1 means a hole was picked first, 2 or 3 that a
     * player 1 or player 2 score was picked first, 0 idle; the second pick closes the dialog and
     * resets it to 0.
     */
    int mEdit;
    /**
     * Chooses which field popUp and popUpInput write: Winner, Home, Away or Comment.
     */
    String mEditing;
    String mEditingText;
    /**
     * The popup currently shown by popUp, popUpDuo or popUpInput; each call replaces it, so cancel
     * acts on the latest one.
     */
    AlertDialog dialog;
    String commentData = "";
    private EditText txtComment;
    List<String> listArray;
    private Tracker mTracker;
    /**
     * compStatus is the server's match status, "1" showing End Match and "2" Start Match, empty
     * until GetNewData finds a livescoring entry for tempCompId; correctMessage is the
     * confirmation text setFinal derives from it.
     */
    String compStatus, correctMessage;
    /**
     * Row index of mResults that popUp, popUpInput and the score and hole handlers write into;
     * onCreate sets it to 0.
     */
    int lPosition;
    /**
     * Content of the latest popUpDuo dialog; player1, player2 and hole find their labels in it, so
     * popUpDuo must have run before any of them or the lookup hits null.
     */
    View mView1;
    private TextView lblPointLabel;

    private LinearLayout linGoal, linHomeAway, linPoint, linCard;
    /**
     * Event labels shown in the spinner; the save handler and onItemSelected compare against these
     * exact strings, so changing one changes both the label and the matching.
     */
    private String GOAL = "Goal",
            CARD = "Card",
            POINT = "Point",
            SCORE = "Score",
            SUBSTITUTION = "Substitution",
            EDIT = "Edit/Delete Existing Record",
            COMMENT = "Add Comment";
    /**
     * Spinner lists per type code; index 0 is a placeholder that matches no branch in
     * onItemSelected, so the initial selection leaves the form as it is. items serves type 2 and
     * any unknown type, itemsGAA type 3 and itemsRugby type 4.
     */
    final String[] items = new String[]{"Please select", GOAL, CARD, SUBSTITUTION, COMMENT, EDIT};
    final String[] itemsGAA = new String[]{"Please select", GOAL, POINT, COMMENT, EDIT};
    final String[] itemsRugby = new String[]{"Please select", SCORE, COMMENT, EDIT};

    /**
     * Match clock text from the intent, such as 45' or HT; onCreate and openPicker turn it into a
     * starting minute.
     */
    private String currentMinute = "";
    Spinner dropdown;
    private LinearLayout viewHomeAway, viewGoal, viewPoint, viewMinute, viewCard, viewComment, viewPlayer, viewPlayer2;
    private EditText txtMinute, txtPlayerName, txtPlayerName2;
    /**
     * Which event form is open, set by the spinner to one of the labels above; a Score selection
     * is stored as POINT, so it shares the Point validation and is posted with type Point.
     */
    private String currentView = "";
    private TextView txtPlayer1Name;
    /**
     * finalURL is built in onCreate from clubId and compId and read by GetNewData, so
     * getSharedPreferences must run before it is built.
     */
    String firstURL, finalURL;

    // Home or away
    String[] homeAwayList = {"Home", "Away"};
    /**
     * Team code sent with a new event: "1" for Home, "2" for Away, empty until a radio is checked,
     * which the save handler rejects for every kind except comments.
     */
    String mHomeAway = "";

    // Goal List
    String[] goalList = {"Play", "Free kick", "Penalty", "Own Goal"};
    String[] goalListGaa = {"Play", "Own Goal", "Penalty"};
    String[] pointListGaa = {"Point", "Free Point"};
    /**
     * Radio labels per list; the listeners map each label text to a lowercase server code, e.g.
     * Drop Goal becomes drop-goal, so a label edited here must be edited in its listener too.
     */
    String[] pointListRugby = {"Try", "Penalty", "Drop Goal", "Conversion", "Penalty Try"};
    String[] cards = {"Yellow Card", "Red Card", "2nd Yellow Card"};
    /**
     * Server codes picked in the main form; they stay set across spinner changes, and
     * saveFootballData posts all of them whatever the event kind.
     */
    String mGoal = "", mCard = "", mPoint = "";
    /**
     * Edit-dialog counterparts, seeded from the row being edited; a group whose row type matches
     * none of its radios keeps the value left by any earlier edit dialog.
     */
    String vmGoal = "", vmHomeAway = "", vmCard = "", vmPoint = "";

    String type = "";

    private MaterialStyledDialog customDialog;
    private OptionsPickerView pvCustomOptions;
    /**
     * Minute choices for the picker wheel, rebuilt by openPicker on each call.
     */
    private ArrayList<String> cardItem = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football_livescoring_admin);

        // Lists and flags are set before any listener or the loader can read them.
        mResults = new ArrayList<>();
        mList = new ArrayList<>();
        lPosition = 0;
        mEdit = 0;
        compStatus = "";
        correctMessage = "";


        // All views are looked up before the listeners and radio builders below attach to them.
        lv = findViewById(R.id.list);
        txtSave = findViewById(R.id.livescoring_details_admin_save);
        txtFinish = findViewById(R.id.livescoring_details_admin_finish);
        mHome = findViewById(R.id.livescoring_details_home);
        mAway = findViewById(R.id.livescoring_details_away);
        mName = findViewById(R.id.livescoring_details_title);
        mAwayName = findViewById(R.id.livescoring_details_away_name);
        mHomeName = findViewById(R.id.livescoring_details_home_name);

        lblPointLabel = findViewById(R.id.lblPointLabel);

        viewPoint = findViewById(R.id.pointtype);
        txtPlayer1Name = findViewById(R.id.txtPlayer1Name);

        txtComment = findViewById(R.id.txtComment);
        viewHomeAway = findViewById(R.id.homeaway);
        viewGoal = findViewById(R.id.goaltype);
        viewMinute = findViewById(R.id.lin_minute);
        viewComment = findViewById(R.id.lin_comment);
        viewPlayer = findViewById(R.id.lin_player);
        viewPlayer2 = findViewById(R.id.lin_player2);
        txtMinute = findViewById(R.id.txtMinute);
        txtPlayerName = findViewById(R.id.txtPlayerName);
        txtPlayerName2 = findViewById(R.id.txtPlayerName2);
        linHomeAway = findViewById(R.id.linear_home_away);
        linCard = findViewById(R.id.linear_card);
        viewCard = findViewById(R.id.lin_cards);
        linGoal = findViewById(R.id.linear_goal_scored_from);
        linPoint = findViewById(R.id.linear_point);

        // Without extras, compId, currentMinute and type stay null; the type checks, the URL and
        // the minute parsing below all assume they were supplied.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            compId = extras.getString("id");
            tempCompId = compId;
            currentMinute = extras.getString("currentMinute");
            type = extras.getString("type");
        }


        txtFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFinal();
            }
        });

        // Validates the open form, then posts it. Goal needs mGoal, Card needs mCard, Point and
        // Score need mPoint, and all of them plus Substitution need mHomeAway; a missing value
        // shows a two-second red alert instead. Comments go through unchecked and are posted with
        // type Comment rather than the spinner label.
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (currentView.equals(GOAL)) {
                    if (mGoal.equals("") || mHomeAway.equals("")) {
                        Alerter.create(FootballLivescoringAdminActivity.this)
                                .setTitle("Error")
                                .setBackgroundColorRes(R.color.colorRed)
                                .setText("Please fill all required fields marked with *")
                                .setDuration(2000)
                                .show();
                    } else {
                        // currentView doubles as the server type, so the posted type is the label
                        // itself, such as Goal or Substitution.
                        saveFootballData(currentView);
                    }
                }
                if (currentView.equals(CARD)) {
                    if (mCard.equals("") || mHomeAway.equals("")) {
                        Alerter.create(FootballLivescoringAdminActivity.this)
                                .setTitle("Error")
                                .setBackgroundColorRes(R.color.colorRed)
                                .setText("Please fill all required fields marked with *")
                                .setDuration(2000)
                                .show();
                    } else {
                        saveFootballData(currentView);
                    }
                }
                if (currentView.equals(POINT)) {
                    if (mPoint.equals("") || mHomeAway.equals("")) {
                        Alerter.create(FootballLivescoringAdminActivity.this)
                                .setTitle("Error")
                                .setBackgroundColorRes(R.color.colorRed)
                                .setText("Please fill all required fields marked with *")
                                .setDuration(2000)
                                .show();
                    } else {
                        saveFootballData(currentView);
                    }
                }
                if (currentView.equals(SCORE)) {
                    if (mPoint.equals("") || mHomeAway.equals("")) {
                        Alerter.create(FootballLivescoringAdminActivity.this)
                                .setTitle("Error")
                                .setBackgroundColorRes(R.color.colorRed)
                                .setText("Please fill all required fields marked with *")
                                .setDuration(2000)
                                .show();
                    } else {
                        saveFootballData(currentView);
                    }
                }
                if (currentView.equals(SUBSTITUTION)) {
                    if (mHomeAway.equals("")) {
                        Alerter.create(FootballLivescoringAdminActivity.this)
                                .setTitle("Error")
                                .setBackgroundColorRes(R.color.colorRed)
                                .setText("Please fill all required fields marked with *")
                                .setDuration(2000)
                                .show();
                    } else {
                        saveFootballData(currentView);
                    }

                }
                if (currentView.equals(COMMENT)) {
                    saveFootballData("Comment");
                }
            }
        });

        // Preferences are read first because the toolbar colour and the clubId in finalURL both
        // come from them.
        getSharedPreferences();
        setToolbarAndTitle();

        firstURL = "https://scoring.example/clubnet/MobileApp/footballlivescoring.php?clubid=";
        finalURL = firstURL + clubId + "&competitionid=" + compId;

        // Loads stored events and match status in the background; the list and the Finish label
        // are filled once it completes.
        new GetNewData().execute();

        // Dropdown
        dropdown = findViewById(R.id.spinner1);
        ArrayAdapter<String> adapter = null;
        // The adapter must show the same array that onItemSelected indexes, because the reported
        // position is looked up in the list for the current type.
        if (type.equals("2")) {
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        } else if (type.equals("3")) {
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, itemsGAA);
        } else if (type.equals("4")) {
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, itemsRugby);
        } else {
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        }

        dropdown.setAdapter(adapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                       long id) {


                // For a type other than 2, 3 or 4, selectItem stays empty and no branch below
                // runs.
                String selectItem = "";

                if (type.equals("2")) {
                    selectItem = items[pos];
                } else if (type.equals("3")) {
                    selectItem = itemsGAA[pos];
                } else if (type.equals("4")) {
                    selectItem = itemsRugby[pos];
                }

                // Each branch hides every section first and then shows only those its event kind
                // needs, so switching kinds never leaves an earlier section visible.
                if (selectItem.equals(GOAL)) {
                    hideAll();
                    viewHomeAway.setVisibility(View.VISIBLE);
                    viewGoal.setVisibility(View.VISIBLE);
                    viewMinute.setVisibility(View.VISIBLE);
                    viewPlayer.setVisibility(View.VISIBLE);
                    txtPlayer1Name.setText("Player Name");
                    currentView = GOAL;

                } else if (selectItem.equals(POINT) || selectItem.equals(SCORE)) {
                    hideAll();
                    viewHomeAway.setVisibility(View.VISIBLE);
                    viewPoint.setVisibility(View.VISIBLE);
                    viewMinute.setVisibility(View.VISIBLE);
                    viewPlayer.setVisibility(View.VISIBLE);
                    txtPlayer1Name.setText("Player Name");
                    currentView = POINT;
                    if (selectItem.equals(POINT)) {
                        lblPointLabel.setText("Point*");
                    } else {
                        lblPointLabel.setText("Score*");
                    }
                } else if (selectItem.equals(CARD)) {
                    hideAll();
                    viewHomeAway.setVisibility(View.VISIBLE);
                    viewCard.setVisibility(View.VISIBLE);
                    viewMinute.setVisibility(View.VISIBLE);
                    viewPlayer.setVisibility(View.VISIBLE);
                    txtPlayer1Name.setText("Player Name");
                    currentView = CARD;
                } else if (selectItem.equals(SUBSTITUTION)) {
                    // A substitution relabels the first player field as the player coming in and
                    // also shows the second player field.
                    hideAll();
                    viewHomeAway.setVisibility(View.VISIBLE);
                    txtPlayer1Name.setText("Player Name - In");
                    viewMinute.setVisibility(View.VISIBLE);
                    viewPlayer.setVisibility(View.VISIBLE);
                    viewPlayer2.setVisibility(View.VISIBLE);
                    currentView = SUBSTITUTION;
                } else if (selectItem.equals(EDIT)) {
                    hideAll();
                    lv.setVisibility(View.VISIBLE);
                    currentView = EDIT;
                } else if (selectItem.equals(COMMENT)) {
                    hideAll();
                    viewComment.setVisibility(View.VISIBLE);
                    currentView = COMMENT;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // Radio groups are built once, after type is known; setRadioGoal and setPointList add
        // nothing for type codes they do not handle.
        setRadioHomeAway();
        setRadioGoal();
        setCards();
        setPointList();

        // Pre-fills the minute: HT, FT or a clock containing a colon give 0; otherwise the
        // apostrophe is stripped, so 67' becomes 67.
        if (currentMinute.equals("FT") || currentMinute.equals("HT")) {
            txtMinute.setText("0");
        } else {
            if (currentMinute.contains(":")) {
                txtMinute.setText("0");
            } else {
                String minutes = currentMinute.replace("'", "");
                txtMinute.setText(minutes);
            }
        }
    }

    /**
     * Shows a wheel of minutes and writes the chosen one into txtMinute. The range depends on
     * type: 1 to 120 for type 2, 1 to 70 for type 3, 1 to 80 for type 4, and empty for any other.
     * The wheel starts at the current minute; since the list begins at 1 the index is minute minus
     * one, e.g. 45' parses to 45 and selects index 44, which holds 45. HT, FT, a clock with a
     * colon or unparsable text start at index 0.
     */
    public void openPicker(View v) {

        int minutes = 0;
        if (currentMinute.equals("FT") || currentMinute.equals("HT")) {
        } else {
            if (currentMinute.contains(":")) {
                minutes = 0;
            } else {
                try {
                    // The apostrophe is removed before parsing; a value such as 45+2 fails here,
                    // is printed, and leaves the wheel at index 0.
                    minutes = Integer.parseInt(currentMinute.replace("\'", ""));
                    if (minutes != 0)
                        minutes = minutes - 1;
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
            }
        }

        // Cleared first so that repeated openings do not append a second run of minutes.
        cardItem.clear();
        if (type.equals("2")) {
            for (int x = 1; x < 121; x++) {
                cardItem.add(String.valueOf(x));
            }
        } else if (type.equals("3")) {
            for (int x = 1; x < 71; x++) {
                cardItem.add(String.valueOf(x));
            }
        } else if (type.equals("4")) {
            for (int x = 1; x < 81; x++) {
                cardItem.add(String.valueOf(x));
            }
        }

        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the wheel index, so the list value at that index, not the index
                // itself, is written.
                txtMinute.setText(cardItem.get(options1));
            }

        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvFinish = v.findViewById(R.id.tv_finish);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData fires onOptionsSelect with the current wheel position;
                        // dismiss must follow, since the picker cannot be closed by tapping
                        // outside.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        }).setOutSideCancelable(false).isDialog(true).build();
        pvCustomOptions.setPicker(cardItem);
        pvCustomOptions.setSelectOptions(minutes);
        pvCustomOptions.show();
    }


    /**
     * Hides every form section and the event list; each spinner branch calls it before showing its
     * own sections.
     */
    public void hideAll() {
        viewGoal.setVisibility(View.GONE);
        viewPlayer2.setVisibility(View.GONE);
        viewHomeAway.setVisibility(View.GONE);
        viewMinute.setVisibility(View.GONE);
        viewPlayer.setVisibility(View.GONE);
        viewCard.setVisibility(View.GONE);
        viewPoint.setVisibility(View.GONE);
        viewComment.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
    }

    /**
     * Builds the Home/Away radio group in code and stores "1" or "2" in mHomeAway on each check,
     * toasting the chosen label. The listener finds the checked button by id through the activity,
     * which works because the group is added to linHomeAway in the activity layout.
     */
    public void setRadioHomeAway() {
        RadioButton[] rb = new RadioButton[homeAwayList.length];
        RadioGroup rg = new RadioGroup(this);
        rg.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < homeAwayList.length; i++) {
            rb[i] = new RadioButton(this);
            rg.addView(rb[i]);
            rb[i].setText(homeAwayList[i]);
        }

        linHomeAway.addView(rg);

        rg.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton rb = findViewById(checkedId);
                        Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                        // Matching is on button text, so the order of homeAwayList does not matter
                        // here but its spelling does.
                        if (rb.getText().toString().equals("Home")) {
                            mHomeAway = "1";
                        } else if (rb.getText().toString().equals("Away")) {
                            mHomeAway = "2";
                        }
                    }
                });

    }

    /**
     * Adds the goal-type radio group for type 2 (four kinds) or type 3 (three kinds); for other
     * types linGoal stays empty and so does mGoal, which the Goal save check rejects.
     */
    public void setRadioGoal() {

        if (type.equals("2")) {
            RadioButton[] rb = new RadioButton[goalList.length];
            RadioGroup rg = new RadioGroup(this);
            rg.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < goalList.length; i++) {
                rb[i] = new RadioButton(this);
                rg.addView(rb[i]);
                rb[i].setText(goalList[i]);
            }

            linGoal.addView(rg);

            rg.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = findViewById(checkedId);
                            Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                            // Each label maps to the code that setList and the edit dialog
                            // recognise in a row's type, e.g. Free kick is stored as
                            // goal-free-kick.
                            if (rb.getText().toString().equals("Play")) {
                                mGoal = "goal";
                            } else if (rb.getText().toString().equals("Free kick")) {
                                mGoal = "goal-free-kick";
                            } else if (rb.getText().toString().equals("Penalty")) {
                                mGoal = "goal-penalty";
                            } else if (rb.getText().toString().equals("Own Goal")) {
                                mGoal = "own-goal";
                            }
                        }
                    });
        } else if (type.equals("3")) {
            RadioButton[] rb = new RadioButton[goalListGaa.length];
            RadioGroup rg = new RadioGroup(this);
            rg.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < goalListGaa.length; i++) {
                rb[i] = new RadioButton(this);
                rg.addView(rb[i]);
                rb[i].setText(goalListGaa[i]);
            }

            linGoal.addView(rg);

            rg.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = findViewById(checkedId);
                            Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                            if (rb.getText().toString().equals("Play")) {
                                mGoal = "goal";
                            } else if (rb.getText().toString().equals("Own Goal")) {
                                mGoal = "own-goal";
                            } else if (rb.getText().toString().equals("Penalty")) {
                                mGoal = "goal-penalty";
                            }
                        }
                    });
        }


    }

    /**
     * Card radios are added for every type code, though only the items list offers the Card event.
     */
    public void setCards() {
        RadioButton[] rb = new RadioButton[cards.length];
        RadioGroup rg = new RadioGroup(this);
        rg.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < cards.length; i++) {
            rb[i] = new RadioButton(this);
            rg.addView(rb[i]);
            rb[i].setText(cards[i]);
        }

        linCard.addView(rg);

        rg.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton rb = findViewById(checkedId);
                        Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                        if (rb.getText().toString().equals("Yellow Card")) {
                            mCard = "yellow-card";
                        } else if (rb.getText().toString().equals("Red Card")) {
                            mCard = "red-card";
                        } else if (rb.getText().toString().equals("2nd Yellow Card")) {
                            mCard = "2nd-yellow-card";
                        }
                    }
                });

    }

    /**
     * Point kinds: two for type 3 and five for type 4, each mapped to a lowercase hyphenated code
     * in mPoint; type 2 gets no group.
     */
    public void setPointList() {

        if (type.equals("3")) {
            RadioButton[] rb = new RadioButton[pointListGaa.length];
            RadioGroup rg = new RadioGroup(this);
            rg.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < pointListGaa.length; i++) {
                rb[i] = new RadioButton(this);
                rg.addView(rb[i]);
                rb[i].setText(pointListGaa[i]);
            }

            linPoint.addView(rg);

            rg.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = findViewById(checkedId);
                            Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                            if (rb.getText().toString().equals("Point")) {
                                mPoint = "point";
                            } else if (rb.getText().toString().equals("Free Point")) {
                                mPoint = "free-point";
                            }
                        }
                    });

        } else if (type.equals("4")) {

            RadioButton[] rb = new RadioButton[pointListRugby.length];
            RadioGroup rg = new RadioGroup(this);
            rg.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < pointListRugby.length; i++) {
                rb[i] = new RadioButton(this);
                rg.addView(rb[i]);
                rb[i].setText(pointListRugby[i]);
            }

            linPoint.addView(rg);

            rg.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = findViewById(checkedId);
                            Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                            if (rb.getText().toString().equals("Try")) {
                                mPoint = "try";
                            } else if (rb.getText().toString().equals("Penalty")) {
                                mPoint = "penalty";
                            } else if (rb.getText().toString().equals("Drop Goal")) {
                                mPoint = "drop-goal";
                            } else if (rb.getText().toString().equals("Conversion")) {
                                mPoint = "conversion";
                            } else if (rb.getText().toString().equals("Penalty Try")) {
                                mPoint = "penalty-try";
                            }
                        }
                    });
        }

    }


    /**
     * Posts the open form as multipart fields to the live-scoring update endpoint. Every field is
     * sent, empty or not, so goaltype, pointtype and card travel even with a comment; the type
     * parameter shadows the type field and carries the event kind. On success the activity closes;
     * on a network error or a non-2xx status a long toast shows the reason.
     */
    public void saveFootballData(String type) {

        OkHttpClient client = new OkHttpClient();

        // chat carries the comment box text and payer1 the first player field; these key names are
        // what the endpoint receives.
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("clubid", clubId)
                .addFormDataPart("compid", compId)
                .addFormDataPart("type", type)
                .addFormDataPart("chat", txtComment.getText().toString())
                .addFormDataPart("goaltype", mGoal)
                .addFormDataPart("pointtype", mPoint)
                .addFormDataPart("homeaway", mHomeAway)
                .addFormDataPart("card", mCard)
                .addFormDataPart("minute", txtMinute.getText().toString())
                .addFormDataPart("payer1", txtPlayerName.getText().toString())
                .addFormDataPart("player2", txtPlayerName2.getText().toString())
                .build();

        // post replaces the empty body given to method, so the multipart form is what is sent.
        Request request = new Request.Builder()
                .url("https://api.scoring.example/MobileApp/footballupdatelivescoring2.php")
                .method("POST", RequestBody.create(null, new byte[0]))
                .post(formBody)
                .build();

        // enqueue runs the call on an OkHttp worker thread and its callbacks run there too, so
        // every UI change is posted back with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("error12 " + e);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is read into a string before
                // branching and reused for the error toast.
                final String messageToToast = response.body().string();
                System.out.println("RESULT "+messageToToast);
                if (!response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Not saved: " + messageToToast, Toast.LENGTH_LONG).show();
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The form is reset before finish closes the screen.
                            dropdown.setSelection(0);

                            hideAll();

                            finish();


                        }
                    });
                }


            }
        });
    }


    /**
     * Logs a Flurry usage event named after clubId; onCreate has already read clubId from
     * preferences by the time onStart runs.
     */
    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("App Usage", "Live Scoring Admin");
        FlurryAgent.logEvent(clubId, articleParams);
    }


    /**
     * Asks to toggle the match and, on Yes, flips compStatus and the button label at once, then
     * posts the new status without waiting for the reply. Status 1 becomes 2, turning End Match
     * into Start Match, and 2 becomes 1. If compStatus is still empty, as before GetNewData
     * finishes, correctMessage keeps whatever it held and an empty status is sent.
     */
    public void setFinal() {

        if (compStatus.equals("1")) {
            correctMessage = "Do you want to end game?";
        } else if (compStatus.equals("2")) {
            correctMessage = "Do you want to start game?";
        }

        new androidx.appcompat.app.AlertDialog.Builder(FootballLivescoringAdminActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Alert")
                .setMessage(correctMessage)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        String status = "";
                        if (compStatus.equals("1")) {
                            status = "2";
                            compStatus = "2";
                            txtFinish.setText("Start Match");
                        } else if (compStatus.equals("2")) {
                            status = "1";
                            compStatus = "1";
                            txtFinish.setText("End Match");
                        }


                        // Query parameters are built by concatenation, and the id sent is
                        // tempCompId, the competition id taken from the loaded entries, which can
                        // differ from compId.
                        String URL = "https://www.scoring.example/clubnet/MobileApp/updatematch.php?clubid=" + clubId + "&status=" + status + "&compid=" + tempCompId;

                        // The success listener does nothing, so the label change above is the only
                        // visible feedback; errors are logged and toasted.
                        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, URL,
                                new com.android.volley.Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {


                                    }
                                }, new com.android.volley.Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e(TAG, "Update failed: " + error.getMessage());
                                Toast.makeText(getApplicationContext(),
                                        error.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        });


                        //Adding request to request queue
                        ClubApplication.getInstance().addToRequestQueue(strReq, "req_login");


                        // Here dialog is the clicked dialog passed to onClick, not the activity's
                        // dialog field.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }


    /**
     * Binds mResults to the list, showing each row's minute as text and choosing its icon from the
     * row type. The item click only prints the position; editing and deleting go through each
     * row's own buttons, which pass that position to setCustomDialog.
     */
    public void setList() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {

                System.out.println(position);
            }
        });
        // The rows this adapter shows: a reload fills a new mResults on its background thread
        final ArrayList<HashMap<String, String>> mResults = this.mResults;

        SimpleAdapter ste = new SimpleAdapter(FootballLivescoringAdminActivity.this, mResults,
                R.layout.list_football_livescoring_admin,
                new String[]{"minute"}, new int[]{
                R.id.time}) {

            // Each call rewires the row's buttons with the current position, so a recycled view
            // acts on the row it now shows.
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ImageView imageView = view.findViewById(R.id.img);
                ImageView imageView2 = view.findViewById(R.id.img2);
                Button btnEdit = view.findViewById(R.id.btnEdit);
                Button btnDelete = view.findViewById(R.id.btnDelete);

                btnEdit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        setCustomDialog("edit", position);
                    }
                });

                btnDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        setCustomDialog("delete", position);

                    }
                });

                // Scoring icons depend on the type code, e.g. a goal row shows the ball for type 2
                // but the goal_gaa image for type 3, and type 4 recognises only the pointListRugby
                // codes.
                if (type.equals("2")) {
                    if (mResults.get(position).get("type").equals("goal") || mResults.get(position).get("type").equals("goal-penalty") || mResults.get(position).get("type").equals("goal-free-kick") || mResults.get(position).get("type").equals("own-goal")) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringAdminActivity.this, R.drawable.ball));
                    }
                } else if (type.equals("3")) {
                    if (mResults.get(position).get("type").equals("goal") || mResults.get(position).get("type").equals("own-goal") || mResults.get(position).get("type").equals("goal-penalty") || mResults.get(position).get("type").equals("point") || mResults.get(position).get("type").equals("free-point")) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringAdminActivity.this, R.drawable.goal_gaa));
                    }
                } else if (type.equals("4")) {
                    if (mResults.get(position).get("type").equals("try") || mResults.get(position).get("type").equals("penalty") || mResults.get(position).get("type").equals("drop-goal") || mResults.get(position).get("type").equals("conversion") || mResults.get(position).get("type").equals("penalty-try")) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringAdminActivity.this, R.drawable.ball_rugby));
                    }
                }

                // Card, substitution and comment icons apply to every type code; a second yellow
                // uses the second image slot.
                if (mResults.get(position).get("type").equals("yellow-card")) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringAdminActivity.this, R.drawable.yellow_card));
                }
                if (mResults.get(position).get("type").equals("red-card")) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringAdminActivity.this, R.drawable.red_card));
                }
                if (mResults.get(position).get("type").equals("2nd-yellow-card")) {
                    imageView2.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringAdminActivity.this, R.drawable.yellow_to_red));
                }

                if (mResults.get(position).get("type").equals("substitution-in")) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringAdminActivity.this, R.drawable.substitution_in));
                }
                if (mResults.get(position).get("type").equals("substitution-out")) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringAdminActivity.this, R.drawable.substitution_out));
                }

                if (mResults.get(position).get("type").equals("comment")) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(FootballLivescoringAdminActivity.this, R.drawable.comment));
                }

                return view;
            }

        };

        lv.setAdapter(ste);
    }

    /**
     * Opens the edit form for row pos or asks to confirm its deletion. Edit inflates a fresh
     * popup, fills it from the row, builds radio groups with the row's values checked and copies
     * those values into the vm* fields, so an untouched group still sends what the row had. Save
     * passes the vm* values, the minute and the player text to saveEditedData; delete calls
     * deleteRecord with the row id.
     */
    public void setCustomDialog(final String status, final int pos) {
        if (status.equals("edit")) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View customView = inflater.inflate(R.layout.football_livescoring_admin_popup, null);
            Button btnSave = customView.findViewById(R.id.btnSave);
            Button btnCancel = customView.findViewById(R.id.btnCancel);
            LinearLayout layoutHomeAway1 = customView.findViewById(R.id.homeaway);
            LinearLayout layoutGoalType1 = customView.findViewById(R.id.goaltype);
            LinearLayout layoutPointType1 = customView.findViewById(R.id.pointtype);
            LinearLayout layoutMinute1 = customView.findViewById(R.id.lin_minute);
            LinearLayout layoutComment1 = customView.findViewById(R.id.lin_comment);
            LinearLayout layoutPlayer1 = customView.findViewById(R.id.lin_player);
            LinearLayout layoutPlayer2 = customView.findViewById(R.id.lin_player2);

            final EditText txtMinute1 = customView.findViewById(R.id.txtMinute);
            final EditText txtComment1 = customView.findViewById(R.id.txtComment);
            final EditText txtPlayerName1 = customView.findViewById(R.id.txtPlayerName);
            final EditText txtPlayerName21 = customView.findViewById(R.id.txtPlayerName2);

            LinearLayout linHomeAway1 = customView.findViewById(R.id.linear_home_away);
            LinearLayout linCard1 = customView.findViewById(R.id.linear_card);
            LinearLayout linPoint1 = customView.findViewById(R.id.linear_point);
            LinearLayout viewCard1 = customView.findViewById(R.id.lin_cards);
            LinearLayout linGoal1 = customView.findViewById(R.id.linear_goal_scored_from);

            TextView txtPlayer1Name1 = customView.findViewById(R.id.txtPlayer1Name);


            // Every row has homeoraway, but comment rows hold an empty string, which checks
            // neither radio.
            final String currentHomeAway = mResults.get(pos).get("homeoraway");
            final String currentGoalType = mResults.get(pos).get("type");

            txtMinute1.setText(mResults.get(pos).get("minute"));
            // Both text boxes get playerName because GetNewData stores comment text under that key
            // too.
            txtComment1.setText(mResults.get(pos).get("playerName"));
            txtPlayerName1.setText(mResults.get(pos).get("playerName"));
            final String matchID = mResults.get(pos).get("id");

            System.out.println(mResults.get(pos));

            RadioButton[] rb = new RadioButton[homeAwayList.length];
            RadioGroup rg = new RadioGroup(FootballLivescoringAdminActivity.this);
            rg.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < homeAwayList.length; i++) {
                rb[i] = new RadioButton(FootballLivescoringAdminActivity.this);
                rg.addView(rb[i]);
                rb[i].setText(homeAwayList[i]);
                // Preselection by index ties these checks to the order of homeAwayList: index 0
                // must be Home and index 1 Away.
                if (i == 0) {
                    if (currentHomeAway.equals("1")) {
                        rb[i].setChecked(true);
                        vmHomeAway = "1";
                    }
                } else if (i == 1) {
                    if (currentHomeAway.equals("2")) {
                        rb[i].setChecked(true);
                        vmHomeAway = "2";
                    }
                }
            }

            linHomeAway1.addView(rg);

            rg.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Unlike the main form, the id is looked up in customView, because the
                            // popup is not part of the activity layout.
                            RadioButton rb = customView.findViewById(checkedId);
                            Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                            if (rb.getText().toString().equals("Home")) {
                                vmHomeAway = "1";
                            } else if (rb.getText().toString().equals("Away")) {
                                vmHomeAway = "2";
                            }
                        }
                    });

            // Goal
            if (type.equals("2")) {
                RadioButton[] rb2 = new RadioButton[goalList.length];
                RadioGroup rg2 = new RadioGroup(FootballLivescoringAdminActivity.this);
                rg2.setOrientation(LinearLayout.VERTICAL);

                for (int i = 0; i < goalList.length; i++) {
                    rb2[i] = new RadioButton(FootballLivescoringAdminActivity.this);
                    rg2.addView(rb2[i]);
                    rb2[i].setText(goalList[i]);
                    // Index checks follow goalList order, e.g. a goal-penalty row checks index 2,
                    // Penalty.
                    if (i == 0) {
                        if (currentGoalType.equals("goal")) {
                            rb2[i].setChecked(true);
                            vmGoal = "goal";
                        }
                    } else if (i == 1) {
                        if (currentGoalType.equals("goal-free-kick")) {
                            rb2[i].setChecked(true);
                            vmGoal = "goal-free-kick";
                        }
                    } else if (i == 2) {
                        if (currentGoalType.equals("goal-penalty")) {
                            rb2[i].setChecked(true);
                            vmGoal = "goal-penalty";
                        }
                    } else if (i == 3) {
                        if (currentGoalType.equals("own-goal")) {
                            rb2[i].setChecked(true);
                            vmGoal = "own-goal";
                        }
                    }
                }

                linGoal1.addView(rg2);

                rg2.setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                RadioButton rb = customView.findViewById(checkedId);
                                Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                                if (rb.getText().toString().equals("Play")) {
                                    vmGoal = "goal";
                                } else if (rb.getText().toString().equals("Free kick")) {
                                    vmGoal = "goal-free-kick";
                                } else if (rb.getText().toString().equals("Penalty")) {
                                    vmGoal = "goal-penalty";
                                } else if (rb.getText().toString().equals("Own Goal")) {
                                    vmGoal = "own-goal";
                                }
                            }
                        });
            } else if (type.equals("3")) {
                RadioButton[] rb2 = new RadioButton[goalListGaa.length];
                RadioGroup rg2 = new RadioGroup(FootballLivescoringAdminActivity.this);
                rg2.setOrientation(LinearLayout.VERTICAL);

                for (int i = 0; i < goalListGaa.length; i++) {
                    rb2[i] = new RadioButton(FootballLivescoringAdminActivity.this);
                    rg2.addView(rb2[i]);
                    rb2[i].setText(goalListGaa[i]);
                    if (i == 0) {
                        if (currentGoalType.equals("goal")) {
                            rb2[i].setChecked(true);
                            vmGoal = "goal";
                        }
                    } else if (i == 1) {
                        if (currentGoalType.equals("own-goal")) {
                            rb2[i].setChecked(true);
                            vmGoal = "own-goal";
                        }
                    } else if (i == 2) {
                        if (currentGoalType.equals("goal-penalty")) {
                            rb2[i].setChecked(true);
                            vmGoal = "goal-penalty";
                        }
                    }
                }

                linGoal1.addView(rg2);

                rg2.setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                RadioButton rb = customView.findViewById(checkedId);
                                Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                                if (rb.getText().toString().equals("Play")) {
                                    vmGoal = "goal";
                                } else if (rb.getText().toString().equals("Own Goal")) {
                                    vmGoal = "own-goal";
                                } else if (rb.getText().toString().equals("Penalty")) {
                                    vmGoal = "goal-penalty";
                                }
                            }
                        });

            }


            // Card radios are built for every row; only the visibility branch below decides
            // whether they are shown.
            RadioButton[] rb4 = new RadioButton[cards.length];
            RadioGroup rg4 = new RadioGroup(FootballLivescoringAdminActivity.this);
            rg4.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < cards.length; i++) {
                rb4[i] = new RadioButton(FootballLivescoringAdminActivity.this);
                rg4.addView(rb4[i]);
                rb4[i].setText(cards[i]);
                if (i == 0) {
                    if (currentGoalType.equals("yellow-card")) {
                        rb4[i].setChecked(true);
                        vmCard = "yellow-card";
                    }
                } else if (i == 1) {
                    if (currentGoalType.equals("red-card")) {
                        rb4[i].setChecked(true);
                        vmCard = "red-card";
                    }
                } else if (i == 2) {
                    if (currentGoalType.equals("2nd-yellow-card")) {
                        rb4[i].setChecked(true);
                        vmCard = "2nd-yellow-card";
                    }
                }
            }

            linCard1.addView(rg4);

            rg4.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = customView.findViewById(checkedId);
                            Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                            if (rb.getText().toString().equals("Yellow Card")) {
                                vmCard = "yellow-card";
                            } else if (rb.getText().toString().equals("Red Card")) {
                                vmCard = "red-card";
                            } else if (rb.getText().toString().equals("2nd Yellow Card")) {
                                vmCard = "2nd-yellow-card";
                            }
                        }
                    });


            // Point
            if (type.equals("3")) {
                RadioButton[] rb3 = new RadioButton[pointListGaa.length];
                RadioGroup rg3 = new RadioGroup(FootballLivescoringAdminActivity.this);
                rg3.setOrientation(LinearLayout.VERTICAL);

                for (int i = 0; i < pointListGaa.length; i++) {
                    rb3[i] = new RadioButton(FootballLivescoringAdminActivity.this);
                    rg3.addView(rb3[i]);
                    rb3[i].setText(pointListGaa[i]);
                    if (i == 0) {
                        if (currentGoalType.equals("point")) {
                            rb3[i].setChecked(true);
                            vmPoint = "point";
                        }
                    } else if (i == 1) {
                        if (currentGoalType.equals("free-point")) {
                            rb3[i].setChecked(true);
                            vmPoint = "free-point";
                        }
                    }
                }

                linPoint1.addView(rg3);

                rg3.setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                RadioButton rb = customView.findViewById(checkedId);
                                Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                                if (rb.getText().toString().equals("Point")) {
                                    vmPoint = "point";
                                } else if (rb.getText().toString().equals("Free Point")) {
                                    vmPoint = "free-point";
                                }
                            }
                        });

            } else if (type.equals("4")) {
                RadioButton[] rb3 = new RadioButton[pointListRugby.length];
                RadioGroup rg3 = new RadioGroup(FootballLivescoringAdminActivity.this);
                rg3.setOrientation(LinearLayout.VERTICAL);

                for (int i = 0; i < pointListRugby.length; i++) {
                    rb3[i] = new RadioButton(FootballLivescoringAdminActivity.this);
                    rg3.addView(rb3[i]);
                    rb3[i].setText(pointListRugby[i]);
                    if (i == 0) {
                        if (currentGoalType.equals("try")) {
                            rb3[i].setChecked(true);
                            vmPoint = "try";
                        }
                    } else if (i == 1) {
                        if (currentGoalType.equals("penalty")) {
                            rb3[i].setChecked(true);
                            vmPoint = "penalty";
                        }
                    } else if (i == 2) {
                        if (currentGoalType.equals("drop-goal")) {
                            rb3[i].setChecked(true);
                            vmPoint = "drop-goal";
                        }
                    } else if (i == 3) {
                        if (currentGoalType.equals("conversion")) {
                            rb3[i].setChecked(true);
                            vmPoint = "conversion";
                        }
                    } else if (i == 4) {
                        if (currentGoalType.equals("penalty-try")) {
                            rb3[i].setChecked(true);
                            vmPoint = "penalty-try";
                        }
                    }
                }

                linPoint1.addView(rg3);

                rg3.setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                RadioButton rb = customView.findViewById(checkedId);
                                Toast.makeText(getBaseContext(), rb.getText(), Toast.LENGTH_SHORT).show();

                                if (rb.getText().toString().equals("Try")) {
                                    vmPoint = "try";
                                } else if (rb.getText().toString().equals("Penalty")) {
                                    vmPoint = "penalty";
                                } else if (rb.getText().toString().equals("Drop Goal")) {
                                    vmPoint = "drop-goal";
                                } else if (rb.getText().toString().equals("Conversion")) {
                                    vmPoint = "conversion";
                                } else if (rb.getText().toString().equals("Penalty Try")) {
                                    vmPoint = "penalty-try";
                                }
                            }
                        });
            }

            // Record type name sent to the server on save
            final String serverType;

            // The row's type picks which sections show and the serverType sent on save: goal codes
            // give Goal, point and pointListRugby codes give Point, cards give Card, each
            // substitution side keeps its own type, and comments give Comment; any other code
            // leaves the layout defaults and an empty serverType.
            if (mResults.get(pos).get("type").equals("goal") || mResults.get(pos).get("type").equals("goal-free-kick") || mResults.get(pos).get("type").equals("goal-penalty") || mResults.get(pos).get("type").equals("own-goal")) {

                layoutHomeAway1.setVisibility(View.VISIBLE);
                layoutGoalType1.setVisibility(View.VISIBLE);
                layoutMinute1.setVisibility(View.VISIBLE);
                layoutPlayer1.setVisibility(View.VISIBLE);
                layoutPlayer2.setVisibility(View.GONE);
                layoutPointType1.setVisibility(View.GONE);
                layoutComment1.setVisibility(View.GONE);
                viewCard1.setVisibility(View.GONE);
                txtPlayer1Name1.setText("Player Name");
                serverType = "Goal";

            } else if (mResults.get(pos).get("type").equals("point") || mResults.get(pos).get("type").equals("free-point") || mResults.get(pos).get("type").equals("try") || mResults.get(pos).get("type").equals("penalty") || mResults.get(pos).get("type").equals("drop-goal") || mResults.get(pos).get("type").equals("conversion") || mResults.get(pos).get("type").equals("penalty-try")) {

                layoutHomeAway1.setVisibility(View.VISIBLE);
                layoutGoalType1.setVisibility(View.GONE);
                layoutPointType1.setVisibility(View.VISIBLE);
                layoutMinute1.setVisibility(View.VISIBLE);
                layoutPlayer1.setVisibility(View.VISIBLE);
                viewCard1.setVisibility(View.GONE);
                layoutComment1.setVisibility(View.GONE);
                layoutPlayer2.setVisibility(View.GONE);
                txtPlayer1Name1.setText("Player Name");
                serverType = "Point";
            } else if (mResults.get(pos).get("type").equals("yellow-card") || mResults.get(pos).get("type").equals("red-card") || mResults.get(pos).get("type").equals("2nd-yellow-card")) {

                layoutHomeAway1.setVisibility(View.VISIBLE);
                viewCard1.setVisibility(View.VISIBLE);
                layoutMinute1.setVisibility(View.VISIBLE);
                layoutPlayer1.setVisibility(View.VISIBLE);
                layoutComment1.setVisibility(View.GONE);
                layoutGoalType1.setVisibility(View.GONE);
                layoutPlayer2.setVisibility(View.GONE);
                txtPlayer1Name1.setText("Player Name");
                serverType = "Card";
            } else if (mResults.get(pos).get("type").equals("substitution-in")) {

                layoutHomeAway1.setVisibility(View.VISIBLE);
                txtPlayer1Name1.setText("Player Name - In");
                layoutMinute1.setVisibility(View.VISIBLE);
                layoutPlayer1.setVisibility(View.VISIBLE);
                layoutGoalType1.setVisibility(View.GONE);
                layoutComment1.setVisibility(View.GONE);
                viewCard1.setVisibility(View.GONE);
                serverType = "Substitution-in";

            } else if (mResults.get(pos).get("type").equals("substitution-out")) {

                layoutHomeAway1.setVisibility(View.VISIBLE);
                txtPlayer1Name1.setText("Player Name - Out");
                layoutMinute1.setVisibility(View.VISIBLE);
                layoutPlayer1.setVisibility(View.VISIBLE);
                layoutGoalType1.setVisibility(View.GONE);
                layoutComment1.setVisibility(View.GONE);
                viewCard1.setVisibility(View.GONE);
                serverType = "Substitution-out";
            } else if (mResults.get(pos).get("type").equals("comment")) {

                layoutHomeAway1.setVisibility(View.GONE);
                layoutGoalType1.setVisibility(View.GONE);
                layoutMinute1.setVisibility(View.GONE);
                layoutPlayer1.setVisibility(View.GONE);
                viewCard1.setVisibility(View.GONE);
                layoutPlayer2.setVisibility(View.GONE);
                layoutPointType1.setVisibility(View.GONE);
                layoutComment1.setVisibility(View.VISIBLE);
                serverType = "Comment";
            } else {
                serverType = "";
            }


            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String txtPlayerName11 = txtPlayerName1.getText().toString();

                    // Comment rows send the comment box text in the player field, matching how
                    // GetNewData loaded that text into playerName.
                    if (mResults.get(pos).get("type").equals("comment")) {
                        txtPlayerName11 = txtComment1.getText().toString();
                        System.out.println("OUT " + txtPlayerName11);
                    }
                    // The dialog closes before the request; the result arrives asynchronously and
                    // closes the activity on success.
                    customDialog.dismiss();
                    saveEditedData(matchID, serverType, vmGoal, vmPoint, vmHomeAway, vmCard, txtMinute1.getText().toString(), txtPlayerName11);

                }

            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    customDialog.dismiss();

                }
            });

            // customDialog is a field so that the Save and Cancel listeners, created before it,
            // can dismiss it when clicked.
            customDialog
                    = new MaterialStyledDialog.Builder(FootballLivescoringAdminActivity.this)
                    .setIcon(new IconicsDrawable(FootballLivescoringAdminActivity.this).icon(MaterialDesignIconic.Icon.gmi_edit).color(Color.WHITE))
                    .withDialogAnimation(true)
                    .setHeaderColor(R.color.colorGreen)
                    .setCustomView(customView)
                    .build();
            customDialog.show();
        } else if (status.equals("delete")) {
            // Only the id is captured, so the confirmation acts on that record even if the list is
            // reloaded meanwhile.
            final String matchID = mResults.get(pos).get("id");
            new MaterialStyledDialog.Builder(FootballLivescoringAdminActivity.this)
                    .setIcon(new IconicsDrawable(FootballLivescoringAdminActivity.this).icon(MaterialDesignIconic.Icon.gmi_alert_circle_o).color(Color.WHITE))
                    .withDialogAnimation(true)
                    .setTitle("Delete Record")
                    .setDescription("Are you sure you want to delete record?")
                    .setHeaderColor(R.color.colorRed)
                    .setPositiveText("Yes")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            deleteRecord(matchID);
                        }
                    })
                    .setNegativeText("No")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Posts an edited record with request=update and the record's matchid; the fields match
     * saveFootballData's except that compid, chat and player2 are not sent. publicT is the server
     * type chosen from the row, e.g. Card for a red-card row. Success closes the activity; failure
     * toasts as saveFootballData does.
     */
    public void saveEditedData(String matchid, String publicT, String goalType, String pointType, String homeAway, String card, String minute, String player1) {

        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("clubid", clubId)
                .addFormDataPart("matchid", matchid)
                .addFormDataPart("type", publicT)
                .addFormDataPart("goaltype", goalType)
                .addFormDataPart("pointtype", pointType)
                .addFormDataPart("homeaway", homeAway)
                .addFormDataPart("card", card)
                .addFormDataPart("minute", minute)
                .addFormDataPart("payer1", player1)
                .addFormDataPart("request", "update")
                .build();

        System.out.println("player1 " + player1);

        System.out.println("player1 " + matchid);

        Request request = new Request.Builder()
                .url("https://api.scoring.example/MobileApp/footballupdatelivescoring2.php")
                .method("POST", RequestBody.create(null, new byte[0]))
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("error12 " + e);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String messageToToast = response.body().string();
                System.out.println("RESULT " + messageToToast);
                if (!response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Not saved: " + messageToToast, Toast.LENGTH_LONG).show();
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            finish();


                        }
                    });
                }


            }
        });
    }

    /**
     * Loads the feed at finalURL and rebuilds the row list and match status. Work splits across
     * threads: the progress dialog opens on the UI thread before the call, fetching and parsing
     * run in the background, and setList and the Finish label run back on the UI thread
     * afterwards.
     */
    private class GetNewData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(FootballLivescoringAdminActivity.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the user waits until the load completes.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // a new list, so the adapter keeps the rows it shows until onPostExecute hands this one on
            mResults = new ArrayList<>();
            String playerA_data = "";
            String comment_data = "";

            HttpAdapter sh = new HttpAdapter();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(finalURL);

            System.out.println(finalURL);
            // A null reply leaves the new empty list, which onPostExecute still binds, giving an
            // empty list plus a toast.
            if (jsonStr != null) {
                try {

                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONArray mObjectTitle = jsonObject.getJSONArray("matchplay");

                    // Each matchplay entry becomes one row: playing is stored as type and position
                    // as minute.
                    for (int i = 0; i < mObjectTitle.length(); i++) {
                        JSONObject jsonData = mObjectTitle.getJSONObject(i);
                        String id_data = jsonData.getString("id");
                        playerA_data = jsonData.getString("playerA");
                        final String playing_data = jsonData.getString("playing");
                        final String position_data = jsonData.getString("position");
                        final String homeoraway_data = jsonData.getString("home_or_away");
                        // Overwritten for each entry, so after the loop tempCompId holds the last
                        // entry's competition_id; with no entries it keeps its earlier value.
                        tempCompId = jsonData.getString("competition_id");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", id_data);
                        map.put("playerName", playerA_data);
                        map.put("type", playing_data);
                        map.put("minute", position_data);
                        map.put("homeoraway", homeoraway_data);
                        mResults.add(map);
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("livescoring");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        String comp_id_data = c.getString("comp_id");
                        String comp_status_data = c.getString("comp_status");


                        // Only the livescoring entry for tempCompId sets compStatus; if none
                        // matches, it keeps its previous value.
                        if (comp_id_data.equals(tempCompId)) {
                            compStatus = comp_status_data;
                        }
                    }

                    JSONArray chats = jsonObject.getJSONArray("comments");
                    System.out.println("CHATS " + chats);
                    // Comments follow the events as extra rows of type comment with minute 0 and
                    // no team, so they are listed after every event, in the order received.
                    for (int i = 0; i < chats.length(); i++) {
                        JSONObject c = chats.getJSONObject(i);
                        String comment_id_data = c.getString("id");
                        comment_data = c.getString("chat");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", comment_id_data);
                        map.put("playerName", comment_data);
                        map.put("type", "comment");
                        map.put("minute", "0");
                        map.put("homeoraway", "");
                        mResults.add(map);
                    }


                } catch (final JSONException e) {
                    // A missing key stops parsing at that point; rows already added stay in the
                    // list and are still shown.
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });

                }

            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG).show();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // The list built in the background is bound now that it is complete.
            setList();


            if (compStatus.equals("1")) {
                txtFinish.setText("End Match");
            } else if (compStatus.equals("2")) {
                txtFinish.setText("Start Match");
            }

        }
    }

    /**
     * Asks the endpoint to delete record matchid with request=delete. Success reloads the list
     * through a new GetNewData started on the UI thread, as AsyncTask requires; failures are only
     * printed.
     */
    public void deleteRecord(String matchid) {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("clubid", clubId)
                .addFormDataPart("matchid", matchid)
                .addFormDataPart("request", "delete")
                .build();

        Request request = new Request.Builder()
                .url("https://api.scoring.example/MobileApp/footballupdatelivescoring2.php")
                .method("POST", RequestBody.create(null, new byte[0]))
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("error12 " + e);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String messageToToast = response.body().string();
                System.out.println("RESULT " + messageToToast);
                if (!response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            new GetNewData().execute();

                        }
                    });
                }


            }
        });
    }

    /**
     * Shows a list of winner outcomes when mEditing is Winner and writes the chosen one into the
     * winner key of row lPosition: Still In play stores an empty string, Match Halved 0, Player 1
     * Wins 1 and Player 2 Wins 2. For any other mEditing the list is empty.
     */
    public void popUp() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(FootballLivescoringAdminActivity.this);
        View mView = getLayoutInflater().inflate(R.layout.popup_layout, null);
        Button mButton = mView.findViewById(R.id.closeButton);
        LinearLayout mLinear = mView.findViewById(R.id.news_title_top_linear);

        // toolbarColor comes from preferences with a default, so it is null only if
        // getSharedPreferences has not run.
        if (toolbarColor != null) {
            mLinear.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            mButton.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
        }

        Button closeBut = mView.findViewById(R.id.closeButton);
        mBuilder.setView(mView);
        dialog = mBuilder.create();
        dialog.show();

        closeBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        ListView popUp1 = mView.findViewById(R.id.list);

        popUp1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {

                // listArray is read when a row is clicked, by which time the code below has filled
                // it.
                final String item = listArray.get(position);

                if (mEditing.equals("Winner")) {

                    if (item.equals("Match Halved")) {

                        mResults.get(lPosition).put("winner", "0");
                        setList();
                        dialog.cancel();
                    } else if (item.equals("Player 1 Wins")) {

                        mResults.get(lPosition).put("winner", "1");
                        setList();
                        dialog.cancel();

                    } else if (item.equals("Player 2 Wins")) {

                        mResults.get(lPosition).put("winner", "2");
                        setList();
                        dialog.cancel();

                    } else if (item.equals("Still In play")) {

                        mResults.get(lPosition).put("winner", "");
                        setList();
                        dialog.cancel();

                    }
                    System.out.println(mResults.get(lPosition).get("playing"));
                    setList();
                    dialog.cancel();
                }

            }
        });

        listArray = new ArrayList<String>();
        if (mEditing.equals("Winner")) {
            listArray.add("Still In play");
            listArray.add("Match Halved");
            listArray.add("Player 1 Wins");
            listArray.add("Player 2 Wins");
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                FootballLivescoringAdminActivity.this,
                R.layout.list_popup,
                R.id.livescoring_details_list_hom1e,
                listArray);

        popUp1.setAdapter(arrayAdapter);

    }

    /**
     * Shows the two-player score popup and keeps its view in mView1 so that player1, player2 and
     * hole can update its labels.
     */
    public void popUpDuo() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(FootballLivescoringAdminActivity.this);
        mView1 = getLayoutInflater().inflate(R.layout.popup_layout_duo, null);
        LinearLayout mLinear2 = mView1.findViewById(R.id.bottomLinear);
        LinearLayout mLinear3 = mView1.findViewById(R.id.news_title_top_linear);

        if (toolbarColor != null) {
            mLinear3.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            mLinear2.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
        }

        mBuilder.setView(mView1);
        dialog = mBuilder.create();
        dialog.show();

    }

    /**
     * Handles a player 1 score button in the popUpDuo layout: the button flashes green for 300 ms,
     * the label and row lPosition take the button text as cScore, and position becomes 0 for All
     * Square or 1 otherwise.
     */
    public void player1(View v1) {
        final Button clickButton = (Button) v1;

        clickButton.setBackgroundColor(Color.GREEN);

        // A 300 ms timer with 50 ms ticks; only onFinish acts, clearing the highlight.
        new CountDownTimer(300, 50) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                clickButton.setBackgroundColor(Color.TRANSPARENT);

            }
        }.start();

        String mMessage = clickButton.getText().toString();
        TextView textView = mView1.findViewById(R.id.selectedScore);
        textView.setText("'Player 1' " + mMessage);

        mResults.get(lPosition).put("cScore", mMessage);
        if (mMessage.equals("All Square")) {
            mResults.get(lPosition).put("position", "0");
        } else {
            mResults.get(lPosition).put("position", "1");
        }

        lv.invalidateViews();

        // mEdit pairs this pick with a hole pick: if hole came first (1) the dialog closes and the
        // counter resets; otherwise 2 records that a player 1 score is in and waits for the hole.
        if (mEdit == 1) {
            dialog.cancel();
            mEdit = 0;
        } else {
            mEdit = 2;
        }

    }

    /**
     * Same as player1 for player 2, writing position 2 and leaving mEdit at 3 while the hole is
     * still to be chosen.
     */
    public void player2(View v2) {
        final Button clickButton2 = (Button) v2;

        clickButton2.setBackgroundColor(Color.GREEN);

        new CountDownTimer(300, 50) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                clickButton2.setBackgroundColor(Color.TRANSPARENT);

            }
        }.start();

        String mMessage2 = clickButton2.getText().toString();
        TextView textView2 = mView1.findViewById(R.id.selectedScore);
        textView2.setText("'Player 2' " + mMessage2);

        mResults.get(lPosition).put("cScore", mMessage2);
        if (mMessage2.equals("All Square")) {
            mResults.get(lPosition).put("position", "0");
        } else {
            mResults.get(lPosition).put("position", "2");
        }

        lv.invalidateViews();

        if (mEdit == 1) {
            dialog.cancel();
            mEdit = 0;
        } else {
            mEdit = 3;
        }

    }


    /**
     * Stores the chosen hole text under playing in row lPosition. It closes the popup when a score
     * was picked first (mEdit 2 or 3); otherwise it sets 1 so that the next score pick closes it.
     * For example, hole then Player 1: hole sets 1, player1 sees 1, closes the dialog and resets
     * to 0.
     */
    public void hole(View v) {
        final Button clickButton1 = (Button) v;

        clickButton1.setBackgroundColor(Color.GREEN);

        new CountDownTimer(300, 50) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                clickButton1.setBackgroundColor(Color.TRANSPARENT);

            }
        }.start();

        String mMessage1 = clickButton1.getText().toString();
        TextView textView3 = mView1.findViewById(R.id.selectedHole);
        textView3.setText(mMessage1);

        mResults.get(lPosition).put("playing", mMessage1);
        lv.invalidateViews();

        if (mEdit == 2) {
            dialog.cancel();
            mEdit = 0;
        } else if (mEdit == 3) {
            dialog.cancel();
            mEdit = 0;
        } else {
            mEdit = 1;
        }

    }

    /**
     * Shows a text input titled mEditingText; Save writes the text into row lPosition under
     * playerA for Home, playerB for Away or comment for Comment, rebinds the list and closes. With
     * any other mEditing, Save leaves the dialog open.
     */
    public void popUpInput() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(FootballLivescoringAdminActivity.this);
        View mView = getLayoutInflater().inflate(R.layout.popup_layout_input, null);
        TextView title = mView.findViewById(R.id.livescoring_details_list_hom1e);
        final EditText txtEdit = mView.findViewById(R.id.admin_input);
        Button mButton = mView.findViewById(R.id.closeButton);
        Button mSave = mView.findViewById(R.id.saveButton);
        LinearLayout mLinear = mView.findViewById(R.id.news_title_top_linear);

        title.setText(mEditingText);

        if (toolbarColor != null) {
            mLinear.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            mButton.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
        }

        Button closeBut = mView.findViewById(R.id.closeButton);
        mBuilder.setView(mView);
        dialog = mBuilder.create();
        dialog.show();

        closeBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                if (mEditing.equals("Home")) {
                    mResults.get(lPosition).put("playerA", txtEdit.getText().toString());
                    setList();
                    dialog.cancel();
                } else if (mEditing.equals("Away")) {
                    mResults.get(lPosition).put("playerB", txtEdit.getText().toString());
                    setList();
                    dialog.cancel();
                } else if (mEditing.equals("Comment")) {
                    mResults.get(lPosition).put("comment", txtEdit.getText().toString());
                    setList();
                    dialog.cancel();
                }

            }
        });


    }

    /**
     * Reads club settings from the private ShaPreferences file; each read falls back to a default
     * when its key is absent.
     */
    public void getSharedPreferences() {
        //Getting sharedPreferences information
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
    }

    /**
     * Replaces the action bar title with a custom view showing the live scoring title, hides its
     * refresh icon and extra header lines, enables the Up button and tints the bar. An empty
     * stored colour falls back to the same default green used in getSharedPreferences;
     * Color.parseColor throws IllegalArgumentException on text it cannot parse.
     */
    public void setToolbarAndTitle() {
        ActionBar bar;

        // getSupportActionBar returns null when the theme provides no action bar, so the calls
        // below rely on the activity theme having one.
        bar = FootballLivescoringAdminActivity.this.getSupportActionBar();
        View viewActionBar = getLayoutInflater().inflate(R.layout.app_bar_livescoring, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView textviewTitle = viewActionBar.findViewById(R.id.actionbar_textview);
        ImageView imgv = viewActionBar.findViewById(R.id.topRefresh);
        TextView txtHeader = viewActionBar.findViewById(R.id.actionbar_textview1);
        TextView txtHeader2 = viewActionBar.findViewById(R.id.actionbar_textview2);
        textviewTitle.setText(getResources().getString(R.string.lives_coring_title));
        imgv.setVisibility(View.GONE);
        txtHeader.setVisibility(View.GONE);
        txtHeader2.setVisibility(View.GONE);
        bar.setCustomView(viewActionBar, params);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setHomeButtonEnabled(true);
        if (toolbarColor.isEmpty()) {
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    /**
     * The Up arrow closes the screen; the item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the base context with ViewPump so that its interceptors apply to every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
