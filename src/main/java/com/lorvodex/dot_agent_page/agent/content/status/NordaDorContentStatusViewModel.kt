/*
 * Feeds the status element. On initialize it collects successful values from dataFlow in
 * viewModelScope and pushes each model's currentPageType into the event's flow, skipping null
 * models or page types.
 */
package com.lorvodex.dot_agent_page.agent.content.status

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dots.DotsPageRootModel
import kotlinx.coroutines.launch

class NordaDorContentStatusViewModel : IViewModel<DotsPageRootModel, NordaDorContentStatusEvent>() {

    override fun createEvent(): NordaDorContentStatusEvent = NordaDorContentStatusEvent()

    override fun dispose() {}

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect { dataModel ->
                val contentType = dataModel?.currentPageType ?: return@collect
                // A state flow ignores a value equal to its current one, so a repeated type
                // triggers no new update in the element.
                event.contentTypeFlow.emit(contentType)
            }
        }
    }
}
