package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.qualenex.diandian.bean.CheckoutCardContent
import com.qualenex.diandian.bean.MsgBrief
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.bean.RequestSugCreateBean
import com.qualenex.diandian.bean.SkillPackageListResponse
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerDRTopBarLoadingMessage
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.diandian.model.ChatTime
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.MessageInterface
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.message.TextMessageBuilder
import com.qualenex.diandian.preference.HomeHistoryKVCache
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.usecase.ChatParseUseCase
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.loading.LoadingData
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * 核心聊天 ViewModel，负责聊天业务逻辑
 */
open class ChatViewModel : ViewModel() {

    var isPaused: Boolean = false
    var deepResearchMode: Boolean = false
    var enterTime: Long = 0L
    var drTopBarLoadingMessage: ChatAnswerDRTopBarLoadingMessage? = null
    var loadingProcessStartTime: Long = 0L
    var lastActiveTime: Long = 0L
    var currentLoading: LoadingData? = null
    var actionInterceptor: ((() -> Unit) -> Unit)? = null
    var sessionId: String? = null
    var conversationId: String? = null
    var isFirstResponse: Boolean = false
    var loadJob: Job? = null
    var confirmInterceptor: (((Boolean) -> Unit) -> Unit)? = null
    @Volatile
    var pendingCount: Int = 0
    val isHomePage: Boolean
    val enableCache: Boolean
    val source: String?
    val isFromPush: Boolean
    val chatId: String
    val entrance: String?
    val pageType: Int
    var imageList: List<ImageModel>
    var inputText: String
    val _draftText: MutableStateFlow<String>
    val draftText: StateFlow<String>
    val hintText: StateFlow<String>
    val logTag2: String
    val drLogTag: String
    val sugInfoLazy: Lazy<*>
    val dependencyLazy: Lazy<*>
    val skillModeManagerLazy: Lazy<SkillModeManager>
    val chatRepository: ChatRepository
    val handledMsgIds: Set<String>
    val chatParseUseCase: ChatParseUseCase
    val _uiState: MutableStateFlow<List<Any>>
    val hasMoreHistory: MutableLiveData<Boolean>
    val loadingFlow: MutableStateFlow<Boolean>
    val likeCapsuleState: MutableStateFlow<LikeCapsuleState>
    var retryCount: Int = 0
    val orderCreateFailedData: MutableLiveData<OrderCreateFailedData>
    val _paymentRequestInfo: MutableLiveData<PaymentRequestInfo>
    val paymentRequestInfo: LiveData<PaymentRequestInfo>
    val skillPackageList: MutableLiveData<SkillPackageListResponse>
    val extraParams: Map<String, String>

