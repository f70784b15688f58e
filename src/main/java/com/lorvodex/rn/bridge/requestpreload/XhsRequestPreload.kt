/*
 * Prefetches HTTP responses when a deeplink matches preload rules, and serves them later to a JS
 * caller. preRequest matches the deeplink, builds one request per rule item and starts a prefetch
 * only for URLs with no usable cache. The results live in preFetchCaches, keyed by request URL.
 * jsiPreload then looks up the cache for a URL and does one of three things: it consumes a ready
 * response, records a callbackId on a pending entry, or reports a miss. preFetchCaches and
 * unmatchedUrls are guarded by this object's monitor, and both callers of findCache hold that
 * lock.
 */
package com.lorvodex.rn.bridge.requestpreload

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lorvodex.rn.spi.IHybridPageProxy
import com.lorvodex.rn.spi.IRNRequestPreload
import com.lorvodex.rn.tracker.HybridDataPrefetchV2
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import java.net.URL

@Service
object XhsRequestPreload : IRNRequestPreload {

    // 预加载缓存
    val preFetchCaches: MutableMap<String, PreFetchCache> = mutableMapOf()

    // 未匹配到预加载的url
    private val unmatchedUrls = mutableSetOf<String>()

    // rule原始数据
    var preRequests = listOf<PreRequestsNew>()

    /**
     * Returns true once the matched data holds at least one request item, even if no prefetch was
     * started for it.
     */
    override fun preRequest(deeplink: String): Boolean {
        synchronized(this) {
            var isOpened = false
            val data = XhsRequestPreloadMatchRule.findMatchedRequests(deeplink, preRequests)
            ((data?.get("requests")) as List<PreRequestsItemNew>?)?.forEach { item ->
                val url = item.url
                // 对单个item进行处理
                val processedPreFetchItem = XhsRequestPreloadMatchRule.buildPreFetchItem(deeplink, item)
                if (processedPreFetchItem != null) {
                    // 查看已有缓存，如果没有缓存或缓存预加载失败，则进行预加载
                    val existCache = findCache(processedPreFetchItem.url, true)
                    // PENDING and SUCCESS entries are left alone; only a missing or failed entry
                    // is fetched again.
                    if (existCache == null || existCache.requestStatus == RequestStatus.ERROR) {
                        XhsRequestPreloadMatchRule.startPrefetch(
                            processedPreFetchItem,
                            deeplink,
                            (data?.get("matchRule") as String?),
                            item.url
                        )
                    }
                } else if (item.url != null && !unmatchedUrls.contains(item.url)) {
                    // The item could not be built into a request; remembering its URL lets
                    // jsiPreload later report resultCode 7 instead of 4.
                    unmatchedUrls.add(item.url)
                }
                isOpened = true
            }
            return isOpened
        }
    }

