package com.qualenex.common.tracker

import android.util.Log
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.DeviceUtils
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

// Methods that build tracking events for chat, keyboard, location, login, model and
// message-menu interactions and send each event to the tracker and the log.
object UBATrackerUtils {

    /**
     * loading组件总轮数
     * @param duration 时长
     * @param loadingTotal  总轮数
     * @param sessionType  会话类型，为空时不上报
     */
    fun loadingTotalImpression(
        duration: Int,
        loadingTotal: Int,
        sessionType: String,
    ) {
        // The event is handed to n before the log line is written, so if n throws, nothing is
        // logged for that call.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(98879)
                .f("chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .j("duration", duration)
                .j("loading_total", loadingTotal)
                .apply {
                    // An empty sessionType leaves the session_type key out of the event entirely,
                    // but the event is still sent. The log line below still prints the
                    // "session_type:" label with nothing after it. The chain continues from the
                    // builder that apply was called on, and the value returned by l inside the
                    // block is discarded.
                    if (sessionType.isNotEmpty()) {
                        l("session_type", sessionType)
                    }
                }
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "loading组件总轮数(98879)," +
                    "duration:" + duration + "," +
                    "loading_total:" + loadingTotal + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 登录成功
     * @param ip IP地址
     * @param phone 手机号
     */
    fun loginSuccess(
        ip: String,
        phone: String
    ) {
        // Read once, so the event and the log line carry the same decimal count of milliseconds
        // since the epoch.
        val loginTime = System.currentTimeMillis().toString()
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(82110)
            .f("chat_page")
            .e("")
            .l("equipment", DeviceUtils.getDeviceId())
            .l("ip", ip)
            .l("related_uid", AccountManager.getUserId())
            .l("phone_number", phone)
            .l("login_time", loginTime)
        )
        // This method writes to android.util.Log instead of XHSLog, unlike loadingTotalImpression
        // and the keyboard and interact-area methods. DeviceUtils.getDeviceId() and
        // AccountManager.getUserId() are called again here rather than reused from the event.
        Log.i(
            "dian-tracker",
            "登录成功(82110): " +
                    "设备信息(equipment):" + DeviceUtils.getDeviceId() + " " +
                    "ip:" + ip + " " +
                    "相关用户ID(related_uid):" + AccountManager.getUserId() + " " +
                    "手机号(phone_number):" + phone + " " +
                    "登录时间(login_time):" + loginTime
        )
    }

    /**
     * 长按浮层_露出
     *
     * @param source 操作来源
     */
    fun longMenuShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        // Every long-press menu method below has this same shape. They differ only in the number
        // passed to o and the log text, and all follow the same rule of omitting session_type when
        // it is empty.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(82112)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板曝光(82112): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_露出
     * 分享 露出
     *
     * @param source 操作来源
     */
    fun longMenuShareShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(82836)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板分享曝光(82836): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_点击
     * 分享 点击
     *
     * @param source 操作来源
     */
    fun longMenuShareClick(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(82835)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板分享点击(82835): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_露出
     * 删除 露出
     *
     * @param source 操作来源
     */
    fun longMenuDeleteShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(82834)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板删除曝光(82834): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_点击
     * 删除 点击
     *
     * @param source 操作来源
     */
    fun longMenuDeleteClick(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(82833)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板删除点击(82833): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_露出
     * 多选 露出
     *
     * @param source 操作来源
     */
    fun longMenuMultipleSelectShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(82837)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板多选曝光(82837): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_点击
     * 多选 点击
     *
     * @param source 操作来源
     */
    fun longMenuMultipleSelectClick(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(82838)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板多选曝光(82838): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_露出
     * 复制 露出
     *
     * @param source 操作来源
     */
    fun longMenuCopyShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(82832)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板复制曝光(82832): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_点击
     * 复制 点击
     *
     * @param source 操作来源
     */
    fun longMenuCopyClick(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(82831)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板复制点击(82831): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_点击
     * 看看相关笔记 点击
     *
     * @param source 操作来源
     */
    fun longMenuLookNoteClick(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(88937)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "长按面板看看相关笔记(88937): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 长按浮层_露出
     * 看看相关笔记 露出
     *
     * @param source 操作来源
     */
    fun longMenuLookNoteShow(
        messageId: String,
        source: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(88938)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("source", source)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "看看相关笔记曝光(88938): " +
                    "messageId:" + messageId + " " +
                    "source:" + source + ", " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 设置页历史对话记录
     * @param type 条目类型
     */
    fun mergeCardSuccess(type: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(90252)
            .f("chat_page")
            .e("")
            .l("item_type", type)
        )
        Log.i("dian-tracker", "设置页历史对话记录(90252): type:" + type)
    }

    /**
     * 模型回复
     * @param traceId 追踪ID
     * @param status 成功或失败
     * @param duration 回复耗时
     */
    fun modelAnswerTimeOut(
        traceId: String,
        status: String,
        duration: Long,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(85184)
            .f("chat_page")
            .e("")
            .l("trace_id", traceId)
            .l("status", status)
            .k("duration", duration)
        )
        Log.i(
            "dian-tracker",
            "模型回复(85184): traceId:" + traceId + " status:" + status + " duration:" + duration + " ms"
        )

    }

    /**
     * 模型输出时间
     * @param duration 模型输出时长
     * @param sessionType 会话类型，为空时不上报
     */
    fun modelOutputTime(
        duration: Long,
        sessionType: String,
    ) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(69465)
            .f("chat_page")
            .e("")
            .k("duration", duration)
            .apply {
                if (sessionType.isNotEmpty()) {
                    l("session_type", sessionType)
                }
            }
        )
        Log.i(
            "dian-tracker",
            "模型输出时间(69465): duration:" + duration + " , " +
                    "session_type:" + sessionType
        )
    }

    /**
     * 富文本底部更多按钮
     * @param messageId  点击message_id
     * @param sessionType  会话类型，为空时不上报
     */
    fun moreIconClick(
        messageId: String,
        sessionType: String,
    ) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(92592)
                .f("chat_page")
                .e("")
                .l("message_id", messageId)
                .apply {
                    if (sessionType.isNotEmpty()) {
                        l("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "富文本底部更多按钮点击(92592): " +
                    "messageId:" + messageId + ", " +
                    "session_type:" + sessionType
        )
    }

   /**
     * 地理位置弹窗
     */
    fun locationDialogShow(sessionType: String) {
        // With an empty sessionType, this event carries no caller-supplied value at all, yet it is
        // still sent.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(93323)
                .f("chat_page")
                .e("")
                .apply {
                    if (sessionType.isNotEmpty()) {
                        l("session_type", sessionType)
                    }
                }
        )
        Log.i("dian-tracker", "地理位置弹窗(93323), session_type:" + sessionType)
    }

    /**
     * 地理位置弹窗按钮
     * @param locationType 点击地理弹窗按钮类型
     */
    fun locationDialogClick(
        locationType: String,
        sessionType: String
    ) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(93324)
                .f("chat_page")
                .e("")
                .l("input_type", locationType)
                .apply {
                    if (sessionType.isNotEmpty()) {
                        l("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "地理位置弹窗按钮(93324)，" +
                "input_type：$locationType, " +
                "session_type:" + sessionType
        )
    }

    /**
     * 地理位置授权hint
     */
    fun locationHintClick(
        sessionType: String
    ) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(93322)
                .f("chat_page")
                .e("")
                .apply {
                    if (sessionType.isNotEmpty()) {
                        l("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "地理位置授权hint点击(93322), session_type:" + sessionType
        )
    }

    /**
     * 地理位置授权hint
     */
    fun locationHintShow(
        sessionType: String
    ) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(93321)
                .f("chat_page")
                .e("")
                .apply {
                    if (sessionType.isNotEmpty()) {
                        l("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "地理位置授权hint曝光(93321), session_type:" + sessionType

        )
    }

    /**
     * 互动区曝光
     * @param pageStatus 页面状态
     * @param sourceContent  来源内容
     * @param searchResultSource  搜索结果来源
     * @param dotsSessionId dotsSessionId
     * @param messageId messageID：点击的图片主体 message_id
     * @param answerMessageId answerMessageId：包含图片ai回复的消息体 message_id
     * @param answerMessageOrder answerMessageOrder：包含图片ai回复的消息体的问题order
     * @param bubbleType bubbleType：包含图片ai回复的消息体的类型
     */
    fun interactAreaImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long,
        bubbleType: String
    ) {
        // This event and both keyboard events use the page name "dots_new_chat_page" and set an
        // action through d. Of the "chat_page" events, only loadingTotalImpression sets one.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113333)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
                .l("message_id", messageId)
                .l("answer_message_id", answerMessageId)
                .k("answer_message_order", answerMessageOrder)
                .l("bubble_type", bubbleType)
        )
        // The log line repeats every value in the order it was added to the event, so a missing or
        // reordered key shows up when comparing the two.
        XHSLog.infoAppLog(
            "dian-tracker",
            "互动区曝光(113333): " +
                "pageStatus:" + pageStatus + " " +
                "sourceContent:" + sourceContent + " " +
                "searchResultSource:" + searchResultSource + " " +
                "dotsSessionId:" + dotsSessionId + " " +
                "messageId:" + messageId + " " +
                "answerMessageId:" + answerMessageId + " " +
                "answerMessageOrder:" + answerMessageOrder + " " +
                "bubbleType:" + bubbleType
        )
    }


    /**
     * 键盘icon曝光
     * @param pageStatus 页面状态
     * @param sourceContent  来源内容
     * @param searchResultSource  搜索结果来源
     * @param dotsSessionId dotsSessionId
     */
    fun keyboardIconImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        // The four keys sent here are the same first four sent by keyboardIconClick and
        // interactAreaImpression, under the same names and in the same order.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113208)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        )
        // Logged through XHSLog.infoAppLog, as in loadingTotalImpression and the other
        // dots_new_chat_page methods. The chat_page methods in between use Log.i.
        XHSLog.infoAppLog(
            "dian-tracker",
            "键盘icon曝光(113208): " +
                "pageStatus:" + pageStatus + " " +
                "sourceContent:" + sourceContent + " " +
                "searchResultSource:" + searchResultSource + " " +
                "dotsSessionId:" + dotsSessionId
        )
    }

    /**
     * 键盘icon点击
     * @param pageStatus 页面状态
     * @param sourceContent  来源内容
     * @param searchResultSource  搜索结果来源
     * @param dotsSessionId dotsSessionId
     * @param questionMessageType 问题消息类型
     * @param imageNum  配图数量
     * @param noteContentType  笔记内容类型
     * @param noteNum 笔记数量
     */
    fun keyboardIconClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        questionMessageType: String,
        imageNum: Int,
        noteContentType: String,
        noteNum: Int
    ) {
        // The first four keys match keyboardIconImpression, so impression and click events for the
        // keyboard icon share page_status, source_content, search_result_source and
        // dots_session_id.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113209)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
                .l("question_message_type", questionMessageType)
                .l("image_num", imageNum.toString())
                .l("note_content_type", noteContentType)
                .k("note_num", noteNum.toLong())
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "键盘icon点击(113209): " +
                "pageStatus:" + pageStatus + " " +
                "sourceContent:" + sourceContent + " " +
                "searchResultSource:" + searchResultSource + " " +
                "dotsSessionId:" + dotsSessionId + " " +
                "questionMessageType:" + questionMessageType + " " +
                "imageNum:" + imageNum + " " +
                "noteContentType:" + noteContentType + " " +
                "noteNum:" + noteNum
        )
    }

}
