/*
 * Pre-fetches HTTP responses for pages, keyed by URL, so a page can take a finished response
 * instead of sending its own request. startPreRequest stores an empty ResourceCache in the map and
 * starts an asynchronous request. The success or error callback fills that entry and calls
 * markDownloaded, which wakes any waiting threads. takeCache finds a key with the same authority,
 * path and query pairs, removes the entry and blocks until it is downloaded. The concurrent map
 * and each entry's lock are the shared state, and an entry leaves the map through takeCache or
 * evictCache.
 */
package com.lorvodex.rn.bridge.prerequest

import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.rn.bridge.prerequest.entities.PreRequestsStepCache
import com.lorvodex.rn.bridge.prerequest.entities.ResourceCache
import com.lorvodex.rn.bridge.prerequest.entities.ResourceConfig
import com.lorvodex.rn.tracker.stability.HybridDataPrefetchTrack
import com.lorvodex.skynet.Skynet
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * 缓存rn的页面数据，用于页面启动时，请求发送前
 * 包含http和缓存信息
 */
object XhsReactPreRequestCache {

    /**
     * Holds one entry per pre-request URL; an entry is present from the moment the request starts,
     * before any response arrives.
     */
    private val cacheMap: ConcurrentHashMap<String, ResourceCache> = ConcurrentHashMap()

    fun startPreRequest(cacheItem: Map.Entry<String, HashMap<String, String>>, extraHeaders: Map<String, String>?) {
        val entity = ResourceCache()
        // The entry goes into the map before the request is sent, so takeCache can already find it
        // and wait on it. A second start for the same key replaces the entry.
        cacheMap.put(cacheItem.key, entity)
        // markDownloaded takes this same lock, so a callback cannot mark the entry done before
        // isDownload is reset here.
        synchronized(entity.lock) {
            entity.isDownload = false
            sendHttpReqeust(cacheItem.key, cacheItem.value, entity, extraHeaders)
        }
    }

    private fun markDownloaded(cache: ResourceCache) {
        synchronized(cache.lock) {
            // Wakes every thread blocked in takeCache on this entry.
            cache.isDownload = true
            (cache.lock as Object).notifyAll()
        }
    }

    fun takeCache(url: String?, preRequestsCache: PreRequestsStepCache?): ResourceCache? {
        if (url == null) {
            return null
        }
        // Falls back to the URL itself when no stored key matches.
        val finalCacheKey = matchCacheKey(url, preRequestsCache)
        if (!cacheMap.containsKey(finalCacheKey)) {
            return null
        }
        // 获取即消耗
        val resourceCache = if (cacheMap.containsKey(finalCacheKey)) {
            // Removing makes each entry single-use: if two callers race for one key, remove
            // returns the entry to only one of them and null to the other.
            cacheMap.remove(finalCacheKey)
        } else {
            null
        }

        // The first check skips the lock for entries that are already done. The loop rechecks
        // under the lock, so a wake-up before the flag is set keeps waiting until one of the
        // request callbacks marks the entry.
        if (resourceCache != null && !resourceCache.isDownload) {
            synchronized(resourceCache.lock) {
                while (!resourceCache.isDownload) {
                    (resourceCache.lock as Object).wait()
                }
            }
        }
        return resourceCache
    }

    private fun fillCache(url: String?, response: Response<ResponseBody>, cache: ResourceCache) {
        if (url == null) {
            return
        }
        val statusCode = response.code()
        // For example, "application/json; charset=utf-8" becomes "application/json".
        var mimeType = response.headers()["Content-Type"] ?: ""
        if (mimeType.contains(";")) {
            mimeType = mimeType.split(";")[0]
        }
        val cookies = ArrayList(response.headers().values("set-cookie"))
        val headers = HashMap<String, String>()
        // Each header name keeps only the value returned by get, which is the last one for
        // repeated names. Set-Cookie values are collected in full above.
        for (key in response.headers().names()) {
            val value = response.headers()[key] ?: ""
            headers[key] = value
        }
        val resourceConfig = ResourceConfig(headers, cookies, statusCode, mimeType, "UTF-8")
        cache.resourceConfig = resourceConfig
        // Reads the whole body into memory, giving null when there is no body.
        cache.bodyText = response.body()?.string()
        // rn-t
        HybridDataPrefetchTrack.find(url)?.endTime = System.currentTimeMillis()
        HybridDataPrefetchTrack.find(url)?.track("rnT")
    }

