/*
 * Feeds the selection mode's selected round ids to a SelectionSetCollector; since it returns
 * Nothing, it ends only by exception, such as cancellation.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.dots.share.DotsSelectionMode

internal suspend fun initSelectionModeCollector(
    mode: DotsSelectionMode,
    element: NordaDorContentMsgListElement,
    rv: RecyclerView
): Nothing = run {
    mode.selectedRoundIdsFlow.collect(
        SelectionSetCollector(element, rv, mode)
    )
}
