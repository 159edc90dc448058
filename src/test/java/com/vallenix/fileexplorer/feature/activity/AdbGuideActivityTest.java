/*
 * Robolectric test for AdbGuideActivity. It is started through Launcher.start from a plain
 * Activity and built from the captured Intent. The test checks the title, that the link is visible
 * with its fixed text, five step views whose texts are R.string.s3 formatted with 1 to 5, and that
 * the home item finishes the activity.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AdbGuideActivityTest {

    @Test
    public void showsTheLinkAndFiveSteps() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AdbGuideActivity.Launcher.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AdbGuideActivity guide = Robolectric.buildActivity(AdbGuideActivity.class, intent).setup().get();

        assertEquals(guide.getString(R.string.s4), guide.getTitle().toString());
        TextView link = guide.findViewById(R.id.adb_guide_play_link);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("https://play.google.com/store/apps/details?id=com.iadb.helper", link.getText().toString());
        int[] steps = {R.id.adb_guide_step_1, R.id.adb_guide_step_2, R.id.adb_guide_step_3, R.id.adb_guide_step_4, R.id.adb_guide_step_5};
        for (int i = 0; i < steps.length; i++) {
            // The step number is passed as a string, so step views 1 to 5 must show s3 formatted
            // with "1" to "5" in order.
            assertEquals(guide.getString(R.string.s3, String.valueOf(i + 1)), ((TextView) guide.findViewById(steps[i])).getText().toString());
        }

        // The home item must be handled, so true is returned, and it must finish the guide.
        assertTrue(guide.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(guide.isFinishing());
    }
}
