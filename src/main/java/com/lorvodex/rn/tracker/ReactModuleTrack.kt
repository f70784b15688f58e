/*
 * Turns React Native runtime events into telemetry records, covering pre-requests, hot-update
 * triggers, bridge calls, fonts and bundle resources. Most public entry points return early in
 * debug builds, and some log the values first. Otherwise they pass the values to private builders.
 * Each builder fills an Apm record with a measurement name, an event id and a sample rate, then
 * sends it with sendPb, usually inside TrackerUtils.executeAsync. A few entry points forward to
 * ReactActivityTrack instead. Update timing relies on shared object state: recordUpdateTrigger
 * stores the trigger, its time and its bridge flag, and reportUpdateTiming reads them later, so
 * the calls must come in that order.
 */
package com.lorvodex.rn.tracker

import android.net.Uri
import com.lorvodex.rn.common.RnProxy
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

/** 统计RN相关能力 */
object ReactModuleTrack {

    /**
     * Outcomes of a bundle update step: one success value, plus error values for diff, missing
     * bundle, download, unzip, MD5 check and asset failures.
     */
    enum class BundleUpdateStatus {
        SUCCESS,
        DIFF_ERROR,
        BUNDLE_NOT_EXIST,
        DOWNLOAD_ERROR,
        UNZIP_ERROR,
        MD5_ERROR,
        ASSET_ERROR,
    }

    /**
     * Forwards directly to ReactActivityTrack.trackApi under the action "make_prerequest", with
     * the route as bundle type and the full request path as detail. trackPreResponse also calls it
     * for each failed pre-response.
     */
    fun trackPrerequest(rnRoute: String?, errorMessage: String?, preResRequestFullPath: String?) {
        if (RnProxy.isDebugBuild()) {
            return
        }
        //预请求上报
        ReactActivityTrack.trackApi(
            action = "make_prerequest",
            bundleType = rnRoute,
            detail = preResRequestFullPath,
            errMsg = errorMessage
        )
    }

    /**
     * Records one pre-response outcome. In debug builds it only logs every value and returns. In
     * release builds it queues the event asynchronously, and when success is false it also files a
     * make_prerequest report, so one failure yields two records.
     */
    fun trackPreResponse(
        rnRoute: String? = null,
        success: Boolean = true,
        errorMessage: String? = null,
        preResRequestFullPath: String? = null,
        preResRequestMatchRule: String? = null,
        preResRouteMatchRule: String? = null,
        bundleType: String? = null
    ) {
        if (RnProxy.isDebugBuild()) {
            XHSLog.info(BusinessType.RN_LOG,
                "ReactModuleTrack",
                "success $success  errorMessage  $errorMessage preResRequestFullPath  $preResRequestFullPath preResRequestMatchRule  $preResRequestMatchRule preResRouteMatchRule  $preResRouteMatchRule "
            )
            return
        }
        TrackerUtils.executeAsync {
            // Arguments are positional: bundleType lands in the rnBundleName parameter and becomes
            // the event's bundle name.
            trackPreResponseEvent(
                success, bundleType, rnRoute, preResRequestFullPath, preResRequestMatchRule, preResRouteMatchRule, errorMessage
            )
        }

        if (!success) {
            trackPrerequest(rnRoute, errorMessage, preResRequestFullPath)
        }
    }

    /**
     * Measures the time from the last recordUpdateTrigger call to now and reports it with a
     * channel derived from the stored trigger.
     */
    fun reportUpdateTiming() {
        if (RnProxy.isDebugBuild()) {
            return
        }
        // Channel mapping: "appstart" becomes "open", and "updateinterval" becomes "bridge" or
        // "expire" depending on triggeredByBridge. Any other trigger string, including the initial
        // empty one, is passed on unchanged.
        var channel = trigger
        if (trigger == "appstart") {
            channel = "open"
        } else if (trigger == "updateinterval") {
            channel = if (triggeredByBridge) "bridge" else "expire"
        }
        // Computed here, on the caller's thread, so the async task's queuing delay does not
        // inflate the value. For example, triggerTime 10000 and now 12500 give 2500 ms. With no
        // earlier recordUpdateTrigger call, triggerTime is 0 and the value is the whole epoch time
        // in ms.
        val elapsedMs = System.currentTimeMillis() - triggerTime
        TrackerUtils.executeAsync { trackRnHotUpdateResourceTiming(elapsedMs, channel) }
    }

