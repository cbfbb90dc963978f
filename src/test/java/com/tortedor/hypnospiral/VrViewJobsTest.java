package com.tortedor.hypnospiral;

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

import com.tortedor.vr.carboard.CardboardView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import app.pattern.Settings;

@RunWith(RobolectricTestRunner.class)
public class VrViewJobsTest {
    private SharedPreferences prefs;

    @Before
    public void reset() {
        Settings.instance = null;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.example.hypnospiral", 0);
    }

    private static void gyroscope(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, present);
    }

    private static Menu preparedMenu(MainActivity main) {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    private ActivityController<StereoActivity> stereo;

    private StereoActivity open(Intent intent) {
        assertEquals(StereoActivity.class.getName(), intent.getComponent().getClassName());
        stereo = Robolectric.buildActivity(StereoActivity.class, intent).setup();
        return stereo.get();
    }

    private StereoActivity openWithVrType(String type) {
        Settings.init(RuntimeEnvironment.getApplication());
        Settings.getInstance().setVRType(type);
        return open(new Intent(RuntimeEnvironment.getApplication(), StereoActivity.class));
    }

    /** Waits for the requested mesh, then draws an eye, which takes it. */
    private static void takeNextMesh(StereoActivity vr) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; vr.pendingIndices == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(vr.pendingIndices);
        vr.onDrawEye(((CardboardView) vr.cardboardView).eyes[0]);
        assertTrue(vr.pendingIndices == null && vr.vertices.capacity() > 0);
    }

    @Test
    public void vrMenuItemSavesTheTypeAndOpensTheStereoViewThatDrawsMeshes() throws Exception {
        gyroscope(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = preparedMenu(main);
        assertTrue(menu.findItem(R.id.menu_show_vr2).isVisible() && menu.findItem(R.id.menu_show_vr3).isVisible());

        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_show_vr2));
        assertFalse(main.controlsVisible);
        assertEquals("flat", prefs.getString("VRType", ""));
        assertFalse(prefs.getBoolean("shouldShowVR", true));
        StereoActivity vr = open(shadowOf(main).getNextStartedActivity());
        assertTrue(vr.flatMode);
        assertTrue((vr.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("", vr.overlayView.leftPanel.labelView.getText().toString());

        // The view's frame draws both eyes through the activity: the first asks for a mesh.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer frame = (GLSurfaceView.Renderer) field.get(vr.cardboardView);
        frame.onSurfaceChanged(null, 1920, 1080);
        frame.onDrawFrame(null);
        assertFalse(vr.needsSetup);
        takeNextMesh(vr);
        assertEquals(20 * Settings.getInstance().getColorSpeed(), vr.timeScale, 1e-6f);
    }

    @Test
    public void withoutGyroscopeTheHeadTrackedItemsHideAndBothPanelsSayWhy() {
        gyroscope(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = preparedMenu(main);
        assertFalse(menu.findItem(R.id.menu_show_vr2).isVisible() || menu.findItem(R.id.menu_show_vr3).isVisible());

        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_show_vr));
        assertEquals("normal", prefs.getString("VRType", ""));
        StereoActivity vr = open(shadowOf(main).getNextStartedActivity());
        assertFalse(vr.flatMode);
        String text = vr.getString(R.string.no_gyroscope);
        CardboardOverlayView overlay = vr.overlayView;
        assertEquals(text, overlay.leftPanel.labelView.getText().toString());
        assertEquals(text, overlay.rightPanel.labelView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0f, overlay.leftPanel.labelView.getAlpha() + overlay.rightPanel.labelView.getAlpha(), 0f);
    }

    @Test
    public void withoutFavouritesItCyclesTheActivePatternsWithWrapAround() throws Exception {
        prefs.edit().putInt("version", 1).putString("ap", "4,9,2").putInt("cp", 2).putString("favorites", "").commit();
        StereoActivity vr = openWithVrType("normal");
        CardboardView view = (CardboardView) vr.cardboardView;
        vr.onDrawEye(view.eyes[0]);
        takeNextMesh(vr);
        assertEquals(0, vr.spiralIndex);
        assertEquals(0, Settings.getInstance().getColorPreset());
        takeNextMesh(vr);
        assertEquals(1, vr.spiralIndex);
        assertEquals(2, prefs.getInt("cp", -1));
    }

    @Test
    public void favouritesApplyInMemoryInTurnAndLeavingRestoresTheSavedSettings() throws Exception {
        prefs.edit().putInt("version", 1).putString("ap", "4,9,2").putInt("cp", 0).putFloat("cs", 0.1f)
                .putInt("rc", 2).putFloat("d", 3f).putInt("fid", 0)
                .putString("favorites", "1|0.3|4|5.0~2|0.5|6|7.0").commit();
        StereoActivity vr = openWithVrType("normal");
        Settings settings = Settings.getInstance();
        vr.onDrawEye(((CardboardView) vr.cardboardView).eyes[1]);
        takeNextMesh(vr);
        assertEquals(2f, vr.timeScale, 1e-6f);
        assertEquals(1, vr.presetIndex);
        assertEquals(2, settings.getColorPreset());
        assertEquals(0.5f, settings.getColorSpeed(), 0f);
        assertEquals(6, settings.getRefreshCount());
        assertEquals(7f, settings.getDepth(), 0f);
        assertEquals(1, settings.favoriteId);
        takeNextMesh(vr);
        assertEquals(10f, vr.timeScale, 1e-6f);
        assertEquals(0, vr.presetIndex);
        assertEquals(1, settings.getColorPreset());

        stereo.pause().stop().destroy();
        assertEquals(0, settings.getColorPreset());
        assertEquals(0.1f, settings.getColorSpeed(), 0f);
        assertEquals(2, settings.getRefreshCount());
        assertEquals(3f, settings.getDepth(), 0f);
        assertEquals(Integer.MIN_VALUE, settings.favoriteId);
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
        assertTrue(prefs.getBoolean("shouldShowVR", false));

        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(prefs.getBoolean("shouldShowVR", true));
        assertEquals(StereoActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }
}
