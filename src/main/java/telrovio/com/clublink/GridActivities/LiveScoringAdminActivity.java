/*
 * Lets a club admin edit live match-play scores for one competition and send them to the club's
 * server. onCreate reads the competition id from the intent, and the club id and colour from
 * shared preferences. GetNewData then loads the matches into mResults off the main thread, and
 * onPostExecute binds them to the list. Tapping a cell in a row stores the row in lPosition and
 * the cell in mEditing, then opens one of three popups that write straight into that row's map.
 * Save posts all of mResults as JSON, and the finish button switches the competition's status
 * between "1" and "2" on the server.
 */
package telrovio.com.clublink.GridActivities;

import android.annotation.SuppressLint;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import telrovio.com.clublink.Adapter.HttpAdapter;
import telrovio.com.clublink.ClubApplication;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen whose popups share a single dialog field and a single row index, so only one edit can
 * be in progress at a time.
 */
public class LiveScoringAdminActivity extends AppCompatActivity {

    private String TAG = LiveScoringAdminActivity.class.getSimpleName();
    private ListView lv;

    /**
     * One map per match, keyed "id", "playerA", "playerB", "playing", "cScore", "position",
     * "winner" and "comment". The list adapter, the popup handlers and saveData all read or write
     * this same list.
     */
    ArrayList<HashMap<String, String>> mResults;
    ArrayList<HashMap<String, String>> mList;

    String clubId;
    String clubName;
    TextView mAwayName;
    TextView mHomeName;
    TextView mName;
    TextView mHome;
    TextView mAway;
    TextView txtSave;
    TextView txtFinish;
    /**
     * Index into mResults of the row the open popup writes to. Each cell click sets it just before
     * opening its popup.
     */
    int lPosition;
    /**
     * Progress of the hole/score popup: 0 means nothing picked yet, 1 a hole picked, 2 a Player 1
     * score picked, 3 a Player 2 score picked.
     */
    int mEdit;
    /**
     * Names the cell being edited ("Score", "Hole", "Winner" or "Comment"). popUp and popUpInput
     * branch on it to pick the map key they write.
     */
    String mEditing;
    String mEditingText;

    private ProgressDialog pDialog;
    String firstURL;
    String finalURL;
    String compId;
    /**
     * "1" while the competition runs, so ending it is offered. "2" once it has ended, so starting
     * it is offered. Stays "" until the load finds a match.
     */
    String compStatus;
    String correctMessage;
    /**
     * The competition_id read from the loaded matches. setFinal sends it, and the load matches it
     * against the livescoring entries.
     */
    String tempCompId;

    List<String> listArray;
    /**
     * Whichever popup is currently open. Each popup method overwrites it, and the click handlers
     * close the popup through it.
     */
    AlertDialog dialog;
    /**
     * View of the hole/score popup. player1, player2 and hole look up their label views in it, so
     * popUpDuo must have run before any of them.
     */
    View mView1;
    SharedPreferences sharedPreferences;
    String toolbarColor;

    private Tracker mTracker;

