package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.CheckoutAddressSelectedEvent
import com.qualenex.diandian.bean.CheckoutRequestEvent
import com.qualenex.diandian.bean.DRTaskProgress
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.OrderOperationEnum
import com.qualenex.diandian.bean.SkillPackageListResponse
import com.qualenex.diandian.bean.TaskChatNoticeResponse
import com.qualenex.diandian.clipboard.ClipboardShareHelper
import com.qualenex.diandian.config.SkillsGuideConfig
import com.qualenex.diandian.event.ChatMessagePatchEvent
import com.qualenex.diandian.model.ChatAnswerDRTopBarLoadingMessage
import com.qualenex.diandian.model.ChatOpenLocationHint
import com.qualenex.diandian.model.ChatScrollEvent
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.LikedProductData
import com.qualenex.diandian.model.LocationHintType
import com.qualenex.diandian.model.QueryState
import com.qualenex.diandian.model.RenderMessageWrapper
import com.qualenex.diandian.model.SendMessageAck
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.model.message.MessageBuilder
import com.qualenex.diandian.model.message.MixedMessageBuilder
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.usecase.ChatParseUseCase
import com.qualenex.diandian.usecase.RenderRichTextUseCase
import com.qualenex.diandian.usecase.XhsDataAuthDispatcher
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatMessagePatchUtils
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.qualenex.loading.LoadingData
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.ConnectionStatusListener
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatViewModel(
    val enableStreaming: Boolean = true,
    val enableCache: Boolean = true,
    val isShareMode: Boolean = true,
    val sessionKey: String? = null,
    val isSubChat: Boolean = false,
    val pageSource: String = "main",
    val initialQuery: String? = null,
    val pageSize: Int = -1
) : ViewModel() {

    companion object {}

    enum class HistoryLoadState { IDLE, LOADING, SUCCESS, ERROR }

    private var streamJob: Job? = null

    private var originalSkuId: String? = null

    private var currentTaskId: String? = null

    private var currentChatId: String = ""
    private val historyLoadStateLiveData = MutableLiveData<HistoryLoadState>(HistoryLoadState.IDLE)
    val historyLoadState: LiveData<HistoryLoadState> = historyLoadStateLiveData
    var answerViewStartTime: Long = 0

    // 本地点赞胶囊数据
    private val likedProductData = LikedProductData()
    private val _likeCapsuleState = MutableStateFlow(LikeCapsuleState())
    val likeCapsuleState: StateFlow<LikeCapsuleState> = _likeCapsuleState.asStateFlow()

    private var currentIndex = 0

    private val isRenderEnabled: MutableStateFlow<Boolean> = MutableStateFlow(false)

    var lastLoadTime:Long = 0L;

    private var activeCheckoutCardId: String? = null
    // 全局事件类型集合
    private val globalEventTypes = setOf(
        ChatEventType.DATA_AUTH,
        ChatEventType.ORDER_CREATE_SUCCESS,
        ChatEventType.ORDER_CREATE_FAILED,

        )
    private var goodsMode: Boolean = false
    /**
     * The default wrapper invokes the send at once. Because it is a nullable var, a replacement
     * can hold back or postpone the send.
     */
    private var handleSendMessage: ((() -> Unit) -> Unit)? = { sendMessage: () -> Unit ->
        sendMessage()
    }
    private var pendingAction: (() -> Unit)? = null
    /**
     * The constructor flags go into the tag so logs from different chat instances can be told
     * apart. With defaults it reads "[chat_conversation_true_true_false_r].ChatViewModel".
     */
    private val logTag: String =
        "[chat_conversation_${enableStreaming}_${enableCache}_${isSubChat}_r].ChatViewModel"

    /**
     * A TypeToken subclass keeps the List<Any> generic type, which erasure would otherwise drop
     * before Gson sees it.
     */
    private val messageListType: Type = object : TypeToken<List<Any>>() {}.type

    private val channel by lazy {
        return@lazy ChatDownChannel(logTag, enableStreaming, enableCache)
    }

    /**
     * This is null when caching is disabled, and authDispatcher and SkillModeManager then receive
     * null.
     */
    private val chatCache by lazy {
        if (!enableCache) {
            return@lazy null
        }
        return@lazy ChatCache(sessionKey, isSubChat)
    }

    /**
     * This evaluates chatCache now, so when caching is enabled the cache is built with the view
     * model. Initializers run top to bottom, so anything read here must be declared above or be
     * lazy.
     */
    private val authDispatcher = XhsDataAuthDispatcher(
        scope = viewModelScope,
        chatCache = chatCache,
        completionCallback = completionCallback
    )

    // Skill 模式管理器
    private val skillModeManager: Lazy<SkillModeManager> = lazy {
        // The manager is created on first access of .value, not with the view model.
        SkillModeManager(viewModelScope, chatCache)
    }

    fun removeAppPermissionHints() {
        // When the patch proxy reports it handled the call, the method returns before its own
        // body. The same guard opens the other public methods.
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93868)) return
        // Only APP_PERMISSION location hints are removed; other hint types stay.
        // removeLocationHints drops all of them.
        messagesFlow.update { current ->
            current.filter { item ->
                item !is ChatOpenLocationHint || item.type != LocationHintType.APP_PERMISSION
            }
        }
    }

    fun removeLocationHints() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93866)) return
        messagesFlow.update { current ->
            current.filter { item -> item !is ChatOpenLocationHint }
        }
    }


    fun updateMessageAcks(acks: List<SendMessageAck>, taskId: String, displayText: String) {
        if (PatchProxy.proxyVoid3Para(acks, taskId, displayText, this, ChatViewModel::class.java, 93763)) return
        // The helper receives a copy, so the list currently held by the flow is left unchanged.
        messagesFlow.update {
            ChatUtils.updateAskAfterAck(it.toMutableList(), displayText, acks, taskId)
        }
    }

    fun updateChatAskState(state: QueryState, uuid: String, isFocusUpdate: Boolean) {
        if (PatchProxy.proxyVoid3Para(state, uuid, isFocusUpdate, this, ChatViewModel::class.java, 93762)) return
        XHSLog.r(logTag, "updateChatAskState: state=$state, uuid=$uuid, isFocusUpdate=$isFocusUpdate")
        messagesFlow.update {
            ChatUtils.updateAskState(it.toMutableList(), uuid, state, isFocusUpdate)
        }
    }

    fun appendProductCards(builder: MixedMessageBuilder) {
        if (PatchProxy.proxyVoid1Para(builder, this, ChatViewModel::class.java, 93563)) return
        val cards = getProductCards()
        // With no product cards, the builder is returned to untouched.
        if (cards.isEmpty()) return
        builder.addProductCards(cards)
    }

    fun sendTextMessageWithLinkDetection(
        text: String,
        imageList: List<ImageModel>?,
        extData: ExtraData?,
        isDeepResearch: Boolean = false,
        hideUserInput: String? = null,
        chatId: String? = this.chatId
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(text, imageList, extData, isDeepResearch, hideUserInput, chatId),
                this,
                ChatViewModel::class.java,
                93718
            )
        ) return
        // Banned users return before the session id, prompt or any send state is touched.
        if (ChatUtils.isUserBanned()) return
        getOrCreateSkillSessionId()

        // 保存当前输入文本
        currentPrompt = text

        // 检测文本中的链接
        val links = ClipboardShareHelper.extractLinks(text)

        val researchId = if (isDeepResearch) getActiveResearchId() else null
        // This is computed only for the log line below.
        val isPlanPhase = isLastAnswerClarifyCard()

        XHSLog.r(
            logTag,
            "sendTextMessageWithLinkDetection: isDeepResearchMode=$isDeepResearch, isPlanPhase=$isPlanPhase, researchId=$researchId"
        )

        if (links.isEmpty()) {
            // 没有链接，直接发送
            val sstm = buildSendMessage(
                text, imageList, extData,
                isDeepResearch, researchId,
                hideUserInput, chatId
            )
            // onSendMessage runs before either send path, for deep research and normal sends
            // alike.
            onSendMessage(sstm)

            if (isDeepResearch) {
                handleDeepResearchSent()
            }
            // A normal send goes through the location check and is sent by retrySend. Deep
            // research sends straight away.
            if (!isDeepResearch) {
                tryUpdateLocationBeforeAction(text) { retrySend(sstm) }
            } else {
                sendMessage(sstm)
            }
            return
        }

        // 有链接，进行解析
        CommonToast.INSTANCE.showToast("链接解析中，请稍候")
        // With links present, the remaining work runs on Dispatchers.Default, not on the caller's
        // thread.
        viewModelScope.launch(Dispatchers.Default) {
            sendTextMessageWithLinkDetectionBody(
                text = text,
                imageList = imageList,
                extDataIn = extData,
                isDeepResearch = isDeepResearch,
                researchId = researchId,
                hideUserInput = hideUserInput,
                chatId = chatId
            )
        }
    }

    fun <T : MessageBuilder> applyCommonFields(builder: T): T {
        // A supported proxy result replaces the whole method, and its value is cast to T
        // unchecked.
        val result = PatchProxy.proxy1Para(builder, this, ChatViewModel::class.java, 93561)
        if (result.isSupported) {
            return result.result as T
        }
       return builder.apply {
            chatId(chatIdValue())
            chatMode(getCheckoutStatus())
            clientChatId(clientChatIdValue())
            // packageId comes from the nullable chatId property, while chatId() uses
            // chatIdValue(), so the two may differ.
            packageId(this@ChatViewModel.chatId)
        }
    }

    fun handleAddressSelected(event: CheckoutAddressSelectedEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, ChatViewModel::class.java, 93932)) return
        XHSLog.r(logTag, "handleAddressSelected: cardId=${event.cardId}, addressId=${event.addressId}")
        // Address selection is sent as an order operation carrying the SELECT_ADDRESS code and the
        // chosen address id.
        performOrderOperation(event.cardId, OrderOperationEnum.SELECT_ADDRESS.value, event.addressId)
    }

    fun handleCheckoutRequest(event: CheckoutRequestEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, ChatViewModel::class.java, 93933)) return
        XHSLog.r(
            logTag,
            "handleCheckoutRequest: skuIds=${event.skuIds}, chatId=${event.chatId}, messageId=${event.messageId}"
        )
        // Only the sku ids drive checkout. chatId and messageId are only logged.
        startCheckout(event.skuIds)
    }

    fun applyChatMessagePatch(event: ChatMessagePatchEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, ChatViewModel::class.java, 93602)) return
        // Patches for other chats are dropped, so only the current conversation is touched.
        if (event.chatId != chatIdValue()) {
            XHSLog.r(logTag, "applyChatMessagePatch: skip other chatId=${event.chatId}, current=${chatIdValue()}")
            return
        }
        // An empty id is rejected before any lookup in the list.
        if (event.msgId.isEmpty()) {
            XHSLog.z(logTag, "applyChatMessagePatch: msgId is empty, event=$event")
            return
        }
        var patchedMessage: Any? = null
        // MutableStateFlow.update may run this lambda more than once under contention, so the list
        // is copied from `current` inside it each time. The list held by the flow is never mutated
        // in place.
        messagesFlow.update { current ->
            val list = current.toMutableList()
            val index = list.indexOfFirst { ChatUtils.getMessageId(it) == event.msgId }
            if (index == -1) {
                XHSLog.z(logTag, "applyChatMessagePatch: msgId=${event.msgId} not found in current list")
            } else {
                val oldMessage = list[index]
                val newMessage = ChatMessagePatchUtils.applyPatch(oldMessage, event.patch)
                if (newMessage == oldMessage) {
                    XHSLog.z(
                        logTag,
                        "applyChatMessagePatch: patch no-op, msgId=${event.msgId}, messageType=${oldMessage.javaClass.simpleName}, patch=${event.patch}"
                    )
                } else {
                    XHSLog.r(
                        logTag,
                        "applyChatMessagePatch: update list index=$index, msgId=${event.msgId}, patch=${event.patch}"
                    )
                    list[index] = newMessage
                    patchedMessage = newMessage
                }
            }
            list
        }
        // 列表中未命中时，尝试对缓存中的消息打补丁
        if (patchedMessage == null) {
            patchedMessage = patchCachedMessage(event)
        }
        // The message cache is written only when a changed message came back from the list or the
        // cache, keyed by the current chatIdValue() and the event's msgId.
        patchedMessage?.let {
            ChatMessageCache.updateMessage(chatIdValue(), event.msgId, it)
        }
    }

    private var sendMessageBuilt:Boolean = false

    private var buildSendDataDefault=false;

    private var inputEnabled = true

    private var autoSendFlag: Boolean = true

    private var deepResearchMode = false

    private var pendingCallback: (((Boolean) -> Unit) -> Unit)? = null

    /**
     * This is written and read from different threads, so it is volatile for visibility.
     */
    @Volatile
    private var connectState: Int = 0

    private var activeSessionId: String = ""

    private var currentPrompt: String = ""

    private val initDeferred = CompletableDeferred<Unit>()

    private val readyDeferred = CompletableDeferred<Unit>()

    private val downMessageHandler: (List<DownMessage>) -> Unit = downMessageHandler@{ msgList ->
        for (msg in msgList) {
            // Each message is parsed on its own, so one bad body does not stop the rest of the
            // batch.
            val event = runSafely {
                return@runSafely msg.getBodyEntity(ChatDownEvent::class.java)
            }

            // Only events whose messageId is in globalEventTypes are processed by this handler.
            // All others are ignored here.
            if (event.messageId in globalEventTypes) {
                event.processEvent()
            }
        }
    }


    private val pendingIds = mutableSetOf<String>()

    private var isClosed = false

    private var hasPendingRequest = false

    private var firstMessageTime: Long = 0

    private var lastMessageTime: Long = 0

    private var lastMessageTime2: Long = 0

    private var firstAnswerTime: Long = 0

    private var timeStart: Boolean = false

    private var lastUpdateTime: Long = 0

    private var lastActivityTime: Long = 0

    private var lastEventTime: Long = 0

    private var lastScrollTime: Long = 0

    private var lastRenderedKey: String? = null

    private var loadingCount = 0

    private var hasShareTipCard: Boolean = false

    // 长链 client
    private var longLinkClient: LongLinkClient? = null

    private var topBarLoadingMessage: ChatAnswerDRTopBarLoadingMessage? = null

    @Volatile
    private var isConnected = false

    private val inputTextFlow = MutableStateFlow("")
    val inputTextState: StateFlow<String> = inputTextFlow.asStateFlow()
    private var inputText = ""
    private var draftText = ""
    private var imageList: List<ImageModel> = emptyList()
    private var chatId: String? = null

    private val titleFlow = MutableStateFlow("")
    val titleState: StateFlow<String> = titleFlow.asStateFlow()

    private var loadingStartTime = 0L
    private var hasLoadedHistory = false

    private var loadingProcessStartTime = 0L


    private var lastActiveTime: Long = 0L

    val chatRepository = ChatRepository()

    private var connectionListener: ConnectionStatusListener? = null
    private val messageDataHandler = ChatMessageDataHandler()
    private val chatParseUseCase = ChatParseUseCase()
    private val renderRichTextUseCase = RenderRichTextUseCase()
    private val messagesFlow = MutableStateFlow<List<Any>>(emptyList())
    val messageListState: StateFlow<List<Any>> = messagesFlow.asStateFlow()
    private val scrollEvent = MutableLiveData<ChatScrollEvent>()
    val scrollEventLive: LiveData<ChatScrollEvent> = scrollEvent

    private var clarifyMsgId: String? = null

    private val hasMoreHistory = MutableLiveData<Boolean>(false)
    val hasMoreHistoryData: LiveData<Boolean> = hasMoreHistory
    private val loadingFlow = MutableStateFlow<Boolean>(false)
    val loadingState: StateFlow<Boolean> = loadingFlow.asStateFlow()
    private var isHistoryEnd = false

    private var isHistoryLoading = false
    private val taskNoticeFlow = MutableStateFlow(TaskChatNoticeResponse())
    val taskNoticeState: StateFlow<TaskChatNoticeResponse> = taskNoticeFlow.asStateFlow()

    private var latestSegmentDeferred: Deferred<LatestSegmentResult>? = null

    private var selectedAddressId: String? = null

    private var currentTraceId: String? = null

    private var pendingMessageId: String? = null

    private val chatId2 = ""

    private var autoScrollEnabled = false
    private var autoScrollQueryTop = false

    private var isPlanMessageSent = false
    // UI事件通道
    private val uiEventChannel = Channel<UiEvent>(Channel.BUFFERED)
    val uiEventFlow: Flow<UiEvent> = uiEventChannel.receiveAsFlow()

    private val inputChannel = Channel<String>(Channel.BUFFERED)

    /**
     * This drains inputChannel in order and publishes each text. StateFlow skips a value equal to
     * the current one.
     */
    private val collectJob: Job = viewModelScope.launch {
        for (text in inputChannel) {
            inputTextFlow.value = text
        }
    }

    /**
     * UNLIMITED means a send here never suspends or fails for capacity. Pre-warming then runs one
     * wrapper at a time, in send order.
     */
    private val renderChannel = Channel<RenderMessageWrapper>(Channel.UNLIMITED)

    private val collectJob2: Job = viewModelScope.launch {
        for (wrapper in renderChannel) {
            messageDataHandler.preWarmMessages(wrapper.msgId, wrapper.messages)
        }
    }

    private var currentLoadingData: LoadingData? = null
    private var previousLoadingData: LoadingData? = null

    /**
     * A single-live event delivers each guide config once, not again on re-observation.
     */
    private val skillsGuideEvent = SingleLiveEvent<SkillsGuideConfig>()
    val skillsGuideData: LiveData<SkillsGuideConfig> = skillsGuideEvent

    private val authRequiredLive = MutableLiveData<Boolean>(false)
    val authRequiredData: LiveData<Boolean> = authRequiredLive

    private val mutableOrderSuccess = MutableLiveData<OrderCreateSuccessData?>(null)
    val orderCreateResult: LiveData<OrderCreateSuccessData?> = mutableOrderSuccess

    private val orderCreateFailedLiveData = MutableLiveData<OrderCreateFailedData?>(null)
    val orderCreateFailed: LiveData<OrderCreateFailedData?> = orderCreateFailedLiveData

    private val paymentRequestLiveData = MutableLiveData<PaymentRequestInfo?>(null)
    val paymentRequestData: LiveData<PaymentRequestInfo?> = paymentRequestLiveData

    private val drTaskProgressFlow = MutableStateFlow(DRTaskProgress(researchId = "", name = "", chatId = "", msgId = ""))
    val drProgress: StateFlow<DRTaskProgress> = drTaskProgressFlow.asStateFlow()
    private val clarifyMsgIdLive = MutableLiveData<String?>()

    private var activeChatAnswerInspirationMsgId: String? = null

    private var packageJob :Job?=null
    private var lastResult: Boolean? = null
    private val packageList = MutableLiveData<SkillPackageListResponse?>()
    val skillPackageData: LiveData<SkillPackageListResponse?> = packageList
    private val optionsList = MutableLiveData<List<String>>()
    val suggestionsLiveData: LiveData<List<String>> = optionsList

    private val extraParams: Map<String, String> = mutableMapOf()

}
