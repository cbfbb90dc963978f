/*
 * Drives MainActivity's VR menu items and StereoActivity under Robolectric with GlBuffersShadow
 * registered. Each test opens StereoActivity from the intent MainActivity started, pulls the
 * renderer out of its GLSurfaceView by reflection and calls the frame methods on the test thread.
 * takeNextMesh waits for the requested mesh and then moves frame time back by hand to step through
 * the move-in and the swap. Preferences are written before Settings is rebuilt, so each test
 * controls the starting active list, presets and favorites.
 */
package com.tortedor.hypnospiral;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.Menu;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import app.pattern.Settings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlBuffersShadow.class)
public class VrViewTest {
    private SharedPreferences prefs;

    @Before
    public void reset() {
        Settings.instance = null;
        // This is the preference file that Settings reads and writes, so values put here are seen
        // once Settings is created.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.example.hypnospiral", 0);
    }

    private static void gyroscope(boolean present) {
        // Whether a gyroscope is present decides if the head-tracked VR items show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, present);
    }

    private static Menu preparedMenu(MainActivity main) {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Kept so a test can drive the stereo activity's lifecycle after opening it.
     */
    private ActivityController<StereoActivity> stereo;

    private StereoActivity open(Intent intent) throws Exception {
        assertEquals(StereoActivity.class.getName(), intent.getComponent().getClassName());
        stereo = Robolectric.buildActivity(StereoActivity.class, intent).setup();
        // Surface creation is called directly so the shader program and its handles exist before
        // any frame.
        frames(stereo.get()).onSurfaceCreated(null, null);
        return stereo.get();
    }

    /** The view's own GL renderer: what the GL thread calls. */
    private static GLSurfaceView.Renderer frames(StereoActivity vr) throws Exception {
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        // mRenderer is GLSurfaceView's private field that holds the renderer the activity
        // installed.
        return (GLSurfaceView.Renderer) field.get(vr.cardboardView);
    }

    private StereoActivity openWithVrType(String type) throws Exception {
        // Settings must exist before setVRType; the plain intent carries no route extras.
        Settings.init(RuntimeEnvironment.getApplication());
        Settings.getInstance().setVRType(type);
        return open(new Intent(RuntimeEnvironment.getApplication(), StereoActivity.class));
    }

    /**
     * Waits for the requested mesh; a frame takes and uploads it, it moves in and turns with the
     * spiral, and after 5 s of frame time it is the active mesh.
     */
    private static void takeNextMesh(StereoActivity vr) throws Exception {
        // Polls for up to 20 s, idling the main looper, until a mesh shows up in pendingIndices.
        for (long end = System.currentTimeMillis() + 20000; vr.pendingIndices == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(vr.pendingIndices);
        GLSurfaceView.Renderer frame = frames(vr);
        frame.onDrawFrame(null);
        // The first frame takes the mesh and uploads it into a new buffer id above the active one.
        assertTrue(vr.pendingIndices == null && vr.bufferLoaded && vr.vertexBufferId[0] > vr.activeVertexBufferId[0]);
        int uploaded = vr.vertexBufferId[0];
        int indexCount = vr.indexCount;
        float[] model = vr.modelMatrix.clone();
        // Moving lastUpdateTime back 2500 ms makes the next frame see 2.5 s pass, so translateX
        // reaches about 2.5 while the model matrix turns.
        vr.lastUpdateTime -= 2500;
        frame.onDrawFrame(null);
        assertEquals(2.5f, vr.translateX, 0.05f);
        assertFalse(Arrays.equals(model, vr.modelMatrix));
        assertEquals(uploaded, vr.vertexBufferId[0]);
        vr.lastUpdateTime -= 2500;
        frame.onDrawFrame(null);
        // Another 2.5 s, 5 s in total, makes the upload the active mesh with its index count.
        assertEquals(uploaded, vr.activeVertexBufferId[0]);
        assertEquals(indexCount, vr.activeIndexCount);
        assertTrue(vr.vertexBufferId[0] != uploaded);
    }

    @Test
    public void vrMenuItemSavesTheTypeAndOpensTheStereoViewThatDrawsMeshes() throws Exception {
        gyroscope(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = preparedMenu(main);
        // With a gyroscope present, both head-tracked items show.
        assertTrue(menu.findItem(R.id.menu_show_vr2).isVisible() && menu.findItem(R.id.menu_show_vr3).isVisible());

        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_show_vr2));
        assertFalse(main.controlsVisible);
        assertEquals("flat", prefs.getString("VRType", ""));
        // The flat item hides the controls, saves 'flat' and leaves shouldShowVR false because the
        // view opens at once.
        assertFalse(prefs.getBoolean("shouldShowVR", true));
        StereoActivity vr = open(shadowOf(main).getNextStartedActivity());
        assertTrue(vr.flatMode);
        assertTrue((vr.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Flat mode runs fullscreen and shows no label.
        assertEquals("", vr.overlayView.leftPanel.labelView.getText().toString());

        // The surface set-up reads the program's handles; each frame draws both eyes, the first asks for a mesh.
        assertTrue(vr.shaderProgram > 0);
        // Each handle must equal the hashCode of its own name, so a swapped name lookup fails the
        // check.
        assertArrayEquals(new int[] {"a_Position".hashCode(), "a_Normal".hashCode(), "a_Color".hashCode(),
                        "u_MVPMatrix".hashCode(), "u_MVMatrix".hashCode(), "u_LightPos".hashCode()},
                new int[] {vr.vertexAttrib, vr.normalAttrib, vr.colorAttrib, vr.mvpUniform, vr.modelViewUniform, vr.lightPositionUniform});
        GLSurfaceView.Renderer frame = frames(vr);
        frame.onSurfaceChanged(null, 1920, 1080);
        frame.onDrawFrame(null);
        // After the size change, the first frame finishes setup and asks for a mesh.
        assertFalse(vr.needsSetup);
        takeNextMesh(vr);
        // With no favorites, timeScale is 20 times the color speed.
        assertEquals(20 * Settings.getInstance().getColorSpeed(), vr.timeScale, 1e-6f);
    }

    @Test
    public void withoutGyroscopeTheHeadTrackedItemsHideAndBothPanelsSayWhy() throws Exception {
        gyroscope(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = preparedMenu(main);
        // Without a gyroscope, both head-tracked items are hidden.
        assertFalse(menu.findItem(R.id.menu_show_vr2).isVisible() || menu.findItem(R.id.menu_show_vr3).isVisible());

        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_show_vr));
        // The plain VR item saves 'normal'.
        assertEquals("normal", prefs.getString("VRType", ""));
        StereoActivity vr = open(shadowOf(main).getNextStartedActivity());
        assertFalse(vr.flatMode);
        String text = vr.getString(R.string.no_gyroscope);
        CardboardOverlayView overlay = vr.overlayView;
        assertEquals(text, overlay.leftPanel.labelView.getText().toString());
        assertEquals(text, overlay.rightPanel.labelView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After 6 s both labels have faded to zero alpha.
        assertEquals(0f, overlay.leftPanel.labelView.getAlpha() + overlay.rightPanel.labelView.getAlpha(), 0f);
    }

    @Test
    public void withoutFavouritesItCyclesTheActivePatternsWithWrapAround() throws Exception {
        // Active ids 4, 9 and 2, a saved color preset of 2 and an empty favorite list.
        prefs.edit().putInt("version", 1).putString("ap", "4,9,2").putInt("cp", 2).putString("favorites", "").commit();
        StereoActivity vr = openWithVrType("normal");
        frames(vr).onDrawFrame(null);
        takeNextMesh(vr);
        assertEquals(0, vr.spiralIndex);
        assertEquals(0, Settings.getInstance().getColorPreset());
        takeNextMesh(vr);
        assertEquals(1, vr.spiralIndex);
        // spiralIndex steps from 0 to 1, and the preset in memory reads 0 while the saved cp stays
        // 2.
        assertEquals(2, prefs.getInt("cp", -1));
    }

    @Test
    public void favouritesApplyInMemoryInTurnAndLeavingRestoresTheSavedSettings() throws Exception {
        // Favorites run preset|speed|refresh|depth: '2|0.5|6|7.0' means preset 2, speed 0.5,
        // refresh 6 and depth 7.
        prefs.edit().putInt("version", 1).putString("ap", "4,9,2").putInt("cp", 0).putFloat("cs", 0.1f)
                .putInt("rc", 2).putFloat("d", 3f).putInt("fid", 0)
                .putString("favorites", "1|0.3|4|5.0~2|0.5|6|7.0").commit();
        StereoActivity vr = openWithVrType("normal");
        Settings settings = Settings.getInstance();
        frames(vr).onDrawFrame(null);
        takeNextMesh(vr);
        // The first mesh is timed with the saved speed, 20 × 0.1 = 2, while favorite 1's values go
        // into Settings.
        assertEquals(2f, vr.timeScale, 1e-6f);
        assertEquals(1, vr.presetIndex);
        assertEquals(2, settings.getColorPreset());
        assertEquals(0.5f, settings.getColorSpeed(), 0f);
        assertEquals(6, settings.getRefreshCount());
        assertEquals(7f, settings.getDepth(), 0f);
        assertEquals(1, settings.favoriteId);
        takeNextMesh(vr);
        // The next mesh uses favorite 1's speed, 20 × 0.5 = 10, and favorite 0 (preset 1) is
        // applied.
        assertEquals(10f, vr.timeScale, 1e-6f);
        assertEquals(0, vr.presetIndex);
        assertEquals(1, settings.getColorPreset());

        stereo.pause().stop().destroy();
        assertEquals(0, settings.getColorPreset());
        assertEquals(0.1f, settings.getColorSpeed(), 0f);
        assertEquals(2, settings.getRefreshCount());
        assertEquals(3f, settings.getDepth(), 0f);
        // Destroying the view puts back every saved value and sets favoriteId to
        // Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, settings.favoriteId);
    }

    @Test
    public void aFavouriteWithAMissingFieldIsSkipped() throws Exception {
        // The second favorite has no depth field.
        prefs.edit().putInt("version", 1).putString("ap", "4,9,2").putInt("cp", 0)
                .putString("favorites", "1|0.3|4|5.0~2|0.5|6|").commit();
        StereoActivity vr = openWithVrType("normal");
        frames(vr).onDrawFrame(null);
        takeNextMesh(vr);
        assertEquals(1, vr.presetIndex);
        // presetIndex still moves to 1, but nothing is applied, so the preset stays 0.
        assertEquals(0, Settings.getInstance().getColorPreset());
    }

    @Test
    public void whenAPromoTakesOverTheStereoViewOpensOnTheNextResume() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.promoEnabled.set(true);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_show_vr3));
        String promo = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
        assertTrue(promo.endsWith("HangmanDemoActivity") || promo.endsWith("LightsOutDemoActivity"));
        assertTrue(main.isFinishing());
        assertEquals("noheadtrack", prefs.getString("VRType", ""));
        // With promos on, the head-free item goes to a promo; the type is saved and shouldShowVR
        // stays true, so the VR route survives.
        assertTrue(prefs.getBoolean("shouldShowVR", false));

        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(prefs.getBoolean("shouldShowVR", true));
        // The next MainActivity clears the flag and starts the stereo view.
        assertEquals(StereoActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }
}
