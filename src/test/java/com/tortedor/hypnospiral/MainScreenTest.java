/*
 * Exercises the main screen's controls by clicking through a Robolectric MainActivity, with
 * GlBuffersShadow supplying buffer ids and shader locations. Each test starts from a set-up
 * activity and reads results from SpiralRenderer fields and the preferences the activity writes.
 * Mesh changes are asynchronous: a click queues a pattern in pendingSelection, and a drawn frame
 * picks it up and starts building. drawUntilSwapped keeps drawing until pendingPatternIndex
 * returns to Integer.MIN_VALUE.
 */
package com.tortedor.hypnospiral;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.android.internal.view.menu.MenuBuilder;


import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.pattern.MainActivityTask;
import app.pattern.Settings;
import app.pattern.SpiralRenderer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlBuffersShadow.class)
public class MainScreenTest {
    MainActivity activity;
    SpiralRenderer renderer;
    Settings settings;

    @Before
    public void start() {
        // Drops any Settings singleton left by an earlier test before the activity sets up.
        Settings.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        renderer = activity.renderer;
        settings = Settings.getInstance();
    }

    void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs whatever falls due.
        // The 300 ms calls give delayed tasks posted by the controls time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Draws frames as the GL thread would until the queued mesh is built and swapped in. */
    void drawUntilSwapped() throws InterruptedException {
        renderer.onDrawFrame(null);
        // Integer.MIN_VALUE marks no pending mesh. The loop allows the build up to 20 seconds and
        // draws a frame after each idle, so the finished mesh is picked up.
        for (long end = System.currentTimeMillis() + 20000; renderer.pendingPatternIndex != Integer.MIN_VALUE && System.currentTimeMillis() < end; ) {
            idle(0);
            Thread.sleep(10);
            renderer.onDrawFrame(null);
        }
        assertEquals(Integer.MIN_VALUE, renderer.pendingPatternIndex);
    }

    @Test
    public void tapsAndSystemBarsShowAndHideTheControls() {
        click(R.id.fullscreen_content);
        idle(300);
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.settingsLayout.getVisibility());
        assertTrue(activity.getActionBar().isShowing());
        click(R.id.fullscreen_content);
        idle(300);
        assertEquals(View.GONE, activity.controlsLayout.getVisibility());
        assertFalse(activity.getActionBar().isShowing());

