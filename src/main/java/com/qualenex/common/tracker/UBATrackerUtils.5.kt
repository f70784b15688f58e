package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

// Tracking methods for chat bubbles, cite sources, clarify cards and DR pages, each of which
// builds a tracker event and reports it.
object UBATrackerUtils {
    /**
     * The same tag is used for both the XHSLog calls and the android Log calls below.
     */
    private const val TAG = "dian-tracker"

    fun chatBubbleLongPressPanelClick(
        buttonName: String,
        noteType: String,
        sessionType: String,
        messageIds: List<String>
    ) {
        // Message ids travel as one comma-joined field, e.g. ["m1", "m2"] becomes "m1,m2"; an
        // empty list gives an empty string.
        val messageId = messageIds.joinToString(",")
        val builder = TrackerEventDetail.Builder.b().o(97139).f("chat_page").e("")
            .d(TrackLite.Action.CLICK).l("long_press_button_name", buttonName)
            .l("note_type", noteType).l("message_id", messageId)
        // Across this object an empty sessionType is never sent; the event goes out without a
        // session_type field rather than with a blank one.
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        XHSLog.r(
            TAG,
            "主Chat-气泡/富文本长按面板组件-点击上报(97139): longPressButtonName:$buttonName noteType:$noteType messageId:$messageId, session_type:$sessionType"
        )
    }

