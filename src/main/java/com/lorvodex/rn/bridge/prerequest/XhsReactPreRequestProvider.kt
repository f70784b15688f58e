/*
 * Matches a page URL against regex rules read from stored preferences and turns each matching
 * rule's request templates into concrete API URLs. prefetch calls triggerPrefetch, which calls
 * matchPreRequests for the page URL and, in some cases, for the fallback URL. matchPreRequests
 * calls buildItemUrl for each request item. buildItemUrl fills empty query values from the header
 * map, substitutes ${n} placeholders with regex captures and may append a sid. The built URLs are
 * recorded per page in urlRequestCache so clearRequestCache can evict them later. loadMatchRules
 * must run first; until it does, matchRules is empty and nothing matches.
 */
package com.lorvodex.rn.bridge.prerequest

import android.content.Context
import android.net.Uri
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.lorvodex.rn.bridge.prerequest.entities.PreRequests
import com.lorvodex.rn.bridge.prerequest.entities.PreRequestsItem
import com.lorvodex.rn.bridge.prerequest.entities.PreRequestsStepCache
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.tracker.stability.HybridDataPrefetchTrack
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYExecutors
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

object XhsReactPreRequestProvider {

    /**
     * Replaced as a whole by loadMatchRules. Rules are tried in list order, and every matching
     * rule contributes requests.
     */
    var matchRules: List<PreRequests> = listOf()

    /**
     * Maps a page URL to the request URLs built for it, including any appended sid, so their
     * cached responses can be evicted when the page goes away.
     */
    private val urlRequestCache: ConcurrentHashMap<String, ArrayList<String>> =
        ConcurrentHashMap()

    /**
     * Runs reportPrefetchTrack off the caller's thread.
     */
    private val preRequestExecutor: LightThreadPoolExecutor<Runnable> =
        XYExecutors.newPool("preRequestThreadPool", 5, 5, 2)

    fun prefetch(
        url: String?, fallbackUrl: String?, appName: String?, appVersion: String?,
        preRequestHeader: HashMap<String, String>, cache: PreRequestsStepCache? = null,
        isPreload: Boolean = false
    ) {
        // A null url does nothing, and fallbackUrl is not tried either.
        url?.run {
            triggerPrefetch(url, fallbackUrl, appName, appVersion, preRequestHeader, cache, isPreload)
        }
    }

    private fun reportPrefetchTrack(
        appName: String?,
        appVersion: String?,
        entry: Map.Entry<String, HashMap<String, String>>
    ) {
        val data = HashMap<String, String>().apply {
            appName?.apply { put("rn-name", this) }
            appVersion?.apply { put("rn-version", this) }
        }
        // The track fields are set only when a track exists for this request URL; startPreRequest
        // runs either way.
        val track = HybridDataPrefetchTrack.find(entry.key)
        track?.artifactName = appName ?: ""
        track?.artifactVersion = appVersion ?: ""
        track?.startTime = System.currentTimeMillis()
        XhsReactPreRequestCache.startPreRequest(entry, data)
    }

    private fun triggerPrefetch(
        url: String,
        fallbackUrl: String?,
        appName: String?,
        appVersion: String?,
        preRequestHeader: HashMap<String, String>,
        cache: PreRequestsStepCache?,
        isPreload: Boolean
    ) {
        XHSLog.infoAppLog("preRequest", "触发数据预取")
            // 当前视图页数据
        var finalRequestData =
            matchPreRequests(url, preRequestHeader, cache, isPreload)
            // 和当前预取页面匹配的页面UrlData没有匹配到的或者 当前页面没有配置需要预取的数据，
            // 尝试用上个页面的预取页面match一下
        if (finalRequestData.isNullOrEmpty() || cache != null) {
            fallbackUrl?.run {
                matchPreRequests(this, preRequestHeader, cache, isPreload)?.apply {
                    finalRequestData = this
                }
            }
        }

        finalRequestData?.apply {
            // With a step cache, matching only records diagnostics; no request is started.
            if (!isNullOrEmpty() && cache == null) {
                forEach {
                    // Each request is submitted separately, so they can run concurrently on the
                    // pool.
                    preRequestExecutor.execute { reportPrefetchTrack(appName, appVersion, it) }
                }
            }
        }
    }

