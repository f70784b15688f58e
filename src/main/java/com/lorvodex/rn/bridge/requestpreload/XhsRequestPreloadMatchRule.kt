/*
 * Turns route-matched prefetch rules into concrete HTTP requests for a React Native page and runs
 * them ahead of time, storing each outcome in XhsRequestPreload.preFetchCaches keyed by request
 * URL. A caller first uses findMatchedRequests to pick the request list whose regex matches the
 * deeplink. buildPreFetchItem then fills each request's ${path:N} and ${query:key} placeholders
 * from the deeplink and adds headers and an optional sid, and startPrefetch fires the request.
 * Results and failures are written into the shared cache under its own lock, pushed to the JS side
 * when a callbackId is already set, and reported through the prefetch trackers.
 */
package com.lorvodex.rn.bridge.requestpreload

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.lorvodex.rn.bridge.business.CrossPlatformEvent
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import com.lorvodex.rn.bridge.prerequest.RnResourceService
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.provider.getAppSchemeOrDefault
import com.lorvodex.rn.spi.manager.IXYReactBundleManager
import com.lorvodex.rn.tracker.HybridDataPrefetchV2
import com.lorvodex.rn.tracker.track.HybridDataPrefetchV2ConsumeTracker
import com.lorvodex.rn.tracker.track.HybridDataPrefetchV2Tracker
import com.lorvodex.skynet.utils.ServerError
import com.lorvodex.skynet.utils.XhsNetExceptionUtil
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import kotlin.ranges.IntRange

/**
 * Holds no state apart from the two compiled regexes; the shared cache map lives in
 * XhsRequestPreload.
 */
object XhsRequestPreloadMatchRule {

    // Placeholders of the form {path:N} / {path?:N} and {query:key} / {query?:key}, "?" marking an optional value
    private val pathPlaceholderRegex = "\\$\\{path\\??:(\\d+)\\}".toRegex()
    private val queryPlaceholderRegex = "\\$\\{query\\??:(\\w+)\\}".toRegex()

