/*
 * Reacts to each emitted data status. An IDLE status finalizes the page's typewriter message, and
 * every status, IDLE or not, then asks the page to check whether content has stabilized.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.dots.manager.DotsStatusManager
import kotlinx.coroutines.flow.FlowCollector

internal class DataStatusCollector(
    private val page: NordaDorInteractionElementPage
) : FlowCollector<DotsStatusManager.DataStatus> {
    override suspend fun emit(value: DotsStatusManager.DataStatus) = onDataStatusChanged(value)

    private suspend fun onDataStatusChanged(status: DotsStatusManager.DataStatus) {
        if (status == DotsStatusManager.DataStatus.IDLE) {
            // The safe call skips finalizing when the page has no typewriter controller.
            NordaDorInteractionElementPage.typewriterControllerOf(page)?.finalizeMessage(true)
        }
        page.checkContentStabilized()
    }
}
