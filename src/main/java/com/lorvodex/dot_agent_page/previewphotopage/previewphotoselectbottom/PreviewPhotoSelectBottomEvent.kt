/*
 * Bundles four shared flows that carry a picked URL, a picked list, the current URL and a close
 * signal.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class PreviewPhotoSelectBottomEvent: IEvent{
    /**
     * Each flow has the default settings, with no replay and no buffer, so anything emitted before
     * a collector subscribes is lost.
     */
    val selectedUrlFlow = MutableSharedFlow<String>()

    val selectedListFlow = MutableSharedFlow<List<String>>()

    val currentUrlFlow = MutableSharedFlow<String>()

    val closeFlow = MutableSharedFlow<Unit>()
}
