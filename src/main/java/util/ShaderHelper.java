/*
 * Stateless static helpers. Compiling and linking must run on a thread with a current GL context.
 * Failures log the GL info log or the exception and return 0 or null instead of throwing, so every
 * result must be checked before use. linkProgram takes the handles that compileShader returns.
 */
package util;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GL helpers for SpiralRenderer: shader text from res/raw, compiling and linking.
 */
public final class ShaderHelper {
    /**
     * Returns null on an IOException, and the stream is closed either way.
     */
    public static String readRawResource(Context context, int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decodes the whole output at once, so a multi-byte UTF-8 character split across two
            // 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("ShaderHelper", "readRawResource: ", e);
            return null;
        }
    }

    /**
     * Returns 0 when the shader does not compile.
     */
    public static int compileShader(int type, String source) {
        // glCreateShader returns 0 on failure, and that 0 is returned unchanged.
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e("ShaderHelper", GLES20.glGetShaderInfoLog(shader));
                // The failed shader is deleted so its handle is not left behind, and the caller
                // sees only 0.
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Binds the attributes to locations 0, 1, 2... in the given order. Returns 0 when linking
     * fails.
     */
    public static int linkProgram(String[] attributes, int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            // The shaders are attached but not detached or deleted here, so the caller still owns
            // both handles.
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            for (int i = 0; i < attributes.length; i++) {
                // Bindings only take effect at the next link, so they must come before
                // glLinkProgram. For example, {"a_Position", "a_Color"} puts them at locations 0
                // and 1.
                GLES20.glBindAttribLocation(program, i, attributes[i]);
            }
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e("ShaderHelper", GLES20.glGetProgramInfoLog(program));
                // The failed program is deleted, but the attached shaders remain the caller's to
                // delete.
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }
}
