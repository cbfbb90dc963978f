/*
 * Fills in GL buffer creation and shader variable lookup for Robolectric tests that register it as
 * a shadow.
 */
package com.tortedor.hypnospiral;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * The GL driver's part Robolectric leaves out: buffer ids, so an uploaded mesh is swapped in, and
 * a location for each shader variable name.
 */
@Implements(GLES20.class)
public class GlBuffersShadow extends ShadowGLES20 {
    /**
     * Shared by every test in the JVM and never reset, so ids keep rising from 1 and 0 is never
     * handed out.
     */
    private static int lastId;

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++) {
            buffers[offset + i] = ++lastId;
        }
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        // The same name always maps to the same location, and the program argument is ignored.
        return name.hashCode();
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return name.hashCode();
    }
}
