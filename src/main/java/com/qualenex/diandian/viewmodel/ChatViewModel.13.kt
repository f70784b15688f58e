package com.qualenex.diandian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.ChatMultipleSelect
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.QueryState
import com.qualenex.diandian.model.SendMessageAck
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.model.message.MessageFactory
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.loading.LoadingData
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatViewModel : ViewModel() {

    private var lastUpdateTime = 0L
    private var lastMessageTime = 0L
    private var lastMessageTime2 = 0L
    private var loadingData: LoadingData? = null
    private var chatId: String? = null
    private var currentTraceId: String? = null

    private var isPlanMessageSent = false

    private var loadJob: Job? = null
    private val enableStreaming = false
    private val enableCache = false
    private val isShareMode = false
    private val sessionKey: String? = null
    private val isSubChat = false
    private val pageSource: String = ""
    private val pageSize = 20

    // 输入文本
    private var inputText: String = ""
    private val inputTextFlow = kotlinx.coroutines.flow.MutableStateFlow("")
    val inputTextState: StateFlow<String> = inputTextFlow

    private val logTag = "ChatViewModel"
    private val drLogTag = logTag + "_DR"

    // 一次性 UI 事件通道
    private val channel: Channel<UiEvent> by lazy { Channel<UiEvent>(Channel.BUFFERED) }

    private val chatRepository = ChatRepository(this)

    /**
     * 网络消息处理回调
     */
    private val downMessageHandler: (List<DownMessage>) -> Unit = { messages ->
        viewModelScope.launch {
            if (messages.isEmpty()) {
                XHSLog.infoAppLog(logTag, "[轮询] 消息列表为空，跳过处理")
            } else {
                XHSLog.infoAppLog(logTag, "[轮询] 收到消息: ${messages.size} 条")
                onReceiveMessage(messages)
            }
        }
    }
    /**
     * 聊天内容状态流
     */
    private val messagesFlow = kotlinx.coroutines.flow.MutableStateFlow<List<Any>>(emptyList())

    // 分页状态
    private val hasMoreHistory = MutableLiveData<Boolean>()

    /**
     * 页面加载状态流
     */
    private val loadingFlow = kotlinx.coroutines.flow.MutableStateFlow(true)

    /**
     * 点赞胶囊状态流 (独立状态，不影响消息列表)
     */
    val likeCapsuleFlow = kotlinx.coroutines.flow.MutableStateFlow(LikeCapsuleState())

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
        ChatUtils.instance.convert(messagesFlow.value)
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
            val emt = channel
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
        val payMethod = payWay?.getPayMethodType()?.methodCode ?: 1
        val payChannel = payWay?.getPaymentChannel().orEmpty()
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
                    ChatUtils.instance.withSelectedState(item, newSelected)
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
        refreshHistory()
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
                // A copy of the ids is sent, so the event never shares the caller's list.
                channel.send(UiEvent.DRSafetyTriggered(reSearchIds.toList()))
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

        val originalMessages = ChatUtils.instance.filterAsksByUuid(messagesFlow.value, uuid)
        // 获取事件类型
        val event = originalMessages.firstOrNull()?.event
        val packageId = chatId

        XHSLog.infoAppLog(logTag, "retrySendMessage: 原始消息 event=$event")

        // The plain card path is taken only when exactly one ask matches and it is a
        // ChatAskXhsCard. Zero matches or any mix goes to the mixed builder, which then holds only
        // uuid, packageId and event.
        if (originalMessages.size != 1 || originalMessages.firstOrNull() !is ChatAskXhsCard) {

            // 混合消息或有多条消息，使用 MixedMessageBuilder
            val msg = with(applyCommonParams(MessageFactory.mixedMessage())) {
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
                    val data = if (textAsk.isLottery()) {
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
            val msg = with(applyCommonParams(MessageFactory.xhsCardMessage())) {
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
                        val shareUrl = ShareSession.instance.getWebUrl(content.content)

                        if (!shareUrl.isNullOrEmpty()) {
                            updatedList[index] = item.copy(shareUrl = shareUrl)
                            XHSLog.debugAppLog(logTag, "updateXhsCardUrls: Updated card $xhsIndex with URL: $shareUrl")
                        }
                        xhsIndex++
                    }
                }
            }
            updatedList
        }
    }

}
