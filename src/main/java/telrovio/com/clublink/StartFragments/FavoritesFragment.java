/*
 * Shows the user's saved favourite clubs and opens the login screen for the one tapped.
 * onCreateView reads the favourites JSON text from the "ShaPreferences" store and turns its
 * "favorites" array into one string map per club. It binds them to the list and shows the
 * no_favorite message when the list ends up empty. A tap copies the row's values into the same
 * preference keys ByClub writes, tags the device with the club id and starts LoginActivity while
 * leaving the host activity open.
 */
package telrovio.com.clublink.StartFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.onesignal.OneSignal;

import telrovio.com.clublink.LoginActivity;
import telrovio.com.clublink.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesFragment extends Fragment {

    private ListView lv;
    SharedPreferences sharedPreferences;
    /**
     * Raw JSON text read from the "favorites" preference in getSharedPreferences.
     */
    String mData;
    /**
     * These fields are overwritten for each favourite parsed, so after loading they hold the last
     * one.
     */
    String mId;
    String mName;
    String mLogoUrl;
    String mBackgroundUrl;
    String mToolbarColer;
    String mClubPath;
    ArrayList<HashMap<String, String>> favoritesList;


    public FavoritesFragment() {
    }

    private static final String TAG = FavoritesFragment.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

        favoritesList = new ArrayList<>();

        lv = rootView.findViewById(R.id.favorite_list);

        getSharedPreferences();
        getLocalJson();
        setList();

        // Checked after parsing, so a parse error that leaves the list empty also shows the
        // message.
        if (favoritesList.isEmpty()){
            TextView textView = rootView.findViewById(R.id.no_favorite);
            textView.setVisibility(View.VISIBLE);
        }

        return rootView;

    }

    public void getSharedPreferences() {
        sharedPreferences = getActivity().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        // The single-space default lets getLocalJson skip parsing when no favourites were saved.
        mData = sharedPreferences.getString("favorites", " ");
    }

    public void getLocalJson() {

        if (mData != " ") {
            try {

                // Expects an object whose "favorites" array entries hold id, name, logourl,
                // backgroundurl, toolbarcolor and clubPath. A missing key throws and stops the
                // loop, keeping the favourites added so far.
                JSONObject obj = new JSONObject(mData);
                System.out.println("OBJ " + obj);
                JSONArray sponsors = obj.getJSONArray("favorites");
                System.out.println(sponsors);

                for (int i = 0; i < sponsors.length(); i++) {
                    JSONObject c = sponsors.getJSONObject(i);
                    mId = c.getString("id");
                    mName = c.getString("name");
                    mLogoUrl = c.getString("logourl");
                    mBackgroundUrl = c.getString("backgroundurl");
                    mToolbarColer = c.getString("toolbarcolor");
                    mClubPath = c.getString("clubPath");

                    System.out.println(mId + "," + mName + "," + mLogoUrl + "," + mBackgroundUrl + "," + mToolbarColer);

                    HashMap<String, String> contact = new HashMap<String, String>();

                    contact.put("id", mId);
                    contact.put("name", mName);
                    contact.put("logourl", mLogoUrl);
                    contact.put("backgroundurl", mBackgroundUrl);
                    contact.put("toolbarcolor", mToolbarColer);
                    contact.put("clubPath", mClubPath);

                    // adding favorite to favorites list
                    favoritesList.add(contact);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());

            }


        } else {
            Log.e(TAG, "Couldn't get json from server.");

        }

    }

    public void setList() {
        // Keys pair with view ids by position. Unlike ByClub's keys, they follow the favourites
        // JSON spelling, such as "toolbarcolor" and "clubPath".
        final SimpleAdapter adapter = new SimpleAdapter(getActivity(), favoritesList, R.layout.favorites_list, new String[]{"name", "backgroundurl", "logourl", "toolbarcolor", "id", "clubPath"},
                new int[]{R.id.favorite_name, R.id.favorite_background, R.id.favorite_logo, R.id.favorite_toolbar, R.id.favorite_id, R.id.favorite_clubPath});

        lv.setAdapter(adapter);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Values are read from the tapped row's views, so they belong to the row the user
                // sees.
                String mFavName = ((TextView) arg1.findViewById(R.id.favorite_name)).getText().toString();
                String mFavId = ((TextView) arg1.findViewById(R.id.favorite_id)).getText().toString();
                String mFavLogo = ((TextView) arg1.findViewById(R.id.favorite_logo)).getText().toString();
                String mFavBackground = ((TextView) arg1.findViewById(R.id.favorite_background)).getText().toString();
                String mFavToolbar = ((TextView) arg1.findViewById(R.id.favorite_toolbar)).getText().toString();
                String mFavClubPath = ((TextView) arg1.findViewById(R.id.favorite_clubPath)).getText().toString();

                // Creating a OneSignal tag for personal push notifications
                OneSignal.sendTag("clubid", mFavId);

                // The keys match those ByClub writes, so a club stores the same way whichever list
                // it was chosen from. commit saves them before LoginActivity starts.
                SharedPreferences.Editor editor;
                editor = sharedPreferences.edit();
                editor.putString("clubName", mFavName);
                editor.putString("clubLogo", mFavLogo);
                editor.putString("clubBackground", mFavBackground);
                editor.putString("clubToolbarColor", mFavToolbar);
                editor.putString("clubId", mFavId);
                // Font size is reset as ByClub does. A favourite carries no lock, so the previous
                // club's lock stays.
                editor.putString("fontSize", "14");
                editor.putString("logo1Url", "");
                editor.putString("logo2Url", "");
                editor.putString("clubLogo2", "");
                editor.putString("clubPath", mFavClubPath);
                editor.commit();


                // Unlike ByClub, the host activity is not finished, so pressing back from
                // LoginActivity returns to this list.
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);

                return;
            }
        });


    }

}
