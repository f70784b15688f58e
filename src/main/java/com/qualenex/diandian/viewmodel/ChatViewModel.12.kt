package com.qualenex.diandian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerCiteText
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.ChatAnswerPrizeCard
import com.qualenex.diandian.model.ChatAnswerRecommendBigCard
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatAnswerXhsCard
import com.qualenex.diandian.model.ChatAsk
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.model.ChatMapModel
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemSource
import com.qualenex.diandian.model.ChatRichItemTab
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.QueryState
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.model.UpMessagePhase
import com.qualenex.diandian.model.message.MessageFactory
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.usecase.RenderRichTextUseCase
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.loading.LoadingData
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type
import kotlin.Lazy
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class ChatViewModel : ViewModel() {

    var loadingData: LoadingData?
    var chatId: String?
    var extraParam: String?
    var stateToggle: Boolean
    val featureEnabled: Boolean
    val optionEnabled: Boolean
    val sourceInfo: String?
    val extraEnabled: Boolean
    val pageSource: String
    val configValue: Int
    var currentText: String
    val textFlow: MutableStateFlow<String>
    val textStateFlow: StateFlow<String>
    val logTag2: String
    val listType: Type
    val drLogTag: String
    val headerConfig: Lazy<*>
    val chatRepository: ChatRepository
    val renderRichTextUseCase: RenderRichTextUseCase
    val messagesFlow: MutableStateFlow<List<Any>>
    val statusFlow: MutableStateFlow<Boolean>
    val statusStateFlow: StateFlow<Boolean>
    val likeCapsuleFlow: MutableStateFlow<LikeCapsuleState>
    var currentIndex: Int
    val eventChannel: Channel<String>
    val paymentRequestLiveData: MutableLiveData<PaymentRequestInfo>

    fun appendRichItemSource(chatRichItemSource: ChatRichItemSource, index: Int?) {
        // The list is copied before it is handed over, so the flow receives a new list rather than
        // a mutated current value. update may run this block again if another writer changes the
        // value first.
        messagesFlow.update { currentList ->
            renderRichTextUseCase.addChatRichMessageSource(currentList.toMutableList(), chatRichItemSource, index)
        }
    }

    // 重试 DeepResearch 消息
    fun retryDrMessage(traceId: String, drTaskType: DRTaskType, eventResearchId: String) {
        XHSLog.infoAppLog(logTag2, "retryDRMessage: traceId=$traceId, drTaskType=$drTaskType, eventResearchId=$eventResearchId")
        
        // 对于 PLANNING、SEARCH、REPORT 阶段，调用 resume 接口重试
        val resumeTypes = listOf(DRTaskType.PLANNING, DRTaskType.SEARCH, DRTaskType.REPORT)
        // Only PLANNING, SEARCH and REPORT resume the existing research through the resume call
        // and return here. Any other stage falls through and resends the original asks as a new
        // DeepResearch message.
        if (drTaskType in resumeTypes) {
            XHSLog.infoAppLog(logTag2, "retryDRMessage: ${drTaskType.name} 阶段重试，调用 submitResumeDRPlanning")
            
            // 从事件中获取 researchId，如果没有则使用当前的
            val researchId = if (eventResearchId.isNotEmpty()) eventResearchId else getActiveResearchId()
            // A non-empty research id from the event wins. An empty event id falls back to
            // getActiveResearchId().
            XHSLog.infoAppLog(logTag2, "retryDRMessage: researchId=$researchId")
            
            // With no research id nothing is retried and the retry hints stay visible. They are
            // removed only in the success callback.
            if (!researchId.isNullOrEmpty()) {
                submitResumePlanning(
                    researchId = researchId,
                    onSuccess = {
                        XHSLog.infoAppLog(logTag2, "retryDRMessage: submitResumeDRPlanning 成功")
                        removeDRRetryHints()
                    },
                    onFailure = {
                        XHSLog.errorAppLog(logTag2, "retryDRMessage: submitResumeDRPlanning 失败")
                    }
                )
            } else {
                XHSLog.warnAppLog(logTag2, "retryDRMessage: 未找到 researchId")
            }
            return
        }

        val chatUtils = ChatUtils.instance
        // The trace id is mapped to the uuid shared by every ask of the original turn, so all of
        // its parts can be collected below.
        val targetUuid = chatUtils.findUuidByTraceId(messagesFlow.value, traceId)

        if (targetUuid.isNullOrEmpty()) {
            XHSLog.warnAppLog(logTag2, "retryDRMessage: 未找到 traceId=$traceId 对应的 uuid")
            return
        }

        val allAskList = chatUtils.filterAsksByUuid(messagesFlow.value, targetUuid)
        if (allAskList.isEmpty()) {
            XHSLog.warnAppLog(logTag2, "retryDRMessage: 未找到 uuid=$targetUuid 对应的消息")
            return
        }

        // 7. 更新原始消息状态为 Success
        updateChatAskState(QueryState.Success, targetUuid, notifyBackend = true)

        // 8. 移除可能存在的 DR 重试提示
        removeDRRetryHints()

        // 9. 创建新的混合消息，使用新的 uuid
        val builder = MessageFactory.mixedMessage()

        // Event and phase are always set to DeepResearch and Clarify here, whatever the original
        // ask carried.
        val newMixedMessage = prepareBuilder(builder)
        newMixedMessage.event(UpMessageEvent.DeepResearch.value)
        newMixedMessage.phase(UpMessagePhase.Clarify.value)
        newMixedMessage.packageId(chatId)

        val hasChatAskProductCardList = allAskList.any { it is ChatAskProductCardList }
        val productCards = getProductCards()
        val hasGlobalProductCardList = productCards.isNotEmpty()
        // Product cards, whether on the ask or held globally, suppress images. When
        // shouldUseProductCardList is true, no ChatAskImage content goes into the new message.
        val shouldUseProductCardList = hasChatAskProductCardList || hasGlobalProductCardList

        if (!shouldUseProductCardList) {
            val chatAskImages = allAskList.filterIsInstance<ChatAskImage>()
            chatAskImages.forEach { image ->
                newMixedMessage.addImages(image.images)
            }
        }

        val chatAskXhsCards = allAskList.filterIsInstance<ChatAskXhsCard>()
        chatAskXhsCards.forEach { xhsCard ->
            val internalData = InternalMessageData(
                type = MessageType.XhsCard.value,
                content = xhsCard.originContent
            )
            newMixedMessage.addMessage(internalData)
        }

        // Product card lists from the original ask take precedence. The global cards from
        // getProductCards() are added only when the ask had none, so the two are never both
        // included.
        if (hasChatAskProductCardList) {
            val chatAskProductCardLists = allAskList.filterIsInstance<ChatAskProductCardList>()
            chatAskProductCardLists.forEach { productCardList ->
                val internalData = InternalMessageData(
                    type = MessageType.ProductCard.value,
                    content = productCardList.originContent
                )
                newMixedMessage.addMessage(internalData)
            }
        } else if (hasGlobalProductCardList) {
            newMixedMessage.addProductCards(productCards)
        }

        // Parts are added in this order: images, XHS cards, product cards, then texts.
        // retryModelFailedMessage uses the same order.
        val chatAskTexts = allAskList.filterIsInstance<ChatAskText>()
        chatAskTexts.forEach { text ->
            newMixedMessage.addText(text.content)
        }

        val newChatMixedMessage = newMixedMessage.build()

        XHSLog.infoAppLog(logTag2, "retryDRMessage: 创建新消息，新 uuid=${newChatMixedMessage.uuid}")

        // The new ask, under its new uuid, is rendered locally before it is sent.
        renderChatAskMessage(newChatMixedMessage)
        sendMessage(newChatMixedMessage)
    }

    fun hideOldDrHintButtons(currentResearchId: String?) {
        XHSLog.infoAppLog(drLogTag, "hideOldDRHintButtons: currentResearchId=$currentResearchId")
        // A hint is copied only when its researchId differs from currentResearchId and its button
        // is still shown. Every other item keeps its instance. A null currentResearchId hides
        // every shown hint whose researchId is non-null.
        messagesFlow.update { messages ->
            messages.map { message ->
                if (message is ChatDRRetryHint &&
                    message.researchId != currentResearchId &&
                    !message.isButtonHidden) {
                    XHSLog.infoAppLog(drLogTag, "hideOldDRHintButtons: 隐藏旧的 hint 按钮, researchId=${message.researchId}")
                    message.copy(isButtonHidden = true)
                } else {
                    message
                }
            }
        }
    }

    /**
     * DR status is checked before the hot-show event is reported.
     */
    fun resetAndRefresh() {
        checkDRStatusOnResume()
        reportHotShow()
    }

    /**
     * 重试模型失败的消息
     * @param uuid 消息的 uuid
     */
    fun retryModelFailedMessage(uuid: String) {
        // The retry is tracked even when no ask is found and the method returns early.
        UBATrackerUtils.retrySendQuery(pageSource)

        val chatUtils = ChatUtils.instance
        val allAskList = chatUtils.filterAsksByUuid(messagesFlow.value, uuid)

        if (allAskList.isEmpty()) {
            XHSLog.warnAppLog(logTag2, "retryModelFailedMessage: 未找到 uuid=$uuid 的消息，无法重试")
            return
        }

        // 更新原始消息状态为 Success
        updateChatAskState(QueryState.Success, uuid, notifyBackend = true)

        // If the first item is not a ChatAsk, the event is null and is not copied to the new
        // message.
        val firstMessage = allAskList.firstOrNull() as? ChatAsk
        val originalEvent = firstMessage?.event
        // The message is resent under the current chatId, not an id stored on the original ask.
        val originalChatId = chatId

        XHSLog.infoAppLog(logTag2, "retryModelFailedMessage: 原始消息 event=$originalEvent")

        // 检查是否只有一条 XHS 卡片，如果是则按普通聊天老的重试方法走，不使用混合消息
        if (allAskList.size == 1 && allAskList.firstOrNull() is ChatAskXhsCard) {
            // A turn made of exactly one XHS card is resent as a plain XHS card message instead of
            // a mixed message.
            val xhsCard = allAskList.firstOrNull() as ChatAskXhsCard

            val newChatXhsCardMessage = prepareBuilder(MessageFactory.xhsCardMessage())
                .content(xhsCard.originContent)
                .packageId(originalChatId)

            // 传递 event 到新消息
            if (!originalEvent.isNullOrEmpty()) {
                newChatXhsCardMessage.event(originalEvent)
            }

            val newChatXhsCardMessageBuilder = newChatXhsCardMessage.build()

            renderChatAskMessage(newChatXhsCardMessageBuilder)
            sendMessage(newChatXhsCardMessageBuilder)

            return
        }

        // 创建新的混合消息，使用新的 uuid
        val builder = MessageFactory.mixedMessage()

        // This follows the same assembly as retryDrMessage, except that the event is copied from
        // the original ask only when non-empty and no phase is set.
        val newMixedMessage = prepareBuilder(builder)
        newMixedMessage.packageId(originalChatId)

        // 传递 event 到新消息
        if (!originalEvent.isNullOrEmpty()) {
            newMixedMessage.event(originalEvent)
        }

        // 将所有 ChatAsk 消息转换成 internalMessage 塞到 mixedMsg 里
        val hasChatAskProductCardList = allAskList.any { it is ChatAskProductCardList }
        val productCards = getProductCards()
        val hasGlobalProductCardList = productCards.isNotEmpty()
        val shouldUseProductCardList = hasChatAskProductCardList || hasGlobalProductCardList

        if (!shouldUseProductCardList) {
            val chatAskImages = allAskList.filterIsInstance<ChatAskImage>()
            chatAskImages.forEach { image ->
                newMixedMessage.addImages(image.images)
            }
        }

        val chatAskXhsCards = allAskList.filterIsInstance<ChatAskXhsCard>()
        chatAskXhsCards.forEach { xhsCard ->
            val internalData = InternalMessageData(
                type = MessageType.XhsCard.value,
                content = xhsCard.originContent
            )
            newMixedMessage.addMessage(internalData)
        }

        if (hasChatAskProductCardList) {
            val chatAskProductCardLists = allAskList.filterIsInstance<ChatAskProductCardList>()
            chatAskProductCardLists.forEach { productCardList ->
                val internalData = InternalMessageData(
                    type = MessageType.ProductCard.value,
                    content = productCardList.originContent
                )
                newMixedMessage.addMessage(internalData)
            }
        } else if (hasGlobalProductCardList) {
            newMixedMessage.addProductCards(productCards)
        }

        val chatAskTexts = allAskList.filterIsInstance<ChatAskText>()
        chatAskTexts.forEach { text ->
            newMixedMessage.addText(text.content)
        }

        val newChatMixedMessage = newMixedMessage.build()

        XHSLog.infoAppLog(logTag2, "retryModelFailedMessage: 创建新消息，新 uuid=${newChatMixedMessage.uuid}, event=${newChatMixedMessage.event}")

        renderChatAskMessage(newChatMixedMessage)
        sendMessage(newChatMixedMessage)
    }

    /**
     * A deselect is handled only for the currently selected position. Deselecting any other
     * position does nothing.
     */
    fun onSelectionChanged(isSelected: Boolean, position: Int) {
        if (isSelected) {
            // 处理选中逻辑
            selectMessage(position)
        } else if (!isSelected && position == currentIndex) {
            // 单独处理取消选中
            hideRoundButton()
        }
    }

    fun copyMessageText(position: Int, content: String? = null) {
        val allMessages = messagesFlow.value
        var copyText = content

        // An explicit content argument takes precedence even when it is empty. Only null falls
        // back to the message at position.
        if (copyText == null) {
            // An out-of-range position yields null, which lands in the else branch and copies
            // nothing.
            val message = allMessages.getOrNull(position)
            copyText = when (message) {
                is ChatAskText -> message.content
                is ChatAnswerText -> message.content
                is ChatAnswerRichText -> ChatUtils.instance.getRichTextContent(message)
                is ChatAnswerTaskRichText -> ChatUtils.instance.getTaskRichTextContent(message)
                else -> {
                    XHSLog.warnAppLog(logTag2, "copyMessageText: 不支持复制的消息类型: ${message?.javaClass?.simpleName}")
                    null
                }
            }
        }
        XHSLog.infoAppLog(logTag2, "copyMessageText: position:$position copyText:${copyText}")

        // The toast appears only when text was actually copied.
        if (copyText != null) {
            ClipboardUtils.copy(XYUtilsCenter.getContext(), null, copyText)
            CommonToast.showToast("复制成功")
        }
    }

    /**
     * Maps a message to its MessageType value as a string. Null and unlisted types yield UnKnow,
     * and rich items and markdown tables all report RichText.
     */
    fun resolveMessageType(message: Any?): String {
        val isRichMessage = message is ChatAnswerRichText ||
                message is ChatRichItemText ||
                message is ChatRichItemMark ||
                message is ChatRichItemTab ||
                message is ChatRichItemImage ||
                message is ChatRichItemVideo ||
                message is ChatRichItemSource

        return when {
            message is ChatAnswerText -> MessageType.Text.value.toString()
            message is ChatAnswerImage -> MessageType.Image.value.toString()
            message is ChatAnswerVideo -> MessageType.Video.value.toString()
            isRichMessage || message is ChatMarkdownTableData -> MessageType.RichText.value.toString()
            message is ChatAnswerXhsCard -> MessageType.XhsCard.value.toString()
            message is ChatMapModel ->MessageType.Map.value.toString()
            message is ChatAnswerNoteCard -> MessageType.Preferred.value.toString()
            message is ChatAnswerDRPlanningMessage -> MessageType.Planning.value.toString()
            message is ChatAnswerClarifyCard -> MessageType.Clarify.value.toString()
            message is ChatAnswerReportCard -> MessageType.Report.value.toString()
            message is ChatAnswerPrizeCard -> MessageType.PrizeCard.value.toString()
            message is ChatAnswerCiteText -> MessageType.CiteText.value.toString()
            message is ChatAnswerTask -> MessageType.Task.value.toString()
            message is ChatAnswerTaskRichText -> MessageType.TaskRichText.value.toString()
            message is ChatAnswerMultiColumnCard -> MessageType.MultiColumnCard.value.toString()
            message is ChatAnswerRecommendBigCard -> MessageType.RecommendBigCard.value.toString()
            message is ChatAnswerCheckoutCard -> MessageType.CheckoutCard.value.toString()
            message is ChatAnswerClarifyCardV2 -> MessageType.ClarifyCard.value.toString()
            message is ChatRichItemProduct -> MessageType.ProductList.value.toString()
            else -> MessageType.UnKnow.value.toString()
        }
    }
}
