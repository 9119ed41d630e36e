/*
 * Shows one pro shop item chosen on ProShopActivity: its detail text and its image, passed in as
 * the "details" and "image" intent extras. The toolbar gets the same custom title view and stored
 * club colour as the grid screen, read from the shared "ShaPreferences" store before it is built.
 */
package telrovio.com.clublink.GridActivities.ClubInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ProShopDetailsActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;

    String toolbarColor;
    String clubId;
    TextView sDetails;
    ImageView sImage;

    String mDetails, image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_shop_details);

        sImage = findViewById(R.id.pro_shop_image);
        sDetails = findViewById(R.id.pro_shop_details);

        // Preferences must be loaded first because setToolbarAndTitle reads toolbarColor.
        getSharedPreferences();
        setToolbarAndTitle();

        // The activity must be started with both extras; getExtras returns null without any, and a
        // missing "image" leaves image null, so the isEmpty call below would fail.
        Bundle b = getIntent().getExtras();
        mDetails = b.getString("details");
        image = b.getString("image");
        sDetails.setText(mDetails);
        // The image URL comes from the item's "image" JSON field and is an empty string when
        // that field was missing: Picasso refuses an empty path, so then nothing is loaded.
        Picasso.get().load(image.isEmpty() ? null : image).into(sImage);

    }

    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
    }

    public void setToolbarAndTitle(){
        final ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = getLayoutInflater();

        View mCustomView = mInflater.inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(getResources().getString(R.string.pro_shop_title));
        actionBar.setCustomView(mCustomView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // An empty stored colour uses the default colour; a non-empty string that is not a valid
        // colour makes parseColor throw.
        if (toolbarColor.isEmpty()){
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Because ProShopActivity finishes itself when it opens this screen, closing here
                // returns to whatever activity was below the grid, not to the grid.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
