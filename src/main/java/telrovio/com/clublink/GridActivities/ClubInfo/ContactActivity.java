package telrovio.com.clublink.GridActivities.ClubInfo;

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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import telrovio.com.clublink.GridActivities.BrowserActivity;
import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The club's contact details from the club JSON ("contact"): the phone dials, the email composes
 * and the website opens in BrowserActivity.
 */
public class ContactActivity extends AppCompatActivity {
    private String TAG = ContactActivity.class.getSimpleName();
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId, data, clubName, mPhone, mEmail, mWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        getSharedPreferences();
        setToolbarAndTitle();
        getLocalJson();
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Contact");
        FlurryAgent.logEvent(clubId, params);
    }

    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        data = sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(R.string.contact_title);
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
            JSONArray contact = jsonObj.getJSONArray("contact");
            JSONObject c = contact.getJSONObject(0);
            mPhone = c.getString("phone");
            mEmail = c.getString("email");
            mWebsite = c.getString("website");
            ((TextView) findViewById(R.id.contact_name)).setText(clubName);
            ((TextView) findViewById(R.id.contact_address)).setText(c.getString("address"));
            ((TextView) findViewById(R.id.contact_phone)).setText(mPhone);
            ((TextView) findViewById(R.id.contact_email)).setText(mEmail);
            ((TextView) findViewById(R.id.contact_website)).setText(mWebsite);
        } catch (final JSONException e) {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    public void callPhone(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mPhone));
        startActivity(intent);
    }

    public void sendEmail(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mEmail });
        intent.putExtra(Intent.EXTRA_SUBJECT, "ClubNet App");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, ""));
    }

    public void openWebsite(View view) {
        Intent intent = new Intent(this, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("website", mWebsite);
        bundle.putString("name", clubName);
        intent.putExtras(bundle);
        startActivity(intent);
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
