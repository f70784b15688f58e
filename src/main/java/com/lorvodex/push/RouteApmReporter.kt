/*
 * Reports deep link route dispatch outcomes as APM events. Each public report method first checks
 * for a blank or "null" URL, which becomes an EMPTY_URL failure. Otherwise it normalizes the URL
 * and passes a success or failure event to reportEvent. Every event goes through the swappable
 * eventRecorder, which tests can replace and reset. normalizeUrl strips the query and fragment,
 * replaces whitelisted note ids with a template and caps the length.
 */
package com.lorvodex.push

import androidx.annotation.VisibleForTesting
import com.qualenex.common.apmtracker.monitor.ApmEventInput
import com.qualenex.common.apmtracker.monitor.ApmMonitor
import kotlin.jvm.Volatile

/**
 * Deep Link 路由 APM 事件上报。
 *
 * 约束：
 * - routeUrl 只上报规范化后的 pattern，笔记 id 替换为 `{noteId}`，并截断到最大长度。
 * - url 为空（含空白或 "null"）时按 EMPTY_URL 上报失败事件。
 */
object RouteApmReporter {

    /**
     * 可规范为 `{noteId}` 模板的笔记 scheme 前缀。
     * 前缀之后须为非空且不含 `/` 的 note id；模板会丢弃原始 note id。
     */
    private val routePrefixes: List<String> = listOf(
        "appone://rn/notes/text-note/",
        "appone://rn/notes/video-note/",
        "apptwo://rn/notes/text-note/",
        "apptwo://rn/notes/video-note/"
    )

    /**
     * Volatile so that threads reporting after a test hook swaps the recorder see the new one; by
     * default it forwards each event to ApmMonitor.
     */
    @Volatile
    private var eventRecorder: (ApmEventInput) -> Unit = { input -> ApmMonitor.recordEvent(input) }

    /**
     * 将本地 APM 事件记录给单元测试观察，避免被系统线程调度问题
     */
    @VisibleForTesting
    internal fun overrideEventRecorderForTesting(recorder: (ApmEventInput) -> Unit) {
        // The override stays in effect for all later reports until resetEventRecorderForTesting
        // runs.
        eventRecorder = recorder
    }

    /**
     * 恢复默认的 APM 记录链路。
     */
    @VisibleForTesting
    internal fun resetEventRecorderForTesting() {
        eventRecorder = { input -> ApmMonitor.recordEvent(input) }
    }

    /**
     * 通知端内业务投放点上报成功。
     */
    fun reportDispatchSuccess(routeUrl: String) {
        // Blank or "null" input is reported as a failure, and no success event is sent.
        if (isEmptyUrl(routeUrl)) {
            reportEmptyUrl()
            return
        }
        reportEvent(
            eventName = EVENT_ROUTE_DISPATCH_SUCCESS,
            eventLevel = EVENT_LEVEL_SUCCESS,
            fields = mapOf(PARAM_ROUTE_URL to normalizeUrl(routeUrl))
        )
    }


    /**
     * 通知路由未注册。
     */
    fun reportUnknownSource(routeUrl: String) {
        if (isEmptyUrl(routeUrl)) {
            reportEmptyUrl()
            return
        }
        // The URL is normalized here because reportDispatchFail records its routeUrl exactly as
        // given.
        reportDispatchFail(normalizeUrl(routeUrl), ERROR_TYPE_UNKNOWN_SOURCE)
    }

    /**
     * url 为空。
     */
    fun reportEmptyUrl() {
        // The route field is sent as an empty string, so empty-URL failures carry no URL at all.
        reportDispatchFail(routeUrl = "", errorType = ERROR_TYPE_EMPTY_URL)
    }

