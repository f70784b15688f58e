/*
 * Feeds each set of selected share ids to ShareModeKeysCollector, which reapplies share mode to
 * the list; it ends only by exception.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.dots.share.DotsShareMode

private suspend fun initShareModeKeysCollector(
    mode: DotsShareMode,
    element: NordaDorContentMsgListElement,
    rv: RecyclerView
): Nothing = run {
    mode.selectedIds.collect(
        ShareModeKeysCollector(element, rv, mode)
    )
}
