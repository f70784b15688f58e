package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dots.DotsPageRootModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the page type of each collected [DotsPageRootModel] to the
 * [NordaDorInputBarEvent] of the view model.
 */
internal class RootModelCollector(
    private val viewModel: NordaDorInputBarViewModel,
) : FlowCollector<DotsPageRootModel?> {

    override suspend fun emit(value: DotsPageRootModel?) {
        // Throws ClassCastException if the view model's event is not a NordaDorInputBarEvent; a
        // null root model emits a null page type.
        val event = viewModel.event as NordaDorInputBarEvent
        event.contentTypeFlow.emit(value?.currentPageType)
    }
}
