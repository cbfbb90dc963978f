/*
 * Covers the pattern editor, SettingsActivity with its EditorFragment, under Robolectric. The
 * tests open it from MainActivity's add and edit buttons, accept edits, and work the colour and
 * weight rows, the options menu, the preview surface and recreation. Editors start with an Intent
 * carrying action "edit" and a pattern id. Tests then inspect the fragment's pattern configs, its
 * RecyclerView rows and the preview renderer. THREE is a stored pattern holding one config with
 * three colours and three weights.
 */
package com.tortedor.hypnospiral;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import app.pattern.ColorPickerDialog;
import app.pattern.ColorWheelView;
import app.pattern.EditorFragment;
import app.pattern.MainActivityTask;
import app.pattern.PatternConfig;
import app.pattern.Settings;
import store.PatternStore;

@RunWith(RobolectricTestRunner.class)
public class PatternEditTest {
    static final String CONFIG = "{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":2,"
            + "\"colors\":[255,65280,0],\"weights\":[1,2,3]}";
    static final String THREE = "{\"configs\":[" + CONFIG + "]}";

    @Before
    public void reset() {
        Settings.instance = null;
        Settings.init(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static ActivityController<SettingsActivity> editor(Intent intent) {
        // visible() makes the activity's window visible, and idle then runs posted work, so row
        // view holders can be looked up.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible();
        idle();
        return c;
    }

    static ActivityController<SettingsActivity> editor(int id) {
        return editor(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("action", "edit").putExtra("id", id));
    }

    static RecyclerView rows(SettingsActivity a) {
        return a.editorFragment.getView().findViewById(R.id.colorWeightsView);
    }

    static View row(SettingsActivity a, int position, int id) {
        // findViewHolderForAdapterPosition yields null for a row that is not bound, so the
        // position must be on screen.
        return rows(a).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static PatternConfig first(SettingsActivity a) {
        return a.editorFragment.pattern.configs[0];
    }

    static void touch(View wheel, int action, float x, float y) {
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * The preview must show the edited pattern's JSON and have selection 0 queued. Resetting the
     * selection to Integer.MIN_VALUE lets a later call detect a fresh request.
     */
    static void assertPreviewRefreshed(EditorFragment f) {
        assertEquals(f.pattern.toJson(), f.renderer.previewConfig);
        assertEquals(0, f.renderer.pendingSelection);
        f.renderer.pendingSelection = Integer.MIN_VALUE;
    }

    static String menu(SettingsActivity a) {
        RoboMenu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        a.onPrepareOptionsMenu(m);
        // Returns the delete and unselect visibilities as text, such as "true,true" while rows are
        // checked.
        return m.findItem(R.id.action_delete_color).isVisible() + "," + m.findItem(R.id.action_unselect_color).isVisible();
    }

    @Test
    public void addButtonCopiesCurrentPatternUnderNewIdAndOpensEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        String current = PatternStore.get(main.renderer.resolvePatternId()).toJson();
        Settings settings = Settings.getInstance();
        // Each add click stores a copy of the current pattern, under -1 and then -2, and starts
        // the editor for it.
        for (int id = -1; id >= -2; id--) {
            main.findViewById(R.id.add_button).performClick();
            Intent intent = nextStarted();
            assertEquals("edit", intent.getStringExtra("action"));
            assertEquals(id, intent.getIntExtra("id", 0));
            assertEquals(current, settings.getPatternString(id));
        }
        // A promo takes over first; the new main screen then follows the "addspiral" route.
        main.promoEnabled.set(true);
        main.findViewById(R.id.add_button).performClick();
        // The promo path finishes the main screen. The first started Intent is taken off the queue
        // unread, and the next MainActivity start sends the editor Intent for -3.
        assertTrue(main.isFinishing());
        nextStarted();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = nextStarted();
        assertEquals(-3, intent.getIntExtra("id", 0));
        assertEquals(current, settings.getPatternString(-3));
        assertEquals(current, editor(intent).get().editorFragment.pattern.toJson());
    }

    @Test
    public void editButtonOpensEditorOnOwnPattern() {
        Settings settings = Settings.getInstance();
        settings.setPattern(-1, THREE);
        settings.addActivePattern(-1);
        // Passes true to setColorPreset for the last active index, where -1 was just appended.
        settings.setColorPreset(settings.getActivePatterns().length - 1, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running MainActivityTask with 0 updates the buttons, so edit shows for pattern -1.
        new MainActivityTask(main, 0).run();
        assertEquals(View.VISIBLE, main.editButton.getVisibility());
        main.editButton.performClick();
        Intent intent = nextStarted();
        assertEquals(-1, intent.getIntExtra("id", 0));
        SettingsActivity a = editor(intent).get();
        View view = a.editorFragment.getView();
        assertTrue(((ToggleButton) view.findViewById(R.id.isSolidToggleButton)).isChecked());
        // Fan 2 shows as spinner position 1, and row 1's weight 2 as position 2. Fan positions are
        // one less than the fan, while weight positions equal the weight.
        assertEquals(1, ((Spinner) view.findViewById(R.id.baseFanSpinner)).getSelectedItemPosition());
        assertEquals(3, rows(a).getChildCount());
        // Row 0's stored colour 255 is shown as opaque 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) row(a, 0, R.id.colorView).getBackground()).getColor());
        assertEquals(2, ((Spinner) row(a, 1, R.id.baseWeightSpinner)).getSelectedItemPosition());
        assertTrue(a.editorFragment.renderer.previewMode);
        assertEquals(PatternStore.get(-1).toJson(), a.editorFragment.renderer.previewConfig);
    }

    @Test
    public void acceptStoresOwnPatternActivatesNewOneAndJustClosesForOthers() {
        Settings settings = Settings.getInstance();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.add_button).performClick();
        Intent intent = nextStarted();
        // Stopping the main screen lets it be restarted later, so its resume path runs after the
        // edit.
        mainController.pause().stop();
        SettingsActivity a = editor(intent).get();
        // Adding a colour makes the pattern differ from the copy the add button stored, before
        // accept saves it.
        shadowOf(a).clickMenuItem(R.id.action_new_color);
        shadowOf(a).clickMenuItem(R.id.action_accept);
        assertTrue(a.isFinishing());
        assertEquals(a.editorFragment.pattern.toJson(), settings.getPatternString(-1));
        int[] active = settings.getActivePatterns();
        assertEquals(-1, active[active.length - 1]);
        // Back on the main screen the renderer lands on the new pattern.
        mainController.restart().resume();
        main.renderer.onSurfaceCreated(null, null);
        // pendingPatternIndex points at the last active slot, where -1 was appended.
        assertEquals(active.length - 1, main.renderer.pendingPatternIndex);
        assertEquals(-1, main.renderer.resolvePatternId());

        // An own pattern already active is stored and stays where it is.
        a = editor(intent).get();
        shadowOf(a).clickMenuItem(R.id.action_new_color);
        shadowOf(a).clickMenuItem(R.id.action_accept);
        assertEquals(a.editorFragment.pattern.toJson(), settings.getPatternString(-1));
        assertArrayEquals(active, settings.getActivePatterns());

        // Any other id just closes.
        String ap = settings.prefs.getString("ap", null);
        a = editor(20).get();
        shadowOf(a).clickMenuItem(R.id.action_new_color);
        shadowOf(a).clickMenuItem(R.id.action_accept);
        assertTrue(a.isFinishing());
        assertNull(settings.getPatternString(20));
        assertEquals(ap, settings.prefs.getString("ap", null));
    }

    @Test
    public void menuDeletesCheckedColoursHighestFirstAddsOneAndUnselects() {
        Settings.getInstance().setPattern(-1, THREE);
        SettingsActivity a = editor(-1).get();
        // No rows are checked, so both delete and unselect are hidden.
        assertEquals("false,false", menu(a));
        ((CheckBox) row(a, 0, R.id.checkbox)).performClick();
        ((CheckBox) row(a, 2, R.id.checkbox)).performClick();
        assertEquals("true,true", menu(a));
        // Rows 0 and 2 are deleted from the highest index down, so the lower index stays valid.
        // Only the middle colour, 65280, survives, with weight 2.
        shadowOf(a).clickMenuItem(R.id.action_delete_color);
        idle();
        assertArrayEquals(new int[] {65280}, first(a).colors);
        assertArrayEquals(new int[] {2}, first(a).weights);
        assertEquals("false,false", menu(a));
        assertEquals(1, rows(a).getChildCount());

        // A new colour is appended as 0 with weight 1, and the preview is refreshed with the new
        // JSON.
        shadowOf(a).clickMenuItem(R.id.action_new_color);
        idle();
        assertArrayEquals(new int[] {65280, 0}, first(a).colors);
        assertArrayEquals(new int[] {2, 1}, first(a).weights);
        assertEquals(2, rows(a).getChildCount());
        assertEquals(a.editorFragment.pattern.toJson(), a.editorFragment.renderer.previewConfig);

        ((CheckBox) row(a, 1, R.id.checkbox)).performClick();
        shadowOf(a).clickMenuItem(R.id.action_unselect_color);
        idle();
        assertEquals("false,false", menu(a));
        assertFalse(((CheckBox) row(a, 1, R.id.checkbox)).isChecked());
    }

    @Test
    public void previewTapTogglesFitWidthAndBackLeavesItFirst() {
        SettingsActivity a = editor(3).get();
        EditorFragment f = a.editorFragment;
        View preview = f.getView().findViewById(R.id.glSurfaceView);
        // A tap widens the preview to the fragment view's width. The first back press undoes that
        // instead of finishing, setting the width to half of spiralSize. Only a second back press
        // finishes.
        preview.performClick();
        assertTrue(f.fitWidth);
        assertEquals(f.getView().getWidth(), preview.getLayoutParams().width);
        a.onBackPressed();
        assertFalse(f.fitWidth);
        assertFalse(a.isFinishing());
        assertEquals(f.spiralSize / 2, preview.getLayoutParams().width);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void editsSurviveViewRecreation() {
        Settings.getInstance().setPattern(-1, THREE);
        ActivityController<SettingsActivity> c = editor(-1);
        shadowOf(c.get()).clickMenuItem(R.id.action_new_color);
        String edited = c.get().editorFragment.pattern.toJson();
        View before = c.get().editorFragment.getView();
        // recreate destroys and rebuilds the activity. The new fragment view still holds the
        // edited pattern, with four rows after one added colour.
        c.recreate();
        idle();
        SettingsActivity a = c.get();
        assertTrue(before != a.editorFragment.getView());
        assertEquals(edited, a.editorFragment.pattern.toJson());
        assertEquals(4, rows(a).getChildCount());
    }

    @Test
    public void colourPickGoesToRowAndCheckedRowsKeepingTheirWeights() {
        Settings.getInstance().setPattern(-1, THREE);
        SettingsActivity a = editor(-1).get();
        ((CheckBox) row(a, 2, R.id.checkbox)).performClick();
        row(a, 0, R.id.colorView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorPickerDialog);
        View wheel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The static ColorWheelView.width gives the centre coordinate on both axes, so c + c - 10
        // lies c - 10 pixels below the centre.
        int c = ColorWheelView.width;
        // A press on the ring (a quarter turn: blue) that ends in the centre only moves the indicator.
        touch(wheel, MotionEvent.ACTION_DOWN, c, c + c - 10);
        touch(wheel, MotionEvent.ACTION_UP, c, c);
        assertTrue(dialog.isShowing());
        assertArrayEquals(new int[] {255, 65280, 0}, first(a).colors);
        // A press that starts and ends in the centre picks it.
        touch(wheel, MotionEvent.ACTION_DOWN, c, c);
        touch(wheel, MotionEvent.ACTION_UP, c, c);
        idle();
        assertFalse(dialog.isShowing());
        // Stored with red and blue swapped, each row keeping its weight.
        assertArrayEquals(new int[] {16711680, 65280, 16711680}, first(a).colors);
        assertArrayEquals(new int[] {1, 2, 3}, first(a).weights);
        // Row 0 shows the picked value as 0xFF0000FF.
        assertEquals(0xFF0000FF, ((ColorDrawable) row(a, 0, R.id.colorView).getBackground()).getColor());
        assertPreviewRefreshed(a.editorFragment);
    }

    @Test
    public void weightFanAndSolidChoicesGoWhereTheyBelong() {
        // Uses two equal configs, so the fan and solid choices can be seen applied to more than
        // one.
        Settings.getInstance().setPattern(-1, "{\"configs\":[" + CONFIG + "," + CONFIG + "]}");
        SettingsActivity a = editor(-1).get();
        ((CheckBox) row(a, 1, R.id.checkbox)).performClick();
        ((Spinner) row(a, 0, R.id.baseWeightSpinner)).setSelection(5);
        idle();
        assertArrayEquals(new int[] {5, 5, 3}, first(a).weights);
        assertArrayEquals(new int[] {255, 65280, 0}, first(a).colors);
        assertEquals(5, ((Spinner) row(a, 1, R.id.baseWeightSpinner)).getSelectedItemPosition());
        assertPreviewRefreshed(a.editorFragment);

        // Fan and solid colours go to every config.
        View view = a.editorFragment.getView();
        ((Spinner) view.findViewById(R.id.baseFanSpinner)).setSelection(3);
        // Position 3 on the fan spinner means fan 4. Idling lets the selection reach every config
        // before the solid toggle is clicked.
        idle();
        view.findViewById(R.id.isSolidToggleButton).performClick();
        for (PatternConfig config : a.editorFragment.pattern.configs) {
            assertEquals(4, config.fan);
            assertFalse(config.solidColors);
        }
        assertPreviewRefreshed(a.editorFragment);
    }
}
