/*
 * Collects timestamps and cache flags for one React Native page load, from router start through
 * container and engine setup, frame and business execution and the core HTTP request, up to view
 * render end. Most of these values are also copied into the screen data of the
 * ReactFirstScreenTrack passed in. When the view render end arrives, trackViewRenderEnd queues an
 * "rn_navigation_timing" record, logs stage costs, reports the view as loaded unless the access
 * type is 1, and then clears the timings for the next navigation. Performance events from
 * JavaScript reach an instance through dispatchPerformanceEvent, which finds the tracker stored in
 * the catalyst instance's extra info or falls back to the given track.
 */
package com.lorvodex.rn.tracker

import android.app.Activity
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.extraInfo
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.rn.tracker.firstscreentracker.ReactFirstScreenTrack
import com.lorvodex.rn.tracker.firstscreentracker.ReactFirstScreenTrackData
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.utils.core.LogUtils

/**
 * Holds mutable per-navigation state with no synchronization, so callers are expected to drive it
 * from one thread; a timing field holding 0 means that stage was not recorded for the current
 * navigation.
 */
class ReactApmTrack(val firstScreenTrack: ReactFirstScreenTrack, val initTime: Long?) {

    // 路由信息
    private var routerStartTime: Long? = 0L
    private var containerCreateStartTime: Long? = 0L
    private var containerViewStartTime: Long? = 0L

    // 引擎信息
    private var engineHitStartTime: Long? = 0L
    private var engineHitEndTime: Long? = 0L
    private var isFrameHitCache: Int? = 0
    private var isBaseHitCache: Int? = 0
    private var isBizHitCache: Int? = 0
    private var isViewHitCache: Int? = 0

    // 信息获取
    private var frameExecutionStartTime: Long? = 0L
    private var frameExecutionEndTime: Long? = 0L

    private var coreHttpRequestStartTime: Long? = 0L
    private var coreHttpRequestEndTime: Long? = 0L

    // 其他
    private var viewRenderEndTime: Long? = 0L
    /**
     * rnName and rnVersion are set by trackContainerViewStart and trackLoadSuccess, and
     * resetTimings leaves them alone, so they carry over into the next navigation until one of
     * those methods overwrites them.
     */
    private var rnName: String? = ""
    private var rnVersion: String? = ""
    private var contextRoute: String? = ""
    private var routeMatchedPath: String? = ""
    private var ssrRequestCost: Long? = 0L
    private var ssrRenderCost: Long? = 0L
    private var ssrRequestCode: Int? = 0
    private var ssrRequestIsPreload: Boolean? = false
    private var ssrDowngrade: Boolean? = false
    /**
     * ssrDowngrade and downgradeReason are also left untouched by resetTimings, so they keep their
     * last value across navigations.
     */
    private var downgradeReason: String? = ""
    private var businessExecutionStartTime: Long? = 0L
    private var businessExecutionEndTime: Long? = 0L
    /**
     * Written only by the "viewRenderEnd" branch of dispatchPerformance; a value of 1 is what
     * isAccessTypeSap tests for. resetTimings does not clear it.
     */
    private var accessType: Int? = 0
    private var instanceType: String? = ""
    private var appStartTime: Long? = 0L
    private var coldStartMode: Int? = 0
    private var cacheSize: Int? = 0
    private var instanceIsCreating: Boolean? = false
    private var preloadInstanceStartTime: Long? = 0L
    private var preloadInstanceEndTime: Long? = 0L
    private var latestTrimMemoryTime: Long? = 0L
    private var latestClearAllCacheTime: Long? = 0L
    private var containerRecreateTime: Long? = 0L
    private var getCacheTime: Long? = 0L
    private var loadStartTime: Long? = 0L
    private var loadSuccessTime: Long? = 0L
    private var ssrTimeout: Boolean? = false
    private var ssrResponseTime: Long? = 0L

    // 稳定性相关的track
    val stabilityTrack = ReactStabilityTrack()

    /**
     * Starts a fresh navigation: every timing is cleared first, so stages recorded before this
     * call belong to no upload.
     */
    fun trackRouterStart(time: Long) {
        //重置上一次埋点
        resetTimings()
        routerStartTime = time
        firstScreenTrackData.routerStart = time
        logMethodCall("trackRouterStart")
    }

