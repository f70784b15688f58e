/*
 * Adapts a Unit collector to accept Longs, dropping each value and forwarding only the fact that
 * one arrived.
 */
package com.qualenex.diandian.nordador

import kotlinx.coroutines.flow.FlowCollector

internal class FatigueLongCollector(
    private val collector: FlowCollector<Unit>,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        collector.emit(Unit)
    }
}
