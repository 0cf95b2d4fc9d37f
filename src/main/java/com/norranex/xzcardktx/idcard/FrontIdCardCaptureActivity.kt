/*
 * Shows a full-screen CameraX preview with an overlay and saves a photo taken with it into
 * MediaStore images. initView reads the JPEG quality extra, then either binds the camera at once
 * or asks for permissions first; both paths reach bindCameraProvider, which picks a lens and calls
 * bindUseCases. bindUseCases fills imageCapture and cameraControl, and until it succeeds, taps on
 * the overlay only show a toast and touches do not focus. Overlay callbacks send tip-view taps to
 * takePhoto and touch points to focusOnPoint.
 */
package com.norranex.xzcardktx.idcard

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.await
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.norranex.xzcardktx.R
import com.norranex.xzcardktx.idcard.viewmodel.EmptyVm
import com.norranex.xzcardktx.view.CameraPreView
import base.BaseActivity
import capture.ActivityHooks
import capture.ImageSavedCallback
import databinding.ActivityFrontIdCardCaptureBinding
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import toolbar.ToolbarConfig
import util.showLongToast

internal class FrontIdCardCaptureActivity : BaseActivity<EmptyVm, ActivityFrontIdCardCaptureBinding>() {

    companion object {
        /**
         * The list is built once, when the class loads; on API 28 and lower, write-storage
         * permission is added to camera permission, while later versions ask only for the camera.
         */
        @JvmField
        val requiredPermissions = when {
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.P -> {
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ).toMutableList()
            }

            else -> {
                arrayOf(
                    Manifest.permission.CAMERA,
                ).toMutableList()
            }
        }.toTypedArray()

    }

    /**
     * Stays null when the device reports neither a back nor a front camera, and bindUseCases then
     * returns without binding anything.
     */
    private var lensFacing: Int? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    /**
     * Set only after bindToLifecycle succeeds, so focusOnPoint ignores touches that come before a
     * successful bind.
     */
    private var cameraControl: androidx.camera.core.CameraControl? = null
    private val tag = "XzCardSdk_FCCA"

    private var imageFormat = ImageFormat.JPEG
    /**
     * Replaced by the "imageCompressQuality" extra in initView, before binding, so the value
     * reaches setJpegQuality; ImageCapture takes qualities from 1 to 100.
     */
    private var compressQuality = 100
    /**
     * Passed as is to setCaptureMode; a change takes effect only on the next bindUseCases call.
     */
    var captureMode: Int = 2


    private val mRequestPermissions = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions: Map<String, Boolean> ->
        if (permissions.entries.all { it.value }) {
            lifecycleScope.launch {
                bindCameraProvider()
            }
        } else {
            showLongToast(getString(R.string.permission_denied))
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_front_id_card_capture
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The same position read in initView can come before layout, so it is read again here once
        // the window has focus and the overlay has its final place.
        if (hasFocus) {
            // Record where the preview overlay sits on screen
            val cameraView = binding.cameraView
            val location = IntArray(2)
            cameraView.getLocationOnScreen(location)
            cameraView.screenTop = location[1]
            cameraView.screenLeft = location[0]
        }
    }

    override fun getToolbarConfig(): ToolbarConfig? {
        return null
    }

    override fun isFullscreen(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        binding.setClick(ProxyClick())

        intent.extras?.let {
            // Falls back to 100 when the extra is missing.
            compressQuality = it.getInt(
                "imageCompressQuality", 100
            )
        }

        // Request camera permissions
        if (requiredPermissions.all {
                ContextCompat.checkSelfPermission(
                    baseContext, it
                ) == PackageManager.PERMISSION_GRANTED
            }
        ) {
            // Posting to previewView delays binding until the view has been attached, so its
            // surfaceProvider is ready when the preview is bound.
            binding.previewView.post {
                lifecycleScope.launch {
                    bindCameraProvider()
                }
            }
        } else {
            // The answer comes back to the mRequestPermissions callback, which does the binding if
            // every permission was granted.
            mRequestPermissions.launch(requiredPermissions)
        }


        // Record where the preview overlay sits on screen
        val cameraView = binding.cameraView
        val location = IntArray(2)
        cameraView.getLocationOnScreen(location)
        cameraView.screenTop = location[1]
        cameraView.screenLeft = location[0]

        binding.cameraView.setOnCameraPreViewListener(object : CameraPreView.CameraPreViewListener {
            override fun onTipViewClick() {
                takePhoto()
            }

            override fun onStartClick() {
            }

            override fun onEndClick() {
            }

            override fun onTouchEvent(event: MotionEvent) {
                this@FrontIdCardCaptureActivity.focusOnPoint(event.x, event.y)
            }
        })

    }

    @SuppressLint("RestrictedApi")
    fun focusOnPoint(x: Float, y: Float) {
        if (cameraControl == null) return
        // Cancelling first makes each touch replace any focus request still running.
        cameraControl?.cancelFocusAndMetering()
        val factory = binding.previewView.meteringPointFactory
        // The factory reads x and y in previewView coordinates, while they come from the overlay's
        // touch event.
        val point = factory.createPoint(x, y)
        // Autofocus only (no exposure or white-balance metering); the camera returns to its own
        // focus mode after 3 seconds.
        val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
            .setAutoCancelDuration(3, TimeUnit.SECONDS)
            .build()
        cameraControl?.startFocusAndMetering(action)
    }


    // Click handler bound to the layout
    inner class ProxyClick

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHooks.onCreate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityHooks.onDestroy(this)
    }


    private fun takePhoto() {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture ?: run {
            showLongToast(getString(R.string.error_camera_capture_not_initialized))
            return
        }

        // Create timestamped output file to hold the image
        val timestamp =
            SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA).format(System.currentTimeMillis())

        // The timestamp has millisecond resolution, so photos taken in different milliseconds get
        // different display names.
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, timestamp)
            put(MediaStore.MediaColumns.MIME_TYPE, imageFormat.mimeType)
            // RELATIVE_PATH exists only from API 29; on older versions MediaStore chooses the
            // folder.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val relativePath = "${Environment.DIRECTORY_PICTURES}/sampleapp"
                put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            }
        }

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(
            contentResolver,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        ).build()

        // Shown before takePicture, which works asynchronously and reports to ImageSavedCallback
        // on the main executor.
        showLoading("正在拍摄，请保持相机不动...")


        // Setup image capture listener which is triggered after photo has
        // been taken
        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            ImageSavedCallback(this)
        )

    }

    private suspend fun bindCameraProvider() {
        // await suspends until the provider future completes, which is why this runs inside
        // lifecycleScope.launch.
        cameraProvider = ProcessCameraProvider.getInstance(this).await()
        // The back camera is preferred; the front camera is used only when no back camera exists.
        lensFacing = when {
            cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false -> CameraSelector.LENS_FACING_BACK
            cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false -> CameraSelector.LENS_FACING_FRONT
            else -> null
        }
        // The autofocus view is visible only when the device has both a back and a front camera.
        binding.autofocus.visibility = if (
            (cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false) &&
            (cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false)
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        bindUseCases()
    }


    private fun bindUseCases() {
        // Both guards end binding quietly, with no message, if there is no provider or no lens was
        // found.
        val cameraProvider = cameraProvider ?: return
        val localLensFacing = lensFacing ?: return
        val cameraSelector =
            CameraSelector.Builder().requireLensFacing(localLensFacing).build()
        // Preview and capture ask for the same 1280x960 (4:3) size, so the saved photo matches the
        // framing shown on screen.
        preview = Preview.Builder().setTargetResolution(Size(1280, 960)).build()
        // Rotation is fixed at ROTATION_0, not read from the display.
        imageCapture =
            ImageCapture.Builder().setTargetRotation(Surface.ROTATION_0).setTargetResolution(
                Size(1280, 960)
            ).setJpegQuality(
                compressQuality
            ).setCaptureMode(captureMode).build()
        try {
            // Must unbind the use-cases before rebinding them.
            cameraProvider.unbindAll()
            // The surface provider is set before binding so that preview frames go to previewView
            // as soon as the camera opens.
            preview?.setSurfaceProvider(binding.previewView.surfaceProvider)
            val camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture
            )
            cameraControl = camera?.cameraControl
        } catch (exc: Exception) {
            // On failure the exception is only logged, and cameraControl keeps any earlier value.
            Log.e(tag, "Use case binding failed", exc)
        }
    }

}