    /**
     * @param routeUrl 派发失败的路由 url，调用方传入已规范化的 pattern。
     * @param errorType 见 [ERROR_TYPE_EMPTY_URL] 等常量。
     */
    private fun reportDispatchFail(routeUrl: String, errorType: String) {
        reportEvent(
            eventName = EVENT_ROUTE_DISPATCH_FAIL,
            eventLevel = EVENT_LEVEL_FAIL,
            fields = mapOf(
                PARAM_ROUTE_URL to routeUrl,
                PARAM_ERROR_TYPE to errorType
            )
        )
    }

    /**
     * Every event carries the same source, module and class tags, and the same constant fills both
     * bizId and bizIdAlias; only the name, result and attributes vary.
     */
    private fun reportEvent(eventName: String, eventLevel: String, fields: Map<String, Any>) {
        eventRecorder(
            ApmEventInput(
                eventName = eventName,
                result = eventLevel,
                bizId = EVENT_SOURCE,
                bizIdAlias = EVENT_SOURCE,
                sourceModule = EVENT_MODULE,
                sourceClass = EVENT_SCENE,
                attributes = fields
            )
        )
    }

    /**
     * 规范化 url，避免脏数据导致 APM 信息无法查询。
     */
    @VisibleForTesting
    fun normalizeUrl(routeUrl: String): String {
        // 去掉首尾空白、fragment 与 query
        val stripped = routeUrl
            .trim()
            .substringBefore('#')
            .substringBefore('?')
        val normalized = toNoteTemplate(stripped)
            ?: if (stripped.startsWith(DISCOVERY_ITEM_PREFIX, ignoreCase = true)) {
                "$DISCOVERY_ITEM_PREFIX{noteId}"
            } else {
                // Other URLs, including note URLs whose id contains a slash, keep their stripped
                // form.
                stripped
            }
        // Caps the result at 512 characters; shorter strings are returned whole.
        return normalized.take(MAX_ROUTE_URL_LENGTH)
    }

    /**
     * 为空的条件需要完全一致，不能模糊匹配，避免遗漏空白字符或将合法的单词识别为空。
     */
    private fun isEmptyUrl(routeUrl: String): Boolean {
        val trimUrl = routeUrl.trim()
        // The match is exact after trimming: " null " counts as empty, but "NULL" or "nullable" do
        // not.
        return trimUrl.isEmpty() || trimUrl == "null"
    }

    /**
     * 只有在命中白名单 scheme 后，才做 note_id 模板化，避免误改其他 URL。
     */
    private fun toNoteTemplate(routeUrl: String): String? {
        return routePrefixes.firstOrNull { routeUrl.startsWith(it, ignoreCase = true) }
            ?.let { prefix ->
                val noteId = routeUrl.substring(prefix.length)
                // An empty remainder, or one such as "12/comments", returns null so that
                // normalizeUrl falls back to its other branches.
                if (noteId.isNotEmpty() && noteId.indexOf('/') == -1) "$prefix{noteId}" else null
            }
    }

    // ===== 私有常量 =====
    private const val EVENT_ROUTE_DISPATCH_SUCCESS = "diandian_route_dispatch_success"
    private const val EVENT_ROUTE_DISPATCH_FAIL = "diandian_route_dispatch_fail"

    private const val EVENT_SOURCE = "diandian_route"

    private const val EVENT_MODULE = "lib_push"

    private const val EVENT_SCENE = "RouteApmReporter"

    private const val EVENT_LEVEL_SUCCESS = "success"
    private const val EVENT_LEVEL_FAIL = "fail"

    // fields 参数：routeUrl
    private const val PARAM_ROUTE_URL = "routeUrl"

    // fields 参数：errorType
    private const val PARAM_ERROR_TYPE = "errorType"

    /**
     * These values fill the errorType attribute of failure events.
     */
    private const val ERROR_TYPE_EMPTY_URL = "EMPTY_URL"
    private const val ERROR_TYPE_UNKNOWN_SOURCE = "UNKNOWN_SOURCE"
    private const val MAX_ROUTE_URL_LENGTH = 512

    private const val DISCOVERY_ITEM_PREFIX = "https://www.notes.example/discovery/item/"

}
