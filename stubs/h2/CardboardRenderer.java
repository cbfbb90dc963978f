// Stand-in for the VR SDK's stereo renderer (not served): the surface, each frame, each eye.
package h2;

import javax.microedition.khronos.egl.EGLConfig;

public interface CardboardRenderer {
    void onSurfaceCreated(EGLConfig config);

    void onNewFrame();

    void onDrawEye(Eye eye);
}