    /**
     * Stores the trigger state that reportUpdateTiming reads later and reports the trigger itself.
     * In debug builds nothing is stored.
     */
    fun recordUpdateTrigger(trigger: String, triggeredByBridge: Boolean) {
        if (RnProxy.isDebugBuild()) {
            return
        }
        triggerTime = System.currentTimeMillis()
        // Qualified with the object name because the parameters shadow the fields of the same
        // names.
        ReactModuleTrack.trigger = trigger
        ReactModuleTrack.triggeredByBridge = triggeredByBridge
        TrackerUtils.executeAsync { trackTriggerRnUpdate(trigger) }
    }

    /**
     * Reports through ReactActivityTrack.trackColdBoot with the arguments remapped: routeName goes
     * to errorCode, bundleType to detailCode and pageUrl to rnVersion.
     */
    fun trackRnAction(
        action: String,
        bundleType: String? = "",
        pageUrl: String? = "",
        routeName: String? = "",
        rnRoute: String = ""
    ) {
        if (RnProxy.isDebugBuild()) {
            return
        }
        ReactActivityTrack.trackColdBoot(
            action = action,
            errorCode = routeName,
            detailCode = bundleType,
            rnRoute = rnRoute,
            rnVersion = pageUrl
        )
    }

    /**
     * Queues a font download error event that carries the uri, font name, font type and exception
     * text as given.
     */
    fun reportFontDownloadError(uri: String, name: String, type: String, exception: String) {
        if (RnProxy.isDebugBuild()) {
            return
        }
        TrackerUtils.executeAsync { uploadDownloadReactFontError(uri, name, type, exception) }
    }

    /**
     * Queues a font load timing event; a null exception marks the load as successful.
     */
    fun reportFontLoadState(
        uri: Uri,
        name: String,
        type: String,
        costMs: Long,
        exception: RuntimeException? = null
    ) {
        if (RnProxy.isDebugBuild()) {
            return
        }
        TrackerUtils.executeAsync { uploadLoadReactFontState(uri, name, exception, type, costMs) }
    }

    /**
     * Queues a font state event whose success flag and resource state string are passed through
     * unchanged.
     */
    fun reportFontState(
        fontName: String,
        success: Boolean,
        fontResourceState: String,
        fontUrl: String?
    ) {
        if (RnProxy.isDebugBuild()) {
            return
        }
        TrackerUtils.executeAsync {
            uploadReactFontState(
                fontUrl,
                fontName,
                success,
                fontResourceState
            )
        }
    }

    /**
     * Shared by reportHashCheck, reportDownload, reportUnzip and reportDiff: action names the
     * stage and costMs its duration.
     */
    fun reportResource(action: String, bundleType: String, costMs: Long) {
        if (RnProxy.isDebugBuild()) {
            return
        }
        TrackerUtils.executeAsync { uploadReactResource(action, bundleType, costMs) }
    }