    /**
     * Unlike trackRouterStart this keeps the existing container and engine timings, so a route
     * change inside an already loaded container still uploads them; dispatchPerformance uses this
     * variant for "routerStart".
     */
    fun trackRouterStartSPA(time: Long) {
        routerStartTime = time
        firstScreenTrackData.routerStart = time
        logMethodCall("trackRouterStartSPA")
    }

    fun trackSSRDowngrade(downgrade: Boolean) {
        ssrDowngrade = downgrade
        firstScreenTrackData.ssrDowngrade = downgrade
        logMethodCall("trackSSRDowngrade")
    }

    fun setDowngradeReason(reason: String) {
        downgradeReason = reason
        firstScreenTrackData.ssrDowngradeReason = reason
    }

    fun trackSSRRenderCost(time: Long) {
        ssrRenderCost = time
        firstScreenTrackData.ssrRenderCost = time
        logMethodCall("trackSSRRenderCost")
    }

    fun trackSSRRequestCode(code: Int) {
        ssrRequestCode = code
        firstScreenTrackData.ssrRequestCode = code
        logMethodCall("trackSSRRequestCode")
    }

    fun trackSSRRequestCost(time: Long) {
        ssrRequestCost = time
        firstScreenTrackData.ssrRequestCost = time
        logMethodCall("trackSSRRequestCost")
    }

    fun trackSSRRequestIsPreload(preload: Boolean) {
        ssrRequestIsPreload = preload
        firstScreenTrackData.ssrRequestIsPreload = preload
        logMethodCall("trackSSRRequestIsPreload")
    }

    /**
     * contextRoute replaces the stored route only when it is non-empty, so a null or empty
     * argument keeps the route set earlier by trackContainerViewStart or trackLoadSuccess.
     */
    fun trackViewRenderEnd(time: Long, routeMatchedPath: String, contextRoute: String?) {
        viewRenderEndTime = time
        this.routeMatchedPath = routeMatchedPath
        firstScreenTrackData.viewRenderEnd = time
        firstScreenTrackData.routeMatchedPath = routeMatchedPath
        if (!contextRoute.isNullOrEmpty()) {
            this.contextRoute = contextRoute
            firstScreenTrackData.contextRoute = contextRoute
        }
        logMethodCall("trackViewRenderEnd")

        // Field values are passed as arguments, so the async upload uses values captured now
        // rather than reading fields that resetTimings clears a few lines later.
        logAndUploadNaviChain(
            rnName, rnVersion, this.contextRoute, this.routeMatchedPath,
            isFrameHitCache, isBaseHitCache, isBizHitCache, isViewHitCache,
            routerStartTime, containerCreateStartTime, containerViewStartTime,
            engineHitStartTime, engineHitEndTime,
            frameExecutionStartTime, frameExecutionEndTime,
            coreHttpRequestStartTime, coreHttpRequestEndTime,
            businessExecutionStartTime, businessExecutionEndTime,
            accessType,
            viewRenderEndTime)

        //view render 结束
        if(!isAccessTypeSap){
           // Skipped when the access type is 1, so a view loaded that way produces the timing
           // upload but no view-loaded stability report.
           ReactStabilityTrack.reportViewLoaded(
               rnName ?: "",
               rnVersion ?: "",
               this.contextRoute ?:""
           )
        }
        // Clears state after each render end, so one router start yields at most one full record;
        // a second render end without a new router start uploads 0 for every cleared stage.
        resetTimings()
    }

