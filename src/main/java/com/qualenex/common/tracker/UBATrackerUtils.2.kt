package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import red.data.platform.tracker_lite.TrackLite

object UBATrackerUtils {

    private const val TAG = "dian-tracker"
    private const val PAGE = "chat_page"

    /**
     * 无
     */
    const val PRIVATE_BUTTON_STATUS_OFF = "0"

    /**
     * 开
     */
    const val PRIVATE_BUTTON_STATUS_ON = "1"

    /**
     * 主会话
     */
    const val SESSION_TYPE_MAIN = "main"

    /**
     * 子会话
     */
    const val SESSION_TYPE_SUB = "sub"

    private const val STATUS_SUCCESS = "success"
    private const val STATUS_FAIL = "fail"
    private const val MODULE_INPUT_BOX = "Diandian_input_box"

    private const val MODULE_SLIDE_UP_CANCEL_SUCCESS = "Diandian_slide_up_cancel_success"
    private const val MODULE_VOICE_ERROR_TOAST = "Diandian_voice_error_toast"
    private const val MODULE_NEW_VOICE_ANIMATION_PANEL =
        "Diandian_new_voice_animation_panel"


    private const val EVENT_MESSAGE_SEND_SUCCESS_RATE =
        "diandian_and_chat_message_send_success_rate"
    private const val EVENT_ASR_SUCCESS_RATE = "diandian_and_asr_success_rate"
    private const val EVENT_FIRST_BUBBLE_DURATION =
        "diandian_and_chat_first_bubble_duration"
    private const val EVENT_IMAGE_LOAD_SUCCESS_RATE =
        "diandian_and_image_load_success_rate"

    private const val APM_BIZ_ID_CHAT = "diandian_chat"

    const val CAMERA_PAGE = "dots_new_input_camera_page"

    private const val ALBUM_PAGE = "album_input_page"
    private const val SOURCE_CLASS_UBA_TRACKER = "UBATrackerUtils"
    private const val SOURCE_MODULE_COMMON = "lib_common"

    private const val POINT_DOTS_EXTERNAL_SOURCE_IMPRESSION = 113251
    private const val POINT_DOTS_EXTERNAL_SOURCE_CLICK = 113252
    private const val POINT_DOTS_INLINE_SOURCE_IMPRESSION = 113249
    private const val POINT_DOTS_INLINE_SOURCE_CLICK = 113250

    private const val POINT_DOTS_INLINE_SOURCE_PAGE_IMPRESSION = 113253
    private const val POINT_DOTS_INLINE_SOURCE_PAGE_CONTENT_IMPRESSION = 113254
    private const val POINT_DOTS_INLINE_SOURCE_PAGE_CONTENT_CLICK = 113255

    private const val POINT_DOTS_FOLLOW_UP_MODULE_IMPRESSION = 113313
    private const val POINT_DOTS_FOLLOW_UP_OPEN_IMPRESSION = 113314
    private const val POINT_DOTS_FOLLOW_UP_CLOSED_IMPRESSION = 113315
    private const val POINT_DOTS_FOLLOW_UP_CLOSED_CLICK = 113316
    private const val POINT_DOTS_FOLLOW_UP_CLOSED_CONFIRM_IMPRESSION = 113317
    private const val POINT_DOTS_FOLLOW_UP_CLOSED_CONFIRM_CLICK = 113318
    private const val POINT_DOTS_FOLLOW_UP_SUGGESTION_MODULE_IMPRESSION = 113319
    private const val POINT_DOTS_FOLLOW_UP_SUGGESTION_IMPRESSION = 113320
    private const val POINT_DOTS_FOLLOW_UP_SUGGESTION_CLICK = 113321
    private const val POINT_DOTS_FOLLOW_UP_TEXT_WITH_SUGGESTION_IMPRESSION = 113322

    private const val POINT_DOTS_CONTAINER_SEGMENT = 113277
    private const val POINT_DOTS_CONTAINER_SEGMENT_IMPRESSION_END = 114967

    private const val POINT_DOTS_GRAPHIC_TEXT_COMPONENT = 113268
    private const val POINT_DOTS_GRAPHIC_TEXT_COMPONENT_IMPRESSION_END = 114963

    private const val POINT_DOTS_IMAGE_COMPONENT_IMPRESSION = 113265
    private const val POINT_DOTS_IMAGE_COMPONENT_CLICK = 113266
    private const val POINT_DOTS_PREVIEW_PHOTO_IMAGE_IMPRESSION = 113267
    private const val POINT_DOTS_PREVIEW_PHOTO_IMAGE_ZOOM = 114962

    private const val POINT_DOTS_TABLE_COMPONENT_IMPRESSION = 113273
    private const val POINT_DOTS_TABLE_COMPONENT_SELECT_ONE = 114964
    private const val POINT_DOTS_TABLE_COMPONENT_SLIDE = 114965

