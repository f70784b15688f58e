/*
 * Minimal history tab view model: setup and teardown do nothing, and each createEvent call returns
 * a new HistoryTabEvent.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab

import com.lorvodex.base.terpsi.IViewModel

class HistoryTabViewModel() :
    IViewModel<HistoryTabModel, HistoryTabEvent>() {
    override fun initialize() {

    }

    override fun dispose() {

    }

    override fun createEvent(): HistoryTabEvent {
        return HistoryTabEvent()
    }

}