    /**
     * Null arguments become 0 or "" in the record, so missing stages are sent as zero rather than
     * left out.
     */
    fun logAndUploadNaviChain(
        rnName: String?,
        rnVersion: String?,
        contextRoute: String?,
        routeMatchedPath: String?,
        isFrameHitCache: Int?,
        isBaseHitCache: Int?,
        isBizHitCache: Int?,
        isViewHitCache: Int?,
        routerStartTime: Long?,
        containerCreateStartTime: Long?,
        containerViewStartTime: Long?,
        engineHitStartTime: Long?,
        engineHitEndTime: Long?,
        frameExecutionStartTime: Long?,
        frameExecutionEndTime: Long?,
        coreHttpRequestStartTime: Long?,
        coreHttpRequestEndTime: Long?,
        businessExecutionStartTime: Long?,
        businessExecutionEndTime: Long?,
        accessType: Int?,
        viewRenderEndTime: Long?
    ) {
        // The record is built and sent on TrackerUtils' async path, so any failure in sending
        // happens off the caller's thread and is not seen here.
        TrackerUtils.executeAsync {
            Apm.obtainBuilder()
                .setMeasurement("rn_navigation_timing")
                .configureRnNavigationTiming {
                    setMeasurementId(697)
                    setSampleRate(1.0f)
                    setRnName(rnName ?: "")
                    setRnVersion(rnVersion ?: "")
                    setContextRoute(contextRoute ?: "")
                    setRouteMatchedPath(routeMatchedPath ?: "")
                    setIsFrameHitCache(isFrameHitCache ?: 0)
                    setIsBaseHitCache(isBaseHitCache ?: 0)
                    setIsBizHitCache(isBizHitCache ?: 0)
                    setIsViewHitCache(isViewHitCache ?: 0)
                    setRouterStart(routerStartTime ?: 0L)
                    setContainerCreateStart(containerCreateStartTime ?: 0L)
                    setContainerViewStart(containerViewStartTime ?: 0L)
                    setEngineHitStart(engineHitStartTime ?: 0L)
                    setEngineHitEnd(engineHitEndTime ?: 0L)
                    setFrameExecutionStart(frameExecutionStartTime ?: 0L)
                    setFrameExecutionEnd(frameExecutionEndTime ?: 0L)
                    setCoreHttpRequestStart(coreHttpRequestStartTime ?: 0L)
                    setCoreHttpRequestEnd(coreHttpRequestEndTime ?: 0L)
                    setBusinessExecutionStart(businessExecutionStartTime ?: 0L)
                    setBusinessExecutionEnd(businessExecutionEndTime ?: 0L)
                    setAccessType(accessType ?: 0)
                    setViewRenderEnd(viewRenderEndTime ?: 0L)
                }
                .sendPb()
        }
        // Read from the config center with true as its default, and used only in the log line
        // below.
        val isCache: Boolean = defaultCenter.getValueJustOnceNotNull("android_rn_destroy_cache_enable", true)
        // The costs are computed from this instance's fields, not the parameters; this works
        // because trackViewRenderEnd calls this method before resetTimings. For example router
        // start 1000, container create 1040 and view render end 1900 give router_cost 40 and fmp
        // 900, while an unrecorded stage stored as 0 can turn a difference into a large or
        // negative number.
        LogUtils.i("aaa", "fmp: ${(this.viewRenderEndTime ?: 0L) - (this.routerStartTime ?: 0L)}; " +
                "isSap: ${this.isAccessTypeSap}; " +
                "cacheAfterDestroy: ${isCache}; " +
                "router_cost = ${(this.containerCreateStartTime ?: 0L) - (this.routerStartTime ?: 0L)}; " +
                "container_cost = ${(this.engineHitStartTime ?: 0L) - (this.containerCreateStartTime ?: 0L)}; " +
                "engine_cost = ${(this.engineHitEndTime ?: 0L) - (this.engineHitStartTime ?: 0L)}; " +
                "engine_to_http = ${(this.coreHttpRequestStartTime ?: 0L) - (this.engineHitEndTime ?: 0L)}; " +
                "http_cost = ${(this.coreHttpRequestEndTime ?: 0L) - (this.coreHttpRequestStartTime ?: 0L)}; " +
                "view_render = ${(this.viewRenderEndTime ?: 0L) - (this.coreHttpRequestEndTime ?: 0L)}; " +
                "apmNaviChain upload -> ${this}")
    }

    /**
     * Leaves rnName, rnVersion, accessType, the SSR downgrade fields, loadStartTime,
     * loadSuccessTime, ssrTimeout and ssrResponseTime as they are. The first-screen data object is
     * not touched either.
     */
    private fun resetTimings() {
        routerStartTime = 0L
        containerCreateStartTime = 0L
        containerViewStartTime = 0L
        engineHitStartTime = 0L
        engineHitEndTime = 0L
        isFrameHitCache = 0
        isBaseHitCache = 0
        isBizHitCache = 0
        isViewHitCache = 0
        frameExecutionStartTime = 0L
        frameExecutionEndTime = 0L
        coreHttpRequestStartTime = 0L
        coreHttpRequestEndTime = 0L
        businessExecutionStartTime = 0L
        businessExecutionEndTime = 0L
        viewRenderEndTime = 0L
        contextRoute = ""
        routeMatchedPath = ""
        ssrRequestCost = 0L
        ssrRenderCost = 0L
        ssrRequestCode = 0
        ssrRequestIsPreload = false
        instanceType = ""
        appStartTime = 0L
        coldStartMode = 0
        cacheSize = 0
        instanceIsCreating = false
        preloadInstanceEndTime = 0L
        preloadInstanceStartTime = 0L
        latestTrimMemoryTime = 0L
        latestClearAllCacheTime = 0L
        getCacheTime = 0L
        containerRecreateTime = 0L
    }

