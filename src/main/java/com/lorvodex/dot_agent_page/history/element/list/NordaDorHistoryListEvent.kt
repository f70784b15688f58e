/*
 * Holds the history list's UI flags and the shared flows that carry item clicks, emptiness,
 * refresh, reload and dismiss signals between the list's collectors.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.history.element.list.item.NordaDorHistoryItemClickInfo
import kotlinx.coroutines.flow.MutableSharedFlow

class NordaDorHistoryListEvent : IEvent {
    /**
     * This flag changes only through setEmptyStateVisible; emissions on emptyStateFlow do not
     * update it.
     */
    private var emptyStateVisible = false
    private var isDeleteBubbleShown = false
    private var isLongPressEnabled = false

    /**
     * Default MutableSharedFlow settings mean no replay and no buffer, so emit suspends until
     * current subscribers take the value, and a value emitted with no subscribers is lost.
     */
    val itemClickFlow = MutableSharedFlow<NordaDorHistoryItemClickInfo>()
    val emptyStateFlow = MutableSharedFlow<Boolean>()
    val refreshFlow = MutableSharedFlow<Unit>()
    val reloadFlow = MutableSharedFlow<Unit>()
    val dismissFlow = MutableSharedFlow<Unit>()


    fun setLongPressEnabled(b: Boolean) {
        isLongPressEnabled = b
    }

    fun isLongPressEnabled(): Boolean {
        return isLongPressEnabled
    }

    fun setDeleteBubbleShown(b: Boolean) {
        isDeleteBubbleShown = b
    }

    fun isEmptyStateVisible(): Boolean = emptyStateVisible

    fun setEmptyStateVisible(emptyState: Boolean) {
        emptyStateVisible = emptyState
    }
}
