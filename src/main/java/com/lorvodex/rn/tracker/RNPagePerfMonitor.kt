/*
 * Keeps one performance record per page launch and reports it once as a single tracker event.
 * startMonitor hands out a numeric key and builds a concurrent map for it holding top-level
 * timestamps and costs plus three nested maps: "subStageDetails", "opts" and "extraInfo". The key
 * is also indexed under a route key taken from the page URL. Callers then write stages, end
 * events, values and errors through the key, or through the route string with putForUrl.
 * trackPerfData snapshots the map, frees every structure held for the key, and builds and sends
 * the event on a background executor, after which any later call with that key does nothing. When
 * the experiment switch is off, every entry point returns null, false or does nothing.
 */
package com.lorvodex.rn.tracker

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.android.page.monitor.util.MatchPathUtil
import com.lorvodex.rn.common.entities.ReactBundleType
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.spi.IHybridPageProxy
import com.lorvodex.rn.tracker.stability.HybridContainerInitTrack
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

object RNPagePerfMonitor {
    /**
     * Read once when the object is first used, so a change to the experiment value takes effect
     * only on the next process start.
     */
    private val ENABLED: Boolean = getXyExperiment().getValue2("rn_page_perf_monitor", Int::class.java, 0) > 0
    /**
     * Starts at 1 and advances by 10, so keys run 1, 11, 21 and are always positive;
     * getMonitorKeyFromBundle depends on that.
     */
    private val keyGenerator = AtomicLong(1)
    /**
     * Live records by monitor key. An entry exists from startMonitor until release, and every
     * getter treats a missing entry as "not monitored".
     */
    private val pageDataMap = ConcurrentHashMap<Long, ConcurrentHashMap<String, Any>>()
    private val keysByRoute = ConcurrentHashMap<String, CopyOnWriteArrayList<Long>>() // routeKey -> [monitorKey1, monitorKey2]
    /**
     * Pending 20 s timeout runnables, kept so cancelTimeout can remove them from the executor.
     */
    private val timeoutTasks = ConcurrentHashMap<Long, Runnable>()
    /**
     * Container timings attached by setContainerTrack, copied into subStageDetails when the record
     * is reported.
     */
    private val containerTracks = ConcurrentHashMap<Long, HybridContainerInitTrack>()

    fun isEnabled(): Boolean = ENABLED

    /** The retry monitor runs under the same switch as the page monitor. */
    fun isRetryMonitorEnabled(): Boolean = ENABLED

    /**
     * Returns null when disabled. Otherwise returns the new key, which callers pass along, for
     * example through a Bundle or route params.
     */
    fun startMonitor(pageUrl: String?): Long? {
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_RNPagePerfMonitor", "pageUrl=$pageUrl abSwitch=$ENABLED start monitor")
        if (!ENABLED) return null
        val monitorKey = nextKey()
        val trackData = ConcurrentHashMap<String, Any>()
        // The map is registered before recordStage runs, because recordStage finds the record
        // through pageDataMap.
        pageDataMap[monitorKey] = trackData
        val subStageDetails = ConcurrentHashMap<String, Any>()
        val opts = ConcurrentHashMap<String, Any>()
        val extraInfo = ConcurrentHashMap<String, Any>()
        trackData["subStageDetails"] = subStageDetails
        trackData["opts"] = opts
        trackData["extraInfo"] = extraInfo
        // Sets the "routeStart" timestamp and stage 1. markEvent ignores every end event until
        // "routeStart" exists.
        recordStage(monitorKey, "routeStart")

        if (!pageUrl.isNullOrEmpty()) {
            val (bundleType, routePath, key) = parseBundleInfo(pageUrl)
            trackData["bundleType"] = bundleType
            trackData["routePath"] = routePath
            trackData["rawUrl"] = pageUrl
            // Several launches of the same route share one list, so a putForUrl call reaches all
            // of them.
            val list = keysByRoute.getOrPut(key) { CopyOnWriteArrayList() }
            list.add(monitorKey)
        }

        // Every started record gets a timeout, even when no URL was given.
        scheduleTimeout(monitorKey)
        return monitorKey
    }

