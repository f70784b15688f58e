/*
 * Immutable history tab state: the note cards to list plus a loading flag, starting empty and
 * idle.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

data class HistoryTabModel(
    val historyNotes: List<NoteCardModel> = emptyList(),
    val isLoading: Boolean = false
)
