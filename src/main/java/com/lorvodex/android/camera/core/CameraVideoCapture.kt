/*
 * Manages one camera device for preview and capture: opening it with a timeout and retries,
 * switching between front and back cameras, stopping it, and passing device events on to a
 * dispatcher. startPreview must run first, because it supplies the texture and the camera-thread
 * handler that every later step posts to. An open flows from openCameraDelayed to
 * createCameraInternal on the camera thread, then to the subclass's openCamera, and ends in
 * createCameraCallback. A switch closes the current device; onCameraClosed then opens the target,
 * and onCameraCreated reports the result. The opening flag, device, switch state and pending
 * target are all guarded by lock, which stopCaptureInternal also waits on while an open is in
 * flight.
 */
package com.lorvodex.android.camera.core

import android.content.Context
import android.media.Image
import android.os.Handler
import android.os.Looper
import com.lorvodex.android.camera.apm.CameraTrackApm
import com.lorvodex.android.camera.camera1.CameraEventsDispatcher
import com.lorvodex.android.camera.camera2.Camera2Capture
import com.lorvodex.android.camera.capture.CaptureParams
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.config.SwitchConfig
import com.lorvodex.android.camera.core.CameraVideoCapture.SwitchState.IDLE
import com.lorvodex.android.camera.core.CameraVideoCapture.SwitchState.IN_PROGRESS
import com.lorvodex.android.camera.core.CameraVideoCapture.SwitchState.PENDING
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio
import com.lorvodex.android.camera.data.CameraException
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.data.CameraTexture
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.data.NoneCameraId
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.android.camera.factory.CameraEnumerator
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.render.bean.VideoFrame
import com.lorvodex.xhs.log.XHSLog

/**
 * Subclasses only implement openCamera; all state handling, retries and event filtering live here,
 * and the two lateinit fields make every entry point except startPreview throw until startPreview
 * has run.
 */
