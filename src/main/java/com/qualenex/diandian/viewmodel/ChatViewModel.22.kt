package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.qualenex.diandian.model.ChatOpenLocationHint
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.SendMessageAck
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.model.UpMessagePhase
import com.qualenex.diandian.model.message.MixedMessageBuilder
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.usecase.XhsDataAuthDispatcher
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.LocationKeywordMatcher
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.jvm.internal.Ref

open class ChatViewModel : ViewModel() {
    /**
     * 数据层
     */
    val logTag2: String = "[GoodsChat] ${this@ChatViewModel.javaClass.simpleName}"
    var goodsMode = false
    val chatRepository: ChatRepository
    var chatId : String? = null

    var currentTraceId: String? = null

    /** skill 场景专用会话ID */
    var skillSessionId: String? = null

    val pageSource: String
    var activeSessionId: String
    val messagesFlow: MutableStateFlow<List<Any>>

    /**
     * UI 状况
     */

    var isPlanMessageSent = false

    /**
     * 流程回调
     */
    var handleSendMessage: (((() -> Unit)?) -> Unit)? = null
    var pendingCallback: (((Boolean) -> Unit) -> Unit)? = null
    val authDispatcher: XhsDataAuthDispatcher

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
            this.getConversationId(),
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
            fillMessages(responseMessages)
            return
        }
        callback.invoke { isFull ->
            if (isFull) {
                XHSLog.infoAppLog(this.logTag2, "fillFullScreenMessage: 屏幕已实际铺满,跳过补数据 size=${responseMessages.size}")
            } else {
                this@ChatViewModel.setDataList(responseMessages)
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
                val params = RequestTaskProgressBean(this@ChatViewModel.getConversationId(),this@ChatViewModel.getCurrentIndex())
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
        val clarifyMessage = prepareBuilder(MixedMessageBuilder()).run {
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
            updateLocationBeforeAction(
                actionDispatched = actionDispatched,
                scope = this@ChatViewModel,
                dispatchAction = safeAction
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
            ChatMessageCache.addMessage(this@ChatViewModel.getConversationId(), it, message)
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
}