    private const val POINT_DOTS_FORMULA_COMPONENT_IMPRESSION = 113274
    private const val POINT_DOTS_FORMULA_COMPONENT_SLIDE = 114966

    private const val POINT_DOTS_COMPARISON_COMPONENT_IMPRESSION = 117588
    private const val POINT_DOTS_COMPARISON_COMPONENT_CLICK = 117591

    private const val POINT_DOTS_TOC_COMPONENT_IMPRESSION = 113271
    private const val POINT_DOTS_TOC_COMPONENT_CLICK = 113272

    private const val POINT_DOTS_LIST_COMPONENT_IMPRESSION = 113269
    private const val POINT_DOTS_LIST_COMPONENT_CLICK = 113270

    private const val POINT_DOTS_URL_COMPONENT_IMPRESSION = 113275
    private const val POINT_DOTS_URL_COMPONENT_CLICK = 113276

    private const val POINT_DOTS_MARKDOWN_HIGHLIGHT_IMPRESSION = 113278
    private const val POINT_DOTS_HIGHLIGHT_WORD_IMPRESSION = 113279
    private const val POINT_DOTS_HIGHLIGHT_WORD_CLICK = 113280
    private const val POINT_DOTS_HIGHLIGHT_BLOCK_END_IMPRESSION = 113281

    /**
     * This matches only a lowercase letter or digit followed by an uppercase letter, so a run of
     * capitals is not split.
     */
    private val TRACK_KEY_CAMEL_REGEX = Regex("([a-z0-9])([A-Z])")

    /**
     * Both spellings are listed because toTrackerKey splits "searchTarget" into "search_target"
     * but leaves an all-lowercase "searchtarget" as it is.
     */
    private val TRACK_DATA_WRAPPER_KEYS = setOf(
        "event",
        "index",
        "page",
        "search_target",
        "searchtarget",
        "message_target",
        "messagetarget",
        "note_target",
        "notetarget",
        "share_target",
        "sharetarget",
        "mall_goods_target",
        "mallgoodstarget",
        "live_target",
        "livetarget",
        "tag_target",
        "tagtarget",
        "dots",
        "chatroom_target",
        "chatroomtarget",
        "board_target",
        "boardtarget",
    )

    private val TRACK_DATA_RESERVED_KEYS = setOf(
        "point_id",
        "pointid",
        "action",
    )

    private val TRACK_DATA_LONG_KEYS = setOf(
        "object_index_in_tab",
    )

    private const val DOTS_NEW_CHAT_PAGE = "dots_new_chat_page"
    private const val DOTS_NEW_COLLECTION_LIST_PAGE = "dots_new_collection_list_page"
    private const val DOTS_NEW_HISTORY_PAGE = "dots_new_history_page"
    private const val DOTS_INPUT_CAMERA_ALBUM_PAGE = "dots_new_input_camera_album_page"
    private const val DOTS_INPUT_ALBUM_DETAIL_PAGE = "dots_new_input_album_detail_page"
    private const val DOTS_INPUT_NOTE_SELECTION_PAGE = "dots_new_input_note_selection_page"
    private const val DOTS_NEW_SHARE_LANDING_INAPP_PAGE = "dots_new_share_landing_inapp_page"

    // Searches the map and its nested maps for the first entry whose normalized key matches one of the keys.
    private fun findTrackValue(map: Map<*, *>, vararg keys: String): Any? {
        // Search keys are normalized like map keys, so "actionType" and "action_type" both match a
        // map key "actionType".
        val keySet = keys.map(::toTrackerKey).toSet()
        map.forEach { (rawKey, mapValue) ->
            val currentKey = rawKey?.toString()?.let(::toTrackerKey)
            // A matching key ends the search even when its value is null, so a null at an outer
            // level hides a non-null match nested deeper.
            if (currentKey in keySet) {
                return mapValue
            }
            if (mapValue is Map<*, *>) {
                // A nested search that yields null, whether the key is absent or holds null, lets
                // the scan go on to the next entry.
                findTrackValue(mapValue, *keys)?.let { return it }
            }
        }
        return null
    }

