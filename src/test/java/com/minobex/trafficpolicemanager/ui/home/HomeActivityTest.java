/*
 * Checks the home screen's tabs without the base class or its service: the screen starts on the
 * Study tab with eight rows, and the tab buttons swap in the order and Me tabs.
 */
package com.minobex.trafficpolicemanager.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.minobex.trafficpolicemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses the runner directly, so no service is reset and nothing here waits on the network.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void startsOnStudyTabAndSwitchesTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView rows = (ListView) home.findViewById(R.id.studyitemLstv);
        assertEquals(8, rows.getAdapter().getCount());

        home.findViewById(R.id.ordertabBtn).performClick();
        // Idling the main looper lets the tab switch run before the new tab's views are checked.
        shadowIdle();
        assertTrue(home.findViewById(R.id.studyorderBtn).isShown());

        home.findViewById(R.id.metabBtn).performClick();
        shadowIdle();
        assertTrue(home.findViewById(R.id.faceImgv).isShown());
        // The Study list is gone from the view tree, so switching tabs replaces the content
        // instead of hiding it.
        assertEquals(null, home.findViewById(R.id.studyitemLstv));
    }

    /**
     * Runs all tasks already posted to the main looper, without moving the clock.
     */
    private static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