    /**
     * Clears only the container and engine stages plus three cache flags. Router start, the
     * execution and HTTP times and isFrameHitCache all stay in place.
     */
    private fun resetEngineTimings(){
        //仅清理engine相关，不清理路由相关
        containerCreateStartTime = 0L
        containerViewStartTime = 0L
        engineHitStartTime = 0L
        engineHitEndTime = 0L
        isBaseHitCache = 0
        isBizHitCache = 0
        isViewHitCache = 0
    }

    /**
     * Names not listed are ignored. routeMatchedPath, accessType and contextRoute are only used by
     * the "viewRenderEnd" branch.
     */
    fun dispatchPerformance(performanceName: String, time: Long, routeMatchedPath: String, accessType: Int, contextRoute: String?) {
        when (performanceName) {
            "routerStart" -> trackRouterStartSPA(time)
            "frameExecutionStart" -> trackFrameExecutionStart(time)
            "frameExecutionEnd" -> trackFrameExecutionEnd(time)
            "coreHttpRequestStart" -> trackCoreHttpRequestStart(time)
            "coreHttpRequestEnd" -> trackCoreHttpRequestEnd(time)
            "businessExecutionStart" -> trackBusinessExecutionStart(time)
            "businessExecutionEnd" -> trackBusinessExecutionEnd(time)
            "viewRenderEnd" -> {
                // accessType is stored before isAccessTypeSap is read, so the check uses this
                // event's value rather than the previous one.
                this.accessType = accessType
                firstScreenTrack.accessType = accessType
                if(isAccessTypeSap){
                    // When the access type is 1, container and engine stages are dropped before
                    // the upload. The record then covers the in-container route change, not the
                    // load of the container.
                    resetEngineTimings()
                }
                trackViewRenderEnd(time, routeMatchedPath, contextRoute)
            }
        }
    }


    fun trackBusinessExecutionEnd(time: Long) {
        businessExecutionEndTime = time
        firstScreenTrackData.businessExecutionEnd = time
        logMethodCall("trackBusinessExecutionEnd")
    }

    fun trackBusinessExecutionStart(time: Long) {
        businessExecutionStartTime = time
        firstScreenTrackData.businessExecutionStart = time
        logMethodCall("trackBusinessExecutionStart")
    }

    /**
     * The stored rnName and contextRoute are used when they are non-empty; otherwise the name and
     * route arguments are used, and null becomes "".
     */
    fun trackCancel(name: String?, route: String?) {
        logMethodCall("trackCancel")
        stabilityTrack.reportLoadCancel(
            if(rnName.isNullOrEmpty())name ?: "" else rnName ?: "",
            rnVersion ?: "",
            if(contextRoute.isNullOrEmpty())route?:"" else contextRoute?:"",
            stabilityTrack.extra
        )
    }

    /**
     * A destroy is reported as a cancel, with the same fallback between stored and passed name and
     * route.
     */
    fun trackDestroy(name: String?, route: String?) {
        logMethodCall("trackDestroy")
        trackCancel(name, route)
    }

    fun setLoadStartTime(time: Long) {
        loadStartTime = time
    }

    /**
     * rnName is nullable here, so this can set the stored name to null; trackCancel then falls
     * back to its name argument.
     */
    fun trackLoadSuccess(time: Long, rnName: String?, rnVersion: String, contextRoute: String) {
        loadSuccessTime = time
        this.rnName = rnName
        this.rnVersion = rnVersion
        this.contextRoute = contextRoute
        logMethodCall("trackLoadSuccess")
    }

    fun setSsrTimeout(timeout: Boolean) {
        ssrTimeout = timeout
    }

    /**
     * Returns 0 when no router start is recorded or it has been reset.
     */
    fun getStartTime(): Long = routerStartTime ?: 0L

    fun setSsrResponseTime(time: Long) {
        ssrResponseTime = time
    }

    fun setMatchPath(matchPath: String) {
        routeMatchedPath = matchPath
    }

    fun trackContainerCreateStart(time: Long) {
        containerCreateStartTime = time
        firstScreenTrackData.containerCreateStart = time
        logMethodCall("trackContainerCreateStart")
    }

