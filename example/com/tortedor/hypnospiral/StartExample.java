/*
 * Drives the main screen once in a JVM and reports on it. After the activity is set up, the test
 * plays the GL surface callbacks itself and waits for the renderer's mesh. It then prints the
 * controls, pattern and mesh state, renders the decor view into a bitmap and writes that bitmap as
 * a PNG. Nothing is asserted, so the run fails only on an exception.
 */
package com.tortedor.hypnospiral;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.pattern.SpiralRenderer;

/**
 * The start: launches MainActivity in Robolectric (the host here), does the GL thread's part that
 * Robolectric leaves out, prints what the screen holds and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SpiralRenderer renderer = activity.renderer;
        // Null GL and config arguments are passed, so the renderer must not touch them; 1080 by
        // 1920 gives a portrait surface.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        for (int frame = 0; frame < 3; frame++) {
            renderer.onDrawFrame(null);
        }
        // Polls for at most 20 seconds, idling the main looper and sleeping 10 ms each turn; if
        // the mesh never arrives, the run goes on and prints "not built".
        for (long end = System.currentTimeMillis() + 20000; renderer.vertexData == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("controls: " + (activity.controlsVisible ? "shown" : "hidden"));
        System.out.println("pattern id: " + renderer.resolvePatternId());
        System.out.println("mesh: " + (renderer.vertexData == null ? "not built"
                : renderer.vertexData.capacity() / 10 + " vertices, " + renderer.indexData.capacity() / 2 + " indices"));
        View window = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so this depends on setup() having
        // laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist under the working directory; PNG is lossless, so
        // the quality argument of 100 changes nothing.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: target/main-screen.png");
    }
}
