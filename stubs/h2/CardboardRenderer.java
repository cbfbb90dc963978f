// Stand-in for the VR SDK's stereo renderer (not served).
package h2;

public interface CardboardRenderer {
    void onDrawEye(Eye eye);
}
