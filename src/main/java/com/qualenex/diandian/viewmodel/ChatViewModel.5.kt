package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.TaskChatNoticeResponse
import com.qualenex.diandian.model.ChatAnswerDRHintMessage
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatAnswerUnLoading
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.model.ChatMapModel
import com.qualenex.diandian.model.ChatOpenLocationHint
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatTime
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.RenderMessageWrapper
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.report.apm.ChatApmReporter
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.usecase.ChatParseUseCase
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.DRHintSessionManager
import com.qualenex.loading.LoadingData
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class ChatViewModel() : ViewModel() {

    // region 成员变量
    var sessionId: String? = null
    var logTag: String? = null
    var pendingChatId: String? = null
    var currentTaskId: String? = null
    var currentTraceId: String? = null
    var isPlanMessageSent = false
    /**
     * Raised by each ChatAnswerLoading and lowered by each ChatAnswerUnLoading in renderMessage.
     */
    var loadingCount: Int = 0

    val enableStreaming: Boolean = false
    val enableCache: Boolean = false
    val isSubChat: Boolean = false
    val isShareMode: Boolean = false

    /**
     * Set each time a loading item is added to the list.
     */
    var loadingStartTime: Long = 0L
    var lastMessageTime2: Long = 0
    var answerViewStartTime: Long = 0
    var loadingProcessStartTime: Long = 0L


    var draftText: String = ""
    val pageSize: Int = 0
    val sessionKey: String? = null
    val initialQuery: String? = null
    val pageSource: String = ""
    /**
     * Marked volatile so a write on one thread is visible to readers on other threads.
     */
    @Volatile
    var connectState: Int = 0
    var isConnected: Boolean = false
    lateinit var inputTextFlow: MutableStateFlow<String>
    lateinit var chatCacheLazy: Lazy<*>
    var inputText: String = ""
    lateinit var titleState: StateFlow<String>
    lateinit var loadingFlow: MutableStateFlow<Boolean>
    lateinit var loadingState: StateFlow<Boolean>
    lateinit var taskNoticeFlow: MutableStateFlow<TaskChatNoticeResponse?>
    lateinit var likeCapsuleState: StateFlow<LikeCapsuleState?>
    lateinit var collectJob: Job
    lateinit var isRenderEnabled: MutableStateFlow<Boolean>

    lateinit var orderCreateFailedLiveData: MutableLiveData<OrderCreateFailedData>
    lateinit var paymentRequestLiveData: MutableLiveData<PaymentRequestInfo>
    lateinit var logTag2: String // 日志标签
    lateinit var authDispatcherLazy: Lazy<*>

    // endregion 成员变量
    var loadJob: Job? = null
    lateinit var messagesFlow: MutableStateFlow<List<Any>>
    lateinit var hasMoreHistory: MutableLiveData<Boolean>  //是否还有更多历史消息

    lateinit var renderChannel: Channel<RenderMessageWrapper>
    lateinit var suggestionsLiveData: LiveData<List<String>>
    lateinit var extraParams: Map<String, String>


    /**
     * When PatchProxy reports the call as handled, the whole body below is skipped.
     */
    fun handleQueryAckResult(message: SendMessage, result: ChatParseUseCase.AckParseResult) {
        if (!PatchProxy.proxyVoid2Para(
                message,
                result,
                this,
                ChatViewModel::class.java,
                93752
            )
        ) {
            XHSLog.r(
                logTag2,
                "handleQueryAckResult: traceId=${message.traceId} uuid=${message.uuid} handled=${result.handled} hasPayload=${result.payload != null} ackSize=${result.ack?.size ?: -1}"
            )
            // An ack already handled elsewhere returns before any success or failure is reported,
            // so the send is never counted twice.
            if (result.handled) {
                XHSLog.r(logTag2, "handleQueryAckResult: ack 已独立处理，跳过")
                return
            }
            val uuid = message.uuid
            val payload = result.payload
            val ack = result.ack
            // A missing payload is treated as a send failure with code -1 and the "empty_ack"
            // reason.
            if (payload == null) {
                ChatApmReporter.reportSendFailure(
                    message,
                    -1,
                    "empty ack payload",
                    "empty_ack",
                    pageSource
                )
                onSendFailed(uuid, -1)
                return
            }
            val serverSuccess = payload.result?.success == true
            // Only an explicit success of true counts. A null result or null success takes this
            // rejection path, with code -1 and a default message when the server gives none.
            if (!serverSuccess) {
                val code = payload.result?.code ?: -1
                val msg = payload.result?.msg ?: "发送异常"
                ChatApmReporter.reportSendFailure(
                    message,
                    code,
                    msg,
                    "server_reject",
                    pageSource
                )
                onSendFailed(uuid, code, msg)
                showInputErrorToast(code)
                return
            }
            // A success without a code returns here. Nothing is reported as sent, and the acks are
            // not applied.
            val serverCode = payload.result?.code ?: return
            val serverMsg = payload.result?.msg
            ChatApmReporter.reportSendSuccess(message, serverCode, pageSource)

            // An empty ack list is only logged. The success report below is skipped, but the toast
            // check at the end still runs.
            if (ack.isNullOrEmpty()) {
                XHSLog.r(logTag2, "handleQueryAckResult: empty ack list after success, uuid=$uuid")
            }

            ack?.let { list ->
                list.firstOrNull()?.chatId?.let(::updateChatId)
                updateMessageAcks(list, payload.timestamp, uuid)
                updateXhsCardUrls(uuid, list)
                // The web URL comes from the first ack of the XhsCard type. The visibility flag is
                // true only when that URL is non-empty.
                val webUrl = list.filter { it.type == MessageType.XhsCard.value }
                    .firstOrNull()?.let { ShareSession.getWebUrl(it.content) }
                onVisibilityChanged(!webUrl.isNullOrEmpty())
                // With no first ack id, the query is reported with an empty media id.
                val mediaId = list.firstOrNull()?.id ?: ""
                reportQuerySend(mediaId, message, webUrl, list)

                UBATrackerUtils.sendPushMessageStatus(
                    "success",
                    "",
                    0,
                    serverCode,
                    serverMsg,
                    message.traceId,
                    MessageEvent.Chat.value
                )
            }
            XHSLog.r(logTag2, "handleQueryAck: serverCode=$serverCode serverMsg=$serverMsg")
            // This runs on every successful ack with the server code, not only on errors.
            showInputErrorToast(serverCode)
        }
    }

    fun loadMoreHistory(isScrollUp: Boolean) {
        if (PatchProxy.proxyVoid1Para(isScrollUp, this, ChatViewModel::class.java, 93812)) {
            return
        }
        // Scrolling up uses the first message's seqId. A leading ChatTime is skipped when another
        // message follows it: [ChatTime, ask with seq 5] gives 5.
        val seqId = if (isScrollUp) {
            var firstMessage = messagesFlow.value.firstOrNull()
            if (firstMessage is ChatTime && messagesFlow.value.size > 1) {
                firstMessage = messagesFlow.value[1]
            }
            if (sessionId == null) {
                ChatUtils.getSeqIdOf(firstMessage)
            } else {
                ChatUtils.getSeqIdOf(firstMessage)
            }
        } else if (hasPending()) {
            XHSLog.r(logTag2, "loadMoreHistory: 正在输出中，无法加载更多新的消息")
            null
        } else {
            // 向下加载
            if (hasShownMaxSeqIdMessage()) {
                return
            }
            val lastMessage = messagesFlow.value.lastOrNull()
            // 未展示完最新消息时才需要加载
            val lastSeqId = ChatUtils.getSeqIdOf(lastMessage)
            // A missing last seqId counts as 0 in the comparison. A load is requested only when
            // the last shown seqId is below the cache's latest: last 40 with latest 45 loads from
            // 40.
            if ((lastSeqId ?: 0) < ChatMessageCache.getLatestSeqId(
                    currentSessionId()
                )
            ) lastSeqId else null
        }
        XHSLog.r(logTag2, "loadMoreHistory: seqId:$seqId isScrollUp:$isScrollUp")
        if (seqId == null) {
            return
        }
        // Scrolling up from seqId 1 means the top was reached. The flag is posted rather than set,
        // so it may be called off the main thread.
        if (seqId == 1 && isScrollUp) {
            hasMoreHistory.postValue(false)
            XHSLog.r(logTag2, "loadMoreHistory: 到顶啦！！！没有更多历史消息 seqId:$seqId")
            return
        }
        getHistoryViewModel().loadMoreHistory(
            seqId = seqId,
            isScrollUp = isScrollUp,
            sessionKey = sessionId,
            chatMode = logTag,
            isSse = enableStreaming,
            callback = object : LoadMoreHistoryCallback {
                override fun onEnd(
                    seqId: Int,
                    firstVisibleSeqId: Int?,
                    lastVisibleSeqId: Int?,
                    hasMoreNew: Boolean
                ) {
                }
            })
    }

    fun renderMessage(wrapper: RenderMessageWrapper) {
        if (PatchProxy.proxyVoid1Para(
                wrapper,
                this,
                ChatViewModel::class.java,
                93806
            )
        ) {
            return
        }
        val message = wrapper.message
        val seqId = wrapper.seqId
        val traceId = wrapper.traceId
        // REPLACE and UPDATE modes are handled first. Every other mode dispatches on the message
        // type.
        when (wrapper.mode) {
            MessageUpdateMode.REPLACE -> {
                replaceGodCameraLoading(message)
            }
            MessageUpdateMode.UPDATE -> {
                trackRichCopyView(wrapper)
                updateMessageWithSeq(message, seqId, traceId)
            }
            else -> {
                if (message is ChatAnswerLoading) {
                    // loadingCount goes up once per loading message and down once per unloading
                    // message. The start time is set only while it is not yet positive.
                    loadingCount++
                    if (loadingProcessStartTime <= 0) {
                        loadingProcessStartTime = System.currentTimeMillis()
                        XHSLog.r(
                            logTag2,
                            "renderMessage: ChatAnswerLoading 开始计时 loadingProcessStartTime=$loadingProcessStartTime"
                        )
                    }
                } else if (message is ChatAnswerUnLoading) {
                    // 取消loading
                    loadingCount--
                    XHSLog.r(logTag2, "renderMessage: 取消loading")
                    // The answer is finished only when nothing is pending. The model output time
                    // is reported either way.
                    if (!hasPending()) {
                        answerViewStartTime = System.currentTimeMillis()
                        cancelLoading(true)
                        cancelPlaceholder()
                        finishAnswerRender()
                    }
                    UBATrackerUtils.modelOutputTime(
                        System.currentTimeMillis() - lastMessageTime2,
                        pageSource
                    )
                } else if (message is LoadingData) {
                    // 显示动态loading状态
                    XHSLog.r(
                        logTag2,
                        "renderMessage: 渲染loading过程 content=${message.content}, action=${message.action}"
                    )

                    // 获取当前消息列表
                    val currentList = messagesFlow.value
                    val lastMsg = currentList.lastOrNull()

                    // Only the "init" action adds a loading item. Any other action updates the one
                    // already shown.
                    val isFirstLoadingMessage = message.action == "init"

                    if (isFirstLoadingMessage) {
                        // 记录loading处理开始时间
                        if (loadingProcessStartTime <= 0) {
                            loadingProcessStartTime = System.currentTimeMillis()
                            XHSLog.r(
                                logTag2,
                                "renderMessage: 记录loading开始时间 loadingProcessStartTime=$loadingProcessStartTime"
                            )
                        }
                        //已有的相同状态loading
                        if (lastMsg is LoadingData && lastMsg.action == message.action && lastMsg.content == message.content) {
                            XHSLog.r(logTag2, "renderMessage: loading已存在，跳过重复添加")
                            return
                        }
                        //已有本地占位（同 action 不同 content）：更新内容而非重复添加
                        if (lastMsg is LoadingData) {
                            XHSLog.r(logTag2, "renderMessage: 命中本地loading占位，更新为服务端loading内容")
                            updateLoading(message)
                            return
                        }

                        XHSLog.r(
                            logTag2,
                            "renderMessage: 收到第一个loading消息，当前最后一条消息类型: ${lastMsg?.javaClass?.simpleName}"
                        )

                        // After an AI answer, no loading is added. The local placeholder is
                        // removed and isConnected is set instead.
                        val shouldDelayLoading = when {
                            // 上一条是AI回复时，延迟loading显示
                            lastMsg is ChatAnswerText -> true
                            lastMsg is ChatAnswerImage -> true
                            lastMsg is ChatAnswerVideo -> true
                            lastMsg is ChatAnswerNoteCard -> true
                            lastMsg is ChatAnswerRichText -> true
                            lastMsg is ChatMapModel -> true
                            else -> false
                        }

                        val shouldShowImmediately = when {
                            // 列表为空，立即显示
                            lastMsg == null -> true
                            // 上一条是用户提问或占位，立即显示
                            lastMsg is ChatAskText -> true
                            lastMsg is ChatAskImage -> true
                            lastMsg is ChatAskProductCardList -> true
                            lastMsg is ChatPlaceholder -> true
                            else -> false
                        }

                        // The two branches after this one both add the loading and set
                        // loadingStartTime. They differ only in the log line.
                        if (shouldDelayLoading) {
                            // 上一条是AI消息，延迟显示loading，等待动画完成
                            cancelPlaceholder()//删除本地占位loading
                            isConnected = true
                            XHSLog.r(logTag2, "renderMessage: 延迟显示loading，等待上一条AI消息动画完成")
                        } else if (shouldShowImmediately) {
                            // 立即显示loading
                            addLoading(message)
                            loadingStartTime = System.currentTimeMillis()
                            XHSLog.r(logTag2, "renderMessage: 立即显示loading（用户query后或初始状态）")
                        } else {
                            // 默认立即显示（其他情况）
                            addLoading(message)
                            loadingStartTime = System.currentTimeMillis()
                            XHSLog.r(logTag2, "renderMessage: 立即显示loading（其他情况）")
                        }
                    } else {
                        // 否则更新loading内容
                        XHSLog.r(logTag2, "renderMessage: 更新loading内容")
                        updateLoading(message)
                    }
                } else if (message is ChatOpenLocationHint) {
                    // 处理打开位置提示消息
                    XHSLog.r(
                        logTag2,
                        "renderMessage: ChatOpenLocationHint type=${message.type}, listSize=${messagesFlow.value.size}"
                    )
                    // A new list is built so the StateFlow value changes and collectors are
                    // notified.
                    messagesFlow.update {
                        it.toMutableList().apply { add(message) }
                    }
                    XHSLog.r(
                        logTag2,
                        "renderMessage: ChatOpenLocationHint 已添加到列表, 更新后列表大小=${messagesFlow.value.size}"
                    )
                    updateFlags()
                } else if (message is ChatAnswerDRHintMessage) {
                    // 收到 DR hint 消息，作为独立卡片插入消息流
                    XHSLog.r(
                        logTag2,
                        "renderMessage: 收到 ChatAnswerDRHintMessage, textTips=${message.textTips}, " +
                                "actionTips=${message.actionTips}, researchId=${message.researchId}, " +
                                "expireAt=${message.expireAt}, seqId=${message.seqId}, " +
                                "errorCode=${message.errorCode}, drTaskType=${message.drTaskType}"
                    )
                    // 记录当前 researchId
                    if (message.researchId.isNotEmpty()) {
                        DRHintSessionManager.setCurrentResearchId(message.researchId)
                    }
                    // Old retry hints are removed before the new card is inserted.
                    removeDRRetryHints()
                    // For errorCode 1001 the card gets empty action tips.
                    val actionTips = if (message.errorCode == 1001) "" else message.actionTips
                    insertDRHintCard(
                        ChatDRRetryHint(
                            traceId,
                            message.drTaskType,
                            message.textTips,
                            actionTips,
                            message.expireAt,
                            message.researchId
                        ),
                        message.researchId,
                        message.seqId
                    )
                } else if (message is ChatRichItemProduct) {
                    // Product items are reported and updated by seqId but are not written to the
                    // message cache.
                    reportBubbleShow(wrapper, true)
                    updateMessageWithSeq(message, seqId, traceId)
                } else {
                    val messageType = resolveMessageType(wrapper.message)
                    val updateMode = wrapper.mode == MessageUpdateMode.UPDATE
                    val handle =
                        ChatApmReporter.startMessageRender(traceId, messageType, updateMode)
                    // The render span is always closed. On error it is finished with the
                    // throwable, which is then rethrown.
                    try {
                        trackItemImpression(wrapper.message)
                        reportBubbleShow(wrapper)
                        reportModelAnswerTime(wrapper.traceId, wrapper.message)
                        updateMessage(message)
                        // Only messages with a seqId are cached.
                        if (seqId != null) {
                            addChatMessageCache(seqId, message)
                        }
                        ChatApmReporter.finishSpan(handle, traceId)
                    } catch (t: Throwable) {
                        ChatApmReporter.finishSpan(handle, traceId, t)
                        throw t
                    }
                }
            }
        }
    }

    /**
     * 取消占位符
     */
    fun cancelPlaceholder() {
        // Every ChatPlaceholder in the list is removed, not only the last one.
        if (!PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93824)) {
            XHSLog.r(logTag2, "cancelPlaceholder: 取消占位符")
            // 移除占位元素
            messagesFlow.update { list ->
                list.filter { it !is ChatPlaceholder }
            }
        }

    }

    fun processShareData(shareData: ShareSession.ShareData) {
        if (PatchProxy.proxyVoid1Para(
                shareData,
                this,
                ChatViewModel::class.java,
                93666
            )
        ) {
            return
        }
        XHSLog.r(logTag2, "processShareData shareData:$shareData")
        // A missing message type stops the share: it is tracked with code 10004 and a failure
        // toast is shown.
        val queryType =
            shareData.messageType
                ?: run {
                    UBATrackerUtils.trackShareCustomEvent(
                        shareData.appVersion,
                        shareData.sdkVersion,
                        shareData.appId,
                        shareData.shareInfoArrayJson ?: "",
                        false,
                        shareData.traceId,
                        "10004",
                        "分享数据异常, 非法type类型",
                        shareData.shareToken
                    )
                    XHSToast.h(R.string.share_failed_tip)
                    return
                }
        // Once the first screen is ready, the share token is checked before the data is applied.
        // Before that, the data goes to the pre-first-screen handler.
        if (isFirstScreenReady()) {
            checkShareToken(shareData, object : (ApiResponse<Any>) -> Unit {
                // The callback carries its own PatchProxy guard.
                override fun invoke(response: ApiResponse<Any>) {
                    if (PatchProxy.proxyVoid1Para(
                            response,
                            this,
                            javaClass,
                            93456
                        )
                    ) {
                        return
                    }
                    // A null success counts as a token check failure. The server message is used
                    // when present.
                    if (response.success == true) {
                        applyShareData(shareData, queryType)
                    } else {
                        UBATrackerUtils.trackShareCustomEvent(
                            shareData.appVersion,
                            shareData.sdkVersion,
                            shareData.appId,
                            shareData.shareInfoArrayJson ?: "",
                            false,
                            shareData.traceId,
                            "10004",
                            response.msg ?: "分享数据失败,token校验失败",
                            shareData.shareToken
                        )
                        XHSToast.h(R.string.share_failed_tip)
                    }
                }
            })
        } else {
            handleShareDataBeforeFirstScreen(shareData, queryType)
        }
    }

}
