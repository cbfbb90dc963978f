/*
 * Checks that SettingsActivity posts its screen view on a 10 s delay after resume and drops it
 * when paused first. Every instance gets its tracker from SpiralAnalyticsApplication, so hits from
 * separate screens collect in one list. Settings is rebuilt before each test.
 */
package com.tortedor.hypnospiral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortedor.analytics.SpiralAnalyticsApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.pattern.Settings;
import u3.AnalyticsTracker;

/** A resumed settings screen sends its screen view to the shared tracker 10 s later. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAnalyticsTest {
    @Before
    public void resetSettings() {
        Settings.instance = null;
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void resumeSendsTheScreenViewWithTheTitleTenSecondsLater() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AnalyticsTracker tracker = ((SpiralAnalyticsApplication) screen.getApplication()).tracker;
        assertNotNull(tracker);
        assertSame(tracker, screen.tracker);
        idleFor(9);
        // At 9 s nothing has been sent; the tenth second delivers the hit.
        assertTrue(tracker.hits.isEmpty());
        idleFor(1);
        assertEquals(1, tracker.hits.size());
        assertEquals("screenview", tracker.hits.get(0).get("&t"));
        // '&t' holds the hit type and '&cd' the screen name, which is 'N/A' here.
        assertEquals("N/A", tracker.hits.get(0).get("&cd"));

        SettingsActivity next = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertSame(tracker, next.tracker);
        idleFor(10);
        // The second screen adds its own hit to the same list 10 s later.
        assertEquals(2, tracker.hits.size());
    }

    @Test
    public void aLeftVisitSendsNothingAndTheReturnSendsOneViewTenSecondsLater() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        AnalyticsTracker tracker = controller.get().tracker;
        idleFor(3);
        // Pausing at 3 s drops the pending hit; the resume restarts the 10 s wait, so 9 s after it
        // there is still nothing, and at 10 s there is exactly one hit.
        controller.pause();
        idleFor(2);
        controller.resume();
        idleFor(9);
        assertTrue(tracker.hits.isEmpty());
        idleFor(1);
        assertEquals(1, tracker.hits.size());
    }
}
