/*
 * Builds the agent page's event holder. createEvent returns a fresh NordaDorPageEvent unless a
 * PatchProxy patch supplies the result, and initialize and dispose do nothing.
 */
package com.lorvodex.dot_agent_page.agent

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.robust.PatchProxy

/**
 * Agent 页 ViewModel，负责创建页面事件 [NordaDorPageEvent]。
 */
class NordaDorPageViewModel : IViewModel<DotsPageRootModel, NordaDorPageEvent>() {
    override fun initialize() {

    }

    override fun dispose() {

    }

    override fun createEvent(): NordaDorPageEvent {
        val proxyResult = PatchProxy.proxy0Para(this, NordaDorPageViewModel::class.java, 81808)
        if (proxyResult.isSupported) return proxyResult.result as NordaDorPageEvent
        return NordaDorPageEvent()
    }
}
