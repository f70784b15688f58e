/*
 * Terminal collector for errors from the list's flows; each Throwable only goes to the shared
 * logger.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.qualenex.diandian.nordador.util.log
import kotlinx.coroutines.flow.FlowCollector

object EmptyStateErrorCollector : FlowCollector<Throwable> {
    override suspend fun emit(value: Throwable) {
        handleError(value)
    }

    private suspend fun handleError(e: Throwable) {
        log.logException(e)
    }
}
