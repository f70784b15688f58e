/*
 * Runs the camera capture pipeline and hands each captured frame to notifyVideoFrame. Frames
 * arrive as a texture, an NV21/NV12/I420/bitmap buffer or an Image, and are converted into an
 * XavCaptureVideoFrame carrying rotation and facing. When a dual-frame composer is set, that frame
 * may be replaced by a composed RGBA frame. InnerCameraEventsHandler receives the capture
 * callbacks, drives CameraStateHolder transitions and listener statuses, and builds the flash,
 * zoom and focus controllers once a device is ready. startCapture must go through openCamera,
 * which builds cameraCapture only once until releaseCamera clears it. takePicture and frame
 * metadata depend on cameraDevice, which is set only by onCameraDeviceReady.
 */
package com.lorvodex.capa.camerakit.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import com.lorvodex.android.camera.apm.CameraTrackApm
import com.lorvodex.android.camera.buffer.BitmapBuffer
import com.lorvodex.android.camera.buffer.NV12Buffer
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.config.SwitchConfig
import com.lorvodex.android.camera.core.CameraCapture
import com.lorvodex.android.camera.data.CameraException
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraOrientation
import com.lorvodex.android.camera.data.CameraTexture
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.data.NoneCameraId
import com.lorvodex.android.camera.data.toDegrees
import com.lorvodex.android.camera.dual.DualCameraLog
import com.lorvodex.android.camera.factory.CameraCaptureFactory
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.android.camera.factory.CameraEnumerator
import com.lorvodex.android.camera.factory.CameraEnumeratorFactory
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.android.cameraKit.R
import com.lorvodex.capa.camerakit.VideoSourceConfig
import com.lorvodex.capa.camerakit.camera.flash.FlashController
import com.lorvodex.capa.camerakit.camera.flash.FlashControllerImp
import com.lorvodex.capa.camerakit.camera.focus.FocusExposureController
import com.lorvodex.capa.camerakit.camera.focus.FocusExposureControllerImp
import com.lorvodex.capa.camerakit.camera.zoom.ZoomController
import com.lorvodex.capa.camerakit.camera.zoom.ZoomControllerImp
import com.lorvodex.capa.camerakit.debug.CameraAPIDebugInfo
import com.lorvodex.capa.camerakit.debug.DebugInfoListener
import com.lorvodex.capa.camerakit.debug.DebugInfoProvider
import com.lorvodex.capa.camerakit.debug.ResolutionDebugInfo
import com.lorvodex.capa.camerakit.listener.ICameraStatusListener
import com.lorvodex.capa.camerakit.tracker.ActionStatus
import com.lorvodex.capa.camerakit.tracker.BusinessScene
import com.lorvodex.capa.camerakit.tracker.CameraScene
import com.lorvodex.library.videoedit.define.XavCaptureVideoFrame
import com.lorvodex.render.bean.JavaI420Buffer
import com.lorvodex.render.bean.NV21Buffer
import com.lorvodex.render.bean.VideoFrame
import com.lorvodex.render.opengl.EglBase
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * switchConfig.useSurface selects the texture path over the byte-buffer path in every frame
 * conversion, and it also disables dual composition.
 */
