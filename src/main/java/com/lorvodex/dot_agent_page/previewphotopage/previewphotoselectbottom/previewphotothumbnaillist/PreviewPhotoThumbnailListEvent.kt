/*
 * Three flows of photo URLs, one each for select, remove and highlight events. With the default
 * MutableSharedFlow settings there is no replay, so an emission made with no collector is lost.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class PreviewPhotoThumbnailListEvent : IEvent {
    val selectFlow: MutableSharedFlow<String> = MutableSharedFlow()
    val removeFlow: MutableSharedFlow<String> = MutableSharedFlow()
    val highlightFlow: MutableSharedFlow<String> = MutableSharedFlow()

}
