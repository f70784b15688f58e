/*
 * Turns camera open, recording and photo status updates into tracking events tagged with the
 * business scene and session id, and runs periodic performance reports. The camera listener times
 * each open from START to SUCCESS or FAIL. A successful open starts a lag report every minute and
 * a status report at a configured interval, each on its own Timer. Timing values and counters are
 * shared through DataProvider: the camera listener writes open timestamps that trackPreviewInfo
 * reads, and the periodic reports read and reset its counters. Configuration is fetched again
 * through configProvider for every report.
 */
package com.lorvodex.capa.camerakit.tracker

import android.content.Context
import com.lorvodex.capa.camerakit.camera.CameraCaptureConfig
import com.lorvodex.capa.camerakit.listener.ICameraStatusListener
import com.lorvodex.capa.camerakit.utils.CameraKitConfigUtils
import com.lorvodex.library.videoedit.RECapture
import com.lorvodex.library.videoedit.define.XavErrorInfo
import com.lorvodex.library.videoedit.define.XavRenderPrefabLoadInfo
import java.util.Timer
import java.util.TimerTask

class ApmTracker(
    val scene: BusinessScene,
    val context: Context,
    val capture: RECapture,
    val sessionId: String,
    val lightIntensityProvider: () -> Float = { 0.0f },
    val configProvider: () -> CameraCaptureConfig?
): ICameraStatusListener {
    
    // Each Timer owns one background thread, so the two reports run apart from each other and from
    // the caller. Both threads start when the tracker is built.
    private val lagTimer: Timer = Timer()
    private val statusTimer: Timer = Timer()

    // These hold the currently scheduled tasks so that rescheduling, a camera start or cancelTasks
    // can stop them. Both are null until the first successful open.
    private var lagTask: TimerTask? = null
    private var statusTask: TimerTask? = null

    // Scales the configured interval in steps of 30 seconds, so 2 gives 60 000 ms. Timer rejects a
    // period of zero or less, so the result must be positive.
    fun getReviewPeriod(): Long {
        return CameraKitConfigUtils.getReviewReportInterval() * 30000L
    }

    override val cameraListener = object : ICameraStatusListener.CameraListener {
        // startTime is set at construction, so a stop before any START is measured from then.
        private var duration = 0L
        private var startTime = System.currentTimeMillis()
        private var reported = false

        // This scene is reported with each open event. It is set by onCameraSceneChanged and
        // returns to INIT when an open finishes.
        private var cameraScene = CameraScene.INIT

        override fun onCameraStart() {
            super.onCameraStart()
            // Only the tasks are cancelled, not the timers, so the next successful open can
            // schedule new ones.
            lagTask?.cancel()
            statusTask?.cancel()
        }

        override fun onCameraStop() {
            super.onCameraStop()
            // Only the first stop after creation is recorded
            if (!reported) {
                // This is the time from the end of the open to this stop. START at 1 000, SUCCESS
                // at 1 300 and a stop at 5 000 give 5 000 − 1 000 − 300 = 3 700 ms.
                DataProvider.endTimestamp = System.currentTimeMillis() - startTime - duration
                reported = true
            }
        }

        override fun updateCameraStatus(actionStatus: ActionStatus, errorMsg: String?) {
            val message = when (actionStatus) {
                ActionStatus.START -> {
                    // trackPreviewInfo later measures its lastCost from this shared timestamp.
                    DataProvider.startTimestamp = System.currentTimeMillis()
                    startTime = System.currentTimeMillis()
                    duration = 0L
                    ""
                }
                ActionStatus.SUCCESS -> {
                    duration = System.currentTimeMillis() - startTime
                    ""
                }
                ActionStatus.FAIL -> {
                    duration = System.currentTimeMillis() - startTime
                    errorMsg ?: "no error message but fail"
                }
                else -> ""
            }
            // START reports a duration of 0. Each configProvider() call reads the current config,
            // and a null config renders as the text "null" in the templated fields.
            CameraTrackerUtils.trackCameraOpen(
                scene,
                actionStatus,
                duration,
                cameraScene,
                "${configProvider()?.aspectRatio}",
                message,
                DataProvider.getCameraVersionName(configProvider()?.cameraVersion),
                DataProvider.getResolutionText(configProvider()?.previewParams),
                "${configProvider()?.pictureSize}",
                sessionId
            )
            // The scene is reset only after the report above, so the event carries the scene that
            // was set while the camera opened.
            if (actionStatus == ActionStatus.FAIL) {
                onCameraSceneChanged(CameraScene.INIT)
            }
            if (actionStatus == ActionStatus.SUCCESS) {
                // Periodic reports begin only after an open succeeds, and each call replaces the
                // previous tasks.
                scheduleReviewLag()
                scheduleReviewStatus()
                onCameraSceneChanged(CameraScene.INIT)
                DataProvider.updateOpenCost(duration.toFloat())
            }
        }

        override fun onCameraSceneChanged(scene: CameraScene) {
            cameraScene = scene
        }
    }


    override val recordListener = object : ICameraStatusListener.RecordListener {
        // startTime is set at construction, so a SUCCESS or FAIL with no earlier START is timed
        // from when the tracker was built. duration is local, so START always reports 0.
        private var startTime = System.currentTimeMillis()

        override fun updateRecordStatus(actionStatus: ActionStatus, errorMsg: String?) {
            var duration = 0L
            val message = when (actionStatus) {
                ActionStatus.START -> {
                    startTime = System.currentTimeMillis()
                    ""
                }
                ActionStatus.SUCCESS -> {
                    duration = System.currentTimeMillis() - startTime
                    ""
                }
                ActionStatus.FAIL -> {
                    duration = System.currentTimeMillis() - startTime
                    errorMsg ?: "no error message but fail"
                }
                else -> ""
            }

            CameraTrackerUtils.trackCameraRecord(
                scene,
                actionStatus,
                message,
                duration,
                DataProvider.getResolutionText(configProvider()?.previewParams),
                DataProvider.getCameraVersionName(configProvider()?.cameraVersion),
                sessionId
            )
        }

        override fun onSegmentComplete(segmentPath: String) {
            CameraTrackerUtils.trackRecordFinish(scene, segmentPath, lightIntensityProvider())
        }
    }


    override val captureListener = object : ICameraStatusListener.CaptureListener {
        private var startTime = System.currentTimeMillis()

        override fun updateRecordStatus(
            actionStatus: ActionStatus,
            saveMode: Boolean,
            errorMsg: String?
        ) {
            var duration = 0L
            val message = when (actionStatus) {
                ActionStatus.START -> {
                    startTime = System.currentTimeMillis()
                    ""
                }
                ActionStatus.SUCCESS -> {
                    duration = System.currentTimeMillis() - startTime
                    ""
                }
                ActionStatus.FAIL -> {
                    duration = System.currentTimeMillis() - startTime
                    errorMsg ?: "no error message but fail"
                }
                else -> ""
            }
            CameraTrackerUtils.trackTakePhoto(
                scene,
                actionStatus,
                duration,
                "${configProvider()?.pictureSize}",
                DataProvider.getModeCode(saveMode),
                DataProvider.getCameraVersionName(configProvider()?.cameraVersion),
                message,
                lightIntensityProvider()
            )

        }
    }


    // Timer.cancel ends both threads for good. Scheduling on them afterwards throws
    // IllegalStateException, so a later successful open cannot restart the reports on this
    // instance.
    fun cancelTasks() {
        lagTask?.cancel()
        statusTask?.cancel()
        lagTimer.cancel()
        statusTimer.cancel()
    }

    fun trackPreviewInfo(saveMode: Boolean) {
        // A value of -1 means no open has started. Otherwise lastCost is the time since the latest
        // START: START at 10 000 and this call at 10 450 give 450 ms.
        val lastCost = if (DataProvider.startTimestamp == -1L) 0L else System.currentTimeMillis() - DataProvider.startTimestamp
        CameraTrackerUtils.trackUserVisibleFirstFrame(scene)
        // This reads the open cost and end timestamp stored by the camera listener. saveMode
        // selects the start, end and overall costs.
        CameraTrackerUtils.trackCameraFirstFrame(
            scene,
            DataProvider.openCost,
            DataProvider.endTimestamp,
            DataProvider.getStartCost(saveMode),
            DataProvider.getEndCost(saveMode),
            lastCost,
            DataProvider.getCost(saveMode),
            DataProvider.getResolutionText(configProvider()?.previewParams),
            DataProvider.getCameraVersionName(configProvider()?.cameraVersion),
            "$saveMode",
            capture.zeusPreviewDetectedInfo?.zeusEffectJson ?: "",
            DataProvider.maxRate,
            lightIntensityProvider(),
            sessionId
        )
    }

    private fun scheduleReviewLag() {
        lagTask?.cancel()
        // A new TimerTask is built each time because a cancelled TimerTask cannot be scheduled
        // again.
        lagTask = object : TimerTask() {
            override fun run() {
                // This runs on the timer thread and reads the preview info anew on every run. With
                // no info, the numeric fields report -1 and the JSON fields report an empty
                // string. The getAndReset counters cover only the period since the previous
                // report.
                val info = capture.zeusPreviewDetectedInfo
                CameraTrackerUtils.trackReviewLag(
                    scene,
                    DataProvider.getAndResetUpdateResolutionCount(),
                    DataProvider.getAndResetSwitchCameraCount(),
                    DataProvider.getSwitchCameraTotalNativeHeapSize(),
                    DataProvider.getTemperatureText(context),
                    DataProvider.getCpuUsageText(),
                    DataProvider.getResolutionText(configProvider()?.previewParams),
                    info?.zeusEffectJson ?: "",
                    info?.zeusAverageRenderTime ?: -1,
                    info?.zeusVarianceTime ?: -1,
                    info?.zeusEffectJson ?: "",
                    info?.zeusJankCount ?: -1,
                    DataProvider.getCameraVersionName(configProvider()?.cameraVersion),
                    DataProvider.maxRate,
                    DataProvider.minRate,
                    lightIntensityProvider()
                )
            }
        }
        // Reports once a minute
        lagTimer.schedule(lagTask, 60 * 1000L, 60 * 1000L)
    }

    fun scheduleReviewStatus() {
        statusTask?.cancel()
        // The task is replaced the same way as the lag task. Its getAndReset values count only
        // what happened since the previous status report.
        statusTask = object : TimerTask() {
            override fun run() {
                CameraTrackerUtils.trackReviewStatus(
                    scene,
                    DataProvider.getResolutionText(configProvider()?.previewParams),
                    "${configProvider()?.pictureSize}",
                    DataProvider.avgRate,
                    DataProvider.medianRate,
                    DataProvider.thresholdRate,
                    DataProvider.lastRate,
                    DataProvider.minRate,
                    DataProvider.getCameraVersionName(configProvider()?.cameraVersion),
                    DataProvider.maxRate,
                    DataProvider.getAndResetUpdateResolutionTotal(),
                    DataProvider.getAndResetSwitchCameraTotal(),
                    DataProvider.getAndResetSampleCount(),
                    DataProvider.getAndResetShortDurationCount(),
                    DataProvider.getAndResetMediumDurationCount(),
                    DataProvider.getAndResetLongDurationCount(),
                    DataProvider.getAndResetVeryLongDurationCount(),
                    DataProvider.getAndResetExtremeDurationCount(),
                    lightIntensityProvider(),
                    sessionId
                )
            }
        }
        // The first report waits one full period, and so does each report after it.
        val period = getReviewPeriod()
        statusTimer.schedule(statusTask, period, period)
    }

    fun trackPrefabLoad(info: XavRenderPrefabLoadInfo) {
        // bizID is sent as text, and the other prefab load fields pass through unchanged.
        CameraTrackerUtils.trackRenderPrefabCost(info.load_time, info.abtest, info.pid, info.storage, info.type, "${info.bizID}", info.infos)
    }

    fun trackError(info: XavErrorInfo?) {
        // A null info still produces an event, carrying the scene with every detail field null.
        CameraTrackerUtils.trackRenderErrorInfo(scene, info?.type , info?.code, info?.prefabHandle, info?.msg, info?.editorAction, info?.fileInfo)
    }

}
