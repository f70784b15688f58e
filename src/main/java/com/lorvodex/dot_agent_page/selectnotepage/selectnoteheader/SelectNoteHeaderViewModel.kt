/*
 * Supplies a fresh SelectNoteHeaderEvent to the base view model and does no setup or teardown,
 * since it declares no state of its own.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnoteheader

import com.lorvodex.base.terpsi.IViewModel

/**
 * Header ViewModel
 */
class SelectNoteHeaderViewModel : IViewModel<SelectNoteHeaderModel, SelectNoteHeaderEvent>() {

    override fun createEvent(): SelectNoteHeaderEvent = SelectNoteHeaderEvent()

    override fun initialize() {
        // no-op
    }

    override fun dispose() {
        // no-op
    }
}
