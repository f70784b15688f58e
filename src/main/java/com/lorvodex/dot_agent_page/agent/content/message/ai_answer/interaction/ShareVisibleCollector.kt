/*
 * Applies each emitted Boolean as share visibility to both the page's interaction bar and its task
 * bar, so the two stay in step.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import kotlinx.coroutines.flow.FlowCollector

internal class ShareVisibleCollector(
    private val page: NordaDorInteractionElementPage
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = updateShareVisible(value)

    private suspend fun updateShareVisible(isVisible: Boolean) {
        NordaDorInteractionElementPage.interactionBarOf(page).setShareVisible(isVisible)
        NordaDorInteractionElementPage.taskBarOf(page).setShareVisible(isVisible)
    }
}