    override fun jsiPreload(params: Map<String, String>, extraInfo: Map<String, Any>): JsonElement {
        val report = HybridDataPrefetchV2.prefetchMap[params["url"] ?: ""]
        report?.bizName = extraInfo["bundleType"]?.toString() ?: ""
        report?.pageName = extraInfo["bundleVersion"]?.toString() ?: ""
        XYUtilsCenter.getCurrentContext().apply {
            // The sessionId from extraInfo wins; otherwise the current context's route params are
            // used if it implements IHybridPageProxy, else "".
            report?.containerSessionId = extraInfo["sessionId"]?.toString() ?: ((this as? IHybridPageProxy)?.getRouteParams()?.get("KEY_CONTAINER_INFO_SESSION_ID") as? String) ?: ""
            report?.pageSessionId = extraInfo["pageSessionId"]?.toString() ?: ((this as? IHybridPageProxy)?.getRouteParams()?.get("KEY_CONTAINER_INFO_PAGE_SESSION_ID") as? String) ?: ""
        }
        report?.fmpTime = System.currentTimeMillis()
        report?.fullUrl = params["url"] ?:""

        val response = JsonObject()
        val url = params["url"]
        // Validation is skipped here, so an expired entry can still be served.
        val cache = synchronized(this) { findCache(url, needValidate = false) }
        cache?.trackerInfo?.cacheHitTime = System.currentTimeMillis()
        if (cache != null) {
            // The entry's own monitor covers the check of response and the choice between
            // consuming it and registering the callbackId.
            synchronized(cache) {
                if (cache.response != null) {
                    cache.trackerInfo?.fetchTime = System.currentTimeMillis()
                    XhsRequestPreloadMatchRule.trackConsume(cache.requestUrl, cache.trackerInfo, false)
                    // 去掉正在读取的缓存
                    synchronized(this) { preFetchCaches.remove(cache.requestUrl) }
                    // The state is SUCCESS.ordinal (1) when retryCount is 1, otherwise 3.
                    response.addProperty(
                        "state",
                        if (cache.trackerInfo?.retryCount == 1) RequestStatus.SUCCESS.ordinal else 3
                    )
                    response.add("response", Gson().toJsonTree(cache.response))
                    // A resultCode of 0 is raised to 1; any other code already set is kept.
                    if (report != null && report.resultCode == 0){
                        report.resultCode = 1
                    }
                    report?.report()
                    XHSLog.infoAppLog("XhsRequestPreload", "jsi hit cache")
                } else {
                    XHSLog.infoAppLog("XhsRequestPreload", "jsi not hit goto pedding")
                    cache.callbackId = params["callbackId"]
                    // State 2 tells the caller the request is still pending; its callbackId stays
                    // on the entry.
                    response.addProperty("state", 2)
                }
            }
        } else {
            // 未命中缓存
            val trackInfo = PreloadDataV2TrackInfo()
            trackInfo.cacheHitTime = System.currentTimeMillis()
            // A miss is tracked with retryCount 2 and statusCode 1.
            trackInfo.retryCount = 2
            trackInfo.statusCode = 1
            XhsRequestPreloadMatchRule.trackConsume(url ?: "", trackInfo, false)
            response.addProperty("state", 4)
            // 查找第一个包含当前url（去掉query）的未匹配url
            val matchUrl = synchronized(this) {
                unmatchedUrls.firstOrNull {
                    val baseUri = Uri.parse(url ?: "").buildUpon().clearQuery().build().toString()
                    baseUri.isNotEmpty() && it.contains(baseUri)
                }
            }
            if (matchUrl != null) {
                report?.resultCode = 7
                // The matched URL is removed, so resultCode 7 is reported for it only once.
                synchronized(this) { unmatchedUrls.remove(matchUrl) }
            }else {
                report?.resultCode = 4
            }
            report?.report()
        }
        return response
    }


    /**
     * 查找缓存，needValidate 为 true 时校验并清理过期缓存
     */
    fun findCache(url: String?, needValidate: Boolean): PreFetchCache? {
        url ?: return null
        var matchedCache: PreFetchCache? = null
        // The loop goes on after a match, so when several keys match, the last one in iteration
        // order is returned.
        for ((key, cache) in preFetchCaches) {
            if (isSameUrl(key, url)) {
                // 验证过期
                if (needValidate && cache.responseExpireTime != null) {
                    // The check is strict: an entry whose expire time equals now is still valid.
                    if (cache.responseExpireTime!! < System.currentTimeMillis()) {
                        preFetchCaches.remove(key)
                        // The method returns right after removal, so iteration never continues
                        // over the modified map.
                        return null
                    }
                }
                matchedCache = cache
            }
        }
        return matchedCache
    }

    /**
     * 判断url是否一致，除去query部分外一致，且query部分key-value都一致
     */
    fun isSameUrl(url: String, other: String): Boolean {
        // Both strings must be absolute URLs; otherwise the constructor throws
        // MalformedURLException, which is not caught here.
        val uri1 = URL(url)
        val uri2 = URL(other)
        if (uri1.protocol != uri2.protocol || uri1.host != uri2.host || uri1.port != uri2.port || uri1.path != uri2.path) {
            return false
        }
        // Query order is ignored: "a=1&b=2" equals "b=2&a=1". A missing query is treated as "".
        return parseQuery(uri1.query ?: "") == parseQuery(uri2.query ?: "")
    }

    /**
     * 用于获取query中的各个参数，并转化为Map
     */
    fun parseQuery(query: String): Map<String, String> {
        // For example, "a=1&b" gives {a=1, b=""}, "a=b=c" keeps only "b" as a's value, and a
        // repeated key keeps its last value.
        return query.split("&").map { it ->
            val segments = it.split("=")
            Pair(segments[0], if (segments.size > 1) segments[1] else "")
        }.toMap()
    }
}
