/*
 * Connects one RECapture engine to media controllers for recording, capture, camera mode, live
 * photo, audio and rendering, plus an ApmTracker, and receives camera frames as a VideoSink. A
 * CameraController is attached first. Its frames go through onVideoFrame into the engine, but only
 * while frame pushing is enabled, and the live photo controller can switch that flag. resume and
 * pauseCapture start and stop the controller's sensors. release tears down the controllers on the
 * caller's thread, then destroys the engine on a background executor.
 */
package com.lorvodex.capa.camerakit

import android.content.Context
import android.hardware.SensorManager
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.config.CameraAbConfig
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.camera.CameraController
import com.lorvodex.capa.camerakit.debug.DebugInfoListener
import com.lorvodex.capa.camerakit.debug.DebugInfoProvider
import com.lorvodex.capa.camerakit.listener.ICameraStatusListener
import com.lorvodex.capa.camerakit.listener.PerformanceListener
import com.lorvodex.capa.camerakit.media.MediaCameraModeController
import com.lorvodex.capa.camerakit.media.MediaCameraModeControllerImpl
import com.lorvodex.capa.camerakit.media.MediaCaptureController
import com.lorvodex.capa.camerakit.media.MediaCaptureControllerImp
import com.lorvodex.capa.camerakit.media.MediaLivePhotoController
import com.lorvodex.capa.camerakit.media.MediaLivePhotoControllerImpl
import com.lorvodex.capa.camerakit.media.MediaRecordController
import com.lorvodex.capa.camerakit.media.MediaRecordControllerImp
import com.lorvodex.capa.camerakit.player.AudioPlayerController
import com.lorvodex.capa.camerakit.player.AudioPlayerControllerImp
import com.lorvodex.capa.camerakit.render.RenderController
import com.lorvodex.capa.camerakit.render.RenderControllerImp
import com.lorvodex.capa.camerakit.tracker.ApmTracker
import com.lorvodex.capa.camerakit.tracker.BusinessScene
import com.lorvodex.capa.camerakit.tracker.DataProvider
import com.lorvodex.library.videoedit.RECapture
import com.lorvodex.library.videoedit.XavSurfaceView
import com.lorvodex.library.videoedit.define.XavCaptureVideoFrame
import com.lorvodex.library.videoedit.globalModel.RERunTime
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import io.reactivex.disposables.Disposable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class CameraKit(private val context: Context, private val scene: BusinessScene) : VideoSink {

    companion object {
        /**
         * Shared by every instance, so constructing a new RECapture never overlaps the background
         * destroy that another instance's release() runs under the same lock.
         */
        val lock = Any()

        /**
         * Runs when the class is initialized, before any RECapture exists, and activates the
         * plugin only if it is not active yet.
         */
        init {
            if (!RERunTime.ZeusPlugin.isActive()) {
                RERunTime.ZeusPlugin.active()
            }
        }
    }

    private var cameraController: CameraController? = null

    private var renderView: XavSurfaceView? = null
    var sessionId: String = ""

    // creation shares the lock with the asynchronous destroy in release()
    private val recapture: RECapture = synchronized(lock) { RECapture() }
    private var debugInfoListener: DebugInfoListener? = null

    /**
     * Read on every frame. It is written by enablePushFrameIntoPipe, which the live photo
     * controller holds as a callback, and it is reset to true by resume.
     */
    private var frameEnabled = true

    /**
     * The lambdas read statusListeners only when invoked. That property is initialized further
     * down, so these providers must not be called during construction.
     */
    private val recordController: MediaRecordController = MediaRecordControllerImp(recapture,
            recordListeners = {
                statusListeners.map { it.recordListener }.toList()
            })

    private val captureController: MediaCaptureController = MediaCaptureControllerImp(recapture,
            captureListenersProvider = {
                statusListeners.map { it.captureListener }.toList()
            })
    private val cameraModeController: MediaCameraModeController = MediaCameraModeControllerImpl(recapture)
    /**
     * Built on the capture, record and mode controllers. It gets enablePushFrameIntoPipe so it can
     * stop and restart frame delivery into the engine.
     */
    private val livePhotoController: MediaLivePhotoController = MediaLivePhotoControllerImpl(
            captureController,
            recordController,
            cameraModeController,
            recapture,
            ::enablePushFrameIntoPipe)
    private val audioPlayerController: AudioPlayerController = AudioPlayerControllerImp(recapture)
    private val renderController: RenderController = RenderControllerImp(context, recapture,
            mutableListOf(livePhotoController as MediaLivePhotoControllerImpl))
    /**
     * The providers look up cameraController lazily. Light intensity falls back to 0F and the
     * config falls back to null until a controller is attached.
     */
    internal val apmTracker: ApmTracker = ApmTracker(
            scene = scene,
            context = context,
            capture = recapture,
            sessionId = sessionId,
            lightIntensityProvider = { cameraController?.lightSensor?.currentStrength ?: 0F },
            configProvider = { cameraController?.getCameraCaptureConfig() })

    /**
     * For each kind of event, the record, capture and camera listeners are taken from these two
     * entries.
     */
    private var statusListeners: List<ICameraStatusListener> = ArrayList<ICameraStatusListener>().apply {
        this.add(apmTracker)
        this.add(livePhotoController as MediaLivePhotoControllerImpl)
    }

    /**
     * Frames are dropped once the engine is no longer valid or pushing is disabled, and dropped
     * frames are not timed for jank.
     */
    override fun onVideoFrame(videoFrame: XavCaptureVideoFrame?) {
        if (recapture.isValid && frameEnabled) {
            recapture.processVideoFrame(videoFrame)
            reportFrameJank(videoFrame)
        }
    }

    fun attachRenderView(renderView: XavSurfaceView) {
        this.renderView = renderView
        recapture.attachVideoDisplayWindow(renderView)
    }

    private var lastFrameTime = 0L

    private var performanceListener: PerformanceListener? = null

    /**
     * The first processed frame records 0 because lastFrameTime starts at 0. For example, if the
     * previous frame was at 1000 ms and this one arrives at 1075 ms, 75 is recorded and, being
     * over 60, logged.
     */
    private fun reportFrameJank(videoFrame: XavCaptureVideoFrame?) {
        var duration = 0L
        if (lastFrameTime != 0L) {
            duration = System.currentTimeMillis() - lastFrameTime
        }
        DataProvider.recordFrameDuration(duration)
        lastFrameTime = System.currentTimeMillis()
        if (duration > 60L) {
            Logger.logInfo("camera_kit", "capture frame jank happen ${videoFrame?.width} - ${videoFrame?.height} - ${videoFrame?.pixelFormat}")
        }
    }

    fun detachRenderView() {
        renderView?.let {
            recapture.detachVideoDisplayWindow(it)
        }
        renderView = null
    }

    fun enablePushFrameIntoPipe(enable: Boolean) {
        Logger.logInfo("camera_kit", " push frame state $enable")
        frameEnabled = enable
    }

    /**
     * Stops only the sensors the capture config enables and does nothing without a controller.
     * Frame pushing is left unchanged.
     */
    fun pauseCapture() {
        cameraController?.let {
            if (it.getCameraCaptureConfig().enableScreenRotation) {
                it.screenRotationSensor.stop()
            }
            if (it.getCameraCaptureConfig().enableLightSensor) {
                it.lightSensor.stop()
            }
        }
    }

    private var firstDisposable: Disposable? = null
    private var secondDisposable: Disposable? = null

    @TryCatchReviewed
    fun release() {
        cameraController?.releaseCamera()

        val triggerWaits = mutableListOf<CountDownLatch>()

        // A non-null latch means the record controller finishes releasing asynchronously.
        recordController.release()?.let {
            triggerWaits.add(it)
        }
        captureController.release()
        audioPlayerController.stop()
        renderController.release()

        apmTracker.cancelTasks()
        DataProvider.reset()
        firstDisposable?.dispose()
        secondDisposable?.dispose()
        performanceListener?.release()

        LightExecutor.submitNamedFunctionShortIo("cameraKitDestroyRECapture") {
            for (latch in triggerWaits) {
                try {
                    Logger.logInfo("camera_kit", "waiting for async release to complete...")
                    // Each wait is capped at 2000 ms and its result is ignored, so destroy still
                    // proceeds after a timeout. Two latches can therefore delay it by up to 4 s.
                    latch.await(2000, TimeUnit.MILLISECONDS)
                    Logger.logInfo("camera_kit", "async release completed")
                } catch (e: InterruptedException) {
                    Logger.logWarn("camera_kit", "interrupted while waiting for async release", e)
                    // Restoring the flag makes any later await in this loop throw at once, so the
                    // remaining latches are skipped quickly.
                    Thread.currentThread().interrupt()
                }
            }
            synchronized(lock) {
                Logger.logInfo("camera_kit", "destroy reCapture and related performance listener")
                // The performance listener is detached before destroy only when this config switch
                // is on.
                if (CameraAbConfig.fixPerformanceActivityLeak()) {
                    recapture.setCapturePerformanceListener(null)
                }
                recapture.destroy()
            }
        }
        // These run on the caller's thread, without waiting for the background destroy above.
        debugInfoListener = null
        DebugInfoProvider.clearDebugInfo()
    }

    /**
     * The optional sensorManager is passed to the sensors. Frame pushing is re-enabled even when
     * no controller is attached.
     */
    fun resume(sensorManager: SensorManager? = null) {
        cameraController?.let {
            if (it.getCameraCaptureConfig().enableScreenRotation) {
                it.screenRotationSensor.start(context, sensorManager)
            }
            if (it.getCameraCaptureConfig().enableLightSensor) {
                it.lightSensor.start(context, sensorManager)
            }
        }
        enablePushFrameIntoPipe(true)
    }

    fun getCaptureController(): MediaCaptureController {
        return captureController
    }

    fun getRenderController(): RenderController {
        return renderController
    }

    /**
     * addSink ignores duplicates, so attaching the same controller again does not double frame
     * delivery.
     */
    fun attachCameraController(cameraController: CameraController) {
        this.cameraController = cameraController
        cameraController.addSink(this)
        cameraController.setStatusListeners(statusListeners.map { it.cameraListener }.toList())
        captureController.setVideoSource(cameraController)
    }

    override fun onResolutionChanged(size: Resolution) {
        recapture.changeVideoResolution(size.width, size.height)
    }
}
