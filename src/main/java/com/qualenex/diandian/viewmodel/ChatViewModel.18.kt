package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.config.MainPageConfigHelper
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.LikedProductData
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.session.SessionManager
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.loading.LoadingData
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

open class ChatViewModel : ViewModel {

    var loadingData: LoadingData? = null
    val inputTextFlow: MutableStateFlow<String>
    val logTag2: String
    val drLogTag: String
    val messagesFlow: MutableStateFlow<List<Any>>
    val enableStreaming: Boolean
    val uiEventChannel: Channel<UiEvent>
    var latestSegmentDeferred: Deferred<LatestSegmentResult>? = null
    var currentChatId: String
    @Volatile
    var lastMessageTime2 = 0
    var originalSkuId: String? = null
    var activeCheckoutCardId: String? = null


    /**
     * 编辑聊天标题
     */
    fun editChatTitle(newTitle: String) {
        // When PatchProxy reports the call as handled, the body below is skipped.
        if (PatchProxy.proxyVoid1Para(newTitle, this, ChatViewModel::class.java, 93860)) {
            return
        }

        val limit = MainPageConfigHelper.subChatTitleEditLimit
        // take counts UTF-16 chars. For example, with a limit of 20, a 25-char title keeps its
        // first 20.
        val trimmed = if (newTitle.length > limit) newTitle.take(limit) else newTitle
        viewModelScope.launch(Dispatchers.b()) {
            val success = SessionManager.editSessionTitle(getChatId(), trimmed)
            // The local title changes only after the session service reports success.
            if (success) {
                setTitle(trimmed)
            }
        }
    }

    /**
     * 插入报告卡
     */
    fun insertReportCard(card: ChatAnswerReportCard) {
        if (PatchProxy.proxyVoid1Para(card, this, ChatViewModel::class.java, 93701)) {
            return
        }

        XHSLog.infoAppLog(this.drLogTag, "insertReportCard: ===== 开始插入报告卡 =====")
        XHSLog.infoAppLog(this.drLogTag, "insertReportCard: msgId=${card.msgId}, seqId=${card.seqId}, researchId=${card.researchId}")
        XHSLog.infoAppLog(this.drLogTag, "insertReportCard: 当前消息列表大小=${messagesFlow.value.size}")
        // update retries its block on concurrent writes, so the block may run more than once. The
        // cache write and the logs inside it can then repeat.
        messagesFlow.update { messages ->
            val list = messages.toMutableList()
            val existingIndex = list.indexOfFirst { it is ChatAnswerReportCard && it.msgId == card.msgId }
            val hasExistingPlanningCard = list.any { it is ChatAnswerDRPlanningMessage && it.researchId == card.researchId }

            if (existingIndex == -1) {
                val targetSeqId = card.seqId
                var insertIdx = list.indexOfFirst {
                    it is ChatAnswerDRPlanningMessage && it.researchId == card.researchId
                }
                var drPlanningShift = 0

                // A planning card for the same researchId takes priority. The report card takes
                // its place, and the seqId lookup is used only when no such card exists.
                if (insertIdx != -1) {
                    XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 找到 Planning 卡片，将替换其位置=$insertIdx")
                } else if (targetSeqId != null) {
                    insertIdx = findInsertIndexBySeqId(list, targetSeqId, "insertReportCard")
                }

                // 应用报告卡片消息间距
                ChatUtils.applyMessageMargin(list, card)

                run {
                    val isRemovableForReport = { it: Any ->
                        (it is BottomPlaceholderMessage)
                                || (it is ChatAnswerDRPlanningMessage && it.researchId == card.researchId)
                    }
                    // Counts removable items ahead of insertIdx so the index still points at the
                    // same slot after they are removed. For example, if it reports 2 for index 5,
                    // the card goes in at 3.
                    drPlanningShift = countMatchingBefore(list, insertIdx, isRemovableForReport)
                    list.any { it is ChatAnswerDRPlanningMessage && it.researchId == card.researchId }
                    val removedCount = removeTempItems(list, isRemovableForReport, "insertReportCard")

                    // The shift applies only when something was actually removed and a position
                    // was found. An index of -1 stays -1 and the card is appended.
                    if (removedCount > 0 && insertIdx != -1) {
                        insertIdx -= drPlanningShift
                        XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 调整后的插入位置=$insertIdx (减少了 $drPlanningShift)")
                    }

                    if (insertIdx != -1) {
                        // ✅ 插入到确定的位置（替换 Planning 卡片）
                        insertMessageAt(list, card, insertIdx, "insertReportCard", true)
                    } else {
                        // 如果都找不到，添加到列表末尾
                        list.removeAll { it is BottomPlaceholderMessage }
                        list.add(card)
                        XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 添加到列表末尾，位置=${list.size - 1}")
                    }
                }

                // The card is cached by seqId when one exists, otherwise as a local message.
                val seqId = card.seqId
                if (seqId != null) {
                    ChatMessageCache.putBySeqId(getChatId(), seqId, card)
                    XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 使用 seqId=$seqId 添加到缓存")
                } else {
                    ChatMessageCache.addLocalMessage(getChatId(), card)
                    XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: seqId 为 null，使用 addLocalMessage 添加到缓存")
                }

                XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 插入完成，列表大小=${list.size}")
            } else {
                // 更新端，复用UI位置
                XHSLog.infoAppLog(this@ChatViewModel.drLogTag, "insertReportCard: 找到已存在的报告卡(msgId匹配)，更新位置=$existingIndex")
                // An existing card with the same msgId is replaced in place, so its position in
                // the list does not change.
                list[existingIndex] = card
                // ✅ 更新端也需要清理可能存在的 researchId 匹配项
                if (hasExistingPlanningCard) {
                    removeTempItems(
                        list,
                        { it: Any -> it is ChatAnswerDRPlanningMessage && it.researchId == card.researchId },
                        "insertReportCard[更新模式]"
                    )
                }
            }
            list
        }
        // Sent after the list is updated. send suspends, so it runs in a coroutine.
        viewModelScope.launch {
            uiEventChannel.send(UiEvent.DRPlanningCardVisibility(false))
        }
        updateFlags(true)
    }

