/*
 * Drives the share bar, checkbox decoration and pull-load from the share mode's loading flow: each
 * emitted boolean goes to ShareModeVisibilityCollector, where true enters share mode and false
 * leaves it.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.dot_agent_page.share.DotsShareCheckboxDecoration
import com.lorvodex.dots.share.DotsShareMode

private suspend fun initShareModeLoadingCollector(
    mode: DotsShareMode,
    shareBar: View,
    element: NordaDorContentMsgListElement,
    decoration: DotsShareCheckboxDecoration,
    rv: RecyclerView
): Nothing = run {
    mode.loading.collect(
        ShareModeVisibilityCollector(shareBar, element, decoration, rv, mode)
    )
}