    /**
     * Routes one bridge invocation. isEmit picks the emit pair (usage plus emit error) or the call
     * pair (usage plus call-bridge failure). The usage record is sent on either path, the failure
     * record only when success is false. For example, isEmit=false with success=false sends a
     * usage event with success 0, then a call_bridge report. durationMs feeds only the emit path.
     */
    fun trackBridge(
        bridgeName: String?,
        bundleType: String? = null,
        horizonBridge: Boolean = false,
        success: Boolean = true,
        args: String? = null,
        errorMessage: String? = null,
        errorType: String? = null,
        durationMs: Long = 0,
        isEmit: Boolean = false
    ) {
        if (RnProxy.isDebugBuild()) {
            XHSLog.debugAppLog(
                "ReactModuleTrack",
                "track bridge " + bridgeName + ", bundleType = " + bundleType
                        + ", horizonBridge = " + horizonBridge + ", success = " + success
                        + ", args = " + args + ", errMsg = " + errorMessage + ", errType = "
                        + errorType
            )
            return
        }

        if (isEmit) {
            reportEmitUsage(bridgeName, bundleType, horizonBridge, success, durationMs)
            if (!success) {
                reportEmitError(bridgeName, bundleType, errorMessage, horizonBridge, errorType)
            }
        } else {
            reportBridgeUsage(bridgeName, bundleType, horizonBridge, success)
            if (!success) {
                reportCallBridge(bridgeName, bundleType, args, errorMessage, horizonBridge, errorType)
            }
        }
    }

    /**
     * Sends a call_bridge report through ReactActivityTrack.trackApi with the bridge name as
     * detail. It is called directly on the caller's thread, not through executeAsync.
     */
    fun reportCallBridge(
        bridgeName: String?,
        bundleType: String?,
        args: String?,
        errorMessage: String?,
        horizonBridge: Boolean,
        errorType: String?
    ) {
        if (RnProxy.isDebugBuild()) {
            return
        }
        //全量 bridge 失败上报
        ReactActivityTrack.trackApi(
            action = "call_bridge",
            bundleType = bundleType,
            detail = bridgeName,
            errMsg = errorMessage
        )
    }

    /**
     * Debug builds log the values and return. Otherwise the event is queued, with message and
     * duration passed in the order trackBundleEvent declares them.
     */
    fun reportBundleEvent(
        action: String,
        bundleType: String,
        success: Boolean,
        durationMs: Long = 0,
        message: String? = null
    ) {
        if (RnProxy.isDebugBuild()) {
            XHSLog.debugAppLog(
                "ReactModuleTrack",
                "trackBundleEvent, action = " + action + ", bundleType = " + bundleType
                        + ", success = " + success + ", duration = " + durationMs + ", message = " + message
            )
            return
        }

        TrackerUtils.executeAsync {
            trackBundleEvent(
                action,
                bundleType,
                success,
                message,
                durationMs
            )
        }
    }

    /**
     * lastBundleTime is set after reportResource returns, so it is updated even in debug builds,
     * where the report itself is skipped.
     */
    fun reportHashCheck(bundleType: String, costMs: Long) {
        reportResource("check_hash", bundleType, costMs)
        lastBundleTime = System.currentTimeMillis()
    }

    fun reportDownload(bundleType: String, costMs: Long) {
        reportResource("download", bundleType, costMs)
        lastBundleTime = System.currentTimeMillis()
    }

    fun reportUnzip(bundleType: String, costMs: Long) {
        reportResource("unzip", bundleType, costMs)
    }

    /**
     * The literal "diff" serves as both the action and the bundle type.
     */
    fun reportDiff(costMs: Long) {
        reportResource("diff", "diff", costMs)
    }

    /**
     * This method, reportEmitUsage and reportBridgeUsage have no debug check of their own;
     * trackBridge reaches them only after its own check.
     */
    fun reportEmitError(
        bridgeName: String?,
        bundleType: String? = null,
        errorMessage: String?,
        horizonBridge: Boolean = false,
        errorType: String? = null,
        pageUrl: String? = null
    ) {
        TrackerUtils.executeAsync {
            trackEmitBridgeError(
                bridgeName,
                errorMessage,
                horizonBridge,
                bundleType,
                pageUrl,
                errorType
            )
        }
    }

    fun reportEmitUsage(
        bridgeName: String?,
        bundleType: String? = null,
        horizonBridge: Boolean = false,
        success: Boolean = true,
        durationMs: Long = 0,
        pageUrl: String? = null
    ) {
        TrackerUtils.executeAsync {
            trackEmitBridgeUsage(
                bridgeName,
                horizonBridge,
                bundleType,
                pageUrl,
                success,
                durationMs
            )
        }
    }

