/*
 * Extension functions that wire Dots services into a ChatAgentContext and wrap its send call.
 * Builder-time data services are read back through requireDataService, and consumer services
 * registered by registerDotsConsumerServices are read through requireService, so those accessors
 * depend on the matching registration step having run. Each send helper packs its arguments into
 * one DotsStreamRequest variant and passes it to send. Each lifecycle notify function resolves
 * DotsStreamLifecycleService with getService and calls it through a null-safe call.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.ChatAgentConversationManager
import com.lorvodex.dots.data.DotsInterruptReason
import com.lorvodex.dots.data.DotsResendReason
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.data.request.DotsSubscriptionEntry
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.track.DotsAnswerEndStatus
import com.lorvodex.dots.track.DotsAuthenticToolType
import com.lorvodex.dots.track.DotsThinkingEndType
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 从 ChatAgentConversationManager.Builder 一键注册 Dots 业务数据 service。
 */
fun ChatAgentConversationManager.Builder.addDotsDataServices(): ChatAgentConversationManager.Builder =
    apply {
        // These go on the builder rather than the context, which is why messageRecorder and
        // dotsConversationService use requireDataService instead of requireService.
        addService(DotsConversationService::class.java, DotsConversationService())
        addService(DotsMessageRecorder::class.java, DotsMessageRecorder())
    }

val ChatAgentContext.messageRecorder: DotsMessageRecorder
    get() = requireDataService(DotsMessageRecorder::class.java)

val ChatAgentContext.inputManager: DotsInputManager
    get() = requireService(DotsInputManager::class.java)

val ChatAgentContext.aiAnswerVersionManager: DotsAIAnswerVersionManager
    get() = requireService(DotsAIAnswerVersionManager::class.java)

/**
 * Alias only: the session id is the conversation id.
 */
val ChatAgentContext.sessionId: String
    get() = conversationId

// 注册一些消费方服务
fun ChatAgentContext.registerDotsConsumerServices(): ChatAgentContext =
    apply {
        // DotsConsumerStateService backs pendingDragCardBubbleMsgId, asyncAuditedReplyTos and
        // userMessageIdMigratedFlow, so those accessors depend on this registration.
        registerService(DotsConsumerStateService::class.java, DotsConsumerStateService())
        registerService(DotsAIAnswerVersionManager::class.java, DotsAIAnswerVersionManager())
        registerService(DotsInputManager::class.java, DotsInputManager())
        registerService(DotsGsbService::class.java, DotsGsbService())
        // Inside apply, this is the receiving ChatAgentContext, so the coordinator is built with
        // the same context it is registered in.
        registerService(DotsAdaptiveThinkingCoordinator::class.java, DotsAdaptiveThinkingCoordinator(this))
    }

fun ChatAgentContext.resendMessage(
    oldId: String,
    newMsgId: String? = null,
    reason: DotsResendReason = DotsResendReason.REGENERATE
) {
    // With the defaults, resendMessage("a") sends ResendMessage("a", null, REGENERATE).
    send(DotsStreamRequest.ResendMessage(oldId, newMsgId, reason))
}

fun ChatAgentContext.sendSubscriptionMessage(
    message: DotsInputMessage,
    entry: DotsSubscriptionEntry,
    subscriptionId: String? = null
) {
    // The map holds one key when subscriptionId is null and two otherwise, e.g. entry plus id "s1"
    // gives subscription_entry and subscription_id = "s1".
    val extra = buildMap<String, Any> {
        put("subscription_entry", entry.value)
        if (subscriptionId != null) {
            put("subscription_id", subscriptionId)
        }
    }
    // Same request type as sendMessage, but with the subscription extra attached.
    send(DotsStreamRequest.SendMessage(message, extra))
}

val ChatAgentContext.pendingDragCardBubbleMsgId: String?
    get() = dotsConsumerState.pendingDragCardBubbleMsgId

fun ChatAgentContext.setPendingDragCardBubbleMsgId(msgId: String?) {
    // Passing null clears the pending id.
    dotsConsumerState.pendingDragCardBubbleMsgId = msgId
}

/**
 * round-id 迁移事件流，在 [notifyUserMessageIdMigrated] 时推送。
 */
val ChatAgentContext.userMessageIdMigratedFlow: SharedFlow<String>
    get() = requireService(DotsConsumerStateService::class.java).userMessageIdMigratedFlow.asSharedFlow()

/**
 * 发现 round-id 迁移后，通过此方法通知所有订阅者；空 id 忽略。
 */
