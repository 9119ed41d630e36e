package telrovio.com.clublink.GridActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings that the app reads: the distance unit of the club and sponsor lists (preference
 * "distance", "km" or "miles"), the home grid's text size (preference "fontSize") and the way
 * into NotificationsSettings.
 */
public class AppSettingsActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        setToolbarAndTitle();

        RadioGroup distance = findViewById(R.id.settings_distance);
        distance.check(sharedPreferences.getString("distance", "").equals("km") ? R.id.settings_km : R.id.settings_miles);
        distance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sharedPreferences.edit().putString("distance", checkedId == R.id.settings_km ? "km" : "miles").commit();
            }
        });

        final List<String> sizes = Arrays.asList(getResources().getStringArray(R.array.settings_font_sizes));
        Spinner fontSize = findViewById(R.id.settings_font_size);
        fontSize.setSelection(Math.max(0, sizes.indexOf(sharedPreferences.getString("fontSize", "14"))));
        fontSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sharedPreferences.edit().putString("fontSize", sizes.get(position)).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "App Settings");
        FlurryAgent.logEvent(clubId, params);
    }

    public void openNotificationsSettings(View view) {
        startActivity(new Intent(this, NotificationsSettings.class));
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(R.string.settings);
        actionBar.setCustomView(customNav, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        if (toolbarColor.isEmpty())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        else
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
