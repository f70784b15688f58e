/*
 * Holds a thumbnail item's state and events. initialize collects whatever dataFlow.success()
 * yields and republishes each model through modelState, which stays null until the first model
 * arrives. The track methods report impressions and clicks, and the emit methods push a photo URL
 * onto the event flows that the page's binder collects.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist.previewphotothumbnailitem

import androidx.lifecycle.viewModelScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PreviewPhotoThumbnailItemViewModel : IViewModel<PreviewPhotoThumbnailItemModel, PreviewPhotoThumbnailItemEvent>() {

    private val mutableModelState: MutableStateFlow<PreviewPhotoThumbnailItemModel?> = MutableStateFlow(null)
    val modelState: StateFlow<PreviewPhotoThumbnailItemModel?> = mutableModelState.asStateFlow()

    override fun createEvent(): PreviewPhotoThumbnailItemEvent {
        return PreviewPhotoThumbnailItemEvent()
    }

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect { model ->
                mutableModelState.emit(model)
            }
        }
    }

    override fun dispose() {

    }

    /**
     * 曝光
     */
    fun trackThumbnailImpression() {
        UBATrackerUtils.dotsAlbumThumbnailImpression()
    }

    /**
     * 点击
     */
    fun trackThumbnailClick() {
        UBATrackerUtils.dotsAlbumThumbnailClick()
    }

    /**
     * 删除曝光
     */
    fun trackDeleteImpression() {
        UBATrackerUtils.dotsAlbumThumbnailDeleteImpression()
    }

    /**
     * The work is launched in viewModelScope so a click handler can call this without suspending.
     * The delete click is tracked before the URL is emitted. emitItemClick does no tracking of its
     * own, and trackThumbnailClick is a separate call.
     */
    fun emitDeleteClick(photoUrl: String) {
        viewModelScope.launch {
            UBATrackerUtils.dotsAlbumThumbnailDeleteClick()
            event.deleteClickFlow.emit(photoUrl)
        }
    }

    fun emitItemClick(photoUrl: String) {
        viewModelScope.launch {
            event.itemClickFlow.emit(photoUrl)
        }
    }
}
