/*
 * Requests a reload by emitting Unit on the list event's reloadFlow.
 */
package com.lorvodex.dot_agent_page.history.element.list

class OnCreateEventCollector(
    private val element: NordaDorHistoryListElement
) {
    suspend fun onCreateEvents() {
        (element.event as NordaDorHistoryListEvent).reloadFlow.emit(Unit)
    }
}