    /**
     * Starts a monitor and presets the access, init-state, cache-hit and cost fields to fixed
     * values. Later putValue calls can overwrite them.
     */
    fun beginMonitorWithDefaults(pageUrl: String?): Long? {
        val monitorKey = startMonitor(pageUrl) ?: return null
        val trackData = getPageData(monitorKey) ?: return null
        trackData["accessType"] = 1
        trackData["rnInitState"] = 2
        trackData["isBaseHitCache"] = 1
        trackData["isBizHitCache"] = 1
        trackData["bundleUpdateState"] = 0
        trackData["containerCreateCost"] = 0
        trackData["engineHitCost"] = 0
        return monitorKey
    }

    /**
     * Sets pageState in priority order (painted gives 1, a positive errorCode gives 0, otherwise 2
     * if still unset), then reports and releases the record. An existing pageState is kept when
     * the page is neither painted nor in error.
     */
    fun updatePageState(monitorKey: Long?) {
        val trackData = getPageData(monitorKey) ?: return
        val errorCode = trackData["errorCode"] as? Int ?: 0
        when {
            isPainted(monitorKey) -> trackData["pageState"] = 1
            errorCode > 0 -> trackData["pageState"] = 0
            trackData["pageState"] == null -> trackData["pageState"] = 2
        }
        trackPerfData(monitorKey)
    }

