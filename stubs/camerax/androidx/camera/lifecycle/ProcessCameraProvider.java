/* Stand-in for CameraX, not served here: only the members that the SDK calls. */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The process's cameras. This stand-in is the device: it has the lenses set by setLenses, back
 * and front unless set, and binds use cases to one of them.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Set<Integer> lenses = new HashSet<>();
    private final List<UseCase> boundUseCases = new ArrayList<>();
    private Camera camera;

    private ProcessCameraProvider() {
        lenses.addAll(Arrays.asList(CameraSelector.LENS_FACING_BACK, CameraSelector.LENS_FACING_FRONT));
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // Resolved before it is returned, whereas CameraX completes this future once its setup
        // finishes.
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    /** Gives the device these lenses (CameraSelector.LENS_FACING_*), and unbinds everything. */
    public static void setLenses(Integer... lensFacings) {
        INSTANCE.lenses.clear();
        INSTANCE.lenses.addAll(Arrays.asList(lensFacings));
        INSTANCE.unbindAll();
    }

    public boolean hasCamera(CameraSelector cameraSelector) {
        return lenses.contains(cameraSelector.getLensFacing());
    }

    public void unbindAll() {
        boundUseCases.clear();
        camera = null;
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        if (!hasCamera(cameraSelector)) {
            throw new IllegalArgumentException("No camera faces " + cameraSelector.getLensFacing());
        }
        // Unlike CameraX, there is no main-thread check here, and a use case already bound is
        // added again.
        boundUseCases.addAll(Arrays.asList(useCases));
        camera = new Camera(cameraSelector.getLensFacing());
        return camera;
    }

    public List<UseCase> getBoundUseCases() {
        return boundUseCases;
    }

    /** The camera bound now, or null. */
    public Camera getCamera() {
        return camera;
    }
}
