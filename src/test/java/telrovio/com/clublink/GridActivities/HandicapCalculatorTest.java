/*
 * Checks HandicapCalculator: the course handicap from an index and a slope, the playing handicap
 * from it with a spinner allowance, and the alerts for empty or non-numeric fields. Values are
 * typed into the EditTexts and the spinners are set by position. The calculate buttons are then
 * clicked, and the result TextViews or the content tree are read.
 */
package telrovio.com.clublink.GridActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class HandicapCalculatorTest {

    @Test
    public void courseAndPlayingHandicapFromIndexAndSlope() {
        HandicapCalculator calculator = Robolectric.buildActivity(HandicapCalculator.class).setup().get();
        ((EditText) calculator.findViewById(R.id.txt_handicap_index)).setText("10");
        ((EditText) calculator.findViewById(R.id.txt_slope)).setText("130");
        ((Spinner) calculator.findViewById(R.id.spinner2)).setSelection(2); // 18-Holes
        ((Spinner) calculator.findViewById(R.id.spinner1)).setSelection(1); // Singles (95%)
        // Spinner.setSelection reports the choice to its listener by way of the main looper, so
        // idling here delivers both choices before the buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        calculator.findViewById(R.id.btn_calculate_handicap).performClick();
        assertEquals("Your handicap for the course:  12", // 10 * 130 / 113 = 11.5
                ((TextView) calculator.findViewById(R.id.txt_handicap_index_result)).getText().toString());
        calculator.findViewById(R.id.btn_calculate_handicap_play).performClick();
        assertEquals("Your playing handicap:  11", // 12 * 0.95 = 11.4
                ((TextView) calculator.findViewById(R.id.txt_handicap_index_play_result)).getText().toString());
    }

    @Test
    public void emptyFieldIsRefusedWithAnAlert() {
        HandicapCalculator calculator = Robolectric.buildActivity(HandicapCalculator.class).setup().get();
        ((EditText) calculator.findViewById(R.id.txt_slope)).setText("130");
        calculator.findViewById(R.id.btn_calculate_handicap).performClick();
        // The alert text is looked for anywhere in the activity's content views, and the result
        // line must stay hidden.
        assertTrue(shows(calculator.findViewById(android.R.id.content), "Please enter values in field Handicap of your index and Slope"));
        assertEquals(View.GONE, calculator.findViewById(R.id.txt_handicap_index_result).getVisibility());
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string.
     * Buttons count too, as they are TextViews.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void noClubColourStoredStillCalculates() {
        // An empty stored club colour must not stop the screen from building or calculating.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("clubToolbarColor", "").commit();
        HandicapCalculator calculator = Robolectric.buildActivity(HandicapCalculator.class).setup().get();
        ((EditText) calculator.findViewById(R.id.txt_handicap_index)).setText("10");
        ((EditText) calculator.findViewById(R.id.txt_slope)).setText("130");
        ((Spinner) calculator.findViewById(R.id.spinner2)).setSelection(2);
        ((Spinner) calculator.findViewById(R.id.spinner1)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        calculator.findViewById(R.id.btn_calculate_handicap).performClick();
        calculator.findViewById(R.id.btn_calculate_handicap_play).performClick();
        // Same inputs as the first test, so the same playing handicap of 11.
        assertEquals("Your playing handicap:  11",
                ((TextView) calculator.findViewById(R.id.txt_handicap_index_play_result)).getText().toString());
    }

    @Test
    public void signOrPointAloneIsRefusedWithAnAlert() {
        // First a lone minus sign in the index, then a lone point in the slope. Each pair gets a
        // fresh screen and must give the number alert, not a result.
        for (String[] entry : new String[][]{{"-", "130"}, {"10", "."}}) {
            HandicapCalculator calculator = Robolectric.buildActivity(HandicapCalculator.class).setup().get();
            ((EditText) calculator.findViewById(R.id.txt_handicap_index)).setText(entry[0]);
            ((EditText) calculator.findViewById(R.id.txt_slope)).setText(entry[1]);
            calculator.findViewById(R.id.btn_calculate_handicap).performClick();
            assertTrue(shows(calculator.findViewById(android.R.id.content), "Please enter a number in each field"));
            assertEquals(View.GONE, calculator.findViewById(R.id.txt_handicap_index_result).getVisibility());
        }
    }
}
