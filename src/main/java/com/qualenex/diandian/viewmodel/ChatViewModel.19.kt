package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.DRTaskProgress
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatIntent
import com.qualenex.diandian.model.ChatMultipleSelect
import com.qualenex.diandian.model.ChatScrollEvent
import com.qualenex.diandian.model.ChatTime
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.SendData
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.model.message.MessageBuilder
import com.qualenex.diandian.model.message.TextMessageBuilder
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.TraceIdUtil
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

open class ChatViewModel : ViewModel() {
    var isLifecycleStopped: Boolean = false

    var stopTime: Long = 0L

    var lastLoadTime: Long = 0L

    var isCollectSelectMode: Boolean = false

    var currentTraceId: String? = null

    var beforeSendInterceptor: ((() -> Unit) -> Unit)? = null

    var sessionId: String? = null

    var sceneId: String? = null

    var questionTemplateFromIntent: String? = null

    var isDRPlanningRequested: Boolean = false

    var clarifySupplementMsgId: String? = null

    var refreshJob: Job? = null

    var latestSegmentPreload: Deferred<LatestSegmentResult>? = null

    var usedPreloadedSegment: Boolean = false

    val enableRound: Boolean

    val useAgent: Boolean

    val useSearch: Boolean

    val startTargetMessageId: String?

    val isEnterFromSearch: Boolean

    val pageName: String

    val payScene: String?

    val pageSize: Int

    var imageList: List<ImageModel>

    val _inputText: MutableStateFlow<String>

    val inputText: StateFlow<String>

    val tag: String

    val messageListType: Type

    val drTag: String

    val lazyDelegate: Lazy<*>

    val repository: ChatRepository

    val messageDataHandle: ChatMessageDataHandler

    val messageList: MutableStateFlow<List<Any>>

    val scrollEvent: LiveData<ChatScrollEvent>

    val isLoading: StateFlow<Boolean>

    var preloadChatId: String

    val historyLoadState: MutableLiveData<HistoryLoadState>

    val _likeCapsuleState: MutableStateFlow<LikeCapsuleState>

    val likeCapsuleState: StateFlow<LikeCapsuleState>

    /** 记忆最后选中的消息的索引 */
    var lastSelectIndex: Int = 0

    val errorChannel: Channel<String>

    var lastSendTime: Long = 0L

    val orderCreateFailed: MutableLiveData<OrderCreateFailedData>

    val paymentRequest: MutableLiveData<PaymentRequestInfo>

    val _drTaskProgress: MutableStateFlow<DRTaskProgress>

    val drTaskProgress: StateFlow<DRTaskProgress>

    val clarifySupplementMsgIdLiveData: MutableLiveData<String?>

    val suggestionList: LiveData<List<String>>

    val variableMap: Map<String, String>

    companion object

