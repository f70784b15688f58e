/*
 * Pushes a loaded page of collected notes into the tab's data flow, either replacing the list or
 * appending to the one shown. The folder flag is latched from the first response into the page's
 * hasFolders field.
 */
package com.qualenex.diandian.nordador.selectnotepage.selectnotetab.collecttab

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dot_agent_page.network.NoteListResponse
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

/**
 * Publishes a loaded page into stateFlow and, when isRefresh is false, also restores or resets
 * this tab's selection.
 */
internal suspend fun CollectTabPage.emitLoadedNotes(
    isRefresh: Boolean,
    newNotes: List<NoteCardModel>,
    data: NoteListResponse,
) {
    // New notes are appended only onto a current Success value. If the flow holds loading or
    // error, the refresh starts from an empty list.
    val currentNotes = if (isRefresh) {
        (createDataFlow().value as? DataState.Success)?.value?.collectNotes.orEmpty()
    } else {
        emptyList()
    }
    val allNotes = currentNotes + newNotes

    // This is set only once: a first response with boardsTotal 3 stores true, and later responses
    // never change it.
    if (hasFolders == null) {
        hasFolders = data.boardsTotal > 0
    }

    // The emitted model always clears the loading and folder-error flags and carries no folders.
    createDataFlow().emit(
        DataState.Success(
            CollectTabModel(
                collectNotes = allNotes,
                collectFolders = emptyList(),
                hasFolders = hasFolders ?: false,
                isNoteLoading = false,
                folderError = false,
            )
        )
    )

    if (!isRefresh) {
        // Restore a saved selection for this tab, or report an empty one
        val snapshot = restoreProvider?.invoke(1)
        // A saved snapshot for tab 1 is reapplied to the list element. Without one, tab 1 reports
        // NORMAL mode with zero selected ids.
        if (snapshot != null) {
            noteListElement.applySelectMode(snapshot.selectMode, snapshot.idList)
        } else {
            (event as CollectTabEvent).selectTabResults.emit(
                SelectTabResult(
                    tabId = 1,
                    selectMode = SelectMode.NORMAL,
                    selectedIds = emptyList(),
                    selectedCount = 0,
                )
            )
        }
    }
}
