/*
 * A stateless view model for the back button: initialize and dispose do nothing, and it only
 * creates a fresh event holder.
 */
package com.lorvodex.dot_agent_page.agent.navigation.back

import com.lorvodex.base.terpsi.IViewModel

class NordaDorNavigationBarBackViewModel : IViewModel<Unit, NordaDorNavigationBarBackEvent>() {

    override fun initialize() {
        // no-op
    }

    override fun dispose() {
        // no-op
    }

    override fun createEvent(): NordaDorNavigationBarBackEvent {
        return NordaDorNavigationBarBackEvent()
    }
}
