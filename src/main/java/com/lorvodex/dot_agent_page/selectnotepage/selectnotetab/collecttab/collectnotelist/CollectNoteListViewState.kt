/*
 * Four display states for the collected-note list, each a singleton object, so a `when` over them
 * can be exhaustive.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist

sealed class CollectNoteListViewState {
    object Normal : CollectNoteListViewState()
    object Loading : CollectNoteListViewState()
    object Empty : CollectNoteListViewState()
    object Error : CollectNoteListViewState()
}
