/*
 * Event holder of the preview page; photoListFlow re-emits the selected photo list each time the
 * select bottom bar changes it.
 */
package com.lorvodex.dot_agent_page.previewphotopage

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class PreviewPhotoEvent : IEvent {
    val photoListFlow = MutableSharedFlow<List<String>>()
}
