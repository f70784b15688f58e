/*
 * Connects a photo grid screen to its data. initialize copies successful non-null models from the
 * inherited data flow into a state flow that the UI reads. Each emit method forwards a user action
 * onto one flow of the event object. Until initialize runs, state holds a default PhotoGridModel.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.Photo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class PhotoGridViewModel : IViewModel<PhotoGridModel, PhotoGridEvent>() {

    /**
     * Starts with a default model so readers get a value before any data arrives. Only initialize
     * writes to it.
     */
    private val mutableState = MutableStateFlow(PhotoGridModel())
    val state: StateFlow<PhotoGridModel> = mutableState.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            // Only non-null models from the data flow are forwarded to the UI state
            dataFlow.success()
                .collect { model ->
                    if (model != null) {
                        mutableState.emit(model)
                    }
                }
        }
    }

    /**
     * 加载更多图片
     */
    fun emitLoadMore() {
        // The launch lets a plain UI callback emit onto a flow. The coroutine is cancelled along
        // with viewModelScope.
        viewModelScope.launch { event.refreshFlow.emit(Unit) }
    }

    /**
     * 选择图片
     */
    fun emitPhotoClick(photo: Photo) {
        viewModelScope.launch { event.selectFlow.emit(photo) }
    }

    /**
     * 点击图片主体
     */
    fun emitPhotoBodyClick(photo: Photo) {
        // A body click is sent to unselectFlow, not selectFlow.
        viewModelScope.launch { event.unselectFlow.emit(photo) }
    }

    /**
     * 重试按钮
     */
    fun emitRetry() {
        viewModelScope.launch { event.retryFlow.emit(Unit) }
    }

    override fun dispose() {}
    override fun createEvent() = PhotoGridEvent()
}
