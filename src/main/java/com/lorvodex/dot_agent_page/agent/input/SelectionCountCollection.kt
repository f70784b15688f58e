/*
 * Suspends while collecting the selected-count flow, passing each count to a collector bound to
 * the input element.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.dots.share.DotsSelectionMode

suspend fun collectSelectedCount(
    mode: DotsSelectionMode,
    inputElement: NordaDorInputElement
) {
    mode.selectedCount.collect(
        SelectionCountCollector(inputElement)
    )
}
