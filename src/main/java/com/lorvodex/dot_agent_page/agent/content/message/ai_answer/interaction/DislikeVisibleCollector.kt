/*
 * Forwards each emitted Boolean to the dislike visibility of the page's interaction bar; the task
 * bar is not updated.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import kotlinx.coroutines.flow.FlowCollector

internal class DislikeVisibleCollector(
    private val page: NordaDorInteractionElementPage
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = updateDislikeVisible(value)

    private suspend fun updateDislikeVisible(isVisible: Boolean) {
        NordaDorInteractionElementPage.interactionBarOf(page).setDislikeVisible(isVisible)
    }
}
