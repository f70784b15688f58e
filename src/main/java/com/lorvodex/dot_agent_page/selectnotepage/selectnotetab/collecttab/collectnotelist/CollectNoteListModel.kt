/*
 * Immutable state of the collected-note list: its cards, loading and empty flags, whether more
 * remain, and the selection mode.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

data class CollectNoteListModel(val notes: List<NoteCardModel> = emptyList(), val isLoading: Boolean = false, val isEmpty: Boolean = false, val hasMore: Boolean = true, val selectMode: SelectMode = SelectMode.NORMAL)
