/*
 * Handles a request to resend a user input or regenerate an AI answer for one conversation round.
 * It resolves the round id, starts a new attempt and, for regeneration, saves the current answer
 * into the round's version manager. One batch modification then resets the input bubble's status,
 * removes the round's old AI replies and adds a streaming thinking message. The new message is
 * recorded in the message recorder, and the onMessageResent hook is called last. onBind must run
 * before handleData, because the context is a lateinit field.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.message.MessagesBatchScope
import com.lorvodex.dots.data.DotsResendReason
import com.lorvodex.dots.data.model.DotsResendMessageData
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.manager.DotsMessageUpdateTag
import com.lorvodex.dots.manager.aiAnswerVersionManager
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.manager.notifyNewAttempt
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageType

/**
 * 重发/重新生成用户输入问题的处理器
 *
 * 统一处理两种场景：
 * [DotsResendReason.RETRY_SEND] -- 重新发送用户输入
 * [DotsResendReason.REGENERATE]  -- 重新生成某条 AI 回答
 */
open class DotsPageResendMessageHandler : ChatAgentDataHandler<DotsResendMessageData>() {

    /**
     * Set only in onBind; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dotsContext: ChatAgentContext

    override fun onBind(context: ChatAgentContext) {
        this.dotsContext = context
    }

    /**
     * Subclass hook, called after the batch modification and the recorder update; does nothing by
     * default.
     */
    open fun onMessageResent(data: DotsResendMessageData) {

    }

    /**
     * An empty inputId counts as absent. If the recorder also finds no round for msgId, the method
     * returns before touching any state.
     */
    override suspend fun handleData(
        data: DotsResendMessageData,
        realTime: Boolean
    ) {
        // 优先使用 data.inputId，为空时通过 messageRecorder 映射
        val roundId = data.inputId?.ifEmpty { null }
            ?: dotsContext.messageRecorder.findRoundId(data.msgId)
            ?: return

        // 通知 inputId 进入新的答案组
        dotsContext.notifyNewAttempt(roundId)

        // regenerate 模式：保存旧回答到 AiAnswerVersionManager
        if (data.reason == DotsResendReason.REGENERATE) {
            // Runs before clearAnswerOfRound, which removes the AI messages and clears the
            // recorder entries this snapshot reads.
            snapshotForRegenerate(roundId, data.msgId)
        }

        // 判断该 round 是否有用户输入气泡
        val snapshot = dotsContext.messageManager.getSnapshot()
        // Read before the batch. A round whose id is not an input message skips every input-status
        // change below.
        val hasUserInputBubble = snapshot.findById(roundId) is DotsInputMessage

        // 创建 AI_THINKING 消息
        val msgId = data.msgId
        // Reuses the resent msgId, so the thinking message takes the id of the answer being
        // replaced.
        val aiMsg = DotsAIMessage(
            id = msgId,
            replyTo = roundId,
            messageType = DotsMessageType.AI_THINKING.type,
            initialElements = listOf(
                DotsThinkingElement()
            ),
            isStream = true
        )

        // Falls back to true when the round has no input message.
        val scrollMode = (snapshot.findById(roundId) as? DotsInputMessage)?.pinToTopOnSend ?: true
        val updateTag = DotsMessageUpdateTag.SendMessage(
            sendMsgId = roundId,
            pinToTopOnSend = scrollMode
        )

        // Old replies are removed inside the batch before addMessage, so the reused id is not yet
        // present when the new message is added.
        dotsContext.messageManager.batchModify(updateTag) {
            // 发送前清理最后一条 AI 消息
            cleanupLastAiMessageBeforeUserSend()

            if (hasUserInputBubble) {
                // regenerate 模式：保留用户输入气泡不改状态
                // retry_send 模式：将输入消息恢复到 Normal 状态
                if (data.reason == DotsResendReason.RETRY_SEND) {
                    handleRetrySendInputState(this, roundId)
                }
                // regenerate 模式下不设置输入区 loading
                if (data.reason != DotsResendReason.REGENERATE) {
                    // For RETRY_SEND, both steps run in order: the input is set to NORMAL and then
                    // to LOADING within the same batch.
                    setInputElementLoading(this, roundId)
                }
            }

            // 清空该 round 下的 AI 回答消息
            clearAnswerOfRound(this, roundId, dotsContext)

            // 添加新的 AI_THINKING 消息
            addMessage(aiMsg, MessageWriteMode.Immediately)
        }

        // Recorded after the batch, which cleared the round's records through clearAnswerOfRound.
        dotsContext.messageRecorder.recordMessage(roundId, aiMsg.id)

        onMessageResent(data)
    }

