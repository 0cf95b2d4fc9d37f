/* Stand-in for CameraX, not served here: only the members that the SDK calls. */
package androidx.camera.core;

/** A point of the camera's frame, each coordinate from 0 to 1. */
public final class MeteringPoint {
    private final float x;
    private final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
