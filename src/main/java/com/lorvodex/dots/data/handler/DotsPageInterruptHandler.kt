/*
 * Reacts to an interrupt event by looking at the newest AI message and choosing one of two paths.
 * If that message already shows thinking (a thinking element or adaptive thinking steps), the
 * round is marked cancelled in the coordinator, its thinking tracks are finalized, and the message
 * is replaced by an interrupt message holding one exception element. Otherwise the streamed answer
 * is kept, an engage bar is appended when allowed, and the bubble is reported as interrupted.
 * onBind must run before handleData.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.R
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.data.DotsInterruptReason
import com.lorvodex.dots.data.model.DotsInterruptData
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRuntimeStatus
import com.lorvodex.dots.element.output.DotsExceptionElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.element.output.engagebar.shouldAttachEngageBar
import com.lorvodex.dots.manager.getAdaptiveThinkingCoordinator
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsAnswerEndStatus

class DotsPageInterruptHandler : ChatAgentDataHandler<DotsInterruptData>() {

    /**
     * Set only in onBind; handleData reads it, so calling handleData first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dotsContext: ChatAgentContext

    override fun onBind(context: ChatAgentContext) {
        this.dotsContext = context
    }

    /**
     * Returns without any change when the snapshot holds no DotsAIMessage; findLast picks the
     * newest one.
     */
    override suspend fun handleData(data: DotsInterruptData, isRetry: Boolean) {
        // 找到最后一条AI消息，作为判断当前消息所处状态的依据
        val lastAiMessage = dotsContext.messageManager.getSnapshot().findLast { it is DotsAIMessage }
                as? DotsAIMessage ?: return

        // 当前消息是否已包含"深度思考中"元素，用于判断当前消息所处状态
        val hasThinking = lastAiMessage.elements.any { it is DotsThinkingElement } ||
                lastAiMessage.hasAdaptiveThinkingSteps()
        // Only the two user reasons act; every other reason falls to the empty else branch.
        when (data.reason) {
            DotsInterruptReason.USER_SEND_MESSAGE, DotsInterruptReason.USER_INITIATIVE -> {
                // The ids returned by markRoundTerminal are joined with the last message's own id
                // and de-duplicated, so each track is finalized once, e.g. [a, b] plus b gives a,
                // b.
                if (hasThinking) {
                    // The round keyed by replyTo is cancelled, and the thinking tracks of its messages
                    // are closed before the message is rebuilt.
                    val cancelledIds = dotsContext.getAdaptiveThinkingCoordinator()
                        .markRoundTerminal(lastAiMessage.replyTo, DotsAdaptiveThinkingRuntimeStatus.CANCELLED)
                    (cancelledIds + lastAiMessage.id).distinct().forEach { dotsContext.reportThinkingTrackFinalize(it) }
                    // 设置"用户终止答复"
                    replaceLastAiMessage(
                        message = lastAiMessage,
                        type = DotsMessageType.AI_INTERRUPT,
                        elements = listOf(
                            DotsExceptionElement(
                                text = DotsModuleCenter.appAbilityModule.getString(
                                    R.string.search_dianDianAnswerInterruptCopy_userTerminateResponse
                                ), false
                            )
                        )
                    )
                } else {
                    // 用户已收到消息时第一次主动停止回答，需要添加转评赞按钮
                    dotsContext.messageManager.updateMessage(lastAiMessage.id, MessageWriteMode.Stream) {
                        // Messages that are not DotsAIMessage are left alone. The check on the
                        // last element keeps a repeated interrupt from adding a second engage bar.
                        val aiMsg = (it as? DotsAIMessage) ?: return@updateMessage
                        // 如果最后一个元素不是DotsInteractionElement，则添加
                        if (shouldAttachEngageBar(aiMsg.messageType, aiMsg.bubbleType, aiMsg.messageParams) &&
                            this.copyElements().lastOrNull() !is DotsInteractionElement
                        ) {
                            // collected falls back to false when messageParams is null.
                            this.addElement(
                                DotsInteractionElement(
                                    engageBarFunctions = aiMsg.messageParams?.engageBarFunctions,
                                    collected = aiMsg.messageParams?.isCollected() ?: false
                                )
                            )
                        }
                    }
                    // Reported only on the no-thinking path, after the stream update has been
                    // issued.
                    dotsContext.reportAnswerBubbleRequestResult(lastAiMessage.id, DotsAnswerEndStatus.INTERRUPTED)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Builds a fresh non-stream DotsAIMessage with the same id and replyTo, so all old elements
     * are dropped and only the given ones remain.
     */
    private fun replaceLastAiMessage(
        message: DotsAIMessage,
        type: DotsMessageType,
        elements: List<ChatAgentElement>,
    ) {
        dotsContext.messageManager.replaceMessage(message.id, DotsAIMessage(
            id = message.id,
            replyTo = message.replyTo,
            messageType = type.type,
            isStream = false,
            initialElements = elements,
        ).apply {
            // authenticToolTrackInfo is the only field copied from the old message beyond id and
            // replyTo.
            authenticToolTrackInfo = message.authenticToolTrackInfo
        }, MessageWriteMode.Immediately)
    }
}
