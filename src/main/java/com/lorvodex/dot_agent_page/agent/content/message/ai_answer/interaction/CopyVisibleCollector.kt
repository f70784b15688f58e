/*
 * Forwards each emitted Boolean to the copy visibility of the page's interaction bar only; unlike
 * collect and share, the task bar is left untouched.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import kotlinx.coroutines.flow.FlowCollector

internal class CopyVisibleCollector(
    private val page: NordaDorInteractionElementPage
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = updateCopyVisible(value)

    private suspend fun updateCopyVisible(isVisible: Boolean) {
        NordaDorInteractionElementPage.interactionBarOf(page).setCopyVisible(isVisible)
    }
}
