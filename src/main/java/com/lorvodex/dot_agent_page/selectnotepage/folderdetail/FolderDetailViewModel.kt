/*
 * Keeps a folder's note cards and which of them are selected, and builds the selection result to
 * hand back. initialize feeds each loaded page into the header flows and the card list. The
 * selection handlers and selectAll/cancelAll change the shared selectMode, selectedIds and
 * unselectedIds. Each of them then re-emits the cards and calls refreshCountAndCheckbox.
 * buildResult reads the same state, so the result matches what the cards show.
 */
package com.lorvodex.dot_agent_page.selectnotepage.folderdetail

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.base.terpsi.tracker.ITrackerProvider
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import red.data.platform.tracker.TrackerModel

class FolderDetailViewModel : IViewModel<FolderDetailModel, FolderDetailEvent>(), ITrackerProvider {

    private val mutableNoteList = MutableStateFlow(emptyList<NoteCardModel>())
    val noteList: StateFlow<List<NoteCardModel>> = mutableNoteList.asStateFlow()

    private val mutableAllSelected = MutableStateFlow(false)
    val allSelected: StateFlow<Boolean> = mutableAllSelected.asStateFlow()

    private val mutableCheckboxState = MutableStateFlow(FolderCheckboxState.NONE)
    val checkboxState: StateFlow<FolderCheckboxState> = mutableCheckboxState.asStateFlow()

    private val mutableHeaderTitle = MutableStateFlow("")
    val headerTitle: StateFlow<String> = mutableHeaderTitle.asStateFlow()

    private val mutableCountText = MutableStateFlow("")
    val countText: StateFlow<String> = mutableCountText.asStateFlow()

    private val mutableSubtitle = MutableStateFlow("")
    val subtitle: StateFlow<String> = mutableSubtitle.asStateFlow()

    /**
     * Taken from the loaded data and returned by buildResult; separate from folderId, which only
     * feeds tracking.
     */
    private var currentFolderId: String = ""
    private var selectMode = SelectMode.NORMAL
    /**
     * Holds picked ids and is read only while selectMode is NORMAL.
     */
    private val selectedIds = mutableSetOf<String>()
    /**
     * Holds ids excluded from a select-all and is read only while selectMode is DISABLE.
     */
    private val unselectedIds = mutableSetOf<String>()
    var selectAllChecked = false
    var source = ""
    var folderId = ""
    var folderName = ""

    override fun initialize() {
        viewModelScope.launch {
            dataFlow
                .success()
                .collect { data ->
                    if (data == null || data.isLoading) return@collect
                    currentFolderId = data.folderId
                    mutableHeaderTitle.emit(data.pageTitle ?: "")
                    mutableCountText.emit(data.pageTitleIconUrl ?: "")
                    mutableSubtitle.emit(data.pageTitleDarkIconUrl ?: "")
                    // Selection is seeded only while no cards are shown yet. Later emissions keep
                    // what the user has changed and only re-mark the new cards against the current
                    // sets.
                    if (mutableNoteList.value.isEmpty()) {
                        selectMode = data.selectMode
                        selectedIds.clear()
                        unselectedIds.clear()
                        when (data.selectMode) {
                            SelectMode.NORMAL -> selectedIds.addAll(data.selectedIds)
                            // In DISABLE mode the incoming ids are treated as the excluded ones,
                            // not the chosen ones; ALL needs no ids.
                            SelectMode.DISABLE -> unselectedIds.addAll(data.selectedIds)
                            else -> {}
                        }
                    }
                    val cards = data.noteList.map { note ->
                        note.copy(isSelected = isNoteSelected(note.noteId))
                    }
                    mutableNoteList.emit(cards)
                    refreshCountAndCheckbox()
                }
        }
    }

    override fun dispose() {}

    override fun createEvent(): FolderDetailEvent = FolderDetailEvent()

    // ===========================================================================
    // 选中状态
    // ===========================================================================

    suspend fun handleNoteSelectChanged(noteId: String, selected: Boolean) {
        // Selection is tracked as a mode plus a set of exceptions. For example, in ALL,
        // deselecting "a" gives DISABLE with {a}. Reselecting "a" empties the set and returns to
        // ALL. Selecting a card while in ALL changes nothing.
        when (selectMode) {
            SelectMode.NORMAL -> if (selected) selectedIds.add(noteId) else selectedIds.remove(noteId)
            SelectMode.ALL -> if (!selected) {
                unselectedIds.add(noteId)
                selectMode = SelectMode.DISABLE
            }
            SelectMode.DISABLE -> {
                if (!selected) {
                    unselectedIds.add(noteId)
                } else {
                    unselectedIds.remove(noteId)
                    if (unselectedIds.isEmpty()) {
                        selectMode = SelectMode.ALL
                    }
                }
            }
        }
        // Only the touched card is copied with its new flag; the other cards keep their current
        // state.
        val updatedList = mutableNoteList.value.map { note ->
            if (note.noteId == noteId) note.copy(isSelected = selected) else note
        }
        mutableNoteList.emit(updatedList)
        refreshCountAndCheckbox()
    }

