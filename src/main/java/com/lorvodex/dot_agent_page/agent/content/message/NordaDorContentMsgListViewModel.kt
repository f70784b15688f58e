/*
 * Links the message list to the page root model. It only creates a fresh event holder and keeps no
 * state.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.DotsPageRootModel

class NordaDorContentMsgListViewModel : IViewModel<DotsPageRootModel, NordaDorContentMsgListEvent>() {
    override fun initialize() {}

    override fun dispose() {}

    override fun createEvent(): NordaDorContentMsgListEvent = NordaDorContentMsgListEvent()
}
