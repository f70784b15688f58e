/*
 * Normalizes map page URLs and converts between them and Bundles. buildRnUrl merges Bundle route
 * values into the URL query, folds tracking values into an extraInfo JSON parameter, infers
 * page_source and strips tracking data from share links. toBundle runs buildRnUrl on a fresh
 * Bundle and then reads the result back through parseTrackingContext. The object holds no mutable
 * state; buildRnUrl and hasValidId turn failures into fallback values, whereas
 * parseTrackingContext lets exceptions propagate.
 */
package com.lorvodex.dots.component.page.container.feature.map.params

import android.net.Uri
import android.os.Bundle
import com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapTrackingContext
import org.json.JSONObject

/**
 * Bundle 解析 + rnUrl 构建
 */
object DotsMapRouteParser {

    /**
     * Snake-case keys are the names written into extraInfo. The camel-case names are only read as
     * fallbacks and are removed for share links.
     */
    private val trackingKeyMap = mapOf(
        "message_id" to "messageId",
        "answer_message_id" to "answerMessageId",
        "dots_session_id" to "dotsSessionId",
        "search_result_source" to "searchResultSource",
        "source_content" to "sourceContent",
        "page_status" to "pageStatus",
    )

    /**
     * Bundle values under these keys replace query parameters of the same name. Any value type is
     * stringified, so an Int tab_num of 3 becomes "3".
     */
    private val routeParamKeys = listOf(
        "id",
        "page_source",
        "page_type",
        "sourceId",
        "sourceTag",
        "panel",
        "groupId",
        "from_tab_index",
        "from_tab_name",
        "tab_num",
    )

    // 仅聊天地图来源读取埋点字段；下划线键为空时回退到驼峰键
    private fun resolveTrackingValue(pageSource: String, obj: JSONObject, key: String): String {
        // A non-string value counts as missing, so {"message_id":5,"messageId":"m9"} yields "m9".
        return if (pageSource == "dots_chat_map_component") {
            (obj.opt(key) as? String).orEmpty().ifBlank { obj.opt(trackingKeyMap.getValue(key)) as? String ?: "" }
        } else {
            ""
        }
    }

    /**
     * Returns false when id is missing or blank, or when parsing throws, as getQueryParameter does
     * for an opaque URI such as "mailto:a".
     */
    fun hasValidId(rnUrl: String): Boolean = try {
        val id = Uri.parse(rnUrl).getQueryParameter("id")
        !id.isNullOrBlank()
    } catch (_: Throwable) {
        false
    }

    /**
     * Null or blank input gives {}. Text that is not valid JSON is tried again after URL-decoding,
     * so percent-encoded JSON also parses. If both attempts fail, the result is an empty object.
     */
    fun parseExtraInfo(extraInfo: String?): JSONObject {
        return try {
            JSONObject(extraInfo.orEmpty().ifBlank { "{}" })
        } catch (_: Throwable) {
            runCatching { JSONObject(Uri.decode(extraInfo.orEmpty())) }.getOrNull() ?: JSONObject()
        }
    }

