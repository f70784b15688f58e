/*
 * Exposes a DataState flow as a flow of DotsInteractionElement?. Each collect subscribes to the
 * source through OnCreateElementMapCollector, so a Success yields its element and any other state
 * yields null.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@JvmInline
internal value class OnCreateElementFlow(private val source: Flow<DataState<*>>) : Flow<DotsInteractionElement?> {
    override suspend fun collect(collector: FlowCollector<DotsInteractionElement?>) = source.collect(OnCreateElementMapCollector(collector))
}
