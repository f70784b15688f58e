/*
 * Suspends while collecting the selection-active flow. Each value goes to a
 * SelectionModeCollector, which also receives the mode so it can read the current operation.
 */
package com.lorvodex.dot_agent_page.agent.input

import android.widget.FrameLayout
import com.lorvodex.dots.share.DotsSelectionMode

suspend fun collectSelectionMode(
    mode: DotsSelectionMode,
    firstLayout: FrameLayout,
    secondLayout: FrameLayout,
    inputElement: NordaDorInputElement
) {
    mode.selectionActiveFlow.collect(
        SelectionModeCollector(
            firstLayout,
            secondLayout,
            inputElement,
            mode
        )
    )
}