    /**
     * Gives a card's selected flag from the mode and its exception set, so cards that arrive later
     * are marked as well.
     */
    private fun isNoteSelected(noteId: String): Boolean {
        return when (selectMode) {
            SelectMode.ALL -> true
            SelectMode.NORMAL -> noteId in selectedIds
            SelectMode.DISABLE -> noteId !in unselectedIds
        }
    }

    suspend fun selectAll() {
        selectMode = SelectMode.ALL
        selectedIds.clear()
        unselectedIds.clear()
        mutableNoteList.emit(mutableNoteList.value.map { it.copy(isSelected = true) })
        refreshCountAndCheckbox()
    }

    suspend fun cancelAll() {
        selectMode = SelectMode.NORMAL
        selectedIds.clear()
        unselectedIds.clear()
        mutableNoteList.emit(mutableNoteList.value.map { it.copy(isSelected = false) })
        refreshCountAndCheckbox()
    }

    /**
     * Only stores the flag and re-emits it through allSelected. It does not change selectMode or
     * either id set.
     */
    suspend fun updateAllSelected(selected: Boolean) {
        selectAllChecked = selected
        refreshCountAndCheckbox()
    }

    // ===========================================================================
    // 构建返回结果
    // ===========================================================================

    fun buildResult(): FolderDetailResult {
        // The meaning of selectedIds depends on selectMode. NORMAL sends the chosen ids, ALL sends
        // none, and DISABLE sends the excluded ids.
        val finalSelectedIds = when (selectMode) {
            SelectMode.NORMAL -> selectedIds.toList()
            // 全选模式下 selectedIds 字段为空
            SelectMode.ALL -> emptyList()
            SelectMode.DISABLE -> unselectedIds.toList()
        }
        // Takes up to five selected ids in list order. For example, in DISABLE with cards [a,b,c]
        // and {b} excluded, it gives [a,c]. Only cards that are loaded can appear here.
        val finalSelectedImageIds = when (selectMode) {
            SelectMode.NORMAL -> ArrayList(mutableNoteList.value.filter { note -> note.noteId in selectedIds }.take(5).map { it.noteId })
            SelectMode.ALL -> ArrayList(mutableNoteList.value.take(5).map { it.noteId })
            SelectMode.DISABLE -> ArrayList(mutableNoteList.value.filter { note -> note.noteId !in unselectedIds }.take(5).map { it.noteId })
        }
        return FolderDetailResult(
            folderId = currentFolderId,
            selectMode = selectMode,
            selectedIds = finalSelectedIds,
            firstFewSelectedIds = finalSelectedImageIds,
        )
    }

    private suspend fun refreshCountAndCheckbox() {
        mutableAllSelected.emit(selectAllChecked)
        val state = when (selectMode) {
            // In NORMAL, any pick gives the partial state, shown here as DISABLE, even if every
            // card ends up picked.
            SelectMode.NORMAL -> if (selectedIds.isEmpty()) FolderCheckboxState.NONE else FolderCheckboxState.DISABLE
            SelectMode.ALL -> FolderCheckboxState.ALL
            // Excluding nothing counts as all selected, even before handleNoteSelectChanged
            // switches the mode back to ALL.
            SelectMode.DISABLE -> if (unselectedIds.isEmpty()) FolderCheckboxState.ALL else FolderCheckboxState.DISABLE
        }
        mutableCheckboxState.emit(state)
    }



    // ===========================================================================
    // 埋点定义
    // ===========================================================================

    /**
     * 页面级埋点配置
     */
    private object TrackEvent2 : ((TrackerModel.Page.Builder) -> Unit) {
        override fun invoke(pageEvent: TrackerModel.Page.Builder) {

        }
    }

    /**
     * 搜索目标埋点配置，写入文件夹信息
     */
    private class TrackEvent1 : ((TrackerModel.SearchTarget.Builder) -> Unit) {
        /**
         * Must be set before invoke runs; otherwise reading this lateinit property throws.
         */
        lateinit var viewModel: FolderDetailViewModel

        /**
         * Copies the folder name, source and folderId fields as they are when the event is built.
         */
        override fun invoke(item: TrackerModel.SearchTarget.Builder) {
            item.setFolderName(viewModel.folderName)
            item.setSource(viewModel.source)
            item.setFolderId(viewModel.folderId)
        }
    }
}