internal abstract class CameraVideoCapture(
    appContext: Context,
    private val cameraEnumerator: CameraEnumerator
) : CameraCapture, CameraDevice.Events {

    /**
     * Receives the outcome of the current switch; it is put back to the no-op handler after a
     * result is delivered, so later results do not reach an old caller.
     */
    @JvmField
    protected var switchHandler: CameraCapture.CameraSwitchHandler = EmptySwitchHandler
    /**
     * Holds the previous and target ids only while a switch is IN_PROGRESS; onCameraClosed reads
     * the target, and success or a final open failure clears it.
     */
    private var pendingCamera: SwitchPendingCamera? = null
    /**
     * Set by startPreview; startCaptureWithParams refuses to run while it is false.
     */
    private var initialized: Boolean = false
    /**
     * Given to the subclass on every open, and its handler becomes the camera thread.
     */
    protected lateinit var cameraTexture: CameraTexture
    private var eventsHandler: CameraCapture.CameraEventsHandler.CameraEventsHandlerV2? = null
    /**
     * Every device callback asserts it runs on this handler's looper thread, and switch and stop
     * requests are posted here.
     */
    private lateinit var cameraThreadHandler: Handler
    private val context: Context = appContext

    /**
     * IDLE means no switch; PENDING means a switch was requested while an open was in flight and
     * is replayed when that open succeeds; IN_PROGRESS means the old device is closing and the
     * target is opening.
     */
    public enum class SwitchState {
        IDLE,
        PENDING,
        IN_PROGRESS,
    }


    /**
     * True from openCameraDelayed until the open succeeds, fails or times out; isCapturing reads
     * it without taking the lock.
     */
    @Volatile
    private var cameraOpening = false
    /**
     * Non-null only for the adopted device; events are filtered by comparing the sender with it.
     */
    private var cameraDevice: CameraDevice? = null
    private var switchState: SwitchState = IDLE
    private val trackApm = CameraTrackApm()
    private var switchConfig: SwitchConfig = SwitchConfig()

    /**
     * The open timeout and switch results run on the main looper.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Open attempts left. For example, start sets 3: a failure leaves 2 and retries, the next
     * leaves 1 and retries, and the third leaves 0 and gives up, so there are three attempts in
     * all. A switch sets 1, so its first failure is final.
     */
    private var openRetryCount = 3
    private class SwitchPendingCamera(
        val previousCameraId: CameraId,
        val targetCameraId: CameraId,
    )

    /**
     * Keeps switchHandler non-null, so reporting needs no null checks.
     */
    private object EmptySwitchHandler : CameraCapture.CameraSwitchHandler {
        override fun onCameraDeviceSwitched(camera: CameraDevice) {}
        override fun onSwitchFailed(message: String) {}
    }

    /**
     * Guards the shared state and, through wait and notifyAll, wakes stopCaptureInternal when an
     * open ends.
     */
    private val lock = Object()
    /**
     * A single instance, so removeCallbacks can cancel the pending timeout.
     */
    private val openTimeoutRunnable: Runnable = Runnable { onOpenTimeout() }

    /**
     * The camera device callback.
     */
    private val createCameraCallback: CameraDevice.CreateCameraCallback =
        object : CameraDevice.CreateCameraCallback {
            // Called on the camera thread when the subclass has opened a device: it cancels the
            // timeout, adopts the device, wakes any waiting stop, then settles a switch.
            override fun onCameraCreated(device: CameraDevice) {
                assertCameraThread()
                Logger.logInfo(FLAG, "Create camera device success(" + device.cameraId + ")")
                mainHandler.removeCallbacks(openTimeoutRunnable)
                synchronized(lock) {
                    if (!cameraOpening) {
                        // The open already timed out and its failure was reported.
                        device.close()
                        return
                    }
                    cameraOpening = false
                    cameraDevice = device
                    currentCameraId = device.cameraId
                    // Wakes stopCaptureInternal, which waits while cameraOpening is true.
                    lock.notifyAll()
                    // IN_PROGRESS means this device is the switch target, so the switch has
                    // succeeded.
                    if (switchState == IN_PROGRESS) {
                        switchState = IDLE
                        pendingCamera = null
                        // The handler is reset on the main thread after it is notified, unless a
                        // newer switch has installed its own handler meanwhile.
                        val notified = switchHandler
                        reportCameraSwitchSuccess(cameraDevice!!) {
                            synchronized(lock) { if (switchHandler === notified) switchHandler = EmptySwitchHandler }
                        }
                    } else if (switchState == PENDING) {
                        switchState = IDLE
                        switchCameraInternal(switchHandler)
                    }
                    eventsHandler?.onCameraDeviceReady(cameraDevice!!)
                }
            }

            // Also called directly by createCameraInternal when the id is missing or the metadata
            // query throws, so those cases use up retries too.
            override fun onCameraError(e: CameraException) {
                assertCameraThread()
                trackApm.trackCameraStartFailed(isCamera2, e.message)
                mainHandler.removeCallbacks(openTimeoutRunnable)
                synchronized(lock) {
                    openRetryCount -= 1
                    cameraOpening = false
                    when {
                        openRetryCount > 0 -> {
                            Logger.logVerbose(FLAG, "Opening camera failed, retrying", e)
                            // cameraOpening was just cleared, so openCameraDelayed's guard lets
                            // the retry through; the new timeout fires 3000 + 300 = 3300 ms later.
                            openCameraDelayed(RETRY_CREATE_CAMERA_MS)
                        }
                        else -> {
                            Logger.logWarn(FLAG, "Open camera failed", e)
                            lock.notifyAll()
                            // A switch in either PENDING or IN_PROGRESS fails together with the
                            // open.
                            if (switchState != IDLE) {
                                switchState = IDLE
                                pendingCamera = null
                                reportCameraSwitchError("switch camera failed: ${e.message}") {
                                    switchHandler = EmptySwitchHandler
                                }
                            }
                            eventsHandler?.onCameraFailed(e)
                        }
                    }
                }
            }
        }

    /**
     * Only stores what later calls need; it opens nothing. Events go through a
     * CameraEventsDispatcher built with the main handler and the postToMainHandler flag.
     */
    override fun startPreview(
        cameraTexture: CameraTexture,
        eventsHandler: CameraCapture.CameraEventsHandler,
        postToMainHandler: Boolean,
        switchConfig: SwitchConfig,
    ) {
        synchronized(lock) {
            initialized = true
            this.cameraTexture = cameraTexture
            cameraThreadHandler = this.cameraTexture.handler
            this.eventsHandler = CameraEventsDispatcher(mainHandler, eventsHandler, postToMainHandler)
            this.switchConfig = switchConfig
        }
    }

    override fun dispose() {
        Logger.logInfo(FLAG, "disposing")
        stopCapture()
        // stopCapture only posts the stop, so this line runs first and the queued stop finds no
        // events handler.
        eventsHandler = null
    }

    /**
     * Starts a front/back switch by posting to the camera thread; the given handler receives the
     * result.
     */
    override fun setSwitchHandler(switchEventsHandler: CameraCapture.CameraSwitchHandler) {
        Logger.logInfo(FLAG, "Switching camera")
        val action = { switchCameraOnThread(switchEventsHandler) }
        cameraThreadHandler.post(action)
    }

    private fun switchCameraOnThread(switchEventsHandler: CameraCapture.CameraSwitchHandler) {
        switchCameraInternal(switchEventsHandler)
    }

    /**
     * Failures found before the lock are reported straight to the given handler on the calling
     * thread; later errors are posted to the main thread.
     */
    private fun switchCameraInternal(handler: CameraCapture.CameraSwitchHandler) {
        if (currentCameraId == NoneCameraId) {
            handler.onSwitchFailed("currentCameraId == NoneCameraId")
            return
        }

        val currentFacing = cameraEnumerator.queryCameraMetadata(currentCameraId).facing
        // Back maps to Front, and any other facing maps to Back.
        val targetFacing = if (currentFacing == Facing.Back) Facing.Front else Facing.Back
        val targetCameraId = cameraEnumerator.getCameraIdForFacing(targetFacing)
        if (targetCameraId == NoneCameraId) {
            handler.onSwitchFailed("No camera switch to $targetFacing")
            return
        }

        synchronized(lock) {
            // Stored before the state check, so the error reports below reach this handler.
            switchHandler = handler
            when (switchState) {
                PENDING, IN_PROGRESS -> {
                    reportCameraSwitchError("Camera switch already in progress")
                    return
                }
                IDLE -> {
                    // Nothing is open and nothing is opening, so there is no camera to switch
                    // from.
                    if (!cameraOpening && cameraDevice == null) {
                        reportCameraSwitchError("SwitchCamera: camera is not running")
                        return
                    }
                    // The switch waits until the open succeeds; onCameraCreated then replays it
                    // with switchHandler.
                    if (cameraOpening) {
                        switchState = PENDING
                        return
                    }

                    switchState = IN_PROGRESS
                    Logger.logInfo(FLAG, "Stopping previous camera($currentCameraId)")
                    pendingCamera = SwitchPendingCamera(currentCameraId, targetCameraId)
                    // Closing triggers onCameraClosed, which opens the target recorded just above.
                    cameraDevice?.close()
                }
            }
        }
    }
    /**
     * Stop capture.
     */
    override fun stopCapture(function: (() -> Unit)?) {
        Logger.logInfo(FLAG, "Stop capture")
        val action = { stopCaptureOnThread(function) }
        cameraThreadHandler.post(action)
    }

    /**
     * Rather than block, it posts itself again while an open is in flight, so the camera thread
     * can still deliver the open callback; `then` runs outside the lock, and only once the stop
     * has actually happened.
     */
    private fun stopCaptureOnThread(then: (() -> Unit)?) {
        synchronized(lock) {
            // The open callbacks run on this thread, so the stop is queued behind them.
            if (cameraOpening) {
                cameraThreadHandler.post { stopCaptureOnThread(then) }
                return
            }
            stopCaptureInternal()
        }
        then?.invoke()
    }

    /**
     * True only while an open is in flight, not while a device is running.
     */
    override fun isCapturing(): Boolean = cameraOpening

    override fun openCamera(
        cameraId: CameraId,
        cameraParams: CaptureParams,
        aspectRatio: CameraAspectRatio,
        pictureSize: Resolution,
    ) {
        startCaptureWithParams(
            cameraId, cameraParams.width, cameraParams.height, cameraParams.frameRate,
            cameraParams.previewSizeExpectMode, aspectRatio, pictureSize
        )
    }

    /**
     * Stores the parameters that createCameraInternal reads, resets retries to 3 and starts
     * opening with no delay. It throws IllegalStateException if startPreview has not run.
     */
    open fun startCaptureWithParams(
        cameraId: CameraId,
        sensorOrientation: Int,
        displayRotation: Int,
        frameRate: Int,
        previewSizeExpectMode: PreviewSizeExpectMode,
        aspectRatio: CameraAspectRatio,
        pictureSize: Resolution,
    ) {
        check(initialized) { "Call init() before start capture" }

        // 外部传参为NoneCameraId时不报错直接返回即可
        if (cameraId == NoneCameraId) {
            return
        }
        synchronized(lock) {
            // A second start during an open, or while a device is open, does nothing.
            if (cameraOpening) {
                return
            }
            if (cameraDevice != null) {
                return
            }
            currentCameraId = cameraId
            this.sensorOrientation = sensorOrientation
            this.displayRotation = displayRotation
            this.pictureWidth = pictureSize.width
            this.pictureHeight = pictureSize.height
            this.frameRate = frameRate
            this.previewSizeExpectMode = previewSizeExpectMode
            this.aspectRatio = aspectRatio
            openRetryCount = 3
            openCameraDelayed(0L)
        }
    }

    /**
     * Reports onCameraStarted only while no device has been adopted, that is before
     * onCameraCreated.
     */
    override fun onCameraOpened() {
        assertCameraThread()
        synchronized(lock) {
            if (cameraDevice == null) {
                eventsHandler?.onCameraStarted()
            }
        }
    }

    /**
     * Only the adopted device counts; the stop it triggers is posted, not run inline.
     */
    fun onCameraDisconnected(device: CameraDevice) {
        assertCameraThread()
        synchronized(lock) {
            if (device == cameraDevice) {
                eventsHandler?.onCameraStopped()
                stopCapture()
            } else {
                Logger.logVerbose(FLAG, "onCameraDisconnected from another device")
            }
        }
    }

    /**
     * Handles a close of the adopted device, or of any device while none is adopted. It reports
     * onCameraSwitched with the closed id and, if a switch is IN_PROGRESS, makes the target
     * current and opens it. A close from any other device reports onCameraStopped.
     */
    override fun onCameraClosed(device: CameraDevice) {
        assertCameraThread()
        trackApm.trackCameraClose(isCamera2)
        synchronized(lock) {
            if (cameraDevice == null || device == cameraDevice) {
                eventsHandler?.onCameraSwitched(device.cameraId)

                synchronized(lock) {
                    if (switchState == IN_PROGRESS) {
                        pendingCamera?.let { pending ->
                            Logger.logInfo(
                                FLAG,
                                "SwitchCamera, previous camera closed, prepare opening ${pending.targetCameraId}"
                            )
                            cameraDevice = null
                            currentCameraId = pending.targetCameraId
                            // One attempt: 1 - 1 = 0 on the first error, so a failed target ends
                            // the switch at once.
                            openRetryCount = 1
                            openCameraDelayed(0L)
                        }
                    }
                }

                return
            }
            Logger.logVerbose(FLAG, "onCameraClosed from another device")
            eventsHandler?.onCameraStopped()
        }
    }

    /**
     * Failures from a device other than the adopted one are ignored; otherwise the failure is
     * reported and a stop is posted.
     */
    override fun onCameraFailed(device: CameraDevice, e: CameraException) {
        assertCameraThread()
        trackApm.trackCameraError(isCamera2, e.message)
        synchronized(lock) {
            if (device != cameraDevice) {
                Logger.logVerbose(FLAG, "onCameraError from another device")
                return
            }
            eventsHandler?.onCameraFailed(e)
            stopCapture()
        }
    }

    /**
     * Frames pass when they come from the adopted device or when none is adopted yet; frames from
     * any other device are dropped.
     */
    override fun onVideoFrame(device: CameraDevice, frame: VideoFrame) {
        assertCameraThread()
        synchronized(lock) {
            if (cameraDevice == null || device == cameraDevice) {
                eventsHandler?.onVideoFrame(frame)
                return
            }
            Logger.logVerbose(FLAG, "onFrameCaptured from another device")
        }
    }


    override fun onImageAvailable(device: CameraDevice, image: Image, timestamp: Long) {
        assertCameraThread()
        synchronized(lock) {
            if (device == cameraDevice || cameraDevice == null) {
                eventsHandler?.onImageAvailable(image, timestamp)
                return
            }
            Logger.logVerbose(FLAG, "onImageCapture from another device")
        }
    }

    /**
     * Forwarded without taking the lock and without a thread check.
     */
    override fun onPreviewStarted(camera: CameraDevice) {
        eventsHandler?.onPreviewStarted()
    }

    override fun onCameraStopped() {
        trackApm.trackCameraOpenSuccess(isCamera2)
    }

    override fun onCameraReleased() {
        trackApm.trackCameraCaptureSuccess(isCamera2)
    }


    /**
     * Runs on the camera thread. Both early failures go through
     * createCameraCallback.onCameraError, so they get the same retry and timeout handling as a
     * failed open.
     */
    private fun createCameraInternal() {
        trackApm.recordStartTime();
        if(currentCameraId == NoneCameraId){
            createCameraCallback.onCameraError(CameraException(10010, "currentCameraId == NoneCameraId"))
            return
        }
        val cameraMetadata: CameraMetadata
        try {
            cameraMetadata = cameraEnumerator.queryCameraMetadata(currentCameraId, true)
        }catch (e:Exception){
            createCameraCallback.onCameraError(CameraException(10010, "query Camera metadata failed"))
            return
        }
        XHSLog.debugAppLog(FLAG, "createCameraInternal postDelayed")
        // The subclass must finish by calling onCameraCreated or onCameraError on the camera
        // thread, since both assert that thread.
        openCamera(
            createCameraCallback, this, context, cameraTexture, currentCameraId, cameraMetadata, sensorOrientation,
            displayRotation, frameRate, previewSizeExpectMode, aspectRatio, pictureWidth, pictureHeight, switchConfig
        )
    }


    /**
     * This and the following volatile fields are written by startCaptureWithParams under the lock
     * and read by createCameraInternal on the camera thread.
     */
    @Volatile
    protected var sensorOrientation:Int = 0

    @Volatile
    protected var displayRotation:Int = 0

    /**
     * NoneCameraId means there is no camera: onCameraClosed moves it to the switch target, and
     * stopCaptureInternal resets it.
     */
    @Volatile
    protected var currentCameraId: CameraId = NoneCameraId

    @Volatile
    protected var frameRate:Int = 30

    @Volatile
    protected var previewSizeExpectMode: PreviewSizeExpectMode = PreviewSizeExpectMode.NORMAL

    @Volatile
    protected  var aspectRatio: CameraAspectRatio = CameraAspectRatio.AspectRatio_None

    @Volatile
    protected var pictureWidth:Int = 1920

    @Volatile
    protected var pictureHeight:Int = 1080


    /**
     * @param delayMs a delay in milliseconds before open camera.
     */
    private fun openCameraDelayed(delayMs: Long) {
        XHSLog.debugAppLog(FLAG, "createCameraInternal cameraOpening:$cameraOpening, delayMs:$delayMs")
        // Makes the call do nothing while an open is already in flight, so only one timeout and
        // one create are ever queued.
        if (cameraOpening) {
            return
        }
        cameraOpening = true
        // The delay is added so the timeout counts from the actual attempt; for example, a 300 ms
        // retry times out 3300 ms after this call.
        mainHandler.postDelayed(openTimeoutRunnable, OPEN_CAMERA_TIMEOUT_MS + delayMs)
        val action = { createCameraInternal() }
        cameraThreadHandler.postDelayed(action, delayMs)
    }

    private fun onOpenTimeout() {
        // This runs on the main thread. The flag is cleared under the lock and waiters are woken.
        synchronized(lock) {
            // The open has already finished, so the timeout was stale.
            if (!cameraOpening) return
            cameraOpening = false
            lock.notifyAll()
        }
        // Reported outside the lock, with no retry. A late onCameraCreated then sees the cleared
        // flag and closes its device.
        eventsHandler?.onCameraFailed(CameraException(10010, "Camera failed to start within timeout."))
    }

    /**
     * Stop capturing in the current thread.
     */
    protected fun stopCaptureInternal() {
        // Blocks the calling thread until any open finishes. stopCaptureOnThread only calls it
        // once cameraOpening is false, so the camera thread never waits on its own callback.
        Logger.logInfo(FLAG, "realStopCapture")
        synchronized(lock) { // If camera is opening then wait for open camera async-call to finish.
            // The loop re-checks after each wake-up. An interrupt restores the thread's flag, and
            // the loop keeps waiting.
            while (cameraOpening) {
                try {
                    lock.wait()
                } catch (e: InterruptedException) {
                    Logger.logVerbose(FLAG, "Stop capture interrupted!")
                    Thread.currentThread().interrupt()
                }
            }
            if (cameraDevice != null) {
                Logger.logInfo(FLAG, "Stopping camera")
                eventsHandler?.onPreviewStarted()
                val device = cameraDevice
                trackApm.recordCloseStartTime()
                device?.close()
                cameraDevice = null
                // After this, a switch fails at once with the NoneCameraId message.
                currentCameraId = NoneCameraId
                Logger.logInfo(FLAG, "Stopping camera Finish")
            } else {
                Logger.logInfo(FLAG, "Stop capture: no camera to close")
            }
        }
    }

    private fun assertCameraThread() {
        // Compares thread ids and throws IllegalStateException when the caller is not on the
        // camera looper's thread.
        check(Thread.currentThread().id == cameraThreadHandler.looper.thread.id) { "required called on camera thread" }
    }

    /**
     * Runs on the main thread and reads switchHandler at run time, so it reaches whichever handler
     * is set then.
     */
    private fun notifySwitchError(message: String, then: () -> Unit) = Unit.let {
        switchHandler.onSwitchFailed(message)
        then()
    }

    private fun notifySwitchSuccess(camera: CameraDevice, then: () -> Unit) = Unit.let {
        switchHandler.onCameraDeviceSwitched(camera)
        then()
    }

    private fun reportCameraSwitchError(message: String, then: () -> Unit = {}) {
        mainHandler.post { notifySwitchError(message, then) }
    }

    /**
     * Captures the handler when the result is posted, so a newer switch that installs its own
     * handler does not receive this success.
     */
    private fun reportCameraSwitchSuccess(camera: CameraDevice, then: () -> Unit = {}) {
        val handler = switchHandler
        mainHandler.post {
            handler.onCameraDeviceSwitched(camera)
            then()
        }
    }

    /**
     * Tags every tracking call with the camera API in use.
     */
    private val isCamera2: Boolean
        get() {
            return this is Camera2Capture
        }

    /**
     * 子类自己实现 open camera
     */
    protected abstract fun openCamera(
        createCameraCallback: CameraDevice.CreateCameraCallback,
        events: CameraDevice.Events,
        context: Context,
        cameraTexture: CameraTexture,
        currentCameraId: CameraId,
        cameraMetadata: CameraMetadata,
        sensorOrientation: Int,
        displayRotation: Int,
        frameRate:Int,
        previewSizeExpectMode: PreviewSizeExpectMode,
        aspectRatio: CameraAspectRatio,
        pictureWidth:Int,
        pictureHeight:Int,
        switchConfig: SwitchConfig,
    )

    /**
     * Retry delay and open timeout both feed openCameraDelayed; the timeout is armed for each
     * attempt.
     */
    companion object {

        /**
         * The log flag for output.
         */
        private const val FLAG = "CameraCapture"

        /**
         * The delay in milliseconds before retrying to open the camera after a failure.
         */
        private const val RETRY_CREATE_CAMERA_MS: Long = 300

        /**
         * The camera open timeout. It will raise a camera open error if reached.
         */
        private const val OPEN_CAMERA_TIMEOUT_MS: Long = 3000

    }
}
