/*
 * Nav bar view model with no input data; its hooks are empty and createEvent returns a new
 * NordaDorHistoryListNavEvent on each call.
 */
package com.lorvodex.dot_agent_page.history.page.nav

import com.lorvodex.base.terpsi.IViewModel

class NordaDorHistoryListNavViewModel : IViewModel<Unit, NordaDorHistoryListNavEvent>() {
    override fun initialize() {}

    override fun dispose() {}

    override fun createEvent(): NordaDorHistoryListNavEvent = NordaDorHistoryListNavEvent()
}
