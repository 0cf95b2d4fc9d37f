/*
 * Finishes a capture that began with the loading dialog shown. Both paths close the dialog first.
 * On success, the saved Uri becomes the result Intent's data and the screen closes. On failure,
 * only the exception's message is toasted, and the screen stays open for another try.
 */
package capture

import android.app.Activity
import android.content.Intent
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import base.BaseActivity
import util.showLongToast

/** Hands the saved photo's Uri back to the caller of the capture screen, which then finishes. */
class ImageSavedCallback(private val activity: BaseActivity<*, *>) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        activity.dismissLoading()
        activity.setResult(Activity.RESULT_OK, Intent().setData(outputFileResults.savedUri))
        activity.finish()
    }

    override fun onError(exception: ImageCaptureException) {
        activity.dismissLoading()
        activity.showLongToast(exception.message)
    }
}