    /**
     * Uses the wall clock at the moment of the call rather than a time passed in, unlike the other
     * track methods.
     */
    fun trackContainerRecreate() {
        containerRecreateTime = currentTime
        firstScreenTrackData.containerRecreate = containerRecreateTime
        logMethodCall("trackContainerRecreate")
    }

    /**
     * Name and version are also pushed onto firstScreenTrack itself, while the time and route go
     * into its screen data.
     */
    fun trackContainerViewStart(time: Long, rnName: String, rnVersion: String, contextRoute: String) {
        containerViewStartTime = time
        this.rnName = rnName
        this.rnVersion = rnVersion
        this.contextRoute = contextRoute
        firstScreenTrack.rnName = rnName
        firstScreenTrack.rnVersion = rnVersion
        firstScreenTrackData.containerViewStart = time
        firstScreenTrackData.contextRoute = contextRoute
        logMethodCall("trackContainerViewStart")
    }

    fun trackCoreHttpRequestEnd(time: Long) {
        coreHttpRequestEndTime = time
        firstScreenTrackData.coreHttpRequestEnd = time
        logMethodCall("trackCoreHttpRequestEnd")
    }

    fun trackCoreHttpRequestStart(time: Long) {
        coreHttpRequestStartTime = time
        firstScreenTrackData.coreHttpRequestStart = time
        logMethodCall("trackCoreHttpRequestStart")
    }

    override fun toString(): String {
        return "router_start: $routerStartTime; " +
                "container_create_start: $containerCreateStartTime; " +
                "container_view_start: $containerViewStartTime; " +
                "engine_hit_start: $engineHitStartTime; " +
                "engine_hit_end: $engineHitEndTime; " +
                "is_frame_hit_cache: $isFrameHitCache; " +
                "is_base_hit_cache: $isBaseHitCache; " +
                "is_biz_hit_cache: $isBizHitCache; " +
                "is_view_hit_cache: $isViewHitCache; " +
                "frame_execution_start: $frameExecutionStartTime; " +
                "frame_execution_end: $frameExecutionEndTime; " +
                "core_http_request_start: $coreHttpRequestStartTime; " +
                "core_http_request_end: $coreHttpRequestEndTime; " +
                "business_execution_start: $businessExecutionStartTime; " +
                "business_execution_end: $businessExecutionEndTime; " +
                "view_render_end: $viewRenderEndTime; " +
                "rn_name: $rnName; " +
                "rn_version: $rnVersion; " +
                "context_route: $contextRoute; " +
                "route_matched_path: $routeMatchedPath; " +
                "access_type: $accessType; " +
                "ssr_request_cost: $ssrRequestCost; " +
                "ssr_render_cost: $ssrRenderCost; " +
                "ssr_request_code: $ssrRequestCode; " +
                "ssr_request_is_preload: $ssrRequestIsPreload; " +
                "instance_type: $instanceType; " +
                "app_start_time: $appStartTime; " +
                "cold_start_mode: $coldStartMode; " +
                "cache_size: $cacheSize; " +
                "instance_iscreating: $instanceIsCreating; " +
                "preload_instance_start_time: $preloadInstanceStartTime; " +
                "preload_instance_end_time: $preloadInstanceEndTime; " +
                "latest_trimmemory_time: $latestTrimMemoryTime; " +
                "latest_clear_all_cache_time: $latestClearAllCacheTime; " +
                "container_recreate: $containerRecreateTime; " +
                "get_cache_time: $getCacheTime; "
    }

    /**
     * The engine-loaded report uses whatever name, version and route are stored at this moment,
     * which can be empty or from an earlier page if trackContainerViewStart has not run yet.
     */
    fun trackEngineHitEnd(time: Long) {
        engineHitEndTime = time
        firstScreenTrackData.engineHitEnd = time
        logMethodCall("trackEngineHitEnd")
        ReactStabilityTrack.reportEngineLoaded(
            rnName ?: "",
            rnVersion ?: "",
            contextRoute ?: ""
        )
    }

    /**
     * Null cache flags are stored as null here and only become 0 when the record is built.
     */
    fun trackEngineHitStart(time: Long, baseHitCache: Int?, bizHitCache: Int?) {
        engineHitStartTime = time
        isBaseHitCache = baseHitCache
        isBizHitCache = bizHitCache

        firstScreenTrackData.engineHitStart = time
        firstScreenTrackData.isBaseHitCache = baseHitCache
        firstScreenTrackData.isBizHitCache = bizHitCache
        logMethodCall("trackEngineHitStart")
    }

