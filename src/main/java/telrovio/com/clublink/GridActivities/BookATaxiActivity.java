package telrovio.com.clublink.GridActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The club's taxi firms from the club JSON ("taxis", each with name and phone); a tap dials.
 */
public class BookATaxiActivity extends AppCompatActivity {
    private String TAG = BookATaxiActivity.class.getSimpleName();
    ArrayList<HashMap<String, String>> mTaxis;
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId, data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mTaxis = new ArrayList<>();
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        data = sharedPreferences.getString("jsonData", "123");
        setToolbarAndTitle();
        getLocalJson();
        setList();
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Book A Taxi");
        FlurryAgent.logEvent(clubId, params);
    }

    public void getLocalJson() {
        try {
            JSONArray taxis = new JSONObject(data).getJSONArray("taxis");
            for (int i = 0; i < taxis.length(); i++) {
                JSONObject c = taxis.getJSONObject(i);
                HashMap<String, String> taxi = new HashMap<>();
                taxi.put("name", c.getString("name"));
                taxi.put("phone", c.getString("phone"));
                mTaxis.add(taxi);
            }
        } catch (final JSONException e) {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    public void setList() {
        ListView lv = findViewById(R.id.list);
        lv.setAdapter(new SimpleAdapter(this, mTaxis, android.R.layout.simple_list_item_2,
                new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2}));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mTaxis.get(position).get("phone")));
                startActivity(intent);
            }
        });
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(R.string.taxi_title);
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
