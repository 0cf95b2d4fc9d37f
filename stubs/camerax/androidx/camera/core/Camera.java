/* Stand-in for CameraX, not served here: only the members that the SDK calls. */
package androidx.camera.core;

/** A camera that use cases are bound to. */
public final class Camera {
    private final int lensFacing;
    private final CameraControl cameraControl = new CameraControl();

    public Camera(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    /**
     * CameraX has this on CameraInfo, not on Camera.
     */
    public int getLensFacing() {
        return lensFacing;
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }
}
