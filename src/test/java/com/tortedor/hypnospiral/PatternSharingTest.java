/*
 * Drives MainActivity under Robolectric to check deleting, sharing and searching patterns, and the
 * sign-in step that reads shared data from RemoteDatabase. Every test calls startMain first, which
 * sets up the activity and idles the main looper before it reads the renderer and the Settings
 * singleton. Those fields are only valid after that call. Dialog steps go through press, which
 * clicks a button on the newest AlertDialog and then idles so the answer's callbacks run before
 * the assertions. The Settings singleton and the SearchFragment sort flags are static and are
 * cleared before each test, but the server object is one shared instance whose contents carry over
 * between tests.
 */
package com.tortedor.hypnospiral;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.pattern.BillingListener;
import app.pattern.MainActivityTask;
import app.pattern.PictureEntry;
import app.pattern.ScreenshotTask;
import app.pattern.SearchFragment;
import app.pattern.Settings;
import app.pattern.SpiralRenderer;
import com.google.android.gms.tasks.Tasks;
import database.RemoteDatabase;

@RunWith(RobolectricTestRunner.class)
public class PatternSharingTest {
    MainActivity activity;
    SpiralRenderer renderer;
    Settings settings;
    /**
     * A single instance from getInstance, so values written by one test, such as nextId, persist
     * into later ones; the tests therefore read nextId rather than assume a starting value.
     */
    final RemoteDatabase server = RemoteDatabase.getInstance();

    @Before
    public void reset() {
        // Nulling the singleton makes the next getInstance build fresh Settings; without it,
        // active patterns and favorites from an earlier test would leak in.
        Settings.instance = null;
        // Both sort flags are static; clearing them makes the first popularity click in the search
        // test start from a known state, so two clicks give descending and then ascending.
        SearchFragment.ascending = false;
        SearchFragment.descending = false;
    }

    void startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        renderer = activity.renderer;
        settings = Settings.getInstance();
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within 500 ms of virtual time, so both delayed
        // and immediate posts from the activity run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void press(int button) {
        // Acts on the latest dialog shown, so it must follow the click that opens the dialog and
        // come before any other dialog appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void deleteAsksThenRemovesThePatternAndMovesOn() {
        startMain();
        // Four active ids and two favorites joined by '~', each with four '|' fields.
        settings.setActivePatterns(new int[]{0, 7, 6, 5});
        settings.setFavorites("1|0.100000|2|3.000000~3|0.100000|2|3.000000");

        activity.findViewById(R.id.delete_button).performClick();
        // With the first pattern showing, the delete button opens no confirmation dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.next_pattern_button).performClick();
        // One drawn frame lets the renderer take up the next pattern, so the following deletes
        // target the entry at index 1.
        renderer.onDrawFrame(null);
        int[] active = settings.getActivePatterns().clone();
        activity.findViewById(R.id.delete_button).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Answering no leaves the active list exactly as it was.
        assertArrayEquals(active, settings.getActivePatterns());

        activity.findViewById(R.id.delete_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(active.length - 1, settings.getActivePatterns().length);
        // Answering yes drops index 1, so the id that was third slides into the second slot.
        assertEquals(active[2], settings.getActivePatterns()[1]);
        // The delete also removes the first favorite from both Settings and the renderer's string
        // list, leaving only the second.
        assertEquals("3|0.100000|2|3.000000", settings.getFavorites());
        assertArrayEquals(new String[]{"3|0.100000|2|3.000000"}, renderer.patternStrings);
        // The renderer is queued to show the id that moved into the deleted slot.
        assertEquals(active[2], renderer.pendingSelection);
    }

