/*
 * Robolectric tests for the weather screen, each writing the club values into the "ShaPreferences"
 * store before the activity is built. The first test waits for the weather panel to become visible
 * and then checks the forecast text and icon that are shown. The second checks which background
 * colour is used when the stored toolbar colour is an empty string.
 */
package telrovio.com.clublink.GridActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class NewWeatherActivityTest {

    @Test
    public void showsTheWeatherAtTheClub() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("clubName", "Ballyfern Golf Club").putString("clubLat", "53.0512").putString("clubLon", "-6.1874").commit();
        NewWeatherActivity weather = Robolectric.buildActivity(NewWeatherActivity.class).setup().get();
        View shown = weather.findViewById(R.id.weather_linear);
        // Polls up to 100 times at 100 ms each, about ten seconds in all. Each round sleeps and
        // then idles the main looper so that work posted to it from other threads runs. The loop
        // stops early once the panel is visible, and the assert below fails if it never becomes
        // visible.
        for (int i = 0; i < 100 && shown.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("Clouds", ((TextView) weather.findViewById(R.id.weather_icon1title)).getText().toString());
        assertEquals("11°", ((TextView) weather.findViewById(R.id.weather_icon1temperature)).getText().toString());
        assertEquals("18km/h", ((TextView) weather.findViewById(R.id.weather_wind_direction)).getText().toString());
        // Compares the resource id the icon's drawable was created from, not its pixels, so any
        // drawable other than a04d fails.
        assertEquals(R.drawable.a04d, shadowOf(((android.widget.ImageView) weather.findViewById(R.id.weather_icon1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noClubColourStoredShowsTheDefaultGreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("clubToolbarColor", "").commit();
        NewWeatherActivity weather = Robolectric.buildActivity(NewWeatherActivity.class).setup().get();
        assertEquals(Color.parseColor("#8ab52e"), ((ColorDrawable) weather.findViewById(R.id.weatherbg).getBackground()).getColor());
    }
}
