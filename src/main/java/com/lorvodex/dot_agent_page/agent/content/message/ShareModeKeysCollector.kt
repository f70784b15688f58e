/*
 * Reapplies share mode to the list whenever the selected id set changes, then invalidates
 * decorations so the checkboxes redraw from the new state.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.dots.share.DotsShareMode

import kotlinx.coroutines.flow.FlowCollector

/**
 * 跟踪分享模式中选中 key 集合的变化，
 * 变化时重新应用分享模式并刷新 checkbox 装饰。
 */
internal class ShareModeKeysCollector(
    private val element: NordaDorContentMsgListElement,
    private val rv: RecyclerView,
    private val mode: DotsShareMode
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) = onKeysChanged(value)

    /**
     * The set is ignored; mode supplies the current state.
     */
    suspend fun onKeysChanged(@Suppress("UNUSED_PARAMETER") selected: Set<String>) {
        element.applyShareModeOf(rv, mode)
        rv.invalidateItemDecorations()
    }
}
