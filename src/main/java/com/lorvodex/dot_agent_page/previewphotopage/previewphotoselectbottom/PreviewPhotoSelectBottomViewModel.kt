/*
 * Keeps a local list of selected photo URLs for the bottom bar of the preview screen, and forwards
 * the bar's clicks as events. The list is seeded once from the first successful non-null data.
 * Toggles and deletions then edit it, re-emit the current state with a copy of it, and dispatch it
 * through GlobalActionDispatcher. initialize must have received data before edits show in state.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.business_framework.action_dispatcher.GlobalActionDispatcher
import com.lorvodex.dot_agent_page.photoselectpage.PhotoSelectionSyncAction
import com.lorvodex.widgets.toast.XHSToast
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * @Description: 预览大图模式底部选择栏 ViewModel
 */
class PreviewPhotoSelectBottomViewModel : IViewModel<PreviewPhotoSelectBottomModel, PreviewPhotoSelectBottomEvent>() {

    // 是否已用首个数据初始化本地选中列表
    private var isInit = false

    /**
     * Stays null until the first non-null success data arrives. Until then, edits still change
     * selectedUrls and sync, but emit no state.
     */
    private val mutableState = MutableStateFlow<PreviewPhotoSelectBottomModel?>(null)
    val state: StateFlow<PreviewPhotoSelectBottomModel?> = mutableState.asStateFlow()

    // 本地维护选中列表，通过 GlobalActionDispatcher 同步
    private val selectedUrls = mutableListOf<String>()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect { data ->
                if (data == null) return@collect
                // Later data keeps its other fields, but its selectedList is replaced by the local
                // list, so local edits survive refreshes.
                if (!isInit) {
                    selectedUrls.clear()
                    selectedUrls.addAll(data.selectedList)
                    isInit = true
                }
                mutableState.emit(data.copy(selectedList = selectedUrls.toList()))
            }
        }
    }

    override fun dispose() {}

    override fun createEvent() = PreviewPhotoSelectBottomEvent()

    fun emitConfirmClick(selectedList: List<String>) {
        viewModelScope.launch { event.selectedListFlow.emit(selectedList) }
    }

    fun emitDeleteClick(photoUrl: String) {
        viewModelScope.launch { event.currentUrlFlow.emit(photoUrl) }
    }

    fun emitItemClick(photoUrl: String) {
        viewModelScope.launch { event.selectedUrlFlow.emit(photoUrl) }
    }

    /**
     * 直接切换选中状态
     */
    fun handleSelectToggle(currentUrl: String, allPhotoList: List<String>) {
        // An empty URL is ignored entirely: no state change and no sync.
        if (currentUrl.isEmpty()) return
        if (selectedUrls.contains(currentUrl)) {
            selectedUrls.remove(currentUrl)
        } else {
            // The cap is 9. With 9 selected, adding a tenth shows a toast and returns before any
            // sync, but removing is still allowed.
            if (selectedUrls.size >= 9) {
                XHSToast.show("最多只能选择9张照片")
                return
            }
            selectedUrls.add(currentUrl)
        }
        mutableState.value?.let {
            viewModelScope.launch {
                // toList snapshots the list, so the emitted state does not change with later
                // edits.
                mutableState.emit(it.copy(selectedList = selectedUrls.toList()))
            }
        }
        syncSelection()
    }

    /**
     * 从缩略图列表移除
     */
    fun handleDeleteFromThumbnail(url: String) {
        // Removing a URL that is not selected changes nothing, but state is still re-emitted and
        // synced.
        selectedUrls.remove(url)
        mutableState.value?.let {
            viewModelScope.launch {
                mutableState.emit(it.copy(selectedList = selectedUrls.toList()))
            }
        }
        syncSelection()
    }

    fun emitSelectToggle() {
        viewModelScope.launch { event.closeFlow.emit(Unit) }
    }

    /**
     * 通过 PhotoSelectionSyncAction 分发当前选中状态
     */
    fun syncSelection() {
        // Dispatches a copy, so receivers see the selection as of this call.
        GlobalActionDispatcher.dispatch(PhotoSelectionSyncAction(selectedUrls.toList()))
    }
}
