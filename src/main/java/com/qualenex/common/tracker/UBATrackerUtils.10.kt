package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import red.data.platform.tracker_lite.TrackLite

// Dots/reborn tracking helpers that send impression, click and slide events for follow-up,
// suggestion, formula, graphic, highlight, history, goods card and image components.
open class UBATrackerUtils {

    /**
     * 公式组件滑动：对应 TrackerId 114966
     */
    fun dotsFormulaComponentSlide(
        commonParams: DotsRebornCommonParams,
        componentId: String,
        componentName: String,
    ) {
        trackDotsRebornEvent(
            trackerId = 114966,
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
            trackerId = 113274,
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
            trackerId = 113268,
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
            trackerId = 114963,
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
            trackerId = 113281,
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
            trackerId = 113280,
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
            trackerId = 113279,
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
            TrackerEventDetail.Builder.b().o(112015).f("dots_new_history_page").d(TrackLite.Action.CLICK).e("")
                .l("page_status", "")
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        builder.l("topic_id", topicId)
        // message_order is only sent when it parses as a number
        messageOrder.toLongOrNull()?.let { builder.k("message_order", it) }
        builder.l("history_date", historyDate)
        TrackerBiz.r().n(builder)
    }

    /**
     * 历史记录删除按钮曝光
     */
    fun dotsHistoryDeleteButtonImpression(sourceContent: String, searchResultSource: String, dotsSessionId: String, topicId: String, messageOrder: String, historyDate: String) {
        val builder: TrackerEventDetail.Builder =
            TrackerEventDetail.Builder.b().o(112014).f("dots_new_history_page").d(TrackLite.Action.IMPRESSION).e("")
                .l("page_status", "")
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        builder.l("topic_id", topicId)
        // An empty or non-numeric messageOrder drops message_order from this event instead of
        // failing. So does a number outside the Long range. "7" is sent as 7L.
        messageOrder.toLongOrNull()?.let { builder.k("message_order", it) }
        builder.l("history_date", historyDate)
        TrackerBiz.r().n(builder)
    }

    /**
     * 历史记录删除弹窗点击
     */
    fun dotsHistoryDeleteDialogClick(sourceContent: String, searchResultSource: String, dotsSessionId: String, topicId: String, messageOrder: String, historyDate: String, clickArea: String) {
        val builder: TrackerEventDetail.Builder =
            TrackerEventDetail.Builder.b().o(112013).f("dots_new_history_page").d(TrackLite.Action.CLICK).e("")
                .l("page_status", "")
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        builder.l("topic_id", topicId)
        // Same rule as the other history events: "12" becomes 12L, while "" or "12a" leaves
        // message_order out.
        messageOrder.toLongOrNull()?.let { builder.k("message_order", it) }
        builder.l("history_date", historyDate)
        // click_area is the only field the dialog click adds over the dialog impression, and it is
        // sent as given, even when empty.
        builder.l("click_area", clickArea)
        TrackerBiz.r().n(builder)
    }

    /**
     * 历史记录删除弹窗曝光
     */
    fun dotsHistoryDeleteDialogImpression(sourceContent: String, searchResultSource: String, dotsSessionId: String, topicId: String, messageOrder: String, historyDate: String) {
        val builder: TrackerEventDetail.Builder =
            TrackerEventDetail.Builder.b().o(112012).f("dots_new_history_page").d(TrackLite.Action.IMPRESSION).e("")
                .l("page_status", "")
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        builder.l("topic_id", topicId)
        // "3" is sent as 3L. A value that does not parse leaves message_order out and still sends
        // the rest.
        messageOrder.toLongOrNull()?.let { builder.k("message_order", it) }
        builder.l("history_date", historyDate)
        TrackerBiz.r().n(builder)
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
            trackerId = 113266,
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
            trackerId = 113265,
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
            trackerId = 113315,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "追问反问封闭式曝光",
            commonParams = commonParams
        )
    }

    fun dotsFollowUpModuleImpression(commonParams: DotsRebornCommonParams) {
        trackDotsRebornEvent(
            trackerId = 113313,
            action = TrackLite.Action.IMPRESSION,
            eventDesc = "追问反问模块曝光",
            commonParams = commonParams
        )
    }

    fun dotsFollowUpOpenImpression(commonParams: DotsRebornCommonParams) {
        trackDotsRebornEvent(
            trackerId = 113314,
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
            trackerId = 113321,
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
            trackerId = 113320,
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
            trackerId = 113319,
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
            trackerId = 113322,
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
        val builder: TrackerEventDetail.Builder = TrackerEventDetail.Builder.b()
            .o(113290)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        builder.l("message_id", messageId)
        builder.l("answer_message_id", answerMessageId)
        // answerMessageOrder is already an Int and is always added, unlike the string-parsed
        // sales_num below.
        builder.k("answer_message_order", answerMessageOrder)
        builder.l("bubble_type", bubbleType)
        builder.l("component_id", componentId)
        builder.l("component_name", componentName)
        builder.l("goods_id", goodsId)
        builder.l("goods_title", goodsTitle)
        // The price is sent as text via Float.toString. 19.9f becomes "19.9", a whole price like
        // 20f becomes "20.0", and prices of 10,000,000 or more switch to exponent form such as
        // "1.0E7".
        builder.l("price", price.toString())
        // sales_num is only sent when it parses as a number
        salesNum.toLongOrNull()?.let { builder.k("sales_num", it) }
        builder.l("note_id", noteId)
        builder.l("image_id", imageId)
        TrackerBiz.r().n(builder)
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
        val builder: TrackerEventDetail.Builder = TrackerEventDetail.Builder.b()
            .o(113291)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        builder.l("message_id", messageId)
        builder.l("answer_message_id", answerMessageId)
        builder.k("answer_message_order", answerMessageOrder)
        builder.l("bubble_type", bubbleType)
        builder.l("component_id", componentId)
        builder.l("component_name", componentName)
        builder.l("goods_id", goodsId)
        builder.l("goods_title", goodsTitle)
        builder.l("price", price.toString())
        // Same rule as the impression: "1200" is sent as 1200L, while "1.2k", "" or a value past
        // the Long range leaves sales_num out.
        salesNum.toLongOrNull()?.let { builder.k("sales_num", it) }
        builder.l("note_id", noteId)
        builder.l("image_id", imageId)
        TrackerBiz.r().n(builder)
    }
}
