/*
 * Records the timing and identity of one data prefetch for an RN page and reports it as an APM
 * measurement. Records live in a process-wide map keyed by fullUrl. getOrCreate hands back the
 * stored record or a new one, callers fill its fields, and loadSessionIds copies session ids from
 * route params. report then removes the record and sends it, so the next getOrCreate for that URL
 * starts with a fresh record.
 */
package com.lorvodex.rn.tracker

import com.lorvodex.rn.spi.IHybridPageProxy
import com.lorvodex.utils.XYUtilsCenter
import java.util.concurrent.ConcurrentHashMap

/**
 * RN 预请求模块
 */
class HybridDataPrefetchV2 {
    /**
     * 数据请求时间
     */
    var startTime: Long = 0L

    /**
     * 数据返回时间
     */
    var endTime: Long = 0L

    /**
     * FMP首屏时间
     */
    var fmpTime: Long = 0L

    /**
     * 数据来源(扩展字段)
     */
    var source: String = ""

    /**
     * 数据请求城Http状态码
     */
    var resultCode: Int = 0

    /**
     * 页面加载请求URL
     */
    var pageUrl: String = ""

    /**
     * 请求路径
     */
    var bundleId: String = ""

    /**
     * 预请求API路径
     */
    var fullUrl: String = ""

    /**
     * 预请求数量
     */
    var fetchCount: Int = 0

    /**
     * 业务线
     */
    var bizName: String = ""

    /**
     * 构件名称
     */
    var pageName: String = ""

    /**
     * 埋点需要的 session id
     */
    var containerSessionId: String = ""

    var pageSessionId: String = ""

    /**
     * 本地维护的map
     */
    companion object {
        /**
         * Shared by all instances; create replaces any record already stored under the same
         * fullUrl.
         */
        var prefetchMap: ConcurrentHashMap<String, HybridDataPrefetchV2> = ConcurrentHashMap()

        fun create(fullUrl: String): HybridDataPrefetchV2 {
            val prefetchV2 = HybridDataPrefetchV2()
            prefetchMap[fullUrl] = prefetchV2
            return prefetchV2
        }

        /**
         * Returns the stored record when one exists, otherwise creates one, stores it and returns
         * it.
         */
        fun getOrCreate(fullUrl: String): HybridDataPrefetchV2? {
            if (prefetchMap[fullUrl] == null) {
                return create(fullUrl)
            } else {
                return prefetchMap[fullUrl]
            }
        }

        fun remove(fullUrl: String) {
            prefetchMap.remove(fullUrl)
        }


    }

    /**
     * Leaves both ids empty when XYUtilsCenter.f() is not an IHybridPageProxy, when the route
     * params lack the key, or when the value is not a String.
     */
    fun loadSessionIds() {
        val context = XYUtilsCenter.f()
        containerSessionId = ((context as? IHybridPageProxy)?.getRouteParams()?.get("KEY_CONTAINER_INFO_SESSION_ID") as? String) ?: ""
        pageSessionId = ((context as? IHybridPageProxy)?.getRouteParams()?.get("KEY_CONTAINER_INFO_PAGE_SESSION_ID") as? String) ?: ""
    }

    /**
     * 上报数据
     */
    fun report() {
        // Removes the entry before sending, looked up by the current fullUrl, so fullUrl must
        // still equal the key the record was stored under or the entry stays in the map.
        remove(this.fullUrl)
        // source is reported as errMsg and resultCode as usedStatus.
        val messureData = HybridDataPrefetchV2Data(
            routeMatchRule = this.pageUrl,
            apiMatchRule = this.bundleId,
            apiFullPath = this.fullUrl,
            httpStatus = this.fetchCount,
            apiStartTime = this.startTime,
            apiEndTime = this.endTime,
            usedTime = this.fmpTime,
            usedStatus = this.resultCode,
            errMsg = this.source
        )
        // Builds a tracker named after the measurement and tags it with bizName, pageName and both
        // session ids; fields that were never set are sent as 0 or empty strings.
        FeApmTracker.create(messureData.getMeasurementName())
            .artifactName(bizName)
            .artifactVersion(pageName)
            .sdkSessionId(containerSessionId)
            .pageSessionId(pageSessionId)
            .nameTracker("rnT")
            .measurementData(messureData)
            .report()
    }
}
