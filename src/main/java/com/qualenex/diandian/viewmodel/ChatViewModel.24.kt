package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatAsk
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.model.ChatTime
import com.qualenex.diandian.model.ClarifyContent
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.QueryState
import com.qualenex.diandian.model.SendContext
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.model.message.MessageBuilder
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.DRHintSessionManager
import com.qualenex.diandian.utils.TraceIdUtil
import com.qualenex.diandian.utils.Utils
import com.qualenex.loading.LoadingData
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

class ChatViewModel : ViewModel() {

    /**
     * 将消息写入消息列表
     * 已撤回的消息直接丢弃，DR Planning 与报告卡走单独的插入逻辑。
     */
    private suspend fun addChatMessageInternal(message: Any, skipLoading: Boolean) {
        XHSLog.r(LogTag, "addChatMessageInternal: ===== 开始实际添加消息 =====")
        XHSLog.r(LogTag, "addChatMessageInternal: 消息类型=${message.javaClass.simpleName}")
        XHSLog.r(LogTag, "addChatMessageInternal: 添加前消息列表大小=${_messagesFlow.value.size}")
        val isAsk = message is ChatAsk
        cancelPlaceholder()
        // Only non-ask messages fade the loading out. An ask drops every LoadingData inside the
        // update below and then appends its own.
        val lastIsLoading = !isAsk && _messagesFlow.value.lastOrNull() is LoadingData
        XHSLog.r(LogTag, "addChatMessageInternal: 当前最后一条是loading: $lastIsLoading")
        if (lastIsLoading) {
            XHSLog.r(LogTag, "addChatMessageInternal: 标记loading为正在消失状态")
            logLoadingRenderTime(false)
            _messagesFlow.update { value ->
                val list = value.toMutableList()
                val data = list.lastOrNull() as LoadingData
                list[list.lastIndex] = data.copy(isDismissing = true)
                list
            }
            shouldShowLoadingAfterAnimation = true
            loadingStartTime = 0L
            XHSLog.r(LogTag, "addChatMessageInternal: shouldShowLoadingAfterAnimation=$shouldShowLoadingAfterAnimation")
        }
        // The delay suspends, so the list can change before it resumes. The pop below re-checks
        // that the tail is still a dismissing loading, so it never removes a newer item.
        if (lastIsLoading && _messagesFlow.value.lastOrNull() is LoadingData) {
            val lastLoading = _messagesFlow.value.lastOrNull() as LoadingData
            if (lastLoading.isDismissing) {
                XHSLog.r(LogTag, "addChatMessageInternal: 延迟300ms等待loading渐隐动画完成")
                delay(300L)
                // 渐隐动画结束后移除正在消失的 loading
                _messagesFlow.update { value ->
                    val list = value.toMutableList()
                    if (list.lastOrNull() is LoadingData) {
                        if ((list.lastOrNull() as LoadingData).isDismissing) {
                            list.removeLast()
                        }
                    }
                    list
                }
            }
        }

        // The revoke check runs after the loading is cleared, so a revoked message still removes
        // the pending loading even though it is not added.
        val msgId = ChatUtils.getMessageId(message)
        if (msgId != null && ChatCache.revokedMsgIds.contains(msgId)) {
            XHSLog.r(LogTag, "addChatMessageInternal: 消息已被撤回，取消添加 msgId=$msgId")
            return
        }
        // DR Planning and report cards return early. They skip the timestamp, the trailing loading
        // and the guide-button refresh of the normal append path.
        if (message is ChatAnswerDRPlanningMessage) {
            if (ChatCache.revokedResearchIds.contains(message.researchId)) {
                XHSLog.r(DRLogTag, "addChatMessageInternal: DR Planning 消息已被撤回，取消添加 researchId=${message.researchId}")
                return
            }
            // With an empty researchId the hint session keeps its previous id and old hint buttons
            // stay visible.
            if (message.researchId.isNotEmpty()) {
                DRHintSessionManager.setCurrentResearchId(message.researchId)
                hideOldDrHintButtons(message.researchId)
            }
            _isPlanMessageSent = false
            XHSLog.r(DRLogTag, "addChatMessageInternal: 检测到 DR Planning 消息，触发关闭攻略模式事件, _isPlanMessageSent=false")
            closeStrategyModeEvent.postValue(true)
            upsertDRPlanningCard(message, true)
            updateFlags(true)
            return
        }
        if (message is ChatAnswerReportCard) {
            if (ChatCache.revokedResearchIds.contains(message.researchId)) {
                XHSLog.r(DRLogTag, "addChatMessageInternal: DR Report 消息已被撤回，取消添加 researchId=${message.researchId}")
                return
            }
            XHSLog.r(DRLogTag, "addChatMessageInternal: 开始处理报告卡 插入位置, msgId=${message.msgId}, seqId=${message.seqId}")
            insertReportCard(message)
            return
        }
        // Sending an ask resets the liked-product selection and refreshes its capsule.
        if (isAsk && likedProductData.isNotEmpty()) {
            likedProductData.clear()
            updateLikeCapsuleState()
        }
        _messagesFlow.update { value ->
            val list = value.toMutableList()
            if (isAsk) {
                list.removeAll { it is LoadingData }
                prepareListForAsk(list)
                // A missing or non-numeric timestamp falls back to the current time when deciding
                // whether a time row goes before the ask.
                val messageTime = (message as ChatAsk).timestamp?.toLongOrNull() ?: System.currentTimeMillis()
                if (ChatUtils.shouldAddTimestamp(list, list.size, messageTime)) {
                    XHSLog.r(LogTag, "addChatMessageInternal: 需要添加时间戳, messageTime=$messageTime")
                    list.add(ChatTime(messageTime))
                }
            }
            ChatUtils.beforeAppendMessage(list, message)
            list.add(message)
            // The loading goes right after the ask, in the same update, so observers never see the
            // ask without it unless skipLoading is set.
            if (isAsk && !skipLoading) {
                list.add(LoadingData())
                XHSLog.r(LogTag, "addChatMessageInternal: 用户消息后立即添加LoadingData")
            }
            XHSLog.r(LogTag, "addChatMessageInternal: 添加后消息列表大小=${list.size}")
            XHSLog.r(LogTag, "addChatMessageInternal: 最后一条消息=${list.lastOrNull()?.javaClass?.simpleName}")
            list
        }
        updateDeepResearchGuideButtonVisibility()
        // Image and product-card-list asks pass false to updateFlags; every other message passes
        // true.
        updateFlags(message !is ChatAskImage && message !is ChatAskProductCardList)
        XHSLog.r(LogTag, "addChatMessageInternal: ===== 实际添加消息完成 =====")
    }