    /**
     * Evicts the responses built for both the page and its referrer and drops both lists, so a
     * repeated call does nothing.
     */
    fun clearRequestCache(url: String, referrerUrl: String?) {
        // 当前页面URL预取的数据
        if (urlRequestCache.containsKey(url)) {
            urlRequestCache[url]?.forEach {
                XhsReactPreRequestCache.evictCache(it)
            }
            urlRequestCache.remove(url)
        }

        // 被当前页面URL预取的数据
        referrerUrl?.apply {
            if (urlRequestCache.containsKey(this)) {
                urlRequestCache[this]?.forEach {
                    XhsReactPreRequestCache.evictCache(it)
                }
                urlRequestCache.remove(this)
            }
        }
    }

    private fun matchPreRequests(
        url: String,
        preRequestHeader: HashMap<String, String>,
        cache: PreRequestsStepCache?,
        isPreload: Boolean
    ): HashMap<String, HashMap<String, String>>? {
        val matchRequestsMap: LinkedHashMap<String, HashMap<String, String>> = linkedMapOf()
        // 记录当前页面URL请求的数据，用来在页面销毁时移除无用的请求缓存
        val urlMatchRequestsPathCache = arrayListOf<String>()
        // Replaces any earlier list for this URL; buildItemUrl appends to it through
        // urlRequestCache[url].
        urlRequestCache[url] = urlMatchRequestsPathCache
        if (matchRules.isEmpty()) {
            // With no rules, the loop below does nothing and an empty map is returned.
            cache?.errorMessage = "NO_GLOBAL_RULE"
        }
        for (matchRequest in matchRules) {
            val matchRequestMatches = arrayListOf<String>()
            var isMatch = false
            // A rule with no pattern or an invalid regex is skipped, and the loop moves on to the
            // next rule.
            val pathPattern = matchRequest.matchRule ?: continue
            val firstRequests = matchRequest.requests
            val pattern = try {
                Pattern.compile(pathPattern)
            } catch (e: PatternSyntaxException) {
                XHSLog.errorWithThrowable(
                    BusinessType.RN_LOG,
                    "XhsReactPreRequestProvider",
                    "pattern match error",
                    e
                )
                continue
            }
            val matcher = pattern.matcher(url)
            if (matcher.find()) {
                for (index in 1..matcher.groupCount()) {
                    matchRequestMatches.add(matcher.group(index))
                }
                isMatch = true
                // If several rules match, the last matching rule's pattern is what remains.
                cache?.matchRule = pathPattern
                XHSLog.info(
                    BusinessType.RN_LOG,
                    "XhsReactPreRequestProvider",
                    "matcher is : ${matcher.group()}"
                )
            }
            if (isMatch && firstRequests != null) {
                for (firstRequest in firstRequests) {
                    val apiFullPath = buildItemUrl(
                        firstRequest,
                        url,
                        preRequestHeader,
                        matchRequestMatches,
                        matchRequestsMap,
                        cache
                    )
                    // The track is keyed by the final URL, including the sid, or by "" when the
                    // item has no url.
                    if (isPreload) {

                        val hybridDataPrefetchTrack =
                            HybridDataPrefetchTrack.getOrCreate(apiFullPath)
                        hybridDataPrefetchTrack.routeMatchRule = pattern.toString()
                        hybridDataPrefetchTrack.apiMatchRule =
                            firstRequest.url.orEmpty()
                        hybridDataPrefetchTrack.apiFullPath = apiFullPath
                    }
                }
            }
        }
        return matchRequestsMap
    }

