/*
 * Wraps an element collector so that it can receive DataState values. A Success forwards its
 * value, cast to DotsInteractionElement?, and every non-Success state is emitted as null.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement

import kotlinx.coroutines.flow.FlowCollector

@JvmInline
internal value class OnCreateElementMapCollector(private val collector: FlowCollector<DotsInteractionElement?>) : FlowCollector<DataState<*>> {
    override suspend fun emit(value: DataState<*>) = collector.emit(if (value is DataState.Success<*>) value.value as DotsInteractionElement? else null)
}
