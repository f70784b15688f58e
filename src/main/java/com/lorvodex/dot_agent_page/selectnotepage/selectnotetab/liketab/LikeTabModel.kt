/*
 * Like tab state: liked note cards and a loading flag, empty and false by default.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

data class LikeTabModel(
    val likeNotes: List<NoteCardModel> = emptyList(),
    val isLoading: Boolean = false
)