    fun reportBridgeUsage(
        bridgeName: String?,
        bundleType: String? = null,
        horizonBridge: Boolean = false,
        success: Boolean = true,
        pageUrl: String? = null
    ) {
        TrackerUtils.executeAsync {
            trackBridgeUsage(
                bridgeName,
                horizonBridge,
                bundleType,
                pageUrl,
                success
            )
        }
    }

    /**
     * Trigger state written by recordUpdateTrigger and read by reportUpdateTiming; it stays empty
     * until the first trigger is recorded.
     */
    private var trigger: String = ""

    //记录上次触发时间
    private var triggerTime: Long = 0
    /**
     * Selects "bridge" rather than "expire" when the stored trigger is "updateinterval".
     */
    private var triggeredByBridge = false
    private var lastBundleTime: Long = 0

    /**
     * The private builders below share one pattern: obtain an Apm builder, name the measurement,
     * fill the typed sub-builder inside the lambda, and send with sendPb. Booleans are sent as 1
     * or 0. This builder sets a sample rate of 0f, unlike the 1f used by most others here.
     */
    private fun trackBundleEvent(
        action: String,
        bundleType: String,
        success: Boolean,
        message: String?,
        durationMs: Long
    ) {
        Apm.obtainBuilder()
            .setMeasurement("hybrid_rn_bundle_event")
            .hybridRnBundleEvent {
                setEventId(454).setSampleRate(0f).setAction(action).setBundleType(bundleType).setSuccess(
                    if (success) 1 else 0
                ).setMessage(message).setDuration(durationMs)
            }
            .sendPb()
    }

    private fun trackBridgeUsage(
        bridgeName: String?,
        horizonBridge: Boolean,
        bundleType: String?,
        pageUrl: String?,
        success: Boolean
    ) {
        Apm.obtainBuilder()
            .setMeasurement("hybrid_bridge_usage")
            .hybridBridgeUsage {
                // horizonBridge and success are both converted to 1 or 0; platform and hybrid type
                // are fixed to "rn".
                setEventId(163).setSampleRate(1f).setPlatform("rn")
                    .setHybridType("rn").setBridgeName(bridgeName).setBundleType(bundleType).setPageUrl(pageUrl)
                    .setSuccess(if (success) 1 else 0).setHorizonBridge(if (horizonBridge) 1 else 0)
            }
            .sendPb()
    }

    private fun trackEmitBridgeUsage(
        bridgeName: String?,
        horizonBridge: Boolean,
        bundleType: String?,
        pageUrl: String?,
        success: Boolean,
        durationMs: Long
    ) {
        Apm.obtainBuilder()
            .setMeasurement("hybrid_emit_bridge_usage")
            .hybridEmitBridgeUsage {
                // Same shape as bridge usage, with duration added and no hybrid type.
                setEventId(441).setSampleRate(1f).setSuccess(if (success) 1 else 0).setBridgeName(bridgeName)
                    .setPlatform("rn").setBundleType(bundleType).setPageUrl(pageUrl).setDuration(durationMs).setHorizonBridge(if (horizonBridge) 1 else 0)
            }
            .sendPb()
    }

    private fun trackEmitBridgeError(
        bridgeName: String?,
        errorMessage: String?,
        horizonBridge: Boolean,
        bundleType: String?,
        pageUrl: String?,
        errorType: String?
    ) {
        Apm.obtainBuilder()
            .setMeasurement("hybrid_emit_bridge_error")
            .hybridEmitBridgeError {
                // Error type and message are sent as given and may be null.
                setEventId(442).setSampleRate(1f).setErrorMessage(errorMessage)
                    .setBridgeName(bridgeName).setPlatform("rn").setBundleType(bundleType).setPageUrl(pageUrl)
                    .setHorizonBridge(if (horizonBridge) 1 else 0).setErrorType(errorType)
            }
            .sendPb()
    }

