/*
 * Shows a full-page image named by intent extras under an action bar in the club's colour, with
 * the extras' title in that bar. onCreate must call getSharedPreferences before
 * setToolbarAndTtile, which reads toolbarColor, and setToolbarAndTtile before getData, which
 * writes into the wTitle view that setToolbarAndTtile creates. openWebsite1 forwards the website
 * and title from the same extras to BrowserActivity.
 */
package telrovio.com.clublink.GridActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ImageActivity extends AppCompatActivity {


    SharedPreferences sharedPreferences;
    String toolbarColor, clubId, clubName, data;
    TextView wTitle;
    /**
     * Filled from intent extras in getData; they stay null when the activity is started without
     * extras.
     */
    String mWebsite, mTitle,mFullPageImage;
    ImageView imgFull;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);
        imgFull = findViewById(R.id.ads_image);
        getSharedPreferences();
        setToolbarAndTtile();
        getData();



    }

    public void getData(){
        Bundle extras = getIntent().getExtras();
        // Without extras no image is loaded and the custom title keeps its layout text.
        if (extras != null) {
            mWebsite = extras.getString("website");
            mTitle = extras.getString("name");
            mFullPageImage = extras.getString("fullPage");
            wTitle.setText(mTitle);
            System.out.println("IMAGE " + mFullPageImage);
            // Picasso loads the image asynchronously and sets it on imgFull when it arrives.
            Picasso.get().load(mFullPageImage).into(imgFull);
        }
    }

    /**
     * Uses the same preferences file and keys as the other screens; defaults apply only when a key
     * is missing.
     */
    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor","#8ab52e");
        clubId = sharedPreferences.getString("clubId","123");
        data = sharedPreferences.getString("jsonData","123");
        clubName = sharedPreferences.getString("clubName","ClubLink");
    }


    /**your club ToolBar on Create**/
    public void setToolbarAndTtile() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);


        // Kept as a field so getData can set the title after the toolbar is built.
        wTitle = customView.findViewById(R.id.actionbar_textview);
        actionBar.setCustomView(customView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // An empty stored colour falls back to the default green; any other invalid string makes
        // Color.parseColor throw.
        if (toolbarColor.isEmpty()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on views inflated here.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    /**
     * The View parameter matches the signature Android needs for a method bound through a layout's
     * onClick attribute; mWebsite and mTitle are passed on as they are, null when the activity had
     * no extras.
     */
    public void openWebsite1(View view) {
        Intent intent = new Intent(ImageActivity.this, BrowserActivity.class);
        Bundle extras = new Bundle();
        extras.putString("website", mWebsite);
        extras.putString("name", mTitle);
        intent.putExtras(extras);
        startActivity(intent);
    }




}
