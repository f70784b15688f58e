/*
 * A suspend function that collects selectionActiveFlow into a new SelectionModeCollector built
 * from its stored element, views and decoration, so the selection-mode UI follows the flag. The
 * call suspends while collection lasts and returns only when the flow completes or the calling
 * coroutine is cancelled.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dot_agent_page.share.DotsSelectionCheckboxDecoration
import com.lorvodex.dots.share.DotsSelectionMode
import kotlinx.coroutines.CoroutineScope

private class SelectionModeObserver(
    private val element: NordaDorContentMsgListElement,
    private val selectionMode: DotsSelectionMode,
    private val recyclerView: RecyclerView,
    private val selectionView: View,
    private val selectionCheckboxDecoration: DotsSelectionCheckboxDecoration
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        selectionMode.selectionActiveFlow.collect(
            SelectionModeCollector(
                element = element,
                recyclerView = recyclerView,
                selectionView = selectionView,
                selectionMode = selectionMode,
                selectionCheckboxDecoration = selectionCheckboxDecoration
            )
        )
    }
}
