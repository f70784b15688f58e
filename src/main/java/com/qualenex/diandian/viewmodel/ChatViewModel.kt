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
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.bean.RequestLinkAnalysisBean
import com.qualenex.diandian.service.ChatService
import com.qualenex.common.api.RebekaApi
import com.qualenex.diandian.model.ChatMessage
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
import com.qualenex.diandian.skill.model.SkillModeState
import com.qualenex.diandian.usecase.ChatParseUseCase
import com.qualenex.diandian.usecase.RenderRichTextUseCase
import com.qualenex.diandian.usecase.XhsDataAuthDispatcher
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.common.net.NetworkUtils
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
import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.lorvodex.longlink.LongLinkGlobal
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog.errorAppLog
import com.lorvodex.xhs.log.XHSLog.errorAppLogWithThrowable
import com.lorvodex.xhs.log.XHSLog.infoAppLog
import com.lorvodex.xhs.log.XHSLog.warnAppLog
import com.qualenex.common.account.AccountManager
import com.qualenex.common.config.InputTypeManager
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.session.SessionModel
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.bean.CheckoutCardContent
import com.qualenex.diandian.bean.ClarifyCardContent
import com.qualenex.diandian.bean.DRTaskProgressStatus
import com.qualenex.diandian.bean.DianDianCommentCardBean
import com.qualenex.diandian.bean.DianDianGoodsCardBean
import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.qualenex.diandian.bean.DianDianPersonalCardBean
import com.qualenex.diandian.bean.DianDianPoiCardBean
import com.qualenex.diandian.bean.DianDianShareMessageType
import com.qualenex.diandian.bean.DianDianWordCardBean
import com.qualenex.diandian.bean.IDianDianCardBean
import com.qualenex.diandian.bean.LinkAnalysisData
import com.qualenex.diandian.bean.MsgBrief
import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.bean.ProductCardWrapper
import com.qualenex.diandian.bean.RequestCheckoutOperateBean
import com.qualenex.diandian.bean.RequestCheckoutPayCallbackBean
import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.bean.RequestLoadingMessageListBean
import com.qualenex.diandian.bean.RequestShoppingSugBean
import com.qualenex.diandian.bean.RequestSugCreateBean
import com.qualenex.diandian.bean.RequestTaskNoticeAck
import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.bean.TaskProgressResponse
import com.qualenex.diandian.bean.WelcomeQueryReqBean
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.config.MainPageConfigHelper
import com.qualenex.diandian.event.ChatMessagePatchBus
import com.qualenex.diandian.godcamera.manager.GodCameraPrintAnimationGate
import com.qualenex.diandian.godcamera.preference.GodCameraPreference
import com.qualenex.diandian.manager.ChatHistoryPreloader
import com.qualenex.diandian.model.AckPayload
import com.qualenex.diandian.model.ChatAnswer
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerCiteText
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerDRHintMessage
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.ChatAnswerPrizeCard
import com.qualenex.diandian.model.ChatAnswerRecommendBigCard
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatAnswerRevertTips
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatAnswerUnLoading
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatAnswerXhsCard
import com.qualenex.diandian.model.ChatAsk
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.model.ChatDivider
import com.qualenex.diandian.model.ChatDynamicCard
import com.qualenex.diandian.model.ChatIntent
import com.qualenex.diandian.model.ChatMapModel
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatMultipleSelect
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemSource
import com.qualenex.diandian.model.ChatRichItemTab
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.ChatShareTipData
import com.qualenex.diandian.model.ChatTime
import com.qualenex.diandian.model.ChatWelcomeQueryItem
import com.qualenex.diandian.model.ClarifyContent
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.ErrorCode
import com.qualenex.diandian.model.FileData
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageInterface
import com.qualenex.diandian.usecase.HistoryParseUseCase
import com.qualenex.diandian.bean.ShoppingCardItemViewData
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.MessageUpdateBody
import com.qualenex.diandian.model.MessageUpdateData
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.model.SendContext
import com.qualenex.diandian.model.SendData
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.model.UpMessagePhase
import com.qualenex.diandian.model.UpdateSendMessage
import com.qualenex.diandian.model.XhsCardData
import com.qualenex.diandian.model.message.MessageFactory
import com.qualenex.diandian.model.message.TextMessageBuilder
import com.qualenex.diandian.preference.HomeHistoryKVCache
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.report.apm.ChatApmReporter
import com.qualenex.diandian.session.SessionCache
import com.qualenex.diandian.session.SessionManager
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectHolder
import com.qualenex.diandian.settlement.pay.cashierselect.RebekaPayMethodSwitchEvent
import com.qualenex.diandian.settlement.pay.entity.CashierBean
import com.qualenex.diandian.settlement.pay.entity.buildPayWayKey
import com.qualenex.diandian.settlement.pay.repo.inter.IPayWay
import com.qualenex.diandian.settlement.variants.RebekaVariantSwitchEvent
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.shopping.CheckoutCardTracker
import com.qualenex.diandian.skill.repository.RemoteSkillSugRepositoryImpl
import com.qualenex.diandian.usecase.XhsDataAuthPayload
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatWelcomeQueryUtils
import com.qualenex.diandian.utils.DRHintSessionManager
import com.qualenex.diandian.utils.LocationKeywordMatcher
import com.qualenex.diandian.utils.LongLinkClientManager
import com.qualenex.diandian.utils.TraceIdUtil
import com.qualenex.diandian.utils.Utils
import java.util.UUID
import javax.inject.Inject
import kotlin.Lazy
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory

class ChatViewModel(
    val enableStreaming: Boolean = true,
    val enableCache: Boolean = true,
    val isShareMode: Boolean = true,
    val sessionKey: String? = null,
    var isSubChat: Boolean = false,
    val pageSource: String = "main",
    val initialQuery: String? = null,
    val pageSize: Int = -1
) : ViewModel() {

    companion object {
        /**
         * Longest title, in chars, that setTitle stores.
         */
        private const val TITLE_MAX_LENGTH = 16

        /**
         * Row limit for both directions of doFillFullScreenMessage.
         */
        private const val FULL_SCREEN_PAGE_SIZE = 10
    }

    enum class HistoryLoadState { IDLE, LOADING, SUCCESS, ERROR }

    private var streamJob: Job? = null

    private var originalSkuId: String? = null

    private var currentTaskId: String? = null

    internal var currentChatId: String = ""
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
        MessageEvent.XhsDataAuth.value,
        MessageEvent.OrderCreateSuccess.value,
        MessageEvent.OrderCreateFailed.value,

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
    internal val logTag: String =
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
     * This is null when caching is disabled.
     */
    private val chatCache by lazy {
        if (!enableCache) {
            return@lazy null
        }
        return@lazy ChatCache
    }

    // Skill 模式管理器
    private val skillModeManager: Lazy<SkillModeManager> = lazy {
        // The manager is created on first access of .value, not with the view model.
        SkillModeManager(viewModelScope, RemoteSkillSugRepositoryImpl())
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
            ChatUtils.updateQueryStateByUuid(it.toMutableList(), uuid, state, isFocusUpdate)
        }
    }

    fun appendProductCards(builder: MixedMessageBuilder) {
        if (PatchProxy.proxyVoid1Para(builder, this, ChatViewModel::class.java, 93563)) return
        val cards = getProductCards()
        // With no product cards, the builder is returned to untouched.
        if (cards.isEmpty()) return
        builder.addProductCards(cards)
    }

    /**
     * God camera sends: the query's package id rides in the extra data. This send path has no
     * field for the sug type.
     */
    fun sendTextMessageWithLinkDetectionDefault(
        text: String,
        images: List<ImageModel>?,
        liveInfo: ExtraData?,
        sugType: String?,
        queryPackageId: String? = null
    ) {
        val extData = if (queryPackageId == null) liveInfo else (liveInfo ?: ExtraData()).copy(packageId = queryPackageId)
        sendTextMessageWithLinkDetection(text, images, extData)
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
                text, imageList.orEmpty(), extData ?: ExtraData(),
                isDeepResearch, researchId,
                hideUserInput, chatId
            )
            // onSendMessage runs before either send path, for deep research and normal sends
            // alike.
            onSendMessage(sstm)

            if (isDeepResearch) {
                handleDeepResearchSent()
            }
            // A normal send goes through the location check and is then sent by sendMessage. Deep
            // research sends straight away.
            if (!isDeepResearch) {
                tryUpdateLocationBeforeAction(text) { sendMessage(sstm) }
            } else {
                sendMessage(sstm)
            }
            return
        }

        // 有链接，进行解析
        CommonToast.showToast("链接解析中，请稍候")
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
            chatId(getSessionChatId())
            chatMode(pendingCheckoutType())
            clientChatId(getClientChatId())
            // packageId comes from the nullable chatId property, while chatId() uses
            // getSessionChatId(), so the two may differ.
            packageId(this@ChatViewModel.chatId)
        }
    }

    fun handleAddressSelected(event: CheckoutAddressSelectedEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, ChatViewModel::class.java, 93932)) return
        XHSLog.r(logTag, "handleAddressSelected: cardId=${event.cardId}, addressId=${event.addressId}")
        // Address selection is sent as an order operation carrying the SELECT_ADDRESS code and the
        // chosen address id.
        checkoutOperate(event.cardId, OrderOperationEnum.SELECT_ADDRESS.value, event.addressId)
    }

    fun handleCheckoutRequest(event: CheckoutRequestEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, ChatViewModel::class.java, 93933)) return
        XHSLog.r(
            logTag,
            "handleCheckoutRequest: skuIds=${event.skuIds}, chatId=${event.chatId}, messageId=${event.messageId}"
        )
        // Only the sku ids drive checkout. chatId and messageId are only logged.
        sendCheckoutRequest(event.skuIds)
    }

    fun applyChatMessagePatch(event: ChatMessagePatchEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, ChatViewModel::class.java, 93602)) return
        // Patches for other chats are dropped, so only the current conversation is touched.
        if (event.chatId != getSessionChatId()) {
            XHSLog.r(logTag, "applyChatMessagePatch: skip other chatId=${event.chatId}, current=${getSessionChatId()}")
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
                val newMessage = ChatMessagePatchUtils.patchMessage(oldMessage, event.patch)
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
        // cache, keyed by the current getSessionChatId() and the event's msgId.
        patchedMessage?.let {
            ChatMessageCache.updateMessage(getSessionChatId(), event.msgId, it)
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

    internal val initDeferred = CompletableDeferred<Unit>()

    internal val readyDeferred = CompletableDeferred<Unit>()

    private val downMessageHandler: (List<DownMessage>) -> Unit = downMessageHandler@{ msgList ->
        for (msg in msgList) {
            // Each message is parsed on its own, so one bad body does not stop the rest of the
            // batch.
            val event = runSafely {
                return@runSafely msg.getBodyEntity(PushMessage::class.java)
            } ?: continue

            // Only events whose messageId is in globalEventTypes are processed by this handler.
            // All others are ignored here.
            if (event.event in globalEventTypes) {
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

    private val messageDataHandler = ChatMessageDataHandler(::addRenderMessage, pageSource)
    private val chatParseUseCase = ChatParseUseCase(
        messageDataHandler,
        onRevertMessage = ::revertMessages,
        onDRSafetyTriggered = ::onDRSafetyTriggered,
        sessionType = pageSource
    )
    private val renderRichTextUseCase = RenderRichTextUseCase()
    val messagesFlow = MutableStateFlow<List<Any>>(emptyList())
    val messageListState: StateFlow<List<Any>> = messagesFlow.asStateFlow()

    /** The items the explore-more panel is showing; empty while it is closed. */
    val exploreMoreData = MutableStateFlow<List<ShoppingCardItemViewData>>(emptyList())

    /** Whether the list's first item takes the status bar height above it. */
    var topInsetNeeded = false

    fun needsTopInset(): Boolean = topInsetNeeded

    /** A message counts as acked once the server has given it a sequence id. */
    fun isMessageAcked(msgId: String): Boolean =
        messagesFlow.value.any { it is MessageInterface && it.msgId == msgId && it.seqId != null }
    private val scrollEvent = MutableLiveData<ChatScrollEvent>()
    internal val scrollEventLive: LiveData<ChatScrollEvent> = scrollEvent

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

    internal var currentTraceId: String? = null

    private var pendingMessageId: String? = null

    private val chatId2 = ""

    private var autoScrollEnabled = false
    private var autoScrollQueryTop = false

    private var isPlanMessageSent = false
    // UI事件通道
    internal val uiEventChannel = Channel<UiEvent>(Channel.BUFFERED)
    val uiEventFlow: Flow<UiEvent> = uiEventChannel.receiveAsFlow()

    private val inputChannel = Channel<String>(Channel.BUFFERED)

    /**
     * This drains inputChannel in order and publishes each text. StateFlow skips a value equal to
     * the current one.
     */
    private var collectJob: Job = viewModelScope.launch {
        for (text in inputChannel) {
            inputTextFlow.value = text
        }
    }

    /**
     * UNLIMITED means a send here never suspends or fails for capacity. Pre-warming then runs one
     * wrapper at a time, in send order.
     */
    internal val renderChannel = Channel<RenderMessageWrapper>(Channel.UNLIMITED)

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

    internal val extraParams: MutableMap<String, String> = mutableMapOf()


    /**
     * The class is open, so this is the runtime subclass name, not always "ChatViewModel".
     */
    val logTag2: String = this::class.java.simpleName

    private val drLogTag = "DRChat"

    /**
     * The channel is created on first use. BUFFERED lets a few UI events queue before the
     * collector reads them.
     */
    private val channelLazy = lazy { Channel<UiEvent>(Channel.BUFFERED) }

    private val likeCapsuleFlow = MutableStateFlow(LikeCapsuleState())

    // endregion
    /** 处理澄清卡片提交结果，成功后发送 Plan 消息 */
    fun onClarifyCardAck(
        result: Result,
        researchId: String,
        content: String,
        onHandlerClarifyCardAckResult: ((Boolean) -> Unit)?
    ) {
        if (PatchProxy.proxyVoid4Para(
                result,
                researchId,
                content,
                onHandlerClarifyCardAckResult,
                this@ChatViewModel,
                ChatViewModel::class.java,
                93737
            )
        ) {
            return
        }
        // A missing body returns here without invoking the callback, so the caller gets neither
        // true nor false.
        val body = result.body ?: return
        val payloadStr = Utils.bytesToString(body)
        XHSLog.infoAppLog(drLogTag, "handleClarifyCardAckResult: payloadStr=$payloadStr")
        try {
            val payload = Gson().fromJson(payloadStr, AckPayload::class.java)
            val ackResult = payload.result
            // A null result counts as failure. On success the card is updated and the callback
            // told first; the Plan message is sent last.
            if (ackResult != null && ackResult.success) {
                XHSLog.infoAppLog(drLogTag, "handleClarifyCardAckResult: 提交成功")
                updateClarifyCard(content)
                onHandlerClarifyCardAckResult?.invoke(true)
                authRequiredLive.postValue(true)
                // 下发 Plan 消息
                sendPlanMessage(researchId, content)
            } else {
                XHSLog.errorAppLog(drLogTag, "handleClarifyCardAckResult: 提交失败 " +
                    "code=${ackResult?.code}, msg=${ackResult?.msg}")
                onHandlerClarifyCardAckResult?.invoke(false)
                val tips = XYUtilsCenter.getContext().getString(R.string.clarify_card_submit_failed)
                CommonToast.showToast(tips)
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(drLogTag, "handleClarifyCardAckResult: parse error", e)
            onHandlerClarifyCardAckResult?.invoke(false)
        }
    }

    /** 处理澄清卡片 V2 提交结果，成功（或 code=4004）后自动发送文字消息 */
    fun onClarifyCardV2Ack(
        result: Result,
        userContent: String,
        messageContent: String?,
        onHandlerClarifyCardV2AckResult: ((Boolean) -> Unit)?
    ) {
        if (PatchProxy.proxyVoid4Para(
                result,
                userContent,
                messageContent,
                onHandlerClarifyCardV2AckResult,
                this@ChatViewModel,
                ChatViewModel::class.java,
                93743
            )
        ) {
            return
        }
        val body = result.body ?: return
        val payloadStr = Utils.bytesToString(body)
        XHSLog.infoAppLog(logTag2, "handleClarifyCardV2AckResult: payloadStr=$payloadStr")
        try {
            val payload = Gson().fromJson(payloadStr, AckPayload::class.java)
            val ackResult = payload.result
            val isSuccess = ackResult?.success == true
            // Code 4004 is treated the same as success: the card is marked completed and a text
            // message is still sent.
            val isOverride = ackResult?.code == 4004

            if (isSuccess || isOverride) {
                XHSLog.infoAppLog(
                    logTag2,
                    "handleClarifyCardV2AckResult: 提交成功 (code=${ackResult?.code})"
                )
                markClarifyCardCompleted(userContent)
                onHandlerClarifyCardV2AckResult?.invoke(true)
                // With no message content, the fixed auto message is sent instead, so a successful
                // ack always produces one outgoing text.
                if (messageContent != null) {
                    sendNormalTextMessage(messageContent, null)
                } else {
                    sendNormalTextMessage(clarifyCardV2AutoMessage, null)
                }
            } else {
                XHSLog.errorAppLog(
                    logTag2,
                    "handleClarifyCardV2AckResult: 失败 code=${ackResult?.code}, msg=${ackResult?.msg}"
                )
                onHandlerClarifyCardV2AckResult?.invoke(false)
                val tips = XYUtilsCenter.getContext().getString(R.string.clarify_card_submit_failed)
                CommonToast.showToast(tips)
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(logTag2, "handleClarifyCardV2AckResult: parse error", e)
            onHandlerClarifyCardV2AckResult?.invoke(false)
        }
    }

    /**
     * 添加定位信息消息
     *
     * @param address 地址
     * @param model 消息类型
     */
    fun addLocateMessage(address: String?, model: Int) {
        if (PatchProxy.proxyVoid2Para(
                address,
                model,
                this@ChatViewModel,
                ChatViewModel::class.java,
                93635
            )
        ) {
            return
        }
        val builder = applyCommonFields(MixedMessageBuilder())
        builder.addEmptyText(address)
        builder.event(UpMessageEvent.Locate.value)
        builder.type(model)
        sendMessage(builder.build())
    }

    private fun applyHistoryResult(
        messagesData: List<Any>,
        isNewChat: Boolean,
        chatIdFromResp: String?,
        resultCode: Int?,
        totalCount: Int
    ) {
        if (PatchProxy.proxyVoid5Para(
                messagesData,
                isNewChat,
                chatIdFromResp,
                resultCode,
                totalCount,
                this@ChatViewModel,
                ChatViewModel::class.java,
                93615
            )
        ) {
            return
        }
        // 1006 无权限：仅 chatId 非空时清除无效 chatId 并跳转新对话
        val invalidChatId = !isNewChat && resultCode != null && resultCode == 1006
        if (invalidChatId && getSessionChatId().isNotEmpty()) {
            XHSLog.warnAppLog(
                logTag2,
                "loadHistory: chatId=${getSessionChatId()} no permission(1006), navigate to new chat"
            )
            SessionCache.removeByChatId(getSessionChatId())
            // The send runs in a coroutine because send on the channel can suspend.
            viewModelScope.launch {
                channelLazy.value.send(UiEvent.NavigateToNewChat)
            }
            // First-screen readiness is still signalled on this early return so the page does not
            // wait on the history load.
            onFirstScreenReady("loadHistory 1006, navigate to new chat")
            return
        }
        // chatId 为空时使用服务端返回的 chatId
        if (getSessionChatId().isEmpty()) {
            val serverChatId = chatIdFromResp
            if (!serverChatId.isNullOrEmpty()) {
                XHSLog.infoAppLog(logTag2, "loadHistory: resolve chatId from server, chatId=$serverChatId")
                updateChatId(serverChatId)
            }
        }
        // Welcome content loads only for a new chat that still has no chatId after the step above.
        // An existing chat with empty history just marks the first screen ready.
        if (messagesData.isNotEmpty()) {
            populateLatestSegmentSnapshot(getSessionChatId(), messagesData, totalCount)
            appendMessagesWithFlags(messagesData)
            onFirstScreenReady("loadHistory done, size=${messagesData.size}")
        } else if (isNewChat && getSessionChatId().isEmpty()) {
            XHSLog.infoAppLog(logTag2, "loadHistory: empty history for empty chatId, fallback to welcome")
            loadWelcome()
        } else {
            onFirstScreenReady("loadHistory done, size=${messagesData.size}")
        }
    }

    private fun isLastDivider(): Boolean {
        val result = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93813)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            val last = messagesFlow.value.lastOrNull()
            last is ChatDivider
        }
    }

    fun removeShareTip() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93767)) return
        messagesFlow.update { data ->
            val newDataList = data.toMutableList()
            // Only the last share tip is removed. The flag is cleared even when none was found.
            val removeIndex = newDataList.indexOfLast { message ->
                message is ChatShareTipData
            }
            if (removeIndex != -1) {
                newDataList.removeAt(removeIndex)
            }
            hasShareTipCard = false
            newDataList
        }
    }

    fun sendXhsCard(searchWord: String, xhsCardData: XhsCardData) {
        if (PatchProxy.proxyVoid2Para(
                searchWord,
                xhsCardData,
                this@ChatViewModel,
                ChatViewModel::class.java,
                93675
            )
        ) {
            return
        }
        currentPrompt = searchWord
        
        // 先处理最新一轮的历史消息
        prepareLatestSegmentForSend()?.let { messages ->
            messagesFlow.value = messages
        }
        
        removeWelcomeQueryItems()
        val message = applyCommonFields(MessageFactory.xhsCardMessage())
            .content(searchWord).build()
        val cardItem = ChatAskXhsCard(
            message.uuid,
            "",
            xhsCardData,
            searchWord,
            timestamp = System.currentTimeMillis().toString(),
            traceId = message.traceId
        )
        // The card is shown locally before the message goes out, and skill mode is set only after
        // sending.
        addChatMessage(cardItem, message.data.noReply)
        sendMessage(message)
        setSkillMode()
    }

    private fun updateTraceId(uuid: String, traceId: String) {
        if (PatchProxy.proxyVoid2Para(uuid, traceId, this@ChatViewModel, ChatViewModel::class.java, 93764)) return
        // This retries until no other writer changed the list between the read and the
        // compareAndSet, so a concurrent update is not overwritten.
        while (true) {
            val old = messagesFlow.value
            val new: MutableList<Any> = ArrayList<Any>(old.size).apply {
                old.forEach {
                    add(
                        if (it is ChatAsk && it.uuid == uuid) {
                            // The matching ChatAsk is changed in place rather than copied, so the
                            // same object sits in both the old and the new list.
                            it.traceId = traceId
                            it
                        } else it
                    )
                }
            }
            if (messagesFlow.compareAndSet(old, new)) return
        }
    }

    fun setHistoryMessages(historyMessages: List<Any>?) {
        if (PatchProxy.proxyVoid1Para(historyMessages, this@ChatViewModel, ChatViewModel::class.java, 93841)) return
        // Null or empty history leaves the list and hasLoadedHistory untouched, but auto-scroll is
        // resumed either way.
        if (!historyMessages.isNullOrEmpty()) {
            hasLoadedHistory = true
            val newList = historyMessages.toMutableList()
            ChatUtils.applyTextGap(newList)
            messagesFlow.value = ChatUtils.resetProductSelection(newList)
        }
        resumeAutoScroll()
    }

    // 预加载结果与远端结果走同一套处理
    private fun applyPreloadedHistory(result: ChatHistoryPreloader.Result) {
        applyHistoryResult(result.list, getSessionChatId().isEmpty(), result.serverChatId, result.errorCode, result.maxSeqId)
    }

    private fun loadHistoryFromRemote() {
        historyViewModel.requestHistory(getSessionChatId()) { list, _, serverChatId, _, maxSeqId ->
            applyHistoryResult(list, getSessionChatId().isEmpty(), serverChatId, null, maxSeqId)
        }
    }

    // First-screen history: flagged and shown like a normal history page, then the more-flag is set.
    internal fun appendMessagesWithFlags(messages: List<Any>, hasMore: Boolean = false) {
        receiveHistoryList(messages, false, false, true)
        hasMoreHistory.postValue(hasMore)
    }

    // Share data that arrives before the first screen waits for it, then takes the token check.
    private fun handleShareDataBeforeFirstScreen(shareData: ShareSession.ShareData, type: DianDianShareMessageType) {
        viewModelScope.launch {
            readyDeferred.await()
            processShareData(shareData)
        }
    }

    private fun handleLinkAnalysis(
        prompt: String,
        imageList: List<ImageModel>,
        extra: ExtraData,
        linkAnalysisResponse: LinkAnalysisData,
        isDeepResearch: Boolean,
        researchId: String,
        selectedSugType: String,
        packageId: String
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    prompt,
                    imageList,
                    extra,
                    linkAnalysisResponse,
                    isDeepResearch,
                    researchId,
                    selectedSugType,
                    packageId
                ), this, ChatViewModel::class.java, 93721
            )
        ) {
            return
        }

        // 获取消息列表
        val linkMessages = linkAnalysisResponse.linkMessages
        // With no link messages, or no card-type ones below, the prompt is sent as a plain ask
        // with the same parameters.
        if (linkMessages.isNullOrEmpty()) {
            // 无链接消息，走原始文本流程
            XHSLog.debugAppLog(logTag2, "No link messages in response, sending original text")
            val messageBody = buildSendMessage(
                prompt,
                imageList,
                extra,
                isDeepResearch,
                researchId,
                selectedSugType,
                packageId
            )
            onSendMessage(messageBody)
            sendMessage(messageBody)
            return
        }

        // 筛选卡片类型（type = 7）的消息
        val cardMessages = linkMessages.filter { it.type == 7 }
        if (cardMessages.isEmpty()) {
            XHSLog.debugAppLog(logTag2, "No card messages found, sending original text")
            val messageBody = buildSendMessage(
                prompt,
                imageList,
                extra,
                isDeepResearch,
                researchId,
                selectedSugType,
                packageId
            )
            onSendMessage(messageBody)
            sendMessage(messageBody)
            return
        }

        // 最多展示前 3 个卡片
        val topCards = cardMessages.take(3)
        val omittedCount = cardMessages.size - topCards.size
        if (omittedCount > 0) {
            XHSLog.debugAppLog(
                logTag2,
                "Found ${cardMessages.size} cards, showing first 3, omitting $omittedCount cards"
            )
        } else {
            XHSLog.debugAppLog(logTag2, "Found ${cardMessages.size} cards, all will be displayed")
        }

        // 构建混合消息
        val mixedBuilder = applyCommonFields(MessageFactory.mixedMessage())
        mixedBuilder.packageId(packageId)
        mixedBuilder.selectedSugType(selectedSugType)
        
        // A deep-research ask enters the Plan phase with the researchId only when the last answer
        // is a clarify card. Otherwise it enters Clarify with no researchId.
        if (isDeepResearch) {
            mixedBuilder.event(UpMessageEvent.DeepResearch.value)
            if (isLastAnswerClarifyCard()) {
                mixedBuilder.phase(UpMessagePhase.Plan.value)
                mixedBuilder.researchId(researchId)
            } else {
                mixedBuilder.phase(UpMessagePhase.Clarify.value)
            }
            hideAllDRHintButtons()
        }

        // Which origin images are kept depends on whether any product cards are currently present.
        mixedBuilder.addOriginImages(filterImagesWithoutProduct(imageList, getProductCards().isNotEmpty()))

        topCards.forEach { message ->
            mixedBuilder.addMessage(
                InternalMessageData(
                    type = MessageType.XhsCard.value,
                    content = message.content
                )
            )
        }
        // The order is images, then cards, then builder extras, with the prompt text added last.
        appendProductCards(mixedBuilder)
        mixedBuilder.addText(prompt, extra)

        val messageBody = mixedBuilder.build()
        onSendMessage(messageBody)
        sendMessage(messageBody)
    }

    fun removeTempItems(list: MutableList<Any>, isRemoveData: (Any) -> Boolean, logMessage: String): Int {

        val result = PatchProxy.proxy3Para(list, isRemoveData, logMessage, this, ChatViewModel::class.java, 93696)

        return if (result.isSupported) {

            result.result as Int

        } else {
            // Matches are counted before removal so the caller learns how many went. An empty list
            // returns 0 and is not touched.
            val removeTotal = if (list.isNotEmpty()) {
                list.count(isRemoveData)
            } else {
                0
            }
            if (removeTotal > 0) {
                list.removeAll(isRemoveData)

                XHSLog.infoAppLog(drLogTag, "$logMessage: 移除了 $removeTotal 个临时元素")
            }
            removeTotal
        }
    }

    fun setTitle(title: String) {
        if (PatchProxy.proxyVoid1Para(title, this, ChatViewModel::class.java, 93558)) return
        // Titles are cut to 16 chars; a 20-char title keeps its first 16.
        val finalTitle = if (title.length > TITLE_MAX_LENGTH) {
            title.substring(0, TITLE_MAX_LENGTH)
        } else {
            title
        }
        titleFlow.value = finalTitle
    }

    fun updateChatId(serverChatId: String) {
        if (PatchProxy.proxyVoid1Para(serverChatId, this, ChatViewModel::class.java, 93557)) return
        val oldChatId = chatId
        XHSLog.infoAppLog(
            logTag2,
            "updateChatId: serverChatId=$serverChatId, isSubChat=$isSubChat, oldChatId=$oldChatId"
        )
        // 服务端返回为空时不覆盖本地 chatId
        if (serverChatId.isEmpty()) {
            return
        }
        chatId = serverChatId
        historyViewModel.chatId = serverChatId
        inputTextFlow.value = serverChatId

        // The active chat id is cached per user, keyed by the current account's user id.
        ChatCache.updateActiveChatId(AccountManager.getUserId(), serverChatId)
    }

    var isVoiceInputting: Boolean = false

    var isRequestPending: Boolean = false

    var isCompleted: Boolean = false

    var lastDrSkillStartedAtMs: Long = 0L

    var drSubmitChecked: Boolean = false

    var envReconnectAttempts: Int = 0

    // 语音 loading 开始时间，0 表示当前没有语音 loading
    var voiceLoadingStartTime: Long = 0L

    var userId: String? = null

    var skillSessionId: String? = null

    var currentCardId: String? = null

    var feedbackSkillCode: String? = null

    var hasMorningHeartbeatReported: Boolean = false

    var cachedResult: Boolean? = null
        private set

    val isFromPush: Boolean = false

    var pendingImages: List<ImageModel> = emptyList()

    var lastQuery: String = ""

    val _taskNoticeFlow = MutableStateFlow<TaskChatNoticeResponse?>(null)

    val orderCreateSuccess: MutableLiveData<OrderCreateSuccessData> = MutableLiveData()

    val _paymentRequest: MutableLiveData<PaymentRequestInfo> = MutableLiveData()

    /**
     * 构建发送的混合消息（包含图片和文本）
     */
    fun buildSendMessage(
        text: String, images: List<ImageModel>, extraData: ExtraData, sendActionMode: Boolean,
        sessionKey: String?, aiGcCardSkinId: String?, processId: String?
    ): SendMessage {
        // Sub-chat flag, selected product cards, chat id and entrance values are read from current
        // state at call time.
        return MessageFactory.createMixedMessage(
            text, images, extraData, sendActionMode, isSubChat,
            sessionKey, selectedProductCards(), currentChatId, entranceType, entranceSource,
            processId, aiGcCardSkinId
        )
    }

    fun handleOrderCancel(chatId: String, cardId: String) {
        XHSLog.infoAppLog(logTag, "handleOrderCancel: chatId=$chatId, cardId=$cardId")
        // 5：订单已取消
        updateCheckoutCardStatus(cardId, 5)
    }

    fun loadHistory() {
        XHSLog.infoAppLog(logTag, "loadHistory: 加载历史消息, chatId=${currentChatId}")
        // 优先使用预加载的结果，没有时再走普通加载
        val deferred = ChatHistoryPreloader.consume(currentChatId)
        // When a preload exists, the remote load is skipped entirely. Its result is applied on
        // viewModelScope once awaited.
        if (deferred != null) {
            viewModelScope.launch {
                applyPreloadedHistory(deferred.await())
            }
            return
        }
        loadHistoryFromRemote()
    }

    fun removeVoiceAskLoading() {
        voiceLoadingStartTime = 0L
        resetVoiceState()
        cancelVoiceLoadingJob()
        messagesFlow.update { list ->
            val lastItem = list.lastOrNull()
            XHSLog.infoAppLog(logTag, "removeVoiceAskLoading: 移除语音输入loading lastItem:$lastItem")
            // Only a blank ask that is the last item gets the toast and takes its time bar with
            // it. Blank asks elsewhere are filtered out silently, and their time bars stay.
            if (lastItem is ChatAskText && lastItem.content.trim().isEmpty()) {
                CommonToast.showToast("说话时间太短")
                var result = list.dropLast(1)
                // 同时去掉紧跟在前面的时间条
                if (result.lastOrNull() is ChatTime) {
                    result = result.dropLast(1)
                }
                result
            } else {
                list.filter { !(it is ChatAskText && it.content.trim().isEmpty()) }
            }
        }
    }

    /**
     * Each item is routed by type to the updater that handles it. Source and DR or camera items
     * ignore messageId. Unknown types are appended and bound to an index only when one is given.
     * Every call ends with a change notification.
     */
    fun dispatchStreamItem(item: Any, index: Int?, messageId: String?) {
        when (item) {
            is ChatRichItemText, is ChatRichItemMark, is ChatRichItemTab, is ChatMapModel -> {
                addMessage(item, index, messageId)
            }
            is ChatRichItemImage, is ChatRichItemVideo, is ChatMarkdownTableData -> {
                // Media, table and product items are also cached after the rich-item update.
                addMessage(item, index, messageId)
                cacheMediaItem(item)
            }
            is ChatRichItemProduct -> {
                addMessage(item, index, messageId)
                cacheMediaItem(item)
            }
            is ChatRichItemSource -> appendRichItemSource(item, index)
            is ChatAnswerDRPlanningMessage -> updateDRPlanningNew(item)
            is ChatAnswerDRTopBarLoadingMessage -> updateDRTopBar(item)
            is ChatAnswerGodCameraLoading -> updateGodCameraLoading(item)
            else -> {
                appendItem(item)
                if (index != null) {
                    bindItemIndex(index, item)
                }
            }
        }
        notifyMessagesChanged(true)
    }

    /**
     * 构建发送数据
     */
    fun buildSendData(
        text: String, clientChatId: String?, checkoutStatus: String?, sendActionMode: Boolean,
        needRedirect: Boolean, internalMessages: List<InternalMessageData>?, processId: String?
    ): SendData {
        return SendData(
            chatId = currentChatId,
            enableMemory = Settings.isUseMemoryFeature(),
            messages = internalMessages,
            clientChatId = clientChatId
        )
    }

    fun handleOrderCreateFailed(data: OrderCreateFailedData) {
        XHSLog.warnAppLog(
            logTag,
            "handleOrderCreateFailed: cardId=${data.cardId}, errorCode=${data.errorCode}, msg=${data.errorMessage}"
        )
        // 找不到对应卡片时退回到最近一张购物车卡片
        val card = data.cardId.takeIf { it.isNotEmpty() }?.let { findCheckoutCardById(it) }
            ?: findActiveCheckoutCard()
        if (card != null) {
            checkoutTracker.trackOrderSuccessClick(card.cardId, card.content.orderId ?: "", data.errorCode.toLong())
            messagesFlow.update { list ->
                list.map { item ->
                    if (item is ChatAnswerCheckoutCard && item.cardId == card.cardId) {
                        // 2：下单失败
                        item.copy(
                            content = item.content.copy(failReason = data.errorMessage ?: "", status = 2)
                        )
                    } else {
                        item
                    }
                }
            }
        }
        // Posted even when no card was found, so observers always hear about the failure.
        orderCreateFailedLiveData.postValue(data)
    }

    fun loadMessageByChatId(chatId: String, userId: String?) {
        // The chat is deactivated and the list cleared before the new chatId loads, so the
        // previous chat's messages are not shown under it.
        setChatActive(false)
        this.chatId = chatId
        this.userId = userId
        XHSLog.infoAppLog(logTag, "loadMessageByChatId: chatId:$chatId, userId:$userId")
        messagesFlow.value = emptyList()
        historyLoadStateLiveData.postValue(HistoryLoadState.LOADING)
        // Only the first list, the success flag and anchorIndex are used. On failure the state
        // goes to ERROR and the cleared list stays empty.
        historyViewModel.requestHistory(chatId = chatId, isChatCache = false) { list: List<Any>, success: Boolean, _: String?, _: Int?, anchorIndex: Int ->
            if (success) {
                // The callback list is copied into a mutable list before being handed to the
                // coroutine.
                val showList = list.toMutableList()
                XHSLog.infoAppLog(logTag, "loadMessageByChatId: showList size:${showList.size}")
                viewModelScope.launch {
                    applyLoadedHistory(showList, chatId, anchorIndex)
                }
            } else {
                XHSLog.warnAppLog(logTag, "loadMessageByChatId: 加载失败")
                historyLoadStateLiveData.postValue(HistoryLoadState.ERROR)
            }
        }
    }

    fun removeVoiceLoading() {
        XHSLog.infoAppLog(logTag, "removeVoiceLoading: 开始移除语音loading")
        voiceLoadingStartTime = 0L
        messagesFlow.update { list ->
            list.filter { !(it is ChatAskText && !it.isFinish) }
        }
    }

    /**
     * Status codes used here are 2 failed, 3 ordered, 4 paid and 5 cancelled. A null orderId keeps
     * the card's existing orderId. Every card with this id is updated. An unknown id yields an
     * equal list, so the StateFlow does not emit.
     */
    fun updateCheckoutCardStatus(cardId: String, status: Int, orderId: String? = null) {
        messagesFlow.update { list ->
            list.map { item ->
                if (item is ChatAnswerCheckoutCard && item.cardId == cardId) {
                    val content = if (orderId != null) {
                        item.content.copy(status = status, orderId = orderId)
                    } else {
                        item.content.copy(status = status)
                    }
                    item.copy(content = content)
                } else {
                    item
                }
            }
        }
    }

    fun handleOrderCreateSuccess(data: OrderCreateSuccessData) {
        XHSLog.infoAppLog(logTag, "handleOrderCreateSuccess: cardId=${data.cardId}")
        val orderId = data.orderResponse?.id
        // 3：下单成功
        updateCheckoutCardStatus(data.cardId, 3, orderId)
        orderCreateSuccess.postValue(data)
        // Error code 0 marks success. This runs before the orderId check, so a success is tracked
        // with an empty orderId when the response has none.
        checkoutTracker.trackOrderSuccessClick(data.cardId, orderId ?: "", 0L)
        // Without an orderId the card is still marked successful, but no payment request is
        // posted.
        if (orderId.isNullOrEmpty()) {
            XHSLog.warnAppLog(logTag, "handleOrderCreateSuccess: missing orderId")
            return
        }
        val card = findCheckoutCardById(data.cardId)
        // 优先解析下单返回的收银台数据，失败时使用卡片自带的数据
        val cashierBean = data.orderResponse?.cashierDataJson?.let { json ->
            try {
                Gson().fromJson(json, CashierBean::class.java)
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(logTag, "handleOrderCreateSuccess: parse cashierDataJson from response failed", e)
                null
            }
        } ?: card?.content?.cashierData
        val payWay = getPayWay(cashierBean, data.cardId)
        // Method code 1 is the default when no pay way can be resolved.
        val payMethod = payWay?.payMethodType?.methodCode ?: 1
        val payChannel = payWay?.paymentChannel ?: ""
        // The raw response string is preferred even when it failed to parse above. Only when it is
        // absent is the chosen bean serialized.
        val cashierJson = data.orderResponse?.cashierDataJson ?: Gson().toJson(cashierBean)
        _paymentRequest.postValue(PaymentRequestInfo(data.cardId, orderId, payMethod, payChannel, cashierJson))
    }

    fun removeVoiceMessages() {
        voiceLoadingStartTime = 0L
        isVoiceInputting = false
        resetVoiceState()
        cancelVoiceLoadingJob()
        messagesFlow.update { list ->
            XHSLog.infoAppLog(logTag, "removeVoiceMessages: 撤回语音消息")
            val result = list.toMutableList()
            result.removeAll { it is ChatAskText && !it.isFinish }
            // 去掉末尾残留的时间条
            while (result.isNotEmpty() && result.last() is ChatTime) {
                result.removeAt(result.lastIndex)
            }
            result
        }
    }

    /**
     * Does nothing for a missing clientChatId or one already cached, so an existing session keeps
     * its title and createTime.
     */
    fun cacheClientChatIdIfNeeded(message: SendMessage) {
        val clientChatId = message.data.clientChatId
        if (clientChatId.isNullOrEmpty()) return
        if (SessionCache.findByClientChatId(clientChatId) != null) return
        SessionCache.upsertSession(
            SessionItem(
                clientChatId = clientChatId,
                title = DianDianConfigs.getDefaultChatTitle(),
                updateTime = System.currentTimeMillis()
            )
        )
        XHSLog.infoAppLog(logTag, "cacheClientChatIdIfNeeded: added SessionCache entry for clientChatId=$clientChatId")
    }

    fun handleOrderPaySuccess(chatId: String, cardId: String) {
        XHSLog.infoAppLog(logTag, "handleOrderPaySuccess: chatId=$chatId, cardId=$cardId")
        // 4：支付成功
        updateCheckoutCardStatus(cardId, 4)
    }

    internal val historyViewModelLazy: Lazy<HistoryViewModel> = lazy { HistoryViewModel() }

    val checkoutCardTrackerLazy: Lazy<CheckoutCardTracker> = lazy { checkoutTracker }

    var lastAckTime = 0L

    /**
     * TypeToken keeps the List element type, which would otherwise be erased at runtime, so Gson can
     * build InternalMessageData items.
     */
    val responseType: Type = object : TypeToken<List<InternalMessageData>>() {}.type

    var loadJob: Job? = null

    var isStreamingEnabled: Boolean = false

    var activeLatestSegmentCursor: String? = null

    var activeLatestSegmentSkillSessionId: String? = null

    var pendingTaskId: String? = null

    val chatCacheLazy: Lazy<ChatMessageDataHandler> = lazy { messageDataHandler }

    fun loadMessageByTopicId(topicId: String?, seqId: Int, clearList: Boolean) {
        // Auto-scroll is off while history loads. onSendMessage turns it back on.
        updateAutoScrollState(false)
        XHSLog.infoAppLog(logTag2, "loadMessageByTopicId: topicId:${topicId} seqId:$seqId chatId:${currentChatId}")
        // The list is emptied before history arrives, so old messages never show together with the new
        // topic.
        messagesFlow.value = emptyList()
        startLatestSegmentPreload()
        historyViewModel.requestMessagesByTopicId(topicId, seqId) { showList, longSeqId ->
            val lastSeqId = longSeqId?.second
            // Rendering works from its own copy of the callback's list.
            val showListCopy = showList.toMutableList()
            XHSLog.infoAppLog(
                scene,
                "loadMessageByTopicId: showList size:${showListCopy.size} lastSeqId:$lastSeqId"
            )
            // Tied to viewModelScope, so rendering stops once the ViewModel is cleared.
            viewModelScope.launch {
                renderTopicMessages(showListCopy)
            }
        }
    }

    /**
     * 移除所有残留的欢迎语消息
     */
    fun removeWelcomeQueryItems() {
        messagesFlow.update { list ->
            val originalSize = list.size
            val newList = list.filter { it !is ChatWelcomeQueryItem }
            val removedCount = originalSize - newList.size

            // Logs only when at least one welcome item was removed.
            if (removedCount > 0) {
                XHSLog.debugAppLog(logTag2, "removeWelcomeQueryItems: 移除了 $removedCount 条欢迎语消息")
            }
            newList
        }
    }

    fun retryPendingClarifyCards() {
        messagesFlow.update { list ->
            val mutableList = list.toMutableList()
            // mapIndexed runs over the same list it writes into. Setting an element by index never
            // changes the size, so the pass keeps going and reads back the replaced card.
            mutableList.mapIndexed { index, message ->
                if (message is ChatAnswerClarifyCard) {
                    // Only cards still at status 0 are sent again. Marking them 1 in the same pass keeps the
                    // next call from sending them a second time.
                    if (message.clarifyContent.status == 0) {
                        // 状态为 0 的卡片重新提交
                        XHSLog.infoAppLog(drLogTag, "updateClarifyCard: researchId = ${message.researchId}")
                        updateClarifyCard(message.researchId, message.msgId, message.clarifyContent)
                        // 重新提交后立即将状态标记为 1
                        mutableList[index] =
                            message.copy(
                                clarifyContent = message.clarifyContent.copy(status = 1),
                            )
                    }
                }
                // Returns the element as it stands after any replacement, so the new list holds the
                // status-1 copy.
                mutableList[index]
            }
        }
    }

    /**
     * 取消当前活跃的 loading 元素
     */
    fun cancelLoading(isClearData: Boolean = true) {
        XHSLog.infoAppLog(logTag2, "cancelLoading: 取消回答loading isClearData:$isClearData, loadingCount=$loadingCount")
        // Runs before loadingCount and loadingStartTime are zeroed below.
        flushLoadingTrackingAndReset()
        // 清除所有 loading 状态（通过 filterNot 统一移除 ChatAnswerLoading 和 in-chat LoadingData）
        messagesFlow.update { list ->
            list.filterNot {
                // Both loading types are removed in one atomic update.
                it is ChatAnswerLoading || it is LoadingData
            }
        }
        // 重置 cancelLoading 专用状态
        loadingCount = 0
        loadingStartTime = 0
        isConnected = false

        // 需要清除数据时交给消息数据处理器
        if (isClearData) {
            // stop() runs in a coroutine, so it may finish after cancelLoading has returned.
            viewModelScope.launch {
                messageDataHandler.stop()
            }
        }
    }

    // ================= 支付状态机入口 =================
    /**
     * 处理支付方式切换事件：
     * 1. 终端校验：忽略非同 sessionId 的事件
     * 2. 更新 checkoutCardTracker 中对应 cardId 的 payWay
     * 3. 在 extraParams 中记录对应 cardId 的支付方式 key
     * 4. 更新 activeCheckoutCardId 对应卡片的 payWay
     */
    fun handlePayMethodSwitch(event: RebekaPayMethodSwitchEvent) {
        // Step 1: 终端校验，忽略非同会话的事件
        if (event.sessionId != originalSkuId) return
        // Without an active checkout card, neither the tracker, extraParams nor the list is touched.
        val cardId = activeCheckoutCardId ?: return

        XHSLog.infoAppLog(logTag2, "handlePayMethodSwitch: cardId=$cardId, uk=${event.payWay.buildPayWayKey()}")

        // Step 2: 更新 checkoutCardTracker 中对应 cardId 的 payWay
        checkoutTracker.trackPaymentMethodSelectClick(cardId, event.payWay)

        // Step 3: 额外参数中记录 cardId 对应的支付方式 key
        extraParams[cardId] = event.payWay.buildPayWayKey()

        // Step 4: 更新 UI 卡片 payWay
        messagesFlow.update { list ->
            list.map { msg ->
                if (msg is ChatAnswerCheckoutCard && msg.cardId == cardId) {
                    // Only the card with the active cardId gets the new payWay. The other items pass through
                    // unchanged.
                    msg.copy(selectedPayWay = event.payWay)
                } else msg
            }
        }
    }

    // ================= 用户消息发送入口 =================
    /**
     * 渲染用户发送的消息：逐条添加到消息列表
     * @param message 发送消息对象
     */
    fun onSendMessage(message: SendMessage) {
        // Returns before the APM span starts, so a skipped send leaves no open span.
        if (ChatUtils.isUserBanned(false)) {
            return
        }
        val apmHandle = ChatApmReporter.startUserMessageRender(message, pageSource)
        // 若有已准备好的最新消息段，先替换当前列表
        prepareLatestSegmentForSend()?.let { preparedMessages ->
            messagesFlow.value = preparedMessages
        }
        // 发送消息时删除welcome消息
        removeWelcomeQueryItems()
        val msg = message.data.messages
        updateAutoScrollState(true)
        // 同一批消息的时间戳从当前时间起依次递增
        var timeIncrement = 0
        // Base time for the batch. For a text and an image sent at 1000, the timestamps are 1000 and
        // 1001.
        val currentTimestamp = System.currentTimeMillis()
        // 预先检查 messages 中是否包含文本消息
        val containsTextMessage = msg?.any { it.type == MessageType.Text.value } == true
        if (msg != null) {
            for (internalMsg in msg) {
                when (internalMsg.type) {
                    MessageType.Text.value -> {
                        addChatMessage(
                            ChatAskText(
                                msgId = "",
                                content = internalMsg.content ?: "",
                                timestamp = (currentTimestamp + timeIncrement).toString(),
                                uuid = message.uuid,
                                traceId = message.traceId,
                                event = message.event
                            ), message.data.noReply
                        )
                    }
                    MessageType.Image.value -> {
                        // 处理图片消息（统一使用 files 字段）
                        val files = internalMsg.files ?: emptyList()
                        addChatMessage(
                            ChatAskImage(
                                msgId = "",
                                images = files,
                                timestamp = (currentTimestamp + timeIncrement).toString(),
                                traceId = message.traceId,
                                uuid = message.uuid,
                                event = message.event,
                                hideRetryButton = containsTextMessage
                            ), message.data.noReply
                        )
                    }
                    MessageType.XhsCard.value -> {
                        try {
                            val cardData = parseCardData(internalMsg.content ?: "")
                            addChatMessage(
                                ChatAskXhsCard(
                                    msgId = "",
                                    uuid = message.uuid,
                                    cardData = cardData,
                                    originContent = internalMsg.content ?: "",
                                    timestamp = (currentTimestamp + timeIncrement).toString(),
                                    traceId = message.traceId,
                                    event = message.event,
                                ), message.data.noReply
                            )
                        } catch (e: Exception) {
                            XHSLog.errorAppLogWithThrowable(logTag2, "Failed to parse XhsCard content: ${e.message}", e)
                            // A card that fails to parse is dropped, and the rest of the batch still renders.
                            continue
                        }
                    }
                    MessageType.ProductCard.value -> {
                        // 解析商品卡片数据
                        val contentStr = internalMsg.content ?: ""
                        val products = parseAskProductCards(contentStr)
                        // A product card that yields no products is not shown.
                        if (products.isEmpty()) {
                            XHSLog.warnAppLog(logTag2, "renderChatAskMessage: ProductCard content empty, skip render")
                            continue
                        }
                        addChatMessage(
                            ChatAskProductCardList(
                                msgId = "",
                                uuid = message.uuid,
                                productCards = products,
                                originContent = contentStr,
                                timestamp = (currentTimestamp + timeIncrement).toString(),
                                traceId = message.traceId,
                                event = message.event,
                                hideRetryButton = containsTextMessage,
                            ), message.data.noReply
                        )
                    }
                    else -> continue
                }
                // Only messages that were added get here. Skipped or unknown types use continue, so they
                // take no timestamp slot.
                timeIncrement += 1
            }
        }

        setSkillMode()
        // The span is closed only after every message in the batch is added and skill mode is set.
        ChatApmReporter.finishSpan(apmHandle, message.traceId, null, emptyMap())
    }

    // ================= 澄清卡提交入口 =================
    /**
     * 通过长连接提交澄清卡片（研究ID、消息ID和相关内容），
     * 提交结果在主线程通过 callback 回传。
     */
    fun updateClarifyCard(
        researchId: String,
        msgId: String,
        content: ClarifyContent,
        callback: (Boolean) -> Unit = {}
    ) {
        // A skipped send returns without calling the callback.
        if (ChatUtils.isUserBanned()) {
            return
        }
        val sendMessage = buildSubmitClarifyMessage(researchId, msgId, content)
        // When longLinkClient is null nothing is sent and the callback is never called.
        longLinkClient?.sendMessage(sendMessage, object : Callback {
            override fun onSuccess(result: Result) {
                XHSLog.infoAppLog(
                    logTag2,
                    "updateClarifyCard#onSuccess: researchId=$researchId"
                )
                // Long-link results are handed to the callback on the main thread. The callback defaults
                // to a no-op.
                viewModelScope.launch(Dispatchers.Main) {
                    callback(true)
                }
            }

            override fun onFailed(code: Int, info: String) {
                XHSLog.errorAppLog(
                    logTag2,
                    "updateClarifyCard#onFailed: code=$code, info=$info"
                )
                viewModelScope.launch(Dispatchers.Main) {
                    callback(false)
                }
            }
        })
    }

    // region 成员变量
    var sessionId: String? = null

    var pendingChatId: String? = null

    lateinit var authDispatcherLazy: Lazy<*>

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
                "handleQueryAckResult: traceId=${message.traceId} uuid=${message.uuid} handled=${result.handled} hasPayload=${result.payload != null} ackSize=${result.ackList?.size ?: -1}"
            )
            // An ack already handled elsewhere returns before any success or failure is reported,
            // so the send is never counted twice.
            if (result.handled) {
                XHSLog.r(logTag2, "handleQueryAckResult: ack 已独立处理，跳过")
                return
            }
            val uuid = message.uuid
            val payload = result.payload
            val ack = result.ackList?.filterNotNull()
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
                onSendFailed(uuid, -1, null)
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
                    serverMsg ?: "",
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
        } else if (hasPendingRequest) {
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
            if ((lastSeqId ?: 0) < ChatMessageCache.getMaxSeqId(
                    getSessionChatId()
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
        historyViewModel.loadMoreHistory(
            seqId = seqId,
            isBlock = isScrollUp,
            callback = { _: List<Any>, _: Boolean, _: Boolean, _: Boolean ->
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
                replaceMessageWithFastForward(message)
            }
            MessageUpdateMode.UPDATE -> {
                trackRichCopyView(wrapper)
                addMessage(message, seqId, traceId)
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
                    if (!hasPendingRequest) {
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
                            updateLoadingProcess(message)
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
                        updateLoadingProcess(message)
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
                    scrollToBottom(true)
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
                    insertDRHintCardAtPlanningPosition(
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
                    addMessage(message, seqId, traceId)
                } else {
                    val messageType = resolveMessageType(wrapper.message)
                    val updateMode = wrapper.mode == MessageUpdateMode.UPDATE
                    val handle =
                        ChatApmReporter.startMessageRender(traceId, messageType, updateMode)
                    // The render span is always closed. On error it is finished with the
                    // throwable, which is then rethrown.
                    try {
                        trackItemImpression(wrapper.message)
                        reportBubbleShow(wrapper, false)
                        reportModelAnswerTime(wrapper.traceId, wrapper.message)
                        addMessage(message, seqId, traceId)
                        // Only messages with a seqId are cached.
                        if (seqId != null) {
                            addChatMessageCache(seqId, message)
                        }
                        ChatApmReporter.finishSpan(handle, traceId, null, emptyMap())
                    } catch (t: Throwable) {
                        ChatApmReporter.finishSpan(handle, traceId, t, emptyMap())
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
            shareData.getMessageType()
                ?: run {
                    UBATrackerUtils.trackShareCustomEvent(
                        shareData.getAppVersion(),
                        shareData.getSdkVersion(),
                        shareData.getAppId(),
                        shareData.getShareInfoArrayJson() ?: "",
                        false,
                        shareData.getTraceId(),
                        "10004",
                        "分享数据异常, 非法type类型",
                        shareData.getShareToken()
                    )
                    XHSToast.h(R.string.share_failed_tip)
                    return
                }
        // Once the first screen is ready, the share token is checked before the data is applied.
        // Before that, the data goes to the pre-first-screen handler.
        if (readyDeferred.isCompleted) {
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
                        processShareData(shareData, queryType)
                    } else {
                        UBATrackerUtils.trackShareCustomEvent(
                            shareData.getAppVersion(),
                            shareData.getSdkVersion(),
                            shareData.getAppId(),
                            shareData.getShareInfoArrayJson() ?: "",
                            false,
                            shareData.getTraceId(),
                            "10004",
                            response.msg ?: "分享数据失败,token校验失败",
                            shareData.getShareToken()
                        )
                        XHSToast.h(R.string.share_failed_tip)
                    }
                }
            })
        } else {
            handleShareDataBeforeFirstScreen(shareData, queryType)
        }
    }

    private var pendingMagicPlayId: String? = null

    private val _inputTextFlow = MutableStateFlow("")

    fun updateMessageCollectState(
        msgId: String,
        isCollect: Boolean,
        targetCollectId: String?,
        newCollectId: String?,
        destonic: Boolean
    ) {
        // update may rerun this lambda if another writer changes the list first, so it only maps
        // and has no side effects. If no element matches msgId, the list keeps the same contents.
        messagesFlow.update { list ->
            list.map { element ->
                when {
                    element is ChatAnswerRichText && element.msgId == msgId -> {
                        // An element with no collectId takes targetCollectId when destonic is set.
                        // Otherwise it changes only when its collectId equals targetCollectId, and
                        // then it moves to newCollectId. Any other collectId leaves it unchanged.
                        if (element.collectId.isNullOrBlank() && destonic) {
                            element.copy(
                                isCollected = isCollect, collectId = targetCollectId
                            )
                        } else if (element.collectId == targetCollectId) {
                            element.copy(
                                isCollected = isCollect, collectId = newCollectId
                            )
                        } else element
                    }

                    // Same rule as for ChatAnswerRichText.
                    element is ChatAnswerTaskRichText && element.msgId == msgId -> {
                        if (element.collectId.isNullOrBlank() && destonic) {
                            element.copy(isCollected = isCollect, collectId = targetCollectId)
                        } else if (element.collectId == targetCollectId) {
                            element.copy(isCollected = isCollect, collectId = newCollectId)
                        } else element
                    }

                    // Same rule as for ChatAnswerRichText.
                    element is ChatAnswerTask && element.msgId == msgId -> {
                        if (element.collectId.isNullOrBlank() && destonic) {
                            element.copy(
                                isCollected = isCollect, collectId = targetCollectId
                            )
                        } else if (element.collectId == targetCollectId) {
                            element.copy(
                                isCollected = isCollect, collectId = newCollectId
                            )
                        } else element
                    }

                    else -> element
                }
            }
        }
    }

    fun loadMoreHistory(seqId: Int) {
        XHSLog.infoAppLog(logTag, "loadMoreHistoryBySeqId: seqId:" + seqId)

        // The list is emptied before the history request, so the callback's appendMessages starts
        // from an empty list.
        messagesFlow.value = emptyList()
        historyViewModel.loadMoreHistoryBySeqId(seqId) { list: List<Any?>, empty: Boolean, final: Boolean, drLoadingVisible: Boolean ->
            appendMessages(list, empty, final, drLoadingVisible)
            visibleLiveData.postValue(true)
        }
    }

    fun replaceMessage(old: Any, new: Any) {
        messagesFlow.update { list ->
            val mutableList = list.toMutableList()
            // indexOf matches by equals, so only the first equal element is replaced. If nothing
            // is equal, the list is unchanged.
            val index = mutableList.indexOf(old)
            if (index != -1) mutableList[index] = new
            mutableList
        }
    }

    /** 通过 msgId 直接替换消息，不依赖对象相等 */
    fun replaceMessage(newMessage: Any) {
        val msgId = ChatUtils.getMessageId(newMessage)
        // A null or blank msgId could match unrelated messages without ids, so the replace is
        // skipped.
        if (msgId.isNullOrBlank()) {
            XHSLog.warnAppLog(
                logTag,
                "replaceMessage: 消息无 msgId，跳过 type=${newMessage::class.java.simpleName}"
            )
            return
        }
        messagesFlow.update { list ->
            val mutableList = list.toMutableList()
            // Only the first element with this msgId is replaced. Any later duplicates keep their
            // old value.
            val index = mutableList.indexOfFirst { ChatUtils.getMessageId(it) == msgId }
            if (index == -1) {
                XHSLog.warnAppLog(logTag, "replaceMessage: msgId=$msgId 在列表中未找到，跳过")
            } else {
                XHSLog.infoAppLog(
                    logTag,
                    "replaceMessage: index=$index ${list[index]::class.java.simpleName} -> ${newMessage::class.java.simpleName} msgId=$msgId"
                )
                mutableList[index] = newMessage
            }
            mutableList
        }
    }

    /**
     * 替换消息；若为神相机结果且列表中有对应的 loading 消息，
     * 先把 loading 标记为快进，2 秒后再替换为结果
     */
    fun replaceMessageWithFastForward(message: Any) {
        val isGodCameraResult = message is ChatAnswerGodCameraSingleResult ||
            message is ChatAnswerGodCameraGridResult ||
            message is ChatAnswerGodCameraScrollResult
        val msgId = ChatUtils.getMessageId(message)
        // Only god-camera results with a non-null msgId look for a matching loading item. The
        // lookup reads a snapshot of the current list.
        val loading = if (isGodCameraResult && msgId != null) {
            messagesFlow.value.firstOrNull {
                it is ChatAnswerGodCameraLoading && it.msgId == msgId
            } as? ChatAnswerGodCameraLoading
        } else null

        if (loading != null) {
            // The loading copy keeps its msgId, so the delayed replaceMessage(message) finds it by
            // msgId and swaps in the result. The coroutine runs in viewModelScope, so if the
            // ViewModel is cleared during the 2000 ms wait, the result, the saved msgId and
            // scrollToBottom are all skipped.
            replaceMessage(loading.copy(isFastForwarding = true))
            viewModelScope.launch {
                delay(2000L)
                replaceMessage(message)
                // An empty msgId is never added to GodCameraPrintAnimationGate.
                loading.msgId.takeIf { it.isNotEmpty() }?.let {
                    GodCameraPrintAnimationGate.addMsgId(it)
                }
                scrollToBottom(true)
            }
        } else {
            replaceMessage(message)
            scrollToBottom(true)
        }
    }

    /** 上报聊天页热启动曝光 */
    fun reportHotShow() {
        // A lastUpdateTime of 0 means there is nothing to report, so no tracking event is sent.
        if (lastUpdateTime != 0L) {
            val hotshowLogId = InputTypeManager.consumeImpressionPushId()
            // 300000 ms is 5 minutes. A longer gap since lastUpdateTime is reported as inactive.
            val isInactive = System.currentTimeMillis() - lastUpdateTime > 300000
            // Push has priority, then an active share session, then "main_page".
            val animType =
                if (InputTypeManager.consumeChatShowFromPush()) "push" else if (ShareSession.isSessionStarted()) "share_diandian" else "main_page"
            UBATrackerUtils.chatHotShow(
                Utils.getThemeName(), isInactive, animType, hotshowLogId, pageSource
            )
            resetLastTime()
        }
    }

    fun getActiveResearchId(): String? {
        val dp = messagesFlow.value.filterIsInstance<ChatAnswerDRPlanningMessage>().firstOrNull()

        // Only the first planning message counts. Its status must be 1, 2 or 3 and its researchId
        // non-empty. Otherwise the first clarify card's non-empty researchId is used, else null.
        if (dp != null && dp.drStatus in 1..3 && dp.researchId.isNotEmpty()) {
            return dp.researchId
        }

        val clarifyCard = messagesFlow.value.filterIsInstance<ChatAnswerClarifyCard>().firstOrNull()
        return if (clarifyCard?.researchId?.isNotEmpty() == true) {
            clarifyCard.researchId
        } else null
    }

    /**
     * 在动画结束后检查并显示loading
     * 如果isConnected为true且当前正在处理消息，则在动画完成后显示loading
     */
    fun checkAndShowLoadingAfterAnimation() {
        XHSLog.infoAppLog(
            logTag,
            "checkAndShowLoadingAfterAnimation: shouldShowLoadingAfterAnimation=$isConnected, isProcessing=${messageDataHandler.isProcessing()}"
        )
        // isConnected is cleared on both branches, so each call acts on it once. Without loading,
        // the loading state is also cleared.
        if (isConnected && messageDataHandler.isProcessing()) {
            isConnected = false
            loadingStartTime = System.currentTimeMillis()
            XHSLog.infoAppLog(logTag, "checkAndShowLoadingAfterAnimation: 显示loading")
        } else {
            isConnected = false
            XHSLog.infoAppLog(logTag, "checkAndShowLoadingAfterAnimation: 不显示loading")
            hideLoading()
        }
    }

    /**
     * 处理 SKU 多选/反选事件
     * @param cardId 卡片消息 id，用于定位要更新的卡片
     * @param skuId 被点击的 SKU
     * @param check 视图层已切换后的最新勾选状态（true=已勾，false=已取消)
     */
    fun onSkuCheckToggle(cardId: String, skuId: String, check: Boolean) {
        // An unknown cardId is ignored without logging.
        val card = findCheckoutCardById(cardId) ?: return
        XHSLog.infoAppLog(logTag, "handleSkuCheckToggle: cardId=$cardId, skuId=$skuId, checked=$check")
        // The whole sku list is sent, with only the clicked sku's check changed. Example: A
        // checked and B unchecked, then a click on B with check=true sends
        // [{"sku_id":"A","check":true},{"sku_id":"B","check":true}].
        val skusJson = Gson().toJson(card.content.skus.map { sku ->
            mapOf(
                "sku_id" to sku.id, "check" to if (sku.id == skuId) check else sku.checked
            )
        })
        checkoutOperate(cardId, OrderOperationEnum.SELECT_SKU.value, skusJson)
    }

    /**
     * 处理 variant 切换事件，更新下单卡片中被替换的 sku
     * @param event 切换事件，带原 sku_id 与切换后的 sku_id
     */
    fun handleVariantSwitch(event: RebekaVariantSwitchEvent) {
        if (event.sessionId != originalSkuId) return
        XHSLog.infoAppLog(
            logTag,
            "handleVariantSwitch: originalSkuId=${event.originalSkuId}, curSkuId=${event.curSkuId}"
        )

        // 使用当前正在操作的卡片 id，没有则跳过
        val cardId = activeCheckoutCardId ?: return

        val card = findCheckoutCardById(cardId) ?: return


        checkoutTracker.trackSpecConfirmClick(cardId)

        // The original sku id is swapped for curSkuId and every checked flag is kept. Example:
        // skus A, B with originalSkuId=B and curSkuId=C send ids A, C.
        val skusJson = Gson().toJson(card.content.skus.map { sku ->
            mapOf(
                "sku_id" to if (sku.id == event.originalSkuId) event.curSkuId else sku.id,
                "check" to sku.checked
            )
        })
        checkoutOperate(cardId, OrderOperationEnum.SELECT_SKU.value, skusJson)
    }

    private lateinit var chatAnswerCardsLazy: Lazy<MutableLiveData<List<Any>>>

    private var lastRequestTime: Long = 0

    private var lastReplyText: String? = null

    private var completionCallback: (() -> Unit)? = null

    private val _title = MutableStateFlow("")

    // DR 规划消息到达时通知页面关闭攻略模式
    val closeStrategyModeEvent = MutableLiveData<Boolean>()

    val title: StateFlow<String> = _title

    fun loadRecentHistory(extraMessages: List<Any>) {
        if (PatchProxy.proxyVoid1Para(extraMessages, this, ChatViewModel::class.java, 93620)) return
        XHSLog.infoAppLog(logTag2, "loadRecentHistory: 加载最近的历史记录")

        val historyViewModel = this.historyViewModel
        historyViewModel.getLatestPageHistoryByLocal(draftText) { messages, hasMore ->
            val newHistory = messages.toMutableList()
            // extraMessages are placed after the local history, so they end up as the newest
            // entries.
            newHistory.addAll(extraMessages)
            appendMessagesWithFlags(newHistory, hasMore)
            onFirstScreenReady("loadRecentHistory done, size=${newHistory.size}")
        }
    }

    /**
     * 用户离开页面时，若回答正在生成，上报打断埋点
     */
    fun reportInterruptWhenLeavePage() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93625)) return

        // 判断是否在生成回答（isProcessing 表示正在处理）或者有 pending 的消息
        val isGeneratingAnswer = messageDataHandler.isProcessing() || hasPendingRequest

        if (isGeneratingAnswer) {
            // 从列表末尾查找最后一条 ChatAsk 类型的消息
            val lastChatAsk = messagesFlow.value.asReversed().firstOrNull { it is ChatAsk } as? ChatAsk

            if (lastChatAsk != null) {
                // 获取最后AI回答内容
                val answerText = getLatestAnswerText()
                val actionResult = UBATrackerUtils.ActionResult.LEAVE_PAGE

                UBATrackerUtils.reportIntercept(
                    actionResult,
                    lastChatAsk.msgId,
                    answerText,
                    "",
                    "other",
                    pageSource
                )
            } else {
                XHSLog.infoAppLog(logTag2, "reportInterruptWhenLeavePage: 用户离开页面时正在生成回答，但当前消息列表中没有 ChatAsk 类型的消息")
            }
        }
    }

    /**
     * 根据 researchId 和 chatId 更新DR规划消息
     *
     * @param message 新的DR规划消息。在消息列表中查找 researchId 与 chatId 相同的规划消息：
     *                - 找到：使用新消息替换原有消息
     *                - 未找到：跳过更新
     *                当 [ChatAnswerDRPlanningMessage.drStatus] 为 5 时，延迟 1 秒后移除该规划消息
     */
    fun updateDRPlanningNew(message: ChatAnswerDRPlanningMessage) {
        if (PatchProxy.proxyVoid1Para(message, this, ChatViewModel::class.java, 93708)) return
        // A blank researchId skips both the replacement and the delayed removal.
        if (message.researchId.isBlank()) {
            XHSLog.errorAppLog(drLogTag, "updateDRPlanningNew-> researchId 为空，跳过更新")
            return
        }

        // update may rerun this block if another writer changes the list first, so it works on a
        // copy and only logs besides. When nothing matches, an equal list is set, which StateFlow
        // treats as no change and does not emit.
        messagesFlow.update { value ->
            val list = value.toMutableList()
            val index = list.indexOfFirst { item ->
                item is ChatAnswerDRPlanningMessage &&
                        item.researchId == message.researchId &&
                        item.chatId == message.chatId
            }
            if (index != -1) {
                list[index] = message
                XHSLog.infoAppLog(drLogTag, "updateDRPlanningNew-> 已找到需要更新的Planning消息 index: $index, ${"researchId:" + message.researchId + ", chatId:" + message.chatId + ", status:" + message.drStatus}")
            } else {
                XHSLog.warnAppLog(drLogTag, "updateDRPlanningNew-> 未找到需要更新的Planning消息，跳过 ${"researchId:" + message.researchId + ", chatId:" + message.chatId}")
            }
            list
        }

        // The replaced message stays visible for one second before it is removed. Every other
        // status leaves it in the list.
        if (message.drStatus == 5) {
            // 当 drStatus 为 5 时，延迟 1 秒后移除对应的 DRPlanning 消息
            viewModelScope.launch {
                delay(1000L)
                var removedResearchId: String = ""
                messagesFlow.update { value ->
                    val list = value.toMutableList()
                    // The index is looked up again instead of reusing the earlier one, because
                    // messages may have been added or removed during the one-second delay.
                    val planningIndex = list.indexOfFirst { item ->
                        item is ChatAnswerDRPlanningMessage &&
                                item.researchId == message.researchId &&
                                item.chatId == message.chatId
                    }
                    if (planningIndex != -1) {
                        XHSLog.infoAppLog(drLogTag, "updateDRPlanningNew-> [延迟移除] 移除Planning消息 researchId:" + message.researchId + " index:" + planningIndex)
                        val removed = list.removeAt(planningIndex)
                        if (removed is ChatAnswerDRPlanningMessage) {
                            removedResearchId = removed.researchId
                        }
                    } else {
                        XHSLog.warnAppLog(drLogTag, "updateDRPlanningNew-> [延迟移除] 未找到需要移除的Planning消息 researchId:" + message.researchId)
                    }
                    list
                }

                // The planning title is cleared only when a planning message was actually removed.
                // If it was already gone, the title stays as it is.
                if (removedResearchId.isNotEmpty()) {
                    viewModelScope.launch {
                        clearPlanningTitle()
                    }
                }
            }
        }
    }

    /**
     * 检测策略模式介绍弹窗是否需要展示
     * 条件：策略模式开关开启 && skillPackInputFlowUpgrade 未开启 && (未曾展示过 || 配置版本已更新)
     */
    fun checkAndShowStrategyModeGuide() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93880)) return

        val strategyModeGuideSwitch = ABTestConfig.strategyModeGuideSwitch
        XHSLog.infoAppLog(logTag2, "checkAndShowStrategyModeGuide: strategyModeGuideSwitch=$strategyModeGuideSwitch")

        // Only the value 1 enables the guide; any other value, including 0, skips it.
        if (strategyModeGuideSwitch != 1L) {
            return
        }

        // skillPackInputFlowUpgrade 开关打开时，弹窗不展示
        if (ABTestConfig.isSkillPackInputFlowUpgradeEnabled) {
            XHSLog.infoAppLog(logTag2, "checkAndShowStrategyModeGuide: skip, skillPackInputFlowUpgrade enabled")
            return
        }

        val config = DianDianConfigs.getSkillsGuideConfig()
        val version = config.version
        val hasShown = Settings.hasShownStrategyModeGuide()
        val lastShownVersion = Settings.getSkillsGuideShownVersion()

        // Once shown, the guide is shown again only for a non-negative version that differs from
        // the last shown one. For example, version 3 after 2 shows it, 3 after 3 does not, and -1
        // never shows it again.
        val shouldShow = if (hasShown) {
            // 已经展示过，但version>=0且与上次展示版本不同时，再次展示
            version >= 0 && version != lastShownVersion
        } else {
            // 从未展示过，直接触发
            true
        }

        if (!shouldShow) {
            XHSLog.infoAppLog(logTag2, "checkAndShowStrategyModeGuide: skip, already shown and version unchanged (version=$version)")
            return
        }

        XHSLog.infoAppLog(logTag2, "checkAndShowStrategyModeGuide: trigger guide popup, version=$version, lastShownVersion=$lastShownVersion")
        skillsGuideEvent.postValue(config)
    }

    /**
     * 页面可见性变化（用于分享提示）
     */
    fun onVisibilityChanged(isVisible: Boolean) {
        if (PatchProxy.proxyVoid1Para(isVisible, this, ChatViewModel::class.java, 93765)) return

        // While a share tip card exists, any visibility change, whether shown or hidden, removes
        // it and appends nothing.
        if (hasShareTipCard) {
            removeShareTip()
            return
        }

        if (isVisible) {
            if (Settings.isEnableShowShareCardTip()) {
                appendShareTipCard()
                // The setting is cleared right after appending, so the tip is added at most once
                // until the setting is enabled again.
                Settings.setEnableShowShareCardTip(false)
                setSkillMode()
            }
        }
    }

    /**
     * 上报用户发送新query时打断生成回答的埋点
     *
     * 当用户发送新query时，如果之前的消息还在生成中（isProcessing 或 hasPending），
     * 则上报打断埋点。
     */
    fun reportInterruptWhenSendQuery() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93624)) return

        // 判断是否在生成回答（isProcessing 表示正在处理）或者有 pending 的消息
        val isGeneratingAnswer = messageDataHandler.isProcessing() || hasPendingRequest

        if (isGeneratingAnswer) {
            // 从列表末尾取最后两条 ChatAsk 类型的消息
            val lastTwoChatAsks = messagesFlow.value.asReversed()
                .filterIsInstance<ChatAsk>()
                .take(2)

            // The newest ChatAsk is the query just sent, so a second one is needed as the
            // interrupted message. With zero or one ask, nothing is reported.
            if (lastTwoChatAsks.size < 2) {
                XHSLog.warnAppLog(logTag2, "reportInterruptWhenSendQuery: 用户发送新query时正在生成回答，但当前消息列表中没有 ChatAsk 类型的消息")
                return
            }

            // 倒序列表中 [0] 为最新的 ChatAsk，[1] 为其前一条
            val msgA = lastTwoChatAsks[0]
            val msgB = lastTwoChatAsks[1]

            // 获取最后AI回答内容
            val answerText = getLatestAnswerText()
            // 判断打断时机
            val answerPhase = when {
                messageDataHandler.isProcessing() -> "during_answer_generation"
                hasPendingRequest -> "before_answer_generation"
                else -> "other"
            }
            XHSLog.infoAppLog(logTag2, "reportInterruptWhenSendQuery: 用户发送新query时正在生成回答，上报打断埋点")
            UBATrackerUtils.reportIntercept(
                UBATrackerUtils.ActionResult.INPUT_INTERRUPT,
                msgB.msgId,
                answerText,
                msgA.msgId,
                answerPhase,
                pageSource
            )
        }
    }

    /**
     * 更新DR顶部栏
     */
    fun updateDRTopBar(message: ChatAnswerDRTopBarLoadingMessage) {
        if (PatchProxy.proxyVoid1Para(message, this, ChatViewModel::class.java, 93692)) return
        // 缓存最新的 topBarLoadingMessage
        topBarLoadingMessage = message
        // The message is cached synchronously before the send, because a channel send can suspend.
        // Consecutive calls each launch their own send.
        viewModelScope.launch {
            uiEventChannel.send(UiEvent.DRTopBarRender(message))
        }
    }

    val extra: Lazy<*> = lazy { null }

    /**
     * Fallback for a deep-research task that may have ended while the app was in the background.
     * History is refetched only when the top bar still shows IN_PROGRESS and the server reports
     * COMPLETED, PAUSED_FAILED or STOPPED_RISK. Every other path just logs and returns.
     */
    fun checkDRStatusOnResume() {
        if (!isDRStatusCheckEnabled()) {
            XHSLog.r(drLogTag, "checkDRStatusOnResume: 开关未开启，跳过兜底逻辑")
            return
        }

        // 1. 检查 lastUpdateTime
        if (lastUpdateTime == 0L) return
        // A lastUpdateTime of 0 means no update was recorded, so the check above returns first.
        // Example: lastUpdateTime 10_000 and now 45_000 give 35_000 ms, which passes the 30_000 ms
        // threshold.
        val now = System.currentTimeMillis()
        val duration = now - lastUpdateTime
        XHSLog.r(drLogTag, "checkDRStatusOnResume: 切后台时长=${duration}ms")

        if (duration < 30_000L) {
            XHSLog.r(drLogTag, "checkDRStatusOnResume: duration: ${duration}ms, 小于阈值，无需检查")
            return
        }

        // 2. duration >= 30s，执行兜底逻辑
        viewModelScope.launch(Dispatchers.Default) {
            // An exception from the delay, the request or the sync is only logged, so a failed
            // fallback leaves the list untouched.
            try {
                XHSLog.r(drLogTag, "checkDRStatusOnResume: 先延迟一段时间，等待长链接续推返回")
                // 2.1 先延迟一段时间，等待长链接续推返回
                delay(3000L)

                // 2.2 检查当前是否存在DR Loading卡片
                val currentList = messagesFlow.value
                val loadingMessages = currentList.filterIsInstance<ChatAnswerDRPlanningMessage>()

                if (loadingMessages.isEmpty()) {
                    XHSLog.r(drLogTag, "checkDRStatusOnResume: 当前无DR Loading卡片，无需检查")
                    return@launch
                }

                // The list was checked non-empty, and only the newest planning card is reported.
                val loadingMsg = loadingMessages.last()
                XHSLog.r(drLogTag, "checkDRStatusOnResume: 当前存在DR Loading卡片，researchId=${loadingMsg.researchId}，开始拉取最新状态")

                // 2.3 再次确认状态
                if(topBarLoadingMessage == null) {
                    XHSLog.r(drLogTag, "checkDRStatusOnResume: currentTopbar == null, return")
                    return@launch
                }

                // 2.4 请求执行信息，获取最新状态
                val request = RequestTaskProgressBean(getSessionChatId())
                val response =  chatRepository.queryTaskProgress(request)
                if(!response.isSuccess) {
                    XHSLog.h(drLogTag, "checkDRStatusOnResume: 接口请求失败")
                    return@launch
                }

                val drTaskProgress = response.data?.drTaskProgress
                if(drTaskProgress != null) {
                    val newStatus = drTaskProgress.status
                    // This is read again after the suspending request. If topBarMessage became
                    // null meanwhile, the comparison fails and nothing is synced.
                    val oldStatus = topBarLoadingMessage?.status
                    XHSLog.r(drLogTag, "checkDRStatusOnResume: 状态对比 old=$oldStatus, new=$newStatus")

                    // 3. 状态对比
                    if (oldStatus == DRTaskProgressStatus.IN_PROGRESS.value &&
                        (newStatus == DRTaskProgressStatus.COMPLETED.value ||
                                newStatus == DRTaskProgressStatus.PAUSED_FAILED.value ||
                                newStatus == DRTaskProgressStatus.STOPPED_RISK.value)
                    ) {

                        // 4. seqId 判断
                        if (drTaskProgress.seqId == null || drTaskProgress.seqId == 0) {
                            // A null or zero seqId gives no point to fetch history from, so the
                            // sync is skipped.
                            XHSLog.r(drLogTag, "checkDRStatusOnResume: seqId = 0，跳出不拉取执行")
                            return@launch
                        }

                        // 5. 触发历史记录拉取
                        XHSLog.r(drLogTag, "checkDRStatusOnResume: 状态发生变更，触发拉取历史记录，seqid: ${drTaskProgress.seqId}")
                        // syncDrTaskHistory runs on the main thread, while the delay and the
                        // network request stay on Dispatchers.Default.
                        withContext(Dispatchers.Main) {
                            checkDRStatusOnResume(drTaskProgress)
                        }
                    } else {
                        XHSLog.r(drLogTag, "checkDRStatusOnResume: 状态对比失败，不需要拉取")
                    }
                } else {
                    XHSLog.r(drLogTag, "checkDRStatusOnResume: failed drTaskProgress == null")
                }

            } catch (e: Exception) {
                XHSLog.j(drLogTag, "checkDRStatusOnResume: 异常", e)
            }
        }
    }

    fun hasOpenLocationHint(): Boolean = messagesFlow.value.any { it is ChatOpenLocationHint }

    fun loadWelcome() {
        XHSLog.r(logTag2, "loadWelcome: 新建对话，请求欢迎语")
        viewModelScope.launch(Dispatchers.Default) {
            val result = chatRepository.welcomeQuery(WelcomeQueryReqBean())
            XHSLog.r(logTag2, "loadWelcome: isSuccess=${result.isSuccess}, data=${result.data}")
            if (result.isSuccess && result.data != null) {
                // The !! relies on the null check just above. A failed result and null data both
                // lead to showWelcomeFailure.
                val welcomeItems = ChatWelcomeQueryUtils.buildChatItems(result.data!!, "sub")
                // 切主线程更新UI
                withContext(Dispatchers.Main) {
                    LoadWelcomeSuccess(welcomeItems, this@ChatViewModel).run()
                }
            } else {
                withContext(Dispatchers.Main) {
                    LoadWelcomeFail(this@ChatViewModel).run()
                }
            }
        }
    }

    /**
     * 根据最后一条有效消息（忽略占位、耗时、欢迎类）刷新引导卡片按钮的隐藏状态：
     * 仅当该消息就是最后一张 [ChatAnswerDeepResearchGuide] 时保留其按钮，其余引导卡片隐藏按钮。
     */
    fun updateDeepResearchGuideButtonVisibility() {
        // MutableStateFlow.update may run this block more than once if another writer changes the
        // list concurrently. The cache write below can then repeat for the same message.
        messagesFlow.update { current ->
            val lastMessage = current
                .asReversed()
                .firstOrNull { item ->
                    when (item) {
                        is LoadingData -> false
                        is ChatPlaceholder -> false
                        is ChatTime -> false
                        is ChatWelcomeQueryItem -> false
                        is ChatDivider -> false
                        is ChatAnswerText -> !item.isWelcome && !item.isLocalGuide
                        else -> true
                    }
                }

            val guideModels = current.filterIsInstance<ChatAnswerDeepResearchGuide>()
            // Returning the same list leaves the flow as it is. A StateFlow does not emit a value
            // equal to its current one.
            if (guideModels.isEmpty()) return@update current
            val lastGuideCard = guideModels.lastOrNull()
            val shouldLastGuideShowButton = lastGuideCard != null &&
                lastMessage is ChatAnswerDeepResearchGuide &&
                lastMessage.msgId == lastGuideCard.msgId
            XHSLog.r(
                drLogTag,
                "updateDeepResearchGuideButtonVisibility: guideCardsCount=${guideModels.size}, " +
                    "lastGuideCardMsgId=${lastGuideCard?.msgId}, actualLastMessageType=${lastMessage?.javaClass?.simpleName}, " +
                    "shouldLastGuideShowButton=$shouldLastGuideShowButton"
            )
            current.map { item ->
                if (item is ChatAnswerDeepResearchGuide) {
                    // A card whose button is already hidden stays hidden, even if it becomes the
                    // last message again.
                    val want = shouldLastGuideShowButton && item.msgId == lastGuideCard?.msgId && !item.isButtonHidden
                    // Unchanged cards are returned as they are. Only cards whose visibility flips
                    // are copied and written to ChatMessageCache under the current session key.
                    if (!item.isButtonHidden == want) {
                        item
                    } else {
                        item.copy(isButtonHidden = !want).also { ChatMessageCache.updateMessage(getSessionChatId(), item.msgId, it) }
                    }
                } else {
                    item
                }
            }
        }
    }

    fun hasAppPermissionHint(): Boolean = messagesFlow.value.any {
        // Unlike hasOpenLocationHint, only hints of type APP_PERMISSION count here.
        it is ChatOpenLocationHint && it.type == LocationHintType.APP_PERMISSION
    }

    private var pendingStreamRetry: (((Boolean) -> Unit) -> Unit)? = null

    private var conversationId: String? = null

    fun updateDividerText() {
        val dividerText = XYUtilsCenter.d().getString(R.string.chat_history_divider_text)
        // 更新内存消息流
        messagesFlow.update { messages ->
            messages.map {
                // Only dividers get the new text. The cache is updated too, so history restored
                // from it shows the same text.
                if (it is ChatDivider) it.copy(content = dividerText) else it
            }
        }
        // 同步更新缓存
        ChatMessageCache.updateDividerContent(getCurrentChatId(), dividerText)
    }

    fun processShareData(data: ShareSession.ShareData, type: DianDianShareMessageType) {
        prepareForShare()
        getSugInfo(data)
        val cardBean: IDianDianCardBean? = when (type) {
            DianDianShareMessageType.NOTE -> data.getShareInfo()?.let { info ->
                runCatching { GsonUtils.gson.fromJson(info.get("info"), DianDianNoteCardBean::class.java) }.getOrNull()
            }
            DianDianShareMessageType.PRODUCT -> data.getShareInfo()?.let { info ->
                runCatching { GsonUtils.gson.fromJson(info.get("info"), DianDianGoodsCardBean::class.java) }.getOrNull()
            }
            DianDianShareMessageType.POI -> data.getShareInfo()?.let { info ->
                runCatching { GsonUtils.gson.fromJson(info.get("info"), DianDianPoiCardBean::class.java) }.getOrNull()
            }
            DianDianShareMessageType.COMMENT -> data.getShareInfo()?.let { info ->
                runCatching { GsonUtils.gson.fromJson(info.get("info"), DianDianCommentCardBean::class.java) }.getOrNull()
            }
            DianDianShareMessageType.PROFILE -> data.getShareInfo()?.let { info ->
                runCatching { GsonUtils.gson.fromJson(info.get("info"), DianDianPersonalCardBean::class.java) }.getOrNull()
            }
            DianDianShareMessageType.WORD_NOTE -> data.getShareInfo()?.let { info ->
                runCatching { GsonUtils.gson.fromJson(info.get("info"), DianDianWordCardBean::class.java) }.getOrNull()
            }
        }
        XHSLog.r(logTag2, "processShareData shareData cardInfo:$cardBean")
        val shareText = data.getShareInfoArrayJson()
        // The message is sent only when the text exists and the card parsed and passes check().
        // Anything else shows a toast and tracks error 10004.
        if (shareText != null && cardBean != null && cardBean.check()) {
            UBATrackerUtils.trackShareCustomEvent(
                data.getAppVersion(),
                data.getSdkVersion(),
                data.getAppId(),
                shareText,
                false,
                data.getTraceId(),
                "",
                "",
                data.getShareToken()
            )
            // The enum name is passed as the card's type string.
            sendXhsCard(shareText, XhsCardData(cardBean, type.name))
        } else {
            XHSToast.h(R.string.share_failed_tip)
            UBATrackerUtils.trackShareCustomEvent(
                data.getAppVersion(),
                data.getSdkVersion(),
                data.getAppId(),
                shareText ?: "",
                true,
                data.getTraceId(),
                "10004",
                "分享数据异常, 数据字段缺失",
                data.getShareToken()
            )
        }
    }

    fun requestTaskChatNotice() {
        val chatId = getCurrentChatId()
        // With no chat id there is nothing to request, so no coroutine is started.
        if (chatId.isEmpty()) {
            XHSLog.r(logTag2, "requestTaskChatNotice: chatId is empty, skip")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            runTaskChatNotice(chatId, this@ChatViewModel)
        }
    }

    fun updateClarifyCard(msgId: String) {
        // The update lambda may run more than once, so updatedCard holds the copy from the final
        // run. The cache is written only when some card matched msgId; state is set to 1 on every
        // card with that id.
        var updatedCard: ChatAnswerClarifyCard? = null
        messagesFlow.update { messages ->
            messages.map { msg ->
                if (msg is ChatAnswerClarifyCard && msg.msgId == msgId) {
                    val copied = msg.copy(
                        clarifyContent = msg.clarifyContent.copy(
                            status = 1
                        )
                    )
                    updatedCard = copied
                    copied
                } else {
                    msg
                }
            }
        }
        // 同步更新缓存
        updatedCard?.let {
            ChatMessageCache.updateMessage(
                getCurrentChatId(),
                msgId,
                it
            )
        }
    }

    fun lockLastActiveClarifyCard() {
        // Only the last card that is still operable gets locked. If none is operable, nothing
        // changes and supplement mode is left as it is.
        val targetMsg = messagesFlow.value
            .filterIsInstance<ChatAnswerClarifyCardV2>()
            .lastOrNull { it.cardContent.isOperable() } ?: return

        messagesFlow.update { messages ->
            messages.map { msg ->
                if (msg is ChatAnswerClarifyCardV2 && msg.msgId == targetMsg.msgId) {
                    // 标记为 HISTORY
                    msg.copy(cardContent = msg.cardContent.copy(status = msg.cardContent.status or 2))
                } else msg
            }
        }
        XHSLog.r(logTag2, "lockLastActiveClarifyCardV2: set HISTORY msgId=${targetMsg.msgId}")
        // Supplement mode is tied to a clarify card, so it is exited once the active card is
        // locked.
        if (clarifyMsgId != null) exitClarifySupplementMode()
    }

    fun updateGodCameraLoading(loadingMsg: ChatAnswerGodCameraLoading) {
        messagesFlow.update { messages ->
            val newList = messages.toMutableList()
            // Only the first element that isNewerVersion matches is replaced. With no match the
            // list is returned unchanged and loadingMsg is never appended.
            val index = newList.indexOfFirst {
                ChatUtils.isNewerVersion(it, loadingMsg)
            }
            if (index != -1) {
                XHSLog.r(
                    logTag2,
                    "updateGodCameraLoading: 更新 index=$index, msgId=${loadingMsg.msgId}"
                )
                newList[index] = loadingMsg
            }
            newList
        }
    }

    fun hasLocationServiceHint(): Boolean {
        return messagesFlow.value.any {
            it is ChatOpenLocationHint && it.type == LocationHintType.LOCATION_SERVICE
        }
    }

    fun reportModelAnswerTime(chatId: String, msg: Any?) {
        // Reports only for the conversation that recorded firstMessageTime. Both timestamps are
        // reset at the end, so each sent message yields at most one report.
        if (firstMessageTime == 0L || conversationId != chatId) {
            return
        }
        firstAnswerTime = System.currentTimeMillis()
        val duration = firstAnswerTime - firstMessageTime
        val msgType: String = resolveMessageType(msg)
        UBATrackerUtils.firstBubbleDuration(duration, msgType)
        // The boundary is inclusive: 15000 ms counts as success and 15001 ms as fail.
        val status = if (duration <= 15000L) "success" else "fail"
        UBATrackerUtils.modelAnswerTimeOut(chatId, status, duration)
        ChatApmReporter.reportFirstResponse(chatId, resolveMessageType(msg))
        // 重置
        firstAnswerTime = 0L
        firstMessageTime = 0L
    }

    fun requestShoppingSug(keyword: String, labels: List<String>) {
        // 取消上一次请求
        streamJob?.cancel()

        // 使用 viewModelScope 并针对 IO 操作指定调度器
        streamJob = viewModelScope.launch(Dispatchers.IO) {
            val response = chatRepository.getShoppingSug(RequestShoppingSugBean(keyword, labels))
            val responseData = response.data
            // Success needs code 0 and non-null data. Any other result clears both the tags and
            // the sug result, so stale suggestions never stay on screen.
            if (response.code == 0 && responseData != null) {
                val sugs = responseData.sugInfoList.map { it.sug }
                XHSLog.r("dian-Shopping", "getShoppingSug success: count=${sugs.size}")
                // postValue is needed because this runs on an IO thread.
                optionsList.postValue(sugs)
                sugInfoViewModel.updateSugResult(responseData)
            } else {
                XHSLog.h("dian-Shopping", "getShoppingSug failed: code=${response.code}")
                optionsList.postValue(emptyList())
                sugInfoViewModel.updateSugResult(null)
            }
        }
    }

    val featureEnabled: Boolean = false

    val initialId: String? = null

    val optionEnabled: Boolean = false

    val initialSource: String? = null

    /**
     * Both states expose the same flow, so they always hold the same text.
     */
    val queryTextState: StateFlow<String> = inputTextFlow.asStateFlow()

    val DRLOG_TAG = "SkillMode_DR"

    var extraId: String? = null

    var extraText: String? = null

    var drTopBarLoadingMessage: ChatAnswerDRTopBarLoadingMessage? = null

    var pendingJob: Job? = null

    var initialAuthFlag: Boolean? = null

    @Volatile
    var serverMaxSeqId = 0

    /**
     * 判断指定消息之后是否不存在ChatAsk消息
     * @param msgId 目标消息ID
     * @return 找不到目标消息时返回false；之后不存在ChatAsk则返回true，否则返回false
     */
    fun hasChatAskAfter(msgId: String): Boolean {
        // If a patch handles this call, its result is returned and the body below is skipped;
        // every method here starts the same way.
        val proxyResult = PatchProxy.proxy1Para(msgId, this, ChatViewModel::class.java, 93893)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        val messages = messagesFlow.value
        // The last message with this msgId is used, so with duplicate ids only what follows the
        // latest copy is checked.
        val targetIndex = messages.indexOfLast { (it as? MessageInterface)?.msgId == msgId }
        if (targetIndex < 0) return false

        // When the target is the final message, this range is empty rather than out of bounds.
        val subList = messages.subList(targetIndex + 1, messages.size)
        return if (subList.isEmpty()) {
            true
        } else {
            subList.any { it is ChatAsk }.not()
        }
    }

    // 为指定 msgId 的澄清卡片的 status 置上最低位
    fun markClarifyCardCompleted(msgId: String) {
        if (PatchProxy.proxyVoid1Para(msgId, this, ChatViewModel::class.java, 93745)) {
            return
        }
        messagesFlow.update { messages ->
            messages.map { message ->
                if (message is ChatAnswerClarifyCardV2 && message.msgId == msgId) {
                    // OR keeps the other status bits, so marking a card twice leaves status
                    // unchanged.
                    message.copy(cardContent = message.cardContent.copy(status = message.cardContent.status or 0x01))
                } else {
                    message
                }
            }
        }
    }

    var loadingData: LoadingData? = null

    var currentLoading: LoadingData? = null

    fun updateLoadingProcess(data: LoadingData) {
        if (PatchProxy.proxyVoid1Para(data, this, ChatViewModel::class.java, 93821)) {
            return
        }
        XHSLog.r(logTag2, "updateLoading: 更新回答loading, content=${data.content}")
        
        prepareLoadingUpdate()
        // MutableStateFlow.update may run this block again when another write lands first, so the
        // tracking calls and field writes inside it can repeat.
        messagesFlow.update { messages ->
            val mutableMessages = messages.toMutableList()
            // Only the newest LoadingData is replaced; any earlier loading entries stay as they
            // are.
            val index = mutableMessages.indexOfLast { it is LoadingData }

            // 如果有现有的 loading，直接更新
            if (index != -1) {
                val targetLoadingData = mutableMessages[index] as LoadingData
                XHSLog.r(logTag2, "updateLoading: 找到现有loading at index=$index，直接更新")
                // A dismissing update leaves the list untouched, resets lastActiveTime to 0, keeps
                // the existing entry in loadingData and clears currentLoading.
                if (data.isDismissing) {
                    XHSLog.r(logTag2, "updateLoading: status=done，打埋点但不更新列表 isDismissing 状态")
                    trackLoadingImpression(targetLoadingData)
                    lastActiveTime = 0L
                    loadingData = targetLoadingData
                    currentLoading = null
                    // 不修改 mutableMessages，保持原有的 loading 数据在 UI 上留存
                } else {
                    val oldStream = targetLoadingData.detail?.thinkRound ?: -1
                    val newStream = data.detail?.thinkRound ?: -1
                    val oldStep = targetLoadingData.isDetailMode
                    val newStep = data.isDetailMode
                    // A missing detail counts as round -1, so two updates without detail and with
                    // the same mode are not a change. Only a change tracks the old loading and
                    // restarts lastActiveTime.
                    if (oldStream != newStream || oldStep != newStep) {
                        trackLoadingImpression(targetLoadingData)
                        lastActiveTime = System.currentTimeMillis()
                        currentLoading = data
                    } else {
                        currentLoading = data
                    }
                    mutableMessages[index] = data
                }
            } else {
                XHSLog.z(logTag2, "updateLoading: 未找到现有loading，移除占位符并添加新的")
                // Placeholders are removed only when no loading exists yet. A dismissing loading
                // is still appended but does not become current.
                mutableMessages.removeAll { it is ChatPlaceholder }
                mutableMessages.add(data)
                if (!data.isDismissing ) {
                    lastActiveTime = System.currentTimeMillis()
                    currentLoading = data
                }
            }
            mutableMessages
        }
    }

    // 从最新消息开始查找最后一张澄清卡片
    fun getLastClarifyCard(): ChatAnswerClarifyCard? {
        val proxyResult = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93689)
        if (proxyResult.isSupported) {
            return proxyResult.result as ChatAnswerClarifyCard?
        }
        val message = messagesFlow.value.lastOrNull { it !is ChatPlaceholder && it is ChatAnswerClarifyCard }
        return message as? ChatAnswerClarifyCard
    }

    // 比较列表中最大的 seqId 与服务端最大 seqId
    fun hasShownMaxSeqIdMessage(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93816)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // The volatile field is read once so the check and the log use the same value.
        val serverSeqId = serverMaxSeqId
        // Zero or less means the server maximum is not known yet; the list is then treated as
        // fully shown.
        if (serverSeqId <= 0) {
            XHSLog.r(logTag2, "hasShownMaxSeqIdMessage: 预拉未就绪 serverMaxSeqId=$serverSeqId")
            return true
        }
        // Messages without a seqId count as 0, and an empty list gives 0. With a UI maximum of 120
        // and a server maximum of 121 this returns false.
        val uiMaxSeqId = messagesFlow.value.maxOfOrNull { ChatUtils.getSeqIdOf(it) ?: 0 } ?: 0
        val shown = uiMaxSeqId >= serverSeqId
        XHSLog.r(logTag2, "hasShownMaxSeqIdMessage: uiMaxSeqId=$uiMaxSeqId serverMaxSeqId=$serverSeqId shown=$shown")
        return shown
    }

    fun onFirstScreenReady(source: String) {
        if (PatchProxy.proxyVoid1Para(source, this, ChatViewModel::class.java, 93575)) {
            return
        }
        // complete only succeeds the first time, so the initial auth check runs at most once
        // whatever the source. A null initialAuthFlag counts as false.
        if (readyDeferred.complete(Unit)) {
            XHSLog.r(logTag2, "firstScreenReady completed: $source")
            xhsDataAuthDispatcher.checkAndTriggerInitial(initialAuthFlag == true)
        }
    }

    fun updateMessageStates(
        multiSelectMode: Boolean,
        selectedIndex: Int?
    ) {
        if (PatchProxy.proxyVoid2Para(multiSelectMode, selectedIndex, this, ChatViewModel::class.java, 93773)) {
            return
        }
        messagesFlow.update { messages ->
            messages.mapIndexed { index, message ->
                var updatedMessage = ChatUtils.withMultipleSelect(message, multiSelectMode)
                
                // 设置选中状态（如果是选中的消息）
                if (selectedIndex != null && index == selectedIndex) {
                    updatedMessage = ChatUtils.withSelectedState(updatedMessage, true)
                    selectMessage(index)
                }
                
                updatedMessage
            }
        }
    }

    fun clearDataAndLogin() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93757)) {
            return
        }
        XHSLog.r(logTag2, "clearDataAndStartLogin: 清除数据并跳转登录")
        ChatCache.reset()
        AccountManager.logout()
        MainService.logoutAndToLogin()
    }

    /**
     * 隐藏所有 ChatDRRetryHint 的按钮
     */
    fun hideAllDRHintButtons() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93877)) {
            return
        }
        XHSLog.r(DRLOG_TAG, "hideAllDRHintButtons: 隐藏所有 DR Hint 按钮")
        
        messagesFlow.update { messages ->
            messages.map { message ->
                if (message is ChatDRRetryHint && !message.isButtonHidden) {
                    XHSLog.r(DRLOG_TAG, "hideAllDRHintButtons: 隐藏 hint 按钮, researchId=${message.researchId}")
                    message.copy(isButtonHidden = true)
                } else {
                    message
                }
            }
        }
    }

    /**
     * 标记攻略模式引导弹窗已显示
     */
    fun markStrategyGuideShown(version: Int) {
        if (PatchProxy.proxyVoid1Para(version, this, ChatViewModel::class.java, 93881)) {
            return
        }
        Settings.setHasShownStrategyModeGuide(true)
        Settings.setSkillsGuideShownVersion(version)
        XHSLog.r(logTag2, "攻略模式引导弹窗已标记为已显示, version=$version")
    }

    /**
     * 从最新消息开始查找最后一条 ChatAnswer，没有则查找 ChatAnswerLoading
     */
    fun getLatestAnswerText(): String {
        val proxyResult = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93623)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        val messages = messagesFlow.value
        // The result is the message id of the newest ChatAnswer, or of the newest
        // ChatAnswerLoading when there is none. It is empty when neither exists or the id is null.
        var message = messages.lastOrNull { it is ChatAnswer }

        if (message == null) {
            message  = messages.lastOrNull { it is ChatAnswerLoading }
        }
        return if (message != null) {
            ChatUtils.getMessageId(message) ?: ""
        } else {
            ""
        }
    }

    /**
     * 重置推荐数据
     */
    fun resetSuggestions() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93900)) {
            return
        }
        streamJob?.cancel()
        streamJob = null
        // LiveData.setValue must be called on the main thread.
        optionsList.value = emptyList()
        sugInfoViewModel.updateSugResult(null)
    }

    /**
     * 隐藏指定 researchId 对应的 ChatDRRetryHint 按钮
     * @param researchId 要隐藏按钮的 hint 的 researchId
     */
    fun hideDRHintButton(researchId: String) {
        if (PatchProxy.proxyVoid1Para(researchId, this, ChatViewModel::class.java, 93875)) {
            return
        }
        XHSLog.r(DRLOG_TAG, "hideDRHintButton: researchId=$researchId")
        
        messagesFlow.update { messages ->
            messages.map { message ->
                if (message is ChatDRRetryHint && message.researchId == researchId) {
                    message.copy(isButtonHidden = true)
                } else {
                    message
                }
            }
        }
    }

    fun reportBubbleShow(wrapper: RenderMessageWrapper, DRChatList: Boolean) {
        if (PatchProxy.proxyVoid2Para(wrapper, DRChatList, this, ChatViewModel::class.java, 93808)) {
            return
        }
        val now = System.currentTimeMillis()
        val message = wrapper.message

        // 提取消息信息
        val utils = ChatUtils
        val messageId = utils.getMessageId(message) ?: utils.getRichItemMessageId(message)
        val messageType = utils.getMessageType(message)

        // 计算 query_index 和 message_size
        val queryIndex = utils.findLastAskIndex(messagesFlow.value)
        val allMessages = messagesFlow.value.filter { it !is ChatAnswerLoading && it !is LoadingData }
        val messageSize = allMessages.size

        XHSLog.r(logTag2, "bubbleShow: queryIndex:$queryIndex messageSize:$messageSize")

        // 根据 DRChatList 计算 query_index
        val finalQueryIndex = if (DRChatList) {
            // DRChatList：message_size - query_index - 1
            messageSize - queryIndex - 1
        } else {
            // 否则：message_size - query_index
            messageSize - queryIndex
        }
        // 根据 finalQueryIndex 选择时间戳：finalQueryIndex == 1 时用 lastMessageTime2，否则用 lastAckTime
        val baseTime = if (finalQueryIndex == 1) {
            lastMessageTime2
        } else {
            lastAckTime
        }
        // When the chosen base time is still 0, the delta equals the current time.
        val deltaMessageTime = now - baseTime
        val actualMsgTime = if (DRChatList) lastActivityTime else now

        val taskId = utils.getTaskId(message)
        val taskType = if (isSubChat) "sub" else "main"
        // An empty traceId gives no query ids. Otherwise these are the msgIds of asks sharing that
        // traceId, without empty ids.
        val querySendTraceId = wrapper.traceId.ifEmpty { null }
        val queryIds = if (querySendTraceId != null) {
            messagesFlow.value
                .filterIsInstance<ChatAsk>()
                .filter { it.traceId == querySendTraceId }
                .map { it.msgId}
                .filter { it.isNotEmpty() }
        } else {
            emptyList()
        }
        UBATrackerUtils.bubbleShow(
            msgId = messageId ?: "",
            inputType = messageType,
            turn = finalQueryIndex,
            bubbleWaitingTime = deltaMessageTime,
            bubbleStartTime = actualMsgTime,
            bubbleEndTime = now,
            traceId = wrapper.traceId,
            taskId = taskId,
            skillId = getCurrentScene(),
            sessionType = taskType,
            queryMessageIds = queryIds,
            chatId  = chatId ?: ""
        )
        // Set after reporting, so the next report measures its delta from this one.
        lastAckTime = now
    }

    fun getPayWay(cashierBean: CashierBean?, tConsumePointsStatus: String): IPayWay? {
        val proxyResult = PatchProxy.proxy2Para(cashierBean, tConsumePointsStatus, this, ChatViewModel::class.java, 93921)
        if (proxyResult.isSupported) {
            return proxyResult.result as IPayWay?
        }
        if (cashierBean == null) {
            return null
        }
        // tConsumePointsStatus is used as a key into extraParams; a missing key passes null.
        return CashierSelectHolder.createPayWay(cashierBean, extraParams[tConsumePointsStatus])
    }

    // ==================== 后台 Deferred 最新消息预拉取 ====================
    /**
     * 最新消息段预拉取结果。
     *
     * [chatId] 用来记录这份结果绑定的是哪个会话，
     * 前台据此判断结果是否已过期。
     */
    data class LatestSegmentResult(
        val chatId: String?,
        val list: List<Any>,
        val successful: Boolean,
    )

    /**
     * 清空 skillSessionId
     */
    fun clearSkillSessionId() {
        // Logs and clears only when an id is set, so repeated calls stay silent.
        if (skillSessionId != null) {
            infoAppLog(logTag2, "clearSkillSessionId: cleared, old=$skillSessionId")
            skillSessionId = null
        }
    }

    // 消息是否已发送到后端
    private var isMessageSentToBackend : Boolean = false

    /**
     * 替换 chat message中， 如果存在就替换
     */
    fun updateChatMessage(message: Any) {
        // Only the first entry that the new message supersedes is replaced. If none matches, the
        // list keeps equal contents, and StateFlow emits nothing for an equal value.
        messagesFlow.update { messages ->
            val mutableList = messages.toMutableList()
            val messageIndex = mutableList.indexOfFirst { oldMessage ->
                ChatUtils.isNewerVersion(oldMessage, message)
            }
            if (messageIndex != -1){
                infoAppLog(logTag2, "updateChatMessage-> 更新消息index:${messageIndex} oldMessage:${mutableList[messageIndex]} newMessage:${message}")
                mutableList[messageIndex] = message
            }
            return@update mutableList
        }
    }

    // 消费预拉取的最新消息段，未命中或为空时重试一次
    suspend fun consumeOrRefetchLatestSegment(): List<Any>? {
        val chatIdAtCall = getSessionChatId()
        // A prefetch is used only while currentChatId still matches the chat id read now, so a
        // result started for another chat is ignored.
        val deferred = latestSegmentDeferred?.takeIf { currentChatId == chatIdAtCall }
        // The field is cleared whether or not the prefetch matched, so each prefetch is consumed
        // at most once and a later call goes straight to the retry.
        latestSegmentDeferred = null

        // 消费预拉取 Deferred
        val preloadResult: LatestSegmentResult? = try {
            deferred?.await()
        } catch (_: Throwable) {
            null
        }

        // A successful but empty result counts as a miss. The chat id is checked again because the
        // result records which chat it was fetched for.
        if (preloadResult?.successful == true && preloadResult.list.isNotEmpty() && preloadResult.chatId == chatIdAtCall) {
            infoAppLog(logTag2, "scrollToNewest: use preload, chatId=$chatIdAtCall size=${preloadResult.list.size}")
            return preloadResult.list
        }

        // 预拉取空/失败 → 重试 1 次
        infoAppLog(logTag2, "scrollToNewest: preload miss/empty, retry once, chatId=$chatIdAtCall")
        val retryResult = try {
            // One direct request for the latest segment. It runs on IO, and any exception from it
            // makes retryResult null.
            withContext(Dispatchers.IO, ChatViewModelConsumeOrRefetchLatestSegmentRetry(this, chatIdAtCall))
        } catch (_: Throwable) {
            null
        }

        if (retryResult?.successful == true && retryResult.list.isNotEmpty() && retryResult.chatId == chatIdAtCall) {
            infoAppLog(logTag2, "scrollToNewest: use retry, chatId=$chatIdAtCall size=${retryResult.list.size}")
            return retryResult.list
        }

        // 两次都没拿到：返回 null，保持当前列表
        warnAppLog(logTag2, "scrollToNewest: retry also empty, keep current list and scroll to bottom")
        // Null tells the caller to keep the list it already shows. It is not an empty history.
        return null
    }

    /**
     * 隐藏深度研究引导按钮，并同步更新缓存
     */
    fun hideDeepResearchGuideButton(msgId: String) {
        // This is assigned inside the update lambda so the cache receives the same copy that went
        // into the flow. If several guides share msgId, the last one is cached.
        var updatedGuide: ChatAnswerDeepResearchGuide? = null
        messagesFlow.update { messages ->
            messages.map { message ->
                if (message is ChatAnswerDeepResearchGuide && message.msgId == msgId) {
                    val guide = message.copy(isButtonHidden = true)
                    updatedGuide = guide
                    guide
                } else {
                    message
                }
            }
        }
        // The cache is written only when a guide was actually hidden.
        updatedGuide?.let { guide ->
            ChatMessageCache.updateMessage(getSessionChatId(), msgId, guide)
        }
        infoAppLog(drLogTag, "hideDeepResearchGuideButton: msgId=$msgId")
    }

    /**
     * 恢复渲染
     */
    fun resumeRender() {
        infoAppLog(logTag2, "resumeRender: 恢复渲染")
        isRenderEnabled.value = true
    }

    /**
     * 发送新消息，刷新消息列表
     */
    fun addMessage(
        chatMessage: Any,
        seqId: Int? = null,
        idx: String? = null
    ) {
        messagesFlow.update { messages ->
            val mutableList = messages.toMutableList()
            // The use case returns the whole new list, which replaces the current one.
            val newMessage = renderRichTextUseCase.updateRichTextMessage(chatMessage, mutableList, seqId, idx ?: "")
            newMessage
        }
    }


    /**
     * 获取加载中的DRPlanning阶段数据
     * 检查是否有未完成的DRPlanning阶段数据，如果有且还没有对应的报告卡片，则生成一条DRPlanning消息
     */
    fun fetchLoadingMessageList() {
        infoAppLog(logTag2, "getLoadingMessageList: 开始请求历史未完成的DRPlanning阶段数据")
        // The request runs on IO. On a failed response it returns without touching the list, and
        // exceptions are only logged.
        viewModelScope.launch(Dispatchers.IO) {
            val scene = logTag2
            try {

                val request = RequestLoadingMessageListBean(chatId = getSessionChatId())
                val response = chatRepository.getLoadingMessageList(request)
                if (!response.isSuccess) {
                    errorAppLog(scene, "getLoadingMessageList failed, response.isSuccess = false")
                    return@launch
                }
                val data = response.data
                val newList = data?.loadingMessageList
                infoAppLog(scene, "getLoadingMessageList: response.data.size: ${response.data}")
                if (!newList.isNullOrEmpty()) {
                    infoAppLog(scene, "getLoadingMessageList: 存在未完成的DRPlanning阶段数据, size: ${newList.size}")

                    // ==================== 竞态防护：检查是否已有报告卡片 ====================
                    val currentMessages = messagesFlow.value
                    // These cards are only logged. The skip decision below re-reads messagesFlow
                    // for each item, so cards that arrive while the loop runs are also seen.
                    val existingReportCards = currentMessages.filterIsInstance<ChatAnswerReportCard>()
                    infoAppLog(scene, "getLoadingMessageList: 当前消息列表中的报告卡片数量=${existingReportCards.size}")
                    existingReportCards.forEach { card ->
                        infoAppLog(scene, "getLoadingMessageList: [报告卡片] msgId=${card.msgId}, researchId=${card.researchId}")
                    }
                    for (loadingMessage in newList) {

                        // Loading entries without content never produce a planning card.
                        loadingMessage.content?.let { content ->
                            // 竞态防护：检查该 loadingMessage 对应的 researchId 是否已有报告卡片
                            val hasReportCard = messagesFlow.value.any {
                                it is ChatAnswerReportCard && it.researchId == loadingMessage.researchId
                            }
                            infoAppLog(scene, "getLoadingMessageList: researchId=${loadingMessage.researchId} 是否已有报告卡片=$hasReportCard")
                            // A report card for the same researchId means this research already
                            // has a result, so no planning card is added for it.
                            if (hasReportCard) {
                                infoAppLog(scene, "getLoadingMessageList: 已存在报告卡片，跳过 Planning 卡片创建, researchId=${loadingMessage.researchId}")
                            } else {
                                val planningMessage = ChatAnswerDRPlanningMessage(
                                    msgId = loadingMessage.id,
                                    generateId = loadingMessage.generateId,
                                    researchId = loadingMessage.researchId,
                                    items = content,
                                    drStatus = loadingMessage.drStatus,
                                    chatId = loadingMessage.chatId,
                                    seqId = loadingMessage.seqId,
                                    remainingTime = loadingMessage.remainingTime
                                )

                                infoAppLog(scene, "getLoadingMessageList: chatid: ${loadingMessage.chatId}, seqId: ${loadingMessage.seqId}, 找到一条未完成的Planning数据： $planningMessage")
                                upsertDRPlanningCard(planningMessage, false)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // 异常处理：记录异常信息，但不影响其他业务流程
                errorAppLogWithThrowable(scene, "getLoadingMessageList: 获取冷启loading数据失败", e)
            }
        }
    }

    fun appendRichItemSource(chatRichItemSource: ChatRichItemSource, index: Int?) {
        // The list is copied before it is handed over, so the flow receives a new list rather than
        // a mutated current value. update may run this block again if another writer changes the
        // value first.
        messagesFlow.update { currentList ->
            renderRichTextUseCase.addChatRichMessageSource(currentList.toMutableList(), chatRichItemSource, index)
        }
    }

    // 重试 DeepResearch 消息
    fun retryDrMessage(traceId: String, drTaskType: DRTaskType, eventResearchId: String) {
        XHSLog.infoAppLog(logTag2, "retryDRMessage: traceId=$traceId, drTaskType=$drTaskType, eventResearchId=$eventResearchId")
        
        // 对于 PLANNING、SEARCH、REPORT 阶段，调用 resume 接口重试
        val resumeTypes = listOf(DRTaskType.PLANNING, DRTaskType.SEARCH, DRTaskType.REPORT)
        // Only PLANNING, SEARCH and REPORT resume the existing research through the resume call
        // and return here. Any other stage falls through and resends the original asks as a new
        // DeepResearch message.
        if (drTaskType in resumeTypes) {
            XHSLog.infoAppLog(logTag2, "retryDRMessage: ${drTaskType.name} 阶段重试，调用 submitResumeDRPlanning")
            
            // 从事件中获取 researchId，如果没有则使用当前的
            val researchId = if (eventResearchId.isNotEmpty()) eventResearchId else getActiveResearchId()
            // A non-empty research id from the event wins. An empty event id falls back to
            // getActiveResearchId().
            XHSLog.infoAppLog(logTag2, "retryDRMessage: researchId=$researchId")
            
            // With no research id nothing is retried and the retry hints stay visible. They are
            // removed only in the success callback.
            if (!researchId.isNullOrEmpty()) {
                submitResumeDRPlanning(
                    researchId = researchId,
                    onSuccess = {
                        XHSLog.infoAppLog(logTag2, "retryDRMessage: submitResumeDRPlanning 成功")
                        removeDRRetryHints()
                    },
                    onFailed = {
                        XHSLog.errorAppLog(logTag2, "retryDRMessage: submitResumeDRPlanning 失败")
                    }
                )
            } else {
                XHSLog.warnAppLog(logTag2, "retryDRMessage: 未找到 researchId")
            }
            return
        }

        val chatUtils = ChatUtils
        // The trace id is mapped to the uuid shared by every ask of the original turn, so all of
        // its parts can be collected below.
        val targetUuid = chatUtils.findUuidByTraceId(messagesFlow.value, traceId)

        if (targetUuid.isNullOrEmpty()) {
            XHSLog.warnAppLog(logTag2, "retryDRMessage: 未找到 traceId=$traceId 对应的 uuid")
            return
        }

        val allAskList = chatUtils.filterAsksByUuid(messagesFlow.value, targetUuid)
        if (allAskList.isEmpty()) {
            XHSLog.warnAppLog(logTag2, "retryDRMessage: 未找到 uuid=$targetUuid 对应的消息")
            return
        }

        // 7. 更新原始消息状态为 Success
        updateChatAskState(QueryState.Success, targetUuid, isFocusUpdate = true)

        // 8. 移除可能存在的 DR 重试提示
        removeDRRetryHints()

        // 9. 创建新的混合消息，使用新的 uuid
        val builder = MessageFactory.mixedMessage()

        // Event and phase are always set to DeepResearch and Clarify here, whatever the original
        // ask carried.
        val newMixedMessage = applyCommonFields(builder)
        newMixedMessage.event(UpMessageEvent.DeepResearch.value)
        newMixedMessage.phase(UpMessagePhase.Clarify.value)
        newMixedMessage.packageId(chatId)

        val hasChatAskProductCardList = allAskList.any { it is ChatAskProductCardList }
        val productCards = getProductCards()
        val hasGlobalProductCardList = productCards.isNotEmpty()
        // Product cards, whether on the ask or held globally, suppress images. When
        // shouldUseProductCardList is true, no ChatAskImage content goes into the new message.
        val shouldUseProductCardList = hasChatAskProductCardList || hasGlobalProductCardList

        if (!shouldUseProductCardList) {
            val chatAskImages = allAskList.filterIsInstance<ChatAskImage>()
            chatAskImages.forEach { image ->
                newMixedMessage.addImages(image.images)
            }
        }

        val chatAskXhsCards = allAskList.filterIsInstance<ChatAskXhsCard>()
        chatAskXhsCards.forEach { xhsCard ->
            val internalData = InternalMessageData(
                type = MessageType.XhsCard.value,
                content = xhsCard.originContent
            )
            newMixedMessage.addMessage(internalData)
        }

        // Product card lists from the original ask take precedence. The global cards from
        // getProductCards() are added only when the ask had none, so the two are never both
        // included.
        if (hasChatAskProductCardList) {
            val chatAskProductCardLists = allAskList.filterIsInstance<ChatAskProductCardList>()
            chatAskProductCardLists.forEach { productCardList ->
                val internalData = InternalMessageData(
                    type = MessageType.ProductCard.value,
                    content = productCardList.originContent
                )
                newMixedMessage.addMessage(internalData)
            }
        } else if (hasGlobalProductCardList) {
            newMixedMessage.addProductCards(productCards)
        }

        // Parts are added in this order: images, XHS cards, product cards, then texts.
        // retryModelFailedMessage uses the same order.
        val chatAskTexts = allAskList.filterIsInstance<ChatAskText>()
        chatAskTexts.forEach { text ->
            newMixedMessage.addText(text.content)
        }

        val newChatMixedMessage = newMixedMessage.build()

        XHSLog.infoAppLog(logTag2, "retryDRMessage: 创建新消息，新 uuid=${newChatMixedMessage.uuid}")

        // The new ask, under its new uuid, is rendered locally before it is sent.
        onSendMessage(newChatMixedMessage)
        sendMessage(newChatMixedMessage)
    }

    fun hideOldDrHintButtons(currentResearchId: String?) {
        XHSLog.infoAppLog(drLogTag, "hideOldDRHintButtons: currentResearchId=$currentResearchId")
        // A hint is copied only when its researchId differs from currentResearchId and its button
        // is still shown. Every other item keeps its instance. A null currentResearchId hides
        // every shown hint whose researchId is non-null.
        messagesFlow.update { messages ->
            messages.map { message ->
                if (message is ChatDRRetryHint &&
                    message.researchId != currentResearchId &&
                    !message.isButtonHidden) {
                    XHSLog.infoAppLog(drLogTag, "hideOldDRHintButtons: 隐藏旧的 hint 按钮, researchId=${message.researchId}")
                    message.copy(isButtonHidden = true)
                } else {
                    message
                }
            }
        }
    }

    /**
     * DR status is checked before the hot-show event is reported.
     */
    fun resetAndRefresh() {
        checkDRStatusOnResume()
        reportHotShow()
    }

    /**
     * 重试模型失败的消息
     * @param uuid 消息的 uuid
     */
    fun retryModelFailedMessage(uuid: String) {
        // The retry is tracked even when no ask is found and the method returns early.
        UBATrackerUtils.retrySendQuery(pageSource)

        val chatUtils = ChatUtils
        val allAskList = chatUtils.filterAsksByUuid(messagesFlow.value, uuid)

        if (allAskList.isEmpty()) {
            XHSLog.warnAppLog(logTag2, "retryModelFailedMessage: 未找到 uuid=$uuid 的消息，无法重试")
            return
        }

        // 更新原始消息状态为 Success
        updateChatAskState(QueryState.Success, uuid, isFocusUpdate = true)

        // If the first item is not a ChatAsk, the event is null and is not copied to the new
        // message.
        val firstMessage = allAskList.firstOrNull() as? ChatAsk
        val originalEvent = firstMessage?.event
        // The message is resent under the current chatId, not an id stored on the original ask.
        val originalChatId = chatId

        XHSLog.infoAppLog(logTag2, "retryModelFailedMessage: 原始消息 event=$originalEvent")

        // 检查是否只有一条 XHS 卡片，如果是则按普通聊天老的重试方法走，不使用混合消息
        if (allAskList.size == 1 && allAskList.firstOrNull() is ChatAskXhsCard) {
            // A turn made of exactly one XHS card is resent as a plain XHS card message instead of
            // a mixed message.
            val xhsCard = allAskList.firstOrNull() as ChatAskXhsCard

            val newChatXhsCardMessage = applyCommonFields(MessageFactory.xhsCardMessage())
                .content(xhsCard.originContent)
                .packageId(originalChatId)

            // 传递 event 到新消息
            if (!originalEvent.isNullOrEmpty()) {
                newChatXhsCardMessage.event(originalEvent)
            }

            val newChatXhsCardMessageBuilder = newChatXhsCardMessage.build()

            onSendMessage(newChatXhsCardMessageBuilder)
            sendMessage(newChatXhsCardMessageBuilder)

            return
        }

        // 创建新的混合消息，使用新的 uuid
        val builder = MessageFactory.mixedMessage()

        // This follows the same assembly as retryDrMessage, except that the event is copied from
        // the original ask only when non-empty and no phase is set.
        val newMixedMessage = applyCommonFields(builder)
        newMixedMessage.packageId(originalChatId)

        // 传递 event 到新消息
        if (!originalEvent.isNullOrEmpty()) {
            newMixedMessage.event(originalEvent)
        }

        // 将所有 ChatAsk 消息转换成 internalMessage 塞到 mixedMsg 里
        val hasChatAskProductCardList = allAskList.any { it is ChatAskProductCardList }
        val productCards = getProductCards()
        val hasGlobalProductCardList = productCards.isNotEmpty()
        val shouldUseProductCardList = hasChatAskProductCardList || hasGlobalProductCardList

        if (!shouldUseProductCardList) {
            val chatAskImages = allAskList.filterIsInstance<ChatAskImage>()
            chatAskImages.forEach { image ->
                newMixedMessage.addImages(image.images)
            }
        }

        val chatAskXhsCards = allAskList.filterIsInstance<ChatAskXhsCard>()
        chatAskXhsCards.forEach { xhsCard ->
            val internalData = InternalMessageData(
                type = MessageType.XhsCard.value,
                content = xhsCard.originContent
            )
            newMixedMessage.addMessage(internalData)
        }

        if (hasChatAskProductCardList) {
            val chatAskProductCardLists = allAskList.filterIsInstance<ChatAskProductCardList>()
            chatAskProductCardLists.forEach { productCardList ->
                val internalData = InternalMessageData(
                    type = MessageType.ProductCard.value,
                    content = productCardList.originContent
                )
                newMixedMessage.addMessage(internalData)
            }
        } else if (hasGlobalProductCardList) {
            newMixedMessage.addProductCards(productCards)
        }

        val chatAskTexts = allAskList.filterIsInstance<ChatAskText>()
        chatAskTexts.forEach { text ->
            newMixedMessage.addText(text.content)
        }

        val newChatMixedMessage = newMixedMessage.build()

        XHSLog.infoAppLog(logTag2, "retryModelFailedMessage: 创建新消息，新 uuid=${newChatMixedMessage.uuid}, event=${newChatMixedMessage.event}")

        onSendMessage(newChatMixedMessage)
        sendMessage(newChatMixedMessage)
    }

    /**
     * A deselect is handled only for the currently selected position. Deselecting any other
     * position does nothing.
     */
    fun onSelectionChanged(isSelected: Boolean, position: Int) {
        if (isSelected) {
            // 处理选中逻辑
            selectMessage(position)
        } else if (!isSelected && position == currentIndex) {
            // 单独处理取消选中
            hideRoundButton()
        }
    }

    fun copyMessageText(position: Int, content: String? = null) {
        val allMessages = messagesFlow.value
        var copyText = content

        // An explicit content argument takes precedence even when it is empty. Only null falls
        // back to the message at position.
        if (copyText == null) {
            // An out-of-range position yields null, which lands in the else branch and copies
            // nothing.
            val message = allMessages.getOrNull(position)
            copyText = when (message) {
                is ChatAskText -> message.content
                is ChatAnswerText -> message.content
                is ChatAnswerRichText -> ChatUtils.getRichTextContent(message)
                is ChatAnswerTaskRichText -> ChatUtils.getTaskRichTextContent(message)
                else -> {
                    XHSLog.warnAppLog(logTag2, "copyMessageText: 不支持复制的消息类型: ${message?.javaClass?.simpleName}")
                    null
                }
            }
        }
        XHSLog.infoAppLog(logTag2, "copyMessageText: position:$position copyText:${copyText}")

        // The toast appears only when text was actually copied.
        if (copyText != null) {
            ClipboardUtils.copy(XYUtilsCenter.getContext(), null, copyText)
            CommonToast.showToast("复制成功")
        }
    }

    /**
     * Maps a message to its MessageType value as a string. Null and unlisted types yield UnKnow,
     * and rich items and markdown tables all report RichText.
     */
    fun resolveMessageType(message: Any?): String {
        val isRichMessage = message is ChatAnswerRichText ||
                message is ChatRichItemText ||
                message is ChatRichItemMark ||
                message is ChatRichItemTab ||
                message is ChatRichItemImage ||
                message is ChatRichItemVideo ||
                message is ChatRichItemSource

        return when {
            message is ChatAnswerText -> MessageType.Text.value.toString()
            message is ChatAnswerImage -> MessageType.Image.value.toString()
            message is ChatAnswerVideo -> MessageType.Video.value.toString()
            isRichMessage || message is ChatMarkdownTableData -> MessageType.RichText.value.toString()
            message is ChatAnswerXhsCard -> MessageType.XhsCard.value.toString()
            message is ChatMapModel ->MessageType.Map.value.toString()
            message is ChatAnswerNoteCard -> MessageType.Preferred.value.toString()
            message is ChatAnswerDRPlanningMessage -> MessageType.Planning.value.toString()
            message is ChatAnswerClarifyCard -> MessageType.Clarify.value.toString()
            message is ChatAnswerReportCard -> MessageType.Report.value.toString()
            message is ChatAnswerPrizeCard -> MessageType.PrizeCard.value.toString()
            message is ChatAnswerCiteText -> MessageType.CiteText.value.toString()
            message is ChatAnswerTask -> MessageType.Task.value.toString()
            message is ChatAnswerTaskRichText -> MessageType.TaskRichText.value.toString()
            message is ChatAnswerMultiColumnCard -> MessageType.MultiColumnCard.value.toString()
            message is ChatAnswerRecommendBigCard -> MessageType.RecommendBigCard.value.toString()
            message is ChatAnswerCheckoutCard -> MessageType.CheckoutCard.value.toString()
            message is ChatAnswerClarifyCardV2 -> MessageType.ClarifyCard.value.toString()
            message is ChatRichItemProduct -> MessageType.ProductList.value.toString()
            else -> MessageType.UnKnow.value.toString()
        }
    }

    /**
     * 订单创建失败通知 LiveData
     */
    private val _orderCreateFailedLiveData = MutableLiveData<OrderCreateFailedData>()

    /**
     * 支付请求 LiveData
     */
    private val _paymentRequestLiveData = MutableLiveData<PaymentRequestInfo>()

    /**
     * Converted once, on first access. Later changes to messagesFlow do not show here.
     */
    private val chatAnswerCards by lazy {
        ChatUtils.convert(messagesFlow.value)
    }

    /**
     * 刷新UI以隐藏圆形按钮
     */
    fun hideRoundButton() {
        // When the proxy call returns true, the method returns without running its own body. The
        // other methods follow the same rule.
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93787)) {
            return
        }
        // enableStreaming is a constant false, so the event always carries 1.
        val enableForce = !enableStreaming
        viewModelScope.launch {
            val emt = uiEventChannel
            emt.send(UiEvent.RoundButtonVisibility(false, if (enableForce) 1 else 0))
        }
    }

    /**
     * 刷新最后更新时间
     */
    fun refreshLastUpdate() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93622)) {
            return
        }
        lastUpdateTime = System.currentTimeMillis()
        reportInterruptWhenLeavePage()
    }

    /**
     * 重新拉起支付流程
     */
    fun retryPayment(cardId: String) {
        if (PatchProxy.proxyVoid1Para(cardId, this, ChatViewModel::class.java, 93924)) {
            return
        }
        // An unknown cardId returns silently. A card without orderId is logged as an error and no
        // request is posted.
        val card = findCheckoutCardById(cardId) ?: return
        val orderId = card.content.orderId.orEmpty()
        if (orderId.isEmpty()) {
            XHSLog.errorAppLog(logTag, "retryPayment: missing orderId for cardId=$cardId")
            return
        }
        val cashierData = card.content.cashierData
        // A pay way already chosen on the card wins over one derived from cashierData. With
        // neither, the method code falls back to 1 and the channel is empty.
        val payWay = card.selectedPayWay ?: getPayWay(cashierData, cardId)
        val payMethod = payWay?.payMethodType?.methodCode ?: 1
        val payChannel = payWay?.paymentChannel.orEmpty()
        val cashierDataJson = Gson().toJson(cashierData)
        // postValue lets this run off the main thread. Observers may see only the latest request
        // if several are posted quickly.
        _paymentRequestLiveData.postValue(
            PaymentRequestInfo(
                cardId,
                orderId,
                payMethod,
                payChannel,
                cashierDataJson
            )
        )
    }

    /**
     * 修改多选选中状态
     * @param position 在messagesFlow中的位置
     */
    fun updateSelectedState(position: Int) {
        if (PatchProxy.proxyVoid1Para(position, this, ChatViewModel::class.java, 93778)) {
            return
        }
        XHSLog.infoAppLog(logTag, "updateSelectedState: position:$position")

        // Only the item at position is replaced, and only if it is a ChatMultipleSelect. An
        // out-of-range position or another type changes nothing and fires no callback or tracking.
        messagesFlow.update { current ->
            val updated = current.mapIndexed { index, item ->
                if (index == position && item is ChatMultipleSelect) {
                    val newSelected = !item.isSelected
                    onSelectionChanged(newSelected, position)
                    trackMultipleIconClick(index, newSelected)
                    ChatUtils.withSelectedState(item, newSelected)
                } else {
                    item
                }
            }
            updated
        }
    }

    /**
     * 统计给定位置之前满足条件的消息数量。
     */
    fun countMatchingBefore(
        list: List<Any>,
        position: Int,
        predicate: (Any) -> Boolean
    ): Int {
        // When the proxy result is supported, its value is returned in place of the count.
        val result = PatchProxy.proxy3Para(list, position, predicate, this, ChatViewModel::class.java, 93697)
        if (result.isSupported) {
            return result.result as Int
        }
        // Counts items before position, with position itself excluded. A position past the end is
        // clamped. Example: with 5 items, position 3 checks indices 0 to 2, and position 8 checks
        // 0 to 4.
        if (position <= 0) return 0
        var count = 0
        val limit = position.coerceAtMost(list.size)
        for (i in 0 until limit) {
            if (predicate(list[i])) {
                count++
            }
        }
        return count
    }

    /**
     * 重新加载消息
     */
    fun reloadMessages() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93607)) {
            return
        }
        processShareData()
        loadHistory()
    }

    /**
     * DR安全校验
     * @param reSearchIds 需要撤回的消息ID列表
     */
    fun onDRSafetyTriggered(reSearchIds: List<String>) {
        if (PatchProxy.proxyVoid1Para(reSearchIds, this, ChatViewModel::class.java, 93879)) {
            return
        }
        if (reSearchIds.isEmpty()) {
            XHSLog.infoAppLog(drLogTag, "onDRSafetyTriggered: 没有需要撤回的消息，列表为空")
            return
        }

        XHSLog.infoAppLog(drLogTag, "onDRSafetyTriggered: 触发安全拦截, reSearchIds=$reSearchIds")

        setErrorMessage()

        // 如果有需要撤回的消息，发送关闭详情弹窗的事件
        if (reSearchIds.isNotEmpty()) {
            XHSLog.infoAppLog(drLogTag, "closeDRPlanningDetail: 发送关闭详情弹窗事件")
            viewModelScope.launch {
                // One event per withdrawn research id.
                reSearchIds.forEach { uiEventChannel.send(UiEvent.DRSafetyTriggered(it)) }
            }
        }
    }

    /**
     * 重发消息
     *
     * 根据原始消息重新发送。如果是纯 XHS 卡片消息，使用 xhsCardMessage 构建；
     * 否则使用 MixedMessageBuilder 构建混合消息。
     *
     * @param uuid 要重发的消息的唯一标识符
     */
    fun retrySendMessage(uuid: String) {
        if (PatchProxy.proxyVoid1Para(uuid, this, ChatViewModel::class.java, 93774)) {
            return
        }
        UBATrackerUtils.retrySendQuery(pageSource)
        // 更新状态为加载中
        updateChatAskState(QueryState.Loading, uuid, true)

        val originalMessages = ChatUtils.filterAsksByUuid(messagesFlow.value, uuid)
        // 获取事件类型
        val event = originalMessages.firstOrNull()?.event
        val packageId = chatId

        XHSLog.infoAppLog(logTag, "retrySendMessage: 原始消息 event=$event")

        // The plain card path is taken only when exactly one ask matches and it is a
        // ChatAskXhsCard. Zero matches or any mix goes to the mixed builder, which then holds only
        // uuid, packageId and event.
        if (originalMessages.size != 1 || originalMessages.firstOrNull() !is ChatAskXhsCard) {

            // 混合消息或有多条消息，使用 MixedMessageBuilder
            val msg = with(applyCommonFields(MessageFactory.mixedMessage())) {
                uuid(uuid)
                packageId(packageId)
                if (!event.isNullOrEmpty()) {
                    event(event)
                }

                // 判断是否使用服务端产品卡片
                val productCardLists = originalMessages.filterIsInstance<ChatAskProductCardList>()
                val useServerProductCard = productCardLists.isNotEmpty()
                val productCards = getProductCards()
                val useLocalProductCard = productCards.isNotEmpty()

                // 添加图片（如果不使用产品卡片）
                if (!useServerProductCard && !useLocalProductCard) {
                    originalMessages.filterIsInstance<ChatAskImage>().forEach { image ->
                        addImages(image.images)
                    }
                }

                // 添加 XHS 卡片数据
                originalMessages.filterIsInstance<ChatAskXhsCard>().forEach { card ->
                    addMessage(
                        InternalMessageData(
                            MessageType.XhsCard.value,
                            card.originContent,
                        )
                    )
                }

                // 添加产品卡片
                if (useServerProductCard) {
                    productCardLists.forEach { productCardList ->
                        addMessage(
                            InternalMessageData(
                                MessageType.ProductCard.value,
                                productCardList.originContent
                            )
                        )
                    }
                } else if (useLocalProductCard) {
                    // 使用本地产品卡片
                    addProductCards(productCards)
                }

                // 添加文本消息
                originalMessages.filterIsInstance<ChatAskText>().forEach { textAsk ->
                    val data = if (textAsk.isLottery) {
                        ExtraData(isLottery = true)
                    } else {
                        null
                    }
                    addText(textAsk.content, data)
                }
                build()
            }
            sendMessage(msg)
        } else {
            // 纯 XHS 卡片消息
            val card = originalMessages.firstOrNull() as ChatAskXhsCard
            val msg = with(applyCommonFields(MessageFactory.xhsCardMessage())) {
                content(card.originContent)
                packageId(packageId)
                uuid(uuid)
                // 设置事件类型
                if (!event.isNullOrEmpty()) {
                    event(event)
                }
                build()
            }
            sendMessage(msg)
        }
    }

    /**
     * 根据 uuid 更新对应 XHS 卡片的 share_url
     * @param uuid 消息的uuid
     * @param decodedContentList 发送回执列表
     */
    fun updateXhsCardUrls(uuid: String, decodedContentList: List<SendMessageAck>) {
        if (PatchProxy.proxyVoid2Para(uuid, decodedContentList, this, ChatViewModel::class.java, 93770)) {
            return
        }
        messagesFlow.update { currentList ->
            val updatedList = currentList.toMutableList()
            // Acks of any other type are ignored, so their order does not affect which card gets
            // which URL.
            val xhsMessages = decodedContentList.filter { it.type == MessageType.XhsCard.value }

            if (xhsMessages.isNotEmpty()) {
                var xhsIndex = 0
                updatedList.forEachIndexed { index, item ->
                    if (item is ChatAskXhsCard && item.uuid == uuid && xhsIndex < xhsMessages.size) {
                        val content = xhsMessages[xhsIndex]
                        val shareUrl = ShareSession.getWebUrl(content.content)

                        if (!shareUrl.isNullOrEmpty()) {
                            updatedList[index] = item.copy(url = shareUrl)
                            XHSLog.debugAppLog(logTag, "updateXhsCardUrls: Updated card $xhsIndex with URL: $shareUrl")
                        }
                        xhsIndex++
                    }
                }
            }
            updatedList
        }
    }

    val isNewChat: Boolean = false

    val chatTitle: StateFlow<String> get() = mutableChatTitle

    val repository: ChatRepository = ChatRepository()

    /**
     * 插入或更新 Planning 卡片；已存在同 researchId 的报告卡片时跳过
     */
    fun upsertDRPlanningCard(message: ChatAnswerDRPlanningMessage, visible: Boolean) {
        if (PatchProxy.proxyVoid2Para(message, visible, this, ChatViewModel::class.java, 93698)) return
        if (message.researchId.isBlank()) {
            XHSLog.errorAppLog(drLogTag, "createDRPlanning-> researchId 为空，跳过更新")
            return
        }
        // A missing seqId is ordered as 0.
        val seqId = message.seqId ?: 0
        XHSLog.infoAppLog(drLogTag, "createDRPlanning-> 开始插入 Planning 卡片, seqId=${seqId}, researchId=${message.researchId}")

        var changed = false
        while (true) {
            val old = messagesFlow.value
            val newList = old.toMutableList()
            val existingReportCards = newList.filterIsInstance<ChatAnswerReportCard>()
            XHSLog.infoAppLog(drLogTag, "createDRPlanning-> 当前列表大小=${newList.size}, 报告卡片数量=${existingReportCards.size}")
            XHSLog.infoAppLog(drLogTag, "createDRPlanning-> [待创建的Planning卡片] researchId=${message.researchId}")

            // A report card with the same researchId takes precedence, so no Planning card is
            // inserted or updated for it.
            val hasReportCard = newList.any { it is ChatAnswerReportCard && it.researchId == message.researchId }
            XHSLog.infoAppLog(drLogTag, "createDRPlanning-> researchId=${message.researchId} 匹配结果: hasReportCard=$hasReportCard")

            // 如果存在对应 researchId 的报告卡片，跳过 Planning 创建（避免重复）
            if (!hasReportCard) {
                // Replacing in place keeps the existing card's position instead of re-sorting by
                // seqId.
                val existingIndex = newList.indexOfFirst { it is ChatAnswerDRPlanningMessage && it.researchId == message.researchId }
                if (existingIndex != -1) {
                    XHSLog.infoAppLog(drLogTag, "createDRPlanning-> 找到已存在的 Planning 卡片(researchId匹配)，更新位置=$existingIndex")
                    newList[existingIndex] = message
                    changed = true
                } else {
                    val insertIndex = findInsertIndexBySeqId(newList, seqId, "createDRPlanning")
                    insertCard(newList, message, insertIndex, "createDRPlanning", true)
                    changed = true
                }
            } else {
                XHSLog.infoAppLog(drLogTag, "createDRPlanning-> 已存在报告卡片，跳过 Planning 卡片创建, researchId=${message.researchId}")
            }

            // Publish only if no other writer replaced the list since it was read. Otherwise
            // rebuild from the fresh value and retry.
            if (messagesFlow.compareAndSet(old, newList)) break
        }

        if (changed) {
            // 通知 UI 显示 Planning 卡片
            viewModelScope.launch {
                uiEventChannel.send(
                    UiEvent.DRPlanningCardVisibility(true, visible)
                )
            }
        }
    }

    fun getSelectedIndices(): List<Int> {
        val proxyResult = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93800)
        if (proxyResult.isSupported) return proxyResult.result as List<Int>
        val currentList = messagesFlow.value
        return currentList.mapIndexedNotNull { idx, item ->
            idx.takeIf { item is ChatMultipleSelect && item.isSelected }
        }
    }

    /**
     * 处理 Shopping 模块点赞状态变化
     */
    fun onShoppingLikeChanged(msgId: String, productId: String, isLiked: Boolean): Boolean {
        val proxyResult = PatchProxy.proxy3Para(msgId, productId, isLiked, this, ChatViewModel::class.java, 93895)
        if (proxyResult.isSupported) return proxyResult.result as Boolean
        XHSLog.infoAppLog("dian-Shopping", "onShoppingLikeChanged: msgId=$msgId, productId=$productId, isLiked=$isLiked")
        if (isLiked) {
            // The cap of 9 applies only to liking. Unliking always proceeds, and false is returned
            // only when the cap is hit.
            if (likedProductData.getCount() >= 9) {
                // 最多 9 个商品点赞
                return false
            }
            val product = findLikableProductCard(msgId, productId)
            if (product != null) {
                likedProductData.addProduct(msgId, productId, product)
            } else {
                XHSLog.warnAppLog("dian-Shopping", "onShoppingLikeChanged: like 的商品未在消息列表中找到, msgId=$msgId, productId=$productId")
            }
        } else {
            likedProductData.removeProduct(productId)
        }
        updateLikeCapsuleState()
        val productIds = likedProductData.getProductIds()
        // Suggestions follow the remaining liked set and are reset once it is empty.
        if (productIds.isNotEmpty()) {
            requestShoppingSug("recommend_like", productIds)
        } else {
            resetSuggestions()
        }
        return true
    }

    /**
     * 移除被撤回的消息，并在最靠前的移除位置插入撤回提示
     */
    fun revertMessages(list: List<RevertMessage>) {
        if (PatchProxy.proxyVoid1Para(list, this, ChatViewModel::class.java, 93810)) return
        val messageIds = ArrayList<String?>(list.size)
        for (revert in list) {
            messageIds.add(revert.msgId)
        }
        // One id is added per revert entry, even a null one, so this is empty only for an empty
        // input list.
        if (messageIds.isEmpty()) {
            XHSLog.infoAppLog(tag, "revertMessage: 没有需要revert的数据")
            return
        }
        // The first non-empty hint is used for the whole batch.
        val hint = list.firstOrNull { !it.hint.isNullOrEmpty() }?.hint
        XHSLog.infoAppLog(tag, "revertMessage: messageIds:$messageIds, hint:$hint")

        logLoadingRenderTime(false)

        var reportUrlToClose: String? = null
        // This is a compare-and-set retry loop. Each pass starts again from the current
        // messagesFlow value, so concurrent updates are not lost.
        while (true) {
            val old = messagesFlow.value
            val newList = old.toMutableList()
            var firstRemovedIndex: Int? = null
            // Walk backwards so removeAt never shifts an index still to be visited. The last hit
            // is therefore the smallest index: removals at 7 and 3 put the revert tip at 3.
            for (i in newList.indices.reversed()) {
                val item = newList[i]
                val messageId = ChatUtils.getMessageId(item)
                // Loading placeholders are dropped on every revert, whether or not their id was
                // listed.
                val shouldRemove = (messageId != null && messageIds.contains(messageId)) || item is ChatAnswerLoading || item is LoadingData
                if (shouldRemove) {
                    firstRemovedIndex = i
                    XHSLog.infoAppLog(tag, "常规Revert，msgId: $messageId")
                    val removed = newList.removeAt(i)
                    if (removed is ChatAnswerReportCard) {
                        reportUrlToClose = removed.reportData.reportH5
                    }
                }
            }
            if (firstRemovedIndex != null) {
                newList.add(firstRemovedIndex, ChatAnswerRevertTips(msgId = messageIds.filterNotNull(), hint = hint))
            }
            XHSLog.infoAppLog(tag, "revertMessage: add revert tips message at position $firstRemovedIndex, hint=$hint")
            if (messagesFlow.compareAndSet(old, newList)) break
        }
        // The detail page is closed only when a removed report card carried a non-empty URL.
        if (!reportUrlToClose.isNullOrEmpty()) {
            viewModelScope.launch {
                uiEventChannel.send(UiEvent.CloseReportDetail(reportUrlToClose ?: ""))
            }
        }
    }

    fun shouldProcessMessage(data: String?): Boolean {
        val proxyResult = PatchProxy.proxy1Para(data, this, ChatViewModel::class.java, 93576)
        if (proxyResult.isSupported) return proxyResult.result as Boolean
        return try {
            val jsonObj = Gson().fromJson(data, JsonObject::class.java)
            // Payloads without an event field are always processed. Global event types bypass the
            // chat filter.
            val eventType = jsonObj.get("event")?.asString ?: return true
            if (eventType in globalEventTypes) return true
            val incomingChatId = parseChatId(jsonObj)
            // Without a chatId, the message is accepted only while the sub chat is not ready. With
            // one, it must match the current chat.
            if (incomingChatId.isNullOrEmpty()) !isSubChatShown()
            else incomingChatId == getCurrentChatId()
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(tag, "shouldProcessMessage parse error", e)
            !isSubChatShown()
        }
    }

    fun getSelectedMessageIds(): List<String> {
        val proxyResult = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93796)
        if (proxyResult.isSupported) return proxyResult.result as List<String>
        return messagesFlow.value
            .filter { it is ChatMultipleSelect && it.isSelected }
            .map { ChatUtils.getMessageId(it).orEmpty() }
    }

    fun initChatViewModel() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93610)) return
        // Any pageSize of 0 or more, or a non-empty initialQuery, loads directly and skips
        // welcome/history. pageSize is passed on as the seqId.
        val shouldAutoLoadHistory = !initialQuery.isNullOrEmpty() || pageSize >= 0
        if (!shouldAutoLoadHistory) {
            if (isShareMode) loadShareChat()
            else if (enableStreaming) loadHistory()
            else XHSLog.infoAppLog(
                tag,
                "initChatViewModel: shouldAutoLoadHistory=false && !isNeedWelcome, skip auto history"
            )
        } else {
            val topicId = initialQuery?.takeIf { it.isNotEmpty() }
            XHSLog.infoAppLog(
                tag,
                "initSubChat: load by initialTopicId=$topicId, seqId=$pageSize, skip welcome/history"
            )
            loadMessageByTopicId(topicId, pageSize, true)
        }
        // Listeners, observation and config load run in every branch.
        initLongLinkClient()
        startObserving()
        loadInitialConfig()
    }

    fun trackRichCopyView(wrapper: RenderMessageWrapper) {
        if (PatchProxy.proxyVoid1Para(wrapper, this, ChatViewModel::class.java, 93809)) return
        val item = wrapper.message

        // 检查是否是 RichItem 消息
        if (ChatUtils.isRichItemAnswer(item) && (lastActivityTime != 0L || !ChatUtils.isRichItemComplete(item))) {
            if (lastActivityTime == 0L) {
                lastActivityTime = System.currentTimeMillis()
            } else if (ChatUtils.isRichItemComplete(item)) {
                // 完整展示
                reportBubbleShow(wrapper, true)
                val messageId = ChatUtils.getRichItemMessageId(item)
                UBATrackerUtils.richCopyViewShow(messageId.orEmpty(), pageSource)
                lastActivityTime = 0L
            }
        }
    }

    /**
     * 获取或生成 skillSessionId，格式：chatId_timestamp_userId
     * 若 chatId 为空则返回 null。
     */
    fun getOrCreateSkillSessionId(): String? {
        val proxyResult = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93553)
        if (proxyResult.isSupported) return proxyResult.result as String?
        val currentChatId = chatId ?: return null
        val existing = skillSessionId
        // Once set, the id is reused, so repeated calls return the same value, e.g.
        // "abc_<millis>_<userId>".
        val finalSkillSessionId = if (!existing.isNullOrEmpty()) existing else {
            val userId = AccountManager.getUserId()
            "${currentChatId}_${System.currentTimeMillis()}_$userId".also {
                skillSessionId = it
                XHSLog.infoAppLog(tag, "getOrGenerateSkillSessionId: generated=$it")
            }
        }
        return finalSkillSessionId
    }

    private var pendingRequestId: String? = null

    private val _titleState = MutableStateFlow("")

    /**
     * 初始化长连接客户端
     */
    fun initLongLinkClient() {
        XHSLog.infoAppLog(logTag, "$this initLongLinkClient: 开始初始化长连接客户端, messageCallback=$messageCallback")
        longLinkClient = LongLinkClientManager.getOrCreateClient(
            "diandian_app",
            logTag,
            messageCallback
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
        SessionManager.deleteSession(getSessionChatId())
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

        val scrollEvent = ChatScrollEvent(isSmooth = isSmooth, isForce = isForceScroll)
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
        ChatMessageCache.removeMessages(getSessionChatId(), msgIdList)
        topicViewModel.forceReload = true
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
        val parsed = chatParseUseCase.parseAckResponse(result.body?.let { Utils.bytesToString(it) })
        XHSLog.infoAppLog(
            logTag,
            "parseAckAndHandleUI: traceId=${message.traceId} uuid=${message.uuid} handled=${parsed.handled}" +
                    " hasPayload=${parsed.payload != null} ackSize=${parsed.ackList?.size ?: -1}" +
                    " success=${parsed.payload?.result?.success} code=${parsed.payload?.result?.code}"
        )

        // 2) 在主线程统一驱动 UI 副作用
        viewModelScope.launch(Dispatchers.Main) {
            handleQueryAckResult(message, parsed)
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
        if (getSessionChatId().isEmpty()) return

        // 取消之前的Deferred
        latestSegmentDeferred?.cancel()

        // 记录当前chat_id并重置连接状态
        val chatId = getSessionChatId()
        currentChatId = chatId
        connectState = 0

        // 启动新的Deferred preload
        latestSegmentDeferred = viewModelScope.async(Dispatchers.IO) {
            fetchLatestSegment(chatId)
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

    lateinit var selectedImages: List<ImageModel>

    var lastMsgId: String? = null

    var mChatId: String? = null

    var mTraceId: String? = null

    var mSessionId: String? = null

    val drTaskProgress: StateFlow<DRTaskProgress> get() = _drTaskProgress

    fun patchCachedMessage(event: ChatMessagePatchEvent): Any? {
        val originalMessage = ChatMessageCache.getMessageById(getSessionChatId(), event.msgId) ?: return null
        val patchedMessage = ChatMessagePatchUtils.patchMessage(originalMessage, event.patch)
        // Kotlin == calls equals, so a patch that yields an equal message counts as a no-op. Null
        // tells the caller there is nothing to apply, either because the message is not cached or
        // because the patch changed nothing.
        if (patchedMessage == originalMessage) {
            XHSLog.warnAppLog(
                logTag,
                "patchCachedMessage: patch no-op, msgId=${event.msgId}, messageType=${originalMessage::class.java.simpleName}, patch=${event.patch}"
            )
            return null
        }
        XHSLog.infoAppLog(
            logTag,
            "patchCachedMessage: update cache only, msgId=${event.msgId}, patch=${event.patch}"
        )
        return patchedMessage
    }

    // 重置卡片的点赞与商品选中状态
    fun clearCardLikes(list: MutableList<Any>) {
        list.forEachIndexed { index, item ->
            if (item is ChatAnswerMultiColumnCard && item.canLike) {
                // Likes are switched off on both the child items and the card itself, and only on
                // cards that still allow liking.
                val resetItems = item.items.map { it.copy(isLiked = false) }
                list[index] = item.copy(items = resetItems, canLike = false)
            }
        }
        list.forEachIndexed { index, item ->
            if (item is ChatAnswerRichText) {
                // mapValues is eager, so this flag is final before the check below. Rich text with
                // no selectable product keeps its original instance.
                var hasChanged = false
                val resetMap = item.contentMap.mapValues { (_, cardList) ->
                    cardList.map { card ->
                        if (card is ChatRichItemProduct && (card.canSelect || card.selectedImageUrls.isNotEmpty())) {
                            hasChanged = true
                            card.copy(selectedImageUrls = linkedSetOf(), canSelect = false)
                        } else {
                            card
                        }
                    }
                }
                if (hasChanged) {
                    list[index] = item.copy(contentMap = resetMap.toMutableMap())
                }
            }
        }
    }

    fun insertCard(list: MutableList<Any>, card: Any, insertIndex: Int, tag: String, insertAtEnd: Boolean) {
        // With insertAtEnd, index == size is a valid append position. Without it the last valid
        // index is size - 1. A negative or too-large index falls back to appending, so this never
        // throws. Example: size 3, index 7 ends up at 3.
        val maxInsertIndex = if (insertAtEnd) list.size else list.size - 1
        if (insertIndex >= 0 && insertIndex <= maxInsertIndex) {
            list.add(insertIndex, card)
            XHSLog.infoAppLog(drLogTag, "$tag: 在位置 $insertIndex 插入卡片")
        } else {
            list.add(card)
            XHSLog.infoAppLog(drLogTag, "$tag: 添加到列表末尾，位置=${list.size - 1}")
        }
    }

    /**
     * 解析 AskProduct 消息内容为商品卡片列表
     *
     * 约定：AskProduct msg.content 可能为
     * 1) JSON 数组：List<ProductCard>
     * 2) ProductCardWrapper：{"productCards":[...]}
     */
    fun parseAskProductCards(content: String): List<ProductCard> {
        // Blank input returns before any parsing, so Gson never sees an empty string.
        if (content.isBlank()) return emptyList()
        val trimmed = content.trim()
        return try {
            when {
                // A leading "{" means the wrapper object form. Anything else is parsed as a bare
                // array.
                trimmed.startsWith("{") -> {
                    val wrapper = Gson().fromJson(trimmed, ProductCardWrapper::class.java)
                    // Gson returns null for the JSON literal null, and the field may be absent, so
                    // both cases fall back to an empty list.
                    wrapper?.productCards ?: emptyList()
                }

                else -> {
                    // The anonymous TypeToken subclass keeps the List<ProductCard> type argument,
                    // which erasure would otherwise drop before Gson sees it.
                    val listType = object : TypeToken<List<ProductCard>>() {}.type
                    Gson().fromJson<List<ProductCard>>(trimmed, listType) ?: emptyList()
                }
            }
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(logTag, "parseAskProductCards: json parse error", e)
            emptyList()
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(logTag, "parseAskProductCards: illegal state", e)
            emptyList()
        }
    }

    /**
     * DSL action需要滚动到列表底部
     */
    fun scrollToListBottomForDsl() {
        XHSLog.debugAppLog(logTag, "scrollToListBottomForDsl: triggered by DSL action")
        // postValue lets the DSL action trigger this from any thread.
        scrollEvent.postValue(ChatScrollEvent(null, false, true))
    }

    /**
     * 提交补充内容
     */
    fun submitClarifyCard(
        researchId: String,
        msgId: String,
        clarifyContent: ClarifyContent,
        callback: ((Boolean) -> Unit)?
    ) {
        // With no network, the caller gets false at once and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            callback?.invoke(false)
            return
        }

        val message = buildSubmitClarifyMessage(researchId, msgId, clarifyContent)
        longLinkClient?.sendMessage(message, object : Callback {
            override fun onSuccess(result: Result) {
                XHSLog.infoAppLog(logTag2, "submitClarifyCard#onSuccess: researchId=${researchId}")
                // The result is handled on Main through viewModelScope, so it is dropped once the
                // ViewModel is cleared.
                viewModelScope.launch(Dispatchers.Main) {
                    handleClarifySuccess(msgId, callback)
                }
            }

            override fun onFailed(code: Int, info: String) {
                XHSLog.errorAppLog(
                    logTag2,
                    "submitClarifyCard#onFailed: code=${code}, info=${info}"
                )
                viewModelScope.launch(Dispatchers.Main) {
                    callback?.invoke(false)
                }
            }
        })
    }

    fun getSelectedImageSelection(): Pair<String, List<String>>? {
        val selectedMessages = messagesFlow.value
            .filterIsInstance<ChatMultipleSelect>()
            .filter { it.isSelected }

        // Exactly one selected card is required. Zero or several selected cards give null.
        if (selectedMessages.size != 1) return null

        val targetCard = selectedMessages.first()
        val imageData = when (targetCard) {
            is ChatAnswerGodCameraSingleResult -> targetCard.msgId to
                    targetCard.images.map { it.effectiveDownloadUrl }

            is ChatAnswerGodCameraGridResult -> targetCard.msgId to
                    targetCard.images.map { it.effectiveDownloadUrl }

            is ChatAnswerGodCameraScrollResult -> targetCard.msgId to
                    targetCard.images.map { it.effectiveDownloadUrl }

            else -> null
        } ?: return null

        val msgId = imageData.first
        // Empty download URLs are dropped. If none remain, or the msgId is empty, there is no
        // usable selection.
        val imageUrls = imageData.second.filter { it.isNotEmpty() }

        return if (msgId.isEmpty() || imageUrls.isEmpty()) null else msgId to imageUrls
    }

    // 页面跳转至最新一条逻辑
    fun scrollToNewestMessage() {
        // If the latest window is already shown, only auto-scroll resumes. Otherwise the latest
        // segments are loaded and replace the render list.
        if (isShowLatestMessage()) {
            // 已在最新消息窗口，恢复自动滚动
            resumeAutoScroll()
        } else {
            viewModelScope.launch {
                val fullList = consumeOrRefetchLatestSegment()
                setHistoryMessages(fullList)
            }
        }
    }

    private var historyTopicId: String? = null

    // 页面渲染控制 - 用于控制整体页面是否继续渲染
    // true: 正常渲染, false: 暂停渲染
    private val _isRenderEnabled = MutableStateFlow(true)

    fun pauseRender() {
        // When PatchProxy reports that it handled the call, the body is skipped. The same guard
        // opens every method and callback in this class.
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93628)) {
            return
        }
        XHSLog.infoAppLog(logTag, "pauseRender: 暂停渲染")
        _isRenderEnabled.value = false
    }

    /**
     * 提交澄清卡片V2
     */
    fun submitClarifyCardV2(msgId: String, cardContent: ClarifyCardContent, onResult: ((Boolean) -> Unit)?) {
        if (PatchProxy.proxyVoid3Para(msgId, cardContent, onResult, this, ChatViewModel::class.java, 93741)) {
            return
        }
        // A blocked send reports false right away, before any message is built or sent.
        if (ChatUtils.isUserBanned()) {
            onResult?.invoke(false)
            return
        }
        // 无用户补充内容
        val cardData = Gson().toJson(cardContent)

        // The outer UpdateSendMessage gets a fresh trace id and a new UUID on every submit.
        val updateData = MessageUpdateData(
            chatId = getSessionChatId(),
            message = MessageUpdateBody(
                type = MessageType.ClarifyCard.value,
                msgId = msgId,
                content = cardData
            ),
            packageId = chatId,
            chatMode = pendingCheckoutType()
        )

        val updateMessage = UpdateSendMessage(
            uuid = MessageBuilder.generateUUID(),
            data = updateData,
            traceId = TraceIdUtil.generateTraceId()
        )

        // Both submit paths use the same service id, biz id, timeout and retry count. Change them
        // together.
        val upMessage = UpMessage().apply {
            serviceId = "diandian2nd"
            timeout = 10_000
            retryCount = 3
            bizId = "diandian_app"
            body = Utils.toJsonBytes(updateMessage)
        }
        XHSLog.infoAppLog(logTag, "submitClarifyCardV2: msgId=$msgId")

        // With no longLinkClient, nothing is sent and onResult is never invoked.
        longLinkClient?.sendMessage(upMessage, object : Callback {
            override fun onSuccess(result: Result) {
                if (PatchProxy.proxyVoid1Para(result, this, javaClass, 93053)) {
                    return
                }
                XHSLog.infoAppLog(
                    logTag,
                    "submitClarifyCardV2#onSuccess: msgId=$msgId"
                )
                // Both submit paths share this success handler. An empty description means the
                // user added no text.
                viewModelScope.launch(Dispatchers.Unconfined) {
                    submitClarifyCardV2WithSupplementOnSuccess(this@ChatViewModel, result, msgId, "", onResult)
                }
            }

            override fun onFailed(code: Int, info: String) {
                if (PatchProxy.proxyVoid2Para(
                        code,
                        info,
                        this,
                        javaClass,
                        93055
                    )
                ) {
                    return
                }
                XHSLog.errorAppLog(
                    logTag,
                    "submitClarifyCardV2#onFailed: code=$code, info=$info"
                )
                // Delivered on viewModelScope, so if the ViewModel is cleared first, onResult is
                // not called.
                viewModelScope.launch(Dispatchers.Unconfined) {
                    onResult?.invoke(false)
                }
            }
        })
    }

    /**
     * 一屏消息补充：
     * 1. 如果前面还有消息（lastSeqId < maxSeqId）→ 向下加载
     * 2. 如果前面没有了 → 向上加载历史记录
     */
    fun doFillFullScreenMessage(list: List<Any>) {
        if (PatchProxy.proxyVoid1Para(list, this, ChatViewModel::class.java, 93855)) {
            return
        }
        val currentCount = list.size
        XHSLog.infoAppLog(
            logTag,
            "fillFullScreenMessage: 当前消息数=$currentCount, 需要补充=${FULL_SCREEN_PAGE_SIZE}条"
        )

        val lastMessage = list.lastOrNull()

        // An empty list, or a last message without a seqId, counts as 0. For example, lastSeqId 40
        // with maxSeqId 55 loads up to 10 rows from 40 with forward = false. lastSeqId 55 with
        // maxSeqId 55 takes the history branch.
        val lastSeqId = ChatUtils.getSeqIdOf(lastMessage) ?: 0
        val maxSeqId = ChatMessageCache.getMaxSeqId(getSessionChatId())

        if (lastSeqId >= maxSeqId) {
            // 前面没有了，向上加载历史记录
            XHSLog.infoAppLog(
                logTag,
                "fillFullScreenMessage: 已经到底啦，向上加载历史"
            )

            // Leading items without a message id are skipped. If no item has one, or its seqId is
            // null, nothing loads and no callback runs.
            val firstMessage = list.firstOrNull { ChatUtils.getMessageId(it) != null }
            val seqId = ChatUtils.getSeqIdOf(firstMessage)
            if (seqId != null) {
                // limit为10条
                historyViewModel.loadMoreHistoryWithLimit(
                    seqId = seqId,
                    isBlock = true,
                    isSender = false,
                    maxCount = FULL_SCREEN_PAGE_SIZE,
                    chatIdOverride = historyTopicId,
                    isCache = enableStreaming,
                    callback = ChatViewModelDoFillFullScreenMessage1(this@ChatViewModel)
                )
            }
        } else {
            // 前面还有消息，向下加载
            XHSLog.infoAppLog(
                logTag,
                "fillFullScreenMessage: lastSeqId:$lastSeqId  maxSeqId:$maxSeqId，向下加载"
            )

            // limit为10条
            historyViewModel.loadMoreHistoryWithLimit(
                seqId = lastSeqId,
                isBlock = false,
                isSender = false,
                maxCount = FULL_SCREEN_PAGE_SIZE,
                chatIdOverride = historyTopicId,
                isCache = enableStreaming,
                callback = ChatViewModelDoFillFullScreenMessage2(this@ChatViewModel)
            )
        }
    }

    /**
     * 在 DRPlanningMessage 卡片的位置插入 random_dr_hint 卡片
     * @param randomDRHint 要插入的卡片数据
     * @param targetResearchId 要查找的 researchId（用于定位 DRPlanningMessage）
     * @param randomDRHintSeqId 要插入的卡片的 seqId（用于确定插入位置）
     */
    fun insertDRHintCardAtPlanningPosition(
        randomDRHint: ChatDRRetryHint,
        targetResearchId: String?,
        randomDRHintSeqId: Int?
    ) {
        if (PatchProxy.proxyVoid3Para(
                randomDRHint,
                targetResearchId,
                randomDRHintSeqId,
                this,
                ChatViewModel::class.java,
                93700
            )
        ) {
            return
        }
        // A null seqId becomes 0. It is used only when no planning card matches.
        val seqId = randomDRHintSeqId ?: 0
        XHSLog.infoAppLog(
            drLogTag,
            "insertDRHintCardAtPlanningPosition: 开始插入 DRHintCard, researchId=$targetResearchId, seqId=$seqId"
        )

        var success = false
        // Each pass rebuilds from the latest list. If another writer changed messagesFlow in
        // between, compareAndSet fails and the whole edit is redone on the new value instead of
        // overwriting it.
        while (!success) {
            val currentValue = messagesFlow.value
            val currentList = currentValue.toMutableList()
            // Existing ChatDRRetryHint items are removed before the position is chosen, so the
            // index below refers to the list without them.
            removeTempItems(
                currentList,
                {
                    it is ChatDRRetryHint
                },
                "insertDRHintCardAtPlanningPosition"
            )

            // With == a null targetResearchId matches only a planning card whose researchId is
            // also null.
            val planningCardIndex = currentList.indexOfFirst {
                it is ChatAnswerDRPlanningMessage && it.researchId == targetResearchId
            }

            val targetIndex = if (planningCardIndex != -1) {
                XHSLog.infoAppLog(
                    drLogTag,
                    "insertDRHintCardAtPlanningPosition: 找到 Planning 卡片，将替换其位置=$planningCardIndex"
                )
                // The planning card is removed and its index reused, so the hint takes its place
                // rather than sitting next to it.
                currentList.removeAt(planningCardIndex)
                planningCardIndex
            } else {
                // Without a planning card, the position comes from the hint's seqId.
                val idx = findInsertIndexBySeqId(
                    currentList,
                    seqId,
                    "insertDRHintCardAtPlanningPosition"
                )
                XHSLog.infoAppLog(
                    drLogTag,
                    "insertDRHintCardAtPlanningPosition: 未找到 Planning 卡片，按 seqId 查找插入位置=$idx"
                )
                idx
            }

            currentList.appendSegment(
                segment = randomDRHint,
                explicitTargetIndex = targetIndex,
                logPrefix = "insertDRHintCardAtPlanningPosition"
            )
            XHSLog.infoAppLog(
                drLogTag,
                "insertDRHintCardAtPlanningPosition: 插入完成，列表大小=${currentList.size}"
            )

            success = messagesFlow.compareAndSet(currentValue, currentList)

            if (success) {
                // Runs only after the winning write, so the visibility event and scrollToBottom(true)
                // fire once per call, not once per retry.
                viewModelScope.launch {
                    uiEventChannel.send(UiEvent.DRPlanningCardVisibility(false))
                }
                scrollToBottom(true)
            }
        }
    }

    /**
     * 索引位置选择 -
     * 选中，将当前位置的 ChatMultipleSelect 状态设为 true
     */
    fun selectIndexMessage(index: Int) {
        if (PatchProxy.proxyVoid1Para(index, this, ChatViewModel::class.java, 93782)) {
            return
        }
        XHSLog.infoAppLog(logTag, "selectIndexMessage: position:$index")

        var success = false
        // Same compare-and-set retry as above, so a concurrent list change is not lost.
        while (!success) {
            val currentList = messagesFlow.value
            // Only a ChatMultipleSelect at exactly this index gets a selected copy. Every other
            // item is kept as is, and other entries are not unselected. An out-of-range index
            // leaves the contents unchanged.
            val modifiedList = currentList.mapIndexed { i, item ->
                when {
                    i == index && item is ChatMultipleSelect -> {
                        // 选中当前项
                        ChatUtils.withSelectedState(item, true)
                    }

                    else -> {
                        item
                    }
                }
            }

            // 原子更新
            success = messagesFlow.compareAndSet(currentList, modifiedList)
        }

    }

    /**
     * 提交澄清卡片V2（支持用户补充描述）
     */
    fun submitClarifyCardV2WithSupplement(msgId: String, userDescription: String, onResult: ((Boolean) -> Unit)?) {
        if (PatchProxy.proxyVoid3Para(
                msgId,
                userDescription,
                onResult,
                this,
                ChatViewModel::class.java,
                93742
            )
        ) {
            return
        }
        if (ChatUtils.isUserBanned()) {
            onResult?.invoke(false)
            return
        }
        // 需要从 messagesFlow 中查找当前卡片，获取最新的 cardContent
        val currentMessages = messagesFlow.value
        // The card is read from the current list so the latest cardContent is sent. The first card
        // with this msgId wins.
        val skillsV2Card = currentMessages
            .filterIsInstance<ChatAnswerClarifyCardV2>()
            .firstOrNull { it.msgId == msgId }

        // An unknown msgId reports false and sends nothing.
        if (skillsV2Card == null) {
            XHSLog.errorAppLog(
                logTag,
                "submitClarifyCardV2WithSupplement: card not found, msgId=$msgId"
            )
            onResult?.invoke(false)
            return
        }

        // 创建新的 ClarifyCardContent，设置 isAutoSubmit = 1
        val updatedCardContent = skillsV2Card.cardContent.copy(isAutoSubmit = 1)

        val cardData = Gson().toJson(updatedCardContent)

        val updateData = MessageUpdateData(
            chatId = getSessionChatId(),
            message = MessageUpdateBody(
                type = MessageType.ClarifyCard.value,
                msgId = msgId,
                content = cardData,
            ),

            packageId = chatId,
            chatMode = pendingCheckoutType()
        )

        val updateMessage = UpdateSendMessage(
            uuid = MessageBuilder.generateUUID(),
            data = updateData,
            traceId = TraceIdUtil.generateTraceId()
        )

        val upMessage = UpMessage().apply {
            serviceId = "diandian2nd"
            timeout = 10_000
            retryCount = 3
            bizId = "diandian_app"
            body = Utils.toJsonBytes(updateMessage)
        }

        // userDescription is not part of the sent body. It is only logged here and passed to the
        // success handler.
        XHSLog.infoAppLog(
            logTag,
            "submitClarifyCardV2WithSupplement: msgId=$msgId, text=$userDescription"
        )

        longLinkClient?.sendMessage(upMessage, object : Callback {
            override fun onSuccess(result: Result) {
                if (PatchProxy.proxyVoid1Para(
                        result,
                        this,
                        javaClass,
                        93863
                    )
                ) {
                    return
                }
                XHSLog.infoAppLog(
                    logTag,
                    "submitClarifyCardV2WithSupplement#onSuccess: msgId=$msgId"
                )
                viewModelScope.launch(Dispatchers.Unconfined) {
                    submitClarifyCardV2WithSupplementOnSuccess(
                        this@ChatViewModel,
                        result,
                        msgId,
                        userDescription,
                        onResult
                    )
                }
            }

            override fun onFailed(code: Int, info: String) {
                if (PatchProxy.proxyVoid2Para(
                        code,
                        info,
                        this,
                        javaClass,
                        93865
                    )
                ) {
                    return
                }
                XHSLog.errorAppLog(
                    logTag,
                    "submitClarifyCardV2WithSupplement#onFailed: code=$code, info=$info"
                )
                // Same as the other path: if viewModelScope is already cancelled, onResult(false)
                // is not delivered.
                viewModelScope.launch(Dispatchers.Unconfined) {
                    onResult?.invoke(false)
                }
            }
        })
    }

    /**
     * 编辑聊天标题
     */
    fun editChatTitle(newTitle: String) {
        // When PatchProxy reports the call as handled, the body below is skipped.
        if (PatchProxy.proxyVoid1Para(newTitle, this, ChatViewModel::class.java, 93860)) {
            return
        }

        val limit = MainPageConfigHelper.subChatTitleEditLimit
        // take counts UTF-16 chars. For example, with a limit of 20, a 25-char title keeps its
        // first 20.
        val trimmed = if (newTitle.length > limit) newTitle.take(limit) else newTitle
        viewModelScope.launch(Dispatchers.Main) {
            val success = SessionManager.editSessionTitle(getSessionChatId(), trimmed)
            // The local title changes only after the session service reports success.
            if (success) {
                setTitle(trimmed)
            }
        }
    }

    /**
     * 插入报告卡
     */
    fun insertReportCard(card: ChatAnswerReportCard) {
        if (PatchProxy.proxyVoid1Para(card, this, ChatViewModel::class.java, 93701)) {
            return
        }

        XHSLog.infoAppLog(this.drLogTag, "insertReportCard: ===== 开始插入报告卡 =====")
        XHSLog.infoAppLog(this.drLogTag, "insertReportCard: msgId=${card.msgId}, seqId=${card.seqId}, researchId=${card.researchId}")
        XHSLog.infoAppLog(this.drLogTag, "insertReportCard: 当前消息列表大小=${messagesFlow.value.size}")
        // update retries its block on concurrent writes, so the block may run more than once. The
        // cache write and the logs inside it can then repeat.
        messagesFlow.update { messages ->
            val list = messages.toMutableList()
            val existingIndex = list.indexOfFirst { it is ChatAnswerReportCard && it.msgId == card.msgId }
            val hasExistingPlanningCard = list.any { it is ChatAnswerDRPlanningMessage && it.researchId == card.researchId }

            if (existingIndex == -1) {
                val targetSeqId = card.seqId
                var insertIdx = list.indexOfFirst {
                    it is ChatAnswerDRPlanningMessage && it.researchId == card.researchId
                }
                var drPlanningShift = 0

                // A planning card for the same researchId takes priority. The report card takes
                // its place, and the seqId lookup is used only when no such card exists.
                if (insertIdx != -1) {
                    XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 找到 Planning 卡片，将替换其位置=$insertIdx")
                } else if (targetSeqId != null) {
                    insertIdx = findInsertIndexBySeqId(list, targetSeqId, "insertReportCard")
                }

                // 应用报告卡片消息间距
                ChatUtils.applyMessageMargin(list, card)

                run {
                    val isRemovableForReport = { it: Any ->
                        (it is ChatPlaceholder)
                                || (it is ChatAnswerDRPlanningMessage && it.researchId == card.researchId)
                    }
                    // Counts removable items ahead of insertIdx so the index still points at the
                    // same slot after they are removed. For example, if it reports 2 for index 5,
                    // the card goes in at 3.
                    drPlanningShift = countMatchingBefore(list, insertIdx, isRemovableForReport)
                    list.any { it is ChatAnswerDRPlanningMessage && it.researchId == card.researchId }
                    val removedCount = removeTempItems(list, isRemovableForReport, "insertReportCard")

                    // The shift applies only when something was actually removed and a position
                    // was found. An index of -1 stays -1 and the card is appended.
                    if (removedCount > 0 && insertIdx != -1) {
                        insertIdx -= drPlanningShift
                        XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 调整后的插入位置=$insertIdx (减少了 $drPlanningShift)")
                    }

                    if (insertIdx != -1) {
                        // ✅ 插入到确定的位置（替换 Planning 卡片）
                        insertCard(list, card, insertIdx, "insertReportCard", true)
                    } else {
                        // 如果都找不到，添加到列表末尾
                        list.removeAll { it is ChatPlaceholder }
                        list.add(card)
                        XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 添加到列表末尾，位置=${list.size - 1}")
                    }
                }

                // The card is cached by seqId when one exists, otherwise as a local message.
                val seqId = card.seqId
                if (seqId != null) {
                    ChatMessageCache.addMessageWithSeqId(getSessionChatId(), seqId, card)
                    XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 使用 seqId=$seqId 添加到缓存")
                } else {
                    ChatMessageCache.addMessage(getSessionChatId(), card)
                    XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: seqId 为 null，使用 addLocalMessage 添加到缓存")
                }

                XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 插入完成，列表大小=${list.size}")
            } else {
                // 更新端，复用UI位置
                XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 找到已存在的报告卡(msgId匹配)，更新位置=$existingIndex")
                // An existing card with the same msgId is replaced in place, so its position in
                // the list does not change.
                list[existingIndex] = card
                // ✅ 更新端也需要清理可能存在的 researchId 匹配项
                if (hasExistingPlanningCard) {
                    removeTempItems(
                        list,
                        { it: Any -> it is ChatAnswerDRPlanningMessage && it.researchId == card.researchId },
                        "insertReportCard[更新模式]"
                    )
                }
            }
            list
        }
        // Sent after the list is updated. send suspends, so it runs in a coroutine.
        viewModelScope.launch {
            uiEventChannel.send(UiEvent.DRPlanningCardVisibility(false))
        }
        scrollToBottom(true)
    }

    /**
     * 预先放入最新分段快照；若同一会话已有进行中的请求，只更新 maxSeqId。
     */
    fun populateLatestSegmentSnapshot(chatId: String, list: List<Any>, maxSeqId: Int) {
        if (PatchProxy.proxyVoid3Para(chatId, list, maxSeqId, this, ChatViewModel::class.java, 93839)) {
            return
        }

        if (chatId.isEmpty()) return
        // An empty list or a maxSeqId of zero or less is ignored, and the stored snapshot stays as
        // it was.
        if (list.isEmpty() || maxSeqId <= 0) {
            XHSLog.infoAppLog(this.logTag2, "populateLatestSegmentSnapshot: skip, chatId=$chatId size=${list.size} maxSeqId=$maxSeqId")
            return
        }
        val existing = this.latestSegmentDeferred
        // A request still running for the same chat is kept, not replaced. Only the highest seqId
        // is raised.
        if (existing != null && this.currentChatId == chatId && existing.isActive) {
            XHSLog.infoAppLog(this.logTag2, "populateLatestSegmentSnapshot: in-flight deferred exists, only update maxSeqId. chatId=$chatId")
            // lastMessageTime2 only ever grows. A smaller maxSeqId leaves it unchanged.
            if (maxSeqId > this.lastMessageTime2) { this.lastMessageTime2 = maxSeqId.toLong() }
            return
        }
        this.currentChatId = chatId
        if (maxSeqId > this.lastMessageTime2) { this.lastMessageTime2 = maxSeqId.toLong() }
        // This deferred is already completed, so anyone awaiting it gets the snapshot at once
        // without a fetch.
        this.latestSegmentDeferred = CompletableDeferred(LatestSegmentResult(chatId, list, true))
        XHSLog.infoAppLog(this.logTag2, "populateLatestSegmentSnapshot: chatId=$chatId size=${list.size} maxSeqId=$maxSeqId")
    }

    /**
     * 选中消息点击事件处理
     * @param i 选中的index
     */
    fun selectMessage(i: Int) {
        if (PatchProxy.proxyVoid1Para(i, this, ChatViewModel::class.java, 93784)) {
            return
        }
        this.currentIndex = i
        val qaPairs = ChatUtils.findRelatedQAPositions(this.messagesFlow.value, i)
        val selectedIndices = getSelectedIndices()
        val firstIndex = this.currentIndex
        // The tapped index is always counted as selected. The round button shows only while some
        // related QA position is still unselected.
        val limitedIndices = selectedIndices + firstIndex
        XHSLog.infoAppLog(this.logTag2, "selectMessageClick: position:$firstIndex relatedIndexList:$qaPairs selectIndexList:$limitedIndices")
        val isOfflineMode = this.enableStreaming.not()
        viewModelScope.launch {
            uiEventChannel.send(
                UiEvent.RoundButtonVisibility(
                    !limitedIndices.containsAll(qaPairs),
                    if (isOfflineMode) 1 else 0
                )
        )
        }
    }

    /**
     * 更新喜欢胶囊状态
     */
    fun updateLikeCapsuleState() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93912)) {
            return
        }

        // Recomputed from likedProductData each time, so the capsule mirrors its current count.
        this.likeCapsuleFlow.value = LikeCapsuleState(this.likedProductData.isNotEmpty(), this.likedProductData.getCount())
    }

    /**
     * 判断最后一条非占位消息是否是澄清卡片
     */
    fun isLastAnswerClarifyCard(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93688)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }

        val messages = this@ChatViewModel.messagesFlow.value
        // Walks back from the end, skipping placeholders. An empty list, or one holding only
        // placeholders, returns false.
        var i = messages.size
        var actualMsg: Any? = null
        while (true) {
            if (i > 0) {
                val prevIndex = i - 1
                val prev = messages[prevIndex]
                if (prev is ChatPlaceholder) {
                    i = prevIndex
                } else {
                    actualMsg = prev
                    break
                }
            } else {
                break
            }
        }
        return actualMsg is ChatAnswerClarifyCard
    }

    fun prepareCheckoutSession(cardId: String): String {
        val proxyResult = PatchProxy.proxy1Para(cardId, this, ChatViewModel::class.java, 93927)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }

        // Each call makes a new id and overwrites the previous checkout id and card.
        val skuId = UUID.randomUUID().toString()
        this.originalSkuId = skuId
        this.activeCheckoutCardId = cardId
        XHSLog.infoAppLog(this.logTag2, "prepareCheckoutSession: sessionId=$skuId, cardId=$cardId")
        return skuId
    }

    var isLifecycleStopped: Boolean = false

    var stopTime: Long = 0L

    private fun onLifecycleStop() {
        isLifecycleStopped = true
        stopTime = System.currentTimeMillis()
    }

    private fun onLifecycleResume() {
        isLifecycleStopped = false
    }

    private fun resetStopTime() {
        stopTime = 0L
    }

    private fun resetLastTime() {
        lastUpdateTime = 0L
    }

    var isCollectSelectMode: Boolean = false

    var beforeSendInterceptor: ((() -> Unit) -> Unit)? = null

    var sceneId: String? = null

    var questionTemplateFromIntent: String? = null

    var isDRPlanningRequested: Boolean = false

    var clarifySupplementMsgId: String? = null

    var refreshJob: Job? = null

    var usedPreloadedSegment: Boolean = false

    val enableRound: Boolean = false

    val pageName: String = pageSource

    val drTag: String = drLogTag

    /** 记忆最后选中的消息的索引 */
    var lastSelectIndex: Int = 0

    val errorChannel: Channel<String> = Channel()

    var lastSendTime: Long = 0L

    val clarifySupplementMsgIdLiveData: MutableLiveData<String?> = MutableLiveData()

    fun selectRoundMessage() {
        val relatedIndexList = ChatUtils.findRelatedQAPositions(this.messagesFlow.value, this.lastSelectIndex)
        XHSLog.r(this.tag, "selectRoundMessage: lastSelectIndex:${this.lastSelectIndex} relatedIndexList:$relatedIndexList")
        // Counts only round items not yet selected. The cap check and the "added" toast use it, so
        // items that are already selected are not counted twice.
        var notSelectCount = 0
        val selectedCount = getSelectedMessageIds().size
        relatedIndexList.forEach { relatedIndex ->
            val element = (this.messagesFlow.value).getOrNull(relatedIndex) as? ChatMultipleSelect
            if (element != null && !element.isSelected) {
                notSelectCount++
            }
        }
        // In collect mode the total after this tap is capped at 10: with 8 already selected and 3
        // unselected in the round, 8 + 3 = 11, so only a toast is shown and nothing is selected.
        if (isCollectSelectMode && (selectedCount + notSelectCount) > 10) {
            CommonToast
                .showToast(
                    XYUtilsCenter.d().getString(R.string.collect_select_limit_failed_tips)
                )
            return
        }
        relatedIndexList.forEach {
            selectMessage(it)
        }
        CommonToast
            .showToast("新增选中${notSelectCount}条")
        UBATrackerUtils.selectRoundMessageClick(
            relatedIndexList.size,
            pageName
        )
        // Sent as 1 when enableRound is false and 0 otherwise. The button is hidden in both cases.
        val isFirstRound = !enableRound
        viewModelScope.launch {
            uiEventChannel.send(
                UiEvent.RoundButtonVisibility(
                    false,
                    if (isFirstRound) 1 else 0
                )
            )
        }
    }

    fun submitRegressDRPlanning(researchId: String, onSuccess: () -> Unit, onFailed: () -> Unit) {
        XHSLog.r(this.drTag, "submitRegressDRPlanning: researchId=$researchId")
        sendDRPlaningMessage(buildDeepResearchMessage(researchId, "regress", null), onSuccess, onFailed)
    }

    /**
     * 进入澄清补充输入模式
     */
    fun enterClarifySupplementMode(msgId: String) {
        clarifySupplementMsgId = msgId
        // postValue allows calls from any thread. If several posts happen before the main thread
        // runs, observers may see only the last value.
        clarifySupplementMsgIdLiveData.postValue(msgId)
        XHSLog.r(this.tag, "enterClarifySupplementMode: msgId=$msgId")
    }

    /**
     * 获取最新段落（供发送前使用）
     * 优先使用已完成的后台预取结果，未命中时使用本地缓存并异步校准
     */
    fun prepareLatestSegmentForSend(): List<Any>? {
        XHSLog.h(
            this.tag,
            "prepareLatestSegmentForSend: messageDataHandler.isProcessing()=${messageDataHandler.isProcessing()} " +
                "isShowLastedMessage()=${isShowLatestMessage()} isWelcomeMode=${isLastDivider()}"
        )
        // A null result means the caller keeps its current list. This happens in welcome mode,
        // while a message is still being processed, or when the latest message is already shown.
        if (isLastDivider()) return null
        if (messageDataHandler.isProcessing()) return null
        if (isShowLatestMessage()) return null
        val currentContextId = getCurrentChatId()
        // The preload is used only if it has finished and was started for the chat that is current
        // now. An unfinished preload is never awaited here.
        val preloadDeferred = latestSegmentDeferred?.takeIf {
            currentChatId == currentContextId && it.isCompleted
        }
        // getCompleted throws if the deferred failed or was cancelled. runCatching turns that into
        // a miss instead of a crash.
        val preloadResult = preloadDeferred?.runCatching { getCompleted() }?.getOrNull()
        if (preloadResult != null &&
            preloadResult.successful &&
            preloadResult.list.isNotEmpty() &&
            preloadResult.chatId == currentContextId
        ) {
            // Cleared so one preload result is used for at most one send.
            latestSegmentDeferred = null
            this.usedPreloadedSegment = true
            XHSLog.r(
                this.tag,
                "prepareLatestSegmentForSend: sync preload hit, size=${preloadResult.list.size}"
            )
            val segment = preloadResult.list.toMutableList()
            ChatUtils.applyTextGap(segment)
            return ChatUtils.resetProductSelection(segment)
        }
        XHSLog.r(this.tag, "prepareLatestSegmentForSend: preload miss, use cache + async reconcile")
        // On a miss the cached segment is returned at once and reconciled in the background. An
        // empty cache gives null, the same as the early exits.
        scheduleAsyncReconcile()
        val cachedSegment = ChatMessageCache.getLatestContinuousMessages(currentContextId)
        return cachedSegment.ifEmpty { null }
    }

    /**
     * 发送结算单 checkout 消息
     */
    fun sendCheckoutRequest(skuIds: List<String>) {
        XHSLog.r(this.tag, "sendCheckoutRequest: skuIds=$skuIds")
        // An empty sku list sends nothing. The user only sees a toast.
        if (skuIds.isEmpty()) {
            XHSLog.z(this.tag, "sendCheckoutRequest: skuIds is empty, abort")
            CommonToast.showToast("当前商品无法购买")
            return
        }

        val chatId = getCurrentChatId()
        val messageId = MessageBuilder.generateUUID()
        val traceId = TraceIdUtil.generateTraceId()
        val msgType = UpMessageEvent.Order.value

        val sendData = SendData(
            chatId = chatId,
            enableMemory = Settings.isUseMemoryFeature(),
            messages = listOf(
                InternalMessageData(
                    type = 1,
                    content = ""
                )
            ),
            orderOperation = "checkout",
            skuIds = skuIds
        )

        sendMessage(
            SendMessage(
                event = msgType,
                uuid = messageId,
                traceId = traceId!!,
                data = sendData
            )
        )
    }

    fun submitResumeDRPlanning(researchId: String, onSuccess: () -> Unit, onFailed: () -> Unit) {
        XHSLog.r(this.drTag, "submitResumeDRPlanning: researchId=$researchId")
        sendDRPlaningMessage(buildDeepResearchMessage(researchId, "resume", null), onSuccess, onFailed)
    }

    fun addAskTextAndTime(list: List<Any>, list1: MutableList<Any>, curTime: String, isCheckTime: Boolean, curText: String, curMsgTime: Long, rs: Boolean?) {
        // The time row is added before the ask text so it appears above it.
        if (ChatUtils.needsTimeDivider(list1, list1.size, curMsgTime)) {
            XHSLog.r(this.tag, "addAskTextAndTime: 添加时间戳, newMessageTime=${curMsgTime}")
            list1.add(ChatTime(time = curMsgTime))
        }
        val msgId = curMsgTime.toString()
        val rsValue = rs ?: false
        val askText = ChatAskText(
            uuid = msgId,
            msgId = "",
            content = curText,
            timestamp = curTime
        )
        list1.add(askText)
    }

    fun exitClarifySupplementMode() {
        clarifySupplementMsgId = null
        clarifySupplementMsgIdLiveData.postValue(null)
        XHSLog.r(this.tag, "exitClarifySupplementMode")
    }

    /**
     * 最近一条 DR 规划消息是否处于进行中的状态（1..3），或已发起规划请求
     */
    fun isDRPlanningActive(): Boolean {
        val lastPlanningMessage = (messagesFlow.value).filterIsInstance<ChatAnswerDRPlanningMessage>().lastOrNull()
        val drStatus = lastPlanningMessage?.drStatus
        // A null status counts as inactive unless a planning request has already been started.
        return (drStatus != null && drStatus in 1..3) || isDRPlanningRequested
    }

    /**
     * ========== 事件分发 ==========
     * 处理 UI 意图并转发
     */
    fun processIntent(intent: ChatIntent) {
        XHSLog.r(this.tag, "ChatViewModel#processIntent: intent-> $intent")
        when (intent) {
            is ChatIntent.RequestMoreHistory -> loadMoreHistory(intent.isScrollUp)
            is ChatIntent.RequestDeleteTopic -> deleteTopic(intent.topicId, intent.adapterPosition)
            ChatIntent.ResumeLifecycle -> onLifecycleResume()
            ChatIntent.StopLifecycle -> onLifecycleStop()
            ChatIntent.ResetStopTime -> resetStopTime()
            ChatIntent.ToNewestMessage -> scrollToNewestMessage()
            ChatIntent.PullDownLoadMessage -> pullDownLoadMessage()
            ChatIntent.SelectRoundMessage -> selectRoundMessage()
            is ChatIntent.SendMessage -> {
                // prepareForSend and onSendMessage run for every send intent. Only
                // handleSendMessage waits for checkBeforeSend's callback.
                prepareForSend()
                onSendMessage(intent.message)
                // Only text-type contents are joined, and null contents are dropped: "a", null,
                // "b" gives "ab". If messages is null, the result is null.
                val streamingText = intent.message.data
                    .messages
                    ?.filter { it.type == MessageType.Text.value }
                    ?.mapNotNull { it.content }
                    ?.joinToString(separator = "")
                tryUpdateLocationBeforeAction(streamingText.orEmpty()) {
                    handleSendMessage?.invoke { sendMessage(intent.message) }
                }
            }

            is ChatIntent.ProcessShareData -> processShareData()
            is ChatIntent.SwitchTab -> switchTab(msgId = intent.msgId, adapterPosition = intent.adapterPosition)
        }
    }

    /**
     * 发送单份报告的消息
     */
    fun sendSingleReportMessage(content: String) {
        val sendMessage = applyCommonFields(
            TextMessageBuilder().text(content)
        )
            .build()
        // This path skips prepareForSend and checkBeforeSend, unlike a send that goes through
        // processIntent.
        onSendMessage(sendMessage)
        sendMessage(sendMessage)
    }

    /** 单分支 Tab 切换：更新 item 的 tabIndex，驱动单卡内 tab 内容与选中态刷新 */
    fun switchTab(msgId: String, adapterPosition: Int) {
        // Auto scroll is turned off even when the tab ends up unchanged.
        updateAutoScrollState(false)
        XHSLog.r(this.tag, "switchTab: 切换tab, msgId-> $msgId, adapterPosition-> $adapterPosition")
        val targetItem = (this.messagesFlow.value).firstOrNull {
            it is ChatAnswerRichText && it.msgId == msgId
        } as? ChatAnswerRichText
        // If the item is missing or the tab is already selected, the list is not emitted again and
        // no tracking event is sent.
        if (targetItem == null || targetItem.tabIndex == adapterPosition) {
            XHSLog.c(this.tag, "switchTab: 无需更新 - targetItem: $targetItem, targetIndex: $adapterPosition")
            return
        }
        this.messagesFlow.update { currentList ->
            val newList = currentList.toMutableList()
            // The lambda returns the mapped list, so only items with a matching msgId are replaced
            // with a copy. All other items keep their identity.
            newList.mapIndexed { index, item ->
                if (item is ChatAnswerRichText && item.msgId == msgId) {
                    newList[index] = item.copy(tabIndex = adapterPosition)
                    newList[index]
                } else {
                    item
                }
            }
        }
        val tabTitle =
            targetItem.tabList.getOrNull(adapterPosition) ?: ""
        UBATrackerUtils.trackRichTab(
            targetItem.traceId,
            msgId,
            tabTitle,
            adapterPosition,
            true,
            pageName
        )
    }

    val entranceSource: String? = null

    val entranceType: Int = 0

    var isDraftMode: Boolean = false

    var topicId: String? = null

    var isWaitingAnswer: Boolean = false

    fun addChatAskTextMessage(
        text: String,
        isFinish: Boolean,
        inputType: String,
        extraData: ExtraData? = null,
        images: List<ImageModel> = emptyList(),
        removeWelcome: Boolean = true,
        isDeepResearchMode: Boolean = false,
        packageId: String? = null
    ) {

        // While input is blocked, the text is dropped entirely, including a finishing update.
        if (ChatUtils.isUserBanned()) {
            return
        }

        // 当 isFinish 时需要剔除"欢迎提问"
        if (isFinish && removeWelcome) {
            removeWelcomeQueryItems()
        }
        val isVoiceInput = inputType == "voice"
        val latest = prepareLatestSegmentForSend()

        fun setStartTime() {
            // Draft mode restamps on every update. Voice keeps the first stamp until the finish
            // clears it, so the duration spans the whole recording.
            if (!isFinish && (isVoiceInput || isDraftMode)) {
                if (lastEventTime == 0L || !isVoiceInput) {
                    lastEventTime = SystemClock.elapsedRealtime()
                }
            }
        }

        // Only a finished voice input gets a nonzero end time. For everything else it stays 0, and
        // no duration is measured.
        fun setEndTime(): Long {
            return if (isVoiceInput && isFinish) {
                SystemClock.elapsedRealtime()
            } else {
                0L
            }
        }

        setStartTime()
        var endTime = setEndTime()
        XHSLog.errorAppLog(
            logTag,
            "preparedLatest:${latest}，" +
                    " isFinish：$isFinish, isVoiceInput=$isVoiceInput"
        )
        var eventUUID: String? = null
        var eventTime: Long? = null
        var isClarifyCardOperable = false
        messagesFlow.update { currentList ->
            val oldMessages = latest ?: currentList
            val mutable = oldMessages.toMutableList()
            // Placeholders are skipped so an in-progress bubble is still found when a transparent
            // placeholder trails it.
            val lastNonPlaceholder = mutable.lastOrNull { it !is ChatPlaceholder }
            val lastItemIndex = mutable.indexOfLast { it !is ChatPlaceholder }
            XHSLog.infoAppLog(
                logTag,
                "addChatAskTextMessage: text='$text', isFinish=$isFinish, inputType=$inputType, lastNonPlaceholderItem=$lastNonPlaceholder"
            )

            // An unfinished ask text is rewritten in place. Its uuid and timestamp are reused so
            // the final send and any image share the bubble's identity. An unparsable timestamp
            // falls back to the current time.
            if (lastNonPlaceholder is ChatAskText && !lastNonPlaceholder.isFinish) {
                // 如果上一条消息未完成，则更新其内容
                pauseRender()
                if (lastItemIndex >= 0) {
                    mutable[lastItemIndex] = lastNonPlaceholder.copy(
                        content = text,
                        isFinish = isFinish
                    )
                }
                eventUUID = lastNonPlaceholder.uuid
                eventTime = lastNonPlaceholder.timestamp?.toLongOrNull() ?: System.currentTimeMillis()
                // Only one placeholder is kept. A second update during the same input must not
                // stack another one.
                val needAddPlaceholder = mutable.none { it is ChatPlaceholder }
                if (needAddPlaceholder) {
                    mutable.add(ChatPlaceholder())
                    XHSLog.infoAppLog(
                        logTag,
                        "addChatAskTextMessage: 语音输入中，添加透明占位气泡"
                    )
                }
            } else if (lastNonPlaceholder is ChatAskText && lastNonPlaceholder.isFinish) {

                // A finished ask text before this one loses its latest flag, so only the new
                // message counts as latest.
                eventUUID = MessageBuilder.generateUUID()
                val now = System.currentTimeMillis()
                eventTime = now
                if (lastItemIndex >= 0) {
                    mutable[lastItemIndex] = lastNonPlaceholder.copy(
                        isLatest = false
                    )
                }

                // 直接添加新消息
                addAskTextAndTime(currentList, mutable, text, isFinish, eventUUID, now, extraData?.isLottery)

            } else {
                // Rendering pauses only while input is unfinished. It resumes only in the finish
                // branch below.
                if (!isFinish) {
                    pauseRender()
                }
                // 添加新的文本消息
                eventUUID = MessageBuilder.generateUUID()
                val now = System.currentTimeMillis()
                eventTime = now
                addAskTextAndTime(currentList, mutable, text, isFinish, eventUUID, now, extraData?.isLottery)
                if (!isFinish) {
                    val needAddPlaceholder = mutable.none { it is ChatPlaceholder }
                    if (needAddPlaceholder) {
                        mutable.add(ChatPlaceholder())
                        XHSLog.infoAppLog(
                            logTag,
                            "addChatAskTextMessage: 语音输入开始，添加透明占位气泡"
                        )
                    }
                }
            }
            ChatUtils.applyTextGap(mutable)

            // Images attach only on finish. They reuse the text's uuid and timestamp. A trailing
            // placeholder is dropped first so the image directly follows the text.
            if (isFinish && images.isNotEmpty()) {
                val fileDataList = images.map { image ->
                    FileData(
                        id = image.fileId.orEmpty(),
                        url = image.signedUrl.orEmpty(),
                        localFilePath = image.localFilePath
                    )
                }
                val imageMessageTimestamp = eventTime ?: System.currentTimeMillis()
                val imageMessageId = eventUUID ?: MessageBuilder.generateUUID()
                if (mutable.lastOrNull() is ChatPlaceholder) {
                    mutable.removeAt(mutable.lastIndex)
                }
                mutable.add(
                    ChatAskImage(
                        imageMessageId,
                        "",
                        fileDataList,
                        timestamp = imageMessageTimestamp.toString()
                    )
                )
                ChatUtils.applyTextGap(mutable)
            }

            if (isFinish && isDeepResearchMode) {
                // If the last item was an ask text, the newly added ask texts are skipped so the
                // check looks at the item before them. A clarify card there selects the Plan phase
                // instead of Clarify.
                val targetTopItem = if (lastNonPlaceholder is ChatAskText) {
                    mutable.lastOrNull { it !is ChatPlaceholder && it !is ChatAskText }
                } else {
                    lastNonPlaceholder
                }
                isClarifyCardOperable = targetTopItem is ChatAnswerClarifyCard
                XHSLog.infoAppLog(
                    logTag,
                    "addChatAskTextMessage: 在添加Placeholder前检查，isClarifyCardOperable=$isClarifyCardOperable, " +
                            "lastNonPlaceholderItem=${lastNonPlaceholder?.javaClass?.simpleName}, " +
                            "targetMessage=${targetTopItem?.javaClass?.simpleName}"
                )
            }

            // A finished voice message also ends with a placeholder, added only when none is
            // present.
            if (isVoiceInput && isFinish) {
                // 确保语音消息结束时也有占位气泡（如果需要）
                val needAddPlaceholder = mutable.none { it is ChatPlaceholder }
                if (needAddPlaceholder) {
                    mutable.add(ChatPlaceholder())
                    XHSLog.infoAppLog(
                        logTag,
                        "addChatAskTextMessage: 语音消息完成，添加透明占位气泡"
                    )
                }
            }

            if (isFinish) {
                // The render list is rebuilt only on finish, not on each partial update.
                refreshRenderList(mutable)
            }
            mutable
        }

        // 语音输入耗时：优先使用开始录入时记录的时间
        val voiceDuration: Long?
        if (isVoiceInput && isFinish) {
            // The recorded start time replaces the end time, so the duration covers the whole
            // recording. Example: start at 10000 ms and now at 13500 ms gives 3500 ms. Without a
            // recorded start, only the time spent in this call is measured.
            val recordedStartTime = lastEventTime.takeIf { it > 0L }
            if (recordedStartTime != null) {
                endTime = recordedStartTime
            }
            // Cleared so the next voice input records a fresh start time.
            lastEventTime = 0L
            voiceDuration = if (endTime > 0L) SystemClock.elapsedRealtime() - endTime else 0L
        } else {
            voiceDuration = null
        }

        if (isFinish) {
            getOrCreateSkillSessionId()
            XHSLog.infoAppLog(logTag, "addChatAskTextMessage: finish uuid:$eventUUID isDeepResearchMode:$isDeepResearchMode")
            val messageUuid = eventUUID ?: MessageBuilder.generateUUID()
            val builder = applyCommonFields(MessageFactory.mixedMessage())
            builder.uuid(messageUuid)
            if (packageId != null) {
                builder.packageId(packageId)
            }
            if (isDeepResearchMode) {
                builder.event(UpMessageEvent.DeepResearch.value)
                if (isClarifyCardOperable) {
                    hideAllDRHintButtons()
                    builder.phase(UpMessagePhase.Plan.value)
                } else {
                    builder.phase(UpMessagePhase.Clarify.value)
                }
                lockLastActiveClarifyCard()
            }
            retryPendingClarifyCards()
            // Which images are kept depends on whether any product cards are present.
            val filteredImages = filterImagesWithoutProduct(images, getProductCards().isNotEmpty())
            if (filteredImages.isNotEmpty()) {
                builder.addOriginImages(filteredImages)
            }
            appendProductCards(builder)
            builder.addText(text, extraData)
            val message = builder.build()
            if (isVoiceInput) {
                ChatApmReporter.reportUserMessageRender(message, pageSource, voiceDuration ?: 0L)
            }
            // Outside deep research, sending waits for the location update. A deep research
            // message is sent at once.
            if (!isDeepResearchMode) {
                tryUpdateLocationBeforeAction(text) {
                    sendMessage(message)
                }
            } else {
                sendMessage(message)
            }
            resumeRender()
            // Liked products are attached to this one message only and are then cleared, with the
            // capsule state refreshed.
            if (likedProductData.isNotEmpty()) {
                likedProductData.clear()
                updateLikeCapsuleState()
            }
        }
        resetAndRefresh(isFinish)
        XHSLog.infoAppLog(
            logTag,
            "addChatAskTextMessage: 完成更新消息列表, messageUuid=$eventUUID, messageTimestamp=$eventTime, isFinish=$isFinish, isVoiceInput=$isVoiceInput"
        )
        if (isFinish) {
            XHSLog.infoAppLog(logTag, "addChatAskTextMessage: add temp loading for voice message, uuid=$eventUUID")
            // The loading placeholder is appended only after a finished message has been handed
            // off for sending.
            appendLoadingPlaceholder()
        }
    }

    /**
     * Reads chat_id from an object, or from the first element of an array. It returns null when
     * data or chat_id is absent, or when the array is empty.
     */
    fun parseChatId(jsonObject: JsonObject): String? {
        val data = jsonObject.get("data") ?: return null
        return when {
            data.isJsonObject -> data.asJsonObject.get("chat_id")?.asString
            data.isJsonArray -> data.asJsonArray.firstOrNull()?.asJsonObject?.get("chat_id")?.asString
            else -> null
        }
    }

    fun sendCreateOrderRequest(cardId: String) {
        XHSLog.infoAppLog(logTag, "sendCreateOrderRequest: cardId=$cardId")

        checkoutTracker.trackOrderSubmitClick(cardId)

        val userId = AccountManager.getUserId()
        val uuid = MessageBuilder.generateUUID()
        val traceId = TraceIdUtil.generateTraceId()
        // The order request carries the selected card as the SKU, together with the current
        // chatId.
        val sendMessage = SendMessage(
            event = UpMessageEvent.Order.value,
            uuid = uuid,
            data = SendData(
                enableMemory = Settings.isUseMemoryFeature(),
                messages = listOf(
                    InternalMessageData(
                        type = 1,
                        content = ""
                    )
                ),
                orderOperation = "create",
                orderCardId = cardId,
                chatId = currentChatId,
            ),
            traceId = traceId!!
        )
        sendMessage(sendMessage)
    }

    override fun onCleared() {
        super.onCleared()
        XHSLog.infoAppLog(logTag, "$this onCleared 开始执行")

        // 移除通道订阅
        LongLinkClientManager.removeSubscriber(
            "diandian_app",
            messageCallback
        )
        XHSLog.infoAppLog(logTag, "$this onCleared: 已移除消息订阅")

        // 取消正在执行的任务
        loadJob?.cancel()
        loadJob = null
        // Both channels are closed here. Nothing may send to them after the view model is cleared.
        inputChannel.close()
        renderChannel.close()
        xhsDataAuthDispatcher.cancel()

        // 清理其他可能的资源引用
        connectionListener?.let {
            LongLinkGlobal.unregisterConnectionListener("diandian_app", it)
            XHSLog.infoAppLog(logTag, "$this onCleared: 已移除 ConnectionStatusListener")
        }
        connectionListener = null
        // 取消异步任务
        latestSegmentDeferred?.cancel()
        latestSegmentDeferred = null

        // The connection state returns to its initial value of 0.
        connectState = 0

        // The isInitialized check keeps the lazy manager from being created just to be cancelled.
        if (skillModeManager.isInitialized()) {
            skillModeManager.value.cancelAndReset()
        }

        XHSLog.infoAppLog(logTag, "$this onCleared 执行完成")
    }

    fun deleteTopic(topicId: String, type: Int) {
        XHSLog.infoAppLog(logTag, "topicDelete: topicId:$topicId")
        topicViewModel.requestDeleteTopic(topicId, type) { deleteList ->
            deleteMessages(deleteList)
        }
    }

    /**
     * 加载会话的最新片段
     * @param chatId 会话 ID
     * @return 本次加载的结果
     */
    suspend fun fetchLatestSegment(chatId: String): LatestSegmentResult {
        val requestData = RequestHistoryBean(chatId = chatId)
        val response = chatRepository.history(requestData)
        if (!response.isSuccess) {
            XHSLog.h(logTag,
                "fetchLatestSegment: failed, chatId=$chatId code=${response.code}"
            )
            // On failure the chatId is still returned so the caller can match the empty result to
            // its chat.
            return LatestSegmentResult(chatId, emptyList(), false)
        }
        val result = historyViewModel.parseHistory(
            response.data
        )
        // Only the chat currently shown may move the tracked sequence, so a late reply for a chat
        // the user has left leaves it alone.
        if (chatId == currentChatId) {
            //遍历HistoryMessage，获取最大的seqId
            val maxSeqId = response.data?.messages?.mapNotNull { it.seqId }?.lastOrNull() ?: 0
            // The tracked value only moves forward and is never lowered by an older segment.
            if (maxSeqId > connectState) {
                connectState = maxSeqId
            }
            XHSLog.r(logTag, "fetchLatestSegment: ok, chatId=$chatId size=${result.size} serverMaxSeqId=$maxSeqId tracked=$connectState")
        }
        return LatestSegmentResult(chatId, result, true)
    }

    /**
     * 处理分享数据
     * 从 ShareSession 获取分享数据并发送到会话
     * 如果非分享进入，跳过
     */
    fun processShareData() {
        val isShareSessionReady = ShareSession.isSessionReady()
        // Read before any early return, so it is fetched even when the method then bails out.
        val shareData = ShareSession.takeShareData()

        // 非分享进入，不处理分享数据
        if (!isShareSessionReady) {
            XHSLog.r(logTag, "processShareData: 非分享进入，跳过处理分享数据")
            return
        }

        // When busy the share data is dropped without a toast.
        if (ChatUtils.isUserBanned()) return

        XHSLog.r(logTag, "processShareData: 处理分享数据")

        if (shareData == null) {
            XHSToast.h(R.string.share_failed_tip)
            XHSLog.h(logTag, "processShareData shareData is null")
            return
        }

        viewModelScope.launch {
            if (readyDeferred.isCompleted) {
                processShareData(shareData)
                return@launch
            }

            XHSLog.r(logTag, "processShareData: 等待首屏就绪")
            // Waits at most 5 seconds; on timeout this yields null instead of throwing, and the
            // share data is still handled with the first screen not ready.
            withTimeoutOrNull(5000L) {
                readyDeferred.await()
            }
            XHSLog.r(logTag, "processShareData: 首屏等待结束, ready=${readyDeferred.isCompleted}")

            processShareData(shareData)
        }
    }

    /**
     * 发送深度研究规划消息
     *
     * @param message 消息模型
     */
    fun sendDRPlaningMessage(message: SendMessage, onSuccess: () -> Unit, onFailed:() -> Unit) {
        // The busy check calls onFailed directly on the caller's thread, not through the main
        // dispatcher.
        if (ChatUtils.isUserBanned()) {
            onFailed()
            return
        }
        XHSLog.r(logTag,"sendDRPlaningMessage: SendMessage：$message")
        val upMessage = UpMessage().apply {
            serviceId = "diandian2nd"
            timeout = 10000
            retryCount = 3
            bizId = "diandian_app"
            body = Utils.toJsonBytes(message)
        }
        longLinkClient?.sendMessage(upMessage, object : Callback {
            override fun onSuccess(result: Result) {
                try {
                    val resultBody = result.body
                    if (resultBody == null) {
                        return
                    }
                    val payloadStr = Utils.bytesToString(resultBody)
                    XHSLog.r(logTag,"sendDRPlaningMessage: payloadStr=$payloadStr")
                    val payload = Gson().fromJson(payloadStr, AckPayload::class.java)
                    // Only an explicit true counts as success; a null payload or result is a
                    // failure.
                    val isSuccess = payload?.result?.success == true
                    if (isSuccess) {
                        // Both callbacks are posted to the main dispatcher so UI work inside them
                        // runs on the main thread.
                        viewModelScope.launch(Dispatchers.Main) {
                            onSuccess()
                        }
                    } else {
                        viewModelScope.launch(Dispatchers.Main) {
                            onFailed()
                        }
                    }
                } catch (e: Exception) {
                    XHSLog.j(logTag,"sendDRPlaningMessage: parse error",e)
                    viewModelScope.launch(Dispatchers.Main) {
                        onFailed()
                    }
                }
            }

            override fun onFailed(code: Int, info: String) {
                XHSLog.h(logTag,"sendDRPlaningMessage #onFailed: code=$code, info=$info")
                viewModelScope.launch(Dispatchers.Main) {
                    onFailed()
                }
            }

        })
    }

    /**
     * Loading 曝光埋点
     */
    fun trackLoadingImpression(loadingData: LoadingData) {
        // A value of 0 or less means no start time is recorded, so nothing is tracked.
        if (lastActiveTime <= 0) {
            return
        }
        val duration = (System.currentTimeMillis() - lastActiveTime).toInt()
        // "Long" when the detail has a non-empty summary, otherwise "short".
        val loadingType = if (loadingData.detail?.summary?.isNotEmpty() == true) "长" else "短"
        val content = loadingData.content
        val title = loadingData.detail?.allSteps?.firstOrNull()?.reportTitle ?: ""

        XHSLog.r(
            logTag,
            "trackLoadingImpression: duration=$duration, loadingType=$loadingType, content=$content, title=$title"
        )

        UBATrackerUtils.trackLoadingImpression(
            duration = duration,
            loadingType = loadingType,
            content = content,
            title = title,
            sessionType = pageSource
        )
     }

    /**
     * 添加消息到列表
     * loading 展示时长不足时延迟添加
     */
    fun addChatMessage(message: Any, forceToBottom: Boolean) {
        XHSLog.r(logTag, "addChatMessage: 收到消息 ${message::class.java.simpleName}")

        val currentTime = System.currentTimeMillis()
        val loadingDisplayTime = currentTime - loadingStartTime
        // Delay only once loading has started. E.g. start 1000, now 1300, lastLoadTime 500: shown
        // 300 ms < 500, so delayed.
        val needDelay = loadingStartTime > 0 && loadingDisplayTime < lastLoadTime
        if (message is ChatAnswerClarifyCard) {
            retryPendingClarifyCards()
            // An empty researchId leaves the current research and old hint buttons untouched.
            if (message.researchId.isNotEmpty()) {
                DRHintSessionManager.setCurrentResearchId(message.researchId)
                hideOldDrHintButtons(message.researchId)
            }
        }
        XHSLog.r(
            logTag,
            "addChatMessage: loadingStartTime=$loadingStartTime, loadingDisplayTime=${loadingDisplayTime}ms, needDelay=$needDelay"
        )

        viewModelScope.launch {
            // loading 展示不足 lastLoadTime 时补足剩余时长再添加
            if (needDelay) {
                delay(lastLoadTime - loadingDisplayTime)
            }
            addChatMessageInternal(message, skipLoading = false)
        }
    }

    /**
     * 开始时间戳更新
     */
    fun recordStartTime(): Boolean {
        lastMessageTime = System.currentTimeMillis()
        // Always returns false.
        return false
    }

    /**
     * 根据当前状态刷新列表或加载更多历史
     */
    fun restartLoading() {
        if (isLastDivider()) {
            updateRenderList()
        } else {
            loadMoreHistory(true)
        }
        onVisibilityChanged(false)
    }

    /**
     * 发送定位允许/拒绝消息
     */
    private fun updateResearchId(researchId: String?) {
        currentTaskId = researchId
    }

    fun sendDeepResearchLocationMessage(isAllow: Boolean) {
        // Falls back to the active research ID, then to an empty string.
        val taskId = currentTaskId ?: getActiveResearchId() ?: ""
        val operation = if (isAllow) "locate_allow" else "locate_deny"

        XHSLog.r(logTag, "sendDeepResearchLocationMessage: isAllow=$isAllow, operation=$operation, researchId=$taskId")

        // The research ID is cleared whether the send succeeds or fails.
        sendDRPlaningMessage(
            message = buildDeepResearchMessage(taskId, operation, null),
            onSuccess = {
                XHSLog.r(logTag, "sendDeepResearchLocationMessage: 发送成功")
                updateResearchId(null)
            },
            onFailed = {
                XHSLog.h(logTag, "sendDeepResearchLocationMessage: 发送失败")
                updateResearchId(null)
            }
        )
    }

    /** 上报发送 query 埋点 */
    fun reportQuerySend(cardId:String,sendMessage: SendMessage,pageSource: String?,messageResponse: List<SendMessageAck>) {
        val messages = sendMessage.data.messages
        // goodsMode overrides the message type. Otherwise only the last message decides between
        // card, picture and text.
        val questionType = when {
            goodsMode  -> "goods_text_dots"
            messages?.lastOrNull()?.type == MessageType.XhsCard.value -> {
                ShareSession.getCardTypeName(messages?.lastOrNull()?.content)
            }
            messages?.lastOrNull()?.type == MessageType.Image.value -> "picture"
            else-> "text"
        }
        val isAttach = messages?.filter { it.type == MessageType.Image.value }
        // Only the first image message is used, and its file count is passed for both count
        // arguments. With no image message both are 0.
        val attachImage = isAttach?.firstOrNull()
        val hongBaoOption = messages?.firstOrNull()?.extraData?.isLottery ?: false
        val pushId = messages?.firstOrNull()?.extraData?.pushId

        val resultNoteIds: List<String> = messageResponse.map { it.id }.filter { it.isNotEmpty() }
        // If no ack carries a non-empty id, fall back to cardId; with an empty cardId the list
        // sent is empty.
        val safeResultNoteIds = if (resultNoteIds.isEmpty()) {//防兜底
            if (cardId.isNotEmpty()) listOf(cardId) else emptyList<String>()
        } else {
            resultNoteIds
        }

        UBATrackerUtils.sendQuery(
            safeResultNoteIds,
            activeSessionId,
            questionType,
            pageSource ?: "",
            sendMessage.traceId,
            attachImage?.files?.size ?: 0,
            attachImage?.files?.size ?: 0,
            hongBaoOption,
            ChatCache.secondaryMetric ?: 0.0,
            ChatCache.primaryMetric ?: 0.0,
            pushId,
            this.pageSource,
            this.chatId ?: "",
            this.getSessionChatId(),
            this.currentTraceId ?: "",
            this.skillSessionId ?: ""
        )

        // Text parts are joined with no separator. With no text parts the result is "", which
        // suppresses both DR query reports below.
        val queryText = sendMessage.data.messages
            ?.filter { it.type == MessageType.Text.value }
            ?.mapNotNull { it.content }
            ?.joinToString("") ?: ""

        val isDrEvent = sendMessage.event == UpMessageEvent.DeepResearch.value
        val drPhase = sendMessage.data.phase ?: ""
        val isDrActive = this.isDRPlanningActive()

        // A normal query is reported only while DR planning is active, the send is not a DR event,
        // and it has text.
        if (isDrActive && !isDrEvent && queryText.isNotEmpty()) {
            val drResearchId = this.getActiveResearchId() ?: ""
            UBATrackerUtils.drNormalQueryDuringTask(queryText, drResearchId, cardId, this.pageSource)
        }
        var researchId = ""
        // researchId comes from the first ack only and stays "" if that ack has none.
        messageResponse.firstOrNull()?.extraData?.researchId?.let { value ->
            researchId = value
        }
        // The DR first-query report fires only for the clarify phase.
        if (isDrEvent && queryText.isNotEmpty() && drPhase == "clarify") {
            UBATrackerUtils.drFirstQuerySend(queryText, researchId, cardId, this.pageSource)
        }
        reportInterruptWhenSendQuery()
    }

    /** 消息不足10条时补数据，屏幕已实际铺满则跳过 */
    fun fillFullScreenMessage(responseMessages: List<Any>) {
        if (responseMessages.size >= 10) return

        // Below 10 messages the fill is gated. Without pendingCallback the list is filled right
        // away. Otherwise setDataList runs only when the callback reports the screen is not full.
        val callback = pendingCallback
        if (callback == null) {
            doFillFullScreenMessage(responseMessages)
            return
        }
        callback.invoke { isFull ->
            if (isFull) {
                XHSLog.infoAppLog(this.logTag2, "fillFullScreenMessage: 屏幕已实际铺满,跳过补数据 size=${responseMessages.size}")
            } else {
                this@ChatViewModel.doFillFullScreenMessage(responseMessages)
            }
        }
    }

    /**
     * 查询DR可用数量
     */
    fun queryDRAvailableCount(onSuccess: ((Int) -> Unit)?, onFail:(() -> Unit)? = null) {
        XHSLog.infoAppLog(logTag2, "queryDRAvailableCount: 打开DR模式, 获取DR可用数量")
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val params = RequestTaskProgressBean(this@ChatViewModel.getSessionChatId(),this@ChatViewModel.currentIndex)
                val response = this@ChatViewModel.chatRepository.queryDRAvailableCount(params)
                if (response.isSuccess) {
                    val data = response.data
                    // A success response with no data counts as 0 available, not as a failure.
                    val count = data?.availableCount ?: 0
                    XHSLog.infoAppLog(this@ChatViewModel.logTag2, "queryDRAvailableCount: response.data: ${response.data}, availableCount: $count")
                    // Both callbacks run on the main thread. onFail runs both when isSuccess is
                    // false and when the request throws.
                    withContext(Dispatchers.Main) {
                        onSuccess?.invoke(count)
                    }
                } else {
                    XHSLog.errorAppLog(this@ChatViewModel.logTag2, "queryDRAvailableCount failed, response.isSuccess = false")
                    withContext(Dispatchers.Main) {
                        onFail?.invoke()
                    }
                }

            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(this@ChatViewModel.logTag2, "queryDRAvailableCount: 获取DR可用数量 失败", e)
                withContext(Dispatchers.Main) {
                    onFail?.invoke()
                }
            }
        }
    }

    /**
     * DR Clarify阶段：直接发送消息，phase=clarify
     */
    fun sendDeepResearchClarify(text: String) {
        val clarifyMessage = applyCommonFields(MixedMessageBuilder()).run {
            addText(text)
            event(UpMessageEvent.DeepResearch.value)
            phase(UpMessagePhase.Clarify.value)
            build()
        }
        onSendMessage(clarifyMessage)
        hideAllDRHintButtons()
        sendMessage(clarifyMessage)
    }

    fun tryUpdateLocationBeforeAction(keyword: String, sendAction: () -> Unit) {
        // With no handleSendMessage, or no location keyword in the text, the send runs at once and
        // no location update is tried.
        if (handleSendMessage == null || !LocationKeywordMatcher.containsLocationKeyword(keyword)) {
            sendAction.invoke()
            return
        }

        XHSLog.infoAppLog(logTag2, "tryUpdateLocationBeforeAction: 命中地理位置关键词，先更新定位")
        val actionDispatched = Ref.BooleanRef()
        // 保证 sendAction 只执行一次
        val safeAction: () -> Unit = {
            if (!actionDispatched.element) {
                actionDispatched.element = true
                sendAction.invoke()
            }
        }

        viewModelScope.launch {
            tryUpdateLocationTimeoutCheck(
                locationReceived = actionDispatched,
                model = this@ChatViewModel,
                action = safeAction
            )
        }
        // Both this callback and the location update above call safeAction, and only the first
        // call sends. So sendAction runs once whichever finishes first, and never twice.
        handleSendMessage?.invoke { safeAction() }
    }

    /**
     * 添加消息缓存，用于消息去重
     */
    fun addChatMessageCache(seqId: Int?, message: Any) {
        // A null seqId skips caching, so that message takes no part in dedup.
        seqId?.let {
            XHSLog.infoAppLog(logTag2, "addChatMessageCache: seqId = $seqId, message = ${message.javaClass}")
            ChatMessageCache.addMessageWithSeqId(this@ChatViewModel.getSessionChatId(), it, message)
        }
    }

    /**
     * goodsMode=true 时过滤掉带 productId / productMsgId 的图片
     * goodsMode=false 直接返回原列表；列表为空时返回空列表
     */
    fun filterImagesWithoutProduct(list: List<ImageModel>?, goodsMode: Boolean): List<ImageModel> {
        if (list.isNullOrEmpty()) return emptyList()
        // A null or empty input gives an empty list. With goodsMode off the same list is returned
        // unfiltered.
        if (!goodsMode) return list
        return list.filter { image ->
            image.productId.isNullOrEmpty() && image.productMsgId.isNullOrEmpty()
        }
    }

    /**
     * 检查最后一条消息是否已经是位置感知提示
     */
    fun isLastMessageLocationHint(): Boolean {
        val currentList = messagesFlow.value
        // 排除占位消息后检查末尾
        val lastRealMessage = currentList.lastOrNull { it !is ChatPlaceholder }
        return lastRealMessage is ChatOpenLocationHint
    }

    /**
     * 发送消息
     */
    fun sendMessage(message: SendMessage) {
        // A blocked send returns before anything is tracked or timed.
        if (ChatUtils.isUserBanned()) {
            return
        }
        XHSLog.infoAppLog(logTag, "sendMessage: $message")
        isHistoryEnd = true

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
                handle = span,
                traceId = message.traceId,
                errorType = "client_null",
                errorMsg = "longlink client is null"
            )
        } else {
            client.sendMessage(upMessage, object : Callback {
                override fun onFailed(code: Int, info: String) {
                    XHSLog.infoAppLog(logTag, "sendMessage#onFailed: code=$code info=$info")
                    ChatApmReporter.reportSendFailure(
                        sendMessage = message,
                        code = code,
                        errorMsg = info,
                        errorType = "longlink_failed",
                        sessionType = pageSource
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
                        word = "",
                        errorCode = code,
                        serverCode = code,
                        serverMsg = info,
                        sessionType = pageSource
                    )
                }

                override fun onSuccess(result: Result) {
                    XHSLog.infoAppLog(logTag, "sendMessage#onSuccess: $result")
                    parseAckAndHandleUI(result, message)
                }
            })
            // This runs as soon as the message is handed to the client, whatever onFailed or
            // onSuccess later reports, so the span records the dispatch rather than the delivery.
            ChatApmReporter.reportSendResult(
                handle = span,
                traceId = message.traceId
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
                    messageId = item.msgId,
                    imageNum = item.imageList.size,
                    inputType = "picture_component",
                    sessionType = pageSource
                )
            }

            is ChatAnswerVideo -> {
                UBATrackerUtils.answerVideoShow(
                    messageId = item.msgId,
                    inputType = "video_component",
                    sessionType = pageSource
                )
            }

            is ChatAnswerNoteCard -> {
                UBATrackerUtils.featuredNoteExpose(
                    messageId = item.msgId,
                    sessionType = pageSource
                )
            }

            is ChatRichItemImage -> {
                UBATrackerUtils.answerPictureShow(
                    messageId = item.msgId,
                    imageNum = item.imageList.size,
                    inputType = "rich_text",
                    sessionType = pageSource
                )
            }

            is ChatRichItemVideo -> {
                UBATrackerUtils.answerVideoShow(
                    messageId = item.msgId,
                    inputType = "rich_text",
                    sessionType = pageSource
                )
            }

            is ChatRichItemProduct -> {
                // One impression goes out per product, so an empty productList sends nothing.
                item.productList.forEach { product ->
                    UBATrackerUtils.goodsSmallCardImpression(
                        chatId = getSessionChatId(),
                        skillId = chatId ?: "",
                        skillSessionId = skillSessionId ?: "",
                        sessionType = pageSource,
                        messageId = item.msgId,
                        skuId = product.id
                    )
                }
            }

            is ChatAnswerMultiColumnCard -> {
                UBATrackerUtils.doubleColRecommendCardImpression(
                    chatId = getSessionChatId(),
                    skillId = chatId ?: "",
                    skillSessionId = skillSessionId ?: "",
                    sessionType = pageSource,
                    messageId = item.msgId,
                    skuNum = item.items.size.toString()
                )
            }

            is ChatAnswerRecommendBigCard -> {
                // getOrNull turns an out-of-range selectedIndex into a null category, which is
                // reported as "" instead of throwing.
                val category = item.viewData.categoryList.getOrNull(item.viewData.selectedIndex)
                UBATrackerUtils.resultBigCardImpression(
                    chatId = getSessionChatId(),
                    sessionId = SessionModel.sessionId,
                    skillId = chatId ?: "",
                    skillSessionId = skillSessionId ?: "",
                    sessionType = pageSource,
                    messageId = item.msgId,
                    productInformation = category?.categoryId ?: ""
                )
            }

            is ChatAnswerCheckoutCard -> {
                checkoutTracker.trackOrderCardImpression(item)
            }
        }
    }

    fun queryTaskProgress() {
        XHSLog.infoAppLog(logTag, "queryTaskProgress: 冷启动时去获取DR进度条任务查询")
        // The request runs on the IO dispatcher, and any exception is only logged, leaving
        // taskProgressFlow as it was.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val bean = RequestTaskProgressBean(chatId = getSessionChatId())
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
                    topBarLoadingMessage = topBarMessage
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

    /**
     * 将消息写入消息列表
     * 已撤回的消息直接丢弃，DR Planning 与报告卡走单独的插入逻辑。
     */
    private suspend fun addChatMessageInternal(message: Any, skipLoading: Boolean) {
        XHSLog.r(logTag, "addChatMessageInternal: ===== 开始实际添加消息 =====")
        XHSLog.r(logTag, "addChatMessageInternal: 消息类型=${message.javaClass.simpleName}")
        XHSLog.r(logTag, "addChatMessageInternal: 添加前消息列表大小=${messagesFlow.value.size}")
        val isAsk = message is ChatAsk
        cancelPlaceholder()
        // Only non-ask messages fade the loading out. An ask drops every LoadingData inside the
        // update below and then appends its own.
        val lastIsLoading = !isAsk && messagesFlow.value.lastOrNull() is LoadingData
        XHSLog.r(logTag, "addChatMessageInternal: 当前最后一条是loading: $lastIsLoading")
        if (lastIsLoading) {
            XHSLog.r(logTag, "addChatMessageInternal: 标记loading为正在消失状态")
            logLoadingRenderTime(false)
            messagesFlow.update { value ->
                val list = value.toMutableList()
                val data = list.lastOrNull() as LoadingData
                list[list.lastIndex] = data.copy(isDismissing = true)
                list
            }
            isConnected = true
            loadingStartTime = 0L
            XHSLog.r(logTag, "addChatMessageInternal: shouldShowLoadingAfterAnimation=$isConnected")
        }
        // The delay suspends, so the list can change before it resumes. The pop below re-checks
        // that the tail is still a dismissing loading, so it never removes a newer item.
        if (lastIsLoading && messagesFlow.value.lastOrNull() is LoadingData) {
            val lastLoading = messagesFlow.value.lastOrNull() as LoadingData
            if (lastLoading.isDismissing) {
                XHSLog.r(logTag, "addChatMessageInternal: 延迟300ms等待loading渐隐动画完成")
                delay(300L)
                // 渐隐动画结束后移除正在消失的 loading
                messagesFlow.update { value ->
                    val list = value.toMutableList()
                    if (list.lastOrNull() is LoadingData) {
                        if ((list.lastOrNull() as LoadingData).isDismissing) {
                            list.removeLast()
                        }
                    }
                    list
                }
            }
        }

        // The revoke check runs after the loading is cleared, so a revoked message still removes
        // the pending loading even though it is not added.
        val msgId = ChatUtils.getMessageId(message)
        if (msgId != null && ChatCache.revokedMsgIds.contains(msgId)) {
            XHSLog.r(logTag, "addChatMessageInternal: 消息已被撤回，取消添加 msgId=$msgId")
            return
        }
        // DR Planning and report cards return early. They skip the timestamp, the trailing loading
        // and the guide-button refresh of the normal append path.
        if (message is ChatAnswerDRPlanningMessage) {
            if (ChatCache.revokedResearchIds.contains(message.researchId)) {
                XHSLog.r(drLogTag, "addChatMessageInternal: DR Planning 消息已被撤回，取消添加 researchId=${message.researchId}")
                return
            }
            // With an empty researchId the hint session keeps its previous id and old hint buttons
            // stay visible.
            if (message.researchId.isNotEmpty()) {
                DRHintSessionManager.setCurrentResearchId(message.researchId)
                hideOldDrHintButtons(message.researchId)
            }
            isPlanMessageSent = false
            XHSLog.r(drLogTag, "addChatMessageInternal: 检测到 DR Planning 消息，触发关闭攻略模式事件, _isPlanMessageSent=false")
            closeStrategyModeEvent.postValue(true)
            upsertDRPlanningCard(message, true)
            scrollToBottom(true)
            return
        }
        if (message is ChatAnswerReportCard) {
            if (ChatCache.revokedResearchIds.contains(message.researchId)) {
                XHSLog.r(drLogTag, "addChatMessageInternal: DR Report 消息已被撤回，取消添加 researchId=${message.researchId}")
                return
            }
            XHSLog.r(drLogTag, "addChatMessageInternal: 开始处理报告卡 插入位置, msgId=${message.msgId}, seqId=${message.seqId}")
            insertReportCard(message)
            return
        }
        // Sending an ask resets the liked-product selection and refreshes its capsule.
        if (isAsk && likedProductData.isNotEmpty()) {
            likedProductData.clear()
            updateLikeCapsuleState()
        }
        messagesFlow.update { value ->
            val list = value.toMutableList()
            if (isAsk) {
                list.removeAll { it is LoadingData }
                prepareListForAsk(list)
                // A missing or non-numeric timestamp falls back to the current time when deciding
                // whether a time row goes before the ask.
                val messageTime = (message as ChatAsk).timestamp?.toLongOrNull() ?: System.currentTimeMillis()
                if (ChatUtils.needsTimeDivider(list, list.size, messageTime)) {
                    XHSLog.r(logTag, "addChatMessageInternal: 需要添加时间戳, messageTime=$messageTime")
                    list.add(ChatTime(messageTime))
                }
            }
            ChatUtils.applyMessageMargin(list, message)
            list.add(message)
            // The loading goes right after the ask, in the same update, so observers never see the
            // ask without it unless skipLoading is set.
            if (isAsk && !skipLoading) {
                list.add(LoadingData())
                XHSLog.r(logTag, "addChatMessageInternal: 用户消息后立即添加LoadingData")
            }
            XHSLog.r(logTag, "addChatMessageInternal: 添加后消息列表大小=${list.size}")
            XHSLog.r(logTag, "addChatMessageInternal: 最后一条消息=${list.lastOrNull()?.javaClass?.simpleName}")
            list
        }
        updateDeepResearchGuideButtonVisibility()
        // Image and product-card-list asks pass false to scrollToBottom; every other message passes
        // true.
        scrollToBottom(message !is ChatAskImage && message !is ChatAskProductCardList)
        XHSLog.r(logTag, "addChatMessageInternal: ===== 实际添加消息完成 =====")
    }

    /**
     * Returns the earliest card with this id if duplicates exist.
     */
    fun findCheckoutCardById(cardId: String): ChatAnswerCheckoutCard? =
        messagesFlow.value.filterIsInstance<ChatAnswerCheckoutCard>().firstOrNull { it.cardId == cardId }

    fun findActiveCheckoutCard(): ChatAnswerCheckoutCard? =
        messagesFlow.value.filterIsInstance<ChatAnswerCheckoutCard>().lastOrNull { it.isActive() }

    private fun buildSubmitClarifyMessage(
        deeptaskId: String,
        msgId: String,
        clarifyContent: ClarifyContent
    ): UpMessage {
        // 基于原始 content 复制，并设置 status = 1
        val contentJson = com.google.gson.Gson().toJson(clarifyContent.copy(status = 1))
        XHSLog.r(drLogTag, "getSubmitClarify: researchId=$deeptaskId, msgId=$msgId , contentJson=$contentJson ")
        val sendPushMessage = buildSendDataDefault(deeptaskId,
            "update", internalMsgBeans = listOf(
                InternalMessageData(
                    type = MessageType.Text.value,
                    content = contentJson,
                    msgId = msgId,
                    extraData = ExtraData()
                )
            )
        )
        val upEventMsg = SendMessage(
            event = UpMessageEvent.DeepResearch.value,
            uuid = MessageBuilder.generateUUID(),
            context = SendContext(),
            data = sendPushMessage,
            traceId = TraceIdUtil.generateTraceId(),
            timestamp = System.currentTimeMillis().toString(),
            source = "dots"
        )
        return UpMessage().apply {
            serviceId = "diandian2nd"
            timeout = 10_000
            retryCount = 3
            bizId = "diandian_app"
            body = Utils.toJsonBytes(upEventMsg)
        }
    }

    /**
     * SDK 发送失败回调
     * 收敛失败状态，清理等待中的会话。
     */
    private fun onSendFailed(
        tempMsgId: String,
        errorCode: Int,
        errorMsg: String?,
    ) {

        XHSLog.r(logTag, "errorCode: $errorCode")
        // For -2 and 4009 the SDK's message is shown as is; every other code gets the generic
        // toast.
        when (errorCode) {
            -2, 4009 -> {
                CommonToast.showToast(errorMsg.orEmpty())
            }

            else -> {
                CommonToast.showToast("发送异常")
            }
        }
        // 3. 错误收敛段
        updateChatAskState(QueryState.Failed, tempMsgId, isFocusUpdate = false)

        XHSLog.r(logTag, "sendPushMessage: 发送失败，移除loading")
        cancelLoading()
        cancelPlaceholder()
        // The session is cleared only after the failure state and loading are settled, so the UI
        // does not keep a pending send.
        if (errorCode == 3100001) {
            clearDataAndLogin()
        }
    }

    private fun reportAnswerViewTime() {
        if (answerViewStartTime != 0L) {
            // A list without a message id is reported with an empty string.
            val messageId = ChatUtils.getLastMessageId(messagesFlow.value)
            UBATrackerUtils.answerViewTime(
                System.currentTimeMillis() - answerViewStartTime,
                messageId ?: "",
                pageSource
            )
            // Zero means "not started", so each view period is reported at most once.
            answerViewStartTime = 0
        }
    }

    /**
     * 显示 DR 重试提示 Hint 气泡
     * 记录当前 researchId（如有），追加新的 ChatDRRetryHint
     */
    fun showDRRetryHint(
        traceId: String,
        drTaskType: DRTaskType,
        textTips: String,
        actionTips: String,
        retryAfterMs: Long,
        researchId: String,
    ) {
        if (researchId.isNotEmpty()) {
            DRHintSessionManager.setCurrentResearchId(researchId)
        }

        val retryHint = ChatDRRetryHint(
            traceId,
            drTaskType,
            textTips,
            actionTips,
            retryAfterMs,
            researchId,
        )

        // The hint is appended through the normal render path with the same traceId used for the
        // hint itself.
        addRenderMessage(retryHint, MessageUpdateMode.NORMAL, traceId, null)
    }

    var isPaused: Boolean = false

    var enterTime: Long = 0L

    var actionInterceptor: ((() -> Unit) -> Unit)? = null

    var isFirstResponse: Boolean = false

    var confirmInterceptor: (((Boolean) -> Unit) -> Unit)? = null

    @Volatile
    var pendingCount: Int = 0

    val source: String? = null

    val entrance: String? = null

    var retryCount: Int = 0

    /**
     * 获取 sug 信息
     * @param data 分享数据
     */
    private fun getSugInfo(data: ShareSession.ShareData?) {
        XHSLog.i(logTag2, "getSugInfo: 获取 sug 信息")
        val sugSessionId = getSessionChatId()
        val json: JsonObject? = data?.getShareInfo()
        // Null data or a null JSON conversion sends no request.
        if (json != null) {
            // The single card is wrapped in an array to form the message content.
            val array = JsonArray()
            array.add(json)
            val content = array.toString()
            val brief = MsgBrief(MessageType.XhsCard.value, content)
            val bean = RequestSugCreateBean(sugSessionId, brief)
            XHSLog.i(logTag2, "getSugInfo requestBean: " + Gson().toJson(bean))
            sugInfoViewModel.createSug(bean)
        }
    }

    // ============================== 消息接收 ==============================
    /**
     * 接收历史消息列表
     * 处理历史消息的插入
     * @param history 历史消息列表
     * @param fromLoadMore 是否是加载更多
     * @param isPre 是否插入到顶部
     * @param autoScrollToBottom 是否自动滚动到底部
     */
    internal fun receiveHistoryList(history: List<Any>, fromLoadMore: Boolean, isPre:Boolean, autoScrollToBottom: Boolean) {
        XHSLog.i(logTag2, "receiveHistoryList: isLoadMore:$fromLoadMore size=${history.size} isSupportLongPress:${this.enableCache}")

        // Posted on every call, including the early return. postValue delivers later on the main
        // thread.
        hasMoreHistory.postValue(false)

        // 空历史消息列表
        if (history.isEmpty() && fromLoadMore) {
            XHSLog.i(logTag2, "receiveHistoryList: 没有更多历史消息")
            return
        }

        // 深度研究模式下为每条消息开启多选
        val historyWithSelected: List<Any> = if (deepResearchMode) {
           history.map {
              ChatUtils.withMultipleSelect(it,true)
            }
        } else {
            history
        }

        // 先给原始消息列表打上标记位
        val newHistoryRaw = ChatUtils.updateMessageFlags(historyWithSelected, enableCache)

        // 加载更多：将新消息插入到原有列表的顶部
        if (fromLoadMore&&isPre && newHistoryRaw.isNotEmpty()) {
            messagesFlow.update { messages ->
                // 原有消息列表
                val combined = (newHistoryRaw + messages).toMutableList()
                // 加载更多的历史消息添加gap
                ChatUtils.applyTextGap(combined)
                // Old time dividers are removed and rebuilt over the merged list, so none stay
                // where the new order no longer fits them.
                val cleared = combined.filter { it !is ChatTime }
                val clearedSelectedMessage = ChatUtils.resetProductSelection(ChatUtils.insertTimeDividers(cleared))
                clearedSelectedMessage
            }
            hasMoreHistory.postValue(false)
        } else if (fromLoadMore&&!isPre && newHistoryRaw.isNotEmpty()) {
            messagesFlow.update { messages ->
                // 原有消息列表
                val combined = (messages + newHistoryRaw).toMutableList()
                // 加载更多的历史消息添加gap
                ChatUtils.applyTextGap(combined)
                val cleared = combined.filter { it !is ChatTime }
                val clearedSelectedMessage = ChatUtils.resetProductSelection(ChatUtils.insertTimeDividers(cleared))
                clearedSelectedMessage
            }
        } else if (!fromLoadMore && newHistoryRaw.isNotEmpty()) { // 普通历史消息
            loadingFlow.value = true
            messagesFlow.update { messages ->
                val newList = if (HomeHistoryKVCache.isHistoryKVEnabled()) {
                    newHistoryRaw.toMutableList()
                }else{
                    (newHistoryRaw + messages).toMutableList()
                }

                ChatUtils.applyTextGap(newList)
                val clearedSelectedMessage = ChatUtils.resetProductSelection(newList)
                clearedSelectedMessage
            }
            updateDividerText()
            fetchLoadingMessageList() // 请求loading文案
            queryTaskProgress() // 请求任务进度条
            requestTaskChatNotice()
        }
        updateDeepResearchGuideButtonVisibility()
        if (autoScrollToBottom) {
            scrollToBottom(false)
        }
    }

    /**
     * 日志记录 loading 渲染时间
     * @param reset 是否重置开始时间
     */
    private fun logLoadingRenderTime(reset: Boolean) {
        // A start time of 0 means no measurement is running, so nothing is logged.
        if (loadingProcessStartTime > 0L) {
            val duration = System.currentTimeMillis() - loadingProcessStartTime
            XHSLog.i(logTag2, "loading渲染时长=${duration}ms")
            if (reset) loadingProcessStartTime = 0L
        }
    }

    /**
     * 根据 seqId 找到应该插入消息的正确位置
     * @param list 消息列表
     * @param targetSeqId 目标消息的 seqId
     * @param logPrefix 日志前缀（用于标识调用来源）
     * @return 插入位置索引，如果应该添加到列表末尾则返回 -1
     */
    private fun findInsertIndexBySeqId(list: MutableList<Any>, targetSeqId: Int, logPrefix: String): Int {
        // Returns the index of the first item whose seqId is greater than the target. For seqIds
        // [1, 3, 5] and a target of 4 the result is 2. Items with no seqId count as 0 and are
        // never chosen. With equal seqIds the new item goes after them. -1 means append.
        return if (targetSeqId > 0) {
            var result = -1
            for (i in list.indices) {
                val item = list[i]
                val itemSeqId = ChatUtils.getSeqIdOf(item) ?: 0
                if (itemSeqId > targetSeqId) {
                    result = i
                    XHSLog.i(drLogTag, "$logPrefix: 按 seqId 顺序找到插入位置=$i (itemSeqId=$itemSeqId > targetSeqId=$targetSeqId)")
                    break
                }
            }
            result
        } else {
            XHSLog.i(drLogTag, "$logPrefix: seqId=$targetSeqId <= 0，将添加到列表末尾")
            -1
        }
    }

    /**
     * 发送普通文本消息（包括直接发送和草稿消息）
     * @param text 消息内容
     * @param pushId 推送id（可选，传入时表示直接发送）
     */
    fun sendNormalTextMessage(text: String?, pushId: String?) {
        // Null or empty text is dropped. Whitespace-only text still passes.
        if (text.isNullOrEmpty()) {
            XHSLog.i(logTag2, "sendNormalTextMessage: text is empty")
            return
        }
        if (ChatUtils.isUserBanned()) return
        
        XHSLog.i(logTag2, "sendNormalTextMessage: text=$text, pushId=$pushId")
        
        val builder = applyCommonFields(TextMessageBuilder())
        builder.text(text)
        
        // 传入 pushId 时设置到 extraData
        if (!pushId.isNullOrEmpty()) {
            builder.extraData(ExtraData(pushId = pushId))
        }
        
        // The message is built before the coroutine starts, so it carries the text and pushId
        // given at call time, not when it is actually sent.
        val msg = builder.build()
        
        // 所有消息都在等待长链通道和首屏数据就绪后再发送
        viewModelScope.launch {
            // A completed signal is not awaited again, so later sends go out without delay.
            if (!initDeferred.isCompleted) {
                XHSLog.i(logTag2, "sendNormalTextMessage: 等待长链接客户端初始化...")
                // Waits at most 30 seconds for the send channel. A null result is treated as a
                // timeout, and the message is still sent after only an error log.
                val result = withTimeoutOrNull(30_000) {
                    initDeferred.await()
                }
                if (result == null) {
                    XHSLog.errorAppLog(logTag2, "sendNormalTextMessage: 等待长链接客户端初始化超时(30s)，尝试继续发送")
                }
            }
            
            if (!readyDeferred.isCompleted) {
                XHSLog.i(logTag2, "sendNormalTextMessage: 等待首屏数据就位...")
                // Waits at most 5 seconds for first-screen data, then sends anyway, so a message
                // is never held longer than about 35 seconds in total.
                val readyResult = withTimeoutOrNull(5_000) {
                    readyDeferred.await()
                }
                if (readyResult == null) {
                    XHSLog.w(logTag2, "sendNormalTextMessage: 等待首屏数据超时(5s)，继续发送")
                }
            }
            
            XHSLog.i(logTag2, "sendNormalTextMessage: 发送消息, message=$msg")
            sendMessage(msg)
            retrySend(msg)
        }
    }

    // ============================== 工具函数 ==============================
    /**
     * 添加 Loading 动画
     */
    private fun addLoading(data: LoadingData) {
        XHSLog.i(logTag2, "addLoading: 开始添加回答loading, content=${data.content}")
        // Besides cancelLoading, any LoadingData or ChatPlaceholder still in the list is filtered
        // out, so only the new loading item remains, at the end.
        cancelLoading(false)
        messagesFlow.update { messages ->
            val newMessages = messages.filter { it !is LoadingData && it !is ChatPlaceholder }.toMutableList()
            newMessages.add(data)
            newMessages
        }
        lastActiveTime = System.currentTimeMillis()
        currentLoading = data
        scrollToBottom(false)
    }

    /**
     * get product card for when it was clicked to like
     */
    private fun findLikableProductCard(msgId: String, productId: String): ProductCard? {
        // Only MessageInterface items can match. The first one with the msgId wins.
        val message = messagesFlow.value.firstOrNull { (it as? MessageInterface)?.msgId == msgId }
        val card: ProductCard? = when(message){
            is ChatAnswerMultiColumnCard -> {
                // Matches the card by its data id, then returns that card's first product, not a
                // product matched by productId.
                message.boxCardContent?.cards?.firstOrNull { it.data?.id == productId }?.data?.products?.firstOrNull()
            }
            is ChatAnswerRichText -> {
                // Searches every content section for a ProductCard that passes
                // likableProductFilter and has this id.
                message.contentMap.values
                    .asSequence()
                    .flatten()
                    .filterIsInstance<ProductCard>()
                    .filter(likableProductFilter)
                    .firstOrNull { it.id == productId }
            }
            else -> null
        }
        return card
    }

    /**
     * 刷新 checkout 卡片状态
     */
    fun refreshCheckoutCard(cardId: String, newContent: CheckoutCardContent) {
        XHSLog.i(logTag2, "refreshCheckoutCard: cardId=$cardId, status=${newContent.status}")
        
        // 创建新的IPayWay实例，再更新messages
        val newWay = getPayWay(newContent.cashierData, cardId)
        
        messagesFlow.update { messages ->
            val updatedMessages = messages.map { message ->
                if (message is ChatAnswerCheckoutCard && message.cardId == cardId) {
                    // 找到目标卡片，更新content和way
                    message.copy(
                        content = newContent,
                        selectedPayWay = newWay
                    )
                } else {
                    message
                }
            }
            
            updatedMessages
        }
    }

    private val _inputText = MutableStateFlow("") // 输入框内容

    private val _historyLoadState = MutableLiveData<HistoryLoadState>()

    val optionsData: LiveData<List<String>?> = optionsList

    /**
     * 多选图标卡片点击打点，区分"点击选择"/"取消选择"。
     */
    fun trackMultipleIconClick(cardIndex: Int, isSelected: Boolean) {
        // With no text at cardIndex, no tracking event is sent.
        val sendMsg = getMessageTextAt(cardIndex) ?: return
        val cardAction = if (isSelected) "click" else "cancel_click"
        UBATrackerUtils.multipleIconClick(sendMsg, cardAction, pageSource)
    }

    /**
     * 恢复自动滚动。
     */
    fun resumeAutoScroll() {
        // Restoring scrolling also releases the query-top lock and clears the flags.
        updateAutoScrollState(true)
        updateAutoScrollQueryTop(false)
        scrollToBottom(false)
    }

    /**
     * 添加位置提示卡片。
     * @param type 位置权限状态
     */
    fun addLocationHintCard(type: LocationHintType) {
        XHSLog.r(logTag2, "addLocationHintCard: type=$type, currentListSize=${messagesFlow.value.size}, isRenderEnabled=${_isRenderEnabled.value}")
        addRenderMessage(ChatOpenLocationHint(type), MessageUpdateMode.NORMAL, "", null)
    }

    // ============ DR 执行卡片 ============
    fun sendPlanMessage(researchId: String, message: String) {
        // A fast repeat tap returns here, before the flag is set and before any message is built.
        if (ChatUtils.isFastClick()) {
            return
        }
        // Set before sending so a repeat plan request can see it. It goes back to false only in
        // onFailed or removeDRPlanningCard. If longLinkClient is null, nothing is sent and the
        // flag stays true.
        isPlanMessageSent = true
        XHSLog.r(drLogTag, "sendPlanMessage: _isPlanMessageSent=true, researchId=$researchId")
        val extraData = ExtraData("", "dots", 0, "")
        val data = buildSendDataDefault(
            researchId = researchId,
            fromScene = "plan",
            internalMsgBeans = listOf(InternalMessageData(MessageType.Text.value, "开始做攻略", message, null, extraData))
        )
        val cmd = UpMessageEvent.DeepResearch.value
        val messageId = MessageBuilder.generateUUID()
        val msg = SendMessage(cmd, messageId, SendContext(), data, TraceIdUtil.generateTraceId(), System.currentTimeMillis().toString(), "dots")
        // The message is handed to onSendMessage before the long-link upload, so this step runs
        // even when longLinkClient is null or the send fails.
        onSendMessage(msg)
        // 通过长连接上报
        val upMessage = UpMessage().apply {
            serviceId = "diandian2nd"
            timeout = 10000
            retryCount = 3
            bizId = "diandian_app"
            // The same msg instance is serialized here and passed to handleSendResult, so the
            // success path works on the exact message that was sent.
            body = Utils.toJsonBytes(msg)
        }
        longLinkClient?.sendMessage(upMessage, object : Callback {
            override fun onSuccess(result: Result) {
                XHSLog.r(logTag2, "sendPlanMessage#onSuccess: researchId=$researchId")
                parseAckAndHandleUI(result, msg)
            }

            override fun onFailed(code: Int, info: String) {
                XHSLog.h(logTag2, "sendPlanMessage#onFailed: code=$code, info=$info")
                isPlanMessageSent = false
            }
        })
    }

    /**
     * 更新 query 置顶滚动状态。
     */
    fun updateAutoScrollQueryTop(isLock: Boolean) {
        // Calls with the same value are ignored, so the log line only appears on a real change.
        if (isLock == autoScrollQueryTop) return
        // This logs the previous value, because the assignment comes after it.
        XHSLog.r(logTag2, "updateAutoScrollQueryTop: autoScrollQueryTop:$autoScrollQueryTop")
        autoScrollQueryTop = isLock
    }

    /**
     * 上报加载总轮次与总时长，并重置加载状态。
     */
    fun flushLoadingTrackingAndReset() {
        // The in-progress loading is preferred over the stored one. The step count is the allSteps
        // size, else thinkRound, else 0. For example, four allSteps gives 4; with no allSteps and
        // thinkRound 3 it gives 3.
        val process = currentLoading ?: loadingData
        val totalSteps = process?.detail?.allSteps?.size ?: (process?.detail?.thinkRound ?: 0)
        XHSLog.r(logTag2, "flushLoadingTrackingAndReset: loadingProcessStartTime=$loadingProcessStartTime")
        // A start time of 0 means no loading was timed, so nothing is reported.
        // loadingProcessStartTime is not reset here.
        if (totalSteps > 0 && loadingProcessStartTime > 0) {
            // For example, a start of 1000 and a current time of 4500 gives 3500 ms.
            val duration = (System.currentTimeMillis() - loadingProcessStartTime).toInt()
            XHSLog.r(logTag2, "flushLoadingTrackingAndReset: 上报总轮次=$totalSteps, 总时长=${duration}ms")
            UBATrackerUtils.loadingTotalImpression(duration, totalSteps, pageSource)
        }
        // This must run before loadingData is cleared below. It uses only loadingData, never
        // currentLoading.
        loadingData?.let { trackLoadingImpression(it) }
        lastActiveTime = 0
        currentLoading = null
        loadingData = null
        setBusy()
    }

    /**
     * 向服务端确认已收到任务通知。
     */
    fun sendTaskNoticeAck(taskId: String) {
        // An empty taskId is skipped, with no network call.
        if (taskId.isEmpty()) {
            XHSLog.z(logTag2, "sendTaskNoticeAck: taskId 为空，跳过")
            return
        }
        // The request runs on IO. Failures are only logged, with no retry and no result returned
        // to the caller.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val resp = chatRepository.sendTaskNoticeAck(RequestTaskNoticeAck(taskId))
                XHSLog.r(scene, "sendTaskNoticeAck: taskId=$taskId, success=${resp.isSuccess}")
            } catch (e: Exception) {
                XHSLog.j(scene, "sendTaskNoticeAck: taskId=$taskId, error=${e.message}", e)
            }
        }
    }

    /**
     * 更新自动滚动状态。
     */
    fun updateAutoScrollState(isAutoScroll: Boolean) {
        // Repeated calls with the current value return before logging.
        if (isAutoScroll == autoScrollEnabled) return
        XHSLog.r(logTag2, "updateAutoScrollState: isAutoScroll:$isAutoScroll")
        autoScrollEnabled = isAutoScroll
    }

    // ============ 分享模式 ============
    /**
     * 向对话列表插入分享提示卡片。
     */
    fun appendShareTipCard() {
        messagesFlow.update { list ->
            val newList = list.toMutableList()
            newList.add(ChatShareTipData())
            // This is set inside the update lambda, which may run more than once under contention.
            // The assignment is idempotent. Each call still appends a new card, with no duplicate
            // check.
            hasShareTipCard = true
            newList
        }
    }

    /**
     * 构建 DR 执行统一请求体。
     */
    // 深度研究上行消息的 data：operation 与场景（phase）按调用方传入
    private fun buildSendDataDefault(
        researchId: String,
        option: String? = null,
        fromScene: String? = null,
        internalMsgBeans: List<InternalMessageData>? = null
    ): SendData = SendData(
        chatId = getSessionChatId(),
        researchId = researchId,
        operation = option,
        phase = fromScene,
        enableMemory = Settings.isUseMemoryFeature(),
        messages = internalMsgBeans
    )

    fun buildDeepResearchMessage(researchId: String, operation: String, internalMsgBeans: List<InternalMessageData>?): SendMessage {
        // This only builds the message. Each call gets a new UUID, trace id and timestamp, and
        // nothing is sent.
        val data = buildSendDataDefault(
            researchId = researchId,
            option = operation,
            internalMsgBeans = internalMsgBeans
        )
        return SendMessage(UpMessageEvent.DeepResearch.value, MessageBuilder.generateUUID(), SendContext(), data, TraceIdUtil.generateTraceId(), System.currentTimeMillis().toString(), "dots")
    }

    /**
     * 判断是否显示最后一条消息。
     */
    fun isShowLatestMessage(): Boolean {
        val isProcessing = messageDataHandler.isProcessing()
        val isRenderDisabled = !_isRenderEnabled.value
        // An empty list gives null here, so it counts as not a welcome message.
        val isWelcomeMessage = (messagesFlow.value.lastOrNull() as? ChatAnswerText)?.isWelcome == true
        val isWelcomeMode = isLastDivider()
        XHSLog.r(logTag2, "isShowLastedMessage: isProcessing=$isProcessing isRenderDisabled=$isRenderDisabled isWelcomeMessage=$isWelcomeMessage isWelcomeMode=$isWelcomeMode isSubChat=$isSubChat")
        // The checks short-circuit, so hasShownMaxSeqIdMessage is evaluated only when every
        // earlier condition is false.
        return isProcessing || isRenderDisabled || isWelcomeMessage || isWelcomeMode || hasShownMaxSeqIdMessage()
    }

    /**
     * 移除所有 ChatDRRetryHint。
     */
    fun removeDRRetryHints() {
        // This removes every retry hint, not only the latest one.
        messagesFlow.update { list -> list.filterNot { it is ChatDRRetryHint } }
    }

    /**
     * 移除 deep research 计划消息卡片。
     *
     * @param hintMessage 需要显示的提示文案；传 null / 空字符串表示不回填提示。
     */
    fun removeDRPlanningCard(hintMessage: String?) {
        XHSLog.r(drLogTag, "removeDRPlanningCard, hintMessage=$hintMessage")
        // The flag resets even when no planning card is found.
        isPlanMessageSent = false
        var removedIndex = -1
        messagesFlow.update { list ->

            // 倒序查找，移除最后出现的执行卡片
            val idx = list.indexOfLast { it is ChatAnswerDRPlanningMessage }
            if (idx == -1) {
                return@update list
            }
            val planningMsg = list[idx] as? ChatAnswerDRPlanningMessage
            val researchId = planningMsg?.researchId.orEmpty()
            // This is captured from inside the update lambda. If the lambda retries, the value
            // from the final run wins.
            removedIndex = idx
            val newList = list.toMutableList()
            newList.removeAt(idx)
            // The hint takes the removed card's index, so list order is kept. Its researchId is
            // empty when the card had none.
            if (!hintMessage.isNullOrEmpty()) {
                newList.add(idx, ChatDRRetryHint("", DRTaskType.UNKNOWN, hintMessage, "", 0L, researchId))
            }
            newList
        }
        // The visibility event is sent only when a card was actually removed.
        if (removedIndex >= 0) {
            viewModelScope.launch {
                uiEventChannel.send(UiEvent.DRPlanningCardVisibility(false))
            }
        }
    }

    private fun findChatDynamicCardByMsgId(msgId: String): ChatDynamicCard? {
        // With duplicate msgIds only the first card is updated here. The refresh path updates all
        // of them.
        val ret = messagesFlow.value
            .filterIsInstance<ChatDynamicCard>()
            .firstOrNull { it.msgId == msgId }
        return ret
    }

    private fun mergeExtraIntoBizContext(card: ChatDynamicCard, msgId: String, incomingExtra: Map<String, Any?>) {
        val spec = card.spec
        // Mutates the card in place without touching messagesFlow, so nothing is emitted.
        val biz = spec.bizContextJson ?: JsonObject().also { spec.bizContextJson = it }

        val currentExtra = parseExtraToMap(biz)
        // Shallow merge where incoming keys win: {"a":1,"b":2} plus {"b":3} gives {"a":1,"b":3}.
        val mergedExtra = currentExtra.toMutableMap().apply { putAll(incomingExtra) }
        biz.add("extra", Gson().toJsonTree(mergedExtra))


        XHSLog.debugAppLog(logTag2, "updateCardData: needRefreshCard=false，静默更新 extra msgId=$msgId")
    }

    private fun parseExtraToMap(obj: JsonObject): Map<String, Any?> {
        val extraEl = obj.get("extra") ?: return emptyMap()
        if (!extraEl.isJsonObject) {
            return emptyMap()
        }
        // Gson reads JSON numbers here as Double, so 1 comes back as 1.0.
        return runCatching { Gson().fromJson<Map<String, Any?>>(extraEl, responseType) }
            .getOrNull() ?: emptyMap()
    }

    private fun mergeExtraIntoMessageList(msgId: String, incomingExtra: Map<String, Any?>) {
        messagesFlow.update { list ->
            list.map { item ->
                if (item is ChatDynamicCard && item.msgId == msgId) {
                    // Re-parsing from the string gives a fresh JsonObject, so the old item's biz
                    // context is never mutated. The new copy makes messagesFlow emit.
                    val obj = item.spec.bizContextJson?.toString() ?: "{}"
                    val jsonObj = JsonParser.parseString(obj).asJsonObject

                    val map = parseExtraToMap(jsonObj)
                    val newMap = map.toMutableMap()
                    newMap.putAll(incomingExtra)
                    jsonObj.add("extra", Gson().toJsonTree(newMap))
                    val updatedSpec = item.spec.copy(bizContextJson = jsonObj)
                    item.copy(spec = updatedSpec)
                } else {
                    item
                }
            }
        }
    }

    // Merges the parsed dataJson into the card's "extra": silently in place, or by replacing the item in the list.
    fun updateCardData(msgId: String, dataJson: String, needRefreshCard: Boolean) {
        XHSLog.debugAppLog(
            logTag2,
            "updateCardData: msgId=$msgId dataJson=${dataJson.take(100)} needRefreshCard=$needRefreshCard"
        )
        val incomingMap: Map<String, Any?> = runCatching {
            @Suppress("UNCHECKED_CAST")
            Gson().fromJson(dataJson, Map::class.java) as Map<String, Any?>
        }.onFailure { e ->
            XHSLog.warnAppLogWithThrowable(logTag2, "updateCardData: dataJson 解析失败，跳过更新 msgId=$msgId", e)
            // This return leaves updateCardData, not just the lambda, so malformed JSON changes
            // nothing. Input of "" or "null" parses to null, fails the cast, and lands here too.
            return
        }.getOrThrow()

        if (needRefreshCard) {
            mergeExtraIntoMessageList(msgId, incomingMap)
            return
        }
        val card = findChatDynamicCardByMsgId(msgId)
        if (card == null) {
            XHSLog.warnAppLog(logTag2, "updateCardData: needRefreshCard=false，未找到目标 item msgId=$msgId")
            return
        }
        mergeExtraIntoBizContext(card, msgId, incomingMap)
    }

    val isLoading: LiveData<Boolean> = hasMoreHistory

    private val skillPackageList = MutableLiveData<SkillPackageListResponse>()


    private var currentSessionChatId: String = sessionKey ?: ""

    private var lastInputText: String = ""

    /**
     * The TypeToken subclass keeps the generic Map<String, Any> type, which erasure would
     * otherwise lose, for Gson parsing.
     */
    private val MAP_TYPE: Type = object : TypeToken<Map<String, Any>>() {}.type

    /**
     * The chat ids are read on first access, not at construction.
     */
    internal val historyViewModel by lazy {
        HistoryViewModel(getSessionChatId(), pageSource)
    }

    private val sugInfoViewModel by lazy {
        SugInfoViewModel(pageSource, SugInfoViewModelText1(this@ChatViewModel), SugInfoViewModelText2(this@ChatViewModel))
    }

    private val topicViewModel by lazy { TopicViewModel() }

    private val checkTokenSwitch by lazy(ChatViewModelCheckTokenSwitch)

    private val enableDRLongLinkFailedBackup by lazy(ChatViewModelEnableDRLongLinkFailedBackup2)

    private val clarifyCardV2AutoMessage by lazy(ChatViewModelClarifyCardV2AutoMessage)

    private val messageCallback: (List<DownMessage>) -> Unit = { messages ->
        XHSLog.r(logTag2, "received messages from client $this")
        for (msg in messages) {
            val body = msg.body

            val messageStr = body?.let { Utils.bytesToString(it) }

            XHSLog.c(logTag2, "receive push 下行消息: " + "mid: ${msg.messageId}, body: $messageStr")

            // Each message gets its own coroutine, so if processMessageAsync suspends, pushes from
            // one batch may reach updateList in a different order than they arrived. A null body
            // is passed on as a null string.
            viewModelScope.launch {
                val renderMessageWrapper = processMessageAsync(messageStr)
                if (renderMessageWrapper != null) {
                    renderChannel.send(renderMessageWrapper)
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
    private var connectionListener: ConnectionStatusListener? = object : ConnectionStatusListener {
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

    private fun markLongLinkConnected(connected: Boolean) {
        longLinkAvailable = connected
    }

    val historyLoadStateLive: LiveData<HistoryLoadState> = historyLoadState

    /**
     * Inputs are handled strictly one at a time on the IO dispatcher. Because the channel has no
     * buffer, a second send suspends until the previous sendMessageOrFetch has returned.
     */
    private val messageProcessor: Job = viewModelScope.launch(Dispatchers.IO) {
        for (content in inputChannel) {
            processInput(content)
        }
    }

    // 为 false 时暂停渲染消费
    private val canRender = MutableStateFlow(true)

    // 逐条消费渲染消息，非更新、非加载类消息之间间隔 1 秒
    private val renderMessageProcessor: Job = viewModelScope.launch {
        for (wrapper in renderChannel) {
            // The one consumer of the channel pre-warms each wrapper before rendering it.
            messageDataHandler.preWarmMessages(wrapper.msgId, wrapper.messages)
            // A wrapper already taken from the channel waits here while rendering is paused.
            // Because the channel has no buffer, producers also stay suspended until canRender
            // turns true again.
            canRender.first { it }
            renderMessage(wrapper)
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

    val skillsGuideEventLive: LiveData<SkillsGuideConfig> = skillsGuideEvent

    val paymentRequestData3: LiveData<PaymentRequestInfo?> = paymentRequestData

    private val textEvent = MutableLiveData<String>()

    /**
     * The dispatcher evaluates this predicate on demand, so it sees the skill mode and answering
     * state at the time of the check.
     */
    private val xhsDataAuthDispatcher = XhsDataAuthDispatcher(viewModelScope, chatRepository) {
        skillModeManager.value.state.value is SkillModeState.Active || messageDataHandler.isProcessing()
    }

    private val checkoutTracker by lazy {
        CheckoutCardTracker(
            ::findCheckoutCardById,
            ::getSessionChatId,
            { pageSource }
        )
    }

    /**
     * Property initializers and init blocks run in declaration order. When initChat() runs,
     * skillPackageList, textList and keyValueCache below are still unassigned, so anything reached
     * synchronously from here must not use them.
     */
    init {

        XHSLog.r(
            logTag2, "init: isSubChat=$isSubChat, initialChatId=$sessionKey"
        )
        initChatMessagePatchObserver()
        // 订单创建结果（全局推送）更新结算卡片
        chatParseUseCase.onOrderCreateSuccess = ::handleOrderCreateSuccess
        chatParseUseCase.onOrderCreateFailed = ::handleOrderCreateFailed
        chatParseUseCase.onKeyValueUpdate = ::handleOrderPaySuccess
        // 会话标题更新时，同步当前会话的标题
        chatParseUseCase.onSessionItem = { sessionItem: SessionItem ->
            if (sessionItem.chatId == getClientChatId() && sessionItem.displayTitle.isNotEmpty()) {
                setTitle(sessionItem.displayTitle)
            }
        }
        initChatViewModel()
    }

    val skillPackageListLive: LiveData<SkillPackageListResponse> = skillPackageList

    private val textList = MutableLiveData<List<String>>()

    val textListLive: LiveData<List<String>> = textList

    /**
     * LinkedHashMap keeps entries in insertion order.
     */
    private val keyValueCache: MutableMap<String, String> = LinkedHashMap()

    /**
     * child chat 是否已经显示
     */
    fun isSubChatShown(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(
            this,
            ChatViewModel::class.java,
            93556
        )
        // When the patch proxy reports support, its result replaces this body.
        if (result.isSupported) return (result.result as Boolean)
        // A cache entry for draftText always reports the sub chat as hidden, whatever isSubChat
        // holds.
        if (ChatMessageCache.hasCache(draftText)) {
            return false
        }
        return isSubChat
    }

    fun loadPushPermission() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93883)) return
        viewModelScope.launch(Dispatchers.IO) {
            val result = chatRepository.getPermissionList()
            // On failure no setting is written, so the previously stored switches stay as they
            // were.
            if (result.success != true) {
                XHSLog.debugAppLog(scene, "loadPushPermission() fail, msg=${result.msg ?: "请求失败"}")
                return@launch
            }

            // A missing list turns both push switches off.
            val permissionList = result.data?.permissionList.orEmpty()
            val deepResearchPush = permissionList.contains("DEEP_RESEARCH_PUSH")
            val taskPush = permissionList.contains("TASK_PUSH")
            // 未返回权限列表时默认开启
            val personalizedSwitch = result.data?.permissionList?.contains("PERSONALIZED_SWITCH") ?: true

            Settings.setDeepResearchPushEnabled(deepResearchPush)
            Settings.setTaskPushEnabled(taskPush)
            Settings.setUserPersonalizedSwitch(personalizedSwitch)
            // Both personalization settings always receive the same value.
            Settings.setPersonalizedSwitch(personalizedSwitch)
        }
    }

    /**
     * 请求历史消息
     */
    fun requestHistoryDirect() {
        if (PatchProxy.proxyVoid0Para(
                this,
                ChatViewModel::class.java,
                93614
            )
        ) return
        historyViewModel.requestHistory(chatId = draftText) { list, _, serverChatId, _, maxSeqId ->
            applyHistoryResult(list, getSessionChatId().isEmpty(), serverChatId, null, maxSeqId)
        }
    }

    /**
     * 获取锚点位置
     * @param messageId 目标消息ID
     * @param seqId 序列ID
     * @param chatId 聊天ID
     * @param callback 位置回调，返回目标消息在列表中的索引
     */
    fun getAnchorPosition(
        messageId: String,
        seqId: Int,
        chatId: String,
        callback: (Int) -> Unit
    ) {
        if (PatchProxy.proxyVoid4Para(
                messageId,
                seqId,
                chatId,
                callback,
                this,
                ChatViewModel::class.java,
                93887
            )
        ) return
        viewModelScope.launch {
            XHSLog.infoAppLog(
                logTag2,
                "getAnchorPosition() messageId=$messageId, seqId=$seqId, chatId=$chatId, " +
                        "isSubChat=$isSubChat"
            )

            // 参数校验
            if (messageId.isEmpty() || chatId.isEmpty()) {
                // Invalid ids end here without calling the callback.
                XHSLog.errorAppLog(
                    logTag2,
                    "getAnchorPosition() 参数无效: messageId=$messageId, chatId=$chatId, seqId=$seqId"
                )
                return@launch
            }

            // 优先等待首屏历史消息完成，确保当前列表已处于最新的已加载状态
            if (!readyDeferred.isCompleted) {
                XHSLog.infoAppLog(logTag2, "getAnchorPosition() 等待首屏数据就位...")
                // On timeout it goes on with whatever list is loaded at that moment.
                val ready = withTimeoutOrNull(5000L) { readyDeferred.await() }
                if (ready == null) {
                    XHSLog.warnAppLog(logTag2, "getAnchorPosition() 等待首屏数据超时(5s)，继续后续锚定")
                }
            }

            val currentList = messagesFlow.value
            // 1. 检查当前列表中是否包含目标消息
            val index = currentList.indexOfFirst { ChatUtils.getMessageId(it) == messageId }
            if (index >= 0) {
                // Auto scroll is switched off before the callback gets the index of the target.
                updateAutoScrollState(isAutoScroll = false)
                XHSLog.infoAppLog(logTag2, "getAnchorPosition() 在当前列表中找到目标消息，位置: $index")
                callback(index)
                return@launch
            }

            // 内存未命中时，若 seqId < 0，跳过历史请求，仅退化为打开会话首屏
            if (seqId < 0) {
                XHSLog.warnAppLog(
                    logTag2,
                    "getAnchorPosition() 内存未命中且 seqId<0，跳过历史请求，仅退化为打开会话首屏 messageId=$messageId, chatId=$chatId"
                )
                // The callback is never called on this path.
                return@launch
            }

            // 2. 列表中不存在，加载目标消息附近的历史消息
            val frontCount = 20

            // The request ends 20 past the target, e.g. seqId 100 asks up to 120. When this chat
            // is cached, the end is capped at the cached max seqId, e.g. a max of 110 gives 110.
            val seqIdEnd = if (!ChatMessageCache.hasCache(chatId)) {
                seqId + frontCount
            } else {
                Math.min(ChatMessageCache.getMaxSeqId(chatId), seqId + frontCount)
            }

            XHSLog.infoAppLog(
                logTag2,
                "getAnchorPosition() 当前列表中未找到目标消息，开始加载历史消息，目标seqId: $seqId, 请求seqId: $seqIdEnd"
            )

            val historyBean = RequestHistoryBean(
                seqId = seqIdEnd,
                chatId = chatId
            )

            val apiResponse = chatRepository.history(historyBean)
            if (apiResponse.isSuccess) {
                // 解析历史消息
                val chatListItems = historyViewModel.parseHistory(
                    apiResponse.data
                )

                // 3. 在加载的历史消息中查找目标消息
                val targetIndex = chatListItems.indexOfFirst {
                    ChatUtils.getMessageId(it) == messageId
                }

                XHSLog.infoAppLog(
                    logTag2,
                    "getAnchorPosition() 在历史消息中查找结果，位置: $targetIndex, 列表大小: ${chatListItems.size}"
                )
                // A target outside the returned page leaves the list untouched and the callback
                // uncalled.
                if (targetIndex < 0) {
                    XHSLog.errorAppLog(
                        logTag2,
                        "getAnchorPosition() 在历史消息中未找到目标消息 messageId=$messageId, seqId=$seqId"
                    )
                    return@launch
                }

                // 4. 更新列表为包含历史消息的新列表
                updateAutoScrollState(isAutoScroll = false)
                // The list is replaced before the callback, so targetIndex points into the list
                // now rendered.
                messagesFlow.value = chatListItems

                // 5. 返回新列表中目标消息的位置
                callback(targetIndex)
            } else {
                // 加载失败
                XHSLog.errorAppLog(
                    logTag2,
                    "getAnchorPosition() 加载历史消息失败，messageId=$messageId, seqId=$seqId"
                )
            }
        }
    }

    /**
     * 定位锚点消息并插入 DeepResearch 卡片
     *
     * @param messageId 目标消息ID
     * @param seqId 序列ID
     * @param chatId 聊天ID
     * @param callback 回调
     */
    fun insertDRCardAtAnchor(
        messageId: String,
        seqId: Int,
        chatId: String,
        callback: (Int) -> Unit
    ) {
        if (PatchProxy.proxyVoid4Para(
                messageId,
                seqId,
                chatId,
                callback,
                this,
                ChatViewModel::class.java,
                93886
            )
        ) return
        viewModelScope.launch {
            loadAnchorPositionAndInsertDRCard(messageId, this@ChatViewModel, seqId, chatId, callback)
        }
    }

    /**
     * 设置聊天回调
     */
    fun setChatParseCallback(event: (String) -> Unit) {
        if (PatchProxy.proxyVoid1Para(
                event,
                this,
                ChatViewModel::class.java,
                93848
            )
        ) return
        chatParseUseCase.onTextUpdate = event
    }

    private var lastMessageId: String? = null

    internal val tag get() = "ChatViewModel"

    private var isAutoScrollEnabled = false

    private var isKeyboardShown = false

    private var isSending = false

    private var isPageVisible = false

    private var isCleared = false

    var isInputEnabled = true

    private var lastReceiveTime = 0L

    /**
     * The updater receives a block to run and decides when and where it runs.
     */
    private var stateUpdater: ((() -> Unit) -> Unit)? = null


    private val _isLoading = MutableStateFlow(false)

    private val messageJob: Job = Job()

    private val eventJob: Job = Job()

    private fun checkShareToken(data: ShareSession.ShareData, callback: (ApiResponse<Any>) -> Unit) {
        // The callback runs on the IO thread, not the main thread, so callers must switch threads
        // before touching views or calling LiveData setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val response = chatRepository.checkShareToken(data.getCheckShareTokenReqBean())
            callback(response)
        }
    }

    fun setStateUpdater(updater: (() -> Unit) -> Unit) {
        stateUpdater = updater
    }

    fun addMessageEventListener(event: (MessageEvent) -> Unit) {
        chatParseUseCase.onMessageEvent = event
    }

    fun hideLoading() {
        _isLoading.value = false
    }

    fun setKeyboardShown(shown: Boolean) {
        isKeyboardShown = shown
    }

    fun checkoutOperate(cardId: String, operation: String, opInfo: String) {
        // This runs on the main dispatcher. If the ViewModel is cleared first, the coroutine is
        // cancelled and no card refresh happens.
        viewModelScope.launch {
            val response = chatRepository.checkoutOperate(
                RequestCheckoutOperateBean(getSessionChatId(), cardId, operation, opInfo)
            )
            if (response.isSuccess) {
                // A successful response without checkoutCardJson leaves the card unchanged.
                response.data?.checkoutCardJson?.let { checkoutCardJson ->
                    try {
                        // The card model expects numeric status codes instead of status names
                        val json = checkoutCardJson
                            .replace("\"status\":\"ACTIVE\"", "\"status\":1")
                            .replace("\"status\":\"ORDER_FAILED\"", "\"status\":2")
                            .replace("\"status\":\"PAYING\"", "\"status\":3")
                            .replace("\"status\":\"PAID\"", "\"status\":4")
                            .replace("\"status\":\"CANCEL\"", "\"status\":5")
                        // Gson returns null for an empty string, so the null check keeps
                        // refreshCheckoutCard from getting a missing card. The replacements above
                        // only match the compact form with no space after the colon.
                        val content = Gson().fromJson(json, CheckoutCardContent::class.java)
                        if (content != null) {
                            refreshCheckoutCard(cardId, content)
                        }
                    } catch (e: Exception) {
                        // Any parse failure is only logged, and the card keeps its previous
                        // content.
                        XHSLog.errorAppLogWithThrowable(tag, "checkoutOperate: parse checkoutCardJson failed", e)
                    }
                }
            } else {
                // On failure the card is not refreshed.
                XHSLog.w(tag, "checkoutOperate failed: $response")
            }
        }
    }

    fun resetLastActiveTime() {
        lastActiveTime = 0L
    }

    fun setAutoScrollEnabled(enabled: Boolean) {
        isAutoScrollEnabled = enabled
    }

    fun setCachedResult(result: Boolean?) {
        cachedResult = result
    }

    fun getProductCards(): List<ProductCard> {
        return likedProductData.getProductCards()
    }

    fun setCompletionCallback(callback: () -> Unit) {
        completionCallback = callback
    }

    fun getProductIds(): List<String> {
        return likedProductData.getProductIds()
    }

    fun setHasLoadedHistory(loaded: Boolean) {
        hasLoadedHistory = loaded
    }

    fun hideKeyboard() {
        viewModelScope.launch {
            uiEventChannel.send(UiEvent.HideKeyboard)
        }
    }

    fun notifyPaymentSuccess(cardId: String, orderId: String) {
        viewModelScope.launch {
            val response = chatRepository.checkoutPayCallback(
                RequestCheckoutPayCallbackBean(cardId, orderId, getSessionChatId())
            )
            if (response.isSuccess) {
                XHSLog.i(tag, "notifyPaymentSuccess: success")
                // 4 is the same code that "PAID" is mapped to in checkoutOperate, so the card is
                // marked paid without waiting for a new card JSON.
                updateCheckoutCardStatus(cardId, 4)
            } else {
                XHSLog.w(tag, "notifyPaymentSuccess failed: $response")
            }
        }
    }

    fun clearReplying() {
        hasPendingRequest = false
    }

    fun setSending(sending: Boolean) {
        isSending = sending
    }

    fun getMessageIdAt(position: Int): String? {
        // getOrNull turns an out-of-range position into a null element instead of an
        // IndexOutOfBoundsException.
        return ChatUtils.getMessageId(messagesFlow.value.getOrNull(position))
    }

    fun addTextEventListener(event: (String) -> Unit) {
        chatParseUseCase.onTextEvent = event
    }

    fun initChatMessagePatchObserver() {
        // Collection lasts until viewModelScope is cancelled when the ViewModel is cleared.
        // collectJob holds the most recently started collector.
        collectJob = viewModelScope.launch {
            ChatMessagePatchBus.patchEvents.collect { event ->
                applyChatMessagePatch(event)
            }
        }
    }

    // 2 while a checkout is pending, otherwise null
    private fun pendingCheckoutType(): Int? {
        return if (hasPendingCheckout()) 2 else null
    }

    private fun hasPendingCheckout(): Boolean = findActiveCheckoutCard() != null

    private var sessionStartTime = 0L

    private val initialChatId: String? = sessionKey

    internal val scene: String = ""

    private lateinit var requestId: String

    private val _authRequired = MutableLiveData(false)

    // 推送开关设置结果提示
    private fun onPushPermissionGranted() = XHSToast.showRes(R.string.dian_dian_set_success)

    private fun onPushPermissionFailed(response: ApiResponse<Any>) = XHSToast.showText(response.msg ?: "请求失败")

    private fun onTaskPushPermissionGranted() = onPushPermissionGranted()

    private fun onTaskPushPermissionFailed(response: ApiResponse<Any>) = onPushPermissionFailed(response)

    fun openPushPermission(pushEnabled: Boolean) {
        // The repository call runs on IO. Callbacks are switched to Main because they touch UI
        // state.
        viewModelScope.launch(Dispatchers.IO) {

            val response = chatRepository.openPushPermission(pushEnabled)

            // A null success counts as failure.
            if (response.success == true) {
                withContext(Dispatchers.Main) {
                    onPushPermissionGranted()
                }
                // The preference is stored only after the server accepts the change, and after the
                // UI callback has run on Main.
                Settings.setDeepResearchPushEnabled(pushEnabled)
            } else {
                withContext(Dispatchers.Main) {
                    onPushPermissionFailed(response)
                }

                // When the response carries no msg, a fixed fallback text is logged instead.
                XHSLog.debugAppLog(
                    scene,
                    "loadPushPermission() fail, msg=${response.msg ?: "请求失败"}"
                )
            }
        }
    }

    fun showKeyboard() {
        viewModelScope.launch {
            uiEventChannel.send(UiEvent.ShowInputAndKeyboard)
        }
    }

    fun getSessionChatId(): String = chatId.orEmpty()

    fun getClientChatId(): String? {
        return if (isInDraftMode && draftText.isEmpty()) inputText else null
    }

    fun scheduleAsyncReconcile() {
        viewModelScope.launch {
            // A null result aborts silently, leaving the current list untouched.
            val latest = consumeOrRefetchLatestSegment() ?: return@launch
            // The load suspends, so the chat may have switched meanwhile. Results are applied only
            // if the chat in use still equals requestId. requestId is lateinit, so reading it
            // before it is assigned throws.
            if (getSessionChatId() != requestId) {
                XHSLog.infoAppLog(scene, "scheduleAsyncReconcile: chatId drift, abort. now=${getSessionChatId()} target=$requestId")
                return@launch
            }
            // Merges only when nothing is being sent, isAvailable is false and the cache holds
            // entries. Otherwise the loaded segments are dropped.
            if (!hasPendingRequest && !longLinkAvailable && chatCache != null && ChatMessageCache.hasCache(requestId)) {
                // Keep messages that are still unsent on top of the freshly loaded list.
                val merged = latest.toMutableList()
                val pendingEntities = messagesFlow.value.filter {
                    ChatUtils.isUnsentMessage(it)
                }
                // Unsent entries go after the loaded ones, keeping their current relative order.
                // For example, 10 loaded segments plus 2 unsent give 12 entries with the unsent
                // two last.
                merged.addAll(pendingEntities)
                // Gaps are applied to the whole merged list before selected products are cleared
                // and the result is published.
                ChatUtils.applyTextGap(merged)
                isSubChat = true
                messagesFlow.value = ChatUtils.resetProductSelection(merged)
                // The loading flag is cleared only after the new list has been published.
                scrollToBottom(false)
                XHSLog.infoAppLog(scene, "scheduleAsyncReconcile: done, latest=${latest.size} pending=${pendingEntities.size}")
            } else {
                XHSLog.infoAppLog(scene, "scheduleAsyncReconcile: state changed, abort")
            }
        }
    }

    fun delayShowAskLoading(chatId: String) {
        viewModelScope.launch {
            // This runs in viewModelScope, so clearing the ViewModel within 2000 ms cancels it and
            // the loading state is never set.
            delay(2000)
            withContext(Dispatchers.Main){
                updateChatAskState(QueryState.Loading, chatId, false)
            }
        }
    }

    fun openTaskPushPermission(pushEnabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {

            val response = chatRepository.openTaskPushPermission(pushEnabled)

            if (response.success == true) {
                withContext(Dispatchers.Main) {
                    onTaskPushPermissionGranted()
                }
                // As with the deep-research push, the setting is saved only on success, after the
                // Main-thread callback.
                Settings.setTaskPushEnabled(pushEnabled)
            } else {
                withContext(Dispatchers.Main) {
                    onTaskPushPermissionFailed(response)
                }

                XHSLog.debugAppLog(
                    scene,
                    "openTaskPushPermission() fail, msg=${response.msg ?: "请求失败"}"
                )
            }
        }
    }

    fun scheduleAuthDispatch(dataJson: String) {
        xhsDataAuthDispatcher.schedule(dataJson)
    }

    fun dispatchAuth() {
        xhsDataAuthDispatcher.dispatch()
    }

    val taskChatNoticeFlow: StateFlow<TaskChatNoticeResponse?> get() = _taskNoticeFlow

    private var replyToken: String? = null

    var isProcessing: Boolean = false

    val hasStreamingFinalWorkflow: Boolean
        get() {
            // Reads hasLoadedHistory, and no other state feeds this value.
            return hasLoadedHistory
        }

    private suspend fun processInput(input: String) {
        chatParseUseCase.parseChatData(input)
    }

    fun getSkillModeManager(): SkillModeManager = skillModeManager.value

    val isInDraftMode: Boolean
        get() = isDraftMode

    fun fetchSkillPackageList() {
        // Runs on Dispatchers.IO, so the result must go out through postValue; setValue is allowed
        // only on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            chatRepository.getPackageList().let {
                // On failure or an empty body only an error is logged, and observers keep whatever
                // list was posted before.
                if (it.isSuccess && it.data != null) {
                    // The non-null check above is what lets this !! pass.
                    val packageListData = it.data!!
                    XHSLog.infoAppLog(
                        scene,
                        "fetchSkillPackageList: success, packageList=${packageListData.packageList.size}, myPackageList=${packageListData.myPackageList.size}"
                    )
                    skillPackageList.postValue(packageListData)
                } else {
                    XHSLog.errorAppLog(scene, "fetchSkillPackageList: failed, code=${it.code}")
                }
            }
        }
    }

    fun getCurrentChatId(): String = getSessionChatId()

    /** The chat id the view model's own trackers report as skill id. */
    fun getPrimaryChatId(): String? = chatId

    fun getSecondaryChatId(): String? = skillSessionId

    val hasPendingRequests: Boolean
        get() {
            // Any count above zero means a request is still outstanding; zero or below reads as
            // idle.
            return loadingCount > 0
        }

    val scrollToBottomEnabled: Boolean
        get() = autoSendFlag

    val hasSentPlanMessage: Boolean
        get() = isPlanMessageSent

    fun queryUserBanStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            chatRepository.queryUserBan().let { result ->
                if (result.isSuccess) {
                    // A success with no body writes nothing, so ChatCache keeps its earlier ban
                    // values.
                    result.data?.let { userBanBean ->
                        ChatCache.pending =
                            userBanBean.banStatus
                        ChatCache.pendingId =
                            userBanBean.toastMessage
                        XHSLog.infoAppLog(
                            scene,
                            "queryUserBanStatus: banStatus=${userBanBean.banStatus}, toastMessage=${userBanBean.toastMessage}"
                        )
                    }
                } else {
                    // A failed request leaves ChatCache untouched.
                    XHSLog.errorAppLog(scene, "queryUserBanStatus: 请求失败 code=${result.code}")
                }
            }
        }
    }

    val isBuildingSendMessage: Boolean
        get() = sendMessageBuilt

    /**
     * Null means no result has been stored yet, which is distinct from a stored false.
     */
    fun getLastSuccess(): Boolean? = cachedResult

    fun isProductLiked(productId: String): Boolean = likedProductData.contains(productId)

    val isInterrupted: Boolean get() = deepResearchMode

    private fun addRenderMessage(message: Any?, mode: MessageUpdateMode, msgId: String?, index: Int?) {
        // viewModelScope uses the main dispatcher by default, so the update runs there. This call
        // returns before the update is applied, and the update is dropped if the ViewModel is
        // cleared first.
        viewModelScope.launch {
            message?.let { renderChannel.send(RenderMessageWrapper(it, mode, msgId ?: "", index)) }
        }
    }

    fun hasMessage(msgId: String): Boolean = containsMessage(msgId)

    private fun containsMessage(msgId: String): Boolean = messagesFlow.value.any { ChatUtils.getMessageId(it) == msgId }

    val authPayloadLiveData: LiveData<XhsDataAuthPayload> get() = xhsDataAuthDispatcher.payload

    fun sendTaskProgressAck(
        researchId: String,
        name: String,
        current: Int,
        total: Int,
        msgId: String,
        position: Int
    ) {
        // Fire-and-forget on IO: callers get no result, and the ack is cancelled with
        // viewModelScope when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            chatViewModelSendTaskProgressAck(researchId, name, current, total, this@ChatViewModel, msgId, position)
        }
    }

    object InterruptTiming

    // Members that the other versions of this class (its first-commit pieces) declare and that nothing
    // here reads yet; kept so that each piece's lines stand in this file.
    val enableVoiceInput: Boolean = false
    val entrySource: String? = null
    val pageType: Int = 0
    val historyMessageType: Type = messageListType
    val _skillsGuide: SingleLiveEvent<SkillsGuideConfig> = SingleLiveEvent()
    val skillsGuide: LiveData<SkillsGuideConfig> get() = _skillsGuide
    val paymentRequest: LiveData<PaymentRequestInfo> get() = _paymentRequest
    val chatIdMapping: Map<String, String> = emptyMap()
    private val keySet: Set<String> = emptySet()
    val orderCreateFailedData: MutableLiveData<OrderCreateFailedData> = MutableLiveData()
    val paymentRequestInfo: MutableLiveData<PaymentRequestInfo> = MutableLiveData()
    var pendingInput: String? = null
    var pendingExtra: String? = null
    val enableHistory: Boolean = false
    val sourceParam: String? = null
    val extraParam: String? = null
    val sceneType: Int = 0
    val _draftTextFlow: MutableStateFlow<String> = MutableStateFlow("")
    val _titleFlow: MutableStateFlow<String> = MutableStateFlow("")
    val titleStateFlow: StateFlow<String> get() = _titleFlow
    val eventChannel: Channel<String> = Channel()
    val _statusLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val textListLiveData: LiveData<List<String>> = MutableLiveData()
    val extraMap: Map<String, String> = emptyMap()
    var stateToggle: Boolean = false
    val sourceInfo: String? = null
    val extraEnabled: Boolean = false
    val configValue: Int = 0
    var currentText: String = ""
    val textFlow: MutableStateFlow<String> = MutableStateFlow("")
    val textStateFlow: StateFlow<String> get() = textFlow
    val listType: Type = messageListType
    val headerConfig: Lazy<*> = lazy { null }
    val statusFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val statusStateFlow: StateFlow<Boolean> get() = statusFlow
    var requestStartTime: Long = 0L
    var firstResponseTime: Long = 0L
    var streamEndTime: Long = 0L
    var confirmHandler: (((Boolean) -> Unit) -> Unit)? = null
    val isEmbedded: Boolean = false
    val mutableChatTitle: MutableStateFlow<String> = MutableStateFlow("")
    val uiEvents: Flow<UiEvent> get() = uiEventFlow
    var lastExposeTime: Long = 0L
    val mutablePaymentRequest: MutableLiveData<PaymentRequestInfo> = MutableLiveData()
    val suggestionList: LiveData<List<String>> = MutableLiveData()
    val isDrMode: Boolean = false
    val lazyDependency: Lazy<*> = lazy { null }
    val lazySecondaryDependency: Lazy<*> = lazy { null }
    val useAgent: Boolean = false
    val useSearch: Boolean = false
    val startTargetMessageId: String? = null
    val isEnterFromSearch: Boolean = false
    val payScene: String? = null
    val lazyDelegate: Lazy<*> = lazy { null }
    val _drTaskProgress: MutableStateFlow<DRTaskProgress> = MutableStateFlow(DRTaskProgress(researchId = "", name = "", chatId = "", msgId = ""))
    val variableMap: Map<String, String> = emptyMap()
    val entranceQuery: String? = null
    val mutableLoading: MutableLiveData<Boolean> = MutableLiveData()
    var currentQuery: String = ""
    var currentSkillId: String = ""
    val mutableTitle: MutableStateFlow<String> = MutableStateFlow("")
    val mutableSubtitle: MutableStateFlow<String> = MutableStateFlow("")
    val subtitle: StateFlow<String> get() = mutableSubtitle
    val mutableLikeCapsuleState: MutableStateFlow<LikeCapsuleState> get() = _likeCapsuleState
    val isHomePage: Boolean = false
    val _draftText: MutableStateFlow<String> = MutableStateFlow("")
    val hintText: StateFlow<String> get() = _draftText
    val sugInfoLazy: Lazy<*> = lazy { null }
    val dependencyLazy: Lazy<*> = lazy { null }
    val handledMsgIds: Set<String> = emptySet()
    val _paymentRequestInfo: MutableLiveData<PaymentRequestInfo> = MutableLiveData()
    private val isFromShare: Boolean = false
    private val autoSend: Boolean = false
    val authRequired: LiveData<Boolean> = MutableLiveData()
    val skillsGuideConfig: LiveData<SkillsGuideConfig> get() = _skillsGuide
    private val paramMap: Map<String, String> = emptyMap()
    private val expandSessionId: String? = null
    private val sugInfoViewModelLazy: Lazy<SugInfoViewModel> = lazy { sugInfoViewModel }
    private val topicViewModelLazy: Lazy<TopicViewModel> = lazy { topicViewModel }

    // ============ Members the class calls, written from their call sites ============

    /** Runs block; an exception is logged and gives null, so one bad item does not stop a batch. */
    private inline fun <T> runSafely(block: () -> T): T? {
        return try {
            block()
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(logTag, "runSafely", e)
            null
        }
    }

    /** A global down event goes through the same parser as chat pushes. */
    private fun PushMessage.processEvent() {
        val raw = GsonUtils.gson.toJson(this)
        viewModelScope.launch { chatParseUseCase.parseChatData(raw) }
    }

    // Links in the text are analysed first; without a result the text goes out as typed.
    private suspend fun sendTextMessageWithLinkDetectionBody(
        text: String,
        imageList: List<ImageModel>?,
        extDataIn: ExtraData?,
        isDeepResearch: Boolean,
        researchId: String?,
        hideUserInput: String?,
        chatId: String?
    ) {
        val images = imageList.orEmpty()
        val extData = extDataIn ?: ExtraData()
        val response = runSafely {
            RebekaApi.getRebekaApi(ChatService::class.java).analyzeLinkContent(RequestLinkAnalysisBean(text))
        }
        withContext(Dispatchers.Main) {
            val data = response?.data
            if (response != null && response.isSuccess && data != null) {
                handleLinkAnalysis(
                    text, images, extData, data, isDeepResearch,
                    researchId.orEmpty(), hideUserInput.orEmpty(), chatId.orEmpty()
                )
            } else {
                val message = buildSendMessage(text, images, extData, isDeepResearch, researchId, hideUserInput, chatId)
                onSendMessage(message)
                sendMessage(message)
            }
        }
    }

    private fun handleClarifySuccess(msgId: String, callback: ((Boolean) -> Unit)?) {
        markClarifyCardCompleted(msgId)
        callback?.invoke(true)
    }

    private fun handleDeepResearchSent() {
        hideAllDRHintButtons()
    }

    private fun selectedProductCards(): List<ProductCard> = getProductCards()

    private fun resetVoiceState() {
        isVoiceInputting = false
    }

    private fun cancelVoiceLoadingJob() {
        pendingJob?.cancel()
        pendingJob = null
    }

    private fun cacheMediaItem(item: Any) {
        ChatMessageCache.addMessage(getSessionChatId(), item)
    }

    private fun appendItem(item: Any) {
        messagesFlow.update { it + item }
    }

    private fun bindItemIndex(index: Int, item: Any) {
        ChatMessageCache.addMessageWithSeqId(getSessionChatId(), index, item)
    }

    private fun notifyMessagesChanged(isSmooth: Boolean) {
        scrollToBottom(isSmooth)
    }

    private fun setChatActive(active: Boolean) {
        isRenderEnabled.value = active
    }

    private fun applyLoadedHistory(list: MutableList<Any>, chatId: String, anchorIndex: Int) {
        XHSLog.infoAppLog(logTag, "applyLoadedHistory: chatId=$chatId, anchorIndex=$anchorIndex")
        receiveHistoryList(list, false, false, true)
        visibleLiveData.postValue(true)
        historyLoadStateLiveData.postValue(if (list.isNotEmpty()) HistoryLoadState.SUCCESS else HistoryLoadState.IDLE)
        setChatActive(true)
    }

    private fun renderTopicMessages(list: MutableList<Any>) {
        receiveHistoryList(list, false, false, true)
        visibleLiveData.postValue(true)
    }

    private fun setSkillMode() {
        if (skillModeManager.isInitialized()) skillModeManager.value.exitSkillMode()
    }

    private fun finishAnswerRender() {
        isCompleted = true
    }

    private fun appendMessages(list: List<Any?>, hasMore: Boolean, fromLoadMore: Boolean, isPre: Boolean) {
        receiveHistoryList(list.filterNotNull(), fromLoadMore, isPre, true)
        hasMoreHistory.postValue(hasMore)
    }

    internal val visibleLiveData = MutableLiveData<Boolean>()

    private fun clearPlanningTitle() {
        _title.value = ""
    }

    private fun isDRStatusCheckEnabled(): Boolean = true

    private fun prepareForShare() {
        removeWelcomeQueryItems()
    }

    private suspend fun runTaskChatNotice(chatId: String, viewModel: ChatViewModel) {
        val response = viewModel.chatRepository.queryTaskChatNotice(RequestTaskProgressBean(chatId))
        if (response.isSuccess) {
            taskNoticeFlow.value = response.data ?: TaskChatNoticeResponse()
        } else {
            XHSLog.errorAppLog(logTag2, "requestTaskChatNotice failed: code=${response.code}, msg=${response.msg}")
        }
    }

    private fun prepareLoadingUpdate() {
        previousLoadingData = currentLoadingData
    }

    private fun getCurrentScene(): String = getSugInfoFirstValue().orEmpty()

    internal fun getSugInfoFirstValue(): String? =
        (skillModeManager.value.state.value as? SkillModeState.Active)?.mode?.pack?.id

    internal fun getSugInfoSecondValue(): String? =
        (skillModeManager.value.state.value as? SkillModeState.Active)?.mode?.pack?.name

    private fun setErrorMessage() {
        hasPendingRequest = false
        cancelLoading(true)
    }

    private fun loadShareChat() {
        processShareData()
    }

    private fun startObserving() {
        setChatActive(true)
    }

    private fun loadInitialConfig() {
        fetchSkillPackageList()
        queryUserBanStatus()
    }

    private fun MutableList<Any>.appendSegment(segment: Any, explicitTargetIndex: Int, logPrefix: String) {
        val index = explicitTargetIndex.coerceIn(0, size)
        add(index, segment)
        XHSLog.infoAppLog(drLogTag, "$logPrefix: appendSegment at $index")
    }

    private fun pullDownLoadMessage() {
        loadMoreHistory(true)
    }

    private fun prepareForSend() {
        prepareLatestSegmentForSend()?.let { messagesFlow.value = it }
    }

    private fun refreshRenderList(list: MutableList<Any>) {
        ChatUtils.applyTextGap(list)
    }

    private fun updateRenderList() {
        messagesFlow.update { ChatUtils.updateMessageFlags(it, enableCache) }
    }

    private fun reportSendError(uuid: String, httpStatus: Int) {
        XHSLog.warnAppLog(logTag, "reportSendError: uuid=$uuid, httpStatus=$httpStatus")
        updateChatAskState(QueryState.Failed, uuid, isFocusUpdate = false)
    }

    private fun markUuidSent(uuid: String) {
        pendingIds.add(uuid)
    }

    private val taskProgressFlow = MutableStateFlow<DRTaskProgress?>(null)

    private fun prepareListForAsk(list: MutableList<Any>) {
        list.removeAll { it is ChatPlaceholder }
    }

    internal fun retrySend(msg: SendMessage) {
        pendingMessageId = msg.uuid
    }

    private val likableProductFilter: (ProductCard) -> Boolean = { it.item != null }

    private fun getMessageTextAt(index: Int): String? =
        (messagesFlow.value.getOrNull(index) as? ChatAskText)?.content

    private fun setBusy(busy: Boolean = false) {
        loadingFlow.value = busy
    }

    private suspend fun processMessageAsync(messageStr: String?): RenderMessageWrapper? {
        // parseChatData hands what it renders to renderChannel itself, so nothing is returned here.
        messageStr?.let { chatParseUseCase.parseChatData(it) }
        return null
    }

    private fun onLongLinkDisconnected() {
        isConnected = false
    }

    // Cleared by the god camera scene on close.
    fun setPendingCardId(cardId: String?) {
        activeCheckoutCardId = cardId
    }

    fun setPendingOrderId(sessionId: String?) {
        originalSkuId = sessionId
    }

    fun getSkillId(): String? = getSugInfoFirstValue()

    // Time at which the loading bubble has been shown for lastLoadTime.
    fun getLastReadTime(): Long = loadingStartTime + lastLoadTime

    // Other messages go in as addChatMessage puts them; isStreaming is not read.
    suspend fun processMessageAsync(message: Any, isStreaming: Boolean) {
        if (message is String) {
            processMessageAsync(message)?.let { renderChannel.send(it) }
        } else {
            addChatMessageInternal(message, skipLoading = false)
        }
    }

    fun clearState() {
        historyLoadStateLiveData.postValue(HistoryLoadState.IDLE)
    }

    fun updateList(list: List<Any>, isSuccess: Boolean, serverChatId: String?, errorCode: Int?, maxSeqId: Int) {
        applyHistoryResult(list, getSessionChatId().isEmpty(), serverChatId, errorCode, maxSeqId)
    }

    // Fetches the page from seqId on and puts its messages after the message msgId (at the end when absent).
    suspend fun pullAndInsertDRProgress(msgId: String, seqId: Int?, chatId: String, onInserted: (Int) -> Unit) {
        val response = chatRepository.history(RequestHistoryBean(seqId, chatId = chatId, isScrollUp = false))
        if (!response.isSuccess) return
        val messages = HistoryParseUseCase(pageSource).parseHistoryData(response.data)
        if (messages.isEmpty()) return
        var position = 0
        messagesFlow.update { list ->
            val index = list.indexOfLast { it is MessageInterface && it.msgId == msgId }
            position = if (index >= 0) index + 1 else list.size
            list.toMutableList().apply { addAll(position, messages) }
        }
        onInserted(position)
    }

    // An empty appendText means the user added no text.
    fun handleResultWithCallback(result: Result, cardId: String, appendText: String?, onResult: ((Boolean) -> Unit)?) {
        onClarifyCardV2Ack(result, cardId, appendText?.takeIf { it.isNotEmpty() }, onResult)
    }

    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("pageSource") pageSource: String,
            @Assisted("chat_session_key") chatId: String?,
            @Assisted("chatId") chatId2: String?,
            @Assisted("isSubChat") isSubChat: Boolean,
            @Assisted("isShareMode") isShareMode: Boolean,
            @Assisted("extra_params_map") extra_params_map: Map<String, String>,
            @Assisted("importantMessageList") importantMessageList: List<ChatMessage>?,
        ): ChatViewModel
    }

    fun isProductSelected(productId: String): Boolean = likedProductData.contains(productId)
}
