/*
 * Carries thumbnail delete and item taps as photo URL strings; these shared flows keep no replay,
 * so emissions without a collector are lost.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist.previewphotothumbnailitem

import com.lorvodex.base.terpsi.IEvent

import kotlinx.coroutines.flow.MutableSharedFlow

class PreviewPhotoThumbnailItemEvent : IEvent {
    val deleteClickFlow = MutableSharedFlow<String>()
    val itemClickFlow = MutableSharedFlow<String>()
}
