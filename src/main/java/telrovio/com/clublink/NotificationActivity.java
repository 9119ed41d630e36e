/*
 * Shows one push message: a title and text from the launching intent in two text views, and an
 * optional picture loaded by Picasso. The toolbar takes the club colour from the shared
 * preferences, and onStart logs each visit under the club id.
 */
package telrovio.com.clublink;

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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A custom push's screen: its title, text and picture (extras "title", "text", "image").
 */
public class NotificationActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId, mTitle, mText, mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // With no extras, all three fields stay null. setText(null) then shows an empty view and
        // the picture is hidden.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mTitle = extras.getString("title");
            mText = extras.getString("text");
            mImage = extras.getString("image");
        }
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        setToolbarAndTitle();
        ((TextView) findViewById(R.id.notification_title)).setText(mTitle);
        ((TextView) findViewById(R.id.notification_text)).setText(mText);
        ImageView image = findViewById(R.id.notification_image);
        // Only a value longer than five characters is loaded. A null, empty or four-character
        // value hides the image view, and GONE means it takes no space in the layout.
        if (mImage != null && mImage.length() > 5)
            Picasso.get().load(mImage).into(image);
        else
            image.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        // One event is logged each time the screen becomes visible, named by the club id.
        params.put("App Usage", "Notification");
        FlurryAgent.logEvent(clubId, params);
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(R.string.notification_title);
        actionBar.setCustomView(customNav, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // An empty stored colour falls back to the default green.
        if (toolbarColor.isEmpty())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        else
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen and still passes the item to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Inflation goes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
