/*
 * Immutable snapshot of the note list: note cards plus loading and empty flags, defaulting to
 * empty and idle.
 */
package com.lorvodex.dot_agent_page.selectnotepage.viewonlynote

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

internal data class ViewOnlyNoteListModel(
    val notes: List<NoteCardModel> = emptyList(),
    val isLoading: Boolean = false,
    val isEmpty: Boolean = false
)
