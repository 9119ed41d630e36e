/*
 * Robolectric test that goes from the results list to a result's details screen. Two results are
 * stored in "jsonData", and the test taps the second one and captures the intent this starts. That
 * intent is then used to build ResultsDetailsActivity, so the title, date and text that appear
 * show what the list passed along.
 */
package telrovio.com.clublink.GridActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrovio.com.clublink.GridActivities.Results.ResultsDetailsActivity;
import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    @Test
    public void resultsListOpensTheTappedResult() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"results\":[{\"title\":\"Spring Medal\",\"date\":\"2024-04-06\",\"text\":\"Winner A\"},"
                        + "{\"title\":\"Captain's Prize\",\"date\":\"2024-06-01\",\"text\":\"Winner J. Byrne, 41 pts\"}]}").commit();
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        ListView list = results.findViewById(R.id.list);
        // Two entries, one for each result in the stored JSON.
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is "Captain's Prize", the second result, so the details must not come from
        // the first entry.
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(results).getNextStartedActivity();
        assertEquals(ResultsDetailsActivity.class.getName(), started.getComponent().getClassName());

        // Building the details activity from the captured intent carries its extras from the list
        // to the details screen.
        ResultsDetailsActivity details = Robolectric.buildActivity(ResultsDetailsActivity.class, started).setup().get();
        assertEquals("Captain's Prize", ((TextView) details.findViewById(R.id.results_details_title)).getText().toString());
        assertEquals("2024-06-01", ((TextView) details.findViewById(R.id.results_details_date)).getText().toString());
        assertEquals("Winner J. Byrne, 41 pts", ((TextView) details.findViewById(R.id.results_details_text)).getText().toString());
    }
}