        // A system-bar change with the fullscreen flag set hides the controls, and a change with
        // no flags shows them again.
        activity.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        idle(300);
        assertFalse(activity.controlsVisible);
        activity.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(0);
        idle(300);
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
    }

    @Test
    public void aSwappedMeshRefreshesTheButtonsForItsPattern() throws Exception {
        renderer.onSurfaceCreated(null, null);
        drawUntilSwapped();
        // Starting on pattern 13 shows only the search button.
        assertEquals(13, renderer.resolvePatternId());
        assertEquals(View.GONE, activity.deleteButton.getVisibility());
        assertEquals(View.GONE, activity.editButton.getVisibility());
        assertEquals(View.GONE, activity.shareButton.getVisibility());
        assertEquals(View.VISIBLE, activity.searchButton.getVisibility());

        // Stores pattern -1 and makes it the second of two active patterns, so a prior click from
        // index 0 wraps round to it.
        settings.setPattern(-1, "{}");
        settings.setActivePatterns(new int[]{7, -1});
        settings.prefs.edit().putInt("sharecount", 1).putInt("latestpid", -1).apply();
        click(R.id.prior_pattern_button);
        drawUntilSwapped();
        assertEquals(-1, renderer.resolvePatternId());
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
        assertEquals(View.VISIBLE, activity.editButton.getVisibility());
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        assertEquals(View.GONE, activity.searchButton.getVisibility());

        // Rerunning the button refresh with signInOk false hides share, even for pattern -1.
        activity.signInOk = false;
        new MainActivityTask(activity, 0).run();
        assertEquals(View.GONE, activity.shareButton.getVisibility());
        activity.signInOk = true;
        // An entry stored under "h" plus the hash of the pattern text also keeps share hidden
        // while signed in.
        settings.prefs.edit().putString("h" + "{}".hashCode(), "s20").apply();
        new MainActivityTask(activity, 0).run();
        assertEquals(View.GONE, activity.shareButton.getVisibility());
    }

    @Test
    public void patternButtonsCycleTheActivePatternsAndBuildTheNewMesh() throws Exception {
        int[] active = settings.getActivePatterns();
        // Next from index 0 sets patternIndex to 1 and queues the id active[1] as
        // pendingSelection.
        click(R.id.next_pattern_button);
        assertEquals(1, renderer.patternIndex);
        assertEquals(active[1], renderer.pendingSelection);
        // A frame consumes the queued selection, resetting it to Integer.MIN_VALUE, and starts
        // building. pendingPatternIndex then holds 1 until the swap.
        renderer.onDrawFrame(null);
        assertEquals(Integer.MIN_VALUE, renderer.pendingSelection);
        for (long end = System.currentTimeMillis() + 20000; renderer.vertexData == null && System.currentTimeMillis() < end; ) {
            idle(0);
            Thread.sleep(10);
        }
        assertNotNull(renderer.vertexData);
        assertEquals(1, renderer.pendingPatternIndex);

        // Prior wraps: from 1 it goes to 0, then to the last index, and next from the last index
        // wraps back to 0.
        click(R.id.prior_pattern_button);
        click(R.id.prior_pattern_button);
        assertEquals(active.length - 1, renderer.patternIndex);
        click(R.id.next_pattern_button);
        assertEquals(0, renderer.patternIndex);
    }

    @Test
    public void speedStepsBy1Point1WithItsSignRulesAndIsSaved() {
        // Speed rules: inc multiplies a negative speed by 1.1 and divides a positive one by 1.1,
        // so 0.025 becomes about 0.0227. From there, inc flips to -0.023 times 1.1. Dec mirrors
        // this, so -0.022 flips to 0.023 times 1.1. Speeds of 1.6 and -1.6 stay put at the outer
        // end. Each change is saved under "cs".
        assertEquals(-0.025f, renderer.speed, 1e-6);
        click(R.id.inc_speed_button);
        assertEquals(-0.0275f, renderer.speed, 1e-6);
        assertEquals(-0.0275f, settings.prefs.getFloat("cs", 0), 1e-6);
        renderer.speed = 0.025f;
        click(R.id.inc_speed_button);
        assertEquals(0.025f / 1.1f, renderer.speed, 1e-6);
        click(R.id.inc_speed_button);
        assertEquals(-0.023f * 1.1f, renderer.speed, 1e-6);
        click(R.id.dec_speed_button);
        assertEquals(-0.023f, renderer.speed, 1e-6);
        renderer.speed = -0.022f;
        click(R.id.dec_speed_button);
        assertEquals(0.023f * 1.1f, renderer.speed, 1e-6);
        renderer.speed = 1.6f;
        click(R.id.dec_speed_button);
        assertEquals(1.6f, renderer.speed, 0);
        renderer.speed = -1.6f;
        click(R.id.inc_speed_button);
        assertEquals(-1.6f, renderer.speed, 0);
    }

    @Test
    public void ringsGoUpOrDownToOneAndDepthStaysInItsRange() {
        // Inc adds a ring, saves it under "rc" and queues active[0] for rebuilding. Dec at 1 keeps
        // 1.
        int rings = renderer.fanCount;
        click(R.id.inc_rings_button);
        assertEquals(rings + 1, renderer.fanCount);
        assertEquals(rings + 1, settings.prefs.getInt("rc", 0));
        assertEquals(settings.getActivePatterns()[0], renderer.pendingSelection);
        renderer.fanCount = 1;
        click(R.id.dec_rings_button);
        assertEquals(1, renderer.fanCount);

        // Depth is clamped: two inc clicks from 19.5 stop at 20, which is saved under "d", and two
        // dec clicks from 0.5 stop at 0.
        renderer.weight = 19.5f;
        click(R.id.inc_depth_button);
        click(R.id.inc_depth_button);
        assertEquals(20f, renderer.weight, 0);
        assertEquals(20f, settings.prefs.getFloat("d", 0), 0);
        renderer.weight = 0.5f;
        click(R.id.dec_depth_button);
        click(R.id.dec_depth_button);
        assertEquals(0f, renderer.weight, 0);
    }

    @Test
    public void favouritesAreStarredAppliedAndDropped() {
        // The next-favourite button stays hidden until a favourite is saved.
        View next = activity.findViewById(R.id.next_favorite_button);
        assertEquals(View.GONE, next.getVisibility());
        click(R.id.favorite_star_button);
        // Starring stores the renderer's config string as the whole favourites text and shows a
        // toast. A second star removes it, leaving an empty string.
        String config = renderer.toConfigString();
        assertEquals(config, settings.getFavorites());
        assertEquals(activity.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, next.getVisibility());
        click(R.id.favorite_star_button);
        assertEquals("", settings.getFavorites());
        assertEquals(activity.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, next.getVisibility());
        // Starring and unstarring the setup leaves an entry that only holds its text (position 1x beside x).
        settings.setFavorites("1" + config);
        renderer.reloadPatternList();
        click(R.id.favorite_star_button);
        click(R.id.favorite_star_button);
        assertEquals("1" + config, settings.getFavorites());

        // Entries are split on "~" and fields on "|", read here as pattern, speed, rings and
        // depth. The last entry cannot be parsed.
        settings.setFavorites("2|0.100000|4|6.000000~3|0.200000|5|7.000000~bad|entry");
        renderer.reloadPatternList();
        renderer.selectedIndex = 0;
        // From selectedIndex 0, next applies entry 1: pattern 3, speed 0.2, 5 rings and depth 7,
        // and it saves 1 under "fid".
        click(R.id.next_favorite_button);
        assertEquals(3, renderer.patternIndex);
        assertEquals(0.2f, settings.prefs.getFloat("cs", 0), 1e-6);
        assertEquals(5, settings.prefs.getInt("rc", 0));
        assertEquals(7f, settings.prefs.getFloat("d", 0), 0);
        assertEquals(1, settings.prefs.getInt("fid", -1));
        // After another next, patternStrings holds only the two valid entries, without the
        // unparsable one.
        click(R.id.next_favorite_button);
        assertArrayEquals(new String[]{"2|0.100000|4|6.000000", "3|0.200000|5|7.000000"}, renderer.patternStrings);
        // Two prior steps in the two-entry list end on pattern 2.
        click(R.id.prior_favorite_button);
        click(R.id.prior_favorite_button);
        assertEquals(2, renderer.patternIndex);
    }

    @Test
    public void rateShowsFromTheCheckDateAndOpensTheStore() throws Exception {
        Menu menu = new MenuBuilder(activity);
        // Calls the menu callbacks directly on a MenuBuilder. With the default check date, the
        // rate item stays hidden.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_rate_this_app).isVisible());
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -1);
        // A check date of yesterday, written as yyyy-MM-dd, makes the item visible.
        settings.initCheck = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(past.getTime());
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_rate_this_app).isVisible());

        shadowOf(activity).clickMenuItem(R.id.menu_rate_this_app);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.tortedor.hypnospiral", market.getDataString());
        // With activity checking on, the store intent resolves to nothing and the launch fails, so
        // the error toast is shown instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_rate_this_app);
        assertEquals(activity.getString(R.string.error_market_launch), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitFinishes() {
        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        assertTrue(activity.isFinishing());
    }
}
