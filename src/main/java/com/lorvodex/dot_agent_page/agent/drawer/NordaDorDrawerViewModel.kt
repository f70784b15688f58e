/*
 * A drawer view model with no state or setup: initialize and dispose do nothing, and createEvent
 * returns a fresh NordaDorDrawerEvent on each call.
 */
package com.lorvodex.dot_agent_page.agent.drawer

import com.lorvodex.base.terpsi.IViewModel

class NordaDorDrawerViewModel : IViewModel<Unit, NordaDorDrawerEvent>() {
    override fun initialize() {
        // no-op
    }

    override fun createEvent(): NordaDorDrawerEvent = NordaDorDrawerEvent()

    override fun dispose() {
        // no-op
    }
}
