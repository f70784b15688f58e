/*
 * Adapts a collector of DataState.Loading so it accepts any DataState by casting each value, for
 * use by LoadingTypedFlow.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.FlowCollector

class LoadingTypedCollector(private val collector: FlowCollector<DataState.Loading>) : FlowCollector<DataState<*>> {
    override suspend fun emit(value: DataState<*>) {
        // Every upstream value must already be DataState.Loading; any other state makes this cast
        // throw ClassCastException and ends the collection.
        collector.emit(value as DataState.Loading)
    }
}
