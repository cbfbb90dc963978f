/*
 * Wraps a CardboardRenderer in a plain GLSurfaceView.Renderer on a GLES 2 context. The two eyes
 * are prepared once in the constructor. The adapter keeps the surface size from onSurfaceChanged
 * and uses it to split the viewport, so the wrapped renderer never gets a size callback.
 */
package com.tortedor.vr.carboard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import h2.CardboardRenderer;
import h2.Eye;
import h2.FieldOfView;

/**
 * Side-by-side stereo view: each frame starts with the renderer's onNewFrame, then draws the left
 * and then the right eye through its onDrawEye, each in its half of the surface.
 */
public class CardboardView extends GLSurfaceView {
    /**
     * Half the distance between the eyes, in scene units.
     */
    public static final float HALF_EYE_DISTANCE = 0.03f;

    public final Eye[] eyes = {new Eye(), new Eye()};

    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before setRenderer; GLSurfaceView throws IllegalStateException if the version
        // is set after a renderer.
        setEGLContextClientVersion(2);
        for (int i = 0; i < eyes.length; i++) {
            Matrix.setIdentityM(eyes[i].eyeView, 0);
            // Eye 0 moves by +0.03 on x and eye 1 by -0.03, so the eyes are 0.06 apart; the draw
            // loop gives eye 0 the left half.
            Matrix.translateM(eyes[i].eyeView, 0, i == 0 ? HALF_EYE_DISTANCE : -HALF_EYE_DISTANCE, 0, 0);
            eyes[i].fov = new FieldOfView(40, 40, 40, 40);
        }
    }

    /**
     * Overloads GLSurfaceView's own setRenderer and calls it, so it can only be called once per
     * view.
     */
    public final void setRenderer(final CardboardRenderer renderer) {
        setRenderer(new GLSurfaceView.Renderer() {
            int width;
            int height;

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.onSurfaceCreated(config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                this.width = width;
                this.height = height;
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.onNewFrame();
                for (int i = 0; i < eyes.length; i++) {
                    // With width 1080, eye 0 gets x 0 to 540 and eye 1 gets x 540 to 1080. With
                    // width 1081, both halves are 540 wide and the last column is left undrawn.
                    GLES20.glViewport(i * width / 2, 0, width / 2, height);
                    renderer.onDrawEye(eyes[i]);
                }
            }
        });
    }
}
