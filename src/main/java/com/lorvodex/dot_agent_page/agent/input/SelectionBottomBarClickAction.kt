/*
 * Handles a click on the selection bottom bar by reading the operation current at click time, then
 * asking the input element to share or delete the selected messages.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.dots.share.DotsSelectionOperation

class SelectionBottomBarClickAction(
    private val selectionMode: DotsSelectionMode,
    private val inputElement: NordaDorInputElement
) : (Unit) -> Unit {
    override fun invoke(params: Unit) {
        when (selectionMode.operationFlow.value) {
            DotsSelectionOperation.SHARE -> inputElement.shareSelectedMessagesOf(selectionMode)
            DotsSelectionOperation.DELETE -> inputElement.handleDeleteActionClickOf(selectionMode)
            else -> {}
        }
    }

}
