/*
 * Drives one device through the legacy android.hardware.Camera API and delivers its preview as
 * VideoFrame objects to an Events listener. The companion openCamera opens the device, binds it to
 * the CameraTexture's SurfaceTexture and derives characteristics and a CaptureFormat before
 * constructing the instance, whose init posts the start of capture to the texture's handler
 * thread. Frames arrive either as texture frames, through this class acting as a VideoSink, or as
 * NV21 byte arrays from preview callbacks, and each is stamped with a rotation from
 * computeDisplayRotation. A private state field moves from IDLE to OPENED to CAPTURING to CLOSED,
 * and checkCameraThread requires camera work, closing included, to run on the handler's thread.
 */
package com.lorvodex.android.camera.camera1

import android.content.Context
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Handler
import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.lorvodex.android.camera.buffer.BitmapBuffer
import com.lorvodex.android.camera.characteristic.CameraCharacteristics
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.characteristic.Zoom
import com.lorvodex.android.camera.characteristic.flashToString
import com.lorvodex.android.camera.characteristic.focusModeToString
import com.lorvodex.android.camera.config.CameraConfiguration
import com.lorvodex.android.camera.core.CaptureFormat
import com.lorvodex.android.camera.core.PreviewSizeExpectMode
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio
import com.lorvodex.android.camera.data.CameraException
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.data.CameraTexture
import com.lorvodex.android.camera.data.CameraTexture.FrameMode
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.data.toDegrees
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.android.camera.factory.CameraDevice.CreateCameraCallback
import com.lorvodex.android.camera.factory.CameraDevice.Events
import com.lorvodex.android.camera.factory.CameraDevice.ShutterCallback
import com.lorvodex.android.camera.factory.CameraDevice.TakePictureCallback
import com.lorvodex.android.camera.routine.FocalRequest
import com.lorvodex.android.camera.routine.FocusRoutine
import com.lorvodex.android.camera.routine.ZoomRoutine
import com.lorvodex.android.camera.utils.CameraConfigUtils
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.android.camera.utils.getDisplayRotationDegrees
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.render.bean.NV21Buffer
import com.lorvodex.render.bean.VideoFrame
import com.lorvodex.render.bean.VideoSink
import com.lorvodex.xhs.log.XHSLog
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

