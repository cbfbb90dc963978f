/*
 * Checks MainActivity's first start under Robolectric: the renderer exists and the controls start
 * hidden. One pass through the GL surface callbacks, with null GL handles, then leads to a built
 * mesh. The mesh is built off the test thread, so the test idles the main looper until vertexData
 * appears, giving up after 20 seconds.
 */
package com.tortedor.hypnospiral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pattern.SpiralRenderer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void startShowsTheSpiralWithHiddenControlsAndBuildsTheMesh() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SpiralRenderer renderer = activity.renderer;
        assertNotNull(renderer);
        assertFalse(activity.controlsVisible);
        assertEquals(View.GONE, activity.controlsLayout.getVisibility());

        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        for (long end = System.currentTimeMillis() + 20000; renderer.vertexData == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(renderer.vertexData.capacity() > 0);
        assertTrue(renderer.indexData.capacity() > 0);
        // pendingPatternIndex still equals patternIndex, so the built mesh has not yet been
        // swapped in.
        assertEquals(renderer.patternIndex, renderer.pendingPatternIndex);
        assertNotNull(renderer.vertexShaderSource);
    }
}