    private fun asTrackInt(value: Any?): Int? =
        when (value) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        }

    private fun asIntegralLong(value: Any?): Long? =
        when (value) {
            is Byte -> value.toLong()
            is Short -> value.toLong()
            is Int -> value.toLong()
            is Long -> value
            is Float -> value.takeIf { it % 1.0f == 0.0f }?.toLong()
            is Double -> value.takeIf { it % 1.0 == 0.0 }?.toLong()
            is Number -> value.toLong()
            is String -> value.toLongOrNull() ?: value.toDoubleOrNull()
                ?.takeIf { it % 1.0 == 0.0 }
                ?.toLong()
            else -> null
        }

    private fun putString(
        builder: TrackerEventDetail.Builder,
        key: String,
        value: String,
    ) {
        // An empty value leaves the key out of the event rather than sending "".
        if (value.isNotEmpty()) {
            builder.l(key, value)
        }
    }

    // Flattens nested maps into output; wrapper keys are skipped, other nested keys are joined with "_".
    private fun flattenTrackData(map: Map<*, *>, output: MutableMap<String, Any?>, keyPrefix: String) {
        map.forEach { (rawKey, nestedValue) ->
            val key = rawKey?.toString()?.let(::toTrackerKey).orEmpty()
            // Null keys and keys that are blank after trimming are dropped along with their
            // values.
            if (key.isEmpty()) return@forEach

            val currentKey = when {
                // A wrapper key adds no segment. For example, {"note_target": {"noteId": "x"}}
                // gives "note_id", while {"foo": {"barBaz": 2}} gives "foo_bar_baz".
                key in TRACK_DATA_WRAPPER_KEYS -> keyPrefix
                keyPrefix.isEmpty() -> key
                else -> "${keyPrefix}_$key"
            }

            if (nestedValue is Map<*, *>) {
                flattenTrackData(nestedValue, output, currentKey)
            } else {
                // When two paths flatten to the same key, the entry visited later overwrites the
                // earlier one.
                output[currentKey] = nestedValue
            }
        }
    }

    private fun resolveDslTrackAction(map: Map<*, *>): TrackLite.Action {
        val rawAction = findTrackInt(map, "action", "action_type", "actionType")
        // A missing action, or a number for which forNumber returns null, falls back to
        // DEFAULT_ACTION.
        return rawAction?.let { TrackLite.Action.forNumber(it.toInt()) } ?: TrackLite.Action.DEFAULT_ACTION
    }

    /**
     * Missing string fields become "", while answerMessageOrder stays null when it is absent or
     * not numeric.
     */
    private fun toDotsRebornCommonParams(map: Map<*, *>): DotsRebornCommonParams =
        DotsRebornCommonParams(
            dotsSessionId = findTrackString(map, "dots_session_id", "dotsSessionId").orEmpty(),
            searchResultSource = findTrackString(map, "search_result_source", "searchResultSource").orEmpty(),
            pageStatus = findTrackString(map, "page_status", "pageStatus").orEmpty(),
            sourceContent = findTrackString(map, "source_content", "sourceContent").orEmpty(),
            messageId = findTrackString(map, "message_id", "messageId").orEmpty(),
            answerMessageId = findTrackString(map, "answer_message_id", "answerMessageId").orEmpty(),
            answerMessageOrder = findTrackInt(map, "answer_message_order", "answerMessageOrder"),
            bubbleType = findTrackString(map, "bubble_type", "bubbleType").orEmpty(),
        )

    // Normalizes a key to snake_case: camelCase and "-" become "_", then lowercased.
    private fun toTrackerKey(key: String): String =
        key.trim()
            .replace(TRACK_KEY_CAMEL_REGEX, "$1_$2")
            .replace("-", "_")
            .lowercase()

    private fun trackDotsNewChatEvent(
        pointId: Int,
        action: TrackLite.Action,
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        configure: (TrackerEventDetail.Builder) -> Unit,
    ) {
        // The four common fields are set with l directly, so, unlike putString, empty values are
        // still written.
        val builder = TrackerEventDetail.Builder
            .b()
            .o(pointId)
            .f(DOTS_NEW_CHAT_PAGE)
            .d(action)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)

        // configure runs after the common fields and before the event is sent, so anything it adds
        // goes out with this event.
        configure(builder)
        TrackerBiz.r().n(builder)
    }

    private fun trackDotsNewCollectionListEvent(
        pointId: Int,
        action: TrackLite.Action,
        configure: (TrackerEventDetail.Builder) -> Unit = {},
    ) {
        val builder = TrackerEventDetail.Builder
            .b()
            .o(pointId)
            .f(DOTS_NEW_COLLECTION_LIST_PAGE)
            .d(action)
            .e("")

        // The default configure adds nothing, so the event carries only the point, page and
        // action.
        configure(builder)
        TrackerBiz.r().n(builder)
    }

    private fun trackDotsPageEvent(
        pointId: Int,
        pageName: String,
        action: TrackLite.Action,
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        configure: (TrackerEventDetail.Builder) -> Unit,
    ) {
        // This is the same as trackDotsNewChatEvent except that the caller chooses the page name.
        val builder = TrackerEventDetail.Builder
            .b()
            .o(pointId)
            .f(pageName)
            .d(action)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)

        configure(builder)
        TrackerBiz.r().n(builder)
    }

}
