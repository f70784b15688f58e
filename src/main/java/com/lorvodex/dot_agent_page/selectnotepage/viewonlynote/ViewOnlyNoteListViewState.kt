/*
 * Closed set of four screen states, and the list element shows exactly one view for each.
 */
package com.lorvodex.dot_agent_page.selectnotepage.viewonlynote

internal sealed class ViewOnlyNoteListViewState {
    object Normal : ViewOnlyNoteListViewState()
    object Loading : ViewOnlyNoteListViewState()
    object Empty : ViewOnlyNoteListViewState()
    object Error : ViewOnlyNoteListViewState()
}
