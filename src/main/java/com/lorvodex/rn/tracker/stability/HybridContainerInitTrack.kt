/*
 * Gathers timestamps and page metadata for one hybrid container startup in mutable fields, then
 * builds a HybridContainerInit and sends it through FeApmTracker. Callers set each phase's start
 * and end times as that phase happens, then call reportSuccess or reportFail. Both paths end in
 * trackEvent, which derives the durations at send time. reportFail goes through reportError, which
 * first copies the message and errorType into the fields that trackEvent reads. Apart from the
 * extras map, the state has no locking.
 */
package com.lorvodex.rn.tracker.stability

import com.lorvodex.rn.tracker.FeApmTracker
import java.util.concurrent.ConcurrentHashMap

class HybridContainerInitTrack {

    var routerStart: Long = 0L

    var containerSubType : String = ""

    var bundleLoadEndTime: Long = 0L
    var bundleLoadStartTime: Long = 0L

    var containerCreateEndTime: Long = 0L
    var containerCreateStartTime: Long = 0L

    var engineLoadEndTime: Long = 0L
    var engineLoadStartTime: Long = 0L
    var pageName: String = ""
    var bundleUrl: String = ""

    var bundleVersion: String = ""
    var bizType: String = ""
    var pageId: String = ""
    var sourceType: String = ""
    var errorMsg: String = ""

    var errorType : Int = 0
    /**
     * Only this value goes into the record, not errorType. It keeps whatever errorType was when
     * reportError last ran.
     */
    var pendingErrorType : Int = 0

    /**
     * Set to true after every send, whether success or error. Nothing in this class resets it.
     */
    var reported : Boolean = false

    var extras: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    private var matchedPath: String = ""
    private var pageUrl: String = ""
    private var url: String = ""
    private var bundlePath: String = ""
    private var sessionId: String = ""
    private var pageSessionId: String = ""
    private var containerName: String = ""
    private var startTime: Long = 0L

    /**
     * Each duration is end minus start at call time. A start of 1200 and an end of 1500 give 300,
     * while a phase whose end was never set gives 0 - 1200 = -1200. errorMsg and pendingErrorType
     * are read as they stand, so a success sent after an error still carries that error's values.
     */
    fun trackEvent(type : String) {
            val init = HybridContainerInit(
                    containerSubType,
                    routerStart,
                    bundleLoadEndTime - bundleLoadStartTime,
                    bundleLoadEndTime,
                    bundleLoadStartTime,
                    containerCreateEndTime - containerCreateStartTime,
                    containerCreateEndTime,
                    containerCreateStartTime,
                    engineLoadEndTime - engineLoadStartTime,
                    engineLoadEndTime,
                    engineLoadStartTime,
                    errorMsg,
                    pendingErrorType
            )
            // The type argument becomes the tracker name. The measurement name comes from
            // HybridContainerInit, so it never varies.
            FeApmTracker.create(init.getMeasurementName())
                    .artifactName(pageName)
                    .matchedPath(bundleUrl)
                    .route(bundleVersion)
                    .artifactVersion(bizType)
                    .sdkSessionId(pageId)
                    .pageSessionId(sourceType)
                    .nameTracker(type)
                    .measurementData(init)
                    .track()

            reported = true

    }

    fun reportError(errorMsg : String) {
        this.errorMsg = errorMsg
        this.pendingErrorType = errorType
        // Error reports always use this fixed type string, while reportSuccess lets the caller
        // choose it.
        trackEvent("rnT")
    }

    fun setMatchedPath(matchedPath: String) { this.matchedPath = matchedPath }

    fun setPageUrl(pageUrl: String) { this.pageUrl = pageUrl }

    fun setUrl(url: String) { this.url = url }

    fun setBundlePath(bundlePath: String) { this.bundlePath = bundlePath }

    fun setSessionId(sessionId: String) { this.sessionId = sessionId }

    fun setPageSessionId(pageSessionId: String) { this.pageSessionId = pageSessionId }

    fun setContainerName(containerName: String) { this.containerName = containerName }

    fun setStartTime(startTime: Long) { this.startTime = startTime }

    fun reportSuccess(type: String) {
        trackEvent(type)
    }

    fun reportFail(errorMsg: String) {
        reportError(errorMsg)
    }

    fun putExtra(key: String, value: Any) {
        // A repeated key replaces the earlier value, and the concurrent map allows calls from
        // several threads.
        extras.put(key, value)
    }

    companion object {
    }

}
