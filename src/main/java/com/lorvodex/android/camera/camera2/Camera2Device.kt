/*
 * Drives one Camera2 camera from open to close and turns its output into VideoFrame callbacks for
 * preview and still pictures. createCamera resolves the characteristics and a capture format, and
 * the constructor opens the camera at once. The open callback builds the preview surface, the
 * optional YUV and JPEG readers and then a capture session, whose configured callback starts the
 * repeating preview request. Focus, zoom, face detection and metering all edit the one shared
 * preview request builder and resubmit it. Still-capture results arrive on the main thread and
 * reach the JPEG listener through a blocking queue, and errors and disconnects end in
 * stopInternal.
 */
package com.lorvodex.android.camera.camera2

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.PointF
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.lorvodex.android.camera.buffer.BitmapBuffer
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.characteristic.Zoom
import com.lorvodex.android.camera.config.CameraAbConfig
import com.lorvodex.android.camera.config.CameraConfiguration
import com.lorvodex.android.camera.config.SwitchConfig
import com.lorvodex.android.camera.core.CaptureFormat
import com.lorvodex.android.camera.core.PreviewSizeExpectMode
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio
import com.lorvodex.android.camera.data.CameraException
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.data.CameraTexture
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.data.toDegrees
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.android.camera.routine.FocalRequest
import com.lorvodex.android.camera.routine.getCamera2FocusRect
import com.lorvodex.android.camera.utils.CameraConfigUtils
import com.lorvodex.android.camera.utils.CameraFullLinkTrack
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.android.camera.utils.calculateZoomCropRect
import com.lorvodex.android.camera.utils.calculateZoomRect
import com.lorvodex.android.camera.utils.getDisplayRotationDegrees
import com.lorvodex.render.bean.VideoFrame
import com.lorvodex.robust.PatchProxy
import java.nio.ByteBuffer
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/**
 * Only this class's own calls build instances, through createCamera. Construction is not passive:
 * the init block calls openCamera, so the hardware open is already queued on the camera handler
 * before any caller holds the object.
 */
