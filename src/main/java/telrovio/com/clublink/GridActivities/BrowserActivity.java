package telrovio.com.clublink.GridActivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

// Shows the page at extra "website" in a WebView, with extra "name" as its title.
public class BrowserActivity extends AppCompatActivity {
    WebView mWebView;
    SharedPreferences sharedPreferences;
    String toolbarColor;
    String clubId;
    String website;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        website = getIntent().getStringExtra("website");
        name = getIntent().getStringExtra("name");
        getSharedPreferences();
        setToolbarAndTitle();
        mWebView = findViewById(R.id.browser_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view rather than in another app.
        mWebView.setWebViewClient(new WebViewClient());
        if (website != null)
            mWebView.loadUrl(website);
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Browser");
        FlurryAgent.logEvent(clubId, params);
    }

    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(name);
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
