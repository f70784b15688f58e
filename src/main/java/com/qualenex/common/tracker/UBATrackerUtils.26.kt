package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONArray
import red.data.platform.tracker_lite.TrackLite

/**
 * Every event here goes through the TrackerBiz singleton with an empty page instance. Each method
 * reports its event first, then logs it.
 */
object UBATrackerUtils {
    // 页面曝光：曝光事件ID，页面描述
    fun trackPageImpression(impressionEventId: Int, pageName: String) {
        // pageName is used only in the log line. The reported page name is always "chat_page",
        // whatever the caller passes.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(impressionEventId)
                .withPageName("chat_page")
                .withAction(TrackLite.Action.IMPRESSION)
                .withPageInstance(""))
        XHSLog.infoAppLog("dian-tracker", "$pageName impression($impressionEventId)")
    }

    // 页面停留时长：曝光事件ID，停留时长，页面描述
    fun trackPagePE(impressionEventId: Int, duration: Long, pageName: String) {
        // Only these three event IDs report the dwell time under "duration_ms". Every other ID
        // uses "duration". Adding an ID here renames its field. The log line says "ms" for both
        // keys.
        val durationKey = when(impressionEventId) {
            109619, 109621, 109623 -> "duration_ms"
            else -> "duration"
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(impressionEventId)
                .withPageName("chat_page")
                .withAction(TrackLite.Action.PAGE_END)
                .withPageInstance("")
                .withDataLong(durationKey, duration)
        )
        // The log line prints the key actually used, so it shows whether an event went out as
        // "duration" or "duration_ms".
        XHSLog.infoAppLog("dian-tracker", "页面停留时长 PE($impressionEventId) page:$pageName $durationKey:$duration ms")
    }

    // 隐私设置点击：100351隐私设置-点击
    fun trackPrivacySettingClick() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(100351)
                .withPageName("chat_page")
                .withAction(TrackLite.Action.CLICK)
                .withPageInstance("")
        )
        XHSLog.infoAppLog("dian-tracker", "隐私设置-点击(100351)")
    }

    // 个性化推荐算法说明点击：99478个性化推荐算法说明-点击
    fun trackRecommendAlgorithmIntroClick() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(99478)
                .withPageName("chat_page")
                .withAction(TrackLite.Action.CLICK)
                .withPageInstance("")
        )
        XHSLog.infoAppLog("dian-tracker", "个性化推荐算法说明-点击(99478)")
    }

    // 个性化推荐算法说明曝光：99477个性化推荐算法说明-曝光
    fun trackRecommendAlgorithmIntroImpression() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(99477)
                .withPageName("chat_page")
                .withAction(TrackLite.Action.IMPRESSION)
                .withPageInstance("")
        )
        XHSLog.infoAppLog("dian-tracker", "个性化推荐算法说明-曝光(99477)")
    }

    // 使用个性化推荐功能点击：99685使用个性化推荐功能-点击
    fun trackRecommendSettingButtonClick(afterButtonStatus: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(99685)
                .withPageName("chat_page")
                .withAction(TrackLite.Action.CLICK)
                .withPageInstance("")
                .withDataString("after_button_status", afterButtonStatus)
        )
        XHSLog.infoAppLog("dian-tracker", "使用个性化推荐功能-点击(99685), afterButtonStatus=$afterButtonStatus")
    }

    // 使用个性化推荐功能曝光：99686使用个性化推荐功能-曝光
    fun trackRecommendSettingButtonImpression() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(99686)
                .withPageName("chat_page")
                .withAction(TrackLite.Action.IMPRESSION)
                .withPageInstance("")
        )
        XHSLog.infoAppLog("dian-tracker", "使用个性化推荐功能-曝光(99686)")
    }

    /**
     * 富文本tab曝光和点击
     * 事件ID：isClick为true上报90063，false上报90062
     * 参数：trace_id, message_id, channel_tab_name, object_position
     */
    fun trackRichTab(
        traceId: String,
        msgId: String,
        tabName: String,
        index: Int,
        isClick: Boolean,
        sessionType: String
    ) {
        // This builder sets no action, so the event ID alone tells a click (90063) from an
        // impression (90062).
        val trackerEventId = if (isClick) 90063 else 90062
        val tag = if (isClick) "富文本tab点击" else "富文本tab曝光"
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(trackerEventId)
            .withPageName("chat_page")
            .withPageInstance("")
            .withDataString("trace_id", traceId)
            .withDataString("message_id", msgId)
            .withDataString("channel_tab_name", tabName)
            .withDataInt("object_position", index)
        
        // session_type is left out entirely when empty, rather than sent as an empty string.
        if (sessionType.isNotEmpty()) {
            builder.withDataString("session_type", sessionType)
        }
        biz.track(builder)
        // The rich-tab events log through android.util.Log instead of XHSLog, unlike most events
        // here.
        Log.i("dian-tracker", "$tag($trackerEventId): traceId:$traceId msgId:$msgId tabName:$tabName index:$index, session_type:$sessionType")
    }

    /**
     * 分享跳转App结果
     * 事件ID：89181
     * 参数：xhs_app_version, sdk_version, source, content, status(success/fail), trace_id, error_code, error_msg
     */
    fun trackShareCustomEvent(
        xhsAppVersion: String,
        sdkVersion: String,
        source: String,
        content: String,
        isFailed: Boolean,
        traceId: String,
        errorCode: String,
        errorMsg: String,
        shareToken: String
    ) {
        // The status string is derived from isFailed. The failure log carries errorMsg at error
        // level, and the success log leaves out the error fields.
        val status = if (isFailed) "fail" else "success"
        if (isFailed) {
            XHSLog.errorAppLog("dian-ShareActivity", "status:$status, traceId:$traceId, errorMsg:$errorMsg")
        } else {
            XHSLog.infoAppLog("dian-ShareActivity", "status:$status, traceId:$traceId")
        }
        // All fields go into the map on success too, so error_code and error_msg are sent as given
        // even when status is "success". share_token is reported but never logged.
        trackCustomEvent(89181, mapOf(
            "xhs_app_version" to xhsAppVersion,
            "sdk_version" to sdkVersion,
            "source" to source,
            "content" to content,
            "trace_id" to traceId,
            "error_code" to errorCode,
            "error_msg" to errorMsg,
            "status" to status,
            "share_token" to shareToken
        ))
    }

    fun trackShareInitEvent(traceId: String) {
        // The key here is "traceId". Event 89181 uses "trace_id", so queries joining the two
        // events must use both names.
        val extMap = mapOf<String, String>("traceId" to traceId)
        trackCustomEvent(89180, extMap)
    }
    /**
     * 表格点击全屏按钮埋点
     * 事件ID：96803
     * 参数：chat_id, message_id
     *
     * @param chatId 会话ID
     * @param msgId 消息ID
     * @param sessionType 主session还是会话列表进去的session
     */
    fun trackTableClickFullScreenBtn(chatId: String, msgId: String, sessionType: String) {
        // sessionType is handed to trackCustomEvent separately from the field map. The log line
        // prints it next to the reported fields.
        trackCustomEvent(96803, mapOf(
            "chat_id" to chatId,
            "message_id" to msgId
        ), sessionType)
        Log.i("dian-tracker", "全屏展示表格(96803): chatId:$chatId msgId:$msgId, session_type:$sessionType")
    }

    /**
     * 表格曝光埋点
     * 事件ID：90066
     * 参数：chat_id, message_id, trace_id, channel_tab_name, object_position
     *
     * @param chatId 会话ID
     * @param msgId 消息ID
     * @param tabName 表格标签名称
     * @param index 对象位置
     * @param sessionType 主session还是会话列表进去的session
     */
    fun trackTableShow(
        chatId: String,
        msgId: String,
        traceId: String,
        tabName: String,
        index: String,
        sessionType: String
    ) {

        // object_position is passed as a String here. In trackRichTab the same key is written with
        // withDataInt, so the field's type depends on which event carries it.
        trackCustomEvent(90066, mapOf(
            "chat_id" to chatId,
            "message_id" to msgId,
            "trace_id" to traceId,
            "channel_tab_name" to tabName,
            "object_position" to index
        ), sessionType)
        Log.i("dian-tracker", "表格曝光(90066): chatId:$chatId msgId:$msgId traceId:$traceId tabName:$tabName index:$index, session_type:$sessionType")

    }

    /**
     * 取消选中经验包点击
     * 事件ID：100142
     * 参数：session_type, skill_name
     *
     * @param sessionType 主session还是会话列表进去的session
     * @param skillName 经验包名称
     */
    fun unselectedSkillClick(sessionType: String, skillName: String) {
        // session_type and skill_name are always written, even when empty. trackRichTab,
        // userQueryImpression, welcomeBubbleImpression and welcomeClick skip an empty session_type
        // instead.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(100142)
                .withPageName("chat_page")
                .withAction(TrackLite.Action.CLICK)
                .withPageInstance("")
                .withDataString("session_type", sessionType)
                .withDataString("skill_name", skillName))
        XHSLog.infoAppLog("dian-tracker", "取消选中经验包(100142): sessionType:$sessionType，skillName:$skillName")
    }

    // User privacy notice agree click
    // 96558
    fun userPrivacyAgree() {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(96558)
                .withPageName("chat_page")
                .withAction(TrackLite.Action.CLICK)
                .withPageInstance("")
        )
        XHSLog.infoAppLog("dian-tracker", "user privacy agree(96558)")
    }
    /**
     * 用户发送气泡曝光埋点
     * 事件ID：104154
     * 参数：message_id, session_type, chat_id, input_type, trace_id
     */
    fun userQueryImpression(
        messageIds: List<String>,
        sessionType: String,
        chatId: String,
        inputType: String,
        traceId: String
    ) {
        // An empty list is never reported. The skip is only logged, with the traceId, so it can
        // still be traced.
        if (messageIds.isEmpty()) {
            XHSLog.infoAppLog("dian-tracker", "用户发送气泡曝光(104154): 跳过上报，messageIds 为空 traceId:$traceId")
            return
        }
        // 将 List<String> 转为 JSON 数组字符串（如 ["id1","id2"]）
        val messageIdsJson = JSONArray(messageIds).toString()
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(104154)
            .withPageName("chat_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withPageInstance("")
            .withDataString("message_id", messageIdsJson)
            .withDataString("chat_id", chatId)
            .withDataString("input_type", inputType)
            .withDataString("trace_id", traceId)
        // session_type is added only when non-empty. message_id, chat_id, input_type and trace_id
        // are always sent, even when empty.
        if (sessionType.isNotEmpty()) {
            builder.withDataString("session_type", sessionType)
        }
        biz.track(builder)
        XHSLog.infoAppLog("dian-tracker", "用户发送气泡曝光(104154): messageIds:$messageIdsJson sessionType:$sessionType chatId:$chatId inputType:$inputType traceId:$traceId")
    }

    /**
     * 用户单次停留时长埋点
     * 事件ID：69742
     * 参数：duration（单位：毫秒）
     *
     * @param duration 停留时长
     */
    fun userSingleStayTime(duration: Long) {
        // No action is set on this event. duration is in milliseconds and goes out as a long under
        // "duration".
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(69742)
                .withPageName("chat_page")
                .withPageInstance("")
                .withDataLong("duration", duration)
        )
        Log.i("dian-tracker", "用户单次停留时长(69742): duration:$duration ms")
    }

    /**
     * 视频播放页面曝光埋点
     * 事件ID：82841
     * 参数：message_id, input_type
     *
     * @param messageId 视频消息ID
     * @param inputType 输入类型
     */
    fun videoPlayerShow(messageId: String, inputType: String) {
        // Like userSingleStayTime, this event sets no action, so only the event ID identifies it.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(82841)
                .withPageName("chat_page")
                .withPageInstance("")
                .withDataString("message_id", messageId)
                .withDataString("input_type", inputType)
        )
        Log.i("dian-tracker", "视频播放页面曝光(82841): messageId:$messageId inputType:$inputType")
    }

    /**
     * 欢迎语气泡曝光埋点
     * 事件ID：93363
     * 参数：content, input_type
     *
     * @param content 内容
     * @param inputType 输入类型
     * @param sessionType 主session还是会话列表进去的session
     */
    fun welcomeBubbleImpression(content: String, inputType: String, sessionType: String) {
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(93363)
            .withPageName("chat_page")
            .withPageInstance("")
            .withAction(TrackLite.Action.IMPRESSION)
            .withDataString("content", content)
            .withDataString("input_type", inputType)
        
        // An empty sessionType omits session_type from the report, but the log line still prints
        // it.
        if (sessionType.isNotEmpty()) {
            builder.withDataString("session_type", sessionType)
        }
        biz.track(builder)
        Log.i("dian-tracker", "欢迎语气泡曝光(93363): content:$content inputType:$inputType, session_type:$sessionType")
    }

    /**
     * 欢迎语模块点击埋点
     * 事件ID：82421
     * 参数：item_index, content, session_type
     *
     * @param position 位置，上报的 item_index 为 2 - position
     * @param content 执行模板内容
     * @param sessionType 主session还是会话列表进去的session
     */
    fun welcomeClick(position: Int, content: String, sessionType: String) {
        // The reported item_index is 2 - position. For example, position 0 reports 2, 1 reports 1
        // and 2 reports 0. A position above 2 gives a negative index.
        val itemIndex = 2 - position
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(82421)
            .withPageName("chat_page")
            .withPageInstance("")
            .withDataInt("item_index", itemIndex)
            .withDataString("content", content)

        // An empty sessionType omits session_type from the report, the same rule as
        // welcomeBubbleImpression.
        if (sessionType.isNotEmpty()) {
            builder.withDataString("session_type", sessionType)
        }

        biz.track(builder)
        Log.i("dian-tracker", "欢迎语模块点击(82421): item_index:$itemIndex content:$content, session_type:$sessionType")
    }

    /**
     * 语音bar曝光埋点
     * 事件ID：113207
     * 参数：page_status, source_content, search_result_source, dots_session_id
     *
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId dots会话ID
     */
    fun voiceBarImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        // The voice events in this object report page name "dots_new_chat_page", not "chat_page".
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(113207)
                .withPageName("dots_new_chat_page")
                .withAction(TrackLite.Action.IMPRESSION)
                .withPageInstance("")
                .withDataString("page_status", pageStatus)
                .withDataString("source_content", sourceContent)
                .withDataString("search_result_source", searchResultSource)
                .withDataString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog("dian-tracker", "语音bar曝光(113207): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 语音icon点击埋点
     * 事件ID：113206
     * 参数：page_status, source_content, search_result_source, dots_session_id, keyboard_is_show, question_message_type, image_num, note_content_type, note_num
     *
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId dots会话ID
     * @param keyboardIsShow 键盘是否显示
     * @param questionMessageType 问题消息类型
     * @param imageNum 图片数量
     * @param noteContentType 笔记内容类型
     * @param noteNum 笔记数量
     */
    fun voiceIconClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        keyboardIsShow: Boolean,
        questionMessageType: String,
        imageNum: Int,
        noteContentType: String,
        noteNum: Int,
        aioDims: DotsAioTrackDims
    ) {
        val biz = TrackerBiz.getInstance()
        // image_num is sent as a string and note_num as a long. keyboard_is_show is sent as a
        // boolean. Changing any of these calls changes the reported field type.
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(113206)
            .withPageName("dots_new_chat_page")
            .withAction(TrackLite.Action.CLICK)
            .withPageInstance("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .withDataBoolean("keyboard_is_show", keyboardIsShow)
            .withDataString("question_message_type", questionMessageType)
            .withDataString("image_num", imageNum.toString())
            .withDataString("note_content_type", noteContentType)
            .withDataLong("note_num", noteNum.toLong())
        // aioDims is applied after every other field is set, and the builder it returns is the one
        // tracked.
        biz.track(withAioDims(builder, aioDims))
        XHSLog.infoAppLog("dian-tracker", "语音icon点击(113206): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId keyboardIsShow:$keyboardIsShow questionMessageType:$questionMessageType imageNum:$imageNum noteContentType:$noteContentType noteNum:$noteNum")
    }

    /**
     * 语音icon曝光事件ID：113205
     * 参数：page_status, source_content, search_result_source, dots_session_id
     *
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId dots会话ID
     */
    fun voiceIconImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        aioDims: DotsAioTrackDims
    ) {
        val biz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(113205)
            .withPageName("dots_new_chat_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withPageInstance("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)

        // The builder is tracked only through withAioDims, so the dims are applied after the four
        // base fields.
        biz.track(withAioDims(builder, aioDims))
        XHSLog.infoAppLog("dian-tracker", "语音icon曝光(113205): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 语音bar长按埋点
     * 事件ID：114956
     * 参数：page_status, source_content, search_result_source, dots_session_id, question_message_type, image_num, note_content_type, related_note_id
     *
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId dots会话ID
     * @param questionMessageType 问题消息类型
     * @param imageNum 图片数量
     * @param noteContentType 笔记内容类型
     * @param noteNum 笔记数量（仅写入日志）
     * @param relatedNoteId 相关笔记ID
     */
    fun voiceBarLongPressed(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        questionMessageType: String,
        imageNum: Int,
        noteContentType: String,
        noteNum: Int,
        relatedNoteId: String
    ) {
        // noteNum is not reported for this event and appears only in the log. image_num is sent as
        // a string, as in voiceIconClick.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(114956)
                .withPageName("dots_new_chat_page")
                .withAction(TrackLite.Action.LONG_PRESSED)
                .withPageInstance("")
                .withDataString("page_status", pageStatus)
                .withDataString("source_content", sourceContent)
                .withDataString("search_result_source", searchResultSource)
                .withDataString("dots_session_id", dotsSessionId)
                .withDataString("question_message_type", questionMessageType)
                .withDataString("image_num", imageNum.toString())
                .withDataString("note_content_type", noteContentType)
                .withDataString("related_note_id", relatedNoteId)
        )
        XHSLog.infoAppLog("dian-tracker", "语音bar长按(114956): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId questionMessageType:$questionMessageType imageNum:$imageNum noteContentType:$noteContentType noteNum:$noteNum relatedNoteId:$relatedNoteId")
    }
}
