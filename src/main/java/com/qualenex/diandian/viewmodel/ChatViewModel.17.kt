package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.qualenex.diandian.bean.ClarifyCardContent
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.model.ChatMultipleSelect
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.MessageUpdateBody
import com.qualenex.diandian.model.MessageUpdateData
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.model.UpdateSendMessage
import com.qualenex.diandian.model.message.MessageBuilder
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.TraceIdUtil
import com.qualenex.diandian.utils.Utils
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

open class ChatViewModel : ViewModel() {

    // ==================== 长链相关 ====================
    private var longLinkClient: LongLinkClient? = null

    // ==================== 页面相关 ====================
    private val titleFlow = MutableStateFlow("")
    val titleState: StateFlow<String> = titleFlow.asStateFlow()

    private val logTag: String

    private val drLogTag: String

    private var pendingCallback: (((Boolean) -> Unit) -> Unit)? = null

    private val enableStreaming: Boolean

    var chatId: String? = null

    // ==================== 消息列表相关 ====================
    open var lastMessageTime: Long = 0L

    open var lastMessageTime2: Long = 0L

    open var lastActivityTime: Long = 0L

    private var historyTopicId: String? = null
    private val messagesFlow = MutableStateFlow<List<Any>>(emptyList())

    // 可赞胶囊状态
    private val _likeCapsuleState = MutableStateFlow<LikeCapsuleState?>(null)
    open val likeCapsuleState: StateFlow<LikeCapsuleState?> = _likeCapsuleState.asStateFlow()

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

    companion object {
        /**
         * Row limit for both directions of doFillFullScreenMessage.
         */
        private const val FULL_SCREEN_PAGE_SIZE = 10
    }

    /**
     * 提交澄清卡片V2
     */
    fun submitClarifyCardV2(msgId: String, cardContent: ClarifyCardContent, onResult: ((Boolean) -> Unit)?) {
        if (PatchProxy.proxyVoid3Para(msgId, cardContent, onResult, this, ChatViewModel::class.java, 93741)) {
            return
        }
        // A blocked send reports false right away, before any message is built or sent.
        if (ChatUtils.shouldBlockSend()) {
            onResult?.invoke(false)
            return
        }
        // 无用户补充内容
        val cardData = Gson().toJson(cardContent)

        // The inner traceId carries the session id. The outer UpdateSendMessage gets a fresh trace
        // id and a new UUID seqId on every submit.
        val updateData = MessageUpdateData(
            traceId = getSessionId(),
            body = MessageUpdateBody(
                type = MessageType.ClarifyCard.value,
                msgId = msgId,
                outlineId = cardData
            ),
            orderId = chatId,
            checkoutStatus = getCheckoutStatus()
        )

        val updateMessage = UpdateSendMessage(
            seqId = MessageBuilder.generateUUID(),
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
                viewModelScope.launch(Dispatchers.c()) {
                    submitClarifyCardV2WithSupplementOnSuccess(result, msgId, "", onResult)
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
                viewModelScope.launch(Dispatchers.c()) {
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
        val lastSeqId = ChatUtils.getSeqId(lastMessage) ?: 0
        val maxSeqId = ChatMessageCache.getMaxSeqId(getSessionId())

        if (lastSeqId >= maxSeqId) {
            // 前面没有了，向上加载历史记录
            XHSLog.infoAppLog(
                logTag,
                "fillFullScreenMessage: 已经到底啦，向上加载历史"
            )

            // Leading items without a message id are skipped. If no item has one, or its seqId is
            // null, nothing loads and no callback runs.
            val firstMessage = list.firstOrNull { ChatUtils.getMessageId(it) != null }
            val seqId = ChatUtils.getSeqId(firstMessage)
            if (seqId != null) {
                // limit为10条
                getHistoryViewModel().loadMoreHistoryWithLimit(
                    seqId = seqId,
                    forward = true,
                    initSelectedMsgId = false,
                    limit = FULL_SCREEN_PAGE_SIZE,
                    sessionKey = historyTopicId,
                    enableStreaming = enableStreaming,
                    callback = doFillFullScreenMessageCallback1()
                )
            }
        } else {
            // 前面还有消息，向下加载
            XHSLog.infoAppLog(
                logTag,
                "fillFullScreenMessage: lastSeqId:$lastSeqId  maxSeqId:$maxSeqId，向下加载"
            )

            // limit为10条
            getHistoryViewModel().loadMoreHistoryWithLimit(
                seqId = lastSeqId,
                forward = false,
                initSelectedMsgId = false,
                limit = FULL_SCREEN_PAGE_SIZE,
                sessionKey = historyTopicId,
                enableStreaming = enableStreaming,
                callback = doFillFullScreenMessageCallback2()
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
            currentList.removeTempItems(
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
                val idx = currentList.findInsertIndexBySeqId(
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
                // Runs only after the winning write, so the visibility event and updateFlags(true)
                // fire once per call, not once per retry.
                viewModelScope.launch {
                    uiEventChannel.send(UiEvent.DRPlanningCardVisibility(false))
                }
                updateFlags(true)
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
                        ChatUtils.copyWithSelected(item, true)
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
        if (ChatUtils.shouldBlockSend()) {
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
            traceId = getSessionId(),
            body = MessageUpdateBody(
                type = MessageType.ClarifyCard.value,
                msgId = msgId,
                outlineId = cardData,
            ),

            orderId = chatId,
            checkoutStatus = getCheckoutStatus()
        )

        val updateMessage = UpdateSendMessage(
            seqId = MessageBuilder.generateUUID(),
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
                viewModelScope.launch(Dispatchers.c()) {
                    submitClarifyCardV2WithSupplementOnSuccess(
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
                viewModelScope.launch(Dispatchers.c()) {
                    onResult?.invoke(false)
                }
            }
        })
    }


}
