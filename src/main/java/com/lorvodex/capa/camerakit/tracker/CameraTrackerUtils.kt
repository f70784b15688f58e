/*
 * Sends camera performance and error telemetry. The public track methods hand the matching report
 * call to TrackerUtils.executeAsync, and most of them write a debug log line first. Each report
 * method builds one named event, adds the device manufacturer and model, and submits it through
 * TrackerApm, or through the Apm protobuf builder for prefab cost. Every report body runs inside
 * runCatching, so a failure while building or sending is logged through XHSLog and returned as a
 * failed Result instead of being thrown. Callers set two shared fields, cameraOpenStartTime and
 * hasRequestPermission, before trackUserVisibleFirstFrame reads them, and trackRecordFinish reads
 * file metadata on a LightExecutor task before it queues its report.
 */
package com.lorvodex.capa.camerakit.tracker

import android.os.Build
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.library.videoedit.utils.XavAVFileInfoUtil
import java.io.File

/**
 * As a Kotlin object it has a single instance, so the two var fields below are shared by every
 * caller in the process and keep their values until something overwrites them.
 */
object CameraTrackerUtils {

    private const val TAG = "CameraTrackerUtils"

    /**
     * Read once, when the object is first initialized. The Elvis fallback turns a null platform
     * field into an empty string, so every putString that carries it gets a non-null value; it is
     * sent under the key "branch".
     */
    private val brand = Build.MANUFACTURER ?: ""
    /**
     * Same one-time read as brand, sent under the key "model".
     */
    private val model = Build.MODEL ?: ""

    // 相机应用主页面开始打开相机的时间戳
    var cameraOpenStartTime: Long = 0

    // 是否有系统弹窗权限请求
    var hasRequestPermission = false

