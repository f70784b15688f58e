/*
 * Updates the chat message list when a message is sent, making each change in one batchModify call
 * and recording any AI thinking placeholder afterwards. When data carries no user message, it only
 * tidies the last AI message, expires its tarot card elements and, if a reply is needed, adds a
 * placeholder. Otherwise it completes the post-answer coordinator with defaults, marks input
 * elements LOADING, handles a pending drag-card bubble id, then applies the coordinator's result
 * and adds timestamp, user message and placeholder. Both paths end with the onMessageSent hook.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.data.model.DotsSendMessageData
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.manager.pendingDragCardBubbleMsgId
import com.lorvodex.dots.manager.getPostAnswerContentCoordinator
import com.lorvodex.dots.manager.setPendingDragCardBubbleMsgId
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.message.DotsTimestampMessage
import com.lorvodex.dots.manager.DotsMessageUpdateTag

open class DotsPageSendMessageHandler : ChatAgentDataHandler<DotsSendMessageData>() {

    /**
     * Set only in onBind, so onBind must run before handleData or this lateinit access throws.
     */
    private lateinit var dotsContext: ChatAgentContext
    override fun onBind(context: ChatAgentContext) {
        this.dotsContext = context
    }

    override suspend fun handleData(data: DotsSendMessageData, commandById: Boolean) {
        val userInputMessage = data.message
        if (userInputMessage == null) {
            // No user input message: only clean up and add the AI thinking placeholder when a reply is expected
            val thinkingMessage = if (data.needReply) {
                // The placeholder id comes from the round id, so data.id "r1" gives "r1-thinking";
                // it replies to data.id because there is no user message.
                DotsAIMessage(
                    id = "${data.id}-thinking",
                    replyTo = data.id,
                    messageType = DotsMessageType.AI_THINKING.type,
                    initialElements = listOf(DotsThinkingElement()),
                    isStream = true
                )
            } else {
                null
            }
            // A null tag is passed because no user message is being sent on this path.
            dotsContext.messageManager.batchModify(null) {
                cleanupLastAiMessageBeforeUserSend()
                expireLastAiTarotCardRNElementIfNeeded()
                thinkingMessage?.let { addMessage(it, MessageWriteMode.Immediately) }
            }
            if (thinkingMessage != null) {
                // Recorded after the batch, keyed by data.id as the round.
                dotsContext.messageRecorder.recordMessage(
                    roundId = data.id,
                    messageId = thinkingMessage.id
                )
            }
            onMessageSent(data)
            return
        }
        // Called before any list change; a non-null result lists ids to remove and AI messages to
        // show, applied at the start of the batch below.
        val gsbAbandonment = dotsContext.getPostAnswerContentCoordinator().completeWithDefault()
        userInputMessage.elements.forEach {
            // Mutated before addMessage, so the user message enters the list already LOADING;
            // other element types are left alone.
            if (it is DotsInputElement) {
                it.status = DotsInputElement.Status.LOADING
            }
        }

        // The id still uses data.id, but replyTo points at the user message id.
        val thinkingMessage = if (userInputMessage.needReply) {
            DotsAIMessage(
                id = "${data.id}-thinking",
                replyTo = userInputMessage.id,
                messageType = DotsMessageType.AI_THINKING.type,
                initialElements = listOf(DotsThinkingElement()),
                isStream = true
            )
        } else {
            null
        }
        // Read before clearing so the tag below still carries it as pinnedMsgId; it is cleared
        // only when a reply is expected, otherwise it stays pending for a later send.
        val carriedDragCardBubbleMsgId = dotsContext.pendingDragCardBubbleMsgId
        if (userInputMessage.needReply && carriedDragCardBubbleMsgId != null) {
            dotsContext.setPendingDragCardBubbleMsgId(null)
        }
        if (gsbAbandonment != null) {
            dotsContext.messageRecorder.recordAiMessagesByReplyTo(gsbAbandonment.messagesToShow)
        }
        dotsContext.messageManager.batchModify(
            DotsMessageUpdateTag.SendMessage(
                sendMsgId = userInputMessage.id,
                pinnedMsgId = carriedDragCardBubbleMsgId,
                pinToTopOnSend = userInputMessage.pinToTopOnSend
            )
        ) {
            // Order matters: removals and shown messages come first, then cleanup, then timestamp,
            // user message and placeholder, so the placeholder ends up last.
            gsbAbandonment?.let { result ->
                result.messageIdsToRemove.forEach { id ->
                    removeMessage(id)
                }
                result.messagesToShow.forEach { aiMessage ->
                    addMessage(aiMessage, MessageWriteMode.Immediately)
                }
            }
            cleanupLastAiMessageBeforeUserSend()
            expireLastAiTarotCardRNElementIfNeeded()
            // Added only when text is present, directly before the user message.
            userInputMessage.leadingTimestampText?.let {
                addMessage(DotsTimestampMessage(formattedTime = it), MessageWriteMode.Immediately)
            }
            addMessage(userInputMessage, MessageWriteMode.Immediately)
            thinkingMessage?.let { addMessage(it, MessageWriteMode.Immediately) }
        }
        if (thinkingMessage != null) {
            // Here the round is keyed by the user message id, not data.id as in the no-message
            // path.
            dotsContext.messageRecorder.recordMessage(
                roundId = userInputMessage.id,
                messageId = thinkingMessage.id
            )
        }
        onMessageSent(data)
    }

    /**
     * Empty by default for subclasses to override; called on both paths after the batch and
     * recording.
     */
    open fun onMessageSent(data: DotsSendMessageData) {
    }
}
