/*
 * Lets the user switch push notifications as a whole and per club topic, with the settings held as
 * OneSignal tags. onCreate loads preferences, then getTags parses the topic ids from the stored
 * club JSON and asks OneSignal for the device's tags; everything after that runs in the
 * asynchronous callback. In the callback, tags that are not "clubid", "member" or a current topic
 * are saved locally as "tag_<key>" and deleted from OneSignal. getData then builds one row for the
 * master switch plus one row per topic, and setList shows them. Taps write straight back to
 * OneSignal and to the row maps in mResults.
 */
package telrovio.com.clublink.GridActivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import telrovio.com.clublink.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsSettings extends AppCompatActivity {

    String toolbarColor;
    /**
     * Row models for the list. Row 0 is the master switch and later rows are topics; each map has
     * "notificationName", "notificationID" and "notificationStatus" ("on" or "off"), and taps
     * update the status in place.
     */
    ArrayList<HashMap<String, String>> mResults;
    /**
     * listStatus holds the tag values and list the tag keys; both are added in the same loop, so
     * getData looks a value up by its key's index.
     */
    List<String> listStatus ;
    List<String> listDelete ;
    List<String> list ;
    /**
     * Topic ids from the club JSON; tag keys found here stay on OneSignal.
     */
    List<String> listClubNot ;
    String clubId;
    /**
     * Whether OneSignal reports the device as subscribed, read once in getTags and shown in row 0.
     */
    boolean userStatus;
    Collection<String> tempList;
    SharedPreferences sharedPreferences = null;
    String data;
    private String TAG = NotificationsSettings.class.getSimpleName();
    private ListView lv;
    String clubName;
    /**
     * Set when at least one tag key is queued in tempList, so deleteTags runs only then.
     */
    boolean shouldDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);
        getSharedPreferences();
        setToolbarAndTitle();

        // mResults and lv must exist before getTags, because its callback ends in getData and
        // setList, which fill and display them.
        mResults = new ArrayList<>();

        lv = findViewById(R.id.list);


        getTags();

    }


    public void getTags(){
        list = new ArrayList<>();
        listStatus = new ArrayList<>();
        listDelete = new ArrayList<>();
        listClubNot = new ArrayList<>();
        // A snapshot read once; later toggles of row 0 in setList do not refresh userStatus.
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        tempList = new ArrayList<>();
        // Lets now check if user has blocked your app from receiving push notifications
        userStatus = status.getSubscriptionStatus().getSubscribed();

        // With the fallback "123" from getSharedPreferences, the JSONObject constructor throws,
        // the error is logged and listClubNot stays empty. Every tag other than "clubid" and
        // "member" is then treated as not a topic.
        if (data != null) {
            try {
                JSONObject mainObject = new JSONObject(data);
                JSONArray notsListArray = mainObject.getJSONArray("notificationTopics");

                for (int i = 0; i < notsListArray.length(); i++) {
                    JSONObject interstObject = notsListArray.getJSONObject(i);

                    HashMap<String, String> newsListMap = new HashMap<>();
                    listClubNot.add(interstObject.getString("notificationID"));

                }
            } catch (JSONException e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.11");
        }

        // The handler runs later, possibly off the main thread. getData is called only from here,
        // so rows are built after list and listStatus are filled.
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                if (tags == null) tags = new JSONObject(); // no tags yet, or the fetch failed
                Iterator iterator = tags.keys();
                while(iterator.hasNext()){
                    String key = (String) iterator.next();
                    list.add(key);
                    try {

                        JSONObject tagsObj = new JSONObject(tags.toString());
                        System.out.println("get key "+key);
                        // getString returns the tag value in string form even when the stored
                        // value is not a string.
                        String status = tagsObj.getString(key);
                        System.out.println("get key statius"+status);
                        listStatus.add(status);
                        // Example: with tags {"clubid":"5","news":"on","old":"on"} and topics
                        // ["news","events"], only "old" matches. It is saved as "tag_old" = "on"
                        // and queued for deletion, while "news" stays on OneSignal. Saving before
                        // deleting lets getData restore the value from preferences if "old"
                        // becomes a topic again.
                        if(!key.equals("clubid")&& !key.equals("member") && !listClubNot.contains(key)) {

                            SharedPreferences.Editor editor;

                            editor = sharedPreferences.edit();
                            editor.putString("tag_"+key,status);

                            System.out.println("SAVEEEEEE "+"tag_"+key+" "+status);
                            editor.commit();

                            tempList.add(key);
                            shouldDelete = true;
                        }
                    } catch (JSONException e) {
                        System.out.println("error");
                        Log.e(TAG, "Couldn't get json from server.");
                    }

                }
                System.out.println("statuss "+listStatus);
                // runOnUiThread is needed because getData ends in setList, which touches the
                // ListView. deleteTags is called before getData's sendTags.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(shouldDelete) {
                            System.out.println("DELETE");
                            OneSignal.deleteTags(tempList);
                        }
                        getData();
                    }
                });

            }
        });


    }

    public void getData(){

        HashMap<String, String> product;
        boolean update = false;

        product = new HashMap<>();
        // adding each child node to HashMap key => value
        product.put("notificationName", "Allow Notifications");
        product.put("notificationID", "allownotifications");

        // Row 0 reflects the subscription state captured in getTags, apart from any topic tag.
        if(userStatus){
            product.put("notificationStatus", "on");
        }
        else{
            product.put("notificationStatus", "off");
        }

        mResults.add(product);
        if (data != null) {
            try {
                JSONObject mainObject = new JSONObject(data);
                JSONArray notsListArray = mainObject.getJSONArray("notificationTopics");
                JSONObject ob= new JSONObject();
                for (int i = 0; i < notsListArray.length(); i++) {
                    JSONObject interstObject = notsListArray.getJSONObject(i);

                    HashMap<String, String> newsListMap = new HashMap<>();
                    // A topic with a live tag takes that tag's value, found at the matching index
                    // in listStatus.
                    if(list.contains(interstObject.getString("notificationID"))){
                        int currentIn=list.indexOf(interstObject.getString("notificationID"));
                        newsListMap.put("notificationName", interstObject.getString("notificationName"));
                        newsListMap.put("notificationID", interstObject.getString("notificationID"));
                        newsListMap.put("notificationStatus", String.valueOf(listStatus.get(currentIn)));
                    }

                    else{
                        newsListMap.put("notificationName", interstObject.getString("notificationName"));
                        newsListMap.put("notificationID", interstObject.getString("notificationID"));
                        // A topic without a live tag takes its saved "tag_<id>" value, defaulting
                        // to "off", and the value is collected in ob. For example, "events" with
                        // nothing saved becomes an "off" row and ob {"events":"off"}.
                        if(sharedPreferences.getString("tag_"+interstObject.getString("notificationID"), "off").equals("on")){
                            newsListMap.put("notificationStatus", "on");
                            ob.put(interstObject.getString("notificationID"), "on");
                            update = true;
                        }
                        else{
                            newsListMap.put("notificationStatus", "off");
                            ob.put(interstObject.getString("notificationID"), "off");
                            update = true;

                        }
                    }

                    mResults.add(newsListMap);
                }
                // update is set in both branches of the else, so every topic that lacked a live
                // tag is sent in one sendTags call.
                if(update){
                    OneSignal.sendTags(ob);
                }


            } catch (JSONException e) {
                // A JSONException part way through keeps the rows added so far, skips sendTags and
                // still reaches setList.
                Log.e(TAG, "Couldn't get json from server.");
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.11");
        }


        setList();

    }



    /**
     * SimpleAdapter binds only "notificationName" to the text view; the getView override adds the
     * checkbox state and the tap handling.
     */
    public void setList(){

        // Item clicks only print the position; the toggling is done by the row's own listeners
        // below.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                System.out.println(position);

            }
        });


        final SimpleAdapter adapter = new SimpleAdapter(NotificationsSettings.this, mResults,
                R.layout.list_notifications_settings, new String[]{"notificationName"}, new int[]{R.id.notifications_settings_text}){

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows may be recycled views, so the checked state and both listeners are set
                // again on every bind from the current row map.
                final View row = super.getView(position, convertView, parent);
                final String notStatus = mResults.get(position).get("notificationStatus");
                final TextView textView = row.findViewById(R.id.notifications_settings_text);
                final CheckBox chBox = row.findViewById(R.id.notifications_settings_ch);
                // notStatus is read at bind time, but the click handlers read mResults again, so
                // repeated taps alternate even without a rebind.
                if(notStatus.equals("on")){
                    chBox.setChecked(true);
                }
                else{
                    chBox.setChecked(false);
                }
                // Tapping the label runs the same toggle as the checkbox. The current status
                // decides the direction: position 0 switches the whole OneSignal subscription, and
                // any other row sends its topic id as a tag set to "on" or "off". The checkbox and
                // the row map are then set to match.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println(notStatus);
                        System.out.println(position);
                        if(mResults.get(position).get("notificationStatus").equals("on")){
                            if(position==0){
                                OneSignal.setSubscription(false);
                                chBox.setChecked(false);
                                mResults.get(position).put("notificationStatus", "off");

                            }
                            else{

                                chBox.setChecked(false);
                                OneSignal.sendTag(mResults.get(position).get("notificationID"), "off");                                      mResults.get(position).put("notificationStatus","off");

                            }

                        }
                        else{
                            if(position==0){
                                OneSignal.setSubscription(true);
                                chBox.setChecked(true);
                                mResults.get(position).put("notificationStatus", "on");


                            }else{

                                chBox.setChecked(true);
                                System.out.println("SET ONNNN");
                                mResults.get(position).put("notificationStatus", "on");
                                OneSignal.sendTag(mResults.get(position).get("notificationID"), "on");
                                System.out.println(mResults);


                            }

                        }

                    }
                });

                // A CheckBox toggles itself on click; setChecked then makes it agree with the new
                // status stored in mResults.
                chBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println(notStatus);
                        System.out.println(position);
                        if(mResults.get(position).get("notificationStatus").equals("on")){
                            if(position==0){
                                OneSignal.setSubscription(false);
                                chBox.setChecked(false);
                                mResults.get(position).put("notificationStatus", "off");

                            }
                            else{

                                chBox.setChecked(false);
                                OneSignal.sendTag(mResults.get(position).get("notificationID"), "off");                                      mResults.get(position).put("notificationStatus","off");

                            }

                        }
                        else{
                            if(position==0){
                                OneSignal.setSubscription(true);
                                chBox.setChecked(true);
                                mResults.get(position).put("notificationStatus", "on");


                            }else{

                                chBox.setChecked(true);
                                System.out.println("SET ONNNN");
                                mResults.get(position).put("notificationStatus", "on");
                                OneSignal.sendTag(mResults.get(position).get("notificationID"), "on");
                                System.out.println(mResults);


                            }

                        }

                    }
                });

                return row;
            }

        };



        lv.setAdapter(adapter);
    }



    /**
     * Must run before getTags, which parses data. The same preferences object is later used to
     * save and read the "tag_" values.
     */
    public void getSharedPreferences() {
        sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        clubId = sharedPreferences.getString("clubId", "123");
        data= sharedPreferences.getString("jsonData", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");

    }

    /**
     * Sets the title and color of the actionbar.
     */
    public void setToolbarAndTitle(){

        ActionBar bar= getSupportActionBar();
        ActionBar.LayoutParams layoutParams;
        View viewActionBar = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView textviewTitle = viewActionBar.findViewById(R.id.actionbar_textview);
        textviewTitle.setText("Notifications Settings");
        bar.setCustomView(viewActionBar, layoutParams);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setHomeButtonEnabled(true);

        // An empty stored colour falls back to the default green; any other value must parse as a
        // colour.
        if(toolbarColor.isEmpty()){
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        }
        else{
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case has no break, so after finish() the superclass result is returned.
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the base context with ViewPump so this activity's inflated views pass through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
