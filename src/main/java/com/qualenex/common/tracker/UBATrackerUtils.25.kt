package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

// Helpers that build and send tracking events for the chat page, such as impressions,
// clicks and message-related events.
open class UBATrackerUtils  {
    /** 思考过程详情页-曝光停留(98628) */
    fun thinkingProcessPageImpression(entryType: String, duration: Int, sessionType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(98628).f("chat_page").d(TrackLite.Action.IMPRESSION).e("")
            .l("entry_type", entryType).j("duration", duration).apply {
                // session_type is attached only when non-empty, so "" and a missing session look
                // the same downstream. The methods below follow the same rule.
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        XHSLog.r(
            "dian-tracker",
            "思考过程详情页曝光/停留时长(98628),entry_type:$entryType ,duration:$duration, session_type:$sessionType"
        )
    }

    /** 历史内容点击(79333) */
    fun topicClick(itemType: String, topicId: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(79333).f("chat_page").e("")
            .l("item_type", itemType).l("topic_id", topicId))
        Log.i("dian-tracker", "历史内容(79333): itemType:$itemType topicId:$topicId")
    }

    /** isShow=true→90207, false→90208 */
    fun topicGuideTrackEvent(isShow: Boolean) {
        // One flag picks between two point ids, so the show and hide events stay paired: true
        // sends 90207, false sends 90208.
        val pointId = if (isShow) 90207 else 90208
        // Only the point id is set here; unlike the other events, no page name, action or fields
        // are attached.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(pointId))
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
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(88935).f("chat_page").e("")
            .l("content", content).l("turn", turn).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
                if (skillId.isNotEmpty()) l("skill_id", skillId)
                if (skillName.isNotEmpty()) l("skill_name", skillName)
            }.l("input_type", inputType).j("item_index", itemIndex))
        XHSLog.r(
            "dian-tracker",
            "用户点击sug词(88935): content:$content turn:$turn session_type:$sessionType skill_id:$skillId skill_name:$skillName input_type:$inputType item_index:$itemIndex"
        )
    }

    /** 绑定弹窗-去绑定点击(92204) */
    fun tracKBindXHSClickConfirm() {
        // This event has no log line, unlike most events here, so it only shows up in the tracker
        // output.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(92204).f("chat_page").e(""))
    }

    /** 归档记录-点击(100482) */
    fun trackArchiveRecordClick() {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(100482).f("chat_page").d(TrackLite.Action.CLICK).e(""))
        XHSLog.r("dian-tracker", "归档记录-点击(100482)")
    }

    /** 归档记录-曝光(100483) */
    fun trackArchiveRecordImpression() {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(100483).f("chat_page").d(TrackLite.Action.IMPRESSION).e(""))
        XHSLog.r("dian-tracker", "归档记录-曝光(100483)")
    }

    /** 绑定弹窗-弹窗曝光(92203) */
    fun trackBindXHSDialogShow() {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(92203).f("chat_page").e(""))
    }

    /** 蓝链内容点击/曝光 */
    fun trackBlueLink(msgId: String, tab: String, traceId: String, pointId: Int, sessionType: String) {
        // The caller picks the point id, so this one method covers both click and impression. It
        // is the only event here that passes "Diandian_link" to e instead of an empty string.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(pointId).f("chat_page").e("Diandian_link")
            .l("message_id", msgId).l("channel_tab_name", tab).l("trace_id", traceId).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        Log.i("dian-tracker", "蓝链点击/曝光($pointId): msgId:$msgId tab:$tab traceId:$traceId, session_type:$sessionType")
    }

    /** 语音面板-取消语音按钮点击(98917) */
    fun trackCancelVoiceClick(sessionType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(98917).f("chat_page").e("")
            .d(TrackLite.Action.CLICK).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        Log.i("dian-tracker", "取消语音面板点击(98917), session_type:$sessionType")
    }

    /** 语音面板-取消语音面板曝光(98916) */
    fun trackCancelVoicePanelShow(sessionType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(98916).f("chat_page").e("")
            .d(TrackLite.Action.IMPRESSION).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        Log.i("dian-tracker", "取消语音面板曝光(98916), session_type:$sessionType")
    }

    /** 引用角标-点击(97677) */
    fun trackCiteBadgeClick(messageId: String, chatId: String, messageTypeStr: String, sessionType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(97677).d(TrackLite.Action.CLICK)
            .f("chat_page").e("")
            .l("message_id", messageId)
            .l("chat_id", chatId)
            .l("message_type_str", messageTypeStr).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        XHSLog.r("dian-tracker", "引用角标点击（97677）: messageId:$messageId chatId:$chatId messageTypeStr:$messageTypeStr, session_type:$sessionType")
    }

    /** 引用角标-曝光(97676) */
    fun trackCiteBadgeExposure(messageId: String, chatId: String, messageTypeStr: String, sessionType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(97676).f("chat_page")
            .d(TrackLite.Action.IMPRESSION).e("")
            .l("message_id", messageId)
            .l("chat_id", chatId)
            .l("message_type_str", messageTypeStr).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        XHSLog.r("dian-tracker", "引用角标曝光（97676）: messageId:$messageId chatId:$chatId messageTypeStr:$messageTypeStr, session_type:$sessionType")
    }

    /** Sends a chat page event with the given point id, params and optional action. */
    fun trackCustomEvent(pointId: Int, params: Map<String, String>, sessionType: String?, action: TrackLite.Action? = null) {
        // The action is optional. When it is null, d is never called, so the event carries
        // whatever action the builder has by default.
        val builder = TrackerEventDetail.Builder.b().o(pointId).f("chat_page").e("")
        if (action != null) {
            builder.d(action)
        }
        // Params are added in the map's iteration order. Values are strings only, so numeric
        // fields sent through this path arrive as text.
        for ((key, value) in params) {
            builder.l(key, value)
        }
        // A null and an empty session type are treated alike: neither adds a session_type field.
        if (!sessionType.isNullOrEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
    }

    /** DSL埋点, skipped when pointId is not positive */
    fun trackDotsDslEvent(pointId: Int, trackData: Map<*, *>) {
        // Zero and negative point ids are rejected here, so a missing id (for example 0 from an
        // unset field) is logged at this level and never reaches the tracker.
        if (pointId <= 0) {
            XHSLog.z("dian-tracker", "DSL埋点跳过: invalid pointId=$pointId")
            return
        }
        // The action and the common params are both derived from the same trackData map, which is
        // also passed through unchanged.
        dotsSparkDslEvent(pointId, resolveDslTrackAction(trackData), toDotsRebornCommonParams(trackData), trackData)
    }

    /** 历史记录-点击(100348) */
    fun trackHistoryRecordClick() {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(100348).f("chat_page").d(TrackLite.Action.CLICK).e(""))
        XHSLog.r("dian-tracker", "历史记录-点击(100348)")
    }

    /** 历史会话-点击(100358) */
    fun trackHistorySessionClick(objectPosition: Int, itemType: String, topicId: String, type: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(100358).f("chat_page")
            .d(TrackLite.Action.CLICK).e("")
            .j("object_position", objectPosition)
            .l("item_type", itemType)
            .l("topic_id", topicId)
            .l("type", type))
        XHSLog.r("dian-tracker", "历史会话-点击(100358): objectPosition:$objectPosition itemType:$itemType topicId:$topicId type:$type")
    }

    /** 历史会话-曝光(100359) */
    fun trackHistorySessionImpression(objectPosition: Int, itemType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(100359).f("chat_page")
            .d(TrackLite.Action.IMPRESSION).e("")
            .j("object_position", objectPosition)
            .l("item_type", itemType))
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
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(98622).f("chat_page")
            .d(TrackLite.Action.CLICK).e("")
            .j("loading_seq", loadingSeq)
            .l("loading_type", loadingType).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        XHSLog.r("dian-tracker", "loading组件点击(98622),loading_seq:$loadingSeq ,loadingType:$loadingType, session_type:$sessionType")
    }

    /** loading组件曝光(88931) */
    fun trackLoadingImpression(duration: Int, loadingType: String, content: String, title: String, sessionType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(88931).f("chat_page")
            .d(TrackLite.Action.IMPRESSION).e("")
            .j("duration", duration)
            .l("loading_type", loadingType)
            .l("content", content)
            .l("title", title).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        XHSLog.r("dian-tracker", "loading组件曝光(88931),duration:$duration,loadingType:$loadingType,content:$content,title:$title, session_type:$sessionType")
    }

    /** 点点地图点击(91895) */
    fun trackMapClick(messageId: String, chatId: String, sessionType: String) {
        // No action is set on this event or on the map impression below, unlike the paired click
        // and impression events that call d.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(91895).f("chat_page").e("")
            .l("message_id", messageId).l("chat_id", chatId).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        Log.i("dian-tracker", "点点地图跳转按钮点击(91895): messageId:$messageId, session_type:$sessionType")
    }

    /** 点点地图曝光(91894) */
    fun trackMapShow(messageId: String, chatId: String, sessionType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(91894).f("chat_page").e("")
            .l("message_id", messageId).l("chat_id", chatId).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        Log.i("dian-tracker", "点点地图组件曝光(91894): messageId:$messageId, session_type:$sessionType")
    }

    /** 使用记忆功能-点击(99471) */
    fun trackMemorySettingButtonClick(afterButtonStatus: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(99471).f("chat_page")
            .d(TrackLite.Action.CLICK).e("")
            .l("after_button_status", afterButtonStatus))
        XHSLog.r("dian-tracker", "使用记忆功能-点击(99471), afterButtonStatus=$afterButtonStatus")
    }

    /** 使用记忆功能-曝光(99472) */
    fun trackMemorySettingButtonImpression() {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(99472).f("chat_page").d(TrackLite.Action.IMPRESSION).e(""))
        XHSLog.r("dian-tracker", "使用记忆功能-曝光(99472)")
    }

    /** 消息级别打点 - CNY开奖卡片或领取奖励 isCny=true→94826, false→94827 */
    fun trackMessagePrice(isCny: Boolean, messageId: String, price: String) {
        // isCny selects both the point id and the log label, so 94826 is always logged as the CNY
        // card and 94827 as the reward click.
        val pointId = if (isCny) 94826 else 94827
        val label = if (isCny) "cny开奖卡片" else "领取奖励按钮点击"
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(pointId).f("chat_page").e("")
            .l("message_id", messageId).l("price", price))
        Log.i("dian-tracker", "$label($pointId): messageId:$messageId price:$price")
    }

    /** 攻略模式引导卡-点击(97229) */
    fun trackPageGuideCardClick(msgId: String, sessionType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(97229).f("chat_page")
            .d(TrackLite.Action.CLICK).e("")
            .l("message_id", msgId).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        Log.i("dian-tracker", "攻略模式引导卡点击(97229),msgId:$msgId, session_type:$sessionType")
    }

    /** 攻略模式引导卡-曝光(97228) */
    fun trackPageGuideCardImpression(msgId: String, sessionType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(97228).f("chat_page")
            .d(TrackLite.Action.IMPRESSION).e("")
            .l("message_id", msgId).apply {
                if (sessionType.isNotEmpty()) l("session_type", sessionType)
            })
        Log.i("dian-tracker", "攻略模式引导卡曝光(97228),msgId:$msgId, session_type:$sessionType")
    }

}
