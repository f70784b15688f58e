/*
 * Turns a deeplink string into an offline-load request, or null when it is blank, cannot be
 * parsed, or lacks an answer id or source. Each field is looked up in an object nested in the
 * attach_content JSON query parameter, then in that JSON's top level, then in the plain query
 * string. Numeric fields fall back to 0.
 */
package com.lorvodex.dots.gsb

import android.net.Uri
import com.lorvodex.dots.data.request.DotsLoadOfflineRequest
import org.json.JSONObject

/**
 * Parses deeplinks into [DotsLoadOfflineRequest] for dots offline results.
 */
object DotsOfflineGsbDeeplink {

    /**
     * Resolves [key] from [infoJson], then [attachContentJson], then falls back to the [uri] query parameter [queryKey].
     * The query key defaults to [key].
     */
    private fun resolveParam(
        infoJson: JSONObject?,
        attachContentJson: JSONObject?,
        uri: Uri,
        key: String,
        queryKey: String = key,
    ): String {
        // Empty strings count as missing at each level, so a blank value in the JSON falls through
        // to the next source.
        val fromInfo = infoJson?.optString(key).orEmpty()
        if (fromInfo.isNotEmpty()) return fromInfo
        val fromAttach = attachContentJson?.optString(key).orEmpty()
        if (fromAttach.isNotEmpty()) return fromAttach
        return uri.getQueryParameter(queryKey).orEmpty()
    }

    fun parseDeeplink(deeplink: String): DotsLoadOfflineRequest? {
        if (deeplink.isBlank()) return null
        val uri = runCatching { Uri.parse(deeplink) }.getOrNull() ?: return null

        // Malformed JSON yields null here, so lookups go straight to the query string instead of
        // failing the whole parse.
        val attachContentJson = uri.getQueryParameter("attach_content")
            ?.takeIf { it.isNotBlank() }
            ?.let { runCatching { JSONObject(it) }.getOrNull() }
        // Uses the "info" object, else "data", else attach_content itself; in that last case both
        // JSON lookups read the same object.
        val infoJson = attachContentJson?.let { json ->
            json.optJSONObject("info") ?: json.optJSONObject("data") ?: json
        }

        val answerId = resolveParam(infoJson, attachContentJson, uri, "answer_id")
        val source = resolveParam(infoJson, attachContentJson, uri, "source")
        // Only these two fields are required; every other field may end up empty.
        if (answerId.isEmpty() || source.isEmpty()) return null

        // "keyword" first, then "query"; "search_id" first, then "page_search_id"
        val query = resolveParam(infoJson, attachContentJson, uri, "keyword")
            .ifEmpty { resolveParam(infoJson, attachContentJson, uri, "query") }
        val pageSearchId = resolveParam(infoJson, attachContentJson, uri, "search_id")
            .ifEmpty { resolveParam(infoJson, attachContentJson, uri, "page_search_id") }
        val businessType = resolveParam(infoJson, attachContentJson, uri, "business_type")
        // A missing or non-numeric value, such as "v2", becomes 0.
        val version = resolveParam(infoJson, attachContentJson, uri, "version").toIntOrNull() ?: 0
        val resultVersion = resolveParam(infoJson, attachContentJson, uri, "result_version").toIntOrNull() ?: 0
        val scene = resolveParam(infoJson, attachContentJson, uri, "scene")
        val anchorId = resolveParam(infoJson, attachContentJson, uri, "anchor_id")
        val anchorType = resolveParam(infoJson, attachContentJson, uri, "anchor_type")

        return DotsLoadOfflineRequest(
            answerId = answerId,
            query = query,
            source = source,
            pageSearchId = pageSearchId,
            businessType = businessType,
            version = version,
            resultVersion = resultVersion,
            scene = scene,
            anchorId = anchorId,
            anchorType = anchorType,
        )
    }
}
