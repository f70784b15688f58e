package com.qualenex.diandian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.qualenex.common.account.AccountManager
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.LinkAnalysisData
import com.qualenex.diandian.model.AckPayload
import com.qualenex.diandian.model.ChatAsk
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.ChatDivider
import com.qualenex.diandian.model.ChatOpenLocationHint
import com.qualenex.diandian.model.ChatShareTipData
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.LikedProductData
import com.qualenex.diandian.model.LocationHintType
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.model.UpMessagePhase
import com.qualenex.diandian.model.XhsCardData
import com.qualenex.diandian.model.message.MessageFactory
import com.qualenex.diandian.model.message.MixedMessageBuilder
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.session.SessionCache
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.Utils
import com.lorvodex.longlink.message.Result
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

open class ChatViewModel(
    val enableStreaming: Boolean,
    val enableCache: Boolean,
    val isShareMode: Boolean,
    val sessionKey: String?,
    val isSubChat: Boolean,
    val pageSource: String,
    val initialQuery: String?,
    val pageSize: Int
) : ViewModel() {

    companion object {
        /**
         * Longest title, in chars, that setTitle stores.
         */
        private const val TITLE_MAX_LENGTH = 16
    }

    // region Core Data
    var chatId: String = ""

    var hasLoadedHistory = false

    var hasShareTipCard = false

    var imageList: List<ImageModel> = mutableListOf()

    val inputTextFlow = MutableStateFlow("")
    val titleFlow = MutableStateFlow("")
    val titleState: StateFlow<String> = titleFlow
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

    val chatRepository = ChatRepository()

    // 当前请求的 prompt
    private var currentPrompt = ""
    // endregion

    // region UI State Flows
    private val messagesFlow = MutableStateFlow<List<Any>>(emptyList())

    private val loadingFlow = MutableStateFlow(false)

    private val likedProductData = LikedProductData()
    private val likeCapsuleFlow = MutableStateFlow(LikeCapsuleState())
    // endregion

    // region LiveData
    val authRequiredLive = MutableLiveData<Boolean>()
    val paymentRequestLiveData = MutableLiveData<PaymentRequestInfo>()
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
                    sendTextMessage(messageContent)
                } else {
                    sendTextMessage(clarifyCardV2AutoMessage)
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

    fun removeLocationHints() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93867)) return
        // Only LOCATION_SERVICE hints are dropped; location hints of other types stay in the list.
        messagesFlow.update { list ->
            list.filterNot { it is ChatOpenLocationHint && it.type == LocationHintType.LOCATION_SERVICE }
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
        val builder = withBuilder(MixedMessageBuilder())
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
        if (invalidChatId && resolvedChatId().isNotEmpty()) {
            XHSLog.warnAppLog(
                logTag2,
                "loadHistory: chatId=${resolvedChatId()} no permission(1006), navigate to new chat"
            )
            SessionCache.removeByChatId(resolvedChatId())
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
        if (resolvedChatId().isEmpty()) {
            val serverChatId = chatIdFromResp
            if (!serverChatId.isNullOrEmpty()) {
                XHSLog.infoAppLog(logTag2, "loadHistory: resolve chatId from server, chatId=$serverChatId")
                updateChatId(serverChatId)
            }
        }
        // Welcome content loads only for a new chat that still has no chatId after the step above.
        // An existing chat with empty history just marks the first screen ready.
        if (messagesData.isNotEmpty()) {
            populateLatestSegmentSnapshot(resolvedChatId(), messagesData, totalCount)
            appendMessagesWithFlags(messagesData)
            onFirstScreenReady("loadHistory done, size=${messagesData.size}")
        } else if (isNewChat && resolvedChatId().isEmpty()) {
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
        val message = withBuilder(MessageFactory.xhsCardMessage())
            .content(searchWord).build()
        val cardItem = ChatAskXhsCard(
            message.uuid,
            "",
            xhsCardData,
            searchWord,
            timeStamp = System.currentTimeMillis().toString(),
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
            messagesFlow.value = ChatUtils.clearSelectedProducts(newList)
        }
        resumeAutoScroll()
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
            renderChatAskMessage(messageBody)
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
            renderChatAskMessage(messageBody)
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
        val mixedBuilder = withBuilder(MessageFactory.mixedMessage())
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
        applyMixedBuilder(mixedBuilder)
        mixedBuilder.addText(prompt, extra)

        val messageBody = mixedBuilder.build()
        renderChatAskMessage(messageBody)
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
        getHistoryViewModel().setChatId(serverChatId)
        inputTextFlow.value = serverChatId

        // The active chat id is cached per user, keyed by the current account's user id.
        ChatCache.updateActiveChatId(AccountManager.getUserId(), serverChatId)
    }
}