    var currentIndex = 0

    /**
     * 预先放入最新分段快照；若同一会话已有进行中的请求，只更新 maxSeqId。
     */
    fun populateLatestSegmentSnapshot(chatId: String, list: List<Any>, maxSeqId: Int) {
        if (PatchProxy.proxyVoid3Para(chatId, list, maxSeqId, this, ChatViewModel::class.java, 93839)) {
            return
        }

        if (chatId.isEmpty()) return
        // An empty list or a maxSeqId of zero or less is ignored, and the stored snapshot stays as
        // it was.
        if (list.isEmpty() || maxSeqId <= 0) {
            XHSLog.infoAppLog(this.logTag2, "populateLatestSegmentSnapshot: skip, chatId=$chatId size=${list.size} maxSeqId=$maxSeqId")
            return
        }
        val existing = this.latestSegmentDeferred
        // A request still running for the same chat is kept, not replaced. Only the highest seqId
        // is raised.
        if (existing != null && this.currentChatId == chatId && existing.isActive) {
            XHSLog.infoAppLog(this.logTag2, "populateLatestSegmentSnapshot: in-flight deferred exists, only update maxSeqId. chatId=$chatId")
            // lastMessageTime2 only ever grows. A smaller maxSeqId leaves it unchanged.
            if (maxSeqId > this.lastMessageTime2) { this.lastMessageTime2 = maxSeqId }
            return
        }
        this.currentChatId = chatId
        if (maxSeqId > this.lastMessageTime2) { this.lastMessageTime2 = maxSeqId }
        // This deferred is already completed, so anyone awaiting it gets the snapshot at once
        // without a fetch.
        this.latestSegmentDeferred = CompletableDeferred(LatestSegmentResult(list, true, chatId))
        XHSLog.infoAppLog(this.logTag2, "populateLatestSegmentSnapshot: chatId=$chatId size=${list.size} maxSeqId=$maxSeqId")
    }

    /**
     * 选中消息点击事件处理
     * @param i 选中的index
     */
    fun selectMessage(i: Int) {
        if (PatchProxy.proxyVoid1Para(i, this, ChatViewModel::class.java, 93784)) {
            return
        }
        this.currentIndex = i
        val qaPairs = ChatUtils.findRelatedQAPositions(this.messagesFlow.value, i)
        val selectedIndices = getSelectedIndices()
        val firstIndex = this.currentIndex
        // The tapped index is always counted as selected. The round button shows only while some
        // related QA position is still unselected.
        val limitedIndices = selectedIndices + firstIndex
        XHSLog.infoAppLog(this.logTag2, "selectMessageClick: position:$firstIndex relatedIndexList:$qaPairs selectIndexList:$limitedIndices")
        val isOfflineMode = this.enableStreaming.not()
        viewModelScope.launch {
            uiEventChannel.send(
                UiEvent.RoundButtonVisibility(
                    !limitedIndices.containsAll(qaPairs),
                    isOfflineMode
                )
        )
        }
    }
    val likeCapsuleFlow: MutableStateFlow<LikeCapsuleState>

    val likedProductData: LikedProductData

    /**
     * 更新喜欢胶囊状态
     */
    fun updateLikeCapsuleState() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93912)) {
            return
        }

        // Recomputed from likedProductData each time, so the capsule mirrors its current count.
        this.likeCapsuleFlow.value = LikeCapsuleState(this.likedProductData.isNotEmpty(), this.likedProductData.getCount())
    }

    /**
     * 判断最后一条非占位消息是否是澄清卡片
     */
    fun isLastAnswerClarifyCard(): Boolean {
        val result1 = PatchProxy.proxy0Para(this, ChatViewModel::class.java, 93688)
        if (result1.isSupported) {
            return result1.result as Boolean
        }

        val messages = this@ChatViewModel.messagesFlow.value
        // Walks back from the end, skipping placeholders. An empty list, or one holding only
        // placeholders, returns false.
        var i = messages.size
        var actualMsg: Any? = null
        while (true) {
            if (i > 0) {
                val i2 = i - 1
                val prev = messages[i2]
                if (prev is ChatPlaceholder) {
                    i = i2
                } else {
                    actualMsg = prev
                    break
                }
            } else {
                break
            }
        }
        return actualMsg is ChatAnswerClarifyCard
    }

    fun prepareCheckoutSession(cardId: String): String {
        val result1 = PatchProxy.proxy1Para(cardId, this, ChatViewModel::class.java, 93927)
        if (result1.isSupported) {
            return result1.result as String
        }

        // Each call makes a new id and overwrites the previous checkout id and card.
        val skuId = UUID.randomUUID().toString()
        this.originalSkuId = skuId
        this.activeCheckoutCardId = cardId
        XHSLog.infoAppLog(this.logTag2, "prepareCheckoutSession: sessionId=$skuId, cardId=$cardId")
        return skuId
    }

}
