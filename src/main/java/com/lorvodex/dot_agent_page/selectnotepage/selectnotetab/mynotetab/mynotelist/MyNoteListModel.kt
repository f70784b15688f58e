package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

// 状态封装
data class MyNoteListModel(
    val notes: List<NoteCardModel> = listOf(),
    val isLoading: Boolean = false,
    val isEmpty: Boolean = false,
    val hasMore:Boolean = true,
    val selectMode: SelectMode = SelectMode.NORMAL
)
