// Stand-in for the VR SDK's field of view (not served): half-angles in degrees.
package h2;

public final class FieldOfView {
    public final float left;
    public final float right;
    public final float bottom;
    public final float top;

    public FieldOfView(float left, float right, float bottom, float top) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }
}
