/*
 * Immutable list state: note cards, loading and empty flags, whether more pages remain, and the
 * select mode. By default the list is empty, NORMAL, and hasMore is true.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

data class HistoryNoteListModel(
    val notes: List<NoteCardModel> = emptyList(),
    val isLoading: Boolean = false,
    val isEmpty: Boolean = false,
    val hasMore: Boolean = true,
    val selectMode: SelectMode = SelectMode.NORMAL
)
