/*
 * Drives the pro section through stored club JSON. The second tile of the pro grid must open the
 * lesson form, which builds its radio group from the comma-separated radioValues. Sending builds a
 * chooser around an email intent with the address, the subject and a body listing each field. A
 * second test checks that both pro screens open with an empty grid when the JSON lacks their
 * arrays.
 */
package telrovio.com.clublink.GridActivities.ClubInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrovio.com.clublink.R;

@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {

    @Test
    public void bookALessonTileOpensTheFormThatMailsThePro() {
        Robolectric.setupContentProvider(PicassoProvider.class); // the device starts it from the manifest; Robolectric does not
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"progrid\":[{\"proid\":\"proShop\",\"name\":\"Pro Shop\",\"image\":\"\"},"
                        + "{\"proid\":\"proBookALesson\",\"name\":\"Book a Lesson\",\"image\":\"\"}],"
                        + "\"book-a-lesson\":[{\"title\":\"Lessons with the pro\",\"subtitle\":\"30 or 60 minutes\",\"sendto\":\"pro@club.example\","
                        + "\"emailSubject\":\"Lesson request\",\"radioTitle\":\"Area of your game\",\"radioSubtitle\":\"Pick one\",\"radioValues\":\"Driving,Putting\"}]}").commit();
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        GridView grid = pro.findViewById(R.id.grid_pro);
        // Draining the looper lets the grid create its child views before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the tile whose proid is proBookALesson.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(pro).getNextStartedActivity();
        assertEquals(ProBookLessonActivity.class.getName(), started.getComponent().getClassName());

        ProBookLessonActivity lesson = Robolectric.buildActivity(ProBookLessonActivity.class, started).setup().get();
        assertEquals("Lessons with the pro", ((TextView) lesson.findViewById(R.id.book_a_lesson_title)).getText().toString());
        LinearLayout form = lesson.findViewById(R.id.book_a_lesson_layout);
        // The radio group is the form's last child, with one button per value: "Driving,Putting"
        // gives 2.
        RadioGroup areas = (RadioGroup) form.getChildAt(form.getChildCount() - 1);
        assertEquals(2, areas.getChildCount());
        ((EditText) lesson.findViewById(R.id.book_a_lesson_name)).setText("Pat Byrne");
        // Picks the second button, so the body's Game areas line reads Putting.
        areas.getChildAt(1).performClick();
        // Called directly with no view instead of through a button click.
        lesson.sendBooking(null);

        // The started intent is a chooser; the email intent sits in its EXTRA_INTENT.
        Intent mail = shadowOf(lesson).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("pro@club.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Lesson request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Unfilled fields stay empty after their labels, and the fields are joined by a newline
        // and a space.
        assertEquals("Name: Pat Byrne\n Date: \n Time: \n Phone: \n Email: \n Game areas: Putting", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void proScreensOpenWhenTheClubDataHasNoGrid() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE).edit()
                .putString("jsonData", "{\"sponsor-screens\":[]}").commit();
        // With neither progrid nor proshop present, both grids open with zero items.
        assertEquals(0, ((GridView) Robolectric.buildActivity(ProActivity.class).setup().get().findViewById(R.id.grid_pro)).getCount());
        assertEquals(0, ((GridView) Robolectric.buildActivity(ProShopActivity.class).setup().get().findViewById(R.id.grid_pro_shop)).getCount());
    }
}
