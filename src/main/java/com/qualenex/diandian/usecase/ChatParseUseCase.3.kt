package com.qualenex.diandian.usecase

import com.qualenex.common.apmtracker.monitor.ApmSpanHandle
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.report.apm.ChatApmReporter
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * Parses pushed chat messages and sends each one to the handler for its event. Messages whose uuid
 * is already in recentMessageIds are dropped.
 */
open class ChatParseUseCase(
    private val messageDataHandler: ChatMessageDataHandler,
    private val onRevertMessages: (List<RevertMessage>) -> Unit,
    private val onCardIdCallback: ((String) -> Unit)?,
    private val taskTypeCallback: ((String, DRTaskType) -> Unit)?,
    private val onComplete: (() -> Unit)?,
    private val onErrorText: ((String) -> Unit)?,
    private val chatId:String,
    private val recentMessageIds: LimitedSizeQueue<String> // 近期消息去重缓存
) {
    private val TAG = "dian-ChatParseUseCase"

    // 当前富文本内容
    private var richText: ChatAnswerRichText? = null

    // 当前正在显示的会话ID
    private var chatIdInView: String? = null

    // 消息事件回调通知
    var onMessageEvent: ((MessageEvent) -> Unit)? = null

    // 文本事件回调通知
    var onTextEvent: ((String) -> Unit)? = null

    // 文本更新回调通知
    var onTextUpdate: ((String) -> Unit)? = null

    // 订单创建成功回调
    var onOrderCreateSuccess: ((OrderCreateSuccessData) -> Unit)? = null

    // 双字符串参数回调通知
    var onStringPairEvent: ((String, String) -> Unit)? = null

    fun setView(chatId: String){
        // Records which chat is on screen. clearData resets this to null.
        chatIdInView = chatId
    }

    fun clearData(){
        chatIdInView = null
    }



    /**
     * 解析原始聊天数据
     * @param rawData 原始聊天数据
     */
    suspend fun parseChatData(rawData: String) {
        // These start empty so the catch block can report a failure even when the JSON itself
        // cannot be read.
        var messageId = ""
        var eventStr = ""
        // This stays null if an exception comes before the span starts, and reportError then gets
        // null.
        var messageParseSpan: ApmSpanHandle? = null
        // Only branches whose handler returns a type set this. All other events report an empty
        // string.
        var chatType = ""
        try {
            // Malformed JSON throws here and is reported with an empty id and event.
            val message = GsonUtils.gson.fromJson(rawData, PushMessage::class.java)
            messageId = message.traceId ?: ""
            eventStr = message.event ?: ""
            // This runs before the uuid check, so duplicates are still counted as received.
            UBATrackerUtils.receiveMessage(messageId, eventStr)

            // 消息去重：转发前按 uuid 过滤，避免重复事件回调
            if (!recentMessageIds.offer(message.uuid)) {
                XHSLog.warnAppLog(TAG, "parseChatData: 下行消息uuid重复!!!$message")
                // A repeated uuid returns before the parse span starts, so the duplicate is logged
                // but gets no APM span and no parse status.
                return
            }
            ChatApmReporter.reportFirstDownlink(message)

            messageParseSpan = ChatApmReporter.startMessageParse(message)

            XHSLog.infoAppLog(TAG, "parseChatData-> event: ${message.event}; uuid:${message.uuid}; data: ${message.data}")

            // Only the first matching branch runs. If an event's data check fails, or the event is
            // unknown, no handler runs, yet the message is still reported as parsed successfully
            // with an empty chat type.
            when {
                // 普通聊天消息
                message.event == MessageEvent.Chat.value && message.data.n()  -> {
                    chatType = parsePushChatMessage(message)
                }
                // 加载消息
                message.event == MessageEvent.Loading.value && message.data.p()  -> {
                    parseLoadingMessage(message.traceId)
                }
                // 卸载消息
                message.event == MessageEvent.UnLoading.value && message.data.p()  -> {
                    parseUnLoadingMessage(message.traceId)
                }
                // 更新消息
                message.event == MessageEvent.Update.value && message.data.n()  -> {
                    chatType = parsePushChatMessage(message, MessageUpdateMode.UPDATE)
                }
                // 替换消息
                message.event == MessageEvent.Replace.value && message.data.n()  -> {
                    chatType = parseReplaceMessage(message)
                }
                // 位置推送
                message.event == MessageEvent.Location.value -> {
                    parseLocationMessage()
                }
                // 深度研究位置推送
                message.event == MessageEvent.DeepResearchLocation.value -> {
                    parseDeepResearchLocation(message)
                }
                // 撤回消息
                message.event == MessageEvent.Revert.value -> {
                    parseRevertMessage(message)
                }
                // 深度研究撤回消息
                message.event == MessageEvent.DeepResearchRevert.value -> {
                    parseDeepResearchRevertData(message)
                }
                // 授权消息
                message.event == MessageEvent.XhsAuth.value -> {
                    parseXhsAuthMessage()
                }
                // 状态步骤消息
                message.event == MessageEvent.Progress.value && message.data.p() -> {
                    parseProgressMessage(message)
                }
                // 深度研究加载步骤消息
                message.event == MessageEvent.DRLoading.value && message.data.p() -> {
                    parseDeepResearchLoading(message, false)
                }
                // 深度研究加载更新消息
                message.event == MessageEvent.DRLoadingUpdate.value && message.data.p() -> {
                    parseDeepResearchLoading(message, true)
                }
                // 深度研究消息
                message.event == MessageEvent.DeepResearch.value && message.data.n() -> {
                    chatType = parsePushChatMessage(message)
                }
                // 深度研究顶部进度条消息
                message.event == MessageEvent.DeepResearchTaskProgress.value -> {
                    parseDeepResearchTopBarLoadingMessage(message)
                }
                // 深度研究Hint消息
                message.event == MessageEvent.DeepResearchHint.value && message.data.p() -> {
                    chatType =  parseDeepResearchHint(message)
                }
                // 错误消息
                message.event == MessageEvent.Error.value -> {
                    parseErrorMessage(message)
                }
                // 用户被拉黑消息
                message.event == MessageEvent.UserForbidden.value -> {
                    parseUserForbiddenMessage(message)
                }
                // 深度研究退出消息
                message.event == MessageEvent.DeepResearchExit.value -> {
                    parseDeepResearchExit(message)
                }
                message.event == MessageEvent.ChatUpdate.value -> {
                    parseChatUpdateMessage(message)
                }
                // 订单创建成功
                message.event == MessageEvent.OrderCreateSuccess.value -> {
                    parseOrderCreateSuccess(message)
                }
                // 订单创建失败
                message.event == MessageEvent.OrderCreateFailed.value -> {
                    parseOrderCreateFailedMessage(message)
                }
                // 订单支付成功
                message.event == MessageEvent.OrderPaySuccess.value -> {
                    parseOrderPaySuccess(message)
                }
                // 订单取消
                message.event == MessageEvent.OrderCancelled.value -> {
                    parseOrderCancelMessage(message)
                }
                // 数据授权消息
                message.event == MessageEvent.XhsDataAuth.value && message.data.p() -> {
                    parseXhsDataAuthMessage(message)
                }
            }
            // The span is finished only on success. On failure the catch block ends it through
            // reportError instead.
            ChatApmReporter.finishSpan(messageParseSpan, messageId)
            UBATrackerUtils.parseMessageStatus(messageId, eventStr, true, chatType, "")
        } catch (e: Exception) {
            ChatApmReporter.reportError(messageParseSpan, messageId, e)
            XHSLog.errorAppLogWithThrowable(TAG, "parseChatData error: ${e.message}", e)
            // The exception message may be null, so an empty string is reported in that case.
            val errors = e.message ?: ""
            UBATrackerUtils.parseMessageStatus(messageId, eventStr, false, chatType, errors)
        }
    }



}