    private fun buildItemUrl(
        fisrtRequest: PreRequestsItem,
        url: String,
        preRequestHeader: HashMap<String, String>,
        matchRequestMatches: ArrayList<String>,
        matchRequestsMap: LinkedHashMap<String, HashMap<String, String>>,
        cache: PreRequestsStepCache?
    ): String {
        // An item without a url yields "" and registers nothing.
        val firstRequestUrl = fisrtRequest.url ?: return ""
        // 替换固有参数
        var replacedItemUrl = replaceQueryParams(firstRequestUrl, preRequestHeader)
        cache?.afterReplaceQuery = replacedItemUrl
        if (matchRequestMatches.isNotEmpty()) {
            // 需要与正则捕获结果匹配
            val matcher = Pattern.compile("(\\$\\{(\\d)\\})").matcher(firstRequestUrl)
            val matchIndex = hashMapOf<Int, String>()
            while (matcher.find()) {
                val group = matcher.group()
                // A placeholder that repeats is stored once; replace later substitutes every
                // occurrence.
                if (!matchIndex.containsValue(group)) {
                    val index = group.substring(2, 3).toInt()
                    matchIndex[index] = group
                }
            }
            // Substitution happens only if the count of distinct placeholders does not exceed the
            // count of captures.
            if (matchIndex.isNotEmpty() && matchIndex.size <= matchRequestMatches.size) {
                matchIndex.keys.forEach {
                    if (matchRequestMatches.size <= it) {
                        // For example, a template using only ${1} with captures ["42"] returns
                        // here. That URL has no sid and is not added to the request map or
                        // urlRequestCache.
                        return replacedItemUrl
                    } else {
                        if (replacedItemUrl.indexOf(matchIndex[it]!!) != -1) {
                            replacedItemUrl = replacedItemUrl.replace(
                                matchIndex[it]!!,
                                matchRequestMatches[it]
                            )
                        } else {
                            // A placeholder inside a query value was percent-encoded by
                            // replaceQueryParams, so the encoded form is searched for instead. A
                            // placeholder inside the path stays literal and is handled by the
                            // branch above.
                            replacedItemUrl = replacedItemUrl.replace(
                                Uri.encode(matchIndex[it]!!),
                                matchRequestMatches[it]
                            )
                        }
                    }
                }
            }
        }
        // A null session id still appends a "sid=" parameter with an empty value.
        val sessionId = AppProviderManager.getInstance().userInfoProvider?.getSessionId()
        val appendSIDRequestUrl = appendSessionId(fisrtRequest.useSid, replacedItemUrl, sessionId)
        // Logged without the session id
        XHSLog.info(
            BusinessType.RN_LOG,
            "XhsReactPreRequestProvider",
            "replacedItemUrl is : $replacedItemUrl"
        )

        appendSIDRequestUrl?.apply {
            urlRequestCache[url]?.add(this)
            val headers = hashMapOf<String, String>()
            headers.putAll(fisrtRequest.headers ?: hashMapOf())
            // Keyed by the final URL. If two items or rules produce the same URL, the later item's
            // headers win, and the URL appears twice in the page list.
            matchRequestsMap[this] = headers
        }
        return appendSIDRequestUrl ?: ""
    }

    private fun appendSessionId(
        needSid: Boolean?,
        firstRequestUrl: String?,
        sessionId: String?
    ): String? {
        // A null or false flag returns the URL unchanged.
        val originUrl = if (needSid == true) {
            firstRequestUrl ?: return null
        } else {
            return firstRequestUrl
        }
        val finalPrefix = if (originUrl.contains("?")) "&sid=" else "?sid="
        return (originUrl + finalPrefix + (sessionId ?: ""))
    }

    /**
     * Rebuilds the template URL. Template query values that are non-empty are kept, and empty ones
     * are filled from params by name or dropped. For example, "?uid=&t=2" with {uid: "7"} becomes
     * "?uid=7&t=2". Params not named in the template are never added, and a repeated key keeps
     * only its first value.
     */
    private fun replaceQueryParams(itemUrl: String, params: HashMap<String, String>): String {
        val uri = Uri.parse(itemUrl)
        val builder = with(uri) {
            Uri.Builder().scheme(scheme)
                .encodedAuthority(authority)
                .encodedPath(path)
                .encodedFragment(fragment)
        }
        uri.queryParameterNames.forEach {
            val value = uri.getQueryParameter(it)
            if (value.isNullOrEmpty()) {
                params[it]?.apply {
                    builder.appendQueryParameter(it, this)
                }
            } else {
                builder.appendQueryParameter(it, value)
            }
        }
        return builder.build().toString()
    }

    fun parseJson(json: String?): JsonElement? {
        // Returns null for null or unparsable input instead of throwing.
        json ?: return null
        return try {
            JsonParser().parse(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun loadMatchRules(context: Context) {
        // Storage is read only while the list is empty, so later changes to the stored rules are
        // not picked up once rules are loaded.
        if (matchRules.isNullOrEmpty()) {
            matchRules = RnResourceSp.getPreRequestArrayList("matchRules")
        }
    }
}
