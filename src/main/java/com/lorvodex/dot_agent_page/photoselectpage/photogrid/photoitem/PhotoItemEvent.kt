/*
 * Carries two event streams of Photo for a photo cell: one for selection and one for taps on
 * disabled items.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem

import com.lorvodex.base.terpsi.IEvent

import kotlinx.coroutines.flow.MutableSharedFlow

class PhotoItemEvent : IEvent {
    /**
     * Built with no replay and no buffer, so an emit with no active collector is dropped rather
     * than kept.
     */
    val selectEvents = MutableSharedFlow<Photo>()
    val disabledEvents = MutableSharedFlow<Photo>()
}
