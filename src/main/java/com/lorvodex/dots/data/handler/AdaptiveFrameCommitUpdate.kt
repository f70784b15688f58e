/*
 * For a DotsAIMessage only, refreshes its bubble type, then hands the frame to the adaptive
 * thinking coordinator and afterwards to the context's committed-frame notification, in that
 * order.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.dots.manager.getAdaptiveThinkingCoordinator
import com.lorvodex.dots.manager.notifyAdaptiveFrameCommitted
import com.lorvodex.dots.message.DotsAIMessage

private class AdaptiveFrameCommitUpdate(private val handler: DotsPageStreamDataHandler) :
    (ChatAgentMessageModel) -> Unit {
    override fun invoke(model: ChatAgentMessageModel) {
        // Any other model type returns at once, with nothing updated or notified.
        val frame = model as? DotsAIMessage ?: return
        frame.updateBubbleType()
        handler.dotsContext.getAdaptiveThinkingCoordinator().onAdaptiveFrameCommitted(frame)
        handler.dotsContext.notifyAdaptiveFrameCommitted(frame)
    }
}
