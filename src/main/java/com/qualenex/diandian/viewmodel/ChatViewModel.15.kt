package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.account.AccountManager
import com.qualenex.common.config.InputTypeManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatOpenLocationHint
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.diandian.model.ChatScrollEvent
import com.qualenex.diandian.model.ErrorCode
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.session.SessionManager
import com.qualenex.diandian.usecase.ChatParseUseCase
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.ChatWelcomeQueryUtils
import com.qualenex.diandian.utils.LongLinkClientManager
import com.qualenex.diandian.utils.Utils
import com.qualenex.loading.LoadingData
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.LongLinkGlobal
import com.lorvodex.longlink.callback.ConnectionStatusListener
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.longlink.message.Result
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

open class ChatViewModel(
    private val enableStreaming: Boolean,
    private val enableCache: Boolean,
    private val isShareMode: Boolean,
    private val sessionKey: String?,
    private val isSubChat: Boolean,
    private val pageSource: String,
) : ViewModel() {

    private var lastEventTime = 0L // 上一次事件的时间戳

    private var currentTraceId: String? = null

    private var pendingRequestId: String? = null

    // 长连接客户端
    private var longLinkClient: LongLinkClient? = null

    private var isHistoryEnd: Boolean = false

    private var autoScrollEnabled = false

    private var isPlanMessageSent = false // 是否已发送plan消息

    // 预加载最新segment的Deferred
    private var latestSegmentDeferred: Deferred<LatestSegmentResult>? = null

    /**
     * Marked volatile so a write on one thread is seen by reads on another.
     */
    @Volatile
    private var connectState: Int = 0

    private val _titleState = MutableStateFlow("")
    val titleState: StateFlow<String> = _titleState.asStateFlow()

    /**
     * Putting this instance's string in the tag tells log lines from separate view models apart.
     */
    private val logTag: String = if (isSubChat) "$this MiniChat" else "$this DianDianChat"

    private val drLogTag: String = "$this DR"

    // 长连接客户端初始化完成标志
    private val initDeferred = CompletableDeferred<Unit>()

    // 长连接下行消息回调
    private val downMessageHandler: (List<DownMessage>) -> Unit = { messages ->
        XHSLog.infoAppLog(logTag, "onDownMessages: size=${messages.size}")
    }

    // 连接状态监听器
    private var connectionListener: ConnectionStatusListener? = null

    // 数据解析 UseCase
    private val chatParseUseCase = ChatParseUseCase(this)

    // 消息列表
    val messagesFlow = MutableStateFlow<List<Any>>(emptyList())

    // 滚动到底部事件流
    val scrollEvent: MutableLiveData<ChatScrollEvent> = MutableLiveData<ChatScrollEvent>()

    val hasMoreHistory: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    // 最新一段的chat_id
    private var currentChatId: String = ""

    private val authRequiredData: LiveData<Boolean> = MutableLiveData<Boolean>()

    // 下单成功
    val mutableOrderSuccess = MutableLiveData<OrderCreateSuccessData>()

    // 支付请求
    val paymentRequestLiveData = MutableLiveData<PaymentRequestInfo>()

    val suggestionsLiveData: LiveData<List<String>> = MutableLiveData<List<String>>()

    private val extraParams: Map<String, String> = mutableMapOf()

    /**
     * 初始化长连接客户端
     */
    fun initLongLinkClient() {
        XHSLog.infoAppLog(logTag, "$this initLongLinkClient: 开始初始化长连接客户端, messageCallback=$downMessageHandler")
        longLinkClient = LongLinkClientManager.getOrCreateClient(
            "diandian_app",
            logTag,
            downMessageHandler
        )
        XHSLog.infoAppLog(
            logTag,
            "$this initLongLinkClient: 完成初始化长连接客户端, client=$longLinkClient"
        )
        // The listener is registered only if it was set before this call.
        connectionListener?.let {
            LongLinkGlobal.registerConnectionListener(
                "diandian_app",
                it
            )
        }
        // Awaiters resume only after longLinkClient is assigned. A second call cannot complete
        // this again.
        initDeferred.complete(Unit)
    }

    fun findProductImageUrl(msgId: String, productId: String): String? {
        val msgList = messagesFlow.value
        val multiColumn =
            msgList.filterIsInstance<ChatAnswerMultiColumnCard>().firstOrNull { it.msgId == msgId }
        // Returns null when no card has msgId or no item has productId. The first match wins.
        return multiColumn?.items?.firstOrNull { it.productId == productId }?.image?.url
    }

    /**
     * 清除聊天会话缓存与 chat_id 缓存。
     */
    fun clearChatSession() {
        // The session is deleted before the cached chat id is blanked for the current user.
        SessionManager.deleteSession(getPlatformChatId())
        ChatCache.saveChatId(AccountManager.userId, "")
    }

    /**
     * 开启自动滚动并滚动到底部
     */
    fun resetAndRefresh(shouldResetSession: Boolean) {
        updateAutoScrollState(true)
        updateAutoScrollQueryTop(shouldResetSession)
        scrollToBottom(false)
    }

    /**
     * 滚动到最新消息
     */
    fun scrollToBottom(isSmooth: Boolean, isForceScroll: Boolean = false) {
        XHSLog.infoAppLog(logTag, "scrollToBottom: isSmooth:$isSmooth isForceScroll:$isForceScroll")
        // Only smooth scrolls can be skipped. Thanks to short-circuiting, recordStartTime() runs
        // only while auto-scroll is enabled. Non-smooth scrolls are always posted.
        if (isSmooth && (!autoScrollEnabled ||
                    recordStartTime())
        ) {
            return
        }

        val scrollEvent = ChatScrollEvent(isSmooth = isSmooth, isForceScroll = isForceScroll)
        if (isSmooth) {
            // A smooth scroll targets the last ask item instead of the very bottom.
            scrollEvent.position = ChatUtils.findLastAskIndex(messagesFlow.value)
        }
        XHSLog.debugAppLog(logTag, "scrollToBottom: scroll event:$scrollEvent")
        // postValue allows calls off the main thread. Several posts made before the main thread
        // runs collapse into the last one.
        this@ChatViewModel.scrollEvent.postValue(scrollEvent)
    }

    /**
     * 用户删除消息时更新最新的数据
     */
    fun deleteMessages(msgIdList: List<String>) {
        XHSLog.infoAppLog(logTag, "deleteMessage: msgIdList:${msgIdList}")
        // Location hints always survive deletion. Any other item with no message id is dropped as
        // well.
        messagesFlow.value = messagesFlow.value.filter { item ->
            if (item is ChatOpenLocationHint) {
                true
            } else {
                val itemMsgId: String? = ChatUtils.getMessageId(item)
                itemMsgId != null && !msgIdList.contains(itemMsgId)
            }
        }
        ChatMessageCache.removeMessages(getPlatformChatId(), msgIdList)
        getTopicViewModel().setForceReload(true)
        // After a deletion, no further history is treated as loadable.
        isHistoryEnd = true
    }

    /**
     * 解析 Ack 并在主线程驱动 UI 变化
     *
     * @param result 服务端返回的原始结果
     * @param message 发送时对应的 SendMessage
     */
    fun parseAckAndHandleUI(result: Result, message: SendMessage) {
        // 1) 走统一 UseCase 解析
        val parsed = chatParseUseCase.parseAck(result.body?.let { Utils.bytesToString(it) })
        XHSLog.infoAppLog(
            logTag,
            "parseAckAndHandleUI: traceId=${message.traceId} uuid=${message.uuid} handled=${parsed.handled}" +
                    " hasPayload=${parsed.payload != null} ackSize=${parsed.acks?.size ?: -1}" +
                    " success=${parsed.payload?.result?.success} code=${parsed.payload?.result?.code}"
        )

        // 2) 在主线程统一驱动 UI 副作用
        viewModelScope.launch(Dispatchers.Main) {
            handleAckResult(message, parsed)
        }
    }

    // 输入框错误提示（按 ErrorCode 规约进行文案映射）
    fun showInputErrorToast(errorCode: Int) {
        // Unlisted codes map to empty text, so no toast is shown.
        val text = when (errorCode) {
            ErrorCode.TextInputLimit.value -> "用户输入长度超过上限"
            ErrorCode.ImageInputLimit.value -> "用户上传图片超出上限"
            ErrorCode.XmlParseError.value,
            ErrorCode.AgentError.value -> "刚刚有点忙，再发一次给点点吧"

            else -> ""
        }
        if (text.isNotEmpty()) {
            CommonToast.showToast(text)
        }
    }

    /**
     * 移除已有的加载/占位项，并在底部追加一个加载占位
     */
    fun appendLoadingPlaceholder() {
        // Retry until the swap succeeds, so an update made by another thread between the read and
        // the write is not lost. Any old loading or placeholder items are dropped first, which
        // leaves a single LoadingData, always last.
        while (true) {
            val cur = messagesFlow.value
            val filtered = cur.filterNot { it is LoadingData || it is ChatPlaceholder }.toMutableList()
            filtered.add(LoadingData())
            if (messagesFlow.compareAndSet(cur, filtered)) break
        }
        scrollToBottom(false)
    }

    /**
     * 构建欢迎语：老用户加载最近历史，新用户直接展示欢迎语
     */
    fun initMainWelcomeQuery(shouldSendInitialReq: Boolean) {
        val welcomeItems = ChatWelcomeQueryUtils.buildMainChatItems()
        val fromType = if (InputTypeManager.isFromPush()) "push" else "main_page"
        welcomeItems.filterIsInstance<ChatAnswerText>().forEach {
            UBATrackerUtils.welcomeBubbleImpression(it.content, fromType, pageSource)
        }

        val isOldUser = ChatWelcomeQueryUtils.isOldUser()
        when {
            // A null isOldUser means the stored state is unknown, so the caller's
            // shouldSendInitialReq decides. A non-null value overrides the flag.
            isOldUser ?: shouldSendInitialReq -> {
                loadRecentHistory(welcomeItems)
                // Older history is only advertised when there are welcome items to show above it.
                if(welcomeItems.isNotEmpty()){
                    hasMoreHistory.postValue(true)
                }
            }
            else -> {
                messagesFlow.value = welcomeItems
                onFirstScreenReady("initMainWelcomeQuery new user, welcomeSize=${welcomeItems.size}")
            }
        }
    }

    /**
     * 启动预加载最新segment（无参数，使用当前chat_id）
     */
    fun startLatestSegmentPreload() {
        // With no chat id, nothing is reset and any earlier preload is kept.
        if (getPlatformChatId().isEmpty()) return

        // 取消之前的Deferred
        latestSegmentDeferred?.cancel()

        // 记录当前chat_id并重置连接状态
        val chatId = getPlatformChatId()
        currentChatId = chatId
        connectState = 0

        // 启动新的Deferred preload
        latestSegmentDeferred = viewModelScope.async(Dispatchers.IO) {
            fetchSegment(chatId)
        }
    }

    /**
     * 提交取消深度研究规划
     */
    fun cancelDRPlanning(researchId: String, onSuccess: () -> Unit, onFailed: () -> Unit) {
        XHSLog.infoAppLog(drLogTag, "submitCancelDRPlanning: researchId=${researchId}")

        val researchMsg = buildDeepResearchMessage(researchId, "cancel", null)

        sendDRPlaningMessage(
            researchMsg,
            {
                // The plan flag is cleared only when the cancel request succeeds.
                isPlanMessageSent = false
                XHSLog.infoAppLog(logTag, "submitCancelDRPlanning: _isPlanMessageSent=false")
                onSuccess()
            },
            onFailed
        )
    }
}