    /**
     * A missing or blank rn_url gives "". Any exception during the rebuild returns the original
     * rn_url unchanged.
     */
    fun buildRnUrl(bundle: Bundle): String {
        val rnUrl = bundle.getString("rn_url")
        if (rnUrl.isNullOrBlank()) return ""
        return try {
            val uri = Uri.parse(rnUrl)
            val updatedParams = mutableMapOf<String, String>()
            routeParamKeys.forEach { key ->
                bundle.get(key)?.let { updatedParams[key] = it.toString() }
            }

            // extraInfo from the Bundle takes precedence over the one in the URL.
            val extraObj = parseExtraInfo(bundle.getString("extraInfo") ?: uri.getQueryParameter("extraInfo"))
            trackingKeyMap.keys.forEach { key ->
                val value = bundle.getString(key) ?: uri.getQueryParameter(key)
                if (value != null) {
                    extraObj.put(key, value)
                }
            }
            // Precedence: page_source from the Bundle, then from the URL, then inferred. For
            // example, no page_source and sourceId=travel_map_share gives "internal_share_link".
            val pageSource = updatedParams["page_source"]
                ?: uri.getQueryParameter("page_source")
                ?: when {
                    (updatedParams["sourceTag"] ?: uri.getQueryParameter("sourceTag")) == "external_share_link" ->
                        "external_share_link"
                    (updatedParams["sourceId"] ?: uri.getQueryParameter("sourceId")) == "travel_map_share" ->
                        "internal_share_link"
                    extraObj.optString("source") == "dots" ->
                        "dots_chat_map_component"
                    else -> ""
                }
            if (pageSource in DotsMapTrackingContext.validPageSources) {
                updatedParams["page_source"] = pageSource
            }
            // Keeps extraInfo consistent with the source == "dots" inference above for later
            // passes.
            if (pageSource == "dots_chat_map_component") {
                extraObj.put("source", "dots")
            }
            val isShareLink = pageSource == "internal_share_link" ||
                pageSource == "external_share_link"
            // Share links lose every tracking key in both spellings, plus "source". The filter
            // below also drops the snake-case keys from the query.
            if (isShareLink) {
                trackingKeyMap.forEach { (snakeCase, camelCase) ->
                    extraObj.remove(snakeCase)
                    extraObj.remove(camelCase)
                }
                extraObj.remove("source")
            }
            // Always rewritten, even as "{}", so the output URL always carries extraInfo.
            updatedParams["extraInfo"] = extraObj.toString()
            // The output keeps the original parameters that are not overridden, with every value
            // of repeated names, minus the two tracker keys. The overridden values are then
            // appended at the end.
            val rebuilt = uri.buildUpon().clearQuery()
            uri.queryParameterNames
                .filterNot {
                    it in updatedParams ||
                        it == "map_track_token" ||
                        it == "native_ask_tracker" ||
                        (isShareLink && it in trackingKeyMap)
                }
                .forEach { name ->
                    uri.getQueryParameters(name).forEach { value -> rebuilt.appendQueryParameter(name, value) }
                }
            updatedParams.forEach { (key, value) -> rebuilt.appendQueryParameter(key, value) }
            rebuilt.build().toString()
        } catch (_: Throwable) {
            rnUrl
        }
    }

    /**
     * The Bundle holds only rn_url and possibly page_source, so the route parameters come from the
     * URL itself; rn_url is then replaced by the normalized URL.
     */
    fun toBundle(url: String, pageSource: String? = null): Bundle = Bundle().apply {
        putString("rn_url", url)
        if (pageSource in DotsMapTrackingContext.validPageSources) {
            putString("page_source", pageSource)
        }
        val builtUrl = buildRnUrl(this)
        putString("rn_url", builtUrl)

        // If parsing fails, the Bundle keeps just rn_url and any page_source. Tracking keys are
        // written only for the chat source.
        runCatching { parseTrackingContext(builtUrl) }
            .onSuccess { context ->
                putString("id", context.mapId)
                putString("page_source", context.pageSource)
                putString("page_type", context.pageType)
                if (context.pageSource == "dots_chat_map_component") {
                    putString("message_id", context.messageId)
                    putString("answer_message_id", context.answerMessageId)
                    putString("dots_session_id", context.dotsSessionId)
                    putString("search_result_source", context.searchResultSource)
                    putString("source_content", context.sourceContent)
                    putString("page_status", context.pageStatus)
                }
            }
    }

    /**
     * Missing query values become "". Exceptions, such as those from an opaque URI, propagate;
     * toBundle catches them.
     */
    fun parseTrackingContext(url: String): DotsMapTrackingContext {
        val uri = Uri.parse(url)
        val extraInfoObj = parseExtraInfo(uri.getQueryParameter("extraInfo"))
        val pageSource = uri.getQueryParameter("page_source").orEmpty()
        return DotsMapTrackingContext(
            mapId = uri.getQueryParameter("id").orEmpty(),
            pageSource = pageSource,
            pageType = uri.getQueryParameter("page_type").orEmpty(),
            messageId = resolveTrackingValue(pageSource, extraInfoObj, "message_id"),
            answerMessageId = resolveTrackingValue(pageSource, extraInfoObj, "answer_message_id"),
            dotsSessionId = resolveTrackingValue(pageSource, extraInfoObj, "dots_session_id"),
            searchResultSource = resolveTrackingValue(pageSource, extraInfoObj, "search_result_source"),
            sourceContent = resolveTrackingValue(pageSource, extraInfoObj, "source_content"),
            pageStatus = resolveTrackingValue(pageSource, extraInfoObj, "page_status"),
        )
    }
}