    @Test
    public void signInReadsTheNewestIdTheSharedPatternsAndTheInstalls() throws Exception {
        // nextId persists on the shared server, so the test seeds a pattern at the current id and
        // bumps the counter the way an upload does.
        int next = (Integer) server.root.get("nextId");
        // Appending the id makes the stored string unique to this slot.
        String shared = "{\"configs\":[]}" + next;
        server.getReference("patterns/s" + next).setValue(shared);
        server.getReference("nextId").setValue(next + 1);
        startMain();
        // latestpid holds the newest shared id, which is the counter value before the bump.
        assertEquals(next, settings.prefs.getInt("latestpid", -1));
        assertEquals(shared, settings.getPatternString(next));
        // The installs preference is JSON keyed by 's' plus an id; the entry for id 2 must hold a
        // positive count.
        assertTrue(new JSONObject(settings.prefs.getString("installs", null)).getInt("s2") > 0);
        new MainActivityTask(activity, 0).run();
        // After MainActivityTask runs with 0, the search button is visible.
        assertEquals(View.VISIBLE, activity.searchButton.getVisibility());

        new BillingListener(activity).onComplete(Tasks.forException(new IllegalArgumentException()));
        // A billing completion that carries an exception leaves signInOk false.
        assertFalse(activity.signInOk);
    }

    @Test
    public void shareConfirmsUploadsAndSwitchesToTheSharedIdThenFindsItsHash() {
        startMain();
        // Swaps one fixed number in pattern 5's JSON for the low 24 bits of nanoTime, so the JSON
        // and its hash differ from anything uploaded before in the same run.
        String json = store.PatternStore.get(5).toJson().replace("8388736", String.valueOf(System.nanoTime() & 0xffffff));
        settings.setPattern(-1, json);
        settings.setPattern(-2, json);
        // The first active entry is -1, and that is the one the share button uploads.
        settings.setActivePatterns(new int[]{-1, 13, -2});
        // A share spends one from this count, so 5 becomes 4.
        settings.prefs.edit().putInt("sharecount", 5).apply();
        activity.findViewById(R.id.share_button).performClick();
        // The flag is set at the click itself; the confirmation dialog only appears after idling.
        assertTrue(activity.shareInProgress);
        idle();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining clears the flag without touching the server.
        assertFalse(activity.shareInProgress);

        int id = (Integer) server.root.get("nextId");
        // The server's hash table is keyed by 'h' plus the JSON's hashCode.
        String hash = "h" + json.hashCode();
        activity.findViewById(R.id.share_button).performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(id + 1, server.root.get("nextId"));
        assertEquals(json, ((Map) server.root.get("patterns")).get("s" + id));
        assertEquals(0, ((Map) server.root.get("installs")).get("s" + id));
        // The upload takes the current nextId, stores the JSON under 's' plus that id, starts its
        // installs at 0, maps the hash to the same key and advances nextId by one.
        assertEquals("s" + id, ((Map) server.root.get("hashes")).get(hash));
        assertEquals(json, settings.getPatternString(id));
        // The local -1 is replaced in place by the new id; -2 stays local even though it holds the
        // same JSON.
        assertArrayEquals(new int[]{id, 13, -2}, settings.getActivePatterns());
        assertEquals(0, renderer.patternIndex);
        assertEquals(id, renderer.pendingSelection);
        assertEquals(4, settings.prefs.getInt("sharecount", 0));
        assertFalse(activity.shareInProgress);

        // Index 2 points at -2, whose JSON matches the upload just made.
        renderer.patternIndex = 2;
        activity.findViewById(R.id.share_button).performClick();
        idle();
        AlertDialog duplicate = ShadowAlertDialog.getLatestAlertDialog();
        // The hash is already on the server, so a duplicate message shows instead of a second
        // upload.
        assertEquals(activity.getString(R.string.share_duplicated_pattern_message), shadowOf(duplicate).getMessage());
        // The server key found for the hash is cached in prefs under the hash itself.
        assertEquals("s" + id, settings.prefs.getString(hash, null));
        assertFalse(activity.shareInProgress);
    }

