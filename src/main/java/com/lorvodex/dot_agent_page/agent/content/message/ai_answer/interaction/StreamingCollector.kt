/*
 * Each emitted streaming flag first sets whether the page is shown, and then asks the page to
 * notify bar visibility.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import kotlinx.coroutines.flow.FlowCollector

internal class StreamingCollector(
    private val page: NordaDorInteractionElementPage
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = updateStreaming(value)

    private suspend fun updateStreaming(isStreaming: Boolean) {
        NordaDorInteractionElementPage.setPageShown(page, isStreaming)
        // Placed after setPageShown, so the notification follows the update.
        NordaDorInteractionElementPage.notifyBarVisibility(page)
    }
}
