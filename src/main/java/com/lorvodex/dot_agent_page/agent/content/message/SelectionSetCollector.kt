/*
 * Reacts to each emitted selection set by reapplying selection mode to the RecyclerView. It then
 * invalidates the list's item decorations, so they redraw against the current selection.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dots.share.DotsSelectionMode
import kotlinx.coroutines.flow.FlowCollector

internal class SelectionSetCollector(
    private val element: NordaDorContentMsgListElement,
    private val recyclerView: RecyclerView,
    private val selectionMode: DotsSelectionMode
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        onSelectionSetChanged()
    }

    private suspend fun onSelectionSetChanged() {
        element.applySelectionModeOf(recyclerView, selectionMode)
        recyclerView.invalidateItemDecorations()
    }
}