    /**
     * Logs a usage event under clubId. onCreate has already read clubId from preferences, because
     * it runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();

        Map<String,String> flurryParams = new HashMap<>();
        flurryParams.put("App Usage", "Live Scoring Admin");
        FlurryAgent.logEvent(clubId, flurryParams);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_scoring_admin);

        mResults = new ArrayList<>();
        mList= new ArrayList<>();
        lPosition = 0;
        mEdit = 0;
        compStatus = "";
        correctMessage = "";
        lv = findViewById(R.id.list);
        txtSave = findViewById(R.id.livescoring_details_admin_save);
        txtFinish = findViewById(R.id.livescoring_details_admin_finish);
        mHome =  findViewById(R.id.livescoring_details_home);
        mAway = findViewById(R.id.livescoring_details_away);
        mName = findViewById(R.id.livescoring_details_title);
        mAwayName = findViewById(R.id.livescoring_details_away_name);
        mHomeName = findViewById(R.id.livescoring_details_home_name);




        // Only the "id" extra is read. Without extras compId stays null, and string concatenation
        // puts "null" into the request URL.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            compId = extras.getString("id");

        }



        txtFinish.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                setFinal();
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                saveData();
            }
        });

        // Must run before the URL is built, because it sets clubId. It also sets toolbarColor,
        // which the popups and the action bar use.
        getSharedPreferences();

        firstURL = "https://club-data.example/clubnet/MobileApp/livescoring.php?clubid=";
        finalURL = firstURL + clubId + "&competitionid=" + compId;
        // The list stays empty until the background fetch finishes and onPostExecute binds the
        // rows.
        new LiveScoringAdminActivity.GetNewData().execute();

    }

    /**
     * Gson turns the whole list of maps into a JSON array string, which is stored as a string
     * value under "score". The body therefore carries JSON text inside a string field, not a
     * nested array. Rows go out as they stand, so "playerA" holds the combined "A vs B" text and
     * an untouched empty comment holds the "Comment:" placeholder.
     */
    public void saveData(){
        String json = new Gson().toJson(mResults);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("score", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley delivers both listeners on the main thread, so they can show a dialog or toast
        // directly.
        RequestQueue requestQueue = ClubApplication.getInstance().getRequestQueue();
        String url = "https://www.club-data.example/clubnet/MobileApp/updatelivescoringnew.php?clubid="
                + clubId
                + "&os=android";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest (
                Request.Method.POST,
                url,
                jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());

                        new androidx.appcompat.app.AlertDialog.Builder(LiveScoringAdminActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Alert")
                                .setMessage("Updated Successfully!")
                                .setPositiveButton("OK", null).show();

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(),
                                "Update failed, the scores are not saved", Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            // The content type is set by overriding getHeaders, so it is added to every send of
            // this request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

        };

        requestQueue.add(jsObjRequest);
    }

    /**
     * Example: with compStatus "1" the prompt asks to end the competition, and Yes sends status
     * "2" and relabels the button "Start Competition". If compStatus is neither value,
     * correctMessage keeps its earlier value and Yes sends an empty status.
     */
    public void setFinal(){
        if (compStatus.equals("1")){
            correctMessage = "Do you want to end competition?";
        }else if (compStatus.equals("2")){
            correctMessage = "Do you want to start competition?";
        }

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Alert")
                .setMessage(correctMessage)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // compStatus and the button label change at once, without waiting for the
                        // server's reply.
                        String status = "";
                        if (compStatus.equals("1")){
                            status = "2";
                            compStatus = "2";
                            txtFinish.setText("Start Competition");
                        }else if (compStatus.equals("2")){
                            status = "1";
                            compStatus = "1";
                            txtFinish.setText("End Competition");
                        }
                        // Uses tempCompId from the loaded matches, not the compId passed in the
                        // intent.
                        String url = "https://www.club-data.example/clubnet/MobileApp/updatematch.php?clubid="+ clubId + "&status=" + status + "&compid=" + tempCompId; //competition_id
                        StringRequest strReq = new StringRequest(Request.Method.POST,
                                url, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e(TAG, "Update failed: " + error.getMessage());
                                Toast.makeText(getApplicationContext(),
                                        error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });

                        // Adding request to request queue
                        ClubApplication.getInstance().addToRequestQueue(strReq, "req_login");
                        // Here dialog is the DialogInterface parameter, which hides the field, so
                        // this closes the confirmation box and not a popup.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Builds a new SimpleAdapter over mResults each time it is called. popUp and popUpInput call
     * it after an edit, while the hole/score handlers only redraw, because the adapter already
     * holds the same list.
     */
    public void setList(){
        // listening to single list item on click
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                System.out.println(position);
            }
        });

