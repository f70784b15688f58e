/*
 * View model over the root model with empty setup and teardown; its only work is creating a new
 * event instance.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.DotsPageRootModel

class NordaDorInputViewModel : IViewModel<DotsPageRootModel, NordaDorInputEvent>() {
    override fun initialize() {

    }

    override fun dispose() {

    }

    override fun createEvent(): NordaDorInputEvent = NordaDorInputEvent()
}
