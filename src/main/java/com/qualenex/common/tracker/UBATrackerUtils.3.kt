package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONArray
import org.json.JSONObject
import red.data.platform.tracker_lite.TrackLite

/**
 * Each function builds one event, sends it through TrackerBiz and, in most cases, logs a summary
 * under the "dian-tracker" tag.
 */
object UBATrackerUtils {
    // Keys that withDataValue never writes, since the tracker sets them itself.
    private val TRACK_DATA_RESERVED_KEYS: Set<String> = setOf("point_id", "pointid", "action")

    // Keys whose values are written as longs when they hold an integral number.
    private val TRACK_DATA_LONG_KEYS: Set<String> = setOf("object_index_in_tab")

    /**
     * Event id sent by albumButtonClick and shown in its log line.
     */
    private val albumButtonClickEvent = 70554

    /**
     * Event id sent by albumButtonImpression and shown in its log line.
     */
    private val albumButtonImpressionEvent = 113214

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
            .b()
            .o(pageId)
            .f(pageName)
            .d(action)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        // The callback runs after the common fields are set and before sending, so anything it
        // adds goes out with this event.
        function(detail)
        TrackerBiz.r().n(detail)
    }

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
            .b()
            .o(pageId)
            .f(pageName)
            .d(action)
            .e("")
        function(detail)
        TrackerBiz.r().n(detail)
    }

    /**
     * Only non-empty strings and non-null numbers are written, so any parameter left at its
     * default leaves its key out of the event. The page name is always "chat_page".
     */
    private fun trackDotsRebornEvent(
        eventId: Int,
        action: TrackLite.Action,
        eventName: String,
        params: DotsRebornCommonParams,
        componentId: String = "",
        componentName: String = "",
        componentPropertyType: String = "",
        subChannelType: String = "",
        clickSource: String = "",
        clickTarget: String = "",
        clickArea: String = "",
        contentType: String = "",
        contentName: String = "",
        selectStatus: String = "",
        siteName: String = "",
        siteUrl: String = "",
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
    ) {
        // Skips empty values so the "" defaults never reach the event.
        fun putString(builder: TrackerEventDetail.Builder, key: String, value: String) {
            if (value.isNotEmpty()) {
                builder.l(key, value)
            }
        }

        val detail = TrackerEventDetail.Builder
            .b()
            .o(eventId)
            .f("chat_page")
            .d(action)
            .e("")
        // Common fields come from params and follow the same empty-skip rule as the optional ones.
        putString(detail, "dots_session_id", params.dotsSessionId)
        putString(detail, "search_result_source", params.searchResultSource)
        putString(detail, "page_status", params.pageStatus)
        putString(detail, "source_content", params.sourceContent)
        putString(detail, "message_id", params.messageId)
        putString(detail, "answer_message_id", params.answerMessageId)
        // Nullable numbers are only written when present. There is no 0 fallback.
        params.answerMessageOrder?.let { detail.j("answer_message_order", it) }
        putString(detail, "bubble_type", params.bubbleType)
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
        position?.let { detail.j("position", it) }
        objectPosition?.let { detail.j("object_position", it) }
        objectIndexInTab?.let { detail.j("object_index_in_tab", it) }
        tagNum?.let { detail.j("tag_num", it) }
        imageNum?.let { detail.j("image_num", it) }
        putString(detail, "image_id", imageId)
        putString(detail, "note_id", noteId)
        putString(detail, "goods_id", goodsId)
        putString(detail, "image_source", imageSource)
        isAiGenerate?.let { detail.j("is_ai_generate", it) }
        // durationMs goes through the same setter that withDataValue uses for Long values. The Int
        // fields above use the one it uses for Int.
        durationMs?.let { detail.k("duration_ms", it) }
        putString(detail, "filter_options", filterOptions)
        putString(detail, "filter_options_str", filterOptionsStr)
        putString(detail, "capa_slides_source", capaSlidesSource)
        TrackerBiz.r().n(detail)
        // The log runs after sending and shows only the ids and component fields, not the full
        // payload.
        XHSLog.r(
            "dian-tracker",
            "$eventName($eventId): action:${action.name} message_id:${params.messageId} answer_message_id:${params.answerMessageId} component_id:$componentId component_name:$componentName"
        )
    }

    private fun trackDotsSimpleSessionEvent(
        eventId: Int,
        action: TrackLite.Action,
        eventName: String,
        dotsSessionId: String?
    ) {
        // dotsSessionId is passed as is, even when null or empty, with no skip check.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(eventId)
                .f("dots_new_chat_page")
                .d(action)
                .e("")
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "$eventName($eventId): dotsSessionId:$dotsSessionId")
    }

    private fun trackDotsVoiceComposeEvent(
        eventId: Int,
        action: TrackLite.Action,
        actionResult: String,
        durationSeconds: Long? = null
    ) {
        val detail = TrackerEventDetail.Builder
            .b()
            .o(eventId)
            .f("dots_new_chat_page")
            .d(action)
            .e("")
        // An empty actionResult leaves the key out.
        if (actionResult.isNotEmpty()) {
            detail.l("action_result", actionResult)
        }
        // A null durationSeconds leaves set_duration_s out.
        durationSeconds?.let { detail.k("set_duration_s", it) }
        TrackerBiz.r().n(detail)
    }

    private fun TrackerEventDetail.Builder.withAdaptiveThinkingData(
        authenticToolType: String? = null,
        ifAuthenticToolcall: Int,
        isThinking: Boolean? = null,
        thinkingType: String? = null
    ): TrackerEventDetail.Builder {
        // This field is always written, clamped to 0 or 1. For example, 5 becomes 1 and -3 becomes
        // 0. The other three fields are only written when non-null.
        k("if_authentic_toolcall", ifAuthenticToolcall.coerceIn(0, 1).toLong())
        authenticToolType?.let { l("authentic_tool_type", it) }
        // The boolean goes out as the string "1" or "0", not as a boolean value.
        isThinking?.let { l("is_thinking", if (it) "1" else "0") }
        thinkingType?.let { l("thinking_type", it) }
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
                k(key, it)
                return
            }
        }

        when (value) {
            is String -> {
                // Empty strings are dropped, so the key stays absent rather than holding "".
                if (value.isNotEmpty()) {
                    l(key, value)
                }
            }

            is Boolean -> g(key, value)
            is Byte -> j(key, value.toInt())
            is Short -> j(key, value.toInt())
            is Int -> j(key, value)
            is Long -> k(key, value)
            is Float -> i(key, value)
            is Double -> h(key, value)
            is Number -> h(key, value.toDouble())
            is Iterable<*> -> l(key, JSONArray(value.toList()).toString())
            is Array<*> -> l(key, JSONArray(value.toList()).toString())
            is Map<*, *> -> {
                // Keys are turned into strings with toString so JSONObject gets String keys. A
                // null key becomes "null". Two keys with the same text collapse into one, and the
                // later entry wins. linkedMapOf keeps the source iteration order in the JSON.
                val safeMap = linkedMapOf<String, Any?>()
                value.entries.forEach { safeMap[it.key.toString()] = it.value }
                l(key, JSONObject(safeMap).toString())
            }

            else -> l(key, value.toString())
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(101182)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("chat_id", chatId)
                .l("sku_id", skuId)
                .l("skill_id", skillId)
                .l("skill_session_id", skillSessionId)
                .l("session_type", sessionType)
                .l("message_id", messageId)
                .l("selected_sku_id", selectedSkuId)
        )
        XHSLog.r(
            "dian-tracker",
            "下单卡新增地址(101182): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId"
        )
    }

    fun addPanelCameraClick(sessionType: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(100139)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("session_type", sessionType)
        )
        XHSLog.r("dian-tracker", "加号面板相机点击(100139): sessionType:$sessionType")
    }

    /**
     * imageNum is sent as a string here, while trackDotsRebornEvent sends image_num as an Int.
     */
    fun addPanelConfirmButtonClick(sessionType: String, imageNum: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(100231)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("session_type", sessionType)
                .l("image_num", imageNum)
        )
        XHSLog.r("dian-tracker", "加号面板确认按钮曝光(100231): sessionType:$sessionType ,imageNum:$imageNum")
    }

    fun addPanelImageClick(sessionType: String, result: String, imageIndex: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(100140)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("session_type", sessionType)
                .l("result", result)
                .l("image_index", imageIndex)
        )
        XHSLog.r(
            "dian-tracker",
            "加号面板图片点击(100140): sessionType:$sessionType，result:$result，imageIndex:$imageIndex"
        )
    }

    fun addPanelImageImpression(sessionType: String, imageIndex: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(100141)
                .f("chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("session_type", sessionType)
                .l("image_index", imageIndex)
        )
        XHSLog.r("dian-tracker", "加号面板图片曝光(100141): sessionType:$sessionType，imageIndex:$imageIndex")
    }

    fun addPanelImpression(sessionType: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(100129)
                .f("chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("session_type", sessionType)
        )
        XHSLog.r("dian-tracker", "加号面板曝光(100129): sessionType:$sessionType")
    }

    fun addPanelSkillClick(sessionType: String, channelTabType: String, skillId: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(100130)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("session_type", sessionType)
                .l("channel_tab_type", channelTabType)
                .l("skill_id", skillId)
        )
        XHSLog.r(
            "dian-tracker",
            "加号面板经验包点击(100130): sessionType:$sessionType，channelTabType:$channelTabType，skillId:$skillId"
        )
    }

    fun addPanelSkillImpression(sessionType: String, channelTabType: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(100131)
                .f("chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("session_type", sessionType)
                .l("channel_tab_type", channelTabType)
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(101177)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("chat_id", chatId)
                .l("sku_id", skuId)
                .l("skill_id", skillId)
                .l("skill_session_id", skillSessionId)
                .l("session_type", sessionType)
                .l("message_id", messageId)
                .l("selected_sku_id", selectedSkuId)
        )
        XHSLog.r(
            "dian-tracker",
            "下单卡地址信息(101177): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId"
        )
    }

    fun albumButtonClick() {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder
                .b()
                .o(albumButtonClickEvent)
                .f("chat_page")
                .e("")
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
            .b()
            .o(albumButtonImpressionEvent)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        TrackerBiz.r().n(detail)
        XHSLog.r(
            "dian-tracker",
            "相册按钮曝光(113214): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

}
