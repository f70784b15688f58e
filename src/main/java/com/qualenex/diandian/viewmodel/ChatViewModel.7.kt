package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.config.SkillsGuideConfig
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerDRTopBarLoadingMessage
import com.qualenex.diandian.model.ChatAsk
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

open class ChatViewModel : ViewModel() {

    private var lastRequestTime: Long = 0

    private var firstMessageTime: Long = 0

    private var lastMessageTime: Long = 0

    private var lastMessageTime2: Long = 0

    private var lastAckTime: Long = 0

    private var lastReplyText: String? = null

    private var topBarLoadingMessage: ChatAnswerDRTopBarLoadingMessage? = null

    private var lastActiveTime: Long = 0

    private var hasShareTipCard = false

    private var completionCallback: (() -> Unit)? = null

    private val chatRepository: ChatRepository

    var chatId: String? = null
        private set

    private var currentTraceId: String? = null

    private var skillSessionId: String? = null

    private var isPlanMessageSent = false

    val pageSource: String

    private val initialQuery: String?

    private val pageSize: Int

    private var imageList: List<ImageModel> = emptyList()

    var draftText: String = ""

    private val _title = MutableStateFlow("")
    val title: StateFlow<String> = _title

    private val logTag2: String
    private val responseType: Type
    private val sessionKey: String?
    private val enableStreaming: Boolean
    private val enableCache: Boolean
    private val isSubChat: Boolean

    private val drLogTag: String

    private val keySet: Set<String>

    private val messageDataHandler: ChatMessageDataHandler

    private val messagesFlow: MutableStateFlow<List<Any>>

    val historyLoadState: LiveData<HistoryLoadState>

    val uiEventFlow: Flow<UiEvent>

    val skillsGuideEvent: SingleLiveEvent<SkillsGuideConfig>

    val orderCreateFailedData: MutableLiveData<OrderCreateFailedData>

    val paymentRequestInfo: MutableLiveData<PaymentRequestInfo>

    fun loadRecentHistory(extraMessages: List<Any>) {
        if (PatchProxy.proxyVoid1Para(extraMessages, this, ChatViewModel::class.java, 93620)) return
        XHSLog.infoAppLog(logTag2, "loadRecentHistory: 加载最近的历史记录")

        val historyViewModel = getHistoryViewModel()
        historyViewModel.getLatestPageHistoryByLocal(draftText) { messages, hasMore ->
            val newHistory = messages.toMutableList()
            // extraMessages are placed after the local history, so they end up as the newest
            // entries.
            newHistory.addAll(extraMessages)
            appendMessagesWithFlags(newHistory, hasMore)
            onTitleChanged("loadRecentHistory done, size=${newHistory.size}")
        }
    }

    /**
     * 用户离开页面时，若回答正在生成，上报打断埋点
     */
    fun reportInterruptWhenLeavePage() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93625)) return

        // 判断是否在生成回答（isProcessing 表示正在处理）或者有 pending 的消息
        val isGeneratingAnswer = messageDataHandler.isProcessing() || hasPending()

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
        if (ABTestConfig.isSkillPackInputFlowUpgradeEnabled()) {
            XHSLog.infoAppLog(logTag2, "checkAndShowStrategyModeGuide: skip, skillPackInputFlowUpgrade enabled")
            return
        }

        val config = DianDianConfigs.getSkillsGuideConfig()
        val version = config.version
        val hasShown = Settings.getHasShownStrategyModeGuide()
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
            if (Settings.isEnableShowShareCardTip) {
                appendShareTipCard()
                // The setting is cleared right after appending, so the tip is added at most once
                // until the setting is enabled again.
                Settings.isEnableShowShareCardTip = false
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
        val isGeneratingAnswer = messageDataHandler.isProcessing() || hasPending()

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
                hasPending() -> "before_answer_generation"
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
            _uiEventChannel.send(UiEvent.DRTopBarRender(message))
        }
    }

}
