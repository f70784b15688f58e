/*
 * Navigation bar view model whose createEvent builds a new NordaDorNavigationBarEvent unless
 * PatchProxy supplies one. Its initialize and dispose hooks are empty, so it holds no state of its
 * own.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class NordaDorNavigationBarViewModel : IViewModel<Any, NordaDorNavigationBarEvent>() {
    override fun createEvent(): NordaDorNavigationBarEvent {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, NordaDorNavigationBarViewModel::class.java, 81682)
        if (result.isSupported) {
            return result.result as NordaDorNavigationBarEvent
        }
        return NordaDorNavigationBarEvent()
    }

    override fun initialize() {
    }

    override fun dispose() {
    }
}