    fun trackPerfData(monitorKey: Long?) {
        val trackData = getPageData(monitorKey) ?: return
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_RNPagePerfMonitor", "track trackData before")
        // Written as the last top-level timestamp before the snapshot, so it is included in the
        // event.
        trackData["monitorEndTime"] = now()

        val containerData = containerTracks[monitorKey]
        if (containerData != null) {
            putSubStage(monitorKey, "hammerLoadStart", containerData.engineLoadStartTime)
            putSubStage(monitorKey, "hammerLoadEnd", containerData.engineLoadEndTime)
            putSubStage(monitorKey, "bundleLoadStart", containerData.bundleLoadStartTime)
            putSubStage(monitorKey, "bundleLoadEnd", containerData.bundleLoadEndTime)
        }

        // A shallow copy taken before release. The nested maps are still the same objects, but
        // they are no longer reachable through the key.
        val trackDataMap = HashMap(trackData)
        // Freeing the key before the background work means a second report for the same key finds
        // no record and returns early.
        monitorKey?.let { release(it) }


        // Serialization and sending run off the calling thread, from the copy only.
        LightExecutor.submitNamedFunctionBg("RNPagePerfMonitor") {
            try {
                // This JSON is used only for the log line. A failure here is printed and does not
                // stop the event from being built.
                val dataJson = Gson().toJson(trackDataMap)
                XHSLog.info(BusinessType.RN_LOG, "RNStartLink_RNPagePerfMonitor", "track trackData=$dataJson")
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            val event = TrackerEventDetail.Builder.newBuilder()
                .eventName("rn_page_perf_monitor").sampleRate(1.0)
            // Only Int, Long, String, Float, Double, List and Map values reach the event. Values
            // of any other type, such as Boolean, are dropped silently.
            for ((key, value) in trackDataMap) {

                when (value) {
                    is Int -> event.putInt(key, value)
                    is Long -> event.putLong(key, value)
                    is String -> event.putString(key, value)
                    is Float -> event.putFloat(key, value)
                    is Double -> event.putDouble(key, value)
                    is List<*>, is Map<*, *> -> {
                        // The nested maps are sent as JSON strings. If one fails to serialize,
                        // that key is logged and skipped, and the rest of the event is still sent.
                        try {
                            val json = Gson().toJson(value)
                            event.putString(key, json)
                        } catch (e: Throwable) {
                            XHSLog.errorWithThrowable(BusinessType.RN_LOG, "RNPagePerfMonitor", "track serialize fail key=$key", e)
                        }
                    }
                }
            }
            TrackerApm.getInstance().trackNativeEvent(event)
        }
    }

    /**
     * Stores the timestamp under the event name and overwrites "stage" with getStage's number. An
     * event that getStage does not list sets the stage back to 0, which turns off failMonitor's
     * code remapping.
     */
    fun recordStage(monitorKey: Long?, event: String, ts: Long? = null) {
        val trackData = getPageDataChecked(monitorKey, event) ?: return
        val curTime = ts ?: now()
        val stage = getStage(event)
        trackData[event] = curTime
        trackData["stage"] = stage
    }

    /**
     * Records an end event and its cost. Example: with routeStart 1000 and routeEnd given ts 1250,
     * "routeEnd" becomes 1250 and "routeCost" becomes 250. An event without a pair is not stored
     * at all. If the start value is missing or not a Long, only the end timestamp is kept.
     */
    fun markEvent(monitorKey: Long?, event: String, ts: Long? = null) {
        val trackData = getPageDataChecked(monitorKey, event) ?: return
        val curTime = ts ?: now()
        if (trackData["routeStart"] == null) {
            return
        }
        val (startName, costName) = getEventPair(event) ?: return
        trackData[event] = curTime
        val startTime = trackData[startName]
        if (startTime is Long) {
            trackData[costName] = curTime - startTime
        }
    }

    fun putValue(monitorKey: Long?, key: String, value: Any) {
        val trackData = getPageDataChecked(monitorKey, key) ?: return
        trackData[key] = value
    }

    /**
     * Attached only while the record is live; a call after release is ignored.
     */
    fun setContainerTrack(monitorKey: Long?, trackData: HybridContainerInitTrack) {
        if (getPageData(monitorKey) == null) return
        monitorKey?.let { containerTracks[it] = trackData }
    }

    /**
     * Cancels only the pending timeout, so the record stays open and can still be reported later.
     */
    fun onPause(monitorKey: Long?) {
        getPageData(monitorKey) ?: return
        putExtraInfo(monitorKey, "onPauseTime", now())
        // The non-null assertion cannot fail here, because getPageData has already returned null
        // for a null key.
        cancelTimeout(monitorKey!!)
    }

    fun failMonitor(monitorKey: Long?, code: Int, errorMsg: String, isRetry: Boolean = false) {
        val trackData = getPageData(monitorKey) ?: return
        monitorKey?.let { cancelTimeout(it) }
        // The error code is replaced by one for the stage the page had reached.
        var errCode = code
        // Example: after recordStage("engineHitStart") the stage is 3, so a failure with code 500
        // is recorded as 7300. Stage 0, stage 5 or a missing stage keeps the caller's code.
        when (trackData["stage"]) {
            1 -> errCode = 7100
            2 -> errCode = 7200
            3 -> errCode = 7300
            4 -> errCode = 7400
            6 -> errCode = 7500
        }
        recordError(monitorKey, errCode, errorMsg, isRetry)
    }

    /**
     * Looks up keysByRoute with the given string as the route key. The three prefetch timing keys
     * go to subStageDetails, "useDataPrefetch" goes to the top level, and any other key goes into
     * extraInfo's "prefetchInfo" map, which is created on first use.
     */
    fun putForUrl(pageUrl: String?, key: String, value: Any) {
        val monitorKeys = getKeysForUrl(pageUrl) ?: return
        if ("dataPrefetchStartInner" == key || "dataPrefetchEnd" == key || "dataPrefetchStart" == key) {
            for (monitorKey in monitorKeys) {
                putSubStage(monitorKey, key, value)
            }
            return
        }
        if ("useDataPrefetch" == key) {
            for (monitorKey in monitorKeys) {
                putValue(monitorKey, key, value)
            }
            return
        }
        for (monitorKey in monitorKeys) {
            val trackData = getPageDataChecked(monitorKey, key) ?: continue
            // If a record somehow lacks extraInfo, it is skipped and the loop moves on to the
            // other keys.
            val extraInfo = trackData["extraInfo"] as? ConcurrentHashMap<String, Any> ?: continue
            val prefetchInfo = extraInfo["prefetchInfo"] as? ConcurrentHashMap<Any, Any>
                ?: ConcurrentHashMap<Any, Any>().also { extraInfo["prefetchInfo"] = it }
            prefetchInfo[key] = value
        }
    }

    fun putOpt(monitorKey: Long?, key: String, value: Any) {
        val trackData = getPageDataChecked(monitorKey, key) ?: return
        val opts = trackData["opts"] as? ConcurrentHashMap<String, Any> ?: return
        opts[key] = value
    }

    /**
     * With isRetry false, the record is marked failed (pageState 0) and reported immediately. With
     * isRetry true, the record stays open: the new error replaces the top-level one, and the error
     * it replaces is archived.
     */
    fun recordError(monitorKey: Long?, errCode: Int, errorMsg: String, isRetry: Boolean = false) {
        val trackData = getPageData(monitorKey) ?: return
        val extraInfo = trackData["extraInfo"] as? ConcurrentHashMap<String, Any> ?: return
        // Captured before the overwrite, so the retry branch can archive the error it replaces.
        var oldErrCode = trackData["errorCode"]
        var oldErrorMsg = trackData["errorMsg"]
        trackData["errorCode"] = errCode
        trackData["errorMsg"] = errorMsg
        val containerData = containerTracks[monitorKey]
        if (containerData != null) {
            // The container's extras are attached whichever way the error is handled.
            extraInfo["containerErrorInfo"] = containerData.extras
        }

        if (!isRetry) {
            trackData["pageState"] = 0
            trackPerfData(monitorKey)
        } else {
            val errorInfo = extraInfo["retryErrorInfo"] as? ConcurrentHashMap<Any, Any>
                ?: ConcurrentHashMap<Any, Any>().also { extraInfo["retryErrorInfo"] = it }
            // The archive is keyed by the old code, so an earlier message with the same code is
            // overwritten. On the first error nothing is archived, because no previous code
            // exists.
            if (oldErrCode is Int && oldErrorMsg is String) {
                errorInfo[oldErrCode] = oldErrorMsg
            }
        }
    }

    fun putSubStage(monitorKey: Long?, key: String, value: Any) {
        val trackData = getPageDataChecked(monitorKey, key) ?: return
        val subStageDetails =
            trackData["subStageDetails"] as? ConcurrentHashMap<String, Any> ?: return
        subStageDetails[key] = value
    }

    fun putExtraInfo(monitorKey: Long?, key: String, value: Any) {
        val trackData = getPageDataChecked(monitorKey, key) ?: return
        val extraInfo = trackData["extraInfo"] as? ConcurrentHashMap<String, Any> ?: return
        extraInfo[key] = value
    }

    fun hasMonitor(monitorKey: Long?): Boolean {
        return getPageData(monitorKey) != null
    }

    /**
     * Stores the message under errCode in extraInfo's "lcpErrorInfo", created on first use. A
     * repeated code replaces the earlier message.
     */
    fun putLcpError(monitorKey: Long?, reason: String, errCode: Int, errorMsg: String) {
        val trackData = getPageData(monitorKey) ?: return
        val extraInfo = trackData["extraInfo"] as? ConcurrentHashMap<String, Any> ?: return
        val lcpErrorData = extraInfo["lcpErrorInfo"] as? ConcurrentHashMap<Any, Any>
            ?: ConcurrentHashMap<Any, Any>().also { extraInfo["lcpErrorInfo"] = it }
        lcpErrorData[errCode] = errorMsg
    }

    /**
     * Two delayed tasks are posted: a timeout after 20000 ms, and in debug builds a dump after
     * 18000 ms, so the dump logs the record just before the timeout can fire.
     */
    private fun scheduleTimeout(monitorKey: Long) {
        val task = Runnable {
            val trackData = getPageData(monitorKey) ?: return@Runnable
            // The timeout fires only when no paint signal has arrived and no error has been
            // recorded. It goes through the retry path, so the record stays open instead of being
            // reported.
            if (!isPainted(monitorKey) && trackData["errorCode"] == null) {
                XHSLog.info(BusinessType.RN_LOG, "RNStartLink_RNPagePerfMonitor", "20s timeout")
                failMonitor(monitorKey, 7000, "RNPagePerfMonitor 20s timeout", true)
            }
        }
        timeoutTasks[monitorKey] = task
        LightExecutor.postNamedDelayed(
            "RNPagePerfMonitor_${monitorKey}_timeout",
            task,
            20000
        )
        val isDebug = AppProviderManager.getInstance().hostProxy?.isDebug ?: false
        if (isDebug) {
            // The dump task is not stored in timeoutTasks, so cancelTimeout does not cancel it.
            // Once the record is released, dumpPerfData simply returns.
            val logTask = Runnable { dumpPerfData(monitorKey) }
            LightExecutor.postNamedDelayed(
                "RNPagePerfMonitor_${monitorKey}_log",
                logTask,
                18000
            )
        }
    }

    /**
     * Example: path "/home/feed/list" loses its leading slash. Bundle type "home" and remainder
     * "feed/list" are split at the first slash. The type is then passed through
     * ReactBundleType.interceptRnType, and the route key becomes "<type>/feed/list". A path with
     * no slash uses the type alone as the route key.
     */
    fun parseBundleInfo(pageUrl: String): Triple<String, String, String> {
        var bundleType = ""
        var routePath = ""
        var routeKey = ""
        try {
            var path = Uri.parse(pageUrl).path ?: ""
            if (path.indexOf("/") == 0) {
                path = path.substring(1)
            }
            // The first path segment names the bundle, the rest is the route inside it.
            if (path.contains("/")) {
                val index = path.indexOf("/")
                bundleType = path.substring(0, index)
                routeKey = path.substring(index + 1)
                path = bundleType
            }
            bundleType = path
            bundleType = ReactBundleType.interceptRnType(path)
            routeKey = if (TextUtils.isEmpty(routeKey)) bundleType else "$bundleType/$routeKey"
            routePath = MatchPathUtil.normalizePath(pageUrl) ?: ""
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("RNPagePerfMonitor", "parseBundleInfo fail msg=${e.message}", e)
        }
        return Triple(bundleType, routePath, routeKey)
    }

    fun getPageData(monitorKey: Long?): ConcurrentHashMap<String, Any>? {
        if (!ENABLED) return null
        if (monitorKey == null) return null
        return pageDataMap[monitorKey]
    }

    /**
     * A page counts as painted once it has a first-meaningful-paint or largest-contentful-paint
     * value, or a whitePageType of 0 or 1.
     */
    fun isPainted(monitorKey: Long?): Boolean {
        val trackData = getPageData(monitorKey) ?: return false
        return trackData["firstMeaningfulPaint"] != null ||
                trackData["whitePageType"] == 0 || trackData["whitePageType"] == 1 ||
                trackData["largestContentfulPaint"] != null
    }

    /**
     * A missing bundle or key reads as 0L. Real keys are always at least 1, so any value of 0 or
     * below is treated as absent. The stack trace is logged to show the caller.
     */
    fun getMonitorKeyFromBundle(bundle: Bundle?): Long? {
        if (!ENABLED) return null
        val key = bundle?.getLong("rn_page_monitor_key") ?: 0L
        if (key > 0) {
            return key
        }
        XHSLog.error(BusinessType.RN_LOG, "RNPagePerfMonitor", "getMonitorKeyFromBundle bundle=$bundle fail stackTrace=${Log.getStackTraceString(IllegalArgumentException("bundle not contain monitorKey"))}")
        return null
    }

    fun getMonitorKeyFromPageProxy(pageProxy: Any?): Long? {
        if (!ENABLED) return null
        val params = (pageProxy as? IHybridPageProxy)?.getRouteParams()
        // The cast succeeds only for a boxed Long. The same number stored as an Int yields null.
        val res = params?.get("rn_page_monitor_key") as? Long
        if (res == null) {
            XHSLog.error(BusinessType.RN_LOG, "RNPagePerfMonitor", "getMonitorKeyFromPageProxy res is null pageProxy=${pageProxy} stackTrace=${Log.getStackTraceString(IllegalArgumentException("pageProxy not contain monitorKey"))}")
        }
        return res
    }

    /**
     * Debug-only log of the current record. It reads from a snapshot of the top level and from the
     * live subStageDetails map, split across two log calls.
     */
    private fun dumpPerfData(monitorKey: Long) {
        val trackData = getPageData(monitorKey) ?: return
        val trackDataMap = HashMap(trackData)
        val subStageDetails =
            trackData["subStageDetails"] as? ConcurrentHashMap<*, *> ?: ConcurrentHashMap<Any, Any>()
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_RNPagePerfMonitor",
            "RNPage perf data:${System.lineSeparator()}" +
                    "rawUrl=${trackDataMap["rawUrl"]} ${System.lineSeparator()}" +
                    "bundleType=${trackDataMap["bundleType"]} " + "bundleVersion=${trackDataMap["bundleVersion"]} " + "routePath=${trackDataMap["routePath"]} ${System.lineSeparator()}" +
                    "pageState=${trackDataMap["pageState"]} " + "accessType=${trackDataMap["accessType"]} " + "stage=${trackDataMap["stage"]} ${System.lineSeparator()}" +
                    "errorCode=${trackDataMap["errorCode"]} " + "errorMsg=${trackDataMap["errorMsg"]} " + "opts=${Gson().toJson(trackDataMap["opts"])} ${System.lineSeparator()}" +
                    "rnInitState=${trackDataMap["rnInitState"]} " + "bundleUpdateState=${trackDataMap["bundleUpdateState"]} " + "retry=${trackDataMap["retry"]} " + "isBaseHitCache=${trackDataMap["isBaseHitCache"]} " + "isBizHitCache=${trackDataMap["isBizHitCache"]} " + "useDataPrefetch=${trackDataMap["useDataPrefetch"]} ${System.lineSeparator()}" +
                    "lcpCost=${trackDataMap["lcpCost"]} " + "fmpCost=${trackDataMap["firstMeaningfulPaint"]} ${System.lineSeparator()}" +
                    "routeCost=${trackDataMap["routeCost"]} " + "containerCreateCost=${trackDataMap["containerCreateCost"]} " + "engineHitCost=${trackDataMap["engineHitCost"]} " + "jsRuntimeCost=${trackDataMap["jsRuntimeCost"]} " + "coreHttpRequestCost=${trackDataMap["coreHttpRequestCost"]} " + "renderStageCost=${trackDataMap["renderStageCost"]} ${System.lineSeparator()}" +
                    "routeStart=${trackDataMap["routeStart"]} ${System.lineSeparator()}" +
                    "rnInitStart=${subStageDetails["rnInitStart"]} " + "rnInitEnd=${subStageDetails["rnInitEnd"]} ${System.lineSeparator()}" +
                    "routeEnd=${trackDataMap["routeEnd"]} ${System.lineSeparator()}" +
                    "containerCreateStart=${trackDataMap["containerCreateStart"]} ${System.lineSeparator()}" +
                    "containerInitStart=${subStageDetails["containerInitStart"]} " + "containerInitEnd=${subStageDetails["containerInitEnd"]} ${System.lineSeparator()}" +
                    "bundleCheckStart=${subStageDetails["bundleCheckStart"]} " + "bundleCheckEnd=${subStageDetails["bundleCheckEnd"]} ${System.lineSeparator()}" +
                    "rootViewCreateStart=${subStageDetails["rootViewCreateStart"]} " + "rootViewCreateEnd=${subStageDetails["rootViewCreateEnd"]} ${System.lineSeparator()}" +
                    "containerCreateEnd=${trackDataMap["containerCreateEnd"]} ${System.lineSeparator()}" +
                    "engineHitStart=${trackDataMap["engineHitStart"]} ${System.lineSeparator()}" +
                    "hammerLoadStart=${subStageDetails["hammerLoadStart"]} " + "hammerLoadEnd=${subStageDetails["hammerLoadEnd"]} "
        )
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_RNPagePerfMonitor",
            "bundleLoadStart=${subStageDetails["bundleLoadStart"]} " + "bundleLoadEnd=${subStageDetails["bundleLoadEnd"]} ${System.lineSeparator()}" +
            "engineHitEnd=${trackDataMap["engineHitEnd"]} ${System.lineSeparator()}" +
            "runApplication=${trackDataMap["runApplication"]} ${System.lineSeparator()}" +
            "jsRuntimeStart=${trackDataMap["jsRuntimeStart"]} ${System.lineSeparator()}" +
            "frameExecutionStart=${subStageDetails["frameExecutionStart"]} " + "frameExecutionEnd=${subStageDetails["frameExecutionEnd"]} ${System.lineSeparator()}" +
            "businessExecutionStart=${subStageDetails["businessExecutionStart"]} ${System.lineSeparator()}" +
            "dataPrefetchStart=${subStageDetails["dataPrefetchStart"]} " + "dataPrefetchStartInner=${subStageDetails["dataPrefetchStartInner"]} " + "dataPrefetchEnd=${subStageDetails["dataPrefetchEnd"]} ${System.lineSeparator()}" +
            "businessExecutionEnd=${subStageDetails["businessExecutionEnd"]} ${System.lineSeparator()}" +
            "jsRuntimeEnd=${trackDataMap["jsRuntimeEnd"]} ${System.lineSeparator()}" +
            "coreHttpRequestStart=${trackDataMap["coreHttpRequestStart"]} ${System.lineSeparator()}" +
            "coreHttpRequestEnd=${trackDataMap["coreHttpRequestEnd"]} ${System.lineSeparator()}" +
            "renderStageStart=${trackDataMap["renderStageStart"]} ${System.lineSeparator()}" +
            "renderStageEnd=${trackDataMap["renderStageEnd"]} ${System.lineSeparator()}" +
            "largestContentfulPaint=${trackDataMap["largestContentfulPaint"]} ${System.lineSeparator()}" +
            "firstMeaningfulPaint=${trackDataMap["firstMeaningfulPaint"]} ${System.lineSeparator()}" +
            "extraInfo=${Gson().toJson(trackDataMap["extraInfo"])} ")
    }

    /**
     * Removing the task first means a second cancel, such as the one in release, finds nothing to
     * cancel.
     */
    fun cancelTimeout(monitorKey: Long) {
        timeoutTasks.remove(monitorKey)?.let {
            LightExecutor.cancelRunnable(it)
        }
    }

    fun now(): Long = System.currentTimeMillis()

    /**
     * Same as getPageData, but also rejects a null or empty key name, so writes with a blank name
     * are dropped.
     */
    private fun getPageDataChecked(monitorKey: Long?, stageName: String?): ConcurrentHashMap<String, Any>? {
        if (!ENABLED) return null
        if (monitorKey == null || stageName.isNullOrEmpty()) return null
        return pageDataMap[monitorKey]
    }

    /**
     * Numbers the start events in launch order. Number 5 is not produced, and any other name maps
     * to 0.
     */
    private fun getStage(stageName: String): Int {
        return when (stageName) {
            "routeStart" -> 1
            "containerCreateStart" -> 2
            "engineHitStart" -> 3
            "jsRuntimeStart" -> 4
            "renderStageStart",
            "coreHttpRequestStart" -> 6
            else -> 0
        }
    }

    // Maps an end event to its start event and the key its cost is stored under.
    private fun getEventPair(eventName: String): Pair<String, String>? {
        return when (eventName) {
            "routeEnd" -> "routeStart" to "routeCost"
            "containerCreateEnd" -> "containerCreateStart" to "containerCreateCost"
            "engineHitEnd" -> "engineHitStart" to "engineHitCost"
            "jsRuntimeEnd" -> "jsRuntimeStart" to "jsRuntimeCost"
            "renderStageEnd" -> "renderStageStart" to "renderStageCost"
            "coreHttpRequestEnd" -> "coreHttpRequestStart" to "coreHttpRequestCost"
            "largestContentfulPaint" -> "routeStart" to "lcpCost"
            else -> null
        }
    }

    /**
     * Returns the live list itself, which is a CopyOnWriteArrayList, so callers can iterate it
     * safely while release removes keys.
     */
    private fun getKeysForUrl(pageUrl: String?): List<Long>? {
        if (!ENABLED) return null
        if (pageUrl.isNullOrEmpty()) return null
        return keysByRoute[pageUrl]
    }

    private fun nextKey() = keyGenerator.getAndAdd(10)

    /**
     * Clears every structure tied to the key. Route lists are emptied of the key but stay in
     * keysByRoute.
     */
    private fun release(monitorKey: Long) {
        pageDataMap.remove(monitorKey)
        containerTracks.remove(monitorKey)
        for ((_, list) in keysByRoute) {
            list.remove(monitorKey)
        }
        cancelTimeout(monitorKey)
    }

    /**
     * Returns null when the key is null, no container track is attached, or the record is gone. An
     * event name that is not handled returns 0, and so does a missing or non-Long "routeEnd".
     */
    fun getEventTime(monitorKey: Long?, event: String): Long? {
        if (monitorKey == null) return null
        val containerData = containerTracks[monitorKey] ?: return null
        val trackData = getPageDataChecked(monitorKey, event) ?: return null
        var timeInMs: Long = 0
        when (event) {
            "hammerLoadStart" -> timeInMs = containerData.engineLoadStartTime
            "hammerLoadEnd" -> timeInMs = containerData.engineLoadEndTime
            "bundleLoadStart" -> timeInMs = containerData.bundleLoadStartTime
            "bundleLoadEnd" -> timeInMs = containerData.bundleLoadEndTime
            "containerCreateStart" -> timeInMs = containerData.containerCreateStartTime
            "containerCreateEnd" -> timeInMs = containerData.containerCreateEndTime
            "routeEnd" -> timeInMs = trackData["routeEnd"] as? Long ?: 0
        }
        return timeInMs
    }
}