    /**
     * Returns the earliest card with this id if duplicates exist.
     */
    fun findCheckoutCardById(cardId: String): ChatAnswerCheckoutCard? =
        _messagesFlow.value.filterIsInstance<ChatAnswerCheckoutCard>().firstOrNull { it.cardId == cardId }

    fun findActiveCheckoutCard(): ChatAnswerCheckoutCard? =
        _messagesFlow.value.filterIsInstance<ChatAnswerCheckoutCard>().lastOrNull { it.isActive }

    private fun buildSubmitClarifyMessage(
        deeptaskId: String,
        msgId: String,
        clarifyContent: ClarifyContent
    ): UpMessage {
        // 基于原始 content 复制，并设置 status = 1
        val contentJson = com.google.gson.Gson().toJson(clarifyContent.copy(status = 1))
        XHSLog.r(DRLogTag, "getSubmitClarify: researchId=$deeptaskId, msgId=$msgId , contentJson=$contentJson ")
        val sendPushMessage = buildSendDataDefault(deeptaskId,
            "update", list = listOf(
                InternalMessageData(
                    messageType = MessageType.Text.value,
                    content = contentJson,
                    messageId = msgId,
                    extraData = ExtraData(traceId = "")
                )
            )
        )
        val upEventMsg = SendMessage(
            event = UpMessageEvent.DeepResearch.value,
            messageId = MessageBuilder.generateUUID(),
            context = SendContext(),
            data = sendPushMessage,
            traceId = TraceIdUtil.generateTraceId(),
            timestamp = System.currentTimeMillis().toString(),
            encoding = "dots"
        )
        return UpMessage().apply {
            setServiceId("diandian2nd")
            setTimeout(10_000)
            setRetryCount(3)
            setBizId("diandian_app")
            setBody(Utils.toJsonBytes(upEventMsg))
        }
    }

    /**
     * SDK 发送失败回调
     * 收敛失败状态，清理等待中的会话。
     */
    private fun onSendFailed(
        tempMsgId: String,
        errorCode: Int,
        errorMsg: String?,
    ) {

        XHSLog.r(LogTag, "errorCode: $errorCode")
        // For -2 and 4009 the SDK's message is shown as is; every other code gets the generic
        // toast.
        when (errorCode) {
            -2, 4009 -> {
                CommonToast.showToast(errorMsg)
            }

            else -> {
                CommonToast.showToast("发送异常")
            }
        }
        // 3. 错误收敛段
        applyQueryState(
            QueryState.Failed,
            sendMsgId = tempMsgId
        )

        XHSLog.r(LogTag, "sendPushMessage: 发送失败，移除loading")
        updateLoadingState()
        cancelPlaceholder()
        // The session is cleared only after the failure state and loading are settled, so the UI
        // does not keep a pending send.
        if (errorCode == 3100001) {
            clearDataAndLogin()
        }
    }

    private fun reportAnswerViewTime() {
        if (answerViewStartTime != 0L) {
            // A list without a message id is reported with an empty string.
            val messageId = ChatUtils.getLastMessageId(_messagesFlow.value)
            UBATrackerUtils.answerViewTime(
                System.currentTimeMillis() - answerViewStartTime,
                messageId ?: "",
                pageSource
            )
            // Zero means "not started", so each view period is reported at most once.
            answerViewStartTime = 0
        }
    }

    /**
     * 显示 DR 重试提示 Hint 气泡
     * 记录当前 researchId（如有），追加新的 ChatDRRetryHint
     */
    fun showDRRetryHint(
        traceId: String,
        drTaskType: DRTaskType,
        textTips: String,
        actionTips: String,
        retryAfterMs: Long,
        researchId: String,
    ) {
        if (researchId.isNotEmpty()) {
            DRHintSessionManager.setCurrentResearchId(researchId)
        }

        val retryHint = ChatDRRetryHint(
            traceId,
            drTaskType,
            textTips,
            actionTips,
            retryAfterMs,
            researchId,
        )

        // The hint is appended through the normal render path with the same traceId used for the
        // hint itself.
        addRenderMessage(retryHint, MessageUpdateMode.NORMAL, traceId, null)
    }

    companion object
}
