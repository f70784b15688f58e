/*
 * Exposes the album list from each successful data state as a read-only StateFlow and forwards
 * album clicks to the event's albumClicks flow; the list only fills once initialize starts
 * collecting.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem.Album
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AlbumListViewModel : IViewModel<AlbumListModel, AlbumListEvent>() {
    /**
     * Null until the first successful data arrives, which keeps "not loaded yet" apart from an
     * empty list.
     */
    private val albumsFlow: MutableStateFlow<List<Album>?> = MutableStateFlow(null)
    val albumsState = albumsFlow.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect {
                // A null model or a null albumList both become an empty list.
                albumsFlow.emit(it?.albumList ?: emptyList())
            }
        }
    }

    override fun dispose() {
    }

    fun emitAlbumItemClick(album: Album) {
        viewModelScope.launch {
            event.albumClicks.emit(album)
        }
    }

    override fun createEvent() = AlbumListEvent()
}