internal class Camera2Device internal constructor(
  private val appContext: Context,
  private val cameraManager: CameraManager,
  private val createCameraCallback: CameraDevice.CreateCameraCallback,
  private val eventsHandler: CameraDevice.Events,
  private val cameraTexture: CameraTexture,
  override val cameraId: CameraId,
  override val cameraMetadata: CameraMetadata,
  private val captureFormat: CaptureFormat,
  private val characteristics: com.lorvodex.android.camera.characteristic.CameraCharacteristics,
  private var exceptedPictureSize: Resolution,
  private var switchConfig: SwitchConfig,
) : CameraDevice {
  companion object {
    /**
     * Entry point used to build a device. It reports failure through
     * createCameraCallback.onCameraError and success through onCameraCreated, and never through a
     * return value or an exception.
     */
    fun createCamera(
      appContext: Context,
      createCameraCallback: CameraDevice.CreateCameraCallback,
      eventsHandler: CameraDevice.Events,
      cameraTexture: CameraTexture,
      cameraId: CameraId,
      cameraMetadata: CameraMetadata,
      width: Int,
      height: Int,
      fps: Int,
      previewSizeExpectMode: PreviewSizeExpectMode,
      aspectRatio: CameraAspectRatio,
      pictureWidth: Int,
      pictureHeight: Int,
      switchConfig: SwitchConfig,
    ) {
      // When a PatchProxy check at the top of a method reports the call handled, or returns a
      // supported result, the rest of that method's body is skipped.
      if (PatchProxy.proxyVoid(arrayOf(appContext, createCameraCallback, eventsHandler, cameraTexture,
          cameraId, cameraMetadata, width, height, fps, previewSizeExpectMode, aspectRatio,
          pictureWidth, pictureHeight, switchConfig), this, Camera2Device.Companion::class.java, 4571)) {
        return;
      }
      // This locally obtained manager is the one passed into the new device, not a manager
      // supplied by the caller.
      var camera2 = appContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
      val cameraCharacteristics = Camera2Enumerator.getCameraCharacteristics(
        camera2,
        cameraId.id, true
      )?.toCameraCharacteristics()
      // A missing characteristics lookup ends creation here with code 10010, and no device is
      // built.
      if (null == cameraCharacteristics) {
        createCameraCallback.onCameraError(CameraException(10010, "Camera access exception"))
        return
      }
      logCharacteristics(cameraCharacteristics)
      var captureFormat: CaptureFormat;
      // forLiveDegrade picks the picture-oriented capture format instead of the preview one. Both
      // receive the same size, fps, mode, aspect ratio and sensor orientation in degrees.
      if (switchConfig.forLiveDegrade) {
        captureFormat = CaptureFormat.createForPicture(width, height, fps, cameraCharacteristics,
            previewSizeExpectMode, aspectRatio, cameraMetadata.orientation.toDegrees())
      } else {
        captureFormat = CaptureFormat.createForPreview(width, height, fps, cameraCharacteristics, previewSizeExpectMode, aspectRatio, cameraMetadata.orientation.toDegrees())
      }
      // Because the constructor already calls openCamera, open-state callbacks can begin on the
      // camera handler while onCameraCreated is still being delivered.
      createCameraCallback.onCameraCreated(Camera2Device(
        appContext, camera2, createCameraCallback, eventsHandler, cameraTexture, cameraId, cameraMetadata,
            captureFormat, cameraCharacteristics,
            Resolution(pictureWidth, pictureHeight), switchConfig
      ))
    }

    /**
     * Diagnostic only. It logs each listed capability and then the milliseconds spent; nothing it
     * reads is stored.
     */
    private fun logCharacteristics(cameraCharacteristics: com.lorvodex.android.camera.characteristic.CameraCharacteristics) {
      if (PatchProxy.proxyVoid1Para(cameraCharacteristics, this, Camera2Device.Companion::class.java, 4573)) {
        return;
      }
      val time = System.currentTimeMillis()
      Logger.logInfo("Camera2Device", "awbModes:${cameraCharacteristics.awbModes}")
      Logger.logInfo("Camera2Device", "antiBandingModes:${cameraCharacteristics.antiBandingModes}")
      Logger.logInfo("Camera2Device", "canSmoothZoom:${cameraCharacteristics.canSmoothZoom}")
      Logger.logInfo("Camera2Device", "edgeModes:${cameraCharacteristics.edgeModes}")
      Logger.logInfo("Camera2Device", "eisModes:${cameraCharacteristics.eisModes}")
      Logger.logInfo("Camera2Device", "exposureCompensationRange:${cameraCharacteristics.exposureCompensationRange}")
      Logger.logInfo("Camera2Device", "flashModes:${cameraCharacteristics.flashModes}")
      Logger.logInfo("Camera2Device", "focusModes:${cameraCharacteristics.focusModes}")
      Logger.logInfo("Camera2Device", "maxFocusAreas:${cameraCharacteristics.maxFocusAreas}")
      Logger.logInfo("Camera2Device", "maxMeteringAreas:${cameraCharacteristics.maxMeteringAreas}")
      Logger.logInfo("Camera2Device", "noiseReductionModes:${cameraCharacteristics.noiseReductionModes}")
      Logger.logInfo("Camera2Device", "oisModes:${cameraCharacteristics.oisModes}")
      Logger.logInfo("Camera2Device", "pictureResolutions:${cameraCharacteristics.pictureResolutions}")
      Logger.logInfo("Camera2Device", "previewFpsRanges:${cameraCharacteristics.previewFpsRanges}")
      Logger.logInfo("Camera2Device", "previewResolutions:${cameraCharacteristics.previewResolutions}")
      Logger.logInfo("Camera2Device", "zoom:${cameraCharacteristics.zoom}")
      Logger.logInfo("Camera2Device", "spend:${System.currentTimeMillis() - time}")
    }
  }

  /**
   * Gates texture-frame delivery. Nothing in this class sets it back to RUNNING after an error or
   * disconnect, so a stopped instance stays stopped.
   */
  private enum class SessionState {
    RUNNING, STOPPED
  }

  /**
   * Set in onOpened and cleared by stopInternal. A null value turns every request-building call
   * into a no-op.
   */
  private var cameraDevice: android.hardware.camera2.CameraDevice? = null
  /**
   * Created in onConfigured and shared by preview, zoom, focus, face detection and metering. Each
   * of these mutates it and then rebuilds, so a setting written by one stays in later builds until
   * it is overwritten.
   */
  private var previewRequestBuilder: CaptureRequest.Builder? = null
  /**
   * Created with the still-capture template in onConfigured; takePicture does nothing until it
   * exists.
   */
  private var stillRequestBuilder: CaptureRequest.Builder? = null
  private var previewSurface: Surface? = null
  /**
   * Exists only when useSurface is off; its surface must be both a session output and a preview
   * target.
   */
  private var previewImageReader: ImageReader? = null
  /**
   * Holds the default and focus/metering settings applied to the preview builder; it is told
   * whether the camera faces front.
   */
  private val requestManager = Camera2RequestManager(characteristics, cameraMetadata.facing == Facing.Front)
  /**
   * Assigned in init before openCamera runs, so callbacks never see an unset state.
   */
  private var sessionState: SessionState
  private var cameraConfiguration: CameraConfiguration
  /**
   * Assigned in openCamera before the hardware open is requested, so every camera callback that
   * reads it finds it set.
   */
  private lateinit var camera2Characteristics: android.hardware.camera2.CameraCharacteristics

  /**
   * 如果使用surface 需要 jpegSurface, previewSurface
   */
  private var jpegSurface: Surface? = null
  private var jpegImageReader: ImageReader? = null
  /**
   * Only the most recent takePicture callback is kept; an earlier pending one is replaced.
   */
  private var takePictureCallback: CameraDevice.TakePictureCallback? = null
  /**
   * Comes from the texture, so the camera, session, repeating-capture and image-reader callbacks
   * share that thread with texture work.
   */
  private val cameraHandler: Handler
  private val mainHandler: Handler
  private var captureSession: CameraCaptureSession? = null
  /**
   * One instance serves every repeating preview request, so its frame counter keeps running across
   * request resubmissions.
   */
  private val captureCallback = CameraCaptureCallback()
  /**
   * Hands each still-capture result from the main-thread capture callback to the JPEG reader
   * listener, which blocks on take until one is present.
   */
  private val captureResultQueue: BlockingQueue<CaptureResult> = LinkedBlockingDeque<CaptureResult>()
  init {
    // In surface mode the texture is enabled up front, because frames then arrive only through its
    // sink and not through a YUV reader.
    if (switchConfig.useSurface) {
      Logger.logInfo("Camera2Device", "useSurface = true")
      cameraTexture.setEnabled(true)
    }
    Logger.logInfo("Camera2Device", "camera2 captureFormat = $captureFormat")
    sessionState = SessionState.RUNNING
    cameraConfiguration = CameraConfiguration.getDefault()
    cameraHandler = cameraTexture.handler
    mainHandler = Handler(Looper.getMainLooper())
    // Must stay last: the handlers and state assigned above are read by openCamera and its
    // callbacks.
    openCamera()
  }

  val formatSettings: CaptureFormat
    get() = captureFormat

  /**
   * Applies the AE target fps range only when enableFixSurfaceSize is on; otherwise the range from
   * the request template stays.
   */
  fun applyFpsRange(requestBuilder: CaptureRequest.Builder) {
    if(PatchProxy.proxyVoid1Para(requestBuilder, this, Camera2Device::class.java, 5114)){
      return
    }
    if (CameraConfigUtils.enableFixSurfaceSize()) {
      requestBuilder.set(
          CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
          captureFormat
              .fpsRange
              .toRange(true)
      )
    }
  }

  /**
   * Despite its name, holds the picture resolution computed for the expected picture size. It
   * sizes the JPEG reader and is what the resolution property returns.
   */
  private var previewSize = captureFormat.calculatePictureResolution(exceptedPictureSize.width, exceptedPictureSize.height, characteristics, cameraMetadata.orientation.toDegrees())

  /**
   * The repeating-preview callback that turns face statistics into automatic focus and metering
   * regions.
   */
  inner class CameraCaptureCallback : CameraCaptureSession.CaptureCallback() {
    // Post-incremented, so frames 0, 6, 12 and so on are examined.
    private var frameCounter = 0

    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
      if (PatchProxy.proxyVoid3Para(session, request, result, this, CameraCaptureCallback::class.java, 3903)) {
        return
      }
      // Only every 6th frame is checked; a manual focus blocks face focus for 4 s.
      if (frameCounter++ % 6 == 0) {
        val faces = result.get(CaptureResult.STATISTICS_FACES)
        val now = SystemClock.elapsedRealtime()
        if (faceDetectRunning && faces != null && faces.isNotEmpty() && now - lastFocusTime > 4000) {
          val face = faces[0]
          // A face with negative bounds skips this frame entirely, including the reset branch
          // below.
          if (face.bounds.left < 0 || face.bounds.top < 0 || face.bounds.width() < 0 || face.bounds.height() < 0) {
            return
          }
          // Face focus uses weight 1000, the top of the metering weight range.
          val meteringRectangle = MeteringRectangle(face.bounds, 1000)
          val meteringRectangle2 = lastMeteringRectangle;
          if (meteringRectangle2 != null) {
            // A zero or negative area from the last manual rectangle also skips this frame, which
            // also avoids dividing by zero in the ratio below.
            val rectArea = meteringRectangle2.width * meteringRectangle2.height
            if (rectArea <= 0) {
              return
            }
            // Example: last rectangle 200x200 has area 40000; an overlap of 36000 gives a ratio of
            // 0.9, above 0.8, so the face is treated as already covered and focus is left alone.
            if (computeOverlapArea(meteringRectangle2, meteringRectangle).toDouble() / rectArea > 0.8) {
              return
            }
          }
          // Clearing it means the next face is no longer compared against the earlier manual tap,
          // so later faces always refocus.
          lastMeteringRectangle = null
          // The START trigger stays in the builder, so the repeating request resubmitted by
          // setMeteringRegions carries it.
          previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_START)
          setMeteringRegions(arrayOf(meteringRectangle))
        } else if (now - lastFocusTime > 4000) {
          val reset = MeteringRectangle(0, 0, 0, 0, MeteringRectangle.METERING_WEIGHT_MIN)
          previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
          setMeteringRegions(arrayOf(reset))
        }
      }
    }

    override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
      if (PatchProxy.proxyVoid3Para(session, request, failure, this, CameraCaptureCallback::class.java, 3899)) {
        return
      }
      Logger.logInfo("Camera2Device", "Capture failed: ${failure.reason}")
    }
  }

  /**
   * Returns the intersection area in pixels of two metering rectangles. Example: (0,0,100,100) and
   * (50,50,100,100) span [0,100) and [50,150), so the overlap is 50x50 = 2500.
   */
  fun computeOverlapArea(rect1:MeteringRectangle, rect2:MeteringRectangle):Int {
    val patchProxyResult = PatchProxy.proxy2Para(rect1, rect2,this, Camera2Device::class.java, 5067)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Int
    }
    val rect1Left = rect1.x
    val rect1Top = rect1.y
    val rect1Right = rect1.x + rect1.width
    val rect1Bottom = rect1.y + rect1.height
    val rect2Left = rect2.x
    val rect2Top = rect2.y
    val rect2Right = rect2.x + rect2.width
    val rect2Bottom = rect2.y + rect2.height

    // The max and min are taken in double and cast back to Int; for integer inputs this gives the
    // same values as integer max and min.
    val overlapX1 = Math.max(rect1Left.toDouble(), rect2Left.toDouble()).toInt()
    val overlapY1 = Math.max(rect1Top.toDouble(), rect2Top.toDouble()).toInt()
    val overlapX2 = Math.min(rect1Right.toDouble(), rect2Right.toDouble()).toInt()
    val overlapY2 = Math.min(rect1Bottom.toDouble(), rect2Bottom.toDouble()).toInt()

    val overlapWidth = overlapX2 - overlapX1
    val overlapHeight = overlapY2 - overlapY1
    // Rectangles that only touch at an edge or do not meet give a width or height of 0 or less,
    // and the result is 0.
    return if (overlapWidth > 0 && overlapHeight > 0) {
      overlapWidth * overlapHeight
    } else {
      0
    }
  }

  /**
   * Starts preview once the session exists. Its onConfigured runs only after createSession, which
   * runs from onOpened.
   */
  private inner class CaptureSessionCallback : CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) {
      if (PatchProxy.proxyVoid1Para(session, this, CaptureSessionCallback::class.java, 4448)) {
        return;
      }
      Logger.logInfo("Camera2Device", "Camera capture session configured. frameMode = ${cameraTexture.frameMode} ")

      // Stored before any request is built, because tryFaceDetect below issues a capture through
      // captureSession.
      captureSession = session
      try {
        // The enableFixOrientation flag selects the preview template; otherwise the record
        // template is the base for preview requests.
        if (CameraConfigUtils.enableFixOrientation()) {
          previewRequestBuilder = cameraDevice?.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW)
        } else {
          previewRequestBuilder = cameraDevice?.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_RECORD)
        }
        stillRequestBuilder = cameraDevice?.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_STILL_CAPTURE)

        // Fps and defaults go into the builder before targets and face detection, and only then is
        // the builder built, so the first repeating request already carries them.
        previewRequestBuilder?.let {
          applyFpsRange(it)
          requestManager.applyDefaults(it)
          // Every target added here must be among the outputs passed to createCaptureSession.
          // Surface mode targets only the texture surface, while reader mode targets both the YUV
          // reader and the texture surface.
          if (switchConfig.useSurface) {
            previewSurface?.let { surface ->
              it.addTarget(surface)
            }
          } else {
            previewImageReader?.surface?.let { surface ->
              it.addTarget(surface)
            }
            previewSurface?.let { surface ->
              it.addTarget(surface)
            }
          }
          // Face detection is set up before the first repeating request is built, so its settings
          // go into that request.
          tryFaceDetect()
        }
        // Repeating results arrive on cameraHandler through the shared captureCallback, which
        // drives face-based focus.
        previewRequestBuilder?.build()?.let {
          session.setRepeatingRequest(it, captureCallback, cameraHandler)
        }
      } catch (e: CameraAccessException) {
        // A CameraAccessException here ends in a full stop and a 10033 failure, and the texture
        // sink is never attached.
        handleError("Failed to start capture request. $e")
        return
      }
      // Texture frames are forwarded only in texture-frame mode or surface mode; in reader mode
      // they come from the YUV listener instead.
      if (cameraTexture.frameMode == CameraTexture.FrameMode.TEXTURE_FRAME || switchConfig.useSurface) {
        cameraTexture.addSink { t: VideoFrame ->
          onTextureFrame(t)
        }
      }
      eventsHandler.onCameraReleased()
      Logger.logInfo("Camera2Device", "Camera device successfully started.")
      CameraFullLinkTrack.INSTANCE.onCameraStart();
    }

    /**
     * The failed session is closed first, then the device is torn down and the failure is
     * reported.
     */
    override fun onConfigureFailed(session: CameraCaptureSession) {
      if (PatchProxy.proxyVoid1Para(session, this, CaptureSessionCallback::class.java, 4446)) {
        return;
      }
      session.close();
      handleError("Failed to configure capture session.");
    }

    /**
     * Re-wraps each texture frame with the current JPEG orientation and passes it to the events
     * handler. Frames that arrive after a stop are dropped.
     */
    private fun onTextureFrame(frame: VideoFrame) {
      if (PatchProxy.proxyVoid2Para(this@Camera2Device, frame,null, CaptureSessionCallback::class.java, 4456)) {
        return;
      }
      if (sessionState != SessionState.RUNNING) {
        Logger.logInfo("Camera2Device", "Texture frame captured but camera is no longer running.")
        return
      }
      // The wrapper frame is released as soon as onVideoFrame returns.
      VideoFrame(frame.buffer, computeJpegOrientation(), frame.timestampNs).also {
        eventsHandler.onVideoFrame(this@Camera2Device, it)
        it.release()
      }
    }

  }

  /**
   * Callback for one still capture. It fires the shutter when the exposure starts and queues the
   * final result for the JPEG listener.
   */
  inner class CaptureImageStateCallback(private val shutterCallback: CameraDevice.ShutterCallback?) : CameraCaptureSession.CaptureCallback() {

    @MainThread
    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
      if (PatchProxy.proxyVoid3Para(session, request, result, this, CaptureImageStateCallback::class.java, 4355)) {
        return
      }
      super.onCaptureCompleted(session, request, result)
      // put adds at the tail of the unbounded deque, and the listener's take removes from the
      // head, so results pair with JPEG images in completion order.
      captureResultQueue.put(result)
    }

    @MainThread
    override fun onCaptureStarted(session: CameraCaptureSession, request: CaptureRequest, timestamp: Long, frameNumber: Long) {
      if (PatchProxy.proxyVoid4Para(session, request, timestamp, frameNumber, this, CaptureImageStateCallback::class.java, 4350)) {
        return
      }
      super.onCaptureStarted(session, request, timestamp, frameNumber)
      // The shutter callback fires at capture start, before the JPEG image exists.
      shutterCallback?.onShutter()
    }
  }

  /**
   * Drives the open, close, disconnect and error life cycle. An error or disconnect ends in
   * stopInternal.
   */
  internal inner class CameraStateCallback : android.hardware.camera2.CameraDevice.StateCallback() {

    /**
     * Sets up outputs in a fixed order: sizing the texture, then the preview surface, the optional
     * YUV reader and the optional JPEG reader, and only then the session. The session's output
     * list is taken from whatever exists at that point.
     */
    override fun onOpened(camera: android.hardware.camera2.CameraDevice) {
      if (PatchProxy.proxyVoid1Para(camera, this, Camera2Device.CameraStateCallback::class.java, 4268)) {
        return;
      }
      Logger.logInfo("Camera2Device", "Camera opened." + camera.id + ", useHighQualityForTakePhoto: " + switchConfig.useHighQualityForTakingPhoto)
      eventsHandler.onCameraStopped()
      cameraDevice = camera

      // The texture buffer is sized to the capture format before the Surface wraps it, so the
      // camera writes frames at that size.
      cameraTexture.setTextureSize(formatSettings.width, formatSettings.height)
      previewSurface = Surface(cameraTexture.surfaceTexture)
      if (!switchConfig.useSurface) {
        // YUV_420_888 with up to 3 images in flight; the listener also receives switchConfig and a
        // lambda that computes the orientation on each frame.
        previewImageReader = ImageReader.newInstance(formatSettings.width, formatSettings.height, ImageFormat.YUV_420_888, 3)
        previewImageReader?.setOnImageAvailableListener(
            OnPreviewDataAvailableListener(this@Camera2Device, formatSettings, eventsHandler, { computeJpegOrientation() }, switchConfig),
            cameraTexture.handler
        )
      }
      // The JPEG reader must exist before createSession so that its surface becomes a session
      // output; takePicture can only target it then.
      if (switchConfig.useHighQualityForTakingPhoto) {
        setupJpegReader()
      }
      createSession()
    }

    /**
     * Reports the close to the events handler and, in surface mode, also stops the texture.
     */
    override fun onClosed(camera: android.hardware.camera2.CameraDevice) {
      if (PatchProxy.proxyVoid1Para(camera, this, Camera2Device.CameraStateCallback::class.java, 4270)) {
        return;
      }
      Logger.logInfo("Camera2Device", "Camera device closed." + camera.id)
      eventsHandler.onCameraClosed(this@Camera2Device)
      if (switchConfig.useSurface) {
        cameraTexture.stop()
      }
    }

    /**
     * A disconnect marks the session stopped and tears down everything before notifying the events
     * handler.
     */
    override fun onDisconnected(camera: android.hardware.camera2.CameraDevice) {
      if (PatchProxy.proxyVoid1Para(camera, this, Camera2Device.CameraStateCallback::class.java, 4263)) {
        return;
      }
      sessionState = SessionState.STOPPED
      stopInternal()
      eventsHandler.onPreviewStarted(this@Camera2Device)
    }

    /**
     * Maps the StateCallback error codes to readable messages; any other code is reported with its
     * number.
     */
    fun getErrorMessage(i: Int): String {
      val patchProxyResult = PatchProxy.proxy1Para(i, this, Camera2Device.CameraStateCallback::class.java, 4262)
      if (patchProxyResult.isSupported) {
        return patchProxyResult.result as String;
      }
      return when (i) {
        android.hardware.camera2.CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera device is in use already."
        android.hardware.camera2.CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Camera device could not be opened because there are too many other open camera devices."
        android.hardware.camera2.CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Camera device could not be opened due to a device policy."
        android.hardware.camera2.CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Camera device has encountered a fatal error."
        android.hardware.camera2.CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Camera service has encountered a fatal error."
        else -> "Unknown camera error: $i"
      }
    }

    /**
     * Every device error goes through handleError, so it always ends in stopInternal and a 10033
     * failure.
     */
    override fun onError(camera: android.hardware.camera2.CameraDevice, i: Int) {
      if (PatchProxy.proxyVoid2Para(camera, i, this, Camera2Device.CameraStateCallback::class.java, 4266)) {
        return;
      }
      handleError(getErrorMessage(i))
    }
  }

  /**
   * Makes the one-shot face capture in tryFaceDetect act on only its first completion.
   */
  private var faceDetectPending = false
  /**
   * Volatile because it is written in tryFaceDetect and read in the repeating-capture callback.
   * Only the branch taken when enableFixPreviewRotation is on sets it to true.
   */
  @Volatile
  var faceDetectRunning = false
    private set
  /**
   * Set only by setFocalRequest. Face-driven focus and the region reset both wait until 4000 ms
   * have passed since then.
   */
  var lastFocusTime = 0L
    private set
  /**
   * The last manual small rectangle, used to skip a face that overlaps it by more than 80%; face
   * focus clears it.
   */
  var lastMeteringRectangle: MeteringRectangle? = null

  /**
   * Clamps the requested scale to [1, maxZoom] for variable zoom. Example: maxZoom 8 turns 10 into
   * 8, and 0.5 into 1. It then writes the crop region and resubmits the preview.
   */
  private fun applyZoom(scale: Float) {
    if(PatchProxy.proxyVoid2Para(this, scale, null, Camera2Device::class.java, 5119)){
      return;
    }
    var zoomScale = scale
    // A fixed-zoom camera ignores every zoom request.
    when (val zoom = characteristics.zoom) {
      is Zoom.VariableZoom -> {
        if (zoomScale > zoom.maxZoom) {
          zoomScale = zoom.maxZoom.toFloat()
        } else if (zoomScale < 1) {
          zoomScale = 1f
        }
        // camera2ZoomAPI selects which helper computes the crop rectangle. A null rectangle leaves
        // the request unchanged.
        val rect = if (switchConfig.camera2ZoomAPI) {
          calculateZoomRect(zoomScale, camera2Characteristics)
        } else{
          calculateZoomCropRect(zoomScale,camera2Characteristics)
        } ?: return
        previewRequestBuilder?.set(CaptureRequest.SCALER_CROP_REGION, rect)
        resetPreview()
      }
      Zoom.FixedZoom -> {}
    }
  }

  /**
   * Sets up face-driven focus in one of two ways, selected by enableFixPreviewRotation. Any
   * Throwable is logged and swallowed, so the preview still starts.
   */
  fun tryFaceDetect() {
    if(PatchProxy.proxyVoid0Para(this, Camera2Device::class.java, 5090)){
      return;
    }
    try {
      // With the flag off, a single capture with face detection on focuses once on the first face
      // found.
      if (!CameraConfigUtils.enableFixPreviewRotation()) {
        val faceDetectModes = camera2Characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES)
        // Only a present list that lacks both FULL and SIMPLE stops here; a null list still goes
        // on to request SIMPLE.
        if (faceDetectModes != null
            && !faceDetectModes.contains(android.hardware.camera2.CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL)
            && !faceDetectModes.contains(android.hardware.camera2.CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE)) {
          return
        }
        previewRequestBuilder?.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, android.hardware.camera2.CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE)
        // Set before the capture is issued so that its completion handler acts exactly once.
        faceDetectPending = true
        // One-shot capture: focus on the first detected face, then restore the preview request.
        previewRequestBuilder?.build()?.let {
          captureSession?.capture(
              it,
              object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                  if (PatchProxy.proxyVoid3Para(session, request, result, this, javaClass, 4872)) {
                    return;
                  }
                  if (faceDetectPending) {
                    faceDetectPending = false
                    val faces = result.get(CaptureResult.STATISTICS_FACES)
                    if (faces != null && faces.isNotEmpty()) {
                      val rect = faces[0].bounds
                      val activeArraySize = camera2Characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
                      if (activeArraySize != null) {
                        // The face centre is paired with the capture-format resolution to build
                        // the focal request for both rectangles.
                        val focalRequest = FocalRequest(PointF(rect.centerX().toFloat(), rect.centerY().toFloat()), Resolution(formatSettings.width,formatSettings.height))
                        val largeRectangle = MeteringRectangle(
                            getCamera2FocusRect(focalRequest, cameraMetadata.orientation.toDegrees(), cameraMetadata.facing == Facing.Front, activeArraySize, true), 1000)
                        val smallRectangle = MeteringRectangle(
                            getCamera2FocusRect(focalRequest, cameraMetadata.orientation.toDegrees(), cameraMetadata.facing == Facing.Front, activeArraySize, false), 1000)
                        lockFocus(largeRectangle, smallRectangle)
                      }
                    }
                  }
                  // Runs on every completion, including when no face was found, so the builder's
                  // defaults and fps range are always written back and the repeating request
                  // resubmitted.
                  resetPreview()
                }
              },
              cameraHandler
          )
        }
      } else {
        // With the flag on, continuous face statistics are enabled only for a front camera that
        // supports SIMPLE mode; faceDetectRunning turns true only after that succeeds.
        faceDetectRunning = false
        // A camera that does not face front returns with face-driven focus left disabled.
        if (cameraMetadata.facing != Facing.Front) {
          return
        }
        val availableModes = camera2Characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES)
        val maxFaces = camera2Characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT)
        if (null != availableModes) {
          // A null max-face count is accepted; a count of 0 disables detection.
          if (availableModes.contains(android.hardware.camera2.CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE) && (maxFaces == null || maxFaces > 0)) {
            previewRequestBuilder?.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, android.hardware.camera2.CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE)
            val sceneModes = camera2Characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES)
            if (null != sceneModes) {
              // Face-priority scene mode is added only when the camera lists it; SIMPLE detection
              // is enabled either way.
              if (sceneModes.contains(android.hardware.camera2.CameraMetadata.CONTROL_SCENE_MODE_FACE_PRIORITY)) {
                previewRequestBuilder?.set(CaptureRequest.CONTROL_SCENE_MODE, android.hardware.camera2.CameraMetadata.CONTROL_SCENE_MODE_FACE_PRIORITY)
              }
            }
            previewRequestBuilder?.let {
              captureSession?.setRepeatingRequest(
                  it.build(),
                  captureCallback,
                  cameraHandler
              )
            }
            // From here, the repeating callback's every-6th-frame face focus becomes active.
            faceDetectRunning = true
          }
        }
      }
    } catch (e: Throwable) {
      Logger.logWarn("Camera2Device", "Failed to detect face.", e)
    }
  }

  /**
   * Rotation in degrees for output frames. Example for a back camera: sensor 90 and display 90
   * give (90 + 270) % 360 = 0. For a front camera, 270 and 90 give (270 + 90) % 360 = 0.
   */
  private fun computeJpegOrientation(): Int {
    val patchProxyResult = PatchProxy.proxy0Para(this, Camera2Device::class.java, 5112)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Int
    }
    // When both flags are set, the display rotation is ignored and only the sensor orientation is
    // used.
    if (CameraAbConfig.fixAlphaTabPreviewResolution && switchConfig.ignoreDeviceOrientation) {
      return cameraMetadata.orientation.toDegrees().rem(360)
    }
    return if (cameraMetadata.facing == Facing.Back) {
      (cameraMetadata.orientation.toDegrees() + (360 - getDisplayRotationDegrees(appContext))).rem(360)
    } else {
      (cameraMetadata.orientation.toDegrees() + getDisplayRotationDegrees(appContext)).rem(360)
    }
  }

  /**
   * Notifies the opening first, then reads the characteristics before requesting the open. Access
   * failures are reported through handleError.
   */
  private fun openCamera() {
    if (PatchProxy.proxyVoid0Para(this, Camera2Device::class.java, 5028)) {
      return
    }
    eventsHandler.onCameraOpening()
    try {
      camera2Characteristics = cameraManager.getCameraCharacteristics(cameraId.id)
      cameraManager.openCamera(cameraId.id, CameraStateCallback(), cameraHandler)
    } catch (e: CameraAccessException) {
      handleError("Failed to open camera: $e")
    }
  }

  /**
   * Common failure path: it logs, marks the session stopped, tears everything down and reports
   * code 10033 to the events handler.
   */
  private fun handleError(errorMessage: String) {
    if (PatchProxy.proxyVoid1Para(errorMessage, this, Camera2Device::class.java, 5038)) {
      return;
    }
    Logger.logWarn("Camera2Device", "Error: $errorMessage", null)
    sessionState = SessionState.STOPPED
    stopInternal()
    eventsHandler.onCameraFailed(this, CameraException(10033, errorMessage))
  }

  /**
   * Collects the existing outputs for the session. The order is the preview surface, then the YUV
   * reader surface when not in surface mode, then the JPEG surface.
   */
  private fun createSession() {
    if (PatchProxy.proxyVoid0Para(this, Camera2Device::class.java, 5031)) {
      return
    }
    val surfaces = mutableListOf<Surface>()
    if (switchConfig.useSurface) {
      previewSurface?.let { surfaces.add(it) }
      jpegSurface?.let { surfaces.add(it) }
    } else {
      previewSurface?.let { surfaces.add(it) }
      previewImageReader?.surface?.let { surfaces.add(it) }
      jpegSurface?.let { surfaces.add(it) }
    }
    // runCatching captures any exception from session creation, not only camera-access ones; the
    // log line records each surface's validity to help diagnose it.
    val exception = runCatching {
      cameraDevice?.createCaptureSession(surfaces, CaptureSessionCallback(), cameraHandler)
    }.exceptionOrNull()
    if (exception != null) {
      Logger.logInfo("Camera2Device", "createSession failed ${previewSurface?.isValid} ${previewImageReader?.surface?.isValid} ${jpegSurface?.isValid}")
      handleError("Failed to create capture session. ${exception.message}")
    }
  }

  /**
   * Teardown shared by close, errors and disconnect. Session and device close errors are logged
   * and do not stop the remaining steps.
   */
  private fun stopInternal() {
    if(PatchProxy.proxyVoid0Para(this, Camera2Device::class.java, 5034)){
      return;
    }
    Logger.logInfo("Camera2Device", "Stop internal")
    // The texture is stopped under the same condition that attached its sink in onConfigured.
    if (cameraTexture.frameMode == CameraTexture.FrameMode.TEXTURE_FRAME || switchConfig.useSurface) {
      cameraTexture.stop()
    }
    previewImageReader?.close()
    try {
      // The session is closed before the preview surface is released and the device closed, and
      // the reference is nulled even if close throws.
      captureSession?.close()
    } catch (e: RuntimeException) {
      Logger.logWarn("Camera2Device", "close previewSession error", e)
    }
    captureSession = null
    previewSurface?.release()
    previewSurface = null
    try {
      cameraDevice?.close()
    } catch (e: RuntimeException) {
      Logger.logWarn("Camera2Device", "close cameraDevice error", e)
    }
    cameraDevice = null
    Logger.logInfo("Camera2Device", "Stop done")
  }

  /**
   * Creates a single-image JPEG reader sized from previewSize, which holds the picture resolution,
   * and keeps its surface for the session and for still requests.
   */
  private fun setupJpegReader() {
    if (PatchProxy.proxyVoid0Para(this, Camera2Device::class.java, 5032)) {
      return;
    }
    // With maxImages 1, each image must be closed before the next JPEG can be acquired.
    jpegImageReader = ImageReader.newInstance(previewSize.width, previewSize.height, ImageFormat.JPEG, 1)
    jpegImageReader?.setOnImageAvailableListener(
        OnJpegImageAvailableListener(),
        cameraHandler
        // use preview size here
    )
    jpegSurface = jpegImageReader?.surface

  }

  /**
   * Turns each JPEG image into raw bitmap pixels and delivers them as a VideoFrame to the pending
   * picture callback.
   */
  private inner class OnJpegImageAvailableListener : ImageReader.OnImageAvailableListener {

    @WorkerThread
    override fun onImageAvailable(imageReader: ImageReader) {
      if (PatchProxy.proxyVoid1Para(imageReader, this, Camera2Device.OnJpegImageAvailableListener::class.java, 4687)) {
        return;
      }
      val image = imageReader.acquireNextImage()
      // take blocks this handler's thread until the main-thread capture callback queues a result.
      val captureResult = captureResultQueue.take()
      if (null != image && null != captureResult) {
        val buffer = image.planes[0].buffer
        // The compressed bytes are copied out of the image plane and decoded into a Bitmap.
        val data = ByteArray(buffer.remaining())
        buffer.get(data)
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        // The heap buffer is sized to the bitmap's byteCount so that copyPixelsToBuffer fills it
        // exactly.
        val bf = ByteBuffer.allocate(bitmap.byteCount)
        bf.rewind()
        bitmap.copyPixelsToBuffer(bf)
        val buffer1 = bf.array()
        val bitmapBuffer = BitmapBuffer(buffer1, image.width, image.height)
        // The timestamp is the delivery time, not the sensor time. Example: 1500 ms of elapsed
        // realtime becomes 1,500,000,000 ns.
        val timestampNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime())
        val result = VideoFrame(bitmapBuffer, computeJpegOrientation(), timestampNs)
        takePictureCallback?.onPictureTaken(result)
      } else {
        takePictureCallback?.onPictureFailed(IllegalStateException("take photo error"))
      }

      // The image is closed after delivery, so the single-slot reader can accept the next picture.
      image?.close()
    }
  }

  /**
   * Turns a tap into focus and metering. Without an active-array size nothing happens, and the
   * hold-off time and last rectangle stay unchanged.
   */
  override fun setFocalRequest(request: FocalRequest) {
    if (PatchProxy.proxyVoid1Para(request, this, Camera2Device::class.java, 5054)) {
      return;
    }
    camera2Characteristics
      .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
      ?.let { activeArraySize ->
        val largeRectangle = MeteringRectangle(
          getCamera2FocusRect(
            request,
            cameraMetadata.orientation.toDegrees(),
            cameraMetadata.facing == Facing.Front,
            activeArraySize,
            isFrontCamera = false
          ),
          MeteringRectangle.METERING_WEIGHT_MAX
        )
        val smallRectangle = MeteringRectangle(
          getCamera2FocusRect(
            request,
            cameraMetadata.orientation.toDegrees(),
            cameraMetadata.facing == Facing.Front,
            activeArraySize,
            isFrontCamera = true
          ),
          MeteringRectangle.METERING_WEIGHT_MAX
        )
        Logger.logInfo("Camera2Device", "focusingAreas: ${largeRectangle.rect}  ${smallRectangle.rect}")

        // Recording the time and the small rectangle afterwards starts the 4 s face hold-off and
        // the 80% overlap check.
        lockFocus(largeRectangle, smallRectangle)
        lastFocusTime = SystemClock.elapsedRealtime()
        lastMeteringRectangle = smallRectangle
      }
  }

  /**
   * First resubmits the repeating request with the new regions, then sends a single capture with
   * AF START. Errors are logged and not rethrown.
   */
  private fun lockFocus(largeRectangle: MeteringRectangle, smallRectangle: MeteringRectangle) {
    if (PatchProxy.proxyVoid2Para(largeRectangle, smallRectangle, this, Camera2Device::class.java, 5073)) {
      return;
    }
    try {
      previewRequestBuilder?.let { requestBuilder ->
        with(requestManager) {
          applyFocusAndMetering(
            requestBuilder,
            largeRectangle,
            smallRectangle
          )
          // The repeating request is built before the trigger is set, so it carries the regions
          // without the START trigger.
          captureSession?.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraHandler)
        }
        requestBuilder.set(
          CaptureRequest.CONTROL_AF_TRIGGER,
          android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_START
        )
        // The one-shot capture has no callback; it only delivers the trigger to the camera.
        captureSession?.capture(requestBuilder.build(), null, cameraHandler)
      }
      // When useModifiedFocus is on, defaults and the fps range are written back right after the
      // trigger, and the repeating request is resubmitted.
      if (CameraAbConfig.useModifiedFocus()) {
        resetPreview()
      }
    } catch (e: Throwable) {
      Logger.logWarn("Camera2Device", "Failed to lock focus.", e)
    }
  }

  /**
   * Writes the request manager's defaults and the fps range into the shared builder and resubmits
   * the repeating request. Changes to the builder take effect on the camera only through a
   * resubmission like this.
   */
  private fun resetPreview() {
    if (PatchProxy.proxyVoid0Para(this, Camera2Device::class.java, 5109)) {
      return;
    }
    try {
      previewRequestBuilder?.let { requestBuilder ->
        with(requestManager) {
          applyDefaults(requestBuilder)
          applyFpsRange(requestBuilder)
          captureSession?.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraHandler)
        }
      }
    } catch (e: Throwable) {
      Logger.logWarn("Camera2Device", "Failed to reset preview mode.", e)
    }
  }

  /**
   * Posts the zoom to the camera handler, so the builder is changed on the same thread as the
   * capture callbacks.
   */
  override fun setZoom(zoom: Float) {
    if (PatchProxy.proxyVoid1Para(zoom, this, Camera2Device::class.java, 5078)) {
      return;
    }
    cameraHandler.post { applyZoom(zoom) }
  }

  /**
   * Runs the shared teardown directly on the calling thread.
   */
  override fun close() {
    if(PatchProxy.proxyVoid0Para(this, Camera2Device::class.java, 5089)){
      return;
    }
    stopInternal()
  }

  /**
   * Requires a configured session; before that the builders are null, no capture is sent and no
   * callback is invoked.
   */
  override fun takePicture(shutterCallback: CameraDevice.ShutterCallback?, callback: CameraDevice.TakePictureCallback) {
    if (PatchProxy.proxyVoid2Para(shutterCallback, callback, this, Camera2Device::class.java, 5082)) {
      return;
    }
    takePictureCallback = callback

    stillRequestBuilder?.let { requestBuilder ->
      requestBuilder.set(CaptureRequest.JPEG_QUALITY, 100.toByte())
      // The JPEG surface is added as a target only if the reader was created at open time.
      jpegSurface?.let { surface ->
        requestBuilder.addTarget(surface)
      }
      try {
        // Still-capture callbacks run on the main handler, while the JPEG image arrives on the
        // camera handler; the result queue connects the two.
        captureSession?.capture(
          requestBuilder.build(),
          CaptureImageStateCallback(shutterCallback),
          mainHandler
        )
      } catch (e: Exception) {
        // A failure to submit the capture is reported to this call's callback.
        callback.onPictureFailed(e)
      }
    }
  }

  override fun getCaptureFormat(): CaptureFormat {
    val patchProxyResult = PatchProxy.proxy0Para(this, Camera2Device::class.java, 5104)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as CaptureFormat
    }
    return captureFormat
  }

  /**
   * Returns the picture resolution computed at construction, not the preview format size.
   */
  override val resolution: Resolution get() {
    val patchProxyResult = PatchProxy.proxy0Para(this, Camera2Device::class.java, 5106)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Resolution
    }
    return previewSize
  }

  override val cameraCharacteristics: com.lorvodex.android.camera.characteristic.CameraCharacteristics get() {
    return characteristics
  }

  /**
   * The same rectangles are used for both AE and AF regions, then resetPreview resubmits the
   * request so they take effect.
   */
  fun setMeteringRegions(rectangles: Array<MeteringRectangle>?) {
    if(PatchProxy.proxyVoid1Para(rectangles, this, Camera2Device::class.java, 5102)){
      return;
    }
    previewRequestBuilder?.set(CaptureRequest.CONTROL_AE_REGIONS, rectangles)
    previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_REGIONS, rectangles)
    resetPreview()
  }

}