    private fun matchCacheKey(url: String, preRequestsCache: PreRequestsStepCache?): String {
        val kRequest = Uri.parse(url)
        val kQueryParams = kRequest.queryParameterNames
        val path = kRequest.path
        // A cached key matches only with the same authority and path and the same query names in
        // any order. Values are compared per name, so
        // "?x=1&y=2" matches a key "?y=2&x=1". The error message left is the one from the last key
        // that failed; a match clears it.
        cacheMap.entries.forEach { (ckey, cache) ->
            val cRequest = Uri.parse(ckey)
            val cHost = cRequest.authority
            val cPath = cRequest.path
            if (cHost != kRequest.authority || cPath != path) {
                return@forEach
            }
            val cQueryParams = cRequest.queryParameterNames
            // Different counts of query names skip this key.
            if (cQueryParams.size != kQueryParams.size) {
                preRequestsCache?.errorMessage = "PARAMS_SIZE_ERROR"
                return@forEach
            }
            if (kQueryParams.containsAll(cQueryParams)) {
                // Could stop to care about if the parameter key is duplicated in both url and ckey. Just handle them as one key.
                val kParamValSet = kQueryParams.map { param -> param to kRequest.getQueryParameter(param) }.toSet()
                val cParamValSet = cQueryParams.map { param -> param to cRequest.getQueryParameter(param) }.toSet()
                if (kParamValSet.size != cParamValSet.size) {
                    preRequestsCache?.errorMessage = "PARAMS_VALUE_SIZE_ERROR"
                    return@forEach
                }
                if (kParamValSet.containsAll(cParamValSet)) {
                    preRequestsCache?.errorMessage = null
                    return ckey
                }
                preRequestsCache?.errorMessage = "PARAMS_VALUE_ERROR"
            } else {
                preRequestsCache?.errorMessage = "PARAMS_ERROR"
            }
        }
        // Returning the input lets takeCache still try an exact-string lookup.
        return url
    }

    private fun sendHttpReqeust(url: String, headers: Map<String, String>?, cache: ResourceCache, extraHeaders: Map<String, String>?) {
        XHSLog.infoAppLog("preRequest", "url触发请求:$url")
        val service = Skynet.getService("main", RnResourceService::class.java)
        val allHeaders = mutableMapOf<String, String>()
        // Null names or values are skipped, and User-Agent is dropped.
        headers?.forEach { (header, value) ->
            if (header != null && value != null) {
                // 这里不需要带上UA
                if (header != "User-Agent") {
                    allHeaders[header] = value
                }
            }
        }

        // The WebView cookie for this URL replaces any Cookie header copied above.
        CookieManager.getInstance().getCookie(url)?.let { cookie ->
            allHeaders["Cookie"] = cookie
        }
        if (extraHeaders != null && extraHeaders.isNotEmpty()) {
            // Extra headers are added last, so they override both the copied headers and the
            // cookie.
            allHeaders.putAll(extraHeaders)
        }

        // Only the sent URL loses sid; the cache entry and tracker stay keyed by the original URL.
        val finalUrl = removeSid(url)
        // The timeout comes from the config center, with a default of 3000 ms.
        val preRequestTimeout = getDefaultCenter().getValueNotNull("rn_pre_request_timeout", object : TypeToken<Long>() {}.type, 3000L)

        val rep = service.getResponseFromRn(finalUrl, allHeaders)
            .subscribeOn(LightExecutor.createShortIoScheduler())
            .timeout(preRequestTimeout, TimeUnit.MILLISECONDS)
        rep.subscribe({ response ->
            try {
                fillCache(url, response, cache)
            } finally {
                // The finally block releases waiters even if fillCache throws.
                markDownloaded(cache)
            }
        }, { e ->
            // rn-t
            val rntTrack = HybridDataPrefetchTrack.find(url)
            if (e is HttpException) {
                rntTrack?.httpStatus = e.code()
            }
            rntTrack?.endTime = System.currentTimeMillis()
            // On error only errorMessage is set, and resourceConfig and bodyText stay unset.
            cache.errorMessage = e.toString()
            e.printStackTrace()
            // Without this call, a thread in takeCache would wait forever on a failed request.
            markDownloaded(cache)
        })
    }

    /**
     * 去掉参数sid
     */
    fun removeSid(url: String?): String {
        // A null URL is treated as empty and returned as "".
        val newUrl = url ?: ""

        if (!TextUtils.isEmpty(newUrl)) {
            val uri = Uri.parse(newUrl)
            if (!TextUtils.isEmpty(uri.getQueryParameter("sid"))) {
                val sid = uri.getQueryParameter("sid")
                // For example, "h/p?sid=abc&x=1" becomes "h/p?x=1", and "h/p?x=1&sid=abc" becomes
                // "h/p?x=1".
                return newUrl.replace("?sid=$sid&", "?")
                    .replace("?sid=$sid", "")
                    .replace("&sid=$sid", "")
                    .replace("sid=$sid", "")
            }
        }
        return newUrl
    }

    fun evictCache(url: String?) {
        if (url != null) {
            // Removes only the exact key, without query matching. A thread already waiting on the
            // entry still waits for its callback.
            cacheMap.remove(url)
        }
    }
}
