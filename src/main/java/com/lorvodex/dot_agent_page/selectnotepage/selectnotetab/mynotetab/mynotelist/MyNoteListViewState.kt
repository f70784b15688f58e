/*
 * Four singleton screen states for the note list; a when over them can be exhaustive.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist

sealed class MyNoteListViewState {
    object Normal: MyNoteListViewState()
    object Loading: MyNoteListViewState()

    object Empty: MyNoteListViewState()

    object Error: MyNoteListViewState()
}
