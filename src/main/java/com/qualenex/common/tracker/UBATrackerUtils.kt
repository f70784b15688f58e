package com.qualenex.common.tracker

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog
import com.qualenex.common.account.AccountManager
import com.qualenex.common.apmtracker.BaseAPMTracker
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.diandian.activity.ShareData
import org.json.JSONArray
import org.json.JSONObject
import red.data.platform.tracker_lite.TrackLite


internal fun TrackerEventDetail.Builder.withAioDims(
    dims: DotsAioTrackDims
): TrackerEventDetail.Builder {
    if (dims.isEmpty()) return this
    var b = this
    // Each field is written only when non-empty, so a blank value adds no key to the event.
    if (dims.entityId.isNotEmpty()) {
        b = b.putString("page_entity_id", dims.entityId)
    }
    if (dims.entityType.isNotEmpty()) {
        b = b.putString("entity_type", dims.entityType)
    }
    if (dims.openSource.isNotEmpty()) {
        b = b.putString("keyboard_source", dims.openSource)
    }
    return b
}

/**
 * Each function builds one event, sends it through TrackerBiz and, in most cases, logs a summary
 * under the "dian-tracker" tag.
 */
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


    // Keys that withDataValue never writes, since the tracker sets them itself.
    private val TRACK_DATA_RESERVED_KEYS: Set<String> = setOf("point_id", "pointid", "action")

    // Keys whose values are written as longs when they hold an integral number.
    private val TRACK_DATA_LONG_KEYS: Set<String> = setOf("object_index_in_tab")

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
            builder.putString(key, value)
        }
    }

    // Flattens nested maps into output; wrapper keys are skipped, other nested keys are joined with "_".
    private fun flattenTrackData(map: Map<*, *>, output: MutableMap<String, Any?>, keyPrefix: String = "") {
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
            .newBuilder()
            .pointId(pointId)
            .pageInstance(DOTS_NEW_CHAT_PAGE)
            .action(action)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)

        // configure runs after the common fields and before the event is sent, so anything it adds
        // goes out with this event.
        configure(builder)
        TrackerBiz.getInstance().track(builder)
    }

    private fun trackDotsNewCollectionListEvent(
        pointId: Int,
        action: TrackLite.Action,
        configure: (TrackerEventDetail.Builder) -> Unit = {},
    ) {
        val builder = TrackerEventDetail.Builder
            .newBuilder()
            .pointId(pointId)
            .pageInstance(DOTS_NEW_COLLECTION_LIST_PAGE)
            .action(action)
            .target("")

        // The default configure adds nothing, so the event carries only the point, page and
        // action.
        configure(builder)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * The four common fields are always written, even when empty, unlike the empty-skip rule in
     * trackDotsRebornEvent.
     */
    fun trackDotsPageEvent(
        pageId: Int,
        pageName: String,
        action: TrackLite.Action,
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        function: (TrackerEventDetail.Builder) -> Unit = {}
    ) {
        val detail = TrackerEventDetail.Builder
            .newBuilder()
            .pointId(pageId)
            .pageInstance(pageName)
            .action(action)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        // The callback runs after the common fields are set and before sending, so anything it
        // adds goes out with this event.
        function(detail)
        TrackerBiz.getInstance().track(detail)
    }

    /**
     * Event id sent by albumButtonClick and shown in its log line.
     */
    private val albumButtonClickEvent = 70554

    /**
     * Event id sent by albumButtonImpression and shown in its log line.
     */
    private val albumButtonImpressionEvent = 113214

    /**
     * Same as trackDotsPageEvent but without page_status, source_content, search_result_source and
     * dots_session_id.
     */
    private fun trackDotsPageEventWithoutCommonData(
        pageId: Int,
        pageName: String,
        action: TrackLite.Action,
        function: (TrackerEventDetail.Builder) -> Unit = {}
    ) {
        val detail = TrackerEventDetail.Builder
            .newBuilder()
            .pointId(pageId)
            .pageInstance(pageName)
            .action(action)
            .target("")
        function(detail)
        TrackerBiz.getInstance().track(detail)
    }

    /**
     * Only non-empty strings and non-null numbers are written, so any parameter left at its
     * default leaves its key out of the event. The page name is always "chat_page".
     */
    private fun trackDotsRebornEvent(
        trackerId: Int,
        action: TrackLite.Action,
        eventDesc: String,
        commonParams: DotsRebornCommonParams,
        componentId: String = "",
        componentName: String = "",
        componentPropertyType: String? = "",
        subChannelType: String? = "",
        clickSource: String? = "",
        clickTarget: String? = "",
        clickArea: String? = "",
        contentType: String? = "",
        contentName: String? = "",
        selectStatus: String? = "",
        siteName: String? = "",
        siteUrl: String? = "",
        position: Int? = null,
        objectPosition: Int? = null,
        objectIndexInTab: Int? = null,
        tagNum: Int? = null,
        imageNum: Int? = null,
        imageId: String = "",
        noteId: String = "",
        goodsId: String = "",
        imageSource: String = "",
        isAiGenerate: Int? = null,
        durationMs: Long? = null,
        filterOptions: String = "",
        filterOptionsStr: String = "",
        capaSlidesSource: String = "",
        segmentIndex: Int? = null,
        impressionDuration: Long? = null,
        index: Int? = null,
        imageIndex: Int? = null,
        isBatch: Int? = null,
        suggestionIndex: Int? = null,
        moduleIndex: Int? = null,
        resultAIType: Int? = null,
        selectIndex: Int? = null,
        clickIndex: Int? = null,
        itemCount: Int? = null,
    ) {
        // Skips empty values so the "" defaults never reach the event.
        fun putString(builder: TrackerEventDetail.Builder, key: String, value: String?) {
            if (!value.isNullOrEmpty()) {
                builder.putString(key, value)
            }
        }

        val detail = TrackerEventDetail.Builder
            .newBuilder()
            .pointId(trackerId)
            .pageInstance("chat_page")
            .action(action)
            .target("")
        // Common fields come from params and follow the same empty-skip rule as the optional ones.
        putString(detail, "dots_session_id", commonParams.dotsSessionId)
        putString(detail, "search_result_source", commonParams.searchResultSource)
        putString(detail, "page_status", commonParams.pageStatus)
        putString(detail, "source_content", commonParams.sourceContent)
        putString(detail, "message_id", commonParams.messageId)
        putString(detail, "answer_message_id", commonParams.answerMessageId)
        // Nullable numbers are only written when present. There is no 0 fallback.
        commonParams.answerMessageOrder?.let { detail.putInt("answer_message_order", it) }
        putString(detail, "bubble_type", commonParams.bubbleType)
        putString(detail, "component_id", componentId)
        putString(detail, "component_name", componentName)
        putString(detail, "component_property_type", componentPropertyType)
        putString(detail, "sub_channel_type", subChannelType)
        putString(detail, "click_source", clickSource)
        putString(detail, "click_target", clickTarget)
        putString(detail, "click_area", clickArea)
        putString(detail, "content_type", contentType)
        putString(detail, "content_name", contentName)
        putString(detail, "select_status", selectStatus)
        putString(detail, "site_name", siteName)
        putString(detail, "site_url", siteUrl)
        position?.let { detail.putInt("position", it) }
        objectPosition?.let { detail.putInt("object_position", it) }
        objectIndexInTab?.let { detail.putInt("object_index_in_tab", it) }
        tagNum?.let { detail.putInt("tag_num", it) }
        imageNum?.let { detail.putInt("image_num", it) }
        putString(detail, "image_id", imageId)
        putString(detail, "note_id", noteId)
        putString(detail, "goods_id", goodsId)
        putString(detail, "image_source", imageSource)
        isAiGenerate?.let { detail.putInt("is_ai_generate", it) }
        // durationMs goes through the same setter that withDataValue uses for Long values. The Int
        // fields above use the one it uses for Int.
        durationMs?.let { detail.putLong("duration_ms", it) }
        putString(detail, "filter_options", filterOptions)
        putString(detail, "filter_options_str", filterOptionsStr)
        putString(detail, "capa_slides_source", capaSlidesSource)
        segmentIndex?.let { detail.putInt("segment_index", it) }
        impressionDuration?.let { detail.putLong("impression_duration", it) }
        index?.let { detail.putInt("index", it) }
        imageIndex?.let { detail.putInt("image_index", it) }
        isBatch?.let { detail.putInt("is_batch", it) }
        suggestionIndex?.let { detail.putInt("suggestion_index", it) }
        moduleIndex?.let { detail.putInt("module_index", it) }
        resultAIType?.let { detail.putInt("result_ai_type", it) }
        selectIndex?.let { detail.putInt("select_index", it) }
        clickIndex?.let { detail.putInt("click_index", it) }
        itemCount?.let { detail.putInt("item_count", it) }
        TrackerBiz.getInstance().track(detail)
        // The log runs after sending and shows only the ids and component fields, not the full
        // payload.
        XHSLog.r(
            "dian-tracker",
            "$eventDesc($trackerId): action:${action.name} message_id:${commonParams.messageId} answer_message_id:${commonParams.answerMessageId} component_id:$componentId component_name:$componentName"
        )
    }

    private fun trackDotsSimpleSessionEvent(
        eventId: Int,
        action: TrackLite.Action,
        eventName: String,
        dotsSessionId: String?
    ) {
        // dotsSessionId is passed as is, even when null or empty, with no skip check.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(eventId)
                .pageInstance("dots_new_chat_page")
                .action(action)
                .target("")
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "$eventName($eventId): dotsSessionId:$dotsSessionId")
    }

    private fun trackDotsVoiceComposeEvent(
        eventId: Int,
        action: TrackLite.Action,
        actionResult: String = "",
        durationSeconds: Long? = null
    ) {
        val detail = TrackerEventDetail.Builder
            .newBuilder()
            .pointId(eventId)
            .pageInstance("dots_new_chat_page")
            .action(action)
            .target("")
        // An empty actionResult leaves the key out.
        if (actionResult.isNotEmpty()) {
            detail.putString("action_result", actionResult)
        }
        // A null durationSeconds leaves set_duration_s out.
        durationSeconds?.let { detail.putLong("set_duration_s", it) }
        TrackerBiz.getInstance().track(detail)
    }

    private fun TrackerEventDetail.Builder.withAdaptiveThinkingData(
        authenticToolType: String? = null,
        ifAuthenticToolcall: Int,
        isThinking: Boolean? = null,
        thinkingType: String? = null
    ): TrackerEventDetail.Builder {
        // This field is always written, clamped to 0 or 1. For example, 5 becomes 1 and -3 becomes
        // 0. The other three fields are only written when non-null.
        putLong("if_authentic_toolcall", ifAuthenticToolcall.coerceIn(0, 1).toLong())
        authenticToolType?.let { putString("authentic_tool_type", it) }
        // The boolean goes out as the string "1" or "0", not as a boolean value.
        isThinking?.let { putString("is_thinking", if (it) "1" else "0") }
        thinkingType?.let { putString("thinking_type", it) }
        // Returns the same builder so calls can be chained.
        return this
    }

    // Writes a value under its key with the builder setter that fits its type; collections and maps go as JSON.
    private fun TrackerEventDetail.Builder.withDataValue(key: String, value: Any?) {
        // An empty key, a reserved key or a null value writes nothing and does not fail.
        if (key.isEmpty() || key in TRACK_DATA_RESERVED_KEYS || value == null) {
            return
        }
        // If asIntegralLong gives null, nothing is written here and the value falls through to the
        // type-based branches below.
        if (key in TRACK_DATA_LONG_KEYS) {
            asIntegralLong(value)?.let {
                putLong(key, it)
                return
            }
        }

        when (value) {
            is String -> {
                // Empty strings are dropped, so the key stays absent rather than holding "".
                if (value.isNotEmpty()) {
                    putString(key, value)
                }
            }

            is Boolean -> putBoolean(key, value)
            is Byte -> putInt(key, value.toInt())
            is Short -> putInt(key, value.toInt())
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Double -> putDouble(key, value)
            is Number -> putDouble(key, value.toDouble())
            is Iterable<*> -> putString(key, JSONArray(value.toList()).toString())
            is Array<*> -> putString(key, JSONArray(value.toList()).toString())
            is Map<*, *> -> {
                // Keys are turned into strings with toString so JSONObject gets String keys. A
                // null key becomes "null". Two keys with the same text collapse into one, and the
                // later entry wins. linkedMapOf keeps the source iteration order in the JSON.
                val safeMap = linkedMapOf<String, Any?>()
                value.entries.forEach { safeMap[it.key.toString()] = it.value }
                putString(key, JSONObject(safeMap).toString())
            }

            else -> putString(key, value.toString())
        }
    }

    fun addAddressClick(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        selectedSkuId: String
    ) {
        // Every field is written even when empty. The same field set is used by addressInfoClick
        // under event 101177.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(101182)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.r(
            "dian-tracker",
            "下单卡新增地址(101182): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId"
        )
    }

    fun addPanelCameraClick(sessionType: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(100139)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("session_type", sessionType)
        )
        XHSLog.r("dian-tracker", "加号面板相机点击(100139): sessionType:$sessionType")
    }

    /**
     * imageNum is sent as a string here, while trackDotsRebornEvent sends image_num as an Int.
     */
    fun addPanelConfirmButtonClick(sessionType: String, imageNum: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(100231)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("session_type", sessionType)
                .putString("image_num", imageNum)
        )
        XHSLog.r("dian-tracker", "加号面板确认按钮曝光(100231): sessionType:$sessionType ,imageNum:$imageNum")
    }

    fun addPanelImageClick(sessionType: String, result: String, imageIndex: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(100140)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("session_type", sessionType)
                .putString("result", result)
                .putString("image_index", imageIndex)
        )
        XHSLog.r(
            "dian-tracker",
            "加号面板图片点击(100140): sessionType:$sessionType，result:$result，imageIndex:$imageIndex"
        )
    }

    fun addPanelImageImpression(sessionType: String, imageIndex: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(100141)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("session_type", sessionType)
                .putString("image_index", imageIndex)
        )
        XHSLog.r("dian-tracker", "加号面板图片曝光(100141): sessionType:$sessionType，imageIndex:$imageIndex")
    }

    fun addPanelImpression(sessionType: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(100129)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("session_type", sessionType)
        )
        XHSLog.r("dian-tracker", "加号面板曝光(100129): sessionType:$sessionType")
    }

    fun addPanelSkillClick(sessionType: String, channelTabType: String, skillId: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(100130)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("session_type", sessionType)
                .putString("channel_tab_type", channelTabType)
                .putString("skill_id", skillId)
        )
        XHSLog.r(
            "dian-tracker",
            "加号面板经验包点击(100130): sessionType:$sessionType，channelTabType:$channelTabType，skillId:$skillId"
        )
    }

    fun addPanelSkillImpression(sessionType: String, channelTabType: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(100131)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("session_type", sessionType)
                .putString("channel_tab_type", channelTabType)
        )
        XHSLog.r(
            "dian-tracker",
            "加号面板经验包列表曝光(100131): sessionType:$sessionType,channelTabType:$channelTabType"
        )
    }

    fun addressInfoClick(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        selectedSkuId: String
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(101177)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.r(
            "dian-tracker",
            "下单卡地址信息(101177): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId"
        )
    }

    fun albumButtonClick() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder
                .newBuilder()
                .pointId(albumButtonClickEvent)
                .pageInstance("chat_page")
                .target("")
        )
        // Logs through android Log instead of XHSLog, with no fields.
        Log.i("dian-tracker", "图库按钮点击(70554): ")
    }

    fun albumButtonImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        // Uses "dots_new_chat_page" as its page name, unlike albumButtonClick, which uses
        // "chat_page".
        val detail = TrackerEventDetail.Builder
            .newBuilder()
            .pointId(albumButtonImpressionEvent)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        TrackerBiz.getInstance().track(detail)
        XHSLog.r(
            "dian-tracker",
            "相册按钮曝光(113214): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }


    
    /**
     * 相册按钮点击（113215）
     */
    fun albumEntryClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        // When the proxy call returns true, the method returns at once and neither sends the event
        // nor logs it. The parameters are passed in declaration order, and each method here passes
        // its own number, never shared with another method in this object.
        if (PatchProxy.proxyVoid4Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 11952)) return
        // The event is sent before the log line. Both are skipped together when the proxy handles
        // the call.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113215)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "相册按钮点击(113215): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 回复中图片曝光（68248）
     */
    fun answerPictureShow(
        messageId: String,
        imageNum: Int,
        inputType: String,
        sessionType: String
    ) {
        // The builder is kept in a variable so that session_type can be added conditionally before
        // the event is sent.
        if (PatchProxy.proxyVoid4Para(messageId, imageNum, inputType, sessionType, this, UBATrackerUtils::class.java, 10665)) return
        
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(68248)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putInt("image_num", imageNum)
            .putString("input_type", inputType)
        // session_type is left off the event when empty, whereas bottomAddIconClick,
        // bottomAddIconImpression and bubbleClick always send it, even empty.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        // This log line goes through android.util.Log, while most other methods here log through
        // XHSLog.
        Log.i("dian-tracker", "回复中图片曝光(68248): messageId:$messageId  imageNum:$imageNum  inputType:$inputType, session_type:$sessionType")
    }

    /**
     * 回复中视频曝光（68960）
     */
    fun answerVideoShow(
        messageId: String,
        inputType: String,
        sessionType: String
    ) {
        if (PatchProxy.proxyVoid3Para(messageId, inputType, sessionType, this, UBATrackerUtils::class.java, 10667)) return
        
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(68960)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("input_type", inputType)
        // As in answerPictureShow, an empty sessionType means the key is omitted rather than sent
        // as "".
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "回复中视频曝光(68960): messageId:$messageId inputType:$inputType, session_type:$sessionType")
    }

    /**
     * 答案浏览时长（69464）
     * @param duration 浏览时长
     */
    fun answerViewTime(duration: Long, messageId: String, sessionType: String) {
        if (PatchProxy.proxyVoid3Para(duration, messageId, sessionType, this, UBATrackerUtils::class.java, 10680)) return
        
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(69464)
            .pageInstance("chat_page")
            .target("")
            .putLong("duration", duration)
            .putString("message_id", messageId)
        // session_type is omitted when empty. duration is attached as a Long with no conversion.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "答案浏览时长(69464): duration:${duration}  messageId:$messageId, session_type:$sessionType")
    }

    /**
     * app launch(93650)
     */
    fun appLaunch(
        startType: String,
        itemType: String,
        pushId: String?
    ) {
        if (PatchProxy.proxyVoid3Para(startType, itemType, pushId, this, UBATrackerUtils::class.java, 11050)) return
        
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(93650)
            .pageInstance("chat_page")
            .target("")
            .putString("input_type", startType)
            .putString("item_type", itemType)
        // push_id is sent only when pushId is neither null nor empty. The log line below still
        // prints "null" for a null pushId.
        if (!pushId.isNullOrEmpty()) {
            builder.putString("push_id", pushId)
        }
        TrackerBiz.getInstance().track(builder)
        // startType is sent under the input_type key, which is why the log labels it inputType.
        XHSLog.r("dian-tracker", "app launch(93650): inputType:$startType itemType:$itemType pushId:$pushId")
    }

    /**
     * ASR识别(85185)
     */
    fun asrResult(
        status: String,
        errorCode: Int,
        errorMsg: String,
        traceId: String,
        isFirstInit: Boolean
    ) {
        if (PatchProxy.proxyVoid5Para(status, errorCode, errorMsg, traceId, isFirstInit, this, UBATrackerUtils::class.java, 10722)) return
        
        // error_code is attached as an Int and is_first_init as a Boolean, with no string
        // conversion.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(85185)
                .pageInstance("chat_page")
                .target("")
                .putString("status", status)
                .putInt("error_code", errorCode)
                .putString("error_msg", errorMsg)
                .putString("trace_id", traceId)
                .putBoolean("is_first_init", isFirstInit)
        )
        // Besides the tracker event, the same outcome is recorded as a north-star event, and
        // status doubles as the recorded value. The map repeats the tracker fields under camelCase
        // keys.
        BaseAPMTracker.recordNorthStarEvent(
            "diandian_and_asr_success_rate",
            status,
            "diandian_chat",
            "lib_common",
            "UBATrackerUtils",
            mapOf(
                "status" to status,
                "errorCode" to errorCode,
                "errorMsg" to errorMsg,
                "traceId" to traceId,
                "isFirstInit" to isFirstInit
            )
        )
        Log.i("dian-tracker", "ASR识别(85185): status:$status errorCode:$errorCode errorMsg:$errorMsg traceId:$traceId isFirstInit:$isFirstInit")
    }

    /**
     * 底部加号点击(100127)
     */
    fun bottomAddIconClick(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 11329)) return
        
        // session_type is always attached here, even when empty.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(100127)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("session_type", sessionType)
        )
        XHSLog.r("dian-tracker", "底部加号点击(100127): sessionType:$sessionType")
    }

    /**
     * 底部加号曝光(100128)
     */
    fun bottomAddIconImpression(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 11331)) return
        
        // This impression mirrors bottomAddIconClick, with the same page and field and only the
        // action and event number changed.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(100128)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("session_type", sessionType)
        )
        XHSLog.r("dian-tracker", "底部加号曝光(100128): sessionType:$sessionType")
    }

    /**
     * 气泡点击(101012)
     */
    fun bubbleClick(
        chatId: String,
        sessionType: String,
        traceId: String,
        inputType: String,
        messageId: String,
        taskId: String
    ) {
        // Methods with six or more parameters use the array form of the proxy call. The array must
        // list every parameter in declaration order.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(chatId, sessionType, traceId, inputType, messageId, taskId), this, UBATrackerUtils::class.java, 11354)) return

        // All six fields are always attached, including empty strings. The action is set after the
        // empty e("") call, unlike the other click events.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(101012)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.CLICK)
                .putString("chat_id", chatId)
                .putString("session_type", sessionType)
                .putString("trace_id", traceId)
                .putString("input_type", inputType)
                .putString("message_id", messageId)
                .putString("task_id", taskId)
        )
        XHSLog.r("dian-tracker", "气泡点击(101012): chat_id:$chatId, session_type:$sessionType, trace_id:$traceId, input_type:$inputType, message_id:$messageId, task_id:$taskId")
    }

    /**
     * 气泡曝光(82111)
     */
    fun bubbleShow(
        msgId: String,
        inputType: String,
        turn: Int,
        bubbleWaitingTime: Long,
        bubbleStartTime: Long,
        bubbleEndTime: Long,
        traceId: String,
        taskId: String,
        chatId: String,
        sessionType: String,
        queryMessageIds: List<String>,
        skillId: String
    ) {
        // The array holds all twelve parameters in declaration order, including the list itself
        // rather than its JSON form.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(msgId, inputType, turn, bubbleWaitingTime, bubbleStartTime, bubbleEndTime, traceId, taskId, chatId, sessionType, queryMessageIds, skillId), this, UBATrackerUtils::class.java, 10539)) return
        
        // An empty list is sent as an empty string, not "[]". For example, ["m1","m2"] becomes
        // ["m1","m2"] as JSON text. The query_message_id key is attached in both cases.
        val queryMessageIdsJson = if (queryMessageIds.isEmpty()) {
            ""
        } else {
            JSONArray(queryMessageIds).toString()
        }
        
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(82111)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", msgId)
            .putString("input_type", inputType)
            .putInt("turn", turn)
            .putLong("bubble_waiting_time", bubbleWaitingTime)
            .putLong("bubble_start_time", bubbleStartTime)
            .putLong("bubble_end_time", bubbleEndTime)
            .putString("trace_id", traceId)
            .putString("task_id", taskId)
            .putString("chat_id", chatId)
            .putString("query_message_id", queryMessageIdsJson)
            .putString("skill_id", skillId)
        // session_type is added after all other fields and only when non-empty. Every other field
        // is sent even when empty.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        // The log prints the converted JSON string, so an empty query list shows as nothing after
        // queryMessageIds.
        Log.i("dian-tracker", "气泡曝光(82111): messageId:$msgId inputType:$inputType turn:$turn bubble_waiting_time:$bubbleWaitingTime bubble_start_time:$bubbleStartTime bubble_end_time:$bubbleEndTime traceId:$traceId taskId:$taskId chatId:$chatId queryMessageIds:$queryMessageIdsJson skillId:$skillId sessionType:$sessionType")
    }

    /**
     * 构造搜索建议指标的 JSON 字符串
     * 格式: '[{"context":"关键词1","position":0},{"context":"关键词2","position":1}]'
     */
    fun buildSugReportJson(list: List<String>, offset: Int = 0): String {
        // When the patch proxy reports the call as supported, its result is returned as the JSON
        // string and none of the building below runs.
        val result: PatchProxyResult = PatchProxy.proxy2Para(list, offset, this, UBATrackerUtils::class.java, 10512)
        if (result.isSupported) return result.result as String
        // Each word becomes one object whose position is its list index plus offset. For example,
        // ["a","b"] with offset 3 gives
        // [{"context":"a","position":3},{"context":"b","position":4}]. An empty list gives "[]",
        // and offset 0 matches the format shown above.
        val jsArray = JSONArray()
        list.forEachIndexed { index, word ->
            val item = JSONObject()
            item.put("context", word)
            item.put("position", index + offset)
            jsArray.put(item)
        }
        return jsArray.toString()
    }

    /**
     * 相册按钮曝光（113377）
     */
    fun cameraAlbumButtonImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12276)) return
        // Events for the camera page use dots_new_input_camera_page, while the camera entry events
        // on the chat page use dots_new_chat_page.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113377).pageInstance("dots_new_input_camera_page").action(TrackLite.Action.IMPRESSION).target(""))
        XHSLog.r("dian-tracker", "新输入相机页-相册按钮曝光(113377)")
    }

    /**
     * 相册按钮点击（113378）
     */
    fun cameraAlbumButtonClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12278)) return
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113378).pageInstance("dots_new_input_camera_page").action(TrackLite.Action.CLICK).target(""))
        XHSLog.r("dian-tracker", "新输入相机页-相册按钮点击(113378)")
    }

    /**
     * 返回按钮曝光（113375）
     */
    fun cameraBackButtonImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12272)) return
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113375).pageInstance("dots_new_input_camera_page").action(TrackLite.Action.IMPRESSION).target(""))
        XHSLog.r("dian-tracker", "新输入相机页-返回按钮曝光(113375)")
    }

    /**
     * 返回按钮点击（113376）
     */
    fun cameraBackButtonClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12274)) return
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113376).pageInstance("dots_new_input_camera_page").action(TrackLite.Action.CLICK).target(""))
        XHSLog.r("dian-tracker", "新输入相机页-返回按钮点击(113376)")
    }

    /**
     * 拍摄按钮点击（70553）
     */
    fun cameraButtonClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 10679)) return
        // This event carries no action and no fields, unlike the other camera button events, which
        // set a click or impression action.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(70553).pageInstance("chat_page").target(""))
        Log.i("dian-tracker", "拍摄按钮点击(70553): ")
    }

    /**
     * 拍照按钮点击（113213）
     */
    fun cameraCaptureClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        if (PatchProxy.proxyVoid4Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 11949)) return
        // The click event carries the same four fields as cameraCaptureImpression, so the two
        // should change together.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113213)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "拍照按钮点击(113213): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 拍照按钮曝光（113212）
     */
    fun cameraCaptureImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        if (PatchProxy.proxyVoid4Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 11944)) return
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113212)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "拍照按钮曝光(113212): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 翻转按钮曝光（113381）
     */
    fun cameraFlipButtonImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12282)) return
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113381).pageInstance("dots_new_input_camera_page").action(TrackLite.Action.IMPRESSION).target(""))
        XHSLog.r("dian-tracker", "新输入相机页-翻转按钮曝光(113381)")
    }

    /**
     * 翻转按钮点击（113382）
     */
    fun cameraFlipButtonClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12283)) return
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113382).pageInstance("dots_new_input_camera_page").action(TrackLite.Action.CLICK).target(""))
        XHSLog.r("dian-tracker", "新输入相机页-翻转按钮点击(113382)")
    }

    /**
     * 快门按钮曝光（113379）
     */
    fun cameraShutterButtonImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12279)) return
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113379).pageInstance("dots_new_input_camera_page").action(TrackLite.Action.IMPRESSION).target(""))
        XHSLog.r("dian-tracker", "新输入相机页-快门按钮曝光(113379)")
    }

    /**
     * 快门按钮点击（113380）
     */
    fun cameraShutterButtonClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12281)) return
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113380).pageInstance("dots_new_input_camera_page").action(TrackLite.Action.CLICK).target(""))
        XHSLog.r("dian-tracker", "新输入相机页-快门按钮点击(113380)")
    }

    /**
     * 相机icon点击（113211）
     */
    fun cameraIconClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        keyboardIsShow: Boolean,
        questionMessageType: String,
        imageNum: Int,
        noteNum: Int,
        noteContentType: String
    ) {
        // The nine parameters go into the array in the same order as the method declares them.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(pageStatus, sourceContent, searchResultSource, dotsSessionId, keyboardIsShow, questionMessageType, imageNum, noteNum, noteContentType),
                this,
                UBATrackerUtils::class.java, 
                11933
            )
        ) return
        
        // image_num is attached as text and note_num is widened to a Long here, while
        // answerPictureShow attaches image_num as an Int.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(113211).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putBoolean("keyboard_is_show", keyboardIsShow)
                .putString("question_message_type", questionMessageType)
                .putString("image_num", imageNum.toString())
                .putLong("note_num", noteNum.toLong())
                .putString("note_content_type", noteContentType)
        )
        XHSLog.r("dian-tracker", "相机icon点击(113211): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId keyboardIsShow:$keyboardIsShow questionMessageType:$questionMessageType imageNum:$imageNum noteNum:$noteNum noteContentType:$noteContentType")
    }

    /**
     * 相机icon曝光（113210）
     */
    fun cameraIconImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        if (PatchProxy.proxyVoid4Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 11929)) return
        // This impression sends only four of the nine fields that cameraIconClick sends.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113210)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "相机icon曝光(113210): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 取消搜索点击(105304)
     */
    fun cancelSearchClick() {
        // This event carries no fields beyond the page and the click action.
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 11541)) return
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(105304)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
        )
        XHSLog.r("dian-tracker", "取消搜索点击(105304)")
    }
    fun chatBubbleLongPressPanelClick(
        buttonName: String,
        noteType: String,
        sessionType: String,
        messageIds: List<String>
    ) {
        // Message ids travel as one comma-joined field, e.g. ["m1", "m2"] becomes "m1,m2"; an
        // empty list gives an empty string.
        val messageId = messageIds.joinToString(",")
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(97139).pageInstance("chat_page").target("")
            .action(TrackLite.Action.CLICK).putString("long_press_button_name", buttonName)
            .putString("note_type", noteType).putString("message_id", messageId)
        // Across this object an empty sessionType is never sent; the event goes out without a
        // session_type field rather than with a blank one.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        XHSLog.r(
            TAG,
            "主Chat-气泡/富文本长按面板组件-点击上报(97139): longPressButtonName:$buttonName noteType:$noteType messageId:$messageId, session_type:$sessionType"
        )
    }

    fun chatBubbleLongPressPanelImpression(sessionType: String) {
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(97138).pageInstance("chat_page").target("")
            .action(TrackLite.Action.IMPRESSION)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        XHSLog.r(TAG, "主Chat-气泡/富文本长按面板组件-曝光上报(97138), session_type:$sessionType")
    }

    fun chatColdShow(
        userType: String,
        inputType: String,
        pushId: String?,
        sessionType: String
    ) {
        val map = mutableMapOf<String, String?>()
        map["user_type"] = userType
        map["input_type"] = inputType
        // push_id is left out for a null or empty pushId, so the map never holds a null value even
        // though its type allows one.
        if (!pushId.isNullOrEmpty()) {
            map["push_id"] = pushId
        }

        // sessionType goes as its own argument, not as a map entry.
        trackCustomEvent(64162, map, sessionType)
        XHSLog.r(
            TAG,
            "对话页冷启曝光(64162): userType:$userType inputType:$inputType pushId:$pushId, session_type:$sessionType"
        )
    }

    fun chatHistoryTooltipBubbleImpression() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(119934).pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION).target("")
        )
        XHSLog.r(TAG, "历史对话引导气泡曝光(119934)")
    }

    /**
     * The duration is passed through unchanged; this method neither measures nor converts it.
     */
    fun chatHistoryTooltipBubbleImpressionEnd(
        duration: Long
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(119935).pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION_END).target("").putLong("duration", duration)
        )
        XHSLog.r(TAG, "历史对话引导气泡曝光结束(119935): duration:$duration")
    }

    fun chatHotShow(
        userType: String,
        timeout: Boolean,
        inputType: String,
        pushId: String?,
        sessionType: String
    ) {
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(67924).pageInstance("chat_page")
            .target("").putString("user_type", userType).putBoolean("timeout", timeout)
            .putString("input_type", inputType)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        // push_id is added only when pushId is neither null nor empty; the log line below still
        // prints it, showing "null" for a null value.
        if (!pushId.isNullOrEmpty()) {
            builder.putString("push_id", pushId)
        }
        TrackerBiz.getInstance().track(builder)
        XHSLog.r(
            TAG,
            "对话页非冷启曝光(67924): userType:" + userType + " timeout:" + timeout + " inputType:" + inputType + " pushId:" + pushId + ", session_type:" + sessionType
        )
    }

    /**
     * The event id comes from the caller instead of being fixed as in the other methods, so one
     * field layout serves more than one cite-source event.
     */
    fun citeSourceItemClick(
        eventId: Int,
        messageId: String?,
        url: String?,
        chatId: String?,
        noteType: String?,
        sessionType: String
    ) {
        var builder = TrackerEventDetail.Builder.newBuilder().pointId(eventId).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK).target("")
        // messageId, url and chatId are checked for null only, so an empty string is still
        // reported, while noteType is dropped when it is empty as well as when it is null.
        if (messageId != null) {
            builder.putString("message_id", messageId)
        }
        if (url != null) {
            builder.putString("url", url)
        }
        if (chatId != null) {
            builder.putString("chat_id", chatId)
        }
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        if (!noteType.isNullOrEmpty()) {
            builder.putString("note_type", noteType)
        }
        TrackerBiz.getInstance().track(builder)
        XHSLog.r(
            TAG,
            "角标引用来源面板item点击埋点(" + eventId + "): messageId:" + messageId + " url:" + url + " chatId:" + chatId + " noteType:" + noteType + ", session_type:" + sessionType
        )
    }

    fun citeSourceItemImpression(
        eventId: Int,
        messageId: String?,
        url: String?,
        chatId: String?,
        noteType: String?,
        sessionType: String
    ) {
        var builder = TrackerEventDetail.Builder.newBuilder().pointId(eventId).pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION).target("")
        // Same field rules as citeSourceItemClick: a null drops messageId, url or chatId, and
        // noteType is also dropped when empty. Only the action differs.
        if (messageId != null) {
            builder.putString("message_id", messageId)
        }
        if (url != null) {
            builder.putString("url", url)
        }
        if (chatId != null) {
            builder.putString("chat_id", chatId)
        }
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        if (!noteType.isNullOrEmpty()) {
            builder.putString("note_type", noteType)
        }
        TrackerBiz.getInstance().track(builder)
        XHSLog.r(
            TAG,
            "角标引用来源面板item曝光埋点(" + eventId + "): messageId:" + messageId + " url:" + url + " chatId:" + chatId + " noteType:" + noteType + ", session_type:" + sessionType
        )
    }

    fun citeSourcePanelImpression(
        eventId: Int,
        messageId: String?,
        itemNum: Int?,
        chatId: String?,
        noteType: String?,
        sessionType: String
    ) {
        // A null itemNum is reported as 0, so "no count" and "zero items" look the same in the
        // event.
        var builder = TrackerEventDetail.Builder.newBuilder().pointId(eventId).pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION).target("").putInt("item_num", itemNum ?: 0)
        if (messageId != null) {
            builder.putString("message_id", messageId)
        }
        if (chatId != null) {
            builder.putString("chat_id", chatId)
        }
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        if (!noteType.isNullOrEmpty()) {
            builder.putString("note_type", noteType)
        }
        TrackerBiz.getInstance().track(builder)
        XHSLog.r(
            TAG,
            "角标引用来源面板曝光埋点(" + eventId + "): messageId:" + messageId + " itemNum:" + itemNum + " chatId:" + chatId + " noteType:" + noteType + ", session_type:" + sessionType
        )
    }

    fun clarifyCardAddBtnClick(chatId: String, skillId: String, sessionType: String, skillSessionId: String) {
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(101200).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id", chatId)
            .putString("skill_id", skillId)
            .putString("skill_session_id", skillSessionId)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i(TAG, "购物澄清卡补充按钮点击(101200): chatId:$chatId, skillId:$skillId, skillSessionId:$skillSessionId, session_type:$sessionType")
    }

    fun clarifyCardAddSendClick(chatId: String, skillId: String, sessionType: String, msgId: String, traceId: String, pushId: String, skillSessionId: String) {
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(101201).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id", chatId)
            .putString("skill_id", skillId)
            .putString("skill_session_id", skillSessionId)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        // message_id is always sent, even when msgId is empty, whereas traceId and pushId are left
        // off when empty.
        builder.putString("message_id", msgId)
        if (traceId.isNotEmpty()) {
            builder.putString("trace_id", traceId)
        }
        if (pushId.isNotEmpty()) {
            builder.putString("push_id", pushId)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i(TAG, "购物澄清卡补充内容发送(101201): chatId:$chatId, skillId:$skillId, skillSessionId:$skillSessionId, session_type:$sessionType, msgId:$msgId")
    }

    fun clarifyCardExpose(
        msgId: String,
        researchId: String?,
        sessionType: String,
        skillId: String,
        chatId: String,
        skillSessionId: String
    ) {
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(93866).pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION).target("").putString("message_id", msgId)
        // research_id is left off when researchId is null or empty.
        if (researchId != null && !researchId.isNullOrEmpty()) {
            builder.putString("research_id", researchId)
        }
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        // skill_id and chat_id are sent even when empty; only skill_session_id is skipped when
        // empty. clarifyCardAddBtnClick sends skill_session_id unconditionally.
        builder.putString("skill_id", skillId).putString("chat_id", chatId)
        if (skillSessionId.isNotEmpty()) {
            builder.putString("skill_session_id", skillSessionId)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i(
            TAG,
            "问卷曝光(93866): messageId:" + msgId + ", researchId:" + researchId + ", session_type:" + sessionType + ", skill_id:" + skillId + ", chat_id:" + chatId + ", skillSessionId:" + skillSessionId
        )
    }

    fun clarifyCardSubmitClick(
        msgId:String,
        researchId:String?,
        sessionType:String,
        clarifyButtonStatus: String,
        skillId: String,
        chatId: String,
        skillSessionId: String
    ){
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(93867).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK).target("").putString("message_id", msgId)
        if (researchId != null && !researchId.isNullOrEmpty()) {
            builder.putString("research_id", researchId)
        }
        builder.putString("clarify_button_status", clarifyButtonStatus)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        builder.putString("skill_id", skillId).putString("chat_id", chatId)
        if (skillSessionId.isNotEmpty()) {
            builder.putString("skill_session_id", skillSessionId)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i(
            TAG,
            "开始做攻略按钮点击(93867): messageId:" + msgId + ", researchId:" + researchId + ", clarifyButtonStatus:" + clarifyButtonStatus + ", session_type:" + sessionType + ", skillId:" + skillId + ", chatId:" + chatId + ", skillSessionId:" + skillSessionId
        )

    }

    fun clarifyPhaseQueryClickDR(content: String, sessionType: String){
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(94587).pageInstance("chat_page")
            .target("").putString("content", content)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i(TAG, "clarify阶段在攻略模式下发送新query(94587): content:$content, session_type:$sessionType")
    }

    fun clarifyPhaseQueryClickNormal(sessionType: String){
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(94588).pageInstance("chat_page")
            .target("")
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i(TAG, "clarify阶段在普通模式下发送新query(94588), session_type:$sessionType")

    }

    fun clickDRDetailNote(researchId: String, nextUrl: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(93862) .pageInstance("chat_page")
            .target("") .putString("research_id", researchId).putString("next_url", nextUrl)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i(
            TAG,
            "研究详情页面笔记点击(93862): researchId:" + researchId + ", nextUrl:" + nextUrl + ", session_type:" + sessionType
        )
    }

    fun clickDRPlanningCard(researchId: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(93859) .pageInstance("chat_page")
            .target("") .putString("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i(TAG, "DRLoading卡片点击(93859): researchId:" + researchId + ", session_type:" + sessionType)
    }

    fun clickDRQuickAnswer(researchId: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(93860) .pageInstance("chat_page")
            .target("") .putString("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i(TAG, "获得快速回答按钮点击(93860): researchId:" + researchId + ", session_type:" + sessionType)
    }

    /**
     * Despite the name, this is the parameter key that carries the fold or check state in events
     * 97166 and 97168. It is not a TrackLite action.
     */
    private const val ACTION_CLICK = "after_button_status"

    /**
     * (104529)图片点击埋点上报
     */
    fun clickGuideCardClick(templateId: String, objectPosition: Int) {
        // template_id goes in as a string and object_position as an int. Keep these types in step
        // with clickGuideBtnClick, which uses the same keys.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(104529).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK).target("").putString("template_id", templateId)
            .putInt("object_position", objectPosition))
        XHSLog.infoAppLog(
            TAG,
            "功能引导卡片图片点击(104529): templateId:$templateId objectPosition:$objectPosition"
        )
    }

    /**
     * (104530)按钮点击埋点上报
     */
    fun clickGuideBtnClick(objectPosition: Int, templateId: String) {
        // The argument order here is objectPosition then templateId, the reverse of
        // clickGuideCardClick. Both send the same keys, so swapped arguments at a call site would
        // not be caught by types.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(104530).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK).target("").putInt("object_position", objectPosition)
            .putString("template_id", templateId))
        XHSLog.infoAppLog(
            TAG,
            "功能引导卡片按钮点击(104530): objectPosition:$objectPosition templateId:$templateId"
        )
    }

    /**
     * (104596)删除图片点击上报
     */
    fun deleteImageClick() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(104596)
            .pageInstance("chat_page").action(TrackLite.Action.CLICK).target(""))
        XHSLog.infoAppLog(TAG, "图片删除点击(104596)")
    }

    /**
     * (104597)删除图片曝光上报
     */
    fun deleteImageImpression() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(104597)
            .pageInstance("chat_page").action(TrackLite.Action.IMPRESSION).target(""))
        XHSLog.infoAppLog(TAG, "图片删除曝光(104597)")
    }

    /**
     * (96665)点点对话页删除按钮点击上报
     *
     * @param count 数量
     */
    fun deleteBtnClick(count: Int, sessionType: String) {
        val trackerBiz = TrackerBiz.getInstance()
        // The builder is held in a local so that session_type can be added only when present
        // before tracking.
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(96665).pageInstance("chat_page")
            .target("").action(TrackLite.Action.CLICK).putInt("count", count)
        // session_type is left out entirely when empty instead of being sent as an empty value.
        // deleteModuleImpression applies the same rule.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        trackerBiz.track(builder)
        Log.i(TAG, "点点对话页删除按钮点击(96665), count:$count, session_type:$sessionType")
    }

    /**
     * (96663)点点对话页删除面板曝光上报
     */
    fun deleteModuleImpression(sessionType: String) {
        val trackerBiz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(96663).pageInstance("chat_page")
            .target("").action(TrackLite.Action.IMPRESSION)
        // Same rule as deleteBtnClick: there is no session_type field at all for an empty
        // sessionType.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        trackerBiz.track(builder)
        Log.i(TAG, "点点对话页删除面板曝光(96663), session_type:$sessionType")
    }

    /**
     * (104605)确认点击按钮点击上报
     */
    fun clickToConfirmClick() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(104605)
            .pageInstance("chat_page").action(TrackLite.Action.CLICK).target(""))
        XHSLog.infoAppLog(TAG, "确认点击按钮点击(104605)")
    }

    /**
     * (104606)确认点击按钮曝光上报
     */
    fun clickToConfirmImpression() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(104606)
            .pageInstance("chat_page").action(TrackLite.Action.IMPRESSION).target(""))
        XHSLog.infoAppLog(TAG, "确认点击按钮曝光(104606)")
    }

    /**
     * (91435)剪贴板弹窗取消上报
     */
    fun clipboardDialogClickCancel(chatId: String, sessionType: String) {
        // An empty sessionType is passed on as null rather than as an empty string. The other
        // events in this object get the same effect by leaving session_type out.
        trackCustomEvent(91435, mapOf("chat_id" to chatId), if (sessionType.isEmpty()) null else sessionType)
        Log.i(TAG, "剪贴板弹窗取消(91435): chatId:$chatId, session_type:$sessionType")
    }

    /**
     * (91434)剪贴板弹窗点击上报
     */
    fun clipboardDialogClickSend(chatId: String, sessionType: String) {
        // Same empty-to-null rule for sessionType as the cancel event, so the send, cancel and
        // show events carry the same fields.
        trackCustomEvent(91434, mapOf("chat_id" to chatId), if (sessionType.isEmpty()) null else sessionType)
        Log.i(TAG, "剪贴板弹窗点击(91434): chatId:$chatId, session_type:$sessionType")
    }

    /**
     * (91433)剪贴板弹窗曝光上报
     */
    fun clipboardDialogShow(chatId: String, sessionType: String) {
        // Same empty-to-null rule for sessionType as the cancel and send events.
        trackCustomEvent(91433, mapOf("chat_id" to chatId), if (sessionType.isEmpty()) null else sessionType)
        Log.i(TAG, "剪贴板弹窗曝光(91433): chatId:$chatId, session_type:$sessionType")
    }

    /* (93872)攻略按钮点击上报
     *
     * @param drState 攻略模式状态
     * @param fromBubble 攻略模式状态
     */
    fun deepResearchClick(drState: String, fromBubble: String, sessionType: String) {
        // session_type is added only when non-empty. Both branches of run yield the builder, so
        // track always receives the full chain.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(93872)
            .pageInstance("chat_page").target("")
            .putString("dr_state", drState).putString("from_bubble", fromBubble)
            .run { if (sessionType.isNotEmpty()) putString("session_type", sessionType) else this })
        Log.i(TAG, "攻略模式按钮点击(93872) dr_state：" + drState + ", session_type:" + sessionType)
    }

    /*
        (93869)新功能攻略气泡曝光上报
     *
     * @param title 文案
     */
    fun dRGuideImpression(sessionType: String, title: String) {
        // session_type is added only when non-empty, in the same way as deepResearchClick. The
        // title is always sent, even when empty.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(93869)
            .pageInstance("chat_page").target("").putString("title", title)
            .run { if (sessionType.isNotEmpty()) putString("session_type", sessionType) else this })
        Log.i(TAG, "新功能引导气泡曝光(93869): title:" + title + ", session_type:" + sessionType)
    }

    /*
        (93870)新功能攻略气泡关闭按钮点击上报
     *
     * @param title 文案
     */
    fun dRGuideCloseClick(sessionType: String, title: String) {
        // Same optional session_type rule as dRGuideImpression. Keep the two in step so the
        // impression and close events can be joined on title.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(93870)
            .pageInstance("chat_page").target("").putString("title", title)
            .run { if (sessionType.isNotEmpty()) putString("session_type", sessionType) else this })
        Log.i(TAG, "引导气泡关闭按钮(93870): title:" + title + ", session_type:" + sessionType)
    }

//    (113342)  点击  不喜欢toast

    fun dislikeToastClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        bubbleType: String,
        taskId: String
    ) {
        // This event reports under "dots_new_chat_page", not "chat_page" like most events in this
        // object. Every argument is sent as a string, empty values included.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113342)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("message_id", messageId)
                .putString("answer_message_id", answerMessageId)
                .putString("bubble_type", bubbleType)
                .putString("task_id",taskId)
        )
        XHSLog.infoAppLog(TAG, "不喜欢 Toast 点击(113342): pageStatus:$pageStatus" +
                " sourceContent:$sourceContent" +
                " searchResultSource:$searchResultSource" +
                " dotsSessionId:$dotsSessionId" +
                " messageId:$messageId" +
                " answerMessageId:$answerMessageId" +
                " bubbleType:$bubbleType" +
                " taskId:$taskId")
    }
//    (116880)

    fun diandianVoiceRequestResult( actionResult: String,
                    actionSource: String, scene: String, status: String, dotsSessionId: String) {
        // The action is TARGET_REQUEST_RESULT rather than CLICK or IMPRESSION. The five values
        // describe the outcome of a request, not a tap.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(116880)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.TARGET_REQUEST_RESULT)
                .target("")
                .putString("action_result", actionResult)
                .putString("action_source", actionSource)
                .putString("scene", scene)
                .putString("status", status)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog(TAG, "点点新语音面板请求结果(116880): actionResult:$actionResult" +
                " actionSource:$actionSource" +
                " scene:$scene" +
                " status:$status" +
                " dotsSessionId:${dotsSessionId}")
    }

    /**
     * (97158)个人页面-收藏Tab卡片-点击上报
     */
    fun collectCardClick(collectId: String, position: Int, collectType: String) {
        // The position argument is sent under the key collect_object_position, not object_position
        // as in the guide card events.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(97158).pageInstance("chat_page")
                .target("").action(TrackLite.Action.CLICK)
                .putString("collect_id", collectId)
                .putInt("collect_object_position", position)
                .putString("collect_type", collectType)
        )
        XHSLog.infoAppLog(
            TAG,
            "个人页面-收藏Tab卡片-点击上报(97158): collectId:$collectId position:$position collectType:$collectType"
        )
    }

    /**
     * (97159)个人页面-收藏Tab卡片-曝光上报
     */
    fun collectCardImpression(collectId: String, position: Int, collectType: String) {
        // Uses the same keys as collectCardClick so click and impression can be matched per card.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(97159).pageInstance("chat_page")
                .target("").action(TrackLite.Action.IMPRESSION)
                .putString("collect_id", collectId)
                .putInt("collect_object_position", position)
                .putString("collect_type", collectType)
        )
        XHSLog.infoAppLog(
            TAG,
            "个人页面-收藏Tab卡片-曝光上报(97159): collectId:$collectId position:$position collectType:$collectType"
        )
    }

    /**
     * (97160)个人页面-长按收藏Tab卡片-Menu点击上报
     *
     * @param buttonName 按钮名称
     */
    fun collectCardMenuClick(buttonName: String) {
        // The button name is sent under long_press_button_name, and collectCardMenuImpression uses
        // the same key.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(97160).pageInstance("chat_page")
                .target("").action(TrackLite.Action.CLICK).putString("long_press_button_name", buttonName)
        )
        XHSLog.infoAppLog(TAG, "个人页面-长按收藏Tab卡片-Menu点击上报(97160): buttonName:$buttonName")
    }

    /**
     * (97161)个人页面-长按收藏Tab卡片-Menu曝光上报
     *
     * @param buttonName 按钮名称
     */
    fun collectCardMenuImpression(buttonName: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(97161).pageInstance("chat_page")
                .target("").action(TrackLite.Action.IMPRESSION).putString("long_press_button_name", buttonName)
        )
        XHSLog.infoAppLog(TAG, "个人页面-长按收藏Tab卡片-Menu曝光上报(97161): buttonName:$buttonName")
    }

    /**
     * (97140)收藏成功toast 点击上报
     *
     * @param lineNumber 行号
     */
    fun collectSuccessToastClick(lineNumber: Int, sessionType: String) {
        val trackerBiz = TrackerBiz.getInstance()
        // Built in steps for the same reason as deleteBtnClick: session_type is optional.
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(97140).pageInstance("chat_page")
            .target("").action(TrackLite.Action.CLICK).putInt("line_number", lineNumber)
        // session_type is put only when non-empty. line_number is always sent, including zero or
        // negative values.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        trackerBiz.track(builder)
        XHSLog.infoAppLog(TAG, "收藏成功Toast-点击上报(97140), line_number:$lineNumber, session_type:$sessionType")
    }

    /**
     * (97141)收藏成功toast 曝光上报
     *
     * @param lineNumber 行号
     */
    fun collectSuccessToastImpression(lineNumber: Int, sessionType: String) {
        val trackerBiz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(97141).pageInstance("chat_page")
            .target("").action(TrackLite.Action.IMPRESSION).putInt("line_number", lineNumber)
        // Same optional session_type rule as collectSuccessToastClick, so click and impression
        // rows have matching fields.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        trackerBiz.track(builder)
        XHSLog.infoAppLog(TAG, "收藏成功Toast-曝光上报(97141), line_number:$lineNumber, session_type:$sessionType")
    }

    /**
     * (97166)收藏详情 展开/收起完整对话点击上报
     *
     * @param expand 是否展开
     */
    fun collectDetailExpand(expand: Boolean) {
        // true is reported as "unfold" and false as "fold".
        val buttonStatus = if (expand) "unfold" else "fold"
        // The same ACTION_CLICK key is reused by collectDetailCollect, so the event id is the only
        // thing that tells expand and collect apart.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(97166).pageInstance("chat_page")
                .target("").action(TrackLite.Action.CLICK).putString(ACTION_CLICK, buttonStatus)
        )
        XHSLog.infoAppLog(TAG, "收藏详情 展开/收起完整对话点击上报(97166): $ACTION_CLICK:$buttonStatus")
    }

    /**
     * (97168)收藏详情 选中/取消收藏点击上报
     *
     * @param collect 是否选中
     */
    fun collectDetailCollect(collect: Boolean) {
        // true is reported as "check" and false as "cancel".
        val buttonStatus = if (collect) "check" else "cancel"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(97168).pageInstance("chat_page")
                .target("").action(TrackLite.Action.CLICK).putString(ACTION_CLICK, buttonStatus)
        )
        XHSLog.infoAppLog(TAG, "收藏详情 选中/取消收藏点击上报(97168): $ACTION_CLICK:$buttonStatus")
    }

    /**
     * (111962)相册选中点击上报
     */
    fun dotsAlbumCheckClick(selectStatus: String) {
        val action = TrackLite.Action.CLICK
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(111962)
            .pageInstance("dots_new_input_camera_album_page").action(action).target("")
        // selectStatus is sent as given, with no empty check, unlike session_type elsewhere.
        builder.putString("select_status", selectStatus)
        // The album events only report to the tracker; none of them writes an app log line.
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * (111961)相册选中曝光上报
     */
    fun dotsAlbumCheckImpression(selectStatus: String) {
        val action = TrackLite.Action.IMPRESSION
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(111961)
            .pageInstance("dots_new_input_camera_album_page").action(action).target("")
        builder.putString("select_status", selectStatus)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * (111958)相册关闭点击上报
     */
    fun dotsAlbumCloseClick() {
        val action = TrackLite.Action.CLICK
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(111958)
            .pageInstance("dots_new_input_camera_album_page").action(action).target("")
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * (111957)相册关闭曝光上报
     */
    fun dotsAlbumCloseImpression() {
        val action = TrackLite.Action.IMPRESSION
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(111957)
            .pageInstance("dots_new_input_camera_album_page").action(action).target("")
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * (111968)相册确认点击上报
     *
     * @param imageNum 图片数量
     */
    fun dotsAlbumConfirmClick(imageNum: Int) {
        val action = TrackLite.Action.CLICK
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(111968)
            .pageInstance("dots_new_input_camera_album_page").action(action).target("")
        // The count is sent as a string under image_num, so 3 is reported as "3", unlike count and
        // line_number, which use putInt.
        builder.putString("image_num", imageNum.toString())
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * (111967)相册确认曝光上报
     */
    fun dotsAlbumConfirmImpression() {
        val action = TrackLite.Action.IMPRESSION
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(111967)
            .pageInstance("dots_new_input_camera_album_page").action(action).target("")
        TrackerBiz.getInstance().track(builder)
    }

    //----------------- 回答气泡曝光/结束埋点-start -----------------------------------------------------------------

    /**
     *点点-新对话页-回答气泡曝光
     */
    fun dotsAnswerBubbleImpression(
        pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String,
        messageId: String, answerMessageId: String, answerMessageOrder: Long, bubbleType: String, contentGenType: String, printStatus: String,
        authenticToolType: String?, ifAuthenticToolcall: Int, thinkingType: String?
    ) {
        // When PatchProxy reports the call as handled, the method returns before any event is
        // built or logged. The array lists every parameter in declaration order, so a parameter
        // added to the signature has to be added here in the same position.
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, answerMessageId, answerMessageOrder, bubbleType, contentGenType, printStatus, authenticToolType,ifAuthenticToolcall, thinkingType), this, UBATrackerUtils::class.java, 11814)) {
            return
        }
        // Point id, page and action identify the event and are the same on every call. Only the
        // data fields below vary with the arguments.
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113237)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .apply {
                // The return values inside apply are dropped and apply hands back the original
                // builder. These fields reach the event only because the builder methods change
                // the builder they are called on.
                this.putString("message_id", messageId)
                this.putString("answer_message_id", answerMessageId)
                // The answer order is sent as a long, so it keeps its full Long range.
                this.putLong("answer_message_order", answerMessageOrder)
                this.putString("bubble_type", bubbleType)
                this.putString("content_gen_type", contentGenType)
                this.putString("print_status", printStatus)
                // authenticToolType and thinkingType may be null for impressions and are passed to
                // withAdaptiveThinkingData as they are.
                this.withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, thinkingType = thinkingType)
            }
        // The event is tracked before the log line is written, so the log records a call that
        // already went through TrackerBiz.
        TrackerBiz.getInstance()
            .track(trackerBuilder)

        // The log text repeats the point id so a log line can be matched to the event it
        // describes. Only the answer bubble events write to the app log; the album events do not.
        XHSLog.infoAppLog(
            "dian-tracker",
            "回答气泡曝光(113237): answerMessageId:${answerMessageId} authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall thinkingType:$thinkingType"
        )
    }

    /**
     *点点-新对话页-回答气泡曝光结束
     */
    fun dotsAnswerBubbleImpressionEnd(
        pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String,
        messageId: String, answerMessageId: String, answerMessageOrder: Long, bubbleType: String, contentGenType: String, printStatus: String, durationMs: Int,
        authenticToolType: String?, ifAuthenticToolcall: Int, thinkingType: String?
    ) {
        // This array matches the signature, including durationMs between printStatus and
        // authenticToolType.
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, answerMessageId, answerMessageOrder, bubbleType, contentGenType, printStatus, durationMs,authenticToolType,ifAuthenticToolcall,thinkingType), this, UBATrackerUtils::class.java, 11817)) {
            return
        }
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(114960)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION_END)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .apply {
                this.putString("message_id", messageId)
                this.putString("answer_message_id", answerMessageId)
                this.putLong("answer_message_order", answerMessageOrder)
                this.putString("bubble_type", bubbleType)
                this.putString("content_gen_type", contentGenType)
                this.putString("print_status", printStatus)
                // Impression end sends the duration as an int field. An Int holds at most
                // 2,147,483,647 ms, about 24.8 days.
                this.putInt("duration_ms", durationMs)
                this.withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, thinkingType = thinkingType)
            }
        TrackerBiz.getInstance()
            .track(trackerBuilder)
        XHSLog.infoAppLog(
            "dian-tracker",
            "回答气泡曝光结束(114960): answerMessageId:${answerMessageId} durationMs:${durationMs} authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall thinkingType:$thinkingType"
        )
    }

    /**
     *点点-新对话页-回答气泡-请求开始->
     */
    fun dotsAnswerBubbleRequestStartV2(
        dotsSessionId: String, messageId: String, answerMessageOrder: Long,
        contentGenType: String, answerMessageId: String, authenticToolType: String?, ifAuthenticToolcall: Int, thinkingType: String
    ) {
        // Unlike the impression functions, thinkingType is non-null here, so callers must supply a
        // value.
        if (PatchProxy.proxyVoid(arrayOf(dotsSessionId, messageId, answerMessageOrder, contentGenType, answerMessageId, authenticToolType,ifAuthenticToolcall,thinkingType), this, UBATrackerUtils::class.java, 11090)) {
            return
        }
        // The tracker instance is fetched before the builder is assembled. Nothing runs between
        // fetching it and calling track.
        val trackerBiz = TrackerBiz.getInstance()
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(116448)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.TARGET_REQUEST_START)
            .target("")
            .putString("dots_session_id", dotsSessionId)
            .putString("message_id", messageId)
            .putLong("answer_message_order", answerMessageOrder)
            .putString("content_gen_type", contentGenType)
            .putString("answer_message_id", answerMessageId)
            .withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, thinkingType = thinkingType)
        trackerBiz.track(trackerBuilder)
        XHSLog.infoAppLog(
            "dian-tracker",
            "点点新对话页-回答气泡开始请求上报(116448): dotsSessionId:${dotsSessionId} messageId:${messageId} answerMessageOrder:${answerMessageOrder} contentGenType:${contentGenType} answerMessageId:${answerMessageId} authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall thinkingType:$thinkingType"
        )
    }

    /**
     *点点-新对话页-回答气泡-请求结果->
     */
    fun dotsAnswerBubbleRequestResultV2(
        dotsSessionId: String,
        durationMs: Int,
        messageId: String,
        answerMessageOrder: Long,
        contentGenType: String,
        printStatus: String,
        answerMessageId: String,
        bubbleType: String,
        authenticToolType: String?,
        ifAuthenticToolcall: Int,
        thinkingType: String
    ) {
        if (PatchProxy.proxyVoid(arrayOf(dotsSessionId, durationMs, messageId, answerMessageOrder, contentGenType, printStatus, answerMessageId, bubbleType,authenticToolType,ifAuthenticToolcall,thinkingType), this, UBATrackerUtils::class.java, 11087)) {
            return
        }
        val trackerBiz = TrackerBiz.getInstance()
        // The request result sends duration_ms through withDataLong, so the Int argument is
        // widened with toLong. For example, 1500 goes out as the long 1500.
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(116447)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.TARGET_REQUEST_RESULT)
            .target("")
            .putString("dots_session_id", dotsSessionId)
            .putLong("duration_ms", durationMs.toLong())
            .putString("message_id", messageId)
            .putLong("answer_message_order", answerMessageOrder)
            .putString("content_gen_type", contentGenType)
            .putString("print_status", printStatus)
            .putString("answer_message_id", answerMessageId)
            .putString("bubble_type", bubbleType)
            .withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, thinkingType = thinkingType)
        trackerBiz.track(trackerBuilder)
        XHSLog.infoAppLog(
            "dian-tracker",
            "点点新对话页-回答气泡请求结果上报(116447): dotsSessionId:${dotsSessionId} durationMs:${durationMs} messageId:${messageId} answerMessageOrder:${answerMessageOrder} contentGenType:${contentGenType} printStatus:${printStatus} answerMessageId:${answerMessageId} bubbleType:${bubbleType} authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall thinkingType:$thinkingType"
        )
    }
    //---------------- 回答气泡曝光/结束埋点-end -----------------------------------------------------------------------

    fun dotsAlbumSelectButtonImpression() {
        // No-argument variant of the same early-return check.
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12140)) {
            return
        }

        // Album page events carry no data fields, only point id, page, action and an empty extra.
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111976)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumSelectButtonClick(selectStatus: String) {
        // Single-argument variant. The one argument is passed directly, not wrapped in an array.
        if (PatchProxy.proxyVoid1Para(selectStatus, this, UBATrackerUtils::class.java, 12144)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111977)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .apply {
                // selectStatus is forwarded as given, with no check on its value.
                this.putString("select_status", selectStatus)
            }

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumThumbnailImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12122)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111972)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumLargeImageCloseImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12112)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111969)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    /**
     * 点点相册大图关闭按钮点击埋点
     */
    fun dotsAlbumLargeImageCloseClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12114)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111970)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.CLICK)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumThumbnailDeleteImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12134)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111974)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumThumbnailDeleteClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12137)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111975)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.CLICK)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumThumbnailClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12127)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111973)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.CLICK)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumLargeImageImpression(selectStatus: String) {
        if (PatchProxy.proxyVoid1Para(selectStatus, this, UBATrackerUtils::class.java, 12117)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111971)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .apply {
                this.putString("select_status", selectStatus)
            }

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumLargeImageConfirmImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12152)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111978)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    /**
     *点点相册大图确认按钮点击
     */
    fun dotsAlbumLargeImageConfirmClick(imageNum: Int) {
        // imageNum is checked by PatchProxy as an Int, before it is converted to text.
        if (PatchProxy.proxyVoid1Para(imageNum, this, UBATrackerUtils::class.java, 12158)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111979)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .apply {
                // The image count goes out as a string field, not a number. For example, 3 is sent
                // as "3".
                this.putString("image_num", imageNum.toString())
            }

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    /**
     * 最新按钮曝光
     */
    fun dotsAlbumLatestImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12081)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111959)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    /**
     * 点击最新按钮触发的埋点
     */
    fun dotsAlbumLatestClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12083)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111960)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.CLICK)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumPhotoImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12092)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111963)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumPhotoClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12095)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111964)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.CLICK)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumPreviewImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12098)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111965)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumPreviewClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12101)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(111966)
            .pageInstance("dots_new_input_camera_album_page")
            .action(TrackLite.Action.CLICK)
            .target("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailBackClick(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        // Three-argument variant. The arguments keep the same order as the function's parameters.
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12183)) {
            return
        }

        // page_status is always sent with an empty value on album detail events; these functions
        // take no argument that could set it.
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(112001)
            .pageInstance("dots_new_input_album_detail_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status", "")
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailBackImpression(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12182)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(112000)
            .pageInstance("dots_new_input_album_detail_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", "")
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailConfirmClick(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12189)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(112007)
            .pageInstance("dots_new_input_album_detail_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status", "")
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailConfirmImpression(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12188)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(112006)
            .pageInstance("dots_new_input_album_detail_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", "")
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailSelectAllClick(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12186)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(112005)
            .pageInstance("dots_new_input_album_detail_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status", "")
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailSelectAllImpression(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12184)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(112004)
            .pageInstance("dots_new_input_album_detail_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", "")
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }
    /**
     * Every event in this object uses this value as its page name, so changing it moves all of
     * them at once.
     */
    private const val TRACKER_BUSINESS_NAME = "dots_new_chat_page"

    /**
     * 点点新对话页-回答气泡发送成功(116449)
     */
    fun dotsAnswerBubbleSendSuccessV2(
        dotsSessionId: String,
        contentGenType: String,
        statusOrder: Int,
        contentGenThinkingStatusText: String,
        messageId: String,
        answerMessageOrder: Long,
        durationMs: Int,
        authenticToolType: String?,
        ifAuthenticToolcall: Int,
        isThinking: Boolean
    ) {
        // PatchProxy.proxyVoid receives every parameter boxed into one array in declaration order,
        // plus this object, its class and a number that differs for each method here. When it
        // returns true the call counts as handled, so nothing below runs: no event is sent and no
        // log is written. Keep the array in step with the signature whenever a parameter is added,
        // removed or reordered.
        if (PatchProxy.proxyVoid(
                arrayOf(dotsSessionId, contentGenType, statusOrder, contentGenThinkingStatusText, messageId, answerMessageOrder, durationMs, authenticToolType, ifAuthenticToolcall, isThinking),
                this, UBATrackerUtils::class.java, 11093
            )) {
            return
        }
        // statusOrder goes out as its decimal string under content_gen_thinking_status_text_order,
        // so 3 is sent as "3", while answer_message_order stays numeric. durationMs is an Int
        // widened to Long, so every Int value fits without overflow. authenticToolType is the only
        // nullable parameter and is passed to withAdaptiveThinkingData unchanged, together with
        // ifAuthenticToolcall and isThinking.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(116449)
                .pageInstance(TRACKER_BUSINESS_NAME)
                .action(TrackLite.Action.TARGET_SEND_SUCCESS)
                .target("")
                .putString("dots_session_id", dotsSessionId)
                .putString("content_gen_type", contentGenType)
                .putString("content_gen_thinking_status_text_order", statusOrder.toString())
                .putString("content_gen_thinking_status_text", contentGenThinkingStatusText)
                .putString("message_id", messageId)
                .putLong("answer_message_order", answerMessageOrder)
                .putLong("duration_ms", durationMs.toLong())
                .withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, isThinking)
        )
        // Runs only after track has been called, and only when the proxy did not take the call.
        // The line repeats every field sent, so it can be matched against the event.
        XHSLog.infoAppLog(TAG, "点点新对话页-回答气泡发送成功上报(116449): dotsSessionId:$dotsSessionId contentGenType:$contentGenType statusOrder:$statusOrder statusText:$contentGenThinkingStatusText messageId:$messageId answerMessageOrder:$answerMessageOrder durationMs:$durationMs authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall isThinking:$isThinking")
    }

    /**
     * 点点新对话页-回答气泡请求成功(116450)
     */
    fun dotsAnswerBubbleRequestSuccessV2(
        dotsSessionId: String,
        answerMessageOrder: Long,
        contentGenThinkingStatusText: String,
        statusOrder: Int,
        contentGenType: String,
        messageId: String,
        authenticToolType: String?,
        ifAuthenticToolcall: Int,
        isThinking: Boolean
    ) {
        // The array follows this method's own parameter order, which differs from 116449's; it
        // must mirror this signature, not the other method's.
        if (PatchProxy.proxyVoid(
                arrayOf(dotsSessionId, answerMessageOrder, contentGenThinkingStatusText, statusOrder, contentGenType, messageId, authenticToolType, ifAuthenticToolcall, isThinking),
                this, UBATrackerUtils::class.java, 11096
            )) {
            return
        }
        // This is the request-success partner of 116449 and carries the same keys except
        // duration_ms. The status order again goes out as a string and the adaptive thinking
        // fields are added the same way.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(116450)
                .pageInstance(TRACKER_BUSINESS_NAME)
                .action(TrackLite.Action.TARGET_REQUEST_SUCCESS)
                .target("")
                .putString("dots_session_id", dotsSessionId)
                .putLong("answer_message_order", answerMessageOrder)
                .putString("content_gen_thinking_status_text", contentGenThinkingStatusText)
                .putString("content_gen_thinking_status_text_order", statusOrder.toString())
                .putString("content_gen_type", contentGenType)
                .putString("message_id", messageId)
                .withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, isThinking)
        )
        XHSLog.infoAppLog(TAG, "点点新对话页-回答气泡请求成功上报(116450): dotsSessionId:$dotsSessionId answerMessageOrder:$answerMessageOrder statusText:$contentGenThinkingStatusText statusOrder:$statusOrder contentGenType:$contentGenType messageId:$messageId authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall isThinking:$isThinking")
    }

    /**
     * 页面曝光(112058)
     */
    fun dotsChatPageView(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        // This is the fixed four-argument proxy form; the arguments are in the same order as the
        // parameters.
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this, UBATrackerUtils::class.java, 11756
            )) return
        // These four common fields are page_status, source_content, search_result_source and
        // dots_session_id. They open every page-level event in this object and are always sent as
        // strings.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(112058)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.PAGE_VIEW)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        TrackerBiz.getInstance().track(builder)
        // Only the event id is logged here, not the field values.
        XHSLog.infoAppLog(TAG, "新对话页页面曝光(112058)")
    }

    /**
     * 页面退出(112059)
     */
    fun dotsChatPageEnd(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        durationMs: Long
    ) {
        // In the five-argument proxy form, durationMs comes last as a boxed Long.
        if (PatchProxy.proxyVoid5Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId, durationMs,
                this, UBATrackerUtils::class.java, 11757
            )
        ) return
        // duration_ms is sent as the Long it arrives as, with no conversion. 114959 uses the same
        // key but sends an Int through withDataInt.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(112059)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.PAGE_END)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putLong("duration_ms", durationMs)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "新对话页页面结束(112059): duration:${durationMs} ms")
    }

    /**
     * 一键置底按钮曝光(113190)
     */
    fun dotsChatScrollToBottomImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this, UBATrackerUtils::class.java, 11762
            )
        ) return
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113190)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "一键置底按钮曝光(113190)")
    }

    /**
     * 一键置底按钮点击(113191)
     */
    fun dotsChatScrollToBottomClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String
    ) {
        // messageId is the fifth proxy argument, matching its place in the signature.
        if (PatchProxy.proxyVoid5Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId,
                this, UBATrackerUtils::class.java, 11765
            )
        ) return
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113191)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putString("message_id", messageId)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "一键置底按钮点击(113191): messageId:$messageId")
    }

    /**
     * 回答长按面板曝光(113242)
     */
    fun dotsAnswerLongPressPanelImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        bubbleType: String,
        messageId: String,
        answerMessageOrder: Long,
        answerMessageId: String,
        questionMessageOrder: Long,
        editionType: String,
        contentType: String,
        printStatus: String
    ) {
        // The array is typed Any? so the two Long orders are boxed alongside the strings. There
        // are twelve entries, one per parameter.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    bubbleType, messageId, answerMessageOrder, answerMessageId,
                    questionMessageOrder, editionType, contentType, printStatus
                ),
                this, UBATrackerUtils::class.java, 11852
            )
        ) return
        // Both message_id and answer_message_id are sent, along with numeric answer and question
        // orders, because the panel refers to an answer that follows a question.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113242)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putString("bubble_type", bubbleType)
            .putString("message_id", messageId)
            .putLong("answer_message_order", answerMessageOrder)
            .putString("answer_message_id", answerMessageId)
            .putLong("question_message_order", questionMessageOrder)
            .putString("edition_type", editionType)
            .putString("content_type", contentType)
            .putString("print_status", printStatus)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "回答长按面板曝光(113242): answerMessageId:$answerMessageId")
    }

    /**
     * 回答长按面板点击(113243)
     */
    fun dotsAnswerLongPressPanelClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        bubbleType: String,
        messageId: String,
        answerMessageOrder: Long,
        answerMessageId: String,
        questionMessageOrder: Long,
        editionType: String,
        contentType: String,
        printStatus: String,
        contentName: String
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    bubbleType, messageId, answerMessageOrder, answerMessageId,
                    questionMessageOrder, editionType, contentType, printStatus, contentName
                ),
                this, UBATrackerUtils::class.java, 11868
            )
        ) return
        // These fields are the 113242 fields plus content_name. When one of the two long-press
        // events changes, keep the other in step.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113243)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putString("bubble_type", bubbleType)
            .putString("message_id", messageId)
            .putLong("answer_message_order", answerMessageOrder)
            .putString("answer_message_id", answerMessageId)
            .putLong("question_message_order", questionMessageOrder)
            .putString("edition_type", editionType)
            .putString("content_type", contentType)
            .putString("print_status", printStatus)
            .putString("content_name", contentName)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "回答长按面板点击(113243): answerMessageId:$answerMessageId contentName:$contentName")
    }

    /**
     * 回答长按面板明细曝光(119357)
     */
    fun dotsAnswerLongPressPanelDetailImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long,
        contentName: String
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    messageId, answerMessageId, answerMessageOrder, contentName
                ),
                this, UBATrackerUtils::class.java, 11871
            )
        ) return
        // 119357 sends a subset of the 113243 fields: it drops bubble_type, question order,
        // edition, content type and print status but keeps content_name.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(119357)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putString("message_id", messageId)
            .putString("answer_message_id", answerMessageId)
            .putLong("answer_message_order", answerMessageOrder)
            .putString("content_name", contentName)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "回答长按面板明细曝光(119357): answerMessageId:$answerMessageId contentName:$contentName")
    }

    /**
     * 修改态曝光(113236)
     */
    fun dotsBubbleEditImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        editSource: String,
        messageType: String,
        operationObjectType: String,
        previousMessageId: String
    ) {
        // The array holds eight entries, one per parameter in declaration order.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    editSource, messageType, operationObjectType, previousMessageId
                ),
                this, UBATrackerUtils::class.java, 11811
            )
        ) return
        // operation_object_type appears only here and in the matching end event 114959, not in the
        // close-button events.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113236)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putString("edit_source", editSource)
            .putString("message_type", messageType)
            .putString("operation_object_type", operationObjectType)
            .putString("previous_message_id", previousMessageId)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "修改态曝光(113236): previousMessageId:$previousMessageId")
    }

    /**
     * 修改态关闭按钮曝光(113234)
     */
    fun dotsBubbleEditCloseImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        editSource: String,
        messageType: String,
        previousMessageId: String
    ) {
        // The close-button events take seven parameters and have no operationObjectType.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(pageStatus, sourceContent, searchResultSource, dotsSessionId, editSource, messageType, previousMessageId),
                this, UBATrackerUtils::class.java, 11808
            )
        ) return
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113234)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putString("edit_source", editSource)
            .putString("message_type", messageType)
            .putString("previous_message_id", previousMessageId)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "修改态关闭按钮曝光(113234): previousMessageId:$previousMessageId")
    }

    /**
     * 修改态关闭按钮点击(113235)
     */
    fun dotsBubbleEditCloseClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        editSource: String,
        messageType: String,
        previousMessageId: String
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(pageStatus, sourceContent, searchResultSource, dotsSessionId, editSource, messageType, previousMessageId),
                this, UBATrackerUtils::class.java, 11810
            )
        ) return
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113235)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putString("edit_source", editSource)
            .putString("message_type", messageType)
            .putString("previous_message_id", previousMessageId)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "修改态关闭按钮点击(113235): previousMessageId:$previousMessageId")
    }

    /**
     * 修改态曝光结束(114959)
     */
    fun dotsBubbleEditImpressionEnd(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        editSource: String,
        messageType: String,
        operationObjectType: String,
        previousMessageId: String,
        durationMs: Int
    ) {
        // durationMs is boxed as an Int and is the last of nine entries.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    editSource, messageType, operationObjectType, previousMessageId, durationMs
                ),
                this, UBATrackerUtils::class.java, 11813
            )
        ) return
        // This is the only event here that sends duration_ms through withDataInt; the others send
        // a Long.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(114959)
            .pageInstance(TRACKER_BUSINESS_NAME)
            .action(TrackLite.Action.IMPRESSION_END)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putString("edit_source", editSource)
            .putString("message_type", messageType)
            .putString("operation_object_type", operationObjectType)
            .putString("previous_message_id", previousMessageId)
            .putInt("duration_ms", durationMs)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "修改态曝光结束(113236): previousMessageId:$previousMessageId durationMs:$durationMs")
    }

    /**
     * 新对话页-冷启动引导消息流曝光(113331)
     */
    fun dotsColdStartGuideMessageImpressionV2(
        dotsSessionId: String,
        contentName: String,
        answerMessageId: String
    ) {
        // The three cold-start methods send the event without writing an app log, so only the
        // tracker records them.
        if (PatchProxy.proxyVoid3Para(
                dotsSessionId, contentName, answerMessageId,
                this, UBATrackerUtils::class.java, 11172
            )) return
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113331)
                .pageInstance(TRACKER_BUSINESS_NAME)
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("dots_session_id", dotsSessionId)
                .putString("content_name", contentName)
                .putString("answer_message_id", answerMessageId)
        )
    }

    /**
     * 新对话页-冷启动引导消息流点击(113328)
     */
    fun dotsColdStartGuideItemClickV2(
        dotsSessionId: String,
        objectIndexInTab: Int,
        contentName: String
    ) {
        if (PatchProxy.proxyVoid3Para(
                dotsSessionId, objectIndexInTab, contentName,
                this, UBATrackerUtils::class.java, 11171
            )) return
        // objectIndexInTab is widened from Int to Long, so every index fits; for example, 2 is
        // sent as 2L.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113328)
                .pageInstance(TRACKER_BUSINESS_NAME)
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("dots_session_id", dotsSessionId)
                .putLong("object_index_in_tab", objectIndexInTab.toLong())
                .putString("content_name", contentName)
        )
    }

    /**
     * 新对话页-冷启动引导消息流曝光(113327)
     */
    fun dotsColdStartGuideItemImpressionV2(
        dotsSessionId: String,
        objectIndexInTab: Int,
        contentName: String
    ) {
        // The parameter list and proxy order are the same as 113328's, which uses a different
        // proxy number.
        if (PatchProxy.proxyVoid3Para(
                dotsSessionId, objectIndexInTab, contentName,
                this, UBATrackerUtils::class.java, 11170
            )) return
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113327)
                .pageInstance(TRACKER_BUSINESS_NAME)
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("dots_session_id", dotsSessionId)
                .putString("content_name", contentName)
                .putLong("object_index_in_tab", objectIndexInTab.toLong())
        )
    }


    /**
     * 点点新对话页-收藏成功toast去看看点击
     */
    fun dotsCollectSuccessToastGoClick(
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(116458).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("")
                .putString("dots_session_id", dotsSessionId).putString("message_id", messageId)
                .putString("answer_message_id", answerMessageId).putLong("answer_message_order", answerMessageOrder)
        )
        // The number in the log text repeats the one passed to o(116458). Change both together, or
        // the "dian-tracker" log will name a different event from the one reported.
        XHSLog.r(
            "dian-tracker",
            "点点新对话页-收藏成功toast去看看点击上报(116458): dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder"
        )
    }

    /**
     * 点点新对话页-收藏成功toast曝光
     */
    fun dotsCollectSuccessToastImpression(
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(116457).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("")
                .putString("dots_session_id", dotsSessionId).putString("message_id", messageId)
                .putString("answer_message_id", answerMessageId).putLong("answer_message_order", answerMessageOrder)
        )
        XHSLog.r(
            "dian-tracker",
            "点点新对话页-收藏成功toast曝光上报(116457): dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder"
        )
    }

    /**
     * 比较点点-是否组件点击
     */
    fun dotsComparisonComponentClick(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
        clickArea: String
    ) {
        // Only the click takes clickArea. The impression 117588 reports the same component without
        // it.
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_COMPARISON_COMPONENT_CLICK,
            action = TrackLite.Action.CLICK,
            eventDesc = "对比/是否组件点击",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName,
            clickArea = clickArea
        )
    }

    /**
     * 比较点点-是否组件曝光
     */
    fun dotsComparisonComponentImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_COMPARISON_COMPONENT_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "对比/是否组件曝光",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName
        )
    }

    /**
     * 容器分段曝光
     */
    fun dotsContainerSegmentImpression(
        commonParams: DotsRebornCommonParams,
        segmentIndex: Int
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_CONTAINER_SEGMENT,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "容器分段曝光",
            commonParams = commonParams,
            segmentIndex = segmentIndex
        )
    }

    /**
     * 容器分段曝光结束
     */
    fun dotsContainerSegmentImpressionEnd(
        commonParams: DotsRebornCommonParams,
        segmentIndex: Int,
        impressionDuration: Long
    ) {
        // This end event pairs with the start event 113277 through the same segmentIndex and
        // commonParams. impressionDuration is passed through as given, with no check for zero or
        // negative values.
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_CONTAINER_SEGMENT_IMPRESSION_END,
            action = TrackLite.Action.IMPRESSION_END,
            eventDesc = "容器分段曝光结束",
            commonParams = commonParams,
            segmentIndex = segmentIndex,
            impressionDuration = impressionDuration
        )
    }

    /**
     * 新建对话点击
     */
    fun dotsCreateNewClick(dotsSessionId: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(120867).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("")
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "新建对话点击(120867): dotsSessionId:$dotsSessionId")
    }

    /**
     * 新建对话曝光
     */
    fun dotsCreateNewImpression(dotsSessionId: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(120868).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("")
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "新建对话曝光(120868): dotsSessionId:$dotsSessionId")
    }

    /**
     * 删除操作按钮点击
     */
    fun dotsDeleteActionButtonClickV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String
    ) {
        // The V2 delete events write no XHSLog line, unlike the other directly built events in
        // this object. They leave no "dian-tracker" trace.
        val action = TrackLite.Action.CLICK
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113353).pageInstance("dots_new_chat_page").action(action)
            .target("").putString("page_status", pageStatus).putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
        // This click carries message_id, but its impression counterpart 113352 does not, so the
        // two events do not share a field set.
        builder.putString("message_id", messageId)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 删除操作按钮曝光
     */
    fun dotsDeleteActionButtonImpressionV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        val action = TrackLite.Action.IMPRESSION
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113352).pageInstance("dots_new_chat_page").action(action)
            .target("").putString("page_status", pageStatus).putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 删除取消点击
     */
    fun dotsDeleteCancelClickV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        val action = TrackLite.Action.CLICK
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113357).pageInstance("dots_new_chat_page").action(action)
            .target("").putString("page_status", pageStatus).putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 删除弹窗点击
     */
    fun dotsDeleteDialogClickV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        clickArea: String,
        messageId: String,
        answerMessageId: String
    ) {
        val action = TrackLite.Action.CLICK
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113349).pageInstance("dots_new_chat_page").action(action)
            .target("").putString("page_status", pageStatus).putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
        // Only the dialog click has click_area. The matching impression 113348 has the same fields
        // without it.
        builder.putString("click_area", clickArea)
        builder.putString("message_id", messageId)
        builder.putString("answer_message_id", answerMessageId)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 删除弹窗曝光
     */
    fun dotsDeleteDialogImpressionV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String
    ) {
        val action = TrackLite.Action.IMPRESSION
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113348).pageInstance("dots_new_chat_page").action(action)
            .target("").putString("page_status", pageStatus).putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
        builder.putString("message_id", messageId)
        builder.putString("answer_message_id", answerMessageId)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 删除模式页面曝光
     */
    fun dotsDeleteModePageImpressionV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String
    ) {
        val action = TrackLite.Action.IMPRESSION
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113356).pageInstance("dots_new_chat_page").action(action)
            .target("").putString("page_status", pageStatus).putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
        builder.putString("message_id", messageId)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 删除选择按钮点击
     */
    fun dotsDeleteSelectButtonClickV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        questionMessageOrder: Long,
        answerMessageId: String,
        bubbleType: String,
        selectStatus: String
    ) {
        val action = TrackLite.Action.CLICK
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113355).pageInstance("dots_new_chat_page").action(action)
            .target("").putString("page_status", pageStatus).putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
        builder.putString("message_id", messageId)
        // Numeric order values go through k and string values through l everywhere in this object,
        // as answer_message_order does above. Keep that pairing when adding a field.
        builder.putLong("question_message_order", questionMessageOrder)
        builder.putString("answer_message_id", answerMessageId)
        builder.putString("bubble_type", bubbleType)
        builder.putString("select_status", selectStatus)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 删除选择按钮曝光
     */
    fun dotsDeleteSelectButtonImpressionV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        questionMessageOrder: Long,
        answerMessageId: String,
        bubbleType: String,
        selectStatus: String
    ) {
        val action = TrackLite.Action.IMPRESSION
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113354).pageInstance("dots_new_chat_page").action(action)
            .target("").putString("page_status", pageStatus).putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
        builder.putString("message_id", messageId)
        builder.putLong("question_message_order", questionMessageOrder)
        builder.putString("answer_message_id", answerMessageId)
        builder.putString("bubble_type", bubbleType)
        builder.putString("select_status", selectStatus)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 点点精灵icon点击
     */
    fun dotsDiandianIconClick(dotsSessionId: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(120871).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("")
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "点点精灵icon点击(120871): dotsSessionId:$dotsSessionId")
    }

    /**
     * 点点精灵icon曝光
     */
    fun dotsDiandianIconImpression(dotsSessionId: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(120872).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("")
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "点点精灵icon曝光(120872): dotsSessionId:$dotsSessionId")
    }

    /**
     * 点点新对话页-修改消息后发送请求成功
     */
    fun dotsEditMessageSendRequestSuccess(
        dotsSessionId: String,
        messageType: String,
        messageId: String,
        editSource: String,
        previousMessageId: String
    ) {
        // This event uses TARGET_REQUEST_SUCCESS rather than CLICK or IMPRESSION. That matches the
        // doc comment, which describes the send request after an edit succeeding rather than a
        // tap.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(116446).pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.TARGET_REQUEST_SUCCESS).target("").putString("dots_session_id", dotsSessionId)
                .putString("message_type", messageType).putString("message_id", messageId).putString("edit_source", editSource)
                .putString("previous_message_id", previousMessageId)
        )
        XHSLog.r(
            "dian-tracker",
            "点点新对话页-修改消息后发送请求成功上报(116446): dotsSessionId:$dotsSessionId messageType:$messageType messageId:$messageId editSource:$editSource previousMessageId:$previousMessageId"
        )
    }

    /**
     * 文中溯源权威外站曝光
     */
    fun dotsExternalSourceImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String?,
        componentName: String,
        siteName: String,
        siteUrl: String
    ) {
        // A null componentId is sent as an empty string, so trackDotsRebornEvent never receives
        // null for it. A missing component and one with a blank id look the same in the report.
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_EXTERNAL_SOURCE_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "文中溯源权威外站曝光",
            commonParams = commonParams,
            componentId = componentId ?: "",
            componentName = componentName,
            siteName = siteName,
            siteUrl = siteUrl
        )
    }

    /**
     * 文中溯源权威外站点击
     */
    fun dotsExternalSourceClick(
        commonParams: DotsRebornCommonParams,
        componentId: String?,
        componentName: String,
        siteName: String,
        siteUrl: String
    ) {
        // This click uses the same null-to-empty rule as the impression 113251. Keep the two in
        // step so the exposure and click records for one external site carry matching fields.
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_EXTERNAL_SOURCE_CLICK,
            action = TrackLite.Action.CLICK,
            eventDesc = "文中溯源权威外站点击",
            commonParams = commonParams,
            componentId = componentId ?: "",
            componentName = componentName,
            siteName = siteName,
            siteUrl = siteUrl
        )
    }

    /**
     * 追问反问封闭式点击
     */
    fun dotsFollowUpClosedClick(
        commonParams: DotsRebornCommonParams,
        selectStatus: String,
        contentName: String
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FOLLOW_UP_CLOSED_CLICK,
            action = TrackLite.Action.CLICK,
            eventDesc = "追问反问封闭式点击",
            commonParams = commonParams,
            contentName = contentName,
            selectStatus = selectStatus
        )
    }

    /**
     * 追问反问封闭式确认点击
     */
    fun dotsFollowUpClosedConfirmClick(commonParams: DotsRebornCommonParams) {
        // The confirm events send only the common params. The chosen option is reported by 113316
        // through selectStatus and contentName.
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FOLLOW_UP_CLOSED_CONFIRM_CLICK,
            action = TrackLite.Action.CLICK,
            eventDesc = "追问反问封闭式确认点击",
            commonParams = commonParams
        )
    }

    /**
     * 追问反问封闭式确认曝光
     */
    fun dotsFollowUpClosedConfirmImpression(commonParams: DotsRebornCommonParams) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FOLLOW_UP_CLOSED_CONFIRM_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "追问反问封闭式确认曝光",
            commonParams = commonParams
        )
    }


    /**
     * 公式组件滑动：对应 TrackerId 114966
     */
    fun dotsFormulaComponentSlide(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FORMULA_COMPONENT_SLIDE,
            action = TrackLite.Action.SLIDE,
            eventDesc = "公式组件滑动",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName
        )
    }

    /**
     * 公式组件曝光：对应 TrackerId 113274
     */
    fun dotsFormulaComponentImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
        componentPropertyType: String,
        capaSlidesSource: String,
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FORMULA_COMPONENT_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "公式组件曝光",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName,
            componentPropertyType = componentPropertyType,
            capaSlidesSource = capaSlidesSource
        )
    }

    /**
     * 图文并茂组件曝光：对应 TrackerId 113268
     */
    fun dotsGraphicTextComponentImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_GRAPHIC_TEXT_COMPONENT,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "图文并茂组件曝光",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName
        )
    }

    /**
     * 图文并茂组件曝光结束：对应 TrackerId 114963
     */
    fun dotsGraphicTextComponentImpressionEnd(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_GRAPHIC_TEXT_COMPONENT_IMPRESSION_END,
            action = TrackLite.Action.IMPRESSION_END,
            eventDesc = "图文并茂组件曝光结束",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName
        )
    }

    /**
     * 结尾高亮块曝光：对应 TrackerId 113281
     */
    fun dotsHighlightBlockEndImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_HIGHLIGHT_BLOCK_END_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "结尾高亮块曝光",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName
        )
    }

    /**
     * 高亮词点击：对应 TrackerId 113280
     */
    fun dotsHighlightWordClick(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_HIGHLIGHT_WORD_CLICK,
            action = TrackLite.Action.CLICK,
            eventDesc = "高亮词点击",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName
        )
    }

    /**
     * 高亮词曝光：对应 TrackerId 113279
     */
    fun dotsHighlightWordImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_HIGHLIGHT_WORD_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "高亮词曝光",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName
        )
    }

    /**
     * 历史记录删除按钮点击
     */
    fun dotsHistoryDeleteButtonClick(sourceContent: String, searchResultSource: String, dotsSessionId: String, topicId: String, messageOrder: String, historyDate: String) {
        // The four history-delete events send the same fields to the same page. They differ only
        // in the first number, the action and, for the dialog click, click_area. Edit all four
        // field lists together, or the history reports stop matching.
        val builder: TrackerEventDetail.Builder =
            TrackerEventDetail.Builder.newBuilder().pointId(112015).pageInstance("dots_new_history_page").action(TrackLite.Action.CLICK).target("")
                .putString("page_status", "")
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        builder.putString("topic_id", topicId)
        // message_order is only sent when it parses as a number
        messageOrder.toLongOrNull()?.let { builder.putLong("message_order", it) }
        builder.putString("history_date", historyDate)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 历史记录删除按钮曝光
     */
    fun dotsHistoryDeleteButtonImpression(sourceContent: String, searchResultSource: String, dotsSessionId: String, topicId: String, messageOrder: String, historyDate: String) {
        val builder: TrackerEventDetail.Builder =
            TrackerEventDetail.Builder.newBuilder().pointId(112014).pageInstance("dots_new_history_page").action(TrackLite.Action.IMPRESSION).target("")
                .putString("page_status", "")
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        builder.putString("topic_id", topicId)
        // An empty or non-numeric messageOrder drops message_order from this event instead of
        // failing. So does a number outside the Long range. "7" is sent as 7L.
        messageOrder.toLongOrNull()?.let { builder.putLong("message_order", it) }
        builder.putString("history_date", historyDate)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 历史记录删除弹窗点击
     */
    fun dotsHistoryDeleteDialogClick(sourceContent: String, searchResultSource: String, dotsSessionId: String, topicId: String, messageOrder: String, historyDate: String, clickArea: String) {
        val builder: TrackerEventDetail.Builder =
            TrackerEventDetail.Builder.newBuilder().pointId(112013).pageInstance("dots_new_history_page").action(TrackLite.Action.CLICK).target("")
                .putString("page_status", "")
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        builder.putString("topic_id", topicId)
        // Same rule as the other history events: "12" becomes 12L, while "" or "12a" leaves
        // message_order out.
        messageOrder.toLongOrNull()?.let { builder.putLong("message_order", it) }
        builder.putString("history_date", historyDate)
        // click_area is the only field the dialog click adds over the dialog impression, and it is
        // sent as given, even when empty.
        builder.putString("click_area", clickArea)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 历史记录删除弹窗曝光
     */
    fun dotsHistoryDeleteDialogImpression(sourceContent: String, searchResultSource: String, dotsSessionId: String, topicId: String, messageOrder: String, historyDate: String) {
        val builder: TrackerEventDetail.Builder =
            TrackerEventDetail.Builder.newBuilder().pointId(112012).pageInstance("dots_new_history_page").action(TrackLite.Action.IMPRESSION).target("")
                .putString("page_status", "")
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        builder.putString("topic_id", topicId)
        // "3" is sent as 3L. A value that does not parse leaves message_order out and still sends
        // the rest.
        messageOrder.toLongOrNull()?.let { builder.putLong("message_order", it) }
        builder.putString("history_date", historyDate)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 图片组件点击：对应 TrackerId 113266
     */
    fun dotsImageComponentClick(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
        index: Int,
        imageId: String,
        noteId: String,
        isBatch: Boolean,
    ) {
        // The click reports the image position through index, while the impression passes it as
        // imageIndex. isBatch goes out as 1 for true and 0 for false.
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_IMAGE_COMPONENT_CLICK,
            action = TrackLite.Action.CLICK,
            eventDesc = "图片组件点击",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName,
            index = index,
            imageId = imageId,
            noteId = noteId,
            isBatch = if (isBatch) 1 else 0
        )
    }

    /**
     * 图片组件曝光：对应 TrackerId 113265
     */
    fun dotsImageComponentImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
        index: Int,
        imageId: String,
        noteId: String,
        isBatch: Boolean,
    ) {
        // The position goes out as imageIndex here, not as index like the click, so the two events
        // keep it under different names.
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_IMAGE_COMPONENT_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "图片组件曝光",
            commonParams = commonParams,
            componentId = componentId,
            componentName = componentName,
            imageIndex = index,
            imageId = imageId,
            noteId = noteId,
            isBatch = if (isBatch) 1 else 0
        )
    }

    /**
     * The follow-up module events carry only the common parameters, with no component or index
     * fields.
     */
    fun dotsFollowUpClosedImpression(commonParams: DotsRebornCommonParams) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FOLLOW_UP_CLOSED_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "追问反问封闭式曝光",
            commonParams = commonParams
        )
    }

    fun dotsFollowUpModuleImpression(commonParams: DotsRebornCommonParams) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FOLLOW_UP_MODULE_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "追问反问模块曝光",
            commonParams = commonParams
        )
    }

    fun dotsFollowUpOpenImpression(commonParams: DotsRebornCommonParams) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FOLLOW_UP_OPEN_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "追问反问开放式曝光",
            commonParams = commonParams
        )
    }

    /**
     * The click and the impression send the same three extras. index goes out as suggestionIndex,
     * not as moduleIndex, which the module-level events use.
     */
    fun dotsFollowUpSuggestionClick(
        commonParams: DotsRebornCommonParams,
        index: Int,
        contentName: String,
        contentType: String,
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FOLLOW_UP_SUGGESTION_CLICK,
            action = TrackLite.Action.CLICK,
            eventDesc = "追问反问推词点击",
            commonParams = commonParams,
            suggestionIndex = index,
            contentType = contentType,
            contentName = contentName
        )
    }

    fun dotsFollowUpSuggestionImpression(
        commonParams: DotsRebornCommonParams,
        index: Int,
        contentName: String,
        contentType: String,
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FOLLOW_UP_SUGGESTION_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "追问反问推词曝光",
            commonParams = commonParams,
            suggestionIndex = index,
            contentType = contentType,
            contentName = contentName
        )
    }

    /**
     * The module impression sends its index as moduleIndex, apart from the per-suggestion
     * suggestionIndex.
     */
    fun dotsFollowUpSuggestionModuleImpression(
        commonParams: DotsRebornCommonParams,
        index: Int,
    ) {
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FOLLOW_UP_SUGGESTION_MODULE_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "追问反问推词模块曝光",
            commonParams = commonParams,
            moduleIndex = index
        )
    }

    fun dotsFollowUpTextWithSuggestionImpression(
        commonParams: DotsRebornCommonParams,
        index: Int?,
    ) {
        // Unlike dotsFollowUpSuggestionModuleImpression, index may be null here, and it is passed
        // on to moduleIndex unchanged.
        trackDotsRebornEvent(
            trackerId = POINT_DOTS_FOLLOW_UP_TEXT_WITH_SUGGESTION_IMPRESSION,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "追问反问文字加推词曝光",
            commonParams = commonParams,
            moduleIndex = index
        )
    }

    fun dotsGoodsCardImpressionV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: String,
        componentId: String,
        componentName: String,
        goodsId: String,
        goodsTitle: String,
        price: Float,
        salesNum: String,
        noteId: String,
        imageId: String
    ) {
        // Goods card events build every field here instead of going through trackDotsRebornEvent,
        // so commonParams plays no part. The page fields come from the caller's arguments.
        val builder: TrackerEventDetail.Builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113290)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        builder.putString("message_id", messageId)
        builder.putString("answer_message_id", answerMessageId)
        // answerMessageOrder is already an Int and is always added, unlike the string-parsed
        // sales_num below.
        builder.putLong("answer_message_order", answerMessageOrder.toLong())
        builder.putString("bubble_type", bubbleType)
        builder.putString("component_id", componentId)
        builder.putString("component_name", componentName)
        builder.putString("goods_id", goodsId)
        builder.putString("goods_title", goodsTitle)
        // The price is sent as text via Float.toString. 19.9f becomes "19.9", a whole price like
        // 20f becomes "20.0", and prices of 10,000,000 or more switch to exponent form such as
        // "1.0E7".
        builder.putString("price", price.toString())
        // sales_num is only sent when it parses as a number
        salesNum.toLongOrNull()?.let { builder.putLong("sales_num", it) }
        builder.putString("note_id", noteId)
        builder.putString("image_id", imageId)
        TrackerBiz.getInstance().track(builder)
    }

    fun dotsGoodsCardClickV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: String,
        componentId: String,
        componentName: String,
        goodsId: String,
        goodsTitle: String,
        price: Float,
        salesNum: String,
        noteId: String,
        imageId: String
    ) {
        // Keep this field list in step with dotsGoodsCardImpressionV2, which sends the same fields
        // with another number and the IMPRESSION action.
        val builder: TrackerEventDetail.Builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113291)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        builder.putString("message_id", messageId)
        builder.putString("answer_message_id", answerMessageId)
        builder.putLong("answer_message_order", answerMessageOrder.toLong())
        builder.putString("bubble_type", bubbleType)
        builder.putString("component_id", componentId)
        builder.putString("component_name", componentName)
        builder.putString("goods_id", goodsId)
        builder.putString("goods_title", goodsTitle)
        builder.putString("price", price.toString())
        // Same rule as the impression: "1200" is sent as 1200L, while "1.2k", "" or a value past
        // the Long range leaves sales_num out.
        salesNum.toLongOrNull()?.let { builder.putLong("sales_num", it) }
        builder.putString("note_id", noteId)
        builder.putString("image_id", imageId)
        TrackerBiz.getInstance().track(builder)
    }


    /*~~~~~~~~~~埋点方法 点点 ~~~~~~~~~~*/

    /**
     * 点点图片面板点击
     */
    fun dotsImagePanelClick(dotsSessionId: String, messageId: String, buttonName: String, answerMessageOrder: Long = 0L, answerMessageId: String = "", questionMessageOrder: Long = 0L) {
        // With six parameters this method uses the array form, and the Long is boxed. Methods with
        // five or fewer use the fixed-arity proxyVoidNPara helpers. The arguments keep declaration
        // order, and each method passes its own distinct number.
        if (PatchProxy.proxyVoid(arrayOf(dotsSessionId, messageId, buttonName, answerMessageOrder, answerMessageId, questionMessageOrder), this, UBATrackerUtils::class.java, 11066))
            // When the proxy reports true, the event is neither tracked nor logged.
            return
        // Click and impression for the image panel share dots_new_chat_page and the message keys.
        // They differ by pointId and action, and only the click carries button_name.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113221).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("").putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("button_name", buttonName).putLong("answer_message_order", answerMessageOrder).putString("answer_message_id", answerMessageId).putLong("question_message_order", questionMessageOrder))
        // The number in parentheses repeats the pointId so log lines can be matched to events.
        // Change both together.
        XHSLog.r("dian-tracker", "点点新对话页-图片面板点击上报(113221): dotsSessionId:$dotsSessionId messageId:$messageId buttonName:$buttonName answerMessageOrder:$answerMessageOrder answerMessageId:$answerMessageId questionMessageOrder:$questionMessageOrder")
    }

    /**
     * 点点图片面板曝光
     */
    fun dotsImagePanelImpression(dotsSessionId: String, messageId: String, answerMessageId: String = "", answerMessageOrder: Long = 0L, questionMessageOrder: Long = 0L) {
        // Five parameters fit proxyVoid5Para. The arguments keep declaration order.
        if (PatchProxy.proxyVoid5Para(dotsSessionId, messageId, answerMessageId, answerMessageOrder, questionMessageOrder, this, UBATrackerUtils::class.java, 11062))
            return
        // The parameter order differs from dotsImagePanelClick, where answerMessageOrder precedes
        // answerMessageId. A swapped String and Long fails to compile, but the three leading
        // String IDs would not.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113220).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("answer_message_id", answerMessageId).putLong("answer_message_order", answerMessageOrder).putLong("question_message_order", questionMessageOrder))
        XHSLog.r("dian-tracker", "点点新对话页-图片面板曝光上报(113220): dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder questionMessageOrder:$questionMessageOrder")
    }

    /**
     * 文中溯源点击 - 点点
     */
    fun dotsInlineSourceClick(commonParams: DotsRebornCommonParams, content: String?, componentName: String, contentType: String, clickTarget: String) {
        if (PatchProxy.proxyVoid5Para(commonParams, content, componentName, contentType, clickTarget, this, UBATrackerUtils::class.java, 11628))
            return
        // A null content is sent as "" so the field is always present. clickTarget and contentType
        // are passed by name, so their position in trackDotsRebornEvent does not matter.
        trackDotsRebornEvent(POINT_DOTS_INLINE_SOURCE_CLICK, TrackLite.Action.CLICK, "文中溯源点击", commonParams, content ?: "", componentName, clickTarget = clickTarget, contentType = contentType)
    }

    /**
     * 文中溯源曝光 - 点点
     */
    fun dotsInlineSourceImpression(commonParams: DotsRebornCommonParams, content: String?, componentName: String) {
        if (PatchProxy.proxyVoid3Para(commonParams, content, componentName, this, UBATrackerUtils::class.java, 11626))
            return
        // Null content becomes "" as in the click. The click-only arguments are omitted, so the
        // helper's defaults apply.
        trackDotsRebornEvent(POINT_DOTS_INLINE_SOURCE_IMPRESSION, TrackLite.Action.IMPRESSION, "文中溯源曝光", commonParams, content ?: "", componentName)
    }

    /**
     * 文中溯源页内容点击 - 点点
     */
    fun dotsInlineSourcePageContentClick(commonParams: DotsRebornCommonParams, componentId: String, componentName: String, componentPropertyType: String, clickSource: String, subChannelType: String) {
        if (PatchProxy.proxyVoid(arrayOf(commonParams, componentId, componentName, componentPropertyType, clickSource, subChannelType), this, UBATrackerUtils::class.java, 11638))
            return
        // These are passed positionally as componentPropertyType, subChannelType, then
        // clickSource. Reordering those parameters of trackDotsRebornEvent would silently swap
        // these String values.
        trackDotsRebornEvent(POINT_DOTS_INLINE_SOURCE_PAGE_CONTENT_CLICK, TrackLite.Action.CLICK, "文中溯源页内容点击", commonParams, componentId, componentName, componentPropertyType, subChannelType, clickSource)
    }

    /**
     * 文中溯源页内容曝光 - 点点
     */
    fun dotsInlineSourcePageContentImpression(commonParams: DotsRebornCommonParams, componentId: String, componentName: String, componentPropertyType: String, subChannelType: String) {
        if (PatchProxy.proxyVoid5Para(commonParams, componentId, componentName, componentPropertyType, subChannelType, this, UBATrackerUtils::class.java, 11637))
            return
        // Same positional order as the content click, without clickSource.
        trackDotsRebornEvent(POINT_DOTS_INLINE_SOURCE_PAGE_CONTENT_IMPRESSION, TrackLite.Action.IMPRESSION, "文中溯源页内容曝光", commonParams, componentId, componentName, componentPropertyType, subChannelType)
    }

    /**
     * 文中溯源页曝光 - 点点
     */
    fun dotsInlineSourcePageImpression(commonParams: DotsRebornCommonParams, componentId: String, componentName: String, subChannelType: String) {
        if (PatchProxy.proxyVoid4Para(commonParams, componentId, componentName, subChannelType, this, UBATrackerUtils::class.java, 11634))
            return
        // This event has no componentPropertyType, so subChannelType must be named to skip that
        // slot and keep its default.
        trackDotsRebornEvent(POINT_DOTS_INLINE_SOURCE_PAGE_IMPRESSION, TrackLite.Action.IMPRESSION, "文中溯源页曝光", commonParams, componentId, componentName, subChannelType = subChannelType)
    }

    /**
     * 点点新对话页-输入框长按上报
     *
     * @param pageStatus page_status 页面状态
     * @param sourceContent source_content 页面来源
     * @param searchResultSource search_result_source 搜索结果来源
     * @param dotsSessionId dots_session_id 点点session id
     * @param keyboardIsShow keyboard_is_show 键盘是否弹起
     * @param questionMessageType question_message_type 问题消息类型
     * @param imageNum image_num 图片数量
     * @param noteContentType note_content_type
     * @param relatedNoteId related_note_id 关联笔记id
     */
    fun dotsInputBoxLongPressed(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, keyboardIsShow: Boolean, questionMessageType: String, imageNum: Int, noteContentType: String, relatedNoteId: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, keyboardIsShow, questionMessageType, imageNum, noteContentType, relatedNoteId), this, UBATrackerUtils::class.java, 12215))
            return
        // imageNum is sent as a string, so 3 becomes "3", the same form dotsInputImageSlideToLeft
        // uses for image_num. target is set to "" and later to "Diandian_input_box" in the same
        // chain. If the builder keeps the latest value, the input box name is the one sent.
        // keyboard_is_show is the only boolean field here.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(119704).pageInstance("dots_new_chat_page").action(TrackLite.Action.LONG_PRESSED).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).target("Diandian_input_box").putBoolean("keyboard_is_show", keyboardIsShow).putString("question_message_type", questionMessageType).putString("image_num", imageNum.toString()).putString("note_content_type", noteContentType).putString("related_note_id", relatedNoteId))
        // The log line holds only part of the fields. page_status, source_content,
        // search_result_source and dots_session_id appear only in the tracked event.
        XHSLog.r("dian-tracker", "点点新对话页-输入框长按上报(119704): keyboardIsShow:$keyboardIsShow questionMessageType:$questionMessageType imageNum:$imageNum noteContentType:$noteContentType relatedNoteId:$relatedNoteId")
    }

    /**
     * 点点新对话页-输入框图片-滑动
     *
     * @param dotsSessionId dots_session_id 点点session id
     * @param imageNum image_num 图片数量
     */
    fun dotsInputImageSlideToLeft(dotsSessionId: String, imageNum: Int) {
        if (PatchProxy.proxyVoid2Para(dotsSessionId, imageNum, this, UBATrackerUtils::class.java, 11059))
            return
        // image_num is a string here too, for example 2 becomes "2".
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(116444).pageInstance("dots_new_chat_page").action(TrackLite.Action.SLIDE).target("").putString("dots_session_id", dotsSessionId).putString("image_num", imageNum.toString()))
        XHSLog.r("dian-tracker", "点点新对话页-输入框图片横滑上报(116444): dotsSessionId:$dotsSessionId imageNum:$imageNum")
    }

    /**
     * 点点新对话页-输入框-大图-关闭点击上报
     *
     * @param pageStatus page_status 页面状态
     * @param sourceContent source_content 页面来源
     * @param searchResultSource search_result_source 搜索结果来源
     * @param dotsSessionId dots_session_id 点点session id
     * @param messageId message_id
     * @param answerMessageId answer_message_id
     * @param answerMessageOrder answer_message_order
     * @param bubbleType bubble_type
     */
    fun dotsInputLargeImageCloseClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, answerMessageId: String, answerMessageOrder: Int, bubbleType: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, answerMessageId, answerMessageOrder, bubbleType), this, UBATrackerUtils::class.java, 11077))
            return
        // answerMessageOrder arrives as Int and is widened to Long, which cannot overflow. This
        // gives answer_message_order the same Long type as in the image panel events.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113224).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("answer_message_id", answerMessageId).putLong("answer_message_order", answerMessageOrder.toLong()).putString("bubble_type", bubbleType))
        XHSLog.r("dian-tracker", "点点新对话页-输入框大图关闭点击上报(113224): messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType")
    }

    /**
     * 点点新对话页-输入框-大图-关闭曝光上报
     *
     * @param pageStatus page_status 页面状态
     * @param sourceContent source_content 页面来源
     * @param searchResultSource search_result_source 搜索结果来源
     * @param dotsSessionId dots_session_id 点点session id
     * @param messageId message_id
     * @param answerMessageId answer_message_id
     * @param answerMessageOrder answer_message_order
     * @param bubbleType bubble_type
     */
    fun dotsInputLargeImageCloseImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, answerMessageId: String, answerMessageOrder: Int, bubbleType: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, answerMessageId, answerMessageOrder, bubbleType), this, UBATrackerUtils::class.java, 11070))
            return
        // Same fields as the close click 113224. Only the pointId and action differ.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113223).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("answer_message_id", answerMessageId).putLong("answer_message_order", answerMessageOrder.toLong()).putString("bubble_type", bubbleType))
        XHSLog.r("dian-tracker", "点点新对话页-输入框大图关闭曝光上报(113223): messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType")
    }

    /**
     * 点点新对话页-输入框-大图曝光上报
     *
     * @param pageStatus page_status 页面状态
     * @param sourceContent source_content 页面来源
     * @param searchResultSource search_result_source 搜索结果来源
     * @param dotsSessionId dots_session_id 点点session id
     * @param imageId image_id
     * @param objectPosition object_position
     */
    fun dotsInputLargeImageImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, imageId: String, objectPosition: Int) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, imageId, objectPosition), this, UBATrackerUtils::class.java, 11068))
            return
        // objectPosition is widened from Int to Long without loss, for example 4 stays 4.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113222).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("image_id", imageId).putLong("object_position", objectPosition.toLong()))
        XHSLog.r("dian-tracker", "点点新对话页-输入框大图曝光上报(113222): imageId:$imageId objectPosition:$objectPosition")
    }

    /**
     * 点点新对话页-输入框-大图缩放
     *
     * @param dotsSessionId dots_session_id 点点session id
     * @param objectPosition object_position
     */
    fun dotsInputLargeImageZoom(dotsSessionId: String, objectPosition: Int) {
        if (PatchProxy.proxyVoid2Para(dotsSessionId, objectPosition, this, UBATrackerUtils::class.java, 11085))
            return
        // Uses the ZOOM action, and object_position is keyed the same way as in the large-image
        // impression.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(116445).pageInstance("dots_new_chat_page").action(TrackLite.Action.ZOOM).target("").putString("dots_session_id", dotsSessionId).putLong("object_position", objectPosition.toLong()))
        XHSLog.r("dian-tracker", "点点新对话页-输入框大图缩放上报(116445): dotsSessionId:$dotsSessionId objectPosition:$objectPosition")
    }

    /**
     * 用户消息长按面板点击
     *
     * @param pageStatus page_status 页面状态
     * @param sourceContent source_content 页面来源
     * @param searchResultSource search_result_source 搜索结果来源
     * @param dotsSessionId dots_session_id 点点session id
     * @param messageId message_id 消息标记
     * @param questionMessageOrder question_message_order 问题消息顺序
     * @param questionMessageType question_message_type 问题消息类型
     * @param questionMessageContent question_message_content 问题消息内容
     * @param questionMessageInputType question_message_input_type 提问输入类型
     * @param editionType edition_type
     * @param contentName content_name 内容名称
     */
    fun dotsInputLongPressPanelClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, questionMessageOrder: Long, questionMessageType: String, questionMessageContent: String, questionMessageInputType: String, editionType: String, contentName: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, questionMessageOrder, questionMessageType, questionMessageContent, questionMessageInputType, editionType, contentName), this, UBATrackerUtils::class.java, 11797))
            return
        // Same fields as the panel impression 113232, plus content_name for the entry that was
        // clicked.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113233).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putLong("question_message_order", questionMessageOrder).putString("question_message_type", questionMessageType).putString("question_message_content", questionMessageContent).putString("question_message_input_type", questionMessageInputType).putString("edition_type", editionType).putString("content_name", contentName))
        XHSLog.r("dian-tracker", "用户消息长按面板点击(113233): messageId:$messageId contentName:$contentName")
    }

    /**
     * 用户消息长按面板明细曝光
     *
     * @param pageStatus page_status 页面状态
     * @param sourceContent source_content 页面来源
     * @param searchResultSource search_result_source 搜索结果来源
     * @param dotsSessionId dots_session_id 点点session id
     * @param messageId message_id 消息标记
     * @param contentName content_name 内容名称
     */
    fun dotsInputLongPressPanelDetailImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, contentName: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, contentName), this, UBATrackerUtils::class.java, 11805))
            return
        // This detail impression carries content_name but none of the question_message_* or
        // edition_type fields.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(119356).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("content_name", contentName))
        XHSLog.r("dian-tracker", "用户消息长按面板明细曝光(119356): messageId:$messageId contentName:$contentName")
    }

    /**
     * 用户消息长按面板曝光
     *
     * @param pageStatus page_status 页面状态
     * @param sourceContent source_content 页面来源
     * @param searchResultSource search_result_source 搜索结果来源
     * @param dotsSessionId dots_session_id 点点session id
     * @param messageId message_id 消息标记
     * @param questionMessageOrder question_message_order 问题消息顺序
     * @param questionMessageType question_message_type 问题消息类型
     * @param questionMessageContent question_message_content 问题消息内容
     * @param questionMessageInputType question_message_input_type 提问问题输入类型
     * @param editionType edition_type
     */
    fun dotsInputLongPressPanelImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, questionMessageOrder: Long, questionMessageType: String, questionMessageContent: String, questionMessageInputType: String, editionType: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, questionMessageOrder, questionMessageType, questionMessageContent, questionMessageInputType, editionType), this, UBATrackerUtils::class.java, 11788))
            return
        // Same question fields as the bubble click 113231, plus edition_type.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113232).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putLong("question_message_order", questionMessageOrder).putString("question_message_type", questionMessageType).putString("question_message_content", questionMessageContent).putString("question_message_input_type", questionMessageInputType).putString("edition_type", editionType))
        XHSLog.r("dian-tracker", "用户消息长按面板曝光(113232): messageId:$messageId editionType:$editionType")
    }

    /**
     * 用户消息气泡点击
     *
     * @param pageStatus page_status 页面状态
     * @param sourceContent source_content 页面来源
     * @param searchResultSource search_result_source 搜索结果来源
     * @param dotsSessionId dots_session_id 点点session id
     * @param messageId message_id 消息标记
     * @param questionMessageOrder question_message_order 问题消息顺序
     * @param questionMessageType question_message_type 问题消息类型
     * @param questionMessageContent question_message_content 问题消息内容
     * @param questionMessageInputType question_message_input_type 提问输入类型
     */
    fun dotsInputMessageBubbleClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, questionMessageOrder: Long, questionMessageType: String, questionMessageContent: String, questionMessageInputType: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, questionMessageOrder, questionMessageType, questionMessageContent, questionMessageInputType), this, UBATrackerUtils::class.java, 11770))
            return
        // Same question fields as the long-press panel events, without edition_type or
        // content_name.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113231).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putLong("question_message_order", questionMessageOrder).putString("question_message_type", questionMessageType).putString("question_message_content", questionMessageContent).putString("question_message_input_type", questionMessageInputType))
        XHSLog.r("dian-tracker", "用户消息气泡点击(113231): messageId:$messageId questionMessageOrder:$questionMessageOrder")
    }


// region 用户消息气泡

    /**
     * 用户消息气泡-曝光
     */
    fun dotsInputMessageBubbleImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        questionMessageOrder: Long,
        questionMessageType: String,
        questionMessageContent: String,
        questionMessageInputType: String,
        underlineShow: Boolean,
        imageType: String,
        voiceMessageTriggerType: String,
        isFirst: Boolean
    ) {
        // is_first goes through isFirstValue and is sent as a string, while underline_show is sent
        // as a Boolean. The log line below uses the same isFirstValue conversion, so the log shows
        // exactly what the event carried.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(113230)
                    .pageInstance("dots_new_chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putString("page_status", pageStatus)
                    .putString("source_content", sourceContent)
                    .putString("search_result_source", searchResultSource)
                    .putString("dots_session_id", dotsSessionId)
                    .putString("message_id", messageId)
                    .putLong("question_message_order", questionMessageOrder)
                    .putString("question_message_type", questionMessageType)
                    .putString("question_message_content", questionMessageContent)
                    .putString("question_message_input_type", questionMessageInputType)
                    .putBoolean("underline_show", underlineShow)
                    .putString("image_type", imageType)
                    .putString("is_first", isFirstValue(isFirst))
                    .putString("voice_message_trigger_type", voiceMessageTriggerType)
            )
        // Only ids, the order and the first flag are written to the app log. The question content
        // and the other fields go to the event alone.
        XHSLog.infoAppLog("dian-tracker", "用户消息气泡曝光(113230): messageId:$messageId questionMessageOrder:$questionMessageOrder isFirst:${isFirstValue(isFirst)}")
    }

    /**
     * 用户消息气泡-长按
     */
    fun dotsInputMessageBubbleLongPress(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        questionMessageOrder: Long,
        questionMessageType: String,
        questionMessageContent: String,
        questionMessageInputType: String,
    ) {
        // This event carries no underline_show, image_type or is_first, unlike the impression with
        // the same page status and session fields.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(114957)
                    .pageInstance("dots_new_chat_page")
                    .action(TrackLite.Action.LONG_PRESSED)
                    .target("")
                    .putString("page_status", pageStatus)
                    .putString("source_content", sourceContent)
                    .putString("search_result_source", searchResultSource)
                    .putString("dots_session_id", dotsSessionId)
                    .target("Diandian_user_message_bubble")
                    .putString("message_id", messageId)
                    .putLong("question_message_order", questionMessageOrder)
                    .putString("question_message_type", questionMessageType)
                    .putString("question_message_content", questionMessageContent)
                    .putString("question_message_input_type", questionMessageInputType)
            )
        XHSLog.infoAppLog("dian-tracker", "用户消息气泡长按(114957): messageId:$messageId questionMessageOrder:$questionMessageOrder")
    }

    /**
     * 用户消息气泡 发送成功
     */
    fun dotsInputMessageBubbleTargetSendSuccess(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        questionMessageOrder: Long,
        questionMessageType: String,
        questionMessageContent: String,
        questionMessageInputType: String,
        imageType: String,
        interactionType: String,
        isPrivate: Boolean,
        voiceMessageTriggerType: String,
        relatedNoteId: String,
        userId: String,
        goodsId: String,
        poiId: String,
        isFirst: Boolean
    ) {
        // interaction_type, is_private and the id fields are always put, even when empty. Only the
        // question fields depend on interactionType.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(114958)
                    .pageInstance("dots_new_chat_page")
                    .action(TrackLite.Action.TARGET_SEND_SUCCESS)
                    .target("")
                    .putString("page_status", pageStatus)
                    .putString("source_content", sourceContent)
                    .putString("search_result_source", searchResultSource)
                    .putString("dots_session_id", dotsSessionId)
                    .target("Diandian_user_message_bubble")
                    .putString("message_id", messageId)
                    .apply {
                        // question details are only reported when there is no interaction type
                        if (interactionType.isEmpty()) {
                            // apply returns the builder itself, so the result of this inner chain
                            // can be dropped and the puts below still land on the same builder.
                            // When interactionType is non-empty, the four question fields are left
                            // out entirely rather than sent with empty values.
                            putLong("question_message_order", questionMessageOrder)
                                .putString("question_message_type", questionMessageType)
                                .putString("question_message_content", questionMessageContent)
                                .putString("question_message_input_type", questionMessageInputType)
                        }
                    }
                    .putString("image_type", imageType)
                    .putString("interaction_type", interactionType)
                    .putBoolean("is_private", isPrivate)
                    .putString("is_first", isFirstValue(isFirst))
                    .putString("voice_message_trigger_type", voiceMessageTriggerType)
                    .putString("related_note_id", relatedNoteId)
                    .putString("user_id", userId)
                    .putString("goods_id", goodsId)
                    .putString("poi_id", poiId)
            )
        // The log line prints questionMessageOrder even when the event left it out because
        // interactionType was non-empty.
        XHSLog.infoAppLog("dian-tracker", "用户消息气泡发送成功(114958): messageId:$messageId questionMessageOrder:$questionMessageOrder isFirst:${isFirstValue(isFirst)}")
    }

// endregion

// region 组件打点

    /**
     * 组件点击
     */
    fun dotsListComponentClick(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
        resultAIType: Int
    ) {
        // Only the click passes resultAIType. The impression calls leave it out.
        trackDotsRebornEvent(
            POINT_DOTS_LIST_COMPONENT_CLICK,
            TrackLite.Action.CLICK,
            "列表组件点击",
            commonParams,
            componentId,
            componentName,
            resultAIType = resultAIType
        )
    }

    /**
     * 组件曝光
     */
    fun dotsListComponentImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
    ) {
        // The shared fields come from commonParams, so this call takes no session or page status
        // arguments of its own. The Chinese label here is what the shared path receives as the
        // event description.
        trackDotsRebornEvent(
            POINT_DOTS_LIST_COMPONENT_IMPRESSION,
            TrackLite.Action.IMPRESSION,
            "列表组件曝光",
            commonParams,
            componentId,
            componentName
        )
    }

/**
 * 长图面板功能Icon-曝光
 */
fun dotsLongImgPanelImpression(
    dotsSessionId: String,
    messageId:String,
    buttonName:String,
    answerMessageOrder:Long = 0L,
    answerMessageId:String = "",
    questionMessageOrder:Long = 0L
) {
    // Unlike the bubble events, this one names its target and sends no page_status, source_content
    // or search_result_source.
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(117196)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("Diandian_long_img_save_pannel")
                .putLong("question_message_order", questionMessageOrder)
                .putString("message_id", messageId)
                .putString("answer_message_id", answerMessageId)
                .putLong("answer_message_order", answerMessageOrder)
                .putString("dots_session_id", dotsSessionId)
                .putString("button_name", buttonName)
        )
    XHSLog.infoAppLog("dian-tracker", "点点新对话页-长图面板功能icon曝光上报(117196): dotsSessionId:$dotsSessionId messageId:$messageId buttonName:$buttonName answerMessageOrder:$answerMessageOrder answerMessageId:$answerMessageId questionMessageOrder:$questionMessageOrder")
}

/**
 * 开头答案高亮曝光
 */
fun dotsMarkdownHighlightImpression(
    commonParams: DotsRebornCommonParams,
    componentId: String,
    componentName: String,
) {
    // Same shape as the list component impression, with its own point id and label.
    trackDotsRebornEvent(
        POINT_DOTS_MARKDOWN_HIGHLIGHT_IMPRESSION,
        TrackLite.Action.IMPRESSION,
        "开头答案高亮曝光",
        commonParams,
        componentId,
        componentName,
    )
}
/**
 * 新语音动效面板-曝光
 */
fun dotsNewVoiceAnimationPanelImpression(
    voiceMessageTriggerType: String,
    dotsSessionId: String
) {
    // Only the session id and the trigger type are sent.
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(119703)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("Diandian_new_voice_animation_panel")
                .putString("dots_session_id", dotsSessionId)
                .putString("voice_message_trigger_type", voiceMessageTriggerType)
        )
    // The log records the trigger type only, not the session id.
    XHSLog.infoAppLog("dian-tracker", "点点新对话页-新语音动效面板曝光上报(119703): triggerType:$voiceMessageTriggerType")
    }

// endregion

/**
 * 消息选择按钮-曝光
 */
fun dotsMessageSelectButtonImpression(
    pageStatus: String,
    sourceContent: String,
    searchResultSource: String,
    dotsSessionId: String,
    selectStatus: String,
    answerMessageId: String,
    messageId: String,
    answerMessageOrder: Long,
    bubbleType: String,
    questionMessageOrder: Long
) {
    // The impression carries answer_message_order. The click below does not, so the two field sets
    // differ even though they share the same keys otherwise.
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113244)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("select_status", selectStatus)
                .putString("answer_message_id", answerMessageId)
                .putString("message_id", messageId)
                .putLong("answer_message_order", answerMessageOrder)
                .putString("bubble_type", bubbleType)
                .putLong("question_message_order", questionMessageOrder)
        )
    XHSLog.infoAppLog("dian-tracker", "消息选择按钮曝光(113244): messageId:$messageId selectStatus:$selectStatus")
    }

/**
 * 消息选择按钮-点击
 */
fun dotsMessageSelectButtonClick(
    pageStatus: String,
    sourceContent: String,
    searchResultSource: String,
    dotsSessionId: String,
    messageId: String,
    answerMessageId: String,
    questionMessageOrder: Long,
    selectStatus: String,
    bubbleType: String
) {
    // There is no answer_message_order here, unlike the impression.
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113245)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("message_id", messageId)
                .putString("answer_message_id", answerMessageId)
                .putLong("question_message_order", questionMessageOrder)
                .putString("select_status", selectStatus)
                .putString("bubble_type", bubbleType)
        )
    XHSLog.infoAppLog("dian-tracker", "消息选择按钮点击(113245): messageId:$messageId selectStatus:$selectStatus")
    }

/**
 * 点点新收藏列表页-单条收藏曝光
 */
fun dotsNewCollectionListItemImpression(
    answerMessageId: String
) {
    // The collection list events use their own page instance and send at most one field.
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(116459)
                .pageInstance("dots_new_collection_list_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .apply {
                    // An empty answerMessageId leaves the answer_message_id key out of the event
                    // instead of sending it as an empty string. The log line below still prints
                    // the value, empty or not.
                    if (answerMessageId.isNotEmpty()) {
                        putString("answer_message_id", answerMessageId)
                    }
                }
        )
    XHSLog.infoAppLog("dian-tracker", "点点新收藏列表页-单条收藏曝光上报(116459): answerMessageId:$answerMessageId")
    }

/**
 * 点点新收藏列表页-单条收藏点击
 */
fun dotsNewCollectionListItemClick(
    answerMessageId: String
) {
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(116460)
                .pageInstance("dots_new_collection_list_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .apply {
                    // As with the impression, answer_message_id is only added when non-empty, so a
                    // missing id and an empty id report the same way.
                    if (answerMessageId.isNotEmpty()) {
                        putString("answer_message_id", answerMessageId)
                    }
                }
        )
    XHSLog.infoAppLog("dian-tracker", "点点新收藏列表页-单条收藏点击上报(116460): answerMessageId:$answerMessageId")
    }

/**
 * 点点新收藏列表页-取消收藏曝光
 */
fun dotsNewCollectionListCancelCollectImpression(
    answerMessageId: String
) {
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(116461)
                .pageInstance("dots_new_collection_list_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .apply {
                    // An empty id drops the key, the same rule as the other collection list
                    // events.
                    if (answerMessageId.isNotEmpty()) {
                        putString("answer_message_id", answerMessageId)
                    }
                }
        )
    XHSLog.infoAppLog("dian-tracker", "点点新收藏列表页-取消收藏曝光上报(116461): answerMessageId:$answerMessageId")
    }

/**
 * 点点新收藏列表页-取消收藏点击
 */
fun dotsNewCollectionListCancelCollectClick(
    answerMessageId: String
) {
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(116462)
                .pageInstance("dots_new_collection_list_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .apply {
                    // An empty id drops the key here too. All four collection list events share
                    // this rule, so change them together.
                    if (answerMessageId.isNotEmpty()) {
                        putString("answer_message_id", answerMessageId)
                    }
                }
        )
    XHSLog.infoAppLog("dian-tracker", "点点新收藏列表页-取消收藏点击上报(116462): answerMessageId:$answerMessageId")
}

// region 笔记选择页

/**
 * 笔记选择页-关闭曝光
 */
fun dotsNoteSelectionCloseImpression() {
    // The note selection events write nothing to the app log. Only the select-all click and the
    // confirm events add channel_tab_type.
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(111982)
                .pageInstance("dots_new_input_note_selection_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
        )
    }

/**
 * 笔记选择页-关闭点击
 */
fun dotsNoteSelectionCloseClick() {
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(111983)
                .pageInstance("dots_new_input_note_selection_page")
                .action(TrackLite.Action.CLICK)
                .target("")
        )
    }

/**
 * 笔记选择页-全选按钮曝光
 */
fun dotsNoteSelectionSelectAllImpression() {
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(111990)
                .pageInstance("dots_new_input_note_selection_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
        )
    }

/**
 * 笔记选择页-全选按钮点击
 */
fun dotsNoteSelectionSelectAllClick(channelTabType: String) {
    // channel_tab_type is always put, even when empty.
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(111991)
                .pageInstance("dots_new_input_note_selection_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("channel_tab_type", channelTabType)
        )
    }

/**
 * 笔记选择页-确定按钮曝光
 */
fun dotsNoteSelectionConfirmImpression(channelTabType: String) {
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(111992)
                .pageInstance("dots_new_input_note_selection_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("channel_tab_type", channelTabType)
        )
    }

/**
 * 笔记选择页-确定按钮点击
 */
fun dotsNoteSelectionConfirmClick(channelTabType: String) {
    TrackerBiz.getInstance()
        .track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(111993)
                .pageInstance("dots_new_input_note_selection_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("channel_tab_type", channelTabType)
        )
    }

// endregion


    /**
     * Every method here first calls PatchProxy with its own number and its arguments. When that
     * returns true, the method ends before anything is tracked or logged. All events here send an
     * empty label.
     */
    fun dotsNoteSelectionTabImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12169)) {
            return
        };
        val action = TrackLite.Action.IMPRESSION;
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
            .pointId(111984)
            .pageInstance("dots_new_input_note_selection_page")
            .action(action)
            .target("")
         )

    }

    /**
     * The click differs from the tab impression above only in the point id, the action and the
     * obtained_filter_options field.
     */
    fun dotsNoteSelectionTabClick(obtainedFilterOptions: String) {
        if (PatchProxy.proxyVoid1Para(
                obtainedFilterOptions,
                this,
                UBATrackerUtils::class.java,
                12170
            )
        ) {
            return;
        };
        val action = TrackLite.Action.CLICK;
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
                .pointId(111985)
                .pageInstance("dots_new_input_note_selection_page")
                .action(action)
                .target("")
        .putString("obtained_filter_options", obtainedFilterOptions))
    }

    fun dotsNoteSelectionTagImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12171)) {
            return
        };
        val action = TrackLite.Action.IMPRESSION;
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
                       .pointId(111986)
                       .pageInstance("dots_new_input_note_selection_page")
                       .action(action)
                       .target(""))

    }

    fun dotsNoteSelectionTagClick(contentName: String) {
        if (PatchProxy.proxyVoid1Para(
                contentName,
                this,
                UBATrackerUtils::class.java,
                12175
            )
        ) {
            return;
        };
        val action = TrackLite.Action.CLICK;
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
                    .pointId(111987)
                    .pageInstance("dots_new_input_note_selection_page")
                    .action(action)
                    .target("")
                    .putString("content_name", contentName))
    }

    /**
     * Only the session id is passed on. The point id, action and description are fixed here and
     * handed to trackDotsSimpleSessionEvent.
     */
    fun dotsPullRefreshRequestSuccessV2(dotsSessionId: String) {
        if (PatchProxy.proxyVoid1Para(
                dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                11169
            )
        ) {
            return;
        };
        trackDotsSimpleSessionEvent(116455, TrackLite.Action.TARGET_REQUEST_SUCCESS, "点点新对话页-下拉请求成功", dotsSessionId)
    }

    /**
     * The impression sends message_id and question_message_type. The retry click below sends
     * neither, so the two events do not carry the same fields.
     */
    fun dotsRetryButtonImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, messageType: String, questionMessageInputType: String, questionMessageType: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, messageType, questionMessageInputType, questionMessageType), this, UBATrackerUtils::class.java, 11842)) {
            return
        }
        val action = TrackLite.Action.IMPRESSION
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113240).pageInstance("dots_new_chat_page").action(action).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("message_type", messageType).putString("question_message_input_type", questionMessageInputType).putString("question_message_type", questionMessageType))
        // Logging happens after the track call, and only messageId is logged. Any other field has
        // to be checked in the tracked event itself.
        XHSLog.infoAppLog("dian-tracker", "重试按钮曝光(113240): messageId:$messageId")
    }

    fun dotsRetryButtonClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageType: String, questionMessageInputType: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageType, questionMessageInputType), this, UBATrackerUtils::class.java, 11847)) {
            return
        }
        val action = TrackLite.Action.CLICK
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113241).pageInstance("dots_new_chat_page").action(action).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_type", messageType).putString("question_message_input_type", questionMessageInputType))
        XHSLog.infoAppLog("dian-tracker", "重试按钮点击(113241): messageType:$messageType")
    }

    fun dotsStatisticsButtonImpressionV2(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, answerMessageOrder: Long, answerMessageId: String, bubbleType: String, componentId: String, componentName: String) {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, answerMessageOrder, answerMessageId, bubbleType, componentId, componentName), this, UBATrackerUtils::class.java, 11114)) {
            return
        }
        val action = TrackLite.Action.IMPRESSION
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113256).pageInstance("dots_new_chat_page").action(action).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putLong("answer_message_order", answerMessageOrder).putString("answer_message_id", answerMessageId).putString("bubble_type", bubbleType).putString("component_id", componentId).putString("component_name", componentName))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-统计按钮曝光上报(113256): messageId:" + messageId + " answerMessageId:" + answerMessageId + " answerMessageOrder:" + answerMessageOrder + " bubbleType:" + bubbleType + " componentId:" + componentId + " componentName:" + componentName)
    }

    /**
     * The parameter order differs from dotsStatisticsButtonImpressionV2. Here answerMessageOrder
     * comes after bubbleType, so positional callers cannot reuse one argument list for both.
     */
    fun dotsStatisticsButtonClickV2(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, answerMessageId: String, bubbleType: String, answerMessageOrder: Long, componentId: String, componentName: String) {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, answerMessageId, bubbleType, answerMessageOrder, componentId, componentName), this, UBATrackerUtils::class.java, 11116)) {
            return
        }
        val action = TrackLite.Action.CLICK
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113257).pageInstance("dots_new_chat_page").action(action).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("answer_message_id", answerMessageId).putString("bubble_type", bubbleType).putLong("answer_message_order", answerMessageOrder).putString("component_id", componentId).putString("component_name", componentName))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-统计按钮点击上报(113257): messageId:" + messageId + " answerMessageId:" + answerMessageId + " answerMessageOrder:" + answerMessageOrder + " bubbleType:" + bubbleType + " componentId:" + componentId + " componentName:" + componentName)
    }

    fun dotsStatisticsSourcePageImpressionV2(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String) {
        if (PatchProxy.proxyVoid5Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, this, UBATrackerUtils::class.java, 11120)) {
            return
        }
        val action = TrackLite.Action.IMPRESSION
        // The answer and component fields are sent as 0L and empty strings instead of being left
        // out. This event therefore carries the same keys as 113256.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113258).pageInstance("dots_new_chat_page").action(action).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putLong("answer_message_order", 0L).putString("answer_message_id", "").putString("bubble_type", "").putString("component_id", "").putString("component_name", ""))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-统计溯源页曝光上报(113258): messageId:" + messageId)
    }

    fun dotsStatisticsSourceContentImpressionV2(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, componentPropertyType: String, componentId: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, componentPropertyType, componentId), this, UBATrackerUtils::class.java, 11125)) {
            return
        }
        val action = TrackLite.Action.IMPRESSION
        // Unlike 113258, this event also sends component_property_type. Its message_id is always
        // empty.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113259).pageInstance("dots_new_chat_page").action(action).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", "").putLong("answer_message_order", 0L).putString("answer_message_id", "").putString("bubble_type", "").putString("component_property_type", componentPropertyType).putString("component_id", componentId).putString("component_name", ""))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-统计溯源页内容曝光上报(113259): componentPropertyType:" + componentPropertyType + " componentId:" + componentId)
    }

    fun dotsStatisticsSourceContentClickV2(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, componentPropertyType: String, componentId: String, clickSource: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, componentPropertyType, componentId, clickSource), this, UBATrackerUtils::class.java, 11126)) {
            return
        }
        val action = TrackLite.Action.CLICK
        // This is the same field set as 113259 plus click_source.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113260).pageInstance("dots_new_chat_page").action(action).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", "").putLong("answer_message_order", 0L).putString("answer_message_id", "").putString("bubble_type", "").putString("component_property_type", componentPropertyType).putString("component_id", componentId).putString("component_name", "").putString("click_source", clickSource))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-统计溯源页内容点击上报(113260): componentPropertyType:" + componentPropertyType + " componentId:" + componentId + " clickSource:" + clickSource)
    }

    fun dotsShareStatePageImpression(dotsSessionId: String, messageId: String, bubbleType: String) {
        if (PatchProxy.proxyVoid3Para(dotsSessionId, messageId, bubbleType, this, UBATrackerUtils::class.java, 11132)) {
            return
        }
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113338).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("bubble_type", bubbleType))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-分享态页面曝光上报(113338): dotsSessionId:$dotsSessionId messageId:$messageId bubbleType:$bubbleType")
    }

    fun dotsSidebarButtonImpression(dotsSessionId: String) {
        if (PatchProxy.proxyVoid1Para(dotsSessionId, this, UBATrackerUtils::class.java, 12290)) {
            return
        }
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(120870).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("dots_session_id", dotsSessionId))
        XHSLog.infoAppLog("dian-tracker", "侧边栏按钮曝光(120870): dotsSessionId:$dotsSessionId")
    }

    fun dotsSidebarButtonClick(dotsSessionId: String) {
        if (PatchProxy.proxyVoid1Para(dotsSessionId, this, UBATrackerUtils::class.java, 12289)) {
            return
        }
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(120869).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("").putString("dots_session_id", dotsSessionId))
        XHSLog.infoAppLog("dian-tracker", "侧边栏按钮点击(120869): dotsSessionId:$dotsSessionId")
    }

    /**
     * Impression and zoom take identical arguments and differ only in point id, action and
     * description.
     */
    fun dotsPreviewPhotoImageImpression(commonParams: DotsRebornCommonParams, componentId: String, componentName: String, componentIndex: Int, imageSource: String, imageId: String, noteId: String, goodsId: String) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    commonParams,
                    componentId,
                    componentName,
                    componentIndex,
                    imageSource,
                    imageId,
                    noteId,
                    goodsId
                ),
                this,
                UBATrackerUtils::class.java,
                11648
            )
        ) {
            return;
        };
        // trackDotsRebornEvent takes its arguments by position. componentIndex sits after the
        // eleven nulls, and imageSource is passed last, after goodsId, not in its place in this
        // method's parameter list. Adding or removing an argument shifts every later field.
        trackDotsRebornEvent(
            POINT_DOTS_PREVIEW_PHOTO_IMAGE_IMPRESSION,
            TrackLite.Action.IMPRESSION,
            "单张图片曝光",
            commonParams,
            componentId,
            componentName,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            componentIndex,
            null,
            null,
            null,
            imageId,
            noteId,
            goodsId,
            imageSource
        );
    }

    fun dotsPreviewPhotoImageZoom(commonParams: DotsRebornCommonParams, componentId: String, componentName: String, componentIndex: Int, imageSource: String, imageId: String, noteId: String, goodsId: String) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    commonParams,
                    componentId,
                    componentName,
                    componentIndex,
                    imageSource,
                    imageId,
                    noteId,
                    goodsId
                ),
                this,
                UBATrackerUtils::class.java,
                11651
            )
        ) {
            return;
        };
        // This call has the same argument layout as in dotsPreviewPhotoImageImpression. A change
        // to either call should be made in both.
        trackDotsRebornEvent(
            POINT_DOTS_PREVIEW_PHOTO_IMAGE_ZOOM,
            TrackLite.Action.ZOOM,
            "单张图片缩放",
            commonParams,
            componentId,
            componentName,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            componentIndex,
            null,
            null,
            null,
            imageId,
            noteId,
            goodsId,
            imageSource
        );
    }

    // The common fields of a DSL event follow the empty-skip rule: an empty value adds no key.
    private fun dotsSparkDslEventPutString(builder: TrackerEventDetail.Builder, key: String, value: String) {
        if (value.isNotEmpty()) {
            builder.putString(key, value)
        }
    }

    /**
     * Builds one event from three sources, written in this order: fixed fields from commonParams,
     * then fields flattened from trackData, then trackerParams.
     */
    fun dotsSparkDslEvent(
        eventId: Int,
        action: TrackLite.Action,
        commonParams: DotsRebornCommonParams,
        trackData: Map<*, *>,
        trackerParams: Map<String, Any?> = emptyMap()
    ) {
        if (PatchProxy.proxyVoid5Para(
                eventId, action, commonParams, trackData, trackerParams, this,
                UBATrackerUtils::class.java, 11544
            )
        ) {
            return
        }
        // The page instance is always dots_new_chat_page, whatever eventId is passed in.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance("dots_new_chat_page")
            .action(action)
            .target("")
        dotsSparkDslEventPutString(builder, "dots_session_id", commonParams.dotsSessionId)
        dotsSparkDslEventPutString(builder, "search_result_source", commonParams.searchResultSource)
        dotsSparkDslEventPutString(builder, "page_status", commonParams.pageStatus)
        dotsSparkDslEventPutString(builder, "source_content", commonParams.sourceContent)
        dotsSparkDslEventPutString(builder, "message_id", commonParams.messageId)
        dotsSparkDslEventPutString(builder, "answer_message_id", commonParams.answerMessageId)
        // When answerMessageOrder is null the field is left out, not sent as 0. It is also written
        // with putInt here, while the fixed statistics events write answer_message_order with
        // putLong.
        commonParams.answerMessageOrder?.let { builder.putInt("answer_message_order", it.toInt()) }
        dotsSparkDslEventPutString(builder, "bubble_type", commonParams.bubbleType)

        // A linked map keeps insertion order, so fields go to the builder in the order they were
        // added. A key that is overwritten later keeps its first position.
        val dataParams = linkedMapOf<String, Any?>()
        flattenTrackData(trackData, dataParams)
        // This runs after flattenTrackData. A trackerParams entry whose converted key matches one
        // taken from trackData replaces that value. Entries that fail hasTrackValue are skipped,
        // so they never blank out a value from trackData.
        trackerParams.forEach { (key, value) ->
            if (hasTrackValue(value)) {
                dataParams[toTrackerKey(key)] = value
            }
        }
        // These fields are written after the commonParams fields, in the map's order.
        dataParams.forEach { (key, value) ->
            builder.withDataValue(key, value)
        }

        TrackerBiz.getInstance().track(builder)
        // Only the event id, the action name and the two message ids are logged. The flattened
        // data fields are not.
        XHSLog.infoAppLog(
            "dian-tracker",
            "Spark DSL埋点($eventId): action:${action.name} message_id:${commonParams.messageId} answer_message_id:${commonParams.answerMessageId}"
        )
    }




    /**
     * 点点新对话页-停止按钮 点击事件
     */
    fun dotsStopButtonClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        questionMessageOrder: Long,
        questionMessageType: String,
        questionMessageContent: String,
        questionMessageInputType: String
    ) {
        // 113238 also appears in the log text below, so change both together. Every argument is
        // non-null String or Long, so no field here can be omitted.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113238)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        // The rest of the fields are added to the same builder value held in builder, and the
        // whole builder goes out in one call at the end.
        builder.putString("message_id", messageId)
        builder.putLong("question_message_order", questionMessageOrder)
        builder.putString("question_message_type", questionMessageType)
        builder.putString("question_message_content", questionMessageContent)
        builder.putString("question_message_input_type", questionMessageInputType)
        TrackerBiz.getInstance().track(builder)
        // Only messageId is logged. question_message_content goes into the event but is never
        // written to the log.
        XHSLog.r("dian-tracker", "停止按钮点击(113238): messageId:$messageId")
    }

    /**
     * 点点新对话页-停止按钮 曝光事件
     */
    fun dotsStopButtonImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        questionMessageOrder: Long,
        questionMessageType: String,
        questionMessageContent: String,
        questionMessageInputType: String
    ) {
        // 113239 also appears in the log text below, so change both together. Apart from that and
        // the action, this matches dotsStopButtonClick field for field.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113239)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        builder.putString("message_id", messageId)
        builder.putLong("question_message_order", questionMessageOrder)
        builder.putString("question_message_type", questionMessageType)
        builder.putString("question_message_content", questionMessageContent)
        builder.putString("question_message_input_type", questionMessageInputType)
        TrackerBiz.getInstance().track(builder)
        XHSLog.r("dian-tracker", "停止按钮曝光(113239): messageId:$messageId")
    }

    /**
     * 表格组件 曝光事件
     */
    fun dotsTableComponentImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
        componentPropertyType: String,
        filterOptions: String,
        filterOptionsStr: String
    ) {
        // Arguments not named here fall back to the defaults declared on trackDotsRebornEvent, so
        // a table impression sends no selectIndex, clickIndex or itemCount value from this call.
        trackDotsRebornEvent(
            POINT_DOTS_TABLE_COMPONENT_IMPRESSION,
            TrackLite.Action.IMPRESSION,
            "表格组件曝光",
            commonParams,
            componentId,
            componentName,
            componentPropertyType,
            filterOptions = filterOptions,
            filterOptionsStr = filterOptionsStr
        )
    }

    /**
     * 表格组件 选择一项事件
     */
    fun dotsTableComponentSelectOne(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
        componentPropertyType: String,
        filterOptionsStr: String,
        selectIndex: Int?
    ) {
        // selectIndex is nullable and is passed on as it is. Unlike the impression, filterOptions
        // is not passed, so it takes its default.
        trackDotsRebornEvent(
            POINT_DOTS_TABLE_COMPONENT_SELECT_ONE,
            TrackLite.Action.TARGET_SELECT_ONE,
            "表格组件选择一项",
            commonParams,
            componentId,
            componentName,
            componentPropertyType,
            selectIndex = selectIndex,
            filterOptionsStr = filterOptionsStr
        )
    }

    /**
     * 表格组件 滑动事件
     */
    fun dotsTableComponentSlide(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
        componentPropertyType: String
    ) {
        // Only the common parameters and component identity are passed. Every optional argument
        // takes its default.
        trackDotsRebornEvent(
            POINT_DOTS_TABLE_COMPONENT_SLIDE,
            TrackLite.Action.SLIDE,
            "表格组件滑动",
            commonParams,
            componentId,
            componentName,
            componentPropertyType
        )
    }

    /**
     * 划词面板 点击事件
     */
    fun dotsTextSelectionPanelClickV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageOrder: Long,
        answerMessageId: String,
        questionMessageOrder: Long,
        bubbleType: String,
        contentType: String,
        contentName: String,
        printStatus: String
    ) {
        // These text selection panel events write no log line, unlike the stop button and thinking
        // events.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113351)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        builder.putString("message_id", messageId)
        builder.putLong("answer_message_order", answerMessageOrder)
        builder.putString("answer_message_id", answerMessageId)
        builder.putLong("question_message_order", questionMessageOrder)
        builder.putString("bubble_type", bubbleType)
        builder.putString("content_type", contentType)
        builder.putString("content_name", contentName)
        builder.putString("print_status", printStatus)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 划词面板 曝光事件
     */
    fun dotsTextSelectionPanelImpressionV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageOrder: Long,
        answerMessageId: String,
        bubbleType: String,
        questionMessageOrder: Long,
        printStatus: String,
        contentType: String
    ) {
        // The parameter order differs from dotsTextSelectionPanelClickV2: bubbleType comes before
        // questionMessageOrder, and printStatus comes before contentType. Several of these are
        // Strings, so a positional call copied from the click method still compiles but sends
        // swapped values.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113350)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        builder.putString("message_id", messageId)
        builder.putLong("answer_message_order", answerMessageOrder)
        builder.putString("answer_message_id", answerMessageId)
        builder.putString("bubble_type", bubbleType)
        builder.putLong("question_message_order", questionMessageOrder)
        builder.putString("print_status", printStatus)
        builder.putString("content_type", contentType)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * 点点新对话页-思考过程 曝光结束事件
     */
    fun dotsThinkingImpressionEndV2(
        dotsSessionId: String,
        messageId: String,
        contentName: String,
        durationMs: Int,
        authenticToolType: String?,
        ifAuthenticToolcall: Int,
        isThinking: Boolean
    ) {
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(116451)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION_END)
            .target("")
            .putString("dots_session_id", dotsSessionId)
            .putString("message_id", messageId)
            .putString("content_name", contentName)
            .putLong("duration_ms", durationMs.toLong())
        // The result of withAdaptiveThinkingData is what gets sent here, so the thinking fields
        // come from that call on top of the fields built above.
        biz.track(builder.withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, isThinking))
        // authenticToolType is nullable. When it is null, the string template writes the text
        // "null" into the log.
        XHSLog.r(
            "dian-tracker",
            "点点新对话页-思考过程曝光结束上报(116451): dotsSessionId:$dotsSessionId messageId:$messageId " +
                "contentName:$contentName durationMs:$durationMs authenticToolType:$authenticToolType " +
                "ifAuthenticToolcall:$ifAuthenticToolcall isThinking:$isThinking"
        )
    }

    /**
     * 点点新对话页-思考过程 曝光事件
     */
    fun dotsThinkingImpressionV2(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        contentName: String,
        authenticToolType: String?,
        ifAuthenticToolcall: Int,
        isThinking: Boolean
    ) {
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113246)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        builder.putString("message_id", messageId)
        builder.putString("content_name", contentName)
        // The value returned by withAdaptiveThinkingData is not kept. The builder sent on the next
        // line is the same val built above.
        builder.withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, isThinking)
        TrackerBiz.getInstance().track(builder)
        XHSLog.r(
            "dian-tracker",
            "点点新对话页-思考过程曝光上报(113246): messageId:$messageId contentName:$contentName " +
                "authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall isThinking:$isThinking"
        )
    }

    /**
     * 目录组件 点击事件
     */
    fun dotsTocComponentClick(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
        clickIndex: Int?
    ) {
        // clickIndex is nullable and is passed on unchanged. itemCount is not passed, so it takes
        // its default.
        trackDotsRebornEvent(
            POINT_DOTS_TOC_COMPONENT_CLICK,
            TrackLite.Action.CLICK,
            "目录组件点击",
            commonParams,
            componentId,
            componentName,
            clickIndex = clickIndex
        )
    }

    /**
     * 目录组件 曝光事件
     */
    fun dotsTocComponentImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
        itemCount: Int?
    ) {
        // itemCount is nullable and is passed on unchanged. clickIndex takes its default.
        trackDotsRebornEvent(
            POINT_DOTS_TOC_COMPONENT_IMPRESSION,
            TrackLite.Action.IMPRESSION,
            "目录组件曝光",
            commonParams,
            componentId,
            componentName,
            itemCount = itemCount
        )
    }

    /**
     * 网址组件 点击事件
     */
    fun dotsUrlComponentClick(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String
    ) {
        // URL events pass only the common parameters and component identity. 113276 is the click
        // and 113275 is the impression.
        trackDotsRebornEvent(
            POINT_DOTS_URL_COMPONENT_CLICK,
            TrackLite.Action.CLICK,
            "网址组件点击",
            commonParams,
            componentId,
            componentName
        )
    }

    /**
     * 网址组件 曝光事件
     */
    fun dotsUrlComponentImpression(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String
    ) {
        trackDotsRebornEvent(
            POINT_DOTS_URL_COMPONENT_IMPRESSION,
            TrackLite.Action.IMPRESSION,
            "网址组件曝光",
            commonParams,
            componentId,
            componentName
        )
    }

    /**
     * 点点新对话页-语音输入异常toast 曝光事件，错误描述为空白时不上报
     */
    fun dotsVoiceErrorToastImpression(errorDesc: String, dotsSessionId: String) {
        // isBlank is true for "" and for whitespace-only text. In that case nothing is sent and
        // nothing is logged.
        if (errorDesc.isBlank()) {
            return
        }
        // Unlike most events here, this one passes a non-empty string to e and builds the detail
        // inline, with no builder variable.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(119701)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("Diandian_voice_error_toast")
                .putString("dots_session_id", dotsSessionId)
                .putString("error_desc", errorDesc)
        )
        // The log includes errorDesc but not dotsSessionId.
        XHSLog.r("dian-tracker", "点点新对话页-语音输入异常toast曝光上报(119701): errorDesc:$errorDesc")
    }

    /**
     * 点点新对话页-语音上滑取消成功事件
     */
    fun dotsVoiceSlideUpCancelSuccess(voiceMessageTriggerType: String, dotsSessionId: String) {
        // No input check is made here. An empty voiceMessageTriggerType is still sent and logged.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(119702)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.TARGET_REQUEST_SUCCESS)
                .target("Diandian_slide_up_cancel_success")
                .putString("dots_session_id", dotsSessionId)
                .putString("voice_message_trigger_type", voiceMessageTriggerType)
        )
        XHSLog.r("dian-tracker", "点点新对话页-上滑取消成功上报(119702): triggerType:$voiceMessageTriggerType")
    }

    /**
     * 双列推荐卡-商品勾选 点击事件
     */
    fun doubleColRecommendCardCheckClick(
        chatId: String,
        skillName: String,
        afterButtonStatus: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        skuId: String
    ) {
        // These three double-column card events use "chat_page" and chat/skill keys instead of the
        // dots session fields used above.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(102271)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("skill_name", skillName)
                .putString("after_button_status", afterButtonStatus)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("sku_id", skuId)
        )
        // Every field sent in the event is also echoed in this log line, so a field added to one
        // should be added to the other.
        XHSLog.r(
            "dian-tracker",
            "双列推荐卡商品勾选(102271): chatId:$chatId skillName:$skillName afterButtonStatus:$afterButtonStatus " +
                "skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId " +
                "skuId:$skuId"
        )
    }

    /**
     * 双列推荐卡-探索更多 点击事件
     */
    fun doubleColRecommendCardExploreMoreClickClick(
        chatId: String,
        skillId: String,
        sessionType: String,
        messageId: String,
        skillSessionId: String
    ) {
        // 102285 is logged with the same five fields that are sent.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(102285)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("skill_id", skillId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("skill_session_id", skillSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "双列推荐卡探索更多点击(102285): chatId:$chatId skillId:$skillId sessionType:$sessionType " +
                "messageId:$messageId skillSessionId:$skillSessionId"
        )
    }

    /**
     * 双列推荐卡-商品信息栏 点击事件
     */
    fun doubleColRecommendCardGoodsInfoClickClick(
        chatId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        skuId: String
    ) {
        // 102284 differs from 102271 only by leaving out skill_name and after_button_status.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(102284)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("sku_id", skuId)
        )
        XHSLog.r(
            "dian-tracker",
            "双列推荐卡商品信息栏点击(102284): chatId:$chatId skillId:$skillId skillSessionId:$skillSessionId " +
                "sessionType:$sessionType messageId:$messageId skuId:$skuId"
        )
    }

    // 推送权限弹窗场景类型
    enum class PushPermissionDialogScene(val value: String) {
        /**
         * The value strings, not the constant names, are what reach the "scene" key in 95179.
         * Renaming a constant leaves the data unchanged; editing a string changes it.
         */
        FIRST_TIME("first_time"),
        DEEP_RESEARCH("deep_research"),
        TASK("task")
    }

    // 双列推荐卡曝光(102282)
    fun doubleColRecommendCardImpression(chatId: String, skillId: String, skillSessionId: String, sessionType: String, messageId: String, skuNum: String) {
        // Unlike most events here, session_type is always attached, even when sessionType is
        // empty.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(102282)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putString("chat_id", chatId)
                    .putString("skill_id", skillId)
                    .putString("skill_session_id", skillSessionId)
                    .putString("session_type", sessionType)
                    .putString("message_id", messageId)
                    .putString("sku_num", skuNum)
            )
        // The number in each header comment and each log text repeats the number passed in the
        // builder chain. Change all three together so the logs keep matching the submitted events.
        XHSLog.r("dian-tracker", "双列推荐卡(102282): chatId:$chatId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId skuNum:$skuNum")
    }

    // 双列推荐卡笔记图点击(102283)
    fun doubleColRecommendCardNoteImgClick(chatId: String, skillId: String, skillSessionId: String, sessionType: String, messageId: String, skuId: String) {
        // This event sends "sku_id", while 102282 sends "sku_num". Both keys are always set, empty
        // or not.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(102283)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("chat_id", chatId)
                    .putString("skill_id", skillId)
                    .putString("skill_session_id", skillSessionId)
                    .putString("session_type", sessionType)
                    .putString("message_id", messageId)
                    .putString("sku_id", skuId)
            )
        XHSLog.r("dian-tracker", "双列推荐卡笔记图(102283): chatId:$chatId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId skuId:$skuId")
    }

    // 图片查看页面下载图片点击(82840)
    fun downloadImageClick(
        sessionType: String,
        imageId: String,
        imageIndex: String,
        sugType: String,
        entranceImagePreview: String,
        saveSource: String,
        isAiCreate: Boolean,
        messageId: String,
        isDotsSend: Boolean,
        triggerAction: String
    ) {
        // session_type is attached only when sessionType is non-empty, so an empty value leaves
        // the key out rather than sending "". The log line below still prints it either way.
        // isAiCreate and isDotsSend go through g, while every String value in this file goes
        // through l.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(82840)
                    .pageInstance("chat_page")
                    .target("")
                    .putString("image_id", imageId)
                    .putString("image_index", imageIndex)
                    .putString("sug_type", sugType)
                    .putString("entrance_image_preview", entranceImagePreview)
                    .putString("save_source", saveSource)
                    .putBoolean("is_ai_create", isAiCreate)
                    .putString("message_id", messageId)
                    .putBoolean("is_dots_send", isDotsSend)
                    .putString("trigger_action", triggerAction)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "图片查看页面下载图片点击(82840): image_id:$imageId, image_index:$imageIndex, sug_type:$sugType, entrance_image_preview:$entranceImagePreview, save_source:$saveSource, is_ai_create:$isAiCreate, message_id:$messageId, is_dots_send:$isDotsSend, trigger_action:$triggerAction, session_type:$sessionType")
    }

    // 攻略模式下首条query发送(95853)
    fun drFirstQuerySend(content: String, researchId: String, msgId: String, sessionType: String) {
        // The message id goes under "msg_id" here and in 95854, but under "message_id" in the card
        // and image events.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(95853)
                    .pageInstance("chat_page")
                    .target("")
                    .putString("content", content)
                    .putString("research_id", researchId)
                    .putString("msg_id", msgId)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "攻略模式下首条query发送(95853): content:$content, researchId:$researchId, msgId:$msgId, session_type:$sessionType")
    }

    // drpush授权弹窗曝光(95177)
    fun drPushDialogImpression(sessionType: String, scene: String, chatId: String) {
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(95177)
                    .pageInstance("chat_page")
                    .target("")
                    .action(TrackLite.Action.IMPRESSION)
                    .putString("scene", scene)
                    .putString("chat_id", chatId)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "drpush授权弹窗曝光(95177): sessionType:$sessionType, scene:$scene, chatId:$chatId")
    }

    // drpush授权弹窗按钮点击(95178)
    fun drPushDialogClick(isAllow: Boolean, sessionType: String, scene: String, chatId: String) {
        // The Boolean becomes a string: true gives "allow" and false gives "not_allow". No other
        // value can reach "input_type".
        val inputType = if (isAllow) "allow" else "not_allow"
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(95178)
                    .pageInstance("chat_page")
                    .target("")
                    .action(TrackLite.Action.CLICK)
                    .putString("input_type", inputType)
                    .putString("scene", scene)
                    .putString("chat_id", chatId)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log prints the mapped string rather than the raw Boolean, matching what was sent.
        Log.i("dian-tracker", "drpush授权弹窗按钮点击(95178): input_type:$inputType, session_type:$sessionType, scene:$scene, chat_id:$chatId")
    }

    // 通知权限授权半层曝光(95179)
    fun drPushPreRequestPermissionDialogImpression(scene: PushPermissionDialogScene, sessionType: String, chatId: String) {
        // Here scene is the enum, so only its three strings can be sent. drPushDialogImpression
        // and drPushDialogClick take a free String for the same key.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(95179)
                    .pageInstance("chat_page")
                    .target("")
                    .action(TrackLite.Action.IMPRESSION)
                    .putString("scene", scene.value)
                    .putString("chat_id", chatId)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "通知权限授权半层曝光(95179): scene:${scene.value}, session_type:$sessionType, chat_id:$chatId")
    }

    // 通知权限授权半层按钮点击(95180)
    fun drPushPreRequestPermissionDialogClick(sessionType: String) {
        // The only argument-driven key is session_type. With an empty sessionType, nothing from
        // the caller is attached.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(95180)
                    .pageInstance("chat_page")
                    .target("")
                    .action(TrackLite.Action.CLICK)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "通知权限授权半层按钮点击(95180), session_type:$sessionType")
    }

    // 图片拦截toast曝光(95221)
    fun drImageBlockToastImpression(toast: String, sessionType: String) {
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(95221)
                    .pageInstance("chat_page")
                    .target("")
                    .action(TrackLite.Action.IMPRESSION)
                    .putString("toast", toast)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "图片拦截toast曝光(95221): toast:$toast, session_type:$sessionType")
    }

    // 攻略模式次数耗尽toast曝光(95222)
    fun drRunOutToastImp(sessionType: String) {
        // As in 95180, an empty sessionType leaves only the fixed fields of the chain.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(95222)
                    .pageInstance("chat_page")
                    .target("")
                    .action(TrackLite.Action.IMPRESSION)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "攻略模式次数耗尽toast曝光(95222), session_type:$sessionType")
    }

    // 中断攻略模式弹窗曝光(93848)
    fun drInterruptCDialogShow(researchId: String, modeType: String, type: String, sessionType: String) {
        // The exposure, confirm and cancel events share one parameter list and key set, differing
        // only in the number passed.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(93848)
                    .pageInstance("chat_page")
                    .target("")
                    .putString("research_id", researchId)
                    .putString("interrupt_type", modeType)
                    .putString("type", type)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "中断攻略模式弹窗曝光(93848)researchId:$researchId,modeType:$modeType,type:$type, session_type:$sessionType")
    }

    // 中断攻略模式弹窗确认点击(93842)
    fun drInterruptConfirmClick(researchId: String, modeType: String, type: String, sessionType: String) {
        // modeType is sent under the key "interrupt_type", not "mode_type". The 93848 and 93843
        // events use the same mapping, so keep all three in step.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(93842)
                    .pageInstance("chat_page")
                    .target("")
                    .putString("research_id", researchId)
                    .putString("interrupt_type", modeType)
                    .putString("type", type)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "中断攻略模式弹窗确认点击(93842): researchId:$researchId,modeType:$modeType,type:$type, session_type:$sessionType")
    }

    // 中断攻略模式弹窗取消点击(93843)
    fun drInterruptCancelClick(researchId: String, modeType: String, type: String, sessionType: String) {
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(93843)
                    .pageInstance("chat_page")
                    .target("")
                    .putString("research_id", researchId)
                    .putString("interrupt_type", modeType)
                    .putString("type", type)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "中断攻略模式弹窗取消点击(93843): researchId:$researchId,modeType:$modeType,type:$type, session_type:$sessionType")
    }

    // 再试一次按钮点击(93847)
    fun drRetryClick(researchId: String, sessionType: String) {
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(93847)
                    .pageInstance("chat_page")
                    .target("")
                    .putString("research_id", researchId)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "再试一次按钮点击(93847): researchId:$researchId, session_type:$sessionType")
    }

    // dr任务进行时发送普通模式query(95854)
    fun drNormalQueryDuringTask(content: String, researchId: String, msgId: String, sessionType: String) {
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(95854)
                    .pageInstance("chat_page")
                    .target("")
                    .putString("content", content)
                    .putString("research_id", researchId)
                    .putString("msg_id", msgId)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "dr任务进行时发送普通模式query(95854): content:$content, researchId:$researchId, msgId:$msgId, session_type:$sessionType")
    }

    // Sug列表曝光(93864)
    fun drSugListImpShow(sessionType: String, scene: String) {
        // Each optional key is checked on its own. An empty sessionType or an empty scene drops
        // only that key, so the event may carry both, one or neither.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(93864)
                    .pageInstance("chat_page")
                    .target("")
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
                    .apply { if (scene.isNotEmpty()) putString("scene", scene) }
            )
        Log.i("dian-tracker", "Sug列表曝光(93864), session_type:$sessionType, scene:$scene")
    }

    // DR TopBar展示曝光(95175)
    fun drTopBarShow(researchId: String, sessionType: String) {
        TrackerBiz.getInstance()
            .track(TrackerEventDetail.Builder.newBuilder()
                .pointId(95175)
                .pageInstance("chat_page")
                .target("")
                .putString("research_id", researchId)
                .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "DR TopBar展示曝光(95175): researchId:$researchId, session_type:$sessionType")
    }

    // DR TopBar点击(95176)
    fun drTopBarClick(researchId: String, sessionType: String) {
        TrackerBiz.getInstance()
            .track(TrackerEventDetail.Builder.newBuilder()
                .pointId(95176)
                .pageInstance("chat_page")
                .target("")
                .putString("research_id", researchId)
                .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        Log.i("dian-tracker", "DR TopBar点击(95176): researchId:$researchId, session_type:$sessionType")
    }

    // 侧边栏Appear(79332)
    fun drawerAppear(openType: String) {
        // None of the drawer events carry a session_type key, whatever the caller's session.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(79332)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putString("open_type", openType)
            )
        XHSLog.r("dian-tracker", "侧边栏Appear(79332): openType:$openType")
    }

    // 侧边栏功能曝光(100133)
    fun drawerFunctionImpression(channelTabType: String) {
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(100133)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putString("channel_tab_type", channelTabType)
            )
        XHSLog.r("dian-tracker", "侧边栏功能曝光(100133): channel_tab_type=$channelTabType")
    }

    // 侧边栏功能点击(100132)
    fun drawerFunctionClick(channelTabType: String) {
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(100132)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("channel_tab_type", channelTabType)
            )
        XHSLog.r("dian-tracker", "侧边栏功能点击(100132): channel_tab_type=$channelTabType")
    }

    // 侧边栏扫一扫点击(100913)
    fun drawerScanClick() {
        // Takes no parameters, so every call submits identical data.
        TrackerBiz.getInstance()
            .track(TrackerEventDetail.Builder.newBuilder()
                .pointId(100913)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
            )
        XHSLog.r("dian-tracker", "侧边栏扫一扫点击(100913)")
    }


    /**
     * 强制更新弹窗 - 曝光上报
     * 点位 ID: 97154
     */
    fun forceUpdateDialogImpression() {
        // The numeric ID must match the one in the doc comment and in the log text. Change all
        // three together.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(97154)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.IMPRESSION)
        )
        XHSLog.r("dian-tracker", "强制更新弹窗-曝光上报(97154)")
    }

    /**
     * 强制更新弹窗 - 点击上报
     * 点位 ID: 97153
     */
    fun forceUpdateDialogClick() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(97153)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.CLICK)
        )
        XHSLog.r("dian-tracker", "强制更新弹窗-点击上报(97153)")
    }

    /**
     * 侧边栏会话cell点击上报
     * 点位 ID: 100449
     */
    fun drawerSessionCellClick() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(100449)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
        )
        XHSLog.r("dian-tracker", "侧边栏会话cell点击(100449)")
    }

    /**
     * 侧边栏会话cell长按上报
     * 点位 ID: 100134
     */
    fun drawerSessionCellLongPress() {
        // A long press is reported with the CLICK action. Only its ID, 100134 against 100449,
        // tells it apart from a tap on the same cell.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(100134)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
        )
        XHSLog.r("dian-tracker", "侧边栏会话cell长按(100134)")
    }

    /**
     * 侧边栏删除确认上报
     * 点位 ID: 100266
     */
    fun drawerSessionDeleteConfirm(tabType: String) {
        // tabType is sent as given, including when it is empty.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(100266)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("channel_tab_type", tabType)
        )
        XHSLog.r("dian-tracker", "侧边栏删除确认(100266)")
    }

    /**
     * 侧边栏底部设置页入口曝光
     * 点位 ID: 100264
     */
    fun drawerSettingEntryClick() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(100264)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
        )
        XHSLog.r("dian-tracker", "侧边栏底部设置页入口曝光(100264)")
    }

    /**
     * 侧边栏长按菜单项点击上报
     * 点位 ID: 100265
     */
    fun drawerSessionLongPressMenuClick(channelTabType: String) {
        // channelTabType is sent as given, including when it is empty. The log line records its
        // value.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(100265)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("channel_tab_type", channelTabType)
        )
        XHSLog.r("dian-tracker", "侧边栏长按菜单项点击(100265): channel_tab_type=$channelTabType")
    }

    /**
     * 点点对话页退出删除多选态点击上报
     * 点位 ID: 96666
     *
     * @param sessionType 会话类型
     */
    fun exitMultiSelectClick(sessionType: String) {
        val detail = TrackerEventDetail.Builder.newBuilder()
            .pointId(96666)
            .pageInstance("chat_page")
            .target("")
            .action(TrackLite.Action.CLICK)
        // The session_type field is left out entirely when it is empty, so an empty string is
        // never sent for it. The log line below still prints it.
        if (sessionType.isNotEmpty()) {
            detail.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(detail)
        Log.i("dian-tracker", "点点对话页退出删除多选态点击(96666), session_type:$sessionType")

    }



    /**
     * 经验包关闭-曝光上报
     * 点位 ID: 106322
     */
    fun expPackCloseImpression(skillId: String, skillName: String) {
        val detail = TrackerEventDetail.Builder.newBuilder()
            .pointId(106322)
            .pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
        // skill_id and skill_name are each dropped when empty. The matching click report,
        // expPackCloseClick, always sends both, even when they are empty.
        if (skillId.isNotEmpty()) {
            detail.putString("skill_id", skillId)
        }
        if (skillName.isNotEmpty()) {
            detail.putString("skill_name", skillName)
        }
        TrackerBiz.getInstance().track(detail)
        XHSLog.r("dian-tracker", "经验包关闭曝光(106322): skill_id:$skillId skill_name:$skillName")
    }

    /**
     * 经验包关闭-点击上报
     * 点位 ID: 106321
     */
    fun expPackCloseClick(skillId: String, skillName: String) {
        // Both skill fields are sent unconditionally here, so empty strings reach the report as
        // they are.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(106321)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("skill_id", skillId)
                .putString("skill_name", skillName)
        )
        XHSLog.r("dian-tracker", "经验包关闭点击(106321): skill_id:$skillId skill_name:$skillName")
    }

    /**
     * 经验包外显入口-曝光上报
     * 点位 ID: 106318
     */
    fun externalEntryExperienceImpression(skillId: String, skillName: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(106318)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("skill_id", skillId)
                .putString("skill_name", skillName)
        )
        XHSLog.r("dian-tracker", "经验包外显入口曝光(106318): skill_id:$skillId skill_name:$skillName")
    }

    /**
     * 经验包外显入口-点击上报
     * 点位 ID: 106317
     */
    fun externalEntryExperienceClick(skillId: String, skillName: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(106317)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("skill_id", skillId)
                .putString("skill_name", skillName)
        )
        XHSLog.r("dian-tracker", "经验包外显入口点击(106317): skill_id:$skillId skill_name:$skillName")
    }

    /**
     * 探索半层-商品勾选
     * 点位 ID: 102272
     * 
     * @param chatId 聊天id
     * @param skillName 经验包名称
     * @param afterButtonStatus 点击后按钮状态
     * @param skillId 经验id
     * @param messageId 消息id
     * @param skuId 商品skuId
     * @param skillSessionId 经验包会话id
     */
    fun exploreHalfLayerCheckClick(
        chatId: String,
        skillName: String,
        afterButtonStatus: String,
        skillId: String,
        sessionType: String,
        messageId: String,
        skuId: String,
        skillSessionId: String
    ) {
        // All eight fields are sent even when empty. Nothing here filters them, unlike the
        // session_type checks in other methods.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(102272)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("skill_name", skillName)
                .putString("after_button_status", afterButtonStatus)
                .putString("skill_id", skillId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("sku_id", skuId)
                .putString("skill_session_id", skillSessionId)
        )
        XHSLog.r("dian-tracker", "探索半层商品勾选(102272): chatId:$chatId skillName:$skillName afterButtonStatus:$afterButtonStatus skillId:$skillId sessionType:$sessionType messageId:$messageId skuId:$skuId skillSessionId:$skillSessionId")
    }

    /**
     * 探索半层-SUG曝光
     * 点位 ID: 102274
     * 
     * @param recommendSearchWords 搜索词
     * @param skillId 技能id
     * @param chatId 聊天id
     * @param messageId 消息id
     * @param skillSessionId 经验包会话id
     */
    fun exploreHalfLayerSugImpression(
        recommendSearchWords: String,
        skillId: String,
        sessionType: String,
        chatId: String,
        messageId: String,
        skillSessionId: String
    ) {
        // All six fields are sent even when empty. session_type is included here without the
        // non-empty check that some other reports use.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(102274)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("recommend_search_words", recommendSearchWords)
                .putString("skill_id", skillId)
                .putString("session_type", sessionType)
                .putString("chat_id", chatId)
                .putString("message_id", messageId)
                .putString("skill_session_id", skillSessionId)
        )
        XHSLog.r("dian-tracker", "探索半层sug(102274): recommendSearchWords:$recommendSearchWords skillId:$skillId sessionType:$sessionType chatId:$chatId messageId:$messageId skillSessionId:$skillSessionId")
    }

    /**
     * 探索半层-SUG点击
     * 点位 ID: 102273
     * 
     * @param chatId 聊天id
     * @param recommendSearchWords 搜索词
     * @param skillId 经验id
     * @param messageId 消息id
     * @param skillSessionId 经验包会话id
     */
    fun exploreHalfLayerSugClick(
        chatId: String,
        recommendSearchWords: String,
        skillId: String,
        sessionType: String,
        messageId: String,
        skillSessionId: String
    ) {
        // All six fields are sent even when empty, in the same way as the SUG impression report
        // above.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(102273)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("recommend_search_words", recommendSearchWords)
                .putString("skill_id", skillId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("skill_session_id", skillSessionId)
        )
        XHSLog.r("dian-tracker", "探索半层sug(102273): chatId:$chatId recommendSearchWords:$recommendSearchWords skillId:$skillId sessionType:$sessionType messageId:$messageId skillSessionId:$skillSessionId")
    }

    /**
     * 研究详情页面曝光
     * 点位 ID: 93861
     * 
     * @param researchId 研究id
     * @param sessionType 会话类型
     */
    fun exposeDRDetailPage(researchId: String, sessionType: String) {
        // research_id is always sent. session_type is added only when it is non-empty.
        val detail = TrackerEventDetail.Builder.newBuilder()
            .pointId(93861)
            .pageInstance("chat_page")
            .target("")
            .putString("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            detail.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(detail)
        Log.i("dian-tracker", "研究详情页面曝光(93861): researchId:$researchId, session_type:$sessionType")
    }

    /**
     * DeepResearch Loading卡片曝光上报
     * 点位ID: 93868
     * 
     * @param researchId 研究ID
     * @param sessionType 会话类型
     */
    fun exposeDRPlanningCard(researchId: String, sessionType: String) {
        // research_id is always sent. session_type is added only when it is non-empty.
        val detail = TrackerEventDetail.Builder.newBuilder()
            .pointId(93868)
            .pageInstance("chat_page")
            .target("")
            .putString("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            detail.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(detail)
        Log.i("dian-tracker", "DRLoading卡片曝光(93868): researchId:$researchId, session_type:$sessionType")
    }

    /**
     * 疲劳提醒发送成功上报
     * 点位 ID: 122062
     *
     * @param dotsSessionId 会话id
     */
    fun fatigueReminderSendSuccess(dotsSessionId: String) {
        // This reports against "dots_new_chat_page" with the TARGET_SEND_SUCCESS action, not the
        // "chat_page" page used by most reports here.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(122062)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.TARGET_SEND_SUCCESS)
                .target("")
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "疲劳提醒发送成功(122062): dotsSessionId:$dotsSessionId")
    }

    /**
     * 相关笔记页面曝光
     * 点位 ID: 91458
     * 
     * @param messageId 消息ID
     * @param sessionType 会话类型
     */
    fun featuredNoteExpose(messageId: String, sessionType: String) {
        // message_id is always sent. session_type is added only when it is non-empty.
        val detail = TrackerEventDetail.Builder.newBuilder()
            .pointId(91458)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
        if (sessionType.isNotEmpty()) {
            detail.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(detail)
        Log.i("dian-tracker", "相关笔记页面曝光(91458): messageId:$messageId, session_type:$sessionType")
    }

    /**
     * 相关笔记页面点击上报
     * 点位 ID: 91457
     * 
     * @param messageId 消息ID
     * @param sessionType 会话类型
     */
    fun featuredNoteClick(messageId: String, sessionType: String) {
        // message_id is always sent. session_type is added only when it is non-empty.
        val detail = TrackerEventDetail.Builder.newBuilder()
            .pointId(91457)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
        if (sessionType.isNotEmpty()) {
            detail.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(detail)
        Log.i("dian-tracker", "相关笔记页面点击(91457): messageId:$messageId, session_type:$sessionType")
    }

    /**
     * 按住说话离开上报
     * 点位 ID: 79334
     *
     * @param duration 录音时长(ms)
     * @param sessionType 会话类型
     */
    fun finishRecord(duration: Long, sessionType: String) {
        // The duration is passed as a Long in milliseconds. Only the log line below states the
        // unit.
        val detail = TrackerEventDetail.Builder.newBuilder()
            .pointId(79334)
            .pageInstance("chat_page")
            .target("")
            .putLong("duration", duration)
        if (sessionType.isNotEmpty()) {
            detail.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(detail)
        Log.i("dian-tracker", "按住说话离开(79334): duration:$duration ms, session_type:$sessionType")
    }

    /**
     * 记录OAID获取失败的错误代码和信息
     */
    fun getOAIDErrorReport(code: Int, msg: String) {
        // This is a custom event, as the log line says. It names the event by a string and carries
        // no numeric point ID, page or action, only the error code and message.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("chat_page_Diandian_oaid_error_report")
                .putInt("code", code)
                .putString("msg", msg)
        )
        Log.i("dian-tracker", "获取oaid失败上报(自定义点位): code:$code msg:$msg")
    }

    /**
     * 点点对话页 - 首个气泡耗时上报
     *
     * 埋点类型: 自定义
     *
     * @param duration 耗时长度(ms)
     * @param source 扩展字段
     */
    fun firstBubbleDuration(duration: Long, source: String? = null) {
        // A null source is reported as "0". The tracker event and the APM event below both use
        // this same value, so the two always agree.
        val reportSource = source ?: "0"
        // This is also a custom event named by a string, with no numeric point ID, page or action.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("chat_page_Diandian_first_bubble")
                .putLong("duration", duration)
                .putString("source", reportSource)
        )
        // The duration goes to the APM call twice, once inside the field map and once as the last
        // argument. Keep both in step if the unit changes.
        BaseAPMTracker.recordNorthStarEvent(
            "diandian_and_chat_first_bubble_duration",
            "success",
            "diandian_chat",
            "lib_common",
            "UBATrackerUtils",
            mapOf(
                "duration" to duration,
                "source" to reportSource,
            ),
            duration
        )
        // This logs the raw source, not reportSource. A null source shows here as "null" while the
        // reports carry "0".
        Log.i("dian-tracker", "首个气泡耗时(自定义点位): duration:$duration ms, source:$source")
    }


    /**
     * 反馈页提交按钮点击
     * 点位 ID: 102787
     *
     * @param content 内容
     * @param fileId 文件ID
     * @param isSuccess 是否成功
     * @param imageUrls 图片地址列表
     * @param videoUrls 视频地址列表
     */
    fun feedbackSubmitClick(content: String, fileId: String, isSuccess: Boolean, imageUrls: List<String>, videoUrls: List<String>) {
        // 空列表上报空串，否则上报 JSON 数组字符串
        val imageUrlsString = if (imageUrls.isEmpty()) "" else { JSONArray(imageUrls).toString() }
        // With videoUrls = ["a", "b"] this gives the string ["a","b"]. With an empty list it gives
        // "", never "[]".
        val videoUrlsString = if (videoUrls.isEmpty()) "" else { JSONArray(videoUrls).toString() }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(102787)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("content", content)
                .putString("file_id", fileId)
                .putBoolean("is_success", isSuccess)
                .putString("image_urls", imageUrlsString)
                .putString("video_urls", videoUrlsString)
        )
        // The log carries the full feedback content and both URL strings.
        XHSLog.r("dian-tracker", "反馈页提交按钮点击(102787): content:$content fileId:$fileId isSuccess:$isSuccess imageUrls:$imageUrlsString videoUrls:$videoUrlsString")
    }

    /**
     * 反馈面板曝光
     * 点位 ID: 113343
     */
    fun feedbackPanelImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long,
        bubbleType: String
    ) {
        // This also uses "dots_new_chat_page". answerMessageOrder is the only numeric field in
        // this event, and the rest are strings sent even when empty.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113343)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("message_id", messageId)
                .putString("answer_message_id", answerMessageId)
                .putLong("answer_message_order", answerMessageOrder)
                .putString("bubble_type", bubbleType)
        )
        XHSLog.r("dian-tracker", "反馈面板曝光(113343): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType")
    }



    /**
     * 根据 Context 获取 SessionType
     * 沿 ContextWrapper 链查找 Activity，找不到返回空字符串
     * @param context
     */
    fun getSessionType(context: Context): String {
        // The parameter is shadowed by a nullable var so the loop can step down the wrapper chain.
        // `baseContext` can be null, and that null ends the loop.
        var context: Context? = context
        while (context != null) {
            // The first Activity found ends the search, even if it gives no session type. Wrappers
            // beneath it are never examined.
            if (context is Activity) {
                // Returns "" both when the Activity is not a SessionTypeProvider and when its
                // sessionType is null, so callers cannot tell these cases apart.
                return if (context is SessionTypeProvider) context.getSessionType() ?: "" else ""
            } else if (context is ContextWrapper) {
                context = context.baseContext
            } else {
                // A Context that is neither an Activity nor a ContextWrapper cannot be unwrapped
                // further, so the walk stops here.
                break
            }
        }
        // Reached when the chain runs out or hits a non-wrapper. The "" result is what
        // imageInputClick treats as "omit session_type".
        return ""
    }

    /**
     * 图片按钮点击(70551)，sessionType 为会话类型，为空时不上报 session_type
     */
    fun imageInputClick(sessionType:String){
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(70551)
            .pageInstance("chat_page")
            .target("")
            .apply {
                // An empty sessionType leaves the session_type key out of this event entirely.
                // Every other event in this class sends session_type unconditionally, empty values
                // included.
                if (sessionType.isNotEmpty()) {
                    //大于0才传递,不然有空数据
                    putString("session_type", sessionType)
                }
            }
        )

        // The log line prints sessionType even when it is empty, so "session_type:" with nothing
        // after it means the key was not sent.
        Log.i("dian-tracker", "图片按钮点击(70551): , session_type:" + sessionType)
    }


    // ---------------------  101176	下单卡商品规格信息 上报开始  ---------------------
    /**
     * chatId
     * skuId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * selectedSkuId
     */
    fun goodsSpecClick(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        selectedSkuId: String
    ) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101176)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id",chatId)
            .putString("sku_id",skuId)
            .putString("skill_id",skillId)
            .putString("skill_session_id",skillSessionId)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("selected_sku_id",selectedSkuId)
            )
        // The log text is built separately from the event fields. A field added to the builder
        // does not show up here unless it is also added to this string.
        XHSLog.r("dian-tracker", "下单卡商品规格信息(101176): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId")
    }
    // ---------------------  101176	下单卡商品规格信息 上报结束  ---------------------


    /**
     * 图片加载状态（自定义点位）
     * url
     * status
     * error
     */
    fun glideLoadImageState(url:String,status:String,error:String){
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .eventName("chat_page_Diandian_glide_loadimagestate")
            .putString("url",url)
            .putString("status",status)
            .putString("error",error))

        // Unlike the numbered events in this class, this one is named by the string given to `m`
        // rather than an id given to `o`, and it sets no page, action or `e` value. The log prints
        // status first, in a different order from the builder.
        Log.i("dian-tracker", "图片加载状态(自定义点位): status:$status url:$url  error:$error")


    }




    /**
     * 空态去创作按钮曝光
     */
    fun goCreateImpression(){
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(104527)
            .pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target(""))
        // This impression id (104527) is one above the matching click id (104526) in
        // goCreateClick. Both share page "chat_page" and an empty `e`.
        XHSLog.r("dian-tracker", "空态去创作btn曝光(104527)")
    }

    /**
     * 空态去创作按钮点击
     */
    fun goCreateClick(){
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(104526)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target(""))
        // The click counterpart of goCreateImpression. It carries no parameters, so every
        // occurrence looks the same in the log.
        XHSLog.r("dian-tracker", "空态去创作btn点击(104526)")
    }

    // ---------------------  101188 商品详情购买按钮 begin -------------------
    /**
     * chatId
     * sessionId
     * skuId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * 商品信息（product_information）
     * 商品ID（product_id）
     */
    fun goodsDetailBuyBtnClick(
        chatId: String,
        sessionId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productInformation: String,
        productId: String) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101188)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id",chatId)
            .putString("session_id",sessionId)
            .putString("sku_id",skuId)
            .putString("skill_id",skillId)
            .putString("skill_session_id",skillSessionId)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("product_information",productInformation)
            .putString("product_id",productId)
        )
        // Fields appear in the same order as the builder calls. Both this line and the builder
        // must change together when a parameter is added or renamed.
        XHSLog.r("dian-tracker", "商品详情购买按钮(101188): chatId:$chatId sessionId:$sessionId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId productInformation:$productInformation productId:$productId")
    }
    // ---------------------  101188 商品详情购买按钮 end -------------------


    //  ---------------------  101186 商品详情跳转小红书按钮 begin -------------------
    /**
     * chatId
     * sessionId
     * skuId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * productId
     */
    fun goodsDetailJumpRedbookClick(
        chatId: String,
        sessionId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productId: String) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101186)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id",chatId)
            .putString("session_id",sessionId)
            .putString("sku_id",skuId)
            .putString("skill_id",skillId)
            .putString("skill_session_id",skillSessionId)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("product_id",productId)
        )
        // Same field set as 101184 and 101188 except product_information. The order matches the
        // builder.
        XHSLog.r("dian-tracker", "商品详情跳转小红书(101186): chatId:$chatId sessionId:$sessionId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId productId:$productId")
    }
    //  ---------------------  101186 商品详情跳转小红书按钮 end --------------------

    //  ---------------------  101185 商品详情点击选择店铺按钮 begin -------------------
    /**
     * chatId
     * sessionId
     * skuId
     * afterButtonStatus 按钮文案
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * productId
     */
    fun goodsDetailShopSelectClick(
        chatId: String,
        sessionId: String,
        skuId: String,
        afterButtonStatus: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productId: String) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101185)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id",chatId)
            .putString("session_id",sessionId)
            .putString("sku_id",skuId)
            .putString("after_button_status",afterButtonStatus)
            .putString("skill_id",skillId)
            .putString("skill_session_id",skillSessionId)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("product_id",productId)
        )
        // after_button_status is also sent by 102286. Both take the value exactly as passed, with
        // no normalisation.
        XHSLog.r("dian-tracker", "商品详情购买店铺选择(101185): chatId:$chatId sessionId:$sessionId skuId:$skuId afterButtonStatus:$afterButtonStatus skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId productId:$productId")
    }
    //  ---------------------  101185 商品详情点击选择店铺按钮 end -------------------

    //  ---------------------  101184 商品详情半层曝光 begin -------------------

    /**
     * chatId
     * sessionId
     * skuId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * productId
     */
    fun goodsDetailHalfLayerExposureImpression(
        chatId: String,
        sessionId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productId: String) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101184)
            .pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("chat_id",chatId)
            .putString("session_id",sessionId)
            .putString("sku_id",skuId)
            .putString("skill_id",skillId)
            .putString("skill_session_id",skillSessionId)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("product_id",productId)
        )
        // Same fields as 101186 but with the IMPRESSION action instead of CLICK.
        XHSLog.r("dian-tracker", "商品详情半层曝光(101184): chatId:$chatId sessionId:$sessionId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId productId:$productId")
    }
    //  ---------------------  101184 商品详情半层曝光 end --------------------

    //  ---------------------  101378 商品详情商品卡曝光 begin -------------------
    /**
     * skuId
     * objectPosition
     * skillId
     * skillSessionId
     * channelTabName
     * sessionType
     * messageId
     * sessionId
     * chatId
     */
    fun goodsDetailGoodsCardImpression(
        skuId: String,
        object_position:Long,
        skillId: String,
        skillSessionId: String,
        channelTabName: String,
        sessionType: String,
        messageId: String,
        sessionId: String,
        chatId: String
    ) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101378)
            .pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("sku_id",skuId)
            .putLong("object_position", object_position)
            .putString("skill_id",skillId)
            .putString("skill_session_id",skillSessionId)
            .putString("channel_tab_name",channelTabName)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("session_id",sessionId)
            .putString("chat_id",chatId)
        )
        // object_position is the only numeric field in this class. It goes through `k` with a
        // Long, while every other field goes through `l` with a String. Changing its type means
        // changing that call too.
        XHSLog.r("dian-tracker", "商品详情商品卡曝光(101378): skuId:$skuId objectPosition:$object_position skillId:$skillId skillSessionId:$skillSessionId channelTabName:$channelTabName sessionType:$sessionType messageId:$messageId sessionId:$sessionId chatId:$chatId")
    }
    //  ---------------------  101378 商品详情商品卡曝光 end --------------------

    //  ---------------------  101187 商品详情tab点击 begin -------------------
    /**
     * chatId
     * sessionId
     * skuId
     * channelTabName 点击到的 tab
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * tabFrom
     * productId
     *
     */
    fun goodsDetailTabClick(
        chatId: String,
        sessionId: String,
        skuId: String,
        channelTabName: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        tabFrom: String,
        productId: String
    ){
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101187)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id",chatId)
            .putString("session_id",sessionId)
            .putString("sku_id",skuId)
            .putString("channel_tab_name",channelTabName)
            .putString("skill_id",skillId)
            .putString("skill_session_id",skillSessionId)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("tab_from",tabFrom)
            .putString("product_id",productId)
        )
        // channel_tab_name and tab_from are both passed through as given. This method does no tab
        // lookup.
        XHSLog.r("dian-tracker", "商品详情tab点击(101187): chatId:$chatId sessionId:$sessionId skuId:$skuId channelTabName:$channelTabName skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId tabFrom:$tabFrom productId:$productId")
    }
    //  ---------------------  101187 商品详情tab点击 end --------------------

    //  ---------------------  101326 商品详情tab曝光 begin -------------------
    /**
     * allTab
     * channelTabName
     * skillId
     * skillSessionId
     * skuId
     * sessionType
     * messageId
     * sessionId
     * chatId
     * productId
     * */
    fun goodsDetailTabImpression(
        allTab: String,
        channelTabName: String,
        skillId: String,
        skillSessionId: String,
        skuId: String,
        sessionType: String,
        messageId: String,
        sessionId: String,
        chatId: String,
        productId: String
    ) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101326)
            .pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("all_tab",allTab)
            .putString("channel_tab_name",channelTabName)
            .putString("skill_id",skillId)
            .putString("skill_session_id",skillSessionId)
            .putString("sku_id",skuId)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("session_id",sessionId)
            .putString("chat_id",chatId)
            .putString("product_id",productId)
        )
        // allTab arrives as one prebuilt String and is sent unchanged under all_tab.
        XHSLog.r("dian-tracker", "商品详情tab曝光(101326): allTab:$allTab channelTabName:$channelTabName skillId:$skillId skillSessionId:$skillSessionId skuId:$skuId sessionType:$sessionType messageId:$messageId sessionId:$sessionId chatId:$chatId productId:$productId")

    }
    //  ---------------------  101326 商品详情tab曝光 end --------------------


    // ---------------------  102286 商品小卡勾选 begin --------------------
    /**
     * chatId
     * skillId
     * sessionType
     * messageId
     * afterButtonStatus
     * skillSessionId
     * skuId
     *
     */
    fun goodsSmallCardCheckClick(
        chatId: String,
        skillId: String,
        sessionType: String,
        messageId: String,
        afterButtonStatus: String,
        skillSessionId: String,
        skuId: String,
    ) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(102286)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id",chatId)
            .putString("skill_id",skillId)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("after_button_status",afterButtonStatus)
            .putString("skill_session_id",skillSessionId)
            .putString("sku_id",skuId)
        )
        // The parameter order differs from the builder order (skillSessionId and skuId come last).
        // Callers must use named or carefully positioned arguments.
        XHSLog.r("dian-tracker", "商品小卡勾选(102286): chatId:$chatId skillId:$skillId sessionType:$sessionType messageId:$messageId afterButtonStatus:$afterButtonStatus skillSessionId:$skillSessionId skuId:$skuId")
    }
    // ---------------------  102286 商品小卡勾选 end --------------------








    // ---------------------  102280	商品小卡 点击 开始 begin --------------------
    /**
     * chatId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * skuId
     */
    fun goodsSmallCardClick(chatId: String, skillId: String, skillSessionId: String, sessionType: String, messageId: String, skuId: String) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(102280)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id",chatId)
            .putString("skill_id",skillId)
            .putString("skill_session_id",skillSessionId)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("sku_id",skuId)
        )
        // The click and impression events for the small card use the same log label "商品小卡". Only
        // the id in parentheses, 102280 or 102281, tells them apart.
        XHSLog.r("dian-tracker", "商品小卡(102280): chatId:$chatId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId skuId:$skuId")
    }
    // ---------------------  102280	商品小卡 点击 结束 end --------------------


    // ---------------------  102281	商品小卡 曝光 begin --------------------
    /**
     * chatId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * skuId
     */
    fun goodsSmallCardImpression(
        chatId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        skuId: String
    ) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(102281)
            .pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("chat_id",chatId)
            .putString("skill_id",skillId)
            .putString("skill_session_id",skillSessionId)
            .putString("session_type",sessionType)
            .putString("message_id",messageId)
            .putString("sku_id",skuId)
        )
        // Same fields as the 102280 click. Only the id and the IMPRESSION action differ.
        XHSLog.r("dian-tracker", "商品小卡(102281): chatId:$chatId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId skuId:$skuId")
    }
    // ---------------------  102281	商品小卡 曝光 结束 end --------------------



    //------------------------- 图片删除 begin ----------------
    /**
     * 图片删除按钮点击 113218
     * pageStatus
     * sourceContent
     * searchResultSource
     * dotsSessionId
     */
    fun imageDeleteClick(
        pageStatus:String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
        ) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(113218)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status",pageStatus)
            .putString("source_content",sourceContent)
            .putString("search_result_source",searchResultSource)
            .putString("dots_session_id",dotsSessionId))
        // The image delete events use page "dots_new_chat_page" and dots_session_id. They carry
        // none of the chat_id, session_type or skill fields the chat_page events send.
        XHSLog.r("dian-tracker", "图片删除按钮点击(113218): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")

    }

    /**
     * 图片删除按钮曝光 113219
     * pageStatus
     * sourceContent
     * searchResultSource
     * dotsSessionId
     */
    fun imageDeleteImpression(
        pageStatus:String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
        ) {
        //dian-tracker
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(113219)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status",pageStatus)
            .putString("source_content",sourceContent)
            .putString("search_result_source",searchResultSource)
            .putString("dots_session_id",dotsSessionId))
        // Identical fields to 113218 (click). Only the id and action differ.
        XHSLog.r("dian-tracker", "图片删除按钮曝光(113219): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }



    /**
     * 图片加载状态监控
     * @param content 内容
     * @param status 加载状态
     * @param errorMsg 错误信息
     * @param uploadDuration 加载耗时(毫秒)
     */
    fun imageLoadStatus(content: String, status: String, errorMsg: String, uploadDuration: Long) {
        // If PatchProxy.proxyVoid4Para returns true, the method returns before any tracker event,
        // APM record or log line is produced. The arguments are passed in parameter order,
        // together with this object's class and a per-method number (10728 here). Every other
        // method in this object passes a different number.
        if (PatchProxy.proxyVoid4Para(content, status, errorMsg, uploadDuration, this, UBATrackerUtils::class.java, 10728)) return

        // The page value here is "chat_page", not the "dots_new_chat_page" used by most input bar
        // methods. upload_duration goes through k as the Long it arrives as, while the other three
        // fields go through l as strings.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(85186)
                .pageInstance("chat_page")
                .target("")
                .putString("content", content)
                .putString("status", status)
                .putString("error_msg", errorMsg)
                .putLong("upload_duration", uploadDuration)
        )
        // The same load is also recorded as a north-star APM event. status is passed on its own as
        // the second argument as well as inside the map. uploadDuration appears both in the map
        // and as the last argument. The map keys are camelCase ("errorMsg", "uploadDuration")
        // while the tracker keys above are snake_case, so renaming a field means editing both
        // places.
        BaseAPMTracker.recordNorthStarEvent(
            "diandian_and_image_load_success_rate",
            status,
            "diandian_chat",
            "lib_common",
            "UBATrackerUtils",
            mapOf(
                "content" to content,
                "status" to status,
                "errorMsg" to errorMsg,
                "uploadDuration" to uploadDuration,
            ),
            uploadDuration,
        )
        // This method logs with android.util.Log.i, while the others write through XHSLog.r. The
        // duration is printed followed by "ms".
        Log.i(
            "dian-tracker",
            "图片加载(85186): content:$content status:$status errorMsg:$errorMsg duration:$uploadDuration ms"
        )
    }

    /**
     * 输入框 - 点击事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param keyboardIsShow 键盘是否显示
     * @param questionMessageType 问题消息类型
     * @param imageNum 图片数量
     * @param noteContentType 笔记内容类型
     * @param noteNum 笔记数量
     * @param aioDims AIO维度数据
     */
    fun inputBarClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        keyboardIsShow: Boolean,
        questionMessageType: String,
        imageNum: Int,
        noteContentType: String,
        noteNum: Int,
        aioDims: DotsAioTrackDims,
    ) {
        // With ten arguments the array form of PatchProxy.proxyVoid is used. The Boolean and Int
        // values are boxed into the array, which keeps parameter order.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId, keyboardIsShow,
                    questionMessageType, imageNum, noteContentType, noteNum, aioDims
                ),
                this,
                UBATrackerUtils::class.java,
                11974
            )
        ) return

        val biz = TrackerBiz.getInstance()
        // keyboard_is_show is the only field passed through g, as the raw Boolean. imageNum goes
        // in through l as its decimal text (3 becomes "3"), whereas noteNum is widened to Long and
        // passed through k. Each key keeps its own form, so moving a field from one call to
        // another changes what is sent.
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113193).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putBoolean("keyboard_is_show", keyboardIsShow)
            .putString("question_message_type", questionMessageType)
            .putString("image_num", imageNum.toString())
            .putString("note_content_type", noteContentType)
            .putLong("note_num", noteNum.toLong())
        // aioDims is applied to the builder after all fixed fields and before the result is handed
        // to n. The log line below does not include it.
        biz.track(builder.withAioDims(aioDims))
        XHSLog.r(
            "dian-tracker",
            "输入框点击(113193): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId keyboardIsShow:$keyboardIsShow questionMessageType:$questionMessageType imageNum:$imageNum noteContentType:$noteContentType noteNum:$noteNum"
        )
    }

    /**
     * 输入框 - 曝光事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param aioDims AIO维度数据
     */
    fun inputBarImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        aioDims: DotsAioTrackDims,
    ) {
        // aioDims counts as the fifth argument, so this method fits proxyVoid5Para rather than the
        // array form.
        if (PatchProxy.proxyVoid5Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId, aioDims,
                this,
                UBATrackerUtils::class.java,
                11970
            )
        ) return

        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113192).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        biz.track(builder.withAioDims(aioDims))
        XHSLog.r(
            "dian-tracker",
            "输入框曝光(113192): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

    /**
     * 输入框 - 缩放按钮 - 点击事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param buttonName 按钮名称
     */
    fun inputBarZoomClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        buttonName: String,
    ) {
        if (PatchProxy.proxyVoid5Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId, buttonName,
                this,
                UBATrackerUtils::class.java,
                11977
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113195)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("button_name", buttonName)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框缩放按钮点击(113195): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId buttonName:$buttonName"
        )
    }

    /**
     * 输入框 - 缩放按钮 - 曝光事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     */
    fun inputBarZoomImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
    ) {
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                11984
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113196)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框缩放按钮曝光(113196): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

    /**
     * 输入框sug - 点击事件
     * @param chatId 聊天ID
     * @param recommendSearchWords 推荐搜索词
     * @param skillId 技能ID
     * @param sessionType 会话类型
     * @param messageId 消息ID
     * @param skillSessionId 技能会话ID
     */
    fun inputBoxSugClick(
        chatId: String,
        recommendSearchWords: String,
        skillId: String,
        sessionType: String,
        messageId: String,
        skillSessionId: String,
    ) {
        // Six arguments go beyond the fixed-arity variants used in this object (two to five), so
        // they go through the array form in parameter order.
        if (PatchProxy.proxyVoid(
                arrayOf(chatId, recommendSearchWords, skillId, sessionType, messageId, skillSessionId),
                this,
                UBATrackerUtils::class.java,
                11491
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(102291)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("recommend_search_words", recommendSearchWords)
                .putString("skill_id", skillId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("skill_session_id", skillSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框sug(102291): chatId:$chatId recommendSearchWords:$recommendSearchWords skillId:$skillId sessionType:$sessionType messageId:$messageId skillSessionId:$skillSessionId"
        )
    }

    /**
     * 输入框sug - 曝光事件
     * @param recommendSearchWords 推荐搜索词
     * @param skillId 技能ID
     * @param sessionType 会话类型
     * @param chatId 聊天ID
     * @param messageId 消息ID
     * @param skillSessionId 技能会话ID
     */
    fun inputBoxSugImpression(
        recommendSearchWords: String,
        skillId: String,
        sessionType: String,
        chatId: String,
        messageId: String,
        skillSessionId: String,
    ) {
        // The parameter order here differs from inputBoxSugClick, with recommendSearchWords first.
        // The array and the event fields follow this method's own order, so a positional call
        // copied from the click method would put values under the wrong keys.
        if (PatchProxy.proxyVoid(
                arrayOf(recommendSearchWords, skillId, sessionType, chatId, messageId, skillSessionId),
                this,
                UBATrackerUtils::class.java,
                11494
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(102292)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("recommend_search_words", recommendSearchWords)
                .putString("skill_id", skillId)
                .putString("session_type", sessionType)
                .putString("chat_id", chatId)
                .putString("message_id", messageId)
                .putString("skill_session_id", skillSessionId)
        )
        // Both sug log lines use the label "输入框sug". Only the number in parentheses (102291 for
        // the click, 102292 for the impression) tells them apart.
        XHSLog.r(
            "dian-tracker",
            "输入框sug(102292): recommendSearchWords:$recommendSearchWords skillId:$skillId sessionType:$sessionType chatId:$chatId messageId:$messageId skillSessionId:$skillSessionId"
        )
    }

    /**
     * 输入框 - 清空按钮 - 点击事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     */
    fun inputClearBtnClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
    ) {
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                11985
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113197)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框清空按钮点击(113197): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

    /**
     * 输入框 - 清空按钮 - 曝光事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     */
    fun inputClearBtnImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
    ) {
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                11993
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113198)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框清空按钮曝光(113198): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

    /**
     * 输入框内经验包sug - 点击事件
     * @param skillId 技能ID
     * @param skillName 技能名称
     * @param recommendSearchWords 推荐搜索词
     */
    fun inputExpSugClick(
        skillId: String,
        skillName: String,
        recommendSearchWords: String,
    ) {
        if (PatchProxy.proxyVoid3Para(
                skillId, skillName, recommendSearchWords,
                this,
                UBATrackerUtils::class.java,
                11743
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(106319)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("skill_id", skillId)
                .putString("skill_name", skillName)
                .putString("recommend_search_words", recommendSearchWords)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框内经验包sug点击(106319): skill_id:$skillId skill_name:$skillName recommend_search_words:$recommendSearchWords"
        )
    }

    /**
     * 输入框 - 首字 - 曝光事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     */
    fun inputFirstCharImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
    ) {
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                11975
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113194)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框首字出现(113194): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

    /**
     * 输入框图片点击
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param imageId 图片ID
     * @param imageType 图片类型
     */
    fun inputImageClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        imageId: String,
        imageType: String,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    imageId, imageType
                ),
                this,
                UBATrackerUtils::class.java,
                11962
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113217)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("image_id", imageId)
                .putString("image_type", imageType)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框图片点击(113217): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId imageId:$imageId imageType:$imageType"
        )
    }

    /**
     * 输入框图片曝光
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param imageId 图片ID
     * @param imageType 图片类型
     */
    fun inputImageImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        imageId: String,
        imageType: String,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    imageId, imageType
                ),
                this,
                UBATrackerUtils::class.java,
                11957
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113216)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("image_id", imageId)
                .putString("image_type", imageType)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框图片曝光(113216): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId imageId:$imageId imageType:$imageType"
        )
    }

    /**
     * 输入框笔记曝光
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param noteNum 笔记数量
     * @param noteContentType 笔记内容类型
     */
    fun inputNoteImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        noteNum: Int,
        noteContentType: String,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    noteNum, noteContentType
                ),
                this,
                UBATrackerUtils::class.java,
                12233
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113227)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("note_content_type", noteContentType)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框笔记曝光(113227): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId noteNum:$noteNum noteContentType:$noteContentType"
        )
    }

    /**
     * 输入框发送按钮点击
     * @param skillId 技能ID
     * @param skillName 技能名称
     */
    fun inputSendBtnClick(
        skillId: String,
        skillName: String,
    ) {
        // Two arguments take the proxyVoid2Para variant. When it returns true, neither field check
        // below runs.
        if (PatchProxy.proxyVoid2Para(
                skillId, skillName,
                this,
                UBATrackerUtils::class.java,
                11747
            )
        ) return

        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(106323).pageInstance("chat_page").action(TrackLite.Action.CLICK).target("")
        // An empty skillId leaves the skill_id field out entirely instead of sending an empty
        // value. The same applies to skillName below. For example, skillId = "" with skillName =
        // "abc" yields an event with only skill_name. The log line still prints both values,
        // including empty ones.
        if (skillId.isNotEmpty()) {
            builder.putString("skill_id", skillId)
        }
        if (skillName.isNotEmpty()) {
            builder.putString("skill_name", skillName)
        }
        biz.track(builder)
        XHSLog.r(
            "dian-tracker",
            "输入框发送按钮点击(106323): skill_id:$skillId skill_name:$skillName"
        )
    }

    /**
     * 输入框发送按钮曝光
     */
    fun inputSendBtnImpression() {
        // With no arguments the zero-parameter variant is used, and the event carries only the
        // fixed values.
        if (PatchProxy.proxyVoid0Para(
                this,
                UBATrackerUtils::class.java,
                11754
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(106324)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
        )
        XHSLog.r(
            "dian-tracker",
            "输入框发送按钮曝光(106324)"
        )
    }

    /**
     * 互动区按钮点击事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param messageId 消息ID
     * @param answerMessageId 回答消息ID
     * @param answerMessageOrder 回答消息顺序
     * @param bubbleType 气泡类型
     * @param componentName 组件名称
     * @param selectStatus 选择状态 (可选参数)
     */
    fun interactAreaButtonClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long,
        bubbleType: String,
        componentName: String,
        selectStatus: String?,
    ) {
        // selectStatus is nullable and is placed in the array even when it is null.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    messageId, answerMessageId, answerMessageOrder, bubbleType,
                    componentName, selectStatus
                ),
                this,
                UBATrackerUtils::class.java,
                11888
            )
        ) return

        val biz = TrackerBiz.getInstance()
        // answer_message_order is passed through k as a Long. The other fields go through l as
        // strings.
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(113335).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putString("message_id", messageId)
            .putString("answer_message_id", answerMessageId)
            .putLong("answer_message_order", answerMessageOrder)
            .putString("bubble_type", bubbleType)
            .putString("component_name", componentName)

        // A null selectStatus omits select_status from the event. An empty string is still added,
        // because only null is checked. In the null case the log prints "selectStatus:null".
        if (selectStatus != null) {
            builder.putString("select_status", selectStatus)
        }
        biz.track(builder)
        XHSLog.r(
            "dian-tracker",
            "互动区按钮点击(113335): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType componentName:$componentName selectStatus:$selectStatus"
        )
    }

    /**
     * 互动区按钮曝光事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param messageId 消息ID
     * @param answerMessageId 回答消息ID
     * @param answerMessageOrder 回答消息顺序
     * @param bubbleType 气泡类型
     * @param componentName 组件名称
     */
    fun interactAreaButtonImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long,
        bubbleType: String,
        componentName: String,
    ) {
        // This impression takes the same fields as interactAreaButtonClick except selectStatus, so
        // the array holds nine elements in parameter order.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    messageId, answerMessageId, answerMessageOrder, bubbleType, componentName
                ),
                this,
                UBATrackerUtils::class.java,
                11886
            )
        ) return

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113334)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("message_id", messageId)
                .putString("answer_message_id", answerMessageId)
                .putLong("answer_message_order", answerMessageOrder)
                .putString("bubble_type", bubbleType)
                .putString("component_name", componentName)
        )
        XHSLog.r(
            "dian-tracker",
            "互动区按钮曝光(113334): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType componentName:$componentName"
        )
    }


    /**
     * loading组件总轮数
     * @param duration 时长
     * @param loadingTotal  总轮数
     * @param sessionType  会话类型，为空时不上报
     */
    fun loadingTotalImpression(
        duration: Int,
        loadingTotal: Int,
        sessionType: String,
    ) {
        // The event is handed to n before the log line is written, so if n throws, nothing is
        // logged for that call.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(98879)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putInt("duration", duration)
                .putInt("loading_total", loadingTotal)
                .apply {
                    // An empty sessionType leaves the session_type key out of the event entirely,
                    // but the event is still sent. The log line below still prints the
                    // "session_type:" label with nothing after it. The chain continues from the
                    // builder that apply was called on, and the value returned by l inside the
                    // block is discarded.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "loading组件总轮数(98879)," +
                    "duration:" + duration + "," +
                    "loading_total:" + loadingTotal + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 登录成功
     * @param ip IP地址
     * @param phone 手机号
     */
    fun loginSuccess(
        ip: String,
        phone: String
    ) {
        // Read once, so the event and the log line carry the same decimal count of milliseconds
        // since the epoch.
        val loginTime = System.currentTimeMillis().toString()
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(82110)
            .pageInstance("chat_page")
            .target("")
            .putString("equipment", DeviceUtils.getDeviceId())
            .putString("ip", ip)
            .putString("related_uid", AccountManager.getUserId())
            .putString("phone_number", phone)
            .putString("login_time", loginTime)
        )
        // This method writes to android.util.Log instead of XHSLog, unlike loadingTotalImpression
        // and the keyboard and interact-area methods. DeviceUtils.getDeviceId() and
        // AccountManager.getUserId() are called again here rather than reused from the event.
        Log.i(
            "dian-tracker",
            "登录成功(82110): " +
                    "设备信息(equipment):" + DeviceUtils.getDeviceId() + " " +
                    "ip:" + ip + " " +
                    "相关用户ID(related_uid):" + AccountManager.getUserId() + " " +
                    "手机号(phone_number):" + phone + " " +
                    "登录时间(login_time):" + loginTime
        )
    }

    /**
     * 长按浮层_露出
     *
     * @param source 操作来源
     */
    fun longMenuShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        // Every long-press menu method below has this same shape. They differ only in the number
        // passed to o and the log text, and all follow the same rule of omitting session_type when
        // it is empty.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(82112)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板曝光(82112): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_露出
     * 分享 露出
     *
     * @param source 操作来源
     */
    fun longMenuShareShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(82836)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板分享曝光(82836): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_点击
     * 分享 点击
     *
     * @param source 操作来源
     */
    fun longMenuShareClick(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(82835)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板分享点击(82835): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_露出
     * 删除 露出
     *
     * @param source 操作来源
     */
    fun longMenuDeleteShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(82834)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板删除曝光(82834): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_点击
     * 删除 点击
     *
     * @param source 操作来源
     */
    fun longMenuDeleteClick(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(82833)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板删除点击(82833): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_露出
     * 多选 露出
     *
     * @param source 操作来源
     */
    fun longMenuMultipleSelectShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(82837)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板多选曝光(82837): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_点击
     * 多选 点击
     *
     * @param source 操作来源
     */
    fun longMenuMultipleSelectClick(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(82838)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板多选曝光(82838): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_露出
     * 复制 露出
     *
     * @param source 操作来源
     */
    fun longMenuCopyShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(82832)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板复制曝光(82832): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_点击
     * 复制 点击
     *
     * @param source 操作来源
     */
    fun longMenuCopyClick(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(82831)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板复制点击(82831): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_点击
     * 看看相关笔记 点击
     *
     * @param source 操作来源
     */
    fun longMenuLookNoteClick(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(88937)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板看看相关笔记(88937): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_露出
     * 看看相关笔记 露出
     *
     * @param source 操作来源
     */
    fun longMenuLookNoteShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(88938)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "看看相关笔记曝光(88938): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 设置页历史对话记录
     * @param type 条目类型
     */
    fun mergeCardSuccess(type: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(90252)
            .pageInstance("chat_page")
            .target("")
            .putString("item_type", type)
        )
        Log.i("dian-tracker", "设置页历史对话记录(90252): type:" + type)
    }

    /**
     * 模型回复
     * @param traceId 追踪ID
     * @param status 成功或失败
     * @param duration 回复耗时
     */
    fun modelAnswerTimeOut(
        traceId: String,
        status: String,
        duration: Long,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(85184)
            .pageInstance("chat_page")
            .target("")
            .putString("trace_id", traceId)
            .putString("status", status)
            .putLong("duration", duration)
        )
        Log.i(
            "dian-tracker",
            "模型回复(85184): traceId:" + traceId + " status:" + status + " duration:" + duration + " ms"
        )

    }

    /**
     * 模型输出时间
     * @param duration 模型输出时长
     * @param sessionType 会话类型，为空时不上报
     */
    fun modelOutputTime(
        duration: Long,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(69465)
            .pageInstance("chat_page")
            .target("")
            .putLong("duration", duration)
            .apply {
                if (sessionType.isNotEmpty()) {
                    putString("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "模型输出时间(69465): duration:" + duration + " , " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 富文本底部更多按钮
     * @param messageId  点击message_id
     * @param sessionType  会话类型，为空时不上报
     */
    fun moreIconClick(
        messageId: String,
        sessionType: String,
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(92592)
                .pageInstance("chat_page")
                .target("")
                .putString("message_id", messageId)
                .apply {
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "富文本底部更多按钮点击(92592): " +
                    "messageId:" + messageId + ", " +
                    "session_type:" + sessionType
        )
    }

   /**
     * 地理位置弹窗
     */
    fun locationDialogShow(sessionType: String) {
        // With an empty sessionType, this event carries no caller-supplied value at all, yet it is
        // still sent.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(93323)
                .pageInstance("chat_page")
                .target("")
                .apply {
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i("dian-tracker", "地理位置弹窗(93323), session_type:" + sessionType)
    }

    /**
     * 地理位置弹窗按钮
     * @param locationType 点击地理弹窗按钮类型
     */
    fun locationDialogClick(
        locationType: String,
        sessionType: String
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(93324)
                .pageInstance("chat_page")
                .target("")
                .putString("input_type", locationType)
                .apply {
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "地理位置弹窗按钮(93324)，" +
                "input_type：$locationType, " +
                "session_type:" + sessionType
        )
    }

    /**
     * 地理位置授权hint
     */
    fun locationHintClick(
        sessionType: String
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(93322)
                .pageInstance("chat_page")
                .target("")
                .apply {
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "地理位置授权hint点击(93322), session_type:" + sessionType
        )
    }

    /**
     * 地理位置授权hint
     */
    fun locationHintShow(
        sessionType: String
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(93321)
                .pageInstance("chat_page")
                .target("")
                .apply {
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "地理位置授权hint曝光(93321), session_type:" + sessionType

        )
    }

    /**
     * 互动区曝光
     * @param pageStatus 页面状态
     * @param sourceContent  来源内容
     * @param searchResultSource  搜索结果来源
     * @param dotsSessionId dotsSessionId
     * @param messageId messageID：点击的图片主体 message_id
     * @param answerMessageId answerMessageId：包含图片ai回复的消息体 message_id
     * @param answerMessageOrder answerMessageOrder：包含图片ai回复的消息体的问题order
     * @param bubbleType bubbleType：包含图片ai回复的消息体的类型
     */
    fun interactAreaImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long,
        bubbleType: String
    ) {
        // This event and both keyboard events use the page name "dots_new_chat_page" and set an
        // action through d. Of the "chat_page" events, only loadingTotalImpression sets one.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113333)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("message_id", messageId)
                .putString("answer_message_id", answerMessageId)
                .putLong("answer_message_order", answerMessageOrder)
                .putString("bubble_type", bubbleType)
        )
        // The log line repeats every value in the order it was added to the event, so a missing or
        // reordered key shows up when comparing the two.
        XHSLog.infoAppLog(
            "dian-tracker",
            "互动区曝光(113333): " +
                "pageStatus:" + pageStatus + " " +
                "sourceContent:" + sourceContent + " " +
                "searchResultSource:" + searchResultSource + " " +
                "dotsSessionId:" + dotsSessionId + " " +
                "messageId:" + messageId + " " +
                "answerMessageId:" + answerMessageId + " " +
                "answerMessageOrder:" + answerMessageOrder + " " +
                "bubbleType:" + bubbleType
        )
    }


    /**
     * 键盘icon曝光
     * @param pageStatus 页面状态
     * @param sourceContent  来源内容
     * @param searchResultSource  搜索结果来源
     * @param dotsSessionId dotsSessionId
     */
    fun keyboardIconImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        // The four keys sent here are the same first four sent by keyboardIconClick and
        // interactAreaImpression, under the same names and in the same order.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113208)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        // Logged through XHSLog.infoAppLog, as in loadingTotalImpression and the other
        // dots_new_chat_page methods. The chat_page methods in between use Log.i.
        XHSLog.infoAppLog(
            "dian-tracker",
            "键盘icon曝光(113208): " +
                "pageStatus:" + pageStatus + " " +
                "sourceContent:" + sourceContent + " " +
                "searchResultSource:" + searchResultSource + " " +
                "dotsSessionId:" + dotsSessionId
        )
    }

    /**
     * 键盘icon点击
     * @param pageStatus 页面状态
     * @param sourceContent  来源内容
     * @param searchResultSource  搜索结果来源
     * @param dotsSessionId dotsSessionId
     * @param questionMessageType 问题消息类型
     * @param imageNum  配图数量
     * @param noteContentType  笔记内容类型
     * @param noteNum 笔记数量
     */
    fun keyboardIconClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        questionMessageType: String,
        imageNum: Int,
        noteContentType: String,
        noteNum: Int
    ) {
        // The first four keys match keyboardIconImpression, so impression and click events for the
        // keyboard icon share page_status, source_content, search_result_source and
        // dots_session_id.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113209)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("question_message_type", questionMessageType)
                .putString("image_num", imageNum.toString())
                .putString("note_content_type", noteContentType)
                .putLong("note_num", noteNum.toLong())
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "键盘icon点击(113209): " +
                "pageStatus:" + pageStatus + " " +
                "sourceContent:" + sourceContent + " " +
                "searchResultSource:" + searchResultSource + " " +
                "dotsSessionId:" + dotsSessionId + " " +
                "questionMessageType:" + questionMessageType + " " +
                "imageNum:" + imageNum + " " +
                "noteContentType:" + noteContentType + " " +
                "noteNum:" + noteNum
        )
    }

        // 相关笔记 双列
        private const val EVENT_ID_NOTES_TWO_COLS = 63920

        // 相关笔记 双列
        private const val EVENT_ID_NOTES_TWO_COLS_EXPOSE = 91459

        // 解析事件内部消息完成
        private const val EVENT_ID_PARSE_MESSAGE_STATUS = 88550

        // 相关笔记双列停留时长
        private const val EVENT_ID_NOTES_PAGES_DURATION_IMPRESSION = 98642

        // 相关笔记双列思考过程入口
        private const val EVENT_ID_NOTES_PAGES_THINKING_IMPRESSION = 98626

        // 相关笔记双列思考过程入口
        private const val EVENT_ID_NOTES_PAGES_THINKING_CLICK = 98627

        // 通知权限弹窗申请
        private const val EVENT_ID_NOTIFICATION_PERMISSION_REQUEST = 93937

        // 通知权限弹窗点击同意
        private const val EVENT_ID_NOTIFICATION_PERMISSION_AGREE = 93938

        // 通知权限弹窗点击不同意
        private const val EVENT_ID_NOTIFICATION_PERMISSION_DENY = 93939

        // 下单卡点击下单按钮
        private const val EVENT_ID_ORDER_SUBMIT_CLICK = 101175

        // 下单卡曝光
        private const val EVENT_ID_ORDER_CARD_IMPRESSION = 101194

        // 支付成功
        private const val EVENT_ID_PAY_SUCCESS_CLICK = 101345

        // 下单成功
        private const val EVENT_ID_ORDER_SUCCESS_CLICK = 101344

        // 多选按钮点击
        private const val EVENT_ID_MULTIPLE_ICON_CLICK = 82842

        // 点点对话页删除多选框点击
        private const val EVENT_ID_CHAT_PAGE_MULTI_DELETE_CHECKBOX_CLICK = 96664

        //笔记按钮曝光
        private const val EVENT_ID_NOTE_BUTTON_IMPRESSION = 113225
        //笔记按钮点击
        private const val EVENT_ID_NOTE_BUTTON_CLICK = 113226
        //笔记删除按钮曝光
        private const val EVENT_ID_NOTE_DELETE_IMPRESSION = 113228
        //笔记删除按钮点击
        private const val EVENT_ID_NOTE_DELETE_CLICK = 113229
        //我的创作图片曝光
        private const val EVENT_ID_MY_CREATIVE_IMAGES_IMPRESSION = 104532
        //我的创作图片点击
        private const val EVENT_ID_MY_CREATIVE_IMAGES_CLICK = 104531
    
    //点击删除多选框
    fun multiDeleteCheckBoxClick(type: String, sessionType: String) {
        // When PatchProxy returns true the method ends here and sends no event and writes no log.
        // The last argument is this method's own number, and every method in the class passes a
        // different one, so a copied method needs a new one.
        if (PatchProxy.proxyVoid2Para(type, sessionType, this, UBATrackerUtils::class.java, 11014)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_CHAT_PAGE_MULTI_DELETE_CHECKBOX_CLICK)
                .pageInstance("chat_page").target("").action(TrackLite.Action.CLICK).putString("channel_tab_type", type)
                .apply {
                    // session_type is only put when sessionType is non-empty. An empty value
                    // therefore gives an event with no session_type key at all, not an empty
                    // string.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        // The log line is written after track(), so if tracking throws, no log line appears. The
        // log prints sessionType even when it was left out of the event.
        Log.i(
            TAG, "点点对话页删除多选框点击(" + EVENT_ID_CHAT_PAGE_MULTI_DELETE_CHECKBOX_CLICK + ")" +
                    ",channel_tab_type:" + type + ", session_type:" + sessionType
        )
    }

    //复选框按钮点击
    fun multipleIconClick(msgId: String, inputType: String, sessionType: String) {
        if (PatchProxy.proxyVoid3Para(
                msgId,
                inputType,
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10662
            )
        ) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_MULTIPLE_ICON_CLICK).pageInstance("chat_page")
                .target("").putString("message_id", msgId).putString("input_type", inputType)
                .apply {
                    // Empty sessionType leaves session_type off the event, while message_id and
                    // input_type are always put, even when empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "复选框按钮点击(" + EVENT_ID_MULTIPLE_ICON_CLICK + "): messageId:" +
                    msgId + " inputType:" + inputType +
                    ", session_type:" + sessionType
        )
    }

    // 支付成功
    fun paySuccessClick(
        chatId: String,
        sessionType: String,
        orderId: String,
        payType: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        errorCode: Long,
        selectedSkuId: String
    ) {
        // PatchProxy gets every parameter boxed into an Any array, in declaration order. If a
        // parameter is added, removed or reordered, this array has to change to match. A true
        // result returns at once, so neither the event nor the log line is produced.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    chatId,
                    sessionType,
                    orderId,
                    payType,
                    skuId,
                    skillId,
                    skillSessionId,
                    errorCode,
                    selectedSkuId
                ),
                this,
                UBATrackerUtils::class.java,
                11444
            )
        ) {
            return
        }
        // Order events put session_type unconditionally, so an empty sessionType is sent as an
        // empty string here. The chat page events with the isNotEmpty check leave the key out
        // instead.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_PAY_SUCCESS_CLICK).pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("session_type", sessionType)
                .putString("order_id", orderId)
                .putString("pay_type", payType)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putLong("error_code", errorCode)
                .putString("selected_sku_id", selectedSkuId)
        )
        // errorCode is joined into the text by string concatenation, so a code of 0 prints as
        // "errorCode:0".
        XHSLog.infoAppLog(
            TAG,
            "支付成功(" + EVENT_ID_PAY_SUCCESS_CLICK + "): chatId:" + chatId +
                    " sessionType:" + sessionType +
                    " orderId:" + orderId +
                    " payType:" + payType +
                    " skuId:" + skuId +
                    " skillId:" + skillId +
                    " skillSessionId:" + skillSessionId +
                    " errorCode:" + errorCode +
                    " selectedSkuId:" + selectedSkuId
        )
    }

    // 下单成功
    fun orderSuccessClick(
        orderId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        chatId: String,
        errorCode: Long,
        selectedSkuId: String
    ) {
        // Same rule as the other array calls: the nine values follow the parameter order, with
        // errorCode boxed from Long to fit the Any array. A true result skips both the event and
        // the log.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    orderId,
                    skuId,
                    skillId,
                    skillSessionId,
                    sessionType,
                    messageId,
                    chatId,
                    errorCode,
                    selectedSkuId
                ),
                this,
                UBATrackerUtils::class.java,
                11441
            )
        ) {
            return
        }
        // session_type and every other key are always put, even when empty, as in the other order
        // events.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_ORDER_SUCCESS_CLICK).pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("order_id", orderId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("chat_id", chatId)
                .putLong("error_code", errorCode)
                .putString("selected_sku_id", selectedSkuId)
        )
        // The log lists fields in the order they were put on the event.
        XHSLog.infoAppLog(
            TAG,
            "下单成功(" + EVENT_ID_ORDER_SUCCESS_CLICK + "): orderId:" + orderId +
                    " skuId:" + skuId +
                    " skillId:" + skillId +
                    " skillSessionId:" + skillSessionId +
                    " sessionType:" + sessionType +
                    " messageId:" + messageId +
                    " chatId:" + chatId +
                    " errorCode:" + errorCode +
                    " selectedSkuId:" + selectedSkuId
        )
    }

    // 下单卡曝光
    fun orderCardImpression(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        selectedSkuId: String
    ) {
        // The seven parameters are listed in declaration order. On a true result nothing is
        // tracked or logged.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    chatId,
                    skuId,
                    skillId,
                    skillSessionId,
                    sessionType,
                    messageId,
                    selectedSkuId
                ),
                this,
                UBATrackerUtils::class.java,
                11432
            )
        ) {
            return
        }
        // The order card is recorded as an IMPRESSION. The submit and success events use CLICK.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_ORDER_CARD_IMPRESSION).pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.infoAppLog(
            TAG,
            "下单卡曝光(" + EVENT_ID_ORDER_CARD_IMPRESSION + "): chatId:" + chatId +
                    " skuId:" + skuId +
                    " skillId:" + skillId +
                    " skillSessionId:" + skillSessionId +
                    " sessionType:" + sessionType +
                    " messageId:" + messageId +
                    " selectedSkuId:" + selectedSkuId
        )
    }

    // 下单卡下单按钮点击
    fun orderSubmitClick(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        payType: String,
        selectedSkuId: String
    ) {
        // The eight parameters are listed in declaration order, with payType seventh. On a true
        // result nothing is tracked or logged.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    chatId,
                    skuId,
                    skillId,
                    skillSessionId,
                    sessionType,
                    messageId,
                    payType,
                    selectedSkuId
                ),
                this,
                UBATrackerUtils::class.java,
                11373
            )
        ) {
            return
        }
        // payType is sent as pay_type here and in paySuccessClick. orderSuccessClick and
        // orderCardImpression carry no pay_type.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_ORDER_SUBMIT_CLICK).pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("pay_type", payType)
                .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.infoAppLog(
            TAG,
            "下单卡下单按钮(" + EVENT_ID_ORDER_SUBMIT_CLICK + "): chatId:" + chatId +
                    " skuId:" + skuId +
                    " skillId:" + skillId +
                    " skillSessionId:" + skillSessionId +
                    " sessionType:" + sessionType +
                    " messageId:" + messageId +
                    " payType:" + payType +
                    " selectedSkuId:" + selectedSkuId
        )
    }

    //通知权限弹窗点击同意
    fun notificationPermissionAgree(sessionType: String) {
        // On a true result the agree event is neither tracked nor logged.
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 10940)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTIFICATION_PERMISSION_AGREE)
                .pageInstance("chat_page").target("")
                .apply {
                    // Empty sessionType sends the event with no session_type key, so the event
                    // then carries only its id and page.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "通知权限弹窗点击同意(" + EVENT_ID_NOTIFICATION_PERMISSION_AGREE + ")" +
                    ", session_type:" + sessionType
        )
    }

    //通知权限弹窗点击不同意
    fun notificationPermissionDeny(sessionType: String) {
        // On a true result the deny event is neither tracked nor logged.
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 10944)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTIFICATION_PERMISSION_DENY)
                .pageInstance("chat_page").target("")
                .apply {
                    // Same rule as the agree event: session_type is only put when non-empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "通知权限弹窗点击不同意(" + EVENT_ID_NOTIFICATION_PERMISSION_DENY + ")" +
                    ", session_type:" + sessionType
        )
    }

    //通知权限弹窗申请
    fun notificationPermissionRequest(sessionType: String) {
        // On a true result the request event is neither tracked nor logged.
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 10935)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTIFICATION_PERMISSION_REQUEST)
                .pageInstance("chat_page").target("")
                .apply {
                    // Same rule: session_type is only put when non-empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "通知权限弹窗申请(" + EVENT_ID_NOTIFICATION_PERMISSION_REQUEST + ")" +
                    ", session_type:" + sessionType
        )
    }


    //我的创作图片曝光
    fun myCreativeImagesImpression(imageIndex: String, imageId: String) {
        // The index arrives as a String and is sent as given, so its format is set by the caller.
        if (PatchProxy.proxyVoid2Para(imageIndex, imageId, this, UBATrackerUtils::class.java, 11522)) {
            return
        }
        // image_index and image_id are always put, even when empty. This event has no session_type
        // key.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_MY_CREATIVE_IMAGES_IMPRESSION)
                .pageInstance("chat_page").action(TrackLite.Action.IMPRESSION)
                .target("").putString("image_index", imageIndex)
                .putString("image_id", imageId)
        )
        XHSLog.infoAppLog(
            TAG, "我的创作图片曝光(" + EVENT_ID_MY_CREATIVE_IMAGES_IMPRESSION + "): imageIndex:" +
                    imageIndex + " imageId:" + imageId
        )
    }


    //我的创作图片点击
    fun myCreativeImagesClick(imageIndex: String, imageId: String) {
        if (PatchProxy.proxyVoid2Para(imageIndex, imageId, this, UBATrackerUtils::class.java, 11519)) {
            return
        }
        // Same fields as the impression event. Only the event id and the CLICK action differ.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_MY_CREATIVE_IMAGES_CLICK)
                .pageInstance("chat_page").action(TrackLite.Action.CLICK)
                .target("").putString("image_index", imageIndex)
                .putString("image_id", imageId)
        )
        XHSLog.infoAppLog(
            TAG, "我的创作图片点击(" + EVENT_ID_MY_CREATIVE_IMAGES_CLICK + "): imageIndex:" +
                    imageIndex + " imageId:" + imageId
        )
    }

    //笔记按钮曝光
    fun noteButtonImpression(
        pageStatus: String, sourceContent: String,
        searchResultSource: String, dotsSessionId: String
    ) {
        // The four note button and note delete methods take the same four strings in the same
        // order, each with its own PatchProxy number.
        if (PatchProxy.proxyVoid4Para(
                pageStatus,
                sourceContent,
                searchResultSource,
                dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                12230
            )
        ) {
            return
        }
        // The note button and note delete events use page instance "dots_new_chat_page" rather
        // than "chat_page", so they are grouped apart from the other events here.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTE_BUTTON_IMPRESSION)
                .pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION)
                .target("").putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog(
            TAG, "笔记按钮曝光(" + EVENT_ID_NOTE_BUTTON_IMPRESSION + "): pageStatus:" + pageStatus +
                    " sourceContent:" + sourceContent + " searchResultSource:" + searchResultSource +
                    " dotsSessionId:" + dotsSessionId
        )
    }

    //笔记按钮点击
    fun noteButtonClick(
        pageStatus: String, sourceContent: String,
        searchResultSource: String, dotsSessionId: String
    ) {
        // Same four strings as noteButtonImpression, in the same order.
        if (PatchProxy.proxyVoid4Para(
                pageStatus,
                sourceContent,
                searchResultSource,
                dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                12232
            )
        ) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTE_BUTTON_CLICK)
                .pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK)
                .target("").putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog(
            TAG, "笔记按钮点击(" + EVENT_ID_NOTE_BUTTON_CLICK + "): pageStatus:" + pageStatus +
                    " sourceContent:" + sourceContent + " searchResultSource:" + searchResultSource +
                    " dotsSessionId:" + dotsSessionId
        )
    }

    //笔记删除按钮曝光
    fun noteDeleteImpression(
        pageStatus: String, sourceContent: String,
        searchResultSource: String, dotsSessionId: String
    ) {
        // Same four strings as the note button methods, in the same order.
        if (PatchProxy.proxyVoid4Para(
                pageStatus,
                sourceContent,
                searchResultSource,
                dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                12235
            )
        ) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTE_DELETE_IMPRESSION)
                .pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION)
                .target("").putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog(
            TAG, "笔记删除按钮曝光(" + EVENT_ID_NOTE_DELETE_IMPRESSION + "): pageStatus:" + pageStatus +
                    " sourceContent:" + sourceContent + " searchResultSource:" + searchResultSource +
                    " dotsSessionId:" + dotsSessionId
        )
    }

    //笔记删除按钮点击
    fun noteDeleteClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        noteNum: Int,
        noteContentType: String
    ) {
        // noteNum is an Int and is boxed to sit in the Any array beside the strings. The order
        // matches the parameter list.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus,
                    sourceContent,
                    searchResultSource,
                    dotsSessionId,
                    noteNum,
                    noteContentType
                ),
                this,
                UBATrackerUtils::class.java,
                12238
            )
        ) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTE_DELETE_CLICK)
                .pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK)
                .target("").putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("note_content_type", noteContentType)
        )
        XHSLog.infoAppLog(
            TAG, "笔记删除按钮点击(" + EVENT_ID_NOTE_DELETE_CLICK + "): pageStatus:" + pageStatus +
                    " sourceContent:" + sourceContent + " searchResultSource:" + searchResultSource +
                    " dotsSessionId:" + dotsSessionId + " noteNum:" + noteNum + " noteContentType:" + noteContentType
        )
    }

    //相关笔记双列点击
    fun notesTwoColsClick(nextUrl: String, messageId: String, itemIndex: String, source: String, sessionType: String) {
        // Five strings pass through in parameter order. On a true result nothing is tracked or
        // logged.
        if (PatchProxy.proxyVoid5Para(
                nextUrl,
                messageId,
                itemIndex,
                source,
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10800
            )
        ) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTES_TWO_COLS).pageInstance("chat_page")
                .target("").putString("source", source)
                .putString("next_url", nextUrl)
                .putString("message_id", messageId)
                .putString("item_index", itemIndex)
                .apply {
                    // next_url, message_id and item_index are always put. Only session_type is
                    // skipped when empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "相关笔记双列点击(" + EVENT_ID_NOTES_TWO_COLS + "): nextUrl:" +
                    nextUrl + " messageId:" + messageId + " itemIndex:" + itemIndex +
                    " source:" + source + ", session_type:" + sessionType
        )
    }

    // 相关笔记双列曝光
    fun notesTwoColsExpose(source: String, sessionType: String) {
        // On a true result the exposure is neither tracked nor logged.
        if (PatchProxy.proxyVoid2Para(source, sessionType, this, UBATrackerUtils::class.java, 10794)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTES_TWO_COLS_EXPOSE)
                .pageInstance("chat_page").target("").putString("source", source)
                .apply {
                    // source is always put. session_type is only put when non-empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "相关笔记双列曝光(" + EVENT_ID_NOTES_TWO_COLS_EXPOSE + "): " +
                    "source:" + source + ", session_type:" + sessionType
        )
    }


    // 解析事件内部消息完成
    fun parseMessageStatus(traceId: String, event: String, isSuccess: Boolean, messageId: String, errorMsg: String) {
        // isSuccess is boxed to pass through PatchProxy. The status string below is only built
        // once this check lets the call go on.
        if (PatchProxy.proxyVoid5Para(
                traceId,
                event,
                isSuccess,
                messageId,
                errorMsg,
                this,
                UBATrackerUtils::class.java,
                10734
            )
        ) {
            return
        }
        // isSuccess maps to "success" or "fail". The same value goes into the event and the log
        // line, so the two always agree.
        val status = if (isSuccess) "success" else "fail"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_PARSE_MESSAGE_STATUS)
                .pageInstance("chat_page").target("").putString("trace_id", traceId)
                .putString("event", event).putString("status", status)
                .putString("message_id", messageId).putString("error_msg", errorMsg)
        )
        Log.i(
            TAG, "解析事件内部消息完成(" + EVENT_ID_PARSE_MESSAGE_STATUS + "): traceId:" +
                    traceId + " event:" + event + " status:" + status +
                    " messageId:" + messageId + " errorMsg:" + errorMsg
        )
    }

    // 相关笔记双列停留时长
    fun notesPagesDurationImpression(duration: Int, sessionType: String) {
        // duration is an Int and is boxed when passed to proxyVoid2Para.
        if (PatchProxy.proxyVoid2Para(duration, sessionType, this, UBATrackerUtils::class.java, 11265)) {
            return
        }
        // duration is sent as an Int through putInt, not as a string. The value is passed on
        // exactly as the caller gives it.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTES_PAGES_DURATION_IMPRESSION)
                .pageInstance("chat_page").action(TrackLite.Action.IMPRESSION).target("")
                .putInt("duration", duration)
                .apply {
                    // Empty sessionType leaves session_type off the event, the same rule as the
                    // other chat page events.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        XHSLog.infoAppLog(
            TAG, "相关笔记双列停留时长曝光(" + EVENT_ID_NOTES_PAGES_DURATION_IMPRESSION +
                    "),duration:" + duration +
                    ", session_type:" + sessionType
        )
    }

    // 相关笔记双列思考过程入口点击
    fun notesPagesThinkingClick(source: String, noteType: String, sessionType: String) {
        // The three strings pass through in parameter order.
        if (PatchProxy.proxyVoid3Para(source, noteType, sessionType, this, UBATrackerUtils::class.java, 11254)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTES_PAGES_THINKING_CLICK)
                .pageInstance("chat_page").action(TrackLite.Action.CLICK).target("")
                .putString("source", source).putString("note_type", noteType)
                .apply {
                    // source and note_type are always put, even when empty. session_type is only
                    // put when non-empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        XHSLog.infoAppLog(
            TAG, "相关笔记双列思考过程入口点击(" +EVENT_ID_NOTES_PAGES_THINKING_CLICK +
                    "),source:" + source + ",noteType:" + noteType +
                    ", session_type:" + sessionType
        )
    }

    // 相关笔记双列思考过程入口曝光
    fun notesPagesThinkingImpression(source: String, noteType: String, sessionType: String) {
        // The three strings pass through in parameter order, the same as the thinking click event.
        if (PatchProxy.proxyVoid3Para(source, noteType, sessionType, this, UBATrackerUtils::class.java, 11248)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(EVENT_ID_NOTES_PAGES_THINKING_IMPRESSION)
                .pageInstance("chat_page").action(TrackLite.Action.IMPRESSION).target("")
                .putString("source", source).putString("note_type", noteType)
                .apply {
                    // Same fields and rule as the thinking click event. Only the event id and the
                    // action differ.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )

        XHSLog.infoAppLog(
            TAG, "相关笔记双列思考过程入口曝光(" + EVENT_ID_NOTES_PAGES_THINKING_IMPRESSION +
                    "),source:" + source + ",noteType:" + noteType +
                    ", session_type:" + sessionType
        )
    }


    /**
     * The explicit values are what gets sent under "action_result", so reordering or adding
     * constants does not change existing values. For example, LEAVE_PAGE is sent as "2".
     */
    enum class ActionResult(val value: Int) {
        INPUT_INTERRUPT(1), LEAVE_PAGE(2)
    }

    fun paymentMethodClick(chatId: String, skuId:String, skillId: String, skillSessionId: String,
                           sessionType: String, messageId: String, selectedSkuId: String){
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101178)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id", chatId)
            .putString("sku_id", skuId)
            .putString("skill_id", skillId)
            .putString("skill_session_id", skillSessionId)
            .putString("session_type", sessionType)
            .putString("message_id", messageId)
            .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.r("dian-tracker",
            "下单卡支付方式(101178): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId")
    }

    fun paymentMethodSelectClick(chatId: String, skuId:String, skillId: String, skillSessionId: String,
                           sessionType: String, messageId: String, payType: String, selectedSkuId: String){
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101183)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id", chatId)
            .putString("sku_id", skuId)
            .putString("skill_id", skillId)
            .putString("skill_session_id", skillSessionId)
            .putString("session_type", sessionType)
            .putString("message_id", messageId)
            .putString("pay_type", payType)
            .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.r("dian-tracker",
            "下单卡支付方式选择(101183): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId payType:$payType selectedSkuId:$selectedSkuId")
    }

    fun phoneLoginClick() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(90204)
            .pageInstance("chat_page")
            .target("")
        )
        Log.i("dian-tracker",
            "手机号登录点击(90204): ")
    }

    fun plusBtnClick(pageStatus: String, sourceContent: String, searchResultSource: String,
                     dotsSessionId: String, keyboardIsShow: Boolean, questionMessageType: String,
                     status: String, image_num: Int, noteContentType: String, note_num: Int){
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(113201)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putBoolean("keyboard_is_show", keyboardIsShow)
            .putString("question_message_type", questionMessageType)
            .putString("status", status)
            .putString("image_num", image_num.toString())
            .putString("note_content_type", noteContentType)
            .putLong("note_num", note_num.toLong())
        )
        XHSLog.r("dian-tracker",
            "+号按钮点击(113201): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId " +
                    "keyboardIsShow:$keyboardIsShow questionMessageType:$questionMessageType status:$status " +
                    "imageNum:$image_num noteContentType:$noteContentType noteNum:$note_num")
    }

    fun plusBtnImpression(pageStatus: String, sourceContent: String, searchResultSource: String,
                          dotsSessionId: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(113202)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker",
            "+号按钮曝光(113202): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }


    fun preImageShow(msgId: String, inputType: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(82839)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", msgId)
            .putString("input_type", inputType)
        // session_type is left out entirely when empty, while message_id and input_type are always
        // set, even to "". The log line still prints the empty value.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker",
            "图片查看页面曝光(82839): messageId:$msgId inputType:$inputType, session_type:$sessionType")
    }

    fun priceInfoClick(chatId: String, skuId:String, skillId: String, skillSessionId: String,
            sessionType: String, messageId: String, selectedSkuId: String){
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101179)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id", chatId)
            .putString("sku_id", skuId)
            .putString("skill_id", skillId)
            .putString("skill_session_id", skillSessionId)
            .putString("session_type", sessionType)
            .putString("message_id", messageId)
            .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.r("dian-tracker",
            "下单卡价格信息(101179): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId")
    }

    fun privateClick(buttonStatus: String){
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(115116)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("button_status", buttonStatus)
        )
        XHSLog.r("dian-tracker",
            "隐私模式点击(115116): buttonStatus:$buttonStatus")
    }

    fun privateImpression(buttonStatus: String){
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(115118)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("button_status", buttonStatus)
        )
        XHSLog.r("dian-tracker",
            "隐私模式曝光(115118): buttonStatus:$buttonStatus")
    }

    fun profileTabClick(pageFunction: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(97165)
            .pageInstance("chat_page")
            .target("")
            .action(TrackLite.Action.CLICK)
            .putString("profile_page_function", pageFunction)
        )
        XHSLog.r("dian-tracker",
            "个人页面-Tab卡片切换点击上报(97165): pageFunction:$pageFunction")
    }

    fun pushClick(nextUrl: String, deepLink: String, pushId: String?, sessionType: String?) {
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(93935)
            .pageInstance("chat_page")
            .target("")
            .putString("next_url", nextUrl)
            .putString("deeplink", deepLink)
        // This is a null-or-empty check. Smart casting makes pushId non-null inside the block.
        // When pushId is absent, the key is omitted, but the log line prints "null".
        if (!(pushId == null || pushId.isEmpty())) {
            builder.putString("push_id", pushId)
        }
        if (!(sessionType == null || sessionType.isEmpty())) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        // Logged through android.util.Log.i, not XHSLog.r like most methods here.
        Log.i("dian-tracker",
            "Push点击(93935): nextUrl:$nextUrl deeplink:$deepLink pushId:$pushId sessionType:$sessionType")
    }

    fun receiveMessage(traceId: String, event: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(88551)
            .pageInstance("chat_page")
            .target("")
            .putString("trace_id", traceId)
            .putString("event", event)
        )
        Log.i("dian-tracker",
            "接收到长链下行事件(88551): traceId:$traceId event:$event")
    }

    fun receiveSugInfo(item_num: String, content: String, sessionType: String, skillId: String,
            skillName: String, inputType: String) {
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(88936)
            .pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .target("")
            .putString("item_num", item_num)
            .putString("content", content)
        // Each of session_type, skill_id and skill_name is added only when non-empty. input_type
        // below is added unconditionally, so it is present even when it is "".
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        if (skillId.isNotEmpty()) {
            builder.putString("skill_id", skillId)
        }
        if (skillName.isNotEmpty()) {
            builder.putString("skill_name", skillName)
        }
        builder.putString("input_type", inputType)
        TrackerBiz.getInstance().track(builder)
        XHSLog.r("dian-tracker",
            "接收到服务端下发sug词(88936): item_num:$item_num content:$content session_type:$sessionType skill_id:$skillId skill_name:$skillName input_type:$inputType")
    }

    fun recyclerViewCrash(event: String, errType: String, err: String) {
        // Unlike the other methods, this one passes no fixed number or page name and writes no log
        // line. The caller's event string is passed through .m(...), so the event depends entirely
        // on the caller.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .eventName(event)
            .putString("error_type", errType)
            .putString("error", err)
        )
    }

    fun reportCardClick(messageId: String, researchId: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(93863)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker",
            "报告卡片入口按钮点击(93863): messageId:$messageId, researchId:$researchId, session_type:$sessionType")
    }

    fun reportCardExpose(messageId: String, researchId: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(93854)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageId)
            .putString("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker",
            "报告卡片曝光(93854): messageId:$messageId, researchId:$researchId, session_type:$sessionType")
    }

    /**
     * Parameter order differs from key order. interruptMessageId is sent as "message_id", and
     * followMessageId and answerMessageId keep their own keys. Callers should match by name, not
     * position.
     */
    fun reportIntercept(
            actionResult: ActionResult, followMessageId: String, answerMessageId: String,
            interruptMessageId: String, interruptTiming: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(96539)
            .pageInstance("chat_page")
            .target("")
            .putString("action_result", actionResult.value.toString())
            .putString("message_id", interruptMessageId)
            .putString("answer_message_id", answerMessageId)
            .putString("follow_message_id", followMessageId)
        // interrupt_timing and session_type are omitted when empty. The three message ids are
        // always sent, even when empty.
        if (interruptTiming.isNotEmpty()) {
            builder.putString("interrupt_timing", interruptTiming)
        }
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        XHSLog.r("dian-tracker",
            "reportIntercept(96539): actionResult:$actionResult, followMessageId:$followMessageId, answerMessageId:$answerMessageId, interruptMessageId:$interruptMessageId, interruptTiming:$interruptTiming, session_type:$sessionType")
    }

    fun reportPhoneLoginSuccess() {
        // Shares the "chat_page" and CLICK setup with reportXhsLoginSuccess. Only the numbers
        // differ, 96669 here and 96670 there.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(96669)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
        )
        XHSLog.r("dian-tracker", "report phone login success(96669)")
    }

    fun reportXhsLoginSuccess() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(96670)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
        )
        XHSLog.r("dian-tracker", "report xhs login success(96670)")
    }

    fun responseImageLinkClick(messageId: String, nextUrl: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(68251)
            .pageInstance("chat_page")
            .target("")
            .action(TrackLite.Action.CLICK)
            .putString("message_id", messageId)
            .putString("next_url", nextUrl)
        )
        XHSLog.r("dian-tracker",
            "回复图片参考链接点击(68251): messageId:$messageId, nextUrl:$nextUrl")
    }

    /**
     * Sends "session_id" where the payment methods send "sku_id". The other keys match theirs
     * except product_information.
     */
    fun resultBigCardGoodsInfoClickClick(chatId: String, sessionId:String, skillId: String, skillSessionId: String,
            sessionType: String, messageId: String, productInformation: String){
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(101190)
            .pageInstance("chat_page")
            .action(TrackLite.Action.CLICK)
            .target("")
            .putString("chat_id", chatId)
            .putString("session_id", sessionId)
            .putString("skill_id", skillId)
            .putString("skill_session_id", skillSessionId)
            .putString("session_type", sessionType)
            .putString("message_id", messageId)
            .putString("product_information", productInformation)
        )
        XHSLog.r("dian-tracker",
            "结果大卡商品信息栏点击(101190): chatId:$chatId sessionId:$sessionId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId productInformation:$productInformation")
    }


//点点-结果大卡商品信息栏滑动
    fun resultBigCardGoodsInfoSlideClick(
        chatId: String,
        sessionId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productInformation: String
    ) {
        // If PatchProxy.proxyVoid returns true, the call is handled there and this method returns
        // before anything is tracked or logged. The array lists every parameter in declaration
        // order. 11431 is the number this method passes; each method here passes its own.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    chatId,
                    sessionId,
                    skillId,
                    skillSessionId,
                    sessionType,
                    messageId,
                    productInformation
                ),
                this,
                UBATrackerUtils::class.java,
                11431
            )
        ) return

        // Event 101191 is a click on chat_page with an empty label. All seven fields are always
        // sent, even when empty, unlike the methods that drop an empty session_type.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(101191)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("session_id", sessionId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("product_information", productInformation)
        )

        // The event id in parentheses matches setEventId, so this log line can be paired with the
        // tracked event.
        XHSLog.infoAppLog(
            "dian-tracker",
            "结果大卡商品信息栏滑动(101191): " +
                    "chatId:$chatId " +
                    "sessionId:$sessionId " +
                    "skillId:$skillId " +
                    "skillSessionId:$skillSessionId " +
                    "sessionType:$sessionType " +
                    "messageId:$messageId " +
                    "productInformation:$productInformation"
        )
    }

    //点点-结果大卡曝光
    fun resultBigCardImpression(
        chatId: String,
        sessionId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productInformation: String
    ) {
        // Same early return as the other methods, with this method's own number 11424.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    chatId,
                    sessionId,
                    skillId,
                    skillSessionId,
                    sessionType,
                    messageId,
                    productInformation
                ),
                this,
                UBATrackerUtils::class.java,
                11424
            )
        ) return

        // Sends the same fields as the slide click, but as an IMPRESSION under event 101189.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(101189)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("chat_id", chatId)
                .putString("session_id", sessionId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("product_information", productInformation)
        )

        XHSLog.infoAppLog(
            "dian-tracker",
            "结果大卡曝光(101189): " +
                    "chatId:$chatId " +
                    "sessionId:$sessionId " +
                    "skillId:$skillId " +
                    "skillSessionId:$skillSessionId " +
                    "sessionType:$sessionType " +
                    "messageId:$messageId " +
                    "productInformation:$productInformation"
        )
    }

    //点点-query发送失败感叹号点击
    fun retrySendQuery(sessionType: String) {
        // The single-parameter form of the PatchProxy check. A true result skips both tracking and
        // logging.
        if (PatchProxy.proxyVoid1Para(
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10613
            )
        ) return
        // No action is set on this event, unlike the result-card, collect and search events.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(65057)
                .pageInstance("chat_page")
                .target("")
                .also {
                    // An empty session_type is left out of the event rather than sent as an empty
                    // string. The log line below still prints it.
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        // This goes only to android.util.Log, not to XHSLog.infoAppLog as the card and collect
        // events do.
        Log.i(
            "dian-tracker",
            "query发送失败感叹号点击(65057):" +
                ", session_type:$sessionType"
        )
    }

//    点点-富文本复制全文按钮曝光
    fun richCopyViewShow(
        msgId: String,
        sessionType: String
    ) {
        if (PatchProxy.proxyVoid2Para(
                msgId,
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10548
            )
        ) return
        // Event 82107 is the show event; the matching click is 82106.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(82107)
                .pageInstance("chat_page")
                .target("")
                .putString("message_id", msgId)
                .also {
                    // Same rule as elsewhere: session_type is sent only when non-empty.
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "富文本复制全文按钮曝光(82107):" +
                    " messageId:$msgId" +
                    ", session_type:$sessionType"
        )
    }

    //点点-富文本复制全文按钮点击
    fun richCopyViewClick(
        msgId: String,
        sessionType: String
    ) {
        if (PatchProxy.proxyVoid2Para(
                msgId,
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10554
            )
        ) return
        // Event 82106 is the click; the show event is 82107. Both carry message_id
        // unconditionally.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(82106)
                .pageInstance("chat_page")
                .target("")
                .putString("message_id", msgId)
                .also {
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "富文本复制全文按钮点击(82106):" +
                    " messageId:$msgId" +
                    ", session_type:$sessionType"
        )
    }


//点点-富文本底部收藏按钮曝光
    fun richTextCollectImpression(
        sessionType: String,
        messageId: String
    ) {
        // The parameter order here is sessionType first, then messageId. This is the reverse of
        // richCopyViewShow, and both are Strings, so swapped arguments compile without error.
        if (PatchProxy.proxyVoid2Para(
                sessionType,
                messageId,
                this,
                UBATrackerUtils::class.java,
                11202
            )
        ) return
        // This is an IMPRESSION under event 97143; the matching click below is 97142.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(97143)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.IMPRESSION)
                .putString("message_id", messageId)
                .also {
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "主Chat-富文本底部收藏按钮-曝光上报(97143),"
                    + " message_id:$messageId"
                    + ", session_type:$sessionType"
        )
    }

    //点点-富文本底部收藏按钮点击
    fun richTextCollectClick(
        sessionType: String,
        messageId: String
    ) {
        // Same parameter order as richTextCollectImpression: sessionType first, then messageId.
        if (PatchProxy.proxyVoid2Para(
                sessionType,
                messageId,
                this,
                UBATrackerUtils::class.java,
                11198
            )
        ) return
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(97142)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.CLICK)
                .putString("message_id", messageId)
                .also {
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "主Chat-富文本底部收藏按钮-点击上报(97142),"
                    + " message_id:$messageId"
                    + ", session_type:$sessionType"
        )
    }


    //点点-发送按钮点击
    fun sendBtnClick(
        pageStatus: String,
        sourceContent:String,
        searchResultSource:String,
        dotsSessionId:String,
        keyboardIsShow: Boolean,
        questionMessageType: String,
        imageNum: Int,
        noteNum: Int,
        noteContentType: String
    ) {
        // Boolean and Int arguments are boxed into the Any array, in the same order as the
        // parameters.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus,
                    sourceContent,
                    searchResultSource,
                    dotsSessionId,
                    keyboardIsShow,
                    questionMessageType,
                    imageNum,
                    noteNum,
                    noteContentType
                ),
                this,
                UBATrackerUtils::class.java,
                11995
            )
        ) return
        // Uses page name dots_new_chat_page, not chat_page. image_num is sent as a String while
        // note_num is sent as a Long. For example, imageNum 3 and noteNum 2 become "3" and 2L.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113199)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putBoolean("keyboard_is_show", keyboardIsShow)
                .putString("question_message_type", questionMessageType)
                .putString("image_num", imageNum.toString())
                .putLong("note_num", noteNum.toLong())
                .putString("note_content_type", noteContentType)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "发送按钮点击(113199): " +
                    "pageStatus:$pageStatus " +
                    "sourceContent:$sourceContent " +
                    "searchResultSource:$searchResultSource " +
                    "dotsSessionId:$dotsSessionId " +
                    "keyboardIsShow:$keyboardIsShow " +
                    "questionMessageType:$questionMessageType " +
                    "imageNum:$imageNum " +
                    "noteNum:$noteNum " +
                    "noteContentType:$noteContentType"
        )
    }

    //点点-发送按钮曝光
    fun sendBtnImpression(
        pageStatus: String,
        sourceContent:String,
        searchResultSource:String,
        dotsSessionId:String
    ) {
        // The four-parameter form of the PatchProxy check, in parameter order.
        if (PatchProxy.proxyVoid4Para(
                pageStatus,
                sourceContent,
                searchResultSource,
                dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                12007
            )
        ) return
        // Event 113200 is the impression paired with the send click 113199. It carries the same
        // first four fields.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113200)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "发送按钮曝光(113200): " +
                    "pageStatus:$pageStatus " +
                    "sourceContent:$sourceContent " +
                    "searchResultSource:$searchResultSource " +
                    "dotsSessionId:$dotsSessionId"
        )
    }

    //点点-分享按钮点击
    fun shareButtonClick(
        pageStatus: String,
        sourceContent:String,
        searchResultSource:String,
        dotsSessionId:String,
        messageId:String
    ) {
        // The five-parameter form of the PatchProxy check; messageId is last.
        if (PatchProxy.proxyVoid5Para(
                pageStatus,
                sourceContent,
                searchResultSource,
                dotsSessionId,
                messageId,
                this,
                UBATrackerUtils::class.java,
                11907
            )
        ) return
        // The share click shares dots_new_chat_page and the four send-button fields, and adds
        // message_id.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113340)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("message_id", messageId)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "分享按钮点击(113340): " +
                    "pageStatus:$pageStatus " +
                    "sourceContent:$sourceContent " +
                    "searchResultSource:$searchResultSource " +
                    "dotsSessionId:$dotsSessionId " +
                    "messageId:$messageId"
        )
    }

    //点点-query发送
    fun sendQuery(
        messageIds: List<String>, inputType: String, itemType: String,
        nextUrl: String, traceId: String, itemNum: Int, imageNum: Int,
        isAward: Boolean, longitude: Double, latitude: Double,
        pushId: String?, sessionType:String, skillId:String?,
        chatId: String?, skillName:String?, skillSessionId: String
    ) {
        // The nullable pushId, skillId, chatId and skillName go into the array as they are,
        // including null.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    messageIds,
                    inputType,
                    itemType,
                    nextUrl,
                    traceId,
                    itemNum,
                    imageNum,
                    isAward,
                    longitude,
                    latitude,
                    pushId,
                    sessionType,
                    skillId,
                    chatId,
                    skillName,
                    skillSessionId
                ),
                this,
                UBATrackerUtils::class.java,
                10590
            )
        ) return
        // true maps to "1" and false to "2", never "0". The log prints this mapped string, not the
        // Boolean.
        val isAwardStr = if (isAward) "1" else "2"
        // An empty list gives "" rather than "[]". Otherwise the ids are JSON-encoded into one
        // string, so listOf("m1","m2") becomes ["m1","m2"] with quotes.
        var messageIdStr = ""
        if (messageIds.isEmpty()) {
            messageIdStr = ""
        } else {
            messageIdStr = JSONArray(messageIds).toString()
        }

        // The fields put here are always sent. The optional fields below are added to the same
        // builder, so track must stay after all of them.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(68978)
            .pageInstance("chat_page")
            .target("")
            .putString("message_id", messageIdStr)
            .putString("input_type", inputType)
            .putString("item_type", itemType)
            .putString("next_url", nextUrl)
            .putString("trace_id", traceId)
            .putInt("item_num", itemNum)
            .putInt("image_num", imageNum)
            .putString("is_award", isAwardStr)
            .putDouble("location_longitude", longitude)
            .putDouble("location_latitude", latitude)

        // chatId is only checked for null, so an empty chatId is still sent. skill_id and
        // skill_name are dropped when null or empty.
        chatId?.let { builder.putString("chat_id", it) }

        if (!skillId.isNullOrEmpty()) {
            builder.putString("skill_id", skillId)
        }
        if (!skillName.isNullOrEmpty()) {
            builder.putString("skill_name", skillName)
        }

        // skillSessionId cannot be null, so only the empty check applies.
        if (skillSessionId.isNotEmpty()) {
            builder.putString("skill_session_id",skillSessionId)
        }

        // session_type
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        // push_id
        if (!pushId.isNullOrEmpty()) {
            builder.putString("push_id", pushId)
        }

        // A single track call carries every field added above.
        TrackerBiz.getInstance().track(builder)
        // The log prints the raw nullable values, so an absent pushId, skillId, chatId or
        // skillName shows as "null".
        Log.i(
            "dian-tracker",
            "发送Query类型(68978): messageIds:$messageIdStr inputType:$inputType itemType:$itemType nextUrl:$nextUrl traceId:$traceId itemNum:$itemNum imageNum:$imageNum isAward:$isAwardStr longitude:$longitude latitude:$latitude pushId:$pushId skillId:$skillId chatId:$chatId skillName:$skillName skillSessionId:$skillSessionId, session_type:$sessionType"
        )
    }

    //点点-query发送失败
    fun sendQueryFail(
        word: String,
        errorCode: Int,
        serverCode: Int,
        serverMsg: String,
        sessionType: String
    ) {
        // The two Int codes are boxed for the five-parameter check.
        if (PatchProxy.proxyVoid5Para(
                word,
                errorCode,
                serverCode,
                serverMsg,
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10609
            )
        ) return
        // Event 65056 is the failure; tapping the failure mark is reported separately as 65057 by
        // retrySendQuery.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(65056)
                .pageInstance("chat_page")
                .target("")
                .putString("word", word)
                .putInt("error_code", errorCode)
                .putInt("server_code", serverCode)
                .putString("server_msg", serverMsg)
                .also {
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "query发送失败感叹号曝光(65056): word:$word errorCode:$errorCode serverCode:$serverCode serverMsg:$serverMsg" +
                    ", session_type:$sessionType"
        )
    }

    //点点-发送消息状态
    fun sendPushMessageStatus(
        status: String,
        content: String,
        errorCode: Int,
        serverCode: Int,
        serverMsg: String,
        traceId: String,
        event: String
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(
                    status,
                    content,
                    errorCode,
                    serverCode,
                    serverMsg,
                    traceId,
                    event
                ),
                this,
                UBATrackerUtils::class.java,
                10714
            )
        ) return
        // Every field is sent as given, with no empty checks.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(85183)
                .pageInstance("chat_page")
                .target("")
                .putString("status", status)
                .putString("content", content)
                .putInt("error_code", errorCode)
                .putInt("server_code", serverCode)
                .putString("server_msg", serverMsg)
                .putString("trace_id", traceId)
                .putString("event", event)
        )
        // The same status is also reported through BaseAPMTracker.recordNorthStarEvent for
        // diandian_and_chat_message_send_success_rate, with every field repeated in the map. The
        // map keys are camelCase, unlike the snake_case tracker keys.
        BaseAPMTracker.recordNorthStarEvent(
            "diandian_and_chat_message_send_success_rate",
            status,
            "diandian_chat",
            "lib_common",
            "UBATrackerUtils",
            mapOf(
                "status" to status,
                "content" to content,
                "errorCode" to errorCode,
                "serverCode" to serverCode,
                "serverMsg" to serverMsg,
                "traceId" to traceId,
                "event" to event
            )
        )
        // Logged after both reports, so this line appears only when the early return was not
        // taken.
        Log.i(
            "dian-tracker",
            "发送消息(85183): status:$status content:$content errorCode:$errorCode serverCode:$serverCode serverMsg:$serverMsg traceId:$traceId event:$event"
        )
    }


    //点点-结果选择整轮对话按钮
    fun selectRoundMessageClick(itemNum: Int, sessionType: String) {
        // itemNum is boxed as the first argument of the two-parameter check.
        if (PatchProxy.proxyVoid2Para(
                itemNum,
                sessionType,
                this, UBATrackerUtils::class.java, 10753
            )
        ) return
        // item_num is sent as an Int, and session_type only when non-empty.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(83939)
                .pageInstance("chat_page")
                .target("")
                .putInt("item_num", itemNum)
                .also {
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        Log.i("dian-tracker", "选择整轮对话按钮(83939): item_num:$itemNum, session_type:$sessionType")
    }

    //输入框选中的经验包曝光
    fun selectedSkillImpression(
        sessionType: String,
        skillName: String
    ) {
        if (PatchProxy.proxyVoid2Para(
                sessionType,
                skillName,
                this, UBATrackerUtils::class.java, 11367
            )
        ) return
        // Here session_type and skill_name are always put, even when empty.
        TrackerBiz.getInstance().track(
          TrackerEventDetail.Builder.newBuilder()
              .pointId(100170)
              .pageInstance("chat_page")
              .action(TrackLite.Action.IMPRESSION)
              .target("")
              .putString("session_type", sessionType)
              .putString("skill_name", skillName)
        )
        XHSLog.infoAppLog("dian-tracker",
            "输入框选中的经验包曝光(100170): "
                    + "sessionType:$sessionType"
                    + ",skillName:$skillName")
    }

    //点点-搜索会话曝光
    fun searchChatImpression(
        msgId: Long,
        searchId: String,
        chatId: String,
        exposureDialogueType: String
    ) {
        if (PatchProxy.proxyVoid4Para(
                msgId,
                searchId,
                chatId,
                exposureDialogueType,
                this, UBATrackerUtils::class.java, 11535
            )
        ) return
        // msg_id is sent as a Long, unlike the String message_id used by the other events.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(105301)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putLong("msg_id", msgId)
                .putString("search_id", searchId)
                .putString("chat_id", chatId)
                .putString("exposure_dialogue_type", exposureDialogueType)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "搜索对话曝光(105301): "
            + "msgId:$msgId"
            + " searchId:$searchId"
            + " chatId:$chatId"
            + " type:$exposureDialogueType"
        )
    }

    //点点-搜索会话点击
    fun searchChatClick(
        msgId: Long,
        searchId: String,
        chatId: String,
        exposureDialogueType: String
    ) {
        if (PatchProxy.proxyVoid4Para(
                msgId,
                searchId,
                chatId,
                exposureDialogueType,
                this, UBATrackerUtils::class.java, 11539
            )
        ) return
        // This is the click counterpart of event 105301 and has the same four fields.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(105302)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putLong("msg_id", msgId)
                .putString("search_id", searchId)
                .putString("chat_id", chatId)
                .putString("exposure_dialogue_type", exposureDialogueType)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "搜索对话点击(105302): "
            + "msgId:$msgId"
            + " searchId:$searchId"
            + " chatId:$chatId"
            + " type:$exposureDialogueType"
        )
    }


    //点点-搜索输入框点击
    fun searchInputClick(searchQuery: String, searchId: String) {
        if (PatchProxy.proxyVoid2Para(
                searchQuery,
                searchId,
                this, UBATrackerUtils::class.java, 11540
            )
        ) return
        // The key "searchquery" has no underscore, unlike the other keys, so readers of event
        // 105303 must use it exactly.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(105303)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("searchquery", searchQuery)
                .putString("search_id", searchId)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "搜索输入框点击(105303): "
            + "searchQuery:$searchQuery"
            + " searchId:$searchId"
        )
    }

    //右下角去创作曝光
    fun rightGoCreateImpression() {
        // There are no parameters, so only the object and class go to the check.
        if (PatchProxy.proxyVoid0Para(
                this,
                UBATrackerUtils::class.java, 11523
            )
        ) return
        // Event 104533 carries no fields beyond page, action and the empty label.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(104533)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "右下角去创作btn曝光(104533)"
        )
    }

    //右下角去创作点击
    fun rightGoCreateClick() {
        if (PatchProxy.proxyVoid0Para(
                this,
                UBATrackerUtils::class.java, 11525
            )
        ) return
        // Event 104534 is the click paired with impression 104533.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(104534)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "右下角去创作btn点击(104534)"
        )
    }


    fun shareButtonImpression(pageStatus:String, sourceContent:String, searchResultSource:String, dotsSessionId:String) {
        // If the proxy reports it handled the call, this method sends no event and writes no log.
        // Each method passes its own id to the proxy, and these ids are distinct across the class.
        // Keep them distinct when adding a method.
        if (PatchProxy.proxyVoid4Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 11906)) {
            return
        }
        // This is the only event in this class reported under dots_new_chat_page. Every other
        // method uses chat_page.
        val eventId = 113339
        val pageInstance = "dots_new_chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(pageInstance)
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog("dian-tracker", "分享按钮曝光($eventId): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    fun shareIconClick(messageId: String, sessionType: String) {
        if (PatchProxy.proxyVoid2Para(messageId, sessionType, this, UBATrackerUtils::class.java, 10831)) {
            return
        }
        val eventId = 92591
        val pageInstance = "chat_page"
        // No action is set on this builder. The same holds for every share method except
        // shareButtonImpression, and for startRecord. The guide card, sidebar, entrance, sub-chat
        // and order card methods set IMPRESSION or CLICK explicitly.
        val builder: TrackerEventDetail.Builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .target("")
            .putString("message_id", messageId)
        // An empty session type leaves the key out entirely rather than sending an empty value, so
        // the event simply lacks session_type.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        // The share methods and startRecord log through android.util.Log. The methods from
        // showGuideCardImpression on use XHSLog.infoAppLog. Both use the "dian-tracker" tag, so
        // one tag filter covers every event here.
        Log.i("dian-tracker", "富文本底部分享按钮点击($eventId): messageId:$messageId, session_type:$sessionType")
    }

    /**
     * itemNum is widened to Long for item_num, so 12 becomes 12L and cannot overflow. duration is
     * passed through as given, with no unit conversion here.
     */
    fun shareImageTimeConsuming(type:String, status:String, itemNum:Int, duration:Long) {
        if (PatchProxy.proxyVoid4Para(type, status, itemNum, duration, this, UBATrackerUtils::class.java, 11009)) {
            return
        }
        val eventId = 95635
        val pageInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(pageInstance)
                .target("")
                .putString("type", type)
                .putString("status", status)
                .putLong("item_num", itemNum.toLong())
                .putLong("duration", duration)
        )
        Log.i("dian-tracker", "生成长图/小红书笔记耗时($eventId): type:$type status:$status itemNum:$itemNum duration:$duration")
    }


    fun shareLinkClick(messageId: String, sessionType: String) {
        if (PatchProxy.proxyVoid2Para(messageId, sessionType, this, UBATrackerUtils::class.java, 10704)) {
            return
        }
        val eventId = 65774
        val pageInstance = "chat_page"
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .target("")
            .putString("message_id", messageId)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "复制链接按钮按钮($eventId): messageId:$messageId, session_type:$sessionType")
    }

    /**
     * source is always sent, even when empty. Only session_type is dropped when empty.
     */
    fun shareMomentClick(messageId: String, source: String, sessionType: String) {
        if (PatchProxy.proxyVoid3Para(messageId, source, sessionType, this, UBATrackerUtils::class.java, 10710)) {
            return
        }
        val eventId = 92593
        val pageInstance = "chat_page"
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .target("")
            .putString("message_id", messageId)
            .putString("source", source)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "分享到朋友圈按钮($eventId): messageId:$messageId ，source: $source, session_type:$sessionType")
    }

    fun sharePanelClick(
        buttonName:String,
        triggerAction:String,
        pageSource:String,
        subjectType:String?,
        subDetailNumber:Int,
        sessionId:String = "",
        messageId:String = "",
        title:String = "",
        content:String = "",
        tag:String = ""
    ) {
        // Methods with more than four parameters pass their arguments to the proxy as an array.
        // The array order matches the parameter list.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(buttonName, triggerAction, pageSource, subjectType, subDetailNumber, sessionId, messageId, title, content, tag), this, UBATrackerUtils::class.java, 10997)) {
            return
        }
        val eventId = 95308
        val pageInstance = "chat_page"
        // subDetailNumber is sent under the key subject_detail_num; the key does not follow the
        // parameter name.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .target("")
            .putString("button_name", buttonName)
            .putString("trigger_action", triggerAction)
            .putString("page_source", pageSource)
            .putInt("subject_detail_num", subDetailNumber)
        // Only null leaves out subject_type. An empty string is still put. This differs from
        // sessionId, messageId, title, content and tag below, which are left out when empty.
        if (subjectType != null) {
            builder.putString("subject_type", subjectType)
        }
        if (sessionId.isNotEmpty()) {
            builder.putString("session_id", sessionId)
        }
        if (messageId.isNotEmpty()) {
            builder.putString("message_id", messageId)
        }
        if (title.isNotEmpty()) {
            builder.putString("title", title)
        }
        if (content.isNotEmpty()) {
            builder.putString("content", content)
        }
        if (tag.isNotEmpty()) {
            builder.putString("tag", tag)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "分享面板点击($eventId): buttonName:$buttonName triggerAction:$triggerAction pageSource:$pageSource subject_type:$subjectType subDetailNumber:$subDetailNumber sessionId:$sessionId messageId:$messageId title:$title content:$content tag:$tag")
    }


    /**
     * isGodCameraMsg goes out as a boolean. image_id and message_id are always sent even when
     * empty; only session_type is conditional.
     */
    fun sharePanelExpose(triggerAction: String, pageSource: String, imageId: String, messageId: String, isGodCameraMsg: Boolean, sessionType: String) {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(triggerAction, pageSource, imageId, messageId, isGodCameraMsg, sessionType), this, UBATrackerUtils::class.java, 10994)) {
            return
        }
        val eventId = 95307
        val pageInstance = "chat_page"
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .target("")
            .putString("trigger_action", triggerAction)
            .putString("page_source", pageSource)
            .putString("image_id", imageId)
            .putString("message_id", messageId)
            .putBoolean("is_god_camera_msg", isGodCameraMsg)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        // The log text here is the same as in shareViewShow. Only the event id in parentheses
        // tells the two apart in the log.
        Log.i("dian-tracker", "分享面板曝光($eventId): triggerAction:$triggerAction pageSource:$pageSource imageId:$imageId messageId:$messageId isGodCameraMsg:$isGodCameraMsg sessionType:$sessionType")
    }

    /**
     * 图片预览分享面板条目点击。button_name is the clicked item's panel type name.
     */
    fun sharePanelClickItem(shareData: ShareData?, isGodCameraSuit: Boolean, position: String, sessionType: String, sessionPage: String, isGenerateImage: Boolean, messageId: String, imageId: String) {
        val eventId = 95308
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance("chat_page")
            .target("")
            .putString("button_name", shareData?.panelType?.name ?: "")
            .putString("page_source", "image_page")
            .putBoolean("is_god_camera_suit", isGodCameraSuit)
            .putString("position", position)
            .putString("session_type", sessionType)
            .putString("session_page", sessionPage)
            .putBoolean("is_generate_image", isGenerateImage)
            .putString("message_id", messageId)
            .putString("image_id", imageId)
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "分享面板条目点击($eventId): panelType:${shareData?.panelType} position:$position messageId:$messageId imageId:$imageId")
    }


    fun sharePanelIconImpression(
        buttonName:String,
        triggerAction:String,
        pageSource:String,
        subjectType:String?,
        subDetailNumber:Int,
        sessionId:String = "",
        messageId:String = "",
        title:String = "",
        content:String = "",
        tag:String = ""
    ) {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(buttonName, triggerAction, pageSource, subjectType, subDetailNumber, sessionId, messageId, title, content, tag), this, UBATrackerUtils::class.java, 11003)) {
            return
        }
        val eventId = 117175
        val pageInstance = "chat_page"
        // The fields and the empty/null rules match sharePanelClick. Only the event id and log
        // text differ, so keep the two in step.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .target("")
            .putString("button_name", buttonName)
            .putString("trigger_action", triggerAction)
            .putString("page_source", pageSource)
            .putInt("subject_detail_num", subDetailNumber)
        // Same rule as sharePanelClick: null omits subject_type, but an empty string is still put.
        if (subjectType != null) {
            builder.putString("subject_type", subjectType)
        }
        if (sessionId.isNotEmpty()) {
            builder.putString("session_id", sessionId)
        }
        if (messageId.isNotEmpty()) {
            builder.putString("message_id", messageId)
        }
        if (title.isNotEmpty()) {
            builder.putString("title", title)
        }
        if (content.isNotEmpty()) {
            builder.putString("content", content)
        }
        if (tag.isNotEmpty()) {
            builder.putString("tag", tag)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "分享面板icon曝光($eventId): buttonName:$buttonName triggerAction:$triggerAction pageSource:$pageSource subject_type:$subjectType subDetailNumber:$subDetailNumber sessionId:$sessionId messageId:$messageId title:$title content:$content tag:$tag")

    }

    fun shareSaveClick(messageId: String, sessionType: String) {
        if (PatchProxy.proxyVoid2Para(messageId, sessionType, this, UBATrackerUtils::class.java, 10707)) {
            return
        }
        val eventId = 92594
        val pageInstance = "chat_page"
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .target("")
            .putString("message_id", messageId)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "保存图片到本地按钮($eventId): messageId:$messageId, session_type:$sessionType")
    }

    /**
     * msgId is sent under message_id, the same key the other share events use. input_type is
     * always sent, even when empty.
     */
    fun shareViewShow(msgId: String, inputType: String) {
        if (PatchProxy.proxyVoid2Para(msgId, inputType, this, UBATrackerUtils::class.java, 10566)) {
            return
        }
        val eventId = 82108
        val pageInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(pageInstance)
                .target("")
                .putString("message_id", msgId)
                .putString("input_type", inputType)
        )
        // The log text matches sharePanelExpose; the event id in parentheses distinguishes them.
        Log.i("dian-tracker", "分享面板曝光($eventId): messageId:${msgId} inputType:$inputType")
    }

    /**
     * Same shape as shareMomentClick: source always sent, session_type only when non-empty.
     */
    fun shareWechatClick(messageId: String, source: String, sessionType: String) {
        if (PatchProxy.proxyVoid3Para(messageId, source, sessionType, this, UBATrackerUtils::class.java, 10699)) {
            return
        }
        val eventId = 65775
        val pageInstance = "chat_page"
        val builder: TrackerEventDetail.Builder = TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(pageInstance)
                .target("")
                .putString("message_id", messageId)
                .putString("source", source)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "分享至微信好友按钮($eventId): messageId:$messageId , source: $source, session_type:$sessionType")
    }
    // ========== 功能引导卡片相关埋点 ==========

    /**
     * 功能引导卡片曝光
     */
    fun showGuideCardImpression(templateId: String, objectPosition: Int) {
        if (PatchProxy.proxyVoid2Para(templateId, objectPosition, this, UBATrackerUtils::class.java, 11512)) {
            return
        }
        val eventId = 104528
        val pageInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(pageInstance)
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("template_id", templateId)
                .putInt("object_position", objectPosition)
        )
        XHSLog.infoAppLog("dian-tracker", "功能引导卡片曝光($eventId): templateId:$templateId objectPosition:$objectPosition")
    }

    // ========== 侧边栏搜索相关埋点 ==========

    /**
     * 侧边栏搜索曝光
     */
    fun sidebarSearchImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 11532)) {
            return
        }
        val eventId = 105299
        val pageInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(pageInstance)
                .action(TrackLite.Action.IMPRESSION)
                .target("")
        )
        XHSLog.infoAppLog("dian-tracker", "侧边栏搜索曝光($eventId)")
    }

    /**
     * 侧边栏搜索点击
     */
    fun sidebarSearchClick() {
        // This event carries no fields. It differs from sidebarSearchImpression only in event id
        // and action.
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 11533)) {
            return
        }
        val eventId = 105300
        val pageInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(pageInstance)
                .action(TrackLite.Action.CLICK)
                .target("")
        )
        XHSLog.infoAppLog("dian-tracker", "侧边栏搜索点击($eventId)")
    }

    // ========== 侧边栏任务更新下挂相关埋点 ==========

    /**
     * 侧边栏任务更新下挂点击
     * @param taskTitle 任务标题
     * @param taskId 任务ID
     */
    fun sidebarTaskUpdateClick(taskTitle: String, taskId: String) {
        if (PatchProxy.proxyVoid2Para(taskTitle, taskId, this, UBATrackerUtils::class.java, 11341)) {
            return
        }
        val eventId = 100622
        // Despite its name, this value is set as the page instance, exactly like pageInstance in
        // the other methods.
        val sectionInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(sectionInstance)
                .target("")
                .action(TrackLite.Action.CLICK)
                .putString("task_title", taskTitle)
                .putString("task_id", taskId)
        )
        XHSLog.infoAppLog("dian-tracker", "侧边栏任务更新下挂点击($eventId): task_title:$taskTitle, task_id:$taskId")
    }

    /**
     * 侧边栏任务更新下挂曝光
     * @param taskTitle 任务标题
     * @param taskId 任务ID
     */
    fun sidebarTaskUpdateImpression(taskTitle: String, taskId: String) {
        if (PatchProxy.proxyVoid2Para(taskTitle, taskId, this, UBATrackerUtils::class.java, 11345)) {
            return
        }
        val eventId = 100623
        val sectionInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(sectionInstance)
                .target("")
                .action(TrackLite.Action.IMPRESSION)
                .putString("task_title", taskTitle)
                .putString("task_id", taskId)
        )
        XHSLog.infoAppLog("dian-tracker", "侧边栏任务更新下挂曝光($eventId): task_title:$taskTitle, task_id:$taskId")
    }

    // ========== Loading富文本来源入口埋点 ==========

    /**
     * Loading富文本来源入口曝光
     */
    fun sourceEntranceImpression(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 11243)) {
            return
        }
        val eventId = 98624
        val pageInstance = "chat_page"

        // Unlike the share events, the action is set here before the optional session_type is
        // added.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .action(TrackLite.Action.IMPRESSION)
            .target("")

        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog("dian-tracker", "loading富文本来源入口曝光($eventId), session_type:$sessionType")
    }

    /**
     * Loading富文本来源入口点击
     */
    fun sourceEntranceClick(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 11246)) {
            return
        }
        val eventId = 98625
        val pageInstance = "chat_page"

        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .action(TrackLite.Action.CLICK)
            .target("")

        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog("dian-tracker", "loading富文本来源入口点击($eventId), session_type:$sessionType")
    }

    // ========== 子对话埋点 ==========

    /**
     * 子对话返回按钮点击
     */
    fun subChatBackClick(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 11311)) {
            return
        }
        val eventId = 100135
        val pageInstance = "chat_page"

        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .action(TrackLite.Action.CLICK)
            .target("")

        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog("dian-tracker", "子对话返回按钮点击($eventId): sessionType:$sessionType")
    }

    // ========== 下单卡组件埋点 ==========

    /**
     * 下单卡声明信息点击
     */
    fun statementInfoClick(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        selectedSkuId: String
    ) {
        // Unlike the share and entrance events, every field here is sent even when empty,
        // including session_type. A caller with no session type still produces the key.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(chatId, skuId, skillId, skillSessionId, sessionType, messageId, selectedSkuId), this, UBATrackerUtils::class.java, 11386)) {
            return
        }
        val eventId = 101180
        val pageInstance = "chat_page"

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(pageInstance)
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.infoAppLog("dian-tracker", "下单卡声明信息($eventId): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId")
    }

    /**
     * 下单卡规格选择确认
     */
    fun specConfirmClick(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        selectedSkuId: String
    ) {
        // The field list matches statementInfoClick exactly; only the event id and log text
        // differ. Change both methods together.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(chatId, skuId, skillId, skillSessionId, sessionType, messageId, selectedSkuId), this, UBATrackerUtils::class.java, 11388)) {
            return
        }
        val eventId = 101181
        val pageInstance = "chat_page"

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(eventId)
                .pageInstance(pageInstance)
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.infoAppLog("dian-tracker", "下单卡规格选择确认($eventId): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId")
    }

    /**
     * 语音按钮长按点击
     */
    fun startRecord(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 10603)) {
            return
        }
        val eventId = 68091
        val pageInstance = "chat_page"

        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance(pageInstance)
            .target("")

        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "语音按钮长按点击($eventId): , session_type:$sessionType")
    }



    // --- Sub-Chat ---
    fun subChatMoreClick(sessionType: String) {
        // An empty sessionType leaves the session_type key out entirely rather than sending an
        // empty value. The same check guards session_type in the next two sub-chat events.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(100136).pageInstance("chat_page").action(TrackLite.Action.CLICK).target("").apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) })
        // The number in each log message repeats the one passed to o(...). Keep the two in step
        // when an event number changes, or the logs will point at the wrong event.
        XHSLog.r("dian-tracker", "子对话更多按钮点击(100136): sessionType:$sessionType")
    }
    fun subChatMoreMenuClick(sessionType: String, channelTabType: String) {
        // channel_tab_type is added with no emptiness check, so an empty channelTabType is still
        // sent under its key, while session_type may be missing.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(100137).pageInstance("chat_page").action(TrackLite.Action.CLICK).target("").apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }.putString("channel_tab_type", channelTabType))
        XHSLog.r("dian-tracker", "子对话更多菜单点击(100137): sessionType:$sessionType channelTabType:$channelTabType")
    }
    fun subChatDeleteConfirmClick(sessionType: String, channelTabType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(100268).pageInstance("chat_page").action(TrackLite.Action.CLICK).target("").apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }.putString("channel_tab_type", channelTabType))
        XHSLog.r("dian-tracker", "子对话删除确认弹窗点击(100268): sessionType:$sessionType channelTabType:$channelTabType")
    }

    // --- Suggest ---
    fun sugItemClick(content: String, sessionType: String, scene: String) {
        // content is always attached, while session_type and scene are each attached only when
        // non-empty. A call with ("a", "", "x") therefore carries content and scene but no
        // session_type key.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(93865).pageInstance("chat_page").target("").putString("content", content)
            .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            .apply { if (scene.isNotEmpty()) putString("scene", scene) })
        // This event is logged through android.util.Log, so its line goes to logcat rather than
        // through XHSLog like the others.
        Log.i("dian-tracker","Sug内容点击(93865): content:$content, session_type:$sessionType, scene:$scene")
    }

    // --- Update Dialog ---
    fun suggestUpdateDialogClick() {
        // The click and impression for this dialog use adjacent numbers (97151 and 97152). Only
        // the number and the TrackLite action differ between the two calls.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(97151).pageInstance("chat_page").target("").action(TrackLite.Action.CLICK))
        XHSLog.r("dian-tracker", "建议更新弹窗-点击上报(97151)")
    }
    fun suggestUpdateDialogImpression() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(97152).pageInstance("chat_page").target("").action(TrackLite.Action.IMPRESSION))
        XHSLog.r("dian-tracker", "建议更新弹窗-曝光上报(97152)")
    }

    // --- Task ---
    fun taskUnreadBtnClick(sessionType: String, chatId: String) {
        // Unlike the sub-chat events, session_type and chat_id are added here without an emptiness
        // check, so empty strings are sent as they are.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(100584).pageInstance("chat_page").target("").action(TrackLite.Action.CLICK).putString("session_type", sessionType).putString("chat_id", chatId))
        XHSLog.r("dian-tracker", "未读消息快捷按钮点击(100584): session_type:$sessionType, chat_id:$chatId")
    }
    fun taskUnreadBtnImpression(sessionType: String, chatId: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(100585).pageInstance("chat_page").target("").action(TrackLite.Action.IMPRESSION).putString("session_type", sessionType).putString("chat_id", chatId))
        XHSLog.r("dian-tracker", "未读消息快捷按钮曝光(100585): session_type:$sessionType, chat_id:$chatId")
    }

    // --- 反馈 / 推词 ---
    fun submitFeedbackImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, bubbleType: String) {
        // The feedback, suggested-word and switch-button events use "dots_new_chat_page", not the
        // "chat_page" used above.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113344).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("bubble_type", bubbleType))
        XHSLog.r("dian-tracker", "提交反馈曝光(113344): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId bubbleType:$bubbleType")
    }
    fun submitFeedbackClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, obtainedFilterOptions: String, shareExtraInfo: String, bubbleType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113345).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("obtained_filter_options", obtainedFilterOptions).putString("share_extra_info", shareExtraInfo).putString("bubble_type", bubbleType))
        // The log line lists every field sent except shareExtraInfo.
        XHSLog.r("dian-tracker", "提交反馈点击(113345): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId obtainedFilterOptions:$obtainedFilterOptions bubbleType:$bubbleType")
    }
    fun suggestWordItemImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, tagName: String, tagConcreteType: String, aioDims: DotsAioTrackDims) {
        val b = TrackerBiz.getInstance()
        val bb = TrackerEventDetail.Builder.newBuilder().pointId(113308).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
            .putString("tag_name", tagName).putString("tag_concrete_type", tagConcreteType)
        // The builder that gets sent is the one returned by withAioDims, not bb itself. Any field
        // added to bb must be added before this call to be included.
        b.track(bb.withAioDims(aioDims))
        XHSLog.r("dian-tracker", "推词词条曝光(113308): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId tagName:$tagName tagConcreteType:$tagConcreteType")
    }
    fun suggestWordItemClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, imageNum: Int, noteContentType: String, questionMessageType: String, tagName: String, tagConcreteType: String, aioDims: DotsAioTrackDims) {
        val b = TrackerBiz.getInstance()
        val bb = TrackerEventDetail.Builder.newBuilder().pointId(113309).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
            .putString("image_num", imageNum.toString()).putString("note_content_type", noteContentType).putString("question_message_type", questionMessageType).putString("tag_name", tagName).putString("tag_concrete_type", tagConcreteType)
        b.track(bb.withAioDims(aioDims))
        XHSLog.r("dian-tracker", "推词词条点击(113309): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId imageNum:$imageNum noteContentType:$noteContentType questionMessageType:$questionMessageType tagName:$tagName tagConcreteType:$tagConcreteType")
    }
    fun suggestWordPanelImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, tagName: String, tagConcreteType: String, aioDims: DotsAioTrackDims) {
        val b = TrackerBiz.getInstance()
        val bb = TrackerEventDetail.Builder.newBuilder().pointId(113307).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
            .putString("tag_name", tagName).putString("tag_concrete_type", tagConcreteType)
        b.track(bb.withAioDims(aioDims))
        XHSLog.r("dian-tracker", "推词面板曝光(113307): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId tagName:$tagName tagConcreteType:$tagConcreteType")
    }
    fun suggestWordModuleImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, tagNum: Int) {
        // tagNum goes through j() as an Int, unlike image_num, which is sent as a string.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113310).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putInt("tag_num", tagNum))
        XHSLog.r("dian-tracker", "推词模块曝光(113310): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId tagNum:$tagNum")
    }
    fun suggestWordModuleSlide(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, tagNum: Int) {
        // This is the only SLIDE action here. Its log line records only tagNum, although all five
        // fields are sent.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(117594).pageInstance("dots_new_chat_page").action(TrackLite.Action.SLIDE).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putInt("tag_num", tagNum))
        XHSLog.r("dian-tracker", "推词模块滑动(117594): tagNum:$tagNum")
    }
    fun suggestWordModuleItemImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, objectIndexInTab: Int, contentName: String) {
        // object_index_in_tab is an Int here and goes through j(). The switch-button events send
        // the same key as a Long through k().
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113311).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putInt("object_index_in_tab", objectIndexInTab).putString("content_name", contentName))
        XHSLog.r("dian-tracker", "推词模块词条曝光(113311): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId objectIndexInTab:$objectIndexInTab contentName:$contentName")
    }
    fun suggestWordModuleItemClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, objectIndexInTab: Int, contentName: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113312).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putInt("object_index_in_tab", objectIndexInTab).putString("content_name", contentName))
        XHSLog.r("dian-tracker", "推词模块词条点击(113312): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId objectIndexInTab:$objectIndexInTab contentName:$contentName")
    }

    // --- 切换按钮 ---
    fun switchButtonImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, answerMessageId: String, answerMessageOrder: Long, bubbleType: String, objectIndexInTab: Long) {
        // answerMessageOrder and objectIndexInTab are Longs and go through k(). Passing an Int
        // index from the suggested-word events needs a widening conversion first.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113336).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
            .putString("message_id", messageId).putString("answer_message_id", answerMessageId).putLong("answer_message_order", answerMessageOrder).putString("bubble_type", bubbleType).putLong("object_index_in_tab", objectIndexInTab))
        XHSLog.r("dian-tracker", "切换按钮曝光(113336): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType objectIndexInTab:$objectIndexInTab")
    }
    fun switchButtonClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, answerMessageId: String, answerMessageOrder: Long, bubbleType: String, objectIndexInTab: Long, selectStatus: String) {
        // This event matches the switch-button impression field for field, plus select_status.
        // Keep the shared fields in the same form in both so the two events line up.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113337).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).target("")
            .putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId)
            .putString("message_id", messageId).putString("answer_message_id", answerMessageId).putLong("answer_message_order", answerMessageOrder).putString("bubble_type", bubbleType).putLong("object_index_in_tab", objectIndexInTab).putString("select_status", selectStatus))
        XHSLog.r("dian-tracker", "切换按钮点击(113337): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType objectIndexInTab:$objectIndexInTab selectStatus:$selectStatus")
    }

    /** 思考过程详情页-曝光停留(98628) */
    fun thinkingProcessPageImpression(entryType: String, duration: Int, sessionType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
            .pointId(98628).pageInstance("chat_page").action(TrackLite.Action.IMPRESSION).target("")
            .putString("entry_type", entryType).putInt("duration", duration).apply {
                // session_type is attached only when non-empty, so "" and a missing session look
                // the same downstream. The methods below follow the same rule.
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        XHSLog.r(
            "dian-tracker",
            "思考过程详情页曝光/停留时长(98628),entry_type:$entryType ,duration:$duration, session_type:$sessionType"
        )
    }

    /** 历史内容点击(79333) */
    fun topicClick(itemType: String, topicId: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(79333).pageInstance("chat_page").target("")
            .putString("item_type", itemType).putString("topic_id", topicId))
        Log.i("dian-tracker", "历史内容(79333): itemType:$itemType topicId:$topicId")
    }

    /** isShow=true→90207, false→90208 */
    fun topicGuideTrackEvent(isShow: Boolean) {
        // One flag picks between two point ids, so the show and hide events stay paired: true
        // sends 90207, false sends 90208.
        val pointId = if (isShow) 90207 else 90208
        // Only the point id is set here; unlike the other events, no page name, action or fields
        // are attached.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(pointId))
        XHSLog.r("dian-tracker", "MainDrawerHistoryManager: pointId=$pointId ")
    }

    /** sug词点击(88935) */
    fun touchSug(
        content: String,
        turn: String,
        sessionType: String,
        skillId: String,
        skillName: String,
        inputType: String,
        itemIndex: Int
    ) {
        // content, turn, input_type and item_index are always sent, even when empty. Only
        // session_type, skill_id and skill_name are dropped when empty.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(88935).pageInstance("chat_page").target("")
            .putString("content", content).putString("turn", turn).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
                if (skillId.isNotEmpty()) putString("skill_id", skillId)
                if (skillName.isNotEmpty()) putString("skill_name", skillName)
            }.putString("input_type", inputType).putInt("item_index", itemIndex))
        XHSLog.r(
            "dian-tracker",
            "用户点击sug词(88935): content:$content turn:$turn session_type:$sessionType skill_id:$skillId skill_name:$skillName input_type:$inputType item_index:$itemIndex"
        )
    }

    /** 绑定弹窗-去绑定点击(92204) */
    fun tracKBindXHSClickConfirm() {
        // This event has no log line, unlike most events here, so it only shows up in the tracker
        // output.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(92204).pageInstance("chat_page").target(""))
    }

    /** 归档记录-点击(100482) */
    fun trackArchiveRecordClick() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(100482).pageInstance("chat_page").action(TrackLite.Action.CLICK).target(""))
        XHSLog.r("dian-tracker", "归档记录-点击(100482)")
    }

    /** 归档记录-曝光(100483) */
    fun trackArchiveRecordImpression() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(100483).pageInstance("chat_page").action(TrackLite.Action.IMPRESSION).target(""))
        XHSLog.r("dian-tracker", "归档记录-曝光(100483)")
    }

    /** 绑定弹窗-弹窗曝光(92203) */
    fun trackBindXHSDialogShow() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(92203).pageInstance("chat_page").target(""))
    }

    /** 蓝链内容点击/曝光 */
    fun trackBlueLink(msgId: String, tab: String, traceId: String, pointId: Int, sessionType: String) {
        // The caller picks the point id, so this one method covers both click and impression. It
        // is the only event here that passes "Diandian_link" to e instead of an empty string.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(pointId).pageInstance("chat_page").target("Diandian_link")
            .putString("message_id", msgId).putString("channel_tab_name", tab).putString("trace_id", traceId).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        Log.i("dian-tracker", "蓝链点击/曝光($pointId): msgId:$msgId tab:$tab traceId:$traceId, session_type:$sessionType")
    }

    /** 语音面板-取消语音按钮点击(98917) */
    fun trackCancelVoiceClick(sessionType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(98917).pageInstance("chat_page").target("")
            .action(TrackLite.Action.CLICK).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        Log.i("dian-tracker", "取消语音面板点击(98917), session_type:$sessionType")
    }

    /** 语音面板-取消语音面板曝光(98916) */
    fun trackCancelVoicePanelShow(sessionType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(98916).pageInstance("chat_page").target("")
            .action(TrackLite.Action.IMPRESSION).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        Log.i("dian-tracker", "取消语音面板曝光(98916), session_type:$sessionType")
    }

    /** 引用角标-点击(97677) */
    fun trackCiteBadgeClick(messageId: String, chatId: String, messageTypeStr: String, sessionType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(97677).action(TrackLite.Action.CLICK)
            .pageInstance("chat_page").target("")
            .putString("message_id", messageId)
            .putString("chat_id", chatId)
            .putString("message_type_str", messageTypeStr).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        XHSLog.r("dian-tracker", "引用角标点击（97677）: messageId:$messageId chatId:$chatId messageTypeStr:$messageTypeStr, session_type:$sessionType")
    }

    /** 引用角标-曝光(97676) */
    fun trackCiteBadgeExposure(messageId: String, chatId: String, messageTypeStr: String, sessionType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(97676).pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION).target("")
            .putString("message_id", messageId)
            .putString("chat_id", chatId)
            .putString("message_type_str", messageTypeStr).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        XHSLog.r("dian-tracker", "引用角标曝光（97676）: messageId:$messageId chatId:$chatId messageTypeStr:$messageTypeStr, session_type:$sessionType")
    }

    /** Sends a chat page event with the given point id, params and optional action. */
    fun trackCustomEvent(pointId: Int, params: Map<String, String?>, sessionType: String? = null, action: TrackLite.Action? = null) {
        // The action is optional. When it is null, d is never called, so the event carries
        // whatever action the builder has by default.
        val builder = TrackerEventDetail.Builder.newBuilder().pointId(pointId).pageInstance("chat_page").target("")
        if (action != null) {
            builder.action(action)
        }
        // Params are added in the map's iteration order. Values are strings only, so numeric
        // fields sent through this path arrive as text.
        for ((key, value) in params) {
            builder.putString(key, value)
        }
        // A null and an empty session type are treated alike: neither adds a session_type field.
        if (!sessionType.isNullOrEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
    }

    /** DSL埋点, skipped when pointId is not positive */
    fun trackDotsDslEvent(pointId: Int, trackData: Map<*, *>) {
        // Zero and negative point ids are rejected here, so a missing id (for example 0 from an
        // unset field) is logged at this level and never reaches the tracker.
        if (pointId <= 0) {
            XHSLog.warnAppLog("dian-tracker", "DSL埋点跳过: invalid pointId=$pointId")
            return
        }
        // The action and the common params are both derived from the same trackData map, which is
        // also passed through unchanged.
        dotsSparkDslEvent(pointId, resolveDslTrackAction(trackData), toDotsRebornCommonParams(trackData), trackData)
    }

    /** 历史记录-点击(100348) */
    fun trackHistoryRecordClick() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(100348).pageInstance("chat_page").action(TrackLite.Action.CLICK).target(""))
        XHSLog.r("dian-tracker", "历史记录-点击(100348)")
    }

    /** 历史会话-点击(100358) */
    fun trackHistorySessionClick(objectPosition: Int, itemType: String, topicId: String, type: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(100358).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK).target("")
            .putInt("object_position", objectPosition)
            .putString("item_type", itemType)
            .putString("topic_id", topicId)
            .putString("type", type))
        XHSLog.r("dian-tracker", "历史会话-点击(100358): objectPosition:$objectPosition itemType:$itemType topicId:$topicId type:$type")
    }

    /** 历史会话-曝光(100359) */
    fun trackHistorySessionImpression(objectPosition: Int, itemType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(100359).pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION).target("")
            .putInt("object_position", objectPosition)
            .putString("item_type", itemType))
        XHSLog.r("dian-tracker", "历史会话-曝光(100359): objectPosition:$objectPosition itemType:$itemType")
    }

    /** 文字输入按钮点击(83916) */
    fun trackInputChangeEvent(inputType: String, sessionType: String) {
        // No action is passed, so this event goes out without d being called.
        trackCustomEvent(83916, mapOf("input_type" to inputType), sessionType)
        Log.i("dian-tracker", "文字输入按钮(83916): inputType:$inputType, session_type:$sessionType")
    }

    /** loading组件点击(98622) */
    fun trackLoadingClick(loadingSeq: Int, loadingType: String, sessionType: String) {
        // loading_seq is sent through j as a number, while loading_type stays a string.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(98622).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK).target("")
            .putInt("loading_seq", loadingSeq)
            .putString("loading_type", loadingType).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        XHSLog.r("dian-tracker", "loading组件点击(98622),loading_seq:$loadingSeq ,loadingType:$loadingType, session_type:$sessionType")
    }

    /** loading组件曝光(88931) */
    fun trackLoadingImpression(duration: Int, loadingType: String, content: String, title: String, sessionType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(88931).pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION).target("")
            .putInt("duration", duration)
            .putString("loading_type", loadingType)
            .putString("content", content)
            .putString("title", title).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        XHSLog.r("dian-tracker", "loading组件曝光(88931),duration:$duration,loadingType:$loadingType,content:$content,title:$title, session_type:$sessionType")
    }

    /** 点点地图点击(91895) */
    fun trackMapClick(messageId: String, chatId: String, sessionType: String) {
        // No action is set on this event or on the map impression below, unlike the paired click
        // and impression events that call d.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(91895).pageInstance("chat_page").target("")
            .putString("message_id", messageId).putString("chat_id", chatId).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        Log.i("dian-tracker", "点点地图跳转按钮点击(91895): messageId:$messageId, session_type:$sessionType")
    }

    /** 点点地图曝光(91894) */
    fun trackMapShow(messageId: String, chatId: String, sessionType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(91894).pageInstance("chat_page").target("")
            .putString("message_id", messageId).putString("chat_id", chatId).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        Log.i("dian-tracker", "点点地图组件曝光(91894): messageId:$messageId, session_type:$sessionType")
    }

    /** 使用记忆功能-点击(99471) */
    fun trackMemorySettingButtonClick(afterButtonStatus: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(99471).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK).target("")
            .putString("after_button_status", afterButtonStatus))
        XHSLog.r("dian-tracker", "使用记忆功能-点击(99471), afterButtonStatus=$afterButtonStatus")
    }

    /** 使用记忆功能-曝光(99472) */
    fun trackMemorySettingButtonImpression() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(99472).pageInstance("chat_page").action(TrackLite.Action.IMPRESSION).target(""))
        XHSLog.r("dian-tracker", "使用记忆功能-曝光(99472)")
    }

    /** 消息级别打点 - CNY开奖卡片或领取奖励 isCny=true→94826, false→94827 */
    fun trackMessagePrice(isCny: Boolean, messageId: String, price: String) {
        // isCny selects both the point id and the log label, so 94826 is always logged as the CNY
        // card and 94827 as the reward click.
        val pointId = if (isCny) 94826 else 94827
        val label = if (isCny) "cny开奖卡片" else "领取奖励按钮点击"
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(pointId).pageInstance("chat_page").target("")
            .putString("message_id", messageId).putString("price", price))
        Log.i("dian-tracker", "$label($pointId): messageId:$messageId price:$price")
    }

    /** 攻略模式引导卡-点击(97229) */
    fun trackPageGuideCardClick(msgId: String, sessionType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(97229).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK).target("")
            .putString("message_id", msgId).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        Log.i("dian-tracker", "攻略模式引导卡点击(97229),msgId:$msgId, session_type:$sessionType")
    }

    /** 攻略模式引导卡-曝光(97228) */
    fun trackPageGuideCardImpression(msgId: String, sessionType: String) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(97228).pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION).target("")
            .putString("message_id", msgId).apply {
                if (sessionType.isNotEmpty()) putString("session_type", sessionType)
            })
        Log.i("dian-tracker", "攻略模式引导卡曝光(97228),msgId:$msgId, session_type:$sessionType")
    }


    // 页面曝光：曝光事件ID，页面描述
    fun trackPageImpression(impressionEventId: Int, pageName: String) {
        // pageName is used only in the log line. The reported page name is always "chat_page",
        // whatever the caller passes.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(impressionEventId)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .pageInstance(""))
        XHSLog.infoAppLog("dian-tracker", "$pageName impression($impressionEventId)")
    }

    // 页面停留时长：曝光事件ID，停留时长，页面描述
    fun trackPagePE(impressionEventId: Int, duration: Long, pageName: String) {
        // Only these three event IDs report the dwell time under "duration_ms". Every other ID
        // uses "duration". Adding an ID here renames its field. The log line says "ms" for both
        // keys.
        val durationKey = when(impressionEventId) {
            109619, 109621, 109623 -> "duration_ms"
            else -> "duration"
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(impressionEventId)
                .pageInstance("chat_page")
                .action(TrackLite.Action.PAGE_END)
                .pageInstance("")
                .putLong(durationKey, duration)
        )
        // The log line prints the key actually used, so it shows whether an event went out as
        // "duration" or "duration_ms".
        XHSLog.infoAppLog("dian-tracker", "页面停留时长 PE($impressionEventId) page:$pageName $durationKey:$duration ms")
    }

    // 隐私设置点击：100351隐私设置-点击
    fun trackPrivacySettingClick() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(100351)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .pageInstance("")
        )
        XHSLog.infoAppLog("dian-tracker", "隐私设置-点击(100351)")
    }

    // 个性化推荐算法说明点击：99478个性化推荐算法说明-点击
    fun trackRecommendAlgorithmIntroClick() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(99478)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .pageInstance("")
        )
        XHSLog.infoAppLog("dian-tracker", "个性化推荐算法说明-点击(99478)")
    }

    // 个性化推荐算法说明曝光：99477个性化推荐算法说明-曝光
    fun trackRecommendAlgorithmIntroImpression() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(99477)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .pageInstance("")
        )
        XHSLog.infoAppLog("dian-tracker", "个性化推荐算法说明-曝光(99477)")
    }

    // 使用个性化推荐功能点击：99685使用个性化推荐功能-点击
    fun trackRecommendSettingButtonClick(afterButtonStatus: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(99685)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .pageInstance("")
                .putString("after_button_status", afterButtonStatus)
        )
        XHSLog.infoAppLog("dian-tracker", "使用个性化推荐功能-点击(99685), afterButtonStatus=$afterButtonStatus")
    }

    // 使用个性化推荐功能曝光：99686使用个性化推荐功能-曝光
    fun trackRecommendSettingButtonImpression() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(99686)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .pageInstance("")
        )
        XHSLog.infoAppLog("dian-tracker", "使用个性化推荐功能-曝光(99686)")
    }

    /**
     * 富文本tab曝光和点击
     * 事件ID：isClick为true上报90063，false上报90062
     * 参数：trace_id, message_id, channel_tab_name, object_position
     */
    fun trackRichTab(
        traceId: String,
        msgId: String,
        tabName: String,
        index: Int,
        isClick: Boolean,
        sessionType: String
    ) {
        // This builder sets no action, so the event ID alone tells a click (90063) from an
        // impression (90062).
        val trackerEventId = if (isClick) 90063 else 90062
        val tag = if (isClick) "富文本tab点击" else "富文本tab曝光"
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(trackerEventId)
            .pageInstance("chat_page")
            .pageInstance("")
            .putString("trace_id", traceId)
            .putString("message_id", msgId)
            .putString("channel_tab_name", tabName)
            .putInt("object_position", index)
        
        // session_type is left out entirely when empty, rather than sent as an empty string.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        biz.track(builder)
        // The rich-tab events log through android.util.Log instead of XHSLog, unlike most events
        // here.
        Log.i("dian-tracker", "$tag($trackerEventId): traceId:$traceId msgId:$msgId tabName:$tabName index:$index, session_type:$sessionType")
    }

    /**
     * 分享跳转App结果
     * 事件ID：89181
     * 参数：xhs_app_version, sdk_version, source, content, status(success/fail), trace_id, error_code, error_msg
     */
    fun trackShareCustomEvent(
        xhsAppVersion: String,
        sdkVersion: String,
        source: String,
        content: String,
        isFailed: Boolean,
        traceId: String,
        errorCode: String,
        errorMsg: String,
        shareToken: String
    ) {
        // The status string is derived from isFailed. The failure log carries errorMsg at error
        // level, and the success log leaves out the error fields.
        val status = if (isFailed) "fail" else "success"
        if (isFailed) {
            XHSLog.errorAppLog("dian-ShareActivity", "status:$status, traceId:$traceId, errorMsg:$errorMsg")
        } else {
            XHSLog.infoAppLog("dian-ShareActivity", "status:$status, traceId:$traceId")
        }
        // All fields go into the map on success too, so error_code and error_msg are sent as given
        // even when status is "success". share_token is reported but never logged.
        trackCustomEvent(89181, mapOf(
            "xhs_app_version" to xhsAppVersion,
            "sdk_version" to sdkVersion,
            "source" to source,
            "content" to content,
            "trace_id" to traceId,
            "error_code" to errorCode,
            "error_msg" to errorMsg,
            "status" to status,
            "share_token" to shareToken
        ))
    }

    fun trackShareInitEvent(traceId: String) {
        // The key here is "traceId". Event 89181 uses "trace_id", so queries joining the two
        // events must use both names.
        val extMap = mapOf<String, String>("traceId" to traceId)
        trackCustomEvent(89180, extMap)
    }
    /**
     * 表格点击全屏按钮埋点
     * 事件ID：96803
     * 参数：chat_id, message_id
     *
     * @param chatId 会话ID
     * @param msgId 消息ID
     * @param sessionType 主session还是会话列表进去的session
     */
    fun trackTableClickFullScreenBtn(chatId: String, msgId: String, sessionType: String) {
        // sessionType is handed to trackCustomEvent separately from the field map. The log line
        // prints it next to the reported fields.
        trackCustomEvent(96803, mapOf(
            "chat_id" to chatId,
            "message_id" to msgId
        ), sessionType)
        Log.i("dian-tracker", "全屏展示表格(96803): chatId:$chatId msgId:$msgId, session_type:$sessionType")
    }

    /**
     * 表格曝光埋点
     * 事件ID：90066
     * 参数：chat_id, message_id, trace_id, channel_tab_name, object_position
     *
     * @param chatId 会话ID
     * @param msgId 消息ID
     * @param tabName 表格标签名称
     * @param index 对象位置
     * @param sessionType 主session还是会话列表进去的session
     */
    fun trackTableShow(
        chatId: String,
        msgId: String,
        traceId: String,
        tabName: String,
        index: String,
        sessionType: String
    ) {

        // object_position is passed as a String here. In trackRichTab the same key is written with
        // withDataInt, so the field's type depends on which event carries it.
        trackCustomEvent(90066, mapOf(
            "chat_id" to chatId,
            "message_id" to msgId,
            "trace_id" to traceId,
            "channel_tab_name" to tabName,
            "object_position" to index
        ), sessionType)
        Log.i("dian-tracker", "表格曝光(90066): chatId:$chatId msgId:$msgId traceId:$traceId tabName:$tabName index:$index, session_type:$sessionType")

    }

    /**
     * 取消选中经验包点击
     * 事件ID：100142
     * 参数：session_type, skill_name
     *
     * @param sessionType 主session还是会话列表进去的session
     * @param skillName 经验包名称
     */
    fun unselectedSkillClick(sessionType: String, skillName: String) {
        // session_type and skill_name are always written, even when empty. trackRichTab,
        // userQueryImpression, welcomeBubbleImpression and welcomeClick skip an empty session_type
        // instead.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(100142)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .pageInstance("")
                .putString("session_type", sessionType)
                .putString("skill_name", skillName))
        XHSLog.infoAppLog("dian-tracker", "取消选中经验包(100142): sessionType:$sessionType，skillName:$skillName")
    }

    // User privacy notice agree click
    // 96558
    fun userPrivacyAgree() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(96558)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .pageInstance("")
        )
        XHSLog.infoAppLog("dian-tracker", "user privacy agree(96558)")
    }
    /**
     * 用户发送气泡曝光埋点
     * 事件ID：104154
     * 参数：message_id, session_type, chat_id, input_type, trace_id
     */
    fun userQueryImpression(
        messageIds: List<String>,
        sessionType: String,
        chatId: String,
        inputType: String,
        traceId: String
    ) {
        // An empty list is never reported. The skip is only logged, with the traceId, so it can
        // still be traced.
        if (messageIds.isEmpty()) {
            XHSLog.infoAppLog("dian-tracker", "用户发送气泡曝光(104154): 跳过上报，messageIds 为空 traceId:$traceId")
            return
        }
        // 将 List<String> 转为 JSON 数组字符串（如 ["id1","id2"]）
        val messageIdsJson = JSONArray(messageIds).toString()
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(104154)
            .pageInstance("chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .pageInstance("")
            .putString("message_id", messageIdsJson)
            .putString("chat_id", chatId)
            .putString("input_type", inputType)
            .putString("trace_id", traceId)
        // session_type is added only when non-empty. message_id, chat_id, input_type and trace_id
        // are always sent, even when empty.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        biz.track(builder)
        XHSLog.infoAppLog("dian-tracker", "用户发送气泡曝光(104154): messageIds:$messageIdsJson sessionType:$sessionType chatId:$chatId inputType:$inputType traceId:$traceId")
    }

    /**
     * 用户单次停留时长埋点
     * 事件ID：69742
     * 参数：duration（单位：毫秒）
     *
     * @param duration 停留时长
     */
    fun userSingleStayTime(duration: Long) {
        // No action is set on this event. duration is in milliseconds and goes out as a long under
        // "duration".
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(69742)
                .pageInstance("chat_page")
                .pageInstance("")
                .putLong("duration", duration)
        )
        Log.i("dian-tracker", "用户单次停留时长(69742): duration:$duration ms")
    }

    /**
     * 视频播放页面曝光埋点
     * 事件ID：82841
     * 参数：message_id, input_type
     *
     * @param messageId 视频消息ID
     * @param inputType 输入类型
     */
    fun videoPlayerShow(messageId: String, inputType: String) {
        // Like userSingleStayTime, this event sets no action, so only the event ID identifies it.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(82841)
                .pageInstance("chat_page")
                .pageInstance("")
                .putString("message_id", messageId)
                .putString("input_type", inputType)
        )
        Log.i("dian-tracker", "视频播放页面曝光(82841): messageId:$messageId inputType:$inputType")
    }

    /**
     * 欢迎语气泡曝光埋点
     * 事件ID：93363
     * 参数：content, input_type
     *
     * @param content 内容
     * @param inputType 输入类型
     * @param sessionType 主session还是会话列表进去的session
     */
    fun welcomeBubbleImpression(content: String, inputType: String, sessionType: String) {
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(93363)
            .pageInstance("chat_page")
            .pageInstance("")
            .action(TrackLite.Action.IMPRESSION)
            .putString("content", content)
            .putString("input_type", inputType)
        
        // An empty sessionType omits session_type from the report, but the log line still prints
        // it.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        biz.track(builder)
        Log.i("dian-tracker", "欢迎语气泡曝光(93363): content:$content inputType:$inputType, session_type:$sessionType")
    }

    /**
     * 欢迎语模块点击埋点
     * 事件ID：82421
     * 参数：item_index, content, session_type
     *
     * @param position 位置，上报的 item_index 为 2 - position
     * @param content 执行模板内容
     * @param sessionType 主session还是会话列表进去的session
     */
    fun welcomeClick(position: Int, content: String, sessionType: String) {
        // The reported item_index is 2 - position. For example, position 0 reports 2, 1 reports 1
        // and 2 reports 0. A position above 2 gives a negative index.
        val itemIndex = 2 - position
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(82421)
            .pageInstance("chat_page")
            .pageInstance("")
            .putInt("item_index", itemIndex)
            .putString("content", content)

        // An empty sessionType omits session_type from the report, the same rule as
        // welcomeBubbleImpression.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        biz.track(builder)
        Log.i("dian-tracker", "欢迎语模块点击(82421): item_index:$itemIndex content:$content, session_type:$sessionType")
    }

    /**
     * 语音bar曝光埋点
     * 事件ID：113207
     * 参数：page_status, source_content, search_result_source, dots_session_id
     *
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId dots会话ID
     */
    fun voiceBarImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        // The voice events in this object report page name "dots_new_chat_page", not "chat_page".
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(113207)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .pageInstance("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog("dian-tracker", "语音bar曝光(113207): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 语音icon点击埋点
     * 事件ID：113206
     * 参数：page_status, source_content, search_result_source, dots_session_id, keyboard_is_show, question_message_type, image_num, note_content_type, note_num
     *
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId dots会话ID
     * @param keyboardIsShow 键盘是否显示
     * @param questionMessageType 问题消息类型
     * @param imageNum 图片数量
     * @param noteContentType 笔记内容类型
     * @param noteNum 笔记数量
     */
    fun voiceIconClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        keyboardIsShow: Boolean,
        questionMessageType: String,
        imageNum: Int,
        noteContentType: String,
        noteNum: Int,
        aioDims: DotsAioTrackDims
    ) {
        val biz = TrackerBiz.getInstance()
        // image_num is sent as a string and note_num as a long. keyboard_is_show is sent as a
        // boolean. Changing any of these calls changes the reported field type.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113206)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.CLICK)
            .pageInstance("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)
            .putBoolean("keyboard_is_show", keyboardIsShow)
            .putString("question_message_type", questionMessageType)
            .putString("image_num", imageNum.toString())
            .putString("note_content_type", noteContentType)
            .putLong("note_num", noteNum.toLong())
        // aioDims is applied after every other field is set, and the builder it returns is the one
        // tracked.
        biz.track(builder.withAioDims(aioDims))
        XHSLog.infoAppLog("dian-tracker", "语音icon点击(113206): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId keyboardIsShow:$keyboardIsShow questionMessageType:$questionMessageType imageNum:$imageNum noteContentType:$noteContentType noteNum:$noteNum")
    }

    /**
     * 语音icon曝光事件ID：113205
     * 参数：page_status, source_content, search_result_source, dots_session_id
     *
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId dots会话ID
     */
    fun voiceIconImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        aioDims: DotsAioTrackDims
    ) {
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(113205)
            .pageInstance("dots_new_chat_page")
            .action(TrackLite.Action.IMPRESSION)
            .pageInstance("")
            .putString("page_status", pageStatus)
            .putString("source_content", sourceContent)
            .putString("search_result_source", searchResultSource)
            .putString("dots_session_id", dotsSessionId)

        // The builder is tracked only through withAioDims, so the dims are applied after the four
        // base fields.
        biz.track(builder.withAioDims(aioDims))
        XHSLog.infoAppLog("dian-tracker", "语音icon曝光(113205): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 语音bar长按埋点
     * 事件ID：114956
     * 参数：page_status, source_content, search_result_source, dots_session_id, question_message_type, image_num, note_content_type, related_note_id
     *
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId dots会话ID
     * @param questionMessageType 问题消息类型
     * @param imageNum 图片数量
     * @param noteContentType 笔记内容类型
     * @param noteNum 笔记数量（仅写入日志）
     * @param relatedNoteId 相关笔记ID
     */
    fun voiceBarLongPressed(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        questionMessageType: String,
        imageNum: Int,
        noteContentType: String,
        noteNum: Int,
        relatedNoteId: String
    ) {
        // noteNum is not reported for this event and appears only in the log. image_num is sent as
        // a string, as in voiceIconClick.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114956)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.LONG_PRESSED)
                .pageInstance("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("question_message_type", questionMessageType)
                .putString("image_num", imageNum.toString())
                .putString("note_content_type", noteContentType)
                .putString("related_note_id", relatedNoteId)
        )
        XHSLog.infoAppLog("dian-tracker", "语音bar长按(114956): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId questionMessageType:$questionMessageType imageNum:$imageNum noteContentType:$noteContentType noteNum:$noteNum relatedNoteId:$relatedNoteId")
    }
    // ========== 欢迎模块埋点 ==========

    fun welcomeQueryClick(
        content: String,
        itemIndex: Long,
        itemType: String,
        sessionType: String,
        isSkillsSubtitle: Boolean,
        skillId: String,
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(93366)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.CLICK)
                .putString("content", content)
                .putLong("item_index", itemIndex)
                .putString("item_type", itemType)
                .putString("session_type", sessionType)
                .putBoolean("is_skills_subtitle", isSkillsSubtitle)
                .putString("skill_id", skillId)
        )
        // The number in the log message repeats the one passed to o(93366), so change both
        // together.
        XHSLog.r(
            "dian-tracker",
            "推荐query点击(93366): content:$content itemIndex:$itemIndex itemType:$itemType sessionType:$sessionType isSkillsSubtitle:$isSkillsSubtitle skillId:$skillId"
        )
    }

    /**
     * Unlike the click event, this impression also carries input_type.
     */
    fun welcomeQueryImpression(
        content: String,
        itemIndex: Long,
        inputType: String,
        itemType: String,
        sessionType: String,
        isSkillsSubtitle: Boolean,
        skillId: String,
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(93365)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.IMPRESSION)
                .putString("content", content)
                .putLong("item_index", itemIndex)
                .putString("input_type", inputType)
                .putString("item_type", itemType)
                .putString("session_type", sessionType)
                .putBoolean("is_skills_subtitle", isSkillsSubtitle)
                .putString("skill_id", skillId)
        )
        XHSLog.r(
            "dian-tracker",
            "推荐query曝光(93365): content:$content itemIndex:$itemIndex inputType:$inputType itemType:$itemType sessionType:$sessionType isSkillsSubtitle:$isSkillsSubtitle skillId:$skillId"
        )
    }

    /**
     * itemNum is an Int passed through j(), while item_index elsewhere is a Long passed through
     * k().
     */
    fun welcomeQueryOverAllImpression(itemNum: Int, inputType: String, itemType: String, sessionType: String) {
        val detailBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(93364)
            .pageInstance("chat_page")
            .target("")
            .action(TrackLite.Action.IMPRESSION)
            .putInt("item_num", itemNum)
            .putString("input_type", inputType)
            .putString("item_type", itemType)
        // session_type is added only when non-empty, so an empty value leaves the key out rather
        // than sending "". The query click and impression methods always add it, even when empty.
        if (sessionType.isNotEmpty()) detailBuilder.putString("session_type", sessionType)
        TrackerBiz.getInstance().track(detailBuilder)
        Log.i("dian-tracker", "推荐query整体组件曝光(93364): itemNum:$itemNum inputType:$inputType itemType:$itemType, session_type:$sessionType")
    }

    fun welcomeShow(sessionType: String) {
        val detailBuilder = TrackerEventDetail.Builder.newBuilder()
            .pointId(82422)
            .pageInstance("chat_page")
            .target("")
        // As in the overall impression, an empty sessionType omits the session_type key entirely.
        if (sessionType.isNotEmpty()) detailBuilder.putString("session_type", sessionType)
        TrackerBiz.getInstance().track(detailBuilder)
        // The log shows session_type even when it was left out of the event.
        Log.i("dian-tracker", "欢迎语模块(82422): , session_type:$sessionType")
    }

    /**
     * 小红书登录点击埋点
     */
    fun xhsLoginClick() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(90203)
                .pageInstance("chat_page")
                .target("")
        )
        Log.i("dian-tracker", "小红书登录点击(90203): ")
    }

    /**
     * sessionId is only written to the log line, and the event itself carries no session_id field.
     */
    fun clarifyCardAddBtnClick(
        chatId: String,
        sessionId: String,
        skillId: String,
        sessionType: String,
        skillSessionId: String
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(101200)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
        )
        XHSLog.r(
            "dian-tracker",
            "澄清卡片补充按钮(101200): chatId:$chatId sessionId:$sessionId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType"
        )
    }

    /**
     * sessionId reaches only the log, while messageId, traceId and pushId are sent as event
     * fields.
     */
    fun clarifyCardAddSendClick(
        chatId: String,
        sessionId: String,
        skillId: String,
        sessionType: String,
        messageId: String,
        traceId: String,
        pushId: String,
        skillSessionId: String
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(101201)
                .pageInstance("chat_page")
                .action(TrackLite.Action.CLICK)
                .target("")
                .putString("chat_id", chatId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("trace_id", traceId)
                .putString("push_id", pushId)
        )
        XHSLog.r(
            "dian-tracker",
            "澄清卡片补充后发送按钮(101201): chatId:$chatId sessionId:$sessionId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId traceId:$traceId pushId:$pushId"
        )
    }

    fun goodsDetailHalfLayerExposureImpression(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String
    ) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(102279)
                .pageInstance("chat_page")
                .action(TrackLite.Action.IMPRESSION)
                .target("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
        )
        XHSLog.r(
            "dian-tracker",
            "商品详情半层曝光(102279): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId"
        )
    }

    // ========== Private Helpers ==========

    private fun findTrackInt(map: Map<*, *>, vararg preferredKeys: String): Int? {
        return asTrackInt(findTrackValue(map, *preferredKeys))
    }
    private fun findTrackString(map: Map<*, *>, vararg preferredKeys: String): String? {
        val value = findTrackValue(map, *preferredKeys)
        // Both an absent value and one whose string form is empty come back as null, so callers
        // cannot tell them apart.
        return value?.toString()?.takeIf { it.isNotEmpty() }
    }
    /**
     * Only the first three fields are required; the rest default to an empty string, or to null
     * for answerMessageOrder.
     */
    data class DotsRebornCommonParams(
        val dotsSessionId: String,
        val searchResultSource: String,
        val pageStatus: String,
        val sourceContent: String = "",
        val messageId: String = "",
        val answerMessageId: String = "",
        val answerMessageOrder: Int? = null,
        val bubbleType: String = "",
        )

    // A value counts as set when it is non-null and, for strings, non-empty.
    private fun hasTrackValue(value: Any?): Boolean {
        return  value != null && (value !is String || value.isNotEmpty())
    }

    private fun isFirstValue(isFirst: Boolean): String {
        // Encodes the flag as the string "1" for true and "0" for false, never as a boolean.
        return if (isFirst) "1" else "0"
    }

    // region Dots 选中相册大图放大 ID=117582
    fun dotsAlbumLargeImageZoom(selectStatus: String) {
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .pointId(117582)
                    .pageInstance("dots_new_input_camera_album_page")
                    .action(TrackLite.Action.ZOOM)
                    .target("")
                    .putString("select_status", selectStatus)
            )
    }
    // endregion

    fun getSessionType(isSubSession: Boolean): String {
        return if (isSubSession) "sub" else "main"
    }

    // region Dots 输入语音关闭按键点击 ID=117584
    fun dotsVoiceCloseButtonClick() {
        trackDotsVoiceComposeEvent(
            eventId = 117584,
            action = TrackLite.Action.CLICK
        )
    }
    // endregion

    // region Dots 语音录制控制按键长按 ID=117585
    fun dotsVoiceLongPressed(actionResult: String) {
        // Of these voice events, only 117585 passes an actionResult.
        trackDotsVoiceComposeEvent(
            eventId = 117585,
            action = TrackLite.Action.LONG_PRESSED,
            actionResult = actionResult
        )
    }
    // endregion

    // region Dots 语音收音模块曝光 ID=117586
    fun dotsVoicePickupModuleImpression() {
        trackDotsVoiceComposeEvent(
            eventId = 117586,
            action = TrackLite.Action.IMPRESSION
        )
    }
    // endregion

    // region Dots 语音预录制模块曝光 ID=117583
    fun dotsVoicePreRecordModuleImpression() {
        trackDotsVoiceComposeEvent(
            eventId = 117583,
            action = TrackLite.Action.IMPRESSION
        )
    }
    // endregion

    // region Dots 语音面板停留时长 ID=117587
    fun dotsVoicePanelDuration(duration: Long) {
        // Only 117587 passes a duration, and it is sent with IMPRESSION_END.
        trackDotsVoiceComposeEvent(
            eventId = 117587,
            action = TrackLite.Action.IMPRESSION_END,
            durationSeconds = duration
        )
    }
}
