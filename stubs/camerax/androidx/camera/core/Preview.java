/* Stand-in for CameraX, not served here: only the members that the SDK calls. */
package androidx.camera.core;

import android.util.Size;

/** The preview use case; this stand-in has no frames to show, so it only keeps its surface. */
public final class Preview extends UseCase {
    private final Size targetResolution;
    private SurfaceProvider surfaceProvider;

    private Preview(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    /**
     * Only keeps the provider, whereas CameraX would also send the bound camera's frames to it.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** Where the preview's frames go. */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size targetResolution) {
            this.targetResolution = targetResolution;
            return this;
        }

        public Preview build() {
            return new Preview(targetResolution);
        }
    }
}
