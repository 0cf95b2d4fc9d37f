/* Stand-in for CameraX, not served here: only the members that the SDK calls. */
package androidx.camera.core;

/** Why a capture failed. */
public class ImageCaptureException extends Exception {
    /**
     * Unlike CameraX's, this takes no error code and has no getImageCaptureError.
     */
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
