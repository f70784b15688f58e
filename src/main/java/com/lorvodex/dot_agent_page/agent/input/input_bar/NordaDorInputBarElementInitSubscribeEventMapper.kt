/*
 * Maps each status to whether streaming is under way. STREAM_LOADING and STREAM_GENERATING emit
 * true and every other status emits false. A value that is not a DataStatus throws at the cast.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dots.manager.DotsStatusManager
import kotlinx.coroutines.flow.FlowCollector

internal class NordaDorInputBarElementInitSubscribeEventMapper<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val shouldShow = when (value as DotsStatusManager.DataStatus) {
            DotsStatusManager.DataStatus.STREAM_LOADING -> true
            DotsStatusManager.DataStatus.STREAM_GENERATING -> true
            else -> {
                false
            }
        }
        collector.emit(shouldShow)
    }
}
