package telrovio.com.clublink.Adapter;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps whether a member is logged in, in preferences of its own.
public class SessionManager {
    private static final String PREF_NAME = "ClubLinkLogin";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