    /**
     * Like trackEngineHitEnd, the frame-loaded report reads the currently stored name, version and
     * route.
     */
    fun trackFrameExecutionEnd(time: Long) {
        frameExecutionEndTime = time
        firstScreenTrackData.frameExecutionEnd = time
        logMethodCall("trackFrameExecutionEnd")
        ReactStabilityTrack.reportFrameLoaded(
            rnName ?: "",
            rnVersion ?: "",
            contextRoute ?: ""
        )
    }

    fun trackFrameExecutionStart(time: Long) {
        frameExecutionStartTime = time
        firstScreenTrackData.frameExecutionStart = time
        logMethodCall("trackFrameExecutionStart")
    }

    fun getContainerCreateStartTime(): Long {
        return containerCreateStartTime ?: 0L
    }

    /**
     * Read through firstScreenTrack on every access, so writes always go to the screen data object
     * it holds at that moment.
     */
    private val firstScreenTrackData: ReactFirstScreenTrackData
        get() = firstScreenTrack.screenData

    /**
     * True only when accessType is exactly 1; a null or any other value counts as not SAP.
     */
    private val isAccessTypeSap: Boolean
        get() = accessType == 1

    /**
     * Each call builds the full toString of all fields, so every tracked event logs a complete
     * snapshot of the current state.
     */
    fun logMethodCall(methodName: String) {
        LogUtils.i("aaa", "ReactApmTrack method called: $methodName; this: $this")
    }

    /**
     * Only the first-screen data is updated; this instance's latestTrimMemoryTime field is not
     * written.
     */
    fun trackTrimMemory(time: Long) {
        firstScreenTrackData.latestTrimMemoryTime = time
    }

    /**
     * Sets the matched path in the first-screen data only, leaving routeMatchedPath in this
     * instance unchanged.
     */
    fun trackRoute(route: String) {
        firstScreenTrackData.routeMatchedPath = route
    }

    companion object {
        /**
         * Once the catalyst instance has non-null extra info, the track argument is never used.
         * The event then goes only to a ReactApmTrack stored under "rnTracker", and it is dropped
         * if there is none.
         */
        @JvmStatic
        fun dispatchPerformanceEvent(
            context: ReactContext?,
            performanceName: String,
            time: Long,
            routeMatchedPath: String,
            accessType: Int,
            contextRoute: String?,
            track: ReactApmTrack?
        ) {
            // A null context or catalyst instance gives null here, which sends the event to track
            // instead.
            val extraInfo: Any? = context?.catalystInstance?.extraInfo
            if (extraInfo != null) {
                if (extraInfo is Map<*, *>) {
                    val rnTracker = extraInfo["rnTracker"]
                    if (rnTracker is ReactApmTrack) {
                        rnTracker.dispatchPerformance(
                            performanceName,
                            time,
                            routeMatchedPath,
                            accessType,
                            contextRoute
                        )
                    }
                }
                // This return runs even when the extra info is not a map or holds no tracker, so
                // the fallback below is skipped in those cases.
                return
            }
            track?.dispatchPerformance(
                performanceName,
                time,
                routeMatchedPath,
                accessType,
                contextRoute
            )
        }

        /**
         * Wall-clock milliseconds, the same time base the engine, recreate and trim-memory helpers
         * record with.
         */
        @JvmStatic
        val currentTime: Long
            get() = System.currentTimeMillis()

        /**
         * Records the engine hit start at the current wall-clock time, passing the cache flags
         * through unchanged.
         */
        @JvmStatic
        fun startEngineHit(activity: Activity, baseHitCache: Int?, bizHitCache: Int?, reactApmTrack: ReactApmTrack) {
            reactApmTrack.trackEngineHitStart(currentTime, baseHitCache, bizHitCache)
        }

        /**
         * Records the engine hit end at the current wall-clock time, which also sends the
         * engine-loaded stability report.
         */
        @JvmStatic
        fun endEngineHit(activity: Activity, reactApmTrack: ReactApmTrack) {
            reactApmTrack.trackEngineHitEnd(currentTime)
        }

        /**
         * Forwards the given time without changing it, so it only reaches the first-screen data of
         * that tracker.
         */
        @JvmStatic
        fun trackTrimMemoryEvent(time: Long, reactApmTrack: ReactApmTrack) {
            reactApmTrack.trackTrimMemory(time)
        }
    }
}
