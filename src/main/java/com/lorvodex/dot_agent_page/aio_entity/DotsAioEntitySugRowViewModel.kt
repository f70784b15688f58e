/*
 * Creates the suggestion row's event object and keeps no state, so its initialize and dispose
 * methods do nothing.
 */
package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.base.terpsi.IViewModel

class DotsAioEntitySugRowViewModel : IViewModel<List<String>, DotsAioEntitySugRowEvent>() {
    override fun createEvent(): DotsAioEntitySugRowEvent {
        return DotsAioEntitySugRowEvent()
    }

    override fun initialize() {

    }

    override fun dispose() {
    }
}
