/*
 * Minimal view model that ties the view-only note state to its event type; initialize and dispose
 * do nothing, and every createEvent call returns a new event holder.
 */
package com.lorvodex.dot_agent_page.selectnotepage.viewonlynote

import com.lorvodex.base.terpsi.IViewModel

class ViewOnlyNotePageViewModel: IViewModel<ViewOnlyNotePageModel, ViewOnlyNotePageEvent>() {

    override fun initialize() {}

    override fun dispose() {}

    override fun createEvent(): ViewOnlyNotePageEvent {
        return ViewOnlyNotePageEvent()
    }

}
