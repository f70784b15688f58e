/*
 * Passes each DotsDislikeState emitted by a flow unchanged to the page's interaction bar, so the
 * bar's dislike display follows the flow's most recent value.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.dots.message.DotsDislikeState
import kotlinx.coroutines.flow.FlowCollector

internal class DislikeStateCollector(
    private val page: NordaDorInteractionElementPage
) : FlowCollector<DotsDislikeState> {
    override suspend fun emit(value: DotsDislikeState) = updateDislikeState(value)

    private suspend fun updateDislikeState(state: DotsDislikeState) {
        NordaDorInteractionElementPage.interactionBarOf(page).setDislikeState(state)
    }
}