    private fun uploadReactResource(action: String, bundleType: String, costMs: Long) {
        Apm.obtainBuilder()
            .setMeasurement("hybrid_rn_resource_cost_time")
            .hybridRnResourceCostTime {
                // costMs is sent unchanged as the cost time of the named stage.
                setEventId(122).setSampleRate(1f).setAction(action).setBundleType(bundleType).setCostTime(costMs)
            }
            .sendPb()
    }

    private fun uploadReactFontState(
        fontUrl: String?,
        fontName: String,
        success: Boolean,
        fontResourceState: String
    ) {
        Apm.obtainBuilder()
            .setMeasurement("hybrid_rn_init_font_state")
            .hybridRnInitFontState {
                setEventId(212).setSampleRate(1f).setFontUrl(fontUrl).setFontName(fontName).setSuccess(
                    if (success) 1 else 0
                ).setFontResourceState(fontResourceState)
            }
            .sendPb()
    }

    private fun uploadLoadReactFontState(
        uri: Uri, name: String, exception: RuntimeException?, type: String, costMs: Long
    ) {
        Apm.obtainBuilder()
            .setMeasurement("hybrid_rn_load_font_cost_time")
            .hybridRnLoadFontCostTime {
                // Success is derived from the exception: 1 when it is null. The error message is
                // the exception's toString, or null.
                setEventId(126).setSampleRate(1f).setUri(uri.toString()).setFontName(name).setSuccess(
                    if (exception == null) 1 else 0
                ).setFontType(type)
                    .setErrorMessage(exception?.toString()).setCostTime(costMs)
            }
            .sendPb()
    }

    private fun uploadDownloadReactFontError(
        uri: String, name: String, type: String, exception: String
    ) {
        Apm.obtainBuilder()
            .setMeasurement("hybrid_rn_font_download_error")
            .hybridRnFontDownloadError {
                setEventId(127).setSampleRate(1f).setUri(uri).setFontName(name).setFontType(type).setException(
                    exception
                )
            }
            .sendPb()
    }

    private fun trackTriggerRnUpdate(trigger: String) {
        Apm.obtainBuilder()
            .setMeasurement("hybrid_rn_update")
            .hybridRnUpdate {
                // Sends the raw trigger string, not the channel that reportUpdateTiming derives
                // from it.
                setEventId(165).setSampleRate(
                    1f
                ).setTrigger(trigger)
            }
            .sendPb()
    }

    private fun trackRnHotUpdateResourceTiming(costMs: Long, channel: String) {
        Apm.obtainBuilder()
            .setMeasurement("rn_hot_update_resource_timing")
            .configureRnHotUpdateResourceTiming {
                // Uses a 0.1f sample rate. toInt keeps only the low 32 bits of costMs, so
                // durations beyond Int.MAX_VALUE ms wrap around.
                setEventId(713).setSampleRate(0.1f).setDuration(costMs.toInt()).setChannel(
                    channel
                )
            }
            .sendPb()
    }

    private fun trackPreResponseEvent(
        success: Boolean,
        rnBundleName: String?,
        rnRoute: String?,
        preResRequestFullPath: String?,
        preResRequestMatchRule: String?,
        preResRouteMatchRule: String?,
        errorMessage: String?
    ) {
        Apm.obtainBuilder()
            .setMeasurement("pre_response_usage")
            .configurePreResponseUsage {
                // errorCode is always 0 here; failure details travel only through success and
                // errorMessage.
                setEventId(696).setSampleRate(1f).setPlatform("rn").setSuccess(
                    if (success) 1 else 0
                ).setBundleName(rnBundleName)
                    .setErrorCode(0).setRnRoute(rnRoute).setRequestFullPath(preResRequestFullPath).setRequestMatchRule(preResRequestMatchRule).setRouteMatchRule(preResRouteMatchRule)
                    .setErrorMessage(errorMessage)
            }
            .sendPb()
    }
}
