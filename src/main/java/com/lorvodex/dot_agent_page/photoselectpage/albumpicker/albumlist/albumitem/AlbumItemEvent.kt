/*
 * Carries clicked albums as a shared flow with no replay, so clicks emitted before anyone collects
 * are lost.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class AlbumItemEvent : IEvent {
    val albumClicks = MutableSharedFlow<Album>()
}
