/*
 * Lists the club's contacts from the club JSON cached in the "ShaPreferences" store under
 * "jsonData". onCreate styles the action bar, getLocalJson parses the "contacts" array into
 * mContacts as one string map per contact, and setList binds that list to the ListView through a
 * SimpleAdapter. A tap opens the dialer with the contact's phone, or an email chooser when the
 * phone is empty. The order in onCreate matters: setList binds whatever mContacts holds when it
 * runs, and nothing refreshes the list later.
 */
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
 * The club's contacts from the club JSON ("contacts": name, role, phone, email); a tap dials the
 * contact, or composes an email to one who has no phone.
 */
public class ContactList extends AppCompatActivity {
    private String TAG = ContactList.class.getSimpleName();
    /**
     * Holds one map per contact with keys name, role, phone and email. Row positions in the list
     * equal indices here, and the click handler relies on that.
     */
    ArrayList<HashMap<String, String>> mContacts;
    SharedPreferences sharedPreferences;
    String toolbarColor, clubId, data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mContacts = new ArrayList<>();
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        // When no JSON was stored, the default "123" is not a JSON object, so getLocalJson's parse
        // fails and the list shows no rows.
        data = sharedPreferences.getString("jsonData", "123");
        setToolbarAndTitle();
        getLocalJson();
        setList();
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("App Usage", "Contact List");
        FlurryAgent.logEvent(clubId, params);
    }

    public void getLocalJson() {
        try {
            // getString throws on any missing key, so the first contact lacking one of the four
            // fields stops the loop. Contacts before it stay in the list, later ones are dropped,
            // and the only trace is a log line.
            JSONArray contacts = new JSONObject(data).getJSONArray("contacts");
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject c = contacts.getJSONObject(i);
                HashMap<String, String> contact = new HashMap<>();
                contact.put("name", c.getString("name"));
                contact.put("role", c.getString("role"));
                contact.put("phone", c.getString("phone"));
                contact.put("email", c.getString("email"));
                mContacts.add(contact);
            }
        } catch (final JSONException e) {
            Log.e(TAG, "Couldn't get json from server.");
        }
    }

    public void setList() {
        ListView lv = findViewById(R.id.list);
        // Each key in the from-array feeds the view id at the same index, so the two arrays must
        // stay the same length and order.
        lv.setAdapter(new SimpleAdapter(this, mContacts, R.layout.list_contact,
                new String[]{"name", "role", "phone", "email"},
                new int[]{R.id.contact_name, R.id.contact_role, R.id.contact_phone, R.id.contact_email}));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phone = mContacts.get(position).get("phone");
                // A phone present in the JSON but blank selects the email branch. ACTION_DIAL only
                // opens the dialer with the number filled in; it places no call.
                if (!phone.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The chooser offers apps that handle this send type, prefilled with the
                    // contact's address, a fixed subject and an empty body.
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mContacts.get(position).get("email") });
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ClubNet App");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(intent, ""));
                }
            }
        });
    }

    public void setToolbarAndTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = customNav.findViewById(R.id.actionbar_textview);
        tv.setText(R.string.contacts_title);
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