        // The key and id arrays pair up by position: "playing" goes to the hole cell, "cScore" to
        // the score, "comment" and "winner" to their cells, and "playerA" to the players line.
        @SuppressLint("InflateParams")
        SimpleAdapter adapter = new SimpleAdapter(this, mResults, R.layout.list_livescoring_admin,
                new String[] {"playing","cScore", "comment", "winner", "playerA"},new int[]{R.id.livescoring_details_admin_hole,R.id.livescoring_details_admin_score,R.id.livescoring_details_admin_comment,R.id.livescoring_details_admin_winner,R.id.playervsplayer}){
            @NonNull
            public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                // The superclass binds the raw map values first, so the winner cell at first holds
                // the stored code, which is then replaced by text.
                View view = super.getView(position, convertView, parent);
                TextView livescoreTextViewSccore = view.findViewById(R.id.livescoring_details_admin_score);
                TextView livescoreTextViewHole = view.findViewById(R.id.livescoring_details_admin_hole);
                TextView livescoreTextViewWinner = view.findViewById(R.id.livescoring_details_admin_winner);
                TextView livescoreTextViewComment = view.findViewById(R.id.livescoring_details_admin_comment);

                // Example: a stored winner "2" shows as "Player 2 Wins", while "" or any other
                // value shows as "Still In Play".
                if (livescoreTextViewWinner.getText().toString().equals("0")) {
                    livescoreTextViewWinner.setText("Match Halved");
                } else if (livescoreTextViewWinner.getText().toString().equals("1")) {
                    livescoreTextViewWinner.setText("Player 1 Wins");
                } else if (livescoreTextViewWinner.getText().toString().equals("2")) {
                    livescoreTextViewWinner.setText("Player 2 Wins");
                } else {
                    livescoreTextViewWinner.setText("Still In Play");
                }

                // Listeners are set again on every getView, and each captures this row's final
                // position. A recycled view therefore always edits the row it currently shows.
                livescoreTextViewSccore.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        lPosition = position;
                        mEditing = "Score";
                        popUpDuo();
                    }
                });

                livescoreTextViewHole.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        lPosition = position;
                        mEditing = "Hole";
                        popUpDuo();
                    }
                });

                livescoreTextViewWinner.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        lPosition = position;
                        mEditing = "Winner";
                        popUp();
                    }
                });

                livescoreTextViewComment.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        lPosition = position;
                        mEditing = "Comment";
                        mEditingText = "Enter Comment";
                        popUpInput();
                    }
                });
                return view;
            }
        };

        lv.setAdapter(adapter);
    }

    /**
     * Opens the winner chooser. Its list of options is built from mEditing, so only "Winner"
     * yields options.
     */
    @SuppressLint("InflateParams")
    public void popUp(){
        AlertDialog.Builder mBuilder;
        mBuilder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.popup_layout, null);
        Button button = mView.findViewById(R.id.closeButton);
        LinearLayout linearLayoutNews = mView.findViewById(R.id.news_title_top_linear);

        // The header and close button take the club colour only when one is stored.
        // Color.parseColor throws on a malformed string.
        if(toolbarColor != null ) {
            linearLayoutNews.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            button.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
        }


        Button mClose = mView.findViewById(R.id.closeButton);
        mBuilder.setView(mView);
        dialog = mBuilder.create();
        dialog.show();
        mClose.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                dialog.cancel();
            }
        });

        // Getting listview from the popup layout
        ListView lv = mView.findViewById(R.id.list);
        // listening to single list item on click
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Maps the tapped text back to the stored code: "Match Halved" to "0", "Player 1 Wins"
            // to "1", "Player 2 Wins" to "2", and "Still In play" to "".
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getting the selected list item
                String selectedResult = listArray.get(position);
                //set the winner
                if (mEditing.equals("Winner")) {
                    if (selectedResult.equals("Match Halved")) {
                        mResults.get(lPosition).put("winner", "0");
                        setList();
                        dialog.cancel();
                    } else if (selectedResult.equals("Player 1 Wins")) {
                        mResults.get(lPosition).put("winner", "1");
                        setList();
                        dialog.cancel();
                    } else if (selectedResult.equals("Player 2 Wins")) {
                        mResults.get(lPosition).put("winner", "2");
                        setList();
                        dialog.cancel();
                    } else if (selectedResult.equals("Still In play")) {
                        mResults.get(lPosition).put("winner", "");
                        setList();
                        dialog.cancel();
                    }
                    // Once the chosen branch has run, the list is rebuilt and the popup closed
                    // again whichever option matched.
                    System.out.println(mResults.get(lPosition).get("playing"));
                    setList();
                    dialog.cancel();
                }

            }

        });
        // Filled after the listener is attached, but item clicks are handled later on the main
        // thread, so listArray is in place before any tap reads it.
        listArray = new ArrayList<>();
        if (mEditing.equals("Winner")) {
            listArray.add("Still In play");
            listArray.add("Match Halved");
            listArray.add("Player 1 Wins");
            listArray.add("Player 2 Wins");
        }

        // Each option string is placed in the text view with that id inside a list_popup row.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                R.layout.list_popup,
                R.id.livescoring_details_list_hom1e, listArray);

        // Adding items to listview
        lv.setAdapter(arrayAdapter);
    }

    /**
     * Opens the hole/score popup. Its buttons call player1, player2 and hole, which close it once
     * both a hole and a score have been picked.
     */
    @SuppressLint("InflateParams")
    public void popUpDuo(){
        AlertDialog.Builder mBuilder;
        mBuilder = new AlertDialog.Builder(this);
        mView1 = getLayoutInflater().inflate(R.layout.popup_layout_duo, null);

        LinearLayout buttonLinear = mView1.findViewById(R.id.bottomLinear);
        LinearLayout linearLayoutNews = mView1.findViewById(R.id.news_title_top_linear);

        // The header and the bottom button bar take the club colour only when one is stored.
        if(toolbarColor != null ) {
            linearLayoutNews.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            buttonLinear.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));


        }

        mBuilder.setView(mView1);
        // A new pair starts: a score or hole picked in an earlier popup must not close this one.
        mEdit = 0;
        dialog = mBuilder.create();
        dialog.show();

    }

    //popUpDuoListeners
    public void player1(View v){
        // Flashes the tapped button green for 300 ms, shows the pick, and stores the button text
        // as the row's score. "position" becomes "0" for "All Square" and "1" otherwise.
        final Button b = (Button) v;
        b.setBackgroundColor(Color.GREEN);
        new CountDownTimer(300,50) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                b.setBackgroundColor(Color.TRANSPARENT);
            }
        }.start();
        String selectedResult = b.getText().toString();
        selectedResult = "'Player 1' " + selectedResult;
        TextView text = mView1.findViewById(R.id.selectedScore);
        text.setText(selectedResult);
        mResults.get(lPosition).put("cScore", b.getText().toString());
        if (b.getText().toString().equals("All Square")) {
            mResults.get(lPosition).put("position", "0");
        } else {
            mResults.get(lPosition).put("position", "1");
        }
        // Redraws the visible rows from mResults, so the new score appears without building a new
        // adapter.
        lv.invalidateViews();
        // Example: if a hole was tapped first (mEdit 1), this pick completes the pair and closes
        // the popup. Otherwise mEdit becomes 2 and the popup waits for a hole.
        if (mEdit == 1) {
            dialog.cancel();
            mEdit = 0;
        }else{
            mEdit = 2;
        }
    }

    /**
     * Same as player1, except "position" becomes "2" for any score other than "All Square", and a
     * pick made before the hole sets mEdit to 3.
     */
    public void player2(View v){
        final Button b = (Button) v;
        b.setBackgroundColor(Color.GREEN);
        new CountDownTimer(300,50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                b.setBackgroundColor(Color.TRANSPARENT);
            }
        }.start();
        String selectedResult = b.getText().toString();
        selectedResult = "'Player 2' " + selectedResult;
        TextView text = mView1.findViewById(R.id.selectedScore);
        text.setText(selectedResult);
        mResults.get(lPosition).put("cScore", b.getText().toString());
        if (b.getText().toString().equals("All Square")) {
            mResults.get(lPosition).put("position", "0");
        } else {
            mResults.get(lPosition).put("position", "2");
        }
        lv.invalidateViews();
        if (mEdit == 1) {
            dialog.cancel();
            mEdit = 0;
        }else{
            mEdit = 3;
        }
    }

    /**
     * Stores the tapped button text as the row's "playing" hole and shows it in the popup.
     */
    public void hole(View v){
        final Button b = (Button) v;
        b.setBackgroundColor(Color.GREEN);
        new CountDownTimer(300,50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                b.setBackgroundColor(Color.TRANSPARENT);
            }
        }.start();
        String selectedResult = b.getText().toString();
        TextView text = mView1.findViewById(R.id.selectedHole);
        text.setText(selectedResult);
        mResults.get(lPosition).put("playing", b.getText().toString());
        lv.invalidateViews();
        // Closes the popup when a score from either player is already picked (2 or 3). Otherwise
        // it records the hole with 1, so tapping two holes in a row keeps the popup open and the
        // last one stays.
        if (mEdit == 2){
            dialog.cancel();
            mEdit = 0;
        }else if (mEdit == 3){
            dialog.cancel();
            mEdit = 0;
        }else{
            mEdit = 1;
        }
    }

    //PopUpInputDialog
    @SuppressLint("InflateParams")
    public void popUpInput(){
        AlertDialog.Builder mBuilder;
        mBuilder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.popup_layout_input, null);
        TextView mText = mView.findViewById(R.id.livescoring_details_list_hom1e);
        final EditText editText = mView.findViewById(R.id.admin_input);
        Button mClose = mView.findViewById(R.id.closeButton);
        Button mSave = mView.findViewById(R.id.saveButton);
        LinearLayout linearLayoutNews = mView.findViewById(R.id.news_title_top_linear);

        mText.setText(mEditingText);
        if(toolbarColor != null ) {
            linearLayoutNews.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));
            mClose.setBackground(new ColorDrawable(Color.parseColor(toolbarColor)));


        }

        Button button = mView.findViewById(R.id.closeButton);
        mBuilder.setView(mView);
        dialog = mBuilder.create();
        dialog.show();
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                dialog.cancel();
            }
        });
        // An empty entry is stored as "". The "Comment:" placeholder is only added when data is
        // loaded, so this cell then shows blank.
        mSave.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if (mEditing.equals("Home")) {
                    mResults.get(lPosition).put("playerA", editText.getText().toString());
                    setList();
                    dialog.cancel();
                }else if (mEditing.equals("Away")){
                    mResults.get(lPosition).put("playerB", editText.getText().toString());
                    setList();
                    dialog.cancel();
                }else if (mEditing.equals("Comment")){
                    mResults.get(lPosition).put("comment", editText.getText().toString());
                    setList();
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * The no-argument method belongs to this class, while the call inside it is Context's
     * two-argument lookup of the named preferences file. Each default applies when its key is
     * absent.
     */
    public void getSharedPreferences() {
         sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor","#8ab52e");
         clubId = sharedPreferences.getString("clubId","123");
         clubName = sharedPreferences.getString("clubName","FairwayHub");
    }

    /**
     * Puts a centred custom title view in the action bar, hides its refresh icon and extra labels,
     * and enables the up button.
     */
    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();

        // Inflate the custom view layout and set it as the custom view for the action bar
        View viewActionBar = getLayoutInflater().inflate(R.layout.app_bar_livescoring, null);

        // Set the layout parameters for centering the custom view
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView actionBarTitle = viewActionBar.findViewById(R.id.actionbar_textview);
        actionBarTitle.setText(getResources().getString(R.string.lives_coring_title));

        ImageView topRefresh = viewActionBar.findViewById(R.id.topRefresh);
        topRefresh.setVisibility(View.GONE);

        TextView actionBar1 = viewActionBar.findViewById(R.id.actionbar_textview1);
        actionBar1.setVisibility(View.GONE);

        TextView actionBar2 = viewActionBar.findViewById(R.id.actionbar_textview2);
        actionBar2.setVisibility(View.GONE);

        actionBar.setCustomView(viewActionBar, params);
        actionBar.setDisplayShowCustomEnabled(true);  // Display the custom view in the action bar
        actionBar.setDisplayShowTitleEnabled(false);  // Disable display the title
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // An empty stored colour falls back to the same default hex string used when the
        // preference is missing.
        if (toolbarColor.isEmpty()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    /**
     * The home arrow finishes the activity, but the superclass is still called and its result
     * returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's back/arrow/home button
            case android.R.id.home:
                finish();
                break;


            default:
                break;

        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Runs the load off the main thread. onPreExecute and onPostExecute run on the main thread,
     * around doInBackground.
     */
    private class GetNewData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(LiveScoringAdminActivity.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the list cannot be touched while mResults is being refilled.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Cleared on the background thread, before any new rows are added and before
            // onPostExecute builds a new adapter.
            mResults.clear();
            // Creating service handler class instance
            HttpAdapter sh = new HttpAdapter();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(finalURL);

            // A null response skips parsing. Toasts are posted through runOnUiThread because this
            // method runs off the main thread.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray news = jsonObj.getJSONArray("matchplay");

                    //Loop through all elements of JSON Array
                    for (int i = 0; i <news.length(); i++) {
                        // getString throws JSONException when a key is missing. The catch then
                        // ends parsing, and rows already added stay in mResults.
                        JSONObject c = news.getJSONObject(i);

                        String id = c.getString("id");
                        String playerA = c.getString("playerA");
                        String playerB = c.getString("playerB");
                        String playing = c.getString("playing");
                        String currentScore = c.getString("current_score");
                        String position = c.getString("position");
                        String winner = c.getString("winner");
                        // Overwritten for every match, so after the loop it holds the last match's
                        // competition id.
                        tempCompId = c.getString("competition_id");
                        String comment = c.getString("comment");



                        // tmp hash map for a single match
                        HashMap<String, String> mResultsMap = new HashMap<>();

                        mResultsMap.put("id", id);
                        // "playerA" holds the combined display text, while "playerB" keeps only
                        // the second name.
                        mResultsMap.put("playerA", playerA + " vs " +playerB);
                        mResultsMap.put("playerB", playerB);
                        mResultsMap.put("playing", playing);
                        mResultsMap.put("cScore", currentScore);
                        mResultsMap.put("position", position);
                        mResultsMap.put("winner", winner);
                        // A blank comment gets placeholder text, so the comment cell has something
                        // to tap.
                        if(comment.equals("")){
                            mResultsMap.put("comment", "Comment:");
                        }else{
                            mResultsMap.put("comment", comment);
                        }

                        mResults.add(mResultsMap);
                    }

                    // Example: tempCompId "5" and an entry with comp_id "5" and comp_status "1"
                    // give compStatus "1". With no matches, tempCompId stays null, no entry equals
                    // it, and compStatus stays "".
                    news = jsonObj.getJSONArray("livescoring");
                    // find the status of this competition
                    for (int i = 0; i <news.length(); i++) {
                        JSONObject c = news.getJSONObject(i);

                        String compIdTemp = c.getString("comp_id");
                        String compStatusTemp = c.getString("comp_status");
                        if (compIdTemp.equals(tempCompId)){
                            compStatus = compStatusTemp;
                        }

                    }



                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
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
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once parsing has ended, whether or not it succeeded, so the
            // list is rebuilt from whatever rows were parsed.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            /**
             * Updating parsed JSON data into ListView
             */

            setList();
            setToolbarAndTitle();

            // When compStatus stayed "", the finish button keeps the text from its layout.
            if (compStatus.equals("1")) {
                txtFinish.setText("End Competition");
            }else if (compStatus.equals("2")){
                txtFinish.setText("Start Competition");
            }
        }


    }

    /**
     * Wraps the base context so ViewPump can intercept view inflation for this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


}
