/*
 * Turns a stream of data statuses into a stream of booleans through the mapper. Each collect
 * subscribes to the upstream flow again.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dots.manager.DotsStatusManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NordaDorInputBarElementInitSubscribeEventFlow(
    private val flow: Flow<DotsStatusManager.DataStatus>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(NordaDorInputBarElementInitSubscribeEventMapper(collector))
    }
}
