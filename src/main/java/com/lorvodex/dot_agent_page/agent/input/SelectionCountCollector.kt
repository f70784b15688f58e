/*
 * Enables the selection action button when at least one item is selected and disables it at zero.
 * The count is ignored if the element has no button.
 */
package com.lorvodex.dot_agent_page.agent.input

import kotlinx.coroutines.flow.FlowCollector

class SelectionCountCollector(
    private val inputElement: NordaDorInputElement
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        onSelectionCountChanged(value)
    }

    private fun onSelectionCountChanged(count: Int) {
        inputElement.getSelectionActionButtonOf()?.isEnabled = count > 0
    }
}
