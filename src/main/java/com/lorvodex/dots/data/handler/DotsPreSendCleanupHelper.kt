/*
 * Runs cleanup just before the user sends a message, inside one batch modification of the message
 * list. It looks only at the last message that is not a DotsHintMessage, and only if that message
 * is a DotsAIMessage. If that message is an option follow-up, its card element is marked disabled.
 * If it is a suggestion, it is removed. The batch is then flushed.
 */
package com.lorvodex.dots.data.handler

import com.google.gson.JsonObject
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.message.MessagesBatchScope
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsHintMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.util.dotsLogger

/**
 * 在批量修改事务内执行发送前清理：排除 [DotsHintMessage] 后取最后一条 AI 消息，
 * 依次关闭 AI 选项追问卡片、移除 AI_SUGGEST 消息，最后调用 flush。
 */
fun MessagesBatchScope.cleanupLastAiMessageBeforeUserSend() {
    // Both steps check the type of the same last non-hint message and need different types, so at
    // most one of them changes anything in one call.
    closeLastAiOptionFollowUpCardIfNeededInternal()
    removeLastAiSuggestMessageIfNeededInternal()
    flush()
}

private fun MessagesBatchScope.closeLastAiOptionFollowUpCardIfNeededInternal() {
    // Hint messages are skipped, so a hint after the AI message does not stop the cleanup; a
    // non-AI last message ends the step.
    val lastAiMessage = (getSnapshot().lastOrNull { it !is DotsHintMessage } as? DotsAIMessage)
        ?: return
    if (lastAiMessage.messageType != DotsMessageType.AI_OPTION_FOLLOW_UP.type) return

    // 用户自行输入时，将追问卡片的状态置为 disabled
    val followUpIndex = lastAiMessage.elements.indexOfFirst {
        // Only the first element that matches both the type and this template name is changed.
        it is DotsSparkElement && it.templateName == "dots_followup_closed"
    }
    if (followUpIndex < 0) return

    // The message is rewritten straight away, before the suggest check and flush run.
    updateMessage(
        id = lastAiMessage.id,
        mode = MessageWriteMode.Immediately
    ) {
        transformAt(followUpIndex) { old ->
            val element = old as DotsSparkElement
            // The old JsonObject is deep-copied, so the previous element's data is not changed;
            // missing data starts as an empty object holding only cardState.
            val nextData = (element.data?.deepCopy() ?: JsonObject()).apply {
                addProperty("cardState", "disabled")
            }
            // copy() does not carry isFinalized or elementPosition here, so they are set again
            // from the old element.
            element.copy(data = nextData).apply {
                isFinalized = element.isFinalized
                elementPosition = element.elementPosition
            }
        }
    }
}

private fun MessagesBatchScope.removeLastAiSuggestMessageIfNeededInternal() {
    val lastAiMessage = (getSnapshot().lastOrNull { it !is DotsHintMessage } as? DotsAIMessage)
        ?: return
    if (lastAiMessage.messageType == DotsMessageType.AI_SUGGEST.type) {
        dotsLogger.d(
            "DotsPreSendCleanupHelper",
            "preSendCleanup: 移除末尾 AI_SUGGEST 消息 id=${lastAiMessage.id} replyTo=${lastAiMessage.replyTo}"
        )
        // Removes the whole message by id, not just its elements.
        removeMessage(lastAiMessage.id)
    }
}

/**
 * 在新增用户消息前执行前置清理。
 * 1) 用户自行输入时，如果末尾存在 AI 选项追问卡片，则把卡片状态强制置为 disabled
 * 2) 用户自行输入时，如果末尾是 AI_SUGGEST 消息则立即移除
 *
 * 内部使用 batchModify，并在块内调用 flush。
 */
fun ChatAgentContext.cleanupLastAiMessageBeforeUserSend() {
    // Inside the lambda the receiver is MessagesBatchScope, so this calls the scope extension
    // above, not this method again.
    messageManager.batchModify {
        cleanupLastAiMessageBeforeUserSend()
    }
}