    fun chatBubbleLongPressPanelImpression(sessionType: String) {
        val builder = TrackerEventDetail.Builder.b().o(97138).f("chat_page").e("")
            .d(TrackLite.Action.IMPRESSION)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b().o(119934).f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION).e("")
        )
        XHSLog.r(TAG, "历史对话引导气泡曝光(119934)")
    }

    /**
     * The duration is passed through unchanged; this method neither measures nor converts it.
     */
    fun chatHistoryTooltipBubbleImpressionEnd(
        duration: Long
    ) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b().o(119935).f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION_END).e("").k("duration", duration)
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
        val builder = TrackerEventDetail.Builder.b().o(67924).f("chat_page")
            .e("").l("user_type", userType).g("timeout", timeout)
            .l("input_type", inputType)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        // push_id is added only when pushId is neither null nor empty; the log line below still
        // prints it, showing "null" for a null value.
        if (!pushId.isNullOrEmpty()) {
            builder.l("push_id", pushId)
        }
        TrackerBiz.r().n(builder)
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
        var builder = TrackerEventDetail.Builder.b().o(eventId).f("chat_page")
            .d(TrackLite.Action.CLICK).e("")
        // messageId, url and chatId are checked for null only, so an empty string is still
        // reported, while noteType is dropped when it is empty as well as when it is null.
        if (messageId != null) {
            builder.l("message_id", messageId)
        }
        if (url != null) {
            builder.l("url", url)
        }
        if (chatId != null) {
            builder.l("chat_id", chatId)
        }
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        if (!noteType.isNullOrEmpty()) {
            builder.l("note_type", noteType)
        }
        TrackerBiz.r().n(builder)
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
        var builder = TrackerEventDetail.Builder.b().o(eventId).f("chat_page")
            .d(TrackLite.Action.IMPRESSION).e("")
        // Same field rules as citeSourceItemClick: a null drops messageId, url or chatId, and
        // noteType is also dropped when empty. Only the action differs.
        if (messageId != null) {
            builder.l("message_id", messageId)
        }
        if (url != null) {
            builder.l("url", url)
        }
        if (chatId != null) {
            builder.l("chat_id", chatId)
        }
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        if (!noteType.isNullOrEmpty()) {
            builder.l("note_type", noteType)
        }
        TrackerBiz.r().n(builder)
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
        var builder = TrackerEventDetail.Builder.b().o(eventId).f("chat_page")
            .d(TrackLite.Action.IMPRESSION).e("").j("item_num", itemNum ?: 0)
        if (messageId != null) {
            builder.l("message_id", messageId)
        }
        if (chatId != null) {
            builder.l("chat_id", chatId)
        }
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        if (!noteType.isNullOrEmpty()) {
            builder.l("note_type", noteType)
        }
        TrackerBiz.r().n(builder)
        XHSLog.r(
            TAG,
            "角标引用来源面板曝光埋点(" + eventId + "): messageId:" + messageId + " itemNum:" + itemNum + " chatId:" + chatId + " noteType:" + noteType + ", session_type:" + sessionType
        )
    }

    fun clarifyCardAddBtnClick(chatId: String, skillId: String, sessionType: String, skillSessionId: String) {
        val builder = TrackerEventDetail.Builder.b().o(101200).f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id", chatId)
            .l("skill_id", skillId)
            .l("skill_session_id", skillSessionId)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i(TAG, "购物澄清卡补充按钮点击(101200): chatId:$chatId, skillId:$skillId, skillSessionId:$skillSessionId, session_type:$sessionType")
    }

    fun clarifyCardAddSendClick(chatId: String, skillId: String, sessionType: String, msgId: String, traceId: String, pushId: String, skillSessionId: String) {
        val builder = TrackerEventDetail.Builder.b().o(101201).f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id", chatId)
            .l("skill_id", skillId)
            .l("skill_session_id", skillSessionId)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        // message_id is always sent, even when msgId is empty, whereas traceId and pushId are left
        // off when empty.
        builder.l("message_id", msgId)
        if (traceId.isNotEmpty()) {
            builder.l("trace_id", traceId)
        }
        if (pushId.isNotEmpty()) {
            builder.l("push_id", pushId)
        }
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b().o(93866).f("chat_page")
            .d(TrackLite.Action.IMPRESSION).e("").l("message_id", msgId)
        // research_id is left off when researchId is null or empty.
        if (researchId != null && !researchId.isNullOrEmpty()) {
            builder.l("research_id", researchId)
        }
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        // skill_id and chat_id are sent even when empty; only skill_session_id is skipped when
        // empty. clarifyCardAddBtnClick sends skill_session_id unconditionally.
        builder.l("skill_id", skillId).l("chat_id", chatId)
        if (skillSessionId.isNotEmpty()) {
            builder.l("skill_session_id", skillSessionId)
        }
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b().o(93867).f("chat_page")
            .d(TrackLite.Action.CLICK).e("").l("message_id", msgId)
        if (researchId != null && !researchId.isNullOrEmpty()) {
            builder.l("research_id", researchId)
        }
        builder.l("clarify_button_status", clarifyButtonStatus)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        builder.l("skill_id", skillId).l("chat_id", chatId)
        if (skillSessionId.isNotEmpty()) {
            builder.l("skill_session_id", skillSessionId)
        }
        TrackerBiz.r().n(builder)
        Log.i(
            TAG,
            "开始做攻略按钮点击(93867): messageId:" + msgId + ", researchId:" + researchId + ", clarifyButtonStatus:" + clarifyButtonStatus + ", session_type:" + sessionType + ", skillId:" + skillId + ", chatId:" + chatId + ", skillSessionId:" + skillSessionId
        )

    }

    fun clarifyPhaseQueryClickDR(content: String, sessionType: String){
        val builder = TrackerEventDetail.Builder.b().o(94587).f("chat_page")
            .e("").l("content", content)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i(TAG, "clarify阶段在攻略模式下发送新query(94587): content:$content, session_type:$sessionType")
    }

    fun clarifyPhaseQueryClickNormal(sessionType: String){
        val builder = TrackerEventDetail.Builder.b().o(94588).f("chat_page")
            .e("")
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i(TAG, "clarify阶段在普通模式下发送新query(94588), session_type:$sessionType")

    }

    fun clickDRDetailNote(researchId: String, nextUrl: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.b().o(93862) .f("chat_page")
            .e("") .l("research_id", researchId).l("next_url", nextUrl)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i(
            TAG,
            "研究详情页面笔记点击(93862): researchId:" + researchId + ", nextUrl:" + nextUrl + ", session_type:" + sessionType
        )
    }

    fun clickDRPlanningCard(researchId: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.b().o(93859) .f("chat_page")
            .e("") .l("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i(TAG, "DRLoading卡片点击(93859): researchId:" + researchId + ", session_type:" + sessionType)
    }

    fun clickDRQuickAnswer(researchId: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.b().o(93860) .f("chat_page")
            .e("") .l("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i(TAG, "获得快速回答按钮点击(93860): researchId:" + researchId + ", session_type:" + sessionType)
    }

}
