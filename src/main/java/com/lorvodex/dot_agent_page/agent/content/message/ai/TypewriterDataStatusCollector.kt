/*
 * Collects data status updates and finalizes the typewriter controller's current message when the
 * status turns IDLE. It does this only if that message is the one the binder context currently
 * reports.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import com.lorvodex.dots.component.message.ai.DotsAIMessageProtocol
import com.lorvodex.dots.manager.DotsStatusManager.DataStatus
import com.lorvodex.dots.stream.DotsTypewriterPresentationController
import kotlinx.coroutines.flow.FlowCollector

class TypewriterDataStatusCollector(
    private val controller: DotsTypewriterPresentationController,
    private val context: DotsAIMessageProtocol.AIBinderContext
) : FlowCollector<DataStatus> {
    override suspend fun emit(value: DataStatus) {
        if (
            value == DataStatus.IDLE &&
            controller.currentMessageId.isNotEmpty() &&
            controller.currentMessageId == context.currentMessageIdProvider()
        ) {
            controller.finalizeMessage(true)
        }
    }
}
