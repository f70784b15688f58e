/*
 * Holds album item clicks in a shared flow with no replay or buffer, so a click emitted with no
 * subscriber is dropped.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem.Album
import kotlinx.coroutines.flow.MutableSharedFlow

class AlbumListEvent : IEvent {

    /**
     * 相册条目点击
     */
    val albumClicks = MutableSharedFlow<Album>()

}
