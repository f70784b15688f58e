package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.diandian.bean.DRTaskProgress
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.bean.SkillPackageListResponse
import com.qualenex.diandian.bean.TaskChatNoticeResponse
import com.qualenex.diandian.config.FeatureSwitches
import com.qualenex.diandian.config.SkillsGuideConfig
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAnswerUnLoading
import com.qualenex.diandian.model.ChatScrollEvent
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.LikedProductData
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.QueryState
import com.qualenex.diandian.model.RenderMessageWrapper
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.shopping.CheckoutCardTracker
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.skill.repository.RemoteSkillSugRepositoryImpl
import com.qualenex.diandian.usecase.ChatParseUseCase
import com.qualenex.diandian.usecase.RenderRichTextUseCase
import com.qualenex.diandian.usecase.XhsDataAuthDispatcher
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.Utils
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.qualenex.loading.LoadingData
import com.lorvodex.longlink.callback.ConnectionStatusListener
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.lang.reflect.Type

/**
 * This ViewModel holds one chat page. Pushes from the long link and user input go through their
 * own serial queues before they reach messagesFlow.
 */
class ChatViewModel(
    val enableStreaming: Boolean,
    val enableCache: Boolean,
    val isShareMode: Boolean,
    private val initialChatId: String?,
    val isSubChat: Boolean,
    val sessionType: String,
    val initialQuery: String?,
    val pageSize: Int
) : ViewModel() {

    var deepResearchMode: Boolean = false
    var lastUpdateTime: Long = 0L

    var goodsMode: Boolean = false
    var lastEventTime: Long = 0L

    private var chatId: String? = null
    private var currentTraceId: String? = null

    private var skillSessionId: String? = null

    private var loadJob: Job? = null
    private var autoScrollQueryTop = false
    private var isPlanMessageSent = false

    private var imageList: List<ImageModel> = emptyList()
    private var currentSessionChatId: String = initialChatId ?: ""
    private var lastInputText: String = ""

    private val inputTextFlow = MutableStateFlow(initialChatId ?: "")
    val inputTextState = inputTextFlow.asStateFlow()

    private val titleFlow = MutableStateFlow("")
    val titleState = titleFlow.asStateFlow()

    private val logTag2 = "dian-ChatViewModel"

    /**
     * The TypeToken subclass keeps the generic Map<String, Any> type, which erasure would
     * otherwise lose, for Gson parsing.
     */
    private val MAP_TYPE: Type = object : TypeToken<Map<String, Any>>() {}.type

    private val drLogTag = "dian-dr-ChatViewModel"

    /**
     * The chat ids are read on first access, not at construction.
     */
    private val historyViewModel by lazy {
        HistoryViewModel(getClientChatId(), getSessionChatId())
    }

    private val sugInfoViewModel by lazy {
        SugInfoViewModel(getSessionChatId(), ::sendSugMessage, ::clearSugInfo)
    }

    private val topicViewModel by lazy { TopicViewModel() }

    // Skill 模式 Manager（懒加载）
    private val skillModeManagerLazy: Lazy<SkillModeManager> = lazy {
        SkillModeManager(viewModelScope, RemoteSkillSugRepositoryImpl())
    }

    private val chatRepository = ChatRepository()

    private val checkTokenSwitch by lazy { FeatureSwitches.checkTokenSwitch() }
    private val enableDRLongLinkFailedBackup by lazy { FeatureSwitches.enableDRLongLinkFailedBackup() }
    private val clarifyCardV2AutoMessage by lazy { FeatureSwitches.clarifyCardV2AutoMessage() }

    private var activeSessionId = "input_text"

    private var currentPrompt: String = ""

    private val initDeferred = CompletableDeferred<Unit>()
    private val readyDeferred = CompletableDeferred<Unit>()

    private val messageCallback: (List<DownMessage>) -> Unit = { messages ->
        XHSLog.r(logTag2, "received messages from client $this")
        for (msg in messages) {
            val body = msg.body

            val messageStr = body?.let { Utils.byteArrayToStr(it) }

            XHSLog.c(logTag2, "receive push 下行消息: " + "mid: ${msg.messageId}, body: $messageStr")

            // Each message gets its own coroutine, so if processMessageAsync suspends, pushes from
            // one batch may reach updateList in a different order than they arrived. A null body
            // is passed on as a null string.
            viewModelScope.launch {
                val renderMessageWrapper = processMessageAsync(messageStr)
                if (renderMessageWrapper != null) {
                    updateList(renderMessageWrapper)
                }
            }
        }
    }

    private val messageEvents: Set<String> = setOf(
        MessageEvent.Chat.value,
        MessageEvent.Revert.value,
        MessageEvent.Loading.value,
        MessageEvent.UnLoading.value,
        MessageEvent.Update.value,
        MessageEvent.Replace.value,
        MessageEvent.Progress.value,
        MessageEvent.Error.value,
        MessageEvent.DRLoading.value,
        MessageEvent.DRLoadingUpdate.value,
        MessageEvent.DeepResearch.value,
        MessageEvent.DeepResearchRevert.value,
        MessageEvent.DeepResearchTaskProgress.value,
        MessageEvent.DeepResearchHint.value,
        MessageEvent.DeepResearchExit.value,
        MessageEvent.XhsDataAuth.value,
        MessageEvent.OrderCreateSuccess.value,
        MessageEvent.OrderCreateFailed.value,
        MessageEvent.OrderPaySuccess.value,
        MessageEvent.OrderCancelled.value
    )

    private val commandEvents: Set<String> = setOf(
        MessageEvent.Location.value,
        MessageEvent.XhsAuth.value,
        MessageEvent.UserForbidden.value,
        MessageEvent.DeepResearchLocation.value,
        MessageEvent.ChatUpdate.value
    )

    /**
     * This is written from the connection status callback and read from coroutines, so writes must
     * be visible across threads.
     */
    @Volatile
    private var longLinkAvailable = true

    /**
     * Only DISCONNECTED changes state here. CONNECTED just logs and never sets longLinkAvailable
     * back to true in this listener.
     */
    private var connectionStatusListener: ConnectionStatusListener? = object : ConnectionStatusListener {
        override fun onConnectionStatusChange(status: ConnectionStatusListener.Status) {
            if (status == ConnectionStatusListener.Status.CONNECTED) {
                XHSLog.r(logTag2, "LongLink connected")
            } else if (status == ConnectionStatusListener.Status.DISCONNECTED) {
                XHSLog.r(logTag2, "LongLink connection status disconnected: $status")
                markLongLinkConnected(false)
                onLongLinkDisconnected()
            } else {
                XHSLog.r(logTag2, "LongLink connection status changed: $status")
            }
        }
    }

    private val messageDataHandle = ChatMessageDataHandler(::updateMessage, sessionType)

    /**
     * These callbacks read messagesFlow, which is declared further down. That only works because
     * the lambdas run after construction, not while this use case is being built.
     */
    private val chatParseUseCase = ChatParseUseCase(
        messageDataHandle,
        ::appendList,
        ::setRenderList,
        onUpdateQueryState@{ traceId: String ->
            if (traceId.isEmpty()) {
                XHSLog.z(logTag2, "onUpdateQueryState: traceId 为空")
                return@onUpdateQueryState
            }
            val uuid = ChatUtils.findUuidByTraceId(messagesFlow.value, traceId)
            if (uuid.isNullOrEmpty()) {
                XHSLog.z(logTag2, "onUpdateQueryState: 未找到 traceId=$traceId 对应的 uuid")
                return@onUpdateQueryState
            }
            XHSLog.r(logTag2, "onUpdateQueryState: traceId=$traceId")
            updateQueryState(QueryState.ModelFailed, uuid, true)
        },
        { traceId: String, drTaskType: DRTaskType ->
            XHSLog.r(logTag2, "onDRAgentError: traceId=$traceId, drTaskType=$drTaskType")
            // Every branch stops streaming before showing the retry card, so no partial answer
            // keeps arriving under the card. Unrecognised task types are reported as UNKNOWN.
            when (drTaskType) {
                DRTaskType.CLARIFY -> {
                    XHSLog.r(logTag2, "onDRAgentError: 澄清阶段错误，显示 DR 重试提示卡片")
                    stopStreaming()
                    showDrRetryCard(traceId, DRTaskType.CLARIFY)
                }

                DRTaskType.PLANNING, DRTaskType.SEARCH, DRTaskType.REPORT -> {
                    XHSLog.r(logTag2, "onDRAgentError: ${drTaskType.name} 阶段错误，显示重试卡片")
                    stopStreaming()
                    showDrRetryCard(traceId, drTaskType)
                }

                else -> {
                    XHSLog.z(logTag2, "onDRAgentError: 未知任务类型，显示 DR 重试提示卡片")
                    stopStreaming()
                    showDrRetryCard(traceId, DRTaskType.UNKNOWN)
                }
            }
        },
        {
            // The reload runs in viewModelScope, so it is cancelled once the ViewModel is cleared.
            viewModelScope.launch {
                reloadLatestMessages()
            }
        },
        { taskId: String ->
            onTaskCreated(taskId)
        },
        sessionType
    ).also { useCase ->
        useCase.setOnOrderCreateSuccess { data: OrderCreateSuccessData ->
            onOrderCreateSuccess(data)
        }
        useCase.setOnOrderCreateFailed { data: OrderCreateFailedData ->
            onOrderCreateFailed(data)
        }
        useCase.setOnOrderPaySuccess { chatId: String, cardId: String ->
            onOrderPaySuccess(chatId, cardId)
        }
        useCase.setOnOrderCancelled { chatId: String, cardId: String ->
            onOrderCancelled(chatId, cardId)
        }
    }
    private val renderRichTextUseCase = RenderRichTextUseCase(sessionType, isSubChat)

    // <--------------------流和缓存------------------------->

    // 消息列表流
    private val messagesFlow = MutableStateFlow<List<Any>>(emptyList())
    val messageListState = messagesFlow.asStateFlow()

    // 滚动事件
    private val scrollEvent = MutableLiveData<ChatScrollEvent>()
    val scrollEventLive: LiveData<ChatScrollEvent> = scrollEvent

    private val hasMoreHistory = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> = hasMoreHistory

    val loadingFlow = MutableStateFlow<Boolean>(false)
    val loadingState = loadingFlow.asStateFlow()

    private val taskNoticeFlow = MutableStateFlow<TaskChatNoticeResponse?>(null)
    val taskNoticeState = taskNoticeFlow.asStateFlow()

    private var currentChatId = ""

    // 历史加载状态管理
    private val historyLoadState = MutableLiveData(HistoryLoadState.IDLE)
    val historyLoadStateLive: LiveData<HistoryLoadState> = historyLoadState

    private val likedProductData = LikedProductData()
    private val likeCapsuleFlow = MutableStateFlow(LikeCapsuleState())
    val likeCapsuleState = likeCapsuleFlow.asStateFlow()

    private var currentIndex = -1


    // <---------------------UI 事件通道---------------------->
    private val uiEventChannel = Channel<UiEvent>()
    val uiEventFlow: Flow<UiEvent> = uiEventChannel.receiveAsFlow()


    // <---------------------输入框发消息的通道---------------------->
    private val inputChannel = Channel<String>()

    /**
     * Inputs are handled strictly one at a time on the IO dispatcher. Because the channel has no
     * buffer, a second send suspends until the previous sendMessageOrFetch has returned.
     */
    private val messageProcessor: Job = viewModelScope.launch(Dispatchers.IO) {
        for (content in inputChannel) {
            sendMessageOrFetch(content)
        }
    }

    // 为 false 时暂停渲染消费
    private val canRender = MutableStateFlow(true)

    /**
     * This is a rendezvous channel, so each send suspends until the processor below takes the
     * message. While the processor is in its one-second delay, senders wait rather than queue.
     */
    private val renderChannel = Channel<RenderMessageWrapper>()

    // 逐条消费渲染消息，非更新、非加载类消息之间间隔 1 秒
    private val renderMessageProcessor: Job = viewModelScope.launch {
        for (wrapper in renderChannel) {
            // A wrapper already taken from the channel waits here while rendering is paused.
            // Because the channel has no buffer, producers also stay suspended until canRender
            // turns true again.
            canRender.first { it }
            renderWrapper(wrapper)
            // Updates and loading or unloading markers render back to back. Any other message
            // holds the queue for one second, so three consecutive chat messages take about three
            // seconds to appear.
            val delayTime = if (wrapper.mode == MessageUpdateMode.UPDATE ||
                wrapper.message is ChatAnswerLoading ||
                wrapper.message is ChatAnswerUnLoading ||
                wrapper.message is LoadingData) 0L else 1000L
            if (delayTime > 0) {
                delay(delayTime)
            }
        }
    }

    private var lastLoadTime = 200L

    // <--------- Skills 引导事件 --------->
    private val skillsGuideEvent = SingleLiveEvent<SkillsGuideConfig>()
    val skillsGuideEventLive: LiveData<SkillsGuideConfig> = skillsGuideEvent

    private val authRequiredLive = MutableLiveData<Boolean>()
    val authRequiredData: LiveData<Boolean> = authRequiredLive

    private val mutableOrderSuccess = MutableLiveData<OrderCreateSuccessData>()
    val orderCreateResult: LiveData<OrderCreateSuccessData> = mutableOrderSuccess

    private val paymentRequestLiveData = MutableLiveData<OrderCreateFailedData>()
    val orderCreateFailed: LiveData<OrderCreateFailedData> = paymentRequestLiveData

    private val paymentRequestData = MutableLiveData<PaymentRequestInfo>()
    val paymentRequestData3: LiveData<PaymentRequestInfo> = paymentRequestData

    private val drTaskProgressFlow = MutableStateFlow<DRTaskProgress?>(null)
    val drProgress = drTaskProgressFlow.asStateFlow()

    private val textEvent = MutableLiveData<String>()

    /**
     * The dispatcher evaluates this predicate on demand, so it sees the skill mode and answering
     * state at the time of the check.
     */
    private val xhsDataAuthDispatcher = XhsDataAuthDispatcher(viewModelScope, chatRepository) {
        skillModeManager.isSkillModeActive() || isAnswering()
    }

    private val checkoutTracker by lazy {
        CheckoutCardTracker(
            ::getClientChatId,
            ::getSessionChatId,
            ::sendCheckoutMessage,
            ::updateCheckoutCard,
            ::removeCheckoutCard
        )
    }

    /**
     * Property initializers and init blocks run in declaration order. When initChat() runs,
     * skillPackageList, textList and keyValueCache below are still unassigned, so anything reached
     * synchronously from here must not use them.
     */
    init {

        XHSLog.r(
            logTag2, "init: isSubChat=$isSubChat, initialChatId=$initialChatId"
        )
        initChatMessagePatchObserver()
        // 会话标题更新时，同步当前会话的标题
        chatParseUseCase.setOnSessionItemUpdate { sessionItem: SessionItem ->
            if (sessionItem.chatId == getClientChatId() && sessionItem.displayTitle.isNotEmpty()) {
                setTitle(sessionItem.displayTitle)
            }
        }
        initChat()
    }

    private val skillPackageList = MutableLiveData<SkillPackageListResponse>()
    val skillPackageListLive: LiveData<SkillPackageListResponse> = skillPackageList

    private val textList = MutableLiveData<List<String>>()
    val textListLive: LiveData<List<String>> = textList

    /**
     * LinkedHashMap keeps entries in insertion order.
     */
    private val keyValueCache: MutableMap<String, String> = LinkedHashMap()

}
