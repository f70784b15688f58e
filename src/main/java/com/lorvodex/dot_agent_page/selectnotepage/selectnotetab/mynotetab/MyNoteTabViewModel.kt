/*
 * Supplies a fresh MyNoteTabEvent through createEvent, while its initialize and dispose hooks do
 * no work.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab

import com.lorvodex.base.terpsi.IViewModel

class MyNoteTabViewModel : IViewModel<MyNoteTabModel, MyNoteTabEvent>() {

    override fun createEvent(): MyNoteTabEvent {
        return MyNoteTabEvent()
    }

    override fun initialize() {
    }

    override fun dispose() {
    }
}
