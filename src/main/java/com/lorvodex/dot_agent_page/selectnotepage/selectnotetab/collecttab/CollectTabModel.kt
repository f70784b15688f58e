/*
 * Immutable state for the collect tab: note and folder card lists, whether folders exist, separate
 * loading flags for notes and folders, and a folder error flag; every field has a default.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderCardModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

data class CollectTabModel(
    val collectNotes: List<NoteCardModel> = emptyList(),
    val collectFolders: List<FolderCardModel> = emptyList(),
    val hasFolders: Boolean = false,
    val isNoteLoading: Boolean = false,
    val isFolderLoading: Boolean = false,
    val folderError: Boolean = false)
