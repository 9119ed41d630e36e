/*
 * Shows one gallery picture under its title. onCreate reads the "title" and "image" extras, then
 * the club's toolbar colour and id from the "ShaPreferences" store, and styles the action bar. It
 * then sets the title and hands the image URL to Picasso, which fetches the picture and fills the
 * image view later. Each time the screen starts, a Flurry event tagged "Gallery Details" is logged
 * under the club id.
 */
package telrovio.com.clublink.GridActivities.ClubInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one picture (extra "image", a URL) large under its title (extra "title"). The callers
 * also pass the tapped picture's bounds ("left", "top", "width", "height"); the picture simply
 * fills the screen.
 */
public class GalleryDetailsActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId, mTitle, mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_details);
        // With no extras both fields stay null, so the title view shows no text and no image is
        // requested.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mTitle = extras.getString("title");
            mImage = extras.getString("image");
        }
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        // The defaults apply only when a key was never stored. The colour must be a form
        // Color.parseColor accepts, such as "#RRGGBB", or setToolbarAndTitle throws.
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        setToolbarAndTitle();
        ((TextView) findViewById(R.id.gallery_details_title)).setText(mTitle);
        // Picasso rejects an empty path with an exception, so null and empty URLs are skipped and
        // the image view keeps its layout default.
        if (mImage != null && !mImage.isEmpty())
            Picasso.get().load(mImage).into((ImageView) findViewById(R.id.gallery_details_image));
    }

    @Override
    public void onStart() {
        // onStart runs on every return to the foreground, so one visit can log several events.
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Gallery Details");
        FlurryAgent.logEvent(clubId, params);
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        // Inflated with no parent; its size and centring come from the params later passed to
        // setCustomView.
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
        // An empty stored colour falls back to the same default green as a missing one.
        if (toolbarColor.isEmpty())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        else
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes this screen, which returns to whichever screen opened it.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
