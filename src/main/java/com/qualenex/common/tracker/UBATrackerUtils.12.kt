package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * A stateless singleton in which every call builds and sends a fresh event. Each event sets a
 * point id, a page instance, an action and a target. Where a method logs, the log uses the
 * "dian-tracker" tag and puts the point id in brackets, so a log entry can be matched to its
 * event.
 */
object UBATrackerUtils {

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
            113270,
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
            113269,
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
    answerMessageOrder:Long,
    answerMessageId:String,
    questionMessageOrder:Long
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
        113278,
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
}
