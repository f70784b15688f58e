/*
 * Parses a JSON route payload into validated map route parameters and turns them into a navigation
 * Bundle. fromJson reads fields strictly as strings. It copies the chat-only tracking fields and
 * card params only when track_info.page_source is "dots_chat_map_component", and the init block
 * then checks the result. toRouteBundle appends these values as query parameters to a page URL and
 * places the tracking values in a Bundle. It hands both to DotsMapRouteParser.buildRnUrl and then
 * toBundle, which normalize the URL and derive the final Bundle keys.
 */
package com.lorvodex.dots.component.page.container.feature.map.params

import android.net.Uri
import android.os.Bundle
import com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapTrackingContext
import org.json.JSONObject

data class DotsMapRouteParams(
    val mapId: String,
    val trackInfo: DotsMapTrackingContext,
    val panel: String?,
    val groupId: String?,
    val mapDataSource: String?,
    val shareToken: String?,
    val mapMode: String?,
    val normalItemKey: String?,
    val poiId: String?,
    val cardParams: Map<String, String>,
) {
    /**
     * Runs after every construction, including fromJson, so a direct constructor call with a blank
     * id or a mapMode such as "Travel" fails with IllegalArgumentException; a null mapMode is
     * accepted.
     */
    init {
        require(mapId.isNotBlank()) { "map_id missing" }
        require(mapMode == null || mapMode in setOf("normal", "travel")) { "invalid map_mode" }
    }

    companion object {
        /**
         * Whitelist of card_params keys, shared by fromJson, which reads them, and toRouteBundle,
         * which appends them in this order; any other key in card_params is dropped.
         */
        private val cardParamKeys = listOf(
            "sourceId",
            "sourceTag",
            "sessionId",
            "extTrackData",
            "pageSource",
            "shareUrl",
            "shareImageUrl",
        )

        /**
         * Malformed JSON throws JSONException from the JSONObject constructor. A missing, blank or
         * non-string map_id, or an optional field that is present but not a string, throws
         * IllegalArgumentException; for example {"map_id":"m1","panel":5} throws. A missing
         * track_info becomes an empty object, so every tracking field is "".
         */
        fun fromJson(raw: String): DotsMapRouteParams {
            val json = JSONObject(raw)
            val mapId = json.requireStringValue("map_id")
            val trackInfo = json.optJSONObject("track_info") ?: JSONObject()
            val pageSource = trackInfo.optStringOrEmpty("page_source")
            val isChatMapSource = pageSource == "dots_chat_map_component"

            return DotsMapRouteParams(
                mapId = mapId,
                trackInfo = DotsMapTrackingContext(
                    mapId = mapId,
                    pageSource = pageSource,
                    pageType = trackInfo.optStringOrEmpty("page_type"),
                    messageId = if (isChatMapSource) trackInfo.optStringOrEmpty("message_id") else "",
                    answerMessageId = if (isChatMapSource) trackInfo.optStringOrEmpty("answer_message_id") else "",
                    dotsSessionId = if (isChatMapSource) trackInfo.optStringOrEmpty("dots_session_id") else "",
                    searchResultSource = if (isChatMapSource) trackInfo.optStringOrEmpty("search_result_source") else "",
                    sourceContent = if (isChatMapSource) trackInfo.optStringOrEmpty("source_content") else "",
                    pageStatus = if (isChatMapSource) trackInfo.optStringOrEmpty("page_status") else "",
                ),
                panel = json.optStringValue("panel"),
                groupId = json.optStringValue("group_id"),
                mapDataSource = json.optStringValue("map_data_source"),
                shareToken = json.optStringValue("share_token"),
                mapMode = json.optStringValue("map_mode"),
                normalItemKey = json.optStringValue("normal_item_key"),
                poiId = json.optStringValue("poi_id"),
                cardParams = if (isChatMapSource) {
                    // A whitelisted key holding a non-string value throws through optStringValue,
                    // a JSON null is skipped, and a missing card_params object yields an empty
                    // map.
                    json.optJSONObject("card_params")?.let { cardParams ->
                        cardParamKeys.mapNotNull { key ->
                            cardParams.optStringValue(key)?.let { key to it }
                        }.toMap()
                    } ?: emptyMap()
                } else {
                    emptyMap()
                },
            )
        }

        /**
         * Lenient reader: an absent key or a non-string value such as 3 gives "" instead of
         * throwing, so track_info never makes parsing fail.
         */
        private fun JSONObject.optStringOrEmpty(name: String): String {
            return opt(name) as? String ?: ""
        }

        /**
         * Absent or JSON null gives null, a string is returned unchanged (even ""), and any other
         * type throws.
         */
        private fun JSONObject.optStringValue(name: String): String? {
            if (!has(name) || isNull(name)) return null
            return opt(name) as? String
                ?: throw IllegalArgumentException("$name must be a string")
        }

        /**
         * Also rejects whitespace-only strings, because isNotBlank is false for them.
         */
        private fun JSONObject.requireStringValue(name: String): String {
            return optStringValue(name)
                ?.takeIf { it.isNotBlank() }
                ?: throw IllegalArgumentException("$name must be a non-empty string")
        }
    }

    fun toRouteBundle(pageUrl: String): Bundle {
        val uri = Uri.parse(pageUrl)
        require(pageUrl.isNotBlank() && uri.isAbsolute && uri.isHierarchical) { "Invalid map page URL" }
        val rnUrl = uri.buildUpon().apply {
            // fromJson already empties cardParams for other sources, but normalItemKey is kept for
            // every source, so this check decides whether it is sent.
            if (trackInfo.pageSource == "dots_chat_map_component") {
                cardParamKeys.forEach { key ->
                    cardParams[key]?.let { appendQueryParameter(key, it) }
                }
            }
            mapMode?.let { appendQueryParameter("map_mode", it) }
            if (trackInfo.pageSource == "dots_chat_map_component") {
                normalItemKey?.let { appendQueryParameter("normal_item_key", it) }
            }
            poiId?.let { appendQueryParameter("poiId", it) }
            // Always appended; DotsMapRouteParser.hasValidId looks for this parameter.
            appendQueryParameter("id", mapId)
            trackInfo.pageSource.takeIf { it.isNotBlank() }?.let { appendQueryParameter("page_source", it) }
            trackInfo.pageType.takeIf { it.isNotBlank() }?.let { appendQueryParameter("page_type", it) }
            panel?.let { appendQueryParameter("panel", it) }
            groupId?.let { appendQueryParameter("groupId", it) }
            mapDataSource?.let { appendQueryParameter("map_data_source", it) }
            shareToken?.let { appendQueryParameter("share_token", it) }
        }.build().toString()
        // Non-chat sources carry "" here. buildRnUrl only skips null values, so these empty
        // strings still end up in extraInfo.
        val extras = Bundle().apply {
            putString("rn_url", rnUrl)
            putString("message_id", trackInfo.messageId)
            putString("answer_message_id", trackInfo.answerMessageId)
            putString("dots_session_id", trackInfo.dotsSessionId)
            putString("search_result_source", trackInfo.searchResultSource)
            putString("source_content", trackInfo.sourceContent)
            putString("page_status", trackInfo.pageStatus)
        }
        // buildRnUrl folds the extras into the URL's extraInfo, and toBundle rebuilds it once more
        // and fills id, page_source, page_type and the tracking keys from the result.
        return DotsMapRouteParser.toBundle(DotsMapRouteParser.buildRnUrl(extras))
    }
}
