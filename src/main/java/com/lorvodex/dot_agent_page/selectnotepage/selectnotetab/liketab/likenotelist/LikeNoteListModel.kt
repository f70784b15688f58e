/*
 * Immutable snapshot of the list: loaded cards, loading and empty flags, whether more pages exist,
 * and selection mode; by default it holds no cards and hasMore is true.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

data class LikeNoteListModel(
    val notes: List<NoteCardModel> = emptyList(),
    val isLoading: Boolean = false,
    val isEmpty: Boolean = false,
    val hasMore: Boolean = true,
    val selectMode: SelectMode = SelectMode.NORMAL
)
