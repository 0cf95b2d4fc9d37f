/* Stand-in for CameraX, not served here: only the members that the SDK calls. */
package androidx.camera.core;

/** What a camera is bound to: a preview or an image capture. */
public abstract class UseCase {
}
