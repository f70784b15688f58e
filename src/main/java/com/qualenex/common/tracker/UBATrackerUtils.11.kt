package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * Stateless singleton. Each method sends one event through TrackerBiz and then writes one line
 * under the "dian-tracker" log tag. If the PatchProxy check at its top returns true, it does
 * neither.
 */
object UBATrackerUtils {

    /*~~~~~~~~~~埋点方法 点点 ~~~~~~~~~~*/

    /**
     * 点点图片面板点击
     */
    fun dotsImagePanelClick(dotsSessionId: String, messageId: String, buttonName: String, answerMessageOrder: Long, answerMessageId: String, questionMessageOrder: Long) {
        // With six parameters this method uses the array form, and the Long is boxed. Methods with
        // five or fewer use the fixed-arity proxyVoidNPara helpers. The arguments keep declaration
        // order, and each method passes its own distinct number.
        if (PatchProxy.proxyVoid(arrayOf(dotsSessionId, messageId, buttonName, answerMessageOrder, answerMessageId, questionMessageOrder), this, UBATrackerUtils::class.java, 11066))
            // When the proxy reports true, the event is neither tracked nor logged.
            return
        // Click and impression for the image panel share dots_new_chat_page and the message keys.
        // They differ by pointId and action, and only the click carries button_name.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(113221).page("dots_new_chat_page").action(TrackLite.Action.CLICK).target("").putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("button_name", buttonName).putLong("answer_message_order", answerMessageOrder).putString("answer_message_id", answerMessageId).putLong("question_message_order", questionMessageOrder))
        // The number in parentheses repeats the pointId so log lines can be matched to events.
        // Change both together.
        XHSLog.log("dian-tracker", "点点新对话页-图片面板点击上报(113221): dotsSessionId:$dotsSessionId messageId:$messageId buttonName:$buttonName answerMessageOrder:$answerMessageOrder answerMessageId:$answerMessageId questionMessageOrder:$questionMessageOrder")
    }

    /**
     * 点点图片面板曝光
     */
    fun dotsImagePanelImpression(dotsSessionId: String, messageId: String, answerMessageId: String, answerMessageOrder: Long, questionMessageOrder: Long) {
        // Five parameters fit proxyVoid5Para. The arguments keep declaration order.
        if (PatchProxy.proxyVoid5Para(dotsSessionId, messageId, answerMessageId, answerMessageOrder, questionMessageOrder, this, UBATrackerUtils::class.java, 11062))
            return
        // The parameter order differs from dotsImagePanelClick, where answerMessageOrder precedes
        // answerMessageId. A swapped String and Long fails to compile, but the three leading
        // String IDs would not.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(113220).page("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("answer_message_id", answerMessageId).putLong("answer_message_order", answerMessageOrder).putLong("question_message_order", questionMessageOrder))
        XHSLog.log("dian-tracker", "点点新对话页-图片面板曝光上报(113220): dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder questionMessageOrder:$questionMessageOrder")
    }

    /**
     * 文中溯源点击 - 点点
     */
    fun dotsInlineSourceClick(commonParams: DotsRebornCommonParams, content: String?, componentName: String, contentType: String, clickTarget: String) {
        if (PatchProxy.proxyVoid5Para(commonParams, content, componentName, contentType, clickTarget, this, UBATrackerUtils::class.java, 11628))
            return
        // A null content is sent as "" so the field is always present. clickTarget and contentType
        // are passed by name, so their position in trackDotsRebornEvent does not matter.
        trackDotsRebornEvent(113250, TrackLite.Action.CLICK, "文中溯源点击", commonParams, content ?: "", componentName, clickTarget = clickTarget, contentType = contentType)
    }

    /**
     * 文中溯源曝光 - 点点
     */
    fun dotsInlineSourceImpression(commonParams: DotsRebornCommonParams, content: String?, componentName: String) {
        if (PatchProxy.proxyVoid3Para(commonParams, content, componentName, this, UBATrackerUtils::class.java, 11626))
            return
        // Null content becomes "" as in the click. The click-only arguments are omitted, so the
        // helper's defaults apply.
        trackDotsRebornEvent(113249, TrackLite.Action.IMPRESSION, "文中溯源曝光", commonParams, content ?: "", componentName)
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
        trackDotsRebornEvent(113255, TrackLite.Action.CLICK, "文中溯源页内容点击", commonParams, componentId, componentName, componentPropertyType, subChannelType, clickSource)
    }

    /**
     * 文中溯源页内容曝光 - 点点
     */
    fun dotsInlineSourcePageContentImpression(commonParams: DotsRebornCommonParams, componentId: String, componentName: String, componentPropertyType: String, subChannelType: String) {
        if (PatchProxy.proxyVoid5Para(commonParams, componentId, componentName, componentPropertyType, subChannelType, this, UBATrackerUtils::class.java, 11637))
            return
        // Same positional order as the content click, without clickSource.
        trackDotsRebornEvent(113254, TrackLite.Action.IMPRESSION, "文中溯源页内容曝光", commonParams, componentId, componentName, componentPropertyType, subChannelType)
    }

