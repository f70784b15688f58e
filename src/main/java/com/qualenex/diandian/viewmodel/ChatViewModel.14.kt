package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.qualenex.common.account.AccountManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.SkillPackageListResponse
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatAnswerRevertTips
import com.qualenex.diandian.model.ChatMultipleSelect
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.LikedProductData
import com.qualenex.diandian.model.RenderMessageWrapper
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.loading.LoadingData
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

open class ChatViewModel : ViewModel() {

    var requestStartTime: Long
    var firstResponseTime: Long
    var streamEndTime: Long
    var lastQuery: String?
    var loadingStartTime: Long
    var lastActivityTime: Long
    var lastMessageId: String?
    var longLinkClient: LongLinkClient?
    var isLoading: Boolean
    var chatId: String?
    var sessionId: String?
    var skillSessionId: String?
    var hasPendingRequest: Boolean
    var streamJob: Job?
    var confirmHandler: (((Boolean) -> Unit) -> Unit)?
    val enableStreaming: Boolean
    val isEmbedded: Boolean
    val isShareMode: Boolean
    val entrySource: String?
    val isNewChat: Boolean
    val pageSource: String
    val initialQuery: String?
    val pageSize: Int
    var selectedImages: List<ImageModel>
    var inputText: String
    val mutableChatTitle: MutableStateFlow<String>
    val chatTitle: StateFlow<String>
    val tag: String
    val drLogTag: String
    val repository: ChatRepository
    val globalEventTypes: Set<String>
    val messagesFlow: MutableStateFlow<List<Any>>
    val likedProductData: LikedProductData
    val uiEvents: Flow<UiEvent>
    var lastExposeTime: Long
    val orderCreateFailed: MutableLiveData<OrderCreateFailedData>
    val mutablePaymentRequest: MutableLiveData<PaymentRequestInfo>
    val paymentRequest: LiveData<PaymentRequestInfo>
    val skillPackageList: MutableLiveData<SkillPackageListResponse>
    val suggestionList: LiveData<List<String>>
    val extraParams: Map<String, String>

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
                    insertMessage(newList, message, insertIndex, "createDRPlanning", true)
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
        val result1 = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93800)
        if (result1.isSupported) return result1.result as List<Int>
        val currentList = messagesFlow.value
        return currentList.mapIndexedNotNull { idx, item ->
            idx.takeIf { item is ChatMultipleSelect && item.isSelected }
        }
    }

    /**
     * 处理 Shopping 模块点赞状态变化
     */
    fun onShoppingLikeChanged(msgId: String, productId: String, isLiked: Boolean): Boolean {
        val result1 = PatchProxy.proxy3Para(msgId, productId, isLiked, this, ChatViewModel::class.java, 93895)
        if (result1.isSupported) return result1.result as Boolean
        XHSLog.infoAppLog("dian-Shopping", "onShoppingLikeChanged: msgId=$msgId, productId=$productId, isLiked=$isLiked")
        if (isLiked) {
            // The cap of 9 applies only to liking. Unliking always proceeds, and false is returned
            // only when the cap is hit.
            if (likedProductData.count >= 9) {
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
                newList.add(firstRemovedIndex, ChatAnswerRevertTips(msgIds = messageIds, hint = hint))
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
        val result1 = PatchProxy.proxy1Para(data, this, ChatViewModel::class.java, 93576)
        if (result1.isSupported) return result1.result as Boolean
        return try {
            val jsonObj = Gson().fromJson(data, JsonObject::class.java)
            // Payloads without an event field are always processed. Global event types bypass the
            // chat filter.
            val eventType = jsonObj.get("event")?.asString ?: return true
            if (eventType in globalEventTypes) return true
            val incomingChatId = parseChatId(jsonObj)
            // Without a chatId, the message is accepted only while the sub chat is not ready. With
            // one, it must match the current chat.
            if (incomingChatId.isNullOrEmpty()) !isSubChatReady()
            else incomingChatId == getCurrentChatId()
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(tag, "shouldProcessMessage parse error", e)
            !isSubChatReady()
        }
    }

    fun getSelectedMessageIds(): List<String> {
        val result1 = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93796)
        if (result1.isSupported) return result1.result as List<String>
        val currentList = messagesFlow.value
        return currentList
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
            else if (enableStreaming) loadWelcomeAndHistory()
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
            handleStatus(topicId, pageSize)
        }
        // Listeners, observation and config load run in every branch.
        registerListeners()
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
                reportMessageShow(wrapper, true)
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
        val result1 = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93553)
        if (result1.isSupported) return result1.result as String?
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
}
