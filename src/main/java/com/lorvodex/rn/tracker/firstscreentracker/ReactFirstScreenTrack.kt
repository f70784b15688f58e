/*
 * Collects first-screen timing for a React Native page and reports it through several channels.
 * track feeds a ReactFirstScreenTrackData plus this instance's rnName, rnVersion and accessType
 * into reportLcp. reportLcp sends a navigation-timing APM event on a background task, derives LCP
 * detail from JSON in containerName, posts an LCPApmModel through FeApmTracker and records events
 * on RNPagePerfMonitor under perfKey. reportFailure sends a separate native event carrying the
 * data serialized by Gson. The instance fields are shared context, so they should be set before
 * track or reportFailure runs.
 */
package com.lorvodex.rn.tracker.firstscreentracker

import android.annotation.SuppressLint
import com.facebook.react.uimanager.monitor.LCPPerformanceEntry
import com.google.gson.Gson
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerBase
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.android.page.monitor.util.MatchPathUtil
import com.lorvodex.rn.tracker.FeApmTracker
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.model.LCPApmModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

class ReactFirstScreenTrack {
    /**
     * Passed unchanged to every RNPagePerfMonitor call in reportLcp, including when it is still
     * null.
     */
    var perfKey: Long? = null
    /**
     * Page-level context: reportLcp turns null values into empty strings before passing them to
     * FeApmTracker, while reportFailure passes rnName and rnVersion through unchanged.
     */
    var rnName: String? = ""
    var rnVersion: String? = ""
    var sdkSessionId: String? = ""
    var pageSessionId: String? = ""
    var accessType: Int? = 0
    /**
     * Unless PatchProxy supplies a value, the getter returns the stored instance, which only reset
     * replaces.
     */
    var screenData: ReactFirstScreenTrackData = ReactFirstScreenTrackData()
        get() {
            val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, ReactFirstScreenTrack::class.java, 64582)
            if (proxy.isSupported) {
                return proxy.result as ReactFirstScreenTrackData
            }
            return field
        }


    /**
     * The two outputs take different subsets of the arguments: contentTime, firstScreenTime,
     * bridgeInitTime and firstScreenFps go only to the APM event, while dataLoadTime, firstLoad
     * and trackTag go only to the LCP model and tracker chain. Nulls become 0, false or an empty
     * string, so a missing time is reported as zero rather than dropped.
     */
    @SuppressLint("CheckResult")
    fun reportLcp(
        rnName: String?,
        rnVersion: String?,
        route: String?,
        matchedPath: String?,
        firstScreenFps: Int?,
        brushLevelHigh: Int?,
        brushLevelMid: Int?,
        brushLevelLow: Int?,
        navStartTime: Long?,
        firstFrameTime: Long?,
        contentTime: Long?,
        pageShowTime: Long?,
        interactiveTime: Long?,
        bundleLoadTime: Long?,
        jsLoadTime: Long?,
        renderStartTime: Long?,
        renderEndTime: Long?,
        navigateStartTime: Long?,
        navigateEndTime: Long?,
        accessType: Int?,
        firstScreenTime: Long?,
        bridgeInitTime: Long?,
        imageLoadTime: Long?,
        dataLoadTime: Long?,
        containerName: String?,
        startupTime: Long?,
        reactInitTime: Long?,
        pageType: Int?,
        cached: Boolean?,
        firstLoad: Boolean?,
        trackTag: String?
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(
                    rnName,
                    rnVersion,
                    route,
                    matchedPath,
                    firstScreenFps,
                    brushLevelHigh,
                    brushLevelMid,
                    brushLevelLow,
                    navStartTime,
                    firstFrameTime,
                    contentTime,
                    pageShowTime,
                    interactiveTime,
                    bundleLoadTime,
                    jsLoadTime,
                    renderStartTime,
                    renderEndTime,
                    navigateStartTime,
                    navigateEndTime,
                    accessType,
                    firstScreenTime,
                    bridgeInitTime,
                    imageLoadTime,
                    dataLoadTime,
                    containerName,
                    startupTime,
                    reactInitTime,
                    pageType,
                    cached,
                    firstLoad,
                    trackTag
                ),
                this,
                ReactFirstScreenTrack::class.java,
                64601
            )
        ) {
            return
        }
        // Only this block runs on the background task; the LCP parsing, FeApmTracker and
        // RNPagePerfMonitor steps below run on the caller's thread, so the two reports have no
        // fixed order.
        TrackerUtils.executeAsync(Runnable {
            if (PatchProxy.proxyVoid(
                    arrayOf(
                        rnName,
                        rnVersion,
                        route,
                        matchedPath,
                        firstScreenFps,
                        brushLevelHigh,
                        brushLevelMid,
                        brushLevelLow,
                        navStartTime,
                        firstFrameTime,
                        contentTime,
                        pageShowTime,
                        interactiveTime,
                        bundleLoadTime,
                        jsLoadTime,
                        renderStartTime,
                        renderEndTime,
                        navigateStartTime,
                        navigateEndTime,
                        accessType,
                        firstScreenTime,
                        bridgeInitTime,
                        imageLoadTime,
                        pageType,
                        startupTime,
                        reactInitTime,
                        cached,
                        containerName
                    ), null, ReactFirstScreenTrack::class.java, 64624)) {
                return@Runnable
            }
            val apmBuilder = Apm.obtainBuilder()
            apmBuilder.setMeasurement("sns_rn_navigation_timing_framework").configureSnsRnNavigationTimingFramework {
                if (PatchProxy.proxyVoid1Para(
                        this,
                        null,
                        ReactFirstScreenTrack::class.java,
                        64514
                    )
                ) {
                    return@configureSnsRnNavigationTimingFramework
                }
                setEventId(1089)
                setSampleRate(1f)
                setRnName(rnName ?: "")
                setRnVersion(rnVersion ?: "")
                setRoute(route ?: "")
                setMatchedPath(matchedPath ?: "")
                setFirstScreenFps(firstScreenFps ?: 0)
                setBrushLevelHigh(brushLevelHigh ?: 0)
                setBrushLevelMid(brushLevelMid ?: 0)
                setBrushLevelLow(brushLevelLow ?: 0)
                setNavStartTime(navStartTime ?: 0)
                setFirstFrameTime(firstFrameTime ?: 0)
                setContentTime(contentTime ?: 0)
                setPageShowTime(pageShowTime ?: 0)
                setInteractiveTime(interactiveTime ?: 0)
                setBundleLoadTime(bundleLoadTime ?: 0)
                setJsLoadTime(jsLoadTime ?: 0)
                setRenderStartTime(renderStartTime ?: 0)
                setRenderEndTime(renderEndTime ?: 0)
                setNavigateStartTime(navigateStartTime ?: 0)
                setNavigateEndTime(navigateEndTime ?: 0)
                setAccessType(accessType ?: 0)
                setFirstScreenTime(firstScreenTime ?: 0)
                setBridgeInitTime(bridgeInitTime ?: 0)
                setImageLoadTime(imageLoadTime ?: 0)
                setPageType(pageType ?: 0)
                setStartupTime(startupTime ?: 0)
                setReactInitTime(reactInitTime ?: 0)
                setCached(cached ?: false)
                setContainerName(containerName ?: "")
            }
                .sendPb()
            XHSLog.debugAppLog("ReactFirstScreenTrack", "trackFirstScreenData")
        })
        val highLevel = if (brushLevelHigh == null) 0 else brushLevelHigh
        val midLevel = if (brushLevelMid == null) 0 else brushLevelMid
        var lcpElement = ""
        var lcpUrl = ""
        var lcpResourceRT: Long = 0
        var lcpResourceLoadDelay: Long = 0

        try{
            // If containerName is null or not a JSON object, or any key read below is missing, an
            // exception sends control to the catch block.
            val containerJsonObject = JSONObject(containerName ?: "")
            // Any type code other than the five LCPPerformanceEntry constants maps to "others".
            val contentType = containerJsonObject.getInt("content_type_lcp")
            if (contentType == LCPPerformanceEntry.TYPE_IMAGE) {
                lcpElement = "image"
            } else if (contentType == LCPPerformanceEntry.TYPE_VIDEO) {
                lcpElement = "video"
            } else if (contentType == LCPPerformanceEntry.TYPE_TEXT) {
                lcpElement = "text"
            } else if (contentType == LCPPerformanceEntry.TYPE_MAP) {
                lcpElement = "map_poi"
            } else if (contentType == LCPPerformanceEntry.TYPE_LOGISTICS) {
                lcpElement = "map_logistics"
            } else {
                lcpElement = "others"
            }
            lcpUrl = containerJsonObject.getString("message_lcp")
            // Load delay is view creation minus navigateStartTime. For example, a create time of
            // 1500 and a start of 1200 give 300. A null start subtracts 0 and leaves the raw
            // create time.
            lcpResourceLoadDelay = containerJsonObject.getLong("view_create_time") - (navigateStartTime ?: 0)
            // Resource time is the view's complete time minus its create time, e.g. 1900 - 1500 =
            // 400.
            lcpResourceRT = containerJsonObject.getLong("view_complete_time") - containerJsonObject.getLong("view_create_time")

        }catch (e: Exception){
            // lcpResourceRT is not reset here, but it is assigned last in the try block, so it is
            // still 0 whenever this catch runs.
            lcpResourceLoadDelay = 0
            lcpElement = ""
            lcpUrl = ""
        }
        // The first two values are load times relative to navStartTime: an imageLoadTime of 2300
        // with a navStartTime of 1000 gives 1300. The high brush level is sent as 0 whenever
        // midLevel is 1, so high 1 with mid 1 is reported as high 0, mid 1.
        val model = LCPApmModel(
            (imageLoadTime ?: 0) - (navStartTime ?: 0),
            (dataLoadTime ?: 0) - (navStartTime ?: 0),
            if (midLevel == 1) 0 else highLevel,
            midLevel,
            navStartTime ?: 0,
            firstFrameTime ?: 0,
            pageShowTime ?: 0,
            interactiveTime ?: 0,
            bundleLoadTime ?: 0,
            jsLoadTime ?: 0,
            renderStartTime ?: 0,
            renderEndTime ?: 0,
            navigateStartTime ?: 0,
            navigateEndTime ?: 0,
            imageLoadTime ?: 0,
            dataLoadTime ?: 0,
            accessType ?: 0,
            containerName ?: "",
            startupTime ?: 0,
            reactInitTime ?: 0,
            pageType ?: 0,
            cached ?: false,
            firstLoad ?: false,
            lcpElement = lcpElement,
            lcpUrl = lcpUrl,
            lcpResourceLoadDelay = lcpResourceLoadDelay,
            lcpResourceRT = lcpResourceRT,
            lcpRenderDelay = 0L
        )

        FeApmTracker.create(model.getMeasurementName())
            .artifactName(rnName ?: "")
            .artifactVersion(rnVersion ?: "")
            .route(route ?: "")
            .matchedPath(matchedPath ?: "")
            .sdkSessionId(trackTag ?: "")
            .nameTracker("rnT").sdkSessionId(sdkSessionId ?: "").pageSessionId(pageSessionId ?: "")
            .measurementData(model)
            .track()

        // Both events are marked at imageLoadTime (0 when null), and lcpRenderDelay is recorded as
        // 0L, matching the value in the model.
        RNPagePerfMonitor.apply {
            markEvent(perfKey, "renderStageEnd", imageLoadTime ?: 0)
            markEvent(perfKey, "largestContentfulPaint", imageLoadTime ?: 0)
            putExtraInfo(perfKey, "lcpElement", lcpElement)
            putExtraInfo(perfKey, "lcpUrl", lcpUrl)
            putExtraInfo(perfKey, "lcpResourceRT", lcpResourceRT)
            putExtraInfo(perfKey, "lcpResourceLoadDelay", lcpResourceLoadDelay)
            putExtraInfo(perfKey, "lcpRenderDelay", 0L)
        }

    }
    /**
     * Only screenData is replaced; rnName, rnVersion, the session ids, accessType and perfKey keep
     * their values.
     */
    fun reset() {
        if (PatchProxy.proxyVoid0Para(this, ReactFirstScreenTrack::class.java, 64623)) {
            return
        }
        this.screenData = ReactFirstScreenTrackData()
        XHSLog.debugAppLog("ReactFirstScreenTrack", "reset data")
    }

    /**
     * pageName is passed as the route and pageUrl as the matched path, while rnName, rnVersion and
     * accessType come from this instance rather than from info.
     */
    fun track(info: ReactFirstScreenTrackData) {
        if (PatchProxy.proxyVoid1Para(info, this, ReactFirstScreenTrack::class.java, 64593)) {
            return
        }
        this.reportLcp(
            this.rnName,
            this.rnVersion,
            info.pageName,
            info.pageUrl,
            info.firstScreenFps,
            info.brushLevelHigh,
            info.brushLevelMid,
            info.brushLevelLow,
            info.navStartTime,
            info.firstFrameTime,
            info.contentTime,
            info.pageShowTime,
            info.interactiveTime,
            info.bundleLoadTime,
            info.jsLoadTime,
            info.renderStartTime,
            info.renderEndTime,
            info.navigateStartTime,
            info.navigateEndTime,
            this.accessType,
            info.firstScreenTime,
            info.bridgeInitTime,
            info.imageLoadTime,
            info.dataLoadTime,
            info.containerName,
            info.startupTime,
            info.reactInitTime,
            info.pageType,
            info.isCached,
            info.isFirstLoad,
            info.trackTag
        )
    }

    /**
     * Sends an rn_lcp_report_fail native event at sample rate 1.0. Unlike reportLcp, this method
     * does not go through executeAsync.
     */
    fun reportFailure(
        data: ReactFirstScreenTrackData,
        reason: String,
        failMsg: String,
        params: Map<String, String>? = null
    ) {
        if (PatchProxy.proxyVoid4Para(data, reason, failMsg, params, this, ReactFirstScreenTrack::class.java, 64585)) {
            return
        }
        // Starts from the caller's params or an empty object and adds the Gson JSON of data as a
        // string under lcpData. A serialization failure is swallowed, so the event is still sent
        // without that entry.
        val jsonParams = params?.let { JSONObject(it) } ?: JSONObject()
        try {
            val gson = Gson()
            val json = gson.toJson(data)
            jsonParams.put("lcpData", json)
        } catch (_: Throwable) {
        }
        // The route prefers pageUrl; when that is null or empty, pageName is normalized through
        // MatchPathUtil instead.
        val route = if (data.pageUrl.isNullOrEmpty()) {
            MatchPathUtil.normalizePath(data.pageName)
        } else {
            data.pageUrl
        }
        val tracker: TrackerBase = TrackerApm.getInstance()
        val eventInfo =
            TrackerEventDetail.Builder.newBuilder().eventName("rn_lcp_report_fail").sampleRate(1.0)
                .putString("rnName", rnName).putString("rnVersion", rnVersion)
                .putString("rnRawUrl", data.pageName).putString("rnRoute", route)
                .putString("access_type", accessType?.toString()).putString("recreate", data.nativeStartTime?.toString())
                .putString("reason", reason).putString("failMsg", failMsg).putString("extra", jsonParams.toString())
        tracker
            .trackNativeEvent(eventInfo)
    }

    companion object
}