class CameraControllerImp(
    private val context: Context,
    private val eglBase: EglBase.Context,
    private val businessScene: BusinessScene,
    private val cameraCaptureConfig: CameraCaptureConfig,
    private val switchConfig: SwitchConfig = SwitchConfig()
) : com.lorvodex.capa.camerakit.camera.CameraController() {
    /**
     * Created in init, and left null if that creation threw. openCamera then reports error 10010
     * with initError as the cause instead of starting a preview.
     */
    private var cameraTexture: com.lorvodex.android.camera.data.CameraTexture? = null
    private var initError: Throwable? = null
    private var cameraCapture: CameraCapture? = null
    /**
     * Holds NoneCameraId until openCamera resolves a facing. It is rewritten on every camera
     * switch, and it is internal so UpdateCameraResolutionHandler can set it.
     */
    internal var cameraId: CameraId = NoneCameraId
    /**
     * Created on the first openCamera and kept after releaseCamera, so later opens reuse the same
     * enumerator.
     */
    private var cameraEnumerator: CameraEnumerator? = null

    /**
     * Texture creation failure is caught here so the controller can still be constructed; the
     * error surfaces later through onCameraFailed.
     */
    init {
        runCatching {
            cameraTexture = CameraTexture(eglBase, true)
        }.onFailure {
            initError = it
        }
    }

    /**
     * Tracks idle/opening/preview/closing. stopCapture uses it to decide whether a stop is sent to
     * the capture at all.
     */
    private val stateHolder = CameraStateHolder()
    private var debugInfoListener: DebugInfoListener? = null
    private var flashController: FlashController? = null
    private var zoomController: ZoomController? = null
    private var focusExposureController: FocusExposureController? = null
    /**
     * Replaced as a whole by setStatusListeners; it stays null, and so silent, until that call.
     */
    private var cameraListeners: List<ICameraStatusListener.CameraListener>? = null

    /**
     * Optional dual-camera frame composer.
     * This controller keeps raw camera frames untouched when no composer is set.
     * Accessed via @Volatile to guarantee thread-safe reads on every captured frame.
     */
    internal interface DualFrameComposer {
        /**
         * A null return makes the caller send the raw camera frame for that tick. A non-null
         * result must hold width*height*4 RGBA bytes from the buffer's current position.
         */
        fun compose(
            activeFrameTextureId: Int,
            sensorOrientation: Int,
            isFrontCamera: Boolean,
            sensorWidth: Int,
            sensorHeight: Int
        ): ComposedFrame?
    }
    /**
     * The controller consumes exactly width*height*4 bytes of buffer by relative get, which
     * advances the buffer's position.
     */
    internal class ComposedFrame(
        val buffer: ByteBuffer,
        val width: Int,
        val height: Int
    )
    /**
     * composeDualFrame reads this once into a local, so a frame is composed by a single composer
     * even if it is swapped mid-call.
     */
    @Volatile
    private var dualFrameComposer: DualFrameComposer? = null

    /**
     * Reusable RGBA buffer for dual-camera compose output.
     * Re-allocated only when the compose output size changes.
     */
    private var composedBuffer: ByteArray? = null

    companion object {
        /**
         * The skip log fires for the first three skipped frames and then only on multiples of 300,
         * e.g. counts 1, 2, 3, 300, 600.
         */
        private const val MAX_SKIP_LOG: Int = 3
    }
    /**
     * Set on the first successful composition and never reset, so the first-frame summary is
     * logged once per controller.
     */
    private var dualFrameLogged = false
    /**
     * One counter shared by every skip reason, so the throttle applies across all of them
     * together.
     */
    private var skippedFrameCount = 0

    /** Dumps captured frames to external storage as JPEG when enabled. */
    private var dumpEnabled: Boolean = false

    /**
     * The when expression is exhaustive over CameraOrientation, so adding an enum value breaks
     * compilation here until it is mapped.
     */
    private fun toRotation(rotation: CameraOrientation): XavCaptureVideoFrame.Rotation {
        return when (rotation) {
            CameraOrientation.ROTATION_0 -> XavCaptureVideoFrame.Rotation.ROTATION_0
            CameraOrientation.ROTATION_90 -> XavCaptureVideoFrame.Rotation.ROTATION_90
            CameraOrientation.ROTATION_180 -> XavCaptureVideoFrame.Rotation.ROTATION_180
            CameraOrientation.ROTATION_270 -> XavCaptureVideoFrame.Rotation.ROTATION_270
        }
    }

    /**
     * Used for the Image path. With no device metadata yet, it assumes ROTATION_90 and back
     * facing.
     */
    private fun toVideoFrame(image: Image): XavCaptureVideoFrame {
        val pixelFormat = XavCaptureVideoFrame.PixelFormat.YUV_420_888
        return XavCaptureVideoFrame(
            image, pixelFormat, image.width, image.height,
            toRotation(cameraDevice?.cameraMetadata?.orientation ?: CameraOrientation.ROTATION_90),
            if (cameraDevice?.cameraMetadata?.facing == Facing.Front) XavCaptureVideoFrame.CameraFacing.FRONT else XavCaptureVideoFrame.CameraFacing.BACK
        ).apply {
            // Device rotation is sampled at conversion time, not at capture time.
            deviceRotation = screenRotationSensor.getRotation()
        }
    }

    /**
     * Returns null unless the buffer is a TextureBuffer and the camera texture exists. Pixels stay
     * on the GPU, and the frame carries only the texture id and its transform.
     */
    private fun textureToFrame(videoFrame: VideoFrame): XavCaptureVideoFrame? {
        val textBuffer = (videoFrame.buffer as? VideoFrame.TextureBuffer) ?: return null
        val cameraTexture = cameraTexture ?: return null
        val pixelFormat = XavCaptureVideoFrame.PixelFormat.UNKNOWN
        return XavCaptureVideoFrame(
            null as Image?, pixelFormat, textBuffer.getWidth(), textBuffer.getHeight(), toRotation
                (cameraDevice?.cameraMetadata?.orientation ?: CameraOrientation.ROTATION_90),
            if (cameraDevice?.cameraMetadata?.facing == Facing.Front) XavCaptureVideoFrame.CameraFacing.FRONT else XavCaptureVideoFrame.CameraFacing.BACK
        ).apply {
            deviceRotation = screenRotationSensor.getRotation()
            frameType = XavCaptureVideoFrame.FrameType.TEXTURE
            texID = cameraTexture.textureId
            coloeRange = XavCaptureVideoFrame.ColoeRange.FULLRANGE
            coloeSpace = XavCaptureVideoFrame.ColoeSpace.COLORSPACR601
            // A 4x4 identity array is allocated only when none is set; getTransformMatrix needs a
            // 16-element array to write into.
            if (transformMatrix == null) {
                transformMatrix = floatArrayOf(
                    1f, 0f, 0f, 0f,
                    0f, 1f, 0f, 0f,
                    0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 1f
                )
            }
            // Copies the matrix from the texture's last latched image. This method itself does not
            // call updateTexImage.
            cameraTexture.surfaceTexture.getTransformMatrix(transformMatrix)
        }
    }



    /**
     * Maps each supported buffer subtype to a pixel format and its raw bytes. Unknown buffer
     * types, or a missing camera texture, yield null, and the caller then skips the frame.
     */
    private fun bufferToFrame(videoFrame: VideoFrame): XavCaptureVideoFrame? {
        val frameBuffer = videoFrame.buffer
        val cameraTexture = cameraTexture ?: return null
        var format: XavCaptureVideoFrame.PixelFormat = XavCaptureVideoFrame.PixelFormat.UNKNOWN
        var bufferArray: ByteArray? = null
        when (frameBuffer) {
            is NV21Buffer -> {
                bufferArray = frameBuffer.data
                format = XavCaptureVideoFrame.PixelFormat.NV21
                // When dumping is on, every NV21 frame is written at JPEG quality 100 to
                // capture_dump under the app's external files dir, named by the current
                // millisecond.
                if (dumpEnabled) {
                    val yuv = YuvImage(bufferArray, ImageFormat.NV21, frameBuffer.getWidth(), frameBuffer.getHeight(), null)
                    val width = frameBuffer.getWidth()
                    val height = frameBuffer.getHeight()
                    val rect = Rect(0, 0, width, height)
                    val file = File("${XYUtilsCenter.getApp().getExternalFilesDir(null)}/capture_dump/${System.currentTimeMillis()}.jpg")
                    if (file.parentFile?.exists() == false) {
                        file.parentFile?.mkdirs()
                    }
                    file.createNewFile()
                    yuv.compressToJpeg(rect, 100, FileOutputStream(file))
                }
            }
            is NV12Buffer -> {
                bufferArray = frameBuffer.getData()
                format = XavCaptureVideoFrame.PixelFormat.NV12
            }
            is JavaI420Buffer -> {
                bufferArray = frameBuffer.data
                format = XavCaptureVideoFrame.PixelFormat.YUV420P
            }
            is BitmapBuffer -> {
                bufferArray = frameBuffer.getData()
                format = XavCaptureVideoFrame.PixelFormat.RGBA8
                if (dumpEnabled) {
                    val bitmap = Bitmap.createBitmap(frameBuffer.getWidth(), frameBuffer.getHeight(), Bitmap.Config.ARGB_8888)
                    // After put the buffer position sits at the end, so rewind is needed for
                    // copyPixelsFromBuffer to read from the start.
                    bitmap.copyPixelsFromBuffer(ByteBuffer.allocate(bufferArray.size).put(bufferArray).rewind())
                    val file = File("${XYUtilsCenter.getApp().getExternalFilesDir(null)}/capture_dump/${System.currentTimeMillis()}.jpg")
                    if (file.parentFile?.exists() == false) {
                        file.parentFile?.mkdirs()
                    }
                    file.createNewFile()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, FileOutputStream(file))
                }
            }
            else -> {
                bufferArray = null
            }
        }

        // Reached for unsupported buffer types; no frame is produced and nothing is notified.
        if (bufferArray == null) {
            return null
        }

        return XavCaptureVideoFrame(
            bufferArray, format,
            frameBuffer.getWidth(),
            frameBuffer.getHeight(), toRotation
                (cameraDevice?.cameraMetadata?.orientation ?: CameraOrientation.ROTATION_90),
            if (cameraDevice?.cameraMetadata?.facing == Facing.Front) XavCaptureVideoFrame.CameraFacing.FRONT else XavCaptureVideoFrame.CameraFacing.BACK
        ).apply {
            deviceRotation = screenRotationSensor.getRotation()
            // On the surface path the frame keeps its byte array but is also marked as a texture
            // frame. updateTexImage latches the newest camera image before its transform matrix is
            // read.
            if (switchConfig.useSurface) {
                cameraTexture.surfaceTexture.updateTexImage()
                frameType = XavCaptureVideoFrame.FrameType.TEXTURE
                texID = cameraTexture.textureId
                coloeRange = XavCaptureVideoFrame.ColoeRange.FULLRANGE
                coloeSpace = XavCaptureVideoFrame.ColoeSpace.COLORSPACR601
                if (transformMatrix == null) {
                    transformMatrix = floatArrayOf(
                        1f, 0f, 0f, 0f,
                        0f, 1f, 0f, 0f,
                        0f, 0f, 1f, 0f,
                        0f, 0f, 0f, 1f
                    )
                }
                cameraTexture.surfaceTexture.getTransformMatrix(transformMatrix)
            }
        }
    }

    /**
     * Compose dual-camera PIP frame when compose mode is enabled.
     *
     * Bound handler maps each onVideoFrame call to exactly one notifyVideoFrame() call.
     * - Returns a composed frame when dual compose succeeds
     * - Returns null when dual compose is not enabled or not available
     */
    private fun composeDualFrame(captureFrame: XavCaptureVideoFrame): XavCaptureVideoFrame? {
        // Returns null in every case where composition is skipped or fails, and the caller then
        // sends captureFrame unchanged. Each skip bumps the shared throttled counter.
        if (DualCameraLog.enabled) {
            XHSLog.debugAppLog(
                "CameraControllerImp",
                "maybeComposeDualFrame: composer=${dualFrameComposer != null}, " +
                    "frame=${captureFrame.width}x${captureFrame.height}, useSurface=${switchConfig.useSurface}"
            )
        }
        val composer = dualFrameComposer ?: return null
        // Composition only runs on the byte-buffer pipeline; with useSurface every frame is
        // skipped here.
        if (switchConfig.useSurface) {
            // Dual compose is not supported in the useSurface pipeline.
            skippedFrameCount++
            if (skippedFrameCount <= MAX_SKIP_LOG || skippedFrameCount % 300 == 0) {
                XHSLog.debugAppLog("CameraControllerImp", "dual compose skipped(count=$skippedFrameCount): useSurface pipeline not supported")
            }
            return null
        }
        // The composer reads the main camera through this texture's id, so composition cannot run
        // without it.
        val mainTexture = cameraTexture ?: run {
            skippedFrameCount++
            if (skippedFrameCount <= MAX_SKIP_LOG || skippedFrameCount % 300 == 0) {
                XHSLog.debugAppLog("CameraControllerImp", "dual compose skipped(count=$skippedFrameCount): main cameraTexture is null")
            }
            return null
        }
        // Orientation and facing for the composer come from the active device's metadata, so
        // nothing is composed before onCameraDeviceReady.
        val metadata = cameraDevice?.cameraMetadata ?: run {
            skippedFrameCount++
            if (skippedFrameCount <= MAX_SKIP_LOG || skippedFrameCount % 300 == 0) {
                XHSLog.debugAppLog("CameraControllerImp", "dual compose skipped(count=$skippedFrameCount): cameraMetadata is null")
            }
            return null
        }
        return try {
            // Latches the latest camera image into the texture before its id is handed to the
            // composer.
            mainTexture.surfaceTexture.updateTexImage()
            val sensorOrientationDeg = metadata.orientation.toDegrees()
            val isFrontCamera = metadata.facing == Facing.Front
            val result = composer.compose(
                activeFrameTextureId = mainTexture.textureId,
                sensorOrientation = sensorOrientationDeg,
                isFrontCamera = isFrontCamera,
                sensorWidth = captureFrame.width,
                sensorHeight = captureFrame.height
            ) ?: run {
                // Covers a composer that has no output for this tick, so the raw frame is used
                // instead.
                skippedFrameCount++
                if (skippedFrameCount <= MAX_SKIP_LOG || skippedFrameCount % 300 == 0) {
                    XHSLog.debugAppLog("CameraControllerImp", "dual compose skipped(count=$skippedFrameCount): composer return null(aux frame not ready or session inactive)")
                }
                return null
            }
            if (!dualFrameLogged) {
                dualFrameLogged = true
                XHSLog.debugAppLog(
                    "CameraControllerImp",
                    "dual compose first frame: " +
                        "out=${result.width}x${result.height}, sensor=${captureFrame.width}x${captureFrame.height}," +
                        " orientation=$sensorOrientationDeg, isFront=$isFrontCamera"
                )
            }
            // RGBA is four bytes per pixel, e.g. a 720x1280 output needs 720*1280*4 = 3,686,400
            // bytes.
            val expectedSize = result.width * result.height * 4
            // The previous array is reused while the output size stays the same; a new size
            // allocates a new array and stores it for later frames.
            val byteData = (composedBuffer?.takeIf { it.size == expectedSize } ?: ByteArray(expectedSize).also { composedBuffer = it })
            val src = result.buffer
            // If the buffer holds fewer than expectedSize bytes, get throws
            // BufferUnderflowException. The catch below turns that into a null, so the raw frame
            // is sent.
            src.get(byteData, 0, expectedSize)

            val facing = if (isFrontCamera) XavCaptureVideoFrame.CameraFacing.FRONT else XavCaptureVideoFrame.CameraFacing.BACK
            // Unlike the raw path, the composed frame is always RGBA8 with ROTATION_0, whatever
            // the sensor orientation. Only facing and device rotation carry over.
            XavCaptureVideoFrame(
                byteData, XavCaptureVideoFrame.PixelFormat.RGBA8, result.width,
                result.height, XavCaptureVideoFrame.Rotation.ROTATION_0, facing
            ).apply { deviceRotation = screenRotationSensor.getRotation() }
        } catch (e: Exception) {
            // Any exception during composition is logged, and the frame falls back to the
            // uncomposed capture.
            XHSLog.errorAppLogWithThrowable("CameraControllerImp", "maybeComposeDualFrame error", e)
            null
        }
    }

    /**
     * Adapts the two device callbacks into one function: the picture's frame on success, null on
     * failure. The shutter event is only logged.
     */
    private fun triggerTakePhoto(function: (videoFrame: VideoFrame?) -> Unit) {
        this.takePicture(object : CameraDevice.ShutterCallback {
            override fun onShutter() {
                Logger.logInfo("CameraControllerImp", "onShutter")
            }
        }, object : CameraDevice.TakePictureCallback {
            override fun onPictureTaken(videoFrame: VideoFrame) {
                Logger.logInfo("CameraControllerImp", "onPictureTaken")
                function(videoFrame)
            }

            override fun onPictureFailed(e: Exception) {
                function(null)
            }

        })
    }

    /**
     * Does nothing while a capture exists. Otherwise it resolves the camera id and builds a
     * capture that starts previewing into cameraTexture, and it may rewrite
     * captureConfig.cameraFaceFront.
     */
    fun openCamera() {
        XHSLog.debugAppLog("CameraControllerImp", "openCamera called")
        if (cameraCapture != null) {
            return
        }
        val cameraEnumeratorInternal = cameraEnumerator ?: CameraEnumeratorFactory(context).createEnumerator(captureConfig.cameraVersion, true)
        cameraEnumerator = cameraEnumeratorInternal

        // Only a missing front camera falls back to back. A missing back camera leaves cameraId as
        // NoneCameraId.
        if (
            cameraEnumeratorInternal.getCameraIdForFacing(captureConfig.cameraFaceFront) == NoneCameraId && captureConfig.cameraFaceFront == Facing.Front
        ) {
            captureConfig.cameraFaceFront = Facing.Back
        }
        cameraId = cameraEnumeratorInternal.getCameraIdForFacing(captureConfig.cameraFaceFront)
        val eventsHandler = InnerCameraEventsHandler()

        // Routed through a fresh handler, so the 10010 branch in onCameraFailed shows the toast,
        // reports the error and returns the state to idle. cameraCapture stays null.
        if (cameraTexture == null) {
            eventsHandler.onCameraFailed(CameraException(10010, "failed to create camera texture", initError))
            return
        }

        XHSLog.debugAppLog("CameraControllerImp", "openCamera")
        cameraCapture = CameraCaptureFactory(cameraEnumeratorInternal, context)
            .createCapture(captureConfig.cameraVersion).apply {
                // The !! holds because the null case returned just above.
                startPreview(cameraTexture!!, eventsHandler, false, switchConfig)
            }
    }

    /**
     * A facing passed here persists in captureConfig for later opens. If openCamera bailed out,
     * cameraCapture is null and the safe call opens nothing.
     */
    override fun startCapture(facing: Facing?) {
        XHSLog.debugAppLog("CameraControllerImp", "startCapture ${hashCode()}")
        cameraCapture?.let {
            // A capture that is already running is left alone, so repeated calls do not reopen the
            // device.
            if (it.isCapturing()) {
                XHSLog.debugAppLog("CameraControllerImp", "Camera isOpening, should not to startCapture")
                return
            }
        }
        if (facing != null) {
            captureConfig.cameraFaceFront = facing
        }
        openCamera()
        cameraCapture?.openCamera(
            cameraId,
            captureConfig.previewParams,
            captureConfig.aspectRatio,
            captureConfig.pictureSize
        )
    }

    /**
     * When the state is not previewing, no stop is sent, and the callback passed in is not invoked
     * here.
     */
    override fun stopCapture(function: (() -> Unit)?) {
        if (stateHolder.isPreviewing()) {
            cameraCapture?.stopCapture(function)
        }
    }

    /**
     * The capture is disposed and nulled so the next openCamera builds a new one. The texture is
     * stopped but not nulled, and cameraDevice and the sub-controllers keep their last values.
     */
    override fun releaseCamera() {
        stateHolder.callback = null
        cameraCapture?.dispose()
        cameraCapture = null
        cameraTexture?.stop()
        lightSensor.stop()
        screenRotationSensor.stop()
        debugInfoListener = null

    }

    /**
     * Holds a single callback; a second call replaces the first.
     */
    fun addStateCallback(callback: CameraController.CameraStateCallback) {
        stateHolder.callback = callback
    }

    /**
     * Listeners learn of SWITCH_CAMERA before the handler is installed. The wrapper updates
     * cameraId and facing before forwarding, and it requires the new device's metadata to be
     * non-null.
     */
    override fun setCameraSwitchHandler(switchEventsHandler: CameraCapture.CameraSwitchHandler) {

        cameraListeners?.forEach {
            it.onCameraSceneChanged(CameraScene.SWITCH_CAMERA)
        }

        cameraCapture?.setSwitchHandler(object : CameraCapture.CameraSwitchHandler {
            override fun onCameraDeviceSwitched(camera: CameraDevice) {
                this@CameraControllerImp.cameraId = camera.cameraId
                captureConfig.cameraFaceFront = camera.cameraMetadata!!.facing
                switchEventsHandler.onCameraDeviceSwitched(camera)
            }

            override fun onSwitchFailed(message: String) {
                switchEventsHandler.onSwitchFailed(message)
            }

        })
    }

    override fun setStatusListeners(listeners: List<ICameraStatusListener.CameraListener>) {
        cameraListeners = listeners
    }

    /**
     * A picture is taken only for highQuality requests; otherwise neither callback nor frame is
     * produced.
     */
    override fun applyConfig(videoSourceConfig: VideoSourceConfig) {
        // Only a high-quality picture is taken here; otherwise callback is never called.
        if (videoSourceConfig.takePictureConfig.highQuality) {
            triggerTakePhoto { videoFrame ->
                if (videoFrame == null) {
                    videoSourceConfig.callback?.onVideoSourceUpdated(false, "videoFrame is null")
                    return@triggerTakePhoto
                }
                // Uses the same conversion choice as onVideoFrame, so the picture frame matches
                // the live-frame format. Dual composition is not applied to pictures.
                val editVideoFrame = (if (switchConfig.useSurface) {
                    textureToFrame(videoFrame)
                } else {
                    bufferToFrame(videoFrame)
                })
                if (editVideoFrame == null) {
                    videoSourceConfig.callback?.onVideoSourceUpdated(false, "editVideoFrame is null")
                    videoFrame.release()
                    return@triggerTakePhoto
                }
                // Success is reported before the frame is notified. The frame is then tagged so
                // downstream saves it as an image under pictureKey.
                videoSourceConfig.callback?.onVideoSourceUpdated(true, "")
                editVideoFrame.saveAsImage = true
                editVideoFrame.saveAsImageUUID = videoSourceConfig.takePictureConfig.pictureKey
                notifyVideoFrame(editVideoFrame)
                // The source frame is released only after notifyVideoFrame returns, on both the
                // success and conversion-failure paths.
                videoFrame.release()
            }
        }

    }

    /**
     * openCamera creates a new instance each time, so firstFrameReported starts false for every
     * open.
     */
    inner class InnerCameraEventsHandler : CameraCapture.CameraEventsHandler {

        /**
         * Written from camera callbacks and read on each frame. It is reset in
         * onCameraDeviceReady, so notifyCaptureStarted fires once per device-ready.
         */
        @Volatile
        private var firstFrameReported = false

        override fun onCameraStarted() {
            stateHolder.transitionToOpening()
            cameraListeners?.forEach {
                it.updateCameraStatus(ActionStatus.START)
            }
            Logger.logInfo("CameraControllerImp", "onCameraOpening")
        }

        /**
         * Steps through closing before idle.
         */
        override fun onCameraStopped() {
            stateHolder.transitionToClosing()
            stateHolder.transitionToIdle()
            Logger.logInfo("CameraControllerImp", "onCameraDisconnected")
        }

        override fun onPreviewStarted() {
            Logger.logInfo("CameraControllerImp", "onCameraClosing")
            stateHolder.transitionToClosing()
        }

        override fun onCameraFailed(e: CameraException) {
            Logger.logInfo("CameraControllerImp", "onCameraError errorCode : ${e.errorCode}  message : ${e.message} ${e.cause}")
            cameraListeners?.forEach {
                it.updateCameraStatus(ActionStatus.FAIL, e.message)
            }
            // Only error 10010 toasts, reports to APM and returns to idle; other errors only
            // update listener status.
            if (e.errorCode == 10010) {
                XHSToast.show(R.string.capa_camera_open_failed_restart_app)
                CameraTrackApm.reportCameraOpenError(
                    businessScene.scene,
                    e.message ?: "", e.cause?.message ?: ""
                )
                stateHolder.transitionToIdle()
            }
        }

        override fun onCameraDeviceReady(device: CameraDevice) {
            // Stored first, because frame conversion, composition and takePicture all read this
            // device's metadata.
            cameraDevice = device

            val previewFormat = device.getCaptureFormat()
            val max = device.resolution
            val previewSize = Resolution(previewFormat.width, previewFormat.height)
            val previewRatio = previewFormat.aspectRatio
            val targetSize = Resolution(previewFormat.expectWidth, previewFormat.expectHeight)
            val resolutionDebugInfo =
                ResolutionDebugInfo(targetSize, previewRatio, previewSize, max)
            DebugInfoProvider.addDebugInfo(resolutionDebugInfo)
            val cameraVersionDebugInfo = CameraAPIDebugInfo(captureConfig.cameraVersion)
            DebugInfoProvider.addDebugInfo(cameraVersionDebugInfo)
            debugInfoListener?.onInfoReceived(DebugInfoProvider.getDebugText())
            // Listeners are told the expected size from the capture format, not the preview size
            // that was actually granted.
            notifyResolutionChanged(Resolution(device.getCaptureFormat().expectWidth, device.getCaptureFormat().expectHeight))
            flashController = FlashControllerImp(device)
            zoomController = ZoomControllerImp(device)
            // Orientation comes from a fresh enumerator query and defaults to ROTATION_0 here,
            // while frame conversion defaults to ROTATION_90.
            val metadata = cameraEnumerator?.queryCameraMetadata(device.cameraId, true)
            val orientation = metadata?.orientation ?: CameraOrientation.ROTATION_0
            focusExposureController = FocusExposureControllerImp(device, orientation)
            stateHolder.transitionToPreview()
            cameraListeners?.forEach {
                it.updateCameraStatus(ActionStatus.SUCCESS)
            }
            Logger.logInfo("CameraControllerImp", "onCameraOpened")
            firstFrameReported = false
        }

        override fun onCameraSwitched(cameraId: CameraId) {
            Logger.logInfo("CameraControllerImp", "onCameraClosed")
            stateHolder.transitionToIdle()
            cameraListeners?.forEach {
                it.onCameraStart()
            }
        }

        /**
         * Each frame is converted by pipeline type, composed when possible, notified, then
         * released. The first frame after device-ready also marks capture as started.
         */
        override fun onVideoFrame(videoFrame: VideoFrame) {
            if (DebugInfoProvider.reportFrameRatio()) {
                debugInfoListener?.onInfoReceived(DebugInfoProvider.getDebugText())
            }

            val captureFrame = if (switchConfig.useSurface) {
                textureToFrame(videoFrame)
            } else {
                bufferToFrame(videoFrame)
            }
            cameraListeners?.forEach {
                it.onCameraStop()
            }
            if (captureFrame != null) {
                // A null composition result falls back to the raw converted frame.
                val composedFrame = composeDualFrame(captureFrame)
                notifyVideoFrame(composedFrame ?: captureFrame)
            }
            // Released whether or not conversion produced a frame.
            videoFrame.release()

            if (!firstFrameReported) {
                stateHolder.notifyCaptureStarted()
                firstFrameReported = true
            }

        }

        /**
         * The Image path bypasses buffer conversion and dual composition, and wraps the Image as
         * YUV_420_888.
         */
        override fun onImageAvailable(image: Image, timestams: Long) {
            if (DebugInfoProvider.reportFrameRatio()) {
                debugInfoListener?.onInfoReceived(DebugInfoProvider.getDebugText())
            }
            val captureFrame = toVideoFrame(image)
            cameraListeners?.forEach {
                it.onCameraStop()
            }
            notifyVideoFrame(captureFrame)
            if (!firstFrameReported) {
                stateHolder.notifyCaptureStarted()
                firstFrameReported = true
            }
        }

    }

    /**
     * Set in onCameraDeviceReady and not cleared by releaseCamera.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * Exposes the constructor config object itself, so writes to cameraFaceFront here and in the
     * switch handlers change what getCameraCaptureConfig returns.
     */
    val captureConfig: CameraCaptureConfig
        get() = cameraCaptureConfig

    override fun getCameraCaptureConfig(): CameraCaptureConfig = cameraCaptureConfig

    override fun getZoomController(): ZoomController? = zoomController

    override fun getFocusExposureController(): FocusExposureController? = focusExposureController


    /**
     * Without a ready device, the callback fails at once with IllegalStateException and no picture
     * is attempted.
     */
    fun takePicture(
        shutterCallback: CameraDevice.ShutterCallback?,
        takePictureCallback: CameraDevice.TakePictureCallback
    ) {

        cameraDevice?.run {
            takePicture(shutterCallback, takePictureCallback)
        } ?: takePictureCallback.onPictureFailed(
            IllegalStateException(
                "device is " +
                        "null , please use takePhoto after camera opened"
            )
        )
    }

}