class LegacyCamera(
    private val context: Context,
    private val camera: Camera,
    private val events: Events,
    private val cameraTexture: CameraTexture,
    override val cameraId: CameraId,
    override val cameraMetadata: CameraMetadata,
    private val captureFormat: CaptureFormat,
    private val exceptedPictureSize: Resolution,
    private val characteristics: CameraCharacteristics
) : CameraDevice, VideoSink {

    /**
     * All camera work, callbacks and closing are posted to this handler, and checkCameraThread
     * compares the current thread against its looper's thread.
     */
    private val handler = cameraTexture.handler

    /**
     * Moves to OPENED in init, to CAPTURING when the posted start runs, and to CLOSED in
     * closeCamera; frame and picture paths act only while CAPTURING.
     */
    private var state = CameraState.IDLE

    private var previewReady = true

    private var configuration = CameraConfiguration.getDefault()

    /**
     * Assigned once in init from captureFormat and the requested picture size, then used for
     * setPictureSize and as the reported picture dimensions.
     */
    private val pictureResolution: Resolution

    /**
     * Created lazily on first focus request or on close when the fix-exposed switch is on, so
     * cameras that never focus do not build it.
     */
    private val focusRoutine by lazy {
        FocusRoutine(camera, handler, characteristics, cameraMetadata)
    }

    private val zoomRoutine by lazy {
        ZoomRoutine(camera, handler, characteristics)
    }

    /**
     * Construction starts capture asynchronously, so callers get the instance before preview has
     * started.
     */
    init {
        pictureResolution = captureFormat.calculatePictureResolution(
            exceptedPictureSize.width,
            exceptedPictureSize.height,
            characteristics,
            cameraMetadata.orientation.toDegrees()
        )
        state = CameraState.OPENED
        scheduleStart()
    }

    private fun addPreviewBuffers() {
        // Queues three reusable buffers (i = 0, 1, 2); if any allocation throws, the unbuffered
        // callback is installed and the buffered one is never set.
        for (i in 0..2) {
            val nv21Buffer = try {
                createNv21Buffer()
            } catch (exception: Exception) {
                // Fall back to an unbuffered preview callback when a buffer can't be allocated
                setFallbackPreviewCallback()
                return
            }
            camera.addCallbackBuffer(nv21Buffer)
        }
        camera.setPreviewCallbackWithBuffer(object : Camera.PreviewCallback {
            override fun onPreviewFrame(data: ByteArray?, camera1: Camera) {
                checkCameraThread()
                // Frames from another Camera object or arriving outside CAPTURING are dropped, and
                // their buffer is not re-queued.
                if (this@LegacyCamera.camera != camera1 || state != CameraState.CAPTURING) {
                    return
                }

                if (data != null) {
                    emitNv21Frame(data)
                    // Returns the same array to the camera's queue after the frame has been
                    // emitted, so the three buffers are cycled rather than reallocated.
                    this@LegacyCamera.camera.addCallbackBuffer(data)
                }
            }
        })
    }

    private fun emitNv21Frame(data: ByteArray) {
        // The dimensions come from captureFormat, not from the array length, so they must match
        // the preview size set in applyPreviewParameters.
        val nv21Buffer = NV21Buffer(data, captureFormat.width, captureFormat.height, null)
        val videoFrame = VideoFrame(nv21Buffer, computeDisplayRotation(), TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()))
        events.onVideoFrame(this, videoFrame)
        // The wrapper is released as soon as onVideoFrame returns.
        videoFrame.release()
    }

    /**
     * Sizes the buffer for NV21, which uses 12 bits per pixel, from the camera's current preview
     * size; for example 1280x720 gives 1280 * 720 * 3 / 2 = 1,382,400 bytes. Whether that preview
     * size is already captureFormat's size depends on the order chosen in startCapturing.
     */
    private fun createNv21Buffer(): ByteArray {
        val tempCamera = camera.parameters
        val previewSize = tempCamera.previewSize
        val bufferSize = previewSize.width * previewSize.height * 3 / 2
        Logger.logError(
            TAG, "createNV21FrameBuffer previewSizeWith=${previewSize.width}" +
                    " previewSizeHeight=${previewSize.height}" +
                    " calBufferSize=${bufferSize}" +
                    " captureFormatWidth=${captureFormat.width} " +
                    "+captureFormatHeight=${captureFormat.height}"
        )
        return ByteArray(bufferSize)
    }

    override fun setFocalRequest(request: FocalRequest) {
        XHSLog.infoAppLog(TAG, "requestFocusAt: ${characteristics.maxFocusAreas} -- ${characteristics.maxMeteringAreas}")
        XHSLog.infoAppLog(TAG, "requestFocusAt: ${request.point}")
        // Devices reporting zero focus areas and zero metering areas ignore the request entirely.
        if (characteristics.maxFocusAreas > 0 || characteristics.maxMeteringAreas > 0) {
            // Passes the current rotation so the focus routine can map the request's point into
            // camera coordinates before autofocus is triggered.
            focusRoutine.focusAt(request, computeDisplayRotation())
            triggerFocus()
        }
    }

    override fun setZoom(zoomScale: Float) {
        Logger.logDebug("jdoe", " jdoe  - camera1 updateZoomValue $zoomScale")
        // Truncates toward zero; for example 2.7 becomes 2.
        var intZoomValue = zoomScale.toInt()

        // Only variable-zoom devices are zoomed; otherwise the call does nothing. Values are
        // clamped to the range 1 to maxZoom, so 0.5 becomes 1 and, with maxZoom 30, 45.0 becomes
        // 30.
        if (characteristics.zoom is Zoom.VariableZoom) {
            if (intZoomValue < 1) {
                intZoomValue = 1
            } else if (intZoomValue > (characteristics.zoom as Zoom.VariableZoom).maxZoom) {
                intZoomValue = (characteristics.zoom as Zoom.VariableZoom).maxZoom
            }
            zoomRoutine.requestZoom(intZoomValue)
        }
    }

    override fun close() {
        // The state is read on the caller's thread; closeCamera checks it again on the handler
        // thread, so repeated close calls end in a single teardown.
        if (state != CameraState.CLOSED) {
            handler.post { closeCamera() }
        }
    }

    /**
     * Receives texture frames once startCapturing has added this object as a sink on the
     * CameraTexture; it re-wraps the buffer with the current rotation and keeps the frame's own
     * timestamp.
     */
    override fun onFrame(frame: VideoFrame) {
        if (state != CameraState.CAPTURING) {
            Logger.logVerbose(TAG, "Texture frame captured but camera is no longer running.")
            return
        }

        val videoFrame = VideoFrame(frame.buffer, computeDisplayRotation(), frame.timestampNs)
        events.onVideoFrame(this, videoFrame)
        videoFrame.release()
    }

    override fun takePicture(
        shutterCallback: ShutterCallback?,
        callback: TakePictureCallback
    ) {
        // Fails at once with code 20002 unless preview is running.
        if (state != CameraState.CAPTURING) {
            callback.onPictureFailed(CameraException(20002, "Camera is not open"))
            return
        }
        try {
            camera.takePicture(
                shutterCallback?.let {
                    // Wraps the caller's shutter callback only when one is given, so a null leaves
                    // the platform shutter callback null.
                    Camera.ShutterCallback {
                        it.onShutter()
                    }
                },
                null,
                null,
                Camera.PictureCallback { data, camera1 ->
                    if (camera1 !== camera) {
                        callback.onPictureFailed(CameraException(20002, "PictureCallback notified with wrong camera"))
                    } else {
                        // The data arrives through the JPEG slot (the raw and postview callbacks
                        // are null); it is decoded to a Bitmap and its pixels are copied into a
                        // heap array whose size is bitmap.byteCount.
                        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                        val buffer = ByteBuffer.allocate(bitmap.byteCount)
                        buffer.rewind()
                        bitmap.copyPixelsToBuffer(buffer)
                        val result = buffer.array()

                        // The frame is labelled with pictureResolution's width and height rather
                        // than the decoded bitmap's.
                        callback.onPictureTaken(
                            VideoFrame(
                                BitmapBuffer(result, pictureResolution.width, pictureResolution.height),
                                computeDisplayRotation(),
                                TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime())
                            )
                        )
                    }

                    // Taking a picture stops the preview, so restart it while still capturing
                    if (state == CameraState.CAPTURING) {
                        // A failed preview restart closes the camera and is reported, and the
                        // picture result is still delivered.
                        try {
                            camera.startPreview()
                        } catch (ex: RuntimeException) {
                            closeCamera()
                            events.onCameraFailed(
                                this@LegacyCamera, CameraException(10010, "startPreview error", ex)
                            )
                        }
                    }
                }
            )
        } catch (ex: RuntimeException) {
            // Runtime errors thrown synchronously by Camera.takePicture go to the picture
            // callback, not to events.
            callback.onPictureFailed(ex)
        }
    }

    private fun closeCamera() {
        // Throws IllegalStateException if called off the handler thread, which is why close()
        // posts instead of calling this directly.
        checkCameraThread()

        Logger.logInfo(TAG, "Closing camera($cameraId)")

        if (state == CameraState.CLOSED) {
            return
        }

        // Focus is locked before preview stops only when the fix-exposed config switch is enabled.
        if (CameraConfigUtils.enableFixExposed()) {
            focusRoutine.lockFocus()
        }

        if (cameraTexture.frameMode == FrameMode.TEXTURE_FRAME) {
            cameraTexture.stop()
        }

        // Each teardown step that can throw is wrapped, so a failure is logged and release, the
        // state change and onCameraClosed still happen.
        try {
            camera.setPreviewCallbackWithBuffer(null)
            camera.stopPreview()
            stopFaceDetectionSafely(camera)
        } catch (exception: RuntimeException) {
            Logger.logWarn(TAG, "Unexpected error", exception)
        }

        try {
            // After release the Camera object must not be used again, so every later path checks
            // state before touching it.
            camera.release()
        } catch (exception: RuntimeException) {
            Logger.logWarn(TAG, "Unexpected error", exception)
        }

        pendingCloseTask?.let { handler.removeCallbacks(it) }
        pendingCloseTask = null

        // State becomes CLOSED only after release, and onCameraClosed is notified last.
        state = CameraState.CLOSED
        events.onCameraClosed(this)
    }

    private var pendingCloseTask: Runnable? = null

    /**
     * Back cameras invert the display rotation before the sensor orientation is added. With
     * display 90 and sensor 90 this gives (270 + 90) % 360 = 0; with display 0 and sensor 90 it
     * gives (360 + 90) % 360 = 90. A front camera with display 90 and sensor 270 gives (90 + 270)
     * % 360 = 0.
     */
    private fun computeDisplayRotation(): Int {
        val displayOrientation = getDisplayRotationDegrees(context).let {
            if (cameraMetadata.facing == Facing.Back) {
                360 - it
            } else it
        }
        return (displayOrientation + cameraMetadata.orientation.toDegrees()) % 360
    }

    private fun checkCameraThread() {
        if (Thread.currentThread().id != handler.looper.thread.id) {
            throw IllegalStateException("required called on camera thread")
        }
    }

    private fun startCapturing(camera: Camera) {
        Logger.logInfo(TAG, "start capturing with format: $captureFormat")

        Logger.logInfo(TAG, "cameraTexture frameMode = ${cameraTexture.frameMode} ")

        // The texture is sized to the preview format before any frame output is set up.
        cameraTexture.setTextureSize(captureFormat.width, captureFormat.height)
        // The switch decides whether parameters are applied before or after the frame output is set up
        if (defaultCenter.getValueNotNull(
                "android_camera_preview_buffer_switch",
                object : TypeToken<Boolean>() {}.type,
                true
            )
        ) {
            applyPreviewParameters(camera, captureFormat)
            applyCameraConfiguration(camera, configuration)
        }
        // Chooses the frame path: texture mode registers this object as a sink, NV21 mode installs
        // preview buffers, and any other mode sets up no frame output.
        when (cameraTexture.frameMode) {
            FrameMode.TEXTURE_FRAME -> {
                cameraTexture.addSink(this)
            }

            FrameMode.NV21BUFFER_FRAME -> {
                startNv21Capture()
            }

            else -> {
            }
        }
        if (!defaultCenter.getValueNotNull(
                "android_camera_preview_buffer_switch",
                object : TypeToken<Boolean>() {}.type,
                true
            )
        ) {
            applyPreviewParameters(camera, captureFormat)
            applyCameraConfiguration(camera, configuration)
        }

        // A failed startPreview closes the camera first and then reports code 10010, so listeners
        // see onCameraClosed before onCameraFailed.
        try {
            camera.startPreview()
            // onCameraReleased is invoked on the success path, right after preview starts.
            events.onCameraReleased()
            Logger.logInfo(TAG, "Camera start preview")
        } catch (exception: Exception) {
            closeCamera()
            events.onCameraFailed(
                this, CameraException(10010, "startPreview error", exception)
            )
        }
    }

    private fun stopFaceDetectionSafely(android: Camera) {
        // Returns without touching the camera unless the flag is set; the flag is cleared before
        // the call so a failing stop is reported once and not retried on a later close.
        if (!faceDetectionRunning) return
        try {
            faceDetectionRunning = false
            android.stopFaceDetection()
        } catch (e: Exception) {
            events.onCameraFailed(
                this@LegacyCamera, CameraException(20005, "stopFaceDetection error", e)
            )
        }
    }

    /**
     * Uses read-modify-write of camera.parameters; flash and focus modes are changed only when the
     * device lists them as supported, so an unsupported mode leaves the current setting in place.
     */
    @Suppress("DEPRECATION")
    private fun applyCameraConfiguration(
        camera: Camera,
        configuration: CameraConfiguration
    ) {
        checkCameraThread()
        try {
            with(camera.parameters) {
                if (characteristics.flashModes.contains(configuration.flashMode)) {
                    setFlashMode(configuration.flashMode.flashToString())
                }
                if (characteristics.focusModes.contains(configuration.focusMode)) {
                    setFocusMode(configuration.focusMode.focusModeToString())
                }
                camera.parameters = this
            }
        } catch (exception: RuntimeException) {
            // A parameter failure is reported with code 20001 but does not close the camera.
            events.onCameraFailed(
                this,
                CameraException(20001, "Can't set parameters with $configuration", exception)
            )
        }
    }

    /**
     * Applies fps range, preview size and picture size in one parameters write; this must run
     * before preview starts for the sizes to take effect.
     */
    private fun applyPreviewParameters(camera: Camera, format: CaptureFormat) {
        checkCameraThread()
        try {
            with(camera.parameters) {
                format.fpsRange.let { setPreviewFpsRange(it.min, it.max) }
                setPreviewSize(format.width, format.height)
                setPictureSize(pictureResolution.width, pictureResolution.height)
                camera.parameters = this
            }
        } catch (exception: RuntimeException) {
            events.onCameraFailed(
                this,

                CameraException(20001, "Can't set parameters with $format", exception)
            )
        }
    }

    /**
     * Posting defers the error listener, the switch to CAPTURING and the preview start until the
     * handler thread runs, after the constructor has returned.
     */
    private fun scheduleStart() {
        handler.post {
            setErrorListener(camera)

            // State becomes CAPTURING before startCapturing runs, so frames delivered during
            // startup pass the callbacks' state checks.
            state = CameraState.CAPTURING
            startCapturing(camera)
        }
    }

    private fun setErrorListener(camera: Camera) {
        camera.setErrorCallback(object : Camera.ErrorCallback {
            override fun onError(error: Int, camera1: Camera) {
                // Every platform error closes the camera before anything is reported.
                closeCamera()
                // Eviction by another client is reported separately from real failures
                if (error == Camera.CAMERA_ERROR_EVICTED) {
                    events.onPreviewStarted(this@LegacyCamera)
                } else {
                    // Server death and any other code share failure code 10033; only the message
                    // differs.
                    val message = if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                        "Camera server died"
                    } else {
                        "internal camera error $error"
                    }
                    events.onCameraFailed(this@LegacyCamera, CameraException(10033, message))
                }
            }
        })
    }

    private fun setFallbackPreviewCallback() {
        // Fallback path with no buffer queue: the platform supplies a new array for each frame, so
        // nothing is re-queued after emitting.
        camera.setPreviewCallback(object : Camera.PreviewCallback {
            override fun onPreviewFrame(data: ByteArray?, camera1: Camera) {
                checkCameraThread()
                if (this@LegacyCamera.camera != camera1 ||
                    state != CameraState.CAPTURING
                ) {
                    return
                }
                if (data != null) {
                    emitNv21Frame(data)
                }
            }
        })
    }

    private fun startNv21Capture() {
        addPreviewBuffers()
    }

    private var faceDetectionRunning = false

    /**
     * Returns the preview format chosen in openCamera.
     */
    override fun getCaptureFormat(): CaptureFormat {
        return captureFormat
    }

    override val cameraCharacteristics: CameraCharacteristics get() {
        return characteristics
    }

    /**
     * Exposes the picture resolution, not the preview size.
     */
    override val resolution: Resolution get() {
        return pictureResolution
    }

    private fun triggerFocus() {
        focusRoutine.requestAutoFocus()
    }

    /**
     * Transitions only move forward; once CLOSED there is no path back to CAPTURING.
     */
    private enum class CameraState {
        IDLE, OPENED, CAPTURING, CLOSED
    }

    companion object {

        private const val TAG = "LegacyCamera"

        fun openCamera(
            appContext: Context,
            createCameraCallback: CreateCameraCallback,
            eventsHandler: Events,
            cameraTexture: CameraTexture,
            cameraId: CameraId,
            cameraMetadata: CameraMetadata,
            surfaceWidth: Int,
            surfaceHeight: Int,
            fpsLimit: Int,
            previewSizeExpectMode: PreviewSizeExpectMode,
            aspectRatio: CameraAspectRatio,
            exceptedPictureWidth: Int,
            exceptedPictureHeight: Int,
        ) {
            // onCameraOpened is invoked before the open attempt, so it is also called when the
            // open fails.
            eventsHandler.onCameraOpened()
            var camera: Camera? = null
            try {
                // The CameraId's id string is converted to the integer index that Camera.open
                // expects; a non-numeric id throws NumberFormatException, which the
                // RuntimeException catch turns into an open error.
                camera = Camera.open(cameraId.id.toInt())
                if (camera == null) {
                    throw CameraException(10010, "Camera.open() return null")
                }
            } catch (exception: RuntimeException) {
                createCameraCallback.onCameraError(
                    CameraException(10010, "Can't open $cameraId", exception)
                )
                camera = null
                return
            }

            // Kotlin cannot prove non-null after the try/catch, so the check is repeated before
            // camera is used.
            if (camera == null) {
                createCameraCallback.onCameraError(CameraException(10010, "Camera.open() return null"))
                return
            }

            try {
                camera.setPreviewTexture(cameraTexture.surfaceTexture)
            } catch (e: Exception) {
                // Releases the opened device before reporting, since no LegacyCamera will own it
                // to release it later.
                camera.release()
                createCameraCallback.onCameraError(
                    CameraException(10010, "setPreviewTexture error", e)
                )
                return
            }

            // Characteristics are read from the freshly opened device's parameters and then drive
            // both the preview format and the picture size.
            val characteristics = camera.parameters.createCameraCharacteristics()
            val captureFormat = CaptureFormat.createForPreview(
                surfaceWidth,
                surfaceHeight,
                fpsLimit,
                characteristics,
                previewSizeExpectMode,
                aspectRatio,
                cameraMetadata.orientation.toDegrees()
            )
            // Display orientation stays at 0; rotation is instead carried per frame through
            // computeDisplayRotation.
            camera.setDisplayOrientation(0)
            createCameraCallback.onCameraCreated(
                LegacyCamera(
                    appContext,
                    camera,
                    eventsHandler,
                    cameraTexture,
                    cameraId,
                    cameraMetadata,
                    captureFormat,
                    Resolution(exceptedPictureWidth, exceptedPictureHeight),
                    characteristics
                )
            )
            // onCameraStopped is invoked right after the instance is handed over, while its posted
            // capture start may not have run yet.
            eventsHandler.onCameraStopped()
        }
    }
}
