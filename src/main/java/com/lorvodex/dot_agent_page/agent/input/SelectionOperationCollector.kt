/*
 * Updates the selection bar icon each time the selection operation flow emits, leaving the actual
 * icon change to the input element.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.dots.share.DotsSelectionOperation
import kotlinx.coroutines.flow.FlowCollector

class SelectionOperationCollector(private val inputElement: NordaDorInputElement) :
    FlowCollector<DotsSelectionOperation> {

    override suspend fun emit(value: DotsSelectionOperation) {
        onOperationChanged(value)
    }

    private fun onOperationChanged(operation: DotsSelectionOperation) {
        inputElement.updateSelectionBarIconOf(operation)

    }
}
