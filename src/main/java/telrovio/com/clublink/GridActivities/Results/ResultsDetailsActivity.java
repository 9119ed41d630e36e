/*
 * Shows one result's title, date and text, taken from intent extras, under a custom action bar
 * whose title comes from a string resource and whose background is the club colour saved in shared
 * preferences. onCreate reads the preferences before building the action bar, and fills the text
 * views only when extras exist. The home button closes the screen.
 */
package telrovio.com.clublink.GridActivities.Results;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ResultsDetailsActivity extends AppCompatActivity {

    TextView tTitle, tDate, tText;
    SharedPreferences sharedPreferences;
    String toolbarColor, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_details);

        // Must run before setToolbarAndTitle: toolbarColor stays null until this sets it, and the
        // isEmpty check there would then throw.
        getSharedPreferences();
        setToolbarAndTitle();

        Intent iin = getIntent();
        Bundle b = iin.getExtras();

        // With no extras the views are never looked up and the layout's own text remains; a single
        // missing key gives null, which setText shows as empty text.
        if (b != null)
        {
            String getTitle = b.getString("title");
            String getDate = b.getString("date");
            String getText = b.getString("text");
            tTitle = findViewById(R.id.results_details_title);
            tDate = findViewById(R.id.results_details_date);
            tText = findViewById(R.id.results_details_text);

            tTitle.setText(getTitle);
            tDate.setText(getDate);
            tText.setText(getText);
        }else if (b == null){System.out.println("Null");}




    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The up arrow enabled in setToolbarAndTitle arrives as android.R.id.home; finishing
            // returns to the previous screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getSharedPreferences(){
        sharedPreferences =getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        title = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
    }

    public void setToolbarAndTitle(){
        //setup title on actionbar
        ActionBar mActionBar = getSupportActionBar();

        View mCustomView = getLayoutInflater().inflate(R.layout.app_bar_activity, null);

        ActionBar.LayoutParams mActionBarLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(getResources().getString(R.string.results_title));

        mActionBar.setCustomView(mCustomView, mActionBarLayoutParams);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

        //set toolbar color by getting color from shared prefs
        if(toolbarColor.isEmpty()){
            // An empty stored colour falls back to the default; any other text goes to
            // Color.parseColor, which throws IllegalArgumentException when it cannot read it as a
            // colour.
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        }else {
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }
}
