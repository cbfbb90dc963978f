/*
 * Draws spiral meshes in stereo through the Cardboard renderer callbacks, stepping either through
 * the active pattern ids or through the saved favourite presets. requestSpiralLoad posts a
 * SpiralTask built from the current settings. Under lock, onDrawEye takes any buffers found in
 * pendingVertices and pendingIndices, uploads them to new GPU buffers and at once requests the
 * next mesh. onNewFrame rotates the model and slides the incoming mesh over 5000 ms; it then moves
 * the incoming buffers into the active slot and deletes the old ones, and only that lets onDrawEye
 * take the next pending mesh. Every eye draws the active mesh and the incoming mesh with separate
 * matrices.
 */
package com.tortedor.hypnospiral;

import android.content.pm.PackageManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.tortedor.vr.carboard.CardboardView;

import app.pattern.Settings;
import app.pattern.SpiralTask;
import app.pattern.LogDispatcher;
import app.pattern.MeshTaskRunner;

import h2.CardboardActivity;
import h2.CardboardRenderer;
import h2.Eye;
import h2.FieldOfView;

import javax.microedition.khronos.egl.EGLConfig;

import util.ShaderHelper;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class StereoActivity extends CardboardActivity implements CardboardRenderer {

    private static final String TAG = "StereoActivity";

    /**
     * Homogeneous origin point; transformed by viewMatrix, it gives the eye-space light position.
     */
    public static final float[] ORIGIN = new float[] {0f, 0f, 0f, 1.0f};

    /**
     * Light position in eye space, recomputed for each eye from viewMatrix and ORIGIN.
     */
    public final float[] lightPosition = new float[4];

    /**
     * True until the first drawn eye requests the first mesh.
     */
    public boolean needsSetup = true;
    public CardboardOverlayView overlayView;
    /**
     * Guards the hand-off of pending and loaded meshes between onDrawEye and onNewFrame.
     */
    public final Object lock = new Object();

    /**
     * Cleared when a pending mesh is taken and set again only when that mesh becomes active, so at
     * most one taken mesh waits between pending and active.
     */
    public boolean needsLoad = true;
    /**
     * Mesh waiting for onDrawEye; both pending fields are nulled once taken.
     */
    public FloatBuffer pendingVertices = null;
    public ShortBuffer pendingIndices = null;
    /**
     * Index count of the active buffers, copied from indexCount at the swap.
     */
    public int activeIndexCount;
    public float currentSpeed;
    /**
     * Twenty times the color speed read when a mesh is taken; onNewFrame divides by 20 again.
     */
    public float timeScale;
    /**
     * True while a taken mesh is sliding in; onNewFrame moves it only then.
     */
    public boolean bufferLoaded = false;
    public FloatBuffer vertices = null;
    public ShortBuffer indices = null;
    /**
     * Half the index buffer's capacity: a ShortBuffer with capacity 600 gives 300 drawn indices.
     */
    public int indexCount;
    public int vertexAttrib;
    public int normalAttrib;
    public int colorAttrib;
    public int mvpUniform;
    public int modelViewUniform;
    public int lightPositionUniform;
    public int shaderProgram;
    /**
     * The active* pair holds the mesh on show, while vertexBufferId and indexBufferId hold the
     * incoming one; a name of 0 means no buffer.
     */
    public final int[] activeVertexBufferId = new int[1];
    public final int[] activeIndexBufferId = new int[1];
    public final int[] vertexBufferId = new int[1];
    public final int[] indexBufferId = new int[1];
    /**
     * Set to identity in onSurfaceCreated and not changed afterwards, so the active mesh is drawn
     * at the model position.
     */
    public final float[] offsetMatrix = new float[16];
    /**
     * Shift of the incoming mesh along x, rebuilt from translateX.
     */
    public final float[] translationMatrix = new float[16];
    /**
     * Accumulated rotation about the x axis, advanced by onNewFrame.
     */
    public final float[] modelMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    /**
     * Scratch result of the rotation, copied back into modelMatrix.
     */
    public final float[] spareMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    public final float[] modelViewMatrix = new float[16];
    /**
     * Remaining slide distance: it starts at 5 (5000 x 0.001) and falls by 0.001 per elapsed ms,
     * so it reaches 0 after 5000 ms.
     */
    public float translateX;
    public long lastUpdateTime;
    public float spiralSpeed;
    /**
     * Index into spiralIds of the pattern to load; when cycling without favourites it is also
     * stored as the color preset.
     */
    public int spiralIndex;
    /**
     * Favourites string split on "~"; each entry holds "|"-separated color preset, color speed,
     * refresh count and depth.
     */
    public String[] presets;
    public int presetIndex;
    public int[] spiralIds;
    /**
     * Raised at the end of onCreate; onDrawEye draws nothing before then.
     */
    public boolean surfaceReady = false;
    /**
     * True for VR type "flat" in any letter case; it zeroes two view-matrix entries for each eye.
     */
    public boolean flatMode = false;

    /**
     * Checks if we've had an error inside of OpenGL ES, and if so what that error is.
     *
     * @param label Identifies the call site in the log.
     */
    public static void checkGlError(String label) {
        // glGetError returns and clears one error flag per call, so each call logs at most one
        // error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, label + ": glError " + error);
        }
    }

    /**
     * Rereads spiralIndex from the color preset, then posts a SpiralTask with four parameters:
     * half the max height, the depth, the refresh count and the pattern id at spiralIndex. The
     * color preset must be a valid index into spiralIds, or the array access throws.
     */
    public final void requestSpiralLoad() {
        Settings settings = Settings.getInstance();
        LogDispatcher taskRunner = new MeshTaskRunner(this);
        spiralIndex = settings.getColorPreset();
        Float[] spiralParams = {(float)(settings.getMaxHeight() / 2), settings.getDepth(), (float)settings.getRefreshCount(), (float)spiralIds[spiralIndex]};
        taskRunner.getMainHandler().post(new SpiralTask(taskRunner, spiralParams, 0));
    }

    /**
     * Sets the cached colorPreset, colorSpeed, refreshCount, depth and favoriteId fields of
     * Settings to minimum-value markers: Integer.MIN_VALUE for the ints, and Float.MIN_VALUE (the
     * smallest positive float) for the floats.
     */
    @Override
    public final void onDestroy() {
        Settings settings = Settings.getInstance();
        settings.colorPreset = Integer.MIN_VALUE;
        settings.colorSpeed = Float.MIN_VALUE;
        settings.refreshCount = Integer.MIN_VALUE;
        settings.depth = Float.MIN_VALUE;
        settings.favoriteId = Integer.MIN_VALUE;
        super.onDestroy();
    }

    public final void advancePreset() {
        // presetIndex steps round-robin; with three presets it goes 0, 1, 2, 0.
        if(presetIndex < presets.length - 1) {
            presetIndex++;
        } else {
            presetIndex = 0;
        }
        if(presets.length > presetIndex) {
            String[] presetArgs = presets[presetIndex].split("\\|");
            // If any of the four fields is empty or missing, no preset is applied. The favourites
            // are re-read from settings instead and the current settings are loaded as they are.
            if(presetArgs.length >= 4 && presetArgs[0].length() > 0 && presetArgs[1].length() > 0 && presetArgs[2].length() > 0 && presetArgs[3].length() > 0) {
                // For a preset "2|0.3|4|2.5" this stores color preset 2, speed 0.3, refresh count
                // 4 and depth 2.5; for "2|fast|4|2.5" the speed keeps its 0.15 default. The
                // favourite id becomes presetIndex.
                Settings settings = Settings.getInstance();
                // Unparsable values fall back to the defaults
                int colorPreset = 0;
                try {
                    colorPreset = Integer.parseInt(presetArgs[0]);
                } catch (Exception e) {}
                settings.setColorPreset(colorPreset, false);
                float colorSpeed = 0.15f;
                try {
                    colorSpeed = Float.parseFloat(presetArgs[1]);
                } catch (Exception e) {}
                settings.setColorSpeed(colorSpeed, false);
                int refreshCount = 3;
                try {
                    refreshCount = Integer.parseInt(presetArgs[2]);
                } catch (Exception e) {}
                settings.setRefreshCount(refreshCount, false);
                float depth = 3.0f;
                try {
                    depth = Float.parseFloat(presetArgs[3]);
                } catch (Exception e) {}
                settings.setDepth(depth, false);
                settings.setFavoriteId(presetIndex, false);
            } else {
                Settings settings = Settings.getInstance();
                presets = settings.getFavorites().split("~");
            }
        } else {
            presetIndex = 0;
        }
        // A load is requested in every case, after any preset values are stored, so the SpiralTask
        // is built from them.
        requestSpiralLoad();
    }

    /**
     * Draws a frame for an eye.
     *
     * @param eye The eye to render. Includes all required transformations.
     */
    @Override
    public final void onDrawEye(Eye eye) {
        // Nothing is drawn until onCreate has finished.
        if(!surfaceReady) {
            return;
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // The eye view times the rotating model matrix, so the light sits at the model origin in
        // eye space.
        Matrix.multiplyMM(viewMatrix, 0, eye.eyeView, 0, modelMatrix, 0);
        // Zeroes entries 0 and 1 of the column-major view matrix, the x and y parts of its first
        // column.
        if(flatMode) {
            viewMatrix[0] = 0;
            viewMatrix[1] = 0;
        }
        Matrix.multiplyMV(lightPosition, 0, viewMatrix, 0, ORIGIN, 0);

        // Rebuild the eye's projection when it is stale
        if (eye.projectionChanged || eye.lastZNear != 0.1f || eye.lastZFar != 50.0f) {
            if (eye.perspective == null) {
                eye.perspective = new float[16];
            }
            FieldOfView fov = eye.fov;
            float[] projection = eye.perspective;
            if (16 > projection.length) {
                throw new IllegalArgumentException("Not enough space to write the result");
            }
            // The frustum lies at the near plane 0.1, built from the eye's field-of-view angles in
            // degrees: each edge is tan(angle) x 0.1, with left and bottom negated. A 45-degree
            // side has tan 1, so that edge sits 0.1 from the centre. The far plane is 50.
            Matrix.frustumM(projection, 0, (float) -Math.tan(Math.toRadians(fov.left)) * 0.1f,
                    (float) Math.tan(Math.toRadians(fov.right)) * 0.1f, (float) -Math.tan(Math.toRadians(fov.bottom)) * 0.1f,
                    (float) Math.tan(Math.toRadians(fov.top)) * 0.1f, 0.1f, 50.0f);
            // Storing 0.1 and 50 and clearing projectionChanged lets later frames reuse the matrix
            // until the eye changes.
            eye.lastZNear = 0.1f;
            eye.lastZFar = 50.0f;
            eye.projectionChanged = false;
        }
        float[] perspective = eye.perspective;

        // offsetMatrix stays identity, so the active mesh's MVP is perspective x view x model.
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, offsetMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, perspective, 0, modelViewMatrix, 0);

        // Load the spiral if necessary
        synchronized (lock) {
            // The first drawn eye only requests the first mesh; after that a pending mesh is taken
            // only while needsLoad allows it.
            if(needsSetup) {
                needsSetup = false;
                requestSpiralLoad();
            } else if(needsLoad && pendingVertices != null && pendingIndices != null) {
                // Set the translation matrix

                needsLoad = false;
                // The incoming mesh starts at x = -5 (translateX = 5000 x 0.001), and onNewFrame
                // moves it back toward 0.
                Arrays.fill(translationMatrix, 0);
                translateX = 5000 * 0.001f;
                Matrix.setIdentityM(translationMatrix, 0);
                Matrix.translateM(translationMatrix, 0, 0 - translateX, 0, -0);

                bufferLoaded = true;
                vertices = pendingVertices;
                indices = pendingIndices;
                indexCount = indices.capacity() / 2;
                Settings settings = Settings.getInstance();
                currentSpeed = settings.getColorSpeed();
                // Fixed for each taken mesh: a speed of 0.15 gives 3.0.
                timeScale = 20.0f * currentSpeed;
                pendingVertices = null;
                pendingIndices = null;

                // With two or more favourites the next favourite is applied and loaded; otherwise
                // the next active pattern id is loaded. The next mesh is requested at once either
                // way, and it stays pending until this one becomes active.
                if(presets != null && presets.length >= 2) {
                    advancePreset();
                } else {
                    // Setup next spiral
                    if (spiralIndex < spiralIds.length - 1) {
                        spiralIndex++;
                    } else {
                        spiralIndex = 0;
                    }
                    if (spiralIndex >= spiralIds.length) {
                        spiralIndex = 0;
                    }

                    // This store matters because requestSpiralLoad rereads spiralIndex from
                    // getColorPreset.
                    settings.setColorPreset(spiralIndex, false);

                    requestSpiralLoad();
                }
            }
        }

        // Draw the spiral held in the active buffers
        if(activeVertexBufferId[0] > 0 && activeIndexBufferId[0] > 0) {
            GLES20.glUseProgram(shaderProgram);

            GLES20.glUniform3fv(lightPositionUniform, 1, lightPosition, 0);

            // Set ModelView, MVP, position, normals, and color.
            GLES20.glUniformMatrix4fv(modelViewUniform, 1, false, modelViewMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpUniform, 1, false, mvpMatrix, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, activeVertexBufferId[0]);
            // Each vertex holds 10 floats (40 bytes): the position at byte 0, the normal at byte
            // 12 and the RGBA color at byte 24.
            GLES20.glVertexAttribPointer(vertexAttrib, 3, GLES20.GL_FLOAT, false, 10 * 4, 0);
            GLES20.glEnableVertexAttribArray(vertexAttrib);

            GLES20.glVertexAttribPointer(normalAttrib, 3, GLES20.GL_FLOAT, false, 10 * 4, 3 * 4);
            GLES20.glEnableVertexAttribArray(normalAttrib);

            GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 10 * 4, 6 * 4);
            GLES20.glEnableVertexAttribArray(colorAttrib);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, activeIndexBufferId[0]);
            // Draws activeIndexCount unsigned-short indices from offset 0 as a single triangle
            // strip.
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, activeIndexCount, GLES20.GL_UNSIGNED_SHORT, 0);

            // Unbinding leaves no buffer bound for the upload and draw that follow.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        }

        // If we have pre-loaded vertices and indices we can now move them to the hardware for drawing.
        if(vertices != null) {

            // Set modelView and mvp.
            Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, translationMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, perspective, 0, modelViewMatrix, 0);

            if (vertices != null && indices != null) {
                // Create the buffers if they don't exist
                if (vertexBufferId[0] == 0 && indexBufferId[0] == 0) {

                    // Create VBOs on the GPU
                    GLES20.glGenBuffers(1, vertexBufferId, 0);
                    GLES20.glGenBuffers(1, indexBufferId, 0);

                    // On success glGenBuffers gives nonzero names. Each mesh is uploaded once,
                    // because the names stay nonzero until the swap in onNewFrame resets them to
                    // 0.
                    if (vertexBufferId[0] > 0 && indexBufferId[0] > 0) {
                        // Transfer the buffers
                        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId[0]);
                        // Sizes are in bytes, 4 per float and 2 per short; 1000 floats upload 4000
                        // bytes.
                        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.capacity() * 4,
                                vertices, GLES20.GL_STATIC_DRAW);

                        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
                        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.capacity() * 2,
                                indices, GLES20.GL_STATIC_DRAW);

                        // Unbind the buffers
                        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
                    }
                }

                // The incoming mesh is drawn with indexCount, not activeIndexCount.
                if (vertexBufferId[0] > 0 && indexBufferId[0] > 0) {
                    // Draw a buffered spiral
                    GLES20.glUseProgram(shaderProgram);

                    GLES20.glUniform3fv(lightPositionUniform, 1, lightPosition, 0);

                    // Set ModelView, MVP, position, normals, and color.
                    GLES20.glUniformMatrix4fv(modelViewUniform, 1, false, modelViewMatrix, 0);
                    GLES20.glUniformMatrix4fv(mvpUniform, 1, false, mvpMatrix, 0);

                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId[0]);
                    GLES20.glVertexAttribPointer(vertexAttrib, 3, GLES20.GL_FLOAT, false, 10 * 4, 0);
                    GLES20.glEnableVertexAttribArray(vertexAttrib);

                    GLES20.glVertexAttribPointer(normalAttrib, 3, GLES20.GL_FLOAT, false, 10 * 4, 3 * 4);
                    GLES20.glEnableVertexAttribArray(normalAttrib);

                    GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 10 * 4, 6 * 4);
                    GLES20.glEnableVertexAttribArray(colorAttrib);

                    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
                    GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);

                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
                }
            }
        }
    }

    /**
     * Sets up the GL state and the shader program as the main screen's renderer does.
     */
    @Override
    public final void onSurfaceCreated(EGLConfig config) {
        // GL_ALWAYS passes every fragment, so where meshes overlap the one drawn later covers the
        // earlier one.
        GLES20.glDepthFunc(GLES20.GL_ALWAYS);
        GLES20.glDepthMask(true);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Attributes are bound in the order position, normal, color; the uniform and attribute
        // locations below are cached for onDrawEye.
        shaderProgram = ShaderHelper.linkProgram(new String[]{"a_Position", "a_Normal", "a_Color"},
                ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, ShaderHelper.readRawResource(this, R.raw.vertex_shader)),
                ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderHelper.readRawResource(this, R.raw.fragment_shader)));
        mvpUniform = GLES20.glGetUniformLocation(shaderProgram, "u_MVPMatrix");
        modelViewUniform = GLES20.glGetUniformLocation(shaderProgram, "u_MVMatrix");
        lightPositionUniform = GLES20.glGetUniformLocation(shaderProgram, "u_LightPos");
        vertexAttrib = GLES20.glGetAttribLocation(shaderProgram, "a_Position");
        normalAttrib = GLES20.glGetAttribLocation(shaderProgram, "a_Normal");
        colorAttrib = GLES20.glGetAttribLocation(shaderProgram, "a_Color");
        // modelMatrix starts at identity and offsetMatrix stays identity; lastUpdateTime starts
        // the elapsed-time clock for onNewFrame.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(offsetMatrix, 0);
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Runs before the eyes of each frame: turns the spiral and moves a taken mesh in. After
     * 5000 ms it stands where the active one stood and takes its place; only then is the next
     * pending mesh taken.
     */
    @Override
    public final void onNewFrame() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastUpdateTime;
        lastUpdateTime = now;
        // timeScale is 20 x speed; the main screen turns by speed degrees a ms.
        Matrix.rotateM(spareMatrix, 0, modelMatrix, 0, elapsed * timeScale / 20.0f, 1.0f, 0.0f, 0.0f);
        // Copying back makes the rotation accumulate from frame to frame.
        System.arraycopy(spareMatrix, 0, modelMatrix, 0, 16);
        synchronized (lock) {
            if(bufferLoaded) {
                // At 0.001 per ms, a 16 ms frame moves the mesh 0.016 units.
                translateX -= elapsed * 0.001f;
                Matrix.setIdentityM(translationMatrix, 0);
                Matrix.translateM(translationMatrix, 0, 0 - translateX, 0, -0);
                // At or past 0 the swap happens. The old active buffers are deleted
                // (glDeleteBuffers ignores name 0), the incoming names move into the active slot,
                // and their slots reset to 0 so onDrawEye generates fresh buffers for the next
                // mesh. needsLoad then lets it take one.
                if(translateX <= 0) {
                    GLES20.glDeleteBuffers(1, activeVertexBufferId, 0);
                    GLES20.glDeleteBuffers(1, activeIndexBufferId, 0);
                    activeVertexBufferId[0] = vertexBufferId[0];
                    activeIndexBufferId[0] = indexBufferId[0];
                    activeIndexCount = indexCount;
                    vertexBufferId[0] = 0;
                    indexBufferId[0] = 0;
                    vertices = null;
                    indices = null;
                    bufferLoaded = false;
                    needsLoad = true;
                }
            }
        }
    }

    /**
     * Reads the starting pattern index, flat mode and speed from settings, registers this object
     * as renderer of the layout's CardboardView and keeps that view in the inherited cardboardView
     * field.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Settings.init(getApplicationContext());
        Settings settings = Settings.getInstance();
        spiralIndex = settings.getColorPreset();
        flatMode = settings.getVRType().compareToIgnoreCase("flat") == 0;
        spiralSpeed = settings.getColorSpeed();

        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_stereo);
        CardboardView cardboardView = (CardboardView) findViewById(R.id.cardboard_view);
        cardboardView.setRenderer(this);
        this.cardboardView = cardboardView;

        overlayView = (CardboardOverlayView) findViewById(R.id.overlay);
        // Split once here; advancePreset splits the string again when it meets an incomplete
        // favourite.
        presets = settings.getFavorites().split("~");
        spiralIds = settings.getActivePatterns();

        // Without a gyroscope the overlay shows a notice, but rendering still starts.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            overlayView.showText(getResources().getString(R.string.no_gyroscope));
        }

        // Raised last, after presets and spiralIds exist, since requestSpiralLoad reads spiralIds.
        surfaceReady = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
