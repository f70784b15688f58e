package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * The constructor is private, so instances can only be created from inside this class.
 */
class UBATrackerUtils private constructor() {
    /**
     * The value string, not the enum name, is the form each scene is written as, for example
     * "deep_research" for DEEP_RESEARCH.
     */
    enum class PushPermissionDialogScene(val value: String) {
        FIRST_TIME("first_time"),
        DEEP_RESEARCH("deep_research"),
        TASK("task")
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(93366)
                .f("chat_page")
                .e("")
                .d(TrackLite.Action.CLICK)
                .l("content", content)
                .k("item_index", itemIndex)
                .l("item_type", itemType)
                .l("session_type", sessionType)
                .g("is_skills_subtitle", isSkillsSubtitle)
                .l("skill_id", skillId)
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(93365)
                .f("chat_page")
                .e("")
                .d(TrackLite.Action.IMPRESSION)
                .l("content", content)
                .k("item_index", itemIndex)
                .l("input_type", inputType)
                .l("item_type", itemType)
                .l("session_type", sessionType)
                .g("is_skills_subtitle", isSkillsSubtitle)
                .l("skill_id", skillId)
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
        val detailBuilder = TrackerEventDetail.Builder.b()
            .o(93364)
            .f("chat_page")
            .e("")
            .d(TrackLite.Action.IMPRESSION)
            .j("item_num", itemNum)
            .l("input_type", inputType)
            .l("item_type", itemType)
        // session_type is added only when non-empty, so an empty value leaves the key out rather
        // than sending "". The query click and impression methods always add it, even when empty.
        if (sessionType.isNotEmpty()) detailBuilder.l("session_type", sessionType)
        TrackerBiz.r().n(detailBuilder)
        Log.i("dian-tracker", "推荐query整体组件曝光(93364): itemNum:$itemNum inputType:$inputType itemType:$itemType, session_type:$sessionType")
    }

    fun welcomeShow(sessionType: String) {
        val detailBuilder = TrackerEventDetail.Builder.b()
            .o(82422)
            .f("chat_page")
            .e("")
        // As in the overall impression, an empty sessionType omits the session_type key entirely.
        if (sessionType.isNotEmpty()) detailBuilder.l("session_type", sessionType)
        TrackerBiz.r().n(detailBuilder)
        // The log shows session_type even when it was left out of the event.
        Log.i("dian-tracker", "欢迎语模块(82422): , session_type:$sessionType")
    }

    /**
     * 小红书登录点击埋点
     */
    fun xhsLoginClick() {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(90203)
                .f("chat_page")
                .e("")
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(101200)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("chat_id", chatId)
                .l("skill_id", skillId)
                .l("skill_session_id", skillSessionId)
                .l("session_type", sessionType)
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(101201)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("chat_id", chatId)
                .l("skill_id", skillId)
                .l("skill_session_id", skillSessionId)
                .l("session_type", sessionType)
                .l("message_id", messageId)
                .l("trace_id", traceId)
                .l("push_id", pushId)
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(102279)
                .f("chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("chat_id", chatId)
                .l("sku_id", skuId)
                .l("skill_id", skillId)
                .l("skill_session_id", skillSessionId)
                .l("session_type", sessionType)
                .l("message_id", messageId)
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
}
