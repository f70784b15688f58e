/*
 * Mirrors each emitted Boolean into the collected state of the page's interaction bar, using a
 * setter, and of its task bar, using a property assignment.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import kotlinx.coroutines.flow.FlowCollector

internal class CollectedCollector(
    private val page: NordaDorInteractionElementPage
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = updateCollected(value)

    private suspend fun updateCollected(collected: Boolean) {
        NordaDorInteractionElementPage.interactionBarOf(page).setCollected(collected)
        NordaDorInteractionElementPage.taskBarOf(page).collected = collected
    }
}