fun ChatAgentContext.notifyUserMessageIdMigrated(newId: String) {
    if (newId.isEmpty()) return
    // getService is used here, unlike the userMessageIdMigratedFlow getter, so without the
    // consumer state service the id is dropped silently; the Boolean from tryEmit is not checked
    // either.
    getService(DotsConsumerStateService::class.java)?.also {
        it.userMessageIdMigratedFlow.tryEmit(newId)
    }
}

val ChatAgentContext.asyncAuditedReplyTos: MutableSet<String>
    get() = dotsConsumerState.asyncAuditedReplyTos

/**
 * Private so callers reach consumer state only through the accessors in this file.
 */
private val ChatAgentContext.dotsConsumerState: DotsConsumerStateService
    get() = requireService(DotsConsumerStateService::class.java)

// ---------------------------------------------------------------------------
// Dots 数据层扩展
// ---------------------------------------------------------------------------

val ChatAgentContext.dotsConversationService: DotsConversationService
    get() = requireDataService(DotsConversationService::class.java)

// 标记发送成功已上报，同一 msgId 仅首次返回 true；空 msgId 返回 false。
fun ChatAgentContext.markSendSuccessReported(msgId: String): Boolean =
    dotsConversationService.markSendSuccessReported(msgId)

// APM 上下文来源标识
fun ChatAgentContext.attachApmSource(source: String) = dotsConversationService.attachApmSource(source)
/**
 * Reads the value stored by attachApmSource; DotsConversationService starts it empty and resets it
 * on onDetach.
 */
val ChatAgentContext.apmSource: String
    get() = dotsConversationService.apmSource

// ---------------------------------------------------------------------------
// 流级别生命周期事件派发，转发给 DotsStreamLifecycleService（未注册时忽略）。
// ---------------------------------------------------------------------------

fun ChatAgentContext.notifyNewAttempt(roundId: String) {
    getService(DotsStreamLifecycleService::class.java)?.onNewAttempt(roundId)
}

fun ChatAgentContext.notifyAuthenticToolObserved(
    roundId: String,
    type: DotsAuthenticToolType
) {
    getService(DotsStreamLifecycleService::class.java)?.onAuthenticToolObserved(roundId, type)
}

fun ChatAgentContext.notifyAdaptiveFrameCommitted(message: DotsAIMessage) {
    getService(DotsStreamLifecycleService::class.java)?.onAdaptiveFrameCommitted(message)
}

fun ChatAgentContext.notifyAdaptiveThinkingSkipped(thinkingMessageId: String) {
    getService(DotsStreamLifecycleService::class.java)?.onAdaptiveThinkingSkipped(thinkingMessageId)
}

fun ChatAgentContext.notifyAnswerThinkingTypeResolved(
    answerMessageId: String,
    thinkingMessageIds: List<String>
) {
    getService(DotsStreamLifecycleService::class.java)?.onAnswerThinkingTypeResolved(
        answerMessageId,
        thinkingMessageIds
    )
}

fun ChatAgentContext.notifyAnswerPrintEnd(
    answerMessageId: String,
    endStatus: DotsAnswerEndStatus,
    isFinished: Boolean
) {
    getService(DotsStreamLifecycleService::class.java)?.onAnswerPrintEnd(
        answerMessageId,
        endStatus,
        isFinished
    )
}

fun ChatAgentContext.notifyThinkingFinalize(
    aiMsgId: String,
    thinkingEndType: DotsThinkingEndType = DotsThinkingEndType.NORMAL
) {
    // Callers that omit the end type report a NORMAL finish.
    getService(DotsStreamLifecycleService::class.java)?.onThinkingFinalize(aiMsgId, thinkingEndType)
}

fun ChatAgentContext.sendMessage(message: DotsInputMessage) {
    send(DotsStreamRequest.SendMessage(message))
}

fun ChatAgentContext.releaseCurrentRoundLocally() {
    // This request carries no arguments, so every call sends the same object.
    send(DotsStreamRequest.ReleaseCurrentRoundLocally)
}

fun ChatAgentContext.recoveryStream(replyTo: String, msgId: String, requestId: String) {
    send(DotsStreamRequest.RecoveryStream(replyTo, msgId, requestId))
}

fun ChatAgentContext.interruptStream(reason: DotsInterruptReason) {
    send(DotsStreamRequest.InterruptStream(reason))
}

fun ChatAgentContext.sendInteractMessage(
    msgId: String,
    replyTo: String = "",
    extra: Map<String, Any?>
) {
    // An omitted replyTo is sent as an empty string, while msgId and extra are always required.
    send(DotsStreamRequest.SendInteractMessage(msgId, replyTo, extra))
}

fun ChatAgentContext.sendMessageNoReply(message: DotsInputMessage) {
    // Separate request variant from SendMessage, taking the message with no extra map.
    send(DotsStreamRequest.SendMessageNoReply(message))
}
