/*
 * Carries the picker's outgoing events, a chosen album and a mask tap, as shared flows with no
 * replay.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem.Album
import kotlinx.coroutines.flow.MutableSharedFlow

class AlbumPickerEvent : IEvent {
    val albumFlow = MutableSharedFlow<Album>()
    val maskClickFlow = MutableSharedFlow<Unit>()
}
