/*
 * OpenGL ES 2.0 renderer for a rotating spiral mesh, built either from the saved favourite
 * settings or from a JSON preview config. Mesh building is posted to MeshTaskRunner workers as
 * SpiralTask jobs. Their results arrive in vertexData and indexData, which the GL thread uploads
 * into pending buffers and later swaps into the live buffers under lock. A pattern change is
 * requested by storing an id in pendingSelection, which onDrawFrame turns into a loadPattern call
 * after drawing. Favourites live in Settings as a "~"-separated list of "index|speed|fans|weight"
 * entries, which these methods parse, prune and rewrite.
 */
package app.pattern;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.tortedor.hypnospiral.MainActivity;
import com.tortedor.hypnospiral.R;

import render.RendererHolder;
import util.ShaderHelper;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SpiralRenderer implements GLSurfaceView.Renderer {
    /**
     * Light position in model space with w = 1. Each frame multiplies it by mvpMatrix into
     * lightPos, so the light turns with the mesh.
     */
    public static final float[] LIGHT_POSITION = {4.0f, 0.0f, 0.0f, 1.0f};
    public ActivityHost activityHost;
    public int fanCount;
    /**
     * Countdown for queuing a ScreenshotTask: -1 means idle, swapBuffers sets it to 1, and
     * onDrawFrame counts it down.
     */
    public int frameCountdown;
    public int indexCount;
    public final float[] lightPos;
    /**
     * Held while runners are shut down or replaced, and while mesh data moves into pending and
     * live GL buffers.
     */
    public final Object lock;
    public int lightPosHandle;
    public long startTime;
    public int maxSize = 0;
    public RendererHolder rendererHost = null;
    /**
     * Mesh data waiting for upload; uploadBuffers clears both references after it has used or
     * dropped them.
     */
    public FloatBuffer vertexData = null;
    public ShortBuffer indexData = null;
    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public int mvMatrixHandle = 0;
    public int mvpMatrixHandle = 0;
    public int positionHandle = 0;
    public int normalHandle = 0;
    public int colorHandle = 0;
    /**
     * Live buffer ids read by draw; 0 means there is no buffer.
     */
    public final int[] vertexBufferId = new int[1];
    public final int[] indexBufferId = new int[1];
    /**
     * Buffers uploaded but not yet drawn; swapBuffers promotes them once both ids are nonzero.
     */
    public final int[] pendingVertexBufferId = new int[1];
    public final int[] pendingIndexBufferId = new int[1];
    public int pendingIndexCount;
    public int pendingPatternIndex;
    public float speed;
    public float weight;
    public boolean previewMode;
    public String previewConfig;
    public int program;
    public int patternIndex;
    public int selectedIndex;
    /**
     * Favourite entries from Settings, each of the form index|speed|fans|weight.
     */
    public String[] patternStrings;
    public String vertexShaderSource;
    public String fragmentShaderSource;
    /**
     * Pattern id to load on the next frame; Integer.MIN_VALUE means nothing is pending.
     */
    public int pendingSelection;
    public MeshTaskRunner mainThread;
    public MeshTaskRunner previewThread;

    /**
     * Drops every "~"-separated entry of four characters or fewer, empty ones included, and
     * rejoins the rest. For example, "ab~1|0.5|3|3.0~" gives "1|0.5|3|3.0".
     */
    public static String filterPatterns(String activePatterns) {
        StringBuilder sb = new StringBuilder();
        String final_array[] = activePatterns.split("~");
        for (String str : final_array) {
            if (str.length() > 4) {
                if (sb.length() > 0) {
                    sb.append("~");
                }
                sb.append(str);
            }
        }
        return sb.toString();
    }

    /**
     * Promotes any ready buffers first, then draws only when both live ids are set. Each vertex is
     * 10 floats (40 bytes): position at byte 0, normal at byte 12 and RGBA color at byte 24. Any
     * exception is logged and the frame's draw is skipped.
     */
    public final void draw() {
        float[] matrix = this.mvpMatrix;
        int[] indexIds = this.indexBufferId;
        int[] vertexIds = this.vertexBufferId;
        try {
            swapBuffers();
            if (vertexIds[0] != 0 && indexIds[0] != 0) {
                GLES20.glUseProgram(this.program);
                GLES20.glUniform3fv(this.lightPosHandle, 1, this.lightPos, 0);
                GLES20.glUniformMatrix4fv(this.mvMatrixHandle, 1, false, matrix, 0);
                GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, matrix, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexIds[0]);
                GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 40, 0);
                GLES20.glEnableVertexAttribArray(this.positionHandle);
                GLES20.glVertexAttribPointer(this.normalHandle, 3, GLES20.GL_FLOAT, false, 40, 12);
                GLES20.glEnableVertexAttribArray(this.normalHandle);
                GLES20.glVertexAttribPointer(this.colorHandle, 4, GLES20.GL_FLOAT, false, 40, 24);
                GLES20.glEnableVertexAttribArray(this.colorHandle);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexIds[0]);
                // The index buffer holds unsigned shorts.
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, this.indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            }
        } catch (Exception e) {
            Log.e("SSRenderer", e.toString());
        }
    }

    /**
     * Formats the current state the same way favourites are stored. Locale.US keeps the decimal
     * point as '.', so index 2, speed 0.15, 3 fans and weight 3 give "2|0.150000|3|3.000000".
     */
    public final String toConfigString() {
        return String.format(Locale.US, "%d|%f|%d|%f", Integer.valueOf(this.patternIndex), Float.valueOf(this.speed), Integer.valueOf(this.fanCount), Float.valueOf(this.weight));
    }

    /**
     * Maps patternIndex to a pattern id in Settings' active list, and preview mode always yields
     * 0. When skipNextColorPreset is set, the index is first reloaded from the stored color
     * preset. An out-of-range index is reset to 0, and the color preset for the final index is
     * applied as a side effect.
     */
    public final int resolvePatternId() {
        if (this.previewMode) {
            return 0;
        }
        Settings settings = Settings.getInstance();
        if (settings.skipNextColorPreset) {
            this.patternIndex = settings.getColorPreset();
        }
        if (this.patternIndex >= settings.getActivePatterns().length || this.patternIndex < 0) {
            this.patternIndex = 0;
        }
        settings.applyColorPreset(this.patternIndex);
        return settings.getActivePatterns()[this.patternIndex];
    }

    /**
     * Rebuilds patternStrings from the stored favourites without empty entries, and writes the
     * list back only if an empty entry was found. For example, "~a~~b" gives [a, b] and stores
     * "a~b". split drops trailing empty strings, so "a~b~" alone does not cause a rewrite.
     */
    public final void reloadPatternList() {
        Settings settings = Settings.getInstance();
        String[] split = settings.getFavorites().split("~");
        ArrayList<String> patterns = new ArrayList<>();
        boolean hasEmpty = false;
        for (String entry : split) {
            if (entry.length() > 0) {
                patterns.add(entry);
            } else {
                hasEmpty = true;
            }
        }
        this.patternStrings = patterns.toArray(new String[0]);
        if (hasEmpty) {
            StringBuilder sb = new StringBuilder();
            for (String entry : patterns) {
                if (sb.length() > 0) {
                    sb.append("~");
                }
                sb.append(entry);
            }
            settings.setFavorites(sb.toString());
        }
    }

    public final void loadPattern(int i) {
        // Stops both mesh builders before starting a new one, so a build for an older request
        // cannot run on alongside it.
        synchronized (this.lock) {
            MeshTaskRunner mainRunner = this.mainThread;
            if (mainRunner != null) {
                ExecutorService executorService = (ExecutorService) mainRunner.worker;
                if (executorService != null) {
                    executorService.shutdownNow();
                }
                this.mainThread = null;
            }
            MeshTaskRunner previewRunner = this.previewThread;
            if (previewRunner != null) {
                ExecutorService executorService2 = (ExecutorService) previewRunner.worker;
                if (executorService2 != null) {
                    executorService2.shutdownNow();
                }
                this.previewThread = null;
            }
        }
        // In main mode, the position of id i in the active list (0 if absent) is kept for
        // swapBuffers to adopt. The build is posted with surface size, weight, fan count and id
        // packed as floats.
        if (!this.previewMode) {
            int size = this.maxSize;
            int[] activePatterns = Settings.getInstance().getActivePatterns();
            int index = 0;
            while (true) {
                if (index >= activePatterns.length) {
                    index = 0;
                    break;
                } else if (activePatterns[index] == i) {
                    break;
                } else {
                    index++;
                }
            }
            this.pendingPatternIndex = index;
            // If creating or posting the runner throws, no build is queued and the live mesh stays
            // as it is.
            try {
                MeshTaskRunner mainRunner = new MeshTaskRunner(this, 1);
                this.mainThread = mainRunner;
                mainRunner.getMainHandler().post(new SpiralTask(mainRunner, new Float[]{Float.valueOf(size), Float.valueOf(this.weight), Float.valueOf(this.fanCount), Float.valueOf(i)}, 0));
                return;
            } catch (Exception ignored) {
                return;
            }
        }
        // Preview mode ignores i and builds from previewConfig, taking weight and fan count from
        // this renderer.
        PatternConfigList patternConfigList = new PatternConfigList(this.previewConfig);
        patternConfigList.weight = this.weight;
        patternConfigList.fanCount = this.fanCount;
        try {
            MeshTaskRunner previewRunner = new MeshTaskRunner(this, 0);
            this.previewThread = previewRunner;
            previewRunner.getMainHandler().post(new SpiralTask(previewRunner, patternConfigList, 0));
        } catch (Exception ignored) {
        }
    }

    /**
     * Persists the weight, then queues a reload of the current pattern unless one is already
     * pending.
     */
    public final void saveWeight() {
        Settings.getInstance().setDepth(this.weight, true);
        int resolvePatternId = resolvePatternId();
        if (this.pendingSelection == Integer.MIN_VALUE) {
            this.pendingSelection = resolvePatternId;
        }
    }

    /**
     * Applies favourite selectedIndex. An entry such as "2|0.15|3|3.0" sets index, speed, fans and
     * weight, with 0, 0.15, 3 and 3.0 used for any field that fails to parse. It is then persisted
     * and a reload is queued.
     */
    public final void applySelectedConfig() {
        float f;
        int i;
        Settings settings = Settings.getInstance();
        String[] configs = this.patternStrings;
        if (configs.length > this.selectedIndex) {
            String fields[] = configs[this.selectedIndex].split("\\|");
            if (fields.length >= 4 && fields[0].length() > 0 && fields[1].length() > 0 && fields[2].length() > 0 && fields[3].length() > 0) {
                String indexText = fields[0];
                String speedText = fields[1];
                String fanText = fields[2];
                String weightText = fields[3];
                try {
                    i = Integer.parseInt(indexText);
                } catch (Exception ignored) {
                    i = 0;
                }
                this.patternIndex = i;
                try {
                    f = Float.parseFloat(speedText);
                } catch (Exception ignored) {
                    f = 0.15f;
                }
                this.speed = f;
                int fans = 3;
                float f2 = 3.0f;
                try {
                    fans = Integer.parseInt(fanText);
                } catch (Exception ignored) {
                }
                this.fanCount = fans;
                try {
                    f2 = Float.parseFloat(weightText);
                } catch (Exception ignored) {
                }
                this.weight = f2;
                // An index beyond the active list makes the entry unusable, so the favourite is
                // removed instead; removeCurrentConfig finds it by its toConfigString form.
                if (settings.getActivePatterns().length <= this.patternIndex) {
                    removeCurrentConfig();
                    return;
                }
                int resolvePatternId = resolvePatternId();
                if (this.pendingSelection == Integer.MIN_VALUE) {
                    this.pendingSelection = resolvePatternId;
                }
                Settings.getInstance().setColorSpeed(this.speed, true);
                saveFanCount();
                saveWeight();
                settings.setFavoriteId(this.selectedIndex, true);
                return;
            }
            // An entry with fewer than four fields or an empty field has every occurrence of its
            // text cut from the stored favourites, and the list is then reloaded.
            settings.setFavorites(filterPatterns(settings.getFavorites().replace(this.patternStrings[this.selectedIndex], "")));
            reloadPatternList();
            return;
        }
        // A selection past the end of the list resets to the first favourite without applying
        // anything.
        this.selectedIndex = 0;
    }

    /**
     * Same as saveWeight, but persists fanCount through setRefreshCount.
     */
    public final void saveFanCount() {
        Settings.getInstance().setRefreshCount(this.fanCount, true);
        int resolvePatternId = resolvePatternId();
        if (this.pendingSelection == Integer.MIN_VALUE) {
            this.pendingSelection = resolvePatternId;
        }
    }

    public final void removeCurrentConfig() {
        Settings settings = Settings.getInstance();
        String toConfigString = toConfigString();
        // Padding with "~" lets the first and last entries match "~entry~" like the middle ones,
        // and filterPatterns then removes the empty slots. For example, "a~X~b" with X current
        // becomes "~a~b~" and then "a~b".
        settings.setFavorites(filterPatterns(("~" + settings.getFavorites() + "~").replace("~" + toConfigString + "~", "~")));
        reloadPatternList();
    }

    /**
     * Uploads any waiting mesh, then adopts a complete pending pair if one exists. The unlocked
     * test is a fast exit, and the test under lock repeats it before any state changes. The old
     * live buffers are deleted before the pending ids, index count and pattern index take their
     * place.
     */
    public final void swapBuffers() {
        uploadBuffers();
        if (this.pendingVertexBufferId[0] == 0) {
            return;
        }
        synchronized (this.lock) {
            if (this.pendingVertexBufferId[0] == 0 || this.pendingIndexBufferId[0] == 0) {
                return;
            }
            int[] vertexIds = this.vertexBufferId;
            if (vertexIds[0] > 0) {
                GLES20.glDeleteBuffers(vertexIds.length, vertexIds, 0);
                this.vertexBufferId[0] = 0;
            }
            int[] indexIds = this.indexBufferId;
            if (indexIds[0] > 0) {
                GLES20.glDeleteBuffers(indexIds.length, indexIds, 0);
                this.indexBufferId[0] = 0;
            }
            int[] pendingVertexIds = this.pendingVertexBufferId;
            int[] pendingIndexIds = this.pendingIndexBufferId;
            this.vertexBufferId[0] = pendingVertexIds[0];
            this.indexBufferId[0] = pendingIndexIds[0];
            this.indexCount = this.pendingIndexCount;
            pendingVertexIds[0] = 0;
            pendingIndexIds[0] = 0;
            this.patternIndex = this.pendingPatternIndex;
            // Tells MainActivity, on its UI thread, to refresh its buttons for the new pattern;
            // activityHost must be a MainActivity at this point.
            ActivityHost activityHost = this.activityHost;
            if (activityHost != null) {
                resolvePatternId();
                MainActivity mainActivity = (MainActivity) activityHost;
                mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 0));
            }
            this.pendingPatternIndex = Integer.MIN_VALUE;
            Settings.getInstance().applyColorPreset(this.patternIndex);
            // Starts the countdown in onDrawFrame that ends by queuing a ScreenshotTask two frames
            // later.
            this.frameCountdown = 1;
        }
    }

    /**
     * Copies worker-built mesh data into new GL buffers of capacity × 4 bytes for floats and
     * capacity × 2 bytes for shorts. It must run on the thread that owns the GL context. Data is
     * uploaded only when no pending pair exists, but both references are cleared in every case, so
     * data that arrives while a pair is pending is dropped.
     */
    public final void uploadBuffers() {
        if (this.vertexData == null) {
            return;
        }
        synchronized (this.lock) {
            FloatBuffer floatBuffer = this.vertexData;
            if (floatBuffer != null) {
                ShortBuffer shortBuffer = this.indexData;
                if (shortBuffer != null) {
                    int[] pendingVertexIds = this.pendingVertexBufferId;
                    if (pendingVertexIds[0] == 0 && this.pendingIndexBufferId[0] == 0) {
                        GLES20.glGenBuffers(1, pendingVertexIds, 0);
                        GLES20.glGenBuffers(1, this.pendingIndexBufferId, 0);
                        int[] generatedVertexIds = this.pendingVertexBufferId;
                        if (generatedVertexIds[0] > 0 && this.pendingIndexBufferId[0] > 0) {
                            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, generatedVertexIds[0]);
                            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.capacity() * 4, floatBuffer, GLES20.GL_STATIC_DRAW);
                            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.pendingIndexBufferId[0]);
                            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, shortBuffer.capacity() * 2, shortBuffer, GLES20.GL_STATIC_DRAW);
                            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
                            this.pendingIndexCount = shortBuffer.capacity() / 2;
                        }
                    }
                }
            }
            this.vertexData = null;
            this.indexData = null;
        }
    }

    /**
     * Advances patternIndex with wrap-around, so with 5 active patterns index 4 goes to 0. It then
     * queues that pattern unless a reload is already pending.
     */
    public final void nextPattern() {
        int i = this.patternIndex;
        this.patternIndex = i < Settings.getInstance().getActivePatterns().length + (-1) ? i + 1 : 0;
        int resolvePatternId = resolvePatternId();
        if (this.pendingSelection == Integer.MIN_VALUE) {
            this.pendingSelection = resolvePatternId;
        }
    }

    /**
     * Re-resolves the pattern at the current place, as after a delete, and queues it unless a
     * reload is already pending.
     */
    public final void refresh() {
        int resolvePatternId = resolvePatternId();
        if (this.pendingSelection == Integer.MIN_VALUE) {
            this.pendingSelection = resolvePatternId;
        }
    }

    /**
     * Setting pendingSelection to 0 rather than MIN_VALUE forces a reload on the next frame, and
     * in preview mode loadPattern ignores the id.
     */
    public final void setPreviewConfig(String str) {
        this.previewConfig = str;
        this.pendingSelection = 0;
    }

    /**
     * Only reads the shader sources; they are compiled in onSurfaceCreated, once a GL context
     * exists.
     */
    public final void loadShaders(Context context) {
        this.vertexShaderSource = ShaderHelper.readRawResource(context, R.raw.vertex_shader);
        this.fragmentShaderSource = ShaderHelper.readRawResource(context, R.raw.fragment_shader);
    }

    @Override
    public final void onDrawFrame(GL10 gl10) {
        try {
            // Positive values count down, 0 queues ScreenshotTask action 4 on the host's GL view
            // and drops to -1, and negative values do nothing. After swapBuffers sets 1, the task
            // is queued on the second frame that follows.
            int i = this.frameCountdown;
            if (i <= 0) {
                if (i == 0) {
                    RendererHolder rendererHolder = this.rendererHost;
                    if (rendererHolder != null) {
                        rendererHolder.fragment.glView.queueEvent(new ScreenshotTask(rendererHolder, 4));
                    }
                    int i2 = this.frameCountdown;
                    this.frameCountdown = i2 - 1;
                }
            } else {
                this.frameCountdown = i - 1;
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
            uploadBuffers();
            // The turn per frame is the time in ms since the last frame, capped below 4000 by the
            // modulo, times speed, so 20 ms at speed 0.15 gives 3 degrees. startTime is reset
            // every frame and the turn accumulates in mvpMatrix.
            float angle = (System.currentTimeMillis() - this.startTime) % 4000L * this.speed;
            this.startTime = System.currentTimeMillis();
            Matrix.rotateM(this.mvpMatrix, 0, angle, 1.0f, 0.0f, 0.0f);
            Matrix.multiplyMV(this.lightPos, 0, this.mvpMatrix, 0, LIGHT_POSITION, 0);
            draw();
            // A requested pattern is loaded after this frame is drawn, and the new mesh shows once
            // a later frame swaps it in. Any exception drops the rest of the frame.
            int i3 = this.pendingSelection;
            if (i3 != Integer.MIN_VALUE) {
                loadPattern(i3);
                this.pendingSelection = Integer.MIN_VALUE;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds the mesh only when the longer side changes, because maxSize is passed to the mesh
     * build, and stores any larger size as maxHeight. The camera matrices are rebuilt on every
     * call, which also discards the rotation accumulated in mvpMatrix.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        Settings settings = Settings.getInstance();
        if (this.maxSize != Math.max(width, height)) {
            this.maxSize = Math.max(width, height);
            int maxHeight = settings.getMaxHeight();
            if (maxHeight < this.maxSize) {
                settings.maxHeight = this.maxSize;
                settings.prefs.edit().putInt("maxHeight", this.maxSize).apply();
            }
            loadPattern(resolvePatternId());
        }
        GLES20.glViewport(0, 0, width, height);
        // For example, 1080×1920 gives an aspect of 0.5625, so the frustum spans x from -0.5625 to
        // 0.5625 at near plane 1.
        float aspect = (float) width / height;
        Matrix.frustumM(this.projectionMatrix, 0, -aspect, aspect, -1.0f, 1.0f, 1.0f, 500.0f);
        // The camera sits at the origin looking down -z with its up vector along x; the view is
        // then turned -90 degrees about y and scaled by 6.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -2.0f, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(this.viewMatrix, 0, -90.0f, 0.0f, 1.0f, 0.0f);
        Matrix.scaleM(this.viewMatrix, 0, 6.0f, 6.0f, 6.0f);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // With the depth test on, GL_ALWAYS lets every fragment pass, so draw order alone decides
        // what shows.
        GLES20.glDepthFunc(GLES20.GL_ALWAYS);
        GLES20.glDepthMask(true);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        loadPattern(resolvePatternId());
        this.startTime = System.currentTimeMillis();
        int compileShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, this.vertexShaderSource);
        int compileShader2 = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, this.fragmentShaderSource);
        int linkProgram = ShaderHelper.linkProgram(new String[]{"a_Position", "a_Normal", "a_Color"}, compileShader, compileShader2);
        this.program = linkProgram;
        this.mvpMatrixHandle = GLES20.glGetUniformLocation(linkProgram, "u_MVPMatrix");
        this.mvMatrixHandle = GLES20.glGetUniformLocation(this.program, "u_MVMatrix");
        this.lightPosHandle = GLES20.glGetUniformLocation(this.program, "u_LightPos");
        this.positionHandle = GLES20.glGetAttribLocation(this.program, "a_Position");
        this.normalHandle = GLES20.glGetAttribLocation(this.program, "a_Normal");
        this.colorHandle = GLES20.glGetAttribLocation(this.program, "a_Color");
    }

    /**
     * Main-mode constructor that restores index, speed, fans, weight and size from Settings. The
     * favourite id comes from the cached field, or else from prefs key "fid" (default 3), which is
     * then cached.
     */
    public SpiralRenderer(Context context) {
        this.frameCountdown = -1;
        this.activityHost = null;
        this.previewMode = false;
        this.lightPos = new float[4];
        this.lock = new Object();
        this.pendingSelection = Integer.MIN_VALUE;
        this.mainThread = null;
        this.previewThread = null;
        loadShaders(context);
        Settings settings = Settings.getInstance();
        this.patternIndex = settings.getColorPreset();
        this.speed = settings.getColorSpeed();
        this.fanCount = settings.getRefreshCount();
        this.weight = settings.getDepth();
        int favoriteId = settings.favoriteId;
        if (favoriteId == Integer.MIN_VALUE) {
            favoriteId = settings.prefs.getInt("fid", 3);
            settings.favoriteId = favoriteId;
        }
        this.selectedIndex = favoriteId;
        this.maxSize = settings.getMaxHeight();
        reloadPatternList();
    }

    /**
     * Preview constructor that builds from the given config with the saved speed, weight and fan
     * count.
     */
    public SpiralRenderer(Context context, String string) {
        this.frameCountdown = -1;
        this.activityHost = null;
        this.previewMode = false;
        this.lightPos = new float[4];
        this.lock = new Object();
        this.pendingSelection = Integer.MIN_VALUE;
        this.mainThread = null;
        this.previewThread = null;
        loadShaders(context);
        Settings settings = Settings.getInstance();
        this.previewConfig = string;
        this.speed = settings.getColorSpeed();
        this.weight = settings.getDepth();
        this.fanCount = settings.getRefreshCount();
        this.previewMode = true;
    }

    /**
     * Preview constructor with fixed values: speed 0, so no rotation, weight 3 and 3 fans.
     */
    public SpiralRenderer(Context context, String string, int rendererResId) {
        this.frameCountdown = -1;
        this.activityHost = null;
        this.previewMode = false;
        this.lightPos = new float[4];
        this.lock = new Object();
        this.pendingSelection = Integer.MIN_VALUE;
        this.mainThread = null;
        this.previewThread = null;
        loadShaders(context);
        this.previewConfig = string;
        this.speed = 0.0f;
        this.weight = 3.0f;
        this.fanCount = 3;
        this.previewMode = true;
    }
}
