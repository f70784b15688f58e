/*
 * Mirrors a Boolean emptiness flow onto the list UI. True shows the empty-state view and hides the
 * list; false clears all states and shows the list. The collector then re-emits each value on the
 * event's emptyStateFlow, so other listeners learn of the change.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import kotlinx.coroutines.flow.FlowCollector

class EmptyStateCollector(
    private val element: NordaDorHistoryListElement
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        onEmptyStateChanged(value)
    }

    private suspend fun onEmptyStateChanged(isEmpty: Boolean) {
        if (isEmpty) {
            element.stateElement.showEmpty()
            element.rvHistoryList.hide()
        } else {
            element.stateElement.hideAll()
            element.rvHistoryList.show()
        }
        (element.event as NordaDorHistoryListEvent).emptyStateFlow.emit(isEmpty)
    }

}