    fun selectRoundMessage() {
        val relatedIndexList = ChatUtils.getRelatedIndexList(this.messageList.value, this.lastSelectIndex)
        XHSLog.r(this.tag, "selectRoundMessage: lastSelectIndex:${this.lastSelectIndex} relatedIndexList:$relatedIndexList")
        // Counts only round items not yet selected. The cap check and the "added" toast use it, so
        // items that are already selected are not counted twice.
        var notSelectCount = 0
        val selectedCount = getSelectedMessageIds().size
        relatedIndexList.forEach { relatedIndex ->
            val element = (this.messageList.value).getOrNull(relatedIndex) as? ChatMultipleSelect
            if (element != null && !element.isSelected()) {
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
        submitDRPlanning(buildDeepResearchMessage(researchId, "regress", null), onSuccess, onFailed)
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
            "prepareLatestSegmentForSend: messageDataHandle.isProcessing()=${messageDataHandle.isProcessing()} " +
                "isShowLastedMessage()=${isShowLatestMessage()} isWelcomeMode=${isWelcomeMode()}"
        )
        // A null result means the caller keeps its current list. This happens in welcome mode,
        // while a message is still being processed, or when the latest message is already shown.
        if (isWelcomeMode()) return null
        if (messageDataHandle.isProcessing()) return null
        if (isShowLatestMessage()) return null
        val currentContextId = getCurrentChatId()
        // The preload is used only if it has finished and was started for the chat that is current
        // now. An unfinished preload is never awaited here.
        val preloadDeferred = latestSegmentPreload?.takeIf {
            preloadChatId == currentContextId && it.isCompleted
        }
        // getCompleted throws if the deferred failed or was cancelled. runCatching turns that into
        // a miss instead of a crash.
        val preloadResult = preloadDeferred?.runCatching { getCompleted() }?.getOrNull()
        if (preloadResult != null &&
            preloadResult.isSuccess &&
            preloadResult.messages.isNotEmpty() &&
            preloadResult.chatId == currentContextId
        ) {
            // Cleared so one preload result is used for at most one send.
            latestSegmentPreload = null
            this.usedPreloadedSegment = true
            XHSLog.r(
                this.tag,
                "prepareLatestSegmentForSend: sync preload hit, size=${preloadResult.messages.size}"
            )
            val segment = preloadResult.messages.toMutableList()
            ChatUtils.normalizeMessages(segment)
            return ChatUtils.buildDisplayList(segment)
        }
        XHSLog.r(this.tag, "prepareLatestSegmentForSend: preload miss, use cache + async reconcile")
        // On a miss the cached segment is returned at once and reconciled in the background. An
        // empty cache gives null, the same as the early exits.
        reconcileLatestSegmentAsync()
        val cachedSegment = ChatMessageCache.getCachedMessages(currentContextId)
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
            enableSearch = Settings.isSearchEnabled(),
            messages = listOf(
                InternalMessageData(
                    type = 1,
                    content = "",
                    blocks = emptyList()
                )
            ),
            action = "checkout",
            skuIds = skuIds
        )

        sendMessageRequest(
            SendMessage(
                type = msgType,
                messageId = messageId,
                traceId = traceId!!,
                data = sendData
            )
        )
    }

    fun submitResumeDRPlanning(researchId: String, onSuccess: () -> Unit, onFailed: () -> Unit) {
        XHSLog.r(this.drTag, "submitResumeDRPlanning: researchId=$researchId")
        submitDRPlanning(buildDeepResearchMessage(researchId, "resume", null), onSuccess, onFailed)
    }

    fun addAskTextAndTime(list: List<Any>, list1: MutableList<Any>, curTime: String, isCheckTime: Boolean, curText: String, curMsgTime: Long, rs: Boolean?) {
        // The time row is added before the ask text so it appears above it.
        if (ChatUtils.shouldAddTime(list1, list1.size, curMsgTime)) {
            XHSLog.r(this.tag, "addAskTextAndTime: 添加时间戳, newMessageTime=${curMsgTime}")
            list1.add(ChatTime(time = curMsgTime))
        }
        val msgId = curMsgTime.toString()
        val rsValue = rs ?: false
        val askText = ChatAskText(
            text = curText,
            msgId = "",
            msgTime = curTime,
            rs = rsValue,
            originMsgId = msgId,
            enableRegenerate = isCheckTime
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
        val lastPlanningMessage = (messageList.value).filterIsInstance<ChatAnswerDRPlanningMessage>().lastOrNull()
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
                checkBeforeSend(streamingText) {
                    handleSendMessage(intent.message)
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
        val sendMessage = prepareMessageBuilder(
            TextMessageBuilder().text(content)
        )
            .build()
        // This path skips prepareForSend and checkBeforeSend, unlike a send that goes through
        // processIntent.
        onSendMessage(sendMessage)
        sendMessageRequest(sendMessage)
    }

    /** 单分支 Tab 切换：更新 item 的 tabIndex，驱动单卡内 tab 内容与选中态刷新 */
    fun switchTab(msgId: String, adapterPosition: Int) {
        // Auto scroll is turned off even when the tab ends up unchanged.
        updateAutoScrollState(false)
        XHSLog.r(this.tag, "switchTab: 切换tab, msgId-> $msgId, adapterPosition-> $adapterPosition")
        val targetItem = (this.messageList.value).firstOrNull {
            it is ChatAnswerRichText && it.msgId == msgId
        } as? ChatAnswerRichText
        // If the item is missing or the tab is already selected, the list is not emitted again and
        // no tracking event is sent.
        if (targetItem == null || targetItem.tabIndex == adapterPosition) {
            XHSLog.c(this.tag, "switchTab: 无需更新 - targetItem: $targetItem, targetIndex: $adapterPosition")
            return
        }
        this.messageList.update { currentList ->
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

}
