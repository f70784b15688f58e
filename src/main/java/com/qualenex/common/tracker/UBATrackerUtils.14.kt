package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * 点点 UBA 埋点工具类
 */
object UBATrackerUtils {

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
        val builder = TrackerEventDetail.Builder.b()
            .o(113238)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        // The rest of the fields are added to the same builder value held in builder, and the
        // whole builder goes out in one call at the end.
        builder.l("message_id", messageId)
        builder.k("question_message_order", questionMessageOrder)
        builder.l("question_message_type", questionMessageType)
        builder.l("question_message_content", questionMessageContent)
        builder.l("question_message_input_type", questionMessageInputType)
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b()
            .o(113239)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        builder.l("message_id", messageId)
        builder.k("question_message_order", questionMessageOrder)
        builder.l("question_message_type", questionMessageType)
        builder.l("question_message_content", questionMessageContent)
        builder.l("question_message_input_type", questionMessageInputType)
        TrackerBiz.r().n(builder)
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
            113273,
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
            114964,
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
            114965,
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
        val builder = TrackerEventDetail.Builder.b()
            .o(113351)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        builder.l("message_id", messageId)
        builder.k("answer_message_order", answerMessageOrder)
        builder.l("answer_message_id", answerMessageId)
        builder.k("question_message_order", questionMessageOrder)
        builder.l("bubble_type", bubbleType)
        builder.l("content_type", contentType)
        builder.l("content_name", contentName)
        builder.l("print_status", printStatus)
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b()
            .o(113350)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        builder.l("message_id", messageId)
        builder.k("answer_message_order", answerMessageOrder)
        builder.l("answer_message_id", answerMessageId)
        builder.l("bubble_type", bubbleType)
        builder.k("question_message_order", questionMessageOrder)
        builder.l("print_status", printStatus)
        builder.l("content_type", contentType)
        TrackerBiz.r().n(builder)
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
        val biz = TrackerBiz.r()
        val builder = TrackerEventDetail.Builder.b()
            .o(116451)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.IMPRESSION_END)
            .e("")
            .l("dots_session_id", dotsSessionId)
            .l("message_id", messageId)
            .l("content_name", contentName)
            .k("duration_ms", durationMs.toLong())
        // The result of withAdaptiveThinkingData is what gets sent here, so the thinking fields
        // come from that call on top of the fields built above.
        biz.n(builder.withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, isThinking))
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
        val builder = TrackerEventDetail.Builder.b()
            .o(113246)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        builder.l("message_id", messageId)
        builder.l("content_name", contentName)
        // The value returned by withAdaptiveThinkingData is not kept. The builder sent on the next
        // line is the same val built above.
        builder.withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, isThinking)
        TrackerBiz.r().n(builder)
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
            113272,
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
            113271,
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
            113276,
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
            113275,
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(119701)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("Diandian_voice_error_toast")
                .l("dots_session_id", dotsSessionId)
                .l("error_desc", errorDesc)
        )
        // The log includes errorDesc but not dotsSessionId.
        XHSLog.r("dian-tracker", "点点新对话页-语音输入异常toast曝光上报(119701): errorDesc:$errorDesc")
    }

    /**
     * 点点新对话页-语音上滑取消成功事件
     */
    fun dotsVoiceSlideUpCancelSuccess(voiceMessageTriggerType: String, dotsSessionId: String) {
        // No input check is made here. An empty voiceMessageTriggerType is still sent and logged.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(119702)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.TARGET_REQUEST_SUCCESS)
                .e("Diandian_slide_up_cancel_success")
                .l("dots_session_id", dotsSessionId)
                .l("voice_message_trigger_type", voiceMessageTriggerType)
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(102271)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("chat_id", chatId)
                .l("skill_name", skillName)
                .l("after_button_status", afterButtonStatus)
                .l("skill_id", skillId)
                .l("skill_session_id", skillSessionId)
                .l("session_type", sessionType)
                .l("message_id", messageId)
                .l("sku_id", skuId)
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(102285)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("chat_id", chatId)
                .l("skill_id", skillId)
                .l("session_type", sessionType)
                .l("message_id", messageId)
                .l("skill_session_id", skillSessionId)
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(102284)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("chat_id", chatId)
                .l("skill_id", skillId)
                .l("skill_session_id", skillSessionId)
                .l("session_type", sessionType)
                .l("message_id", messageId)
                .l("sku_id", skuId)
        )
        XHSLog.r(
            "dian-tracker",
            "双列推荐卡商品信息栏点击(102284): chatId:$chatId skillId:$skillId skillSessionId:$skillSessionId " +
                "sessionType:$sessionType messageId:$messageId skuId:$skuId"
        )
    }
}
