package com.qualenex.diandian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualenex.common.account.AccountManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.TaskChatNoticeResponse
import com.qualenex.diandian.model.ChatAnswer
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerDRTopBarLoadingMessage
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAsk
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.MessageInterface
import com.qualenex.diandian.model.RenderMessageWrapper
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectHolder
import com.qualenex.diandian.settlement.pay.entity.CashierBean
import com.qualenex.diandian.settlement.pay.repo.inter.IPayWay
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.usecase.XhsDataAuthDispatcher
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.loading.LoadingData
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

open class ChatViewModel : ViewModel() {
    val featureEnabled: Boolean = false
    val initialId: String? = null
    val optionEnabled: Boolean = false
    val initialSource: String? = null
    private val pageSize = 50
    private val inputTextFlow = MutableStateFlow("")
    private val taskNoticeFlow = MutableStateFlow(TaskChatNoticeResponse())

    val inputTextState = inputTextFlow.asStateFlow()
    /**
     * Both states expose the same flow, so they always hold the same text.
     */
    val queryTextState: StateFlow<String> = inputTextFlow.asStateFlow()
    val taskNoticeState = taskNoticeFlow.asStateFlow()
    private val logTag2 = this::class.java.simpleName

    val DRLOG_TAG = "SkillMode_DR"
    /**
     * The lazy value reads longLinkClient once, on first access; later assignments to
     * longLinkClient are not seen through it.
     */
    private val channelLazy: Lazy<LongLinkClient?> = lazy { longLinkClient }

    private val optionsList = MutableLiveData<List<String>>()

    /**
     * Evaluated on first access, after construction, so it sees authDispatcher although that
     * property is declared further down.
     */
    val authDispatcherLazy = lazy {
        authDispatcher
    }

    
    var skillSessionId: String? = null

    val skillModeManager = lazy { SkillModeManager() }

    var currentTraceId: String? = null

    val chatRepository = ChatRepository()

    var isConnected = false

    
    var lastMessageTime: Long = 0L

    
    private var lastMessageTime2: Long = 0

    
    private var lastAckTime: Long = 0L

    
    private var lastActivityTime: Long = 0L

    var lastActiveTime: Long = 0L

    private var lastLoadTime: Long = 0L
    val readyDeferred = CompletableDeferred<Unit>()
    val downMessageHandler: (downMessageList: List<DownMessage>) -> Unit = {}
    var isPlanMessageSent = false
    val authDispatcher = XhsDataAuthDispatcher()

    var chatId: String? = null
    var extraId: String? = null
    var extraText: String? = null
    var drTopBarLoadingMessage: ChatAnswerDRTopBarLoadingMessage? = null
    var longLinkClient: LongLinkClient? = null
    var streamJob: Job? = null
    var pendingJob: Job? = null
    var initialAuthFlag: Boolean? = null

    @Volatile
    var serverMaxSeqId = 0

    val messagesFlow = MutableStateFlow<List<Any>>(emptyList())
    val likeCapsuleState = MutableStateFlow(LikeCapsuleState())
    val extraParams: Map<String, String> = emptyMap()

    /**
     * 判断指定消息之后是否不存在ChatAsk消息
     * @param msgId 目标消息ID
     * @return 找不到目标消息时返回false；之后不存在ChatAsk则返回true，否则返回false
     */
    fun hasChatAskAfter(msgId: String): Boolean {
        // If a patch handles this call, its result is returned and the body below is skipped;
        // every method here starts the same way.
        val result1 = PatchProxy.proxy1Para(msgId, this, ChatViewModel::class.java, 93893)
        if (result1.isSupported) {
            return result1.result as Boolean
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
        val result1 = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93689)
        if (result1.isSupported) {
            return result1.result as ChatAnswerClarifyCard?
        }
        val message = messagesFlow.value.lastOrNull { it !is ChatPlaceholder && it is ChatAnswerClarifyCard }
        return message as? ChatAnswerClarifyCard
    }

    // 比较列表中最大的 seqId 与服务端最大 seqId
    fun hasShownMaxSeqIdMessage(): Boolean {
        val result1 = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93816)
        if (result1.isSupported) {
            return result1.result as Boolean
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
        val uiMaxSeqId = messagesFlow.value.maxOfOrNull { ChatUtils.getSeqId(it) ?: 0 } ?: 0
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
            authDispatcher.checkAndTriggerInitial(initialAuthFlag == true)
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
        val result1 = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93623)
        if (result1.isSupported) {
            return result1.result as String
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
        getSugInfoViewModel().updateSugResult(null)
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

        val taskId = utils.getTaskId2(message)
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
            pTraceId = messageId ?: "",
            msgType = messageType,
            queryIndex = finalQueryIndex,
            deltaMessageTime = deltaMessageTime,
            msgTime = actualMsgTime,
            cellXYId = now,
            cTraceId = wrapper.traceId,
            bizId = taskId,
            scene = getCurrentScene(),
            taskType = taskType,
            queryIds = queryIds,
            dataId  = chatId ?: ""
        )
        // Set after reporting, so the next report measures its delta from this one.
        lastAckTime = now
    }

    
    private val orderCreateFailedLiveData = MutableLiveData<OrderCreateFailedData>()


    
    private val paymentRequestLiveData = MutableLiveData<PaymentRequestInfo>()


    fun getPayWay(cashierBean: CashierBean?, tConsumePointsStatus: String): IPayWay? {
        val result1 = PatchProxy.proxy2Para(cashierBean, tConsumePointsStatus, this, ChatViewModel::class.java, 93921)
        if (result1.isSupported) {
            return result1.result as IPayWay?
        }
        if (cashierBean == null) {
            return null
        }
        // tConsumePointsStatus is used as a key into extraParams; a missing key passes null.
        return CashierSelectHolder.createPayWay(cashierBean, extraParams[tConsumePointsStatus])
    }

}
