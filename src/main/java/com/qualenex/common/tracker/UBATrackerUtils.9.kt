package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * Each method hard-codes its own event number. The directly built events also hard-code the page
 * name "dots_new_chat_page". The object holds no state, so no setup is needed before calling any
 * method.
 */
object UBATrackerUtils {

    /**
     * 点点新对话页-收藏成功toast去看看点击
     */
    fun dotsCollectSuccessToastGoClick(
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long
    ) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b().o(116458).f("dots_new_chat_page").d(TrackLite.Action.CLICK).e("")
                .l("dots_session_id", dotsSessionId).l("message_id", messageId)
                .l("answer_message_id", answerMessageId).k("answer_message_order", answerMessageOrder)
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b().o(116457).f("dots_new_chat_page").d(TrackLite.Action.IMPRESSION).e("")
                .l("dots_session_id", dotsSessionId).l("message_id", messageId)
                .l("answer_message_id", answerMessageId).k("answer_message_order", answerMessageOrder)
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
            eventId = 117591,
            action = TrackLite.Action.CLICK,
            title = "对比/是否组件点击",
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
            eventId = 117588,
            action = TrackLite.Action.IMPRESSION,
            title = "对比/是否组件曝光",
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
            eventId = 113277,
            action = TrackLite.Action.IMPRESSION,
            title = "容器分段曝光",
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
            eventId = 114967,
            action = TrackLite.Action.IMPRESSION_END,
            title = "容器分段曝光结束",
            commonParams = commonParams,
            segmentIndex = segmentIndex,
            impressionDuration = impressionDuration
        )
    }

    /**
     * 新建对话点击
     */
    fun dotsCreateNewClick(dotsSessionId: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b().o(120867).f("dots_new_chat_page").d(TrackLite.Action.CLICK).e("")
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "新建对话点击(120867): dotsSessionId:$dotsSessionId")
    }

    /**
     * 新建对话曝光
     */
    fun dotsCreateNewImpression(dotsSessionId: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b().o(120868).f("dots_new_chat_page").d(TrackLite.Action.IMPRESSION).e("")
                .l("dots_session_id", dotsSessionId)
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
        val builder = TrackerEventDetail.Builder.b().o(113353).f("dots_new_chat_page").d(action)
            .e("").l("page_status", pageStatus).l("source_content", sourceContent)
            .l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
        // This click carries message_id, but its impression counterpart 113352 does not, so the
        // two events do not share a field set.
        builder.l("message_id", messageId)
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b().o(113352).f("dots_new_chat_page").d(action)
            .e("").l("page_status", pageStatus).l("source_content", sourceContent)
            .l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b().o(113357).f("dots_new_chat_page").d(action)
            .e("").l("page_status", pageStatus).l("source_content", sourceContent)
            .l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b().o(113349).f("dots_new_chat_page").d(action)
            .e("").l("page_status", pageStatus).l("source_content", sourceContent)
            .l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
        // Only the dialog click has click_area. The matching impression 113348 has the same fields
        // without it.
        builder.l("click_area", clickArea)
        builder.l("message_id", messageId)
        builder.l("answer_message_id", answerMessageId)
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b().o(113348).f("dots_new_chat_page").d(action)
            .e("").l("page_status", pageStatus).l("source_content", sourceContent)
            .l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
        builder.l("message_id", messageId)
        builder.l("answer_message_id", answerMessageId)
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b().o(113356).f("dots_new_chat_page").d(action)
            .e("").l("page_status", pageStatus).l("source_content", sourceContent)
            .l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
        builder.l("message_id", messageId)
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b().o(113355).f("dots_new_chat_page").d(action)
            .e("").l("page_status", pageStatus).l("source_content", sourceContent)
            .l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
        builder.l("message_id", messageId)
        // Numeric order values go through k and string values through l everywhere in this object,
        // as answer_message_order does above. Keep that pairing when adding a field.
        builder.k("question_message_order", questionMessageOrder)
        builder.l("answer_message_id", answerMessageId)
        builder.l("bubble_type", bubbleType)
        builder.l("select_status", selectStatus)
        TrackerBiz.r().n(builder)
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
        val builder = TrackerEventDetail.Builder.b().o(113354).f("dots_new_chat_page").d(action)
            .e("").l("page_status", pageStatus).l("source_content", sourceContent)
            .l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
        builder.l("message_id", messageId)
        builder.k("question_message_order", questionMessageOrder)
        builder.l("answer_message_id", answerMessageId)
        builder.l("bubble_type", bubbleType)
        builder.l("select_status", selectStatus)
        TrackerBiz.r().n(builder)
    }

    /**
     * 点点精灵icon点击
     */
    fun dotsDiandianIconClick(dotsSessionId: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b().o(120871).f("dots_new_chat_page").d(TrackLite.Action.CLICK).e("")
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "点点精灵icon点击(120871): dotsSessionId:$dotsSessionId")
    }

    /**
     * 点点精灵icon曝光
     */
    fun dotsDiandianIconImpression(dotsSessionId: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b().o(120872).f("dots_new_chat_page").d(TrackLite.Action.IMPRESSION).e("")
                .l("dots_session_id", dotsSessionId)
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
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b().o(116446).f("dots_new_chat_page")
                .d(TrackLite.Action.TARGET_REQUEST_SUCCESS).e("").l("dots_session_id", dotsSessionId)
                .l("message_type", messageType).l("message_id", messageId).l("edit_source", editSource)
                .l("previous_message_id", previousMessageId)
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
            eventId = 113251,
            action = TrackLite.Action.IMPRESSION,
            title = "文中溯源权威外站曝光",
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
            eventId = 113252,
            action = TrackLite.Action.CLICK,
            title = "文中溯源权威外站点击",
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
            eventId = 113316,
            action = TrackLite.Action.CLICK,
            title = "追问反问封闭式点击",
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
            eventId = 113318,
            action = TrackLite.Action.CLICK,
            title = "追问反问封闭式确认点击",
            commonParams = commonParams
        )
    }

    /**
     * 追问反问封闭式确认曝光
     */
    fun dotsFollowUpClosedConfirmImpression(commonParams: DotsRebornCommonParams) {
        trackDotsRebornEvent(
            eventId = 113317,
            action = TrackLite.Action.IMPRESSION,
            title = "追问反问封闭式确认曝光",
            commonParams = commonParams
        )
    }
}
