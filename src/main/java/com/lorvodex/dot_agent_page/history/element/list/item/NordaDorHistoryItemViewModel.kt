/*
 * View model for one history item, fed a DotsHistoryItem; initialize and dispose do nothing, and
 * createEvent builds a new event object on each call, so emitters and collectors must share one
 * instance.
 */
package com.lorvodex.dot_agent_page.history.element.list.item

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.entities.history.DotsHistoryItem

class NordaDorHistoryItemViewModel :
    IViewModel<DotsHistoryItem, NordaDorHistoryItemEvent>() {
    override fun initialize() {}

    override fun dispose() {}

    override fun createEvent(): NordaDorHistoryItemEvent = NordaDorHistoryItemEvent()
}
