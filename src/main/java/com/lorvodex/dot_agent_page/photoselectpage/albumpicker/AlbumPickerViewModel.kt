/*
 * Mirrors each picker model from the data flow into two read-only state flows, one for the album
 * list and one for the expanded flag. initialize must run before the mirrors change; until then
 * they hold an empty list and false.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem.Album
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AlbumPickerViewModel : IViewModel<AlbumPickerModel, AlbumPickerEvent>() {

  private val albumListState = MutableStateFlow<List<Album>>(emptyList())
  val albumListFlow: StateFlow<List<Album>> = albumListState.asStateFlow()

  private val expandedState = MutableStateFlow<Boolean>(false)
  val expandedFlow: StateFlow<Boolean> = expandedState.asStateFlow()

  override fun initialize() {
    // 监听数据，同步相册列表和展开状态
    viewModelScope.launch {
      // A null model resets the mirrors to an empty list and collapsed. StateFlow ignores a value
      // equal to the current one.
      dataFlow.success().collect { model ->
        albumListState.value = model?.albumList ?: emptyList()
        expandedState.value = model?.isExpanded ?: false
      }
    }
  }

  override fun dispose() {

  }

  override fun createEvent(): AlbumPickerEvent {
    return AlbumPickerEvent()
  }

}
