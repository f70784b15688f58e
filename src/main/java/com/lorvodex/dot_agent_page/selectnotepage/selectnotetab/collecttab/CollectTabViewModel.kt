/*
 * Tracks the collect tab's filter tab, select mode and a set of selected folder IDs, and mirrors
 * hasFolders from incoming successful models into allSelectedFlow. Adding a folder switches the
 * mode to DISABLE, setSelectAllMode empties the set, and removing the last folder while in DISABLE
 * returns the mode to ALL.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter.SubFilterTab
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CollectTabViewModel : IViewModel<CollectTabModel, CollectTabEvent>() {

    private val subFilterTabState = MutableStateFlow(SubFilterTab.ALL)
    val subFilterTabFlow = subFilterTabState.asStateFlow()

    private val allSelectedState = MutableStateFlow(false)
    val allSelectedFlow = allSelectedState.asStateFlow()

    private val selectModeState = MutableStateFlow(SelectMode.NORMAL)
    val selectModeFlow = selectModeState.asStateFlow()

    /**
     * A public mutable set held outside any flow, so changes to it emit nothing; observers see
     * them only through the mode changes made alongside.
     */
    val selectedFolderIds: MutableSet<String> = mutableSetOf()

    fun setSubFilterTab(tab: SubFilterTab) {
        subFilterTabState.value = tab
    }

    fun addSelectedFolder(folderId: String) {
        selectedFolderIds.add(folderId)
        selectModeState.value = SelectMode.DISABLE
    }

    fun setSelectAllMode(selectAll: Boolean) {
        // The set is cleared after the mode is set, so earlier folder picks are dropped whichever
        // mode is chosen.
        selectModeState.value = if (selectAll) SelectMode.ALL else SelectMode.NORMAL
        selectedFolderIds.clear()
    }

    fun removeSelectedFolder(folderId: String) {
        selectedFolderIds.remove(folderId)
        // Example: add A then B gives DISABLE; removing A leaves B and the mode stays; removing B
        // empties the set and the mode becomes ALL. NORMAL is never changed here.
        if (selectedFolderIds.isEmpty() && selectModeState.value == SelectMode.DISABLE) {
            selectModeState.value = SelectMode.ALL
        }
    }

    override fun initialize() {
        viewModelScope.launch {
            // Only successful, non-null models reach this collector; each one sets allSelectedFlow
            // to its hasFolders value.
            dataFlow.success().collect { model ->
                model ?: return@collect
                allSelectedState.value = model.hasFolders
            }
        }
    }

    override fun dispose() {
    }

    override fun createEvent(): CollectTabEvent {
        return CollectTabEvent()
    }

}
