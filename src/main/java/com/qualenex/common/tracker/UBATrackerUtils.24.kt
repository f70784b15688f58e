package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

// Builds and sends chat, suggestion, feedback and switch-button tracking events to the tracker.
object UBATrackerUtils {

    // --- Sub-Chat ---
    fun subChatMoreClick(sessionType: String) {
        // An empty sessionType leaves the session_type key out entirely rather than sending an
        // empty value. The same check guards session_type in the next two sub-chat events.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(100136).f("chat_page").d(TrackLite.Action.CLICK).e("").apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) })
        // The number in each log message repeats the one passed to o(...). Keep the two in step
        // when an event number changes, or the logs will point at the wrong event.
        XHSLog.r("dian-tracker", "子对话更多按钮点击(100136): sessionType:$sessionType")
    }
    fun subChatMoreMenuClick(sessionType: String, channelTabType: String) {
        // channel_tab_type is added with no emptiness check, so an empty channelTabType is still
        // sent under its key, while session_type may be missing.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(100137).f("chat_page").d(TrackLite.Action.CLICK).e("").apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }.l("channel_tab_type", channelTabType))
        XHSLog.r("dian-tracker", "子对话更多菜单点击(100137): sessionType:$sessionType channelTabType:$channelTabType")
    }
    fun subChatDeleteConfirmClick(sessionType: String, channelTabType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(100268).f("chat_page").d(TrackLite.Action.CLICK).e("").apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }.l("channel_tab_type", channelTabType))
        XHSLog.r("dian-tracker", "子对话删除确认弹窗点击(100268): sessionType:$sessionType channelTabType:$channelTabType")
    }

    // --- Suggest ---
    fun sugItemClick(content: String, sessionType: String, scene: String) {
        // content is always attached, while session_type and scene are each attached only when
        // non-empty. A call with ("a", "", "x") therefore carries content and scene but no
        // session_type key.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(93865).f("chat_page").e("").l("content", content)
            .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            .apply { if (scene.isNotEmpty()) l("scene", scene) })
        // This event is logged through android.util.Log, so its line goes to logcat rather than
        // through XHSLog like the others.
        Log.i("dian-tracker","Sug内容点击(93865): content:$content, session_type:$sessionType, scene:$scene")
    }

    // --- Update Dialog ---
    fun suggestUpdateDialogClick() {
        // The click and impression for this dialog use adjacent numbers (97151 and 97152). Only
        // the number and the TrackLite action differ between the two calls.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(97151).f("chat_page").e("").d(TrackLite.Action.CLICK))
        XHSLog.r("dian-tracker", "建议更新弹窗-点击上报(97151)")
    }
    fun suggestUpdateDialogImpression() {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(97152).f("chat_page").e("").d(TrackLite.Action.IMPRESSION))
        XHSLog.r("dian-tracker", "建议更新弹窗-曝光上报(97152)")
    }

    // --- Task ---
    fun taskUnreadBtnClick(sessionType: String, chatId: String) {
        // Unlike the sub-chat events, session_type and chat_id are added here without an emptiness
        // check, so empty strings are sent as they are.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(100584).f("chat_page").e("").d(TrackLite.Action.CLICK).l("session_type", sessionType).l("chat_id", chatId))
        XHSLog.r("dian-tracker", "未读消息快捷按钮点击(100584): session_type:$sessionType, chat_id:$chatId")
    }
    fun taskUnreadBtnImpression(sessionType: String, chatId: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(100585).f("chat_page").e("").d(TrackLite.Action.IMPRESSION).l("session_type", sessionType).l("chat_id", chatId))
        XHSLog.r("dian-tracker", "未读消息快捷按钮曝光(100585): session_type:$sessionType, chat_id:$chatId")
    }

    // --- 反馈 / 推词 ---
    fun submitFeedbackImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, bubbleType: String) {
        // The feedback, suggested-word and switch-button events use "dots_new_chat_page", not the
        // "chat_page" used above.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113344).f("dots_new_chat_page").d(TrackLite.Action.IMPRESSION).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId).l("bubble_type", bubbleType))
        XHSLog.r("dian-tracker", "提交反馈曝光(113344): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId bubbleType:$bubbleType")
    }
    fun submitFeedbackClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, obtainedFilterOptions: String, shareExtraInfo: String, bubbleType: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113345).f("dots_new_chat_page").d(TrackLite.Action.CLICK).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId).l("obtained_filter_options", obtainedFilterOptions).l("share_extra_info", shareExtraInfo).l("bubble_type", bubbleType))
        // The log line lists every field sent except shareExtraInfo.
        XHSLog.r("dian-tracker", "提交反馈点击(113345): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId obtainedFilterOptions:$obtainedFilterOptions bubbleType:$bubbleType")
    }
    fun suggestWordItemImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, tagName: String, tagConcreteType: String, aioDims: DotsAioTrackDims) {
        val b = TrackerBiz.r()
        val bb = TrackerEventDetail.Builder.b().o(113308).f("dots_new_chat_page").d(TrackLite.Action.IMPRESSION).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
            .l("tag_name", tagName).l("tag_concrete_type", tagConcreteType)
        // The builder that gets sent is the one returned by withAioDims, not bb itself. Any field
        // added to bb must be added before this call to be included.
        b.n(withAioDims(bb, aioDims))
        XHSLog.r("dian-tracker", "推词词条曝光(113308): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId tagName:$tagName tagConcreteType:$tagConcreteType")
    }
    fun suggestWordItemClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, imageNum: Int, noteContentType: String, questionMessageType: String, tagName: String, tagConcreteType: String, aioDims: DotsAioTrackDims) {
        val b = TrackerBiz.r()
        val bb = TrackerEventDetail.Builder.b().o(113309).f("dots_new_chat_page").d(TrackLite.Action.CLICK).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
            .l("image_num", imageNum.toString()).l("note_content_type", noteContentType).l("question_message_type", questionMessageType).l("tag_name", tagName).l("tag_concrete_type", tagConcreteType)
        b.n(withAioDims(bb, aioDims))
        XHSLog.r("dian-tracker", "推词词条点击(113309): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId imageNum:$imageNum noteContentType:$noteContentType questionMessageType:$questionMessageType tagName:$tagName tagConcreteType:$tagConcreteType")
    }
    fun suggestWordPanelImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, tagName: String, tagConcreteType: String, aioDims: DotsAioTrackDims) {
        val b = TrackerBiz.r()
        val bb = TrackerEventDetail.Builder.b().o(113307).f("dots_new_chat_page").d(TrackLite.Action.IMPRESSION).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
            .l("tag_name", tagName).l("tag_concrete_type", tagConcreteType)
        b.n(withAioDims(bb, aioDims))
        XHSLog.r("dian-tracker", "推词面板曝光(113307): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId tagName:$tagName tagConcreteType:$tagConcreteType")
    }
    fun suggestWordModuleImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, tagNum: Int) {
        // tagNum goes through j() as an Int, unlike image_num, which is sent as a string.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113310).f("dots_new_chat_page").d(TrackLite.Action.IMPRESSION).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId).j("tag_num", tagNum))
        XHSLog.r("dian-tracker", "推词模块曝光(113310): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId tagNum:$tagNum")
    }
    fun suggestWordModuleSlide(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, tagNum: Int) {
        // This is the only SLIDE action here. Its log line records only tagNum, although all five
        // fields are sent.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(117594).f("dots_new_chat_page").d(TrackLite.Action.SLIDE).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId).j("tag_num", tagNum))
        XHSLog.r("dian-tracker", "推词模块滑动(117594): tagNum:$tagNum")
    }
    fun suggestWordModuleItemImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, objectIndexInTab: Int, contentName: String) {
        // object_index_in_tab is an Int here and goes through j(). The switch-button events send
        // the same key as a Long through k().
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113311).f("dots_new_chat_page").d(TrackLite.Action.IMPRESSION).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId).j("object_index_in_tab", objectIndexInTab).l("content_name", contentName))
        XHSLog.r("dian-tracker", "推词模块词条曝光(113311): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId objectIndexInTab:$objectIndexInTab contentName:$contentName")
    }
    fun suggestWordModuleItemClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, objectIndexInTab: Int, contentName: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113312).f("dots_new_chat_page").d(TrackLite.Action.CLICK).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId).j("object_index_in_tab", objectIndexInTab).l("content_name", contentName))
        XHSLog.r("dian-tracker", "推词模块词条点击(113312): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId objectIndexInTab:$objectIndexInTab contentName:$contentName")
    }

    // --- 切换按钮 ---
    fun switchButtonImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, answerMessageId: String, answerMessageOrder: Long, bubbleType: String, objectIndexInTab: Long) {
        // answerMessageOrder and objectIndexInTab are Longs and go through k(). Passing an Int
        // index from the suggested-word events needs a widening conversion first.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113336).f("dots_new_chat_page").d(TrackLite.Action.IMPRESSION).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
            .l("message_id", messageId).l("answer_message_id", answerMessageId).k("answer_message_order", answerMessageOrder).l("bubble_type", bubbleType).k("object_index_in_tab", objectIndexInTab))
        XHSLog.r("dian-tracker", "切换按钮曝光(113336): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType objectIndexInTab:$objectIndexInTab")
    }
    fun switchButtonClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, answerMessageId: String, answerMessageOrder: Long, bubbleType: String, objectIndexInTab: Long, selectStatus: String) {
        // This event matches the switch-button impression field for field, plus select_status.
        // Keep the shared fields in the same form in both so the two events line up.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113337).f("dots_new_chat_page").d(TrackLite.Action.CLICK).e("")
            .l("page_status", pageStatus).l("source_content", sourceContent).l("search_result_source", searchResultSource).l("dots_session_id", dotsSessionId)
            .l("message_id", messageId).l("answer_message_id", answerMessageId).k("answer_message_order", answerMessageOrder).l("bubble_type", bubbleType).k("object_index_in_tab", objectIndexInTab).l("select_status", selectStatus))
        XHSLog.r("dian-tracker", "切换按钮点击(113337): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType objectIndexInTab:$objectIndexInTab selectStatus:$selectStatus")
    }
}
