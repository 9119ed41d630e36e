package telrovio.com.clublink.GridActivities.ClubInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import telrovio.com.clublink.Adapter.GridItem;
import telrovio.com.clublink.Adapter.GridViewAdapter;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The club's photos from the club JSON ("gallery") in a grid; a tap opens the photo large in
 * GalleryDetailsActivity.
 */
public class GalleryActivity extends AppCompatActivity {
    private String TAG = GalleryActivity.class.getSimpleName();
    private GridView mGridView;
    private GridViewAdapter mGridAdapter;
    private ArrayList<GridItem> mGridData;
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId, data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        mGridView = findViewById(R.id.gallery_grid);
        mGridData = new ArrayList<>();
        getSharedPreferences();
        setToolbarAndTitle();
        getLocalJson();
        setGrid();
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Gallery");
        FlurryAgent.logEvent(clubId, params);
    }

    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        data = sharedPreferences.getString("jsonData", "123");
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(R.string.gallery_title);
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

    public void getLocalJson() {
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONArray gallery = jsonObj.getJSONArray("gallery");
            for (int i = 0; i < gallery.length(); i++) {
                JSONObject c = gallery.getJSONObject(i);
                GridItem item = new GridItem();
                item.setTitle(c.getString("title"));
                item.setImage(c.getString("image"));
                item.setItemID(c.getString("image"));
                mGridData.add(item);
            }
        } catch (final JSONException e) {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    public void setGrid() {
        mGridAdapter = new GridViewAdapter(this, R.layout.grid_item_layout, mGridData);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                View image = v.findViewById(R.id.grid_item_image);
                int[] screenLocation = new int[2];
                image.getLocationOnScreen(screenLocation);
                Intent i = new Intent(GalleryActivity.this, GalleryDetailsActivity.class);
                i.putExtra("left", screenLocation[0]).
                        putExtra("top", screenLocation[1]).
                        putExtra("width", image.getWidth()).
                        putExtra("height", image.getHeight()).
                        putExtra("title", ((TextView) v.findViewById(R.id.grid_item_title)).getText().toString()).
                        putExtra("image", ((TextView) v.findViewById(R.id.grid_item_id)).getText().toString());
                startActivity(i);
            }
        });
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
