package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.session.SessionModel
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.DRTaskProgress
import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.qualenex.diandian.bean.TaskProgressResponse
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerDRTopBarLoadingMessage
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.ChatAnswerRecommendBigCard
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.report.apm.ChatApmReporter
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.Utils
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ChatViewModel : ViewModel() {

    var conversationId: String? = null
    private var lastMessageTime2: Long = 0L
    var chatId: String? = null
    var skillSessionId: String? = null
    private var isHistoryEnd = false
    private var longLinkClient: LongLinkClient? = null
    private var firstMessageTime: Long = 0L
    var completionCallback: (() -> Unit)? = null

    private val pageSource: String
    private val chatRepository: ChatRepository
    private val logTag: String

    /**
     * 发送消息
     */
    fun sendMessage(message: SendMessage) {
        // A blocked send returns before anything is added, tracked or timed.
        if (ChatUtils.isSendBlocked()) {
            return
        }
        XHSLog.infoAppLog(logTag, "sendMessage: $message")
        isHistoryEnd = true

        addChatMessageInternal(message)

        val upMessage = UpMessage()
        upMessage.serviceId = "diandian2nd"
        upMessage.timeout = 10000
        upMessage.retryCount = 3
        upMessage.bizId = "diandian_app"
        val data = Utils.toJsonBytes(message)
        upMessage.body = data

        //统计耗时
        val span = ChatApmReporter.startMessageSend(message, pageSource)
        val client = longLinkClient
        if (client == null) {
            ChatApmReporter.reportSendResult(
                span = span,
                queryId = message.traceId,
                errorCode = "client_null",
                errorMsg = "longlink client is null"
            )
        } else {
            client.sendMessage(upMessage, object : Callback {
                override fun onFailed(code: Int, info: String) {
                    XHSLog.infoAppLog(logTag, "sendMessage#onFailed: code=$code info=$info")
                    ChatApmReporter.reportSendFailure(
                        message = message,
                        errorCode = code,
                        errorMsg = info,
                        errorType = "longlink_failed",
                        refSource = currentPageId()
                    )
                    // Locate events skip the push-status event, but the other failure reports
                    // below still fire for them.
                    if (message.event != UpMessageEvent.Locate.value) {
                        UBATrackerUtils.sendPushMessageStatus(
                            "fail",
                            "",
                            0,
                            code,
                            info,
                            message.traceId,
                            MessageEvent.Chat.value
                        )
                    }
                    reportSendError(
                        uuid = message.uuid,
                        httpStatus = code,
                    )
                    // UBA: 提问失败埋点
                    UBATrackerUtils.sendQueryFail(
                        uuid = "",
                        rCode = code,
                        errorKey = code,
                        errorInfo = info,
                        refSource = currentPageId()
                    )
                }

                override fun onSuccess(result: Result) {
                    XHSLog.infoAppLog(logTag, "sendMessage#onSuccess: $result")
                    handleSendResult(result, message)
                }
            })
            // This runs as soon as the message is handed to the client, whatever onFailed or
            // onSuccess later reports, so the span records the dispatch rather than the delivery.
            ChatApmReporter.reportSendResult(
                span = span,
                queryId = message.traceId
            )
        }
        if (firstMessageTime == 0L) {
            completionCallback?.invoke()
        }
        // conversationId follows the latest sent traceId, so each send replaces the previous
        // value.
        conversationId = message.traceId

        updateTraceId(message.uuid, message.traceId)
        firstMessageTime = System.currentTimeMillis()
        lastMessageTime2 = System.currentTimeMillis()

        reportAnswerViewTime()
        // 记录最近发送时间
        Settings.updateRecentQueryTime()
        // This is the last step, so the uuid is marked only after the trace id, timestamps and
        // recent query time are updated.
        markUuidSent(message.uuid)
    }



    /**
     * 埋点：图片/视频/笔记等组件曝光上报
     */
    fun trackItemImpression(item: Any?) {
        // Null and any unlisted item type fall through without tracking.
        when (item) {
            is ChatAnswerImage -> {
                UBATrackerUtils.answerPictureShow(
                    msgId = item.msgId,
                    size = item.imageList.size,
                    component = "picture_component",
                    refSource = pageSource
                )
            }

            is ChatAnswerVideo -> {
                UBATrackerUtils.answerVideoShow(
                    msgId = item.msgId,
                    component = "video_component",
                    refSource = pageSource
                )
            }

            is ChatAnswerNoteCard -> {
                UBATrackerUtils.featuredNoteExpose(
                    msgId = item.msgId,
                    pageSource = pageSource
                )
            }

            is ChatRichItemImage -> {
                UBATrackerUtils.answerPictureShow(
                    msgId = item.msgId,
                    size = item.imageList.size,
                    component = "rich_text",
                    refSource = pageSource
                )
            }

            is ChatRichItemVideo -> {
                UBATrackerUtils.answerVideoShow(
                    msgId = item.msgId,
                    component = "rich_text",
                    refSource = pageSource
                )
            }

            is ChatRichItemProduct -> {
                // One impression goes out per product, so an empty productList sends nothing.
                item.productList.forEach { product ->
                    UBATrackerUtils.goodsSmallCardImpression(
                        queryId = currentConversationId(),
                        chatId = chatId ?: "",
                        ds = skillSessionId ?: "",
                        pageSource = pageSource,
                        msgId = item.msgId,
                        goodsItemId = product.id
                    )
                }
            }

            is ChatAnswerMultiColumnCard -> {
                UBATrackerUtils.doubleColRecommendCardImpression(
                    queryId = currentConversationId(),
                    chatId = chatId ?: "",
                    ds = skillSessionId ?: "",
                    pageSource = pageSource,
                    msgId = item.msgId,
                    goodsItemId = item.items.size.toString()
                )
            }

            is ChatAnswerRecommendBigCard -> {
                // getOrNull turns an out-of-range selectedIndex into a null category, which is
                // reported as "" instead of throwing.
                val category = item.viewData.categoryList.getOrNull(item.viewData.selectedIndex)
                UBATrackerUtils.resultBigCardImpression(
                    queryId = currentConversationId(),
                    sessionId = SessionModel.getSessionId(),
                    chatId = chatId ?: "",
                    ds = skillSessionId ?: "",
                    pageSource = pageSource,
                    msgId = item.msgId,
                    goodsItemId = category?.categoryId ?: ""
                )
            }

            is ChatAnswerCheckoutCard -> {
                checkoutCardTracker().trackImpression(item)
            }
        }
    }

    fun queryTaskProgress() {
        XHSLog.infoAppLog(logTag, "queryTaskProgress: 冷启动时去获取DR进度条任务查询")
        // The request runs on the IO dispatcher, and any exception is only logged, leaving
        // taskProgressFlow as it was.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val bean = RequestTaskProgressBean(chatId = currentConversationId())
                val response = chatRepository.queryTaskProgress(bean)
                if (!response.isSuccess) {
                    XHSLog.errorAppLog(logTag, "queryTaskProgress failed, response.isSuccess = false")
                    return@launch
                }
                val taskProgressResponse: TaskProgressResponse? = response.data
                val taskProgress: DRTaskProgress? = taskProgressResponse?.drTaskProgress
                XHSLog.infoAppLog(logTag, "queryTaskProgress: response.data: ${response.data}")
                if (taskProgress != null) {
                    XHSLog.infoAppLog(
                        logTag,
                        "queryTaskProgress: 冷启动时去获取DR进度条任务查询, status: ${taskProgress.status}"
                    )
                    // The flow is updated before the top bar message is built, so both reflect the
                    // same taskProgress.
                    taskProgressFlow.value = taskProgress
                    val topBarMessage = ChatAnswerDRTopBarLoadingMessage(
                        msgId = taskProgress.msgId,
                        researchId = taskProgress.researchId,
                        name = taskProgress.name,
                        status = taskProgress.status,
                        remainingTime = taskProgress.remainingTime,
                        chatId = taskProgress.chatId,
                        seqId = taskProgress.seqId ?: 0
                    )
                    setTopBarMessage(topBarMessage)
                } else {
                    taskProgressFlow.value = null
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(
                    logTag,
                    "queryTaskProgress: 冷启动时去获取DR进度条任务查询数据失败",
                    e
                )
            }
        }
    }
}
