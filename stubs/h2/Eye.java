// Stand-in for the VR SDK's eye (not served): its view matrix, field of view and cached
// projection.
package h2;

public final class Eye {
    public final float[] eyeView = new float[16];
    public FieldOfView fov;
    public float[] perspective;
    public boolean projectionChanged = true;
    public float lastZNear;
    public float lastZFar;
}
