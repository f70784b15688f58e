/*
 * Wraps a Long flow as a Unit flow that emits once for every upstream value and discards the value
 * itself.
 */
package com.qualenex.diandian.nordador

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FatigueLongFlow(private val flow: Flow<Long>) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        flow.collect(FatigueLongCollector(collector))
    }
}