    @Test
    public void searchListsThumbnailsSortsThemAndChecksPatternsInAndOut() throws Exception {
        startMain();
        // latestpid 4 means ids 0 to 4 exist; installs is written in map toString form, with id 1
        // the most installed at 9 and id 2 the least at 1.
        settings.prefs.edit().putInt("latestpid", 4).putString("installs", "{s0=5, s1=9, s2=1, s3=7, s4=3}").apply();
        // Clearing the cached installs makes Settings reread the preference written just above.
        settings.installs = null;
        settings.setActivePatterns(new int[]{13, 1});
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Thumbnails exist only for ids 0 to 3, which leaves id 4 to be rendered live.
        for (int i = 0; i < 4; i++) {
            try (FileOutputStream out = new FileOutputStream(SearchFragment.thumbnailPath(activity, i))) {
                thumb.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
        }
        activity.findViewById(R.id.search_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("search", intent.getStringExtra("action"));
        SettingsActivity search = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
        idle();
        SearchFragment fragment = search.searchFragment;
        assertEquals(5, fragment.thumbs.size());
        assertEquals(View.VISIBLE, fragment.glView.getVisibility());
        // There are five entries, one per id; the GL view shows because id 4 has no file, and its
        // renderer host is keyed by 4.
        assertEquals(4, fragment.renderer.rendererHost.key);

        try (FileOutputStream out = new FileOutputStream(SearchFragment.thumbnailPath(activity, 4))) {
            thumb.compress(Bitmap.CompressFormat.JPEG, 70, out);
        }
        // Once id 4's file exists, running the nested ScreenshotTask chain for key 4 lets the grid
        // finish.
        new ScreenshotTask(new ScreenshotTask(fragment.renderer.rendererHost, 4), 1).run();
        idle();
        RecyclerView rows = search.findViewById(R.id.thumbsRecycleView);
        // Each row holds three cells (the fourth entry is thumb1 of row 1), so five entries make
        // two rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        ThumbLayout second = rows.getChildAt(0).findViewById(R.id.thumb2);
        assertEquals(View.VISIBLE, second.getVisibility());
        // The second cell is id 1, which is active, so its box starts checked.
        assertTrue(second.thumbCheck.isChecked());

        shadowOf(search).clickMenuItem(R.id.action_sort_by_popularity);
        // Sorting by popularity orders by installs from high to low: 9, 7, 5, 3, 1 gives ids 1, 3,
        // 0, 4, 2.
        assertEquals(ids(1, 3, 0, 4, 2), ids(fragment.thumbs));
        shadowOf(search).clickMenuItem(R.id.action_sort_by_popularity);
        // A second click reverses the order to ascending.
        assertEquals(ids(2, 4, 0, 3, 1), ids(fragment.thumbs));
        shadowOf(search).clickMenuItem(R.id.action_sort_by_date);
        // Sorting by date puts the highest id first.
        assertEquals(ids(4, 3, 2, 1, 0), ids(fragment.thumbs));
        idle();

        ThumbLayout first = rows.getChildAt(0).findViewById(R.id.thumb1);
        assertEquals(4, first.position);
        first.thumbImage.performClick();
        // Tapping an image appends its id to the end of the active list.
        assertArrayEquals(new int[]{13, 1, 4}, settings.getActivePatterns());
        second = rows.getChildAt(0).findViewById(R.id.thumb2);
        second.thumbCheck.setChecked(true);
        second.thumbCheck.setChecked(false);
        // Checking and then unchecking id 3 leaves the list unchanged.
        assertArrayEquals(new int[]{13, 1, 4}, settings.getActivePatterns());
        ThumbLayout fourth = rows.getChildAt(1).findViewById(R.id.thumb1);
        fourth.thumbCheck.setChecked(false);
        // The fourth cell is id 1; unchecking it removes id 1 and keeps the order of the rest.
        assertArrayEquals(new int[]{13, 4}, settings.getActivePatterns());
    }

    static ArrayList<Integer> ids(Integer... ids) {
        // Puts the given ids into a list in order, so it compares equal to ids(thumbs) when the
        // sort order matches.
        return new ArrayList<>(java.util.Arrays.asList(ids));
    }

    static ArrayList<Integer> ids(ArrayList thumbs) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Object entry : thumbs) {
            // Reads each entry's pictureIndex in list order.
            ids.add(((PictureEntry) entry).pictureIndex);
        }
        return ids;
    }
}
