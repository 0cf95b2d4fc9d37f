/* Stand-in for CameraX, not served here: only the members that the SDK calls. */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;

/** Shows the camera preview; this stand-in's camera sends no frames, so it stays empty. */
public final class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** Maps a point of this view to the camera's frame. */
    public MeteringPointFactory getMeteringPointFactory() {
        // Plain division by view size, without CameraX's scale-type and rotation mapping.
        return new MeteringPointFactory(getWidth(), getHeight());
    }
}
