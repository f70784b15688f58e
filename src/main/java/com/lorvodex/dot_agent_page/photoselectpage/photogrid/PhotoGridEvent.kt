/*
 * Shared flows for grid events: refresh and retry carry no value, while select and unselect carry
 * the affected photo.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.Photo
import kotlinx.coroutines.flow.MutableSharedFlow

class PhotoGridEvent : IEvent {
    val refreshFlow = MutableSharedFlow<Unit>()
    val unselectFlow = MutableSharedFlow<Photo>()
    val selectFlow = MutableSharedFlow<Photo>()
    val retryFlow = MutableSharedFlow<Unit>()
}
