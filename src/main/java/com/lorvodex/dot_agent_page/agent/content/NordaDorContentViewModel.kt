/*
 * Binds DotsPageRootModel to a new NordaDorContentEvent; it keeps no other state, so initialize
 * and dispose do nothing.
 */
package com.lorvodex.dot_agent_page.agent.content

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.robust.PatchProxy

/**
 * Content页面ViewModel
 */
class NordaDorContentViewModel: IViewModel<DotsPageRootModel, NordaDorContentEvent>() {
    /**
     * Builds a new event object unless PatchProxy handles the call and supplies the result.
     */
    override fun createEvent(): NordaDorContentEvent {
        val result = PatchProxy.proxy0Para(this, NordaDorContentViewModel::class.java, 76998)
        if (result.isSupported) return result.result as NordaDorContentEvent
        return NordaDorContentEvent()
    }

    override fun initialize() {
    }

    override fun dispose() {
    }
}
