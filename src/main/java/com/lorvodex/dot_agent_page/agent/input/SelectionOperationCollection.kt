/*
 * Suspends while collecting the mode's operation flow into a collector bound to the element.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.dots.share.DotsSelectionMode

suspend fun DotsSelectionMode.collectSelectionOperations(element: NordaDorInputElement) {
    operationFlow.collect(SelectionOperationCollector(element))
}
