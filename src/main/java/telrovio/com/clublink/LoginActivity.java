/*
 * Collects a name, email and password and sends them through the app's Volley queue to the login
 * or registration endpoint. On success it passes the returned user to goOn, which the skip button
 * also reaches directly with guest values. goOn sets the session flag, replaces the stored user
 * row and writes the member fields and skipLogin to the shared preferences. It then opens
 * MainActivity and finishes this screen, so back does not return here.
 */
package telrovio.com.clublink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import telrovio.com.clublink.Adapter.SQLiteHandler;
import telrovio.com.clublink.Adapter.SessionManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a member in to the picked club, registers a new one, or goes on as a guest when the club
 * is not locked; then opens the home grid.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    EditText inputName, inputEmail, inputPassword;
    SharedPreferences sharedPreferences;
    /**
     * clubId goes into each request body as "clubid", and clubName titles the bar.
     */
    String clubId, clubName, toolbarColor;
    private SessionManager session;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedPreferences = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        clubId = sharedPreferences.getString("clubId", "123");
        clubName = sharedPreferences.getString("clubName", "ClubLink");
        toolbarColor = sharedPreferences.getString("clubToolbarColor", "#8ab52e");
        session = new SessionManager(getApplicationContext());
        db = new SQLiteHandler(getApplicationContext());
        setToolbarAndTitle();
        inputName = findViewById(R.id.login_name);
        inputEmail = findViewById(R.id.login_email);
        inputPassword = findViewById(R.id.login_password);
        // The skip button is kept in a local because both the lock check and its listener need it.
        Button btnSkip = findViewById(R.id.btn_skip);
        // A locked club lets members only.
        if (sharedPreferences.getString("lock", "no").equals("yes")) {
            btnSkip.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share send. The flag picks the endpoint and decides whether a name
                // is required and sent.
                send(Constants.URL_BASE_LOGIN, false);
            }
        });
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(Constants.URL_BASE_REG, true);
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest values: no session, empty name, email and password, validated "0", member
                // "No" and an empty club.
                goOn(false, "", "", "", "0", "No", "");
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void setToolbarAndTitle() {
        ActionBar bar = getSupportActionBar();
        View viewActionBar = getLayoutInflater().inflate(R.layout.app_bar_activity, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView textviewTitle = viewActionBar.findViewById(R.id.actionbar_textview);
        textviewTitle.setText(clubName);
        bar.setCustomView(viewActionBar, layoutParams);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        // Unlike the other screens, no up arrow is enabled here; only the title and colour are
        // set.
        if (toolbarColor.isEmpty()) {
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8ab52e")));
        } else {
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
        }
    }

    /**
     * Sends email, password and club id (and the name on registration) as the jsondata value.
     */
    public void send(String url, boolean register) {
        final String name = inputName.getText().toString().trim();
        final String email = inputEmail.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are part of it. The name and
        // email are trimmed.
        final String password = inputPassword.getText().toString();
        // Login needs an email and a password; registration also needs a name. If a field is
        // missing, a toast is shown and nothing is sent.
        if (email.isEmpty() || password.isEmpty() || (register && name.isEmpty())) {
            Toast.makeText(getApplicationContext(), getString(R.string.login_fill_in), Toast.LENGTH_LONG).show();
            return;
        }
        String jsondata;
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("password", password);
            json.put("clubid", clubId);
            if (register) {
                json.put("name", name);
            }
            // The JSON is URL-encoded because it is appended to the URL rather than sent as a
            // body. For example, a brace becomes %7B and a space becomes +.
            jsondata = URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            // If encoding fails, the method returns with nothing sent and no message shown.
            return;
        }
        // The request is a POST, but its data travels only in the URL built from url plus the
        // encoded JSON.
        StringRequest strReq = new StringRequest(Request.Method.POST, url + jsondata, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The reply must hold a boolean "error". When it is true, its "message" is
                    // shown and nothing is stored.
                    if (jObj.getBoolean("error")) {
                        Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject user = jObj.getJSONObject("user");
                    // The password passed on is the one that was typed, not a value from the
                    // reply. The other fields come from the "user" object.
                    goOn(true, user.getString("name"), user.getString("email"), password,
                            user.getString("validated"), user.getString("member"), user.getString("clubid"));
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks a field is only logged, and the user stays
                    // on this screen with no message.
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show the generic connection message.
                Log.e(TAG, "Login error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
            }
        });
        // The tag names the kind of request in the shared queue.
        ClubApplication.getInstance().addToRequestQueue(strReq, register ? "req_register" : "req_login");
    }

    /**
     * Stores the member (empty for a guest) and opens the home grid; StartActivity goes straight
     * there from now on, until MainActivity clears skipLogin.
     */
    public void goOn(boolean login, String name, String email, String password, String validated, String member, String memberClub) {
        // For a guest the session flag is set to false.
        session.setLogin(login);
        // deleteUsers runs on both paths, and for a login it runs before addUser.
        db.deleteUsers();
        if (login) {
            db.addUser(name, email);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("memberEmail", email);
        editor.putString("memberPassword", password);
        editor.putString("validated", validated);
        editor.putString("member", member);
        editor.putString("memberClub", memberClub);
        // adminEmail gets the same email as memberEmail; for a guest both are empty.
        editor.putString("adminEmail", email);
        editor.putBoolean("skipLogin", true);
        // The picked club may differ from the one whose grid is cached.
        editor.putString("versioncodelocal", "0");
        // commit writes synchronously, so the values are stored before MainActivity is started.
        editor.commit();
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen from the back stack.
        finish();
    }
}
