/*
 * Adapts a Unit collector to accept Booleans, dropping each value and forwarding only the fact
 * that one arrived.
 */
package com.qualenex.diandian.nordador

import kotlinx.coroutines.flow.FlowCollector

internal class FatigueBoolCollector(
    private val collector: FlowCollector<Unit>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(Unit)
    }
}
