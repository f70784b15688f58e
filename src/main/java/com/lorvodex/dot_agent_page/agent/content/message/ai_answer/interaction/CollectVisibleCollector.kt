/*
 * Receives each Boolean emitted by a flow and applies it as collect visibility on both the page's
 * interaction bar and its task bar.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import kotlinx.coroutines.flow.FlowCollector

internal class CollectVisibleCollector(
    private val page: NordaDorInteractionElementPage
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = updateCollectVisible(value)

    /**
     * Both bars get the same value in one call, the interaction bar first.
     */
    private suspend fun updateCollectVisible(isVisible: Boolean) {
        NordaDorInteractionElementPage.interactionBarOf(page).setCollectVisible(isVisible)
        NordaDorInteractionElementPage.taskBarOf(page).setCollectVisible(isVisible)
    }
}
