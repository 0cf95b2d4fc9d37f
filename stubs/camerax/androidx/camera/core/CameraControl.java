/* Stand-in for CameraX, not served here: only the members that the SDK calls. */
package androidx.camera.core;

/** Controls a bound camera; this stand-in keeps the focus and metering action in force. */
public final class CameraControl {
    private FocusMeteringAction focusMeteringAction;

    /**
     * Only stores the action; CameraX focuses the lens and returns a future.
     */
    public void startFocusAndMetering(FocusMeteringAction action) {
        focusMeteringAction = action;
    }

    public void cancelFocusAndMetering() {
        focusMeteringAction = null;
    }

    /** The action in force, or null. */
    public FocusMeteringAction getFocusMeteringAction() {
        return focusMeteringAction;
    }
}
