/*
 * Page view model taking a String input; its lifecycle hooks are empty and createEvent builds a
 * fresh NordaDorHistoryListPageEvent on each call.
 */
package com.lorvodex.dot_agent_page.history.page

import com.lorvodex.base.terpsi.IViewModel

class NordaDorHistoryListPageViewModel :
    IViewModel<String, NordaDorHistoryListPageEvent>() {
    override fun initialize() {}

    override fun dispose() {}

    override fun createEvent(): NordaDorHistoryListPageEvent = NordaDorHistoryListPageEvent()
}
