/*
 * Holds a list of history items as state and creates its state event; setup and teardown do
 * nothing. Event creation first defers to the patch proxy and otherwise builds a new event.
 */
package com.lorvodex.dot_agent_page.history.element.empty

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.entities.history.DotsHistoryItem
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 历史记录状态元素的 ViewModel。
 */
class NordaDorHistoryStateViewModel : IViewModel<List<DotsHistoryItem>, NordaDorHistoryStateEvent>() {

    override fun initialize() {}

    override fun dispose() {}

    override fun createEvent(): NordaDorHistoryStateEvent {
        val proxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, NordaDorHistoryStateViewModel::class.java, 76379)
        // A supported proxy result is cast and returned, so the default construction below is
        // skipped.
        if (proxyResult.isSupported) {
            return proxyResult.result as NordaDorHistoryStateEvent
        }
        return NordaDorHistoryStateEvent()
    }
}
