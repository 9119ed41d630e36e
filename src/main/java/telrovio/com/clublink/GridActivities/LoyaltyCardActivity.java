/*
 * Shows a member card built from the club values in the "ShaPreferences" store and, when a session
 * is logged in, the user row read through SQLiteHandler. onCreate reads the club values first,
 * because setToolbarAndTitle and the logo step both depend on them. onStart then logs a visit
 * under the club id each time the screen becomes visible.
 */
package telrovio.com.clublink.GridActivities;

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

import telrovio.com.clublink.Adapter.SQLiteHandler;
import telrovio.com.clublink.Adapter.SessionManager;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The member's card for this club: the club's name and logo, and the logged-in member's name and
 * email from SQLiteHandler; a guest is asked to log in.
 */
public class LoyaltyCardActivity extends AppCompatActivity {
    /**
     * This is the same private preferences file the other screens in this document read, with the
     * same key names.
     */
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId, clubName, clubLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_card);
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        // These defaults apply only when a key is absent. A stored empty string is returned as it
        // is, which is why the colour and logo checks below test for empty.
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
        clubLogo = sharedPreferences.getString("clubLogo", "");
        setToolbarAndTitle();
        ((TextView) findViewById(R.id.loyalty_club)).setText(clubName);
        // An empty logo URL, which is also the default when no "clubLogo" is stored, shows the
        // bundled logo instead of asking Picasso to load an empty path.
        if (clubLogo.isEmpty())
            ((ImageView) findViewById(R.id.loyalty_logo)).setImageResource(R.drawable.logo_default);
        else
            Picasso.get().load(clubLogo).into((ImageView) findViewById(R.id.loyalty_logo));
        TextView name = findViewById(R.id.loyalty_name);
        // SessionManager picks the branch. A guest sees the login prompt in the name field, and
        // the email field keeps whatever the layout gives it.
        if (new SessionManager(getApplicationContext()).isLoggedIn()) {
            // The user details come back as a map keyed "name" and "email". A missing key gives
            // null, which a TextView shows as empty.
            HashMap<String, String> user = new SQLiteHandler(getApplicationContext()).getUserDetails();
            name.setText(user.get("name"));
            ((TextView) findViewById(R.id.loyalty_email)).setText(user.get("email"));
        } else {
            name.setText(R.string.loyalty_login);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so a visit is logged each time and not once
        // per creation. The event name is the club id, and the parameter names this screen.
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Loyalty Card");
        FlurryAgent.logEvent(clubId, params);
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(R.string.loyalty_title);
        actionBar.setCustomView(customNav, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // An empty stored colour falls back to the same green used as the read default, so the bar
        // gets a colour in either case.
        if (toolbarColor.isEmpty())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        else
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, which returns to whichever screen started it. The
        // item is still passed to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context sends layout inflation through ViewPump, so views made here
        // pass through the interceptors it was set up with.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
