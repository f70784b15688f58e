/*
 * Holds the thumbnail list's model in a state flow. Successful data emissions fill it, and the
 * event's highlight flow updates its highlighted URL. Delete and item clicks are forwarded as
 * photo URLs to the event's remove and select flows. State stays null until initialize starts both
 * collectors.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PreviewPhotoThumbnailListViewModel :
    IViewModel<PreviewPhotoThumbnailListModel, PreviewPhotoThumbnailListEvent>() {

    private val mutableState: MutableStateFlow<PreviewPhotoThumbnailListModel?> =
        MutableStateFlow(null)

    val state: StateFlow<PreviewPhotoThumbnailListModel?> = mutableState.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            // Each successful model replaces the state whole, including any highlight set earlier
            // from highlightFlow.
            dataFlow.success().collect {
                mutableState.emit(it)
            }
        }
        viewModelScope.launch {
            event.highlightFlow.collect { url ->
                val oldValue = mutableState.value ?: return@collect
                mutableState.emit(
                    oldValue.copy(
                        currentHighlightUrl = url
                    )
                )
            }
        }
    }

    fun emitDeleteClick(photoUrl: String) {
        // Emitting suspends, so it is launched in viewModelScope and callers need no coroutine.
        viewModelScope.launch {
            event.removeFlow.emit(photoUrl)
        }
    }

    fun emitItemClick(photoUrl: String) {
        viewModelScope.launch {
            event.selectFlow.emit(photoUrl)
        }
    }

    override fun dispose() {

    }

    override fun createEvent(): PreviewPhotoThumbnailListEvent {
        return PreviewPhotoThumbnailListEvent()
    }

}
