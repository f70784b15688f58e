/*
 * Republishes each model yielded by the base class's dataFlow.success() into a nullable StateFlow
 * for the view, and pushes selected page positions into the event's pageSelected flow. Collection
 * starts only when initialize runs, and both emitters run on viewModelScope.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * PreviewPhotoViewPager的数据模型
 */
class PreviewPhotoViewPagerViewModel : IViewModel<PreviewPhotoViewPagerModel, PreviewPhotoViewPagerEvent>() {

    /**
     * Starts as null, so collectors of modelFlow see null until the first model is emitted.
     */
    private val modelState = MutableStateFlow<PreviewPhotoViewPagerModel?>(null)
    val modelFlow: StateFlow<PreviewPhotoViewPagerModel?> = modelState.asStateFlow()

    override fun createEvent() = PreviewPhotoViewPagerEvent()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect { model ->
                modelState.emit(model)
            }
        }
    }

    /**
     * The emit runs in a coroutine, so this call returns before pageSelected receives the
     * position.
     */
    fun emitPageChanged(position: Int) {
        viewModelScope.launch {
            event.pageSelected.emit(position)
        }
    }

    override fun dispose() {
        // 空实现
    }
}