    /**
     * Only trackRenderErrorInfo in this object calls it. The nullable arguments become text
     * through toString(), so a null Int or String is sent as the literal string "null" instead of
     * being left out. The scene goes out as the BusinessScene's toString(), not its scene field as
     * in the other events.
     */
    fun reportRenderErrorInfo(type: BusinessScene,
                              type2: Int?,
                              code: Int?,
                              msg: String?,
                              editAction: String?,
                              fileInfo: String?) = runCatching {
        // Event names, key strings and value types are what the event actually carries, so
        // renaming a Kotlin parameter changes nothing in the output, while editing a key string
        // changes the event itself.
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                .eventName("camera_render_error_info_report_v2").sampleRate(1.0)
                .putString("type", type.toString()).putString("type2", type2.toString())
                .putString("code", code.toString()).putString("msg", msg.toString())
                .putString("editAction", editAction.toString()).putString("fileInfo", fileInfo.toString())
                .putString("branch", brand).putString("model", model))
    }.onFailure {
        // onFailure only logs and then returns the failed Result. The track wrappers never look at
        // that Result, so a failed send shows up only in the app log.
        XHSLog.errorAppLogWithThrowable(TAG, "track failed", it)
    }

    /**
     * This is the only report method here that goes through the Apm protobuf builder instead of
     * TrackerApm. Its caller in this object passes its info string as tabName.
     */
    fun reportRenderPrefabCost(
            effectType: Long,
            effectId: String,
            loadTime: Long,
            storage: Long,
            abtest: Long,
            tabName: String,
            pid: Long) = runCatching {
        // The assignments inside the configure block set the measurement's fields. tabName fills
        // both targetId and path, and the fixed measurementId and type values are written as they
        // stand.
        Apm.obtainBuilder().setMeasurement("sns_sns_capa_render_prefab_cost_time").configureSnsSnsCapaRenderPrefabCostTime {
            measurementId = 1489
            type = 3
            cameraType = effectType
            name = effectId
            pduration = loadTime
            loadStorage = storage
            abTest = abtest
            targetId = tabName
            nodeId = pid
            path = tabName
        }.sendPb()
    }.onFailure {
        XHSLog.errorAppLogWithThrowable(TAG, "track failed", it)
    }

    /**
     * Three String parameters in a row (hasEffect, renderInfo, cameraAPI) mean a positional swap
     * at the call site still compiles. Any reordering here must be matched in
     * trackCameraFirstFrame.
     */
    fun reportCameraFirstFrame(
            businessScene: BusinessScene,
            openCameraTime: Float,
            captureTime: Long,
            renderTime: Float,
            screenTime: Float,
            totalTime: Long,
            renderDelayTime: Float,
            previewResolution: String,
            hasEffect: String,
            renderInfo: String,
            cameraAPI: String,
            renderHandlerCount: Float,
            lightIntensity: Float,
            sessionId: String
    ) = runCatching {
        // renderHandlerCount goes out under "renderHandleCount", the same key the lag and status
        // events use for their handler count.
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                .eventName("camera_first_frame_v2").sampleRate(1.0)
                .putString("type", businessScene.scene).putFloat("openCameraTime", openCameraTime)
                .putLong("captureTime", captureTime).putFloat("renderTime", renderTime)
                .putFloat("screenTime", screenTime).putLong("totalTime", totalTime)
                .putFloat("renderDelayTime", renderDelayTime).putString("previewResolution", previewResolution)
                .putString("hasEffect", hasEffect).putString("renderInfo", renderInfo)
                .putString("cameraAPI", cameraAPI).putString("renderInfo", renderInfo)
                .putFloat("renderHandleCount", renderHandlerCount).putString("branch", brand)
                .putString("model", model).putFloat("lightIntensity", lightIntensity)
                .putString("sessionId", sessionId))
    }.onFailure {
        XHSLog.errorAppLogWithThrowable(TAG, "track failed", it)
    }

    /**
     * The scene comes before duration and the status after it, which differs from the order in
     * trackCameraOpen. scene.scene and status.status supply the string values written into the
     * event.
     */
    fun reportCameraOpen(
            businessScene: BusinessScene,
            scene: CameraScene,
            duration: Long,
            status: ActionStatus,
            errorMsg: String,
            cameraVersion: String,
            previewResolution: String,
            pictureResolution: String,
            aspect: String,
            sessionId: String
    ) = runCatching {
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                .eventName("camera_open_v2").sampleRate(1.0)
                .putString("type", businessScene.scene).putString("scene", scene.scene)
                .putLong("duration", duration).putString("status", status.status).putString("errorMsg", errorMsg)
                .putString("model", model).putString("branch", brand).putString("cameraAPI", cameraVersion)
                .putString("previewResolution", previewResolution).putString("pictureResolution", pictureResolution)
                .putString("aspect", aspect).putString("sessionId", sessionId))
    }.onFailure {
        XHSLog.errorAppLogWithThrowable(TAG, "track failed", it)
    }

    //拍摄面板，拍摄视频
    fun reportCameraRecord(
            businessScene: BusinessScene,
            status: ActionStatus,
            errorMsg: String,
            duration: Long,
            previewResolution: String,
            cameraVersion: String,
            sessionId: String) = runCatching {
        // Carries the same sessionId key as camera_open_v2 and camera_first_frame_v2. The
        // cameraVersion argument is written under "cameraAPI".
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                .eventName("camera_record_v2").sampleRate(1.0)
                .putString("type", businessScene.scene).putString("status", status.status)
                .putString("errorMsg", errorMsg).putLong("duration", duration)
                .putString("previewResolution", previewResolution)
                .putString("cameraAPI", cameraVersion).putString("branch", brand)
                .putString("model", model).putString("sessionId", sessionId))
    }.onFailure {
        XHSLog.errorAppLogWithThrowable(TAG, "track failed", it)
    }

    /**
     * memoryLess, temperatureInfo and cpuInfo arrive as ready-made strings from the caller and are
     * sent unchanged under "memory", "temperature" and "cpuInfo". This event has no sessionId key.
     */
    fun reportReviewLag(
            businessScene: BusinessScene,
            screenLagCount: Int,
            renderLagCount: Int,
            memoryLess: String,
            temperatureInfo: String,
            cpuInfo: String,
            captureApi: String,
            previewResolution: String,
            props: String,
            renderAverageTime: Long,
            renderVarianceTime: Long,
            renderEffectJson: String,
            zeusJankCount: Long,
            renderHandleCount: Float,
            renderMax: Float,
            lightIntensity: Float) = runCatching {
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                .eventName("camera_review_lag_v2").sampleRate(1.0).putString("type", businessScene.scene)
                .putInt("screenLagCount", screenLagCount).putInt("renderLagCount", renderLagCount)
                .putString("memory", memoryLess).putString("temperature", temperatureInfo)
                .putString("cpuInfo", cpuInfo).putString("branch", brand).putString("model", model)
                .putString("cameraAPI", captureApi).putString("previewResolution", previewResolution)
                .putString("props", props).putLong("renderAverageTime", renderAverageTime)
                .putLong("renderVarianceTime", renderVarianceTime).putString("renderEffectJson", renderEffectJson)
                .putLong("zeusJankCount", zeusJankCount).putFloat("renderHandleCount", renderHandleCount)
                .putFloat("renderMax", renderMax).putFloat("lightIntensity", lightIntensity))
    }.onFailure {
        XHSLog.errorAppLogWithThrowable(TAG, "track failed", it)
    }

    /**
     * The frame-bucket counts are forwarded exactly as given, with no cross-check against
     * captureFrameTotalCount. Their keys drop the underscores, so captureFrameLess_30 is sent as
     * "captureFrameLess30" and captureFrameOver_120 as "captureFrameOver120".
     */
    fun reportReviewStatus(
            businessScene: BusinessScene,
            previewResolution: String,
            pictureResolution: String,
            captureFPS: Float,
            renderFPS: Float,
            screenFPS: Float,
            renderDelayTime: Float,
            renderMax: Float,
            cameraAPI: String,
            renderHandlerCount: Float,
            screenLagCount: Int,
            renderLagCount: Int,
            captureFrameTotalCount: Int,
            captureFrameLess_30: Int,
            captureFrame_60: Int,
            captureFrame_90: Int,
            captureFrame_120: Int,
            captureFrameOver_120: Int,
            lightIntensity: Float,
            sessionId: String
    ) = runCatching {
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                .eventName("camera_review_status_v2").sampleRate(1.0).putString("type", businessScene.scene)
                .putString("previewResolution", previewResolution)
                .putString("pictureResolution", pictureResolution)
                .putFloat("captureFPS", captureFPS).putFloat("renderFPS", renderFPS).putFloat("screenFPS", screenFPS)
                .putFloat("renderDelayTime", renderDelayTime).putFloat("renderMax", renderMax)
                .putString("cameraAPI", cameraAPI).putString("branch", brand).putString("model", model)
                .putFloat("renderHandleCount", renderHandlerCount).putInt("screenLagCount", screenLagCount)
                .putInt("renderLagCount", renderLagCount)
                .putInt("captureFrameTotalCount", captureFrameTotalCount)
                .putInt("captureFrameLess30", captureFrameLess_30)
                .putInt("captureFrame60", captureFrame_60)
                .putInt("captureFrame90", captureFrame_90)
                .putInt("captureFrame120", captureFrame_120)
                .putInt("captureFrameOver120", captureFrameOver_120)
                .putFloat("lightIntensity", lightIntensity).putString("sessionId", sessionId))
    }.onFailure {
        XHSLog.errorAppLogWithThrowable(TAG, "track failed", it)
    }

    /**
     * resolution is reported under "pictureResolution" and captureType as an Int. This event has
     * neither a sessionId nor a previewResolution key.
     */
    fun reportTakePhoto(
            businessScene: BusinessScene,
            status: ActionStatus,
            duration: Long,
            errorMsg: String,
            resolution: String,
            captureType: Int,
            cameraVersion: String,
            lightIntensity: Float) = runCatching {
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                .eventName("camera_take_photo_v2").sampleRate(1.0).putString("type", businessScene.scene)
                .putString("status", status.status).putLong("duration", duration).putString("errorMsg", errorMsg)
                .putString("pictureResolution", resolution).putInt("captureType", captureType)
                .putString("cameraAPI", cameraVersion).putString("branch", brand).putString("model", model)
                .putFloat("lightIntensity", lightIntensity))
    }.onFailure {
        XHSLog.errorAppLogWithThrowable(TAG, "track failed", it)
    }

    /**
     * hasRequestPermission is read here, when the report body runs, not when
     * trackUserVisibleFirstFrame is called. If the flag changes in between, the newer value is
     * what gets sent as requestPermission 1 or 0, even though the debug line showed the older one.
     */
    fun reportUserVisibleFirstFrame(
            businessScene: BusinessScene,
            timeCost: Int
    ) = runCatching {
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                .eventName("capa_camera_user_firstframe").sampleRate(1.0)
                .putString("scene", businessScene.scene)
                .putInt("requestPermission", if (hasRequestPermission) 1 else 0)
                .putInt("user_firstframe", timeCost))
    }.onFailure {
        XHSLog.errorAppLogWithThrowable(TAG, "track failed", it)
    }

    // ---------------------------------------上面的都是打点逻辑，下面的逻辑是工具方法---------------------------

    @TryCatchReviewed
    fun trackRenderErrorInfo(businessScene: BusinessScene,
                               type: Int?,
                               code: Int?,
                               time: Long?,
                               msg: String?,
                               editorAction: String?,
                               fileInfo: String?) {
        // businessScene is forwarded as the report's type, and the Int type argument becomes
        // type2.
        Logger.logDebug(TAG, "trackZeusReportErrorInfo businessScene = $businessScene; "
                + "type = $type; code = $code; msg = $msg; editorAction = $editorAction; fileInfo = $fileInfo; ")
        // The debug line runs at call time. The report is passed as a lambda to
        // TrackerUtils.executeAsync, so its runCatching Result never reaches this method's caller.
        TrackerUtils.executeAsync { reportRenderErrorInfo(businessScene, type, code, msg, editorAction, fileInfo) }
    }

    @TryCatchReviewed
    fun trackRenderPrefabCost(loadTime: Long,
                               abtest: Long,
                               pid: Long,
                               storage: Long,
                               effectType: Long,
                               prefabId: String,
                               info: String) {
        Logger.logDebug(TAG, "zeusRenderInfoReportDelegate loadTime = $loadTime; abtest = $abtest; pid = $pid; "
                + "storage = $storage; effectType = $effectType; prefabId = $prefabId; prefabInfos = $info")
        // The arguments are reordered for reportRenderPrefabCost: prefabId becomes effectId, and
        // info becomes tabName, which that method writes into both targetId and path.
        TrackerUtils.executeAsync { reportRenderPrefabCost(effectType, prefabId, loadTime, storage, abtest, info, pid) }
    }

    @TryCatchReviewed
    fun trackCameraFirstFrame(
            businessScene: BusinessScene,
            openCameraTime: Float,
            captureTime: Long,
            renderTime: Float,
            screenTime: Float,
            totalTime: Long,
            renderDelayTime: Float,
            previewResolution: String,
            cameraAPI: String,
            hasEffect: String,
            renderInfo: String,
            renderHandleCount: Float,
            lightIntensity: Float,
            sessionId: String) {
        // The debug line leaves out businessScene, previewResolution, cameraAPI, renderDelayTime,
        // lightIntensity and sessionId, so those values appear only in the event.
        Logger.logDebug(TAG, "cameraFirstFrameTrack ; $renderHandleCount "
                + "$openCameraTime; $captureTime; $renderTime; $screenTime; $totalTime; "
                + "hasEffect = $hasEffect; renderInfo $renderInfo")
        TrackerUtils.executeAsync {
            // Arguments follow reportCameraFirstFrame's order, not this method's: cameraAPI moves
            // after hasEffect and renderInfo.
            reportCameraFirstFrame(
                    businessScene,
                    openCameraTime,
                    captureTime,
                    renderTime,
                    screenTime,
                    totalTime,
                    renderDelayTime,
                    previewResolution,
                    hasEffect, renderInfo,
                    cameraAPI,
                    renderHandleCount,
                    lightIntensity,
                    sessionId)
        }
    }

    /**
     * Every call, START included, produces its own camera_open_v2 event. Only the debug line is
     * limited to statuses other than START.
     */
    @TryCatchReviewed
    fun trackCameraOpen(
            businessScene: BusinessScene,
            actionStatus: ActionStatus,
            duration: Long,
            cameraScene: CameraScene,
            aspectRatio: String,
            errorMsg: String,
            cameraAPI: String,
            previewResolution: String,
            pictureResolution: String,
            sessionId: String) {
        if (actionStatus != ActionStatus.START) {
            Logger.logDebug(TAG, "cameraOpenTrack " + businessScene + "; " + actionStatus + "; " + duration + "; " + cameraScene + "; " + errorMsg
                    + " previewResolution = " + previewResolution + "; pictureResolution = " + pictureResolution + "; ")
        }
        TrackerUtils.executeAsync {
            // cameraScene moves ahead of duration and actionStatus after it, and aspectRatio,
            // fifth in this method's list, is passed second to last as aspect, matching
            // reportCameraOpen.
            reportCameraOpen(
                    businessScene,
                    cameraScene,
                    duration,
                    actionStatus,
                    errorMsg,
                    cameraAPI,
                    previewResolution,
                    pictureResolution,
                    aspectRatio, sessionId)
        }
    }

    /**
     * Follows the same pattern as trackCameraOpen: statuses other than START get a debug line, and
     * every status is reported. Its parameter order already matches reportCameraRecord one for
     * one.
     */
    @TryCatchReviewed
    fun trackCameraRecord(
                           businessScene: BusinessScene,
                           actionStatus: ActionStatus,
                           errorMsg: String,
                           duration: Long,
                           previewResolution: String,
                           cameraAPI: String, sessionId: String) {
        if (actionStatus != ActionStatus.START) {
            Logger.logDebug(TAG, "cameraRecordTrack " + businessScene + "; " + actionStatus + "; " + duration + "; " + previewResolution + " " + errorMsg)
        }
        TrackerUtils.executeAsync {
            reportCameraRecord(
                    businessScene,
                    actionStatus,
                    errorMsg,
                    duration,
                    previewResolution,
                    cameraAPI, sessionId)
        }
    }

    /**
     * cameraAPI, late in this parameter list, is passed as reportReviewLag's seventh argument,
     * captureApi, and zetusRenderMax becomes renderMax. The other arguments keep their relative
     * order.
     */
    @TryCatchReviewed
    fun trackReviewLag(
            businessScene: BusinessScene,
            screenLagCount: Int,
            renderLagCount: Int,
            memory: String,
            temperature: String,
            cpuInfo: String,
            previewResolution: String,
            props: String,
            renderAverageTime: Long,
            renderVarianceTime: Long,
            renderEffectJson: String,
            zeusJankCount: Long,
            cameraAPI: String,
            renderHandlerCount: Float,
            zetusRenderMax: Float,
            lightIntensity: Float
    ) {
        Logger.logDebug(TAG, "cameraReviewLagTrack ; " +
                " renderMax = $zetusRenderMax" +
                " renderHandlerCount = $renderHandlerCount" +
                " screenLagCount = $screenLagCount; renderLagCount = $renderLagCount; "
                + "memory = $memory; temperature = $temperature; cpuInfo = $cpuInfo; "
                + "previewResolution = $previewResolution; "
                + "props = $props;"
                + "renderAverageTime = $renderAverageTime; "
                + "renderVarianceTime = $renderVarianceTime;"
                + "renderEffectJson = $renderEffectJson; "
                + "zeusJankCount = $zeusJankCount "
                + "$renderHandlerCount ")
        TrackerUtils.executeAsync {
            reportReviewLag(
                    businessScene,
                    screenLagCount,
                    renderLagCount,
                    memory,
                    temperature,
                    cpuInfo,
                    cameraAPI,
                    previewResolution,
                    props,
                    renderAverageTime,
                    renderVarianceTime,
                    renderEffectJson,
                    zeusJankCount,
                    renderHandlerCount,
                    zetusRenderMax,
                    lightIntensity
            )
        }
    }

    /**
     * The parameters match reportReviewStatus in name and order, so the call below passes them
     * straight through. The debug line logs only the resolution, rate, delay and handler fields,
     * not the lag counts, frame buckets, light intensity or sessionId.
     */
    @TryCatchReviewed
    fun trackReviewStatus(
            businessScene: BusinessScene,
            previewResolution: String,
            pictureResolution: String,
            captureFPS: Float,
            renderFPS: Float,
            screenFPS: Float,
            renderDelayTime: Float,
            renderMax: Float,
            cameraAPI: String,
            renderHandlerCount: Float,
            screenLagCount: Int,
            renderLagCount: Int,
            captureFrameTotalCount: Int,
            captureFrameLess_30: Int,
            captureFrame_60: Int,
            captureFrame_90: Int,
            captureFrame_120: Int,
            captureFrameOver_120: Int,
            lightIntensity: Float,
            sessionId: String
    ) {
        Logger.logDebug(TAG, "cameraReviewStatusTrack businessScene = $businessScene; "
                + "previewResolution = $previewResolution; pictureResolution = $pictureResolution; "
                + "captureFPS = $captureFPS; renderFPS = $renderFPS; screenFPS = $screenFPS; "
                + "renderDelayTime = $renderDelayTime; renderMax = $renderMax;"
                + "cameraAPI = $cameraAPI; "
                + " renderHanlderCount = $renderHandlerCount")
        TrackerUtils.executeAsync {
            reportReviewStatus(
                    businessScene,
                    previewResolution,
                    pictureResolution,
                    captureFPS,
                    renderFPS,
                    screenFPS,
                    renderDelayTime,
                    renderMax,
                    cameraAPI,
                    renderHandlerCount,
                    screenLagCount,
                    renderLagCount,
                    captureFrameTotalCount,
                    captureFrameLess_30,
                    captureFrame_60,
                    captureFrame_90,
                    captureFrame_120,
                    captureFrameOver_120,
                    lightIntensity,
                    sessionId)
        }
    }


    /**
     * Here the debug line is written only for START, while the report is sent for every status.
     * errorMsg, second to last here, is passed fourth to match reportTakePhoto.
     */
    @TryCatchReviewed
    fun trackTakePhoto(
                        businessScene: BusinessScene,
                        actionStatus: ActionStatus,
                        duration: Long,
                        resolution: String,
                        captureType: Int,
                        cameraVersion: String,
                        errorMsg: String,
                        lightIntensity: Float
    ) {
        if (actionStatus == ActionStatus.START) {
            Logger.logDebug(TAG, "cameraTakePhotoTrack $businessScene; $actionStatus; $duration; $resolution; $captureType; $errorMsg")
        }
        TrackerUtils.executeAsync {
            reportTakePhoto(
                    businessScene,
                    actionStatus,
                    duration,
                    errorMsg,
                    resolution,
                    captureType,
                    cameraVersion,
                    lightIntensity
            )
        }
    }

    /**
     * Measures from cameraOpenStartTime, which a caller must set beforehand. Nothing here resets
     * that field, so repeated calls all measure from the same start.
     */
    @TryCatchReviewed
    fun trackUserVisibleFirstFrame(businessScene: BusinessScene) {
        val endTime = System.currentTimeMillis()
        // A start time of 0 (the default) or less means no start was recorded, and -1 is sent
        // instead. For example, a start of 1000000 and an end of 1000450 give 450. The Long
        // difference is narrowed with toInt(), which keeps only its low 32 bits.
        val timeCost = if (cameraOpenStartTime > 0) {
            (endTime - cameraOpenStartTime).toInt()
        } else {
            -1
        }
        Logger.logDebug(TAG, "trackUserVisibleFirstFrame timeCost = $timeCost, scene: ${businessScene.scene}， requestPermission: $hasRequestPermission")
        TrackerUtils.executeAsync {
            reportUserVisibleFirstFrame(businessScene, timeCost)
        }
    }

    /**
     * Unlike the other track methods, this one first reads the recorded file, so that work runs on
     * a LightExecutor task labelled cameraTracker, which then queues the report. This method
     * writes no debug line.
     */
    @TryCatchReviewed
    fun trackRecordFinish(
            businessScene: BusinessScene,
            segmentPath: String,
            lightIntensity: Float) {
        LightExecutor.submitNamedFunctionShortIo("cameraTracker") run@{
            // If getAVFileInfoFromFile yields null, return@run ends the task, and no
            // camera_record_finished event is sent at all.
            val avFileInfo = XavAVFileInfoUtil.getAVFileInfoFromFile(segmentPath)
                ?: return@run
            val duration = avFileInfo.duration
            val fileFrameRate = avFileInfo.frameRate
            // Joins width and height with an x; for example, 1080 and 1920 give "1080x1920".
            val pictureResolution = "${avFileInfo.width}x${avFileInfo.height}"
            // java.io.File.length() returns 0 when the file is missing or unreadable, so a file
            // removed after the metadata read is reported with size 0.
            val fileSize = File(segmentPath).length()

            // All values are computed on the LightExecutor task and captured in this lambda, so
            // the report does not touch the file again.
            TrackerUtils.executeAsync {
                reportRecordFinished(
                        businessScene,
                        pictureResolution,
                        duration,
                        fileSize,
                        fileFrameRate,
                        lightIntensity
                )
            }
        }
    }

    /**
     * Private, and called only from trackRecordFinish. Duration and frame rate come from the
     * file's own metadata, and the event carries no sessionId.
     */
    private fun reportRecordFinished(businessScene: BusinessScene,
                                     pictureResolution: String,
                                     fileDuration: Long,
                                     fileSize: Long,
                                     fileFrameRate: Float,
                                     lightIntensity: Float) = runCatching {
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                .eventName("camera_record_finished").sampleRate(1.0)
                .putString("type", businessScene.scene)
                .putString("pictureResolution", pictureResolution)
                .putString("branch", brand).putString("model", model)
                .putLong("fileDuration", fileDuration)
                .putLong("fileSize", fileSize)
                .putFloat("fileFrameRate", fileFrameRate)
                .putFloat("lightIntensity", lightIntensity))
    }.onFailure {
        XHSLog.errorAppLogWithThrowable(TAG, "track failed", it)
    }

}
