/*
 * Holds the my-note tab's state, which is its note cards and a loading flag, defaulting to no
 * notes and not loading.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

data class MyNoteTabModel(
    val myNotes: List<NoteCardModel> = emptyList(),
    val isLoading: Boolean = false
)
