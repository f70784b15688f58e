/*
 * Backs the select and confirm buttons of the photo preview: models passed through
 * dataFlow.success() are mirrored into state for the UI, and taps become a tracking call followed
 * by an emission on the event object's flows. Call initialize before reading state; until the
 * first model arrives, state stays null.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotoselectaction

import androidx.lifecycle.viewModelScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

open class PreviewPhotoSelectActionViewModel : IViewModel<PreviewPhotoSelectActionModel, PreviewPhotoSelectActionEvent>() {
    /**
     * Starts at null, so observers must handle the empty state before initialize's collector
     * delivers a model.
     */
    private val mutableState = MutableStateFlow<PreviewPhotoSelectActionModel?>(null)

    val state: StateFlow<PreviewPhotoSelectActionModel?> = mutableState.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow
                .success()
                .collect { model ->
                    mutableState.emit(model)
                }
        }
    }

    override fun dispose() {
    }

    override fun createEvent(): PreviewPhotoSelectActionEvent {
        return PreviewPhotoSelectActionEvent()
    }

    fun emitSelectToggle(selectStatus: String) {
        // The tracking call runs first inside the coroutine, so unitFlow listeners react only
        // after it returns.
        viewModelScope.launch {
            // 埋点 - 点击选择按钮
            UBATrackerUtils.dotsAlbumSelectButtonClick(selectStatus)

            // 事件流 - 选择图片
            event.unitFlow.emit(Unit)
        }
    }

    fun emitConfirmClick(selectedList: List<String>) {
        // Tracking gets only the count, but selectedFlow receives the whole list; an empty list is
        // still emitted.
        viewModelScope.launch {
            // 埋点 - 点击大图确定
            UBATrackerUtils.dotsAlbumLargeImageConfirmClick(selectedList.size)

            // 事件流 - 发送列表
            event.selectedFlow.emit(selectedList)
        }
    }

    /**
     * 埋点 - 曝光 选择按钮
     */
    fun trackSelectButtonImpression() {
        // Runs directly on the caller's thread, unlike the click tracking, which runs in
        // viewModelScope.
        UBATrackerUtils.dotsAlbumSelectButtonImpression()
    }

    /**
     * 埋点 - 曝光 大图确定
     */
    fun trackLargeImageConfirmImpression() {
        UBATrackerUtils.dotsAlbumLargeImageConfirmImpression()
    }
}
