/* Stand-in for CameraX, not served here: only the members that the SDK calls. */
package androidx.camera.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Size;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * The still capture use case. This stand-in's sensor sees one plain colour: a picture is a solid
 * JPEG of the target size at the set quality, whatever the rotation and capture mode.
 */
public final class ImageCapture extends UseCase {
    private final Size targetResolution;
    private final int jpegQuality;

    private ImageCapture(Size targetResolution, int jpegQuality) {
        this.targetResolution = targetResolution;
        this.jpegQuality = jpegQuality;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    /** Writes the picture into the options' collection with their values, then calls back on the executor. */
    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        // This writes on the calling thread before returning, and it works even when not bound to
        // a camera. CameraX captures in the background, returns at once, and reports an error when
        // not bound.
        try {
            Uri uri = options.contentResolver.insert(options.saveCollection, options.contentValues);
            if (uri == null) {
                throw new IOException("Failed to insert a MediaStore row into " + options.saveCollection);
            }
            Bitmap picture = Bitmap.createBitmap(targetResolution.getWidth(), targetResolution.getHeight(), Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
            try (OutputStream out = options.contentResolver.openOutputStream(uri)) {
                if (!picture.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out)) {
                    throw new IOException("The JPEG could not be written to " + uri);
                }
            }
            executor.execute(() -> callback.onImageSaved(new OutputFileResults(uri)));
        } catch (IOException | RuntimeException e) {
            executor.execute(() -> callback.onError(new ImageCaptureException("Failed to write the picture: " + e.getMessage(), e)));
        }
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileOptions {
        final ContentResolver contentResolver;
        final Uri saveCollection;
        final ContentValues contentValues;

        OutputFileOptions(ContentResolver contentResolver, Uri saveCollection, ContentValues contentValues) {
            this.contentResolver = contentResolver;
            this.saveCollection = saveCollection;
            this.contentValues = contentValues;
        }

        public static final class Builder {
            private final OutputFileOptions options;

            public Builder(ContentResolver contentResolver, Uri saveCollection, ContentValues contentValues) {
                options = new OutputFileOptions(contentResolver, saveCollection, contentValues);
            }

            public OutputFileOptions build() {
                return options;
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {
        private Size targetResolution = new Size(640, 480);
        private int jpegQuality = 100;

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        /**
         * There is no range check here; CameraX's setJpegQuality rejects values outside 1 to 100.
         */
        public Builder setJpegQuality(int jpegQuality) {
            this.jpegQuality = jpegQuality;
            return this;
        }

        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(targetResolution, jpegQuality);
        }
    }
}