    /**
     * 文中溯源页曝光 - 点点
     */
    fun dotsInlineSourcePageImpression(commonParams: DotsRebornCommonParams, componentId: String, componentName: String, subChannelType: String) {
        if (PatchProxy.proxyVoid4Para(commonParams, componentId, componentName, subChannelType, this, UBATrackerUtils::class.java, 11634))
            return
        // This event has no componentPropertyType, so subChannelType must be named to skip that
        // slot and keep its default.
        trackDotsRebornEvent(113253, TrackLite.Action.IMPRESSION, "文中溯源页曝光", commonParams, componentId, componentName, subChannelType = subChannelType)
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
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(119704).page("dots_new_chat_page").action(TrackLite.Action.LONG_PRESSED).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).target("Diandian_input_box").putBoolean("keyboard_is_show", keyboardIsShow).putString("question_message_type", questionMessageType).putString("image_num", imageNum.toString()).putString("note_content_type", noteContentType).putString("related_note_id", relatedNoteId))
        // The log line holds only part of the fields. page_status, source_content,
        // search_result_source and dots_session_id appear only in the tracked event.
        XHSLog.log("dian-tracker", "点点新对话页-输入框长按上报(119704): keyboardIsShow:$keyboardIsShow questionMessageType:$questionMessageType imageNum:$imageNum noteContentType:$noteContentType relatedNoteId:$relatedNoteId")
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
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(116444).page("dots_new_chat_page").action(TrackLite.Action.SLIDE).target("").putString("dots_session_id", dotsSessionId).putString("image_num", imageNum.toString()))
        XHSLog.log("dian-tracker", "点点新对话页-输入框图片横滑上报(116444): dotsSessionId:$dotsSessionId imageNum:$imageNum")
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
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(113224).page("dots_new_chat_page").action(TrackLite.Action.CLICK).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("answer_message_id", answerMessageId).putLong("answer_message_order", answerMessageOrder.toLong()).putString("bubble_type", bubbleType))
        XHSLog.log("dian-tracker", "点点新对话页-输入框大图关闭点击上报(113224): messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType")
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
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(113223).page("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("answer_message_id", answerMessageId).putLong("answer_message_order", answerMessageOrder.toLong()).putString("bubble_type", bubbleType))
        XHSLog.log("dian-tracker", "点点新对话页-输入框大图关闭曝光上报(113223): messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType")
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
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(113222).page("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("image_id", imageId).putLong("object_position", objectPosition.toLong()))
        XHSLog.log("dian-tracker", "点点新对话页-输入框大图曝光上报(113222): imageId:$imageId objectPosition:$objectPosition")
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
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(116445).page("dots_new_chat_page").action(TrackLite.Action.ZOOM).target("").putString("dots_session_id", dotsSessionId).putLong("object_position", objectPosition.toLong()))
        XHSLog.log("dian-tracker", "点点新对话页-输入框大图缩放上报(116445): dotsSessionId:$dotsSessionId objectPosition:$objectPosition")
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
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(113233).page("dots_new_chat_page").action(TrackLite.Action.CLICK).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putLong("question_message_order", questionMessageOrder).putString("question_message_type", questionMessageType).putString("question_message_content", questionMessageContent).putString("question_message_input_type", questionMessageInputType).putString("edition_type", editionType).putString("content_name", contentName))
        XHSLog.log("dian-tracker", "用户消息长按面板点击(113233): messageId:$messageId contentName:$contentName")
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
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(119356).page("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("content_name", contentName))
        XHSLog.log("dian-tracker", "用户消息长按面板明细曝光(119356): messageId:$messageId contentName:$contentName")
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
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(113232).page("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putLong("question_message_order", questionMessageOrder).putString("question_message_type", questionMessageType).putString("question_message_content", questionMessageContent).putString("question_message_input_type", questionMessageInputType).putString("edition_type", editionType))
        XHSLog.log("dian-tracker", "用户消息长按面板曝光(113232): messageId:$messageId editionType:$editionType")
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
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.create().pointId(113231).page("dots_new_chat_page").action(TrackLite.Action.CLICK).target("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putLong("question_message_order", questionMessageOrder).putString("question_message_type", questionMessageType).putString("question_message_content", questionMessageContent).putString("question_message_input_type", questionMessageInputType))
        XHSLog.log("dian-tracker", "用户消息气泡点击(113231): messageId:$messageId questionMessageOrder:$questionMessageOrder")
    }
}
