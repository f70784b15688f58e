package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.DRTaskProgress
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.bean.TaskChatNoticeResponse
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.config.SkillsGuideConfig
import com.qualenex.diandian.manager.ChatHistoryPreloader
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerDRTopBarLoadingMessage
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatMapModel
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemSource
import com.qualenex.diandian.model.ChatRichItemTab
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.ChatTime
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.LikedProductData
import com.qualenex.diandian.model.SendData
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.message.MessageFactory
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.session.SessionCache
import com.qualenex.diandian.settlement.pay.entity.CashierBean
import com.qualenex.diandian.shopping.CheckoutCardTracker
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatViewModel : ViewModel() {

    var isVoiceInputting: Boolean = false
    var isRequestPending: Boolean = false
    var isCompleted: Boolean = false
    var lastDrSkillStartedAtMs: Long = 0L
    var drSubmitChecked: Boolean = false
    var envReconnectAttempts: Int = 0

    // 语音 loading 开始时间，0 表示当前没有语音 loading
    var voiceLoadingStartTime: Long = 0L
    var chatId: String? = null
    var userId: String? = null
    var skillSessionId: String? = null
    var currentCardId: String? = null
    var feedbackSkillCode: String? = null
    var hasMorningHeartbeatReported: Boolean = false
    var cachedResult: Boolean? = null

    val enableStreaming: Boolean
    val enableVoiceInput: Boolean
    val entrySource: String?
    val isFromPush: Boolean
    val initialQuery: String?
    val pageType: Int

    var pendingImages: List<ImageModel> = emptyList()
    var lastQuery: String = ""
    val _inputText: MutableStateFlow<String>
    val inputText: StateFlow<String>
    val logTag: String
    val historyMessageType: Type
    val pageSource: String
    val channelLazy: Lazy<*>
    val chatRepository: ChatRepository
    val historyViewModelLazy: Lazy<HistoryViewModel>

    val messagesFlow = MutableStateFlow<List<Any>>(emptyList())

    val _taskNoticeFlow = MutableStateFlow<TaskChatNoticeResponse?>(null)

    val historyLoadState: MutableLiveData<HistoryLoadState> = MutableLiveData(HistoryLoadState.IDLE)

    val likedProductData = LikedProductData()

    val likeCapsuleState: StateFlow<LikeCapsuleState>
    val _skillsGuide: SingleLiveEvent<SkillsGuideConfig>
    val skillsGuide: LiveData<SkillsGuideConfig>
    val orderCreateSuccess: MutableLiveData<OrderCreateSuccessData>
    val orderCreateFailed: MutableLiveData<OrderCreateFailedData>
    val _paymentRequest: MutableLiveData<PaymentRequestInfo>
    val paymentRequest: LiveData<PaymentRequestInfo>
    val drProgress: StateFlow<DRTaskProgress?>
    val checkoutCardTrackerLazy: Lazy<CheckoutCardTracker>
    val chatIdMapping: Map<String, String>

    enum class HistoryLoadState {
        IDLE,
        LOADING,
        SUCCESS,
        ERROR
    }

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
            text, images, extraData, sendActionMode, isSubChat(),
            sessionKey, selectedProductCards(), currentChatId(), entranceType(), entranceSource(),
            processId, aiGcCardSkinId
        )
    }

    fun handleOrderCancel(chatId: String, cardId: String) {
        XHSLog.infoAppLog(logTag, "handleOrderCancel: chatId=$chatId, cardId=$cardId")
        // 5：订单已取消
        updateCheckoutCardStatus(cardId, 5)
    }

    fun loadHistory() {
        XHSLog.infoAppLog(logTag, "loadHistory: 加载历史消息, chatId=${currentChatId()}")
        // 优先使用预加载的结果，没有时再走普通加载
        val deferred = ChatHistoryPreloader.takePreload(currentChatId())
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
                updateRichItem(item, index, messageId)
            }
            is ChatRichItemImage, is ChatRichItemVideo, is ChatMarkdownTableData -> {
                // Media, table and product items are also cached after the rich-item update.
                updateRichItem(item, index, messageId)
                cacheMediaItem(item)
            }
            is ChatRichItemProduct -> {
                updateRichItem(item, index, messageId)
                cacheMediaItem(item)
            }
            is ChatRichItemSource -> updateSourceItem(item, index)
            is ChatAnswerDRPlanningMessage -> updateDRPlanningMessage(item)
            is ChatAnswerDRTopBarLoadingMessage -> updateDRTopBarLoading(item)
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
            chatId = currentChatId(),
            query = text,
            clientChatId = clientChatId,
            orderStatus = checkoutStatus,
            isSlashSkill = sendActionMode,
            needRedirect = needRedirect,
            internalMessages = internalMessages,
            entranceType = entranceType(),
            entranceSource = entranceSource(),
            processId = processId
        )
    }

    fun handleOrderCreateFailed(data: OrderCreateFailedData) {
        XHSLog.warnAppLog(
            logTag,
            "handleOrderCreateFailed: cardId=${data.cardId}, errorCode=${data.errorCode}, msg=${data.errorMessage}"
        )
        // 找不到对应卡片时退回到最近一张购物车卡片
        val card = data.cardId.takeIf { it.isNotEmpty() }?.let { findCheckoutCard(it) }
            ?: findLatestCheckoutCard()
        if (card != null) {
            checkoutCardTracker().trackOrderResult(card.cardId, card.content.orderId ?: "", data.errorCode)
            messagesFlow.update { list ->
                list.map { item ->
                    if (item is ChatAnswerCheckoutCard && item.cardId == card.cardId) {
                        // 2：下单失败
                        item.copy(
                            content = item.content.copy(errorMessage = data.errorMessage ?: "", status = 2)
                        )
                    } else {
                        item
                    }
                }
            }
        }
        // Posted even when no card was found, so observers always hear about the failure.
        orderCreateFailed.postValue(data)
    }

    fun loadMessageByChatId(chatId: String, userId: String?) {
        // The chat is deactivated and the list cleared before the new chatId loads, so the
        // previous chat's messages are not shown under it.
        setChatActive(false)
        this.chatId = chatId
        this.userId = userId
        XHSLog.infoAppLog(logTag, "loadMessageByChatId: chatId:$chatId, userId:$userId")
        messagesFlow.value = emptyList()
        historyLoadState.postValue(HistoryLoadState.LOADING)
        // Only the first list, the success flag and anchorIndex are used. On failure the state
        // goes to ERROR and the cleared list stays empty.
        historyViewModel().loadChatMessages(chatId, userId, false) { list: List<Any>, success: Boolean, _: String?, _: Int?, anchorIndex: Int ->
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
                historyLoadState.postValue(HistoryLoadState.ERROR)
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
        checkoutCardTracker().trackOrderResult(data.cardId, orderId ?: "", 0L)
        // Without an orderId the card is still marked successful, but no payment request is
        // posted.
        if (orderId.isNullOrEmpty()) {
            XHSLog.warnAppLog(logTag, "handleOrderCreateSuccess: missing orderId")
            return
        }
        val card = findCheckoutCard(data.cardId)
        // 优先解析下单返回的收银台数据，失败时使用卡片自带的数据
        val cashierBean = data.orderResponse?.cashierDataJson?.let { json ->
            try {
                Gson().fromJson(json, CashierBean::class.java)
            } catch (e: Exception) {
                XHSLog.errorAppLog(logTag, "handleOrderCreateSuccess: parse cashierDataJson from response failed", e)
                null
            }
        } ?: card?.content?.cashierData
        val payWay = resolvePayWay(cashierBean, data.cardId)
        // Method code 1 is the default when no pay way can be resolved.
        val payMethod = payWay?.payMethodType()?.methodCode ?: 1
        val payChannel = payWay?.payChannel() ?: ""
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
                chatTitle = DianDianConfigs.DEFAULT_CHAT_TITLE,
                createTime = System.currentTimeMillis()
            )
        )
        XHSLog.infoAppLog(logTag, "cacheClientChatIdIfNeeded: added SessionCache entry for clientChatId=$clientChatId")
    }

    fun handleOrderPaySuccess(chatId: String, cardId: String) {
        XHSLog.infoAppLog(logTag, "handleOrderPaySuccess: chatId=$chatId, cardId=$cardId")
        // 4：支付成功
        updateCheckoutCardStatus(cardId, 4)
    }
}
