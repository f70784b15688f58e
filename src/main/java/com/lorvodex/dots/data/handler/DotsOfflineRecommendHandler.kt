/*
 * Adds recommendation messages after an offline response. It stops early when the response has
 * neither messages nor questions, or when the conversation already ends in a suggest or follow-up
 * message. Server messages are converted when present. Otherwise a single continue-ask message is
 * built locally from the questions. The result is written immediately, and then each AI message is
 * registered to a round in the message recorder. `onBind` must supply `dotsContext` before any
 * data arrives.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.data.model.DotsOfflineRecommendResultData
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.util.dotsLogger

class DotsOfflineRecommendHandler : ChatAgentDataHandler<DotsOfflineRecommendResultData>() {

    /**
     * Set only by `onBind`; `handleData` depends on it being bound first.
     */
    private lateinit var dotsContext: ChatAgentContext

    companion object {
        private const val TAG = "DotsOfflineRecommendHandler"

        /**
         * 最后一条消息已经是 suggest / follow-up 类型时跳过注入。
         */
        private val SKIP_GUIDE_WHEN_LAST_TYPES: Set<String> = setOf(
            DotsMessageType.AI_SUGGEST.type,
            DotsMessageType.AI_OPTION_FOLLOW_UP.type,
            DotsMessageType.AI_FOLLOW_UP.type,
        )
    }

    override suspend fun handleData(data: DotsOfflineRecommendResultData, isFirstRequest: Boolean) {
        val response = data.response
        val hasServerMessages = response.messages.isNotEmpty()
        if (!hasServerMessages && response.questions.isEmpty()) return

        // 若最后一条已经是 suggest / follow-up 消息，则不再重复注入。
        val lastMessage = dotsContext.messageManager.getSnapshot().lastOrNull() as? DotsMessage
        if (lastMessage?.messageType in SKIP_GUIDE_WHEN_LAST_TYPES) {
            dotsLogger.e(
                TAG,
                "handleData skip: last message type=${lastMessage?.messageType} already a suggest/follow-up",
            )
            return
        }

        // When the server sent messages, `response.questions` is ignored entirely.
        val messages = if (hasServerMessages) {
            // 服务端已返回完整消息时直接转换。
            DotsDataProcessor.toMessageList(response.messages)
        } else {
            // 服务端仅返回 questions：本地合成 continue ask 消息。
            listOfNotNull(
                DotsContinueAskMessageFactory.build(
                    answerId = data.answerId,
                    replyTo = data.replyTo,
                    questions = response.questions,
                ),
            )
        }
        // This is empty when the factory returned null (dropped by `listOfNotNull`) or when the
        // conversion produced nothing.
        if (messages.isEmpty()) return

        // Messages are written before round registration, so the recorder is updated only for
        // messages already added.
        dotsContext.messageManager.addMessages(messages, MessageWriteMode.Immediately)
        // 把消息登记到 MessageRecorder 对应的 round。
        registerMessagesToRound(messages)
    }

    /**
     * 对每条 [DotsAIMessage] 按 replyTo 找到对应 round 并登记；replyTo 为空时跳过，
     * 找不到 round 时以 replyTo 作为 roundId。
     */
    private fun registerMessagesToRound(messages: List<DotsMessage>) {
        // Non-AI messages are skipped and get no round entry.
        messages.forEach { message ->
            val aiMsg = message as? DotsAIMessage ?: return@forEach
            val replyTo = aiMsg.replyTo
            if (replyTo.isEmpty()) return@forEach

            // For example, an AI message replying to "r1" with no known round is recorded under
            // round id "r1".
            val roundId = dotsContext.messageRecorder.findRoundId(replyTo) ?: replyTo
            dotsContext.messageRecorder.recordMessage(
                roundId = roundId,
                messageId = aiMsg.id,
                isAnswerBubble = aiMsg is DotsAIAnswerMessage,
            )
        }
    }

    override fun onBind(dotsContext: ChatAgentContext) {
        this.dotsContext = dotsContext
    }
}
