/*
 * Keeps the latest FolderCardModel for one card: initialize starts a coroutine in viewModelScope
 * that collects the successful values of dataFlow and emits each into a StateFlow. That StateFlow
 * stays null until the first success arrives.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 收藏夹卡片VM,用来管理收藏夹卡片的状态
 * */
class FolderCardViewModel : IViewModel<FolderCardModel, FolderCardEvent>() {

    // 模型状态流
    private val mutableState = MutableStateFlow<FolderCardModel?>(null)

    /**
     * Read-only view of the card model; null means no model has arrived yet.
     */
    val state: StateFlow<FolderCardModel?> = mutableState.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            // Only success values reach state, and the collecting coroutine is cancelled along
            // with viewModelScope.
            dataFlow.success().collect {
                mutableState.emit(it)
            }
        }
    }

    override fun dispose() {
        //do nothing
    }

    override fun createEvent(): FolderCardEvent {
        return FolderCardEvent()
    }
}