    /**
     * regenerate 模式：将当前激活版本的消息刷新到 versions，并标记 pendingNewVersion
     */
    private fun snapshotForRegenerate(inputMessageId: String, resendMsgId: String) {
        val snapshot = dotsContext.messageManager.getSnapshot()
        // 仅 AI_ANSWER 或 AI_SUBSCRIPTION 类型的消息参与版本保存
        val resendMsg = ((snapshot.findById(resendMsgId) as? DotsAIMessage)?.takeIf {
            // Any other message type leaves resendMsg null, and no version is saved.
            it.messageType == DotsMessageType.AI_ANSWER.type ||
                it.messageType == DotsMessageType.AI_SUBSCRIPTION.type
        })

        // 找到 round 内的所有其他 AI 消息
        // 用 MessageRecorder 按 roundId 查询，不靠 replyTo
        val roundMessageIds = dotsContext.messageRecorder.getMessageIds(inputMessageId)
        // Keeps only recorded ids that resolve to AI messages in the snapshot, excluding the
        // round's own input id.
        val aiMessages = roundMessageIds
            .filter { it != inputMessageId }
            .mapNotNull { snapshot.findById(it) as? DotsAIMessage }

        val answerManager = dotsContext.aiAnswerVersionManager.getOrCreate(inputMessageId)

        // 当前版本可能已经是新的旧回答版本，重生成时要把它原位刷新，不能再顶出一个版本。
        if (resendMsg != null && aiMessages.isNotEmpty()) {
            // First regeneration: with maxVersion 0, the old answer becomes version 1, and
            // currentVersion and maxVersion are both set to 1.
            if (answerManager.maxVersion == 0) {
                // 首次重新生成时 版本1 就是旧回答
                answerManager.versions[1] = aiMessages
                answerManager.currentVersion = 1
                answerManager.maxVersion = 1
            } else {
                // 非首次重新生成时 刷新当前版本里的旧回答
                val curV = answerManager.currentVersion
                // For example, with currentVersion 2, versions[2] is overwritten in place. A
                // currentVersion of 0 saves nothing.
                if (curV >= 1) answerManager.versions[curV] = aiMessages
            }
        }

        // Set even when no version was saved.
        answerManager.pendingNewVersion = true
    }
}

/**
 * 删除回复该输入的 AI 消息，并清空该 round 的消息记录
 */
private fun clearAnswerOfRound(scope: MessagesBatchScope, inputMessageId: String, context: ChatAgentContext) {
    // Matches AI messages by replyTo, not by recorder ids.
    scope.removeMessagesMatching(null) { it is DotsAIMessage && it.replyTo == inputMessageId }
    context.messageRecorder.clearRoundMessages(inputMessageId)
}

/**
 * 重发时恢复输入消息：若其不是最后一条输入消息则移到末尾，并将输入元素恢复为 Normal 状态
 */
private fun handleRetrySendInputState(scope: MessagesBatchScope, inputMessageId: String) {
    val snapshot = scope.getSnapshot()
    val lastInputMessage = snapshot.findLast { it is DotsInputMessage }
    // Example: if input A is followed by a later input B, A is moved to the end so the new
    // thinking message appears after it.
    if (lastInputMessage != null && lastInputMessage.id != inputMessageId) {
        // If the input message is not in the snapshot, the method returns without resetting its
        // status.
        val inputMessage = snapshot.findById(inputMessageId) ?: return
        scope.removeMessage(inputMessageId)
        scope.addMessage(inputMessage, MessageWriteMode.Immediately)
    }
    scope.updateMessage(inputMessageId, MessageWriteMode.Immediately) {
        // Visits every element and replaces each DotsInputElement at its index with the same
        // element after changing its status.
        copyElements().forEachIndexed { index, element ->
            if (element is DotsInputElement) {
                transformAt(index) {
                    val inputElement = it as DotsInputElement
                    inputElement.status = DotsInputElement.Status.NORMAL
                    inputElement
                }
            }
        }
    }
}

/**
 * 将输入消息中的输入元素设为 Loading 状态
 */
private fun setInputElementLoading(scope: MessagesBatchScope, inputMessageId: String) {
    // Follows the same per-index pattern as handleRetrySendInputState, but sets LOADING.
    scope.updateMessage(inputMessageId, MessageWriteMode.Immediately) {
        copyElements().forEachIndexed { index, element ->
            if (element is DotsInputElement) {
                transformAt(index) {
                    val inputElement = it as DotsInputElement
                    inputElement.status = DotsInputElement.Status.LOADING
                    inputElement
                }
            }
        }
    }
}
