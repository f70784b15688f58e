/*
 * Holds one row's Album as a StateFlow and sends click events. initialize collects
 * dataFlow.success() in viewModelScope and copies each value into mutableAlbum. emitItemClick
 * sends an album into the albumClicks flow of the event built by createEvent.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem

import androidx.lifecycle.viewModelScope

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 相册列表 itemView 的ViewModel
 */
class AlbumItemViewModel : IViewModel<Album, AlbumItemEvent>() {

    /**
     * Starts as null, so readers of album must handle the time before the first value arrives.
     */
    private val mutableAlbum: MutableStateFlow<Album?> = MutableStateFlow(null)

    val album: StateFlow<Album?> = mutableAlbum.asStateFlow()

    override fun initialize() {
        if (PatchProxy.proxyVoid0Para(this, AlbumItemViewModel::class.java, 84938)) {
            return
        }
        viewModelScope.launch {
            dataFlow.success().collect {
                mutableAlbum.emit(it)
            }
        }
    }

    override fun dispose() = Unit

    override fun createEvent(): AlbumItemEvent {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, AlbumItemViewModel::class.java, 84940)
        if (result.isSupported) {
            return result.result as AlbumItemEvent
        }
        return AlbumItemEvent()
    }

    fun emitItemClick(album: Album) {
        if (PatchProxy.proxyVoid1Para(album, this, AlbumItemViewModel::class.java, 84939)) {
            return
        }
        // emit is a suspend call, so it runs in a launched coroutine; once viewModelScope is
        // cancelled, no click gets through.
        viewModelScope.launch {
            event.albumClicks.emit(album)
        }
    }
}
