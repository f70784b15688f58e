/*
 * Adapts a collector of interaction elements to accept DataState values: a Success passes its
 * value on, cast to DotsInteractionElement?, and every other state is sent downstream as null.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement

import kotlinx.coroutines.flow.FlowCollector

@JvmInline
internal value class CurrentElementCollector(private val collector: FlowCollector<DotsInteractionElement?>) : FlowCollector<DataState<*>> {
    override suspend fun emit(value: DataState<*>) = collector.emit(if (value is DataState.Success<*>) value.value as DotsInteractionElement? else null)
}
