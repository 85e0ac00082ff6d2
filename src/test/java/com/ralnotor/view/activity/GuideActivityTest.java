/*
 * Starts GuideActivity with the GUIDE flag cleared, and checks that starting it sets the flag to
 * true and that tapping guide_start finishes it.
 */
package com.ralnotor.view.activity;

import static org.junit.Assert.assertTrue;

import com.ralnotor.R;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide that the splash stacks over MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void theGuideMarksTheFirstRunDoneAndClosesOnStart() throws Exception {
        // A4
        SpUtils.putBoolean("GUIDE", false);
        // setup drives the activity to resumed, so the flag must be set by the time it returns.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(SpUtils.getBoolean("GUIDE", false));

        Taps.tap(guide.findViewById(R.id.guide_start));
        assertTrue(guide.isFinishing());
    }
}