    @Synchronized
    fun startPrefetch(
        item: ProcessedPreFetchItem,
        deeplink: String,
        sourceUrl: String?,
        bundleId: String?
    ) {
        // The status starts as PENDING and is moved to SUCCESS or ERROR only by the two callbacks
        // below.
        val preFetchCache = PreFetchCache(
            item.method, null, null, null,
            null, RequestStatus.PENDING, item.url, PreloadDataV2TrackInfo()
        )
        preFetchCache.trackerInfo?.sourceUrl = sourceUrl
        preFetchCache.trackerInfo?.pageName = deeplink
        preFetchCache.trackerInfo?.startTime = System.currentTimeMillis()
        preFetchCache.trackerInfo?.requestId = bundleId
        // Registering before subscribing means the entry exists even if the response arrives at
        // once; a second prefetch for the same URL replaces the earlier entry.
        XhsRequestPreload.preFetchCaches[item.url] = preFetchCache
        // The V2 record is nullable, so every write to it below is skipped when getOrCreate yields
        // null.
        val hybridDataPrefetchV2 = HybridDataPrefetchV2.getOrCreate(preFetchCache.requestUrl)
        hybridDataPrefetchV2?.pageUrl = sourceUrl ?: ""
        hybridDataPrefetchV2?.bundleId = bundleId ?: ""
        hybridDataPrefetchV2?.fullUrl = item.url
        hybridDataPrefetchV2?.startTime = System.currentTimeMillis()
        // Both callbacks lock this same cache object, so the fields they write are updated as a
        // unit for any other code that synchronizes on this entry.
        synchronized(preFetchCache) {
            var observable: Observable<Response<ResponseBody>>? = null
            // With no network delegate or service, observable stays null, nothing is subscribed
            // and the entry remains PENDING.
            val rnService = AppProviderManager.getInstance().networkDelegate
                ?.createService(RnResourceService::class.java)
            // Only the exact string "POST" sends item.body; any other method, including lowercase
            // "post", goes out as a GET without a body.
            if (item.method == "POST") {
                observable = rnService?.postResponseFromRn(
                    item.url,
                    item.header,
                    item.body
                )
            } else {
                observable = rnService?.getResponseFromRn(item.url, item.header)
            }
            // timeout turns a response slower than item.timeout milliseconds into a
            // TimeoutException delivered to the error consumer.
            observable
                ?.subscribeOn(LightExecutor.createShortIoScheduler())
                ?.timeout(item.timeout.toLong(), TimeUnit.MILLISECONDS)
                ?.subscribe(Consumer { response ->
                    synchronized(preFetchCache) {
                        // Any HTTP status reaches this consumer as a Response, so a 404 still
                        // lands here and is stored as SUCCESS; transport errors, timeouts and
                        // thrown exceptions go to the error branch.
                        val code = response.code()
                        hybridDataPrefetchV2?.fetchCount = code
                        // A missing header value is stored as an empty string, and a name repeated
                        // in the response keeps the single value returned by get.
                        val headerMap = HashMap<String, Any?>()
                        for (name in response.headers().names()) {
                            val value = response.headers().get(name) ?: ""
                            headerMap[name] = value
                        }
                        // Request headers and body are read back from the request as OkHttp built
                        // it, so they include the marker and rn headers added in
                        // buildPreFetchItem.
                        val requestHeaders = response.raw().request().headers()
                        val requestBody = response.raw().request().body()
                        val requestHeadersMap = HashMap<String, String>()
                        for (i in 0 until requestHeaders.size()) {
                            val key = requestHeaders.name(i)
                            val value = requestHeaders.value(i)
                            requestHeadersMap[key] = value
                        }
                        // The request body is written into a buffer and parsed as a JSON object,
                        // and each top-level value is read with getString into a string map.
                        val body = HashMap<String, String>()
                        if (requestBody != null) {
                            val buffer = Buffer()
                            requestBody.writeTo(buffer)
                            val bodyText = buffer.readUtf8()
                            val bodyJson = JSONObject(bodyText)
                            val keys = bodyJson.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = bodyJson.getString(key)
                                body[key] = value
                            }
                        }
                        // string() reads the whole body into memory and can be consumed only once;
                        // an absent body gives an empty string.
                        val data = response.body()?.string() ?: ""
                        // On this path the error message is "" and the error code is 0.
                        val preFetchResponse = PreFetchResponse(
                            headerMap,
                            data,
                            code,
                            "",
                            0,
                            requestHeadersMap,
                            body,
                            preFetchCache.callbackId)
                        hybridDataPrefetchV2?.endTime = System.currentTimeMillis()
                        preFetchCache.trackerInfo?.endTime =
                            System.currentTimeMillis()
                        preFetchCache.trackerInfo?.fetchTime =
                            System.currentTimeMillis()
                        // retryCount holds the outcome rather than a count: 1 for a 2xx response,
                        // 2 otherwise; the error branch also writes 2.
                        preFetchCache.trackerInfo?.retryCount =
                            if (response.isSuccessful) 1 else 2
                        preFetchCache.requestStatus =
                            RequestStatus.SUCCESS
                        // Expiry is stored as an absolute time: a responseExpireTime of 30000 at
                        // clock 1,000,000 gives 1,030,000.
                        preFetchCache.responseExpireTime = item.responseExpireTime + System.currentTimeMillis()
                        preFetchCache.response = preFetchResponse
                        // When a callbackId was set on the entry while it was pending, the result
                        // is delivered now instead of being left in the cache.
                        if (preFetchCache.callbackId != null) {
                            // The entry is removed under the XhsRequestPreload lock before
                            // notifying, so no later lookup finds it in the cache.
                            synchronized(XhsRequestPreload) { XhsRequestPreload.preFetchCaches.remove(preFetchCache.requestUrl) }
                            preFetchCache.response?.callbackId =
                                preFetchCache.callbackId
                            // The event carries state 1 and the whole PreFetchResponse serialized
                            // with Gson and wrapped as a JSONObject; the error path sends state 3
                            // with the same shape.
                            val crossPlatformEvent = CrossPlatformEvent(
                                "rnPreRequestPendingCallback",
                                JSONObject(
                                    mapOf(
                                        "state" to 1,
                                        "response" to JSONObject(
                                            Gson().toJson(
                                                preFetchCache.response
                                            )
                                        )
                                    )
                                ).toString()
                            )
                            XhsCPEventBridge.sendCrossPlatformEvent(crossPlatformEvent)
                            XHSLog.infoAppLog("XhsRequestPreload", "pending callback")
                            trackConsume(
                                preFetchCache.requestUrl,
                                preFetchCache.trackerInfo,
                                true
                            )
                            // resultCode 2 marks a reply delivered to a pending callback; the
                            // error path uses 6 for timeouts and 3 for other failures.
                            hybridDataPrefetchV2?.resultCode = 2
                            hybridDataPrefetchV2?.loadSessionIds()
                            hybridDataPrefetchV2?.report()
                        }
                        // The prefetch outcome is reported for every reply, whether or not a
                        // callback received it.
                        trackPrefetchResult(preFetchCache, code)
                    }
                }, Consumer { throwable ->
                    synchronized(preFetchCache) {
                        // HTTP and server errors keep their own codes, other exceptions are mapped
                        // by XhsNetExceptionUtil, and throwables that are not Exceptions get -1.
                        val errorCode: Int = when (throwable) {
                            is HttpException -> (throwable as HttpException).code()
                            is ServerError -> (throwable as ServerError).errorCode
                            is Exception -> XhsNetExceptionUtil.getErrorCode(throwable)
                            else -> -1
                        }
                        hybridDataPrefetchV2?.endTime = System.currentTimeMillis()
                        hybridDataPrefetchV2?.fetchCount = errorCode
                        hybridDataPrefetchV2?.source = throwable.message ?: ""
                        // This includes the TimeoutException raised by the timeout operator above.
                        if (throwable is TimeoutException) {
                            hybridDataPrefetchV2?.resultCode = 6
                        } else {
                            hybridDataPrefetchV2?.resultCode = 3
                        }
                        preFetchCache.trackerInfo?.endTime =
                            System.currentTimeMillis()
                        preFetchCache.trackerInfo?.fetchTime =
                            System.currentTimeMillis()
                        preFetchCache.trackerInfo?.errorMessage =
                            throwable.message
                        // Headers and status code are null and both request maps are empty, and
                        // the message and error code carry the failure.
                        val preFetchResponse = PreFetchResponse(
                            null,
                            "",
                            null,
                            throwable.message,
                            errorCode,
                            emptyMap(),
                            emptyMap(),
                            preFetchCache.callbackId
                        )
                        // ERROR entries stay in the cache unless a callbackId is present; no
                        // expiry is set on this path.
                        preFetchCache.requestStatus =
                            RequestStatus.ERROR
                        preFetchCache.response = preFetchResponse
                        if (preFetchCache.callbackId != null) {
                            synchronized(XhsRequestPreload) { XhsRequestPreload.preFetchCaches.remove(preFetchCache.requestUrl) }
                            preFetchCache.response?.callbackId =
                                preFetchCache.callbackId
                            val crossPlatformEvent = CrossPlatformEvent(
                                "rnPreRequestPendingCallback",
                                JSONObject(
                                    mapOf(
                                        "state" to 3,
                                        "response" to JSONObject(
                                            Gson().toJson(
                                                preFetchCache.response
                                            )
                                        )
                                    )
                                ).toString()
                            )
                            XhsCPEventBridge.sendCrossPlatformEvent(crossPlatformEvent)
                            trackConsume(
                                preFetchCache.requestUrl,
                                preFetchCache.trackerInfo,
                                true
                            )
                            hybridDataPrefetchV2?.loadSessionIds()
                            hybridDataPrefetchV2?.report()
                        }
                        // statusCode 3 is what trackConsume reports as the error type; the success
                        // path never sets it.
                        preFetchCache.trackerInfo?.retryCount = 2
                        preFetchCache.trackerInfo?.statusCode = 3
                        // Failures report status -999 to this tracker, while the real errorCode is
                        // kept on the V2 record.
                        trackPrefetchResult(preFetchCache, -999)
                    }
                })
        }
    }

    /**
     * Builds one prefetch-result event per finished request from the tracker info filled in
     * startPrefetch.
     */
    private fun trackPrefetchResult(preFetchCache: PreFetchCache, code: Int) {
        val tracker: HybridDataPrefetchV2Tracker =
            HybridDataPrefetchV2Tracker()
        tracker.setRequestUrl(preFetchCache.requestUrl)
        tracker.setDeepLink(preFetchCache.trackerInfo?.pageName)
        tracker.setRouteMatchRule(preFetchCache.trackerInfo?.sourceUrl)
        if (preFetchCache.trackerInfo?.endTime != null
            && preFetchCache.trackerInfo?.startTime
            != null
        ) {
            // Cost is end minus start in milliseconds, e.g. start 1000 and end 1250 give 250; it
            // is left unset if either time is missing.
            tracker.setCostTime(
                -preFetchCache.trackerInfo?.startTime!! + preFetchCache.trackerInfo?.endTime!!)
        }
        tracker.setRequestErrorMsg(preFetchCache.trackerInfo?.errorMessage)
        tracker.setRequestResult(preFetchCache.trackerInfo?.retryCount)
        tracker.setStatusCode(code.toLong())
        tracker.report()
    }

    /**
     * Reports whether a prefetched result was consumed; isHit true maps to pending flag 1, false
     * to 2.
     */
    fun trackConsume(
        requestUrl: String,
        trackInfo: PreloadDataV2TrackInfo?,
        isHit: Boolean
    ) {
        val tracker = HybridDataPrefetchV2ConsumeTracker()
        tracker.setRouteMatchRule(trackInfo?.sourceUrl)
        tracker.setIsPending(if (isHit) 1 else 2)
        tracker.setResult(trackInfo?.retryCount)
        tracker.setErrType(trackInfo?.statusCode)
        tracker.setPrefetchUrl(requestUrl)
        if (trackInfo != null
            && null != trackInfo.fetchTime
            && null != trackInfo.cacheHitTime
        ) {
            // The cost is fetchTime minus cacheHitTime converted to Int, and needs both;
            // cacheHitTime is not set anywhere in this object.
            tracker.setRnPreRequestCostTime((trackInfo.fetchTime!! - trackInfo.cacheHitTime!!).toInt())
        }
        tracker.report()
    }

    /**
     * Returns the first entry, in list order, whose matchRule regex finds a match in the deeplink,
     * together with its prefix-stripped rule; null when nothing matches.
     */
    fun findMatchedRequests(
        deeplink: String,
        preRequestResource: List<PreRequestsNew>,
    ): Map<String, Any>? {
        // Both the deeplink and each rule drop every "<scheme>://rn/" occurrence, so a rule
        // written with or without that prefix is compared against the same path, e.g.
        // "<scheme>://rn/home/detail" becomes "home/detail".
        val newPath = deeplink.replace(getAppSchemeOrDefault() + "://rn/", "")
        for (prn in preRequestResource) {
            val matchRules = mutableListOf<String>()
            // Entries with no rule or no requests are skipped rather than ending the search.
            val rules =
                (prn.matchRule ?: continue).replace(getAppSchemeOrDefault() + "://rn/", "")
            val reqs: List<PreRequestsItemNew> = prn.requests ?: continue
            val pattern: Pattern
            // A rule that is not a valid regex is skipped, so one bad entry does not block later
            // ones.
            try {
                pattern = Pattern.compile(rules)
            } catch (e: PatternSyntaxException) {
                continue
            }
            val matcher: Matcher = pattern.matcher(newPath)
            // find() is unanchored, so rule "home" also matches "myhome/list"; only ^ and $ inside
            // the rule anchor it.
            if (matcher.find()) {
                for (i in 1..matcher.groupCount()) {
                    val group = matcher.group(i)
                    matchRules.add(group)
                }
                return mapOf(
                    "requests" to reqs,
                    "matchRule" to rules,
                )
            }
        }
        return null
    }

    /**
     * Turns one configured request into a ready-to-send item, or returns null when its URL is
     * missing, a required placeholder cannot be filled or body resolution fails.
     */
    fun buildPreFetchItem(
        url: String,
        item: PreRequestsItemNew
    ): ProcessedPreFetchItem? {
        val requestUrl = item.url ?: return null
        // url is the page deeplink: its path segments and query feed the placeholders, and
        // optional ones left empty are removed from the query.
        val result = parseDslAndCompleteRequestUrl(requestUrl, url, true)
        if (result.matchError) {
            return null
        }
        val completeRequestUrl = result.urlAfterQueryReplace ?: return null
        // sid is appended after placeholder filling, so it is added after the query rebuild and is
        // not removed by it.
        val requestUrlWithSid = addSessionId(item.useSid == true, completeRequestUrl)
        // deepCopy keeps the configured body template from being overwritten, since
        // resolveBodyPlaceholders rewrites values in place.
        var resolvedBody: JsonElement? = item.body?.deepCopy()
        if (resolvedBody != null) {
            // A required placeholder missing from the deeplink in any body field drops the whole
            // request.
            resolvedBody = resolveBodyPlaceholders(url, resolvedBody) ?: return null
        }
        // The resolved body is sent as UTF-8 JSON text.
        val requestBody: RequestBody? = if (resolvedBody != null) {
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                resolvedBody.toString()
            )
        } else {
            null
        }
        // When item.headers is present, that same map receives the marker and rn headers, so they
        // remain on the item afterwards.
        val headers = (item.headers ?: HashMap<String, String>()).apply {
            this["request-by-rn-api-prefetch"] = "true"
        }

        // Only deeplinks under the rn prefix get rn-name, and rn-version is added only when the
        // bundle manager reports a version for that name.
        getRnName(url)?.let { rnName ->
            headers["rn-name"] = rnName
            val bundleManager: IXYReactBundleManager? =
                ServiceLoader.create(IXYReactBundleManager::class.java).service
            bundleManager?.getBundleVersion(rnName)?.let { rnVersion ->
                headers["rn-version"] = rnVersion
            }
        }
        return ProcessedPreFetchItem(
            method = item.method,
            url = requestUrlWithSid,
            header = headers,
            body = requestBody,
            timeout = item.overtime,
            responseExpireTime = item.responseExpireTime
        )
    }

    /**
     * Returns the first path part after "<scheme>://rn/", e.g. "<scheme>://rn/home/detail" and
     * "<scheme>://rn/home" both give "home"; other URLs give null. Only '/' ends the name, so
     * "<scheme>://rn/home?x=1" gives "home?x=1".
     */
    fun getRnName(url: String): String? {
        val rnPrefix = "${getAppSchemeOrDefault()}://rn/"
        if (!url.startsWith(rnPrefix)) return null
        val startIndex = rnPrefix.length
        val endIndex = url.indexOf('/', startIndex)
        return if (endIndex != -1) {
            url.substring(startIndex, endIndex)
        } else {
            url.substring(startIndex)
        }
    }

    /**
     * Fills ${path...} placeholders first and ${query...} ones second, both from the page URL in
     * path, and sets matchError when a required value is missing. With needErrorUrls, the query
     * parameters whose optional placeholders resolved to nothing are then dropped from the result.
     */
    private fun parseDslAndCompleteRequestUrl(
        requestUrl: String,
        path: String,
        needErrorUrls: Boolean
    ): MatchResult {
        // Scans backwards from startIndex inclusive, returning -1 when the character does not
        // occur.
        fun lastIndexOfChar(char: Char, str: String, startIndex: Int): Int {
            for (index in startIndex downTo 0) {
                if (str[index] == char) return index
            }
            return -1
        }

        fun extractParamName(placeholderRange: IntRange, fullUrl: String): String? {
            try {
                val lastQuestionMark: Int = lastIndexOfChar('?', fullUrl, placeholderRange.first)
                val lastAndMark: Int = lastIndexOfChar('&', fullUrl, placeholderRange.first)
                // With neither mark found, lastMarkIndex is -1 and the substring starts at 0.
                val lastMarkIndex = if (lastAndMark > lastQuestionMark) lastAndMark else lastQuestionMark
                val paramSubstring: String = fullUrl.substring(lastMarkIndex + 1, placeholderRange.last + 1)
                val paramParts: List<String> = paramSubstring.split("=")
                return if (paramParts.size == 2) paramParts[0] else null
            } catch (e: Exception) {
                return null
            }
        }

        // For "<scheme>://rn/home/detail?tab=2" the host is "rn", so pathSegments is
        // ["home","detail"] and ${path:1} becomes "detail".
        val pathSegments = Uri.parse(path).pathSegments
        var matchError = false
        val errorUrls = mutableListOf<String>()
        val pathParsedUrl = pathPlaceholderRegex.replace(requestUrl) { matchResult ->
            val value = matchResult.value
            // The placeholder is optional only when its "?" sits before the colon.
            val nullable = value.contains("?") && value.indexOf("?") < value.indexOf(":")
            // The digits start after "${path:" (7 characters) or "${path?:" (8), e.g. "${path?:1}"
            // gives "1"; a number too large for Int gives null.
            val index = value.substring(if (nullable) 8 else 7, value.lastIndexOf("}")).toIntOrNull()
            // An index at or beyond the segment count counts as missing, like an unparseable one.
            if (index != null && index < pathSegments.size) {
                pathSegments[index]
            } else {
                // A missing value becomes "" in both forms, and sets matchError only for the
                // required form.
                if (nullable) {
                    if (needErrorUrls) {
                        extractParamName(matchResult.range, requestUrl)?.let {
                            errorUrls.add(it)
                        }
                    }
                } else matchError = true
                ""
            }
        }
        // Query values are taken as raw text after the first '?', without URL-decoding.
        val params = parseQueryParams(path)
        val queryParsedUrl = queryPlaceholderRegex.replace(pathParsedUrl) { matchResult ->
            val value = matchResult.value
            val nullable = value.contains("?") && value.indexOf("?") < value.indexOf(":")
            // The key starts after "${query:" (8 characters) or "${query?:" (9), so "${query?:id}"
            // gives "id".
            val key = value.substring(if (nullable) 9 else 8, value.lastIndexOf("}"))
            // An empty value, as from "id=" in the deeplink, is treated the same as an absent one.
            params[key]?.takeIf {
                it.isNotEmpty()
            } ?: run {
                if (nullable) {
                    if (needErrorUrls) {
                        // The range here points into pathParsedUrl, the string this second replace
                        // walks, not the original template.
                        extractParamName(matchResult.range, pathParsedUrl)?.let {
                            errorUrls.add(it)
                        }
                    }
                } else matchError = true
                ""
            }
        }
        // When needErrorUrls is false the filled string is returned as is, so JSON body values
        // that are not URLs are not reparsed as URIs.
        return MatchResult(
            matchError = matchError,
            urlAfterQueryReplace = if (needErrorUrls) Uri.parse(queryParsedUrl)
                .run {
                    // Each parameter except the recorded names is re-added once, with its first
                    // value, decoded by getQueryParameter and re-encoded by appendQueryParameter;
                    // e.g. "a?id=&x=1" with "id" recorded becomes "a?x=1".
                    buildUpon().clearQuery().apply {
                        queryParameterNames.forEach { name ->
                            if (!errorUrls.contains(name)) {
                                appendQueryParameter(name, getQueryParameter(name))
                            }
                        }
                    }.build()
                }.toString() else queryParsedUrl,
        )
    }

    /**
     * Only top-level string values of the JSON object are filled; numbers, booleans, arrays and
     * nested objects are left as they are, and a body that is not an object makes asJsonObject
     * throw.
     */
    private fun resolveBodyPlaceholders(path: String, body: JsonElement?): JsonElement? {
        if (body == null) return null
        var matchError = false
        body.asJsonObject.entrySet()
            .forEach {
                if (it.value.isJsonPrimitive) {
                    with(it.value.asJsonPrimitive) {
                        if (isString) {
                            val result = parseDslAndCompleteRequestUrl(
                                asString,
                                path,
                                needErrorUrls = false
                            )
                            // Later fields are still replaced after an earlier one fails; the
                            // matchError check after the loop decides the result.
                            if (result.matchError) matchError = true
                            else body.asJsonObject.addProperty(it.key, result.urlAfterQueryReplace)
                        }
                    }
                }
            }
        if (matchError) return null
        return body
    }

    /**
     * Maps each "key=value" after the first '?' to its value; "key=" maps to "", a bare "key" is
     * dropped, and a repeated key keeps its last value.
     */
    private fun parseQueryParams(url: String?): Map<String, String> {
        val queryParams = HashMap<String, String>()

        if (url == null || url.isEmpty()) {
            return queryParams
        }

        val queryStartIndex = url.indexOf('?', 0) + 1
        if (queryStartIndex == 0) {
            return queryParams
        }

        val queryString = url.substring(queryStartIndex)

        // Empty pairs from "&&" or a trailing "&" are filtered out.
        val pairs = queryString.split(Regex("&")).filter { it.isNotEmpty() }

        for (pair in pairs) {
            val splitIndex = pair.indexOf("=", 0)

            if (splitIndex != -1 && splitIndex < pair.length - 1) {
                val key = pair.substring(0, splitIndex)
                val value = pair.substring(splitIndex + 1)
                queryParams[key] = value
            } else if (splitIndex == pair.length - 1) {
                val key = pair.substring(0, splitIndex)
                queryParams[key] = ""
            }
        }

        return queryParams
    }

    /**
     * Appends the sid from the user info provider as the last parameter, using "?" or "&"
     * depending on whether the URL already contains a "?".
     */
    private fun addSessionId(useSid: Boolean, url: String): String {
        val sid = AppProviderManager.getInstance().userInfoProvider?.getSessionId()
        if (useSid) {
            return if (!url.contains("?")) {
                "$url?sid=$sid"
            } else {
                "$url&sid=$sid"
            }
        }
        return url
    }

}