    /**
     * 获取 sug 信息
     * @param data 分享数据
     */
    private fun getSugInfo(data: ShareSession.ShareData?) {
        XHSLog.i(logTag2, "getSugInfo: 获取 sug 信息")
        val sugSessionId = getSugSessionId()
        val json: JsonObject? = data?.toJsonObject()
        // Null data or a null JSON conversion sends no request.
        if (json != null) {
            // The single card is wrapped in an array to form the message content.
            val array = JsonArray()
            array.add(json)
            val content = array.toString()
            val brief = MsgBrief(MessageType.XhsCard.value, content)
            val bean = RequestSugCreateBean(sugSessionId, brief)
            XHSLog.i(logTag2, "getSugInfo requestBean: " + Gson().toJson(bean))
            getSugInfoViewModel().requestSugCreate(bean)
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
    private fun receiveHistoryList(history: List<Any>, fromLoadMore: Boolean, isPre:Boolean, autoScrollToBottom: Boolean) {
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
            _uiState.update { messages ->
                // 原有消息列表
                val combined = (newHistoryRaw + messages).toMutableList()
                // 加载更多的历史消息添加gap
                ChatUtils.applyTextGap(combined)
                // Old time dividers are removed and rebuilt over the merged list, so none stay
                // where the new order no longer fits them.
                val cleared = combined.filter { it !is ChatTime }
                val clearedSelectedMessage = ChatUtils.clearSelectedProducts(ChatUtils.insertTimeDividers(cleared))
                clearedSelectedMessage
            }
            hasMoreHistory.postValue(false)
        } else if (fromLoadMore&&!isPre && newHistoryRaw.isNotEmpty()) {
            _uiState.update { messages ->
                // 原有消息列表
                val combined = (messages + newHistoryRaw).toMutableList()
                // 加载更多的历史消息添加gap
                ChatUtils.applyTextGap(combined)
                val cleared = combined.filter { it !is ChatTime }
                val clearedSelectedMessage = ChatUtils.clearSelectedProducts(ChatUtils.insertTimeDividers(cleared))
                clearedSelectedMessage
            }
        } else if (!fromLoadMore && newHistoryRaw.isNotEmpty()) { // 普通历史消息
            loadingFlow.value = true
            _uiState.update { messages ->
                val newList = if (HomeHistoryKVCache.isHistoryKVEnabled()) {
                    newHistoryRaw.toMutableList()
                }else{
                    (newHistoryRaw + messages).toMutableList()
                }

                ChatUtils.applyTextGap(newList)
                val clearedSelectedMessage = ChatUtils.clearSelectedProducts(newList)
                clearedSelectedMessage
            }
            updateDividerText()
            fetchLoadingMessageList() // 请求loading文案
            queryTaskProgress() // 请求任务进度条
            requestTaskChatNotice()
        }
        updateDeepResearchGuideButtonVisibility()
        if (autoScrollToBottom) {
            updateFlags(false)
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
        if (ChatUtils.isSendBlocked()) return
        
        XHSLog.i(logTag2, "sendNormalTextMessage: text=$text, pushId=$pushId")
        
        val builder = prepareBuilder(TextMessageBuilder())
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
            if (!sendCompletion.isCompleted) {
                XHSLog.i(logTag2, "sendNormalTextMessage: 等待长链接客户端初始化...")
                // Waits at most 30 seconds for the send channel. A null result is treated as a
                // timeout, and the message is still sent after only an error log.
                val result = withTimeoutOrNull(30_000) {
                    sendCompletion.await()
                }
                if (result == null) {
                    XHSLog.e(logTag2, "sendNormalTextMessage: 等待长链接客户端初始化超时(30s)，尝试继续发送")
                }
            }
            
            if (!readyCompletion.isCompleted) {
                XHSLog.i(logTag2, "sendNormalTextMessage: 等待首屏数据就位...")
                // Waits at most 5 seconds for first-screen data, then sends anyway, so a message
                // is never held longer than about 35 seconds in total.
                val readyResult = withTimeoutOrNull(5_000) {
                    readyCompletion.await()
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
        // Besides clearLoading, any LoadingData or ChatPlaceholder still in the list is filtered
        // out, so only the new loading item remains, at the end.
        clearLoading()
        _uiState.update { messages ->
            val newMessages = messages.filter { it !is LoadingData && it !is ChatPlaceholder }.toMutableList()
            newMessages.add(data)
            newMessages
        }
        lastActiveTime = System.currentTimeMillis()
        currentLoading = data
        updateFlags(false)
    }

    /**
     * get product card for when it was clicked to like
     */
    private fun findLikableProductCard(msgId: String, productId: String): ProductCard? {
        // Only MessageInterface items can match. The first one with the msgId wins.
        val message = _uiState.value.firstOrNull { (it as? MessageInterface)?.msgId == msgId }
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
        
        _uiState.update { messages ->
            val updatedMessages = messages.map { message ->
                if (message is ChatAnswerCheckoutCard && message.cardId == cardId) {
                    // 找到目标卡片，更新content和way
                    message.copy(
                        content = newContent,
                        way = newWay
                    )
                } else {
                    message
                }
            }
            
            updatedMessages
        }
    }

}
