/*
 * Robolectric tests that start the capture screen from an Intent, choosing whether the camera
 * permission is granted and which lenses ProcessCameraProvider offers. They then inspect what the
 * screen bound, the dialogs, toasts and activity result it produced, and the picture row written
 * to MediaStore. The main looper is idled after start and after each step, so posted work such as
 * the capture callback has run before the asserts.
 */
package com.norranex.xzcardktx.idcard

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Looper
import android.provider.MediaStore
import android.util.Size
import android.view.MotionEvent
import android.view.View
import androidx.camera.core.CameraSelector.LENS_FACING_BACK
import androidx.camera.core.CameraSelector.LENS_FACING_FRONT
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.norranex.xzcardktx.R
import java.io.IOException
import java.io.OutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The capture screen's jobs, started from an Intent as a host app starts it, on the CameraX stand-in. */
@RunWith(RobolectricTestRunner::class)
class FrontIdCardCaptureActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are getters, so each read sees what is bound at that moment. imageCapture fails unless
     * exactly one ImageCapture use case is bound.
     */
    private val provider get() = ProcessCameraProvider.getInstance(app).get()
    private val imageCapture get() = provider.boundUseCases.filterIsInstance<ImageCapture>().single()

    @Before
    fun bothCameras() {
        // Both lenses are available by default. Single tests narrow the set before opening the
        // screen.
        ProcessCameraProvider.setLenses(LENS_FACING_BACK, LENS_FACING_FRONT)
    }

    private fun open(grant: Boolean = true, quality: Int? = null): FrontIdCardCaptureActivity {
        // Granting before start lets the screen bind at once. Without it, the screen asks for the
        // permission and waits for answerPermission.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, FrontIdCardCaptureActivity::class.java)
        // The extra is left out when null. In that case the bound capture ends up with quality
        // 100, as the shutter test checks.
        quality?.let { intent.putExtra("imageCompressQuality", it) }
        return Robolectric.buildActivity(FrontIdCardCaptureActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tap(view: View, x: Float, y: Float) {
        // A full down-then-up pair is sent because CameraPreView reports the touch to its listener
        // only on ACTION_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun answerPermission(activity: Activity, result: Int) {
        // Checks that the screen asked for the camera permission alone. It then feeds the answer
        // back with the same request code and permissions, the way the system would.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idle()
    }

    @Test
    fun grantedBindsPreviewAndCaptureToTheBackCamera() {
        val activity = open(quality = 85)
        assertEquals(LENS_FACING_BACK, provider.camera.lensFacing)
        // Both preview and capture target 1280 × 960, and the quality extra of 85 reaches the
        // capture use case.
        assertEquals(Size(1280, 960), provider.boundUseCases.filterIsInstance<Preview>().single().targetResolution)
        assertEquals(Size(1280, 960), imageCapture.targetResolution)
        assertEquals(85, imageCapture.jpegQuality)
        assertEquals(View.VISIBLE, activity.binding.autofocus.visibility)
    }

    @Test
    fun frontCameraOnlyIsBoundWithoutAutofocus() {
        // With only the front lens, the screen binds that lens and hides the autofocus view.
        ProcessCameraProvider.setLenses(LENS_FACING_FRONT)
        val activity = open()
        assertEquals(LENS_FACING_FRONT, provider.camera.lensFacing)
        assertEquals(View.GONE, activity.binding.autofocus.visibility)
    }

    @Test
    fun noCameraBindsNothingAndTheShutterSaysSo() {
        // With no lenses at all, nothing is bound and provider.camera is null. A shutter click
        // then ends in the not-initialized toast instead of a capture.
        ProcessCameraProvider.setLenses()
        val activity = open()
        assertNull(provider.camera)
        activity.binding.cameraView.tipView.performClick()
        assertEquals(activity.getString(R.string.error_camera_capture_not_initialized), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deniedCameraShowsTheToastAndBindsNothing() {
        val activity = open(grant = false)
        // After a denial, only the toast appears and no use case gets bound.
        answerPermission(activity, PackageManager.PERMISSION_DENIED)
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast())
        assertTrue(provider.boundUseCases.isEmpty())
    }

    @Test
    fun grantedOnRequestBindsTheCameraAfterTouchesThatDidNothing() {
        val activity = open(grant = false)
        // A tap before any camera is bound must neither fail nor bind anything.
        tap(activity.binding.cameraView, 10f, 10f)
        assertNull(provider.camera)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        answerPermission(activity, PackageManager.PERMISSION_GRANTED)
        assertEquals(LENS_FACING_BACK, provider.camera.lensFacing)
        // The earlier tap left no focus action behind on the camera bound later.
        assertNull(provider.camera.cameraControl.focusMeteringAction)
    }

    @Test
    fun shutterSavesThePhotoAndHandsItsUriBack() {
        val activity = open()
        activity.binding.cameraView.tipView.performClick()
        // The loading dialog is up right after the click and closes only after idling, because the
        // saved callback arrives as a posted task.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)

        val uri = shadowOf(activity).resultIntent.data!!
        val columns = arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH)
        app.contentResolver.query(uri, columns, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertTrue(it.getString(0).matches(Regex("""\d{4}(-\d\d){5}-\d{3}\.jpg""")))
            assertEquals("image/jpeg", it.getString(1))
            assertEquals("Pictures/sampleapp", it.getString(2))
        }
        val photo = app.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        // takePicture writes a solid JPEG at the target size, so decoding gives 1280 × 960.
        assertEquals(Size(1280, 960), Size(photo.width, photo.height))
        // No quality extra was given, and the bound capture uses 100.
        assertEquals(100, imageCapture.jpegQuality)
    }

    @Test
    fun captureErrorHidesTheLoadingAndShowsItsMessage() {
        val activity = open()
        // The first picture's row can't be written.
        val full = object : OutputStream() {
            override fun write(b: Int) = throw IOException("No space left on device")
        }
        // The first row inserted into the images collection gets id 1. Its stream then throws on
        // the first byte, so compress fails and the error carries that row's Uri.
        shadowOf(app.contentResolver).registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), full)
        activity.binding.cameraView.tipView.performClick()
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Failed to write the picture: The JPEG could not be written to content://media/external/images/media/1", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun touchFocusesThereOnceBound() {
        val activity = open()
        val view = activity.binding.cameraView
        // The tap lands a quarter of the way across and half way down, so the metering point's
        // normalized coordinates are about 0.25 and 0.5.
        tap(view, view.width / 4f, view.height / 2f)
        val action = provider.camera.cameraControl.focusMeteringAction
        val point = action.meteringPointsAf.single()
        assertEquals(0.25f, point.x, 0.01f)
        assertEquals(0.5f, point.y, 0.01f)
        // The screen sets a 3-second auto-cancel, replacing the builder's default of 5000 ms.
        assertEquals(3000L, action.autoCancelDurationInMillis)
    }
}
