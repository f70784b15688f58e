/*
 * View model for the plus panel whose lifecycle hooks do nothing.
 */
package com.lorvodex.dot_agent_page.agent.input.input_plus_panel

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.DotsPageRootModel

class NordaDorInputPlusPanelViewModel : IViewModel<DotsPageRootModel, NordaDorInputPlusPanelEvent>() {

    override fun initialize() {

    }

    override fun dispose() {
    }

    /**
     * Returns a new event instance on each call, with no state shared between calls.
     */
    override fun createEvent(): NordaDorInputPlusPanelEvent {
        return NordaDorInputPlusPanelEvent()
    }

}
